package facturacion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import general.Formato;
import java.util.Hashtable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;
import servidor.ServidorRmi;

/** Invoicing a paid note: what is left to invoice. */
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
}
