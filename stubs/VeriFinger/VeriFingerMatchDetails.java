/*
 * Stand-in for VeriFinger.VeriFingerMatchDetails of the Neurotechnologija VeriFinger SDK (not on
 * Maven Central): result of a verification.
 */
package VeriFinger;

public class VeriFingerMatchDetails {

	public int similarity;

	VeriFingerMatchDetails(int similarity) {
		this.similarity = similarity;
	}
}
