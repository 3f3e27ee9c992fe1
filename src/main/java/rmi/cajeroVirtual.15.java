package rmi;
import general.Formato;
import general.Validacion;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side wrapper over the remote interface inter. Every remote call shares one failure path:
 * the exception text goes to mensaje, the disconnection dialog blocks, and the process exits
 * unless the user chose to reconnect.
 */
public class cajeroVirtual {

	public Catalogo catalogo;
	public String mensaje;
	String clave;
	public double cantidad;
	
	interfaceRmi inter;
	public Hashtable nota;
	public ComandaLigera comanda;
	private PDV pdv_2;
	
	//cuando vale 0, al actualizar una colonia se actualiza también
	//la colonia de los domicilios de los clientes
	public int respuestaUpdateClienteDomicilio = -1;

	/**
	 * Sends any pending comanda for a delivery nota, settles it by card when it was paid online,
	 * and then asks the server to dispatch it. It returns the server's reply, a busy message, or
	 * "" after a reconnect.
	 */
	public String atenderServicioADomicilio(String numeroNota, String cliente,
										    String telefono, String comentario){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		// The nota is usable only when it is free ("NADIE") or already held by this same mesero.
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		capturoNumeroNota(noNota);
		//si la nota no se ha mandado, se manda
		if(nota.get("comandas")==null || ((HashSet)nota.get("comandas")).isEmpty()){
			comanda = new ComandaLigera(generaNumero());
			comanda.fecha = new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),
							   (Integer)nota.get("mesa"));
			
			// Orders that carry online packages or products are rebuilt from those maps. Any other
			// order is rebuilt from its descripciones.
			if(
				(nota.get("paqueteenlinea")!=null && !((Hashtable)nota.get("paqueteenlinea")).isEmpty()) || 
				(nota.get("productoenlinea")!=null && !((Hashtable)nota.get("productoenlinea")).isEmpty())
			){
				if(nota.get("paqueteenlinea")!=null && !((Hashtable)nota.get("paqueteenlinea")).isEmpty()){
			    Hashtable paqueteenlinea = (Hashtable) nota.get("paqueteenlinea");
			    Enumeration epaquete = paqueteenlinea.keys();
			    	boolean bandera = false;
			    	double cantidad = 0;
			    	String claveproductoTemp ="";
					String comentarioPaqueteTemp = "S/C";
			    	while (epaquete.hasMoreElements()){
						Object clavepaquete = epaquete.nextElement();
						// This map is rebuilt for each package, so pieces never mix across
						// packages. Two pieces with the same Orden keep only the last one read.
						Map<Double, Hashtable> piezasPaquetesHM = new HashMap<Double, Hashtable>();
						Hashtable detalleProducto = (Hashtable) paqueteenlinea.get(clavepaquete);
					    Enumeration eDetalleProducto = detalleProducto.keys();
						while (eDetalleProducto.hasMoreElements()){
							Object claveDetalle = eDetalleProducto.nextElement();
							Hashtable detallePaqueteTemp = (Hashtable) detalleProducto.get(claveDetalle);
						    Enumeration epaqueteTemp = detallePaqueteTemp.keys();
							String claveDetalleTemp = "";
							
							while (epaqueteTemp.hasMoreElements()){
								Hashtable hInfoPieza = new Hashtable();
								claveDetalleTemp = (String) epaqueteTemp.nextElement().toString();
								hInfoPieza = (Hashtable) detallePaqueteTemp.get(claveDetalleTemp);
								
								// The package entry is held back and added after its pieces. If a
								// package holds several package keys, the last one read wins.
								if(catalogo.esPaquete(claveDetalleTemp)){
									bandera = true;
									claveproductoTemp = claveDetalleTemp;
									cantidad = Formato.obtenDouble(hInfoPieza.get("Cantidad").toString());
									if(hInfoPieza.containsKey("Comentario") &&
											hInfoPieza.get("Comentario")!=null && 
											!hInfoPieza.get("Comentario").toString().equals("")){
										comentarioPaqueteTemp = hInfoPieza.get("Comentario").toString();
									}
								}else{
									// Every non-package piece must carry Cantidad, Comentario and
									// Orden, because toString is called on each of them.
									Hashtable infoTemp = new Hashtable();
									infoTemp.put("Cantidad", hInfoPieza.get("Cantidad").toString());
									infoTemp.put("Comentario", hInfoPieza.get("Comentario").toString());
									infoTemp.put("claveDetalleTemp", claveDetalleTemp);
									infoTemp.put("Orden", hInfoPieza.get("Orden").toString());
									piezasPaquetesHM.put(Formato.obtenDouble(hInfoPieza.get("Orden").toString()),infoTemp);
								}
							}
						}
						
						//Map sorted descendingly on key
						TreeMap<Double, Hashtable> sorted = new TreeMap<Double, Hashtable>(Collections.reverseOrder());
						sorted.putAll(piezasPaquetesHM);
						
						for(Map.Entry<Double, Hashtable> entry : sorted.entrySet()) {
						    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
						    Hashtable piezaPaqueteTemp = entry.getValue();
						    
						    comanda.agregaProducto(Formato.obtenDouble(piezaPaqueteTemp.get("Cantidad").toString()), 
								   piezaPaqueteTemp.get("claveDetalleTemp").toString(), 
								   queBarra(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   consultaDescripcion(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   (boolean) esPaquete(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   "*", 
								   esProductoPaquete(piezaPaqueteTemp.get("claveDetalleTemp").toString()),
								   getasignandoaPersona());
						    
							if(piezaPaqueteTemp.containsKey("Comentario") &&
									   piezaPaqueteTemp.get("Comentario")!=null && 
									   !piezaPaqueteTemp.get("Comentario").toString().equals("")){
								colocaComentarioComanda("AMBAS", piezaPaqueteTemp.get("Comentario").toString(),
										   piezaPaqueteTemp.get("claveDetalleTemp").toString(),Formato.darformatoFecha_Hora());
							}else{
								colocaComentarioComanda("AMBAS", "S/C",
										piezaPaqueteTemp.get("claveDetalleTemp").toString(),Formato.darformatoFecha_Hora());
							}		   
						}		
						
						// The package line goes after its pieces and gets its own comment, or
						// "S/C" when it has none.
						if(bandera){
							comanda.agregaProducto(cantidad, claveproductoTemp,
													queBarra(claveproductoTemp),
													consultaDescripcion(claveproductoTemp),
													(boolean) esPaquete(claveproductoTemp), "#", esProductoPaquete(claveproductoTemp),
													getasignandoaPersona());
							colocaComentarioComanda("AMBAS", comentarioPaqueteTemp,(String) claveproductoTemp.toString(),Formato.darformatoFecha_Hora());
							bandera = false;
						}
					}
				}
			    
			    if(nota.get("productoenlinea")!=null && !((Hashtable)nota.get("productoenlinea")).isEmpty()){
				    Hashtable productoenlinea = (Hashtable) nota.get("productoenlinea");
				    Enumeration eproducto = productoenlinea.keys();
				    
				    while (eproducto.hasMoreElements()){
						Object clave = eproducto.nextElement();
						// The quantity stays 0 when the product detail has no Cantidad entry.
						double cantidad = 0;
						String claveTemp = "";
						
						Hashtable detalleProducto = (Hashtable) productoenlinea.get(clave);
					    Enumeration eDetalleProducto = detalleProducto.keys();
						
						while (eDetalleProducto.hasMoreElements()){
							Object claveDetalle = eDetalleProducto.nextElement();
							if(claveDetalle.equals("Cantidad")){
								cantidad = Formato.obtenDouble(detalleProducto.get(claveDetalle).toString());
							}
						}
						
				        claveTemp = (String) clave.toString();
						// This drops everything up to two characters past the first dot. For
						// example, "2. 105" gives "105". With no dot, indexOf is -1, so only the
						// first character is dropped.
						claveTemp = claveTemp.substring(claveTemp.indexOf(".")+2, claveTemp.length());
						comanda.agregaProducto(cantidad, claveTemp,
											   queBarra(claveTemp),
											   consultaDescripcion(claveTemp),
											   (boolean) esPaquete(claveTemp), "", esProductoPaquete(claveTemp),
												getasignandoaPersona());
						
						if(detalleProducto.containsKey("Comentario") &&
								   detalleProducto.get("Comentario")!=null && 
								   !detalleProducto.get("Comentario").toString().equals("")){
							colocaComentarioComanda("AMBAS", 
									detalleProducto.get("Comentario").toString(),claveTemp,Formato.darformatoFecha_Hora());
						}else{
							colocaComentarioComanda("AMBAS", 
									"S/C",claveTemp,Formato.darformatoFecha_Hora());
						}
					}
				}
			    
			}else{
				Enumeration e = ((Hashtable) nota.get("descripciones")).keys();
				
				while(e.hasMoreElements()){
					String claveProducto = (String) e.nextElement().toString();
					
					double cantidad = 0;
					
					// A product with no entry in cantidades is added with quantity 0.
					if(	nota.get("cantidades")!=null && 
						((Hashtable) nota.get("cantidades")).containsKey(claveProducto)){
						cantidad = Formato.obtenDouble(((Hashtable) nota.get("cantidades")).get(claveProducto).toString());
					}
					comanda.agregaProducto(cantidad,claveProducto, queBarra(claveProducto),
							consultaDescripcion(claveProducto),esPaquete(claveProducto),"", esProductoPaquete(claveProducto),
							getasignandoaPersona());
				} 
			}
			
			// The general comment is added after all products and is not tied to any product key.
			if(comentario!=null && !comentario.equals("")){
				colocaComentarioComanda("AMBAS", 
						comentario,Formato.darformatoFecha_Hora());
			}
			
		}
		
		boolean pagadaEnLinea = false;
		String clavePedido = "";
		//checar si es pagado en linea
		if(nota.get("motivoCancelacion")!=null){
			//buscar el valor de |CLAVEPEDIDO=0212  y |PAGADAENLINEA|
			String motivoCancelacion = nota.get("motivoCancelacion").toString();
			// The flags are read from text markers inside motivoCancelacion, not from separate
			// fields.
			if(motivoCancelacion.indexOf("|PAGADAENLINEA|")>=0){
				pagadaEnLinea = true;
			}

			if(motivoCancelacion.indexOf("|CLAVEPEDIDO=") >=0){
				// 13 is the length of "|CLAVEPEDIDO=". The key runs to the end of the text minus
				// its last character, so "|CLAVEPEDIDO=0212|" gives "0212". The marker must
				// therefore come last and have at least one character after it. Any trailing text
				// makes the value non-numeric, and the value is then cleared.
				clavePedido = motivoCancelacion.substring(motivoCancelacion.indexOf("|CLAVEPEDIDO=")+13, motivoCancelacion.length());
				clavePedido = clavePedido.substring(0, clavePedido.length()-1);
				if(!Validacion.esNumeroEntero(clavePedido)){
					clavePedido = "";//si la clave Pedido no es número entero
					//entonces no será válida
				}
			}
			
			// The markers are blanked in nota once they have been parsed.
			nota.put("motivoCancelacion", "");
		}
		
		// This runs even when no new comanda was built, and it always runs before payment and
		// dispatch.
		mandaComanda();
		
		if(pagadaEnLinea){
			// The online payment covers the full adeudo with zero tip, and card type and
			// authorization are fixed values. nota must contain adeudo and claveTerminal.
			Hashtable h = new Hashtable();
			h.put("pago", new Double(nota.get("adeudo").toString()));
			h.put("propina", new Double(0));
			h.put("tipoTarjeta",new Integer(1));
			h.put("autorizacionTarjeta", new Double(1234));
			h.put("creditodebito",0.1);
			//se determina cual será la terminal
			if(
				Formato.obtenDouble(nota.get("claveTerminal").toString())>0 && 
				catalogo.existeTerminal(Formato.obtenEntero(nota.get("claveTerminal").toString()))){
				h.put("claveterminal", nota.get("claveTerminal"));
			}else if(Validacion.esNumero(dameCadena("VENTAS", "34"))){
				h.put("claveterminal",new Double(dameCadena("VENTAS", "34")));
			}else{
				if(
					(catalogo.terminales!=null && !catalogo.terminales.isEmpty())
				){
					h.put("claveterminal", Formato.obtenTerminalMenor(catalogo.catalogoTerminales));
				}else{
					h.put("claveterminal", 1.0);
				}
			}
			
			try {
				// nota is reloaded from the server after mandaComanda, so the payment sees the
				// state on the server.
				nota = inter.notasGet(Formato.obtenEntero(nota.get("numero").toString()));
				pagaCuentaTarjeta(h);
			} catch (Exception e) {
				// On a reconnect the flag is reset so the next failure asks again. Execution then
				// continues with default values.
				mensaje = e.toString();
				pdv_2.cdmensajeDesconexion.showAndWait();
				
				if(!pdv_2.cdmensajeDesconexion.reconexion){
					System.exit(-1);
				}else{
					pdv_2.cdmensajeDesconexion.reconexion = false;
				}
			}
		}
		
		
		try {
			// clavePedido is "" when the marker is missing or its value is not an integer.
			retval = inter.atenderServicioADomicilio(numeroNota, clavePedido, cliente, telefono, pagadaEnLinea);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	public String mesero;
	
	public String obtieneFechaUltimoPedidoEnLinea() {
		String fecha ="";
		
        try {
			fecha = inter.obtieneFechaUltimoPedidoEnLinea();
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
        
        return fecha;
	}
	
	/*
	 * Función que regresa Vector con los pedidos en comedor
	 */
	public synchronized Vector obtienePedidosComedor() {
		Vector vData = new Vector();
		try {
			vData =  inter.obtienePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return vData;
	}

	public boolean obtieneEstatusMensajePedidosComedor() {
		boolean valor = false;
		try {
			valor =  inter.obtieneEstatusMensajePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return valor;
	}
	
	public void desactivaMensajePedidosComedor() {
		try {
			inter.desactivaMensajePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	/**
	 * This applies the same occupancy rule as home delivery. A false reply from the server becomes
	 * "Error", and a reconnect returns "".
	 */
	public String atenderPedidosComedor(String numeroNota, String clavePedido){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		try {
			boolean result = inter.atenderPedidosComedor(numeroNota, clavePedido);
			if(!result){
				return "Error";
			}else
				return "Surtido correctamnte";
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	/**
	 * This applies the same occupancy rule and returns the same values as atenderPedidosComedor.
	 */
	public String rechazarPedidosComedor(String numeroNota, String clavePedido){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		try {
			boolean result = inter.rechazarPedidosComedor(numeroNota, clavePedido);
			if(!result){
				return "Error";
			}else
				return "Rechazado correctamnte";
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	public synchronized Vector obtieneDetallePedidosComedor(String numeroNota, String clavePedido) {
		Vector vData = new Vector();
		try {
			vData =  inter.obtieneDetallePedidosComedor(numeroNota, clavePedido);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return vData;
	}
	
	public Hashtable obtieneCostoServicioDom(){
		Hashtable retData = new Hashtable();
		
		try {
			retData =  inter.obtieneCostoServicioDom();
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	public void actualizaCostoServicioDom(int clavecolonia, double nuevocosto){
		Hashtable retData = new Hashtable();
		
		try {
			inter.actualizaCostoServicioDom(clavecolonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	/**
	 * Client addresses are updated before the colony only when respuestaUpdateClienteDomicilio is
	 * 0. The default of -1 skips that step.
	 */
	public void actualizaColoniaServicioDom(int clavecolonia, 
											String colonia, 
											double nuevocosto, 
											String coloniaAnterior){
		Hashtable retData = new Hashtable();
		
		try {
			//con respuestaUpdateClienteDomicilio en 0 se actualiza primero
			//la colonia en los domicilios de los clientes
			if(respuestaUpdateClienteDomicilio == 0){
				// Failures here are handled inside the called method, so the colony update below
				// still runs after a reconnect.
				actualizarColoniaDomicilioCliente(coloniaAnterior, colonia);
			}
			inter.actualizaColoniaServicioDom(clavecolonia, colonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public LinkedHashMap<Integer, String> obtieneColoniaServicioDom(){
		LinkedHashMap<Integer, String> retData = new LinkedHashMap<Integer, String>();
		
		try {
			retData =  inter.obtieneColoniaServicioDom();
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	/**
	 * This returns 0 when the call failed and the user reconnected.
	 */
	public int agregaColoniaServicioDom(String colonia, double nuevocosto){
		Hashtable retData = new Hashtable();
		
		try {
			return inter.agregaColoniaServicioDom(colonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return 0;
	}

	public void actualizarColoniaDomicilioCliente(String coloniaAnterior, String coloniaNueva){
		Hashtable retData = new Hashtable();
		
		try {
			inter.actualizarColoniaDomicilioCliente(coloniaAnterior, coloniaNueva);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
	}
	
	public boolean existenClientesConColonia(String colonia){
		Hashtable retData = new Hashtable();
		
		try {
			return inter.existenClientesConColonia(colonia);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// After a reconnect this reports that no clients use the colony.
		return false;
	}
	
	public String reimprimeComanda(int numeroNota, int comandaSeleccionada, boolean imprime){
		// mensaje stays "SI" on success and holds the exception text on failure, so callers can
		// check it after the call.
		mensaje = "SI";
		try {
			return inter.reimprimeComanda(numeroNota, comandaSeleccionada, imprime);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// "" here means the call failed and the user reconnected.
		return "";
	}
	
	public Vector obtenerNotasDomicilio() {
		Vector retData = new Vector();
		
		try {
			retData =  inter.consultaReporteDomicilio();
			
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	public boolean registraFechaEntregaDomicilio(
			int claveSucursal, int claveNota, int claveControl, String fechaEntregaDomicilio, String nombreSucursal) {
		try {
			return inter.registraFechaEntregaDomicilio(claveSucursal, claveNota, claveControl, fechaEntregaDomicilio, nombreSucursal);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		// false also covers a failed call followed by a reconnect.
		return false;
	}
	
	public Hashtable consultaNotaSucursal(int claveNota, String nombreSucursal){
		try {
			Hashtable hTemp = new Hashtable();
			hTemp = inter.consultaNotaSucursal(claveNota, nombreSucursal);
			return hTemp;
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// Callers must handle null, which comes back after a failed call and a reconnect.
		return null;
	}
}
