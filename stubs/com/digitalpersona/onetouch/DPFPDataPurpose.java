/*
 * Stand-in for com.digitalpersona.onetouch.DPFPDataPurpose of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls.
 */
package com.digitalpersona.onetouch;

public enum DPFPDataPurpose {
	DATA_PURPOSE_UNKNOWN, DATA_PURPOSE_ENROLLMENT, DATA_PURPOSE_VERIFICATION
}
