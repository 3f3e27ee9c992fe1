/*
 * Stand-in for VeriFinger.VeriFingerFeatures of the Neurotechnologija VeriFinger SDK (not on Maven
 * Central): a decompressed template (opaque).
 */
package VeriFinger;

public class VeriFingerFeatures {

	final byte[] rasgos;

	VeriFingerFeatures(byte[] rasgos) {
		this.rasgos = rasgos;
	}
}
