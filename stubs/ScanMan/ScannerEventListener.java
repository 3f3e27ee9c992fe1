/*
 * Stand-in for ScanMan.ScannerEventListener of the Neurotechnologija ScanMan scanner library (part of
 * the VeriFinger SDK, native, not on Maven Central): what a scanner calls back.
 */
package ScanMan;

public interface ScannerEventListener {

	/** image: raw 8-bit grey pixels, resolution in dpi. */
	void imageEvent(int width, int height, byte[] image, int resolution);

	/** 0 = nothing, 1 = recognising the finger, 2 = waiting for a finger. */
	void statusEvent(int state);
}
