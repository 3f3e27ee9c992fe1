package rmi;
import general.Formato;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Works on one table at a time: mesa, nota and comanda hold the current table's state, and most
 * methods require nota to be set first.
 */
public class cajeroVirtual {
	
	public Catalogo   catalogo;
	public Vector tiempos=new Vector();
	///   informacion de la mesa
	public String mensaje;
	public int    mesa;
	public String mesero;
    String        clave;
    public double        cantidad;

    interfaceRmi inter;

    public Hashtable nota;
    private Hashtable barra;
    public ComandaLigera    comanda;
    public int numeroNotaL;
    private PDV pdv_2;
    private String listaPrecioClaveProducto;
    
    public void capturoMesaOperacionInterna(int numeroMesa)	{

        // checa si esta o no ocupada
    	mesa=numeroMesa;
		// An occupied table reuses the nota number already linked to it. A free table gets a new
		// nota with tipoVenta 1 and the table number.
		if(mesas(new Integer(numeroMesa))){
			// ocupada
			Integer noNota = mesasGet(new Integer(numeroMesa));
			tomaNota(noNota,"MESERO "+mesero);
			tomaMesa(new Integer (numeroMesa), "MESERO "+mesero);
			colocaNota(numeroMesa);
				}
		else{
			// no esta ocupada e inicia con tenedor
			tomaMesa(new Integer (numeroMesa), "MESERO "+mesero);
			nota = newNota();
			nota.put("tipoVenta", new Integer(1));
			nota.put("mesa",new Integer(numeroMesa));
		    }
    	}//fin Metodo:capturoMesaOperacionInterna
    
    public void colocaNota(int mesaNota){
		System.out.println("1.1=" );
    	Integer numeroNota;
		System.out.println("1.2= mesaNota:"+mesaNota);
		// Mesa 0 means there is no table, so the nota number comes from numeroNotaL instead of a
		// table lookup.
		if (mesaNota!=0){
		    numeroNota = mesasGet(new Integer(mesaNota));
		}else{
			numeroNota=new Integer(numeroNotaL);
		}
		System.out.println("1.3= numeroNota:"+numeroNota );
		tomaNota(numeroNota,"MESERO "+mesero);
		System.out.println("1.4=" );
		nota=notasGet(numeroNota);
		System.out.println("1.5=" );
		System.out.println("La nota es: "+nota );
	}//fin Metodo:colocaNota

    public boolean mesaAbierta(Integer mesa){
    	boolean x=false;
      	 mensaje = "SI";
      	 // mensaje is "SI" on success and holds the exception text on failure.
      	 try{
    	      x=inter.mesaAbierta(mesa);
    	      }
    	   catch(Exception e){
    	      mensaje = e.toString();
    	      pdv_2.cdmensajeDesconexion.showAndWait();
    	      // If the user declines to reconnect, the whole process exits with -1. Otherwise the
    	      // flag is reset and false is returned.
    	      if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;

    	      }
    	return x;
    }
	public boolean mesaConNotaAbonada(){
		boolean x=false;
		// Requires nota to hold an Integer under "estado". The method returns true only for estado
		// 2.
		if 	(((Integer)nota.get("estado")).intValue()==2){x=true;}	
		return x;
		}

	public void colocaPersonas(int personas){
		// These setters do nothing while there is no current nota.
		if(nota!=null){nota.put("personas",new Integer (personas));}
		}

	public void colocaMesero(int mesero){
	    if (nota!=null){nota.put("mesero",new Integer(mesero));}	
		}

	public void colocaNombreMesa(String nombreMesa){
	    if (nota!=null){nota.put("nombremesa",nombreMesa);}	
		}


    public void capturoClaveProducto(double cantidadProducto, String claveProducto, String orden){
    	cantidad=cantidadProducto;
    	// Concatenation always yields a String, so a null key becomes the text "null".
    	clave=""+claveProducto;
    	System.out.println("La clave del producto es: "+clave+", la cantidad es: "+cantidad);
    	// Zero or negative quantities go through removal, never through agregaProducto.
    	if(cantidad>0)
    	    agregaProducto(cantidad, clave, orden);
    	else
    		eliminaProducto(cantidad, clave, orden);
    }//fin Metodo:capturoClaveProducto

    public String validaExistenciasParaVenta(double cantidad, String claveProducto, int tipoVenta){
	   	 
		// While VENTAS/36 is off, no remote check is made and "" is returned.
		if (dameValor("VENTAS","36")){
		
		Hashtable co=null;
    	// Without a comanda, a null snapshot is sent. Otherwise, null optional fields are sent as
    	// empty values.
    	if (comanda!=null){
    	  co= new Hashtable();
    	    // clone() on Hashtable and Vector is shallow: the containers are new, but their
    	    // elements are shared with the live comanda.
    	    co.put("descripciones",(Hashtable)comanda.descripciones.clone());
    	    co.put("cantidades",(Hashtable)comanda.cantidades.clone());
    	    co.put("repartoProductos", comanda.repartoProductos);
    	    co.put("fecha", new String(comanda.fecha));
    	    if (comanda.comentarioBarra!=null)
    	    	co.put("comentarioBarra", new String(comanda.comentarioBarra));
    	    else
    	    	co.put("comentarioBarra", "");
    	    if (comanda.comentarioDescripcion!=null)
    	    	co.put("comentarioDescripcion",(Hashtable) comanda.comentarioDescripcion.clone());
    	    else
    	    	co.put("comentarioDescripcion",new Hashtable());
    	    if (comanda.vcomentarioDescripcion!=null)
    	    	co.put("vcomentarioDescripcion",(Vector)comanda.vcomentarioDescripcion.clone());
    	    else
    	    	co.put("vcomentarioDescripcion",new Vector());
    	    if (comanda.vClavesComentarios!=null)
    	    	co.put("vClavesComentarios",(Vector)comanda.vClavesComentarios.clone());
    	    else
    	    	co.put("vClavesComentarios",new Vector());			
                co.put("motivoCancelacion", new String(comanda.motivoCancelacion));
            co.put("clavesProductos",(Vector)comanda.clavesProductos.clone());    
            co.put("hayPaquetes",new Boolean(comanda.hayPaquetes));    
            co.put("numero",new Integer(comanda.numero));
            co.put("estado", new Integer(comanda.estado));
            co.put("nota",new Integer(comanda.nota));
            co.put("mesa",new Integer(comanda.mesa));    
            // This entry, repartoProductos, tiempos and ComplementoContenidoComanda are sent as
            // the same objects, not copies.
            co.put("listapreciosOrdenProductos",comanda.listapreciosOrdenProductos);    
	    co.put("mesero",new Integer(comanda.mesero));    
	    co.put("tiempos",this.tiempos);    	    
		    if (comanda.vcomentarioFecha!=null)
				co.put("vcomentarioFecha", (Vector) comanda.vcomentarioFecha.clone());
			else
				co.put("vcomentarioFecha", new Vector());
		    if (comanda.comentarioComandaFecha!=null)
				co.put("comentarioComandaFecha", new String(comanda.comentarioComandaFecha));
			else
				co.put("comentarioComandaFecha", "");
		    co.put("ComplementoContenidoComanda", comanda.ComplementoContenidoComanda);
		    if (comanda.personasxcomanda!=null)
				co.put("personasxcomanda", (Vector) comanda.personasxcomanda.clone());
			else
				co.put("personasxcomanda", new Vector());
		    if (comanda.vpersonasxcomanda!=null)
				co.put("vpersonasxcomanda", (Vector) comanda.vpersonasxcomanda.clone());
			else
				co.put("vpersonasxcomanda", new Vector());
            
    	}

    	     try{
    	    	 return inter.validaExistenciasParaVenta(cantidad, claveProducto,co, tipoVenta);
     		    }
     		 catch(Exception e){
     			e.printStackTrace();
 	            mensaje = e.toString();
 	      	    pdv_2.cdmensajeDesconexion.showAndWait();
 	      	    // On failure, the method either exits the process or returns "" after the user
 	      	    // chooses to reconnect.
 	      	    if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1);
 	      	    else {
 	      	    pdv_2.cdmensajeDesconexion.reconexion=false;
 	      	    return "";}
 	    	      }
 		    }
    	
    	
   	    return "";
    }//fin Metodo:validaExistenciasParaVenta

    public void capturoClaveProducto(double cantidadProducto, String claveProducto, String orden, int indice){
    	
    	cantidad=cantidadProducto;
    	clave=""+claveProducto;
    	System.out.println("La clave del producto es: "+clave+", la cantidad es: "+cantidad+", el orden: "+orden+", indice: "+indice);
    	if(cantidad>0)
    	    agregaProducto(cantidad, clave, orden);
    	else
    		eliminaProducto(cantidad, clave, orden, indice);
    }//fin Metodo:capturoClaveProducto

	public void agregaProducto(double cantidadProducto, String claveProducto, String orden){

		//modifico en la nota
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		    comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		    }

	    comanda.agregaProducto(cantidadProducto,claveProducto, queBarra(claveProducto),consultaDescripcion(claveProducto),esPaquete(claveProducto), orden,esProductoPaquete(claveProducto),getasignandoaPersona());		
		
	    // agrega producto en la tabla de la venta
		agregaProductoNota(cantidadProducto,claveProducto,catalogo,comanda);
		
	}//fin Metodo:agregaProducto
	
	
	
	
	public double obtenCantidad(String cve){
		double canti=0 ;
		// comanda.cantidades maps each barra to a table of clave to quantity. The quantity is
		// either a single number or a Vector of quantities.
		Enumeration e = comanda.cantidades.keys();
		while(e.hasMoreElements()){
			String barr = e.nextElement().toString();
			Hashtable barra = (Hashtable) comanda.cantidades.get(barr);
			Enumeration en = barra.keys();
			while(en.hasMoreElements()){
				String clave = (String) en.nextElement();
				if(clave.compareTo(cve) == 0){
					Object objeto = barra.get(clave);
					if(objeto.getClass().getName().compareTo("java.util.Vector")==0){
						Vector valor = (Vector) objeto;
						// A Vector of [2, -1] adds 1 to the total.
						for(int i=0;i<valor.size();i++){
							canti+= new Double(valor.get(i).toString()).doubleValue();
							
						}
					}else{
						canti = new Double(objeto.toString()).doubleValue();
					}
				}
			}
		}
		
		return canti;
	}
	

	public void eliminaProducto(double cantidad,String clave, String orden){
		// actualiza tambien la nota	
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		   comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		}
		System.out.println("cantidad : "+cantidad+", clave: "+clave);
		// checa si para un paquete la cantidad es negativa
		if(esPaquete(clave))
		    if(comanda.cuantosHay( comanda.clavesProductos, clave ) > 0){
		    	System.out.println("comanda.cantidades: "+comanda.cantidades);
		    	double cant=obtenCantidad(clave);
		    	System.out.println("cant: "+cant);
		    	if(cant<0){
		    		cantidad = -1.0;
		    	}
		    }	
		    
		    
		    // actualiza la comanda solo cuando en la nota hay,
		    // en estructura hay el producto y esta la clave que se desea eliminar
		if(hayProductoNota(cantidad,clave)){
				System.out.println("Si existe producto en la nota: "+clave+", cantidad_ "+cantidad);
				comanda.agregaProducto(cantidad,clave, queBarra(clave),consultaDescripcion(clave), esPaquete(clave), esProductoPaquete(clave), orden,getasignandoaPersona());
				if(cantidad%1!=0){
					eliminaProductoNota(cantidad,clave);
			    }else{
				    System.out.println("this.esProductoPaquete(clave): "+esProductoPaquete(clave)+", clave: "+clave+", cantidad: "+cantidad);
			    	eliminaProductoNota(cantidad,clave);
			    }
			}
		
	}//fin Metodo:eliminaProducto

	public void eliminaProducto(double cantidad,String clave, String orden,int indice){
		// actualiza tambien la nota	
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		   comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		}
		
		// actualiza la comanda solo cuando en la nota hay,
		// en estructura hay el producto y esta la clave que se desea eliminar
		if(hayProductoNota(cantidad,clave)){
			System.out.println("Si existe producto en la nota: "+clave+", cantidad_ "+cantidad+", indice: "+indice);
			comanda.agregaProducto(cantidad,clave, queBarra(clave),consultaDescripcion(clave), esPaquete(clave), esProductoPaquete(clave), orden, indice,getasignandoaPersona());
			if(cantidad%1!=0){
				eliminaProductoNota(cantidad,clave);
		    }else{
			    System.out.println("this.esProductoPaquete(clave): "+esProductoPaquete(clave)+", clave: "+clave+", cantidad: "+cantidad);
		    	eliminaProductoNota(cantidad,clave);
		    }
		}
		
	}//fin Metodo:eliminaProducto

    public double cuantosHayEnBarra(String clave, Hashtable barra){
    	double x=0;
    	// Returns 0 when the clave is absent. A value that is present must be a Double.
    	if(barra.containsKey(clave)) x=((Double)barra.get(clave)).doubleValue();
    	return x;
    }

	public void eliminaProductoNota(double cantidadProducto,String claveProducto ){
		
		// indProd stays 0 when there are no comment keys, and becomes -1 when the clave is not
		// among them.
		int indProd=0;
		if (comanda.vClavesComentarios!=null && comanda.vClavesComentarios.size()>0){
			indProd=comanda.vClavesComentarios.indexOf(claveProducto);
		}
		
		System.out.println("Elimna producto");
		
		double x=cuantosProductosHay(claveProducto);
		System.out.println("x1: "+x);
		
		Hashtable cantidades			= (Hashtable)nota.get("cantidades");
		Hashtable importes				= (Hashtable)nota.get("importes");
		Vector agregados				= (Vector)nota.get("agregados");
		Vector modificados				= (Vector)nota.get("modificados");
		Vector eliminados				= (Vector)nota.get("eliminados");
		Hashtable descripciones			= (Hashtable)nota.get("descripciones");
		Hashtable precios				= (Hashtable)nota.get("precios");
		
		System.out.println("cantidadProducto: "+cantidadProducto);
			Vector listaPrecioeliminados			=  (Vector)this.nota.get("listaPrecioeliminados");
			Vector listaPrecioagregados				=  (Vector)this.nota.get("listaPrecioagregados");
			Vector listaPreciomodificados			=  (Vector)this.nota.get("listaPreciomodificados");
			Hashtable listaPreciocantidades			= (Hashtable)this.nota.get("listaPreciocantidades");
			Hashtable listaPrecioimportes			= (Hashtable)this.nota.get("listaPrecioimportes");
			Hashtable listaPrecioprecios			= (Hashtable)this.nota.get("listaPrecioprecios");
		// cantidadProducto is negative here. With 3 in the nota, -1 leaves 2 and updates the
		// product, while -3 leaves 0 and removes it. A negative result changes neither table.
		x=x+cantidadProducto;
		System.out.println("x: "+x);
		if(x==0){
		   // elimina producto
			cantidades.remove(claveProducto);
			descripciones.remove(claveProducto);
			importes.remove(claveProducto);
			precios.remove(claveProducto);
			if(!esProductoPaquete(clave) && !esPaquete(clave)){
				if(indProd>=0){
					// vcomentarioFecha, vClavesComentarios and vcomentarioDescripcion are parallel
					// by index, so all three drop the same position.
					if (comanda.vcomentarioFecha!=null && comanda.vcomentarioFecha.size()>0){
						comanda.vcomentarioFecha.remove(indProd);
					}
					if(comanda.vClavesComentarios!=null && comanda.vClavesComentarios.size()>0){
						comanda.vClavesComentarios.remove(indProd);
					}
					if (comanda.vcomentarioDescripcion!=null && comanda.vcomentarioDescripcion.size()>0){
						comanda.vcomentarioDescripcion.remove(indProd);
					}
					if (comanda.comentarioDescripcion!=null && comanda.comentarioDescripcion.size()>0){
						comanda.comentarioDescripcion.remove(claveProducto);
					}
				}
			}
			
			//VECTOR agregados
			if(agregados.contains(claveProducto)) //si el producto existía con anterioridad
				 agregados.remove(claveProducto);
			else
				if(!eliminados.contains(claveProducto)) //si no está ya en eliminados, se agrega
					eliminados.add(claveProducto);

			//Vector modificados
			if(modificados.contains(claveProducto)) //si el producto existía con anterioridad
				modificados.remove(claveProducto);
			
				 // getPrecioProductoComanda must run first, because it sets
				 // listaPrecioClaveProducto, which the removals below use. If no key matches, the
				 // field keeps the clave stored by an earlier call.
				 if(listaPreciocantidades.size()>0 && this.comanda!=null){
					 getPrecioProductoComanda( claveProducto, cantidadProducto, listaPreciocantidades, listaPrecioimportes, listaPrecioprecios);
					 listaPreciocantidades.remove(listaPrecioClaveProducto);
					 listaPrecioimportes.remove(listaPrecioClaveProducto);
					 listaPrecioprecios.remove(listaPrecioClaveProducto);
					 this.comanda.listapreciosOrdenProductos.remove(listaPrecioClaveProducto);
					 	//VECTOR agregados 
						if(listaPrecioagregados.contains(listaPrecioClaveProducto)) //si el producto existía con anterioridad
							listaPrecioagregados.remove(listaPrecioClaveProducto);
						else
								if(!listaPrecioeliminados.contains(listaPrecioClaveProducto)) //si no está ya en eliminados, se agrega
									listaPrecioeliminados.add(listaPrecioClaveProducto);
						//Vector modificados	
						if(listaPreciomodificados.contains(listaPrecioClaveProducto)) //si el producto existía con anterioridad
							listaPreciomodificados.remove(listaPrecioClaveProducto);
				 }
		 
			
			
			
			System.out.println("cantidades: "+cantidades);
			System.out.println("descripciones: "+descripciones );
			System.out.println("importes: "+importes);
			System.out.println("precios: "+precios);
			
			}
		
		
		
	
		if(x>0){
		    // modifica producto
			cantidades.put(claveProducto,new Double(x));			
			// Requires a Double price for the clave. For example, 2 × 35.0 gives 70.0.
			double preciotemp =x*((Double)precios.get(claveProducto)).doubleValue();
			
			
			if(listaPreciocantidades.size()>0 && this.comanda!=null){	
				// With price lists, the importe uses the matched list price instead. That call
				// also adjusts the list entry's cantidad and importe.
				importes.put(claveProducto,getPrecioProductoComanda( claveProducto, cantidadProducto, listaPreciocantidades, listaPrecioimportes, listaPrecioprecios)*new Double(x).doubleValue());
					// An entry added in this session stays out of modificados.
					if( !listaPrecioagregados.contains(listaPrecioClaveProducto) && !listaPreciomodificados.contains(listaPrecioClaveProducto))
							listaPreciomodificados.add(listaPrecioClaveProducto);
					if(listaPrecioagregados.contains(listaPrecioClaveProducto)){
								 listaPrecioagregados.remove(listaPrecioClaveProducto);
							}
			}else{
					importes.put(claveProducto,new Double(preciotemp));
			}
			//VECTOR modificados
			if(!agregados.contains(claveProducto) && !modificados.contains(claveProducto))
				modificados.add(claveProducto);
			
			//Vector eliminados
			if( eliminados.contains(claveProducto))
				eliminados.remove(claveProducto);
		    }

		// Runs in every case, including when the quantity went negative.
		asignarCostoDomicilio(importes,precios);

	}//fin Metodo:eliminaProductoNota

	/**
	 * Keys have the form producto|comanda|precio. The method takes the first matching key, in
	 * Hashtable order, whose comanda number is above 0 and whose cantidad is positive.
	 */
	public double getPrecioProductoComanda(String claveProducto, double cantidadProducto, Hashtable listaPreciocantidades,Hashtable listaPrecioimportes,Hashtable listaPrecioprecios){

			Enumeration e = listaPreciocantidades.keys();
			String claveProductoTemp="";
			double preciotemp=0;
			int comanda=0;
			int comandatemp=0;

			// las claves tienen la forma producto|comanda|precio
			while (e.hasMoreElements()) {
					String clave=e.nextElement().toString();
					StringTokenizer st = new  StringTokenizer(clave.toString(),"|");
					while(st.hasMoreElements()){
						   claveProductoTemp= st.nextToken();
						   // Each group must have three tokens. A shorter key makes nextToken
						   // throw NoSuchElementException.
						   comandatemp=Formato.obtenEntero(st.nextToken().toString());
						   st.nextToken();
						   if(claveProductoTemp.equals(claveProducto)){
                                if(comandatemp>comanda && Formato.obtenDouble(listaPreciocantidades.get(clave).toString())>0){ 
									  double cantidadTemp= Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
									  // The entry is updated in place. For example, cantidad 2
									  // with -1 becomes 1, and at a stored price of 20.0 the
									  // importe becomes 20.0.
									  listaPreciocantidades.put(clave,cantidadTemp+cantidadProducto);	
									  listaPrecioimportes.put(clave,Formato.obtenDouble(listaPrecioprecios.get(clave).toString())*Formato.obtenDouble(listaPreciocantidades.get(clave).toString()));
									  this.listaPrecioClaveProducto=clave;
								      preciotemp = Formato.obtenDouble(listaPrecioprecios.get(clave).toString());
									  return preciotemp;
							      }
						}
				 }
				
			}
       // Returns 0 when no key matches.
       return preciotemp;
	}


}//fin class
