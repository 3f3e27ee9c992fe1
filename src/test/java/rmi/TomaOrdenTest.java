package rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import general.Formato;
import general.Validacion;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import javafx.collections.FXCollections;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pdv.PDV;
import pdv.TablaNotas;
import selteLio.Catalogo;
import servidor.ServidorRmi;

/** Taking an order: the cajeroVirtual calls the sale screen makes, and what the server keeps. */
class TomaOrdenTest {

	static ServidorRmi servidor;
	static cajeroVirtual cajero;

	@BeforeAll
	static void conecta() throws Exception {
		servidor = ServidorDePrueba.inicia(true);
		cajero = ServidorDePrueba.cajeroConPDV(); // agregaProductoNota prices through PDV.getClaveAplicacion
	}

	/** PDV.capturaProducto for a plain product: the line, then its comment (S/C when none). */
	static void producto(double cantidad, String clave, String comentario) {
		cajero.capturoClaveProducto(cantidad, clave, "", -1);
		cajero.colocaComentarioComanda("AMBAS", comentario, clave, Formato.darformatoFecha_Hora());
	}

	@Test
	void mesaConPaqueteComentarioYPersona() throws Exception {
		cajero.capturoMesa(3); // PDV.capturoNumeroMesa, new table dialog (tipo 0)
		cajero.colocaPersonas(3);
		cajero.colocaNombreMesa("FAMILIA");
		cajero.colocaMesero(1);
		producto(1, "201", "SIN CEBOLLA");
		cajero.asignandoaPersona(2); // ConfirmationDialog tipo 35
		producto(2, "202", "S/C");
		// PDV.envioPiezasPaquete: the pieces with "*", then the package with "#"
		cajero.capturoClaveProducto(1.0, "5101", "*");
		cajero.capturoClaveProducto(1.0, "5201", "*");
		cajero.capturoClaveProducto(1.0, "501", "#");
		cajero.colocaComentarioComanda("AMBAS", "S/C", "501", Formato.darformatoFecha_Hora());
		int numeroComanda = cajero.comanda.numero;
		cajero.mandaComanda();
		cajero.inicializa();

		int n = servidor.mesasGet(3);
		Hashtable co = servidor.comandasGet(numeroComanda);
		assertEquals(n, co.get("nota"));
		assertEquals(new Vector(java.util.List.of("201", "202", "5101", "5201", "501")), co.get("clavesProductos"));
		Hashtable cantidades = (Hashtable) co.get("cantidades");
		assertEquals(2.0, ((Hashtable) cantidades.get("2")).get("202")); // COCINA
		assertEquals(1.0, ((Hashtable) cantidades.get("1")).get("5101")); // BAR
		assertEquals("[SIN CEBOLLA]", ((Hashtable) ((Vector) co.get("vcomentarioDescripcion")).get(0)).get("AMBAS").toString());
		assertEquals(2, ((Vector) co.get("personasxcomanda")).get(1));

		Hashtable nota = servidor.notasGet(n);
		assertEquals(85.0 + 190.0 + 120.0, (Double) nota.get("total"), 0.001); // pieces sold inside the package cost 0
		assertEquals(3, nota.get("personas"));
		assertEquals("FAMILIA", nota.get("nombremesa"));
		assertTrue(((java.util.Set) nota.get("comandas")).contains(numeroComanda));

		cajero.capturoMesa(3); // reopening the table shows the rows sent
		assertEquals(n, cajero.nota.get("numero"));
		assertEquals(2.0, ((Hashtable) cajero.nota.get("cantidades")).get("202"));
		assertEquals(395.0, cajero.nota.get("total"));
		cajero.inicializa();
	}

	@Test
	void paraLlevarConNombre() throws Exception {
		cajero.capturoParaLlevar(); // PDV.estableceParaLlevar, name dialog tipo 20
		cajero.colocaNombreMesa("JUAN");
		producto(2, "101", "S/C");
		int numeroComanda = cajero.comanda.numero;
		cajero.mandaComanda();
		int n = cajero.numeroNotaL;
		cajero.inicializa();

		assertEquals(n, servidor.comandasGet(numeroComanda).get("nota"));
		Hashtable nota = servidor.notasGet(n);
		assertEquals(2, nota.get("tipoVenta"));
		assertEquals("JUAN", nota.get("nombremesa"));
		assertEquals(50.0, (Double) nota.get("total"), 0.001);
		cajero.capturoNumeroNota(n); // reload by note number
		assertEquals(2.0, ((Hashtable) cajero.nota.get("cantidades")).get("101"));
		cajero.inicializa();
	}

	@Test
	void subPaqueteAnidadoConSuLimite() {
		// PDV.cappturaProducto opens pdv.SubPaquete for a piece with a related package; its save
		// button checks the group limits on the pieces it keeps as claves, one per unit
		assertEquals("502", cajero.catalogo.subpaquetesRelacion.get("5201"));
		Vector ilimitados = cajero.catalogo.obtenerPaquetesIlimitados();
		assertTrue(cajero.catalogo.validaTiemposNoIlimitados("502", new Vector(java.util.List.of("5302")), ilimitados, 1));
		assertFalse(cajero.catalogo.validaTiemposNoIlimitados("502", new Vector(), ilimitados, 1));
	}

	@Test
	void menosYTamanoQuitanConCantidadNegativa() throws Exception {
		// PDV's minus and size buttons capture the row's clave again with -1 (PDV.eliminaProducto)
		assertTrue(Validacion.esCantidadProdcuto("-1"));
		assertFalse(Validacion.esCantidadProdcuto("0"));
		assertEquals("1031", cajero.getProductosRelacion().get("1031")); // CAFE 103 -> chico
		cajero.capturoParaLlevar();
		cajero.colocaNombreMesa("ANA");
		producto(2, "103", "S/C");
		cajero.capturoClaveProducto(-1.0, "103", "-1");
		producto(1, "1031", "S/C");
		assertEquals(1.0, ((Hashtable) cajero.nota.get("cantidades")).get("103"));
		cajero.mandaComanda();
		int n = cajero.numeroNotaL;
		cajero.inicializa();
		assertEquals(30.0 + 22.0, (Double) servidor.notasGet(n).get("total"), 0.001);
	}

	@Test
	void ventaDePlataformaGuardaSuAplicacion() throws Exception {
		cajero.capturoDelivery(); // PDV.estableceDelivery, after the "Aplicaciones" window
		cajero.colocaNombreMesa("UBER LUIS");
		producto(1, "101", "S/C");
		Hashtable app = (Hashtable) cajero.obtenerAplicaciones().get(0);
		cajero.nota.put("appactual", app); // PDV's send button for tipoVenta 7
		cajero.mandaComanda();
		int n = cajero.numeroNotaL;
		cajero.inicializa();
		Hashtable nota = servidor.notasGet(n);
		assertEquals(7, nota.get("tipoVenta"));
		assertEquals("PLATAFORMA DE ENTREGA", ((Hashtable) nota.get("notasAplicacion")).get("descripcion")); // PDV's table list
	}

	@Test
	void resumenDeNotaSinPiezasDePaquete() throws Exception {
		// PDV.despliegaNota's rows of a note with TACOS AL PASTOR and the package, its pieces at 0; then the "Resumen" table
		PDV pdv = cajero.getPDV();
		pdv.datos = FXCollections.observableArrayList();
		pdv.datosResumen = FXCollections.observableArrayList();
		for (String[] f : new String[][] {{"201", "TACOS AL PASTOR", "85.0"}, {"501", "PAQUETE COMIDA", "120.0"}, {"5101", "REFRESCO", "0.0"},
				{"5201", "TACOS AL PASTOR", "0.0"}})
			pdv.datos.add(new TablaNotas("1.0", f[1], f[2], f[2], "1", null, "", "", "", "", "", f[0], ""));
		Method resumen = PDV.class.getDeclaredMethod("despliegaNotaResumen");
		resumen.setAccessible(true);
		resumen.invoke(pdv);
		TreeSet claves = new TreeSet();
		for (TablaNotas t : pdv.datosResumen)
			claves.add(t.getClave());
		assertEquals("[201|85.0, 501|120.0]", claves.toString());
	}

	@Test
	void piezaDePaqueteSolaNoSeVende() {
		// PDV.capturaProducto answers "Dato no valido" for a piece sold only inside packages
		assertTrue(cajero.esProductoPaquete("5201"));
		assertFalse(cajero.esProductoPaquete("201"));
		assertFalse(cajero.esProductoPaquete("501"));
		assertEquals(java.util.Map.of("201", "TACOS AL PASTOR"), cajero.productosBusqueda("TACOS")); // the search shows only the dish
	}

	@Test
	void sinListaDelClienteSeCobraLaListaGeneral() throws Exception {
		// price lists: the general list 1 sells TACOS AL PASTOR at 70 all day at the table (sale type 1); client 9 has list 2
		Hashtable h = new Hashtable(servidor.getCatalogoCompleto());
		h.put("existeListaPrecio", true);
		h.put("existeListaPrecioCliente", true);
		h.put("hListaPrecioCliente", new Hashtable(Map.of("9", "2")));
		h.put("listaPrecioProducto", new Hashtable(Map.of("201|1|1", 70.0)));
		h.put("listaPrecioHorarioVenta", new Hashtable(Map.of("1|" + Formato.obtenerDiaSemana() + "|00:00", "23:59:59")));
		// cajeroVirtual.agregaProductoNota for a table of 2 with no client
		assertEquals(70.0, new Catalogo(h, cajero).consultaPrecio("201", 1, 0, 2, 0));
	}

	@Test
	void botonConIconoAnchoNoSeTraba() throws Exception {
		// PDV's product button in icon mode: a 160-pixel picture leaves 10 of the 170-pixel icon for the name
		Method letra = PDV.class.getDeclaredMethod("PorcentajeLetra", Integer.class, Integer.class, String.class);
		letra.setAccessible(true);
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals(1.0, letra.invoke(cajero.getPDV(), 10, 14, "PASTOR")));
	}
}
