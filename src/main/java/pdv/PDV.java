package pdv;
import general.ClientesDomicilio;
import general.ConfirmationDialog;
import general.GridAnticipos;
import general.Teclado;
import general.Usuario;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javafx.animation.FadeTransition;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import javax.swing.JDialog;
import javax.swing.JFrame;

import pojo.PiezaPaquete;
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

	}
