/*
 * Stand-in for com.digitalpersona.onetouch.DPFPTemplate of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. Holds the serialized template.
 */
package com.digitalpersona.onetouch;

public class DPFPTemplate {

	private final byte[] datos;

	public DPFPTemplate(byte[] datos) {
		this.datos = datos;
	}

	public byte[] serialize() {
		return datos;
	}
}
