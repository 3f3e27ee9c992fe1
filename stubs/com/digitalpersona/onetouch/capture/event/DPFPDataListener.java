/*
 * Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataListener of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPDataListener {

	void dataAcquired(DPFPDataEvent e);
}
