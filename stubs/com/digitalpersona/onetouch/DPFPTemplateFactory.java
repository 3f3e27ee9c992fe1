/*
 * Stand-in for com.digitalpersona.onetouch.DPFPTemplateFactory of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch;

public class DPFPTemplateFactory {

	public DPFPTemplate createTemplate(byte[] serializedData) {
		return new DPFPTemplate(serializedData);
	}
}
