package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import mx.talvatec.apps.Spoonity.Spoonity;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.SpoonityModel;
import mx.talvatec.apps.Spoonity.SpoonityPaymentFrame;
import mx.talvatec.apps.Spoonity.Utils;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {
    private ObservableList<TablaPaquetes> olDatosPaquete;    // Tabla que contiene los productos contenientes en el paquete
    Vector separacionesPiezaPaquete;
    public cajeroVirtual oCajeroV;
    private Hashtable preciosProductos;
    private PasswordField pfLogueo;
    private Pane root;
    public TextField tfNoNota;
    private TextField tfNoMesa;
    private Double puntajeSum = 0.0;
    private Double puntaje = 0.0;         // Almacena el resultado de la resta de la palabra paquete(Ej. Paquetes 2 -> puntaje = 2)
    private Hashtable ProductosPaquete; // Almacena los productos del Paquete más frecuentes hasta la más infrecuente
    private Vector<PiezaPaquete> vProductosPaquete;// Almacena los productos de la Tabla que contiene los Productos del Paquete
    private String PaqueteActual = ""; // Almacena el producto de tipo Paquete seleccionado
    ConfirmationDialog cdmensaje;
    String notaPago = "";    // Nota ingresada en el módulo de cobro.
    String mesaPago = "";    // Mesa ingresada en el módulo de cobro.
    int tipoVentaPago = 0;   // Tipo de venta recibida a la hora del cobro.
    PDV _parent;
    boolean haycomentario = false;
    boolean capturopaquete = false;
    public String numeroMesa = "0";
    String cantidadProducto;
    Hashtable h;
    int estado;
    private Label labelTitulo;
    private Button bAplicaciones;
    private Button bCancelarAplicaciones;
    GridPane gridButtons;
    private Pane layoutAplicaciones;
    private Stage dialogAplicaciones;
    
    public void enviaComandaYCargaSinPassword(){
        System.out.println("Entro con el estatus: "+estado+" , CAPTUROPRODUCTO:"+12);
        // 12: capturando producto
        if(estado==12){
            notaPago = tfNoNota.getText();
            mesaPago = tfNoMesa.getText();
            System.out.println("enviaComandaYCargaSinPassword notaPago: "+notaPago+" , mesaPago:"+mesaPago);
            // Only the part before the first "/" is kept, so "12/3" becomes "12".
            if (mesaPago.indexOf("/") >= 0) {
                mesaPago = mesaPago.substring(0, mesaPago.indexOf("/"));
            }
            // tipoVentaPago is read only after mandaComanda. Resetting it here keeps a value from
            // an earlier charge from being reused. If it stays 0, the note is reloaded by table
            // and not by note number.
            tipoVentaPago = 0;
            mandaComanda();
            System.out.println("Entro a cargar la nota: "+notaPago);
            if (tipoVentaPago == 3 || tipoVentaPago == 2) {
                System.out.println("enviaComandaYCargaSinPassword notaPago: "+notaPago);
                tfNoNota.setText(notaPago);
                capturoNumeroNota();
            } else {
                numeroMesa = mesaPago;
                System.out.println("enviaComandaYCargaSinPassword numeroMesa: "+numeroMesa);
                capturoNumeroMesa();
            }
        }
    }
    
    public void setEstado(int estado){
        this.estado=estado;
    }
    
    public void solicitaDatosPasteleria() {
        //Agregado para mostrar fecha de pedido y entrega de una nota de pasteleria
        if ((oCajeroV.nota != null) && ((((Integer) oCajeroV.nota.get("tipoVenta")) == 3) || (((Integer) oCajeroV.nota.get("tipoVenta")) == 5)) && (oCajeroV.dameValor("INTERFACES", "34") == true)) {
            //Pantalla para capturar los datos extra
            ConfirmationDialog ingresaFechas = new ConfirmationDialog(root.getScene().getWindow(),"Seleccione fechas.", 53, oCajeroV, _parent);
            ingresaFechas.setSide(Side.BOTTOM);
            ingresaFechas.setOwnerEffect(createGreyOutEffect());
            ingresaFechas.showAndWait();
            // The order is sent after the dialog closes whether or not dates were entered.
            // numeroNotaL is read after this call.
            enviaComandaYCarga();
            System.out.println("FECHAS PASTELERÍA");
            String mesagenerada = ingresaFechas.getMesaComanda();
            String fechaP = "";
            String fechaE = "";
            String horaE = "";
            // The dialog returns "pedido|entrega|hora", and "-1" means no dates. The pipe is
            // escaped because split takes a regex. At least three fields are required. For
            // example, "a|b|c" stores pedido "a" and entrega "b c".
            if (mesagenerada != null && mesagenerada.compareTo("-1") != 0) {
                int noNota = oCajeroV.numeroNotaL;
                String[] division = mesagenerada.split("\\|");
                fechaP = division[0];
                fechaE = division[1];
                horaE = division[2];
                System.out.println("FECHA PEDIDO: " + fechaP + " FECHA ENTERGA: " + fechaE + " HORA ENTREGA: " + horaE + " NUMERO NOTA: " + noNota);
                oCajeroV.guardaFechas(noNota, fechaP, fechaE + " " + horaE);
            }
        }//Fin Agregado para mostrar fecha de pedido y entrega de una nota de pasteleria
    }
    
    private void aplicarCambiosConTerceros(){
        // Spoonity is only notified for an active integration with a loaded note. Sale type 7 is
        // skipped entirely.
        if(!Utils.spoonityActive(oCajeroV)||oCajeroV==null||oCajeroV.nota==null){
            return;
        }
        if (Integer.parseInt(oCajeroV.nota.get("tipoVenta").toString())==7) {
            return;
        }
        if (SpoonityFrame.usuario!=null&&SpoonityFrame.pagoLealtadSpoonity){
            double saldoPago = Formato.obtenDouble(SpoonityPaymentFrame.cantidadTextField.getText());
            Hashtable infoDescuento = new Hashtable();
            infoDescuento.put("id", SpoonityFrame.Loyalty_payment_info.catalog.identifier);
            infoDescuento.put("name", SpoonityFrame.Loyalty_payment_info.catalog.name);
            // The loyalty payment is sent to Spoonity as a discount entry whose amount is the
            // figure typed in the payment field.
            infoDescuento.put("amount", saldoPago);
            SpoonityFrame.descuentosAgregados.add(infoDescuento);
            SpoonityModel.SpoonityModelOrder_process pagoLealtad = Spoonity.order_process(SpoonityFrame.tfCellphoneToSearch.getText(), oCajeroV.nota, oCajeroV, 0.00, SpoonityFrame.Forma_de_pago, SpoonityFrame.descuentosAgregados, oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
            
            if (pagoLealtad != null&&pagoLealtad.success) {
                //guardar el número de transacción de spoonity
                Utils.setReferenceNumberSpoonityComandera(new Integer("" + oCajeroV.nota.get("numero")), pagoLealtad.reference_number, oCajeroV);
                //guardar el pago en puntos que hizo en spoonity
                Utils.setPagoSpoonityComandera(new Integer("" + oCajeroV.nota.get("numero")), saldoPago + "", oCajeroV);
                //guardar el saldo actual
                for(int i=0;i<pagoLealtad.receipt_data.user.balances.size();i++){
                    System.out.println("balances id:"+pagoLealtad.receipt_data.user.balances.get(i).id+" , currency: "+pagoLealtad.receipt_data.user.balances.get(i).currency);
                    System.out.println("Loyalty_payment_info.id:"+SpoonityFrame.Loyalty_payment_info.currency.id);
                    // Ids are compared with intValue so that two Integer objects are compared by
                    // value and not by reference. Only the balance in the loyalty payment's
                    // currency is saved.
                    if(pagoLealtad.receipt_data.user.balances.get(i).id.intValue()==SpoonityFrame.Loyalty_payment_info.currency.id.intValue()){
                        System.out.println("points balance:"+pagoLealtad.receipt_data.user.balances.get(i).balance);
                        Utils.setSaldoSpoonityComandera(new Integer("" + oCajeroV.nota.get("numero")), pagoLealtad.receipt_data.user.balances.get(i).balance+"", oCajeroV);
                    }
                }
            } else {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Se produjo un error al enviar la información a Spoonity, favor de cancelar los pagos y facturas",1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            // Clearing usuario here skips the plain order branch below for this sale. Only the
            // registration branch can still send.
            SpoonityFrame.usuario=null;
            SpoonityFrame.pagoLealtadSpoonity=false;
            SpoonityFrame.descuentosAgregados.clear();
        }
        
        if(SpoonityFrame.usuario!=null){
            SpoonityModel.SpoonityModelOrder_process order_process = Spoonity.order_process(SpoonityFrame.tfCellphoneToSearch.getText(), oCajeroV.nota, oCajeroV, 0.00, SpoonityFrame.Forma_de_pago, SpoonityFrame.descuentosAgregados, oCajeroV.dameCadena("CONFIDENCIAL", "105"),oCajeroV.dameCadena("CONFIDENCIAL", "106"));
            if(order_process!=null){
                System.out.println("registerFrame.reference_number:"+order_process.reference_number);
                System.out.println("registerFrame.success:"+order_process.success);
                //guardar el número de transacción de spoonity
                Utils.setReferenceNumberSpoonityComandera(new Integer("" + oCajeroV.nota.get("numero")), order_process.reference_number, oCajeroV);
            }else{
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Se produjo un error al enviar la información a Spoonity, favor de cancelar los pagos y facturas",1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            SpoonityFrame.usuario=null;
        }else if(!SpoonityFrame.Hash_registro.isEmpty()){ // Register process
            // Unlike the customer branch, which passes 0.00, the registration branch sends the
            // note's cash discount.
            SpoonityModel.SpoonityModelOrder_process order_process = Spoonity.order_process(SpoonityFrame.Hash_registro, oCajeroV.nota, oCajeroV, Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString()), SpoonityFrame.Forma_de_pago, SpoonityFrame.descuentosAgregados, oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
            if(order_process!=null){
                System.out.println("registerFrame.reference_number:"+order_process.reference_number);
                System.out.println("registerFrame.success:"+order_process.success);
                //guardar el número de transacción de spoonity
                Utils.setReferenceNumberSpoonityComandera(new Integer("" + oCajeroV.nota.get("numero")), order_process.reference_number, oCajeroV);
            }else{
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Se produjo un error al enviar la información a Spoonity, favor de cancelar los pagos y facturas",1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
        // Discount state is reset on every path past the early returns, so the next note starts
        // empty.
        SpoonityFrame.hPorcentajeGeneral=new Hashtable();
        SpoonityFrame.descuentosAgregados.clear();
    }
    
    public boolean verificaMetodoPago(Hashtable notaTemp,String tipoPago){
        boolean cobrar = true;
        // VENTAS 58 is a pipe-delimited list such as "|EFECTIVO|TARJETA|". Wrapping tipoPago in
        // pipes prevents partial matches. The list is uppercased but tipoPago is not, so tipoPago
        // must be passed in uppercase to match. Only notes with a positive cash discount are
        // blocked.
        if(Validacion.validaHashtable(notaTemp)&&Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())>0&&oCajeroV.dameCadena("VENTAS", "58").toUpperCase().contains("|"+tipoPago+"|")){
            ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(),"La nota con descuento no puede cobrarse con esta forma de pago "+tipoPago, 1, oCajeroV, oCajeroV.getPDV());
            aviso.setSide(Side.BOTTOM);
            aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
            aviso.showAndWait();
            return false;
        }
        return cobrar;
    }
    
    private void envioPiezasPaquete(){
        Hashtable comenBarraTemp;
        Vector comenTemp;
        String comenTemporal;
        String clave = "";
        int indPosProducto=0;
        //Utilizado para validar el caso de pizzas que tiene relación con paquetes pero con precios menores
        String claveFinalProductoRelacion = "";
        
        Hashtable productosRelacionPizzas = oCajeroV.getProductoRelacionPizzas();
        boolean isPizza = false;
        double precioPaqueteRelacion = 0.0;
        NavigableMap<String, Double> map = new TreeMap<>();
        Hashtable clavesRelacion = new Hashtable();
        
        
        for (int x = 0; x < vProductosPaquete.size(); x++) {
            String claveComparacionProducto = vProductosPaquete.get(x).getClaveProducto();
            // A product is related to a pizza package when productosRelacionPizzas has its key
            // with the suffix "-1". The related package key must have a price in preciosProductos,
            // or new Double on the text "null" throws NumberFormatException.
            if(productosRelacionPizzas.get(claveComparacionProducto + "-1") != null){
                isPizza = true;
                String clavePaqueteRelacion = productosRelacionPizzas.get(claveComparacionProducto + "-1") + "";
                
                precioPaqueteRelacion = new Double(preciosProductos.get(clavePaqueteRelacion + "") + "");
                               
                map.put(clavePaqueteRelacion, precioPaqueteRelacion);
                clavesRelacion.put(claveComparacionProducto, clavePaqueteRelacion);
            }
        }
        
        
        if(isPizza){
            SortedSet<Map.Entry<String, Double>> sortedMap = entriesSortedByValues(map);
            
            if(!sortedMap.isEmpty()){
                // The package sent in place of PaqueteActual is the key of the last entry in the
                // price-sorted set.
                Map.Entry <String, Double> entryFinal = sortedMap.last();
                claveFinalProductoRelacion = entryFinal.getKey();
            }
        }
        
        if (puntajeSum < puntaje) {
            Double punTemp = puntaje - puntajeSum;
            for (int j = 0; j < vProductosPaquete.size(); j++) {
                clave = vProductosPaquete.get(j).getClaveProducto();
                Double ptos = vProductosPaquete.get(j).getCantidad();
                // Each piece gets puntaje/puntajeSum units, because porcent+1 equals
                // (puntaje-puntajeSum)/puntajeSum+1. For example, puntaje 4 and puntajeSum 2 give
                // porcent 1.0, so every piece is captured with quantity 2. A piece whose cantidad
                // is -1 is always captured with quantity 1.
                Double porcent = ((punTemp)/(puntajeSum));
                if (ptos == -1.0){    
                    oCajeroV.capturoClaveProducto(1.0, clave, "*");
                }
                else{
                    oCajeroV.capturoClaveProducto((porcent+1), clave, "*");
                }
            }
        } else if (ProductosPaquete.size() < puntaje && ProductosPaquete.size() < vProductosPaquete.size()) {
            //Utilizado cuando hay paquetes con puntaje y hay piezas de productos en el paquete con mayor puntaje
            Double sumaAlter = 0.0;
            for (int i = 0; i < puntaje; i++) {
                System.out.println("CantidadProducto: " + cantidadProducto);
                // Pieces are taken in list order until the running cantidad×puntaje reaches
                // puntajeSum×cantidadProducto. The test runs before the piece is added, so the
                // last piece can overshoot. For example, with a target of 3×2=6 and pieces worth 4
                // each, two pieces are captured for a total of 8.
                if (sumaAlter < (puntajeSum * Formato.obtenDouble(cantidadProducto))) {
                    clave = vProductosPaquete.get(i).getClaveProducto();
                    double cantidad_ingresar = vProductosPaquete.get(i).getCantidad();
                    double puntaje_ingresar = vProductosPaquete.get(i).getPuntaje();
                    sumaAlter = sumaAlter + (cantidad_ingresar * puntaje_ingresar);
                    oCajeroV.capturoClaveProducto(new Double(cantidad_ingresar), clave, "*");
                }
            }

        } else {
            // Row 0 of olDatosPaquete is never sent. Only rows 1 and up are captured as pieces.
            for (int h = 1; h < olDatosPaquete.size(); h++) {
                TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                oCajeroV.capturoClaveProducto(new Double(piezaPaquete.getCantidad()), piezaPaquete.getClave() + "", "*");
            }
        }
        if (!ProductosPaquete.isEmpty() && !vProductosPaquete.isEmpty()) {
            
            if(isPizza){
                // Pieces are captured before the package line. Pieces use the "*" marker and the
                // package uses "#". A pizza-related package is sent as one unit with no marker.
                oCajeroV.capturoClaveProducto(new Double(1), claveFinalProductoRelacion, "");
            }else{
                oCajeroV.capturoClaveProducto(Double.parseDouble(cantidadProducto), PaqueteActual, "#");
            }
            
            Hashtable htComentarios = new Hashtable();
            // "S/C" under "AMBAS" is the placeholder that the separator loop below treats like an
            // empty comment. It is only attached when cantidadProducto is positive.
            htComentarios.put("S/C", "AMBAS");
            
            if(isPizza){
                if(Formato.obtenDouble(cantidadProducto) > 0){
                    capturaComentarioProducto(htComentarios, claveFinalProductoRelacion);
                }
            }else{
                if(Formato.obtenDouble(cantidadProducto) > 0){
                    capturaComentarioProducto(htComentarios, PaqueteActual);
                }
            }
            // 12: capturando producto
            estado = 12;
            capturopaquete = false;
            haycomentario = false;
            limpiaPaquetes();
            despliegaNota(oCajeroV.nota);
        }
        
        for (int jj = 0; jj < separacionesPiezaPaquete.size(); jj++) {
            //Asignar el separador !@! al comentario
            System.out.println("separacionesPiezaPaquete.get("+jj+"):"+separacionesPiezaPaquete.get(jj));
            // The stored position is shifted by 2 to index clavesProductos and
            // vcomentarioDescripcion. The first "AMBAS" comment then gets the "!@!" separator. It
            // is appended after a real comment, and it replaces "S/C" or an empty comment.
            indPosProducto=Integer.parseInt(""+separacionesPiezaPaquete.get(jj));
            indPosProducto=indPosProducto-2;
            clave="";
            String cve = (String) oCajeroV.comanda.clavesProductos.get(indPosProducto);
            comenBarraTemp = (Hashtable) oCajeroV.comanda.vcomentarioDescripcion.get(indPosProducto);
            comenTemp = (Vector) comenBarraTemp.get("AMBAS");
            comenTemporal = comenTemp.get(0) + "";
            
            comenTemp.remove(0);
            if (!comenTemporal.equals("S/C") && !comenTemporal.equals( "")) {
                comenTemp.add(0, comenTemporal + ",!@!");
            } else {
                comenTemp.add(0, "!@!");
            }
        }
        if(separacionesPiezaPaquete.size()>1){
            // The note is redrawn again only when more than one separator was added.
            despliegaNota(oCajeroV.nota);
        }
        
    }

    
     /**
      * Reports whether any piece in vProductosPaquete has the given product key.
      */
     private boolean existenMas(String clave){
        
        for (int i = 0; i < vProductosPaquete.size(); i++) {
            if (vProductosPaquete.get(i).getClaveProducto().equals(clave)) {
               return true;
            }
        }
        return false;
    }
    
    public String getActualPass(){
        return pfLogueo.getText();
    }

    private Scene createScene(Parent layout) {
        // The transparent fill lets the rounded modal-dialog style show. The stylesheet is
        // resolved next to ConfirmationDialog.
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }
    
    public Stage getDialog() {
        return dialogAplicaciones;
    }
    
    private void ventanaAplicaciones(){
        try {
            boolean existeForma = false;
            
            Vector Ofdp = oCajeroV.getListaOtrasFormasDePago();
            for (int i = 0; i < Ofdp.size(); i++) {
                Hashtable rec = (Hashtable) Ofdp.get(i);
                // The applications window opens only when the PLATAFORMAS payment method is
                // configured.
                if (rec.get("nombre").equals("PLATAFORMAS")) {
                    existeForma = true;
                    break;
                }
            }

            if(!existeForma){                
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Habilite primero la forma de pago PLATAFORMAS", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                return;
            }

            labelTitulo= LabelBuilder.create()
            .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
            .text("Aplicaciones")
            .build();
            layoutAplicaciones = VBoxBuilder.create()
            .styleClass("modal-dialog")
            .build();
            layoutAplicaciones.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

            bCancelarAplicaciones = ButtonBuilder.create()
            .style("-fx-font: 20 Tahoma;")
            .text("Cancelar")
            .onAction(NO_HANDLER)
            .cancelButton(true)
            .build();
            
            gridButtons = new GridPane();
            gridButtons.setPadding(new Insets(5, 5, 5, 5));
            gridButtons.setVgap(5);
            gridButtons.setHgap(10);
            
            for (int i = 0; i < oCajeroV.ventaAplicaciones.size(); i++) {
                Hashtable rec = (Hashtable) oCajeroV.ventaAplicaciones.get(i);
                bAplicaciones = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text(rec.get("descripcion").toString())
                .build();
                bAplicaciones.setPrefSize(250, 80);
                // The button keeps its row index in ventaAplicaciones, and setApp receives that
                // index.
                bAplicaciones.setUserData(i);
                bAplicaciones.setOnAction(new EventHandler<ActionEvent>() {                    
                    @Override public void handle(ActionEvent t) {
                        Button btn =((Button)t.getSource());
                        System.out.println(btn.getText());
                        setApp(Formato.obtenEntero(btn.getUserData().toString()));
                        estableceDelivery();
                        getDialog().close();
                    }
                });
                gridButtons.add(bAplicaciones,0,i);
            }
            
            layoutAplicaciones.getChildren().addAll(labelTitulo, gridButtons, bCancelarAplicaciones);

            // A new stage is built on every call. getDialog and the button handlers always refer
            // to the most recent one.
            dialogAplicaciones = new Stage(StageStyle.TRANSPARENT);
            // The window is modal to the main window, and showAndWait blocks until an application
            // is chosen or the window is cancelled.
            dialogAplicaciones.initModality(Modality.WINDOW_MODAL);
            dialogAplicaciones.initOwner(root.getScene().getWindow());
            dialogAplicaciones.setScene(createScene(layoutAplicaciones));       
            getDialog().centerOnScreen();
            getDialog().showAndWait();
        } catch (Exception ex) {
            
        }
    }

    /**
     * Closes the applications window without changing the chosen application.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle(ActionEvent event) {
            getDialog().close();
        }
    };
}
