package pdv;

import general.ConfirmationDialog;
import general.Formato;
import general.GeneraNotificacion;
import general.Validacion;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.stage.Window;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;

public class PDV extends Application implements ActionListener{
    public ToggleButton btnTablaResumen;    
    
    public cajeroVirtual oCajeroV;
    private TilePane tile;
    private ScrollPane spContedorProductos;
    private PasswordField pfLogueo;
    private Pane root;

    public TextField tfNoNota;
    private Label lMensajeNota;
    private Vector<PiezaPaquete> vProductosPaquete;
    
    ConfirmationDialog cdComentarios;
    ConfirmationDialog cdPagar;
    ConfirmationDialog cdPagarTarjeta;
    ConfirmationDialog cdmensaje;
    public ConfirmationDialog cdmensajeAppMovil;
    Double catidadesProdTradi = 0.0;
    interfaceRmi inter;
    public Hashtable hashtableisMetaBetweenDates;
    public Hashtable metasDeVentaImpte = new Hashtable();  
    PDV _parent;
    public String descuento;
    Hashtable h;
    int estado;
    double adeudo;
    public String comentarios[];
    String clasificacionTemp = "";

    public void comentarios() {
        // While the summary table toggle is on, only the message is shown and no comment is
        // captured.
        if (btnTablaResumen.selectedProperty().getValue()) {
            cdmensaje.showAndWait();
            return;
        }
        if (oCajeroV.nota != null) {
            
            Hashtable prodRevisar = (Hashtable) oCajeroV.nota.get("descripciones");
            System.out.println("prodRevisar: " + prodRevisar);
            // The comment dialog opens only when the note already has descriptions. The note is
            // redisplayed either way.
            if (((Hashtable) oCajeroV.nota.get("descripciones")).size() > 0) {
                HBox hboxTitulo = (HBox) cdComentarios.getLayout().getChildren().get(0);
                HBox hboxLabel = (HBox) hboxTitulo.getChildren().get(0);

                hboxLabel.getChildren().setAll(LabelBuilder.create()
                        .style("-fx-font: " + PorcentajePantalla(20, "X") + " Tahoma;  -fx-text-fill: white;")
                        .text("Agregar comentario en comanda\n")
                        .build());

                // Comments are reset before each opening, so nothing from a previous note is
                // carried over.
                cdComentarios.setComentarios(new Hashtable());
                
                if (oCajeroV.comanda != null) {
                    cdComentarios.barrasButtonComentarios.setVisible(false);

                }

                if (oCajeroV.comanda != null) {
                    cdComentarios.showAndWait();
                    // The title is set back to the dish-comment text after the dialog closes, so
                    // the next opening for a dish shows the right title.
                    hboxLabel.getChildren().setAll(LabelBuilder.create()
                            .style("-fx-font: " + PorcentajePantalla(20, "X") + " Tahoma;  -fx-text-fill: white;")
                            .text("Agregar comentario al platillo ordenado\n")
                            .build());
                    capturaComentarioTexto(cdComentarios.getComentarios());
                } else {
                    // When IMPRESIÓN/10 is on, the method returns before the dialog opens and
                    // before the note is redisplayed.
                    if (oCajeroV.dameValor("IMPRESIÓN", "10")) {
                        return;
                    }
                    cdComentarios.showAndWait();
                    hboxLabel.getChildren().setAll(LabelBuilder.create()
                            .style("-fx-font: " + PorcentajePantalla(20, "X") + " Tahoma;  -fx-text-fill: white;")
                            .text("Agregar comentario al platillo ordenado\n")
                            .build());

                    String ComentrarioABarras = "";
                    // Every comment key gets a trailing comma, e.g. keys A and B give "A,B,". The
                    // order follows Hashtable enumeration and is not fixed. No keys give "".
                    for (Enumeration e = cdComentarios.getComentarios().keys(); e.hasMoreElements();) {
                        ComentrarioABarras += e.nextElement() + ",";
                    }
                    // Bars picked in the dialog receive the comment and the selection is then
                    // cleared for the next note. With no selection, every bar name receives it.
                    if (cdComentarios.gridBarras!=null &&
                            cdComentarios.gridBarras.barrasSelected.isEmpty() == false) {
                        oCajeroV.mandaComentarioABarras(ComentrarioABarras, cdComentarios.gridBarras.barrasSelected,
                                Integer.parseInt("" + oCajeroV.nota.get("numero")));
                        cdComentarios.gridBarras.barrasSelected.clear();
                    } else {
                        oCajeroV.mandaComentarioABarras(ComentrarioABarras, oCajeroV.getNombresBarras(), Integer.parseInt("" + oCajeroV.nota.get("numero")));
                    }
                }
            }
            despliegaNota(oCajeroV.nota);
        }
    }

    public void getMetasDeVentaImpte() {
        // The between-dates table is always reset. On RemoteException, metasDeVentaImpte keeps its
        // previous contents.
        hashtableisMetaBetweenDates = new Hashtable();
        try {
            metasDeVentaImpte = inter.getMetasDeVentaImpte();
            System.out.println("metasDeVentaImpte: " + metasDeVentaImpte.size());
        } catch (RemoteException ex) {
            System.out.println("tRONO");
        }
    }    
    /**
     * Option 1 updates the card payment dialog and option 2 the payment dialog; any other value
     * changes nothing. The loyalty label shows only when pagoConLealtad is above 0 and tipoPago is
     * "7".
     */
    private void etiquetaLealtad(int opcion) {
        switch (opcion) {
            case 1:

                if (Formato.obtenDouble(oCajeroV.nota.get("pagoConLealtad").toString()) > 0 && oCajeroV.nota.get("tipoPago").toString().equals("7")) {
                    cdPagarTarjeta.lAbonadoLealtad.setVisible(true);
                } else {
                    cdPagarTarjeta.lAbonadoLealtad.setVisible(false);
                }
                break;

            case 2:
                if (Formato.obtenDouble(oCajeroV.nota.get("pagoConLealtad").toString()) > 0 && oCajeroV.nota.get("tipoPago").toString().equals("7")) {
                    cdPagar.lAbonadoLealtad.setVisible(true);
                } else {
                    cdPagar.lAbonadoLealtad.setVisible(false);
                }
                break;
        }
    }
    
    public void cambiaMsjPersona( ) {
        if (oCajeroV.manejaComandasxPersona()) {
            // Person 1 is used when no cajero is available.
            int persona = 1;
            if (oCajeroV != null ) {
                persona = oCajeroV.getasignandoaPersona();
            }
            if (lMensajeNota != null) {
                lMensajeNota.setText("Capturando venta [P" + persona + "]");
            }
        }
    }

    /**
     * Trata de obtener el numero de persona para cambiar en cajero virtual
     * @param cad
     */
    public void cambiaAsignacion(String cad) {
        // Reads the person from the second line, e.g. "...\n[P3]" gives 3. A missing second line
        // or a non-integer value assigns person 1.
        String[] parts = cad.split("\n");
        int personai=1;
        if (parts.length>1) {
            String a = parts[1];
            String persona = a.replace("[P", "");
            persona = persona.replace("]", "");
            if (Validacion.esNumeroEntero(persona)) {
                personai = Formato.obtenEntero(persona);
            }
        }
        oCajeroV.asignandoaPersona(personai);
    }
    
    
        /**
         * Starts one thread per parsed configuration and keeps no reference to any of them. With
         * an empty configuration list nothing starts.
         */
        public void hiloGeneraNotificacion(Window window, cajeroVirtual cajeroPDV, PDV _parent) {
        ArrayList<GeneraNotificacion.ConfigurationTime> configurations = LeerConfiguraciones(cajeroPDV);
        for (GeneraNotificacion.ConfigurationTime config : configurations) {
            GeneraNotificacion notificacionCedi = new GeneraNotificacion(config, window,
                    cajeroPDV, _parent);
            Thread thread = new Thread(notificacionCedi);
            thread.start();
        }
    }   
        
    public ArrayList<GeneraNotificacion.ConfigurationTime> LeerConfiguraciones(cajeroVirtual cajeroPDV) {
        ArrayList<GeneraNotificacion.ConfigurationTime> configurations = new ArrayList<>();

        String finalConfig = cajeroPDV.talleNix.dameCadena("INTERFACES", "11");
        if (!finalConfig.equals("")) {
            // Accepted format is one or more blocks "|clave%day,HH:MM", each holding one or more
            // day entries separated by ";", and closed by a final "|". Days are 1-7, hours 00-23
            // and minutes 00-59. For example "|5%1,08:30;3,14:00|7%2,09:15|" gives clave 5 with
            // two days and clave 7 with one day. A string that does not match yields an empty
            // list, so no notification threads start.
            boolean match = finalConfig.matches("^(\\|[0-9]\\d*%[1-7]{1},(0[0-9]|1[0-9]|2[0-3]){1}:[0-5][0-9](;[1-7]{1},(0[0-9]|1[0-9]|2[0-3]){1}:[0-5][0-9]){0,})+\\|$");
            if (match) {
                //Se quitan las barras iniciales
                finalConfig = finalConfig.substring(1);
                //Se quitan las barras finales
                finalConfig = finalConfig.substring(0, finalConfig.length() - 1);
                //Se obtienen las configuracion de todos los cedis
                String[] finaConfigArray = finalConfig.split("\\|");
                for (String currentConfig : finaConfigArray) {
                    GeneraNotificacion.ConfigurationTime tempCedi = new GeneraNotificacion.ConfigurationTime();
                    String[] cedisConfigArray = currentConfig.split("%");
                    // The pattern allows any number of digits, so a clave beyond int range passes
                    // the match but makes parseInt throw NumberFormatException.
                    Integer claveCedi = Integer.parseInt(cedisConfigArray[0]);
                    tempCedi.setClaveCedi(claveCedi);
                    String[] cediConfig = cedisConfigArray[1].split(";");
                    for (String currentDay : cediConfig) {
                        String[] currentDayArray = currentDay.split(",");
                        String dayWeek = currentDayArray[0];
                        String dayTime = currentDayArray[1];
                        String[] dayTimeArray = dayTime.split(":");
                        GeneraNotificacion.ConfigurationDay tempDay = new GeneraNotificacion.ConfigurationDay();
                        tempDay.setDia(Integer.parseInt(dayWeek));
                        tempDay.setHora(Integer.parseInt(dayTimeArray[0]));
                        tempDay.setMinuto(Integer.parseInt(dayTimeArray[1]));
                        tempCedi.setDay(tempDay);
                    }
                    configurations.add(tempCedi);
                }

            }

        }

        return configurations;
    }
    public int cantidadPiezaPaquetes = 0;
    final Hashtable htClavesProductoPaqGlobal = new Hashtable();
    final Hashtable htProducctosPaqGlobal     = new Hashtable();
    final Hashtable htPuntosProductosPaqGlobal = new Hashtable();
    final Hashtable htCantidadProductoGlobal = new Hashtable();
    final Hashtable htGrupoProductoGlobal   = new Hashtable();
    
    /**
     * Backups restored by inicializaPiezasPaquetes(); they must be set before it runs.
     */
    public Hashtable htClavesProductoPaqGlobalBckp;
    public Hashtable htProducctosPaqGlobalBckp;
    public Hashtable htPuntosProductosPaqGlobalBckp;
    public Hashtable htCantidadProductoGlobalBckp;
    public Hashtable htGrupoProductoGlobalBckp;
    double catidadesProdTradiBckp = 0.0;

    /**
     * Rebuilds the working package tables from the *Bckp copies, storing every value as its
     * toString() form. All five backup tables must be non-null, or the enumeration throws.
     */
    void inicializaPiezasPaquetes() {
        htClavesProductoPaqGlobal.clear();
        htProducctosPaqGlobal.clear();
        htCantidadProductoGlobal.clear();
        htGrupoProductoGlobal.clear();


        for (Enumeration enu = htClavesProductoPaqGlobalBckp.keys(); enu.hasMoreElements(); ) {
            String key = enu.nextElement().toString();
            htClavesProductoPaqGlobal.put(key, htClavesProductoPaqGlobalBckp.get(key).toString());
        }
        for (Enumeration enu = htProducctosPaqGlobalBckp.keys(); enu.hasMoreElements(); ) {
            String key = enu.nextElement().toString();
            htProducctosPaqGlobal.put(key, htProducctosPaqGlobalBckp.get(key).toString());
        }
        for (Enumeration enu = htPuntosProductosPaqGlobalBckp.keys(); enu.hasMoreElements(); ) {
            String key = enu.nextElement().toString();
            htPuntosProductosPaqGlobal.put(key, htPuntosProductosPaqGlobalBckp.get(key).toString());
        }
        for (Enumeration enu = htCantidadProductoGlobalBckp.keys(); enu.hasMoreElements(); ) {
            String key = enu.nextElement().toString();
            htCantidadProductoGlobal.put(key, htCantidadProductoGlobalBckp.get(key).toString());
        }

        for (Enumeration enu = htGrupoProductoGlobalBckp.keys(); enu.hasMoreElements(); ) {
            String key = enu.nextElement().toString();
            htGrupoProductoGlobal.put(key, htGrupoProductoGlobalBckp.get(key).toString());
        }
        catidadesProdTradi = catidadesProdTradiBckp;

        // Redisplays the pending classification only when INTERFACES/23 is on and one is stored.
        // Clearing clasificacionTemp afterwards makes this happen once per stored value.
        if (oCajeroV.dameValor("INTERFACES", "23") == true && clasificacionTemp.equals("") == false) {
            limpiaAreaProdPaquetes();
            limpiaComentariosPaquetes();
            vProductosPaquete = new Vector<>();
            cantidadPiezaPaquetes = 0;
            spContedorProductos.setVisible(true);
            tile.setVisible(true);
            limpiaAreaCentral();
            setRoot3Visible(true);
            Hashtable prodTemp = oCajeroV.productosClasificacion(clasificacionTemp);
            if (prodTemp != null) {
                despliegaSubprodutos(oCajeroV.productosClasificacion(clasificacionTemp));
            } else {
                String clafTemp = oCajeroV.getClasifiaciondeProducto(clasificacionTemp.toString());
                despliegaSubprodutos(oCajeroV.productosClasificacion(clafTemp));
            }

            clasificacionTemp = "";

        }

    }
     /**
      * Applies the app discount and pays the note only when VENTAS/45 is on, estado is neither 1
      * nor 2, tipoVenta is 3 or 5, and the client's name is a key of appsMoviles. Returns true
      * only when a payment was recorded.
      */
     public boolean verificaElegibilidadAgregaDescuentoYPagoNota() {
        boolean verificaPagoAPP = false;
        if (oCajeroV.dameValor("VENTAS", "45") == true ) {                      
            if(new Integer(oCajeroV.nota.get("estado").toString()) != 1 && new Integer(oCajeroV.nota.get("estado").toString()) != 2 ) {
                    if(Integer.parseInt(""+oCajeroV.nota.get("tipoVenta")) == 3 ||
                            Integer.parseInt(""+oCajeroV.nota.get("tipoVenta")) == 5) {
                        String nombreApp = "";
                        Hashtable h = oCajeroV.buscaClienteDomicilioClave(""+oCajeroV.nota.get("cliente"));
                        if(h.size()>0)
                            nombreApp = ""+h.get("nombre");
                        if( oCajeroV.catalogo.appsMoviles.containsKey(nombreApp) ) {
                                    cdmensajeAppMovil = new ConfirmationDialog(PDV.this.root.getScene().getWindow(),"La nota  es elegible para "
                                            + " pago \n tipo plataforma \n\n¿Desea pagarla de esa forma?", 
                                            37, oCajeroV, _parent);
                                    cdmensajeAppMovil.setSide(Side.BOTTOM);
                                PDV.this.cdmensajeAppMovil.setOwnerEffect(createGreyOutEffect());
                                    cdmensajeAppMovil.showAndWait();   
                                    if(cdmensajeAppMovil.pagoAppMovil){
                                        Double descuento = Double.parseDouble(""+oCajeroV.catalogo.appsMoviles.get(nombreApp));
                                        oCajeroV.colocaDescuento(descuento, "APP MOVIL");
                                        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(PDV.this.pfLogueo.getText())), 
                                                " SISTEMA: APP MOVIL, Impte: " + descuento, 
                                                "DescuentoComandera", new Integer(""+oCajeroV.nota.get("numero")));
                                        // estado is set to 12 before mandaComanda() runs. The
                                        // discount, the authorization and the comanda are already
                                        // done before either payment branch.
                                        estado = 12;
                                        oCajeroV.numeroNotaL = new Integer(""+oCajeroV.nota.get("numero"));
                                        mandaComanda();

                                        // With VENTAS/46 off, the payment goes to the terminal
                                        // whose name equals the app name. If no terminal matches,
                                        // claveterminal stays -1, no payment is made and the
                                        // method returns false.
                                        if(oCajeroV.dameValor("VENTAS", "46") == false) {
                                            Vector terminales = oCajeroV.CatalogoTerminales();
                                            Integer claveterminal=-1;
                                            Hashtable hTerminales;
                                            String nombreTerminal;

                                            for(int indice=0;indice<terminales.size();indice++){
                                                hTerminales = (Hashtable)terminales.get(indice);
                                                nombreTerminal = ""+hTerminales.get("nombreterminal");

                                                if(nombreTerminal.equals(nombreApp)){
                                                    claveterminal = Formato.obtenEntero(""+hTerminales.get("claveterminal"));
                                                    break;
                                                }
                                            }

                                            if(claveterminal != -1){
                                                adeudo = oCajeroV.cuantoDebeNota();
                                                Hashtable pagoAppTarjeta = new Hashtable();
                                                // Pays the whole remaining debt with zero tip.
                                                pagoAppTarjeta.put("pago", new Double(adeudo));
                                                pagoAppTarjeta.put("propina", new Double((double) 0));
                                                pagoAppTarjeta.put("tipoTarjeta", new Integer(claveterminal));
                                                pagoAppTarjeta.put("claveterminal", new Double(claveterminal));
                                                pagoAppTarjeta.put("autorizacionTarjeta", new Double("1234"));
                                                pagoAppTarjeta.put("creditodebito", 0.1);
                                                oCajeroV.pagaCuentaTarjeta(pagoAppTarjeta );   
                                                verificaPagoAPP = true;
                                                limpiar();
                                            }
                                        }
                                        else {                                                                                                                                                                        
                                            String tempclaveBancoSelected = ""+oCajeroV.dameCadena("VENTAS", "43");                                 
                                            // This local adeudo is a String and hides the field of
                                            // the same name; the field is not updated in this
                                            // branch.
                                            String adeudo = ""+oCajeroV.cuantoDebeNota();
                                            String fechaPagoArrC =""+ oCajeroV.nota.get("fechaAbre");
                                            // Only the part of fechaAbre before the first space is
                                            // passed as the payment date.
                                            String[] fechaPagoArr = fechaPagoArrC.split(" ");
                                            oCajeroV.GuardaPagoChequeComandera(Integer.parseInt(""+
                                                oCajeroV.nota.get("numero")), "1111"  , adeudo,
                                                tempclaveBancoSelected, 
                                                nombreApp, 
                                                "SISTEMA: APP MOVILES", fechaPagoArr[0],
                                                "0.0", 
                                                Formato.obtenEntero( oCajeroV.nota.get("personas").toString() ), 0);                                                                              
                                            verificaPagoAPP = true;
                                            limpiar();
                                        }
                                    }                                    
                        }
                    }
            }
        }
        return verificaPagoAPP;
    }
     
    void listadoPedidosEnLinea() {
        Vector listaPedidosEnLinea = oCajeroV.obtienePedidosLinea();
        cdListadoPedidosEnLinea.setListaPedidosEnLinea(listaPedidosEnLinea);
        cdListadoPedidosEnLinea.showAndWait();
    }
     
    void listadoCheckIn() {
        Vector listaCheckIn = oCajeroV.obtieneCheckIn();
        cdListadoCheckIn.setListaCheckIn(listaCheckIn);
        cdListadoCheckIn.showAndWait();
        // An entry without "nombre" is a free check-in. The note is reloaded only when the number
        // typed equals that check-in's note.
        if (Validacion.validaHashtable(cdListadoCheckIn.hCheckIn)) {
            if (!cdListadoCheckIn.hCheckIn.containsKey("nombre")) {
                int claveNotaChekIn = Formato.obtenEntero(cdListadoCheckIn.hCheckIn.get("numero").toString());
                if (Validacion.esNumero(tfNoNota.getText()) && Formato.obtenEntero(tfNoNota.getText()) == claveNotaChekIn) {
                    inicializa();
                    inicializa_campos();
                    inicializaTipoVenta();

                    // The note number is written after the resets, and capturoNumeroNota() then
                    // loads it.
                    tfNoNota.setText("" + claveNotaChekIn);
                    capturoNumeroNota();
                }
            } else {
                // An entry carrying "nombre" means the table is already taken, so only a message
                // naming the mesa and correo is shown.
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede asignar la mesa "+cdListadoCheckIn.hCheckIn.get("mesa").toString()+ "," +
                        " ya que esta asignada al cliente "+cdListadoCheckIn.hCheckIn.get("correo").toString()+"\n"
                                + "favor de hacer CheckIn en otra mesa ", 1, oCajeroV, _parent);                
                cdmensaje.setSide(Side.BOTTOM);                
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
    }  
    private Label lNoPedidosComedor = new Label("");  
    private StackPane badgePedidosComedor = new StackPane();
    private Label lMensajePedidosComedor = new Label("Se ha recibido un pedido de comedor.\n");  
    private StackPane badgeMensajePedidosComedor = new StackPane();    
    ConfirmationDialog cdListadoPedidosComedor;
    private Timer timerPedidosComedor;
    static ConfirmationDialog cdListadoDetallePedidosComedor;
    
    public void notificacionPedidosComedor() {
        System.out.println("Entro en proceso de notificacionPedidosComedor()");                
        
        try {                                    
            lNoPedidosComedor.setText(""+oCajeroV.obtienePedidosComedor().size());
            if(Formato.obtenDouble(lNoPedidosComedor.getText()) > 0 && oCajeroV != null){                
                lMensajePedidosComedor.setText("Se ha recibido un pedido de comedor.\n \nDar clic para cerrar este mensaje");
                badgePedidosComedor.setVisible(true);                
                if (oCajeroV.obtieneEstatusMensajePedidosComedor()) {
                    badgeMensajePedidosComedor.setVisible(true);
                }else{
                    badgeMensajePedidosComedor.setVisible(false);
                }
                
            }else{
                badgePedidosComedor.setVisible(false);
                badgeMensajePedidosComedor.setVisible(false);
            }
        } catch (Exception ex) {
            // On failure the counter shows "0", but both badges keep whatever visibility they had
            // before.
            try {            
                lNoPedidosComedor.setText("0");                
            } catch (Exception e) {                
            }
        }          
        // Each call schedules exactly one further call 5000 ms later, so polling continues only as
        // long as this keeps running. It reschedules even after a failed query. Calling the method
        // a second time starts a second, parallel chain.
        timerPedidosComedor.schedule(new TimerTask() { 
                @Override
                public void run() {
                    // The timer thread must not touch the labels and badges, so the next round is
                    // handed back to the JavaFX application thread.
                    Platform.runLater(new Runnable() {
                    @Override
                    public void run() {                        
                        System.out.println(Thread.currentThread().getId());                        
                        notificacionPedidosComedor();
                    }
                  });
                }      
            }, 5000);
    } 
    
    void listadoPedidosComedor() {
        Vector listaPedidosComedor = oCajeroV.obtienePedidosComedor();
        cdListadoPedidosComedor.setListaPedidosComedor(listaPedidosComedor);
        cdListadoPedidosComedor.showAndWait();
    }    
    
    /**
     * Static, so it relies on cdListadoDetallePedidosComedor having been assigned before any call.
     */
    public static void listadoDetallePedidosComedor(cajeroVirtual oCajeroV, String numeroNota, String clavePedido) {
        Vector listaDetallePedidosComedor = oCajeroV.obtieneDetallePedidosComedor(numeroNota, clavePedido);
        cdListadoDetallePedidosComedor.setListaDetallePedidosComedor(listaDetallePedidosComedor);
        cdListadoDetallePedidosComedor.showAndWait();
    }
}
