/*
 * Drives ConfirmationDialog on the JavaFX thread with a cashier subclass whose lookups return
 * fixed answers, one test per family of dialog tipos. Each test builds a dialog, fills its fields
 * directly or by firing its on-screen buttons, presses Aceptar or Cancelar, and reads back the
 * getters its callers use; private fields are reached by reflection through campo(). All UI work
 * runs through fx(), which queues a step on the FX thread and waits for its value or exception, so
 * an assertion failing inside a step fails the test.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;

/** Each family of dialog tipos through its caller's contract: enter, accept, read back; cancel. */
class ConfirmationDialogTest {

	/** The cashier with its answers fixed here (no server: the RMI lookup fails and is ignored). */
	static class Cajero extends cajeroVirtual {
		Cajero() { super(null); }
		public boolean dameValor(String seccion, String opcion) { return false; }
		public String dameCadena(String seccion, String opcion) { return ""; }
		public boolean getPermiteDolares() { return false; }
		/**
		 * Employee 7 is ANA, and obtenMesero names only key 7 as RUIZ ANA; personasConTeclado
		 * expects the waiter name RUIZ ANA to come back as key 7.
		 */
		public Hashtable buscaEmpleado(String clave) { Hashtable h = new Hashtable(); h.put("7", "ANA"); return h; }
		public String obtenMesero(int clave) { return clave == 7 ? "RUIZ ANA" : " "; }
		public Hashtable obtenerComentarios() { Hashtable h = new Hashtable(); h.put("1", "SIN HIELO"); return h; }
		public boolean mesas(Integer n) { return false; }
		public boolean esMesaPadre(Double n) { return false; }
		/**
		 * Two terminals; the card test selects index 1, MERCADO PAGO with key 12.
		 */
		public Vector CatalogoTerminales() {
			Vector v = new Vector();
			for (String[] t : new String[][] {{"BANORTE", "11"}, {"MERCADO PAGO", "12"}}) {
				Hashtable h = new Hashtable(); h.put("nombreterminal", t[0]); h.put("claveterminal", t[1]); v.add(h);
			}
			return v;
		}
	}

	static Stage owner;
	static Cajero cajero;

	@BeforeAll
	static void inicia() throws Exception {
		// The JavaFX toolkit must be running before any Stage is created.
		ServidorDePrueba.iniciaFX();
		cajero = new Cajero();
		// A shown owner stage gives every dialog a parent window.
		fx(() -> { owner = new Stage(); owner.setScene(new Scene(new Pane(), 800, 600)); owner.show(); return null; });
	}

	interface Paso<T> { T run() throws Exception; }

	static <T> T fx(Paso<T> paso) throws Exception {
		CompletableFuture<T> r = new CompletableFuture<>();
		// Any Throwable, AssertionError included, completes the future exceptionally, so get()
		// rethrows it wrapped in an ExecutionException; a step that blocks the FX thread for more
		// than 20 seconds fails with a TimeoutException.
		Platform.runLater(() -> { try { r.complete(paso.run()); } catch (Throwable t) { r.completeExceptionally(t); } });
		return r.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Every dialog built here shares the owner and the fixed cashier; tests that need other
	 * answers call the constructor with their own Cajero.
	 */
	static ConfirmationDialog nuevo(String mensaje, int tipo) { return new ConfirmationDialog(owner, mensaje, tipo, cajero, null); }

	static Object campo(Object o, String nombre) throws Exception {
		Field f = ConfirmationDialog.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Searches only this dialog's layout and throws AssertionError when no button has exactly that
	 * text, which tiempoSinCancelar uses to prove Cancelar is absent.
	 */
	static Button boton(ConfirmationDialog cd, String texto) {
		for (Node n : cd.getLayout().lookupAll(".button"))
			if (n instanceof Button && texto.equals(((Button) n).getText())) return (Button) n;
		throw new AssertionError("sin boton " + texto);
	}

	/**
	 * Each character presses the keypad button labelled with it, so "12" fires "1" then "2".
	 */
	static void teclea(ConfirmationDialog cd, String teclas) {
		for (char c : teclas.toCharArray()) boton(cd, "" + c).fire();
	}

	@Test
	void mensajeAceptaOCancela() throws Exception {
		// Cancelar sets canceled with resultAnswer 1; Aceptar confirms and leaves resultAnswer at
		// -1.
		assertEquals(true, fx(() -> { ConfirmationDialog cd = nuevo("Aviso", 1); boton(cd, "Cancelar").fire(); return cd.getCanceled() && cd.resultAnswer == 1; }));
		assertEquals(false, fx(() -> { ConfirmationDialog cd = nuevo("Aviso", 1); boton(cd, "Aceptar").fire(); return cd.getCanceled() || !cd.isConfirmed() || cd.resultAnswer != -1; }));
	}

	@Test
	void passwordConMotivos() throws Exception {
		assertEquals("Error|123", fx(() -> {
			// The text before "&&" is a comma-separated list of reasons, which fills the combo in
			// order.
			ConfirmationDialog cd = nuevo("Mal servicio,Error&&Password Gerente", 2);
			ComboBox motivos = (ComboBox) campo(cd, "motivos");
			assertEquals(Arrays.asList("Mal servicio", "Error"), motivos.getItems());
			motivos.setValue("Error");
			cd.setPasswor("123");
			boton(cd, "Aceptar").fire();
			return cd.getMotivo() + "|" + cd.getPass();
		}));
		// Cancelling gives the reason "-1".
		assertEquals("-1", fx(() -> { ConfirmationDialog cd = nuevo("a,b&&Password", 2); boton(cd, "Cancelar").fire(); return cd.getMotivo(); }));
	}

	@Test
	void personasConTeclado() throws Exception {
		assertEquals("12|7", fx(() -> {
			ConfirmationDialog cd = nuevo("Edicion de Mesa\nNumero de Personas", 14);
			cd.estableceEdicionDeMesa("RUIZ ANA", "");
			teclea(cd, "12");
			boton(cd, "Aceptar").fire();
			return cd.getPersonas() + "|" + cd.getMesero();
		}));
		// Cancelling after keying 3 leaves the number of persons at 0.
		assertEquals(0, (int) fx(() -> { ConfirmationDialog cd = nuevo("No. Personas", 58); teclea(cd, "3"); boton(cd, "Cancelar").fire(); return cd.getPersonas(); }));
	}

	static Vector fila(String mesa, String estado) {
		// A 13-column row: the state is at index 1 and the table number at index 3.
		return new Vector(Arrays.asList("", estado, "100.00", mesa, "", "ANA", "", "", "2", "3", "0", "12:00", "hoy"));
	}

	@Test
	void listadoDeMesasConFiltro() throws Exception {
		assertEquals("5|OCUPADA", fx(() -> {
			ConfirmationDialog cd = nuevo("Estado Mesas", 6);
			cd.setListaMesas(new Vector(Arrays.asList(fila("5", "OCUPADA"), fila("9", "DOMICILIO"), fila("2", "DESOCUPADA"))));
			TableView tabla = (TableView) campo(cd, "tvNotasMesas");
			assertEquals(2, tabla.getItems().size());
			cd.filterComboBox.getSelectionModel().select("DOMICILIO");
			cd.updateFilteredData();
			assertEquals(1, tabla.getItems().size());
			cd.filterComboBox.getSelectionModel().select("TODOS");
			cd.updateFilteredData();
			tabla.getSelectionModel().select(0);
			boton(cd, "Seleccionar").fire();
			return cd.getMesaNota();
		}));
		assertEquals("-1", fx(() -> { ConfirmationDialog cd = nuevo("Estado Mesas", 6); boton(cd, "Cancelar").fire(); return cd.getMesaNota(); }));
	}

	@Test
	void pagoEfectivoConCambio() throws Exception {
		// On a total of 80, 100 shows "Cambio:" with 20.0 and 50 shows "Adeudo:" with 30.0; after
		// Cancelar, getTotal returns an empty string.
		assertEquals("Cambio: 20.0|Adeudo: 30.0|", fx(() -> {
			ConfirmationDialog cd = nuevo("Pago en Efectivo", 8);
			cd.inicializa();
			cd.setTotal("80.0");
			Label cambio = (Label) campo(cd, "CambioAdeudo");
			cd.tfEfectivo.setText("100");
			String r = cambio.getText() + " " + cd.getCambio();
			cd.tfEfectivo.setText("50");
			r += "|" + cambio.getText() + " " + cd.getCambio();
			boton(cd, "Cancelar").fire();
			return r + "|" + cd.getTotal();
		}));
	}

	@Test
	void pagoEfectivoConDolares() throws Exception {
		// permite dolares a 17.5: lo que PDV.introduceEfectivo lee tras Aceptar da el cambio mostrado (235 - 115, 175 - 115);
		// pesos mal escritos quedan como estan, para que introduceEfectivo los rechace
		Cajero conDolares = new Cajero() {
			public boolean getPermiteDolares() { return true; }
			public Double getTipoDeCambio() { return 17.5; }
		};
		assertEquals("120.0|235.0|60.0|175.0|80.0|4o", fx(() -> {
			String r = "";
			// At 17.5 per dollar: 200 pesos plus 2 dollars is 235, leaving 120 on 115; 10 dollars
			// alone is 175, leaving 60; with the mistyped "4o" only the 2 dollars (35) count, so
			// 80 is shown, while getEfectivo still returns "4o".
			for (String[] pago : new String[][] {{"200", "2"}, {"", "10"}, {"4o", "2"}}) {
				ConfirmationDialog cd = new ConfirmationDialog(owner, "Pago en Efectivo", 8, conDolares, null);
				cd.inicializa();
				cd.setTotal("115.0");
				cd.tfEfectivo.setText(pago[0]);
				((TextField) campo(cd, "tfEfectivoD")).setText(pago[1]);
				r += (r.isEmpty() ? "" : "|") + cd.getCambio();
				boton(cd, "Aceptar").fire();
				r += "|" + cd.getEfectivo();
			}
			return r;
		}));
	}

	@Test
	void devolucionComoMerma() throws Exception {
		// con EXISTENCIAS/4 PDV.pidePasswordComanda ajusta existencias solo si getDevolucion() es "Merma"
		Cajero existencias = new Cajero() {
			// Only EXISTENCIAS/4 is on, which lets the return type be chosen; untouched, it stays
			// Devolucion.
			public boolean dameValor(String seccion, String opcion) { return seccion.equals("EXISTENCIAS") && opcion.equals("4"); }
		};
		assertEquals("Devolucion|Merma", fx(() -> {
			String r = "";
			for (boolean merma : new boolean[] {false, true}) {
				ConfirmationDialog cd = new ConfirmationDialog(owner, "a&&Password Gerente\nProductos Regresados", 2, existencias, null);
				if (merma) ((ComboBox) campo(cd, "tipoDevolucion")).getSelectionModel().select("Merma");
				r += (merma ? "|" : "") + cd.getDevolucion();
			}
			return r;
		}));
	}

	@Test
	void pagoTarjetaConTerminal() throws Exception {
		// PDV guarda la autorizacion como numero: una con letras no pasa la validacion
		assertFalse(Validacion.esAutorizacionTarjeta("A123"));
		assertEquals("110.0|12|MERCADO PAGO|2|5123", fx(() -> {
			ConfirmationDialog cd = nuevo("Pago con Tarjeta", 9);
			cd.inicializa();
			// A total of 100 plus 10 in cash gives 110.0 in tfSuma; setCambio stores the
			// authorization 5123 that getCambio returns.
			cd.setTotal("100");
			cd.tfEfectivo.setText("10");
			((ComboBox) campo(cd, "comboBox")).getSelectionModel().select(1);
			cd.setCambio("5123");
			boton(cd, "Aceptar").fire();
			return cd.tfSuma.getText() + "|" + cd.getTerminalClave() + "|" + cd.getTerminalNombre() + "|" + cd.getTarjeta() + "|" + cd.getCambio();
		}));
	}

	@Test
	void cambioDeMesa() throws Exception {
		assertEquals("3|8", fx(() -> {
			ConfirmationDialog cd = nuevo("2|Cambio de Mesas", 12);
			teclea(cd, "3");
			// Moves the keypad's target to the destination field, so "3" goes to the origin and
			// "8" to the destination.
			cd.setFocusTextCambioComanda(2);
			teclea(cd, "8");
			assertEquals("8", ((TextField) campo(cd, "tfMesaDestino")).getText());
			boton(cd, "Aceptar").fire();
			return cd.getMesaComanda();
		}));
		assertEquals("-1", fx(() -> { ConfirmationDialog cd = nuevo("2|Cambio de Mesas", 12); boton(cd, "Cancelar").fire(); return cd.getMesaComanda(); }));
		// The number before "|" in the message sets NoMesas, so "2" gives 2.0.
		assertTrue(fx(() -> nuevo("2|Cambio de Mesas", 12).NoMesas == 2.0));
	}

	@Test
	void cambioAMesaOcupadaCancelado() throws Exception {
		// Cancelar en el aviso "se juntara con la mesa origen" no junta las mesas
		Cajero ocupada = new Cajero() { public boolean mesas(Integer n) { return true; } };
		assertEquals("null|", fx(() -> {
			ConfirmationDialog cd = new ConfirmationDialog(owner, "9|Cambio de Mesas", 12, ocupada, null);
			((TextField) campo(cd, "DatoCapturado")).setText("3");
			((TextField) campo(cd, "tfMesaDestino")).setText("8");
			// The occupied-table warning blocks inside the Aceptar handler, so this press of
			// Cancelar is queued beforehand and runs from the nested event loop while the warning
			// waits; the window list is copied because firing may close a window.
			Platform.runLater(() -> {
				for (javafx.stage.Window w : new java.util.ArrayList<>(javafx.stage.Window.getWindows()))
					for (Node n : w.getScene().getRoot().lookupAll(".button"))
						if ("Cancelar".equals(((Button) n).getText())) ((Button) n).fire();
			});
			boton(cd, "Aceptar").fire();
			// After that Cancelar, no table move is returned and the destination field is cleared.
			return cd.getMesaComanda() + "|" + ((TextField) campo(cd, "tfMesaDestino")).getText();
		}));
	}

	@Test
	void juntarSubmesaDaMensaje() throws Exception {
		assertEquals("La mesa no existe", fx(() -> {
			ConfirmationDialog cd = nuevo("10|Juntar Mesas", 4);
			// With mesas() answering false, the sub-table 5.2 is reported as not existing.
			cd.mesaJuntarMesaT.setText("5.2");
			boton(cd, "Agregar").fire();
			return ((Label) campo(cd, "lMensajes")).getText();
		}));
	}

	@Test
	void descuentoVacioEsCero() throws Exception {
		assertEquals(0.0, fx(() -> {
			ConfirmationDialog cd = nuevo("10", 13);
			// Limpiar empties the field, and accepting an empty discount gives 0.0 instead of
			// failing.
			boton(cd, "Limpiar").fire();
			boton(cd, "Aceptar").fire();
			return cd.descporcentaje;
		}));
	}

	@Test
	void comentariosDelPlatillo() throws Exception {
		assertEquals("{SIN HIELO=AMBAS, TIBIO=AMBAS}", fx(() -> {
			ConfirmationDialog cd = nuevo("Comentarios", 5);
			// The map starts empty; the pressed comment and the typed observation are each stored
			// with AMBAS, and the TreeMap sorts them so the string is stable.
			cd.setComentarios(new Hashtable());
			boton(cd, "SIN HIELO").fire();
			((TextField) campo(cd, "Observaciones")).setText("TIBIO");
			boton(cd, "Aceptar").fire();
			return new java.util.TreeMap(cd.getComentarios()).toString();
		}));
	}

	@Test
	void tiempoSinCancelar() throws Exception {
		assertEquals(2, (int) fx(() -> {
			ConfirmationDialog cd = nuevo("Tiempos ", 17);
			// PDV usa el tiempo elegido sin revisar: el dialogo no ofrece Cancelar
			assertThrows(AssertionError.class, () -> boton(cd, "Cancelar"));
			boton(cd, "2do Tiempo").fire();
			return cd.getTiempo();
		}));
	}

	@Test
	void cuentaDomicilioConCambio() throws Exception {
		// PDV manda la cuenta solo con montoDomicilio > 0 y guarda tipoPagoDomicilio en la nota
		cajero.nota = new Hashtable();
		// Paying 100 in cash on this 150 gives an amount of 0.0; Tarjeta then pays the full 150
		// with no change and payment type 2, and a cancelled dialog gives 0.0.
		cajero.nota.put("total", "150.0");
		try {
			assertEquals("0.0|150.0|0.0|2|0.0", fx(() -> {
				ConfirmationDialog cd = nuevo("Cuenta a Domicilio", 16);
				TextField paga = (TextField) campo(cd, "tfEfectivoDomicilio");
				paga.setText("100");
				boton(cd, "Aceptar").fire();
				String r = cd.montoDomicilio + "|";
				// con tarjeta paga el total
				boton(cd, "Tarjeta").fire();
				boton(cd, "Aceptar").fire();
				ConfirmationDialog otra = nuevo("Cuenta a Domicilio", 16);
				boton(otra, "Cancelar").fire();
				return r + cd.montoDomicilio + "|" + cd.getCambioDomcilio() + "|" + cd.tipoPagoDomicilio + "|" + otra.montoDomicilio;
			}));
		} finally {
			// The note is cleared so other tests see no note on the shared cashier.
			cajero.nota = null;
		}
	}

	@Test
	void redireccionDeBarrasGuardadaSeMuestraAlReabrir() throws Exception {
		// The redirection file is written before the tipo 24 dialog opens, so the text area must
		// show it.
		Formato.guardaDatosBarras("1=2\n");
		try {
			assertEquals("1=2\n", fx(() -> ((javafx.scene.control.TextArea) campo(nuevo("Barras\n", 24), "textAreaArchivoBarras")).getText()));
		} finally {
			// The file is emptied and then deleted from under sysroot so that later runs start
			// without it.
			Formato.guardaDatosBarras("");
			new java.io.File(Formato.sysroot + "/talvatec/include/config/barras.cfg").delete();
		}
	}
}
