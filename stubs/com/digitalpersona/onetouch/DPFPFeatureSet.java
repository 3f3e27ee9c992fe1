/*
 * Stand-in for com.digitalpersona.onetouch.DPFPFeatureSet of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. Holds the serialized feature set.
 */
package com.digitalpersona.onetouch;

public class DPFPFeatureSet {

	private final byte[] datos;

	public DPFPFeatureSet(byte[] datos) {
		this.datos = datos;
	}

	public byte[] serialize() {
		return datos;
	}
}
