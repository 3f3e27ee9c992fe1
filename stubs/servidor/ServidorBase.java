/*
 * STAND-IN: part of the stand-in for the back-end server (see ServidorRmi). This base class holds
 * the state shared by every remote method (the data file, the embedded database, the settings
 * ("ajustes") read from stubs/servidor/datos.json and what each call stores) and answers the
 * methods outside the start / order / bill / payment path plainly from that state: a getter
 * reads its setting or what the matching call stored, a call that only reports something is
 * recorded under its name in "registros".
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import domicilios.DireccionCliente;
import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import rmi.interfaceRmi;

public abstract class ServidorBase extends UnicastRemoteObject implements interfaceRmi {

	JsonObject datos;
	BaseDatos db;
	int claveSucursal, claveControl;
	/** Settings and flags by method name, from "ajustes" of the data file; the server's own calls change some. */
	Hashtable<String, Object> ajustes = new Hashtable<>();
	/** What the reporting calls sent, by method name: a Vector of argument lists. */
	public Hashtable<String, Vector> registros = new Hashtable<>();
	/** Files the terminals download at start, by "ubicacion/name": {ubicacion, comando, version, datos (the bytes)}. */
	Hashtable<String, Hashtable> archivos = new Hashtable<>();
	Hashtable<String, String> externos = new Hashtable<>();
	Hashtable<String, String> productosBloqueados = new Hashtable<>();
	Hashtable<Integer, Hashtable> clientes = new Hashtable<>();
	Hashtable<Integer, Hashtable> colonias = new Hashtable<>();
	int siguienteCliente = 1;

	protected ServidorBase() throws RemoteException {
		super();
	}

	// ------------------------------------------------------------------ helpers

	static int i(Object o) {
		if (o == null || o.toString().trim().isEmpty())
			return 0;
		return (int) Double.parseDouble(o.toString().trim());
	}

	static double d(Object o) {
		if (o == null || o.toString().trim().isEmpty())
			return 0;
		return Double.parseDouble(o.toString().trim());
	}

	/** A JSON value as the plain Java value the client reads (Hashtable, Vector, String, Boolean, Integer/Double). */
	static Object aJava(JsonElement e) {
		if (e.isJsonObject()) {
			Hashtable h = new Hashtable();
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
				h.put(c.getKey(), aJava(c.getValue()));
			return h;
		}
		if (e.isJsonArray()) {
			Vector v = new Vector();
			for (JsonElement x : (JsonArray) e)
				v.add(aJava(x));
			return v;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean())
			return p.getAsBoolean();
		if (p.isNumber())
			return p.getAsString().matches("-?\\d+") ? (Object) p.getAsInt() : (Object) p.getAsDouble();
		return p.getAsString();
	}

	boolean ajusteBooleano(String nombre) {
		Object o = ajustes.get(nombre);
		return o != null && Boolean.parseBoolean(o.toString());
	}

	double ajusteNumero(String nombre) {
		return d(ajustes.get(nombre));
	}

	String ajusteTexto(String nombre) {
		Object o = ajustes.get(nombre);
		return o == null ? "" : o.toString();
	}

	Hashtable tabla(String nombre) {
		Object o = ajustes.get(nombre);
		return o instanceof Hashtable ? (Hashtable) ((Hashtable) o).clone() : new Hashtable();
	}

	Vector lista(String nombre) {
		Object o = ajustes.get(nombre);
		if (o instanceof Vector)
			return (Vector) ((Vector) o).clone();
		Vector v = registros.get(nombre);
		return v == null ? new Vector() : (Vector) v.clone();
	}

	synchronized void anota(String nombre, Object... argumentos) {
		Vector v = registros.get(nombre);
		if (v == null)
			registros.put(nombre, v = new Vector());
		Vector fila = new Vector();
		for (Object a : argumentos)
			fila.add(a == null ? "" : a);
		v.add(fila);
	}

	Vector consulta(String sql, Object... valores) throws RemoteException {
		try {
			return db.consulta(sql, valores);
		} catch (Exception e) {
			throw new RemoteException(sql, e);
		}
	}

	int ejecuta(String sql, Object... valores) throws RemoteException {
		try {
			return db.ejecuta(sql, valores);
		} catch (Exception e) {
			throw new RemoteException(sql, e);
		}
	}

	Vector desdeDatos(String arreglo) {
		return datos.has(arreglo) ? (Vector) aJava(datos.get(arreglo)) : new Vector();
	}

	// ------------------------------------------------------------------ files

	public void guardaArchivo(String urlArchivo, byte[] filedata) throws RemoteException {
		File archivo = new File(urlArchivo);
		archivos.put(urlArchivo, new Hashtable(Map.of("ubicacion", archivo.getParent() == null ? "" : archivo.getParent(), "comando", "",
				"version", "" + filedata.length, "datos", filedata)));
	}

	/** Files to download: name -> {ubicacion (relative to the terminal's sysroot2), comando, version}. */
	public Hashtable obtenerArchivos() throws RemoteException {
		Hashtable h = new Hashtable();
		for (String url : archivos.keySet()) {
			Hashtable f = (Hashtable) archivos.get(url).clone();
			f.remove("datos");
			h.put(new File(url).getName(), f);
		}
		return h;
	}

	/** The file's bytes; the terminal asks for sysroot2//ubicacion//name, so the match is on ubicacion/name. */
	public byte[] enviaArchivo(String urlArchivo) throws RemoteException {
		String url = urlArchivo.replace('\\', '/').replaceAll("/+", "/");
		for (String clave : archivos.keySet())
			if (url.equals(clave) || url.endsWith("/" + clave))
				return (byte[]) archivos.get(clave).get("datos");
		return null;
	}

	// ------------------------------------------------------------------ external loyalty references

	public void setReferenceNumberExternoComandera(int nota, String valor) throws RemoteException { externos.put("referencia|" + nota, valor); }
	public String getReferenceNumberExternoComandera(int nota) throws RemoteException { return externos.getOrDefault("referencia|" + nota, ""); }
	public void setPagoExternoComandera(int nota, String valor) throws RemoteException { externos.put("pago|" + nota, valor); }
	public String getPagoExternoComandera(int nota) throws RemoteException { return externos.getOrDefault("pago|" + nota, ""); }
	public void setSaldoExternoComandera(int nota, String valor) throws RemoteException { externos.put("saldo|" + nota, valor); }
	public void setClienteInvitado(int clavenota) throws RemoteException { externos.put("invitado|" + clavenota, "1"); }
	public String getClienteInvitado(int clavenota) throws RemoteException { return externos.getOrDefault("invitado|" + clavenota, ""); }

	// ------------------------------------------------------------------ blocked products

	public Hashtable dameProductosBloqueados() throws RemoteException { return new Hashtable(productosBloqueados); }
	public void guardaProductoBloqueado(String claveProducto, String motivo) throws RemoteException { productosBloqueados.put(claveProducto, motivo); }
	public void eliminaProductoBloqueado(String claveProducto, String motivo) throws RemoteException { productosBloqueados.remove(claveProducto); }

	// ------------------------------------------------------------------ notices and catalogue reload

	public boolean obtieneEstatusMensajePedidosEnLinea() throws RemoteException { return ajusteBooleano("mensajePedidosEnLinea"); }
	public void desactivaMensajePedidosEnLinea() throws RemoteException { ajustes.put("mensajePedidosEnLinea", false); }
	public boolean obtieneEstatusMensajePedidosComedor() throws RemoteException { return ajusteBooleano("mensajePedidosComedor"); }
	public void desactivaMensajePedidosComedor() throws RemoteException { ajustes.put("mensajePedidosComedor", false); }

	public Hashtable getSolicitudRecargaCatalogos() throws RemoteException {
		Hashtable h = new Hashtable();
		h.put("notificarComandera", "" + ajusteBooleano("recargaCatalogos"));
		return h;
	}

	public void actualizarCatalogos() throws RemoteException { ajustes.put("recargaCatalogos", false); }
	public void posponerActualizacionCatalogos() throws RemoteException { ajustes.put("recargaCatalogos", false); }

	// ------------------------------------------------------------------ lists from the data file

	public Vector getListaOtrasFormasDePago() throws RemoteException { return desdeDatos("otrasFormasDePago"); }

	public Vector AbreBusquedaBancos(String cadena) throws RemoteException {
		Vector v = new Vector();
		for (Object o : desdeDatos("bancos"))
			if (((Hashtable) o).get("nombrebanco").toString().contains(cadena.replaceFirst("^\\.", "").toUpperCase()))
				v.add(o);
		return v;
	}

	public String ObtieneClaveBanco(String nombreBanco) throws RemoteException {
		for (Object o : desdeDatos("bancos"))
			if (((Hashtable) o).get("nombrebanco").equals(nombreBanco))
				return "" + ((Hashtable) o).get("clavebanco");
		return "";
	}

	public Vector sucursalesGetNombreSucursales() throws RemoteException {
		Vector v = new Vector();
		for (Object o : desdeDatos("sucursales"))
			v.add(((Hashtable) o).get("sucursal"));
		return v;
	}

	public Vector getListaSucursalesDomicilio() throws RemoteException { return getListaSucursales(); }

	Hashtable sucursal(String nombre) {
		for (Object o : desdeDatos("sucursales"))
			if (((Hashtable) o).get("sucursal").equals(nombre))
				return (Hashtable) o;
		return null;
	}

	public boolean validaNombreSucursal(String nombreSucursal) throws RemoteException { return sucursal(nombreSucursal) != null; }
	public boolean HayConexion(String nombreSucursal) throws RemoteException { return sucursal(nombreSucursal) != null; }
	public String getHostPorNombreSucursal(String nombre) throws RemoteException { Hashtable s = sucursal(nombre); return s == null ? "" : "" + s.get("host"); }
	public Integer getPuertoRMISucursal(String nombre) throws RemoteException { Hashtable s = sucursal(nombre); return s == null ? 0 : i(s.get("puerto")); }

	public boolean existeCodigoPostal(String codigoPostal) throws RemoteException { return !getSucursalPorDefecto(codigoPostal).isEmpty(); }

	public String getSucursalPorDefecto(String codigoPostal) throws RemoteException {
		for (Object o : desdeDatos("sucursales"))
			if (((Vector) ((Hashtable) o).get("codigosPostales")).contains(codigoPostal))
				return "" + ((Hashtable) o).get("sucursal");
		return "";
	}

	// ------------------------------------------------------------------ delivery colonies

	Hashtable<Integer, Hashtable> colonias() {
		if (colonias.isEmpty())
			for (Object o : desdeDatos("colonias"))
				colonias.put(i(((Hashtable) o).get("clavecolonia")), (Hashtable) o);
		return colonias;
	}

	public Vector obtieneColonias() throws RemoteException {
		Vector v = new Vector();
		for (Hashtable c : colonias().values())
			v.add(c.get("colonia"));
		return v;
	}

	public Hashtable obtieneCostoServicioDom() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Map.Entry<Integer, Hashtable> e : colonias().entrySet())
			h.put(e.getKey(), d(e.getValue().get("costo")));
		return h;
	}

	public LinkedHashMap<Integer, String> obtieneColoniaServicioDom() throws RemoteException {
		LinkedHashMap<Integer, String> m = new LinkedHashMap<>();
		for (Map.Entry<Integer, Hashtable> e : colonias().entrySet())
			m.put(e.getKey(), "" + e.getValue().get("colonia"));
		return m;
	}

	public synchronized int agregaColoniaServicioDom(String colonia, double costo) throws RemoteException {
		int clave = 1;
		for (Integer k : colonias().keySet())
			clave = Math.max(clave, k + 1);
		Hashtable c = new Hashtable();
		c.put("clavecolonia", clave);
		c.put("colonia", colonia);
		c.put("codigopostal", "");
		c.put("costo", costo);
		colonias.put(clave, c);
		return clave;
	}

	public void actualizaCostoServicioDom(int clavecolonia, double costo) throws RemoteException {
		if (colonias().containsKey(clavecolonia))
			colonias.get(clavecolonia).put("costo", costo);
	}

	public void actualizaColoniaServicioDom(int clavecolonia, String colonia, double costo) throws RemoteException {
		if (colonias().containsKey(clavecolonia)) {
			colonias.get(clavecolonia).put("colonia", colonia);
			colonias.get(clavecolonia).put("costo", costo);
		}
	}

	public String obtieneCPPorColonia(String colonia) throws RemoteException {
		for (Hashtable c : colonias().values())
			if (c.get("colonia").equals(colonia))
				return "" + c.get("codigopostal");
		return "";
	}

	public boolean existenClientesConColonia(String colonia) throws RemoteException {
		for (Hashtable c : clientes.values())
			if (colonia.equals(c.get("colonia")))
				return true;
		return false;
	}

	public void actualizarColoniaDomicilioCliente(String anterior, String nueva) throws RemoteException {
		for (Hashtable c : clientes.values())
			if (anterior.equals(c.get("colonia")))
				c.put("colonia", nueva);
	}

	// ------------------------------------------------------------------ delivery customers

	Hashtable clientePorTelefono(String telefono) {
		for (Hashtable c : clientes.values())
			if (telefono != null && telefono.equals(c.get("telefono")))
				return c;
		return null;
	}

	/** Stores the customer (a new number when it has none) and returns it with "numero". */
	public synchronized Hashtable agregaCliente(Hashtable cliente, boolean agregarNuevaDireccion) throws RemoteException {
		Hashtable previo = cliente.containsKey("numero") ? clientes.get(i(cliente.get("numero"))) : clientePorTelefono((String) cliente.get("telefono"));
		// a new address of the same phone is a record of its own
		int numero = previo != null && !agregarNuevaDireccion ? i(previo.get("numero")) : siguienteCliente++;
		cliente.put("numero", numero);
		// the delivery form reads the customer's key under this name
		cliente.put("claveclientedomicilio", "" + numero);
		clientes.put(numero, cliente);
		return cliente;
	}

	public boolean existeClienteDomicilio(String telefono) throws RemoteException { return clientePorTelefono(telefono) != null; }

	public Hashtable generaCliente(String telefono) throws RemoteException {
		Hashtable c = clientePorTelefono(telefono);
		return c == null ? new Hashtable() : c;
	}

	public Hashtable buscaClienteDomocilioComandera(String telefono) throws RemoteException { return generaCliente(telefono); }

	public Hashtable obtieneClienteDomicilioPorClave(String claveCliente) throws RemoteException {
		Hashtable c = clientes.get(i(claveCliente));
		return c == null ? new Hashtable() : c;
	}

	public Hashtable obtieneClienteporNumero(String numero) throws RemoteException { return obtieneClienteDomicilioPorClave(numero); }
	public boolean existeClienteClave(int clave) throws RemoteException { return clientes.containsKey(clave); }

	public Vector buscaClienteDomicilioNombre(String nombre) throws RemoteException {
		Vector v = new Vector();
		for (Hashtable c : clientes.values())
			if (("" + c.get("nombre")).toUpperCase().contains(nombre.toUpperCase()))
				v.add(new Hashtable(Map.of("numero", c.get("numero"), "telefono", "" + c.get("telefono"), "nombre", "" + c.get("nombre"),
						"direccion", "" + c.get("direccion"), "datosCliente", c)));
		return v;
	}

	/** The whole customer records (the grid shape of buscaClienteDomicilioNombre keeps them under "datosCliente"). */
	public Vector buscaClienteDomocilioNombreComandera(String nombre) throws RemoteException {
		Vector v = new Vector();
		for (Object o : buscaClienteDomicilioNombre(nombre))
			v.add(((Hashtable) o).get("datosCliente"));
		return v;
	}

	public synchronized int altadeclienteComandera(Hashtable datosClientes, Hashtable dirClientes) throws RemoteException {
		Hashtable c = new Hashtable(datosClientes);
		c.putAll(dirClientes);
		c.put("numero", siguienteCliente);
		clientes.put(siguienteCliente, c);
		return siguienteCliente++;
	}

	public void modificarClienteComandera(Hashtable datosClientes, Hashtable dirClientes) throws RemoteException {
		int numero = i(datosClientes.containsKey("numero") ? datosClientes.get("numero") : datosClientes.get("clavecliente"));
		if (clientes.containsKey(numero)) {
			clientes.get(numero).putAll(datosClientes);
			clientes.get(numero).putAll(dirClientes);
		}
	}

	public void colocaDireccionCliente(DireccionCliente direccion) throws RemoteException { anota("colocaDireccionCliente", direccion); }

	// ------------------------------------------------------------------ the rest, plainly from state

	public String carne() throws RemoteException {
		return ajusteTexto("carne");
	}

	/** true once going on without the cut was authorised (continuarSinCorteAutorizado): the terminal asks no more. */
	public boolean getHacerCorte() throws RemoteException {
		return ajusteBooleano("getHacerCorte") || registros.containsKey("continuarSinCorteAutorizado");
	}

	public boolean solicitarContinuarSinCorte() throws RemoteException {
		return ajusteBooleano("solicitarContinuarSinCorte");
	}

	public void continuarSinCorteAutorizado() throws RemoteException {
		anota("continuarSinCorteAutorizado");
	}

	public Hashtable obtenerComentarios() throws RemoteException {
		return tabla("obtenerComentarios");
	}

	public boolean tieneDescripcionesMaterias(String clave) throws RemoteException {
		return descripcionesMaterias().containsKey(clave);
	}

	public String getDescripcionesMaterias(String clave) throws RemoteException {
		return "" + descripcionesMaterias().get(clave);
	}

	public boolean almacenCantidad(String clave) throws RemoteException {
		return existencias().containsKey(clave);
	}

	public Double almacenCantidadGet(String clave) throws RemoteException {
		return existencias().get(clave);
	}

	public Hashtable generaCatalogoClasificado() throws RemoteException {
		return tabla("generaCatalogoClasificado");
	}

	public boolean getInterfaceIconos() throws RemoteException {
		return ajusteBooleano("getInterfaceIconos");
	}

	public int getTipoVentaPorDefault() throws RemoteException {
		return (int) ajusteNumero("getTipoVentaPorDefault");
	}

	public String getClasificExtras() throws RemoteException {
		return ajusteTexto("getClasificExtras");
	}

	public boolean getPermiteDolares() throws RemoteException {
		return ajusteBooleano("getPermiteDolares");
	}

	public Double getTipoDeCambio() throws RemoteException {
		return ajusteNumero("getTipoDeCambio");
	}

	public boolean getPermiteTamanios() throws RemoteException {
		return ajusteBooleano("getPermiteTamanios");
	}

	public boolean getMiniPrinterCajaPrincipal() throws RemoteException {
		return ajusteBooleano("getMiniPrinterCajaPrincipal");
	}

	public void abreCajon() throws RemoteException {
		anota("abreCajon");
	}

	public boolean existeMatriz() throws RemoteException {
		return ajusteBooleano("existeMatriz");
	}

	public boolean tieneCorte(String subcajero) throws RemoteException {
		return ajusteBooleano("tieneCorte");
	}

	public String tarjetaPropinas(String subcajero) throws RemoteException {
		return ajusteTexto("tarjetaPropinas");
	}

	public void registraCorteSubcajero(double efectivoReal, String subcajero) throws RemoteException {
		anota("registraCorteSubcajero", efectivoReal, subcajero);
	}

	public boolean puedeHacerCorte(String subcajero) throws RemoteException {
		return ajusteBooleano("puedeHacerCorte");
	}

	public boolean mostrarCambio() throws RemoteException {
		return ajusteBooleano("mostrarCambio");
	}

	public boolean huboConexionRemotaCatalogo() throws RemoteException {
		return ajusteBooleano("huboConexionRemotaCatalogo");
	}

	public String getProductosPorDescripcion(String ss) throws RemoteException {
		return ajusteTexto("getProductosPorDescripcion");
	}

	public Vector getProductosOrdenadosPorVendidos(String meses) throws RemoteException {
		return lista("getProductosOrdenadosPorVendidos");
	}

	public Vector getProductosClasificacionVendidos(String clave) throws RemoteException {
		return lista("getProductosClasificacionVendidos");
	}

	public Hashtable proporcionesPlatillos() throws RemoteException {
		return tabla("proporcionesPlatillos");
	}

	public Hashtable recetas() throws RemoteException {
		return tabla("recetas");
	}

	public Hashtable descripcionesMaterias() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Object o : desdeDatos("materias"))
			h.put(((Hashtable) o).get("clave").toString(), ((Hashtable) o).get("descripcion"));
		return h;
	}

	public void imprimenumero(int numero) throws RemoteException {
		anota("imprimenumero", numero);
	}

	public double getPorcentajeMinimoEscala() throws RemoteException {
		return ajusteNumero("getPorcentajeMinimoEscala");
	}

	public Hashtable informacionVentasdelDiaProductosGeneral() throws RemoteException {
		return tabla("informacionVentasdelDiaProductosGeneral");
	}

	public void cancelaImpresionSepracionCuentas() throws RemoteException {
		anota("cancelaImpresionSepracionCuentas");
	}

	public void reiniciaImpresionesSepracionCuentas() throws RemoteException {
		anota("reiniciaImpresionesSepracionCuentas");
	}

	public String servicioEnLinea() throws RemoteException {
		return ajusteTexto("servicioEnLinea");
	}

	public boolean hayConexion() throws RemoteException {
		return ajusteBooleano("hayConexion");
	}

	public boolean esVersion32() throws RemoteException {
		return ajusteBooleano("esVersion32");
	}

	/** The customers with this RFC, each with its mail list ("correosCliente") as the invoice form reads it. */
	public Vector existeRfcCliente(String numerocliente) throws RemoteException {
		Vector v = new Vector();
		for (Hashtable c : clientes.values())
			// the form sends the spaced RFC ("XOJI 740919 U48"); spaces are not part of it
			if (numerocliente.replace(" ", "").equalsIgnoreCase(("" + c.get("rfc")).replace(" ", ""))) {
				Hashtable h = (Hashtable) c.clone();
				h.put("correosCliente", new Vector(correosCliente(i(c.get("numero")))));
				v.add(h);
			}
		return v;
	}

	public Vector generaRfcCliente(String numerocliente) throws RemoteException {
		return lista("generaRfcCliente");
	}

	public boolean facturaElectronica() throws RemoteException {
		return ajusteBooleano("facturaElectronica");
	}

	public boolean facturaImpresaCBB() throws RemoteException {
		return ajusteBooleano("facturaImpresaCBB");
	}

	public Hashtable obtieneDireccionClienteporClave(int parClaveCliente) throws RemoteException {
		Hashtable c = clientes.get(parClaveCliente);
		if (c == null)
			return new Hashtable();
		Hashtable h = new Hashtable();
		for (String k : new String[] {"calle", "noexterior", "nointerior", "colonia", "localidad", "referencia", "municipio", "estado", "pais", "cp", "correo", "correos"})
			h.put(k, "" + c.getOrDefault(k, ""));
		h.put("clavecliente", parClaveCliente);
		return h;
	}

	public Vector generaListadoRfc(String numerocliente) throws RemoteException {
		return lista("generaListadoRfc");
	}

	public String esClienteFacturaElectronica(Hashtable parDatosCliente) throws RemoteException {
		return ajusteTexto("esClienteFacturaElectronica");
	}

	public String esDomicilioClienteFactura(Hashtable parDatosCliente) throws RemoteException {
		return ajusteTexto("esDomicilioClienteFactura");
	}

	public void capturoCliente(Hashtable parDatosCliente) throws RemoteException {
		anota("capturoCliente", parDatosCliente);
	}

	public Hashtable obtenerclienteComandera() throws RemoteException {
		return tabla("obtenerclienteComandera");
	}

	public void capturoDireccionCliente(Hashtable parDatosDireccion) throws RemoteException {
		anota("capturoDireccionCliente", parDatosDireccion);
	}

	public Hashtable obtenerDireccionclienteComandera() throws RemoteException {
		return tabla("obtenerDireccionclienteComandera");
	}

	public boolean aceptoFacturaElectronicaV32(double parSubtotal, boolean parAceptoFacturaElectronicaFlag, String parPlantillaFiscalActual, String parPlantillaFiscalV32Actual, String parSatCodeUomActual, int parClaveCuentaNota, Hashtable parDatosCliente, Hashtable parDatosDomicilio) throws RemoteException {
		return ajusteBooleano("aceptoFacturaElectronicaV32");
	}

	public int getfoliosrestantes() throws RemoteException {
		return (int) ajusteNumero("getfoliosrestantes");
	}

	public String getenviamail() throws RemoteException {
		return ajusteTexto("getenviamail");
	}

	public void guardarEnBD() throws RemoteException {
		anota("guardarEnBD");
	}

	public boolean existeDireccionC(int ClaveTercero) throws RemoteException {
		return ajusteBooleano("existeDireccionC");
	}

	public void sincroniza() throws RemoteException {
		anota("sincroniza");
	}

	public Hashtable getCarteraDeClientesclientes() throws RemoteException {
		return tabla("getCarteraDeClientesclientes");
	}

	public void CreaClienteComandera(String parClave) throws RemoteException {
		anota("CreaClienteComandera", parClave);
	}

	public void altadecliente() throws RemoteException {
		anota("altadecliente");
	}

	public void modificarcliente() throws RemoteException {
		anota("modificarcliente");
	}

	public Boolean MostrarCatalogoTerminales() throws RemoteException {
		return ajusteBooleano("MostrarCatalogoTerminales");
	}

	public void limpiafacturasElectonicasImprimir() throws RemoteException {
		anota("limpiafacturasElectonicasImprimir");
	}

	public void aceptarPagoEfectivoFacturarComandera() throws RemoteException {
		anota("aceptarPagoEfectivoFacturarComandera");
	}

	/** Each customer's addresses as domicilios.GridClienteCorreo reads them: clavecorreo (kept after a deletion), clavecliente, correo, estado ("1" checked). */
	Hashtable<Integer, Vector<Hashtable>> correosClientes = new Hashtable<>();
	int siguienteCorreo = 1;

	/** The customer's address rows, first seeded from its "correos" (the data file's, or the new customer's form). */
	synchronized Vector<Hashtable> correosCliente(int clavecliente) {
		if (!correosClientes.containsKey(clavecliente)) {
			correosClientes.put(clavecliente, new Vector<>());
			Hashtable c = clientes.get(clavecliente);
			agregaCorreos(clavecliente, c == null ? new Vector() : java.util.Arrays.asList(("" + c.getOrDefault("correos", "")).split(",")));
		}
		return correosClientes.get(clavecliente);
	}

	/** Adds each address, checked, that the customer doesn't have yet. */
	synchronized void agregaCorreos(int clavecliente, java.util.Collection correos) {
		Vector<Hashtable> filas = correosCliente(clavecliente);
		for (Object o : correos) {
			String correo = ("" + o).trim();
			if (correo.isEmpty() || filas.stream().anyMatch(r -> correo.equalsIgnoreCase("" + r.get("correo"))))
				continue;
			filas.add(new Hashtable(Map.of("clavecorreo", "" + siguienteCorreo++, "clavecliente", "" + clavecliente, "correo", correo, "estado", "1")));
		}
	}

	/** correosCambiosEstado: each stored address's clavecorreo to "1" or "0"; correosNuevos' values: the addresses added in the list. */
	public synchronized void actualizaClientesCorreos(Hashtable correosCambiosEstado, Hashtable correosNuevos, int Clavecliente) throws RemoteException {
		anota("actualizaClientesCorreos", correosCambiosEstado, correosNuevos, Clavecliente);
		for (Hashtable r : correosCliente(Clavecliente))
			if (correosCambiosEstado.containsKey(r.get("clavecorreo")))
				r.put("estado", "" + correosCambiosEstado.get(r.get("clavecorreo")));
		agregaCorreos(Clavecliente, correosNuevos.values());
	}

	/** The values are the clavecorreo of the addresses to delete. */
	public synchronized void eliminaClienteCorreo(Hashtable correosElimnarClienteCorreo, int Clavecliente) throws RemoteException {
		anota("eliminaClienteCorreo", correosElimnarClienteCorreo, Clavecliente);
		correosCliente(Clavecliente).removeIf(r -> correosElimnarClienteCorreo.containsValue(r.get("clavecorreo")));
	}

	public void actualizaNuevoClienteCorreoBD(Hashtable correosNuevos, int Clavecliente) throws RemoteException {
		anota("actualizaNuevoClienteCorreoBD", correosNuevos, Clavecliente);
		agregaCorreos(Clavecliente, correosNuevos.values());
	}

	public void clienteNuevoComandera() throws RemoteException {
		anota("clienteNuevoComandera");
	}

	// ------------------------------------------------------------------ electronic invoicing

	/** Electronic folios: the next one never handed out, those given back, and who holds each reserved one. */
	int siguienteFolioElectronico = -1, ultimoContadorFiscal = 0, siguienteFactura = 1;
	java.util.TreeSet<Integer> foliosLibres = new java.util.TreeSet<>();
	Hashtable<Integer, String> foliosReservados = new Hashtable<>();
	public Hashtable<Integer, Hashtable> facturas = new Hashtable<>();

	/**
	 * The issuer's data ("facturacion" of the data file), its CSD key (the properties file it names)
	 * and the electronic folio: with generaNuevoFolio a folio is reserved for the owner (the
	 * terminal's session) until quitaFolioElectronicoReservado uses it or desbloquea gives it back.
	 */
	public synchronized Hashtable getInformacionBasicaFacturacion(boolean generaNuevoFolio, String sesion) throws RemoteException {
		Hashtable f = (Hashtable) aJava(datos.getAsJsonObject("facturacion"));
		if (siguienteFolioElectronico < 0)
			siguienteFolioElectronico = i(f.get("folioInicial"));
		int folio = foliosLibres.isEmpty() ? siguienteFolioElectronico : foliosLibres.first();
		if (generaNuevoFolio) {
			if (!foliosLibres.remove(folio))
				siguienteFolioElectronico++;
			foliosReservados.put(folio, sesion);
		}
		Hashtable h = new Hashtable();
		for (String k : new String[] {"noaprobacion", "anoaprobacion", "porcentaje_iva", "lugarExpedicion"})
			h.put(k, f.get(k));
		h.put("folioElectronico", folio);
		h.put("folioElectronicoFinal", f.get("folioFinal"));
		h.put("folioElectronicoAlerta", f.get("folioAlerta"));
		h.put("ultimoContadorFiscal", ultimoContadorFiscal);
		h.put("encabezadosGeneral", new Hashtable());
		h.put("nombreEmpresaLargo", datos.get("nombreEmpresa").getAsString());
		h.put("nombreEmpresaCorto", datos.get("nombreEmpresaCorto").getAsString());
		Hashtable datosFactura = new Hashtable();
		Vector emisor = new Vector(), encabezado = new Vector();
		emisor.add(f.get("emisor"));
		encabezado.add(f.get("encabezado"));
		datosFactura.put("emisor", emisor);
		datosFactura.put("encabezado", encabezado);
		java.util.Properties llaves = new java.util.Properties();
		try (java.io.Reader r = new java.io.FileReader("" + f.get("archivoLlaves"))) {
			llaves.load(r);
		} catch (Exception e) {
			throw new RemoteException("llaves del emisor", e);
		}
		Hashtable hLlaves = new Hashtable();
		for (String k : new String[] {"llavePrivada", "certificado", "noCertificado"})
			hLlaves.put(k, llaves.getProperty(k, ""));
		datosFactura.put("llaves", hLlaves);
		h.put("datosFactura", datosFactura);
		h.put("datosCorreo", f.get("datosCorreo"));
		h.put("datosRegimen", f.get("datosRegimen"));
		return h;
	}

	public synchronized int agregaFolioFiscal() throws RemoteException {
		return ++ultimoContadorFiscal;
	}

	/** Tax key -> {rate (BigDecimal), description}, from "impuestos" of the data file. */
	public Hashtable getImpuestos() throws RemoteException {
		Hashtable h = new Hashtable();
		for (Object o : desdeDatos("impuestos")) {
			Vector v = new Vector();
			v.add(new java.math.BigDecimal("" + ((Hashtable) o).get("tasa")));
			v.add(((Hashtable) o).get("descripcion"));
			h.put("" + ((Hashtable) o).get("clave"), v);
		}
		return h;
	}

	public String getInsertXMLFacturacionComandera(Vector v, String query, String cadenaXML) throws RemoteException {
		return ajusteTexto("getInsertXMLFacturacionComandera");
	}

	public Hashtable getIDsFacturacion(String idDef, String tokenDef, String equipoDef, String serieDef) throws RemoteException {
		return tabla("getIDsFacturacion");
	}

	public synchronized int getClaveFacturaCajero() throws RemoteException {
		return siguienteFactura;
	}

	public void insertFacturaPositivaAntesdeTimbrar(Vector vec, String query, String timbrado) throws RemoteException {
		anota("insertFacturaPositivaAntesdeTimbrar", vec, query, timbrado);
	}

	public void insertFacturasDespuesdeTimbrar(Vector vec1, Vector vec2, String query, String querie, String cadenaXML, String timbrado, File archivoPDF) throws RemoteException {
		anota("insertFacturasDespuesdeTimbrar", vec1, vec2, query, querie, cadenaXML, timbrado, archivoPDF);
	}

	public void deleteFacturaNoTimbrada(int claveFactura) throws RemoteException {
		anota("deleteFacturaNoTimbrada", claveFactura);
	}

	public void registraFolioElectronico() throws RemoteException {
		anota("registraFolioElectronico");
	}

	public synchronized void agregaFacturaComandera(Hashtable factura, boolean nuevo) throws RemoteException {
		facturas.put(i(factura.get("numero")), factura);
		siguienteFactura = Math.max(siguienteFactura, i(factura.get("numero")) + 1);
	}

	public synchronized void modificaFacturaComandera(Hashtable factura) throws RemoteException {
		facturas.put(i(factura.get("numero")), factura);
	}

	/**
	 * Taxes contained in the note's importes (prices include them), each less its share of the note's discount
	 * (descuentoPorciento, as Factura.recalculaImpuesto takes it off): each product carries its own taxes
	 * (productosconImpuestos of the catalogue), all on one base. Impuestos: tax key -> {description, rate, amount};
	 * hImpuestoPorProducto: product -> {"description|rate" -> amount}, as facturacion.Factura reads it.
	 */
	public Hashtable calculatotalImpuestosNotaFacturacionComandera(int clavenota, Hashtable notaV) throws RemoteException {
		Hashtable impuestos = new Hashtable(), catalogo = getImpuestos(), porProducto = new Hashtable();
		Hashtable productosConImpuestos = (Hashtable) getCatalogoCompleto().get("productosconImpuestos");
		double totalImpuestos = 0, totalSinIva = 0, sinDescuento = 1 - d(notaV.get("descuentoPorciento")) / 100;
		Hashtable importes = notaV.get("importes") instanceof Hashtable ? (Hashtable) notaV.get("importes") : new Hashtable();
		for (Object producto : importes.keySet()) {
			Vector claves = productosConImpuestos.containsKey(producto) ? (Vector) productosConImpuestos.get(producto) : new Vector();
			double tasaTotal = 0;
			for (Object clave : claves)
				tasaTotal += ((java.math.BigDecimal) ((Vector) catalogo.get(clave)).get(0)).doubleValue();
			Object importe = importes.get(producto);
			double base = d(importe) * sinDescuento / (1 + tasaTotal / 100);
			if (tasaTotal == 0)
				totalSinIva += d(importe);
			Hashtable delProducto = new Hashtable();
			for (Object clave : claves) {
				Vector c = (Vector) catalogo.get(clave);
				double monto = base * ((java.math.BigDecimal) c.get(0)).doubleValue() / 100;
				Vector t = (Vector) impuestos.get(clave);
				if (t == null) {
					t = new Vector();
					t.add(c.get(1));
					t.add(((java.math.BigDecimal) c.get(0)).doubleValue());
					t.add(0.0);
					impuestos.put(clave, t);
				}
				t.set(2, (double) t.get(2) + monto);
				totalImpuestos += monto;
				delProducto.put(c.get(1) + "|" + t.get(1), monto);
			}
			porProducto.put(producto, delProducto);
		}
		Hashtable h = new Hashtable();
		h.put("totalImpuestos", totalImpuestos);
		h.put("totalExento", 0.0);
		h.put("totalSinIva", totalSinIva);
		h.put("Impuestos", impuestos);
		h.put("hImpuestoPorProducto", porProducto);
		return h;
	}

	public void mandaComentarioABarras(String mensaje, Vector barras, int clavenota) throws RemoteException {
		anota("mandaComentarioABarras", mensaje, barras, clavenota);
	}

	public boolean PuedeFacturarPropina() throws RemoteException {
		return ajusteBooleano("PuedeFacturarPropina");
	}

	public boolean manejaNombreMesa() throws RemoteException {
		return ajusteBooleano("manejaNombreMesa");
	}

	public Vector existeNombreCliente(String s) throws RemoteException {
		return lista("existeNombreCliente");
	}

	public String getMensajeComanderaCancelacionPago() throws RemoteException {
		return ajusteTexto("getMensajeComanderaCancelacionPago");
	}

	public Boolean HabilitarPosFacturacion() throws RemoteException {
		return ajusteBooleano("HabilitarPosFacturacion");
	}

	public Boolean puedeFacturarVale() throws RemoteException {
		return ajusteBooleano("puedeFacturarVale");
	}

	public Boolean puedeFacturarCheque() throws RemoteException {
		return ajusteBooleano("puedeFacturarCheque");
	}

	public Boolean puedeFacturarLealtad() throws RemoteException {
		return ajusteBooleano("puedeFacturarLealtad");
	}

	public Boolean puedeFacturarAnticipo() throws RemoteException {
		return ajusteBooleano("puedeFacturarAnticipo");
	}

	public Boolean imprimeFacturaTicket() throws RemoteException {
		return ajusteBooleano("imprimeFacturaTicket");
	}

	public Integer NumeroDeImpresionesFacturaTicket() throws RemoteException {
		return (int) ajusteNumero("NumeroDeImpresionesFacturaTicket");
	}

	public Boolean validaMesaMesero() throws RemoteException {
		return ajusteBooleano("validaMesaMesero");
	}

	public Boolean agregaCorreosAlPdf() throws RemoteException {
		return ajusteBooleano("agregaCorreosAlPdf");
	}

	public Boolean manejaTiempos() throws RemoteException {
		return ajusteBooleano("manejaTiempos");
	}

	public Boolean muestraPrecioBotonProducto() throws RemoteException {
		return ajusteBooleano("muestraPrecioBotonProducto");
	}

	public Boolean ManejaTiemposPorPestanas() throws RemoteException {
		return ajusteBooleano("ManejaTiemposPorPestanas");
	}

	public Boolean envioAutomaticoPaquete() throws RemoteException {
		return ajusteBooleano("envioAutomaticoPaquete");
	}

	public Boolean soloImprimeUnaCuenta() throws RemoteException {
		return ajusteBooleano("soloImprimeUnaCuenta");
	}

	public Boolean RestringeMandarComanda() throws RemoteException {
		return ajusteBooleano("RestringeMandarComanda");
	}

	public boolean contieneProductoscero(Vector clavesProductos, int tipoVenta, int claveCliente, int persona, int claveAplicacion) throws RemoteException {
		return ajusteBooleano("contieneProductoscero");
	}

	public Boolean HayLectoraOneTouch() throws RemoteException {
		return ajusteBooleano("HayLectoraOneTouch");
	}

	public Boolean FiltraMesasPorMesero() throws RemoteException {
		return ajusteBooleano("FiltraMesasPorMesero");
	}

	public String PropinaExcedeLimite(Double total, Double propina) throws RemoteException {
		return ajusteTexto("PropinaExcedeLimite");
	}

	public Integer getImpresionesCuenta() throws RemoteException {
		return (int) ajusteNumero("getImpresionesCuenta");
	}

	public Integer getImpresionesPago() throws RemoteException {
		return (int) ajusteNumero("getImpresionesPago");
	}

	// ------------------------------------------------------------------ stock of the raw materials ("materias" of the data file)

	Hashtable<String, Double> existencias;
	/** Adjustments made: claveUsuario -> (claveMateria -> amount). */
	Hashtable<String, Hashtable> ajustesRealizados = new Hashtable<>();
	/** Time of the last adjustment of each materia: claveMateria -> [hour, minute]. */
	Hashtable<String, Vector> productosConteo = new Hashtable<>();

	synchronized Hashtable<String, Double> existencias() {
		if (existencias == null) {
			existencias = new Hashtable<>();
			for (Object o : desdeDatos("materias"))
				existencias.put(((Hashtable) o).get("clave").toString(), d(((Hashtable) o).get("existencia")));
		}
		return existencias;
	}

	/** An adjustment adds the signed amount to the materia's stock (a return as waste sends it negative) and counts as done now. */
	public synchronized void ajustarInventario(String claveProducto, double cuantos, String claveMateria, String claveUsuario, String clavemotivoajuste, Hashtable registro) throws RemoteException {
		anota("ajustarInventario", claveProducto, cuantos, claveMateria, claveUsuario, clavemotivoajuste, registro);
		existencias().put(claveMateria, existencias().getOrDefault(claveMateria, 0.0) + cuantos);
		if (!ajustesRealizados.containsKey(claveUsuario))
			ajustesRealizados.put(claveUsuario, new Hashtable());
		Hashtable delUsuario = ajustesRealizados.get(claveUsuario);
		delUsuario.put(claveMateria, d(delUsuario.get(claveMateria)) + cuantos);
		java.util.Calendar ahora = java.util.Calendar.getInstance();
		Vector hora = new Vector();
		hora.add("" + ahora.get(java.util.Calendar.HOUR_OF_DAY));
		hora.add("" + ahora.get(java.util.Calendar.MINUTE));
		productosConteo.put(claveMateria, hora);
	}

	/** The product's recipe from the data file: String[] {claveMateria, portion, type} per element. */
	public Vector queElementos(String clave) throws RemoteException {
		Vector v = new Vector();
		for (Object o : desdeDatos("productos"))
			if (((Hashtable) o).get("clave").toString().equals(clave) && ((Hashtable) o).get("elementos") != null)
				for (Object e : (Vector) ((Hashtable) o).get("elementos"))
					v.add(new String[] {((Vector) e).get(0).toString(), ((Vector) e).get(1).toString(), ((Vector) e).get(2).toString()});
		return v.isEmpty() ? null : v;
	}

	public double cuantosExisten(String claveMateria) throws RemoteException {
		return existencias().getOrDefault(claveMateria, 0.0);
	}

	public Hashtable obtieneFoliosMesas() throws RemoteException {
		return tabla("obtieneFoliosMesas");
	}

	public void elimnaFoliosMesas(String mesa) throws RemoteException {
		anota("elimnaFoliosMesas", mesa);
	}

	public int cuantasNotasPorFolio(int folio) throws RemoteException {
		return (int) ajusteNumero("cuantasNotasPorFolio");
	}

	/** Times of the counts (done at the back office: the data file) and of the adjustments made here. */
	public synchronized Hashtable obtieneProductosConteo() throws RemoteException {
		Hashtable h = tabla("obtieneProductosConteo");
		h.putAll(productosConteo);
		return h;
	}

	public synchronized Hashtable obtieneAjustesRealizados() throws RemoteException {
		Hashtable h = new Hashtable();
		for (String usuario : ajustesRealizados.keySet())
			h.put(usuario, ajustesRealizados.get(usuario).clone());
		return h;
	}

	public boolean getBloqueaOperacion() throws RemoteException {
		return ajusteBooleano("getBloqueaOperacion");
	}

	public void imprimeTicketAnticipo(String claveNota) throws RemoteException {
		anota("imprimeTicketAnticipo", claveNota);
	}

	public String claveProductoVale() throws RemoteException {
		return ajusteTexto("claveProductoVale");
	}

	public Hashtable obtieneConteosRealizados() throws RemoteException {
		return tabla("obtieneConteosRealizados");
	}

	/** The branches that deliver to the colonia (its postal code in the branch's "codigosPostales"): branch -> colonia. */
	public Hashtable obtieneSucursalesColonias(String colonia) throws RemoteException {
		Hashtable h = new Hashtable();
		for (Hashtable c : colonias().values())
			if (c.get("colonia").equals(colonia) && !getSucursalPorDefecto("" + c.get("codigopostal")).isEmpty())
				h.put(getSucursalPorDefecto("" + c.get("codigopostal")), colonia);
		return h;
	}

	public Hashtable distribuyeComandasSeparacion(Hashtable original, Hashtable nueva) throws RemoteException {
		return tabla("distribuyeComandasSeparacion");
	}

	public void CierreComandaBarra(int clavecomanda, int clavebarra) throws RemoteException {
		anota("CierreComandaBarra", clavecomanda, clavebarra);
	}

	public boolean esVersion33() throws RemoteException {
		return ajusteBooleano("esVersion33");
	}

	/** The reserved folio was stamped: it is used for good. */
	public synchronized void quitaFolioElectronicoReservado(int folioElectronico, String sesion) throws RemoteException {
		foliosReservados.remove(folioElectronico);
	}

	/** The stamp failed: the reserved folio is given back for the next invoice. */
	public synchronized void desbloqueaFolioElectronicoReservado(int folioElectronico, String sesion) throws RemoteException {
		if (foliosReservados.remove(folioElectronico) != null)
			foliosLibres.add(folioElectronico);
	}

	public String getLastOrder() throws RemoteException {
		return ajusteTexto("getLastOrder");
	}

	public ArrayList<Integer> buscaClienteAsociadoComandera(String telefonoCliente) throws RemoteException {
		ArrayList<Integer> claves = new ArrayList<>();
		for (Hashtable c : clientes.values())
			if (telefonoCliente.equals(c.get("telefono")) || telefonoCliente.equals(c.get("telefonomovil")))
				claves.add(i(c.get("numero")));
		return claves;
	}

	public String notificarServicioEnLinea(String numeroNota) throws RemoteException {
		return ajusteTexto("notificarServicioEnLinea");
	}

	public Hashtable getSemaforo(String claveProducto) throws RemoteException {
		return tabla("getSemaforo");
	}

	public String obtenerLeyendaProduccion(String claveProducto) throws RemoteException {
		return ajusteTexto("obtenerLeyendaProduccion");
	}

	public String obtenUUID(int clavenota) throws RemoteException {
		return ajusteTexto("obtenUUID");
	}

	public boolean mostrarMotivoCancelacionCFDIRelacionado(Vector vFacturas) throws RemoteException {
		return ajusteBooleano("mostrarMotivoCancelacionCFDIRelacionado");
	}

	public Vector obtieneCancelacionesPedidos() throws RemoteException {
		return lista("obtieneCancelacionesPedidos");
	}

	public void limpiaCancelacionesPedidos() throws RemoteException {
		anota("limpiaCancelacionesPedidos");
	}

	public boolean esVersion40() throws RemoteException {
		return ajusteBooleano("esVersion40");
	}

	public boolean actualizaNombreEmisor(String cadenaError) throws RemoteException {
		return ajusteBooleano("actualizaNombreEmisor");
	}

	public Vector generaListadoClientesRemoto(String rfc) throws RemoteException {
		return lista("generaListadoClientesRemoto");
	}

	public Hashtable buscarDireccionRemoto(double claveSucursal, double claveSucursalRemota, int claveCliente) throws RemoteException {
		return tabla("buscarDireccionRemoto");
	}

	public Hashtable calculatotalImpuestosNotaFacturacionComanderaISR(int clavenota, Hashtable notaV) throws RemoteException {
		return tabla("calculatotalImpuestosNotaFacturacionComanderaISR");
	}

	/** The central server's delivery customers (data file "clientesRemotos", not customers of this branch) with this phone. */
	public Vector obtenerClienteDomicilioRemoto(String telefonoCliente) throws RemoteException {
		Vector v = new Vector();
		for (Object o : desdeDatos("clientesRemotos"))
			if (telefonoCliente.equals(((Hashtable) o).get("telefono")) || telefonoCliente.equals(((Hashtable) o).get("telefonomovil")))
				v.add(o);
		return v;
	}

	public Vector tieneFacturasPorRecancelar(int claveNota, boolean esRemoto) throws RemoteException {
		return lista("tieneFacturasPorRecancelar");
	}

	public void cancelaFacturasPendientes(Vector vAcuseXML, boolean cancelarRemoto, int origen) throws RemoteException {
		anota("cancelaFacturasPendientes", vAcuseXML, cancelarRemoto, origen);
	}

	public void registraDescuentoEmpleado(Hashtable hProductoDescuento, Hashtable hProductoDescuentoCantidad, String tipo) throws RemoteException {
		anota("registraDescuentoEmpleado", hProductoDescuento, hProductoDescuentoCantidad, tipo);
	}

	public Vector CatalogoTerminalesPlataformas() throws RemoteException {
		return lista("CatalogoTerminalesPlataformas");
	}

	public void registraDestinatariosFactura(Vector destinatarios, String claveFactura, String sucursal, String claveControl) throws RemoteException {
		anota("registraDestinatariosFactura", destinatarios, claveFactura, sucursal, claveControl);
	}

	public Hashtable obtenerMesasOcupadas() throws RemoteException {
		return tabla("obtenerMesasOcupadas");
	}

	public Hashtable getPlataformasConfig() throws RemoteException {
		return tabla("getPlataformasConfig");
	}

	public void generaJsonBlob(int claveNota, String cliente, String JSonString, String tipoJson, String tipoRequest) throws RemoteException {
		anota("generaJsonBlob", claveNota, cliente, JSonString, tipoJson, tipoRequest);
	}

	public boolean verificaEstadoFactura(int claveNota) throws RemoteException {
		return ajusteBooleano("verificaEstadoFactura");
	}

	public String getClaveTicket(double claveSucursal, int claveDb, int numeroNota, double total) throws RemoteException {
		return ajusteTexto("getClaveTicket");
	}

	public void orderProcess_Offline(String datos) throws RemoteException {
		anota("orderProcess_Offline", datos);
	}

	public Hashtable informacionGraficaRendimientoPrincipal() throws RemoteException {
		return tabla("informacionGraficaRendimientoPrincipal");
	}

	/**
	 * The month's sales goal (setting "metaVentaMensual"; without it there is no goal) against the
	 * notes paid this month and today; the day's goal is the month's spread over its days.
	 */
	public Hashtable getMetasDeVentaImpte() throws RemoteException {
		Hashtable h = new Hashtable();
		double meta = ajusteNumero("metaVentaMensual");
		if (meta <= 0)
			return h;
		java.time.LocalDate hoy = java.time.LocalDate.now();
		double mes = ventasDesde(hoy.withDayOfMonth(1)), dia = ventasDesde(hoy), metaDia = meta / hoy.lengthOfMonth();
		h.put("meta", "" + meta);
		h.put("descripcion", "VENTA DEL DIA");
		h.put("imptetotaldia", "" + dia);
		h.put("vtatotalpromediodia", "" + metaDia);
		h.put("porcentajedia", "" + dia * 100 / metaDia);
		h.put("montometaactual", "" + (meta - (mes - dia)));
		h.put("porcentajemeta", "" + mes * 100 / meta);
		return h;
	}

	double ventasDesde(java.time.LocalDate fecha) throws RemoteException {
		return d(((Hashtable) consulta("select coalesce(sum(total), 0) total from nota where clavesucursal = ? and estado = ? and fecha >= ?",
				claveSucursal, ServidorRmi.PAGADO, java.sql.Timestamp.valueOf(fecha.atStartOfDay())).get(0)).get("total"));
	}

}
