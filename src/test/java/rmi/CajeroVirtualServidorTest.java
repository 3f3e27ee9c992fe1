package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import general.Formato;
import jaldaRix.Roles;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import servidor.ServidorRmi;

/** Start-up of the terminal (J1): cajeroVirtual finds the server through ip.cfg and loads from it. */
class CajeroVirtualServidorTest {

	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		ServidorRmi.inicia(puerto, new File("stubs/servidor/datos.json").getAbsolutePath());

		Path sysroot = Files.createTempDirectory("sysroot");
		Path config = Files.createDirectories(sysroot.resolve("talvatec/include/config"));
		Files.writeString(config.resolve("ip.cfg"), "127.0.0.1:" + puerto + "\nMCLE\n1\n0\n");
		System.setProperty("sysroot", sysroot.toString());
		System.setProperty("sysroot2", sysroot.toString());
		Formato.sysroot = sysroot.toString();
		Formato.sysroot2 = sysroot.toString();

		cajero = new cajeroVirtual(null) {
			// The disk id comes from "cmd.exe /C dir" (stubs/bin), which the test's PATH may lack.
			@Override
			public String iddisco() {
				return "1A2B-3C4D";
			}
		};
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
