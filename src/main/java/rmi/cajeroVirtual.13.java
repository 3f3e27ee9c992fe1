package rmi;
import facturacion.metodosPago;
import general.CapturaHuella;
import general.ConfirmationDialog;
import general.Formato;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javax.swing.JOptionPane;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side wrapper around the remote interface inter. Most methods forward one call and, on
 * failure, go through the disconnection dialog held by pdv_2, then return an empty or default
 * value. Several settings are kept in fields after the first successful read.
 */
public class cajeroVirtual{

	public Catalogo catalogo;
	public String mensaje;
	public Hashtable bauchers;
	interfaceRmi inter;
	public Hashtable nota;
	public double subcajero;
	private Hashtable MesasPosicionX = null, MesasPosicionY = null, MesasTipo = null, MesasSeccion = null; 
	private Boolean FiltraMesasPorMesero = null;
	private Boolean HayLectoraOneTouch = null;
	private Integer getImpresionesCuenta = null, getImpresionesPago = null;

	public String getResumenDeNota(Integer claveNota){
		try{
			// Returns "" if the remote call fails, without the disconnection dialog used by the
			// other methods.
			Hashtable notaResumen = notasGet(new Integer(claveNota));
			System.out.println("getResumenDeNota notaResumen:"+notaResumen);
			String linea = inter.laCuentaEnComandera(notaResumen, 0.0, false);
			return linea;
		}catch(RemoteException ex){
			Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
			return "";
		}
	}
	public boolean HayLectoraOneTouch(){
		// null means the check has not run yet. Any failure is stored as false, so the check is
		// never retried.
		if(HayLectoraOneTouch == null){
			try{
				// If this call fails, the server is not asked at all. A missing native library
				// shows up as UnsatisfiedLinkError, which is an Error rather than an Exception and
				// needs its own catch.
				CapturaHuella.compararHuellas(null, null);
				HayLectoraOneTouch = inter.HayLectoraOneTouch();
			}catch(Exception e){
				HayLectoraOneTouch = false;
				return false;
			}
			catch(UnsatisfiedLinkError e){
				HayLectoraOneTouch = false;
				return false;
			}
		}
		return HayLectoraOneTouch;
	}
	 public boolean FiltraMesasPorMesero(){
        if(FiltraMesasPorMesero == null){
            try {
                // On failure this shows the disconnection dialog. The process exits if reconexion
                // stays false; otherwise the flag is reset and false is returned. The failure is
                // not stored, so the next call asks the server again.
                FiltraMesasPorMesero = inter.FiltraMesasPorMesero();
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return false;
            }
        }
        return FiltraMesasPorMesero;
    }
	 public Hashtable buscaClienteDomicilioClave(String claveCliente){
        Hashtable retData = new Hashtable();
        try{
            retData = inter.obtieneClienteDomicilioPorClave(claveCliente);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retData;
    }
    public String PropinaExcedeLimite(Double total,Double propina){
        String retVal = "";
        try{
            retVal = inter.PropinaExcedeLimite(total,propina);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retVal;
    }
    public String obtieneResumenPagoNota(Integer claveNota,boolean manejaPlataforma){
        String retVal = "";
        try{
            retVal = inter.obtieneResumenPagoNota(claveNota, manejaPlataforma);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retVal;
    }
    public  int getImpresionesCuenta(){
        // -1 is returned on failure but not stored, so a later call retries.
        if(getImpresionesCuenta == null){
            try {
                getImpresionesCuenta = inter.getImpresionesCuenta();
            } catch (Exception ex) {
                ex.printStackTrace();
                mensaje = ex.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return -1;
            }
        }
        return getImpresionesCuenta;
    }
	    public int getImpresionesCuentaDomicilios(){
	        // When this setting yields -1, the general account print count is used instead.
	        int cantidad = Formato.obtenEntero(dameCadena("IMPRESI\u00d3N","8"));
	        if(cantidad==-1)
	            cantidad = getImpresionesCuenta();
	        return cantidad;
	    }
    public int getImpresionesPago(){
        if(getImpresionesPago == null){
            try {
                getImpresionesPago = inter.getImpresionesPago();
            } catch (Exception ex) {
                ex.printStackTrace();
                mensaje = ex.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return -1;
            }
        }
        return getImpresionesPago;
    }
	
	public Vector obtieneIntencionesPagoLealtad(int claveNota){
		Vector obtieneIntencionesPagoLealtad = new Vector();
		try{
			obtieneIntencionesPagoLealtad = inter.obtieneIntencionesPagoLealtad(claveNota);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return obtieneIntencionesPagoLealtad;
	}
	public void GuardaPagoPuntosLealtad(int clavenota,String correo,String clavecliente,int puntos, int personas){
		try{
			int imprime = Formato.imprimeCuentaPago("pago",this);
			// A print answer of 1 is sent to the server as -1, and any other value passes through
			// unchanged.
			if(imprime==1)
				imprime = -1;
			inter.GuardaPagoPuntosLealtad(clavenota, correo, clavecliente, puntos, subcajero, imprime, personas);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public void ajustarInventario(String claveProducto,double cuantos,String claveMateria,String claveUsuario, String clavemotivoajuste, Hashtable registro){
		try{
			inter.ajustarInventario(claveProducto, cuantos, claveMateria, claveUsuario, clavemotivoajuste, registro);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public Vector queElementos(String clave){
		Vector elementos = new Vector();
		try{
			elementos = inter.queElementos(clave);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return elementos;
	}
	public double cuantosExisten(String claveMateria){
		double cuantos = 0;
		try{
			cuantos = inter.cuantosExisten(claveMateria);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return cuantos;
	}
	public Hashtable dameProductosBloqueados(){
		Hashtable productos = new Hashtable();
		try{
			productos = inter.dameProductosBloqueados();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return productos;
	}
	public void guardaProductoBloqueado(String claveProducto, String motivo){
		try{
			inter.guardaProductoBloqueado(claveProducto, motivo);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public void eliminaProductoBloqueado(String claveProducto, String motivo){
		try{
			inter.eliminaProductoBloqueado(claveProducto, motivo);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public Hashtable getVisitasProductos(){
		return catalogo.visitasProductos;
	}
	public boolean notaContieneProducto(String ClaveProducto){
		boolean contieneProducto = false;
		System.out.println("----->>> notaContieneProducto this.nota:"+nota);
		// Requires nota to be set and to hold a "cantidades" table. Keys are compared as text and
		// the quantity is not checked, unlike notaContieneProductoRegaloLealtad.
		Hashtable httemporal2 = (Hashtable) nota.get("cantidades");
		Enumeration enu = httemporal2.keys();
		while (enu.hasMoreElements ()){
			String productoEnNota = enu.nextElement().toString();
			System.out.println("----->>> notaContieneProducto productoEnNota:"+productoEnNota+", ClaveProducto:"+ClaveProducto);
			if(productoEnNota.equals(ClaveProducto)){
				contieneProducto = true;
				break;
			}
		}
		return contieneProducto;
	}
	public void revisaVersion(){
        try{
        	boolean esMismaVersion = inter.checkVersion(PDV.liberacion);
            if(!esMismaVersion){
            	// On a version mismatch, versionesArchivos.xml is deleted before exiting. The
            	// process exits whichever button is pressed.
            	String ARCHIVO = "file:///"+Formato.sysroot+"//talvatec//include//config//versionesArchivos.xml";
            	Formato.borrarArchivo(ARCHIVO);                
                JOptionPane.showConfirmDialog(null,"El sistema deberá cerrarse debido a que no es la misma version que el sistema de caja","Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                System.exit(-1);
            }
        }catch(Exception e){			
			System.out.println(e+"NO SE CONECTO");
			mensaje = "NO";
		}
    }
	public void reUbicaMesa(int mesa, double x, double y, String seccion, String tipoMesa){
		try{
			inter.reUbicaMesa(mesa, x, y,seccion,tipoMesa);
			// All four table maps are reloaded after the move so the local copies match the
			// server.
			MesasPosicionX = inter.getMesasPosicionX();
            MesasPosicionY = inter.getMesasPosicionY();
            MesasTipo = inter.getMesasTipo();
            MesasSeccion = inter.getMesasSeccion();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	/*
	 * en esta funcion se obtendra una cadena con las visitas premiadas separadas por '#'
	 * si no existe regresa una cadena vacia
	 */
	@SuppressWarnings("unchecked")
	public String notaContieneProductoRegaloLealtad(){
		// Values in visitasProductos are either a Vector of product keys or a single key String. A
		// String value makes the Vector cast below throw, and the catch then handles it as one
		// key.
		Hashtable visitasProductosTemp = catalogo.visitasProductos;
		String visitasExistentes = "";
		Vector visitasPremiadaExistente = new Vector();
		Hashtable httemporal2 = (Hashtable)nota.get("cantidades");
		Enumeration enu = visitasProductosTemp.keys();
		while (enu.hasMoreElements ()){
			String visitaPremiada = enu.nextElement().toString();
			String claveProductoRegalo;
			
			try{
				Vector productosVisitaPremiada = (Vector)visitasProductosTemp.get(visitaPremiada);
				
				for(int ii=0;ii<productosVisitaPremiada.size();ii++){
					claveProductoRegalo = productosVisitaPremiada.get(ii)+"";
					// A gift product counts only if its quantity in the bill is above zero.
					if(httemporal2.get(claveProductoRegalo)!=null){
						if(Formato.obtenDouble(httemporal2.get(claveProductoRegalo).toString())>0){
							visitasPremiadaExistente.add(visitaPremiada);
						}
					}
				}
			}catch (Exception ex) {
				claveProductoRegalo = (String)visitasProductosTemp.get(visitaPremiada);
				if(httemporal2.get(claveProductoRegalo)!=null && !visitasPremiadaExistente.contains(visitaPremiada)){
					if(Formato.obtenDouble(httemporal2.get(claveProductoRegalo).toString())>0)
						visitasPremiadaExistente.add(visitaPremiada);
				}
			}
		}
		// Every visit gets a trailing '#', so two visits give "3#5#" rather than "3#5".
		for(int ii=0;ii<visitasPremiadaExistente.size();ii++)
			visitasExistentes+=visitasPremiadaExistente.get(ii)+"#";
		return visitasExistentes;
	}
	private PDV pdv_2;
	private ObservableList<metodosPago> items;
	public String tiposPago;
	public ObservableList<metodosPago> obtieneDatosFormaDePago(String tipoPagoS){
        if(items != null){
            return items;
        }
        ObservableList<metodosPago> items = FXCollections.observableArrayList();
        try{
            // The configuration string is fetched only once, and later calls reuse tiposPago.
            if(tiposPago == null || tiposPago.isEmpty()){
                tiposPago = inter.dameCadena("FACTURACION ELECTRONICA","13");
            }
            // tiposPago is a '|'-separated list of "valor,concepto,tipo" entries, such as
            // "A,Uno,1|B,Dos,2". With tipoPagoS "2" only B is kept, and with "0" both are kept. An
            // entry with fewer than three fields throws, which empties the whole list below.
            StringTokenizer token = new StringTokenizer(tiposPago,"|");
            System.out.println("token: " + token);
            while(token.hasMoreTokens()){
                String tp = token.nextToken();
                StringTokenizer token2 = new StringTokenizer(tp,",");
                if(token2.countTokens() > 0){
                    String valor = token2.nextToken();
                    String concepto = token2.nextToken();
                    String tipoPago = token2.nextToken();
                    metodosPago mp = new metodosPago(valor,concepto,Formato.obtenEntero(tipoPago));
                    if(tipoPagoS.compareTo("0") == 0){
                        items.add(mp);
                    }else if(tipoPago.compareTo(tipoPagoS) == 0){
                        items.add(mp);
                    }
                }else{
                    System.out.println("Errro en variable de configuración: " + tiposPago);
                }
            }
        }catch(Exception e){
            items = FXCollections.observableArrayList();
            System.out.println(e+"NO SE CONECTO");
            mensaje = "NO";
        }
        // An empty result, whether caused by a failure or by a filter that matched nothing, shows
        // an error. It then falls back to a single entry "99"/"Otros" with type 2, so callers
        // never receive an empty list.
        if(items.isEmpty()){
            ConfirmationDialog mensaje = new ConfirmationDialog(pdv_2.getRoot().getScene().getWindow(),"Ocurrio un error al cargar el \ncatálogo de Metodos de Pago SAT",1,pdv_2.oCajeroV,pdv_2);
            mensaje.setSide(Side.BOTTOM);
            mensaje.showAndWait();
            metodosPago mp = new metodosPago("99","Otros",2);
            items.add(mp);
        }
        return items;
    }
	public int estableceMetodoPago(int tipoPago,ObservableList<metodosPago> metodosPago1,Hashtable nota){
        // Returns 0 when no entry matches tipoPago. When several entries match, the last one wins.
        int indice = 0;
        int mixto = 0;
        // This local list of voucher numbers from the bill shadows the field. The field is the
        // full voucher table, refreshed by obtieneBauchers() before the loop reads it. A number
        // with no entry in that table leads to a NullPointerException, which this method does not
        // catch.
        Vector bauchers = (Vector)nota.get("bauchers");
        obtieneBauchers();
        for(int i = 0;i < metodosPago1.size();i++){
            metodosPago mp = metodosPago1.get(i);
            if(mp.formaDePago == tipoPago){
                if(1 == tipoPago){
                    for(int bau = 0;bau < bauchers.size();bau++){
                        int numeroBaucher = (Integer)bauchers.get(bau);
                        Hashtable baucherTemporal = (Hashtable)this.bauchers.get(new Integer(numeroBaucher));
                        //la parte decimal de la autorizacion define el metodo de pago
                        Double autoriza = Formato.obtenDouble(baucherTemporal.get("autorizacion")+"");
                        // The fraction of the authorization number selects the card kind. For
                        // example, 1234.12 gives about 0.12, which is inside [0.09, 0.19), so the
                        // entry with formaDePago 1 is kept. 1234.25 gives 0.25 and switches to the
                        // entry with formaDePago 7. Floating subtraction leaves small errors, so
                        // values right at 0.09 or 0.19 may land on either side.
                        Double creditodebito = autoriza - autoriza.intValue();
                        if(creditodebito.compareTo(0.09 ) >= 0 && creditodebito.compareTo(0.19) < 0){
                            // mixto records which kinds have been seen: 0 means none, 1 only the
                            // first range, 2 only the other range, and 3 both. Once it reaches 3
                            // it stays 3.
                            if(mixto == 0 || mixto == 1){
                                indice = i;
                                mixto = 1;
                            }else{
                                mixto = 3;
                            }
                        }else{
                            for(int l = 0;l < metodosPago1.size();l++){
                                metodosPago mpc = metodosPago1.get(l);
                                if(mpc.formaDePago == 7){
                                    if(mixto == 0 || mixto == 2){
                                        indice = l;
                                        mixto = 2;
                                    }else{
                                        mixto = 3;
                                    }
                                }
                            }
                        }
                    }
                    // When a bill has vouchers of both kinds, the entry with formaDePago 3 is
                    // chosen. If the list holds no such entry, indice keeps the last single-kind
                    // choice.
                    if(mixto == 3){
                        for(int k = 0;k < metodosPago1.size();k++){
                            metodosPago mpm = metodosPago1.get(k);
                            if(mpm.formaDePago == 3){
                                indice = k;
                            }
                        }
                    }
                }else{
                    indice = i;
                }
            }
        }
        return indice;
    }
	public double getTotalEfectivo(){
		try{
			return inter.getTotalEfectivo();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// After a reconnection the total is reported as 0.
		return 0;		
	}
	public void obtieneBauchers(){
        try{
            bauchers = inter.obtieneBauchers();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }
	public Hashtable obtieneFoliosMesas(){
        Hashtable foliosMesas = new Hashtable();
        try{
            foliosMesas = inter.obtieneFoliosMesas();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return foliosMesas;
    }
	public void eliminaFoliosMesas(String mesa){
        try{
            inter.elimnaFoliosMesas(mesa);
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }
	public int cuantasNotasPorFolio(int folio){
        // After a reconnection the count defaults to 1.
        int i = 1;
        try{
            i = inter.cuantasNotasPorFolio(folio);
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return i;
    }
	public Hashtable obtieneProductosConteo(){
        Hashtable productosConteo = new Hashtable();
        try{
            productosConteo = inter.obtieneProductosConteo();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return productosConteo;
    }
	public Hashtable obtieneAjustesRealizados(){
        Hashtable ajustesRealizados = new Hashtable();
        try{
            ajustesRealizados = inter.obtieneAjustesRealizados();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return ajustesRealizados;
    }
	public boolean getBloqueaOperacion(){
        try{
            return inter.getBloqueaOperacion();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }
	public boolean guardaInformacionValeTemp(String ClaveNota,Hashtable Anticipo) {
        boolean regreso = false;
        try{
            regreso = inter.guardaInformacionValeTemp(ClaveNota,Anticipo);
        }catch(Exception ex){
            ex.printStackTrace();
            mensaje = ex.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return regreso;   
    }
}
