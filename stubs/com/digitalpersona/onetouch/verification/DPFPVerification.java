/*
 * Stand-in for com.digitalpersona.onetouch.verification.DPFPVerification of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. A feature set verifies against a
 * template taken from the same image (dispositivos.DedoSimulado).
 */
package com.digitalpersona.onetouch.verification;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

import dispositivos.DedoSimulado;

public class DPFPVerification {

	public DPFPVerificationResult verify(DPFPFeatureSet featureSet, DPFPTemplate template) {
		return new DPFPVerificationResult(DedoSimulado.mismaHuella(featureSet.serialize(), template.serialize()));
	}
}
