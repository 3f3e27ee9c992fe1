/*
 * Drives delivery, online-order, dining-room, check-in and transfer operations through
 * cajeroVirtual against a server started once for the class. Some steps call ServidorRmi directly,
 * such as mandarComanda and atenderServicioADomicilio. guardaCliente is the shared setup: it
 * captures a customer, and the cajero's note is left as that customer's delivery note, which later
 * steps fill and send. The last test opens the ClientesDomicilio form on the JavaFX thread. It
 * reaches the form's fields by reflection and flips the server's servicioEnLinea setting around
 * two saves.
 */
package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import general.ClientesDomicilio;
import general.Formato;
import general.Validacion;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import servidor.ServidorRmi;

/** Delivery customers, delivery sale to a courier, online / dining-room orders, check-ins, transfer. */
class DomicilioServidorTest {

	static cajeroVirtual cajero;
	static ServidorRmi servidor;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.inicia(false);
		cajero = ServidorDePrueba.cajero(null);
	}

	/** What ClientesDomicilio.rellenaHashCliente hands to capturoClienteDomicilio; returns the new delivery note's customer. */
	static int guardaCliente(String telefono, String nombre, String direccion, boolean nuevaDireccion) {
		Hashtable h = new Hashtable();
		h.put("telefono", telefono);
		h.put("nombre", nombre);
		h.put("direccion", direccion);
		h.put("colonia", "CENTRO");
		h.put("cp", "01000");
		// Each capture starts with no customer held on the cajero, so one from an earlier call is
		// not carried into this one.
		cajero.clienteDomicilio = null;
		cajero.capturoClienteDomicilio(h, nuevaDireccion);
		// The capture records the customer number in the note under cliente, and it must be an
		// Integer for this cast to hold.
		return (Integer) cajero.nota.get("cliente");
	}

	@Test
	void clienteNuevoSeEncuentraPorTelefonoYNombre() {
		assertFalse(Validacion.esTelefono("55ab12"), "the form answers 'Numero de Telefono NO Valido'");
		int numero = guardaCliente("5550001111", "ROSA DIAZ", "CALLE 1", false);
		assertEquals("ROSA DIAZ", cajero.buscaClienteDomocilioComandera("5550001111").get("nombre"));
		// Both sides are turned into strings, so the check holds whether the key is stored as a
		// number or as text.
		assertEquals("" + numero, "" + cajero.buscaClienteDomocilioComandera("5550001111").get("claveclientedomicilio"), "the form's key");
		// A fragment of the name (OSA DIAZ for ROSA DIAZ) still finds the customer, so the name
		// search matches inside names.
		Vector porNombre = cajero.buscaClienteDomicilioNombre("OSA DIAZ");
		assertEquals("" + numero, "" + ((Hashtable) porNombre.get(0)).get("numero"));
		assertEquals("CALLE 1", ((Hashtable) ((Hashtable) porNombre.get(0)).get("datosCliente")).get("direccion"));
		// The same phone saved with nuevaDireccion true adds an address instead of replacing one,
		// hence two associated entries.
		guardaCliente("5550001111", "ROSA DIAZ", "CALLE 2", true);
		assertEquals(2, cajero.buscaClienteAsociadoComandera("5550001111").size(), "two addresses: tipo 48 picker");
	}

	@Test
	void clienteDelServidorCentralYCostoDeColonia() {
		Vector remotos = cajero.buscaClienteDomocilioRemoto("5557770000");
		assertEquals("CARLOS NORTE", ((Hashtable) remotos.get(0)).get("nombre"), "tipo 55 lists it");
		assertTrue(cajero.buscaClienteDomocilioRemoto("5550009999").isEmpty());
		// the colonia combo reads the cost by the colonia's key
		int clave = 0;
		// The costs are keyed by the colonia's key, and only its name is known here, so the key is
		// looked up by value. If INDUSTRIAL were absent, clave would stay 0.
		for (java.util.Map.Entry<Integer, String> e : cajero.obtieneColoniaServicioDom().entrySet())
			if (e.getValue().equals("INDUSTRIAL"))
				clave = e.getKey();
		assertEquals(45.0, cajero.obtieneCostoServicioDom().get(clave));
		cajero.actualizaCostoServicioDom(clave, 50.0);
		assertEquals(50.0, cajero.obtieneCostoServicioDom().get(clave));
	}

	@Test
	void ventaDomicilioSeAsignaARepartidorYSeCierra() throws Exception {
		guardaCliente("5550002222", "LUIS GOMEZ", "CALLE 9", false);
		Hashtable nota = cajero.nota;
		((Hashtable) nota.get("cantidades")).put("901", 1.0);
		((Hashtable) nota.get("importes")).put("901", 30.0);
		// The note is sent straight through the server, which returns its number n. The rows below
		// are matched against n as a string.
		int n = servidor.mandarComanda(nota, new Hashtable());
		assertTrue(cajero.obtieneNotificacionesNuevas() > 0);
		Hashtable fila = null;
		for (Object o : cajero.obtenetNotasRepartidor())
			if (((Hashtable) o).get("clavenota").equals("" + n))
				fila = (Hashtable) o;
		assertEquals("LUIS GOMEZ", fila.get("nombre"));
		// The total is read as text: one unit of 901 with an amount of 30 gives 30.0.
		assertEquals("30.0", fila.get("total"));
		Hashtable notas = new Hashtable();
		notas.put("" + n, "" + n);
		// The notes are passed as a table keyed and valued by the note number. Courier 2 is the
		// one whose name reads LUIS PEREZ below.
		assertTrue(cajero.asignaRepartidor("2", notas));
		assertTrue(cajero.registraFechaEntregaDomicilio(1, n, 1, Formato.darformatoFecha_Hora(), "CENTRO"));
		assertTrue(cajero.consultaNotaSucursal(n, "CENTRO").containsKey(n), "the report's detail reads the note");
		for (Object o : cajero.obtenerNotasDomicilio())
			if (((Hashtable) o).get("clavenota").equals("" + n)) {
				assertEquals("ENTREGADO", ((Hashtable) o).get("estado"));
				assertEquals("LUIS PEREZ", ((Hashtable) o).get("nombrerepartidor"));
			}
	}

	@Test
	void pedidosEnLineaComedorYCheckInSalenDeSusListas() throws Exception {
		// Each online order is a Vector: index 0 holds the note, 1 the customer name and 5 the
		// total.
		Vector linea = cajero.obtienePedidosLinea();
		assertEquals("MARIA LOPEZ", ((Vector) linea.get(0)).get(1));
		String nota = "" + ((Vector) linea.get(0)).get(0);
		assertEquals(195.0, Formato.obtenDouble("" + ((Vector) linea.get(0)).get(5)), 0.001);
		// Attending the only pending order removes it, so the list is empty afterwards.
		servidor.atenderServicioADomicilio(nota, "1", "MARIA LOPEZ", "5559876543", false);
		assertTrue(cajero.obtienePedidosLinea().isEmpty());

		assertEquals(2, cajero.obtienePedidosComedor().size());
		// The replies are compared verbatim, so the spelling of the server's messages matters.
		assertEquals("Surtido correctamnte", cajero.atenderPedidosComedor("0", "7"));
		assertEquals("Rechazado correctamnte", cajero.rechazarPedidosComedor("0", "8"));
		assertTrue(cajero.obtienePedidosComedor().isEmpty());

		Vector fila = (Vector) cajero.obtieneCheckIn().get(0);
		Hashtable h = new Hashtable();
		h.put("clavepedido", fila.get(0));
		h.put("mesa", fila.get(1));
		h.put("email", fila.get(5));
		// The request is built from columns 0, 1 and 5 of the first check-in row. The reply
		// carries the note number already on table 4 in the server, and no name.
		Hashtable r = cajero.obtieneCheckIn(h);
		assertFalse(r.containsKey("nombre"));
		assertEquals(r.get("numero"), servidor.mesasGet(4), "the check-in's table has its note");
		assertTrue(cajero.obtieneCheckIn().isEmpty());
	}

	@Test
	void notaSeTransfiereAOtraSucursal() throws Exception {
		guardaCliente("5550003333", "ANA RUIZ", "CALLE 3", false);
		int n = servidor.mandarComanda(cajero.nota, new Hashtable());
		assertEquals("Nota " + n + " transferida a NORTE", cajero.transfiereNotaSucursalEstatus(n, "NORTE"));
		// The transferred note stays on the server with estado -1.
		assertEquals(-1, ((Integer) servidor.notasGet(n).get("estado")).intValue());
	}

	@Test
	void clienteQueNoSeGuardoSeActualizaAlReintentar() throws Exception {
		Hashtable h = new Hashtable();
		h.put("telefono", "5550005555");
		h.put("nombre", "EVA SOTO");
		h.put("direccion", "CALLE 5");
		h.put("colonia", "CENTRO");
		h.put("cp", "09999");
		h.put("telefonomovil", "");
		h.put("referencias", "");
		h.put("montoUltimoPedido", 0.0);
		cajero.clienteDomicilio = null;
		// The customer is first saved under 5550005555 and its number kept. The form later changes
		// that customer's phone, and the last asserts check that the same record moved.
		cajero.capturoClienteDomicilio(h, false);
		int numero = (Integer) cajero.nota.get("cliente");
		cajero.clienteDomicilio = null;
		// ajustes is declared in ServidorRmi's superclass, hence getSuperclass before the
		// reflective read.
		Field f = servidor.getClass().getSuperclass().getDeclaredField("ajustes");
		f.setAccessible(true);
		Hashtable ajustes = (Hashtable) f.get(servidor);
		CompletableFuture<Void> listo = new CompletableFuture<>();
		// The setting is switched on before the form opens, so the first save runs with the online
		// service active.
		ajustes.put("servicioEnLinea", "SI");
		// The form is built on the FX thread. The inner runLater is queued first, so it runs while
		// the constructor is blocked.
		Platform.runLater(() -> {
			Stage owner = new Stage();
			owner.setScene(new Scene(new Pane(), 800, 600));
			// runs while the form (its constructor waits in showAndWait) is open
			Platform.runLater(() -> {
				Stage forma = null;
				try {
					// The form is found as the Stage whose owner is the one created here. If none
					// is found, forma stays null, and the NPE that follows ends up in the catch.
					for (Window w : Window.getWindows())
						if (w instanceof Stage s && s.getOwner() == owner) forma = s;
					Button guardar = null;
					for (Node n : forma.getScene().getRoot().lookupAll(".button"))
						if ("Guardar".equals(((Button) n).getText())) guardar = (Button) n;
					// Guardar's handler is an inner-class instance, so its synthetic this$0 field
					// yields the enclosing ClientesDomicilio and its text fields.
					Field este = guardar.getOnAction().getClass().getDeclaredField("this$0");
					este.setAccessible(true);
					ClientesDomicilio cd = (ClientesDomicilio) este.get(guardar.getOnAction());
					cd.tfNoTelefono.setText("5550005555");
					// Firing the phone field's action with a null event loads the existing
					// 5550005555 customer into the form, so the later saves target that record.
					cd.tfNoTelefono.getOnAction().handle(null);
					// the client's new phone; the online service serves no branch for the CP: nothing is saved
					cd.tfNoTelefono.setText("5550006666");
					cd.tfCodigoPostal.setText("09999");
					guardar.fire();
					// with the online service off the CP passes, and the save is tried again
					ajustes.remove("servicioEnLinea");
					cd.tfCodigoPostal.setText("09999");
					guardar.fire();
				} catch (Throwable t) {
					// A failure here reaches the test thread through listo.get, instead of being
					// lost on the FX thread.
					listo.completeExceptionally(t);
				} finally {
					// The setting is removed even on failure, so later tests never see it on.
					// Closing the form lets the constructor at 336 return.
					ajustes.remove("servicioEnLinea");
					if (forma != null) forma.close();
				}
			});
			new ClientesDomicilio(owner, cajero, cajero.nota, null);
			// If listo already failed at 330, this complete has no effect and the exception is
			// what listo.get rethrows.
			listo.complete(null);
		});
		// A form that never closes fails the test after 20 seconds instead of hanging it.
		listo.get(20, TimeUnit.SECONDS);
		assertEquals("" + numero, "" + cajero.buscaClienteDomocilioComandera("5550006666").get("claveclientedomicilio"), "the retried save updates the client");
		// The old phone finds nothing, so the retry updated the record instead of adding a second
		// one.
		assertTrue(cajero.buscaClienteDomocilioComandera("5550005555").isEmpty(), "no second record");
	}
}
