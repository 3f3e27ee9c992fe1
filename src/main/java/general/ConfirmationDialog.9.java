package general;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;
import pdv.TablaCheckIn;
import pdv.TablaDetallePedidosComedor;
import pdv.TablaPedidosComedor;
import pdv.TablaPedidosEnLinea;
import rmi.cajeroVirtual;

public class ConfirmationDialog {

    private final Stage dialog;
    private Label lMensajes;
    private final Parent ownerRoot;
    private cajeroVirtual oCajeroV = null;
    /**
     * Stays -1 unless set elsewhere, which never matches the colony branch in AGREGA_HANDLER.
     */
    private Integer tipop = new Integer(-1);
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    Vector vcListasTerminales;
    /**
     * Stays "no" until AGREGA_HANDLER handles an event that is not consumed.
     */
    public String buttonPressed = "no";
    private Hashtable oAnticipo = new Hashtable();
    private ObservableList<TablaPedidosEnLinea> olDatosPedidosEnLinea = null;
    private ObservableList<TablaPedidosEnLinea> olFiltroPedidosEnLinea = null;
    private ObservableList<TablaCheckIn> olDatosCheckIn = null;
    private ObservableList<TablaCheckIn> olFiltroCheckIn = null;
    // Lista pedidos en linea
    private Vector listaPedidosEnLinea = null;
    // Lista pedidos Check-In
    private Vector listaCheckIn = null;
    // Lista Pedidos Comedor 
    private ObservableList<TablaPedidosComedor> olDatosPedidosComedor = null;
    private Vector listaPedidosComedor = null;
    // Lista detalle pedidos comedor
    private ObservableList<TablaDetallePedidosComedor> olDatosDetallePedidosComedor = null;
    private Vector listaDetallePedidosComedor = null;

    //Agregar nueva colonia
    public TextField tfNuevoNombreSerivioDom;
    public TextField tfNuevoCostoServicioDom;
    /**
     * Stays 0 until a colony is added through AGREGA_HANDLER.
     */
    public int clavecolonia = 0;
    // Reporte de servicio a domicilio
    private ObservableList<TablaReporteDomicilio> olFiltroReporteDomicilio = null;
    private ObservableList<TablaReporteDomicilio> olReporteDomicilio = null;
    private Button actualizaReporteDomicilio = null;
    private Vector vListaNotaDomicilio = null;
    public ComboBox cbFiltroRepartidoresDomicilio;
    public Vector vNotasDomicilio = null;

    public Hashtable getoAnticipo() {
        return oAnticipo;
    }

    public void setoAnticipo(Hashtable oAnticipo) {
        this.oAnticipo = oAnticipo;
    }

    public class botonSucursal implements Runnable {

        private Button button;
        private cajeroVirtual oCajeroV;
        private String nombreSucursal;
        private ImageView imageView;
        private boolean conexion = false;
        private String _validaNombre = "";
        private String _validaColonia = "";

        public botonSucursal(String _nombreSucursal, cajeroVirtual _cajeroV, Button btn, String validaNombre, String colonia) {
            button = btn;
            oCajeroV = _cajeroV;
            nombreSucursal = _nombreSucursal;
            _validaNombre = validaNombre;
            _validaColonia = colonia;
            // Progress -1 makes an indeterminate spinner that shows until run() swaps in the
            // status image.
            ProgressIndicator progressIndicator = new ProgressIndicator();
            progressIndicator.setProgress(-1);
            progressIndicator.setScaleX(0.35);
            progressIndicator.setScaleY(0.35);
            button.setContentDisplay(ContentDisplay.LEFT);
            button.setGraphic(progressIndicator);

        }

        @Override
        public void run() {
            // HayConexion and obtieneSucursalesColonias are called from run(), before any UI
            // update.
            conexion = oCajeroV.HayConexion(nombreSucursal);
            // Own branch (name equals _validaNombre) ends up as enabled-fav or disabled-fav,
            // because the checks below always overwrite the star icon.
            String imagen = !conexion ? "cross.png" : nombreSucursal.equals(_validaNombre) ? "star_icon.png" : "tick.png";
            if (conexion && nombreSucursal.equals(_validaNombre)) {
                imagen = "enabled-fav.png";
            }
            else if (!conexion && nombreSucursal.equals(_validaNombre)) {
                imagen = "disabled-fav.png";
            }
            boolean sucursalEnabled = false;
            Hashtable sucursalesEnabled = oCajeroV.obtieneSucursalesColonias(_validaColonia);
            if (sucursalesEnabled.get(nombreSucursal) != null) {
                sucursalEnabled = true;
            }
            // A reachable branch that also serves the given colony gets enabled-available, while a
            // reachable branch that does not serve it keeps tick and an unreachable one keeps
            // cross.
            if (conexion && sucursalEnabled && !nombreSucursal.equals(_validaNombre)) {
                imagen = "enabled-available.png";
            }
            imageView = new ImageView(new Image(new File(
                    Formato.sysroot
                    + "/talvatec/include/imagenesComandera/" + imagen).toURI().toString()));
            // The image is chosen in run() but attached to the button only on the FX thread.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    button.setGraphic(imageView);
                    // Unreachable branches stay visible but cannot be pressed.
                    button.setDisable(!conexion);
                    button.layout();
                }
            });
        }

    }
    
    public Vector getListaPedidosEnLinea() {
        return listaPedidosEnLinea;
    }

    public void setListaPedidosEnLinea(Vector listaPedidosEnLinea) {
        this.listaPedidosEnLinea = listaPedidosEnLinea;
        int j = 0;
        olDatosPedidosEnLinea.clear();
        olFiltroPedidosEnLinea.clear();
        for (int i = 0; i < listaPedidosEnLinea.size(); i++) {
            Vector vectorTemporal = (Vector) listaPedidosEnLinea.get(i);
            // Column 1 is read before nulls are replaced, so it must not be null. Rows whose
            // column 1 is "DESOCUPADA" are left out of the table.
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    // Nulls are replaced with "" in the caller's own row vector, so the toString
                    // calls below cannot throw; each row needs at least 7 entries.
                    if (vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y, "");
                    }
                }
                olDatosPedidosEnLinea.add(new TablaPedidosEnLinea(
                        vectorTemporal.get(0).toString(),
                        vectorTemporal.get(1).toString(),
                        vectorTemporal.get(2).toString(),
                        vectorTemporal.get(3).toString(),
                        vectorTemporal.get(4).toString(),
                        vectorTemporal.get(5).toString(),
                        vectorTemporal.get(6).toString()
                ));
            }
        }
    }
    
    public Vector getListaCheckIn() {
        return listaCheckIn;
    }

    public void setListaCheckIn(Vector listaCheckIn) {
        this.listaCheckIn = listaCheckIn;
        olDatosCheckIn.clear();
        olFiltroCheckIn.clear();
        for (int i = 0; i < listaCheckIn.size(); i++) {
            Vector vectorTemporal = (Vector) listaCheckIn.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
                // Same null-to-"" replacement as for online orders, but check-in rows need at
                // least 8 entries.
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    if (vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y, "");
                    }
                }
                olDatosCheckIn.add(new TablaCheckIn(
                        vectorTemporal.get(0).toString(),
                        vectorTemporal.get(1).toString(),
                        vectorTemporal.get(2).toString(),
                        vectorTemporal.get(3).toString(),
                        vectorTemporal.get(4).toString(),
                        vectorTemporal.get(5).toString(),
                        vectorTemporal.get(6).toString(),
                        vectorTemporal.get(7).toString()
                ));
            }
        }        
    }
    
    public Vector getListaPedidosComedor() {
        return listaPedidosComedor;
    }

    public void setListaPedidosComedor(Vector listaPedidosComedor) {
        this.listaPedidosComedor = listaPedidosComedor;
        int j = 0;
        olDatosPedidosComedor.clear();
        olDatosPedidosComedor.clear();
        System.out.println(listaPedidosComedor);
        for (int i = 0; i < listaPedidosComedor.size(); i++) {
            Vector vectorTemporal = (Vector) listaPedidosComedor.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
                // Dining-room rows need at least 5 entries; nulls become "" in the caller's
                // vector.
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    if (vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y, "");
                    }
                }
                olDatosPedidosComedor.add(new TablaPedidosComedor(
                        vectorTemporal.get(0).toString(),
                        vectorTemporal.get(1).toString(),
                        vectorTemporal.get(2).toString(),
                        vectorTemporal.get(3).toString(), vectorTemporal.get(4).toString()
                ));

            }
        }
    }

    public Vector getListaDetallePedidosComedor() {
        return listaDetallePedidosComedor;
    }

    public void setListaDetallePedidosComedor(Vector listaDetallePedidosComedor) {
        this.listaDetallePedidosComedor = listaDetallePedidosComedor;
        int j = 0;
        olDatosDetallePedidosComedor.clear();
        olDatosDetallePedidosComedor.clear();
        System.out.println(listaDetallePedidosComedor);
        for (int i = 0; i < listaDetallePedidosComedor.size(); i++) {
            Vector vectorTemporal = (Vector) listaDetallePedidosComedor.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
                // Detail rows need at least 5 entries; nulls become "" in the caller's vector.
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    if (vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y, "");
                    }
                }
                olDatosDetallePedidosComedor.add(new TablaDetallePedidosComedor(
                        vectorTemporal.get(0).toString(),
                        vectorTemporal.get(1).toString(),
                        vectorTemporal.get(2).toString(),
                        vectorTemporal.get(3).toString(), vectorTemporal.get(4).toString()
                ));

            }
        }
    }
    public String getTerminalNombre() {
        Hashtable htTerminales = new Hashtable();
        // getTerminal() is used as an index into vcListasTerminales, so it must be within its
        // size.
        htTerminales = (Hashtable) vcListasTerminales.get(getTerminal());
        // Appending "" turns a missing "nombreterminal" into the text "null" instead of returning
        // null.
        return htTerminales.get("nombreterminal") + "";
    }
    
    private final EventHandler<ActionEvent> AGREGA_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                // These are set before any colony validation, so they stay set even when the
                // checks below reject the input.
                buttonPressed = "yes";
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            }
            // Only dialog type 42 runs the colony checks; every other type just confirms.
            if (tipop.compareTo(42) == 0) {
                // Spaces are removed and case is ignored, so "Sin Colonia" or "sin colonia" are
                // both rejected as "SINCOLONIA".
                if (!tfNuevoNombreSerivioDom.getText()
                        .toUpperCase()
                        .replace(" ", "").contains("SINCOLONIA")) {
                    if (Validacion.esColonia(tfNuevoNombreSerivioDom.getText())) {
                        if (!Formato.contieneColoniaSucursal(oCajeroV.catalogo.hColonias,
                                tfNuevoNombreSerivioDom.getText(), 0)) {
                            // If either setting check fails, the handler ends with no message and
                            // the dialog stays open.
                            if (oCajeroV.dameValor("VENTAS", "52") && oCajeroV.dameCadena("VENTAS", "32") != null) {
                                if (oCajeroV.catalogo.preciosProductos.containsKey(oCajeroV.dameCadena("VENTAS", "32"))) {
                                    if (Validacion.esDinero(tfNuevoCostoServicioDom.getText())) {
                                        oCajeroV.getPDV().pidePassword(null, 14, "&&Actualizar información de colonia");
                                        // A refused password leaves the dialog open with the
                                        // fields unchanged.
                                        if (!oCajeroV.getPDV().autoriza) {
                                            return;
                                        }
                                        // The value returned for the new colony is kept in
                                        // clavecolonia before the dialog closes.
                                        clavecolonia = oCajeroV.agregaColoniaServicioDom(Formato.formatoColoniaSucursal(tfNuevoNombreSerivioDom.getText()), Formato.obtenDouble(tfNuevoCostoServicioDom.getText()));
                                        getDialog().close();
                                    }
                                    else {
                                        mensajePersonalizado("El costo por servicio debe ser mayor o igual a cero");
                                    }
                                }
                            }
                        }
                        else {
                            mensajePersonalizado("Ya existe una colonia con ese nombre.");
                        }
                    }
                    else {
                        mensajePersonalizado("Nombre de colonia invalida");
                    }
                }
                else {
                    mensajePersonalizado("No se puede agregar una colonia con este nombre");
                }
            }
        }
    };
    
    private final EventHandler<ActionEvent> EVENTOACTUALIZA = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent actionEvent) {
            System.out.println("clic boton de actualización ");
            actualizaReporteDomicilio();
        }
    };
    
    private void actualizaReporteDomicilio() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // se deshabilita el boton para evitar duplicados
                if (actualizaReporteDomicilio.isDisable()) {
                    return;
                }
                actualizaReporteDomicilio.setDisable(true);
                // task para ejecutar paralelo un metodo largo asincrono
                Task task1 = new Task<Void>() {
                    @Override
                    public Void call() {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // presentar label
                                lMensajes.setText("Actualizando información por favor espere....");
                            }
                        });
                        try {
                            // The label is posted first and the thread sleeps a second before the
                            // refresh task starts.
                            Thread.sleep(1000);
                            // task para ejecutar paralelo un metodo largo asincrono
                            Task task2 = new Task<Void>() {
                                @Override
                                public Void call() {
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            // actualizar tabla con las notas a domicilio
                                            Vector vNotasDomicilio = oCajeroV.obtenerNotasDomicilio();
                                            // With no notes the table is left as it was and the
                                            // "Actualizando" text stays on the label; the button
                                            // is re-enabled either way.
                                            if (vNotasDomicilio.size() > 0) {
                                                // The result goes to the PDV's cdReporteDomicilio
                                                // instance, which may differ from this one.
                                                oCajeroV.getPDV().cdReporteDomicilio.setNotasDomicilio(vNotasDomicilio);
                                                lMensajes.setText("");
                                            }
                                            actualizaReporteDomicilio.setDisable(false);
                                        }
                                    });
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException iex) {
                                        iex.printStackTrace();
                                    }
                                    return null;
                                }
                            };
                            new Thread(task2).start();
                        } catch (InterruptedException iex) {
                            iex.printStackTrace();
                        }
                        return null;
                    }
                };
                new Thread(task1).start();
            }
        });
    }
    
    private void mensajePersonalizado(String mensaje) {
        // The message dialog is built on this dialog's window and uses the same cajero and PDV.
        ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog.getScene().getWindow(),
                mensaje,
                1,
                oCajeroV,
                oCajeroV.getPDV());
        cdmensaje.setSide(Side.BOTTOM);
        cdmensaje.setOwnerEffect(createGreyOutEffect());
        cdmensaje.showAndWait();
    }
    
    /**
     * Synchronized so two callers cannot interleave their clears and refills of the lists.
     */
    public synchronized void setNotasDomicilio(Vector vNotasDomicilio) {
        vListaNotaDomicilio = vNotasDomicilio;
        olReporteDomicilio.clear();
        olFiltroReporteDomicilio.clear();
        ObservableList<String> repatidoresFiltro = FXCollections.observableArrayList();
        // TODAS = Para que inicie las en selecionadas todos los filtros
        repatidoresFiltro.add("TODAS");
        for (int i = 0; i < vListaNotaDomicilio.size(); i++) {
            Hashtable hInformacionNotas = (Hashtable) vNotasDomicilio.get(i);
            // Every key read here must hold a non-null value, or toString throws.
            olReporteDomicilio.add(new TablaReporteDomicilio(
                    hInformacionNotas.get("estado").toString(), hInformacionNotas.get("nombresucursal").toString(),
                    hInformacionNotas.get("clavenota").toString(), hInformacionNotas.get("fechacuenta").toString(),
                    hInformacionNotas.get("fechacierre").toString(), hInformacionNotas.get("nombrecliente").toString(),
                    hInformacionNotas.get("direccioncliente").toString() + " COL. " + Formato.obtenerColoniaCliente(hInformacionNotas.get("coloniacliente").toString()),
                    hInformacionNotas.get("telefono").toString(), hInformacionNotas.get("telefonomovil").toString(),
                    hInformacionNotas.get("fechaasignarepartidor").toString(), hInformacionNotas.get("fechaentregadomicilio").toString(),
                    hInformacionNotas.get("nombrerepartidor").toString(), hInformacionNotas.get("actualizacion").toString(),
                    hInformacionNotas.get("clavesucursalclavenota").toString())
            );
            // Each delivery person appears once in the filter, in the order first met.
            if (!repatidoresFiltro.contains(hInformacionNotas.get("nombrerepartidor").toString())) {
                repatidoresFiltro.add(hInformacionNotas.get("nombrerepartidor").toString());
            }
        }
        // repatirdores distintos en el filtro
        cbFiltroRepartidoresDomicilio.setItems(repatidoresFiltro);
        // se mostrar por default el TODAS
        cbFiltroRepartidoresDomicilio.getSelectionModel().selectFirst();
    }
}
