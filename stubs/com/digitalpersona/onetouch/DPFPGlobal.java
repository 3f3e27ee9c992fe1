/*
 * Stand-in for com.digitalpersona.onetouch.DPFPGlobal of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. The reader is a stand-in too: its finger is the image
 * named by -Dhuella.imagen (dispositivos.DedoSimulado).
 */
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory;
import com.digitalpersona.onetouch.verification.DPFPVerificationFactory;

public class DPFPGlobal {

	public static DPFPCaptureFactory getCaptureFactory() {
		return new DPFPCaptureFactory();
	}

	public static DPFPFeatureExtractionFactory getFeatureExtractionFactory() {
		return new DPFPFeatureExtractionFactory();
	}

	public static DPFPTemplateFactory getTemplateFactory() {
		return new DPFPTemplateFactory();
	}

	public static DPFPVerificationFactory getVerificationFactory() {
		return new DPFPVerificationFactory();
	}
}
