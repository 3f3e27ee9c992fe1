/*
 * STAND-IN for the back-end server (the cash-box program with its database, printers and tax
 * stamping), which is not part of this code base. It starts an RMI registry, binds "servidorRmi"
 * and implements rmi.interfaceRmi from real state: the catalogue, users, settings, bars and floor
 * plan seeded from stubs/servidor/datos.json; notes, comandas, locks and payments kept in memory;
 * the client's own SQL run on an embedded H2 database (see BaseDatos). Printing is kept as text
 * (the "impresiones" list) instead of reaching a printer.
 *
 * Start: java -cp <classes + gson + h2> servidor.ServidorRmi [port, default 1099] [data file,
 * default stubs/servidor/datos.json]; ip.cfg line 1 then reads "127.0.0.1:<port>" (or just the
 * host for port 1099).
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ServidorRmi extends ServidorBase {

	static final int CANCELADO = -1, ABIERTO = 0, PAGADO = 1, NUEVO = 4, FACTURADO = 5;

	/** Section names the client uses with dameValor/dameCadena -> field names of TalleNix. */
	static final String[][] SECCIONES = {
		{"IMPRESIÓN", "configImpresion"}, {"EXISTENCIAS", "configExistencias"}, {"VENTAS", "configVentas"},
		{"CIERRE", "configCierre"}, {"SEGURIDAD", "configSeguridad"}, {"RECURSOS HUMANOS", "configRecursosHumanos"},
		{"FACTURACION ELECTRONICA", "configFacturacionE"}, {"REPECO", "configRepeco"},
		{"PORCENTAJE FISCAL", "configPorcentajeF"}, {"LECTOR DE HUELLA", "configLector"},
		{"INTERFACES", "configInterfaces"}, {"IMPRESIÓN TICKET", "configImpresionT"},
		{"CONFIGURACION", "configConfigura"}, {"COMPRAS", "configCompras"},
		{"CONFIDENCIAL", "configConfidencial"}, {"COMANDO EXTERNO", "configComandoExterno"}};

	Hashtable catalogo, usuarios, talleNix, barras;
	Hashtable<String, Integer> barraProducto = new Hashtable<>();
	Hashtable<Integer, Hashtable> notas = new Hashtable<>();
	Hashtable<Integer, Hashtable> comandas = new Hashtable<>();
	Hashtable<Integer, Integer> mesasNota = new Hashtable<>();
	Hashtable<Integer, String> ocupaNota = new Hashtable<>();
	Hashtable<Integer, String> ocupaMesa = new Hashtable<>();
	Hashtable<Double, Integer> mesasHijo = new Hashtable<>();
	Hashtable<Integer, Hashtable> bauchers = new Hashtable<>();
	public Vector<String> impresiones = new Vector<>();
	int siguienteNota = 1, siguienteComanda = 1, siguienteBaucher = 1;
	double totalEfectivo = 0;
	String archivoDatos;

	/** The lock (setting "sistemaBloqueadoPorFaltaIternet") is read again from the data file, so it can be set and lifted while the server runs. */
	public boolean sistemaBloqueadoPorFaltaIternet() throws RemoteException {
		try (Reader r = new InputStreamReader(new FileInputStream(archivoDatos), StandardCharsets.UTF_8)) {
			JsonElement e = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("ajustes").get("sistemaBloqueadoPorFaltaIternet");
			return e != null && e.getAsBoolean();
		} catch (Exception e) {
			return ajusteBooleano("sistemaBloqueadoPorFaltaIternet");
		}
	}

	public ServidorRmi(String archivoDatos, String nombreBase) throws Exception {
		super();
		this.archivoDatos = archivoDatos;
		try (Reader r = new InputStreamReader(new FileInputStream(archivoDatos), StandardCharsets.UTF_8)) {
			datos = JsonParser.parseReader(r).getAsJsonObject();
		}
		claveSucursal = datos.get("claveSucursal").getAsInt();
		claveControl = datos.get("claveControl").getAsInt();
		for (Map.Entry<String, JsonElement> e : datos.getAsJsonObject("ajustes").entrySet())
			ajustes.put(e.getKey(), aJava(e.getValue()));
		db = new BaseDatos(nombreBase);
		cargaTablas();
		catalogo = armaCatalogo();
		usuarios = armaUsuarios();
		talleNix = armaTalleNix();
		barras = armaBarras();
		// "archivos": {nombre, ubicacion, comando, version, copia: the server's own copy, relative to the data file}
		for (Object o : desdeDatos("archivos")) {
			Hashtable a = (Hashtable) o;
			a.put("datos", java.nio.file.Files.readAllBytes(java.nio.file.Path.of(archivoDatos).resolveSibling("" + a.remove("copia"))));
			archivos.put(a.get("ubicacion") + "/" + a.remove("nombre"), a);
		}
		for (Object o : desdeDatos("clientes")) {
			clientes.put(i(((Hashtable) o).get("numero")), (Hashtable) o);
			siguienteCliente = Math.max(siguienteCliente, i(((Hashtable) o).get("numero")) + 1);
		}
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		String archivo = args.length > 1 ? args[1] : "stubs/servidor/datos.json";
		inicia(puerto, archivo);
		System.out.println("servidorRmi listo en el puerto " + puerto);
		Thread.currentThread().join(); // serves until the process is stopped (exec:java would end it on return)
	}

	/** Creates the registry on the port and binds a server seeded from the data file. */
	public static ServidorRmi inicia(int puerto, String archivo) throws Exception {
		ServidorRmi servidor = new ServidorRmi(archivo, "servidor" + puerto);
		Registry registro = LocateRegistry.createRegistry(puerto);
		registro.rebind("servidorRmi", servidor);
		return servidor;
	}

	// ------------------------------------------------------------------ seed state

	private void cargaTablas() throws Exception {
		db.ejecuta("insert into cierre (clavesucursal, clavecontrol, fecha) values (?, ?, null)", claveSucursal, claveControl);
		for (JsonElement e : datos.getAsJsonArray("usuarios")) {
			JsonObject u = e.getAsJsonObject();
			db.ejecuta("insert into usuario (claveusuario, clavesucursal, nombre, password, tipousuario) values (?, ?, ?, ?, ?)",
					u.get("claveusuario").getAsInt(), claveSucursal, u.get("nombre").getAsString(), u.get("password").getAsString(),
					u.get("tipousuario").getAsString());
			// stored fingerprint template: DedoSimulado.rasgosDeArchivo of stubs/dispositivos/huellas/*.png
			if (u.has("huella"))
				db.ejecuta("update usuario set features = ? where claveusuario = ?",
						java.util.Base64.getDecoder().decode(u.get("huella").getAsString()), u.get("claveusuario").getAsInt());
		}
		for (JsonElement e : datos.getAsJsonArray("empleados")) {
			JsonObject u = e.getAsJsonObject();
			db.ejecuta("insert into empleado (claveempleado, clave, clavesucursal, nombres, apellidopaterno, apellidomaterno, password,"
					+ " clavepuesto, claveestado) values (?, ?, ?, ?, ?, ?, ?, ?, 1)",
					u.get("claveempleado").getAsInt(), u.get("claveusuario").getAsInt(), claveSucursal, u.get("nombres").getAsString(),
					u.get("apellidopaterno").getAsString(), u.get("apellidomaterno").getAsString(), u.get("password").getAsString(),
					u.get("clavepuesto").getAsInt());
			if (u.has("huella"))
				db.ejecuta("update empleado set huelladigital1 = ? where claveempleado = ?",
						java.util.Base64.getDecoder().decode(u.get("huella").getAsString()), u.get("claveempleado").getAsInt());
		}
		for (JsonElement e : datos.getAsJsonArray("configuracions")) {
			JsonObject c = e.getAsJsonObject();
			db.ejecuta("insert into configuracions (clavecentrodecostos, clavecconfiguracion, claveconfiguracions, valor) values (?, ?, ?, ?)",
					claveSucursal, c.get("clavecconfiguracion").getAsInt(), c.get("claveconfiguracions").getAsInt(), c.get("valor").getAsString());
		}
		for (JsonElement e : datos.getAsJsonArray("mesas")) {
			JsonObject m = e.getAsJsonObject();
			db.ejecuta("insert into mesasucursal (clavesucursal, clavemesa, seccion, posicionx, posiciony, tipomesa, estadomesa, nombremesa)"
					+ " values (?, ?, ?, ?, ?, ?, 0, ?)", claveSucursal, m.get("numero").getAsInt(), m.get("seccion").getAsInt(),
					m.get("x").getAsDouble(), m.get("y").getAsDouble(), m.get("tipo").getAsInt(), m.get("nombre").getAsString());
		}
		for (JsonElement e : datos.getAsJsonArray("paquetes")) {
			JsonObject p = e.getAsJsonObject();
			for (JsonElement g : p.getAsJsonArray("grupos"))
				for (JsonElement c : g.getAsJsonObject().getAsJsonArray("productos"))
					db.ejecuta("insert into productorelacion (clavesucursal, claverelacion, claveproducto, proporcion) values (?, ?, ?, 1)",
							claveSucursal, p.get("clave").getAsString(), c.getAsString());
		}
		if (datos.has("anticipos"))
			for (JsonElement e : datos.getAsJsonArray("anticipos")) {
				JsonObject a = e.getAsJsonObject();
				db.ejecuta("insert into anticipo (claveanticipo, clavesucursal, clavecontrol, estado, monto, saldo, cliente, observaciones)"
						+ " values (?, ?, ?, 1, ?, ?, ?, ?)", a.get("claveanticipo").getAsInt(), claveSucursal, claveControl, a.get("monto").getAsDouble(),
						a.get("saldo").getAsDouble(), a.get("cliente").getAsString(), a.get("observaciones").getAsString());
			}
	}

	private Hashtable armaCatalogo() {
		Hashtable c = new Hashtable();
		Hashtable descripciones = new Hashtable(), precios = new Hashtable(), decimales = new Hashtable(), orden = new Hashtable();
		Hashtable descClasif = new Hashtable(), clasificaciones = new Hashtable(), ordenClasif = new Hashtable();
		Hashtable descPaquete = new Hashtable(), paquetes = new Hashtable(), tiemposPaquetes = new Hashtable(), datosPaquetes = new Hashtable();
		Hashtable productosConImpuestos = new Hashtable(), impuestos = new Hashtable(), clasifProducto = new Hashtable();
		Vector ordenTouch = new Vector();
		for (JsonElement e : datos.getAsJsonArray("clasificaciones")) {
			JsonObject o = e.getAsJsonObject();
			String clave = o.get("clave").getAsString();
			descClasif.put(clave, o.get("descripcion").getAsString());
			clasificaciones.put(clave, new Hashtable());
			ordenClasif.put(clave, o.get("orden").getAsInt());
			ordenTouch.add(clave);
		}
		Vector claveImpuestos = new Vector();
		for (JsonElement e : datos.getAsJsonArray("impuestos")) {
			JsonObject o = e.getAsJsonObject();
			impuestos.put(o.get("clave").getAsString(), o.get("tasa").getAsDouble());
			claveImpuestos.add(o.get("clave").getAsString());
		}
		JsonArray todos = new JsonArray();
		todos.addAll(datos.getAsJsonArray("productos"));
		todos.addAll(datos.getAsJsonArray("paquetes"));
		for (JsonElement e : todos) {
			JsonObject o = e.getAsJsonObject();
			String clave = o.get("clave").getAsString(), desc = o.get("descripcion").getAsString(), clasif = o.get("clasificacion").getAsString();
			descripciones.put(clave, desc);
			precios.put(clave, o.get("precio").getAsDouble());
			decimales.put(clave, 0);
			orden.put(clave, o.get("orden").getAsInt());
			// "soloPaquete": a piece sold only inside packages, kept off the classification grid
			if (o.has("soloPaquete") && o.get("soloPaquete").getAsBoolean())
				descPaquete.put(clave, desc);
			else
				((Hashtable) clasificaciones.get(clasif)).put(clave, desc);
			clasifProducto.put(clave, clasif);
			// a product's own taxes ("impuestos": keys of the data file's taxes); without them, the file's first tax
			productosConImpuestos.put(clave, o.has("impuestos") ? aJava(o.get("impuestos")) : new Vector(claveImpuestos.subList(0, 1)));
			barraProducto.put(clave, o.get("barra").getAsInt());
		}
		for (JsonElement e : datos.getAsJsonArray("paquetes")) {
			JsonObject o = e.getAsJsonObject();
			String clave = o.get("clave").getAsString();
			Hashtable posicion = new Hashtable(), tiempos = new Hashtable(), datosTiempo = new Hashtable();
			Vector grupos = new Vector();
			JsonArray gs = o.getAsJsonArray("grupos");
			for (int i = 0; i < gs.size(); i++) {
				JsonObject g = gs.get(i).getAsJsonObject();
				Vector ren = new Vector();
				ren.add(g.get("id").getAsString());
				ren.add(g.get("maximo").getAsInt());
				ren.add(g.get("descripcion").getAsString());
				grupos.add(ren);
				tiempos.put("" + (i + 1), "" + g.get("maximo").getAsInt());
				Hashtable productos = new Hashtable();
				for (JsonElement p : g.getAsJsonArray("productos")) {
					String cp = p.getAsString();
					posicion.put(cp, i);
					Hashtable d = new Hashtable();
					d.put("descripcion", descripciones.get(cp));
					d.put("DescClasificacion", g.get("descripcion").getAsString());
					d.put("puntos", "0");
					d.put("cantidad", 1.0);
					productos.put(cp, d);
				}
				datosTiempo.put("" + (i + 1), productos);
			}
			Vector paquete = new Vector();
			paquete.add(posicion);
			paquete.add(grupos);
			paquetes.put(clave, paquete);
			tiemposPaquetes.put(clave, tiempos);
			datosPaquetes.put(clave, datosTiempo);
		}
		Hashtable catalogoTerminales = new Hashtable(), bancosTerminales = new Hashtable();
		Vector terminales = new Vector();
		for (JsonElement e : datos.getAsJsonArray("terminales")) {
			JsonObject o = e.getAsJsonObject();
			Hashtable t = new Hashtable();
			t.put("claveterminal", o.get("claveterminal").getAsInt());
			t.put("nombreterminal", o.get("descripcion").getAsString());
			terminales.add(t);
			catalogoTerminales.put("" + o.get("claveterminal").getAsInt(), o.get("descripcion").getAsString());
			bancosTerminales.put("" + o.get("claveterminal").getAsInt(), o.get("banco").getAsString());
		}
		Hashtable appsMoviles = new Hashtable();
		for (JsonElement e : datos.getAsJsonArray("aplicaciones")) {
			JsonObject o = e.getAsJsonObject();
			appsMoviles.put(o.get("descripcion").getAsString(), "" + o.get("clavetipoaplicacion").getAsInt());
		}
		Vector vEmpleados = new Vector();
		// ConfirmationDialog.setEmpleados (tipo 2's employee-discount table) reads "claveempleado" and "nombre"
		for (JsonElement e : datos.getAsJsonArray("empleados")) {
			JsonObject o = e.getAsJsonObject();
			Hashtable emp = new Hashtable();
			emp.put("claveempleado", "" + o.get("claveempleado").getAsInt());
			emp.put("nombre", o.get("nombres").getAsString() + " " + o.get("apellidopaterno").getAsString() + " " + o.get("apellidomaterno").getAsString());
			vEmpleados.add(emp);
		}

		// Catalogo.esProductoPaquete: products sold only as package pieces (refused alone), not the packages
		c.put("descripcionproductospaquete", descPaquete);
		c.put("descripcionesProductos", descripciones);
		c.put("descripcionesProductos2", descripciones.clone());
		c.put("descripcionesProductos3", descripciones.clone());
		c.put("descripcionesProductos33", descPaquete.clone());
		c.put("descripcionProductosComandera", descripciones.clone());
		// the search, as the grid, leaves out the pieces sold only inside packages (their names repeat the dishes')
		Hashtable busqueda = (Hashtable) descripciones.clone();
		busqueda.keySet().removeAll(descPaquete.keySet());
		c.put("productosBusqueda", busqueda);
		c.put("preciosProductos", precios);
		c.put("decimalesProductos", decimales);
		c.put("descripcionesClasificacion", descClasif);
		c.put("clasificaciones", clasificaciones);
		c.put("clasificacionesPrincipales", descClasif.clone());
		c.put("subClasificaciones", new Hashtable());
		c.put("ordenClasificaciones", ordenClasif);
		c.put("ordenProductos", orden);
		c.put("clasificacionesOrdenadasTouch", ordenTouch);
		c.put("paquetes", paquetes);
		c.put("tiemposPaquetes", tiemposPaquetes);
		c.put("datosPaquetes", datosPaquetes);
		c.put("productosEnInterfaz", descripciones.clone());
		c.put("productosconImpuestos", productosConImpuestos);
		c.put("Impuestos", impuestos);
		c.put("hClasificacionProducto", clasifProducto);
		c.put("terminales", terminales);
		c.put("catalogoTerminales", catalogoTerminales);
		c.put("bancosTerminales", bancosTerminales);
		c.put("appsMoviles", appsMoviles);
		c.put("vEmpleados", vEmpleados);
		for (String vacia : new String[] {"productosPlatillo", "productoRelacion", "subpaquetesRelacion", "paquetesSucursa",
				"puntajePaquetes", "productoRelacionPizzas", "productosOrdenadosPorVendidos", "visitasProductos", "unidades",
				"unidadesCanceladas", "productosCodigosClaves", "descripcionesMaterias", "productosConteo",
				"productosPorHoraH", "productoClaveProdServ", "productoClaveUnidad", "listaPrecioProducto",
				"listaPrecioHorarioVenta", "sustituirTexto", "hListaPrecioCliente", "hListaPrecioAplicacion", "hProductosLigados",
				"hProductosLigadosVenta", "semaforos", "tvc_configuracion", "tvc_productosClasificacion",
				"tvc_productosConSubClasificacion", "produccionesProducto", "catalogoTerminalesPlataformas", "hTotalesVenta",
				"plataformasTerminales"})
			c.put(vacia, new Hashtable());
		c.put("clientesOFDP", clientesOFDP.clone());
		c.put("terminalesPlataformas", new Vector());
		// "codigoBarras": the search field's barcode; "subpaquete": the nested package a package piece opens (pdv.SubPaquete);
		// "tamanios": small, medium, large claves, so productoRelacion maps each of them + size digit (1-3) to that size
		for (JsonElement e : todos) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("tamanios"))
				for (JsonElement m : o.getAsJsonArray("tamanios"))
					for (int i = 0; i < o.getAsJsonArray("tamanios").size(); i++)
						((Hashtable) c.get("productoRelacion")).put(m.getAsString() + (i + 1), o.getAsJsonArray("tamanios").get(i).getAsString());
			if (o.has("codigoBarras"))
				((Hashtable) c.get("productosCodigosClaves")).put(o.get("codigoBarras").getAsString(), o.get("clave").getAsString());
			if (o.has("subpaquete"))
				((Hashtable) c.get("subpaquetesRelacion")).put(o.get("clave").getAsString(), o.get("subpaquete").getAsString());
		}
		for (Object o : desdeDatos("materias"))
			((Hashtable) c.get("descripcionesMaterias")).put(((Hashtable) o).get("clave").toString(), ((Hashtable) o).get("descripcion"));
		c.put("vMultiEmpresa", new Vector());
		for (String falso : new String[] {"HabilitaBotonReApertura", "hayComentariosPorProducto", "descontarmonto",
				"desglosaIvaCierreMensual", "existeListaPrecio", "HabilitaNotasAVentaEspecial", "existeListaPrecioCliente",
				"imprimirTicketPromocional"})
			c.put(falso, Boolean.TRUE.equals(ajustes.get(falso))); // false unless the data file's "ajustes" turns it on
		c.put("tiempoDeSesion", Long.valueOf(((Number) ajustes.get("tiempoDeSesion")).longValue()));
		c.put("prods_Sugeridos", "");
		c.put("montoMinimoPromo", "0");
		c.put("hMotivoCancelacion", new LinkedHashMap<String, String>());
		c.put("hRegimenFiscalReceptor", new LinkedHashMap<String, String>());
		c.put("hMetasVentaMensual", new LinkedHashMap<String, Double>());
		c.put("lHMCatRuta", new LinkedHashMap<String, String>());
		return c;
	}

	private Hashtable armaUsuarios() {
		Hashtable claves = new Hashtable(), roles = new Hashtable(), nombres = new Hashtable(), nombreUsuario = new Hashtable();
		Hashtable nombresusuarios = new Hashtable(), tipoClave = new Hashtable(), rolesUsuario = new Hashtable(), rolesTabla = new Hashtable();
		for (JsonElement e : datos.getAsJsonArray("usuarios")) {
			JsonObject u = e.getAsJsonObject();
			String pass = u.get("password").getAsString(), clave = "" + u.get("claveusuario").getAsInt();
			claves.put(pass, clave);
			roles.put(pass, u.get("rol").getAsString());
			nombres.put(pass, u.get("nombre").getAsString());
			nombreUsuario.put(clave, u.get("nombre").getAsString());
			nombresusuarios.put(u.get("nombre").getAsString(), clave);
			tipoClave.put(clave, u.get("tipousuario").getAsString());
			Vector v = new Vector();
			for (JsonElement r : u.getAsJsonArray("roles"))
				v.add(r.getAsString());
			rolesUsuario.put(clave, v);
		}
		for (Map.Entry<String, JsonElement> e : datos.getAsJsonObject("roles").entrySet())
			rolesTabla.put(e.getKey(), e.getValue().getAsString());
		Hashtable r = new Hashtable();
		r.put("roles", rolesTabla);
		r.put("rolesUsuario", rolesUsuario);
		Hashtable h = new Hashtable();
		h.put("tipoClave", tipoClave);
		h.put("claves", claves);
		h.put("usuarios", roles);
		h.put("nombres", nombres);
		h.put("nombreUsuario", nombreUsuario);
		h.put("nombresusuarios", nombresusuarios);
		h.put("Roles", r);
		return h;
	}

	private Hashtable armaTalleNix() {
		Hashtable i = new Hashtable(), s = new Hashtable();
		JsonObject conf = datos.getAsJsonObject("configuracion");
		for (String[] sec : SECCIONES) {
			Hashtable seccionI = new Hashtable(), seccionS = new Hashtable();
			if (conf.has(sec[1]))
				for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject(sec[1]).entrySet()) {
					Hashtable valor = new Hashtable();
					valor.put("valor", e.getValue().getAsString());
					seccionI.put(e.getKey(), valor);
					seccionS.put(e.getKey(), valor.clone());
				}
			i.put(sec[1], seccionI);
			s.put(sec[1], seccionS);
		}
		Hashtable h = new Hashtable();
		h.put("configuracionI", i);
		h.put("configuracionS", s);
		return h;
	}

	private Hashtable armaBarras() {
		Hashtable nombreNumero = new Hashtable(), numeroNombre = new Hashtable(), numeroPuerto = new Hashtable(), numeroRol = new Hashtable();
		Hashtable grupoBarras = new Hashtable(), grupoNumero = new Hashtable(), numeroGrupo = new Hashtable();
		for (JsonElement e : datos.getAsJsonArray("barras")) {
			JsonObject b = e.getAsJsonObject();
			String n = "" + b.get("numero").getAsInt(), grupo = b.get("grupo").getAsString();
			nombreNumero.put(b.get("nombre").getAsString(), n);
			numeroNombre.put(n, b.get("nombre").getAsString());
			numeroPuerto.put(n, b.get("puerto").getAsString());
			Vector roles = new Vector();
			for (JsonElement r : b.getAsJsonArray("roles"))
				roles.add(r.getAsInt());
			numeroRol.put(n, roles);
			if (!grupoBarras.containsKey(grupo))
				grupoBarras.put(grupo, new Vector());
			((Vector) grupoBarras.get(grupo)).add(n);
			grupoNumero.put(grupo, "" + b.get("numeroGrupo").getAsInt());
			numeroGrupo.put(n, grupo);
		}
		Hashtable h = new Hashtable();
		h.put("nombre_numero", nombreNumero);
		h.put("numero_nombre", numeroNombre);
		h.put("numero_puerto", numeroPuerto);
		h.put("numero_rol", numeroRol);
		h.put("grupo_barras", grupoBarras);
		h.put("grupo_numero", grupoNumero);
		h.put("numero_grupo", numeroGrupo);
		return h;
	}

	// ------------------------------------------------------------------ start-up

	public Hashtable getCatalogoCompleto() throws RemoteException { return catalogo; }
	public Hashtable getUsuarioCompleto() throws RemoteException { return usuarios; }
	public Hashtable getTalleNixCompleto() throws RemoteException { return talleNix; }
	public Hashtable obtenerBarras() throws RemoteException { return barras; }

	public boolean checkVersion(String version) throws RemoteException {
		return datos.get("versionCliente").getAsString().equals(version);
	}

	public double ObtieneClaveSucursal() throws RemoteException { return claveSucursal; }
	public Double getClaveControl() throws RemoteException { return (double) claveControl; }
	public String nombreEmpresaCorto() throws RemoteException { return datos.get("nombreEmpresaCorto").getAsString(); }

	public String dameCadena(String seccion, String clave) throws RemoteException {
		for (String[] sec : SECCIONES)
			if (sec[0].equals(seccion)) {
				Hashtable valor = (Hashtable) ((Hashtable) ((Hashtable) talleNix.get("configuracionS")).get(sec[1])).get(clave);
				return valor == null ? "" : valor.get("valor").toString();
			}
		return "";
	}

	/** The SQL text the client builds itself; "local" picks this branch's database, the other one is the same here. */
	public Vector ObtieneSelect(String query, boolean local) throws RemoteException {
		try {
			return db.consultaTexto(query);
		} catch (Exception e) {
			throw new RemoteException("ObtieneSelect: " + query, e);
		}
	}

	public Vector getIPFactura() throws RemoteException {
		return consulta("select valor from configuracions where clavecentrodecostos = ? and clavecconfiguracion = 3 and claveconfiguracions = 9",
				claveSucursal);
	}

	public Vector obtenerAplicaciones() throws RemoteException {
		Vector v = new Vector();
		for (JsonElement e : datos.getAsJsonArray("aplicaciones")) {
			Hashtable h = new Hashtable();
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
				h.put(c.getKey(), aJava(c.getValue()));
			v.add(h);
		}
		return v;
	}

	public Vector CatalogoTerminales() throws RemoteException {
		return (Vector) ((Vector) catalogo.get("terminales")).clone();
	}

	public Vector getListaSucursales() throws RemoteException {
		Vector v = new Vector();
		for (JsonElement e : datos.getAsJsonArray("sucursales")) {
			Hashtable h = new Hashtable();
			h.put("sucursal", e.getAsJsonObject().get("sucursal").getAsString());
			h.put("clavesucursal", e.getAsJsonObject().get("clavesucursal").getAsInt());
			v.add(h);
		}
		return v;
	}

	public Hashtable obtenEncabezado() throws RemoteException {
		Hashtable h = new Hashtable();
		h.put("nombre", datos.get("nombreEmpresa").getAsString());
		h.put("nombreCorto", datos.get("nombreEmpresaCorto").getAsString());
		h.put("sucursal", "" + claveSucursal);
		return h;
	}

	// ------------------------------------------------------------------ floor plan

	private Hashtable columnaMesas(String columna) throws RemoteException {
		Hashtable h = new Hashtable();
		for (Object o : consulta("select clavemesa, " + columna + " valor from mesasucursal where clavesucursal = ?", claveSucursal)) {
			Hashtable r = (Hashtable) o;
			h.put(((Number) r.get("clavemesa")).intValue(), ((Number) r.get("valor")).doubleValue());
		}
		return h;
	}

	public Hashtable getMesasPosicionX() throws RemoteException { return columnaMesas("posicionx"); }
	public Hashtable getMesasPosicionY() throws RemoteException { return columnaMesas("posiciony"); }
	public Hashtable getMesasTipo() throws RemoteException { return columnaMesas("tipomesa"); }
	public Hashtable getMesasSeccion() throws RemoteException { return columnaMesas("seccion"); }
	public Hashtable getMesasEstado() throws RemoteException { return columnaMesas("estadomesa"); }

	public int getNumeroMesasSucursal() throws RemoteException {
		return ((Number) ((Hashtable) consulta("select count(*) n from mesasucursal where clavesucursal = ? and tipomesa in (1, 7)",
				claveSucursal).get(0)).get("n")).intValue();
	}

	/** The client sends its own update of mesasucursal; it is run as is. */
	public void setMesaEstado(String query, int mesa, Double edo) throws RemoteException {
		try {
			db.ejecutaTexto(query);
		} catch (Exception e) {
			throw new RemoteException("setMesaEstado: " + query, e);
		}
	}

	void ponEstadoMesa(int mesa, double estado) throws RemoteException {
		ejecuta("update mesasucursal set estadomesa = ? where clavesucursal = ? and clavemesa = ?", estado, claveSucursal, mesa);
	}

	public void reUbicaMesa(int mesa, double x, double y, String seccion, String tipoMesa) throws RemoteException {
		if (ejecuta("update mesasucursal set posicionx = ?, posiciony = ?, seccion = ?, tipomesa = ? where clavesucursal = ? and clavemesa = ?",
				x, y, Integer.parseInt(seccion.trim()), Integer.parseInt(tipoMesa.trim()), claveSucursal, mesa) == 0)
			ejecuta("insert into mesasucursal (clavesucursal, clavemesa, seccion, posicionx, posiciony, tipomesa, estadomesa, nombremesa)"
					+ " values (?, ?, ?, ?, ?, ?, 0, ?)", claveSucursal, mesa, Integer.parseInt(seccion.trim()), x, y,
					Integer.parseInt(tipoMesa.trim()), "MESA " + mesa);
	}

	public Hashtable obtenerMesas() throws RemoteException { return new Hashtable(mesasNota); }

	/** Notes with "comandas" as a Vector, the shape getNotadeComanda reads from this list. */
	public Hashtable obtenerNotas() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Integer n : notas.keySet()) {
			Hashtable nota = (Hashtable) notas.get(n).clone();
			nota.put("comandas", new Vector((HashSet) nota.get("comandas")));
			nota.put("pagada", i(nota.get("estado")) == PAGADO);
			// el listado de mesas lee la venta externa y la apertura con el nombre de la columna
			nota.put("ventaexterna", i(nota.get("ventaExterna")));
			nota.put("fechaabre", "" + nota.get("fechaAbre"));
			h.put(n, nota);
		}
		return h;
	}

	public Hashtable getMesasHijo() throws RemoteException { return new Hashtable(mesasHijo); }

	public Hashtable getMesasPadre() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Integer padre : mesasHijo.values()) {
			Double p = padre.doubleValue();
			h.put(p, h.containsKey(p) ? (Integer) h.get(p) + 1 : 1);
		}
		return h;
	}

	public void guardaSubMesa(String padre, String hijo) throws RemoteException {
		mesasHijo.put(Double.valueOf(hijo), (int) Double.parseDouble(padre));
	}

	/** Tables joined into a note: clavemesaorigen of the rows the client put in state 3. */
	public Hashtable getMesasOrigen() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Object o : consulta("select clavemesa, clavemesaorigen from mesasucursal where clavesucursal = ? and estadomesa = 3", claveSucursal)) {
			Hashtable r = (Hashtable) o;
			Integer mesaOrigen = ((Number) r.get("clavemesaorigen")).intValue();
			Integer nota = mesasNota.get(mesaOrigen);
			if (nota != null)
				h.put("" + r.get("clavemesa"), "" + nota);
		}
		return h;
	}

	// ------------------------------------------------------------------ locks

	public String quienOcupaMesa(Integer n) throws RemoteException { return ocupaMesa.getOrDefault(n, "NADIE"); }
	public String quienOcupaNota(Integer n) throws RemoteException { return ocupaNota.getOrDefault(n, "NADIE"); }
	public void tomaNota(Integer n, String quien) throws RemoteException { if (n != null && n != 0) ocupaNota.put(n, quien); }
	public void tomaMesa(Integer mesa, String quien) throws RemoteException { if (mesa != null && mesa != 0) ocupaMesa.put(mesa, quien); }

	public void liberaNota(Integer n, String quien, Integer mesa) throws RemoteException {
		if (n != null && quien.equals(ocupaNota.get(n)))
			ocupaNota.remove(n);
		if (mesa != null && quien.equals(ocupaMesa.get(mesa)))
			ocupaMesa.remove(mesa);
	}

	public void liberaMesas(String quien) throws RemoteException {
		ocupaMesa.values().removeIf(quien::equals);
	}

	// ------------------------------------------------------------------ notes and comandas

	public boolean mesas(Integer mesa) throws RemoteException { return mesasNota.containsKey(mesa); }
	public Integer mesasGet(Integer mesa) throws RemoteException { return mesasNota.getOrDefault(mesa, 0); }
	public boolean mesaAbierta(Integer mesa) throws RemoteException { return mesasNota.containsKey(mesa); }
	public boolean existeNota(Integer n) throws RemoteException { return notas.containsKey(n); }

	public Hashtable notasGet(Integer n) throws RemoteException {
		Hashtable nota = notas.get(n);
		return nota == null ? new Hashtable() : nota;
	}

	public Hashtable regresaNotaPagada(int n) throws RemoteException { return notasGet(n); }

	public synchronized int generaNumero() throws RemoteException { return siguienteComanda++; }

	public Hashtable getBarra() throws RemoteException { return new Hashtable(barraProducto); }

	public boolean reinicia() throws RemoteException { return ajusteBooleano("reinicia"); }

	/** false when the client's copy is behind: a later comanda or another discount reached the note. */
	public boolean esLaUltimaComanda(int claveNota, int claveComanda, double descuentoEfectivo) throws RemoteException {
		Hashtable nota = notas.get(claveNota);
		if (nota == null)
			return true;
		for (Object c : (HashSet) nota.get("comandas"))
			if (i(c) > claveComanda)
				return false;
		return Math.abs(d(nota.get("descuentoEfectivo")) - descuentoEfectivo) < 0.005;
	}

	public synchronized int mandarComanda(Hashtable nota, Hashtable comanda) throws RemoteException {
		int numero = guardaNota(nota);
		int numeroComanda = i(comanda.get("numero"));
		if (numeroComanda == 0)
			numeroComanda = generaNumero();
		comanda.put("numero", numeroComanda);
		comanda.put("nota", numero);
		comanda.put("mesa", nota.get("mesa"));
		comanda.put("estado", ABIERTO);
		comandas.put(numeroComanda, comanda);
		Hashtable guardada = notas.get(numero);
		((HashSet) guardada.get("comandas")).add(numeroComanda);
		return numero;
	}

	public synchronized void agregaNota(Hashtable nota) throws RemoteException { guardaNota(nota); }

	/**
	 * Stores the client's note (its lines are what the client captured); payments already on the
	 * server stay. Gives the note a number when it has none, ties it to its table, recomputes the
	 * total from the line amounts and records it in the nota table.
	 */
	synchronized int guardaNota(Hashtable nota) throws RemoteException {
		int numero = i(nota.get("numero"));
		if (numero == 0)
			numero = siguienteNota++;
		Hashtable previa = notas.get(numero);
		nota.put("numero", numero);
		if (previa != null) {
			for (String campo : new String[] {"pagoEfectivo", "pagoTarjeta", "pagoCredito", "pagoOtraMoneda", "pagoConLealtad",
					"pagoConCheque", "pagoConAnticipo", "pagoConVale", "pagoOtrasFormas", "propina", "bauchers", "baucher", "fechaPago", "claveTerminal"})
				if (previa.containsKey(campo))
					nota.put(campo, previa.get(campo));
			HashSet c = new HashSet((HashSet) previa.get("comandas"));
			if (nota.get("comandas") instanceof java.util.Collection)
				c.addAll((java.util.Collection) nota.get("comandas"));
			nota.put("comandas", c);
		} else if (!(nota.get("comandas") instanceof HashSet))
			nota.put("comandas", new HashSet());
		for (String campo : new String[] {"pagoOtraMoneda", "pagoConLealtad", "pagoCredito", "pagoConCheque", "pagoConAnticipo", "pagoConVale",
				"pagoOtrasFormas", "propina"})
			if (!nota.containsKey(campo))
				nota.put(campo, 0.0);
		if (!nota.containsKey("nombremesa"))
			nota.put("nombremesa", "");
		if (!nota.containsKey("claveTerminal"))
			nota.put("claveTerminal", "");
		// a delivery-platform sale (tipo 7): the application PDV puts in "appactual" is read back as "notasAplicacion"
		if (nota.get("appactual") instanceof Hashtable)
			nota.put("notasAplicacion", nota.get("appactual"));
		// marca de pago en terminal de multiempresa (PDV.validaPuedeRealiarPago la pone en la nota)
		if (!nota.containsKey("esNotaMultiE"))
			nota.put("esNotaMultiE", false);
		if (!nota.containsKey("claveMultiEmpresa"))
			nota.put("claveMultiEmpresa", "");
		int estado = i(nota.get("estado"));
		if (estado == NUEVO)
			nota.put("estado", estado = ABIERTO);
		((Vector) nota.get("agregados")).clear();
		((Vector) nota.get("modificados")).clear();
		((Vector) nota.get("eliminados")).clear();
		recalcula(nota);
		notas.put(numero, nota);
		int mesa = i(nota.get("mesa"));
		if (mesa != 0 && estado == ABIERTO) {
			mesasNota.put(mesa, numero);
			if (i(columnaMesas("estadomesa").getOrDefault(mesa, 0.0)) == 0)
				ponEstadoMesa(mesa, 1);
		}
		if (ejecuta("update nota set estado = ?, clavemesa = ?, tipoventa = ?, total = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?",
				nota.get("estado"), mesa, i(nota.get("tipoVenta")), nota.get("total"), claveSucursal, numero, claveControl) == 0)
			ejecuta("insert into nota (clavesucursal, clavenota, clavecontrol, estado, clavemesa, tipoventa, total) values (?, ?, ?, ?, ?, ?, ?)",
					claveSucursal, numero, claveControl, nota.get("estado"), mesa, i(nota.get("tipoVenta")), nota.get("total"));
		return numero;
	}

	/** total = sum of the line amounts; adeudo = total - cash discount - every payment made. */
	void recalcula(Hashtable nota) {
		double total = 0;
		for (Object o : ((Hashtable) nota.get("importes")).values())
			total += d(o);
		nota.put("total", total);
		// The note's discount (colocaDescuento) is a percentage of the total, or that of its discounted products.
		if (d(nota.get("descuentoPorciento")) > 0)
			nota.put("descuentoEfectivo", descuentosProducto.containsKey(i(nota.get("numero"))) ? descuentoProductos(nota)
					: Math.round(total * d(nota.get("descuentoPorciento"))) / 100.0);
		nota.put("adeudo", adeudo(nota));
	}

	/** Per note, the discounted products DescuentoProductosCompleto sends (each time the note's whole list). */
	Hashtable<Integer, Vector> descuentosProducto = new Hashtable<>();

	public synchronized void guardaProductoDescuento(Vector DescuentoProductoActual) throws RemoteException {
		for (Object o : DescuentoProductoActual)
			descuentosProducto.put(i(((Hashtable) ((Hashtable) o).get("contenido")).get("CLAVENOTA")), DescuentoProductoActual);
	}

	/** A discount on the whole note replaces those of its products. */
	public synchronized void liberaDescuentosXProducto(int numeroNota) throws RemoteException {
		descuentosProducto.remove(numeroNota);
	}

	/**
	 * The discount of the products still on the note: each row names its comanda (claveComplemento) and its place in it
	 * (claveComplemento1, 1 for the comanda's first product) and holds CANTIDAD, PRECIO and DESCUENTO (percent).
	 */
	double descuentoProductos(Hashtable nota) {
		Hashtable quedan = (Hashtable) ((Hashtable) nota.get("cantidades")).clone();
		double descuento = 0;
		for (Object o : descuentosProducto.get(i(nota.get("numero")))) {
			Hashtable r = (Hashtable) o, contenido = (Hashtable) r.get("contenido"), co = comandas.get(i(r.get("claveComplemento")));
			int orden = i(r.get("claveComplemento1"));
			if (co == null || orden < 1 || orden > ((Vector) co.get("clavesProductos")).size())
				continue;
			Object clave = ((Vector) co.get("clavesProductos")).get(orden - 1);
			double cantidad = Math.min(d(contenido.get("CANTIDAD")), d(quedan.get(clave)));
			if (cantidad > 0) {
				quedan.put(clave, d(quedan.get(clave)) - cantidad);
				descuento += cantidad * d(contenido.get("PRECIO")) * d(contenido.get("DESCUENTO")) / 100;
			}
		}
		return Math.round(descuento * 100) / 100.0;
	}

	double adeudo(Hashtable nota) {
		double a = d(nota.get("total")) - d(nota.get("descuentoEfectivo")) - d(nota.get("pagoEfectivo")) - d(nota.get("pagoTarjeta"))
				- d(nota.get("pagoCredito")) - d(nota.get("pagoConLealtad")) - d(nota.get("pagoConCheque")) - d(nota.get("pagoConAnticipo"))
				- d(nota.get("pagoConVale")) - d(nota.get("pagoOtrasFormas"));
		return Math.round(a * 100) / 100.0;
	}

	public double cuantoDebeNota(Hashtable nota) throws RemoteException {
		Hashtable guardada = notas.get(i(nota.get("numero")));
		if (guardada == null) {
			Hashtable copia = (Hashtable) nota.clone();
			recalcula(copia);
			return d(copia.get("adeudo"));
		}
		return adeudo(guardada);
	}

	/** What is left to invoice: the note's porFacturar (set when paid, lowered by each invoice the client saves). */
	public double getMontoPorfacturar(int parClaveNota) throws RemoteException {
		Hashtable n = notas.get(parClaveNota);
		return n == null ? 0 : d(n.get("porFacturar"));
	}

	/** The stamped invoice joins the note's "facturas" (the client passes 0 for a slot whose stamp failed). */
	public synchronized void colocaFacturaNotaComandera(int numeroFactura, int claveNota) throws RemoteException {
		Hashtable n = notas.get(claveNota);
		if (n != null && numeroFactura > 0 && !((Vector) n.get("facturas")).contains(numeroFactura))
			((Vector) n.get("facturas")).add(numeroFactura);
	}

	public synchronized void quitaFacturaNotaComandera(int numeroFactura, int claveNota) throws RemoteException {
		Hashtable n = notas.get(claveNota);
		if (n != null)
			((Vector) n.get("facturas")).remove((Integer) numeroFactura);
	}

	public Hashtable comandasGet(Integer n) throws RemoteException {
		Hashtable co = comandas.get(n);
		return co == null ? new Hashtable() : co;
	}

	public boolean comandasContains(int n) throws RemoteException { return comandas.containsKey(n); }
	public Hashtable getComandas() throws RemoteException { return new Hashtable(comandas); }
	public Hashtable obtenerComandas() throws RemoteException { return new Hashtable(comandas); }
	public boolean controlMesasComandas() throws RemoteException { return ajusteBooleano("controlMesasComandas"); }

	public String imprimeComandaMesero(int numeroNota, int numeroComanda) throws RemoteException {
		int n = numeroComanda;
		if (n == -1) {
			Hashtable nota = notas.get(numeroNota);
			if (nota == null)
				return "";
			for (Object c : (HashSet) nota.get("comandas"))
				n = Math.max(n, i(c));
		}
		String texto = textoComanda(comandas.get(n));
		impresiones.add(texto);
		return texto;
	}

	public String reimprimeComanda(int numeroNota, int numeroComanda, boolean imprime) throws RemoteException {
		String texto = textoComanda(comandas.get(numeroComanda));
		if (imprime)
			impresiones.add(texto);
		return texto;
	}

	String textoComanda(Hashtable co) {
		if (co == null)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("COMANDA ").append(co.get("numero")).append("  NOTA ").append(co.get("nota")).append("  MESA ").append(co.get("mesa")).append('\n');
		Hashtable cantidades = (Hashtable) co.get("cantidades"), descripciones = (Hashtable) co.get("descripciones");
		for (Object barra : cantidades.keySet()) {
			sb.append("-- ").append(((Hashtable) barras.get("numero_nombre")).getOrDefault("" + barra, "" + barra)).append('\n');
			Hashtable porProducto = (Hashtable) cantidades.get(barra);
			Hashtable desc = descripciones == null ? null : (Hashtable) descripciones.get(barra);
			for (Object clave : porProducto.keySet()) {
				Object c = porProducto.get(clave);
				double cant = 0;
				if (c instanceof Vector)
					for (Object x : (Vector) c)
						cant += d(x);
				else
					cant = d(c);
				Object descripcion = desc != null && desc.get(clave) != null ? desc.get(clave) : ((Hashtable) catalogo.get("descripcionesProductos")).get(clave);
				sb.append(cant).append("  ").append(descripcion).append('\n');
			}
		}
		return sb.toString();
	}

	public String validaExistenciasParaVenta(double cantidad, String claveProducto, Hashtable co, int tipoVenta) throws RemoteException {
		if (!((Hashtable) catalogo.get("descripcionesProductos")).containsKey(claveProducto))
			return "Producto " + claveProducto + " no existe en el catalogo";
		// The materias of the product's recipe whose stock is below cantidad x portion, one per line
		String faltan = "";
		Vector elementos = queElementos(claveProducto);
		if (elementos != null)
			for (Object e : elementos)
				if (cuantosExisten(((String[]) e)[0]) < cantidad * Double.parseDouble(((String[]) e)[1]))
					faltan += (faltan.isEmpty() ? "" : "\n") + ((Hashtable) catalogo.get("descripcionesMaterias")).get(((String[]) e)[0]);
		return faltan;
	}

	/**
	 * The goals of the performance charts (setting "metasProductos": clave -> importe / piezas), one row each:
	 * nivel 1 a main classification and nivel 2 a subclassification against its amount, nivel 3 a product against its
	 * pieces; the achieved part is what the notes paid this month before today sold (today's comes with informacionVentasdelDiaProductos).
	 */
	public Hashtable informacionproductosMeta(int nivel) throws RemoteException {
		Hashtable h = new Hashtable(), metas = tabla("metasProductos"), vendido = vendidoPagado(nivel, false);
		for (Object clave : metas.keySet()) {
			Object desc = nivel == 3 ? ((Hashtable) catalogo.get("descripcionesProductos")).get(clave)
					: (nivel == 1) == ((Hashtable) catalogo.get("clasificacionesPrincipales")).containsKey(clave) ? ((Hashtable) catalogo.get("descripcionesClasificacion")).get(clave) : null;
			Object meta = ((Hashtable) metas.get(clave)).get(nivel == 3 ? "piezas" : "importe");
			if (desc == null || meta == null)
				continue;
			String sufijo = nivel == 3 ? "_pza" : "";
			Hashtable r = new Hashtable();
			r.put(nivel == 3 ? "descripcionproducto" : "descripcion", desc.toString().toUpperCase());
			r.put("vtatotalmeta_producto" + sufijo, "" + meta);
			r.put("vtatotalogarada_producto" + sufijo, "" + d(vendido.get(desc.toString().toUpperCase())));
			h.put(h.size(), r);
		}
		return h;
	}

	/** What the notes paid today sold: per classification (nivel 1, 2) the amount, per product (3) the pieces. */
	public Hashtable informacionVentasdelDiaProductos(int nivel) throws RemoteException {
		Hashtable h = new Hashtable(), vendido = vendidoPagado(nivel, true);
		for (Object desc : vendido.keySet()) {
			Hashtable r = new Hashtable();
			r.put("descripcion", desc);
			r.put("descripcionproducto", desc);
			r.put("cantidad", "" + vendido.get(desc));
			h.put(h.size(), r);
		}
		return h;
	}

	/** Uppercased description -> amount (nivel 1, 2) or pieces (3) sold by the notes paid today, or this month before today. */
	Hashtable vendidoPagado(int nivel, boolean hoy) {
		Hashtable<String, Double> v = new Hashtable<>();
		String dia = fecha().substring(0, 10);
		for (Hashtable nota : notas.values()) {
			String pago = "" + nota.get("fechaPago");
			if (i(nota.get("estado")) != PAGADO || pago.length() < 10 || !pago.substring(3, 10).equals(dia.substring(3)) || pago.startsWith(dia) != hoy)
				continue;
			Hashtable cantidades = (Hashtable) nota.get("cantidades"), importes = (Hashtable) nota.get("importes");
			for (Object clave : cantidades.keySet()) {
				Object desc = nivel != 3 ? ((Hashtable) catalogo.get("descripcionesClasificacion")).get(((Hashtable) catalogo.get("hClasificacionProducto")).getOrDefault(clave, ""))
						: ((Hashtable) catalogo.get("descripcionesProductos")).get(clave);
				if (desc != null)
					v.merge(desc.toString().toUpperCase(), d(nivel == 3 ? cantidades.get(clave) : importes.get(clave)), Double::sum);
			}
		}
		return v;
	}

	public void setNombreMesaComandera(int claveNota, String nombreMesa) throws RemoteException {
		Hashtable nota = notas.get(claveNota);
		if (nota != null)
			nota.put("nombremesa", nombreMesa);
	}

	public void actualizanotadesdeComandera(Integer noNota, Integer personas, Integer claveEmpleado) throws RemoteException {
		Hashtable nota = notas.get(noNota);
		if (nota != null) {
			nota.put("personas", personas);
			nota.put("mesero", claveEmpleado);
		}
	}

	// ------------------------------------------------------------------ bill

	String textoCuenta(Hashtable n, double cambio) {
		StringBuilder sb = new StringBuilder();
		sb.append(datos.get("nombreEmpresa").getAsString()).append('\n');
		sb.append("NOTA ").append(n.get("numero")).append("  MESA ").append(n.get("mesa")).append("  ").append(fecha()).append('\n');
		Hashtable cantidades = (Hashtable) n.get("cantidades"), descripciones = (Hashtable) n.get("descripciones"), importes = (Hashtable) n.get("importes");
		for (Object clave : cantidades.keySet())
			sb.append(cantidades.get(clave)).append("  ").append(descripciones.get(clave)).append("  ").append(importes.get(clave)).append('\n');
		sb.append("TOTAL ").append(n.get("total")).append('\n');
		if (d(n.get("descuentoEfectivo")) != 0)
			sb.append("DESCUENTO ").append(n.get("descuentoEfectivo")).append('\n');
		sb.append("ADEUDO ").append(adeudo(n)).append('\n');
		if (cambio != 0)
			sb.append("CAMBIO ").append(cambio).append('\n');
		return sb.toString();
	}

	Hashtable notaActual(Hashtable n) {
		Hashtable guardada = notas.get(i(n.get("numero")));
		return guardada != null ? guardada : n;
	}

	public void laCuenta(Hashtable n, int imprime, String impresora) throws RemoteException {
		impresiones.add(textoCuenta(notaActual(n), 0));
	}

	public String laCuentaEnComandera(Hashtable n, double cambio, boolean pago) throws RemoteException {
		return textoCuenta(notaActual(n), cambio);
	}

	public Hashtable laCuentaEnComanderaJasper(Hashtable n, double cambio, boolean pago) throws RemoteException {
		Hashtable nota = notaActual(n);
		Hashtable h = new Hashtable();
		h.put("ocultarLogo", "false");
		h.put("numero", "" + nota.get("numero"));
		h.put("nombre", datos.get("nombreEmpresa").getAsString());
		h.put("mesero", "" + nota.get("mesero"));
		h.put("fecha", fecha());
		h.put("cliente", "" + nota.get("cliente"));
		h.put("folio", "" + nota.get("folio"));
		h.put("estatus", i(nota.get("estado")) == PAGADO ? "PAGADA" : "ABIERTA");
		h.put("subTotal", "" + nota.get("total"));
		// the template prints "DESCUENTO: " with it only when it is not empty
		h.put("descuentoPorciento", d(nota.get("descuentoPorciento")) > 0 ? "" + nota.get("descuentoPorciento") : "");
		h.put("total", "" + (d(nota.get("total")) - d(nota.get("descuentoEfectivo"))));
		h.put("pagada", pago ? "PAGADA  CAMBIO " + cambio : "");
		// one line per product: NotaTicketCreator and the templates read an ArrayList
		ArrayList productosL = new ArrayList();
		Hashtable cantidades = (Hashtable) nota.get("cantidades"), descripciones = (Hashtable) nota.get("descripciones"), importes = (Hashtable) nota.get("importes");
		for (Object clave : cantidades.keySet())
			productosL.add(cantidades.get(clave) + "  " + descripciones.get(clave) + "  " + importes.get(clave));
		h.put("productosL", productosL);
		return h;
	}

	public void pideCuentaDomicilioComandera(Double cambio, Integer nota, int imprime) throws RemoteException {
		Hashtable n = notas.get(nota);
		if (n != null)
			impresiones.add(textoCuenta(n, cambio));
	}

	public String pideCuentaDomicilioComanderaImpresionEnComandera(Double cambio, Integer nota) throws RemoteException {
		Hashtable n = notas.get(nota);
		return n == null ? "" : textoCuenta(n, cambio);
	}

	// ------------------------------------------------------------------ payments

	/** Applies a payment to the stored note; when nothing is owed the note is paid and its table freed. */
	synchronized Hashtable aplicaPago(Hashtable notaCliente, String campo, double monto, int imprime, double cambio) throws RemoteException {
		int numero = i(notaCliente.get("numero"));
		if (!notas.containsKey(numero))
			numero = guardaNota(notaCliente);
		Hashtable nota = notas.get(numero);
		nota.put(campo, d(nota.get(campo)) + monto);
		if (notaCliente.containsKey("ventaespecial"))
			nota.put("ventaespecial", notaCliente.get("ventaespecial"));
		nota.put("adeudo", adeudo(nota));
		if (d(nota.get("adeudo")) <= 0.005) {
			nota.put("estado", PAGADO);
			// what is left to invoice, as the client sent it with the payment
			if (notaCliente.containsKey("porFacturar"))
				nota.put("porFacturar", d(notaCliente.get("porFacturar")));
			// how it was paid, numbered as setting FACTURACION ELECTRONICA/13 (FormatoFacturar.generaMetodoPago): card 1, cash 2, both 3
			if (d(nota.get("pagoTarjeta")) > 0 || d(nota.get("pagoEfectivo")) > 0)
				nota.put("tipoPago", d(nota.get("pagoTarjeta")) > 0 ? (d(nota.get("pagoEfectivo")) > 0 ? 3 : 1) : 2);
			nota.put("fechaPago", fecha());
			nota.put("fechaCierra", fecha());
			// each product's taxes, for the invoice (facturacion.Factura)
			nota.put("hImpuestoPorProducto", calculatotalImpuestosNotaFacturacionComandera(numero, nota).get("hImpuestoPorProducto"));
			int mesa = i(nota.get("mesa"));
			liberaMesasNota(numero);
			ejecuta("update mesasucursal set estadomesa = 0, clavemesaorigen = 0 where clavesucursal = ? and estadomesa = 3 and clavemesaorigen = ?",
					claveSucursal, mesa);
			ejecuta("update nota set estado = ?, total = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?",
					PAGADO, nota.get("total"), claveSucursal, numero, claveControl);
		}
		if (imprime == -1)
			impresiones.add(textoCuenta(nota, cambio));
		return nota;
	}

	public void pagaCuentaEfectivo(double pagoEfectivo, double cambio, double pagoOtraMoneda, Hashtable nota, double subcajero, int imprime,
			String s) throws RemoteException {
		Hashtable n = aplicaPago(nota, "pagoEfectivo", pagoEfectivo, imprime, cambio);
		n.put("pagoOtraMoneda", d(n.get("pagoOtraMoneda")) + pagoOtraMoneda);
		n.put("cambio", cambio);
		totalEfectivo += pagoEfectivo;
	}

	public synchronized void pagaCuentaTarjeta(Hashtable datosPago, Hashtable nota, double subcajero, int imprime, String s) throws RemoteException {
		int numeroBaucher = siguienteBaucher++;
		Hashtable baucher = new Hashtable(datosPago);
		// the fraction tells credit (.1) from debit (.2), as the client's invoice reads it back
		baucher.put("autorizacion", d(datosPago.getOrDefault("autorizacionTarjeta", 0.0)) + d(datosPago.getOrDefault("creditodebito", 0.0)));
		baucher.put("nota", nota.get("numero"));
		bauchers.put(numeroBaucher, baucher);
		Hashtable n = aplicaPago(nota, "pagoTarjeta", d(datosPago.get("pago")), imprime, 0);
		n.put("propina", d(n.get("propina")) + d(datosPago.get("propina")));
		((Vector) n.get("bauchers")).add(numeroBaucher);
		n.put("baucher", baucher);
		if (datosPago.get("claveterminal") != null)
			n.put("claveTerminal", "" + datosPago.get("claveterminal"));
	}

	// ------------------------------------------------------------------ other forms of payment

	/** Every payment made by another form (cheque, vales, anticipo, credit, coupon...): {nota, forma, monto, propina, ...}. */
	public Vector<Hashtable> otrosPagos = new Vector<>();
	/** Advances sold on a note and not yet paid (guardaInformacionValeTemp), by note number: column -> value. */
	Hashtable<String, Hashtable> anticiposPorNota = new Hashtable<>();
	/** Credit clients (seeded from "clientesCredito"; saveClienteCredito adds) and coupons by code (seeded from "cupones"). */
	Hashtable<Integer, Hashtable> clientesCredito;
	Hashtable<String, Hashtable> cupones;

	/** Pays part or all of the stored note's debt with another form; refused when there is no such note or the amount is not in (0, debt]. */
	synchronized boolean pagaOtraForma(int numero, String campo, String forma, double monto, double propina, Object... datosPago) throws RemoteException {
		Hashtable nota = notas.get(numero);
		if (nota == null || monto <= 0 || monto > adeudo(nota) + 0.005)
			return false;
		Hashtable pago = new Hashtable();
		for (int k = 0; k + 1 < datosPago.length; k += 2)
			pago.put(datosPago[k], datosPago[k + 1] == null ? "" : datosPago[k + 1]);
		pago.put("nota", numero);
		pago.put("forma", forma);
		pago.put("monto", monto);
		pago.put("propina", propina);
		otrosPagos.add(pago);
		nota.put("propina", d(nota.get("propina")) + propina);
		aplicaPago(nota, campo, monto, 0, 0);
		return true;
	}

	public boolean GuardaPagoChequeComandera(int parClaveCuentaNota, String FolioCheque, String Monto, String claveBanco, String NombreCliente, String Observaciones, String FechaCheque, String Propina, double subcajero, int imprime, int personas, int ventaEspecial) throws RemoteException {
		return pagaOtraForma(parClaveCuentaNota, "pagoConCheque", "CHEQUE", d(Monto), d(Propina), "folio", FolioCheque, "banco", claveBanco,
				"cliente", NombreCliente, "fecha", FechaCheque, "observaciones", Observaciones);
	}

	public boolean GuardaPagoOrfi(int clavenota, String Monto, String Observaciones, String Propina, double subcajero, int imprime, int personas, int ventaEspecial) throws RemoteException {
		return pagaOtraForma(clavenota, "pagoConVale", "VALES", d(Monto), d(Propina), "observaciones", Observaciones);
	}

	/** Pays with an active advance of the branch and takes the amount from its balance (estado 16 once spent). */
	public synchronized boolean GuardaPagoAnticipoComandera(int parClaveCuentaNota, String FolioAnticipo, String Monto, String NombreCliente, String Observaciones, String Sucursal, String tempClaveControl, double subcajero, int imprime, int personas, Double ClaveSucursalAnticipo, int ventaEspecial) throws RemoteException {
		Vector v = consulta("select saldo from anticipo where claveanticipo = ? and clavesucursal = ? and estado = 1", i(FolioAnticipo), i(ClaveSucursalAnticipo));
		if (v.isEmpty() || d(Monto) > d(((Hashtable) v.get(0)).get("saldo")) + 0.005)
			return false;
		if (!pagaOtraForma(parClaveCuentaNota, "pagoConAnticipo", "ANTICIPO", d(Monto), 0, "anticipo", FolioAnticipo, "cliente", NombreCliente))
			return false;
		ejecuta("update anticipo set saldo = saldo - ?, estado = case when saldo - ? <= 0.005 then 16 else estado end where claveanticipo = ? and clavesucursal = ?",
				d(Monto), d(Monto), i(FolioAnticipo), i(ClaveSucursalAnticipo));
		return true;
	}

	static final String COLUMNAS_ANTICIPO = "claveanticipo, clavesucursal, clavecontrol, estado, monto, saldo, cliente as nombre, cliente as nombrecliente,"
			+ " observaciones, fecharegistro, fecharegistro as fecha, fechareservacion, fechavencimiento, clavesucursalreservacion,"
			+ " case when fechavencimiento < current_timestamp then 2 when fechareservacion < current_timestamp then 1 else 0 end as tipoexpiracion";

	/** The branch's advances (only active ones when SoloAbiertos), those whose folio or client matches the text when one is given. */
	public Vector AbreBusquedaVales(String FechaVale, Boolean SoloAbiertos, String ClaveAnticipo, String claveSuc) throws RemoteException {
		String texto = ClaveAnticipo == null ? "" : ClaveAnticipo.trim().toUpperCase();
		Vector v = consulta("select " + COLUMNAS_ANTICIPO + " from anticipo where clavesucursal = ? and (? = 0 or estado = 1)"
				+ " and (? = '' or upper(cliente) like ? or cast(claveanticipo as varchar) = ?) order by claveanticipo",
				i(claveSuc), Boolean.TRUE.equals(SoloAbiertos) ? 1 : 0, texto, "%" + texto + "%", texto);
		for (Object o : v)
			((Hashtable) o).put("sucursal", nombreSucursal(i(((Hashtable) o).get("clavesucursal"))));
		return v;
	}

	public Vector CargaAnticipo(String ClaveAnticipo, String claveSucursal, String Sucursal) throws RemoteException {
		return consulta("select " + COLUMNAS_ANTICIPO + " from anticipo where claveanticipo = ? and clavesucursal = ?", i(ClaveAnticipo), i(claveSucursal));
	}

	String nombreSucursal(int clave) {
		for (JsonElement e : datos.getAsJsonArray("sucursales"))
			if (e.getAsJsonObject().get("clavesucursal").getAsInt() == clave)
				return e.getAsJsonObject().get("sucursal").getAsString();
		return "";
	}

	/** Loyalty payment intents the customers' app left on notes (seeded from "intencionesPagoLealtad"); paying one uses it up. */
	Vector<Hashtable> intencionesPagoLealtad;

	public synchronized Vector<Hashtable> intencionesPagoLealtad() {
		if (intencionesPagoLealtad == null)
			intencionesPagoLealtad = desdeDatos("intencionesPagoLealtad");
		return intencionesPagoLealtad;
	}

	/** The note's intents not yet paid: {fechareg, correoe, clavenota, monto, clavecliente, valpuntos}. */
	public synchronized Vector obtieneIntencionesPagoLealtad(int claveNota) throws RemoteException {
		Vector v = new Vector();
		for (Hashtable h : intencionesPagoLealtad())
			if (i(h.get("clavenota")) == claveNota && !h.containsKey("pagada"))
				v.add(h.clone());
		return v;
	}

	/** Pays the note with the customer's intent (one point, one peso) and uses the intent up. */
	public synchronized void GuardaPagoPuntosLealtad(int clavenota, String correo, String clavecliente, int puntos, double subcajero, int imprime, int personas) throws RemoteException {
		for (Hashtable h : intencionesPagoLealtad())
			if (i(h.get("clavenota")) == clavenota && correo.equals("" + h.get("correoe")) && !h.containsKey("pagada") && notas.containsKey(clavenota)
					&& pagaOtraForma(clavenota, "pagoConLealtad", "LEALTAD", Math.min(puntos, adeudo(notas.get(clavenota))), 0, "correo", correo, "cliente", clavecliente)) {
				h.put("pagada", 1);
				return;
			}
	}

	/** Clients named on advances (the catalog's clientesOFDP): key -> name. */
	Hashtable<String, String> clientesOFDP = new Hashtable<>();

	/** Adds a client named on an advance; answers its new key. */
	public synchronized String GuardaClienteOfdp(String NombreCliente) throws RemoteException {
		String clave = "" + (clientesOFDP.size() + 1);
		clientesOFDP.put(clave, NombreCliente);
		return clave;
	}

	/** Keeps the advance sold on the note (columns -> the client's SQL literals) until the note is paid. */
	public boolean guardaInformacionValeTemp(String ClaveNota, Hashtable Anticipo) throws RemoteException {
		anticiposPorNota.put("" + i(ClaveNota), (Hashtable) Anticipo.clone());
		return true;
	}

	/** Once the note is paid, records the advance sold on it (its number is the advance's folio). */
	public synchronized boolean guardaInformacionVale(String ClaveNota, double subcajero) throws RemoteException {
		Hashtable a = anticiposPorNota.remove("" + i(ClaveNota));
		if (a == null)
			return false;
		String reservacion = literal(a.get("FECHARESERAVACION"));
		ejecuta("insert into anticipo (claveanticipo, clavesucursal, clavecontrol, estado, monto, saldo, cliente, observaciones, fechareservacion,"
				+ " clavesucursalreservacion, clavenota) values (?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)", i(ClaveNota), i(a.get("CLAVESUCURSAL")),
				i(a.get("CLAVECONTROL")), d(literal(a.get("MONTO"))), d(literal(a.get("SALDO"))),
				clientesOFDP.getOrDefault(literal(a.get("CLAVECLIENTE")), literal(a.get("CLAVECLIENTE"))),
				literal(a.get("OBSERVACIONES")), reservacion.isEmpty() ? null : new java.sql.Timestamp(fechaReservacion(reservacion)),
				i(literal(a.get("CLAVESUCURSALRESERVACION"))), i(ClaveNota));
		return true;
	}

	/** The value inside a client SQL literal: 'text' -> text, TO_DATE('d', 'fmt') -> d. */
	static String literal(Object o) {
		String s = o == null ? "" : o.toString().trim();
		if (s.toUpperCase().startsWith("TO_DATE("))
			s = s.substring(8, s.indexOf("',") + 1).trim();
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'"))
			s = s.substring(1, s.length() - 1).replace("''", "'");
		return s;
	}

	static long fechaReservacion(String s) throws RemoteException {
		try {
			return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(s).getTime();
		} catch (Exception e) {
			throw new RemoteException("fecha de reservacion: " + s, e);
		}
	}

	synchronized Hashtable<Integer, Hashtable> clientesCredito() {
		if (clientesCredito == null) {
			clientesCredito = new Hashtable<>();
			for (Object o : desdeDatos("clientesCredito"))
				clientesCredito.put(i(((Hashtable) o).get("claveclientecredito")), (Hashtable) o);
		}
		return clientesCredito;
	}

	/** A credit client by its key, or by its user key when porClaveUsuario; saldodisponible = limit - what it owes. */
	public Hashtable CargaClienteCredito(int ClaveClienteCredito, boolean porClaveUsuario) throws RemoteException {
		for (Hashtable c : clientesCredito().values())
			if (i(c.get(porClaveUsuario ? "claveusuario" : "claveclientecredito")) == ClaveClienteCredito) {
				Hashtable h = (Hashtable) c.clone();
				h.put("saldodisponible", d(c.get("limite")) - d(c.get("adeudo")));
				return h;
			}
		return null;
	}

	public synchronized boolean GuardaPagoCreditoComandera(int clavenota, int claveclientecredito, double subcajero, int imprime, int ventaEspecial, Hashtable notaV) throws RemoteException {
		Hashtable c = clientesCredito().get(claveclientecredito);
		Hashtable nota = notas.get(clavenota);
		if (c == null || nota == null || adeudo(nota) > d(c.get("limite")) - d(c.get("adeudo")) + 0.005)
			return false;
		double monto = adeudo(nota);
		if (!pagaOtraForma(clavenota, "pagoCredito", "CREDITO", monto, 0, "clienteCredito", claveclientecredito))
			return false;
		c.put("adeudo", d(c.get("adeudo")) + monto);
		return true;
	}

	/** Adds a credit client; answers "1-[key]" as the client reads it. */
	public synchronized String saveClienteCredito(String clienteC, String direccionC, String telC, String cpC, String rfcC, String plazoC, String limiteC, String coloniaC, String estadoC, String municipioC, String paisC, String eMailC, String grupoC, String empresaC) throws RemoteException {
		int clave = 1;
		for (Integer k : clientesCredito().keySet())
			clave = Math.max(clave, k + 1);
		Hashtable c = new Hashtable();
		c.put("claveclientecredito", clave);
		c.put("claveusuario", 0);
		c.put("nombre", clienteC);
		c.put("telefono", telC);
		c.put("rfc", rfcC);
		c.put("plazo", plazoC);
		c.put("limite", d(limiteC));
		c.put("adeudo", 0.0);
		clientesCredito.put(clave, c);
		return "1-[" + clave + "]";
	}

	// ------------------------------------------------------------------ extended forms of payment (coupons, external loyalty)

	public Hashtable obtieneFormasDePagoExtendidas() throws RemoteException {
		return datos.has("formasDePagoExtendidas") ? (Hashtable) aJava(datos.get("formasDePagoExtendidas")) : new Hashtable();
	}

	synchronized Hashtable<String, Hashtable> cupones() {
		if (cupones == null) {
			cupones = new Hashtable<>();
			for (Object o : desdeDatos("cupones"))
				cupones.put("" + ((Hashtable) o).get("Codigo"), (Hashtable) o);
		}
		return cupones;
	}

	/** The coupon as the client's CuponAplicacion JSON (field names of its Gson form). */
	static String cuponJson(Hashtable c) {
		JsonObject j = new JsonObject();
		for (Object k : c.keySet())
			if (!k.equals("TipoCupon") && !k.equals("estado") && !k.equals("passwordEmpleado"))
				j.add("" + k, c.get(k) instanceof Number ? new com.google.gson.JsonPrimitive((Number) c.get(k)) : new com.google.gson.JsonPrimitive("" + c.get(k)));
		JsonObject parent = new JsonObject();
		parent.addProperty("TipoCupon", "" + c.get("TipoCupon"));
		j.add("parent", parent);
		return j.toString();
	}

	/** Looks a coupon up by its code and holds it for the note; only a free coupon (estado 0) can be held. */
	public synchronized Hashtable notificaIntencionPago(String MetodoPago, Hashtable nota, Object arguments) throws RemoteException {
		Hashtable c = cupones().get(("" + arguments).toUpperCase());
		Hashtable r = new Hashtable();
		r.put("success", c != null && i(c.get("estado")) == 0);
		if (c == null)
			r.put("mensaje", "El cupón no existe");
		else if (i(c.get("estado")) != 0)
			r.put("mensaje", i(c.get("estado")) == 2 ? "El cupón ya fue aplicado" : "El cupón está en uso en otra nota");
		else {
			c.put("estado", 1);
			c.put("ClaveNota", i(nota.get("numero")));
			r.put("mensaje", "");
			r.put("cupon", cuponJson(c));
		}
		return r;
	}

	/** Lets a held coupon go. */
	public synchronized void notificaDeclinarPago(String MetodoPago, Hashtable nota, Object arguments) throws RemoteException {
		anota("notificaDeclinarPago", MetodoPago, nota.get("numero"), arguments);
		JsonObject j = JsonParser.parseString("" + arguments).getAsJsonObject();
		Hashtable c = j.has("Codigo") ? cupones().get(j.get("Codigo").getAsString()) : null;
		if (c != null && i(c.get("estado")) == 1)
			c.put("estado", 0);
	}

	/** The free coupons of the employees whose name holds the text: code -> {empleado, importe, tipo, ...}. */
	public Hashtable obtieneCuponesEmpleado(String MetodoPago, Hashtable nota, String NombreEmpleado) throws RemoteException {
		Hashtable r = new Hashtable();
		String texto = NombreEmpleado.replace(".", "").trim().toUpperCase();
		for (Hashtable c : cupones().values())
			if (("" + c.get("Empleado")).toUpperCase().contains(texto)) {
				Hashtable h = new Hashtable();
				h.put("empleado", c.get("Empleado"));
				h.put("importe", c.get("Descuento"));
				h.put("tipo", c.get("TipoCupon"));
				h.put("vencimiento", "");
				h.put("sucursal", nombreSucursal(claveSucursal));
				h.put("puedeaplicarcupon", i(c.get("estado")) == 0);
				h.put("mensajeerror", i(c.get("estado")) == 0 ? "" : "El cupón no está disponible");
				r.put(c.get("Codigo"), h);
			}
		return r;
	}

	/**
	 * Applies a held coupon (its credential must be the employee's password, or the phone when it
	 * has no user) or an external loyalty movement (SolicitudPagoLealtadExterno: folio and amount)
	 * as a payment of the note; answers the request with SolicitudAplicada, mensajeResultado and
	 * notaV {numero, estado}.
	 */
	public synchronized String notificaAplicacionPago(String MetodoPago, Hashtable nota, String objetoSer) throws RemoteException {
		JsonObject j = JsonParser.parseString(objetoSer).getAsJsonObject();
		int numero = i(nota.get("numero"));
		String mensaje;
		boolean aplicada = false;
		if (j.has("Cupon")) {
			JsonObject cj = j.getAsJsonObject("Cupon");
			Hashtable c = cupones().get(cj.get("Codigo").getAsString());
			String clave = j.has("claveSolicitud") ? j.get("claveSolicitud").getAsString() : "";
			if (c == null || i(c.get("estado")) != 1 || i(c.get("ClaveNota")) != numero)
				mensaje = "El cupón no está retenido para esta nota";
			else if (!clave.equals("" + c.get(i(c.get("ClaveUsuario")) > -1 ? "passwordEmpleado" : "NumeroCelular")))
				mensaje = "La clave de validación no es correcta";
			else if (!notas.containsKey(numero) || !pagaOtraForma(numero, "pagoOtrasFormas", "CUPON", Math.min(d(c.get("Descuento")), adeudo(notas.get(numero))), 0, "cupon", c.get("Codigo")))
				mensaje = "No se pudo aplicar el pago";
			else {
				c.put("estado", 2);
				aplicada = true;
				mensaje = "Cupón aplicado";
			}
		} else {
			JsonObject p = j.getAsJsonObject("Pago");
			String folio = j.has("claveSolicitud") ? j.get("claveSolicitud").getAsString() : "";
			double importe = p.has("importePago") ? p.get("importePago").getAsDouble() : 0;
			Hashtable movimiento = null;
			for (Object o : desdeDatos("movimientosLealtadExterno"))
				if (folio.equals("" + ((Hashtable) o).get("folio")))
					movimiento = (Hashtable) o;
			if (movimiento == null || externos.containsKey("movimiento|" + folio))
				mensaje = "El folio de movimiento no existe o ya fue usado";
			else if (importe > d(movimiento.get("importe")) + 0.005 || !pagaOtraForma(numero, "pagoOtrasFormas", MetodoPago, importe,
					p.has("importePropina") ? p.get("importePropina").getAsDouble() : 0, "folio", folio))
				mensaje = "No se pudo aplicar el pago";
			else {
				externos.put("movimiento|" + folio, "" + numero);
				aplicada = true;
				mensaje = "Pago aplicado";
			}
		}
		j.addProperty("SolicitudAplicada", aplicada);
		j.addProperty("mensajeResultado", mensaje);
		JsonObject notaV = new JsonObject();
		notaV.addProperty("numero", numero);
		notaV.addProperty("estado", notas.containsKey(numero) ? i(notas.get(numero).get("estado")) : 0);
		j.add("notaV", notaV);
		return j.toString();
	}

	public Hashtable obtieneBauchers() throws RemoteException { return new Hashtable(bauchers); }

	public double getAutorizacionFromBaucher(int numero) throws RemoteException {
		Hashtable b = bauchers.get(numero);
		return b == null ? 0 : d(b.get("autorizacion"));
	}

	public double getTotalEfectivo() throws RemoteException { return totalEfectivo; }

	public String obtieneResumenPagoNota(Integer claveNota, boolean manejaPlataforma) throws RemoteException {
		Hashtable n = notas.get(claveNota);
		// empty when nothing was paid: PDV then says there is no payment to cancel
		if (n == null || adeudo(n) == Math.round((d(n.get("total")) - d(n.get("descuentoEfectivo"))) * 100) / 100.0)
			return "";
		return "EFECTIVO " + n.get("pagoEfectivo") + "\nTARJETA " + n.get("pagoTarjeta") + "\nADEUDO " + adeudo(n);
	}

	public String cancelarPagos(Hashtable nota, double subcajero) throws RemoteException {
		Hashtable n = notas.get(i(nota.get("numero")));
		if (n == null)
			return "La nota no existe";
		totalEfectivo -= d(n.get("pagoEfectivo"));
		for (String campo : new String[] {"pagoEfectivo", "pagoTarjeta", "pagoCredito", "pagoConLealtad", "pagoConCheque", "pagoConAnticipo",
				"pagoConVale", "pagoOtrasFormas", "propina", "pagoOtraMoneda", "cambio"})
			n.put(campo, 0.0);
		n.put("bauchers", new Vector());
		n.put("adeudo", adeudo(n));
		// a paid note goes to estado 2 (to be paid again), as PDV.capturoPasswordCancelacion puts in its copy
		if (i(n.get("estado")) == PAGADO) {
			n.put("estado", 2);
			ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", 2, claveSucursal, i(n.get("numero")), claveControl);
		}
		return "";
	}

	public String cancelarFacturas(Hashtable nota, double subcajero) throws RemoteException {
		Hashtable n = notas.get(i(nota.get("numero")));
		if (n == null)
			return "La nota no existe";
		n.put("facturas", new Vector());
		// the invoiced note (estado 5) is paid again with all of it to invoice, as PDV puts in its copy
		if (i(n.get("estado")) == FACTURADO) {
			n.put("estado", PAGADO);
			n.put("porFacturar", d(n.get("total")) - d(n.get("descuentoEfectivo")));
			ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", PAGADO, claveSucursal, i(n.get("numero")), claveControl);
		}
		return "";
	}

	public String cancelarNota(String motivo, String password, Hashtable nota, double subcajero) throws RemoteException {
		// "" is the terminal's own cancel when splitting or transferring (SeparacionCuentas, motive "SISTEMA: ...")
		if (!password.isEmpty() && !((Hashtable) usuarios.get("usuarios")).containsKey(password))
			return "Password incorrecto";
		int numero = i(nota.get("numero"));
		Hashtable n = notas.get(numero);
		if (n == null)
			return "La nota no existe";
		n.put("estado", CANCELADO);
		n.put("motivoCancelacion", motivo);
		liberaMesasNota(numero);
		ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", CANCELADO, claveSucursal, numero, claveControl);
		return "";
	}

	public void ReabrirNota(Hashtable nota) throws RemoteException {
		int numero = i(nota.get("numero"));
		Hashtable n = notas.get(numero);
		if (n == null)
			return;
		n.put("estado", ABIERTO);
		cancelarPagos(n, 0);
		ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", ABIERTO, claveSucursal, numero, claveControl);
	}

	/** Frees every table the note serves: its own and the ones joined to it; a sub-account (3002) leaves its parent's accounts. */
	void liberaMesasNota(int numero) throws RemoteException {
		for (Integer mesa : new ArrayList<>(mesasNota.keySet()))
			if (mesasNota.get(mesa) == numero) {
				mesasNota.remove(mesa);
				mesasHijo.remove(mesa.doubleValue());
				ponEstadoMesa(mesa, 0);
			}
	}

	public void liberaMesasPagadas(String numeroMesa) throws RemoteException {
		int mesa = (int) Double.parseDouble(numeroMesa);
		Integer nota = mesasNota.get(mesa);
		if (nota == null || i(notas.get(nota).get("estado")) == PAGADO) {
			mesasNota.remove(mesa);
			ponEstadoMesa(mesa, 0);
		}
	}

	// ------------------------------------------------------------------ table moves

	/** Moves the note of mesaOrigen to a free mesaDestino. */
	public synchronized void cambiaMesaDesocupada(int mesaOrigen, int mesaDestino) throws RemoteException {
		Integer nota = mesasNota.remove(mesaOrigen);
		if (nota == null)
			return;
		mesasNota.put(mesaDestino, nota);
		notas.get(nota).put("mesa", mesaDestino);
		for (Hashtable co : comandas.values())
			if (i(co.get("nota")) == nota)
				co.put("mesa", mesaDestino);
		ponEstadoMesa(mesaDestino, d(columnaMesas("estadomesa").getOrDefault(mesaOrigen, 1.0)));
		ponEstadoMesa(mesaOrigen, 0);
		ejecuta("update nota set clavemesa = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", mesaDestino, claveSucursal, nota, claveControl);
	}

	/** Moves the lines and comandas of mesaOrigen's note into the note already open on mesaDestino. */
	public synchronized void cambiaMesaOcupada(int mesaOrigen, int mesaDestino) throws RemoteException {
		Integer origen = mesasNota.get(mesaOrigen), destino = mesasNota.get(mesaDestino);
		if (origen == null || destino == null) {
			cambiaMesaDesocupada(mesaOrigen, mesaDestino);
			return;
		}
		juntaNotas(destino, origen, false);
	}

	public void cambiaMesaOcupadaTraspaso(int mesaDestino, int noNota) throws RemoteException {
		Integer destino = mesasNota.get(mesaDestino);
		if (destino == null)
			cambiaMesaDesocupadaTraspaso(mesaDestino, noNota);
		else
			juntaNotas(destino, noNota, false);
	}

	public synchronized void cambiaMesaDesocupadaTraspaso(int mesaDestino, int noNota) throws RemoteException {
		Hashtable n = notas.get(noNota);
		if (n == null)
			return;
		int mesaOrigen = i(n.get("mesa"));
		if (mesaOrigen != 0) {
			cambiaMesaDesocupada(mesaOrigen, mesaDestino);
			return;
		}
		n.put("mesa", mesaDestino);
		n.put("tipoVenta", 1);
		mesasNota.put(mesaDestino, noNota);
		ponEstadoMesa(mesaDestino, 1);
	}

	public synchronized void cambiaMesaParaLlevar(int mesaOrigen) throws RemoteException {
		Integer nota = mesasNota.remove(mesaOrigen);
		if (nota == null)
			return;
		notas.get(nota).put("mesa", 0);
		notas.get(nota).put("tipoVenta", 2);
		ponEstadoMesa(mesaOrigen, 0);
	}

	/** Joined tables (ConfirmationDialog's "juntar mesas"): each of them is served by the merged note. */
	public void juntarMesas(Integer notaDestino, Integer notaOrigen) throws RemoteException {
		juntaNotas(notaDestino, notaOrigen, true);
	}

	/** Adds the lines, comandas and payments of notaOrigen into notaDestino (and its guests on a junta); notaOrigen is cancelled. A move (not junta) frees its table. */
	synchronized void juntaNotas(Integer notaDestino, Integer notaOrigen, boolean junta) throws RemoteException {
		Hashtable d = notas.get(notaDestino), o = notas.get(notaOrigen);
		if (d == null || o == null || notaDestino.equals(notaOrigen))
			return;
		for (String tabla : new String[] {"cantidades", "importes"}) {
			Hashtable td = (Hashtable) d.get(tabla), to = (Hashtable) o.get(tabla);
			for (Object clave : to.keySet())
				td.put(clave, d(td.get(clave)) + d(to.get(clave)));
		}
		((Hashtable) d.get("descripciones")).putAll((Hashtable) o.get("descripciones"));
		Hashtable pd = (Hashtable) d.get("precios");
		Hashtable po = (Hashtable) o.get("precios");
		for (Object clave : po.keySet())
			if (!pd.containsKey(clave))
				pd.put(clave, po.get(clave));
		((HashSet) d.get("comandas")).addAll((HashSet) o.get("comandas"));
		for (Hashtable co : comandas.values())
			if (i(co.get("nota")) == notaOrigen) {
				co.put("nota", notaDestino);
				co.put("mesa", d.get("mesa"));
			}
		for (String campo : new String[] {"pagoEfectivo", "pagoTarjeta", "pagoCredito", "pagoConLealtad"})
			d.put(campo, d(d.get(campo)) + d(o.get(campo)));
		if (junta)
			d.put("personas", i(d.get("personas")) + i(o.get("personas")));
		recalcula(d);
		int mesaOrigen = i(o.get("mesa"));
		mesasNota.replaceAll((mesa, nota) -> nota.equals(notaOrigen) ? notaDestino : nota);
		if (mesaOrigen != 0 && !junta) {
			mesasNota.remove(mesaOrigen);
			ponEstadoMesa(mesaOrigen, 0);
		}
		notas.remove(notaOrigen);
		ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", CANCELADO, claveSucursal, notaOrigen, claveControl);
		ejecuta("update nota set total = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", d.get("total"), claveSucursal, notaDestino, claveControl);
	}

	/** A further table now served by an open note. */
	public void agregaMesa(int numeroMesa, int numeroNota) throws RemoteException {
		if (!notas.containsKey(numeroNota))
			return;
		mesasNota.put(numeroMesa, numeroNota);
		ponEstadoMesa(numeroMesa, 1);
	}

	public void uneMesas(Integer mesa, Integer nota) throws RemoteException { agregaMesa(mesa, nota); }

	public boolean puedeTransferirComanda(int numeroComanda) throws RemoteException {
		Hashtable co = comandas.get(numeroComanda);
		return co != null && notas.containsKey(i(co.get("nota"))) && i(notas.get(i(co.get("nota"))).get("estado")) == ABIERTO;
	}

	public boolean puedeRecibirComanda(int numeroComanda, int mesa) throws RemoteException {
		return mesasNota.containsKey(mesa) && !mesasNota.get(mesa).equals(comandas.containsKey(numeroComanda) ? i(comandas.get(numeroComanda).get("nota")) : -1);
	}

	/** Moves one comanda, with its lines, to the note of the given table. */
	public synchronized void cambiaComanda(int numeroComanda, int mesa) throws RemoteException {
		Hashtable co = comandas.get(numeroComanda);
		Integer destino = mesasNota.get(mesa);
		if (co == null || destino == null)
			return;
		Hashtable o = notas.get(i(co.get("nota"))), d = notas.get(destino);
		Hashtable cantidadesCo = (Hashtable) co.get("cantidades");
		for (Object barra : cantidadesCo.keySet()) {
			Hashtable porProducto = (Hashtable) cantidadesCo.get(barra);
			for (Object clave : porProducto.keySet()) {
				Object c = porProducto.get(clave);
				double cant = 0;
				if (c instanceof Vector)
					for (Object x : (Vector) c)
						cant += d(x);
				else
					cant = d(c);
				double precio = d(((Hashtable) o.get("precios")).get(clave));
				mueveLinea(o, clave, -cant, precio);
				mueveLinea(d, clave, cant, precio);
				((Hashtable) d.get("descripciones")).put(clave, ((Hashtable) o.get("descripciones")).getOrDefault(clave, ""));
			}
		}
		((HashSet) o.get("comandas")).remove(numeroComanda);
		((HashSet) d.get("comandas")).add(numeroComanda);
		co.put("nota", destino);
		co.put("mesa", mesa);
		recalcula(o);
		recalcula(d);
	}

	void mueveLinea(Hashtable nota, Object clave, double cantidad, double precio) {
		Hashtable cantidades = (Hashtable) nota.get("cantidades"), importes = (Hashtable) nota.get("importes");
		double nueva = d(cantidades.get(clave)) + cantidad;
		if (nueva <= 0.0001) {
			cantidades.remove(clave);
			importes.remove(clave);
		} else {
			cantidades.put(clave, nueva);
			importes.put(clave, nueva * precio);
			((Hashtable) nota.get("precios")).put(clave, precio);
		}
	}

	// ------------------------------------------------------------------ audit and employees

	public void guardaAutorizacion(int claveusuario, String motivo, String tipoAutorizacion, int claveMovimiento) throws RemoteException {
		ejecuta("insert into autorizacion (claveusuario, motivo, tipoautorizacion, clavemovimiento) values (?, ?, ?, ?)", claveusuario, motivo,
				tipoAutorizacion, claveMovimiento);
	}

	/** Employee key -> name, as the callers read it; "" gives every employee of the branch. */
	public Hashtable buscaEmpleado(String clave) throws RemoteException {
		Hashtable h = new Hashtable();
		for (Object o : consulta("select claveempleado, nombres, apellidopaterno from empleado where clavesucursal = ? and claveestado != -1", claveSucursal)) {
			Hashtable f = (Hashtable) o;
			String c = "" + f.get("claveempleado");
			if (clave.trim().isEmpty() || clave.trim().equals(c))
				h.put(c, f.get("nombres") + " " + f.get("apellidopaterno"));
		}
		return h;
	}

	public boolean existeEmpleado(int n) throws RemoteException {
		return !consulta("select claveempleado from empleado where clavesucursal = ? and claveempleado = ? and claveestado != -1", claveSucursal, n).isEmpty();
	}

	public boolean empleadoEstaTrabajando(int claveEmpleado) throws RemoteException { return existeEmpleado(claveEmpleado); }

	// ------------------------------------------------------------------ home delivery, online and dining-room orders, check-ins

	/** Per delivery note (tipoVenta 3): notificacion (0 new, 1 read), courier, assign and delivery dates. */
	Hashtable<Integer, Hashtable> domicilios = new Hashtable<>();
	/** Orders still waiting, seeded from the data file ("pedidosEnLinea", "pedidosComedor", "checkIns"); attending one takes it off. */
	Vector pedidosEnLinea, pedidosComedor, checkIns;
	Hashtable<Integer, String> mesasCheckIn = new Hashtable<>();

	/** A note in the shape the client's newNota builds, with the given lines (clave -> cantidad) priced from the catalogue. */
	Hashtable notaServidor(int tipoVenta, int mesa, Hashtable productos) {
		Hashtable n = new Hashtable(), cantidades = new Hashtable(), descripciones = new Hashtable(), precios = new Hashtable(), importes = new Hashtable();
		for (Object c : productos.keySet()) {
			double precio = d(((Hashtable) catalogo.get("preciosProductos")).get(c));
			cantidades.put(c, d(productos.get(c)));
			descripciones.put(c, ((Hashtable) catalogo.get("descripcionesProductos")).get(c));
			precios.put(c, precio);
			importes.put(c, precio * d(productos.get(c)));
		}
		n.put("numero", 0); n.put("tipoPago", 0); n.put("tipoVenta", tipoVenta); n.put("mesa", mesa); n.put("mesero", 0); n.put("estado", NUEVO);
		n.put("cantidades", cantidades); n.put("descripciones", descripciones); n.put("importes", importes); n.put("precios", precios);
		n.put("comandas", new HashSet()); n.put("modificados", new Vector()); n.put("agregados", new Vector()); n.put("eliminados", new Vector());
		n.put("fechaAbre", fecha()); n.put("fechaCierra", ""); n.put("linea", ""); n.put("total", 0.0); n.put("adeudo", 0.0);
		n.put("pagoEfectivo", 0.0); n.put("pagoTarjeta", 0.0); n.put("porFacturar", 0.0); n.put("descuentoEfectivo", 0.0); n.put("descuentoPorciento", 0.0);
		n.put("descuentoNombre", ""); n.put("bauchers", new Vector()); n.put("baucher", new Hashtable()); n.put("facturas", new Vector());
		n.put("cliente", 0); n.put("personas", 1); n.put("asignandoaPersona", 1); n.put("motivoCancelacion", ""); n.put("ventaExterna", 0);
		n.put("folio", 0); n.put("ventaespecial", 0); n.put("contador", 0); n.put("listaPreciomodificados", new Vector());
		n.put("listaPrecioeliminados", new Vector()); n.put("listaPrecioagregados", new Vector()); n.put("listaPreciocantidades", new Hashtable());
		n.put("listaPrecioimportes", new Hashtable()); n.put("listaPrecioprecios", new Hashtable()); n.put("pagoCredito", 0.0);
		n.put("claveMotivoCancelacionCFDI", ""); n.put("uUIDRelacionado", ""); n.put("fechaPago", "");
		return n;
	}

	/** The seeded online orders become open delivery notes with their lines and no comanda yet. */
	synchronized void cargaPedidos() throws RemoteException {
		if (pedidosEnLinea != null)
			return;
		pedidosEnLinea = desdeDatos("pedidosEnLinea");
		pedidosComedor = desdeDatos("pedidosComedor");
		checkIns = desdeDatos("checkIns");
		for (Object o : pedidosEnLinea) {
			Hashtable p = (Hashtable) o;
			Hashtable nota = notaServidor(3, 0, (Hashtable) p.get("productos"));
			nota.put("motivoCancelacion", "|CLAVEPEDIDO=" + p.get("clavepedido") + "|");
			p.put("nota", guardaNota(nota));
			p.put("fecha", nota.get("fechaAbre"));
			p.put("consumo", nota.get("total"));
		}
	}

	Hashtable domicilio(int nota) {
		Hashtable r = domicilios.get(nota);
		if (r == null) {
			domicilios.put(nota, r = new Hashtable());
			r.put("notificacion", 0);
			r.put("claveempleado", "");
			r.put("empleado", "");
			r.put("fechaasignarepartidor", "");
			r.put("fechaentregadomicilio", "");
		}
		return r;
	}

	/** Delivery notes (tipoVenta 3), each with its record in domicilios and its customer. */
	Vector notasDomicilio() {
		Vector v = new Vector();
		for (Integer n : new java.util.TreeSet<>(notas.keySet())) {
			Hashtable nota = notas.get(n);
			if (i(nota.get("tipoVenta")) != 3 || i(nota.get("estado")) == CANCELADO)
				continue;
			Hashtable r = domicilio(n), c = clientes.get(i(nota.get("cliente")));
			r.put("clavenota", n);
			r.put("nota", nota);
			r.put("cliente", c == null ? new Hashtable() : c);
			v.add(r);
		}
		return v;
	}

	public Vector obtieneDomiciliosPendientes() throws RemoteException {
		Vector v = new Vector();
		for (Object o : notasDomicilio())
			if (("" + ((Hashtable) o).get("fechaentregadomicilio")).isEmpty())
				v.add(new Hashtable(Map.of("clavenota", ((Hashtable) o).get("clavenota"), "notificacion", ((Hashtable) o).get("notificacion"))));
		return v;
	}

	public Vector obtieneEntrantes() throws RemoteException {
		Vector v = new Vector();
		for (Object o : obtieneDomiciliosPendientes())
			if (i(((Hashtable) o).get("notificacion")) == 0)
				v.add(o);
		return v;
	}

	public void NotificacionesLeidas() throws RemoteException {
		for (Object o : notasDomicilio())
			((Hashtable) o).put("notificacion", 1);
	}

	public Vector consultaReporteDomicilio() throws RemoteException {
		Vector v = new Vector();
		String sucursal = nombreSucursal(claveSucursal);
		for (Object o : notasDomicilio()) {
			Hashtable r = (Hashtable) o, nota = (Hashtable) r.get("nota"), c = (Hashtable) r.get("cliente"), f = new Hashtable();
			f.put("estado", ("" + r.get("fechaentregadomicilio")).isEmpty() ? "EN PROCESO" : "ENTREGADO");
			f.put("nombresucursal", sucursal);
			f.put("clavenota", "" + r.get("clavenota"));
			f.put("fechacuenta", "" + nota.get("fechaAbre"));
			f.put("fechacierre", "" + r.get("fechaentregadomicilio"));
			for (String[] k : new String[][] {{"nombrecliente", "nombre"}, {"direccioncliente", "direccion"}, {"coloniacliente", "colonia"},
					{"telefono", "telefono"}, {"telefonomovil", "telefonomovil"}})
				f.put(k[0], c.get(k[1]) == null ? "" : "" + c.get(k[1]));
			f.put("fechaasignarepartidor", r.get("fechaasignarepartidor"));
			f.put("fechaentregadomicilio", r.get("fechaentregadomicilio"));
			f.put("nombrerepartidor", r.get("empleado"));
			f.put("actualizacion", fecha());
			f.put("clavesucursalclavenota", claveSucursal + "," + r.get("clavenota") + "," + claveControl);
			v.add(f);
		}
		return v;
	}

	public Vector obtenetNotasRepartidor() throws RemoteException {
		Vector v = new Vector();
		for (Object o : notasDomicilio()) {
			Hashtable r = (Hashtable) o, nota = (Hashtable) r.get("nota"), c = (Hashtable) r.get("cliente"), f = new Hashtable();
			f.put("clavenota", "" + r.get("clavenota"));
			f.put("total", "" + nota.get("total"));
			f.put("fechanota", "" + nota.get("fechaAbre"));
			f.put("claveclientedomicilio", "" + nota.get("cliente"));
			f.put("nombre", c.get("nombre") == null ? "" : "" + c.get("nombre"));
			f.put("telefono", c.get("telefono") == null ? "" : "" + c.get("telefono"));
			f.put("direccion", c.get("direccion") == null ? "" : "" + c.get("direccion"));
			f.put("claveempleado", r.get("claveempleado"));
			f.put("empleado", r.get("empleado"));
			f.put("estado", ("" + r.get("fechaentregadomicilio")).isEmpty() ? "EN PROCESO" : "ENTREGADO");
			v.add(f);
		}
		return v;
	}

	public synchronized boolean asignaRepartidor(String claveUsuario, Hashtable hNotasAsignar) throws RemoteException {
		Hashtable empleado = buscaEmpleado(claveUsuario);
		if (empleado.isEmpty())
			return false;
		for (Object n : hNotasAsignar.keySet()) {
			if (!notas.containsKey(i(n)))
				return false;
			Hashtable r = domicilio(i(n));
			r.put("claveempleado", claveUsuario);
			r.put("empleado", empleado.get(claveUsuario));
			r.put("fechaasignarepartidor", fecha());
		}
		return true;
	}

	public synchronized boolean registraFechaEntregaDomicilio(int claveSucursal, int claveNota, int claveControl, String fechaEntregaDomicilio, String nombreSucursal) throws RemoteException {
		if (claveSucursal != this.claveSucursal || !domicilios.containsKey(claveNota) || ("" + domicilio(claveNota).get("fechaasignarepartidor")).isEmpty())
			return false;
		domicilio(claveNota).put("fechaentregadomicilio", fechaEntregaDomicilio);
		return true;
	}

	/** A note of the named branch as {clavenota: nota}; only this server's own branch can be read (empty otherwise: no connection). */
	public Hashtable consultaNotaSucursal(int claveNota, String nombreSucursal) throws RemoteException {
		Hashtable h = new Hashtable(), s = sucursal(nombreSucursal);
		if (s != null && i(s.get("clavesucursal")) == claveSucursal && notas.containsKey(claveNota))
			h.put(claveNota, notas.get(claveNota));
		return h;
	}

	/** Moves the note to the named branch: it leaves this branch's open notes. */
	public synchronized String transfiereNotaSucursalEstatus(Integer claveNota, String nombreSucursal, double subcajero) throws RemoteException {
		Hashtable nota = notas.get(claveNota);
		if (nota == null || sucursal(nombreSucursal) == null)
			return "No se pudo transferir la nota " + claveNota;
		nota.put("sucursalTransferida", nombreSucursal);
		nota.put("estado", CANCELADO);
		mesasNota.values().remove(claveNota);
		ejecuta("update nota set estado = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?", CANCELADO, claveSucursal, claveNota, claveControl);
		anota("transfiereNotaSucursalEstatus", claveNota, nombreSucursal, subcajero);
		return "Nota " + claveNota + " transferida a " + nombreSucursal;
	}

	public Vector obtienePedidosLinea() throws RemoteException {
		cargaPedidos();
		Vector v = new Vector();
		for (Object o : pedidosEnLinea) {
			Hashtable p = (Hashtable) o;
			v.add(new Vector(java.util.Arrays.asList("" + p.get("nota"), p.get("cliente"), p.get("direccion"), p.get("telefono"),
					p.get("fecha"), "" + p.get("consumo"), p.get("comentario"))));
		}
		return v;
	}

	public String obtieneFechaUltimoPedidoEnLinea() throws RemoteException {
		cargaPedidos();
		return pedidosEnLinea.isEmpty() ? "" : "" + ((Hashtable) pedidosEnLinea.lastElement()).get("fecha");
	}

	public synchronized String atenderServicioADomicilio(String numeroNota, String clavePedido, String cliente, String telefono, boolean pagadaEnLinea) throws RemoteException {
		cargaPedidos();
		for (Object o : pedidosEnLinea)
			if (("" + ((Hashtable) o).get("nota")).equals(numeroNota)) {
				pedidosEnLinea.remove(o);
				return "Pedido " + numeroNota + " atendido";
			}
		return "El pedido " + numeroNota + " ya fue atendido";
	}

	Hashtable pedidoComedor(String numeroNota, String clavePedido) throws RemoteException {
		cargaPedidos();
		for (Object o : pedidosComedor)
			if (("" + ((Hashtable) o).get("clavepedido")).equals(clavePedido) && ("" + ((Hashtable) o).get("nota")).equals(numeroNota))
				return (Hashtable) o;
		return null;
	}

	public Vector obtienePedidosComedor() throws RemoteException {
		cargaPedidos();
		Vector v = new Vector();
		for (Object o : pedidosComedor) {
			Hashtable p = (Hashtable) o;
			double consumo = 0;
			for (Object f : obtieneDetallePedidosComedor("" + p.get("nota"), "" + p.get("clavepedido")))
				consumo += d(((Vector) f).get(4));
			v.add(new Vector(java.util.Arrays.asList("" + p.get("clavepedido"), "" + p.get("mesa"), p.get("nombremesa"), "" + p.get("nota"), "" + consumo)));
		}
		return v;
	}

	public synchronized boolean atenderPedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		Hashtable p = pedidoComedor(numeroNota, clavePedido);
		if (p != null)
			anota("atenderPedidosComedor", numeroNota, clavePedido);
		return p != null && pedidosComedor.remove(p);
	}

	public synchronized boolean rechazarPedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		Hashtable p = pedidoComedor(numeroNota, clavePedido);
		if (p != null)
			anota("rechazarPedidosComedor", numeroNota, clavePedido);
		return p != null && pedidosComedor.remove(p);
	}

	public Vector obtieneDetallePedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		Vector v = new Vector();
		Hashtable p = pedidoComedor(numeroNota, clavePedido);
		if (p != null)
			for (Object c : ((Hashtable) p.get("productos")).keySet()) {
				double precio = d(((Hashtable) catalogo.get("preciosProductos")).get(c)), cantidad = d(((Hashtable) p.get("productos")).get(c));
				v.add(new Vector(java.util.Arrays.asList(clavePedido, "" + ((Hashtable) catalogo.get("descripcionesProductos")).get(c),
						"" + cantidad, "" + precio, "" + precio * cantidad)));
			}
		return v;
	}

	public Vector obtieneCheckIn() throws RemoteException {
		cargaPedidos();
		Vector v = new Vector();
		for (Object o : checkIns) {
			Hashtable p = (Hashtable) o;
			v.add(new Vector(java.util.Arrays.asList("" + p.get("clavepedido"), "" + p.get("mesa"), p.get("usuario"), p.get("nombre"),
					p.get("apellido"), p.get("correo"), p.get("metodo"), "" + p.get("monto"))));
		}
		return v;
	}

	/** Opens a note on the check-in's table ({numero}); a table already given to another check-in answers {nombre, mesa, correo}. */
	public synchronized Hashtable AsignarMesaCheckIn(Hashtable hCheckIn) throws RemoteException {
		cargaPedidos();
		Hashtable h = new Hashtable();
		int mesa = i(hCheckIn.get("mesa"));
		if (mesasCheckIn.containsKey(mesa) || mesasNota.containsKey(mesa)) {
			h.put("nombre", "" + hCheckIn.get("nombre"));
			h.put("mesa", "" + mesa);
			h.put("correo", mesasCheckIn.getOrDefault(mesa, "" + ocupaMesa.getOrDefault(mesa, "")));
			return h;
		}
		for (Object o : checkIns)
			if (("" + ((Hashtable) o).get("clavepedido")).equals("" + hCheckIn.get("clavepedido"))) {
				checkIns.remove(o);
				break;
			}
		Hashtable nota = notaServidor(1, mesa, new Hashtable());
		h.put("numero", guardaNota(nota));
		h.put("mesa", "" + mesa);
		mesasCheckIn.put(mesa, "" + hCheckIn.get("email"));
		return h;
	}

	public void CargaAnticipo_Vencimiento_Expirado(String query) throws RemoteException {
		try {
			db.ejecutaTexto(query);
		} catch (Exception e) {
			throw new RemoteException("CargaAnticipo_Vencimiento_Expirado: " + query, e);
		}
	}

	/** Delivery dates of a note go to complementonota, where the client's CargaFechasEntrega SQL reads them. */
	public void guardaFechas(int noNota, String fechaPedido, String fechaEntrega) throws RemoteException {
		anota("guardaFechas", noNota, fechaPedido, fechaEntrega);
		Date entrega = null;
		for (String formato : new String[] {"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"})
			try {
				entrega = new SimpleDateFormat(formato).parse(fechaEntrega.trim());
				break;
			} catch (Exception e) {
			}
		if (entrega == null)
			return;
		java.sql.Timestamp ts = new java.sql.Timestamp(entrega.getTime());
		if (ejecuta("update complementonota set fechaentregadomicilio = ? where clavesucursal = ? and clavenota = ? and clavecontrol = ?",
				ts, claveSucursal, noNota, claveControl) == 0)
			ejecuta("insert into complementonota (clavesucursal, clavenota, clavecontrol, fechaentregadomicilio) values (?, ?, ?, ?)",
					claveSucursal, noNota, claveControl, ts);
	}

	/** Text cut or padded with spaces to a column of num characters (ticket columns). */
	public String formatoLetra(String cad, int num) throws RemoteException {
		StringBuilder sb = new StringBuilder(cad == null ? "" : cad);
		if (sb.length() > num)
			sb.setLength(Math.max(num, 0));
		while (sb.length() < num)
			sb.append(' ');
		return sb.toString();
	}

	/** Money text (two decimals) right-aligned in a column of num characters. */
	public String formatoDinero(String cad, int num) throws RemoteException {
		String texto = String.format("%,.2f", d(cad));
		StringBuilder sb = new StringBuilder();
		for (int k = texto.length(); k < num; k++)
			sb.append(' ');
		return sb.append(texto).toString();
	}

	public int obtenEntero(String cad) throws RemoteException {
		try {
			return i(cad);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ helpers

	static String fecha() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()); }
}
