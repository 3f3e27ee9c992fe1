/*
 * Stand-in for the finger laid on a fingerprint reader. It is shared by the stand-ins of the reader
 * SDKs (ScanMan, com.digitalpersona.onetouch) and of the plug-in reader
 * (manejadorLectores.lectores.lectorSimulado): none of those devices can be had here.
 *
 * The finger is an image file named by the Java system property huella.imagen (PNG, JPEG, BMP,
 * GIF). When it names a folder, the finger is the most recently modified image in it. Until such a
 * file can be read, the reader waits as it would for a finger.
 *
 * Features ("rasgos") of an image: the marker "HSIM", width, height and the SHA-256 digest of its
 * 8-bit grey pixels. Two images match when their features are equal: the same image matches,
 * a different one does not. Templates stored on the server for a user are these same bytes
 * (rasgosDeArchivo gives them for an image file).
 */
package dispositivos;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class DedoSimulado {

	public static final String PROPIEDAD = "huella.imagen";
	public static final int LARGO_RASGOS = 44;
	private static final byte[] MARCA = { 'H', 'S', 'I', 'M' };

	/** Waits until a finger (image) can be read, or returns null once activo turns false. */
	public static BufferedImage espera(BooleanSupplier activo) {
		while (activo.getAsBoolean()) {
			try {
				File archivo = archivo();
				if (archivo != null) {
					BufferedImage imagen = ImageIO.read(archivo);
					if (imagen != null)
						return imagen;
				}
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return null;
			} catch (Exception e) {
				System.out.println("Lector simulado: no se puede leer la imagen: " + e.getMessage());
			}
		}
		return null;
	}

	/** The image file that stands for the finger now on the reader, or null. */
	public static File archivo() {
		String ruta = System.getProperty(PROPIEDAD);
		if (ruta == null || ruta.isEmpty())
			return null;
		File f = new File(ruta);
		if (f.isFile())
			return f;
		File[] imagenes = f.listFiles((d, n) -> n.toLowerCase().matches(".*\\.(png|jpe?g|bmp|gif)"));
		if (imagenes == null || imagenes.length == 0)
			return null;
		File reciente = imagenes[0];
		for (File i : imagenes)
			if (i.lastModified() > reciente.lastModified())
				reciente = i;
		return reciente;
	}

	/** 8-bit grey pixels of the image, row after row. */
	public static byte[] grises(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		if (img.getType() == BufferedImage.TYPE_BYTE_GRAY)
			return (byte[]) img.getRaster().getDataElements(0, 0, w, h, null);
		byte[] gris = new byte[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int rgb = img.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				gris[y * w + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
			}
		return gris;
	}

	/** Features of the grey pixels of a w x h image (LARGO_RASGOS bytes). */
	public static byte[] rasgos(byte[] gris, int w, int h) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(ByteBuffer.allocate(8).putInt(w).putInt(h).array());
			md.update(gris, 0, w * h);
			return ByteBuffer.allocate(LARGO_RASGOS).put(MARCA).putInt(w).putInt(h).put(md.digest()).array();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] rasgosDeArchivo(File archivo) throws Exception {
		BufferedImage img = ImageIO.read(archivo);
		return rasgos(grises(img), img.getWidth(), img.getHeight());
	}

	public static boolean sonRasgos(byte[] r) {
		return r != null && r.length >= LARGO_RASGOS && Arrays.equals(r, 0, 4, MARCA, 0, 4);
	}

	/** True when both hold features of the same image (extra trailing bytes are ignored). */
	public static boolean mismaHuella(byte[] a, byte[] b) {
		return sonRasgos(a) && sonRasgos(b) && Arrays.equals(a, 0, LARGO_RASGOS, b, 0, LARGO_RASGOS);
	}
}
