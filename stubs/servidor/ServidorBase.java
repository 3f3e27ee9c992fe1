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
	Hashtable<String, byte[]> archivos = new Hashtable<>();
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

	public void guardaArchivo(String urlArchivo, byte[] filedata) throws RemoteException { archivos.put(urlArchivo, filedata); }

	/** Files to download: name -> {ubicacion, comando, version}; none unless stored with guardaArchivo. */
	public Hashtable obtenerArchivos() throws RemoteException {
		Hashtable h = new Hashtable();
		for (String url : archivos.keySet()) {
			Hashtable f = new Hashtable();
			File archivo = new File(url);
			f.put("ubicacion", archivo.getParent() == null ? "" : archivo.getParent());
			f.put("comando", "");
			f.put("version", "" + archivos.get(url).length);
			h.put(url, f);
		}
		return h;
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
			if (((Hashtable) o).get("nombre").toString().contains(cadena.toUpperCase()))
				v.add(o);
		return v;
	}

	public String ObtieneClaveBanco(String nombreBanco) throws RemoteException {
		for (Object o : desdeDatos("bancos"))
			if (((Hashtable) o).get("nombre").equals(nombreBanco))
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
		for (Hashtable c : colonias().values())
			h.put(c.get("colonia"), d(c.get("costo")));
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
		Hashtable previo = clientePorTelefono((String) cliente.get("telefono"));
		int numero = previo != null ? i(previo.get("numero")) : siguienteCliente++;
		cliente.put("numero", numero);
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
				v.add(c);
		return v;
	}

	public Vector buscaClienteDomocilioNombreComandera(String nombre) throws RemoteException { return buscaClienteDomicilioNombre(nombre); }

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

	public boolean getHacerCorte() throws RemoteException {
		return ajusteBooleano("getHacerCorte");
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
		return ajusteBooleano("tieneDescripcionesMaterias");
	}

	public String getDescripcionesMaterias(String clave) throws RemoteException {
		return ajusteTexto("getDescripcionesMaterias");
	}

	public boolean almacenCantidad(String clave) throws RemoteException {
		return ajusteBooleano("almacenCantidad");
	}

	public Double almacenCantidadGet(String clave) throws RemoteException {
		return ajusteNumero("almacenCantidadGet");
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

	public void guardaProductoDescuento(Vector DescuentoProductoActual) throws RemoteException {
		anota("guardaProductoDescuento", DescuentoProductoActual);
	}

	public boolean tieneCorte(String subcajero) throws RemoteException {
		return ajusteBooleano("tieneCorte");
	}

	public String tarjetaPropinas(String p0) throws RemoteException {
		return ajusteTexto("tarjetaPropinas");
	}

	public void registraCorteSubcajero(double efectivoReal, String p1) throws RemoteException {
		anota("registraCorteSubcajero", efectivoReal, p1);
	}

	public boolean puedeHacerCorte(String p0) throws RemoteException {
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
		return tabla("descripcionesMaterias");
	}

	public void imprimenumero(int numero) throws RemoteException {
		anota("imprimenumero", numero);
	}

	public double getPorcentajeMinimoEscala() throws RemoteException {
		return ajusteNumero("getPorcentajeMinimoEscala");
	}

	public Hashtable informacionproductosMeta(int clavetipoClasificacion) throws RemoteException {
		return tabla("informacionproductosMeta");
	}

	public Hashtable informacionVentasdelDiaProductosGeneral() throws RemoteException {
		return tabla("informacionVentasdelDiaProductosGeneral");
	}

	public Hashtable informacionVentasdelDiaProductos(int clavetipoClasificacion) throws RemoteException {
		return tabla("informacionVentasdelDiaProductos");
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

	public Vector existeRfcCliente(String numerocliente) throws RemoteException {
		return lista("existeRfcCliente");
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
		return tabla("obtieneDireccionClienteporClave");
	}

	public Vector generaListadoRfc(String numerocliente) throws RemoteException {
		return lista("generaListadoRfc");
	}

	public double getMontoPorfacturar(int parClaveNota) throws RemoteException {
		return ajusteNumero("getMontoPorfacturar");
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

	public boolean GuardaPagoChequeComandera(int parClaveCuentaNota, String FolioCheque, String Monto, String claveBanco, String NombreCliente, String Observaciones, String FechaCheque, String Propina, double subcajero, int imprime, int personas, int ventaEspecial) throws RemoteException {
		return ajusteBooleano("GuardaPagoChequeComandera");
	}

	public Vector AbreBusquedaVales(String FechaVale, Boolean SoloAbiertos, String ClaveAnticipo, String claveSuc) throws RemoteException {
		return lista("AbreBusquedaVales");
	}

	public Boolean MostrarCatalogoTerminales() throws RemoteException {
		return ajusteBooleano("MostrarCatalogoTerminales");
	}

	public boolean GuardaPagoAnticipoComandera(int parClaveCuentaNota, String FolioAnticipo, String Monto, String NombreCliente, String Observaciones, String Sucursal, String tempClaveControl, double subcajero, int imprime, int personas, Double ClaveSucursalAnticipo, int ventaEspecial) throws RemoteException {
		return ajusteBooleano("GuardaPagoAnticipoComandera");
	}

	public Vector CargaAnticipo(String ClaveAnticipo, String claveSucursal, String Sucursal) throws RemoteException {
		return lista("CargaAnticipo");
	}

	public boolean GuardaPagoOrfi(int clavenota, String Monto, String Observaciones, String Propina, double subcajero, int imprime, int personas, int ventaEspecial) throws RemoteException {
		return ajusteBooleano("GuardaPagoOrfi");
	}

	public void limpiafacturasElectonicasImprimir() throws RemoteException {
		anota("limpiafacturasElectonicasImprimir");
	}

	public void aceptarPagoEfectivoFacturarComandera() throws RemoteException {
		anota("aceptarPagoEfectivoFacturarComandera");
	}

	public void actualizaClientesCorreos(Hashtable correosCambiosEstado, Hashtable correosNuevos, int Clavecliente) throws RemoteException {
		anota("actualizaClientesCorreos", correosCambiosEstado, correosNuevos, Clavecliente);
	}

	public void eliminaClienteCorreo(Hashtable correosElimnarClienteCorreo, int Clavecliente) throws RemoteException {
		anota("eliminaClienteCorreo", correosElimnarClienteCorreo, Clavecliente);
	}

	public void actualizaNuevoClienteCorreoBD(Hashtable correosNuevos, int Clavecliente) throws RemoteException {
		anota("actualizaNuevoClienteCorreoBD", correosNuevos, Clavecliente);
	}

	public void clienteNuevoComandera() throws RemoteException {
		anota("clienteNuevoComandera");
	}

	public Hashtable getInformacionBasicaFacturacion(boolean generaNuevoFolio, String p1) throws RemoteException {
		return tabla("getInformacionBasicaFacturacion");
	}

	public int agregaFolioFiscal() throws RemoteException {
		return (int) ajusteNumero("agregaFolioFiscal");
	}

	public Hashtable getImpuestos() throws RemoteException {
		return tabla("getImpuestos");
	}

	public String getInsertXMLFacturacionComandera(Vector v, String query, String cadenaXML) throws RemoteException {
		return ajusteTexto("getInsertXMLFacturacionComandera");
	}

	public Hashtable getIDsFacturacion(String idDef, String tokenDef, String equipoDef, String serieDef) throws RemoteException {
		return tabla("getIDsFacturacion");
	}

	public int getClaveFacturaCajero() throws RemoteException {
		return (int) ajusteNumero("getClaveFacturaCajero");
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

	public void colocaFacturaNotaComandera(int numeroFactura, int claveNota) throws RemoteException {
		anota("colocaFacturaNotaComandera", numeroFactura, claveNota);
	}

	public void quitaFacturaNotaComandera(int numeroFactura, int claveNota) throws RemoteException {
		anota("quitaFacturaNotaComandera", numeroFactura, claveNota);
	}

	public void agregaFacturaComandera(Hashtable factura, boolean nuevo) throws RemoteException {
		anota("agregaFacturaComandera", factura, nuevo);
	}

	public void modificaFacturaComandera(Hashtable factura) throws RemoteException {
		anota("modificaFacturaComandera", factura);
	}

	public Hashtable calculatotalImpuestosNotaFacturacionComandera(int clavenota, Hashtable notaV) throws RemoteException {
		return tabla("calculatotalImpuestosNotaFacturacionComandera");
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

	public byte[] enviaArchivo(String urlArchivo) throws RemoteException {
		return archivos.get(urlArchivo);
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

	public void liberaDescuentosXProducto(int numeroNota) throws RemoteException {
		anota("liberaDescuentosXProducto", numeroNota);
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

	public Vector obtieneIntencionesPagoLealtad(int claveNota) throws RemoteException {
		return lista("obtieneIntencionesPagoLealtad");
	}

	public void GuardaPagoPuntosLealtad(int clavenota, String correo, String clavecliente, int puntos, double subcajero, int imprime, int personas) throws RemoteException {
		anota("GuardaPagoPuntosLealtad", clavenota, correo, clavecliente, puntos, subcajero, imprime, personas);
	}

	public void ajustarInventario(String claveProducto, double cuantos, String claveMateria, String claveUsuario, String clavemotivoajuste, Hashtable registro) throws RemoteException {
		anota("ajustarInventario", claveProducto, cuantos, claveMateria, claveUsuario, clavemotivoajuste, registro);
	}

	public Vector queElementos(String clave) throws RemoteException {
		return lista("queElementos");
	}

	public double cuantosExisten(String claveMateria) throws RemoteException {
		return ajusteNumero("cuantosExisten");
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

	public Hashtable obtieneProductosConteo() throws RemoteException {
		return tabla("obtieneProductosConteo");
	}

	public Hashtable obtieneAjustesRealizados() throws RemoteException {
		return tabla("obtieneAjustesRealizados");
	}

	public boolean getBloqueaOperacion() throws RemoteException {
		return ajusteBooleano("getBloqueaOperacion");
	}

	public boolean guardaInformacionValeTemp(String ClaveNota, Hashtable Anticipo) throws RemoteException {
		return ajusteBooleano("guardaInformacionValeTemp");
	}

	public String GuardaClienteOfdp(String NombreCliente) throws RemoteException {
		return ajusteTexto("GuardaClienteOfdp");
	}

	public boolean guardaInformacionVale(String ClaveNota, double subcajero) throws RemoteException {
		return ajusteBooleano("guardaInformacionVale");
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

	public String transfiereNotaSucursalEstatus(Integer claveNota, String nombreSucursal, double subcajero) throws RemoteException {
		return ajusteTexto("transfiereNotaSucursalEstatus");
	}

	public Vector obtieneDomiciliosPendientes() throws RemoteException {
		return lista("obtieneDomiciliosPendientes");
	}

	public Vector obtieneEntrantes() throws RemoteException {
		return lista("obtieneEntrantes");
	}

	public void NotificacionesLeidas() throws RemoteException {
		anota("NotificacionesLeidas");
	}

	public Hashtable obtieneSucursalesColonias(String colonia) throws RemoteException {
		return tabla("obtieneSucursalesColonias");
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

	public void quitaFolioElectronicoReservado(int folioElectronico, String p1) throws RemoteException {
		anota("quitaFolioElectronicoReservado", folioElectronico, p1);
	}

	public void desbloqueaFolioElectronicoReservado(int folioElectronico, String p1) throws RemoteException {
		anota("desbloqueaFolioElectronicoReservado", folioElectronico, p1);
	}

	public String getLastOrder() throws RemoteException {
		return ajusteTexto("getLastOrder");
	}

	public Vector obtienePedidosLinea() throws RemoteException {
		return lista("obtienePedidosLinea");
	}

	public String atenderServicioADomicilio(String numeroNota, String clavePedido, String cliente, String telefono, boolean pagadaEnLinea) throws RemoteException {
		return ajusteTexto("atenderServicioADomicilio");
	}

	public String obtieneFechaUltimoPedidoEnLinea() throws RemoteException {
		return ajusteTexto("obtieneFechaUltimoPedidoEnLinea");
	}

	public Vector obtienePedidosComedor() throws RemoteException {
		return lista("obtienePedidosComedor");
	}

	public boolean atenderPedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		return ajusteBooleano("atenderPedidosComedor");
	}

	public boolean rechazarPedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		return ajusteBooleano("rechazarPedidosComedor");
	}

	public Vector obtieneDetallePedidosComedor(String numeroNota, String clavePedido) throws RemoteException {
		return lista("obtieneDetallePedidosComedor");
	}

	public Vector consultaReporteDomicilio() throws RemoteException {
		return lista("consultaReporteDomicilio");
	}

	public boolean registraFechaEntregaDomicilio(int claveSucursal, int claveNota, int claveControl, String fechaEntregaDomicilio, String nombreSucursal) throws RemoteException {
		return ajusteBooleano("registraFechaEntregaDomicilio");
	}

	public Hashtable consultaNotaSucursal(int claveNota, String nombreSucursal) throws RemoteException {
		return tabla("consultaNotaSucursal");
	}

	public Vector obtenetNotasRepartidor() throws RemoteException {
		return lista("obtenetNotasRepartidor");
	}

	public boolean asignaRepartidor(String claveUsuario, Hashtable hNotasAsignar) throws RemoteException {
		return ajusteBooleano("asignaRepartidor");
	}

	public Hashtable obtieneFormasDePagoExtendidas() throws RemoteException {
		return tabla("obtieneFormasDePagoExtendidas");
	}

	public Hashtable notificaIntencionPago(String MetodoPago, Hashtable nota, Object arguments) throws RemoteException {
		return tabla("notificaIntencionPago");
	}

	public void notificaDeclinarPago(String MetodoPago, Hashtable nota, Object arguments) throws RemoteException {
		anota("notificaDeclinarPago", MetodoPago, nota, arguments);
	}

	public Hashtable obtieneCuponesEmpleado(String MetodoPago, Hashtable nota, String NombreEmpleado) throws RemoteException {
		return tabla("obtieneCuponesEmpleado");
	}

	public String notificaAplicacionPago(String MetodoPago, Hashtable nota, String objetoSer) throws RemoteException {
		return ajusteTexto("notificaAplicacionPago");
	}

	public ArrayList<Integer> buscaClienteAsociadoComandera(String telefonoCliente) throws RemoteException {
		return new ArrayList<>(lista("buscaClienteAsociadoComandera"));
	}

	public Hashtable CargaClienteCredito(int ClaveClienteCredito, boolean porClaveUsuario) throws RemoteException {
		return tabla("CargaClienteCredito");
	}

	public boolean GuardaPagoCreditoComandera(int clavenota, int claveclientecredito, double subcajero, int imprime, int ventaEspecial, Hashtable notaV) throws RemoteException {
		return ajusteBooleano("GuardaPagoCreditoComandera");
	}

	public String notificarServicioEnLinea(String numeroNota) throws RemoteException {
		return ajusteTexto("notificarServicioEnLinea");
	}

	public boolean sistemaBloqueadoPorFaltaIternet() throws RemoteException {
		return ajusteBooleano("sistemaBloqueadoPorFaltaIternet");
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

	public String saveClienteCredito(String clienteC, String direccionC, String telC, String cpC, String rfcC, String plazoC, String limiteC, String coloniaC, String estadoC, String municipioC, String paisC, String eMailC, String grupoC, String empresaC) throws RemoteException {
		return ajusteTexto("saveClienteCredito");
	}

	public Vector obtenerClienteDomicilioRemoto(String telefonoCliente) throws RemoteException {
		return lista("obtenerClienteDomicilioRemoto");
	}

	public Vector tieneFacturasPorRecancelar(int claveNota, boolean esRemoto) throws RemoteException {
		return lista("tieneFacturasPorRecancelar");
	}

	public void cancelaFacturasPendientes(Vector vAcuseXML, boolean cancelarRemoto, int origen) throws RemoteException {
		anota("cancelaFacturasPendientes", vAcuseXML, cancelarRemoto, origen);
	}

	public void registraDescuentoEmpleado(Hashtable hProductoDescuento, Hashtable hProductoDescuentoCantidad, String p2) throws RemoteException {
		anota("registraDescuentoEmpleado", hProductoDescuento, hProductoDescuentoCantidad, p2);
	}

	public Vector CatalogoTerminalesPlataformas() throws RemoteException {
		return lista("CatalogoTerminalesPlataformas");
	}

	public void registraDestinatariosFactura(Vector destinatarios, String claveFactura, String sucursal, String claveControl) throws RemoteException {
		anota("registraDestinatariosFactura", destinatarios, claveFactura, sucursal, claveControl);
	}

	public Vector obtieneCheckIn() throws RemoteException {
		return lista("obtieneCheckIn");
	}

	public Hashtable AsignarMesaCheckIn(Hashtable hCheckIn) throws RemoteException {
		return tabla("AsignarMesaCheckIn");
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

	public void orderProcess_Offline(String p0) throws RemoteException {
		anota("orderProcess_Offline", p0);
	}

	public Hashtable informacionGraficaRendimientoPrincipal() throws RemoteException {
		return tabla("informacionGraficaRendimientoPrincipal");
	}

	public Hashtable getMetasDeVentaImpte() throws RemoteException {
		return tabla("getMetasDeVentaImpte");
	}

}
