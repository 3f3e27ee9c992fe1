/*
 * Stand-in for com.digitalpersona.onetouch.DPFPSample of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. A sample: the 8-bit grey pixels read by the reader.
 */
package com.digitalpersona.onetouch;

public class DPFPSample {

	public final int ancho;
	public final int alto;
	public final byte[] grises;

	public DPFPSample(int ancho, int alto, byte[] grises) {
		this.ancho = ancho;
		this.alto = alto;
		this.grises = grises;
	}
}
