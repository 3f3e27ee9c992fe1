package facturacion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import general.Formato;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;
import servidor.ServidorRmi;

/** Invoicing a paid note: what is left to invoice, and the concepts' bases the invoice's traslados take. */
class FacturacionNotaTest {

	static final cajeroVirtual CAJERO_PREVIO = Formato.oCajeroV;
	static final String SYSROOT = Formato.sysroot;
	static ServidorRmi servidor;
	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.iniciaSinSysroot2();
		cajero = ServidorDePrueba.cajero(null);
		new Formato(cajero);
	}

	@AfterAll
	static void restablece() {
		Formato.oCajeroV = CAJERO_PREVIO;
		Formato.sysroot = SYSROOT;
	}

	@Test
	void laNotaPagadaSeFacturaPorSuTotal() throws Exception {
		int numero = ServidorDePrueba.notaEnMesa(cajero, servidor, 5, new Object[] { "101", "REFRESCO", 25.0 },
				new Object[] { "201", "TACOS AL PASTOR", 85.0 });
		cajero.capturoMesa(5);
		// PDV.aceptarPagoEfectivo: 110 tendered on 110 owed; then the cash dialog's "Facturar" asks the server
		cajero.pagaCuentaEfectivo(110.0, 0.0, 0.0);
		assertEquals(110.0, cajero.getMontoPorfacturar(numero), 0.001);
		// FormatoFacturar: the invoice takes it all (Factura.asignaTotales) and the note is saved back
		Hashtable nota = servidor.notasGet(numero);
		nota.put("porFacturar", 0.0);
		cajero.agregaNota(nota);
		assertEquals(0.0, cajero.getMontoPorfacturar(numero), 0.001);
		cajero.colocaFacturaNotaComandera(1, numero);
		assertEquals("[1]", "" + servidor.notasGet(numero).get("facturas"), "the stamped invoice is the note's");
	}

	@Test
	void losTrasladosTomanLaSumaDeLasBasesDeLosConceptos() {
		// A note of 150 before taxes: bases 100 at 16% and 50 at 8%, as Factura.calculaTotalIvaImpuestos leaves them.
		Hashtable nota = new Hashtable();
		nota.put("cantidades", new Hashtable(Map.of("101", 1.0, "201", 2.0)));
		nota.put("descripciones", new Hashtable(Map.of("101", "REFRESCO", "201", "TACOS AL PASTOR")));
		nota.put("importes", new Hashtable(Map.of("101", 54.0, "201", 116.0)));
		Factura f = new Factura();
		f.hSubtotal = new Hashtable(Map.of(16.0, 100.0, 8.0, 50.0));
		f.hIva = new Hashtable(Map.of(16.0, 16.0, 8.0, 4.0));
		Vector conceptos = Formato.conceptosFacturaV40(nota, f, false);
		assertEquals(2, conceptos.size());
		// FormatoFacturar.aceptoFacturaElectronicaV40 reads the traslados' bases by the rate's text
		assertEquals(100.0, (Double) f.hBaseIva.get("16.0"), 0.02);
		assertEquals(50.0, (Double) f.hBaseIva.get("8.0"), 0.02);
	}
}
