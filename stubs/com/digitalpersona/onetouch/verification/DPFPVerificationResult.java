/*
 * Stand-in for com.digitalpersona.onetouch.verification.DPFPVerificationResult of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationResult {

	private final boolean verificada;

	public DPFPVerificationResult(boolean verificada) {
		this.verificada = verificada;
	}

	public boolean isVerified() {
		return verificada;
	}
}
