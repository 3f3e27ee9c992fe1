/*
 * Stand-in for com.digitalpersona.onetouch.processing.DPFPImageQualityException of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException extends Exception {

	public DPFPImageQualityException(String mensaje) {
		super(mensaje);
	}
}
