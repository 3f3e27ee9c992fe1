package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Teclado;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javafx.animation.FadeTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.Reflection;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Point-of-sale screen run as a JavaFX Application that also implements AWT's ActionListener.
 */
public class PDV extends Application implements ActionListener {
    private ImageView BarraTotal;
    private ImageView BarraTipoServicio;
    private ImageView BarraSeleccionProducto;
    private ImageView BarraOpcionSeleccion;
    private ImageView BarraMesasSeccion;
    private ImageView BarraCalsificacionesExtra;
    public ImageView resumenImageView;
    public ImageView ivFuncionesIV;
    public ToggleButton btnTablaResumen;
    private HBox hbOtrasFunciones;
    private  ImageView ivlogo;
    private  ImageView paquete;
    public ImageView paquetef;
    private  Label labelPaquete;
    private ImageView llevar;
    public ImageView llevarf;
    private  Label labelLlevar;
    private ImageView ivFastFood;
    public ImageView ivFastFoodf;
    private  Label labelFastFood;
    public ImageView Domiciliof;
    private ImageView Domicilio;
    private  Label labelDomicilio;
    private ImageView ivMesas;
    public ImageView ivMesasf;
    private  Label labelMesas;
    private ImageView ivPagar;
    public ImageView ivPagarf;
    private  Label labelPagar;
    private ImageView ivCuenta;
    public ImageView ivCuentaf;
    private  Label labelCuenta;
    private ImageView ivTarjeta;
    public ImageView ivTarjetaf;
    private  Label labelTarjeta;
    private ImageView ivReabrir;
    public ImageView ivReabrirf;
    private  Label labelReabrir;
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
    private ImageView  ivMultiplicar;    
    private ImageView ivChico;
    public ImageView ivChicof;
    private Label labelChico;    
    private ImageView  ivMediano;
    public ImageView ivMedianof;
    private Label labelMediano; 
    private ImageView  ivGrande; 
    public ImageView ivGrandef; 
    private Label labelGrande;  
    private  ImageView ivCambiarMesa;    
    public ImageView ivCambiarMesaf;    
    private  Label labelCambiarMesa;
    public ImageView ivLlevarComedor;
    public Label labelTraspasoLlevarComedor;
    private  ImageView ivJuntarMesas;  
    public ImageView ivJuntarMesasf;
    private  Label labelJuntarMesas;
    private  ImageView ivInventario;
    public ImageView ivInventariof;
    private  Label labelInventario;
    private  ImageView ivComentarios;
    public ImageView ivComentariosf;
    private  ImageView ivWhats;
    public ImageView ivWhatsf;
    private  Label labelWhats;
    private  ImageView	ivCambiarComanda;
    private  ImageView	ivSepararCuentas;
    private  ImageView	ivOtrasFormasPago;
    private  ImageView	ivTiempos;
    private  ImageView	ivSeparacion;
    private  ImageView	ivcomxPersona;
    public ImageView ivCambiarComandaf;
    public ImageView ivSepararCuentasf;
    public ImageView ivOtrasFormasPagof;
    public ImageView ivTiemposf;
    public ImageView ivSeparacionf;
    public ImageView ivcomxPersonaf;
    private  Label labelCambiarComanda;
    private  Label labelSepararCuentas;
    private  Label labelOtrasFormasPago;
    private  Label labelTiempos;
    private  Label labelSeparacion;
    private  Label labelcomxPersona;
    private  ImageView quit;
    private  ImageView move;    
    private  ImageView transferir;
    private  ImageView AvisoDomicilios;    
    private  ImageView ivReporteDomicilio;    
    private  ImageView ivAsignaReparitdor;    
    public ImageView ivTecladof;
    private  ImageView ivTeclado;
    private  ImageView ivCanceTeclado;
    private  Label labelTeclado;
    private  Label labelCanceTeclado;
    private  ImageView ivSalida;
    public ImageView ivSalidaf;
    private  Label labelSalida;
    private  ImageView ivLogueoAceptar;
    private  ImageView ivLogueoTeclado;
    private  ImageView ivLogueoHuella;
    private  ImageView VentanaDesbloqueo;
    private  ImageView ivDisminuirProdPaq;    
    private  ImageView ivMandarProdPaq;    
    private  ImageView ivLimpiarProdPaq;
    private  ImageView ivUno;    
    private  ImageView ivDos;   
    private  ImageView ivTres;
    public ImageView ivNombreMesaf;   
    private  ImageView ivNombreMesa;
    private  Label labelNombreMesa;    
    private  ImageView ivCuatro;    
    private  ImageView ivCinco; 
    private  ImageView ivSeis;
    private  ImageView ivSiete; 
    private  ImageView ivOcho;    
    private  ImageView ivNueve;       
    private  ImageView ivDiez;
    private  ImageView ivFacturacion;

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
                    // Discounts apply only for estado 0 or 12. With getPermisoMonto the amount
                    // path is taken. Otherwise the password prompt needs a percentage and a
                    // non-empty "cantidades" table in the note.
                    if(estado==0 || estado==12) {
                        if (oCajeroV.getPermisoMonto()) descuentoPorcentajeMonto();
                        else if(Validacion.esPorcentaje(descuento) && !((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty())
                            despliegaPidePasswordDescuento(esDescuentoProducto);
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
                       if (noNota == null) {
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
    vProductosPaquete = new Vector<String>();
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
}
