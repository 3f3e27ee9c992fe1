/*
 * Shows a modal, transparent JavaFX dialog that settles the cajeroVirtual's current nota with a
 * non-cash method: cheque or transfer, anticipo, vale, loyalty points or customer credit. The
 * field interfaz picks which form inicilizaCampos builds into a fresh layout. Choosing a method
 * sets interfaz and puts a new Scene on the same Stage, while the constructor stays blocked in
 * showAndWait. Aceptar sets flagOtrasFormasdePagoComandera to 1 and calls the Guarda method for
 * the active form, which validates the fields, saves through the cajeroVirtual and closes the
 * dialog. Platform notas skip the forms and go straight to PDV payment calls.
 */
package general;

import jaldaRix.Roles;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxBuilder;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.formaDePagoExtendida;

import pdv.PDV;

import rmi.cajeroVirtual;

public class OtrasFormasdePagoComandera {

    public static final int ANTICIPO_SIN_AGREGAR = 0;
    public static final int ANTICIPO_POR_AGREGAR = 1;
    public static final int ANTICIPO_AGREGADO = 2;
    /**
     * CargaAnticipo compares the anticipo's "estado" with literals of these same values: -1
     * (reported as cancelled) and 16 (reported as having no saldo left) both reject the anticipo.
     */
    public static final int ANTICIPO_ESTADO_CANCELADO = -1;
    public static final int ANTICIPO_ESTADO_ACTIVO = 1;
    public static final int ANTICIPO_ESTADO_CONSUMIDO = 16;
    /**
     * Likewise a "tipoexpiracion" of 1 only adds an informational notice about the reservation
     * date, while 2 rejects the anticipo and issues an UPDATE setting its ESTADO to -1.
     */
    public static final int ANTICIPO_RESERVACION_EXPIRADO = 1;
    public static final int ANTICIPO_VENCIMIENTO_EXPIRADO = 2;
    /**
     * Session object behind every read and write here: the nota hashtable, catalogs, searches and
     * all Guarda calls go through it. The constructor reads nota.get("numero") at once, so it must
     * already hold a nota.
     */
    private cajeroVirtual oCajeroV = null;
    /**
     * Supplies the payment-method checks (verificaMetodoPago), the platform payment entry points
     * and the current password for role checks. In CargaAnticipo it also supplies the window that
     * owns error notices.
     */
    private PDV pdv_2 = null;
    private final ResourceBundle resources;
    /**
     * Primary screen visual size, read in the constructor and read again each time the
     * new-customer handler runs.
     */
    Double height = 0.0;
    Double width = 0.0;
    /**
     * One Stage serves every form. Switching forms replaces its Scene instead of opening a new
     * window, so the showAndWait started at creation keeps waiting across switches until some path
     * calls close().
     */
    private final Stage dialog;
    /**
     * Root of the owner's Scene, captured once. The cancel and reset paths clear its effect when
     * an owner effect has been set, so the owner window must already have a Scene when the
     * constructor runs.
     */
    private final Parent ownerRoot;
    /**
     * Only its nullness is consulted here: creaventanaOtrasFormasdePagoComandera sets it to the
     * grey-out effect, after which every cancel or reset path clears ownerRoot's effect.
     */
    private final ObjectProperty ownerEffectProperty = (ObjectProperty) new SimpleObjectProperty();
    /**
     * DRAG_CHANGE_LISTENER turns changes into makeDraggable or makeUndraggable. It starts false,
     * so the set(true) during window creation is a real change and attaches the drag handlers.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    /**
     * Changes reach SIDE_CHANGE_LISTENER, which places the dialog against that side of the owner,
     * at once if it is showing or on the next show.
     */
    private final ObjectProperty<Side> sideProperty = (ObjectProperty) new SimpleObjectProperty();
    /**
     * Every exit path in this class writes false here; callers read it through confirmedProperty()
     * or isConfirmed().
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = (ObjectProperty) new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = (ObjectProperty) new SimpleObjectProperty();
    private Button noButton;
    private Button fomrasDePago;
    private Button limpiarButton;
    private Button aceptarButton;
    private Button btnDateChooser;
    private Button bBuscarCliente;
    private Button bAgregarCliente;
    HBox hbox;
    /**
     * Root VBox of the current form. inicilizaCampos replaces it with a new instance on every
     * call, which is why each form switch must also build a new Scene around it.
     */
    private Pane layout;
    private Integer tipop = new Integer(-1);
    /**
     * Offset from the pointer to the dialog's top-left corner, recorded on press and added back on
     * each drag.
     */
    private final Delta dragDelta = new Delta();
    Hashtable htCambiosCuentaSepararNueva;
    Hashtable htBanco;
    Hashtable h;
    Hashtable htAnticipos;
    GridPane gridButtons;
    /**
     * Result for the caller after the dialog closes: Aceptar sets it to 1, and cancelling,
     * resetting or a failed cheque, anticipo or vale save sets it back to 0.
     */
    public int flagOtrasFormasdePagoComandera;
    /**
     * Form selector read by inicilizaCampos and by the Aceptar and Buscar handlers: 1 lists the
     * payment methods, 2 is cheque/transfer, 3 anticipo, 4 vale, 5 loyalty intentions and 6
     * customer credit.
     */
    public int interfaz;
    /**
     * Parsed from nota "numero" in the constructor and used to fetch the loyalty payment
     * intentions for form 5.
     */
    public int notaNumero;
    public Label labelTitulo;
    public Label lbFolio;
    public Label lbBanco;
    public Label lbNombreCliente;
    public Label lbMonto;
    public Label lbPropina;
    public Label lbFecha;
    public Label lbObservaciones;
    public Label lMensajes;
    public Label lbFolioAnticipo;
    public Label lbSaldoAnticipo;
    public Label lbSucursalAnticipo;
    public Label lbNombreClienteAnticipo;
    public Label lbMontoAnticipo;
    public Label lbFechaAnticipo;
    public Label lbObservacionesAnticipo;
    public Label lbMontoORFI;
    public Label lbSaldoORFI;
    public Label lbObservacionesORFI;
    public Label lbFolioCliente;
    public Label lbNombreClienteCredito;
    public Label lbCreditoDisponible;
    public Label lbMontoDeNota;
    public TextField tfFolio;
    public TextField tfNombreCliente;
    public TextField tfMonto;
    public TextField tfPropina;
    public TextField tfFecha;
    public TextField tfFolioAnticipo;
    public TextField tfMontoAnticipo;
    public TextField tfSaldoAnticipo;
    public TextField tfFechaAnticipo;
    public TextField tfNombreClienteAnticipo;
    public TextField tfMontoORFI;
    public TextField tfPropinaORFI;
    public TextField tfFolioCliente;
    public TextField tfMontoDeNota;
    public TextField tfNombreClienteCredito;
    public TextField tfCreditoDisponible;
    public ImageView ivTeclado;
    public TextArea taObservaciones;
    public TextArea taObservacionesAnticipo;
    public TextArea taObservacionesORFI;
    public final Window owner;
    public String claveBancoSeleccionado;
    public String nombreBancoSeleccionado;
    public GridBanco gridBanco;
    public GridAnticipos gridAnti;
    public ComboBox cbSucursales;
    public ComboBox cbBanco;
    public ObservableList<String> observableListSucursales;
    public ObservableList<String> observableListBancos;
    /**
     * Maps each bank's display name to its clavebanco; GuardaPagoCheque turns the combo's selected
     * name back into the key through it. It is rebuilt empty on each inicilizaCampos.
     */
    public Hashtable htBancos;
    /**
     * Branch key obtained from the branch combo when an anticipo folio is entered, later passed to
     * CargaAnticipo and GuardaPagoAnticipo.
     */
    String claveSucursal;
    String cadenaBusqueda;
    /**
     * Control key of the last anticipo read by CargaAnticipo, forwarded unchanged to
     * GuardaPagoAnticipoComandera.
     */
    public String tempClaveControl;
    /**
     * These fields are filled only when a dot search returns exactly one anticipo. Of them, only
     * the folio is read again, to fill the folio field and load the anticipo.
     */
    public String folioAnticiposSeleccionado;
    public String nombreClienteAnticiposSeleccionado;
    public String saldoAnticiposSeleccionado;
    public String fecharegistroAnticiposSeleccionado;
    public String observacionesAnticiposSeleccionado;
    public String estadoAnticiposSeleccionado;
    public String fechareservacionAnticiposSeleccionado;
    /**
     * Table of loyalty payment intentions for form 5; GuardaPagoPuntosLealtad reads its selected
     * row.
     */
    private TableView<TablaIntencionesPagoLealtad> Operacion;
    private ObservableList<TablaIntencionesPagoLealtad> datos;
    TableColumn fechaCol;
    TableColumn correoCol;
    TableColumn notaCol;
    TableColumn importeCol;
    TableColumn puntosCol;
    public CheckBox chkVentaEspecial;
    /**
     * Available credit of the last loaded customer, or 0.0 after a failed lookup.
     */
    Double saldoDisponible;
    /**
     * Key returned by the last successful CargaClienteCredito. While it is 0, GuardaPagoCredito
     * falls back to the integer typed in the folio field.
     */
    private int claveClienteCredito;
    /**
     * Built once in the constructor and reused across rebuilds. Its state is passed as
     * porClaveUsuario, which chooses how CargaClienteCredito interprets the typed number.
     */
    private final CheckBox check1;
    /**
     * Form that Limpiar and LimpiarAnticipo restore. Every form branch of inicilizaCampos copies
     * interfaz into it, so it always equals the last form built, and a reset rebuilds the current
     * form rather than returning to the method list.
     */
    int interfazPrevia;
    /**
     * Branch key stored on the loaded anticipo record ("clavesucursal"). It is sent with the
     * anticipo payment alongside the search branch claveSucursal.
     */
    private Double ClaveSucursalAnticipo;
    private Usuario usuario;
    private Button bAplicaciones;
    private Button bCancelarAplicaciones;
    private Pane layoutAplicaciones;
    /**
     * Second Stage built by deliveryPagoDoble for platform notas whose payment type is neither
     * EFECTIVO nor TARJETA.
     */
    private Stage dialogAplicaciones;

    /**
     * The field initializers of AGREGAR_HANDLER and NO_HANDLER_DOBLE_PAGO run before this body.
     * The other handler fields are assigned next, before inicilizaCampos, because the button
     * builders copy each handler's current value when the buttons are made. The call does not
     * return until the dialog closes, since it ends in showAndWait; the outcome is then read from
     * flagOtrasFormasdePagoComandera.
     */
    public OtrasFormasdePagoComandera(Window owner, cajeroVirtual cajero, final int interfaz, PDV pdvOrigen) {
        this.flagOtrasFormasdePagoComandera = 0;
        this.notaNumero = 0;
        this.tempClaveControl = "";
        this.claveClienteCredito = 0;
        this.check1 = ((CheckBoxBuilder) (Object) ((CheckBoxBuilder) (Object) CheckBoxBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Clave cliente")).build();
        this.interfazPrevia = 0;
        this.ClaveSucursalAnticipo = 0.0;
        // A null new value counts as false, so clearing the property detaches the drag handlers.
        this.DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
                if (newValue != null && newValue) {
                    OtrasFormasdePagoComandera.this.makeDraggable();
                } else {
                    OtrasFormasdePagoComandera.this.makeUndraggable();
                }
            }
        };
        // New position = pointer + stored offset. For example, a dialog at x 300 pressed at x 350
        // gives an offset of -50, and dragging the pointer to x 420 moves the dialog to 370.
        this.ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                OtrasFormasdePagoComandera.this.getDialog().setX(mouseEvent.getScreenX() + OtrasFormasdePagoComandera.this.dragDelta.x);
                OtrasFormasdePagoComandera.this.getDialog().setY(mouseEvent.getScreenY() + OtrasFormasdePagoComandera.this.dragDelta.y);
            }
        };
        this.ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                OtrasFormasdePagoComandera.this.dragDelta.x = OtrasFormasdePagoComandera.this.getDialog().getX() - mouseEvent.getScreenX();
                OtrasFormasdePagoComandera.this.dragDelta.y = OtrasFormasdePagoComandera.this.getDialog().getY() - mouseEvent.getScreenY();
            }
        };
        // newValue is captured by the onShown handler, so a side set before showing is applied
        // once the window appears. That handler replaces any onShown handler already on the Stage.
        this.SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
            @Override
            public void changed(final ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
                if (OtrasFormasdePagoComandera.this.getDialog().isShowing()) {
                    OtrasFormasdePagoComandera.this.relocateDialog(newValue);
                } else {
                    OtrasFormasdePagoComandera.this.getDialog().setOnShown(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(final WindowEvent event) {
                            OtrasFormasdePagoComandera.this.relocateDialog(newValue);
                        }
                    });
                }
            }
        };
        // Cancel path. Unless another handler consumed the event, it clears the confirmation and
        // any owner effect, reports 0 and closes, which lets the constructor's showAndWait return.
        this.NO_HANDLER = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                if (OtrasFormasdePagoComandera.this.onNoProperty.get() != null) {
                }
                if (!event.isConsumed()) {
                    OtrasFormasdePagoComandera.this.confirmedProperty.setValue(false);
                    if (OtrasFormasdePagoComandera.this.ownerEffectProperty.get() != null) {
                        OtrasFormasdePagoComandera.this.ownerRoot.setEffect(null);
                    }
                    OtrasFormasdePagoComandera.this.flagOtrasFormasdePagoComandera = 0;
                    OtrasFormasdePagoComandera.this.getDialog().close();
                }
            }
        };
        // Keeps the dialog open, restores the form recorded in interfazPrevia, and rebuilds it from
        // scratch, which discards every value typed so far. The caller stays blocked until the
        // dialog is left.
        this.LIMPIAR_HANDLER = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                if (OtrasFormasdePagoComandera.this.onNoProperty.get() != null) {
                }
                if (!event.isConsumed()) {
                    OtrasFormasdePagoComandera.this.confirmedProperty.setValue(false);
                    if (OtrasFormasdePagoComandera.this.ownerEffectProperty.get() != null) {
                        OtrasFormasdePagoComandera.this.ownerRoot.setEffect(null);
                    }
                    OtrasFormasdePagoComandera.this.flagOtrasFormasdePagoComandera = 0;
                    OtrasFormasdePagoComandera.this.interfaz = OtrasFormasdePagoComandera.this.interfazPrevia;
                    OtrasFormasdePagoComandera.this.inicilizaCampos();
                    // The new Scene is required because inicilizaCampos swapped layout for a new
                    // VBox, and the Stage's current Scene still holds the previous one.
                    OtrasFormasdePagoComandera.this.dialog.setScene(OtrasFormasdePagoComandera.this.createScene(OtrasFormasdePagoComandera.this.layout));
                    OtrasFormasdePagoComandera.this.getDialog().centerOnScreen();
                }
            }
        };
        this.ACEPTAR_HANDLER = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                if (OtrasFormasdePagoComandera.this.onNoProperty.get() != null) {
                }
                if (!event.isConsumed()) {
                    OtrasFormasdePagoComandera.this.confirmedProperty.setValue(false);
                    if (OtrasFormasdePagoComandera.this.ownerEffectProperty.get() != null) {
                        OtrasFormasdePagoComandera.this.ownerRoot.setEffect(null);
                    }
                    // The flag is raised before the active form's save runs. A save that stops on
                    // a validation message leaves it at 1 with the dialog open; only the cheque,
                    // anticipo and vale saves drop it to 0 after a rejected save. Form 1 never
                    // shows Aceptar, so nothing is dispatched there.
                    OtrasFormasdePagoComandera.this.flagOtrasFormasdePagoComandera = 1;
                    // Guarda el pago segun la interfaz activa
                    if (OtrasFormasdePagoComandera.this.interfaz == 2) {
                        OtrasFormasdePagoComandera.this.GuardaPagoCheque();
                    }
                    if (OtrasFormasdePagoComandera.this.interfaz == 3) {
                        OtrasFormasdePagoComandera.this.GuardaPagoAnticipo();
                    }
                    if (OtrasFormasdePagoComandera.this.interfaz == 4) {
                        OtrasFormasdePagoComandera.this.GuardaPagoOrfi();
                    }
                    if (OtrasFormasdePagoComandera.this.interfaz == 5) {
                        OtrasFormasdePagoComandera.this.GuardaPagoPuntosLealtad();
                    }
                    if (OtrasFormasdePagoComandera.this.interfaz == 6) {
                        OtrasFormasdePagoComandera.this.GuardaPagoCredito();
                    }
                }
            }
        };
        this.BUSCAR_HANDLER = new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                // Same lookup as pressing Enter in the credit folio field, used only by form 6.
                // "1234" loads that customer, while "" or "12a" shows the folio message and loads
                // nothing.
                if (OtrasFormasdePagoComandera.this.interfaz == 6) {
                    if (!OtrasFormasdePagoComandera.this.tfFolioCliente.getText().equals("") && Validacion.esNumeroEntero(OtrasFormasdePagoComandera.this.tfFolioCliente.getText())) {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("");
                        final int folioCliente = Formato.obtenEntero(OtrasFormasdePagoComandera.this.tfFolioCliente.getText());
                        final boolean porClaveUsuario = OtrasFormasdePagoComandera.this.check1.isSelected();
                        OtrasFormasdePagoComandera.this.CargaClienteCredito(folioCliente, porClaveUsuario);
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca un Folio valido");
                    }
                }
            }
        };
        this.oCajeroV = cajero;
        System.out.println("---     oCajeroV.nota" + this.oCajeroV.nota);
        this.interfaz = interfaz;
        this.owner = owner;
        this.pdv_2 = pdvOrigen;
        // The value is turned into text before parsing, so a nota without "numero" fails here with
        // a NumberFormatException and the dialog is never built.
        this.notaNumero = Integer.parseInt("" + this.oCajeroV.nota.get("numero"));
        System.out.println("---     notaNumero:" + this.notaNumero);
        // The first form is built before the Stage exists and is attached to it by
        // creaventanaOtrasFormasdePagoComandera.
        this.inicilizaCampos();
        this.height = Screen.getPrimary().getVisualBounds().getHeight();
        this.width = Screen.getPrimary().getVisualBounds().getWidth();
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        (this.dialog = new Stage(StageStyle.TRANSPARENT)).initModality(Modality.WINDOW_MODAL);
        this.dialog.initOwner(owner);
        // Starting position just below the owner; creaventanaOtrasFormasdePagoComandera re-centres
        // the dialog before showing it.
        this.dialog.setY(owner.getHeight() + owner.getY());
        this.ownerRoot = owner.getScene().getRoot();
        // Builds the scene, enables dragging and blocks in showAndWait until the dialog closes.
        this.creaventanaOtrasFormasdePagoComandera();
    }

    /**
     * Rebuilds the whole dialog content from nothing. Shared controls come first: Cancelar,
     * Limpiar, Aceptar, Buscar, the keyboard icon, the button bar, the grid and the message label.
     * The branch for the current interfaz then adds its own fields, listeners and title. Controls
     * built earlier are dropped, so typed values do not survive a call, and an interfaz outside 1
     * to 6 leaves the VBox empty. Callers must then wrap layout in a new Scene.
     */
    public void inicilizaCampos() {
        this.usuario = this.oCajeroV.usuario;
        String passw = "";
        final int tipoVenta = Integer.parseInt("" + this.oCajeroV.nota.get("tipoVenta"));
        // Visible only when the nota has pagoConLealtad above 0 and tipoPago "7". Forms 2, 3 and 4
        // add it to their layout; the other forms leave it out.
        final Label lAbonadoLealtad = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Nota abonada con lealtad")).build();
        if (Formato.obtenDouble(this.oCajeroV.nota.get("pagoConLealtad").toString()) > 0.0 && this.oCajeroV.nota.get("tipoPago").toString().equals("7")) {
            lAbonadoLealtad.setVisible(true);
        } else {
            lAbonadoLealtad.setVisible(false);
        }
        System.out.println("--- oCajeroV.nota" + this.oCajeroV.nota);
        // Reset on every call, so a form switch never keeps banks from a previous build.
        this.htBancos = new Hashtable();
        this.observableListBancos = FXCollections.observableArrayList();
        this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Otras Formas de Pago")).build();
        this.layout = ((VBoxBuilder) (Object) VBoxBuilder.create().styleClass("modal-dialog")).build();
        // Resolved relative to this class's package; the Scene adds modal-dialog.css separately in
        // createScene.
        this.layout.getStylesheets().add(this.getClass().getResource("slidereffProd.css").toExternalForm());
        // cancelButton(true) makes the Escape key fire this button as well.
        this.noButton = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Cancelar")).onAction(this.NO_HANDLER)).cancelButton(true).build();
        this.limpiarButton = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Limpiar")).onAction(this.LIMPIAR_HANDLER)).build();
        this.limpiarButton.setVisible(false);
        (this.bBuscarCliente = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Buscar")).onAction(this.BUSCAR_HANDLER)).build()).setVisible(true);
        // bAgregarCliente is built only for tipoVenta 3. Form 6 adds it to the grid under a
        // condition that also requires tipoVenta 3, so it is never added while null.
        if (tipoVenta == 3) {
            (this.bAgregarCliente = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Nuevo")).onAction(this.AGREGAR_HANDLER)).build()).setVisible(true);
        }
        this.aceptarButton = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Aceptar")).onAction(this.ACEPTAR_HANDLER)).build();
        // Hidden here. Forms 2 to 6 make it visible, and forms 3, 4 and 6 also keep it disabled
        // until a lookup or an amount has been confirmed.
        this.aceptarButton.setVisible(false);
        this.hbox = ((HBoxBuilder) (Object) HBoxBuilder.create().styleClass("modal-dialog")).build();
        this.lMensajes = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;")).text("")).build();
        this.ivTeclado = new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
        this.ivTeclado.setScaleX(1.0);
        this.ivTeclado.setScaleY(1.0);
        // Pressing the icon enlarges it to 1.3 and launches the on-screen keyboard; releasing it
        // restores scale 1.0. The launch happens on press, so a press alone starts the program.
        this.ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent t) {
                OtrasFormasdePagoComandera.this.ivTeclado.setScaleX(1.3);
                OtrasFormasdePagoComandera.this.ivTeclado.setScaleY(1.3);
                OtrasFormasdePagoComandera.this.muestraTeclado();
            }
        });
        this.ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent t) {
                OtrasFormasdePagoComandera.this.ivTeclado.setScaleX(1.0);
                OtrasFormasdePagoComandera.this.ivTeclado.setScaleY(1.0);
            }
        });
        // The keyboard icon and Cancelar come first. Forms 2, 3, 4 and 6 append Limpiar and
        // Aceptar after them, and form 5 appends only Aceptar.
        this.hbox.getChildren().addAll(new Node[]{this.ivTeclado, this.noButton});
        (this.gridButtons = new GridPane()).setPadding(new Insets(5.0, 5.0, 5.0, 5.0));
        this.gridButtons.setVgap(5.0);
        this.gridButtons.setHgap(10.0);
        (this.chkVentaEspecial = new CheckBox()).setStyle("-fx-font: 20 Tahoma; -fx-text-fill: white;");
        this.chkVentaEspecial.setText("Venta Especial");
        this.chkVentaEspecial.setVisible(false);
        if (this.interfaz == 1) {
            this.interfazPrevia = this.interfaz;
            // One button per configured payment method, placed one per grid row in list order and
            // labelled with the record's "nombre".
            final Vector Ofdp = this.oCajeroV.getListaOtrasFormasDePago();
            for (int i = 0; i < Ofdp.size(); ++i) {
                final Hashtable rec = (Hashtable) Ofdp.get(i);
                (this.fomrasDePago = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("" + rec.get("nombre"))).build()).setPrefSize(250.0, 80.0);
                this.fomrasDePago.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent t) {
                        final Button btn = (Button) t.getSource();
                        // A tipoVenta other than 7 may not use the PLATAFORMAS button, and
                        // tipoVenta 7 may use only that button; either mismatch closes this dialog
                        // and shows a notice. Otherwise the extended handler gets the first
                        // chance, keyed "OFDP_" plus the upper-cased label, so
                        // "Cheque/Transferencia" becomes "OFDP_CHEQUE/TRANSFERENCIA".
                        if (Formato.obtenEntero(OtrasFormasdePagoComandera.this.oCajeroV.nota.get("tipoVenta").toString()) != 7 && btn.getText().toUpperCase().equals("PLATAFORMAS")) {
                            OtrasFormasdePagoComandera.this.getDialog().close();
                            final ConfirmationDialog cdmensaje = new ConfirmationDialog(OtrasFormasdePagoComandera.this.dialog.getScene().getWindow(), "Esta nota no es de tipo plataforma,seleccione otro m\u00e9todo de pago", 1, OtrasFormasdePagoComandera.this.oCajeroV, OtrasFormasdePagoComandera.this.pdv_2);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(OtrasFormasdePagoComandera.this.createGreyOutEffect());
                            cdmensaje.showAndWait();
                        } else if (Formato.obtenEntero(OtrasFormasdePagoComandera.this.oCajeroV.nota.get("tipoVenta").toString()) == 7 && !btn.getText().toUpperCase().equals("PLATAFORMAS")) {
                            OtrasFormasdePagoComandera.this.getDialog().close();
                            final ConfirmationDialog cdmensaje = new ConfirmationDialog(OtrasFormasdePagoComandera.this.dialog.getScene().getWindow(), "Aviso\nEsta nota no es de tipo plataforma, solo puede ser pagada por metodo plataforma\n ", 1, OtrasFormasdePagoComandera.this.oCajeroV, OtrasFormasdePagoComandera.this.pdv_2);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(OtrasFormasdePagoComandera.this.createGreyOutEffect());
                            cdmensaje.showAndWait();
                        } else if (!formaDePagoExtendida.manejaFormadePagoExtendida(OtrasFormasdePagoComandera.this.pdv_2, "OFDP_" + btn.getText().toUpperCase(), OtrasFormasdePagoComandera.this.owner, OtrasFormasdePagoComandera.this.pdv_2, OtrasFormasdePagoComandera.this.oCajeroV, OtrasFormasdePagoComandera.this.oCajeroV.nota)) {
                            OtrasFormasdePagoComandera.this.actioButtonFormaDePago("OFDP_" + btn.getText().toUpperCase());
                        } else {
                            OtrasFormasdePagoComandera.this.getDialog().close();
                        }
                    }
                });
                this.gridButtons.add(this.fomrasDePago, 0, i);
            }
            // Form 1 shows only the title, the method buttons, the message label and the
            // keyboard/Cancelar bar.
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.gridButtons, this.lMensajes, this.hbox});
        }
        if (this.interfaz == 2) {
            this.interfazPrevia = this.interfaz;
            this.tfNombreCliente = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build();
            // Enter moves through the cheque form in order: name, folio, bank, amount, tip and
            // date. The name, folio, tip and date steps refuse to advance on an empty field and
            // show a message instead.
            this.tfNombreCliente.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfNombreCliente.getText().equals("")) {
                        OtrasFormasdePagoComandera.this.tfFolio.requestFocus();
                        OtrasFormasdePagoComandera.this.lMensajes.setText("");
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca un Nombre valido");
                    }
                }
            });
            this.tfFolio = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build();
            this.tfFolio.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfFolio.getText().equals("")) {
                        OtrasFormasdePagoComandera.this.cbBanco.requestFocus();
                        OtrasFormasdePagoComandera.this.lMensajes.setText("");
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca un Folio valido");
                    }
                }
            });
            // Each bank record adds nombrebanco to the combo list and maps that name to
            // clavebanco. Two banks with the same name appear twice in the list, but htBancos
            // keeps only the later key.
            final Vector bancosSeleccionados = this.oCajeroV.AbreBusquedaBancos(".");
            Hashtable tempBancos = new Hashtable();
            for (int j = 0; j < bancosSeleccionados.size(); ++j) {
                tempBancos = (Hashtable) bancosSeleccionados.get(j);
                final String nombreBanco = "" + tempBancos.get("nombrebanco");
                final String claveBanco = "" + tempBancos.get("clavebanco");
                this.htBancos.put(nombreBanco, claveBanco);
                this.observableListBancos.add(nombreBanco);
            }
            (this.cbBanco = new ComboBox((ObservableList) this.observableListBancos)).getSelectionModel().selectFirst();
            this.cbBanco.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    OtrasFormasdePagoComandera.this.tfMonto.requestFocus();
                }
            });
            this.tfMonto = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build();
            // Pre-filled with what the nota still owes according to cuantoDebeNota;
            // GuardaPagoCheque rejects a larger amount, comparing it against nota "adeudo".
            final Double adeudo = new Double("" + this.oCajeroV.cuantoDebeNota());
            this.tfMonto.setText("" + adeudo);
            this.tfMonto.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    OtrasFormasdePagoComandera.this.tfPropina.requestFocus();
                }
            });
            this.tfPropina = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build();
            this.tfPropina.setText("0.0");
            this.tfPropina.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfPropina.getText().equals("")) {
                        OtrasFormasdePagoComandera.this.tfFecha.requestFocus();
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca una Cantidad valida");
                    }
                }
            });
            this.tfFecha = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build();
            this.tfFecha.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfFecha.getText().equals("")) {
                        OtrasFormasdePagoComandera.this.aceptarButton.requestFocus();
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca una Fecha valida");
                    }
                }
            });
            // The date field is disabled and dimmed, so it can only be filled through the
            // date-chooser button.
            this.tfFecha.setOpacity(0.6);
            this.tfFecha.setDisable(true);
            (this.btnDateChooser = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 12 Tahoma;")).text("#")).cancelButton(false).build()).setMinSize(30.0, 30.0);
            this.btnDateChooser.setMaxSize(30.0, 30.0);
            this.btnDateChooser.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    final ConfirmationDialog cdDateChooser = new ConfirmationDialog(OtrasFormasdePagoComandera.this.dialog.getScene().getWindow(), "Calendario", 30, OtrasFormasdePagoComandera.this.oCajeroV, OtrasFormasdePagoComandera.this.pdv_2);
                    cdDateChooser.setSide(Side.BOTTOM);
                    cdDateChooser.setOwnerEffect(OtrasFormasdePagoComandera.this.createGreyOutEffect());
                    cdDateChooser.showAndWait();
                    // The chooser's date is read after its showAndWait returns. compareTo compares
                    // instants, so any chosen moment earlier than now is replaced by the current
                    // date, with a message. Day and month are padded to two digits, the zero-based
                    // month gets 1 added, and getYear, which counts from 1900, gets 1900 added.
                    final Date fechaActual = new Date();
                    Date fechaSel = cdDateChooser.getFecha();
                    if (fechaActual.compareTo(fechaSel) > 0) {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("La fecha no puede ser menor a la actual");
                        fechaSel = fechaActual;
                    }
                    // Formato dd/MM/yyyy
                    OtrasFormasdePagoComandera.this.tfFecha.setText((((fechaSel.getDate() < 10) ? ("0" + fechaSel.getDate()) : Integer.valueOf(fechaSel.getDate())) + "/" + ((fechaSel.getMonth() + 1 < 10) ? ("0" + (fechaSel.getMonth() + 1)) : Integer.valueOf(fechaSel.getMonth() + 1)) + "/" + (fechaSel.getYear() + 1900)));
                }
            });
            this.lbFolio = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Folio")).build();
            this.lbBanco = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Banco")).build();
            this.lbNombreCliente = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Nombre del Cliente")).build();
            this.lbMonto = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Monto")).build();
            this.lbPropina = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Propina")).build();
            this.lbFecha = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Fecha dd/MM/yyyy")).build();
            this.lbObservaciones = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Observaciones")).build();
            this.taObservaciones = new TextArea("");
            // Grid rows alternate fields and their labels: row 0 holds folio and bank, row 1 their
            // labels, row 2 amount, tip, date and chooser, and row 3 their labels.
            this.gridButtons.add(this.tfFolio, 0, 0);
            this.gridButtons.add(this.cbBanco, 1, 0);
            this.gridButtons.add(this.lbFolio, 0, 1);
            this.gridButtons.add(this.lbBanco, 1, 1);
            this.gridButtons.add(this.tfMonto, 0, 2);
            this.gridButtons.add(this.tfPropina, 1, 2);
            this.gridButtons.add(this.tfFecha, 2, 2);
            this.gridButtons.add(this.btnDateChooser, 3, 2);
            this.gridButtons.add(this.lbMonto, 0, 3);
            this.gridButtons.add(this.lbPropina, 1, 3);
            this.gridButtons.add(this.lbFecha, 2, 3);
            this.limpiarButton.setVisible(true);
            this.aceptarButton.setVisible(true);
            final Vector Ofdp = this.oCajeroV.getListaOtrasFormasDePago();
            // The checkbox appears only when HabilitarPosFacturacion() is true, the catalog flag
            // HabilitaNotasAVentaEspecial is off and the CHEQUE/TRANSFERENCIA record allows
            // billing. With the catalog flag on, getVentaEspecial reports 1 anyway.
            if (this.oCajeroV.HabilitarPosFacturacion() && !this.oCajeroV.catalogo.HabilitaNotasAVentaEspecial && this.formaDePagoPuedeFacturar(Ofdp, "CHEQUE/TRANSFERENCIA")) {
                this.chkVentaEspecial.setVisible(true);
            }
            this.hbox.getChildren().addAll(new Node[]{this.limpiarButton, this.aceptarButton});
            // Replaces the generic title built at the top, so the form shows its own heading.
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Pago con cheque/Transferencia")).build();
            // The name field and its label sit above the grid, the notes below it, then the
            // checkbox, messages, loyalty label and buttons.
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.tfNombreCliente, this.lbNombreCliente, this.gridButtons, this.taObservaciones, this.lbObservaciones, this.chkVentaEspecial, this.lMensajes, lAbonadoLealtad, this.hbox});
        }
        if (this.interfaz == 3) {
            this.interfazPrevia = this.interfaz;
            // Un folio que empieza con "." abre la busqueda de anticipos
            (this.tfFolioAnticipo = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText().equals("")) {
                        final String comando = OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText().substring(0, 1);
                        // The three paths work as follows: ".ana" searches with the text "ana",
                        // "." alone searches with no text, and "125" loads anticipo 125 directly.
                        // Both searches are limited to the branch selected in the combo.
                        if (comando.compareTo(".") == 0 && OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText().length() > 1) {
                            OtrasFormasdePagoComandera.this.cadenaBusqueda = OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText().substring(1);
                            OtrasFormasdePagoComandera.this.claveSucursal = OtrasFormasdePagoComandera.this.oCajeroV.ObtieneClaveSucursal("" + OtrasFormasdePagoComandera.this.cbSucursales.getSelectionModel().getSelectedItem().toString());
                            final Vector Anticipos = OtrasFormasdePagoComandera.this.oCajeroV.AbreBusquedaVales(null, true, OtrasFormasdePagoComandera.this.cadenaBusqueda, OtrasFormasdePagoComandera.this.claveSucursal);
                            // Exactly one result is taken at once. Zero or several results open
                            // GridAnticipos, and its choice is used only if flagSeleccionAnticipo
                            // is 1; that flag is reset to 0 after being read.
                            if (Anticipos.size() == 1) {
                                OtrasFormasdePagoComandera.this.htAnticipos = (Hashtable) Anticipos.get(0);
                                OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("claveanticipo");
                                OtrasFormasdePagoComandera.this.nombreClienteAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("nombre");
                                OtrasFormasdePagoComandera.this.saldoAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("saldo");
                                OtrasFormasdePagoComandera.this.fecharegistroAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("fecharegistro");
                                OtrasFormasdePagoComandera.this.observacionesAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("observaciones");
                                OtrasFormasdePagoComandera.this.estadoAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("estado");
                                OtrasFormasdePagoComandera.this.fechareservacionAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("fechareservacion");
                                OtrasFormasdePagoComandera.this.tfFolioAnticipo.setText(OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado);
                                OtrasFormasdePagoComandera.this.CargaAnticipo(OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado, OtrasFormasdePagoComandera.this.claveSucursal);
                            } else {
                                // The flag is read right after construction, so a choice made in
                                // GridAnticipos is seen here only if that constructor waits for
                                // it.
                                OtrasFormasdePagoComandera.this.gridAnti = new GridAnticipos(OtrasFormasdePagoComandera.this.tfFolioAnticipo.getScene().getWindow(), Anticipos, OtrasFormasdePagoComandera.this.oCajeroV);
                                if (OtrasFormasdePagoComandera.this.gridAnti.flagSeleccionAnticipo == 1) {
                                    OtrasFormasdePagoComandera.this.gridAnti.flagSeleccionAnticipo = 0;
                                    OtrasFormasdePagoComandera.this.tfFolioAnticipo.setText(OtrasFormasdePagoComandera.this.gridAnti.folioAnticiposSeleccionado);
                                    OtrasFormasdePagoComandera.this.CargaAnticipo(OtrasFormasdePagoComandera.this.gridAnti.folioAnticiposSeleccionado, OtrasFormasdePagoComandera.this.claveSucursal);
                                }
                            }
                        } else if (comando.compareTo(".") == 0) {
                            OtrasFormasdePagoComandera.this.claveSucursal = OtrasFormasdePagoComandera.this.oCajeroV.ObtieneClaveSucursal("" + OtrasFormasdePagoComandera.this.cbSucursales.getSelectionModel().getSelectedItem().toString());
                            final Vector Anticipos = OtrasFormasdePagoComandera.this.oCajeroV.AbreBusquedaVales(null, true, null, OtrasFormasdePagoComandera.this.claveSucursal);
                            if (Anticipos.size() == 1) {
                                OtrasFormasdePagoComandera.this.htAnticipos = (Hashtable) Anticipos.get(0);
                                OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("claveanticipo");
                                OtrasFormasdePagoComandera.this.nombreClienteAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("nombre");
                                OtrasFormasdePagoComandera.this.saldoAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("saldo");
                                OtrasFormasdePagoComandera.this.fecharegistroAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("fecharegistro");
                                OtrasFormasdePagoComandera.this.observacionesAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("observaciones");
                                OtrasFormasdePagoComandera.this.estadoAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("estado");
                                OtrasFormasdePagoComandera.this.fechareservacionAnticiposSeleccionado = "" + OtrasFormasdePagoComandera.this.htAnticipos.get("fechareservacion");
                                OtrasFormasdePagoComandera.this.tfFolioAnticipo.setText(OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado);
                                OtrasFormasdePagoComandera.this.CargaAnticipo(OtrasFormasdePagoComandera.this.folioAnticiposSeleccionado, OtrasFormasdePagoComandera.this.claveSucursal);
                            } else {
                                OtrasFormasdePagoComandera.this.gridAnti = new GridAnticipos(OtrasFormasdePagoComandera.this.tfFolioAnticipo.getScene().getWindow(), Anticipos, OtrasFormasdePagoComandera.this.oCajeroV);
                                if (OtrasFormasdePagoComandera.this.gridAnti.flagSeleccionAnticipo == 1) {
                                    OtrasFormasdePagoComandera.this.gridAnti.flagSeleccionAnticipo = 0;
                                    OtrasFormasdePagoComandera.this.tfFolioAnticipo.setText(OtrasFormasdePagoComandera.this.gridAnti.folioAnticiposSeleccionado);
                                    OtrasFormasdePagoComandera.this.CargaAnticipo(OtrasFormasdePagoComandera.this.gridAnti.folioAnticiposSeleccionado, OtrasFormasdePagoComandera.this.claveSucursal);
                                }
                            }
                        } else if (OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText().compareTo("") != 0) {
                            System.out.println("&&& aqUI");
                            OtrasFormasdePagoComandera.this.claveSucursal = OtrasFormasdePagoComandera.this.oCajeroV.ObtieneClaveSucursal("" + OtrasFormasdePagoComandera.this.cbSucursales.getSelectionModel().getSelectedItem().toString());
                            OtrasFormasdePagoComandera.this.CargaAnticipo(OtrasFormasdePagoComandera.this.tfFolioAnticipo.getText(), OtrasFormasdePagoComandera.this.claveSucursal);
                        }
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca un Folio valido");
                    }
                }
            });
            (this.tfMontoAnticipo = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    OtrasFormasdePagoComandera.this.aceptarButton.requestFocus();
                }
            });
            // Starts at the nota's remaining debt; CargaAnticipo lowers it to the anticipo's saldo
            // when the saldo is smaller.
            final Double adeudo = new Double("" + this.oCajeroV.cuantoDebeNota());
            this.tfMontoAnticipo.setText("" + adeudo);
            (this.tfSaldoAnticipo = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            (this.tfFechaAnticipo = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            (this.tfNombreClienteAnticipo = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            (this.taObservacionesAnticipo = new TextArea("")).setDisable(true);
            this.observableListSucursales = FXCollections.observableArrayList();
            final Vector vcListasSucursales = this.oCajeroV.getListaSucursales();
            // Active branch key, used only to preselect that branch in the combo.
            final int sucursalActiva = new Double("" + this.oCajeroV.ObtieneClaveSucursal()).intValue();
            int sucursalSeleccionada = 0;
            // When dameValor("CONFIDENCIAL", "7") is true, only the active branch is listed, and
            // the loop stops at it before the index update. The selection therefore stays 0, which
            // is that single entry, and if no branch matches the list stays empty. Otherwise every
            // branch is listed, and the index j of the active one is also its combo position.
            for (int j = 0; j < vcListasSucursales.size(); ++j) {
                final Hashtable htListasSucursales = (Hashtable) vcListasSucursales.get(j);
                if (this.oCajeroV.dameValor("CONFIDENCIAL", "7")) {
                    if (this.oCajeroV.ObtieneClaveSucursal() == Formato.obtenDouble(htListasSucursales.get("clavesucursal").toString())) {
                        this.observableListSucursales.add("" + htListasSucursales.get("sucursal"));
                        break;
                    }
                } else {
                    this.observableListSucursales.add("" + htListasSucursales.get("sucursal"));
                }
                if (("" + sucursalActiva).equals("" + htListasSucursales.get("clavesucursal"))) {
                    sucursalSeleccionada = j;
                }
            }
            (this.cbSucursales = new ComboBox((ObservableList) this.observableListSucursales)).getSelectionModel().select(sucursalSeleccionada);
            this.lbFolioAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Folio")).build();
            this.lbSaldoAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Saldo")).build();
            this.lbSucursalAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Sucursal")).build();
            this.lbNombreClienteAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Nombre del Cliente")).build();
            this.lbMontoAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Monto")).build();
            this.lbFechaAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Fecha dd/MM/yyyy")).build();
            this.lbObservacionesAnticipo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Observaciones")).build();
            this.gridButtons.add(this.tfFolioAnticipo, 0, 0);
            this.gridButtons.add(this.cbSucursales, 1, 0);
            this.gridButtons.add(this.lbFolioAnticipo, 0, 1);
            this.gridButtons.add(this.lbSucursalAnticipo, 1, 1);
            this.gridButtons.add(this.tfMontoAnticipo, 0, 2);
            this.gridButtons.add(this.tfSaldoAnticipo, 1, 2);
            this.gridButtons.add(this.tfFechaAnticipo, 2, 2);
            this.gridButtons.add(this.lbMontoAnticipo, 0, 3);
            this.gridButtons.add(this.lbSaldoAnticipo, 1, 3);
            this.gridButtons.add(this.lbFechaAnticipo, 2, 3);
            this.limpiarButton.setVisible(true);
            this.aceptarButton.setVisible(true);
            // Stays disabled until CargaAnticipo accepts an anticipo.
            this.aceptarButton.setDisable(true);
            final Vector Ofdp = this.oCajeroV.getListaOtrasFormasDePago();
            if (this.oCajeroV.HabilitarPosFacturacion() && !this.oCajeroV.catalogo.HabilitaNotasAVentaEspecial && this.formaDePagoPuedeFacturar(Ofdp, "ANTICIPO")) {
                this.chkVentaEspecial.setVisible(true);
            }
            this.hbox.getChildren().addAll(new Node[]{this.limpiarButton, this.aceptarButton});
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Pago con Anticipo")).build();
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.gridButtons, this.tfNombreClienteAnticipo, this.lbNombreClienteAnticipo, this.taObservacionesAnticipo, this.lbObservacionesAnticipo, this.chkVentaEspecial, this.lMensajes, lAbonadoLealtad, this.hbox});
        }
        if (this.interfaz == 4) {
            this.interfazPrevia = this.interfaz;
            (this.tfMontoORFI = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    // With a debt of 100, typing 120 leaves 100.0 as the amount and puts the 20
                    // excess, rounded by Formato.redondea to two places, in the tip. Typing 80
                    // sets the tip to 0.0, and exactly 100 leaves both fields as they are.
                    // Unparseable text counts as 0, so the tip becomes 0.0 and the text stays.
                    if (!OtrasFormasdePagoComandera.this.tfMontoORFI.getText().equals("")) {
                        Boolean flag = true;
                        if (!OtrasFormasdePagoComandera.this.tfMontoORFI.isEditable()) {
                            flag = false;
                        }
                        System.out.println(OtrasFormasdePagoComandera.this.tfMontoORFI.isEditable());
                        final Double adeudo = new Double("" + OtrasFormasdePagoComandera.this.oCajeroV.cuantoDebeNota());
                        Double monto = 0.0;
                        Double propina = 0.0;
                        try {
                            monto = new Double("" + OtrasFormasdePagoComandera.this.tfMontoORFI.getText());
                            System.out.println("monto : " + monto);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // El excedente sobre el adeudo se toma como propina
                        if (monto > adeudo) {
                            propina = monto - adeudo;
                            OtrasFormasdePagoComandera.this.tfMontoORFI.setText("" + (monto - propina));
                            OtrasFormasdePagoComandera.this.tfPropinaORFI.setText("" + Formato.redondea(propina, 2));
                        } else if (monto < adeudo) {
                            OtrasFormasdePagoComandera.this.tfPropinaORFI.setText("0.0");
                        }
                        // When the field is not editable, the text is selected and Aceptar stays
                        // disabled.
                        if (!flag) {
                            OtrasFormasdePagoComandera.this.tfMontoORFI.selectAll();
                            OtrasFormasdePagoComandera.this.aceptarButton.setDisable(true);
                            return;
                        }
                        // The setText calls above fired the text listener, which disabled Aceptar;
                        // enabling it only after those writes leaves it enabled.
                        OtrasFormasdePagoComandera.this.aceptarButton.setDisable(false);
                        OtrasFormasdePagoComandera.this.aceptarButton.requestFocus();
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca una Monto valido");
                    }
                }
            });
            (this.tfPropinaORFI = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            this.tfPropinaORFI.setText("0.0");
            this.taObservacionesORFI = new TextArea("");
            // Any edit disables Aceptar again. The amount must therefore be confirmed with Enter,
            // which recomputes the tip and caps the amount at the debt, before it can be saved.
            this.tfMontoORFI.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
                    OtrasFormasdePagoComandera.this.aceptarButton.setDisable(true);
                }
            });
            this.lbMontoORFI = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Monto")).build();
            this.lbSaldoORFI = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Propina")).build();
            this.lbObservacionesORFI = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Observaciones")).build();
            this.gridButtons.add(this.tfMontoORFI, 0, 0);
            this.gridButtons.add(this.tfPropinaORFI, 1, 0);
            this.gridButtons.add(this.lbMontoORFI, 0, 1);
            this.gridButtons.add(this.lbSaldoORFI, 1, 1);
            this.limpiarButton.setVisible(true);
            this.aceptarButton.setVisible(true);
            this.aceptarButton.setDisable(true);
            final Vector Ofdp = this.oCajeroV.getListaOtrasFormasDePago();
            if (this.oCajeroV.HabilitarPosFacturacion() && !this.oCajeroV.catalogo.HabilitaNotasAVentaEspecial && this.formaDePagoPuedeFacturar(Ofdp, "VALES")) {
                this.chkVentaEspecial.setVisible(true);
            }
            this.hbox.getChildren().addAll(new Node[]{this.limpiarButton, this.aceptarButton});
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Pago con Vale")).build();
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.gridButtons, this.taObservacionesORFI, this.lbObservacionesORFI, this.chkVentaEspecial, this.lMensajes, lAbonadoLealtad, this.hbox});
        }
        if (this.interfaz == 5) {
            this.interfazPrevia = this.interfaz;
            this.Operacion = new TableView<TablaIntencionesPagoLealtad>();
            this.datos = FXCollections.observableArrayList();
            // Each intention record becomes one table row. Values are turned into text, so a
            // missing key shows as "null".
            final Vector intencionesDePago = this.oCajeroV.obtieneIntencionesPagoLealtad(this.notaNumero);
            System.out.println("intencionesDePago:" + intencionesDePago);
            // With no intentions a notice is shown and the table stays empty, so Aceptar can then
            // only report that no row is selected.
            if (intencionesDePago.size() == 0) {
                final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.getDialog().getScene().getWindow(), "No existen intenciones de pago para la nota", 1, this.oCajeroV, this.pdv_2);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                cdmensaje.showAndWait();
            } else {
                for (int j = 0; j < intencionesDePago.size(); ++j) {
                    final Hashtable hashtableintencionesDePago = (Hashtable) intencionesDePago.get(j);
                    final String fecha = "" + hashtableintencionesDePago.get("fechareg");
                    final String correo = "" + hashtableintencionesDePago.get("correoe");
                    final String clavenota = "" + hashtableintencionesDePago.get("clavenota");
                    final String monto = "" + hashtableintencionesDePago.get("monto");
                    final String claveCliente = "" + hashtableintencionesDePago.get("clavecliente");
                    final String puntos = "" + hashtableintencionesDePago.get("valpuntos");
                    this.datos.add(new TablaIntencionesPagoLealtad(fecha, correo, clavenota, monto, claveCliente, puntos));
                }
            }
            this.Operacion.setEditable(false);
            this.Operacion.getStylesheets().add(this.getClass().getResource("slidereffProd.css").toExternalForm());
            (this.fechaCol = new TableColumn("Fecha")).setMinWidth(120.0);
            this.fechaCol.setCellValueFactory((Callback) new PropertyValueFactory("fecha"));
            this.fechaCol.setSortable(false);
            (this.correoCol = new TableColumn("Correo")).setMinWidth(120.0);
            this.correoCol.setCellValueFactory((Callback) new PropertyValueFactory("correo"));
            this.correoCol.setSortable(false);
            (this.notaCol = new TableColumn("Nota")).setMinWidth(90.0);
            this.notaCol.setCellValueFactory((Callback) new PropertyValueFactory("nota"));
            this.notaCol.setSortable(false);
            (this.importeCol = new TableColumn("Impte")).setMinWidth(100.0);
            this.importeCol.setCellValueFactory((Callback) new PropertyValueFactory("importe"));
            this.importeCol.setSortable(false);
            // Only the header differs: "Puntos" when dameValor("VENTAS", "28") is true, "Visitas"
            // otherwise. Both show the same puntos value, which GuardaPagoPuntosLealtad interprets
            // according to that same setting.
            if (this.oCajeroV.dameValor("VENTAS", "28")) {
                (this.puntosCol = new TableColumn("Puntos")).setMinWidth(100.0);
                this.puntosCol.setCellValueFactory((Callback) new PropertyValueFactory("puntos"));
                this.puntosCol.setSortable(false);
            } else {
                (this.puntosCol = new TableColumn("Visitas")).setMinWidth(100.0);
                this.puntosCol.setCellValueFactory((Callback) new PropertyValueFactory("puntos"));
                this.puntosCol.setSortable(false);
            }
            this.Operacion.setItems(this.datos);
            this.Operacion.getColumns().addAll(new TableColumn[]{this.fechaCol, this.correoCol, this.notaCol, this.importeCol, this.puntosCol});
            this.aceptarButton.setVisible(true);
            this.hbox.getChildren().addAll(new Node[]{this.aceptarButton});
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Pago con Puntos Lealtad")).build();
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.Operacion, this.lMensajes, this.hbox});
        }
        if (this.interfaz == 6) {
            // The password key is generated only under the same three conditions that later guard
            // the role check. Roles.validarRoles is therefore only ever called with a key produced
            // by usuario.generaClave.
            if (tipoVenta == 3 && this.oCajeroV.dameValor("INTERFACES", "34") && this.oCajeroV.dameValor("INTERFACES", "14")) {
                passw = this.pdv_2.getActualPass();
                passw = this.usuario.generaClave(passw);
            }
            this.interfazPrevia = this.interfaz;
            (this.tfFolioCliente = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    if (!OtrasFormasdePagoComandera.this.tfFolioCliente.getText().equals("") && Validacion.esNumeroEntero(OtrasFormasdePagoComandera.this.tfFolioCliente.getText())) {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("");
                        final int folioCliente = Formato.obtenEntero(OtrasFormasdePagoComandera.this.tfFolioCliente.getText());
                        final boolean porClaveUsuario = OtrasFormasdePagoComandera.this.check1.isSelected();
                        OtrasFormasdePagoComandera.this.CargaClienteCredito(folioCliente, porClaveUsuario);
                    } else {
                        OtrasFormasdePagoComandera.this.lMensajes.setText("Introduzca un Folio valido");
                    }
                }
            });
            (this.tfNombreClienteCredito = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            (this.tfCreditoDisponible = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            (this.tfMontoDeNota = ((TextFieldBuilder) (Object) TextFieldBuilder.create().style("-fx-font: 20 Tahoma;")).build()).setDisable(true);
            // The whole remaining debt is charged; GuardaPagoCredito compares it with the loaded
            // customer's available credit.
            final Double adeudo = new Double("" + this.oCajeroV.cuantoDebeNota());
            this.tfMontoDeNota.setText("" + adeudo);
            this.tfMontoDeNota.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    OtrasFormasdePagoComandera.this.aceptarButton.requestFocus();
                }
            });
            this.lbFolioCliente = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Folio Cliente")).build();
            this.lbNombreClienteCredito = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Nombre Cliente")).build();
            this.lbCreditoDisponible = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Cr\u00e9dito Disponible")).build();
            this.lbMontoDeNota = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;")).text("Monto de Nota")).build();
            // A single column of fields, each with its label below it. Row 0 also holds Buscar and
            // the checkbox, and row 8 holds the optional new-customer button.
            this.gridButtons.add(this.tfFolioCliente, 0, 0);
            this.gridButtons.add(this.bBuscarCliente, 1, 0);
            this.gridButtons.add(this.check1, 2, 0);
            this.gridButtons.add(this.lbFolioCliente, 0, 1);
            this.gridButtons.add(this.tfNombreClienteCredito, 0, 2);
            this.gridButtons.add(this.lbNombreClienteCredito, 0, 3);
            this.gridButtons.add(this.tfCreditoDisponible, 0, 4);
            this.gridButtons.add(this.lbCreditoDisponible, 0, 5);
            this.gridButtons.add(this.tfMontoDeNota, 0, 6);
            this.gridButtons.add(this.lbMontoDeNota, 0, 7);
            // Adds the new-customer button only when the role cuentasporcobrar.creacioncliente is
            // granted for the generated key.
            if (tipoVenta == 3 && this.oCajeroV.dameValor("INTERFACES", "34") && this.oCajeroV.dameValor("INTERFACES", "14") && Roles.validarRoles("cuentasporcobrar.creacioncliente", passw)) {
                this.gridButtons.add(this.bAgregarCliente, 1, 8);
            }
            this.limpiarButton.setVisible(true);
            this.aceptarButton.setVisible(true);
            this.aceptarButton.setDisable(true);
            final Vector Ofdp = this.oCajeroV.getListaOtrasFormasDePago();
            if (this.oCajeroV.HabilitarPosFacturacion() && !this.oCajeroV.catalogo.HabilitaNotasAVentaEspecial && this.formaDePagoPuedeFacturar(Ofdp, "CREDITO")) {
                this.chkVentaEspecial.setVisible(true);
            }
            this.hbox.getChildren().addAll(new Node[]{this.limpiarButton, this.aceptarButton});
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Pago con Cr\u00e9dito")).build();
            this.layout.getChildren().addAll(new Node[]{this.labelTitulo, this.gridButtons, this.chkVentaEspecial, this.lMensajes, this.hbox});
        }
    }

    /**
     * The drag listener is attached before the property is set true, so that change fires
     * makeDraggable. The side listener is attached without setting a side, so the dialog is simply
     * centred. showAndWait then blocks until the dialog closes.
     */
    public void creaventanaOtrasFormasdePagoComandera() {
        this.dialog.setScene(this.createScene(this.layout));
        this.isDraggableProperty.addListener((ChangeListener) this.DRAG_CHANGE_LISTENER);
        this.isDraggableProperty.set(true);
        this.sideProperty.addListener((ChangeListener) this.SIDE_CHANGE_LISTENER);
        this.setOwnerEffect(this.createGreyOutEffect());
        this.getDialog().centerOnScreen();
        this.showAndWait();
    }

    /**
     * Splits the text at '+', rounds each term with PDV.redondea to the given number of places and
     * rejoins the terms with '+'. If a term is not a number, it returns the terms already rounded,
     * each followed by '+', and ignores the rest. An expression without '+' is rounded as a single
     * term.
     */
    public String redondeaSuma(String value, final int decimales) {
        String nuevaSuma = "";
        try {
            final StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                final String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal, decimales);
                nuevaSuma = nuevaSuma + temporal + "+";
            }
            value = nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            return nuevaSuma;
        }
        return value;
    }

    private Double PorcentajePantalla(final Integer valorActual, final String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            valorRegreso = porcentajeOriginal * this.width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * this.height;
        }
        return valorRegreso;
    }

    private Double PorcentajeEscala(final Double valorActual, final String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            valorRegreso = porcentajeOriginal * this.width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * this.height;
        }
        return valorRegreso;
    }

    /**
     * Rounds up to the next cent: 2.341 becomes 2.35 and 2.5 stays 2.5, while -2.349 becomes -2.34
     * because ceil moves toward positive infinity.
     */
    public double Redondear(final double numero) {
        return Math.ceil(numero * 100.0) / 100.0;
    }

    /**
     * Blocks in a nested event loop until the Stage closes; show() below returns at once.
     */
    public void showAndWait() {
        if (this.ownerEffectProperty.get() != null) {
        }
        this.getDialog().showAndWait();
    }

    public void show() {
        if (this.ownerEffectProperty.get() != null) {
        }
        this.getDialog().show();
    }

    /**
     * The handlers move the Stage, not the layout, using dragDelta. They are attached to whichever
     * layout exists when the property changes.
     */
    private void makeDraggable() {
        this.layout.getStyleClass().add("draggable");
        this.layout.setOnMousePressed((EventHandler) this.ON_MOUSE_PRESSED_DRAG_HANDLER);
        this.layout.setOnMouseDragged((EventHandler) this.ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    private void makeUndraggable() {
        this.layout.getStyleClass().remove("draggable");
        this.layout.setOnMousePressed((EventHandler) null);
        this.layout.setOnMouseDragged((EventHandler) null);
    }

    /**
     * The transparent fill lets the TRANSPARENT Stage show only the styled VBox; modal-dialog.css
     * is loaded from ConfirmationDialog's package.
     */
    private Scene createScene(final Parent layout) {
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Centres the dialog along the chosen side of the owner, then clamps it through setDialogX and
     * setDialogY. For BOTTOM, an owner at x 0 and width 1366 with a dialog 400 wide gives x = 683
     * - 200 = 483, and y is the owner's bottom edge. A null side just centres the dialog on
     * screen.
     */
    private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            final Window owner = this.getDialog().getOwner();
            switch (newValue) {
                case TOP: {
                    this.setDialogX(owner.getX() + owner.getWidth() / 2.0 - this.getDialog().getWidth() / 2.0);
                    this.setDialogY(owner.getY() - this.getDialog().getHeight());
                    break;
                }
                case RIGHT: {
                    this.setDialogX(owner.getX() + owner.getWidth());
                    this.setDialogY(owner.getY() + owner.getHeight() / 2.0 - this.getDialog().getHeight() / 2.0);
                    break;
                }
                case BOTTOM: {
                    this.setDialogX(owner.getX() + owner.getWidth() / 2.0 - this.getDialog().getWidth() / 2.0);
                    this.setDialogY(owner.getY() + owner.getHeight());
                    break;
                }
                case LEFT: {
                    this.setDialogX(owner.getX() - this.getDialog().getWidth());
                    this.setDialogY(owner.getY() + owner.getHeight() / 2.0 - this.getDialog().getHeight() / 2.0);
                    break;
                }
            }
        } else {
            this.getDialog().centerOnScreen();
        }
    }

    /**
     * Keeps the dialog at least 100 px from the left edge and from the largest right edge among
     * all screens. With a right edge of 1366 and width 500 the maximum is 766, so 900 becomes 766
     * and 20 becomes 100. If the dialog is too wide for both margins, the minimum wins because it
     * is applied last.
     */
    private void setDialogX(double x) {
        final double min = 100.0;
        final double max = this.getMaxX() - this.getDialog().getWidth() - 100.0;
        x = Math.min(max, x);
        x = Math.max(100.0, x);
        this.getDialog().setX(x);
    }

    /**
     * Same clamp vertically, against the largest bottom coordinate among all screens.
     */
    private void setDialogY(double y) {
        final double min = 100.0;
        final double max = this.getMaxY() - this.getDialog().getHeight() - 100.0;
        y = Math.min(max, y);
        y = Math.max(100.0, y);
        this.getDialog().setY(y);
    }

    /**
     * Largest right-edge coordinate over the visual bounds of every screen; 0 if none is reported.
     */
    private double getMaxX() {
        double maxX = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Read-only view of the confirmation; no path in this class sets it to true.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return this.confirmedProperty.getReadOnlyProperty();
    }

    public Boolean isConfirmed() {
        return this.confirmedProperty.getValue();
    }

    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return (ObjectProperty<EventHandler<ActionEvent>>) this.onYesProperty;
    }

    public void setOnYes(final EventHandler<ActionEvent> onYes) {
        this.onYesProperty.set(onYes);
    }

    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return (ObjectProperty<EventHandler<ActionEvent>>) this.onNoProperty;
    }

    public void setOnNo(final EventHandler<ActionEvent> onNo) {
        this.onNoProperty.set(onNo);
    }

    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    public ObjectProperty<Effect> ownerEffectProperty() {
        return (ObjectProperty<Effect>) this.ownerEffectProperty;
    }

    /**
     * Set to the grey-out effect on creation; the cancel and reset paths check only whether it is
     * set.
     */
    public void setOwnerEffect(final Effect ownerEffect) {
        this.ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
    }

    public BooleanProperty isDraggableProperty() {
        return this.isDraggableProperty;
    }

    public void setDraggable(final boolean isDraggable) {
        this.isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return this.isDraggableProperty.getValue();
    }

    /**
     * Fires SIDE_CHANGE_LISTENER, which repositions the dialog now if it is showing or when it is
     * next shown.
     */
    public void setSide(final Side side) {
        this.sideProperty.set(side);
    }

    public void getSide(final Side side) {
        this.sideProperty.get();
    }

    public Stage getDialog() {
        return this.dialog;
    }

    /**
     * Lowers saturation and raises brightness by half each; passed to each notice dialog as its
     * owner effect.
     */
    private ColorAdjust createGreyOutEffect() {
        final ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    /**
     * Starts the external keyboard program under Formato.sysroot2 without waiting for it; a launch
     * failure is printed and the dialog carries on.
     */
    public void muestraTeclado() {
        try {
            Runtime.getRuntime().exec(Formato.sysroot2 + "/talvatec/bin/TecladoVirtual/teclado.exe");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }

    /**
     * Each known key first asks pdv_2.verificaMetodoPago about the nota, and a refusal returns
     * with the method list still shown. Accepted keys rebuild this dialog as the matching form,
     * with VALES and ORFIS both leading to the vale form. Unknown keys change nothing.
     */
    public void actioButtonFormaDePago(final String seleccion) {
        if (seleccion.equals("OFDP_CHEQUE/TRANSFERENCIA")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "CHEQUE")) {
                return;
            }
            this.DespliegaPopupPagarConCheque();
        }
        if (seleccion.equals("OFDP_ANTICIPO")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "ANTICIPO")) {
                return;
            }
            this.DespliegaPopupPagarConAnticipos();
        }
        if (seleccion.equals("OFDP_VALES") || seleccion.equals("OFDP_ORFIS")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "VALES")) {
                return;
            }
            this.DespliegaPopupPagarConOrfi();
        }
        if (seleccion.equals("OFDP_LEALTAD")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "LEALTAD")) {
                return;
            }
            this.DespliegaPopupPagarConPuntosLealtad();
        }
        if (seleccion.equals("OFDP_CREDITO")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "CREDITO")) {
                return;
            }
            this.DespliegaPopupPagarConCredito();
        }
        if (seleccion.equals("OFDP_PLATAFORMAS")) {
            if (!this.pdv_2.verificaMetodoPago(this.oCajeroV.nota, "PLATAFORMA")) {
                return;
            }
            // esPagoAplicacion is true during the PDV call and set back to false after it returns.
            // The nota must carry a "notasAplicacion" hashtable whose "tipopago" picks the path:
            // EFECTIVO goes to pagar, TARJETA to tarjetaPlataforma, and any other value to the
            // cash-or-card chooser.
            this.pdv_2.esPagoAplicacion = true;
            final Hashtable hNota = (Hashtable) this.oCajeroV.nota.get("notasAplicacion");
            if (hNota.get("tipopago").equals("EFECTIVO")) {
                this.getDialog().close();
                this.pdv_2.pagar();
            } else if (hNota.get("tipopago").equals("TARJETA")) {
                this.getDialog().close();
                this.pdv_2.tarjetaPlataforma();
            } else {
                this.getDialog().close();
                this.deliveryPagoDoble();
            }
            this.pdv_2.esPagoAplicacion = false;
        }
    }

    /**
     * Same pattern as the other DespliegaPopup methods: set the form, rebuild the layout, give the
     * Stage a new Scene around it and re-centre, all while the existing showAndWait keeps waiting.
     */
    public void DespliegaPopupPagarConPuntosLealtad() {
        this.interfaz = 5;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    public void DespliegaPopupPagarConCheque() {
        this.interfaz = 2;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    public void DespliegaPopupPagarConAnticipos() {
        this.interfaz = 3;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    public void DespliegaPopupPagarConOrfi() {
        this.interfaz = 4;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    /**
     * Each check overwrites error, so only the last failing check's message is shown, and focus
     * ends on the last failing field. Because of that order, a negative amount's message beats the
     * over-debt one, and both beat the field-format messages. The nota's "adeudo" must be stored
     * as a Double for the cast to succeed. Whether the save succeeds or fails, the dialog closes;
     * a failed save sets the flag back to 0, so the caller does not release the note.
     * The connection notice appears only when the save fails and the nota contains the product in
     * claveProductoVale.
     */
    public void GuardaPagoCheque() {
        String error = "";
        if (this.taObservaciones.getText().length() > 100) {
            this.taObservaciones.selectAll();
            this.taObservaciones.requestFocus();
            error = "No puede usar mas de 100 caracteres en el comentario";
        }
        if (this.tfNombreCliente.getText() == null || this.tfNombreCliente.getText().length() <= 0) {
            this.tfNombreCliente.selectAll();
            this.tfNombreCliente.requestFocus();
            error = "Ingrese un nombre valido";
        }
        if (!Validacion.esNumeroEntero(this.tfFolio.getText())) {
            this.tfFolio.selectAll();
            this.tfFolio.requestFocus();
            error = "Ingrese un folio valido";
        }
        if (!Validacion.esDinero(this.tfMonto.getText(), false)) {
            this.tfMonto.selectAll();
            this.tfMonto.requestFocus();
            error = "Ingrese un monto valido";
        }
        if (!Validacion.esDinero(this.tfPropina.getText(), false)) {
            this.tfPropina.selectAll();
            this.tfPropina.requestFocus();
            error = "Ingrese un monto de propina valido";
        }
        if (!Validacion.esFecha(this.tfFecha.getText())) {
            this.tfFecha.selectAll();
            this.tfFecha.requestFocus();
            error = "Ingrese una fecha valida";
        }
        // Unparseable text counts as 0.0, so it passes the numeric checks below and only
        // esDinero's message reports it. For example, "-5" typed with an invalid folio ends with
        // "El monto no puede ser menor a 0".
        Double cantidadMonto = 0.0;
        try {
            cantidadMonto = Double.parseDouble(this.tfMonto.getText());
        } catch (Exception ex) {
            cantidadMonto = 0.0;
        }
        if (cantidadMonto > (Double) this.oCajeroV.nota.get("adeudo")) {
            error = "El monto no puede ser mayor al adeudo";
        }
        if (this.taObservaciones.getText().length() > 100) {
            error = "Las observaciones no deben rebasar los 100 caracteres";
        }
        if (cantidadMonto < 0.0) {
            error = "El monto no puede ser menor a 0";
        }
        System.out.println("----->>>    error:" + error);
        if (error.equals("")) {
            // The combo shows bank names; htBancos turns the selected name back into its
            // clavebanco.
            final String tempBancoSelected = this.cbBanco.getSelectionModel().getSelectedItem().toString();
            final String tempclaveBancoSelected = "" + this.htBancos.get(tempBancoSelected);
            final Hashtable cant = (Hashtable) this.oCajeroV.nota.get("cantidades");
            // The vale product key is loaded lazily while it still reads "SINCLAVE", before the
            // save and the containsKey check below use it.
            if (this.oCajeroV.claveProductoVale.compareTo("SINCLAVE") == 0) {
                this.oCajeroV.claveProductoVale();
            }
            // All amounts and the date are sent as the typed text. The nota number is parsed again
            // from the nota, and the persons count is taken from "personas".
            final boolean resultado = this.oCajeroV.GuardaPagoChequeComandera(Integer.parseInt("" + this.oCajeroV.nota.get("numero")), this.tfFolio.getText(), this.tfMonto.getText(), tempclaveBancoSelected, this.tfNombreCliente.getText(), this.taObservaciones.getText(), this.tfFecha.getText(), this.tfPropina.getText(), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()), this.getVentaEspecial());
            if (!resultado && cant.containsKey(this.oCajeroV.claveProductoVale)) {
                final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.dialog.getScene().getWindow(), "Aviso1\nPara generar el anticipo se requiere una \nconexi\u00f3n a internet, intente nuevamente m\u00e1s tarde\n ", 1, this.oCajeroV, this.pdv_2);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            if (!resultado) {
                this.flagOtrasFormasdePagoComandera = 0;
            }
            this.getDialog().close();
        } else {
            this.lMensajes.setText("" + error);
        }
    }

    public void GuardaPagoAnticipo() {
        // The amount must be positive, no larger than the anticipo's saldo and no larger than the
        // nota's debt. With a saldo of 50 and a debt of 80, 60 or 0 gives the saldo message and 50
        // passes. Any parse failure, including an empty saldo field, gives "Ingrese un monto
        // Válido", and a debt of exactly 0 overrides every other message.
        String error = "";
        if (!Validacion.esDinero(this.tfMontoAnticipo.getText(), false)) {
            error = "Ingrese un monto valido";
        }
        try {
            if (Double.parseDouble(this.tfMontoAnticipo.getText()) <= 0.0 || Double.parseDouble(this.tfMontoAnticipo.getText()) > Double.parseDouble(this.tfSaldoAnticipo.getText())) {
                error = "El monto no puede ser mayor al saldo del anticipo";
            } else if (Double.parseDouble(this.tfMontoAnticipo.getText()) > new Double("" + this.oCajeroV.cuantoDebeNota())) {
                error = "El monto no puede ser mayor al adeudo";
            }
        } catch (Exception ex) {
            error = "Ingrese un monto V\u00e1lido";
        }
        final Double adeudo = new Double("" + this.oCajeroV.cuantoDebeNota());
        if (adeudo == 0.0) {
            error = "No se puede pagar la nota pues el adeudo es igual a 0";
        }
        System.out.println("----->>>    error:" + error);
        if (error.equals("")) {
            final Hashtable cant = (Hashtable) this.oCajeroV.nota.get("cantidades");
            if (this.oCajeroV.claveProductoVale.compareTo("SINCLAVE") == 0) {
                this.oCajeroV.claveProductoVale();
            }
            // Relies on a prior successful CargaAnticipo for tempClaveControl and
            // ClaveSucursalAnticipo, and on claveSucursal set when the folio was entered. Aceptar
            // is enabled only by that successful load.
            final boolean resultado = this.oCajeroV.GuardaPagoAnticipoComandera(Integer.parseInt("" + this.oCajeroV.nota.get("numero")), this.tfFolioAnticipo.getText(), this.tfMontoAnticipo.getText(), this.tfNombreClienteAnticipo.getText(), this.taObservacionesAnticipo.getText(), this.claveSucursal, this.tempClaveControl, Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()), this.ClaveSucursalAnticipo, this.getVentaEspecial());
            if (!resultado && cant.containsKey(this.oCajeroV.claveProductoVale)) {
                final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.dialog.getScene().getWindow(), "Aviso2\nPara generar el anticipo se requiere una \nconexi\u00f3n a internet, intente nuevamente m\u00e1s tarde\n ", 1, this.oCajeroV, this.pdv_2);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            if (!resultado) {
                this.flagOtrasFormasdePagoComandera = 0;
            }
            this.getDialog().close();
        } else {
            this.lMensajes.setText("" + error);
        }
    }

    /**
     * Only format and length are checked here. The cap at the debt and the tip come from the Enter
     * handler of the amount field, which must run before Aceptar is enabled.
     */
    public void GuardaPagoOrfi() {
        String error = "";
        if (!Validacion.esDinero(this.tfMontoORFI.getText(), false)) {
            error = "Ingrese un monto valido";
        }
        if (this.taObservacionesORFI.getText().length() > 100) {
            error = "Las observaciones no deben ser mayores a 100 caracteres";
        }
        System.out.println("----->>>    error:" + error);
        if (error.equals("")) {
            final Hashtable cant = (Hashtable) this.oCajeroV.nota.get("cantidades");
            if (this.oCajeroV.claveProductoVale.compareTo("SINCLAVE") == 0) {
                this.oCajeroV.claveProductoVale();
            }
            final boolean resultado = this.oCajeroV.GuardaPagoOrfi(Integer.parseInt("" + this.oCajeroV.nota.get("numero")), this.tfMontoORFI.getText(), this.taObservacionesORFI.getText(), this.tfPropinaORFI.getText(), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()), this.getVentaEspecial());
            // The connection notice appears only on a failed save of a nota that contains the vale
            // product key. The flag drops to 0 on failure, and the dialog closes either way.
            if (!resultado && cant.containsKey(this.oCajeroV.claveProductoVale)) {
                final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.dialog.getScene().getWindow(), "Aviso3\nPara generar el anticipo se requiere una \nconexi\u00f3n a internet, intente nuevamente m\u00e1s tarde\n ", 1, this.oCajeroV, this.pdv_2);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            if (!resultado) {
                this.flagOtrasFormasdePagoComandera = 0;
            }
            this.getDialog().close();
        } else {
            this.lMensajes.setText("" + error);
        }
    }

    public void GuardaPagoPuntosLealtad() {
        String error = "";
        if (this.Operacion.getSelectionModel().getSelectedIndex() == -1) {
            error = "Seleccione una Intencion de Pago";
        }
        if (error.equals("")) {
            // Points mode passes the row's puntos as an integer. Visits mode looks up the prize
            // configured for that visit count in getVisitasProductos and, if the nota holds the
            // prize product, passes its price truncated to an int, so 45.90 becomes 45. The dialog
            // closes only after a save; otherwise a notice appears and it stays open.
            if (this.oCajeroV.dameValor("VENTAS", "28")) {
                final TablaIntencionesPagoLealtad intencionPago = (TablaIntencionesPagoLealtad) this.Operacion.getSelectionModel().getSelectedItem();
                this.oCajeroV.GuardaPagoPuntosLealtad(Integer.parseInt("" + intencionPago.getNota()), intencionPago.getCorreo(), intencionPago.getClaveCliente(), Integer.parseInt("" + intencionPago.getPuntos()), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()));
                this.getDialog().close();
            } else {
                // Por visitas: el premio puede ser una clave de producto o una lista de claves
                final TablaIntencionesPagoLealtad intencionPago = (TablaIntencionesPagoLealtad) this.Operacion.getSelectionModel().getSelectedItem();
                final Hashtable visitasProductosTemp = this.oCajeroV.getVisitasProductos();
                if (visitasProductosTemp.get("" + intencionPago.getPuntos()) != null) {
                    final Object x = visitasProductosTemp.get("" + intencionPago.getPuntos());
                    final Class clase = x.getClass();
                    // A String value names one prize product. Any other value is read as a Vector
                    // of alternatives, and the first one found in the nota is used.
                    if (clase.getName().compareTo("java.lang.String") == 0) {
                        final String claveProductoRegalo = "" + visitasProductosTemp.get("" + intencionPago.getPuntos());
                        if (this.oCajeroV.notaContieneProducto(claveProductoRegalo)) {
                            Double precioProductoRegalo = 0.0;
                            if (this.oCajeroV.nota != null) {
                                precioProductoRegalo = this.oCajeroV.consultaPrecio(claveProductoRegalo, Formato.obtenEntero(this.oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(this.oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()), this.pdv_2.getClaveAplicacion());
                            } else {
                                precioProductoRegalo = this.oCajeroV.consultaPrecio(claveProductoRegalo, 0, 0, 0, 0);
                            }
                            this.oCajeroV.GuardaPagoPuntosLealtad(Integer.parseInt("" + intencionPago.getNota()), intencionPago.getCorreo(), intencionPago.getClaveCliente(), precioProductoRegalo.intValue(), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()));
                            this.getDialog().close();
                        } else {
                            final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.owner, "La nota no contiene el Producto de Regalo", 1, this.oCajeroV, this.pdv_2);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                            cdmensaje.showAndWait();
                        }
                    } else {
                        Vector vec = (Vector) visitasProductosTemp.get("" + intencionPago.getPuntos());
                        boolean contieneNotaProductosRegalo = false;
                        int ii = 0;
                        while (ii < vec.size()) {
                            final String claveProductoRegalo = "" + vec.get(ii);
                            if (this.oCajeroV.notaContieneProducto(claveProductoRegalo)) {
                                Double precioProductoRegalo = 0.0;
                                if (this.oCajeroV.nota != null) {
                                    precioProductoRegalo = this.oCajeroV.consultaPrecio(claveProductoRegalo, Formato.obtenEntero(this.oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(this.oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()), this.pdv_2.getClaveAplicacion());
                                } else {
                                    precioProductoRegalo = this.oCajeroV.consultaPrecio(claveProductoRegalo, 0, 0, 0, 0);
                                }
                                this.oCajeroV.GuardaPagoPuntosLealtad(Integer.parseInt("" + intencionPago.getNota()), intencionPago.getCorreo(), intencionPago.getClaveCliente(), precioProductoRegalo.intValue(), Formato.obtenEntero(this.oCajeroV.nota.get("personas").toString()));
                                this.getDialog().close();
                                contieneNotaProductosRegalo = true;
                                break;
                            }
                            ++ii;
                        }
                        if (!contieneNotaProductosRegalo) {
                            final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.owner, "La nota no contiene el Producto de Regalo", 1, this.oCajeroV, this.pdv_2);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                            cdmensaje.showAndWait();
                        }
                    }
                } else {
                    final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.owner, "La cantidad de visitas del cliente\n no esta premiada", 1, this.oCajeroV, this.pdv_2);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                    cdmensaje.showAndWait();
                }
            }
        } else {
            this.lMensajes.setText("" + error);
        }
    }

    public void CargaAnticipo(final String ClaveAnticipo, final String claveSucursal) {
        // Looks up the anticipo by its key, the branch key and the branch name shown in the combo;
        // only the first record returned is considered.
        final Vector Anticipo = this.oCajeroV.CargaAnticipo(ClaveAnticipo, claveSucursal, this.cbSucursales.getSelectionModel().getSelectedItem().toString());
        boolean flag = true;
        String ErrMsg = "";
        String infoMsg = "";
        if (Anticipo.size() > 0) {
            final Hashtable r = (Hashtable) Anticipo.get(0);
            final Integer estado = Integer.parseInt("" + r.get("estado"));
            final Integer expirado = Integer.parseInt("" + r.get("tipoexpiracion"));
            final String FechaReservacion = "" + r.get("fechareservacion");
            final String FechaVencimiento = "" + r.get("fechavencimiento");
            final String Fecha = "" + r.get("fecha");
            final String NombreCliente = "" + r.get("nombrecliente");
            final String Observaciones = "" + r.get("observaciones");
            final Double monto = Double.parseDouble("" + r.get("monto"));
            final Double Saldo = Double.parseDouble("" + r.get("saldo"));
            final Double adeudo = new Double("" + this.oCajeroV.nota.get("adeudo"));
            final Double ClavesucursalReservacion = Double.parseDouble("" + r.get("clavesucursalreservacion"));
            this.ClaveSucursalAnticipo = Double.parseDouble("" + r.get("clavesucursal"));
            final String ClaveControl = "" + r.get("clavecontrol");
            this.tempClaveControl = ClaveControl;
            // Errors accumulate so one notice can list every reason; the informational text is
            // shown only when nothing blocked the anticipo.
            if (estado == -1) {
                flag = false;
                ErrMsg += " El anticipo ha sido Cancelado \n";
            }
            if (estado == 16) {
                flag = false;
                ErrMsg += " El anticipo no tiene saldo disponible \n";
            }
            if (expirado == 1) {
                infoMsg = infoMsg + " El anticipo tenia fecha de reservacion de  " + FechaReservacion + " \n";
            }
            if (expirado == 2) {
                flag = false;
                ErrMsg = ErrMsg + " El anticipo tiene fecha de vencimiento de  " + FechaVencimiento + " \n";
                // Solo claves numericas se insertan en la sentencia
                if (Validacion.esNumeroEntero(ClaveAnticipo)) {
                    this.oCajeroV.CargaAnticipo_Vencimiento_Expirado("UPDATE ANTICIPO SET ESTADO = -1 WHERE CLAVEANTICIPO = " + ClaveAnticipo + " AND CLAVESUCURSAL = " + claveSucursal + ";");
                }
            }
            // A reservation branch above 0 restricts use to that branch. The check compares it
            // with the current branch key as doubles, so any other branch is rejected, and the
            // message names the allowed branch.
            if (ClavesucursalReservacion > 0.0 && ClavesucursalReservacion.doubleValue() != new Double("" + this.oCajeroV.ObtieneClaveSucursal()).doubleValue()) {
                flag = false;
                ErrMsg += " Este anticipo solo se puede consumir en la sucursal = " + this.oCajeroV.ObtieneNombreSucursal(ClavesucursalReservacion) + " \n";
            }
            // The fields are filled even when the anticipo is rejected; LimpiarAnticipo then
            // rebuilds the form and discards them.
            this.tfSaldoAnticipo.setText("" + Saldo);
            this.taObservacionesAnticipo.setText(Observaciones);
            this.tfNombreClienteAnticipo.setText(NombreCliente);
            this.tfFechaAnticipo.setText(Fecha);
            // A saldo of 50 against a debt of 80 sets the amount to 50, while a saldo of 100 keeps
            // the pre-filled debt. The debt here is read from nota "adeudo", while the pre-fill
            // came from cuantoDebeNota.
            if (Saldo < adeudo) {
                this.tfMontoAnticipo.setText("" + Saldo);
            }
            // An accepted anticipo locks the branch combo and the folio field, so the values later
            // passed to the save cannot change.
            if (flag) {
                this.cbSucursales.setDisable(true);
                this.tfFolioAnticipo.setDisable(true);
                this.tfFolioAnticipo.requestFocus();
                this.tfFolioAnticipo.selectAll();
            }
        } else {
            flag = false;
            this.tfFolioAnticipo.selectAll();
            ErrMsg = ErrMsg + "El anticipo con numero " + ClaveAnticipo + " no fue encontrado.\n";
        }
        if (flag) {
            this.aceptarButton.setDisable(false);
            this.aceptarButton.requestFocus();
        }
        if (!flag) {
            // Rejection notices are owned by the PDV's main window, not by this dialog.
            final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.pdv_2.getRoot().getScene().getWindow(), "No se ha podido procesar anticipo.\n" + ErrMsg, 1, this.oCajeroV, this.pdv_2);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(this.createGreyOutEffect());
            cdmensaje.showAndWait();
            this.LimpiarAnticipo();
        } else if (infoMsg.compareTo("") != 0) {
            final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.pdv_2.getRoot().getScene().getWindow(), infoMsg, 1, this.oCajeroV, this.pdv_2);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(this.createGreyOutEffect());
            cdmensaje.showAndWait();
        }
    }

    /**
     * These handlers are assigned in the constructor before inicilizaCampos, because the button
     * builders copy a handler's current value. AGREGAR_HANDLER and NO_HANDLER_DOBLE_PAGO get
     * theirs from field initializers, which run earlier still.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER;
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER;
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER;
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER;
    private final EventHandler<ActionEvent> NO_HANDLER;
    private final EventHandler<ActionEvent> LIMPIAR_HANDLER;
    private final EventHandler<ActionEvent> ACEPTAR_HANDLER;
    private final EventHandler<ActionEvent> BUSCAR_HANDLER;
    /**
     * Same 100-pixel margin that setDialogX and setDialogY apply as literals.
     */
    private static final double EDGE_INSET = 100.0;

    /**
     * Screen-coordinate offset between the dialog's top-left corner and the pointer at press time.
     */
    private class Delta {

        double x;
        double y;
    }

    /**
     * Same steps as the Limpiar button. It runs after CargaAnticipo rejects an anticipo and
     * rebuilds the anticipo form: the folio field comes back enabled and empty, the active branch
     * is reselected and Aceptar is disabled.
     */
    private void LimpiarAnticipo() {
        this.confirmedProperty.setValue(false);
        if (this.ownerEffectProperty.get() != null) {
            this.ownerRoot.setEffect(null);
        }
        this.flagOtrasFormasdePagoComandera = 0;
        this.interfaz = this.interfazPrevia;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    /**
     * Returns 1 when the checkbox is ticked or the catalog flag HabilitaNotasAVentaEspecial is on;
     * the flag wins even when the checkbox is hidden and unticked.
     */
    public int getVentaEspecial() {
        int retval = 0;
        retval = (this.chkVentaEspecial.isSelected() ? 1 : 0);
        if (this.oCajeroV.catalogo.HabilitaNotasAVentaEspecial) {
            retval = 1;
        }
        return retval;
    }

    /**
     * Any value other than 1 unticks the checkbox.
     */
    public void setVentaEspecial(final int vEspecial) {
        this.chkVentaEspecial.setSelected(vEspecial == 1);
    }

    /**
     * The first record whose "nombre" equals nombreOFDP exactly, case included, decides the
     * result. It is true only if that record has "sepuedefacturarcliente" equal to 1; later
     * records with the same name are ignored, and no match gives false.
     */
    public boolean formaDePagoPuedeFacturar(final Vector Ofdp, final String nombreOFDP) {
        boolean puedeFacturar = false;
        for (int i = 0; i < Ofdp.size(); ++i) {
            final Hashtable hofdp = (Hashtable) Ofdp.get(i);
            if (hofdp.get("nombre").toString().equals(nombreOFDP)) {
                if (hofdp.containsKey("sepuedefacturarcliente") && Formato.obtenEntero(hofdp.get("sepuedefacturarcliente").toString()) == 1) {
                    puedeFacturar = true;
                    break;
                }
                break;
            }
        }
        return puedeFacturar;
    }

    public void GuardaPagoCredito() {
        String error = "";
        // A debt of 350.0 against 300.0 available gives the saldo message and no save. Aceptar is
        // enabled only after a successful customer load, so both fields then hold numbers.
        if (Double.parseDouble(this.tfMontoDeNota.getText()) > Double.parseDouble(this.tfCreditoDisponible.getText())) {
            error = "El monto no puede ser mayor al saldo disponible";
        }
        System.out.println("----->>>    error:" + error);
        if (error.equals("")) {
            // The key from the loaded record takes priority; while it is 0, the folio field's
            // integer is used instead.
            final boolean resultado = this.oCajeroV.GuardaPagoCreditoComandera(Integer.parseInt("" + this.oCajeroV.nota.get("numero")), (this.claveClienteCredito > 0) ? this.claveClienteCredito : Integer.parseInt(this.tfFolioCliente.getText()), this.getVentaEspecial(), this.oCajeroV.nota);
            // A rejected save keeps the dialog open with a notice, and the flag set by Aceptar
            // stays at 1.
            if (!resultado) {
                final ConfirmationDialog cdmensaje = new ConfirmationDialog(this.dialog.getScene().getWindow(), "Aviso\n\nNo se pudo guardar el pago. \n Verifique que tenga saldo suficiente el cliente \n y que no tenga un plazo vencido.\n ", 1, this.oCajeroV, this.pdv_2);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(this.createGreyOutEffect());
                cdmensaje.showAndWait();
            } else {
                this.getDialog().close();
            }
        } else {
            this.lMensajes.setText("" + error);
        }
    }

    public void CargaClienteCredito(final int ClaveClienteCredito, final boolean porClaveUsuario) {
        // The typed number is a customer folio or, when "Clave cliente" is ticked, a user key. A
        // returned record fills the name and available credit and enables Aceptar, while null
        // clears both and disables it.
        final Hashtable data = this.oCajeroV.CargaClienteCredito(ClaveClienteCredito, porClaveUsuario);
        if (data != null) {
            final String nombre = data.get("nombre").toString();
            this.claveClienteCredito = Formato.obtenEntero(data.get("claveclientecredito").toString());
            this.saldoDisponible = Formato.obtenDouble(data.get("saldodisponible").toString());
            this.tfNombreClienteCredito.setText(nombre);
            this.tfCreditoDisponible.setText("" + this.saldoDisponible);
            this.aceptarButton.setDisable(false);
            this.aceptarButton.requestFocus();
        } else {
            this.saldoDisponible = 0.0;
            this.tfNombreClienteCredito.setText("");
            this.tfCreditoDisponible.setText("");
            this.aceptarButton.setDisable(true);
        }
    }

    public void DespliegaPopupPagarConCredito() {
        this.interfaz = 6;
        this.inicilizaCampos();
        this.dialog.setScene(this.createScene(this.layout));
        this.getDialog().centerOnScreen();
    }

    private final EventHandler<ActionEvent> AGREGAR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            // Opens the new-credit-customer dialog for form 6. It is centred first and then moved
            // just below the owner, so only its horizontal centring remains. Nothing is reloaded
            // afterwards, so the new customer still has to be searched.
            if (OtrasFormasdePagoComandera.this.interfaz == 6) {
                final ConfirmationDialog clientesCredito = new ConfirmationDialog(OtrasFormasdePagoComandera.this.dialog.getScene().getWindow(), "Nuevo Clientes Credito", 54, OtrasFormasdePagoComandera.this.oCajeroV, OtrasFormasdePagoComandera.this.pdv_2);
                final Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
                System.out.println("RESOLUCI\u00d3N DE PANTALLA: " + pantalla);
                OtrasFormasdePagoComandera.this.height = Screen.getPrimary().getVisualBounds().getHeight();
                OtrasFormasdePagoComandera.this.width = Screen.getPrimary().getVisualBounds().getWidth();
                clientesCredito.setSide(Side.BOTTOM);
                clientesCredito.setOwnerEffect(OtrasFormasdePagoComandera.this.createGreyOutEffect());
                clientesCredito.getDialog().centerOnScreen();
                clientesCredito.getDialog().setY(OtrasFormasdePagoComandera.this.owner.getHeight() + OtrasFormasdePagoComandera.this.owner.getY());
                clientesCredito.showAndWait();
            }
        }
    };

    /**
     * Builds a second modal Stage offering EFECTIVO (pdv_2.pagar) and TARJETA (pdv_2.tarjeta),
     * where each button closes that Stage first. It reuses the labelTitulo and gridButtons fields,
     * replacing the main form's references, and blocks until the second Stage closes.
     */
    private void deliveryPagoDoble() {
        try {
            this.labelTitulo = ((LabelBuilder) (Object) ((LabelBuilder) (Object) LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")).text("Aplicaciones")).build();
            this.layoutAplicaciones = ((VBoxBuilder) (Object) VBoxBuilder.create().styleClass("modal-dialog")).build();
            this.layoutAplicaciones.getStylesheets().add(this.getClass().getResource("slidereffProd.css").toExternalForm());
            this.bCancelarAplicaciones = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("Cancelar")).onAction(this.NO_HANDLER_DOBLE_PAGO)).cancelButton(true).build();
            (this.gridButtons = new GridPane()).setPadding(new Insets(5.0, 5.0, 5.0, 5.0));
            this.gridButtons.setVgap(5.0);
            this.gridButtons.setHgap(10.0);
            (this.bAplicaciones = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("EFECTIVO")).build()).setPrefSize(250.0, 80.0);
            this.bAplicaciones.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    final Button btn = (Button) t.getSource();
                    OtrasFormasdePagoComandera.this.getDialogPagoDoble().close();
                    OtrasFormasdePagoComandera.this.pdv_2.pagar();
                }
            });
            this.gridButtons.add(this.bAplicaciones, 0, 0);
            (this.bAplicaciones = ((ButtonBuilder) (Object) ((ButtonBuilder) (Object) ButtonBuilder.create().style("-fx-font: 20 Tahoma;")).text("TARJETA")).build()).setPrefSize(250.0, 80.0);
            this.bAplicaciones.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    final Button btn = (Button) t.getSource();
                    OtrasFormasdePagoComandera.this.getDialogPagoDoble().close();
                    OtrasFormasdePagoComandera.this.pdv_2.tarjeta();
                }
            });
            this.gridButtons.add(this.bAplicaciones, 0, 1);
            this.layoutAplicaciones.getChildren().addAll(new Node[]{this.labelTitulo, this.gridButtons, this.bCancelarAplicaciones});
            (this.dialogAplicaciones = new Stage(StageStyle.TRANSPARENT)).initModality(Modality.WINDOW_MODAL);
            this.dialogAplicaciones.initOwner(this.owner);
            this.dialogAplicaciones.setScene(this.createScene(this.layoutAplicaciones));
            this.getDialogPagoDoble().centerOnScreen();
            this.getDialogPagoDoble().showAndWait();
        } catch (Exception ex) {
        }
    }

    /**
     * Null until deliveryPagoDoble has run.
     */
    public Stage getDialogPagoDoble() {
        return this.dialogAplicaciones;
    }

    /**
     * Closes only the second Stage and reports 0 in flagOtrasFormasdePagoComandera; the main
     * dialog was already closed by actioButtonFormaDePago before the second Stage opened.
     */
    private final EventHandler<ActionEvent> NO_HANDLER_DOBLE_PAGO = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (OtrasFormasdePagoComandera.this.onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                OtrasFormasdePagoComandera.this.confirmedProperty.setValue(false);
                if (OtrasFormasdePagoComandera.this.ownerEffectProperty.get() != null) {
                    OtrasFormasdePagoComandera.this.ownerRoot.setEffect(null);
                }
                OtrasFormasdePagoComandera.this.flagOtrasFormasdePagoComandera = 0;
                OtrasFormasdePagoComandera.this.getDialogPagoDoble().close();
            }
        }
    };
}
