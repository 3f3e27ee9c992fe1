package facturacion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import general.Formato;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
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

	@Test
	void dosImpuestosDeLaMismaTasaSumanSuIvaUnaVez() throws Exception {
		int numero = ServidorDePrueba.notaEnMesa(cajero, servidor, 7, new Object[] { "201", "TACOS AL PASTOR", 85.0 },
				new Object[] { "202", "ENCHILADAS VERDES", 95.0 });
		cajero.capturoMesa(7);
		cajero.pagaCuentaEfectivo(180.0, 0.0, 0.0);
		Factura una = factura(numero, false, 180.0), dos = factura(numero, true, 180.0);
		// the note's IVA split between two configured taxes of 16%: the invoice's totals stay the same
		assertEquals((Double) una.hTotalFactura.get("totalIva"), (Double) dos.hTotalFactura.get("totalIva"), 0.011);
		assertEquals((Double) una.hTotalFactura.get("totalSubtotal"), (Double) dos.hTotalFactura.get("totalSubtotal"), 0.011);
	}

	@Test
	void conIepsDespuesDelIvaElSubtotalSeRepartePorTasa() throws Exception {
		// an IEPS of 53% (spirits): its rate follows the IVA's among the invoice's taxes
		Field datos = servidor.getClass().getSuperclass().getDeclaredField("datos");
		datos.setAccessible(true);
		JsonObject ieps = ((JsonObject) datos.get(servidor)).getAsJsonArray("impuestos").get(1).getAsJsonObject();
		Hashtable impuestosCajero = cajero.htgImpuestos;
		ieps.addProperty("tasa", 53.0);
		try {
			cajero.htgImpuestos = servidor.getImpuestos();
			int numero = ServidorDePrueba.notaEnMesa(cajero, servidor, 8, new Object[] { "101", "REFRESCO", 25.0 },
					new Object[] { "202", "ENCHILADAS VERDES", 95.0 });
			Hashtable nota = servidor.notasGet(numero);
			nota.put("descuentoPorciento", 10.0);
			cajero.agregaNota(nota);
			cajero.capturoMesa(8);
			cajero.pagaCuentaEfectivo(108.0, 0.0, 0.0);
			Factura factura = factura(numero, false, 108.0);
			double subtotal = (Double) factura.hTotalFactura.get("totalSubtotal");
			assertEquals(108.0, subtotal + (Double) factura.hTotalFactura.get("totalIva"), 0.011);
			// the IVA's base keeps the dish, the IEPS's the drink
			assertEquals(subtotal, (Double) factura.hSubtotal.get(16.0) + (Double) factura.hSubtotal.get("IEPS|53.0"), 0.011);
		} finally {
			ieps.addProperty("tasa", 8.0);
			cajero.htgImpuestos = impuestosCajero;
		}
	}

	/** Factura.asignaTotales on the note paid with pago; with partida, its IVA (tax 1) is split between tax 1 and a tax 3 of the same rate. */
	private static Factura factura(int numero, boolean partida, double pago) throws Exception {
		Hashtable nota = (Hashtable) Formato.deepCopy(servidor.notasGet(numero));
		Hashtable impuestosNota = cajero.calculatotalImpuestosNotaFacturacionComandera(numero, nota);
		for (String k : new String[] { "totalImpuestos", "totalExento", "totalSinIva", "Impuestos" })
			nota.put(k, impuestosNota.get(k));
		Hashtable impuestosCajero = cajero.getImpuestos();
		if (partida) {
			Hashtable impuestos = (Hashtable) nota.get("Impuestos");
			Vector iva = (Vector) impuestos.get("1"), otro = new Vector(iva);
			iva.set(2, (Double) iva.get(2) / 2);
			otro.set(2, iva.get(2));
			impuestos.put("3", otro);
			cajero.htgImpuestos = new Hashtable(impuestosCajero);
			cajero.htgImpuestos.put("3", impuestosCajero.get("1"));
		}
		try {
			Factura factura = new Factura(1, cajero);
			factura.rfc = "XOJI740919U48";
			factura.asignaTotales(nota, pago);
			return factura;
		} finally {
			cajero.htgImpuestos = impuestosCajero;
		}
	}
}
