package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaldaRix.Roles;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Start-up of the terminal (J1): cajeroVirtual finds the server through ip.cfg and loads from it. */
class CajeroVirtualServidorTest {

	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		ServidorDePrueba.inicia(true);
		cajero = ServidorDePrueba.cajero(null);
	}

	@Test
	void cargaCatalogoUsuariosYConfiguracion() {
		assertEquals("SI", cajero.mensaje);
		assertEquals("TACOS AL PASTOR", cajero.catalogo.consultaDescripcion("201"));
		assertEquals(85.0, cajero.catalogo.consultaPrecio("201", 0, 0, 0, 0), 0.001);
		assertTrue(cajero.catalogo.esPaquete("501"));
		assertEquals("120,80", cajero.dameCadena("INTERFACES", "7"));
		assertTrue(cajero.usuario.esGerente("1234"));
		assertEquals("1A2B-", cajero.mesero);
	}

	@Test
	void passwordIncorrectoNoEntra() {
		// The login checks the roles of the user the password belongs to (PDV.aceptaLogueo).
		String clave = cajero.usuario.generaClave("1234");
		assertEquals("1", clave);
		assertTrue(Roles.validarRoles("acceso.sistema", clave));
		String ajena = cajero.usuario.generaClave("9999");
		assertEquals("", ajena);
		assertFalse(Roles.validarRoles("acceso.sistema", ajena));
		assertFalse(Roles.validarRoles("ventas.acceso", ajena));
	}
}
