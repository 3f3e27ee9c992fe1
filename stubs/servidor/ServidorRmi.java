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
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ServidorRmi extends ServidorBase {

	static final int CANCELADO = -1, ABIERTO = 0, PAGADO = 1, NUEVO = 4;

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

	public ServidorRmi(String archivoDatos, String nombreBase) throws Exception {
		super();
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
		}
		for (JsonElement e : datos.getAsJsonArray("empleados")) {
			JsonObject u = e.getAsJsonObject();
			db.ejecuta("insert into empleado (claveempleado, clave, clavesucursal, nombres, apellidopaterno, apellidomaterno, password,"
					+ " clavepuesto, claveestado) values (?, ?, ?, ?, ?, ?, ?, ?, 1)",
					u.get("claveempleado").getAsInt(), u.get("claveusuario").getAsInt(), claveSucursal, u.get("nombres").getAsString(),
					u.get("apellidopaterno").getAsString(), u.get("apellidomaterno").getAsString(), u.get("password").getAsString(),
					u.get("clavepuesto").getAsInt());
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
			((Hashtable) clasificaciones.get(clasif)).put(clave, desc);
			clasifProducto.put(clave, clasif);
			productosConImpuestos.put(clave, claveImpuestos.clone());
			barraProducto.put(clave, o.get("barra").getAsInt());
		}
		for (JsonElement e : datos.getAsJsonArray("paquetes")) {
			JsonObject o = e.getAsJsonObject();
			String clave = o.get("clave").getAsString();
			descPaquete.put(clave, o.get("descripcion").getAsString());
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
			t.put("descripcion", o.get("descripcion").getAsString());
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
		for (JsonElement e : datos.getAsJsonArray("empleados"))
			vEmpleados.add("" + e.getAsJsonObject().get("claveempleado").getAsInt());

		c.put("descripcionproductospaquete", descPaquete);
		c.put("descripcionesProductos", descripciones);
		c.put("descripcionesProductos2", descripciones.clone());
		c.put("descripcionesProductos3", descripciones.clone());
		c.put("descripcionesProductos33", descripciones.clone());
		c.put("descripcionProductosComandera", descripciones.clone());
		c.put("productosBusqueda", descripciones.clone());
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
				"unidadesCanceladas", "productosCodigosClaves", "descripcionesMaterias", "productosConteo", "clientesOFDP",
				"productosPorHoraH", "productoClaveProdServ", "productoClaveUnidad", "listaPrecioProducto",
				"listaPrecioHorarioVenta", "sustituirTexto", "hListaPrecioCliente", "hListaPrecioAplicacion", "hProductosLigados",
				"hProductosLigadosVenta", "semaforos", "tvc_configuracion", "tvc_productosClasificacion",
				"tvc_productosConSubClasificacion", "produccionesProducto", "catalogoTerminalesPlataformas", "hTotalesVenta",
				"plataformasTerminales"})
			c.put(vacia, new Hashtable());
		c.put("terminalesPlataformas", new Vector());
		c.put("vMultiEmpresa", new Vector());
		for (String falso : new String[] {"HabilitaBotonReApertura", "hayComentariosPorProducto", "descontarmonto",
				"desglosaIvaCierreMensual", "existeListaPrecio", "HabilitaNotasAVentaEspecial", "existeListaPrecioCliente",
				"imprimirTicketPromocional"})
			c.put(falso, Boolean.FALSE);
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
					"propina", "bauchers", "baucher", "fechaPago", "claveTerminal"})
				if (previa.containsKey(campo))
					nota.put(campo, previa.get(campo));
			HashSet c = new HashSet((HashSet) previa.get("comandas"));
			if (nota.get("comandas") instanceof java.util.Collection)
				c.addAll((java.util.Collection) nota.get("comandas"));
			nota.put("comandas", c);
		} else if (!(nota.get("comandas") instanceof HashSet))
			nota.put("comandas", new HashSet());
		for (String campo : new String[] {"pagoOtraMoneda", "pagoConLealtad", "pagoCredito", "propina"})
			if (!nota.containsKey(campo))
				nota.put(campo, 0.0);
		if (!nota.containsKey("nombremesa"))
			nota.put("nombremesa", "");
		if (!nota.containsKey("claveTerminal"))
			nota.put("claveTerminal", "");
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
		nota.put("adeudo", adeudo(nota));
	}

	double adeudo(Hashtable nota) {
		double a = d(nota.get("total")) - d(nota.get("descuentoEfectivo")) - d(nota.get("pagoEfectivo")) - d(nota.get("pagoTarjeta"))
				- d(nota.get("pagoCredito")) - d(nota.get("pagoConLealtad"));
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
		return ((Hashtable) catalogo.get("descripcionesProductos")).containsKey(claveProducto) ? ""
				: "Producto " + claveProducto + " no existe en el catalogo";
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
		h.put("descuentoPorciento", "");
		h.put("total", "" + (d(nota.get("total")) - d(nota.get("descuentoEfectivo"))));
		h.put("pagada", pago ? "PAGADA  CAMBIO " + cambio : "");
		h.put("productosL", textoCuenta(nota, cambio));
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
			nota.put("fechaPago", fecha());
			nota.put("fechaCierra", fecha());
			int mesa = i(nota.get("mesa"));
			if (mesa != 0 && mesasNota.getOrDefault(mesa, -1) == numero) {
				mesasNota.remove(mesa);
				ponEstadoMesa(mesa, 0);
			}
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
		baucher.put("autorizacion", datosPago.getOrDefault("autorizacionTarjeta", 0.0));
		baucher.put("nota", nota.get("numero"));
		bauchers.put(numeroBaucher, baucher);
		Hashtable n = aplicaPago(nota, "pagoTarjeta", d(datosPago.get("pago")), imprime, 0);
		n.put("propina", d(n.get("propina")) + d(datosPago.get("propina")));
		((Vector) n.get("bauchers")).add(numeroBaucher);
		n.put("baucher", baucher);
		if (datosPago.get("claveterminal") != null)
			n.put("claveTerminal", "" + datosPago.get("claveterminal"));
	}

	public Hashtable obtieneBauchers() throws RemoteException { return new Hashtable(bauchers); }

	public double getAutorizacionFromBaucher(int numero) throws RemoteException {
		Hashtable b = bauchers.get(numero);
		return b == null ? 0 : d(b.get("autorizacion"));
	}

	public double getTotalEfectivo() throws RemoteException { return totalEfectivo; }

	public String obtieneResumenPagoNota(Integer claveNota, boolean manejaPlataforma) throws RemoteException {
		Hashtable n = notas.get(claveNota);
		if (n == null)
			return "";
		return "EFECTIVO " + n.get("pagoEfectivo") + "\nTARJETA " + n.get("pagoTarjeta") + "\nADEUDO " + adeudo(n);
	}

	public String cancelarPagos(Hashtable nota, double subcajero) throws RemoteException {
		Hashtable n = notas.get(i(nota.get("numero")));
		if (n == null)
			return "La nota no existe";
		totalEfectivo -= d(n.get("pagoEfectivo"));
		for (String campo : new String[] {"pagoEfectivo", "pagoTarjeta", "pagoCredito", "pagoConLealtad", "propina"})
			n.put(campo, 0.0);
		n.put("bauchers", new Vector());
		n.put("adeudo", adeudo(n));
		return "";
	}

	public String cancelarFacturas(Hashtable nota, double subcajero) throws RemoteException {
		Hashtable n = notas.get(i(nota.get("numero")));
		if (n == null)
			return "La nota no existe";
		n.put("facturas", new Vector());
		return "";
	}

	public String cancelarNota(String motivo, String password, Hashtable nota, double subcajero) throws RemoteException {
		if (!((Hashtable) usuarios.get("usuarios")).containsKey(password))
			return "Password incorrecto";
		int numero = i(nota.get("numero"));
		Hashtable n = notas.get(numero);
		if (n == null)
			return "La nota no existe";
		n.put("estado", CANCELADO);
		n.put("motivoCancelacion", motivo);
		int mesa = i(n.get("mesa"));
		if (mesa != 0 && mesasNota.getOrDefault(mesa, -1) == numero) {
			mesasNota.remove(mesa);
			ponEstadoMesa(mesa, 0);
		}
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
		juntarMesas(destino, origen);
	}

	public void cambiaMesaOcupadaTraspaso(int mesaDestino, int noNota) throws RemoteException {
		Integer destino = mesasNota.get(mesaDestino);
		if (destino == null)
			cambiaMesaDesocupadaTraspaso(mesaDestino, noNota);
		else
			juntarMesas(destino, noNota);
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

	/** Adds the lines, comandas and payments of notaOrigen into notaDestino; notaOrigen is cancelled. */
	public synchronized void juntarMesas(Integer notaDestino, Integer notaOrigen) throws RemoteException {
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
		recalcula(d);
		int mesaOrigen = i(o.get("mesa"));
		if (mesaOrigen != 0) {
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
