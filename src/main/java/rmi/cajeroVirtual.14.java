package rmi;

import general.Formato;
import general.Validacion;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdv.PDV;

/**
 * Client side of the remote interface. Almost every call follows one pattern: on any exception the
 * text goes to mensaje and the disconnection dialog blocks. The process exits unless the user
 * chose to reconnect; otherwise the flag is cleared and the method returns its default value
 * without retrying.
 */
public class cajeroVirtual
{
    public String mensaje;
    public double subcajero;
    public int tipoVenta;
    public Hashtable nota;
    public double totaltemp = 0;

    public String mesero;
    String clave;
    interfaceRmi inter;
    public ComandaLigera comanda;

    private String blesVersion = "";
    private Double claveSucursal = null;
    private Hashtable controlVersionArchivos;
    private PDV pdv;
    public String claveProductoVale = "SINCLAVE";
    
    public String productoDom = "";

	public String GuardaClienteOfdp(String NombreCliente)
	{
		String regreso = "";
		try
		{
		    regreso = inter.GuardaClienteOfdp(NombreCliente);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    // Cleared so the next failure asks the user again instead of reusing this answer.
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return regreso;
	}

	public boolean guardaInformacionVale(String ClaveNota)
	{
		boolean regreso = false;
		try
		{
		    regreso = inter.guardaInformacionVale(ClaveNota, subcajero);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return regreso;
	}

	public void imprimeTicketAnticipo(String claveNota)
	{
		try
		{
		    inter.imprimeTicketAnticipo(claveNota);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	}

	/**
	 * On failure the field keeps its previous value, "SINCLAVE" until a call succeeds.
	 */
	public void claveProductoVale()
	{
		try
		{
		    claveProductoVale = inter.claveProductoVale();
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	}

	/**
	 * Unboxes claveSucursal, so calling this before it has been set throws NullPointerException.
	 */
	public double getClaveSucursal()
	{
	    return claveSucursal;
	}


	public Hashtable obtieneConteosRealizados()
	{
		Hashtable conteosRealizados = new Hashtable();
		try
		{
			conteosRealizados = inter.obtieneConteosRealizados();
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return conteosRealizados;
	}
	
	/**
	 * Returns an empty Vector instead of null after a failure and a reconnect.
	 */
	public Vector buscaClienteDomocilioNombreComandera(String nombreCliente)
	{
	    try
	    {
	        return inter.buscaClienteDomocilioNombreComandera(nombreCliente);
	    }
        catch(Exception e)
        {
            System.out.println(e);
        	mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	    return new Vector();
	}
	
	public String getHostPorNombreSucursal(String NombreSucursal)
	{
		String es="";
        try
        {
            es = inter.getHostPorNombreSucursal(NombreSucursal);

        }
        catch(Exception e)
        {
           System.out.println(e);
           mensaje = e.toString();
           pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}

        }
        return es;
	}

    /**
     * Returns 0 as the port when the call fails and the user reconnects.
     */
    public Integer getPortPorNombreSucursal(String NombreSucursal)
    {
        Integer es=0;
        try
        {
            es= inter.getPuertoRMISucursal(NombreSucursal);
        }
        catch(Exception e)
        {
           System.out.println(e);
           mensaje = e.toString();
           pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}

        }
        return es;
    }

	 public boolean HayConexion(String nombreSucursal)
	 {
	     boolean es=false;
	     try
        {
            es = inter.HayConexion(nombreSucursal);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
			return es;
	 }

	 public boolean validaNombreSucursal(String nombreSucursal)
	 {
	     boolean es=false;
	     try
        {
            es = inter.validaNombreSucursal(nombreSucursal);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
			return es;
	 }
	
	 /**
	  * On failure after a reconnect, the caller gets this fixed text instead of the server's
	  * reply.
	  */
	 public String transfiereNotaSucursalEstatus(Integer claveNota, String nombreSucursal)
	 {
	     try
        {
	        System.out.println("transfiriendo "+claveNota+" a "+nombreSucursal);
	        return inter.transfiereNotaSucursalEstatus(claveNota, nombreSucursal, subcajero);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
			return "No se ha podido enviar el pedido.";
        }
	 }

	 /**
	  * Counts pending delivery records whose "notificacion" is the Integer 0. After a failure and
	  * a reconnect, the count is 0.
	  */
	 public synchronized Integer obtieneNotificacionesNuevas()
	 {
		 Integer retval = 0;
		 Vector vData = new Vector();
	     try
        {
	        vData = inter.obtieneDomiciliosPendientes();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        for(int i=0;i<vData.size();i++)
        {
        	Hashtable rec = (Hashtable)vData.get(i);
        	if(vData.get(i) != null && rec.get("notificacion") != null && ((Integer)rec.get("notificacion")).equals(0))
        		retval++;
        }
	     return retval;
	 }
	 
	 public Vector obtieneEntrantes()
	 {
	     Vector vData = new Vector();
	     try
	     {
	         vData = inter.obtieneEntrantes();
	     }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	     return vData;
	 }

	 public void notificacionesLeidas()
	 {
	     try
        {
	        inter.NotificacionesLeidas();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	 }

	 public Vector buscaClienteDomicilioNombre(String nombreCliente)
	{
		 Vector retData = new Vector();
        try
        {
    	 retData = inter.buscaClienteDomicilioNombre(nombreCliente);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
	} 

	public boolean puedeTransferirDomicilios()
    {
    	return dameValor("VENTAS", "25");
    }
	
    public Vector obtieneColonias()
    {
		 Vector retData = new Vector();
        try
        {
    	 retData =  inter.obtieneColonias();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }
    
    public Hashtable obtieneSucursalesColonias(String colonia)
    {
		 Hashtable retData = new Hashtable();
        try
        {
    	 retData =  inter.obtieneSucursalesColonias(colonia);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }

    public String obtieneCPPorColonia(String colonia)
    {
		String retData ="";
        try
        {
    	 retData =  inter.obtieneCPPorColonia(colonia);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }
    
    /**
     * Defaults to 1 person when there is no note or no "personas" entry.
     */
    public int getcolocaPersonas()
    {
    	if(nota != null &&  nota.containsKey("personas") && nota.get("personas") != null)
        return Formato.obtenEntero(nota.get("personas").toString());
    	else
    		return 1;
	}
	
	public void asignandoaPersona(int persona)
	{
		if(nota != null)
		nota.put("asignandoaPersona", new Integer(persona));
	}
	
	/**
	 * Defaults to person 1 when the value is missing or is not a whole number.
	 */
	public int getasignandoaPersona()
	{
		if(nota!=null && nota.get("asignandoaPersona") != null && Validacion.esNumeroEntero(nota.get("asignandoaPersona").toString()))
		return Formato.obtenEntero(nota.get("asignandoaPersona").toString());
		return 1;
	}
	
    /**
     * Coloca la persona y su clave en la comanda de la nota actual,
     * creando la comanda si aun no existe.
     * @param persona
     * @param clave
     */
    public void colocaPersonasComanda(int persona,String clave)
    {
      
        if(nota == null)
            return;
	    // Recorded before the comanda exists, so it also runs for an already open comanda.
	    tomaNota((Integer) nota.get("numero"), "MESERO " + mesero);
	    if(comanda == null)
	    {
	    	System.out.println("2.- La comanda es nula");
	        // The first person creates the comanda, tied to the note's numero and mesa. Later
	        // calls only add persons.
	        comanda =  new ComandaLigera(this.generaNumero());
	        comanda.fecha = new String(this.darformatoFecha_Hora());
	        comanda.colocaNota((Integer) nota.get("numero"), (Integer) nota.get("mesa"));	
	        comanda.colocaPersona(persona, clave);
	    }
	    else
	    {
	    	System.out.println("2.- La comanda NO es nula");
	    	comanda.colocaPersona(persona, clave);
	    }
    }
    
    public Hashtable distribuyeComandasSeparacion(Hashtable original,Hashtable nueva)
    {
    	Hashtable retData = new Hashtable();
        try
        {
    	 retData =  inter.distribuyeComandasSeparacion(original,nueva);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }

	public void CierreComandaBarra(int clavecomanda,int clavebarra)
	{
    	try
    	{
    		inter.CierreComandaBarra(clavecomanda,clavebarra);
    	}
    	catch (Exception e)
    	{
    		System.out.println(e);
    		mensaje = e.toString();
    		pdv.cdmensajeDesconexion.showAndWait();
    		if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
	    }
	}
	/**
	 * Only a positive answer is cached in blesVersion, so the server is asked again on every call
	 * until it reports version 33.
	 */
	public boolean esVersion33()
	{
		try
		{
			if(blesVersion==null || blesVersion.isEmpty()){
			if(inter.esVersion33())
			{
			blesVersion = "33";
			return true;
			}
			else
				return false;
			}
			else if(!blesVersion.equals("33")){
			return false;
			}
			else
			{
			return true;
			}
    	}
    	catch (Exception e)
    	{
    		System.out.println(e);
    		mensaje = e.toString();
    		pdv.cdmensajeDesconexion.showAndWait();
    		if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
    		return false;
	    }
	}
	
	/**
	 * Only for tipoVenta 3 with a non-empty price list; productoDom holds "clave|porcentaje" and
	 * the loop keeps the last pair. The delivery product's own importe is left out of the base so
	 * an old charge is not compounded: importes A=100, B=50 at 10% give a base of 150, a charge of
	 * 15.00 and totaltemp 165. Percentages above 100 leave both tables and totaltemp untouched.
	 */
	private void asignarCostoDomicilio(Hashtable importes,Hashtable precios)
	{
		/**
		 * validamos si tiene costo de domicilio activo
		 */
		if(this.tipoVenta==3 && precios.size()>0 && productoDom != null && !productoDom.equals("") && productoDom.contains("|"))
		{
			StringTokenizer token = new StringTokenizer(productoDom, "|");
			String claveprod = "";
			double porcentaje = 0;
			while (token.hasMoreTokens())
			{
				claveprod = token.nextToken();
				porcentaje = Formato.obtenDouble(token.nextToken().toString());
			}
			if(porcentaje<=100)
			{
				Enumeration e = importes.keys();
				double valor = 0.0;
				while (e.hasMoreElements())
				{
					String clave = e.nextElement().toString();
					if(!clave.equals(claveprod))
		    			valor+= Formato.obtenDouble(importes.get(clave).toString());
				}
				this.totaltemp = valor;
				// Rounded to 2 decimals before it goes into both tables, so precios, importes and
				// totaltemp agree.
				double preciodomiciliotemp = Formato.redondea(totaltemp*porcentaje/100.0, 2);
				/**
				 * Afectamos la lista de precios y de importes
				 */
				precios.put(claveprod, preciodomiciliotemp);
				importes.put(claveprod, preciodomiciliotemp);
				totaltemp+=preciodomiciliotemp;
			} 
		}
	}

	/**
	 * Keys are "producto|..." and only the part before the first "|" is compared, so every
	 * price-list entry of one product is summed.
	 */
	public double getListaTotalPromedio(String claveProducto, Hashtable listaPrecioimportes)
	{
		Enumeration e = listaPrecioimportes.keys();
		String claveProductoTemp = "";
		double totalPromedio = 0;
		while(e.hasMoreElements()){
			Object clave = e.nextElement();
			StringTokenizer st = new StringTokenizer(clave.toString(),"|");
			if(st.hasMoreElements()){
				claveProductoTemp = st.nextToken();
			}
			if(claveProductoTemp.equals(claveProducto)){
				totalPromedio += Formato.obtenDouble(listaPrecioimportes.get(clave).toString());
			}
		}
		
		return totalPromedio;
		
	}

	/**
	 * Average unit price: the total divided by the summed quantities of the product, e.g. 90 over
	 * quantities 2 and 1 gives 30.00. When no key matches, cantidad stays 0 and the division is by
	 * zero.
	 */
	public double getListaPrecioPromedioPrecio(String claveProducto, double totalPromedio, Hashtable listaPreciocantidades)
	{
		Enumeration e = listaPreciocantidades.keys();
		String claveProductoTemp = "";
		double cantidad = 0;
		while(e.hasMoreElements()){
			Object clave = e.nextElement();
			StringTokenizer st = new StringTokenizer(clave.toString(),"|");
			if(st.hasMoreElements()){
				claveProductoTemp = st.nextToken();
			}
			if(claveProductoTemp.equals(claveProducto)){
				cantidad += Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
			}
		}

		return Formato.Redondear(totalPromedio / cantidad, 2);
		
	}
	
    /**
     * Keys of listapreciocomanda are "producto|comanda". Returns the first key whose product,
     * comanda and quantity in the note's listaPreciocantidades all match, and removes it from the
     * caller's table, so repeated calls with the same arguments hand out distinct keys. Returns ""
     * when nothing matches. Needs a note that holds listaPreciocantidades.
     */
    public String obtenerListaPrecioDatos(Hashtable listapreciocomanda, String claveproducto, int clavecomanda, String cantidadproducto)
    {
    	Enumeration e = listapreciocomanda.keys();
    	String clave    = "";
    	String listaprecioclave = "";
    	String listaprecioclavecomanda = "";
    	Hashtable listaPreciocantidades = (Hashtable) nota.get("listaPreciocantidades");
		if(listaPreciocantidades.size()>0){
	    	while(e.hasMoreElements()){
	    		clave = e.nextElement().toString();
	    		StringTokenizer st = new StringTokenizer(clave,"|");
	    		if(st.hasMoreElements()){
					listaprecioclave = st.nextToken();
					listaprecioclavecomanda = st.nextToken();
				}
				if(claveproducto.equals(listaprecioclave))
				{
					if(clavecomanda == Formato.obtenEntero(listaprecioclavecomanda))
					{
						if(listaPreciocantidades.containsKey(clave)){
							if(Formato.obtenDouble(listaPreciocantidades.get(clave).toString()) == Formato.obtenDouble(cantidadproducto)){
								// Removing inside the enumeration is followed straight away by the
								// return, so the enumeration is not advanced again.
								listapreciocomanda.remove(clave);
								return clave;
							}
						}
					}
				}
	    	}
		}
    	return "";
    }

	/**
	 * Loaded lazily from the XML file on first use. The entry is keyed by "archivo_ubicacion" and
	 * matches only when both the stored location and the version are equal.
	 */
	public boolean verificaVersionArchivo(String nombreArchivo, String ubicacion, String version)
	{
		if(controlVersionArchivos==null)
		{
			controlVersionArchivos = Formato.hashtableFromFile(Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
		}
		if(controlVersionArchivos.containsKey(nombreArchivo+"_"+ubicacion))
		{
			Hashtable datos = (Hashtable) controlVersionArchivos.get(nombreArchivo+"_"+ubicacion);
			if(datos.containsKey("ubicacion") && datos.get("ubicacion").toString().equals(ubicacion) && datos.containsKey("version") && datos.get("version").toString().equals(version))
			{
				return true;
			}
		}
		System.out.println("controlVersionArchivos: "+controlVersionArchivos);
		return false;
	}
	
	/**
	 * Shares the lazily loaded table with verificaVersionArchivo and rewrites the whole file after
	 * every single update.
	 */
	public void actualizaVersionArchivo(String nombreArchivo, String ubicacion, String version)
	{
		if(controlVersionArchivos==null)
		{
			controlVersionArchivos = Formato.hashtableFromFile(Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
		}
		Hashtable datos = new Hashtable();
		datos.put("ubicacion", ubicacion);
		datos.put("version", version);
		controlVersionArchivos.put(nombreArchivo+"_"+ubicacion, datos);
		Formato.hashtableToFile(controlVersionArchivos, Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
	}

	private String idSession = "";
	
	/**
	 * Both folio calls build the same owner identifier, so a release matches the identifier used
	 * by the other call.
	 */
	public void quitaFolioElectronicoReservado(int folioElectronico)
	{
		try
		{
			inter.quitaFolioElectronicoReservado(folioElectronico, "COM_" + this.iddisco() + "_" + this.idSession);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public void desbloqueaFolioElectronicoReservado(int folioElectronico)
	{
		try
		{
			inter.desbloqueaFolioElectronicoReservado(folioElectronico, "COM_" + this.iddisco() + "_" + this.idSession);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public String getLastOrder()
	{
		String lastOrder = "";
		try
		{
			lastOrder = inter.getLastOrder();
		}
        catch(Exception e)
        {
        	System.out.println(e);
        	mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }

		return lastOrder;
	}

	/**
	 * Synchronized so concurrent polls do not overlap on the remote interface.
	 */
	public synchronized Vector obtienePedidosLinea()
	{
	     Vector vData = new Vector();
	     try
	     {
	        vData = inter.obtienePedidosLinea();
	     }
        catch(Exception e)
        {
            mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	    return vData;
	}

	public boolean obtieneEstatusMensajePedidosEnLinea()
	{
		boolean valor=false;
		try
		{
			valor = inter.obtieneEstatusMensajePedidosEnLinea();
		}
		catch(Exception e)
		{
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}

		return valor;
	}

	public void desactivaMensajePedidosEnLinea()
	{
		try
		{
			inter.desactivaMensajePedidosEnLinea();
		}
		catch(Exception e)
		{
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	
}
