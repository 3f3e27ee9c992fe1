/*
 * Stand-in for VeriFinger.VeriFingerWrapper of the Neurotechnologija VeriFinger SDK (native, with a
 * registration key, not on Maven Central): feature extraction and matching.
 *
 * VFExtract writes the features of dispositivos.DedoSimulado (digest of the grey pixels) into the
 * caller's buffer; VFVerify gives similarity 100 for features of the same image, else 0.
 * The stand-in has no registration key and can't be registered: VFRegistrationType always answers
 * 6 (unregistered) and VFRegister refuses whatever it is given. On the classic scanner path
 * general.HuellaDigital then shows its own "Registration failed!" and stops this reader, as on an
 * unregistered machine; the One Touch and plug-in reader paths are not behind that check.
 */
package VeriFinger;

import java.util.Hashtable;

import dispositivos.DedoSimulado;

public class VeriFingerWrapper {

	private static boolean inicializado = false;
	private static final Hashtable<Integer, String> parametros = new Hashtable<Integer, String>();

	public static void VFInitialize() {
		inicializado = true;
	}

	public static void VFFinalize() {
		inicializado = false;
	}

	public static int VFRegistrationType() {
		return 6;
	}

	public static void VFRegister(String regParam, String key) {
	}

	public static void setParameterValue(int id, String value, int ctx) {
		verifica();
		parametros.put(id, value);
	}

	public static int VFExtract(int w, int h, byte[] raw, int dpi, byte[] features, int ctx) {
		verifica();
		byte[] rasgos = DedoSimulado.rasgos(raw, w, h);
		System.arraycopy(rasgos, 0, features, 0, rasgos.length);
		return rasgos.length;
	}

	public static VeriFingerFeatures VFDecompressFeatures(byte[] features) {
		verifica();
		if (!DedoSimulado.sonRasgos(features))
			throw new IllegalArgumentException("Plantilla no valida");
		return new VeriFingerFeatures(features);
	}

	public static VeriFingerMatchDetails VFVerify(byte[] f1, byte[] f2, boolean b, int ctx) {
		verifica();
		return new VeriFingerMatchDetails(DedoSimulado.mismaHuella(f1, f2) ? 100 : 0);
	}

	private static void verifica() {
		if (!inicializado)
			throw new IllegalStateException("VeriFinger no inicializado");
	}
}
