package rmi;
import general.Formato;
import general.Validacion;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side front for the interfaceRmi calls. Each failure stores its text in mensaje and is
 * handled through the disconnection dialog of pdv_2.
 */
public class cajeroVirtual {

    public Catalogo catalogo;
    public Hashtable hProductoDescuento = new Hashtable();
    public Hashtable hProductoDescuentoCantidad = new Hashtable();
    
    public Vector vcCatalogoTerminalesPlataformas = new Vector();
    public Hashtable hConfigPlataformas = new Hashtable();
    String clave;
    public Hashtable nota;
    public int tipoVenta;
    private PDV pdv_2;
    public String mensaje;
    interfaceRmi inter;
    
    public String saveClienteCredito(String clienteC, String direccionC, String telC,
                                  String cpC, String rfcC, String plazoC, String limiteC,
                                  String coloniaC, String estadoC, String municipioC, String paisC,
                                  String eMailC, String grupoC, String empresaC) {

        String guardo = "";
        try {
            guardo = inter.saveClienteCredito(clienteC, direccionC, telC, cpC, rfcC,
                                              plazoC, limiteC, coloniaC,
                                              estadoC, municipioC, paisC,
                                              eMailC, grupoC, empresaC);

            } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            // Blocks on the disconnection dialog. If the user does not reconnect, the process ends
            // with -1. Otherwise the flag is reset so that the next failure asks again. Every
            // remote wrapper below follows this pattern.
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    

            
        }
        // Returns "" when the remote call failed and the user chose to reconnect.
        return guardo;
    }

    public Vector obtenerAplicaciones() {
        try {
            return inter.obtenerAplicaciones();
         } catch (Exception e) {
                   
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            return new Vector();
        }
    }

    /**
     * tipoVenta is written both to the field and into the new nota so that the two agree.
     */
    public void capturoDelivery() {
        inicializa();
        tipoVenta = 7;
        nota = newNota();
        nota.put("tipoVenta", new Integer(7));
    }

    public Vector buscaClienteDomocilioRemoto(String telefonoCliente) {
         try {
            Vector vClienteDomicilioRemoto = inter.obtenerClienteDomicilioRemoto(telefonoCliente);
            return vClienteDomicilioRemoto;
         } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
	        return new Vector();
        }
    }

    public Vector tieneFacturasPorRecancelar(int claveNota, boolean esRemoto) {
        try {
            return inter.tieneFacturasPorRecancelar(claveNota,esRemoto);
         } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            return new Vector();
        }
    }

    public void cancelaFacturasPendientes(Vector vAcuseXML,
                                          boolean cancelarRemoto,
                                          int origen) {

        try {
            inter.cancelaFacturasPendientes(vAcuseXML, cancelarRemoto, origen);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }

    
    public void registraDescuentoEmpleado() {
        try {
            // Both discount tables are sent under the tag "PRODUCTO".
            inter.registraDescuentoEmpleado(hProductoDescuento, hProductoDescuentoCantidad,"PRODUCTO");
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }

    }

    public Vector CatalogoTerminalesPlataformas() {

        // solo se consulta al servidor si el catalogo aun no se ha cargado
        if (vcCatalogoTerminalesPlataformas.size() == 0) {
            try {
                vcCatalogoTerminalesPlataformas =
                        inter.CatalogoTerminalesPlataformas();
            } catch (Exception e) {
                System.out.println(e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);    
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }    
            }
        }
        return vcCatalogoTerminalesPlataformas;
    }

    /**
     * Sums the quantities already listed for claveProducto and, when the sum misses
     * cantidadProducto by more than 0.01, adds one adjusting row to all three tables under the
     * same key. Example: listed quantities 2.5, cantidadProducto 3 and price 10 give ajuste 0.5
     * and importe 5.0.
     */
    public void validaEnListaPrecio(String claveProducto,
                                    double cantidadProducto,
                                    double precioProducto,
                                    Hashtable listaPrecioimportes,
                                    Hashtable listaPreciocantidades,
                                    Hashtable listaPrecioprecios) {

        Enumeration e = listaPrecioimportes.keys();
        double cantidadProductoAcumulada = 0;

        while (e.hasMoreElements()) {
            String clave = e.nextElement().toString();

            java.util.StringTokenizer st =
                new java.util.StringTokenizer(clave, "|");
            if (st.hasMoreElements()) {

                // Only the first "|" token of a key is compared, so "A|1|2" counts toward product
                // "A". Keys without an entry in listaPreciocantidades add nothing.
                String claveProductoTemp = st.nextToken().toString();
                if (claveProductoTemp.equals(claveProducto)) {
                    if (listaPreciocantidades.containsKey(clave)) {
                        cantidadProductoAcumulada +=
                                Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
                    }
                }
            }
        }
        if (Math.abs(cantidadProductoAcumulada - cantidadProducto) > 0.01) {
            // 0.01 es el tope de diferencia

            // metemos fila en listaprecio con clave temporal
            // la clave es el producto+0+posicion
            String claveTemp =
                claveProducto + "|0|" + (listaPrecioimportes.size() + 1);
            // Math.abs makes the added row always positive, also when the listed quantities exceed
            // cantidadProducto.
            double ajuste =
                Math.abs(cantidadProductoAcumulada - cantidadProducto);
            listaPrecioimportes.put(claveTemp, ajuste * precioProducto);
            listaPreciocantidades.put(claveTemp, ajuste);
            listaPrecioprecios.put(claveTemp, precioProducto);

        }

    }

    public void registraDestinatariosFactura(Vector destinatarios,String claveFactura, String sucursal, String claveControl) {

        try {
            inter.registraDestinatariosFactura(destinatarios, claveFactura, sucursal, claveControl);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }
    
    /**
     * Returns the catalogo table itself, so changes to it are seen by every holder of catalogo.
     */
    public Hashtable descripcionesProductos33() {
        return catalogo.descripcionesProductos33;
    }

    /**
     * synchronized keeps calls from different threads on this object from overlapping during the
     * remote request.
     */
    public synchronized Vector obtieneCheckIn() {

        Vector vData = new Vector();

        try {
            vData = inter.obtieneCheckIn();
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        return vData;
    }

    /**
     * Sends the table to AsignarMesaCheckIn. On failure with reconnection it returns null, unlike
     * the overload above, which returns an empty Vector.
     */
    public synchronized Hashtable obtieneCheckIn(Hashtable hCheckIn) {

        try {
            return inter.AsignarMesaCheckIn(hCheckIn);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        return null;
    }

    public synchronized Hashtable obtenerMesasOcupadas() {

        try {
            return inter.obtenerMesasOcupadas();
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        // An empty table stands for a failed call after which the user reconnected.
        return new Hashtable();
    }

    public Hashtable CatalogoPlataformasConfig() {
        
        // Loaded once. An empty table from the server causes another query on the next call.
        if (hConfigPlataformas.size() == 0) {
            try {
                hConfigPlataformas = inter.getPlataformasConfig();
            } catch (Exception e) {
                System.out.println(e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);    
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }    
            }            
        }
        return hConfigPlataformas;
    }
    public synchronized void generaJsonBlob(int claveNota, String cliente, 
                                            String JSonString, String tipoJson, 
                                            String tipoRequest) {
        try {	

            inter.generaJsonBlob(claveNota, cliente, JSonString, tipoJson, 
                                 tipoRequest);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }

    public boolean verificaEstadoFactura(int claveNota) {
        try {	

            return inter.verificaEstadoFactura(claveNota);
            
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        // false is also returned after a failed call, so it cannot be told apart from a negative
        // answer.
        return false;
    }
    
    
    public boolean esTerminalMultiEmpresa(double claveTerminal) {
        
        try
        {
            
            if(catalogo.vMultiEmpresa.size() > 0)
            {
                for (int i = 0; i < catalogo.vMultiEmpresa.size(); i++)
                {
                    Hashtable hMultiEmpresa = (Hashtable) catalogo.vMultiEmpresa.get(i);
                    if (Validacion.validaHashtable(hMultiEmpresa))
                    {
                     
                        double claveTerminalMultie = Formato.obtenDouble(hMultiEmpresa.get("claveterminal").toString());
                        
                        // The double values are compared with ==, so only an exact match counts.
                        // An entry without "claveterminal" throws, and that throw ends the search
                        // with false.
                        if(claveTerminal == claveTerminalMultie)
                        {
                            return true;
                        }
                    }

                }
                
            }

            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

       public Hashtable obtenClaveTerminal(int claveTerminalSeleccionada)
       {

        try
        {
            Vector vcListasTerminales = CatalogoTerminales();
            // The argument is used as a position in the list from CatalogoTerminales, not looked
            // up as a key. A position outside the list prints the trace and yields null.
            return (Hashtable)vcListasTerminales.get(claveTerminalSeleccionada);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

         return null;
    }

    /**
     * Returns the clavemultiempresa of the first entry whose claveterminal equals claveTerminal.
     * Returns 0 when there is no match, when the list is empty or when any entry fails to parse.
     */
    public int dameClaveMultiempresa(double claveTerminal) {
        try
        {
            
            if(catalogo.vMultiEmpresa.size() > 0)
            {
                for (int i = 0; i < catalogo.vMultiEmpresa.size(); i++)
                {
                    Hashtable hMultiEmpresa = (Hashtable) catalogo.vMultiEmpresa.get(i);
                    if(Validacion.validaHashtable(hMultiEmpresa))
                    {
                     
                        double claveTerminalMultie = Formato.obtenDouble(hMultiEmpresa.get("claveterminal").toString());
                        
                        if(claveTerminal == claveTerminalMultie)
                        {
                            return Formato.obtenEntero(hMultiEmpresa.get("clavemultiempresa").toString());
                        }
                    }

                }
                
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Unlike the other wrappers, a failure here shows no disconnection dialog. It prints the trace
     * and returns "".
     */
    public String getClaveTicket(double claveSucursal, int claveDb, int numeroNota,
                                 double total) {
          try {	
              return inter.getClaveTicket(claveSucursal, claveDb, numeroNota,total);
                        
          } catch (Exception e) {
              e.printStackTrace();
          }
          return "";  
    }
    
    
    public synchronized Hashtable getSolicitudRecarga() {
       
        Hashtable solicitud = null;
        
        try
        {
            solicitud = inter.getSolicitudRecargaCatalogos();
        }
        catch (RemoteException error)
        {
             // The reload notice is closed before the disconnection dialog opens, so the two
             // dialogs are never shown together. Only RemoteException is handled here.
             if (this.pdv_2.notificacionRecarga != null) {
                 this.pdv_2.notificacionRecarga.closeDialoge();
                 this.pdv_2.notificacionRecarga = null;
             }
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        
        // null means the request failed and the user chose to reconnect.
        return solicitud;
    }
    
    public synchronized void recargarCatalogos() {
        try
        {
            // Only RemoteException reaches the disconnection dialog. Other runtime failures
            // propagate to the caller.
            inter.actualizarCatalogos();
        }
        catch (RemoteException error)
        {
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            
        }
    }
    
    public synchronized void posponerActualizacionCatalogos() {
        
        try
        {
            inter.posponerActualizacionCatalogos();
        }
        catch (RemoteException error)
        {
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }
}
