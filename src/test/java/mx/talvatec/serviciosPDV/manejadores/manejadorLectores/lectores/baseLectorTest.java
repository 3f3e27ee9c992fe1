/*
 * Tests baseLector's listener dispatch on its own, with a reader whose hooks do nothing. Listeners
 * register per event with an object and a method name. enviaEvento then calls that method on the
 * object, passing the event's argument when one is given. The handlers in Oyente are private, so
 * the test passes only if dispatch reaches them by name whatever their visibility.
 */
package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.EventosLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.TipoLectura;
import org.junit.jupiter.api.Test;

class baseLectorTest {

	static class Lector extends baseLector {
		public void inicializaLector() { }
		public void finalizaLector() { }
		public boolean puedeUtilizarLector() { return true; }
		public String nombreManejador() { return "prueba"; }
		public void iniciaLectura(TipoLectura tipo) { }
		public Object obtieneHuellaFeatures(byte[] datos) { return datos; }
		public String validaHuella(Hashtable huellas, Object huella) { return null; }
	}

	static class Oyente {
		final List<Object> recibido = new ArrayList<>();
		private void onTexto(String texto) { recibido.add(texto); }
		private void onFin() { recibido.add("fin"); }
	}

	@Test
	void despachaPorNombreDeMetodo() {
		Lector lector = new Lector();
		Oyente oyente = new Oyente();
		lector.addEventListenerLector(EventosLector.LECTOR_ESTADO, oyente, "onTexto");
		lector.addEventListenerLector(EventosLector.LECTOR_FINALIZA_LECTURA, oyente, "onFin");

		lector.enviaEvento(EventosLector.LECTOR_ESTADO, "Coloque su dedo");
		lector.enviaEvento(EventosLector.LECTOR_FINALIZA_LECTURA);
		// No listener is registered for LECTOR_ERROR, so this send must do nothing and must not
		// throw.
		lector.enviaEvento(EventosLector.LECTOR_ERROR, "sin oyentes");
		assertEquals(List.of("Coloque su dedo", "fin"), oyente.recibido);

		// Removal is by event and listener object, so the later LECTOR_ESTADO send records nothing
		// and the list stays at 2.
		lector.removeEventListenerLector(EventosLector.LECTOR_ESTADO, oyente);
		lector.enviaEvento(EventosLector.LECTOR_ESTADO, "otra vez");
		assertEquals(2, oyente.recibido.size());
	}
}
