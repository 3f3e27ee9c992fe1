/*
 * Builds and runs a modal JavaFX window in which the pieces of one sub-package are picked. The
 * constructor builds the controls and shows one pane or tab of product buttons per group, then
 * blocks in showAndWait until the window closes. Product buttons feed cappturaProducto, which
 * checks stock and then either the point limit or the per-group piece limits, adds a table row and
 * passes a comment to oCajeroV.colocaComentarioComanda. A product tied to another package opens a
 * nested SubPaquete, whose rows are replayed here by integraSubPaquete. Deleting, clearing,
 * sending and merging share one state: the table, the piece vector, the running score and five
 * public lookup tables.
 */
package pdv;

import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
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
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.effect.Reflection;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import rmi.cajeroVirtual;

public class SubPaquete{
    cajeroVirtual oCajeroV;
    PDV _parent;
    /**
     * owner is the window the dialog is modal to, and dialog is the stage that every show, close
     * and drag call acts on.
     */
    Window owner;String cvePaquete;Stage dialog;
    /**
     * Visual-bound size of the primary screen, set once in the constructor; PorcentajePantalla and
     * PorcentajeEscala scale every size against these two values.
     */
    Double height = 0.0d;
    Double width = 0.0d;    
    private HBox hbox;
    private final ResourceBundle resources;
    private final Parent ownerRoot;
    private Label lMensajes;
    private Pane layout;
    /**
     * setOwnerEffect fills this with the grey-out effect. Each close path calls
     * ownerRoot.setEffect(null) only when it is non-null.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Only YES_HANDLER sets this to true; the send, auto-send and cancel paths all set it to
     * false. So isConfirmed cannot tell a sent window from a cancelled one, but getEnviado can.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton, guardarButton;private final Delta dragDelta = new Delta();
    /**
     * Key of the package this window assembles, taken from the constructor argument. The clear
     * handler reloads group counts and products from the catalog by this key.
     */
    public ImageView ivTeclado, ivCancela;String paquetePadre = "";    
    private Hashtable htPaquetesClaves, htPaquetes;
    private TilePane tileProductos;
    private HBox hbNumeros;
    private String NombreBotonPaquete;
    /**
     * How many of the package were ordered, kept as text. despliegaTiempos rewrites it through
     * redondeaSuma, and every group count and point limit is multiplied by its parsed value.
     */
    private Hashtable preciosProductos;String clasificacionTemp = "";String cantidadProducto;
    private TilePane tileNumeros;
    private TextField tfCantidad;
    private ScrollPane spContedorProductos;
    private Pane root4, root3, root2;private HBox hbTiempos, hbPaquetes;private VBox vbPaquetes;    
    private HBox hbPaq;
    /**
     * Total pieces the package needs: the sum over groups of group count times package quantity.
     * It is public so an enclosing SubPaquete can add it to its own total in integraSubPaquete.
     */
    private VBox vbPaq;public Double catidadesProdTradi = 0d;
    /**
     * Package key most recently passed to despliegaTiempos. The send handler validates the piece
     * vector against it.
     */
    private String PaqueteActual = "";Vector separacionesPiezaPaquete;
    /**
     * Maps the upper-case button name to the product key for every product button built by the
     * last despliegaTiempos call, across all groups.
     */
    private Hashtable htClavesTodasProdPaq;
    /**
     * Keys are group strings and values are piece targets already multiplied by the package
     * quantity; group "1" with count 2 at quantity 3 maps to 6.0.
     */
    Hashtable cantidadesPiezaPaqGrupo;//Para guardar las cantidades con respecto al grupo
    /**
     * True when getPuntajePaquete has an entry for the current package. It switches
     * cappturaProducto between the point-limit path and the per-group count path, and hides the
     * points column when false.
     */
    private boolean TienePuntaje = true;
    /**
     * puntaje is the package's point limit (the table entry times the quantity). puntajeSum holds
     * the points of the rows captured so far; eliminaPiezaPaquete lowers it and limpiaPaquetes
     * resets it.
     */
    private Double puntajeSum = 0d;private Double puntaje = 0d;
    /**
     * Maps each product key that still has entries in the vector to its points. The key is removed
     * once its last vector entry is gone.
     */
    private Hashtable ProductosPaquete;
    /**
     * Product keys of the captured pieces: one entry per started piece on the count path and one
     * per capture on the point path. The per-group counts and the completeness checks read its
     * size and contents.
     */
    private Vector vProductosPaquete;
    private Hashtable htPtosProdPaq;
    /**
     * Maps a product key to its display position; ordenar uses it to order the buttons inside each
     * group.
     */
    Hashtable productosOrdenados = null;
    TableColumn PorcionCol ;
    TableColumn PuntosCol ;
    TableColumn CantidadPiezasPaqCol;
    /**
     * Image buttons under the table that delete the selected row, clear all rows and send the
     * package. Their handlers are wired at the end of inicializaCampos.
     */
    private ImageView ivDisminuirProdPaq,ivLimpiarProdPaq,ivMandarProdPaq ;    
    private TableView<TablaPaquetes> tvPaquete;
    /**
     * The rows shown in the table. Index 0 is always an empty placeholder, so every loop over real
     * pieces starts at 1, and row indexes line up with the comanda comment vectors counted from
     * the end.
     */
    private ObservableList<TablaPaquetes> olDatosPaquete;
    /**
     * tabPane is rebuilt on each despliegaTiempos call and is shown only in tab mode.
     * cantidadPiezaPaquetes counts the pieces credited when tabs advance. comentarioBarra and
     * comentarioDescripcion keep the last value and key read by capturaComentarioProducto.
     */
    TabPane tabPane;public int cantidadPiezaPaquetes = 0;ConfirmationDialog cdComentarios;public String comentarioBarra, comentarioDescripcion,fechaHora;
    /**
     * Starts true and only NO_HANDLER sets it to false. A window closed by the send image or by
     * auto-send therefore reports true from getEnviado.
     */
    private boolean enviado=true;
    /**
     * Snapshot of shallow copies of the five global tables, taken when the package is sent, so
     * later clears of those tables do not empty it.
     */
    private Hashtable variablesCtrlPaq;
    /**
     * Lookup tables gathered across all groups: upper-case name to key, key to description, key to
     * points text, key to quantity text, and key to group. They are final so an enclosing window
     * can clone them in integraSubPaquete and the clear handler can empty them in place. Group
     * values may be Integer or String; every reader uses toString.
     */
    public final Hashtable htClavesProductoPaqGlobal = new Hashtable();
    public final Hashtable htProducctosPaqGlobal = new Hashtable();
    public final Hashtable htPuntosProductosPaqGlobal = new Hashtable();
    public final Hashtable htCantidadProductoGlobal = new Hashtable();
    public final Hashtable htGrupoProductoGlobal = new Hashtable();
    /**
     * The whole lifecycle runs here. The stage is created and placed, the controls are built, and
     * creaventanaSubPaquete shows the window and waits. The constructor therefore returns only
     * after the window has closed, and the caller can then read getEnviado and the rows.
     */
    public SubPaquete(Window owner,cajeroVirtual cajero, PDV parent,String cvePaquete, String cantPaquete)
    {
        oCajeroV = cajero;
        _parent= parent;
        this.paquetePadre= cvePaquete;
        this.owner = owner;
        // The primary screen's visual bounds are read once; all later sizing is proportional to
        // them.
        this.height = Screen.getPrimary().getVisualBounds().getHeight();
        this.width = Screen.getPrimary().getVisualBounds().getWidth();
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        // WINDOW_MODAL, together with the owner set next, blocks input to the owner window while
        // this one is open.
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        
        System.out.println("owner.getHeight(): "+owner.getHeight()+", owner.getHeight(): "+owner.getHeight());
        System.err.println("width: "+width+", height: "+height);
        // The owner's size is compared exactly with the screen's visual bounds. An owner of
        // exactly that size gets a centred dialog; any other owner places it 15 pixels right of
        // and below the owner's corner.
        if(owner.getWidth()  ==  width  &&   owner.getHeight()  ==  height){
            dialog.centerOnScreen();
        }else{
            dialog.setY(owner.getY()+15d);
            dialog.setX(owner.getX()+15d);
        }            
        // The owner's scene root is kept so that each close path can remove the grey-out effect
        // from it.
        ownerRoot = owner.getScene().getRoot();  
        // Every mouse event inside the dialog is forwarded to the parent's validaActividad, so
        // activity here counts as activity in the parent.
        if(_parent != null)
        {
         dialog.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>(){
                public void handle(MouseEvent mouse)
                {
                    _parent.validaActividad();
                } 
            }); 
        }
        // The controls must exist before the window is assembled. cantidadProducto must be set
        // before creaventanaSubPaquete, because despliegaTiempos reads it and rewrites it.
        inicializaCampos();
        this.cantidadProducto = cantPaquete;
        System.out.println("cantidadProducto: "+cantidadProducto);
        creaventanaSubPaquete(cvePaquete);
    }        
    /**
     * Fills the group panes for the package and arranges the keypad above the table and the
     * groups. It then adds the title bar, installs the scene, turns on dragging and blocks in
     * showAndWait.
     */
    public void creaventanaSubPaquete(String cvePaquete)
    {
        despliegaTiempos(cvePaquete);
        limpiaAreaCentral();
        // When oCajeroV's INTERFACES flag 13 is set, the quantity field starts with the package
        // quantity, so product buttons use that quantity unless it is changed.
        if(oCajeroV.dameValor("INTERFACES", "13"))
            tfCantidad.setText(""+cantidadProducto);
        hbNumeros.setVisible(true);
        tfCantidad.setVisible(true);        
        tileNumeros.setVisible(true);
        root3.setVisible(true);
        root2.setVisible(true);
        spContedorProductos.setVisible(true);
        root4.setVisible(true);
        // root2 holds the table and its buttons and root4 the group panes. They sit side by side
        // under root3, which holds the quantity field and keypad.
        hbPaq.getChildren().addAll(root2,root4); 
        vbPaq.getChildren().addAll(root3, hbPaq);
        hbox.getChildren().addAll(
                LabelBuilder.create()
                .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                .text("Sub Paquete "+paquetePadre).build(),     
                noButton);        
        // layout must exist before dragging is switched on, since makeDraggable installs its
        // handlers on it.
        layout = VBoxBuilder.create().styleClass("modal-dialog").build(); 
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getChildren().addAll(hbox,vbPaq,lMensajes);        
        dialog.setScene(createScene(layout));
        // The listener is added before the property becomes true, so this change from the initial
        // false runs makeDraggable.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);     
        // Only later setSide calls move the window; this listener sees no change during
        // construction.
        sideProperty.addListener(SIDE_CHANGE_LISTENER); 
        setOwnerEffect(createGreyOutEffect());        
        // Blocks until the dialog closes by sending, by auto-send or by cancelling.
        showAndWait();   
    }
    /**
     * Builds every control and wires the delete, clear and send image handlers. It reads oCajeroV
     * for prices and product order and _parent for colours, so both must be set beforehand.
     */
    public void inicializaCampos()
   {  
        ivTeclado=new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));        
        ivTeclado.setScaleX(1);
        ivTeclado.setScaleY(1);
        // Pressing the keyboard image enlarges it and starts the external program through
        // muestraTeclado; releasing it restores the scale.
        ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>() { 
            @Override public void handle(MouseEvent t) {
               ivTeclado.setScaleX(1.3);
               ivTeclado.setScaleY(1.3);
               muestraTeclado();
            }
        });
       ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
                   @Override public void handle(MouseEvent t) {
                       ivTeclado.setScaleX(1);
                       ivTeclado.setScaleY(1);
                  }
    });    
        hbox = HBoxBuilder.create().build();
        hbox.setAlignment(Pos.CENTER);
        hbox.setSpacing(10);
        // The Enviar button runs YES_HANDLER, which confirms and closes unless
        // Formato.facturaElectronica() is true.
        guardarButton=ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Enviar")
                .onAction(YES_HANDLER)
                .cancelButton(false )
                .build();

        ivTeclado=new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));

       lMensajes = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text(
                    ""
                ).build();
        ivCancela=new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/cross.png").toURI().toString()));
        ivCancela.setFitHeight(25);
        ivCancela.setFitWidth(25);
       
       // The cross button cancels through NO_HANDLER, which discards the rows and their comments
       // and marks the window as not sent.
       noButton=new Button("", ivCancela);
       noButton.setStyle("-fx-font: 20 Tahoma;");
        noButton.setOnAction(NO_HANDLER);  
       tileProductos = new TilePane();
       tileProductos.setPadding(new Insets(1,1,1,1));
       tileProductos.setVgap(4);
       tileProductos.setHgap(4);
       tileProductos.setPrefColumns(4);
       
        //Union Tiempos  con TextField de Cantidades

       hbTiempos=new HBox();
       // Spacing is 2/1366 of the screen width, about 2.8 pixels on a 1920-wide screen.
       hbTiempos.setSpacing(PorcentajePantalla(2,"X"));       
       hbTiempos.setAlignment(Pos.CENTER);
       
       hbNumeros= new HBox();
       hbNumeros.setSpacing(PorcentajePantalla(20,"X"));
       hbNumeros.setAlignment(Pos.CENTER);
       // The scale factor is width/1366, so the keypad row is drawn larger on wider screens; 1920
       // pixels gives about 1.41.
       hbNumeros.setScaleX(PorcentajeEscala(1d,"X"));
       hbNumeros.setScaleY(PorcentajeEscala(1d,"Y"));      
        
        //Armado de Paquetes Iniciando con las imagenes       
        ivDisminuirProdPaq=new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/minusPaquete.png").toURI().toString()));    
        ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
        ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1d,"X"));
        ivDisminuirProdPaq.setX(PorcentajePantalla(1050,"X"));
        ivDisminuirProdPaq.setY(PorcentajePantalla(440,"Y"));
        ivDisminuirProdPaq.setEffect(new javafx.scene.effect.Reflection(-40.0,0.6,0.5,0.0));
        ivLimpiarProdPaq =new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/clear.png").toURI().toString()));    
        ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
        ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1d,"X"));
        ivLimpiarProdPaq.setX(PorcentajePantalla(1150,"X"));
        ivLimpiarProdPaq.setY(PorcentajePantalla(480,"Y"));        
        ivLimpiarProdPaq.setEffect(new javafx.scene.effect.Reflection(-15.0,0.6,0.5,0.0));
        ivMandarProdPaq=new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/Save.png").toURI().toString()));     
        ivMandarProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
        ivMandarProdPaq.setScaleY(PorcentajeEscala(1d,"X"));        
        ivMandarProdPaq.setX(PorcentajePantalla(1210,"X"));
        ivMandarProdPaq.setY(PorcentajePantalla(480,"Y"));
        ivMandarProdPaq.setEffect(new javafx.scene.effect.Reflection(-15.0,0.6,0.5,0.0));
        hbPaquetes = new HBox();
        hbPaquetes.setSpacing(PorcentajePantalla(5,"X"));
        hbPaquetes.setAlignment(Pos.CENTER);
        hbPaquetes.getChildren().addAll(ivLimpiarProdPaq,ivMandarProdPaq);
        
        vbPaq = new VBox();
        vbPaq.setSpacing(PorcentajePantalla(10,"X"));
        vbPaq.setAlignment(Pos.CENTER);
        
        hbPaq = new HBox();
        hbPaq.setSpacing(PorcentajePantalla(10,"X"));
        hbPaq.setAlignment(Pos.CENTER);
        // Price table by product key, used for button captions and for the price comparison of
        // related products when sending.
        preciosProductos = oCajeroV.getPreciosProductos();
         //Inicia Panel de Paquetes
        tvPaquete = new TableView();
        olDatosPaquete = FXCollections.observableArrayList(  
                new TablaPaquetes("","","","")        
        );
        tvPaquete.setEditable(true);
        tvPaquete.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
        // The points column is shown only for packages with a point limit; despliegaTiempos
        // toggles its visibility.
        PuntosCol = new TableColumn("Ptos");
        PuntosCol.setMinWidth(30);
         // Each column reads the TablaPaquetes property named in its PropertyValueFactory; the
         // rows are built from four strings: points, portion name, quantity and key.
         PuntosCol.setCellValueFactory(new PropertyValueFactory("puntos"));
          PorcionCol = new TableColumn("Porcion");
        PorcionCol.setMinWidth(175);
         PorcionCol.setCellValueFactory(new PropertyValueFactory("porcion"));       
         CantidadPiezasPaqCol = new TableColumn("Cant");
        CantidadPiezasPaqCol.setMinWidth(40);
         CantidadPiezasPaqCol.setCellValueFactory(new PropertyValueFactory("cantidad"));       
       tvPaquete.setItems(olDatosPaquete);
       tvPaquete.getColumns().addAll(CantidadPiezasPaqCol, PorcionCol,PuntosCol);
        // Equal minimum and maximum sizes fix the table at 220 by 260 scaled units.
        tvPaquete.setMaxSize(PorcentajePantalla(220, "X"), PorcentajePantalla(260, "Y"));
        tvPaquete.setMinSize(PorcentajePantalla(220, "X"), PorcentajePantalla(260, "Y"));
        vbPaquetes= new VBox();
       vbPaquetes.getChildren().addAll(tvPaquete,hbPaquetes); 
       
       //Termina Panel de Paquetes
        
        tfCantidad= new  TextField();
        tfCantidad.setPromptText("Cnt"); 
        // The font size is 25/1366 of the screen width, so the field uses 25 on a 1366-wide
        // screen.
        tfCantidad.setStyle("-fx-font: "+PorcentajePantalla(25,"X")+" Tahoma; -fx-text-alignment:center;");      
        tfCantidad.setOpacity(0.6);
        tfCantidad.setMaxSize(PorcentajePantalla(57, "X"), PorcentajePantalla(50, "Y"));
        tfCantidad.setMinSize(PorcentajePantalla(57, "X"), PorcentajePantalla(50, "Y"));
        
        
        tileNumeros = new TilePane();
        tileNumeros.setPadding(new Insets(1,1,1,1));
        tileNumeros.setVgap(4);
        tileNumeros.setHgap(4);
        // Thirteen preferred columns hold the thirteen keypad buttons in one row.
        tileNumeros.setPrefColumns(13); 
        tileNumeros.setStyle("-fx-background-color:transparent");

        //Array de Numeros
          for(int i=-3;i<10;i++){
            String numero=i+"";            
            if(i==-1) numero= "C";if(i==-2) numero= ".";if(i==-3) numero= "+";
            Button button = new Button(numero);
            // The font size is PorcentajeEscala(17) truncated to an int: 17 on a 1366-wide screen
            // and 23 on a 1920-wide one.
            button.setStyle("-fx-font: bold "+PorcentajeEscala(17d,"X").intValue()+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);
            button.setWrapText(true);             
            button.setMinWidth(PorcentajePantalla(45, "X"));
            button.setMaxWidth(PorcentajePantalla(45, "X"));
            button.setMinHeight(PorcentajePantalla(45, "Y"));
            button.setMaxHeight(PorcentajePantalla(45, "Y"));          
            button.setOpacity(0.7);                                       
            button.setOnAction(new EventHandler<ActionEvent>()
            {
                public void handle(ActionEvent t){
                    Button btn= (Button) t.getSource();
                    System.out.println("E Presiono boton : " + btn.getText());
                    // C empties the field and every other key appends its caption. The "+" key
                    // lets the field hold a sum such as "2+1", which the product buttons evaluate.
                    if(btn.getText().compareTo("C")==0){
                        tfCantidad.setText("");
                     }else{
                        tfCantidad.setText(tfCantidad.getText()+btn.getText());
                      }  
                    }
                });

            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            button.setTooltip(new Tooltip(numero));
            tileNumeros.getChildren().add(button); 
        }  
       
        hbNumeros.getChildren().addAll(tfCantidad,tileNumeros);
        hbNumeros.setSpacing(PorcentajeEscala(2.5d,"X"));
        spContedorProductos= new ScrollPane();
        spContedorProductos.setContent(tileProductos);
        spContedorProductos.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
        spContedorProductos.setPrefSize(PorcentajePantalla(706, "X"), PorcentajePantalla(467, "Y"));
        spContedorProductos.setStyle("-fx-background-color:transparent"); 
        
        root3 = new  Pane();
        root3.setMaxSize(PorcentajePantalla(722,"X"), PorcentajePantalla(595,"Y"));
        root2 = new  Pane();
        root2.setMaxSize(PorcentajePantalla(722,"X"), PorcentajePantalla(595,"Y"));
        root4 = new  Pane();
        root4.setMaxSize(PorcentajePantalla(722,"X"), PorcentajePantalla(595,"Y"));
        // Shows the table and its buttons and enables the send image before the panes are filled.
        visualizarArmadoDePaquetes(true);
        root3.getChildren().addAll(hbNumeros);
        root4.getChildren().addAll(hbTiempos);
        root2.getChildren().addAll(vbPaquetes);
        
        // Loaded once; every later despliegaTiempos call orders its buttons with this same map.
        productosOrdenados = oCajeroV.productosOrdenados();
        
        ProductosPaquete = new Hashtable();
        vProductosPaquete = new Vector();
        // Pressing only enlarges the image; the deletion runs on release.
        ivDisminuirProdPaq.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t){
                ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.2,"X"));
                ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.2,"X"));              
            }
        });
        
         ivDisminuirProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t)
            {
                ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
                ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1d,"X"));
                TablaPaquetes tempo = tvPaquete.getSelectionModel().getSelectedItem();
                int index = tvPaquete.getSelectionModel().getSelectedIndex();
                //La fila 0 es la fila vacia inicial; -1 significa que no hay seleccion
                if (tvPaquete.getSelectionModel().getSelectedIndex() > 0){
                    eliminaPiezaPaquete(tempo, index);    
                }
            }
            
        });    
         
         // Pressing the clear image already removes the rows' comments from the comanda, empties
         // the table, vector and score, and resets the tab counter. The release handler then
         // rebuilds the group totals.
         ivLimpiarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t)
            {
                ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.2,"X"));
                ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.2,"X")); 
                limpiaComentariosPaquetes();//Elimina comentarios y limpia el paquete
                vProductosPaquete = new Vector();
                cantidadPiezaPaquetes=0;
            }
        });
         ivLimpiarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t)
            {
                ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
                ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1d,"X"));  
                // In tab mode the first group tab is selected again.
                boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();
                   if(manejaPestanas){
                       SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                selectionModel.select(0);
                   }                 
                  // The global tables are emptied in place because they are final fields that an
                  // enclosing window's merge also reads.
                  htClavesProductoPaqGlobal.clear(); 
                  htProducctosPaqGlobal.clear();
                  htPuntosProductosPaqGlobal.clear();
                  htCantidadProductoGlobal.clear(); 
                  htGrupoProductoGlobal.clear();
                  // The required totals are recomputed from the catalog for paquetePadre. Each
                  // group's count times the package quantity overwrites its entry in
                  // cantidadesPiezaPaqGrupo and is added to catidadesProdTradi, so totals added
                  // earlier by integraSubPaquete are dropped.
                  catidadesProdTradi = 0d;
                 Hashtable gpo = new Hashtable();
                  Double cantP = Double.parseDouble(cantidadProducto);
                  System.out.println("cvePaquete: "+cvePaquete);
                   System.out.println("paquetePadre: "+paquetePadre);
                 if(oCajeroV.catalogo.tiemposPaquetes.containsKey(paquetePadre)){                   
                   gpo = (Hashtable)oCajeroV.catalogo.tiemposPaquetes.get(paquetePadre);
                    Enumeration enu = gpo.keys();
                    while(enu.hasMoreElements()){
                       String tiempos = enu.nextElement().toString();//Tener el tiempo
                       Integer tiemposI = Formato.obtenEntero(tiempos);
                       Double cnt = Formato.obtenDouble(gpo.get(tiempos).toString())*cantP;
                       cantidadesPiezaPaqGrupo.put(tiempos, cnt);
                       catidadesProdTradi=catidadesProdTradi+cnt;
                    }                      
                 }
                 // The description, points, quantity and group of every product in every group of
                 // paquetePadre are put back, with the group stored as text. The
                 // upper-case-name-to-key table is not refilled here.
                 if(oCajeroV.catalogo.datosPaquetes.containsKey(paquetePadre)){
         Hashtable datos = new Hashtable();
         Hashtable productos = new Hashtable();                         
         Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(paquetePadre);
         Enumeration enu = tiempos.keys();
           while(enu.hasMoreElements()){
             String tiempo = enu.nextElement().toString();
             productos = (Hashtable)tiempos.get(tiempo);
             Enumeration enume = productos.keys();
             while(enume.hasMoreElements()){
               String clave = enume.nextElement().toString();
               datos = (Hashtable)productos.get(clave);

               String descripcion = (String)datos.get("descripcion");
               String puntos = (String)datos.get("puntos");
               Double cantidad = new Double(datos.get("cantidad").toString());
               htProducctosPaqGlobal.put(clave, descripcion);
               htPuntosProductosPaqGlobal.put(clave, puntos);
               htCantidadProductoGlobal.put(clave, cantidad.toString());
               htGrupoProductoGlobal.put(clave, tiempo);
             }
          }
         }
            }
        });
        
         ivMandarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t)
            {
                ivMandarProdPaq.setScaleX(PorcentajeEscala(1.2,"X"));
                ivMandarProdPaq.setScaleY(PorcentajeEscala(1.2,"X"));  
            }
        });
          ivMandarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t)
            {
                ivMandarProdPaq.setScaleX(PorcentajeEscala(1d,"X"));
                ivMandarProdPaq.setScaleY(PorcentajeEscala(1d,"X"));
                // The image stays disabled while sending, so a second release cannot send twice;
                // each exit re-enables it.
                ivMandarProdPaq.setDisable(true);
                System.out.println("Si presiono mandar, hashtable: "+ProductosPaquete);
                System.out.println("Si presiono mandar, Vector: "+vProductosPaquete);
                // Both halves of this condition reduce to the same test. With no point limit,
                // sending stops whenever validaTiemposNoIlimitados rejects the piece vector for
                // the current package and quantity, whether or not the package is in the unlimited
                // list.
                if( !TienePuntaje && ( ( (!oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))) && !(oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual,oCajeroV.catalogo.obtenerPaquetesIlimitados())) ) || ( (oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual, oCajeroV.catalogo.obtenerPaquetesIlimitados())) && (!oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))) ) ) ){
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(dialog.getScene().getWindow(), " El paquete aun no está completo, favor de terminar de capturar sus productos\n ", 1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);                
                confirmationDialog.setOwnerEffect(createGreyOutEffect());        
                confirmationDialog.showAndWait(); 
                    ivMandarProdPaq.setDisable(false);
                return;                
                }
             String clave = "";
             //----------------------------Logica paquetes relacion con pizzas----------------------------//
              System.out.println("vProductosPaquete: "+vProductosPaquete);
            // Relation map for products tied to other products, looked up by key plus "-1".
            Hashtable  htproductosRelacionPizzas = oCajeroV.getProductoRelacionPizzas();
            System.out.println("htproductosRelacionPizzas: "+htproductosRelacionPizzas);
            System.out.println("vProductosPaquete: "+vProductosPaquete);              
            boolean indicadorPizza = false;
                double precioPaqueteRelacion = 0d;
                String[] clavesPaqueteRelacion = new String[2];
                Double[] preciosPaqueteRelacion = new Double[2];
                int contadorClavesPaqueteRelacion = 0;
                // The relation map is keyed by product key plus "-1". The vector holds one entry
                // per piece, so a single product of quantity 2 already fills both slots of the
                // two-element arrays. Only the first two matches are stored.
                for( int x = 0; x < vProductosPaquete.size(); x++) {
                    String claveComparacionProducto = (String) vProductosPaquete.get(x);
                    if(htproductosRelacionPizzas.get("" + claveComparacionProducto + "-1") != null) {
                            indicadorPizza = true;
                            String clavePaqueteRelacion = ""+htproductosRelacionPizzas.get("" + claveComparacionProducto + "-1");
                            precioPaqueteRelacion = new Double(""+preciosProductos.get( "" + clavePaqueteRelacion ));
                            
                            System.out.println("------------->>> La clave: "+clavePaqueteRelacion+", Precio:"+precioPaqueteRelacion);
                            if(contadorClavesPaqueteRelacion < clavesPaqueteRelacion.length) {
                                clavesPaqueteRelacion[contadorClavesPaqueteRelacion] = clavePaqueteRelacion;
                                preciosPaqueteRelacion[contadorClavesPaqueteRelacion] = precioPaqueteRelacion;
                                contadorClavesPaqueteRelacion++;
                            }
                    }
                }
                String claveFinalProductoRelacion = "";
                // The related key with the higher price wins, and the first one wins a tie; with a
                // single match, that key is kept. Prices 90 and 120 select the second key.
                if(indicadorPizza) {
                    System.out.println("------------->>> preciosPaqueteRelacion[0].: "+preciosPaqueteRelacion[0]+", preciosPaqueteRelacion[1]:"+preciosPaqueteRelacion[1]);
                    if(preciosPaqueteRelacion[0] != null && preciosPaqueteRelacion[1] != null ) {
                    switch(preciosPaqueteRelacion[0].compareTo(preciosPaqueteRelacion[1])) {
                        case 1 :// Si es 1, el primer parametro es mayor al segundo
                            claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                            break;
                        case -1 :// Si es -1, el primer parametro es menor al segundo
                            claveFinalProductoRelacion = clavesPaqueteRelacion[1];
                            break;
                        case 0 :// Si es 0, son iguales
                            claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                            break;
                    } 
                    }else {
                        if(preciosPaqueteRelacion[0] != null) {
                            claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                        }else {
                            claveFinalProductoRelacion = clavesPaqueteRelacion[1];
                        }
                    }
                }
                System.out.println("---------<<<<<<< claveFinalProductoRelacion: "+claveFinalProductoRelacion);           
                //----------------------------Logica paquetes relacion con pizzas----------------------------//       
                System.out.println("vProductosPaquete: "+vProductosPaquete);
                System.out.println("ProductosPaquete: "+ProductosPaquete);
                variablesCtrlPaq = new Hashtable();
               
                System.out.println("0.-htProducctosPaqGlobal: "+htProducctosPaqGlobal);
                System.out.println("0.-htPuntosProductosPaqGlobal: "+htPuntosProductosPaqGlobal);
                System.out.println("0.-htCantidadProductoGlobal: "+htCantidadProductoGlobal);
                System.out.println("0.-htGrupoProductoGlobal: "+htGrupoProductoGlobal);
                // Each snapshot entry is a Hashtable clone, so it keeps the current keys even if
                // the global table is cleared afterwards.
                variablesCtrlPaq.put("htClavesProductoPaqGlobal",(Hashtable)htClavesProductoPaqGlobal.clone());
                variablesCtrlPaq.put("htProducctosPaqGlobal",(Hashtable)htProducctosPaqGlobal.clone());
                variablesCtrlPaq.put("htPuntosProductosPaqGlobal",(Hashtable)htPuntosProductosPaqGlobal.clone());
                variablesCtrlPaq.put("htCantidadProductoGlobal",(Hashtable)htCantidadProductoGlobal.clone());
                variablesCtrlPaq.put("htGrupoProductoGlobal",(Hashtable)htGrupoProductoGlobal.clone());
                      
                System.out.println("0.- variablesCtrlPaq: "+variablesCtrlPaq);  
                // The owner effect is removed before the stage closes, and closing returns the
                // constructor's showAndWait. enviado keeps its value of true.
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();
                ivMandarProdPaq.setDisable(false);
            }
        });
    }
    /**
     * Shows or hides the table, its three image buttons and their boxes together. It always
     * re-enables the send image, whichever way it is called.
     */
    public void visualizarArmadoDePaquetes(boolean visible){
        ivDisminuirProdPaq.setVisible(visible);
        ivLimpiarProdPaq.setVisible(visible);
        ivMandarProdPaq.setVisible(visible);
        ivMandarProdPaq.setDisable(false);
        hbPaquetes.setVisible(visible);        
        vbPaquetes.setVisible(visible);
        tvPaquete.setVisible(visible);
       
        Double valor = -1d;if(visible) valor = 1d;
    }
    /**
     * Returns the keys of productos that have a position in orden, sorted by that position with a
     * bubble sort that swaps positions and keys in step. Keys with no position are dropped, so
     * they get no button. Positions A=3, B=1, C=2 return [B, C, A]. Equal positions keep the
     * Hashtable's enumeration order.
     */
    public Vector ordenar(Hashtable productos, Hashtable orden) {
         Vector pocisiones = new Vector();
         Vector ordenados = new Vector();
        int aux;String aux2;
        Enumeration e = productos.keys();     
        while (e.hasMoreElements()){
          String numero = (String) e.nextElement();
          Integer ord = (Integer) orden.get(numero);
          if(ord != null){
              pocisiones.add(ord);
              ordenados.add(numero);
          }                  
        }
        for (int k = 1; k < pocisiones.size(); k++) {
            for (int f = 0; f < pocisiones.size() - k; f++) {
                if(((Integer)pocisiones.get(f)).intValue() > ((Integer) pocisiones.get(f+1)).intValue()) {
                    // The swap is done by removing and re-inserting. After index f is removed, the
                    // old f+1 sits at f and is duplicated there; the duplicate at f+1 is then
                    // removed and the saved value goes in at f+1.
                    aux = (Integer) pocisiones.get(f);
                    pocisiones.remove(f);
                    pocisiones.add(f,((Integer)pocisiones.get(f)).intValue());
                    pocisiones.remove(f + 1);
                    pocisiones.add(f+1,aux);
                    aux2 = (String) ordenados.get(f);
                    ordenados.remove(f);
                    ordenados.add(f, (String) ordenados.get(f));
                    ordenados.remove(f + 1);
                    ordenados.add(f+1,aux2);
                }
            }
        }
        return ordenados;
     }
    /**
     * Refills tileProductos with one button per package from getDescripcionProductosPaquete. Each
     * button reopens the group panes for its package with the keypad quantity.
     */
    void despliegaProductosPaquete(){
       htPaquetesClaves = new Hashtable();
       htPaquetes = oCajeroV. getDescripcionProductosPaquete();
        tileProductos.getChildren().clear();
        hbNumeros.setVisible(true);
        System.out.println("Los paquetes son: "+htPaquetes);
        Enumeration e = htPaquetes.keys();
        while (e.hasMoreElements())
        {
         String numero = (String) e.nextElement();
         NombreBotonPaquete = htPaquetes.get(numero).toString().toUpperCase();
         // Buttons are found again by their upper-case name, so two packages with the same
         // upper-case name share one entry and the later key wins.
         htPaquetesClaves.put(NombreBotonPaquete, numero);

         Button button;
         // With icon mode on, a missing or unreadable image falls back to default.png, whether the
         // Image reports an error or its construction throws.
         if(_parent.InterfaceIconos){
                javafx.scene.image.Image image;
                try{
                    image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/"+numero+".png").toURI().toString());
                    if(image.isError()){
                        image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                    }
                 }catch(Exception ex){
                    image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                 }
                button = new Button(NombreBotonPaquete, new ImageView(image));
                button.setStyle("-fx-font: bold "+PorcentajePantalla(11,"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos); 
                button.setMinWidth(PorcentajePantalla(_parent.anchoIcono, "X"));
                button.setMaxWidth(PorcentajePantalla(_parent.anchoIcono, "X"));
                button.setMinHeight(PorcentajePantalla(_parent.altoIcono, "Y"));
                button.setMaxHeight(PorcentajePantalla(_parent.altoIcono, "Y")); 
         }else{
            //Sin Iconos
             button = new Button(NombreBotonPaquete);                       
            // The price goes into the caption only; the tooltip keeps the plain name, which is why
            // the handlers look keys up by tooltip text.
            if(oCajeroV.ocultaPrecioBotonProducto()){
                button.setText(button.getText().toString());
             }else{
                button.setText(button.getText().toString()+" $"+preciosProductos.get(""+numero));
             }
             button.setStyle("-fx-font: bold 17pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);                    
            button.setWrapText(true);                    
            button.setMinWidth(136);
            button.setMaxWidth(136);
            button.setMinHeight(100);
            button.setMaxHeight(100);
        }
            button.setOpacity(0.7);
            button.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override
                public void handle(ActionEvent t)
                {
                   Button btn= (Button) t.getSource();
                   System.out.println("A Presiono boton : " + btn.getTooltip().getText());
                   String cve = htPaquetesClaves.get(btn.getTooltip().getText()).toString();
                   System.out.println("La clave es: "+cve);
                   clasificacionTemp = cve;
                   System.out.println("tfCantidad.getText(): "+tfCantidad.getText());
                    // An empty field or "0" gives a quantity of "1"; any other text is taken as
                    // typed.
                    if(tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null && tfCantidad.getText().compareTo("0")!=0  )
                        cantidadProducto = tfCantidad.getText();
                    else
                        cantidadProducto = "1";
                   System.out.println("cantidadProducto: "+cantidadProducto);
                   despliegaTiempos(cve);
                   limpiaAreaCentral();
                   hbNumeros.setVisible(true);
                   tfCantidad.setVisible(true);
                   tileNumeros.setVisible(true);
                   root3.setVisible(true);
                   spContedorProductos.setVisible(true);
                   root4.setVisible(true);
                }
            });

            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            button.setTooltip(new Tooltip(NombreBotonPaquete));
            tileProductos.getChildren().add(button);
        }
    }
    /**
     * Rebuilds the group panes for one package. It normalises the package quantity, sets the point
     * limit or the per-group targets, then creates one pane or tab per group, in ascending group
     * number, each holding that group's product buttons. It also fills the global per-key tables
     * for all groups, which cappturaProducto and any enclosing window use.
     */
    void despliegaTiempos(String clavePaquete){
       separacionesPiezaPaquete = new Vector();
       htClavesTodasProdPaq = new Hashtable();
       cantidadesPiezaPaqGrupo = new Hashtable();
       catidadesProdTradi = 0d;
       int decimales = oCajeroV.consultaDecimales(clavePaquete);
       System.out.println("decimales: "+decimales+", clavePaquete: "+clavePaquete+", cantidadProducto: "+cantidadProducto);
       // With zero decimals, a fractional quantity only triggers a warning: "2.0" passes silently
       // and "2.5" warns. redondeaSuma then rounds the text to the package's decimals.
       if(decimales==0 && cantidadProducto.indexOf(".")!=-1){
          String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".")+1);
          System.out.println("El decimal es: "+decimal);
          if(Formato.obtenEntero(decimal)>0){
              ConfirmationDialog cdmensaje  = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(), "El paquete no esta configurado para fraccionarse,\npor lo que solo se agregara la unidad de este",1,oCajeroV,_parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());        
                    cdmensaje.showAndWait();
           }
       }
       System.out.println("cantidadProducto: "+cantidadProducto+", decimales: "+decimales);
       // The rounded text replaces cantidadProducto, so "3" comes back in double form as "3.0".
       cantidadProducto = redondeaSuma(cantidadProducto, decimales);
       Double cantP = Double.parseDouble(cantidadProducto);
       System.out.println("cantP: "+cantP);
        hbTiempos.getChildren().clear();
        Hashtable htpuntaje= oCajeroV.getPuntajePaquete();
       Vector vTiempos = new Vector();
       PaqueteActual = clavePaquete;
        // Packages in the points table get a limit of the entry times the quantity; 10 points at
        // quantity 2 allow 20. Other packages get 0, and the points column is hidden.
        TienePuntaje = htpuntaje.containsKey(clavePaquete);
        if(TienePuntaje == true){ 
            puntaje = Double.parseDouble(htpuntaje.get(clavePaquete).toString())*cantP;  
            puntajeSum = 0d;
            PuntosCol.setVisible(true);
        }else{
             puntaje = 0d;
             puntajeSum = 0d;
            PuntosCol.setVisible(false);
        }  
        System.out.println("El Hash del puntaje es: "+htpuntaje+"El puntaje ya convertido es: "+puntaje);
        Hashtable gpo = new Hashtable();
       // Each group's count is multiplied by the quantity. Groups {1: 2, 2: 1} at quantity 3 give
       // targets of 6.0 and 3.0 and a total of 9.0.
       if(oCajeroV.catalogo.tiemposPaquetes.containsKey(clavePaquete)){                   
        gpo = (Hashtable)oCajeroV.catalogo.tiemposPaquetes.get(clavePaquete);
        Enumeration enu = gpo.keys();
           while(enu.hasMoreElements()){
               String tiempos = enu.nextElement().toString();//Tener el tiempo
               Integer tiemposI = Formato.obtenEntero(tiempos);
               vTiempos.add(tiemposI);
               Double cnt = Formato.obtenDouble(gpo.get(tiempos).toString())*cantP;
               cantidadesPiezaPaqGrupo.put(tiempos, cnt);
               catidadesProdTradi=catidadesProdTradi+cnt;
        }            
       }
       // A numeric sort places group 10 after group 9 rather than after group 1.
       Collections.sort(vTiempos);//Ordena el Vector
       System.out.println("cantidadesPiezaPaqGrupo: "+cantidadesPiezaPaqGrupo+", catidadesProdTradi: "+catidadesProdTradi);
       Hashtable htGrupoProducto= new Hashtable();
       
       boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();//Verifica en interfaces si maneja pestanas
       boolean cuatroColumnas = oCajeroV.dameValor("INTERFACES", "12");
        System.out.println("JESHUA manjePestanas:"+manejaPestanas);
       System.out.println("cuatroColumnas:"+cuatroColumnas);
       // A new TabPane is made on every call and joins hbTiempos only in tab mode. Group tabs are
       // added to it in both modes, so selection calls on it find tabs either way.
       tabPane= new TabPane();
       tabPane.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
       tabPane.setStyle("-fx-background-color:transparent;");
       if(manejaPestanas){
           hbTiempos.getChildren().add( tabPane);
       }
       for(int i=0; i<vTiempos.size(); i++){
        Tab tabContainer = new Tab();
        tabContainer.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
        tabContainer.setClosable(false);        
        tabPane.getTabs().add(tabContainer);
        tabContainer.setStyle("-fx-background-color:transparent;");
        TilePane tileTiempo = new TilePane();
        tileTiempo.setPadding(new Insets(1, 1, 1, 1));
        tileTiempo.setVgap(4);
        tileTiempo.setHgap(4);
        tileTiempo.setStyle("-fx-background-color:transparent;");
        tileTiempo.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
        // Tab mode uses 4 or 3 columns depending on INTERFACES flag 12; side-by-side panes use one
        // column each.
        if(manejaPestanas){
            if(cuatroColumnas)
                tileTiempo.setPrefColumns(4);
            else
                tileTiempo.setPrefColumns(3);
        }else{
            tileTiempo.setPrefColumns(1);
        }        
        ScrollPane spContedorTiempo = new ScrollPane();
        spContedorTiempo.setContent(tileTiempo);
        if(manejaPestanas){
         spContedorTiempo.setPrefSize(PorcentajePantalla(706, "X"), PorcentajePantalla(447, "Y"));
        }else{
            spContedorTiempo.setPrefSize(PorcentajePantalla(230, "X"), PorcentajePantalla(500, "Y"));                    
        }
        // Without a point limit, the preferred height is set to a fixed 490 or 530 pixels instead
        // of the scaled height.
        if(TienePuntaje == false){
            if(manejaPestanas)
                spContedorTiempo.setPrefHeight(490);
            else
                spContedorTiempo.setPrefHeight(530);
        }
        spContedorTiempo.setStyle("-fx-background-color:transparent;");
        spContedorTiempo.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
        if(manejaPestanas)
            tabContainer.setContent(spContedorTiempo);
        else
            hbTiempos.getChildren().add(spContedorTiempo);
        Hashtable htClavesProductoPaq = new Hashtable();
        Hashtable htProducctosPaq =new Hashtable();
        Hashtable htPuntosProductosPaq =new Hashtable();
        Hashtable htCantidadProducto = new Hashtable();        
        String NombreBotonProductoPaq = "";  
        String DescClasificacion = "";
       Integer tiempoActual = new Integer(vTiempos.get(i).toString());
       System.out.println("El tiempo es: "+tiempoActual);
         // Only products of the current group are read. Each one goes into the group's own tables,
         // used by this group's buttons, and into the global tables.
         if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete)){
         Hashtable datos = new Hashtable();
         Hashtable productos = new Hashtable();                         
         Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
         Enumeration enu = tiempos.keys();
         while(enu.hasMoreElements()){
           String tiempo = enu.nextElement().toString();
          if(tiempo.compareTo(tiempoActual+"") == 0){
            productos = (Hashtable)tiempos.get(tiempo);
            Enumeration enume = productos.keys();
            while(enume.hasMoreElements()){
                String clave = enume.nextElement().toString();
                datos = (Hashtable)productos.get(clave);
                String descripcion = (String)datos.get("descripcion"); 
                // DescClasificacion is read from each product, so the header shows the value of
                // the last product enumerated in the group.
                DescClasificacion = (String)datos.get("DescClasificacion");
                String puntos =(String)datos.get("puntos");
                Double cantidad = new Double(datos.get("cantidad").toString());
                htProducctosPaq.put(clave, descripcion);  
                htProducctosPaqGlobal.put(clave, descripcion);
                htPuntosProductosPaq.put(clave, puntos); 
                htPuntosProductosPaqGlobal.put(clave, puntos);
                htCantidadProducto.put(clave,cantidad.toString());
                htCantidadProductoGlobal.put(clave,cantidad.toString());
                htGrupoProducto.put(clave,tiempoActual);
                htGrupoProductoGlobal.put(clave,tiempoActual);
              }
          }
         }
         }
        htPtosProdPaq = new Hashtable();
         System.out.println("DescClasificacion: "+DescClasificacion);
        System.out.println("Los productos paquete son: "+htProducctosPaq); 
        Label encabezado = new Label(DescClasificacion);
        encabezado.setStyle("-fx-font: bold 8pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.2);");
        encabezado.setMaxSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));
        encabezado.setMinSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));  
        if(manejaPestanas)
            tabContainer.setText("  "+DescClasificacion+"   ");
        else
            tileTiempo.getChildren().add(encabezado);              
        // Buttons appear in productosOrdenados order; productosTempRegreso only refers to the same
        // group table.
        Vector ordenados = ordenar(htProducctosPaq, productosOrdenados);
        Hashtable productosTempRegreso = htProducctosPaq;
        System.out.println("Los ordenados son: "+ordenados);
        for(int xx=0; xx< ordenados.size(); xx++)
        {
         String numero = ordenados.get(xx).toString();
         NombreBotonProductoPaq = htProducctosPaq.get(numero).toString().toUpperCase();
         // Keys are found by upper-case name, and the group table, the global table and
         // htClavesTodasProdPaq all receive the mapping.
         htClavesProductoPaq.put(NombreBotonProductoPaq, numero);
         htClavesProductoPaqGlobal.put(NombreBotonProductoPaq, numero);
         htClavesTodasProdPaq.put(NombreBotonProductoPaq, numero);//Con esto meto todos los productos que aparecen
         Button button;
         if(_parent.InterfaceIconos==true){

            javafx.scene.image.Image image;
            try{
                image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/"+numero+".png").toURI().toString());
                if(image.isError()){
                    image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                }
            }catch(Exception ex){
               image =new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
            }
            button = new Button(NombreBotonProductoPaq, new ImageView(image));
            System.out.println("NombreBotonProductoPaq: "+NombreBotonProductoPaq);
             // The text width left beside the icon is 170 or 225 minus the image width; when the
             // image has no width, the whole button width is used. PorcentajeLetra then shrinks
             // the font for long names.
             if(cuatroColumnas){
                 if((int)image.getWidth()>0){
                    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(170-(int)image.getWidth(),_parent.altoIcono,NombreBotonProductoPaq.length(),17,15).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);  
                 }else{
                    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(170,_parent.altoIcono,NombreBotonProductoPaq.length(),17,20).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);
                 }                        
                button.setMinWidth(PorcentajePantalla(170, "X"));
                button.setMaxWidth(PorcentajePantalla(170, "X"));
                button.setMinHeight(PorcentajePantalla(_parent.altoIcono, "Y"));
                button.setMaxHeight(PorcentajePantalla(_parent.altoIcono, "Y"));
               }else{
                 if((int)image.getWidth()>0){
                    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(225-(int)image.getWidth(),_parent.altoIcono,NombreBotonProductoPaq.length(),17,20).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);
                 }else{
                    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(225,_parent.altoIcono,NombreBotonProductoPaq.length(),17,20).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);
                 } 
                 button.setMinWidth(PorcentajePantalla(225, "X"));
                 button.setMaxWidth(PorcentajePantalla(225, "X"));
                 button.setMinHeight(PorcentajePantalla(_parent.altoIcono, "Y"));
                 button.setMaxHeight(PorcentajePantalla(_parent.altoIcono, "Y"));
               }
        }else{
                //Sin Iconos
                button = new Button(NombreBotonProductoPaq);              
                if(oCajeroV.ocultaPrecioBotonProducto()){
                    button.setText(button.getText().toString());
                 }else{
                    button.setText(button.getText().toString()+" $"+preciosProductos.get(""+numero));
                 }
                 button.setWrapText(true);
                System.out.println("NombreBotonProductoPaq: "+NombreBotonProductoPaq);
                         // Without icons, four-column buttons are 170 by 70 and the others 225 by
                         // 49. A 30-character name on a 225-wide button gets 225*49/35/30 = 10
                         // from PorcentajeLetra before scaling.
                         if(cuatroColumnas){
                            button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(170,70,NombreBotonProductoPaq.length(),17,20).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);                    
                            button.setMinWidth(PorcentajePantalla(170, "X"));
                            button.setMaxWidth(PorcentajePantalla(170, "X"));
                            button.setMinHeight(PorcentajePantalla(70, "Y"));
                            button.setMaxHeight(PorcentajePantalla(70, "Y"));
                         }else{
                            button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(225,49,NombreBotonProductoPaq.length(),17,18).intValue(),"X")+"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+_parent.background_color_productos);                    
                            button.setMinWidth(PorcentajePantalla(225, "X"));
                            button.setMaxWidth(PorcentajePantalla(225, "X"));
                            button.setMinHeight(PorcentajePantalla(49, "Y"));
                            button.setMaxHeight(PorcentajePantalla(49, "Y"));                                                                               
                         }
                }
               button.setWrapText(true); 
               button.setOpacity(0.7);                                       
               button.setOnAction(new EventHandler<ActionEvent>()
               {
                   public void handle(ActionEvent t)
                   {
                       Button btn= (Button) t.getSource();
                       System.out.println("Presiono boton : " + btn.getTooltip().getText());
                       // The tooltip holds the plain name used as the lookup key, while the
                       // caption may also carry a price.
                       String cve = htClavesProductoPaq.get(btn.getTooltip().getText()).toString();
                       System.out.println("La clave es: "+cve);

                       // An empty field means one piece. Text that Validacion.esSuma accepts is
                       // added up by Formato.realizarSuma; anything else goes to
                       // Double.parseDouble, which throws NumberFormatException for non-numbers.
                       double cantidadPiezaPaq = 1d;                  
                       if(!tfCantidad.getText().equals("")){
                           cantidadPiezaPaq = Validacion.esSuma(tfCantidad.getText()) ? Formato.realizarSuma(tfCantidad.getText()) : Double.parseDouble(tfCantidad.getText());
                       }
                       // The field is cleared before the capture; cappturaProducto refills it with
                       // the package quantity when INTERFACES flag 13 is set.
                       tfCantidad.setText("");
                       // The global tables, rather than the group's own, are passed so that
                       // products merged from a nested package are found too.
                       cappturaProducto(cve, cantidadPiezaPaq, clavePaquete, manejaPestanas, htClavesProductoPaqGlobal, htProducctosPaqGlobal, htPuntosProductosPaqGlobal, htCantidadProductoGlobal, htGrupoProductoGlobal,true);
                     }  
                });
            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            button.setTooltip(new javafx.scene.control.Tooltip(NombreBotonProductoPaq));
            tileTiempo.getChildren().add(button);
         }
       }
   }
    /**
     * Adds cantidadPiezaPaq pieces of product cve after an optional stock check. With a point
     * limit, a capture that would push the running points past the limit is rejected; without one,
     * the group's pieces are checked against the product's allowed quantity. An accepted capture
     * adds a row, updates the vector and score, records a comment, and may open a nested package,
     * send automatically or advance tabs. esCapturaNormal is false for rows replayed by
     * integraSubPaquete.
     */
    public void cappturaProducto(String cve, double cantidadPiezaPaq, String clavePaquete,boolean manejaPestanas, Hashtable htClavesProductoPaq, Hashtable htProducctosPaq, Hashtable htPuntosProductosPaq, Hashtable htCantidadProducto,Hashtable htGrupoProducto,boolean esCapturaNormal){  
        // With VENTAS flag 36 set, the capture stops, with no message from this method, when the
        // parent's stock check fails.
        if(_parent.oCajeroV.dameValor("VENTAS", "36")){
                    if(!_parent.validaExistenciasParaVenta(cantidadPiezaPaq, cve, _parent.tipoVenta)){
                        return;
                    }
            }
        System.out.println("---->>> puntajeSum A: "+puntajeSum);
        // temp is the score after this capture; 12 points so far plus 4 points times 2 pieces
        // gives 20.
        Double temp = puntajeSum + Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
        System.out.println("---->>> temp : "+temp);
        // Captures past the limit are refused. With no point limit, puntaje is 0, so the count
        // path is reached only while the summed points stay at or below 0.
        if(temp.compareTo(puntaje) > 0){
            // htPaquetes is loaded on demand, only to put the package name in the message.
            if(htPaquetes == null){
               htPaquetes = oCajeroV. getDescripcionProductosPaquete();  
           }
           ConfirmationDialog confirmationDialog = new ConfirmationDialog(dialog.getScene().getWindow(), " Puntos Sobrepasados\n\nLos puntos para el paquete '"+htPaquetes.get(clavePaquete)+"' no deberan rebasar los: "+puntaje+" puntos\n ", 1,oCajeroV,_parent);
           confirmationDialog.setSide(Side.BOTTOM);                
           confirmationDialog.setOwnerEffect(createGreyOutEffect());        
           confirmationDialog.showAndWait();
        }else{
            System.out.println("---->>> TienePuntaje: "+TienePuntaje);
            if(TienePuntaje == false){
                //convertir cantidad ala del paquste
                System.out.println("---->>> htCantidadProducto: "+htCantidadProducto);
               System.out.println("---->>>\u00e2\u2122\u00a6 cantidadProducto: "+cantidadProducto);
               //Convierte la cantidad de productos concatenados al producto del paquete
               
                 Double cantidad = 0d;
                 Double cantidadOriginal = 0d;                        
                  // cantidadOriginal is the product's catalog quantity in this package. The break
                  // stops only the inner loop, so later groups are still searched and the last
                  // group holding the key supplies the value.
                  if(TienePuntaje == false){
                       if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete)){
                    Hashtable datos = new Hashtable();
                    Hashtable productos = new Hashtable();                         
                    Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
                    Enumeration enu = tiempos.keys();
                    while(enu.hasMoreElements()){
                      String tiempo = enu.nextElement().toString();
                       productos = (Hashtable)tiempos.get(tiempo);
                       Enumeration enume = productos.keys();
                       while(enume.hasMoreElements()){
                         String clave = enume.nextElement().toString();
                         if(clave.compareTo(cve) == 0){
                             datos = (Hashtable)productos.get(clave);
                             cantidadOriginal = new Double(datos.get("cantidad").toString()); 
                              break;
                         }
                       }                        			
                    }
                 }
                  System.out.println("cantidadOriginal: "+cantidadOriginal);
                     System.out.println("Formato.obtenDouble(cantidadProducto): "+Formato.obtenDouble(cantidadProducto));
                      System.out.println("new Double(htCantidadProducto.get(cve).toString(): "+new Double(htCantidadProducto.get(cve).toString()));
                   // Allowed quantity is the catalog quantity times the package quantity, plus
                   // whatever a merge added on top of the catalog quantity. Catalog 2 at package
                   // quantity 3 with an unmerged table value of 2 gives 6; a merged value of 5
                   // gives 6 + 3 = 9.
                   cantidad = cantidadOriginal*Formato.obtenDouble(cantidadProducto) + (new Double(htCantidadProducto.get(cve).toString())-cantidadOriginal);
                 }           
                 System.out.println("---->>> cantidad: "+cantidad);
                  Integer grupo =  new Integer(htGrupoProducto.get(cve).toString());
                  System.out.println("Grupo : "+grupo);
                  // iteraciones counts the pieces already in the vector from the same group as
                  // cve; every key in the vector needs a group entry.
                  int iteraciones = 0;
                  System.out.println("vProductosPaquete: "+vProductosPaquete+", size: "+vProductosPaquete.size());
                 for(int z=0; z<vProductosPaquete.size(); z++){ 
                    String cvez = vProductosPaquete.get(z).toString();
                    Integer gpo = new Integer(htGrupoProducto.get(cvez).toString());
                    if(gpo.compareTo(grupo) == 0){
                       iteraciones ++;
                   }           
                }  
                  System.out.println("iteraciones : "+iteraciones);
                  System.out.println("cantidadPiezaPaq : "+cantidadPiezaPaq);
                  System.out.println("cantidad : "+cantidad);
                // A single capture larger than the whole allowance is refused outright.
                if(cantidadPiezaPaq > cantidad){
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(dialog.getScene().getWindow(), " Atenci\u00c3\u00b3n!\n La cantidad ingresada es mayor a la cantidad de productos del paquete. El paquete solo puede contener  "+cantidad+" producto(s) de su grupo \n ", 1,oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);                
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());        
                    confirmationDialog.showAndWait();
                    return;
                }
                    // The pieces already in the group plus this capture must fit: with 4 already
                    // there, 2 more are accepted only if the allowance is at least 6.
                    if((iteraciones + cantidadPiezaPaq <= cantidad)){
                            System.out.println("La clave del paquete es: "+cve+", htPuntosProductosPaq: "+htPuntosProductosPaq);
                            ProductosPaquete.put(cve, Double.parseDouble(htPuntosProductosPaq.get(cve).toString())) ;
                            // One vector entry is added per started piece: 2 pieces add 2 entries
                            // and 2.5 pieces add 3.
                            for(int jj=0;jj<cantidadPiezaPaq;jj++){ 
                                vProductosPaquete.add(cve);
                             }
                             System.out.println("---->>> El puntaje sumado es: "+puntajeSum+"El puntaje a alcanzar es: "+puntaje);
                             puntajeSum =  puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
                             double puntosvsCantidad = (Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq);
                            olDatosPaquete.add(new TablaPaquetes(""+puntosvsCantidad, htProducctosPaq.get(cve).toString(), ""+cantidadPiezaPaq ,cve));
                            // Normal captures ask for a comment in a type 5 ConfirmationDialog
                            // when oCajeroV.HayComentario() is true, and otherwise record the
                            // default "S/C" comment. Replayed rows record no comment on this path.
                            if(esCapturaNormal == true){
                               if(oCajeroV.HayComentario()==true){
                                cdComentarios = new ConfirmationDialog(dialog.getScene().getWindow(),"Agregar Comentario al Platillo Ordenado\n",5,oCajeroV,_parent);
                                 cdComentarios.setSide(Side.BOTTOM);
                                 cdComentarios.setOwnerEffect(createGreyOutEffect());
                                 cdComentarios.setComentarios(new Hashtable());
                                 cdComentarios.showAndWait();
                                 System.out.println(cdComentarios.getComentarios());
                                 if(!cdComentarios.getComentarios().isEmpty())
                                     capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
                               }else{
                                  Hashtable ht = new Hashtable();
                                  ht.put("S/C", "AMBAS");
                                  capturaComentarioProducto(ht, cve.toString());
                               }
                            }
                            System.out.println("Catalogo: "+oCajeroV.catalogo.subpaquetesRelacion+", clave: "+cve);
                            System.out.println("CajeroV.catalogo.subpaquetesRelacion.containsKey(cve): "+oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve));
                            // A product mapped in subpaquetesRelacion opens its own SubPaquete for
                            // the captured number of pieces. This happens only on normal captures,
                            // so replayed rows never nest again.
                            if((oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve)) && esCapturaNormal){
                                String cvePaquetRelacion  = oCajeroV.catalogo.subpaquetesRelacion.get(cve).toString();
                                int decimales = oCajeroV.consultaDecimales(cvePaquetRelacion);
                                String cantidadPiezaPaqs = cantidadPiezaPaq+"";
                                System.out.println("decimales: "+decimales+", cvePaquetRelacion: "+cvePaquetRelacion+", cantidadPiezaPaq: "+cantidadPiezaPaqs);
                                // Fractional pieces for a package with zero decimals warn, then
                                // undo the row just added through eliminaPiezaPaquete and stop:
                                // 1.5 is removed, while 2.0 passes.
                                if(decimales == 0 && cantidadPiezaPaqs.indexOf(".")!= -1){
                                   String decimal = cantidadPiezaPaqs.substring(cantidadPiezaPaqs.indexOf(".")+1);
                                    System.out.println("El decimal es: "+decimal);
                                    if(Formato.obtenEntero(decimal)>0){
                                        ConfirmationDialog cdmensaje  = new ConfirmationDialog(dialog.getScene().getWindow(), "El paquete no esta configurado para fraccionarse",1,oCajeroV,_parent);

                                        cdmensaje.setSide(Side.BOTTOM);
                                        cdmensaje.setOwnerEffect(createGreyOutEffect());        
                                        cdmensaje.showAndWait();                                                                                    
                                        System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size());                                     
                                        int index =tvPaquete.getItems().size()-1;
                                        TablaPaquetes tempo = tvPaquete.getItems().get(index); 
                                        eliminaPiezaPaquete(tempo, index);
                                        System.out.println("Eliminacion Exitosa!!");
                                         return;
                                     }
                                 }                                
                                  // The constructor blocks until the nested window closes. A sent
                                  // window is merged; for a cancelled one, the row that opened it
                                  // is removed again.
                                  SubPaquete subp = new SubPaquete(dialog.getScene().getWindow(), oCajeroV, _parent,cvePaquetRelacion,cantidadPiezaPaq+"");//Abre la ventana del subpaquete relacionado
                                   if(subp.getEnviado())
                                       integraSubPaquete(subp, cvePaquetRelacion, cantidadPiezaPaq, manejaPestanas, htClavesProductoPaq, htProducctosPaq, htPuntosProductosPaq, htCantidadProducto, htGrupoProducto);   
                                   else{
                                       System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size());
                                        System.out.println("tvPaquete.getItems().get(tvPaquete.getItems().size()): "+tvPaquete.getItems().get(tvPaquete.getItems().size()-1));
                                        // The row that opened the nested window is still the last
                                        // one in this table, so size - 1 finds it.
                                        int index =tvPaquete.getItems().size()-1;
                                        TablaPaquetes tempo = tvPaquete.getItems().get(index); 
                                        eliminaPiezaPaquete(tempo, index);
                                        System.out.println("Eliminacion Exitosa!!");
                                   }                              
                             }
                            System.out.println("jeshua TienePuntaje:"+TienePuntaje+", oCajeroV.envioAutomaticoPaquete():"+oCajeroV.envioAutomaticoPaquete());
                             // With auto-send on and no point limit, the package is sent as soon
                             // as the table quantities add up to exactly catidadesProdTradi;
                             // targets totalling 9 are met by rows of 4, 3 and 2.
                             if(TienePuntaje == false &&  oCajeroV.envioAutomaticoPaquete()){
                                double cantidadTotalPiezaPaquete = 0d;
                                System.out.println("olDatosPaquete: "+olDatosPaquete+", size: "+olDatosPaquete.size());
                                for (int h = 1; h < olDatosPaquete.size(); h++) {
                                  TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                                  cantidadTotalPiezaPaquete+=Double.parseDouble(piezaPaquete.getCantidad());
                                }
                                System.out.println("\u00e2\u02dc\u00bb cantidadTotalPiezaPaquete: "+cantidadTotalPiezaPaquete+", catidadesProdTradi:"+catidadesProdTradi);
                                if( cantidadTotalPiezaPaquete == catidadesProdTradi.doubleValue()){
                                 System.out.println(" envioAutomaticoPiezasPaquete");
                                 envioAutomaticoPiezasPaquete();
                                 // After an automatic send, the tab counter resets and the first
                                 // tab is selected.
                                 cantidadPiezaPaquetes=0;
                                 SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                                 selectionModel.selectFirst();
                                 return;
                               }  
                  }
                   // In tab mode, the group checked is the product's group number, or the selected
                   // tab index plus 1 when the product has no group. The table quantities of that
                   // group's catalog products are then added up.
                   if(manejaPestanas==true){
                       double cantidadTotalPiezaPaquete = 0d;
                       int hhh=cantidadPiezaPaquetes+1;
                        System.out.println("jeshua hhh:"+hhh+", olDatosPaquete.size():"+olDatosPaquete.size());
                           int indi = tabPane.getSelectionModel().getSelectedIndex()+1;
                           if (htGrupoProducto.containsKey(cve)) {
                              indi = Formato.obtenEntero(htGrupoProducto.get(cve).toString());
                           }
                        Hashtable productos = new Hashtable();
                           System.out.println("indice de pestaÃ±as (tiempo): "+indi+", clavePaquete: "+clavePaquete);
                         System.out.println("oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete): "+oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete));  
                           if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete)){                        
                             Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
                             System.out.println("tiempos: "+tiempos);
                              productos = (Hashtable)tiempos.get(indi+"");
                             System.out.println("productos: "+productos);                  
                           }                 
                       for (int h = 1; h < olDatosPaquete.size(); h++) {                           
                         TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                         if(productos.containsKey(piezaPaquete.getClave())){ 
                            cantidadTotalPiezaPaquete+=Double.parseDouble(piezaPaquete.getCantidad());
                          }
                       }                        
                       System.out.println("jeshua cantidadTotalPiezaPaquete:"+cantidadTotalPiezaPaquete+", cantidad:"+cantidad);
                       System.out.println("jeshua (iteraciones+1):"+(iteraciones+1)+", cantidad:"+cantidad);
                        // The next tab is selected when this group reaches its allowance, by count
                        // or by quantity; with an allowance of 3 and 2 earlier pieces, the third
                        // capture advances.
                        if( ((iteraciones+1) >= cantidad ) ||  cantidadTotalPiezaPaquete == cantidad.doubleValue()){
                         SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                         selectionModel.selectNext();
                        cantidadPiezaPaquetes+=(iteraciones+1); 
                    }
                   }
                }else{
                    // The capture would overfill its group, so nothing is added and the allowance
                    // is shown.
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(dialog.getScene().getWindow(), " Atención!\n El producto: "+htProducctosPaq.get(cve).toString()+" no se puede agregar, ya en el paquete solo puedes seleccionar  "+cantidad+" producto(s) de su grupo \n ", 1,oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);                
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());        
                    confirmationDialog.showAndWait();
                }          
        }else{
            System.out.println("La clave del paquete es: "+cve);
            // On the point path, the vector gets one entry per capture, and ProductosPaquete
            // stores points times the package quantity rather than times the pieces captured. The
            // score still grows by points times pieces.
            ProductosPaquete.put(cve,Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*Double.parseDouble(cantidadProducto));//Con esto meto todos los productos que fueron seleccionados
            vProductosPaquete.add(cve);
            System.out.println("temp: "+temp);
            System.out.println("El puntaje sumado es: "+puntajeSum+"El puntaje a alcanzar es: "+puntaje);
            puntajeSum =  puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
            double puntosvsCantidad = (Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq);
            olDatosPaquete.add(new TablaPaquetes(""+puntosvsCantidad, htProducctosPaq.get(cve).toString(), ""+cantidadPiezaPaq ,cve));
                     // Comments are recorded on every point-path capture, including replayed rows.
                     if(oCajeroV.HayComentario()==true){
                      cdComentarios = new ConfirmationDialog(dialog.getScene().getWindow(),"Agregar Comentario al Platillo Ordenado\n",5,oCajeroV,_parent);
                      cdComentarios.setSide(Side.BOTTOM);
                      cdComentarios.setOwnerEffect(createGreyOutEffect());
                      cdComentarios.setComentarios(new Hashtable());
                      cdComentarios.showAndWait();
                    System.out.println(cdComentarios.getComentarios());
                      if(!cdComentarios.getComentarios().isEmpty())
                          capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
            }else{
                Hashtable ht = new Hashtable();
                ht.put("S/C", "AMBAS");
                capturaComentarioProducto(ht, cve.toString());
            }
            // Auto-send fires only when the score equals the limit exactly; 18 of 20 points keeps
            // the window open.
            if(temp.equals(puntaje) && oCajeroV.envioAutomaticoPaquete() ){
                System.out.println(" envioAutomaticoPiezasPaquete");
                 envioAutomaticoPiezasPaquete();
                 cantidadPiezaPaquetes=0;
                 return;
               }             
           }
       }
        // With INTERFACES flag 13 set, the quantity field is refilled with the package quantity
        // after each capture that does not return early.
        if(oCajeroV.dameValor("INTERFACES", "13")){
            tfCantidad.setText(""+cantidadProducto);
        }      
     }
    /**
     * Removes one table row and undoes its effects. The score drops by the row's points, the
     * vector loses as many entries of the key as the row's quantity rounded to a whole number, and
     * ProductosPaquete loses the key once no entry is left. The matching comanda comment is
     * removed next, then the row itself; index must be the row's position in olDatosPaquete.
     */
    void eliminaPiezaPaquete(TablaPaquetes tempo, int index){
        Double tempuntos = 0d;String temporcion ="";
        tempuntos = Double.parseDouble(tempo.getPuntos());
        temporcion = tempo.getPorcion();
       puntajeSum = puntajeSum - tempuntos;
       System.out.println("Los htPaquetesClaves son: "+htClavesTodasProdPaq+", la porciona a eliminar: "+temporcion.toUpperCase());
       System.out.println("DISMINUIR ProductosPaquete: "+ProductosPaquete);
       System.out.println("DISMINUIR vProductosPaquete: "+vProductosPaquete);
       Double cantidadPiezaPaquete = Formato.obtenDouble(redondeaSuma(tempo.getCantidad(), 0));
       // Each piece was added to the vector once, so the row quantity, rounded to a whole number
       // through redondeaSuma, sets how many first occurrences of the row's key are removed.
       for(int ii=0; ii<cantidadPiezaPaquete.intValue();ii++){ //Ciclo para ir eliminando elementos del vector
       vProductosPaquete.remove(tempo.getClave());
       }
       // Vector.remove drops only the first match and does nothing once none is left, so fewer
       // entries than the count may be removed.
       if(!vProductosPaquete.contains(tempo.getClave())){
        ProductosPaquete.remove(tempo.getClave());
       }  
       try{ 
       System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
       System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);
       System.out.println("El vector de vcomentarioFecha es: "+oCajeroV.comanda.vcomentarioFecha);        
        // Rows and comanda comments are matched from the end: the rows after this one equal the
        // comments after its comment. With 3 real rows, deleting index 2 leaves 1 row after it, so
        // from 10 comments the one at index 9 - 1 = 8 is removed.
        int tamPaq = olDatosPaquete.size()-1;
        int difPaq = tamPaq - index; 
        System.out.println("El indice seleccionado es: "+index+", el tamaÃ±o de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
        int tamVec =  oCajeroV.comanda.vClavesComentarios.size()-1;
        int indFin = tamVec - difPaq; 
        System.out.println("El tamaÃ±o de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
       oCajeroV.comanda.vcomentarioFecha.remove(indFin);
       oCajeroV.comanda.vClavesComentarios.remove(indFin);
       oCajeroV.comanda.vcomentarioDescripcion.remove(indFin);
       System.out.println("El vector de comentarios es 2: "+oCajeroV.comanda.vClavesComentarios);
       System.out.println("El vector de descripciion comentarios es 2: "+oCajeroV.comanda.vcomentarioDescripcion);
            }catch(Exception e){
               System.out.println(e);
            }
       System.out.println("El puntaje es: "+puntajeSum);
       olDatosPaquete.remove(index);
       
   }
    /**
     * Sends the package without the send image. On the count path it first refuses when the vector
     * has fewer entries than catidadesProdTradi, such as 5 entries for a total of 6. It then picks
     * the related key the way the send handler does and closes the window with enviado still true.
     */
    void envioAutomaticoPiezasPaquete(){
       ivMandarProdPaq.setDisable(true);
       System.out.println(" TienePuntaje:"+TienePuntaje);
       if(!TienePuntaje){
            System.out.println("JESHUA catidadesProdTradi:"+catidadesProdTradi+", new Double(vProductosPaquete.size()):"+new Double(vProductosPaquete.size()));
            if (catidadesProdTradi.compareTo(new Double(vProductosPaquete.size())) > 0){
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(dialog.getScene().getWindow(), " El paquete aun no estÃ¡ completo, favor de terminar de capturar sus productos\n ", 1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);                
                confirmationDialog.setOwnerEffect(createGreyOutEffect());        
                confirmationDialog.showAndWait(); 
                 ivMandarProdPaq.setDisable(false);
                return;                
             }
       }               
        String clave = "";
        double precioComparar = 0d;
        String claveProductoMayorPrecio = "";
        Hashtable htproductosRelacionPizzas = oCajeroV.getProductoRelacionPizzas();
        boolean indicadorPizza = false;
            double precioPaqueteRelacion = 0d;
            String[] clavesPaqueteRelacion = new String[2];
            Double[] preciosPaqueteRelacion = new Double[2];
            int contadorClavesPaqueteRelacion = 0;
            for( int x = 0; x < vProductosPaquete.size(); x++) {
                String claveComparacionProducto = (String) vProductosPaquete.get(x);
                if(htproductosRelacionPizzas.get("" + claveComparacionProducto + "-1") != null) {
                        indicadorPizza = true;
                        String clavePaqueteRelacion = ""+htproductosRelacionPizzas.get("" + claveComparacionProducto + "-1");
                        precioPaqueteRelacion = new Double(""+preciosProductos.get( "" + clavePaqueteRelacion ));
                        if(contadorClavesPaqueteRelacion < clavesPaqueteRelacion.length) {
                            clavesPaqueteRelacion[contadorClavesPaqueteRelacion] = clavePaqueteRelacion;
                            preciosPaqueteRelacion[contadorClavesPaqueteRelacion] = precioPaqueteRelacion;
                            contadorClavesPaqueteRelacion++;
                        }
                }
            }
            String claveFinalProductoRelacion = "";
            if(indicadorPizza) {
                if(preciosPaqueteRelacion[0] != null && preciosPaqueteRelacion[1] != null ) {
                switch(preciosPaqueteRelacion[0].compareTo(preciosPaqueteRelacion[1])) {
                    case 1 :// Si es 1, el primer parametro es mayor al segundo
                        claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                        break;
                    case -1 :// Si es -1, el primer parametro es menor al segundo
                        claveFinalProductoRelacion = clavesPaqueteRelacion[1];
                        break;
                    case 0 :// Si es 0, son iguales
                        claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                        break;
                } 
                }else {
                    if(preciosPaqueteRelacion[0] != null) {
                        claveFinalProductoRelacion = clavesPaqueteRelacion[0];
                    }else {
                        claveFinalProductoRelacion = clavesPaqueteRelacion[1];
                    }
                }
            }
            confirmedProperty.setValue(false);
             if (ownerEffectProperty.get() != null) {
                ownerRoot.setEffect(null);
            }
            getDialog().close();
            ivMandarProdPaq.setDisable(false);
     } 
    /**
     * Returns the live list, placeholder row included; integraSubPaquete reads it after the nested
     * window has closed.
     */
    public ObservableList<TablaPaquetes> getOlDatosPaquete(){
        return olDatosPaquete;
     }
       /**
        * The point limit, already multiplied by the quantity; an enclosing window adds it to its
        * own limit.
        */
       public double getPuntaje(){
        return puntaje;
     }
        /**
         * Merges a sent nested package into this one. Its point limit and piece total are added to
         * this window's, its lookup tables are merged into the tables passed in, and quantities
         * are levelled per group. Each of its real rows is then replayed through cappturaProducto
         * with esCapturaNormal false.
         */
        public void integraSubPaquete(SubPaquete subp, String cvePaquetRelacion, double cantidadPiezaPaq,boolean manejaPestanas, Hashtable htClavesProductoPaq, Hashtable htProducctosPaq, Hashtable htPuntosProductosPaq, Hashtable htCantidadProducto,Hashtable htGrupoProducto){  
           
            System.out.println("El Paquete a integrar es: "+cvePaquetRelacion);
            ObservableList<TablaPaquetes> oldp = subp.getOlDatosPaquete();  
            System.out.println("oldp: "+oldp+", size: "+oldp.size());
            if(oldp.size() == 0 )
                return;
            puntaje = puntaje+subp.getPuntaje();     
            catidadesProdTradi = catidadesProdTradi+subp.catidadesProdTradi;
            // Clones of the nested window's global tables; these locals hide the fields of the
            // same names for the rest of the method.
            Hashtable htProducctosPaqGlobal = (Hashtable)subp.htProducctosPaqGlobal.clone();
            Hashtable htClavesProductoPaqGlobal = (Hashtable)subp.htClavesProductoPaqGlobal.clone();
            Hashtable htPuntosProductosPaqGlobal = (Hashtable)subp.htPuntosProductosPaqGlobal.clone();
            Hashtable htCantidadProductoGlobal = (Hashtable)subp.htCantidadProductoGlobal.clone();
            Hashtable htGrupoProductoGlobal = (Hashtable)subp.htGrupoProductoGlobal.clone();            
            
            System.out.println("htProducctosPaqGlobal: "+htProducctosPaqGlobal);
            System.out.println("htPuntosProductosPaqGlobal: "+htPuntosProductosPaqGlobal);
            System.out.println("htCantidadProductoGlobal: "+htCantidadProductoGlobal);
            System.out.println("htGrupoProductoGlobal: "+htGrupoProductoGlobal);
            //Integramos los dos paquetes
            Enumeration enu = htProducctosPaqGlobal.keys();
            while(enu.hasMoreElements()){
                String clave = enu.nextElement().toString();
                htProducctosPaq.put(clave, htProducctosPaqGlobal.get(clave).toString());
            }
            Enumeration enu1 = htClavesProductoPaqGlobal.keys();
            while(enu1.hasMoreElements()){
                String clave = enu1.nextElement().toString();
                htClavesProductoPaq.put(clave, htClavesProductoPaqGlobal.get(clave).toString());
            }
            // Points of a key present on both sides are added together: "2" and "3" give "5.0".
            Enumeration enu2 = htPuntosProductosPaqGlobal.keys();
            while(enu2.hasMoreElements()){
                String clave = enu2.nextElement().toString();
                if(htPuntosProductosPaq.containsKey(clave)){
                    String ptos  = htPuntosProductosPaq.get(clave).toString();
                    double ptosTotales = Formato.obtenDouble(htPuntosProductosPaqGlobal.get(clave).toString()) + Formato.obtenDouble(ptos);
                    htPuntosProductosPaq.put(clave, ptosTotales+"");
                }else {
                    htPuntosProductosPaq.put(clave, htPuntosProductosPaqGlobal.get(clave).toString());
                }
            }
            Enumeration enu3 = htGrupoProductoGlobal.keys();
            while(enu3.hasMoreElements()){
                String clave = enu3.nextElement().toString();
                htGrupoProducto.put(clave, htGrupoProductoGlobal.get(clave).toString());
            }
            // An existing quantity is multiplied by the nested pieces and added to the nested one:
            // nested 2, existing 1 and 3 pieces give 5.0. A new key gets the nested quantity times
            // the pieces plus this window's target for its group: 2 times 3 plus 3.0 gives 9.0.
            Enumeration enu4 = htCantidadProductoGlobal.keys();
            while(enu4.hasMoreElements()){
                String clave = enu4.nextElement().toString();
                if(htCantidadProducto.containsKey(clave)){
                    String cant  = htCantidadProducto.get(clave).toString();
                    double cantidadTotal = Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())+(Formato.obtenDouble(cant)*cantidadPiezaPaq);
                    htCantidadProducto.put(clave, cantidadTotal+"");
                }else {
                  Double cnt = 0d;
                  if(htGrupoProducto.containsKey(clave)){
                    String tiempo = htGrupoProducto.get(clave).toString();
                    if(cantidadesPiezaPaqGrupo.containsKey(tiempo))
                       cnt = Formato.obtenDouble(cantidadesPiezaPaqGrupo.get(tiempo).toString());
                  }
                  htCantidadProducto.put(clave, Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())*cantidadPiezaPaq+cnt);
                }
            }
             // Within each group of the nested package's catalog, every product is set to the
             // largest quantity found in that group, so products of one group share one allowance;
             // quantities 4 and 6 both become 6.
             Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(cvePaquetRelacion);
             Enumeration en = tiempos.keys();
              while(en.hasMoreElements()){
               String tiempo = en.nextElement().toString();
               Double cantMax = 0d;
                Enumeration enu5 = htCantidadProducto.keys();
                 while(enu5.hasMoreElements()){
                      String clave = enu5.nextElement().toString();
                      if( (htGrupoProducto.containsKey(clave)) && (htGrupoProducto.get(clave).toString().compareTo(tiempo) == 0) && htCantidadProducto.containsKey(clave))   {
                          Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                          if(cant.compareTo(cantMax) > 0){
                                 cantMax = cant;
                          }
                       } 
                 }
                Enumeration enu6 = htCantidadProducto.keys();
                   while(enu6.hasMoreElements()){                  
                      String clave = enu6.nextElement().toString();
                      if( (htGrupoProducto.get(clave).toString().compareTo(tiempo) == 0) && htCantidadProducto.containsKey(clave)) {                  
                         Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                          if(cant.compareTo(cantMax) != 0)
                              htCantidadProducto.put(clave, cantMax);
                        }
                      }
                 }
            System.out.println("htProducctosPaq: "+htProducctosPaq);
            System.out.println("htPuntosProductosPaq: "+htPuntosProductosPaq);
            System.out.println("htCantidadProducto: "+htCantidadProducto);
            System.out.println("htGrupoProducto: "+htGrupoProducto);
            // Row 0 is the placeholder. The other rows are captured under the nested package key,
            // so the count path reads that package's catalog quantities while the score check uses
            // this window's limit.
            for (int h = 1; h < oldp.size(); h++) {
                TablaPaquetes piezaPaquete = oldp.get(h);
                System.out.println("piezaPaquete.getClave(): "+piezaPaquete.getClave());
                System.out.println("Formato.obtenDouble(piezaPaquete.getCantidad()): "+Formato.obtenDouble(piezaPaquete.getCantidad()));
                cappturaProducto(piezaPaquete.getClave(), Formato.obtenDouble(piezaPaquete.getCantidad()), cvePaquetRelacion, manejaPestanas, htClavesProductoPaq, htProducctosPaq, htPuntosProductosPaq, htCantidadProducto, htGrupoProducto,false);  
            } 
     }
       /**
        * Empties the quantity field when either the keypad pane or the group pane is visible, and
        * leaves visibility as it is.
        */
       public void limpiaAreaCentral(){
        if(root3.isVisible() == true){
         tfCantidad.clear();
         root3.setVisible(true);
         }
       if(root4.isVisible() == true){
         tfCantidad.clear();
         root4.setVisible(true);
        }
      }
      /**
       * Re-shows the table controls and re-enables sending, but only while the table is visible.
       */
      public void limpiaAreaProdPaquetes(){
        if(tvPaquete.isVisible() == true){
            visualizarArmadoDePaquetes(true);            
            }
      }
    /**
     * Removes the comanda comments of every real row, then empties the table, vector and score
     * through limpiaPaquetes.
     */
    public void limpiaComentariosPaquetes(){  
             try{
                 // tamPaq stays fixed while the comment vectors shrink, so each pass removes the
                 // same index. With 3 rows and 10 comments it removes index 7 three times,
                 // dropping the last three comments.
                 int tamPaq = olDatosPaquete.size()-1;          
                 for (int h = 1; h < olDatosPaquete.size(); h++) {
                    System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
                    System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);                    
                   int index = h;
                    int difPaq = tamPaq - index; 
                    System.out.println("El indice seleccionado es: "+index+", el tamaÃ±o de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
                    int tamVec =  oCajeroV.comanda.vClavesComentarios.size()-1;
                    int indFin = tamVec - difPaq; 
                    System.out.println("El tamaÃ±o de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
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
       /**
        * Resets the table to its placeholder row alone and zeroes the score and the piece records;
        * the point limit and group targets are kept.
        */
       public void limpiaPaquetes(){
        olDatosPaquete.clear();  
        olDatosPaquete.add(new TablaPaquetes("" ,"", "","")); 
        puntajeSum = 0d;
        ProductosPaquete.clear();
        vProductosPaquete.clear();
         }
      /**
       * Names of at most tamanioLimite characters keep tamanioLetra. Longer names get anchoBoton
       * times largoBoton divided by 35 and then by the character count, in integer arithmetic:
       * 225, 49 and 30 characters give 11025/35 = 315, then 315/30 = 10.
       */
      private Double PorcentajeLetra(Integer anchoBoton,Integer largoBoton, Integer numeroCaracteres,Integer tamanioLetra,Integer tamanioLimite ){
                Double regreso = 0d;
                if(numeroCaracteres <=  tamanioLimite ){
                   regreso=tamanioLetra.doubleValue();
                }else{
                   regreso=Formato. obtenDouble((anchoBoton*largoBoton) /35 /numeroCaracteres+"");
                }
                return regreso;
          }
      /**
       * Joins the comment keys in reverse enumeration order with ", " and passes them, with the
       * value of the last key read and a timestamp from Formato.darformatoFecha_Hora, to
       * oCajeroV.colocaComentarioComanda for the product. The default {"S/C": "AMBAS"} sends
       * "AMBAS" and "S/C". With an empty table the text is empty and the value is whatever the
       * field kept from the last call.
       */
      private void capturaComentarioProducto(Hashtable htTemp,String clave ){
          String comentarioCompleto="";Vector comentacomp = new Vector();
          Enumeration enu = htTemp.keys();
          while(enu.hasMoreElements()){//Obteniendo llaves y valores de los comentarios
            comentarioDescripcion = enu.nextElement().toString();
            comentarioBarra =  htTemp.get(comentarioDescripcion).toString();
            System.out.println("Comentario Barra: "+comentarioBarra+", Comenrario Descripcion: "+comentarioDescripcion+", clave: "+clave);
            comentacomp.add(comentarioDescripcion);

          }
          //Comentarios en la comanda
             System.out.println("comentacomp: "+comentacomp);
             System.out.println("comentacomp size: "+comentacomp.size());
            for (int io = comentacomp.size()-1 ; io>=0 ; io--) {
               comentarioDescripcion = comentacomp.get(io).toString();
               if(comentarioCompleto.compareTo("")==0 )
                   comentarioCompleto=comentarioDescripcion;
               else
                   comentarioCompleto+=", "+comentarioDescripcion;       
          }    
            String fechaHora = Formato.darformatoFecha_Hora();
             oCajeroV.colocaComentarioComanda(comentarioBarra,comentarioCompleto,clave,fechaHora); 
      }
    /**
     * Rounds each "+"-separated term with PDV.redondea and joins the terms again in Java's double
     * form, so "2+1" comes back as "2.0+1.0" when rounding leaves the values unchanged. A term
     * that is not a number returns the terms done so far with a trailing "+", or "" if it was the
     * first term. An empty value has no terms, so dropping the last character throws
     * StringIndexOutOfBoundsException.
     */
    public String redondeaSuma(String value,int decimales){
        System.out.println("value: "+value+", decimales: "+decimales);
        String nuevaSuma = "";
        try{
           StringTokenizer st = new StringTokenizer(value, "+");
           while(st.hasMoreTokens()){
               String cantidad = st.nextToken();
               double temporal = new Double(cantidad);
               temporal = PDV.redondea(temporal, decimales);
               nuevaSuma = nuevaSuma+temporal+"+";
           } 
           return nuevaSuma.substring(0, nuevaSuma.length()-1);  
        }catch(NumberFormatException e){
           return nuevaSuma;
       }
   }  
      /**
       * Scales a size to this screen: "X" values by width/1366 and "Y" values by height/728; any
       * other axis gives 0. On a 1920 by 1080 visual area, 225 on X becomes about 316.3 and 260 on
       * Y about 385.7.
       */
      private Double PorcentajePantalla(Integer valorActual,String anchoAlto ){
            Double valorRegreso = 0d;
            Double porcentajeOriginal = 0d;
            if(anchoAlto.compareTo("X")==0){
                    porcentajeOriginal = (valorActual/(1366d));                    
                    valorRegreso=porcentajeOriginal*width;
            }else if(anchoAlto.compareTo("Y")==0){
                     porcentajeOriginal = (valorActual/(728d));
                     valorRegreso=porcentajeOriginal*height;           
            }
            return valorRegreso;
      }
      /**
       * Uses the same ratios as PorcentajePantalla for Double inputs and is used for scale
       * factors; 1.2 on a 1366-wide screen stays 1.2.
       */
      private Double PorcentajeEscala(Double valorActual,String anchoAlto ){
            Double valorRegreso = 0d;
            Double porcentajeOriginal = 0d;
            if(anchoAlto.compareTo("X")==0){
                    porcentajeOriginal = (valorActual/(1366d));
                    valorRegreso=porcentajeOriginal*width;                    
            }else if(anchoAlto.compareTo("Y")==0){
                     porcentajeOriginal = (valorActual/(728d));
                     valorRegreso=porcentajeOriginal*height;           
            }
            return valorRegreso;
      }
      /**
       * Rounds up to two decimals: 2.341 gives 2.35 and -2.341 gives -2.34.
       */
      public double Redondear(double numero)
      {
         return Math.ceil(numero * 100.0) / 100.0;
      }
     /**
      * Blocks the caller, the constructor included, until the stage closes.
      */
     public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();
    }
    /**
     * Shows the window without blocking, so code after the call runs while the window is open.
     */
    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        // show the modal dialog
        getDialog().show();
    }
    /**
     * Installs or removes the drag handlers whenever isDraggableProperty changes; a null value
     * counts as false.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(final ObservableValue<? extends Boolean> observableValue, final Boolean oldValue, final Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Moves the window so the pointer keeps the offset taken on press. A window at x 100
            // pressed at 150 gives an offset of -50, and dragging to 300 puts the window at 250.
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };    
    /**
     * Records the window's offset from the pointer, so dragging keeps the grab point under the
     * pointer.
     */
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };
    /**
     * Adds the "draggable" style class and the press and drag handlers to layout; makeUndraggable
     * removes all three.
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
     * The transparent fill matches the transparent stage, so only the styled layout is visible;
     * the stylesheet is loaded relative to ConfirmationDialog's class.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }
    /**
     * When the window is showing, it moves to the new side at once; otherwise it moves on its next
     * shown event.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, Side oldValue, final Side newValue) {
            if (getDialog().isShowing()) {
                relocateDialog(newValue);
            } else {
                getDialog().setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        relocateDialog(newValue);
                    }
                });
            }
        }
    };

    /**
     * Places the window against the given side of its owner, centred along that side, and then
     * clamps it to the screens; null centres it on screen. TOP puts the window's bottom edge on
     * the owner's top edge.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP: // top
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT: // right
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);                
                    break;
                case BOTTOM: // bottom
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT: // left
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
           }
       } else { // center
            getDialog().centerOnScreen();
       }
    }

    /**
     * Clamps x between EDGE_INSET and the screens' rightmost edge minus the window width and
     * EDGE_INSET. The lower bound is applied last, so it wins when the window is too wide. A right
     * edge of 1920 and a width of 800 allow x from 100 to 1020.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        getDialog().setY(y);
    }

    /**
     * The rightmost visual-bound edge over all screens, or 0 when none are listed.
     */
    private double getMaxX() {
        double maxX = 0;
        for( Screen s : Screen.getScreens() ){
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    /**
     * The lowest visual-bound edge over all screens, used to clamp y the same way x is clamped.
     */
    private double getMaxY() {
        double maxY = 0;
        for( Screen s : Screen.getScreens() ){
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Read-only view of the confirmation flag, for listeners.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }
    
    /**
     * True only after YES_HANDLER has run.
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
           
    /**
     * Unless an earlier handler consumed the event, it confirms and removes the owner effect. It
     * then closes, unless Formato.facturaElectronica() is true, in which case the window stays
     * open and confirmed.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
                // TODO: fire onYes event
            }       
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                if(Formato.facturaElectronica()==false){
                    getDialog().close();
                 }
            }
        }
    };
    
    /**
     * Skipped when the event was already consumed; otherwise confirmation is set to false and the
     * owner effect is removed before the cleanup.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
                // TODO: fire onNo event                
            }           
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                    // Cancelling drops the pieces' comments from the comanda, empties the table and
                    // marks the window as not sent, so the caller takes back the row that opened it.
                    limpiaComentariosPaquetes();
                   enviado = false;
                   getDialog().close();
            }
        }
    };
  
    public ObjectProperty<Effect> ownerEffectProperty() {
       return ownerEffectProperty;
   }
   
    /**
     * Stores the effect; the close paths clear ownerRoot's effect only when one is stored.
     */
    public void setOwnerEffect(Effect ownerEffect) {
       ownerEffectProperty.set(ownerEffect);
   }
   
    public Effect getOwnerEffect() {
       return null;
   }
   
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }
    
    /**
     * Drives DRAG_CHANGE_LISTENER, which adds or removes the drag handlers on layout, so layout
     * must already exist.
     */
    public void setDraggable(boolean isDraggable) {
        this.isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return this.isDraggableProperty.getValue();
    }

    /**
     * Triggers SIDE_CHANGE_LISTENER, which relocates the window against that side of its owner.
     */
    public void setSide(Side side) {
        this.sideProperty.set(side);
    }

    public void getSide(Side side) {
        this.sideProperty.get();
    }
    
    /**
     * Writes to the message label placed under the groups.
     */
    public void setLabelMensajes(String mensaje){
        getlMensajes().setText(mensaje);
    }
    public Stage getDialog() {
        return dialog;
    }
    public Label getlMensajes(){  
        return lMensajes;
   }
    /**
     * Replaces the label that getlMensajes and setMensajes use; layout keeps the label it was
     * built with.
     */
    public void setlMensajes(Label lMensajes){
        this.lMensajes=lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
   }
    public void setMensajes(String Mensajes){  
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+lMensajes.getText());
   }
    /**
     * Minimum distance in pixels kept from the screen edges when the window is moved to a side.
     */
    private static final double EDGE_INSET = 100;    
    /**
     * Halves the saturation and raises the brightness by half; the result is passed to each
     * setOwnerEffect call.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }       
    /**
     * Starts the external executable under Formato.sysroot2 and returns without waiting for it; a
     * launch failure is printed and otherwise ignored.
     */
    public void muestraTeclado()
    {
        try
        {
          Runtime.getRuntime().exec(Formato.sysroot2 +"/talvatec/bin/TecladoVirtual/teclado.exe");
        } catch (Exception e) {
          e.printStackTrace();
          System.out.println("Error al ejecutar el try");
        }
    }  
    /**
     * False only after cancelling. An enclosing window reads it to choose between merging and
     * removing the row that opened this one.
     */
    public boolean getEnviado()
   {
       return enviado;
   }
    /**
     * Mutable offset between the pointer and the window, shared by the press and drag handlers.
     */
    private class Delta { double x, y;}
}
