package mx.talvatec.apps.Spoonity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import rmi.ComandaLigera;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;
import servicios.lealtad.ServicioLealtad;

/** Loyalty program (jobs K-N) against the stand-in service: look up, invite, report sales, void. */
class LealtadTest {

	@Test
	void buscaInvitaVendeConPuntosYAnula() throws Exception {
		java.lang.reflect.Field activo = Utils.class.getDeclaredField("spoonityActive");
		activo.setAccessible(true);
		activo.set(null, null); // Utils keeps the first answer it saw: another test's cashier may have set it
		HttpServer servicio = ServicioLealtad.inicia(0, "stubs/servicios/lealtad/lealtad.json");
		String base = "http://127.0.0.1:" + servicio.getAddress().getPort() + "/", clave = "CLAVE-LEALTAD-PRUEBA";
		Hashtable<String, String> referencias = new Hashtable<>(); // what the server keeps per note
		interfaceRmi inter = (interfaceRmi) Proxy.newProxyInstance(interfaceRmi.class.getClassLoader(), new Class[] { interfaceRmi.class }, (p, m, a) -> {
			if (m.getName().equals("setReferenceNumberExternoComandera")) referencias.put("" + a[0], (String) a[1]);
			return m.getName().equals("getReferenceNumberExternoComandera") ? referencias.getOrDefault("" + a[0], "") : null;
		});
		cajeroVirtual cajero = new cajeroVirtual(null) {
			@Override public String dameCadena(String seccion, String clave2) { return clave2.equals("105") ? base : clave2.equals("106") ? clave : "1"; }
			@Override public interfaceRmi getInter() { return inter; }
			@Override public void generaJsonBlob(int n, String c, String j, String t, String r) { }
			@Override public String obtenMeseroNombreApellido(int m) { return "MESERO UNO"; }
			@Override public Vector generaComandasOrdenadas() { return new Vector(); }
		};
		SpoonityModel.SpoonityModelUser ana = Spoonity.getUsuario("5512345678", base, clave);
		assertEquals("ANA", ana.user.first_name);
		assertEquals(250f, ana.loyalty_balance.data.get(0).amount);
		assertNull(Spoonity.getUsuario("5500000000", base, clave)); // not a member: "Usuario no registrado"
		// Invitar: the new member's e-mail becomes the card of the sale (Hash_registro); twice is refused.
		SpoonityModel.SpoonityModelUserRegistration registro = new Gson().fromJson(Spoonity.registerUsuario("5599990000", base, clave), SpoonityModel.SpoonityModelUserRegistration.class);
		assertNull(registro.error);
		String correo = Spoonity.getInvitado(registro, base, clave).user.email_address;
		registro = new Gson().fromJson(Spoonity.registerUsuario("5599990000", base, clave), SpoonityModel.SpoonityModelUserRegistration.class);
		assertTrue(registro.error.errors.get(0).message.contains("registrado"));
		// A 300 sale paying 100 in points: 250 - 100 + 10% of the 200 paid = 170.
		Vector descuentos = new Vector(java.util.List.of(new Hashtable(java.util.Map.of("id", "loyalty_pay", "name", "Pago con puntos", "amount", 100.0))));
		SpoonityModel.SpoonityModelOrder_process venta = Spoonity.order_process("5512345678", nota(7, 100.0), cajero, 0.0, "EFECTIVO", descuentos, base, clave);
		assertEquals(170f, venta.receipt_data.user.balances.get(0).balance);
		Utils.setReferenceNumberSpoonityComandera(7, venta.reference_number, cajero);

		// Cancelling the note's payments voids the sale and gives the points back.
		Utils.cancelaPago(7, cajero);
		assertEquals(250f, Spoonity.getUsuario("5512345678", base, clave).loyalty_balance.data.get(0).amount);
		// The invitee's sale earns points too.
		assertTrue(Spoonity.order_process(correo, nota(8, 0.0), cajero, 0.0, "TARJETA", new Vector(), base, clave).success);
		assertEquals(30f, Spoonity.getUsuario("5599990000", base, clave).loyalty_balance.data.get(0).amount);
		servicio.stop(0);
	}

	/** A rule's free product redeems the rule once (the next product, which has none, takes no discount); a quote in a name still sends valid JSON. */
	@Test
	void reglaDeUnProductoNoPasaAlSiguiente() throws Exception {
		HttpServer servicio = ServicioLealtad.inicia(0, "stubs/servicios/lealtad/lealtad.json");
		String base = "http://127.0.0.1:" + servicio.getAddress().getPort() + "/", clave = "CLAVE-LEALTAD-PRUEBA";
		ComandaLigera unaComanda = new ComandaLigera(1);
		unaComanda.clavesProductos.addAll(java.util.List.of("101", "103"));
		unaComanda.descripciones.put("1", new Hashtable(java.util.Map.of("101", "PIZZA 12\"", "103", "CAFE AMERICANO")));
		unaComanda.cantidades.put("1", new Hashtable(java.util.Map.of("101", 1.0, "103", 1.0)));
		unaComanda.ComplementoContenidoComanda.add(new Hashtable(java.util.Map.of("contenido", new Hashtable(java.util.Map.of("CLAVEPRODUCTO", "103",
				"PRECIO", "30", "CANTIDAD", "1", "IMPORTE", "0", "REGLAID", "cafe_gratis", "REGLANOMBRE", "Cafe americano gratis")))));
		cajeroVirtual cajero = new cajeroVirtual(null) {
			@Override public void generaJsonBlob(int n, String c, String j, String t, String r) { }
			@Override public String obtenMeseroNombreApellido(int m) { return "MESERO UNO"; }
			@Override public Vector generaComandasOrdenadas() { return new Vector(java.util.List.of(1)); }
			@Override public ComandaLigera comandasGet(Integer n) { return unaComanda; }
		};
		cajero.catalogo = new selteLio.Catalogo(new servidor.ServidorRmi("stubs/servidor/datos.json", "lealtad").getCatalogoCompleto(), cajero);
		// 250 - 60 for the free coffee + 10% of 300 = 220
		assertEquals(220f, Spoonity.order_process("5512345678", nota(9, 0.0), cajero, 0.0, "EFECTIVO", new Vector(), base, clave).receipt_data.user.balances.get(0).balance);
		servicio.stop(0);
	}

	private static Hashtable nota(int numero, double descuentoEfectivo) {
		return new Hashtable(java.util.Map.of("numero", numero, "total", 300.0, "descuentoEfectivo", descuentoEfectivo,
				"fechaAbre", "01/02/2024 01:30:00 PM", "mesero", "3", "precios", new Hashtable()));
	}
}
