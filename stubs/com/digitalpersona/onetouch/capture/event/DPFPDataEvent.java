/*
 * Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataEvent of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.capture.event;

import java.util.EventObject;

import com.digitalpersona.onetouch.DPFPSample;

public class DPFPDataEvent extends EventObject {

	private final DPFPSample sample;

	public DPFPDataEvent(Object source, DPFPSample sample) {
		super(source);
		this.sample = sample;
	}

	public DPFPSample getSample() {
		return sample;
	}
}
