/*
 * Stand-in for ScanMan.ScanMan_2 of the Neurotechnologija ScanMan scanner library (part of the
 * VeriFinger SDK, native, not on Maven Central). One scanner is attached; the finger laid on it is
 * the image named by -Dhuella.imagen (see dispositivos.DedoSimulado). A capture waits for the
 * finger on its own thread and then sends one image to the listener.
 */
package ScanMan;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import dispositivos.DedoSimulado;

public class ScanMan_2 {

	private static final String ID = "ScanMan-0";
	private static final int DPI = 500;
	private static boolean inicializado = false;
	private static final Hashtable<String, Thread> capturas = new Hashtable<String, Thread>();

	public static void SMInitialize() throws Exception {
		inicializado = true;
	}

	public static void SMFinalize() throws Exception {
		for (String id : new java.util.ArrayList<String>(capturas.keySet()))
			SMStopCapturing(id);
		inicializado = false;
	}

	public static int SMGetScannerCount() throws Exception {
		verifica();
		return 1;
	}

	public static String SMGetScannerId(int index) throws Exception {
		verifica();
		if (index != 0)
			throw new Exception("No existe el escaner " + index);
		return ID;
	}

	public static void SMStartCapturing(final String id, final ScannerEventListener l) throws Exception {
		verifica();
		if (!ID.equals(id))
			throw new Exception("No existe el escaner " + id);
		SMStopCapturing(id);
		Thread captura = new Thread(() -> {
			l.statusEvent(2);
			BufferedImage img = DedoSimulado.espera(() -> capturas.get(id) == Thread.currentThread());
			if (img == null)
				return;
			l.statusEvent(1);
			l.imageEvent(img.getWidth(), img.getHeight(), DedoSimulado.grises(img), DPI);
			capturas.remove(id, Thread.currentThread());
		}, id);
		captura.setDaemon(true);
		capturas.put(id, captura);
		captura.start();
	}

	public static void SMStopCapturing(String id) throws Exception {
		Thread captura = capturas.remove(id);
		if (captura != null)
			captura.interrupt();
	}

	private static void verifica() throws Exception {
		if (!inicializado)
			throw new Exception("ScanMan no inicializado");
	}
}
