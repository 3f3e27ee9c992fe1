package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import general.Formato;
import general.NotaTicketCreator;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import servidor.ServidorRmi;

/** Bill and payment: the cajeroVirtual calls of the pay dialogs (tipo 8 and 9), against the stand-in server. */
class PagoTest {

	static final String SYSROOT2 = Formato.sysroot2, IMPRESORA = Formato.miniprinterCaja;
	static ServidorRmi servidor;
	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.iniciaSinSysroot2();
		cajero = ServidorDePrueba.cajero(null);
		cajero.getMiniPrinterCajaPrincipal(); // the server says: the terminal prints
	}

	@AfterEach
	void restablece() {
		Formato.sysroot2 = SYSROOT2;
		Formato.miniprinterCaja = IMPRESORA;
	}

	/** An open note of 180 (enchiladas 95, tacos 85) on the table, as sent from the sale screen; returns its number. */
	static int notaEnMesa(int mesa) throws Exception {
		return ServidorDePrueba.notaEnMesa(cajero, servidor, mesa, new Object[] { "202", "ENCHILADAS VERDES", 95.0 },
				new Object[] { "201", "TACOS AL PASTOR", 85.0 });
	}

	@Test
	void pagoMixtoEfectivoYTarjeta() throws Exception {
		int n = notaEnMesa(4);
		cajero.capturoMesa(4); // the table picked on the floor plan
		assertEquals(180.0, cajero.cuantoDebeNota(), 0.001);
		// PDV.aceptarPagoEfectivo: 100 tendered on 180 owed, cambio -80, pago 100; then the note is reloaded
		cajero.pagaCuentaEfectivo(100.0, -80.0, 0.0);
		cajero.capturoMesa(4);
		assertEquals(80.0, cajero.cuantoDebeNota(), 0.001);
		assertEquals(n, servidor.mesasGet(4).intValue(), "a partial payment leaves the table open");
		// PDV.aceptarPagoTarjeta: the rest by card, no tip
		cajero.pagaCuentaTarjeta(new Hashtable(Map.of("pago", 80.0, "propina", 0.0, "tipoTarjeta", 0, "claveterminal", 1.0,
				"autorizacionTarjeta", 123456.0, "ventaespecial", 0, "creditodebito", 0.1)));

		Hashtable pagada = servidor.notasGet(n);
		assertEquals(100.0, (Double) pagada.get("pagoEfectivo"), 0.001);
		assertEquals(80.0, (Double) pagada.get("pagoTarjeta"), 0.001);
		assertEquals(0.0, (Double) pagada.get("adeudo"), 0.001);
		assertEquals(1, pagada.get("estado"));
		assertEquals(180.0, (Double) pagada.get("porFacturar"), 0.001);
		assertEquals(123456.1, (Double) ((Hashtable) pagada.get("baucher")).get("autorizacion"), 0.001);
		assertEquals(0, servidor.mesasGet(4).intValue(), "the table is free");
	}

	@Test
	void facturaCanceladaSeFacturaOtraVez() throws Exception {
		int n = notaEnMesa(3);
		cajero.capturoMesa(3);
		cajero.pagaCuentaEfectivo(180.0, 0.0, 0.0);
		cajero.colocaNotaNumero(n);
		// FormatoFacturar: all of it invoiced, the note goes back as estado 5 with nothing left to invoice
		cajero.nota.put("estado", 5);
		cajero.nota.put("porFacturar", 0.0);
		cajero.agregaNota(cajero.nota);
		cajero.colocaFacturaNotaComandera(1, n);
		assertEquals("", cajero.cancelarFacturas()); // PDV.capturoPasswordCancelacion tipo 3
		assertEquals(1, servidor.notasGet(n).get("estado"));
		assertEquals(180.0, cajero.getMontoPorfacturar(n), 0.001);
	}

	@Test
	void cuentaJasperConLosRenglonesDelServidor() throws Exception {
		int n = notaEnMesa(5);
		Hashtable info = servidor.laCuentaEnComanderaJasper(servidor.notasGet(n), 0.0, false);
		Formato.sysroot2 = new File("sysroot").getAbsolutePath(); // the build compiled the templates there
		Path cola = Files.createTempDirectory("cola");
		Formato.miniprinterCaja = cola.toString();
		cajero.catalogo.sustituirTexto = new Hashtable(Map.of("180.0", "$180.00")); // the settings' text substitution
		new NotaTicketCreator(info, "" + n, 1, "C", false, cajero, false);

		String texto = new PdfTextExtractor(new PdfReader(Files.readAllBytes(cola.resolve("ticket_" + n + "_C.pdf")))).getTextFromPage(1);
		assertTrue(texto.contains("1.0  ENCHILADAS VERDES  95.0") && texto.contains("1.0  TACOS AL PASTOR  85.0"), texto);
		assertTrue(texto.contains("TOTAL: $180.00"), texto);
	}
}
