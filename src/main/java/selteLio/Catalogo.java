/*
 * Holds the catalog tables of a point-of-sale, all taken from one map given to the constructor,
 * and answers lookups on them: descriptions, prices, classifications, packages, taxes, terminals
 * and hourly sale schedules. Each table field points at the very object stored in that source map,
 * so changes made through either side are seen by both. Price lookups go from consultaPrecio to
 * getPrecio, which chooses a client, application or general price list and checks its sale hours
 * through obtenPrecioLista. Package checks first build a cached list of unlimited packages with
 * obtenerPaquetesIlimitados and then pass that list to esPaqueteIlimitado or
 * validaTiemposNoIlimitados.
 */
package selteLio;

import draraDex.ConfiguracionTipoVentaClasificacion;

import general.Formato;
import general.Validacion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import pojo.PiezaPaquete;

import rmi.cajeroVirtual;

public class Catalogo
{
	public Hashtable descripcionproductospaquete;

	public Hashtable descripcionesProductos;

	public Hashtable descripcionesProductos2;

	public Hashtable descripcionesProductos3;

	public Hashtable descripcionesProductos33;

	public Hashtable descripcionesMaterias;

	public Hashtable clientesOFDP;

	/**
	 * Static, so every instance shares it, and each constructed Catalogo replaces the value left
	 * by the one before.
	 */
	private static Hashtable plataformasTerminales;

	public LinkedHashMap<String,Double> hMetasVentaMensual = new LinkedHashMap<String,Double>();

	public LinkedHashMap<String,String> lHMCatRuta = new LinkedHashMap<String,String>();

	public int folioEntregaCorte = 0;

	public Vector vMultiEmpresa;

	public Hashtable preciosProductos;

	public Hashtable descripcionesClasificacion;

	/**
	 * Package key mapped to a Vector whose element 0 is a Hashtable from product key to group
	 * index (Integer) and whose element 1 is a Vector of group rows, each holding a group id, a
	 * required count (Integer) and one more value, as read by validaTiemposNoIlimitados and
	 * productospaqueteBusqueda.
	 */
	public Hashtable paquetes;

	public Hashtable productosPlatillo;

	public Hashtable ordenProductos;

	public Hashtable productoRelacion;

	public Hashtable subpaquetesRelacion;

	public Hashtable tiemposPaquetes;

	public Hashtable datosPaquetes;

	public Hashtable productosEnInterfaz;

	public boolean HabilitaBotonReApertura=true;

	public Vector clasificacionesOrdenadasTouch;

	public Hashtable ordenClasificaciones;

	/**
	 * Classification key mapped to a Hashtable whose keys are the product keys in that
	 * classification; clasificacionPertenece scans these inner keys.
	 */
	public Hashtable clasificaciones;

	/**
	 * Product key mapped to a searchable description; productosBusqueda matches text against these
	 * values.
	 */
	public Hashtable productosBusqueda;

	/**
	 * The 600 here only lasts until the constructor assigns the catalog value.
	 */
	public long tiempoDeSesion = 600;

	public Hashtable decimalesProductos;

	public Hashtable Impuestos;

	public Hashtable productosconImpuestos;

	public Hashtable clasificacionesPrincipales;

	public Hashtable subClasificaciones;

	public Hashtable paquetesSucursa;

	public Hashtable puntajePaquetes;

	public boolean hayComentariosPorProducto=false;

	public boolean descontarmonto=false;

	public Hashtable productoRelacionPizzas;

	public Hashtable unidades;

	public Hashtable unidadesCanceladas;

	public Hashtable productosOrdenadosPorVendidos;

	public Hashtable visitasProductos;

	/**
	 * Lazy cache filled by obtenerPaquetesIlimitados from a cajeroVirtual setting; entries are a
	 * package key, or a key followed by bracketed group ids separated by ";".
	 */
	private Vector paquetesIlimitados;

	public Hashtable productosCodigosClaves;

	/**
	 * Keys take the form "day|product" with day 1 for Monday through 7 for Sunday, and values take
	 * the form "start|end", as ventaProductoHora builds and parses them.
	 */
	public Hashtable productosPorHoraH;

	private cajeroVirtual oCajeroV = null;

	public Vector listaProductosForzosos = new Vector();

	public Hashtable productosConteo = new Hashtable();

	public Hashtable ajustesRealizados = new Hashtable();

	public boolean desglosaIvaCierreMensual = true;

	public boolean HabilitaNotasAVentaEspecial = false;

	public Hashtable productoClaveProdServ;

	public Hashtable productoClaveUnidad;

	public boolean existeListaPrecio = false;

	/**
	 * Keys take the form "product|saleType|list" and values hold the price text that
	 * obtenPrecioLista converts to a number.
	 */
	public Hashtable listaPrecioProducto = new Hashtable();

	/**
	 * Keys begin with "list|day|start" and the value is the end hour of that sale window.
	 */
	public Hashtable listaPrecioHorarioVenta = new Hashtable();

	public Hashtable sustituirTexto = new Hashtable();

	public Hashtable appsMoviles = new Hashtable();

	public Hashtable catalogoTerminales;

	public Hashtable bancosTerminales;

	public Vector terminales;

	public Hashtable hCostoEnvioSucursal=new Hashtable();

	public LinkedHashMap<Integer,String> hColonias=new LinkedHashMap<Integer,String>();

	/**
	 * Maps a client key (as text) to that client's price list key; only used while
	 * existeListaPrecioCliente is true.
	 */
	private Hashtable hListaPrecioCliente = new Hashtable();

	private Hashtable hListaPrecioAplicacion = new Hashtable();

	private boolean existeListaPrecioCliente=false;

	public Hashtable hProductosLigados = new Hashtable();

	public Hashtable semaforos;

	public Hashtable hProductosLigadosVenta = new Hashtable();

	public LinkedHashMap<String,String> hMotivoCancelacion=new LinkedHashMap<String,String>();

	public ConfiguracionTipoVentaClasificacion configuracionTipoVentaClasificacion;

	/**
	 * Final, so the constructor sets it exactly once and it can't be pointed at another table
	 * later.
	 */
	public final Hashtable<String,ArrayList<String>> produccionesProducto;

	public LinkedHashMap<String,String> hRegimenFiscalReceptor = new LinkedHashMap<String,String>();

	public Hashtable hClasificacionProducto = new Hashtable();

	public Vector vEmpleados = new Vector();

	public Hashtable catalogoTerminalesPlataformas;

	public Vector terminalesPlataformas;

	public Hashtable hTotalesVenta = new Hashtable();

	public String prods_Sugeridos="";

	public boolean imprimirTicketPromocional=false;

	public double montoMinimoPromo=0.0;

	public Hashtable descripcionesProductosComandera;

	/**
	 * Every entry is read by name from hCatalogo. The Boolean, Long and toString reads throw
	 * NullPointerException when their key is missing, so the map must hold those entries. Table
	 * entries that are missing just leave their field null, replacing any initializer above.
	 */
	public Catalogo(Hashtable hCatalogo,cajeroVirtual oCajeroV)
	{
		this.oCajeroV=oCajeroV;
		descripcionproductospaquete=(Hashtable)hCatalogo.get("descripcionproductospaquete");
		descripcionesProductos=(Hashtable)hCatalogo.get("descripcionesProductos");
		descripcionesProductos2=(Hashtable)hCatalogo.get("descripcionesProductos2");
		descripcionesProductos3=(Hashtable)hCatalogo.get("descripcionesProductos3");
		preciosProductos=(Hashtable)hCatalogo.get("preciosProductos");
		descripcionesClasificacion=(Hashtable)hCatalogo.get("descripcionesClasificacion");
		paquetes=(Hashtable)hCatalogo.get("paquetes");
		productosPlatillo=(Hashtable)hCatalogo.get("productosPlatillo");
		ordenProductos=(Hashtable)hCatalogo.get("ordenProductos");
		productoRelacion=(Hashtable)hCatalogo.get("productoRelacion");
		subpaquetesRelacion=(Hashtable)hCatalogo.get("subpaquetesRelacion");
		tiemposPaquetes=(Hashtable)hCatalogo.get("tiemposPaquetes");
		datosPaquetes=(Hashtable)hCatalogo.get("datosPaquetes");
		productosEnInterfaz=(Hashtable)hCatalogo.get("productosEnInterfaz");
		HabilitaBotonReApertura=(Boolean)hCatalogo.get("HabilitaBotonReApertura");
		clasificacionesOrdenadasTouch=(Vector)hCatalogo.get("clasificacionesOrdenadasTouch");
		ordenClasificaciones=(Hashtable)hCatalogo.get("ordenClasificaciones");
		clasificaciones=(Hashtable)hCatalogo.get("clasificaciones");
		productosBusqueda=(Hashtable)hCatalogo.get("productosBusqueda");
		tiempoDeSesion=(Long)hCatalogo.get("tiempoDeSesion");
		decimalesProductos=(Hashtable)hCatalogo.get("decimalesProductos");
		productosconImpuestos=(Hashtable)hCatalogo.get("productosconImpuestos");
		Impuestos=(Hashtable)hCatalogo.get("Impuestos");
		clasificacionesPrincipales=(Hashtable)hCatalogo.get("clasificacionesPrincipales");
		subClasificaciones=(Hashtable)hCatalogo.get("subClasificaciones");
		paquetesSucursa=(Hashtable)hCatalogo.get("paquetesSucursa");
		puntajePaquetes=(Hashtable)hCatalogo.get("puntajePaquetes");
		hayComentariosPorProducto=(Boolean)hCatalogo.get("hayComentariosPorProducto");
		descontarmonto=(Boolean)hCatalogo.get("descontarmonto");
		productoRelacionPizzas=(Hashtable)hCatalogo.get("productoRelacionPizzas");
		productosOrdenadosPorVendidos=(Hashtable)hCatalogo.get("productosOrdenadosPorVendidos");
		visitasProductos=(Hashtable)hCatalogo.get("visitasProductos");
		unidades=(Hashtable)hCatalogo.get("unidades");
		unidadesCanceladas=(Hashtable)hCatalogo.get("unidadesCanceladas");
		productosCodigosClaves = (Hashtable) hCatalogo.get("productosCodigosClaves");
		descripcionesMaterias = (Hashtable)hCatalogo.get("descripcionesMaterias");
		productosConteo = (Hashtable)hCatalogo.get("productosConteo");
		desglosaIvaCierreMensual=(Boolean)hCatalogo.get("desglosaIvaCierreMensual");
		clientesOFDP = (Hashtable)hCatalogo.get("clientesOFDP");
		productosPorHoraH = (Hashtable)hCatalogo.get("productosPorHoraH");
		productoClaveProdServ = (Hashtable)hCatalogo.get("productoClaveProdServ");
		productoClaveUnidad = (Hashtable)hCatalogo.get("productoClaveUnidad");

		existeListaPrecio=(Boolean)hCatalogo.get("existeListaPrecio");
		listaPrecioProducto=(Hashtable)hCatalogo.get("listaPrecioProducto");
		listaPrecioHorarioVenta=(Hashtable)hCatalogo.get("listaPrecioHorarioVenta");

		HabilitaNotasAVentaEspecial=(Boolean)hCatalogo.get("HabilitaNotasAVentaEspecial");

		sustituirTexto = (Hashtable)hCatalogo.get("sustituirTexto");

		appsMoviles = (Hashtable)hCatalogo.get("appsMoviles");

		catalogoTerminales = (Hashtable)hCatalogo.get("catalogoTerminales");
		bancosTerminales = (Hashtable)hCatalogo.get("bancosTerminales");
		terminales = (Vector)hCatalogo.get("terminales");

		hListaPrecioCliente = (Hashtable)hCatalogo.get("hListaPrecioCliente");
		hListaPrecioAplicacion = (Hashtable)hCatalogo.get("hListaPrecioAplicacion");
		existeListaPrecioCliente=(Boolean)hCatalogo.get("existeListaPrecioCliente");
		hProductosLigados = (Hashtable)hCatalogo.get("hProductosLigados");
		hProductosLigadosVenta = (Hashtable)hCatalogo.get("hProductosLigadosVenta");
		semaforos = (Hashtable)hCatalogo.get("semaforos");
		hMotivoCancelacion = (LinkedHashMap<String,String>)hCatalogo.get("hMotivoCancelacion");
		hRegimenFiscalReceptor = (LinkedHashMap)hCatalogo.get("hRegimenFiscalReceptor");

		// The three tvc_ tables are not kept as fields; they only go into
		// ConfiguracionTipoVentaClasificacion, which productosBusqueda later uses to filter
		// products by sale type.
		Hashtable tvc_configuracion = (Hashtable)hCatalogo.get("tvc_configuracion");
		Hashtable tvc_productosClasificacion = (Hashtable)hCatalogo.get("tvc_productosClasificacion");
		Hashtable tvc_productosConSubClasificacion = (Hashtable)hCatalogo.get("tvc_productosConSubClasificacion");
		this.configuracionTipoVentaClasificacion = new ConfiguracionTipoVentaClasificacion(tvc_configuracion, tvc_productosClasificacion, tvc_productosConSubClasificacion);

		produccionesProducto=(Hashtable<String,ArrayList<String>>)hCatalogo.get("produccionesProducto");

		hClasificacionProducto=(Hashtable)hCatalogo.get("hClasificacionProducto");
		vEmpleados=(Vector)hCatalogo.get("vEmpleados");
		catalogoTerminalesPlataformas = (Hashtable)hCatalogo.get("catalogoTerminalesPlataformas");
		terminalesPlataformas = (Vector)hCatalogo.get("terminalesPlataformas");
		hTotalesVenta = (Hashtable)hCatalogo.get("hTotalesVenta");
		// The value is turned to text with toString, so any stored object is accepted, but a
		// missing key throws here.
		prods_Sugeridos=(String)hCatalogo.get("prods_Sugeridos").toString();
		imprimirTicketPromocional=(Boolean)hCatalogo.get("imprimirTicketPromocional");
		// Parsed from its text form through Formato.obtenDouble, so both a number and a numeric
		// string are accepted.
		montoMinimoPromo=Formato.obtenDouble(hCatalogo.get("montoMinimoPromo").toString());
		descripcionesProductosComandera=(Hashtable)hCatalogo.get("descripcionProductosComandera");
		descripcionesProductos33 = (Hashtable)hCatalogo.get("descripcionesProductos33");

		this.plataformasTerminales=(Hashtable)hCatalogo.get("plataformasTerminales");

		hMetasVentaMensual=(LinkedHashMap)hCatalogo.get("hMetasVentaMensual");
		lHMCatRuta=(LinkedHashMap)hCatalogo.get("lHMCatRuta");

		vMultiEmpresa = (Vector)hCatalogo.get("vMultiEmpresa");
	}

	/**
	 * Compares each terminal's "claveterminal" value as text against the decimal form of the int,
	 * so 5 matches "5" but not "05". Without a terminal list it returns false.
	 */
	public boolean existeTerminal(int claveTerminal){
		if(this.terminales==null)
			return false;

		for(int i=0; i<terminales.size(); i++){
			Hashtable h= (Hashtable) terminales.get(i);

			if(h.get("claveterminal")!=null&&h.get("claveterminal").toString().equals(""+claveTerminal))
				return true;
		}
		return false;
	}

	/**
	 * True when the key is in either the package-product descriptions or descripcionesProductos33,
	 * checked in that order.
	 */
	public boolean esProductoPaquete(String clave)
	{
		if(descripcionproductospaquete.containsKey(clave)) return descripcionproductospaquete.containsKey(clave);
		if(descripcionesProductos33.containsKey(clave)) return descripcionesProductos33.containsKey(clave);
		return false;
	}

	/**
	 * Prefers descripcionesProductos, falls back to descripcionesProductos33, and returns an empty
	 * string when neither has the key.
	 */
	public String consultaDescripcion(String claveProducto)
	{
		String x="";
		if(descripcionesProductos.containsKey(claveProducto))
		{
			x=(String)descripcionesProductos.get(claveProducto);
		}
		else if(descripcionesProductos33.containsKey(claveProducto)){
			x=(String)descripcionesProductos33.get(claveProducto);
		}
		return x;
	}

	/**
	 * The branches are tried in order. A listed base price is used for sale type 0, and for any
	 * type when there are no price lists. Otherwise, when price lists exist, getPrecio decides
	 * even if the product has no base price. With none of these, 0.0 is returned. Example:
	 * tipoVenta 3 with existeListaPrecio true goes to getPrecio; tipoVenta 0 for a product absent
	 * from preciosProductos and with no lists returns 0.0.
	 */
	public double consultaPrecio(String claveProducto,int tipoVenta,int claveCliente,int personas,int tipoAplicacion)
	{
		if(preciosProductos.containsKey(claveProducto)&&tipoVenta==0)
			return (Double)preciosProductos.get(claveProducto);
		else if(preciosProductos.containsKey(claveProducto)&&!this.existeListaPrecio)
			return (Double)preciosProductos.get(claveProducto);
		else if(existeListaPrecio)
			return getPrecio(claveProducto, tipoVenta,claveCliente,personas,tipoAplicacion);
		else
			return 0.0;
	}

	public boolean esClasificacion(String claveClasificacion){
		boolean x=false;
		if(descripcionesClasificacion.containsKey(claveClasificacion))
		{
			x=true;
		}
		return x;
	}

	public boolean esPaquete(String claveProducto){
		if(paquetes.containsKey(claveProducto))
			return true;
		return false;
	}

	public boolean esPlatillo(String clave){
		return productosPlatillo.containsKey(clave);
	}

	/**
	 * Returns the inner product map stored for the classification, or null when the key is absent;
	 * the empty Hashtable created first is replaced.
	 */
	public Hashtable productosClasificacion(String claveClasificacion)
	{
		Hashtable productosTemp=new Hashtable();

		 productosTemp = (Hashtable)this.clasificaciones.get(claveClasificacion);

		return productosTemp;
	}

	/**
	 * An empty search text returns the products allowed for the current sale type, with everything
	 * else ignored. A note with one person and sale type 2 counts as fast food and uses type 6.
	 * Otherwise the cashier's tipoVenta field is used. Any other text keeps the products whose
	 * description contains it, matching case exactly.
	 */
	public Hashtable productosBusqueda(String claveBusqueda){
		Hashtable productosTemp=new Hashtable();

		if(claveBusqueda.equals("")){
			boolean esFastFood=Formato.obtenEntero(""+oCajeroV.nota.get("personas"))==1&&Formato.obtenEntero(""+oCajeroV.nota.get("tipoVenta"))==2;
			int ventaTipo=esFastFood?6:oCajeroV.tipoVenta;
			productosTemp = this.configuracionTipoVentaClasificacion.obtieneProductosTipoVenta(productosBusqueda, ventaTipo);
		}else{			// Busqueda con texto.
			Enumeration e=productosBusqueda.keys();
			while(e.hasMoreElements()){
				String clave=e.nextElement().toString();
				String descripcion=productosBusqueda.get(clave).toString();
				if(descripcion.indexOf(claveBusqueda)>=0)
					productosTemp.put(clave,descripcion);
			}
		}
		return productosTemp;
	}

	/**
	 * Each value in claves is the product's group index; it picks the row in maximosdegrupo and is
	 * compared with tiempo. A tiempo of -1 accepts every group, and an empty busque skips the text
	 * filter. Products without a description are left out. Each result row is [key, description,
	 * group element 1, group element 2]. Example: claves {"101":"2"} with tiempo 2 gives one row
	 * built from maximosdegrupo.get(2). Rows come out in Hashtable enumeration order, which is not
	 * fixed.
	 */
	public Vector productospaqueteBusqueda(Hashtable claves, String busque, Vector maximosdegrupo, int tiempo){

		Vector productosbusca = new Vector();
		if(busque.equals(""))
		{
			if(tiempo == -1){
			    Enumeration e = claves.keys();

			    while(e.hasMoreElements()){
			        String clave = e.nextElement().toString();
			        if(this.descripcionesProductos.containsKey(clave)){

		                String descripcion = this.descripcionesProductos.get(clave).toString();

		                Vector ren = new Vector();
		                ren.add(clave);
		                ren.add(descripcion);

		                Integer pos = new Integer(claves.get(clave).toString());
		                Vector grupo = (Vector) maximosdegrupo.get(pos);
		                ren.add(grupo.get(1));
		                ren.add(grupo.get(2));
		                productosbusca.add(ren);
			        }
	            }

			}else{
			    Enumeration e = claves.keys();
	            while(e.hasMoreElements()){
	                String clave = e.nextElement().toString();
	                int time = (new Integer(claves.get(clave).toString())).intValue();
	                if(time == tiempo){
	                    if(this.descripcionesProductos.containsKey(clave)){

	                        String descripcion = this.descripcionesProductos.get(clave).toString();

	                        Vector ren = new Vector();
	                        ren.add(clave);
	                        ren.add(descripcion);

	                        Integer pos = new Integer(claves.get(clave).toString());
	                        Vector grupo = (Vector) maximosdegrupo.get(pos);
	                        ren.add(grupo.get(1));
	                        ren.add(grupo.get(2));
	                        productosbusca.add(ren);
	                        }
	                }
	            }
			}
		}else{
			if(tiempo == -1){
	            Enumeration e = claves.keys();
	            while(e.hasMoreElements()){
	                String clave = e.nextElement().toString();
	                if(this.descripcionesProductos.containsKey(clave)){
	                    String descripcion = this.descripcionesProductos.get(clave).toString();
	                    descripcion = this.descripcionesProductos.get(clave).toString();

	                    if(descripcion.indexOf(busque)>=0){
	                        Vector ren = new Vector();
	                        ren.add(clave);
	                        ren.add(descripcion);

	                        Integer pos = new Integer(claves.get(clave).toString());
	                        Vector grupo = (Vector) maximosdegrupo.get(pos);
	                        ren.add(grupo.get(1));
	                        ren.add(grupo.get(2));
	                        productosbusca.add(ren);
	                        }

	                    }
	                }
	        }else{
	            Enumeration e = claves.keys();
	            while(e.hasMoreElements()){
	                String clave = e.nextElement().toString();
	                int time = (new Integer(claves.get(clave).toString())).intValue();
	                if(time == tiempo){
	                    if(this.descripcionesProductos.containsKey(clave)){
	                        String descripcion = this.descripcionesProductos.get(clave).toString();
	                        descripcion = this.descripcionesProductos.get(clave).toString();

	                        if(descripcion.indexOf(busque)>=0){
	                            Vector ren = new Vector();
	                            ren.add(clave);
	                            ren.add(descripcion);
	                            Integer pos = new Integer(claves.get(clave).toString());
	                            Vector grupo = (Vector) maximosdegrupo.get(pos);
	                            ren.add(grupo.get(1));
	                            ren.add(grupo.get(2));
	                            productosbusca.add(ren);
	                            }
	                        }
	                    }
	                }
	        }
		}
		return productosbusca;
	}

	/**
	 * Returns the number of decimals stored for the product, or 0 when it has no entry.
	 */
	public int consultaDecimales(String claveProducto)
	{
		int x=0;
		if(decimalesProductos.containsKey(claveProducto))
		{
			x=(Integer)decimalesProductos.get(claveProducto);
		}
		return x;
	}
	public Vector getClasificacionesOrdenadas(){
		return this.clasificacionesOrdenadasTouch;
	}
	/**
	 * Scans every classification's product keys and returns the first classification that holds
	 * the product, or null when none does. A product listed under several classifications gets
	 * whichever one the Hashtable enumerates first.
	 */
	public String clasificacionPertenece(String claveProducto)
	{
		String regresa=null;
		Enumeration e=clasificaciones.keys();
		while(e.hasMoreElements())
		{
			String claveClasificacion=(String)e.nextElement();
			Hashtable prod=(Hashtable)clasificaciones.get(claveClasificacion);
			Enumeration p= prod.keys();
			while(p.hasMoreElements())
			{
				String clave=(String)p.nextElement();
				if(clave.equals(claveProducto))
				{
					regresa=claveClasificacion;
					return regresa;
				}
			}
		}

		return regresa;
	}

	/**
	 * Built on the first call and rebuilt only while the cache is empty. An empty setting stores
	 * "-1", so the list is never empty afterwards. A setting with a comma after its first
	 * character is split on commas; any other setting, including one that starts with a comma, is
	 * kept whole. Example: "10,12[1;3]" gives ["10", "12[1;3]"].
	 */
	public Vector obtenerPaquetesIlimitados(){
		if(paquetesIlimitados==null||paquetesIlimitados.isEmpty()){
			paquetesIlimitados=new Vector();
			String paqIli=oCajeroV.dameCadena("VENTAS","25");
			if(paqIli.isEmpty()){
				paquetesIlimitados.add("-1");
			}else if (paqIli.indexOf(",")>0){
				StringTokenizer st = new StringTokenizer(paqIli,",");
				while(st.hasMoreElements()){
					paquetesIlimitados.add(st.nextElement().toString());
				}
			}else{
				paquetesIlimitados.add(paqIli);
			}
		}
		return paquetesIlimitados;
	}

	/**
	 * Uses the list passed in, not the cached field. Keys that are not packages give false, and a
	 * key listed whole gives true. Otherwise the last entry starting with the key and "[" is read,
	 * and its bracketed text is split on ";" into group ids. The result is true when at least one
	 * id comes out. Example: "12[1;3]" yields ["1","3"] and true, while "12[]" yields no ids and
	 * false.
	 */
	public boolean esPaqueteIlimitado(String clavePaquete,Vector paquetesIlimitados){
	    System.out.println("Entro a esPaqueteIlimitado\n"+clavePaquete+"\n"+paquetesIlimitados.toString());
		String claveIlimitada;
		Vector tiemposIlimitados = new Vector();
		if(!this.paquetes.containsKey(clavePaquete))
			return false;
		System.out.println("Si paso");

		if(paquetesIlimitados.contains(clavePaquete))
			return true;
		claveIlimitada=null;
		System.out.println("Vamos a recorrer paquetes ilimitados");
		for(int i=0;i<paquetesIlimitados.size();i++)
			if(paquetesIlimitados.get(i).toString().startsWith(clavePaquete+"[")){
				claveIlimitada=paquetesIlimitados.get(i).toString();
			}
		System.out.println("claveIlimitada:"+claveIlimitada);
		// Requiring "[" after position 0 and a "]" keeps substring within bounds for well-formed
		// entries such as "12[1;3]".
		if(claveIlimitada!=null&&!claveIlimitada.equals("")&&claveIlimitada.indexOf("[")>0&&claveIlimitada.indexOf("]")>0)
		{
			claveIlimitada=claveIlimitada.substring(claveIlimitada.indexOf("[")+1, claveIlimitada.indexOf("]"));

			// Adding a trailing ";" makes a single id like "1" still produce one token, and empty
			// text produce none.
			StringTokenizer st = new StringTokenizer(claveIlimitada+";",";");

			while(st.hasMoreTokens()){
				tiemposIlimitados.addElement(st.nextToken());
			}

		}
		System.out.println("tiemposIlimitados:"+tiemposIlimitados);
		if(!tiemposIlimitados.isEmpty())
			return true;

		return false;
	}

	/**
	 * Checks that each limited group of the package holds exactly its required count multiplied by
	 * the ordered quantity, within 0.01. Groups named in the package's bracketed unlimited list
	 * are skipped. Keys that are not packages give false, and a package listed whole as unlimited
	 * gives true without counting.
	 */
	public boolean validaTiemposNoIlimitados(String clavePaquete,Vector<PiezaPaquete>productosSeleccionados,Vector paquetesIlimitados,double cantidadProducto){
	    System.out.println("Entro a validaTiemposNoIlimitados\n"+clavePaquete+"\n"+productosSeleccionados+"\n"+paquetesIlimitados.toString());
		String claveIlimitada;

		// A quantity of 0 is counted as one package, so the required counts stay above zero.
		if(cantidadProducto==0)
			cantidadProducto=1.0;

	    System.out.println("CantidadProducto:"+cantidadProducto);
		Vector tiemposIlimitados = new Vector();
		if(!this.paquetes.containsKey(clavePaquete))
			return false;


		if(paquetesIlimitados.contains(clavePaquete))
			return true;
		claveIlimitada=null;

		for(int i=0;i<paquetesIlimitados.size();i++)
			if(paquetesIlimitados.get(i).toString().startsWith(clavePaquete+"[")){
				claveIlimitada=paquetesIlimitados.get(i).toString();
			}

		if(claveIlimitada!=null&&!claveIlimitada.equals("")&&claveIlimitada.indexOf("[")>0&&claveIlimitada.indexOf("]")>0)
		{
			claveIlimitada=claveIlimitada.substring(claveIlimitada.indexOf("[")+1, claveIlimitada.indexOf("]"));

			StringTokenizer st = new StringTokenizer(claveIlimitada+";",";");

			while(st.hasMoreTokens()){
				tiemposIlimitados.addElement(st.nextToken());
			}

		}
	    System.out.println("tiemposIlimitados:"+tiemposIlimitados);
		// Element 0 of the package row maps each product to its group index, and element 1 lists
		// the groups in index order, so position i of maximosdegrupo matches the index stored for
		// the product.
		Vector r = (Vector) paquetes.get(clavePaquete);
		Hashtable productosdelpaquete = (Hashtable) r.get(0);
		Vector maximosdegrupo = (Vector) r.get(1);
		boolean paqueteCompleto=true; // Validara si el paquete ya fue seleccionado completamente o no..

		for(int i=0;i<maximosdegrupo.size();i++)
		{
			Vector ren = (Vector) maximosdegrupo.get(i);
			String grup = ren.get(0).toString();
			// Example: a group row with count 2 and cantidadProducto 3 requires 6.0 selected units
			// from that group.
			Double cant = new Double((Integer) ren.get(1)*cantidadProducto);
			// Si el id del grupo no contiene su id en la tabla de tiempos ilimitados, entonces: ..
			if(!tiemposIlimitados.contains(grup))
			{
				double cantidad = 0; // Accede a la tabla de productos del paquete
				for(int j=0;j<productosSeleccionados.size();j++)
				{
					// pdv.SubPaquete passes its pieces as claves, one per unit; PDV passes PiezaPaquete.
					Object seleccionado = ((Vector) productosSeleccionados).get(j);
					String claveProdSeleccionadao=seleccionado instanceof PiezaPaquete ? ((PiezaPaquete) seleccionado).getClaveProducto() : seleccionado.toString();
					// Only pieces whose product belongs to group i add to that group's total, so
					// products outside the package are ignored.
					if(productosdelpaquete.containsKey(claveProdSeleccionadao)&&(Integer)productosdelpaquete.get(claveProdSeleccionadao)==i)
					{
						cantidad+=seleccionado instanceof PiezaPaquete ? ((PiezaPaquete) seleccionado).getCantidad() : 1;
					}
				}
				// Validara si la cantidad de productos seleccionados en el paquete es distinta a la cantidad indicada
				if(Math.abs(cantidad-cant)>0.01){
					return false; // El paquete no ha sido seleccionado por completo, entonces debe de seleccionarse hasta que este completo..

				}
			}
		}

		return paqueteCompleto;
	}

	/**
	 * An empty search text returns the stored clientesOFDP map itself, so changes to the result
	 * change the catalog. Other text returns a new map of the clients whose description contains
	 * it, matching case exactly.
	 */
	public Hashtable clienteOFDPBusqueda(String claveBusqueda)
	{
		System.out.println("claveBusqueda: "+claveBusqueda);
		System.out.println("this.clientesOFDP: "+this.clientesOFDP);
		Hashtable Clientes = new Hashtable();
		if(claveBusqueda.equals(""))
		{
			Clientes=clientesOFDP;
		}
		else
		{
			Enumeration e=clientesOFDP.keys();
			while(e.hasMoreElements())
			{
				String clave=e.nextElement().toString();
				String descripcion=clientesOFDP.get(clave).toString();
				if(descripcion.indexOf(claveBusqueda)>=0)
					Clientes.put(clave,descripcion);
			}
		}
		System.out.println("Tamaño de prB "+Clientes.size());
		return Clientes;
	}

	/**
	 * Analiza si el producto tiene programacion por hora o no
	 * @param claveproducto
	 * @return -1 si no hay programacion de producto por hora, 1 si hay programacion y se encuentra en horario y 0 si hay programacion y no esta en el horario
	 */
	public int ventaProductoHora(String claveproducto)
	{
		String clave="";
		String horaInicio="",horaFin="";
		boolean bandera=true;

		if(!claveproducto.equals("")){
			GregorianCalendar fecha=new GregorianCalendar();

			// Calendar numbers Sunday as 1, so subtracting one and turning 0 into 7 gives Monday 1
			// through Sunday 7. Example: a Wednesday request for product "55" looks up key "3|55".
			int diaSemana=fecha.get(Calendar.DAY_OF_WEEK)-1==0?7:fecha.get(Calendar.DAY_OF_WEEK)-1;
			clave=diaSemana+"|"+claveproducto;
			if(productosPorHoraH.containsKey(clave))
			{
				StringTokenizer st=new StringTokenizer(productosPorHoraH.get(clave).toString(),"|");
				// The first token becomes the start hour and each later token overwrites the end
				// hour, so with more than two tokens the last one is the end.
				while(st.hasMoreElements())
				{
					if(bandera)
					{
						horaInicio=st.nextToken();
						bandera=false;
					}
					else
						horaFin=st.nextToken();
				}
				if(Validacion.validarRango(horaInicio, horaFin))
					return 1;
				else
					return 0;
			}
			else if(existeProgramacionProductoHora(claveproducto))
				return 0;
		}
		return -1;
	}

	/**
	 * Analiza si en la variable onj productosPorHoraH existe el id del producto con un numero y |
	 * @param ClaveProducto clave del producto a busacar
	 * @return false si no se encuetran, true si se encuetra el producto con sus datos de horario por hora
	 */
	public boolean existeProgramacionProductoHora(String ClaveProducto)
	{
		boolean flag=false;
		if(productosPorHoraH!=null&&!productosPorHoraH.isEmpty())
		{
			Enumeration e=productosPorHoraH.keys();
			while (e.hasMoreElements())
			{
				String claveProgramacion=(String)e.nextElement();
				// Keeps the text after the first "|"; a key without "|" gives indexOf -1, so the
				// whole key is compared.
				String claveProductoProgramacion=claveProgramacion.substring(claveProgramacion.indexOf('|')+1);
				if(claveProductoProgramacion.equals(ClaveProducto))
				{
					flag=true;
					break;
				}
			}
		}
		return flag;
	}

	// Obtendra el precio en base a la lista de precios (una vez que ya especifica el tipo de venta).
	public Double getPrecio(String claveproducto,int tipoVenta,int claveCliente, int personas,int claveAplicacion){
		double precio = -1;
		String clavelistaPrecio="";

		//ESTO ES PARA HABILITAR EL TIPOVENTA 6 QUE REPRESENTA EL FASTFOOD
		boolean ventaFastFood=(tipoVenta==2&&personas==1);
		int ventaTipo=ventaFastFood?6:tipoVenta;

		if(hListaPrecioCliente!=null&&!hListaPrecioCliente.isEmpty()&&existeListaPrecioCliente==true&&claveCliente>=0&&hListaPrecioCliente.containsKey(""+claveCliente))
		{
			String claveProductoTemp=claveproducto+"|"+ventaTipo+"|"+hListaPrecioCliente.get(""+claveCliente).toString();
			if(listaPrecioProducto!=null&&!listaPrecioProducto.isEmpty()&&listaPrecioProducto.containsKey(claveProductoTemp)){
				precio=obtenPrecioLista(claveProductoTemp,hListaPrecioCliente.get(""+claveCliente).toString());
			}
		}
		else
		{
			if(existeListaPrecio)
			{
				//Analizamos si existe un precio especial para el tipo de venta y si esta en el horario correcto
				if(tipoVenta==7&&claveAplicacion>0&&hListaPrecioAplicacion!=null&&!hListaPrecioAplicacion.isEmpty()){
					if(hListaPrecioAplicacion.containsKey(""+claveAplicacion)){
						String claveProductoTemp=claveproducto+"|"+ventaTipo+"|"+hListaPrecioAplicacion.get(""+claveAplicacion).toString();
						if(listaPrecioProducto!=null&&!listaPrecioProducto.isEmpty()&&listaPrecioProducto.containsKey(claveProductoTemp)){
							precio=obtenPrecioLista(claveProductoTemp,hListaPrecioAplicacion.get(""+claveAplicacion).toString());
						}
					}
				}else{
					Enumeration e=listaPrecioProducto.keys();
					Object clave;
					while(e.hasMoreElements())
					{
						clave=e.nextElement();
						// Picks the first key in enumeration order that starts with
						// "product|type"; the break keeps later lists for the same product from
						// overriding it.
						if(clave.toString().indexOf(claveproducto+"|"+ventaTipo)==0)
						{
							// Tokens one and two are product and sale type, so the third token is
							// the list key passed on to obtenPrecioLista.
							StringTokenizer st=new StringTokenizer(clave.toString(),"|");
							while(st.hasMoreElements()){
								st.nextToken();
								st.nextToken();
								clavelistaPrecio=st.nextToken();
							}

							precio=obtenPrecioLista(clave.toString(),clavelistaPrecio);
							break;
						}
					}
				}
			}
		}

		// -1 marks that no list window gave a price.
		return precio!=-1?precio:Formato.obtenDouble(preciosProductos.get(claveproducto).toString());
	}

	/**
	 * A product counts as exempt whenever it has no entry in productosconImpuestos, whatever its
	 * tax data elsewhere.
	 */
	public boolean esExento(String Clave){
		if(!productosconImpuestos.containsKey(Clave))
			return true;
		return false;
	}

	/**
	 * Returns the stored Vector of tax keys for the product, or a new empty Vector when it has
	 * none.
	 */
	public Vector tieneImpuestos(String Clave)
	{
		Vector Clavesimpuestos = new Vector();
		if(productosconImpuestos.containsKey(Clave))
		{
			Clavesimpuestos=(Vector) productosconImpuestos.get(Clave);
		}
		return Clavesimpuestos;
	}

	/**Devuelve la claveterminal a partir de su nombre**/
	public String ObtieneClaveTerminal(String nombreTerminal){
		Enumeration e= this.catalogoTerminales.keys();
		while(e.hasMoreElements()){
			String claveTerminal=e.nextElement().toString();
			String nombreTerminalTemp=this.catalogoTerminales.get(claveTerminal).toString();
			if(nombreTerminalTemp.equals(nombreTerminal))
				return claveTerminal;
		}

		return "";
	}

	/**
	 * Returns the application keys as strings, and an empty Vector when no application map was
	 * loaded.
	 */
	public Vector getNombreAppMoviles(){
		Vector apps=new Vector();
		if(this.appsMoviles==null)
			return apps;

		Enumeration e=this.appsMoviles.keys();
		while(e.hasMoreElements()){
			String clave=e.nextElement().toString();
			apps.add(""+clave);
		}

		return apps;
	}

	/**
	 * claveProducto is the full "product|type|list" key into listaPrecioProducto. Each schedule
	 * key starting with "list|day" gives its third token as start hour, and its value is the end
	 * hour. The first window that Validacion.validarRango accepts returns the list price. If none
	 * is accepted it returns -1, which makes getPrecio fall back to the base price.
	 */
	public double obtenPrecioLista(String claveProducto,String claveListaPrecio){
		int diaSemana=Formato.obtenerDiaSemana();

		String horaInicio="",horaFin="";
		double precio = -1;

			Enumeration e=listaPrecioHorarioVenta.keys();
			while(e.hasMoreElements()){
				Object claveHorario = e.nextElement();
				if(claveHorario.toString().indexOf(claveListaPrecio+"|"+diaSemana)==0)
				{
					horaFin=listaPrecioHorarioVenta.get(claveHorario).toString();
					StringTokenizer sthoraventa=new StringTokenizer(claveHorario.toString(),"|");
					while(sthoraventa.hasMoreElements()){
						sthoraventa.nextToken();
						sthoraventa.nextToken();
						horaInicio=sthoraventa.nextToken();

						// A failed window sets -1 and the scan goes on, so a later window for the
						// same list and day can still give a price.
						if(Validacion.validarRango(horaInicio, horaFin)){
							return Formato.obtenDouble(listaPrecioProducto.get(claveProducto).toString());
						}
						else{
							precio=-1;
						}
					}
				}
			}

		return precio;
	}
}
