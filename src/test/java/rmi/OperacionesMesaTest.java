/*
 * Exercises table operations through the same cajeroVirtual calls the screen makes, against a
 * server started once for the class. The results are read back from the notes by number. abreMesa
 * is the shared setup: it selects a table, captures products, sends the comanda and resets the
 * capture, then returns the note now on that table. Totals follow the prices PDV assigns: 201 at
 * 85, 202 at 95. Each test uses its own table numbers so the shared cajero's notes do not collide.
 */
package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import general.DescuentoProductosCompleto;
import jaldaRix.Roles;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pdv.PDV;
import pdv.TablaNotas;
import servidor.ServidorRmi;

/** Table operations, discount, cancel and reopen, through the cajeroVirtual calls the screen makes. */
class OperacionesMesaTest {

	static ServidorRmi servidor;
	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.inicia(true);
		cajero = ServidorDePrueba.cajeroConPDV(); // PDV prices the products
	}

	/** Opens the table with the products (clave, cantidad, ...) and sends the comanda; returns the note's number. */
	static int abreMesa(int mesa, Object... productos) {
		// Products arrive as clave, cantidad pairs, read two at a time. An odd count would index
		// past the array.
		cajero.capturoMesa(mesa);
		cajero.colocaPersonas(2);
		for (int i = 0; i < productos.length; i += 2)
			cajero.capturoClaveProducto(((Number) productos[i + 1]).doubleValue(), (String) productos[i], "");
		cajero.mandaComanda();
		// The capture is reset before reading the table, so the next abreMesa or capturoMesa
		// starts clean.
		cajero.inicializa();
		return cajero.mesasGet(mesa);
	}

	static Hashtable nota(int numero) {
		return cajero.notasGet(numero);
	}

	@Test
	void cambiaMesaYParaLlevarYRegreso() {
		int n = abreMesa(11, "201", 2);
		cajero.cambiaMesaDesocupada(11, 12); // PDV.aceptoCambioMesa to a free table
		assertEquals(n, cajero.mesasGet(12));
		// A table with no note reads false, so table 11 is free after the move.
		assertEquals(false, cajero.mesas(11));
		cajero.cambiaMesaParaLlevar(12); // PDV.aceptoCambioParaLlevar
		assertEquals(2, nota(n).get("tipoVenta"));
		assertEquals(false, cajero.mesas(12));
		cajero.cambiaMesaDesocupadaTraspaso(13, n); // PDV.aceptoCambioMesaTraspaso to a free table
		assertEquals(n, cajero.mesasGet(13));
		// The traspaso takes the note number instead of a source table. The total is unchanged: 2
		// × 85 = 170.
		assertEquals(170.0, (Double) nota(n).get("total"), 0.001);
	}

	@Test
	void juntaMesasEnUnaNota() {
		int a = abreMesa(21, "201", 1), b = abreMesa(22, "202", 1);
		Hashtable mesasJuntar = new Hashtable();
		// The keys are the tables to join. Either note may survive, so the check below picks the
		// other one by comparison.
		mesasJuntar.put(21, 0);
		mesasJuntar.put(22, 0);
		cajero.juntarMesas(mesasJuntar); // ConfirmationDialog.aceptoJuntarMesas (tipo 4)
		int unida = cajero.mesasGet(21);
		assertEquals(unida, cajero.mesasGet(22)); // both tables open the merged note
		// 85 from 201 plus 95 from 202 gives 180 on the merged note.
		assertEquals(180.0, (Double) nota(unida).get("total"), 0.001);
		assertEquals(false, cajero.existeNota(unida == a ? b : a));
		cajero.inicializa();
	}

	@Test
	void cambiaComandaNombrePersonasYUbicacion() {
		int a = abreMesa(31, "201", 1), b = abreMesa(32, "202", 1);
		// The note's comandas are a collection of numbers, and a has exactly one after a single
		// send.
		int comanda = (Integer) ((java.util.Collection) nota(a).get("comandas")).iterator().next();
		cajero.cambiaComanda(comanda, 32); // PDV.aceptoCambioComanda (tipo 7)
		assertEquals(180.0, (Double) nota(b).get("total"), 0.001);
		// Moving the only comanda leaves note a at 0 and b at 95 + 85 = 180.
		assertEquals(0.0, (Double) nota(a).get("total"), 0.001);
		cajero.setNombreMesaComandera(b, "TERRAZA"); // tipo 15
		cajero.actualizanotadesdeComandera(b, 5, 3); // tipo 14 via pidePassword tipo 4
		assertEquals("TERRAZA", nota(b).get("nombremesa"));
		assertEquals(5, nota(b).get("personas"));
		assertEquals(3, nota(b).get("mesero"));
		cajero.reUbicaMesa(33, 40, 60, "1", "1"); // tipo 26
		// Only the X position (40) is checked after the relocation.
		assertEquals(40.0, (Double) cajero.getMesasPosicionX().get(33), 0.001);
	}

	@Test
	void descuentoCancelacionYReapertura() {
		int n = abreMesa(41, "201", 2);
		cajero.capturoMesa(41);
		cajero.colocaDescuento(10, "CLIENTE"); // PDV.despliegaPidePasswordDescuento
		cajero.mandaComanda();
		// Ten percent of 170 is 17, leaving 153.
		assertEquals(153.0, 170.0 - (Double) nota(n).get("descuentoEfectivo"), 0.001);
		assertFalse(Roles.validarRoles("ventas.descuentos", cajero.usuario.generaClave("9999"))); // tipo 10 refuses it
		// A non-empty reply means the cancellation was refused, and the note stays at estado 0.
		assertNotEquals("", cajero.cancelarNota("CLIENTE SE FUE", "9999")); // wrong password
		assertEquals(0, nota(n).get("estado"));
		// An empty reply means success, and the note turns to estado -1 with the reason stored.
		assertEquals("", cajero.cancelarNota("CLIENTE SE FUE", "1234")); // PDV.capturoPasswordCancelacion tipo 2
		assertEquals(-1, nota(n).get("estado"));
		assertEquals("CLIENTE SE FUE", nota(n).get("motivoCancelacion"));
		cajero.inicializa();
	}

	@Test
	void separaCuentasEnSubmesas() {
		int n = abreMesa(71, "201", 2, "202", 1);
		cajero.capturoMesa(71);
		// SeparacionCuentas.guardaCambiosSeparacionCuentas: the note is cancelled, each account reopens as a sub-table
		cajero.cancelarNota("SISTEMA: SEPARACION DE CUENTAS", "");
		// Each row gives a sub-table, a product and a quantity. Each sub-table is linked to 71
		// through guardaSubMesa before it gets its own note.
		Object[][] cuentas = {{71001, "201", 2}, {71002, "202", 1}};
		for (Object[] c : cuentas) {
			cajero.guardaSubMesa("71", "" + c[0]);
			cajero.capturoMesa((Integer) c[0]);
			cajero.colocaPersonas(1);
			cajero.capturoClaveProducto(((Integer) c[2]).doubleValue(), (String) c[1], "");
			cajero.mandaComanda();
			cajero.inicializa();
		}
		assertEquals(-1, nota(n).get("estado"));
		assertEquals(170.0, (Double) nota(cajero.mesasGet(71001)).get("total"), 0.001);
		assertEquals(95.0, (Double) nota(cajero.mesasGet(71002)).get("total"), 0.001);
		// The child map is keyed by a Double, so 71002.0 rather than 71002 finds the parent 71.
		assertEquals(71, cajero.getMesasHijo().get(71002.0));
	}

	@Test
	void descuentoPorProducto() {
		int n = abreMesa(72, "201", 1, "202", 1, "101", 1);
		int comanda = (Integer) ((java.util.Collection) nota(n).get("comandas")).iterator().next();
		cajero.capturoMesa(72);
		// DescuentoProductosCompleto.guardaCambiosDescuentoProductos: 10% on the tacos and the enchiladas (rows 1 and 2
		// of the comanda), 18 of 205 as the note's percentage
		java.util.Vector filas = new java.util.Vector();
		for (int orden = 1; orden <= 2; orden++) {
			Hashtable complemento = cajero.comandasGet(comanda).obtieneComplementoContenidoComanda("", 1.0, 1.0, (double) comanda, (double) orden);
			Hashtable contenido = (Hashtable) complemento.get("contenido");
			contenido.put("CANTIDAD", 1.0);
			contenido.put("PRECIO", orden == 1 ? 85.0 : 95.0);
			contenido.put("DESCUENTO", 10.0);
			filas.add(complemento);
		}
		cajero.DescuentoProductoActual = filas;
		// Ten percent on 85 + 95 is 18. As a percentage of the 205 note that is 18 × 100 / 205,
		// about 8.78%, so the note's discount comes to 18.
		cajero.colocaDescuento(18.0 * 100 / 205, "CLIENTE"); // PDV.despliegaPidePasswordDescuento(true)
		cajero.mandaComanda();
		cajero.inicializa();
		cajero.capturoMesa(72);
		cajero.capturoClaveProducto(-1, "101", ""); // the soda is returned
		cajero.colocaMotivoCancelacion("NO LO PIDIO");
		cajero.mandaComanda();
		// The discount amount stays at 18 after the soda's return.
		assertEquals(18.0, (Double) nota(n).get("descuentoEfectivo"), 0.001);
		cajero.inicializa();
	}

	@Test
	void descuentoPorProductoConPaqueteYProductoCancelados() throws Exception {
		int n = abreMesa(74, "201", 1, "101", 1);
		cajero.capturoMesa(74);
		// The marks differ: the pieces go with * before the package 501 with #, as a package is
		// captured.
		cajero.capturoClaveProducto(1.0, "5101", "*"); // PDV.envioPiezasPaquete: the pieces, then the package
		cajero.capturoClaveProducto(1.0, "5201", "*");
		cajero.capturoClaveProducto(1.0, "501", "#");
		cajero.mandaComanda();
		cajero.inicializa();
		cajero.capturoMesa(74);
		Collection<Integer> comandas = (Collection<Integer>) nota(n).get("comandas");
		// The two sends leave two comandas, the lowest number being the first.
		int primera = Collections.min(comandas), segunda = Collections.max(comandas);
		// PDV.despliegaNota's rows, newest first: the soda returned, the package cancelled (its pieces under it), the package,
		// then the first comanda
		PDV pdv = cajero.getPDV();
		pdv.datos = FXCollections.observableArrayList();
		// The rows list, newest first, a returned soda, a cancelled package with its pieces, the
		// package, then the first comanda's soda and tacos. Only 201 has no return against it.
		for (Object[] f : new Object[][] {{"101", "-1.0", segunda}, {"501", "-1.0", segunda}, {"5201", "-1.0", segunda}, {"5101", "-1.0", segunda},
				{"501", "1.0", segunda}, {"5201", "1.0", segunda}, {"5101", "1.0", segunda}, {"101", "1.0", primera}, {"201", "1.0", primera}})
			pdv.datos.add(new TablaNotas((String) f[1], (String) f[0], "10.0", "10.0", "" + f[2], null, "", "", "", "", "", (String) f[0], ""));
		List<String> quedan = new ArrayList<>();
		CompletableFuture<Void> listo = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				Stage owner = new Stage();
				owner.setScene(new Scene(new Pane(), 200, 200));
				owner.show();
				// Queued before the dialog is built, this runs while its constructor blocks and
				// hides every window but owner, which lets the constructor return.
				Platform.runLater(() -> new ArrayList<>(Window.getWindows()).forEach(w -> { if (w != owner) w.hide(); }));
				// PDV.PreguntaTipoDescuento: the dialog's left table lists what can still take a discount
				DescuentoProductosCompleto dialogo = new DescuentoProductosCompleto(owner, cajero, cajero.nota, 10.0, pdv);
				// datos is private, so it is read by reflection to see the rows the dialog offers
				// for a discount.
				Field datos = DescuentoProductosCompleto.class.getDeclaredField("datos");
				datos.setAccessible(true);
				for (Object fila : (List) datos.get(dialogo))
					quedan.add(((DescuentoProductosCompleto.TablaDescuentoPorProducto) fila).getClaveproducto());
				owner.close();
				listo.complete(null);
			} catch (Throwable t) {
				listo.completeExceptionally(t);
			}
		});
		listo.get(30, TimeUnit.SECONDS);
		assertEquals(List.of("201"), quedan);
		cajero.inicializa();
	}

	@Test
	void devolucionConMotivo() {
		int n = abreMesa(73, "201", 2);
		cajero.capturoMesa(73);
		cajero.capturoClaveProducto(-1, "201", ""); // "minus" on a sent line
		// A minus one on a sent line makes the comanda hold negatives, which is what asks for a
		// reason before sending.
		assertEquals(true, cajero.comandaContieneNegativos());
		assertFalse(Roles.validarRoles("ventas.devolucion", cajero.usuario.generaClave("9999"))); // PDV.pidePasswordComanda
		cajero.colocaMotivoCancelacion("PLATO FRIO");
		cajero.mandaComanda();
		// The return takes one of the two 85 tacos off 170, leaving 85.
		assertEquals(85.0, (Double) nota(n).get("total"), 0.001);
		// The return goes out as a new comanda, the highest number on the note.
		int ultima = (Integer) java.util.Collections.max((java.util.Collection<Integer>) nota(n).get("comandas"));
		assertEquals("PLATO FRIO", cajero.comandasGet(ultima).motivoCancelacion); // the return's comanda keeps the reason
		cajero.inicializa();
	}

	@Test
	void reabreNotaPagada() {
		int n = abreMesa(51, "202", 1);
		cajero.capturoMesa(51);
		cajero.pagaCuentaEfectivo(95, 0, 0);
		// Paying the full 95 in cash turns the note to estado 1.
		assertEquals(1, nota(n).get("estado"));
		cajero.capturoMesa(51);
		cajero.colocaNotaNumero(n);
		assertEquals(true, cajero.ReabrirNota()); // PDV "reabrir" label
		assertEquals(0, nota(n).get("estado"));
		// After reopening, estado is back to 0 and the 95 is owed again.
		assertEquals(95.0, (Double) nota(n).get("adeudo"), 0.001);
		cajero.inicializa();
	}
}
