/*
 * Shows a window-modal, transparent window over its owner for capturing a home-delivery customer,
 * finds that customer through the cajeroVirtual service and saves the record. The constructor
 * stores the service first and builds every control and key handler in inicilizaCampos. It then
 * lays them out in creaventanaClientesDomicilio, which ends in showAndWait, so the constructor
 * returns only after the window closes. Lookups by landline, mobile, name, app platform or central
 * server all end in cargarClienteDomicilio, which fills the controls and sets
 * claveclientedomicilio, the key that later decides whether a save updates a stored client or
 * creates one. Guardar runs YES_HANDLER, which may ask whether to add or update an address and may
 * check an edited delivery cost; aceptarCapturaClienteDomicilio then validates, builds h with
 * rellenaHashCliente, calls capturoClienteDomicilio and sets flagSave to 1, while Salir sets
 * flagSave to 0.
 */
package general;

import domicilios.GridClienteDomicilio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javafx.application.Platform;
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
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.StringConverter;

import pdv.PDV;

import rmi.cajeroVirtual;

public class ClientesDomicilio {
    public int clienteSelected = 0;
    /**
     * Service behind every lookup, flag and save. The constructor assigns it before calling
     * inicilizaCampos, which already calls dameValor and reads the colonia lists through it.
     */
    private cajeroVirtual oCajeroV = null;
    private final ResourceBundle resources;
    /**
     * Visual bounds of the primary screen, read once in the constructor; PorcentajePantalla and
     * PorcentajeEscala scale sizes against these two values.
     */
    Double height=0.0;
    Double width=0.0;
    
    /**
     * The window itself: transparent and window-modal on the owner, so the owner takes no input
     * while it is open.
     */
    private final Stage dialog;
    /**
     * Root node of the owner's scene; the Guardar, Salir and Editar colonia handlers clear its
     * effect whenever an owner effect has been stored.
     */
    private final Parent ownerRoot;

    private PasswordField password=null;
    
    /**
     * Holds the effect given to setOwnerEffect; the constructor stores a grey-out. The handlers
     * only test it for null and, when set, clear the owner root's effect.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    /**
     * Setting this property runs DRAG_CHANGE_LISTENER, which adds or removes the drag handlers on
     * the layout; the window sets it to true while building itself.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    /**
     * Any value set here runs SIDE_CHANGE_LISTENER, which repositions the window.
     */
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * True after Guardar or Editar colonia is pressed and false after Salir; callers see it only
     * read-only through confirmedProperty.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();

    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;
    private Button bEditarColonia;
    
    /**
     * Bottom button row holding the keyboard icon, Salir, the delivery sucursal combo and Guardar,
     * in that order from left to right.
     */
    private final HBox hbox;
    /**
     * Red message line. Every handler writes its lookup and validation messages here, and an empty
     * string clears the previous message.
     */
    private Label lMensajes;
    /**
     * Vertical root of the scene; it is also the node that receives the press and drag handlers
     * when the window is draggable.
     */
    private Pane layout;
    /**
     * Offset from the pointer to the window's top-left corner, recorded on mouse press and added
     * back on every drag event.
     */
    private final Delta dragDelta = new Delta();
    final int ABIERTO=0;
    final int PAGADO=1;
    final int ABONADO=2;
    final int NUEVO=4;
    final int FACTURADO=5;
    final int OCUPADO=6;
    
    final int OCUPADA=0;
    final int DESOCUPADA=1;
    
    final int INICIO=10;
    final int VENTA=0;

    final int CAPTUROPRODUCTO=12;
    
    
    public TextField tfNoTelefono;
    public TextField tfUltimoPedido;        //monto total
    public TextField tfCodigoPostal;
    public TextField tfNombre;
    public TextField tfDireccion;
    public TextField tfColonia;
    public TextField tfUltimoPedidoDia;     //Fecha
    public TextField tfPedidoAcumulado;     //pedidos
    public TextField tfCostoServicioDom;    //costo por envio a domicilio por colonia
    private Label lbNoTelefono;
    private Label lbUltimoPedido;
    private Label lbCodigoPostal;
    private Label lbNombre;
    private Label lbDireccion;
    private Label lbColonia;
    private Label lbUltimoPedidoDia;	
    private Label lbPedidoAcumulado;
    private Label lbVacia0;             //Espacio en blanco
    private Label lbVacia1;
    private Label lbVacia2;
    private Label lbVacia3;
    private Label lbVacia4;
    private Label lbVacia5;
    private Label lbSucursalASignada;
    private Label lbCostoEnvioDom;
    private ImageView ivTeclado;
    private ImageView ivCanceTeclado;
    private GridPane gridFields;
    private GridPane gridFieldsColoniaCP;
    
    /**
     * Table of the client found by the latest lookup; cargarClienteDomicilio reads keys such as
     * telefono, nombre, cp, colonia and claveclientedomicilio from it.
     */
    public Hashtable htInfoClienteDomicilio;
    /**
     * Table built by aceptarCapturaClienteDomicilio for the save.
     * regresaInformacionClienteDomicilio formats it, so it stays null until a capture has passed
     * the field checks.
     */
    public Hashtable h;
    /**
     * Key of the loaded client as text. "0" marks a new client; any other value is sent as numero
     * by rellenaHashCliente, so the save targets that stored record. It is reset to "0" before
     * each lookup and after each successful save.
     */
    public String claveclientedomicilio;
    /**
     * Created only when servicioEnLinea returns SI; it then lists the single sucursal that serves
     * the current postal code, or a SIN SERVICIO style placeholder.
     */
    public ComboBox cbSucursalAsignada;
    public ObservableList<String> observableListSucursales;
    public ObservableList<String> observableListColonias;
    /**
     * 1 after a successful save and 0 after Salir; it starts at 0, so a window closed any other
     * way leaves it at 0.
     */
    public int flagSave=0;
    
    /**
     * Shared with the polling thread started by the landline handler: 0 means no choice yet, a
     * positive value is the chosen client key and -1 ends the poll. It is volatile so writes from
     * other threads reach the poll; within this class it is only ever reset to 0.
     */
    public static volatile int claveClienteSeleccionado=0;
    
    private TextField tfTelMovil;
    private final HBox hboxCamposBusqueda;
    private final HBox hboxDirecion;
    private final HBox hboxReferencia;
    private final HBox hboxDirecionLabel;
    private GridPane gridFieldsBusqueda;
    private Label lbTelMovil;
    private TextArea taReferencia;
    /**
     * Delivery sucursal combo, filled and preselected in creaventanaClientesDomicilio and kept
     * disabled, so its selection changes only through cargarClienteDomicilio.
     */
    public ComboBox cbSucursalWeb;
    public ObservableList<String> observableListSucursalesWeb;
    /**
     * Shift+Enter in the reference area inserts a line break. ENTER is built with no modifiers, so
     * it matches a plain Enter and never Shift+Enter.
     */
    private final KeyCombination SHIFT_ENTER = new KeyCodeCombination(KeyCode.ENTER, KeyCombination.SHIFT_DOWN);
    private final KeyCombination ENTER = new KeyCodeCombination(KeyCode.ENTER);
    /**
     * Point-of-sale window that opened this one; when it is present, every mouse event inside the
     * dialog calls its validaActividad.
     */
    private PDV parent;
    /**
     * Colonia combo used when VENTAS 52 is on. Its items are ItemCombo entries carrying a catalog
     * id; id 0 stands for SIN COLONIA or for a name not found in the catalog.
     */
    public ComboBox <ItemCombo> comboColoniasCosto = new ComboBox();
    /**
     * Editable colonia combo with autocomplete, shown when VENTAS 52 is off; in that mode
     * inicilizaCampos replaces it with one built on the catalog names.
     */
    private ComboBox comboColonias = new ComboBox();
    /**
     * Stored delivery cost of the selected colonia. YES_HANDLER compares the typed cost with it to
     * tell an edited cost from an unchanged one.
     */
    public double costoServicioDom = 0.0;
    public ObservableList<String> observableListPlataformasMovil;
    private ComboBox cbPlataformasMovil;
    private Label lbAppMovil;
    /**
     * Set to true when the client was picked from the central-server search and sent in the save
     * table as esClienteRemoto; nothing in this class sets it back to false.
     */
    public boolean esClienteRemoto=false;
    
    /**
     * Same as the five-argument constructor with no client to show read-only.
     */
    public ClientesDomicilio(Window owner, cajeroVirtual cajero,Hashtable nota, PDV pdvOrigen){
        this(owner, cajero, nota, pdvOrigen,null);
    }
    /**
     * Builds the window, shows it and returns only after it closes. A non-null cliented is shown
     * read-only: its fields are loaded and disabled together with Guardar, leaving Salir as the
     * way out.
     */
    public ClientesDomicilio(Window owner, cajeroVirtual cajero,Hashtable nota, PDV pdvOrigen, Hashtable cliented) {
        // Must run before inicilizaCampos, which calls dameValor, obtieneColonias and the other
        // service methods through this field.
        this.oCajeroV = cajero;
        inicilizaCampos();
        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        
        hbox = HBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        
        hboxCamposBusqueda = HBoxBuilder.create().build();
        hboxDirecion = HBoxBuilder.create().build();
        hboxReferencia= HBoxBuilder.create().build();
        hboxDirecionLabel=HBoxBuilder.create().build();

        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Places the window just below the owner for now; creaventanaClientesDomicilio centers it
        // on the screen before it is shown.
        dialog.setY(owner.getHeight() + owner.getY());
        parent = pdvOrigen;
        // Without a point-of-sale parent no activity listener is installed, and mouse use in this
        // window is not reported anywhere.
        if(parent!=null){
            dialog.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
                public void handle(MouseEvent mouse){
                    parent.validaActividad();
                }
            });
        }
        // The owner window must already have a scene; with none, getScene returns null and this
        // line throws a NullPointerException.
        this.ownerRoot = owner.getScene().getRoot();
        
        // Last step of construction: lays out the controls and blocks in showAndWait until the
        // window is closed.
        creaventanaClientesDomicilio(nota,cliented);
    }
    
    /**
     * Creates every control and wires the Enter chain that leads the operator from landline to
     * mobile, name, address, colonia, postal code and reference, and then to Guardar. The handlers
     * refer to lMensajes and guardarButton, which are created further down; this works because the
     * handlers only run after the method has returned.
     */
    public void inicilizaCampos(){
            tfNoTelefono= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfUltimoPedido= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").editable(false).build();
            tfCodigoPostal= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfCostoServicioDom= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfNombre= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfDireccion= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfColonia= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            tfUltimoPedidoDia= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").editable(false).build();
            tfPedidoAcumulado= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").editable(false).build();
            
            tfTelMovil= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
            lbTelMovil= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Movil").build();
            lbAppMovil= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("APP").build();
            taReferencia = new TextArea();
            taReferencia.setPrefRowCount(3);
            taReferencia.setWrapText(true);
            taReferencia.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: black;");
            taReferencia.setPromptText("Referencia");
            
            lbNoTelefono = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Telefono").build();
            lbUltimoPedido = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Ultimo Pedido").build();
            lbCodigoPostal= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("CP").build();
            lbCostoEnvioDom = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("COSTO").build();
            lbNombre= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Nombre").build();
            lbDireccion= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Direccion").build();
            lbColonia= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Colonia").build();
            lbUltimoPedidoDia = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Ultimo pedido del dia").build();
            lbPedidoAcumulado = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Pedido Acumulado").build();
            lbSucursalASignada = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Sucursal Asignada").build();
            lbVacia0 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            lbVacia1 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            lbVacia2 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            lbVacia3 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            lbVacia4 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            lbVacia5 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
            // VENTAS 52 on: colonias become ItemCombo entries with costs, starting on SIN COLONIA
            // with a cost of 0.0. Off: a plain editable combo of the colonia names returned by
            // obtieneColonias.
            if(oCajeroV.dameValor("VENTAS", "52")) {
                cargarComboColonia(oCajeroV);
                comboColoniasCosto.setValue(new ItemCombo(0, "SIN COLONIA"));
                tfCostoServicioDom.setText(""+0.0);
            } else {
                observableListColonias= FXCollections.observableList(new ArrayList<String>());
                observableListColonias.clear();
                Vector vcListaColonias= oCajeroV.obtieneColonias();
                for(int i= 0;i<vcListaColonias.size();i++){
                    String currentColonia=(String) vcListaColonias.get(i);
                    observableListColonias.add(currentColonia);
                }
                // Replaces the field's initial combo, so the key filter, hidden handler,
                // autocomplete and layout below must all be attached after this line to reach the
                // combo that is shown.
                comboColonias= new ComboBox(observableListColonias);
                comboColonias.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: black;");
            }
            /*Inicia los actionEvent -------------------------------------------------------------------------------------*/
            tfNoTelefono.setOnAction(new EventHandler<ActionEvent>() {
                    // Enter on the landline field validates the number and then looks it up. A
                    // number refused by the three-argument check, an empty field, or text refused
                    // by the one-argument check all end with the same message and focus back on
                    // the field.
                    @Override public void handle(ActionEvent t) {

                        if( !Validacion.esTelefono(tfNoTelefono.getText(), true, new StringBuffer()) ){
                            lMensajes.setText("Numero de Telefono NO Valido");
                            tfNoTelefono.requestFocus();
                        }else if( Validacion.esTelefono(tfNoTelefono.getText()) && !tfNoTelefono.getText().isEmpty()){
                            // Keys of every client sharing this number. With INTERFACES 27 on and
                            // more than one key, the handler switches to the address-picking flow
                            // in the final else.
                            ArrayList<Integer> clientesAsociados= oCajeroV.buscaClienteAsociadoComandera(tfNoTelefono.getText());
                            // Cleared before any lookup so the poll below cannot act on a choice
                            // left over from an earlier search.
                            claveClienteSeleccionado=0;
                            boolean funcionalidad =oCajeroV.dameValor("INTERFACES", "27");
                            // Single-client path: INTERFACES 27 is off, or the list is null, or it
                            // holds zero or one key.
                            if(!funcionalidad || !(clientesAsociados != null && clientesAsociados.size()>1) ){/*Consulta de cliente domiclio por el metodo tradicional*/
                                lMensajes.setText("");
                                // A new lookup forgets the previously loaded client key;
                                // cargarClienteDomicilio sets it again if a client is found.
                                claveclientedomicilio="0";
                                htInfoClienteDomicilio=oCajeroV.buscaClienteDomocilioComandera(tfNoTelefono.getText());
                                // Found locally: load the client and jump straight to Guardar,
                                // skipping the remaining fields.
                                if(htInfoClienteDomicilio.size()>0){
                                    cargarClienteDomicilio(htInfoClienteDomicilio);
                                    guardarButton.requestFocus();
                                }else if(!tfNoTelefono.getText().equals("")){
                                    // Not found locally; with VENTAS 71 on, the operator is asked
                                    // whether to search the central server as well.
                                    if(oCajeroV.dameValor("VENTAS", "71")){
                                        String message="¿Desea buscar el Telefono en servidor central?\n";
                                        ConfirmationDialog aviso =new ConfirmationDialog(dialog.getScene().getWindow(), message,1,oCajeroV,oCajeroV.getPDV());
                                        aviso.setSide(Side.BOTTOM);
                                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                        aviso.showAndWait();
                                        // Only an answer of -1 continues to the central search;
                                        // any other answer ends the handler with the fields
                                        // untouched.
                                        if(aviso.resultAnswer==-1){
                                            // Dots are removed from the number before it is sent,
                                            // so 55.1234.5678 is searched as 5512345678.
                                            ConfirmationDialog clienteDomicilio= new ConfirmationDialog(dialog.getScene().getWindow(), tfNoTelefono.getText().replace(".", ""), 55, oCajeroV, oCajeroV.getPDV());
                                            // The search dialog is shown only when its constructor
                                            // reports the client found remotely; otherwise the
                                            // operator gets the not-found notice below.
                                            if(clienteDomicilio.existeClienteDomRemoto){
                                                clienteDomicilio.setSide(Side.BOTTOM);
                                                clienteDomicilio.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                                clienteDomicilio.showAndWait();
                                                // An empty clienteDomSel means the operator picked
                                                // nothing, and the fields stay as they are.
                                                if(!clienteDomicilio.clienteDomSel.isEmpty()){
                                                    lMensajes.setText("");
                                                    claveclientedomicilio="0";
                                                    htInfoClienteDomicilio=clienteDomicilio.clienteDomSel;
                                                    if(htInfoClienteDomicilio.size()>0){
                                                        // Marks the client as coming from the central
                                                        // server; rellenaHashCliente sends this flag with
                                                        // the save.
                                                        esClienteRemoto=true;
                                                        cargarClienteDomicilio(htInfoClienteDomicilio);
                                                        
                                                        // Rebuilds the one-entry sucursal list from the
                                                        // postal code. A known code with a sucursal shows
                                                        // that sucursal; a known code whose sucursal comes
                                                        // back empty shows SIN CONECCIÓN, and a code not in
                                                        // the catalog shows SIN SERVICIO. The last two cases
                                                        // also clear the code and report it in the message
                                                        // line.
                                                        if(oCajeroV.servicioEnLinea().equals("SI")){
                                                            observableListSucursales.clear();
                                                            if(oCajeroV.existeCodigoPostal(htInfoClienteDomicilio.get("cp")+"")){
                                                                String sucursal=oCajeroV.getSucursalPorDefecto(htInfoClienteDomicilio.get("cp")+"");
                                                                if(sucursal.equals("")){
                                                                    observableListSucursales.add("SIN CONECCIÓN");
                                                                    tfCodigoPostal.setText("");
                                                                    lMensajes.setText("Codigo Postal no válido");
                                                                }else{
                                                                    observableListSucursales.add(sucursal);
                                                                }
                                                            }else{
                                                                observableListSucursales.add("SIN SERVICIO");
                                                                tfCodigoPostal.setText("");
                                                                lMensajes.setText("Codigo Postal no válido");
                                                            }
                                                        }
                                                        guardarButton.requestFocus();
                                                    }else{
                                                        // A picked but empty table starts a new client
                                                        // instead: focus goes to the address, the date is
                                                        // set to now and the order count to 1.
                                                        tfDireccion.requestFocus();
                                                        tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                                        tfPedidoAcumulado.setText("1");
                                                    }
                                                }
                                            }else{
                                                // Not found centrally: after this notice, answered
                                                // with -1, capture goes on as a new client starting
                                                // at the mobile field.
                                                String messageI="No se encontro registro en Servidor Central\nSe continua el proceso . . .\n";
                                                ConfirmationDialog avisol =new ConfirmationDialog(dialog.getScene().getWindow(), messageI,1,oCajeroV,oCajeroV.getPDV());
                                                avisol.setSide(Side.BOTTOM);
                                                avisol.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                                avisol.showAndWait();
                                                if(avisol.resultAnswer==-1){
                                                    tfTelMovil.requestFocus();
                                                    tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                                    tfPedidoAcumulado.setText("1");
                                                }
                                            }
                                        }
                                    }else{
                                        // VENTAS 71 off: capture a new client at once, starting at
                                        // the mobile field with the current date and an order
                                        // count of 1.
                                        tfTelMovil.requestFocus();
                                        tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                        tfPedidoAcumulado.setText("1");
                                    }
                                }else{
                                    tfTelMovil.requestFocus();
                                    tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                    tfPedidoAcumulado.setText("1");
                                }
                            }else {
                                //llama la ventana para seleccionar uno de los clientes
                                oCajeroV.clientesAsociados=clientesAsociados;
                                // Several clients share the number: their keys go to the service
                                // in clientesAsociados and a selection dialog is built from them.
                                // The choice comes back through claveClienteSeleccionado, not a
                                // return value, so a thread waits for it.
                                ConfirmationDialog clienteDomicilio = new ConfirmationDialog(dialog.getScene().getWindow(), "Seleccione una dirección: ",48,oCajeroV,oCajeroV.getPDV());
                                clienteDomicilio.setSide(Side.BOTTOM);
                                clienteDomicilio.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                            
                                // espera a que se elija una direccion (clave > 0) o se cancele (-1)
                                Thread thread=new Thread(){
                                // Polls every 300 ms until the key turns positive or becomes -1.
                                // Example: once the key reads 812, the table for client 812 is
                                // fetched on this thread, loaded into the controls on the JavaFX
                                // thread and the loop ends; a -1 ends the loop with nothing
                                // loaded.
                                public void run (){
                                    boolean continuar=true;
                                    while(continuar && claveClienteSeleccionado!=-1){
                                        if(claveClienteSeleccionado>0){
                                                    htInfoClienteDomicilio=oCajeroV.buscaClienteDomicilioClave(""+claveClienteSeleccionado);
                                                    // The table is loaded into the controls, and the focus
                                                    // moved, through Platform.runLater, so they run on the
                                                    // JavaFX application thread.
                                                    Platform.runLater(new Runnable() {
                                                           @Override public void run() {
                                                               lMensajes.setText("");
                                                               claveclientedomicilio="0";
                                                               if(htInfoClienteDomicilio.size()>0){
                                                                   cargarClienteDomicilio(htInfoClienteDomicilio);
                                                                   guardarButton.requestFocus();
                                                               }else{
                                                                   tfTelMovil.requestFocus();
                                                                   tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                                                   tfPedidoAcumulado.setText("1");
                                                               }
                                                             }
                                                           });
                                             // Ends the loop after a single load; the 300 ms sleep
                                             // still runs once before the thread exits.
                                             continuar=false;
                                        }
                                        try{
                                        Thread.sleep(300);
                                        }catch(InterruptedException e){
                                        e.printStackTrace();
                                        }
                                      }
                                    };
                                 };
                                  // The Enter handler returns right after starting the thread,
                                  // without waiting for the choice.
                                  thread.start();
                            }
                        }else{
                            lMensajes.setText("Numero de Telefono NO Valido");
                            tfNoTelefono.requestFocus();
                        }
                    }
            });
            tfTelMovil.setOnAction(new EventHandler<ActionEvent>() {

                    // Enter on the mobile field. The mobile number is optional: an empty field
                    // moves focus to the name and fills the date and order count only when they
                    // are still blank, so values from a client already loaded by landline are
                    // kept.
                    @Override public void handle(ActionEvent t) {

                        if( tfTelMovil.getText().equals("")){

                            tfNombre.requestFocus();
                            if( tfUltimoPedidoDia.getText().equals("")){
                                tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                            }
                            if( tfPedidoAcumulado.getText().equals("")){
                                tfPedidoAcumulado.setText("1");
                            }
                        }else if( !Validacion.esTelefonoMovil(tfTelMovil.getText()) && !Validacion.esTelefono(tfTelMovil.getText())){
                            // Refused only when the text is neither a valid mobile nor a valid
                            // landline number.
                            lMensajes.setText("Numero de Telefono Movil NO Valido");
                            tfTelMovil.requestFocus();
                        }else{
                            lMensajes.setText("");
                            claveclientedomicilio="0";
                            // Looks the client up by this number with the same search the landline
                            // field uses.
                            htInfoClienteDomicilio=oCajeroV.buscaClienteDomocilioComandera(tfTelMovil.getText());
                            System.out.println("--- 222222 claveclientedomicilio: "+claveclientedomicilio);
                            if(htInfoClienteDomicilio.size()>0){
                                    cargarClienteDomicilio(htInfoClienteDomicilio);
                                    guardarButton.requestFocus();
                            }else if( !Validacion.esTelefonoMovil(tfTelMovil.getText())){
                                // Not found, and the number passed above only as a landline: it is
                                // refused here, so a new client's mobile field holds a valid
                                // mobile number.
                                lMensajes.setText("Numero de Telefono Movil NO Valido");
                                tfTelMovil.requestFocus();
                            }else{
                                // Not found and a valid mobile: start a new client at the name
                                // field with the current date and an order count of 1.
                                tfNombre.requestFocus();
                                tfUltimoPedidoDia.setText(""+Formato.darformatoFecha_Hora());
                                tfPedidoAcumulado.setText("1");
                            }
                        }
                     }
            });
            tfNombre.setOnAction(new EventHandler<ActionEvent>() {

                    // Enter on the name takes one of three paths: text accepted by esBusqueda
                    // opens a search dialog, text accepted by esNombreCliente is searched by name
                    // in a grid, and anything else just moves on to the address.
                    @Override public void handle(ActionEvent t) {
                        SimpleDateFormat  data = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

                        if(Validacion.esBusqueda(tfNombre.getText())){
                            // Search dialog with the text, dots removed; the operator's choice
                            // comes back in clienteDomSel, empty when nothing was picked.
                            ConfirmationDialog clienteDomicilio= new ConfirmationDialog(dialog.getScene().getWindow(), tfNombre.getText().replace(".", ""), 32, oCajeroV, oCajeroV.getPDV());
                            clienteDomicilio.setSide(Side.BOTTOM);
                            clienteDomicilio.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                            clienteDomicilio.showAndWait();
                            if(!clienteDomicilio.clienteDomSel.isEmpty()){
                                lMensajes.setText("");
                                claveclientedomicilio="0";
                                htInfoClienteDomicilio=clienteDomicilio.clienteDomSel;
                                if(htInfoClienteDomicilio.size()>0){
                                    cargarClienteDomicilio(htInfoClienteDomicilio);

                                    // Same sucursal rebuild as in the central-server branch of the
                                    // landline handler, applied to the chosen client's postal
                                    // code.
                                    if(oCajeroV.servicioEnLinea().equals("SI")){
                                        observableListSucursales.clear();
                                        if(oCajeroV.existeCodigoPostal(htInfoClienteDomicilio.get("cp")+"")){
                                            String sucursal=oCajeroV.getSucursalPorDefecto(htInfoClienteDomicilio.get("cp")+"");
                                            if(sucursal.equals("")){
                                                observableListSucursales.add("SIN CONECCIÓN");
                                                tfCodigoPostal.setText("");
                                                lMensajes.setText("Codigo Postal no válido");
                                            }else{
                                                observableListSucursales.add(sucursal);
                                            }
                                        }else{
                                            observableListSucursales.add("SIN SERVICIO");
                                            tfCodigoPostal.setText("");
                                            lMensajes.setText("Codigo Postal no válido");
                                        }
                                    }
                                    guardarButton.requestFocus();
                                }else{
                                    tfDireccion.requestFocus();
                                    tfUltimoPedidoDia.setText(""+Formato.darformatoFecha_Hora());
                                    tfPedidoAcumulado.setText("1");
                                }
                            }
                        }else if(Validacion.esNombreCliente(tfNombre.getText(), true, new StringBuffer())){
                            lMensajes.setText("");
                            claveclientedomicilio="0";
                            // The first character is dropped before searching, so a name typed as
                            // ABCD is searched as BCD.
                            String nombreCliente=tfNombre.getText().substring(1, tfNombre.getText().length());
                            Vector clientes= oCajeroV.buscaClienteDomicilioNombre(nombreCliente);
                            if(clientes.size()>0){
                                // Opens the grid of matches; flagSeleccionCliente equal to 1 means
                                // a row was chosen, and numero then holds that row's number.
                                GridClienteDomicilio gcd=new GridClienteDomicilio(getDialog(),clientes);
                                if(gcd.flagSeleccionCliente==1){
                                    // Finds the match whose numero equals the chosen one, loads
                                    // its datosCliente table and ends the handler with return.
                                    // When no entry matches, the handler ends with nothing loaded
                                    // and focus unchanged.
                                    for(int i=0;i<clientes.size();i+=1){
                                        Hashtable cl=(Hashtable)clientes.get(i);
                                        if((""+cl.get("numero")).equals(gcd.numero)) {
                                            htInfoClienteDomicilio=(Hashtable)cl.get("datosCliente");
                                            cargarClienteDomicilio(htInfoClienteDomicilio);
                                            guardarButton.requestFocus();
                                            return;
                                        }
                                    }

                                }else{
                                    // Grid closed without a choice: the text stays as a new
                                    // client's name and capture continues at the address.
                                    tfDireccion.requestFocus();
                                    tfUltimoPedidoDia.setText(""+ Formato.darformatoFecha_Hora());
                                    tfPedidoAcumulado.setText("1");
                                }
                            }else{
                                // No client with that name: capture continues as a new client at
                                // the address with the current date and a count of 1.
                                tfDireccion.requestFocus();
                                tfUltimoPedidoDia.setText(""+Formato.darformatoFecha_Hora());
                                tfPedidoAcumulado.setText("1");
                            }
                        }else{
                            // Text that is neither a search nor a valid name moves on to the
                            // address without any lookup.
                            tfDireccion.requestFocus();
                        }
                    }
            });
            tfCodigoPostal.setOnAction(new EventHandler<ActionEvent>() {
                    // Enter on the postal code: a valid code moves focus to the reference, an
                    // invalid one keeps focus here with a message.
                    @Override public void handle(ActionEvent t) {

                        if( !Validacion.esCp(tfCodigoPostal.getText())){
                            lMensajes.setText("Codigo Postal NO Valido");
                            tfCodigoPostal.requestFocus();
                        }else if( Validacion.esCp(tfCodigoPostal.getText())){
                            lMensajes.setText("");
                            taReferencia.requestFocus();
                        }
                    }
            });
            tfDireccion.setOnAction(new EventHandler<ActionEvent>() {
                // Enter on the address moves focus to whichever colonia combo the VENTAS 52 flag
                // placed in the layout.
                @Override public void handle(ActionEvent t) {
                    if(oCajeroV.dameValor("VENTAS", "52")){
                        comboColoniasCosto.requestFocus();
                    }else {
                        comboColonias.requestFocus();
                    }
                }
            });
            // Enter on the colonia fills the CP from the colonia text before focus moves to the CP
            // field. The other combo uses the same rule. This combo is not editable, so its text is
            // the chosen item, not the editor's.
            comboColoniasCosto.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    @Override public void handle(KeyEvent event) {
                        if (ENTER.match(event)) {
                            tfCodigoPostal.setText(oCajeroV.obtieneCPPorColonia(""+comboColoniasCosto.getValue()));
                            tfCodigoPostal.requestFocus();
                        }
                    }
            });
            comboColonias.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    @Override public void handle(KeyEvent event) {
                        if (ENTER.match(event)) {
                            // Reads the editor text, so a colonia typed but not yet committed as
                            // the value still fills the postal code.
                            tfCodigoPostal.setText(oCajeroV.obtieneCPPorColonia(""+comboColonias.getEditor().getText()));
                            tfCodigoPostal.requestFocus();
                        }
                    }
            });
            // A colonia picked from the drop-down (mouse or keys) fills the CP the same way.
            comboColoniasCosto.setOnHidden(new EventHandler<Event>() {
                    @Override public void handle(Event event) {
                        tfCodigoPostal.setText(oCajeroV.obtieneCPPorColonia(""+comboColoniasCosto.getValue()));
                    }
            });
            comboColonias.setOnHidden(new EventHandler<Event>() {
                    @Override public void handle(Event event) {
                        // Reads the committed value, which is null until a colonia is chosen;
                        // joined with an empty string, a null is looked up as the text null.
                        tfCodigoPostal.setText(oCajeroV.obtieneCPPorColonia(""+comboColonias.getValue()));
                    }
            });
            // Registered as a filter so it runs before the text area's own key handling, which
            // would otherwise insert a line break on Enter.
            taReferencia.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                
                    @Override public void handle(KeyEvent event) {
                        if (ENTER.match(event)) {
                            StringBuffer sb=new StringBuffer(); 
                            // The reference is checked with the required flag set; on failure the
                            // message the check wrote into sb is shown and focus goes back to the
                            // postal code.
                            boolean ret=Validacion.esReferenciaDomicilio(taReferencia.getText(), true, sb);
                            if(ret){
                                guardarButton.requestFocus();
                            }else{
                                lMensajes.setText(sb.toString());
                                tfCodigoPostal.requestFocus();
                            }
                            // Consumed so a plain Enter never turns into a line break in the
                            // reference.
                            event.consume();
                        }else if (SHIFT_ENTER.match(event)) {
                            // Replaces any selected text with a line break at the caret; with the
                            // caret after "ab" in "abc" and nothing selected, the text becomes
                            // "ab", a line break, then "c".
                            taReferencia.deleteText(taReferencia.getSelection());
                            taReferencia.insertText(taReferencia.getCaretPosition(), "\n");
                            event.consume();
                        }
                    }
            });
               
            
            lMensajes= LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
            
            // YES_HANDLER, NO_HANDLER and REGISTRA_COLONIA are instance field initializers, which
            // run before any constructor body, so they are already set when these buttons are
            // built. Salir is the cancel button, so the Escape key also fires it.
            noButton =
                ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Salir")
                .onAction(NO_HANDLER)
                .cancelButton(true)
                .build();
            
            // Guardar runs YES_HANDLER; the lookup handlers move focus here once a client has been
            // loaded.
            guardarButton =
                ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Guardar")
                .onAction(YES_HANDLER)
                .cancelButton(false)
                .build(); 
            
            // Editar colonia is placed in the layout only with VENTAS 52 on, where it edits the
            // name and cost of the selected colonia.
            bEditarColonia =
                ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Editar colonia")
                .onAction(REGISTRA_COLONIA)
                .cancelButton(false)
                .build();
            
            
            // Image paths are built under Formato.sysroot. Pressing the icon enlarges it to 1.3
            // and starts the on-screen keyboard; releasing it restores the normal size.
            ivTeclado = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
            ivTeclado.setScaleX(1);
            ivTeclado.setScaleY(1);
            ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                        ivTeclado.setScaleX(1.3);
                        ivTeclado.setScaleY(1.3);
                        muestraTeclado();
                }					
            });
            
            ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override public void handle(MouseEvent t) {

                        ivTeclado.setScaleX(1);
                        ivTeclado.setScaleY(1);
                }					});
            
            // Same press effect as the keyboard icon, but pressing it closes the on-screen
            // keyboard.
            ivCanceTeclado = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cancelaTecla.png").toURI().toString()));
            ivCanceTeclado.setScaleX(1);
            ivCanceTeclado.setScaleY(1);
            ivCanceTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                        ivCanceTeclado.setScaleX(1.3);
                        ivCanceTeclado.setScaleY(1.3);
                        ocultaTeclado();
                }					
            });
            
            ivCanceTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override public void handle(MouseEvent t) {

                        ivCanceTeclado.setScaleX(1);
                        ivCanceTeclado.setScaleY(1);
                }					});
            
            // History row: last order date, accumulated orders and last amount, with the fields in
            // row 0 and their labels in row 1. Columns 3 and 4 are added further down only when
            // the online service and VENTAS 45 are on.
            gridFields = new GridPane();
            gridFields.setPadding(new Insets(5, 5, 5, 5));
            gridFields.setVgap(5);
            gridFields.setHgap(20);
            gridFields.add(tfUltimoPedidoDia, 0, 0);
            gridFields.add(tfPedidoAcumulado, 1, 0);
            gridFields.add(tfUltimoPedido, 2, 0);
            gridFields.add(lbUltimoPedidoDia, 0, 1);
            gridFields.add(lbPedidoAcumulado, 1, 1);
            gridFields.add(lbUltimoPedido, 2, 1);
            
            // Search row: landline, mobile and name fields in row 0, with their labels underneath
            // in row 1.
            gridFieldsBusqueda=new GridPane();
            gridFieldsBusqueda.setPadding(new Insets(5, 5, 5, 5));
            gridFieldsBusqueda.setVgap(5);
            gridFieldsBusqueda.setHgap(20);
            gridFieldsBusqueda.add(tfNoTelefono, 0, 0);
            gridFieldsBusqueda.add(tfTelMovil, 1, 0);
            gridFieldsBusqueda.add(tfNombre, 2, 0);
            gridFieldsBusqueda.add(lbNoTelefono, 0, 1);
            gridFieldsBusqueda.add(lbTelMovil, 1, 1);
            gridFieldsBusqueda.add(lbNombre, 2, 1);
            
            
            
            // The sucursal combo exists only with the online service. Every later use of
            // observableListSucursales sits behind the same SI check, so the list exists wherever
            // it is cleared or filled, as long as servicioEnLinea keeps answering SI.
            if(oCajeroV.servicioEnLinea().equals("SI")){
                observableListSucursales= FXCollections.observableList(oCajeroV.sucursalesGetNombreSucursales());
                cbSucursalAsignada= new ComboBox(observableListSucursales);
                gridFields.add(cbSucursalAsignada, 3, 0);
                gridFields.add(lbSucursalASignada, 3, 1);
                
            }
            // Attached to comboColonias in both modes, although that combo is placed in the layout
            // only when VENTAS 52 is off.
            new AutoCompleteComboBoxListener<String>(comboColonias);
            // With VENTAS 45 on, an APP combo of mobile platforms is added to the history row in
            // column 4.
            if(oCajeroV.dameValor("VENTAS", "45")){
                observableListPlataformasMovil = FXCollections.observableList(oCajeroV.catalogo.getNombreAppMoviles());
                // The combo's width is the longest name's character count plus 150; names of 5 and
                // 12 characters give 162 pixels, and an empty list gives 150.
                int sizeCombo=0;
                if(observableListPlataformasMovil.size()>0){sizeCombo=observableListPlataformasMovil.get(0).length();}
                for(int i=0;i<observableListPlataformasMovil.size();i++){
                    if((observableListPlataformasMovil.get(i).length()>(sizeCombo))){sizeCombo=observableListPlataformasMovil.get(i).length();}
                }
                
                cbPlataformasMovil=new ComboBox(observableListPlataformasMovil);
                cbPlataformasMovil.setPrefWidth( (sizeCombo)+150);
                gridFields.add(cbPlataformasMovil, 4, 0);
                gridFields.add(lbAppMovil, 4, 1);
                // Choosing a platform searches clients by the platform's name and loads the first
                // match's datosCliente table; no match leaves the fields as they are.
                cbPlataformasMovil.valueProperty().addListener(new ChangeListener<String>() {
                            @Override public void changed(ObservableValue<? extends String> ov, String t, String t1) {
                                String nombreCliente=cbPlataformasMovil.getValue().toString();
                                Vector clientes= oCajeroV.buscaClienteDomicilioNombre(nombreCliente);
                                if(clientes.size()>0){
                                    Hashtable cl=(Hashtable)clientes.get(0);
                                    htInfoClienteDomicilio=(Hashtable)cl.get("datosCliente");
                                    cargarClienteDomicilio(htInfoClienteDomicilio);
                                }
                            }
                        }
                );
                
            }
            // Colonia row. With VENTAS 52: colonia combo in columns 0 and 1, Editar colonia in 2
            // and 3, cost in 4 and 5 and postal code in 6 and 7, labels in row 1. Without it:
            // colonia combo in columns 0 and 1 and postal code from column 3.
            gridFieldsColoniaCP= new GridPane();
            gridFieldsColoniaCP.setPadding(new Insets(5, 5, 5, 5));
            gridFieldsColoniaCP.setVgap(5);
            gridFieldsColoniaCP.setHgap(20);
            GridPane.setColumnSpan(comboColonias, 2);//indicar las columnas que ocupara el componente
            comboColonias.getEditor().setPrefColumnCount(26);
            comboColonias.getEditor().setStyle("-fx-font: 20 Tahoma;");
            GridPane.setColumnSpan(comboColoniasCosto, 2);//indicar las columnas que ocupara el componente
            comboColoniasCosto.getEditor().setPrefColumnCount(26);
            comboColoniasCosto.getEditor().setStyle("-fx-font: 20 Tahoma;");
            comboColoniasCosto.setPrefWidth(250);
            if(oCajeroV.dameValor("VENTAS", "52")) {
                // Not editable, so the operator can only pick one of the listed colonias.
                comboColoniasCosto.setEditable(false);
                tfCodigoPostal.setPrefColumnCount(6);
                gridFieldsColoniaCP.add(comboColoniasCosto, 0, 0);
                GridPane.setColumnSpan(tfCodigoPostal, 2);//indicar las columnas que ocupara el componente
                gridFieldsColoniaCP.add(tfCodigoPostal, 6, 0);
                GridPane.setColumnSpan(lbColonia, 2);
                gridFieldsColoniaCP.add(lbColonia, 0, 1);
                gridFieldsColoniaCP.add(lbCodigoPostal, 6, 1);
                GridPane.setColumnSpan(bEditarColonia, 2);//indicar las columnas que ocupara el componente
                gridFieldsColoniaCP.add(bEditarColonia, 2, 0);
                
                tfCostoServicioDom.setPrefColumnCount(4);
                GridPane.setColumnSpan(tfCostoServicioDom, 2);//indicar las columnas que ocupara el componente
                gridFieldsColoniaCP.add(tfCostoServicioDom, 4, 0);
                GridPane.setColumnSpan(lbCostoEnvioDom, 2);
                gridFieldsColoniaCP.add(lbCostoEnvioDom, 4, 1);
            } else {
                tfCodigoPostal.setPrefColumnCount(3);
                gridFieldsColoniaCP.add(comboColonias, 0, 0);
                GridPane.setColumnSpan(tfCodigoPostal, 2);//indicar las columnas que ocupara el componente
                // This count of 9 replaces the 3 set a few lines above.
                tfCodigoPostal.setPrefColumnCount(9);
                gridFieldsColoniaCP.add(tfCodigoPostal, 3, 0);
                GridPane.setColumnSpan(lbColonia, 2);
                gridFieldsColoniaCP.add(lbColonia, 0, 1);
                gridFieldsColoniaCP.add(lbCodigoPostal, 3, 1);
            }
    }
        /**
         * Assembles the window from top to bottom: title, search row, address, colonia and postal
         * code, reference, history row, message line and buttons. It then enables dragging,
         * installs the side listener, stores the grey-out effect, centers the window, loads a
         * given client read-only and blocks in showAndWait.
         */
        public void creaventanaClientesDomicilio(Hashtable nota,Hashtable cliented) {
            hboxCamposBusqueda.getChildren().addAll(gridFieldsBusqueda);
            hboxCamposBusqueda.getChildren().addAll();
            
            hboxDirecion.getChildren().addAll(tfDireccion);
            hboxDirecionLabel.getChildren().addAll(lbDireccion);
            HBox.setHgrow(tfDireccion, Priority.ALWAYS);
            hboxReferencia.getChildren().addAll(taReferencia);
            HBox.setHgrow(taReferencia, Priority.ALWAYS);
            // Builds the list of delivery sucursales and preselects the one that is active on this
            // point of sale.
            Vector vcListasSucursales = oCajeroV.getListaSucursalesDomicilio();
            observableListSucursalesWeb = FXCollections.observableList(new ArrayList<String>());
            observableListSucursalesWeb.clear();
            
            // The active key goes through Double to int, so 3.0 becomes 3 and is compared as the
            // text "3" with each entry's clavesucursal text; when nothing matches, index 0 stays
            // selected.
            int sucursalActiva= new Double(""+oCajeroV.ObtieneClaveSucursal()).intValue();
            int sucursalSeleccionada=0;
            for (int i = 0; i < vcListasSucursales.size(); i++) {
                Hashtable htListasSucursales = (Hashtable) vcListasSucursales.get(i);
                observableListSucursalesWeb.add(""+htListasSucursales.get("sucursal"));
                if((""+sucursalActiva).equals(""+htListasSucursales.get("clavesucursal"))){
                    sucursalSeleccionada=i;
                }
            }
            cbSucursalWeb = new ComboBox(observableListSucursalesWeb);
            cbSucursalWeb.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: black;");
            cbSucursalWeb.getSelectionModel().select(sucursalSeleccionada);
            // Disabled, so the operator cannot change the delivery sucursal from this window.
            cbSucursalWeb.setDisable(true);
            hbox.getChildren().addAll(ivTeclado,noButton,cbSucursalWeb,guardarButton);
            
            layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
            // The stylesheet is looked up next to this class, in the general package.
            layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm()); 
            layout.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Cliente Domicilio").build(), hboxCamposBusqueda,hboxDirecion,hboxDirecionLabel,gridFieldsColoniaCP,hboxReferencia,gridFields,lMensajes,hbox); 
            dialog.setScene(createScene(layout));

            // The listener is added before the value changes to true, otherwise makeDraggable
            // would not run; the layout already exists at this point, and the listener needs it.
            isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
            isDraggableProperty.set(true);
            // From here on any setSide call repositions the window through SIDE_CHANGE_LISTENER.
            sideProperty.addListener(SIDE_CHANGE_LISTENER);
            // The effect is only stored; the button handlers use its presence to clear the owner
            // root's effect.
            setOwnerEffect(createGreyOutEffect());
            getDialog().centerOnScreen();
            // A client passed to the constructor is loaded with every field disabled.
            if(cliented!=null){
                cargarClienteDomicilio(cliented,true);
            }
            showAndWait();
        }
    /**
     * Loads a client and leaves every field editable.
     */
    public void cargarClienteDomicilio(Hashtable htInfoClienteDomicilio){
        cargarClienteDomicilio(htInfoClienteDomicilio,false); 
    }
    /**
     * Rounds each part of a sum written with plus signs through PDV.redondea and joins the parts
     * again with plus signs; for "2.345+1.1", 2.345 and 1.1 are each rounded to the given
     * decimals. A part that is not a number ends the loop and returns what was built so far, which
     * then still ends in a plus sign.
     */
    public String redondeaSuma(String value,int decimales){
        String nuevaSuma="";
        try {
            StringTokenizer st = new StringTokenizer(value, "+");
            while(st.hasMoreTokens()) {
                String cantidad=st.nextToken();
                double temporal=new Double(cantidad);
                temporal=PDV.redondea(temporal,decimales);
                nuevaSuma+=temporal+"+";
            }
            return nuevaSuma.substring(0,nuevaSuma.length()-1);
        } catch(NumberFormatException e) {
           return nuevaSuma;
        }
    }
    /**
     * Scales a size given for a 1366 by 728 reference screen to this screen's visual bounds: "X"
     * scales by width, "Y" by height and any other text returns 0.0. Example: 683 on X with a
     * 1920-pixel width gives 683/1366 = 0.5, times 1920 = 960.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto){

        Double valorRegreso = 0.0;
        Double porcentajeOriginal=0.0;

        if(anchoAlto.compareTo("X") == 0){
            porcentajeOriginal= valorActual/1366.0;
            valorRegreso= porcentajeOriginal * width;
        }else if(anchoAlto.compareTo("Y") == 0){
            porcentajeOriginal= valorActual/728.0;
            valorRegreso= porcentajeOriginal * height;
        }

        return valorRegreso;
    }
    /**
     * Same scaling for a Double value; dividing a Double by 1366 is already floating-point, so
     * 341.5 on X with a 1366-pixel width returns 341.5.
     */
    private Double PorcentajeEscala(Double valorActual, String anchoAlto){

        Double valorRegreso = 0.0;
        Double porcentajeOriginal=0.0;

        if(anchoAlto.compareTo("X") == 0){
            porcentajeOriginal= valorActual/1366;
            valorRegreso= porcentajeOriginal * width;
        }else if(anchoAlto.compareTo("Y") == 0){
            porcentajeOriginal= valorActual/728;
            valorRegreso= porcentajeOriginal * height;
        }

        return valorRegreso;
    }

    /**
     * Rounds up to two decimals: 12.341 becomes 1234.1, its ceiling 1235, so 12.35. Negative
     * numbers move toward zero: -12.349 gives -12.34.
     */
    public double Redondear(double numero){
    return Math.ceil(numero * 100) / 100;
    }

	/**
	 * Starts the on-screen keyboard, then blocks until the window closes.
	 */
	public void showAndWait() {
            if (ownerEffectProperty.get() != null) {}
            muestraTeclado();
            getDialog().showAndWait();
	}

	/**
	 * Shows the window without blocking and without starting the on-screen keyboard.
	 */
	public void show() {
            if (ownerEffectProperty.get() != null) {}
                getDialog().show();
	}

    /**
     * Adds the draggable style class and the press and drag handlers to the layout.
     */
    private void makeDraggable() {
            layout.getStyleClass().add("draggable");
            layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
            layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);   
    }

    private void makeUndraggable() {
            layout.getStyleClass().remove("draggable");
            layout.setOnMousePressed(null);
            layout.setOnMouseDragged(null);
    }

    /**
     * The scene fill is transparent, so only the styled layout shows; modal-dialog.css is looked
     * up next to ConfirmationDialog.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
        }

	// protect against the dialog being dragged totally out of view
	private void relocateDialog(Side newValue) {
        // Places the window against one side of its owner. TOP centers it horizontally and sets y
        // to 0 directly, RIGHT and LEFT put it beside the owner and vertically centered, and
        // BOTTOM centers it below the owner; every other coordinate goes through the clamping
        // setters. A null side centers it on the screen.
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    getDialog().setY(0);
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

	/**
	 * Clamps x between EDGE_INSET and the widest right screen edge minus the window width minus
	 * EDGE_INSET. Example: right edge 1366 and width 600 give a maximum of 666, so 800 becomes 666
	 * and 20 becomes 100. When the maximum falls below 100, the max step runs last and 100 wins.
	 */
	private void setDialogX(double x) {
            double min = EDGE_INSET;
            double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
            x = Math.min(max, x);
            x = Math.max(min, x);
            getDialog().setX(x);
	}

	/**
	 * Same clamp applied vertically, using the largest bottom edge among all screens.
	 */
	private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }

	/**
	 * Largest right edge over all screens, so the window may be placed on any monitor; it starts
	 * at 0, so a screen lying entirely left of 0 does not lower it.
	 */
	private double getMaxX () {
            double maxX = 0;
            for (Screen s : Screen.getScreens()) {
                maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
            }
            return maxX;
	}

	private double getMaxY () {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
	}
	
	public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
	}
	
	/**
	 * Returns the confirmed value, which starts as false until a button sets it.
	 */
	public Boolean isConfirmed() {
        return confirmedProperty.getValue();
	}
	
	public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
	}
	
	public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
	}
	
	public EventHandler<ActionEvent> getOnYes() {
        return null;
	}
	
	public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
            return onNoProperty;
	}
	
	public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
	}
	
	public EventHandler<ActionEvent> getOnNo() {
        return null;
	}
	
	public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
	}
	
	public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
	}
	
	public Effect getOwnerEffect() {
        return null;
	}

	public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
	}
	
	public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
	}
	
	public boolean isDraggable() {
        return isDraggableProperty.getValue();
	}
	
	public void setSide(Side side) {
        sideProperty.set(side);
	}
	
	public void getSide(Side side) {
        sideProperty.get();
	}
	
	public void setPassEditable(boolean editable) {
        if (password != null) password.setEditable( editable );
	}
	
	/**
	 * Same as setMensajes, without the console print.
	 */
	public void setLabelMensajes(String mensaje) {
        getlMensajes().setText(mensaje);
	}

        
	/**
	 * Runs makeDraggable when the new value is true and makeUndraggable when it is false or null.
	 */
	private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue != null && newValue) {
                    makeDraggable();
                } else {
                    makeUndraggable();
                }
            }

	};
	
	/**
	 * Holds the pointer-to-window offset between a mouse press and the drags that follow it.
	 */
	private class Delta { 
		double x, y; 
	} 
	
	/**
	 * Método que permite mover la ventana
	 */
	private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
			
            // Keeps the pressed point under the pointer while dragging. Example: window at x 200,
            // pressed at screen x 250, so delta x is -50; dragging to screen x 400 moves the
            // window to 350.
            public void handle(MouseEvent mouseEvent) {
                getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
                getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
            }
	};
	
	/**
	 * Records the offset on each press, so every new drag starts from where the pointer grabbed
	 * the window.
	 */
	private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
            public void handle(MouseEvent mouseEvent) {
                dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
                dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
            }
	};

	
	private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
            // Any change of side, to any value, places the window through
            // relocateDialog(Side.TOP): immediately if the window is showing, otherwise from an
            // onShown handler that replaces any earlier one.
            public void changed(ObservableValue<? extends Side> observable, Side oldValue,Side newValue) {
                if (getDialog().isShowing()) {
                    relocateDialog(Side.TOP);
                } else {
                        getDialog().setOnShown(new EventHandler<WindowEvent>() {
                            public void handle(WindowEvent event) {
                                relocateDialog(Side.TOP);
                            }
                        });
                    }
            }
	};
	
	private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
            // Guardar. With INTERFACES 27 on and a stored client loaded, it first checks the
            // fields and compares them with the stored record to choose between adding an address
            // and updating. Then, when a delivery-cost product is configured, it handles an edited
            // cost before saving. Every branch that returns early leaves the window open.
            @Override public void handle(ActionEvent event) {
                    if (!event.isConsumed()) {
                        boolean funcionalidad =oCajeroV.dameValor("INTERFACES", "27");
                        boolean agregarNuevaDireccion  = false;
                        // A key other than "0" means a stored client is loaded; a new client skips
                        // the add-or-update question.
                        if ( funcionalidad && claveclientedomicilio!=null && !claveclientedomicilio.equals("0")){
                                Hashtable current= rellenaHashCliente(false);
                                // esClienteDomicilio returns the name of the first field it
                                // refuses, or null; imprimeErrorCliente turns that name into a
                                // message and moves focus to the field.
                                String temporal=Validacion.esClienteDomicilio(current);
                                if(temporal!=null){
                                    imprimeErrorCliente(temporal);
                                    return;
                                }
                                // The stored record is read by the loaded key so verificarCambios
                                // can compare it with the current fields.
                                Hashtable prev = oCajeroV.buscaClienteDomicilioClave(""+current.get("numero"));
                                int modificado = verificarCambios(prev, current);
                                // Asks only for result 1 (address or name changed, landline kept)
                                // and result 3 (landline and address both changed); 0 and 2 go on
                                // as an update without asking. Answer 0 adds an address, 1
                                // updates, and any other answer cancels and keeps the window open.
                                if(modificado > 0 && modificado !=2){
                                    String message ="¿Desea agregar la dirección al cliente o actualizarla?";
                                    ConfirmationDialog aviso =new ConfirmationDialog(dialog.getScene().getWindow(), message,49,oCajeroV,oCajeroV.getPDV());
                                    aviso.setSide(Side.BOTTOM);
                                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                    aviso.showAndWait();
                                    if(aviso.resultAnswer==0){
                                        //Agregar nueva direccion
                                        agregarNuevaDireccion = true;
                                    }else if(aviso.resultAnswer==1){
                                        //Actualizar
                                        agregarNuevaDireccion = false;
                                    }else {
                                        //Opción cancelar
                                        return;
                                    }
                                }
                        }
                        confirmedProperty.setValue(true);
                        
                        if (ownerEffectProperty.get() != null) {ownerRoot.setEffect(null);}
                        // The cost checks run only with VENTAS 52 on and the VENTAS 32 text naming
                        // a product present in preciosProductos; otherwise the capture is saved
                        // directly.
                        if( oCajeroV.dameValor("VENTAS", "52") && oCajeroV.dameCadena("VENTAS", "32")!=null &&
                                oCajeroV.catalogo.preciosProductos.containsKey(oCajeroV.dameCadena("VENTAS", "32"))){
                            // An edited cost is one that parses to 0 or more and differs from the
                            // stored costoServicioDom. Example: stored 25.0 and typed 30 for a
                            // listed colonia with id 7: the password is asked,
                            // actualizaCostoServicioDom(7, 30.0) runs and the client is saved.
                            if(Formato.obtenDouble(tfCostoServicioDom.getText()) >= 0 && Formato.obtenDouble(tfCostoServicioDom.getText()) != costoServicioDom) {
                                ItemCombo itemSeleccionado= comboColoniasCosto.getValue();
                                // SIN COLONIA is detected after upper-casing and removing spaces,
                                // so "Sin Colonia" is caught as well.
                                if(!itemSeleccionado.getDescription().toUpperCase().replace(" ", "").contains("SINCOLONIA")) {
                                    // A password check must pass; when autoriza stays false, the
                                    // stored cost is put back in the field and nothing is saved.
                                    oCajeroV.getPDV().pidePassword(null, 13, "&&Actualizar costo servicio domicilio");
                                    if( !oCajeroV.getPDV().autoriza ) {
                                        tfCostoServicioDom.setText(""+costoServicioDom);
                                        return;
                                    }
                                    // Id 0 is a colonia not yet in the cost catalog, so it is
                                    // added with the typed cost instead of being updated.
                                    if(itemSeleccionado.getId()>0){
                                        oCajeroV.actualizaCostoServicioDom(itemSeleccionado.getId(), Formato.obtenDouble(tfCostoServicioDom.getText()));
                                    } else{
                                        oCajeroV.agregaColoniaServicioDom(itemSeleccionado.getDescription(), Formato.obtenDouble(tfCostoServicioDom.getText()));
                                    }
                                    aceptarCapturaClienteDomicilio(agregarNuevaDireccion);
                                }else{
                                    // With no colonia, only a cost of 0 is accepted and saved; any
                                    // other value is refused with a message and the field reset to
                                    // 0.0, without saving.
                                    if(Formato.obtenDouble(tfCostoServicioDom.getText())==0){
                                        aceptarCapturaClienteDomicilio(agregarNuevaDireccion);
                                    }else {
                                        ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog.getScene().getWindow(), "No es posible editar esta colonia", 1, oCajeroV, oCajeroV.getPDV());
                                        cdmensaje.setSide(Side.BOTTOM);
                                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                                        cdmensaje.showAndWait();
                                        tfCostoServicioDom.setText("0.0");
                                    }
                                }
                            } else if(!Validacion.esDinero(tfCostoServicioDom.getText())){
                                // Text that is not a money amount is refused with a message, and
                                // the stored cost is put back in the field.
                                ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog.getScene().getWindow(), "El costo por servicio debe ser mayor o igual a cero", 1, oCajeroV, oCajeroV.getPDV());
                                cdmensaje.setSide(Side.BOTTOM);
                                cdmensaje.setOwnerEffect(createGreyOutEffect());
                                cdmensaje.showAndWait();
                                tfCostoServicioDom.setText(""+costoServicioDom);
                            } else {
                                // Cost unchanged: save with no further checks.
                                aceptarCapturaClienteDomicilio(agregarNuevaDireccion);
                            }
                        } else {
                            aceptarCapturaClienteDomicilio(agregarNuevaDireccion);
                        }                        
                    }
            }
	};

	/**
	 * Salir marks the dialog as not confirmed, clears the owner root's effect when one is stored,
	 * sets flagSave to 0, closes the on-screen keyboard and closes the window.
	 */
	private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (onNoProperty.get() != null) {
                }
                if (!event.isConsumed()) {
                    confirmedProperty.setValue(false);
                    if (ownerEffectProperty.get() != null) {ownerRoot.setEffect(null);}
                    flagSave=0;
                    ocultaTeclado();
                    getDialog().close();
                }
            }
	};

	/**
	 * Margin in pixels that setDialogX and setDialogY keep between the window and the outer edges
	 * of the screens.
	 */
	private static final double EDGE_INSET = 100;

    /**
     * Grey-out used as the owner effect: saturation lowered by half and brightness raised by half.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }
    /**
     * INTERFACES 6 chooses which keyboard starts: a shortcut opened through cmd start, or
     * teclado.exe run directly, both under Formato.sysroot2. Failures are only printed, so the
     * window still opens when no keyboard starts.
     */
    public void muestraTeclado(){
        System.out.println("muestraTeclado");
        try{
            if(oCajeroV.dameValor("INTERFACES", "6")){
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\proveedorpos\\bin\\osk.exe.lnk");
            }else{
                Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }
    
    /**
     * Counterpart of muestraTeclado: runs the kill shortcut, or taskkill by image name, which ends
     * every process named teclado.exe and not only one started here.
     */
    public void ocultaTeclado(){
        try{
            if(oCajeroV.dameValor("INTERFACES", "6")){
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\proveedorpos\\bin\\killosk.lnk");
            }else{
                Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }
    
    /**
     * Copies a client table into the controls, then enables or disables them all according to
     * deshabilita; the delivery sucursal combo always ends disabled. A key missing from the table
     * shows as the text null, because each value is joined with an empty string.
     */
    public void cargarClienteDomicilio(Hashtable htInfoClienteDomicilio,Boolean deshabilita){
        tfNoTelefono.setText( htInfoClienteDomicilio.get("telefono")+"");
        // Sets the loaded client's key; rellenaHashCliente later sends it as numero, so a save
        // updates this record.
        claveclientedomicilio= htInfoClienteDomicilio.get("claveclientedomicilio")+"";
        tfUltimoPedido.setText(htInfoClienteDomicilio.get("montoUltimoPedido")+"");
        tfCodigoPostal.setText(htInfoClienteDomicilio.get("cp")+"");
        tfNombre.setText(htInfoClienteDomicilio.get("nombre")+"");
        tfDireccion.setText(htInfoClienteDomicilio.get("direccion")+"");
        // With VENTAS 52 on, the colonia catalog is reloaded and searched by exact name. Found:
        // cost and id come from the catalog, and the cost becomes the stored baseline. Not found:
        // an ItemCombo with id 0 carries the name, and the cost shows 0.0.
        if(oCajeroV.dameValor("VENTAS", "52")) {
            oCajeroV.catalogo.hColonias = oCajeroV.obtieneColoniaServicioDom();
            int obtenClaveColonia = existeColonia(oCajeroV.catalogo.hColonias,htInfoClienteDomicilio.get("colonia")+"");
            if(obtenClaveColonia>0){
                oCajeroV.catalogo.hCostoEnvioSucursal= oCajeroV.obtieneCostoServicioDom();
                tfCostoServicioDom.setText(oCajeroV.catalogo.hCostoEnvioSucursal.get(obtenClaveColonia).toString());
                costoServicioDom = Formato.obtenDouble(oCajeroV.catalogo.hCostoEnvioSucursal.get(obtenClaveColonia).toString());
                // The value is a new ItemCombo, not an item of the list; the converter still
                // displays its description.
                comboColoniasCosto.setValue(new ItemCombo(obtenClaveColonia, htInfoClienteDomicilio.get("colonia")+""));
            }else{
                tfCostoServicioDom.setText(""+0.0);
                comboColoniasCosto.setValue(new ItemCombo(0, htInfoClienteDomicilio.get("colonia")+""));
            }
        }else {
            comboColonias.setValue(htInfoClienteDomicilio.get("colonia")+"");
        }
        tfUltimoPedidoDia.setText(htInfoClienteDomicilio.get("fechaUltimoPedido")+"");          //Fecha
        tfPedidoAcumulado.setText(htInfoClienteDomicilio.get("pedidoAcumulado")+"");            //Pedidos
        taReferencia.setText(htInfoClienteDomicilio.get("referencias")+"");																								//Referencia
        tfTelMovil.setText(htInfoClienteDomicilio.get("telefonomovil")+"");														//Movil
        // Selects the delivery sucursal by name, only when the service lists delivery sucursales
        // and the table carries clavesucursalenvio.
        if(oCajeroV.getListaSucursalesDomicilio().size()>0&&htInfoClienteDomicilio.get("clavesucursalenvio")!=null){
            cbSucursalWeb.getSelectionModel().select(oCajeroV.ObtieneNombreSucursal(new Double(htInfoClienteDomicilio.get("clavesucursalenvio")+"")));
        }
        // Same one-entry sucursal rebuild as in the landline handler's central-server branch.
        if(oCajeroV.servicioEnLinea().equals("SI")){
            observableListSucursales.clear();
            if(oCajeroV.existeCodigoPostal(htInfoClienteDomicilio.get("cp")+"")){
                String sucursal=oCajeroV.getSucursalPorDefecto(htInfoClienteDomicilio.get("cp")+"");
                if(sucursal.equals("")){
                    observableListSucursales.add("SIN CONEXIÓN");
                    tfCodigoPostal.setText("");
                    lMensajes.setText("Codigo Postal no válido");
                }else{
                    observableListSucursales.add(sucursal);
                }
            }else{
                observableListSucursales.add("SIN SERVICIO");
                tfCodigoPostal.setText("");
                lMensajes.setText("Codigo Postal no válido");
            }
        }
        tfNoTelefono.setDisable(deshabilita);
        tfUltimoPedido.setDisable(deshabilita);
        tfCodigoPostal.setDisable(deshabilita);
        tfNombre.setDisable(deshabilita);
        tfDireccion.setDisable(deshabilita);
        comboColonias.setDisable(deshabilita);
        comboColoniasCosto.setDisable(deshabilita);
        tfUltimoPedidoDia.setDisable(deshabilita);         //Fecha
        tfPedidoAcumulado.setDisable(deshabilita);     //Pedidos
        taReferencia.setDisable(deshabilita);
        tfTelMovil.setDisable(deshabilita);
        cbSucursalWeb.setDisable(true);
        guardarButton.setDisable(deshabilita);
        // The on-screen keyboard is closed after every load.
        ocultaTeclado();
    }
    /**
     * Builds a one-line summary from h, so aceptarCapturaClienteDomicilio must have filled h
     * first. The address is cut to its first 25 characters and the other values are used as
     * stored, giving Cliente:N ,Domicilio: D C P,Tel:T.
     */
    public String regresaInformacionClienteDomicilio(){

        String nombre= h.get("nombre")+"";
        if(nombre.length()>15){nombre=nombre.substring(0,15);}
        String domici= h.get("direccion")+"";
        if(domici.length()>25){domici=domici.substring(0,25);}
        String colonia= h.get("colonia")+"";
        if(colonia.length()>13){colonia=colonia.substring(0,13);}            
        String telefono= h.get("telefono")+"";
        if(telefono.length()>10){telefono=telefono.substring(0,10);} 
        String infoClienteDomicilio ="Cliente:"+ h.get("nombre") + " ,Domicilio: "+domici + " "
                + h.get("colonia")+" "+h.get("cp")+",Tel:"+
                h.get("telefono");
        return infoClienteDomicilio; 
    }

	/**
	 * Entry of the costed colonia combo, holding a catalog id and the name shown. toString returns
	 * the name, so joining a value with an empty string gives the colonia name, as the postal-code
	 * lookups rely on. Equality is by identity, so a new ItemCombo never equals an item already in
	 * the list.
	 */
	public class ItemCombo{
    
    	private int id;
    	private String description;
    
	    public ItemCombo(int id, String description) {
	        this.id = id;
	        this.description = description;
	    }
	
	    public int getId() {
	        return id;
	    }
	
	    public String getDescription() {
	        return description;
	    }
	
	    public String toString() {
	        return this.description;
	    }
	    
	}
    /*Controles*/
    void aceptarCapturaClienteDomicilio(boolean agregarNuevaDireccion){
        // Checks every field first and shows all the messages at once. The street must pass
        // esCalle; landline, postal code, colonia and name are checked with the required flag
        // true, mobile and reference with it false, and each check writes its message into sb.
        StringBuffer sb= new StringBuffer();
        if(!Validacion.esCalle(tfDireccion.getText())){sb.append("Calle es obligatorio"); }

        Validacion.esTelefono(tfNoTelefono.getText(), true, sb);
        Validacion.esTelefonoMovil(tfTelMovil.getText(), false, sb);
        Validacion.esCp(tfCodigoPostal.getText(), true, sb);
        if(oCajeroV.dameValor("VENTAS", "52")) {
            ItemCombo itemCombo = comboColoniasCosto.getValue();
            // In costed mode the selected item's name is checked, so SIN COLONIA goes through the
            // same colonia check as any other name.
            Validacion.esColonia(itemCombo.getDescription()+"", true, sb);
        } else {
            // no colonia chosen is empty text, not "null"
            Validacion.esColonia(comboColonias.getValue()==null ? "" : comboColonias.getValue()+"", true, sb);
        }
        Validacion.esNombreCliente(tfNombre.getText(), true, sb);
        Validacion.esReferenciaDomicilio(taReferencia.getText(), false, sb);
        // Any message stops the save here and leaves the window open.
        if(sb.length()>0) {lMensajes.setText(sb.toString()); return;}

        // The key is kept here and reset only after a successful save, so a failed save below
        // can be retried for the same client.
        h= rellenaHashCliente(false);
    
        // Table-level check that returns the name of the refused field, or null.
        String temporal=Validacion.esClienteDomicilio(h);
        System.out.println("--->    temporal:"+temporal);
        
        // With the online service, the postal code must map to a sucursal; otherwise the code is
        // cleared and the save is refused with the cp message, even when the table check passed.
        if(oCajeroV.servicioEnLinea().equals("SI")){
            observableListSucursales.clear();
            if(oCajeroV.existeCodigoPostal(tfCodigoPostal.getText())){
                String sucursal=oCajeroV.getSucursalPorDefecto(tfCodigoPostal.getText());
                if(sucursal.equals("")){
                    observableListSucursales.add("SIN CONEXIÓN");
                    tfCodigoPostal.setText("");
                    temporal="cp";
                }else{
                    observableListSucursales.add(sucursal);
                }
            }else{
                observableListSucursales.add("SIN SERVICIO");
                tfCodigoPostal.setText("");
                temporal="cp";
            }
        }
        // Saves as a new address or an update according to agregarNuevaDireccion, forgets the key
        // for the next capture, sets flagSave to 1 and closes the window.
        if(temporal==null){
            oCajeroV.capturoClienteDomicilio(h,agregarNuevaDireccion);
            claveclientedomicilio="0";
            flagSave=1;
            ocultaTeclado();
            getDialog().close();
        
        }else{
            imprimeErrorCliente(temporal);
        }
    }
                        

        
    
                public Stage getDialog() { return dialog; }
                
		public Label getlMensajes() {
			return lMensajes;
		}
		
		public void setlMensajes(Label lMensajes) {
			this.lMensajes = lMensajes;
			System.out.println("Establece el mensajeF: "+ this.lMensajes.getText());
		}
		
		/**
		 * Writes to the current message label and echoes the text to the console.
		 */
		public void setMensajes(String Mensajes) {
			lMensajes.setText(Mensajes);
			System.out.println("Establece el mensajeF: "+ lMensajes.getText());
		}


    
        /**
         * Editar colonia opens a dialog to rename the selected colonia and change its cost, then
         * reloads the colonia list and reselects the edited entry. A selection whose name contains
         * SIN COLONIA, matched case-sensitively here, cannot be edited.
         */
        private final EventHandler<ActionEvent> REGISTRA_COLONIA = new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent event) {
                if (onYesProperty.get() != null) {
                }
                if (!event.isConsumed()) {
                    confirmedProperty.setValue(true);
                    
                    if (ownerEffectProperty.get() != null) {ownerRoot.setEffect(null);}
                    ConfirmationDialog editarColonia =new ConfirmationDialog(dialog.getScene().getWindow(), tfNombre.getText().replace(".", ""),42,oCajeroV,oCajeroV.getPDV());
                    ItemCombo itemCombo= comboColoniasCosto.getValue();
                    if(!itemCombo.getDescription().contains("SIN COLONIA")){
                        // Fills the dialog's fields with the formatted name, the stored cost and
                        // the colonia id before showing it.
                        editarColonia.tfNuevoNombreSerivioDom.setText(Formato.formatoColoniaSucursal(itemCombo.getDescription()));
                        editarColonia.nombreColoniaServicioDom=editarColonia.tfNuevoNombreSerivioDom.getText(); 
                        editarColonia.tfNuevoCostoServicioDom.setText(""+costoServicioDom);
                        editarColonia.costoServicioDom=costoServicioDom;
                        editarColonia.clavecolonia=itemCombo.getId();
                        editarColonia.setSide(Side.BOTTOM);
                        editarColonia.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        editarColonia.showAndWait();
                        // A cost of 0 or more after the dialog closes counts as an edit: the list
                        // is rebuilt, and the new cost becomes both the field text and the stored
                        // baseline.
                        if( Formato.obtenDouble(editarColonia.tfNuevoCostoServicioDom.getText())>=0 ){
                            cargarComboColonia(oCajeroV);
                            // the reloaded list's own item, so the combo shows it
                            for(ItemCombo item : comboColoniasCosto.getItems()){
                                if(item.getId()==editarColonia.clavecolonia) comboColoniasCosto.setValue(item);
                            }
                            tfCostoServicioDom.setText(editarColonia.tfNuevoCostoServicioDom.getText());
                            costoServicioDom = Formato.obtenDouble(editarColonia.tfNuevoCostoServicioDom.getText());
                        }
                    } else {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog.getScene().getWindow(), "No se puede editar esta colonia", 1, oCajeroV, oCajeroV.getPDV());
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    }
                }
            }
        };
        
        /**
         * Rebuilds the costed combo: SIN COLONIA with id 0 first, then every colonia in the
         * catalog map's iteration order, refreshing catalogo.hColonias on the way. It also
         * reinstalls the converter and the selection handler, so it can be called again after an
         * edit.
         */
        private void cargarComboColonia(cajeroVirtual oCajeroV){
            ObservableList<ItemCombo> observableListColonias = FXCollections.observableArrayList();
            observableListColonias.clear();
            observableListColonias.addAll(new ItemCombo(0,"SIN COLONIA"));
            oCajeroV.catalogo.hColonias= oCajeroV.obtieneColoniaServicioDom();
            for(Map.Entry<Integer,String> entry : oCajeroV.catalogo.hColonias.entrySet()){
                // The Integer key goes to text and back to int, and is then used to read the name
                // from the same map.
                int clave= Formato.obtenEntero(entry.getKey().toString());
                observableListColonias.addAll(new ItemCombo(clave,oCajeroV.catalogo.hColonias.get(clave).toString()));
            }
            
            comboColoniasCosto.setItems(observableListColonias);  
            comboColoniasCosto.setConverter(new StringConverter<ItemCombo>() {  
                @Override  
                public String toString(ItemCombo object) {  
                    if (object == null){  
                          return null;  
                    }else{  
                        return object.getDescription();  
                    }  
                }  
                // This combo is only set up with VENTAS 52 on, where it is not editable, so
                // fromString returns the current selection instead of parsing any text.
                @Override  
                public ItemCombo fromString(String string)  
                {  
                  return comboColoniasCosto.getSelectionModel().getSelectedItem();  
                }  
            });
            comboColoniasCosto.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: black;");
            // Selecting a colonia reloads the cost table, shows that colonia's cost and makes it
            // the stored baseline. A colonia with no cost shows 0.0 and leaves the baseline as it
            // was.
            comboColoniasCosto.setOnAction(new EventHandler<ActionEvent>(){
                @Override public void handle(ActionEvent e){
                    ItemCombo itemSeleccionado = comboColoniasCosto.getValue();
                    if(itemSeleccionado!=null){
                        oCajeroV.catalogo.hCostoEnvioSucursal= oCajeroV.obtieneCostoServicioDom();
                        if( oCajeroV.catalogo.hCostoEnvioSucursal!=null && oCajeroV.catalogo.hCostoEnvioSucursal.containsKey(itemSeleccionado.getId())) {
                            tfCostoServicioDom.setText(oCajeroV.catalogo.hCostoEnvioSucursal.get(itemSeleccionado.getId()).toString());
                            costoServicioDom = Formato.obtenDouble(tfCostoServicioDom.getText());
                        } else {
                            tfCostoServicioDom.setText(""+0.0);
                        }
                    }
                }
            });
        }
        /**
         * COMPARA DOS HASH PARA VERIFICAR SI SE MODIFIC EL DOMICILIO O SOLO SE MODIFIC EL TELEFONO
         * @param oldItem
         * @param newItem
         * @return 0 = NC ventana de NC 
         * 1 = NO MOD TEL = ventana de N Direccion y Act Direccion
         * 2 = MOD SI = ventana Act Telefono
         * 3 = MOD ALL  = ventana de N Direccion y Act Telefono y Dir
         */
        int verificarCambios(Hashtable oldItem, Hashtable newItem){
            // Compares the landline and six other fields; every compared key must be present in
            // both tables. Example: only the landline differs gives 2, the landline and the name
            // differ gives 3, and nothing differs gives 0.
            int tipo = 0;
            int modificaTelefono = 0;
            if(!oldItem.get("telefono").toString().equals(newItem.get("telefono").toString())){
                //Nuevo cliente, nada mas modifico el telefono
                modificaTelefono = 1;
            }
            if(!oldItem.get("nombre").toString().equals(newItem.get("nombre").toString())){
                //Modifico el nombre
                tipo = 1;
            }
            if(!oldItem.get("direccion").toString().equals(newItem.get("direccion").toString())){
                tipo = 1;
            }
            if(!oldItem.get("colonia").toString().equals(newItem.get("colonia").toString())){
                tipo = 1;
            }
            if(!oldItem.get("cp").toString().equals(newItem.get("cp").toString())){
                tipo = 1;
            }
            if(!oldItem.get("telefonomovil").toString().equals(newItem.get("telefonomovil").toString())){
                tipo = 1;
            }
            if(!oldItem.get("referencias").toString().equals(newItem.get("referencias").toString())){
                tipo = 1;
            }
            if(tipo == 0 && modificaTelefono ==0){
                //NO se modifico solo dieron aceptar
                return 0;
            }
            if(tipo == 1 && modificaTelefono == 0){
                //Se modifico la direccioń / nombre pero no el telefono
                return 1;
            }
            if(tipo == 0){
                //Se modifico el telefono pero no la direccion
                return 2;
            }
            return 3;
        }
        
        /**
         * Builds the save table from the controls. The local h shadows the field h;
         * aceptarCapturaClienteDomicilio stores the result in the field.
         */
        Hashtable rellenaHashCliente(boolean resetClaveClienteDomicilio){
            Hashtable h = new Hashtable();
            h.put("telefono", tfNoTelefono.getText());
            h.put("nombre", tfNombre.getText());
            h.put("direccion", tfDireccion.getText());
            if(oCajeroV.dameValor("VENTAS", "52")) {
                ItemCombo itemCombo= comboColoniasCosto.getValue();
                h.put("colonia", itemCombo.getDescription());
            } else {
                h.put("colonia", comboColonias.getValue());
            }
            h.put("cp",tfCodigoPostal.getText() );
            h.put("telefonomovil",tfTelMovil.getText());           
            h.put("referencias",taReferencia.getText());
            h.put("esClienteRemoto",esClienteRemoto);
            
            // The delivery sucursal key comes from the selected name, falling back to the
            // service's own key. It is parsed to a Double, so a key that is not a number throws
            // NumberFormatException.
            String Sucursal = (String) cbSucursalWeb.getSelectionModel().getSelectedItem();
            String ClaveSucursal = oCajeroV.ObtieneClaveSucursal(Sucursal);
            if (ClaveSucursal==null || ClaveSucursal.isEmpty())
                ClaveSucursal = ""+oCajeroV.getClaveSucursal();
            h.put("clavesucursalenvio",Double.parseDouble(ClaveSucursal));

            // A blank date and order count default to now and 1, as for a new client.
            if(!tfUltimoPedidoDia.getText().equals("")){ h.put("fechaUltimoPedido",tfUltimoPedidoDia.getText());
            }else{h.put("fechaUltimoPedido",""+ Formato.darformatoFecha_Hora());}

            if(!tfPedidoAcumulado.getText().equals("")){h.put("pedidoAcumulado", tfPedidoAcumulado.getText());
            }else{h.put("pedidoAcumulado","1");}

            // A key other than "0" is sent as numero. A null key triggers a lookup by landline,
            // whose key and clavesucursalenvio replace the values above; "0" sends no numero.
            if(claveclientedomicilio!=null) {
                if(!claveclientedomicilio.equals("0")){
                    h.put("numero",claveclientedomicilio);
                }
            }else{
                htInfoClienteDomicilio=oCajeroV.buscaClienteDomocilioComandera(tfNoTelefono.getText());
                System.out.println("--->    htInfoClienteDomicilio:"+htInfoClienteDomicilio);
                if(htInfoClienteDomicilio.size()>0){
                    claveclientedomicilio=htInfoClienteDomicilio.get("claveclientedomicilio")+"";
                    h.put("numero",claveclientedomicilio);
                    h.put("clavesucursalenvio", htInfoClienteDomicilio.get("clavesucursalenvio"));
                }
            }
            // Both callers in this class pass false, so the key survives until a save succeeds.
            if(resetClaveClienteDomicilio) claveclientedomicilio = "0";
            // The last order amount is parsed to a Double, with 0.0 when the field is blank.
            if(!tfUltimoPedido.getText().equals("")){h.put("montoUltimoPedido", new Double(tfUltimoPedido.getText()));
            }else{	h.put("montoUltimoPedido", new Double("0.0"));}
            System.out.println("--->    h:"+h);
            return h;
        }
        
        /**
         * Turns a refused field name into a message, then focuses that field and selects its text;
         * null only prints, and an unknown name does nothing.
         */
        void imprimeErrorCliente(String temporal){
            if(temporal==null){
                    System.out.println("Cliente correcto.");
            }else if(temporal.equals("telefono")){lMensajes.setText("Telefono no válido");
                    tfNoTelefono.requestFocus();
                    tfNoTelefono.selectAll();
            }else if(temporal.equals("nombre")){lMensajes.setText("Nombre no válido");
                    tfNombre.requestFocus();
                    tfNombre.selectAll();
            }else if(temporal.equals("direccion")){lMensajes.setText("Dirección no válida");
                    tfDireccion.requestFocus();
                    tfDireccion.selectAll();
            }else if(temporal.equals("colonia")){lMensajes.setText("Colonia no válida");
                // The colonia message focuses whichever colonia combo the VENTAS 52 flag placed in
                // the layout.
                if(oCajeroV.dameValor("VENTAS", "52")) {
                    comboColoniasCosto.requestFocus();
                    comboColoniasCosto.getEditor().selectAll();
                } else {
                    comboColonias.requestFocus();
                    comboColonias.getEditor().selectAll();
                }
            }else if(temporal.equals("cp")){lMensajes.setText("Codigo Postal no válido");
                    tfCodigoPostal.requestFocus();
                    tfCodigoPostal.selectAll();
            }
        }
        /**
         * Returns the id of the colonia whose name equals the text exactly, case included, or 0
         * when the map is null, empty or has no match. Example: with ids 3 and 7 mapped to A and
         * B, the text B gives 7, while b gives 0.
         */
        private int existeColonia(LinkedHashMap<Integer,String> hColoniasSucursal, String colonia){
                if(hColoniasSucursal!=null&&!hColoniasSucursal.isEmpty()){
                    for(Map.Entry<Integer,String> entry : hColoniasSucursal.entrySet()){
                        int clavecolonia=Formato.obtenEntero(entry.getKey().toString());
                        if(hColoniasSucursal.get(clavecolonia).toString().equals(colonia)){
                            return clavecolonia;
                        }
                    }
                }
                return 0;
            }
}
