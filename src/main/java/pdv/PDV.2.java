package pdv;

import facturacion.FacturaElectronicaV33;
import general.ConfirmationDialog;
import general.Formato;
import general.RendimientoProductos;
import general.Usuario;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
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
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import mx.talvatec.apps.Spoonity.SpoonityFrame;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;

public class PDV extends Application implements ActionListener {

  double anchoFijo = 0;
  double altoFijo = 0;

  public static String liberacion = "-- pdv.example -- 3.0.70 28112024"; // LIBERACION

  private HBox hbOtrasFunciones;

  private ImageView sea0;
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
  private ImageView ivPagar;
  private Label labelPagar;
  private ImageView ivCuenta;
  private ImageView ivTarjeta;
  private Label labelTarjeta;
  private ImageView ivLimpiar;
  private ImageView ivMandar;
  private ImageView ivNotas;
  private ImageView ivCancelar;
  private ImageView ivMultiplicar;
  private ImageView ivCambiarMesa;
  private ImageView ivJuntarMesas;
  private Label labelInventario;
  private ImageView ivCambiarComanda;
  private ImageView ivSepararCuentas;
  private ImageView ivOtrasFormasPago;
  private Label labelOtrasFormasPago;
  private ImageView quit;
  private ImageView move;

  private ImageView ivReporteDomicilio;
  private ImageView ivAsignaReparitdor;

  private ImageView BarraBloqueante;
  private ImageView VentanaDesbloqueo;

  private ImageView ivFacturacion;

  private Label lRendimiento;
  private Label ldiaria;
  private Label lperiodo;

  private Label tipoServicio = new Label("");
  private Label lProductoSelecto = new Label("");
  private Label lTotal = new Label("");
  private StackPane badge = new StackPane();
  private TableView<TablaNotas> Operacion;
  private TableView<TablaNotas> OperacionResumen;
  ComboBox cbDescuentoTotal;
  public cajeroVirtual oCajeroV;
  private TilePane tile;
  private ScrollPane spContedorClasificExtras;
  private ScrollPane spContedorProductosClasificExtras;
  private ScrollPane spContedorProductos;
  private Hashtable preciosProductos;

  private Label lMensaje;
  private Usuario usuario;

  private Scene scene;
  private Pane root;// 1.- Layout principal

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
  private Label lporcentajeRendimiento;

  public TextField tfNoNota;
  private TextField tfNoMesa;
  private Label lMensajeNota;
  private HBox hbNumeros;
  private HBox hbTipoVenta;
  private HBox hbProductos;
  private HBox hbHerramientas;
  private HBox hbHerramientasPago;
  private VBox hbOperacionesComanda;
  private HBox hbSecciones;
  private HBox hbTiempos;
  private VBox vbPaquetes;
  private VBox vbNumeros;
  private Vector<PiezaPaquete> vProductosPaquete;
  ConfirmationDialog cdComentarios;
  ConfirmationDialog cdBloqueoSistema;
  ConfirmationDialog cdFunciones;
  ConfirmationDialog cdListadoMesas;
  ConfirmationDialog cdCambioComanda;
  ConfirmationDialog cdCambioMesa;
  ConfirmationDialog cdPagar;
  ConfirmationDialog cdMultiplicar;
  ConfirmationDialog cdPagarTarjeta;
  ConfirmationDialog cdCancelar;
  ConfirmationDialog cdError;
  ConfirmationDialog cdJuntarMesas;
  ConfirmationDialog ingresaMesa;
  ConfirmationDialog confirmationDialogNumeroPersonasEdicionMesa;
  ConfirmationDialog cdmensaje;
  ConfirmationDialog ingresaQR;
  public ConfirmationDialog cdmensajeDesconexion;

  InetAddress address;
  InetAddress address2;

  boolean btShowBtnFacutrar = false;
  public boolean esIPparaCobrar = false;

  private boolean bMandaProdPaq;
  ProgressBar pbMetaVentas;
  ProgressIndicator piMetaVentas;
  Slider sliderVentasGenerales;
  interfaceRmi inter;
  String graficaRendimientoPrincipalNombre;
  public Hashtable metasDeVentaImpte = new Hashtable(); // metas de venta por importe

  PDV _parent;

  public static Double height = 0.00d;
  public static Double width = 0.00d;
  Double barrWindow = 0.00d;

  public String IP = "";
  public String IP2 = "";
  public String IpComandera = "";

  DropShadow ds;

  Hashtable productosOrdenados = null;
  Hashtable clasificacionesOrdenadas = null;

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
    System.out.println(Formato.sysroot + "/pdvsoft/include");
    File f0 = new File(Formato.sysroot + "/pdvsoft/include");
    if (!f0.exists()) {
      System.out.println("Creamos carpeta include");
      f0.mkdir();
    }
    File f1 = new File(Formato.sysroot + "/pdvsoft/include/config");
    if (!f1.exists()) {
      System.out.println("Creamos carpeta config");
      f1.mkdir();
    }

    File f = new File(Formato.sysroot + "/pdvsoft/include/config/ip.cfg");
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
            PDV.this.pidePasswordUbicarMesa(x, y, 26, "Ubicar Mesa\nX:" + x + " Y:" + y);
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
    this.cdFunciones = new ConfirmationDialog(this.root.getScene().getWindow(), "Funciones del Sistema \n", 21,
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

}
