package general;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javax.swing.JLabel;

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
 * Holds the controls and state for the many dialog variants shown over ownerRoot. The final fields
 * (dialog, layout, layout2, hbox, hbox2, hboxFecha, noButton, BtnDescuentoXProducto,
 * DatoCapturado, descuentoMontoT, descuentoPorcentajeT, ownerRoot, resources) must be assigned
 * exactly once in every constructor. Most other controls start null and stay null until the
 * variant that needs them creates them, so code shared between variants has to check for null
 * first.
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
  private TextArea textAreaArchivoBarras;
  private Label lbEstadoBusqueda, lbNombreMesaBusqueda, lbMeserosBusqueda;

  // tiempo y persona seleccionados
  private int tiempoSelected;
  /**
   * tiempoSelected and personSelected have no initializer, so both default to 0.
   */
  private int personSelected;
  /**
   * This is package-private and defaults to null.
   */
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
  private final Pane layout;
  // Para mostrar cantidad que se agrega o se resta
  private final Pane layout2;

  /**
   * final fixes only the reference; children can still be added to or removed from the box.
   */
  private final HBox hbox;
  private final HBox hbox2;
  /**
   * This is a boxed Double starting at 0.0. Comparing two Double objects with == checks identity,
   * not value, so compare with equals or after unboxing. Unboxing throws NullPointerException if
   * the field is ever set to null.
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
  private TableView<TablaNotasMesas> tvNotasMesas = null;
  // Los datos de la Tabla de Mesas
  private ObservableList<TablaMesas> olDatosMesas = null;
  /**
   * The full list and the filter list for tvNotasMesas are separate fields. Both start null and
   * must each be created before use.
   */
  private ObservableList<TablaNotasMesas> olDatosNotasMesas = null;
  private ObservableList<TablaNotasMesas> olFiltroNotasMesas = null;
  // Las Columnas de las Mesas
  private TableColumn mesaCol = null;
  /**
   * This and the other column fields are raw TableColumn. Cell value factories and values read
   * from them get no compile-time type check, and a wrong type only shows up as a
   * ClassCastException at run time.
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
   * This starts false, so dollars are not allowed until it is set.
   */
  boolean permiteDolares = false;
  
  /**
   * The same boxing rules as NoMesas apply here. If it is used as a divisor while still 0.0, the
   * result is Infinity or NaN, not an exception.
   */
  Double tipoDeCambio = 0.0;
  
  /**
   * This starts at 1, as do focusTextCambioComanda and focusTextMesaNueva.
   */
  int focusText=1;
    // flag para saber si es el ok solo deseo cerrarlo
  public int comingfromClose=0;
  
  /**
   * This is public and starts at 0, like comingfromClose above.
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
   * It is created with the instance and is final, so the reference never changes and is never
   * null, unlike most controls here.
   */
  public final TextArea cssEditorFld = new TextArea();
  
  // nuevos controls panel
  public GridPane gridpane;
  
  // para monedero electronico
  javax.swing.Timer timerPagar;
  /**
   * This Swing label sits next to timerPagar. A javax.swing.Timer fires on the Swing event thread,
   * not the JavaFX application thread. Touching JavaFX controls from its listener therefore needs
   * Platform.runLater, and touching this label from JavaFX code needs SwingUtilities.invokeLater.
   */
  JLabel labelPagar;
  
  // Label para mostrar el cargo abonado por  monedero electronico
  public Label lAbonadoLealtad;
  
  // Para abonar a notas
  public TextField tfCliente;
  
  public CheckBox cbReservaAbierta;
  
  //cajas para las horas y fecha de anticipos 
  
  private DateChooser dpFecha;
  private TextField tfFecha;
  private TextField tfHora;
  
  /**
   * This is a raw ComboBox, so getValue() returns Object and needs a cast. The same applies to
   * every raw ComboBox field here.
   */
  private ComboBox cbSucursalesAnticipo;
  /**
   * Unlike listaMesas, listaClientes and the other Vector fields, this one is created with the
   * instance and is never null at first. Vector synchronizes each single call, but not a sequence
   * of calls such as check-then-add.
   */
  Vector listaSucuesalesRemotas = new Vector();
  private TextArea taObservaciones;

  
  // Para mostrar clientes para formaspagodetallenota
  private TableView<TablaClientesOFDP> tvClientesOFDP = null;
  // Datos para tabla ciente OFDP
  private ObservableList<TablaClientesOFDP> olDatosClientesOFDP = null;
  // Las Columnas de la OFDP
  private TableColumn claveClienteOFDPCol = null;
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
   * This is created empty with the instance and is public, so callers can read it without a null
   * check. Like every Hashtable here, it rejects null keys and values.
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
  private TableColumn cClienteCol = null;
  private TableColumn cDireccionCol = null;
  private TableColumn cTelefonoCol = null;
  private TableColumn cFechaCol = null;
  private TableColumn cConsumoCol = null;
  private TableColumn cComentarioCol = null;
  private TableColumn cUsuarioCol = null;
  // Las Columnas de la tabla de checkin
  private TableColumn cNombreCol = null;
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
  private TableColumn cConceptoCol = null;
  private TableColumn cCantidadCol = null;
  private TableColumn cPrecioCol = null;
  private TableColumn cImporteCol = null;
  // lista del detalle de los pedidos del comedor en linea
  private Vector listaDetallePedidosComedor = null;
  
  // datos de las colonias del servicio a domicilio
  public TextField tfNuevoNombreSerivioDom;
  /**
   * costoServicioDom starts at 0.0 and clavecolonia at 0. The two buttons stay null until created.
   */
  public TextField tfNuevoCostoServicioDom;
  private Button bActualizaColoniaServDom = null;
  private Button bAgregarColoniaServDom = null;
  public double costoServicioDom = 0.0;
  public int clavecolonia = 0;
  public String nombreColoniaServicioDom="";
  
  // Tabla del reporte de domicilios
  private TableView<TablaReporteDomicilio> tblReporteDomicilio = null;
  /**
   * The same pattern applies to the domicilio report: the filter list and the full list are
   * separate, and both start null.
   */
  private ObservableList<TablaReporteDomicilio> olFiltroReporteDomicilio = null;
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
  private Button actualizaReporteDomicilio = null;
  private Button yesButtonEntregadoDom = null;
  private Button detalleNotaSucursal = null;
  private Vector vListaNotaDomicilio = null;
  private Vector vListaEmpleados = null;
  // filtros del reporte de domicilios
  public ComboBox cbFiltoNotasDomicilio;
  public ComboBox cbFiltroSucursalesDomicilio;
  public ComboBox cbFiltroRepartidoresDomicilio;
  
  // Tabla de pedidos por repartidor
  private TableView<TablaPedidoRepartidor> tblPedidoRepartidor = null;
  /**
   * The repartidor table keeps a separate filter list and full list, and tfTotalRepartidor starts
   * null. All of them must be created before use.
   */
  private ObservableList<TablaPedidoRepartidor> olFiltroPedidoRepartidor = null;
  private ObservableList<TablaPedidoRepartidor> olPedidoRepartidor = null;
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
   * The employee discount table follows the same split between the filter list and the full list,
   * and both start null.
   */
  private ObservableList<TablaDescuentoEmpleado> olFiltroDescuentoEmpleado = null;
  private ObservableList<TablaDescuentoEmpleado> olDescuentoEmpleado = null;
  private TableColumn descuentoEmpleadoSeleccionCol = null;
  private TableColumn descuentoEmpleadoEmpleadoCol = null;
  private TableColumn descuentoEmpleadoNombreCol = null;
  
  // notas asignadas a repartidores
  private Vector vListaNotasRepartidor = null;
  /**
   * The repartidor buttons and filter start null. notasAsignadas starts false.
   */
  private Button bAsignarRepartidor = null;
  public ComboBox cbFiltroListadoRepartidor;
  private Button bAsignaRepartidor = null;
  private Button bPreparaNotaRepartidor = null;
  private boolean notasAsignadas = false;
  /**
   * java.util.Timer starts its own background thread as soon as it is constructed, so every
   * ConfirmationDialog instance owns one from the start. That thread is not a daemon, so it keeps
   * the JVM running until cancel() is called. Its tasks run off the JavaFX application thread, so
   * any change they make to a shown scene has to go through Platform.runLater.
   */
  private Timer timerReporteDomicilio = new Timer();
  
  // motivos de cancelacion del cfdi
  private ObservableList<String> olMotivoCancelacionCFDI = FXCollections.observableArrayList();
  
  // Labels para la fecha y horario de entrega
  public Label lbFecha;
  public Label lbFechaEntrega;
  public Label lbHorarioEntrega;
  private Button btnDateChooser2 = null;
  private Button yesButtonFechas = null;

  private TextField tfFechaEntrega;
  private TextField tfHorarioEntrega;
  
  private GridPane gridFieldsBusqueda;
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
   * The delivery dates table, its lists and its columns are all null until built. hashDates above,
   * in contrast, is created empty with the instance.
   */
  private TableView<TablaFechasEntrega> tvFechasEntrega = null;
  private ObservableList<TablaFechasEntrega> olFechasEntrega = null;
  private ObservableList<TablaFechasEntrega> olFiltroFechasEntrega = null;
  private TableColumn diaFechaCol = null;
  private TableColumn horaFechaCol = null;
  private TableColumn noMesaCol4 = null;
   
  private ComboBox cbFiltoFechasEntrega;

  /**
   * Each lb...cred label has a tf...cred field of the same stem declared below, and all of them
   * start null.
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
  
  private Label labelTitulo;
 

  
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
  private TextField tfplazocred;
  private TextField tflimitecred;
  private TextField tfclavecred;
  private TextField tfgrupocred;
  private TextField tfempresacred;

  /** Clase para validar comportamiento de algunos botones, etc*/
  private Validacion validacion;

  /** Hashtable de las clave asignadas a cada campo*/
  private Hashtable<String, String> OPCIONALES = new Hashtable<>();
   /**
    * Hashtable throws NullPointerException on a null key or value, so every entry put into
    * OPCIONALES and NOCONFIGURABLES needs a non-null key and value. Both maps start empty, never
    * null.
    */
   private Hashtable<String, String> NOCONFIGURABLES = new Hashtable<>();

   //Condición para saber si se encontro un cliente en el catálogo remoto
  public boolean existeClienteDomRemoto = false;
  
  // desplazamiento al mover el dialog
  private class Delta {

    /**
     * Both offsets default to 0.0, and any read before an offset is stored returns that. There is
     * a single Delta per dialog (dragDelta), so only one drag can be tracked at a time.
     */
    double x, y;
  }
  
 
  /**
   * This starts false for every new instance.
   */
  private boolean estaVisible=false;

}
