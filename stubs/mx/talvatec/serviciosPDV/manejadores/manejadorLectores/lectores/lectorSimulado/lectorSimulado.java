/*
 * Stand-in for a fingerprint reader plug-in of manejadorLectores (a vendor reader with its own
 * drivers, which can't be had here). It is chosen with the setting "LECTOR DE HUELLA"/1 =
 * "lectorSimulado" (manejadorLectores loads lectores.lectorSimulado.lectorSimulado).
 *
 * The finger laid on it is the image named by -Dhuella.imagen (see dispositivos.DedoSimulado); its
 * features are those of DedoSimulado, so the templates the server keeps for the users are the
 * DedoSimulado features of their images.
 */
package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.lectorSimulado;

import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

import dispositivos.DedoSimulado;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.baseLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.EventosLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.TipoLectura;

public class lectorSimulado extends baseLector {

	/** The reader's own fingerprint object: the features of one finger. */
	public static class Huella {
		final byte[] rasgos;

		Huella(byte[] rasgos) {
			this.rasgos = rasgos;
		}
	}

	private boolean abierto = false;
	private volatile Thread lectura = null;

	public lectorSimulado() {
	}

	@Override
	public void inicializaLector() {
		abierto = true;
		enviaEvento(EventosLector.LECTOR_INICIALIZADO);
	}

	/** Ends the capture in progress; the reader stays open for the next one. */
	@Override
	public void finalizaLector() {
		Thread t = lectura;
		lectura = null;
		if (t != null)
			t.interrupt();
	}

	@Override
	public boolean puedeUtilizarLector() {
		return abierto;
	}

	@Override
	public String nombreManejador() {
		return "Lector simulado";
	}

	@Override
	public void iniciaLectura(final TipoLectura tipo) {
		finalizaLector();
		if (!abierto) {
			enviaEvento(EventosLector.LECTOR_ERROR, "El lector no esta inicializado");
			return;
		}
		enviaEvento(EventosLector.LECTOR_INICIALIZADO);
		enviaEvento(EventosLector.LECTOR_ESTADO, "Ponga su dedo en el scanner");
		lectura = new Thread(() -> {
			BufferedImage img = DedoSimulado.espera(() -> lectura == Thread.currentThread());
			if (img == null)
				return;
			byte[] rasgos = DedoSimulado.rasgos(DedoSimulado.grises(img), img.getWidth(), img.getHeight());
			enviaEvento(EventosLector.LECTOR_ESTADO, "Huella capturada");
			if (tipo == TipoLectura.LECTURA_BYTE)
				enviaEvento(EventosLector.LECTOR_RESULTADO, (Object) rasgos);
			else
				enviaEvento(EventosLector.LECTOR_RESULTADO_RAW, new Huella(rasgos));
			enviaEvento(EventosLector.LECTOR_FINALIZA_LECTURA);
		}, "lectorSimulado");
		lectura.setDaemon(true);
		lectura.start();
	}

	@Override
	public Object obtieneHuellaFeatures(byte[] datos) {
		if (datos == null)
			return null;
		return new Huella(datos);
	}

	/** Value of the first stored fingerprint of the same finger, or "" when none matches. */
	@Override
	public String validaHuella(Hashtable huellas, Object huella) {
		if (!(huella instanceof Huella))
			return "";
		Enumeration e = huellas.keys();
		while (e.hasMoreElements()) {
			Object guardada = e.nextElement();
			if (guardada instanceof Huella && DedoSimulado.mismaHuella(((Huella) guardada).rasgos, ((Huella) huella).rasgos))
				return huellas.get(guardada).toString();
		}
		return "";
	}
}
