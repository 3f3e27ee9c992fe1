/*
 * Stand-in for com.digitalpersona.onetouch.capture.DPFPCaptureFactory of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.capture;

public class DPFPCaptureFactory {

	public DPFPCapture createCapture() {
		return new DPFPCapture();
	}
}
