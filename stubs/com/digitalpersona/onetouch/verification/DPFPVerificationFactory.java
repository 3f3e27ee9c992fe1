/*
 * Stand-in for com.digitalpersona.onetouch.verification.DPFPVerificationFactory of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationFactory {

	public DPFPVerification createVerification() {
		return new DPFPVerification();
	}
}
