/*
 * Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.processing;

public class DPFPFeatureExtractionFactory {

	public DPFPFeatureExtraction createFeatureExtraction() {
		return new DPFPFeatureExtraction();
	}
}
