package rmi;

import general.Formato;
import general.Impresora;
import general.NotaTicketCreator;
import general.QRCodeCreator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Holds the state of the sale being captured at this terminal and forwards each operation to the
 * remote interface inter. After each call, mensaje is "SI" on success or holds the exception text.
 */
public class cajeroVirtual {

	public Catalogo catalogo;
	public String mensaje; 
	public int tipoVenta;
	int tipoTarjeta;
	public int mesa;
	public int subMesa;
	public String mesero; 
	String clave;
	public double pago;
	public double adeudo;
	public double cambio;
	public double pagoPropina;
	public double cantidad;//para cantidad de articulos por pagar
	public double total;
	interfaceRmi inter; 
	public Hashtable nota; 
	public Hashtable comandas;
	public ComandaLigera comanda;

	/** Miniprinter de Caja Principal */
	public boolean miniPrinterCajaPrincipal = true;
	private String nombreEmpresaCorto = null;
	private Boolean soloImprimeUnaCuenta = null;
	private Boolean RestringeMandarComanda = null;
	private Integer getImpresionesCuenta = null;
	private PDV pdv;
	
	/**
	 * On failure this returns false and keeps the error in mensaje, without showing the
	 * disconnection dialog.
	 */
	public boolean existeNota(Integer nN) {
		boolean e = false;
		mensaje = "SI";
		try {
			e = inter.existeNota(nN);
		} catch (Exception em) {
			System.out.println(em);
			mensaje = em.toString();
		}
		return e;
	} 
	
	public void laCuenta(Hashtable n) {
		laCuenta(n, false, "");
	}
	
	/**
	 * Prints the bill for note n, then marks the related tables as estadomesa 2. If
	 * miniPrinterCajaPrincipal is true, the remote side prints. Otherwise the ticket is built and
	 * printed here. With soloImprimir set, it returns right after printing and leaves every table
	 * state unchanged.
	 */
	public void laCuenta(Hashtable n, boolean soloImprimir, String nombreimpresora) {
		mensaje = "SI";	
		try {
			int imprime = Formato.imprimeCuentaPago("cuenta", this);
			System.out.println("miniPrinterCajaPrincipal: "+miniPrinterCajaPrincipal);
			String complementoQR = ""; 
			// The QR complement is built only when setting VENTAS/48 is non-empty. It reads
			// "personas" from the field nota, not from n, so nota must be set in that case.
			// Example: personas 3 and setting "A|B" give "3-A-B".
			if(!dameCadena("VENTAS", "48").equals("")) {
				complementoQR = "" + nota.get("personas"); 
				StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"), "|");
				while(st.hasMoreElements()) {
					complementoQR += "-" + st.nextElement().toString() + ""; 
				}
			}
			if(miniPrinterCajaPrincipal) {

					inter.laCuenta(n, imprime, nombreimpresora);
					if(soloImprimir) {
						return;
					}
				// mesa is turned into a Double because esSubMesa and getMesaPadre take one. hijo
				// and padre differ only for a sub-table, so the parent is updated once and only
				// then.
				Double hijo = Double.parseDouble(mesa + "");
				Double padre = Double.parseDouble(mesa + "");
				
				if (esSubMesa(padre) == true) {
					padre = getMesaPadre(Double.parseDouble(mesa + ""));
				}
				
				String query;
				query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
						+ " and clavemesa = " + hijo.intValue() + ";";
				setMesaEstado(query, hijo.intValue(), 2D);

				if (hijo.compareTo(padre) != 0) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + padre.intValue() + ";";
					setMesaEstado(query, padre.intValue(), 2D);
				}
				
				// For any sale that is not tipoVenta 1, when either restriction flag is on, the
				// table keyed by the note number is also marked. tipoVenta must be stored as an
				// Integer, or the cast throws into the disconnection handling.
				if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
							+ n.get("numero") + ";";
					setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
				}
				
				// Every origin table whose mapped note equals n's numero is marked too. This lets
				// tables merged into this note leave the open state together.
				Hashtable mesasOrigen = getMesasOrigen();
				Enumeration en = mesasOrigen.keys();
				while(en.hasMoreElements()) {
					Integer mes = new Integer(en.nextElement().toString());
					Integer not = new Integer(mesasOrigen.get(mes).toString());
					if (not.compareTo(new Integer(n.get("numero").toString())) == 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + mes + ";";
						setMesaEstado(query, mes, 2D);		
					}  
				}				
			} 
			else {
				mensaje = "SI"; 
				System.out.println("Impresion de la cuenta: ");
				String linea = "";
				System.out.println("La linea de impresion es: " + linea);
				int impresionesCuenta = getImpresionesCuenta();
				
				/**Config IMPRESIÓN*/
					Hashtable infoJasper = new Hashtable();
					// Only with IMPRESIÓN/9 on is infoJasper filled remotely. Otherwise it stays
					// empty and receives at most the "RUTA" entry below.
					if(dameValor("IMPRESIÓN", "9")) {
						infoJasper = inter.laCuentaEnComanderaJasper(n, 0.0, false);
						System.out.println("infoJasper:"+infoJasper);
					}
					System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+dameValor("VENTAS", "24"));
					if(dameValor("VENTAS", "24")) {
					System.out.println("n:"+n);
					try {
						// Desglose de la Cuenta con QRCode
						String infoQRCuenta = "2-"+ObtieneClaveSucursal()+"-"+(Integer)n.get("numero")+"-"+getClaveControl()+"-"+Double.parseDouble(""+n.get("adeudo"))+"-"+
						nombreEmpresaCorto() + "-" + Formato.darformatoFecha_Hora() + "-" + notaContieneProductoRegaloLealtad();
						// The QR text ends in "-" when notaContieneProductoRegaloLealtad() yields
						// empty text. In that case the complement is appended without a second
						// dash, so fields are never separated by "--".
						if(String.valueOf(infoQRCuenta.charAt(infoQRCuenta.length()-1)).equals("-") && !complementoQR.equals("")) {
							infoQRCuenta += complementoQR;
						}
						else if(!complementoQR.equals("")) {
							infoQRCuenta +="-" + complementoQR;
						}
						
						System.out.println("infoQRCuenta:"+infoQRCuenta);
						// The QR image is generated only with IMPRESIÓN TICKET/14 off and
						// IMPRESIÓN TICKET/13 empty. The two calls differ only in their last two
						// arguments, chosen by the printing mode.
						if(!dameValor("IMPRESIÓN TICKET", "14")) { 
							if(dameValor("IMPRESIÓN", "9")) {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 15, 1));
								}
							}
							else {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 90, 3));
								}
							}
						}
					}
					catch (Exception ex) {
						// A QR failure is only logged. Printing continues without "RUTA", and the
						// table states are still updated.
						System.out.println("!!! ex:"+ex);
					}
					}
					if(dameValor("IMPRESIÓN", "9")) {
						System.out.println("Cuenta Comandera Impresion: ");
						// Printing happens only when imprimeCuentaPago returned 1. Table states
						// below are updated whatever it returned.
						if(imprime==1) {
							new NotaTicketCreator(infoJasper, ""+(Integer)n.get("numero"), impresionesCuenta, "C", dameValor("IMPRESIÓN TICKET", "5"), this, dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
					else {
						System.out.println("22 impresion normal: ");
						linea = inter.laCuentaEnComandera(n, 0.0, true);
						System.out.println("22 La linea de impresion es: " + linea);
						if(imprime==1) {
							// One ticket is sent per configured copy. A count of 0 or less prints
							// nothing.
							for( int i=0; i<impresionesCuenta; i++ ){
								Impresora.miniprinterCaja( linea,  ((Integer) n.get("numero")).intValue(), dameValor("VENTAS", "24") );
							}
						}
					}
				
				if(soloImprimir) {
					return;
				}
				
				Double hijo = Double.parseDouble(mesa + "");
				Double padre = Double.parseDouble(mesa + "");
				if (esSubMesa(padre) == true) {
					padre = getMesaPadre(Double.parseDouble(mesa + ""));
				}
				String query;
				query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
						+ " and clavemesa = " + hijo.intValue() + ";";
				setMesaEstado(query, hijo.intValue(), 2D);

				if (hijo.compareTo(padre) != 0) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + padre.intValue() + ";";
					setMesaEstado(query, padre.intValue(), 2D);
				}
				
				if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
							+ n.get("numero") + ";";
					setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
				}
				
				Hashtable mesasOrigen = getMesasOrigen();
				Enumeration en = mesasOrigen.keys();
				while(en.hasMoreElements()) {
					Integer mes = new Integer(en.nextElement().toString());
					Integer not = new Integer(mesasOrigen.get(mes).toString());
					if (not.compareTo(new Integer(n.get("numero").toString())) == 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + mes + ";";
						setMesaEstado(query, mes, 2D);		
					}  
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			// Any failure in this method, including a bad cast or null in n, shows the modal
			// disconnection dialog. If the user does not reconnect, the process exits with -1.
			// Otherwise the flag is cleared so the next failure asks again.
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv.cdmensajeDesconexion.reconexion = false;
		}
	}
	
	  /**
	   * Same flow as laCuenta for delivery notes, using Cambio as the change amount. The remote
	   * call and the miniprinter print take the number from the field nota, while the table
	   * updates use n. This variant never marks origin tables and has no print-only mode.
	   */
	  public void laCuentaDomicilio(Double Cambio, Hashtable n)
	  {
	    this.mensaje = "SI";
	    try
	    {
	    	int imprime = Formato.imprimeCuentaPago("cuenta", this);
				System.out.println("miniPrinterCajaPrincipal: "+miniPrinterCajaPrincipal);
				String complementoQR = ""; 
				if(!dameCadena("VENTAS", "48").equals("")) {
					complementoQR = "" + nota.get("personas"); 
					StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"), "|");
					while(st.hasMoreElements()) {
						complementoQR += "-" + st.nextElement().toString() + ""; 
					}
				}
				// montoCapturado is overwritten only if the note already has it, as change plus
				// total. Example: total 250 and Cambio 50 give 300. A null Cambio throws here.
				if(nota.containsKey("montoCapturado")) {
					nota.put("montoCapturado", Cambio+Formato.obtenDouble(nota.get("total").toString()));
				}
				if(miniPrinterCajaPrincipal) {
					inter.pideCuentaDomicilioComandera(Cambio, (Integer)nota.get("numero"), imprime);
				      Double hijo = Double.valueOf(Double.parseDouble(this.mesa + ""));
				      Double padre = Double.valueOf(Double.parseDouble(this.mesa + ""));
				      if (esSubMesa(padre) == true) {
				        padre = getMesaPadre(Double.valueOf(Double.parseDouble(this.mesa + "")));
				      }
				      String query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + hijo.intValue() + ";";
				      setMesaEstado(query, hijo.intValue(), Double.valueOf(2.0D));

				      if (hijo.compareTo(padre) != 0)
				      {
				        query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + padre.intValue() + ";";
				        setMesaEstado(query, padre.intValue(), Double.valueOf(2.0D));
				      }

				      if ((((Integer)n.get("tipoVenta")).intValue() != 1) && 
				        (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
				        query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + n.get("numero") + ";";
				        setMesaEstado(query, new Integer(n.get("numero").toString()), Double.valueOf(2.0D));
				      }
				}
				else {
					mensaje = "SI"; 
					System.out.println("Impresion de la cuenta: ");
					String linea = "";
					System.out.println("La linea de impresion es: " + linea);
					// Delivery uses its own copy count, separate from getImpresionesCuenta.
					int impresionesCuenta = getImpresionesCuentaDomicilios();
					
					/**Config IMPRESIÓN*/
					Hashtable infoJasper = new Hashtable();
					if(dameValor("IMPRESIÓN", "9")) {
						infoJasper = inter.laCuentaEnComanderaJasper(n, Cambio, false);
						System.out.println("infoJasper:"+infoJasper);
					}
					System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+dameValor("VENTAS", "24"));
					if(dameValor("VENTAS", "24")) {
					System.out.println("n:"+n);
					try {
						// Desglose de la Cuenta con QRCode
						String infoQRCuenta = "2-"+ObtieneClaveSucursal()+"-"+(Integer)n.get("numero")+"-"+getClaveControl()+"-"+Double.parseDouble(""+n.get("adeudo"))+"-"+
						nombreEmpresaCorto() + "-" + Formato.darformatoFecha_Hora() + "-" + notaContieneProductoRegaloLealtad();
						if(String.valueOf(infoQRCuenta.charAt(infoQRCuenta.length()-1)).equals("-") && !complementoQR.equals("")) {
							infoQRCuenta += complementoQR;
						}
						else if(!complementoQR.equals("")) {
							infoQRCuenta +="-" + complementoQR;
						}
						
						System.out.println("infoQRCuenta:"+infoQRCuenta);
						if(!dameValor("IMPRESIÓN TICKET", "14")) { 
							if(dameValor("IMPRESIÓN", "9")) {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 15, 1));
								}
							}
							else {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 90, 3));
								}
							}
						}
					}
					catch (Exception ex) {
						System.out.println("!!! ex:"+ex);
					}
					}
					if(dameValor("IMPRESIÓN", "9")) {
						System.out.println("Cuenta Comandera Impresion: ");
						if(imprime==1) {
							new NotaTicketCreator(infoJasper, ""+(Integer)n.get("numero"), impresionesCuenta, "C", dameValor("IMPRESIÓN TICKET", "5"), this, dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
					else {
						System.out.println("laCuentaDomicilio Impresion Normal Cambio: "+Cambio+", nota.get(\"numero\")"+nota.get("numero"));
						linea = inter.pideCuentaDomicilioComanderaImpresionEnComandera(Cambio, (Integer)nota.get("numero"));
						if(imprime==1) {
							for( int i=0; i<impresionesCuenta; i++ ){
								Impresora.miniprinterCaja( linea,  ((Integer) nota.get("numero")).intValue(), dameValor("VENTAS", "24"));
							}
						}
					}
					
					Double hijo = Double.parseDouble(mesa + "");
					Double padre = Double.parseDouble(mesa + "");
					if (esSubMesa(padre) == true) {
						padre = getMesaPadre(Double.parseDouble(mesa + ""));
					}
					String query;
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + hijo.intValue() + ";";
					setMesaEstado(query, hijo.intValue(), 2D);
	
					if (hijo.compareTo(padre) != 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + padre.intValue() + ";";
						setMesaEstado(query, padre.intValue(), 2D);
					}
					
					if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
								+ n.get("numero") + ";";
						setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
					}
				}
	      
	    }
	    catch (Exception e)
	    {
	      this.mensaje = e.toString();
	      this.pdv.cdmensajeDesconexion.showAndWait();
	      if (!this.pdv.cdmensajeDesconexion.reconexion)
	        System.exit(-1);
	      else {
	        this.pdv.cdmensajeDesconexion.reconexion = false;
	      }
	    }
	  }
	  
	  public void imprime(String linea)
	  {
	    System.out.println("La Cuenta seria la siguiente: \n" + linea);
	      Impresora.miniprinterCaja(linea);
	  }
	
	  /**
	   * Builds an empty note with every key the rest of the code reads. It starts in estado 4 and
	   * asignandoaPersona 1, and fechaAbre is the current date and time. Each call creates fresh
	   * containers, so notes never share lists or tables.
	   */
	  public Hashtable newNota(){
			Hashtable nuevaNota = new Hashtable();
			nuevaNota.put("numero", new Integer(0));
			nuevaNota.put("tipoPago", new Integer(0));
			nuevaNota.put("tipoVenta", new Integer(0));
			nuevaNota.put("mesa", new Integer(0));
			nuevaNota.put("mesero", new Integer(0));
			nuevaNota.put("estado", new Integer(4));
			nuevaNota.put("cantidades", new Hashtable());
			nuevaNota.put("descripciones", new Hashtable());
			nuevaNota.put("importes", new Hashtable());
			nuevaNota.put("precios", new Hashtable());
			nuevaNota.put("comandas", new HashSet());
			nuevaNota.put("modificados", new Vector());
			nuevaNota.put("agregados", new Vector());
			nuevaNota.put("eliminados", new Vector());
			nuevaNota.put("fechaAbre", new String(darformatoFecha_Hora()));
			nuevaNota.put("fechaCierra", new String());
			nuevaNota.put("linea", new String());
			nuevaNota.put("total", new Double(0));
			nuevaNota.put("adeudo", new Double(0));
			nuevaNota.put("pagoEfectivo", new Double(0));
			nuevaNota.put("pagoTarjeta", new Double(0));
			nuevaNota.put("porFacturar", new Double(0));
			nuevaNota.put("descuentoEfectivo", new Double(0));
			nuevaNota.put("descuentoPorciento", new Double(0));
			nuevaNota.put("descuentoNombre", new String());
			nuevaNota.put("bauchers", new Vector());
			nuevaNota.put("baucher", new Hashtable());
			nuevaNota.put("facturas", new Vector());
			nuevaNota.put("cliente", new Integer(0));
			nuevaNota.put("personas", new Integer(0));
			nuevaNota.put("asignandoaPersona", new Integer(1));
			nuevaNota.put("motivoCancelacion", new String());
			nuevaNota.put("ventaExterna", new Integer(0));
			nuevaNota.put("folio", new Integer(0));
			nuevaNota.put("ventaespecial", new Integer(0));
			
			nuevaNota.put("contador", new Integer(0));
			nuevaNota.put("listaPreciomodificados", new Vector());
			nuevaNota.put("listaPrecioeliminados", new Vector());
			nuevaNota.put("listaPrecioagregados",new Vector());
			nuevaNota.put("listaPreciocantidades", new Hashtable());
			nuevaNota.put("listaPrecioimportes", new Hashtable());
			nuevaNota.put("listaPrecioprecios", new Hashtable());
			nuevaNota.put("pagoCredito", new Double(0));
			nuevaNota.put("claveMotivoCancelacionCFDI", new String());
			nuevaNota.put("uUIDRelacionado", new String());
			nuevaNota.put("fechaPago", new String());
			
			return nuevaNota;
		}
	  /**
	   * Returns the number from the remote call, or 0 when the call failed and the user chose to
	   * reconnect.
	   */
	  public int mandarComanda(Hashtable nota,Hashtable comanda)
		{
		  int numero=0;
			mensaje ="SI";
			try{
			numero = inter.mandarComanda(nota,comanda);
			}
			catch (Exception e) { 
				e.printStackTrace();
				System.out.println(e+"COMANDA");
				mensaje = e.toString();
				 pdv.cdmensajeDesconexion.showAndWait();
					if(!pdv.cdmensajeDesconexion.reconexion)
						System.exit(-1);
					else
						pdv.cdmensajeDesconexion.reconexion = false;
			}
			return numero;
		}
	  public void agregaNota(Hashtable nota)
		{
			mensaje = "SI";
			try{ 
					inter.agregaNota(nota);				 
				} catch (Exception e) {
						System.out.println(e);
				mensaje = e.toString();
					 pdv.cdmensajeDesconexion.showAndWait();
						if(!pdv.cdmensajeDesconexion.reconexion)
							System.exit(-1);
						else
							pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
		 
	  public int consultaDecimales(String claveProducto){
		  return catalogo.consultaDecimales(claveProducto);
			}
	  
		//MESA 
		public void inicializa(){
			tipoVenta = 0;
			tipoTarjeta = 0;
			mesa = 0; 
			subMesa = 0;
			if(nota!=null)
			liberaNota((Integer)nota.get("numero"),"MESERO "+mesero,(Integer)nota.get("mesa"));
			liberaMesas("MESERO "+mesero);//Libera las subMesa
			pago = 0;
			adeudo = 0;
			cambio = 0;
			pagoPropina=0;
			cantidad = 0;
			total = 0;
			clave = null;
			nota =null;
			comanda = null;
			comandas = new Hashtable();
		}
		
		/**
		 * A take-away sale sets tipoVenta 2 both in this object and in the new note.
		 */
		public void capturoParaLlevar(){
			inicializa();
			tipoVenta = 2;
			nota = newNota();
			nota.put("tipoVenta",new Integer(2));
		}
		
		/**
		 * Requires a current nota. It turns the note into tipoVenta 2 and sets exactly 1 person.
		 */
		public void llevarComedor(){
			System.out.println("La nota es: " + nota);
			
			nota.put("tipoVenta",new Integer(2));
			nota.put("personas",new Integer(1));
			System.out.println("La nota final es: " + nota);
		}
		
		public void comedor(){
			tipoVenta = 1;
		} 
				
		/**
		 * If the table already has a note, that note and the table are taken for this waiter and
		 * the note is loaded. Otherwise only the table is taken and a new dine-in note (tipoVenta
		 * 1) is started, bound to numeroMesa.
		 */
		public void capturoMesa(int numeroMesa){
			inicializa();
			
			comedor(); 
			mesa = numeroMesa;
			if(mesas(new Integer(numeroMesa)) == true){
				Integer noNota = mesasGet(new Integer(numeroMesa));  
				tomaNota(noNota,"MESERO "+mesero);
				tomaMesa(new Integer(numeroMesa), "MESERO "+mesero);
				colocaNota(numeroMesa);
			} else { 
				tomaMesa(new Integer(numeroMesa), "MESERO "+mesero);
				nota = newNota(); 
				nota.put("tipoVenta",new Integer(1));
				nota.put("mesa",new Integer(numeroMesa));
			}
		}
	}
