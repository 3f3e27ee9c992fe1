package general;

import java.io.File;
import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR images for the tickets. They are written under Formato.sysroot/pyle/, where Impresora and
 * the Jasper tickets look for them; the methods return the report path, relative to pyle and
 * without extension (as "autofac/autofac_<n>" is for the self-invoicing image).
 */
public class QRCodeCreator {

	/**
	 * Loyalty QR of a bill or payment: sysroot/pyle/lealtad/CODIGO2D_<nombre>.png. The ticket text
	 * and copies are printed by the caller afterwards. tamanio and margen are (15,1) for Jasper
	 * tickets and (90,3) for text tickets: the side is tamanio*10 pixels, margen the quiet zone in
	 * modules.
	 */
	public static String generaImagenImpresion(String contenidoQR, String lineaTicket, String nombre, int impresiones, int tamanio, int margen) throws Exception {
		return generaImagenImpresionGeneral("CODIGO2D_" + nombre, contenidoQR, tamanio, margen);
	}

	/** Fixed QR (e.g. the external loyalty link) to sysroot/pyle/lealtad/<nombreArchivo>.png. */
	public static String generaImagenImpresionGeneral(String nombreArchivo, String contenido, int tamanio, int margen) throws Exception {
		escribeQR(contenido, new File(Formato.sysroot + "/pyle/lealtad/" + nombreArchivo + ".png"), tamanio * 10, margen);
		return "lealtad/" + nombreArchivo;
	}

	/** Writes the text as a square QR PNG of lado pixels with a quiet zone of margen modules. */
	static void escribeQR(String contenido, File archivo, int lado, int margen) throws Exception {
		Hashtable<EncodeHintType, Object> opciones = new Hashtable<EncodeHintType, Object>();
		opciones.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		opciones.put(EncodeHintType.MARGIN, Integer.valueOf(margen));
		BitMatrix matriz = new QRCodeWriter().encode(contenido, BarcodeFormat.QR_CODE, lado, lado, opciones);
		archivo.getParentFile().mkdirs();
		MatrixToImageWriter.writeToPath(matriz, "PNG", archivo.toPath());
	}
}
