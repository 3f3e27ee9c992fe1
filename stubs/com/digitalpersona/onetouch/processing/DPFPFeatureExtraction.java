/*
 * Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtraction of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. The features are those of
 * dispositivos.DedoSimulado (digest of the grey pixels).
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPSample;

import dispositivos.DedoSimulado;

public class DPFPFeatureExtraction {

	public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) throws DPFPImageQualityException {
		if (sample.ancho * sample.alto == 0)
			throw new DPFPImageQualityException("Muestra vacia");
		return new DPFPFeatureSet(DedoSimulado.rasgos(sample.grises, sample.ancho, sample.alto));
	}
}
