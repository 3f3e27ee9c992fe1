/*
 * Stand-in for VeriFinger.FingerprintData of the Neurotechnologija VeriFinger SDK (not on Maven
 * Central): a named fingerprint template.
 */
package VeriFinger;

public class FingerprintData {

	private final String name;
	private final byte[] features;

	public FingerprintData(String name, byte[] features) {
		this.name = name;
		this.features = features;
	}

	public byte[] getFeatures() {
		return features;
	}
}
