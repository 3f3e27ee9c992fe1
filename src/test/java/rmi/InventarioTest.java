package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaldaRix.Roles;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pdv.PDV;

/** Forced stock count (EXISTENCIAS/8-9, rmi.md J18) and product blocking (J19) against the stand-in server. */
class InventarioTest {

	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		ServidorDePrueba.inicia(false);
		// The count runs on the order-taking terminal; its notice goes through Platform.runLater
		// (with no main window here the notice itself fails on the FX thread, after the check).
		ServidorDePrueba.iniciaFX();
		PDV pdv = new PDV();
		pdv.IP = pdv.IpComandera = "127.0.0.1";
		cajero = ServidorDePrueba.cajero(pdv);
		cajero.tipoInventarioForzoso = cajero.NORMAL;
	}

	/** Runs one check of the count scheduled minutosAtras minutes ago with a 10-minute tolerance. */
	static void verifica(int minutosAtras) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutosAtras);
		Timer timer = new Timer();
		cajero.bloqueaOperacion = false;
		cajero.verificaConteoInventario(new Vector(Arrays.asList("1001", "1002")), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 10, timer);
		timer.cancel();
	}

	@Test
	void conteoPendienteBloqueaSoloAlVencerSuVentana() {
		Calendar ahora = Calendar.getInstance();
		// the count window lives within one day: 15 minutes back from just after midnight is yesterday
		org.junit.jupiter.api.Assumptions.assumeFalse(ahora.get(Calendar.HOUR_OF_DAY) == 0 && ahora.get(Calendar.MINUTE) < 30);
		verifica(0); // window still open: the notice lists both, payment goes on
		assertEquals(Arrays.asList("1001", "1002"), cajero.catalogo.listaProductosForzosos);
		assertFalse(cajero.bloqueaOperacion);

		verifica(15); // window ended 5 minutes ago: payment is blocked
		assertEquals(Arrays.asList("1001", "1002"), cajero.catalogo.listaProductosForzosos);
		assertTrue(cajero.bloqueaOperacion && cajero.getBloqueaOperacion());

		// the adjustments made now (PDV.pidePasswordComanda, a return as "Merma": negative) are read back by the server and clear the block
		cajero.ajustarInventario("201", -0.5, "1001", "1", "0", new Hashtable());
		verifica(15);
		assertEquals(Arrays.asList("1002"), cajero.catalogo.listaProductosForzosos);
		assertTrue(cajero.bloqueaOperacion);
		cajero.ajustarInventario("201", -3, "1002", "1", "0", new Hashtable());
		verifica(15);
		assertTrue(cajero.catalogo.listaProductosForzosos.isEmpty());
		assertFalse(cajero.bloqueaOperacion);
		assertEquals(12.0, cajero.cuantosExisten("1001"), 0.001);
		assertEquals(12.0, cajero.almacenCantidadGet(cajero.carne()), 0.001);
	}

	@Test
	void productoBloqueadoNoSeVende() {
		// PDV.pidePassword tipo 9/10 asks for this role; capturaProducto refuses a listed product
		assertTrue(Roles.validarRoles("ventas.bloqueardesbloquearproductos", cajero.usuario.generaClave("1234")));
		assertFalse(Roles.validarRoles("ventas.bloqueardesbloquearproductos", cajero.usuario.generaClave("3333")));
		assertEquals(-1, cajero.catalogo.ventaProductoHora("102"));
		cajero.guardaProductoBloqueado("102", "AGOTADO");
		assertEquals("AGOTADO", cajero.dameProductosBloqueados().get("102"));
		cajero.eliminaProductoBloqueado("102", "SURTIDO");
		assertFalse(cajero.dameProductosBloqueados().containsKey("102"));
	}
}
