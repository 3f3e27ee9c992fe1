/*
 * Shows a modal window that lists employee coupons taken from a nested table keyed by coupon code,
 * lets the cashier pick one, and passes the chosen code on to
 * uiComanderaSeleccionCupon.SeleccionaCupon. muestraInterfazConsulta is the public entry point and
 * hands everything to creaDialogoEmpleado. That method builds the table, its columns, the buttons
 * and their listeners, loads the rows and opens the stage. All widgets live in static fields so
 * the anonymous handlers can reach them, and each call replaces them. "Aplicar Cupón" is enabled
 * only while the selected row's puedeAplicarCupon flag is true, and that row's observaciones text
 * appears in the red label.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Callback;

import mx.talvatec.utils.DialogUtils;

import pdv.PDV;

import rmi.cajeroVirtual;

public class uiComanderaSeleccionEmpleado {
    /**
     * Static so the anonymous handlers created in creaDialogoEmpleado can reach them; every call
     * to creaDialogoEmpleado overwrites every one of these fields.
     */
    private static Stage dialog;
    private static HBox hbox;
    private static Pane layout;
    private static TableView<ModeloTablaCuponesEmpleado> tvEmpleados = null;
    private static ObservableList<ModeloTablaCuponesEmpleado> olDatosEmpleado = null;
    private static TableColumn nombreCol, importeCol, tipoCol, vencimientoCol, sucursalCol;
    private static Label lMensajes;
    private static Button btnCerrar, btnRecibir;

    /**
     * dataCupones maps each coupon code to a record, and that record's keys empleado, importe,
     * mensajeerror, tipo, vencimiento, sucursal and puedeaplicarcupon become one table row; the
     * other arguments are carried through to the next coupon dialog.
     */
    public static void muestraInterfazConsulta(Hashtable<String, Hashtable<String, Object>> dataCupones, final String accion, final Window owner, final PDV pdvOrigen, final cajeroVirtual oCajero, Hashtable nota) {
        creaDialogoEmpleado(dataCupones, accion, owner, pdvOrigen, oCajero, nota);
    }

    private static void creaDialogoEmpleado(Hashtable<String, Hashtable<String, Object>> dataCupones, final String accion, final Window owner, final PDV pdvOrigen, final cajeroVirtual oCajero, final Hashtable nota) {
        layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();

        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();

        tvEmpleados = new TableView<>();
        // The list starts with one all-blank row, but it is cleared before the real rows are
        // loaded, so that row never reaches the shown window.
        olDatosEmpleado = FXCollections.observableArrayList(new ModeloTablaCuponesEmpleado("", "", "", "", "", "", "", false));
        // The stylesheet is resolved relative to the PDV object's class; if it is absent,
        // getResource returns null and toExternalForm throws, so the dialog is never built.
        tvEmpleados.getStylesheets().add(pdvOrigen.getClass().getResource("slidereffProd.css").toExternalForm());
        tvEmpleados.setEditable(false);

        nombreCol = new TableColumn("Empleado");
        nombreCol.setMinWidth(200);
        // PropertyValueFactory finds the getter by reflection, so "NombreEmpleado" reads
        // getNombreEmpleado; because the model has no matching ...Property methods, each cell gets
        // a read-only value and the name must match the getter suffix exactly.
        nombreCol.setCellValueFactory(new PropertyValueFactory<SimpleStringProperty, String>("NombreEmpleado"));
        nombreCol.setStyle("-fx-text-alignment:center;");

        tipoCol = new TableColumn("Tipo Cupón");
        tipoCol.setMinWidth(80);
        tipoCol.setCellValueFactory(new PropertyValueFactory<SimpleStringProperty, String>("TipoCupon"));
        tipoCol.setStyle("-fx-text-alignment:center;");

        sucursalCol = new TableColumn("Sucursal");
        sucursalCol.setMinWidth(100);
        sucursalCol.setCellValueFactory(new PropertyValueFactory<SimpleStringProperty, String>("Sucursal"));
        sucursalCol.setStyle("-fx-text-alignment:center;");

        vencimientoCol = new TableColumn("Vence");
        vencimientoCol.setMinWidth(100);
        vencimientoCol.setCellValueFactory(new PropertyValueFactory<SimpleStringProperty, String>("Vencimiento"));
        vencimientoCol.setStyle("-fx-text-alignment:center;");

        importeCol = new TableColumn("Importe a Aplicar");
        importeCol.setMinWidth(100);
        importeCol.setCellValueFactory(new PropertyValueFactory<SimpleStringProperty, String>("Importe"));
        importeCol.setStyle("-fx-text-alignment:left;");

        tvEmpleados.setItems(olDatosEmpleado);
        tvEmpleados.getColumns().addAll(nombreCol, tipoCol, sucursalCol, vencimientoCol, importeCol);

        // Width is fixed at 650 while height may range from 310 to 400.
        tvEmpleados.setMaxSize(650, 400);
        tvEmpleados.setMinSize(650, 310);

        HBox HBoxBotones = new HBox();
        // As the default button, Cancel fires on Enter, so pressing Enter closes without applying
        // a coupon.
        btnCerrar = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Cancelar").defaultButton(true).build();
        btnRecibir = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Aplicar Cupón").build();

        btnCerrar.setDisable(false);
        // Stays disabled until the selection listener sees a row whose puedeAplicarCupon is true.
        btnRecibir.setDisable(true);

        btnCerrar.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                dialog.close();
            }
        });

        // With no row selected this does nothing; otherwise it closes this dialog first and then
        // opens the next one with the row's coupon code, which is the dataCupones key for that
        // row.
        btnRecibir.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                //Se recupera la selección
                if (tvEmpleados.getSelectionModel().getSelectedItem() != null) {
                    ModeloTablaCuponesEmpleado item = (ModeloTablaCuponesEmpleado) tvEmpleados.getSelectionModel().getSelectedItem();
                    dialog.close();
                    uiComanderaSeleccionCupon.SeleccionaCupon(accion, owner, pdvOrigen, oCajero, nota, item.getCodigoCupon());
                }
            }
        });

        // The listener first disables the button and blanks the label, so a cleared selection (t1
        // null) leaves both reset. For example, selecting a row flagged true enables the button;
        // moving to a row flagged false disables it again and shows that row's observation.
        tvEmpleados.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener<ModeloTablaCuponesEmpleado>() {
                    public void changed(ObservableValue<? extends ModeloTablaCuponesEmpleado> observableValue, ModeloTablaCuponesEmpleado modeloTablaCuponesEmpleado, ModeloTablaCuponesEmpleado t1) {
                        btnRecibir.setDisable(true);
                        mensajeError("");
                        if (t1 != null)
                            mensajeError(t1.getObservaciones());
                        if (t1 != null && t1.getPuedeAplicarCupon()) {
                            btnRecibir.setDisable(false);
                        }
                    }
                }
        );

        olDatosEmpleado.clear();
        // Hashtable enumerates keys in neither insertion nor sorted order, so the row order can
        // differ from the order in which the caller filled dataCupones.
        Enumeration<String> claves = dataCupones.keys();
        while (claves.hasMoreElements()) {
            String claveCupon = (String) claves.nextElement();
            Hashtable record = dataCupones.get(claveCupon);
            // String concatenation turns a missing key into the text "null" in that cell, while
            // puedeaplicarcupon must hold a Boolean or the cast throws.
            olDatosEmpleado.add((new ModeloTablaCuponesEmpleado(
                    claveCupon,
                    "" + record.get("empleado"),
                    "" + record.get("importe"),
                    "" + record.get("mensajeerror"),
                    "" + record.get("tipo"),
                    "" + record.get("vencimiento"),
                    "" + record.get("sucursal"),
                    (Boolean) record.get("puedeaplicarcupon"))));
        }

        hbox.getChildren().addAll(btnCerrar, btnRecibir);
        layout.getChildren().addAll(tvEmpleados, lMensajes, hbox);

        // TRANSPARENT gives the window no native decorations, and WINDOW_MODAL blocks input only
        // to the owner window; show returns at once, so the caller continues while the dialog
        // stays open.
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.setTitle("Seleccione el cupón de un empleado");
        dialog.initOwner(owner);
        dialog.setScene(DialogUtils.createScene(layout));
        dialog.centerOnScreen();
        dialog.show();
    }

    /**
     * Writes to the label created by the most recent creaDialogoEmpleado call, since lMensajes is
     * static.
     */
    private static void mensajeError(String mensaje) {
        lMensajes.setText(mensaje);
    }

    /**
     * Row model for the table: each value is held in a JavaFX property, and the getters are what
     * the column factories read. codigoCupon, Observaciones and puedeAplicarCupon are not shown as
     * columns; the button and selection handlers use them.
     */
    public static class ModeloTablaCuponesEmpleado {
        private SimpleStringProperty codigoCupon;
        private SimpleStringProperty NombreEmpleado;
        private SimpleStringProperty Importe;
        private SimpleStringProperty Observaciones;
        private SimpleStringProperty TipoCupon;
        private SimpleStringProperty Vencimiento;
        private SimpleStringProperty Sucursal;
        private SimpleBooleanProperty puedeAplicarCupon;

        public ModeloTablaCuponesEmpleado(String codigoCupon, String NombreEmpleado, String Importe, String Observaciones, String TipoCupon, String Vencimiento, String Sucursal, Boolean puedeAplicarCupon) {
            this.codigoCupon = new SimpleStringProperty(codigoCupon);
            this.NombreEmpleado = new SimpleStringProperty(NombreEmpleado);
            this.Importe = new SimpleStringProperty(Importe);
            this.Observaciones = new SimpleStringProperty(Observaciones);
            this.TipoCupon = new SimpleStringProperty(TipoCupon);
            this.Vencimiento = new SimpleStringProperty(Vencimiento);
            this.Sucursal = new SimpleStringProperty(Sucursal);
            // SimpleBooleanProperty takes a primitive boolean, so a null flag unboxes and throws
            // NullPointerException here.
            this.puedeAplicarCupon = new SimpleBooleanProperty(puedeAplicarCupon);
        }

        public String getNombreEmpleado() {
            return NombreEmpleado.get();
        }

        public void setNombreEmpleado(String nombreEmpleado) {
            NombreEmpleado.set(nombreEmpleado);
        }

        public String getCodigoCupon() {
            return codigoCupon.get();
        }

        public void setCodigoCupon(String codigoCupon) {
            this.codigoCupon.set(codigoCupon);
        }

        public String getImporte() {
            return Importe.get();
        }

        public void setImporte(String importe) {
            this.Importe.set(importe);
        }

        public String getObservaciones() {
            return Observaciones.get();
        }

        public void setObservaciones(String observaciones) {
            this.Observaciones.set(observaciones);
        }

        public String getTipoCupon() {
            return TipoCupon.get();
        }

        public void setTipoCupon(String tipoCupon) {
            this.TipoCupon.set(tipoCupon);
        }

        public String getVencimiento() {
            return Vencimiento.get();
        }

        public void setVencimiento(String vencimiento) {
            this.Vencimiento.set(vencimiento);
        }

        public String getSucursal() {
            return Sucursal.get();
        }

        public void setSucursal(String sucursal) {
            this.Sucursal.set(sucursal);
        }

        public Boolean getPuedeAplicarCupon() {
            return puedeAplicarCupon.get();
        }

        public void setPuedeAplicarCupon(Boolean puedeAplicarCupon) {
            this.puedeAplicarCupon.set(puedeAplicarCupon);
        }
    }
}
