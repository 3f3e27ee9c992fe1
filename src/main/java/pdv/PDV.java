package pdv;
import facturacion.FacturaElectronicaV33;
import general.Barras;
import general.ClientesDomicilio;
import general.ConfirmationDialog;
import general.DescuentoProductosCompleto;
import general.Formato;
import general.FormatoFacturar;
import general.GeneraNotificacion;
import general.GridAnticipos;
import general.OtrasFormasdePagoComandera;
import general.RendimientoProductos;
import general.ResumenNotaFrame;
import general.SeparacionCuentas;
import general.Teclado;
import general.Usuario;
import general.Validacion;
import jaldaRix.Roles;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Reflection;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Duration;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import mx.talvatec.apps.Spoonity.Spoonity;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.SpoonityModel;
import mx.talvatec.apps.Spoonity.SpoonityPaymentFrame;
import mx.talvatec.apps.Spoonity.Utils;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.formaDePagoExtendida;
import mx.talvatec.webserver.ConexionesExternas;
import mx.talvatec.webserver.Structures;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMotivoCancelacion;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pojo.PiezaPaquete;
import rmi.ComandaLigera;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;




/**
 * This one class is the JavaFX Application entry point and also an AWT ActionListener, so it
 * receives both JavaFX lifecycle calls and AWT action events.
 */
public class PDV extends Application implements ActionListener {
	public int nada =1000;
	
	double anchoFijo = 0;
	double altoFijo = 0;
	
	
	public static String liberacion = "-- proveedor.example -- 3.0.70 28112024";
	
	
	
	public ImageView resumenImageView, ivFuncionesIV;
	public ToggleButton btnTablaResumen;
	private HBox hbOtrasFunciones;
	public ClientesDomicilio clienteDomicilio;


	
	
	
	private ImageView sea0;
	private Rectangle sea0Clip;

	private ImageView BarraIzquierda;

	private ImageView BarraTotal;

	private ImageView BarraSuperior;
	private ImageView BarraInferior;
	private ImageView BarraTipoServicio;
	private ImageView BarraSeleccionProducto;
	
	private ImageView BarraDerecha;	
	private ImageView BarraDerechaHerramientas;
	private ImageView BarraCentral;
	
	private ImageView BarraOpcionSeleccion;
	private ImageView BarraMesasSeccion;
	private ImageView BarraCalsificacionesExtra;
	

	
	private ImageView shark;
	
	
	private ImageView ivlogo;
	private ImageView paquete;
	public ImageView paquetef;
	private Label labelPaquete;

	private ImageView llevar;
	public ImageView llevarf;

	private Label labelLlevar;
	
	private ImageView ivFastFood;
	public ImageView ivFastFoodf;
	private Label labelFastFood;

	public ImageView Domiciliof;
	private ImageView Domicilio;
	private Label labelDomicilio;
	
	
	private ImageView ivMesas;
	public ImageView ivMesasf;
	private Label labelMesas;
	
	private ImageView ivPagar;
	public ImageView ivPagarf;
	private Label labelPagar;
	
	private ImageView ivCuenta;
	public ImageView ivCuentaf;
	private Label labelCuenta;
	
	private ImageView ivTarjeta;
	public ImageView ivTarjetaf;
	private Label labelTarjeta;
	
	private ImageView ivReabrir;
	public ImageView ivReabrirf;
	private Label labelReabrir;
	
	/**
	 * These labels are created with the object, with empty text, unlike the other Label fields,
	 * which stay null until assigned. Reading their text before any update yields "".
	 */
	private Label tipoServicio = new Label("");
	private Label lProductoSelecto = new Label("");
	private Label lTotal = new Label("");
	private Label lmesaIncial = new Label("");
	private Label lmesaFinal = new Label("");
	private Label lNoDomiciliosRecibidos = new Label("");
	 private StackPane badge = new StackPane(); 
	 
	private ImageView ivComentarioProd;
	public ImageView ivComentarioProdf;
	
	private ImageView ivAumentar;
	public ImageView ivAumentarf;
	private Label labelAumentar;
	
	
	private ImageView ivDisminuir;
	public ImageView ivDisminuirf;
	private Label labelDisminuir;
	private ImageView ivLimpiar;
	public ImageView ivLimpiarf;
	private Label labelLimpiar; 
	
	private ImageView ivMandar;
	public ImageView ivMandarf;
	private Label labelMandar; 
	
	private ImageView ivNotas;
	public ImageView ivNotasf;
	private Label labelNotas;
	
	private ImageView ivCancelar;
	public ImageView ivCancelarf;
	private Label labelCancelar;
	
	
	private ImageView ivMultiplicar;
	
	private ImageView ivChico;
	public ImageView ivChicof;
	private Label labelChico;
	private ImageView ivMediano;
	private ImageView ivGrande;
	public ImageView ivMedianof;
	public ImageView ivGrandef;
	private Label labelMediano;
	private Label labelGrande;
	
	
	private ImageView ivCambiarMesa;
	public ImageView ivCambiarMesaf;
	private Label labelCambiarMesa;
	
	public ImageView ivLlevarComedor;
	public Label labelTraspasoLlevarComedor ;
	
	
	private ImageView ivJuntarMesas;
	public ImageView ivJuntarMesasf;
	private Label labelJuntarMesas;
	
	private ImageView ivInventario;
	public ImageView ivInventariof;
	private Label labelInventario;
	
	private ImageView ivComentarios;
	public ImageView ivComentariosf;
	
	
	private ImageView ivWhats;
	public ImageView ivWhatsf;
	private Label labelWhats;
	
	
	private ImageView	ivCambiarComanda; 
	private ImageView	ivSepararCuentas; 
	private ImageView	ivOtrasFormasPago; 
	private ImageView	ivTiempos; 
	private ImageView	ivSeparacion; 
	private ImageView	ivCambiarProductoMesa; 
	private ImageView	ivcomxPersona; 

	
	public ImageView	ivCambiarComandaf; 
	public ImageView	ivSepararCuentasf; 
	public ImageView	ivOtrasFormasPagof; 
	public ImageView	ivTiemposf; 
	public ImageView	ivSeparacionf;
	public ImageView	ivCambiarProductoMesaf;
	public ImageView	ivcomxPersonaf;
	
	
	private Label labelCambiarComanda; 
	private Label labelSepararCuentas; 
	private Label labelOtrasFormasPago; 
	private Label labelTiempos; 
	private Label labelSeparacion;
	private Label labelCambiarProductoMesa;
	private Label labelcomxPersona;
	 
	
	private ImageView quit;
	private ImageView move;
	private ImageView transferir;
    private ImageView AvisoDomicilios;
    
    
    private ImageView ivReporteDomicilio;
    
    private ImageView ivAsignaReparitdor;
    
	
	public ImageView ivTecladof;
	private ImageView ivTeclado;
	private ImageView ivCanceTeclado;
	private Label labelTeclado;
	private Label labelCanceTeclado;
	
	private ImageView ivSalida; 
	public ImageView ivSalidaf;
	private Label labelSalida;
	
	private ImageView ivLogueoAceptar, ivLogueoTeclado,ivLogueoHuella;
	
	
	private ImageView BarraBloqueante,VentanaDesbloqueo;
	
	
	private ImageView ivDisminuirProdPaq,ivMandarProdPaq,ivLimpiarProdPaq,ivUno,ivDos,ivTres,ivNombreMesaf, ivNombreMesa,ivCuatro,ivCinco,ivSeis,ivSiete,ivOcho,ivNueve,ivDiez,ivFacturacion, ivEdicionMesa, ivFacturacionf, ivEdicionMesaf;
    
	private Label labelFacturacion, labelEdicionMesa;
	
	private Rectangle VentanaDesbloqueoClip,BarraBloqueanteClip,BarraIzquierdaClip,BarraTotalClip,BarraSuperiorClip,BarraInferiorClip,BarraDerechaClip,BarraDerechaHerramientasClip,BarraCentralClip,BarraTipoServicioClip,BarraSeleccionProductoClip,BarraOpcionSeleccionClip,BarraMesasSeccionClip,BarraCalsificacionesExtraClip;
	private Label lRendimiento;
	private Label ldiaria;
	private Label lperiodo;
	/**
	 * This counter starts at 101, not 0 or 1.
	 */
	public int contadorMesaComedorLibre=101;
	
	private TableView<TablaNotas> Operacion, OperacionResumen;
	public ObservableList<TablaNotas> datos, datosResumen;
	
	private TableView<TablaPaquetes> tvPaquete;
    private ObservableList<TablaPaquetes> olDatosPaquete;
    
    private ObservableList < String > olDescuentos; 
     
	/**
	 * Raw TableColumn and ComboBox types give no compile-time check on cell or item types. Values
	 * read from them need casts.
	 */
	TableColumn CantidadCol, DescripcionCol, PrecioCol, ImporteCol, ComandaCol,EstadoCol,ComentarioCol,FechahoraCol, ComentarioComandaCol,FechahoraComandaCol,MeseroCol,
								CantidadResCol, DescripcionResCol, PrecioResCol,ImporteResCol,PorcionCol,PuntosCol;
	TableColumn CantidadPiezasPaqCol;
	ComboBox cbDescuentoTotal;
	
	
	TabPane tabPane;

	
	Vector separacionesPiezaPaquete;
    private double sX = 0.0;
    private  javafx.beans.property.DoubleProperty coordXReal = new javafx.beans.property.SimpleDoubleProperty(0);
  	private FadeTransition fadeTransition;
  	private FadeTransition   ftProductoSelecto, ftClasificaciones, ftTablaPaquetes, ftDisminuirProdPaq, ftLimpiarProdPaq,ftMandarProdPaq,ftRoot3, ftRoot4, ftOpcionSeleccion, ftBarraCentral, ftRoot2,ftRoot5,ftRoot6;
  	private DropShadow sharkShadow;

  	/**
  	 * Starting values: both offsets 0, sOff 5, scale 0.8. Properties whose values are bound
  	 * elsewhere keep following them.
  	 */
  	private SimpleDoubleProperty xOff = new SimpleDoubleProperty(0);
  	private SimpleDoubleProperty yOff = new SimpleDoubleProperty(0);
  	private SimpleDoubleProperty sOff = new SimpleDoubleProperty(5);
  	private SimpleDoubleProperty scale = new SimpleDoubleProperty(0.8);	
  	private Timeline sharkSwimAway;
  	private boolean exited = true;
  	
  	
  	public cajeroVirtual oCajeroV;
  	
  	
  	
  	
  	private String NombreBotonClasificacion;
  	private String NombreBotonProducto;
  	private String NombreBotonPaquete;
  		
  	private TilePane tile;
  	
  	private ScrollPane spContedorClasificExtras;
  	private ScrollPane spContedorProductosClasificExtras;
  	private TilePane tileClasificacionesExtras;    
  	private TilePane tileProductos;
  	private TilePane tileProductosClasificExtra;
  	
  	
  	private Hashtable htClasificaciones;
  	private Hashtable htPtosProdPaq;
  	private Hashtable htClasificacionesClaves;
  	private ScrollPane spContedorProductos;
  	private Hashtable htSubClasificaciones;
    private Hashtable htSubProductosClaves;
    private Hashtable htSubProductosClavesClasificExtra;
    private Hashtable htPaquetesClaves;
    private Hashtable htPaquetes;

    private Hashtable htMesasX;
    private Hashtable htMesasY;
    private Hashtable htMesasTipo;
    private Hashtable htMesasEstado;
    private Hashtable htMesasSeccion;
    
    private Hashtable preciosProductos;
    
    Hashtable cantidadesPiezaPaqGrupo;
  	  
    private GridPane gpLogueo;
    private PasswordField pfLogueo;
    private Label lLogueo;
    private Label lMensaje;
    
    
    

  	
  	private Usuario usuario;
  	
  	private Scene scene;
  	
  	private Pane root;
  	private Pane root2;
  	private Pane root3;
  	private Pane root4;
  	private Pane root5;
  	private Pane root6;
  	private Pane root7;
  	private Pane root8;
  	private Pane root9;
  	private Pane root10;
  	private Pane root11;
  	private Pane root12;
  	private Pane root13;
  	private HBox hbLogueo;
  	private VBox vbLogueo;
 
  	
  	private Label lNoMesa;
	private Label lNoNota;
  	
	private Label lVerRendimiento;
	private Label lporcentajeRendimiento;
	private Label lClienteDomicilio;
	
	public TextField tfNoNota;
	public TextField tfidProducto;
	private TextField tfNoMesa;
	
	private Label lMensajeNota;
	
	private TilePane tileNumeros;
	private TextField tfCantidad;
	
	private HBox hbNumeros;
	private HBox hbTipoVenta;
	private HBox hbProductos;
  	private HBox hbHerramientas;
 	private HBox hbHerramientasPago;
 	private VBox hbOperacionesComanda;
 	private HBox hbSecciones;
  	private HBox hbTiempos;
	private HBox hbPaquetes;
	private VBox vbPaquetes;
	private VBox vbNumeros;
	

    /**
     * Boxed, but initialised to 0.0, so adding to it before any other assignment does not unbox
     * null.
     */
    private Double puntajeSum = 0.0;
    private Double puntaje = 0.0;
    private Hashtable ProductosPaquete;
    private Vector<PiezaPaquete> vProductosPaquete;    
    private String PaqueteActual = "";
    private boolean TienePuntaje = true;
    
  	
	private Hashtable htClavesTodasProdPaq;
	
	  ConfirmationDialog cdComentarios;
	  ConfirmationDialog cdBloqueoSistema;
	  ConfirmationDialog cdFunciones;
	  ConfirmationDialog cdListadoMesas;
	  ConfirmationDialog cdCambioComanda;
	  ConfirmationDialog cdCambioMesa;
	  ConfirmationDialog cdTraspasoLlevarComedor;
	  ConfirmationDialog cdTraspasoParaLlevar;
	  ConfirmationDialog cdPagar;
	  ConfirmationDialog cdMultiplicar;
	  ConfirmationDialog cdPagarTarjeta;
	  ConfirmationDialog cdCancelar;
	  ConfirmationDialog cdError;
	  ConfirmationDialog cdJuntarMesas;
	  ConfirmationDialog ingresaMesa;
	  ConfirmationDialog confirmationDialogDesc;
	  ConfirmationDialog cdNombreMesa;
	  ConfirmationDialog confirmationDialogNumeroPersonasEdicionMesa;
	  ConfirmationDialog cdmensaje;
	  ConfirmationDialog ingresaQR;
	  public ConfirmationDialog cdmensajeDesconexion;
	  ConfirmationDialog cdCuentaDomicilio;
	  public ConfirmationDialog cdmensajeAppMovil;
	  public ConfirmationDialog notificacionRecarga;  
	  
	  InetAddress address;
	  InetAddress address2;
	  
	  String notaPago ="";
	  String mesaPago ="";
	  
	  int tipoVentaPago = 0;

		/**
		 * Starts at 0.0 for the same reason. Its backup below is a primitive double, so copying
		 * between the two unboxes this value.
		 */
		Double catidadesProdTradi = 0.0;

	  boolean esCambioPorcentaje=false;
	  boolean btShowBtnFacutrar = false;
	  public  boolean esIPparaCobrar = false;
	  
	  int flagDescuentoPorcentaje =1;
	  
	  
	  public String pass;
	  
	 private boolean bMandaProdPaq;
	  
	    ProgressBar pbMetaVentas;
	    ProgressIndicator piMetaVentas;
	    Slider sliderVentasGenerales;

		public String passwordOriginal;
	  
	  interfaceRmi inter;
	  public Hashtable hashtableinfoGRP;
	  public Hashtable hashtableisMetaBetweenDates;
	  public Hashtable hashtableInfoVentasdelDiaGRaficaPrincipal;
	  String graficaRendimientoPrincipalMeta;
	  String graficaRendimientoPrincipalReal;
	  String graficaRendimientoPrincipalNombre;	
	  
	  
	
	String mesaParaCAmbiarPersonas;
	/**
	 * Unlike the boxed Double fields that start at 0.0, this one starts null. Unboxing it in
	 * arithmetic before it is assigned throws NullPointerException.
	 */
	Double porcentajeMinimo;
	
	

	
	
    private Hashtable rangoSeccion;
    /**
     * Declared with the raw Hashtable type, so entries are untyped Objects and readers must cast.
     * It is created with the object, so it is never null. The tables declared without an
     * initializer stay null until assigned.
     */
    public Hashtable metasDeVentaImpte= new Hashtable<>();
    /**
     * Also a String. Compare section keys with equals, and store them in the same textual form as
     * "1".
     */
    String seccionActiva="1";
    PDV _parent;
    /**
     * This is a String, not an int like the other state constants. Compare it with equals; == only
     * checks identity.
     */
    final String MERMA_X_DEVOLUCION = "0";
    
    
    
 	boolean haycomentario =false;

 	boolean capturopaquete =false;
 	
	double importePaquete = 0;
	
	public String numeroMesa ="0";
	
	String subMesa;
	
	String cantidadProducto;
	String cantidadProductotTemp;
	
	String tipoEmpleado;
	
	public String descuento;
	String mesaQuitar;
	
	String autorizacionTarjeta;
	
 	String notaQuitar;
 	String telefonoCliente,nombreCliente, direccionCliente,coloniaCliente ; 	
 	String fechaUltimoPedido ; 	
 	String pedidoAcumulado ; 	
 	
 	Hashtable listaDeMesas;
 	
 	Hashtable mesasJuntar;
 	
	String claveProducto;
	 String numeroNota;
	
	 String numeroComanda;
	 
	 String mesaDestino;
	 String mesaOrigen;
	 
	 Hashtable h;
	 Hashtable comentariosCompleto;
	 Hashtable contenedor;
	 
	 /**
	  * Held as a plain String field for as long as the object lives.
	  */
	 String passwordDescuento;
	
	 int estado;
	 int tipoVenta;
	 double cantidadPaquetes;
	 
	 /**
	  * Primitive doubles default to 0.0, so payment amounts read as zero until set.
	  */
	 double pago, pagoEfectivo, cambio, adeudo, pagoTarjeta;
	 double propina;
	 
	 
   public String[] comentarios ;
   public String comentarioBarra ;
   public String comentarioDescripcion ;
    public String fechaHora;

   /**
    * These state codes are plain ints whose values overlap. OCUPADO, REAPERTURADO and
    * PAGOCANCELADO are all 6. ABIERTO, OCUPADA and VENTA are all 0. PAGADO and DESOCUPADA are both
    * 1. A stored number alone does not say which constant set it; it only means something against
    * the field it is compared with. Two equal constants also cannot both be case labels in one
    * switch.
    */
   final int CANCELADO = -1;
   final int ABIERTO = 0;
   final int PAGADO = 1;
   final int ABONADO = 2;
   final int REAPERTURADO = 6;
   final int NUEVO = 4;
   final int FACTURADO = 5;

   /**
    * Same value as REAPERTURADO and PAGOCANCELADO. Any check that accepts 6 matches all three.
    */
   final int OCUPADO = 6;
   final int OCUPADA = 0;
   final int DESOCUPADA = 1;
   final int INICIO = 10;
   final int VENTA = 0;
   final int PAGOCANCELADO = 6;
   final int CAPTUROPRODUCTO = 12;
   final int PAGANDO = 13;
   
   /**
    * Upper limit for table numbers. At 999, a three-digit table number always fits.
    */
   final int NUMERO_DE_MESAS = 999;
   
   final int ONE_MINUTE = 90000;

   /**
    * Static, so every PDV instance reads and writes the same size. A second instance would
    * overwrite the values set by the first.
    */
   public static Double height = 0.0;
   public static Double width = 0.0;
   Double barrWindow = 0.0;
   Double topBarrWindow = 30.0;
	
  public String IP="";
  public String IP2="";
  public String IpComandera="";
  
  int cantidadSeparaciones = 0;
  
	int comandaCambioProducto;
	
	boolean esDrive =false;
    
    
    String ClavePaquete ;
    
    
	

	String clavenota;
	
	/**
	 * Static and shared by all instances, like the size fields above.
	 */
	public static boolean hayLectora = false;	
	
	DropShadow ds;
	
	 /**
	  * These start null, not empty. Check them before use.
	  */
	 Hashtable productosOrdenados = null;
	 Hashtable clasificacionesOrdenadas = null;
	 
	boolean InterfaceIconos = false;
	
	
	int anchoIcono = 170;
	int altoIcono = 80;
	int tipoVentaPorDefault =1;
	
	boolean existenClasificExtras = false;
	/**
	 * Created empty, never null, so it can be iterated or sized safely. As Vectors, the three
	 * lists here synchronise each method call.
	 */
	Vector clasificExtras = new Vector();
	Hashtable productoRelacion = null;
	Hashtable productosEnInterfaz = null;
	boolean permiteTamanios= false;
	int cambioTamanoPaquete=0;
	
	String claveAnteriorPaquete="";
	
	/**
	 * These two lists are separate Vectors and are independent. Keeping them the same length and
	 * order is up to the code that fills them.
	 */
	Vector paquetesEliminados = new Vector();
	Vector imptesPaquetesEliminados = new Vector();
	
	String clasificacionTemp = "";

	
	
	  private Timer timer;

	    Date actividad;
	    
	    /**
	     * Final, so every block that synchronizes on it uses the same monitor. Reassigning it
	     * would let two threads hold different locks at once.
	     */
	    private final Object lock = new Object();
	    long segundos = 0;
	    
	    
	    
	    /**
	     * Created with the object, so lookups are safe from the start. As a Hashtable it still
	     * rejects null keys and values.
	     */
	    public Hashtable mesasEtiquetasNombres = new Hashtable<>();
	    public Hashtable mesasFiltro = new Hashtable<>();
	    /**
	     * Swing objects are built when PDV itself is constructed, not when they are first shown.
	     */
	    public JFrame frame = new JFrame();
	    public JDialog dialog = new JDialog();
	    
	    public int cantidadPiezaPaquetes = 0;
	    
		public boolean autoriza = false;
		
		private Thread hiloSincronizacion;
		
		long horaHiloSincronizacion = 60;
		

	    Vector paquetesPizzas = new Vector();
	    
	    Teclado teclado;
	    
	    Hashtable clasificacionesInvisibles = new Hashtable();
		/**
		 * Only the references are final. The tables stay mutable, so clearing or refilling them is
		 * visible everywhere they are shared. Hashtable throws NullPointerException on a null key
		 * or value, so every put into these needs both non-null.
		 */
		final Hashtable htClavesProductoPaqGlobal = new Hashtable();
		
		final Hashtable htProducctosPaqGlobal = new Hashtable();
		final Hashtable htPuntosProductosPaqGlobal = new Hashtable();
		final Hashtable htCantidadProductoGlobal = new Hashtable();
		final Hashtable htGrupoProductoGlobal = new Hashtable();
		
		/**
		 * These are separate, non-final fields and may be reassigned freely. Nothing in their
		 * declaration ties them to the final tables above.
		 */
		public Hashtable htClavesProductoPaqGlobalBckp;
		
		public Hashtable htProducctosPaqGlobalBckp;
		public Hashtable htPuntosProductosPaqGlobalBckp;
		public Hashtable htCantidadProductoGlobalBckp;
		public Hashtable htGrupoProductoGlobalBckp;
		
		double catidadesProdTradiBckp = 0;

		String paquetePadre = "";
		
		/**
		 * CSS rgba strings. Only the alpha differs, .5 here against .9 below, so the second colour
		 * is the more opaque.
		 */
		String background_color = "rgba(63,  37,  27,.5)";
		String background_color_productos = "rgba(63,  37,  27,.9)";
		
		boolean alt = false;
		
		public ConfirmationDialog cdConfiguraAnticipo;

		public Hashtable anticipo = new Hashtable();

		public int contadorVentanaTransferencia = 0;

		private Timer timerDomicilios;
		
		private static final String RED_BAR = "red-bar";
	    private static final String YELLOW_BAR = "yellow-bar";
	    private static final String ORANGE_BAR = "orange-bar";
	    private static final String GREEN_BAR = "green-bar";
	    private static final String YELLOWGREEN_BAR = "yellowgreen-bar";
	    /**
	     * The array runs red, orange, yellow, yellowgreen, green, which is not the order of the
	     * constants above. Anything that picks a style by index gets this order, so reordering the
	     * array changes the colour for the same index.
	     */
	    private static final String[] barColorStyleClasses = new String[]{
	        RED_BAR,
	        ORANGE_BAR,
	        YELLOW_BAR,
	        YELLOWGREEN_BAR,
	        GREEN_BAR
	    };
	    
	    
	    private ImageView ivAnticipos;
	    private Label labelAnticipos;
	    
	    public  GridAnticipos gridAnti;
	    
	    

	    /**
	     * Created up front like the labels above, so each badge can be updated before it is shown.
	     */
	    private Label lNoPedidosenLinea=new Label("");
	    private Label lNoCheckIn=new Label("");
	    
	    
	    private StackPane badgePedidoEnLinea = new StackPane();    
	    private StackPane badgeCheckIn = new StackPane();
	    
	    /**
	     * Fixed user-facing texts. Each ends with a newline, so whatever is appended starts on its
	     * own line.
	     */
	    private Label lMensajePedidoEnLinea = new Label("Se ha recibido un pedido en línea.\n");	    
	    private Label lMensajeCheckIn = new Label("Se ha recibido una nueva solicitud de CheckIn.\n");	    
	    private Label lMensajeEnteradoPedidoEnLinea =new Label("");
	    
	    private StackPane badgeMensajePedidoEnLinea = new StackPane();
	    private StackPane badgeMensajeCheckIn = new StackPane();
	    
		ConfirmationDialog cdListadoPedidosEnLinea;
		ConfirmationDialog cdListadoCheckIn;

  // -- NOTIFICACION DE PEDIDOS EN LINEA
  private Timer timerPedidoLinea;
  private Timer timerCheckIn;
  private Timer timerCargaCatalogos;

  private Label lNoPedidosComedor = new Label("");
  private StackPane badgePedidosComedor = new StackPane();
  private Label lMensajePedidosComedor = new Label("Se ha recibido un pedido de comedor.\n");
  private Label lMensajeEnteradoPedidosComedor = new Label("");
  private StackPane badgeMensajePedidosComedor = new StackPane();
  ConfirmationDialog cdListadoPedidosComedor;
  private Timer timerPedidosComedor;
  static ConfirmationDialog cdListadoDetallePedidosComedor;
  // -- NOTIFICACION DE PEDIDOS A DOMICILIO
  double cantidadProductoDom = 0;
  public ConfirmationDialog cdReporteDomicilio;
  ConfirmationDialog cdPedidoRepartidor;
  private boolean productoEliminado = true;

  private String currenTitle = "";
  private Label labelAsignaRepartidor;

  private Label labelTransferir;

  private Label labelAvisoDomicilios;

  private Label labelReporteDomicilio;

  private Label labelResumenButton;

  private Label labelIvFuncionesIV;

  private ImageView ivComentarioCP;

  private Label labelComentarioCP;

  private Label labelComentarios;

  private Label labelComentarioProd;

  private Label buttonRegresarProductos;

  private ImageView imageRegresarProductos;

  private ImageView ivMenu;

  private Label labelIvMenu;
  private int diff_tipoServicio = 25;
  public String motivoCancelacionCFDI = "";

  public boolean facturaGenerada = false;

  SpoonityFrame iSpoonityFrame;

  public int anchoClasificaciones = 0;
  public int altoClasificaciones = 0;
  public int cantidadColumnas = 0;
  private ImageView delivery;
  private ImageView deliveryf;
  private Label labelDelivery;
  private Label labelTitulo;
  private Button bAplicaciones;
  private Button bCancelarAplicaciones;
  GridPane gridButtons;
  private Pane layoutAplicaciones;
  private Stage dialogAplicaciones;
  private Hashtable AppActual;
  public boolean esPagoAplicacion = false;
  public static String indiceApp = "";
  public int indiceTerminal = 0;
  ConfirmationDialog cMetaVenta;

  @Override
  public void start(Stage primaryStage) throws InterruptedException {
    facturacion.FacturaElectronicaV33.habilitaTLS12();
    String ip = "";
    if (!general.Formato.validarConfiguracionRegional()) {
      Formato.corregirConfiguracionRegional(this.frame);
    }
    System.out.println("Start");
    System.out.println("Antes de revisra archivo ip");
    System.out.println(Formato.sysroot + "/talvatec/include");
    File f0 = new File(Formato.sysroot + "/talvatec/include");
    if (!f0.exists()) {
      System.out.println("Creamos carpeta include");
      f0.mkdir();
    }
    File f1 = new File(Formato.sysroot + "/talvatec/include/config");
    if (!f1.exists()) {
      System.out.println("Creamos carpeta config");
      f1.mkdir();
    }

    File f = new File(Formato.sysroot + "/talvatec/include/config/ip.cfg");
    if (!f.exists()) {
      System.out.println("No existe");
      JLabel jIp = new JLabel("IP Cajero");
      JTextField Ip = new JTextField();

      Object[] ob = {
          jIp, Ip
      };

      int result = JOptionPane.showConfirmDialog(this.frame, ob, "Ingrese el IP de la maquina cajero ",
          JOptionPane.OK_CANCEL_OPTION);
      if (result == JOptionPane.OK_OPTION) {
        ip = Ip.getText();
      }
      this.crearArchivoIP(ip);
    }
    this._parent = this;
    this.oCajeroV = new cajeroVirtual(this);
    this.usuario = this.oCajeroV.usuario;
    this.cargaArchivosFacturacion();
    this.oCajeroV.revisaVersion();
    new Formato(this.oCajeroV);
    this.trabajarSubcajero();
    this.productosOrdenados = this.oCajeroV.productosOrdenados();
    this.clasificacionesOrdenadas = this.oCajeroV.clasificacionesOrdenadas();
    this.InterfaceIconos = this.oCajeroV.getInterfaceIconos();
    System.out.println("1.- anchoIcono: " + this.anchoIcono);
    this.anchoIcono = this.oCajeroV.getAnchoIcono(this.anchoIcono);
    System.out.println("2.- anchoIcono: " + this.anchoIcono);
    System.out.println("1.- altoIcono: " + this.altoIcono);
    this.altoIcono = this.oCajeroV.getAltoIcono(this.altoIcono);
    System.out.println("2.- altoIcono: " + this.altoIcono);
    this.tipoVentaPorDefault = this.oCajeroV.getgetTipoVentaPorDefault();
    String clasificExtras = this.oCajeroV.getClasificExtras();
    this.productoRelacion = this.oCajeroV.getProductosRelacion();
    this.productosEnInterfaz = this.oCajeroV.getProductosEnInterfaz();
    this.permiteTamanios = this.oCajeroV.getPermiteTamanios();

    // Mini Impresora
    this.oCajeroV.getMiniPrinterCajaPrincipal();

    // Aplicaciones y Terminales
    this.oCajeroV.ventaAplicaciones = this.oCajeroV.obtenerAplicaciones();

    // Obtenemos el RMI para conectarnos al servidor
    try {
      this.inter = (interfaceRmi) Naming
          .lookup("//" + this.leerIp() + "/servidorRmi");
    }
    catch (NotBoundException ex) {
      System.out.println("catch 1");
      Logger.getLogger(RendimientoProductos.class.getName()).log(Level.SEVERE, null, ex);
    } catch (MalformedURLException ex) {
      System.out.println("catch 2");
      Logger.getLogger(RendimientoProductos.class.getName()).log(Level.SEVERE, null, ex);
    } catch (RemoteException ex) {
      System.out.println("catch 3");
      Logger.getLogger(RendimientoProductos.class.getName()).log(Level.SEVERE, null, ex);
    }

    if (clasificExtras.compareTo("0") != 0) {
      this.existenClasificExtras = true;
      if (clasificExtras.indexOf(",") == -1)
      {
        this.clasificExtras.add(clasificExtras);
      } else {
        while (clasificExtras.compareTo("") != 0) {
          System.out.println("clasificExtras: " + clasificExtras);
          if (clasificExtras.indexOf(",") == -1) {
            this.clasificExtras.add(clasificExtras);
            clasificExtras = "";
            continue;
          }
          String clasificacion = clasificExtras.substring(0, clasificExtras.indexOf(","));
          clasificExtras = clasificExtras.substring(clasificExtras.indexOf(",") + 1, clasificExtras.length());
          this.clasificExtras.add(clasificacion);
        }
        System.out.println("El vector de clasificaciones es: " + this.clasificExtras);
      }
    }

    try {
      this.address = InetAddress.getLocalHost();
      this.IP = this.address.getHostAddress();
      this.IP = "127.0.0.1";// Forzamos ip localhost

      this.address2 = InetAddress.getLocalHost();
      this.IP2 = this.address.getHostAddress();
      Hashtable htIps = (Hashtable) this.oCajeroV.getIPFactura().get(0);
      System.out.println("--- IP2:" + this.IP2);
      System.out.println("--- htIps:" + htIps);
      String ips = "" + htIps.get("valor");
      ips = ips.replace(" ", "");
      try {
        StringTokenizer st = new StringTokenizer(ips, ",");
        System.out.println("--- st:" + st.toString().toString());
        String ipSelected = null;
        while (st.hasMoreTokens()) {
          ipSelected = st.nextToken();
          System.out.println("--- ipSelected:" + ipSelected);
          if (!ipSelected.equals(this.IP2)) {
            this.btShowBtnFacutrar = true;
            break;
          }
        }
      } catch (NumberFormatException e) {
      }

      // Que IP es para Cobrar
      Vector resultado = this.oCajeroV.ObtieneSelect(
          "select valor from configuracions  where clavecentrodecostos = " + this.oCajeroV.ObtieneClaveSucursal()
              + " and clavecconfiguracion = 3 and claveconfiguracions= 10;",
          true);
      System.out.println("El resultado del query de las IPS es: " + resultado);

      if (resultado.size() != 0) {
        Hashtable hashtable1 = (Hashtable) resultado.get(0);
        String ips2 = (String) hashtable1.get("valor");
        System.out.println("valor: " + ips2);
        ips2 = ips2.replace(" ", "");
        System.out.println("esIPparaCobrar:" + this.esIPparaCobrar);
        try {
          StringTokenizer st = new StringTokenizer(ips2, ",");
          System.out.println("st2:" + st.toString().toString());
          String ipSelected = null;
          while (st.hasMoreTokens()) {
            ipSelected = st.nextToken();
            System.out.println("ipSelected:" + ipSelected);
            if (ipSelected.equals(this.IP2)) {
              this.esIPparaCobrar = true;
              System.out.println("esIPparaCobrar:" + this.esIPparaCobrar);
              break;
            }
          } // while
        } catch (NumberFormatException e) {
        }

      } // if

    } catch (Exception sp) {
      this.IP = "127.0.0.1";
    }

    // Con esto se obtendra el width y height
    PDV.height = Screen.getPrimary().getVisualBounds().getHeight() - this.barrWindow;
    PDV.width = Screen.getPrimary().getVisualBounds().getWidth();
    if (this.altoFijo != 0) {
      PDV.height = this.altoFijo - this.barrWindow;
    }
    if (this.anchoFijo != 0) {
      PDV.width = this.anchoFijo;
    }

    System.out.println("height: "+height+", width: "+width);

    this.ds = new DropShadow();
    this.ds.setOffsetY(4d);
    this.ds.setOffsetX(4d);
    this.ds.setColor(Color.color(0.400f, 0.400f, 0.400f));

    this.getMetasDeVentaImpte();

      if (this.oCajeroV.dameValor("VENTAS", "70") && Validacion.validaHashtable(this.metasDeVentaImpte)
          && !this.metasDeVentaImpte.isEmpty() && this.metasDeVentaImpte.containsKey("meta")) {
        this.timerMostrarMensajeHorarios();
      }
      if (this.metasDeVentaImpte.size() > 0) {
        this.sliderVentasGenerales = new Slider(0, 1, 1);

        // Set properties for the horizontal slider
        this.sliderVentasGenerales.setMin(0);
        this.sliderVentasGenerales.setVisible(false);
        this.sliderVentasGenerales.setMax(100);
        this.sliderVentasGenerales.setPrefSize(150, 25);
        this.datosGraficaPrincipal(); // fills graficaRendimientoPrincipalNombre from the goals
        this.lRendimiento = new Label(this.graficaRendimientoPrincipalNombre);
        this.lRendimiento.setEffect(this.ds);
        this.lRendimiento.setCache(true);
        this.ldiaria = new Label("Diaria");
        if (this.oCajeroV.dameValor("VENTAS", "70") && Validacion.validaHashtable(this.metasDeVentaImpte)
            && !this.metasDeVentaImpte.isEmpty() && this.metasDeVentaImpte.containsKey("meta")) {
          this.ldiaria.setText("Mensual: " + this.metasDeVentaImpte.get("meta").toString());
        }

        this.ldiaria.setEffect(this.ds);
        this.ldiaria.setCache(true);
        this.ldiaria.setStyle("-fx-font: bold " + this.PorcentajePantalla(Integer.valueOf(10), "X") + " Tahoma; "
            + " -fx-text-fill: black;");

        this.lperiodo = new Label("Periodo");
        this.lperiodo.setEffect(this.ds);
        this.lperiodo.setCache(true);
        this.lperiodo.setStyle("-fx-font: bold " + this.PorcentajePantalla(Integer.valueOf(10), "X") + " Tahoma; "
            + " -fx-text-fill: black;");

        this.lRendimiento.setOnMousePressed(new EventHandler<MouseEvent>() {
          public void handle(MouseEvent t) {
            // opened after the press is over: a window shown inside the press keeps the mouse
            Platform.runLater(() -> new RendimientoProductos(PDV.this.root.getScene().getWindow(), PDV.this.oCajeroV, 1));
          }

        });
        this.lporcentajeRendimiento = new Label(
            "" + (Redondear(Formato.obtenDouble(this.metasDeVentaImpte.get("porcentajedia").toString()))) + "%");
        this.lporcentajeRendimiento.setStyle("-fx-font: bold " + this.PorcentajePantalla(Integer.valueOf(15), "X")
            + " Tahoma; " + " -fx-text-fill: black;");

        this.pbMetaVentas = new ProgressBar(0);
        this.pbMetaVentas.setPrefSize(PorcentajePantalla(150, "X"), PorcentajePantalla(25, "Y"));
        this.pbMetaVentas.progressProperty().addListener(new ChangeListener<Number>() {
          @Override
          public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

            double progress = PDV.this.pbMetaVentas.getProgress();
            if (progress < 0.20) {

              System.out.println("ROJO");

              this.setBarStyleClass(PDV.this.pbMetaVentas, "red-bar");
              PDV.this.lporcentajeRendimiento.setStyle("-fx-font: bold "
                  + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X") + " Tahoma; " + " -fx-text-fill: black;");
              System.out.println("Letra negra");
            } else if (progress < 0.40) {

              System.out.println("NARANJA");

              this.setBarStyleClass(PDV.this.pbMetaVentas, "orange-bar");
              PDV.this.lporcentajeRendimiento.setStyle("-fx-font: bold "
                  + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X") + " Tahoma; " + " -fx-text-fill: black;");
              System.out.println("Letra negra");
            } else if (progress < 0.60) {

              System.out.println("AMARILLO");

              this.setBarStyleClass(PDV.this.pbMetaVentas, "yellow-bar");
              PDV.this.lporcentajeRendimiento.setStyle("-fx-font: bold "
                  + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X") + " Tahoma; " + " -fx-text-fill: black;");
              System.out.println("Letra negra");
            } else if (progress < 0.80) {

              System.out.println("AMARILLOVERDE");

              this.setBarStyleClass(PDV.this.pbMetaVentas, "yellowgreen-bar");
              PDV.this.lporcentajeRendimiento.setStyle("-fx-font: bold "
                  + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X") + " Tahoma; " + " -fx-text-fill: black;");
              System.out.println("Letra negra");
            } else {

              System.out.println("VERDE");

              this.setBarStyleClass(PDV.this.pbMetaVentas, "green-bar");
              PDV.this.lporcentajeRendimiento.setStyle("-fx-font: bold "
                  + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X") + " Tahoma; " + " -fx-text-fill: white;");
              System.out.println("Letra CLANCA");
            }
          }

          private void setBarStyleClass(ProgressBar bar, String barStyleClass) {
            bar.getStyleClass().removeAll(PDV.barColorStyleClasses);
            bar.getStyleClass().add(barStyleClass);
          }
        });

        // Create ProgressIndicator
        this.piMetaVentas = new ProgressIndicator(0);
        this.piMetaVentas.progressProperty().addListener(new ChangeListener<Number>() {
          @Override
          public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            System.out.println("Entra a revisar el progress indicator");
            double progress = PDV.this.piMetaVentas.getProgress();
            if (progress < 0.20) {
              PDV.this.piMetaVentas
                  .setStyle("-fx-progress-color: red; -fx-font: bold "
                      + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X")
                      + " Tahoma; -fx-text-fill: white; -fx-background: white;");
            } else if (progress < 0.40) {
              PDV.this.piMetaVentas
                  .setStyle("-fx-progress-color: orange; -fx-font: bold "
                      + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X")
                      + " Tahoma; -fx-text-fill: white; -fx-background: white;");

            } else if (progress < 0.60) {
              PDV.this.piMetaVentas
                  .setStyle("-fx-progress-color: yellow; -fx-font: bold "
                      + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X")
                      + " Tahoma; -fx-text-fill: white; -fx-background: white;");
            } else if (progress < 0.80) {

              PDV.this.piMetaVentas
                  .setStyle("-fx-progress-color: yellowgreen; -fx-font: bold "
                      + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X")
                      + " Tahoma; -fx-text-fill: white; -fx-background: white;");

            } else {
              PDV.this.piMetaVentas
                  .setStyle("-fx-progress-color: green; -fx-font: bold "
                      + PDV.this.PorcentajePantalla(Integer.valueOf(15), "X")
                      + " Tahoma; -fx-text-fill: white; -fx-background: white;");
            }
          }
        });
        // Add listener to value property of slider
        this.sliderVentasGenerales.valueProperty().addListener(new ChangeListener<Number>() {
          @Override
          public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
            // Update value of ProgressBar and ProgressIndicator
            PDV.this.pbMetaVentas.setProgress(new_val.doubleValue() / 100);
            PDV.this.piMetaVentas.setProgress(new_val.doubleValue() / 100);
          }
        });
        this.sliderVentasGenerales
            .setValue(Formato.obtenDouble(this.metasDeVentaImpte.get("porcentajedia").toString()));
        this.pbMetaVentas
            .setProgress(Formato.obtenDouble(this.metasDeVentaImpte.get("porcentajedia").toString()) / 100);
        this.piMetaVentas
            .setProgress(Formato.obtenDouble(this.metasDeVentaImpte.get("porcentajemeta").toString()) / 100);

      }

    primaryStage.initStyle(StageStyle.DECORATED);
    primaryStage.setIconified(true);
    primaryStage.setTitle(this.oCajeroV.nombreEmpresaCorto() + " " + PDV.liberacion
        + " -- SOPORTE TECNICO: 555 010 00 00");
    primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
      @Override
      public void handle(WindowEvent we) {
        PDV.this.ivSepararCuentas.setDisable(true);
        PDV.this.bMandaProdPaq = false;
        PDV.this.inicializa();
        PDV.this.ocultaTeclado();
        System.out.println("Cerrando la ventana");
      }
    });
    this.root = new Pane();// 1.- Layout principal
    this.root2 = new Pane();

    this.root2.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root2.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root2.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root2.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root2.setVisible(false);

    this.root3 = new Pane();
    this.root3.setLayoutX(this.PorcentajePantalla(265, "X"));
    this.root3.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root3.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.setRoot3Visible(false);

    this.root4 = new Pane();
    this.root4.setLayoutX(this.PorcentajePantalla(250, "X"));
    this.root4.setLayoutY(this.PorcentajePantalla(150, "Y"));
    this.root4.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root4.setVisible(false);

    this.root5 = new Pane();

    this.root5.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root5.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root5.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root5.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root5.setVisible(false);

    this.root6 = new Pane();

    this.root6.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root6.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root6.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root6.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root6.setVisible(false);

    this.root7 = new Pane();

    this.root7.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root7.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root7.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root7.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root7.setVisible(false);

    this.root8 = new Pane();
    this.root8.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root8.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root8.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root8.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root8.setVisible(false);

    this.root9 = new Pane();
    this.root9.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root9.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root9.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root9.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root9.setVisible(false);

    this.root10 = new Pane();
    this.root10.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root10.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root10.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root10.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root10.setVisible(false);

    this.root11 = new Pane();
    this.root11.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root11.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root11.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root11.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root11.setVisible(false);

    this.root12 = new Pane();
    this.root12.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root12.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root12.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root12.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root12.setVisible(false);

    this.root13 = new Pane();
    this.root13.setLayoutX(this.PorcentajePantalla(100, "X"));
    this.root13.setLayoutY(this.PorcentajePantalla(58, "Y"));
    this.root13.setMaxSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root13.setMinSize(this.PorcentajePantalla(722, "X"), this.PorcentajePantalla(595, "Y"));
    this.root13.setVisible(false);

    this.IniciaLayouts();

    String ClasifInvisibles = this.oCajeroV.dameCadena("INTERFACES", "6"); // NOTE:CLASIFICACIONES INVISIBLES
    StringTokenizer st = new StringTokenizer(ClasifInvisibles, ",");
    while (st.hasMoreTokens()) {
      String clasific = st.nextToken();
      this.clasificacionesInvisibles.put(clasific, clasific);
    }

    this.InicializaComponentes();
    this.visualizarArmadoDePaquetes(false);
    this.EstableceEventos();
    this.root3.getChildren().addAll(this.BarraCalsificacionesExtra, this.hbProductos, this.vbPaquetes,
        this.hbNumeros, this.vbNumeros, this.spContedorProductos, this.spContedorClasificExtras,
        this.spContedorProductosClasificExtras);
    this.root4.getChildren().addAll(this.hbTiempos);
    if (this.metasDeVentaImpte.size() > 0) {
      this.root.getChildren().addAll(this.sea0, this.BarraInferior, this.BarraIzquierda, this.BarraSuperior,
          this.BarraDerecha, this.BarraDerechaHerramientas, this.BarraCentral, this.quit, this.hbOtrasFunciones,
          this.BarraTipoServicio, this.tipoServicio, this.hbTipoVenta, this.BarraSeleccionProducto,
          this.lProductoSelecto,

          this.Operacion, this.OperacionResumen, this.lNoMesa, this.tfNoMesa, this.lNoNota, this.tfNoNota,
          this.lMensajeNota,

          this.hbOperacionesComanda, this.ivMultiplicar, this.BarraTotal, this.lTotal
          , this.cbDescuentoTotal, this.BarraOpcionSeleccion, this.BarraMesasSeccion, this.hbHerramientas,
          this.hbHerramientasPago, this.labelInventario, this.lRendimiento, this.ldiaria, this.lperiodo,
          this.sliderVentasGenerales, this.pbMetaVentas, this.piMetaVentas, this.lporcentajeRendimiento, this.move,
          this.badge, this.root2, this.root3, this.root4, this.root5, this.root6, this.root7, this.root8, this.root9,
          this.root10, this.root11, this.root12, this.root13, this.hbSecciones, this.BarraBloqueante,
          this.VentanaDesbloqueo, this.vbLogueo, this.hbLogueo,
          // PEDIDOS EN LINEA
          this.badgePedidoEnLinea, this.badgeCheckIn, this.badgeMensajePedidoEnLinea, this.badgeMensajeCheckIn,

          // PEDIDOS COMEDOR
          this.badgePedidosComedor, this.badgeMensajePedidosComedor); // COMEDOR
    }

    if (this.metasDeVentaImpte.size() == 0) {
      this.root.getChildren().addAll(this.sea0, this.BarraInferior, this.BarraIzquierda, this.BarraSuperior,
          this.BarraDerecha, this.BarraDerechaHerramientas, this.BarraCentral, this.quit, this.hbOtrasFunciones,
          this.BarraTipoServicio, this.tipoServicio, this.hbTipoVenta, this.BarraSeleccionProducto,
          this.lProductoSelecto,

          this.Operacion, this.OperacionResumen, this.lNoMesa, this.tfNoMesa, this.lNoNota, this.tfNoNota,
          this.lMensajeNota,

          this.hbOperacionesComanda, this.ivMultiplicar, this.BarraTotal, this.lTotal
          , this.cbDescuentoTotal, this.BarraOpcionSeleccion, this.BarraMesasSeccion, this.hbHerramientas,
          this.hbHerramientasPago, this.labelInventario, this.move, this.badge, this.root2, this.root3, this.root4,
          this.root5, this.root6, this.root7, this.root8, this.root9, this.root10, this.root11, this.root12,
          this.root13, this.hbSecciones, this.BarraBloqueante, this.VentanaDesbloqueo,
          this.vbLogueo, this.hbLogueo,
          // PEDIDOS EN LINEA
          this.badgePedidoEnLinea,
          this.badgeCheckIn, this.badgeMensajePedidoEnLinea,
          this.badgeMensajeCheckIn,

          // PEDIDOS COMEDOR
          this.badgePedidosComedor, this.badgeMensajePedidosComedor); // COMEDOR
    }

    this.scene = new Scene(this.root, PDV.width.doubleValue(), PDV.height.doubleValue());
    this.scene.getStylesheets().add(this.getClass().getResource("slidereff.css").toExternalForm());
    this.scene.setFill(null);

    this.scene.setOnKeyPressed(new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent e) {
        if (e.getCode() == KeyCode.ALT) {
          PDV.this.alt = true;
          System.out.println("1.- alt: " + PDV.this.alt);
        } else {
          System.out.println("2.- alt: " + PDV.this.alt);
          if ((PDV.this.alt == true) && (e.getCode() == KeyCode.L)) {
            PDV.this.ivLimpiar.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivLimpiar.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivLimpiar.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivLimpiar.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.limpiar();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.M)) {
            PDV.this.ivMandar.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivMandar.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivMandar.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivMandar.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.mandar();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.P)) {
            // PAGAR EN EFECTIVO
            PDV.this.ivPagar.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivPagar.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivPagar.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivPagar.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            if (PDV.this.labelPagar.isVisible()) {
              PDV.this.pagar();
            }
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.T)) {
            // PAGO CON TARJETA
            PDV.this.ivTarjeta.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivTarjeta.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivTarjeta.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivTarjeta.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            if (PDV.this.labelTarjeta.isVisible()) {
              PDV.this.tarjeta();
            }
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.C)) {
            // IMPRIMIR PREVIA
            PDV.this.ivCuenta.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCuenta.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCuenta.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivCuenta.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            if (!PDV.this.oCajeroV.dameValor("VENTAS", "27")
                || PDV.this.IP.compareTo(PDV.this.IpComandera) == 0) {
              PDV.this.cuenta();
            }
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.G)) {
            // OTRAS FORMAS DE PAGO
            PDV.this.ivOtrasFormasPago.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivOtrasFormasPago.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivOtrasFormasPago.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivOtrasFormasPago.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            if (PDV.this.labelOtrasFormasPago.isVisible()) {
              PDV.this.ofdp();
            }
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.F)) {
            // FACTURAS
            PDV.this.ivFacturacion.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivFacturacion.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivFacturacion.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivFacturacion.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.facturaVenta();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.N)) {
            // CANCELAR
            PDV.this.ivCancelar.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCancelar.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCancelar.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivCancelar.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.cancelar();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.E)) {
            // LISTADO DE MESAS
            PDV.this.ivNotas.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivNotas.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivNotas.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivNotas.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.listadoMesas();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.A)) {
            // CAMBIAR MESA
            PDV.this.ivCambiarMesa.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarMesa.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarMesa.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivCambiarMesa.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.cambiarMesa();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.O)) {
            // CAMBIAR COMANDA
            PDV.this.ivCambiarComanda.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarComanda.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarComanda.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivCambiarComanda.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.cambiarComanda();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.Q)) {
            // PARA LLEVAR
            PDV.this.ivCambiarComanda.setScaleX(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarComanda.setScaleY(PDV.this.PorcentajeEscala(1.2, "X"));
            PDV.this.ivCambiarComanda.setScaleX(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.ivCambiarComanda.setScaleY(PDV.this.PorcentajeEscala(1.0, "X"));
            PDV.this.estableceParaLlevar();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.Y)) {
            // APLICACIONES
            PDV.this.ventanaAplicaciones();
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.D)) {
            PDV.this.generarNotaDomicilio();
          } else if ((PDV.this.alt == true) && e.getCode() == KeyCode.W) {
            PDV.this.generarNotaComedor();
          }else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.R)) {
            // REGRESAR A LAS CLASIFICACIONES PRINCIPALES
            PDV.this.limpiaAreaProdPaquetes();
            PDV.this.limpiaComentariosPaquetes();
            PDV.this.vProductosPaquete = new Vector<PiezaPaquete>();
            PDV.this.cantidadPiezaPaquetes = 0;

            PDV.this.spContedorProductos.setVisible(true);
            PDV.this.tile.setVisible(true);
            PDV.this.limpiaAreaCentral();
            PDV.this.setRoot3Visible(true);
            PDV.this.limpiaComentariosPaquetes();
            PDV.this.cantidadPiezaPaquetes = 0;
            PDV.this.despliegaClasificacionesPrincipalesMosaico(PDV.this.oCajeroV.getClasificacionesPrincipales());
            PDV.this.clasificacionTemp = "";
          } else if ((PDV.this.alt == true) && (e.getCode() == KeyCode.Y)) {
            PDV.this.contadorVentanaTransferencia = 0;
            PDV.this.realizaTransferenciaSucursal();
          }
          PDV.this.alt = false;
        }
      }

    });

    primaryStage.setResizable(true);
    primaryStage.setScene(this.scene);
    primaryStage.setX(Screen.getPrimary().getVisualBounds().getMinX());
    primaryStage.setY(Screen.getPrimary().getVisualBounds().getMinY());
    if (this.anchoFijo != 0) {
      primaryStage.setWidth(this.anchoFijo);
    } else {
      primaryStage.setWidth(Screen.getPrimary().getVisualBounds().getWidth());
    }
    if (this.altoFijo != 0) {
      primaryStage.setHeight(this.altoFijo - this.barrWindow);
    } else {
      primaryStage.setHeight(Screen.getPrimary().getVisualBounds().getHeight() - this.barrWindow);
    }
    primaryStage.sizeToScene();

    primaryStage.fullScreenProperty();
    primaryStage.centerOnScreen();
    primaryStage.setIconified(true);
    primaryStage.toFront();
    primaryStage.requestFocus();
    primaryStage.show();
    // START --- EVENTO PARA VERIFICAR ACTIVIDAD
    this.scene.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent mouse) {
        PDV.this.validaActividad();
      }
    });
    // END --- EVENTO PARA VERIFICAR ACTIVIDAD

    // INICIA MENU EMERGENTE EN LA VENTANA DE MESAS
    final ContextMenu cmMesas = new ContextMenu();
    cmMesas.setOpacity(0.9);
    final MenuItem menuMesas = getMenuItemForLine("Posicionar mesa");
    cmMesas.getItems().add(menuMesas);
    menuMesas.setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent t) {

        // Cuando seleccionan la opcion de POSICIONAR MESAS
        if (menuMesas.getId() != null && menuMesas.getId().contains("*")) {
          // Obtenemos posiciones X y Y de la mesa
          double x = Formato.obtenDouble(menuMesas.getId().substring(0, menuMesas.getId().indexOf("*")));
          double y = Formato.obtenDouble(
              menuMesas.getId().substring(menuMesas.getId().indexOf("*") + 1, menuMesas.getId().length()));
          System.out.println("Obtenemos info para re ubicar mesa X:" + x + " Y:" + y);
          if (x > 0 && x <= 1000 && y >= 0 && y <= 1000) {
            PDV.this.pidePasswordUbicarMesa(x, y, 26, "Ubicar Mesa\nX:" + (int) x + " Y:" + (int) y);
          }
        }
      }
    });
    // TERMINA MENU EMERGENTE EN LA VENTANA DE MESAS

    // Evento mouse cuando se haga click_derecho en la pantalla
    this.scene.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent t) {
        if (t.getButton() == MouseButton.SECONDARY && PDV.this.IP.compareTo(PDV.this.IpComandera) == 0) {
          if (PDV.this.oCajeroV.dameValor("INTERFACES", "10")) {
            int ajusteMargenX = 10;
            int ajusteMargenY = 13;
            if (PDV.width <= 1280) {
              ajusteMargenX = 17;
            }
            double x_t = t.getSceneX() - ajusteMargenX; // Posicion real en X
            double y_t = t.getSceneY() - ajusteMargenY; // Posicion real en Y
            // Posicion de la mesa en el layout
            int x = new Double(PDV.this.PorcentajePantallaInverso(Integer.valueOf((int) x_t), "X").doubleValue()
                - 100).intValue();
            int y = new Double(PDV.this.PorcentajePantallaInverso(Integer.valueOf((int) y_t), "Y").doubleValue()
                - 58).intValue();
            menuMesas.setId("" + x + "*" + y);
            menuMesas.setText("Posicionar x:" + x + " y:" + y);
            cmMesas.show(PDV.this.root.getScene().getWindow());
            cmMesas.show(PDV.this.scene.getWindow(), t.getSceneX() + 9, t.getSceneY() + 30);
          }
        }
        t.consume();
      }
    });

    this.cdComentarios = new ConfirmationDialog(this.root.getScene().getWindow(),
        "Agregar comentario al platillo ordenado\n", 5, this.oCajeroV, this);
    this.cdComentarios.setSide(Side.BOTTOM);
    this.cdComentarios.setOwnerEffect(this.createGreyOutEffect());
    // the functions are the ALT shortcuts of the main scene's key handler
    this.cdFunciones = new ConfirmationDialog(this.root.getScene().getWindow(), "Funciones del Sistema \n"
        + "ALT+L Limpiar    ALT+M Mandar comanda    ALT+P Pagar    ALT+T Tarjeta\n"
        + "ALT+C Cuenta    ALT+G Otras formas de pago    ALT+F Facturar    ALT+N Cancelar\n"
        + "ALT+E Listado de mesas    ALT+A Cambiar mesa    ALT+O Cambiar comanda    ALT+Q Para llevar\n"
        + "ALT+Y Aplicaciones    ALT+D Nota a domicilio    ALT+W Nota comedor    ALT+R Clasificaciones", 21,
        this.oCajeroV, this);
    this.cdFunciones.setSide(Side.BOTTOM);
    this.cdFunciones.setOwnerEffect(this.createGreyOutEffect());
    // Listado de mesas ocupadas y disponibles
    this.cdListadoMesas = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(), "Estado Mesas", 6,
        this.oCajeroV, this);
    this.cdListadoMesas.setSide(Side.BOTTOM);
    this.cdListadoMesas.setOwnerEffect(this.createGreyOutEffect());

    this.cdReporteDomicilio = new ConfirmationDialog(this.ivReporteDomicilio.getScene().getWindow(),
        "Reporte Domicilio", 45, this.oCajeroV, this);
    this.cdReporteDomicilio.setSide(Side.BOTTOM);
    this.cdReporteDomicilio.setOwnerEffect(this.createGreyOutEffect());
    this.cdPedidoRepartidor = new ConfirmationDialog(this.ivAsignaReparitdor.getScene().getWindow(),
        "Asignación de pedidos a domicilio con repartidor", 46, this.oCajeroV,
        this);
    this.cdPedidoRepartidor.setSide(Side.BOTTOM);
    this.cdPedidoRepartidor.setOwnerEffect(this.createGreyOutEffect());

    this.cdListadoPedidosEnLinea = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        "Pedidos en Línea sin Atender", 39, this.oCajeroV, this);
    this.cdListadoPedidosEnLinea.setSide(Side.BOTTOM);
    this.cdListadoPedidosEnLinea.setOwnerEffect(this.createGreyOutEffect());

    this.cdListadoCheckIn = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        "Check-in pendientes por asignar", 57, this.oCajeroV, this);
    this.cdListadoCheckIn.setSide(Side.BOTTOM);
    this.cdListadoCheckIn.setOwnerEffect(this.createGreyOutEffect());

    // COMEDOR
    this.cdListadoPedidosComedor = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        "Pedidos de Comedor sin Atender", 40, this.oCajeroV, this);
    this.cdListadoPedidosComedor.setSide(Side.BOTTOM);
    this.cdListadoPedidosComedor.setOwnerEffect(this.createGreyOutEffect());

    this.cdListadoDetallePedidosComedor = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        "Detalle de Pedido de Comedor", 41, this.oCajeroV, this);
    this.cdListadoDetallePedidosComedor.setSide(Side.BOTTOM);
    this.cdListadoDetallePedidosComedor.setOwnerEffect(this.createGreyOutEffect());

    // Bloqueo del sistema
    this.cdBloqueoSistema = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(), "Aviso", 50, this.oCajeroV,
        this);
    this.cdBloqueoSistema.setSide(Side.BOTTOM);
    this.cdBloqueoSistema.setOwnerEffect(this.createGreyOutEffect());

    int cuantas = this.oCajeroV.htMesasCajero.size();
    // Cambio de comanda
    this.cdCambioComanda = new ConfirmationDialog(this.root.getScene().getWindow(),
        cuantas + "|Cambio de Comanda", 7, this.oCajeroV, this);
    this.cdCambioComanda.setSide(Side.BOTTOM);
    this.cdCambioComanda.setOwnerEffect(this.createGreyOutEffect());
    // Pago en Efectivo
    this.cdPagar = new ConfirmationDialog(this.root.getScene().getWindow(), "Pago en Efectivo", 8,
        this.oCajeroV, this);
    this.cdPagar.setSide(Side.BOTTOM);
    this.cdPagar.setOwnerEffect(this.createGreyOutEffect());
    // Multiplicador de productos
    this.cdMultiplicar = new ConfirmationDialog(this.root.getScene().getWindow(), "Multiplicador de Productos",
        19, this.oCajeroV, this);
    this.cdMultiplicar.setSide(Side.BOTTOM);
    this.cdMultiplicar.setOwnerEffect(this.createGreyOutEffect());
    // Pago con tarjeta
    this.cdPagarTarjeta = new ConfirmationDialog(this.root.getScene().getWindow(), "Pago con Tarjeta", 9,
        this.oCajeroV, this);
    this.cdPagarTarjeta.setSide(Side.BOTTOM);
    this.cdPagarTarjeta.setOwnerEffect(this.createGreyOutEffect());
    String motivos = this.oCajeroV
        .dameCadena("SEGURIDAD", "9");
    System.out.println("Los motivos son: " + motivos);
    // Cancelacion de Notas
    this.cdCancelar = new ConfirmationDialog(this.root.getScene().getWindow(),
        motivos + "&&Cancelacion Pago/Nota", 11, this.oCajeroV, this);
    this.cdCancelar.setSide(Side.BOTTOM);
    this.cdCancelar.setOwnerEffect(this.createGreyOutEffect());

    this.cdmensaje = new ConfirmationDialog(this.root.getScene().getWindow(),
        "Funcion habilitada solo\n para vista detalle", 1, this.oCajeroV, this._parent);
    this.cdmensaje.setSide(Side.BOTTOM);
    this.cdmensaje.setOwnerEffect(this.createGreyOutEffect());

    this.cdmensajeDesconexion = new ConfirmationDialog(this.root.getScene().getWindow(),
        "El sistema se cerrara \nporque la caja se cerro\n\n¿Desea re conectarse?", 23, this.oCajeroV, this._parent);
    this.cdmensajeDesconexion.setSide(Side.BOTTOM);
    this.cdmensajeDesconexion.setOwnerEffect(this.createGreyOutEffect());
    // Cambio de Mesas
    this.cdCambioMesa = new ConfirmationDialog(this.root.getScene().getWindow(), cuantas + "|Cambio de Mesas",
        12, this.oCajeroV, this);
    this.cdCambioMesa.setSide(Side.BOTTOM);
    this.cdCambioMesa.setOwnerEffect(this.createGreyOutEffect());
    // Dialog de Error
    this.cdError = new ConfirmationDialog(this.root.getScene().getWindow(), " Error ", 1, this.oCajeroV, this);
    this.cdError.setSide(Side.BOTTOM);
    this.cdError.setOwnerEffect(this.createGreyOutEffect());

    // Juntar Mesas
    this.cdJuntarMesas = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        cuantas + "|\t\tJuntar Mesas\nIngrese una mesa a unir", 4, this.oCajeroV, this);
    this.cdJuntarMesas.setSide(Side.BOTTOM);
    this.cdJuntarMesas.setOwnerEffect(this.createGreyOutEffect());

    // Mesa
    this.ingresaMesa = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(),
        cuantas + "|\t\tMesa\nSeleccione una mesa", 25, this.oCajeroV, this);
    this.ingresaMesa.setSide(Side.BOTTOM);
    this.ingresaMesa.setOwnerEffect(this.createGreyOutEffect());

    this.ingresaQR = new ConfirmationDialog(this.ivJuntarMesas.getScene().getWindow(), cuantas + "|\t\tLeer QR",
        25, this.oCajeroV, this);
    this.ingresaQR.setSide(Side.BOTTOM);
    this.ingresaQR.setOwnerEffect(this.createGreyOutEffect());

    // Edicion de mesas por cajeros
    this.confirmationDialogNumeroPersonasEdicionMesa = new ConfirmationDialog(this.root.getScene().getWindow(),
        "Edicion de Mesa\nNumero de Personas", 14, this.oCajeroV, null);
    this.confirmationDialogNumeroPersonasEdicionMesa.setSide(Side.BOTTOM);
    this.confirmationDialogNumeroPersonasEdicionMesa.setOwnerEffect(this.createGreyOutEffect());

    this.paquetesPizzas = null;
    this.preciosProductos = this.oCajeroV.getPreciosProductos();
    this.timer = new Timer();
    this.actividad = new Date();
    this.segundos = this.oCajeroV.tiempoDeSesion();
    // NOTE:ANUNCIO DE DOMICILIOS
    this.timerDomicilios = new Timer();
    this.notificacionDomicilios();

    this.lMensaje.setText("Cargando...");
    try {
      Thread.sleep(3000);
    } catch (Exception err) {
      System.out.println("Error: " + err);
    }
    this.lMensaje.setText("");

    this.pruebaLogueo();
    this.oCajeroV.estableceTareasConteoForzoso();
    // Hilo de notificaciones [TIMER]
    PDV.this.hiloGeneraNotificacion(this.root.getScene().getWindow(), this.oCajeroV, this._parent);

  }
 

	public void validaSession() {
		synchronized (lock) {
			Date actual = new Date();
			// Any non-null comanda counts as activity, so the timeout below can only elapse while
			// there is no comanda.
			if (oCajeroV.comanda != null && oCajeroV.comanda.clavesProductos.size() >= 0)
				actividad = new Date();

			// Seconds since the last recorded activity, truncated. For example, with segundos = 60
			// and the last activity 75 s ago, seg = 75 and the session is closed. While segundos
			// is still 0, any check closes it.
			long seg = (actual.getTime() - actividad.getTime()) / 1000;
			if (segundos <= seg) {
				aceptaSalida();
				inicializaTipoVenta();
				ivSepararCuentas.setDisable(true);
				bMandaProdPaq = false;
				System.out.println("Cerrando Session");
			}
		}

		// Re-arms a one-shot check one second ahead only while a non-cashier password is logged
		// in. aceptaSalida clears passwordOriginal first, so polling stops after the lock screen
		// appears.
		if (!oCajeroV.esCajero(passwordOriginal) && !passwordOriginal.isEmpty()) {
			new Runnable() {

				@Override
				public void run() {
					validaSession();
				}
			};
			timer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the timer thread; the check touches JavaFX nodes, so it is
					// handed to the FX application thread.
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							validaSession();
						}
					});
				}
			}, 1000);
		}
	}

	public void aceptaSalida() {
		if (ingresaMesa != null && ingresaMesa.getDialog() != null)
			ingresaMesa.getDialog().close();

		inicializa();
		exited = true;
		// Activar el panel de bloqueo
		BarraBloqueante.setVisible(exited);
		VentanaDesbloqueo.setVisible(exited);
		hbLogueo.setVisible(exited);
		vbLogueo.setVisible(exited);

		// Limpiar el mensaje del bloqueo
		lMensaje.setText("");
		// Limpiar el password
		pfLogueo.setText("");
		pfLogueo.requestFocus();

		passwordOriginal = "";
		// passwordOriginal is cleared before this call.
		pruebaLogueo();
	}

	public void validaActividad() {
		synchronized (lock) {
			actividad = new Date();
		}
	}

	public boolean revisaBloqueoXProductosForzosos() {
		boolean bloquea = false;

		// Revisar bloqueo de existencia por producto
		if (oCajeroV.bloqueaOperacion && (IP.compareTo(IpComandera) == 0 || esIPparaCobrar)
				&& oCajeroV.getBloqueaOperacion()) {
			String productos = "";
			for (int indice = 0; indice < oCajeroV.catalogo.listaProductosForzosos.size(); indice++) {
				String clav = oCajeroV.catalogo.listaProductosForzosos.get(indice).toString();

				if (oCajeroV.catalogo.descripcionesMaterias.containsKey(clav))
					productos += (indice + 1) + ".- " + clav + ", "
							+ oCajeroV.catalogo.descripcionesMaterias.get(clav) + "\n";
				else
					productos += (indice + 1) + ".- " + clav + ", " + "Producto sin descripcion\n";
			}

			if (productos.isEmpty())
				bloquea = false;
			else {
				cdError.setMensajes("Se debe capturar la existencia de los siguientes productos:\n" + productos);
				cdError.showAndWait();
				bloquea = true;
			}
		}

		return bloquea;
	}

	public void pideCancelacionNota() {
		String motivos = oCajeroV.dameCadena("SEGURIDAD", "9");
		System.out.println("Los motivos son: " + motivos);
                
		// Closes any previous cancellation dialog so only one is open.
		if (cdCancelar != null) {
			cdCancelar.getDialog().hide();
			cdCancelar.getDialog().close();
			cdCancelar = null;
		}

		cdCancelar = new ConfirmationDialog(root.getScene().getWindow(), motivos + "&&Cancelacion Pago/Nota",
				11, oCajeroV, this);
		cdCancelar.setSide(Side.BOTTOM);
		cdCancelar.setOwnerEffect(createGreyOutEffect());

		cdCancelar.showAndWait();
	}

	public static void main(String[] args) {
		// The release string is printed before the JavaFX runtime starts.
		System.out.println(liberacion);
		Application.launch(args);
	}

        public void notificacionDomicilios() {
        try {            
            //Obtenemos si se cargaron notificaciones
            lNoDomiciliosRecibidos.setText("" + oCajeroV.obtieneNotificacionesNuevas());
            oCajeroV.obtieneEntrantes();/***Actualizamos lista de pedidos entrantes ***/
            if (Formato.obtenDouble(lNoDomiciliosRecibidos.getText()) > 0) {
                //Si hay nuevas notificaciones lo mostramos en pantalla
                badge.setVisible(true);
            } else {
                badge.setVisible(false);
            }
        } catch (Exception ex) {
            // On any failure the counter shows 0 and the badge keeps its last visibility. Polling
            // is re-armed below regardless, every second.
            try {
                lNoDomiciliosRecibidos.setText("0");
            } catch (Exception ie) {
            }
        }

        //Timer para actualizar las notificaciones
        timerDomicilios.schedule(new TimerTask() {
            public void run() {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        notificacionDomicilios();
                    }
                });
            }
        }, 1000);
    }
        
        
         public void notificacionPedidoLinea() {
        try {            
            //Obtenemos si se cargaron notificaciones
            lNoPedidosenLinea.setText("" + oCajeroV.obtienePedidosLinea().size());
            if (Formato.obtenDouble(lNoPedidosenLinea.getText()) > 0 && oCajeroV != null) {
                                
                if(oCajeroV.obtieneFechaUltimoPedidoEnLinea().equals(""))
                    lMensajePedidoEnLinea.setText("NOTIFICACIÓN. \nExisten pedidos en línea pendientes.\n \nDar clic para cerrar este mensaje");
                else
                    lMensajePedidoEnLinea.setText("Se ha recibido un pedido en línea.\n" + oCajeroV.obtieneFechaUltimoPedidoEnLinea() + "\n \nDar clic para cerrar este mensaje");
                
                //Si hay nuevas notificaciones lo mostramos en pantalla
                badgePedidoEnLinea.setVisible(true);
                
                if(oCajeroV.obtieneEstatusMensajePedidosEnLinea()){
                    badgeMensajePedidoEnLinea.setVisible(true);
                }
                else{
                    badgeMensajePedidoEnLinea.setVisible(false);
                }
            }
            else
            {
                badgePedidoEnLinea.setVisible(false);
                badgeMensajePedidoEnLinea.setVisible(false);
            } 
            
            /********** Validamos si se cancelaron pedidos de pedido en linea*/
            
            if(IP.compareTo(IpComandera) == 0 || esIPparaCobrar){
                Vector cancelacionesPedidos =  oCajeroV.obtieneCancelacionesPedidos();
                if(cancelacionesPedidos.size() > 0){
                    lMensajePedidoEnLinea.setText(lMensajePedidoEnLinea.getText() + ". Las siguiente(s) nota(s) se han cancelado:" + cancelacionesPedidos);
                }
            }
            
            /*************************************************/
            
        } catch (Exception ex) {
            try {
                lNoPedidosenLinea.setText("0");
            } catch (Exception ie) {
            }
        }

        //Timer para actualizar las notificaciones
        timerPedidoLinea.schedule(new TimerTask() {
            public void run() {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        notificacionPedidoLinea();
                    }
                });
            }
        }, 5000);
    }

	/**
	 * Final entry point that records activity.
	 */
	public final void validaAct() {
		validaActividad();
	}

	/***** Devuelve un valor en porcentaje del valor actual en la pantalla
	 **** ingresa valor actual e indica si es X o Y (lado de la pantalla)
	 ****
	 */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual.intValue() / 1366d;
			valorRegreso = porcentajeOriginal * width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual.intValue() / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow);
		}

		return valorRegreso;
	}

	/***** Operacion inversa: convierte un valor de la pantalla actual
	 **** a la escala de referencia (1366 x 728)
	 ****
	 */
	private Double PorcentajePantallaInverso(Integer valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual.intValue() * 1366d;
			valorRegreso = porcentajeOriginal / width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual.intValue() * 728d;
			valorRegreso = porcentajeOriginal / (height - topBarrWindow);
		}

		return valorRegreso;
	}

	/********* Devuelve un valor por porcentaje independiente al tamaño de la pantalla
	 ***** Si hay más productos se ajusta el tamaño
	 *********/

	private Double PorcentajeLetra(Integer anchoBoton, Integer largoBoton, Integer numeroCaracteres, Integer tamanioLetra,
			Integer tamanioLimite, Integer maxLongPalabra) {
		Double regreso = 0d;

		if (anchoBoton == 170) {
			if (numeroCaracteres <= tamanioLimite)
				regreso = tamanioLetra + 0d;
			else
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 35 / numeroCaracteres + "");
		} else {
			if (maxLongPalabra >= 10) {
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 725 + "");
			} else if (maxLongPalabra == 9) {
			 
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 675+ "");
			} else if (maxLongPalabra == 8) {
			    
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 625+ "");
			} else if (maxLongPalabra == 7) {
				
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 575+ "");
			} else if (maxLongPalabra == 6) {
				
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 525+ "");
			} else {
			 
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 475 + "");
			}
		}

		return regreso;
	}

	private Double PorcentajeLetra(Integer anchoBoton, Integer largoBoton, Integer numeroCaracteres, Integer tamanioLetra,
			Integer tamanioLimite) {
		Double regreso = 0d;

		if (numeroCaracteres <= tamanioLimite)
			regreso = tamanioLetra + 0d;
		else
			regreso = Formato.obtenDouble(anchoBoton * largoBoton / 35 / numeroCaracteres + "");

		return regreso;
	}

	// Reduce el tamaño de letra hasta que el texto quepa en el boton
	private Double PorcentajeLetra(Integer anchoBoton, Integer tamanioLetra, String maxLongPalabra) {
		AffineTransform affinetransform = new AffineTransform();
		FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
		Font font = new Font("Tahoma", Font.BOLD, tamanioLetra);

		int textwidth = (int) (font.getStringBounds(maxLongPalabra, frc).getWidth() + 2);

		// Shrinks the font one point at a time until the rendered text is narrower than the button
		// minus 25 px. For example, a 150 px button needs text under 125 px. The first measurement
		// includes a 2 px margin; later ones do not.
		while (textwidth >= anchoBoton - 25 ) {
			tamanioLetra--;

			font = new Font("Tahoma", Font.BOLD, tamanioLetra);
			textwidth = (int) (font.getStringBounds(maxLongPalabra, frc).getWidth());
		}

		// Whole-point font size returned as a Double.
		double regreso = new Double(tamanioLetra);
		Double regreso1 = new Double(regreso);
		return regreso1;
	}

	/***** Devuelve un valor en porcentaje del valor actual en la pantalla ****
	 */

	private Double PorcentajeEscala(Double valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual / 1366d;
			valorRegreso = porcentajeOriginal * width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow);
		}

		return valorRegreso;
	}

	private Double PorcentajeHBox(Double valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual / 1366d;
			// The scaled value is reduced by a fifteenth of the width shortfall from 1366, and
			// that term is zero at the reference size. For example, at width 1024, 1366 maps to
			// 1024 - 342 / 15 = 1001.2. Wider screens add instead.
			valorRegreso = porcentajeOriginal * width - (1366.00 - width) / 15;

		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow) - (728.00 - (height - topBarrWindow)) / 100;
		}

		return valorRegreso;
	}

	/**** Permite arrastrar horizontalmente la imagen sea0 */

	private void setDrag() {
		sea0.setOnMousePressed(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				// Stores the pointer's offset from the image's x so dragging does not make the
				// image jump to the cursor.
				sX = t.getSceneX() - coordXReal.getValue();
			}
		});
		sea0.setOnMouseDragged(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				coordXReal.set(t.getSceneX() - sX);
			}
		});
		// x is bound, so it must be moved through coordXReal. Calling setX on a bound property
		// throws.
		sea0.xProperty().bind(coordXReal);

	}

        
	private void setShark() {
		shark = new ImageView(new Image(
				new File(Formato.sysroot + "/acme/include/imagenesComandera/logo2.jpg").toURI()
						.toString()));
		// initial scale and position
		shark.setScaleX(.8);
		shark.setY(.8);
		// bind items that should change in conjunction with one another
		shark.opacityProperty().bind(BarraIzquierda.opacityProperty());
		shark.scaleXProperty().bind(scale);
		shark.scaleYProperty().bind(scale);
		shark.xProperty().bind(xOff);
		shark.yProperty().bind(yOff);
		// add dropshadow to the shark
		sharkShadow = new DropShadow(5, 5, 5, Color.BLACK);
		sharkShadow.offsetXProperty().bind(sOff);
		sharkShadow.offsetYProperty().bind(sOff);
		shark.setEffect(sharkShadow);
		// animate the shark swimming away
		sharkSwimAway = new Timeline(
				new KeyFrame(Duration.ZERO, new KeyValue(sOff, 0), new KeyValue(scale, .8), new KeyValue(xOff, 0),
						new KeyValue(yOff, 0)),
				new KeyFrame(new Duration(5000), new KeyValue(sOff, -100), new KeyValue(scale, 4.0), 
						new KeyValue(xOff, 2500),
						new KeyValue(yOff, 800)));

		shark.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				sharkSwimAway.play();
			}
		});
	}

	private void PreguntaTipoDescuento() {

		System.out.println("Hay 3 nota: " + oCajeroV.nota);

		ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),
				"\u00bfDesea aplicar descuentos por Producto?", 1, oCajeroV, _parent);
		confirmationDialog.setSide(Side.BOTTOM);
		confirmationDialog.setOwnerEffect(createGreyOutEffect());
		confirmationDialog.showAndWait();
		// Per-product discounts parse descuento as a Double, which throws NumberFormatException if
		// it is not numeric.
		if (confirmationDialog.confirmedProperty().get()) {
			Double desPorcentaje;
                        desPorcentaje = Double.parseDouble(this.descuento);
			new DescuentoProductosCompleto(
					root.getScene().getWindow(), oCajeroV, oCajeroV.nota, desPorcentaje, _parent);

		} else if (estado == 0 || estado == 12) {
			if (oCajeroV.getPermisoMonto()) {
				this.descuentoPorcentajeMonto();
			} else {
				if (Validacion.esPorcentaje(descuento) && ((Hashtable) oCajeroV.nota.get("cantidades")).isEmpty() == false) {
					despliegaPidePasswordDescuento(false);

				}
			}
		}

	}
    private  Label labelNombreMesa;

    /**
     * Builds every control of the screen and wires its handlers. It calls oCajeroV and reads width
     * straight away, so both must be set before it runs. All positions and sizes go through
     * PorcentajePantalla, PorcentajeEscala and PorcentajeHBox. bMandaProdPaq is reset each time it
     * runs.
     */
    private void InicializaComponentes(){
        ivlogo=new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/logoWallpaper.png").toURI().toString()));
        bMandaProdPaq=false;
        String tamanio         = " 16 ";
        String color           =" white ";


        //Colores Configurables Generales de contenido
        String configuracion   = oCajeroV.dameCadena("INTERFACES", "4");
        // An empty INTERFACES/4 or INTERFACES/8 leaves the existing background colours in place.
        if(!configuracion.isEmpty()) {
            background_color           = configuracion;
        }
        configuracion         = oCajeroV.dameCadena("INTERFACES", "8");
        if(!configuracion.isEmpty()) {
            background_color_productos = configuracion;
        }

        final String border_color           = "rgba(36,  199,  177,0)";
        final String text_color           = "rgba(255, 0, 0, 1)";
        final String text_font            = "bold 28pt Tahoma";
        final String background_radius    = "10.0";
        final String text_color_adicional = "rgba(0, 0, 0, 1)";
        final String text_font_adicional  = "bold 10pt Tahoma";
        int ecabezado_ioc_h=48;
        int encabezado_icon_w=48;
        int encabezado_altura=65;
        // width is compared with equals, so only exactly 1400.0 gets the 38-pixel header icons and
        // height 80. 1399 and 1440 keep 48.
        if(width.equals(1400.0)){
            ecabezado_ioc_h=38;
            encabezado_icon_w=38;
            encabezado_altura=80;
        }
        llevar   = generaImgView("Llevar.png",   ecabezado_ioc_h, encabezado_icon_w, 25, encabezado_altura, 1.0, 1.0);
        llevarf   = generaImgView("Llevar.png",   ecabezado_ioc_h, encabezado_icon_w, 0, 0, 1.0, 1.0);
        labelLlevar = generaLabel(llevar, null, 0, 0, 25, encabezado_altura, text_font, text_color, border_color, background_radius);
        String imagenFastFood="FastFood.png";
        // VENTAS/39 swaps the fast-food icon for Drive.png in both the header icon and its f copy.
        if(oCajeroV.dameValor("VENTAS","39"))
        imagenFastFood="Drive.png";
        ivFastFood = generaImgView(imagenFastFood, ecabezado_ioc_h, encabezado_icon_w, 80, encabezado_altura, 1.0, 1.0);
        ivFastFoodf = generaImgView(imagenFastFood, ecabezado_ioc_h, encabezado_icon_w, 0, 0, 1.0, 1.0);
        labelFastFood = generaLabel(ivFastFood, null, 0, 0, 80, encabezado_altura, text_font, text_color, border_color, background_radius);
        Domicilio   = generaImgView("Domicilio.png",   ecabezado_ioc_h, encabezado_icon_w, 125, encabezado_altura, 1.0, 1.0);
        Domiciliof   = generaImgView("Domicilio.png",   ecabezado_ioc_h, encabezado_icon_w, 0, 0, 1.0, 1.0);
        labelDomicilio = generaLabel(Domicilio, null, 0, 0, 125, encabezado_altura, text_font, text_color, border_color, background_radius);
        ivMesas   = generaImgView("mesa.png",   ecabezado_ioc_h, encabezado_icon_w, 190, encabezado_altura, 1.0, 1.0);
        ivMesasf   = generaImgView("mesa.png",   ecabezado_ioc_h, encabezado_icon_w, 0, 0, 1.0, 1.0);
        labelMesas = generaLabel(ivMesas, null, 0, 0, 190, encabezado_altura, text_font, text_color, border_color, background_radius);
        delivery = generaImgView("Plataforma.png", ecabezado_ioc_h, encabezado_icon_w, 25, encabezado_altura, 1.0, 1.0);
        deliveryf = generaImgView("Plataforma.png", ecabezado_ioc_h, encabezado_icon_w, 0, 0, 1.0, 1.0);
        labelDelivery = generaLabel(delivery, null, 0, 0, 25, encabezado_altura, text_font, text_color, border_color, background_radius);
        // Tipo de Venta       
        hbTipoVenta = new HBox(); 
        hbTipoVenta.setSpacing(PorcentajeEscala(2.5,"X")); 
        hbTipoVenta.setAlignment(Pos.CENTER);
        hbTipoVenta.getChildren().addAll(labelLlevar,labelFastFood,labelDomicilio,labelMesas,labelDelivery);
        hbTipoVenta.setLayoutX(PorcentajeHBox(25.0,"X"));
        hbTipoVenta.setLayoutY(PorcentajeHBox(3.0,"Y"));
        hbTipoVenta.setScaleX(PorcentajeEscala(1.0,"X"));
        hbTipoVenta.setScaleY(PorcentajeEscala(0.65,"Y"));        
        paquete = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/paquete.png" ).toURI().toString()));
        paquetef = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/paquetef.png" ).toURI().toString()));
        paquete.setScaleX(PorcentajeEscala(1.0,"X"));
        paquete.setScaleY(PorcentajeEscala(1.0,"X"));
        paquete.setX(PorcentajePantalla(40,"X"));
        paquete.setY(PorcentajePantalla(180,"Y"));
        paquete.setEffect(new Reflection(-100,0.4,0.5,0));
        labelPaquete = new Label("", paquete);
        labelPaquete.setStyle("-fx-font: "+text_font+"; -fx-text-fill: "+text_color+"; -fx-background-color: "+background_color+";-fx-border-color: "+border_color+"; -fx-background-radius: "+background_radius+" ;");
        labelPaquete.setContentDisplay(ContentDisplay.CENTER);
        labelPaquete.setLayoutX(PorcentajePantalla(40,"X"));
        labelPaquete.setLayoutY(PorcentajePantalla(180,"Y"));
        int menu_icon_h=50;
        int menu_icon_w=80;
        int menu_x_pos=-240;
        int menu_y_pos=13;
        // Widths from 1600 up get a 40 by 60 menu icon and x −220.
        if(width>=1600) {
            menu_icon_h = 40;
            menu_icon_w = 60;
            menu_x_pos = -220;
        }
        ivMenu = generaImgView("Menu.png",0, 0, 0, 0, 1.0, 1.0 );
        labelIvMenu = generaLabel(ivMenu, null, menu_icon_h, menu_icon_w, 0, 0, text_font, text_color, border_color, background_radius);
        try {
            imageRegresarProductos = generaImgView("arrow_left.png",0, 0, 0, 0, 1.0, 1.0 );
        } catch (Exception ex) {
            imageRegresarProductos = generaImgView("default.png",0, 0, 0, 0, 1.0, 1.0 );
        }
        buttonRegresarProductos=generaLabel(imageRegresarProductos, null, menu_icon_h, menu_icon_w, 0, 0, text_font, text_color, border_color, background_radius);    
        buttonRegresarProductos.setOpacity(0.7);
                
        hbProductos = new HBox(); 
        hbProductos.setSpacing(PorcentajePantalla(10,"X")); 
        hbProductos.setAlignment(Pos.CENTER);
        hbProductos.getChildren().addAll(labelIvMenu,buttonRegresarProductos);
        hbProductos.setLayoutX(PorcentajePantalla(menu_x_pos,"X"));
        hbProductos.setLayoutY(PorcentajePantalla(menu_y_pos,"Y"));
        hbProductos.setScaleX(PorcentajeEscala(1.0,"X"));
        hbProductos.setScaleY(PorcentajeEscala(1.0,"Y"));        
    
    ////////////////////////////////////////  Barra Tipo de Servicio  ////////////////////////////////////////      
    BarraTipoServicio = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    BarraTipoServicioClip = new Rectangle(PorcentajePantalla(180,"X"), PorcentajePantalla(30,"Y"));
    BarraTipoServicioClip.setArcHeight(10);
    BarraTipoServicioClip.setArcWidth(10);
    BarraTipoServicioClip.setX(PorcentajePantalla(20,"X"));
    BarraTipoServicioClip.setY(PorcentajePantalla(126,"Y"));
    BarraTipoServicio.setOpacity(0.9);
    
    tipoServicio.setLayoutX(PorcentajePantalla(75,"X"));
    tipoServicio.setLayoutY(PorcentajePantalla(130,"Y"));    
    tipoServicio.setTextFill(Color.WHITE);
    tipoServicio.setFont(new javafx.scene.text.Font("Tahoma", PorcentajePantalla(22,"X")));   
    tipoServicio.setOpacity(0.8);

    
    // Sales-goal controls are placed only when sales goals exist.
    if(metasDeVentaImpte.size()>0) {
        lRendimiento.setLayoutX(PorcentajePantalla(520, "X"));
        lRendimiento.setLayoutY(PorcentajePantalla(42, "Y"));
        lRendimiento.setTextFill(Color.BLACK);
        lRendimiento.setFont(new javafx.scene.text.Font("Tahoma", PorcentajePantalla(15, "X")));
        lRendimiento.setOpacity(0.9);

        ldiaria.setLayoutX(PorcentajePantalla(520, "X"));
        ldiaria.setLayoutY(PorcentajePantalla(-2, "Y"));

        lperiodo.setLayoutX(PorcentajePantalla(670, "X"));
        lperiodo.setLayoutY(PorcentajePantalla(-2, "Y"));

        sliderVentasGenerales.setLayoutX(PorcentajePantalla(405, "X"));
        sliderVentasGenerales.setLayoutY(PorcentajePantalla(15, "Y"));

        pbMetaVentas.setLayoutX(PorcentajePantalla(520, "X"));
        pbMetaVentas.setLayoutY(PorcentajePantalla(15, "Y"));

        piMetaVentas.setLayoutX(PorcentajePantalla(678, "X"));
        piMetaVentas.setLayoutY(PorcentajePantalla(14, "Y"));

        lporcentajeRendimiento.setLayoutX(PorcentajePantalla(580, "X"));
        lporcentajeRendimiento.setLayoutY(PorcentajePantalla(18, "Y"));
    }
    ////////////////////////////////////////  Barra Dedicada a la Seleccion de Producto  ////////////////////////////////////////      
    BarraSeleccionProducto = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    BarraSeleccionProductoClip = new Rectangle(PorcentajePantalla(230,"X"), PorcentajePantalla(30,"Y"));
    BarraSeleccionProductoClip.setArcHeight(10);
    BarraSeleccionProductoClip.setArcWidth(10);
    BarraSeleccionProductoClip.setX(PorcentajePantalla(20,"X"));
    BarraSeleccionProductoClip.setY(PorcentajePantalla(281,"Y"));
    BarraSeleccionProducto.setOpacity(0.0);   
    
    
    lProductoSelecto.setLayoutX(PorcentajePantalla(75,"X"));
    lProductoSelecto.setLayoutY(PorcentajePantalla(285,"Y"));     
    lProductoSelecto.setTextFill(Color.WHITE);
    lProductoSelecto.setFont(new javafx.scene.text.Font("Tahoma", PorcentajePantalla(22,"X")));     
    lProductoSelecto.setOpacity(0.8);     
            
    final ImageView ivTablaResumen = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/tablaResumen.png" ).toURI().toString()));
    ivTablaResumen.setFitHeight(25);
    ivTablaResumen.setFitWidth(25);
    btnTablaResumen = new ToggleButton("Resumen", ivTablaResumen);
    btnTablaResumen.setStyle("-fx-font: "+text_font_adicional+"; -fx-text-fill: "+text_color_adicional+"; -fx-background-color: "+background_color+";-fx-border-color: "+border_color+"; -fx-background-radius: "+background_radius+" ;");
    
    
    Operacion = new TableView();
    OperacionResumen = new TableView(); 
    // Both tables start with 18 blank TablaNotas rows, each with a null sixth argument.
    datos = FXCollections.observableArrayList(    	    
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null, "", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","","")
    );	
    Operacion.setEditable(true);
    
    // Fires on every mouse event over the table, moves included, so validaActividad runs very
    // often. OperacionResumen gets the same handler.
    Operacion.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouse) {
                validaActividad();
            }
        });
    //    <<<<<< DATOS RESUMEN >>>>>>
    datosResumen = FXCollections.observableArrayList(
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","",""),
    new TablaNotas("", "", "", "", "", null,"", "","","","","","")
    );	
    OperacionResumen.setEditable(true);    
    OperacionResumen.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouse) {
                validaActividad();
            }
        });


	 CantidadCol = new TableColumn("Cant");
     CantidadCol.setMinWidth(30);
     CantidadCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("cantidad"));
     CantidadCol.setSortable(false);
     
     CantidadResCol = new TableColumn("Cant");
     CantidadResCol.setMinWidth(40);
     CantidadResCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("cantidad"));
     CantidadResCol.setSortable(false);
     
         
     DescripcionCol = new TableColumn("Descripcion");
     DescripcionCol.setMinWidth(130);
     DescripcionCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("descripcion"));
     DescripcionCol.setSortable(false);
     
     DescripcionResCol = new TableColumn("Descripcion");
     DescripcionResCol.setMinWidth(160);
     DescripcionResCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("descripcion"));
     DescripcionResCol.setSortable(false);     
     
     PrecioCol = new TableColumn("Precio");
     PrecioCol.setMinWidth(40);
     PrecioCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("precio"));
     PrecioCol.setSortable(false);
     
     PrecioResCol = new TableColumn("Precio");
     PrecioResCol.setMinWidth(55);
     PrecioResCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("precio"));
     PrecioResCol.setSortable(false);

     
         
     ImporteCol = new TableColumn("Impte");
     ImporteCol.setMinWidth(50);
     ImporteCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("importe"));
     ImporteCol.setSortable(false);
     
     ImporteResCol = new TableColumn("Impte");
     ImporteResCol.setMinWidth(55);
     ImporteResCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("importe"));
     ImporteResCol.setSortable(false);
     
     
         
     ComandaCol = new TableColumn("Cmd");
     ComandaCol.setMinWidth(30);
     ComandaCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("comanda"));   
     ComandaCol.setSortable(false);
    
     EstadoCol = new TableColumn("Edo");
     EstadoCol.setMinWidth(30);
     EstadoCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("estado"));
     EstadoCol.setSortable(false);
     
     ComentarioCol = new TableColumn("Comentario");
     ComentarioCol.setMinWidth(150);
     ComentarioCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("comentario"));
     ComentarioCol.setSortable(false);
     ComentarioCol.setVisible(true);
     
     FechahoraCol = new TableColumn("Hora");
     FechahoraCol.setMinWidth(80);
     FechahoraCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("fechahora"));
     FechahoraCol.setSortable(false);
     FechahoraCol.setVisible(true);



     ComentarioComandaCol = new TableColumn("Comentario");
     ComentarioComandaCol.setMinWidth(150);
     ComentarioComandaCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("comentarioComanda"));
     ComentarioComandaCol.setSortable(false);
     ComentarioComandaCol.setVisible(true);

     FechahoraComandaCol = new TableColumn("Hora");
     FechahoraComandaCol.setMinWidth(80);
     FechahoraComandaCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("fechahoraComanda"));
     FechahoraComandaCol.setSortable(false);
     FechahoraComandaCol.setVisible(true);

     MeseroCol = new TableColumn("Mesero");
     MeseroCol.setMinWidth(150);
     MeseroCol.setCellValueFactory(new PropertyValueFactory<TablaNotas, String>("mesero"));
     MeseroCol.setSortable(false);
     MeseroCol.setVisible(true);
     
     
     Operacion.setItems(datos);
     Operacion.getColumns().addAll(
         CantidadCol, 
         DescripcionCol, 
         PrecioCol, 
         ImporteCol, 
         ComandaCol, 
         EstadoCol,
          ComentarioCol,
         MeseroCol,
         FechahoraCol,
         ComentarioComandaCol,
         FechahoraComandaCol
     );
     Operacion.setPrefWidth(PorcentajePantalla(300,"X"));
     Operacion.setPrefHeight(PorcentajePantalla(480,"Y"));     
     Operacion.setLayoutX(PorcentajePantalla(975,"X"));
     Operacion.setLayoutY(PorcentajePantalla(85,"Y"));
     // getResource returns null when slidereff.css is not beside this class, and toExternalForm
     // then throws. The same stylesheet is loaded for every table, combo and scroll pane in this
     // method.
     Operacion.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());

         // Colours and tooltips for each row of Operacion. OperacionResumen keeps default rows.
         Operacion.setRowFactory(new Callback<TableView<TablaNotas>, TableRow<TablaNotas>>(){
             @Override
             public TableRow<TablaNotas> call(TableView<TablaNotas> p) {
                 return new TableRow<TablaNotas>() {
                     @Override
                     public void updateItem(TablaNotas item, boolean empty) {
                         super.updateItem(item, empty);
                         // Empty rows receive a null item, so their tooltip is cleared.
                         if (item == null) {
                             setTooltip(null);
                         } else {
                             // A tooltip is built only when the product comment is not empty.
                             // "S/C" counts as no comment, so only the bullet and the time show.
                             // The comanda comment follows on its own line, again with "S/C"
                             // treated as empty.
                             if(!((TablaNotas) getItem()).getComentario().isEmpty()) {
                                 Tooltip tooltip = new Tooltip();
                                 String fechaComanda=((TablaNotas) getItem()).getFechahoraComanda();
                                 String fechaProducto=((TablaNotas) getItem()).getFechahora();
                                 String mensaje="";
                                 if(!((TablaNotas) getItem()).getComentario().isEmpty() && ((TablaNotas) getItem()).getComentario().compareTo("S/C")!=0   ) {
                                     mensaje = "♦ " + ((TablaNotas) getItem()).getComentario()+"\n\t["+fechaProducto+"]";
                                 }else{
                                     mensaje = "♦ "+"\n\t["+fechaProducto+"]";
                                 }
                                 if(!((TablaNotas) getItem()).getComentarioComanda().isEmpty() && ((TablaNotas) getItem()).getComentarioComanda().compareTo("S/C")!=0   ) {
                                     mensaje+="\n♦ " + ((TablaNotas) getItem()).getComentarioComanda()+"\n\t["+fechaComanda+"]";
                                 }else{
                                     mensaje+="\n♦ "+"\n\t";
                                 }
                                 // A product comment containing "!@!" adds the highlightedRow
                                 // style class to the row.
                                 if(((TablaNotas) getItem()).getComentario().contains("!@!")) {
                                     getStyleClass().add("highlightedRow");
                                 }
                                 tooltip.setText(mensaje);
                                 setTooltip(tooltip);
                             }
                                // When INTERFACES/15 is set, the method returns here, before any
                                // colouring. The tooltip built above is still applied.
                                if(oCajeroV.dameValor("INTERFACES","15"))
                                    return;
                             boolean mandaEstilo=false;
                             String clav=((TablaNotas) getItem()).getClave();
                             double canti=Formato.obtenDouble(((TablaNotas) getItem()).getCantidad());
                             String clav2=clav;
                             double canti2=canti;
                             int ind=Formato.obtenEntero(((TablaNotas) getItem()).getInd());
                             Hashtable<String, String> productos = new Hashtable<>();


                                 // A '-' anywhere in the quantity text paints the row tomato. Such
                                 // a quantity is not above 0, so the checks below skip it and the
                                 // tomato colour stays.
                                 if(((TablaNotas) getItem()).getCantidad().indexOf("-")>=0){
                                     setStyle("-fx-background-color: tomato;");
                                     mandaEstilo=true;
                                 }
                                 if(oCajeroV.esProductoPaquete(clav.toString()) || oCajeroV.esPaquete(clav.toString()) ) {
                                    if(oCajeroV.esProductoPaquete(clav.toString())) {
                                        // retrocede hasta el renglon del paquete al que pertenece el producto
                                        do{
                                            // Walks up datos from this row's own index until it
                                            // reads a row whose key is a package. Package items
                                            // must therefore appear below their package row. If no
                                            // package row is found above, ind drops below 0 and
                                            // datos.get throws.
                                            TablaNotas tnTemp2 = (TablaNotas) datos.get(ind);
                                            String  desc = tnTemp2.getDescripcion().toString();
                                            clav2=tnTemp2.getClave();
                                            canti2=Formato.obtenDouble(tnTemp2.getCantidad());
                                            ind--;
                                        }while(!oCajeroV.esPaquete(clav2.toString()));
                                        // The loop decrements once more after reading the package
                                        // row, so ind ends one index short of it. This increment
                                        // puts ind back on the package row before
                                        // obtenProductosPaquete and esPaqueteEliminado use it.
                                        ind++;
                                    }
                                    // For a package row, clav2 and ind are the row's own. For a
                                    // package item they belong to the owning package found above,
                                    // and canti2 is the package's quantity while canti stays the
                                    // item's own.
                                    Vector vProductosPaquete=obtenProductosPaquete(clav2,ind);
                                    // Only positive quantities are checked. A result of 0 clears
                                    // the colour, 1 paints the row orange and 2 paints it tomato.
                                    // Any other value leaves the decision to the mandaEstilo check
                                    // at the end.
                                    if(canti>0) {
                                        int retorno = esPaqueteEliminado(clav2, canti2, ind,vProductosPaquete);
                                        if (retorno == 0)
                                            setStyle("");
                                        else if (retorno == 1) {
                                            mandaEstilo = true;
                                            setStyle("-fx-background-color: orange;");
                                        } else if (retorno == 2) {
                                            mandaEstilo = true;
                                            setStyle("-fx-background-color: tomato;");
                                        }
                                    }
                                 }else{
                                     if(canti>0) {
                                         int retorno = esProductoEliminado(clav, canti, ind);
                                         if (retorno == 0)
                                             setStyle("");
                                         else if (retorno == 1) {
                                             mandaEstilo = true;
                                             setStyle("-fx-background-color: orange;");
                                         } else if (retorno == 2) {
                                             mandaEstilo = true;
                                             setStyle("-fx-background-color: tomato;");
                                         }
                                     }
                                 }

                             // TableView reuses row objects for different items, so a row that got
                             // no colour for this item must have any earlier colour removed.
                             if(!mandaEstilo){
                                 setStyle("");
                             }
                         }
                     }
                 };
             }
         });

     OperacionResumen.setItems(datosResumen);
     OperacionResumen.getColumns().addAll(
         CantidadResCol, 
         DescripcionResCol, 
         PrecioResCol, 
         ImporteResCol
     );
     OperacionResumen.setPrefWidth(PorcentajePantalla(300,"X"));
     OperacionResumen.setPrefHeight(PorcentajePantalla(480,"Y"));     
     OperacionResumen.setLayoutX(PorcentajePantalla(975,"X"));
     OperacionResumen.setLayoutY(PorcentajePantalla(85,"Y"));
     OperacionResumen.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
     
     // INTERFACES/5 decides which table shows first. The toggle's text names the other view.
     btnTablaResumen.setSelected(oCajeroV.dameValor("INTERFACES","5"));
    if(btnTablaResumen.selectedProperty().getValue()){
         Operacion.setVisible(false);
         OperacionResumen.setVisible(true);
	 btnTablaResumen.setText(" Detalle. ");

    }else{
        Operacion.setVisible(true);
        OperacionResumen.setVisible(false);
	btnTablaResumen.setText("Resumen");
    }         
     Operacion.setOnMouseClicked(new EventHandler<MouseEvent>() {

         @Override 
         public void handle(MouseEvent t) {
           // A double-click with a selection clears the selection and refills the discount combo.
           // Configured reasons are appended to the items the combo already has, while the default
           // list replaces them.
           if(t.getClickCount() == 2){
                if(((TableView<TablaNotas>)t.getSource()).getSelectionModel().getSelectedItems().size() > 0){
                    ((TableView<TablaNotas>)t.getSource()).getSelectionModel().clearSelection();
                    String motivos = oCajeroV.dameCadena("INTERFACES", "3");
                    if(!motivos.isEmpty()){
                        StringTokenizer st = new StringTokenizer(motivos, ",");
                        while (st.hasMoreElements()) {
                            String valor = st.nextToken();
                            cbDescuentoTotal.getItems().addAll(valor);
                        }
                    }else{
                        cbDescuentoTotal.setItems(FXCollections.observableArrayList("5%", "10%", "20%", "30%","40%", "50%", "60%", "70%", "80%", "90%", "100%"));
                    } 
                } 
           }

         }

     });
     
     // The package table starts with one blank row.
     tvPaquete = new TableView();
     olDatosPaquete = FXCollections.observableArrayList(
     new TablaPaquetes("", "", "","")      
    );   
    tvPaquete.setEditable(true);
    tvPaquete.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
    PuntosCol = new TableColumn("Ptos");
    PuntosCol.setMinWidth(30);
    PuntosCol.setCellValueFactory(new PropertyValueFactory<TablaPaquetes, String>("puntos"));

    PorcionCol = new TableColumn("Porcion");
    PorcionCol.setMinWidth(175);
    PorcionCol.setCellValueFactory(new PropertyValueFactory<TablaPaquetes, String>("porcion"));
    
    CantidadPiezasPaqCol= new TableColumn("Cant");
    CantidadPiezasPaqCol.setMinWidth(40);
    CantidadPiezasPaqCol.setCellValueFactory(new PropertyValueFactory<TablaPaquetes, String>("cantidad"));

                                   
    tvPaquete.setItems(olDatosPaquete);
    tvPaquete.getColumns().addAll(CantidadPiezasPaqCol, PorcionCol, PuntosCol);    
    tvPaquete.setMaxSize(PorcentajePantalla(220,"X"), PorcentajePantalla(400,"Y")); 
    tvPaquete.setMinSize(PorcentajePantalla(220,"X"), PorcentajePantalla(260,"Y")); 
    tvPaquete.setLayoutX(PorcentajePantalla( 26,"X"));
    tvPaquete.setLayoutY(PorcentajePantalla(325,"Y"));     
    
    ivDisminuirProdPaq = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/minusPaquete.png" ).toURI().toString()));        
    ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.0,"X"));
    ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.0,"X"));
    ivDisminuirProdPaq.setX(PorcentajePantalla(1050,"X"));
    ivDisminuirProdPaq.setY(PorcentajePantalla(440,"Y"));
    ivDisminuirProdPaq.setEffect(new Reflection(-40,0.6,0.5,0));
    
    ivLimpiarProdPaq = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/clear.png" ).toURI().toString()));        
    ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.0,"X"));
    ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.0,"X"));
    ivLimpiarProdPaq.setX(PorcentajePantalla(1150,"X"));
    ivLimpiarProdPaq.setY(PorcentajePantalla(480,"Y"));
    ivLimpiarProdPaq.setEffect(new Reflection(-15,0.6,0.5,0));
    
    ivMandarProdPaq = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Save.png" ).toURI().toString()));        
    ivMandarProdPaq.setScaleX(PorcentajeEscala(1.0,"X"));
    ivMandarProdPaq.setScaleY(PorcentajeEscala(1.0,"X"));
    ivMandarProdPaq.setX(PorcentajePantalla(1210,"X"));
    ivMandarProdPaq.setY(PorcentajePantalla(480,"Y"));
    ivMandarProdPaq.setEffect(new Reflection(-15,0.6,0.5,0));

    ivUno   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/uno.png" ).toURI().toString()));        
    ivUno.setScaleX(PorcentajeEscala(1.0,"X"));
    ivUno.setScaleY(PorcentajeEscala(1.0,"X"));
    ivUno.setX(PorcentajePantalla(1210,"X"));
    ivUno.setY(PorcentajePantalla(480,"Y"));
    ivUno.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivDos   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/dos.png" ).toURI().toString()));        
    ivDos.setScaleX(PorcentajeEscala(1.0,"X"));
    ivDos.setScaleY(PorcentajeEscala(1.0,"X"));
    ivDos.setX(PorcentajePantalla(1210,"X"));
    ivDos.setY(PorcentajePantalla(480,"Y"));
    ivDos.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivTres   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/tres.png" ).toURI().toString()));        
    ivTres.setScaleX(PorcentajeEscala(1.0,"X"));
    ivTres.setScaleY(PorcentajeEscala(1.0,"X"));
    ivTres.setX(PorcentajePantalla(1210,"X"));
    ivTres.setY(PorcentajePantalla(480,"Y"));
    ivTres.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivCuatro   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cuatro.png" ).toURI().toString()));        
    ivCuatro.setScaleX(PorcentajeEscala(1.0,"X"));
    ivCuatro.setScaleY(PorcentajeEscala(1.0,"X"));
    ivCuatro.setX(PorcentajePantalla(1210,"X"));
    ivCuatro.setY(PorcentajePantalla(480,"Y"));
    ivCuatro.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivCinco   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cinco.png" ).toURI().toString()));        
    ivCinco.setScaleX(PorcentajeEscala(1.0,"X"));
    ivCinco.setScaleY(PorcentajeEscala(1.0,"X"));
    ivCinco.setX(PorcentajePantalla(1210,"X"));
    ivCinco.setY(PorcentajePantalla(480,"Y"));
    ivCinco.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivSeis   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/seis.png" ).toURI().toString()));        
    ivSeis.setScaleX(PorcentajeEscala(1.0,"X"));
    ivSeis.setScaleY(PorcentajeEscala(1.0,"X"));
    ivSeis.setX(PorcentajePantalla(1210,"X"));
    ivSeis.setY(PorcentajePantalla(480,"Y"));
    ivSeis.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivSiete   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/siete.png" ).toURI().toString()));        
    ivSiete.setScaleX(PorcentajeEscala(1.0,"X"));
    ivSiete.setScaleY(PorcentajeEscala(1.0,"X"));
    ivSiete.setX(PorcentajePantalla(1210,"X"));
    ivSiete.setY(PorcentajePantalla(480,"Y"));
    ivSiete.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivOcho   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/ocho.png" ).toURI().toString()));        
    ivOcho.setScaleX(PorcentajeEscala(1.0,"X"));
    ivOcho.setScaleY(PorcentajeEscala(1.0,"X"));
    ivOcho.setX(PorcentajePantalla(1210,"X"));
    ivOcho.setY(PorcentajePantalla(480,"Y"));
    ivOcho.setEffect(new Reflection(-15,0.6,0.5,0));    
    
    ivNueve   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/nueve.png" ).toURI().toString()));        
    ivNueve.setScaleX(PorcentajeEscala(1.0,"X"));
    ivNueve.setScaleY(PorcentajeEscala(1.0,"X"));
    ivNueve.setX(PorcentajePantalla(1210,"X"));
    ivNueve.setY(PorcentajePantalla(480,"Y"));
    ivNueve.setEffect(new Reflection(-15,0.6,0.5,0));   
    
    ivDiez   = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/diez.png" ).toURI().toString()));        
    ivDiez.setScaleX(PorcentajeEscala(1.0,"X"));
    ivDiez.setScaleY(PorcentajeEscala(1.0,"X"));
    ivDiez.setX(PorcentajePantalla(1210,"X"));
    ivDiez.setY(PorcentajePantalla(480,"Y"));
    ivDiez.setEffect(new Reflection(-15,0.6,0.5,0)); 
    
    
    ////////////////////////////////////////  Etiqueta de Total  ////////////////////////////////////////      
    BarraTotal = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    
    BarraTotalClip = new Rectangle(PorcentajePantalla(305,"X"), PorcentajePantalla(40,"Y"));
    BarraTotalClip.setArcHeight(20);
    BarraTotalClip.setArcWidth(20);
    BarraTotalClip.setX(PorcentajePantalla(975,"X"));
    BarraTotalClip.setY(PorcentajePantalla(600,"Y"));
    BarraTotal.setOpacity(0.9);
    
    lTotal = new Label("Total:  $0.0");
    lTotal.setTextFill(Color.WHITE);
    // The total uses font 27 from width 1360, 24 from 1280 and 18 below that.
    if(width >=1360){
        lTotal.setFont(new javafx.scene.text.Font("Tahoma", 27));
    }else if(width>=1280){
            lTotal.setFont(new javafx.scene.text.Font("Tahoma", 24));
    }else{
	lTotal.setFont(new javafx.scene.text.Font("Tahoma", 18));    
    }
    lTotal.setOpacity(1.0);
    lTotal.setLayoutX(PorcentajePantalla(980,"X"));
    lTotal.setLayoutY(PorcentajePantalla(605,"Y")); 
    
    olDescuentos = FXCollections.observableArrayList("5%", "10%", "20%", "30%","40%", "50%", "60%", "70%", "80%", "90%", "100%");
    // Items come from the comma-separated INTERFACES/3 text when it is set. StringTokenizer skips
    // empty pieces, so "A,,B" gives two items. When the text is empty, the fixed percentage list
    // is used.
    String motivos = oCajeroV.dameCadena("INTERFACES", "3");
    if(!motivos.isEmpty()){
        cbDescuentoTotal = new ComboBox();
        StringTokenizer st = new StringTokenizer(motivos, ",");
        while (st.hasMoreElements()) {
            String valor = st.nextToken();
            cbDescuentoTotal.getItems().addAll(valor);
        }
    }else{
        cbDescuentoTotal = new ComboBox(olDescuentos); 
    }      
    cbDescuentoTotal.setLayoutX(PorcentajePantalla(1200,"X"));
    cbDescuentoTotal.setLayoutY(PorcentajePantalla(600,"Y"));
    cbDescuentoTotal.setMinSize(PorcentajePantalla(80,"X"), PorcentajePantalla(40,"Y"));
    cbDescuentoTotal.setMaxSize(PorcentajePantalla(80,"X"), PorcentajePantalla(40,"Y"));
    cbDescuentoTotal.setOpacity(0.6);
    cbDescuentoTotal.setStyle("-fx-font: bold 18 Tahoma; -fx-text-fill: white; -fx-background:white");
    cbDescuentoTotal.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());  
    cbDescuentoTotal.setPromptText("%\u2193");
    // The value is cleared before the listener is attached, so this change never reaches it. With
    // no value the "%↓" prompt shows.
    cbDescuentoTotal.setValue(null);
    
    // Runs on every value change of the discount combo, including changes made by code. A missing
    // note or a null or empty value leaves before anything is sent.
    cbDescuentoTotal.valueProperty().addListener(new ChangeListener<String>() {
            @Override 
            public void changed(ObservableValue<? extends String> ov, String valorAnterior, String valorNuevo) {                                                
             // valida is read before mandaComanda and ActualizaNota below can change the note.
             // This early value decides the "Imposible modificar" dialog further down.
             String valida=validaNotaEditable(oCajeroV.nota);
             int tpoVenta=tipoVenta;
             boolean esDescuentoProducto=false;
            System.out.println("Hay 4 nota: "+oCajeroV.nota);
             System.out.println("el dato es: "+valorNuevo+", el otro valor es: "+valorAnterior);
            if(oCajeroV.nota==null)
                return;
            if(valorNuevo==null)
                return;
            if(valorNuevo.equals(""))
                return;
            //si ya tiene una comanda la actualiza
            if(oCajeroV.comanda!=null) {
                    String lNumeroNota = "" + oCajeroV.nota.get("numero");
                    mandaComanda();
                    tfNoNota.setText("" + oCajeroV.numeroNotaL);
                    ActualizaNota();

            }

                // The end of this handler clears esCambioPorcentaje around its own reset of the
                // combo, so that reset is not taken as a new discount pick.
                if(!esCambioPorcentaje)
                    return;
                if(valorNuevo != null && valorNuevo.compareTo("")!= 0 && esCambioPorcentaje){
                    // With flagDescuentoPorcentaje at 1, the text before '%' becomes the discount:
                    // "20%" gives "20". A value with no '%', or one starting with it, is used
                    // whole, and a non-numeric result stops the handler. With any other flag
                    // value, descuento keeps whatever it held before.
                    if(flagDescuentoPorcentaje==1) {
                        if (valorNuevo.indexOf("%") > 0) {
                            descuento = valorNuevo.substring(0, valorNuevo.indexOf("%"));
                        } else descuento = valorNuevo;
                        if(!Validacion.esNumero(descuento))
                            return;
                    }
                    System.out.println("El DATO ES: "+descuento);
                    if(!valida.equals("")){
                        ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"Imposible modificar\n"+valida, 1, oCajeroV, _parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                        return;
                    }
                    // Discounts apply only for estado 0 or 12. PreguntaTipoDescuento first asks
                    // whether the discount goes per product; if not, with getPermisoMonto the
                    // amount path is taken, otherwise the password prompt needs a percentage and
                    // a non-empty "cantidades" table in the note.
                    if(estado==0 || estado==12) {
                        PreguntaTipoDescuento();
                    }


                }
                System.out.println("tipoVenta: "+tipoVenta);
                // With tipoVentaPago 1 the combo is emptied after every pick. The nested change
                // call this causes stops at the null check near the top.
                if(tipoVentaPago==1) {
                    esCambioPorcentaje=false;
                    cbDescuentoTotal.setValue(null);
                    esCambioPorcentaje=true;
                }
            }
        });
    
    int icon_h=35;
    int icon_w=35;
    int label_h=45;
    int label_w=45;
    int spacing=2;
    int x_pos=1293;
    int y_pos=80;
    double x_scale=1.0;
    double y_scale=1.0;
    // Later checks override earlier ones. At width 1920, y_scale becomes 0.8 past 1366, spacing
    // goes to 3 and then 4, and both scales end at 0.6 past 1680.
    if(width<=1280){
        icon_h=45;
        icon_w=45;
        x_scale=1.0;
    }
    if(1280>width && width<=1366){
        icon_h=45;
        icon_w=45;
        x_scale=1.5;
    }
    if(width>1366){
        y_scale=0.8;
   }             
    if(width>1440 ){
        spacing=3;
    }
    if(width>1680){
        spacing=4;
        x_scale=0.6;
        y_scale=0.6;
    } 
    
    ivAumentar   = generaImgView("Plus.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivAumentarf   = generaImgView("Plusf.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelAumentar = generaLabel(ivAumentar, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivDisminuir   = generaImgView("minus.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivDisminuirf   = generaImgView("minusf.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelDisminuir = generaLabel(ivDisminuir, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivMultiplicar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/multiplicar.png" ).toURI().toString()));        
    ivMultiplicar.setScaleX(PorcentajeEscala(1.0,"X"));
    ivMultiplicar.setScaleY(PorcentajeEscala(1.0,"X"));
    ivMultiplicar.setX(PorcentajePantalla(1130,"X"));
    ivMultiplicar.setY(PorcentajePantalla(480,"Y"));
    ivMultiplicar.setEffect(new Reflection(-10,0.6,0.5,0));  
    ivMultiplicar.setVisible(false); 
    
    ivLimpiar = generaImgView("clear.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivLimpiarf = generaImgView("clear.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelLimpiar = generaLabel(ivLimpiar, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivMandar = generaImgView("Save.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivMandarf = generaImgView("Save.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelMandar = generaLabel(ivMandar, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivComentarioProd = generaImgView("Comentario.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivComentarioProdf = generaImgView("Comentario.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelComentarioProd = generaLabel(ivComentarioProd, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivChico = generaImgView("chico.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivChicof = generaImgView("chico.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelChico = generaLabel(ivChico, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivMediano = generaImgView("mediano.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivMedianof = generaImgView("mediano.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelMediano = generaLabel(ivMediano, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivGrande = generaImgView("grande.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivGrandef = generaImgView("grande.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelGrande = generaLabel(ivGrande, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    // Only one of the tiempos and comxPersona buttons is built. The other gets an empty hidden
    // placeholder, so neither field is null. Tiempos shows only when manejaTiempos also holds.
    if(!oCajeroV.manejaComandasxPersona()){
        ivTiempos = generaImgView("tiempos.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
        ivTiemposf = generaImgView("tiempos.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
        labelTiempos = generaLabel(ivTiempos, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
        labelTiempos.setVisible(false);
        if(oCajeroV.manejaTiempos())
            labelTiempos.setVisible(true);
    }else{
        ivTiempos= new ImageView();
        ivTiemposf = new ImageView();
        labelTiempos = new Label();
        labelTiempos.setVisible(false);
    }

    if(oCajeroV.manejaComandasxPersona()){
        ivcomxPersona = generaImgView("personas.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
        ivcomxPersonaf = generaImgView("personas.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
        labelcomxPersona      = generaLabel(ivcomxPersona     , null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    }else {
        ivcomxPersona = new ImageView();
        ivcomxPersonaf = new ImageView();
        labelcomxPersona = new Label();
        labelcomxPersona.setVisible(false);
    }
    ivSeparacion = generaImgView("separator.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivSeparacionf = generaImgView("separator.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelSeparacion = generaLabel(ivSeparacion, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivSepararCuentas = generaImgView("dividircuentas.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivSepararCuentasf = generaImgView("dividircuentas.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelSepararCuentas = generaLabel(ivSepararCuentas, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    ivSepararCuentas.setDisable(true);
    
    ivWhats = generaImgView("whats.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivWhatsf = generaImgView("whats.png", 0, 0, 0, 0, 1.0, 1.0);
    labelWhats = generaLabel(ivWhats, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    // Hidden unless VENTAS/53 is set. The label stays in the column either way.
    if(!oCajeroV.dameValor("VENTAS","53")) {
        labelWhats.setVisible(false);
        ivWhats.setVisible(false);
    }

    hbOperacionesComanda=new VBox();
    hbOperacionesComanda.setSpacing(PorcentajePantalla(spacing,"X"));
    hbOperacionesComanda.setAlignment(Pos.CENTER);
    // The slot takes tiempos when it is visible, and otherwise the comxPersona label, which is the
    // hidden placeholder when neither feature is on.
    Label personaOTiempo=labelcomxPersona;
    if(labelTiempos.isVisible())
        personaOTiempo=labelTiempos;
    hbOperacionesComanda.getChildren().addAll(labelAumentar,labelDisminuir,labelLimpiar,labelMandar,labelComentarioProd,labelChico,labelMediano,labelGrande,personaOTiempo,labelSeparacion,labelSepararCuentas,labelWhats);
    hbOperacionesComanda.setLayoutX(PorcentajePantalla(x_pos,"X"));
    hbOperacionesComanda.setLayoutY(PorcentajePantalla(y_pos,"Y"));
    hbOperacionesComanda.setScaleX(PorcentajeEscala(x_scale,"X"));
    hbOperacionesComanda.setScaleY(PorcentajeEscala(y_scale,"Y"));
    
    
    
    
    ////////////////////////////////////////  Barra Dedicada a la opcion sobre el producto seleccionado  ////////////////////////////////////////      
    BarraOpcionSeleccion = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    BarraOpcionSeleccionClip = new Rectangle(PorcentajePantalla(210,"X"), PorcentajePantalla(30,"Y"));
    BarraOpcionSeleccionClip.setArcHeight(10);
    BarraOpcionSeleccionClip.setArcWidth(10);
    BarraOpcionSeleccionClip.setX(PorcentajePantalla(30,"X"));
    BarraOpcionSeleccionClip.setY(PorcentajePantalla(675,"Y"));
    BarraOpcionSeleccion.setOpacity(0.0);   
    
    ////////////////////////////////////////  Barra Dedicada a las Mesas Usadas  ////////////////////////////////////////      
    BarraMesasSeccion = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    BarraMesasSeccionClip = new Rectangle(PorcentajePantalla(700,"X"), PorcentajePantalla(30,"Y"));
    BarraMesasSeccionClip.setArcHeight(20);
    BarraMesasSeccionClip.setArcWidth(20);
    BarraMesasSeccionClip.setX(PorcentajePantalla(115,"X"));
    BarraMesasSeccionClip.setY(PorcentajePantalla(623,"Y"));
    BarraMesasSeccion.setOpacity(0.9);    

    ////////////////////////////////////////  Barra de Calsificaciones Extras   ////////////////////////////////////////
    BarraCalsificacionesExtra = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png" ).toURI().toString()));
    BarraCalsificacionesExtraClip = new Rectangle(PorcentajePantalla(712,"X"), PorcentajePantalla(90,"Y"));
    BarraCalsificacionesExtraClip.setArcHeight(20);
    BarraCalsificacionesExtraClip.setArcWidth(20);
    BarraCalsificacionesExtraClip.setX(PorcentajePantalla(5,"X"));
    BarraCalsificacionesExtraClip.setY(PorcentajePantalla(505,"Y"));
    BarraCalsificacionesExtra.setOpacity(0.5);
    int teclado_icon_h=32;
    int teclado_icon_w=32;
    // The same exact-1400.0 rule shrinks the keyboard icons from 32 to 25.
    if(width.equals(1400.0) ){
        teclado_icon_h=25;
        teclado_icon_w=25;
    }
    ivTeclado = generaImgView("tecla.png", teclado_icon_h, teclado_icon_w, 0, 0, 1.0, 1.0);
    ivTecladof = generaImgView("tecladof.png", teclado_icon_h, teclado_icon_w, 0, 0, 1.0, 1.0);
    labelTeclado = generaLabel(ivTeclado, null, teclado_icon_h, teclado_icon_w, 0, 0, text_font_adicional, text_color_adicional, border_color, background_radius);
    ivCanceTeclado = generaImgView("cancelaTecla.png", teclado_icon_h, teclado_icon_w, 0, 0, 1.0, 1.0);
    labelCanceTeclado = generaLabel(ivCanceTeclado, null, teclado_icon_h, teclado_icon_w, 0, 0, text_font_adicional, text_color_adicional, border_color, background_radius);

    ivInventario = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Inventario.png" ).toURI().toString()));
    ivInventariof = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Inventario.png" ).toURI().toString()));
    ivInventario.setScaleX(PorcentajeEscala(1.0,"X"));
    ivInventario.setScaleY(PorcentajeEscala(1.0,"X"));
    ivInventario.setX(PorcentajePantalla(79,"X"));
    ivInventario.setY(PorcentajePantalla(665,"Y"));
    ivInventario.setEffect(new Reflection(-25,0.6,0.5,0));
    ivInventario.setVisible(false);
    labelInventario  = new Label("", ivInventario);
    labelInventario.setStyle("-fx-font: "+text_font+"; -fx-text-fill: "+text_color+"; -fx-background-color: "+background_color+";-fx-border-color: "+border_color+"; -fx-background-radius: "+background_radius+" ;");
    labelInventario.setContentDisplay(ContentDisplay.CENTER);
    labelInventario.setLayoutX(PorcentajePantalla(79,"X"));
    labelInventario.setLayoutY(PorcentajePantalla(665,"Y"));
    labelInventario.setVisible(false);
    ivLogueoHuella = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/squarefinger.png" ).toURI().toString()));        
    ivLogueoHuella.setScaleX(PorcentajeEscala(1.0,"X"));
    ivLogueoHuella.setScaleY(PorcentajeEscala(1.0,"X"));
    ivLogueoHuella.setEffect(new Reflection(-55,0.6,0.5,0));   
    
    ivLogueoAceptar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/palomita.png" ).toURI().toString()));        
    ivLogueoAceptar.setScaleX(PorcentajeEscala(1.0,"X"));
    ivLogueoAceptar.setScaleY(PorcentajeEscala(1.0,"X"));
    ivLogueoAceptar.setEffect(new Reflection(-15,0.6,0.5,0));  
    
    ivLogueoTeclado = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/teclado.png" ).toURI().toString()));        
    ivLogueoTeclado.setScaleX(PorcentajeEscala(1.0,"X"));
    ivLogueoTeclado.setScaleY(PorcentajeEscala(1.0,"X"));
    ivLogueoTeclado.setEffect(new Reflection(-10,0.6,0.5,0));  
  
    
    
    quit = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cross.png" ).toURI().toString()));
    quit.setFitHeight(25);
    quit.setFitWidth(25);
    quit.setX(PorcentajePantalla(1300,"X"));
    quit.setY(PorcentajePantalla(15,"Y"));
    quit.setVisible(false);

    move = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/arrow-move.png" ).toURI().toString()));
    move.setFitHeight(25);
    move.setFitWidth(25);
    move.setX(PorcentajePantalla(1270,"X"));
    move.setY(PorcentajePantalla(15,"Y"));
    move.setVisible(false);

    resumenImageView = generaImgView("search.png", 0, 0, 0, 0, 1.0, 1.0);
    labelResumenButton = generaLabel(resumenImageView, "Pre Cuenta ", 0, 0, 0, 0, text_font_adicional, text_color_adicional, border_color, background_radius);
    ivFuncionesIV = generaImgView("help.png", teclado_icon_h, teclado_icon_w, 0, 0, 1.0, 1.0);
    labelIvFuncionesIV = generaLabel(ivFuncionesIV, null, 0, 0, 0, 0, text_font_adicional, text_color_adicional, border_color, background_radius);
    hbOtrasFunciones = new HBox();
    // Spacing is 8 from width 1150 and 3 below it.
    if(width>=1150)
       hbOtrasFunciones.setSpacing(PorcentajePantalla(8,"X")); 
    else
        hbOtrasFunciones.setSpacing(PorcentajePantalla(3,"X"));
    hbOtrasFunciones.setAlignment(Pos.CENTER_RIGHT);
    hbOtrasFunciones.getChildren().addAll(btnTablaResumen, labelResumenButton, labelIvFuncionesIV,labelTeclado,labelCanceTeclado);
    hbOtrasFunciones.setLayoutX(PorcentajeHBox(970.0,"X"));
    hbOtrasFunciones.setLayoutY(PorcentajeHBox(10.0,"Y"));
    hbOtrasFunciones.setScaleX(PorcentajeEscala(1.0,"X"));
    hbOtrasFunciones.setScaleY(PorcentajeEscala(1.0,"Y"));
    
    // The sizing variables are reset for hbHerramientas and hbHerramientasPago; the column above
    // already used the earlier values. Later checks win again. Width 1920 ends at 0.6 by 0.6,
    // while width 1366 matches none and keeps 1.0 by 1.0 with 35-pixel icons.
    icon_h=35;
    icon_w=35;
    label_h=48;
    label_w=48;
    spacing=2;
    x_pos=60;
    y_pos=665;
    x_scale=1.0;
    y_scale=1.0;
    if(width<=1280){
        icon_h=45;
        icon_w=45;
        x_scale=1.1;
    }
    if(1280>width && width<=1366){
        icon_h=45;
        icon_w=45;
        x_scale=1.5;
    }
    if(width>1366){
        x_scale=1.0;
        y_scale=0.7;
    }
    if(width>1400){
        x_scale=0.9;
        y_scale=0.9;
    }
    if(width>1440){
        x_scale=0.7;
        y_scale=0.7;
    }
    if(width>1680){
        x_scale=0.6;
        y_scale=0.6;
    }
    
    
    ivAsignaReparitdor = generaImgView("Deliveryman.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelAsignaRepartidor = generaLabel(ivAsignaReparitdor, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius); 
    
    transferir = generaImgView("TRANSFER.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelTransferir = generaLabel(transferir, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);  
    
     AvisoDomicilios= generaImgView("Domicilio.png", icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelAvisoDomicilios = generaLabel(AvisoDomicilios, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);  
    
    ivReporteDomicilio= generaImgView("tablaResumen.png", icon_h, icon_w, 0, 0, 1.0, 1.0); 
    labelReporteDomicilio = generaLabel(ivReporteDomicilio, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);   
    
    ivCambiarMesa   = generaImgView("cambiar mesa.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);    
    ivCambiarMesaf   = generaImgView("cambiar mesaf.png",   0, 0, 0, 0, 1.0, 1.0);
    labelCambiarMesa = generaLabel(ivCambiarMesa, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivLlevarComedor   = generaImgView("LlevarComedor.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);    
    labelTraspasoLlevarComedor = generaLabel(ivLlevarComedor, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivJuntarMesas= generaImgView("juntar mesas.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivJuntarMesasf= generaImgView("juntar mesasf.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelJuntarMesas = generaLabel(ivJuntarMesas, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivNotas= generaImgView("notas.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivNotasf= generaImgView("notas.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelNotas = generaLabel(ivNotas, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivComentarios= generaImgView("Comentario.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivComentariosf= generaImgView("Comentario.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelComentarios = generaLabel(ivComentarios, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    
    ivSalida= generaImgView("LogOut.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivSalidaf= generaImgView("LogOutf.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelSalida = generaLabel(ivSalida, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivCambiarComanda   = generaImgView("cambiar comanda.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivCambiarComandaf   = generaImgView("cambiar comanda.png",   icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelCambiarComanda = generaLabel(ivCambiarComanda, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivFacturacion= generaImgView("factura.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivFacturacionf= generaImgView("facturaf.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelFacturacion = generaLabel(ivFacturacion, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivNombreMesa= generaImgView("User.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivNombreMesaf= generaImgView("User.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelNombreMesa= generaLabel(ivNombreMesa, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    // Only the image follows manejaNombreMesa; labelNombreMesa keeps its own visibility.
    if(oCajeroV.manejaNombreMesa())
        ivNombreMesa.setVisible(true);
    else
        ivNombreMesa.setVisible(false);
    ivEdicionMesa= generaImgView("edicionMesa.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivEdicionMesaf= generaImgView("edicionMesa.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelEdicionMesa = generaLabel(ivEdicionMesa, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivAnticipos= generaImgView("edicionMesa.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelAnticipos = generaLabel(ivAnticipos, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    ivTarjeta= generaImgView("tarjetas.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivTarjetaf= generaImgView("tarjetas.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelTarjeta = generaLabel(ivTarjeta, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    // Card, pay, other-payment and reopen start hidden in the payment bar.
    ivTarjeta.setVisible(false);
    labelTarjeta.setVisible(false);
    ivPagar= generaImgView("pagar.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivPagarf= generaImgView("pagar.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelPagar = generaLabel(ivPagar, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    ivPagar.setVisible(false);
    labelPagar.setVisible(false);
    ivOtrasFormasPago= generaImgView("ofdp.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivOtrasFormasPagof= generaImgView("ofdp.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelOtrasFormasPago = generaLabel(ivOtrasFormasPago, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    ivOtrasFormasPago.setVisible(false);
    labelOtrasFormasPago.setVisible(false);

    ivCuenta= generaImgView("cuenta.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivCuentaf= generaImgView("cuenta.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelCuenta = generaLabel(ivCuenta, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    ivReabrir= generaImgView("reapertura.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivReabrirf= generaImgView("reapertura.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelReabrir = generaLabel(ivReabrir, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);
    ivReabrir.setVisible(false);
    labelReabrir.setVisible(false);
    ivCancelar= generaImgView("cancelar.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    ivCancelarf= generaImgView("cancelar.png",  icon_h, icon_w, 0, 0, 1.0, 1.0);
    labelCancelar = generaLabel(ivCancelar, null, label_h, label_w, 0, 0, text_font, text_color, border_color, background_radius);

    
    hbHerramientas = new HBox(); 
    hbHerramientas.setSpacing(PorcentajePantalla(spacing,"X")); 
    hbHerramientas.setAlignment(Pos.CENTER);        
    hbHerramientas.getChildren().addAll(labelReporteDomicilio,labelAvisoDomicilios, labelTransferir,labelAsignaRepartidor,labelCambiarMesa,labelJuntarMesas,labelNotas,labelComentarios,labelSalida ,labelCambiarComanda,labelFacturacion,labelNombreMesa,labelEdicionMesa,labelAnticipos,labelTraspasoLlevarComedor);    
    hbHerramientas.setLayoutX(PorcentajePantalla( x_pos,"X"));
    hbHerramientas.setLayoutY(PorcentajePantalla( y_pos,"Y"));
    hbHerramientas.setScaleX(PorcentajeEscala(x_scale,"X"));
    hbHerramientas.setScaleY(PorcentajeEscala(y_scale,"Y"));
    
    hbHerramientasPago = new HBox(); 
    hbHerramientasPago.setSpacing(PorcentajePantalla( spacing,"X")); 
    hbHerramientasPago.setAlignment(Pos.CENTER);        
    hbHerramientasPago.getChildren().addAll(labelTarjeta, labelPagar,labelOtrasFormasPago,labelCuenta,labelCancelar,labelReabrir);    
    hbHerramientasPago.setLayoutX(PorcentajePantalla(975,"X"));
    hbHerramientasPago.setLayoutY(PorcentajePantalla(y_pos,"Y"));
    hbHerramientasPago.setScaleX(PorcentajeEscala(x_scale,"X"));
    hbHerramientasPago.setScaleY(PorcentajeEscala(y_scale,"Y"));



    // All badges start hidden.
    badge=new StackPane();
    lNoDomiciliosRecibidos.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Circle cercle = new Circle(10, Color.rgb(200, 0, 0, 0.9));
    cercle.setStrokeWidth(2);
    cercle.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    cercle.setSmooth(true);
    badge.getChildren().addAll(cercle, lNoDomiciliosRecibidos);
    badge.setLayoutX(PorcentajePantalla(820,"X"));
    badge.setLayoutY(PorcentajePantalla(5,"Y"));
    badge.setVisible(false);

    badgePedidoEnLinea=new StackPane();
    lNoPedidosenLinea.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Circle cercle1 = new Circle(25, Color.rgb(200, 0, 0, 0.9));
    cercle1.setStrokeWidth(2);
    cercle1.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    cercle1.setSmooth(true);
    badgePedidoEnLinea.getChildren().addAll(cercle1, lNoPedidosenLinea);
    badgePedidoEnLinea.setLayoutX(PorcentajePantalla(280,"X"));
    badgePedidoEnLinea.setLayoutY(PorcentajePantalla(5,"Y"));
    badgePedidoEnLinea.setVisible(false);

    badgeCheckIn=new StackPane();
    lNoCheckIn.setStyle("-fx-text-fill:black;-fx-font:bold 10pt Tahoma;");
    Circle circleCheckIn = new Circle(25, Color.rgb(255, 251, 0, 0.9));
    circleCheckIn.setStrokeWidth(2);
    circleCheckIn.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    circleCheckIn.setSmooth(true);
    badgeCheckIn.getChildren().addAll(circleCheckIn, lNoCheckIn);
    badgeCheckIn.setLayoutX(PorcentajePantalla(320,"X"));
    badgeCheckIn.setLayoutY(PorcentajePantalla(5,"Y"));
    badgeCheckIn.setVisible(false);

    badgeMensajePedidoEnLinea=new StackPane();
    lMensajePedidoEnLinea.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    lMensajeEnteradoPedidoEnLinea.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Rectangle rectangle=new Rectangle(250, 65,Color.rgb(200, 0, 0, 0.9));
    rectangle.setStrokeWidth(2);
    rectangle.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    rectangle.setSmooth(true);
    badgeMensajePedidoEnLinea.getChildren().addAll(rectangle,lMensajePedidoEnLinea,lMensajeEnteradoPedidoEnLinea);
    badgeMensajePedidoEnLinea.setLayoutX(PorcentajePantalla(350,"X"));
    badgeMensajePedidoEnLinea.setLayoutY(PorcentajePantalla(5,"Y"));
    badgeMensajePedidoEnLinea.setVisible(false);

    badgeMensajeCheckIn=new StackPane();
    lMensajeCheckIn.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Rectangle rectangleCheckIn=new Rectangle(250, 65,Color.rgb(200, 0, 0, 0.9));
    rectangleCheckIn.setStrokeWidth(2);
    rectangleCheckIn.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    rectangleCheckIn.setSmooth(true);
    badgeMensajeCheckIn.getChildren().addAll(rectangleCheckIn,lMensajeCheckIn);
    badgeMensajeCheckIn.setLayoutX(PorcentajePantalla(350,"X"));
    badgeMensajeCheckIn.setLayoutY(PorcentajePantalla(5,"Y"));
    badgeMensajeCheckIn.setVisible(false);

    badgePedidosComedor=new StackPane();
    lNoPedidosComedor.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Circle cercle1PC = new Circle(25, Color.rgb(49, 226, 213, 0.9));
    cercle1.setStrokeWidth(2);
    cercle1.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    cercle1.setSmooth(true);
    badgePedidosComedor.getChildren().addAll(cercle1PC, lNoPedidosComedor);
    badgePedidosComedor.setLayoutX(PorcentajePantalla(280,"X"));
    badgePedidosComedor.setLayoutY(PorcentajePantalla(70,"Y"));
    badgePedidosComedor.setVisible(false);

    badgeMensajePedidosComedor=new StackPane();
    lMensajePedidosComedor.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    lMensajeEnteradoPedidosComedor.setStyle("-fx-text-fill:white;-fx-font:bold 12pt Tahoma;");
    Rectangle rectanglePC=new Rectangle(250, 65,Color.rgb(49, 226, 213, 0.9));
    rectangle.setStrokeWidth(2);
    rectangle.setStyle("-fx-background-insets: 0 0 -1 0, 0, 1, 2;");
    rectangle.setSmooth(true);
    badgeMensajePedidosComedor.getChildren().addAll(rectanglePC,lMensajePedidosComedor,lMensajeEnteradoPedidosComedor);
    badgeMensajePedidosComedor.setLayoutX(PorcentajePantalla(350,"X"));
    badgeMensajePedidosComedor.setLayoutY(PorcentajePantalla(70,"Y"));
    badgeMensajePedidosComedor.setVisible(false);

    
    
    
     // Each background image is cut to its rounded rectangle, sized and placed earlier in this
     // method.
     BarraTotal.setClip(BarraTotalClip); 
     BarraTipoServicio.setClip(BarraTipoServicioClip);
     BarraSeleccionProducto.setClip(BarraSeleccionProductoClip);
     BarraOpcionSeleccion.setClip(BarraOpcionSeleccionClip);
     BarraMesasSeccion.setClip(BarraMesasSeccionClip);
     BarraCalsificacionesExtra.setClip(BarraCalsificacionesExtraClip);
     
     
     //Clasificaciones Especiales
     tileClasificacionesExtras = new TilePane();
     // Extra classifications sit in one column and their products in up to 8.
     tileClasificacionesExtras.setPadding(new Insets(1.0f, 1.0f, 1.0f, 1.0f));
     tileClasificacionesExtras.setVgap(4.0f);
     tileClasificacionesExtras.setHgap(4.0f);
     tileClasificacionesExtras.setPrefColumns(1);
     tileClasificacionesExtras.setVisible(false);

     spContedorClasificExtras = new ScrollPane();
     spContedorClasificExtras.setContent(tileClasificacionesExtras);  
     spContedorClasificExtras.setPrefSize(PorcentajePantalla(170,"X"), PorcentajePantalla(84,"Y"));
     spContedorClasificExtras.setLayoutX(PorcentajePantalla(10,"X"));
     spContedorClasificExtras.setLayoutY(PorcentajePantalla(510,"Y"));
     spContedorClasificExtras.setStyle("-fx-background-color:transparent;");
     spContedorClasificExtras.setVisible(false);
     spContedorClasificExtras.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());

     tileProductosClasificExtra = new TilePane();
     tileProductosClasificExtra.setPadding(new Insets(1.0f, 1.0f, 1.0f, 1.0f));
     tileProductosClasificExtra.setVgap(4.0f);
     tileProductosClasificExtra.setHgap(4.0f);
     tileProductosClasificExtra.setPrefColumns(8);
     tileProductosClasificExtra.setVisible(false);
     spContedorProductosClasificExtras = new ScrollPane();
     spContedorProductosClasificExtras.setContent(tileProductosClasificExtra);
     spContedorProductosClasificExtras.setPrefSize(PorcentajePantalla(530,"X"), PorcentajePantalla(84,"Y"));
     spContedorProductosClasificExtras.setLayoutX(PorcentajePantalla(187,"X"));
     spContedorProductosClasificExtras.setLayoutY(PorcentajePantalla(510,"Y"));
     spContedorProductosClasificExtras.setStyle("-fx-background-color:transparent;");
     spContedorProductosClasificExtras.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
     tileProductosClasificExtra.setVisible(false);

     // Secciones del PDV
     tile = new TilePane();
     tile.setPadding(new Insets(1.0f, 1.0f, 1.0f, 1.0f));
     tile.setVgap(4.0f);
     tile.setHgap(4.0f);
     
     System.out.println("La interface de iconos es: "+InterfaceIconos);
     if(InterfaceIconos){
         // Icon widths below 90 fit three columns, 90 to 209 fit two, and 210 or more fit one.
         // Text mode always uses one column.
         if(anchoIcono<90) {
              tile.setPrefColumns(3);
          } else if( anchoIcono>= 90 && anchoIcono< 210){
               tile.setPrefColumns(2);
          }else {
              tile.setPrefColumns(1);
          }

     }else{
          tile.setPrefColumns(1);
     }
     tile.setVisible(false);
     
     // htClasificacionesClaves is rebuilt on every run, mapping button text to classification
     // number.
     htClasificaciones= oCajeroV.getClasificacionesPrincipales(); 
     htClasificacionesClaves= new Hashtable(); 
     htSubClasificaciones= oCajeroV.getSubClasificaciones(); 
    
     Vector clasifOrd=ordenar(htClasificaciones,clasificacionesOrdenadas);
     // Walks the ordered classifications from last to first, so buttons enter the tiles in reverse
     // of clasifOrd's order. Subclassifications and entries in clasificacionesInvisibles get no
     // button.
     for(int i=clasifOrd.size()-1; i>=0;i--){
         String numero = (String) clasifOrd.get(i);
         if(htSubClasificaciones.containsKey(numero))
             continue;
         NombreBotonClasificacion = htClasificaciones.get(numero).toString().toUpperCase();
          
         if(clasificacionesInvisibles.containsKey(numero))
             continue;
         
         // Handlers find the classification by the button's upper-case text. Two classifications
         // whose names match after toUpperCase therefore share one key. Because the walk runs
         // backwards, the one earlier in clasifOrd is stored last and wins.
         htClasificacionesClaves.put(NombreBotonClasificacion, numero);

         Button button;
         // Icon buttons are used only in icon mode and only outside the extra strip. Extra
         // classifications always get plain text buttons sized 170 by 40.
         if(InterfaceIconos && !(existenClasificExtras && clasificExtras.contains(numero))) {
             Image image=null;
             try {
            image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/clasificaciones/"+numero + ".png").toURI().toString());
             }catch(Exception ex){
                 image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/clasificaciones/default.png").toURI().toString());
             }
      	      button = new Button(NombreBotonClasificacion, new ImageView(image));
              button.setContentDisplay(ContentDisplay.TOP);
              button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono, altoIcono, NombreBotonClasificacion.length(), 15, 20).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
              button.setMinWidth(PorcentajePantalla(anchoIcono, "X"));
              button.setMaxWidth(PorcentajePantalla(anchoIcono, "X"));
              button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
              button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
         }else{
             button = new Button(NombreBotonClasificacion);
             button.setStyle("-fx-font: bold " + PorcentajePantalla(16, "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
             button.setMinWidth(PorcentajePantalla(170, "X"));
             button.setMaxWidth(PorcentajePantalla(170, "X"));
             button.setMinHeight(PorcentajePantalla(40, "Y"));
             button.setMaxHeight(PorcentajePantalla(40, "Y"));

         }
         button.setWrapText(true);
         button.setOpacity(0.7);
         // Extra classifications open their products through despliegaSubprodutosDeClasificExtra,
         // and their buttons go to tileClasificacionesExtras. All other buttons go to tile.
         if(existenClasificExtras && clasificExtras.contains(numero)) {
         	button.setOnAction(new EventHandler<ActionEvent>() {
               	 @Override
           		public void handle(ActionEvent t) {
                  	  Button btn = (Button) t.getSource();
            		    System.out.println("C Presiono boton : " + btn.getText());
            		    String cve = htClasificacionesClaves.get(btn.getText()).toString();
                       System.out.println("La clave es: "+cve);
                      	System.out.println("Los productos de la clasificacion son: "+oCajeroV.productosClasificacion(cve));
                      	limpiaAreaCentral();
                       	despliegaSubprodutosDeClasificExtra(oCajeroV.productosClasificacion(cve));
                        setRoot3Visible(true);
                }	
           	});
         }else {
             button.setOnAction(new EventHandler<ActionEvent>() {
                 @Override
                 public void handle(ActionEvent t) {
                     // The quantity is read before limpiaAreaCentral and despliegaSubprodutos run.
                     // With INTERFACES/13 set it is then restored through obtenDouble ("3" becomes
                     // "3.0"), or cleared when esCantidadProdcuto rejects it.
                     String cantidadProductoS=tfCantidad.getText();
                     Button btn = (Button) t.getSource();
                     System.out.println("D Presiono boton : " + btn.getText());
                     String cve = htClasificacionesClaves.get(btn.getText()).toString();
                     System.out.println("La clave es: " + cve);
                     System.out.println("Los productos de la clasificacion son: " + oCajeroV.productosClasificacion(cve));
                     limpiaAreaCentral();
                     despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
                     setRoot3Visible(true);
                     if (oCajeroV.dameValor("INTERFACES", "13")) {
                         if (Validacion.esCantidadProdcuto(cantidadProductoS))
                             tfCantidad.setText("" + Formato.obtenDouble(cantidadProductoS));
                         else
                             tfCantidad.setText("");
                     }
                 }
             });
         }
         button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
         button.setTooltip(new Tooltip(NombreBotonClasificacion));
         if(existenClasificExtras && clasificExtras.contains(numero)) {
            tileClasificacionesExtras.getChildren().add(button);
         }else {
              tile.getChildren().add(button);
         }
    }


    //** Ajuste de tamaño de clasificaciones **//
    if(!oCajeroV.dameCadena("INTERFACES","19").equals("")){
        // INTERFACES/19 holds "height|columns". Any other number of parts falls back to 170 by 70
        // with 5 columns. A non-numeric part makes parseInt throw, which ends this method.
        String                                  tamanoClasificaciones = oCajeroV.dameCadena("INTERFACES","19");
        String                                  auxiliar[] = tamanoClasificaciones.split("\\|");
        if(auxiliar.length == 2) {
            altoClasificaciones = Integer.parseInt(auxiliar[0]);
            cantidadColumnas = Integer.parseInt(auxiliar[1]);
            if(altoClasificaciones < 30 )
                altoClasificaciones = 30;

            if(cantidadColumnas <= 0)
                cantidadColumnas = 1;
            else if(cantidadColumnas > 5)
                    cantidadColumnas = 5;
            // Height is raised to at least 30 and columns are held to 1 through 5. "60|4" gives
            // height 60 and width 840 / 4 = 210. Width therefore ranges from 168 with 5 columns to
            // 840 with 1.
            anchoClasificaciones = 840 / cantidadColumnas;
        }else{
            anchoClasificaciones = 170;
            altoClasificaciones = 70;
            cantidadColumnas = 5;
        }
    }else{
        anchoClasificaciones = 170;
        altoClasificaciones = 70;
        cantidadColumnas = 5;
    }




    // Each fade goes from transparent to opaque over one second. They are built here but not
    // played.
    ftTablaPaquetes = new FadeTransition(Duration.seconds(1), tvPaquete);      
    ftTablaPaquetes.setFromValue(0.0);
    ftTablaPaquetes.setToValue(1.0);
    
    ftLimpiarProdPaq = new FadeTransition(Duration.seconds(1), ivLimpiarProdPaq);      
    ftLimpiarProdPaq.setFromValue(0.0);
    ftLimpiarProdPaq.setToValue(1.0);
    
    ftDisminuirProdPaq = new FadeTransition(Duration.seconds(1), ivDisminuirProdPaq);      
    ftDisminuirProdPaq.setFromValue(0.0);
    ftDisminuirProdPaq.setToValue(1.0);
    
    ftMandarProdPaq = new FadeTransition(Duration.seconds(1), ivMandarProdPaq);      
    ftMandarProdPaq.setFromValue(0.0);
    ftMandarProdPaq.setToValue(1.0);

    
    tileProductos = new TilePane();
    tileProductos.setPadding(new Insets(1.0f, 1.0f, 1.0f, 1.0f));
    tileProductos.setVgap(2.0f);
    tileProductos.setHgap(2.0f);
    // Must follow the INTERFACES/19 block, which sets cantidadColumnas.
    tileProductos.setPrefColumns(cantidadColumnas);
    
    spContedorProductos = new ScrollPane();    
    spContedorProductos.setContent(tileProductos);
    spContedorProductos.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
    int w_extension=200;
    int x_extension=-250;
    // With extras, the products area is 377 high, so starting at y 120 it ends at 497, above the
    // extras strip at 505. Without extras it is 467 high and ends at 587. Width is 706 + 200 = 906
    // and x is 10 − 250 = −240 in both cases.
    if(existenClasificExtras){
    	tileProductos.setLayoutX(PorcentajePantalla(10,"X"));
    	tileProductos.setLayoutY(PorcentajePantalla(120,"Y"));
    	spContedorProductos.setPrefSize(PorcentajePantalla(706+ w_extension,"X"),PorcentajePantalla(377,"Y"));
     	BarraCalsificacionesExtra.setVisible(true);
     	spContedorClasificExtras.setVisible(true);
        tileClasificacionesExtras.setVisible(true);	
        spContedorProductosClasificExtras.setVisible(true);
        tileProductosClasificExtra.setVisible(true);
    	spContedorProductos.setLayoutX(PorcentajePantalla(10+x_extension,"X"));
    	spContedorProductos.setLayoutY(PorcentajePantalla(120,"Y"));
    }else{
    	tileProductos.setLayoutX(PorcentajePantalla(10,"X"));
    	tileProductos.setLayoutY(PorcentajePantalla(120,"Y"));
    	spContedorProductos.setPrefSize(PorcentajePantalla(706+ w_extension,"X"),PorcentajePantalla(467,"Y"));
     	BarraCalsificacionesExtra.setVisible(false);
     	spContedorClasificExtras.setVisible(false);
        tileClasificacionesExtras.setVisible(false);	
        spContedorProductosClasificExtras.setVisible(false);
        tileProductosClasificExtra.setVisible(false);
    	spContedorProductos.setLayoutX(PorcentajePantalla(10+x_extension,"X"));
    	spContedorProductos.setLayoutY(PorcentajePantalla(120,"Y"));    	
    }
    spContedorProductos.setStyle("-fx-background-color:transparent");  
    
    ftRoot3 = new FadeTransition(Duration.seconds(1), root3);      
    ftRoot3.setFromValue(0.0);
    ftRoot3.setToValue(1.0);
    
    ftRoot4 = new FadeTransition(Duration.seconds(1), root4);      
    ftRoot4.setFromValue(0.0);
    ftRoot4.setToValue(1.0);

    
    gpLogueo = new GridPane(); 
    hbLogueo = new HBox();
    hbLogueo.setSpacing(10);
    hbLogueo.setAlignment(Pos.CENTER);
     
    vbLogueo = new VBox();
    vbLogueo.setSpacing(10);
    vbLogueo.setAlignment(Pos.CENTER);
     
    
    pfLogueo = new PasswordField();    
    pfLogueo.setPromptText("Password");
    pfLogueo.setStyle("-fx-font: 20 Tahoma; ");
    pfLogueo.setVisible(true);
    lLogueo = new Label("Password: ");
    lLogueo.setStyle("-fx-font: 16 Tahoma; -fx-text-fill: white; -fx-background:white");
    lMensaje = new Label("");
    
    // With a card reader the keyboard image is added first, so it sits above the password field.
    if(usuario.lectora)
        vbLogueo.getChildren().addAll(ivLogueoTeclado);

        
        
    VentanaDesbloqueo.setOnMousePressed(new EventHandler<MouseEvent>() {
           @Override
           public void handle(MouseEvent t) {
                pruebaLogueo();
           }
       });    

    // Keyboard entry 1 is the password field.
    Hashtable HTextFieldsT=new Hashtable();
    HTextFieldsT.put(1,pfLogueo);
    teclado=new Teclado(1,oCajeroV,_parent,HTextFieldsT);
    VBox VBoxTeclado=teclado.getLayout();

    System.out.println("vbLogueo: "+vbLogueo);
    vbLogueo.getChildren().addAll(pfLogueo,VBoxTeclado,lMensaje);
     hbLogueo.getChildren().addAll(vbLogueo,ivlogo);
     
    vbLogueo.setLayoutX(PorcentajePantalla(500,"X"));
    vbLogueo.setLayoutY(PorcentajePantalla(130,"Y"));
    
    hbLogueo.setLayoutX(PorcentajePantalla(900,"X"));
    hbLogueo.setLayoutY(PorcentajePantalla(130,"Y"));
    
    
    htMesasX      = oCajeroV.getMesasPosicionX();
    htMesasY      = oCajeroV.getMesasPosicionY();
    htMesasTipo    = oCajeroV.getMesasTipo();
    htMesasEstado = oCajeroV.getMesasEstado();
    System.out.println("El estado de las mesas es: "+htMesasEstado);
    htMesasSeccion=oCajeroV.getMesasSeccion();

    mesasEtiquetasNombres=new Hashtable<>();
    Hashtable nombresMesas = oCajeroV.getNombreMesaTodas();

    // Every key in htMesasX must also be in the estado, sección, tipo and Y tables, or a null
    // reaches the compareTo calls below and throws. Hashtable keys come back in no fixed order, so
    // tables are added in no fixed order.
    for (Enumeration e = htMesasX.keys() ; e.hasMoreElements() ;){
        Integer numero = (Integer) e.nextElement();
        Double edo   = (Double) htMesasEstado.get(numero);
        Double seccion   = (Double) htMesasSeccion.get(numero);
        Double tipo   = (Double) htMesasTipo.get(numero);        
        Double CordX = (Double) htMesasX.get(numero);
        Double CordY = (Double) htMesasY.get(numero);
        String ruta  = "";
        // An unknown tipo leaves ruta empty and escala at 0.0, which scales that label to nothing.
        Double escala= 0.0;
        if(tipo.compareTo(1.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/mesas.png";               
            escala=PorcentajeEscala(0.9,"X");
        }else if(tipo.compareTo(2.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/barraFria.png";  
            escala=PorcentajeEscala(0.7,"X");            
        }else if(tipo.compareTo(3.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/barraCaliente.png";  
            escala=PorcentajeEscala(0.7,"X");            
        }else if(tipo.compareTo(4.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/banios.png";  
            escala=PorcentajeEscala(0.9,"X");            
        }else if(tipo.compareTo(5.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/puerta.png";  
            escala=PorcentajeEscala(0.9,"X");            
        }else if(tipo.compareTo(6.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/caja.png";  
            escala=PorcentajeEscala(0.7,"X");            
        }else if(tipo.compareTo(7.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/mesast.png";
            escala=PorcentajeEscala(0.9,"X");
        }else if(tipo.compareTo(8.0)==0){
            ruta  = Formato.sysroot+"/talvatec/include/imagenesComandera/logo.png";
            System.out.println("Configurando logo");
            escala=PorcentajeEscala(0.8,"X");
        }


        Label lmesa;
        Label lNombreMesa;
        // Only tipos 1 and 7 are tables. They alone show their number, get an estado colour, go
        // into htMesasCajero and react to presses. Every other tipo is drawn with an empty text.
        if(tipo.compareTo(1.0)==0 || tipo.compareTo(7.0)==0){
            lmesa = new Label(numero.toString());
            lNombreMesa= new Label("");
        }else{
            lmesa = new Label("");
            lNombreMesa= new Label("");
        }
        final ImageView mesa = new ImageView(new File(ruta).toURI().toString());
        lmesa.setScaleX(escala);
        lmesa.setScaleY(escala);
        lmesa.setGraphic(mesa);
        lmesa.setGraphicTextGap(0.5);
        lmesa.setContentDisplay(ContentDisplay.CENTER);
        lmesa.setLayoutX(PorcentajePantalla(CordX.intValue(),"X"));
        lmesa.setLayoutY(PorcentajePantalla(CordY.intValue(),"Y"));
                
        lNombreMesa.setContentDisplay(ContentDisplay.BOTTOM);
        lNombreMesa.setLayoutX(PorcentajePantalla(CordX.intValue(),"X"));
        lNombreMesa.setStyle("-fx-font: bold 12pt Tahoma; -fx-text-fill: rgba(255, 255, 255, 1);");


        lNombreMesa.setLayoutY(PorcentajePantalla(CordY.intValue(),"Y")+lmesa.getHeight());

        // The name label is stored under the table number before setEtiquetaNombreMesa is called
        // for that table.
        mesasEtiquetasNombres.put(numero,lNombreMesa);
        if(tipo.compareTo(1.0)==0 || tipo.compareTo(7.0)==0) {
            // Estados 0 through 3 each set a style. Any other estado leaves the label unstyled.
            if (edo.compareTo(0.0) == 0) {
                lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(51, 251, 51, 1); -fx-background:transparent; -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
            }
            if (edo.compareTo(1.0) == 0) {
                lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
            }
            if (edo.compareTo(2.0) == 0) {
                lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
            }
            if (edo.compareTo(3.0) == 0) {
                lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
            }
        }
        setEtiquetaNombreMesa(numero,nombresMesas,oCajeroV.getMesasHijo());
        // The name label is added before the table label, so the table draws on top of it.
        // Sections 1 to 10 map to root2 and root5 through root13. Any other section adds both
        // labels to no pane, though such tables still go into htMesasCajero.
        if(seccion.compareTo(1.0) == 0){
            root2.getChildren().add(lNombreMesa);      
            root2.getChildren().add(lmesa);        
        }else if(seccion.compareTo(2.0) == 0){           
            root5.getChildren().add(lNombreMesa);      
            root5.getChildren().add(lmesa);     
        }else if(seccion.compareTo(3.0) == 0){
            root6.getChildren().add(lNombreMesa);      
            root6.getChildren().add(lmesa);     
        }else if(seccion.compareTo(4.0) == 0){            
            root7.getChildren().add(lNombreMesa);      
            root7.getChildren().add(lmesa);      
        }else if(seccion.compareTo(5.0) == 0){            
            root8.getChildren().add(lNombreMesa);      
            root8.getChildren().add(lmesa);      
        }else if(seccion.compareTo(6.0) == 0){            
            root9.getChildren().add(lNombreMesa);      
            root9.getChildren().add(lmesa);      
        }else if(seccion.compareTo(7.0) == 0){
            root10.getChildren().add(lNombreMesa);
            root10.getChildren().add(lmesa);
        }else if(seccion.compareTo(8.0) == 0){
            root11.getChildren().add(lNombreMesa);
            root11.getChildren().add(lmesa);
        }else if(seccion.compareTo(9.0) == 0){
            root12.getChildren().add(lNombreMesa);
            root12.getChildren().add(lmesa);
        }else if(seccion.compareTo(10.0) == 0){
            root13.getChildren().add(lNombreMesa);
            root13.getChildren().add(lmesa);
        }
        if(tipo.compareTo(1.0)==0 || tipo.compareTo(7.0)==0 ){
            oCajeroV.htMesasCajero.put(numero,lmesa);
        }
        
        
        if(tipo.compareTo(1.0)==0 || tipo.compareTo(7.0)==0) {
            lmesa.setOnMousePressed(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                    // Both axes use the "X" factor so the table keeps its shape. Releasing returns
                    // it to the 0.9 size set for tipos 1 and 7.
                    lmesa.setScaleX(PorcentajeEscala(1.2, "X"));
                    lmesa.setScaleY(PorcentajeEscala(1.2, "X"));

                }
            });
            lmesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                    lmesa.setScaleX(PorcentajeEscala(0.9, "X"));
                    lmesa.setScaleY(PorcentajeEscala(0.9, "X"));
                    Label label = (Label) t.getSource();
                    System.out.println("Selecciono mesa : " + label.getText());
                    // The label text is the table number, set only for tipos 1 and 7.
                    numeroMesa = label.getText();
                    capturoNumeroMesa(true);
                }
            });
        }
        
    }
    
    lNoMesa= new Label("Mesa:   ");
    lNoMesa.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: white;");
    lNoMesa.setLayoutX(PorcentajePantalla(980,"X"));
    lNoMesa.setLayoutY(PorcentajePantalla(60,"Y"));      
    lNoMesa.setOpacity(0.8); 
    
    tfNoMesa= new TextField();
    tfNoMesa.setPromptText("No. Mesa");
    tfNoMesa.setStyle("-fx-font: 18 Tahoma; ");
    tfNoMesa.setLayoutX(PorcentajePantalla(1050,"X"));
    tfNoMesa.setLayoutY(PorcentajePantalla(60,"Y"));
    tfNoMesa.setOpacity(0.6);
    tfNoMesa.setMaxSize(PorcentajePantalla(90,"X"),PorcentajePantalla(24,"Y"));
    tfNoMesa.setMinSize(PorcentajePantalla(90,"X"),PorcentajePantalla(24,"Y"));
    
    tfNoMesa.setOnMouseClicked(new EventHandler<MouseEvent>() {
           @Override
           public void handle(MouseEvent t) {
                // A click clears the field, then hides and re-shows the on-screen keyboard with a
                // 150 ms sleep between, inside this handler.
                tfNoMesa.setText("");
               ocultaTeclado();
               try{
                   Thread.sleep(150);
               }catch(Exception err){
                   System.out.println("Error: "+err);
               }
               muestraTeclado();
           }
       });    
    
    tfNoMesa.focusedProperty().addListener(new ChangeListener<Boolean>()
    {
        @Override
        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue)
        {
            // Gaining focus also clears the field, so any earlier number is dropped.
            if (newPropertyValue)
            {
                System.out.println("Textfield on focus");
                tfNoMesa.setText("");
            }
            else
            {
                System.out.println("Textfield out focus");
            }
        }
    });
    
    
    
    tfNoMesa.setOnAction(new EventHandler<ActionEvent>() {
           @Override
           public void handle(ActionEvent t) {
               TextField txt=(TextField)t.getSource();
               ocultaTeclado();
               // Empty input sends focus to the note field instead of looking up a table.
               if(txt.getText().isEmpty()){ tfNoNota.requestFocus();return;}
               if(!Validacion.esNumeroMesa(txt.getText())){
                  tfNoMesa.selectAll();
                  lMensajeNota.setText("Mesa no valida!");
                  return;}
               System.out.println("Selecciono mesa : " + txt.getText());
               Double dNumeroMesa = 0.0;
               numeroMesa=txt.getText();
               try {
                   dNumeroMesa = Double.parseDouble(numeroMesa);
                   // Numbers below 1 end here with no message. At this point numeroMesa still
                   // holds the raw typed text.
                   if (dNumeroMesa < 1) return;
                   numeroMesa = "" + dNumeroMesa;
                   System.out.println("no mesa " + numeroMesa);
                   if (numeroMesa.indexOf(".") > -1) {
                       Double mesaRestante = new Double(numeroMesa.substring(numeroMesa.indexOf(".") + 1));
                       // Builds the combined table and sub-account number from the typed decimal.
                       // numeroMesa was rebuilt from a Double, so "5.3" yields 3 and gives "5" +
                       // "00" + "3" = "5003". "5.12" yields 12, which is over 10, and gives "5" +
                       // "0" + "12" = "5012". A plain "5" arrives as "5.0" and gives "5000".
                       // parseDouble drops trailing zeros, so "5.10" is read as 5.1 and gives
                       // "5001".
                       if (mesaRestante > 10)
                           numeroMesa = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
                       else
                           numeroMesa = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
                       // Sub-account 0 stands for the table itself and skips this check. Any other
                       // sub-account must already be a key in getMesasHijo, which is keyed by
                       // Double (5003.0). mesasGet below takes an Integer instead.
                       if (mesaRestante.intValue() != 0 && !oCajeroV.getMesasHijo().containsKey(Double.parseDouble(numeroMesa))) {
                           tfNoMesa.selectAll();
                           lMensajeNota.setText("Sub cuenta no existente!");
                           return;
                       }
                       // If the combined number has no note, the table's whole number is used
                       // instead (5003 becomes "5") and the table is opened. Otherwise the
                       // existing note is loaded by its number.
                       Integer noNota =oCajeroV.mesasGet(new Integer(numeroMesa));
                       if (noNota == null || noNota == 0) {
                           numeroMesa = "" + dNumeroMesa.intValue();
                           capturoNumeroMesa(true);
                       } else {
                           tfNoNota.setText("" + noNota);
                           capturoNumeroNota(true);
                       }
                   } else
                       capturoNumeroMesa(true);
               }
               catch(Exception ex){
                 ex.printStackTrace();
               }

           }
       });       
    
    lNoNota = new Label("");
    lNoNota.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: white;");
    lNoNota.setLayoutX(PorcentajePantalla(1170,"X"));
    lNoNota.setLayoutY(PorcentajePantalla(60,"Y"));      
    lNoNota.setOpacity(0.8); 
    
    tfNoNota = new TextField();
    tfNoNota.setPromptText("No. Nota");
    tfNoNota.setStyle("-fx-font: 18 Tahoma; ");
    tfNoNota.setLayoutX(PorcentajePantalla(1145,"X"));
    tfNoNota.setLayoutY(PorcentajePantalla(60,"Y"));
    tfNoNota.setOpacity(0.6);
    tfNoNota.setMaxSize(PorcentajePantalla(107,"X"),PorcentajePantalla(24,"Y"));
    tfNoNota.setMinSize(PorcentajePantalla(107,"X"),PorcentajePantalla(24,"Y"));
    
    tfNoNota.setOnAction(new EventHandler<ActionEvent>() {
           @Override
           public void handle(ActionEvent t) {
               capturoNumeroNota(true);
               if(oCajeroV.nota !=null){
                   // A note with a non-empty "linea" and estado 2 is shown as reopened, and the
                   // decrease button is disabled for it.
                   if(!oCajeroV.nota.get("linea").toString().isEmpty() && new Integer(oCajeroV.nota.get("estado").toString())==2) {
                       lMensajeNota.setText("Nota Re-abierta");
                       ivDisminuir.setDisable(true);
                   }
               }
           }
       }); 

    tfNoNota.setOnMouseClicked(new EventHandler<MouseEvent>() {
           @Override
           public void handle(MouseEvent t) {
                tfNoNota.setText("");
                tfNoNota.requestFocus();
           }
       });
    
    
    tfidProducto = new TextField();
     tfidProducto.setPromptText("Busqueda *Por clave, p.e: 'PRO001', *Por descripción, p.e: '.refresc', *Por código de Barras");
     Tooltip tooltip = new Tooltip();
     tooltip.setText("Busqueda de productos:\n"
     + "1.- Por clave, p.e: 'PRO001'\n"
        + "2.- Por descripción, p.e: '.refresc'\n"
     + "3.- Por código de Barras");
     tooltip.setGraphic(ivFuncionesIV);
     tfidProducto.setTooltip(tooltip);
    
    
    tfidProducto.setStyle("-fx-font: 18 Tahoma; ");
    tfidProducto.setOpacity(0.6);
    tfidProducto.setMaxSize(PorcentajePantalla(695,"X"),PorcentajePantalla(30,"Y"));
    tfidProducto.setMinSize(PorcentajePantalla(695,"X"),PorcentajePantalla(30,"Y"));
    
    tfidProducto.setOnAction(new EventHandler<ActionEvent>() {
           @Override
           public void handle(ActionEvent t) {
                TextField txt=(TextField)t.getSource();
                // The field is rewritten trimmed and upper-cased before the empty check, so input
                // made only of spaces stops here.
                String cve = txt.getText().trim().toUpperCase();
               tfidProducto.setText(cve);
                if(txt.getText().isEmpty()) return;
                
                // "3*PRO001" puts 3 in the quantity field and keeps "PRO001" as the key. The
                // prefix must pass esNumero, or the '*' stays in the key.
                if(cve.contains("*") && Validacion.esNumero(cve.substring(0,cve.indexOf("*")))){
                   tfCantidad.setText(cve.substring(0,cve.indexOf("*")));
                   cve=cve.substring(cve.indexOf("*")+1,cve.length());
                }
                // "P" is outside the else-if chain below, so after comentarioProducto it is still
                // looked up as a key.
                if(cve.compareTo("P")==0)
                    comentarioProducto();
                
                if(cve.compareTo("C")==0)
                    comentarios();
                else if(cve.startsWith(".")){
                    cve=cve.substring(1);
                    Hashtable productos=oCajeroV.productosBusqueda(cve);
                    if(!productos.isEmpty()){
                        despliegaSubprodutos(productos);
                        tfidProducto.clear();
                        tfidProducto.requestFocus();
                    }else{
                       tfidProducto.selectAll();
                       lMensajeNota.setLayoutX(PorcentajePantalla(930,"X"));
                       lMensajeNota.setText("La busqueda no generó resultados");
                    }
                }
                else if(oCajeroV.esClasificacion(cve) || oCajeroV.esPaquete(cve) || oCajeroV.productosOrdenados().get(cve)!=null  ){
                    capturaProducto(cve);
                    tfidProducto.clear();
                    tfidProducto.requestFocus();
                }else if (oCajeroV.catalogo.productosCodigosClaves.containsKey(cve)) {
                        cve=oCajeroV.catalogo.productosCodigosClaves.get(cve).toString();
                        capturaProducto(cve);
                        tfidProducto.clear();
                        tfidProducto.requestFocus();
                }
                else{
                    tfidProducto.selectAll();
                    lMensajeNota.setLayoutX(PorcentajePantalla(980,"X"));
                    lMensajeNota.setText("Dato no válido");
                }
           }
       });    
    
    lMensajeNota = new Label("____________");
    lMensajeNota.setLayoutX(PorcentajePantalla(1070,"X"));
    lMensajeNota.setLayoutY(PorcentajePantalla(570,"Y")); 
    lMensajeNota.setOpacity(0.9); 
    lMensajeNota.setTextFill(Color.WHITE);    
   
    // The message uses font 18 from width 1360, 16 from 1280 and 15 below that.
    if(width >=1360){
        lMensajeNota.setFont(new javafx.scene.text.Font("Tahoma", 18));
    }else if(width>=1280){
            lMensajeNota.setFont(new javafx.scene.text.Font("Tahoma", 16));
    }else{
	lMensajeNota.setFont(new javafx.scene.text.Font("Tahoma", 15));    
    }            
    
    hbNumeros = new HBox();    
    hbNumeros.setSpacing(PorcentajePantalla(20,"X"));
    hbNumeros.setAlignment(Pos.CENTER);    
    hbNumeros.setScaleX(PorcentajeEscala(1.0,"X"));
    hbNumeros.setScaleY(PorcentajeEscala(1.0,"Y"));
    
    
    hbTiempos = new HBox();    
    hbTiempos.setSpacing(PorcentajePantalla(2,"X"));
    hbTiempos.setAlignment(Pos.CENTER);    
    
    hbPaquetes = new HBox();    
    hbPaquetes.setSpacing(PorcentajePantalla(5,"X"));
    hbPaquetes.setAlignment(Pos.CENTER);
    hbPaquetes.getChildren().addAll(ivDisminuirProdPaq,ivLimpiarProdPaq,ivMandarProdPaq);
                        
    lmesaIncial = new Label("   0");
    lmesaIncial.setStyle("-fx-font: "+ PorcentajePantalla(20,"X") +" Tahoma; -fx-text-fill: white;");
    lmesaIncial.setLayoutX(PorcentajePantalla(1070,"X"));
    lmesaIncial.setLayoutY(PorcentajePantalla(450,"Y"));      
    lmesaIncial.setOpacity(0.9);
    
    lmesaFinal= new Label(" - 0");
    lmesaFinal.setStyle("-fx-font: "+ PorcentajePantalla(20,"X") +" Tahoma; -fx-text-fill: white;");
    lmesaFinal.setLayoutX(PorcentajePantalla(1070,"X"));
    lmesaFinal.setLayoutY(PorcentajePantalla(450,"Y"));      
    lmesaFinal.setOpacity(0.9);
    
    // Section spacing is 0 up to width 1024, 4 up to 1280 and 5 above that.
    int spacing2=5;
    if(width<=1024)
    spacing2=0;
    else if(width<=1280)
        spacing2=4;
    hbSecciones=new HBox();
    hbSecciones.setSpacing(PorcentajePantalla(spacing2,"X"));
    hbSecciones.setAlignment(Pos.CENTER);
    hbSecciones.setLayoutX(PorcentajePantalla(130,"X"));
    hbSecciones.setLayoutY(PorcentajePantalla(616,"Y"));
    hbSecciones.getChildren().addAll(LabelBuilder.create().style("-fx-font: "+PorcentajePantalla(20,"X") +" Tahoma;  -fx-text-fill: white;").text("Secciones: ").build(),ivUno,ivDos,ivTres,ivCuatro,ivCinco,ivSeis,ivSiete,ivOcho,ivNueve,ivDiez,lmesaIncial,lmesaFinal);
    
    vbPaquetes = new VBox();
    vbPaquetes.setSpacing(1);
    vbPaquetes.setPadding(Insets.EMPTY);
    vbPaquetes.setAlignment(Pos.CENTER);
    vbPaquetes.setLayoutX(PorcentajePantalla(-240,"X"));
    vbPaquetes.setLayoutY(PorcentajePantalla(140,"Y")); 
    vbPaquetes.getChildren().addAll(tvPaquete,hbPaquetes);
    
    vbNumeros = new VBox();
    vbNumeros.setSpacing(1);
    vbNumeros.setPadding(Insets.EMPTY);
    vbNumeros.setAlignment(Pos.CENTER);
    
    // Number pad sizes by width. Later checks win, so 1600 and above ends at 40-pixel keys with x
    // offset 0.
    int icon_h1=45;
    int icon_w1=45;
    int label_h1=13;
    int label_w1=-60;
    if(width<=1024){
        icon_h1=45;
        icon_w1=60;
        label_h1=13;
        label_w1=-170;
    }    
    if(width>=1440){
        icon_h1=40;
        icon_w1=40;
        label_h1=13;
        label_w1=-40;  
    }
    if(width>=1600){
        icon_h1=40;
        icon_w1=40;
        label_h1=13;
        label_w1=0;
    }
    
    tfCantidad = new TextField();
    tfCantidad.setPromptText("Cnt");
    tfCantidad.setStyle("-fx-font: "+ PorcentajePantalla(25,"X")+" Tahoma; -fx-text-alignment:center;");
    tfCantidad.setOpacity(0.6);
    tfCantidad.setMaxSize(PorcentajePantalla(icon_w1,"X"),PorcentajePantalla(icon_h1,"Y"));
    tfCantidad.setMinSize(PorcentajePantalla(icon_w1,"X"),PorcentajePantalla(icon_h1,"Y"));
    
    tileNumeros = new TilePane();
    tileNumeros.setPadding(new Insets(1.0f, 1.0f, 1.0f, 1.0f));
    tileNumeros.setVgap(4.0f);
    tileNumeros.setHgap(4.0f);
    tileNumeros.setPrefColumns(13);
    tileNumeros.setStyle("-fx-background-color:transparent");
    
    // i runs from −3 to 9, giving "+", ".", "C" and then 0 through 9. That is 13 buttons, matching
    // setPrefColumns(13).
    for (int i = -3; i < 10; i++) {
      String numero = "" + i;
      if(i==-1)
          numero="C";
      if(i==-2)
          numero=".";
      if(i==-3)
          numero="+";
        // Making the button
    	Button button = new Button(numero);
        button.setStyle("-fx-font: bold " + PorcentajeEscala(15.0,"X").intValue() + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
        button.setWrapText(true);
        button.setMinWidth(PorcentajePantalla(icon_w1,"X"));
        button.setMaxWidth(PorcentajePantalla(icon_w1,"X"));
        button.setMinHeight(PorcentajePantalla(icon_h1,"Y"));
        button.setMaxHeight(PorcentajePantalla(icon_h1,"Y"));
        button.setOpacity(0.7);
        button.setOnAction(new EventHandler<ActionEvent>() {
           @Override
           public void handle(ActionEvent t) {
                Button btn = (Button)t.getSource();
                System.out.println("E Presiono boton : "+btn.getText());
                // "C" empties the quantity. Every other button, "+" and "." included, is appended
                // as text, and focus then returns to the search field.
                if(btn.getText().compareTo("C")==0) tfCantidad.setText("");
                else tfCantidad.setText(tfCantidad.getText()+btn.getText());
                tfidProducto.requestFocus();
           }
       });         
        button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        button.setTooltip(new Tooltip(numero));
        tileNumeros.getChildren().add(button);
    }    
    hbNumeros.getChildren().addAll(tfCantidad, tileNumeros);
    hbNumeros.setLayoutX(PorcentajePantalla(label_w1,"X"));
    hbNumeros.setLayoutY(PorcentajePantalla(label_h1,"Y"));
    hbNumeros.setSpacing(PorcentajeEscala(2.5,"X"));
    vbNumeros.getChildren().addAll(hbNumeros,tfidProducto);    
    vbNumeros.setLayoutX(PorcentajePantalla(-60,"X"));
    vbNumeros.setLayoutY(PorcentajePantalla(70,"Y")); 
    vbNumeros.setSpacing(PorcentajeEscala(2.5,"X"));
    // With extras, the number pad and search field are hidden. Without them they are shown and the
    // search field asks for focus.
    if(existenClasificExtras){
        vbNumeros.setVisible(false);
        hbNumeros.setVisible(false);
     	tfCantidad.setVisible(false);
    	tileNumeros.setVisible(false);
    	tfidProducto.setVisible(false);
    }else{
        vbNumeros.setVisible(true);
        tfidProducto.setVisible(true);
        hbNumeros.setVisible(true);
     	tfCantidad.setVisible(true);
    	tileNumeros.setVisible(true);
    	tfidProducto.requestFocus();
    }
   
    // Package selection state starts empty.
    ProductosPaquete=new Hashtable<String,Double>();
    vProductosPaquete = new Vector<PiezaPaquete>();
        // Runs only when CONFIDENCIAL/101 is a positive integer. The check runs at once and then
        // every 60000 ms (one minute). java.util.Timer runs on its own thread, so the dialog is
        // shown or closed through Platform.runLater. new Timer() makes a non-daemon thread that
        // lives until it is cancelled.
        if(Formato.obtenEntero(oCajeroV.dameCadena("CONFIDENCIAL","101"))>0  ){
            final Timer timerBloqueoSistema = new Timer();
            timerBloqueoSistema.schedule(new TimerTask() {
                @Override
                public void run() {
                    Platform.runLater(new Runnable() {
                        public void run() {
                            if (oCajeroV.sistemaBloqueadoPorFaltaIternet()) {
                                // still locked at the next check: the notice is already up
                                if (!cdBloqueoSistema.getDialog().isShowing())
                                    cdBloqueoSistema.showAndWait();
                            } else {
                                cdBloqueoSistema.closeDialoge();
                            }
                        }
                    });
                }
            }, 0, 60000);
        }
}
	
	
	/**
	 * Builds every panel and its clip from the static width and height, so both must hold the
	 * screen size before this runs. A null in either throws on unboxing, and the defaults of 0.0
	 * give a zero-size background clip and no scaling.
	 */
	private void IniciaLayouts()
	{
		//lienzo
		sea0 = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo.jpg").toURI().toString()));
		//el ancho y el alto del fondo default
		double widthImagen = sea0.getImage().getWidth();
		double heightImagen = sea0.getImage().getHeight();
		//si la pantalla es mas ancha
		if(width > widthImagen){
			//calculamos la escala que deberiamos aplicar
			double escalaX = width/widthImagen;
			sea0.setScaleX(PorcentajeEscala(escalaX, "X"));
		}
		//si la pantalla es mas alta
		if(height > heightImagen){
			//calculamos la escala en el eje Y
			double escalaY = height/heightImagen;
			sea0.setScaleY(PorcentajeEscala(escalaY, "Y"));
		}
		//se crea el clip
		sea0Clip = new Rectangle(width,height);
		sea0Clip.setArcHeight(20);
		sea0Clip.setArcWidth(20);
		
		//barra inferior
		BarraInferior = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		// Bars are laid out on one grid. The bottom bar ends at 20 + 1265 = 1285, matching the
		// right menu bar (970 + 315). Its bottom edge, 665 + 50 = 715, matches the tools bar (58 +
		// 657).
		BarraInferiorClip = new Rectangle(PorcentajePantalla(1265, "X"),PorcentajePantalla(50, "Y"));
		BarraInferiorClip.setArcHeight(20);
		BarraInferiorClip.setArcWidth(20);
		BarraInferiorClip.setX(PorcentajePantalla(20, "X"));
		BarraInferiorClip.setY(PorcentajePantalla(665, "Y"));
		BarraInferior.setOpacity(0.6);
		
		//barra izquierda
		BarraIzquierda = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraIzquierdaClip = new Rectangle(PorcentajePantalla(230, "X"),PorcentajePantalla(595, "Y"));
		BarraIzquierdaClip.setArcHeight(20);
		BarraIzquierdaClip.setArcWidth(20);
		BarraIzquierdaClip.setX(PorcentajePantalla(20, "X"));
		BarraIzquierdaClip.setY(PorcentajePantalla(58, "Y"));
		// Starts invisible yet keeps its place over the left part of the central bar, which also
		// begins at X 20.
		BarraIzquierda.setOpacity(0);
		
		//barra superior
		BarraSuperior = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraSuperiorClip = new Rectangle(PorcentajePantalla(1320, "X"),PorcentajePantalla(35, "Y"));
		BarraSuperiorClip.setArcHeight(20);
		BarraSuperiorClip.setArcWidth(20);
		BarraSuperiorClip.setX(PorcentajePantalla(20, "X"));
		BarraSuperiorClip.setY(PorcentajePantalla(10, "Y"));
		BarraSuperior.setOpacity(0.6);
		
		//barra de menu derecha
		BarraDerecha = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraDerechaClip = new Rectangle(PorcentajePantalla(315, "X"),PorcentajePantalla(595, "Y"));
		BarraDerechaClip.setArcHeight(20);
		BarraDerechaClip.setArcWidth(20);
		// There is a gap of 5 after the central bar, which ends at 20 + 945 = 965, and the tools
		// bar starts 5 after this one, at 1290.
		BarraDerechaClip.setX(PorcentajePantalla(970, "X"));
		BarraDerechaClip.setY(PorcentajePantalla(58, "Y"));
		BarraDerecha.setOpacity(0.6);
		
		//barra de herramientas derecha
		BarraDerechaHerramientas = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraDerechaHerramientasClip = new Rectangle(PorcentajePantalla(50, "X"),PorcentajePantalla(657, "Y"));
		BarraDerechaHerramientasClip.setArcHeight(20);
		BarraDerechaHerramientasClip.setArcWidth(20);
		BarraDerechaHerramientasClip.setX(PorcentajePantalla(1290, "X"));
		BarraDerechaHerramientasClip.setY(PorcentajePantalla(58, "Y"));
		BarraDerechaHerramientas.setOpacity(0.6);
		
		//barra central
		BarraCentral = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraCentralClip = new Rectangle(PorcentajePantalla(945, "X"),PorcentajePantalla(595, "Y"));
		BarraCentralClip.setArcHeight(20);
		BarraCentralClip.setArcWidth(20);
		BarraCentralClip.setX(PorcentajePantalla(20, "X"));
		BarraCentralClip.setY(PorcentajePantalla(58, "Y"));
		BarraCentral.setOpacity(0.6);
		
		//layout de barra bloqueante
		BarraBloqueante = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/wallpaper.jpg").toURI().toString()));
		//el ancho y el alto del fondo default
		widthImagen = BarraBloqueante.getImage().getWidth();
		heightImagen = BarraBloqueante.getImage().getHeight();
		//si la pantalla es mas ancha
		if(width > widthImagen){
			//calculamos la escala que deberiamos aplicar
			double escalaX = width/widthImagen;
			BarraBloqueante.setScaleX(PorcentajeEscala(escalaX, "X"));
		}
		//si la pantalla es mas alta
		if(height > heightImagen){
			//calculamos la escala en el eje Y
			double escalaY = height/heightImagen;
			BarraBloqueante.setScaleY(PorcentajeEscala(escalaY, "Y"));
		}
		//seteamos el clip
		BarraBloqueanteClip = new Rectangle(PorcentajePantalla(1350, "X"),PorcentajePantalla(725, "Y"));
		BarraBloqueanteClip = new Rectangle(width,height);
		BarraBloqueanteClip.setArcHeight(20);
		BarraBloqueanteClip.setArcWidth(20);
		BarraBloqueante.setOpacity(1);
		
		//ventana de Desbloqueo
		VentanaDesbloqueo = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		VentanaDesbloqueoClip = new Rectangle(PorcentajePantalla(702, "X"),PorcentajePantalla(295, "Y"));
		VentanaDesbloqueoClip.setArcHeight(20);
		VentanaDesbloqueoClip.setArcWidth(20);
		VentanaDesbloqueoClip.setX(PorcentajePantalla(275, "X"));
		VentanaDesbloqueoClip.setY(PorcentajePantalla(100, "Y"));
		// Starts invisible.
		VentanaDesbloqueo.setOpacity(0);
		
		//se aplican los clips
		sea0.setClip(sea0Clip);
		BarraInferior.setClip(BarraInferiorClip);
		BarraIzquierda.setClip(BarraIzquierdaClip);
		BarraSuperior.setClip(BarraSuperiorClip);
		BarraDerecha.setClip(BarraDerechaClip);
		BarraDerechaHerramientas.setClip(BarraDerechaHerramientasClip);
		BarraCentral.setClip(BarraCentralClip);
		BarraBloqueante.setClip(BarraBloqueanteClip);
		VentanaDesbloqueo.setClip(VentanaDesbloqueoClip);
	}

    /**
     * Attaches every mouse and action handler of the sale screen. The event fields must already
     * exist when this runs.
     */
    private void EstableceEventos()
    {
        //MOUSEPRESSED
        BarraBloqueante.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           // Clicking the lock bar, the logo or the message all lead to the same login check.
           @Override public void handle(MouseEvent t) 
           {
               //Accion a realizar cuando la barra bloqueante esta activa
               //y se hace click en ella.
               pruebaLogueo();
           }
        });
        
        //MOUSEPRESSED
        ivlogo.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               pruebaLogueo();
           }
        });

        //MOUSEPRESSED
        lMensaje.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               pruebaLogueo();
           }
        });


        
        //MOUSEPRESSED
        labelLlevar.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
           }
        });
        
        //MOUSERELEASED
        labelLlevar.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           // Take-away acts on release only; the press handler does nothing.
           @Override public void handle(MouseEvent t) 
           {
                estableceParaLlevar();
           }
        });
        
        //MOUSEPRESSED
        labelFastFood.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               inicializa();
               // When continuing without a cut needs approval, pidePassword runs with type 12. The
               // handler stops unless autoriza is true afterwards.
               if(oCajeroV.solicitarContinuarSinCorte()){
                  pidePassword(null, 12, "&&Continuar sin corte");
                  if(!autoriza){
                      return;
                  }
              } 
                // Fast food starts without a table: the per-table accounts are cleared, numeroMesa
                // is "0", estado is 0 and tipoVenta is 2.
                oCajeroV.htCuentasMesa.clear();
                tipoServicio.setLayoutX(PorcentajePantalla(95, "X"));
                tipoServicio.setText("Fast Food");
                oCajeroV.capturoParaLlevar();
                oCajeroV.llevarComedor();
                numeroMesa = "0";
               //captura estado
                estado = 0;
                //captura tipo venta;
                tipoVenta = 2;
                
               // VENTAS option 39 relabels the sale as Drive. Option 73 then asks for the number
               // of people before anything is captured.
               if(oCajeroV.dameValor("VENTAS","39"))
               {
                        esDrive = true;
                        tipoServicio.setText("Drive");
                        if(oCajeroV.dameValor("VENTAS","73"))
                        {
                            ConfirmationDialog numeroPersonas = new ConfirmationDialog(root.getScene().getWindow(), "No. Personas", 58, oCajeroV, _parent);
                            numeroPersonas.setSide(Side.BOTTOM);
                            numeroPersonas.setOwnerEffect(createGreyOutEffect());
                            numeroPersonas.showAndWait();

                            Integer personas =numeroPersonas.getPersonas();
                            oCajeroV.colocaPersonas(personas);
                        }
               }
               
               ivFastFood.setScaleX(PorcentajeEscala(1.2, "X"));
               ivFastFood.setScaleY(PorcentajeEscala(1.2, "Y"));
              estableceInterfaz();
              // pass is parsed as the mesero number, e.g. "15" gives mesero 15.
              int mesero = Formato.obtenEntero(pass);
              oCajeroV.colocaMesero(mesero);
           }
        });
        //MOUSERELEASED
        labelFastFood.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
            ivFastFood.setScaleX(PorcentajeEscala(1.0, "X"));
            ivFastFood.setScaleY(PorcentajeEscala(1.0, "Y"));
           }
        });
        
         //MOUSEPRESSED
        labelDomicilio.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                // The same continue-without-cut approval as fast food is asked on press, before
                // the delivery note is created on release.
                if(oCajeroV.solicitarContinuarSinCorte()){
                   pidePassword(null, 12, "&&Continuar sin corte");
                   if(!autoriza){
                       return;
                   }
               }
                      Domicilio.setScaleX(PorcentajeEscala(1.2, "X"));
                      Domicilio.setScaleY(PorcentajeEscala(1.2, "X"));
           }
        });

        //MOUSERELEASED
        labelDomicilio.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                generarNotaDomicilio();
           }
        });
         //MOUSEPRESSED
        labelMesas.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               generarNotaComedor();
           }
        });
        
        //MOUSERELEASED
        labelMesas.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                ivMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivMesas.setScaleY(PorcentajeEscala(1.0, "X"));
           }
        });

        //MOUSEPRESSED
        labelDelivery.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               ventanaAplicaciones();
           }
        });
        
        //MOUSERELEASED
        labelDelivery.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                ivMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivMesas.setScaleY(PorcentajeEscala(1.0, "X"));
           }
        });
        
         labelPaquete.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               lProductoSelecto.setLayoutX(PorcentajePantalla(95, "X"));
               lProductoSelecto.setText("Paquetes");
               paquete.setScaleX(PorcentajeEscala(1.2,"X"));
               paquete.setScaleY(PorcentajeEscala(1.2,"X"));
               limpiaComentariosPaquetes();
           }
       });
       //MOUSERELEASED
       labelPaquete.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              paquete.setScaleX(PorcentajeEscala(1.0,"X"));
              paquete.setScaleY(PorcentajeEscala(1.0,"X"));
              spContedorProductos.setVisible(true);
              System.out.println("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
              // Ownership rule: when validaMesaMesero is on, a note whose mesero is neither "0"
              // nor pass can be edited only by a cashier, encargado, gerente or supervisor;
              // otherwise the screen is cleared. The same test guards the other edit buttons.
              if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
              }else if( (!(tipoVenta == 2 || tipoVenta == 3  || tipoVenta == 7) && numeroMesa.compareTo("0")==0) || !(estado == 0 || estado == 12 || estado == 2) ){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Deber\u00e1 seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }else{
                tile.setVisible(false);
                limpiaAreaCentral();
                // The package table always starts with one blank row. Later handlers treat size >
                // 1 as a package in progress and never delete row 0.
                olDatosPaquete.clear();
                olDatosPaquete.add(new TablaPaquetes("", "","",""));             
                despliegaProductosPaquete();
                setRoot3Visible(true);
                visualizarArmadoDePaquetes(true);
                vbNumeros.setVisible(true);
                hbNumeros.setVisible(true);
              }
           }
       });
        
       // Produtos Paquetes
       //MOUSEPRESSED
        labelIvMenu.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               limpiaAreaProdPaquetes(); //Limpia el area de los productos de los paquetes
               ivMenu.setScaleX(PorcentajeEscala(1.2, "X"));
               ivMenu.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
       //MOUSERELEASED
       labelIvMenu.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              ivMenu.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMenu.setScaleY(PorcentajeEscala(1.0, "X"));   
              System.out.print("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
              if(( oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal))){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
              }else if( (!(tipoVenta == 2 || tipoVenta == 3  || tipoVenta == 7) && numeroMesa.compareTo("0")==0) || !(estado == 0 || estado == 12 || estado == 2) ){
                  System.out.println("2: ");
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Deber\u00e1 seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }else{
                estableceInterfaz();
              }
           }
        });
        
       labelAumentar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAumentar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAumentar.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
       
       labelAumentar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivAumentar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAumentar.setScaleY(PorcentajeEscala(1.0, "X"));
              // Editing works only in the detail view. While the summary toggle is on, the shared
              // cdmensaje dialog is shown instead. Size, tiempo, person and separation buttons use
              // the same guard.
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              String valida = validaNotaEditable(oCajeroV.nota);
              if(!valida.equals("")){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible agregar\n"+valida, 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  return;
              }
              // The selected row supplies key, importe, price, quantity and comanda; nothing
              // happens without a selection. The quantity text must parse as a number and the
              // comanda text as an integer.
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";
              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  /* Si la cantidad es negativa no procede */
                  if(cnt<0)return;
                  System.out.println("Clave a Aumentar: "+clav);
                  System.out.println("La clave est\u00e1 en producto paquete: "+oCajeroV.esProductoPaquete(clav.toString()));
                  System.out.println("La clave est\u00e1 en paquete: "+oCajeroV.esPaquete(clav.toString()));
                  // ventaProductoHora returns -1 when the blocked-product map has to be checked;
                  // the capture stops with its reason when the key is listed there. It returns 0
                  // when the product is outside its selling hours. Any other value lets the sale
                  // go on.
                  int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(clav.toString());
                  String Mensaje;
                  ConfirmationDialog cdmensaje;
                  switch (banderaProductoHora) {
                      case -1:
                          if(oCajeroV.dameProductosBloqueados().containsKey(clav.toString())){
                              Mensaje=oCajeroV.dameProductosBloqueados().get(clav.toString()).toString();
                              cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n"+Mensaje, 1, oCajeroV, _parent);
                              cdmensaje.setSide(Side.BOTTOM);
                              cdmensaje.setOwnerEffect(createGreyOutEffect());
                              cdmensaje.showAndWait(); 
                              return;
                          }

                          break;
                      case 0:
                          cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                          cdmensaje.setSide(Side.BOTTOM);
                          cdmensaje.setOwnerEffect(createGreyOutEffect());
                          cdmensaje.showAndWait();
                          return;
                      default:
                          break;
                  }
                  if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                      ConfirmationDialog cdmensaje1 = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                      cdmensaje1.setSide(Side.BOTTOM);
                      cdmensaje1.setOwnerEffect(createGreyOutEffect());
                      cdmensaje1.showAndWait();
                      limpiar();
                      return;
                  }else{
                      String quien="";
                      // Sales of type 2 and 3 are looked up by note number and force numeroMesa to
                      // "0". Other types are looked up by table. A note number that cannot be read
                      // counts as unoccupied ("NADIE").
                      if(tipoVenta==2 || tipoVenta==3){
                          numeroMesa = "0";
                          try{
                              quien=oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                          }catch(Exception e){
                              quien="NADIE";
                          }
                      } else{
                          quien=oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
                      }

                      // Editing stops when the note or table is held by anyone other than this
                      // mesero. despliegaQuitar shows that holder, and mesaQuitar/notaQuitar
                      // record what it refers to.
                      if(!(quien.equals("MESERO "+oCajeroV.mesero)) && !(quien.equals("NADIE"))){
                          despliegaQuitar("Mesa", quien);
                          notaQuitar = "";
                          mesaQuitar = numeroMesa;
                          return;
                      }

                      if(!oCajeroV.esPaquete(clav.toString()) && !oCajeroV.esProductoPaquete(clav.toString()))
                      {
                          if(clav.compareTo("")!=0)
                          {

                              System.out.println("La clave del producto es: "+clav);
                              capturoClaveProducto(clav.toString());
                              //verifica si hay comentario a capturar
                              if(oCajeroV.HayComentario()){
                                  //esperar capura de comentario
                                  cdComentarios.setComentarios(new Hashtable());
                                  // The comment map is replaced before the dialog shows, so
                                  // comments from an earlier product do not carry over. An empty
                                  // result stores no comment.
                                  cdComentarios.showAndWait();
                                  System.out.println(cdComentarios.getComentarios());
                                  if(!cdComentarios.getComentarios().isEmpty())
                                  {
                                      //agregar comentario a estructura de datos
                                      capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());
                                  }
                              } else{
                                  // Products without a comment prompt still get an entry: the S/C
                                  // key with the value AMBAS.
                                  Hashtable ht = new Hashtable();
                                  ht.put("S/C", "AMBAS");
                                  capturaComentarioProducto(ht, clav.toString());
                              }
                          }else
                          {
                              System.out.println("La clave del producto no es correcta: "+clav);
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " La clave del producto no es correcta", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                          }
                      }else
                      {
                          /* Consulta si es posible agregar a paquetes */
                          if(!sePuedeAgregarQuitarProducto(clav,"1")){
                              return;
                          }
                          limpiaComentariosPaquetes();
                          Vector claves = new Vector();
                          Vector cantidades = new Vector();
                          Integer ind = Operacion.getSelectionModel().getSelectedIndex();
                          if(oCajeroV.esProductoPaquete(clav.toString()) || oCajeroV.esPaquete(clav.toString()))
                          {
                              // A piece row has its package header somewhere above it. The walk
                              // moves up until esPaquete matches, then ind++ undoes the last
                              // decrement so ind points at the header row. Precondition: every
                              // piece row has its header above it in datos.
                              if(oCajeroV.esProductoPaquete(clav.toString())){
                                  ind = Operacion.getSelectionModel().getSelectedIndex();
                                  do{
                                      TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                                      descProd=tnTemp.getDescripcion().toString();
                                      System.out.println("El indice es: "+ind+", la descripcion es: "+descProd);
                                      clav = tnTemp.getClave();
                                      System.out.println("Clave a evaluar: "+clav);
                                      ind--;
                                  }while(!oCajeroV.esPaquete(clav.toString()));
                                  ind++;
                              }

                              System.out.println("Clave del paquete es: "+clav+", El indice final es: "+ind);
                              Integer ind2 = ind;

                              System.out.println("_____________________________");
                              // Hour and block checks repeat for the package key, because the
                              // clicked row may have been a piece whose own key passed them.
                              banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(clav.toString());
                              switch (banderaProductoHora) {
                                  case -1:
                                      if(oCajeroV.dameProductosBloqueados().containsKey(clav.toString())){
                                      Mensaje=oCajeroV.dameProductosBloqueados().get(clav.toString()).toString();
                                      cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n"+Mensaje, 1, oCajeroV, _parent);
                                      cdmensaje.setSide(Side.BOTTOM);
                                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                                      cdmensaje.showAndWait(); 
                                      return;
                                      }   
                                      
                                      break;
                                  case 0:
                                      cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                                      cdmensaje.setSide(Side.BOTTOM);
                                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                                      cdmensaje.showAndWait();
                                      return;
                                  default:
                                      break;
                              }
                              // The package is added again only when puedeAgregarPaquete allows it
                              // for the clicked row's comanda number. The message covers an active
                              // comanda that already holds similar packages.
                              if(!puedeAgregarPaquete(clav,coman.toString())){
                                  ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden agregar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                                  confirmationDialog.setSide(Side.BOTTOM);
                                  confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                  confirmationDialog.showAndWait();
                                  return;
                              }
                              // Collects the header and the pieces under it. The ind2 == ind-1
                              // test lets the first pass continue on the header, which is not a
                              // piece. The loop stops after the first non-piece row or at the end
                              // of the table.
                              do{
                                  clav="";
                                  System.out.println("ind: "+ind);
                                  System.out.println("datos.size(): "+datos.size());
                                  tempo = (TablaNotas)datos.get(ind);
                                  cnt = Double.parseDouble(tempo.getCantidad());
                                  descProd=tempo.getDescripcion().toString();
                                  clav = tempo.getClave();
                                  System.out.println("Clave a evaluar: "+clav+": "+descProd);

                                  claves.add(clav);
                                  cantidades.add(cnt);
                                  ind++;
                              } while((oCajeroV.esProductoPaquete(clav.toString()) || ind2 == ind-1) && ind<datos.size());
                              System.out.println("datos.size()F: "+claves.size());
                              System.out.println("datos: "+claves);
                              System.out.println("ind: "+ind);
                              // The row that stopped the walk belongs to something else and is
                              // dropped. When the table ended on a piece, nothing is dropped.
                              if(!oCajeroV.esProductoPaquete(claves.get(claves.size()-1).toString())){
                                  claves.remove(claves.size()-1);
                                  cantidades.remove(cantidades.size()-1);
                              }
                              System.out.println("Claves: "+claves);
                              System.out.println("Cantidades: "+cantidades);

                          }

                          // An empty or "0" quantity field means one. The field is cleared right
                          // after, so a typed quantity applies to this press only.
                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          // The decimal count comes from the last collected key. intValue then
                          // truncates the rounded quantity, so a rounded 2.5 repeats the package
                          // twice.
                          int decimales = oCajeroV.consultaDecimales(claves.get(claves.size()-1).toString());
                          cantidadProducto = redondeaSuma(cantidadProducto,decimales);
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();
                          for(int l=0;l<cntp;l++){
                          // Lines are captured from the last piece back to the header: pieces with
                          // the "*" marker and the header (k == 0) with "#". Each line gets the
                          // default S/C comment.
                          for(int k = claves.size()-1;k>=0;k--){
                              if(k==0)
                                  oCajeroV.capturoClaveProducto(new Double(cantidades.get(k).toString()),claves.get(k).toString(),"#");
                              else
                                  oCajeroV.capturoClaveProducto(new Double(cantidades.get(k).toString()),claves.get(k).toString(),"*");
                              Hashtable ht = new Hashtable();
                              ht.put("S/C", "AMBAS");
                              capturaComentarioProducto(ht, claves.get(k).toString());
                          }
                          }
                          estado = 12;
                          capturopaquete = false;
                          haycomentario = false;
                          limpiaPaquetes();
                          despliegaNota(oCajeroV.nota);
                      }
                  }
              }
              // Runs after every release that passes the checks above, whether or not a row was
              // selected. The note is redrawn and package capture state is reset each time.
              estado = 12;
              capturopaquete = false;
              haycomentario = false;
              limpiaPaquetes();
              despliegaNota(oCajeroV.nota);
           }
        });
        
       labelDisminuir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuir.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDisminuir.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });


       
       labelDisminuir.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuir.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDisminuir.setScaleY(PorcentajeEscala(1.0, "X")); 
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              String valida = validaNotaEditable(oCajeroV.nota);
              if(!valida.equals("")){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible eliminar\n"+valida, 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  return;
              }
              // The branches below overwrite cantidadProducto with the typed quantity. Saved here
              // and restored at the end of the handler.
              String cantProd = cantidadProducto;
              String quien="";
              if(tipoVenta==2 || tipoVenta==3){
                  numeroMesa = "0";
                  try{
                      quien=oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                  }catch(Exception e){
                      quien="NADIE";
                  }
              } else{
                  quien=oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
              }

              if(!(quien.equals("MESERO "+oCajeroV.mesero)) && !(quien.equals("NADIE"))){
                  despliegaQuitar("Mesa", quien);
                  notaQuitar = "";
                  mesaQuitar = numeroMesa;
                  return;
              }

              if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
                  return;
              }
              limpiaComentariosPaquetes();

              // Before any removal, every package row already returned (negative quantity) is
              // recorded with its importe. This lets the identical-package checks below count
              // returns already on the note.
              ObservableList ol = Operacion.getItems();
              for(int it=0;it<ol.size();it++){
                  TablaNotas itTmp = (TablaNotas)ol.get(it);
                  if(oCajeroV.esPaquete(itTmp.getClave()) && Formato.obtenDouble(itTmp.getCantidad())<0){
                      Vector productosPaquete = obtenProductosPaquete(itTmp.getClave(), it);
                      paquetesEliminados.add(productosPaquete);
                      imptesPaquetesEliminados.add(Formato.obtenDouble(itTmp.getImporte()));
                  }
              }
              System.out.println("Finalmente Los paquetes eliminados son: "+paquetesEliminados+", imptesPaquetesEliminados: "+imptesPaquetesEliminados);
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";
              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  System.out.println("Clave a Disminuir es: "+clav+", de nombre = "+descProd+", importe: "+impt+", precio: "+prec+", Cantidad: "+cnt+", coman: "+coman);
                  /* Si la cantidad es negativa no procede */
                  if(cnt<0) {
                      ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " No es posible eliminar un paquete devuelto!!!", 1, oCajeroV, _parent);
                      confirmationDialog.setSide(Side.BOTTOM);
                      confirmationDialog.setOwnerEffect(createGreyOutEffect());
                      confirmationDialog.showAndWait();
                      return;
                  }
                  // ind is the clicked table row. clav2 and coman2 start as the clicked row's key
                  // and comanda and are replaced by the header's when a piece row was clicked.
                  Integer ind = Operacion.getSelectionModel().getSelectedIndex();
                  String clav2 = clav;
                  Integer coman2 = coman;
                  boolean epec = false;

                  if(!oCajeroV.esProductoPaquete(clav.toString()) && !oCajeroV.esPaquete(clav.toString()))
                  {
                      if(clav.compareTo("")!=0)
                      {

                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          // The repeat count rounds up so a fractional request is removed in full:
                          // 1.5 gives two passes.
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();
                          if(cntp<cantP) {
                              cntp++;
                          }

                          TablaNotas tnTemp = null;
                          tnTemp = (TablaNotas)datos.get(ind);
                          System.out.println("<> clave: "+tnTemp.getClave());
                          System.out.println("<> cantidad: "+tnTemp.getCantidad());
                          // With EXISTENCIAS option 14, the row's importe and quantity are stored
                          // under its key before any decrement.
                          if(oCajeroV.dameValor("EXISTENCIAS","14"))
                          {
                            oCajeroV.hProductoDescuento.put(tnTemp.getClave(), tnTemp.getImporte());
                            oCajeroV.hProductoDescuentoCantidad.put(tnTemp.getClave(), tnTemp.getCantidad());
                          }
                          double cntProd = Double.parseDouble(tnTemp.getCantidad());
                          cambiaAsignacion(tnTemp.getDescripcion());
                          System.out.println("La cantidad original es: "+cantidadProducto+", cntp: "+cntp);
                          // Each pass removes one unit, or the remaining fraction of the row.
                          // Example: a row of 2.5 with 3 passes sends -1, -1 and then -0.5, since
                          // only at l = 2 is 2.5 - l between 0 and 1.
                          for(int l=0;l<cntp;l++){
                              tfCantidad.setText("-1");
                              if(cntProd - l >0 && cntProd - l <1) tfCantidad.setText("-"+(cntProd - l));
                              System.out.println("No es piezapaquete ni paquete: "+clav);
                              System.out.println("------------------------------------------------");
                              int indiceProducto = buscaIndice(clav,ind);
                              System.out.println("indice producto : "+indiceProducto);
                              // When the active comanda is not the row's comanda but already holds
                              // this key, ind is replaced by buscapPrimerIndice(clav).
                              if(oCajeroV.comanda!=null && oCajeroV.comanda.numero!=coman && oCajeroV.comanda.clavesProductos.contains(clav)){
                                ind = buscapPrimerIndice(clav);
                              }
                              System.out.println("2 indice producto : "+indiceProducto+", ind : "+ind);
                              // Decided before the capture, so it reflects the active comanda as
                              // it was. The default S/C comment is added only when there is no
                              // active comanda or it does not hold the key yet.
                              boolean agregaComentarioProductoNegativo = false;
                              if(oCajeroV.comanda==null || (oCajeroV.comanda!=null && !oCajeroV.comanda.clavesProductos.contains(clav))){
                                agregaComentarioProductoNegativo = true;
                              }
                              capturoClaveProducto(clav.toString(),indiceProducto,false);
                              if(agregaComentarioProductoNegativo){
                                Hashtable ht = new Hashtable();
                                ht.put("S/C", "AMBAS");
                                capturaComentarioProducto(ht, clav.toString());
                              }
                              System.out.println("------------------------------------------------");
                              // Comments are dropped only when the row held exactly one unit,
                              // belongs to the active comanda and that comanda has comment keys
                              // for it.
                              if(cnt.compareTo(1.0)==0 && oCajeroV.comanda.numero==coman && oCajeroV.comanda.vClavesComentarios!=null && oCajeroV.comanda.vClavesComentarios.contains(clav)){
                                  //Borrar comentarios
                                  int tamVec = oCajeroV.comanda.vClavesComentarios.size()-1;
                                  // This is the same flat-to-tiempo lookup as in package removal.
                                  // Position tamVec - ind is located in the tiempo that holds it
                                  // and removed there, keeping tiempos in step with the comment
                                  // vectors trimmed just after.
                                  if(oCajeroV.tiempos.size()>0){
                                    int indiceProductoTiempo = tamVec-ind;
                                    int sizeTiempo = 0;
                                    for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                                      try{
                                        Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                                        Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                                        sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                                        if(sizeTiempo>indiceProductoTiempo){
                                          productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                                          break;
                                        }
                                      }catch(Exception ex){
                                        ex.printStackTrace();
                                      }
                                    }
                                  }
                                  // vcomentarioFecha, vClavesComentarios and
                                  // vcomentarioDescripcion are parallel and must lose the same
                                  // position. tamVec - ind maps the table row into the vectors'
                                  // reversed order. Example: 4 comment entries (tamVec 3) and row
                                  // 1 give position 2.
                                  oCajeroV.comanda.vcomentarioFecha.remove(tamVec-ind);
                                  oCajeroV.comanda.vClavesComentarios.remove(tamVec-ind);
                                  oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec-ind);
                                  oCajeroV.comanda.comentarioDescripcion.remove(clav);
                                  System.out.println("Las claves de los comentarios son 2 : "+oCajeroV.comanda.vClavesComentarios);
                                  System.out.println("Las claves de los comentarios son 2 : "+oCajeroV.comanda.vcomentarioDescripcion);
                              }
                              estado = 12;
                              capturopaquete = false;
                              haycomentario = false;
                              limpiaPaquetes();
                              despliegaNota(oCajeroV.nota);

                          }
                      }
                      else
                      {
                          System.out.println("PIEZA PAQUETE La clave del producto no es correcta: "+clav);
                      }
                  }
                  else
                  {
                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();

                          System.out.println("ind:"+ind);
                          System.out.println("datos.size():"+datos.size()+" "+datos.toString());
                          // An index past the end is brought back into range by subtracting the
                          // row count. Example: 7 with 5 rows becomes 2.
                          if(ind>=datos.size())ind = ind-datos.size();

                          // From a piece row, walk up to the package header, taking the header's
                          // key and comanda number. ind++ undoes the last decrement.
                          if(oCajeroV.esProductoPaquete(clav.toString())){
                              do{
                                  System.out.println("El indice es ind:  "+ind+", datos: "+datos);
                                  TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                                  descProd=tnTemp.getDescripcion().toString();
                                  coman2=Integer.parseInt(tnTemp.getComanda());
                                  System.out.println("El indice es: "+ind+", la descripcion es: "+descProd);
                                  clav2 = tnTemp.getClave();
                                  System.out.println("Clave a evaluar: "+clav2);
                                  ind--;
                              }while(!oCajeroV.esPaquete(clav2.toString()));
                              ind++;
                          }

                          System.out.println("Clave del paquete es: "+clav2+", El indice final es: "+ind);
                          Vector productosPaquete = obtenProductosPaquete(clav2, ind);
                          System.out.println("productosPaquete: "+productosPaquete);
                          System.out.println("paquetesEliminados: "+paquetesEliminados);
                          System.out.println("imptesPaquetesEliminados: "+imptesPaquetesEliminados);
                          // Every key listed for the package must pass puedeElimnarPaquete for the
                          // header's comanda. A single failure clears both removed-package lists,
                          // so nothing from this attempt is kept.
                          for(int i=0;i<productosPaquete.size();i++){
                            String auxproduct = productosPaquete.get(i).toString();
                            if(!puedeElimnarPaquete(auxproduct, coman2.toString())){
                              paquetesEliminados= new Vector();
                              imptesPaquetesEliminados = new Vector();
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden eliminar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                              return;
                            }
                          }
                          for(int l=0;l<cntp;l++){
                              //Valida que no se pueda quitar dos paquetes idénticos en la misma comanda.
                              if(paquetesEliminados.isEmpty()==false && hayPaquetesIdenticos(productosPaquete) && EsPaqueteYaEliminado(productosPaquete, importePaquete) && existePaqueteEnComandaActiva(productosPaquete, clav2)){
                                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se pueden eliminar dos paquetes id\u00e9nticos en la misma comanda.\nDebe mandar la comanda activa para eliminar el paquete deseado.", 1, oCajeroV, _parent);
                                    confirmationDialog.setSide(Side.BOTTOM);
                                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                    confirmationDialog.showAndWait();
                                    System.out.println("RETURN 1111");
                                    return;
                              } else if(!hayPaquetesIdenticos(productosPaquete)){
                                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No hay paquetes id\u00e9nticos a eliminar o el \npaquete seleccionado ya est\u00e1 eliminado!!!", 1, oCajeroV, _parent);
                                    confirmationDialog.setSide(Side.BOTTOM);
                                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                    confirmationDialog.showAndWait();
                                    return;
                              }
                            System.out.println("paquetesEliminados: "+paquetesEliminados);
                            System.out.println("productosPaquete: "+productosPaquete);

                            // Each pass records the package as removed with a negated importe, so
                            // later passes and later presses see it in paquetesEliminados.
                            paquetesEliminados.add(productosPaquete);
                            imptesPaquetesEliminados.add(importePaquete*(-1));

                            if(oCajeroV.comanda==null || !existePaqueteEnComandaActiva(productosPaquete, clav2)){
                              paquetesEliminados.add(productosPaquete);
                              imptesPaquetesEliminados.add(importePaquete*(-1));
                            }

                            System.out.println("Termina Validacion de paquetes id\u00e9nticos");
                            System.out.println("_________________________________________");
                            // The header itself must also pass for its comanda. On failure both
                            // removed-package lists are reset before the message.
                            if(!puedeElimnarPaquete(clav2, coman2.toString())){
                              paquetesEliminados= new Vector();
                              imptesPaquetesEliminados = new Vector();
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden eliminar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                              return;
                            }
                            String clavPaq = clav2;
                            int indClav2 = ind;
                            TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                            System.out.println("<> clave: "+tnTemp.getClave());
                            System.out.println("<> cantidad: "+tnTemp.getCantidad());

                            // Quantities are negated so the captured lines cancel the originals: a
                            // header of 1 is captured as -1, and a piece of 2 as -2.
                            double cntPaq = Double.parseDouble(tnTemp.getCantidad());
                            cambiaAsignacion(tnTemp.getDescripcion());
                            cntPaq = cntPaq * (-1);
                            System.out.println("<> cntPaq: "+cntPaq);

                            // ind moves to the first row under the package header. ind2 starts at
                            // -1 so the comanda position used in the loop is size - indClav2 - 2,
                            // one below the header's own position size - indClav2 - 1.
                            int indiceProdPaqs = ind+1;
                            ind++;
                            int ind2 = -1;
                            Vector cvesProd = new Vector();
                            TablaNotas tnTemp2 = null;
                            String descProd2 ="";

                            if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos!=null){
                              cvesProd = (Vector)oCajeroV.comanda.clavesProductos.clone();
                            }

                            System.out.println("El indice de pieza paquete es: "+ind);
                            tnTemp2 = (TablaNotas)datos.get(ind);
                            descProd2=tnTemp2.getDescripcion().toString();
                            cambiaAsignacion(tnTemp2.getDescripcion());
                            cnt=Double.parseDouble(tnTemp2.getCantidad());
                            cnt = cnt * (-1);
                            clav2 = tnTemp2.getClave();
                            // Each piece is checked against its own row's comanda. On failure both
                            // removed-package lists are reset and nothing more is captured.
                            if(!puedeElimnarPaquete(clav2,tnTemp2.getComanda())){
                                paquetesEliminados= new Vector();
                                imptesPaquetesEliminados = new Vector();
                                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Solo se pueden eliminar paquetes si en la comanda activa no hay paquetes similares.\nRegistra la comanda activa y despu\u00e9s elimina el paquete deseado.", 1, oCajeroV, _parent);
                                confirmationDialog.setSide(Side.BOTTOM);
                                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                confirmationDialog.showAndWait();
                                return;
                            }
                            // Position of the package row as buscaIndice reports it. Converted to
                            // Integer and passed to the header capture at the end.
                            String cantPaq = ""+buscaIndice(clavPaq,indClav2);
                            System.out.println("El indice final de la clave PAQUETE es: "+cantPaq);
                            Integer cantPaqD = Integer.parseInt(cantPaq);


                            System.out.println("oCajeroV.esPaquete(clavPaq): "+oCajeroV.esPaquete(clavPaq)+", existePaqueteEnComandaActiva: productosPaquete= "+productosPaquete+", clavPaq= "+clavPaq);
                            // epec is evaluated before any piece is captured. The header's comment
                            // removal after the loop therefore uses the comanda state from before
                            // this removal.
                            if(oCajeroV.comanda!=null && oCajeroV.esPaquete(clavPaq))
                              epec = existePaqueteEnComandaActiva(productosPaquete,clavPaq);
                            System.out.println("1. epec: "+epec);
                            do{
                              // ind and ind2 always advance together, so the position size - ind +
                              // ind2 stays at size - (indClav2 + 2) on every pass while
                              // clavesProductos.size() does not change. Example: size 6 with the
                              // header on row 1 gives position 3 each time. The range test accepts
                              // the position only when it is between 0 and size. Only then are the
                              // tiempo entry and the three comment vectors trimmed for this piece.
                              if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos.contains(clav2) && oCajeroV.comanda.clavesProductos!=null && oCajeroV.comanda.vClavesComentarios!=null && (!oCajeroV.esPaquete(clav2) || (oCajeroV.esPaquete(clav2) && existePaqueteEnComandaActiva(productosPaquete,clav2))) && oCajeroV.comanda.clavesProductos.size()-ind+ind2<=oCajeroV.comanda.clavesProductos.size() && oCajeroV.comanda.clavesProductos.size()-ind+ind2>=0){
                                System.out.println("Clave de pieza paquete a evaluar: "+clav2+", El tamanio es: "+oCajeroV.comanda.clavesProductos.size()+", El indice es: "+ind+", El indice2 es: "+ind2+", la suma es: "+ind+ind2);
                                System.out.println("El vector de productos es: "+oCajeroV.comanda.clavesProductos);
                                System.out.println("El vector de ClavesComentarios es: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("El vector de vcomentarioDescripcion es: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("El indice a obtener es: "+(oCajeroV.comanda.clavesProductos.size()-ind+ind2));
                                System.out.println("La producto es: "+oCajeroV.comanda.clavesProductos.get(oCajeroV.comanda.clavesProductos.size()-ind+ind2)+", la clave que se eliminar\u00e1: "+clav2);
                                // Each tiempo is a Hashtable keyed by its 1-based position ("1",
                                // "2", ...) whose value is a Vector of product keys. Read in
                                // order, they cover the comanda's products. The loop adds up the
                                // sizes to find which tiempo holds the flat position and removes
                                // the local offset inside it. Example: tiempo sizes 2 and 3 and
                                // position 3. After the first tiempo sizeTiempo is 2, which is not
                                // past 3. After the second it is 5, so offset 3 - (5 - 2) = 0...
                                // is not used; the code removes 3 - (5 - 3) = 1 from the second
                                // tiempo.
                                if(oCajeroV.tiempos.size()>0){
                                  // Same position as the comment vectors below, so the tiempo
                                  // entry and the comment entries for this piece are removed
                                  // together.
                                  int indiceProductoTiempo = oCajeroV.comanda.clavesProductos.size()-ind+ind2;
                                  int sizeTiempo = 0;
                                  for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                                    try{
                                      Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                                      Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                                      sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                                      if(sizeTiempo>indiceProductoTiempo){
                                        productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                                        break;
                                      }
                                    }catch(Exception ex){
                                      ex.printStackTrace();
                                    }
                                  }
                                }

                                System.out.println("oCajeroV.comanda.clavesProductos.size(): "+oCajeroV.comanda.clavesProductos.size());
                                System.out.println("ind: "+ind);
                                System.out.println("ind2: "+ind2);
                                System.out.println("Indice que efectivamente se eliminara: "+(oCajeroV.comanda.clavesProductos.size()-ind+ind2));
                                System.out.println("oCajeroV.comanda.vcomentarioFecha: "+oCajeroV.comanda.vcomentarioFecha);
                                System.out.println("oCajeroV.comanda.vcomentarioDescripcion: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("oCajeroV.comanda.vClavesComentarios: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("oCajeroV.comanda.comentarioDescripcion: "+oCajeroV.comanda.comentarioDescripcion);
                                oCajeroV.comanda.vcomentarioFecha.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.vcomentarioDescripcion.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.vClavesComentarios.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.comentarioDescripcion.remove(clav2);
                                System.out.println("El vector de ClavesComentarios es2: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("El vector de vcomentarioDescripcion es2: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("Es producto paquete: "+oCajeroV.esProductoPaquete(clav2));

                                }

                                // With an active comanda the piece position comes from
                                // buscaIndicePiezaProd; otherwise from buscaIndice. Both start
                                // from the first row under the header.
                                if(oCajeroV.esProductoPaquete(clav2)){
                                  int indPP = 0;
                                  if(oCajeroV.comanda!=null){
                                  indPP = buscaIndicePiezaProd(clav2,indiceProdPaqs);
                                  }else{
                                    indPP = buscaIndice(clav2,indiceProdPaqs);
                                  }
                                  System.out.println("Captura la clave del producto: con cnt: "+cnt+", y clave: "+clav2);
                                  oCajeroV.capturoClaveProducto(cnt, clav2,"*",indPP);
                                  System.out.println("Lo hace sin problemas \n_______________________________________________");
                                }
                              ind = ind+1;
                              ind2++;
                              // Advance to the next row. When it is not a piece, or the table
                              // ended, clav2 goes back to the package key, which ends the loop as
                              // long as that key is not itself a piece key.
                              if(ind.compareTo(datos.size())<0){
                                  System.out.println("El indice de pieza paquete es: "+ind);
                                  tnTemp2 = (TablaNotas)datos.get(ind);
                                  if(oCajeroV.esProductoPaquete(tnTemp2.getClave())){
                                  descProd2=tnTemp2.getDescripcion().toString();
                                  System.out.println("El producto es: "+descProd2);
                                  cnt=Double.parseDouble(tnTemp2.getCantidad());
                                  cnt = cnt * (-1);
                                  System.out.println("cnt: "+cnt);
                                  clav2 = tnTemp2.getClave();
                                  if(!puedeElimnarPaquete(clav2,tnTemp2.getComanda())){
                                      paquetesEliminados= new Vector();
                                      imptesPaquetesEliminados = new Vector();
                                      ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Solo se pueden eliminar paquetes si en la comanda activa no hay paquetes similares.\nRegistra la comanda activa y despu\u00e9s elimina el paquete deseado.", 1, oCajeroV, _parent);
                                      confirmationDialog.setSide(Side.BOTTOM);
                                      confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                      confirmationDialog.showAndWait();
                                      return;
                                  }

                                  }else{
                                      clav2 = clavPaq;
                                  }
                              }else{
                                  clav2 = clavPaq;
                              }
                    }while(oCajeroV.esProductoPaquete(clav2) && ind.compareTo(datos.size())<0);



                    //Quitar el comentario del nombre del paquete
                    if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos!=null && oCajeroV.comanda.vClavesComentarios!=null && oCajeroV.comanda.clavesProductos.contains(clavPaq) && (!oCajeroV.esPaquete(clavPaq) || (oCajeroV.esPaquete(clavPaq) && epec))){
                      // The header's comment entry and its tiempo entry are removed only when the
                      // package is in the active comanda. For a package, that also requires epec,
                      // which was taken before the piece loop.
                      if(oCajeroV.tiempos.size()>0){
                        // The header sits at position size - indClav2 - 1, one past the first
                        // piece's position. Example: size 6 with the header on row 1 gives 4.
                        int indiceProductoTiempo = oCajeroV.comanda.clavesProductos.size()-indClav2-1;
                        int sizeTiempo = 0;
                        for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                          try{
                            Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                            Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                            sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                            if(sizeTiempo>indiceProductoTiempo){
                              productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                              break;
                            }
                          }catch(Exception ex){
                            ex.printStackTrace();
                          }
                        }
                      }
                      // Removes the same position from all three parallel vectors, then the key's
                      // description entry, so they stay aligned.
                      oCajeroV.comanda.vcomentarioFecha.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.vClavesComentarios.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.vcomentarioDescripcion.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.comentarioDescripcion.remove(clavPaq);
                      System.out.println("Es producto paquete: "+oCajeroV.esProductoPaquete(clavPaq));
                      System.out.println("El vector de ClavesComentarios es2: "+oCajeroV.comanda.vClavesComentarios);
                      System.out.println("El vector de vcomentarioDescripcion es2: "+oCajeroV.comanda.vcomentarioDescripcion);
                      System.out.println("El vector final es : "+oCajeroV.comanda.clavesProductos);
                    }

                      System.out.println("Capturo clave del paquete a eliminar");
                      System.out.println("____________________________________");
                      System.out.println("La clave del paquete a eliminar es: " +clavPaq+", cantPaqD: "+cantPaqD+", cntPaq: "+cntPaq);
                      // The header is captured last, with no marker, its negated quantity and the
                      // position found before the loop.
                      oCajeroV.capturoClaveProducto(cntPaq,clavPaq,"",cantPaqD);
                      estado = 12;
                      capturopaquete = false;
                      haycomentario = false;
                      limpiaPaquetes();
                      despliegaNota(oCajeroV.nota);

                    }
                  }
              }
              // Restores the value saved at the top of the handler.
              cantidadProducto = cantProd;
           }
        });
        
        labelSepararCuentas.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              ivSepararCuentas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSepararCuentas.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
        
        labelSepararCuentas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSepararCuentas.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSepararCuentas.setScaleY(PorcentajeEscala(1.0, "X"));

              System.out.println("---Z"+"    separacionCuentas   oCajeroV.nota"+oCajeroV.nota);
              //toca primero generar comanda
              enviaComandaYCarga();

              // Splitting is allowed only for an open note (estado 0) of sale type 1.
              // enviaComandaYCarga runs first so the split works on a note that includes the
              // pending comanda.
              if(Integer.parseInt(oCajeroV.nota.get("estado")+"")==0 )
              {
                 if(Integer.parseInt(oCajeroV.nota.get("tipoVenta")+"")==1)
                 {
                  new SeparacionCuentas(ivMandar.getScene().getWindow(), oCajeroV,oCajeroV.nota, _parent);
                  // en caso de cancelacion
                  inicializa();
                  inicializaTipoVenta();
                 }
                 else{
                          ConfirmationDialog cdAvisoSeparacion = new ConfirmationDialog(root.getScene().getWindow(), " Error ", 1, oCajeroV, _parent);
                          cdAvisoSeparacion.setSide(Side.BOTTOM);
                          cdAvisoSeparacion.setOwnerEffect(createGreyOutEffect());
                          cdError.setMensajes("Solo se pueden separar\n Notas de Comedor");
                          cdError.showAndWait();
                  }
              }
              else{
                  ConfirmationDialog cdAvisoSeparacion = new ConfirmationDialog(root.getScene().getWindow(), " Error ", 1, oCajeroV, _parent);
                  cdAvisoSeparacion.setSide(Side.BOTTOM);
                  cdAvisoSeparacion.setOwnerEffect(createGreyOutEffect());
                  cdError.setMensajes("Solo se pueden separar\n Mesas Abiertas");
                  cdError.showAndWait();
                 }
           }
       });
        
       //MOUSEPRESSED
       labelLimpiar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivLimpiar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLimpiar.setScaleY(PorcentajeEscala(1.2, "X"));             
              limpiar();
           }
       });
       //MOUSERELEASED
       labelLimpiar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivLimpiar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivLimpiar.setScaleY(PorcentajeEscala(1.0, "X"));
              
           }
       });

       //MOUSEPRESSED
       labelMandar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMandar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMandar.setScaleY(PorcentajeEscala(1.2, "X"));             
              mandar();
           }
       });
       //MOUSERELEASED
       labelMandar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMandar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMandar.setScaleY(PorcentajeEscala(1.0, "X"));
              
           }
       });
        
      //MOUSEPRESSED
       ivDisminuirProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       //MOUSERELEASED
       ivDisminuirProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));
              TablaPaquetes tempo = (TablaPaquetes)tvPaquete.getSelectionModel().getSelectedItem();
              int index = tvPaquete.getSelectionModel().getSelectedIndex();
              // Row 0 is the blank first row of the package table and is never removed.
              if(tvPaquete.getSelectionModel().getSelectedIndex() != 0){
                  eliminaPiezaPaquete(tempo, index);
              }
              
           }
       });
        
      //MOUSEPRESSED
       ivLimpiarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
              ivSepararCuentas.setDisable(true);
              limpiaComentariosPaquetes();
              vProductosPaquete = new Vector<PiezaPaquete>();
              cantidadPiezaPaquetes = 0; 
           }
       });
       //MOUSERELEASED
       ivLimpiarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));    
              ivSepararCuentas.setDisable(true);
              boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();
              if(manejaPestanas){
                  SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                  selectionModel.select(0);  

              }
              // Runs only while the decrease button for pieces is hidden. The global package
              // tables are rebuilt from the catalog for paquetePadre.
              if(!ivDisminuirProdPaq.isVisible()){
                  htClavesProductoPaqGlobal.clear();
                  htProducctosPaqGlobal.clear();
                  htPuntosProductosPaqGlobal.clear();
                  htCantidadProductoGlobal.clear();
                  htGrupoProductoGlobal.clear();
                  catidadesProdTradi=0.0;
                  Hashtable gpo=new Hashtable();
                  Double cantP = Double.parseDouble(cantidadProducto);
                  System.out.println("paquetePadre: "+paquetePadre);
                  if(oCajeroV.catalogo.tiemposPaquetes.containsKey(paquetePadre)){
                    gpo = (Hashtable)oCajeroV.catalogo.tiemposPaquetes.get(paquetePadre);
                    Enumeration enu = gpo.keys();
                    while(enu.hasMoreElements()){
                      String tiempos=enu.nextElement().toString();
                      Integer.valueOf(Formato.obtenEntero(tiempos));
                      // Each tiempo's allowed quantity is multiplied by the ordered package count.
                      // Example: a tiempo of 2 with cantidadProducto "3" gives 6.
                      // catidadesProdTradi sums these over all tiempos.
                      Double cnt=Formato.obtenDouble(gpo.get(tiempos).toString());
                      cnt=cnt*cantP;
                      cantidadesPiezaPaqGrupo.put(tiempos, cnt);
                      catidadesProdTradi=catidadesProdTradi+cnt;
                    }
                  }
                  if(oCajeroV.catalogo.datosPaquetes.containsKey(paquetePadre)){
                    Hashtable datos=new Hashtable();
                    Hashtable productos=new Hashtable();
                    Hashtable tiempos=(Hashtable)oCajeroV.catalogo.datosPaquetes.get(paquetePadre);
                      Enumeration enu = tiempos.keys();
                      while(enu.hasMoreElements()){
                          String tiempo=enu.nextElement().toString();
                          productos=(Hashtable)tiempos.get(tiempo);
                          Enumeration enume = productos.keys();

                          while(enume.hasMoreElements()){
                              String clave=enume.nextElement().toString();
                              datos=(Hashtable)productos.get(clave);
                              String descripcion=(String)datos.get("descripcion");
                              String puntos=(String)datos.get("puntos");
                              Double cantidad=new Double(datos.get("cantidad").toString());

                              htProducctosPaqGlobal.put(clave, descripcion);
                              htPuntosProductosPaqGlobal.put(clave, puntos);
                              htCantidadProductoGlobal.put(clave, cantidad.toString());
                              htGrupoProductoGlobal.put(clave, tiempo);
                          }
                      }
                  }
              }
           }
       });
        
      //MOUSEPRESSED
       labelWhats.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivWhats.setScaleX(PorcentajeEscala(1.2, "X"));
               ivWhats.setScaleY(PorcentajeEscala(1.2, "X"));
           }
       });
       
       //MOUSERELEASED
       labelWhats.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivWhats.setScaleX(PorcentajeEscala(1.0, "X"));
               ivWhats.setScaleY(PorcentajeEscala(1.0, "X"));
               notificarServicioEnLinea();
           }
       });
        
        //MOUSEPRESSED
       ivMandarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMandarProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMandarProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       //MOUSERELEASED
       ivMandarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMandarProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMandarProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));
              // Disabled while the package is sent so a second release cannot send it twice. It is
              // re-enabled on both the blocked and the sent path.
              ivMandarProdPaq.setDisable(true);
                
              // Both alternatives need validaTiemposNoIlimitados to fail. So when TienePuntaje is
              // false, the send is blocked whenever that check fails, whether the package is
              // unlimited or not.
              if(!TienePuntaje
                      && ((!oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))
                              && !oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual, oCajeroV.catalogo.obtenerPaquetesIlimitados()))
                          || (oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual, oCajeroV.catalogo.obtenerPaquetesIlimitados())
                              && !oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))))){
                  ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " El paquete aun no est\u00e1 completo, favor de terminar de capturar sus productos\n ", 1, oCajeroV, _parent);
                  confirmationDialog.setSide(Side.BOTTOM);
                  confirmationDialog.setOwnerEffect(createGreyOutEffect());
                  confirmationDialog.showAndWait();
                  ivMandarProdPaq.setDisable(false);
                  return;
              }
              envioPiezasPaquete();
              ivMandarProdPaq.setDisable(false);
              // INTERFACES option 13 clears the quantity field after each package.
              if(oCajeroV.dameValor("INTERFACES", "13")){
                  tfCantidad.setText("");
              }
              inicializaPiezasPaquetes();
           }
       });
       
       
       
       
       
       lmesaFinal.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {    
               // Only a cashier, encargado, gerente or supervisor can open the bars dialog.
               if(!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Funci\u00f3n no disponible \npara el usuario activo.", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
               } else{
                    ConfirmationDialog cdBarrasComandera = new ConfirmationDialog(root.getScene().getWindow(), "Barras\n", 24, oCajeroV, _parent);
                    cdBarrasComandera.setSide(Side.BOTTOM);
                    cdBarrasComandera.setOwnerEffect(createGreyOutEffect());
                    cdBarrasComandera.showAndWait();
               }
           }
       });
        
        
      //MOUSEPRESSED
       ivUno.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivUno.setScaleX(PorcentajeEscala(1.2, "X"));
              ivUno.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivUno.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivUno.setScaleX(PorcentajeEscala(1.0, "X"));
              ivUno.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec1(); 
           }
       });
        
      //MOUSEPRESSED
       ivDos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDos.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivDos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDos.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDos.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec2(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivTres.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTres.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTres.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivTres.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivTres.setScaleX(PorcentajeEscala(1.0, "X"));
              ivTres.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec3(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivCuatro.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCuatro.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCuatro.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivCuatro.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCuatro.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCuatro.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec4(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivCinco.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCinco.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCinco.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivCinco.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCinco.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCinco.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec5(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivSeis.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSeis.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSeis.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivSeis.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSeis.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSeis.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec6(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivSiete.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSiete.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSiete.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivSiete.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSiete.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSiete.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec7(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivOcho.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivOcho.setScaleX(PorcentajeEscala(1.2, "X"));
              ivOcho.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivOcho.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivOcho.setScaleX(PorcentajeEscala(1.0, "X"));
              ivOcho.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec8(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivNueve.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNueve.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNueve.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivNueve.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivNueve.setScaleX(PorcentajeEscala(1.0, "X"));
              ivNueve.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec9(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivDiez.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDiez.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDiez.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivDiez.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDiez.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDiez.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec10(); 
              
           }
       });
        
       
       labelNotas.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNotas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNotas.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelNotas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivNotas.setScaleX(PorcentajeEscala(1.0, "X"));
              ivNotas.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoMesas();
           }
       });
       
       
       
       
       
       //MOUSEPRESSED
       ivMultiplicar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMultiplicar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMultiplicar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivMultiplicar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMultiplicar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMultiplicar.setScaleY(PorcentajeEscala(1.0, "X"));
              cdMultiplicar.showAndWait();
           }
       });
       
       //MOUSEPRESSED
       labelCancelar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCancelar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCancelar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCancelar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCancelar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCancelar.setScaleY(PorcentajeEscala(1.0, "X"));   
              cancelar();
              
           }
       });
       
      //MOUSEPRESSED
       labelChico.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivChico.setScaleX(PorcentajeEscala(1.2, "X"));
              ivChico.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelChico.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivChico.setScaleX(PorcentajeEscala(1.0, "X"));
              ivChico.setScaleY(PorcentajeEscala(1.0, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 1;

              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";

              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  // Size alternatives are keyed by product key plus the size digit: key "123" with
                  // the medium size looks up "1232". The replacement is added only when the
                  // removal succeeded.
                  String cv = clav + "1";
                  System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                  if(productoRelacion.containsKey(cv)){
                      eliminaProducto(clav, cnt);
                      if(productoEliminado){
                          agregaProducto(productoRelacion.get(cv).toString());
                      }
                      System.out.println("Obtengo el correlacional");
                  }else{
                      System.out.println("no esta en el correlacional");
                  }

              }
           }
        });

        //MOUSEPRESSED
       labelMediano.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMediano.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMediano.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelMediano.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMediano.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMediano.setScaleY(PorcentajeEscala(1.0, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 2;
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";

            if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
            {
                descProd=tempo.getDescripcion().toString();

                String clav=tempo.getClave();
                Double impt=Double.parseDouble(tempo.getImporte());
                Double prec=Double.parseDouble(tempo.getPrecio());
                Double cnt=Double.parseDouble(tempo.getCantidad());
                Integer coman=Integer.parseInt(tempo.getComanda());

                    String cv = clav + "2";
                    System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                    if(productoRelacion.containsKey(cv)){
                    eliminaProducto(clav, cnt);
                        if(productoEliminado){
                            agregaProducto(productoRelacion.get(cv).toString());
                        }
                        System.out.println("Obtengo el correlacional");
                    }else{
                        System.out.println("no esta en el correlacional");
                    }

            }
           }
        });
       
       
       //MOUSEPRESSED
       labelGrande.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivGrande.setScaleX(PorcentajeEscala(1.2, "X"));
              ivGrande.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelGrande.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivGrande.setScaleX(PorcentajeEscala(1.0, "X"));
              ivGrande.setScaleY(PorcentajeEscala(1.0, "X"));   
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 3;
          TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
          String descProd="";

        if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
        {
            descProd=tempo.getDescripcion().toString();

            String clav=tempo.getClave();
            Double impt=Double.parseDouble(tempo.getImporte());
            Double prec=Double.parseDouble(tempo.getPrecio());
            Double cnt=Double.parseDouble(tempo.getCantidad());
            Integer coman=Integer.parseInt(tempo.getComanda());

                String cv = clav + "3";
                System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                if(productoRelacion.containsKey(cv)){
                eliminaProducto(clav, cnt);
                    if(productoEliminado){
                        agregaProducto(productoRelacion.get(cv).toString());
                    }
                    System.out.println("Obtengo el correlacional");
                }else{
                    System.out.println("no esta en el correlacional");
                }

        }
           }
        });
       
       
       
        //MOUSEPRESSED
        labelTiempos.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
            @Override public void handle(MouseEvent t) 
            {
               ivTiempos.setScaleX(PorcentajeEscala(1.2, "X"));
               ivTiempos.setScaleY(PorcentajeEscala(1.2, "X"));             

            }
        });
        //MOUSERELEASED
        labelTiempos.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent t) {
               ivTiempos.setScaleX(PorcentajeEscala(1.0, "X"));
               ivTiempos.setScaleY(PorcentajeEscala(1.0, "X"));   
               if(btnTablaResumen.selectedProperty().getValue()){
                   cdmensaje.showAndWait();
                   return;
               }
                    // No tiempo is assigned while a package is being assembled. The package table
                    // has more than its blank first row in that case.
                    if(olDatosPaquete!=null && olDatosPaquete.size()>1 ){
                      return;
                    }

                    if(oCajeroV.nota != null && oCajeroV.comanda!= null && oCajeroV.comanda.clavesProductos!=null){
                        ConfirmationDialog confirmationDialogTiempos = new ConfirmationDialog(root.getScene().getWindow(), "Tiempos ", 17, oCajeroV, _parent);
                        confirmationDialogTiempos.setSide(Side.BOTTOM);
                        confirmationDialogTiempos.setOwnerEffect(createGreyOutEffect());
                        confirmationDialogTiempos.showAndWait();
                        int tiempo = confirmationDialogTiempos.getTiempo();
                        int sizeTiempo = 0;

                        if(oCajeroV.tiempos.size()>0){
                          for(int jj=0;jj<oCajeroV.tiempos.size();jj++){
                            try{
                              Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(jj);
                              Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(jj+1));
                              sizeTiempo+=productosTiempoTemp.size();
                            }catch(Exception ex){
                            }
                          }
                        }

                        Hashtable selectedTiempoTempH = new Hashtable();
                        Vector selectedTiempoTempV = new Vector();

                        System.out.println("sizeTiempo: "+sizeTiempo);
                        System.out.println("oCajeroV.comanda.clavesProductos: "+oCajeroV.comanda.clavesProductos);
                        // Comanda products past the ones already placed in tiempos (positions
                        // sizeTiempo to the end) are the unassigned ones, and all of them go to
                        // the chosen tiempo. Example: tiempos already hold 2 products and the
                        // comanda has 5, so positions 2, 3 and 4 are assigned.
                        for(int jj=sizeTiempo;jj<oCajeroV.comanda.clavesProductos.size();jj++){
                          String claveTemp = ""+oCajeroV.comanda.clavesProductos.get(jj);
                          selectedTiempoTempV.add(claveTemp);
                        }
                        System.out.println("selectedTiempoTempV: "+selectedTiempoTempV);
                        selectedTiempoTempH.put(""+tiempo, selectedTiempoTempV);


                        // LLenar tiempos faltantes si los hay
                        System.out.println("** AAAA oCajeroV.tiempos.size():"+oCajeroV.tiempos.size()+", tiempo-1:"+(tiempo-1));
                        // Fills gaps with empty tiempos so that list index tiempo-1 can be
                        // reached. get(ii-1) throwing marks a missing slot. Example: one stored
                        // tiempo and choice 3. Slot 0 exists, so {"2": []} is inserted at 1, and
                        // the chosen tiempo is later added at index 2.
                        if(oCajeroV.tiempos.size()<tiempo-1){
                          for(int ii=1;ii<tiempo;ii++){
                            try{
                              oCajeroV.tiempos.get(ii-1);
                            }catch(Exception ex){
                              Vector tiempoTempV = new Vector();
                              Hashtable tiempoTempH = new Hashtable();
                              tiempoTempH.put(""+ii, tiempoTempV);
                              oCajeroV.tiempos.add(ii-1, tiempoTempH);
                            }
                          }
                        }

                        // En caso de existir el tiempo lo modificamos, no lo agregamos
                        System.out.println("oCajeroV.tiempos: "+oCajeroV.tiempos+", tiempo-1: "+(tiempo-1));
                        // When the chosen tiempo already exists, its products are merged with the
                        // new ones and the old entry is removed. The add below then replaces it in
                        // place instead of pushing later tiempos one slot down.
                        if(!oCajeroV.tiempos.isEmpty() && oCajeroV.tiempos.size()-1 >= tiempo-1 && oCajeroV.tiempos.get(tiempo-1) != null){
                          Hashtable tiempoH = (Hashtable)oCajeroV.tiempos.get(tiempo-1);
                          System.out.println("tiempoH: "+tiempoH);
                          Vector tiempoV = (Vector)tiempoH.get(tiempo+"");
                          System.out.println("tiempoV: "+tiempoV+", selectedTiempoTempV: "+selectedTiempoTempV);
                          for(int tt=0;tt<selectedTiempoTempV.size();tt++){
                            tiempoV.add(selectedTiempoTempV.get(tt));
                          }
                          System.out.println("selectedTiempoTempH: "+selectedTiempoTempH+", tiempo: "+tiempo+", tiempoV: "+tiempoV);
                          selectedTiempoTempH.put(""+tiempo, tiempoV);
                          System.out.println("selectedTiempoTempH: "+selectedTiempoTempH);
                          oCajeroV.tiempos.remove(tiempo-1);
                          System.out.println("oCajeroV.tiempos: "+oCajeroV.tiempos);
                        }

                        oCajeroV.tiempos.add(tiempo-1,selectedTiempoTempH);
                        System.out.println("** tiempos:"+oCajeroV.tiempos);
                        // The note keeps the same tiempos list that removals in the comanda edit,
                        // so both see one assignment.
                        oCajeroV.nota.put("tiempos", oCajeroV.tiempos);

                    }
            }
        });
        
        //MOUSEPRESSED
       labelcomxPersona.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              // This button rests at 0.8 scale and grows to 0.9 on press, unlike the 1.0/1.2 pair
              // used elsewhere.
              ivcomxPersona.setScaleX(PorcentajeEscala(0.9, "X"));
              ivcomxPersona.setScaleY(PorcentajeEscala(0.9, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelcomxPersona.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivcomxPersona.setScaleX(PorcentajeEscala(0.8, "X"));
              ivcomxPersona.setScaleY(PorcentajeEscala(0.8, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
                  // No person assignment while a package is being assembled.
                  if(olDatosPaquete!=null && olDatosPaquete.size()>1 ){
                      return;
                  }

                  if(oCajeroV.nota != null ){
                      System.out.println("npersonas"+Formato.obtenEntero(oCajeroV.nota.get("personas").toString()));
                      ConfirmationDialog confirmationDilogcomxPersona = new ConfirmationDialog(root.getScene().getWindow(), "PERSONAS ", 35, oCajeroV, _parent);
                      confirmationDilogcomxPersona.setSide(Side.BOTTOM);
                      confirmationDilogcomxPersona.setOwnerEffect(createGreyOutEffect());
                      confirmationDilogcomxPersona.showAndWait();
                      int persona = confirmationDilogcomxPersona.getPersonaComanda();
                      oCajeroV.asignandoaPersona(persona);
                      cambiaMsjPersona();
                  } 
              }
           }
        );
        
        //MOUSEPRESSED
       labelSeparacion.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSeparacion.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSeparacion.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelSeparacion.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSeparacion.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSeparacion.setScaleY(PorcentajeEscala(1.0, "X"));  
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
                if(oCajeroV.nota != null){
                    // More rows than the blank first one means a package is being assembled. The
                    // last assembled piece supplies the key.
                    if(olDatosPaquete.size()>1){
                        String clav="";
                        TablaPaquetes p= (TablaPaquetes)tvPaquete.getItems().get(tvPaquete.getItems().size()-1);
                        clav=p.getClave();
                        System.out.println("clave "+clav);
                        System.out.println("descripcion "+p.getPorcion());
                        // si estas en una comanda activa
                        if(oCajeroV.comanda!=null)
                        { //obtener vector
                            //generar hashtable
                            //cambiar el vector de la comanda por el hashtable
                            Hashtable ht = new Hashtable();
                            String tempComentario = "";
                            
                                // Row 0 and no selection (-1) both use the last comment entry.
                                // Other rows map in reverse order: 5 products and row 1 give
                                // position 3.
                                int ind = 0;
                                ind = Operacion.getSelectionModel().getSelectedIndex();
                                if(ind > 0)
                                    ind = oCajeroV.comanda.clavesProductos.size() - ind - 1;
                                else 
                                    ind = oCajeroV.comanda.vcomentarioFecha.size()-1; 
                            

                                // Each comment of the entry gets ", !@!" appended, except S/C
                                // entries. When none remain, the single marker "!@!" is stored.
                                Vector coment=new Vector();
                                Enumeration e = ((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).keys();
                                while(e.hasMoreElements()){
                                    String clave =""+e.nextElement();
                                    coment=(Vector)((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).get(clave);

                                Vector v = new Vector();
                                for(int i = 0; i < coment.size(); i++){
                                    if(coment.get(i)!="S/C"){
                                        v.add(coment.get(i)+", !@!");
                                    }
                                }
                                if(v.size()==0){
                                   v.add("!@!");
                                }   
                                    ht.put(clave, v);
                                }

                            // Date and description are removed and re-inserted at the same index,
                            // so the parallel comment vectors stay aligned. The date is refreshed
                            // to the current time.
                            oCajeroV.comanda.vcomentarioFecha.remove(ind);
                            oCajeroV.comanda.vcomentarioDescripcion.remove(ind);

                            oCajeroV.comanda.vcomentarioFecha.add(ind, Formato.darformatoFecha_Hora());
                            oCajeroV.comanda.vcomentarioDescripcion.add(ind, ht);
                        }
                        despliegaNota(oCajeroV.nota);
                    } else {
                        // With an empty table there is nothing to mark. With no selection, the
                        // last row supplies the key.
                        if(Operacion.getItems().size()<=0) return;
                        int ind=0;
                        String clav="";
                        TablaNotas p= (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
                        if(p == null) p= (TablaNotas)Operacion.getItems().get(Operacion.getItems().size()-1);
                        clav=p.getClave();
                        System.out.println("clave "+clav);
                        System.out.println("descripcion "+p.getDescripcion());
                        if(oCajeroV.comanda!=null)
                        { //obtener vector
                            //generar hashtable
                            //cambiar el vector de la comanda por el hashtable
                            Hashtable ht = new Hashtable();
                            String tempComentario = "";
                            ind = Operacion.getSelectionModel().getSelectedIndex();

                           // Same reverse mapping as in the package branch: row 0 and no selection
                           // use the last comment entry.
                           if(ind > 0)
                                ind = oCajeroV.comanda.clavesProductos.size() - ind - 1;
                            else 
                                ind = oCajeroV.comanda.vcomentarioFecha.size()-1; 


                                Vector coment=new Vector();
                                Enumeration e = ((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).keys();
                                while(e.hasMoreElements()){
                                    String clave =""+e.nextElement();
                                    coment=(Vector)((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).get(clave);

                                Vector v = new Vector();
                                for(int i = 0; i < coment.size(); i++){
                                    if(coment.get(i)!="S/C"){
                                        v.add(coment.get(i)+", !@!");
                                    }
                                }
                                if(v.size()==0){
                                   v.add("!@!");
                                }   
                                    ht.put(clave, v);
                                }

                            // Replaced at the same index as above to keep date and description
                            // aligned.
                            oCajeroV.comanda.vcomentarioFecha.remove(ind);
                            oCajeroV.comanda.vcomentarioDescripcion.remove(ind);

                            oCajeroV.comanda.vcomentarioFecha.add(ind, Formato.darformatoFecha_Hora());
                            oCajeroV.comanda.vcomentarioDescripcion.add(ind, ht);
                        }
                        despliegaNota(oCajeroV.nota);
                      }
                  } 
           }
        });

        
       //MOUSEPRESSED
       labelCuenta.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCuenta.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCuenta.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCuenta.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCuenta.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCuenta.setScaleY(PorcentajeEscala(1.0, "X"));    
              cuenta();
              
           }
       });
       
       //MOUSEPRESSED
       labelPagar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivPagar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivPagar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelPagar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivPagar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivPagar.setScaleY(PorcentajeEscala(1.0, "X"));    
                  // Payment opens only when revisaBloqueoXProductosForzosos returns false. Card
                  // and other payment forms use the same test.
                  if(!revisaBloqueoXProductosForzosos()) {
                      pagar();
                  }
              
           }
       });
       
       //MOUSEPRESSED
       labelOtrasFormasPago.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivOtrasFormasPago.setScaleX(PorcentajeEscala(1.2, "X"));
              ivOtrasFormasPago.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelOtrasFormasPago.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivOtrasFormasPago.setScaleX(PorcentajeEscala(1.0, "X"));
              ivOtrasFormasPago.setScaleY(PorcentajeEscala(1.0, "X")); 
                if (!revisaBloqueoXProductosForzosos()) {
                    ofdp();
                }
           }
       });
       
      //MOUSEPRESSED
       labelTarjeta.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTarjeta.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTarjeta.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelTarjeta.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivTarjeta.setScaleX(PorcentajeEscala(1.0, "X"));
              ivTarjeta.setScaleY(PorcentajeEscala(1.0, "X"));
                if(!revisaBloqueoXProductosForzosos()){
                    tarjeta();
                }
           }
       });
       
        //MOUSEPRESSED
       labelReabrir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReabrir.setScaleX(PorcentajeEscala(1.2, "X"));
              ivReabrir.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelReabrir.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivReabrir.setScaleX(PorcentajeEscala(1.0, "X"));
              ivReabrir.setScaleY(PorcentajeEscala(1.0, "X"));
              // A note is reopened only when it exists and estado is not 5, 0 or 6.
              if (   oCajeroV.existeNota(Formato.obtenEntero(tfNoNota.getText().trim()))==true && estado!=5 && estado != 0 && estado!=6 )

               {  
                System.out.println("Si existe la nota ... ");
                String query = "update nota set estado = 2 where clavenota= "+tfNoNota.getText().trim()+" and clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+" and clavecontrol = (select max(clavecontrol) from cierre where clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+");";
                System.out.println("El query es: "+query);
                System.out.println("La nota tiene: "+oCajeroV.nota);
                // The note is marked estado 2 and the sale as type 2 before ReabrirNota runs.
                oCajeroV.nota.put("estado", 2);
                estado=2;
                tipoVenta=2;
                System.out.println("La nota tiene 2: "+oCajeroV.nota);
                    
                    boolean reabierto=oCajeroV.ReabrirNota();
                    if (reabierto==true)
                        {
                            lMensajeNota.setText("Nota Re-abierta");
                            // After a successful reopen the decrease button is disabled; after a
                            // failed one it is enabled.
                            ivDisminuir.setDisable(true);
                        }else
                            {
                                lMensajeNota.setText("La nota no se pudo Re-abrir");
                                ivDisminuir.setDisable(false);
                            }
               } else
               {
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "La nota NO se puede Re-abrir\nporque esta Facturada, aun no \nse ha pagado o su pago fue cancelado", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }
           }
       });
        
        //MOUSEPRESSED
       labelComentarioProd.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivComentarioProd.setScaleX(PorcentajeEscala(1.2, "X"));
              ivComentarioProd.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelComentarioProd.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivComentarioProd.setScaleX(PorcentajeEscala(1.0, "X"));
              ivComentarioProd.setScaleY(PorcentajeEscala(1.0, "X"));
              comentarioProducto();
           }
       });
       
       
       //MOUSEPRESSED
       labelCambiarMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCambiarMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCambiarMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCambiarMesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCambiarMesa.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCambiarMesa.setScaleY(PorcentajeEscala(1.0, "X")); 
              cambiarMesa();
           }
       });
       
      //MOUSEPRESSED
       labelJuntarMesas.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivJuntarMesas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivJuntarMesas.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelJuntarMesas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
                // The pending comanda is sent and released before tables are joined.
                enviaComandaYLibera();
                boolean mesasOcupadas = false;
                boolean mesasCuentaImpresa = false;
                System.out.println("Juntar Mesas!");
                ivJuntarMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivJuntarMesas.setScaleY(PorcentajeEscala(1.0, "X"));  
                oCajeroV.htMesasCajero.size(); 
                cdJuntarMesas.setMensajes("");
                cdJuntarMesas.showAndWait();
                
                if(cdJuntarMesas.getCanceled()){
                    System.out.println("labelJuntarMesas : return");
                    return;
                }
            
                mesasJuntar = cdJuntarMesas.getMesasJuntar();
                System.out.println("mesasJuntar: "+mesasJuntar);
                mesasJuntar = cdJuntarMesas.getMesasJuntar();
                System.out.println("\n\nEl arreglo de mesas juntadas es: "+mesasJuntar);
                Enumeration enu = mesasJuntar.keys();
                while(enu.hasMoreElements()){
                    String mesa = enu.nextElement().toString();
                    System.out.println("mesa: "+mesa);
                    Integer mesai = Integer.parseInt(mesa);
                    Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                    String quien = "";
                    oCajeroV.mesasGet(new Integer(mesai));
                    quien=oCajeroV.quienOcupaMesa(mesai);
                    System.out.println("La mesa es: "+mesa+", quien: "+quien);
                    // One table held by anyone other than this mesero stops the whole join.
                    if(!quien.equals("NADIE") && !(quien.equals("MESERO "+oCajeroV.mesero))){
                        mesasOcupadas = true;
                        break;
                    }else{
                        //Verificar si las mesas tienen al menos una impresion de cuenta en comandera
                        Double edo=1.0;
                        // A table missing from getMesasEstado counts as 1.0; 2.0 marks a printed
                        // account.
                        Hashtable mesasEstado=oCajeroV.getMesasEstado();
                        if(mesasEstado.containsKey(new Integer(mesa))){
                            edo=(Double)mesasEstado.get(new Integer(mesa));
                        }
                        System.out.println("edo MESA  : "+mesa+" es "+edo);
                        if(edo.compareTo(2.0)==0){
                            mesasCuentaImpresa = true;
                        }
                        System.out.println("oCajeroV.mesas(new Integer(mesa)): "+oCajeroV.mesas(new Integer(mesa)));
                        if(oCajeroV.mesas(new Integer(mesa)))  {
                            System.out.println("2.- mesa: "+mesa);
                            oCajeroV.colocaNota(Integer.parseInt(mesa));
                            
                        }else{
                            System.out.println("3.- mesa: "+mesa);
                            oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesa));
                        }
                    }
                }
                System.out.println("mesasOcupadas: "+mesasOcupadas);
                if(!mesasOcupadas){
                    // A printed account only matters when one account may be printed or sending
                    // comandas is restricted. SEGURIDAD option 6 then refuses outright; otherwise
                    // approval is asked with the configured reasons.
                    if(mesasCuentaImpresa && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda())){
                        if(oCajeroV.dameValor("SEGURIDAD", "6")){
                            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Alguna de las mesas seleccionadas ya imprimio su cuenta y no se puede modificar.", 1, oCajeroV, _parent);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(createGreyOutEffect());
                            cdmensaje.showAndWait();
                            return;
                        }
                        String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                        pidePassword(null, 6, motivos+"&&Autorizaci\u00f3n cuenta impresa");
                        // autoriza is reset after use, so a later request asks again.
                        if(!autoriza) return;
                        else autoriza = false;
                    }
                    // With table/comanda control the join needs approval of type 2; otherwise it
                    // is accepted at once.
                    if(oCajeroV.controlMesasComandas()){
                        String motivos = oCajeroV.dameCadena("SEGURIDAD", "4");
                        System.out.println("Los motivos son: "+motivos);
                        pidePassword(mesasJuntar, 2,motivos+"&&Juntar Mesas");
                    }else{
                        aceptaJuntarMesas();
                    }
                } else{
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Alguna mesa esta ocupada en la caja u otra comandera", 1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                }
                
                // Every selected table is released here, whether the join was accepted, sent for
                // approval or refused because a table was occupied.
                Enumeration enu1 = mesasJuntar.keys();
                while(enu1.hasMoreElements()){
                    String mesa = enu1.nextElement().toString();
                    System.out.println("mesa: "+mesa);
                    Integer mesai = Integer.parseInt(mesa);
                    Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                    oCajeroV.mesasGet(new Integer(mesai));
                    oCajeroV.LiberaNotaPorNumeroMesa(mesai);
                }
           }
       });
       
       //MOUSEPRESSED
       labelNombreMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNombreMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNombreMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelNombreMesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override
           public void handle(MouseEvent t) {
               ivNombreMesa.setScaleX(PorcentajeEscala(1.0, "X"));
               ivNombreMesa.setScaleY(PorcentajeEscala(1.0, "X")); 
               // Renaming is not offered when the note's estado is 1.
               if(oCajeroV.nota!=null && Integer.parseInt(oCajeroV.nota.get("estado")+"")!= 1){
               cdNombreMesa=new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15, oCajeroV, _parent);
               cdNombreMesa.setSide(Side.BOTTOM);
               cdNombreMesa.setOwnerEffect(createGreyOutEffect());
               cdNombreMesa.showAndWait();
              if( cdNombreMesa.cambiaNombremesa){
                // The flag is reset so the next dialog starts without a pending change.
                cdNombreMesa.cambiaNombremesa=false;
                System.out.println("$$$ cdNombreMesa.getNombreMesaCambia(): "+cdNombreMesa.getNombreMesaCambia());
                oCajeroV.colocaNombreMesa(cdNombreMesa.getNombreMesaCambia());
                oCajeroV.setNombreMesaComandera(Integer.parseInt("" + oCajeroV.nota.get("numero")), cdNombreMesa.getNombreMesaCambia());
                setNombreCliente(cdNombreMesa.getNombreMesaCambia());
                if(oCajeroV.nota != null ){
                    Integer numeroMesa = new Double(""+oCajeroV.nota.get("mesa")).intValue();
                    setEtiquetaNombreMesa(numeroMesa);                      
                }
              }
               }
              
           }
       });
        
        
       //MOUSEPRESSED
       labelCambiarComanda.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCambiarComanda.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCambiarComanda.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCambiarComanda.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCambiarComanda.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCambiarComanda.setScaleY(PorcentajeEscala(1.0, "X"));   
              
              cambiarComanda();
           }
       });
       
       //MOUSEPRESSED
       labelAnticipos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAnticipos.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAnticipos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelAnticipos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivAnticipos.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAnticipos.setScaleY(PorcentajeEscala(1.0, "X")); 
               Vector Anticipos=oCajeroV.AbreBusquedaVales(null, true, null, oCajeroV.getClaveSucursal()+""); 
               gridAnti =  new GridAnticipos(labelAnticipos.getScene().getWindow(), Anticipos,oCajeroV);
               // The anticipos grid opens with its save button hidden.
               gridAnti.guardarButton.setVisible(false);
              
           }
       });
       
       
       //MOUSEPRESSED
       buttonRegresarProductos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              imageRegresarProductos.setScaleX(PorcentajeEscala(1.2, "X"));
              imageRegresarProductos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              imageRegresarProductos.setScaleX(PorcentajeEscala(1.0, "X"));
              imageRegresarProductos.setScaleY(PorcentajeEscala(1.0, "X"));  
              
           }
       });
       
       //MOUSEPRESSED
       labelFacturacion.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivFacturacion.setScaleX(PorcentajeEscala(1.2, "X"));
              ivFacturacion.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelFacturacion.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivFacturacion.setScaleX(PorcentajeEscala(1.0, "X"));
              ivFacturacion.setScaleY(PorcentajeEscala(1.0, "X"));   
              
              facturaVenta();
              
           }
       });
       
       //MOUSEPRESSED
       labelEdicionMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivEdicionMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivEdicionMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelEdicionMesa.setOnMouseReleased(new EventHandler<MouseEvent>()
       {
           @Override public void handle(MouseEvent t)
                {
                    ivEdicionMesa.setScaleX(PorcentajeEscala(1.0, "X"));
                    ivEdicionMesa.setScaleY(PorcentajeEscala(1.0, "X"));

                    if(oCajeroV.nota!=null)
                    {
                        System.out.println("ivEdicionMesa (oCajeroV.nota: "+oCajeroV.nota);
                        System.out.println("ivEdicionMesa (oCajeroV.obtenMesero(Integer.parseInt(\"\"+oCajeroV.nota.get(\"mesero\"),10)): "+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)));

                          confirmationDialogNumeroPersonasEdicionMesa.estableceEdicionDeMesa(""+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)),""+ oCajeroV.nota.get("personas"));
                        confirmationDialogNumeroPersonasEdicionMesa.showAndWait();
                        if(confirmationDialogNumeroPersonasEdicionMesa.cambiapersona==1)
                        {
                            int personasNuevas = confirmationDialogNumeroPersonasEdicionMesa.getPersonas();
                            int personasActuales = oCajeroV.getcolocaPersonas();
                            // The result travels as "personas|mesero" and is split at the first
                            // "|". Example: "4|12" gives 4 people and mesero 12.
                            String infoConfirmationDialogNumeroPersonasEdicionMesa = confirmationDialogNumeroPersonasEdicionMesa.getPersonas()+"|"+confirmationDialogNumeroPersonasEdicionMesa.getMesero();

                            // With comandas per person, the number of people can rise but never
                            // drop.
                            if(oCajeroV.manejaComandasxPersona() && personasNuevas<personasActuales){
                                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede disminuir personas en la mesa.", 1, oCajeroV, _parent);
                                cdmensaje.setSide(Side.BOTTOM);
                                cdmensaje.setOwnerEffect(createGreyOutEffect());
                                cdmensaje.showAndWait();
                            } else{
                                String motivos = oCajeroV.dameCadena("SEGURIDAD", "5");
                                System.out.println("Los motivos son: "+motivos);

                                // With VENTAS option 58 and sale type 3 or 5, the change is
                                // applied directly without approval. Other cases go through
                                // pidePassword type 4.
                                if(oCajeroV.dameValor("VENTAS", "58") && (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 5 ))
                                {
                                    oCajeroV.colocaPersonas(Formato.obtenEntero(infoConfirmationDialogNumeroPersonasEdicionMesa.substring(0, infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")).trim()));
                                    int meseroClave = Formato.obtenEntero(""+infoConfirmationDialogNumeroPersonasEdicionMesa.substring(infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")+1, infoConfirmationDialogNumeroPersonasEdicionMesa.length()).trim());
                                    oCajeroV.actualizanotadesdeComandera(((Integer)oCajeroV.nota.get("numero")).intValue(), Formato.obtenEntero(infoConfirmationDialogNumeroPersonasEdicionMesa.substring(0, infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")).trim()), meseroClave);
                                    confirmationDialogNumeroPersonasEdicionMesa.cambiapersona=0;
                                    // A mesero of 0 or less leaves the note's mesero unchanged.
                                    if(meseroClave>0)
                                    oCajeroV.nota.put("mesero", meseroClave);

                                    // The amount owed is recomputed from the captured amount.
                                    // Nothing captured with negative change asks for the account.
                                    // Nothing captured with positive change uses cambio - total.
                                    // Otherwise montoCapturado - total is used, e.g. 500 - 420 =
                                    // 80.
                                    if(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) <= 0 && Formato.obtenDouble(oCajeroV.nota.get("cambio").toString()) < 0){
                                        cuenta();
                                    } else if(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) == 0 
                                            && Formato.obtenDouble(oCajeroV.nota.get("cambio").toString()) > 0){
                                        oCajeroV.pideCuentaDomicilio(Formato.obtenDouble(oCajeroV.nota.get("cambio").toString())-Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
                                    } else{
                                        oCajeroV.pideCuentaDomicilio(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString())-Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
                                    }
                                }  else{
                                    pidePassword(infoConfirmationDialogNumeroPersonasEdicionMesa, 4, motivos+"&&Edicion de Mesa");
                                    confirmationDialogNumeroPersonasEdicionMesa.cambiapersona=0;
                                    inicializa();
                                    inicializaTipoVenta();
                                }
                            }
                        }
                    }
                }
        });
       
       
       //MOUSEPRESSED
       labelTraspasoLlevarComedor.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               System.out.println("EDICION MESA 1 LABEL ");
              ivLlevarComedor.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLlevarComedor.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       
       //MOUSERELEASED
       labelTraspasoLlevarComedor.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
                {
                    System.out.println("ESIDCION MESA 2 LABEL ");
                    ivLlevarComedor.setScaleX(PorcentajeEscala(1.0, "X"));
                    ivLlevarComedor.setScaleY(PorcentajeEscala(1.0, "X"));

                    if(oCajeroV.nota!=null)
                    {
                        // Solo notas abiertas
                        if(Formato.obtenEntero(oCajeroV.nota.get("estado").toString()) == 0)
                        {
                        System.out.println("ivEdicionMesa (oCajeroV.nota: "+oCajeroV.nota);
                        System.out.println("ivEdicionMesa (oCajeroV.obtenMesero(Integer.parseInt(\"\"+oCajeroV.nota.get(\"mesero\"),10)): "+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)));
                        
                        // Only open notes (estado 0) move: type 1 goes to take-away, type 2 goes
                        // to dining room, other types are left alone.
                        int tipv=Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString());
                        switch(tipv)
                        {
                            case 1:
                                System.out.println("Comedor");
                                traspasoParaLlevar();
                                break;
                            case 2:
                                System.out.println("Para Llevar");
                                traspasollevarComedor();
                                break;
                            default:
                                break;
                        }
                        }
                    }
                }
        });
       
       //MOUSEPRESSED
       labelTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
              muestraTeclado();
           }
       });
       //MOUSERELEASED
       labelTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
       
       //MOUSEPRESSED
       labelCanceTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivCanceTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
            ivCanceTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
            ocultaTeclado();
           }
       });
       //MOUSERELEASED
       labelCanceTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivCanceTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivCanceTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
        
        //MOUSEPRESSED
       ivLogueoTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
            muestraTeclado();
            pfLogueo.setVisible(true);
            pfLogueo.requestFocus();
           }
       });
       //MOUSERELEASED
       ivLogueoTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivLogueoTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
       
      
      //MOUSEPRESSED
       ivLogueoAceptar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoAceptar.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoAceptar.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       ivLogueoAceptar.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivLogueoAceptar.setScaleX(PorcentajeEscala(1.0, "X"));
               ivLogueoAceptar.setScaleY(PorcentajeEscala(1.0, "X"));  
            exited=false;

            // The lock bar and the login panels are hidden only when the typed text is an employee
            // password; otherwise the field is cleared for another try.
            if (oCajeroV.esPasswordEmpleado(pfLogueo.getText())){
                exited = false;
                BarraBloqueante.setVisible(exited);
                VentanaDesbloqueo.setVisible(exited);
                hbLogueo.setVisible(exited);
                vbLogueo.setVisible(exited);
                ocultaTeclado();
                String empleado = "";
                int tamanio = 0;
                // The title shows the employee found from pass, cut to 20 characters.
                empleado = oCajeroV.obtenMesero(Integer.parseInt(pass,10));
                tamanio = empleado.length();
                if (tamanio > 20){
                    tamanio = 20;
                }
                updateTitle(empleado.substring(0, tamanio));
            }else{
                lMensaje.setText("\t\t\tPassword Incorrecto!");
                pfLogueo.setText("");
                pfLogueo.requestFocus();
                lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-xbackground:white");
            }
           }
       });
       
       //MOUSEPRESSED
       ivLogueoHuella.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoHuella.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoHuella.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       ivLogueoHuella.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoHuella.setScaleX(PorcentajeEscala(1.0, "X"));
            ivLogueoHuella.setScaleY(PorcentajeEscala(1.0, "X"));  
            ocultaTeclado();
            pfLogueo.setVisible(true);
            logueoHuella();
           }
       });
       
       pfLogueo.setOnAction(new EventHandler<ActionEvent>() 
       {
           @Override public void handle(ActionEvent t) 
           {
              aceptaLogueo();
           }
       });

        //MOUSECLICKED
       quit.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSepararCuentas.setDisable(true);
            bMandaProdPaq = false;
            inicializa();
            inicializaTipoVenta();
            System.out.println("Cerrando la ventana desde quit");
            // The sale state is reset before the process ends with status -1.
            System.exit(-1);
           }
       });

        //MOUSEPRESSED
       labelSalida.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSalida.setScaleX(PorcentajeEscala(1.2, "X"));
            ivSalida.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       labelSalida.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSalida.setScaleX(PorcentajeEscala(1.0, "X"));
            ivSalida.setScaleY(PorcentajeEscala(1.0, "X"));  
            aceptaSalida();
           }
       });
       
       //MOUSEPRESSED
       ivInventario.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivInventario.setScaleX(PorcentajeEscala(1.2, "X"));
              ivInventario.setScaleY(PorcentajeEscala(1.2, "X"));             
                                   
           }
       });
       //MOUSERELEASED
       ivInventario.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivInventario.setScaleX(PorcentajeEscala(1.0, "X"));
              ivInventario.setScaleY(PorcentajeEscala(1.0, "X"));  
           }
       });
       
       //MOUSEPRESSED
       labelComentarios.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivComentarios.setScaleX(PorcentajeEscala(1.2, "X"));
              ivComentarios.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelComentarios.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivComentarios.setScaleX(PorcentajeEscala(1.0, "X"));
              ivComentarios.setScaleY(PorcentajeEscala(1.0, "X"));  
              comentarios();
           }
       });
        

        
        //MOUSEPRESSED
        labelResumenButton.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              resumenImageView.setScaleX(PorcentajeEscala(1.2, "X"));
              resumenImageView.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       
       //MOUSECLICKED
       labelResumenButton.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               resumenImageView.setScaleX(PorcentajeEscala(1.0, "X"));
               resumenImageView.setScaleY(PorcentajeEscala(1.0, "X"));
               // The summary opens only when a note number is typed.
               if(!tfNoNota.getText().trim().equals("")){
                    Integer numeroNota = Formato.obtenEntero(tfNoNota.getText().trim());
                    System.out.println("numeroNota: "+numeroNota);
                    new ResumenNotaFrame(root.getScene().getWindow(),numeroNota,oCajeroV,"");
               }
               
           }
       });
       
       
       //MOUSEPRESSED
       labelTransferir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              transferir.setScaleX(PorcentajeEscala(1.2, "X"));
              transferir.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelTransferir.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              transferir.setScaleX(PorcentajeEscala(1.0, "X"));
              transferir.setScaleY(PorcentajeEscala(1.0, "X"));   
              // The transfer window counter is reset before each transfer starts.
              contadorVentanaTransferencia=0;
                realizaTransferenciaSucursal();
                
           }
       });
       
       // The transfer, delivery report, delivery notice and repartidor buttons get their handlers
       // but start hidden.
       labelTransferir.setVisible(false);
       
       labelReporteDomicilio.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReporteDomicilio.setScaleX(PorcentajeEscala(1.2, "X"));
              ivReporteDomicilio.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelReporteDomicilio.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReporteDomicilio.setScaleX(PorcentajeEscala(1.0, "X"));
              ivReporteDomicilio.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoNotasDomicilio();
           }
       });
       
       labelReporteDomicilio.setVisible(false);
       
       labelAvisoDomicilios.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              AvisoDomicilios.setScaleX(PorcentajeEscala(1.2, "X"));
              AvisoDomicilios.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelAvisoDomicilios.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              AvisoDomicilios.setScaleX(PorcentajeEscala(1.0, "X"));
              AvisoDomicilios.setScaleY(PorcentajeEscala(1.0, "X"));
              // Opens the delivery list and then marks the notifications as read.
              listadoMesas("DOMICILIO");
              oCajeroV.notificacionesLeidas();
              
           }
       });
       
       labelAvisoDomicilios.setVisible(false);
       
       labelAsignaRepartidor.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAsignaReparitdor.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAsignaReparitdor.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelAsignaRepartidor.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAsignaReparitdor.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAsignaReparitdor.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoPedidosRepartidor();
           }
       });
       
       labelAsignaRepartidor.setVisible(false);
       
       lNoDomiciliosRecibidos.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              lNoDomiciliosRecibidos.setScaleX(PorcentajeEscala(1.0, "X"));
              lNoDomiciliosRecibidos.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoMesas("DOMICILIO");
              oCajeroV.notificacionesLeidas();
              
           }
       });
       
       badgePedidoEnLinea.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoPedidosEnLinea();
              
           }
       });
       
       badgeCheckIn.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoCheckIn();
              
           }
       });
       
       badgeMensajePedidoEnLinea.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
                // Hiding the online-order badge also turns off its message and clears the recorded
                // cancellations.
                badgeMensajePedidoEnLinea.setVisible(false);
                 oCajeroV.desactivaMensajePedidosEnLinea();
                 oCajeroV.limpiaCancelacionesPedidos();
              
           }
       });
       
       badgeMensajeCheckIn.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
                badgeMensajeCheckIn.setVisible(false);
              
           }
       });
       
       badgePedidosComedor.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoPedidosComedor();
              
           }
       });
       
       badgeMensajePedidosComedor.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              badgeMensajePedidosComedor.setVisible(false);
              oCajeroV.desactivaMensajePedidosComedor();
              
           }
       });
       
       btnTablaResumen.setOnMouseClicked(new EventHandler<MouseEvent>()
       {
            @Override public void handle(MouseEvent t){
                // Switches which of the two tables is shown and relabels the toggle to match.
                if(btnTablaResumen.selectedProperty().getValue()){
                    Operacion.setVisible(false);
                    OperacionResumen.setVisible(true);
                    btnTablaResumen.setText("  Detalle. ");
                } else {
                    Operacion.setVisible(true);
                    OperacionResumen.setVisible(false);
                    btnTablaResumen.setText("Resumen");
                }
            }
       });

        labelIvFuncionesIV.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t){
                ivFuncionesIV.setScaleX(PorcentajeEscala(1.2, "X"));
                ivFuncionesIV.setScaleY(PorcentajeEscala(1.2,"X"));
            }
        });

        labelIvFuncionesIV.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t){
                ivFuncionesIV.setScaleX(PorcentajeEscala(1.0, "X"));
                ivFuncionesIV.setScaleY(PorcentajeEscala(1.0,"X"));
                cdFunciones.showAndWait();
            }
        });

    }

    public void realizaTransferenciaSucursal() {

        // The counter makes this a two-step action. The first call sends the comanda without
        // printing and requests the account. The second call, or the re-entry from realizaCuenta
        // on a delivery, opens the transfer dialog and resets the counter to 0.
        contadorVentanaTransferencia++;
        if (contadorVentanaTransferencia > 1) {
            contadorVentanaTransferencia = 0;
            ConfirmationDialog cdTransferir = new ConfirmationDialog(root.getScene().getWindow(), "Transferir a:", 33, oCajeroV, _parent);
            cdTransferir.setSide(Side.BOTTOM);
            cdTransferir.setOwnerEffect(createGreyOutEffect());
        } else {
            if (oCajeroV.comanda != null) {
                System.out.println("Se manda la comanda:");
                oCajeroV.comanda.setNoImprimeComanda(true);
                mandaComanda();
                ActualizaNota();
            }
            realizaCuenta();
        }
    }

    public void realizaCuenta() {
        //Recupero el estado de la mesa
        System.out.println("oCajeroV.getMesasEstado().get(new Integer(numeroMesa)): " + oCajeroV.getMesasEstado().get(new Integer(numeroMesa)));
        System.out.println("oCajeroV.soloImprimeUnaCuenta(): " + oCajeroV.soloImprimeUnaCuenta());
        Double edo = 0.;
        Double mesasPadre = 1000.;
        Double papa = 0.;
        System.out.println("edo0: " + edo);
        if (tipoVenta == 1) {
            // Table numbers above 1000 are looked up as part of a joined group. When a parent
            // comes back (> 0), the parent's state is used instead of the table's own. numeroMesa
            // must parse as a number.
            if (mesasPadre.compareTo(Double.parseDouble(numeroMesa)) < 0) {
                papa = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
            }
            if (papa.compareTo(0.) > 0) { //si pertenece a una mesa juntada
                edo = (Double) oCajeroV.getMesasEstado().get(new Integer(new Double(papa.toString()).intValue()));
            } else { //si no pertenece a una mesa juntada
                edo = (Double) oCajeroV.getMesasEstado().get(new Integer(numeroMesa));
            }
            System.out.println("edo1: " + edo);
        }

        // Sale types 1, 0 and -1 skip this block. For other types, the state comes from the note
        // typed in tfNoNota, and only when a single account or a comanda restriction applies.
        if (tipoVenta == 1 || tipoVenta == 0 || tipoVenta == -1) {
        } else {
            System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
            if (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) {
                if (tfNoNota.getText() != null && !tfNoNota.getText().isEmpty() && tfNoNota.getText().trim().compareTo("0") != 0) {
                    edo = (Double) oCajeroV.getMesasEstado().get(new Integer(tfNoNota.getText().trim()));
                }
            }

            // A note or table with no recorded state counts as state 0.
            if (edo == null) {
                edo = 0.;
            }
            System.out.println("edo2: " + edo);
        }

        System.out.println("edo3: " + edo);
        Boolean mandaCuenta = true;
        // With the single-account rule on, a table in state 2 needs a password authorization (mode
        // 5) before the account is requested again.
        if (oCajeroV.soloImprimeUnaCuenta() && edo.compareTo(2.)==0) {

            pidePassword(null, 5, "Autorización Pide Cuenta");
        } else{
            // Delivery notes (sale type 3 or 5) ask for the amount paid and the payment type so
            // change can be computed. An amount of 0 or less cancels sending the account.
            if(oCajeroV.nota != null && ((Integer.parseInt("" +oCajeroV.nota.get("tipoVenta") ) == 3) || Integer.parseInt("" +oCajeroV.nota.get("tipoVenta") ) == 5)){ //si es un domicilio pido el monto y tipo de pago para el cambio
                    cdCuentaDomicilio = new ConfirmationDialog(root.getScene().getWindow(), "Cuenta a Domicilio", 16, oCajeroV, _parent);
                    cdCuentaDomicilio.setSide(Side.BOTTOM);
                    cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
                    cdCuentaDomicilio.showAndWait();
                    if(cdCuentaDomicilio.montoDomicilio > 0){  // si hubo algun cambio 
                        oCajeroV.nota.put("cambio", cdCuentaDomicilio.montoDomicilio);
                        oCajeroV.nota.put("tipoPago", cdCuentaDomicilio.tipoPagoDomicilio);
                    }else
                        mandaCuenta = false;

                    System.out.println("cdCuentaDomicilio.montoDomicilio: " + cdCuentaDomicilio.montoDomicilio);
                    
                    // For a delivery reached through a transfer, this re-enters
                    // realizaTransferenciaSucursal. The counter is already 1 there, so that call
                    // opens the transfer dialog.
                    if(contadorVentanaTransferencia >0){
                        realizaTransferenciaSucursal();
                    }
                 
            }
            if(mandaCuenta)
                pideCuenta();
            
        } 
       }
 
    
   private boolean verificaRetiros()
    {
        boolean retirar = false;
        
        // The cash limit is read from setting VENTAS/24. A non-money value or a limit of 0 turns
        // off withdrawal checks, and the method returns false.
        if(Validacion.esDinero(oCajeroV.dameCadena("VENTAS", "24")))
        {
            if(  (Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "24")) > 0)  )
            {
                double importeLimite = Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "24"));
                double importeEfectivo = oCajeroV.getTotalEfectivo();
                System.out.println("importeLimite:"+importeLimite+ "importeEfectivo:"+importeEfectivo);
                if( importeLimite < importeEfectivo )
                {
                    double importeRetirar = 0;
                    // Keeps adding whole multiples of the limit while one more would still leave
                    // cash above it, so what stays in the drawer lands in (0, limit]. With limit
                    // 1000 and cash 3500 it asks for 3000 (500 stays); with cash 3000 it asks for
                    // 2000 (1000 stays).
                    while((importeRetirar+importeLimite) < importeEfectivo)
                    {
                        importeRetirar = importeRetirar+ importeLimite;
                    }                    
                
                //mensaje para retirar el efectivo
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Para continuar cobrando en \nefectivo debe retirar: " + importeRetirar , 1, oCajeroV, _parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    
                        // True means the cashier was told to withdraw cash before taking more cash
                        // payments.
                        retirar = true;
                    
                }
            }
        }

        return retirar;
    }
    
    public void sincronizar(){
        
    }
       
    public void sincroniza() {
        oCajeroV.sincroniza();
        System.out.println("Verifique la sincronizacion de los datos");
    }

    //Muestra u oculta las herramientas de venta
    public void mostrarHerramientas(boolean mostrar) {
        ivJuntarMesas.setVisible(mostrar);
        labelJuntarMesas.setVisible(mostrar);

        ivCambiarMesa.setVisible(mostrar);
        labelCambiarMesa.setVisible(mostrar);

        ivCambiarComanda.setVisible(mostrar);
        labelCambiarComanda.setVisible(mostrar);

        ivEdicionMesa.setVisible(mostrar);
        labelEdicionMesa.setVisible(mostrar);

        ivNombreMesa.setVisible(mostrar);
        labelNombreMesa.setVisible(mostrar);

        ivAnticipos.setVisible(mostrar);
        labelAnticipos.setVisible(mostrar);

        labelSepararCuentas.setVisible(mostrar);
        labelCancelar.setVisible(mostrar);
        labelFacturacion.setVisible(mostrar);

        cbDescuentoTotal.setVisible(mostrar);
        labelTraspasoLlevarComedor.setVisible(mostrar);

        mostrarHerramientasTransferencia();
    }

    /**
     * These labels are only ever set visible here. Calling mostrarHerramientas(false) leaves them
     * as they were.
     */
    public void mostrarHerramientasTransferencia() {

        //Valida las transferencias
        if (oCajeroV.dameValor("VENTAS", "25") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelTransferir.setVisible(true);
        }

        if (oCajeroV.dameValor("VENTAS", "56") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelReporteDomicilio.setVisible(true);
        }

        if (oCajeroV.dameValor("VENTAS", "25") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelAvisoDomicilios.setVisible(true);
        }

        if (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS")) {
            labelAsignaRepartidor.setVisible(true);
        }
       
    }



    /*--------------------Metodos Herramientas de venta------------------------*/
    //Metodo para facturar venta con bauchers
    public void facturaVenta() {
        if (oCajeroV.nota != null) {

            // Notes paid on a multi-company terminal cannot be invoiced. The invoicing flag is
            // cleared before warning.
            if ((Boolean) (oCajeroV.nota.get("esNotaMultiE"))) {
                cdPagarTarjeta.flagFacturar = 0;
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se puede facturar una nota que haya sido pagada con una terminal de multiempresa", 1, oCajeroV, this);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
                return;
            }
            int estadoNotaFaacturar = Integer.parseInt("" + oCajeroV.nota.get("estado"));
            Double pcv = Double.parseDouble(oCajeroV.nota.get("pagoConVale").toString());
            Double pca = Double.parseDouble(oCajeroV.nota.get("pagoConAnticipo").toString());
            Double pcc = Double.parseDouble(oCajeroV.nota.get("pagoConCheque").toString());
            Double pcl = Double.parseDouble(oCajeroV.nota.get("pagoConLealtad").toString());

            boolean flagPagoOtrasFormas = true;
            // Vouchers, advances, cheques and loyalty points each block invoicing unless their
            // permission is on. A note paid entirely with loyalty points (equal to the total
            // within 0.001) is never invoiced.
            if ((pcv.compareTo(0.) > 0 && !oCajeroV.puedeFacturarVale())
                    || (pca.compareTo(0.) > 0 && !oCajeroV.puedeFacturarAnticipo())
                    || (pcc.compareTo(0.) > 0 && !oCajeroV.puedeFacturarCheque())
                    || Validacion.sonIguales(pcl, Formato.obtenDouble(oCajeroV.nota.get("total").toString()), 0.001)
                    || (pcl.compareTo(0.) > 0 && !oCajeroV.puedeFacturarLealtad())) {
                flagPagoOtrasFormas = false;
            }

            // Invoicing is allowed for notes in state 1, or in state 5 with a positive porFacturar
            // balance.
            if ((oCajeroV.nota != null && (estadoNotaFaacturar == 1) && flagPagoOtrasFormas) || (oCajeroV.nota != null && (estadoNotaFaacturar == 5) && oCajeroV.nota.containsKey("porFacturar") && ((Double) oCajeroV.nota.get("porFacturar") > 0) && flagPagoOtrasFormas)) {

                Hashtable notaTempFactura = oCajeroV.nota;

                if (oCajeroV.esVersion32()) {
                    // Version 3.2 invoicing needs a remote connection.
                    if (!oCajeroV.hayConexionRemota()) {
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n"
                                + " Para facturar se requiere Internet\n ", 1, oCajeroV, _parent);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    } else {
                        Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                        String numeroBaucher = "";
                        // The authorization number of the first voucher only is passed on,
                        // truncated to an integer. An empty voucher list passes "".
                        if (baucherNota.isEmpty() == false) {
                            Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                            numeroBaucher = "" + d.intValue();
                        }
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                    }
                } else if (oCajeroV.esVersion33()) {
                    Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                    String numeroBaucher = "";
                    if (baucherNota.isEmpty() == false) {
                        Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                        numeroBaucher = "" + d.intValue();
                    }
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                } else {
                    if (oCajeroV.esVersion40()) {
                        Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                        String numeroBaucher = "";
                        if (baucherNota.isEmpty() == false) {
                            Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                            numeroBaucher = "" + d.intValue();
                        }
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                    } else {
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n"
                                + " El sistema no esta configurado para facturar\n ", 1, oCajeroV, _parent);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    }
                }
            }
            // The interface is reset whenever a note was present, even if invoicing was refused.
            inicializa();
            inicializaTipoVenta();
        }

    }


    private void preguntoCambioComanda() {
        ivCambiarComanda.setScaleX(PorcentajeEscala(1., "X"));
        ivCambiarComanda.setScaleY(PorcentajeEscala(1., "X"));

        cdCambioComanda.focusPrimerCampo();
        cdCambioComanda.showAndWait();
        cdCambioComanda.setFocusTextCambioComanda(1);

        // The dialog returns "comanda|mesa", or "-1" when cancelled.
        String mesacomanda = cdCambioComanda.getMesaComanda();
        if (mesacomanda.equals("-1")) {
            return;
        }
        System.out.println("La mesacomanda es: " + mesacomanda);
        String numeromesa = mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length());
        String numeroComanda = mesacomanda.substring(0, mesacomanda.indexOf("|"));
        System.out.println("numeromesa:  " + numeromesa + ", numeroComanda: " + numeroComanda);
        ComandaLigera comanda = oCajeroV.comandasGet(new Integer(numeroComanda));
        boolean existeMesaDestino = oCajeroV.mesas(Formato.obtenEntero(numeromesa.trim()));
        String quien = oCajeroV.quienOcupaMesa(Formato.obtenEntero(numeromesa.trim()));
        System.out.println(numeromesa + " ocupada por " + quien + ", mesacomanda: " + mesacomanda);

        // The comanda only moves to a destination table that exists and that nobody occupies
        // ("NADIE").
        if (quien.equals("NADIE") && existeMesaDestino) { //Si la mesa destino no esta ocupada y existe
            if (mesacomanda.compareTo("-1") != 0) {
                System.out.println("1.=");
                oCajeroV.colocaNota(Integer.parseInt(numeromesa));
                System.out.println("2.=");
                // With table/comanda control on, the move needs a password. The reasons from
                // SEGURIDAD/6 are sent together with the action name, joined by "&&".
                if (oCajeroV.controlMesasComandas()) {
                    String motivos = oCajeroV.dameCadena("SEGURIDAD", "6");
                    System.out.println("Los motivos son: " + motivos);
                    pidePassword(mesacomanda, 1, motivos + "&&Cambio de Comanda");
                } else {
                    aceptoCambioComanda(mesacomanda.substring(0, mesacomanda.indexOf("|")), mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length()));
                }
                //Resetea la interfaz para comenzar una nueva venta
                inicializa();
                inicializaTipoVenta();
                // Releases run in this order: the current note, the destination table, the source
                // comanda's note (when not 0), the source table, then every table held by this
                // waiter.
                if (oCajeroV.nota != null) {
                    oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "MESERO " + oCajeroV.mesero, (Integer) oCajeroV.nota.get("mesa"));
                }

                oCajeroV.LiberaNotaPorNumeroMesa(new Integer(numeromesa));
                System.out.println("comanda.nota: " + comanda.nota + ", oCajeroV.mesero: " + oCajeroV.mesero + ", comanda.mesa: " + comanda.mesa);
                if (comanda.nota != 0) {
                    oCajeroV.liberaNota(comanda.nota, "MESERO " + oCajeroV.mesero, comanda.mesa);
                }

                oCajeroV.LiberaNotaPorNumeroMesa(comanda.mesa);
                oCajeroV.liberaMesas("MESERO " + oCajeroV.mesero);

            }
        } else { //si el mesero tiene bloqueada la mesa destino o no existe
            if (!existeMesaDestino) {
                cdCambioComanda.setMensajes("Mesa destino vacia");
            } else {
                cdCambioComanda.setMensajes("Mesa destino bloqueada");
            }
            //Resetea la interfaz para comenzar una nueva venta
            inicializa();
            inicializaTipoVenta();
            oCajeroV.LiberaNotaPorNumeroMesa(new Integer(numeromesa));
            comanda = oCajeroV.comandasGet(new Integer(numeroComanda));
            
            oCajeroV.LiberaNotaPorNumeroMesa(comanda.mesa);
            oCajeroV.liberaMesas("MESERO " + oCajeroV.mesero);
            // Asks again recursively. The loop continues until a valid destination is given or the
            // dialog is cancelled.
            preguntoCambioComanda();

        }
    }

    //Metodo para mostrar la ventana para juntar mesas y ejecutar la accion

    public void aceptaJuntarMesas() {
        // The dialog is shown again while it still reports -1. Cancelling exits without joining
        // anything.
        while (cdJuntarMesas.aceptoJuntarMesas() == -1) {
            cdJuntarMesas.showAndWait();
            if (cdJuntarMesas.getCanceled()) {
                System.out.println("aceptaJuntarMesas : return");
                return;
            }
        }
        mesasJuntar = cdJuntarMesas.getMesasJuntar();
        System.out.println("El arreglo de mesas juntadas es: " + mesasJuntar);
        Enumeration enu = mesasJuntar.keys();

        while (enu.hasMoreElements()) {
            String mesa = enu.nextElement().toString();
            Integer mesai = Integer.parseInt(mesa);
            Integer noNota = oCajeroV.mesasGet(new Integer(mesai));
            int nMesa=0;
            //CON ESTO CACHAMOS SI TIENE UNA NOTA EL MESERO
            if(Formato.obtenEntero(oCajeroV.nota.get("estado").toString())!= -1)
                nMesa=Formato.obtenEntero(oCajeroV.nota.get("mesa").toString());

            oCajeroV.uneMesas(mesai, noNota);

            String query = "update mesasucursal set estadomesa = 3, clavemesaorigen="+nMesa+" where clavesucursal = " + oCajeroV.ObtieneClaveSucursal() + " and clavemesa = " + mesai + ";";
            System.out.println("El update: " + query);
            // Each joined table is set to state 3 in the database and in memory. Its label is then
            // restyled so the join is visible.
            oCajeroV.setMesaEstado(query, mesai, 3.0);
            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(mesa));
            lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
        }

        //Resetea la interfaz para comenzar una nueva venta
        inicializa();
        inicializaTipoVenta();
    }


    /**
     * Rounds up to cents toward positive infinity. 12.341 becomes 12.35, and -12.349 becomes
     * -12.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100.0) / 100.0;
    }

    void capturoPasswordCancelacion(String password, String motivo, int tipo) {
        // tipo 1 cancels payments, 2 cancels the nota and 3 cancels invoices. Nothing runs unless
        // puedeCancelarNotas accepts the password for that tipo.
        if (puedeCancelarNotas(tipo, password)) {
            if (tipo == 1) {
                // An empty payment summary means there is nothing to cancel.
                if (!oCajeroV.obtieneResumenPagoNota(Formato.obtenEntero((oCajeroV.nota.get("numero")).toString()), false).equals("")) {
                    asignarMotivoCancelacion(oCajeroV.nota, "02");
                    String mensajeCancelacion = oCajeroV.cancelarPagos();
                    // A non-empty message from cancelarPagos is treated as a failure and shown.
                    // The authorization and state change happen only when it is empty.
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    } else {
                        // generaClave must return digits and the nota number must be numeric, or
                        // parseInt and the Integer constructor throw.
                        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Pago, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelacionComandera", new Integer("" + oCajeroV.nota.get("numero")));
                        Utils.cancelaPago(new Integer("" + oCajeroV.nota.get("numero")), oCajeroV);
                        System.out.println("Cancela pagos");
                        oCajeroV.nota.put("estado", 2);
                        estado = 2;
                        tipoVenta = 2;
                        lMensajeNota.setText("Pago Cancelado");
                        cdCancelar.setMotivo("");
                        cdCancelar.setPasswor("");
                        cdCancelar.setTipo("Pago y facturas");
                        inicializa();
                        inicializaTipoVenta();
                        // The nota is displayed only if one is still current after reinitialising.
                        if (oCajeroV.nota != null) {
                            despliegaNota(oCajeroV.nota);
                        }
                    }
                } else {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"Imposible cancelar pagos; la mesa no tiene ningun pago realizado", 1,oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                }
            }

            if (tipo == 2) {
                // The reason must pass Validacion.esConcepto. Otherwise the cancel dialog is shown
                // again with an error.
                if(Validacion.esConcepto(motivo)) {
                    asignarMotivoCancelacion(oCajeroV.nota, "03");
                    String mensajeCancelacion = "" + oCajeroV.cancelarNota(motivo, password);
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    }
                    // Unlike tipo 1, this authorization and Utils.cancelaPago run whether or not
                    // cancelarNota returned a message.
                    oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Nota, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelacionComandera", new Integer("" + oCajeroV.nota.get("numero")));
                    Utils.cancelaPago(new Integer("" + oCajeroV.nota.get("numero")), oCajeroV);
                    if (tipoVenta != 2) {
                    }
                    cdCancelar.setMotivo("");
                    cdCancelar.setPasswor("");
                    cdCancelar.setTipo("Pago y facturas");
                    lMensajeNota.setText("Nota Cancelada");
                    inicializa();
                    inicializaTipoVenta();
                } else{
                    cdCancelar.setMensajes("Motivo no valido");
                    cdCancelar.showAndWait();
                }
            }

            if (tipo == 3) {
                // Invoices can be cancelled only while the nota is in estado "5". A missing estado
                // makes toString throw.
                if ((oCajeroV.nota.get("estado")).toString().equals("5")) {
                    asignarMotivoCancelacion(oCajeroV.nota, "02");
                    // This unbraced if governs only the nested block. While no invoice has been
                    // generated, a CFDI reason mapping to "01" only clears porFacturar and
                    // returns. cancelarFacturas is not called and no authorization is recorded.
                    if(!facturaGenerada)
                        if(!oCajeroV.catalogo.hMotivoCancelacion.isEmpty()) {
                            if(CMotivoCancelacion.fromValue(oCajeroV.catalogo.hMotivoCancelacion.get(motivoCancelacionCFDI)).value().toString().equals("01")){
                                oCajeroV.nota.put("porFacturar",0);
                                inicializa();
                                inicializaTipoVenta();
                                return;
                            }
                        }
                    String mensajeCancelacion = oCajeroV.cancelarFacturas();
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    } else {
                        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Facturas, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelaFacturasComan", new Integer("" + oCajeroV.nota.get("numero")));
                        System.out.println("Cancela facturas");
                        // After invoices are cancelled, the nota goes back to estado 1 in both the
                        // map and the field.
                        oCajeroV.nota.put("estado", 1);
                        estado = 1;
                        tipoVenta = 2;
                        lMensajeNota.setText("Facturas Canceladas");
                        cdCancelar.setMotivo("");
                        cdCancelar.setPasswor("");
                        cdCancelar.setTipo("Pago y facturas");
                        inicializa();
                        inicializaTipoVenta();
                        if (oCajeroV.nota != null) {
                            despliegaNota(oCajeroV.nota);
                        }
                    }
                } else {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No existen facturas para esta nota", 1, oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                }
            }
        }
    }

    public void eliminaProducto(String clav, Double cnt){
        // JavaFX returns -1 here when no row is selected.
        Integer ind = Operacion.getSelectionModel().getSelectedIndex();
        String clav2 = clav;
        // Recorded here so a following agregaProducto can look up the relation of the package
        // being replaced.
        claveAnteriorPaquete = clav;
        if(!oCajeroV.esPaquete(clav.toString())) { 
            System.out.println("**** No es piezapaquete ni paquete: " + clav);
            if (clav.compareTo("") != 0) {
                
                // Relation keys join the product key and cambioTamanoPaquete as text. Key "PZ1"
                // with size 0 is looked up as "PZ10".
                if (oCajeroV.getProductosRelacion().get(""+clav+cambioTamanoPaquete) != null) {
                    System.out.println("1------------------------------------------------");
                    // Removal is entered as a negative quantity before the key is captured. cnt
                    // 2.6 rounds to "-3".
                    String cant = "-" + (int)Math.round(cnt);
                    tfCantidad.setText(cant);
                    System.out.println("*****------>>>>>>>>>>>   oCajeroV.comanda.vClavesComentarios: " + oCajeroV.comanda.vClavesComentarios);
                    System.out.println("*****------>>>>>>>>>>>   oCajeroV.comanda.vcomentarioDescripcion: " + oCajeroV.comanda.vcomentarioDescripcion);
                    // Comment entries are dropped only when exactly one unit is removed and the
                    // key has comments.
                    if (cnt.compareTo(new Double(1)) == 0 && oCajeroV.comanda.vClavesComentarios != null && oCajeroV.comanda.vClavesComentarios.contains(clav)) {
                        int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                        // The comment vectors are kept in the reverse of table order, so row ind
                        // maps to index size-1-ind. With 5 entries and row 1 selected, index 3 is
                        // removed. The same index must go from all three parallel vectors so they
                        // stay aligned.
                        oCajeroV.comanda.vClavesComentarios.remove(tamVec - ind);
                        oCajeroV.comanda.vcomentarioFecha.remove(tamVec - ind);
                        oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - ind);
                        oCajeroV.comanda.comentarioDescripcion.remove(clav);
                    }
                    System.out.println("111 *****------>>>>>>>>>>>   oCajeroV.comanda.vClavesComentarios: " + oCajeroV.comanda.vClavesComentarios);
                    System.out.println("111 *****------>>>>>>>>>>>   oCajeroV.comanda.vcomentarioDescripcion: " + oCajeroV.comanda.vcomentarioDescripcion);
                    capturoClaveProducto(clav.toString());

                    
                }
            } else {
                System.out.println("La clave del producto no es correcta: " + clav);
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes no pueden modificar su tamaño ", 1, oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
            }
        
            
        } else{ 
            if (oCajeroV.getProductosRelacion().get(""+clav+cambioTamanoPaquete) != null) {
            String cant = "-" + (int) Math.round(cnt);
            String clavePiezaPaq = "";
            TablaNotas tempo = (TablaNotas) Operacion.getSelectionModel().getSelectedItem();
            int indexSeleccionado = Operacion.getSelectionModel().getSelectedIndex();
            String descProd = "";
            Vector clavesAgregar = new Vector();
            // Retira las piezas del paquete que siguen a la fila seleccionada
            for (int cc = indexSeleccionado + 1; cc < datos.size(); cc++) {
                TablaNotas tempo2 = datos.get(cc);
                descProd = tempo2.getDescripcion().toString();
                System.out.println("**********--------**************--------" + " descProd: " + descProd);
                clavePiezaPaq = tempo2.getClave();
                if (!oCajeroV.esProductoPaquete(clavePiezaPaq)) {
                    break;
                }
                String piezapaqueteRelacion = oCajeroV.getProductosRelacion().get("" + clavePiezaPaq+cambioTamanoPaquete) + "";
                System.out.println("--->>>> clavePiezaPaq: " + clavePiezaPaq + ", piezapaqueteRelacion:" + piezapaqueteRelacion + ", piezapaqueteRelacionDescripcion:" + oCajeroV.consultaDescripcion(piezapaqueteRelacion));
                oCajeroV.capturoClaveProducto(new Double("-1"), clavePiezaPaq, "");
                oCajeroV.comanda.comentarioDescripcion.remove(clavePiezaPaq);
                int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                // The size is read again each pass because the vectors shrink as pieces are
                // removed. The piece at row cc is mapped with cc-1 against that new size.
                oCajeroV.comanda.vClavesComentarios.remove(tamVec - (cc-1));
                oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - (cc-1));
                oCajeroV.comanda.vcomentarioFecha.remove(tamVec - (cc-1));
                oCajeroV.comanda.comentarioDescripcion.remove(clav);

                clavesAgregar.add(piezapaqueteRelacion);
            }
            // The package itself is removed only after its pieces.
            tfCantidad.setText(cant);
            capturoClaveProducto(clav.toString());
            
            if (cnt.compareTo(new Double(1)) == 0 && oCajeroV.comanda.vClavesComentarios != null && oCajeroV.comanda.vClavesComentarios.contains(clav)) {
                int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                oCajeroV.comanda.vClavesComentarios.remove(tamVec - ind);
                oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - ind);
                oCajeroV.comanda.vcomentarioFecha.remove(tamVec - ind);
            }
                
            
            // Vuelve a capturar las piezas relacionadas con el nuevo tamaño
            for (int mm = 0; mm < clavesAgregar.size(); mm++) {
                String piezaPaqueteAgregar = "" + clavesAgregar.get(mm);
                System.out.println("**********--------" + " piezaPaqueteAgregar: " + piezaPaqueteAgregar);
                oCajeroV.capturoClaveProducto(new Double("1"), piezaPaqueteAgregar, "* ");
                Hashtable ht = new Hashtable();
                ht.put("S/C", "AMBAS");
                capturaComentarioProducto(ht,piezaPaqueteAgregar.toString());
            }
            // Returning here skips the error dialog below, which is shown only when the package
            // has no relation at the current size.
            return;
        }
            System.out.println("La clave del producto no es correcta: " + clav);
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes no pueden modificar su tamaño ", 1, oCajeroV,_parent);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.showAndWait();
            
        }
    }


//*************************************************************************************
// agregaProducto
//*************************************************************************************
    public void agregaProducto(String clav) {
        if(oCajeroV.esPaquete(clav.toString())){
            if (!clav.equals("")) {
                oCajeroV.getProductoRelacionPizzas();
                // For packages the lookup uses claveAnteriorPaquete, which eliminaProducto set to
                // the key just removed, not clav.
                if (oCajeroV.getProductosRelacion().get(""+ claveAnteriorPaquete+cambioTamanoPaquete) != null) {
                    System.out.println("La clave del producto es: " + clav);
                    capturoClaveProducto(clav.toString());  
                    // When comments exist the user is asked, and an empty answer adds none.
                    // Otherwise the default "S/C" = "AMBAS" is attached.
                    if (oCajeroV.HayComentario()) {
                        cdComentarios.setComentarios(new Hashtable());
                        cdComentarios.showAndWait();
                        System.out.println(cdComentarios.getComentarios());
                        if (!cdComentarios.getComentarios().isEmpty()) {
                            capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());    
                        }
                    } else {
                        Hashtable ht = new Hashtable();
                        ht.put("S/C", "AMBAS");
                        capturaComentarioProducto(ht,clav.toString());    
                    }
                }
            } else {
                // An empty package key only shows this message.
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "  Los paquetes no pueden modificar su tamaño ", 1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
            }
        }else{
            if (clav.compareTo("") != 0) {
                System.out.println("La clave del producto es: " + clav);
                capturoClaveProducto(clav.toString());
                if (oCajeroV.HayComentario()) {
                    cdComentarios.setComentarios(new Hashtable());
                    cdComentarios.showAndWait();
                    System.out.println(cdComentarios.getComentarios());
                    if (!cdComentarios.getComentarios().isEmpty()) {
                        capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());    
                    }
                } else {
                    Hashtable ht = new Hashtable();
                    ht.put("S/C", "AMBAS");
                    capturaComentarioProducto(ht,clav.toString());    
                }
            } else {
                System.out.println("La clave del producto no es correcta: " + clav);
            }
        }
    }

//*************************************************************************************
// aceptoCambioMesa
//*************************************************************************************
     public boolean aceptoCambioMesa(String mesacomanda) {
        boolean retorn= true;
        // The argument must be "origen|destino". Without a "|", indexOf returns -1 and substring
        // throws. "12.3|15" gives origin "12.3" and destination "15".
        String mesaOrigen = mesacomanda.substring(0, mesacomanda.indexOf("|"));
        // These locals hide the fields of the same names, so the fields mesaDestino and subMesa
        // are left unchanged by this method.
        String mesaDestino = mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length());
        String subMesa = "";

        System.out.println("La mesa origen es: " + mesaOrigen + ", la mesa destino: " + mesaDestino);
        // Stored before the sub-table conversion, so it keeps the dotted form.
        mesaParaCAmbiarPersonas = mesaDestino;
        // Una submesa "m.s" se convierte al numero "m00s" (covierteMesa: "5.3" -> "5003", as tfNoMesa builds it)
        if (!mesaOrigen.replace('.', '_').equals(mesaOrigen)) {
            subMesa = oCajeroV.covierteMesa(mesaOrigen, 1).substring((mesaOrigen).indexOf(".") + 1);
            mesaOrigen = (mesaOrigen).substring(0, (mesaOrigen).indexOf("."));
            mesaOrigen = mesaOrigen + "0" +subMesa;
            subMesa = null;
        }

        String quien = oCajeroV.quienOcupaMesa(new Integer(mesaOrigen));
        
        // A table held by anyone other than this waiter is offered for release. mesaQuitar is kept
        // for that step and nothing is moved. The method still returns true on this path.
        if (!quien.equals("NADIE") && !quien.equals("MESERO " + oCajeroV.mesero)) {
            despliegaQuitar("mesa " + (mesaOrigen), quien);
            mesaQuitar = mesaOrigen;
            notaQuitar = "";
        } else {
            if (oCajeroV.mesas(new Integer(mesaOrigen))) {
                if (!mesaDestino.replace('.', '_').equals(mesaDestino)) {
                    subMesa = oCajeroV.covierteMesa(mesaDestino, 1).substring((mesaDestino).indexOf(".") + 1);
                    mesaDestino = (mesaDestino).substring(0, (mesaDestino).indexOf("."));
                    mesaDestino = mesaDestino + "0" +subMesa;
                    subMesa = null;
                }
                String quien2 = oCajeroV.quienOcupaMesa(new Integer(mesaDestino));
                System.out.println("---    mesaDestino  quien2:: " + quien2);
                if (!quien2.equals("NADIE") && !quien2.equals("MESERO " + oCajeroV.mesero)) {
                    despliegaQuitar("mesa " + (mesaDestino), quien2);
                    mesaQuitar = mesaDestino;
                    notaQuitar = "";
                }else{
                    // An occupied destination is merged with cambiaMesaOcupada and a free one
                    // receives the table with cambiaMesaDesocupada. The second test is evaluated
                    // after the first call has run.
                    if (oCajeroV.mesas(new Integer(mesaDestino))) {
                        oCajeroV.cambiaMesaOcupada(new Integer(mesaOrigen), new Integer(mesaDestino));
                    }
                    if (!oCajeroV.mesas(new Integer(mesaDestino))) {
                        oCajeroV.cambiaMesaDesocupada(new Integer(mesaOrigen), new Integer(mesaDestino));
                    }
                }
            }else{
                    // false is returned only when the origin table is not registered by mesas.
                    cdError.setMensajes("Mesa origen no ocupada\n Cambio no efectuado");
                    cdError.showAndWait();
                    retorn= false;
            }
        }
        return retorn;
    }

//*************************************************************************************
// aceptoCambioComanda
//*************************************************************************************

    public void aceptoCambioComanda(String NComandaT, String MDestinoT) {
        System.out.println("La comanda es: " + NComandaT+", la nota es: "+MDestinoT);

        // This overwrites the numeroMesa field with the converted destination, for example "4.2"
        // becomes "4002".
        numeroMesa = MDestinoT;
        if (!numeroMesa.replace('.', '_').equals(numeroMesa)) {
            subMesa = oCajeroV.covierteMesa(numeroMesa, 1).substring((numeroMesa).indexOf(".") + 1);
            numeroMesa = (numeroMesa).substring(0, (numeroMesa).indexOf("."));
            numeroMesa = numeroMesa + "0" +subMesa;
            subMesa = null;
        }

        // Stays -1 when the comanda is not in comandas, and quienOcupaNota is then asked about -1.
        Integer noNota = new Integer(-1);

        System.out.println("oCajeroV.comandas: "+oCajeroV.comandas);
        if (oCajeroV.comandas.containsKey(new Integer(NComandaT))) {
            System.out.println("1=COMANDAS GET: " + NComandaT);  
            ComandaLigera temp = (ComandaLigera) oCajeroV.comandasGet(new Integer(NComandaT));
            System.out.println("1=TEMP.NUMERO: " + temp.numero);
            noNota = new Integer(temp.nota);
        }
        String quien = oCajeroV.quienOcupaNota(noNota);
        System.out.println("quien: " + quien+"no Nota: "+noNota);
        // The nota lock is checked before the destination table lock. Only one release is offered
        // per call.
        if (!quien.equals("NADIE") && !quien.equals("MESERO " + oCajeroV.mesero)) {
            despliegaQuitar("nota " + noNota, quien);
            mesaQuitar = "";
            notaQuitar = noNota.toString();
        } else {
            String quien2 = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
            if (!quien2.equals("NADIE") && !quien2.equals("MESERO " + oCajeroV.mesero)) {
                despliegaQuitar("mesa " + (numeroMesa), quien2);
                mesaQuitar = numeroMesa;
                notaQuitar = "";
            } else if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
                numeroComanda = NComandaT;
                mesaDestino = (numeroMesa);
                System.out.println("La mesa estaba abierta: comanda- " + numeroComanda + ", mesa destino- " + mesaDestino);

                oCajeroV.cambiaComanda(new Integer(numeroComanda), new Integer(mesaDestino));
                inicializa();
            } else {
                numeroComanda = NComandaT;
                mesaDestino = (numeroMesa);
                System.out.println("La mesa NO estaba abierta: comanda- " + numeroComanda + ", mesa destino- " + mesaDestino);

                // The closed table is opened first, and its new nota takes the waiter of the
                // comanda's current nota. It is registered with agregaNota before cambiaComanda
                // moves the comanda into it.
                oCajeroV.capturoMesa(new Integer(mesaDestino));
                System.out.println("-oCajeroV.getMeserodeNota(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT))):" + oCajeroV.getMeserodeNota(Integer.valueOf(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT)))));
                oCajeroV.nota.put("mesero", oCajeroV.getMeserodeNota(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT))));
                System.out.println("oCajeroV.nota: " + oCajeroV.nota);
                oCajeroV.agregaNota(oCajeroV.nota);
                
                oCajeroV.cambiaComanda(new Integer(numeroComanda), new Integer(mesaDestino));
                inicializa();
            }
        }
    }
    
    
    public void estableceRango(String seccion){
        if(rangoSeccion == null){
            rangoSeccion = new Hashtable();
        }
        Vector  resultado;
        //Obteniendo las mesas de inicial y final del la seccion
        seccionActiva = seccion;
        // Results are cached per section. An empty result is not cached, so that section is
        // queried again next time.
        if(rangoSeccion.containsKey(seccion)){
            resultado = (Vector)rangoSeccion.get(seccion);
        }else{
            String seccionNumerica;
            try{
                // Only text that parses as a number reaches the query, in plain form. Null or
                // non-numeric input gives an empty result, which leaves both labels unchanged.
                seccionNumerica = new BigDecimal(seccion.trim()).toPlainString();
            }catch(NumberFormatException | NullPointerException e){
                seccionNumerica = null;
            }
            if(seccionNumerica != null){
                resultado = oCajeroV.ObtieneSelect("select min(clavemesa) menor, max(clavemesa) mayor from mesasucursal where clavemesa > 0 and clavesucursal = "+ oCajeroV.ObtieneClaveSucursal() +" and seccion = " + seccionNumerica + ";" , true);
            }else{
                resultado = new Vector();
            }
        }
        
        if(resultado.size() != 0){
            rangoSeccion.put(seccion, resultado);
            Hashtable hashtable1 = (Hashtable)resultado.get(0);
            // An empty min or max is shown as 0. Values are shown truncated to int, for example
            // 12.0 becomes 12 and 20.0 becomes " - 20".
            if(!hashtable1.get("menor").toString().equals("")){
                lmesaIncial.setText(new Double(hashtable1.get("menor").toString()).intValue() + "");
            }else{
                lmesaIncial.setText("0");
            }
            
            if(!hashtable1.get("mayor").toString().equals("")){
                lmesaFinal.setText(" - " + new Double(hashtable1.get("mayor").toString()).intValue());
            }else{
                lmesaFinal.setText(" - 0");
            }
        }
    }
    
    public int buscaIndice(String clave, int indiceActual){
        int indice = 0;
        String  descProd2 = "";
        String clav = "";
        System.out.println("_________________________________________");
        System.out.println("Buscando el Indice de la clave: " + clave);
        
        System.out.println("El indice Actual es: " + indiceActual + ", la clave a buscar es: " + clave + ", El tamanio de los datos es: " + datos.size());
        // The limit is inclusive, so indiceActual must be below datos.size(). The result is the
        // 1-based occurrence of clave among rows with a positive quantity, up to that row. For
        // example, with keys A, B, A and indiceActual 2, the result is 2.
        for(int kk = 0; kk <= indiceActual;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            descProd2 = tnTemp2.getDescripcion().toString();
            System.out.println("El indice es: " + kk + ", la descripcion es: " + descProd2);
            clav = tnTemp2.getClave();
            System.out.println("La clave encontrada en el indice: " + kk + " es: " + clav);
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0){
                indice++;
            }
        }
        System.out.println("El indice de la iteracion final es: " + indice);
        System.out.println("_________________________________________");
        return indice;
    }
    
    public int buscaIndicePiezaProd(String clave, int indiceActual){
        int indice = 0;
        double cant = 0;
        String clav = "";
        Hashtable contador = new Hashtable();
        
        System.out.println("_________________________________________");
        System.out.println("2.- Buscando el Indice de la clave: " + clave);
        if(indiceActual <= oCajeroV.comanda.clavesProductos.size()-1){
            // Converts a position counted from the front into one counted from the back. For
            // example, with 5 keys and indiceActual 1, this gives 3, so the loop visits positions
            // 4 and 3.
            indiceActual = oCajeroV.comanda.clavesProductos.size() - 1  - indiceActual ;
        }
        
        System.out.println("2.- El indice Actual es: " + indiceActual + ", la clave a buscar es: " + clave + ", El tamanio de los datos es: " + oCajeroV.comanda.clavesProductos.size());
        System.out.println("2.- oCajeroV.comanda.clavesProductos: " + oCajeroV.comanda.clavesProductos);
        System.out.println("2.- oCajeroV.comanda.cantidades: " + oCajeroV.comanda.cantidades);
        Enumeration enu;
        // Walks the comanda keys from the last one back to the converted position. It counts how
        // many of them match clave with a positive quantity.
        for(int kk = (oCajeroV.comanda.clavesProductos.size()-1); kk >= indiceActual;kk--){
            clav = oCajeroV.comanda.clavesProductos.get(kk).toString();
            System.out.println("La clave es: " + clav);
            enu = oCajeroV.comanda.cantidades.keys();
            while(enu.hasMoreElements()){
                int barr = Formato.obtenEntero(enu.nextElement().toString());
                System.out.println("La barra: " + barr);
                // The barra key is passed through obtenEntero and turned back into text. The
                // lookup therefore uses that integer form of the key.
                Hashtable barraH = (Hashtable)oCajeroV.comanda.cantidades.get(barr+"");
                System.out.println("La barraH: " + barraH);
                if(barraH.containsKey(clav)){
                    if(contador.containsKey(clav)){
                        int iter = ((Integer)contador.get(clav)).intValue();
                        iter = iter + 1;
                        contador.put(clav, iter);
                    }else{
                        contador.put(clav, 1);
                    }
                    System.out.println("El contador tiene: " + contador);
                    Object x = barraH.get(clav);
                    Class clase = x.getClass();
                    if(clase.getName().compareTo("java.lang.Double") == 0){
                        cant = new Double(barraH.get(clav).toString());
                    }else{
                        Vector vec = (Vector)barraH.get(clav);
                        int indce;
                        int tam = vec.size();
                        System.out.println("Tam: " + tam + ", (((Integer)contador.get(clave)).intValue()): " + ((Integer)contador.get(clav)).intValue());
                        // Vector quantities are read from the end. The first time a key is counted
                        // it takes the last entry, the second time the one before it. For example,
                        // with 3 entries, counts 1, 2 and 3 read indexes 2, 1 and 0. A key must
                        // not be counted more often than its vector has entries.
                        indce = tam - ((Integer)contador.get(clav)).intValue();
                        cant = (Double)vec.get(indce);
                        System.out.println("El vector: " + vec + ", el indce: " + indce + ", el valor: " + cant);
                    }
                }
            }
            System.out.println("2.- La clave encontrada en el indice: " + kk + " es: " + clav);
            if(clave.compareTo(clav) == 0 && cant > 0){
                indice++;
            }
        }
        System.out.println("2. -El indice de la iteracion final es: " + indice);
        System.out.println("_________________________________________");
        return indice;
    }
    
    public int buscapPrimerIndice(String clave){
        int indice = 0;
        String  descProd2 = "";
        String clav = "";
        System.out.println("La clave a buscar es: " + clave + ", El tamanio de los datos es: " + datos.size());
        System.out.println("datos: " + datos);
        for(int kk = 0; kk <= (datos.size() -1) ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            descProd2 = tnTemp2.getDescripcion().toString();
            System.out.println("El indice es: " + kk + ", la descripcion es: " + descProd2);
            clav = tnTemp2.getClave();
            System.out.println("La clave encontrada en el indice: " + kk + " es: " + clav);
            // Returns 0 when no row matches, which looks the same as a match at row 0.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0){
                indice = kk;
                break;
            }
        }
        System.out.println("El indice de la iteracion final es: " + indice);
        return indice;
    }
    
    public Vector obtenProductosPaquete(String clave, int indice){
        int ind;
        Vector productos = new Vector();
        TablaNotas tnTemp2;
        
        ind = indice + 1;
        // The package key at indice is added first, followed by each following row while it is a
        // package product. The first key that is not a package product is left out. indice + 1
        // must be a valid row.
        do{
            productos.add(clave);
            tnTemp2 = (TablaNotas)datos.get(ind);
            clave = tnTemp2.getClave();
            ind++;
        }while( (oCajeroV.esProductoPaquete(clave.toString())) && (ind < datos.size()) );
        
        // The loop can end at the last row while still on a package product, which is not added
        // inside the loop.
        if( (oCajeroV.esProductoPaquete(clave.toString())) ){
            productos.add(clave);
        }
        return productos;
    }
    
    public boolean esPaqueteIdentico(String clave, int indice, Vector productos){
        return esPaqueteIdentico( clave,  indice,  productos, true);
    }
    
    public boolean esPaqueteIdentico(String clave, int indice, Vector productos, boolean validarImporte){
        boolean esIdentico = false;
        int ind;
        TablaNotas tnTemp;
        TablaNotas tnTemp2;
        double        impte;
        // Works on a copy so the caller's component list is left unchanged.
        Vector paqueteOriginal = (Vector)productos.clone();
        
        tnTemp = (TablaNotas)datos.get(indice);
        impte = new Double(tnTemp.getImporte().toString());
        ind = indice + 1;
        // Each pass removes one occurrence of the current key from the copy, so repeated
        // components must appear as many times as they are listed. A following package product
        // that is not left in the copy ends the loop and returns false.
        while( paqueteOriginal.contains(clave) ){
            paqueteOriginal.remove(clave);
            tnTemp2 = (TablaNotas)datos.get(ind);
            tnTemp2.getDescripcion().toString();
            clave = tnTemp2.getClave();
            if( (oCajeroV.esProductoPaquete(clave.toString())) ){
                impte += Formato.obtenDouble(tnTemp2.getImporte());
            }
            ind++;
            if( (oCajeroV.esProductoPaquete(clave.toString())) && (ind < datos.size()) ){
                continue;
            }
            // Covers the case where the package runs to the last row of datos.
            if( (oCajeroV.esProductoPaquete(clave.toString())) ){
                paqueteOriginal.remove(clave);
            }
            if(paqueteOriginal.isEmpty()){
                // importePaquete is a field that adds up across calls. It is added to only on a
                // full match, and hayPaquetesIdenticos resets it before a scan.
                importePaquete += impte;
                if(importePaquete > 0){
                    esIdentico = true;
                }else if( !validarImporte ){
                    esIdentico = true;
                }
            }
            return esIdentico;
        }
        return false;
    }
    
    public boolean existePaqueteEnComandaActiva(Vector productosPaquete, String clave){
        boolean existe = false;
        if(oCajeroV.comanda == null){
            return existe;
        }
        System.out.println("_______________________________________\nexistePaqueteEnComandaActiva");
        System.out.println("oCajeroV.comanda.clavesProductos: " + oCajeroV.comanda.clavesProductos);
        System.out.println("oCajeroV.comanda.clavesProductos.size(): " + oCajeroV.comanda.clavesProductos.size());
        for(int i = 0; i < (oCajeroV.comanda.clavesProductos.size());i++){
            String cve = oCajeroV.comanda.clavesProductos.get(i).toString();
            System.out.println("i: " + i + ", cve: " + cve + ", clave: " + clave);
            if(cve.compareTo(clave) == 0){
                int ind = i - 1;
                System.out.println("primer ind: " + ind);
                System.out.println("primer cve: " + cve);
                Vector paqueteOriginal = (Vector)productosPaquete.clone();
                System.out.println("paqueteOriginal: " + paqueteOriginal);
                // Walks backwards from the package key, removing each preceding package product
                // from the copy. Components must sit just before the package key in
                // clavesProductos.
                do{
                    System.out.println("ind actual: " + ind);
                    System.out.println("cve actual: " + cve);
                    paqueteOriginal.remove(cve);
                    System.out.println("paquete despues de remover: " + paqueteOriginal);
                    cve = oCajeroV.comanda.clavesProductos.get(ind).toString();
                    ind--;
                    System.out.println("nuevo ind: " + ind);
                    System.out.println("nueva cve: " + cve);
                    System.out.println("oCajeroV.esProductoPaquete(cve.toString()): " + oCajeroV.esProductoPaquete(cve.toString()));
                }while( (oCajeroV.esProductoPaquete(cve.toString())) && (ind >= 0)  );

                // The loop can stop at the start of the list while still on a package product, so
                // that last key is removed here.
                if( (oCajeroV.esProductoPaquete(cve.toString())) ){
                    paqueteOriginal.remove(cve);
                }
                if(paqueteOriginal.isEmpty()){
                    existe = true;
                    return existe;
                }
            }
        }
        return existe;
    }
    
    public boolean EsPaqueteYaEliminado(Vector productosPaquete, double importePaquete){
        System.out.println("Validando si es paquete ya eliminado ... ");
        System.out.println("_________________________________________");
        boolean yaEliminado = false;
        
        System.out.println("**** aaa Mateo paquetesEliminados:" + paquetesEliminados + ", productosPaquete" + productosPaquete + ",importePaquete:" + importePaquete);
        // paquetesEliminados and imptesPaquetesEliminados are parallel lists, and position i in
        // one belongs to position i in the other.
        for(int i = 0; i < paquetesEliminados.size(); i++){
            Vector paqueteOriginal = (Vector)productosPaquete.clone();            
            Vector paquete = (Vector)paquetesEliminados.get(i);
            double impte = (Double)imptesPaquetesEliminados.get(i);
            System.out.println("Paquete original: " + paqueteOriginal + ", con importe original: " + importePaquete + "\n" + "Paquere a eliminar: " + paquete + ", con importe: " + impte);
            for(int j = 0; j < paquete.size(); j++){
                String clave = (String)paquete.get(j);
                paqueteOriginal.remove(clave);
            }
            System.out.println("paqueteOriginal: " + paqueteOriginal);
            if(paqueteOriginal.isEmpty()) {
                // The parameter shadows the field, so this running sum is local. For example, 150
                // plus an eliminated -100 gives 50, which is not yet removed. A further -50 gives
                // 0, which is removed.
                importePaquete += impte;
                if(importePaquete <= 0){
                    yaEliminado = true;
                    break;
                }
            }
            System.out.println("**** aaa Mateo paqueteOriginal:" + paqueteOriginal);
        }
        System.out.println("yaEliminado: " + yaEliminado);
        System.out.println("_________________________________________");
        System.out.println("**** bbb Mateo paquetesEliminados:" + paquetesEliminados + ", productosPaquete" + productosPaquete);
        return yaEliminado;
    }
    
    public boolean hayPaquetesIdenticos(Vector productos){
        boolean hayPaquetes = false;
        String clav = "";
        Vector paqueteOriginal = (Vector)productos.clone();
        
        importePaquete = 0;
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            
            if( (oCajeroV.esPaquete(clav)) ){
                if( esPaqueteIdentico(clav, kk, paqueteOriginal) ){
                    hayPaquetes = true;
                    break;
                }
            }
        }
        return hayPaquetes;
    }
    
    public boolean puedeElimnarPaquete(String clave, String coman){
        System.out.println("puedeElimnarPaquete: " + coman);
        boolean permite = true;
        String clav = "";
        
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            // A positive row of this key in the active comanda blocks removal requested for a
            // different comanda.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() != oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
            
            // A negative row of this key in the active comanda blocks a second removal from the
            // active comanda itself.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) < 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() == oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
        }
        return permite;
    }
    
    public boolean puedeAgregarPaquete(String clave, String coman){
        boolean permite = true;
        String clav = "";
        
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            
            
            // A negative row of this key in the active comanda blocks adding from a different
            // comanda.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) < 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() != oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
            
            // A positive row of this key in the active comanda blocks adding it again to the
            // active comanda. Without an active comanda, adding is always allowed. coman and each
            // row's comanda must parse as numbers.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() == oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
        }
        return permite;
    }
    
    
    private void capturaComentarioTexto(Hashtable htTemp ){
        Enumeration enu = htTemp.keys();
        
        // Each entry maps a description to its barra and is sent as its own comment with a new
        // timestamp. Hashtable order is not defined.
        while(enu.hasMoreElements()){
            comentarioDescripcion = enu.nextElement().toString();
            comentarioBarra = htTemp.get(comentarioDescripcion).toString();
            fechaHora = Formato.darformatoFecha_Hora();
            oCajeroV.colocaComentarioComanda(comentarioBarra, comentarioDescripcion, fechaHora);
        }
    }
    
    private void capturaComentarioProducto(Hashtable htTemp, String clave ){
        String  comentarioCompleto = "";
        Vector	comentacomp = new Vector();
        Enumeration enu = htTemp.keys();
        while(enu.hasMoreElements()){
            comentarioDescripcion = enu.nextElement().toString();
            comentarioBarra = htTemp.get(comentarioDescripcion).toString();
            System.out.println("Comentario Barra: " + comentarioBarra +", Comenrario Descripcion: " + comentarioDescripcion + ", clave: " + clave);
            comentacomp.add(comentarioDescripcion);
        }
        System.out.println("comentacomp: " + comentacomp);
        System.out.println("comentacomp size: " + comentacomp.size());
        
        // Joins the descriptions in reverse enumeration order. For example, a, b, c become "c, b,
        // a". comentarioBarra keeps the value of the last entry enumerated.
        for(int io = (comentacomp.size()-1); io >= 0; io--){
            comentarioDescripcion = comentacomp.get(io).toString();
            if( comentarioCompleto.compareTo("") == 0 ){
                comentarioCompleto = comentarioDescripcion;
            }else{
                comentarioCompleto += ", " + comentarioDescripcion;
            }
        }
        
        // This local shadows the fechaHora field, so the field is not updated here.
        String fechaHora = Formato.darformatoFecha_Hora();
        oCajeroV.colocaComentarioComanda(comentarioBarra, comentarioCompleto, clave, fechaHora);
    }
    
    //###############> retorna un efecto greyOut <###################
    public ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();

        // Both values lie on the -1 to 1 scale of ColorAdjust. Half desaturated and half
        // brightened gives a washed-out look.
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }


/**
 * Shows a note on screen: client and mesa labels, the rows of the open and sent comandas in datos,
 * the total, the discount percentage and the status text, then the summary. The nota must hold
 * "numero", "mesa", "cantidades", "importes", "precios", "descuentoEfectivo" and
 * "descuentoPorciento".
 */
void despliegaNota(Hashtable nota){

        // Start time for the elapsed-millisecond checkpoints printed below.
        long l=System.currentTimeMillis();

        ivDisminuir.setDisable(false);

        System.out.println("\n\n\nEl numero de la NOTA: "+nota.get("numero"));



        // The number is parsed as an integer before display, so a non-integer value throws. The
        // two leading spaces are padding.
        tfNoNota.setText("  "+new Integer(nota.get("numero").toString()).toString());
        // Nombre cliente domicilio
        System.out.println("nota.get(\"nombremesa\"): "+nota.get("nombremesa"));
        if(nota.get("nombremesa") != null && !nota.get("nombremesa").equals("") )
            setNombreCliente(""+ nota.get("nombremesa"));
        // A client record overrides the name set from nombremesa. The click handler is installed
        // only when the lookup returns a non-empty record.
        if(nota.get("cliente") != null) {
            // This local h shadows the field h, and the click handler captures this one for
            // ClientesDomicilio.
            Hashtable h = oCajeroV.buscaClienteDomicilioClave("" + nota.get("cliente"));
            if(h.size() > 0) {
                String infoClienteDomicilio = "Cliente:"+h.get("nombre")+" ,Domicilio: "+ h.get("direccion")+" "+h.get("colonia")+" "+h.get("cp")+",Tel:"+h.get("telefono");
                setNombreCliente(infoClienteDomicilio);

                lClienteDomicilio.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        clienteDomicilio = new ClientesDomicilio(ivMandar.getScene().getWindow(),oCajeroV, oCajeroV.nota,_parent,h);
                    }
                });
            }
        }//if clientes domiciolio



        System.out.println("Tiempo1.4.5.1:"+(System.currentTimeMillis()-l));

         // getMesasOrigen maps a mesa to the note number it is joined to, and a value of 0 means
         // not joined. A mesa missing from the map, or mapped to 0, is shown formatted on its own.
         if(oCajeroV.getMesasOrigen().containsKey(new Integer(nota.get("mesa").toString())))
            if(new Integer( oCajeroV.getMesasOrigen().get(new Integer(nota.get("mesa").toString())).toString()).compareTo(0)!=0 ){
                System.out.println("Tiempo1.4.5.2:"+(System.currentTimeMillis()-l));
                String mesasUnidas = "";

                Hashtable mesasUnidasH = oCajeroV.getMesasOrigen();

                Enumeration en = mesasUnidasH.keys();

                // Collects every mesa mapped to this note's number and joins them with "/", e.g.
                // mesas 3 and 5 on the same note give "3/5". The order follows the Hashtable's key
                // enumeration, not numeric order.
                while( en.hasMoreElements() ){
                    Integer mes   = new Integer(en.nextElement().toString());
                    Integer not = new Integer(mesasUnidasH.get(mes).toString());
                    if( not.compareTo(new Integer(nota.get("numero").toString())) == 0 ){
                        if(mesasUnidas.isEmpty()){
                            mesasUnidas = mes.toString();
                        }else
                            mesasUnidas += "/"+mes.toString();
                    }
                }
                System.out.println("Tiempo1.4.5.3:"+(System.currentTimeMillis()-l));
                setMesa(mesasUnidas);
                System.out.println("Tiempo1.4.5.4:"+(System.currentTimeMillis()-l));
            }else{
                    setMesa(Formato.formatoMesa(new Integer(nota.get("mesa").toString()).toString()) );
            }// No esta en las mesas unidas normal
        else
        setMesa(Formato.formatoMesa(new Integer(nota.get("mesa").toString()).toString()) );

        // Habilita Boton de Separar Cuentas
        Hashtable httemporal =(Hashtable)oCajeroV.nota.get("descripciones") ;
        System.out.println("Tiempo1.4.5.5:"+(System.currentTimeMillis()-l));
        if(httemporal.size()>1)
            ivSepararCuentas.setDisable(false);
        else if(httemporal.size()==1){
            Hashtable httemporal2 = (Hashtable)oCajeroV.nota.get("cantidades");
            // Only the first key of cantidades is read, and its value must parse as a number.
            double temporal2 = new Double(""+httemporal2.get(httemporal2.keys().nextElement().toString()));
            if(httemporal2 == null || httemporal2.size() > 0)
                if(temporal2>1)
                ivSepararCuentas.setDisable(false);
        }

        System.out.println("Tiempo1.4.5.6:"+(System.currentTimeMillis()-l));

        //--------------------------------------------------
        //llenando la tabla de productos
        Hashtable cantidades,importes,precios;

        cantidades  = (Hashtable)nota.get("cantidades");
        importes    = (Hashtable)nota.get("importes");
        precios     = (Hashtable)nota.get("precios");
        int ind = 0;
        double totalTemp = 0,temporalImporte;
        // The table is rebuilt from scratch on every call.
        datos.clear();
        // These values live across all rows and sections. A row whose branch does not assign one
        // of them shows the value left by the last row that did. This applies to product rows with
        // no comment entry and to every modifier row.
        String cantidad = "",descripcion="",persAsig="",precio="",importe="",noComanda="",comentario="",comentarioComanda="",fechahora="",fechahoraComanda="",mesero="",persona="";
        Hashtable contador = new Hashtable();
        double cnt = 0;
        double cantidadD = 0;

        System.out.println("Tiempo1.4.5.7:"+(System.currentTimeMillis()-l));
        //Esta en Comanda
        if( oCajeroV.comanda != null
            && oCajeroV.comanda.nota == ((Integer)nota.get("numero")).intValue() )
        {

            //comanda actual de oCajeroV
            ComandaLigera     temp           =    oCajeroV.comanda;

                //Productos sencillos y no sencillos
                Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();

            // Products are walked from the last clave to the first, so rows appear in reverse
            // order of entry. t also indexes the parallel comment and person vectors.
            for(int t=temp.clavesProductos.size()-1;t>=0;t--)
               {
                  //clave del producto
                  String clave    = (String)temp.clavesProductos.get(t);
                  // Each clave is looked up in every barra or group until one holds it, and the
                  // break keeps the first match. If none holds it, the row reuses the previous
                  // row's cantidad, descripcion, precio and importe.
                  Enumeration enu = temp.descripciones.keys();
                  while(enu.hasMoreElements())
                  {
                     //un Barra o Grupo
                     String barra      = enu.nextElement().toString();

                     //Hash con las cantidades de una barra o grupo
                     Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);

                     //Hash con las descripciones de una barra o grupo
                     Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                     //Si la descripcion contiene la clave entonces pongo como cantidad y descripcion 1 y la clave
                     //si no repito con las demas barras o grupos hasta encontrar la que tenga la clave o demas que realizar
                        if(descripcionBarra.containsKey(clave))
                        {
                           //si este lugar ya se lleno reviso si se necesita asignar espacio para forzados
                           if(contador.containsKey(clave))
                           {
                              int iter = ((Integer)contador.get(clave)).intValue()+1;
                              contador.put(clave,iter);
                           }
                           else
                              contador.put(clave,1);

                           Object x = cantidadBarra.get(clave);
                           Class clase = x.getClass();
                           // Only an exact java.lang.Double takes the single-quantity branch. Any
                           // other value is cast to Vector, so a quantity stored as another
                           // numeric type throws ClassCastException.
                           if( clase.getName().compareTo("java.lang.Double") ==0)
                           {
                              cantidad    = cantidadBarra.get(clave).toString();
                              cnt = new Double(cantidadBarra.get(clave).toString());
                           }
                           else
                           {
                              Vector vec = (Vector)cantidadBarra.get(clave);
                              int tam = vec.size();
                              // When a clave occurs several times in clavesProductos its
                              // quantities sit in a Vector, and contador counts how often it has
                              // been met on this backward walk. The n-th occurrence reads element
                              // size-n, so with [1.0, 2.0, 3.0] the highest position gets 3.0, the
                              // next 2.0 and the lowest 1.0. The Vector needs at least as many
                              // elements as there are occurrences of the clave, or the index goes
                              // negative.
                              int indice = tam-((Integer)contador.get(clave)).intValue();
                              cnt        = (Double)vec.get(indice);
                              cantidad   = cnt+"";
                           }
                           descripcion = descripcionBarra.get(clave).toString();

                            //productos sencillos
                           if(precios.containsKey(clave))
                           {
                               // An empty result means no price list applies, so the base price
                               // times the quantity is used. Otherwise the returned key selects
                               // the precomputed price and importe from the nota, rounded to 4 and
                               // 2 decimals.
                               String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                if(listaprecioprecioTemp.equals(""))
                                {
                                    precio      = precios.get(clave).toString();
                                    // For example, 3 units at 25.5 give an importe of 76.5.
                                    importe     = new Double(cnt*((Double)precios.get(clave)).doubleValue()).toString();
                                }
                                else
                                {
                                    Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                    Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                    precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                    importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                }
                                listaprecioprecioTemp = "";
                           }
                           else
                           {
                                precio  = "0";
                                importe = "0";
                           }
                           break;
                        }
                  }
                  //obtenemos el numero de la comanda
                  noComanda = new Integer(temp.numero).toString();
                  //obtenemos el nombre del mesero
                  mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");

                  System.out.println("temp.vcomentarioDescripcion: "+temp.vcomentarioDescripcion);
                  System.out.println("temp.vcomentarioFecha: "+temp.vcomentarioFecha);
                  if(temp.vcomentarioDescripcion != null && temp.vcomentarioFecha != null )
                  {
                      // vcomentarioDescripcion runs parallel to clavesProductos by position t.
                      // Only positions inside it reset the comment, and comments from every barra
                      // are joined with ", ".
                      if(t<temp.vcomentarioDescripcion.size())
                      {
                          comentario = "";
                          Hashtable HComentario = (Hashtable)temp.vcomentarioDescripcion.get(t);

                          Enumeration enume = HComentario.keys();
                          while(enume.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barr      = enume.nextElement().toString();
                             Vector vect = (Vector)HComentario.get(barr);

                             for(int j=0;j<vect.size();j++)
                                if(comentario.isEmpty())
                                  comentario = (vect.get(j).toString());
                              else
                                  comentario+=", "+(vect.get(j).toString());
                          }
                          fechahora     = (String)temp.vcomentarioFecha.get(t);
                          if (fechahora != null && !fechahora.isEmpty() && fechahora.compareTo("") != 0 )
                          {
                              // The first 10 characters are dropped only when the value is longer
                              // than that, so a 19-character value keeps its last 9. Shorter
                              // values stay whole.
                              if( fechahora.length() > 10 )
                                  fechahora = fechahora.substring(10, fechahora.length());
                          }                      
                      }
                  }//Comentarios Productos

                  //Comentarios de la comanda
                  if(temp.comentarioDescripcion != null && temp.comentarioDescripcion != null && temp.comentarioComandaFecha != null)
                  {
                            comentarioComanda = "";
                            fechahoraComanda     = temp.comentarioComandaFecha;
                          if (fechahoraComanda != null && !fechahoraComanda.isEmpty() && fechahoraComanda.compareTo("") != 0 )
                          {
                              if(fechahoraComanda.length() > 10 )
                                  fechahoraComanda = fechahoraComanda.substring(10, fechahoraComanda.length());
                          }

                            Enumeration ecd = temp.comentarioDescripcion.keys();
                          while(ecd.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barra      = ecd.nextElement().toString();

                             if(Barras.esBarra(barra) || barra.trim().compareTo("AMBAS") == 0 )
                             {
                                 Vector comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                 for (int c = 0; c < comentarios.size(); c ++)
                                 {
                                    // Only the very first comment of the whole comanda text gets a
                                    // barra name prefix. Later comments, from this or any other
                                    // barra, are appended bare, e.g. "B: x, y".
                                    if(comentarioComanda.isEmpty())
                                        comentarioComanda = barra+": "+comentarios.get(c).toString()  ;
                                    else
                                        comentarioComanda += ", "+comentarios.get(c).toString()  ;
                                }
                              }
                             else if ( Barras.esGrupo(barra))
                             {
                                // A group's comments are repeated once for each member that is
                                // itself a barra. Members are taken from last to first, and each
                                // copy is prefixed with that member's name, so members A and B
                                // with comment x give "B: x, A: x".
                                Vector   v               =  Barras.getBarrasGrupo(barra);
                                for (int k = v.size() - 1; k >= 0; k--)
                                 {
                                    String nb = v.elementAt(k).toString();
                                    if (Barras.esBarra(nb))
                                    {
                                        Vector   comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                        for (int c = 0; c < comentarios.size(); c ++)
                                        {
                                            if(comentarioComanda.isEmpty())
                                                comentarioComanda = nb+": "+comentarios.get(c).toString()  ;
                                            else
                                                comentarioComanda += ", "+nb+": "+comentarios.get(c).toString()  ;
                                        }
                                    }
                                 }
                             }
                          }//While
                  }

                  ImageView ivPorEnviar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString() ));
                        // A comment equal to "S/C" is not appended to the description.
                        if(!comentario.isEmpty() && comentario.compareTo("S/C")!=0)
                         descripcion=descripcion+"\n["+comentario+"]";

                     // Package components are indented with "   +" under their package. The
                     // esPaquete branch leaves the text unchanged.
                     if  (oCajeroV.catalogo.esProductoPaquete(clave))
                         descripcion = "   +"+descripcion;
                     else if  (oCajeroV.catalogo.esPaquete(clave))
                         descripcion = ""+descripcion;

                  //cantidades y importes por todas las partes
                  cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                  importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);

                        //Pregunta si se manejan comandas  por persona
                  if(oCajeroV.manejaComandasxPersona() ){

                            // The person comes from the per-position table keyed by clave and
                            // defaults to "1" when the clave has no entry. The "\n[P...]" tag is
                            // appended whenever per-person comandas are on.
                            if(temp.vpersonasxcomanda != null && temp.personasxcomanda != null)
                    if(temp.vpersonasxcomanda.size()>t){//Se debe agregar
                                persona = "";
                                Hashtable HPersona = (Hashtable)temp.vpersonasxcomanda.get(t);
                                if(HPersona.containsKey(clave) && HPersona.get(clave)!=null)
                                    persona = HPersona.get(clave).toString();
                        else
                                    persona = "1";
                    }
                      persona = "\n[P"+persona+"]";    //Formato
                      descripcion += persona; //Se agrega a la descripcion

                  }

                  //se añade a la bolsa de las notas
                  datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivPorEnviar,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                  // ind numbers rows continuously across the open comanda, its modifiers and the
                  // sent comandas.
                  ind++;
            }

            //Sus Modificadores si los tiene

            //Barras
            Enumeration enu = temp.descripciones.keys();
             while(enu.hasMoreElements())
             {
                 //un Barra o Grupo
                 String barra = enu.nextElement().toString();
                 //Hash con las cantidades de una barra o grupo
                 Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                 //Hash con las descripciones de una barra o grupo
                 Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                 // Claves de la Barra/Grupo Actual
                 Enumeration claves = descripcionBarra.keys();
                 while(claves.hasMoreElements())
                  {
                    String clave = (String)claves.nextElement();
                    if(!temp.clavesProductos.contains(clave))
                       {
                           cantidad = cantidadBarra.get(clave).toString();
                           descripcion = descripcionBarra.get(clave).toString();
                           //mientras no sea cortesia
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(((Double)cantidadBarra.get(clave)).doubleValue()*((Double)precios.get(clave)).doubleValue()).toString();
                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = "";
                           }
                           else
                               {
                                    precio  = "0";
                                    importe = "0";
                             }
                           noComanda = new Integer(temp.numero).toString();
                           mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                            ImageView ivPorEnviar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString() ));
                          if(!comentario.isEmpty() && comentario.compareTo("S/C")!=0)
                          descripcion=descripcion+"\n["+comentario+"]";

                          if  (oCajeroV.catalogo.esProductoPaquete(clave))
                              descripcion = "   +"+descripcion;
                             else if  (oCajeroV.catalogo.esPaquete(clave))
                                 descripcion = ""+descripcion;
                           //cantidades y importes por todas las partes
                            cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                            importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);                           
                
                           //se añade a la bolsa de las notas
                           datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivPorEnviar,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                           ind++;
                       }
                  }
             }
        }   // Comanda Actual

     System.out.println("Tiempo1.4.5.8:"+(System.currentTimeMillis()-l));
       //--------------------------------------------
       //Comandas
       Vector comandasOrdenadas = oCajeroV.generaComandasOrdenadas();
       // Counters restart for the sent comandas.
       contador = new Hashtable();
       cnt = 0;
       cantidadD = 0;
       if(comandasOrdenadas.size()>0)
       {
        //recorre las comandas ordenadas de oCajeroV
          for(int g=comandasOrdenadas.size()-1; g>=0;g--)
          {
           ComandaLigera     temp  =   oCajeroV.comandasGet((Integer)comandasOrdenadas.get(g));

                Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();

           System.out.println("Tiempo1.4.5.8.1:"+(System.currentTimeMillis()-l));

           // Cleared per comanda because each comanda has its own quantity Vectors.
           contador.clear();
           for(int t=temp.clavesProductos.size()-1;t>=0;t--)
               {
                  //clave del producto
                  String clave    = (String)temp.clavesProductos.get(t);
                  Enumeration enu = temp.descripciones.keys();
                  while(enu.hasMoreElements())
                  {
                     //un Barra o Grupo
                     String barra      = enu.nextElement().toString();

                     //Hash con las cantidades de una barra o grupo
                     Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                     //Hash con las descripciones de una barra o grupo
                     Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                     //Si la descripcion contiene la clave entonces pongo como cantidad y descripcion 1 y la clave
                     //si no repito con las demas barras o grupos hasta encontrar la que tenga la clave o demas que realizar
                        if(descripcionBarra.containsKey(clave))
                        {
                           //si este lugar ya se lleno reviso si se necesita asignar espacio para forzados
                           if(contador.containsKey(clave))
                           {
                              int iter = ((Integer)contador.get(clave)).intValue()+1;
                              contador.put(clave,iter);
                           }
                           else
                              contador.put(clave,1);

                           Object x = cantidadBarra.get(clave);
                           Class clase = x.getClass();
                           if( clase.getName().compareTo("java.lang.Double") ==0)
                           {
                              cantidad    = cantidadBarra.get(clave).toString();
                              cnt = new Double(cantidadBarra.get(clave).toString());
                           }
                           else
                           {
                              Vector vec = (Vector)cantidadBarra.get(clave);
                              int tam = vec.size();
                              // Same pairing as for the open comanda: the n-th occurrence met from
                              // the end reads element size-n. contador is cleared per comanda, so
                              // counts never carry from one comanda's Vector into another's.
                              int indice = tam-((Integer)contador.get(clave)).intValue();
                              cnt        = (Double)vec.get(indice);
                              cantidad   = cnt+"";
                           }
                           descripcion = descripcionBarra.get(clave).toString();

                            //productos sencillos
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(cnt*((Double)precios.get(clave)).doubleValue()).toString();

                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = "";
                           }
                           else
                           {
                                precio  = "0";
                                importe = "0";
                           }
                           break;
                        }
                  }
                  //obtenemos el numero de la comanda
                  noComanda = new Integer(temp.numero).toString();
                  //obtenemos el nombre del mesero
                  mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                  ImageView ivEnviada = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString() ));


                  if(temp.vcomentarioDescripcion != null && temp.vcomentarioFecha != null)
                  {
                      if(t<temp.vcomentarioDescripcion.size())
                      {
                          comentario = "";
                          Hashtable HComentario = (Hashtable)temp.vcomentarioDescripcion.get(t);

                          Enumeration enume = HComentario.keys();
                          while(enume.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barr      = enume.nextElement().toString();
                             Vector vect = (Vector)HComentario.get(barr);

                             for(int j=0;j<vect.size();j++)
                                if(comentario.isEmpty())
                                  comentario = (vect.get(j).toString());
                              else
                                  comentario+=", "+(vect.get(j).toString());
                          }
                          fechahora     = (String)temp.vcomentarioFecha.get(t);
                          if (fechahora != null && !fechahora.isEmpty() && fechahora.compareTo("") != 0 )
                          {
                              if( fechahora.length() > 10 )
                                  fechahora = fechahora.substring(10, fechahora.length());
                          }

                      }
                  }//Comentarios Productos



                  //Comentarios de la comanda
                  if(temp.comentarioDescripcion != null && temp.comentarioComandaFecha != null)
                  {
                        
                           comentarioComanda = "";
                            fechahoraComanda     = temp.comentarioComandaFecha;
                          if (fechahoraComanda != null && !fechahoraComanda.isEmpty() && fechahoraComanda.compareTo("") != 0 )
                          {
                              if( fechahoraComanda.length() > 10 )
                                  fechahoraComanda = fechahoraComanda.substring(10, fechahoraComanda.length());
                          }

                            Enumeration ecd = temp.comentarioDescripcion.keys();
                          while(ecd.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barra      = ecd.nextElement().toString();

                             if(Barras.esBarra(barra) || barra.trim().compareTo("AMBAS") == 0 )
                             {
                                 Vector comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                 for (int c = 0; c < comentarios.size(); c ++)
                                 {
                                    if(comentarioComanda.isEmpty())
                                        comentarioComanda = barra+": "+comentarios.get(c).toString()  ;
                                    else
                                        comentarioComanda += ", "+comentarios.get(c).toString()  ;
                                }
                              }
                             else if ( Barras.esGrupo(barra))
                             {
                                Vector   v               =  Barras.getBarrasGrupo(barra);
                                for (int k = v.size() - 1; k >= 0; k--)
                                 {
                                    String nb = v.elementAt(k).toString();
                                    if (Barras.esBarra(nb))
                                    {
                                        Vector   comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                        for (int c = 0; c < comentarios.size(); c ++)
                                        {
                                            if(comentarioComanda.isEmpty())
                                                comentarioComanda = nb+": "+comentarios.get(c).toString()  ;
                                            else
                                                comentarioComanda += ", "+nb+": "+comentarios.get(c).toString()  ;
                                        }
                                    }
                                 }
                             }
                          }//While
                  }

                        if(!comentario.isEmpty()&& comentario.compareTo("S/C")!=0)
                        descripcion=descripcion+"\n["+comentario+"]";

                     if  (oCajeroV.catalogo.esProductoPaquete(clave))
                         descripcion = "   +"+descripcion;
                     else if  (oCajeroV.catalogo.esPaquete(clave))
                         descripcion = ""+descripcion;

                  //cantidades y importes por todas las partes
                  cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                  importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);

                 //Pregunta si se manejan comandas  por persona
                  if(oCajeroV.manejaComandasxPersona() ){
                    // For sent comandas the person is taken directly from personasxcomanda at
                    // position t, and an empty value adds no tag.
                    if(temp.personasxcomanda != null)
                    if(temp.personasxcomanda.size()>t){//Se debe agregar
                    persona = temp.personasxcomanda.get(t).toString();
                    if(!persona.equals(""))
                    descripcion += "\n[P"+persona+"]";    //Formato
                        }
                  }

                  //se añade a la bolsa de las notas
                  datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivEnviada,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                  ind++;
            }

            //Sus Modificadores si los tiene
            int contar = 0;

            //Barras
            Enumeration enu = temp.descripciones.keys();
             while(enu.hasMoreElements())
             {
                 //un Barra o Grupo
                 String barra = enu.nextElement().toString();
                 //Hash con las cantidades de una barra o grupo
                 Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                 //Hash con las descripciones de una barra o grupo
                 Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                 // Claves de la Barra/Grupo Actual
                 Enumeration claves = descripcionBarra.keys();
                 while(claves.hasMoreElements())
                  {
                    String clave = (String)claves.nextElement();
                    if(!temp.clavesProductos.contains(clave))
                       {
                           cantidad = cantidadBarra.get(clave).toString();
                           descripcion = descripcionBarra.get(clave).toString();
                           //mientras no sea cortesia
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(((Double)cantidadBarra.get(clave)).doubleValue()*((Double)precios.get(clave)).doubleValue()).toString();
                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = ""; 
                                   
                           }
                           else
                               {
                                    precio  = "0";
                                    importe = "0";
                             }
                           noComanda = new Integer(temp.numero).toString();
                           mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                            ImageView ivEnviada = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString() ));
                            
                            contar++;

                          if(!comentario.isEmpty()&& comentario.compareTo("S/C")!=0)
                          descripcion=descripcion+"\n["+comentario+"]";

                          if  (oCajeroV.catalogo.esProductoPaquete(clave))
                              descripcion = "   +"+descripcion;
                             else if  (oCajeroV.catalogo.esPaquete(clave))
                                 descripcion = ""+descripcion;
                           //cantidades y importes por todas las partes
                            cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                            importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);
                           //se añade a la bolsa de las notas
                              datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivEnviada,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));                       
                           ind++;
                       }
                  }
             }
          }
       }
     System.out.println("Tiempo1.4.5.9:"+(System.currentTimeMillis()-l));

  //------Calculo-----

  //iterar imports sumando
  //(double) importes
  Enumeration claves = cantidades.keys();
           while(claves.hasMoreElements())
           {
              String clave = (String)claves.nextElement();
              temporalImporte = (Double)importes.get(clave);
              totalTemp+=temporalImporte;
           }
           //descuento
           totalTemp-=(Double)nota.get("descuentoEfectivo");
           String totalFormato = new Double(totalTemp).toString();
           //formateando el total
           totalFormato = Formato.formatoDinero(totalFormato, 9);

           lTotal.setText("Total: $"+totalFormato);
           // The percentage is truncated to an int, so 12.5 shows as "12%". A zero percentage
           // clears the selection.
           if(((Double)nota.get("descuentoPorciento")).doubleValue()!=0)
           {
               // The flag is false only while setValue runs and is left true afterwards.
               esCambioPorcentaje = false;
               System.out.println("aki:");
               cbDescuentoTotal.setValue(new Double(nota.get("descuentoPorciento").toString()).intValue() + "%");
               esCambioPorcentaje = true;
           }
           else
           {
               esCambioPorcentaje = false;
               cbDescuentoTotal.setValue(null);
               esCambioPorcentaje = true;
           }

  System.out.println("Tiempo1.4.5.10:"+(System.currentTimeMillis()-l));

  // Placeholder for estado values with no case below. Each case moves the label to fit its own
  // text. estado is the field, not a value read from the nota.
  lMensajeNota.setLayoutX(PorcentajePantalla(1070, "X"));
  lMensajeNota.setText("____________");
    switch(estado)
     {
         //Cancelada
         case -1:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Nota Cancelada");
                      break;
         //Nota antes de hace el cobro
         case 0:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Capturando venta");
                      cambiaMsjPersona();
                      break;
         //Pagada
         case 1:
                      lMensajeNota.setLayoutX(PorcentajePantalla(1000, "X"));
                      lMensajeNota.setText("Nota Pagada");
                      break;
         //Abonada
         case 2:
                      lMensajeNota.setLayoutX(PorcentajePantalla(1000, "X"));
                      lMensajeNota.setText("Nota abonada");
                      break;
         //Estado de nuevo
         case 4:
                      lMensajeNota.setLayoutX(PorcentajePantalla(990, "X"));
                      lMensajeNota.setText("Estado = NUEVO");
                      break;
         //Facturada
         case 5:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Nota Facturada");

                      // The text becomes partial only when more than 0.01 remains to invoice, so a
                      // remainder up to one cent still shows as fully invoiced.
                      if(oCajeroV.nota != null && oCajeroV.nota.containsKey("porFacturar"))
                      if(Double.parseDouble(""+oCajeroV.nota.get("porFacturar")) > 0.01)
                      lMensajeNota.setText("Facturada - Parcialmente");

                      break;
         //Pagos Cancelados
         case 6:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Pagos cancelados");
                      break;
         //Venta iniciada
         case 10:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Venta iniciada");
                      break;
         // Same text and person message as state 0.
         case 12:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Capturando venta");
                      cambiaMsjPersona();
                      break;
         case 13:
                      lMensajeNota.setLayoutX(PorcentajePantalla(940, "X"));
                      lMensajeNota.setText("La nota se esta pagando");
                      break;
    }
    //Resumen de la Nota

        System.out.println("Tiempo1.4.5.11:"+(System.currentTimeMillis()-l));

        // Runs last, after the rows, total and status are in place.
        despliegaNotaResumen();

        System.out.println("Tiempo1.4.5.12:"+(System.currentTimeMillis()-l));

    }

	void despliegaNotaResumen()
	{
		Hashtable descripciones = new Hashtable();
		Hashtable cantidades = new Hashtable();
		Hashtable precios = new Hashtable();
		Hashtable importes = new Hashtable();		
		for(int ind = 0;ind < datos.size();ind++)
		{
			TablaNotas tnTemp = (TablaNotas)datos.get(ind);
			String descripcion = tnTemp.getDescripcion().toString();
			Double cantidad = new Double(tnTemp.getCantidad().toString());
			Double importe = new Double(tnTemp.getImporte().toString());
			Double precio = new Double(tnTemp.getPrecio().toString());
			// The key joins clave and precio, so one product sold at two prices stays on two
			// summary lines; clave "A1" at 25.0 gives "A1|25.0".
			String clave = tnTemp.getClave().toString()+"|"+precio;
			// Package products are left out of the summary, and rows with the same key add their
			// quantities and amounts together.
			if(!oCajeroV.esProductoPaquete(tnTemp.getClave().toString()))
			{
				if(descripciones.containsKey(clave))
				{
					cantidades.put(clave, cantidad + (Double)cantidades.get(clave));
					importes.put(clave, importe + (Double)importes.get(clave));
				}
				else
				{
					descripciones.put(clave, descripcion);
					precios.put(clave, precio);
					cantidades.put(clave, cantidad);
					importes.put(clave, importe);
				}
			}
		}		
		datosResumen.clear();
		int ind = 0;
		// Hashtable enumeration does not keep insertion order, so summary rows may not follow the
		// note's order; ind numbers them in output order.
		Enumeration e = descripciones.keys();
		while(e.hasMoreElements())
		{
			String clave = e.nextElement().toString();
			datosResumen.add(new TablaNotas(cantidades.get(clave).toString(),descripciones.get(clave).toString(),precios.get(clave).toString(),importes.get(clave).toString(),null,null,null,null,null,null,null,clave,ind+""));
			ind++;
		}
	}
	
	public void inicializa()
	{
		long l = System.currentTimeMillis();
		facturaGenerada = false;
		// While bMandaProdPaq is set, the fields keep their contents; the flag is cleared below,
		// so only one call skips the reset.
		if(!bMandaProdPaq)
		{
			inicializa_campos();
		}
System.out.println("TiempoInicializa1:"+(System.currentTimeMillis()-l));		
		actualizaEstadoMesas();
System.out.println("TiempoInicializa2:"+(System.currentTimeMillis()-l));
		bMandaProdPaq = false;
		oCajeroV.inicializa();
System.out.println("TiempoInicializa3:"+(System.currentTimeMillis()-l));
		h = null;
		estado = -1;
		tipoVenta = -1;
		pago = 0;
		pagoEfectivo = 0;
		cambio = 0;
		adeudo = 0;
		pagoTarjeta = 0;
		propina = 0;
		tipoEmpleado = "";
		esDrive = false;
		autoriza = false;
		listaDeMesas = new Hashtable();
		mesasJuntar = new Hashtable();
		oCajeroV.htCuentasMesa.clear();
		h = new Hashtable();
		paquetesEliminados = new Vector();
		imptesPaquetesEliminados = new Vector();
		oCajeroV.tiempos = new Vector();
System.out.println("TiempoInicializa4:"+(System.currentTimeMillis()-l));
		// Goals are refreshed only when some were loaded before; the controls take a 0 to 1
		// fraction, so a percentage of 75 becomes 0.75.
		if(!metasDeVentaImpte.isEmpty())
		{
			getMetasDeVentaImpte();
			pbMetaVentas.setProgress(Formato.obtenDouble(metasDeVentaImpte.get("porcentajedia").toString())/100.0);
			piMetaVentas.setProgress(Formato.obtenDouble(metasDeVentaImpte.get("porcentajemeta").toString())/100.0);	
			lporcentajeRendimiento.setText(""+Redondear(Formato.obtenDouble(metasDeVentaImpte.get("porcentajedia").toString()))+"%");
			if(oCajeroV.dameValor("VENTAS","70") && Validacion.validaHashtable(metasDeVentaImpte) && !metasDeVentaImpte.isEmpty())
				if(metasDeVentaImpte.containsKey("meta"))
					ldiaria.setText("Mensual: "+metasDeVentaImpte.get("meta").toString());
		}
		// productoDom is replaced only by a non-empty setting; otherwise the previous value stays.
		if(!oCajeroV.dameCadena("VENTAS","32").toString().equals(""))
			oCajeroV.productoDom = oCajeroV.dameCadena("VENTAS","32").toString();
	}

	protected void inicializa_campos()
	{		
		if(lNoMesa != null)
			setMesa("0");
		if(lClienteDomicilio != null)
			lClienteDomicilio.setText("");
		if(tfNoNota != null)
			tfNoNota.clear();
		if(lTotal != null)
			lTotal.setText("Total:  $0.0");
		// esCambioPorcentaje is false only while the discount box is cleared and is true
		// afterwards.
		esCambioPorcentaje = false;
		if(cbDescuentoTotal != null)
			cbDescuentoTotal.setValue(null);
		esCambioPorcentaje = true;
		if(cbDescuentoTotal != null)
		{
			System.out.println("cbDescuentoTotal: "+cbDescuentoTotal);
			cbDescuentoTotal.setDisable(false);
		}
		String desc = "CANTIDAD";
		if(oCajeroV.tieneDescripcionesMaterias(oCajeroV.carne()))
			desc = Formato.formatoLetra(oCajeroV.getDescripcionesMaterias(oCajeroV.carne()),10);
		String cant = "0.00";
		if(oCajeroV.almacenCantidad(oCajeroV.carne()))
			cant = Formato.formatoDinero(oCajeroV.almacenCantidadGet(oCajeroV.carne()).toString(),5);
		if(lMensajeNota != null)
		{
			lMensajeNota.setLayoutX(PorcentajePantalla(1070,"X"));
			lMensajeNota.setText("____________");			
		}
		if(ivMandar != null)
			ivMandar.setDisable(false);
		if(ivCuenta != null)
			ivCuenta.setDisable(false);
		if(tipoServicio != null)
			tipoServicio.setText("");
		if(lProductoSelecto != null)
			lProductoSelecto.setText("");
		if(datos != null)
			{
			datos.clear();
			// The table is refilled with 20 blank rows instead of being left empty.
			for(int i=0;i<20;i++)
				datos.add(new TablaNotas("","","","","",null,"","","","","","",""));
			}
		if(datosResumen != null)
			{
			datosResumen.clear();
			for(int i=0;i<20;i++)
				datosResumen.add(new TablaNotas("","","","","",null,"","","","","","",""));
			}
		limpiaAreaCentral();
		limpiaAreaProdPaquetes();
	}

	/**
	 * Returns 0 when the row stays, 1 when the deletions are absorbed by later rows of the same
	 * clave, and 2 when the remaining deletions cover this row.
	 */
	public int esProductoEliminado(String clav,double cant,int indice)
	{
		int estaEliminado = 0;
		double cantidadParcialmenteEliminada = 0.0;
		double cantidadTotalEliminada = 0.0;
		double cant2 = 0.0;
		String clav2 = "";
		// Positive rows of the same clave after this one use up the deletions before this row
		// does.
		for(int kk=indice+1;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2>0.0)
			{
				cantidadParcialmenteEliminada += cant2;
			}
		}
		// Negative quantities mark deletions and count from anywhere in the note; with none, the
		// result is 0.
		for(int kk=0;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2<0.0)
			{
				cantidadTotalEliminada += cant2;
			}
		}
		if(cantidadTotalEliminada < 0)
		{
			// Example: cant 2, a later row of 1 and a deletion of -2 give 1 + (-2) + 2 = 1 > 0 and
			// 1 + (-2) < 0, so 1. With no later row and -3, -3 + 2 <= 0 gives 2.
			if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant > 0)
				if(cantidadParcialmenteEliminada+cantidadTotalEliminada >= 0)
					estaEliminado = 0;//Eliminado excesivamente
				else
					estaEliminado = 1;//Se saltó el eliminado
			else if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant <= 0)
				estaEliminado = 2;//Se elimina
			else
				estaEliminado = 0;
		}
		return estaEliminado;
	}
	/**
	 * Same rules as esProductoEliminado, but only rows that esPaqueteIdentico matches to the given
	 * package contents are counted.
	 */
	public int esPaqueteEliminado(String clav,double cant,int indice,Vector productosPaquete)
	{
		int estaEliminado = 0;
		double cantidadParcialmenteEliminada = 0.0;
		double cantidadTotalEliminada = 0.0;
		double cant2 = 0.0;
		String clav2 = "";
		// The scan starts after the package row and as many following rows as ProductosPaquete
		// holds.
		for(int kk=indice + ProductosPaquete.size() + 1;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2>0.0 && esPaqueteIdentico(clav,kk,productosPaquete,false))
				cantidadParcialmenteEliminada += cant2;
		}
		for(int kk=0;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2<0.0 && esPaqueteIdentico(clav,kk,productosPaquete,false))
				cantidadTotalEliminada += cant2;
		}
		if(cantidadTotalEliminada < 0)
		{
			if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant > 0)
				if(cantidadParcialmenteEliminada + cantidadTotalEliminada >= 0)
					estaEliminado = 0;//Eliminado excesivamente
				else
					estaEliminado = 1;//Se saltó el eliminado
			else if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant <= 0)
				estaEliminado = 2;//Se elimina
			else
				estaEliminado = 0;
		}		
		return estaEliminado;
	
	}

    /**
     * Rebuilds every section pane (root2 to root13), reloads the table layout from oCajeroV and
     * re-adds all nodes to root. Each old pane is hidden before it is replaced because root still
     * holds the old instance until root is cleared further down.
     */
    void rePintarMesasReubicadas() {
        root2.setVisible(false);
        root2 = new Pane();
        root2.setLayoutX(PorcentajePantalla(100, "X"));
        root2.setLayoutY(PorcentajePantalla(58, "Y"));
        root2.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root2.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root2.setVisible(false);

        root3.setVisible(false);
        root3 = new Pane();
        root3.setLayoutX(PorcentajePantalla(265, "X"));
        root3.setLayoutY(PorcentajePantalla(58, "Y"));
        root3.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        setRoot3Visible(false);

        //TIEMPOS
        root4.setVisible(false);
        root4 = new Pane();
        root4.setLayoutX(PorcentajePantalla(250, "X"));
        root4.setLayoutY(PorcentajePantalla(150, "Y"));
        root4.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root4.setVisible(false);

        root5.setVisible(false);
        root5 = new Pane();
        root5.setLayoutX(PorcentajePantalla(100, "X"));
        root5.setLayoutY(PorcentajePantalla(58, "Y"));
        root5.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root5.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root5.setVisible(false);

        root6.setVisible(false);
        root6 = new Pane();
        root6.setLayoutX(PorcentajePantalla(100, "X"));
        root6.setLayoutY(PorcentajePantalla(58, "Y"));
        root6.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root6.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root6.setVisible(false);

        root7.setVisible(false);
        root7 = new Pane();
        root7.setLayoutX(PorcentajePantalla(100, "X"));
        root7.setLayoutY(PorcentajePantalla(58, "Y"));
        root7.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root7.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root7.setVisible(false);

        root8.setVisible(false);
        root8 = new Pane();
        root8.setLayoutX(PorcentajePantalla(100, "X"));
        root8.setLayoutY(PorcentajePantalla(58, "Y"));
        root8.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root8.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root8.setVisible(false);

        root9.setVisible(false);
        root9 = new Pane();
        root9.setLayoutX(PorcentajePantalla(100, "X"));
        root9.setLayoutY(PorcentajePantalla(58, "Y"));
        root9.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root9.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root9.setVisible(false);

        root10.setVisible(false);
        root10 = new Pane();
        root10.setLayoutX(PorcentajePantalla(100, "X"));
        root10.setLayoutY(PorcentajePantalla(58, "Y"));
        root10.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root10.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root10.setVisible(false);

        root11.setVisible(false);
        root11 = new Pane();
        root11.setLayoutX(PorcentajePantalla(100, "X"));
        root11.setLayoutY(PorcentajePantalla(58, "Y"));
        root11.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root11.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root11.setVisible(false);

        root12.setVisible(false);
        root12 = new Pane();
        root12.setLayoutX(PorcentajePantalla(100, "X"));
        root12.setLayoutY(PorcentajePantalla(58, "Y"));
        root12.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root12.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root12.setVisible(false);

        root13.setVisible(false);
        root13 = new Pane();
        root13.setLayoutX(PorcentajePantalla(100, "X"));
        root13.setLayoutY(PorcentajePantalla(58, "Y"));
        root13.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root13.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root13.setVisible(false);

        // All these tables are keyed by table number, and htMesasX drives the loop. Each number
        // must also be present in the other tables with Double values, or the casts and compareTo
        // calls below throw.
        htMesasX = oCajeroV.getMesasPosicionX();
        htMesasY = oCajeroV.getMesasPosicionY();
        htMesasTipo = oCajeroV.getMesasTipo();
        htMesasEstado = oCajeroV.getMesasEstado();
        System.out.println("El estado de las mesas es: " + htMesasEstado);
        htMesasSeccion = oCajeroV.getMesasSeccion();
        //// MESAS
        mesasEtiquetasNombres = new Hashtable();
        Hashtable nombresMesas = oCajeroV.getNombreMesaTodas();
        for (Enumeration e = htMesasX.keys(); e.hasMoreElements();) {
            Integer numero = (Integer) e.nextElement();
            Double edo = (Double) htMesasEstado.get(numero);
            Double seccion = (Double) htMesasSeccion.get(numero);
            Double tipo = (Double) htMesasTipo.get(numero);
            Double CordX = (Double) htMesasX.get(numero);
            Double CordY = (Double) htMesasY.get(numero);
            // For a tipo outside 1 to 8 the scale stays 0, so the label is drawn at zero size.
            String ruta = "";
            Double escala = 0d;
            if (tipo.compareTo(1d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/mesas.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(2d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/barraFria.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(3d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/barraCaliente.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(4d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/banios.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(5d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/puerta.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(6d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/caja.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(7d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/mesast.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(8d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/logo.png";
                System.out.println("Configurando logo");
                escala = PorcentajeEscala(.8, "X");
            }

            Label lmesa;
            final Label lNombreMesa;
            // solo las mesas (tipos 1 y 7) muestran su numero
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                lmesa = new Label(numero + "");
                lNombreMesa = new Label("");
            } else {
                lmesa = new Label("");
                lNombreMesa = new Label("");
            }
            ImageView mesa = new ImageView(new File(ruta).toURI().toString());
            lmesa.setScaleX(escala);
            lmesa.setScaleY(escala);

            lmesa.setGraphic(mesa);
            lmesa.setGraphicTextGap(0.5);
            lmesa.setContentDisplay(ContentDisplay.CENTER);
            // Coordinates are truncated before conversion, e.g. 120.7 becomes 120.
            lmesa.setLayoutX(PorcentajePantalla(CordX.intValue(), "X"));
            lmesa.setLayoutY(PorcentajePantalla(CordY.intValue(), "Y"));
            lNombreMesa.setContentDisplay(ContentDisplay.BOTTOM);
            lNombreMesa.setLayoutX(PorcentajePantalla(CordX.intValue(), "X"));
            lNombreMesa.setStyle("-fx-font: bold 12pt Tahoma; -fx-text-fill: rgba(255, 255, 255, 1);");
            // lmesa has not been laid out yet, so getHeight() returns 0 here and the name starts
            // at the same Y as the table.
            lNombreMesa.setLayoutY(PorcentajePantalla(CordY.intValue(), "Y") + lmesa.getHeight());
            // Every element gets an entry, not only tables. The map was replaced above, so labels
            // from the previous layout are dropped.
            mesasEtiquetasNombres.put(numero, lNombreMesa);
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Only states 0 to 3 get a style; any other state keeps the default look. Every
                // state keeps a 5 px border and only state 3 makes it visible (alpha .8), so the
                // label size does not change between states.
                if (edo.compareTo(0d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(51, 251, 51, 1); -fx-background:transparent; -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(1d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(2d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(3d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
                }
            }
            // This call receives only the number, so keep the map entry stored before it.
            setEtiquetaNombreMesa(numero, nombresMesas, oCajeroV.getMesasHijo());

            // Section 1 goes to root2 and sections 2 to 10 go to root5 to root13. Any other
            // section is drawn nowhere but is still registered below. The name label is added
            // before the table label, so the table paints on top of it.
            if (seccion.compareTo(1d) == 0) {
                root2.getChildren().add(lNombreMesa);
                root2.getChildren().add(lmesa);
            } else if (seccion.compareTo(2d) == 0) {
                root5.getChildren().add(lNombreMesa);
                root5.getChildren().add(lmesa);
            } else if (seccion.compareTo(3d) == 0) {
                root6.getChildren().add(lNombreMesa);
                root6.getChildren().add(lmesa);
            } else if (seccion.compareTo(4d) == 0) {
                root7.getChildren().add(lNombreMesa);
                root7.getChildren().add(lmesa);
            } else if (seccion.compareTo(5d) == 0) {
                root8.getChildren().add(lNombreMesa);
                root8.getChildren().add(lmesa);
            } else if (seccion.compareTo(6d) == 0) {
                root9.getChildren().add(lNombreMesa);
                root9.getChildren().add(lmesa);
            } else if (seccion.compareTo(7d) == 0) {
                root10.getChildren().add(lNombreMesa);
                root10.getChildren().add(lmesa);
            } else if (seccion.compareTo(8d) == 0) {
                root11.getChildren().add(lNombreMesa);
                root11.getChildren().add(lmesa);
            } else if (seccion.compareTo(9d) == 0) {
                root12.getChildren().add(lNombreMesa);
                root12.getChildren().add(lmesa);
            } else if (seccion.compareTo(10d) == 0) {
                root13.getChildren().add(lNombreMesa);
                root13.getChildren().add(lmesa);
            }

            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Only tables (tipos 1 and 7) are registered. A repeated number replaces the
                // earlier label.
                oCajeroV.htMesasCajero.put(numero, lmesa);
            }
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Press enlarges to 1.2, and release restores 0.9, the same factor set above for
                // tipos 1 and 7. Both axes use the "X" factor, matching the initial scaling so the
                // aspect ratio is kept.
                lmesa.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        lmesa.setScaleX(PorcentajeEscala(1.2, "X"));
                        lmesa.setScaleY(PorcentajeEscala(1.2, "X"));
                    }
                });
                lmesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        lmesa.setScaleX(PorcentajeEscala(.9, "X"));
                        lmesa.setScaleY(PorcentajeEscala(.9, "X"));
                        // The source is this table label, so its text is the number set above,
                        // e.g. "12".
                        Label label = (Label) t.getSource();
                        System.out.println("Selecciono mesa : " + label.getText());
                        numeroMesa = label.getText();
                        capturoNumeroMesa(true);
                    }
                });

            }
        }
        // The shared controls leave the old root3 and root4 when added here, because JavaFX
        // detaches a node from its previous parent.
        root3.getChildren().addAll(BarraCalsificacionesExtra, hbProductos, vbPaquetes,
                hbNumeros, vbNumeros, spContedorProductos,
                spContedorClasificExtras, spContedorProductosClasificExtras);
        root4.getChildren().addAll(hbTiempos);
        // root must be emptied first: adding a node that is already a child of the same parent
        // throws IllegalArgumentException in JavaFX.
        while (!root.getChildren().isEmpty()) {
            root.getChildren().remove(0);
        }

        // los indicadores de rendimiento solo se agregan cuando hay metas de venta
        if (metasDeVentaImpte.size() > 0) {
            // Child order is paint order: the section panes paint over the bars, and
            // BarraBloqueante, VentanaDesbloqueo, vbLogueo and hbLogueo come last so they cover
            // everything but the order badges, which follow them as in start. Keep both lists in
            // the same order apart from the rendimiento block.
            root.getChildren().addAll(sea0, BarraInferior, BarraIzquierda, BarraSuperior, BarraDerecha, BarraDerechaHerramientas, BarraCentral,
                    quit, hbOtrasFunciones,
                    BarraTipoServicio, tipoServicio, hbTipoVenta, BarraSeleccionProducto, lProductoSelecto, Operacion, OperacionResumen,
                    lNoMesa, tfNoMesa, lNoNota, tfNoNota,
                    lMensajeNota,
                    hbOperacionesComanda, ivMultiplicar,
                    BarraTotal, lTotal, cbDescuentoTotal, BarraOpcionSeleccion, BarraMesasSeccion, hbHerramientas, hbHerramientasPago, labelInventario,
                    lRendimiento, ldiaria, lperiodo, sliderVentasGenerales, pbMetaVentas, piMetaVentas, lporcentajeRendimiento, move, badge, root2, root3, root4, root5, root6, root7, root8, root9, root10, root11, root12, root13, hbSecciones, BarraBloqueante, VentanaDesbloqueo, vbLogueo, hbLogueo,
                    badgePedidoEnLinea, badgeCheckIn, badgeMensajePedidoEnLinea, badgeMensajeCheckIn, badgePedidosComedor, badgeMensajePedidosComedor);
        }
        // This is the complement of the check above, so exactly one list is added.
        if (metasDeVentaImpte.size() == 0) {
            root.getChildren().addAll(sea0, BarraInferior, BarraIzquierda, BarraSuperior, BarraDerecha, BarraDerechaHerramientas, BarraCentral, quit, hbOtrasFunciones,
                    BarraTipoServicio, tipoServicio, hbTipoVenta, BarraSeleccionProducto, lProductoSelecto, Operacion, OperacionResumen,
                    lNoMesa, tfNoMesa, lNoNota, tfNoNota, lMensajeNota, hbOperacionesComanda, ivMultiplicar,
                    BarraTotal, lTotal, cbDescuentoTotal, BarraOpcionSeleccion, BarraMesasSeccion, hbHerramientas, hbHerramientasPago, labelInventario, move, badge, root2, root3, root4, root5, root6, root7, root8, root9, root10, root11, root12, root13, hbSecciones, BarraBloqueante, VentanaDesbloqueo, vbLogueo, hbLogueo,
                    badgePedidoEnLinea, badgeCheckIn, badgeMensajePedidoEnLinea, badgeMensajeCheckIn, badgePedidosComedor, badgeMensajePedidosComedor);
        }
    }

    /**
     * Runs only in estado 12. Nota and mesa are captured before the comanda is sent, so the same
     * account can be reloaded afterwards.
     */
    public void enviaComandaYCarga() {
        System.out.println("Entro con el estatus: " + estado);
        if (estado == 12) {
            notaPago = tfNoNota.getText();
            mesaPago = tfNoMesa.getText();
            // Keeps only the part before the first slash, e.g. "12/2" becomes "12".
            if (mesaPago.indexOf("/") >= 0) {
                mesaPago = mesaPago.substring(0, mesaPago.indexOf("/"));
            }

            // Reset before the send; the branch below reads it after pidePasswordComanda or
            // mandaComanda. If it is still 0, the mesa path is taken.
            tipoVentaPago = 0;
            // A comanda with negative quantities goes through the password step instead of being
            // sent directly.
            if (oCajeroV.comandaContieneNegativos()) {
                pidePasswordComanda();
            } else {
                mandaComanda();
            }
            System.out.println("Entro a cargar la nota: " + notaPago);
            // Types 2 and 3 reload by nota; every other value reloads by mesa.
            if (tipoVentaPago == 3 || tipoVentaPago == 2) {
                tfNoNota.setText(notaPago);
                capturoNumeroNota();
            } else {
                numeroMesa = mesaPago;
                capturoNumeroMesa();
            }
        }
    }

    /**
     * Sends like enviaComandaYCarga but clears nota and mesa, so nothing is reloaded.
     */
    void enviaComandaYLibera() {
        System.out.println("Entro con el estatus: " + estado);
        if (estado == 12) {
            notaPago = "";
            mesaPago = "";
            tipoVentaPago = 0;
            if (oCajeroV.comandaContieneNegativos()) {
                pidePasswordComanda();
            } else {
                mandaComanda();
            }
            System.out.println("Entro a cargar la nota: " + notaPago);
        }

        // Runs for every estado, including when nothing was sent.
        inicializa();
        inicializaTipoVenta();

    }

    /**
     * Regresa un Vector con las claves de los productos ordenadas segun su
     * posicion
     *
     * @param productos Las claves de los productos a ordenar
     * @param orden La posicion de cada clave
     * @return las claves que tienen posicion, ordenadas
     */
    public Vector ordenar(Hashtable productos, Hashtable orden) {
        // Both vectors grow in step, so index i of one always matches index i of the other.
        Vector pocisiones = new Vector<>();
        Vector ordenados = new Vector<>();
        Enumeration e = productos.keys();
        while (e.hasMoreElements()) {
            String numero = (String) e.nextElement();
            Integer ord = (Integer) orden.get(numero);
            // Keys with no entry in orden are dropped, so a product missing from
            // productosOrdenados never gets a button.
            if (ord != null) {
                pocisiones.add(ord);
                ordenados.add(numero);
            }
        }
        // Bubble sort by position. The strict ">" keeps equal positions in the order the Hashtable
        // enumerated them, and that order is not defined. Example: positions A=3, B=1, C=2 give
        // [B, C, A].
        for (int k = 1; k < pocisiones.size(); k++) {
            for (int f = 0; f < pocisiones.size() - k; f++) {
                if ((int) pocisiones.get(f) > (int) pocisiones.get(f + 1)) {
                    int aux = (int) pocisiones.get(f);
                    // Together with the next three calls this swaps the entries at f and f+1.
                    // After remove(f) the former f+1 sits at f, add(f, get(f)) duplicates it,
                    // remove(f+1) drops the copy, and aux goes in at f+1, so the size never
                    // changes.
                    pocisiones.remove(f);
                    pocisiones.add(f, (int) pocisiones.get(f));
                    pocisiones.remove(f + 1);
                    pocisiones.add(f + 1, aux);
                    // The same four-step swap is applied to the keys, so each key stays paired
                    // with its position.
                    String aux2 = (String) ordenados.get(f);
                    ordenados.remove(f);
                    ordenados.add(f, (String) ordenados.get(f));
                    ordenados.remove(f + 1);
                    ordenados.add(f + 1, aux2);
                }
            }
        }
        return ordenados;
    }

    /**
     *
     * Despliega los productos de la clasificacion seleccionada; el nombre del
     * boton se recorta a la longitud del boton
     *
     * @param productos clave - nombre de los productos a desplegar
     */
    void despliegaSubprodutos(Hashtable productos) {
        // The map is rebuilt on every display, so only names from the current screen resolve to a
        // key.
        htSubProductosClaves = new Hashtable<>();
       vbNumeros.setVisible(true);
        tileProductos.getChildren().clear();
       hbNumeros.setVisible(true);
        cantidadProductotTemp = "0.0";
        System.out.println("Los productos son: " + productos);
        Vector ordenados = ordenar(productos, productosOrdenados);
        System.out.println("Los productos ordenados: " + ordenados);
        final Hashtable productosTempRegreso = productos;
        // The return button is rewired on every display so that it captures this call's productos.
        buttonRegresarProductos.setTooltip(null);
        buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                imageRegresarProductos.setScaleX(PorcentajeEscala(1d, "X"));
                imageRegresarProductos.setScaleY(PorcentajeEscala(1d, "X"));
                System.out.println("*** clasificacionTemp: " + clasificacionTemp);
                limpiaComentariosPaquetes();
                cantidadPiezaPaquetes = 0;
                // A non-empty clasificacionTemp is the classification being viewed. A
                // subclassification goes back to its parent's products, and anything else goes
                // back to the main classifications.
                if (!clasificacionTemp.equals("")) {
                    if (oCajeroV.catalogo.subClasificaciones.containsKey(clasificacionTemp)) {
                        clasificacionTemp = oCajeroV.catalogo.clasificacionPertenece(clasificacionTemp);
                        despliegaSubprodutos(oCajeroV.productosClasificacion(clasificacionTemp));
                        clasificacionTemp = "";
                    } else {
                        despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                    }
                } else {
                    System.out.println("*** productosTempRegreso: " + productosTempRegreso);
                    // Only the first key is used, because of the break below, to find the
                    // classification to go back to. Hashtable order is undefined, so with products
                    // from several classifications the target may vary. If productos is empty, the
                    // button does nothing.
                    Set<String> keys = productosTempRegreso.keySet();
                    for (String key : keys) {
                        System.out.println("*** key: " + key);
                        String clasiTemp = oCajeroV.getClasifiaciondeProducto(key.toString());
                        if (oCajeroV.catalogo.subClasificaciones.containsKey(clasiTemp)) {
                            clasiTemp = oCajeroV.catalogo.clasificacionPertenece(clasiTemp);
                            despliegaSubprodutos(oCajeroV.productosClasificacion(clasiTemp));
                            clasificacionTemp = "";
                        } else {
                            despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                        }
                        break;
                    }

                }
            }
        });
       // The setting is read once per display, so a change takes effect on the next redisplay.
       boolean semafProdActivado = oCajeroV.dameValor("INTERFACES", "30");
        for (int i = 0; i < ordenados.size(); i++) {
            String numero = ordenados.get(i).toString();
            // When sizes are enabled, only products listed in productosEnInterfaz get a button.
            if (permiteTamanios && !productosEnInterfaz.containsKey(numero)) {
                continue;
            }
            NombreBotonProducto = productos.get(numero).toString().toUpperCase().trim();
            // Maps the shown name back to the product key. When two products share the same
            // uppercase name, only the later key is kept.
            htSubProductosClaves.put(NombreBotonProducto, numero);
            Button button;
            if (InterfaceIconos) {
                Image image;
                try {
                    image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/" + numero + ".png").toURI().toString());
                } catch (Exception ex) {
                    image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                }
                button = new Button(NombreBotonProducto, new ImageView(image));
                String s = NombreBotonProducto;
                String[] word = s.split(" ");
                String palabra_mas_larga = "";
                for (int k = 0; k < word.length; k++) {
                    // With ">=", the last of several equally long words wins. The longest word is
                    // what gets passed for font sizing.
                    if (word[k].length() >= palabra_mas_larga.length()) {
                        palabra_mas_larga = word[k];
                    }
                }
                // A zero width means no picture was loaded, so the full icon width is left for the
                // text and base size 15 is used instead of 14. Example: a 60-pixel image leaves
                // 170 - 60 = 110 for the text.
                if ((int) image.getWidth() > 0) {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono - (int) image.getWidth(), 14, palabra_mas_larga).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                } else {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono - (int) image.getWidth(), 15, palabra_mas_larga).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                }
                button.setMinWidth(PorcentajePantalla(anchoIcono, "X"));
                button.setMaxWidth(PorcentajePantalla(anchoIcono, "X"));
                button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
            } else {
                button = new Button(NombreBotonProducto);
                String cve = htSubProductosClaves.get(NombreBotonProducto).toString();
                 if (!oCajeroV.esClasificacion(cve)) {
                      if (oCajeroV.ocultaPrecioBotonProducto()) {
                          button.setText(button.getText().toString());
                   } else {
                      double precioTemp=0.0;
                      if (oCajeroV.nota != null) {
                          precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
                      } else {
                          precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, 0, 0, 0, 0);
                      }
                      button.setText(button.getText().toString() + " $" + precioTemp);
                     }
                     boolean configuracionEtapa = oCajeroV.dameValor("VENTAS", "63");
                    // Products with productions get restartStopwatch and base font size 10 instead
                    // of 15, but only when VENTAS 63 is on.
                    if( oCajeroV.catalogo.produccionesProducto.containsKey(cve) && configuracionEtapa){
                    restartStopwatch(cve,button);
                     button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 10, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+ background_color_productos);
                    }else{
                 button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 15, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                  }
                } else {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 15, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                }
                button.setMinWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                button.setMaxWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                button.setMinHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                button.setMaxHeight(PorcentajePantalla(altoClasificaciones, "Y"));
            }
            button.setWrapText(true);
             button.setOpacity(0.7);
            if (semafProdActivado) {
                Hashtable prodSemaf = oCajeroV.getSemaforo(numero);
                if (prodSemaf != null) {
                   String colorSemaf = prodSemaf.get("valorhexadecimal").toString();
                    String cantprod = prodSemaf.get("cantidad").toString();
                    double cant = Formato.redondea(Double.parseDouble(cantprod), 3);
                    //aplica color
                   button.setStyle(button.getStyle() + "; -fx-background-color: " + colorSemaf + ";");
                     //agrega cantidad al texto
                    button.setText(button.getText() + "\n\nCant: " + cant);
                }
            }

            button.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    Button btn = (Button) t.getSource();
                   System.out.println("11 Presiono boton : "+btn.getTooltip().getText());
                    String cve = "";
                    String nombreBoton = "";

                    if (oCajeroV.dameValor("INTERFACES", "37")) {
                        if (oCajeroV.ocultaPrecioBotonProducto()) {
                            cve = htSubProductosClaves.get(btn.getText()).toString();
                        } else {
                            // A shown price was appended as " $" plus the price, so the name is
                            // cut back at the first "$" to find the key. This relies on that first
                            // "$" being the one added when the button was built.
                            if (btn.getText().contains("$")) {
                                nombreBoton = btn.getText().substring(0, btn.getText().indexOf("$")).trim();
                                System.out.println("nombreBoton := " + nombreBoton + " NombreBotonProducto - " + NombreBotonProducto);
                                cve = htSubProductosClaves.get(nombreBoton).toString();
                            } else {
                                cve = htSubProductosClaves.get(btn.getText()).toString();
                            }
                        }
                    } else {
                        // With INTERFACES 37 off, the tooltip holds the plain uppercase name,
                        // which is the key of htSubProductosClaves.
                        cve = htSubProductosClaves.get(btn.getTooltip().getText()).toString();
                    }

                    System.out.println("11 La clave es: " + cve);
                    long quemado = System.currentTimeMillis();
                    
                         
                            
                            // A non-empty message from validaNotaEditable blocks the addition, and
                            // the message is shown to the user.
                            String valida = validaNotaEditable(oCajeroV.nota);
                            if (!valida.equals("")) {
                                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible agregar\n" + valida, 1, oCajeroV, _parent);
                                cdmensaje.setSide(Side.BOTTOM);
                                cdmensaje.setOwnerEffect(createGreyOutEffect());
                                cdmensaje.showAndWait();
                                return;
                            }
                            /**
                             * Validamos si la mesa esta ocupada
                             *
                             */
                            String quien = "";
                            // Sale types 2 and 3 have no table. The table number is forced to "0"
                            // and occupancy is checked by note number instead. Any exception while
                            // resolving the note counts as free ("NADIE").
                            if (tipoVenta == 2 || tipoVenta == 3) {
                                numeroMesa = "0";

                                try {
                                    quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                                } catch (Exception e) {
                                    quien = "NADIE";
                                }
                            } else {
                                // Throws NumberFormatException if numeroMesa is not an integer
                                // string.
                                quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
                            }
                            // A product is captured only when the current waiter or nobody holds
                            // the table or note. Otherwise the holder is offered for removal.
                            if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
                                capturaProducto(cve);
                                return;
                            }
                            despliegaQuitar("Mesa", quien);
                            notaQuitar = "";
                            mesaQuitar = numeroMesa;
                        
                }
            });
            ContextMenu cm = new ContextMenu();
            cm.setOpacity(0.9);
            final MenuItem menuBloquear = getMenuItemForLine("Bloquear");
            final MenuItem menuDesbloquear = getMenuItemForLine("Desbloquear");

            cm.getItems().add(menuBloquear);
            cm.getItems().add(menuDesbloquear);

            menuBloquear.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String cve = htSubProductosClaves.get(menuBloquear.getId()).toString();
                    System.out.println("Se Bloqueara el producto: " + cve);
                    pidePassword(cve, 9, " Bloquear Productos");
                    // inicializa and inicializaTipoVenta run after pidePassword returns, whatever
                    // its outcome.
                    inicializa();
                    inicializaTipoVenta();
                }
            });

            menuDesbloquear.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String cve = htSubProductosClaves.get(menuDesbloquear.getId()).toString(); //NOMBRE DEL BOTON
                    System.out.println("Desbloquear Productos" + cve);
                    pidePassword(cve, 10, " Desbloquear Productos");
                    inicializa();
                    inicializaTipoVenta();
                }
            });

            //BOTON SECUNDARIO DEL MAUS
            button.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                    if (t.getButton() == MouseButton.SECONDARY) {
                        System.out.println("Desired Click: " + button.getText());
                        // The menu items carry the tooltip text in their id, and the Bloquear and
                        // Desbloquear handlers use it to find the key.
                        menuBloquear.setId(button.getTooltip().getText()); //IDENTIFICACION DE EL PRODUCTO
                        menuDesbloquear.setId(button.getTooltip().getText());
                        cm.show(root.getScene().getWindow());
                        cm.show(button, t.getSceneX() + 9, t.getSceneY() + 30);
                    }
                    // Consuming the event stops the click from reaching parent handlers.
                    t.consume();
                }
            });

            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            String cve = "";
            if (oCajeroV.dameValor("INTERFACES", "37")) {
                // With INTERFACES 37 on, the tooltip text comes from defineTextoBoton, so the
                // action handler looks the key up by button text instead.
                button.setTooltip(new Tooltip(defineTextoBoton(numero, NombreBotonProducto)));
                cve = htSubProductosClaves.get(NombreBotonProducto).toString();
            } else {
                button.setTooltip(new Tooltip(NombreBotonProducto));
                cve = htSubProductosClaves.get(button.getTooltip().getText()).toString();
            }
            tileProductos.getChildren().add(button);
            
            System.out.println("1::"+button.getTooltip().getText().toString());
            System.out.println("2::"+NombreBotonProducto.toString());
             /**
             * validacion de venta de productos por hora
             */
            int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(cve);
            // A value of -1 recolors the button only when the product is blocked, and 0 always
            // recolors it; any other value keeps the style. setStyle replaces the whole style, so
            // the font size and semaphore color set above are lost for these buttons.
            switch (banderaProductoHora) {
                case -1:
                    if (oCajeroV.dameProductosBloqueados().containsKey(cve)) {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(17, "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: rgba(39,  87,  27,.9)");
                    }
                    break;
                case 0:
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(17, "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: rgba(39,  87,  27,.9)");
                    break;
            }
        }
       
    }
/**
 * Anticipo products may not share a note or comanda with other products. The note's quantities and
 * the comanda's keys are scanned together. Returns false after a dialog when adding cve would mix
 * the two kinds, and true otherwise, including when both are empty. An anticipo may join a note
 * that holds only anticipos.
 */
public boolean validaProductoAnticipo(String cve){
     boolean hayProductosNormales= false;
     boolean hayProductoAnticipo = false;
     // A missing, null or empty "cantidades" entry counts as no products on the note.
     if(oCajeroV.nota != null && oCajeroV.nota.containsKey("cantidades") && (Hashtable)oCajeroV.nota.get("cantidades") != null && !((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty()){
          Hashtable cantidades = (Hashtable)oCajeroV.nota.get("cantidades");
              Enumeration enume = cantidades.keys();
              while(enume.hasMoreElements()){
              String clav = enume.nextElement().toString();
              if(oCajeroV.EsProductoAnticipo(clav)==false){
                  hayProductosNormales = true;
              }else{
                   hayProductoAnticipo = true;
              }
                   }    
        }
         // Products already in the comanda count the same as those on the note.
         if(oCajeroV.comanda != null && oCajeroV.comanda.clavesProductos != null){
         for(int i = 0;i<oCajeroV.comanda.clavesProductos.size();i++){
          String clav = oCajeroV.comanda.clavesProductos.get(i).toString();
              if(oCajeroV.EsProductoAnticipo(clav)==false){
                  hayProductosNormales = true;
              }else{
                   hayProductoAnticipo = true;
              }  
        }
     }
        
      /**
              * Si el producto que se agrego fue un anticipo y la comanda tenia otros productos entonces notifica que no se puede
              */
              if(oCajeroV.EsProductoAnticipo(cve)==true){
                    if( hayProductosNormales== true){
                         ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede agregar el anticipo a la comanda \npues ya existen otros prodctos en ella o en la nota.\nLos anticipos solo se pueden agregar en notas nuevas.", 1, oCajeroV, _parent);
                         cdmensaje.setSide(Side.BOTTOM);
                         cdmensaje.setOwnerEffect(createGreyOutEffect());
                         cdmensaje.showAndWait();
                         return false;
                    }
              }else{
                  /**
                   * Si el producto que se agrego NO fue un anticipo y la comanda tenia un anticipo entonces notifica que no se puede
                   */
                   if(hayProductoAnticipo == true){
                     ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede agregar el producto a la comanda pues ya\nexiste un anticipo en la comanda o la nota. Los anticipos\nno pueden coexistir con otros productos en la nota .", 1, oCajeroV, _parent);
                         cdmensaje.setSide(Side.BOTTOM);
                         cdmensaje.setOwnerEffect(createGreyOutEffect());
                         cdmensaje.showAndWait();
                       return false;
                   }
              }
         return true;
}

    /**
     * Adds the product with key cve to the current note. A classification key opens its product
     * list instead, and a package key opens the package assembly panel. Each check that fails
     * shows a message or prints to the console and returns without changing the note.
     */
    public void capturaProducto(String cve) {
        long l = System.currentTimeMillis();
        int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(cve);
        int ind = Operacion.getSelectionModel().getSelectedIndex();
        int indiceProducto = buscaIndice(cve, ind);
        ConfirmationDialog cdmensaje;
        // ventaProductoHora returns -1, 0 or another value. With -1, the sale stops only if the
        // product is in the blocked list; otherwise it goes on like the default case. With 0, the
        // product is outside its sale hours and the sale always stops.
        switch (banderaProductoHora) {
            case -1:
                if (oCajeroV.dameProductosBloqueados().containsKey(cve)) {
                    String Mensaje = (String) oCajeroV.dameProductosBloqueados().get(cve).toString();
                    cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n" + Mensaje, 1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                    return;
                }
                break;
            case 0:
                cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                return;
            default:
                break;
        }

        System.out.println("Tiempo1:" + (System.currentTimeMillis() - l));
        // Reset on every call, so the mandaComanda call near the end only fires when this capture
        // set up an advance sale.
        anticipo = new Hashtable();
        if (this.validaProductoAnticipo(cve)) {
            if (oCajeroV.EsProductoAnticipo(cve)) {
                cdConfiguraAnticipo = new ConfirmationDialog(root.getScene().getWindow(), "Interface venta anticipos\n", 29, oCajeroV, _parent);
                cdConfiguraAnticipo.setSide(Side.BOTTOM);
                cdConfiguraAnticipo.setOwnerEffect(createGreyOutEffect());
                cdConfiguraAnticipo.showAndWait();
                anticipo = (Hashtable) ((Hashtable) cdConfiguraAnticipo.getoAnticipo()).clone();
                // An empty result means the advance dialog was closed without a configuration, so
                // nothing is added.
                if (anticipo.isEmpty()) {
                    return;
                }
                // For an advance sale the quantity becomes the remaining balance, not the quantity
                // the user typed.
                tfCantidad.setText(anticipo.get("SALDO").toString());
            }
            if (oCajeroV.esProductoPaquete(cve)) {
                lMensajeNota.setText("Dato no valido");
                return;
            }

            // A one-person note of sale type 2 is handled as sale type 6
            boolean esFastFood = Formato.obtenEntero(oCajeroV.nota.get("personas") + "") == 1 && Formato.obtenEntero(oCajeroV.nota.get("tipoVenta") + "") == 2;
            int ventaTipo = esFastFood ? 6 : oCajeroV.tipoVenta;

            // Uses ventaTipo, so a one-person type 2 note is checked against type 6. The stock
            // checks further down pass the field tipoVenta instead.
            if (!oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(cve, ventaTipo)) {
                System.out.println("Producto no disponible para el tipo de venta");
                return;
            }
            if (oCajeroV.esClasificacion(cve)) {
                clasificacionTemp = cve;
                despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
                System.out.println("Tiempo1.1:" + (System.currentTimeMillis() - l));
            } else {
                if (oCajeroV.esPaquete(cve)) {
                    // The check for similar packages being removed only applies while a comanda is
                    // active.
                    if (oCajeroV.comanda != null) {
                        if (!puedeAgregarPaquete(cve, "0")) {
                            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se pueden agregar paquetes en la comanda activa \npues se est\u00E1n eliminando paquetes similares.\nEs necesario primero mandar la comanda activa.", 1, oCajeroV, _parent);
                            confirmationDialog.setSide(Side.BOTTOM);
                            confirmationDialog.setOwnerEffect(createGreyOutEffect());
                            confirmationDialog.showAndWait();
                            return;
                        }
                    }

                    if (!sePuedeAgregarQuitarProducto(cve, "1")) {
                        return;
                    }
                    System.out.println("Tiempo1.2:" + (System.currentTimeMillis() - l));
                    System.out.println("tfCantidad.getText(): " + tfCantidad.getText());
                    // An empty quantity or "0" falls back to 1.
                    if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null && tfCantidad.getText().compareTo("0") != 0) {
                        cantidadProducto = tfCantidad.getText();
                    } else {
                        cantidadProducto = "1";
                    }

                    // Stock is validated only when option VENTAS 36 is on.
                    if (oCajeroV.dameValor("VENTAS", "36")) {
                        if (!validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),cve,tipoVenta)) {
                            return;
                        }
                    }

                    // The query runs only while the list is null. A loaded list, even an empty
                    // one, is never refreshed. It holds the packages related with PROPORCION = -1
                    // in this branch.
                    if (paquetesPizzas == null) {
                        paquetesPizzas = new Vector();
                        Vector resultado = oCajeroV.ObtieneSelect(" SELECT DISTINCT CLAVERELACION FROM PRODUCTORELACION WHERE PROPORCION=-1 and clavesucursal = " + oCajeroV.ObtieneClaveSucursal() + ";", true);
                        for (int rv = 0; rv < resultado.size(); rv++) {
                            Hashtable hashtable = (Hashtable) resultado.get(rv);
                            String paqPizz = (String) hashtable.get("claverelacion");
                            paquetesPizzas.add(paqPizz);
                        }
                    }

                    if (paquetesPizzas.contains(cve)) {
                        // Pizza packages are capped at one unit. For example, a typed 3 becomes
                        // "1" and a message is shown.
                        if (Formato.obtenDouble(cantidadProducto) > 1) {
                            cantidadProducto = "1";
                            ConfirmationDialog cdmensajePizza = new ConfirmationDialog(root.getScene().getWindow(), "Para Paquetes Pizza\n no se permite cantidades\n mayores a 1", 1, oCajeroV, _parent);
                            cdmensajePizza.setSide(Side.BOTTOM);
                            cdmensajePizza.setOwnerEffect(createGreyOutEffect());
                            cdmensajePizza.showAndWait();
                        }
                    }
                    System.out.println("cantidadProducto: " + cantidadProducto);
                    clasificacionTemp = oCajeroV.getClasifiaciondeProducto(cve.toString());
                    limpiaComentariosPaquetes();
                    System.out.println("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
                    // Sale types 2, 3 and 7 always qualify. Any other type needs a table number
                    // other than "0". In both cases estado must be 0, 2 or 12. For example,
                    // tipoVenta 1 with numeroMesa "0" gets the "select a sale type" message.
                    if ((tipoVenta == 2 || tipoVenta == 3 || tipoVenta == 7 || (tipoVenta != 2 && tipoVenta != 3 && tipoVenta != 7 && !numeroMesa.equals("0"))) && (estado == 0 || estado == 12 || estado == 2)) {
                        tile.setVisible(false);
                        limpiaAreaCentral();
                        olDatosPaquete.clear();
                        olDatosPaquete.add(new TablaPaquetes("", "", "", ""));
                        visualizarArmadoDePaquetes(true);
                    } else {
                        ConfirmationDialog cdmensaje1;
                        cdmensaje1 = new ConfirmationDialog(root.getScene().getWindow(), "Deberá seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                        cdmensaje1.setSide(Side.BOTTOM);
                        cdmensaje1.setOwnerEffect(createGreyOutEffect());
                        cdmensaje1.showAndWait();
                    }
                    System.out.println("Se despliega el paquete jcmc");
                    // These layout steps run whether or not the assembly panel was opened above.
                    despliegaTiempos(cve);
                    limpiaAreaCentral();
                    hbNumeros.setVisible(true);
                    vbNumeros.setVisible(true);
                    tfCantidad.setVisible(true);
                    tileNumeros.setVisible(true);
                    setRoot3Visible(true);
                    spContedorProductos.setVisible(false);
                    root4.setLayoutY(PorcentajePantalla(150, "Y"));
                    System.out.println("NUMERO DE MESA: " + numeroMesa);
                    root4.setVisible(true);

                    System.out.println("Tiempo1.3:" + (System.currentTimeMillis() - l));

                    tfidProducto.requestFocus();
                } else {
                    // A sum typed as the quantity is replaced by its result. The raw expression is
                    // kept in cantidadProductotTemp so it can become the comment key further down.
                    if (Validacion.esSuma(tfCantidad.getText())) {
                        cantidadProductotTemp = tfCantidad.getText();
                        tfCantidad.setText(Formato.realizarSuma(tfCantidad.getText()) + "");
                    }
                    // With VENTAS 52, a pending cantidadProductoDom overrides the typed quantity.
                    // It is then zeroed so it applies to one capture only.
                    if (oCajeroV.dameValor("VENTAS", "52") && cantidadProductoDom > 0) {
                        cantidadProductotTemp = cantidadProductoDom + "";
                        tfCantidad.setText(Formato.realizarSuma(cantidadProductotTemp) + "");
                        cantidadProductoDom = 0.0;
                    }
                    System.out.println("Tiempo1.4:" + (System.currentTimeMillis() - l));
                    // With VENTAS 52, a cancelled state (-1) is turned back to 0 so the capture
                    // can go on.
                    if (oCajeroV.dameValor("VENTAS", "52") && estado == -1) {
                        estado = 0;
                    }
                    if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null && tfCantidad.getText().compareTo("0") != 0) {
                        cantidadProducto = tfCantidad.getText();
                    } else {
                        cantidadProducto = "1";
                    }

                    if (oCajeroV.dameValor("VENTAS", "36")) {
                        if (!validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),cve,tipoVenta)) {
                            return;
                        }
                    }
                    capturoClaveProducto(cve, indiceProducto, false);
                    System.out.println("Tiempo1.4.1:" + (System.currentTimeMillis() - l));
                    System.out.println("presenta la interfaz de comentarios");
                    oCajeroV.validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto), cve, tipoVenta);
                    if (oCajeroV.HayComentario()) {
                        System.out.println("Tiempo1.4.2:" + (System.currentTimeMillis() - l));
                        // Starts the dialog with an empty map so choices from the previous product
                        // don't carry over.
                        cdComentarios.setComentarios(new Hashtable());
                        cdComentarios.showAndWait();
                        System.out.println("Termina de presentar la interfaz");
                        System.out.println(cdComentarios.getComentarios());
                        // For a summed quantity, the default "S/C" entry is replaced by the
                        // expression mapped to "AMBAS".
                        if (Validacion.esSuma(cantidadProductotTemp)) {
                            System.out.println("Entra a la valisacion");
                            cdComentarios.getComentarios().remove("S/C");
                            cdComentarios.getComentarios().put(cantidadProductotTemp, "AMBAS");
                        }
                        System.out.println(cdComentarios.getComentarios());
                        // Comments are stored only for a positive quantity.
                        if (Formato.obtenDouble(cantidadProducto) > 0) {
                            capturaComentarioProducto(cdComentarios.getComentarios(), cve);
                        }
                        System.out.println("Tiempo1.4.3:" + (System.currentTimeMillis() - l));
                    } else {
                        System.out.println("Tiempo1.4.4:" + (System.currentTimeMillis() - l));

                        // With no comment dialog, the product still gets one entry: the sum
                        // expression if there was one, otherwise "S/C", mapped to "AMBAS".
                        Hashtable ht = new Hashtable();
                        if (Validacion.esSuma(cantidadProductotTemp)) {
                            ht.put(cantidadProductotTemp, "AMBAS");
                        } else {
                            ht.put("S/C", "AMBAS");
                        }
                        if (Formato.obtenDouble(cantidadProducto) > 0) {
                            capturaComentarioProducto(ht, cve.toString());
                        }
                        System.out.println("Tiempo1.4.4.1:" + (System.currentTimeMillis() - l));
                    }
                    // An advance sale is sent as a comanda right away, which clears the screen, the
                    // note and anticipo.
                    boolean ventaAnticipo = !anticipo.isEmpty();
                    if (ventaAnticipo) {
                        mandaComanda();
                    }
                    System.out.println("Tiempo1.4.5:" + (System.currentTimeMillis() - l));
                    if (!ventaAnticipo)
                    despliegaNota(oCajeroV.nota);
                    System.out.println("Tiempo1.4.6:" + (System.currentTimeMillis() - l));
                    Operacion.getSelectionModel().selectFirst();
                    System.out.println("Tiempo1.5:" + (System.currentTimeMillis() - l));
                }
            }
            System.out.println("Tiempo2:" + (System.currentTimeMillis() - l));

        }
    }

    /**
     * Returns "" when the note can be edited, otherwise the reason it can't. Only the null check
     * uses the argument; all amounts are read from oCajeroV.nota.
     */
    private String validaNotaEditable(Hashtable nota) {
        if (nota == null) {
            return "No existe nota";
        }
        double adeudo = 0;
        double total = 0;
        double descuento = 0;
        if (oCajeroV.nota.containsKey("adeudo")) {
            adeudo = Formato.obtenDouble(oCajeroV.nota.get("adeudo").toString());
        }
        if (oCajeroV.nota.containsKey("total")) {
            total = Formato.obtenDouble(oCajeroV.nota.get("total").toString());
        }
        if (oCajeroV.nota.containsKey("descuentoEfectivo")) {
            descuento = Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString());
        }

        // The state checks run in this order, so the first matching state decides the message.
        if (estado == -1) {
            return "Nota cancelada";
        }
        if (estado == 6) {
            return "Pagos cancelados";
        }
        if (estado == 1) {
            return "Nota pagada";
        }
        if (estado == 5) {
            return "Nota facturada";
        }
        if (estado == 2) {
            return "Nota abonada";
        }
        // A partial payment is detected by comparing cents, which keeps float error out of the
        // comparison. For example, adeudo 100.00, total 115.00 and descuentoEfectivo 15.00 give
        // 10000 and 10000, so the note stays editable. An adeudo of 0 is taken as no payment.
        if (adeudo != 0 && adeudo != total && Math.round(adeudo * 100) != Math.round((total - descuento) * 100)) {
            return "Nota abonada";
        }

        // The printed-bill check runs only when option SEGURIDAD 6 is on.
        if (oCajeroV.dameValor("SEGURIDAD", "6")) {
            Double edo = 0.0;

            if (tipoVenta == 1) {
                Hashtable mesasEstado = oCajeroV.getMesasEstado();
                // numeroMesa must parse as an integer, or new Integer throws
                // NumberFormatException. A table missing from the map counts as state 1.0, which
                // is not printed.
                if (mesasEstado.containsKey(new Integer(numeroMesa))) {
                    edo = (Double) mesasEstado.get(new Integer(numeroMesa));
                } else {
                    edo = 1.0;
                }
            } else {
                // For the other sale types, the state is looked up by note number. That happens
                // only when the account may be printed once or sending comandas is restricted;
                // sale types 0 and -1 keep 0.0.
                if (tipoVenta != 0 && tipoVenta != -1) {
                    if (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) {
                        edo = 0.0;
                        if (tfNoNota.getText() != null) {
                            if (!tfNoNota.getText().isEmpty()) {
                                if (tfNoNota.getText().trim().compareTo("0") != 0) {
                                    edo = ((Hashtable<Integer, Double>) oCajeroV.getMesasEstado()).get(Formato.obtenEntero(tfNoNota.getText().trim()));
                                }
                            }
                        }
                    } else {
                        edo = 0.0;
                    }
                    // A note number with no entry in the map yields null and is treated as 0.0.
                    if (edo == null) {
                        edo = 0.0;
                    }
                }
            }
            // state 2 means the bill has already been printed
            if (edo.doubleValue() == 2.0) {
                return "Nota con cuenta impresa";
            }

        }

        return "";
    }



    /**
     * The name is set as a Label graphic rather than as the item text.
     */
    private MenuItem getMenuItemForLine(final String menuName) {
        Label menuLabel = new Label(menuName);
        MenuItem menuItem = new MenuItem();
        menuItem.setGraphic(menuLabel);
        return menuItem;
    }


    /**
     * Rebuilds the main classification buttons, skipping subclassifications and those marked
     * invisible.
     */
    void despliegaClasificacionesPrincipalesMosaico(Hashtable clasificacionesPrincipales) {
        tileProductos.getChildren().clear();
        hbNumeros.setVisible(true);
        vbNumeros.setVisible(true);
        // The same substitution of sale type 6 for one-person type 2 notes as in capturaProducto.
        // Both places must stay in step.
        boolean esFastFood = Formato.obtenEntero(oCajeroV.nota.get("personas") + "") == 1 && Formato.obtenEntero(oCajeroV.nota.get("tipoVenta") + "") == 2;
        int ventaTipo = esFastFood ? 6 : oCajeroV.tipoVenta;
        htClasificaciones = oCajeroV.getClasificacionesPrincipales(ventaTipo);
        htClasificacionesClaves = new Hashtable();
        htSubClasificaciones = oCajeroV.getSubClasificaciones();
        System.out.println("Las clasificaciones principales son: " + htClasificaciones);
        System.out.println("Las clasificaciones ordenadas son: " + clasificacionesOrdenadas);
        Vector clasifOrd = (Vector) ordenar(htClasificaciones, clasificacionesOrdenadas);
        System.out.println("El vector ordenado es: " + clasifOrd);
        // Goes through the ordered keys from last to first.
        for (int i = clasifOrd.size() - 1; i >= 0; i--) {
            String numero = (String) clasifOrd.get(i);
            if (!htSubClasificaciones.containsKey(numero)) {
                NombreBotonClasificacion = htClasificaciones.get(numero).toString().toUpperCase();
                if (!clasificacionesInvisibles.containsKey(numero)) {
                    // The handlers map a button's upper-case label back to its key. Two
                    // classifications with the same upper-case name share one entry. The one added
                    // last, which is earlier in clasifOrd, wins, so both buttons open it.
                    htClasificacionesClaves.put(NombreBotonClasificacion, numero);
                    Button button;
                    if (InterfaceIconos) {
                        Image image;
                        try {
                            // If building this classification's image throws, default.png is used.
                            image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/clasificaciones/" + numero + ".png").toURI().toString());
                        } catch (Exception ex) {
                            image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/clasificaciones/default.png").toURI().toString());
                        }

                        button = new Button(NombreBotonClasificacion, new ImageView(image));
                        button.setContentDisplay(ContentDisplay.TOP);
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono, altoIcono, NombreBotonClasificacion.length(), 15, 20).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(anchoIcono, "X"));
                        button.setMaxWidth(PorcentajePantalla(anchoIcono, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));

                    } else {
                        button = new Button(NombreBotonClasificacion);
                        // In text mode, the font is sized for a 170 x 70 box, while the button
                        // takes anchoClasificaciones x altoClasificaciones. Both of those are 0
                        // unless set.
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 70, NombreBotonClasificacion.length(), 15, 20).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        button.setMinWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                        button.setMaxWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                        button.setMinHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                    }

                    button.setWrapText(true);
                    button.setOpacity(0.7);

                    // Classifications listed as extras open through their own product display.
                    if (existenClasificExtras && clasificExtras.contains(numero)) {
                        button.setOnAction(new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent t) {
                                Button btn = (Button) t.getSource();
                                System.out.println("C Presiono boton : " + btn.getText());
                                String cve = htClasificacionesClaves.get(btn.getText()).toString();
                                limpiaAreaCentral();
                                despliegaSubprodutosDeClasificExtra(oCajeroV.productosClasificacion(cve));
                                setRoot3Visible(true);
                            }
                        });
                    } else {
                        button.setOnAction(new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent t) {
                                // Read before the central area is rebuilt so that, with INTERFACES
                                // 13, it can be written back. It is written back as a number, or
                                // cleared when it isn't a valid quantity.
                                String cantidadProductoS = tfCantidad.getText();
                                Button btn = (Button) t.getSource();
                                System.out.println("D Presiono boton : " + btn.getText());
                                String cve = htClasificacionesClaves.get(btn.getText()).toString();
                                System.out.println("La clave es: " + cve);
                                System.out.println("Los productos de la clasificacion son: " + oCajeroV.productosClasificacion(cve));
                                limpiaAreaCentral();
                                despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
                                setRoot3Visible(true);
                                if (oCajeroV.dameValor("INTERFACES", "13")) {
                                    if (Validacion.esCantidadProdcuto(cantidadProductoS)) {
                                        tfCantidad.setText("" + Formato.obtenDouble(cantidadProductoS));
                                    } else {
                                        tfCantidad.setText("");
                                    }
                                }
                            }
                        });
                    }
                    button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                    // The tooltip carries the full name, since the label may be cut by the
                    // ellipsis.
                    button.setTooltip(new Tooltip(NombreBotonClasificacion));
                    tileProductos.getChildren().add(button);
                }

            }

        }
    }

    void despliegaSubprodutosDeClasificExtra(Hashtable productos)
    {
	// The map is rebuilt on every call, so names from an earlier classification stop resolving to
	// keys once their buttons are cleared.
	htSubProductosClavesClasificExtra=new Hashtable();
	tileProductosClasificExtra.getChildren().clear();
        System.out.println("Los productos son: "+productos);
	System.out.println("Los productos ordenados son: "+productosOrdenados);
	Vector ordenados=ordenar(productos, productosOrdenados);
	System.out.println("Los productos ordenados: "+ordenados);
	for(int i=0;i<ordenados.size();i++)
        {
            String numero=ordenados.get(i).toString();
            // Advance-payment products and packages are never shown here. When permiteTamanios is
            // set, a product also has to be present in productosEnInterfaz.
            if(!oCajeroV.EsProductoAnticipo(numero)&& !oCajeroV.esPaquete(numero) && (!permiteTamanios || (permiteTamanios && productosEnInterfaz.containsKey(numero)))){
	    	NombreBotonProducto=productos.get(numero).toString().toUpperCase();
                // Keys are upper-cased names, so two products with the same upper-cased name share
                // one entry and the later one wins. The click handler relies on this map.
                htSubProductosClavesClasificExtra.put(NombreBotonProducto, numero);
                Button button = new Button(NombreBotonProducto);
		
		// The font size comes from the name length and the same 170x40 box used for the button
		// size below. Both are scaled to the screen.
		button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(170,40,NombreBotonProducto.length(),15,12).intValue(),"X")+
			"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		button.setMinWidth(PorcentajePantalla(170,"X"));
		button.setMaxWidth(PorcentajePantalla(170,"X"));
		button.setMinHeight(PorcentajePantalla(40,"Y"));
		button.setMaxHeight(PorcentajePantalla(40,"Y"));
		

		button.setWrapText(true);
		button.setOpacity(.7);
                button.setOnAction(new EventHandler<ActionEvent>()
		{public void handle(ActionEvent t)
		   {				
				Button btn = (Button) t.getSource();
				System.out.println("X Presiono boton : " +btn.getText());
		                // The label works as the lookup key because it is never changed after the
		                // button is created in this method.
		                String cve =htSubProductosClavesClasificExtra.get(btn.getText()).toString();
                                System.out.println("La clave es: "+cve);
				// A classification opens its own nested list instead of adding a product.
				if (oCajeroV.esClasificacion(cve))
					despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
				else
				{
					capturoClaveProducto(cve);
                                        System.out.println("presenta la interfaz de comentarios");
					if (oCajeroV.HayComentario()){
	 					// The dialog gets an empty table before each display, so choices made for
	 					// the previous product do not carry over.
	 					cdComentarios.setComentarios(new Hashtable());
			    			cdComentarios.showAndWait();
						System.out.println("Termina de presentar la interfaz");
						System.out.println(cdComentarios.getComentarios());
			    			capturaComentarioProducto(cdComentarios.getComentarios(), cve);
					}
					else{
						// No comments configured: register the product with the default comment
						Hashtable ht=new Hashtable();
						ht.put("S/C", "AMBAS");
						capturaComentarioProducto(ht,cve.toString());
					}
					Operacion.getSelectionModel().selectFirst();
				}
			}
		});
                button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                if(oCajeroV.dameValor("INTERFACES", "37"))
                    button.setTooltip(new Tooltip(defineTextoBoton(numero,NombreBotonProducto)));
                else
                    button.setTooltip(new Tooltip(NombreBotonProducto));
	    	tileProductosClasificExtra.getChildren().add(button);
	    }
        }
    }
    
    
    void despliegaProductosPaquete()
    {
	htPaquetesClaves=new Hashtable();
	htPaquetes=oCajeroV.getDescripcionProductosPaquete();
	tileProductos.getChildren().clear();
        // The keypad stays hidden while the package list is shown. It is made visible again when a
        // package is chosen.
        hbNumeros.setVisible(false);
        vbNumeros.setVisible(false);
        System.out.println("Los paquetes son: "+htPaquetes);
	// Hashtable enumeration order is unspecified, so package buttons have no defined order.
	// Products, by contrast, go through ordenar.
	Enumeration e=htPaquetes.keys();
	while(e.hasMoreElements())
	{
	    String numero=(String)e.nextElement();
	    NombreBotonPaquete=htPaquetes.get(numero).toString().toUpperCase();
	    htPaquetesClaves.put(NombreBotonPaquete, numero);
	    Button button=null;
	    if(InterfaceIconos)
	    {
		    Image image  =null;
		    try{
			// default.png is used only when building the image throws.
			image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/productos/"+numero+".png").toURI().toString());	
            	    }
		    catch (Exception ex){
			image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
		    }
		    button = new Button(NombreBotonPaquete, new ImageView(image));
		    button.setContentDisplay(ContentDisplay.TOP);
		    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(anchoIcono,altoIcono,NombreBotonPaquete.length(),15,20).intValue(),"X")+
			"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		    button.setMinWidth(PorcentajePantalla(anchoIcono,"X"));
		    button.setMaxWidth(PorcentajePantalla(anchoIcono,"X"));
		    button.setMinHeight(PorcentajePantalla(altoIcono,"Y"));
		    button.setMaxHeight(PorcentajePantalla(altoIcono,"Y"));
	    }
	    else
	    {
		button=new Button(NombreBotonPaquete);
		if(oCajeroV.ocultaPrecioBotonProducto())
		    button.setText(button.getText().toString());
		else
		{
		    double precioTemp = 0;
		    // With an open note, the price follows that note's sale type, client and party size.
		    // Without one, all of these are passed as 0.
		    if(oCajeroV.nota!=null)
                        precioTemp=oCajeroV.catalogo.consultaPrecio(""+numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
		    else
                        precioTemp=oCajeroV.catalogo.consultaPrecio(""+numero, 0, 0, 0, 0);
                    button.setText(button.getText().toString()+" $"+precioTemp);
		}
		button.setStyle("-fx-font: bold 15pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		button.setWrapText(true);
		// Text-mode buttons have a fixed pixel size and are not scaled to the screen the way icon
		// buttons are.
		button.setMinWidth(136);
		button.setMaxWidth(136);
		button.setMinHeight(100);
		button.setMaxHeight(100);
	    }
	    button.setWrapText(true);
            button.setOpacity(.7);
            
            button.setOnAction(new EventHandler<ActionEvent>()
            {public void handle(ActionEvent t)
                {
                    // A non-empty result is the reason the note cannot take items. In that case
                    // nothing is added.
                    String valida = validaNotaEditable(oCajeroV.nota);
                    if( !valida.equals("") ){
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"Imposible agregar\n"+valida,1,oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                        return;
                    }   
                    Button btn = (Button) t.getSource();
                    System.out.println("A Presiono boton : " +btn.getTooltip().getText());
                    // The key is read from the tooltip rather than the label, because the label
                    // may carry the " $price" suffix added above.
                    String cve =htPaquetesClaves.get(btn.getTooltip().getText()).toString();
                    System.out.println("La clave es: "+cve);
                    // The chosen package key is kept for the steps that follow the selection.
                    clasificacionTemp = cve;
                    
                    System.out.println("NUMERO DE MESA: "+numeroMesa);
                    System.out.println("tfCantidad.getText(): "+tfCantidad.getText());
                    
                    // An empty quantity or "0" is treated as one unit.
                    if( tfCantidad.getText().compareTo("") == 0 || tfCantidad.getText() == null || tfCantidad.getText().compareTo("0") == 0 )
                        cantidadProducto = "1";
                    else
                        cantidadProducto = tfCantidad.getText();
                    System.out.println("cantidadProducto: "+cantidadProducto);
                    
                    despliegaTiempos(cve);
                    limpiaAreaCentral();
                    hbNumeros.setVisible(true);
                    vbNumeros.setVisible(true);
                    tfidProducto.setVisible(true);
                    tfCantidad.setVisible(true);
                    tileNumeros.setVisible(true);
                    // The product grid is swapped for the keypad and root4 is moved down so the
                    // package can be completed. Focus goes to the product field.
                    setRoot3Visible(true);
                    spContedorProductos.setVisible(false);
                    root4.setLayoutY(PorcentajePantalla(150,"Y"));
                    System.out.println("NUMERO DE MESA: "+numeroMesa);
                    root4.setVisible(true);
                    tfidProducto.requestFocus();
                }
            });
            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            if(oCajeroV.dameValor("INTERFACES", "37"))
		button.setTooltip(new Tooltip(defineTextoBoton(numero,NombreBotonPaquete)));
	    else
		button.setTooltip(new Tooltip(NombreBotonPaquete));
	    tileProductos.getChildren().add(button);
	}
    }

    /**
     * Builds one panel (or tab) per time of the package, each with a button per product.
     */
    void despliegaTiempos(String clavePaquete) {
        ivDisminuirProdPaq.setVisible(true);

        paquetePadre = clavePaquete;
        this.separacionesPiezaPaquete = new Vector();
        this.htClavesTodasProdPaq = new Hashtable();
        cantidadesPiezaPaqGrupo = new Hashtable();
        catidadesProdTradi = 0.0;

        int decimales = oCajeroV.consultaDecimales(clavePaquete);
        System.out.println("decimales: " + decimales + ", clavePaquete: " + clavePaquete + ", cantidadProducto: " + cantidadProducto);
        // A package with zero decimals and a nonzero fraction gets a warning: "2.50" warns because
        // "50" reads above zero, "2.00" does not. Either way the quantity then goes through
        // redondeaSuma with the package's decimal count. cantidadProducto must not be null and
        // must parse as a double afterwards.
        if (decimales == 0 && cantidadProducto.indexOf(".") != -1) {
            String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".") + 1);
            System.out.println("El decimal es: " + decimal);
            if (Formato.obtenEntero(decimal) > 0) {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El paquete no esta configurado para fraccionarse,\n" + "por lo que solo se agregara la unidad de este", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
        cantidadProducto = redondeaSuma(cantidadProducto, decimales);
        System.out.println("cantidadProducto: " + cantidadProducto + ", decimales: " + decimales);

        Double cantP = Double.parseDouble(cantidadProducto);
        System.out.println("cantP: " + cantP);

        hbTiempos.getChildren().clear();
        Hashtable htpuntaje = oCajeroV.getPuntajePaquete();
        Vector vTiempos = new Vector();
        PaqueteActual = clavePaquete;
        TienePuntaje = htpuntaje.containsKey(clavePaquete);
        if (TienePuntaje) {
            // Package points scale with quantity, e.g. 10 points times 2 gives 20; puntajeSum
            // restarts at zero for each package shown.
            puntaje = Double.parseDouble(htpuntaje.get(clavePaquete).toString()) * cantP;
            puntajeSum = 0.0;
            PuntosCol.setVisible(true);
        } else {
            puntaje = 0.0;
            puntajeSum = 0.0;
            PuntosCol.setVisible(false);

        }
        Hashtable gpo = new Hashtable();
        if (oCajeroV.catalogo.tiemposPaquetes.containsKey(clavePaquete)) {
            gpo = (Hashtable) oCajeroV.catalogo.tiemposPaquetes.get(clavePaquete);
            Enumeration enu = gpo.keys();
            while (enu.hasMoreElements()) {
                String tiempos = enu.nextElement().toString();
                Integer tiemposI = Formato.obtenEntero(tiempos);
                vTiempos.add(tiemposI);
                // Each time's configured quantity is scaled by the package quantity, and
                // catidadesProdTradi totals all times. Example: times 1 and 2 configured with 2
                // and 1, cantP 3, store 6.0 and 3.0 for a total of 9.0. With no time configuration
                // nothing is built and the total stays 0.
                Double cnt = Formato.obtenDouble(gpo.get(tiempos).toString()) * cantP;
                cantidadesPiezaPaqGrupo.put(tiempos, cnt);

                catidadesProdTradi += cnt;
            }
        }
        // Hashtable enumeration order is unspecified; sorting the parsed integers puts tabs or
        // panels in numeric time order, e.g. 2 before 10.
        Collections.sort(vTiempos);
        System.out.println("cantidadesPiezaPaqGrupo: " + cantidadesPiezaPaqGrupo + ", catidadesProdTradi: " + catidadesProdTradi);
        Hashtable htGrupoProducto = new Hashtable();
        boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();
        boolean cuatroColumnas = oCajeroV.dameValor("INTERFACES", "12"); //Columnas

        System.out.println("cuatroColumnas:" + cuatroColumnas);

        tabPane = new TabPane();
        tabPane.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
        tabPane.setStyle("-fx-background-color:transparent;");

        // The tab pane is attached only in tab mode; otherwise tabs are still built but never
        // shown.
        if (manejaPestanas) {
            hbTiempos.getChildren().add(tabPane);
        }
        // The global tables are cleared once and then filled across every time, while the per-time
        // tables below are new on each iteration. A product listed under two times keeps the later
        // time's values in the global tables, since times run in sorted order.
        htClavesProductoPaqGlobal.clear();
        htProducctosPaqGlobal.clear();
        htPuntosProductosPaqGlobal.clear();
        htCantidadProductoGlobal.clear();
        htGrupoProductoGlobal.clear();

        for (int i = 0; i < vTiempos.size(); i++) {

            Tab tabContainer = new Tab();
            tabContainer.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
            tabContainer.setClosable(false);
            tabPane.getTabs().add(tabContainer);

            tabContainer.setStyle("-fx-background-color:transparent;");

            TilePane tileTiempo = new TilePane();
            tileTiempo.setPadding(new Insets(1, 1, 1, 1));
            tileTiempo.setVgap(2);
            tileTiempo.setHgap(2);

            // Tabs show one time at a time in a 3- or 4-column grid; without tabs each time is a
            // one-column panel placed side by side in hbTiempos.
            if (manejaPestanas) {
                if (cuatroColumnas) {
                    tileTiempo.setPrefColumns(4);
                } else {
                    tileTiempo.setPrefColumns(3);
                }
            } else {
                tileTiempo.setPrefColumns(1);
            }
            ScrollPane spContedorTiempo = new ScrollPane();
            spContedorTiempo.setContent(tileTiempo);
            if (manejaPestanas) {
                spContedorTiempo.setPrefSize(PorcentajePantalla(706, "X"), PorcentajePantalla(447, "Y"));
            } else {
                spContedorTiempo.setPrefSize(PorcentajePantalla(230, "X"), (PorcentajePantalla(500, "Y")));
            }
            // Without points the points column is hidden, and the scaled preferred height is
            // replaced by a fixed, unscaled one.
            if (!TienePuntaje) {
                if (manejaPestanas) {
                    spContedorTiempo.setPrefHeight(490);
                } else {
                    spContedorTiempo.setPrefHeight(530);
                }
            }

            spContedorTiempo.setStyle("-fx-background-color:transparent;");
            spContedorTiempo.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
            if (manejaPestanas) {
                tabContainer.setContent(spContedorTiempo);
            } else {
                hbTiempos.getChildren().add(spContedorTiempo);
            }
            Hashtable htClavesProductoPaq = new Hashtable();
            Hashtable htProducctosPaq = new Hashtable();
            Hashtable htPuntosProductosPaq = new Hashtable();
            Hashtable htCantidadProducto = new Hashtable();

            String NombreBotonProductoPaq = "";
            String DescClasificacion = "";

            Integer tiempoActual = new Integer(vTiempos.get(i).toString());
            System.out.println("El tiempo es: " + tiempoActual);

            if (oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete)) {
                Hashtable datos = new Hashtable();
                Hashtable productos = new Hashtable();
                Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);

                Enumeration enu = tiempos.keys();
                while (enu.hasMoreElements()) {
                    String tiempo = enu.nextElement().toString();
                    // Times are matched as strings against the integer form of the configured
                    // time, so a time key here only matches in plain decimal form: "1" matches
                    // time 1 but "01" does not, and that time's panel stays empty.
                    if (tiempo.compareTo(tiempoActual + "") == 0) {
                        productos = (Hashtable) tiempos.get(tiempo);
                        Enumeration enume = productos.keys();
                        while (enume.hasMoreElements()) {
                            String clave = enume.nextElement().toString();
                            if (oCajeroV.catalogo.subpaquetesRelacion.containsKey(clave)) {
                                // Any subpackage among the products hides the decrease control for
                                // the whole package; it is made visible again only at the start of
                                // this method.
                                ivDisminuirProdPaq.setVisible(false);
                            }
                            datos = (Hashtable) productos.get(clave);
                            String descripcion = (String) datos.get("descripcion");
                            // The header takes DescClasificacion from the last product enumerated,
                            // so it is empty when the time has no products.
                            DescClasificacion = (String) datos.get("DescClasificacion");
                            String puntos = (String) datos.get("puntos");
                            Double cantidad = new Double(datos.get("cantidad").toString());

                            htProducctosPaq.put(clave, descripcion);
                            htProducctosPaqGlobal.put(clave, descripcion);
                            htPuntosProductosPaq.put(clave, puntos);
                            htPuntosProductosPaqGlobal.put(clave, puntos);
                            htCantidadProducto.put(clave, cantidad.toString());
                            htCantidadProductoGlobal.put(clave, cantidad.toString());
                            htGrupoProducto.put(clave, tiempoActual);
                            htGrupoProductoGlobal.put(clave, tiempoActual);

                        }
                    }
                }
            }
            htPtosProdPaq = new Hashtable();

            System.out.println("DescClasificacion: " + DescClasificacion);
            System.out.println("Los productos paquete son: " + htProducctosPaq);
            Label encabezado = new Label(DescClasificacion);
            encabezado.setStyle("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.2);");
            encabezado.setMaxSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));
            encabezado.setMinSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));
            if (manejaPestanas) {
                tabContainer.setText("  " + DescClasificacion + "   ");
            } else {
                tileTiempo.getChildren().add(encabezado);
            }

            Vector ordenados = ordenar(htProducctosPaq, productosOrdenados);
            Hashtable productosTempRegreso = htProducctosPaq;
            System.out.println("Los ordenados son: " + ordenados);

            buttonRegresarProductos.setTooltip(new Tooltip(NombreBotonProductoPaq));
            // setOnMouseReleased replaces the earlier handler, so only the one set on the last
            // time remains.
            buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {

                    imageRegresarProductos.setScaleX(PorcentajeEscala(1.0, "X"));
                    imageRegresarProductos.setScaleY(PorcentajeEscala(1.0, "X"));
                    System.out.println("*** clasificacionTemp: " + clasificacionTemp);
                    // Acts only while clasificacionTemp is set and clears it at the end, so a
                    // second release does nothing. When clasificacionTemp has no products of its
                    // own, the products of the classification that contains it are shown instead.
                    if (!clasificacionTemp.equals("")) {
                        limpiaAreaProdPaquetes();
                        limpiaComentariosPaquetes();
                        vProductosPaquete = new Vector<>();
                        cantidadPiezaPaquetes = 0;
                        System.out.println("*** buttonRegresar PAQUETES: ");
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
            });

            for (int xx = 0; xx < ordenados.size(); xx++) {
                String numero = ordenados.get(xx).toString();
                NombreBotonProductoPaq = htProducctosPaq.get(numero).toString().toUpperCase();

                // The upper-cased description is the only way back to the product key, so two
                // products whose descriptions repeat or differ only in case share one entry and
                // the later one wins.
                htClavesProductoPaq.put(NombreBotonProductoPaq, numero);
                htClavesProductoPaqGlobal.put(NombreBotonProductoPaq, numero);
                htClavesTodasProdPaq.put(NombreBotonProductoPaq, numero);

                Button button;
                if (InterfaceIconos) {
                    Image image;
                    try {
                        // If building the image throws, default.png is used instead.
                        image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/" + numero + ".png").toURI().toString());
                    } catch (Exception ex) {
                        image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                    }
                    button = new Button(NombreBotonProductoPaq, new ImageView(image));
                    String s = NombreBotonProductoPaq;
                    String[] word = s.split(" ");
                    String palabra_mas_larga = "";
                    // The font is fitted to the longest word so it is not broken across lines;
                    // with >= a tie goes to the later word.
                    for (int k = 0; k < word.length; k++) {
                        if (word[k].length() >= palabra_mas_larga.length()) {
                            palabra_mas_larga = word[k];

                        }
                    }
                    if (cuatroColumnas) {
                        // An image with nonzero width takes its width from the space the text is
                        // sized for, e.g. 170 - 64 = 106 for a 64-pixel image; width 0 is treated
                        // as no image.
                        if ((int) image.getWidth() > 0) {

                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170 - (int) image.getWidth(), 14, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        } else {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        }
                        button.setMinWidth(PorcentajePantalla(170, "X"));
                        button.setMaxWidth(PorcentajePantalla(170, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
                    } else {
                        if ((int) image.getWidth() > 0) {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(225 - (int) image.getWidth(), 14, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        } else {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(225, 15, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        }
                        button.setMinWidth(PorcentajePantalla(225, "X"));
                        button.setMaxWidth(PorcentajePantalla(225, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
                    }
                } else {
                    button = new Button(NombreBotonProductoPaq);
                    if (oCajeroV.ocultaPrecioBotonProducto()) {
                        button.setText(button.getText().toString());
                    } else {
                        double precioTemp = 0;
                        if (oCajeroV.nota != null) {
                            // The price depends on the open note's sale type, client and persons;
                            // with no note it is looked up with zeros.
                            precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
                        } else {
                            precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, 0, 0, 0, 0);
                        }
                        button.setText(button.getText().toString() + " $" + precioTemp);
                    }
                    button.setWrapText(true);
                    String s = NombreBotonProductoPaq;
                    String[] word = s.split(" ");

                    String palabra_mas_larga = "";
                    for (int k = 0; k < word.length; k++) {
                        if (word[k].length() >= palabra_mas_larga.length()) {
                            palabra_mas_larga = word[k];
                        }
                    }
                    if (cuatroColumnas) {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(170, "X"));
                        button.setMaxWidth(PorcentajePantalla(170, "X"));
                        button.setMinHeight(PorcentajePantalla(70, "Y"));
                        button.setMaxHeight(PorcentajePantalla(70, "Y"));
                    } else {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(225, "X"));
                        button.setMaxWidth(PorcentajePantalla(225, "X"));
                        button.setMinHeight(PorcentajePantalla(49, "Y"));
                        button.setMaxHeight(PorcentajePantalla(49, "Y"));

                    }
                }
                button.setWrapText(true);
                button.setOpacity(0.7);
                button.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        Button btn = (Button) t.getSource();
                        System.out.println("Presiono boton : " + btn.getTooltip().getText());
                        String cve = "";
                        String nombreBoton = "";
                      // With INTERFACES 37 the tooltip holds defineTextoBoton's text, so the key
                      // is found from the button text instead, cutting off the " $price" suffix
                      // added when prices are shown. The resulting name must be a key of
                      // htClavesProductoPaq, the upper-cased description, or get() returns null
                      // and toString() throws.
                      if(oCajeroV.dameValor("INTERFACES", "37")){
                            if(oCajeroV.ocultaPrecioBotonProducto()){
                                cve =  htClavesProductoPaq.get(btn.getText()).toString();
                            }else if(btn.getText().contains("$")){
                                nombreBoton = btn.getText().substring(0,btn.getText().indexOf("$")).trim();
                                cve =  htClavesProductoPaq.get(nombreBoton).toString();
                            }else{
                                cve =  htClavesProductoPaq.get(btn.getText()).toString();
                            }
                        } else {
                            cve =  htClavesProductoPaq.get(btn.getTooltip().getText()).toString();
                        }
                        System.out.println("La clave es: " + cve);
                        // Checked before any backup or quantity is touched, so a refused product
                        // leaves all state as it was.
                        if (!sePuedeAgregarQuitarProducto(cve, "1")) {
                            return;
                        }

                        double cantidadPiezaPaq = 1.0;
                        // An empty field means one piece; any other text must parse as a double or
                        // this throws.
                        if (!tfCantidad.getText().equals("")) {
                            cantidadPiezaPaq = Double.parseDouble(tfCantidad.getText());
                        }
                        // Unless packages are sent automatically, every press after the first puts
                        // the quantities saved at the previous press back into
                        // htCantidadProductoGlobal, dropping any change cappturaProducto made to
                        // them during that press. This must run before the clones below, or the
                        // new backup would hold the changed values. Only quantities are put back;
                        // the other global tables are copied but never restored.
                        if (!oCajeroV.envioAutomaticoPaquete() && htClavesProductoPaqGlobalBckp != null) {
                            Enumeration enu = htCantidadProductoGlobalBckp.keys();
                            while (enu.hasMoreElements()) {
                                String key = enu.nextElement().toString();
                                htCantidadProductoGlobal.put(key, htCantidadProductoGlobalBckp.get(key).toString());
                            }
                        }
                        // Shallow copies taken just before the capture; all five backups stay null
                        // until the first press.
                        htClavesProductoPaqGlobalBckp = (Hashtable) htClavesProductoPaqGlobal.clone();
                        htProducctosPaqGlobalBckp = (Hashtable) htProducctosPaqGlobal.clone();
                        htPuntosProductosPaqGlobalBckp = (Hashtable) htPuntosProductosPaqGlobal.clone();
                        htCantidadProductoGlobalBckp = (Hashtable) htCantidadProductoGlobal.clone();
                        htGrupoProductoGlobalBckp = (Hashtable) htGrupoProductoGlobal.clone();
                        catidadesProdTradiBckp = 0.0 + catidadesProdTradi;
                        // Cleared before the capture so the next press defaults to one piece
                        // again.
                        tfCantidad.setText("");
                               

                        cappturaProducto(cve, cantidadPiezaPaq, clavePaquete, manejaPestanas,htClavesProductoPaqGlobal,htProducctosPaqGlobal,htPuntosProductosPaqGlobal,htCantidadProductoGlobal,htGrupoProductoGlobal,true);
                    }
                });

                button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                if (oCajeroV.dameValor("INTERFACES", "37")) {
                    button.setTooltip(new Tooltip(defineTextoBoton(numero, NombreBotonProductoPaq)));
                } else {
                    button.setTooltip(new Tooltip(NombreBotonProductoPaq));
                }
                tileTiempo.getChildren().add(button);
            }
        }
        // With INTERFACES 13 the field starts with the rounded package quantity, so the first
        // product press uses it instead of one.
        if (oCajeroV.dameValor("INTERFACES", "13")) {
            tfCantidad.setText("" + cantidadProducto);
        }

    }

	/**
	 * Funcion para hacer validacion de existencias para la venta de platillo
	 * @param cantidad
	 * @param claveProducto
	 * @param tipoVenta
	 * @return true si hay existencias suficientes, false si falta materia prima
	 */
	public boolean validaExistenciasParaVenta(double cantidad, String claveProducto, int tipoVenta)
	{
		String materiaInsificiente = oCajeroV.validaExistenciasParaVenta(cantidad, claveProducto, tipoVenta);
		// An empty string from the stock check means every raw material is sufficient. Otherwise
		// it names the short materials, and the sale is refused after the modal message.
		if( ! materiaInsificiente.isEmpty() )
		{
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No hay existencias suficiente de\n" +materiaInsificiente+"\npara la cantidad requerida." ,1, oCajeroV, _parent);
	        cdmensaje.setSide(Side.BOTTOM);
			cdmensaje.setOwnerEffect(createGreyOutEffect());
			cdmensaje.showAndWait();
			return false;
		}
		return true;
	}

	/**
	 * Adds one piece to the package being built. Stock is checked first, only when the VENTAS 36
	 * setting is on and using the piece quantity. Then the add permission for the package, then
	 * the points limit. Each of these can stop the add. After that the path splits on
	 * TienePuntaje. Without points the piece must fit its group allowance; with points it is added
	 * directly.
	 */
	public void cappturaProducto(String cve, double cantidadPiezaPaq, String clavePaquete, boolean manejaPestanas, Hashtable htClavesProductoPaq,
			Hashtable htProducctosPaq, Hashtable htPuntosProductosPaq, Hashtable htCantidadProducto, Hashtable htGrupoProducto, boolean esCapturaNormal)
	{
		//1. VALIDAR SI EL SISTEMA VERIFICA EXISTENCIAS PARA EL PRODUCTO VENDIDO EN FORMA DE PAQUETE
		if(oCajeroV.dameValor("VENTAS", "36"))
			if( ! validaExistenciasParaVenta(cantidadPiezaPaq, cve, tipoVenta) )
				return;

		//2. VALIDAR QUE PUEDA AGREGAR EL PRODUCTO
		if( ! sePuedeAgregarQuitarProducto(clavePaquete, "1") )
		{
			return;
		}

		//3. VALIDAR SI LOS PUNTOS EXCEDEN EL LIMITE
		System.out.println("---->>> puntajeSum A: "+puntajeSum);
			// The points check runs before TienePuntaje is read, so it applies in both modes.
			// htPuntosProductosPaq must hold cve or toString on the missing value throws.
			Double puntajeProducto = Double.parseDouble(htPuntosProductosPaq.get(cve).toString());
			Double temp = puntajeSum + (puntajeProducto* cantidadPiezaPaq) ;
			System.out.println("---->>> temp : "+temp);
			// Going over the limit only shows a message and the piece is not added. Reaching the
			// limit exactly is allowed.
			if(temp.compareTo(puntaje) > 0)
	        {//ENVIA AVISO DE QUE SE SUPERO LOS PUNTOS
				 // Package descriptions are loaded once, on first need, and kept for later
				 // messages.
				 if(htPaquetes == null)
				 {
					 htPaquetes = oCajeroV.getDescripcionProductosPaquete();
				 }
				 ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Puntos Sobrepasados\n\nLos puntos para el paquete '" +htPaquetes.get(clavePaquete) + "' no deberan rebasar los: " + puntaje + " puntos\n "
						 , 1, oCajeroV, _parent);
				 confirmationDialog.setSide(Side.BOTTOM);
				 confirmationDialog.setOwnerEffect(createGreyOutEffect());
				 confirmationDialog.showAndWait();
	        }
		else{
			System.out.println("---->>> TienePuntaje: "+TienePuntaje);
			if(TienePuntaje == false)
			{
				System.out.println("---->>> htCantidadProducto: "+htCantidadProducto);
				System.out.println("---->>> cantidadProducto: "+cantidadProducto);
				Double cantidad=0.0;
				Double cantidadOriginal=0.0;
				if(TienePuntaje == false)
				{
					if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete))
					{
			            Hashtable datos = new Hashtable();
			            Hashtable <String, Hashtable> productos = new Hashtable ();
			            Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
		                Enumeration enu = tiempos.keys();
		                while(enu.hasMoreElements())
		                {
		                    String tiempo = enu.nextElement().toString();
		                    productos = (Hashtable)tiempos.get(tiempo);
		                    Enumeration enume = productos.keys();
		                    while(enume.hasMoreElements())
		                    {
		                        String clave = enume.nextElement().toString();
		                        if(clave.compareTo(cve)==0)
		                        {
		                            datos = (Hashtable) productos.get(clave);
		                            cantidadOriginal = new Double(datos.get("cantidad").toString() );
		                            // break leaves only the inner loop and the outer loop keeps
		                            // scanning. A later tiempo holding the same key therefore
		                            // overrides cantidadOriginal. If the key is never found it
		                            // stays 0.
		                            break;
		                        }
		                    }
		                }

					}
					System.out.println("cantidadOriginal : "+cantidadOriginal+ " cantidadProducto:" +cantidadProducto +" htCantidadProducto.get(cve).toString():" +htCantidadProducto.get(cve).toString() );
					// Group allowance is the catalogue quantity scaled by the number of packages,
					// plus any excess of htCantidadProducto over the catalogue quantity. Example:
					// original 2, cantidadProducto 3 and htCantidadProducto 3 give 2*3 + (3-2) =
					// 7. With original 0 it is just the htCantidadProducto value.
					cantidad = (cantidadOriginal *Formato.obtenDouble(cantidadProducto)) + ( new Double(htCantidadProducto.get(cve).toString()) - cantidadOriginal );
				}
				System.out.println("---->>> cantidad: "+cantidad);
				Integer grupo =  new Integer(htGrupoProducto.get(cve).toString());
				System.out.println("Grupo : "+grupo);
				int iteraciones=0;
				System.out.println("vProductosPaquete: "+vProductosPaquete+ ", size: "+vProductosPaquete.size());
				System.out.println("htGrupoProducto: "+htGrupoProducto+ ", size: "+htGrupoProducto.size());
				// Counts pieces already in the package that share cve's group. intValue truncates,
				// so a quantity of 1.5 counts as 1. Every piece key must be present in
				// htGrupoProducto.
				for(int z=0;z<vProductosPaquete.size();z++)
				{
					String cvez = vProductosPaquete.get(z).getClaveProducto();
					Integer gpo = new Integer(htGrupoProducto.get(cvez).toString());
					if(gpo.compareTo(grupo) == 0)
					{
						iteraciones += vProductosPaquete.get(z).getCantidad().intValue();
					}
				}

				System.out.println("iteraciones : "+iteraciones);
				System.out.println("cantidadPiezaPaq : "+cantidadPiezaPaq);
				System.out.println("cantidad : "+cantidad);
				// A single entry larger than the whole group allowance is rejected before the
				// running count is checked.
				if( cantidadPiezaPaq > cantidad )
				{
					ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Atención!\n La cantidad ingresada es mayor a la cantidad de productos del paquete. El paquete solo puede contener  " + cantidad +" producto(s) de su grupo \n "
							, 1, oCajeroV, _parent);
					confirmationDialog.setSide(Side.BOTTOM);
					confirmationDialog.setOwnerEffect(createGreyOutEffect());
					confirmationDialog.showAndWait();
					return;
				}

				System.out.println("iteraciones: "+iteraciones + ", cantidadPiezaPaq: "+cantidadPiezaPaq+ ", cantidad: "+cantidad);
				// Pieces already taken plus the new quantity must fit the allowance. Example: with
				// 5 taken and an allowance of 7, adding 2 is accepted and adding 3 is not.
				if( (iteraciones+cantidadPiezaPaq) <= cantidad )
				{
					System.out.println("La clave del paquete es: " +cve+", htPuntosProductosPaq: "+htPuntosProductosPaq);

					ProductosPaquete.put(cve, Double.parseDouble(htPuntosProductosPaq.get(cve).toString()));
					// In this mode each piece carries 1.0 as its points value, not the catalogue
					// points.
					PiezaPaquete e = new PiezaPaquete(cve, cantidadPiezaPaq, 1.0);// 1 Default
					vProductosPaquete.add(e);
					System.out.println("---->>> El puntaje sumado es: " + puntajeSum + "El puntaje a alcanzar es: " + puntaje);
					puntajeSum = puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString() ) * cantidadPiezaPaq;
					//Agrega puntos y una referencia a la clave del producto en las piezas del paquete
					double puntosvsCantidad = Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
					olDatosPaquete.add(new TablaPaquetes( "" +puntosvsCantidad, htProducctosPaq.get(cve).toString(), "" +cantidadPiezaPaq, cve) );

					if( esCapturaNormal )
					{
						if(oCajeroV.HayComentario())
						{
							// Reuses the comment dialog built on the points path, so cdComentarios
							// must already exist here.
							cdComentarios.setComentarios(new Hashtable() );
							cdComentarios.showAndWait();

							System.out.println(cdComentarios.getComentarios());
							// Comments are recorded only when the group allowance is positive.
							if(! cdComentarios.getComentarios().isEmpty() )
								if( cantidad > 0 )
									capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
						}
						else
						{

							Hashtable ht=new Hashtable();
							ht.put("S/C", "AMBAS");
							if( cantidad > 0 )
								capturaComentarioProducto(ht, cve.toString());
						}
					}

					System.out.println("Catalogo: "+oCajeroV.catalogo.subpaquetesRelacion+", clave: "+cve);
					System.out.println("CajeroV.catalogo.subpaquetesRelacion.containsKey(cve): "+oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve));
					if(oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve) && esCapturaNormal)
					{
						String cvePaquetRelacion = oCajeroV.catalogo.subpaquetesRelacion.get(cve).toString();
						int decimales = oCajeroV.consultaDecimales(cvePaquetRelacion);
						String cantidadPiezaPaqs = cantidadPiezaPaq + "";
						System.out.println("decimales: "+decimales+", cvePaquetRelacion: " + cvePaquetRelacion +", cantidadPiezaPaq: " +cantidadPiezaPaqs);
						// A double always prints with a point, so the digits after it decide the
						// outcome. 2.0 gives 0 and passes; 2.5 gives 5 and is rejected when the
						// related package takes no decimals.
						if(decimales == 0 && cantidadPiezaPaqs.indexOf(".") != -1)
						{
							String decimal = cantidadPiezaPaqs.substring(cantidadPiezaPaqs.indexOf(".")+1);
							System.out.println("El decimal es: " + decimal );
							if( Formato.obtenEntero(decimal) > 0 )
							{
								 ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El paquete no esta configurado para fraccionarse",1, oCajeroV, this);
								 cdmensaje.setSide(Side.BOTTOM);
								 cdmensaje.setOwnerEffect(createGreyOutEffect());
								 cdmensaje.showAndWait();

								 System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size() );
								 // The last table row is taken to be the piece just added above,
								 // and it is removed again.
								 int index = tvPaquete.getItems().size() -1 ;
								 TablaPaquetes tempo = tvPaquete.getItems().get(index);
								 eliminaPiezaPaquete(tempo, index);
								 System.out.println("Eliminacion Exitosa!!" );
								 return;
							}
						}
						// The sub-package dialog decides the outcome. On send its pieces are
						// merged; otherwise the piece just added is removed.
						SubPaquete subp = new SubPaquete(root.getScene().getWindow(), oCajeroV, _parent, cvePaquetRelacion, cantidadPiezaPaq + "" );

						if(subp.getEnviado())//Se agrego paquete exitoso
						{
							 integraSubPaquete(subp, cvePaquetRelacion, cantidadPiezaPaq, manejaPestanas, htClavesProductoPaq, htProducctosPaq,
									htPuntosProductosPaq, htCantidadProducto, htGrupoProducto);
						}
						else
						{
							System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size() );
							System.out.println("tvPaquete.getItems().get(tvPaquete.getItems().size()): "+tvPaquete.getItems().get( tvPaquete.getItems().size() -1) );
							int index = tvPaquete.getItems().size() -1 ;
							TablaPaquetes tempo = tvPaquete.getItems().get(index);
							eliminaPiezaPaquete(tempo, index);
							System.out.println("Eliminacion Exitosa!!" );
						}
					}

                    System.out.println("tester TienePuntaje:"+TienePuntaje+", oCajeroV.envioAutomaticoPaquete():"+oCajeroV.envioAutomaticoPaquete());
                        if(! TienePuntaje && oCajeroV.envioAutomaticoPaquete() )
                        {
                            double cantidadTotalPiezaPaquete = 0;
                            System.out.println("olDatosPaquete: "+olDatosPaquete+", size: "+olDatosPaquete.size() );
                            // The total starts at index 1, so the first row is left out. Auto-send
                            // needs an exact match with catidadesProdTradi. Afterwards the tab
                            // counter resets and the first tab is shown.
                            for(int h=1;h<olDatosPaquete.size();h++)
                            {
                                TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                                    cantidadTotalPiezaPaquete += Double.parseDouble(piezaPaquete.getCantidad());
                            }
                            System.out.println("cantidadTotalPiezaPaquete: "+cantidadTotalPiezaPaquete +", catidadesProdTradi:"+catidadesProdTradi);
                            if( cantidadTotalPiezaPaquete == catidadesProdTradi )
                            {
                                System.out.println(" envioAutomaticoPiezasPaquete");
                                envioAutomaticoPiezasPaquete();
                                cantidadPiezaPaquetes = 0;
                                SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                                selectionModel.selectFirst();
                                return;
                            }
                        }

					if( manejaPestanas )
                    {
                        double cantidadTotalPiezaPaquete = 0;
                        int hhh =  (cantidadPiezaPaquetes)+1;
                        System.out.println("tester hhh:"+hhh+ ", olDatosPaquete.size():"+ olDatosPaquete.size());
                        // Tab keys in datosPaquetes are 1-based strings. The default is the
                        // selected tab index plus one, replaced by cve's group when known.
                        int indi = tabPane.getSelectionModel().getSelectedIndex() + 1;
                        if(htGrupoProducto.containsKey(cve))
                        {
                        	indi = Formato.obtenEntero(htGrupoProducto.get(cve).toString());
                        }
                        Hashtable  productos = new Hashtable ();
                        System.out.println("indice de pestañas (tiempo): "+indi+", clavePaquete: "+clavePaquete);
                        System.out.println("oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete): "+oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete) );
                        // If the package is not in the catalogue, productos stays empty and no
                        // rows are counted.
                        if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete))
                        {
                            Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
                            System.out.println("tiempos: "+tiempos );
                            productos = (Hashtable) tiempos.get(indi+"");
                            System.out.println("productos: "+productos );
                        }
                        for(int h=1;h<olDatosPaquete.size();h++)
                        {
                            TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                            if(productos.containsKey(piezaPaquete.getClave()))
                                cantidadTotalPiezaPaquete += Double.parseDouble(piezaPaquete.getCantidad());
                        }
                        System.out.println("tester cantidadTotalPiezaPaquete:"+cantidadTotalPiezaPaquete+", cantidad:" +cantidad);
                        System.out.println("tester (iteraciones+1):"+(iteraciones+1 )+", cantidad:" +cantidad);
                        // Moves to the next tab once the group is full, judged either by count or
                        // by summed quantity. This group's pieces are then added to
                        // cantidadPiezaPaquetes.
                        if( (iteraciones+1 >= cantidad) || (cantidadTotalPiezaPaquete == cantidad) )
                        {
                            SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                            selectionModel.selectNext();
                            cantidadPiezaPaquetes += (iteraciones+1);
                        }
                    }
				}
				else
				{
					ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Atención!\n El producto: " + htProducctosPaq.get(cve).toString() + " no se puede agregar, ya en el paquete solo puedes seleccionar  " + cantidad +" producto(s) de su grupo \n "
							, 1, oCajeroV, _parent);
					confirmationDialog.setSide(Side.BOTTOM);
					confirmationDialog.setOwnerEffect(createGreyOutEffect());
					confirmationDialog.showAndWait();
				}
			}
			else
			{
				System.out.println("La clave del paquete es: " +cve);
				// Stored value is points times the number of packages, not times the piece
				// quantity. cantidadProducto must parse as a plain number here.
				double cantidad_ingresar = Double.parseDouble(htPuntosProductosPaq.get(cve).toString()) * Double.parseDouble(cantidadProducto);
				ProductosPaquete.put(cve, cantidad_ingresar);

				PiezaPaquete e = new PiezaPaquete(cve, cantidadPiezaPaq, puntajeProducto);
				vProductosPaquete.add(e);
				System.out.println("temp: "+temp);
				System.out.println("El puntaje sumado es: " + puntajeSum + "El puntaje a alcanzar es: " + puntaje);
				puntajeSum = puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString() ) * cantidadPiezaPaq;
				double puntosvsCantidad = Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
				olDatosPaquete.add(new TablaPaquetes( "" +puntosvsCantidad, htProducctosPaq.get(cve).toString(), "" +cantidadPiezaPaq, cve) );
				if(oCajeroV.HayComentario())
				{
					// Dialog is rebuilt on every capture in points mode; the no-points path reuses
					// this instance.
					cdComentarios = new ConfirmationDialog(root.getScene().getWindow(), "Agregar comentario al platillo ordenado\n" , 5, oCajeroV, _parent);
					cdComentarios.setSide(Side.BOTTOM);
					cdComentarios.setOwnerEffect(createGreyOutEffect());
					cdComentarios.setComentarios(new Hashtable() );
					cdComentarios.showAndWait();

					System.out.println(cdComentarios.getComentarios());
					if( ! cdComentarios.getComentarios().isEmpty() )
						capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
				}
				else
				{
					Hashtable ht=new Hashtable();
					ht.put("S/C", "AMBAS");
					capturaComentarioProducto(ht, cve.toString());
				}

				// Auto-send happens only when the total, including this piece, hit the limit
				// exactly. temp already holds that total.
				if( (temp.equals(puntaje))  && oCajeroV.envioAutomaticoPaquete() )
				{
					System.out.println(" envioAutomaticoPiezasPaquete");
					envioAutomaticoPiezasPaquete();
					cantidadPiezaPaquetes = 0;
					return;
				}
			}
		}
        System.out.println("oCajeroV.dameValor(\"INTERFACES\", \"13\")" + oCajeroV.dameValor("INTERFACES", "13")+" esCapturaNormal:"+esCapturaNormal);
        // Resets the quantity field for the next capture. It goes back to the package quantity on
        // normal capture and is cleared otherwise.
        if( oCajeroV.dameValor("INTERFACES", "13") )
        {
        	if(esCapturaNormal)
            {
        	   tfCantidad.setText(""+cantidadProducto);
            }
            else
            {
                tfCantidad.setText("");
            }
        }
	}


	/**
	 * @return the olDatosPaquete
	 */
	public ObservableList<TablaPaquetes> getOlDatosPaquete() {
		return olDatosPaquete;
	}

	/**
	 * @return the puntaje
	 */
	public double getPuntaje()
	{
		return puntaje;
	}
    public void integraSubPaquete(SubPaquete subp,String cvePaquetRelacion,double cantidadPiezaPaq,boolean manejaPestanas,Hashtable htClavesProductoPaq
            ,Hashtable htProducctosPaq,Hashtable htPuntosProductosPaq,Hashtable htCantidadProducto,Hashtable htGrupoProducto){
        System.out.println("El Paquete a integrar es: "+cvePaquetRelacion);
        ObservableList<TablaPaquetes> oldp =  subp.getOlDatosPaquete();
        System.out.println("oldp: "+oldp+", size: "+oldp.size());
        // An empty subpackage returns before puntaje or catidadesProdTradi change.
        if(oldp.size()==0)return;
        this.puntaje = this.puntaje + subp.getPuntaje();
        this.catidadesProdTradi = this.catidadesProdTradi + subp.catidadesProdTradi;
        // The subpackage tables are cloned before copying, so the loops below never walk a map
        // they also write to.
        Hashtable htProducctosPaqGlobal = (Hashtable)subp.htProducctosPaqGlobal.clone();
        Hashtable htClavesProductoPaqGlobal = (Hashtable)subp.htClavesProductoPaqGlobal.clone();
        Hashtable htPuntosProductosPaqGlobal = (Hashtable)subp.htPuntosProductosPaqGlobal.clone();
        Hashtable htCantidadProductoGlobal = (Hashtable)subp.htCantidadProductoGlobal.clone();
        Hashtable htGrupoProductoGlobal = (Hashtable)subp.htGrupoProductoGlobal.clone();
        System.out.println("htProducctosPaqGlobal: "+htProducctosPaqGlobal);
        System.out.println("htPuntosProductosPaqGlobal: "+htPuntosProductosPaqGlobal);
        System.out.println("htCantidadProductoGlobal: "+htCantidadProductoGlobal);
        System.out.println("htGrupoProductoGlobal: "+htGrupoProductoGlobal);
        Enumeration enu = htProducctosPaqGlobal.keys();
        while(enu.hasMoreElements()){
            String clave = enu.nextElement().toString();
            htProducctosPaq.put(clave,htProducctosPaqGlobal.get(clave).toString());
        }
        Enumeration enu1 = htClavesProductoPaqGlobal.keys();
        while(enu1.hasMoreElements()){
            String clave = enu1.nextElement().toString();
            htClavesProductoPaq.put(clave,htClavesProductoPaqGlobal.get(clave).toString());
        }
        Enumeration enu2 = htPuntosProductosPaqGlobal.keys();
        while(enu2.hasMoreElements()){
            String clave = enu2.nextElement().toString();
            if(htPuntosProductosPaq.containsKey(clave)){
                String ptos = htPuntosProductosPaq.get(clave).toString();
                // Points for a product already present are added together rather than replaced.
                double ptosTotales = Formato.obtenDouble(htPuntosProductosPaqGlobal.get(clave).toString())+Formato.obtenDouble(ptos);
                htPuntosProductosPaq.put(clave,ptosTotales+"");
            }else{
                htPuntosProductosPaq.put(clave,htPuntosProductosPaqGlobal.get(clave).toString());
            }
        }
        Enumeration enu3 = htGrupoProductoGlobal.keys();
        while(enu3.hasMoreElements()){
            String clave = enu3.nextElement().toString();
            htGrupoProducto.put(clave,htGrupoProductoGlobal.get(clave).toString());
        }
        Enumeration enu4 = htCantidadProductoGlobal.keys();
        while(enu4.hasMoreElements()){
            String clave = enu4.nextElement().toString();
            if(htCantidadProducto.containsKey(clave)){
                String cant = htCantidadProducto.get(clave).toString();
                // For an existing key, only the existing amount is multiplied by the piece count.
                // With global "2", existing "1" and cantidadPiezaPaq 3, this stores "5.0".
                double cantidadTotal = Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())+(Formato.obtenDouble(cant)*cantidadPiezaPaq);
                htCantidadProducto.put(clave,cantidadTotal+"");
            }else{
                Double cnt = 0.0;
                if(htGrupoProducto.containsKey(clave)){
                    String tiempo = htGrupoProducto.get(clave).toString();
                    if(cantidadesPiezaPaqGrupo.containsKey(tiempo)){
                        cnt = Formato.obtenDouble(cantidadesPiezaPaqGrupo.get(tiempo).toString());
                    }
                }
                // For a new key, the piece count multiplies the global amount, and the group's own
                // count is added. With global 2, cantidadPiezaPaq 3 and a group count of 1, this
                // stores 7.0. It is a Double rather than a String, and readers use toString() so
                // both forms work.
                htCantidadProducto.put(clave,Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())*cantidadPiezaPaq+cnt);
            }
        }
        // Within each group of the package, every product is raised to the largest quantity in
        // that group. For example, quantities 2 and 5 in one group both become 5.0.
        Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(cvePaquetRelacion);
        Enumeration en = tiempos.keys();
        while(en.hasMoreElements()){
            String tiempo = en.nextElement().toString();
            //buscamos la cantidad maxima
            Double cantMax = 0.0;
            Enumeration enu5 = htCantidadProducto.keys();
            while(enu5.hasMoreElements()){
                String clave = enu5.nextElement().toString();
                if(htGrupoProducto.containsKey(clave)&&htGrupoProducto.get(clave).toString().compareTo(tiempo)==0){
                    if(!htCantidadProducto.containsKey(clave)){
                        continue;
                    }
                    Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                    if(cant.compareTo(cantMax)>0){
                        cantMax = cant;
                    }
                }
            }
            // This pass overwrites only values of keys that already exist. The keys() enumeration
            // of a Hashtable is not fail-fast, so the walk stays valid.
            Enumeration enu6 = htCantidadProducto.keys();
            while(enu6.hasMoreElements()){
                String clave = enu6.nextElement().toString();
                if(htGrupoProducto.get(clave).toString().compareTo(tiempo)==0){
                    if(!htCantidadProducto.containsKey(clave)){
                        continue;
                    }
                    Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                    if(cant.compareTo(cantMax)!=0){
                        htCantidadProducto.put(clave,cantMax);
                    }
                }
            }
        }
        System.out.println("htProducctosPaq: "+htProducctosPaq);
        System.out.println("htPuntosProductosPaq: "+htPuntosProductosPaq);
        System.out.println("htCantidadProducto: "+htCantidadProducto);
        System.out.println("htGrupoProducto: "+htGrupoProducto);
        
        // Row 0 is never captured; only rows from index 1 are passed on as pieces.
        for(int h=1;h<oldp.size();h++){
            TablaPaquetes piezaPaquete = (TablaPaquetes)oldp.get(h);
            System.out.println("piezaPaquete.getClave(): "+piezaPaquete.getClave());
            System.out.println("Formato.obtenDouble(piezaPaquete.getCantidad()): "+Formato.obtenDouble(piezaPaquete.getCantidad()));
            cappturaProducto(piezaPaquete.getClave(),Formato.obtenDouble(piezaPaquete.getCantidad()),cvePaquetRelacion,manejaPestanas,htClavesProductoPaq,htProducctosPaq,htPuntosProductosPaq,htCantidadProducto,htGrupoProducto,false);
        }
    }
    
    void eliminaPiezaPaquete(TablaPaquetes tempo,int  index){
        Double tempuntos = 0.0;
        String temporcion = "";
        tempuntos = Double.parseDouble(tempo.getPuntos());
        temporcion = tempo.getPorcion();
        puntajeSum = puntajeSum-tempuntos;
        System.out.println("Los htPaquetesClaves son: "+ htClavesTodasProdPaq +", la porciona a eliminar: "+temporcion.toUpperCase());
        System.out.println("DISMINUIR ProductosPaquete: "+ProductosPaquete);
        System.out.println("DISMINUIR vProductosPaquete: "+vProductosPaquete);
        // Quantities are compared after rounding to 0 decimals, so a piece matches only with an
        // equal whole quantity.
        Double cantidadPiezaPaquete = Formato.obtenDouble(redondeaSuma(tempo.getCantidad(),0));
        for(int ii = 0;ii<vProductosPaquete.size();ii++) {
            PiezaPaquete e =vProductosPaquete.get(ii);
            String cve = htClavesTodasProdPaq.get(temporcion.toUpperCase()).toString();
            if(e.getClaveProducto().equals(cve)&&Objects.equals(e.getCantidad(), cantidadPiezaPaquete)){
                vProductosPaquete.remove(ii);
            }
        }
        // The map entry is dropped only when no other row with the same key remains.
        if(!existenMas(tempo.getClave())){
            ProductosPaquete.remove(htClavesTodasProdPaq.get(temporcion.toUpperCase()));
        }
        try{
                System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
                System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);
                System.out.println("El vector de vcomentarioFecha es: "+oCajeroV.comanda.vcomentarioFecha);
                // The size is read before the row is removed at the end of the method, so the
                // offset counts the row being deleted.
                int tamPaq = olDatosPaquete.size()-1;
                // Table rows and comment vectors are matched by distance from the end, not by
                // index. For example, 5 rows (tamPaq 4) with index 2 give difPaq 2, and 7 comments
                // (tamVec 6) then give indFin 4.
                int difPaq = tamPaq - index;
                System.out.println("El indice seleccionado es: "+index+", el tamaño de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
                int tamVec = oCajeroV.comanda.vClavesComentarios.size()-1;
                int indFin = tamVec - difPaq;
                
                System.out.println("El tamaño de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
                // The three comment vectors are parallel, so the same index is removed from each
                // to keep them aligned.
                oCajeroV.comanda.vcomentarioFecha.remove(indFin);
                oCajeroV.comanda.vClavesComentarios.remove(indFin);
                oCajeroV.comanda.vcomentarioDescripcion.remove(indFin);
                System.out.println("El vector de comentarios es 2: "+oCajeroV.comanda.vClavesComentarios);
                System.out.println("El vector de descripciion comentarios es 2: "+oCajeroV.comanda.vcomentarioDescripcion);
        }catch (Exception e){ System.out.println(e); }
        System.out.println("El puntaje es: "+puntajeSum);
        olDatosPaquete.remove(index);
    }
    void envioAutomaticoPiezasPaquete(){
        // The send button stays disabled while sending, so a second click cannot send the same
        // pieces twice.
        ivMandarProdPaq.setDisable(true);
        System.out.println(" TienePuntaje:"+ TienePuntaje);
        if(!TienePuntaje) {
            double suma = 0;
            for(PiezaPaquete pz:vProductosPaquete){
                suma+=pz.getCantidad();
            }
            // A package without points is complete only when the captured piece quantities reach
            // catidadesProdTradi. For example, 3 required and 2 captured shows the warning and
            // keeps the pieces.
            if(catidadesProdTradi.compareTo(suma)>0){
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " El paquete aun no está completo, favor de terminar de capturar sus productos\n ",1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
                ivMandarProdPaq.setDisable(false);
                return;
            }
        }

        envioPiezasPaquete();
        ivMandarProdPaq.setDisable(false);
        inicializaPiezasPaquetes();
    }
    static <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
    SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<>(
        new Comparator<Map.Entry<K,V>>() {
        @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
            int res = e1.getValue().compareTo(e2.getValue());
            // Never returning 0 keeps entries with equal values as separate elements, since a
            // TreeSet drops anything its comparator calls equal. As a result, contains and remove
            // on the returned set cannot find an entry by lookup.
            return res != 0 ? res : 1;
        }
    });
    sortedEntries.addAll(map.entrySet());
    return sortedEntries;
    }
    void capturoClaveProducto(String claveProducto) {
        capturoClaveProducto(claveProducto,true);
    }

    void capturoClaveProducto(String claveProducto,boolean desplegarNota) {
        long l = System.currentTimeMillis();
        try {
            // A non-numeric table number is reset to "0", so the new Integer(numeroMesa) call
            // below cannot fail.
            new Integer(numeroMesa);
        } catch (Exception e) {
            setMesa("0");
        }

        // An empty or "0" quantity defaults to 1, and the field is cleared for the next capture.
        if(tfCantidad.getText().compareTo("")!=0&&tfCantidad.getText() != null && tfCantidad.getText().compareTo("0")!=0) {
            cantidadProducto = tfCantidad.getText();
        }else cantidadProducto = "1";
        tfCantidad.setText("");

        int decimales = oCajeroV.consultaDecimales(claveProducto);
        System.out.println("decimales: "+decimales+", claveProducto: "+claveProducto+", cantidadProducto: "+cantidadProducto);
        // The warning appears only when a whole-unit product is given a non-zero fractional part;
        // "3.0" passes silently.
        if(decimales==0&&cantidadProducto.indexOf(".")!=-1){//si debe ser entero, primero verificamos que no mande la cantidad decimal
            String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".")+1);
            System.out.println("El decimal es: "+decimal);
            if(Formato.obtenEntero(decimal)>0){
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"El producto no esta configurado para fraccionarse,\npor lo que solo se agregara la unidad de este", 1,oCajeroV,_parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
        cantidadProducto = redondeaSuma(cantidadProducto,decimales);

        String quien = "NADIE";
        System.out.println("Tipo Venta"+tipoVenta);
        // Sale types 2 and 3 check who holds the note, and all other types check who holds the
        // table.
        if(tipoVenta == 2 || tipoVenta == 3){
            try{
                quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
            }catch(Exception e){
                e.printStackTrace();
                quien = "NADIE";
            }
        }else{
            quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        }
        System.out.println("Tiempo1.1.1.1:"+(System.currentTimeMillis()-l));
        // When the product may not be added or removed, this returns before package comments are
        // cleared.
        if(!sePuedeAgregarQuitarProducto(claveProducto,cantidadProducto))return;
        limpiaComentariosPaquetes();
        // A single-person sale of type 2 is checked for availability as sale type 6.
        boolean esFastFood = Formato.obtenEntero(""+oCajeroV.nota.get("personas")) == 1 && Formato.obtenEntero(""+oCajeroV.nota.get("tipoVenta"))==2;
        int ventaTipo = esFastFood? 6: oCajeroV.tipoVenta;

        // A table or note held by another waiter goes to the removal flow instead of capturing the
        // product.
        if(!quien.equals("MESERO "+oCajeroV.mesero) && !quien.equals("NADIE")){
            despliegaQuitar("Mesa",quien);
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        }else if(estado == 0 || estado ==12 || estado == 2){
            // A plain product must not be a classification, package, package product or dish, so
            // each of those reaches its own branch below.
            if(Validacion.esClaveProducto(claveProducto) && !oCajeroV.consultaDescripcion(claveProducto).equals("") && !oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto) && !oCajeroV.esProductoPaquete(claveProducto) && !oCajeroV.esPlatillo(claveProducto)){
                if(Validacion.esCantidadProdcuto(cantidadProducto)) {
                    if(oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(claveProducto, ventaTipo)){
                        System.out.println("Tiempo1.1.1.2:"+(System.currentTimeMillis()-l));
                        // Stock is validated only when the VENTAS/36 setting is on.
                        if(oCajeroV.dameValor("VENTAS", "36") && !validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),claveProducto,tipoVenta)) return;
                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto), claveProducto, cantidadProducto);
                        System.out.println("Tiempo1.1.1.3:"+(System.currentTimeMillis()-l));
                        estado = 12;
                        if(desplegarNota)despliegaNota(oCajeroV.nota);
                        System.out.println("Tiempo1.1.1.4:"+(System.currentTimeMillis()-l));
                    }else lMensajeNota.setText("Producto no disponible para el tipo de venta");                        
                }else lMensajeNota.setText("La cantidad no es correcta");
            }else if(oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)){
                if(oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(claveProducto, ventaTipo)){
                    h = oCajeroV.productosClasificacion(claveProducto);
                    if(h == null || h.isEmpty()) lMensajeNota.setText("La busqueda no generó resultados");
                    else despliegaSubprodutos(h);
                }else lMensajeNota.setText("Clasificacion no disponible para el tipo de venta");                        
            }else if(Validacion.esBusqueda(claveProducto)){
                // The first character of a search marks it as a search and is dropped before
                // querying.
                h = oCajeroV.productosBusqueda(claveProducto.substring(1, claveProducto.length()));
                if(h.isEmpty()) lMensajeNota.setText("La busqueda no generó resultados");
                else despliegaSubprodutos(h);
            }else if(oCajeroV.esPaquete(claveProducto)){
                if(Validacion.esCantidad(cantidadProducto)) {
                    if(oCajeroV.dameValor("VENTAS", "36") && !validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),claveProducto,tipoVenta)) return;
                    System.out.println("-------------> LLeugge cantidadProducto ::: "+cantidadProducto+", claveProducto:"+claveProducto);
                    // The package key and note number are kept for the later capture of its
                    // pieces.
                    ClavePaquete = claveProducto;
                    clavenota = tfNoNota.getText();
                    oCajeroV.capturoClaveProducto(new Double(cantidadProducto), ClavePaquete, "");
                    estado = 12;
                    System.out.println("-------------> LLeugge despliegaNota ::: ");
                    if(desplegarNota)despliegaNota(oCajeroV.nota);
                }else lMensajeNota.setText("La cantidad no es correcta");                        
            }else lMensajeNota.setText("La clave no es válida");
        }
        
    }

    void capturoClaveProducto(String claveProducto,int indiceProducto) {
        capturoClaveProducto(claveProducto,indiceProducto,true);
    }

    void capturoClaveProducto(String claveProducto, int indiceProducto, boolean desplegarNota) {
        try {
            // A table number that is not an integer is reset to "0" before it is used.
            new Integer(numeroMesa);
        } catch (Exception e) {
            setMesa("0");
        }
        // An empty or "0" quantity means one unit. The field is cleared afterwards so the next
        // capture starts empty.
        if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null
                && tfCantidad.getText().compareTo("0") != 0) {
            cantidadProducto = tfCantidad.getText();
        } else {
            cantidadProducto = "1";
        }
        tfCantidad.setText("");

        int decimales = oCajeroV.consultaDecimales(claveProducto);
        System.out.println(
                "decimales: " + decimales + ", claveProducto: " + claveProducto + ", cantidadProducto: " + cantidadProducto);
        // A product with no decimals warns about a fractional quantity, but the capture goes on.
        // The rounding below then rounds the fraction up.
        if (decimales == 0) {
            if (cantidadProducto.indexOf(".") != -1) {
                String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".") + 1);
                System.out.println("El decimal es: " + decimal);

                if (Formato.obtenEntero(decimal) > 0) {
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                            "El producto no esta configurado para fraccionarse,\npor lo que solo se agregara la unidad de este",
                            1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                }
            }
        }

        cantidadProducto = redondeaSuma(cantidadProducto, decimales);

        String quien = "NADIE";

        // Take-away and delivery have no table, so occupancy comes from the note, and a failed
        // lookup counts as free. Other sale types check the table itself.
        if (tipoVenta == 2 || tipoVenta == 3) {
            numeroMesa = "0";
            try {
                quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
            } catch (Exception e) {
                quien = "NADIE";
            }
        } else {
            quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        }

        if (!sePuedeAgregarQuitarProducto(claveProducto, cantidadProducto))
            return;

        // A table held by another waiter is not changed here. It is offered for release, and
        // mesaQuitar records which one.
        if (!quien.equals("MESERO " + oCajeroV.mesero) && !quien.equals("NADIE")) {
            despliegaQuitar("Mesa", quien);
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        } else {
            System.out.println("La clave es: " + claveProducto + ", la cantidad es: " + cantidadProducto);
            // Captures run only in states 0, 2 and 12. A successful capture moves to 12.
            if (estado == 0 || estado == 12 || estado == 2) {
                System.out.println("Validacion.a(claveProducto): " + Validacion.esClaveProducto(claveProducto));

                // Only a plain product goes straight onto the note. It needs a description and
                // must not be a classification, package, package item or dish.
                if (Validacion.esClaveProducto(claveProducto) && !oCajeroV.consultaDescripcion(claveProducto).equals("")
                        && !oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)
                        && !oCajeroV.esProductoPaquete(claveProducto) && !oCajeroV.esPlatillo(claveProducto)) {
                    if (Validacion.esCantidadProdcuto(cantidadProducto)) {
                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), claveProducto, "",
                                indiceProducto);
                        estado = 12;
                        if(desplegarNota){
                            despliegaNota(oCajeroV.nota);
                        }
                    }

                    else {
                        lMensajeNota.setText("La cantidad no es correcta");
                    }
                }

                else if (oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)) {
                    h = oCajeroV.productosClasificacion(claveProducto);
                    if (h == null || h.isEmpty()) {
                        lMensajeNota.setText("La busqueda no generó resultados");
                    } else {
                        despliegaSubprodutos(h);
                    }
                }

                else if (Validacion.esBusqueda(claveProducto)) {
                    // The first character of a search key is dropped before the search.
                    h = oCajeroV.productosBusqueda(claveProducto.substring(1, claveProducto.length()));
                    if (h.isEmpty()) {
                        lMensajeNota.setText("La busqueda no generó resultados");
                    } else {
                        despliegaSubprodutos(h);
                    }

                }

                else if (oCajeroV.esPaquete(claveProducto)) {
                    if (Validacion.esCantidad(cantidadProducto)) {

                        System.out.println(
                                "-------------> LLeugge cantidadProducto ::: " + cantidadProducto + ", claveProducto:" + claveProducto);

                        // The package key and note number are kept for the package assembly that
                        // follows.
                        ClavePaquete = claveProducto;
                        clavenota = tfNoNota.getText();

                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), ClavePaquete, "");
                        estado = 12;
                        
                        System.out.println("-------------> LLeugge despliegaNota ::: ");
                        if(desplegarNota){
                            despliegaNota(oCajeroV.nota);
                        }
                        
                    } else {
                        lMensajeNota.setText("La cantidad no es correcta");
                    }
                }

                else {
                    lMensajeNota.setText("La clave no es válida");
                }
            }
        }
    }

    public String redondeaSuma(String value, int decimales) {
        String nuevaSuma = "";
        try {
            // The quantity may be a sum such as "1.234+2". Each term is rounded on its own and the
            // terms are rejoined with "+", so with 2 decimals this gives "1.24+2.0".
            StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = redondea(temporal, decimales);
                nuevaSuma += temporal + "+";
            }
            return nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            // A non-numeric term ends the loop, and the terms already rounded are returned as
            // built, each still followed by "+".
            return nuevaSuma;
        }
    }

    public static double redondea(double value, int decimales) {
        double e = 1;
        for (int i = 0; i < decimales; i++) {
            e = e * 10.;
        }
        value = value * e;
        // Rounds up, never to nearest: redondea(1.231, 2) scales to 123.1, ceils to 124 and
        // returns 1.24. With decimales 0 or below, e stays 1, so 2.5 becomes 3.0.
        value = Math.ceil(value);
        value = value / e;
        return value;
    }

    public void limpiaAreaCentral() {

        // Hides whichever central panel is open. Panels 3 and 4 also clear the quantity, and the
        // others also hide the section bar.
        if (root2.isVisible()) {
            root2.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root3.isVisible()) {
            tfCantidad.clear();
            setRoot3Visible(false);
        }

        if (root4.isVisible()) {
            tfCantidad.clear();
            root4.setVisible(false);
        }

        if (root5.isVisible()) {
            root5.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root6.isVisible()) {
            root6.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root7.isVisible()) {
            root7.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root8.isVisible()) {
            root8.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root9.isVisible()) {
            root9.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root10.isVisible()) {
            root10.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root11.isVisible()) {
            root11.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root12.isVisible()) {
            root12.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root13.isVisible()) {
            root13.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }
    }

    /**
     * Hides the product tiles and the package assembly view if either is showing.
     */
    public void limpiaAreaProdPaquetes() {

        if (tile.isVisible()) {
            tile.setVisible(false);
        }

        if (tvPaquete.isVisible()) {
            visualizarArmadoDePaquetes(false);

        }
    }

    void listadoMesas() {
        listadoMesas(null);
    }

    void listadoMesas(String filtroTipoVenta) {
        Vector listaMesas = new Vector<>(1000);
        Hashtable mesasNota = new Hashtable<>();

        Hashtable mesasCajero = oCajeroV.obtenerMesas();
        Hashtable notasCajero = oCajeroV.obtenerNotas();

        System.out.println("*mesasCajero: " + mesasCajero);

        for (int numeroMesa = 1; numeroMesa <= 999; numeroMesa++) {

            if (oCajeroV.mesas(new Integer(numeroMesa))) {
                colocaTotalNotaEnListadoMesa(numeroMesa, listaMesas, notasCajero, mesasCajero);
            }
        }

        // SE CARGAN MESAS CON CUENTAS SEPARADAS ( 101-1, 101-2 )
        Enumeration e = mesasCajero.keys();
        while (e.hasMoreElements()) {
            Integer temp = (Integer) e.nextElement();
            // Split accounts are stored as table, "0", sub-account, so table 101 account 2 is key
            // 10102. Keys above 999 with a "0" after the first digit are taken as split accounts.
            // Keys must be Integer or the cast throws.
            if(temp.intValue() > 999 && temp.toString().indexOf("0") > 0){
                colocaNotaCuentasSeparadasEnListadoMesa(temp,listaMesas, notasCajero, mesasCajero);
            }
        }

        // SE CARGAN NOTAS PARA RAPIDOS O DOMICILIO
        Hashtable notaTemporal;
		Enumeration e1 = notasCajero.elements();// lista de las notas
		while (e1.hasMoreElements()) {
            notaTemporal = (Hashtable) e1.nextElement();
            // Only take-away, delivery and the sale types 5 and 7 are listed here. Paid notes and
            // notes in state -1 are skipped. These map values must be Integer and Boolean or the
            // casts throw.
            if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 2 
				|| ((Integer) notaTemporal.get("tipoVenta")).intValue() == 3
                || ((Integer) notaTemporal.get("tipoVenta")).intValue() == 5 
				|| ((Integer) notaTemporal.get("tipoVenta")).intValue() == 7) {
                
                // las notas pagadas no se listan
                if ((Boolean) notaTemporal.get("pagada") ) {
                    continue;
                } else if (((Integer) notaTemporal.get("estado")).intValue() != -1) {
                    colocaServicioNotaEnListadoMesa(notaTemporal, listaMesas);
                }
			}
        }
        cdListadoMesas.setListaMesas(listaMesas);

        // The filter is applied before showAndWait so the list opens already filtered.
        if (filtroTipoVenta != null) {
            cdListadoMesas.filterComboBox.getSelectionModel().select(filtroTipoVenta);
            cdListadoMesas.updateFilteredData();
        }
        cdListadoMesas.showAndWait();
        String mesaEstado = cdListadoMesas.getMesaNota().trim();

        if (mesaEstado.compareTo("-1") == 0) {
            inicializa();
            cargaMesasSec1();
            return;
        }

        System.out.println("La mesa estado 2 : " + mesaEstado);

        // The dialog answers "-1" to cancel, "table&state" to unlock a table held by another
        // waiter, or "table|state" to open it.
        if (mesaEstado.indexOf("&") > 0) {

            DesbloqueaMesero(mesaEstado);

        } else {

            inicializa();
            String nm = mesaEstado.substring(0, mesaEstado.indexOf("|"));

            if (nm.indexOf("--") != -1) {
                // Keeps the text from three characters after "--", so the character right after
                // the marker is dropped too.
                nm = nm.substring(nm.indexOf("--") + 3);
            }

            System.out.println("La mesa estado 3 : " + nm);

            String estado = mesaEstado.substring(mesaEstado.indexOf("|") + 1, mesaEstado.length());

            if (nm.compareTo("") != 0) {
                
                if (nm.indexOf(".") != -1) {
                    this.numeroMesa = nm; // se va cambiar mesa
                    this.numeroMesa = oCajeroV.covierteMesa(this.numeroMesa,1);
                    subMesa = this.numeroMesa.substring(this.numeroMesa.indexOf(".")+1);
                    this.numeroMesa = this.numeroMesa.substring(0,this.numeroMesa.indexOf("."));
                    // Turns the dotted form into the same key shape used for split accounts, so
                    // "101.2" becomes "101002".
                    this.numeroMesa = this.numeroMesa+"0"+ subMesa;   
                    subMesa = null;                
                    capturoNumeroMesa(true);
                } 
                else if (notasCajero.containsKey(Integer.parseInt(nm)) && estado.compareTo("LLEVAR") == 0) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else if (notasCajero.containsKey(Integer.parseInt(nm))
                        && (estado.compareTo("DOMICILIO") == 0 || estado.compareTo("DOMICILIO_EN_LINEA") == 0)) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else if (notasCajero.containsKey(Integer.parseInt(nm)) && estado.compareTo("PLATAFORMA") == 0) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else {
                    this.numeroMesa = nm; // se va cambiar mesa
                    capturoNumeroMesa(true);
                }
            }
        }

    }

    private void DesbloqueaMesero(String mesaEstado) {

        String nm = mesaEstado.substring(0, mesaEstado.indexOf("&"));
        String noNota = "";

        // With the "--" marker the value is a note number and the table is read from that note.
        // Otherwise the value is a table and its note comes from mesasGet.
        if (nm.indexOf("--") != -1) {
            noNota = nm.substring(nm.indexOf("--") + 3);
            Hashtable nota = oCajeroV.notasGet(Formato.obtenEntero(noNota));
            nm = nota.get("mesa").toString();

        } else {

            if (nm.indexOf(".") != -1) {
                nm = oCajeroV.covierteMesa(nm,1);
                String subMesa = nm.substring(nm.indexOf(".")+1);
                nm = nm.substring(0,nm.indexOf("."));
                nm = nm+"0"+subMesa;
            }        
            noNota = oCajeroV.mesasGet(new Integer(nm)).toString();
        }

        String quien = oCajeroV.quienOcupaNota(new Integer(noNota));

        System.out.println("La mesa : " + nm + ", noNota: " + noNota + ", mesero: " + quien);

        String estado = mesaEstado.substring(mesaEstado.indexOf("&") + 1, mesaEstado.length());

        if (nm.compareTo("") != 0) {
            // Fixed positions read by the unlock step: 0 note, 1 state, 2 current occupant, 3
            // table.
            Vector<Object> datosDesbloqueo = new Vector<Object>();
            datosDesbloqueo.add(0, noNota);
            datosDesbloqueo.add(1, estado);
            datosDesbloqueo.add(2, quien);
            datosDesbloqueo.add(3, nm);
            pidePassword(datosDesbloqueo, 11, "Desbloquear Mesa");
        }                
    }

    /**
     * Blocks changes when the note belongs to a waiter other than the one logged in, unless the
     * original password is a cashier, manager, supervisor or encargado role. A waiter value of "0"
     * means the note has no owner.
     */
    void estableceInterfaz() {

        if (oCajeroV.validaMesaMesero()
                && (oCajeroV.nota != null && (oCajeroV.nota.get("mesero").toString()).compareTo("0") != 0
                        && (oCajeroV.nota.get("mesero").toString()).compareTo(pass) != 0)
                && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal)
                && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {

            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                    "Solo el cajero ó el(la) mesero(a):\n"
                            + oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString()) + ",\n"
                            + " pueden modificar la comanda",
                    1, oCajeroV, _parent);

            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            limpiar();

        }

        else {

            limpiaAreaCentral(); // ocultar y cerrar paneles de mesas etc..
            limpiaAreaProdPaquetes(); // ocultar y cerrar paneles de productos y paquetes

            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);

            System.out.print("tipoVenta: " + tipoVenta + ", numeroMesa: " + numeroMesa + ", estado: " + estado);
            // valida el pedido de una mesa.si la nota esta ya abierta y si el mesero que
            // abrio la mesa
            // es el que esta capturando, le permite volver a modificar su comanda.
            // pide la modificacion en caso de ser otro mesero.
            if (oCajeroV.validaMesaMesero()
                    && (oCajeroV.nota != null && (oCajeroV.nota.get("mesero").toString()).compareTo("0") != 0
                            && (oCajeroV.nota.get("mesero").toString()).compareTo(pass) != 0)
                    && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal)
                    && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {

                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                        "Solo el cajero ó el(la) mesero(a):\n"
                                + oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString()) + ",\n"
                                + " pueden modificar la comanda",
                        1, oCajeroV, _parent);

                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();

                limpiar();

            } else {

                // For table sales the table number comes from the open note and overrides the
                // current one.
                if (tipoVenta == 1)
                    numeroMesa = "" + oCajeroV.nota.get("mesa");

                // The capture panel opens for sale types 2, 3, 5 and 7, or for a nonzero table in
                // states 0, 2 or 12. Otherwise the user is asked to choose a sale type first.
                if (tipoVenta == 2 || tipoVenta == 7 || tipoVenta == 3 || tipoVenta == 5
                        || (numeroMesa.compareTo("0") != 0 && ((estado == 0) || (estado == 12) || (estado == 2)))) {

                    spContedorProductos.setVisible(true);
                    setRoot3Visible(true);

                    System.out.println("1: ");
                    System.out.println("1.2: ");
                    System.out.println("1.3: ");
                    System.out.println("1.4: ");
                    tile.setVisible(true);
                    System.out.println("1.5: ");

                    System.out.println("1.7: ");
                    limpiaAreaCentral();
                    System.out.println("1.8: ");
                } else {
                    System.out.println("2: ");
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                            "Deberá seleccionar antes un tipo de venta", 1, oCajeroV,
                            _parent);

                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();

                }

                // The capture panels are shown even after the sale-type warning.
                setRoot3Visible(true); // visualiza los paneles principal de captura de productos
                tileProductos.getChildren().clear();
                cantidadProductotTemp = "0.0";
                hbNumeros.setVisible(true);
                vbNumeros.setVisible(true);
                tfidProducto.setVisible(true);
                tfCantidad.setVisible(true);
                tileNumeros.setVisible(true);

                // menu principal de clasificaciones
                despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                tfidProducto.requestFocus();

                // posicionarse en el primer producto principal mostrado
                if (tileProductos.getChildren().size() > 0
                        && oCajeroV.dameValor("INTERFACES", "25")) {

                    tileProductos.getChildren().get(0).requestFocus();
                }
            }
        }
    }

    /**
     * The no-argument form passes false.
     */
    public void capturoNumeroMesa() {
        capturoNumeroMesa(false);
    }

    /**
     * Opens the table in numeroMesa for the current user. If the table has sub-accounts, the user
     * first picks or adds one. If the table is taken by someone else, the release prompt is shown
     * instead.
     */
    public void capturoNumeroMesa(boolean desdeInteface) {
        oCajeroV.htCuentasMesa.clear();
        // numeroMesa is rewritten below with the sub-account suffix; this copy keeps the parent
        // number for the "parent.account" label built later.
        final String numeroMesa2 = numeroMesa;
        Integer mmi = 0;
        cantidadSeparaciones = 0;
        if (oCajeroV.tieneSubMesas(Double.parseDouble(numeroMesa.toString()))) {
            Double padre = Double.parseDouble(numeroMesa.toString());
            System.out.println("El padre es: " + padre);
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), padre + "|   Cuentas Separadas" + "\nSeleccione cta de mesa: " + numeroMesa, 3, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.showAndWait();
            int mesa = confirmationDialog.getMesa();
            System.out.println("El numero de mesa seleccionado es: " + mesa);
            // 0 from the dialog leaves without touching the table, -1 adds a new account to the
            // group, and any other value picks that account.
            if (mesa == 0) {
                return;
            } else if (mesa == -1) { // Anadir una mesa al grupo
                oCajeroV.htCuentasMesa.clear();
                Hashtable htmh = oCajeroV.getMesasHijo();
                Enumeration enuMH = htmh.keys();
                Double i = 1.0;
                while (enuMH.hasMoreElements()) {
                    Double hijo = new Double(enuMH.nextElement().toString());
                    System.out.println("Hijo: " + hijo);
                    Double papaDelHijo = new Double(htmh.get(hijo).toString());
                    System.out.println("papaDelHijo: " + papaDelHijo);
                    System.out.println("padre: " + numeroMesa);
                    if (papaDelHijo.compareTo(new Double(numeroMesa)) == 0) {
                        // Keeps the highest child number whose parent is this table; i stays 1.0
                        // when no child matches.
                        if (hijo >= i) {
                            i = hijo;
                        }
                    }
                }
                // Takes the digits after the parent number and skips one padding zero. For
                // example, parent "5" with highest child 5002 gives "02", so mmi becomes 3 and the
                // new account is 5003.
                String mm = i.intValue() + "";
                mm = mm.substring(mm.indexOf(numeroMesa) + numeroMesa.length() + 1, mm.length());
                mmi = new Integer(mm).intValue() + 1;
                String mesaFin = "0";
                // Sub-accounts append a three-digit suffix: table 12 account 3 gives "12003",
                // account 15 gives "12015".
                if (mmi.compareTo(10) < 0) {
                    mesaFin = numeroMesa + "00" + mmi;
                } else {
                    mesaFin = numeroMesa + "0" + mmi;
                }
                oCajeroV.htCuentasMesa.put(mesaFin, numeroMesa);
                System.out.println("Las mesas que se guardarán serán: " + oCajeroV.htCuentasMesa);
                numeroMesa = mesaFin;
                oCajeroV.capturoMesa(new Integer(numeroMesa));
                estado = 0;
                oCajeroV.colocaPersonas(1);
                desdeInteface = false;
            } else if (mesa < 10) {
                numeroMesa = numeroMesa + "00" + mesa;
            } else {
                numeroMesa = numeroMesa + "0" + mesa;
            }
        }
        String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        boolean valida = false;
        // From the interface only a free table ("NADIE") is accepted; otherwise a table held by
        // this waiter is accepted too.
        if (desdeInteface) {
            if (quien.equals("NADIE")) {
                valida = true;
            }
        } else if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
            valida = true;
        }
        System.out.println("numeroMesa:" + numeroMesa);
        System.out.println("desdeInteface:" + desdeInteface);
        System.out.println("quien:" + quien);
        if (valida) {
            oCajeroV.capturoMesa(new Integer(numeroMesa));
            estado = 0;
            if (oCajeroV.mesas(new Integer(numeroMesa)) || oCajeroV.mesaConNotaAbonada()) {
                System.out.println("El tipo de venta es: " + oCajeroV.nota.get("tipoVenta"));
                // The note must hold tipoVenta and estado as Integer, or these casts fail.
                tipoVenta = ((Integer) oCajeroV.nota.get("tipoVenta")).intValue();
                estado = ((Integer) oCajeroV.nota.get("estado")).intValue();
                System.out.println("Debe desplegar la Nota: " + oCajeroV.nota);
                despliegaNota(oCajeroV.nota);
            }
            int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
            System.out.println("El estado de la mesa es: " + edo);
            if (edo == 4) {
                if (oCajeroV.solicitarContinuarSinCorte()) {
                    pidePassword(null, 12, "&&Continuar sin corte");
                    // autoriza is read right after pidePassword; without it the table is not
                    // opened.
                    if (!autoriza) {
                        return;
                    }
                }
                String numeroMesaTemp = numeroMesa;
                if (!oCajeroV.esSubMesa(Double.parseDouble(numeroMesa)) && oCajeroV.htCuentasMesa.isEmpty()) {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Mesa Nueva # " + numeroMesa + "\nNo. Personas", 0, oCajeroV, this);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                    final Integer personas = confirmationDialog.getPersonas();
                    final String nombreMesa = confirmationDialog.getNombreMesa();
                    int mesero = Formato.obtenEntero(pass);
                    // These roles may assign another waiter from the dialog, and only when setting
                    // VENTAS 30 is on. Everyone else opens the table under the number in pass.
                    if ((oCajeroV.esCajero(passwordOriginal) || oCajeroV.esEncargado(passwordOriginal) || oCajeroV.esGerente(passwordOriginal) || oCajeroV.esSupervisor(passwordOriginal)) && oCajeroV.dameValor("VENTAS", "30")) {
                        mesero = Formato.obtenEntero(confirmationDialog.getMesero());
                    }
                    System.out.println("El mesero seleccionado fue: " + mesero);
                    boolean ctasSeparadas = confirmationDialog.isSeparadas();
                    // Zero people resets the screen and reloads the table list instead of opening
                    // the table.
                    if (personas.compareTo(0) == 0) {
                        inicializa();
                        cargaMesasSec1();
                        return;
                    }
                    System.out.println("El numero de personas es: " + personas + ", Selecciono con ctas separadas: " + ctasSeparadas);
                    if (ctasSeparadas) {
                        System.out.println("Entro a las cuentas separadas");
                        oCajeroV.htCuentasMesa.clear();
                        // One account per person under this table. The first one, suffix 001,
                        // becomes the current table with one person.
                        for (int i = 1; i <= personas.intValue(); i++) {
                            if (i < 10) {
                                oCajeroV.htCuentasMesa.put(numeroMesa + "00" + i, numeroMesa);
                            } else {
                                oCajeroV.htCuentasMesa.put(numeroMesa + "0" + i, numeroMesa);
                            }
                        }
                        System.out.println("Las mesas que se guardarán serán: " + oCajeroV.htCuentasMesa);
                        numeroMesaTemp = numeroMesa + "001";
                        numeroMesa = numeroMesa + "001";

                        oCajeroV.capturoMesa(new Integer(numeroMesa));

                        estado = 0;
                        oCajeroV.colocaPersonas(1);
                        oCajeroV.colocaNombreMesa(nombreMesa);

                    } else {
                        oCajeroV.colocaPersonas(personas.intValue());
                        oCajeroV.colocaNombreMesa(nombreMesa);
                        if (oCajeroV.nota.get("nombremesa") != null && !oCajeroV.nota.get("nombremesa").equals("")) {
                            this.setNombreCliente("" + oCajeroV.nota.get("nombremesa"));
                        }
                    }
                    oCajeroV.colocaMesero(mesero);
                    System.out.println("El mesero finalmente quedo: " + oCajeroV.nota.get("mesero"));
                } else {
                    oCajeroV.colocaPersonas(1);
                    if (oCajeroV.nota.containsKey("mesero")){
                        // The logged-in waiter is set only when the note has waiter 0 and the user
                        // holds none of the supervising roles.
                        if (Formato.obtenEntero(oCajeroV.nota.get("mesero").toString()) == 0){
                            if (!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {
                                oCajeroV.colocaMesero(Formato.obtenEntero(pass));
                            }
                        }
                    }

                    // htCuentasMesa is only filled in this call when an account was added (mesa
                    // -1), so the label is parent "." mmi, e.g. "5.3".
                    if (!oCajeroV.htCuentasMesa.isEmpty()) {
                        numeroMesaTemp = numeroMesa2 + "." + mmi;
                    } else {

                        // The parent comes back as a Double such as 5.0, so the text before "."
                        // gives "5"; table 5002 then yields "5.02".
                        numeroMesaTemp = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa)).toString();
                        numeroMesaTemp = numeroMesaTemp.substring(0, numeroMesaTemp.indexOf("."));
                        numeroMesaTemp = numeroMesaTemp + "." + numeroMesa.substring(numeroMesa.indexOf(numeroMesaTemp) + numeroMesaTemp.length() + 1, numeroMesa.length());
                    }

                }
                // Both grids are refilled with 20 blank rows before the table label is set.
                datos.clear();
                for (int i = 0; i < 20; i++) {
                    datos.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
                }
                datosResumen.clear();
                for (int i = 0; i < 20; i++) {
                    datosResumen.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
                }
                setMesa(Formato.formatoMesa(numeroMesaTemp));
            }
            System.out.println("capturoNumeroMesa edo:" + edo);
            // Only these states rebuild the interface; in the others the note is loaded but the
            // screen is left as is.
            if (edo == 4 || edo == 0 || edo == 12  || edo == 2) {
                estableceInterfaz();
            }
        } else {
            System.out.println("La mesa esta ocupada");
            despliegaQuitar("Mesa", quien);
            // An occupied table is recorded in mesaQuitar with an empty note.
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        }
    }

    /**
     * Appends one row for the open note of an occupied table to listadoMesas.
     */
    void colocaTotalNotaEnListadoMesa(int numeroMesa, Vector listadoMesas, Hashtable notasCajero, Hashtable mesasCajero) {

        // mesasCajero maps the table number to the key of its note in notasCajero.
        Hashtable notaTemporal = (Hashtable) notasCajero.get((Integer) mesasCajero.get(new Integer(numeroMesa)));
        Vector vectorTemporal = new Vector();
        // Vector.add(index, value) inserts rather than replaces. Starting from six nulls and
        // adding in rising index order, each value lands at its own index and pushes a trailing
        // null ahead. Skipped indexes (0, 7, and 4 when table names are off) stay null.
        vectorTemporal.setSize(6);
        vectorTemporal.add(1, "OCUPADA");

        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        vectorTemporal.add(3, new Integer(numeroMesa).toString());
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        // The waiter id is parsed from its text form, so the note may hold it as Integer or
        // String.
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        vectorTemporal.add(6, "" + Integer.parseInt("" + notaTemporal.get("numero")));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        // Package products are left out of the item count; the other quantities are summed as
        // decimals.
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        // The average per person is computed only when personas is above zero, e.g. 300.00 over 4
        // gives 75.00. Otherwise both columns get the number 0, not formatted text.
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        // Keeps fechaabre from its first space onward, so the text must contain a space.
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        // Whole minutes since opening, truncated: 150000 ms gives 2.
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }

    /**
     * Row for takeaway, delivery or platform notes, laid out like the table rows.
     */
    void colocaServicioNotaEnListadoMesa(Hashtable notaTemporal, Vector listadoMesas) {
        System.out.println("nota Temporal: " + notaTemporal);
        Vector vectorTemporal = new Vector();
        vectorTemporal.setSize(6);
        // Type 2 shows LLEVAR, 3 and 5 show DOMICILIO, and 7 shows PLATAFORMA/ plus the app
        // description. Any other type leaves column 1 null.
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 2) {
            vectorTemporal.add(1, "LLEVAR");
        }
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 3 || ((Integer) notaTemporal.get("tipoVenta")).intValue() == 5) {
            vectorTemporal.add(1, "DOMICILIO");
        }
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 7) {
            String subapp = "PLATAFORMA/";
            Hashtable n = (Hashtable) notaTemporal.get("notasAplicacion");
            // Without notasAplicacion the row shows an error text in place of the platform name.
            subapp = n != null ? subapp + n.get("descripcion").toString() : "ERROR: APP NO CARGADA REINICIE";
            vectorTemporal.add(1, subapp);
        }
        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        // Types 2, 3 and 5 show "ventaexterna -- numero" in column 3; the others show numero
        // alone.
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() != 2 && ((Integer) notaTemporal.get("tipoVenta")).intValue() != 3 && ((Integer) notaTemporal.get("tipoVenta")).intValue() != 5) {
            vectorTemporal.add(3, new Integer(((Integer) notaTemporal.get("numero")).intValue()).toString());
        } else {
            vectorTemporal.add(3, new Integer(((Integer) notaTemporal.get("ventaexterna")).intValue()).toString() + " -- " + new Integer(((Integer) notaTemporal.get("numero")).intValue()).toString());
        }
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        vectorTemporal.add(6, "" + Integer.parseInt("" + notaTemporal.get("numero")));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }

    /**
     * Same row layout as the occupied-table row, except the table number goes through formatoMesa
     * and column 6 stays null.
     */
    void colocaNotaCuentasSeparadasEnListadoMesa(int numeroMesa, Vector listadoMesas, Hashtable notasCajero, Hashtable mesasCajero) {

        Hashtable notaTemporal = (Hashtable) notasCajero.get((Integer) mesasCajero.get(new Integer(numeroMesa)));
        Vector vectorTemporal = new Vector();
        vectorTemporal.setSize(6);
        vectorTemporal.add(1, "CUENTAS SEPARADAS");

        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        vectorTemporal.add(3, Formato.formatoMesa(new Integer(numeroMesa).toString()));
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }
    
    
     public void pidePasswordComanda(){
        
        boolean esMerma = false;
        String motivo = "";
        // Returns early only when the flag is set, this machine is not marked for charging and its
        // IP differs from the comandera's IP.
        if(this.oCajeroV.dameValor("INTERFACES", "11") && !this.esIPparaCobrar && this.IP.compareTo(this.IpComandera) != 0 ){
            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                          "No se pueden devolver\nproductos desde esta maquina.", 1,
                            oCajeroV, _parent);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            
            
            return;
        }
        
        String motivos = oCajeroV.dameCadena("SEGURIDAD",  "10");
        String mensaje = "";
        String tipoDevolucion = "";
        String passw = "";
        System.out.println("Los motivos son: "+motivos);
        boolean continuar=true;
        // Repeats until a password passes the role check. The only other exit is a motivo of "-1"
        // from the dialog, which returns without recording anything or sending the comanda.
        do{         
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                        ivMandar.getScene().getWindow(), 
                            motivos+"&&Password Gerente\nProductos Regresados", 2,
                            oCajeroV,
                            this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            if(oCajeroV.dameValor("EXISTENCIAS","14"))
                confirmationDialog.setEmpleados();
            
            confirmationDialog.showAndWait();
            
            
            
            if(confirmationDialog.getMotivo().compareTo("-1")==0){
                return;
            }  
            
            passw = confirmationDialog.getPass();
                // An empty password with a reader present falls back to the fingerprint, so the
                // role check runs on the password matched to that print.
                if(passw.compareTo("") == 0 && this.usuario.lectora){
                    passw = this.usuario.obtenerPasswordUsuario(this.usuario.obtenerHuella(this.dialog));
                }
            if(Roles.validarRoles("ventas.devolucion", this.usuario.generaClave(passw))){
                continuar=false;
                oCajeroV.colocaMotivoCancelacion(confirmationDialog.getMotivo());
                // Integer.parseInt and new Integer throw NumberFormatException if the generated
                // key or the note number is not numeric.
                oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(passw)), "Clavenota:"+oCajeroV.nota.get("numero")+", Motivo : "+confirmationDialog.getMotivo()+", Impte: "+oCajeroV.comanda.importeProductosNegativos(preciosProductos) , "DevolucionComandera", new Integer(""+oCajeroV.nota.get("numero")));
                tipoDevolucion = confirmationDialog.getDevolucion().trim();
                motivo = confirmationDialog.getMotivo();
            }else{
                mensaje = "Password incorrecto";
            }
        
        
        
        }while(continuar);
        
         
        //Ajustamos inventario si la devolucion es Merma
        if(this.oCajeroV.dameValor("EXISTENCIAS", "4") && tipoDevolucion.compareTo("Merma") == 0){
            // Es Merma
             
            esMerma = true;
            
            // Each returned product is broken into its elements. The amount adjusted is units
            // returned times the element's portion: 2 units with portion 0.25 adjust 0.5. Products
            // for which queElementos returns null are skipped.
            Hashtable ht = this.oCajeroV.comandaObtieneNegativos();
            System.out.println("ht: "+ht);
            Enumeration enuht = ht.keys();
            while(enuht.hasMoreElements()){
                String clave = enuht.nextElement().toString();   
                double cuantos = new Double(ht.get(clave).toString()).doubleValue(); 
                
                Vector elementos = this.oCajeroV.queElementos(clave);
                if(elementos != null){
                Enumeration e = elementos.elements();

                while(e.hasMoreElements()){
                    // Element layout read here: [0] material key, [1] portion, [2] type.
                    String[] elemento = (String[])e.nextElement();
                    System.out.println("Elemento: "+elemento);
                    
                    // Obtenemos el tipo
                    String tipo = elemento[2];
                    System.out.println("Tipo: "+tipo);
                    
                    String claveMateria = elemento[0];
                    System.out.println("claveMateria: "+claveMateria);
                    //convertimos a double 
                    double porcionMateria = new Double(elemento[1].toString()).doubleValue();
                    System.out.println("porcionMateria: "+porcionMateria);
                    double cantidadMateria = cuantos*porcionMateria;
                    System.out.println("cantidadMateria: "+cantidadMateria);
                    
                    // Se pasa el motivo como 0
                    this.oCajeroV.ajustarInventario(clave, cantidadMateria, claveMateria, this.oCajeroV.generaClave(passw), "0", new Hashtable());
                }
                }

                System.out.println("Clave: "+clave+", cantidad: "+cuantos);
                System.out.println("elementos: "+elementos);
            }
        }
         
         
        // Stores one authorization per returned product. The type is "MermaProdComd" only when the
        // Merma adjustment above ran.
        if(this.oCajeroV.dameValor("VENTAS", "59")){
            String tipo = "DevolucionProdComd";
            if(esMerma)
                tipo = "MermaProdComd";
        
            Hashtable ht = this.oCajeroV.comandaObtieneNegativos();
            Enumeration enuht = ht.keys();
            while(enuht.hasMoreElements()){
                String clave = enuht.nextElement().toString();   
                double cuantos = new Double(ht.get(clave).toString()).doubleValue(); 
                
                this.oCajeroV.guardaAutorizacion(Integer.parseInt(this.oCajeroV.generaClave(passw)), "Clavenota:"+this.oCajeroV.nota.get("numero")+", Motivo : "+motivo+", Claveproducto: "+clave+", Cant: "+cuantos, tipo, new Integer(""+this.oCajeroV.nota.get("numero")));
            }
        }
         
        
        //descuento a empleados y devoluciones
        if(Validacion.validaHashtable(oCajeroV.hEmpleadosDescuento) && Validacion.validaHashtable(oCajeroV.hProductoDescuento)){                                      
            // The employee table is nested inside the product table before registering. Both are
            // cleared afterwards so the entries are not registered again.
            oCajeroV.hProductoDescuento.put("hEmpleadosDescuento", oCajeroV.hEmpleadosDescuento);
            oCajeroV.registraDescuentoEmpleado();                                                          
            oCajeroV.hProductoDescuento.clear();
            oCajeroV.hEmpleadosDescuento.clear();
          
        }
        // Reached only after a valid password, so the comanda is never sent on cancel or from a
        // blocked machine.
        mandaComanda();
        
        
        
    }
     
     /**
      * x and y are only printed. The stored position comes from the dialog's coordinate fields.
      */
     public void pidePasswordUbicarMesa(double x,double y, int tipo ,String titulo){
         boolean continuar=true;
        String mensaje = "";
        String passw = "";
        String motiv = "";
        String sX = "";
        String sY = "";
        String tipoMesa = "";
        do{         
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                        ivMandar.getScene().getWindow(), 
                        titulo+"\n ",26,
                        oCajeroV,
                        this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
             
            confirmationDialog.showAndWait();
            
            
            passw = confirmationDialog.getPass();
            motiv = confirmationDialog.getMotivo();
            sX = confirmationDialog.mesaX.getText();
            sY = confirmationDialog.mesaY.getText();
            // The fields are read before the cancel check.
            tipoMesa = confirmationDialog.tipoMesa.getValue().toString();
            if(confirmationDialog.getMotivo().compareTo("-1")==0){
                this.autoriza = false;
                return;
            }  
            
             
            if(passw.compareTo("") == 0 && this.usuario.lectora){
                passw = this.usuario.obtenerPasswordUsuario(this.usuario.obtenerHuella(this.dialog));
            }
            // Only a manager or encargado password may relocate tables.
            if(this.oCajeroV.esGerente(passw)||this.oCajeroV.esEncargado(passw)){
                // The table number and both coordinates must be integers from 1 to 999.
                if(motiv == null || motiv.isEmpty() || !Validacion.esNumeroEntero(motiv) || Formato.obtenEntero(motiv) <= 0 || Formato.obtenEntero(motiv) >= 1000){
                mensaje = ("Mesa incorrecta");
                }else if(sX == null || !Validacion.esNumeroEntero(sX) || Formato.obtenEntero(sX) <= 0 || Formato.obtenEntero(sX) >= 1000 || sY == null || !Validacion.esNumeroEntero(sY) || Formato.obtenEntero(sY) <= 0 || Formato.obtenEntero(sY) >= 1000){
                        mensaje = ("Coordenadas incorrectas");
                }else{
                    this.autoriza = true;
                    continuar = false;
                                 // Labels map to codes: "Mesa interior" to "1", "Mesa exterior" to
                                 // "7" and "Eliminar mesa" to "-1". Any other label is passed on
                                 // unchanged.
                                 if(tipoMesa.equals("Mesa interior"))
                                tipoMesa = "1";
                            else if (tipoMesa.equals("Mesa exterior"))
                                tipoMesa = "7";
                                 
                                if(tipoMesa.equals("Eliminar mesa")){
                                tipoMesa = "-1";
                                 
                                    // Deleting an open table is refused. autoriza and continuar
                                    // are reverted, so the dialog reopens with the message.
                                    if(this.oCajeroV.mesaAbierta(Formato.obtenEntero(motiv))){
                                        this.autoriza = false;
                                        continuar=true;
                                        mensaje = ("Mesa ocupada, no se puede eliminar");
                                    }
                            }
                     
                }
            } else
                mensaje = ("Password incorrecto");
            
            
        
        
        
        }while(continuar);
        System.out.println("Aceptamos re ubicar la mesa:"+ motiv+"seccionActiva"+ seccionActiva);
        System.out.println("X:" + x + " Y:" +y);
            // Coordinates are validated as integers but passed as doubles.
            oCajeroV.reUbicaMesa(Formato.obtenEntero(motiv), Formato.obtenDouble(sX), Formato.obtenDouble(sY), this.seccionActiva, tipoMesa);
             
            // The tables are redrawn and the view reinitialized so the new position shows at once.
            rePintarMesasReubicadas();
            inicializa();
            inicializaTipoVenta();
 
     
     }

    // Solicita la contraseña de un usuario con el rol requerido según el tipo y ejecuta la acción autorizada.
    public void pidePassword(Object objeto, int tipo, String titulo) {
        ConfirmationDialog confirmationDialog;
        boolean continuar = true;
        String mensaje = "";
        String passw = "";
        String motiv = "";

        // The dialog repeats until the role check passes. The only other way out is a motive of
        // "-1", which leaves autoriza false and skips every action below.
        do {

            confirmationDialog = new ConfirmationDialog(ivMandar.getScene().getWindow(), titulo + "\n ", 2, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            confirmationDialog.showAndWait();

            if (confirmationDialog.getMotivo().compareTo("-1") == 0) {
                if (tipo == 8) {
                    Vector v = (Vector) objeto;
                    SeparacionCuentas temp = (SeparacionCuentas) v.get(1);
                    temp.disableTransferirButton(false);
                }
                autoriza = false;
                return;
            }

            passw = confirmationDialog.getPass();

            motiv = confirmationDialog.getMotivo();

            // An empty password counts as a fingerprint login only when the user has a reader. The
            // password is then looked up from the captured print.
            if (passw.compareTo("") == 0 && usuario.lectora) {
                passw = usuario.obtenerPasswordUsuario(usuario.obtenerHuella(dialog));
            }

            String rolValidar = "";

            // Several tipos share a role: 5/6, 9/10, 13/14, and 3/17/18. Tipos outside 1–19
            // validate against an empty role name.
            switch (tipo) {
                case 1:
                    rolValidar = "ventas.cambiocomanda";
                    break;
                case 2:
                    rolValidar = "ventas.juntarmesa";
                    break;
                case 3:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 4:
                    rolValidar = "ventas.modificarmesa";
                    break;
                case 5:
                    rolValidar = "ventas.modificarnotacuentaimpresa";
                    break;
                case 6:
                    rolValidar = "ventas.modificarnotacuentaimpresa";
                    break;
                case 7:
                    rolValidar = "ventas.venderproductoscero";
                    break;
                case 8:
                    rolValidar = "ventas.separarcuenta";
                    break;
                case 9:
                    rolValidar = "ventas.bloqueardesbloquearproductos";
                    break;
                case 10:
                    rolValidar = "ventas.bloqueardesbloquearproductos";
                    break;
                case 11:
                    rolValidar = "ventas.desbloquearmesa";
                    break;
                case 12:
                    rolValidar = "corte.continuarsincorte";
                    break;
                case 13:
                    rolValidar = "ventas.modificarcostoserviciodomicilio";
                    break;
                case 14:
                    rolValidar = "ventas.modificarcostoserviciodomicilio";
                    break;
                case 15:
                    rolValidar = "ventas.reimpresioncomanda";
                    break;
                case 16:
                    rolValidar = "ventas.autorizaproducto";
                    break;
                case 17:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 18:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 19:
                    rolValidar = "cuentasporcobrar.creacioncliente";
                    break;
            }

            // The password is passed through usuario.generaClave before the role check, and every
            // audit entry below stores oCajeroV.generaClave(passw). The raw password itself is
            // never logged.
            if (Roles.validarRoles(rolValidar, usuario.generaClave(passw))) {
                autoriza = true;
                continuar = false;
                // Once authorized, the transfer button is disabled (!continuar is true).
                // Cancelling re-enables it instead.
                if (tipo == 8) {
                    Vector v = (Vector) objeto;
                    SeparacionCuentas temp = (SeparacionCuentas) v.get(1);
                    temp.disableTransferirButton(!continuar);
                }
            }

            // This is set on every pass but only shown when the loop repeats, because a successful
            // check has already cleared continuar.
            mensaje = "Password incorrecto";
        } while (continuar);

        if (tipo == 1) {
            String mesacomanda = (String) objeto;
            // objeto is "mesa|comanda". For example, "12|345" gives mesa "12" and comanda "345",
            // and the audit entry is keyed on mesa 12.
            aceptoCambioComanda(mesacomanda.substring(0, mesacomanda.indexOf("|")), mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length()));
            // The message uses numeroComanda and mesaDestino as they stand after
            // aceptoCambioComanda has run.
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)), Validacion.validaCaracteres("Comanda: " + numeroComanda + " transferida a Mesa: " + mesaDestino + ", Motivo: " + confirmationDialog.getMotivo()), "CambioComandaComand", new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));
        }

        if (tipo == 2) {
            String mesasAJuntar = "";
            Hashtable mesasTemp = new Hashtable();
            String notas = "";
            mesasTemp = oCajeroV.obtenerMesas();
            Enumeration enu = mesasJuntar.keys();
            while (enu.hasMoreElements()) {
                String mesa = enu.nextElement().toString();

                // The notes of each table are joined with "|" and the table numbers with ",". For
                // example, keys 3 and 7 give "3,7". Hashtable key order is unspecified, so either
                // table may come first. A free table has no note yet (it joins in aceptaJuntarMesas)
                // and is listed as 0.
                if (notas == "") {
                    notas = mesasTemp.getOrDefault(Integer.parseInt(mesa), 0).toString();
                } else {
                    notas += "|" + mesasTemp.getOrDefault(Integer.valueOf(Integer.parseInt(mesa)), 0).toString();
                }

                if (!mesasAJuntar.isEmpty()) {
                    mesasAJuntar += ",";
                }

                mesasAJuntar += mesa;
            }

            String motivo = Validacion.validaCaracteres(
                    "Mesas: " + mesasAJuntar + ", Motivo: " + confirmationDialog.getMotivo() + ", notas: " + notas);

            // The audit motive is cut to its first 300 characters.
            if (motivo.length() > 300) {
                motivo = motivo.substring(0, 300);
            }

            aceptaJuntarMesas();
            String[] aux = mesasAJuntar.split(",");
            // The audit entry is keyed on the note of the first listed table. It is looked up
            // after aceptaJuntarMesas has run.
            Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[0]));
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    motivo,
                    "JuntarMesas", notaOrigen);
        }

        if (tipo == 3) {
            String mesacomanda = (String) objeto;
            // objeto is "origen|destino". If the move is refused, the method returns without an
            // audit entry, but autoriza stays true.
            if (!aceptoCambioMesa(mesacomanda)) {
                return;
            } else {
                String motivo = confirmationDialog.getMotivo();
                // The preset motive "Se mueven" is replaced by a standard text. In both branches
                // the note is looked up on the destination table.
                if (motivo.equals("Se mueven")) {
                    String[] aux = mesacomanda.split("\\|");
                    Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[1]));
                    motivo = "cambio de mesa, Mesa origen: " + aux[0] + ", Mesa destino: " + aux[1] + ", Nota: " + notaOrigen;
                } else {
                    String[] aux = mesacomanda.split("\\|");
                    Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[1]));
                    motivo += ", Mesa origen: " + aux[0] + ", Mesa destino: " + aux[1] + ", Nota: " + notaOrigen;
                }
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + motivo),
                        "CambiarMesas",
                        new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));

                {
                    ConfirmationDialog confirmationDialogNumeroPersonasCambioMesa = new ConfirmationDialog(ivMandar.getScene().getWindow(), "Cambio de Mesa\nNumero de Personas", 14, oCajeroV, this);
                    confirmationDialogNumeroPersonasCambioMesa.setSide(Side.BOTTOM);
                    confirmationDialogNumeroPersonasCambioMesa.setOwnerEffect(createGreyOutEffect());

                    // The people dialog works on mesaParaCAmbiarPersonas rather than the table
                    // parsed from objeto. When that table has a note, the dialog is prefilled with
                    // its waiter and people count.
                    numeroMesa = mesaParaCAmbiarPersonas;
                    oCajeroV.capturoMesa(new Integer(numeroMesa));

                    if (oCajeroV.nota != null) {
                        confirmationDialogNumeroPersonasCambioMesa.estableceEdicionDeMesa(
                                "" + oCajeroV.obtenMesero(Integer.parseInt("" + oCajeroV.nota.get("mesero"), 10)),
                                "" + oCajeroV.nota.get("personas")
                        );
                    }

                    confirmationDialogNumeroPersonasCambioMesa.showAndWait();

                    // cambiapersona is 1 only when the user changed the values. Otherwise the
                    // table is left as it is.
                    if (confirmationDialogNumeroPersonasCambioMesa.cambiapersona == 1) {

                        numeroMesa = mesaParaCAmbiarPersonas;
                        oCajeroV.capturoMesa(new Integer(numeroMesa));

                        oCajeroV.colocaPersonas(new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()));
                        // Split-account printing is cancelled around mandaComanda and then
                        // re-enabled, so sending the comanda does not print split accounts.
                        oCajeroV.cancelaImpresionSepracionCuentas();
                        oCajeroV.mandaComanda();
                        oCajeroV.reiniciaImpresionesSepracionCuentas();

                        System.out.println("confirmationDialogNumeroPersonasCambioMesa.getMesero(): " + confirmationDialogNumeroPersonasCambioMesa.getMesero());
                        // The waiter must be numeric, or Integer.parseInt throws
                        // NumberFormatException.
                        int meseroClave = Integer.parseInt("" + confirmationDialogNumeroPersonasCambioMesa.getMesero());
                        oCajeroV.actualizanotadesdeComandera(
                                ((Integer) oCajeroV.nota.get("numero")).intValue(),
                                new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()).intValue(),
                                new Integer(meseroClave).intValue());

                        // This resets the flag so that a later showing of the dialog does not
                        // reuse the change.
                        confirmationDialogNumeroPersonasCambioMesa.cambiapersona = 0;
                    }
                }

            }
        }

        if (tipo == 4) {
            // The audit entry is keyed on note 0 when no note is captured. Tipos 5, 6, 7, 9, 10
            // and 19 follow the same rule.
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "Editar Mesa", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "Editar Mesa", (Integer) oCajeroV.nota.get("numero"));
            }
            // objeto is "personas|mesero". For example, " 4 | 12" gives 4 people and waiter 12,
            // both trimmed.
            String personaMesero = (String) objeto;
            oCajeroV.colocaPersonas(Formato.obtenEntero(personaMesero.substring(0, personaMesero.indexOf("|")).trim()));
            System.out.println("** personaMesero:" + personaMesero);
            int meseroClave = Formato.obtenEntero("" + personaMesero.substring(personaMesero.indexOf("|") + 1, personaMesero.length()).trim());
            System.out.println("** // peronas: " + personaMesero.substring(0, personaMesero.indexOf("|")) + ", meseroClave:" + meseroClave);

            oCajeroV.actualizanotadesdeComandera(
                    ((Integer) oCajeroV.nota.get("numero")).intValue(),
                    Formato.obtenEntero(personaMesero.substring(0, personaMesero.indexOf("|")).trim()),
                    meseroClave
            );
        }

        if (tipo == 5) {
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ImprimirCuenta", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ImprimirCuenta", (Integer) oCajeroV.nota.get("numero"));
            }

            // Pide la capura al cliente..
            if (oCajeroV.nota != null) {
              // Only sales of tipoVenta 3 or 5 ask for delivery data, and they do so before the
              // account is requested.
              if (Integer.parseInt("" + oCajeroV.nota.get("tipoVenta")) == 3 || Integer.parseInt("" + oCajeroV.nota.get("tipoVenta")) == 5) {
                        cdCuentaDomicilio = new ConfirmationDialog(
                                root.getScene().getWindow(),
                                "Cuenta a Domicilio", 16, oCajeroV, _parent);
                        cdCuentaDomicilio.setSide(Side.BOTTOM);
                        cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
                        cdCuentaDomicilio.showAndWait();

                        System.out.println("cdCuentaDomicilio.getCambioDomcilio(): " + cdCuentaDomicilio.getCambioDomcilio());
                    }
            }

            pideCuenta();
        }

        // This only records the audit entry. autoriza was already set by the successful check.
        if (tipo == 6) {
            autoriza = true;
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "MandarComanda", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "MandarComanda", (Integer) oCajeroV.nota.get("numero"));
            }

        }

        if (tipo == 7) {
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ProductosCero", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ProductosCero", (Integer) oCajeroV.nota.get("numero"));
            }
            // The comanda is sent after the audit entry, so the authorization is recorded first.
            mandaComanda();
        }

        if (tipo == 8) {
            // objeto is a Vector: index 0 is the ConfirmationDialog and index 1 is the
            // SeparacionCuentas that performs the transfer.
            Vector v = (Vector) objeto;
            String importe = "" + v.get(2);

            SeparacionCuentas temp = (SeparacionCuentas) v.get(1);

            ConfirmationDialog c = (ConfirmationDialog) v.get(0);

            temp.realizaTransferencia(c);
        }

        if (tipo == 9) {
            String cve = objeto.toString();
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Bloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "BloqueoProductos", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Bloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "BloqueoProductos", (Integer) oCajeroV.nota.get("numero"));
            }
            // The product stores the raw motive from the dialog. Only the audit text goes through
            // Validacion.validaCaracteres.
            oCajeroV.guardaProductoBloqueado(cve, motiv);
        }

        if (tipo == 10) {
            String cve = objeto.toString();
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "DesbloqueoProductos", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "DesbloqueoProductos", (Integer) oCajeroV.nota.get("numero"));
            }
            oCajeroV.eliminaProductoBloqueado(cve, motiv);

        }

        if (tipo == 11) {
            // The Vector holds nota, mesa, mesero and mesad, in that order. A null Vector does
            // nothing. This local numeroMesa hides the field of the same name.
            Vector datosDesbloqueo = (Vector) objeto;
            String claveNota = "";
            String numeroMesa = "";
            String mesero = "";
            String mesad;

            if (datosDesbloqueo != null) {
                claveNota = datosDesbloqueo.get(0).toString();
                numeroMesa = datosDesbloqueo.get(1).toString();
                mesero = datosDesbloqueo.get(2).toString();
                mesad = datosDesbloqueo.get(3).toString();

                // An empty waiter is recorded and released as "CAJERO".
                if (mesero.isEmpty()) {
                    mesero = "CAJERO";
                }

                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo de Mesa: " + confirmationDialog.getMotivo() + ", nota: " + claveNota + ", mesero: " + mesero + ", mesa: "+mesad),
                        "DesbloqueoDeMesa", Formato.obtenEntero(claveNota));

                oCajeroV.liberaNota(Formato.obtenEntero(claveNota), mesero, Formato.obtenEntero(mesad));
            }
        }

        if (tipo == 12) {
            // Continuing without a cut is applied before the audit entry. The entry is keyed on
            // the current control key.
            oCajeroV.continuarSinCorteAutorizado();

            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERACONTINUAR", Formato.obtenEntero("" + oCajeroV.getClaveControl()));
        }

           if (tipo == 13) {

            // Tipos 13 and 14 write the same audit type, COMANDERASERVDOM.
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERASERVDOM", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

          if (tipo == 14) {

            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERASERVDOM", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

         if (tipo == 15) {

                // The reprint uses the row selected in Operacion. Its comanda is embedded in the
                // audit type between pipes, for example "ReimpComanda|27|".
                TablaNotas tNotas = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
                String claveComandaSeleccionada = tNotas.getComanda();

                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres(confirmationDialog.getMotivo()),
                        "ReimpComanda|"+ claveComandaSeleccionada+"|", Formato.obtenEntero( oCajeroV.nota.get("numero").toString()));

                oCajeroV.reimprimeComanda( Formato.obtenEntero( oCajeroV.nota.get("numero").toString()), Formato.obtenEntero(claveComandaSeleccionada), true );

                autoriza = true;
        }

         if (tipo == 16) {

                // The motive text is fixed, and the dialog motive is not used.
                oCajeroV.guardaAutorizacion( new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: Autoriza producto"),
                        "Autoriza producto", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

        if (tipo == 17) {
            String mesacomanda = (String) objeto;
            // objeto is "origen|destino". The audit entry is keyed on the origin table.
            if (!aceptoCambioMesaTraspaso(mesacomanda)) {
                return;
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "CambiarMesas",
                        new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));
            }
        }
        
        if (tipo == 18) {
            String mesacomanda = (String) objeto;
            if (!aceptoCambioParaLlevar(mesacomanda)) {
                return;
            } else {
                // The audit key comes from the mesaOrigen field, not from objeto.
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "CambiarMesas",
                        new Integer(mesaOrigen));
            }
        }

         if (tipo == 19) {

            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "AltaClienteCreditoComandera", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "AltaClienteCreditoComandera", (Integer) oCajeroV.nota.get("numero"));
            }
        }

    }

    /**
     * Asks for a manager password until one holding the "ventas.descuentos" role is given with a
     * reason of at most 45 characters, then applies the discount and sends the comanda. Closing
     * the dialog with "-1" as the client name leaves without changing anything.
     */
    public void despliegaPidePasswordDescuento(boolean descuentoXProductos) {
        boolean continuar = true;
        String motivos = oCajeroV.dameCadena("SEGURIDAD", "11");
        String nombreCliente = "", mensaje = "";
        String passw = "";
        do {
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(ivMandar.getScene().getWindow(), motivos + "&&Password de Gerente\nDescuento de Nota", 10, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            confirmationDialog.showAndWait();
            if (confirmationDialog.getNombreCliente().compareTo("-1") == 0) {
                return;
            }
            passw = confirmationDialog.getPass();
            // An empty password with a reader present falls back to the fingerprint, so validation
            // works the same for both inputs.
            if (passw.compareTo("") == 0 && usuario.lectora) {
                passw = usuario.obtenerPasswordUsuario(usuario.obtenerHuella(dialog));
            }
            if (Roles.validarRoles("ventas.descuentos", usuario.generaClave(passw))) {
                // The limit is inclusive: 45 characters pass, 46 show the message and the dialog
                // opens again with it.
                if (confirmationDialog.getMotivo().length() > 45) {
                    mensaje = "Favor de colocar un motivo \n con menos caracteres \n (45 caracteres máximo)";
                } else {
                    continuar = false;
                    nombreCliente = confirmationDialog.getMotivo();
                }
            } else {
                mensaje = "Password incorrecto";
            }

        } while (continuar);

        // nombreCliente is only set from the reason, so this runs when the reason typed is "-1".
        // The flag is false only while the combo is cleared, and is left true afterwards whatever
        // it was before.
        if (nombreCliente.compareTo("-1") == 0) {
            esCambioPorcentaje = false;
            cbDescuentoTotal.setValue(null);
            esCambioPorcentaje = true;
            return;
        }
        System.out.println("despliegaPidePasswordDescuento nombreCliente:" + nombreCliente);
        // descuento must be numeric text. A non-numeric value throws NumberFormatException and
        // null throws NullPointerException, both before anything is recorded.
        oCajeroV.colocaDescuento(new Double(descuento), nombreCliente);
        System.out.println("-->>    passwordDescuento: ****");
        System.out.println("-->>    nombreCliente:" + nombreCliente);
        System.out.println("-->>    descuento:" + descuento);
        System.out.println("-->>    oCajeroV.nota: " + oCajeroV.nota);
        // generaClave must return digits, and the nota "numero" must convert to an Integer, or
        // parsing throws after the discount is already applied.
        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(passw)), "Clavenota:" + oCajeroV.nota.get("numero") + ", A Nombre de : " + nombreCliente + ", Impte: " + descuento, "DescuentoComandera", new Integer("" + oCajeroV.nota.get("numero")));

        // 12 is the state mandaComanda checks before actually sending the nota.
        estado = 12;
        // A note-level discount drops any per-product discounts on the same nota.
        if (!descuentoXProductos) {
            oCajeroV.liberaDescuentosXProducto(new Integer("" + oCajeroV.nota.get("numero")));
        }

        // Negative lines in the comanda need their own authorization before sending.
        if (oCajeroV.comandaContieneNegativos()) {
            pidePasswordComanda();
        } else {
             mandaComanda();
        }
    }

    /**
     * Sends the current nota to the kitchen once ownership, printed-bill and permission checks
     * pass. Afterwards it either keeps the nota on screen (types 2, 3 or VENTAS 33) or clears the
     * screen.
     */
    public void mandaComanda() {
        System.out.println("mandaComanda oCajeroV.nota: " + oCajeroV.nota);
        long l = System.currentTimeMillis();

        System.out.println("Pucho el boton manda comanda: " + tfNoNota.getText().trim());
        System.out.println("tipoVenta: " + tipoVenta + ", COMEDOR: " + 1);


        int edo = 0;
        System.out.println("edo0: " + edo);
        // edo ends up as the number of printed bills. It stays 0 for a new nota (number 0 or
        // non-numeric text).
        if (Formato.obtenEntero(tfNoNota.getText()) > 0) {
            //obtenemos el numero de cuentas impresa
            Hashtable noCuentaImpresa = oCajeroV.notasGet(Formato.obtenEntero(tfNoNota.getText()));
            if (tipoVenta == 1) {
                if (noCuentaImpresa != null) {
                    if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
                        edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
                    } else {
                        edo = 0;
                    }
                }
                System.out.println("edo1: " + edo);
            }
            // For types other than -1, 0 and 1, printed bills only count when single-bill printing
            // or the send restriction is on.
            if (tipoVenta != 1 && tipoVenta != 0 && tipoVenta != -1) {
                System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
                if ((oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) && tfNoNota.getText() != null && !tfNoNota.getText().isEmpty() && tfNoNota.getText().trim().compareTo("0") != 0) {
                    if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
                        edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
                    }
                }
            }
        }        
        
        System.out.println("TiempoMandaComanda2:" + (System.currentTimeMillis() - l));
        // A nota with printed bills may not be changed unless the Spoonity flow already allowed
        // it. SEGURIDAD 6 refuses outright; otherwise a level-6 password is required.
        if (oCajeroV.RestringeMandarComanda() && edo > 0 && SpoonityFrame.contrinuarComanda == false && SpoonityFrame.usuario == null) {
            if (oCajeroV.dameValor("SEGURIDAD", "6")) {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible modificar\nnota con cuenta impresa", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                return;
            } else {
                String motivos = oCajeroV.dameCadena("SEGURIDAD", "7");
                pidePassword(null, 6, motivos + "&&Autorización Mandar Comanda");
                if (autoriza == false) {
                    return;
                } else {                    
                    // Reset so the next send asks for authorization again.
                    autoriza = false;
                }
            }
        }
        // The Spoonity bypass applies to one send only.
        SpoonityFrame.contrinuarComanda = false;
        
        System.out.println("TiempoMandaComanda3:" + (System.currentTimeMillis() - l));
        // The send button is disabled while the nota is processed and re-enabled at the end of the
        // method.
        ivMandar.setDisable(true);
        // Non-numeric text such as "12a" becomes "0", so the parses below treat it as a new nota
        // instead of throwing.
        try {
            Integer.valueOf( tfNoNota.getText().trim() );
        } catch (Exception e) {
            tfNoNota.setText("0");  
        }
        String quien = oCajeroV.quienOcupaNota(Integer.valueOf(tfNoNota.getText().trim()));
        System.out.println("Quien es el dueño de la nota: " + quien + ", El numero de la Nota es: " + tfNoNota.getText().trim() + " oCajeroV.mesas = " + oCajeroV.mesas(Integer.valueOf(numeroMesa)) + " oCajero.mesero = " + oCajeroV.mesero);
        //Por si la nota es 0, entonces es nueva y se debe validar que la mesa no se encuentra abierta
        if (!quien.equals("MESERO " + oCajeroV.mesero) && !quien.equals("NADIE")) {
            // Someone else holds the nota, so show who and remember it as the one to release.
            despliegaQuitar("Nota", quien);
            notaQuitar = tfNoNota.getText().trim();
            mesaQuitar = "";
        } else if ((quien.equals("NADIE") && tfNoNota.getText().trim().equals("0") && !oCajeroV.mesas(Integer.valueOf(numeroMesa))) || quien.equals("MESERO " + oCajeroV.mesero)) {

            System.out.println("TiempoMandaComanda3.1:" + (System.currentTimeMillis() - l));
            String puede = oCajeroV.puedeMandarComanda();

            System.out.println("Puede mandar la comada?: " + puede);

            // An empty answer means sending is allowed; any other text is shown as the reason it
            // is not.
            if (puede.equals("")) {
            
                System.out.println("Esta en el estado: " + estado + ", con el tipo venta: " + oCajeroV.nota.get("tipoVenta"));

                // State 12 sends. Any other state only offers to reprint the selected comanda.
                if (estado == 12) {
                    System.out.println("TiempoMandaComanda3.1.1:" + (System.currentTimeMillis() - l));
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 2) && esDrive) {
                        //Si es Drive se asigna el cliente -1
                        oCajeroV.nota.put("cliente", new Integer(-1));
                    }

                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 1)) {
                        System.out.println("TiempoMandaComanda3.1.2:" + (System.currentTimeMillis() - l));
                        System.out.println("Las mesas que ahora si se van son: " + oCajeroV.htCuentasMesa);
                        //guardar mesa
                        if (!oCajeroV.htCuentasMesa.isEmpty()) {
                            System.out.println("TiempoMandaComanda3.1.3:" + (System.currentTimeMillis() - l));
                            for (Enumeration e = oCajeroV.htCuentasMesa.keys(); e.hasMoreElements();) {
                                String numeroCta = (String) e.nextElement();
                                String numeroM = (String) oCajeroV.htCuentasMesa.get(numeroCta);
                                oCajeroV.guardaSubMesa(numeroM, numeroCta);
                            }
                            System.out.println("TiempoMandaComanda3.1.4:" + (System.currentTimeMillis() - l));
                            oCajeroV.htCuentasMesa.clear();
                        }
                    }

                    System.out.println("oCajeroV.nota.get(\"estado\"): " + oCajeroV.nota.get("estado"));

                    System.out.println("oCajeroV.nota.get(\"mesero\"): " + oCajeroV.nota.get("mesero"));

                    if (oCajeroV.comanda == null) {
                        System.out.println("La comanda si es nula");
                    } else {
                        System.out.println("TiempoMandaComanda3.1.5:" + (System.currentTimeMillis() - l));
                        // A cashier keeps the nota's waiter; any other user is recorded as the
                        // waiter, so pass must be numeric.
                        if (oCajeroV.esCajero(passwordOriginal)) {
                            oCajeroV.comanda.mesero = Formato.obtenEntero(oCajeroV.nota.get("mesero").toString());
                        } else {
                            oCajeroV.comanda.mesero = Integer.parseInt(pass);
                        }
                        System.out.println("TiempoMandaComanda3.1.6:" + (System.currentTimeMillis() - l));
                    }
                  
                    // With VENTAS 32, a nota with no waiter (missing or 0) is given to the current
                    // user, but only when that user is not a cashier, encargado, gerente or
                    // supervisor.
                    if (oCajeroV.dameValor("VENTAS", "32") && (!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) && oCajeroV.nota != null && ( ! oCajeroV.nota.containsKey("mesero") || Formato.obtenEntero( oCajeroV.nota.get("mesero").toString() ) == 0 )) {
                        //Si la nota no tiene mesero se le asigna el usuario actual
                        oCajeroV.nota.put("mesero", Integer.parseInt(pass) );
                        System.out.println("Entro a re asignar el mesero:" + pass);
                    }

                    // Kept for the payment step before the nota number can change below.
                    tipoVentaPago = tipoVenta;
                    notaPago = tfNoNota.getText();
                    mesaPago = numeroMesa;

                    String aviso = "";

                    if (tipoVenta == 1) {
                        aviso = oCajeroV.dameCadena("VENTAS", "21");
                    } else if (tipoVenta == 2) {
                        aviso = oCajeroV.dameCadena("VENTAS", "22");
                    } else if (tipoVenta == 3) {
                        aviso = oCajeroV.dameCadena("VENTAS", "23");
                    } else if (tipoVenta == 7) {
                        // Type 7 carries AppActual in the nota instead of showing a notice.
                        oCajeroV.nota.put("appactual", AppActual);
                    }

                    if (aviso != null && !aviso.equals("")) {
                        despliegaMensaje(aviso);
                    }

                    System.out.println("Antes de mandar a la comanda losdatos de la mesa son: " + oCajeroV.nota);

                    oCajeroV.mandaComanda();

                    // The advance is stored under numeroNotaL after the send. It is then cleared
                    // so the next nota does not inherit it.
                    if (!anticipo.isEmpty()) {
                        oCajeroV.guardaInformacionValeTemp("" + oCajeroV.numeroNotaL, anticipo);                        
                        anticipo.clear();
                        oCajeroV.guardarEnBD();
                    }

                    System.out.println("Regresa de mandar a la comanda y convierte la nota a estado: " + estado + ", el numero de comanda es: " + numeroComanda + ", el numero de mesa es: " + numeroMesa);
                    estado = 0;// mantenemos la nota en estado 0 para volverla a captura con este mismo estado
                    System.out.println("TiempoMandaComanda3.1.7:" + (System.currentTimeMillis() - l));
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 1)) {
                        //Se debe marcar en la mesa que esta mesa ya si se mando la comanda
                        //Si solo es una submesa solo se debe cambiar el color de la mesa padre
                        if (oCajeroV.esSubMesa(Double.parseDouble(numeroMesa))) {
                            Double padre = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
                            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(padre.intValue() + ""));
                            lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                        } //Si la mesa es padre se marca
                        else {
                            // Here numeroMesa must be integer text; only sub-tables are parsed as
                            // decimals.
                            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(numeroMesa));
                            System.out.println("El numero de mesa: " + numeroMesa + ", es configurado como estado 1, con la mesa: " + lb);
                            if (lb != null) {
                                lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                            }
                        }

                    }
                    System.out.println("TiempoMandaComanda3.1.8:" + (System.currentTimeMillis() - l));
                    solicitaDatosPasteleria();
                } else {
                    TablaNotas tNotas = (TablaNotas) Operacion.getSelectionModel().getSelectedItem();
                    if (tNotas != null) {
                        String clave = tNotas.getComanda();

                        // With IMPRESIÓN 34, reprinting a selected comanda with a number above 0
                        // needs confirmation; declining ends the method.
                        if (oCajeroV.dameValor("IMPRESIÓN", "34") && Operacion.getSelectionModel().getSelectedIndex() != -1 && Formato.obtenEntero(clave) > 0) {
                            oCajeroV.getPDV().pidePassword(null, 15, "¿Desea reimprimir comanda: " + clave + "?$$");
                            if (oCajeroV.getPDV().autoriza == false) {
                                return;
                            }
                        }
                    }

                }

                if (oCajeroV.nota != null) {
                    // Drive (2), para llevar (3) or VENTAS 33 keep the nota on screen. Number 0 is
                    // replaced by numeroNotaL, and the nota is captured again.
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 2) || ((Integer) oCajeroV.nota.get("tipoVenta") == 3) || oCajeroV.dameValor("VENTAS", "33")) {

                        //Si manda a cocina Drive y Para llevar debemos recapturar el numero de nota y cliente
                        String numeroNota = tfNoNota.getText().trim();
                        System.out.println("El numero nota: " + numeroNota + ", la nota del cajero es: " + oCajeroV.numeroNotaL);
                        Hashtable nuevaNota = new Hashtable();
                        if (Formato.obtenEntero(numeroNota) == 0) {
                            nuevaNota = oCajeroV.regresaNota(oCajeroV.numeroNotaL);
                        } else {
                            nuevaNota = oCajeroV.regresaNota(Formato.obtenEntero(numeroNota));
                        }

                        System.out.println("El hash de la nuevo nota es: " + nuevaNota);
                        tfNoNota.setText(nuevaNota.get("numero").toString());
                        notaPago = tfNoNota.getText();
                        bMandaProdPaq = true;
                        System.out.println("TiempoMandaComanda3.1.8.1:" + (System.currentTimeMillis() - l));
                        capturoNumeroNota();
                        System.out.println("TiempoMandaComanda3.1.8.2:" + (System.currentTimeMillis() - l));
                        //Se envia el foco a producto
                        tfidProducto.requestFocus();

                    }

                    //Solo se inicializa si viene de modificarse el detalle de un paquete
                    if (tvPaquete.isVisible() && bMandaProdPaq) {
                        System.out.println("Entra cuando sabe que son paquetes y solo inicializa");
                        tfNoNota.getText().trim();

                        inicializa();
                        Hashtable nuevaNota = oCajeroV.regresaNota(oCajeroV.numeroNotaL);
                        System.out.println("El hash de la nuevo nota es: " + nuevaNota);
                        tfNoNota.setText(nuevaNota.get("numero").toString());
                        notaPago = tfNoNota.getText();
                        System.out.println("TiempoMandaComanda3.1.8.3:" + (System.currentTimeMillis() - l));
                        capturoNumeroNota();
                        System.out.println("TiempoMandaComanda3.1.8.4:" + (System.currentTimeMillis() - l));

                    } else if (((Integer) oCajeroV.nota.get("tipoVenta") != 2) && ((Integer) oCajeroV.nota.get("tipoVenta") != 3) && !oCajeroV.dameValor("VENTAS", "33")) {

                        inicializa();
                        System.out.println("TiempoMandaComanda3.1.8.5:" + (System.currentTimeMillis() - l));
                        inicializaTipoVenta();
                        System.out.println("TiempoMandaComanda3.1.8.6:" + (System.currentTimeMillis() - l));
                    }
                    System.out.println("TiempoMandaComanda3.1.9:" + (System.currentTimeMillis() - l));

                } else {

                    inicializa();
                    inicializaTipoVenta();
                    System.out.println("TiempoMandaComanda3.1.10:" + (System.currentTimeMillis() - l));

                }

                System.out.println("TiempoMandaComanda3.2:" + (System.currentTimeMillis() - l));
            } else {
                lMensajeNota.setText(puede);
                // This specific answer also reloads the nota.
                if (puede.equals("Actualize la Nota")) {
                    despliegaActualizar("Nota");
                }
            }
            System.out.println("TiempoMandaComanda3.3:" + (System.currentTimeMillis() - l));
        } else {
            despliegaActualizar("Nota");
            System.out.println("TiempoMandaComanda3.3:" + (System.currentTimeMillis() - l));
        }
        System.out.println("TiempoMandaComanda4:" + (System.currentTimeMillis() - l));
        ivMandar.setDisable(false);
    }

    public void despliegaMensaje(String mensaje) {

        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensaje, 1, oCajeroV, _parent);
        cdmensaje.setSide(Side.BOTTOM);
        cdmensaje.setOwnerEffect(createGreyOutEffect());
        cdmensaje.showAndWait();
    }

    /**
     * "CADUCA" reports a nota locked for inactivity. Any other value is "MESERO <id>", and it is
     * replaced by the employee's name when the id is found, otherwise shown as is.
     */
    public void despliegaQuitar(String item, String quien) {
        String Mensaje;

        if(quien.equals("CADUCA")) {
            Mensaje = Formato.primeraMayuscula(item) + " bloqueada \n\n"
                    + "La " + item.toLowerCase() + " ha caducado por inactividad, requiere desbloqueo desde caja\n";
        } else {
            Hashtable meseroH = oCajeroV.buscaEmpleado("");

            if (meseroH.containsKey(quien.replaceAll("MESERO ", ""))) {
                quien = meseroH.get(quien.replaceAll("MESERO ", "")) + "";
            }

            Mensaje = Formato.primeraMayuscula(item) + " ocupada \n\n"
                    + "La " + item.toLowerCase() + " está ocupada por " + quien
                    + "\n ";
        }

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), Mensaje, 1, oCajeroV, this);
        confirmationDialog.setSide(Side.BOTTOM);
        confirmationDialog.setOwnerEffect(createGreyOutEffect());
        confirmationDialog.showAndWait();

    }
    /**
     * Shows the notice and then reloads the nota, so the screen matches the stored version.
     */
    public void despliegaActualizar(String item) {

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),
                item + " Actualizada \n\n"
                + "La " + item + " ha sido actualizada, se cargará nuevamente\n "
                , 1, oCajeroV, this);
        confirmationDialog.setSide(Side.BOTTOM);
        confirmationDialog.setOwnerEffect(createGreyOutEffect());
        confirmationDialog.showAndWait();
        ActualizaNota();
    }
    
    /**
     * The number is read before inicializa() and written back afterwards, so the same nota is
     * loaded again.
     */
    public void ActualizaNota() {
        numeroNota = tfNoNota.getText().trim();
        inicializa();
        tfNoNota.setText(numeroNota);
        capturoNumeroNota();
    }
    
    public void capturoNumeroNota() {
        capturoNumeroNota(false);
    }

	/**
	 * Opens the note typed in tfNoNota. From the interface, only a note nobody holds can be
	 * opened. Otherwise a note held by the current waiter ("MESERO " + mesero) can also be opened.
	 */
	public void capturoNumeroNota(boolean desdeInterface) {
		if (Validacion.esNumero(tfNoNota.getText().trim())) {
			numeroNota = tfNoNota.getText().trim();
			System.out.println("El numero de nota es: " + numeroNota);
			if (oCajeroV.existeNota(new Integer(numeroNota))) {
				String quien = oCajeroV.quienOcupaNota(new Integer(numeroNota));
				System.out.println("3333 ");
				boolean valida = false;
				if (desdeInterface) {
					if (quien.equals("NADIE")) {
						valida = true;
					}else {
						valida = false;
					}
				}else {
					if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
						valida = true;
					}else {
						valida = false;
					}
				}
				// The note is captured in oCajeroV before anything else is checked. Every later
				// read of oCajeroV.nota depends on this.
				if (valida) {
					oCajeroV.capturoNumeroNota(new Integer(numeroNota));
					HashSet comandas = (HashSet) oCajeroV.nota.get("comandas");

					// aqui validar si es un pedido de linea
					if (comandas.isEmpty()) {
						boolean esnotadepedido = false;
						Vector listaPedidos = oCajeroV.obtienePedidosLinea();
						Vector temp;

						for (int h = 0; h < listaPedidos.size(); h++) {
							temp = (Vector) listaPedidos.get(h);
							// The first column of each online-order row holds the note number. Any
							// match stops the search.
							if (Formato.obtenEntero(temp.get(0).toString()) == (new Integer(numeroNota)).intValue()) {
								esnotadepedido = true;
								break;
							}
						}
						if (esnotadepedido) {
							tfNoNota.selectAll();
							lMensajeNota.setText("Servicio en linea sin atender.");
							return;
						}
					}
					estado = (Integer) oCajeroV.nota.get("estado");
					tipoVenta = (Integer) oCajeroV.nota.get("tipoVenta");
					// Type 4 notes are complimentary ones, and they can only be rejected here.
					if (tipoVenta != 4) {
						despliegaNota(oCajeroV.nota);
						System.out.println("LA NOTA ES :" + oCajeroV.nota);

						// Only these states switch the screen to editing. Other states just
						// display the note.
						if (estado == 4 || estado == 0 || estado == 12 || estado == 2) {
							estableceInterfaz();
						}
					} else {
						tfNoNota.selectAll();
						lMensajeNota.setText("No se pueden consultar notas tipo cortesia.");
					}
				} else {
					lMensajeNota.setText("La Nota esta Ocupada por " + quien);
					despliegaQuitar("nota", quien);
					// Remembers the blocked note so despliegaQuitar can release it. mesaQuitar is
					// cleared so the release targets the note and not a table.
					notaQuitar = numeroNota;
					mesaQuitar = "";
				}
			} else {
				tfNoNota.selectAll();
				lMensajeNota.setText("Ese número de nota no existe");
			}
		} else {
			tfNoNota.selectAll();
			lMensajeNota.setText("El número de nota no es válido");
		}
	}

	/**
	 * Fingerprint login. The scanned print is resolved to an employee password first. If that
	 * fails, it falls back to the user password tied to the print.
	 */
	public void logueoHuella() {
		dialog.setAlwaysOnTop(true);
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		usuario.dialog = dialog;
		usuario.pdv = this;
		Object oHuella = usuario.obtenerHuella(null);
		pass = oCajeroV.obtenPasswordEmpleado(oHuella);
		if (!oCajeroV.esPasswordEmpleado(pass)) {
			pass = usuario.obtenerPasswordUsuario(oHuella);
		}
		pfLogueo.setText(pass);
		passwordOriginal = pfLogueo.getText();
		// From here on pass holds the employee key, not the password. passwordOriginal keeps the
		// typed value for later lookups.
		pass = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
		// Entry is allowed with an employee password alone. It is also allowed with a system or
		// sales role, but only from the order-terminal IP or a cashier IP.
		if (oCajeroV.esPasswordEmpleado(pfLogueo.getText())
				|| ((Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText())) || Roles
						.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())))
						&& (IP.compareTo(IpComandera) == 0 || esIPparaCobrar))) {
			// The same access record as aceptaLogueo.
			if (oCajeroV.dameValor("SEGURIDAD", "10"))
				oCajeroV.guardaAutorizacion(Formato.obtenEntero(usuario.generaClave(pfLogueo.getText()).toString()),
						"Acceso a: ACCESO.SISTEMA COMANDERA", "AccesoComandera",
						Formato.obtenEntero("" + oCajeroV.ObtieneClaveControl()));
			exited = false;
			BarraBloqueante.setVisible(exited);
			VentanaDesbloqueo.setVisible(exited);
			hbLogueo.setVisible(exited);
			vbLogueo.setVisible(exited);
			// Crea menu de tipo de venta por omisión.
			inicializaTipoVenta();

			// The role-plus-IP path gets the full cashier controls. An employee password alone
			// falls to the waiter branch below.
			if ((Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
					|| Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())))
					&& (IP.compareTo(IpComandera) == 0 || esIPparaCobrar)) {
				String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
				// colocaSubcajero
				if (oCajeroV.dameValor("CIERRE", "21")) {
					oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));
				}
				formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveUsuario);
				String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")) {
					String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
					int tamanio = empleado.length();
					// Titles are cut to 20 characters. A 26-character name shows only its first
					// 20.
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				} else {
					// The title and later sales use the employee key, which replaces the key taken
					// from the password.
					pass = claveEmpleado;
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				}
				cbDescuentoTotal.setVisible(true);
				ivPagar.setVisible(true);
				labelPagar.setVisible(true);

				ivTarjeta.setVisible(true);
				labelTarjeta.setVisible(true);

				ivOtrasFormasPago.setVisible(true);
				labelOtrasFormasPago.setVisible(true);
				if (oCajeroV.getHabilitaBotonReApertura()) {
					ivReabrir.setVisible(true);
					labelReabrir.setVisible(true);
				}

				// mostrar el botón
				mostrarHerramientas(true);
				// The cashier is the waiter of the notes, as in aceptaLogueo.
				oCajeroV.mesero = pass;

				if (oCajeroV.dameValor("SEGURIDAD", "9")) {
					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							validaSession();
						}
					};
					// TimerTask runs on the timer thread, so validaSession is handed to the JavaFX
					// thread with Platform.runLater. This is a single run after 1000 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									validaSession();
								}
							});
						}
					}, 1000);
				}

			} else {
				// Waiter mode looks the employee up by the typed password, because pass no longer
				// holds it.
				String claveEmpleado = oCajeroV.obtenClaveEmpleado(passwordOriginal);
				formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveEmpleado) * -1;
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")) {
					String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				} else {
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				}
				ivPagar.setVisible(false);
				labelPagar.setVisible(false);

				btShowBtnFacutrar = true;
				if (oCajeroV.dameValor("INTERFACES", "8")) {
					// With INTERFACES 8 on, the tools panel is shown only if IP2 appears in the
					// configured IP list.
					if (!oCajeroV.dameCadena("INTERFACES", "5").contains(IP2))// verifica si la ip se encuentra en la
																				// lista de IPs para mostrar el panel.
						mostrarHerramientas(false);
				}

				ivTarjeta.setVisible(false);
				labelTarjeta.setVisible(false);

				ivOtrasFormasPago.setVisible(false);
				labelOtrasFormasPago.setVisible(false);
				ivReabrir.setVisible(false);
				labelReabrir.setVisible(false);

				// Habilita tiempo de sesion
				System.out.println("Habilita el tiempo de sesion..");
				validaActividad();
				new Runnable() {
					@Override
					public void run() {
						validaSession();
					}
				};
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								validaSession();
							}
						});
					}
				}, 1000);

				// The waiter must be set before inicializa and the table setup that follows. Those
				// steps assign notes to oCajeroV.mesero.
				oCajeroV.mesero = pass;
				inicializa();
				inicializaTipoVenta();
				if (oCajeroV.dameValor("INTERFACES", "7")) {

					ingresaMesa.mesaJuntarMesaT.setText("");
					ingresaMesa.setMensajes("");
					// showAndWait blocks until the table dialog closes. Focus is requested only
					// afterwards.
					ingresaMesa.showAndWait();
					ingresaMesa.mesaJuntarMesaT.requestFocus();
				}
				if (oCajeroV.dameValor("INTERFACES", "32")) {// ingresar mesa o cargar QR
					ingresaQR.mesaJuntarMesaT.setText("");
					ingresaQR.setMensajes("");
					ingresaQR.showAndWait();
					ingresaQR.mesaJuntarMesaT.requestFocus();
				}
			}

			if (oCajeroV.dameValor("VENTAS", "48")) {
				if ((esIPparaCobrar || IP.equals(IpComandera)) && timerPedidoLinea == null) {
					// Each notifier starts once, at the first successful login; it then re-arms itself.
					timerPedidoLinea = new Timer();
					notificacionPedidoLinea();
				}
			}

			// habilita el check in
			if (oCajeroV.dameValor("CONFIDENCIAL", "21")) {
				if ((esIPparaCobrar || IP.equals(IpComandera)) && timerCheckIn == null) {
					timerCheckIn = new Timer();
					notificacionCheckIn();
				}
			}

			if (oCajeroV.dameValor("VENTAS", "50") && timerPedidosComedor == null) {// pedidos de comedor
				timerPedidosComedor = new Timer();
				notificacionPedidosComedor();
			}

			timerCargaCatalogos = new Timer();
			notificacionRecargaCatalogos();
		} else {
			// Any failed check clears the field so the next scan starts empty.
			lMensaje.setText("\t\t\tHuella Incorrecta!");
			pfLogueo.setText("");
			pfLogueo.requestFocus();
			lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");
		}
	}

	/**
	 * Value 1 opens tables, either free dining room or section 1. Value 2 opens take-away. Any
	 * other value does nothing.
	 */
	public void inicializaTipoVenta() {
		if (tipoVentaPorDefault == 1) {
			// Tipo 1: Comedor / Mesas
			if (oCajeroV.dameValor("INTERFACES", "21")) {
				comedorLibre();
			} else {
				cargaMesasSec1();
			}
		} else if (tipoVentaPorDefault == 2) {
			// Tipo 2: para llevar
			estableceParaLlevar();
		}
	}

	/**
	 * Picks a free dining room table and opens its note. The current counter is kept while its
	 * table has no note. Otherwise the first table from 101 to 999 that has no note and is held by
	 * NADIE is used. If none qualifies, the counter stays as it was.
	 */
	public void comedorLibre() {
		oCajeroV.htCuentasMesa.clear();

		String quien;
		Integer notaRelacionada = oCajeroV.mesasGet(contadorMesaComedorLibre); // comedor libre
		if (notaRelacionada != null && notaRelacionada != 0) {
			for (int i = 101; i <= 999; i++) {
				Integer notaRelacionadaTemp = oCajeroV.mesasGet(i);
				if (notaRelacionadaTemp == null || notaRelacionadaTemp == 0) {
					quien = oCajeroV.quienOcupaMesa(new Integer(i));
					if (quien.equals("NADIE")) {
						// Example: if 101 holds note 57 and 102 is empty and free, the counter
						// becomes 102.
						contadorMesaComedorLibre = i;
						break;
					}

				}
			}
		}

		numeroMesa = "" + contadorMesaComedorLibre;
		oCajeroV.capturoMesa(new Integer(numeroMesa));
		estado = 0;

		int edo = (Integer) oCajeroV.nota.get("estado");

		// State 4 needs set-up before editing: authorization, table name, waiter and blank grid
		// rows.
		if (edo == 4) {
			if (oCajeroV.solicitarContinuarSinCorte()) {
				pidePassword(null, 12, "&&Continuar sin corte");
				// Without authorization the method returns with the table already captured but not
				// prepared.
				if (!autoriza)
					return;
			}
			String numeroMesaTemp = numeroMesa;
			Integer personas = 1;
			String nombreMesa = "";
			if (oCajeroV.manejaNombreMesa()) {
				if (Utils.spoonityActive(oCajeroV)) {
					// While the Spoonity window is showing, no name dialog opens, and the table
					// name stays empty.
					if (iSpoonityFrame == null || !iSpoonityFrame.getDialog().isShowing()) {
						cdNombreMesa = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15,
								oCajeroV, _parent);
						cdNombreMesa.setSide(Side.BOTTOM);
						cdNombreMesa.setOwnerEffect(createGreyOutEffect());
						cdNombreMesa.showAndWait();
						nombreMesa = cdNombreMesa.getNombreMesaCambia();
					}
				} else {
					cdNombreMesa = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15, oCajeroV,
							_parent);
					cdNombreMesa.setSide(Side.BOTTOM);
					cdNombreMesa.setOwnerEffect(createGreyOutEffect());
					cdNombreMesa.showAndWait();
					nombreMesa = cdNombreMesa.getNombreMesaCambia();
				}
			}

			int mesero = Formato.obtenEntero(pass);

			oCajeroV.colocaPersonas(personas);
			oCajeroV.colocaNombreMesa(nombreMesa);
			if (oCajeroV.nota.get("nombremesa") != null || !(oCajeroV.nota.get("nombremesa").equals(""))) {
				setNombreCliente("" + oCajeroV.nota.get("nombremesa"));
			}
			oCajeroV.colocaMesero(mesero);
			datos.clear();
			// Twenty blank rows fill the note grids to a fixed height.
			for (int i = 0; i < 20; i++) {
				datos.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
			}
			datosResumen.clear();
			for (int i = 0; i < 20; i++) {
				datosResumen.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
			}
			setMesa(Formato.formatoMesa(numeroMesaTemp));

		}
		if (edo == 4 || edo == 0 || edo == 12 || edo == 2) {
			limpiaAreaCentral();
			BarraMesasSeccion.setVisible(false);
			hbSecciones.setVisible(false);

			// For dine-in, the displayed table comes from the note, which may differ from the
			// counter.
			if (tipoVenta == 1) {
				numeroMesa = "" + oCajeroV.nota.get("mesa");
			}
			spContedorProductos.setVisible(true);
			setRoot3Visible(true);
			tile.setVisible(true);
			limpiaAreaCentral();
			setRoot3Visible(true);
			tileProductos.getChildren().clear();
			cantidadProductotTemp = "0.0";
			hbNumeros.setVisible(true);
			vbNumeros.setVisible(true);
			tfidProducto.setVisible(true);
			tfCantidad.setVisible(true);
			tileNumeros.setVisible(true);
			despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
			tfidProducto.requestFocus();
		}
	}

	/**
	 * Take-away sale. Authorization comes first, and leaving without it keeps the previous screen.
	 */
	public void estableceParaLlevar() {
		bMandaProdPaq = false;
		inicializa();
		if (oCajeroV.solicitarContinuarSinCorte()) {
			pidePassword(null, 12, "&&Continuar sin corte");
			if (!autoriza)
				return;
		}

		oCajeroV.htCuentasMesa.clear();
		tipoServicio.setLayoutX(PorcentajePantalla(85 - diff_tipoServicio, "X"));
		tipoServicio.setText("Para Llevar");

		// With VENTAS 54 on, the same mode is labelled as counter service.
		if (oCajeroV.dameValor("VENTAS", "54"))
			tipoServicio.setText("Mostrador");

		oCajeroV.capturoParaLlevar();
		this.numeroMesa = "0";
		if (this.numeroMesa.equals("+")) {
			oCajeroV.llevarComedor();

		}
		estado = 0;
		tipoVenta = 2;
		llevar.setScaleX(PorcentajeEscala(1.2, "X"));
		llevar.setScaleY(PorcentajeEscala(1.2, "X"));
		// Only the last scale call remains; the button ends at normal size.
		llevar.setScaleX(PorcentajeEscala(1.0, "X"));
		llevar.setScaleY(PorcentajeEscala(1.0, "X"));
		estableceInterfaz();
		if (oCajeroV.manejaNombreMesa()) {
			ConfirmationDialog cdNombreMesaLlevar = new ConfirmationDialog(root.getScene().getWindow(),
					"Nombre de Mesa\n", 20, oCajeroV, _parent);
			cdNombreMesaLlevar.setSide(Side.BOTTOM);
			cdNombreMesaLlevar.setOwnerEffect(createGreyOutEffect());
			cdNombreMesaLlevar.showAndWait();
			oCajeroV.colocaNombreMesa("" + cdNombreMesaLlevar.getNombreMesaLlevar());

			if (oCajeroV.nota != null) {
				// The table value is read through Double, so both "12" and "12.0" become 12.
				Integer numeroMesa = new Double("" + oCajeroV.nota.get("mesa")).intValue();

				setEtiquetaNombreMesa(numeroMesa);
			}
		}
		int mesero = Formato.obtenEntero(pass);
		oCajeroV.colocaMesero(mesero);

		// The number of guests is asked only when VENTAS 73 is on. Otherwise no guest count is set
		// here.
		if (oCajeroV.dameValor("VENTAS", "73")) {
			ConfirmationDialog numeroPersonas = new ConfirmationDialog(root.getScene().getWindow(), "No. Personas", 58,
					oCajeroV, this);
			numeroPersonas.setSide(Side.BOTTOM);
			numeroPersonas.setOwnerEffect(createGreyOutEffect());
			numeroPersonas.showAndWait();
			Integer personas = numeroPersonas.getPersonas();
			oCajeroV.colocaPersonas(personas);
		}

	}

	public Pane getRoot() {
		return root;
	}

	/**
	 * Each section shows its own pane and range. Section 1 uses root2, and sections 2 to 10 use
	 * root5 to root13 in order.
	 */
	public void cargaMesasSec1() {
		limpiaAreaCentral();
		root2.setVisible(true);
		estableceRango("1");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec2() {
		limpiaAreaCentral();
		root5.setVisible(true);
		estableceRango("2");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec3() {
		limpiaAreaCentral();
		root6.setVisible(true);
		estableceRango("3");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec4() {
		limpiaAreaCentral();
		root7.setVisible(true);
		estableceRango("4");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec5() {
		limpiaAreaCentral();
		root8.setVisible(true);
		estableceRango("5");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec6() {
		limpiaAreaCentral();
		root9.setVisible(true);
		estableceRango("6");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec7() {
		limpiaAreaCentral();
		root10.setVisible(true);
		estableceRango("7");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec8() {
		limpiaAreaCentral();
		root11.setVisible(true);
		estableceRango("8");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec9() {
		limpiaAreaCentral();
		root12.setVisible(true);
		estableceRango("9");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec10() {
		limpiaAreaCentral();
		root13.setVisible(true);
		estableceRango("10");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	/**
	 * Configuration flag INTERFACES/6 chooses between the system on-screen keyboard shortcut and
	 * the bundled teclado.exe. Launch failures are only printed.
	 */
	public void muestraTeclado() {
		System.out.println("muestraTeclado");
		try {
			if (oCajeroV.dameValor("INTERFACES", "6"))
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\osk.exe.lnk");
			else
				Runtime.getRuntime().exec(Formato.sysroot2 + "/talvatec/bin/TecladoVirtual/teclado.exe");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	/**
	 * This mirrors muestraTeclado, so both methods must use the same INTERFACES/6 choice.
	 */
	public void ocultaTeclado() {
		try {
			
			if (oCajeroV.dameValor("INTERFACES", "6"))
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\killosk.lnk");
			else
				Runtime.getRuntime().exec("taskkill /f /im teclado.exe");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}

	}
	
	public void aceptaLogueo() {
		
		// The raw text is kept here because the field is cleared on failure and pass is
		// overwritten later.
		passwordOriginal = pfLogueo.getText();
		// Operator precedence matters here: && binds before ||. Login is refused only when the
		// text is not an employee password and either the user lacks both "acceso.sistema" and
		// "ventas.acceso", or this IP differs from IpComandera and esIPparaCobrar is false.
		if (!oCajeroV.esPasswordEmpleado(pfLogueo.getText()) && (!Roles.validarRoles("acceso.sistema",
				usuario.generaClave(pfLogueo.getText())) && !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || (IP.compareTo(IpComandera) != 0) && !esIPparaCobrar)) {

			lMensaje.setText("\t\t\tPassword Incorrecto!");
			pfLogueo.setText("");
			pfLogueo.requestFocus();
			lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");
		} else {

			// The authorization record is saved before the branches below, so it is written even
			// when a later branch rejects the user.
			if (oCajeroV.dameValor("SEGURIDAD", "10"))
				oCajeroV.guardaAutorizacion(Formato.obtenEntero(usuario.generaClave(pfLogueo.getText()).toString()),
						"Acceso a: ACCESO.SISTEMA COMANDERA", "AccesoComandera",
						Formato.obtenEntero("" + oCajeroV.ObtieneClaveControl()));

			pass = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
			exited = false;
			BarraBloqueante.setVisible(exited);
			VentanaDesbloqueo.setVisible(exited);
			hbLogueo.setVisible(exited);
			vbLogueo.setVisible(exited);
			ocultaTeclado();

			System.out.println("--- ENTRO: 1");

			System.out.println("1");
			// Full cashier mode, the final else, needs one of the two roles and IP equal to
			// IpComandera. Every other accepted login falls into this branch.
			if (!Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
					&& !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || IP.compareTo(IpComandera) != 0) {

				// Restricted mode applies when both roles are missing or this terminal is not
				// flagged for charging. A role holder on a flagged terminal gets the payment
				// options, but not the invoicing option.
				if (!Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
						&& !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || !esIPparaCobrar) {

					// Acceso sin permisos de cobro: se ocultan las opciones de pago y reapertura
					cbDescuentoTotal.setVisible(true);
					String claveEmpleado = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
					String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
							+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
					// Employee logins store the key negated, for example "15" becomes -15. User
					// logins at 226 and 287 store it positive.
					formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveEmpleado) * -1;
					if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
						String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
						int tamanio = empleado.length();
						// This cap keeps substring in range. A 27-character name shows its first
						// 20 characters, and a shorter name is shown whole.
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}else {
						String empleado = nombreEmpleado;
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}

					ivPagar.setVisible(false);
					labelPagar.setVisible(false);
					ivTarjeta.setVisible(false);
					labelTarjeta.setVisible(false);

					String claveUsuario = usuario.generaClave(pfLogueo.getText());
					// An employee password has no usable generaClave result for roles, so the user
					// key linked to that employee is used for the check below.
					if (oCajeroV.esPasswordEmpleado(pfLogueo.getText()))
						claveUsuario = oCajeroV.obtenClaveUsuarioDeEmpleado(claveEmpleado);

					if (oCajeroV.dameValor("VENTAS", "27")) {
						if (!Roles.validarRoles("acceso.sistema", claveUsuario)
								&& !Roles.validarRoles("ventas.acceso", claveUsuario))
							labelCuenta.setVisible(false);
						else
							labelCuenta.setVisible(true);
					}

					if (oCajeroV.dameValor("INTERFACES", "8") && !oCajeroV.dameCadena("INTERFACES", "5").contains(IP2))
						mostrarHerramientas(false);

					ivOtrasFormasPago.setVisible(false);
					labelOtrasFormasPago.setVisible(false);
					ivReabrir.setVisible(false);
					labelReabrir.setVisible(false);

					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							PDV.this.validaSession();
						}
					};
					// The TimerTask runs on the Timer's background thread after 1000 ms.
					// Platform.runLater moves validaSession onto the JavaFX application thread.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									PDV.this.validaSession();
								}
							});
						}
					}, 1000L);
				} else {
					String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
					if (oCajeroV.dameValor("CIERRE", "21"))
						oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));

					formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveUsuario);
					String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
					String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
							+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
					if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
						if (Validacion.esNumero(pass) == true) {
							String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
							int tamanio = empleado.length();
							if (tamanio > 20) {
								tamanio = 20;
							} else {
								tamanio = empleado.length();
							}
							updateTitle(empleado.substring(0, tamanio));
						} else {
							lMensaje.setText("\t\t\tUsuario Incorrecto!");
							pfLogueo.setText("");
							pfLogueo.requestFocus();
							lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");

							BarraBloqueante.setVisible(true);
							VentanaDesbloqueo.setVisible(true);
							pfLogueo.setVisible(true);
							hbLogueo.setVisible(true);
							vbLogueo.setVisible(true);
							muestraTeclado();
							// Returning here skips setting oCajeroV.mesero, inicializa and all
							// notification timers. The lock overlay and keyboard are shown again.
							return;
						}
					}else {
						// From here pass holds the employee key rather than the typed password,
						// and it is later copied to oCajeroV.mesero.
						pass = claveEmpleado;
						String empleado = nombreEmpleado;
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}

					cbDescuentoTotal.setVisible(true);
					ivPagar.setVisible(true);
					labelPagar.setVisible(true);
					ivTarjeta.setVisible(true);
					labelTarjeta.setVisible(true);

					ivOtrasFormasPago.setVisible(true);
					labelOtrasFormasPago.setVisible(true);
					labelCuenta.setVisible(true);
					if (oCajeroV.getHabilitaBotonReApertura()) {
						ivReabrir.setVisible(true);
						labelReabrir.setVisible(true);
					}

					mostrarHerramientas(true);
				}
			} else {
				String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
				if (oCajeroV.dameValor("CIERRE", "21"))
					oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));

				formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveUsuario);
				String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
					if (Validacion.esNumero(pass) == true) {
						String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					} else {
						lMensaje.setText("\t\t\tUsuario Incorrecto!");
						pfLogueo.setText("");
						pfLogueo.requestFocus();
						lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");

						BarraBloqueante.setVisible(true);
						VentanaDesbloqueo.setVisible(true);
						pfLogueo.setVisible(true);
						hbLogueo.setVisible(true);
						vbLogueo.setVisible(true);
						muestraTeclado();
						return;
					}
				}else {
					pass = claveEmpleado;
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20) {
						tamanio = 20;
					} else {
						tamanio = empleado.length();
					}
					updateTitle(empleado.substring(0, tamanio));
				}

				cbDescuentoTotal.setVisible(true);
				ivPagar.setVisible(true);
				labelPagar.setVisible(true);
				ivFacturacion.setVisible(true);
				labelFacturacion.setVisible(true);
				ivTarjeta.setVisible(true);
				labelTarjeta.setVisible(true);

				ivOtrasFormasPago.setVisible(true);
				labelOtrasFormasPago.setVisible(true);
				labelCuenta.setVisible(true);
				if (oCajeroV.getHabilitaBotonReApertura()) {
					ivReabrir.setVisible(true);
					labelReabrir.setVisible(true);
				}

				mostrarHerramientas(true);

				if (oCajeroV.dameValor("SEGURIDAD", "9")) {
					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							PDV.this.validaSession();
						}
					};
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									PDV.this.validaSession();
								}
							});
						}
					}, 1000L);
				}
			}
			// In restricted mode pass still holds the value from obtenClaveEmpleado at 134.
			oCajeroV.mesero = pass;
			inicializa();
			inicializaTipoVenta();

			// Arranca las notificaciones habilitadas en la configuración
			if (oCajeroV.dameValor("VENTAS", "48"))
				if ((esIPparaCobrar || IP.equals(IpComandera)) && timerPedidoLinea == null) {
					timerPedidoLinea = new Timer();
					notificacionPedidoLinea();
				}

			if (oCajeroV.dameValor("CONFIDENCIAL", "21"))
				if ((esIPparaCobrar || IP.equals(IpComandera)) && timerCheckIn == null) {
					timerCheckIn = new Timer();
					notificacionCheckIn();
				}

			if (oCajeroV.dameValor("VENTAS", "50") && timerPedidosComedor == null) {
				timerPedidosComedor = new Timer();
				notificacionPedidosComedor();
			}
			if (oCajeroV.dameValor("INTERFACES", "7")) {
				ingresaMesa.mesaJuntarMesaT.setText("");
				ingresaMesa.setMensajes("");
				// showAndWait blocks until the dialog closes, so the focus request runs
				// afterwards.
				ingresaMesa.showAndWait();
				ingresaMesa.mesaJuntarMesaT.requestFocus();
			}
			if (oCajeroV.dameValor("INTERFACES", "32")) {
				ingresaQR.mesaJuntarMesaT.setText("");
				ingresaQR.setMensajes("");
				ingresaQR.showAndWait();
				ingresaQR.mesaJuntarMesaT.requestFocus();
			}

			timerCargaCatalogos = new Timer();
			notificacionRecargaCatalogos();
		}
	}

	/**
	 * Metodo para saber si es una comandera asociada al subcajero.
	 */
	public boolean trabajarSubcajero() {
		String subcajero = new String("");
		String linea;
		FileReader archiv;
		BufferedReader bufer;
		boolean sub = true;
		try {
			// ip.cfg layout: line 1 is the order-terminal IP (trimmed), line 2 is read but unused,
			// line 3 is the subcajero flag, and line 4 is "1" when a reader is present.
			File archivo = new File(new URI("file:///" + Formato.sysroot + "/talvatec/include/config/ip.cfg"));
			archiv = new FileReader(archivo);
			bufer = new BufferedReader(archiv);

			linea = bufer.readLine();
			System.out.println("linea1: " + linea);
            IpComandera = linea.trim();
			linea = bufer.readLine();
			System.out.println("linea2: " + linea);

			linea = bufer.readLine();
			System.out.println("linea3: " + linea);
			subcajero = linea;
			System.out.println("Subcajero: " + subcajero);
			
			linea = bufer.readLine();
			System.out.println("linea4: " + linea);
			// Cuarta línea: "1" si hay lectora
			hayLectora = linea.equals("1");
			
			usuario.setLectora(hayLectora);
			
			System.out.println("Lectora: " + hayLectora);
			
			bufer.close();
			archiv.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// Returns false only when the third line is absent (null) or "0". If the file cannot be
		// read, subcajero stays "" and the method returns true. A short file throws on the null
		// line; that is caught, and the values read before it are kept.
		if (subcajero == null || subcajero.equals("0")) {
			sub = false;
		}
		return sub;
	}

	public void crearArchivoIP(String ip) {
		System.out.println("crearArchivoIP");
		FileWriter fichero = null;
		PrintWriter pw = null;
		try {
			// This overwrites ip.cfg in the layout that trabajarSubcajero reads. With these values
			// it reports a subcajero ("1") and no reader ("0").
			fichero = new FileWriter (Formato.sysroot+"/talvatec/include/config/ip.cfg");
			System.out.println("crearArchivoIP 1");
			pw = new PrintWriter(fichero);
			System.out.println("crearArchivoIP 2");
			pw.println(ip);
			pw.println("MCLE");
            pw.println("1");
			pw.println("0");

			System.out.println("crearArchivoIP 3");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (null != fichero)
					fichero.close();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public void pruebaLogueo() {
	    System.out.println("Existe lectora F: " + usuario.lectora);
		if (usuario.lectora) {
	
			pfLogueo.setVisible(true);
			try {
				// With a reader, the calling thread sleeps 150 ms before fingerprint login starts.
				Thread.sleep(150);
			} catch (Exception err) {
				System.out.println("Error: " + err);
			}
			logueoHuella();
		} else {
			pfLogueo.setVisible(true);
			pfLogueo.requestFocus();
			ocultaTeclado();
			 try {
                 Thread.sleep(150);
                 } catch(Exception err) {
                 System.out.println("Error: " + err);
                 }
		}

	}
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		System.out.println("le pico a la pantalla");

	}

	void pideCuenta() {
	System.out.println("estado: " + estado+", VENTA: "+ 0 +", ABONADO: "+ 2);
		System.out.println("oCajeroV.nota: " + oCajeroV.nota);
		// The log labels state 0 as VENTA and state 2 as ABONADO. A request runs only for states
		// 0, 2 and 6 with a current nota.
		if ((estado == 0 || estado == 2 || estado == 6 )&& oCajeroV.nota != null) {

			if (Utils.spoonityActive(oCajeroV)) {
				int clave;
				// The Spoonity key comes from the user key when generaClave yields one; otherwise
				// it comes from the employee key.
				if (!oCajeroV.generaClave(pfLogueo.getText()).isEmpty())
					clave = Formato.obtenEntero(oCajeroV.generaClave(pfLogueo.getText()));
				else
					clave = Formato.obtenEntero(oCajeroV.obtenClaveEmpleado(pfLogueo.getText()));
				iSpoonityFrame = new SpoonityFrame(root.getScene().getWindow(), oCajeroV, this, clave, "EFECTIVO", true);
				iSpoonityFrame.setSide(Side.LEFT);
				iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
				iSpoonityFrame.showAndWait();
			}

			if(tipoVenta == 1){
				// For a sub-table the parent table's label is painted, keyed by the parent's
				// integer part.
				if (oCajeroV.esSubMesa(Double.parseDouble(numeroMesa))) {
					Double padre = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
					System.out.println("El padre es: "+padre+", Las mesas son: "+Integer.parseInt(padre.intValue()+""));
					if (oCajeroV.mesas(Integer.parseInt(numeroMesa))) {
						oCajeroV.pideCuenta();
						Label lb = (Label) oCajeroV.htMesasCajero.get(padre.intValue());
						lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
					}
				} else {
					if (oCajeroV.mesas(Integer.parseInt(numeroMesa))) {
						oCajeroV.pideCuenta();
						Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(numeroMesa));
						if (lb != null)
							lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
					}
				}
			}
			else if (tipoVenta == 3 || tipoVenta == 5) {
				oCajeroV.pideCuentaDomicilio(cdCuentaDomicilio.getCambioDomcilio());
			} else {
				oCajeroV.pideCuenta();
			}

			System.out.println("tipoVenta: " + tipoVenta);
			// This is a static field, so clearing it affects every SpoonityFrame.
			SpoonityFrame.usuario = null;
			// Sale types 2, 3 and 5 keep the current screen; all others reset it after the
			// request.
			if ((tipoVenta != 3) &&
				(tipoVenta != 2) &&
				(tipoVenta != 5)) {
				inicializa();
				inicializaTipoVenta();
			}
		}

	}

	public void visualizarArmadoDePaquetes(boolean visible) {

		ivDisminuirProdPaq.setVisible(visible);
		ivLimpiarProdPaq.setVisible(visible);
		ivMandarProdPaq.setVisible(visible);
		// The send button is re-enabled whether the panel is being shown or hidden.
		ivMandarProdPaq.setDisable(false);
		hbPaquetes.setVisible(visible);
		vbPaquetes.setVisible(visible);
		tvPaquete.setVisible(visible);

		Double valor = -1d;
		if (visible)
			valor = 1d;

	}

	/**
	 * Leaves a single blank row in olDatosPaquete, so real package rows always start at index 1.
	 * limpiaComentariosPaquetes relies on this.
	 */
	public void limpiaPaquetes(){
		olDatosPaquete.clear();
		olDatosPaquete.add(new TablaPaquetes("", "", "", ""));
		puntajeSum = 0.0;
		ProductosPaquete.clear();
		vProductosPaquete.clear();
	}

	//Quita de la comanda los comentarios de los productos del paquete y limpia el paquete.
	public void limpiaComentariosPaquetes(){
		try{
			int tamPaq = olDatosPaquete.size() - 1;
			// Starting at 1 skips the blank row. Each pass recomputes tamVec after the previous
			// removal. Example with 3 package rows (size 4, tamPaq 3) and 10 comments: indFin is 7
			// on every pass, so the last three comments are removed. This assumes the package
			// comments are the tail of the comment vectors.
			for(int h = 1; h < olDatosPaquete.size(); h++){
				System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
				System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);
				int index = h;
				int difPaq = tamPaq - index;
				System.out.println("El indice seleccionado es: "+index+", el tamaño de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
				int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
				int indFin = tamVec - difPaq;
				System.out.println("El tamaño de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
				// The three comment vectors are parallel and must stay the same length, so each
				// removal is done on all three at the same index.
				oCajeroV.comanda.vClavesComentarios.remove(indFin);
				oCajeroV.comanda.vcomentarioDescripcion.remove(indFin);
				oCajeroV.comanda.vcomentarioFecha.remove(indFin);
				System.out.println("El vector de comentarios es 2: "+oCajeroV.comanda.vClavesComentarios);
				System.out.println("El vector de descripciion comentarios es 2: "+oCajeroV.comanda.vcomentarioDescripcion);
			}
		}catch(Exception e){
			System.out.println(e);
		}
		limpiaPaquetes();
	}

	//Actualiza el estilo y la visibilidad de las etiquetas de las mesas segun su estado.
	public void actualizaEstadoMesas(){
		long l = System.currentTimeMillis();
		htMesasEstado = oCajeroV.getMesasEstado();
		System.out.println("TiempoactualizaEstadoMesas1:"+(System.currentTimeMillis() - l));
		// Only staff who are not cashier, encargado, gerente or supervisor get the per-waiter
		// filter, and only when FiltraMesasPorMesero is on. Everyone else sees all tables.
		if(!oCajeroV.esCajero(pfLogueo.getText()) && !oCajeroV.esEncargado(pfLogueo.getText()) && !oCajeroV.esGerente(pfLogueo.getText()) && !oCajeroV.esSupervisor(pfLogueo.getText()) && oCajeroV.FiltraMesasPorMesero()){
			if(oCajeroV != null && oCajeroV.mesero != null && Validacion.esNumero(""+oCajeroV.mesero)){
				// mesero goes through Double first, so a value such as "5.0" still gives 5.
				mesasFiltro = oCajeroV.getListadoMesasPorMesero(new Double(""+oCajeroV.mesero).intValue());
			}else{
				mesasFiltro = oCajeroV.getListadoMesasPorMesero(null);
			}
		}else{
			mesasFiltro = oCajeroV.getListadoMesasPorMesero(null);
		}
		System.out.println("TiempoactualizaEstadoMesas2:"+(System.currentTimeMillis() - l));
		Hashtable nombresMesas = oCajeroV.getNombreMesaTodas();
		Enumeration e = htMesasEstado.keys();
		while(e.hasMoreElements()){
			Integer numero = (Integer)e.nextElement();
			Double edo = (Double)htMesasEstado.get(numero);
			Double tipo = (Double)htMesasTipo.get(numero);
			Label lb = (Label)oCajeroV.htMesasCajero.get(numero);
			Label lb1 = (Label)mesasEtiquetasNombres.get(numero);
			// Only table types 1 and 7 are restyled or filtered, and table 0 is skipped. For these
			// types, both labels must exist in their maps.
			if(numero.compareTo(Integer.valueOf(0)) != 0 && tipo != null && (tipo.compareTo(Double.valueOf(1.0)) == 0 || tipo.compareTo(Double.valueOf(7.0)) == 0)){
				// States 0 to 3 each have a style. Any other state keeps the label's previous
				// style.
				if(edo.compareTo(Double.valueOf(0.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(51, 251, 51, 1); -fx-background-color: transparent; -fx-border-color: rgba(36,  199,  177,.0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(1.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(2.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5); -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(3.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
				}
				setEtiquetaNombreMesa(numero, nombresMesas, oCajeroV.getMesasHijo());
				// Tables missing from mesasFiltro are hidden, with both the table label and its
				// name label.
				if(mesasFiltro.get(numero) == null){
					lb.setVisible(false);
					lb1.setVisible(false);
					continue;
				}
				lb.setVisible(true);
				lb1.setVisible(true);
			}
		}
		System.out.println("TiempoactualizaEstadoMesas3:"+(System.currentTimeMillis() - l));
	}

	//Consulta en la base si la nota actual ya esta pagada (estado 1 o 5) en el cierre actual.
	public boolean estaPagadaEnCaja(){
		boolean estaPagada = false;
		System.out.println("--->>>  oCajeroV.nota:"+oCajeroV.nota);
		int num = (Integer)oCajeroV.nota.get("numero");
		// Only the latest cierre of the branch counts. A note with the same number from an earlier
		// closing is not matched.
		String query = "select estado from nota where clavenota = "+num+" and clavesucursal = "+oCajeroV.ObtieneClaveSucursal()
				+" and clavecontrol = (select max(clavecontrol) from cierre where clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+");";
		Vector vec = oCajeroV.ObtieneSelect(query, true);
		Integer estado = 0;
		// With no row, estado stays 0, so the note is reported as not paid. Only states 1 and 5
		// count as paid.
		if(vec.size() != 0){
			Hashtable hashtable1 = (Hashtable)vec.get(0);
			estado = new Integer(hashtable1.get("estado").toString());
		}
		if(estado.compareTo(Integer.valueOf(1)) == 0 || estado.compareTo(Integer.valueOf(5)) == 0){
			estaPagada = true;
		}
		return estaPagada;
	}

	public void ValidaPagoTarjeta(){
		//VALIDA QUE LA NOTA NO ESTE OCUPADA POR OTRO MESERO
		String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
		// The payment goes ahead only when the table is held by this waiter or by nobody.
		if(!quien.equals("MESERO "+oCajeroV.mesero) && !quien.equals("NADIE")){
			lMensaje.setText("La nota esta ocupada por "+quien);
		}else if(oCajeroV.nota != null){
			int edo = (Integer)oCajeroV.nota.get("estado");
			// Only state 4 stops the payment. States 1 and 5 show the message and still continue
			// to the card dialog.
			if(edo == 1 || edo == 5 || edo == 4){
				lMensaje.setText("La nota ya fue pagada..");
			}
			if(edo != 4){
				aceptaPagoTarjeta();
			}
		}
	}
	    
	//Metodo para aceptar el cobro con tarjeta.
	void aceptaPagoTarjeta() {aceptaPagoTarjeta(false);}
	/**
	 * With noValida true, the tip-over-limit confirmation is skipped. This is used after the user
	 * reopened the dialog from that confirmation.
	 */
	void aceptaPagoTarjeta(boolean noValida){
        Hashtable hTerminal = oCajeroV.obtenClaveTerminal(cdPagarTarjeta.getTerminal());

        // A terminal that cannot be resolved is passed as key 0.0.
        if(!validaPuedeRealiarPago(oCajeroV, oCajeroV.nota, 1, Validacion.validaHashtable(hTerminal) 
								? Formato.obtenDouble(oCajeroV.catalogo.ObtieneClaveTerminal(((hTerminal.get("nombreterminal").toString()))))
								: 0.0)) {				
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"No se puede realizar el pago de la nota con esta forma de pago ya que fue abonada con otra multiempresa.",1,oCajeroV,oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
    		cdmensaje.showAndWait();
    		return;
        }

		// The total must be a valid amount greater than zero and no more than the current adeudo.
		if(Validacion.esDinero(cdPagarTarjeta.getTotal()) && new Double(cdPagarTarjeta.getTotal()) > 0 && new Double(cdPagarTarjeta.getTotal()) >= 0 && new Double(cdPagarTarjeta.getTotal()) <= adeudo){
			pago = new Double(cdPagarTarjeta.getTotal());
			// The dialog's efectivo field carries the tip, and its cambio field carries the
			// authorization number.
			if(Validacion.esDinero(cdPagarTarjeta.getEfectivo()) && new Double(cdPagarTarjeta.getEfectivo()) >= 0){
				propina = new Double(cdPagarTarjeta.getEfectivo());
				if(Validacion.esAutorizacionTarjeta(cdPagarTarjeta.getCambio())){
					autorizacionTarjeta = cdPagarTarjeta.getCambio();
					String sExcedePropina = oCajeroV.PropinaExcedeLimite(pago, propina);
				if(!sExcedePropina.isEmpty() && !noValida) {
					ConfirmationDialog cdExcedente = new ConfirmationDialog(root.getScene().getWindow(),sExcedePropina.replaceAll("<br />","\n"),1,oCajeroV, this);
					cdExcedente.setSide(Side.BOTTOM);
					cdExcedente.setOwnerEffect(createGreyOutEffect());
					cdExcedente.showAndWait();
					if(!cdExcedente.getCanceled()) {
						if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
							// For this terminal, when VENTAS/44 is configured, the QR result
							// replaces the authorization. An empty result records no payment.
							autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
							if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
						} else aceptarPagoTarjeta();
					}else{
						cdPagarTarjeta.setMensajes("");
						etiquetaLealtad(1);
						cdPagarTarjeta.showAndWait();
						// An empty cambio after the dialog closes means the user gave up, so no
						// retry is made.
						if(!cdPagarTarjeta.getCambio().isEmpty()){ aceptaPagoTarjeta(true); }
					}
				}else{
					if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
						autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
						if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
					} else  aceptarPagoTarjeta();					
				}
				}else{
					cdPagarTarjeta.setMensajes("Número no válido");
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					if(!cdPagarTarjeta.getCambio().isEmpty()){ ValidaPagoTarjeta(); }
				}
			}else{
				// an empty tip field is no tip
				if(cdPagarTarjeta.getEfectivo().equals("")){
					propina = 0.0;
					if(Validacion.esAutorizacionTarjeta(cdPagarTarjeta.getCambio())){
						autorizacionTarjeta = cdPagarTarjeta.getCambio();
						if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
							autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
							if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
						} else aceptarPagoTarjeta();
					}else{
						cdPagarTarjeta.setMensajes("Número no válido");
						etiquetaLealtad(1);
						cdPagarTarjeta.showAndWait();
						if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
					}
				}else{
					cdPagarTarjeta.setMensajes("Cantidad no válida");
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
				}
			}
		}else{
			cdPagarTarjeta.setMensajes("El total no es válido");
			etiquetaLealtad(1);
			cdPagarTarjeta.showAndWait();
			if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
		}
	}
	
	void aceptarPagoTarjeta(){
		// The sale type is copied on entry, and the final branch uses this copy.
		int tv = tipoVenta;
		estado=13;
		if(pago>0){
			// Maps the dialog's credit or debit index to a code, for example 0 gives 0.1 and 1
			// gives 0.2.
			double creditodebito = (cdPagarTarjeta.getCreditoDebito()+1)/10.0;
			h = new Hashtable();
			h.put("pago",new Double(pago));
			h.put("propina",new Double(propina));
			if(Integer.parseInt(oCajeroV.nota.get("tipoVenta").toString()) != 7){
				h.put("tipoTarjeta",new Integer(cdPagarTarjeta.getTarjeta()));
				h.put("claveterminal", new Double(cdPagarTarjeta.getTerminalClave()).doubleValue());
				h.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
				h.put("creditodebito", creditodebito);
			}
			else{
				h.put("tipoTarjeta",new Integer(indiceTerminal));
				h.put("claveterminal", Formato.obtenDouble(indiceApp));
				h.put("creditodebito", 0.2);
			}
			h.put("autorizacionTarjeta",new Double(autorizacionTarjeta));
			h.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
			h.put("creditodebito", creditodebito);
			oCajeroV.nota.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
			Hashtable notaTempFactura = oCajeroV.nota;

			oCajeroV.pagaCuentaTarjeta(h);
			// Reloads the note after the payment, so the multi-company flag and amounts used below
			// reflect it.
			oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
			notaTempFactura = oCajeroV.nota;
			System.out.println("--->    notaTempFactura:"+notaTempFactura);

			// Clearing flagFacturar here keeps the invoice step below from running for
			// multi-company notes.
			if((boolean)notaTempFactura.get("esNotaMultiE") && cdPagarTarjeta.flagFacturar == 1) {
				cdPagarTarjeta.flagFacturar = 0;
				ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"No se puede facturar una nota que haya sido pagada con una terminal de multiempresa",1,oCajeroV,this);
				confirmationDialog.setSide(Side.BOTTOM);
				confirmationDialog.setOwnerEffect(createGreyOutEffect());
				confirmationDialog.showAndWait();
			}

			if(cdPagarTarjeta.flagFacturar == 1) {
				cdPagarTarjeta.flagFacturar = 0;
				// Only version 3.2 checks for a remote connection before opening the invoice form.
				if(oCajeroV.esVersion32()){
					if(!oCajeroV.hayConexionRemota()){
						ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow()," Aviso \n\n Para facturar se requiere Internet\n ",1,oCajeroV,this);
						confirmationDialog.setSide(Side.BOTTOM);
						confirmationDialog.setOwnerEffect(createGreyOutEffect());
						confirmationDialog.showAndWait();
					}else{
						notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
						new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
					}
				}
				else if(oCajeroV.esVersion33() || oCajeroV.esVersion40()){
					notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
					new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
				}
				else{
					notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
					new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
				}
			}
			
			System.out.println("El tipo de pago es: "+tv+", el adeudo es: "+adeudo+", el pago es de: "+pago+", el numero de mesa es: "+numeroMesa);
			// This is an exact double comparison. Only a payment equal to the whole debt closes
			// the note; any other amount returns to capture.
			if(adeudo == pago){
				Hashtable cant = (Hashtable)oCajeroV.nota.get("cantidades");
				// The voucher product key is loaded on first use, while it is still "SINCLAVE".
				if(oCajeroV.claveProductoVale.compareTo("SINCLAVE") == 0){
					oCajeroV.claveProductoVale();
				}
				if(cant.containsKey(oCajeroV.claveProductoVale)){
					if(oCajeroV.guardaInformacionVale(oCajeroV.nota.get("numero").toString())){
						oCajeroV.imprimeTicketAnticipo(oCajeroV.nota.get("numero").toString());
					}else{
						ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"Aviso\nPara generar el anticipo se requiere una \nconexión a internet, intente nuevamente más tarde\n ",1,oCajeroV,this);
						confirmationDialog.setSide(Side.BOTTOM);
						confirmationDialog.setOwnerEffect(createGreyOutEffect());
						confirmationDialog.showAndWait();
					}
				}
				sincronizar();
				bMandaProdPaq = false;
				aplicarCambiosConTerceros();
				cdPagarTarjeta.inicializa();
				inicializa();
				inicializaTipoVenta();
			}else{
				System.out.println("Entro al else...");
				// Sale types 2 and 3 return to note-number capture, and the others return to table
				// capture.
				if(tv == 2 || tv ==3){
					capturoNumeroNota();
				}else{
					capturoNumeroMesa();
				}
			}
		}
	}
	
	public void ValidaPagoEfectivo() {
		//VALIDA QUE LA NOTA NO ESTE OCUPADA POR OTRO MESERO
		System.out.println("3");
		String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
		System.out.println("4");
		if(quien.equals("MESERO "+oCajeroV.mesero) || quien.equals("NADIE")){
			// SI NO ESTA OCUPADA LA NOTA, PROCEDE A ACEPTAR PAGO.
			System.out.println("5");
			if(oCajeroV.nota != null){
				System.out.println("6");
				int edo = (Integer)oCajeroV.nota.get("estado");
				System.out.println("7");
				if(edo == 1 || edo == 5 || edo == 4){
					// The labels are checked for null because this path can run when they have not
					// been built.
					if(lMensaje != null) lMensaje.setText("La nota ya fue pagada");
					if(lMensajeNota !=null) lMensajeNota.setText("La nota ya fue pagada");
				}
				// As in the card path, only state 4 stops the payment.
				if(edo != 4){
					//PROCEDE A ACEPTAR EL PAGO.
					System.out.println("8");
					aceptarPagoEfectivo();
				}
			}
		}else{
			if(lMensaje != null) lMensaje.setText("Nota ocupada por "+quien);
			if(lMensajeNota != null) lMensajeNota.setText("Nota ocupada por "+quien);
		}
	}
    public void aceptarPagoEfectivo() {
        // The payment form is checked before any input is read. On failure the method returns
        // without touching pago, cambio or the note.
        if(!validaPuedeRealiarPago(oCajeroV,oCajeroV.nota,2,0)) {
                
            ConfirmationDialog cdmensaje = new ConfirmationDialog(
                    root.getScene().getWindow(), "No se puede realizar el pago de la nota con esta forma de pago ya que fue abonada con otra multiempresa.", 1, oCajeroV, oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            return;
        }
        System.out.println("9");
        // The sale type is kept here because inicializaTipoVenta runs near the end. It decides
        // between capturing a note number (types 2 and 3) and a table number.
        int tv = tipoVenta;
        System.out.println("10");
        introduceEfectivo();
        // pago is the amount applied to the note. For example, adeudo 80 and cash 100 gives cambio
        // 20 and pago 80. Cash 50 on the same debt gives cambio -30, so pago is the full 50.
        if(cambio>0){
            pago=pagoEfectivo-cambio;
        }else{
            pago=pagoEfectivo;
        }
        System.out.println("15, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
        estado=13;
        System.out.println("16, estado = "+estado);
        // If the entered cash was not valid money, pagoEfectivo and cambio keep their earlier
        // values.
        if( pago>=0){        
            System.out.println("17, pago = "+pago);
            // This keeps the pre-payment note so its "numero" can be read. After colocaNotaNumero
            // it is reassigned to whatever oCajeroV.nota then holds.
            Hashtable notaTempFactura = oCajeroV.nota;
            oCajeroV.nota.put("ventaespecial",cdPagar.getVentaEspecial());
            Double pagoOtraMoneda=0d;
            if(oCajeroV.getPermiteDolares()&&cdPagar.getTotalOtraMoneda()!=null&&!(cdPagar.getTotalOtraMoneda().isEmpty())) {
                try {
                    // An unparsable other-currency amount counts as 0.
                    pagoOtraMoneda=new Double(cdPagar.getTotalOtraMoneda());
                } catch(Exception ex) {
                    pagoOtraMoneda=0d;
                }
            }
            oCajeroV.pagaCuentaEfectivo(pago, cambio, pagoOtraMoneda);
            oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
            notaTempFactura= oCajeroV.nota;
            System.out.println("--->    notaTempFactura:"+notaTempFactura);
            // This branch is a full settlement, where cash minus change equals the debt. A partial
            // payment instead asks for the note or table number.
            if(adeudo==pago){
                Hashtable cant=(Hashtable)oCajeroV.nota.get("cantidades");

                // "SINCLAVE" marks the voucher product key as unset, so claveProductoVale() is
                // called before the lookup.
                if(oCajeroV.claveProductoVale.compareTo("SINCLAVE")==0){
                    oCajeroV.claveProductoVale();
                }
                if(cant.containsKey(oCajeroV.claveProductoVale)){
                    if(oCajeroV.guardaInformacionVale(oCajeroV.nota.get("numero").toString())){
                        oCajeroV.imprimeTicketAnticipo(oCajeroV.nota.get("numero").toString());
                    }else{
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Aviso\nPara generar el anticipo se requiere una \nconexi\u00f3n a internet, intente nuevamente m\u00e1s tarde\n ", 1, oCajeroV, this);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    } 
                }
                bMandaProdPaq=false;
                aplicarCambiosConTerceros();
                cdPagar.inicializa();
            }else{
                System.out.println("Entro al else...");
                if(tv==2 || tv==3){
                    capturoNumeroNota();
                }else{
                    capturoNumeroMesa();
                }
            }
            // The flag is cleared before invoicing, so a single request produces only one
            // invoicing pass.
            if(cdPagar.flagFacturar==1){
                cdPagar.flagFacturar=0;
                if(oCajeroV.esVersion32()){
                    if(oCajeroV.hayConexionRemota()==false){
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n Para facturar se requiere Internet\n ", 1, oCajeroV, this);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    }
                    else{
                        oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
                        notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                    }
                }
                else if(oCajeroV.esVersion33() || oCajeroV.esVersion40()){
                    oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
                    notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                }
                else{
                    notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                }
            }
            // The screen is synced and reset after a full payment; a partial one keeps the note
            // or table reloaded above, as the card path does.
            if(adeudo==pago){
                sincronizar();
                inicializa();
                inicializaTipoVenta();
            }
        }else{
            // A negative pago reopens the payment dialog and validates the cash again, unless
            // the dialog was cancelled (it clears the total).
            cdPagar.setMensajes("Capture el pago");
            etiquetaLealtad(2);
            cdPagar.showAndWait();
            if (!cdPagar.getTotal().isEmpty())
                ValidaPagoEfectivo();
        }
    }
    
    void introduceEfectivo(){
        System.out.println("11");
        // An empty cash field is filled with the total, so the default is exact payment with zero
        // change.
        if(cdPagar.getEfectivo().equals("")){
            cdPagar.setEfectivo(cdPagar.getTotal());
        }
        String pagoRecibido = cdPagar.getEfectivo();
        if(Validacion.esDinero(pagoRecibido)){
            System.out.println("12");
            pagoEfectivo = new Double(pagoRecibido);
            if(oCajeroV.nota!=null){
                cambio = pagoEfectivo-adeudo;
                System.out.println("13, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
            }else{
                cambio = pagoEfectivo-adeudo;
                System.out.println("14, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
            }
            cdPagar.setCambio(cambio+"");
        }else{
            lMensaje.setText("Cantidad no válida");
            // no earlier amount may be paid: a negative pago asks the dialog again
            pagoEfectivo = -1;
            cambio = 0;
        }
    }
 

    public void descuentoPorcentajeMonto() {
        System.out.println("Hay 2 nota: "+oCajeroV.nota);
                            ConfirmationDialog confirmationDialogDesc = new ConfirmationDialog(
                                    ivMandar.getScene().getWindow(), "" + descuento, 13, oCajeroV,this);
                            confirmationDialogDesc.setSide(Side.BOTTOM);
                            confirmationDialogDesc.setOwnerEffect(createGreyOutEffect());
                            confirmationDialogDesc.showAndWait();
                            // A value of -1 selects the per-product discount. Text that is not
                            // valid money becomes 0 before parsing.
                            if(confirmationDialogDesc.descporcentaje==-1){
                                if(!Validacion.esDinero(confirmationDialogDesc.descuentoPorcentajeT.getText())){
                                    confirmationDialogDesc.descuentoPorcentajeT.setText("0");
                                }
                                Double desPorcentaje=new Double(confirmationDialogDesc.descuentoPorcentajeT.getText()).doubleValue();    
                                new DescuentoProductosCompleto(root.getScene().getWindow(), oCajeroV,oCajeroV.nota,desPorcentaje,_parent);
                            }else{
                                descuento=""+confirmationDialogDesc.descporcentaje;
                                // A password is requested only for a valid percentage on a note
                                // that has products, and only when the dialog was not closed.
                                if(Validacion.esPorcentaje(descuento)&&!((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty()){
                                    if(confirmationDialogDesc.comingfromClose==0){
                                        despliegaPidePasswordDescuento(false);    
                                    }
                                }
                            }
    }

public String datosGraficaPrincipal()
        {
            System.out.println("metasDeVentaImpte: "+metasDeVentaImpte.size());
            String cadenadatosGraficaPrincipal="";
            // With no sales goals loaded, the chart text is the empty string.
            if( metasDeVentaImpte.size()>0 )
            {
                 graficaRendimientoPrincipalMeta = metasDeVentaImpte.get("vtatotalpromediodia").toString();
                 graficaRendimientoPrincipalReal=""+new Double(""+metasDeVentaImpte.get("imptetotaldia")).doubleValue();
                 graficaRendimientoPrincipalNombre=metasDeVentaImpte.get("descripcion").toString();
                 System.out.println("graficaRendimientoPrincipalMeta:"+graficaRendimientoPrincipalMeta);
                 cadenadatosGraficaPrincipal="Objetivo: "+graficaRendimientoPrincipalMeta+"\nReal: "+new Double(graficaRendimientoPrincipalReal).doubleValue();
            }
           return cadenadatosGraficaPrincipal;
            
        }


    /**
     * This gathers the table plus every table whose mesasHijo value equals it. Keys are parsed as
     * Double, so both key and value must be numeric.
     */
    public void setEtiquetaNombreMesa(Integer NumeroMesa,Hashtable nombres, Hashtable mesasHijo ){
        java.util.Vector mesasBuscar=new java.util.Vector();
        mesasBuscar.add(NumeroMesa);
        java.util.Enumeration en=mesasHijo.keys();
        while(en.hasMoreElements()){
            Double key=new Double(""+en.nextElement());
            if( mesasHijo.get(key).equals(new Double(NumeroMesa.intValue())) ){
                mesasBuscar.add(new Integer(key.intValue()));
            }
        }
        Label lbl = ((Label)mesasEtiquetasNombres.get(NumeroMesa));
        // Without a registered label, nothing is changed.
        if( lbl==null ) return;
        lbl.setText("");
        String xnombreMesa="";
        for( int j = 0 ; j<mesasBuscar.size() ; j++  ){
            int encontradas=0;
            Integer numeroM = (Integer)mesasBuscar.get(j);
            Vector data = new Vector();
            if( nombres.containsKey(numeroM) )
                data = (Vector)nombres.get(numeroM);
            if( data.size()>0 ){
                 for(int i = 0 ; i < data.size() ; i++){
                    String nombreMesa = ""+data.get(i);
                    // Each table contributes at most two names, each cut to 10 characters. For
                    // example, "Mesa Terraza" becomes "Mesa Terra".
                    if(encontradas<2){
                        encontradas++;
                        xnombreMesa += nombreMesa.substring(0, nombreMesa.length()>10?10:nombreMesa.length() )+"\n";
                    }
                 }
            }
        }
        // The five leading newlines push the names to the lower part of the label.
        lbl.setText("\n\n\n\n\n"+xnombreMesa);
    }
    public void setEtiquetaNombreMesa(Integer NumeroMesa ){
        Vector data = oCajeroV.getNombreMesaPorNumeroMesa(NumeroMesa);
        Label lbl = ((Label)mesasEtiquetasNombres.get(NumeroMesa));
        if( lbl==null ) return;
        lbl.setText("");
        String xnombreMesa="";
        if( data.size()>0 ){
            for(int i = 0 ; i < data.size() ; i++){
                String nombreMesa = ""+data.get(i);
                // Indices 0 to 2 are accepted, so this overload shows up to three names.
                if(i<=2)
                    xnombreMesa += nombreMesa.substring(0, nombreMesa.length()>10?10:nombreMesa.length() )+"\n";
            }
            // When there are no names, the label stays blank after the clear above.
            lbl.setText("\n\n\n\n\n"+xnombreMesa);
        }
    }
    public void setMesa(String nombreMesa){
        tfNoMesa.setText(nombreMesa);
    }
     public void isMetaBetweenDates()
     {
         // The table is reset first, so a RemoteException leaves it empty instead of holding
         // earlier data.
         hashtableisMetaBetweenDates=new Hashtable();
            try {
                hashtableisMetaBetweenDates=inter.informacionGraficaRendimientoPrincipal();
                    System.out.println("hashtableisMetaBetweenDates: "+hashtableisMetaBetweenDates.size());
            } catch (RemoteException ex) {
                System.out.println("tRONO");
            }
            
    }
    void getPorcentajeMinimoEscalaPrincpal(){
        System.out.println("getPorcentajeMinimoEscalaPrincpal: ");
         porcentajeMinimo=oCajeroV.getPorcentajeMinimoEscala();
    }
 
    
    void getInfoVentasdelDiaGRaficaPrincipal(){
        System.out.println("hashtableInfoVentasdelDiaGRaficaPrincipal: ");
        hashtableInfoVentasdelDiaGRaficaPrincipal=oCajeroV.informacionVentasdelDiaProductosGeneral();
        System.out.println("hashtableInfoVentasdelDiaGRaficaPrincipal: "+hashtableInfoVentasdelDiaGRaficaPrincipal);
       
    }
    /**
     * Only the first line of ip.cfg is used. Any exception returns "", and an empty file returns
     * null from readLine.
     */
    public String leerIp()
    {
        String ip=new String("");
        String linea=null;
        try{
            File archivo = new File(new URI("file:///"+Formato.sysroot+"/talvatec/include/config/ip.cfg"));
            FileReader archiv = new FileReader(archivo);
            BufferedReader bufer = new BufferedReader(archiv);
            linea=bufer.readLine();
            ip=linea;
            linea=bufer.readLine();
            bufer.close();
            archiv.close();
        }catch(Exception e){
            System.out.println(e.toString());
        }
        return ip;
    }

    public void setNombreCliente(String nombreCliente) {
        // The old label is removed before the new one is added, so hbTipoVenta holds only one
        // client label.
        hbTipoVenta.getChildren().remove(lClienteDomicilio); 
        lClienteDomicilio = javafx.scene.control.LabelBuilder.create()
                 .style("-fx-font: 11 Tahoma; -fx-text-fill: white;")
                 .text(""+nombreCliente).build();
        lClienteDomicilio.setLayoutX(PorcentajePantalla(10,"X"));
        lClienteDomicilio.setLayoutY(PorcentajePantalla(65, "Y"));
        lClienteDomicilio.setMaxWidth(PorcentajePantalla(700, "X"));
        lClienteDomicilio.setVisible(true);
        hbTipoVenta.getChildren().add(lClienteDomicilio);
    }
    
    public boolean revisaNotaContieneAnctipo() {
        ConfirmationDialog cdmensaje;
        boolean contieneAnticipo=false;
        // Every row is checked, but the warning is shown only once, after the loop.
        for( int cc=0 ; cc<datos.size() ; cc++ ){
            TablaNotas tempo2=(TablaNotas)datos.get(cc);
            if (oCajeroV.EsProductoAnticipo(tempo2.getClave())) {
                contieneAnticipo=true;
            }

        }
        if (contieneAnticipo) {
            cdmensaje = new ConfirmationDialog(
                    root.getScene().getWindow(), "La nota contiene producto Anticipo, se deberá pagar en Caja", 1, oCajeroV, _parent);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
        }
        return contieneAnticipo;
    }
    public void cargaArchivosFacturacion(){
        String urlBase=Formato.sysroot2;
        Hashtable archivos=oCajeroV.obtenerArchivos();
        // When the server answers with a nested "archivosNuevo" table, that inner table replaces
        // the outer one as the file list.
        if( archivos.containsKey("archivosNuevo") )
            archivos=(Hashtable)archivos.get("archivosNuevo");
        System.out.println("archivos"+archivos);
        java.util.Enumeration en=archivos.keys();
        while(en.hasMoreElements()){
            String nombreArchivo=en.nextElement().toString();
            Hashtable datos=(Hashtable)archivos.get(nombreArchivo);
            String ubicacion="";
            String comando="";
            String version="";
            ubicacion=datos.get("ubicacion").toString();
            comando=datos.get("comando").toString();
            version=datos.get("version").toString();
            if(!oCajeroV.verificaVersionArchivo(nombreArchivo,ubicacion,version)){
                System.out.println("Nueva version ");
                byte[] filedata=oCajeroV.enviaArchivo(urlBase+"//"+ubicacion+"//"+nombreArchivo);
                try {
                    String urlArchivoCrear=urlBase+"//"+ubicacion+"//"+nombreArchivo;
                    File file = new File(urlArchivoCrear);
                    // An entry whose path resolves outside urlBase is skipped with continue, and
                    // the rest of the files are still processed.
                    if(!estaDentroDeCarpeta(urlBase, file)){
                        System.out.println("Ubicacion de archivo no valida: "+ubicacion+"/"+nombreArchivo);
                        continue;
                    }
                    Formato.verficaCarpeta(urlBase+"/"+ubicacion);
                    // Once TecladoVirtual.zip exists on disk it is never overwritten, whatever
                    // version the server reports.
                    if(file.exists() && nombreArchivo.compareTo("TecladoVirtual.zip")==0){
                        System.out.println("No lo descarga");
                        continue;
                    }
                    // The version is recorded only after the bytes are written and extracted. If
                    // either step throws, actualizaVersionArchivo is not reached, so the next call
                    // downloads the file again.
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream output = new BufferedOutputStream(out);
                    output.write(filedata,0,filedata.length);
                    output.flush();
                    output.close();
                    out.close();
                    if(comando.compareTo("UNZIP")==0){
                        Formato.extraerArchivo(urlArchivoCrear,urlBase+"//"+ubicacion);
                    }
                    oCajeroV.actualizaVersionArchivo(nombreArchivo,ubicacion,version);
                } catch(Exception e){    
                    e.printStackTrace();    
                }
            }else{
                System.out.println("Misma version ");
            }
        }    
    }
    
    /**
     * Canonical paths resolve ".." segments and symbolic links, so a name like "../x" can't get
     * past the prefix test. The base folder itself is rejected, and a null or empty base falls
     * back to the filesystem root.
     */
    private static boolean estaDentroDeCarpeta(String carpetaBase, File archivo) throws IOException {
        File base = new File(carpetaBase == null || carpetaBase.isEmpty() ? File.separator : carpetaBase).getCanonicalFile();
        File destino = archivo.getCanonicalFile();
        return !destino.equals(base) && destino.toPath().startsWith(base.toPath());
    }

    /**
     * run() executes on the Timer's thread, not on the JavaFX application thread.
     */
    class ServiceTask extends java.util.TimerTask {
        private Runnable r;

        public ServiceTask(Runnable xRunnable) {
            r = xRunnable;
        }

        @Override
        public void run() {
            r.run();
        }
    }
    
    public void limpiar() {
        ivSepararCuentas.setDisable(true);
        bMandaProdPaq=false;
        inicializa();
        inicializaTipoVenta();
        // Interface flag 18 opens the table prompt after reset, and flag 32 opens the QR prompt.
        // When both are set, the table prompt comes first.
        if(oCajeroV.dameValor("INTERFACES","18")){
            ingresaMesa.mesaJuntarMesaT.setText("");
            ingresaMesa.setMensajes("");
            ingresaMesa.showAndWait();
            ingresaMesa.mesaJuntarMesaT.requestFocus();
        }
        if(oCajeroV.dameValor("INTERFACES","32")){
            ingresaQR.mesaJuntarMesaT.setText("");
            ingresaQR.setMensajes("");
            ingresaQR.showAndWait();
            ingresaQR.mesaJuntarMesaT.requestFocus();
        }
    }
    
    public void mandar() {
        // A null comanda skips the empty check, and an empty comanda sends nothing and shows no
        // prompt.
        if(oCajeroV.comanda!=null){
            if(!oCajeroV.comandaContieneProductos()){
                return;
            }
        }
        // Negative quantities require a password before sending, and the zero-price check is
        // skipped.
        if(oCajeroV.comandaContieneNegativos()){
            pidePasswordComanda();
        }else{
            // The application comes from the note, else from AppActual. With neither, the type key
            // is "0".
            Hashtable appActual = oCajeroV.nota.get("appactual")!=null?(Hashtable)oCajeroV.nota.get("appactual"):
                    this.AppActual!=null?this.AppActual:null;
            String claveTipoAplicacion = appActual != null ? appActual.get("clavetipoaplicacion").toString():"0";
            // These note fields are read with toString(), so tipoVenta, cliente and personas must
            // be present in the note.
            if(oCajeroV.comandaContieneProductoscero(
                    Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()),
                    Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()),
                    Formato.obtenEntero(oCajeroV.nota.get("personas").toString()),
                    Formato.obtenEntero(claveTipoAplicacion))){
                String  motivos=oCajeroV.dameCadena("SEGURIDAD","8");
                pidePassword(null, 7,motivos+"&&Productos con precio 0");
            }else{
                mandaComanda();
            }
        }
        // The screen is left only when flag 9 is set, this is not a charging IP, and this
        // terminal's IP differs from the order printer's.
        if(oCajeroV.dameValor("INTERFACES","9")&&!esIPparaCobrar&&IP.compareTo(IpComandera)!=0){
            aceptaSalida();
        }
        if(oCajeroV.dameValor("INTERFACES","32")){
            ingresaQR.mesaJuntarMesaT.setText("");
            ingresaQR.setMensajes("");
            ingresaQR.showAndWait();
            ingresaQR.mesaJuntarMesaT.requestFocus();
        }
    }
	
	
	/**
	 * Cancels the loaded note. Requires a note with a non-zero total and no pending comanda; each
	 * failed precondition only sets a message.
	 */
	public void cancelar() {
		if ((oCajeroV.nota != null) && (((Double) oCajeroV.nota.get("total")).compareTo(new Double(0)) != 0)) {
			
			
			
			if (oCajeroV.comanda == null) {

				
				
				// The note must hold pagoConLealtad as a number; concatenating with "" turns any
				// Number into text for parsing.
				Double pagoLealtad=Double.parseDouble(""+oCajeroV.nota.get("pagoConLealtad"));
				// The points warning appears only when the note was paid with points and there is
				// no remote connection; answering 0 aborts the whole cancellation.
				if (pagoLealtad>0 && !oCajeroV.hayConexionRemota()
						 ){
					ConfirmationDialog cdCancelacionLealtad = new ConfirmationDialog(root.getScene().getWindow(),
									"La nota fue pagada con puntos lealtad.\nEl cliente perdera los puntos\n¿Desea continuar?\n",
									21, oCajeroV,_parent);
					cdCancelacionLealtad.setSide(Side.BOTTOM);
					cdCancelacionLealtad.setOwnerEffect(createGreyOutEffect());
					cdCancelacionLealtad.showAndWait();
					if (cdCancelacionLealtad.getCancelarNotaLealtad() == 0) {
						return;
					}
				}
										
				
				
				// An estado of -1 marks a note that is already cancelled.
				if (((Integer) oCajeroV.nota.get("estado")).intValue() != -1) {

					pideCancelacionNota();

					String motiv = cdCancelar.getMotivo();
					String passw = cdCancelar.getPass();
					int tipo = cdCancelar.getTipoCancelacion();
					// A motivo of "-1" means the dialog was abandoned; its fields are reset so the
					// next opening starts blank with "Pago y facturas".
					if ((cdCancelar.getMotivo().compareTo("-1") == 0)) {
						cdCancelar.setMotivo("");
						cdCancelar.setPasswor("");
						cdCancelar.setTipo("Pago y facturas");
						return;
					}

					// With a fingerprint reader an empty password triggers a capture, and the
					// password is taken from that fingerprint.
					if ((passw.compareTo("") == 0) && usuario.lectora) {
						Object oHuella = usuario.obtenerHuella(dialog);
						passw = usuario.obtenerPasswordUsuario(oHuella);
					}

					// Without a reader, this repeats the cancel dialog until puedeCancelarNotas
					// accepts the typed password; motivo "-1" is the only other way out. The type
					// is read live from the dialog each pass.
					while (!usuario.lectora && !puedeCancelarNotas(cdCancelar.getTipoCancelacion(), passw)) {
						if ((motiv.compareTo("-1") == 0)) {
							return;
						}
			

						cdCancelar.setMensajes("Password incorrecto");

						cdCancelar.showAndWait();

						motiv = cdCancelar.getMotivo();
						passw = cdCancelar.getPass();
						tipo = cdCancelar.getTipoCancelacion();
					}
					// With a reader, each retry takes a new fingerprint rather than the typed
					// password.
					while (usuario.lectora && !puedeCancelarNotas(cdCancelar.getTipoCancelacion(), passw)) {
						if ((motiv.compareTo("-1") == 0)) {
							return;
						}
						cdCancelar.setMensajes("Password incorrecto");

						cdCancelar.showAndWait();

						motiv = cdCancelar.getMotivo();

						Object oHuella = usuario.obtenerHuella(dialog);
						passw = usuario.obtenerPasswordUsuario(oHuella);
						tipo = cdCancelar.getTipoCancelacion();

					}

					capturoPasswordCancelacion(passw, motiv, tipo);

				} else {
					lMensajeNota.setText("La nota ya esta cancelada");
				}
			} else {
				lMensajeNota.setText("Para cancelar, primero debe mandar la comanda");
			}
		} else {
			lMensajeNota.setText("Seleccione una nota");
		}
	}
	
	
	/**
	 * Prints or requests the account. The comanda is sent and reloaded before the note number is
	 * read.
	 */
	public void cuenta() {
		Formato.ventanaPagar(oCajeroV);
		Double dou = 0.0;
		Double still = 1000.00;
		int edo = 0;
		enviaComandaYCarga();
		System.out.println("edo0: " + edo);
		if (Formato.obtenEntero(tfNoNota.getText()) > 0) {

			@SuppressWarnings("unchecked")
			Hashtable<String, Object> noCuentaImpresa = oCajeroV
					.notasGet(Formato.obtenEntero(tfNoNota.getText()));

			if (tipoVenta == 1) {

				if (noCuentaImpresa != null) {
					// For table sales edo is the count of accounts already printed; a missing or
					// non-positive count leaves 0.
					if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato
							.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
						edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
					} else {
						edo = 0;
					}
				}
				System.out.println("edo1: " + edo);
			}

			// Other sale types take the printed count only under the one-account or
			// restricted-comanda rules, and only for a non-blank note number other than "0".
			if (tipoVenta != 1 && tipoVenta != 0 && tipoVenta != (-1)) {
				System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
				if (((oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) && tfNoNota.getText() != null
						&& !tfNoNota.getText().isEmpty()) && tfNoNota.getText().trim().compareTo("0") != 0) {
					if (noCuentaImpresa != null && noCuentaImpresa.containsKey("noCuentasImpresas") && Formato
							.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
						edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
					}
				}
				System.out.println("edo2: " + edo);
			}

		}
		System.out.println("edo3: " + edo);
		// When only one account may be printed and one already was, SEGURIDAD 6 blocks reprinting
		// outright; otherwise a password is asked, with the motives joined to the title by "&&".
		if (oCajeroV.soloImprimeUnaCuenta() && edo > 0) {
			if (oCajeroV.dameValor("SEGURIDAD", "6")) {
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"Imposible re imprimir\nnota con cuenta impresa", 1, oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			} else {
				String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
				pidePassword(null, 5, motivos + "&&Autorización Pide Cuenta");

			}
		} else {
			if(oCajeroV.nota!=null)
				if(Integer.parseInt(""+oCajeroV.nota.get("tipoVenta"))==3 || Integer.parseInt(""+oCajeroV.nota.get("tipoVenta"))==5){//DOMICILIOS
					cdCuentaDomicilio = new ConfirmationDialog(root.getScene().getWindow(), "Cuenta a Domicilio", 16, oCajeroV,_parent);
					cdCuentaDomicilio.setSide(Side.BOTTOM);
					cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
					cdCuentaDomicilio.showAndWait();
					System.out.println("cdCuentaDomicilio.getCambioDomcilio(): "+cdCuentaDomicilio.getCambioDomcilio());
				}
			pideCuenta();
		}
		// With INTERFACES 9 on, the screen exits after an account unless this is a cashier IP or
		// the same IP as the comandera.
		if (oCajeroV.dameValor("INTERFACES", "9")) {
			if (!esIPparaCobrar && IP.compareTo(IpComandera) != 0) {
				aceptaSalida();
			}
		}
	}

	/**
	 * Cash payment. The method check comes first; the drawer opens before the pay dialog.
	 */
	public void pagar() {
		if(!verificaMetodoPago(oCajeroV.nota,"EFECTIVO"))
			return;
		Formato.ventanaPagar(oCajeroV);
		enviaComandaYCarga();
	oCajeroV.abreCajon(root);
		// Clears the pay dialog left over from the previous note.
		cdPagar.inicializa();
		System.out.println("La nota a pagar tiene: " + oCajeroV.nota);
		// Type 7 delivery notes can be paid here only when esPagoAplicacion is set.
		if (oCajeroV.nota != null && Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 7 && !esPagoAplicacion) {
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
					"Aviso\nEsta nota es de tipo delivery, solo puede ser pagada por metodo delivery\n ", 1, oCajeroV,this);
			cdmensaje.setSide(Side.BOTTOM);
			cdmensaje.setOwnerEffect(createGreyOutEffect());
			cdmensaje.showAndWait();
			return;
		}
		if (oCajeroV.nota != null) {

			
			// For sale types 3 and 5 a previously captured amount is preloaded into the cash
			// field.
			if (  (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 3
			||Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 5)
			&& oCajeroV.nota.containsKey("montoCapturado") 
			&& Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) > 0) {
				cdPagar.tfEfectivo.setText(oCajeroV.nota.get("montoCapturado").toString());
			}
			
			Formato.ventanaNumeroPersonas(oCajeroV);

			System.out.println("1. ");
			int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
			System.out.println("2: estado = " + edo + ", ABONADO: 2, VENTA: 0");
			// Estados 1, 5 and 4 all show "ya fue pagada", but only estado 4 stops here; notes in
			// 1 or 5 go on through the checks below.
			if (edo == 1 || edo == 5 || edo==4) {

				lMensajeNota.setText("La nota ya fue pagada");
			}
			if(edo!=4)
			{
			if(verificaRetiros())
				return;
				
			// The loyalty frame is shown only when Spoonity is active, the table has no partly
			// paid note and the loyalty payment check passes; the login field must yield a key
			// that parses as an int.
			if (Utils.spoonityActive(oCajeroV)
					&& !oCajeroV.mesaConNotaAbonada()
					&& !verificaPagoCaneladoSpoonity()//Lealtad, no se envia en efectivo
			) {
				iSpoonityFrame = new SpoonityFrame(
						root.getScene().getWindow(), 
						oCajeroV,
						this,
						Integer.parseInt(
								oCajeroV.generaClave(pfLogueo.getText())),
						"EFECTIVO",
						false
					);
				iSpoonityFrame.setSide(Side.LEFT);
				iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
				iSpoonityFrame.showAndWait();
			}
			// From here on the branches test the field estado, not the local edo read from the
			// note, so the screen's state chooses the path.
			if (oCajeroV.dameValor("CIERRE", "21") && oCajeroV.nota.get("empleado") != null
					&& (Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != 0
							&& Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != (int) oCajeroV.subcajero)) {

				lMensajeNota.setText("La nota ya fue abonada");
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"La nota ya fue abonada por:\n" + oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()), 1, oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();

				return;
			}
			else if (estado == 2) { // Liquida Adeudo
				adeudo = oCajeroV.cuantoDebeNota();
				cdPagar.setTotal(adeudo + "");
				cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
				
				if (oCajeroV.getPermiteDolares()) {
					// Dollar total is the balance over the exchange rate, e.g. 500 / 20 = 25 USD,
					// then rounded by Redondear.
					Double adeu =adeudo / oCajeroV.getTipoDeCambio();
					cdPagar.setTotalD(Redondear(adeu) + " USD");
				}
				etiquetaLealtad(2);
				cdPagar.showAndWait();
				System.out.println("Liquida Adeudo, estado = " + estado);
				System.out.println("1");
				// Checked after the dialog closes, so a payment made at the cashier meanwhile ends
				// this attempt.
				if (estaPagadaEnCaja()) {
					capturoNumeroNota();
					lMensajeNota.setText("La nota ya se pago en la caja");
					return;
				}
				System.out.println("2");

				// Cash validation runs only when the dialog still holds a total.
				if (!cdPagar.getTotal().isEmpty()) {
					
					ValidaPagoEfectivo();
				}

			} else if (estado == 0 || estado==6) // la nota esta abierta
			{

				System.out.println("3B. ");
				if (tipoVenta == 1) {

					System.out.println("3B. oCajeroV.mesaAbierta(new Integer(numeroMesa)):"
							+ oCajeroV.mesaAbierta(new Integer(numeroMesa)));
					System.out.println("3B. oCajeroV.nota" + oCajeroV.nota);
					// A table sale is charged when the table is open or the note's estado is 6;
					// otherwise nothing happens.
					if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
						adeudo = oCajeroV.cuantoDebeNota();
						cdPagar.setTotal(adeudo + "");
						cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							cdPagar.setTotalD(Redondear(adeu) + " USD");
						}
						etiquetaLealtad(2);
						cdPagar.showAndWait();
						if (estaPagadaEnCaja()) {
							capturoNumeroNota();
							lMensajeNota.setText("La nota ya se pago en la caja");
							return;
						}

						if (!cdPagar.getTotal().isEmpty()) { 
							ValidaPagoEfectivo();
						}
					} else if ((((Integer) oCajeroV.nota.get("estado")).intValue()==6)==true) {

						adeudo = oCajeroV.cuantoDebeNota();
						cdPagar.setTotal(adeudo + "");
						cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							cdPagar.setTotalD(Redondear(adeu) + " USD");
						}
						etiquetaLealtad(2);
						cdPagar.showAndWait();
						if (estaPagadaEnCaja()) {
							capturoNumeroNota();
							lMensajeNota.setText("La nota ya se pago en la caja");
							return;
						}
						
						if (!cdPagar.getTotal().isEmpty()) { 
							ValidaPagoEfectivo();
						}
					} 
					
						
				} else { // la venta es de domicilio o para llevar
					// A discount coupon may settle the note by itself, in which case payment stops
					// here.
					adeudo = oCajeroV.cuantoDebeNota();
					
					//Cupon de descuento
					if(verificaElegibilidadAgregaDescuentoYPagoNota())
						return;
					
					cdPagar.setTotal(adeudo + "");
					cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
					if (oCajeroV.getPermiteDolares()) {
						Double adeu =adeudo / oCajeroV.getTipoDeCambio();
						cdPagar.setTotalD(Redondear(adeu) + " USD");
					}
					
					
					this.etiquetaLealtad(2);
					cdPagar.showAndWait();

					if (estaPagadaEnCaja()) {
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}

					if (!cdPagar.getTotal().isEmpty()) {
						ValidaPagoEfectivo();
					}

				}
			}
			
		}
		}
	}

	public void ofdp() {
		// Fails when the note was partly paid under another multiempresa; no payment method is
		// then allowed.
		if(!validaPuedeRealiarPago(oCajeroV, oCajeroV.nota, 6,0))
		{
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
					"No se puede realizar el pago de la nota con ninguna forma de pago ya que fue abonada con otra multiempresa.", 1, oCajeroV,oCajeroV.getPDV());
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
			return;
		}
		
		Formato.ventanaPagar(oCajeroV);
		if (oCajeroV.nota != null) {
			// A negative ventaExterna marks a platform note, which this path refuses.
			int externa = Formato.obtenEntero(oCajeroV.nota.get("ventaExterna").toString());

			if (externa < 0) {
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"Aviso\nEsta nota es de tipo plataforma, \n solo puede ser pagada por EFECTIVO o TARJETA\n ", 1,
						oCajeroV, this);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			}
			oCajeroV.abreCajon();
			enviaComandaYCarga();
			System.out.println("La nota a pagar tiene: " + oCajeroV.nota);
			if (oCajeroV.nota != null) {
				Formato.ventanaNumeroPersonas(oCajeroV);
				System.out.println("1. ");
				int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
				if (edo == 1 || edo == 5 || edo==4) {

					lMensajeNota.setText("La nota ya fue pagada");
				}
				if(edo!=4)
				{
				if (oCajeroV.dameValor("CIERRE", "21") && oCajeroV.nota.get("empleado") != null
						&& (Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != 0
								&& Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != (int) oCajeroV.subcajero)) {

					lMensajeNota.setText("La nota ya fue abonada");
					ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La nota ya fue abonada por:\n" + oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()), 1, oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();

					return;
				}
				else if (estado == 2) { // Liquida Adeudo
					adeudo = oCajeroV.cuantoDebeNota();
					
					
					if (oCajeroV.getPermiteDolares()) {
						Double adeu =adeudo / oCajeroV.getTipoDeCambio();
					}
					System.out.println("Liquida Adeudo, estado = " + estado);
					System.out.println("aaa---> oCajeroV.nota:"+oCajeroV.nota);
					if (estaPagadaEnCaja()) {
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}
					System.out.println("2");
	
					OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
							root.getScene().getWindow(), oCajeroV, 1, _parent);
					// A flag of 1 means the payment finished; the note is released as CAJERO and
					// the screen and tables reload.
					if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

						oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
								(Integer) oCajeroV.nota.get("mesa"));
						inicializa();
						cargaMesasSec1();
					}
				} else if (estado == 0 || estado==6) // la nota esta abierta
				{

					System.out.println("3A. ");
					if (tipoVenta == 1) {

						System.out.println("3A. oCajeroV.mesaAbierta(new Integer(numeroMesa)):"
								+ oCajeroV.mesaAbierta(new Integer(numeroMesa)));
						if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
							adeudo = oCajeroV.cuantoDebeNota();
							
							if (oCajeroV.getPermiteDolares()) {
								Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							}
							
							OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
									root.getScene().getWindow(), oCajeroV, 1, _parent);
							
							if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

								oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
										(Integer) oCajeroV.nota.get("mesa"));
								inicializa();
								cargaMesasSec1();
							}
							
						} else if ((((Integer) oCajeroV.nota.get("estado")).intValue()==6)==true) {

							adeudo = oCajeroV.cuantoDebeNota();
							if (oCajeroV.getPermiteDolares()) {
								Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							}
							OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
									root.getScene().getWindow(), oCajeroV, 1, _parent);
							if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

								oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
										(Integer) oCajeroV.nota.get("mesa"));
								inicializa();
								cargaMesasSec1();
							}
						} 

							
					} else { // la venta es de domicilio o para llevar
						adeudo = oCajeroV.cuantoDebeNota();
						
						//Cupon de descuento
						if(verificaElegibilidadAgregaDescuentoYPagoNota())
							return;

						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
						}
						
						System.out.println("Tambien se ejecuta");
						OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
								root.getScene().getWindow(), oCajeroV, 1, _parent);
						if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

							oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
									(Integer) oCajeroV.nota.get("mesa"));
							inicializa();
							cargaMesasSec1();
						}

					}
				}
				
			}
			}
		}

	}

	/*
	 * Cobra la nota actual con tarjeta bancaria
	 */



	public void tarjeta()
	{				
		// Card payment flow. Returns early when the note may not be paid by card, when a
		// platform-type note (tipoVenta 7) is not paid through the app, or when a cashier-shift
		// rule blocks it.
		if (!verificaMetodoPago(oCajeroV.nota, "TARJETA")) {
			return;
		}
		Formato.ventanaPagar(oCajeroV);
		enviaComandaYCarga();
		cdPagarTarjeta.inicializa();
		// A tipoVenta of 7 may only be settled by the PLATAFORMAS method, so card payment stops
		// here unless esPagoAplicacion is set.
		if (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 7 && !esPagoAplicacion) {
			  ConfirmationDialog  cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), 
						"Aviso\nEsta nota es de tipo plataforma, solo puede ser pagada por método PLATAFORMAS\n ",
						1,oCajeroV,this);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
			return;
		}
		
		
		
	
		
		int edo = (int)oCajeroV.nota.get("estado");
		if(edo==1 || edo== 5 || edo ==4)
		{
			lMensajeNota.setText("La nota ya fue pagada.");
		}
		 System.out.println("La nota a tarjeta tiene: "+oCajeroV.nota);
		if(oCajeroV.nota!=null)
		{
			 Formato.ventanaNumeroPersonas(oCajeroV);
			// Notes whose own estado is 4 (NUEVO in the log below) skip the whole card flow.
			if(((Integer)oCajeroV.nota.get("estado")).intValue()!=4) //ESTADO NUEVO
			{
				    /*   Si es cierre de turno y una nota tiene al cajero, no se puede abonar con tarjeta */
				 if(oCajeroV.dameValor("CIERRE","21") && (oCajeroV.nota.get("empleado")!=null && Formato.obtenEntero(oCajeroV.nota.get("empleado").toString())!=0) && Formato.obtenEntero(oCajeroV.nota.get("empleado").toString())!=(int)oCajeroV.subcajero)
				 {
					lMensajeNota.setText("La nota ya fue abonada");
					
					ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La nota ya fue abonada por:\n"+oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()),
							1,oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
					return;
				 }
				 
				 
				 /*  PROGRAMA DE LEALTAD */
				 if(Utils.spoonityActive(oCajeroV))
				 {
					 // The loyalty frame opens only when the table has no abonada note and the
					 // Spoonity payment was not cancelled.
					 if(!oCajeroV.mesaConNotaAbonada())
					 {
						if(!verificaPagoCaneladoSpoonity())
						{
							// generaClave must return digits, or Integer.parseInt throws
							// NumberFormatException before the frame opens.
							iSpoonityFrame= new SpoonityFrame(root.getScene().getWindow(), oCajeroV, this, Integer.parseInt(oCajeroV.generaClave(pfLogueo.getText())),"TARJETA",false);
							iSpoonityFrame.setSide(Side.LEFT);
							iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
							iSpoonityFrame.showAndWait();				
						}
					 }
				 }							
				System.out.println("estado: "+estado+", NUEVO: "+4+", ABONADO: "+2+", VENTA:"+0+", PAGOCANCELADO: "+6);
				// Branches on the estado field, not on the note's own estado: 2 abonado, 0 venta,
				// 6 pago cancelado.
				if(estado == 2 ) //abonado
				{					
					adeudo = oCajeroV.cuantoDebeNota();
					cdPagarTarjeta.setTotal(adeudo+"");
					cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					// The note can be paid at the cashier while the dialog is open, so this is
					// checked after the dialog and validation is skipped.
					if(estaPagadaEnCaja())
					{
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}
					lMensaje.setText("Nota abonada");										
					// Validation runs only when the dialog left a non-empty cambio.
					if(!cdPagarTarjeta.getCambio().isEmpty())
					{
						System.out.println("Paso a Validar");
						ValidaPagoTarjeta();					
					}
				}
				else if(estado == 0 || estado == 6) //venta -- pagocancelado
				{						
						// new Integer throws NumberFormatException if numeroMesa is not numeric;
						// it starts as "0".
						if(tipoVenta==1 && oCajeroV.mesaAbierta(new Integer(numeroMesa)))
						{
								adeudo = oCajeroV.cuantoDebeNota();
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}
						else if(estado==6) //pagado cancelado, sigue llegando a vista tarjeta el mismo monto
						{
								adeudo = oCajeroV.cuantoDebeNota();
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}
						else if (Formato.obtenEntero(oCajeroV.nota.get("ventaExterna").toString()) < 0) {
								tarjetaPlataforma();
						}
						else {
								adeudo = oCajeroV.cuantoDebeNota();
								// adeudo is computed first; if the discount check handles the
								// note, nothing else happens.
								if (verificaElegibilidadAgregaDescuentoYPagoNota()){ return;}
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}		
				}
			 }
		 }	 
	}
    

	//Abre la ventana dialogo para escribir comentarios a un producto
	public void comentarioProducto()
{
	 // While the summary table is selected, comments are not taken; only cdmensaje is shown.
	 if(this.btnTablaResumen.selectedProperty().getValue())
	 {
		cdmensaje.showAndWait();
		return;
	 }
	 System.out.println("oCajeroV.nota : "+oCajeroV.nota);
	 if(oCajeroV.nota!=null)
	 {	
		 Hashtable prodRevisar = (Hashtable)oCajeroV.nota.get("descripciones");
		 System.out.println("prodRevisar: "+prodRevisar);
		 if(prodRevisar.size() > 0)
		 {
			 TablaNotas tempo;
			 tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
			 String descProd="";
			 if(oCajeroV.comanda!=null) //Se capturan comentarios para quitar productos
			 {
				// La lista de indices debe tener algo seleccionado para poder buscar los comentarios
				 if(Operacion.getSelectionModel().getSelectedIndex() != -1){
					 int ind = Operacion.getSelectionModel().getSelectedIndex();
					 descProd = tempo.getDescripcion().toString();
					 String clav = "";
					 // The parsed values are discarded; a non-numeric importe, precio, cantidad or
					 // comanda throws NumberFormatException here, before the comanda vectors
					 // change.
					 Double.valueOf(Double.parseDouble(tempo.getImporte()));
					 Double.valueOf(Double.parseDouble(tempo.getPrecio()));
					 Double.valueOf(Double.parseDouble(tempo.getCantidad()));
					 Integer.valueOf(Integer.parseInt(tempo.getComanda()));
					 System.out.println("El vector es: "+oCajeroV.comanda.clavesProductos);
					 // The table lists products in reverse order of clavesProductos, e.g. 5 keys
					 // and row 0 selected gives vector index 4.
					 ind = oCajeroV.comanda.clavesProductos.size()-ind-1;
					 String cve = (String)oCajeroV.comanda.clavesProductos.get(ind);
					 System.out.println("La diferencia es: "+ind+", La clave del vector es: "+cve);
					 clav = tempo.getClave();
					 // The comment is stored only when the row's clave matches the key at the
					 // mapped index.
					 if(clav.compareTo(cve) == 0)
					 {
						 	 cdComentarios.setComentarios(new Hashtable<>());
							if(oCajeroV.comanda != null)
							{//si es una cancelación
								// Inside this branch comanda is never null, so the barras button
								// is always hidden.
								cdComentarios.barrasButtonComentarios.setVisible(false);
							}
							 cdComentarios.showAndWait();
							//	Ahora hay que guardar las variables en la nota
							 System.out.println(cdComentarios.getComentarios());
							 String comentarioCompleto = "";
							 // Keys are joined with ", " in Hashtable enumeration order, which is
							 // unspecified; the two fields end up holding the last entry
							 // enumerated.
							 Enumeration enu = cdComentarios.getComentarios().keys();
							 while(enu.hasMoreElements())
							 {
								 comentarioDescripcion = enu.nextElement().toString();
								 comentarioBarra = cdComentarios.getComentarios().get(comentarioDescripcion).toString();
								 if(comentarioCompleto.compareTo("") == 0)
								 {
									 comentarioCompleto = comentarioDescripcion;
								 }
								 else
								 {
									 comentarioCompleto = comentarioCompleto +", "+ comentarioDescripcion;
								 }
							 }
							 Vector temp2 = new Vector();
							 
							 boolean contieneSeparador = false;
							 // A "!@!" marker in the existing comment for this product is carried
							 // over to the new one.
							 if(oCajeroV.comanda.vcomentarioDescripcion.size()>=ind){
								 Hashtable hComentario = (Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind);
								
							        Enumeration enumComentario = hComentario.keys();
							       
							        while (enumComentario.hasMoreElements()) {
							        	String clave = enumComentario.nextElement().toString();
							        	  if((hComentario.get(clave).toString()).indexOf("!@!") != -1)
							        	  {
							        		  contieneSeparador = true;
							        	  }
							        }
							        
							    
							}

							if(contieneSeparador)
							{
								comentarioCompleto =comentarioCompleto+", !@!";
							}
							temp2.addElement(comentarioCompleto);
							Hashtable htTemp2 = new Hashtable();
							// The new comment is stored as a one-element Vector under the key
							// "AMBAS".
							htTemp2.put("AMBAS",temp2);
							// Remove then add at the same index replaces the entry in place,
							// keeping both comment vectors aligned with clavesProductos.
							oCajeroV.comanda.vcomentarioFecha.remove(ind);
							oCajeroV.comanda.vcomentarioDescripcion.remove(ind);
							oCajeroV.comanda.vcomentarioFecha.add(ind,Formato.darformatoFecha_Hora());
							oCajeroV.comanda.vcomentarioDescripcion.add(ind,htTemp2);
							System.out.println("El vector de descripciones comentarios es2: "+oCajeroV.comanda.vcomentarioDescripcion);
					 }
					 
				}
			 }
			 else//Manda los comentarios a las barras
			 {
				 // With IMPRESIÓN/10 on, comments are not sent to the barras.
				 if(oCajeroV.dameValor("IMPRESIÓN","10"))
				 {
					 return;
				 }
				 cdComentarios.setComentarios(new Hashtable<>());
				 if(oCajeroV.comanda != null)
				 {//si es una cancelación
					 cdComentarios.barrasButtonComentarios.setVisible(false);
				 }
				 cdComentarios.showAndWait();
				 String ComentrarioABarras = "";
				 Enumeration e = cdComentarios.getComentarios().keys();
				 while(e.hasMoreElements())
				 {
					 // Every key gets a trailing comma, e.g. "sin sal,sin hielo,".
					 ComentrarioABarras += e.nextElement()+",";
				 }
				 System.out.println("--- ComentrarioABarras:"+ComentrarioABarras);

				 // Sends to the selected barras, or to all of them when none are selected; the
				 // selection is cleared so the next comment starts empty.
				 if(cdComentarios.gridBarras!=null && !cdComentarios.gridBarras.barrasSelected.isEmpty())
					{
						  oCajeroV.mandaComentarioABarras(ComentrarioABarras, cdComentarios.gridBarras.barrasSelected, Integer.parseInt(""+oCajeroV.nota.get("numero")));
						  cdComentarios.gridBarras.barrasSelected.clear();
				    }
				 else
				    {
					    oCajeroV.mandaComentarioABarras(ComentrarioABarras, oCajeroV.getNombresBarras(),Integer.parseInt(""+oCajeroV.nota.get("numero")));
				    }
				 }
			 }
		 // Redraws the note so the new comments show.
		 despliegaNota(oCajeroV.nota);
				
		}
}


	/**
	 * Moves a table's note to another table after checking occupancy, printed-account rules and
	 * authorization.
	 */
	public void cambiarMesa()
	{
		//Manda a imprimir si contiene productos
		enviaComandaYCarga();
		System.out.println("Cambia las mesas");
		int cuantas = oCajeroV.htMesasCajero.size();
		// The dialog title carries the table count before the "|", e.g. "4|Cambio de Mesas".
		cdCambioMesa = new ConfirmationDialog(root.getScene().getWindow(),cuantas+"|Cambio de Mesas",12,oCajeroV,_parent);
		cdCambioMesa.setSide(Side.BOTTOM);
  		cdCambioMesa.setOwnerEffect(createGreyOutEffect());
		cdCambioMesa.showAndWait();
		
		String mesacomanda = cdCambioMesa.getMesaComanda();
		System.out.println("La mesacomanda es: "+mesacomanda);
		// "-1" means no change was chosen; otherwise the value is "origen|destino", e.g. "3|7"
		// gives origen "3" and destino "7".
		if(mesacomanda.compareTo("-1") != 0)
		{
			String mesaOrigen = mesacomanda.substring(0,mesacomanda.indexOf("|"));
			String mesaDestino = mesacomanda.substring(mesacomanda.indexOf("|")+1);
			System.out.println("mesaOrigen: "+mesaOrigen+", mesaDestino: "+mesaDestino);

			System.out.println("La nota esta:"+oCajeroV.nota+"\nMesa origen: "+mesaOrigen);
			// If the loaded note belongs to another table, it is sent and released first.
			if(oCajeroV.nota != null && oCajeroV.nota.containsKey("mesa") && !oCajeroV.nota.get("mesa").toString().equals(mesaOrigen))
			{
				enviaComandaYLibera();
			}
			//Antes de todo checar que no este ya ocupada las mesas para saber si se puede realiza la operacion cambio de mesa						
			String quienMO = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaOrigen));
			String quienMD = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaDestino));
			System.out.println("quienMO: "+quienMO);
			System.out.println("quienMD: "+quienMD);
			// The origin table held by this same mesero with its note already loaded is treated as
			// free.
			if(quienMO.equals("MESERO "+oCajeroV.mesero))
			{
				if(oCajeroV.nota != null && oCajeroV.nota.containsKey("mesa") && mesaOrigen.compareTo(oCajeroV.nota.get("mesa")+"") == 0)
				{
					quienMO = "NADIE";
				}
			}

			if(!quienMO.equals("NADIE") || !quienMD.equals("NADIE"))//se evalua primero la mesa Origen, si esta ocupada no se puede hacer el cambio
			{
				String mesaOcupada = mesaOrigen;
				String quienOcupa = quienMO;
				// When both tables are occupied, the message names the destination.
				if(!quienMD.equals("NADIE"))
				{
					mesaOcupada = mesaDestino;
					quienOcupa = quienMD;
				}

				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"La mesa "+mesaOcupada+" esta ocupada por "+quienOcupa+".",
						1,oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
		  		cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			}
			//Verificar que la nota pudiera ser modificada de acuerdo con la opción configurada
			//Checar primero si se pueden añadir mesas y que ya haya salido una cuenta debe de autorizar primero para poder hacerlo
			Double edoMesaOrigen = new Double(0.0);
			Double edoMesaDestino = new Double(0.0);
			Hashtable mesasEstado =oCajeroV.getMesasEstado();
			if(mesasEstado.containsKey(new Integer(mesaOrigen)))//si existe la mesa en la Hashtable-verificar si la cuenta ya fue impresa
			{
				edoMesaOrigen = (Double)mesasEstado.get(new Integer(mesaOrigen));
			}
			else{
				// A table missing from the state table is treated as state 1.0.
				edoMesaOrigen =1.0;//Si la mesa no se encuentra en la lista de mesas ocupadas significa que no está ocupada por nadie y se le asigna el estado de 1
			}
			System.out.println("edo MESA ORIGEN : "+edoMesaOrigen);
			if(mesasEstado.containsKey(new Integer(mesaDestino)))//si existe la mesa en la Hashtable-verificar si la cuenta ya fue impresa
			{
				edoMesaDestino = (Double)mesasEstado.get(new Integer(mesaDestino));
			}
			else{
				edoMesaDestino =1.0;//Si la mesa no se encuentra en la lista de mesas ocupadas significa que no está ocupada por nadie y se le asigna el estado de 1
			}
			System.out.println("edo MESA DESTINO : "+edoMesaDestino);

			//******Segunda parte de la verificación: saber que puede o no realizar acuerdo con la nota********
			if((edoMesaOrigen.compareTo(new Double(2.0)) == 0 || edoMesaDestino.compareTo(new Double(2.0)) == 0) && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))//SOLO IMPRIME UNA CUENTA
			{

				// State 2.0 marks a printed account. With SEGURIDAD/6 on, the change is refused;
				// otherwise a password with reason 6 is required, and autoriza is reset after use.
				if(oCajeroV.dameValor("SEGURIDAD","6"))
				{
					String mesaYaImpresa = mesaDestino;
					if(edoMesaOrigen.compareTo(new Double(2.0)) == 0)
					{
						mesaYaImpresa = mesaOrigen;
					}
					ConfirmationDialog  cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",
							1,oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
			  		cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
					return;
				}
				else
				{
					String motivos = oCajeroV.dameCadena("SEGURIDAD","2");
					pidePassword(null,6,motivos+"&&Autorización cuenta impresa");
					if(!autoriza)	return;
					autoriza = false;
				}
			}
			if(oCajeroV.mesas(new Integer(mesaOrigen)))
			{
				oCajeroV.colocaNota(Integer.parseInt(mesaOrigen));
			}
			if(oCajeroV.mesas(new Integer(mesaDestino)))
			{
				//cambio de mesa(Productos anteriores se cargan al inicio)
				oCajeroV.colocaNota(Integer.parseInt(mesaDestino));
			}
			else
			{
				oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesaDestino));
			}
			// With table/comanda control on, the change goes through a password prompt (reason 3);
			// otherwise the user must accept it, or nothing is released.
			if(oCajeroV.controlMesasComandas())
			{
				String motivos = oCajeroV.dameCadena("SEGURIDAD","3");
				System.out.println("Los motivos son: "+motivos);
				pidePassword(mesacomanda,3,motivos+"&&Autorización Cambio de Mesa");
			}
			else
			{

				if(!aceptoCambioMesa(mesacomanda)){
					return;
				}
			}
			// Both tables are released and the screen reset, even when the change went through the
			// password prompt.
			oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaOrigen));
			oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaDestino));
			inicializa();
			inicializaTipoVenta();
		}
	}
	
	
	public void cambiarComanda()
	{
		// The current comanda is sent and its note released before asking which comanda to switch
		// to.
		enviaComandaYLibera();
		preguntoCambioComanda();
	}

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
    /** Base URL of the QR wallet service: setting -Dbilletera.url, by default the service's own host. */
    private static final String URL_BILLETERA = System.getProperty("billetera.url", "https://api.mercadopago.com");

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
                Structures.MercadoPago_Intencion mercadoPago_Intencion = (Structures.MercadoPago_Intencion) ConexionesExternas.Get(URL_BILLETERA + "/pos/" + idCaja + "?access_token=" + tokenSucursal, Structures.MercadoPago_Intencion.class);
                if (mercadoPago_Intencion != null) {
                    String status = mercadoPago_Intencion.status;
                    String externalId = mercadoPago_Intencion.external_id;
                    // Only a point of sale reported as "active" gets an order; its external_id
                    // addresses the QR in the next call.
                    if (status.equals("active")) {
                        //Se puede generar la intención de pago
                        Structures.MercadoPago_Referencia mercadoPago_Referencia = (Structures.MercadoPago_Referencia) ConexionesExternas.Post(URL_BILLETERA + "/mpmobile/instore/qr/" + idSucursal + "/" + externalId + "?access_token=" + tokenSucursal, "{\r\n"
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
                                Structures.MercadoPago_Elementos mercadoPago_Elmentos = (Structures.MercadoPago_Elementos) ConexionesExternas.Get(URL_BILLETERA + "/merchant_orders?external_reference=" + ext_ref + "&access_token=" + tokenSucursal,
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
                                    return folioPago;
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
                    .url(URL_BILLETERA + "/mpmobile/instore/qr/" + userId + "/" + external_id + "?access_token=" + token)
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
            Structures.MercadoPago_Elementos mercadoPago_Elmentos = (Structures.MercadoPago_Elementos) ConexionesExternas.Get(URL_BILLETERA + "/merchant_orders?external_reference=" + ext_ref + "&access_token=" + token,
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
        ConfirmationDialog asignaRepartidor = new ConfirmationDialog( cdPedidoRepartidor.getDialog(), "Seleccione el repartidor", 47, oCajeroV, oCajeroV.getPDV());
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

      private void updateTitle(String nombreEmpleado) {
        Stage primary = (Stage)scene.getWindow();
        
        // The base title is stored on the first call so later calls replace the employee name
        // instead of stacking it.
        if(currenTitle.isEmpty()) {
            currenTitle = primary.getTitle();
        }
        
        primary.setTitle(currenTitle + " -- " + nombreEmpleado);
    }
     
    private ImageView generaImgView(String imagen,int h,int w,int x,int y,double scale_x,double scale_y){
        ImageView imgView  = new  ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/"+imagen).toURI().toString()));
        imgView.setFitHeight(PorcentajePantalla(h,"Y"));
        imgView.setFitWidth(PorcentajePantalla(w,"X"));
        imgView.setX(PorcentajePantalla(x,"X"));
        imgView.setY(PorcentajePantalla(y,"Y"));
        imgView.setScaleX(PorcentajeEscala(scale_x,"X"));
        imgView.setScaleY(PorcentajeEscala(scale_y,"Y"));
        // Images smaller than 3x3 pixels, including ones that failed to load, are collapsed to
        // zero size and hidden.
        if(imgView.getImage().getHeight()<3 && imgView.getImage().getWidth()<3){
            imgView.setFitHeight(0.0D);
            imgView.setFitWidth(0.0D);
            imgView.setVisible(false);
        }
        return imgView;
    }
    
    private Label generaLabel(ImageView imgView,String textLabel,int h,int w,int x,int y,String text_font,String text_color,String border_color,String background_radius){
        Label label = new Label(textLabel,imgView);
        // The background always comes from the background_color field, not from a parameter.
        label.setStyle("-fx-font: "+text_font+"; -fx-text-fill: "+text_color+"; -fx-background-color: "+background_color+";-fx-border-color: "+border_color+"; -fx-background-radius: "+background_radius+" ;");
        label.setAlignment(Pos.CENTER);
        label.setLayoutX(PorcentajePantalla(x,"X"));
        label.setLayoutY(PorcentajePantalla(y,"Y"));
        // Size is fixed only when both h and w are nonzero. Otherwise the label sizes to its
        // content.
        if(h!=0&&w!=0){
            label.setMinWidth(PorcentajePantalla(w,"X"));
            label.setMaxWidth(PorcentajePantalla(w,"X"));
            label.setMinHeight(PorcentajePantalla(h,"Y"));
            label.setMaxHeight(PorcentajePantalla(h,"Y"));
        }
        
        // imgView may be null for text-only labels. A tiny image collapses the label even after
        // the sizing above.
        if(imgView!=null){
            if(imgView.getImage().getHeight()<3 && imgView.getImage().getWidth()<3){
                label.setMinWidth(0D);
                label.setMaxWidth(0D);
                label.setMinHeight(0D);
                label.setMaxHeight(0D);
                label.setVisible(false);
            }
        }
        return label;
    }
    
    /**
     * Each part is checked for null because it may not have been created yet.
     */
    public void setRoot3Visible(boolean mostrar){
        if(root3 != null)
            root3.setVisible(mostrar);
        
        if(tipoServicio!=null)
            tipoServicio.setVisible(mostrar);
        
        if(BarraTipoServicio!=null)
            BarraTipoServicio.setVisible(mostrar);
    }
    
    public boolean sePuedeAgregarProductoVenta(String claveproducto, double cantidad)
    {
        boolean sePuedeAgregar = true;
        double cuantosProductoRaiz = 0;
        double cuantosPuedoAgregar = 0;
        double cuantosHayEntotal = 0;
        
        String productoRaiz = "";
        // Products without a sale limit are always allowed.
        if(oCajeroV.catalogo.hProductosLigadosVenta != null && oCajeroV.catalogo.hProductosLigadosVenta.containsKey(claveproducto))
        {
            cuantosPuedoAgregar = Formato.obtenEntero(oCajeroV.catalogo.hProductosLigadosVenta.get(claveproducto).toString(), false);
            // A key present in hProductosLigadosVenta must also be in hProductosLigados, or
            // toString() on the missing entry throws NullPointerException.
            productoRaiz = oCajeroV.catalogo.hProductosLigados.get(claveproducto).toString();
            
            // Needs a loaded note with a "cantidades" table keyed by product code.
            Hashtable cantidades = (Hashtable)oCajeroV.nota.get("cantidades");
            Enumeration enuCantidades = cantidades.keys();
            
            while(enuCantidades.hasMoreElements()){
                String claveProducto = enuCantidades.nextElement().toString();
                // productoRaiz is a "|"-separated list, so every note product that appears in it
                // counts toward the root quantity.
                if(Validacion.contieneCadena(productoRaiz, claveProducto, "|")){ //si contiene la raiz solamente el 
                    cuantosProductoRaiz += Formato.obtenDouble(cantidades.get(claveProducto).toString());
                }
                //obtiene cuantos en total hay 
                if( (oCajeroV.catalogo.hProductosLigados.containsKey(claveProducto)) && 
                     (oCajeroV.catalogo.hProductosLigados.get(claveProducto).toString().equals(productoRaiz))){
                    cuantosHayEntotal += Formato.obtenDouble(cantidades.get(claveProducto).toString());
                }
            }
            // A negative per-root limit means unlimited. Otherwise the linked units already in the
            // note plus the requested quantity may not exceed root units times the limit. With 2
            // root units and a limit of 3, the cap is 6: with 5 in the note, adding 1 passes and
            // adding 2 is refused.
            if(cuantosPuedoAgregar < 0 || (cuantosHayEntotal + cantidad) <= (cuantosProductoRaiz * (cuantosPuedoAgregar))){
                sePuedeAgregar = true;
            }else{
                sePuedeAgregar = false;
            }
        }
        return sePuedeAgregar;
    }
    
    private void restartStopwatch(String claveProducto, Button button) {
      
        String text = button.getText();
        Timeline timeline = new Timeline();

        int minutos = 30;
        int segundos = minutos*60;
        
        // One key frame per second for 30 minutes, 1801 frames in all with i from 0 to 1800. The
        // handler acts only when the remaining seconds are a multiple of 60, so the text refreshes
        // 31 times: at start, each minute, and at zero.
        for(int i = 0; i <= segundos; i++) {

            final int timeRemaining = segundos - i;
            KeyFrame frame = new KeyFrame(Duration.seconds(i), new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    if(timeRemaining%60==0){
  
                        String leyenda = oCajeroV.obtenerLeyendaProduccion(claveProducto);
                        // text is captured once before the loop, so each refresh replaces the
                        // legend instead of appending to it.
                        button.setText(text + "\n" + leyenda);
                    }
                }
            });

            timeline.getKeyFrames().add(frame);
        }
        timeline.play();
    }
    
    private void asignarMotivoCancelacion(Hashtable notaTemp, String motivoDefault){
        
        // The default motive is written only in the branch where no CFDI motive catalog is loaded.
        if(motivoDefault == null || motivoDefault.equals(""))
             motivoDefault = "02";
        
        if(oCajeroV.catalogo.hMotivoCancelacion != null && !oCajeroV.catalogo.hMotivoCancelacion.isEmpty()){ //juega CFDI
            // The lookup key is the field motivoCancelacionCFDI, not the motivoDefault parameter.
            notaTemp.put("claveMotivoCancelacionCFDI", CMotivoCancelacion.fromValue(oCajeroV.catalogo.hMotivoCancelacion.get(motivoCancelacionCFDI)).value());
        
            // Motive "01" on a note whose estado is 5 copies the current invoices into
            // facturasCancelar. The note is then saved before the invoicing dialog opens.
            if(notaTemp.get("claveMotivoCancelacionCFDI").toString().equals("01") && Formato.obtenEntero(notaTemp.get("estado").toString()) == 5) //El comnprobante fue emitido con errores con relacion
            {
                // Vector.clone is a shallow copy, so later changes to the "facturas" list do not
                // alter facturasCancelar.
                notaTemp.put("facturasCancelar", ((Vector)notaTemp.get("facturas")).clone());  //Copia las facturas
                oCajeroV.agregaNota(notaTemp);

                if(oCajeroV.esVersion33() || oCajeroV.esVersion40()) /* Facturacion version 3.3 o 4.0*/
                {
                    // Amount left to invoice is total minus cash discount, for example 500 - 50 =
                    // 450.
                    notaTemp.put("porFacturar", (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())));
                    new FormatoFacturar(this.root.getScene().getWindow(), oCajeroV,notaTemp,"",_parent);
                }
            }
            else
                oCajeroV.agregaNota(notaTemp);
        }
        else{ //No juega CFDI
            notaTemp.put("claveMotivoCancelacionCFDI", motivoDefault);
            oCajeroV.agregaNota(notaTemp);
        }              
    }
    
    ///CAMBIO DE MESAS DE AQUI PARA ABAJO
    
        public boolean aceptoCambioMesaTraspaso(String mesacomanda)
    {
            
       boolean retorn = true;
       // Expects "mesa|nota", and both parts must parse as integers.
       String[] division = mesacomanda.split("\\|");
       String mesaDestino    = Formato.formatoMesaInterno(division[0]); // "5.3" -> "5003", the key tfNoMesa builds
       String numeroNota  = division[1];
   
           System.out.println("La mesa destino es: "+mesaDestino+", la nota es: "+numeroNota);
       
        mesaParaCAmbiarPersonas = mesaDestino;
        String quien = oCajeroV.quienOcupaMesa(new Integer (mesaDestino));
     
        System.out.println("---    mesaDestino  quien: "+quien);
        
            if (quien.equals("NADIE") || quien.equals("MESERO "+oCajeroV.mesero)) // Como esta vacia la mesa puede ocuparse
            {
                if (!mesaDestino.replace('.','_').equals(mesaDestino)) // Determinar si hay una submesa
                {
                    subMesa = mesaDestino.substring(mesaDestino.indexOf(".") + 1);
                    mesaDestino = mesaDestino.substring(0, mesaDestino.indexOf("."));
                    mesaDestino = mesaDestino + "0" + subMesa;
                    subMesa = null;
                }
                    if (oCajeroV.mesas(new Integer(mesaDestino))) // Validar si la mesa esta ocupada o no
                    {        
                            oCajeroV.cambiaMesaOcupadaTraspaso(new Integer(mesaDestino),new Integer(numeroNota));
                    }
                    else
                    {
                            oCajeroV.cambiaMesaDesocupadaTraspaso(new Integer(mesaDestino),new Integer(numeroNota));
                    }           
            
                ConfirmationDialog confirmationDialogNumeroPersonasCambioMesa = new ConfirmationDialog(ivMandar.getScene().getWindow(),"Cambio de Mesa\nNumero de Personas",14,oCajeroV,this);
                confirmationDialogNumeroPersonasCambioMesa.setSide(Side.BOTTOM);
                confirmationDialogNumeroPersonasCambioMesa.setOwnerEffect(createGreyOutEffect());
                numeroMesa = mesaDestino;
                oCajeroV.capturoMesa(new Integer(numeroMesa));
                // Prefills the dialog with the waiter and number of people of the note now loaded,
                // when there is one.
                if (oCajeroV.nota!=null)
                {
                    confirmationDialogNumeroPersonasCambioMesa.estableceEdicionDeMesa(""+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)), ""+oCajeroV.nota.get("personas"));
                }
                    confirmationDialogNumeroPersonasCambioMesa.showAndWait();

            // 1 means the number of people was confirmed. It is reset to 0 afterwards so a later
            // dialog starts clean.
            if (confirmationDialogNumeroPersonasCambioMesa.cambiapersona == 1)
            {
                // Uses the destination exactly as received in mesacomanda.
                numeroMesa = mesaParaCAmbiarPersonas;
                oCajeroV.capturoMesa(new Integer(numeroMesa));                
                oCajeroV.colocaPersonas(new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()));
                // Separate-account printing is suspended before the comanda is sent and restored
                // after. Keep the three calls in this order.
                oCajeroV.cancelaImpresionSepracionCuentas();
                oCajeroV.mandaComanda();
                oCajeroV.reiniciaImpresionesSepracionCuentas();
                int meseroClave=Integer.parseInt(""+confirmationDialogNumeroPersonasCambioMesa.getMesero());
                // The note's "numero" must be an Integer for this cast.
                oCajeroV.actualizanotadesdeComandera(((Integer) oCajeroV.nota.get("numero")).intValue(),
                                                     new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()).intValue(),
                                                     new Integer(meseroClave).intValue());
                confirmationDialogNumeroPersonasCambioMesa.cambiapersona = 0;
            }
                
                
           }
        else // La mesa esta ocupada por otro mesero, no se puede cambiar
        { 
            // Avisar que la mesa destino ya esta ocupada por otro mesero
            despliegaQuitar("mesa "+ mesaDestino,quien);
            mesaQuitar = mesaDestino;
            notaQuitar = "";
        }
        
        // Always returns true, including when another waiter holds the table.
        return retorn;
    }
    public void traspasoParaLlevar()
    {  
        enviaComandaYCarga();
        ConfirmationDialog mensaje = new ConfirmationDialog(root.getScene().getWindow(),"Desea convertir la nota seleccionada en venta para llevar.",1,oCajeroV,this._parent);
        mensaje.setSide(Side.BOTTOM); 
        mensaje.setOwnerEffect(createGreyOutEffect());
        mensaje.showAndWait();

        // Nothing changes if the user declines the conversion.
        if(mensaje.getCanceled())
            return;

        mesaOrigen = oCajeroV.nota.get("mesa").toString();
        
        // The note in capture is sent and released before the origin table's note is loaded.
        if (oCajeroV.nota != null)	
        {            
            if ( oCajeroV.nota.containsKey("mesa") )
                enviaComandaYLibera();
        }

        oCajeroV.colocaNota(Formato.obtenEntero(mesaOrigen));
        
        String quienMO = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaOrigen));

        // A table held by this waiter whose note is the one in capture does not block the
        // transfer.
        if (quienMO.equals("MESERO "+oCajeroV.mesero))
           if (oCajeroV.nota != null)     
               if ( oCajeroV.nota.containsKey("mesa") )
                    if (mesaOrigen.compareTo(oCajeroV.nota.get("mesa")+"") == 0) // La misma nota en captura esta capturada
                        quienMO = "NADIE";
                 
        if (!quienMO.equals("NADIE"))
        {
            ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaOrigen+" esta ocupada por "+quienMO+".",1,oCajeroV,this._parent);
            cdmensaje.setSide(Side.BOTTOM); 
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
                
            return;
        }
        
        // Tables missing from the state table count as free (1.0). A state of 2.0 is a table whose
        // account was already printed.
        Double edoMesaOrigen=0.0;      
        Hashtable mesasEstado = oCajeroV.getMesasEstado();

        if(mesasEstado.containsKey(new Integer(mesaOrigen)))
            edoMesaOrigen=(Double)mesasEstado.get(new Integer(mesaOrigen));
        else
            edoMesaOrigen=1.0; // Esta libre 
        
        System.out.println("edo MESA ORIGEN : "+edoMesaOrigen);

            // The printed-account check applies only when one of these two settings is on.
            if(edoMesaOrigen.compareTo(2.0) == 0 && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))
            {        
                // SEGURIDAD 6 refuses outright. Otherwise a password is required, with the reasons
                // taken from SEGURIDAD 2.
                if(oCajeroV.dameValor("SEGURIDAD", "6")) // Restringe Agregar Articulos con Cuenta Impresa
                {
                    String mesaYaImpresa=mesaDestino;

                    if(edoMesaOrigen.compareTo(2.0) == 0)
                        mesaYaImpresa=mesaOrigen;

                    ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",1,oCajeroV,this._parent);
                    cdmensaje.setSide(Side.BOTTOM); 
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();

                    return;
                }

                String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                pidePassword(null,6,motivos+ "&&Autorización cuenta impresa");
                if(!autoriza)
                    return;
                // Cleared so this authorization cannot satisfy a later check.
                autoriza=false;
            }
        
            if (oCajeroV.mesas(new Integer(mesaOrigen)))
            {
                    oCajeroV.colocaNota(Integer.parseInt(mesaOrigen));
            }
        // In this branch aceptoCambioParaLlevar is not called. The origin table goes to
        // pidePassword with code 18, and execution still reaches the release below.
        if (oCajeroV.controlMesasComandas()) // Con control de mesas en comandera el cambio requiere autorizacion
        {
            String motivos = oCajeroV.dameCadena("SEGURIDAD", "3");
            System.out.println("Los motivos son: "+motivos);
            pidePassword(mesaOrigen,18,motivos+ "&&Autorización Cambio de Mesa");
        }
        else if (!aceptoCambioParaLlevar(mesaOrigen))
        {
            return;
        }

            // Reached unless aceptoCambioParaLlevar returned false.
            oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaOrigen)); //Quita la informaccion del cajeroVirtual y prepara para la siguiente nota
            
            // Resets the screen and sale type after the note leaves the table.
            inicializa();  
            inicializaTipoVenta();
        
    }
    
    
    public boolean aceptoCambioParaLlevar(String mesaOrigen)
    {
        boolean retorn = true;
        
        // A dotted sub-table becomes a plain number with a 0 separator: "12.3" becomes "12003".
        if (!mesaOrigen.replace('.','_').equals(mesaOrigen)) // Determinar si hay una submesa
        {
            subMesa = oCajeroV.covierteMesa(mesaOrigen, 1).substring(mesaOrigen.indexOf(".") + 1);
            mesaOrigen = mesaOrigen.substring(0, mesaOrigen.indexOf("."));
            mesaOrigen = mesaOrigen + "0" + subMesa;
            subMesa = null;
        }

        String quien = oCajeroV.quienOcupaMesa(new Integer(mesaOrigen));
     
            if ( quien.equals("NADIE") || quien.equals("MESERO "+oCajeroV.mesero)) // Como esta vacia la mesa puede ocuparse
            {            
                // Only an occupied table can become a takeaway sale. A free table shows an error
                // and returns false.
                if (oCajeroV.mesas(new Integer(mesaOrigen))) // Validar si la mesa esta ocupada o no
                {        
                        oCajeroV.cambiaMesaParaLlevar(new Integer(mesaOrigen));
                }
                else // La mesa a cambiar no esta ocupada!
                { 
                        // cdError must already be built before this point.
                        cdError.setMensajes("Mesa origen no ocupada\n Cambio no efectuado");
                        cdError.showAndWait();
                        retorn = false;
                }                            
            }
            else // La mesa esta ocupada por otro mesero, no se puede cambiar
            { 
                // Avisar que la mesa origen ya esta ocupada por otro mesero
                despliegaQuitar("mesa "+ mesaOrigen, quien);
                // Kept so the table can be released after despliegaQuitar.
                mesaQuitar = mesaOrigen;
                notaQuitar = "";
            }
        return retorn;
    }
    
    
    
    public void traspasollevarComedor()
    {
        enviaComandaYCarga();
      System.out.println("Cambia Pedido LLEVAR a COMEDOR");

        int cuantas=oCajeroV.htMesasCajero.size();
        // The dialog text is prefixed with the cashier's table count and a "|", and dialog type 51
        // reads it from there.
        cdTraspasoLlevarComedor = new ConfirmationDialog(this.root.getScene().getWindow(),cuantas+"|Cambio de mesa.\nMesa destino.",51,oCajeroV,_parent);
        cdTraspasoLlevarComedor.setSide(Side.BOTTOM); 
        cdTraspasoLlevarComedor.setOwnerEffect(createGreyOutEffect());
        cdTraspasoLlevarComedor.showAndWait();                        
        String mesagenerada = cdTraspasoLlevarComedor.getMesaComanda();

        // "-1" means the dialog was cancelled.
        if(mesagenerada.compareTo("-1")!=0)
        {
            // The result carries the table at index 1 and the note at index 2. They are rejoined
            // as "mesa|nota", the form aceptoCambioMesaTraspaso expects.
            String[] division = mesagenerada.split("\\|");
            String mesaDestino    = division[1];
            String numeroNota  = division[2];         
            String mesacomanda=mesaDestino+"|"+numeroNota;

        // The captured note is released only when it belongs to a different table than the
        // destination.
        if (oCajeroV.nota != null)	// Si hay nota en captura
        { 
           if ( oCajeroV.nota.containsKey("mesa"))
              if (!oCajeroV.nota.get("mesa").toString().equals(mesaDestino))
                enviaComandaYLibera();
        }
            mesaParaCAmbiarPersonas = mesaDestino;

           String quienMD = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaDestino));
        if (quienMD.equals("MESERO "+oCajeroV.mesero))
           if (oCajeroV.nota != null)     
               if ( oCajeroV.nota.containsKey("mesa") )
                    if (mesaDestino.compareTo(oCajeroV.nota.get("mesa")+"") == 0) // La misma nota en captura esta capturada
                        quienMD = "NADIE";
        if (!quienMD.equals("NADIE"))
            { ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaDestino+" esta ocupada por "+quienMD+".",1,oCajeroV,this._parent);
               cdmensaje.setSide(Side.BOTTOM); 
                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                
                return;
            }
        // Estado de la mesa destino
        Double edoMesaDestino=0.0;
            
            Hashtable mesasEstado = oCajeroV.getMesasEstado();
           if(mesasEstado.containsKey(new Integer(mesaDestino)))
               edoMesaDestino=(Double)mesasEstado.get(new Integer(mesaDestino));
           else
               edoMesaDestino=1.0; // Esta libre 
            
        System.out.println("edo MESA DESTINO : "+edoMesaDestino);

                if(edoMesaDestino.compareTo(2.0) == 0 && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))
                { 

                                if(oCajeroV.dameValor("SEGURIDAD", "6")) // Restringe Agregar Articulos con Cuenta Impresa
                                {
                            String mesaYaImpresa=mesaDestino;

                                    ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",1,oCajeroV,this._parent);
                                    cdmensaje.setSide(Side.BOTTOM); 
                                                 cdmensaje.setOwnerEffect(createGreyOutEffect());
                                    cdmensaje.showAndWait();

                                    return;
                                }

                          String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                          pidePassword(null,6,motivos+ "&&Autorización cuenta impresa");
                if(!autoriza)
                                    return;
                                autoriza=false;

                        }
        // An occupied destination has its note loaded; a free one is captured as an internal
        // operation.
        if (oCajeroV.mesas(new Integer(mesaDestino))) // Validar si la mesa esta ocupada o no
        {
            oCajeroV.colocaNota(Integer.parseInt(mesaDestino));
            }
        else	
        {			
                           oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesaDestino));
            }

        // With table control the change goes through a password with code 17 instead of a direct
        // transfer.
        if (oCajeroV.controlMesasComandas()) // Con control de mesas en comandera el cambio requiere autorizacion
        {
            String motivos = oCajeroV.dameCadena("SEGURIDAD", "3");
            System.out.println("Los motivos son: "+motivos);
            pidePassword(mesacomanda,17,motivos+ "&&Autorización Cambio de Mesa");
        }
        else if (!aceptoCambioMesaTraspaso(mesacomanda))
        {
            return;
        }
        
        
            // Frees the destination note from the cashier so the next note starts empty.
            oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaDestino)); //Quita la informaccion del cajeroVirtual y prepara para la siguiente nota
          

            inicializa();
            inicializaTipoVenta();
        }
    }
    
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

    public void estableceDelivery() {
        bMandaProdPaq = false;
        inicializa();
        // A password with level 12 is required to keep selling without a cut. If authorization is
        // refused, nothing is cleared or changed.
        if (oCajeroV.solicitarContinuarSinCorte()) {
            pidePassword(null, 12, "&&Continuar sin corte");
            if (!autoriza) return;
        }
        // Table accounts are cleared before the delivery capture starts.
        oCajeroV.htCuentasMesa.clear();
        tipoServicio.setLayoutX(PorcentajePantalla(85 - diff_tipoServicio, "X"));
        tipoServicio.setText("Plataformas");
        if (oCajeroV.dameValor("VENTAS", "54")) {
            tipoServicio.setText("Mostrador");
        }

        oCajeroV.capturoDelivery();

        numeroMesa = "0";        
        /**
         * Si la mesa trae el prefijo +, nos posicionamos en el comedor.
         */
        if (numeroMesa.equals("+")) {
            oCajeroV.llevarComedor();
        }
        estado = 0;
        // Sale type 7 marks this delivery mode.
        tipoVenta = 7;
        llevar.setScaleX(PorcentajeEscala(1.2, "X"));
        llevar.setScaleY(PorcentajeEscala(1.2, "X"));
        llevar.setScaleX(PorcentajeEscala(1.0, "X"));
        llevar.setScaleY(PorcentajeEscala(1.0, "X"));
        
        estableceInterfaz();

        if (oCajeroV.manejaNombreMesa()) {
            ConfirmationDialog cdNombreMesaLlevar = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa\n", 20, oCajeroV, _parent);
            cdNombreMesaLlevar.setSide(Side.BOTTOM);
            cdNombreMesaLlevar.setOwnerEffect(createGreyOutEffect());
            cdNombreMesaLlevar.showAndWait();
            oCajeroV.colocaNombreMesa(cdNombreMesaLlevar.getNombreMesaLlevar() + "");
            if (oCajeroV.nota != null) {
                // "mesa" may come as decimal text such as "12.0", so it is parsed through Double
                // to get 12.
                Integer numeroMesa = new Double("" + oCajeroV.nota.get("mesa")).intValue();
                setEtiquetaNombreMesa(numeroMesa);

            }
        }
        // The waiter number is taken from the entered password text.
        int mesero = Formato.obtenEntero(pass);
        oCajeroV.colocaMesero(mesero);
    }

    /**
     * Copies five fields of ventaAplicaciones entry i as text. Each key must be present, or
     * toString throws.
     */
    public void setApp(int i) {
        AppActual = new Hashtable();
        AppActual.put("descripcion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("descripcion").toString());
        AppActual.put("clavetipoaplicacion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("clavetipoaplicacion").toString());
        AppActual.put("tipopago", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("tipopago").toString());
        AppActual.put("encabezado", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("encabezado").toString());
        AppActual.put("detallefacturacion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("detallefacturacion").toString());
    }
    public Hashtable getApp() {
        return AppActual;
    }
    public int getClaveAplicacion() {
        // The application stored on the current note takes precedence over the one picked with
        // setApp. With neither, the key is "0". Requires oCajeroV.nota to be set.
        Hashtable appActual = oCajeroV.nota.get("notasAplicacion") != null ? (Hashtable) oCajeroV.nota.get("notasAplicacion") : AppActual != null ? AppActual : null;        
        String claveTipoAplicacion = appActual != null ? appActual.get("clavetipoaplicacion").toString() : "0";
        return Formato.obtenEntero(claveTipoAplicacion);
    }
    
    public void tarjetaPlataforma() {
        if (!verificaMetodoPago(oCajeroV.nota, "TARJETA")) {
            return;
        }
        Formato.ventanaPagar(oCajeroV);
        String nombre = "", claveterminal = "", clavetipoapp = "", claveterminalapp = "", clavebanco = "";
        mesaPago = tfNoMesa.getText();
        // Keeps only the table part before the first "/", e.g. "12/3" becomes "12".
        if (mesaPago.indexOf("/") >= 0) {
            mesaPago = mesaPago.substring(0, mesaPago.indexOf("/"));
        }
        tipoVentaPago = 0;
        System.out.println("Entro a cargar la nota: " + notaPago);
        int edo = ((Integer) oCajeroV.nota.get("estado"));
        if (edo == 1 || edo == 5 || edo == 4) {
            lMensajeNota.setText("La nota ya fue pagada.");
        }
        // A platform payment covers the full note total with no tip and the fixed authorization
        // "9999".
        pago = Double.parseDouble(oCajeroV.nota.get("total").toString());
        propina = 0;
        autorizacionTarjeta = "9999";
        Hashtable plataforma = new Hashtable();
        plataforma = (Hashtable) oCajeroV.CatalogoPlataformasConfig().clone();
        // Compared by absolute value below, so a negative ventaExterna matches the same platform.
        int claveplataforma = Integer.parseInt(oCajeroV.nota.get("ventaExterna").toString());
        if (!oCajeroV.CatalogoTerminalesPlataformas().isEmpty()) {
            for (int i = 0; i < plataforma.size(); i++) {
                String value;
                Hashtable record = (Hashtable) oCajeroV.catalogo.terminalesPlataformas.get(i);
                nombre = record.get("nombreterminal").toString();
                claveterminal = record.get("claveterminal").toString();
                clavebanco = record.get("clavebanco").toString();
                // Platform configuration keys are 1-based strings: "1", "2", ….
                value = plataforma.get(String.valueOf(i + 1)).toString();
                // The first matching terminal wins and sets the static indiceApp and
                // indiceTerminal before payment.
                if (Integer.parseInt(value) == Math.abs(claveplataforma)) {
                    indiceApp = claveterminal;
                    indiceTerminal = Integer.parseInt(claveterminal);
                    break;
                }
            }
        }
        aceptarPagoTarjeta();
    }

    public void generarAvisodeMetaVentaMensual() {
        if (Validacion.validaHashtable(metasDeVentaImpte)) {
            // Example: porcentajemeta 72.5 gives 27.5. A value of 100 or more gives zero or less,
            // which is shown as 0.
            double porcentajeRestante = Formato.Redondear(100 - Formato.obtenDouble(metasDeVentaImpte.get("porcentajemeta").toString()), 2);
            String pProdSugeridos, pProductoTemp, lMensajeMeta = "";
            lMensajeMeta = metasDeVentaImpte.get("meta").toString() + "\n";
            lMensajeMeta = lMensajeMeta + "Porcentaje restante: " + ((porcentajeRestante <= 0) ? 0 : porcentajeRestante) + "%\n";
            lMensajeMeta = lMensajeMeta + "Productos sugeridos para alcanzar venta\n";
            pProdSugeridos = oCajeroV.catalogo.prods_Sugeridos;
            StringTokenizer tokenizer = new StringTokenizer(pProdSugeridos, "|");
            while (tokenizer.hasMoreTokens()) {
                pProductoTemp = tokenizer.nextToken().trim();
                // Amount still missing is the current goal minus today's total. Example: 5000 -
                // 4000 = 1000.
                double montoMentaActual = Formato.obtenDouble(metasDeVentaImpte.get("montometaactual").toString()) - Formato.obtenDouble(metasDeVentaImpte.get("imptetotaldia").toString());
                // Whole units of this product needed to cover the remainder, truncated. Example:
                // 1000 / 45 gives 22. Every code in prods_Sugeridos needs an entry in
                // preciosProductos.
                double precioProducto = (int) (montoMentaActual / Formato.obtenDouble(oCajeroV.catalogo.preciosProductos.get(pProductoTemp).toString()));
                lMensajeMeta += pProductoTemp + ": " + oCajeroV.catalogo.descripcionesProductos.get(pProductoTemp) + " " + ((precioProducto <= 0) ? 0 : precioProducto) + " UNIDADES" + "\n";
            }
            cMetaVenta = new ConfirmationDialog(root.getScene().getWindow(), lMensajeMeta, 56, oCajeroV, _parent);
            cMetaVenta.setSide(Side.BOTTOM);
            cMetaVenta.setOwnerEffect(createGreyOutEffect());
            cMetaVenta.showAndWait();
        }
    }

    public void timerMostrarMensajeHorarios() {
        try {
            Timer timer = new Timer();
            ArrayList<String> horarios = new ArrayList();
            StringTokenizer tokenizer = new StringTokenizer(oCajeroV.dameCadena("VENTAS", "59"), "|");

            // Nothing is scheduled unless VENTAS 59 lists at least one time, flag VENTAS 70 is on
            // and the sales goals contain "meta".
            if (tokenizer.hasMoreTokens()
                    && oCajeroV.dameValor("VENTAS", "70")
                    && Validacion.validaHashtable(metasDeVentaImpte)
                    && !metasDeVentaImpte.isEmpty()
                    && metasDeVentaImpte.containsKey("meta")) {
                while (tokenizer.hasMoreTokens()) {
                    horarios.add(tokenizer.nextToken().trim());
                }

                for (String horario : horarios) {
                    // One task per configured time, each running at once and then every 60000 ms.
                    // A time fires only when it equals the clock formatted "HH:mm", so entries
                    // need leading zeros, e.g. "09:30".
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            String horaActual = (new SimpleDateFormat("HH:mm")).format(new Date());
                            if (horaActual.equals(horario)) {
                                // The goal dialog must open on the FX thread. Timer tasks run on
                                // the Timer's own thread and are posted with runLater.
                                if (Platform.isFxApplicationThread()) {
                                    generarAvisodeMetaVentaMensual();
                                } else {
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            generarAvisodeMetaVentaMensual();
                                        }
                                    });
                                }
                            }
                        }
                    }, 0, 60000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the kitchen-display description when one exists and is not only spaces. Otherwise uses
     * productoDesc. The result is always upper case.
     */
    public String defineTextoBoton(String numero, String productoDesc) {
        String textoBoton = "";
        Hashtable descprodsCom = oCajeroV.descripcionesProductosComandera();
        if (Validacion.validaHashtable(descprodsCom)) {
            if (descprodsCom.containsKey(numero)) {
                textoBoton = ((Hashtable) descprodsCom).get(numero).toString().toUpperCase();
                if (textoBoton.replace(" ", "").isEmpty()) {
                    textoBoton = productoDesc.toUpperCase();
                }
            } else {
                textoBoton = productoDesc.toUpperCase();
            }
        } else {
            textoBoton = productoDesc.toUpperCase();
        }
        return textoBoton;
    }

    /**
     * True only when the note's payment was canceled (state 6) and the note has an external
     * reference above 0. In that case it warns the user first. Any exception gives false.
     */
    private boolean verificaPagoCaneladoSpoonity() {
        try {
            if (Formato.obtenEntero(oCajeroV.nota.get("estado").toString()) == 6) {
                if (Formato.obtenEntero(oCajeroV.getInter().getReferenceNumberExternoComandera(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()))) > 0) {
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Se han cancelado el pago de la nota " + oCajeroV.nota.get("numero").toString() + " la cual fue usada para redimir/sumar puntos con Spoonity, "
                            + "\npor lo tanto, solo se puede realizar el pago sin el uso de Spoonity",
                            1, oCajeroV, this);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void notificacionCheckIn() {
        try {
            lNoCheckIn.setText("CHK " + oCajeroV.obtieneCheckIn().size());
            if (oCajeroV.obtieneCheckIn().size() > 0 && oCajeroV != null) {
                lMensajeCheckIn.setText("NOTIFICACIÓN. \nExisten CheckIn pendientes por asignar.\n \nDar clic para cerrar este mensaje");
                badgeCheckIn.setVisible(true);
                badgeMensajeCheckIn.setVisible(false);
            } else {
                badgeCheckIn.setVisible(false);
                badgeMensajeCheckIn.setVisible(false);
            }
        } catch (Exception ex) {
            try {
                // A failure shows "0". A failure while setting that text is ignored.
                lNoCheckIn.setText("0");
            } catch (Exception exc) {
            }
        }

        // Polls again every 5 s, even after an exception above, so the badge keeps updating. The
        // Timer thread hands the work to the FX thread with runLater, because the labels are
        // JavaFX nodes.
        timerCheckIn.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        notificacionCheckIn();
                    }
                });
            }
        }, 5000);
    }

    /**
     * Decides whether a note may take a payment of type tipoPago at terminal claveTerminal. A null
     * or invalid note, or any exception, gives false. The note is changed in place: it may be
     * marked multi-company and get the terminal's multi-company key.
     */
    public static boolean validaPuedeRealiarPago(cajeroVirtual oCajeroV, Hashtable notaTemp, int tipoPago, double claveTerminal) {
        boolean puedePagar = true;
        try {
            if (notaTemp != null && Validacion.validaHashtable(notaTemp)) {
                switch (Formato.obtenEntero(notaTemp.get("estado").toString())) {
                    case 0:
                        // In state 0, type 1 at a multi-company terminal marks the note and
                        // records the terminal. An empty key is filled. A stored key equal to this
                        // terminal's key refuses payment.
                        if (tipoPago == 1 && oCajeroV.esTerminalMultiEmpresa(claveTerminal)) {
                            notaTemp.put("esNotaMultiE", true);
                            notaTemp.put("claveTerminalMultiE", claveTerminal);
                            if (notaTemp.get("claveMultiEmpresa").toString().equals("")) {
                                notaTemp.put("claveMultiEmpresa", oCajeroV.dameClaveMultiempresa(claveTerminal));
                            } else if (notaTemp.get("claveMultiEmpresa").toString().equals(oCajeroV.dameClaveMultiempresa(claveTerminal))) {
                                puedePagar = false;
                            }
                        }
                        break;
                    case 2:
                    // States 2 and 6 cast "esNotaMultiE" to boolean. If the key is missing, the
                    // exception is caught and the result is false.
                    case 6://Pago Cancelado.
                        // On a multi-company note, payment types 2, 4, 5, 6, 7 and 8 are refused
                        // outright.
                        if ((tipoPago == 2 || tipoPago == 4 || tipoPago == 5 || tipoPago == 6 || tipoPago == 7 || tipoPago == 8) && (boolean) notaTemp.get("esNotaMultiE")) {
                            puedePagar = false;
                            break;
                        }
                        // Type 1 on a multi-company note stores the terminal's key if none is set
                        // yet. Otherwise the stored key must match this terminal's key. Type 1 on
                        // a plain note is refused at a multi-company terminal.
                        if (tipoPago == 1) {
                            if ((boolean) notaTemp.get("esNotaMultiE")) {
                                if (notaTemp.get("claveMultiEmpresa").toString().equals("")) {
                                    notaTemp.put("claveMultiEmpresa", oCajeroV.dameClaveMultiempresa(claveTerminal));
                                } else if (!notaTemp.get("claveMultiEmpresa").toString().equals("" + oCajeroV.dameClaveMultiempresa(claveTerminal))) {
                                    puedePagar = false;
                                }
                            } else if (oCajeroV.esTerminalMultiEmpresa(claveTerminal)) {
                                puedePagar = false;
                            }
                        }
                        break;
                    // Any other state allows payment.
                    default:
                        puedePagar = true;
                        break;
                }
            } else {
                puedePagar = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            puedePagar = false;
        }
        return puedePagar;
    }

    public void notificacionRecargaCatalogos() {
        try {
            Hashtable solicitudRecarga = oCajeroV.getSolicitudRecarga();
            if (solicitudRecarga != null) {
                // The dialog is created once and reused while a request stays active. It is
                // dropped only after it is closed.
                if (notificacionRecarga == null) {
                    notificacionRecarga = new ConfirmationDialog(root.getScene().getWindow(), "", 59, oCajeroV, _parent);
                }
                boolean mostrarSolicitud = Boolean.parseBoolean(solicitudRecarga.get("notificarComandera").toString());
                // The dialog is opened non-modally with show(), so polling goes on while it is
                // visible. When notificarComandera turns false or the request disappears, the
                // visible dialog is closed.
                if (mostrarSolicitud && !notificacionRecarga.getEstaVisible()) {
                    notificacionRecarga.setSide(Side.BOTTOM);
                    notificacionRecarga.setOwnerEffect(createGreyOutEffect());
                    notificacionRecarga.show();
                } else {
                    if (!mostrarSolicitud && notificacionRecarga.getEstaVisible()) {
                        notificacionRecarga.closeDialoge();
                        notificacionRecarga = null;
                    }
                }
            } else {
                if (notificacionRecarga != null && notificacionRecarga.getEstaVisible()) {
                    notificacionRecarga.closeDialoge();
                    notificacionRecarga = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Re-polls every second on timerCargaCatalogos and runs on the FX thread for the same
        // reason.
        timerCargaCatalogos.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        notificacionRecargaCatalogos();
                    }
                });
            }
        }, 1000);
    }

	}
