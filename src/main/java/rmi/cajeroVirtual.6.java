package rmi;
import general.Formato;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * This holds the state of the current nota and comanda on the client side and forwards operations
 * to the remote interface.
 */
public class cajeroVirtual {

    /**
     * Sent unchanged with every comanda under "tiempos".
     */
    public Vector tiempos = new Vector();

	public String mensaje;

	//Tipo de Venta de la nota actual
	//debe coincidir con las listas de precios
	public int tipoVenta;
    public String mesero;  //Mesero actual
	interfaceRmi inter;
    public Hashtable nota; //Datos de la nota actual
    public ComandaLigera comanda; //datos de la pantalla de comanda actual
    /**
     * -1 means no subcajero.
     */
    public double subcajero;
    public int numeroNotaL;

    // Para llevar el registro de los descuentos en productos
    public Vector DescuentoProductoActual = null;

    /**
     * Supplies the application key for price lookups and the disconnection dialog.
     */
    private PDV pdv_2;

	public void agregaProductoNota(double cantidadProducto,String claveProducto,Catalogo catalogo,final ComandaLigera comandanumero)
	{
	    // Obtener el precio del producto
	    double precioProducto = consultaPrecio(claveProducto,
        		                               Formato.obtenEntero(this.nota.get("tipoVenta").toString()),
        		                               Formato.obtenEntero(this.nota.get("cliente").toString()),
        		                               Formato.obtenEntero(this.nota.get("personas").toString()),
        		                               pdv_2.getClaveAplicacion());
	    // This is read before any table changes, so it holds only the quantity already in the
	    // nota, not the one being added now.
	    double cantidadExistente = cuantosProductosHay(claveProducto);
	    // The counter is raised before the key is built, so two adds of the same product never
	    // share a key.
	    comandanumero.contador++;
	    Hashtable cantidades = (Hashtable)nota.get("cantidades");
	    Hashtable importes = (Hashtable)nota.get("importes");
	    Vector agregados = (Vector)nota.get("agregados");
	    Vector modificados = (Vector)nota.get("modificados");
	    Vector eliminados = (Vector)nota.get("eliminados");
      Hashtable descripciones = (Hashtable)nota.get("descripciones");
      Hashtable precios = (Hashtable)nota.get("precios");
	    Vector listaPrecioeliminados = (Vector)nota.get("listaPrecioeliminados");
	    Vector listaPrecioagregados = (Vector)nota.get("listaPrecioagregados");
	    Vector listaPreciomodificados = (Vector)nota.get("listaPreciomodificados");
	    Hashtable listaPreciocantidades = (Hashtable)nota.get("listaPreciocantidades");
	    Hashtable listaPrecioimportes = (Hashtable)nota.get("listaPrecioimportes");
	    Hashtable listaPrecioprecios = (Hashtable)nota.get("listaPrecioprecios");
     	double importeProducto = 0;
     	//el consecutivo es por cada pantalla de comanda.
     	String claveProductoTemp = claveProducto+"|"+comandanumero.numero+"|"+comandanumero.contador;
     	comandanumero.listapreciosOrdenProductos.put(claveProductoTemp,claveProductoTemp);

	    	// Aqui se agrega la cantidad que se lee directamente
    		if(catalogo.existeListaPrecio)
    		{
          //agregar de una vez esta fuerte cantidad a la comanda
          double listaPreciocantidadProducto = cantidadProducto;
          importeProducto = (listaPreciocantidadProducto * precioProducto);//esto se hace ya, para poder obtener un promedio despues.

          listaPreciocantidades.put(claveProductoTemp,new Double(listaPreciocantidadProducto));
          listaPrecioprecios.put(claveProductoTemp,new Double(precioProducto));
          listaPrecioimportes.put(claveProductoTemp,new Double(importeProducto));

          //Estos 3 hashs (listas de precio) registran el contador y el numero de Pantalla.
      		if(!listaPreciomodificados.contains(claveProductoTemp) &&
      			  !listaPrecioagregados.contains(claveProductoTemp))
          {
            // A key that was previously eliminated counts as modified rather than added. Either
            // way it leaves the eliminated list below, so one key is never both kept and
            // eliminated.
            if(!listaPrecioeliminados.contains(claveProductoTemp))
            	listaPrecioagregados.add(claveProductoTemp);
      			else
      				listaPreciomodificados.add(claveProductoTemp);
      		}
      		if(listaPrecioeliminados.contains(claveProductoTemp))
      			listaPrecioeliminados.remove(claveProductoTemp);
     		}

	    	// For an existing product the new quantity is added to the old one. For example, 2
	    	// already present plus 3 gives 5.
	    	if(cantidadExistente > 0)
	    	{
	    		// el producto ya existe actualizando los registros
	    		cantidadProducto += cantidadExistente;

	    		//actualizos en lista de precio si existe
	    		if(catalogo.existeListaPrecio)
	    		{
	    			validaEnListaPrecio(claveProducto,cantidadProducto,precioProducto,listaPrecioimportes,listaPreciocantidades,listaPrecioprecios);
	    		}

	    		// With a price list, the importe comes from the per-line price-list importes
	    		// instead of quantity times the current price, so lines added at different prices
	    		// are combined.
	    		if(catalogo.existeListaPrecio)
		    		importeProducto = getListaTotalPromedio(claveProducto,listaPrecioimportes);
	    		else // si no existe la lista lo normal
		    		importeProducto = cantidadProducto * precioProducto;

 				cantidades.put(claveProducto,new Double(cantidadProducto));

 				// The unit price stored for the nota is derived from the importe and the
 				// price-list quantities, rounded to 2 decimals.
 				if(catalogo.existeListaPrecio)
 					precios.put(claveProducto, Formato.Redondear(getListaPrecioPromedioPrecio(claveProducto,importeProducto,listaPreciocantidades),2));
 				else
 					precios.put(claveProducto, new Double(precioProducto));

 				importes.put(claveProducto,new Double(importeProducto));

 				// A product already marked as added stays added. Otherwise it is marked modified
 				// only once.
 				if(!agregados.contains(claveProducto) &&
 						!modificados.contains(claveProducto))
 					modificados.add(claveProducto);

 				if(eliminados.contains(claveProducto))
 					eliminados.remove(claveProducto);

     		}else
     		{

 				// The description is looked up only the first time a product enters the nota.
 				String descripcionProducto = consultaDescripcion(claveProducto);
 				importeProducto = (cantidadProducto * precioProducto);

 				descripciones.put(claveProducto,descripcionProducto);
 				cantidades.put(claveProducto,new Double(cantidadProducto));

                if(catalogo.existeListaPrecio)
                 precios.put(claveProducto, Formato.Redondear(getListaPrecioPromedioPrecio(claveProducto,importeProducto,listaPreciocantidades),2));
                else
                 precios.put(claveProducto, new Double(precioProducto));

 				precios.put(claveProducto, new Double(precioProducto));
 				importes.put(claveProducto,new Double(importeProducto));

 				// This is the same bookkeeping as the price-list lists: added, or modified if it
 				// was eliminated earlier, and never both.
 				if(!modificados.contains(claveProducto) &&
 						!agregados.contains(claveProducto))
 				{
 					if(!eliminados.contains(claveProducto))
 						agregados.add(claveProducto);
 					else
 						modificados.add(claveProducto);
 				}

 				if(eliminados.contains(claveProducto))
 					eliminados.remove(claveProducto);

     		}
	}

	public boolean hayProductoNota(double cantidadProducto,String claveProducto)
	{
		boolean x;
		 // A negative quantity is checked by its size, so -3 asks whether at least 3 are present.
		 if ( cantidadProducto < 0 )
		 	cantidadProducto *= -1 ;

		 if(cuantosProductosHay(claveProducto) >= cantidadProducto)
		 	x = true;
		 else
		 	x = false;

		return x;
	}

	/**
	 * Returns 0 when the product is not in the nota's "cantidades" table.
	 */
	public double cuantosProductosHay(String claveProducto)
	{
		double x = 0;
  	Hashtable cantidades = (Hashtable)nota.get("cantidades");
  	System.out.println("Las cantidades son ACTUAL: "+cantidades+", la clave a buscar es: "+claveProducto);
  	if(cantidades.containsKey(claveProducto))
  			x = ((Double) cantidades.get(claveProducto)).doubleValue();
  	System.out.println("Cuantos hay?: "+x);
		return x;
	}

	/**
	 * Returns the nota's comanda numbers in ascending order. The HashSet keeps no order, so they
	 * are sorted here. For example, {5,2,9} gives [2,5,9]. Every element must be an Integer.
	 */
	public Vector generaComandasOrdenadas()
	{
		Vector vector = new Vector();
        HashSet comandas = (HashSet)nota.get("comandas");
        Iterator g = comandas.iterator();
        while (g.hasNext())
        	vector.add((Integer)g.next());
        //ordenamos las comadnas
		for (int i=0; i < vector.size(); i++) {
			for (int j=0; j < vector.size()-1; j++) {
				int uno  = ((Integer)vector.get(j)).intValue();
				int dos = ((Integer)vector.get(j+1)).intValue();
				if(uno > dos)
				{
					vector.setElementAt(new Integer(dos),j);
					vector.setElementAt(new Integer(uno),j+1);
				}
			}
		}
		return vector;
	}

	public void capturoNumeroNota(int numeroNota)
    {
    	// The state is reset before the nota is loaded, and tipoVenta is then read from that
    	// loaded nota.
    	inicializa();
		colocaNotaNumero(numeroNota);
		this.tipoVenta = ((Integer) nota.get("tipoVenta")).intValue();
	}//fin de capturo Numero de Nota


	public boolean comandaContieneNegativos(){

		if (this.comanda != null){
			return this.comanda.contieneNegativos();
		}
		return false;
	}


	public Hashtable comandaObtieneNegativos() {

		Hashtable htf = new Hashtable();
		if (this.comanda != null) {
			htf = this.comanda.obtieneNegativos();
		}
		return htf;
	}

	public boolean comandaContieneProductoscero(int tipoVenta,int claveCliente,int personas,int claveAplicacion)
	{
		if(this.comanda != null)
		{
			System.out.println("comanda.clavesProductos:  "+this.comanda.clavesProductos);
			return  cajeroVirtual.this.contieneProductoscero(this.comanda.clavesProductos,tipoVenta,claveCliente,personas,claveAplicacion);
		}
		return false;
	}

	public boolean comandaContieneProductos()
	{
		if(this.comanda != null)
		{
			System.out.println("comanda.clavesProductos:  "+this.comanda.clavesProductos);
			return  (this.comanda.clavesProductos.size() > 0);
		}
		return false;
	}

	/**
	 * Returns an empty string when the comanda may be sent, "No hay nota informacion" when there
	 * is no nota, and "Actualize la Nota" when the current comanda is not the table's last one.
	 */
	public String puedeMandarComanda()
	{

		String regresa = "";
		System.out.println("this.nota: "+this.nota);
		if(this.nota == null)
		{
			regresa = "No hay nota informacion";
		}else
		{
			System.out.println("this.nota: "+this.comanda);

			if(this.comanda != null)
			{
				System.out.println("1: ");

        if(this.comanda.contienePaquetes())
        	regresa = "";
			}

			System.out.println("new Integer(this.nota.get(\"numero\").toString()).intValue(): "+new Integer(this.nota.get("numero").toString()).intValue());
			//Revisamos si es la ultima comanda de la mesa.
			if(this.comanda != null)
			{
				System.out.println("comanda.numero: "+this.comanda.numero);
				if(!esLaUltimaComanda(new Integer(this.nota.get("numero").toString()).intValue(),this.comanda.numero,Formato.obtenDouble(nota.get("descuentoEfectivo").toString())))
				{
					regresa ="Actualize la Nota";
	  		}
    	}

		}

		System.out.println("regresa: "+regresa);
		return regresa;
	}
	/**
	 * If reinicia() returns true, the client jar is relaunched and this process exits. Nothing is
	 * sent in that case.
	 */
	public void mandaComanda()
    {
		long l = System.currentTimeMillis();

		if(!reinicia())
		{
			System.out.println("TiempoMandaComanda3.1.6.1:"+(System.currentTimeMillis() - l));

			this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);

			System.out.println("\n\n\n\n\nMesero: "+this.mesero);

			System.out.println("TiempoMandaComanda3.1.6.2:"+(System.currentTimeMillis() - l));

			if(this.comanda != null)
		  	{
	   			System.out.println("comanda: "+comanda);
				System.out.println("comanda.cantidades: "+comanda.cantidades);

                // This builds a snapshot of the comanda. Optional fields that are null are sent as
                // empty values. Most tables and vectors are cloned so that later edits to the
                // comanda do not alter what was sent. repartoProductos,
                // listapreciosOrdenProductos, tiempos, personasxcomanda and vpersonasxcomanda are
                // added without clone().
                Hashtable co = new Hashtable();
                co.put("descripciones",(Hashtable)comanda.descripciones.clone());
                co.put("cantidades",(Hashtable)comanda.cantidades.clone());
                co.put("repartoProductos",comanda.repartoProductos);
                co.put("fecha",new String(comanda.fecha));
                if(comanda.comentarioBarra != null)
			                	co.put("comentarioBarra",new String(comanda.comentarioBarra));
                else
                	co.put("comentarioBarra",new String());
                if(comanda.comentarioDescripcion != null)
                	co.put("comentarioDescripcion",(Hashtable)comanda.comentarioDescripcion.clone());
                else
                	co.put("comentarioDescripcion",new Hashtable());
                if(comanda.vcomentarioDescripcion != null)
                	co.put("vcomentarioDescripcion",(Vector)comanda.vcomentarioDescripcion.clone());
                else
                	co.put("vcomentarioDescripcion",new Vector());
                if(comanda.vClavesComentarios != null)
                	co.put("vClavesComentarios",(Vector)comanda.vClavesComentarios.clone());
                else
                	co.put("vClavesComentarios",new Vector());
                co.put("motivoCancelacion",new String(comanda.motivoCancelacion));
                co.put("clavesProductos",(Vector) comanda.clavesProductos.clone());
                co.put("hayPaquetes",new Boolean(comanda.hayPaquetes));
                co.put("numero",new Integer(comanda.numero));
                co.put("estado",new Integer(comanda.estado));
                co.put("nota",new Integer(comanda.nota));
                co.put("mesa",new Integer(comanda.mesa));
					      co.put("listapreciosOrdenProductos",comanda.listapreciosOrdenProductos);
                co.put("mesero",new Integer(comanda.mesero));
                co.put("tiempos",this.tiempos);
				if(comanda.personasxcomanda != null)
				  co.put("personasxcomanda",comanda.personasxcomanda);
				else
					co.put("personasxcomanda",new Vector());

				if(comanda.vpersonasxcomanda  != null)
				  co.put("vpersonasxcomanda",comanda.vpersonasxcomanda);
				else
					co.put("vpersonasxcomanda",new Vector());

				if(comanda.vcomentarioFecha != null)
				  co.put("vcomentarioFecha",(Vector)comanda.vcomentarioFecha.clone());
				else
					co.put("vcomentarioFecha",new Vector());
				if(comanda.comentarioComandaFecha != null)
				  co.put("comentarioComandaFecha",new String(comanda.comentarioComandaFecha));
				else
					co.put("comentarioComandaFecha",new String());

				co.put("ComplementoContenidoComanda",comanda.ComplementoContenidoComanda);

				System.out.println("7777 nota: "+nota);

				co.put("noImprimeComanda",(comanda.getNoImprimeComanda()));

				System.out.println("TiempoMandaComanda3.1.6.3:"+(System.currentTimeMillis() - l));

				// The returned note number is what the waiter's comanda print uses. The -1 passed
				// there means no single comanda number.
				numeroNotaL = mandarComanda((Hashtable)this.nota.clone(),co);

				//Manda la comanda con el Mesero.
				imprimeComandaMesero(numeroNotaL,-1); // IMPRIME DIGITALMENTE COMENDA MESERO

				System.out.println("TiempoMandaComanda3.1.6.4:"+(System.currentTimeMillis() - l));
		  	}
		  	else
		  	{
		  		System.out.println("333 nota: "+nota);
		  		// Without a comanda, only the nota is stored, and it is then reloaded by its
		  		// number.
		  		agregaNota((Hashtable)this.nota.clone());

		  		System.out.println("uno");
		  		colocaNotaNumero(((Integer) this.nota.get("numero")).intValue());
		  		System.out.println("dos");
		  	}

			System.out.println("TiempoMandaComanda3.1.6.5:"+(System.currentTimeMillis() - l));

	     	// The nota taken at the start is released on both branches.
	     	liberaNota(((Integer) this.nota.get("numero")),"MESERO "+this.mesero,((Integer) this.nota.get("mesa")));

	     	System.out.println("TiempoMandaComanda3.1.6.6:"+(System.currentTimeMillis() - l));
		}else
		{
			try
			{
				Runtime.getRuntime().exec("javaw -jar c:\\COMANDERA\\CLIENTE.jar");
			}catch(Exception e)
			{
			}

  		System.exit(0);
		}
    }


	/**
	 * Printing happens only when the "IMPRESIÓN" / "41" setting is on.
	 */
	public void imprimeComandaMesero(int numeroNota,int numeroCOmanda)
	{
		if(!this.dameValor("IMPRESI\u00d3N","41"))
			return;

		// mensaje stays "SI" on success and holds the exception text on failure.
		mensaje = "SI";
		try{
			String linea = this.inter.imprimeComandaMesero(numeroNota,numeroCOmanda);
			imprime(linea);

		}catch (Exception e) {
  		System.out.println("cambiaMesaParaLlevar "+e);
  		mensaje = e.toString();
  		pdv_2.cdmensajeDesconexion.showAndWait();

			// If the user does not reconnect from the dialog, the process exits with -1. Otherwise
			// the flag is reset for the next failure.
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
			 	pdv_2.cdmensajeDesconexion.reconexion = false;
		}
  }

	public void colocaMotivoCancelacion(String motivo)
	{
		if(this.comanda != null)
			this.comanda.colocaMotivoCancelacion(motivo);
	}

	/**
	 * The nota is taken under the waiter's name before the account is requested.
	 */
	public void pideCuenta()
    {
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);

		// en el estado 4 no se pide la cuenta
      if(((Integer) this.nota.get("estado")).intValue() != 4)
	  		laCuenta(this.nota);
    }

	public void pideCuentaDomicilio(Double Cambio)
    {
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
		// The nota is stored before the delivery account is requested, so the request sees the
		// current data.
		agregaNota(this.nota);
       System.out.println("el cliente Domicilio 1.3: "+this.nota.get("cliente"));
		// en el estado 4 no se pide la cuenta
            if(((Integer) this.nota.get("estado")).intValue() != 4)
            	laCuentaDomicilio(Cambio,this.nota);
    }


	public void colocaDescuento(double descuento,String nombreDescuento)
  {
    System.out.println("el descuento es de: "+descuento+", el nombre es:  "+nombreDescuento);
    	this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
	  	nota.put("descuentoPorciento",new Double(descuento));
    	nota.put("descuentoNombre",new String(nombreDescuento));

    	// Descuentos en productos
      if(DescuentoProductoActual != null)
      {
        try
        {

          this.inter.guardaProductoDescuento(DescuentoProductoActual);
        }catch(Exception ex){ex.printStackTrace();}
        DescuentoProductoActual = null;//limpiamos la informacion
      }


    System.out.println("La nota es: "+nota);
  }

    public void colocaComentarioComanda(String comentarioBarra,String comentarioDescripcion,String fechaHora)
    {
		System.out.println("Barra: "+comentarioBarra+", Descripcion: "+comentarioDescripcion+", fechaHora: "+fechaHora);
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
			// A comanda is created on demand. It gets its number, date and nota/mesa before any
			// comment is placed.
			if(comanda == null)
			{
				//creamos la comanda.
				System.out.println("La comanda es nula");
				comanda = new ComandaLigera(generaNumero());
				comanda.fecha = new String(darformatoFecha_Hora());

        comanda.colocaNota(((Integer) nota.get("numero")).intValue(),((Integer) nota.get("mesa")).intValue());
			  comanda.colocaComentario(comentarioBarra,comentarioDescripcion,fechaHora);
			}else
				System.out.println("La comanda NO es nula");

			comanda.colocaComentario(comentarioBarra,comentarioDescripcion,fechaHora);


    }


    //Variante que ademas recibe la clave del producto del comentario
    public void colocaComentarioComanda(String comentarioBarra,String comentarioDescripcion,String clave,String fechaHora)
    {
      System.out.println("2.- Barra: "+comentarioBarra+", Descripcion: "+comentarioDescripcion+", fechaHora: "+fechaHora);
      this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
      // Like the other variant, this creates the comanda when none exists, but here the comment
      // also carries the product clave.
      if(comanda == null)
      {
        //creamos la comanda.
        System.out.println("2.- La comanda es nula");
        comanda = new ComandaLigera(generaNumero());
        comanda.fecha = new String(darformatoFecha_Hora());

        comanda.colocaNota(((Integer) nota.get("numero")).intValue(),((Integer) nota.get("mesa")).intValue());
        comanda.colocaComentario(comentarioBarra,comentarioDescripcion,clave,fechaHora);
      }else
      {
        System.out.println("2.- La comanda NO es nula");
        comanda.colocaComentario(comentarioBarra,comentarioDescripcion,clave,fechaHora);
      }
    }



	public void colocaSubcajero( double clave )
	{
		this.subcajero = clave ;
	}

	public void colocaSubcajeroNeutro(  )
	{
		// -1 marks that no subcajero is selected.
		this.subcajero = -1;
	}
	/**
	 * The returned debt is also stored in the nota under "adeudo". If the remote call fails and
	 * the user reconnects, 0 is stored.
	 */
	public double cuantoDebeNota()
  {
    double adeudo = 0;
    mensaje = "SI";
    try{
    adeudo = inter.cuantoDebeNota(this.nota);

    }catch (Exception e) {
  		System.out.println("adeudo "+e);
  		mensaje = e.toString();
  		pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
			 	pdv_2.cdmensajeDesconexion.reconexion = false;
		}

		nota.put("adeudo",new Double(adeudo));
		return adeudo;
  }//cuantoDebeNota
}
