/*
 * Drives cajeroVirtual's payment methods (cheque, vouchers, advances, loyalty points, external
 * loyalty, credit and coupons) against a server started once for the whole class. After each
 * payment the test reads the note back from the server. Because the server lives across all tests,
 * each test works on a fresh 180 note made by nota(), numbered from a static counter. As the
 * assertions use it, estado 1 means the note was fully paid and 0 that debt remains.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.util.Hashtable;
import java.util.Vector;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos.CuponAplicacion;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos.SolicitudPagoCupon;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos.LealtadExternoModelo;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos.SolicitudPagoLealtadExterno;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;
import servidor.ServidorRmi;

/** "Otras formas de pago" and coupons: the cajeroVirtual calls the dialogs make, against the stand-in server. */
class OtrasFormasDePagoTest {

	/**
	 * Shared by every test and set once in conecta.
	 */
	static cajeroVirtual cajero;
	static ServidorRmi servidor;
	/**
	 * Pre-incremented before use, so the first note is 701 and numbers never repeat within a run.
	 */
	static int siguiente = 700;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.inicia(true);
		cajero = ServidorDePrueba.cajero(null);
	}

	/** A note of 180 (one 95 and one 85) stored on the server; returns its number. */
	static int nota() {
		Hashtable n = cajero.newNota();
		n.put("numero", ++siguiente);
		// Importes are keyed by product code: 95 + 85 = 180, the debt every payment below is
		// measured against.
		n.put("importes", new Hashtable(java.util.Map.of("202", 95.0, "201", 85.0)));
		cajero.agregaNota(n);
		return (Integer) n.get("numero");
	}

	/**
	 * Wraps RemoteException as unchecked so tests can call it inline. Each call fetches the
	 * server's current copy, which is why it is called again after every payment.
	 */
	static Hashtable guardada(int numero) {
		try {
			return servidor.notasGet(numero);
		} catch (java.rmi.RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void cheque() {
		int n = nota();
		// 200 is more than the 180 owed, so it is refused and estado stays 0. Paying exactly 180
		// then closes the note.
		assertFalse(cajero.GuardaPagoChequeComandera(n, "77", "200", "1", "JUAN", "", "17/12/2026", "0", 2, 0), "more than the debt");
		assertEquals(0, ((Integer) guardada(n).get("estado")).intValue());
		assertTrue(cajero.GuardaPagoChequeComandera(n, "77", "180", "1", "JUAN", "", "17/12/2026", "10", 2, 0));
		assertEquals(1, ((Integer) guardada(n).get("estado")).intValue());
		assertEquals(180.0, (Double) guardada(n).get("pagoConCheque"), 0.001);
	}

	@Test
	void vales() {
		int n = nota();
		// 100 in vouchers on 180 leaves 180 - 100 = 80 owed, so the note stays open.
		assertTrue(cajero.GuardaPagoOrfi(n, "100", "", "0", 2, 0));
		assertEquals(80.0, (Double) guardada(n).get("adeudo"), 0.001);
		assertEquals(0, ((Integer) guardada(n).get("estado")).intValue());
	}

	@Test
	void anticipoBuscadoYAplicado() {
		int n = nota();
		// The int cast keeps the branch key string free of a decimal part.
		String suc = "" + (int) cajero.ObtieneClaveSucursal();
		Vector hallados = cajero.AbreBusquedaVales(null, true, "MARIA", suc);
		assertEquals(1, hallados.size());
		// The search by name finds one advance, and its claveanticipo loads the full record with a
		// balance of 500.
		Hashtable a = (Hashtable) cajero.CargaAnticipo("" + ((Hashtable) hallados.get(0)).get("claveanticipo"), suc, "CENTRO").get(0);
		assertEquals(500.0, (Double) a.get("saldo"), 0.001);
		assertTrue(cajero.GuardaPagoAnticipoComandera(n, "1", "180", "MARIA LOPEZ", "", suc, "", 2, Double.valueOf(suc), 0));
		assertEquals(1, ((Integer) guardada(n).get("estado")).intValue());
		// Paying 180 from the advance closes the note and leaves 500 - 180 = 320.
		assertEquals(320.0, (Double) ((Hashtable) cajero.CargaAnticipo("1", suc, "CENTRO").get(0)).get("saldo"), 0.001);
	}

	/** An advance sold on a note (tipo 29 with a new client) becomes an active advance once the note is paid. */
	@Test
	void anticipoVendido() {
		int n = nota();
		String suc = "" + (int) cajero.ObtieneClaveSucursal();
		String cliente = cajero.GuardaClienteOfdp("PEDRO RUIZ");
		// Advance data is held per note number until payment. Some values are SQL expressions: a
		// quoted text and a TO_DATE call.
		assertTrue(cajero.guardaInformacionValeTemp("" + n, new Hashtable(java.util.Map.of("CLAVESUCURSAL", Integer.valueOf(suc),
				"CLAVECONTROL", cajero.getClaveControl(), "SALDO", "180.0", "MONTO", "180.0", "OBSERVACIONES", "'CENA'", "CLAVECLIENTE", cliente,
				"FECHARESERAVACION", "TO_DATE('20/12/2026 20:00', 'dd/MM/YYYY HH24:MI')", "CLAVESUCURSALRESERVACION", suc))));
		assertTrue(cajero.GuardaPagoOrfi(n, "180", "", "0", 2, 0));
		// Once the note is paid, the held data becomes an active advance with the full 180
		// balance. A second call returns false.
		assertTrue(cajero.guardaInformacionVale("" + n));
		Hashtable a = (Hashtable) cajero.AbreBusquedaVales(null, true, "PEDRO", suc).get(0);
		assertEquals("PEDRO RUIZ", a.get("nombre"));
		assertEquals(180.0, (Double) a.get("saldo"), 0.001);
		assertFalse(cajero.guardaInformacionVale("" + n), "recorded once");
	}

	/** Loyalty points: the customer's payment intent on the note pays its points once. */
	@Test
	void puntosLealtad() {
		int n = nota();
		// The intent is put straight into the server's list and then read back the way the dialog
		// reads it.
		servidor.intencionesPagoLealtad().add(new Hashtable(java.util.Map.of("clavenota", n, "correoe", "ana@correo.example", "clavecliente", "1", "valpuntos", 100)));
		Hashtable intencion = (Hashtable) cajero.obtieneIntencionesPagoLealtad(n).get(0);
		cajero.GuardaPagoPuntosLealtad(n, "" + intencion.get("correoe"), "1", Integer.parseInt("" + intencion.get("valpuntos")), 2);
		assertEquals(100.0, (Double) guardada(n).get("pagoConLealtad"), 0.001);
		// 100 points pay 100 of 180, leaving 80, and the intent is consumed.
		assertEquals(80.0, (Double) guardada(n).get("adeudo"), 0.001);
		assertTrue(cajero.obtieneIntencionesPagoLealtad(n).isEmpty(), "used up");
	}

	/** External loyalty: a movement's folio pays the note once. */
	@Test
	void lealtadExterno() {
		int n = nota();
		LealtadExternoModelo pago = new LealtadExternoModelo();
		pago.setFolioMovimiento("MOV001");
		pago.setImportePago(180);
		SolicitudPagoLealtadExterno s = new SolicitudPagoLealtadExterno();
		s.setPago(pago);
		s.setClaveSolicitud("MOV001");
		// The reply is JSON parsed back with Gson. The 180 payment closes the note, and reusing
		// folio MOV001 on another note is refused and leaves it open.
		assertTrue(new Gson().fromJson(cajero.notificaAplicacionPago("OFDP_LEALTAD EXTERNO", guardada(n), s), SolicitudPagoLealtadExterno.class).isSolicitudAplicada());
		assertEquals(1, ((Integer) guardada(n).get("estado")).intValue());
		int otra = nota();
		assertFalse(new Gson().fromJson(cajero.notificaAplicacionPago("OFDP_LEALTAD EXTERNO", guardada(otra), s), SolicitudPagoLealtadExterno.class).isSolicitudAplicada(), "used once");
		assertEquals(0, ((Integer) guardada(otra).get("estado")).intValue());
	}

	@Test
	void creditoConClienteNuevo() {
		int n = nota();
		String alta = cajero.saveClienteCredito("NUEVO SA", "", "", "", "", "30", "150", "", "", "", "", "", "", "");
		// The reply carries the new key after a '-' inside brackets. Splitting and stripping the
		// brackets turns "...-[12]" into 12.
		int clave = Integer.parseInt(alta.split("-")[1].replaceAll("[\\[\\]]", ""));
		assertFalse(cajero.GuardaPagoCreditoComandera(n, clave, 0, guardada(n)), "the limit of 150 does not cover 180");
		assertTrue(cajero.GuardaPagoCreditoComandera(n, 1, 0, guardada(n)));
		assertEquals(1, ((Integer) guardada(n).get("estado")).intValue());
		// The limit of 150 is below 180, so that client is refused. Client 1 pays, and its
		// available credit ends at 820, which means it had 1000 before the 180.
		assertEquals(820.0, (Double) cajero.CargaClienteCredito(1, false).get("saldodisponible"), 0.001);
	}

	@Test
	void cuponRechazadoYAplicado() {
		int n = nota();
		// The intent returns success and the coupon as JSON, which is then sent back in the
		// application request.
		Hashtable r = cajero.notificaIntencionDePago("OFDP_CUPON", guardada(n), "CLTE0002");
		assertTrue((Boolean) r.get("success"));
		SolicitudPagoCupon s = new SolicitudPagoCupon();
		s.setCupon(new Gson().fromJson("" + r.get("cupon"), CuponAplicacion.class));
		s.setClaveSolicitud("0000");
		s = new Gson().fromJson(cajero.notificaAplicacionPago("OFDP_CUPON", guardada(n), s), SolicitudPagoCupon.class);
		assertFalse(s.isSolicitudAplicada(), "wrong phone");
		assertEquals(0, ((Integer) guardada(n).get("estado")).intValue());
		// The claveSolicitud must equal the client's phone: "0000" is refused and the note stays
		// open, while the right number applies the coupon. A later intent with the same client on
		// a new note fails.
		s.setClaveSolicitud("5512345678");
		s = new Gson().fromJson(cajero.notificaAplicacionPago("OFDP_CUPON", guardada(n), s), SolicitudPagoCupon.class);
		assertTrue(s.isSolicitudAplicada());
		assertEquals(1, ((Integer) guardada(n).get("estado")).intValue());
		assertFalse((Boolean) cajero.notificaIntencionDePago("OFDP_CUPON", guardada(nota()), "CLTE0002").get("success"), "used once");
	}
}
