/*
 * Asks for the bill through cajeroVirtual.laCuenta with Formato.miniprinterCaja pointing at a
 * temporary file, then reads that file in Cp850 until the paper-cut sequence appears. The check
 * covers the product names, the substituted text and the total. After each test, Formato's static
 * printer setting goes back to "NO" and sysroot is restored.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;

/** Ask for the bill: the terminal prints the note to the printer file (Jasper mode: rmi.PagoTest). */
class TicketTest {

	/**
	 * Captured when the class loads, so sinImpresora can restore sysroot after a test changes it.
	 */
	static final String SYSROOT = Formato.sysroot;

	@AfterEach
	void sinImpresora() {
		Formato.miniprinterCaja = "NO";
		Formato.sysroot = SYSROOT;
	}

	@Test
	void cuentaEnTextoLlevaProductosYTotal() throws Exception {
		ServidorDePrueba.iniciaSinSysroot2();
		cajeroVirtual cajero = ServidorDePrueba.cajero(null);
		new Formato(cajero);
		cajero.getMiniPrinterCajaPrincipal(); // the server says: the terminal prints
		Path impresora = Files.createTempFile("miniprinter", ".txt");
		Formato.miniprinterCaja = impresora.toString();
		Hashtable nota = new Hashtable(Map.of("numero", 901, "mesa", 5, "total", 190.0, "cantidades", new Hashtable(Map.of("201", 2.0, "7", 1.0)),
				"descripciones", new Hashtable(Map.of("201", "TACOS AL PASTOR", "7", "AGUA")), "importes", new Hashtable(Map.of("201", 170.0, "7", 20.0))));
		// The substitution must replace the printed description "AGUA" with the longer text.
		cajero.catalogo.sustituirTexto = new Hashtable(Map.of("AGUA", "AGUA 1/2 L. $20")); // the settings' text substitution
		cajero.laCuenta(nota, true, "");

		String texto = "";
		// Printing may finish after laCuenta returns, so the file is polled up to 100 × 50 ms = 5
		// s until the cut sequence shows up.
		for (int i = 0; i < 100 && !texto.contains(Formato.cortaPapel); i++, Thread.sleep(50))
			texto = Files.readString(impresora, Charset.forName("Cp850"));
		assertTrue(texto.contains("TACOS AL PASTOR") && texto.contains("AGUA 1/2 L. $20") && texto.contains("190.0"), texto);
		// The cut must be the last thing written, followed by the platform line separator.
		assertTrue(texto.endsWith(Formato.cortaPapel + System.lineSeparator()), texto);
	}
}
