/*
 * Tests three fingerprint paths: VeriFinger extraction compared through HuellaDigital.comparar,
 * DigitalPersona OneTouch capture compared through CapturaHuella, and the reader manager backed by
 * lectorSimulado. Each path must accept one synthetic finger against its own template and reject
 * another finger's template. Fingers are grey PNGs filled from a fixed random seed, so each image
 * is reproducible. DedoSimulado turns an image file into template bytes and, through a system
 * property, into what a capture reads. Tests that replace the static
 * manejadorLectores.manejadorActual restore the previous value in finally.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import VeriFinger.FingerprintData;
import VeriFinger.VeriFingerWrapper;
import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import dispositivos.DedoSimulado;
import java.util.Hashtable;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.baseLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.PropositoLectura;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.lectorSimulado.lectorSimulado;
import neurotechnologija.utils.Utils;

/** Fingerprint login/authorisation: the finger on the (stand-in) reader matches its own enrolled template only. */
class HuellaTest {

	/**
	 * JUnit injects a fresh temporary directory, and the finger images are written there.
	 */
	@TempDir
	File dir;

	private File dedo(String nombre, int semilla) throws Exception {
		// 96x128 single-band grey. These dimensions must match the 96, 128 passed to VFExtract and
		// DedoSimulado.rasgos below.
		BufferedImage b = new BufferedImage(96, 128, BufferedImage.TYPE_BYTE_GRAY);
		// Same seed, same pixels; different seeds give distinct fingers.
		Random r = new Random(semilla);
		for (int y = 0; y < 128; y++)
			for (int x = 0; x < 96; x++)
				b.getRaster().setSample(x, y, 0, r.nextInt(256));
		File f = new File(dir, nombre + ".png");
		ImageIO.write(b, "png", f);
		return f;
	}

	@Test
	void escanerClasicoAceptaSuHuellaYRechazaOtra() throws Exception {
		File ana = dedo("ana", 1), luis = dedo("luis", 2);
		rmi.ServidorDePrueba.cierraAvisoDeRegistro();
		HuellaDigital lector = new HuellaDigital();
		// The stand-in is unregistered, so HuellaDigital stops it; the test itself starts it again behind the check.
		VeriFingerWrapper.VFInitialize();
		// The image read as HuellaDigital.conectarLectora extracts it.
		byte[] rasgos = new byte[1000];
		// The features go into a 1000-byte buffer, using the application's Settings.imageDpi so
		// the reading matches how templates are extracted.
		VeriFingerWrapper.VFExtract(96, 128, Utils.getImageData(ImageIO.read(ana), 96, 128), Settings.imageDpi, rasgos, 0);
		FingerprintData leida = new FingerprintData("test", rasgos);

		// Templates as cajeroVirtual builds them from the server's bytes.
		assertTrue(lector.comparar(leida, new FingerprintData("ana", DedoSimulado.rasgosDeArchivo(ana))));
		// Luis's template comes from another seed's image and must not match Ana's reading.
		assertFalse(lector.comparar(leida, new FingerprintData("luis", DedoSimulado.rasgosDeArchivo(luis))));
	}

	@Test
	void oneTouchAceptaSuHuellaYRechazaOtra() throws Exception {
		File ana = dedo("ana", 3), luis = dedo("luis", 4);
		// Points DedoSimulado at Ana's image before the capture starts, so the capture below reads
		// that finger.
		System.setProperty(DedoSimulado.PROPIEDAD, ana.getPath());
		// Two null arguments return false rather than throwing.
		assertFalse(CapturaHuella.compararHuellas(null, null));
		// The capture as CapturaHuella.tomarHuellaSencilla does it.
		ArrayBlockingQueue<DPFPFeatureSet> leidas = new ArrayBlockingQueue<DPFPFeatureSet>(1);
		DPFPCapture captura = DPFPGlobal.getCaptureFactory().createCapture();
		captura.addDataListener(e -> {
			try {
				// Extraction errors are swallowed, so a bad sample shows up only as the poll
				// timing out.
				leidas.add(DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction()
						.createFeatureSet(e.getSample(), DPFPDataPurpose.DATA_PURPOSE_VERIFICATION));
			} catch (Exception ex) { }
		});
		captura.startCapture();
		DPFPFeatureSet leida = leidas.poll(10, TimeUnit.SECONDS);
		captura.stopCapture();

		// creaHuellaCompleta builds the enrolled template from the file bytes, which is compared
		// against the captured feature set.
		assertTrue(CapturaHuella.compararHuellas(CapturaHuella.creaHuellaCompleta(DedoSimulado.rasgosDeArchivo(ana)), leida));
		assertFalse(CapturaHuella.compararHuellas(CapturaHuella.creaHuellaCompleta(DedoSimulado.rasgosDeArchivo(luis)), leida));
	}

	@Test
	void lectorDeServicioAceptaSuHuellaYRechazaOtra() throws Exception {
		File ana = dedo("ana", 5), luis = dedo("luis", 6);
		// manejadorActual is static and shared with other tests, so it is saved here and restored
		// in finally.
		baseLector previo = manejadorLectores.manejadorActual;
		manejadorLectores.manejadorActual = new lectorSimulado(); // setting "LECTOR DE HUELLA"/1 = lectorSimulado
		try {
			// Templates as cajeroVirtual.cargarEmpleados builds them from the server's bytes; the finger as the reader reads it.
			Hashtable huellas = new Hashtable();
			// The key is the reader's template object and the value is the employee code.
			// validaHuellaManejador returns the value of the matching key, or "" when none
			// matches.
			huellas.put(manejadorLectores.obtieneHuellaManejador(null, DedoSimulado.rasgosDeArchivo(ana)), "1234");
			// The reading takes the live path (grey pixels, then rasgos with the image size)
			// rather than rasgosDeArchivo, so two different derivations must still match.
			Object leida = manejadorLectores.obtieneHuellaManejador(null, DedoSimulado.rasgos(DedoSimulado.grises(ImageIO.read(ana)), 96, 128));
			assertEquals("1234", manejadorLectores.validaHuellaManejador(null, huellas, leida));
			Object otra = manejadorLectores.obtieneHuellaManejador(null, DedoSimulado.rasgos(DedoSimulado.grises(ImageIO.read(luis)), 96, 128));
			assertEquals("", manejadorLectores.validaHuellaManejador(null, huellas, otra));
		} finally {
			manejadorLectores.manejadorActual = previo;
		}
	}

	@Test
	void lectorDeServicioInscribeLaHuellaLeida() throws Exception {
		File ana = dedo("ana", 7);
		System.setProperty(DedoSimulado.PROPIEDAD, ana.getPath());
		// Starts the JavaFX toolkit, which Platform.runLater below needs.
		rmi.ServidorDePrueba.iniciaFX();
		baseLector previo = manejadorLectores.manejadorActual;
		// The reader as the setting "LECTOR DE HUELLA"/1 = lectorSimulado makes it.
		new manejadorLectores(new rmi.cajeroVirtual(null) {
			public String dameCadena(String seccion, String opcion) { return "lectorSimulado"; }
		});
		try {
			CompletableFuture<Object> inscrita = new CompletableFuture<Object>();
			// Enrolment must run on the FX thread with an owner stage. The future carries the
			// result or the error back, and get waits at most 20 s.
			Platform.runLater(() -> {
				try {
					Stage owner = new Stage();
					owner.setScene(new Scene(new Pane(), 400, 300));
					inscrita.complete(manejadorLectores.tomarHuellaSencilla(owner, new JDialog(), null, PropositoLectura.LECTURA_INSCRIPCION));
				} catch (Throwable t) {
					inscrita.completeExceptionally(t);
				}
			});
			// Enrolment yields the raw template bytes, equal to those derived from the same image
			// file.
			assertArrayEquals(DedoSimulado.rasgosDeArchivo(ana), (byte[]) inscrita.get(20, TimeUnit.SECONDS));
		} finally {
			manejadorLectores.manejadorActual = previo;
		}
	}
}
