/*
 * Builds one undecorated JavaFX Stage per instance, with content chosen by the integer tipo given
 * to the constructor. The constructor splits any data prefix off the message and calls one
 * construyeX builder, which fills layout2 and a button row and wires the handlers. Callers then
 * call showAndWait or show, which set focus and start timers for that tipo. Each button handler
 * validates its fields, writes its result into a field such as mesaComanda, personas, motivo,
 * oAnticipo, reconexion or resultAnswer, and closes the stage; the caller then reads the result
 * through the getters. tipop picks the branch in nearly every handler, the focusText variables
 * route the numeric keypad, and nested message dialogs are further instances with tipo 1 or 28.
 */
package general;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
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
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBoxBuilder;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordFieldBuilder;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import java.util.Collections;
import javax.swing.JLabel;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import pdv.DateChooser;
import pdv.PDV;
import pdv.TablaCheckIn;
import pdv.TablaClienteDomicilio;
import pdv.TablaClientesOFDP;
import pdv.TablaDetallePedidosComedor;
import pdv.TablaFechasEntrega;
import pdv.TablaMesas;
import pdv.TablaNotasMesas;
import pdv.TablaPedidosComedor;
import pdv.TablaPedidosEnLinea;
import rmi.ComandaLigera;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;



/**
 * Each instance is single-use. The constructor builds only the widgets of one tipo and leaves the
 * fields of every other tipo null, so a handler or getter that belongs to another tipo meets null
 * fields. Results stay in the fields after the stage closes, and the caller reads them through the
 * getters.
 */
public class ConfirmationDialog {

  // boton de busqueda
  private Button filtrarMesas = null;
  
  // boton para mostrar unicamente mis mesas
  private ToggleButton MisMesas = null;
  
  // si las mesas que se muestran son del mismo mesero
  private boolean misMesas = false;  
  
  // caja de texto para la busqueda de mesas
  private TextField tfNombreMesaBusqueda = null;
  /**
   * Created only for tipo 24 and prefilled from Formato.leeDatosBarras. YES_HANDLER uppercases the
   * text, checks it with Formato.RevisaDatosBarrasComandera and saves it back through
   * Formato.guardaDatosBarras.
   */
  private TextArea textAreaArchivoBarras;
  /**
   * Captions over the state, waiter and search inputs of the tipo 6 table listing, built in
   * construyeListadoMesas and placed on the first row of gridFieldsBusqueda.
   */
  private Label lbEstadoBusqueda, lbNombreMesaBusqueda, lbMeserosBusqueda;

  // tiempo y persona seleccionados
  private int tiempoSelected;
  /**
   * Person chosen in tipo 35. COMXPERSONA_HANDLER stores the pressed button's id plus one, so the
   * first person is 1. The caller reads it through getPersonaComanda.
   */
  private int personSelected;
  String questionG;

  // indica si cancelamos la nota por monedero del cliente
  private int cancelarNotaLealtad = 0;
  // indica si la comanda se decidio cambiar de un cliente a otro.
  int NoComandaCambioProducto = 0;
  // lista de los meseros
  Hashtable meseros = new Hashtable();
  // nombre del mesero seleccionado
  private String meseroSelected = "";
  // cb para los meseros
  private ComboBox comboBoxMeseros;
  // datos para la tabla de meseros
  private ObservableList<String> datosMeseros = FXCollections
      .observableArrayList();

  // hacer visible el boton de nombre de la mesa o no
  public boolean cambiaNombremesa = true;

  // Para NumeroComensales
  private final Stage dialog;
  /**
   * Root VBox with the modal-dialog style class. It holds the title row, layout2, the message
   * label and the button row, and it carries the mouse drag handlers while isDraggableProperty is
   * true.
   */
  private final Pane layout;
  // Para mostrar cantidad que se agrega o se resta
  private final Pane layout2;

  /**
   * Title row: it holds hbox2, which holds the single title label built from the message.
   */
  private final HBox hbox;
  private final HBox hbox2;
  /**
   * Table count parsed from the "count|title" prefix of tipos 4, 7, 12, 25 and 51.
   * AGREGA_MESA_HANDLER accepts only whole table numbers from 1 up to this value, so without a
   * prefix it stays 0.0 and every table is refused. For "40|Juntar mesas" it becomes 40.0.
   */
  Double NoMesas = 0.0;
  // Botones para los tiempos y para agregar mesa
  private Button  primerTiempo = null, segundoTiempo = null, tercerTiempo = null,
      cuartoTiempo = null, quintoTiempo = null, agregaMesaB = null;
  // Boton para Cancelar El Nombre de la Mesa
  private Button cancelNombreMesa = null;

  // Boton para Aceptar Personas
  private Button yesButtonPersonas = null;
  // Boton Para Aceptar Password
  private Button yesButtonPassword = null;
  /**
   * Seleccionar button of tipo 6. SELECT_HANDLER returns the chosen row as "mesa|estado" in
   * MesaNota.
   */
  private Button yesButtonNotasMesas = null;
  // Boton para Desbloquear Mesa (Juntas)
  private Button UnlockButtonNotasMesas = null;
  // Boton Para Aceptar las Mesas
  private Button yesButtonMesas = null;
  // Boton Para Aceptar El Menu
  private Button yesButton = null;
  // Boton Para Aceptar Datos Mostrados en el Servidor en la Seccion del Nombre
  // de la Mesa
  private Button yesNombreMesa = null;
  // Boton Para posponer la actualizacion del catalogo
  private Button posponerActualizacionCatalogoButton = null;
  // Boton Para Limpiar Nombre de la Mesa
  private Button cleanButtonNombreMesa = null;
  // Boton Para Salir Sin Guardar
  private final Button noButton;
  // Boton para salir de Descuento por Producto
  private final Button BtnDescuentoXProducto;
  // Boton Para borrar Personas
  private Button cleanButtonPersonas = null;
  // Boton para el Date Chooser
  private Button btnDateChooser = null;
  // Boton Para borrar Descuento String
  private Button cleanDatosDescuentosB = null;
  // Boton Para Limpiar Comentarios
  private Button cleanButtonComentarios = null;
  // Boton Para Barras
  public Button barrasButtonComentarios = null;
  // Boton para mostrar resumen de la nota.
  public Button resumenNotaButtonNotasMesas = null;
  // Boton para rechazar pedidos de comedor
  public Button rechazarButtonPedidoComedor = null;
  // Boton para el detalle de los pedidos de comedor
  public Button detalleButtonPedidoComedor = null;
  // Para Password
  private PasswordField password = null;
  // La caja de Texto
  private final TextField DatoCapturado;
  // Caja de texto para descuento por monto total
  private final TextField descuentoMontoT;
  // Caja de texto para descuento por porcentaje
  public final TextField descuentoPorcentajeT;
  // Para los Motivos del Descuento por Producto
  private ComboBox motivos = null;
  // cb para tipo de mesa
  public ComboBox tipoMesa = null;
  // Para los tipos de devolucion
  private ComboBox tipoDevolucion = null;
  // Los Datos para Total y Efectivo
  public TextField tfTotal = null, tfEfectivo = null, tfCambio = null,
      tfEfectivoD = null, tfTotalD = null, tfcantidad = null,
      tfSuma = null;
  // Numero de clientes a la hora de registrar
  private TextField numeroClientes = null;
  //Número de nota
  private String noNota = "";
  // Mesa Destino para Juntar Mesas
  private TextField tfMesaDestino = null;
  // box nombre mesa cancelada
  public TextField tfNombreMesaC = null;
  // box nombre mesa llevar para llevar
  public TextField tfNombreMesaLlevar = null;
  // box nombrre mesa a juntar
  public TextField mesaJuntarMesaT = null;
  // box de mesa x
  public TextField mesaX = null;
  // box mesa y
  public TextField mesaY = null;
  // filtro de las mesas
  private TextField filterField = null;
  // Total de la nota en lineas cuando es domicilio
  public TextField tfTotalDomicilio = null, tfEfectivoDomicilio = null,
      tfCambioDomicilio = null;
  // variable global para el cambio del domicilio
  public Double cambioDomcilio = 0.0;
  
  // Label para los mensajes
  private Label lMensajes;
  // Labels para los mensajes de descuento por producto
  private Label mensajeDescuentoPorcentajeL;
  /**
   * Caption over descuentoMontoT in the tipo 13 discount dialog.
   */
  private Label mensajeDescuentoMontoL;
  // Para saber el padre del Dialog
  private final Parent ownerRoot;
  // Resource Bundle
  private final ResourceBundle resources;
  //Mover el dialog
  private final Delta dragDelta = new Delta();
  // Tiles de Personas a la hora de agregar
  private TilePane tile = null, tile2 = null;
  // Para el Numero de Personas
  private Integer personas = 0;
  // Nombre de la Mesa
  private String nombreMesa = "";
  // Nombre de la Mesa para llevar
  private String nombreMesaLlevar = "";
  // Para el Numero de Mesas
  private Integer mesa = 0;
  // Saber si estan las mesas Separadas true=separadas false=juntas
  private boolean Separadas;
  // Saber si mesa está bloqueada
  private boolean aceptoMesas;
  // El password del cliente
  private String pass = "";
  // Motivo Seleccionado - descuento por producto
  private String motivo = "";
  // Nombre del Cliente
  private String nombreCliente = "";
  // Opcion de Mesa usada para la Nota
  private String MesaNota = "";
  // Check para juntar las Cuentas
  private CheckBox ctasSeparadas = null;
  // La Tabla de Mesas
  private TableView<TablaMesas> tvMesas = null;
  /**
   * Tipo 6 table. It is built over olFiltroNotasMesas, so it shows only the rows that
   * updateFilteredData lets through.
   */
  private TableView<TablaNotasMesas> tvNotasMesas = null;
  // Los datos de la Tabla de Mesas
  private ObservableList<TablaMesas> olDatosMesas = null;
  /**
   * Every occupied row from the last setListaMesas call, before any filter; updateFilteredData
   * reads from it.
   */
  private ObservableList<TablaNotasMesas> olDatosNotasMesas = null;
  /**
   * Rows actually shown by tvNotasMesas, cleared and refilled by updateFilteredData with at most
   * one row per table number.
   */
  private ObservableList<TablaNotasMesas> olFiltroNotasMesas = null;
  // Las Columnas de las Mesas
  private TableColumn mesaCol = null;
  /**
   * Column fields are filled by columna in the builder of their tipo. The property name given
   * there must match a getter of the row class, or the column stays empty.
   */
  private TableColumn estadoCol = null;
  private TableColumn estadoNMCol = null;
  private TableColumn noMesaCol = null;
  private TableColumn noMesaCol2 = null;
  private TableColumn consumoCol = null;
  private TableColumn meseroCol = null;
  private TableColumn nombreMesaCol = null;
  private TableColumn noArticulosCol = null;
  private TableColumn personasCol = null;
  private TableColumn fechaCol = null;
  // El Scroll Pane para las mesas
  private ScrollPane spMesas = null;
  // El cajero virtual
  private cajeroVirtual oCajeroV = null;
  // Instancia del PDV
  private PDV pdv_2 = null;
  // constantes
  final int OCUPADA = 0, DESOCUPADA = 1;
  // podemos juntar mesas
  private Hashtable mesasJuntar = null;
  // tipop - tipop de ticket que pide.
  private Integer tipop = new Integer(-1);
  // comentarios del producto especial
  private Hashtable comentarioProducto = null;
  // hastable para los comentarios
  private Hashtable comentarios = null;
  //lista con todas las mesas
  private Vector listaMesas = null;
  // mesa en que esta la comanda que vamos a cambiar
  private String mesaComanda = null;
  // mesa en la cual esta el producto que queremos cambiar
  private String mesaProductoCambio = null;
  
  // Caja de texto para las observaciones de la nota del cliente
  private TextField Observaciones = null;
  
   // Los posibles tipos de movimientos de manera estatica
  ObservableList<String> creditDebit = FXCollections.observableArrayList(
      "Crédito",
      "Débito"
    );
	
	// Los posibles tipos de pago de manera estatica
  ObservableList<String> options = 
      FXCollections.observableArrayList(
        "Otras",
        "American Express"
      );
  // Los posibles tipos de descuentos de manera estatica
  ObservableList<String> olDescuentos = 
      FXCollections.observableArrayList(
        "Pago y facturas",
        "Nota Completa",
        "Facturas"
      );
	
  // Para los Tipos de Movimiento Tarjetas
  private ComboBox comboBox;
  // Para los Debito Credito Tarjetas
  private ComboBox cbCreditoDebito;
  // filtro de combo box de mesas
  public ComboBox filterComboBox;
  // filtro para combo box de meseros
  public ComboBox filterComboBoxMeseros;
  
  // mostrar el combo box de motivo cancelacion del cfdi
  public ComboBox cbMotivoCancelacionCFDI;
  
  // porcentaje para descuento total de nota
  private double totalnotaDescuentosPorcentajeD;
  // descuento aplicado a la nota por porcentaje
  public double descporcentaje;

  
  // Propiedad(Property) para el efecto del progenitor (owner)
  private final ObjectProperty ownerEffectProperty = 
          new SimpleObjectProperty();
  //Propiedad (Property) para definir si se puede mover el Dialog o no
  private final BooleanProperty isDraggableProperty = 
          new SimpleBooleanProperty();
  // Property to define which side of owner to center on: top/bottom/left/right
  private final ObjectProperty<Side> sideProperty = 
          new SimpleObjectProperty<>();
    /**
     * Wrapper property for confirmation state
     */
  private final ReadOnlyBooleanWrapper
          confirmedProperty = new ReadOnlyBooleanWrapper();
    /**
     * Property for associating {@link EventHandler} that is called when affirmative
     * response is chosen.
     *
     */
  private final ObjectProperty onYesProperty = 
          new SimpleObjectProperty();
    /**
     * Property for associating {@link EventHandler} that is called when negative
     * response is chosen.
     *
     */
  private final ObjectProperty onNoProperty = 
          new SimpleObjectProperty();
    // Para abono de notas
  Label CambioAdeudo = null;
  //Combo box Tipo de pago
  ComboBox cdTipoPago;
  
  /**
   * Read from the cashier only for tipos 8 and 9. When it is false the dollar fields tfEfectivoD
   * and tfTotalD are never created and stay null, so every use of them is guarded by this flag or
   * by a null check.
   */
  boolean permiteDolares = false;
  
  // true while sumaDolares writes the combined amount into the cash field
  private boolean sumandoDolares = false;
  
  /**
   * Pesos per dollar from oCajeroV.getTipoDeCambio, loaded only when dollars are allowed.
   * sumaDolares and calculaCambio multiply the dollar field by it; otherwise it stays 0.0.
   */
  Double tipoDeCambio = 0.0;
  
  /**
   * Selects which payment field the numeric keypad writes to in tipos 8 and 9: 1 cash or tip, 2
   * change or authorization, 3 total, 4 dollars. registraFoco keeps it in step with the field that
   * last had focus.
   */
  int focusText=1;
    // flag para saber si es el ok solo deseo cerrarlo
  public int comingfromClose=0;
  
  /**
   * Set to 1 only when the tipo 14 table edit is accepted, so the caller can tell an accepted edit
   * from a cancel.
   */
  public int cambiapersona=0;
  
  // slider para mantenimiento de asertividad de ventas de productos
  Slider [] sliderVentasProductos;
  
  // boton para facturar
  private Button btFacturar;
  
  // boton para facturar con tarjeta
  private Button btFacturarTarjeta;
      
  // parent cuando mostramos el dialog en facturacion
  private Window ownerp;
  
  // flag para saber si presiono en facturar
  public int flagFacturar=0;
  
  // numero de la tarjeta del cliente
  public String numTarjeta;
  
   // nombre para cambio de comanda
  public String nombreClienteChange="";
  
  // lista de todas las terminales
  Vector vcListasTerminales;
  
  // Grid con las notas impresas
  public GridBarras gridBarras;
  
  // atributos para alta de reservacion
  private TextField tfNombreMesa, claveMeseroT;
  /**
   * Caption for tfNombreMesa in tipo 0. It is added to the layout only when the cashier handles
   * table names.
   */
  private Label lbNombreMesa;
  
  // identifica para que pueda capturar nombre de cliente cuando se captura el nombre de la mesa
  int focusTextCambioComanda = 1;
  
  // para cambiar nombre de mesa nueva
  int focusTextMesaNueva = 1;
  
  // checkbox para generar una venta especial o no
  private CheckBox chkVentaEspecial;
  
  // sabemos si cancelamos o continuamos
  private boolean Canceled = false;
  
  // checar si se cancelo el comprobante impreso
  public String buttonPressed = "no";

  // tipo de pago para domicilios - lineas
  Label DomiciliosTiposPagos = null;
  
  // tipo de pago seleccionado para domicilios
  public Integer tipoPagoDomicilio = 1;
   
  // cambio para el tipo de domicilio en lineas con el regreso al show message
  public Double montoDomicilio = 0.0;
  
  // checar reconexion en los servicios
  public boolean reconexion = false;
  
  // checar resultado de respuesta
  public int resultAnswer = -1;
  
  /**
   * Read-only area of tipo 9 that shows the payment summary of the open note. showAndWait sets its
   * text and its height from the number of lines.
   */
  public final TextArea cssEditorFld = new TextArea();
  
  // nuevos controls panel
  public GridPane gridpane;
  
  // para monedero electronico
  javax.swing.Timer timerPagar;
  JLabel labelPagar;
  
  // Label para mostrar el cargo abonado por  monedero electronico
  public Label lAbonadoLealtad;
  
  // Para abonar a notas
  public TextField tfCliente;
  
  /**
   * Tipo 29 option for an open reservation. When checked, the hour field is locked and the branch
   * combo and date button are disabled, and YES_HANDLER stores no reservation date or branch.
   */
  public CheckBox cbReservaAbierta;
  
  //cajas para las horas y fecha de anticipos 
  
  private DateChooser dpFecha;
  /**
   * Date as dd/MM/yyyy. Tipo 29 fills it from Limpiar or from the calendar; tipo 53 uses it for
   * the order date, set to today.
   */
  private TextField tfFecha;
  /**
   * Reservation hour of tipo 29, as HH:MM. YES_HANDLER checks it and may move it forward to the
   * current time.
   */
  private TextField tfHora;
  
  /**
   * Branch names from oCajeroV.getListaSucursales. YES_HANDLER turns the selected name into a
   * branch key through ObtieneClaveSucursal.
   */
  private ComboBox cbSucursalesAnticipo;
  /**
   * Cache of the branch list for ObtieneClaveSucursal, loaded on first use while it is still
   * empty.
   */
  Vector listaSucuesalesRemotas = new Vector();
  /**
   * Remarks of tipo 29. YES_HANDLER refuses more than 100 characters and filters the text before
   * storing it in quotes.
   */
  private TextArea taObservaciones;

  
  // Para mostrar clientes para formaspagodetallenota
  private TableView<TablaClientesOFDP> tvClientesOFDP = null;
  // Datos para tabla ciente OFDP
  private ObservableList<TablaClientesOFDP> olDatosClientesOFDP = null;
  // Las Columnas de la OFDP
  private TableColumn claveClienteOFDPCol = null;
  /**
   * Name column of the client table for TablaClientesOFDP rows; the rows come from
   * setListaClientesOFDP.
   */
  private TableColumn nombreClienteOFDPCol = null;
  // lista de los clientes
  private Vector listaClientes = null;
  // clienteSeleecionado
  private String clienteSeleecionado = "";  

  // guarda la lista del tipo de pago de anticipos
  private Hashtable oAnticipo = new Hashtable();
  
  
  // Para mostrar clientes de domicilio
  private TableView<TablaClienteDomicilio> tvClienteDomicilio = null;
  // consultar clientes domicilio
  private ObservableList<TablaClienteDomicilio> olFiltroClientesDom = null;
  // Las Columnas de los clientes de domicilio
  private TableColumn claveclientedomCol = null;
  private TableColumn nombreclientedomCol = null;
  private TableColumn telefonoclientedomCol = null;
  private TableColumn direccionclientedomCol = null;
  private TableColumn cpclientedomCol = null;
  private TableColumn coloniaclientedomCol = null;
  private TableColumn fechaclientedomCol = null;
  private TableColumn numeropedidosclientedomCol = null;
  private TableColumn sucursalclientedomCol = null;
  private TableColumn montoclientedomCol = null;
  /**
   * Shallow copy of the Hashtable of the client picked in tipo 32 or 55, holding every key the
   * search returned. It stays empty until a row is chosen.
   */
  public Hashtable clienteDomSel = new Hashtable(); 

  // checar si el pago es hecho por una App
  public boolean pagoAppMovil = false;
  
  
  //Para mostrar pedidos de pedidosenlinea
  private TableView<TablaPedidosEnLinea> tvPedidosEnLinea = null;
  // Datos para tabla de pedidosenlinea
  private ObservableList<TablaPedidosEnLinea> olDatosPedidosEnLinea = null;
  // consultar pedidosenlinea
  private ObservableList<TablaPedidosEnLinea> olFiltroPedidosEnLinea = null;
  // Para mostrar pedidos de Checkin
  private TableView<TablaCheckIn> tvCheckIn = null;
  // Datos para tabla de Checkin
  private ObservableList<TablaCheckIn> olDatosCheckIn = null;
  // consultar Checkin
  private ObservableList<TablaCheckIn> olFiltroCheckIn = null;
  // Las Columnas de la tabla de pedidos en linea
  private TableColumn cNoNotaCol = null;
  /**
   * Columns of the tipo 39 online-order table, created in construyePedidos. Each name passed to
   * columna is the row property the column reads.
   */
  private TableColumn cClienteCol = null;
  private TableColumn cDireccionCol = null;
  private TableColumn cTelefonoCol = null;
  private TableColumn cFechaCol = null;
  private TableColumn cConsumoCol = null;
  private TableColumn cComentarioCol = null;
  private TableColumn cUsuarioCol = null;
  // Las Columnas de la tabla de checkin
  private TableColumn cNombreCol = null;
  /**
   * Columns of the tipo 57 check-in table; SELECT_HANDLER_CHECKIN reads the matching row fields
   * when Asignar is pressed.
   */
  private TableColumn cApellidoCol = null;
  private TableColumn cCorreoCol = null;
  private TableColumn cMesaCol = null;
  private TableColumn cMetodoCol = null;
  private TableColumn cMontoCol = null;
  private TableColumn cClavePedidoCheckInCol = null;
  
  // lista de los pedidos de pedidosenlinea
  private Vector listaPedidosEnLinea = null;
  // lista de los pedidos de Check In
  private Vector listaCheckIn = null;
  // hashtable para saber que id del check in se cancelo
  public Hashtable hCheckIn;
  
  // Para mostrar pedidos de comedor
  private TableView<TablaPedidosComedor> tvPedidosComedor = null;
  // Datos para tabla de pedidos de comedor
  private ObservableList<TablaPedidosComedor> olDatosPedidosComedor = null;
  // consultar pedidos del comedor
  private ObservableList<TablaPedidosComedor> olFiltroPedidosComedor = null;
  // Las Columnas de la tabla de pedidos de comedor online
  private TableColumn cClavePedidoCol = null;
  /**
   * Columns of the tipo 40 dining-room order table, whose selected row drives Atender, Rechazar
   * and Detalle.
   */
  private TableColumn cNoMesaCol = null;
  private TableColumn cNomMesaCol = null;
  private TableColumn cNoNotaCCol = null;
  private TableColumn cConsumoCCol = null;
  
  // lista de los pedidos del comedor en linea
  private Vector listaPedidosComedor = null;
  
  // Para mostrar el detalle de pedidoscomedor
  private TableView<TablaDetallePedidosComedor> tvDetallePedidosComedor = null;
  // Datos para la tabla de pedidoscomedor
  private ObservableList<TablaDetallePedidosComedor> olDatosDetallePedidosComedor = null;
  // consultar detalle de pedidos comedor
  private ObservableList<TablaDetallePedidosComedor> olFiltroDetallePedidosComedor = null;  
  // Las Columnas de la tabla del detalle de pedidos de comedor
  private TableColumn cClavePedidoComedorCol = null;
  /**
   * Columns of the tipo 41 order-line table.
   */
  private TableColumn cConceptoCol = null;
  private TableColumn cCantidadCol = null;
  private TableColumn cPrecioCol = null;
  private TableColumn cImporteCol = null;
  // lista del detalle de los pedidos del comedor en linea
  private Vector listaDetallePedidosComedor = null;
  
  // datos de las colonias del servicio a domicilio
  public TextField tfNuevoNombreSerivioDom;
  /**
   * Cost field of tipo 42. Its text must pass Validacion.esDinero before an update or an insert.
   */
  public TextField tfNuevoCostoServicioDom;
  /**
   * Actualizar and Agregar buttons of tipo 42, wired to YES_HANDLER and AGREGA_HANDLER.
   */
  private Button bActualizaColoniaServDom = null;
  private Button bAgregarColoniaServDom = null;
  /**
   * Cost the colony had when the caller opened tipo 42. YES_HANDLER compares the typed cost with
   * it to detect a change, and Cancel writes it back into the field.
   */
  public double costoServicioDom = 0.0;
  /**
   * Key of the colony being edited. Above 0, YES_HANDLER updates that colony; otherwise it inserts
   * a new one and stores the returned key here.
   */
  public int clavecolonia = 0;
  /**
   * Colony name as the caller passed it. After Formato.formatoColoniaSucursal it is compared with
   * the typed name to detect a rename, and Cancel writes it back.
   */
  public String nombreColoniaServicioDom="";
  
  // Tabla del reporte de domicilios
  private TableView<TablaReporteDomicilio> tblReporteDomicilio = null;
  /**
   * Rows of the tipo 45 report that pass the state, branch and driver filters; this is the list
   * the table shows.
   */
  private ObservableList<TablaReporteDomicilio> olFiltroReporteDomicilio = null;
  /**
   * All rows from the last setNotasDomicilio call, before filtering.
   */
  private ObservableList<TablaReporteDomicilio> olReporteDomicilio = null;
  // Las Columnas del reporte de domicilios
  private TableColumn estadoNotaCol = null;
  private TableColumn sucursalCol = null;
  private TableColumn notaCol = null;
  private TableColumn tempCol = null;
  private TableColumn despachoCol = null;
  private TableColumn cierreCol = null;
  private TableColumn clienteCol = null;
  private TableColumn direccionCol = null;
  private TableColumn telefonoCol = null;
  private TableColumn movilCol = null;
  private TableColumn fechaRepartidorCol = null;
  private TableColumn repartidorCol = null;
  private TableColumn actualizacionCol = null;
  private TableColumn clavesucnotCol = null;
  private TableColumn fechaentregadomCol = null;
  /**
   * Actualizar button of tipo 45. actualizaReporteDomicilio disables it while a refresh runs and
   * uses that state to drop overlapping refreshes.
   */
  private Button actualizaReporteDomicilio = null;
  /**
   * Entregado button of tipo 45; DOMICILIOENTREGADO_HANDLER closes the selected delivery.
   */
  private Button yesButtonEntregadoDom = null;
  /**
   * Detalle button of tipo 45; CONSULTANOTASUCURSAL opens the summary of the selected note.
   */
  private Button detalleNotaSucursal = null;
  /**
   * Hashtables from the last report load, one per delivery note.
   */
  private Vector vListaNotaDomicilio = null;
  /**
   * Employee Hashtables taken from the catalog by setEmpleados.
   */
  private Vector vListaEmpleados = null;
  // filtros del reporte de domicilios
  public ComboBox cbFiltoNotasDomicilio;
  /**
   * Branch and driver filters of tipo 45. Both start with "TODAS", which matches every row.
   */
  public ComboBox cbFiltroSucursalesDomicilio;
  public ComboBox cbFiltroRepartidoresDomicilio;
  
  // Tabla de pedidos por repartidor
  private TableView<TablaPedidoRepartidor> tblPedidoRepartidor = null;
  private ObservableList<TablaPedidoRepartidor> olFiltroPedidoRepartidor = null;
  private ObservableList<TablaPedidoRepartidor> olPedidoRepartidor = null;
  /**
   * Shows "TOTAL: " followed by the sum of the Total column of the rows that pass the driver
   * filter.
   */
  private TextField tfTotalRepartidor = null;
  // Las Columnas de pedidos por repartidor
  private TableColumn notaSeleccionCol = null;
  private TableColumn notaReparteCol = null;
  private TableColumn totalReparteCol = null;
  private TableColumn horaReparteCol = null;
  private TableColumn cvecteReparteCol = null;
  private TableColumn nombreReparteCol = null;
  private TableColumn telefonoReparteCol = null;
  private TableColumn direccionReparteCol = null;
  private TableColumn cveempReparteCol = null;
  private TableColumn repartidorReparteCol = null;
  private TableColumn estadoReparteCol = null;
  
  // Tabla de descuento a empleados
  private TableView<TablaDescuentoEmpleado> tblDescuentoEmpleado = null;
  /**
   * Employee rows shown in the tipo 2 table, refilled from olDescuentoEmpleado by
   * updateFilteredDataDescuentoempleado.
   */
  private ObservableList<TablaDescuentoEmpleado> olFiltroDescuentoEmpleado = null;
  /**
   * All employee rows with their selection check boxes; YES_PASSWORD_HANDLER reads the checked
   * ones.
   */
  private ObservableList<TablaDescuentoEmpleado> olDescuentoEmpleado = null;
  private TableColumn descuentoEmpleadoSeleccionCol = null;
  private TableColumn descuentoEmpleadoEmpleadoCol = null;
  private TableColumn descuentoEmpleadoNombreCol = null;
  
  // notas asignadas a repartidores
  private Vector vListaNotasRepartidor = null;
  private Button bAsignarRepartidor = null;
  /**
   * Driver filter of tipo 46. Its items are "TODAS" and "key - name"; the key before the dash
   * selects the rows.
   */
  public ComboBox cbFiltroListadoRepartidor;
  /**
   * Asignar button of tipo 47.
   */
  private Button bAsignaRepartidor = null;
  /**
   * Button of tipo 46 that gathers the checked notes and starts the driver assignment.
   */
  private Button bPreparaNotaRepartidor = null;
  /**
   * Result of oCajeroV.asignaRepartidor from the last tipo 47 assignment.
   */
  private boolean notasAsignadas = false;
  /**
   * java.util.Timer starts its own background thread as soon as it is constructed, so every
   * ConfirmationDialog instance owns one from the start. That thread is a daemon, so it does not
   * keep the JVM running. Its tasks run off the JavaFX application thread, so any change they
   * make to a shown scene has to go through Platform.runLater.
   */
  private Timer timerReporteDomicilio = new Timer(true);
  
  // motivos de cancelacion del cfdi
  private ObservableList<String> olMotivoCancelacionCFDI = FXCollections.observableArrayList();
  
  // Labels para la fecha y horario de entrega
  public Label lbFecha;
  /**
   * Tipo 53 captions for the order date, the delivery date and the delivery hour.
   */
  public Label lbFechaEntrega;
  public Label lbHorarioEntrega;
  /**
   * Calendar button of tipo 53; it writes the picked date into tfFechaEntrega.
   */
  private Button btnDateChooser2 = null;
  /**
   * Aceptar of tipo 53; YES_HANDLER passes it on to validaFechasCapturadas.
   */
  private Button yesButtonFechas = null;

  /**
   * Delivery date of tipo 53. It is read-only and holds today or the calendar choice.
   */
  private TextField tfFechaEntrega;
  /**
   * Delivery hour of tipo 53 as HH:MM; validaFechasCapturadas checks it.
   */
  private TextField tfHorarioEntrega;
  
  /**
   * Search grid of tipo 6, with the state, waiter and text filters and the Buscar and Mis Mesas
   * buttons.
   */
  private GridPane gridFieldsBusqueda;
  /**
   * Row for the delivery date and its calendar button. The constructor builds it for every tipo so
   * the final field is always set, but only tipo 53 fills it.
   */
  private final HBox hboxFecha;
    
  // lista de todas las notas de domicilios
  public Vector vNotasDomicilio = null;
  
  // comanda
  public ComandaLigera comanda;
  
  // interfaz remota
  public interfaceRmi inter;
  
  // fechas de entrega
  public Hashtable hashDates = new Hashtable();
  /**
   * Tipo 53 table of pending deliveries; it shows olFiltroFechasEntrega.
   */
  private TableView<TablaFechasEntrega> tvFechasEntrega = null;
  /**
   * All delivery dates loaded by construyeFechasEntrega.
   */
  private ObservableList<TablaFechasEntrega> olFechasEntrega = null;
  /**
   * Delivery dates that pass the tipo 53 filter; see updateFiltroFechasEntrega.
   */
  private ObservableList<TablaFechasEntrega> olFiltroFechasEntrega = null;
  private TableColumn diaFechaCol = null;
  private TableColumn horaFechaCol = null;
  private TableColumn noMesaCol4 = null;
   
  /**
   * Tipo 53 filter with the values "TODAS" and "NINGUNA". Each change runs
   * updateFiltroFechasEntrega.
   */
  private ComboBox cbFiltoFechasEntrega;

  /**
   * Captions of the tipo 54 credit-client form, laid out beside their fields in
   * construyeClienteCredito.
   */
  private Label lbnombrecred;
  private Label lbdireccioncred;
  private Label lbcoloniacred;
  private Label lbmunicipiocred;
  private Label lbestadocred;
  private Label lbpaiscred;
  private Label lbcpcred;
  private Label lbtelefonocred;
  private Label lbrfccred;
  private Label lbemailcred;
  private Label lbplazocred;
  private Label lblimitecred;
  private Label lbclavecred;
  private Label lbgrupocred;
  private Label lbempresacred;
  
  /**
   * Heading over the tipo 54 form.
   */
  private Label labelTitulo;
 

  
  /**
   * Fields of the tipo 54 credit-client form. validaClienteCredito checks them, and YES_HANDLER
   * passes them to saveClienteCredito.
   */
  private TextField tfnombrecred;
  private TextField tfdireccioncred;
  private TextField tfcoloniacred;
  private TextField tfmunicipiocred;
  private TextField tfestadocred;
  private TextField tfpaiscred;
  private TextField tfcpcred;
  private TextField tftelefonocred;
  private TextField tfrfccred;
  private TextField tfemailcred;
  /**
   * Term and limit fields; they are shown and checked only when INTERFACES/36 is set.
   */
  private TextField tfplazocred;
  private TextField tflimitecred;
  private TextField tfclavecred;
  private TextField tfgrupocred;
  private TextField tfempresacred;

  /** Clase para validar comportamiento de algunos botones, etc*/
  private Validacion validacion;

  /** Hashtable de las clave asignadas a cada campo*/
  private Hashtable<String, String> OPCIONALES = new Hashtable<>();
   private Hashtable<String, String> NOCONFIGURABLES = new Hashtable<>();

   //Condición para saber si se encontro un cliente en el catálogo remoto
  public boolean existeClienteDomRemoto = false;
  
  // desplazamiento al mover el dialog
  private class Delta {

    /**
     * Offset from the pointer to the dialog's corner, taken when the mouse is pressed, so a drag
     * keeps the grab point under the pointer.
     */
    double x, y;
  }
  
 
  /**
   * True while the tipo 59 reload prompt is on screen. show sets it, and Recargar, Posponer and
   * closeDialoge clear it; it is read through getEstaVisible.
   */
  private boolean estaVisible=false;

    /**
     * Facturar button of tipos 8 and 9. It checks the payment data, sets flagFacturar to 1 and
     * closes, so the caller can invoice instead of only taking the payment.
     */
    private final EventHandler<ActionEvent> FACTURAR_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
            // A handler earlier in the chain can consume the event; then nothing here runs.
            if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                // In tipo 9 a blank tip counts as "0.0", and the authorization folio typed in
                // tfCambio is handed back as numTarjeta.
                if(tipop.compareTo(9)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(tfEfectivo.getText().isEmpty()){
                        tfEfectivo.setText("0.0");
                    }
                    numTarjeta=""+tfCambio.getText();
                }
                // With dollars allowed, the dollar field must be filled. If it is empty, focus
                // moves there and the dialog stays open; if it is filled, sumaDolares adds it into
                // the cash field before closing.
                if(permiteDolares){
                    System.out.println("permiteDolares: ");
                    System.out.println("tfEfectivo.getText(): "+tfEfectivo.getText());
                    System.out.println("tfCambio.getText(): "+tfCambio.getText());
                    if(tipop.compareTo(9)==0){//checamos que el tipo de pago sera tarjeta
                        //checamos que no esten vacios los campos
                        if(tfEfectivo.getText().isEmpty() && tfCambio.getText().isEmpty()){
                            return;
                        }
                        //checamos si no hay errores
                        if(Validacion.esFolioBaucherTajeta(tfCambio.getText())){
                            lMensajes.setText("Folio con caracteres no validos");
                            return;
                        }
                    }
                    if(!tfEfectivoD.getText().isEmpty()){//checamos que no este vacio el campo de dolares
                        sumaDolares();
                        flagFacturar=1;
                        getDialog().close();
                        ocultaTeclado();
                    }else{
                        tfEfectivoD.requestFocus();
                    }
                }else{

                    System.out.println("no permiteDolares: ");
                    System.out.println("tfEfectivo.getText(): "+tfEfectivo.getText());
                    System.out.println("tfCambio.getText(): "+tfCambio.getText());
                    // Without dollars, tipo 9 needs only a non-blank, well-formed folio; the tip
                    // may stay blank.
                    if(tipop.compareTo(9)==0){//checamos que el tipo de pago sera tarjeta
                        //checamos que no este vacio el campo de folio de baucher
                        if(tfCambio.getText().isEmpty()){
                            return;
                        }
                        //checamos si no hay errores
                        if(Validacion.esFolioBaucherTajeta(tfCambio.getText())){
                            lMensajes.setText("Folio con caracteres no validos");
                            return;
                        }
                    }
                    //checamos que la nota no tenga vales/anticipo/lealtad
                    System.out.println("nota: "+oCajeroV.nota);
                    System.out.println("pagoConVale: "+oCajeroV.nota.get("pagoConVale"));
                    System.out.println("pagoConAnticipo: "+oCajeroV.nota.get("pagoConAnticipo"));
                    // The open note must carry "pagoConVale", "pagoConAnticipo" and
                    // "pagoConLealtad" as numbers. A note paid partly by any of them, for example
                    // a voucher of 50.0, cannot be invoiced, and the dialog stays open with a
                    // message.
                    Double pcv=Double.parseDouble(oCajeroV.nota.get("pagoConVale").toString());
                    Double pca=Double.parseDouble(oCajeroV.nota.get("pagoConAnticipo").toString());
                    Double pcl=Double.parseDouble(oCajeroV.nota.get("pagoConLealtad").toString());
                    if(pcv.compareTo(0.0)>0 || pca.compareTo(0.0)>0 || pcl.compareTo(0.0)>0){
                        lMensajes.setText("No se pueden facturar vales/Anticipos/Lealtad");
                        return;
                    }
                    // flagFacturar stays 1 after the close; the caller reads it to know that
                    // Facturar, not Aceptar, ended the dialog.
                    flagFacturar=1;
                    getDialog().close();
                    ocultaTeclado();
                }
                
                // Reached after the close, and also when the dollar field was empty and the dialog
                // stayed open.
                if(btFacturarTarjeta!=null){
                   btFacturarTarjeta.setDisable(false);
                  
                }
            }
        }
    };
    /**
     * Pesos plus dollars at the rate, e.g. 100.0 + 10.0 * 17.5 = 275.0 (empty pesos count as 0).
     * The sum replaces the cash field text, so the caller reads the combined amount.
     */
    private void sumaDolares(){
        // Runs only when the dollar text is money and the cash text is empty or money; otherwise
        // the cash field is left as it was.
        if(permiteDolares && Validacion.esDinero(tfEfectivoD.getText())
                && (tfEfectivo.getText().isEmpty() || Validacion.esDinero(tfEfectivo.getText()))){
            Double efectivo=tfEfectivo.getText().isEmpty()?0.0:new Double(tfEfectivo.getText());
            Double dolares=new Double(tfEfectivoD.getText());
            Double totalEfectivo=efectivo+(dolares*tipoDeCambio);//Calculo con tipo de cambio
            // The flag makes calculaCambio ignore the text change below, so the change is not
            // recomputed from a cash figure that already includes the dollars.
            sumandoDolares = true;
            // Redondear rounds up to whole cents before the text is written.
            tfEfectivo.setText(Redondear(totalEfectivo)+"");
            sumandoDolares = false;
        }
    }
    /**
     * Aceptar of the persons dialogs: tipo 0 (new table), 14 (edit table) and 58 (persons only).
     * On valid input it stores the count, and for tipo 0 also the table name, the
     * separate-accounts choice and the waiter, then closes; on bad input it shows a message and
     * clears the field.
     */
    private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                if(tipop.compareTo(0)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(DatoCapturado.getText().toString().equals("") || 
                            !Validacion.esNumeroEntero(DatoCapturado.getText().toString()) ||
                            Formato.obtenEntero(DatoCapturado.getText().toString())<= 0){
                         // An empty field, a value that is not a whole number, and zero all get
                         // this same message.
                         lMensajes.setText("Ingrese una cantidad");
                         DatoCapturado.clear(); 
                    }
                    else{
                        Integer person = Integer.parseInt(DatoCapturado.getText().toString());
                         // Runs before the upper limit is checked, so it happens even when the
                         // count is then refused.
                         pdv_2.cambiaMsjPersona();
                        // The upper limit comes from VENTAS/60, with 100 when that value is
                        // missing or not above 0. With a limit of 8, typing 9 shows the maximum
                        // and clears the field, while 8 is accepted.
                        int nPersonas = Formato.obtenEntero(oCajeroV.dameCadena("VENTAS","60"));
                        if(nPersonas<=0)
                            nPersonas = 100;
                        if(person.compareTo(nPersonas)<=0){
                            if(oCajeroV.manejaNombreMesa()){
                                // A table name longer than 30 characters keeps the dialog open
                                // with a message. The name is read only when the cashier handles
                                // table names.
                                if(tfNombreMesa.getText().length() <=30){

                                
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                setNombreMesa(tfNombreMesa.getText().toString());
                                setSeparadas(ctasSeparadas.isSelected()); 
                                // Only cashier, manager, supervisor and similar roles, and only
                                // with VENTAS/30 set, may open the table for another waiter.
                                // setMesero turns the combo's name into a waiter key.
                                if((oCajeroV.esCajero(pdv_2.passwordOriginal) ||
                                oCajeroV.esEncargado(pdv_2.passwordOriginal) ||
                                oCajeroV.esGerente(pdv_2.passwordOriginal) || 
                                oCajeroV.esSupervisor(pdv_2.passwordOriginal)) &&
                                oCajeroV.dameValor("VENTAS", "30")){
                                     if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                        setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                                    }else{
                                      setMesero(pdv_2.pass );  
                                    }
                                      
                                }
                                // Hides the on-screen keyboard started for this dialog, then
                                // closes.
                                ocultaTeclado();
                                getDialog().close();
                            }else{
                                lMensajes.setText("El nombre debe ser menor a 30 caracteres");
                            }
                            }else{
                               
                                // Same steps as above without a table name.
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                setSeparadas(ctasSeparadas.isSelected());  
                                if((oCajeroV.esCajero(pdv_2.passwordOriginal) ||
                                  oCajeroV.esEncargado(pdv_2.passwordOriginal) ||
                                  oCajeroV.esGerente(pdv_2.passwordOriginal) || 
                                  oCajeroV.esSupervisor(pdv_2.passwordOriginal)) &&
                                 oCajeroV.dameValor("VENTAS", "30")){
                                    if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                    setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                                }else{
                                  setMesero(pdv_2.pass);  
                                }
                               }
                               ocultaTeclado();
                               getDialog().close();   
                            }
                        }else{
                           lMensajes.setText("El numero de personas m\u00e1ximo\npor mesa es "+nPersonas);
                           DatoCapturado.clear(); 
                        }
                    }

                }
                else if(tipop.compareTo(14)==0){
                         // Tipo 14 accepts 1 to 99 only. A value of 100 or more, or below 1, shows
                         // the bound it broke and clears the field.
                         personas =Formato.obtenEntero(DatoCapturado.getText().trim());
                        if(personas>=100 || personas<1){
                            if(personas>=100)
                                lMensajes.setText("El no maximo es 99");
                            if(personas<1)
                                lMensajes.setText("El no m\u00ednimo es 1");
                            DatoCapturado.clear();
                        }else{
                            // Marks the edit as accepted for the caller.
                            cambiapersona=1;
                            System.out.println("comboBoxMeseros.getSelectionModel().getSelectedItem(): "+comboBoxMeseros.getSelectionModel().getSelectedItem());
                            // With no waiter picked, the key "0" is stored; setMesero keeps "0" as
                            // it is given.
                            if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                            }else{
                              setMesero("0");  
                            }
                            setPersonas(personas);    
                            getDialog().close();                                                        
                        }
                }
                else if(tipop.compareTo(58)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(DatoCapturado.getText().toString().equals("") || 
                            !Validacion.esNumeroEntero(DatoCapturado.getText().toString()) ||
                            Formato.obtenEntero(DatoCapturado.getText().toString())<= 0){
                         lMensajes.setText("Ingrese una cantidad");
                         DatoCapturado.clear(); 
                    }
                    else{
                        // Tipo 58 applies the same checks and limit as tipo 0 but stores only the
                        // count.
                        Integer person = Integer.parseInt(DatoCapturado.getText().toString());
                         pdv_2.cambiaMsjPersona();
                        int nPersonas = Formato.obtenEntero(oCajeroV.dameCadena("VENTAS","60"));
                        if(nPersonas<=0)
                            nPersonas = 100;
                        if(person.compareTo(nPersonas)<=0){
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                ocultaTeclado();
                                getDialog().close();
                        }else{
                           lMensajes.setText("El numero de personas m\u00e1ximo\npor mesa es "+nPersonas);
                           DatoCapturado.clear(); 
                        }
                    }

                }else{
                   // Any other tipo wired to this handler just closes.
                   getDialog().close();
                }
            }
        }
    };

    /**
     * Aceptar of tipo 15 (rename table). A non-empty name of at most 30 characters is stored
     * through setNombreMesaCambia with cambiaNombremesa set; an empty name leaves the dialog open
     * with no message.
     */
    private final EventHandler<ActionEvent> YES_NOMBRE_MESA_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }if(tfNombreMesaC.getText().length() <=30){

                    if(!tfNombreMesaC.getText().equals("")){
                        cambiaNombremesa=true;
                        setNombreMesaCambia(tfNombreMesaC.getText());
                        ocultaTeclado();
                        getDialog().close();
                    }
                } else{
                       lMensajes.setText("El nombre debe ser menor a 30 caracteres");
                }
             }
        }
    };

    /**
     * Cancelar of tipo 15. It also sets confirmedProperty to true, so callers tell a rename from a
     * cancel by cambiaNombremesa, which this handler sets to false.
     */
    private final EventHandler<ActionEvent> CANCEL_NOMBRE_MESA_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                cambiaNombremesa=false;
                ocultaTeclado();
                getDialog().close();
            }
        }
    };
  
  /**
   * Shared Aceptar handler. It marks buttonPressed and confirmedProperty, then branches on tipop;
   * each branch checks its own fields and either writes its result into a field the caller reads
   * and closes, or shows a message in lMensajes and leaves the dialog open.
   */
  private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>()
  {
    public void handle(ActionEvent event)
    {
      if (ConfirmationDialog.this.onYesProperty.get() != null) {}
      
      if (!event.isConsumed()) {
        ConfirmationDialog.this.buttonPressed = "yes";
        ConfirmationDialog.this.confirmedProperty.setValue(Boolean.valueOf(true));
        if (ConfirmationDialog.this.ownerEffectProperty.get() != null) {
          ConfirmationDialog.this.ownerRoot.setEffect(null);
        }
        // Tipo 7 moves a comanda to another table. The comanda must be valid and in an open note,
        // it must be transferable, and the target table must be able to receive it. On success
        // mesaComanda becomes "comanda|mesa", for example "152|8".
        if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(7)) == 0) {
          System.out.println("La comanda es: " + ConfirmationDialog.this.DatoCapturado.getText() + ", el numero de mesa es: " + ConfirmationDialog.this.tfMesaDestino.getText());
          if (Validacion.esComanda(ConfirmationDialog.this.DatoCapturado.getText())) {
            if (Validacion.esNumeroMesa(ConfirmationDialog.this.tfMesaDestino.getText())) {
              if ((ConfirmationDialog.this.oCajeroV.comandaEnNotaAbierta(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) && (ConfirmationDialog.this.oCajeroV.puedeTransferirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) && (ConfirmationDialog.this.oCajeroV.puedeRecibirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()), new Integer(ConfirmationDialog.this.tfMesaDestino.getText())))) {
                ConfirmationDialog.this.setMesaComanda(ConfirmationDialog.this.DatoCapturado.getText() + "|" + ConfirmationDialog.this.tfMesaDestino.getText());
                ConfirmationDialog.this.DatoCapturado.setText("");
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.getDialog().close();
              }
              else if (!ConfirmationDialog.this.oCajeroV.comandaEnNotaAbierta(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) {
                // The three checks are asked again, in order, to find which one failed for the
                // message.
                ConfirmationDialog.this.lMensajes.setText("La nota esta cerrada");
              } else if (!ConfirmationDialog.this.oCajeroV.puedeTransferirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) {
                ConfirmationDialog.this.lMensajes.setText("Imposible transferir");
              } else {
                ConfirmationDialog.this.lMensajes.setText("La nota esta ocupada");
              }
            } else {
              ConfirmationDialog.this.lMensajes.setText("Número mesa no válido");
            }
          } else {
            ConfirmationDialog.this.lMensajes.setText("Número comanda no válido");
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(5)) == 0) {
          // Tipo 5 adds the typed comment to the comments chosen with the preset buttons, each
          // with the value "AMBAS".
          if (ConfirmationDialog.this.Observaciones.getText().compareTo("") != 0) {
            ConfirmationDialog.this.comentarioProducto.put(ConfirmationDialog.this.Observaciones.getText(), "AMBAS");
          }
          // If nothing was chosen or typed, the map gets the "S/C" entry, so the caller always
          // receives at least one comment.
          if ((ConfirmationDialog.this.comentarioProducto == null) || (ConfirmationDialog.this.comentarioProducto.isEmpty())) {
            ConfirmationDialog.this.comentarioProducto.put("S/C", "AMBAS");
          }
          ConfirmationDialog.this.Observaciones.setText("");
          ConfirmationDialog.this.lMensajes.setText("");
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(12)) == 0) {
          // Tipo 12 moves a whole table. Both numbers are checked, then dotted sub-accounts are
          // rebuilt as table, zeros and account: "3.2" becomes "3002" and "3.12" becomes "3012".
          String mesaOrigen = ConfirmationDialog.this.DatoCapturado.getText();
          String mesaDestino = ConfirmationDialog.this.tfMesaDestino.getText();
          System.out.println("La mesa origen es: " + mesaOrigen + ", la mesa destino: " + mesaDestino);
          if (Validacion.esNumeroMesa(ConfirmationDialog.this.DatoCapturado.getText()))
          {
            if (Validacion.esNumeroMesa(ConfirmationDialog.this.tfMesaDestino.getText())) {
              Double dNumeroMesa = Double.valueOf(Double.parseDouble(mesaDestino));
              if (mesaDestino.indexOf(".") > -1) {
                Double mesaRestante = new Double(mesaDestino.substring(mesaDestino.indexOf(".") + 1));
                if (mesaRestante.doubleValue() >= 10.0D) {
                  mesaDestino = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
                }
                else {
                  mesaDestino = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
                }
              }
              dNumeroMesa = Double.valueOf(Double.parseDouble(mesaOrigen));
              if (mesaOrigen.indexOf(".") > -1) {
                Double mesaRestante = new Double(mesaOrigen.substring(mesaOrigen.indexOf(".") + 1));
                if (mesaRestante.doubleValue() >= 10.0D) {
                  mesaOrigen = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
                }
                else {
                  mesaOrigen = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
                }
              }
              // A destination split into separate accounts is refused and its field is cleared.
              if (ConfirmationDialog.this.oCajeroV.esMesaPadre(new Double(mesaDestino).doubleValue())) {
                ConfirmationDialog.this.tfMesaDestino.requestFocus();
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.lMensajes.setText("Mesa destino ocupada con Ctas. separadas");
              }
              else {
                // An occupied destination will be merged with the origin. A tipo 1 confirmation is
                // shown first, and cancelling it clears the destination and keeps this dialog
                // open.
                if (ConfirmationDialog.this.oCajeroV.mesas(new Integer(mesaDestino)))
                {
                  ConfirmationDialog mensaje = new ConfirmationDialog(ConfirmationDialog.this.ownerp, "La mesa destino esta ocupada,\nse juntara con la mesa origen", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.pdv_2);
                  mensaje.setSide(Side.BOTTOM);
                  mensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                  mensaje.showAndWait();
                  if (mensaje.getCanceled()) {
                    ConfirmationDialog.this.tfMesaDestino.requestFocus();
                    ConfirmationDialog.this.tfMesaDestino.setText("");
                    return;
                  }
                }
                // The result is "origen|destino" in internal numbering, for example "3002|7".
                ConfirmationDialog.this.setMesaComanda(mesaOrigen + "|" + mesaDestino);
                ConfirmationDialog.this.DatoCapturado.setText("");
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.lMensajes.setText("");
                ConfirmationDialog.this.getDialog().close();
              }
            } else {
              ConfirmationDialog.this.tfMesaDestino.requestFocus();
              ConfirmationDialog.this.tfMesaDestino.setText("");
              ConfirmationDialog.this.lMensajes.setText("Mesa Destino no válida");
            }
          } else {
            ConfirmationDialog.this.DatoCapturado.requestFocus();
            ConfirmationDialog.this.DatoCapturado.setText("");
            ConfirmationDialog.this.lMensajes.setText("Mesa Origen Inválida");
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(13)) == 0) {
          // In tipo 13 a blank percent counts as 0.0. comingfromClose 0 tells the caller the
          // discount was accepted; Cancel sets 1, and the product-discount button sets 1 with
          // descporcentaje -1.
          ConfirmationDialog.this.descporcentaje = ConfirmationDialog.this.descuentoPorcentajeT.getText().trim().isEmpty() ? 0.0D : new Double(ConfirmationDialog.this.descuentoPorcentajeT.getText()).doubleValue();
          ConfirmationDialog.this.comingfromClose = 0;
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(18)) == 0) {
          // Tipo 18 checks the destination for moving products; see capturoMesaTransferir.
          ConfirmationDialog.this.capturoMesaTransferir();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(20)) == 0) {
          // Tipo 20 stores the take-away name as typed, an empty one included.
          ConfirmationDialog.this.setNombreMesaLlevar(ConfirmationDialog.this.tfNombreMesaLlevar.getText().toString());
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(21)) == 0 || ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(22)) == 0) {
          // PDV asks the loyalty-cancel question with tipo 21
          ConfirmationDialog.this.cancelarNotaLealtad = 1;
          // Both tipos answer yes by setting cancelarNotaLealtad, which the caller reads through
          // getCancelarNotaLealtad.
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(23)) == 0) {
          // Tipo 23 asks to reconnect. On success reconexion is true and the dialog closes; if
          // reconecta throws, the dialog is shown again when it is no longer showing, so the
          // question repeats.
          try {
            ConfirmationDialog.this.pdv_2.oCajeroV.reconecta();
            ConfirmationDialog.this.reconexion = true;
            
            ConfirmationDialog.this.getDialog().close();
          } catch (Exception e) {
            System.out.println("Error: " + e);
            if (!ConfirmationDialog.this.getDialog().isShowing()) {
              ConfirmationDialog.this.getDialog().showAndWait();
            }
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(24)) == 0)
        {
          // Tipo 24 saves printer redirections. The text is uppercased and gets a trailing newline
          // when it has none, then Formato.RevisaDatosBarrasComandera returns an error text or an
          // empty string.
          ConfirmationDialog.this.textAreaArchivoBarras.setText(ConfirmationDialog.this.textAreaArchivoBarras.getText().toUpperCase());
          System.out.println("textAreaArchivoBarras.getText().contains(\"\\n\")):" + ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n"));
          if (!ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n")) {
            ConfirmationDialog.this.textAreaArchivoBarras.setText(ConfirmationDialog.this.textAreaArchivoBarras.getText().toUpperCase() + "\n");
          }
          System.out.println("2 textAreaArchivoBarras.getText().contains(\"\\n\")):" + ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n"));
          String error = Formato.RevisaDatosBarrasComandera(ConfirmationDialog.this.textAreaArchivoBarras.getText());
          if ((!ConfirmationDialog.this.textAreaArchivoBarras.getText().equals("")) && (!error.equals("")))
          {
            ConfirmationDialog.this.lMensajes.setText(error);
          }
          else {
            // Saving also records an authorization that names this terminal's IP and the new text,
            // cut to 300 characters, under the key derived from the logged user's password.
            Formato.guardaDatosBarras(ConfirmationDialog.this.textAreaArchivoBarras.getText());
            String motivo = "En la comandera con IP: " + ConfirmationDialog.this.pdv_2.IP2 + " se re direccionan impresoras: " + ConfirmationDialog.this.textAreaArchivoBarras.getText();
            if (motivo.length() > 300) {
              motivo = motivo.substring(0, 300);
            }
            ConfirmationDialog.this.pdv_2.oCajeroV.guardaAutorizacion(Formato.obtenEntero(ConfirmationDialog.this.pdv_2.oCajeroV.generaClave(ConfirmationDialog.this.pdv_2.passwordOriginal)), motivo, "RedireccionImpresora", 0);
            ConfirmationDialog.this.getDialog().close();
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(28)) == 0) {
          // Tipo 28 is a yes/no question whose yes is reported as reconexion = true;
          // DOMICILIOENTREGADO_HANDLER reads the answer this way.
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(29)) == 0)
        {
          // Tipo 29 sells an advance payment. The checks run in order and stop at the first
          // failure, which focuses and selects its field: client name valid and at most 200
          // characters, amount above 0, hour, then remarks.
          if ((!Validacion.esNombre(ConfirmationDialog.this.tfCliente.getText())) || (ConfirmationDialog.this.tfCliente.getText().length() > 200)) {
            ConfirmationDialog.this.lMensajes.setText("Nombre incorrecto o muy lago con mas de 200 caracteres");
            ConfirmationDialog.this.tfCliente.requestFocus();
            ConfirmationDialog.this.tfCliente.selectAll();
          } else {
            // The amount may carry a "$" sign, as the Limpiar default "$1.00" does; it is removed
            // before parsing.
            String monto = ConfirmationDialog.this.tfTotal.getText();
            monto = monto.replace("$", "");
            Double montoD = Formato.obtenDouble(monto);
            if (montoD.compareTo(Double.valueOf(0.0D)) <= 0) {
              ConfirmationDialog.this.lMensajes.setText("El monto no es válido");
              ConfirmationDialog.this.tfTotal.requestFocus();
              ConfirmationDialog.this.tfTotal.selectAll();
            } else {
              // The hour must be H:M or HH:MM with hours 0-23 and minutes 0-59. A missing colon, a
              // colon in first place or an empty field makes it invalid.
              boolean horaValida = true;
              String hora = ConfirmationDialog.this.tfHora.getText();
              System.out.println("hora: " + hora);
              if (!hora.isEmpty()) {
                if (hora.indexOf(":") > 0) {
                  try {
                    String horas = hora.substring(0, hora.indexOf(":"));
                    System.out.println("horas: " + horas);
                    if ((Formato.obtenEntero(horas) < 0) || (Formato.obtenEntero(horas) > 23)) {
                      horaValida = false;
                    }
                    String minutos = hora.substring(hora.indexOf(":") + 1);
                    System.out.println("minutos: " + minutos);
                    if ((Formato.obtenEntero(minutos) < 0) || (Formato.obtenEntero(minutos) > 59)) {
                      horaValida = false;
                    }
                    // A time earlier than now on today's date is replaced by the current hour and
                    // minute instead of being refused.
                    Date fechaActual = new Date();
                    Date fechaEvalua = new Date();
                    fechaEvalua.setHours(Formato.obtenEntero(horas));
                    fechaEvalua.setMinutes(Formato.obtenEntero(minutos));
                    if (fechaActual.compareTo(fechaEvalua) > 0)
                    {
                      if ((fechaActual.getDate() != fechaEvalua.getDate()) || (fechaActual.getMonth() != fechaEvalua.getMonth()) || (fechaActual.getYear() != fechaEvalua.getYear()))
                      {
                        ConfirmationDialog.this.lMensajes.setText("La fecha no puede ser menor a la actual");
                        ConfirmationDialog.this.tfHora.setText(fechaActual.getHours() + ":" + fechaActual.getMinutes());
                        ConfirmationDialog.this.tfHora.requestFocus();
                        ConfirmationDialog.this.tfHora.selectAll(); return;
                      }
                      ConfirmationDialog.this.tfHora.setText(fechaActual.getHours() + ":" + fechaActual.getMinutes());
                    }
                  } catch (Exception ex) {
                    horaValida = false;
                  }
                }
                else {
                  horaValida = false;
                }
              }
              else {
                horaValida = false;
              }
              if (!horaValida) {
                ConfirmationDialog.this.lMensajes.setText("La hora no es válida");
                ConfirmationDialog.this.tfHora.requestFocus();
                ConfirmationDialog.this.tfHora.selectAll();
              }
              else if (ConfirmationDialog.this.taObservaciones.getText().length() > 100) {
                ConfirmationDialog.this.lMensajes.setText("Las observaciones deben ser menor a 100 caracteres");
                ConfirmationDialog.this.taObservaciones.requestFocus();
                ConfirmationDialog.this.taObservaciones.selectAll();
              }
              else {
                // A name not yet in the client catalog is saved by ObtieneClaveCliente, then added
                // to the local catalog under the returned key, so the next sale finds it there.
                boolean clienteNuevo = false;
                if (!ConfirmationDialog.this.oCajeroV.catalogo.clientesOFDP.containsValue(ConfirmationDialog.this.tfCliente.getText())) {
                  clienteNuevo = true;
                }
                Integer claveCliente = new Integer(ConfirmationDialog.this.ObtieneClaveCliente(ConfirmationDialog.this.tfCliente.getText()));
                if (clienteNuevo) {
                  ConfirmationDialog.this.oCajeroV.catalogo.clientesOFDP.put("" + claveCliente, ConfirmationDialog.this.tfCliente.getText());
                }
                // An open reservation has no date and no branch, so both stay null and their keys
                // are left out of oAnticipo.
                String FechaReservacionCompleta = ConfirmationDialog.this.cbReservaAbierta.isSelected() ? null : ConfirmationDialog.this.tfFecha.getText() + " " + ConfirmationDialog.this.tfHora.getText();
                String ClaveSucursalReservacion = ConfirmationDialog.this.cbReservaAbierta.isSelected() ? null : ConfirmationDialog.this.ObtieneClaveSucursal(ConfirmationDialog.this.cbSucursalesAnticipo.getValue().toString());
                
                // oAnticipo is replaced rather than cleared, so a map the caller kept from an
                // earlier read is not changed.
                ConfirmationDialog.this.setoAnticipo(new Hashtable());
                // Keys of the advance record: the selling branch and control key, then the values
                // captured here. The amount goes into both SALDO and MONTO as a plain number
                // string.
                ConfirmationDialog.this.getoAnticipo().put("CLAVESUCURSAL", Integer.valueOf((int) ConfirmationDialog.this.oCajeroV.getClaveSucursal()));
                ConfirmationDialog.this.getoAnticipo().put("CLAVECONTROL", ConfirmationDialog.this.oCajeroV.getClaveControl());
                

                if (FechaReservacionCompleta != null) {
                  // the captured date goes into an SQL literal, so quotes are escaped
                  ConfirmationDialog.this.getoAnticipo().put("FECHARESERAVACION", "TO_DATE('" + FechaReservacionCompleta.replace("'", "''") + "', 'dd/MM/YYYY HH24:MI')");
                }
                if (ClaveSucursalReservacion != null) {
                  ConfirmationDialog.this.getoAnticipo().put("CLAVESUCURSALRESERVACION", ClaveSucursalReservacion + "");
                }
                ConfirmationDialog.this.getoAnticipo().put("SALDO", montoD.toString());
                ConfirmationDialog.this.getoAnticipo().put("MONTO", montoD.toString());
                // The remarks are filtered by Validacion.validaCaracteres and wrapped in single
                // quotes, ready for the statement text.
                ConfirmationDialog.this.getoAnticipo().put("OBSERVACIONES", "'" + Validacion.validaCaracteres(ConfirmationDialog.this.taObservaciones.getText()) + "'");
                ConfirmationDialog.this.getoAnticipo().put("CLAVECLIENTE", claveCliente + "");
                


                ConfirmationDialog.this.ocultaTeclado();
                ConfirmationDialog.this.getDialog().close();
              }
            }
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(37)) == 0) {
          // Tipo 37: yes means the payment came from a mobile app. pagoAppMovil stays false on No.
          ConfirmationDialog.this.pagoAppMovil = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(42)) == 0) {
          // Tipo 42 updates a delivery colony. Names containing "SINCOLONIA", ignoring case and
          // spaces, are refused, as are invalid names and names already used by another colony;
          // the current key is left out of that duplicate check.
          if (!ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText().toUpperCase().replace(" ", "").contains("SINCOLONIA"))
          {
            if (Validacion.esColonia(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText())) {
              if (!Formato.contieneColoniaSucursal(ConfirmationDialog.this.oCajeroV.catalogo.hColonias, ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText(), ConfirmationDialog.this.clavecolonia))
              {
                // Continues only when VENTAS/52 is set and the product key in VENTAS/32 has a
                // price; otherwise the click does nothing and the dialog stays open.
                if ((ConfirmationDialog.this.oCajeroV.dameValor("VENTAS", "52")) && (ConfirmationDialog.this.oCajeroV.dameCadena("VENTAS", "32") != null) && (ConfirmationDialog.this.oCajeroV.catalogo.preciosProductos.containsKey(ConfirmationDialog.this.oCajeroV.dameCadena("VENTAS", "32"))))
                {
                  // A change exists when the cost is valid and differs from costoServicioDom, or
                  // when the formatted name differs from the original and the cost is valid. With
                  // neither, the dialog just closes; an invalid cost shows a message.
                  if (((Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText())) && (Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue() != ConfirmationDialog.this.costoServicioDom)) || (((!Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()).equals(Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom))) && (Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()))))) {
                    // Renaming a colony that clients already use asks, with tipo 43, whether to
                    // rename it for them too. The answer is left in
                    // respuestaUpdateClienteDomicilio as 0 for yes and 1 for no; it is set to -1
                    // before the question is shown.
                    if ((!Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom).equals(Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()))) && (ConfirmationDialog.this.oCajeroV.existenClientesConColonia(Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom)))) {
                      ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = -1;
                      ConfirmationDialog aviso = new ConfirmationDialog(ConfirmationDialog.this.oCajeroV.getPDV().getRoot().getScene().getWindow(), "Desea actualizar el nombre de la colonia a los clientes que tienen asignada esta colonia", 43, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                      aviso.setSide(Side.BOTTOM);
                      aviso.setOwnerEffect(ConfirmationDialog.this.oCajeroV.getPDV().createGreyOutEffect());
                      aviso.showAndWait();
                      if (aviso.reconexion) {
                        ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 0;
                      } else {
                        ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 1;
                      }
                    }
                    // Every update or insert needs a password authorization of tipo 14; without it
                    // the dialog stays open.
                    ConfirmationDialog.this.oCajeroV.getPDV().pidePassword(null, 14, "&&Actualizar informaci\u00f3n de colonia");
                    if (!ConfirmationDialog.this.oCajeroV.getPDV().autoriza) {
                      return;
                    }
                    // A positive key updates the existing colony; otherwise the colony is inserted
                    // and its new key kept.
                    if (ConfirmationDialog.this.clavecolonia > 0) {
                      ConfirmationDialog.this.oCajeroV.actualizaColoniaServicioDom(ConfirmationDialog.this.clavecolonia, Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()), Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue(), Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom));
                    }
                    else {
                      ConfirmationDialog.this.clavecolonia = ConfirmationDialog.this.oCajeroV.agregaColoniaServicioDom(Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()), Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue());
                    }
                    ConfirmationDialog.this.getDialog().close();
                  } else if (!Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText())) {
                    ConfirmationDialog.this.mensajePersonalizado("El costo por servicio debe ser mayor o igual a cero");
                  } else {
                    ConfirmationDialog.this.getDialog().close();
                  }
                }
              } else {
                ConfirmationDialog.this.mensajePersonalizado("Ya existe una colonia con ese nombre.");
              }
            } else {
              ConfirmationDialog.this.mensajePersonalizado("Nombre de colonia invalida");
            }
          } else {
            ConfirmationDialog.this.mensajePersonalizado("No es posible editar esta colonia");
          }
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(43)) == 0) {
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 0;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(44)) == 0) {
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(51)) == 0) {
          ConfirmationDialog.this.muestraDialogoTraspasoLlevarComedor();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(52)) == 0) {
          ConfirmationDialog.this.muestraDialogoTraspasoComedorLlevar();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(53)) == 0) {
          ConfirmationDialog.this.validaFechasCapturadas();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(54)) == 0) {
          // Tipo 54 saves a credit client after validaClienteCredito and a password authorization
          // of tipo 19.
          boolean validado = ConfirmationDialog.this.validaClienteCredito();
          if (validado) {
            ConfirmationDialog.this.oCajeroV.getPDV().pidePassword(ConfirmationDialog.this.oCajeroV.nota, 19, "Alta de cliente credito \n desde comandera");
            if (ConfirmationDialog.this.oCajeroV.getPDV().autoriza) {
              String guardado = ConfirmationDialog.this.oCajeroV.saveClienteCredito(ConfirmationDialog.this.tfnombrecred.getText(), ConfirmationDialog.this.tfdireccioncred.getText(), ConfirmationDialog.this.tftelefonocred.getText(), ConfirmationDialog.this.tfcpcred.getText(), ConfirmationDialog.this.tfrfccred.getText(), ConfirmationDialog.this.tfplazocred.getText(), ConfirmationDialog.this.tflimitecred.getText(), ConfirmationDialog.this.tfcoloniacred.getText(), ConfirmationDialog.this.tfestadocred.getText(), ConfirmationDialog.this.tfmunicipiocred.getText(), ConfirmationDialog.this.tfpaiscred.getText(), ConfirmationDialog.this.tfemailcred.getText(), ConfirmationDialog.this.tfgrupocred.getText(), ConfirmationDialog.this.tfempresacred.getText());
              // saveClienteCredito answers "code-rest", and the rest has its brackets and braces
              // removed to give the client number. For "1-[245]" the code is 1 and the number
              // "245".
              String[] parts = guardado.split("-");
              int guardo = Integer.parseInt(parts[0]);
              String numcliente = "";
              if (parts.length > 1) {
                numcliente = parts[1];
                numcliente = numcliente.replace("[", "");
                numcliente = numcliente.replace("]", "");
                numcliente = numcliente.replace("{", "");
                numcliente = numcliente.replace("}", "");
              }
              ConfirmationDialog cdmensaje = null;
              // Code 1 means saved and 2 means the client already exists; anything else is a
              // failure. Each case shows a tipo 1 message, then this dialog closes.
              switch (guardo) {
              case 1: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "El cliente " + numcliente + " se guardo correctamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
                break;
              case 2: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "El cliente ya existe en el sistema", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
                break;
              default: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "Hubo un error al guardar el cliente, intente nuevamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
              }
              ConfirmationDialog.this.getDialog().close();
            } else {
              // Without authorization the form stays open with a message.
              ConfirmationDialog cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "Requiere validación para guardar el cliente, intente nuevamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
              cdmensaje.setSide(Side.BOTTOM);
              cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
              cdmensaje.showAndWait();
            }
          } else {
            // When validation fails, the message validaClienteCredito left in lMensajes is also
            // shown as a popup.
            ConfirmationDialog cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), ConfirmationDialog.this.lMensajes.getText(), 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
            cdmensaje.showAndWait();
          }
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(59)) == 0) {
          // Tipo 59 reloads the catalogs now and marks the prompt as no longer visible.
          ConfirmationDialog.this.oCajeroV.recargarCatalogos();
          ConfirmationDialog.this.estaVisible = false;
          ConfirmationDialog.this.getDialog().close();
        } else {
          // Tipo 8 adds the dollars into the cash field first, so getEfectivo returns the combined
          // amount.
          if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(8)) == 0) {
            ConfirmationDialog.this.sumaDolares();
          }
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
      }
    }
  };
   
    
    /**
     * Buscar button, and Enter in the search field, of tipo 6: refilters the shown table.
     */
    private final EventHandler<ActionEvent> FILTER_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {            	
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
                updateFilteredData();
            }
        }
    };
    private final EventHandler<ActionEvent> FILTER_HANDLER_MISMESAS = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {            	
          	  if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	// Mis Mesas flips the flag that limits the list to the logged waiter's tables,
            	// then refilters.
            	if (misMesas)
            		misMesas = false;
            	else
            		misMesas = true;
                updateFilteredData();
            }
        }
    };
    /**
     * Atender of tipo 39. A note no one holds is first taken as a home delivery with the row's
     * client, phone and comment; in every case the sale screen is reset, loads the note number and
     * the dialog closes.
     */
    private final EventHandler<ActionEvent> SELECT_HANDLER_PEDIDOENLINEA = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosEnLinea tempo = tvPedidosEnLinea.getSelectionModel().getSelectedItem();
                   if (tvPedidosEnLinea.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota().toString() ));
                       
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    		    	  pdv_2.inicializa();
 	    				  mensaje = oCajeroV.atenderServicioADomicilio( tempo.getNota(), tempo.getCliente(),tempo.getTelefono(), tempo.getComentario());
 	    			  }
 	    		      pdv_2.inicializa();
	  	    		  
	  	    		  pdv_2.tfNoNota.setText(""+ tempo.getNota());
	  	    		  pdv_2.capturoNumeroNota(true);
                        
	  	    		getDialog().close();
                   }
            }
        }
    };
    
    /**
     * Atender of tipo 40. A free note is served through atenderPedidosComedor; a note held by
     * someone shows who holds it. The dialog closes in both cases.
     */
    private final EventHandler<ActionEvent> SELECT_HANDLER_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota() ));
                       
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    				  mensaje = oCajeroV.atenderPedidosComedor( tempo.getNota(), tempo.getClavepedido());
 	    				 System.out.println(mensaje);
 	    			  }
 	    		      else
 	    		      {
 	    		    	
     	    			  pdv_2.despliegaQuitar("nota "+tempo.getNota(), quien);
 	    		      }
 	    		      
                       
	  	    		getDialog().close();
                   }
            }
        }
    };
        
    
    /**
     * Rechazar of tipo 40: the same flow as Atender, but the order is rejected.
     */
    private final EventHandler<ActionEvent> SELECT_RECHAZAR_HANDLER_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota() ));
                       
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    				  mensaje = oCajeroV.rechazarPedidosComedor( tempo.getNota(), tempo.getClavepedido());
 	    				 System.out.println(mensaje);
 	    			  }
 	    		      else
 	    		      {
 	    		    	
     	    			  pdv_2.despliegaQuitar("nota "+tempo.getNota(), quien);
 	    		      }
 	    		      
                       
	  	    		getDialog().close();
                   }
            }
        }
    };
        
    
    /**
     * Detalle of tipo 40 opens the order's lines in a separate listing and keeps this dialog open.
     */
    private final EventHandler<ActionEvent> SELECT_HANDLER_DETALLE_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {                	 
	                   PDV.listadoDetallePedidosComedor(oCajeroV, tempo.getNota(), tempo.getClavepedido());
                   }
            }
        }
    };
            
    
    /**
     * Seleccionar of tipo 6. It resets the Mis Mesas filter and returns the chosen row in MesaNota
     * as "mesa|estado".
     */
    private final EventHandler<ActionEvent> SELECT_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {     
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
            	  misMesas = false;
  				  MisMesas.setSelected(false);
  				  
  	               TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   MesaNota= tempo.getNoMesa().toString()+"|" +tempo.getEstado().toString();
                	   // Everything from the first "/" on is dropped, so "5|OCUPADA/2" becomes
                	   // "5|OCUPADA".
                	   if ( MesaNota.contains("/"))
                	   {
                		   String parts[] = MesaNota.split("/");
                		   MesaNota = parts[0];
                		   
                	   }
                	   
                	   // A value containing "ERROR" keeps the dialog open and returns nothing.
                	   if ( MesaNota.contains("ERROR"))
                		   return;
                	   
                	   System.out.println("La mesa estado es: "+MesaNota);
	  		           getDialog().close();
                   }
            }
        }
    };
    
    
    /**
     * Desbloquear of tipo 6 returns "mesa&estado"; the "&" in place of "|" is how the caller tells
     * an unlock from a selection.
     */
    private final EventHandler<ActionEvent> UNLOCK_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
            	  misMesas = false;
  				  MisMesas.setSelected(false);
  	               TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   MesaNota = tempo.getNoMesa().toString()+"&"+tempo.getEstado().toString();
                	   
                	   System.out.println("La mesa estado es: "+MesaNota);
                       
	  		           getDialog().close();
                   }
            }
        }
    };
    
    /**
     * Resumen of tipo 6 finds the note number of the selected row and opens its summary, leaving
     * this dialog open. Dotted and plain tables are looked up by table number, while take-away and
     * delivery rows already carry the note number.
     */
    private final EventHandler<ActionEvent> RESUMEN_NOTA_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	              TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   String mesaEstado = "";
                	   Integer numeroNota = 0;
                       String numeroMesa = "";
                       String subMesa = "";
                       
                       // Se optienen las notas de mesas
                       mesaEstado = tempo.getNoMesa().toString()+"|" +tempo.getEstado().toString();
                       
                	   if (mesaEstado.compareTo("-1") == 0)
                       {
                           return;
                       }
                       System.out.println("La mesa estado mesaEstado : "+mesaEstado);
                       String nm = mesaEstado.substring(0,mesaEstado.indexOf("|"));
                       // Keep only the table number that follows the "--" separator
                       if ( nm.indexOf("--")!=-1)
                    	   nm = nm.substring( nm.indexOf("--")+3 );
                       System.out.println("La mesa estado nm: "+nm);
                       mesaEstado = mesaEstado.substring(mesaEstado.indexOf("|") + 1,mesaEstado.length());
                       String estado = mesaEstado;
                       System.out.println("estado: "+estado);
                       mesaEstado = nm;
                       
                       if (mesaEstado.compareTo("") != 0)
                       {
                           // A dotted table is converted with covierteMesa, then rebuilt as the
                           // part before the dot, a "0", and the part after it. For example, "3.2"
                           // becomes 3002 and "3.12" becomes 3012, and that integer is used to look
                           // up the note.
                           if (mesaEstado.indexOf(".") != -1)
                           {
                               numeroMesa = mesaEstado;
                               numeroMesa = oCajeroV.covierteMesa(numeroMesa, 1);
                               subMesa = numeroMesa.substring(numeroMesa.indexOf(".") + 1);
                               numeroMesa = numeroMesa.substring(0, numeroMesa.indexOf("."));
                               numeroMesa = numeroMesa + "0" + subMesa;
                               numeroNota = oCajeroV.getClaveNotaPorNumeroDeMesa(Integer.parseInt("" + numeroMesa));
                           }
                           else
                           {
                               // For LLEVAR and DOMICILIO rows the number shown is the note number
                               // itself.
                               if (estado.compareTo("LLEVAR") == 0)
                                   numeroNota =  Integer.parseInt("" + nm);
                               else if (estado.compareTo("DOMICILIO") == 0)
                                   numeroNota = Integer.parseInt("" + nm);
                               else
                               {
                                   numeroMesa = tempo.getNoMesa();
                                   numeroNota = oCajeroV.getClaveNotaPorNumeroDeMesa(Integer.parseInt("" + numeroMesa));
                               }
                               
                           }
                       }
                       
                       System.out.println("numeroNota: "+numeroNota);
                       
            		 	// With an empty table value the note number stays 0.
            		 	new ResumenNotaFrame(ownerp, numeroNota, oCajeroV,"");
                       
                   }
                   
                  }
        }
    };
    
    
    /**
     * Tipo 17: the pressed button sets course 1 to 5 and closes.
     */
    private final EventHandler<ActionEvent> TIEMPOS_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            		
            	if ( event.getSource() == primerTiempo )
            		setTiempo(1);
            	else if ( event.getSource() == segundoTiempo )
            		setTiempo(2);
            	else if ( event.getSource() == tercerTiempo )
            		setTiempo(3);
            	else if ( event.getSource() == cuartoTiempo )
            		setTiempo(4);
            	else if ( event.getSource() == quintoTiempo )
            		setTiempo(5);
            	
            	getDialog().close();
	            
            	}
        }
    };
    
    /**
     * Tipo 35: the button id is the zero-based person index, and one is added, so id "2" gives
     * person 3. An id that is not a whole number gives person 1.
     */
    private final EventHandler<ActionEvent> COMXPERSONA_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	
            	int botonSelected = 1;
            	
            	Button n = new Button();
            	n = (Button)event.getSource();
            	if (n != null && Validacion.esNumeroEntero(n.getId()) ) 
            	{
            		botonSelected = Formato.obtenEntero(n.getId());
            		if (botonSelected < 0) 
            		{
            			botonSelected = 1;
            		}
            		else if (botonSelected >= 0) 
            		{
            			botonSelected = botonSelected + 1;
            		}
            	}
            	
            	setPersonaComanda(botonSelected);
            	getDialog().close();
	            
            	}
        }
    };
    
    /**
     * Barras of tipo 5 opens the grid of printer names; this dialog stays open.
     */
    private final EventHandler<ActionEvent> MUESTRA_BARRAS_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	
            	ConfirmationDialog.this.ocultaTeclado();
            	System.out.println("Barras.getNombresBarras(): "+Barras.getNombresBarras());
            	gridBarras = new GridBarras(ownerp, Barras.getNombresBarras() );	
            }
        }
    };

    /**
     * Aceptar of the password tipos. The password is stored for every tipo first; then tipos 2, 10
     * and 11 need a non-empty motive (a name for 10), 26 needs a table number and 38 needs nothing
     * more.
     */
    private final EventHandler<ActionEvent> YES_PASSWORD_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
                
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                setPass(password.getText());
                if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0
                        || tipop.compareTo(10) == 0) {
                    if (motivos.getValue().toString().isEmpty()) {
                        if (tipop.compareTo(10) == 0) {
                            lMensajes.setText("Nombre Invalido");
                        } else {
                            lMensajes.setText("Motivo Invalido");
                        }
                    } else {
                        setMotivo(motivos.getValue().toString());
                        ocultaTeclado();
                        // Tipo 11 also hands the chosen CFDI cancellation reason to the sale
                        // screen, or an empty string when the catalog has none.
                        if (tipop.compareTo(11) == 0) {
                            if (oCajeroV.catalogo.hMotivoCancelacion.isEmpty()) {
                                pdv_2.motivoCancelacionCFDI = "";
                            } else {
                                pdv_2.motivoCancelacionCFDI = cbMotivoCancelacionCFDI.getSelectionModel().getSelectedItem().toString();
                            }
                        }
                        
                        // With EXISTENCIAS/14 the checked employees of the table go into a new map
                        // keyed by employee number, each with value 0; an empty table gives an
                        // empty map.
                        if(oCajeroV.dameValor("EXISTENCIAS", "14")){
                            oCajeroV.hEmpleadosDescuento = new Hashtable();
                            
                            if(olDescuentoEmpleado != null){
                                for(TablaDescuentoEmpleado p : olDescuentoEmpleado){
                                    CheckBox cSeleccion = p.getSeleccionado();
                                    if(cSeleccion.isSelected()){
                                        oCajeroV.hEmpleadosDescuento.put(Formato.obtenEntero(p.getEmpleado()), 0);                                    
                                    }
                                }
                            }
                        }
                        
                        getDialog().close();
                    }
                }
                // Tipo 26 needs a whole table number from 1 to 999; anything else keeps focus on
                // the combo with a message.
                if (tipop.compareTo(26) == 0) {
                    if (motivos.getValue().toString().isEmpty()) {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    } else if (!Validacion.esNumeroEntero(motivos.getValue().toString())) {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    } else if (Formato.obtenEntero(motivos.getValue().toString()) > 0
                            && Formato.obtenEntero(motivos.getValue().toString()) < 1000) {
                        setMotivo(motivos.getValue().toString());
                        ocultaTeclado();
                        getDialog().close();
                    } else {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    }
                }

                if (tipop.compareTo(38) == 0) {
                    getDialog().close();
                }

            }
        }
    };

    /**
     * Juntar of tipo 4 only closes; the merge itself is done by aceptoJuntarMesas, which reads
     * mesasJuntar.
     */
    private final EventHandler<ActionEvent> YES_MESAS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
                
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                getDialog().close();

            }
        }
    };

    /**
     * Descuento por Producto of tipo 13: descporcentaje -1 together with comingfromClose 1 tells
     * the caller to switch to per-product discounts.
     */
    private final EventHandler<ActionEvent> DESCUENTOS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                buttonPressed = "yes";
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                descporcentaje = -1;
                comingfromClose = 1;

                ocultaTeclado();
                getDialog().close();
            }
        }

    };

    /**
     * Tipo 18 checks the destination for moving products, in this order: valid number, an open
     * note with a table, not the same table, not a parent split into accounts, and for a dotted
     * destination a split parent and an existing sub-account. The first failure sets the message;
     * success stores the typed value in mesaProductoCambio and closes.
     */
    private void capturoMesaTransferir() {
        String numeroMesa = Formato.formatoMesaInterno(tfMesaDestino.getText());
        if (!Validacion.esNumeroMesa(tfMesaDestino.getText())) {
            lMensajes.setText("Número mesa no válido");
        } else if (oCajeroV.nota == null || !oCajeroV.nota.containsKey("mesa")) {
            lMensajes.setText("Mesa origen no válida");
        } else if (oCajeroV.nota.get("mesa").toString().equals(numeroMesa)) {
            lMensajes.setText("Es la misma mesa origen y destino");
        }
        else if (oCajeroV.esMesaPadre(new Double(tfMesaDestino.getText()))) {
            lMensajes.setText("La mesa tiene Ctas. separadas");
        }
        else if (!Formato.formatoMesaInterno(tfMesaDestino.getText()).equals(tfMesaDestino.getText())
                && !oCajeroV.esMesaPadre(new Double(Formato.obtenEntero(tfMesaDestino.getText())))) {
            lMensajes.setText("La mesa origen no son Ctas. separadas");
        }
        else if (!Formato.formatoMesaInterno(tfMesaDestino.getText()).equals(tfMesaDestino.getText())
                && !oCajeroV.getMesasHijo().containsKey(new Double(numeroMesa))) {
            lMensajes.setText("Sub mesa destino no ocupada");
        }
        else {
            setMesaProductoCambio(tfMesaDestino.getText());
            getDialog().close();    
        }
        
    }

    /**
     * Grey-out put on the owner while a nested dialog is shown: saturation lowered by half and
     * brightness raised by half.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
       greyOut.setBrightness(0.5);
        return greyOut;
    }

    /**
     * Handles Cancel, No and Posponer. Canceled is set before anything else, so getCanceled
     * reports it even when the event was consumed; each tipo then resets its own fields or writes
     * its cancel marker, usually "-1", and closes.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Canceled = true;
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                buttonPressed = "yes";
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                // las preguntas de ClientesDomicilio (tipo 1) siguen solo con resultAnswer -1
                if (tipop.compareTo(1) == 0) {
                    resultAnswer = 1;
                }
                if (tipop.compareTo(4) == 0) {
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0
                        || tipop.compareTo(26) == 0) {
                    // setMotivo also copies "-1" into DatoCapturado.
                    setMotivo("-1");
                    ocultaTeclado();
                    getDialog().close();
                } else  {
                    if(tipop.compareTo(51) == 0 || tipop.compareTo(52) == 0){
                        focusText = 1;
                        setMesaComanda("-1");
                        DatoCapturado.setText("");
                        ocultaTeclado();
                        getDialog().close();
                    } else if (tipop.compareTo(10) == 0) {
                        setNombreCliente("-1");
                        ocultaTeclado();
                        getDialog().close();
                    } else if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0) {
                        // Cancelling a move clears both fields and points the keypad back at the
                        // first one.
                        focusText = 1;
                        setMesaComanda("-1");
                        DatoCapturado.setText("");
                        tfMesaDestino.setText("");
                        lMensajes.setText("");
                        ocultaTeclado();
                        getDialog().close();
                    } else if(tipop.compareTo(6) == 0) {
                        setMesaNota("-1");
                        misMesas = false;
                        MisMesas.setSelected(false);
                        ocultaTeclado();
                        getDialog().close();

                    }
                }
                // Cancelling comments leaves only the "S/C" marker, so the caller still receives
                // one entry.
                if(tipop.compareTo(5) == 0){
                    lMensajes.setText("");
                    comentarioProducto.clear();
                    comentarioProducto.put("S/C", "AMBAS");
                    ocultaTeclado();
                    getDialog().close();                    
                }
                // Cancelling a payment clears the fields and drops any third-party loyalty
                // discount already put on the note.
                if(tipop.compareTo(8) == 0){
                    lMensajes.setText("");
                    tfTotal.clear();
                    tfEfectivo.clear();
                    focusText = 1;
                    tfCambio.clear();
                    if (permiteDolares) {
                        tfEfectivoD.clear();
                        tfTotalD.clear();
                    }
                    ocultaTeclado();
                    quitaDescuentosTerceros();
                    getDialog().close();                    
                }
                if(tipop.compareTo(9) == 0){
                    lMensajes.setText("");
                    tfTotal.clear();
                    tfEfectivo.clear();
                    focusText = 1;
                    tfCambio.clear();
                    if (permiteDolares) {
                        tfEfectivoD.clear();
                        tfTotalD.clear();
                    }
                    ocultaTeclado();
                    quitaDescuentosTerceros();
                    getDialog().close();                    
                }
                    
                // comingfromClose 1 tells the caller the discount dialog was cancelled.
                if(tipop.compareTo(13) == 0){
                    lMensajes.setText("");
                    comingfromClose = 1;
                    getDialog().close();                    
                }
                if(tipop.compareTo(18) == 0){
                    lMensajes.setText("");
                    comingfromClose = 1;
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(20) == 0){
                    lMensajes.setText("");
                    setNombreMesaLlevar("");
                    ocultaTeclado();
                    getDialog().close();                    
                }
                // An empty oAnticipo tells the caller that no advance was sold.
                if(tipop.compareTo(29) == 0){
                    setoAnticipo(new Hashtable());
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(31) == 0){
                    clienteSeleecionado = "";
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if (tipop.compareTo(38) == 0) {
                    setMotivo("-1");
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(42) == 0) {
                    tfNuevoNombreSerivioDom.setText(nombreColoniaServicioDom);
                    tfNuevoCostoServicioDom.setText(costoServicioDom+ "");
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(43) == 0) {
                    reconexion = false;
                    oCajeroV.respuestaUpdateClienteDomicilio = 1;
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(44) == 0) {
                    reconexion = false;
                    oCajeroV.respuestaUpdateClienteDomicilio = 1;
                    ocultaTeclado();
                    getDialog().close();
                }
                // Stops the tipo 45 auto refresh so its timer no longer fires after the report
                // closes.
                if (tipop.compareTo(45) == 0) {
                    timerReporteDomicilio.cancel();
                    timerReporteDomicilio.purge();
                    ocultaTeclado();
                    getDialog().close();
                }
                // Posponer of tipo 59 defers the catalog reload. For every other tipo the else
                // branch closes the dialog, including tipos without their own branch above;
                // closing a stage that is already closed has no effect.
                if (tipop.compareTo(59) == 0) {
                    oCajeroV.posponerActualizacionCatalogos();
                    estaVisible = false;
                    getDialog().close();
                }
                else {
                    ocultaTeclado();
                    getDialog().close();
                }
            } else if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0) {
                // When the event was consumed, tipos 2 and 11 still report a cancelled motive and
                // close.
                setMotivo("-1");
                ocultaTeclado();
                getDialog().close();
            }
        }
    };

    /**
     * Limpiar puts the fields of the current tipo back to their first values; the dialog stays
     * open.
     */
    private final EventHandler<ActionEvent> CLEAN_HANDLER
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {

                    }
                    if (!event.isConsumed()) {
                        confirmedProperty.setValue(false);
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }

                        //aqui ponemos los datos iniciales en la ventana que se esta abandonando
                        if (tipop.compareTo(4) == 0) {
                            // Tipo 4 keeps one empty placeholder row after clearing, as the
                            // builder does.
                            mesasJuntar.clear();
                            olDatosMesas.clear();
                            olDatosMesas.add(new TablaMesas("", ""));
                            lMensajes.setText("");
                            mesaJuntarMesaT.setText("");
                        } else if (tipop.compareTo(0) == 0) {
                            DatoCapturado.setText("");
                            claveMeseroT.setText("");
                            tfNombreMesa.setText("");
                        } else if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0 || tipop.compareTo(18) == 0) {
                            DatoCapturado.setText("");
                            tfMesaDestino.setText("");
                            lMensajes.setText("");
                        } else if (tipop.compareTo(5) == 0) {
                            lMensajes.setText("");
                            Observaciones.clear();
                            comentarioProducto.clear();
                        } else if (tipop.compareTo(14) == 0) {
                            lMensajes.setText("");
                            DatoCapturado.setText("");
                        } else if (tipop.compareTo(20) == 0) {
                            tfNombreMesaLlevar.setText("");
                        } else if (tipop.compareTo(29) == 0) {
                            // Tipo 29 goes back to today's date as dd/MM/yyyy, the current time as
                            // HH:MM with zero padding, an open reservation, the "$1.00" amount and
                            // empty texts.
                            Date fechaSel = new Date();
                            tfFecha.setText((fechaSel.getDate() < 10 ? "0" + fechaSel.getDate() : fechaSel.getDate()) + "/"
                                    + (fechaSel.getMonth() + 1 < 10 ? "0" + (fechaSel.getMonth() + 1) : (fechaSel.getMonth() + 1)) + "/"
                                    + (fechaSel.getYear() + 1900));
                            tfHora.setText((fechaSel.getHours() < 10 ? "0" + fechaSel.getHours() : fechaSel.getHours()) + ":" + (fechaSel.getMinutes() < 10 ? "0" + fechaSel.getMinutes() : fechaSel.getMinutes()));
                            cbReservaAbierta.setSelected(true);
                            tfHora.setEditable(false);
                            cbSucursalesAnticipo.setDisable(true);
                            btnDateChooser.setDisable(true);
                            tfTotal.setText("$1.00");
                            taObservaciones.setText("");
                            tfCliente.setText("");
                            lMensajes.setText("");
                        } else if (tipop.compareTo(51) == 0) {
                            tfMesaDestino.setText("");
                        }else if (tipop.compareTo(58) == 0) {
                            DatoCapturado.setText("");
                        }                         
                    }

                }

            };

    /**
     * Limpiar of tipo 13 clears both discount fields and returns focus to the percent.
     */
    private final EventHandler<ActionEvent> CLEAN_HANDLER_DESCUENTOS
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {

                    }
                    if (!event.isConsumed()) {
                        confirmedProperty.setValue(false);
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        //aqui ponemos los datos iniciales en la ventana que se esta abandonando                        
                        descuentoPorcentajeT.clear();
                        descuentoMontoT.clear();
                        descuentoPorcentajeT.requestFocus();
                    }

                }

            };

    /**
     * Agregar of tipo 4 adds the typed table to the merge list. The number must be whole and from
     * 1 to NoMesas, and only free tables or tables held by this waiter are added, with value 0
     * when occupied and 1 when free.
     */
    private final EventHandler<ActionEvent> AGREGA_MESA_HANDLER
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {

                    }
                    if (!event.isConsumed()) {
                        confirmedProperty.setValue(false);
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }

                        if (!mesaJuntarMesaT.getText().toString().equals("")) {
                            String mes = mesaJuntarMesaT.getText().toString();
                            /*si la mesa existe la introducimos*/
                            if (Validacion.esNumeroEntero(mes) && (Integer.parseInt(mes) > 0) && (Integer.parseInt(mes) <= NoMesas)) {
                                String quien = oCajeroV.quienOcupaMesa(new Integer(mes));
                                lMensajes.setText("");
                                // A table held by someone else is neither added nor reported.
                                if (quien.equals("NADIE") || quien.equals("MESERO " + oCajeroV.mesero)) {
                                    if (oCajeroV.mesas(new Integer(mes))) {
                                        // A table entered twice keeps a single key in mesasJuntar
                                        // but gets a second row in the view.
                                        mesasJuntar.put(new Integer(mes), new Integer(0));
                                        olDatosMesas.add(new TablaMesas(mes, "OCUPADA"));
                                    } else {
                                        mesasJuntar.put(new Integer(mes), new Integer(1));
                                        olDatosMesas.add(new TablaMesas(mes, "DESOCUPADA"));
                                    }
                                }
                            } else {
                                lMensajes.setText("La mesa no existe");
                            }
                            mesaJuntarMesaT.setText("");
                        }
                    }
                }
            };
    private final EventHandler<ActionEvent> SELECCIONA_MESA_HANDLER
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {
                    }

                    if (!event.isConsumed()) {
                        confirmedProperty.setValue(false);
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }

                        seleccionaMesa();
                    }
                }
            };

    /**
     * Tipo 25 opens the typed or scanned table. Empty input closes the dialog, and the number must
     * be valid and from 1 to 1000.
     */
    public void seleccionaMesa() {
        TextField txt = mesaJuntarMesaT;
        /*SI LA CAJA DE TEXTO ESTA VACIA REGRESAMOS*/
        if (txt.getText().isEmpty()) {
            /*cerramos el JDialog y salimos*/
            getDialog().close();
            return;
        }

        /*VALIDAMOS QUE SEA UN NUMERO DE MESA*/
        if (!Validacion.esNumeroMesa(txt.getText())) {
            lMensajes.setText("Mesa no valida!");
            mesaJuntarMesaT.requestFocus();
            mesaJuntarMesaT.selectAll();
            return;
        }
        // The 1 to 1000 range is checked on the parsed value, so "5.3" counts as 5.3.
        Double dNumeroMesa = Formato.obtenDouble(mesaJuntarMesaT.getText());
        if (dNumeroMesa < 1 || dNumeroMesa > 1000) {
            lMensajes.setText("Mesa no valida!");
            mesaJuntarMesaT.requestFocus();
            mesaJuntarMesaT.selectAll();
            return;
        }
        String numeroMesa = mesaJuntarMesaT.getText();
        // Dotted input is a sub-account: "5.3" becomes "5003" and "5.12" becomes "5012". ".0"
        // gives "5000" and skips the existence check.
        if (numeroMesa.indexOf(".") > 0) {
            Double mesaRestante = new Double(numeroMesa.substring(numeroMesa.indexOf(".") + 1));
            /* armamos el numero de la sub cuenta: mesa, ceros y cuenta*/
            if (mesaRestante >= 10) {
                numeroMesa = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
            } else {
                numeroMesa = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
            }

            /*SI LA CUENTA ES DIFERENTE DE 0 Y NO EXISTE EN LAS MESAS HIJO LA RECHAZAMOS*/
            if (mesaRestante.intValue() != 0 && !oCajeroV.getMesasHijo().containsKey(Double.parseDouble(numeroMesa))) {
                lMensajes.setText("Sub cuenta no existente!");
                mesaJuntarMesaT.requestFocus();
                mesaJuntarMesaT.selectAll();
                return;
            }

            /*SACAMOS A QUIEN LE TOCA*/
            String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));

            lMensajes.setText("");
            //si quien = nadie entonces cualquiera puede usar la mesa
            //si quien = " MESERO oCajeroV.mesero" entonces es una mesa ocupada por dicho empleado
            if (quien.equals("NADIE") || quien.equals("MESERO " + oCajeroV.mesero)) {
                // Only free tables or the waiter's own tables are opened; otherwise the holder's
                // name is shown, with "CAJERO" when the holder is not in the employee list.
                pdv_2.numeroMesa = numeroMesa;
                pdv_2.capturoNumeroMesa(true);
                getDialog().close();

            } else {
                //la mesa esta ocupada por otro empleado, mostramos quien la tiene
                Hashtable meserox = oCajeroV.buscaEmpleado("");
                String nombreMesero = meserox.get(quien.replaceAll("MESERO ", "")) + "";
                lMensajes.setText("Mesa ocupada por " + nombreMesero.replaceAll("null", "CAJERO"));
                mesaJuntarMesaT.requestFocus();
                mesaJuntarMesaT.selectAll();
            }
        } else {
            // A whole table number is handed over without the occupancy check. As in the
            // sub-account branch, the dialog closes after capturoNumeroMesa: closing it first left
            // the new-table dialog (tipo 0) it opens unpainted and off screen.
            pdv_2.numeroMesa = numeroMesa;
            pdv_2.capturoNumeroMesa(true);
            getDialog().close();
        }
    }

    private final EventHandler<ActionEvent> CLEAN_NOMBRE_MESA_HANDLER
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {

                    }
                    if (!event.isConsumed()) {
                        confirmedProperty.setValue(false);
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        tfNombreMesaC.clear();
                    }
                }
            };

    /**
     * Moves the dialog with the pointer, keeping the offset taken on press.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER
            = new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
                    getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
                }
            };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER
            = new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
                    dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
                }
            };

    /**
     * Installs or removes the drag handlers whenever isDraggableProperty changes.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER
            = new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (newValue != null && newValue.booleanValue()) {
                        makeDraggable();
                    } else {
                        makeUndraggable();
                    }
                }
            };

    /**
     * Whatever side is set, the dialog is placed with Side.TOP: centred on the owner and at the
     * top of the screen. If it is not showing yet, placement waits for onShown, which replaces any
     * earlier onShown handler.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER
            = new ChangeListener<Side>() {
                @Override
                public void changed(ObservableValue<? extends Side> observable, Side oldValue, Side newValue) {
                    if (getDialog().isShowing()) {
                        relocateDialog(Side.TOP);
                    } else {
                        getDialog().setOnShown(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {
                                relocateDialog(Side.TOP);
                            }
                        });
                    }
                }
            };

    private static final double EDGE_INSET = 100;

    /**
     * Puts focus on the main input field.
     */
    public void focusPrimerCampo() {
        DatoCapturado.requestFocus();
    }
    
    
    /**
     * "TODAS" copies every date; "NINGUNA" or any other value leaves the list empty after the
     * clear.
     */
    public void updateFiltroFechasEntrega() {
        olFiltroFechasEntrega.clear();
        
      for (TablaFechasEntrega f : olFechasEntrega) {
        if (cbFiltoFechasEntrega.getValue().toString().trim().trim().equals("TODAS") ) {
        olFiltroFechasEntrega.add(f);
    }
    }
    }

    /**
     * Date picked in the tipo 30 calendar; only that tipo creates dpFecha.
     */
    public Date getFecha() {
  
      return dpFecha.getDate();
    }
    
  /**
   * Scales a size given for a 1366 x 728 layout to the visible area of the primary screen. On a
   * screen 1920 wide, 683 on "X" gives 683 / 1366 x 1920 = 960. Any other axis text returns 0.0.
   */
  private Double PorcentajePantalla(Integer valorActual,String AnchoAlto) {
	  double height = Screen.getPrimary().getVisualBounds().getHeight();
	  double width = Screen.getPrimary().getVisualBounds().getWidth();
	  Double valorRegreso=0.0;
	  Double porcentajeOriginal=0.0;
	  if (AnchoAlto.compareTo("X")==0) {
		    porcentajeOriginal=valorActual/1366.0;
	    	valorRegreso=porcentajeOriginal*width;
	    }else
	    if (AnchoAlto.compareTo("Y")==0) {
	    	porcentajeOriginal=valorActual/728.0;
	    	valorRegreso=porcentajeOriginal * height; 
	    }
	 return valorRegreso;
	}
    
  /**
   * Refills the shown tipo 6 list. A row passes when the state, search, waiter and Mis Mesas
   * filters all accept it, and only the first row for each table number is kept: with rows for
   * tables 4, 4 and 7, the second 4 is skipped.
   */
  public void updateFilteredData() {
        olFiltroNotasMesas.clear();
        boolean sonInguales=false; 
        System.out.println("Llena olFiltroNotasMesas");
        for (TablaNotasMesas p : olDatosNotasMesas) {
          if (matchesFilter1(p)) {
              if (matchesFilter(p) && matchesFilterMesero(p) && matchesFilterMisMesas(p)) {
                  //Inicia comprobación de mesas distintas
                  for(TablaNotasMesas q: olFiltroNotasMesas) {
                    if(q.getNoMesa().compareTo(p.getNoMesa())==0) {
                        sonInguales=true;
                    }
                  }
                  
                  if(!sonInguales){
			olFiltroNotasMesas.add(p);
		  }
                 //Termina comprobación de mesas distintas   
              }
              sonInguales=false;
          }
        }
       reapplyTableSortOrder();
    }
  
    private boolean matchesFilterMesero(TablaNotasMesas notasMesas) {
        // Sin filtro o "TODOS": se muestran todas las notas.
        String filterString =filterComboBoxMeseros.getSelectionModel().getSelectedItem().toString();
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por CAJEROS (MESERO en TABLA NOTAS MESAS)
        if (notasMesas.getMesero().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    /**
     * With Mis Mesas on, the logged user's waiter name from obtenMesero must appear in the row's
     * waiter, ignoring case; with it off, every row passes.
     */
    private boolean matchesFilterMisMesas(TablaNotasMesas notasMesas) {
        String filterString="";
        if(misMesas==true)//Filtra por el mesero del cajero en sesión
            filterString= oCajeroV.obtenMesero(Formato.obtenEntero(pdv_2.pass)); 
        
        System.out.println("Mis Mesas: "+filterString);
        
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          // Sin filtro: se muestran todas las notas.
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por CAJEROS (MESEROS)
        if (notasMesas.getMesero().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    
    private boolean matchesFilter1(TablaNotasMesas notasMesas) {
        // Sin filtro o "TODOS": se muestran todas las notas.
        String filterString = filterComboBox.getSelectionModel().getSelectedItem().toString();
        
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por estado de la mesa
        if (notasMesas.getEstado().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    /**
     * The search text must appear in the name, note number or table number, ignoring case. An
     * empty search matches every row, because indexOf("") is 0.
     */
    private boolean matchesFilter(TablaNotasMesas notasMesas) {
        String filterString = tfNombreMesaBusqueda.getText();
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por nombre de la mesa
        if (notasMesas.getNombreMesa().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        
        //Filtra por el número de NOTA asignada a la mesa
        filterString = tfNombreMesaBusqueda.getText();
        lowerCaseFilterString = filterString.toLowerCase();
        if (notasMesas.getNumeroNota().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        
        //Filtra por el número de MESA asignado a la nota
        filterString = tfNombreMesaBusqueda.getText();
        lowerCaseFilterString = filterString.toLowerCase();
        if (notasMesas.getNoMesa().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    
    
     private void reapplyTableSortOrder() {
      }
    /**
     * Starts the on-screen keyboard: the system keyboard when INTERFACES/6 is set, otherwise the
     * bundled one. Failures are printed and otherwise ignored.
     */
    public void muestraTeclado()
        {
            System.out.println("muestraTeclado");
           try
           {
        	   if(oCajeroV.dameValor("INTERFACES", "6"))
        	   {
        		    Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk");
        	   }
        	   else
        	   {
        		    Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
        	   }
           }
           catch(Exception e)
           {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
           }
        }
    /**
     * Closes whichever on-screen keyboard muestraTeclado starts under the same INTERFACES/6
     * setting.
     */
    public void ocultaTeclado()
        {
           try
           {
        	   if(oCajeroV.dameValor("INTERFACES", "6"))
        	   {
        		   String cadena="cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk";
        		   Runtime.getRuntime().exec(cadena);
        	   }
        	   else
        	   {
                   Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
        	   }
           }
           catch(Exception e)
           {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
           }
        }
    
    /**
     * Clears the cash payment fields (tipo 8), or the card fields with the first terminal selected
     * (tipo 9), so the dialog can be shown again.
     */
    public void inicializa(){
        if (tipop.compareTo(8) == 0) {
            tfEfectivo.clear();
            focusText=1;
            tfCambio.clear();
            if(permiteDolares)
                tfEfectivoD.clear();
            CambioAdeudo.setText("Cambio:");
        }
        if (tipop.compareTo(9) == 0) {
        	tfEfectivo.clear();
        	focusText=1;
            tfCambio.clear();
            comboBox.getSelectionModel().selectFirst();
            tfTotal.requestFocus();
        }
    }

   public void estableceCajero(cajeroVirtual oCajeroV)
    {
        this.oCajeroV = oCajeroV;
    }
   /**
    * Rounds up to the cent: 12.341 is 1234.1 cents, its ceiling is 1235, so 12.35; 10.0 stays
    * 10.0.
    */
   public double Redondear(double numero)
	{
	  return Math.ceil(numero*100)/100;
	}
    /**
     * Show this modal dialog and wait for the user to click Yes or No.
     */
    public void showAndWait() {
        if (ownerEffectProperty().get() != null) {
        }
        // Before the stage opens, setup for the tipo runs: keyboard restart, focus, the tipo 9
        // summary, the tipo 27 hidden button and the tipo 45 timer.
        System.out.println("tipop  "+tipop);
        // For these text-entry tipos the keyboard is stopped and started again, with a short pause
        // between.
        if (tipop.compareTo(2)==0||tipop.compareTo(10)==0||
        		tipop.compareTo(11)==0||tipop.compareTo(15)==0||
        		tipop.compareTo(20)==0)
        {
        	ocultaTeclado();
            try {
              Thread.sleep(150); 
            }
            catch(Exception err) {
                System.out.println("Error: "+err);
            }
        	muestraTeclado();
        }
      //Pone el foco en el texboxs correcto  
      if (tipop.compareTo(2) == 0) {
    	  // Tipo 2 focuses the return-type combo when it is shown, otherwise the motive combo.
    	  if(!tipoDevolucion.getItems().isEmpty() && oCajeroV.dameValor("EXISTENCIAS", "4"))
    		  tipoDevolucion.requestFocus();
    	  else
    		  motivos.requestFocus();
      }
      if (tipop.compareTo(5) == 0) {
          Observaciones.requestFocus();
      }
      if (tipop.compareTo(8) == 0) {
          tfEfectivo.requestFocus();
          focusText=1;
      }
      // Tipo 9 starts on the total; if the last attempt left "Número no válido" or "Cantidad no
      // válida", focus goes to the authorization or tip field that failed.
      if (tipop.compareTo(9) == 0) {
          tfTotal.requestFocus();
          tfTotal.selectAll();
          focusText=3;
          
        //Si el foco quedó en Cambio directo
        System.out.println("lMensajes: "+lMensajes.getText());
        if(!lMensajes.getText().isEmpty()){
          if(lMensajes.getText().compareTo("Número no válido")==0){
              tfCambio.requestFocus();
              focusText=2;
          }else if(lMensajes.getText().compareTo("Cantidad no válida")==0){
              tfEfectivo.requestFocus();
              focusText=1;
          }
        }
        // The sum starts equal to the total; the tip listener keeps it up to date.
        tfSuma.setText(tfTotal.getText());
          
        String resumen = "";
        System.out.println("this.oCajeroV.nota: "+oCajeroV);
        if(oCajeroV.nota!=null){  
          // Summary of the open note; notes of sale type 7 ask for it with the flag set to true.
          if(oCajeroV.nota.get("tipoVenta").equals(7))
          resumen = oCajeroV.obtieneResumenPagoNota((Integer)oCajeroV.nota.get("numero"),true);
          else
          resumen = oCajeroV.obtieneResumenPagoNota((Integer)oCajeroV.nota.get("numero"),false);
        }
        System.out.println("resumen: "+resumen);
        String resumen1 = resumen;		
        // Height of the summary area: 14 for a non-empty text plus 14 per line break while below
        // 100, so at most 112. A three-line summary gives 14 + 14 + 14 = 42.
        int pos=0; 
        int tamanio=0;
        if(!resumen1.isEmpty())
            tamanio=14;
        while(resumen1.indexOf("\n")>0)
         { 
            System.out.println("1.- resumen1: "+resumen1);
            pos=resumen1.indexOf("\n");
            resumen1=resumen1.substring(0,pos-1)+resumen1.substring(pos+1);
		if(tamanio<100)
                    tamanio=tamanio+14;
		System.out.println("2.- resumen1: "+resumen1);
         }
         cssEditorFld.setPrefHeight(tamanio);
         cssEditorFld.setText(resumen);
			
         // Closing the window from its frame in tipo 9 also drops third-party loyalty discounts,
         // as Cancel does.
         getDialog().getScene().getWindow().setOnCloseRequest(new EventHandler<WindowEvent>() {
         @Override
         public void handle(WindowEvent windowEvent) {
             /*No concilia*/
	     if (tipop.compareTo(9) == 0) {
	         quitaDescuentosTerceros();
	     }
          }
        });
     }
      if (tipop.compareTo(11) == 0) {
          motivos.requestFocus();
          password.clear();
      }
      if (tipop.compareTo(14) == 0) {
          DatoCapturado.requestFocus();
      }
      if (tipop.compareTo(4) == 0)
        {mesasJuntar.clear();olDatosMesas.clear();olDatosMesas.add(new TablaMesas("", ""));Canceled=false;}
      // Tipo 27 hides Aceptar until ejecutaTimer shows it again.
      if (tipop.compareTo(27) == 0)
        {yesButton.setDisable(true);yesButton.setVisible(false);ejecutaTimer();}
      // Tipo 45 refreshes itself every VENTAS/53 seconds when that value is above 0: 30 gives a
      // first run after 30000 ms and one every 30000 ms after. A new daemon timer replaces the
      // field, and Cancel cancels it.
      if (tipop.compareTo(45) == 0)
        {
        if(Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))>0){
            TimerTask task = new TimerTask() {
            @Override
            public void run() {
              actualizaReporteDomicilio();
            }};
            timerReporteDomicilio = new Timer(true);
            timerReporteDomicilio.scheduleAtFixedRate(task,Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))*1000,Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))*1000);
        }
        }
        // Blocks until the stage closes; the results are then in the fields.
        getDialog().showAndWait();
    }
    /**
     * Shows without blocking; tipo 59 is shown this way and marks itself visible.
     */
    public void show() {
        if (ownerEffectProperty().get() != null) {
        }
        if (tipop.compareTo(59) == 0) {
            estaVisible=true;
        }
        getDialog().show();
    }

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
     * A transparent fill, so only the styled layout shows; modal-dialog.css is loaded from beside
     * this class.
     */
    private Scene createScene(Parent layout) {
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource(
            "modal-dialog.css").toExternalForm());
        return scene;
    }
    
    /**
     * Depending on the new value, this method relocates its popups.
     */
    private void relocateDialog(Side newValue) {
        // TOP and BOTTOM centre the dialog horizontally on the owner; RIGHT and LEFT centre it
        // vertically beside the owner. TOP sets Y to 0 directly, while the other sides go through
        // the clamps; a null side centres the dialog on screen.
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
            case TOP:
                setDialogX(
                    owner.getX() + (owner.getWidth() / 2) - (getDialog()
                        .getWidth() / 2));
                getDialog().setY(0);
                break;
            case RIGHT:
                setDialogX(owner.getX() + owner.getWidth());
                setDialogY(
                    owner.getY() + (owner.getHeight() / 2) - (getDialog()
                        .getHeight() / 2));
                break;
            case BOTTOM:
                setDialogX(
                    owner.getX() + (owner.getWidth() / 2) - (getDialog()
                        .getWidth() / 2));
                setDialogY(owner.getY() + owner.getHeight());
                break;
            case LEFT:
                setDialogX(owner.getX() - getDialog().getWidth());
                setDialogY(
                    owner.getY() + (owner.getHeight() / 2) - (getDialog()
                        .getHeight() / 2));
                break;
            }
        }
        else {
            // default
            getDialog().centerOnScreen();
        }
    }
    
    /**
     * Keeps the dialog at least 100 from the left and 100 inside the right edge of all screens.
     * With a rightmost edge of 1920 and a dialog 400 wide, the maximum is 1420, so 1600 becomes
     * 1420 and 50 becomes 100. If the dialog is too wide, the minimum wins.
     */
    private void setDialogX(double x) {
        final double min = 100;
        final double max = getMaxX() - getDialog().getWidth() - 100;
        x = Math.min(max, x);
        x = Math.max(min, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        final double min = 100;
        final double max = getMaxY() - getDialog().getHeight() - 100;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }
    
    /**
     * Rightmost visible edge over all screens, so clamping works across several monitors.
     */
    private double getMaxX() {
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }
    

    
    /**
     * Property that corresponds to the confirmation that takes place after
     * Yes is clicked if true or No is clicked otherwise.
     */
    public ReadOnlyBooleanProperty confirmedProperty() { return confirmedProperty.getReadOnlyProperty(); }
    /**
     * Starts false; the accepting handlers set it true, and No, Limpiar and a few others set it
     * false.
     */
    public Boolean isConfirmed() { return confirmedProperty.getValue(); }


    /**
     * Property that corresponds to the action that takes place after
     * Yes is clicked. The default is <code>null</code>.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    public void setOnYes(EventHandler<ActionEvent> onYes) { onYesProperty.set(onYes); }

    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }
    
    /**
     * Property that corresponds to the action that takes place after
     * No is clicked. The default is <code>null</code>.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }
    
    public void setOnNo(EventHandler<ActionEvent> onNo) { onNoProperty.set(onNo); }

    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }


    /**
     * Property that corresponds to an instance that represents an object's
     * owner window effect, if present, after the instance is shown and
     * before it is dismissed.
     * This is <code>null</code> by default.
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }
    
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
    }
	
    /**
     * Property that corresponds to a boolean indicating whether the dialog
     * can be moved by clicking and dragging with the mouse.
     */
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
    
    /**
     * Only for the password tipos; other tipos have no password field.
     */
    public void setPassEditable(boolean b) {
        password.setEditable(b);
    }

    public void setPasswor(String p) {
        password.setText(p);
    }

    /**
     * Sets the cancellation-type combo of tipo 11; its values are "Pago y facturas", "Nota
     * Completa" and "Facturas".
     */
    public void setTipo(String p) {
        cdTipoPago.setValue(p);
    }

    public void setLabelMensajes(String mensaje) {

        getlMensajes().setText(mensaje);
    }

    /**
     * Merges the tables collected in tipo 4. It returns 0 after a merge, and -1 with a message
     * when there are fewer than two tables, none is occupied, one is split into accounts, or a
     * printed bill blocks it.
     */
    public int aceptoJuntarMesas() {

        if(mesasJuntar.size() >= 2) {

            if(Validacion.contieneMesaOcupada(mesasJuntar)) {
                
                //Valida si no hay mesa origen con cuentas separadas
                if (!Validacion.contieneMesaPadre(mesasJuntar, oCajeroV)){

                    //Si se requiere autorizacion valida
                    Hashtable temp = (Hashtable)mesasJuntar.clone();
                    System.out.println("Las mesas a juntar son: " + mesasJuntar);
                    Enumeration enu = mesasJuntar.keys();
                    while(enu.hasMoreElements()) {
                        String mesa = enu.nextElement().toString();
                        System.out.println("mesa: " + mesa);
                        
                        // A table missing from the state map counts as 1.0; state 2.0 marks a
                        // printed bill.
                        Double edo = 0.0;
                        Boolean mesasCuentaImpresa=false;
                        Hashtable mesasEstado = oCajeroV.getMesasEstado();
                        if (mesasEstado.containsKey(new Integer(mesa))) {
                            edo = (Double) mesasEstado.get(new Integer(mesa));
                        } else {
                            edo = 1.0;
                        }
                        System.out.println("edo MESA  : " + mesa + " es " + edo);
                        if (edo.compareTo(2.0) == 0) {
                            mesasCuentaImpresa=true;
                        }
                        System.out.println("mesasCuentaImpresa  : " + mesasCuentaImpresa);
                        System.out.println("soloImprimeUnaCuenta  : " + oCajeroV.soloImprimeUnaCuenta());
                        System.out.println("RestringeMandarComanda  : " + oCajeroV.RestringeMandarComanda());
                        System.out.println("SEGURIDAD 6  : " + oCajeroV.dameValor("SEGURIDAD","6"));

                        // A printed bill matters only under the one-bill or send-restriction
                        // policy. Without SEGURIDAD/6 each such table needs a password of tipo 6,
                        // and autoriza is reset after each; with it the merge is refused.
                        if (mesasCuentaImpresa && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda())) {

                            if (!oCajeroV.dameValor("SEGURIDAD", "6")) {

                                String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                                pdv_2.pidePassword(null, 6, motivos + "&&Autorizaci\u00f3n cuenta impresa");

                                if (!pdv_2.autoriza) {
                                    return -1;
                                }
                                pdv_2.autoriza = false;
                            } else {
                                lMensajes.setText("Ya se imprimio la cuenta \n de alguna de las mesas ");
                                return -1;
                            }
                        }
                    }

                    // The map is then restored from the copy taken before the merge, whatever
                    // juntarMesas does to the map it receives, so getMesasJuntar returns the
                    // tables as entered.
                    oCajeroV.juntarMesas(mesasJuntar);
                    aceptoMesas = true;
                    System.out.println("Las mesas a juntar son 2 : " + mesasJuntar);
                    System.out.println("Las mesas a juntar son 3 : " + temp);
                    this.mesasJuntar = (Hashtable)temp.clone();
                    
                } else {
                    //Hay mesa con cuentas separadas: libera las notas y no junta
                    Enumeration enu = mesasJuntar.keys();
                    // With a split table nothing is merged, and the note of every listed table is
                    // released.
                    while (enu.hasMoreElements()) {
                        String mesa = enu.nextElement().toString();
                        System.out.println("mesa: " + mesa);
                        Integer mesai = Integer.parseInt(mesa);
                        Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                        oCajeroV.mesasGet(new Integer(mesai));
                        oCajeroV.LiberaNotaPorNumeroMesa(mesai);
                    }
                    lMensajes.setText("Imposible unir una mesa \ncon cuentas separadas ");
                    return -1;
                }
            } else {
                lMensajes.setText("Ninguna mesa esta ocupada");
                return -1;
            }
        } else {
            lMensajes.setText("Solo hay una mesa para juntar");
            return -1;
        }
        
        return 0;
    }
   
    
    public Stage getDialog() {
        return dialog;
    }
    
    public Integer getPersonas(){
        return personas;
    }
    
    public void setPersonas(Integer personas) {
        this.personas=personas;
    }
    
    public String getNombreMesa(){
        return nombreMesa;
    }
    
    public String getNombreMesaLlevar(){
        return nombreMesaLlevar;
    }

    public void setNombreMesa(String nombreMesa) {
        this.nombreMesa=nombreMesa;
    }
    
    public void setNombreMesaLlevar(String nombreMesaLlevar) {
        System.out.println("ORLANDO nombreMesaLlevar: " + nombreMesaLlevar);
        this.nombreMesaLlevar=nombreMesaLlevar;
    }

    public String getMesero(){
        return meseroSelected;
    }
    
    /**
     * Turns a waiter name into its key by scanning meseros. "0" is kept as it is, and a name with
     * no match leaves the earlier selection unchanged.
     */
    public void setMesero(String mesero) {
        if(mesero.compareTo("0") == 0) {
            meseroSelected=mesero;
        }
        Enumeration e = meseros.keys();
        while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombreMesero = "" + meseros.get(clave);
                if(mesero.equals(nombreMesero)) {
                    meseroSelected=clave;
                    break;
                }
        }
    }
    
    public int getCancelarNotaLealtad(){
        return cancelarNotaLealtad;
    }
    
    public String getPass(){
        return pass;
    }

    public void setPass(String s){
        pass=s;
    }

    public String getMotivo(){
        return motivo;
    }

    public void setMotivo(String s){
        motivo=s;
        DatoCapturado.setText(motivo);
    }
    
    /**
     * Return type of tipo 2, given only when the combo has items and EXISTENCIAS/4 is set;
     * otherwise empty.
     */
    public String getDevolucion(){
        String devo="";
        if(!tipoDevolucion.getItems().isEmpty() && oCajeroV.dameValor("EXISTENCIAS","4")){
            devo=tipoDevolucion.getValue().toString();
        }
        return devo;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces the label that every later message is written to.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: " + this.lMensajes.getText());
    }
    
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: " + lMensajes.getText());
    }

    public boolean isSeparadas() {
        return Separadas;
    }

    public void setSeparadas(boolean Separadas) {
        this.Separadas = Separadas;
    }
    public Integer getMesa() {
        return mesa;
    }

    public void setMesa(Integer mesa) {
        this.mesa = mesa;
    }

    public Hashtable getMesasJuntar() {
        System.out.println("Regresa las mesas: " + mesasJuntar);
        return this.mesasJuntar;
    }

    public void setMesasJuntar(Hashtable mesasJuntar) {
        this.mesasJuntar = mesasJuntar;
    }

    public boolean isAceptoMesas() {
        return aceptoMesas;
    }

    public void setAceptoMesas(boolean aceptoMesas) {
        this.aceptoMesas = aceptoMesas;
    }

    public Hashtable getComentarios() {
        return comentarioProducto;
    }

    public void setComentarios(Hashtable comentarios) {
        this.comentarioProducto = comentarios;
    }
    
    public Vector getListaMesas() {
        return listaMesas;
    }

    /**
     * Loads the tipo 6 rows. Each entry is a Vector of at least 13 values; rows whose value 1 is
     * "DESOCUPADA" are skipped, nulls are replaced by "" in the caller's Vector, and values 9 with
     * 10 and 11 with 12 are joined with " / ".
     */
    public void setListaMesas(Vector listaMesas) {
        this.listaMesas = listaMesas;
        System.out.println("listaMesas: " + listaMesas);

        int j = 0;
        olDatosNotasMesas.clear();
        // The filter list is emptied here and refilled at the end.
        olFiltroNotasMesas.clear();
        System.out.println("olFiltroNotasMesas: " + olFiltroNotasMesas);
        System.out.println("olDatosNotasMesas : " + olDatosNotasMesas);
        System.out.println("listaMesas: " + listaMesas);

        for (int i = 0; i < listaMesas.size(); i++) {
            Vector vectorTemporal = (Vector) listaMesas.get(i);
            System.out.println("vectorTemporal : " + vectorTemporal);
            if(!vectorTemporal.get(1).toString().equals("DESOCUPADA")) {
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    if(vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y,"");
                    }
                }
                olDatosNotasMesas.add(new TablaNotasMesas(vectorTemporal.get(3).toString(), vectorTemporal.get(4).toString(), vectorTemporal.get(1).toString(), vectorTemporal.get(2).toString(), vectorTemporal.get(5).toString(), vectorTemporal.get(8).toString(), vectorTemporal.get(9).toString() + " / " + vectorTemporal.get(10).toString(), vectorTemporal.get(11).toString() + " / " + vectorTemporal.get(12).toString()));
            }
        }
        System.out.println("olFiltroNotasMesas: " + olFiltroNotasMesas);
        System.out.println("olDatosNotasMesas : " + olDatosNotasMesas);
        // The table shows the filter list, so it is refilled with the current filters.
        updateFilteredData();
    }
    
        /**
         * Rebuilds the client rows from a key-to-name Hashtable, in that table's enumeration
         * order.
         */
        public void setListaClientesOFDP(Hashtable listaClientes) {
        System.out.println("listaClientes: " + listaClientes);
        olDatosClientesOFDP.clear();
        System.out.println("olDatosClientesOFDP: " + olDatosClientesOFDP);
        Enumeration e = listaClientes.keys();
        while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombre = listaClientes.get(clave).toString();
                olDatosClientesOFDP.add(new TablaClientesOFDP(clave, nombre));
        } 
        System.out.println("olDatosClientesOFDP : " + olDatosClientesOFDP);
    }

    public String getMesaNota() {
        return MesaNota;
    }

    public void setMesaNota(String MesaNota) {
        this.MesaNota = MesaNota;
    }

    public String getMesaComanda() {
        return mesaComanda;
    }

    public void setMesaComanda(String mesaComanda) {
        this.mesaComanda = mesaComanda;
    }

    public void setMesaProductoCambio(String mesaProductoCambio) {
        this.mesaProductoCambio = mesaProductoCambio;
    }

    public String getMesaProductoCambio() {
        return mesaProductoCambio;
    }

    public String getTotal(){
        return tfTotal.getText();
    }

    /**
     * Dollar amount as typed, or "0" when dollars are not allowed.
     */
    public String getTotalOtraMoneda(){
        return tfEfectivoD==null?"0":tfEfectivoD.getText();
    }

    public void setTotal(String importe){
        tfTotal.setText(importe);
    }

    public void setTotalD(String importe){
        tfTotalD.setText(importe);
    }

    public String getEfectivo(){
        return tfEfectivo.getText();
    }

    public void setEfectivo(String importe){
        tfEfectivo.setText(importe);
    }

    /**
     * Selected terminal index plus one, so the first terminal is 1, and 0 when nothing is
     * selected.
     */
    public int getTarjeta(){
        return comboBox.getSelectionModel().getSelectedIndex()+1;
    }
    /**
     * Zero-based index into vcListasTerminales; -1 with no selection.
     */
    public int getTerminal(){
       return comboBox.getSelectionModel().getSelectedIndex();
    }

    public int getCreditoDebito(){
        return cbCreditoDebito.getSelectionModel().getSelectedIndex();
        
    }

    /**
     * Key of the selected terminal, taken from its Hashtable in vcListasTerminales.
     */
    public String getTerminalClave() {        
        Hashtable htTerminales = new Hashtable();
        htTerminales = (Hashtable) vcListasTerminales.get(getTerminal());
        System.out.println("htTerminales: " + htTerminales);
        return ""+htTerminales.get("claveterminal");
    }

    /**
     * Tipo 11 cancellation type: 1 for payment and invoices, 2 for the whole note, 3 for anything
     * else.
     */
    public int getTipoCancelacion(){
       if(cdTipoPago.getValue().equals("Pago y facturas"))
           return 1;
       else if (cdTipoPago.getValue().equals("Nota Completa"))
           return 2;
       else
           return 3;
    }
  

    public String getCambio(){
        return tfCambio.getText();
    }

    public void setCambio(String importe){
        tfCambio.setText(importe);
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public void setNombreMesaCambia(String nombreMesa) {
        this.nombreClienteChange = nombreMesa;
    }

    public String getNombreMesaCambia() {
        return this.nombreClienteChange;
    }

    public Double getCambioDomcilio(){
        return this.cambioDomcilio;
    }

    /**
     * 1 when the special-sale box is checked, or when the catalog makes every note a special sale.
     */
    public int getVentaEspecial(){

        int retval =0;
        retval =(chkVentaEspecial.isSelected()?1:0);
        if(oCajeroV.catalogo.HabilitaNotasAVentaEspecial){
            retval=1;
        }
        return retval;
    }

    public void setTiempo(int tiempo){
        this.tiempoSelected = tiempo;
    }

    public int getTiempo(){
        return this.tiempoSelected;
    }

    public void setPersonaComanda(int persona){
        this.personSelected = persona;
    }

    public int getPersonaComanda(){
        return this.personSelected;
    }

    public void setVentaEspecial(int vEspecial){
       chkVentaEspecial.setSelected(vEspecial==1);
    }

    /**
     * True once any NO_HANDLER button has run, Posponer included.
     */
    public boolean getCanceled() {
        return Canceled;
    }

    public void setFocusTextCambioComanda(int cambioComanda) {
        this.focusTextCambioComanda = cambioComanda;
    }

    /**
     * Prefills the tipo 14 edit with the persons and the waiter whose name equals the one given;
     * with no match the combo stays empty. The stylesheet is added on every call.
     */
    public void estableceEdicionDeMesa(String nombreMesero, String personas) {

        DatoCapturado.setText(personas);
        
        System.out.println("datosMeseros  " + datosMeseros);
        System.out.println("datosMeseros  " + nombreMesero);
        
        this.comboBoxMeseros.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        this.comboBoxMeseros.setPromptText("Meseros");
        this.comboBoxMeseros.setValue(null);
        for( int ii = 0;  ii <datosMeseros.size();ii++) {
            String nombreTemp = datosMeseros.get(ii);
            if(nombreTemp.equals(nombreMesero)) {
                this.comboBoxMeseros.getSelectionModel().select(ii);
                break;
            }
        }
    }
    
    /**
     * Returns an empty string when the tip is within the limit, otherwise a question naming the
     * percentage. Total 200 with a tip of 40 is 20 %, so with VENTAS/14 at 15 the text is
     * returned. A limit of 0 or less, or a total or tip of 0, never warns; the text contains an
     * HTML line break.
     */
    public String PropinaExcedeLimite(Double total, Double propina){
        
        String retval ="";

        if(total>0 && propina>0){
            Double porcentaje = (propina /  total) * 100;
            
            Double porcentajeValidar = Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "14"));
            
            if(porcentaje >  porcentajeValidar && porcentajeValidar>0){
                retval = "La propina representa el "+ Formato.formatoCantidad(Formato.redondea(porcentaje, 2), 2)+" % del monto a pagar y el l\u00edmite es "+Formato.formatoCantidad(porcentajeValidar, 2) + " %<br /> La propina es de  $ "+Formato.formatoDinero(propina) +" \u00bfDesea continuar con el pago?";
            }
            
        }
        
        return retval;
        
    }
     
    
    /**
     * Shows Aceptar of tipo 27 after Formato.segundosTimer milliseconds. The Swing timer stops
     * itself on its first tick, so it fires once, and the button change is posted to the FX
     * thread.
     */
    public void ejecutaTimer(){
        
        ActionListener accionTimer = new ActionListener() {
                
                public void actionPerformed (java.awt.event.ActionEvent e) {
                     if (e.getSource() == timerPagar) {
                          timerPagar.stop();
                          Platform.runLater(new Runnable() {
                              @Override
                              public void run() {
                                  yesButton.setDisable(false);
                                  yesButton.setVisible(true);
                              }
                          });
                     }
                }
           };
           
           timerPagar = new javax.swing.Timer(Formato.segundosTimer, accionTimer);
           timerPagar.start();
    }

   
    public String getClienteSeleecionado() {
        return clienteSeleecionado;
    }

    public void setClienteSeleecionado(String clienteSeleecionado) {
        this.clienteSeleecionado = clienteSeleecionado;
    }
    
    /**
     * Branch key for a branch name; the last matching entry wins, and "" is returned when nothing
     * matches.
     */
    public String ObtieneClaveSucursal(String NombreSucursal){
        String retVal="";
        if(listaSucuesalesRemotas.isEmpty()){
          listaSucuesalesRemotas =   oCajeroV.getListaSucursales();
        }
        
        for (int i=0;i<listaSucuesalesRemotas.size(); i++){
            Hashtable rec = (Hashtable) listaSucuesalesRemotas.get(i);
            String currentSucursal = ""+rec.get("sucursal");
            String clavesucursal = ""+rec.get("clavesucursal");
            if(NombreSucursal.compareTo(currentSucursal)==0){
              retVal = clavesucursal;
            }
            
        }
        
        return retVal;
    }
    

    /**
     * Client key for a name: the first key whose name equals it, or the key of a new client saved
     * through GuardaClienteOfdp when the name is unknown.
     */
    public String ObtieneClaveCliente(String NombreCliente) {

        String ClaveCliente = "0";
        if (oCajeroV.catalogo.clientesOFDP.containsValue(NombreCliente)) {
            Enumeration e = oCajeroV.catalogo.clientesOFDP.keys();
            while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombre = oCajeroV.catalogo.clientesOFDP.get(clave).toString();
                if (NombreCliente.compareTo(nombre) == 0) {
                    ClaveCliente = clave;
                    break;
                }
            }
        } else {
            ClaveCliente = oCajeroV.GuardaClienteOfdp(NombreCliente);
        }
        return ClaveCliente;
    }

    public Hashtable getoAnticipo() {
        return oAnticipo;
    }

    public void setoAnticipo(Hashtable oAnticipo) {
        this.oAnticipo = oAnticipo;
    }

    /**
     * Fills one branch button of tipo 33 from a background thread: the constructor shows a
     * spinner, run checks the connection and picks an icon, and the button change is posted to the
     * FX thread.
     */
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
            ProgressIndicator progressIndicator = new ProgressIndicator();
            progressIndicator.setProgress(-1);
            progressIndicator.setScaleX(0.35);
            progressIndicator.setScaleY(0.35);
            button.setContentDisplay(ContentDisplay.LEFT);
            button.setGraphic(progressIndicator);

        }

        @Override
        public void run() {
            // No connection gives cross.png and a disabled button. The own branch gets the enabled
            // or disabled favourite icon, a connected branch that serves the colony gets
            // enabled-available.png, and other connected branches get tick.png.
            conexion = oCajeroV.HayConexion(nombreSucursal);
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
            if (conexion && sucursalEnabled && !nombreSucursal.equals(_validaNombre)) {
                imagen = "enabled-available.png";
            }
            // Icons are read from the imagenesComandera folder under Formato.sysroot.
            imageView = new ImageView(new Image(new File(
                    Formato.sysroot
                    + "/talvatec/include/imagenesComandera/" + imagen).toURI().toString()));
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    button.setGraphic(imageView);
                    button.setDisable(!conexion);
                    button.layout();
                }
            });
        }

    }
    
    public Vector getListaPedidosEnLinea() {
        return listaPedidosEnLinea;
    }

    /**
     * Loads tipo 39 rows from Vectors of at least 7 values. Rows whose value 1 is "DESOCUPADA" are
     * skipped and nulls become ""; the table shows olDatosPedidosEnLinea.
     */
    public void setListaPedidosEnLinea(Vector listaPedidosEnLinea) {
        this.listaPedidosEnLinea = listaPedidosEnLinea;
        int j = 0;
        olDatosPedidosEnLinea.clear();
        olFiltroPedidosEnLinea.clear();
        for (int i = 0; i < listaPedidosEnLinea.size(); i++) {
            Vector vectorTemporal = (Vector) listaPedidosEnLinea.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
                for (int y = 0; y < vectorTemporal.size(); y++) {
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

    /**
     * Same loading for check-ins, with 8 values per row.
     */
    public void setListaCheckIn(Vector listaCheckIn) {
        this.listaCheckIn = listaCheckIn;
        olDatosCheckIn.clear();
        olFiltroCheckIn.clear();
        for (int i = 0; i < listaCheckIn.size(); i++) {
            Vector vectorTemporal = (Vector) listaCheckIn.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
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

    /**
     * Same loading for dining-room orders, with 5 values per row.
     */
    public void setListaPedidosComedor(Vector listaPedidosComedor) {
        this.listaPedidosComedor = listaPedidosComedor;
        int j = 0;
        olDatosPedidosComedor.clear();
        olDatosPedidosComedor.clear();
        System.out.println(listaPedidosComedor);
        for (int i = 0; i < listaPedidosComedor.size(); i++) {
            Vector vectorTemporal = (Vector) listaPedidosComedor.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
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

    /**
     * Same loading for order lines, with 5 values per row.
     */
    public void setListaDetallePedidosComedor(Vector listaDetallePedidosComedor) {
        this.listaDetallePedidosComedor = listaDetallePedidosComedor;
        int j = 0;
        olDatosDetallePedidosComedor.clear();
        olDatosDetallePedidosComedor.clear();
        System.out.println(listaDetallePedidosComedor);
        for (int i = 0; i < listaDetallePedidosComedor.size(); i++) {
            Vector vectorTemporal = (Vector) listaDetallePedidosComedor.get(i);
            if (!(vectorTemporal.get(1).toString().equals("DESOCUPADA"))) {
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
        htTerminales = (Hashtable) vcListasTerminales.get(getTerminal());
        return htTerminales.get("nombreterminal") + "";
    }
    
    /**
     * Agregar of tipo 42 inserts a new colony after the same name checks as YES_HANDLER. The
     * duplicate check uses key 0, so any existing colony with that name counts. It needs
     * VENTAS/52, a priced VENTAS/32 product, a valid cost and a password authorization; otherwise
     * nothing is inserted.
     */
    private final EventHandler<ActionEvent> AGREGA_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                buttonPressed = "yes";
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            }
            if (tipop.compareTo(42) == 0) {
                if (!tfNuevoNombreSerivioDom.getText()
                        .toUpperCase()
                        .replace(" ", "").contains("SINCOLONIA")) {
                    if (Validacion.esColonia(tfNuevoNombreSerivioDom.getText())) {
                        if (!Formato.contieneColoniaSucursal(oCajeroV.catalogo.hColonias,
                                tfNuevoNombreSerivioDom.getText(), 0)) {
                            if (oCajeroV.dameValor("VENTAS", "52") && oCajeroV.dameCadena("VENTAS", "32") != null) {
                                if (oCajeroV.catalogo.preciosProductos.containsKey(oCajeroV.dameCadena("VENTAS", "32"))) {
                                    if (Validacion.esDinero(tfNuevoCostoServicioDom.getText())) {
                                        oCajeroV.getPDV().pidePassword(null, 14, "&&Actualizar información de colonia");
                                        if (!oCajeroV.getPDV().autoriza) {
                                            return;
                                        }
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
    
    /**
     * Refreshes the tipo 45 report. A disabled Actualizar button marks a refresh in progress, so
     * timer ticks and clicks during one are dropped. A background task shows a waiting message,
     * waits a second and starts a second task that posts the fetch to the FX thread, where the
     * notes go into the sale screen's report dialog and the button is enabled again.
     */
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
                                            // An empty result keeps the old rows and the waiting
                                            // message.
                                            if (vNotasDomicilio.size() > 0) {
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
    
    /**
     * Shows a modal tipo 1 message over this dialog and waits for it to close.
     */
    private void mensajePersonalizado(String mensaje) {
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
     * Rebuilds the report rows and the driver filter, which starts with "TODAS" followed by each
     * driver once, in order of appearance. Every note Hashtable must have all the listed keys; the
     * address gets " COL. " plus the colony name.
     */
    public synchronized void setNotasDomicilio(Vector vNotasDomicilio) {
        vListaNotaDomicilio = vNotasDomicilio;
        olReporteDomicilio.clear();
        olFiltroReporteDomicilio.clear();
        ObservableList<String> repatidoresFiltro = FXCollections.observableArrayList();
        // TODAS = Para que inicie las en selecionadas todos los filtros
        repatidoresFiltro.add("TODAS");
        for (int i = 0; i < vListaNotaDomicilio.size(); i++) {
            // Each entry is a Hashtable keyed by column name; a missing key fails at toString.
            Hashtable hInformacionNotas = (Hashtable) vNotasDomicilio.get(i);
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
            if (!repatidoresFiltro.contains(hInformacionNotas.get("nombrerepartidor").toString())) {
                repatidoresFiltro.add(hInformacionNotas.get("nombrerepartidor").toString());
            }
        }
        // repatirdores distintos en el filtro
        cbFiltroRepartidoresDomicilio.setItems(repatidoresFiltro);
        // se mostrar por default el TODAS
        cbFiltroRepartidoresDomicilio.getSelectionModel().selectFirst();
        // the table shows the filter list
        updateFilteredDataNotasDomicilio();
    }

    /**
     * Keeps the rows that match state, branch and driver, where "TODAS" matches anything. With
     * state "EN PROCESO", branch "TODAS" and driver X, only rows in process delivered by X remain.
     * When branch or driver has no value, only the state is applied.
     */
    public void updateFilteredDataNotasDomicilio() {
        olFiltroReporteDomicilio.clear();
        for (TablaReporteDomicilio p : olReporteDomicilio) {
            if (cbFiltoNotasDomicilio.getValue().toString().trim().trim().equals("TODAS")) {
                if (cbFiltroSucursalesDomicilio.getValue() != null && cbFiltroRepartidoresDomicilio.getValue() != null) {
                    if ((cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                            && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))) {
                        olFiltroReporteDomicilio.add(p);
                    } else if ((cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                            && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))) {
                        olFiltroReporteDomicilio.add(p);
                    } else if (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS")
                            && cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal())) {
                        olFiltroReporteDomicilio.add(p);
                    } else if ((cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))
                            && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                        olFiltroReporteDomicilio.add(p);
                    }
                } else {
                    olFiltroReporteDomicilio.add(p);
                }
            } else if (cbFiltroSucursalesDomicilio.getValue() != null && cbFiltroRepartidoresDomicilio.getValue() != null) {
                if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                    olFiltroReporteDomicilio.add(p);
                }
            } else if (cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim())) {
                olFiltroReporteDomicilio.add(p);
            }
        }

    }

    //REGISTRAR ENTREGA DE DOMICILIO 
    private final EventHandler<ActionEvent> DOMICILIOENTREGADO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }

                // Entregado of tipo 45. A note already assigned to a driver and not yet delivered
                // is closed after a tipo 28 yes: the note's "a,b,c" key triple is sent with the
                // current timestamp, and on success the row shows the delivery time.
                TablaReporteDomicilio notaSeleccionada = tblReporteDomicilio.getSelectionModel().getSelectedItem();
                if (tblReporteDomicilio.getSelectionModel().getSelectedIndex() != -1) {
                    if (!notaSeleccionada.getFechaRepartidor().equals("") && notaSeleccionada.getFechaentregadomicilio().equals("")) {
                        ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "¿Cerrar pedido " + notaSeleccionada.getNota() + " de la sucursal " + notaSeleccionada.getSucursal() + "?", 28, oCajeroV, oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                        if (aviso.reconexion) {
                            String infoNota = notaSeleccionada.getClavesucnot();
                            StringTokenizer stInfo = new StringTokenizer(infoNota, ",");
                            infoNota = Formato.darformatoFecha_Hora();
                            if (stInfo.hasMoreElements()) {
                                //Registrar la fecha de entrega en la sucursal
                                if (oCajeroV.registraFechaEntregaDomicilio(Formato.obtenEntero(stInfo.nextToken().toString()), Formato.obtenEntero(stInfo.nextToken().toString()), Formato.obtenEntero(stInfo.nextToken().toString()), infoNota, notaSeleccionada.getSucursal())) {
                                    notaSeleccionada.setFechaentregadomicilio(infoNota);
                                    // Hiding and showing the column makes the table redraw the
                                    // changed cell.
                                    tblReporteDomicilio.getColumns().get(9).setVisible(false);
                                    tblReporteDomicilio.getColumns().get(9).setVisible(true);
                                } else {
                                    //error de conexion al cerrar el pedido
                                    ConfirmationDialog avisoEntregaDom = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se pudo registrar la entrega, se perdio la conexión con la sucursal, inténtelo nuevamente", 28, oCajeroV, oCajeroV.getPDV());
                                    avisoEntregaDom.setSide(Side.BOTTOM);
                                    avisoEntregaDom.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                    avisoEntregaDom.showAndWait();
                                }
                            }

                        }
                    } else {
                        // Unassigned notes and notes already delivered only show why they cannot
                        // be closed.
                        if (notaSeleccionada.getFechaRepartidor().equals("")) {
                            ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se puede cerrar pedido ya que aun no se ha asignado a un repartidor", 28, oCajeroV, oCajeroV.getPDV());
                            aviso.setSide(Side.BOTTOM);
                            aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                            aviso.showAndWait();
                        } else {
                            if ((!notaSeleccionada.getFechaentregadomicilio().equals(""))) {
                                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "Pedido cerrado", 28, oCajeroV, oCajeroV.getPDV());
                                aviso.setSide(Side.BOTTOM);
                                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                aviso.showAndWait();
                            }
                        }
                    }
                }
            }
        }
    };

    //CONSULTAR DETALLE DE NOTA DE SUCURSAL
    private final EventHandler<ActionEvent> CONSULTANOTASUCURSAL = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }

                // Detalle of tipo 45 opens the summary of the selected note, skipping the first
                // value of its key triple and using the second as the note number.
                TablaReporteDomicilio notaSeleccionada = tblReporteDomicilio.getSelectionModel().getSelectedItem();
                if (tblReporteDomicilio.getSelectionModel().getSelectedIndex() != -1 && !notaSeleccionada.getSucursal().equals("")) {
                    String infoNota = notaSeleccionada.getClavesucnot();
                    StringTokenizer stInfo = new StringTokenizer(infoNota, ",");
                    Hashtable hNotaDomicilio = new Hashtable();
                    if (stInfo.hasMoreElements()) {

                        String pdv = stInfo.nextToken().toString();
                        //Consultar informacion de la nota seleccionada para los pedidos de domicilio
                        new ResumenNotaFrame(oCajeroV.getPDV().getRoot().getScene().getWindow(), Formato.obtenEntero(stInfo.nextToken().toString()), oCajeroV, notaSeleccionada.getSucursal());
                    }

                }
            }
        }
    };

    /**
     * Shows the notes of the selected driver, or all of them with "TODAS", and totals them. From
     * "12 - name" the key is "12"; rows of 150.0 and 99.5 show "TOTAL: 249.5".
     */
    public void updateFilteredDataPedidoRepartidor() {
        this.olFiltroPedidoRepartidor.clear();
        StringTokenizer st = new StringTokenizer(cbFiltroListadoRepartidor.getValue().toString(), "-");
        String clave = "";
        if (st.hasMoreElements()) {
            clave = st.nextToken().toString().trim();
        }
        double totalRepartidor = 0;
        for (TablaPedidoRepartidor p : this.olPedidoRepartidor) {
            if (cbFiltroListadoRepartidor.getValue().toString().equals("TODAS")) {
                this.olFiltroPedidoRepartidor.add(p);
                totalRepartidor += Formato.obtenDouble(p.getTotal());
            } else if (p.getCveemp().equals(clave)) {
                this.olFiltroPedidoRepartidor.add(p);
                totalRepartidor += Formato.obtenDouble(p.getTotal());
            }
        }
        tfTotalRepartidor.setText("TOTAL: " + totalRepartidor);
    }

    public void setNotasPedidosRepartidor(Vector vListaNotasRepartidor) {
        this.vListaNotasRepartidor = vListaNotasRepartidor;
        this.olPedidoRepartidor.clear();
        // The filtered list is refilled by updateFilteredDataPedidoRepartidor at the end.
        this.olFiltroPedidoRepartidor.clear();
        // Rows are added from the last note to the first, so the list order is reversed; the
        // filter runs at the end.
        for (int i = vListaNotasRepartidor.size() - 1; i >= 0; i--) {
            Hashtable hInformacionNotas = (Hashtable) vListaNotasRepartidor.get(i);
            this.olPedidoRepartidor.add(new TablaPedidoRepartidor(new CheckBox(), hInformacionNotas.get("clavenota").toString(),
                    hInformacionNotas.get("total").toString(),
                    hInformacionNotas.get("fechanota").toString(),
                    hInformacionNotas.get("claveclientedomicilio").toString(),
                    hInformacionNotas.get("nombre").toString(),
                    hInformacionNotas.get("telefono").toString(),
                    hInformacionNotas.get("direccion").toString(),
                    hInformacionNotas.get("claveempleado").toString(),
                    hInformacionNotas.get("empleado").toString(),
                    hInformacionNotas.get("estado").toString()
            ));
        }
        updateFilteredDataPedidoRepartidor();
    }

    /**
     * Asignar repartidor of tipo 46. Checked notes in "EN PROCESO" go into oCajeroV.hNotasAsignar,
     * and checked notes in any other state are listed in a warning. With notes to assign, the sale
     * screen runs the assignment, the rows take the chosen driver and the listing is reopened.
     */
    private final EventHandler<ActionEvent> PERARANOTASREPARTIDOR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                String notasNoEntregadas = "";
                boolean mostrarNoEntregadas = false;
                //LIMPIAR NOTAS PARA ENVIAR A AISGNAR
                oCajeroV.hNotasAsignar.clear();
                for (TablaPedidoRepartidor p : olPedidoRepartidor) {
                    CheckBox cSeleccion = p.getSeleccionado();
                    if (cSeleccion.isSelected() && p.getEstado().equals("EN PROCESO")) {
                        oCajeroV.hNotasAsignar.put(p.getNota(), p.getNota());
                    } else if (cSeleccion.isSelected()) {
                        if (notasNoEntregadas.equals("")) {
                            notasNoEntregadas = "No se han podido asignar las siguientes notas \n"
                                    + "ya que cuentan con un estatus de ENTREGADO: " + p.getNota();
                            mostrarNoEntregadas = true;
                        } else {
                            notasNoEntregadas += ", " + p.getNota().toString();
                        }
                    }
                }

                if (oCajeroV.hNotasAsignar != null && !oCajeroV.hNotasAsignar.isEmpty()) {
                    pdv_2.asignaRepartidor();
                    for (TablaPedidoRepartidor p : olPedidoRepartidor) {
                        CheckBox cSeleccion = p.getSeleccionado();
                        if (cSeleccion.isSelected() && p.getEstado().equals("EN PROCESO")) {
                            p.setCveemp(oCajeroV.claveMeseroAsignar);
                            p.setNombre(oCajeroV.nombreMeseroAsignar);
                        }
                    }
                    //Cerrar ventana porque se actualizo la informacion 
                    dialog.close();
                    if (!notasNoEntregadas.equals("")) {
                        mostrarNoEntregadas = false;
                        ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), notasNoEntregadas, 28, oCajeroV, oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                    }
                    // The list is reloaded after this dialog closes so it shows the new
                    // assignments (later on the FX thread: shown again from inside its own
                    // handler the window stays black).
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            oCajeroV.getPDV().listadoPedidosRepartidor();
                        }
                    });
                }
                if (mostrarNoEntregadas && !notasNoEntregadas.equals("")) {
                    ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), notasNoEntregadas, 28, oCajeroV, oCajeroV.getPDV());
                    aviso.setSide(Side.BOTTOM);
                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                    aviso.showAndWait();
                }
            }
        }
    };

    /**
     * Asignar of tipo 47 finds the key of the chosen driver and assigns the notes collected by
     * tipo 46, then closes; with no driver picked nothing happens.
     */
    private final EventHandler<ActionEvent> ASINGAREPARTIDOR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                if (comboBoxMeseros.getSelectionModel().getSelectedItem() != null) {
                    String mesero = comboBoxMeseros.getSelectionModel().getSelectedItem().toString();
                    Enumeration e = meseros.keys();
                    while (e.hasMoreElements()) {
                        oCajeroV.claveMeseroAsignar = e.nextElement().toString();
                        oCajeroV.nombreMeseroAsignar = meseros.get(oCajeroV.claveMeseroAsignar) + "";
                        if (mesero.equals(oCajeroV.nombreMeseroAsignar)) {
                            if (oCajeroV.hNotasAsignar != null && !oCajeroV.hNotasAsignar.isEmpty()) {
                                notasAsignadas = oCajeroV.asignaRepartidor(oCajeroV.claveMeseroAsignar, oCajeroV.hNotasAsignar);
                            }
                            break;
                        }
                    }
                    //Cerrar ventana 
                    dialog.close();
                }
            }
        }
    };
    /**
     * The same PDV as pdv_2; quitaDescuentosTerceros and the tipo 51 confirmation use this field.
     */
    private PDV     pdv     = null;

    /**
     * Cancel of tipo 48: -1 tells ClientesDomicilio that no address was chosen.
     */
    private final EventHandler<ActionEvent> CANCEL_SELECTOR_DOMICILIOS = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    if(!event.isConsumed()) {
                        confirmedProperty.setValue(true);
                        
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        ClientesDomicilio.claveClienteSeleccionado=-1;
                        getDialog().close();
                    }
                }
            };
    
     /**
      * Agregar of tipo 49 sets resultAnswer to 0.
      */
     private final EventHandler<ActionEvent> YES_ASK_ADDITION_HANDLER = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    if(!event.isConsumed()) {
                        buttonPressed = "yes";
                        confirmedProperty.setValue(true);
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        resultAnswer = 0;
                        getDialog().close();
                    }
                }
            };
            /**
             * Actualizar of tipo 49 sets resultAnswer to 1; Cancel leaves it at -1.
             */
            private final EventHandler<ActionEvent> NO_ASK_ADDITION_HANDLER = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    if(!event.isConsumed()) {
                        buttonPressed = "no";
                        confirmedProperty.setValue(true);
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        resultAnswer = 1;
                        getDialog().close();
                    }
                }
            };

    /**
     * Closes from code; tipo 59 also clears its visible flag.
     */
    public void closeDialoge(){
        if(tipop.compareTo(59)==0)
        {
            estaVisible=false;
        }
        getDialog().close();
    }
    public Pane getLayout() {
        return layout;
    }
    //Valida la mesa destino capturada y la traspasa
    private void muestraDialogoTraspasoLlevarComedor() {
      // Tipo 51 moves a take-away note to a table. The result is "1000|mesa|nota", or "-1" when
      // the merge question is cancelled, and the dialog closes in both cases; an invalid or split
      // destination keeps it open.
      String mesaDestino = tfMesaDestino.getText();
      if (Validacion.esNumeroMesa(tfMesaDestino.getText())) {
        Double dNumeroMesa = Double.parseDouble(mesaDestino);
        if (mesaDestino.indexOf(".") > -1) {
          Double mesaRestante = new Double(mesaDestino.substring(mesaDestino.indexOf(".") + 1));
          if (mesaRestante >= 10) {
            mesaDestino = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
          } else {
            mesaDestino = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
          }
        }
        if ( oCajeroV.esMesaPadre(new Double(mesaDestino)) ) {
          tfMesaDestino.requestFocus();
          tfMesaDestino.setText("");
          lMensajes.setText("Mesa destino ocupada con Ctas. separadas");
        } else {
          // An occupied destination needs a second confirmation because the two tables get merged.
          // Cancelling it reports "-1" instead of a transfer.
          if ( oCajeroV.mesas(new Integer(mesaDestino)) ){
            ConfirmationDialog mensaje = new ConfirmationDialog(ownerp,"La mesa destino esta ocupada,\nse juntara con la mesa origen",1,oCajeroV,pdv);
            mensaje.setSide( Side.BOTTOM );
            mensaje.setOwnerEffect(createGreyOutEffect());
            mensaje.showAndWait();
            if (mensaje.Canceled) {
              setMesaComanda("-1");
            }
            else {
              setMesaComanda("1000|" + mesaDestino + "|" + noNota);
            }
          }
          else {
            setMesaComanda("1000|" + mesaDestino + "|" + noNota);
          }
          tfMesaDestino.setText("");
          lMensajes.setText("");
          getDialog().close();
        }
      } else {
        tfMesaDestino.requestFocus();
        tfMesaDestino.setText("");
        lMensajes.setText("Mesa destino no válida");
      }
    }
    
    /**
     * Tipo 53 needs a colon after at least one digit, hours 0-23 and minutes 0-59: "16:30" passes,
     * "1630" and ":30" fail. The result is "pedido|entrega|hora|nota".
     */
    private void validaFechasCapturadas() {
      String horaEntrega = tfHorarioEntrega.getText();
    	if (horaEntrega.indexOf(":") <= 0) {
    		lMensajes.setText("Debe capturar la hora con formato HH:MM (16:00)");
    		tfHorarioEntrega.selectAll();
    		return;	
    	}
    	String sHora = horaEntrega.substring(0, horaEntrega.indexOf(":"));
    	int hora = Formato.obtenEntero(sHora);
    	
    	if (hora < 0 || hora > 23) {
    		lMensajes.setText("Debe capturar una hora entre 0 y 23");
    		tfHorarioEntrega.selectAll();
    		return;
    	}
    	
    	String sMinuto = horaEntrega.substring(horaEntrega.indexOf(":") + 1, horaEntrega.length());
    	int minuto = Formato.obtenEntero(sMinuto);
    	if (minuto < 0 || minuto > 59) {
    		lMensajes.setText("Debe capturar minutos entre 0 y 59");
    		tfHorarioEntrega.selectAll();
    		return;
    	}
      
      String fechaP = tfFecha.getText();
      String fechaE = tfFechaEntrega.getText();
      String horarioE = tfHorarioEntrega.getText();
      setMesaComanda(fechaP + "|" + fechaE + "|" + horarioE + "|" + noNota );
      lMensajes.setText("");
      getDialog().close();
    }
    
    /**
     * Tipo 52 moves a table's order to take-away. A sub-account "4.2" gives "4002|0"; a whole
     * table gives "mesa|nota", where noNota is empty because only the tipo 51 and 53 builders fill
     * it.
     */
    private void muestraDialogoTraspasoComedorLlevar() {
      String mesaOrigen = DatoCapturado.getText();
      System.out.println("La mesa origen es: " + mesaOrigen);
      if (Validacion.esNumeroMesa(DatoCapturado.getText())) {
        Double dNumeroMesa = Double.parseDouble(mesaOrigen);
        if (mesaOrigen.indexOf(".") > -1) {
          Double mesaRestante = new Double(mesaOrigen.substring(mesaOrigen.indexOf(".") + 1));
          if (mesaRestante >= 10) {
            mesaOrigen = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
          } else {
            mesaOrigen = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
          }
          setMesaComanda(mesaOrigen + "|" + "" + 0);
          DatoCapturado.setText("");
          lMensajes.setText("");
          getDialog().close();
        }
        else {
          setMesaComanda(mesaOrigen + "|" + noNota);
          DatoCapturado.setText("");
          lMensajes.setText("");
          getDialog().close();
        }
      }
      else {
        DatoCapturado.requestFocus();
        DatoCapturado.setText("");
        lMensajes.setText("Mesa origen no válida");
      }
    }
    
    /**
     * When the third-party loyalty integration is active and a member is loaded, this clears that
     * integration's static state, removes its discount from the note and resends the comanda.
     */
    private void quitaDescuentosTerceros() {
      if( Utils.spoonityActive(oCajeroV) && SpoonityFrame.usuario != null ) {
        SpoonityFrame.usuario = null;
        SpoonityFrame.pagoLealtadSpoonity = false;
        SpoonityFrame.descuentosAgregados.clear();
        SpoonityFrame.contrinuarComanda = true;
        oCajeroV.colocaDescuento(0.0, "SPOONITY");
        pdv.setEstado(12);
        pdv.enviaComandaYCarga();
      }
    }
    
    /**
     * Returns false at the first invalid field, after focusing it and setting the message. A field
     * is checked when it is filled, or when its key is not in OPCIONALES.
     */
    private boolean validaClienteCredito(){
        // El campo rfc es opcional hacemos la validación manual
        String RFC = tfrfccred.getText().toUpperCase();
        
        if(!tfnombrecred.getText().equals("")||!OPCIONALES.containsKey("NOMBRE")){
            if(!Validacion.esNombreCliente(tfnombrecred.getText())){
                tfnombrecred.requestFocus();
                tfnombrecred.selectAll();
                lMensajes.setText("Introduce un nombre valido");
                return false;
            }
        }
        if(!tfdireccioncred.getText().equals("")||!OPCIONALES.containsKey("DIRECCION")){
            if(!Validacion.esDireccion(tfdireccioncred.getText())){
                tfdireccioncred.requestFocus();
                tfdireccioncred.selectAll();
                lMensajes.setText("Introduce una direccion valida");
                return false;
            }
        }
        if(!tftelefonocred.getText().equals("")||!OPCIONALES.containsKey("TELEFONO")){
            if(!Validacion.esTelefono(tftelefonocred.getText())){
                tftelefonocred.requestFocus();
                tftelefonocred.selectAll();
                lMensajes.setText("Introduce un teléfono valido");
                return false;
            }
        }
        if(!tfcpcred.getText().equals("")||!OPCIONALES.containsKey("CP")){
            if(!Validacion.esCp(tfcpcred.getText())){
                tfcpcred.requestFocus();
                tfcpcred.selectAll();
                lMensajes.setText("Introduce un codigo postal valido");
                return false;
            }
        }
        
        //El RFC es opcional por lo que se hace una validacion manual, esta deja pasar RFC vacios
        if(!RFC.isEmpty()){
            // El RFC debe tener 12 (persona moral) o 13 caracteres
            if(RFC.length() != 12 && RFC.length() != 13 ){
                lMensajes.setText("Ingrese un RFC válido");
                tfrfccred.selectAll();
                return false;
            }
            // Splits the characters into groups of 3 or 4, 6 and 3 with spaces between, so
            // "AAAA111111BBB" becomes "AAAA 111111 BBB". This is the form esRfc is given.
            String formatoRFC = RFC.substring(0, RFC.length() - 9) + " " 
                    + RFC.substring(RFC.length() - 9, RFC.length() - 3) + " "
                    + RFC.substring(RFC.length() - 3, RFC.length());

            if(!Validacion.esRfc(formatoRFC)){
                lMensajes.setText("Ingrese un RFC válido");
                tfrfccred.selectAll();
                return false;
            }
        }
        if(!tfcoloniacred.getText().equals("")||!OPCIONALES.containsKey("COLONIA")){
            if(!Validacion.esColonia(tfcoloniacred.getText())){
                tfcoloniacred.requestFocus();
                tfcoloniacred.selectAll();
                lMensajes.setText("Introduce una colonia valida");
                return false;
            }
        }
        if(!tfestadocred.getText().equals("")||!OPCIONALES.containsKey("ESTADO")){
            if(!Validacion.esEstado(tfestadocred.getText())){
                tfestadocred.requestFocus();
                tfestadocred.selectAll();
                lMensajes.setText("Introduce un estado valido");
                return false;
            }
        }
        if(!tfmunicipiocred.getText().equals("")||!OPCIONALES.containsKey("MUNICIPIO")){
            if(!Validacion.esMunicipio(tfmunicipiocred.getText())){
                tfmunicipiocred.requestFocus();
                tfmunicipiocred.selectAll();
                lMensajes.setText("Introduce un municipio valido");
                return false;
            }
        }
        if(!tfpaiscred.getText().equals("")||!OPCIONALES.containsKey("PAIS")){
            if(!Validacion.esPais(tfpaiscred.getText())){
                tfpaiscred.requestFocus();
                tfpaiscred.selectAll();
                lMensajes.setText("Introduce un pais valido");
                return false;
            }
        }
        if(!tfemailcred.getText().equals("")||!OPCIONALES.containsKey("EMAIL")){
            if(!Validacion.esCorreoValido(tfemailcred.getText())){
                tfemailcred.requestFocus();
                tfemailcred.selectAll();
                lMensajes.setText("Introduce un email valido");
                return false;
            }
        }
        // Term and limit are checked only with INTERFACES/36, the same condition under which the
        // form shows them.
        if(oCajeroV.dameValor("INTERFACES", "36")){
          if(!tfplazocred.getText().equals("")||!OPCIONALES.containsKey("PLAZO")){
            if(!Validacion.esNumeroEntero(tfplazocred.getText())){
                tfplazocred.requestFocus();
                tfplazocred.selectAll();
                lMensajes.setText("Introduce un plazo valido");
                return false;
            }
          }
        }
        if(oCajeroV.dameValor("INTERFACES", "36")){
          if(!tflimitecred.getText().equals("")||!OPCIONALES.containsKey("LIMITE")){
            if(!Validacion.esCantidad(tflimitecred.getText())){
                tflimitecred.requestFocus();
                tflimitecred.selectAll();
                lMensajes.setText("Introduce un limite de credito valido");
                return false;
            }
          }
        }
       
        if(!tfclavecred.getText().equals("")||!OPCIONALES.containsKey("CLAVE")){
            if(!Validacion.esNumeroEntero(tfclavecred.getText())){
                tfclavecred.requestFocus();
                tfclavecred.selectAll();
                lMensajes.setText("Introduce una clave de cliente valida");
                return false;
            }
        }
        // Group and company reuse the address rule.
        if(!tfgrupocred.getText().equals("")||!OPCIONALES.containsKey("GRUPO")){
            if(!Validacion.esDireccion(tfgrupocred.getText())){
                tfgrupocred.requestFocus();
                tfgrupocred.selectAll();
                lMensajes.setText("Introduce una dirección valida (max 150 caracteres)");
                return false;
            }
        }
        if(!tfempresacred.getText().equals("")||!OPCIONALES.containsKey("EMPRESA")){
            if(!Validacion.esDireccion(tfempresacred.getText())){
                tfempresacred.requestFocus();
                tfempresacred.selectAll();
                lMensajes.setText("Introduce una empresa valida (max 150 caracteres)");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Rows are added from the last employee to the first, so the table lists them in reverse
     * catalog order. Each entry must have non-null "claveempleado" and "nombre", or toString
     * throws. The filtered list is emptied here and refilled by updateFilteredDataDescuentoempleado
     * at the end.
     */
    public  synchronized      void  setEmpleados(){
    vListaEmpleados=oCajeroV.catalogo.vEmpleados;
    olDescuentoEmpleado.clear();
    olFiltroDescuentoEmpleado.clear();
    // Reads the catalog's employee list from the end, so the first employee ends up last.
    for(int i = vListaEmpleados.size()-1; i >=  0; i--)
      {
        Hashtable   hInformacionDescuentoEmpleado  = (Hashtable)    vListaEmpleados.get(i);
        olDescuentoEmpleado.add(new TablaDescuentoEmpleado(new CheckBox(),hInformacionDescuentoEmpleado.get("claveempleado").toString(),hInformacionDescuentoEmpleado.get("nombre").toString()));
      }
    updateFilteredDataDescuentoempleado();
    }
    
    /**
     * No filter yet: every employee row is shown.
     */
    public void updateFilteredDataDescuentoempleado() {
        olFiltroDescuentoEmpleado.clear();
        for (TablaDescuentoEmpleado p : olDescuentoEmpleado) {
            olFiltroDescuentoEmpleado.add(p);
        }
    }
    
    /**
     * Asignar of tipo 57 sends the selected check-in's fields to obtieneCheckIn and keeps the
     * answer in hCheckIn before closing.
     */
    private final EventHandler<ActionEvent> SELECT_HANDLER_CHECKIN = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(!event.isConsumed()) {
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        ocultaTeclado();
                        TablaCheckIn tempo;
                        tempo=( TablaCheckIn ) tvCheckIn.getSelectionModel().getSelectedItem();
                        if(tvCheckIn.getSelectionModel().getSelectedIndex()!=-1){
                            Hashtable hCheckInCliente = new Hashtable();
                            hCheckInCliente.put("clavepedido",tempo.getClavepedido());
                            hCheckInCliente.put("mesa",tempo.getMesa());
                            hCheckInCliente.put("usuario",tempo.getUsuario());
                            hCheckInCliente.put("nombre",tempo.getNombre());
                            hCheckInCliente.put("apellido",tempo.getApellido());
                            hCheckInCliente.put("email",tempo.getCorreo());
                            hCheckIn = oCajeroV.obtieneCheckIn(hCheckInCliente);
                            getDialog().close();
                        }
                    }
                }
            };
    
     public boolean getEstaVisible() {
    	 return estaVisible;
     }


    // estilos de los controles del dialog
    private static final String ESTILO_TITULO = "-fx-font: 20 Tahoma; -fx-text-fill: white;";
    /**
     * Inline styles shared by the builders.
     */
    private static final String ESTILO_ETIQUETA = "-fx-font: 16 Tahoma; -fx-text-fill: white;";
    private static final String ESTILO_BOTON = "-fx-font: 16 Tahoma;";
    private static final String ESTILO_CAMPO = "-fx-font: 18 Tahoma;";

    /**
     * Builds the dialog of the given tipo over owner. mensaje is the title; some tipos carry data
     * in front of it: "motivos&&titulo" (password tipos 2, 10, 11, 26, 38), "cuantas|titulo"
     * (tables 4, 7, 12, 25, 51) and "mesaPadre|titulo" (3). Only tipos 33 and 48 are shown from
     * here, and 55 runs its phone query here; every other tipo is shown by its caller, so the
     * constructor returns at once.
     */
    public ConfirmationDialog(final Window owner, String mensaje, int tipo, cajeroVirtual cajero, PDV pdv) {
        // The tipo, cashier and sale screen are stored first because the builders below read them.
        tipop = tipo;
        oCajeroV = cajero;
        pdv_2 = pdv;
        this.pdv = pdv;
        ownerp = owner;
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        // build dialog
        dialog = new Stage(StageStyle.TRANSPARENT);
        // la peticion de recarga de catalogos (59) se muestra sin bloquear la comandera
        dialog.initModality(tipo == 59 ? Modality.NONE : Modality.WINDOW_MODAL);
        // The stage is undecorated and transparent; tipo 59 is non-modal, so the sale screen stays
        // usable while it waits.
        dialog.initOwner(owner);
        // Starts just below the owner; setSide moves it once it is shown.
        dialog.setY(owner.getHeight() + owner.getY());
        // The owner must already have a scene; its root is the node the grey-out effect is removed
        // from.
        ownerRoot = owner.getScene().getRoot();

        // separa los datos que vienen antes del titulo
        String titulo = mensaje == null ? "" : mensaje;
        String datos = "";
        // For "Error,Cliente&&Devolución", datos is "Error,Cliente" and the title is "Devolución".
        if ((tipo == 2 || tipo == 10 || tipo == 11 || tipo == 26 || tipo == 38) && titulo.indexOf("&&") > -1) {
            datos = titulo.substring(0, titulo.indexOf("&&"));
            titulo = titulo.substring(titulo.indexOf("&&") + 2);
        }
        if ((tipo == 3 || tipo == 4 || tipo == 7 || tipo == 12 || tipo == 25 || tipo == 51) && titulo.indexOf("|") > -1) {
            datos = titulo.substring(0, titulo.indexOf("|"));
            titulo = titulo.substring(titulo.indexOf("|") + 1);
            // Tipo 3 keeps the prefix as the parent table text, while the others read it as the
            // table count.
            if (tipo != 3) {
                NoMesas = Formato.obtenDouble(datos);
            }
        }
        if (tipo == 59 && titulo.isEmpty()) {
            titulo = "Hay una actualizaci\u00f3n de cat\u00e1logos\n\u00bfDesea recargarlos ahora?";
        }

        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        layout2 = VBoxBuilder.create().build();
        hbox = HBoxBuilder.create().build();
        hbox2 = HBoxBuilder.create().build();
        hboxFecha = HBoxBuilder.create().build();
        // The question tipos label it "No" and all others "Cancelar"; as the cancel button it is
        // also fired by Escape.
        noButton = ButtonBuilder.create().style(ESTILO_BOTON)
                .text(tipo == 23 || tipo == 28 || tipo == 37 || tipo == 43 || tipo == 44 ? "No" : "Cancelar")
                .onAction(NO_HANDLER).cancelButton(true).build();
        BtnDescuentoXProducto = ButtonBuilder.create().style(ESTILO_BOTON).text("Descuento por Producto")
                .onAction(DESCUENTOS_HANDLER).build();
        DatoCapturado = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
        descuentoMontoT = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
        descuentoPorcentajeT = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
        lMensajes = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: red;").text("").build();

        // renglon del titulo: layout -> hbox -> hbox2 -> Label (PDV cambia el titulo de tipo 5 asi)
        hbox2.getChildren().add(LabelBuilder.create().style(ESTILO_TITULO).text(titulo).build());
        hbox.getChildren().add(hbox2);
        ((VBox) layout2).setSpacing(8);

        HBox botones = HBoxBuilder.create().build();
        botones.setSpacing(10);

        // Dollar data must be loaded before construyePago decides whether to build the dollar
        // fields.
        if (tipo == 8 || tipo == 9) {
            permiteDolares = oCajeroV.getPermiteDolares();
            if (permiteDolares) {
                tipoDeCambio = oCajeroV.getTipoDeCambio();
            }
        }
        // Waiter names are loaded before the builders that put them into combos.
        if (tipo == 0 || tipo == 6 || tipo == 14 || tipo == 47) {
            cargaMeseros();
        }

        // Each tipo gets exactly one builder; tipos with no branch fall to the plain message
        // layout at the end.
        if (tipo == 0 || tipo == 14 || tipo == 58) {
            construyePersonas(botones);
        } else if (tipo == 2 || tipo == 10 || tipo == 11 || tipo == 26 || tipo == 38) {
            construyePassword(titulo, datos, botones);
        } else if (tipo == 3) {
            construyeCuentasSeparadas(datos, botones);
        } else if (tipo == 4 || tipo == 25) {
            construyeMesa(botones);
        } else if (tipo == 5) {
            construyeComentarios(botones);
        } else if (tipo == 6) {
            construyeListadoMesas(botones);
        } else if (tipo == 7 || tipo == 12 || tipo == 18 || tipo == 51) {
            construyeMesaDestino(botones);
        } else if (tipo == 8 || tipo == 9) {
            construyePago(botones);
        } else if (tipo == 13) {
            construyeDescuento(mensaje, botones);
        } else if (tipo == 15) {
            // Tipo 15 rename; Enter in the field also accepts.
            tfNombreMesaC = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
            tfNombreMesaC.setOnAction(YES_NOMBRE_MESA_HANDLER);
            yesNombreMesa = boton("Aceptar", YES_NOMBRE_MESA_HANDLER);
            cleanButtonNombreMesa = boton("Limpiar", CLEAN_NOMBRE_MESA_HANDLER);
            cancelNombreMesa = boton("Cancelar", CANCEL_NOMBRE_MESA_HANDLER);
            cancelNombreMesa.setCancelButton(true);
            layout2.getChildren().add(tfNombreMesaC);
            botones.getChildren().addAll(yesNombreMesa, cleanButtonNombreMesa, cancelNombreMesa);
        } else if (tipo == 16) {
            construyeCuentaDomicilio(botones);
        } else if (tipo == 17) {
            // All five buttons share TIEMPOS_HANDLER, which tells them apart by event source.
            primerTiempo = boton("1er Tiempo", TIEMPOS_HANDLER);
            segundoTiempo = boton("2do Tiempo", TIEMPOS_HANDLER);
            tercerTiempo = boton("3er Tiempo", TIEMPOS_HANDLER);
            cuartoTiempo = boton("4to Tiempo", TIEMPOS_HANDLER);
            quintoTiempo = boton("5to Tiempo", TIEMPOS_HANDLER);
            // sin Cancelar: PDV siempre usa el tiempo elegido (0 no es un tiempo)
            layout2.getChildren().addAll(primerTiempo, segundoTiempo, tercerTiempo, cuartoTiempo, quintoTiempo);
        } else if (tipo == 20) {
            tfNombreMesaLlevar = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
            // Tipo 20 take-away name; Enter in the field also accepts.
            yesButton = boton("Aceptar", YES_HANDLER);
            tfNombreMesaLlevar.setOnAction(YES_HANDLER);
            layout2.getChildren().add(tfNombreMesaLlevar);
            botones.getChildren().addAll(yesButton, boton("Limpiar", CLEAN_HANDLER), noButton);
        } else if (tipo == 24) {
            // Tipo 24 printer redirection text, prefilled with the saved data.
            textAreaArchivoBarras = new TextArea(Formato.leeDatosBarras());
            textAreaArchivoBarras.setPrefRowCount(6);
            yesButton = boton("Guardar", YES_HANDLER);
            layout2.getChildren().add(textAreaArchivoBarras);
            botones.getChildren().addAll(yesButton, noButton);
        } else if (tipo == 29) {
            construyeAnticipo(botones);
        } else if (tipo == 30) {
            // Tipo 30 calendar, used by pideFecha.
            dpFecha = new DateChooser();
            yesButton = boton("Aceptar", YES_HANDLER);
            layout2.getChildren().add(dpFecha);
            botones.getChildren().addAll(yesButton, noButton);
        } else if (tipo == 32 || tipo == 55) {
            construyeClientesDomicilio(mensaje, botones);
        } else if (tipo == 33) {
            construyeSucursales(botones);
        } else if (tipo == 35) {
            construyePersonasComanda(botones);
        } else if (tipo == 39 || tipo == 40 || tipo == 41 || tipo == 57) {
            construyePedidos(botones);
        } else if (tipo == 42) {
            // Tipo 42 colony fields; the caller fills them and the original values before showing.
            tfNuevoNombreSerivioDom = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
            tfNuevoCostoServicioDom = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
            bActualizaColoniaServDom = boton("Actualizar", YES_HANDLER);
            bAgregarColoniaServDom = boton("Agregar", AGREGA_HANDLER);
            layout2.getChildren().addAll(etiqueta("Colonia"), tfNuevoNombreSerivioDom,
                    etiqueta("Costo del servicio"), tfNuevoCostoServicioDom);
            botones.getChildren().addAll(bActualizaColoniaServDom, bAgregarColoniaServDom, noButton);
        } else if (tipo == 45) {
            construyeReporteDomicilio(botones);
        } else if (tipo == 46) {
            construyePedidoRepartidor(botones);
        } else if (tipo == 47) {
            // Tipo 47 driver combo over the names loaded by cargaMeseros.
            comboBoxMeseros = new ComboBox(datosMeseros);
            comboBoxMeseros.setPromptText("Repartidores");
            bAsignaRepartidor = boton("Asignar", ASINGAREPARTIDOR_HANDLER);
            layout2.getChildren().add(comboBoxMeseros);
            botones.getChildren().addAll(bAsignaRepartidor, noButton);
        } else if (tipo == 48) {
            construyeSelectorDomicilios(botones);
        } else if (tipo == 49) {
            botones.getChildren().addAll(boton("Agregar", YES_ASK_ADDITION_HANDLER),
                    boton("Actualizar", NO_ASK_ADDITION_HANDLER), noButton);
        } else if (tipo == 50) {
            // aviso de bloqueo: no tiene botones, lo cierra PDV cuando el servidor lo libera
            layout2.getChildren().add(etiqueta("El sistema est\u00e1 bloqueado por falta de conexi\u00f3n a internet"));
        } else if (tipo == 53) {
            construyeFechasEntrega(botones);
        } else if (tipo == 54) {
            construyeClienteCredito(botones);
        } else if (tipo == 59) {
            // Tipo 59: Recargar reloads now, and Posponer goes through NO_HANDLER.
            yesButton = boton("Recargar", YES_HANDLER);
            posponerActualizacionCatalogoButton = boton("Posponer", NO_HANDLER);
            botones.getChildren().addAll(yesButton, posponerActualizacionCatalogoButton);
        } else if (tipo == 19) {
            // multiplicador de productos: la cantidad (nadie la lee todavia; el icono esta oculto)
            tfcantidad = TextFieldBuilder.create().style(ESTILO_CAMPO).build();
            tfcantidad.setPromptText("Cantidad");
            yesButton = boton("Aceptar", YES_HANDLER);
            layout2.getChildren().add(tfcantidad);
            botones.getChildren().addAll(yesButton, noButton);
        } else if (tipo == 27) {
            // el boton aparece hasta que termina el tiempo de espera (showAndWait/ejecutaTimer)
            yesButton = boton("Aceptar", YES_HANDLER);
            botones.getChildren().add(yesButton);
        } else {
            // mensajes y preguntas: 1, 21, 23, 28, 37, 43, 44, 56 ...
            yesButton = boton(tipo == 23 || tipo == 28 || tipo == 37 || tipo == 43 || tipo == 44 ? "S\u00ed" : "Aceptar", YES_HANDLER);
            yesButton.setDefaultButton(true);
            botones.getChildren().addAll(yesButton, noButton);
        }

        // Every tipo gets the same frame: title, tipo content, message label and buttons.
        layout.getChildren().addAll(hbox, layout2, lMensajes, botones);
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        dialog.setScene(createScene(layout));
        // The listener is added before the value is set, so the change to true installs the drag
        // handlers now.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // Mouse activity on the dialog counts as activity for the sale screen's activity check.
        if (pdv != null) {
            //Cualquier evento de raton sobre el layout valida la actividad
            final PDV pdvActividad = pdv;
            layout.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
                public void handle(MouseEvent mouse) {
                    pdvActividad.validaActividad();
                }
            });
        }

        // 33 y 48 no los muestra quien los crea
        if (tipo == 33 || tipo == 48) {
            dialog.show();
        }
    }

    private Button boton(String texto, EventHandler<ActionEvent> accion) {
        return ButtonBuilder.create().style(ESTILO_BOTON).text(texto).onAction(accion).build();
    }

    private Label etiqueta(String texto) {
        return LabelBuilder.create().style(ESTILO_ETIQUETA).text(texto).build();
    }

    private TextField campo() {
        return TextFieldBuilder.create().style(ESTILO_CAMPO).build();
    }

    /**
     * Adds a column that reads the named property of each row; a name with no matching getter
     * leaves the cells empty.
     */
    private TableColumn columna(TableView tabla, String titulo, String propiedad) {
        TableColumn col = new TableColumn(titulo);
        col.setCellValueFactory(new PropertyValueFactory(propiedad));
        tabla.getColumns().add(col);
        return col;
    }

    /**
     * Meseros de la sucursal: meseros guarda clave -> nombre y datosMeseros los nombres que ve el
     * combo; setMesero regresa del nombre a la clave. El nombre es el de obtenMesero (apellidos
     * nombre), el que PDV pasa a estableceEdicionDeMesa.
     */
    private void cargaMeseros() {
        // Replaces each employee name with its obtenMesero form and sorts the names for the
        // combos. The keys stay the same, so setMesero can map back from name to key.
        meseros = oCajeroV.buscaEmpleado("");
        Vector nombres = new Vector();
        Enumeration e = meseros.keys();
        while (e.hasMoreElements()) {
            String clave = "" + e.nextElement();
            meseros.put(clave, oCajeroV.obtenMesero(Formato.obtenEntero(clave)));
            nombres.add("" + meseros.get(clave));
        }
        Collections.sort(nombres);
        datosMeseros.setAll(nombres);
    }

    /**
     * Campo en el que escribe el teclado numerico segun el campo que tuvo el foco: focusText (8 y 9:
     * 1 efectivo/propina, 2 cambio/autorizacion, 3 total, 4 dolares), focusTextCambioComanda (7 y
     * 12: 1 origen, 2 destino) y focusTextMesaNueva (0: 1 personas, 2 nombre de la mesa).
     */
    private TextField campoTeclado() {
        switch (tipop.intValue()) {
            case 0:
                return focusTextMesaNueva == 2 ? tfNombreMesa : DatoCapturado;
            case 7:
            case 12:
                return focusTextCambioComanda == 2 ? tfMesaDestino : DatoCapturado;
            case 8:
            case 9:
                if (focusText == 2) {
                    return tfCambio;
                } else if (focusText == 3) {
                    return tfTotal;
                } else if (focusText == 4 && tfEfectivoD != null) {
                    return tfEfectivoD;
                }
                return tfEfectivo;
            case 4:
            case 25:
                return mesaJuntarMesaT;
            case 18:
            case 51:
                return tfMesaDestino;
            default:
                return DatoCapturado;
        }
    }

    // guarda en el focusText del tipo cual campo tuvo el foco por ultima vez
    private void registraFoco(final TextField campo, final int valor) {
        // Records the field index on focus gain only, into the variable the current tipo uses.
        campo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue != null && newValue.booleanValue()) {
                    if (tipop.compareTo(0) == 0) {
                        focusTextMesaNueva = valor;
                    } else if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0) {
                        focusTextCambioComanda = valor;
                    } else {
                        focusText = valor;
                    }
                }
            }
        });
    }

    // teclado numerico: 1-9, punto, 0 y C (limpia)
    private TilePane creaTeclado() {
        // The keys append their text to the field campoTeclado picks, so "12" then "." gives
        // "12."; C clears it. Focus and caret return to the end of that field.
        TilePane teclas = new TilePane();
        teclas.setPrefColumns(3);
        teclas.setHgap(4);
        teclas.setVgap(4);
        String[] textos = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "C"};
        for (int i = 0; i < textos.length; i++) {
            final String tecla = textos[i];
            Button b = ButtonBuilder.create().style(ESTILO_BOTON).text(tecla).build();
            b.setMinWidth(80);
            b.setMinHeight(40);
            // el boton no toma el foco, asi el campo sigue siendo el mismo
            b.setFocusTraversable(false);
            b.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    TextField destino = campoTeclado();
                    if (destino == null) {
                        return;
                    }
                    if (tecla.equals("C")) {
                        destino.clear();
                    } else {
                        destino.setText(destino.getText() + tecla);
                    }
                    destino.requestFocus();
                    destino.positionCaret(destino.getText().length());
                }
            });
            teclas.getChildren().add(b);
        }
        return teclas;
    }

    // 0 mesa nueva, 14 edicion de mesa, 58 numero de personas
    private void construyePersonas(HBox botones) {
        // Tipo 0 also builds name, separate-accounts and waiter controls; the waiter combo is
        // created even when it is not shown, so YES_PERSONAS_HANDLER can read it. Tipo 14 always
        // shows the combo, and tipo 58 shows only the count.
        yesButtonPersonas = boton("Aceptar", YES_PERSONAS_HANDLER);
        yesButtonPersonas.setDefaultButton(true);
        cleanButtonPersonas = boton("Limpiar", CLEAN_HANDLER);
        tile = creaTeclado();
        DatoCapturado.setPromptText("No. Personas");
        registraFoco(DatoCapturado, 1);
        layout2.getChildren().add(DatoCapturado);
        if (tipop.compareTo(0) == 0) {
            tfNombreMesa = campo();
            claveMeseroT = campo();
            lbNombreMesa = etiqueta("Nombre de la mesa");
            registraFoco(tfNombreMesa, 2);
            if (oCajeroV.manejaNombreMesa()) {
                layout2.getChildren().addAll(lbNombreMesa, tfNombreMesa);
            }
            ctasSeparadas = CheckBoxBuilder.create().style(ESTILO_ETIQUETA).text("Cuentas separadas").build();
            layout2.getChildren().add(ctasSeparadas);
            // solo estos puestos con VENTAS/30 abren la mesa a nombre de otro mesero
            comboBoxMeseros = new ComboBox(datosMeseros);
            comboBoxMeseros.setPromptText("Meseros");
            if (pdv_2 != null && (oCajeroV.esCajero(pdv_2.passwordOriginal) || oCajeroV.esEncargado(pdv_2.passwordOriginal)
                    || oCajeroV.esGerente(pdv_2.passwordOriginal) || oCajeroV.esSupervisor(pdv_2.passwordOriginal))
                    && oCajeroV.dameValor("VENTAS", "30")) {
                claveMeseroT.setPromptText("Clave mesero");
                // la clave tecleada selecciona al mesero en el combo
                claveMeseroT.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // The typed waiter key is looked up in meseros, and a known key selects
                        // its name in the combo.
                        Object nombre = meseros.get(claveMeseroT.getText().trim());
                        if (nombre != null) {
                            comboBoxMeseros.getSelectionModel().select(nombre.toString());
                            lMensajes.setText("");
                        } else {
                            lMensajes.setText("Mesero no v\u00e1lido");
                        }
                    }
                });
                HBox filaMesero = HBoxBuilder.create().build();
                filaMesero.setSpacing(6);
                filaMesero.getChildren().addAll(claveMeseroT, comboBoxMeseros);
                layout2.getChildren().add(filaMesero);
            }
        } else if (tipop.compareTo(14) == 0) {
            comboBoxMeseros = new ComboBox(datosMeseros);
            comboBoxMeseros.setPromptText("Meseros");
            layout2.getChildren().add(comboBoxMeseros);
        }
        DatoCapturado.setOnAction(YES_PERSONAS_HANDLER);
        layout2.getChildren().add(tile);
        botones.getChildren().addAll(yesButtonPersonas, cleanButtonPersonas, noButton);
    }

    // 2 password y motivo, 10 password y nombre, 11 cancelacion, 26 ubicar mesa, 38 solo password
    private void construyePassword(String titulo, String listaMotivos, HBox botones) {
        // The prefix is a comma list of motives for an editable combo. Blank entries are dropped,
        // so "Error, Cliente ,," gives two items; the combo starts at "", so the handler's empty
        // check fires until one is chosen or typed.
        password = PasswordFieldBuilder.create().style(ESTILO_CAMPO).build();
        password.setPromptText("Password");
        yesButtonPassword = boton("Aceptar", YES_PASSWORD_HANDLER);
        password.setOnAction(YES_PASSWORD_HANDLER);
        if (tipop.compareTo(38) != 0) {
            motivos = new ComboBox();
            motivos.setEditable(true);
            StringTokenizer st = new StringTokenizer(listaMotivos, ",");
            while (st.hasMoreTokens()) {
                String m = st.nextToken().trim();
                if (!m.isEmpty()) {
                    motivos.getItems().add(m);
                }
            }
            motivos.setValue("");
            motivos.setPromptText(tipop.compareTo(10) == 0 ? "Nombre" : tipop.compareTo(26) == 0 ? "Mesa" : "Motivo");
            layout2.getChildren().add(motivos);
        }
        if (tipop.compareTo(2) == 0) {
            // PDV ajusta existencias con "Merma" (autorizacion MermaProdComd); si no, DevolucionProdComd
            tipoDevolucion = new ComboBox(FXCollections.observableArrayList("Devolucion", "Merma"));
            // Starts on Devolucion and is shown only with EXISTENCIAS/4.
            tipoDevolucion.getSelectionModel().selectFirst();
            tipoDevolucion.setPromptText("Tipo de devoluci\u00f3n");
            if (oCajeroV.dameValor("EXISTENCIAS", "4")) {
                layout2.getChildren().add(tipoDevolucion);
            }
            olDescuentoEmpleado = FXCollections.observableArrayList();
            olFiltroDescuentoEmpleado = FXCollections.observableArrayList();
            if (oCajeroV.dameValor("EXISTENCIAS", "14")) {
                tblDescuentoEmpleado = new TableView<TablaDescuentoEmpleado>(olFiltroDescuentoEmpleado);
                descuentoEmpleadoSeleccionCol = columna(tblDescuentoEmpleado, "", "seleccionado");
                descuentoEmpleadoEmpleadoCol = columna(tblDescuentoEmpleado, "Empleado", "empleado");
                descuentoEmpleadoNombreCol = columna(tblDescuentoEmpleado, "Nombre", "nombre");
                tblDescuentoEmpleado.setPrefHeight(200);
                // solo la devolucion de productos llena la lista (setEmpleados); los demas no la ven
                tblDescuentoEmpleado.visibleProperty().bind(javafx.beans.binding.Bindings.isNotEmpty(olFiltroDescuentoEmpleado));
                tblDescuentoEmpleado.managedProperty().bind(tblDescuentoEmpleado.visibleProperty());
                layout2.getChildren().add(tblDescuentoEmpleado);
            }
        }
        // Tipo 11 adds the cancellation type and, when the catalog has any, the CFDI reasons with
        // the first one selected.
        if (tipop.compareTo(11) == 0) {
            cdTipoPago = new ComboBox(olDescuentos);
            cdTipoPago.setValue("Pago y facturas");
            layout2.getChildren().add(cdTipoPago);
            olMotivoCancelacionCFDI.setAll(oCajeroV.catalogo.hMotivoCancelacion.keySet());
            cbMotivoCancelacionCFDI = new ComboBox(olMotivoCancelacionCFDI);
            cbMotivoCancelacionCFDI.getSelectionModel().selectFirst();
            if (!olMotivoCancelacionCFDI.isEmpty()) {
                layout2.getChildren().add(cbMotivoCancelacionCFDI);
            }
        }
        if (tipop.compareTo(26) == 0) {
            // el titulo trae la posicion: "Ubicar Mesa\nX:<x> Y:<y>"
            mesaX = campo();
            mesaY = campo();
            // For "Ubicar Mesa\nX:120 Y:45" the fields get "120" and "45"; without both markers in
            // that order they stay empty.
            if (titulo.indexOf("X:") > -1 && titulo.indexOf("Y:") > titulo.indexOf("X:")) {
                mesaX.setText(titulo.substring(titulo.indexOf("X:") + 2, titulo.indexOf("Y:")).trim());
                mesaY.setText(titulo.substring(titulo.indexOf("Y:") + 2).trim());
            }
            tipoMesa = new ComboBox(FXCollections.observableArrayList("Mesa interior", "Mesa exterior", "Eliminar mesa"));
            tipoMesa.getSelectionModel().selectFirst();
            layout2.getChildren().addAll(etiqueta("X"), mesaX, etiqueta("Y"), mesaY, tipoMesa);
        }
        layout2.getChildren().add(password);
        botones.getChildren().addAll(yesButtonPassword, noButton);
    }

    // 3: una cuenta de la mesa padre, una nueva (-1) o salir (0)
    private void construyeCuentasSeparadas(String padre, HBox botones) {
        // Sub-accounts whose parent value equals this table become buttons "5.1", "5.2" and so on,
        // in account order. A button returns its account number through setMesa, and Nueva cuenta
        // returns -1.
        int mesaPadre = Formato.obtenDouble(padre).intValue();
        Vector cuentas = new Vector();
        Hashtable hijos = oCajeroV.getMesasHijo();
        Enumeration e = hijos.keys();
        while (e.hasMoreElements()) {
            Object hijo = e.nextElement();
            // las subcuentas son mesa*1000 + cuenta (5002 es la cuenta 2 de la mesa 5)
            if (Formato.obtenDouble(hijos.get(hijo).toString()).intValue() == mesaPadre) {
                // 5002 minus 5 x 1000 gives account 2.
                cuentas.add(Formato.obtenDouble(hijo.toString()).intValue() - mesaPadre * 1000);
            }
        }
        Collections.sort(cuentas);
        TilePane cuentasTile = new TilePane();
        cuentasTile.setHgap(4);
        cuentasTile.setVgap(4);
        cuentasTile.setPrefColumns(4);
        for (int i = 0; i < cuentas.size(); i++) {
            final Integer cuenta = (Integer) cuentas.get(i);
            cuentasTile.getChildren().add(boton(mesaPadre + "." + cuenta, new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    confirmedProperty.setValue(true);
                    if (ownerEffectProperty.get() != null) {
                        ownerRoot.setEffect(null);
                    }
                    setMesa(cuenta);
                    getDialog().close();
                }
            }));
        }
        layout2.getChildren().add(cuentasTile);
        botones.getChildren().addAll(boton("Nueva cuenta", new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                setMesa(-1);
                getDialog().close();
            }
        }), noButton);
    }

    // 4 juntar mesas, 25 ingresar mesa / leer QR
    private void construyeMesa(HBox botones) {
        // Tipo 4 collects tables into a list with Agregar and merges them with Juntar; tipo 25
        // opens one table from typed or scanned input.
        mesaJuntarMesaT = campo();
        layout2.getChildren().add(mesaJuntarMesaT);
        if (tipop.compareTo(4) == 0) {
            mesasJuntar = new Hashtable();
            olDatosMesas = FXCollections.observableArrayList();
            olDatosMesas.add(new TablaMesas("", ""));
            agregaMesaB = boton("Agregar", AGREGA_MESA_HANDLER);
            mesaJuntarMesaT.setOnAction(AGREGA_MESA_HANDLER);
            tvMesas = new TableView<TablaMesas>(olDatosMesas);
            mesaCol = columna(tvMesas, "Mesa", "mesa");
            estadoCol = columna(tvMesas, "Estado", "estado");
            tvMesas.setPrefHeight(180);
            yesButtonMesas = boton("Juntar", YES_MESAS_HANDLER);
            layout2.getChildren().addAll(agregaMesaB, tvMesas, creaTeclado());
            botones.getChildren().addAll(yesButtonMesas, boton("Limpiar", CLEAN_HANDLER), noButton);
        } else {
            // el lector de QR escribe la mesa y manda Enter
            mesaJuntarMesaT.setOnAction(SELECCIONA_MESA_HANDLER);
            layout2.getChildren().add(creaTeclado());
            botones.getChildren().addAll(boton("Aceptar", SELECCIONA_MESA_HANDLER), noButton);
        }
    }

    // 5 comentarios del platillo
    private void construyeComentarios(HBox botones) {
        // Preset comments from oCajeroV.obtenerComentarios become sorted buttons. Each click adds
        // its text and lists the chosen ones in lMensajes, in the map's own order.
        Observaciones = campo();
        Observaciones.setOnAction(YES_HANDLER);
        comentarioProducto = new Hashtable();
        comentarios = oCajeroV.obtenerComentarios();
        TilePane predefinidos = new TilePane();
        predefinidos.setHgap(4);
        predefinidos.setVgap(4);
        predefinidos.setPrefColumns(4);
        if (comentarios != null) {
            Vector textos = new Vector();
            Enumeration e = comentarios.elements();
            while (e.hasMoreElements()) {
                textos.add("" + e.nextElement());
            }
            Collections.sort(textos);
            for (int i = 0; i < textos.size(); i++) {
                final String comentario = textos.get(i).toString();
                predefinidos.getChildren().add(boton(comentario, new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // cada comentario elegido se agrega al platillo
                        comentarioProducto.put(comentario, "AMBAS");
                        String elegidos = "";
                        Enumeration k = comentarioProducto.keys();
                        while (k.hasMoreElements()) {
                            elegidos += (elegidos.isEmpty() ? "" : ", ") + k.nextElement();
                        }
                        lMensajes.setText(elegidos);
                    }
                }));
            }
        }
        yesButton = boton("Aceptar", YES_HANDLER);
        cleanButtonComentarios = boton("Limpiar", CLEAN_HANDLER);
        barrasButtonComentarios = boton("Barras", MUESTRA_BARRAS_HANDLER);
        layout2.getChildren().addAll(Observaciones, predefinidos);
        botones.getChildren().addAll(yesButton, cleanButtonComentarios, barrasButtonComentarios, noButton);
    }

    // 6 estado de las mesas con filtros
    private void construyeListadoMesas(HBox botones) {
        olDatosNotasMesas = FXCollections.observableArrayList();
        olFiltroNotasMesas = FXCollections.observableArrayList();
        tvNotasMesas = new TableView<TablaNotasMesas>(olFiltroNotasMesas);
        noMesaCol = columna(tvNotasMesas, "Mesa", "noMesa");
        nombreMesaCol = columna(tvNotasMesas, "Nombre", "nombreMesa");
        estadoNMCol = columna(tvNotasMesas, "Estado", "estado");
        consumoCol = columna(tvNotasMesas, "Consumo", "consumo");
        meseroCol = columna(tvNotasMesas, "Mesero", "mesero");
        noArticulosCol = columna(tvNotasMesas, "Art\u00edculos", "noArticulos");
        personasCol = columna(tvNotasMesas, "Personas", "personas");
        fechaCol = columna(tvNotasMesas, "Fecha", "fecha");
        spMesas = new ScrollPane(tvNotasMesas);
        spMesas.setFitToWidth(true);
        spMesas.setPrefHeight(350);

        filterComboBox = new ComboBox(FXCollections.observableArrayList("TODOS", "OCUPADA", "CUENTAS SEPARADAS", "LLEVAR", "DOMICILIO"));
        filterComboBox.getSelectionModel().select("TODOS");
        filterComboBoxMeseros = new ComboBox();
        filterComboBoxMeseros.getItems().add("TODOS");
        filterComboBoxMeseros.getItems().addAll(datosMeseros);
        filterComboBoxMeseros.getSelectionModel().select("TODOS");
        tfNombreMesaBusqueda = campo();
        tfNombreMesaBusqueda.setOnAction(FILTER_HANDLER);
        lbEstadoBusqueda = etiqueta("Estado");
        lbNombreMesaBusqueda = etiqueta("Mesa / Nota / Nombre");
        lbMeserosBusqueda = etiqueta("Mesero");
        filtrarMesas = boton("Buscar", FILTER_HANDLER);
        MisMesas = new ToggleButton("Mis Mesas");
        MisMesas.setStyle(ESTILO_BOTON);
        MisMesas.setOnAction(FILTER_HANDLER_MISMESAS);
        gridFieldsBusqueda = new GridPane();
        gridFieldsBusqueda.setHgap(6);
        gridFieldsBusqueda.setVgap(4);
        gridFieldsBusqueda.add(lbEstadoBusqueda, 0, 0);
        gridFieldsBusqueda.add(filterComboBox, 0, 1);
        gridFieldsBusqueda.add(lbMeserosBusqueda, 1, 0);
        gridFieldsBusqueda.add(filterComboBoxMeseros, 1, 1);
        gridFieldsBusqueda.add(lbNombreMesaBusqueda, 2, 0);
        gridFieldsBusqueda.add(tfNombreMesaBusqueda, 2, 1);
        gridFieldsBusqueda.add(filtrarMesas, 3, 1);
        gridFieldsBusqueda.add(MisMesas, 4, 1);

        yesButtonNotasMesas = boton("Seleccionar", SELECT_HANDLER);
        UnlockButtonNotasMesas = boton("Desbloquear", UNLOCK_HANDLER);
        resumenNotaButtonNotasMesas = boton("Resumen", RESUMEN_NOTA_HANDLER);
        layout2.getChildren().addAll(gridFieldsBusqueda, spMesas);
        botones.getChildren().addAll(yesButtonNotasMesas, UnlockButtonNotasMesas, resumenNotaButtonNotasMesas, noButton);
    }

    // 7 cambio de comanda, 12 cambio de mesa, 18 transferir productos, 51 llevar a mesa
    private void construyeMesaDestino(HBox botones) {
        // Destination field plus keypad for tipos 7, 12, 18 and 51; 7 and 12 also take an origin,
        // where Enter moves on to the destination.
        tfMesaDestino = campo();
        tfMesaDestino.setPromptText("Mesa destino");
        if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0) {
            DatoCapturado.setPromptText(tipop.compareTo(7) == 0 ? "Comanda" : "Mesa origen");
            registraFoco(DatoCapturado, 1);
            registraFoco(tfMesaDestino, 2);
            DatoCapturado.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    tfMesaDestino.requestFocus();
                }
            });
            layout2.getChildren().add(DatoCapturado);
        }
        // Tipo 51 takes the open note's number for its result.
        if (tipop.compareTo(51) == 0 && oCajeroV.nota != null && oCajeroV.nota.get("numero") != null) {
            noNota = oCajeroV.nota.get("numero").toString();
        }
        tfMesaDestino.setOnAction(YES_HANDLER);
        yesButton = boton("Aceptar", YES_HANDLER);
        layout2.getChildren().addAll(tfMesaDestino, creaTeclado());
        botones.getChildren().addAll(yesButton, boton("Limpiar", CLEAN_HANDLER), noButton);
    }

    // 8 pago en efectivo, 9 pago con tarjeta
    private void construyePago(HBox botones) {
        // Tipo 8 cash payment: total and change are read-only, and the change is recomputed on
        // each edit. Tipo 9 card payment: tfEfectivo holds the tip, tfCambio the authorization and
        // tfSuma the total plus tip, with terminal and credit/debit combos.
        tfTotal = campo();
        tfEfectivo = campo();
        tfCambio = campo();
        chkVentaEspecial = CheckBoxBuilder.create().style(ESTILO_ETIQUETA).text("Venta especial").build();
        lAbonadoLealtad = etiqueta("");
        lAbonadoLealtad.setVisible(false);
        GridPane datosPago = new GridPane();
        datosPago.setHgap(6);
        datosPago.setVgap(4);
        yesButton = boton("Aceptar", YES_HANDLER);
        yesButton.setDefaultButton(true);
        if (tipop.compareTo(8) == 0) {
            tfTotal.setEditable(false);
            tfCambio.setEditable(false);
            CambioAdeudo = etiqueta("Cambio:");
            registraFoco(tfEfectivo, 1);
            datosPago.add(etiqueta("Total"), 0, 0);
            datosPago.add(tfTotal, 1, 0);
            datosPago.add(etiqueta("Efectivo"), 0, 1);
            datosPago.add(tfEfectivo, 1, 1);
            if (permiteDolares) {
                tfTotalD = campo();
                tfTotalD.setEditable(false);
                tfEfectivoD = campo();
                registraFoco(tfEfectivoD, 4);
                datosPago.add(etiqueta("Total USD"), 2, 0);
                datosPago.add(tfTotalD, 3, 0);
                datosPago.add(etiqueta("D\u00f3lares"), 2, 1);
                datosPago.add(tfEfectivoD, 3, 1);
            }
            datosPago.add(CambioAdeudo, 0, 2);
            datosPago.add(tfCambio, 1, 2);
            ChangeListener<String> cambio = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    calculaCambio();
                }
            };
            tfEfectivo.textProperty().addListener(cambio);
            tfTotal.textProperty().addListener(cambio);
            if (tfEfectivoD != null) {
                tfEfectivoD.textProperty().addListener(cambio);
            }
            tfEfectivo.setOnAction(YES_HANDLER);
            btFacturar = boton("Facturar", FACTURAR_HANDLER);
            botones.getChildren().addAll(yesButton, btFacturar, noButton);
        } else {
            // tarjeta: total a pagar, propina (tfEfectivo), autorizacion (tfCambio) y suma
            tfSuma = campo();
            tfSuma.setEditable(false);
            registraFoco(tfTotal, 3);
            registraFoco(tfEfectivo, 1);
            registraFoco(tfCambio, 2);
            vcListasTerminales = oCajeroV.CatalogoTerminales();
            if (vcListasTerminales == null) {
                vcListasTerminales = new Vector();
            }
            comboBox = new ComboBox();
            for (int i = 0; i < vcListasTerminales.size(); i++) {
                comboBox.getItems().add("" + ((Hashtable) vcListasTerminales.get(i)).get("nombreterminal"));
            }
            comboBox.getSelectionModel().selectFirst();
            cbCreditoDebito = new ComboBox(creditDebit);
            cbCreditoDebito.getSelectionModel().selectFirst();
            datosPago.add(etiqueta("Total"), 0, 0);
            datosPago.add(tfTotal, 1, 0);
            datosPago.add(etiqueta("Propina"), 0, 1);
            datosPago.add(tfEfectivo, 1, 1);
            datosPago.add(etiqueta("Autorizaci\u00f3n"), 0, 2);
            datosPago.add(tfCambio, 1, 2);
            datosPago.add(etiqueta("Suma"), 0, 3);
            datosPago.add(tfSuma, 1, 3);
            datosPago.add(etiqueta("Terminal"), 2, 0);
            datosPago.add(comboBox, 3, 0);
            datosPago.add(cbCreditoDebito, 3, 1);
            if (permiteDolares) {
                tfTotalD = campo();
                tfTotalD.setEditable(false);
                tfEfectivoD = campo();
                registraFoco(tfEfectivoD, 4);
                datosPago.add(etiqueta("D\u00f3lares"), 2, 2);
                datosPago.add(tfEfectivoD, 3, 2);
            }
            ChangeListener<String> suma = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    double total = Validacion.esDinero(tfTotal.getText()) ? Formato.obtenDouble(tfTotal.getText()) : 0.0;
                    double propina = Validacion.esDinero(tfEfectivo.getText()) ? Formato.obtenDouble(tfEfectivo.getText()) : 0.0;
                    // Total 250 and tip 25.5 give 275.5; text that is not money counts as 0.
                    tfSuma.setText("" + Math.round((total + propina) * 100) / 100.0);
                }
            };
            tfTotal.textProperty().addListener(suma);
            tfEfectivo.textProperty().addListener(suma);
            // Enter walks from total to tip to authorization, and Enter on the authorization
            // accepts.
            tfTotal.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    tfEfectivo.requestFocus();
                }
            });
            tfEfectivo.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    tfCambio.requestFocus();
                }
            });
            tfCambio.setOnAction(YES_HANDLER);
            cssEditorFld.setEditable(false);
            cssEditorFld.setWrapText(true);
            btFacturarTarjeta = boton("Facturar", FACTURAR_HANDLER);
            botones.getChildren().addAll(yesButton, btFacturarTarjeta, noButton);
        }
        layout2.getChildren().addAll(datosPago, chkVentaEspecial, lAbonadoLealtad);
        if (tipop.compareTo(9) == 0) {
            layout2.getChildren().add(cssEditorFld);
        }
        layout2.getChildren().add(creaTeclado());
    }

    /**
     * Cambio del pago en efectivo: efectivo mas dolares al tipo de cambio menos el total. Si falta
     * dinero la etiqueta dice cuanto se adeuda.
     */
    private void calculaCambio() {
        // Skips the recompute while sumaDolares rewrites the cash field.
        if (sumandoDolares) {
            return;
        }
        boolean hayEfectivo = Validacion.esDinero(tfEfectivo.getText());
        boolean hayDolares = tfEfectivoD != null && Validacion.esDinero(tfEfectivoD.getText());
        // Total 250, cash 100 and 10 dollars at 17.5 give 275 received and change 25.0; with a
        // total of 300 the label reads "Adeudo:" and shows 25.0.
        if ((!hayEfectivo && !hayDolares) || !Validacion.esDinero(tfTotal.getText())) {
            CambioAdeudo.setText("Cambio:");
            tfCambio.setText("");
            return;
        }
        double recibido = hayEfectivo ? Formato.obtenDouble(tfEfectivo.getText()) : 0.0;
        if (hayDolares) {
            recibido += Formato.obtenDouble(tfEfectivoD.getText()) * tipoDeCambio;
        }
        double cambio = Math.round((recibido - Formato.obtenDouble(tfTotal.getText())) * 100) / 100.0;
        if (cambio >= 0) {
            CambioAdeudo.setText("Cambio:");
            tfCambio.setText("" + cambio);
        } else {
            CambioAdeudo.setText("Adeudo:");
            tfCambio.setText("" + (-cambio));
        }
    }

    // 13 descuento de nota en porcentaje o monto
    private void construyeDescuento(String descuentoActual, HBox botones) {
        // The message carries the current percent when it parses as money; the amount field is
        // derived from the note total.
        totalnotaDescuentosPorcentajeD = 0.0;
        if (oCajeroV.nota != null && oCajeroV.nota.get("total") != null) {
            totalnotaDescuentosPorcentajeD = Formato.obtenDouble(oCajeroV.nota.get("total").toString());
        }
        mensajeDescuentoPorcentajeL = etiqueta("Descuento %");
        mensajeDescuentoMontoL = etiqueta("Descuento $");
        if (descuentoActual != null && Validacion.esDinero(descuentoActual)) {
            descuentoPorcentajeT.setText(descuentoActual);
            descuentoMontoT.setText("" + Math.round(totalnotaDescuentosPorcentajeD * Formato.obtenDouble(descuentoActual)) / 100.0);
        }
        // lo que se escribe en uno se convierte en el otro (solo el campo con el foco manda)
        descuentoPorcentajeT.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // On a 480.0 total, 12.5 % gives round(480 x 12.5) / 100 = 60.0. Only the focused
                // field drives the other, so the two listeners do not feed each other.
                if (descuentoPorcentajeT.isFocused()) {
                    descuentoMontoT.setText(Validacion.esDinero(newValue)
                            ? "" + Math.round(totalnotaDescuentosPorcentajeD * Formato.obtenDouble(newValue)) / 100.0 : "");
                }
            }
        });
        descuentoMontoT.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // 60 back gives round(60 x 10000 / 480) / 100 = 12.5; a zero total leaves the
                // percent empty.
                if (descuentoMontoT.isFocused()) {
                    descuentoPorcentajeT.setText(Validacion.esDinero(newValue) && totalnotaDescuentosPorcentajeD > 0
                            ? "" + Math.round(Formato.obtenDouble(newValue) * 10000 / totalnotaDescuentosPorcentajeD) / 100.0 : "");
                }
            }
        });
        yesButton = boton("Aceptar", YES_HANDLER);
        cleanDatosDescuentosB = boton("Limpiar", CLEAN_HANDLER_DESCUENTOS);
        layout2.getChildren().addAll(mensajeDescuentoPorcentajeL, descuentoPorcentajeT, mensajeDescuentoMontoL, descuentoMontoT);
        botones.getChildren().addAll(yesButton, BtnDescuentoXProducto, cleanDatosDescuentosB, noButton);
    }

    // 16 cuenta a domicilio: con cuanto paga el cliente y de que forma
    private void construyeCuentaDomicilio(HBox botones) {
        // Tipo 16: Tarjeta fills the paid amount with the total, and Aceptar needs an amount not
        // below the total. Total 185.5 paid with 200 gives montoDomicilio 200 and cambioDomcilio
        // 14.5.
        double total = 0.0;
        if (oCajeroV.nota != null && oCajeroV.nota.get("total") != null) {
            total = Formato.obtenDouble(oCajeroV.nota.get("total").toString());
        }
        tfTotalDomicilio = campo();
        tfTotalDomicilio.setText("" + total);
        tfTotalDomicilio.setEditable(false);
        tfEfectivoDomicilio = campo();
        tfCambioDomicilio = campo();
        tfCambioDomicilio.setEditable(false);
        DomiciliosTiposPagos = etiqueta("Tipo de pago: Efectivo");
        tfEfectivoDomicilio.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                tfCambioDomicilio.setText(Validacion.esDinero(newValue)
                        ? "" + Math.round((Formato.obtenDouble(newValue) - Formato.obtenDouble(tfTotalDomicilio.getText())) * 100) / 100.0 : "");
            }
        });
        Button efectivo = boton("Efectivo", new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                tipoPagoDomicilio = 1;
                DomiciliosTiposPagos.setText("Tipo de pago: Efectivo");
            }
        });
        Button tarjeta = boton("Tarjeta", new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                tipoPagoDomicilio = 2;
                DomiciliosTiposPagos.setText("Tipo de pago: Tarjeta");
                tfEfectivoDomicilio.setText(tfTotalDomicilio.getText());
            }
        });
        EventHandler<ActionEvent> acepta = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                double totalNota = Formato.obtenDouble(tfTotalDomicilio.getText());
                if (!Validacion.esDinero(tfEfectivoDomicilio.getText())
                        || Formato.obtenDouble(tfEfectivoDomicilio.getText()) < totalNota) {
                    lMensajes.setText("Cantidad no v\u00e1lida");
                    tfEfectivoDomicilio.requestFocus();
                    return;
                }
                // monto con el que paga el cliente; PDV lo guarda como "cambio" de la nota
                montoDomicilio = Formato.obtenDouble(tfEfectivoDomicilio.getText());
                cambioDomcilio = Math.round((montoDomicilio - totalNota) * 100) / 100.0;
                getDialog().close();
            }
        };
        tfEfectivoDomicilio.setOnAction(acepta);
        yesButton = boton("Aceptar", acepta);
        HBox tipos = HBoxBuilder.create().build();
        tipos.setSpacing(10);
        tipos.getChildren().addAll(efectivo, tarjeta);
        layout2.getChildren().addAll(etiqueta("Total"), tfTotalDomicilio, etiqueta("Paga con"), tfEfectivoDomicilio,
                etiqueta("Cambio"), tfCambioDomicilio, DomiciliosTiposPagos, tipos);
        botones.getChildren().addAll(yesButton, noButton);
    }

    // 29 venta de anticipo / reservacion
    private void construyeAnticipo(HBox botones) {
        // Tipo 29 form; Limpiar is fired at the end, so the first values and the cleared values
        // are the same.
        tfCliente = campo();
        tfCliente.setPromptText("Cliente");
        tfTotal = campo();
        tfFecha = campo();
        tfFecha.setEditable(false);
        tfHora = campo();
        cbReservaAbierta = CheckBoxBuilder.create().style(ESTILO_ETIQUETA).text("Reservaci\u00f3n abierta").build();
        cbSucursalesAnticipo = new ComboBox();
        Vector sucursales = oCajeroV.getListaSucursales();
        if (sucursales != null) {
            for (int i = 0; i < sucursales.size(); i++) {
                cbSucursalesAnticipo.getItems().add("" + ((Hashtable) sucursales.get(i)).get("sucursal"));
            }
        }
        cbSucursalesAnticipo.getSelectionModel().selectFirst();
        taObservaciones = new TextArea();
        taObservaciones.setPrefRowCount(3);
        btnDateChooser = boton("Fecha", new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                String fecha = pideFecha();
                if (fecha != null) {
                    tfFecha.setText(fecha);
                }
            }
        });
        // abierta: sin fecha, hora ni sucursal de la reservacion
        cbReservaAbierta.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Checked means open: the hour is locked and the branch and date button are
                // disabled.
                boolean abierta = newValue != null && newValue.booleanValue();
                tfHora.setEditable(!abierta);
                cbSucursalesAnticipo.setDisable(abierta);
                btnDateChooser.setDisable(abierta);
            }
        });
        yesButton = boton("Aceptar", YES_HANDLER);
        Button limpiar = boton("Limpiar", CLEAN_HANDLER);
        GridPane datos = new GridPane();
        datos.setHgap(6);
        datos.setVgap(4);
        datos.add(etiqueta("Cliente"), 0, 0);
        datos.add(tfCliente, 1, 0);
        datos.add(etiqueta("Monto"), 0, 1);
        datos.add(tfTotal, 1, 1);
        datos.add(cbReservaAbierta, 1, 2);
        datos.add(etiqueta("Fecha"), 0, 3);
        datos.add(tfFecha, 1, 3);
        datos.add(btnDateChooser, 2, 3);
        datos.add(etiqueta("Hora"), 0, 4);
        datos.add(tfHora, 1, 4);
        datos.add(etiqueta("Sucursal"), 0, 5);
        datos.add(cbSucursalesAnticipo, 1, 5);
        datos.add(etiqueta("Observaciones"), 0, 6);
        datos.add(taObservaciones, 1, 6);
        layout2.getChildren().add(datos);
        botones.getChildren().addAll(yesButton, limpiar, noButton);
        // valores iniciales, los mismos que deja Limpiar
        limpiar.fire();
    }

    // abre el calendario (tipo 30) y regresa la fecha elegida como dd/MM/yyyy, o null
    private String pideFecha() {
        // The calendar opens as tipo 30 over this dialog; only its Aceptar sets confirmed.
        ConfirmationDialog calendario = new ConfirmationDialog(dialog, "Calendario", 30, oCajeroV, pdv_2);
        calendario.setSide(Side.BOTTOM);
        calendario.setOwnerEffect(createGreyOutEffect());
        calendario.showAndWait();
        if (calendario.isConfirmed() && calendario.getFecha() != null) {
            return new java.text.SimpleDateFormat("dd/MM/yyyy").format(calendario.getFecha());
        }
        return null;
    }

    // 32 clientes a domicilio por nombre, 55 por telefono en el servidor central
    private void construyeClientesDomicilio(String busqueda, HBox botones) {
        // Tipo 55 searches the central server by phone and tipo 32 the local list by name;
        // existeClienteDomRemoto is true when anything came back.
        final Vector clientes;
        if (tipop.compareTo(55) == 0) {
            clientes = oCajeroV.buscaClienteDomocilioRemoto(busqueda);
        } else {
            clientes = oCajeroV.buscaClienteDomocilioNombreComandera(busqueda);
        }
        existeClienteDomRemoto = clientes != null && !clientes.isEmpty();
        olFiltroClientesDom = FXCollections.observableArrayList();
        for (int i = 0; clientes != null && i < clientes.size(); i++) {
            Hashtable h = (Hashtable) clientes.get(i);
            olFiltroClientesDom.add(new TablaClienteDomicilio(valor(h, "claveclientedomicilio"), valor(h, "nombre"),
                    valor(h, "telefono"), valor(h, "direccion"), valor(h, "cp"), valor(h, "colonia"),
                    valor(h, "fechaUltimoPedido"), valor(h, "pedidoAcumulado"), valor(h, "clavesucursal"),
                    valor(h, "montoUltimoPedido"), valor(h, "clavesucursalenvio"), valor(h, "referencias"),
                    valor(h, "telefonomovil")));
        }
        tvClienteDomicilio = new TableView<TablaClienteDomicilio>(olFiltroClientesDom);
        claveclientedomCol = columna(tvClienteDomicilio, "Clave", "claveclientedomicilio");
        nombreclientedomCol = columna(tvClienteDomicilio, "Nombre", "nombre");
        telefonoclientedomCol = columna(tvClienteDomicilio, "Tel\u00e9fono", "telefono");
        direccionclientedomCol = columna(tvClienteDomicilio, "Direcci\u00f3n", "direccion");
        cpclientedomCol = columna(tvClienteDomicilio, "CP", "cp");
        coloniaclientedomCol = columna(tvClienteDomicilio, "Colonia", "colonia");
        fechaclientedomCol = columna(tvClienteDomicilio, "\u00daltimo pedido", "fechaultimopedido");
        numeropedidosclientedomCol = columna(tvClienteDomicilio, "Pedidos", "numerodepedidos");
        sucursalclientedomCol = columna(tvClienteDomicilio, "Sucursal", "clavesucursalultimopedido");
        montoclientedomCol = columna(tvClienteDomicilio, "Monto", "ultimopedido");
        tvClienteDomicilio.setPrefHeight(300);
        // el renglon elegido se entrega completo en clienteDomSel
        EventHandler<ActionEvent> selecciona = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                int i = tvClienteDomicilio.getSelectionModel().getSelectedIndex();
                if (i != -1) {
                    confirmedProperty.setValue(true);
                    if (ownerEffectProperty.get() != null) {
                        ownerRoot.setEffect(null);
                    }
                    // A shallow copy of the row's Hashtable.
                    clienteDomSel = (Hashtable) ((Hashtable) clientes.get(i)).clone();
                    getDialog().close();
                }
            }
        };
        layout2.getChildren().add(tvClienteDomicilio);
        botones.getChildren().addAll(boton("Seleccionar", selecciona), noButton);
    }

    /**
     * A missing key reads as "".
     */
    private String valor(Hashtable h, String llave) {
        return h.get(llave) == null ? "" : h.get(llave).toString();
    }

    // 33 transferir la nota a otra sucursal
    private void construyeSucursales(HBox botones) {
        // Tipo 33: one disabled button per branch, with a daemon thread per button that checks the
        // connection and enables it. A click transfers the open note to that branch, closes, and
        // shows the answer when there is one.
        Vector sucursales = oCajeroV.getListaSucursales();
        String propia = "";
        TilePane listaSucursales = new TilePane();
        listaSucursales.setHgap(4);
        listaSucursales.setVgap(4);
        listaSucursales.setPrefColumns(3);
        for (int i = 0; sucursales != null && i < sucursales.size(); i++) {
            Hashtable rec = (Hashtable) sucursales.get(i);
            // The own branch is the one whose key equals this cashier's branch; its name selects
            // the favourite icon.
            if (Formato.obtenDouble("" + rec.get("clavesucursal")).doubleValue() == oCajeroV.getClaveSucursal()) {
                propia = "" + rec.get("sucursal");
            }
        }
        for (int i = 0; sucursales != null && i < sucursales.size(); i++) {
            final String nombre = "" + ((Hashtable) sucursales.get(i)).get("sucursal");
            Button b = boton(nombre, new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (ownerEffectProperty.get() != null) {
                        ownerRoot.setEffect(null);
                    }
                    confirmedProperty.setValue(true);
                    String resultado = oCajeroV.transfiereNotaSucursalEstatus(
                            new Integer(Formato.obtenEntero("" + oCajeroV.nota.get("numero"))), nombre);
                    getDialog().close();
                    if (resultado != null && !resultado.isEmpty()) {
                        mensajePersonalizado(resultado);
                    }
                }
            });
            b.setDisable(true);
            listaSucursales.getChildren().add(b);
            // el icono de estado de cada sucursal se consulta aparte
            Thread estado = new Thread(new botonSucursal(nombre, oCajeroV, b, propia, ""));
            estado.setDaemon(true);
            estado.start();
        }
        layout2.getChildren().add(listaSucursales);
        botones.getChildren().add(noButton);
    }

    // 35 a que persona de la mesa va la comanda
    private void construyePersonasComanda(HBox botones) {
        // One button per person of the open note, or 1 when the note has no count.
        int personasNota = 1;
        if (oCajeroV.nota != null && oCajeroV.nota.get("personas") != null) {
            personasNota = Formato.obtenEntero("" + oCajeroV.nota.get("personas"));
        }
        TilePane personasTile = new TilePane();
        personasTile.setHgap(4);
        personasTile.setVgap(4);
        personasTile.setPrefColumns(5);
        for (int k = 0; k < personasNota; k++) {
            Button b = boton("Persona " + (k + 1), COMXPERSONA_HANDLER);
            // COMXPERSONA_HANDLER regresa el id + 1
            b.setId("" + k);
            personasTile.getChildren().add(b);
        }
        layout2.getChildren().add(personasTile);
        botones.getChildren().add(noButton);
    }

    // 39 pedidos en linea, 40 pedidos de comedor, 41 su detalle, 57 check-in
    private void construyePedidos(HBox botones) {
        // The tables of tipos 39, 40, 41 and 57 show their data lists directly; the set* loaders
        // fill them.
        if (tipop.compareTo(39) == 0) {
            olDatosPedidosEnLinea = FXCollections.observableArrayList();
            olFiltroPedidosEnLinea = FXCollections.observableArrayList();
            tvPedidosEnLinea = new TableView<TablaPedidosEnLinea>(olDatosPedidosEnLinea);
            cNoNotaCol = columna(tvPedidosEnLinea, "Nota", "nota");
            cClienteCol = columna(tvPedidosEnLinea, "Cliente", "cliente");
            cDireccionCol = columna(tvPedidosEnLinea, "Direcci\u00f3n", "direccion");
            cTelefonoCol = columna(tvPedidosEnLinea, "Tel\u00e9fono", "telefono");
            cFechaCol = columna(tvPedidosEnLinea, "Fecha", "fecha");
            cConsumoCol = columna(tvPedidosEnLinea, "Consumo", "consumo");
            cComentarioCol = columna(tvPedidosEnLinea, "Comentario", "comentario");
            layout2.getChildren().add(tvPedidosEnLinea);
            botones.getChildren().addAll(boton("Atender", SELECT_HANDLER_PEDIDOENLINEA), noButton);
        } else if (tipop.compareTo(40) == 0) {
            olDatosPedidosComedor = FXCollections.observableArrayList();
            olFiltroPedidosComedor = FXCollections.observableArrayList();
            tvPedidosComedor = new TableView<TablaPedidosComedor>(olDatosPedidosComedor);
            cClavePedidoCol = columna(tvPedidosComedor, "Pedido", "clavepedido");
            cNoMesaCol = columna(tvPedidosComedor, "Mesa", "mesa");
            cNomMesaCol = columna(tvPedidosComedor, "Nombre", "nombremesa");
            cNoNotaCCol = columna(tvPedidosComedor, "Nota", "nota");
            cConsumoCCol = columna(tvPedidosComedor, "Consumo", "consumo");
            rechazarButtonPedidoComedor = boton("Rechazar", SELECT_RECHAZAR_HANDLER_PEDIDOSCOMEDOR);
            detalleButtonPedidoComedor = boton("Detalle", SELECT_HANDLER_DETALLE_PEDIDOSCOMEDOR);
            layout2.getChildren().add(tvPedidosComedor);
            botones.getChildren().addAll(boton("Atender", SELECT_HANDLER_PEDIDOSCOMEDOR), rechazarButtonPedidoComedor,
                    detalleButtonPedidoComedor, noButton);
        } else if (tipop.compareTo(41) == 0) {
            olDatosDetallePedidosComedor = FXCollections.observableArrayList();
            olFiltroDetallePedidosComedor = FXCollections.observableArrayList();
            tvDetallePedidosComedor = new TableView<TablaDetallePedidosComedor>(olDatosDetallePedidosComedor);
            cClavePedidoComedorCol = columna(tvDetallePedidosComedor, "Pedido", "clavepedido");
            cConceptoCol = columna(tvDetallePedidosComedor, "Concepto", "concepto");
            cCantidadCol = columna(tvDetallePedidosComedor, "Cantidad", "cantidad");
            cPrecioCol = columna(tvDetallePedidosComedor, "Precio", "precio");
            cImporteCol = columna(tvDetallePedidosComedor, "Importe", "importe");
            layout2.getChildren().add(tvDetallePedidosComedor);
            botones.getChildren().add(noButton);
        } else {
            olDatosCheckIn = FXCollections.observableArrayList();
            olFiltroCheckIn = FXCollections.observableArrayList();
            tvCheckIn = new TableView<TablaCheckIn>(olDatosCheckIn);
            cClavePedidoCheckInCol = columna(tvCheckIn, "Pedido", "clavepedido");
            cMesaCol = columna(tvCheckIn, "Mesa", "mesa");
            cUsuarioCol = columna(tvCheckIn, "Usuario", "usuario");
            cNombreCol = columna(tvCheckIn, "Nombre", "nombre");
            cApellidoCol = columna(tvCheckIn, "Apellido", "apellido");
            cCorreoCol = columna(tvCheckIn, "Correo", "correo");
            cMetodoCol = columna(tvCheckIn, "M\u00e9todo", "metodo");
            cMontoCol = columna(tvCheckIn, "Monto", "monto");
            layout2.getChildren().add(tvCheckIn);
            botones.getChildren().addAll(boton("Asignar", SELECT_HANDLER_CHECKIN), noButton);
        }
    }

    // 45 reporte de domicilios
    private void construyeReporteDomicilio(HBox botones) {
        // Tipo 45 report with state, branch and driver filters; any filter change refilters once a
        // state is selected.
        olReporteDomicilio = FXCollections.observableArrayList();
        olFiltroReporteDomicilio = FXCollections.observableArrayList();
        tblReporteDomicilio = new TableView<TablaReporteDomicilio>(olFiltroReporteDomicilio);
        estadoNotaCol = columna(tblReporteDomicilio, "Estado", "estado");
        sucursalCol = columna(tblReporteDomicilio, "Sucursal", "sucursal");
        notaCol = columna(tblReporteDomicilio, "Nota", "nota");
        despachoCol = columna(tblReporteDomicilio, "Despacho", "despacho");
        cierreCol = columna(tblReporteDomicilio, "Cierre", "cierre");
        clienteCol = columna(tblReporteDomicilio, "Cliente", "cliente");
        direccionCol = columna(tblReporteDomicilio, "Direcci\u00f3n", "direccion");
        telefonoCol = columna(tblReporteDomicilio, "Tel\u00e9fono", "telefono");
        movilCol = columna(tblReporteDomicilio, "M\u00f3vil", "movil");
        fechaRepartidorCol = columna(tblReporteDomicilio, "Asignado", "fechaRepartidor");
        fechaentregadomCol = columna(tblReporteDomicilio, "Entregado", "fechaentregadomicilio");
        repartidorCol = columna(tblReporteDomicilio, "Repartidor", "repartidor");
        actualizacionCol = columna(tblReporteDomicilio, "Actualizaci\u00f3n", "actualizacion");
        tblReporteDomicilio.setPrefHeight(350);
        cbFiltoNotasDomicilio = new ComboBox(FXCollections.observableArrayList("TODAS", "EN PROCESO", "ENTREGADO"));
        cbFiltoNotasDomicilio.getSelectionModel().selectFirst();
        cbFiltroSucursalesDomicilio = new ComboBox();
        cbFiltroSucursalesDomicilio.getItems().add("TODAS");
        Vector sucursales = oCajeroV.getListaSucursales();
        for (int i = 0; sucursales != null && i < sucursales.size(); i++) {
            cbFiltroSucursalesDomicilio.getItems().add("" + ((Hashtable) sucursales.get(i)).get("sucursal"));
        }
        cbFiltroSucursalesDomicilio.getSelectionModel().selectFirst();
        cbFiltroRepartidoresDomicilio = new ComboBox(FXCollections.observableArrayList("TODAS"));
        cbFiltroRepartidoresDomicilio.getSelectionModel().selectFirst();
        ChangeListener filtro = new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                if (cbFiltoNotasDomicilio.getValue() != null) {
                    updateFilteredDataNotasDomicilio();
                }
            }
        };
        cbFiltoNotasDomicilio.valueProperty().addListener(filtro);
        cbFiltroSucursalesDomicilio.valueProperty().addListener(filtro);
        cbFiltroRepartidoresDomicilio.valueProperty().addListener(filtro);
        actualizaReporteDomicilio = boton("Actualizar", EVENTOACTUALIZA);
        yesButtonEntregadoDom = boton("Entregado", DOMICILIOENTREGADO_HANDLER);
        detalleNotaSucursal = boton("Detalle", CONSULTANOTASUCURSAL);
        HBox filtros = HBoxBuilder.create().build();
        filtros.setSpacing(8);
        filtros.getChildren().addAll(etiqueta("Estado"), cbFiltoNotasDomicilio, etiqueta("Sucursal"),
                cbFiltroSucursalesDomicilio, etiqueta("Repartidor"), cbFiltroRepartidoresDomicilio);
        layout2.getChildren().addAll(filtros, tblReporteDomicilio);
        botones.getChildren().addAll(actualizaReporteDomicilio, yesButtonEntregadoDom, detalleNotaSucursal, noButton);
    }

    // 46 pedidos a domicilio por asignar a un repartidor
    private void construyePedidoRepartidor(HBox botones) {
        // Tipo 46 table of notes per driver with check boxes; the driver combo lists "key - name"
        // for every employee.
        olPedidoRepartidor = FXCollections.observableArrayList();
        olFiltroPedidoRepartidor = FXCollections.observableArrayList();
        tblPedidoRepartidor = new TableView<TablaPedidoRepartidor>(olFiltroPedidoRepartidor);
        notaSeleccionCol = columna(tblPedidoRepartidor, "", "seleccionado");
        notaReparteCol = columna(tblPedidoRepartidor, "Nota", "nota");
        totalReparteCol = columna(tblPedidoRepartidor, "Total", "total");
        horaReparteCol = columna(tblPedidoRepartidor, "Hora", "hora");
        cvecteReparteCol = columna(tblPedidoRepartidor, "Cliente", "cvecte");
        nombreReparteCol = columna(tblPedidoRepartidor, "Nombre", "cliente");
        telefonoReparteCol = columna(tblPedidoRepartidor, "Tel\u00e9fono", "telefono");
        direccionReparteCol = columna(tblPedidoRepartidor, "Direcci\u00f3n", "direccion");
        cveempReparteCol = columna(tblPedidoRepartidor, "Clave", "cveemp");
        repartidorReparteCol = columna(tblPedidoRepartidor, "Repartidor", "repartidor");
        estadoReparteCol = columna(tblPedidoRepartidor, "Estado", "estado");
        tblPedidoRepartidor.setPrefHeight(350);
        tfTotalRepartidor = campo();
        tfTotalRepartidor.setEditable(false);
        cbFiltroListadoRepartidor = new ComboBox();
        cbFiltroListadoRepartidor.getItems().add("TODAS");
        Hashtable repartidores = oCajeroV.buscaEmpleado("");
        Enumeration e = repartidores.keys();
        while (e.hasMoreElements()) {
            Object clave = e.nextElement();
            cbFiltroListadoRepartidor.getItems().add(clave + " - " + repartidores.get(clave));
        }
        cbFiltroListadoRepartidor.getSelectionModel().selectFirst();
        cbFiltroListadoRepartidor.valueProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                if (newValue != null) {
                    updateFilteredDataPedidoRepartidor();
                }
            }
        });
        bPreparaNotaRepartidor = boton("Asignar repartidor", PERARANOTASREPARTIDOR_HANDLER);
        HBox filtros = HBoxBuilder.create().build();
        filtros.setSpacing(8);
        filtros.getChildren().addAll(etiqueta("Repartidor"), cbFiltroListadoRepartidor, tfTotalRepartidor);
        layout2.getChildren().addAll(filtros, tblPedidoRepartidor);
        botones.getChildren().addAll(bPreparaNotaRepartidor, noButton);
    }

    // 48 direccion del telefono: fija ClientesDomicilio.claveClienteSeleccionado (>0) o -1 al cancelar
    private void construyeSelectorDomicilios(HBox botones) {
        // 0 means no choice yet; the close request turns it into -1, and a button into the
        // client's key.
        ClientesDomicilio.claveClienteSeleccionado = 0;
        VBox direcciones = VBoxBuilder.create().build();
        direcciones.setSpacing(4);
        for (int i = 0; oCajeroV.clientesAsociados != null && i < oCajeroV.clientesAsociados.size(); i++) {
            final Integer clave = oCajeroV.clientesAsociados.get(i);
            Hashtable cliente = oCajeroV.buscaClienteDomicilioClave("" + clave);
            String texto = clave + " " + valor(cliente, "nombre") + " - " + valor(cliente, "direccion") + " " + valor(cliente, "colonia");
            direcciones.getChildren().add(boton(texto, new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    confirmedProperty.setValue(true);
                    if (ownerEffectProperty.get() != null) {
                        ownerRoot.setEffect(null);
                    }
                    ClientesDomicilio.claveClienteSeleccionado = clave.intValue();
                    getDialog().close();
                }
            }));
        }
        layout2.getChildren().add(direcciones);
        botones.getChildren().add(boton("Cancelar", CANCEL_SELECTOR_DOMICILIOS));
        // cerrar la ventana de otra forma tambien cancela, para que no se quede esperando
        dialog.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                if (ClientesDomicilio.claveClienteSeleccionado == 0) {
                    ClientesDomicilio.claveClienteSeleccionado = -1;
                }
            }
        });
    }

    // 53 fechas de pedido y entrega (pasteleria)
    private void construyeFechasEntrega(HBox botones) {
        // Tipo 53: order and delivery dates start as today, existing deliveries fill the table,
        // and hashDates maps each note to "date hour".
        if (oCajeroV.nota != null && oCajeroV.nota.get("numero") != null) {
            noNota = oCajeroV.nota.get("numero").toString();
        }
        lbFecha = etiqueta("Fecha del pedido");
        lbFechaEntrega = etiqueta("Fecha de entrega");
        lbHorarioEntrega = etiqueta("Hora de entrega (HH:MM)");
        tfFecha = campo();
        tfFecha.setEditable(false);
        tfFecha.setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        tfFechaEntrega = campo();
        tfFechaEntrega.setEditable(false);
        tfFechaEntrega.setText(tfFecha.getText());
        tfHorarioEntrega = campo();
        btnDateChooser2 = boton("Fecha", new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                String fecha = pideFecha();
                if (fecha != null) {
                    tfFechaEntrega.setText(fecha);
                }
            }
        });
        hboxFecha.setSpacing(6);
        hboxFecha.getChildren().addAll(tfFechaEntrega, btnDateChooser2);
        olFechasEntrega = FXCollections.observableArrayList();
        olFiltroFechasEntrega = FXCollections.observableArrayList();
        Vector fechas = oCajeroV.CargaFechasEntrega();
        for (int i = 0; fechas != null && i < fechas.size(); i++) {
            Hashtable h = (Hashtable) fechas.get(i);
            olFechasEntrega.add(new TablaFechasEntrega(valor(h, "clavenota"), valor(h, "fechaentregadomicilio"), valor(h, "horaentregadomicilio")));
            hashDates.put(valor(h, "clavenota"), valor(h, "fechaentregadomicilio") + " " + valor(h, "horaentregadomicilio"));
        }
        tvFechasEntrega = new TableView<TablaFechasEntrega>(olFiltroFechasEntrega);
        diaFechaCol = columna(tvFechasEntrega, "Entrega", "fechaentrega");
        horaFechaCol = columna(tvFechasEntrega, "Hora", "horaentrega");
        noMesaCol4 = columna(tvFechasEntrega, "Nota", "nonota");
        tvFechasEntrega.setPrefHeight(200);
        cbFiltoFechasEntrega = new ComboBox(FXCollections.observableArrayList("TODAS", "NINGUNA"));
        cbFiltoFechasEntrega.valueProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                if (newValue != null) {
                    updateFiltroFechasEntrega();
                }
            }
        });
        // Selecting after the listener is added fills the table with TODAS at once.
        cbFiltoFechasEntrega.getSelectionModel().selectFirst();
        yesButtonFechas = boton("Aceptar", YES_HANDLER);
        tfHorarioEntrega.setOnAction(YES_HANDLER);
        layout2.getChildren().addAll(lbFecha, tfFecha, lbFechaEntrega, hboxFecha, lbHorarioEntrega, tfHorarioEntrega,
                etiqueta("Pedidos por entregar"), cbFiltoFechasEntrega, tvFechasEntrega);
        botones.getChildren().addAll(yesButtonFechas, noButton);
    }

    // 54 alta de cliente de credito
    private void construyeClienteCredito(HBox botones) {
        // Tipo 54 form with two label/field pairs per row: item i goes to columns (i % 2) x 2 and
        // the next one, on row i / 2, so municipio, item 3, lands in columns 2 and 3 of row 1.
        labelTitulo = etiqueta("Datos del cliente");
        lbnombrecred = etiqueta("Nombre");
        lbdireccioncred = etiqueta("Direcci\u00f3n");
        lbcoloniacred = etiqueta("Colonia");
        lbmunicipiocred = etiqueta("Municipio");
        lbestadocred = etiqueta("Estado");
        lbpaiscred = etiqueta("Pa\u00eds");
        lbcpcred = etiqueta("C.P.");
        lbtelefonocred = etiqueta("Tel\u00e9fono");
        lbrfccred = etiqueta("RFC");
        lbemailcred = etiqueta("E-mail");
        lbplazocred = etiqueta("Plazo");
        lblimitecred = etiqueta("L\u00edmite");
        lbclavecred = etiqueta("Clave");
        lbgrupocred = etiqueta("Grupo");
        lbempresacred = etiqueta("Empresa");
        tfnombrecred = campo();
        tfdireccioncred = campo();
        tfcoloniacred = campo();
        tfmunicipiocred = campo();
        tfestadocred = campo();
        tfpaiscred = campo();
        tfcpcred = campo();
        tftelefonocred = campo();
        tfrfccred = campo();
        tfemailcred = campo();
        tfplazocred = campo();
        tflimitecred = campo();
        tfclavecred = campo();
        tfgrupocred = campo();
        tfempresacred = campo();
        Label[] etiquetas = {lbnombrecred, lbdireccioncred, lbcoloniacred, lbmunicipiocred, lbestadocred, lbpaiscred,
            lbcpcred, lbtelefonocred, lbrfccred, lbemailcred, lbplazocred, lblimitecred, lbclavecred, lbgrupocred, lbempresacred};
        TextField[] campos = {tfnombrecred, tfdireccioncred, tfcoloniacred, tfmunicipiocred, tfestadocred, tfpaiscred,
            tfcpcred, tftelefonocred, tfrfccred, tfemailcred, tfplazocred, tflimitecred, tfclavecred, tfgrupocred, tfempresacred};
        gridpane = new GridPane();
        gridpane.setHgap(6);
        gridpane.setVgap(4);
        for (int i = 0; i < campos.length; i++) {
            // plazo y limite solo se capturan con INTERFACES/36
            if ((campos[i] == tfplazocred || campos[i] == tflimitecred) && !oCajeroV.dameValor("INTERFACES", "36")) {
                // Skipping term and limit leaves their grid cells empty.
                continue;
            }
            gridpane.add(etiquetas[i], (i % 2) * 2, i / 2);
            gridpane.add(campos[i], (i % 2) * 2 + 1, i / 2);
        }
        yesButton = boton("Guardar", YES_HANDLER);
        layout2.getChildren().addAll(labelTitulo, gridpane);
        botones.getChildren().addAll(yesButton, noButton);
    }

}
