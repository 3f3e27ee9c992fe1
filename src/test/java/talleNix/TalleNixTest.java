/*
 * Builds a two-level settings table by hand and checks that TalleNix answers boolean and string
 * lookups by section name and key, including the false answers for missing sections, missing keys
 * and values other than "true".
 */
package talleNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class TalleNixTest {

	/**
	 * Each key of a section maps to a small table whose "valor" entry holds the setting as text.
	 */
	private static Hashtable valor(String v) {
		Hashtable h = new Hashtable();
		h.put("valor", v);
		return h;
	}

	@Test
	void respondeSeccionYClaveDeLaTablaDelServidor() {
		Hashtable ventas = new Hashtable();
		ventas.put("33", valor("true"));
		ventas.put("34", valor("1"));
		Hashtable interfaces = new Hashtable();
		// Upper case here, so the INTERFACES assertion shows the "true" check ignores case.
		interfaces.put("22", valor("TRUE"));
		Hashtable secciones = new Hashtable();
		secciones.put("configVentas", ventas);
		secciones.put("configInterfaces", interfaces);
		Hashtable cadenas = new Hashtable();
		cadenas.put("105", valor("http://127.0.0.1:8089/"));
		Hashtable seccionesS = new Hashtable();
		seccionesS.put("configConfidencial", cadenas);
		// Flags go under configuracionI and strings under configuracionS, each keyed by section
		// and then by key.
		Hashtable tabla = new Hashtable();
		tabla.put("configuracionI", secciones);
		tabla.put("configuracionS", seccionesS);

		TalleNix t = new TalleNix(tabla);
		assertTrue(t.dameValor("VENTAS", "33"));
		assertFalse(t.dameValor("VENTAS", "34"), "only \"true\" counts");
		// A key missing from a section that exists also gives false.
		assertFalse(t.dameValor("VENTAS", "99"));
		assertTrue(t.dameValor("INTERFACES", "22"));
		assertFalse(t.dameValor("IMPRESIÓN", "1"), "a section absent from the table gives false");
		assertEquals("http://127.0.0.1:8089/", t.dameCadena("CONFIDENCIAL", "105"));
	}
}
