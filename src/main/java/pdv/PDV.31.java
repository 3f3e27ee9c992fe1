package pdv;

import jaldaRix.Roles;
import general.ClientesDomicilio;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import general.Validacion;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import mx.talvatec.webserver.ConexionesExternas;
import mx.talvatec.webserver.Structures;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rmi.cajeroVirtual;

/**
 * JavaFX application that also implements the AWT ActionListener. The Mercado Pago QR methods
 * below use modal Swing dialogs, so they block the calling thread until each dialog closes.
 */
public class PDV extends Application implements ActionListener {

       public ClientesDomicilio clienteDomicilio;

    private ImageView Domicilio;
    private ImageView ivMesas;
    private ImageView ivMandar;
    
  
   
    private Label tipoServicio = new Label("");

    public cajeroVirtual oCajeroV;
    private Hashtable preciosProductos;

    private Usuario usuario;

    //Variables y componentes restaurant
    
     
    private Pane root;
   
   
    private Label lClienteDomicilio;
    private Label lMensajeNota;

    ConfirmationDialog cdmensaje;
   
    public String pass;

    private boolean bMandaProdPaq;
    PDV _parent;
    /**
     * "0" while the note is for delivery.
     */
    public String numeroMesa = "0";
    Hashtable h;
    
    int estado;
    int tipoVenta;
    double pago;
    //Variable para verificar la Ip
    public String IP2="";
    /**
     * Read after pidePassword in sePuedeAgregarQuitarProducto to allow going over the product
     * limit.
     */
    public boolean autoriza=false;
    
   
    
    double cantidadProductoDom = 0; //variable para agregar el servicio del repartidor en caso de que la variable de VENTAS 52 asi lo indique
    public ConfirmationDialog cdReporteDomicilio;
    ConfirmationDialog cdPedidoRepartidor;
    /**
     * False only after sePuedeAgregarQuitarProducto refused a removal.
     */
    private boolean productoEliminado = true;
    /**
     * Charges the amount through this caja's Mercado Pago QR and blocks until it is paid or
     * cancelled. Returns the approved payment id. Returns "" when the cashier cancels, when no
     * record matches IP2, or on an error, which is shown in a dialog.
     */
    public String GeneraPagoQR(String external_reference, Double Monto, Double Propina) {
                                           
        String folioPago = "";

        // Both values are unboxed here, so neither may be null.
        Double totalPagar = Monto + Propina;

        // VENTAS 44 holds records separated by "|", each with five comma-separated fields:
        // sucursal id, token, caja name, caja IP and caja id. A record with fewer fields makes
        // nextToken throw before the try block is reached.
        String credenciales = oCajeroV.dameCadena("VENTAS", "44");
        StringTokenizer token = new StringTokenizer(credenciales, "|");
        String idSucursal = "";
        String tokenSucursal = "";
        String nomCaja = "";
        String ipCaja = "";
        String idCaja = "";

        // Stops at the record whose IP equals IP2. When none matches, the variables keep the last
        // record's values, which is why the IP is compared again below.
        while (token.hasMoreTokens()) {
            StringTokenizer tokenAux = new StringTokenizer(token.nextToken(), ",");
            idSucursal = tokenAux.nextToken();
            tokenSucursal = tokenAux.nextToken();
            nomCaja = tokenAux.nextToken();
            ipCaja = tokenAux.nextToken();
            idCaja = tokenAux.nextToken();

            if (ipCaja.equals(IP2)) {
                break;
            }
        }

       if (ipCaja.equals(IP2)) {
            try {
                //idSucursal representa el id del usuario dueño del QR; idCaja identifica la caja.
                Structures.MercadoPago_Intencion mercadoPago_Intencion = (Structures.MercadoPago_Intencion) ConexionesExternas.Get("https://api.mercadopago.com/pos/" + idCaja + "?access_token=" + tokenSucursal, Structures.MercadoPago_Intencion.class);
                if (mercadoPago_Intencion != null) {
                    String status = mercadoPago_Intencion.status;
                    String externalId = mercadoPago_Intencion.external_id;
                    // Only a point of sale reported as "active" gets an order; its external_id
                    // addresses the QR in the next call.
                    if (status.equals("active")) {
                        //Se puede generar la intención de pago
                        Structures.MercadoPago_Referencia mercadoPago_Referencia = (Structures.MercadoPago_Referencia) ConexionesExternas.Post("https://api.mercadopago.com/mpmobile/instore/qr/" + idSucursal + "/" + externalId + "?access_token=" + tokenSucursal, "{\r\n"
                                + "    \"preference_id\": \"preferenciaid\", \r\n"
                                + " \"external_reference\": \"" + external_reference + "\" , \r\n"
                                + "    \"notification_url\": \"www.notificaciones.example\",\r\n"
                                + "      \"items\" :[{\r\n"
                                + "        \"title\" : \"Valor de su compra:\",\r\n"
                                + "        \"description\": \"Valor de su compra:\",\r\n"
                                + "        \"currency_id\" : \"MXN\",\r\n"
                                + "        \"unit_price\" : 1,\r\n"
                                + "        \"quantity\" :  " + totalPagar + "  \r\n"
                                + "      }\r\n"
                                + "      ]\r\n"
                                + "}", Structures.MercadoPago_Referencia.class);


                        //La respuesta trae la referencia externa con la que se consulta el cobro.
                        if (mercadoPago_Referencia != null) {

                            String ext_ref = mercadoPago_Referencia.external_reference;

                            //Obtenemos la lista de pagos de esta referencia y validamos que tengamos un pago aprobado.
                            while(folioPago.equals("")){
                                Structures.MercadoPago_Elementos mercadoPago_Elmentos = (Structures.MercadoPago_Elementos) ConexionesExternas.Get("https://api.mercadopago.com/merchant_orders?external_reference=" + ext_ref + "&access_token=" + tokenSucursal,
                                    Structures.MercadoPago_Elementos.class);

                                if (mercadoPago_Elmentos != null) {
                                    if (mercadoPago_Elmentos.elements != null && !mercadoPago_Elmentos.elements.isEmpty()) {
                                            ArrayList<Structures.MercadoPago_Elemento> elementos = mercadoPago_Elmentos.elements;

                                            for (int i = 0; i < elementos.size(); i++) {

                                                Structures.MercadoPago_Elemento elemento = elementos.get(i);
                                                String order_status = elemento.order_status;

                                                boolean cancelaQR;

                                                if (elemento.payments.size() > 0) {

                                                    ArrayList<Structures.MercadoPago_Pago> listaPagos = elemento.payments;
                                                    for (int j = 0; j < listaPagos.size(); j++) {
                                                        Structures.MercadoPago_Pago pago = listaPagos.get(j);


                                                        String id = pago.id;
                                                        String estatus = pago.status;

                                                        // Both the order and the payment must be settled.
                                                        // The first match wins, and its payment id becomes
                                                        // the returned folio.
                                                        if (order_status.equals("paid") && estatus.equals("approved")) {
                                                            folioPago = id;
                                                            return folioPago;
                                                        }

                                                    }
                                                    cancelaQR = MensajeEsperaPagoQR("Favor de esperar, mientras el cliente realiza el pago. O si lo desea puede cancelar.", idSucursal, externalId, tokenSucursal, ext_ref);
                                                    if (cancelaQR) {
                                                        //continuar con el pago
                                                    }else {

                                                        return folioPago;
                                                        //se cancelo se sale del script
                                                    }
                                                }else {
                                                    cancelaQR = MensajeEsperaPagoQR("Favor de esperar, mientras el cliente realiza el pago. O si lo desea puede cancelar.", idSucursal, externalId, tokenSucursal, ext_ref);
                                                    if (cancelaQR) {
                                                        //continuar con el pago
                                                    }else {
                                                        return folioPago;
                                                        //se cancelo se sale del script
                                                    }
                                                }



                                            }///este cierra el for de elementos
                                    } else {
                                            boolean cancelaQR = MensajeEsperaPagoQR("Favor de esperar, mientras el cliente escanea el QR. O si lo desea puede cancelar", idSucursal, externalId, tokenSucursal, ext_ref);
                                            if (cancelaQR) {
                                                //continuar con el pago
                                            }else {

                                                return folioPago;
                                                //se cancelo se sale del script
                                            }
                                    }

                                } else {
                                    JOptionPane.showMessageDialog(new JFrame(), "No se encontró la intención de pago", "Error al pagar en línea", JOptionPane.ERROR_MESSAGE);
                                }

                            }
                            return folioPago;

                        } else {
                            JOptionPane.showMessageDialog(new JFrame(), "No fue posible generar la intención de pago", "Error al pagar en línea", JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        JOptionPane.showMessageDialog(new JFrame(), "La sucursal se encuentra inactiva en Mercado Pago", "Error al pagar en línea", JOptionPane.ERROR_MESSAGE);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(new JFrame(), "Ha ocurrido un error, verifique su conexión a Internet.", "Error al pagar en línea", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(new JFrame(), "No se encontró relación IP-Caja Mercado Pago.", "Error al pagar en línea", JOptionPane.ERROR_MESSAGE);
        }
        // Reached after every error branch; "" tells the caller that no payment was made.
        return folioPago;
    }








    /**
     * Removes the pending order from the QR. Any non-2xx status or exception gives false, and the
     * caller then checks whether the order was already paid.
     */
    public boolean CancelarOrdenQR(String userId, String external_id,String token) {

        try {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            RequestBody body = RequestBody.create(mediaType, "");
            Request request = new Request.Builder()
                    .url("https://api.mercadopago.com/mpmobile/instore/qr/" + userId + "/" + external_id + "?access_token=" + token)
                    .method("DELETE", body)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                //Error al cancelar
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Shows a modal wait message for about 5 seconds at most. Returns true to keep waiting, and
     * false once the cashier cancelled and the order was not found paid. Each call sets the pace
     * of one round of the caller's polling.
     */
    public boolean MensajeEsperaPagoQR(String mensaje, String userId, String external_id,String token, String ext_ref) {

        JOptionPane msg = new JOptionPane(mensaje, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, new Object[]{"Cancelar"}, "Cancelar");
        final JDialog dlg = msg.createDialog("Espera...");
        // The close box does nothing, so the dialog ends only by the button or the timer.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        dlg.setAlwaysOnTop(true);

        dlg.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                //Creating Swing Timer
                javax.swing.Timer t = new javax.swing.Timer(5000, new ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        dlg.setVisible(false);
                    }
                });
                //Starting the Timer
                t.start();
            }
        });

        dlg.setVisible(true);

        // The timer hides the dialog with no button chosen, and the close box is ignored. Only
        // pressing "Cancelar" yields that value; every other outcome returns true and the caller
        // polls again.
        if(msg.getValue().toString().equals("Cancelar")){
            if(CancelarOrdenQR(userId, external_id, token)){
                JOptionPane.showMessageDialog(new JFrame(), "Se ha cancelado exitosamente la orden asignada al QR de esta caja.", "Cancelar Orden QR", JOptionPane.INFORMATION_MESSAGE);
            }else{
                // A failed cancel may mean the customer already paid. Returning true keeps the
                // caller's loop running, so its next query finds the approved payment and returns
                // its id.
                if(validaSiPagada(token, ext_ref)){
                    JOptionPane.showMessageDialog(new JFrame(), "La orden ya fue pagada, no es posible cancelar una orden pagada.", "Cancelar Orden QR", JOptionPane.ERROR_MESSAGE );
                    return true;
                }
                JOptionPane.showMessageDialog(new JFrame(), "Ocurrió un error al cancelar la orden asignada al QR.", "Cancelar Orden QR", JOptionPane.ERROR_MESSAGE );
            }
            return false;
        }else{
            return true;
        }

    }

    /**
     * Same paid-and-approved test as the polling loop, done as a single query. Errors and empty
     * results also give false, so false does not prove the order is unpaid.
     */
    public static boolean validaSiPagada(String token, String ext_ref){
        try {
            Structures.MercadoPago_Elementos mercadoPago_Elmentos = (Structures.MercadoPago_Elementos) ConexionesExternas.Get("https://api.mercadopago.com/merchant_orders?external_reference=" + ext_ref + "&access_token=" + token,
                    Structures.MercadoPago_Elementos.class);

            if (mercadoPago_Elmentos != null) {
                if (mercadoPago_Elmentos.elements != null && !mercadoPago_Elmentos.elements.isEmpty()) {
                        ArrayList<Structures.MercadoPago_Elemento> elementos = mercadoPago_Elmentos.elements;

                        for (int i = 0; i < elementos.size(); i++) {

                            Structures.MercadoPago_Elemento elemento = elementos.get(i);
                            String order_status = elemento.order_status;

                            if (elemento.payments.size() > 0) {
                                ArrayList<Structures.MercadoPago_Pago> listaPagos = elemento.payments;
                                for (int j = 0; j < listaPagos.size(); j++) {
                                    Structures.MercadoPago_Pago pago = listaPagos.get(j);
                                    String id = pago.id;
                                    String estatus = pago.status;
                                    if (order_status.equals("paid") && estatus.equals("approved")) {
                                        return true;
                                    }

                                }
                            }


                        }
                } else {
                        System.out.println("Array elementos MP vacío");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the delivery notes dialog, or a notice when there are none.
     */
    void listadoNotasDomicilio() {
        Vector vNotasDomicilio = oCajeroV.obtenerNotasDomicilio();
        if (vNotasDomicilio.size() > 0) {
            cdReporteDomicilio.setNotasDomicilio(vNotasDomicilio);
            cdReporteDomicilio.showAndWait();
        } else {
            ConfirmationDialog aviso
                    = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No hay pedidos para mostrar", 28, oCajeroV, oCajeroV.getPDV());
            aviso.setSide(Side.BOTTOM);
            aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
            aviso.showAndWait();
        }
    }

    /**
     * Shows the delivery-person orders dialog, or a notice when there are none.
     */
    public void listadoPedidosRepartidor() {
        Vector vNotasRepartidor = oCajeroV.obtenetNotasRepartidor();
        if (vNotasRepartidor.size() > 0) {
            cdPedidoRepartidor.setNotasPedidosRepartidor(vNotasRepartidor);
            cdPedidoRepartidor.showAndWait();
        } else {
            ConfirmationDialog aviso
                    = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No hay pedidos para mostrar", 28, oCajeroV, oCajeroV.getPDV());
            aviso.setSide(Side.BOTTOM);
            aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
            aviso.showAndWait();
        }
    }

    /**
     * Starts a delivery note. The current note and the table accounts are cleared before the
     * customer dialog opens. flagSave 1 means that dialog was saved; otherwise the screen is
     * cleared.
     */
    void generarNotaDomicilio() {
        bMandaProdPaq = false;
        this.inicializa();
        oCajeroV.htCuentasMesa.clear();
        this.Domicilio.setScaleX(PorcentajeEscala(1.0, "X"));
        this.Domicilio.setScaleY(PorcentajeEscala(1.0, "X"));
        tipoServicio.setText("Domicilio");
        numeroMesa = "0";

        clienteDomicilio = new ClientesDomicilio(ivMandar.getScene().getWindow(), oCajeroV, oCajeroV.nota, null);

        if (clienteDomicilio.flagSave == 1) {
            this.inicializa_campos();
            //if there is a servicio domicilio repartidor
            if (oCajeroV.dameValor("VENTAS", "52")) {
                if (oCajeroV.dameCadena("VENTAS", "32") != null) {
                    if (oCajeroV.catalogo.preciosProductos.containsKey(oCajeroV.dameCadena("VENTAS", "32"))) {
                        //if servicio repartidor con precio especial
                        cantidadProductoDom = 1;
                        Double costoServicioDomicilioAcual = Formato.obtenDouble(clienteDomicilio.tfCostoServicioDom.getText());
                        oCajeroV.catalogo.preciosProductos.put(oCajeroV.dameCadena("VENTAS", "32"), costoServicioDomicilioAcual);
                        capturaProducto(oCajeroV.dameCadena("VENTAS", "32"));
                    }
                }
            }

            estado = 0;
            tipoVenta = 3;
            setMesa("DOMICILIO");
            setNombreCliente(clienteDomicilio.regresaInformacionClienteDomicilio());
            // Reset so a later check of flagSave does not see this save.
            clienteDomicilio.flagSave = 0;
            estableceInterfaz();
            lClienteDomicilio.setOnMouseClicked(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent t) {
                         System.out.println("lClienteDomicilio CajeroV.nota.get(\"cliente\"):" + oCajeroV.nota.get("cliente"));
                    // Reopens the customer dialog with the client found under the note's "cliente"
                    // key.
                    Hashtable h = oCajeroV.buscaClienteDomicilioClave("" + oCajeroV.nota.get("cliente"));
                 
                   System.out.println("lClienteDomicilio h:" + h);
                    clienteDomicilio = new ClientesDomicilio(ivMandar.getScene().getWindow(), oCajeroV, oCajeroV.nota,_parent, h); 
                }
            });


            // pass carries the waiter number given to colocaMesero.
            int mesero = Formato.obtenEntero(pass);

            System.out.println("El mesero seleccionado fue: " + mesero);

            oCajeroV.colocaMesero(mesero);

           // The note is redrawn only when productoDom is set and non-empty.
           if( oCajeroV.productoDom!=null && ! oCajeroV.productoDom.equals("")){
               despliegaNota(oCajeroV.nota);
           }
        } else {
            limpiar();            
        }
     
    }

    void generarNotaComedor() {
        tipoServicio.setLayoutX(PorcentajePantalla(105, "X"));
        tipoServicio.setText("Mesas");
        // The icon is enlarged while the tables load and set back to 1.0 afterwards.
        ivMesas.setScaleX(PorcentajeEscala(1.2, "X"));
        ivMesas.setScaleY(PorcentajeEscala(1.2, "X"));
        this.cargaMesasSec1();
        ivMesas.setScaleX(PorcentajeEscala(1.0, "X"));
        ivMesas.setScaleY(PorcentajeEscala(1.0, "X"));
    }
    
    public void asignaRepartidor() {
        // Owned by the delivery-person dialog, so cdPedidoRepartidor must exist before this is
        // called.
        ConfirmationDialog asignaRepartidor = new ConfirmationDialog( cdPedidoRepartidor.getDialog(), "No hay pedidos para mostrar", 47, oCajeroV, oCajeroV.getPDV());
        asignaRepartidor.setSide(Side.BOTTOM);
        asignaRepartidor.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
        asignaRepartidor.showAndWait();
    }
    
    /**
     * Types 1, 2 and 3 map to the roles for cancelling payments, whole notes and invoices; any
     * other type is refused. The password is turned into a key only for the type that matches.
     */
    private boolean puedeCancelarNotas(int tipoCancelacin, String passw) {
        if (tipoCancelacin == 1 && Roles.validarRoles("ventas.cancelarpagosnotas", usuario.generaClave(passw))) {
            return true;
        } else if (tipoCancelacin == 2 && Roles.validarRoles("ventas.cancelarnotacompleta", usuario.generaClave(passw))) {
            return true;
        } else if (tipoCancelacin == 3 && Roles.validarRoles("ventas.cancelarfacturas", usuario.generaClave(passw))) {
            return true;
        }

        return false;

    }

    public void notificarServicioEnLinea() {
        if (oCajeroV.nota != null) {
            // nota must hold "numero"; a number of 0 or below counts as no note selected.
            if (Formato.obtenEntero(oCajeroV.nota.get("numero").toString()) > 0) {
                System.out.println("notificarServicioEnLinea nota: " + oCajeroV.nota);
                String respuesta = oCajeroV.notificarServicioEnLinea("" + oCajeroV.nota.get("numero"));
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), respuesta, 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            } else {
                lMensajeNota.setText("Seleccione una nota");
            }
        } else {
            lMensajeNota.setText("Seleccione una nota");
        }
    }

     /**
      * Decides whether a product may be added (positive quantity) or removed (negative quantity).
      * Resets productoEliminado to true; only a refused removal sets it to false.
      */
     public boolean sePuedeAgregarQuitarProducto(String claveproducto, String cantidad) {
        System.out.println("Entro a sePuedeAgregarQuitarProducto" + claveproducto);
        boolean sePuedeAgregarQuitar = false;
        boolean esProductoRaiz = false;
        
        this.productoEliminado=true;


        Hashtable descripciones = new Hashtable();

        // A linked product is added only when the note already holds one of the keys listed for it
        // in hProductosLigados.
        if (oCajeroV.catalogo.hProductosLigados.containsKey(claveproducto) && Formato.obtenDouble(cantidad) > 0) {
            if (oCajeroV.nota != null) {
                if (oCajeroV.nota.containsKey("descripciones")) {
                    descripciones = (Hashtable) oCajeroV.nota.get("descripciones");
                    if (!descripciones.isEmpty()) {
                        Enumeration enu = descripciones.keys();
                        while (enu.hasMoreElements()) {
                            String clave = enu.nextElement().toString();
                            if (Validacion.contieneCadena(oCajeroV.catalogo.hProductosLigados.get(claveproducto).toString(), clave, "|")) {
                                // Past the sale limit, a password prompt decides, and autoriza
                                // holds its result.
                                if(sePuedeAgregarProductoVenta(claveproducto, Formato.obtenDouble(cantidad)))
                                   return true;
                                else{
                                    this.pidePassword(null, 16,"&&Se ha excedido el número de productos agregados \n¿Desea agregar el producto?"  );
                                    if(this.autoriza) return true;
                                    else return false;
                                }
                        
                            }
                        }
                        // None of the listed keys is in the note.
                        ConfirmationDialog aviso
                            = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se puede agregar el producto", 43, oCajeroV, oCajeroV.getPDV());
                    aviso.setSide(Side.BOTTOM);
                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                    aviso.showAndWait();
                    return false; 
                    } 
                    else {
                    ConfirmationDialog aviso
                            = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se puede agregar el producto", 43, oCajeroV, oCajeroV.getPDV());
                    aviso.setSide(Side.BOTTOM);
                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                    aviso.showAndWait();
                   
                    sePuedeAgregarQuitar = false;

                }
                } else {
                  

                    // A note without descripciones is refused with no dialog.
                    sePuedeAgregarQuitar = false;
                }
               

            } else {
               

                // No current note is also refused with no dialog.
                sePuedeAgregarQuitar = false;
            }
        } else {
            // Zero quantities, and positive quantities of products not in hProductosLigados, fall
            // through to true.
            if (Formato.obtenDouble(cantidad) < 0) {
                Enumeration enu = oCajeroV.catalogo.hProductosLigados.keys();
                while (enu.hasMoreElements()) {
                    String clave = enu.nextElement().toString();
                    // The product counts as a root when any list in hProductosLigados contains it.
                    if (Validacion.contieneCadena(oCajeroV.catalogo.hProductosLigados.get(clave).toString(), claveproducto, "|")) {
                        esProductoRaiz = true;
                      
                        break;
                    }

                }

               

                if (esProductoRaiz) {
                    // This path reads oCajeroV.nota directly, so removal expects a current note.
                    if (oCajeroV.nota.containsKey("descripciones")) {
                        descripciones = (Hashtable) oCajeroV.nota.get("descripciones");
                        if (!descripciones.isEmpty()) {
                            Enumeration enu1 = descripciones.keys();
                            while (enu1.hasMoreElements()) {
                                String clave = enu1.nextElement().toString();
                                // Removal is refused when the note holds any product that has a
                                // list in hProductosLigados, not only one whose list contains this
                                // product.
                                if (oCajeroV.catalogo.hProductosLigados.containsKey(clave)) {

                                   
                                    
                                    ConfirmationDialog aviso
                                            = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se puede quitar el producto", 43, oCajeroV, oCajeroV.getPDV());
                                    aviso.setSide(Side.BOTTOM);
                                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                    aviso.showAndWait();
                                    productoEliminado = false;
                                    return false;
                                }
                            }
                        }
                    }

                }

            }

            sePuedeAgregarQuitar = true;
        }

        return sePuedeAgregarQuitar;

    }
}
