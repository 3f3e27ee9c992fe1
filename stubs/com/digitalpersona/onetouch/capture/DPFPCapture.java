/*
 * Stand-in for com.digitalpersona.onetouch.capture.DPFPCapture of the DigitalPersona One Touch for Java SDK (native, not on Maven Central).
 * Only what general.CapturaHuella calls. Each finger read (an image named by
 * -Dhuella.imagen, see dispositivos.DedoSimulado) goes to the data listeners from the capture's own
 * thread, once per startCapture.
 */
package com.digitalpersona.onetouch.capture;

import java.awt.image.BufferedImage;
import java.util.Vector;

import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;

import dispositivos.DedoSimulado;

public class DPFPCapture {

	private final Vector<DPFPDataListener> escuchas = new Vector<DPFPDataListener>();
	private volatile Thread captura;

	public void addDataListener(DPFPDataListener l) {
		escuchas.add(l);
	}

	public void startCapture() {
		stopCapture();
		captura = new Thread(() -> {
			BufferedImage img = DedoSimulado.espera(() -> captura == Thread.currentThread());
			if (img == null)
				return;
			DPFPDataEvent e = new DPFPDataEvent(this, new DPFPSample(img.getWidth(), img.getHeight(), DedoSimulado.grises(img)));
			for (DPFPDataListener l : new Vector<DPFPDataListener>(escuchas))
				l.dataAcquired(e);
		}, "DPFPCapture");
		captura.setDaemon(true);
		captura.start();
	}

	public void stopCapture() {
		Thread t = captura;
		captura = null;
		if (t != null)
			t.interrupt();
	}
}
