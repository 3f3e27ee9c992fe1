/*
 * Runs a window-modal JavaFX dialog that splits the parent PDV's note into two tables:
 * undiscounted rows on the left (datos) and discounted rows on the right (datosSep). The
 * constructor builds the controls and fills both tables from the parent's rows, after netting out
 * cancelled products and cancelled packages, then blocks in showAndWait until the dialog closes.
 * The arrow button moves checked rows, whole or in part, to the right table at the parent's
 * current percentage, and calculaDescuentoPorProducto then recomputes right-hand amounts and the
 * total shown in the message label. Guardar writes each right-hand row into its complement map,
 * turns the summed discount into a percentage of the note total for the parent, and gives the list
 * of complements to the cajeroVirtual. Dragging and placement beside the owner work through
 * property listeners that attach mouse handlers or move the stage.
 */
package general;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.effect.Reflection;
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

import pdv.PDV;
import pdv.TablaNotas;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

/**
 * Cuadro de Dialogo para aplicar descuento por producto.
 */
public class DescuentoProductosCompleto {   
    
    //variables necesarias para ciertas funcionalidades
    private cajeroVirtual oCajeroV=null;
    private final ResourceBundle resources;
    
    //variables utilizadas para alojar el height y width de la pantalla
    Double height   = 0.0d;
    /**
     * Together with height above, filled from the primary screen's visual bounds in the
     * constructor; PorcentajePantalla and PorcentajeEscala scale the 1366x728 base to these
     * values.
     */
    Double width    = 0.0d;

    // dialogo
    private final Stage dialog;

    // dialogo efectos
    private final Parent ownerRoot;
    /**
     * Set to the grey-out effect by creaventanaDescuentoProducto; the button handlers only test it
     * for non-null before clearing the owner root's effect.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    /**
     * Set to true in creaventanaDescuentoProducto after DRAG_CHANGE_LISTENER is attached, and that
     * change is what installs the mouse handlers on the layout.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    /**
     * Side of the owner to place the dialog on; SIDE_CHANGE_LISTENER moves the stage whenever it
     * changes, and null means center on screen.
     */
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    
    // botones y labels
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;    
    private final HBox hbox;
    private PasswordField password=null;
    private Label lMensajes;
    private Label lbNombreMesa;
    /**
     * Its text length is checked against 30 characters by YES_HANDLER before saving.
     */
    TextField tfNombreMesa;

    // layout
    private Pane layout;

    //tipo presentacion del dialogo
    private Integer tipop=new Integer(-1);

    
    private final Delta dragDelta = new Delta();

    //constantes de clase   
    final int ABIERTO=00;
    /**
     * The leading zero makes these octal literals, but each such digit is below 8, so each equals
     * its digit; ABIERTO, OCUPADA and VENTA all share 0, and PAGADO and DESOCUPADA share 1. INICIO
     * and CAPTUROPRODUCTO are plain decimals.
     */
    final int PAGADO=01;
    final int ABONADO=02;    
    final int NUEVO=04;
    final int FACTURADO=05;
    final int OCUPADO=06;
    final int OCUPADA=00;
    final int DESOCUPADA=01;
    final int INICIO=10;
    final int VENTA=00;
    final int CAPTUROPRODUCTO=12;
    
    //variables necesarias para ciertas funcionalidades
      int estado;
      int mesan;
      boolean haycomentario=false;
      boolean capturopaquete=false;
      /**
       * Left table rows hold products from the note that are not yet discounted. Rows that already
       * carry a stored discount get a disabled check box, so they cannot be checked for moving.
       */
      private ObservableList<TablaDescuentoPorProducto> datos;
      /**
       * Right table rows hold the discounted products; calculaDescuentoPorProducto rewrites their
       * importe and guardaCambiosDescuentoProductos saves them.
       */
      private ObservableList<TablaDescuentoPorProducto> datosSep; 
      
      Hashtable htCambiosCuentaSepararNueva; 
      Hashtable htCambiosCuentaSepararOriginalModificada;
      Hashtable h;

      ImageView agregarButton;
      Button agregar;
      Window own;
    
      /**
       * Operacion shows datos and OperacionSep below shows datosSep; creaventanaDescuentoProducto
       * places the two side by side.
       */
      private TableView<TablaDescuentoPorProducto> Operacion;
      private TableView<TablaDescuentoPorProducto> OperacionSep;
  
      TablaNotasSeperacion tempoguardaCambiosSeparacionCuentas;
  
      TableColumn CantidadCol;
      TableColumn DescripcionCol;
      TableColumn PrecioCol;
      TableColumn ImporteCol;
      TableColumn ComandaCol;
      TableColumn EstadoCol;
      TableColumn SelecionadaCol;
  
      TableColumn CantidadColSep;
      TableColumn DescripcionColSep;
      TableColumn PrecioColSep;
      TableColumn ImporteColSep;
      TableColumn ComandaColSep;
      TableColumn EstadoColSep;
      TableColumn SelecionadaColSep;   
      TableColumn DescuentoCol;   
      TableColumn DescuentoColSep;
      ComandaLigera temp;
      
      String clavAgregar;
      PDV _parent;
      /**
       * Percentage the arrow button applies to each moved row. Example: with 15, moving 1 unit at
       * 40 gives an importe of 40 - 6 = 34.
       */
      Double _currentPorcentaje=0.0; 
      
      /**
       * Product maps built by creaGridDescuentoProductos from the note's non-cancelled rows, in
       * reverse note order; an entry is set to null, not removed, when cancellations use it up.
       */
      Vector ProductosAgregar   =   new   Vector();

   

    /**
     * Clase interna, para establecer la posicion del mouse al arrastrar el
     * dialogo.
     */
    private class Delta {

        /**
         * Offset from the pointer to the dialog's top-left corner, taken on mouse press and added
         * back on each drag event.
         */
        double x;
        double y;
    }

    //handler de escucha, para manejar el evento del boton de Si.
    private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = new EventHandler<ActionEvent>() {

        // Confirms and clears the owner effect like YES_HANDLER, but instead of saving it closes
        // the dialog directly, depending on tipop.
        @Override
        public void handle(ActionEvent event) {
            
            EventHandler<ActionEvent> handler = (EventHandler<ActionEvent>) onYesProperty.get();
            if (handler != null) {
            }

            // A consumed event leaves the confirmed state, the owner effect and the dialog as they
            // are.
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);

                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }       

                // tipop.equals(VENTA) boxes VENTA to Integer 0; with tipop at its initial -1 the
                // test is false and the dialog closes.
                if (!tipop.equals(VENTA)){                       
                    getDialog().close();    

                }   
 
            }

        }
    };      

    //escucha para activar o desactivar el arrastre del modal
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

            // A null new value counts as false and removes the drag handlers.
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    //movimiento el modal
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {

            // Example: a dialog at x 200 pressed at screen x 250 stores -50; dragging to screen x
            // 300 moves the dialog to 250, keeping the grab point under the pointer.
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);

        }
    };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {

            // Recomputed on every press, so each drag starts from where the dialog actually is and
            // not from an earlier grab.
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    //escucha del lado donde se ubica el modal respecto al owner
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, Side oldValue, Side newValue) {
            // relocateDialog reads the dialog's width and height, so a dialog that is not yet
            // showing is moved from onShown instead; setOnShown replaces any earlier handler, so
            // only the latest side is applied on show.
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
    
    //handler de escucha, para manejar el evento del boton Guardar.
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {
            
            EventHandler<ActionEvent> handler = (EventHandler<ActionEvent>) onYesProperty.get();
            if (handler != null) {
            }

            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);

                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }                
                
                // Saving needs a name of at most 30 characters and at least one row on the right;
                // an empty name passes. The confirmed state and owner effect were already changed
                // above, so they stay changed even when only the message is shown.
                if (tfNombreMesa.getText().length()<=30 && datosSep.size()>0){
                    // Disabled before saving so a second press cannot save twice;
                    // guardaCambiosDescuentoProductos closes the dialog itself.
                    guardarButton.setDisable(true);
                    guardaCambiosDescuentoProductos();  
                    
                }else{
                    lMensajes.setText("El nombre debe ser menor a 30 caracteres y contener un producto en la nota nueva");
                }  
            }

        }
    };    

    //handler de escucha, para manejar el evento del boton de No.
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {
            
            EventHandler<ActionEvent> handler = (EventHandler<ActionEvent>) onNoProperty.get();
            if (handler != null) {
            }

            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                // Closing ends the showAndWait started by the constructor, which then returns with
                // isConfirmed false.
                getDialog().close();

            }
     
        }
    };
    /**
     * Distance in pixels that setDialogX and setDialogY keep from coordinate 0 and from the
     * largest right and bottom edges over all screens.
     */
    private static final double EDGE_INSET = 100;

    /**
     * Contructor que crea la ventana modal.
     *
     * @param owner es la ventana  que se encuentra desactiva cuando el
     * dialogo esta activo
     * @param cajero el cajero virtual
     * @param nota la nota a la que se aplica el descuento
     * @param currentPorcentaje es el porcentaje actual del descuento
     * @param parent es el padre, del cual este heredara los valores
     */
    public DescuentoProductosCompleto(Window owner, cajeroVirtual cajero, Hashtable nota, Double currentPorcentaje,PDV parent) {
        
        //alojamos el valor del porcentaje actual, agregado a pdv
        _currentPorcentaje=currentPorcentaje;
        
        //aloajmos el padre 
        _parent=parent;        
        
        //aloajamos el cajero virtual
        oCajeroV=cajero;
        // Must run before creaventanaDescuentoProducto, which places agregar, Operacion and
        // OperacionSep in the layout, and before creaGridDescuentoProductos fills datos and
        // datosSep.
        inicilizaCampos();       
        
        //a la propiedad  padre se le asigna el owner
        own=owner;
        
        //recuperamos las mediadas de la pantalla
        height  = Screen.getPrimary().getVisualBounds().getHeight();        
        width   = Screen.getPrimary().getVisualBounds().getWidth();        
        
        //cargamos los recursos del dialogo
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");                    
        
        //creamos el hbox, el cual alojara los botones
        this.hbox=HBoxBuilder.create().styleClass("modal-dialog").build();
        
        //creamos el stage o plataforma, que hara que esto, sea un modal
        this.dialog = new Stage(StageStyle.TRANSPARENT);
        
        //creamos el la modal que no deje navegar fuera de el hasta no ser cerrado
        this.dialog.initModality(Modality.WINDOW_MODAL);
        
        //creamos la modalidad del stage o plataforma el cual utiliza el owner
        this.dialog.initOwner(owner);
       
        //posicionamos el dialogo debajo del owner
        this.dialog.setY(owner.getHeight()+owner.getY());        
        
        //Owner raiz
        this.ownerRoot = owner.getScene().getRoot();
        
        // Builds the layout, fills both tables and shows the dialog with showAndWait, so the
        // constructor returns only after the dialog closes; isConfirmed can then be read.
        creaventanaDescuentoProducto(nota);                              
        
    }  
    
    //valida agregar el producto paquete
  public boolean validaAgregarPiezaPaquete(String ClaveProducto, String claveProductoPaquete, Integer Indice, Integer indicePaquete, TablaNotasSeperacion p){
      // Returns true for any arguments; none of them is read.
      boolean retval=true;
        return retval;
    }
    
    //valida agregar paquete eliminado
    public boolean validaPaqueteEliminado(Hashtable PaqueteAValidar, Integer index){
        // Likewise true for any input; neither argument is read.
        boolean retval=true;
        return retval;
    }    
    
    //inicializa el label de mensajes, el boton agregar y las tablas
    public void inicilizaCampos(){
        // Replaced by the label built in creaventanaDescuentoProducto, which is the one added to
        // the layout and updated with the discount total.
        lMensajes   =  LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        
        //Crea  una imagen y se la asigna a un buton 
        
        agregarButton          =new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/arrow_right.png").toURI().toString()));
        agregarButton.setX(PorcentajePantalla(970, "X"));
        agregarButton.setY(PorcentajePantalla(435, "Y"));
        agregarButton.setEffect(new Reflection(-15,0.4,0.5,0.f));
        // The image view is the button's graphic and the text is empty, so only the arrow image
        // shows.
        agregar  =   new Button("",agregarButton);

        // Pressing rescales the button by the screen-scaled factor; both axes use the "X" width
        // ratio.
        agregar.setOnMousePressed(new EventHandler<MouseEvent>(){
            public void handle(MouseEvent t){
                // Example: PorcentajeEscala(0.9) is 0.9 on a 1366-wide screen and about 1.265 on a
                // 1920-wide one.
                agregar.setScaleX(PorcentajeEscala(0.9,"X"));
                agregar.setScaleY(PorcentajeEscala(0.9,"X"));
            }            
        });

        // Moves every checked left row to the right table. A row of exactly 1 moves whole;
        // otherwise the amount comes from a PreguntaCantidadDescuento built for that row, and any
        // remainder stays on the left at its old position.
        agregar.setOnMouseReleased(new EventHandler<MouseEvent>(){
            public void handle(MouseEvent t){   
                
                int indice=0;
                System.out.println("Datos Separacion ");
                System.out.println(datos);
                Hashtable Agregar=new Hashtable();
                int movidos=0;
                ArrayList<TablaDescuentoPorProducto> remover=new ArrayList();
                // Removal is deferred until this walk ends, so indice and movidos describe
                // positions in the unmodified list.
                for(TablaDescuentoPorProducto p:datos){
                    if (p.getSeleccionado().isSelected()){
                        Double cantidadPorcentaje=0d;
                        // Only a cantidad of exactly 1 skips the question; 0.5 or 3 both lead to
                        // it.
                        if(Double.parseDouble(p.getCantidad())!=1d){                            
                            // The amount to move is read from pr.cantidadASeparard as soon as the
                            // constructor returns.
                            PreguntaCantidadDescuento pr=new PreguntaCantidadDescuento(agregar.getScene().getWindow(),p.getCantidad(),oCajeroV,p.getClaveproducto());
                            cantidadPorcentaje=pr.cantidadASeparard;
                        }else{
                            cantidadPorcentaje=Double.parseDouble(p.getCantidad());
                        }
                        Double currentPrecio=Double.parseDouble(p.getPrecio());
                        // Discounted importe of the moved part. Example: 2 units at 50 with
                        // _currentPorcentaje 10 give 100 - 10 = 90.
                        Double currentImporte=cantidadPorcentaje*currentPrecio-(cantidadPorcentaje*currentPrecio*(_currentPorcentaje/100));
                        
                        CheckBox cb = new CheckBox();

                        // The moved row gets a new enabled check box, the parent's percentage as
                        // descuento and the same complemento map as its source row, so
                        // guardaCambiosDescuentoProductos later writes into the map that row came
                        // with.
                        datosSep.add(new TablaDescuentoPorProducto(p.getClaveproducto(), p.getDescripcion(), ""+cantidadPorcentaje, p.getPrecio(), ""+(currentImporte), cb, ""+_currentPorcentaje,p.getComanda(),p.getComplemento()));
                        
                        // Example: moving 3 from a row of 3 leaves 0, so the row just goes; moving
                        // 2 leaves 1, which takes the else branch.
                        if( ( Double.parseDouble(p.getCantidad())- cantidadPorcentaje) <=0){
                            
                            remover.add(p);
                            movidos++;
                            
                        }else{
                            // The remainder row keeps the cantidad left after the move, with
                            // importe at full price. Example: 3 at 50 with 2 moved leaves cantidad
                            // 1 and importe 50.
                            String cantidad=""+(Double.parseDouble(p.getCantidad())-cantidadPorcentaje);
                            String precio=p.getPrecio();
                            String importe=""+(currentPrecio*(Double.parseDouble(p.getCantidad())-cantidadPorcentaje));
                            String descripcion=p.getDescripcion();
                            String claveProducto=p.getClaveproducto();
                            // Keeps the source row's descuento, which is "0" for rows built by
                            // creaGridDescuentoProductos.
                            String porcentaje=p.getDescuento();
                            String comanda=p.getComanda();
                            CheckBox cb1 = new CheckBox();
                            // The remainder's check box is disabled, so a row that was split
                            // cannot be checked and moved again.
                            cb1.setDisable(true);
                            remover.add(p);
                            // The source row is removed and its remainder reinserted later.
                            // Example: rows A, B, C with A moved whole and C in part: C's key is 2
                            // - 1 = 1, and after removing A and C, inserting at 1 into [B] gives
                            // [B, C'].
                            Agregar.put(indice-movidos, new TablaDescuentoPorProducto(claveProducto,descripcion,cantidad,precio,importe,cb1,porcentaje,comanda,p.getComplemento()));

                        }
                        
                    }  
                    // indice counts every row, checked or not, so each key is the row's position
                    // before removal, less the fully moved rows before it.
                    indice++;    
                }
                
                for(TablaDescuentoPorProducto p:remover){
                    datos.remove(p);
                }
                
                //reinserta el restante no descontado en su posicion original
                Enumeration e=Collections.enumeration(new TreeSet(Agregar.keySet()));
                // Ascending order matters: a key counts earlier split rows as still present, and
                // those rows are back in the list by the time a later key is used.
                while(e.hasMoreElements()){
                    Integer key=(Integer)e.nextElement();
                    // Each remainder goes back at its recorded index, in ascending order of the
                    // keys.
                    datos.add(key, (TablaDescuentoPorProducto )Agregar.get(key) );
                }                

                // Recomputes right-hand importes and the total message after the move.
                calculaDescuentoPorProducto();

                
            }            
        });                     
        
        // Both tables and all their columns are built here; creaventanaDescuentoProducto only
        // places them.
        Operacion=new TableView<TablaDescuentoPorProducto>();
        OperacionSep=new TableView<TablaDescuentoPorProducto>();

        
        //inicializa a cero todos los valores
        datos   =   FXCollections.observableArrayList(new TablaDescuentoPorProducto ("","","","","",null,"","",null),
                new TablaDescuentoPorProducto("","","","","",null,"","",null),
                new TablaDescuentoPorProducto ("","","","","", null,"","",null),
                new TablaDescuentoPorProducto("","","","","",null,"","",null),
                new TablaDescuentoPorProducto ("","","","","",null,"","",null),
                new TablaDescuentoPorProducto("","","","","",null,"","",null));
        // datos above starts with six blank rows whose check box is null;
        // creaGridDescuentoProductos clears both lists before the dialog is shown, so these rows
        // are gone before the arrow can be pressed.
        datosSep   =   FXCollections.observableArrayList();

        Operacion.setEditable(true);
        OperacionSep.setEditable(true);
        // getResource looks up slidereffProd.css beside this class; if the file is absent it
        // returns null and toExternalForm throws NullPointerException.
        Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        OperacionSep.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        CantidadCol   =   new TableColumn("Cant");
        CantidadCol.setMinWidth(30);        
        // PropertyValueFactory finds no cantidadProperty() method on the row class, so it reads
        // getCantidad() instead; every other column works the same way with its own name.
        CantidadCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("cantidad"));
        CantidadCol.setSortable(false);

        DescripcionCol   =   new TableColumn("Descripcion");
        DescripcionCol.setMinWidth(120);                
        DescripcionCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("descripcion"));
        DescripcionCol.setSortable(false);


        PrecioCol   =   new TableColumn("Precio");
        PrecioCol.setMinWidth(50);   
        PrecioCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("precio"));
        PrecioCol.setSortable(false);
        

        ImporteCol   =   new TableColumn("Impte");
        ImporteCol.setMinWidth(50);
        ImporteCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("importe"));
        ImporteCol.setSortable(false);
        
                
        ComandaCol   =   new TableColumn("Cmd");
        ComandaCol.setMinWidth(30);
        ComandaCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("comanda"));                                                                        
        ComandaCol.setSortable(false);  
 

        SelecionadaCol   =   new TableColumn("Select");
        SelecionadaCol.setMinWidth(30);
        // getSeleccionado returns a CheckBox, which is a Node, and the default table cell shows a
        // Node item as its graphic, so the box can be clicked in the table.
        SelecionadaCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("seleccionado"));                                      
        SelecionadaCol.setSortable(false);

        //Columnas de productos con descuento

        CantidadColSep   =   new TableColumn("Cant");
        CantidadColSep.setMinWidth(30);        
        CantidadColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("cantidad"));
        CantidadColSep.setSortable(false);

        DescripcionColSep   =   new TableColumn("Descripcion");
        DescripcionColSep.setMinWidth(120);                
        DescripcionColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("descripcion"));
        DescripcionColSep.setSortable(false);

        PrecioColSep   =   new TableColumn("Precio");
        PrecioColSep.setMinWidth(50);   
        PrecioColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("precio"));
        PrecioColSep.setSortable(false);
        

        ImporteColSep   =   new TableColumn("Impte");
        ImporteColSep.setMinWidth(50);
        ImporteColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("importe"));
        ImporteColSep.setSortable(false);
        
                
        ComandaColSep   =   new TableColumn("Cmd");
        ComandaColSep.setMinWidth(30);
        ComandaColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("comanda"));                                                                        
        ComandaColSep.setSortable(false);  


        DescuentoCol   =   new TableColumn("Desc(%)");
        DescuentoCol.setMinWidth(30);
        DescuentoCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("descuento"));                                      
        DescuentoCol.setSortable(false);          
       
         
        SelecionadaColSep   =   new TableColumn("Select");
        SelecionadaColSep.setMinWidth(30);
        SelecionadaColSep.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto,String>("seleccionado"));                                      
        SelecionadaColSep.setSortable(false);

        // The right table's rows have check boxes too, but this column is hidden, so they cannot
        // be seen or clicked.
        SelecionadaColSep.setVisible(false);

        Operacion.setItems(datos);
        Operacion.getColumns().addAll(CantidadCol,DescripcionCol,PrecioCol,ImporteCol,ComandaCol,SelecionadaCol);
        OperacionSep.setItems(datosSep);
        // The right table shows the discount percentage where the left one shows the comanda.
        OperacionSep.getColumns().addAll(CantidadColSep,DescripcionColSep,PrecioColSep,ImporteColSep,DescuentoCol,SelecionadaColSep);


       
    }

    /**
     * Returns false without looking at either table.
     */
    public boolean hayRegistrosSeleccionados(){        
       boolean hay=false;
        return hay;
    }
    
    public Hashtable ObtienePrimerRegistroSeleccionado(){        
       // Returns a new, empty Hashtable.
       Hashtable datosr=new Hashtable();
       int indice=0;
        return datosr;
    }

        

    /**
     * Crea la ventana de descuento por producto.
     * @param nota la nota a la que se aplica el descuento
     */
    public void creaventanaDescuentoProducto(Hashtable nota){
        
        
        // Label and field for the table name; YES_HANDLER checks the field's length.
        lbNombreMesa        =   LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Nombre mesa").build();        
        tfNombreMesa        =   TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // Replaces the label made in inicilizaCampos; this one goes into the layout, so later
        // messages appear here.
        lMensajes           =   LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        
        // cancelButton(true) makes Escape fire this button, which runs NO_HANDLER and closes the
        // dialog.
        noButton=ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Salir").onAction(NO_HANDLER).cancelButton(true).build();
        // Guardar runs YES_HANDLER, which validates first and then saves.
        guardarButton=ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Guardar").onAction(YES_HANDLER).build();        
        
        Label lVarios   =   new Label("Cuenta a Separar");
        lVarios.setStyle ("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.6);");
        
        Label lVarios2   =   new Label("Cuenta nueva");
        lVarios2.setStyle ("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.6);");
        
        // Column 0 holds the left heading and table and column 1 the right ones; row 0 holds the
        // headings and row 1 the tables.
        GridPane gridGenerado=new GridPane();
        gridGenerado.setPadding(new Insets(5, 5, 5, 5));
        gridGenerado.setVgap(5); 
        gridGenerado.setHgap(5);         
        gridGenerado.add(lVarios, 0, 0);
        gridGenerado.add(lVarios2, 1, 0);
        gridGenerado.add(Operacion, 0, 1);
        gridGenerado.add(OperacionSep,1,1);
        
        //alojamos los botones en el hbox
        hbox.getChildren().addAll(agregar, noButton, guardarButton);

        
        //En este apartado, se crea el layout, this.layout
        this.layout = VBoxBuilder.create().styleClass("modal-dialog").build();

        this.layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        // From top to bottom: title, the two tables, the message label and the button row.
        this.layout.getChildren().addAll(
                LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Descuento por Producto:").build(),                                                
                gridGenerado,
                lMensajes,
                hbox);

                
        
        // The scene and layout must exist before the draggable flag is set, since the listener it
        // fires adds handlers to layout; the listener is attached first so the change to true
        // reaches it.
        this.dialog.setScene(createScene(layout));        
        this.isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        this.isDraggableProperty.set(true);
        this.sideProperty.addListener(SIDE_CHANGE_LISTENER);        
        // Only stores the effect in the property; the handlers clear the owner root's effect when
        // they close or save.
        this.setOwnerEffect(createGreyOutEffect());               

        // Centered before the tables are filled and the dialog is shown; a later setSide call
        // would move it.
        this.getDialog().centerOnScreen();      //centra la ventana en la pantalla            
        creaGridDescuentoProductos(nota);       //llena el grid con el minicomponenete Operacion, OperacionSep                       
        this.showAndWait();                     //muestra el modal y espera a su salida.
        
    }    
    
    
    /**
     * Rebuilds both tables from the parent's rows in three passes: a backward walk that collects
     * kept rows and cancellations, then subtraction of loose and package cancellations, then a
     * split of each remaining priced row by its stored discount.
     */
    public void creaGridDescuentoProductos(Hashtable nota){
               
        // Called on the cajero before any comanda is fetched.
        oCajeroV.generaComandasOrdenadas();        
        Double total=0d;       
        // Both lists are cleared first, so a second call replaces the rows and does not append to
        // them.
        datosSep.clear();
        datos.clear();
        // Read once and passed to every obtieneComplementoContenidoComanda call in the last pass.
        Double claveSucursal=oCajeroV.ObtieneClaveSucursal();
        Double claveControl=oCajeroV.ObtieneClaveControl();
        ProductosAgregar            = new Vector();
        
        Integer ordenPorComanda=1;
        // _parent.datos must hold at least one row; the first row's comanda seeds comandaAnterior,
        // while the walk below starts from the last row.
        Integer comandaAnterior=Integer.parseInt(((TablaNotas)_parent.datos.get(0)).getComanda());
        Integer comandaActual=0;
        Hashtable comms=new Hashtable();
        Hashtable productosEliminar=new Hashtable();
        Vector paquetesEliminar=new Vector();
        String currentPaquete="";
        Hashtable currentPaq=null;
        // comms maps comanda numbers to ComandaLigera objects: the cajero's current comanda under
        // its number when there is one, plus the first row's comanda when it differs.
        if(oCajeroV.comanda!=null){
            comms.put(oCajeroV.comanda.numero, oCajeroV.comanda);
            comandaActual=oCajeroV.comanda.numero;
            if(!comandaAnterior.equals(comandaActual)) comms.put(comandaAnterior, oCajeroV.comandasGet(comandaAnterior));
        }else{
            comms.put(comandaAnterior, oCajeroV.comandasGet(comandaAnterior));
        }
        // currentPaq is the open group of package cancellations and currentNoPzasPaquete its row
        // count; both reset each time a group is stored in paquetesEliminar.
        int currentNoPzasPaquete=0;
        Boolean esPaquete=false;
        //recorre la nota del padre de atras hacia adelante, separando cancelaciones de productos
        for(int x=_parent.datos.size()-1;x>=0;x--){ 
            // Walking backwards puts ProductosAgregar in reverse note order, so index 0 is the
            // parent's last row. Each cantidad, importe, comanda and precio must parse, or a
            // NumberFormatException ends the method.
            TablaNotas p=((TablaNotas)_parent.datos.get(x));                                     
            String claveProducto=p.getClave();
            String Descripcion=p.getDescripcion();
            Double currentCantidad=Double.parseDouble(p.getCantidad());                            
            Double currentImporte=Double.parseDouble(p.getImporte());
            Integer currentComanda=Integer.parseInt(p.getComanda());
            Double currentPrecio=Double.parseDouble(p.getPrecio());
            Double cantidadEliminacion=0d;
            
            // A negative cantidad marks a cancellation. A package cancellation joins the open
            // group of its components, which the reverse walk meets first, and closes it, storing
            // its piece count. A component
            // cancellation joins the open group, creating one if none is open. A loose product
            // cancellation closes the group and adds its amount to productosEliminar.
            if((double)currentCantidad < 0){
                // esPaquete is tested before esProductoPaquete, so a clave that both accept is
                // handled as a package.
                if(oCajeroV.esPaquete(claveProducto)){

                if(currentPaq==null){
                    currentPaq=new Hashtable();
                }
                // The package row itself is counted, so a package with two cancelled components
                // closes its group with total 3.
                currentNoPzasPaquete++;
                esPaquete=true;
                
                currentPaquete=claveProducto;
                // The group maps each cancelled clave to its negative cantidad, plus the package
                // clave under "paquete" and the row count under "total".
                currentPaq.put(claveProducto, currentCantidad);
                currentPaq.put("paquete", claveProducto);
                currentPaq.put("total",currentNoPzasPaquete);
                paquetesEliminar.add(currentPaq);
                currentNoPzasPaquete=0;
                currentPaq=null;

                }else if(oCajeroV.esProductoPaquete(claveProducto)){

                    // A component cancellation with no open group starts one, and the group stays
                    // open until a later row closes it.
                    if(currentPaq==null){
                        currentPaq=new Hashtable();
                    }

                    currentPaq.put(claveProducto, currentCantidad);
                    currentNoPzasPaquete++;
                }else{
                    if(currentPaq!=null){
                        currentPaq.put("total",currentNoPzasPaquete);
                        paquetesEliminar.add(currentPaq);
                        currentNoPzasPaquete=0;
                        currentPaq=null;
                    }

                    // Loose cancellations of one clave add up: -1 then -2 store -3.
                    cantidadEliminacion = currentCantidad;

                    if(productosEliminar.get(claveProducto)!=null){
                        cantidadEliminacion=(Double)productosEliminar.get(claveProducto)+currentCantidad;

                    }
                    productosEliminar.put(claveProducto, cantidadEliminacion);
                }
            }else{              
                // A non-negative row also closes an open group, so a group only ever covers
                // consecutive cancellation rows.
                if(currentPaq!=null){
                    currentPaq.put("total",currentNoPzasPaquete);
                    paquetesEliminar.add(currentPaq);
                    currentNoPzasPaquete=0;
                    currentPaq=null;
                }
                
                // claveorden restarts at 1 when this row's comanda differs from the last
                // non-cancellation row's; cancellation rows skip this test but still advance
                // ordenPorComanda at the end of the loop. Example: after a comanda change, a
                // product, a cancellation and a product give the two products claveorden 1 and 3.
                if(!comandaAnterior.equals(currentComanda)){
                    ordenPorComanda=1;
                    comandaAnterior=currentComanda;
                    // Every comanda of a kept row is put into comms here or in the setup above, so
                    // the last pass finds a key for each row.
                    comms.put(currentComanda, oCajeroV.comandasGet(currentComanda));
                    
                }
                
                // One map per kept row with clave, descripcion, cantidad, precio, importe, comanda
                // and claveorden; the passes below read these keys.
                Hashtable currentProd=new Hashtable();
                currentProd.put("clave", claveProducto);
                currentProd.put("descripcion", Descripcion);
                currentProd.put("cantidad", currentCantidad);
                currentProd.put("precio", currentPrecio);
                currentProd.put("importe", currentImporte);
                currentProd.put("comanda", currentComanda);
                // Passed with the comanda to obtieneComplementoContenidoComanda in the last pass
                // to fetch this row's complement.
                currentProd.put("claveorden", ordenPorComanda);
                
                ProductosAgregar.add(currentProd);
            }            
            ordenPorComanda++;
        }
        
        // First subtraction pass: loose product cancellations, one clave at a time.
        Enumeration e = productosEliminar.keys();

        //descuenta las cancelaciones de productos sueltos
        while(e.hasMoreElements()){
            String clave = ""+e.nextElement();
            Double cantidadAEliminar = (Double)productosEliminar.get(clave);
            
        
            // Each sweep covers the whole list from index 0, the note's last row, so the first row
            // with this clave takes the whole pending amount, and later matches see 0 and keep
            // their cantidad.
            while(cantidadAEliminar!=0){
                for(int x=0;x<ProductosAgregar.size();x++){  
                    if(ProductosAgregar.get(x)!=null){
                        Hashtable currentProducto = (Hashtable)ProductosAgregar.get(x);
                        String claveProducto=""+currentProducto.get("clave");
                        Double currentComanda=Double.parseDouble(""+currentProducto.get("comanda"));
                        Double currentOrdenPorComanda=Double.parseDouble(""+currentProducto.get("claveorden"));
                        String Descripcion=""+currentProducto.get("descripcion");
                        Double currentCantidad=Double.parseDouble(""+(currentProducto.get("cantidad")==null?"0":currentProducto.get("cantidad")));
                            if(claveProducto.equals(clave)){
                                // cantidadAEliminar is negative here, so currentCantidad minus it
                                // stays positive and cantidadDescontar is the whole pending
                                // amount. Example: a row of 3 with -1 pending becomes 3 - 1 = 2
                                // and leaves 0 pending; a row of 1 with -2 pending drops to -1.
                                Double cantidadDescontar = ((currentCantidad-cantidadAEliminar) < 0 ? currentCantidad : cantidadAEliminar);
                                currentCantidad = currentCantidad - (cantidadDescontar * -1);
                                cantidadAEliminar=cantidadAEliminar-cantidadDescontar;
                                // A row at zero or below becomes null instead of being removed, so
                                // the positions the package pass relies on stay as they were.
                                if((double)currentCantidad<=0){
                                    ProductosAgregar.set(x,null);
                                }else{
                                    currentProducto.put("cantidad", currentCantidad);
                                } 
                            }
                    }//end if Productos.get(x)!=null
                    
                }//end for x ProductosAgregar
            
            }

        }
        
            
        
        System.out.println("Productos Eliminar ");
        System.out.println(productosEliminar);
        System.out.println("Paquetes Eliminar ");
        System.out.println(paquetesEliminar);
        
        //descuenta las cancelaciones de paquetes completos
        for(int i=0;i<paquetesEliminar.size();i++){
                
                // Second subtraction pass: each stored package group is matched against a package
                // row in ProductosAgregar and subtracted from the rows that the match covers.
                Hashtable cPaquete=(Hashtable)paquetesEliminar.get(i);

                    // Every non-null row is checked, and only a row whose clave equals the group's
                    // paquete entry starts a match.
                    for(int x=0;x<ProductosAgregar.size();x++){  
                        if(ProductosAgregar.get(x)!=null){
                            Hashtable currentProducto = (Hashtable)ProductosAgregar.get(x);
                            String claveProducto=""+currentProducto.get("clave");

                            Boolean esPaqueteActual=false;
                            // A package group applies only if the "total" consecutive entries
                            // ending at the package row all have a clave present in the group.
                            // Otherwise those rows are left as they are. Example: a group holding
                            // paquete=P, P=-1, A=-1 and total=2 matches rows A and P at x-1 and x,
                            // and each drops by 1.
                            if(claveProducto.equals(""+cPaquete.get("paquete"))){
                                 esPaqueteActual=true;
                                Integer totalProds=(Integer)cPaquete.get("total");
                                for(int y=x-totalProds+1;y<=x;y++){
                                    Hashtable currentProductox = (Hashtable)ProductosAgregar.get(y);
                                    System.out.println("comparando si existe clave "+ currentProductox.get("clave") + cPaquete.get(""+currentProductox.get("clave")));
                                    if (cPaquete.get(""+currentProductox.get("clave"))==null)
                                        esPaqueteActual=false;
                                }

                                System.out.println("esPaqueteActual " + esPaqueteActual);
                                if(esPaqueteActual){
                                    totalProds=(Integer)cPaquete.get("total");
                                    for(int y=x-totalProds+1;y<=x;y++){
                                        Hashtable currentProductox = (Hashtable)ProductosAgregar.get(y);
                                        claveProducto=""+currentProductox.get("clave");
                                        // The group's pending amount for this clave; it is written
                                        // back below, so once one match has used it the entry is 0
                                        // and later matches skip it.
                                        Double cantidadAEliminar=(Double)cPaquete.get(claveProducto);
                                        
                                        System.out.println("cantidadAEliminar: " + cantidadAEliminar);
                                        if(cantidadAEliminar!=null && cantidadAEliminar!=0){
                                            Double currentComanda=Double.parseDouble(""+currentProductox.get("comanda"));
                                            Double currentOrdenPorComanda=Double.parseDouble(""+currentProductox.get("claveorden"));
                                            String Descripcion=""+currentProductox.get("descripcion");
                                            Double currentCantidad=Double.parseDouble(""+(currentProductox.get("cantidad")==null?"0":currentProductox.get("cantidad")));

                                                // Same arithmetic as in the loose pass: the negative
                                                // pending amount comes off in full and the entry
                                                // drops to 0.
                                                Double cantidadDescontar = ((currentCantidad-cantidadAEliminar) < 0 ? currentCantidad : cantidadAEliminar);
                                                currentCantidad = currentCantidad - (cantidadDescontar * -1);
                                                cantidadAEliminar=cantidadAEliminar-cantidadDescontar;
                                                if((double)currentCantidad<=0){
                                                    ProductosAgregar.set(y,null);
                                                }else{
                                                    currentProductox.put("cantidad", currentCantidad);
                                                } 
                                            
                                            // Stores what is left, 0 after a full subtraction, so
                                            // the same group is not applied twice to one clave.
                                            cPaquete.put(claveProducto,cantidadAEliminar); 
                                        }                                                                                        
                                    }   
                                }
                            }

                        }

                    }
            }
        
        
        
        
        System.out.println("productosAgregar : ");
        System.out.println(ProductosAgregar);
        
       // Last pass: each remaining row is looked up in its comanda's complement and split into a
       // discounted part on the right and the rest on the left.
       for(int x=0;x<ProductosAgregar.size();x++){  
            if(ProductosAgregar.get(x)!=null){
                Hashtable currentProducto = (Hashtable)ProductosAgregar.get(x);
                // comms is keyed by Integer, so the comanda is parsed back to an Integer for the
                // lookup.
                ComandaLigera com=((ComandaLigera)comms.get(Integer.parseInt(""+currentProducto.get("comanda"))));
                String claveProducto=""+currentProducto.get("clave");
                Double claveComanda=Double.parseDouble(""+currentProducto.get("comanda"));
                Double claveOrden=Double.parseDouble(""+currentProducto.get("claveorden"));
                String Descripcion=""+currentProducto.get("descripcion");
                // The complement is fetched by product, sucursal, control, comanda and claveorden;
                // the same map goes onto the product and onto every table row built from it.
                Hashtable complemento=com.obtieneComplementoContenidoComanda(claveProducto, claveSucursal, claveControl, claveComanda, claveOrden);
                currentProducto.put("complemento", complemento);
                // Its CANTIDAD, DESCUENTO and PRECIO entries are read below, and a missing entry
                // reads as 0.
                Hashtable contenido=(Hashtable)complemento.get("contenido");
                Double currentCantidad=Double.parseDouble(""+(currentProducto.get("cantidad")==null?"0":currentProducto.get("cantidad")));
                Double currentPrecio=Double.parseDouble(""+(currentProducto.get("precio")==null?"0":currentProducto.get("precio")));
                Double ImporteActual=Double.parseDouble(""+(currentProducto.get("importe")==null?"0":currentProducto.get("importe")));
                System.out.println("Claveproducto: "+claveProducto);
                System.out.println("claveComanda: "+claveComanda);
                System.out.println("claveOrden: "+claveOrden);
                System.out.println("Descripcion: "+Descripcion);
                System.out.println("currentCantidad "+currentCantidad);
                System.out.println("currentPrecio "+currentPrecio);
                System.out.println("importeActual "+ImporteActual);
                
                // Rows with a price of zero or less go into neither table.
                if(currentPrecio > 0){
                    Double cantidadDescuento=Double.parseDouble(""+(contenido.get("CANTIDAD")==null?"0":contenido.get("CANTIDAD")));
                    Double porcDescuento=Double.parseDouble(""+(contenido.get("DESCUENTO")==null?"0":contenido.get("DESCUENTO")));
                    Double precioComplemento=Double.parseDouble(""+(contenido.get("PRECIO")==null?"0":contenido.get("PRECIO")));
                    // Uses the row's full cantidad, not the discounted CANTIDAD;
                    // calculaDescuentoPorProducto at the end of this method rewrites the importe
                    // from the right-hand row's own cantidad. Example: 3 at 20 with 10 percent
                    // gives 54 here, and later 18 for a right row of 1.
                    Double ImporteDescuento=(currentCantidad*currentPrecio)-(currentCantidad*currentPrecio*(porcDescuento/100.0));
                    
                    System.out.println("porcDescuento "+porcDescuento);
                    
                    // Without a stored percentage, any stored CANTIDAD is ignored, so the whole
                    // cantidad goes to the left.
                    cantidadDescuento=porcDescuento>0.0?cantidadDescuento:0.0;
                    System.out.println("importeActual "+ImporteActual);
                    System.out.println("complemento "+ complemento);
                    
                    
                    // A stored percentage above zero puts the row's discounted part on the right,
                    // with its cantidad taken from contenido's CANTIDAD.
                    if(porcDescuento>0.0d){


                        CheckBox cb = new CheckBox();
                        datosSep.add(new TablaDescuentoPorProducto(claveProducto, Descripcion, ""+cantidadDescuento,""+currentPrecio, ""+(ImporteDescuento),cb, ""+porcDescuento,""+com.numero,complemento));
                    }

                    // The left row gets whatever the stored discounted cantidad leaves, at full
                    // price. Example: cantidad 3, price 20, CANTIDAD 1 and DESCUENTO 10 give a
                    // right row of 1 and a left row of 2 with importe 40. A stored CANTIDAD equal
                    // to or above cantidad leaves no left row.
                    if(((currentCantidad)-cantidadDescuento)>0){
                        ImporteActual=(currentCantidad-cantidadDescuento)*currentPrecio;
                        CheckBox cb=new CheckBox();
                        // The next line replaces this setting, so whether the box is disabled
                        // depends only on the stored percentage.
                        cb.setDisable(currentPrecio<=0d);
                        //se deshabilita si el producto ya tiene descuento
                        cb.setDisable(porcDescuento>0.0d);
                        // Left rows carry descuento "0" and share the complemento map with any
                        // right row made from the same product.
                        datos.add(new TablaDescuentoPorProducto(claveProducto, Descripcion, ""+(currentCantidad.doubleValue()-cantidadDescuento.doubleValue()),""+currentPrecio, ""+ImporteActual,cb, "0",""+com.numero,complemento));
                    }
                }
                
            }

        }  
        
       // Recomputes right-hand importes and the total message for the freshly built rows.
       calculaDescuentoPorProducto();
    
    }
    
    
    /**
     * Recomputes each right row's importe as cantidad times precio less its percentage, and shows
     * in lMensajes the summed discount amount, not the summed importe.
     */
    public void calculaDescuentoPorProducto(){
        Double totalImporte=0d;
        Double totalCantidad=0d;
        ArrayList<TablaDescuentoPorProducto> remover=new ArrayList();
        for(TablaDescuentoPorProducto p:datosSep){
            Double precio = Double.parseDouble(p.getPrecio());
            Double xcantidad = Double.parseDouble(p.getCantidad());
            Double porcDescuento = Double.parseDouble(p.getDescuento());
            Double ximporte=0d;
            // Example: 2 at 50 with descuento 10 gives an importe of 100 - 10 = 90, and 10 is
            // added to the total.
            ximporte=(xcantidad*precio)-(xcantidad*precio*(porcDescuento/100.0));
            
            totalImporte=totalImporte+ (xcantidad*precio*(porcDescuento/100.0));
            
            // Only importe changes; cantidad, precio and descuento stay as they were set when the
            // row was made.
            p.setImporte(""+ximporte);
            totalCantidad=totalCantidad+ xcantidad;
        }               
        
            // Writes to lMensajes as it stands, the label that creaventanaDescuentoProducto placed
            // in the layout.
            lMensajes.setText(" Monto Descuento Total: $"+Formato.formatoDinero(totalImporte));     
        
    }
        
    /**
     * Saves the right table: writes each row's values into its complement, computes the overall
     * discount percentage for the parent, closes the dialog and may then ask the parent for a
     * password.
     */
    public void guardaCambiosDescuentoProductos(){
        
        Double MontoADescontar=0d;
        Vector productosDescuentos=new Vector();       
        
            for(TablaDescuentoPorProducto p:datosSep){
                Double precio = Double.parseDouble(p.getPrecio());
                Double xcantidad = Double.parseDouble(p.getCantidad());
                Double porcDescuento = Double.parseDouble(p.getDescuento());
                // MontoADescontar sums the discount amounts, the same figure that
                // calculaDescuentoPorProducto shows.
                MontoADescontar=MontoADescontar+(xcantidad*precio*(porcDescuento/100.0));
                Double xImporte=((xcantidad*precio)-(xcantidad*precio*(porcDescuento/100.0)));

                
                // Each row must carry a complemento map with a contenido map, as rows from
                // creaGridDescuentoProductos and the arrow button do.
                Hashtable complemento=p.getComplemento();
                Hashtable contenido=(Hashtable)complemento.get("contenido");
            
                // Written in place into the row's contenido map; rows split by the arrow button
                // share this map with their left-hand source.
                contenido.put("CANTIDAD",xcantidad);
                contenido.put("PRECIO",precio);
                contenido.put("IMPORTE",xImporte);
                contenido.put("DESCUENTO",porcDescuento);
                productosDescuentos.add(complemento);
            }
            // nota must hold a Double under total.
            Double totalNota=(Double)oCajeroV.nota.get("total");
            // Example: a discount of 15 on a total of 300 gives 5.0. A total of 0 does not throw
            // in double division; it yields Infinity, or NaN when the discount is also 0.
            Double porcentajeADescontar=(MontoADescontar * 100)/(totalNota);
            // The parent receives the percentage as text, and the cajero receives the vector of
            // complement maps.
            _parent.descuento=""+porcentajeADescontar;
            oCajeroV.DescuentoProductoActual=productosDescuentos;
            // The dialog closes before the password prompt is scheduled, which lets the
            // constructor's showAndWait return.
            this.getDialog().close();
            // The prompt is queued only when the text passes Validacion.esPorcentaje and the
            // nota's cantidades map, which must be a Hashtable, is not empty.
            if(Validacion.esPorcentaje(_parent.descuento)){
                if(!((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty()){                    
                    javafx.application.Platform.runLater(() -> _parent.despliegaPidePasswordDescuento(true)); // once this modal's loop has ended
                }
            }        
        
    }
    
    /**
     * Captures a product on the cajero. It rounds the quantity to the product's decimals when the
     * quantity has a fractional part, then, while estado allows it, passes it to
     * capturoClaveProducto for plain products, packages or package components.
     */
    public void agregaProductosDescuentoProducto(String claveProducto,String cantidadProducto){               
        System.out.println("$$$ AGREGA - La clave es: "+claveProducto+", la cantidad es: "+cantidadProducto);
        int decimales=oCajeroV.consultaDecimales(claveProducto);
        String cantidadAnterior=""+cantidadProducto;
        // Rounds only when the product allows decimals and the quantity has a fraction. Example:
        // with 2 decimals, "1.234" is rounded and "2.0" is kept; with 0 decimals nothing is
        // rounded.
        boolean valida=(decimales!=0 && (((Double.parseDouble(cantidadAnterior))%1.0)!=0.0));
        if(valida){
            // redondeaSuma rounds each '+'-separated term to decimales places.
            cantidadProducto=redondeaSuma(cantidadProducto, decimales);
        }
        System.out.println("decimales "+((Double.parseDouble(cantidadAnterior))%1.0)  );
        System.out.println("Cantidad Modulo 1 "+((Double.parseDouble(cantidadAnterior))%1.0));
        System.out.println("La cantidad redondeada es "+cantidadProducto);                                            
                
            // quien is fixed to "NADIE", so the mesero comparison never decides the test; only
            // estado does.
            String quien=("NADIE");

            // estado must be 0 (VENTA, also the int field's default), 12 or 2.
            if((quien.equals("MESERO " +oCajeroV.mesero) || quien.equals("NADIE")) && (estado==VENTA || estado==CAPTUROPRODUCTO || estado==ABONADO)){
                System.out.println("Validacion.esClaveProducto(claveProducto): "+Validacion.esClaveProducto(claveProducto));
                System.out.println("oCajeroV.consultaDescripcion(claveProducto).equals(\"\"): "+oCajeroV.consultaDescripcion(claveProducto).equals(""));
                System.out.println("oCajeroV.esClasificacion(claveProducto): "+oCajeroV.esClasificacion(claveProducto));
                System.out.println("oCajeroV.esPaquete(claveProducto): "+oCajeroV.esPaquete(claveProducto));
                System.out.println("oCajeroV.esProductoPaquete(claveProducto) : "+oCajeroV.esProductoPaquete(claveProducto));
                System.out.println("oCajeroV.esPlatillo(claveProducto): "+oCajeroV.esPlatillo(claveProducto));
                
                // Plain products: a valid clave with a description that is not a classification,
                // package, package component or platillo, and a valid quantity.
                if(Validacion.esClaveProducto(claveProducto) && !oCajeroV.consultaDescripcion(claveProducto).equals("") && !oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto) && !oCajeroV.esProductoPaquete(claveProducto) && !oCajeroV.esPlatillo(claveProducto) && Validacion.esCantidadProdcuto(cantidadProducto)){
                    oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), claveProducto, cantidadProducto);
                    estado=CAPTUROPRODUCTO;                    
                }
                
                // Packages and package components each go through the same capture call; every
                // capture leaves estado at CAPTUROPRODUCTO, which still passes the test above on
                // the next call.
                if(oCajeroV.esPaquete(claveProducto)){
                    oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), claveProducto, cantidadProducto);
                    estado=CAPTUROPRODUCTO;
                }
                    
                if(oCajeroV.esProductoPaquete(claveProducto) ){
                    oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), claveProducto, cantidadProducto);                                
                    estado=CAPTUROPRODUCTO;
                }
                
                
                
            }                           
    }
    

    /**
     * Rounds each '+'-separated term of a quantity with PDV.redondea and joins the terms back with
     * '+'.
     */
    public String redondeaSuma(String value,int decimales){
        String nuevaSuma = "";
        try{
            // Example: "1.234+0.5" is split into two terms, and each is rounded separately.
            StringTokenizer st = new StringTokenizer (value,"+");
            while (st.hasMoreTokens()){
                String cantidad=st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal, decimales);
                nuevaSuma = nuevaSuma + temporal +"+";
            }
            // Drops the '+' left after the last term.
            return nuevaSuma.substring(0,nuevaSuma.length()-1);
        }catch(NumberFormatException e){
            // A term that is not a number ends the loop and returns the terms rounded so far, each
            // still followed by '+', or an empty string if the first term fails.
            return nuevaSuma;
        }
    }
    
    //convierte una posicion de la pantalla base de 1366x728 a la pantalla actual.
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto){
        Double valorRegreso=0.0d;
        Double porcentajeOriginal=0.0d;
        
        // Example: 970 on a 1920-wide screen gives 970 / 1366 x 1920, about 1363.4. An axis other
        // than "X" or "Y" gives 0.0.
        if(anchoAlto.compareTo("X")==0){
            porcentajeOriginal =  valorActual/1366.0;
            valorRegreso=porcentajeOriginal*width;
        }else if(anchoAlto.compareTo("Y")==0){
            porcentajeOriginal = valorActual/728.0;
            valorRegreso=porcentajeOriginal*height;
        }
        
        return valorRegreso;
        
    }   
    
    //convierte una escala de la pantalla base de 1366x728 a la pantalla actual.
    private Double PorcentajeEscala(Double valorActual, String anchoAlto){
        Double valorRegreso=0.0d;
        Double porcentajeOriginal=0.0d;
        
        // Same mapping for scale factors. Example: 0.9 gives about 1.265 on a 1920-wide screen and
        // exactly 0.9 on a 1366-wide one.
        if(anchoAlto.compareTo("X")==0){
            porcentajeOriginal = valorActual/1366.0;
            valorRegreso=porcentajeOriginal*width;            
        }else if(anchoAlto.compareTo("Y")==0){
            porcentajeOriginal = valorActual/728.0;
            valorRegreso = porcentajeOriginal*height;
        }
        
        return valorRegreso;
        
    }      
    
    
    /**
     * Rounds up to two decimals, toward positive infinity. Example: 2.341 gives 2.35 and -2.349
     * gives -2.34.
     */
    public  double Redondear(double numero){
        return Math.ceil(numero*100.0)/100.0;
    }            

    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        // Blocks until the dialog is hidden; the constructor calls this, so it returns only after
        // the dialog closes.
        this.getDialog().showAndWait();
    }

    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        // Returns at once, without waiting for the dialog to close.
        this.getDialog().show();
    }

    /**
     * The draggable style class is there for the stylesheets to match; the press handler stores
     * the offset and the drag handler applies it.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    private void makeUndraggable() {
        // Undoes makeDraggable by removing the style class and both mouse handlers.
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    private Scene createScene(Parent layout) {
        // A transparent fill, together with the TRANSPARENT stage style, leaves only the layout's
        // own styled area visible.
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        // modal-dialog.css is looked up beside the ConfirmationDialog class.
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());        
        return scene;
    }

    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
                // TOP: centered over the owner and just above it. Example: an owner at x 100 and
                // 800 wide with a 400-wide dialog gives x 300, before clamping.
                case TOP:
                    setDialogX(owner.getX() + (owner.getWidth() / 2) - (getDialog().getWidth() / 2));
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                // RIGHT: just right of the owner and vertically centered on it.
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + (owner.getHeight() / 2) - (getDialog().getHeight() / 2));
                    break;
                // BOTTOM: centered horizontally and just under the owner.
                case BOTTOM:
                    setDialogX(owner.getX() + (owner.getWidth() / 2) - (getDialog().getWidth() / 2));
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                // LEFT: just left of the owner and vertically centered on it.
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + (owner.getHeight() / 2) - (getDialog().getHeight() / 2));
                    break;
            }
        } else {
            // A null side centers the dialog on screen.
            getDialog().centerOnScreen();
        }
    }

    private void setDialogX(double x) {
        final double min = EDGE_INSET;
        final double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        // Clamps x to at least EDGE_INSET and at most getMaxX minus the dialog width minus
        // EDGE_INSET. Example: an edge of 1366 and a width of 800 give a maximum of 466, so 600
        // becomes 466 and 20 becomes 100. The lower bound is applied last, so when the maximum is
        // under 100 the result is 100.
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        final double min = EDGE_INSET;
        final double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        // Same clamping for y, against getMaxY and the dialog height.
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        getDialog().setY(y);
    }

    private double getMaxX() {
        double maxX = 0;
        // Takes the largest right edge over all screens, so with two screens side by side it is
        // the right edge of the one furthest right.
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0;
        // Largest bottom edge over all screens.
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Read-only view of the confirmed flag; it starts false, the yes handlers set it true and
     * NO_HANDLER sets it false.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    public Boolean isConfirmed() {
        // Returns the wrapper's Boolean value, which stays false until a handler sets it.
        return confirmedProperty.getValue();
    }

    /**
     * Returns the property that holds the event handler for
     * yes/close/submit.
     * @return the property that holds the event handler for
     *         yes/close/submit.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    /**
     * Sets the value of the {@link #onYesProperty()} property
     * @param onYes the event handler for yes/close/submit
     */
    @SuppressWarnings("unchecked")
    public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    /**
     * Always returns null.
     * @return null
     */
    @SuppressWarnings("unchecked")
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    /**
     * Returns the property that holds the event handler for
     * no/close/cancelled.
     * @return the property that holds the event handler for
     *         no/close/cancelled.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    /**
     * Sets the value of the {@link #onNoProperty()} property
     * @param onNo the event handler for no/close/cancelled
     */
    @SuppressWarnings("unchecked")
    public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    /**
     * Always returns null.
     * @return null
     */
    @SuppressWarnings("unchecked")
    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    /**
     * Returns the property that holds the effect for the owner of the dialog.
     * It is set to a {@link ColorAdjust} effect with the saturation
     * decreased and brightness increased; the owner's effect is cleared
     * when a button closes the dialog.
     * @return the property that holds the owner effect
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    /**
     * Sets the value of the {@link #ownerEffectProperty()} property
     * @param ownerEffect the effect for the owner of the dialog
     */
    @SuppressWarnings("unchecked")
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    /**
     * Always returns null.
     * @return null
     */
    @SuppressWarnings("unchecked")
    public Effect getOwnerEffect() {
        return null;
    }

    /**
     * The property that indicates whether this Dialog is draggable.
     * Draggable dialogs can be clicked, held, and moved around the screen
     * using the mouse.
     * @return the property indicating whether this dialog can be dragged or not
     */
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    /**
     * Indicates whether this Dialog is draggable or not
     * @param isDraggable whether this Dialog is draggable or not
     */
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    /**
     * Returns whether this Dialog is draggable or not
     * @return true if the Dialog is draggable.
     */
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    /**
     * Listeners fire only when the value changes, so setting the same side twice does not move the
     * dialog again.
     */
    public void setSide(Side side) {
        this.sideProperty.set(side);
    }

    /**
     * Consulta el lado donde se pone el dialog con referencia al owner; no
     * regresa el valor.
     *
     * @param side no se utiliza
     */
    public void getSide(Side side) {
        this.sideProperty.get();
    }

    //cambiar pase de estar deabilitado a enable
    public void setPassEditable(boolean editable) {
        // Does nothing while password is null.
        if (password != null) password.setEditable(editable);
    }

    /**
     * Establece el texto del label de mensajes.
     *
     * @param mensaje es el mensaje a mostrar
     */
    public void setLabelMensajes(String mensaje) {
        // Goes through getlMensajes, so it writes to whatever label the field holds at that
        // moment.
        this.getlMensajes().setText(mensaje);
    }

    /**
     * Método para recuperar el modal.
     *
     * @return el stage o plataforma de modelo
     */
    public Stage getDialog() {
        return dialog;
    }

    /**
     * Recupera el label de mensajes.
     *
     * @return el label lMensajes, el mensaje
     */
    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Establece el label de mensajes de la ventana.
     *
     * @param lMensajes el label a establecer
     */
    public void setlMensajes(Label lMensajes) {
        // Only the field changes; the label already in the layout stays in place, and later
        // setText calls through this object go to the new label.
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    /**
     * Cambia el mensaje directamente
     *
     * @param Mensajes es el mensaje a cambiar
     */
    public void setMensajes(String Mensajes) {
        this.lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    //Crea efecto de asombreado, opuesto a negativo
    private ColorAdjust createGreyOutEffect() {
        // ColorAdjust values run from -1 to 1, so this halves the saturation and raises brightness
        // halfway.
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-.5);
        greyOut.setBrightness(.5);
        return greyOut;
    }
    
    
    
    
    //siempre regresa false
    public boolean revisaExistenciasPaqutes()     {
        boolean existenproductosnotaoriginal=false;
        return existenproductosnotaoriginal;
    }
    
    
    //siempre regresa cero
    public Double CantidadExistente(String ClaveProducto){
        Double CantidadActual=0d;
        return CantidadActual;
    }
    
    
    //regresa la cantidad recibida
    public Double CantidadExistenteComanda(String ClaveProducto,int numeroComanda,Double cantidad){
        Double CantidadActual=cantidad;
        return CantidadActual;
    }

    //renglon de las tablas de descuento por producto
    public class TablaDescuentoPorProducto {

        /**
         * A row of either table. Values are held in SimpleStringProperty fields but exposed only
         * through plain getters and setters, and numeric ones are parsed with Double.parseDouble
         * where they are used, so they must hold numeric text.
         */
        private SimpleStringProperty claveproducto = new SimpleStringProperty();
        private SimpleStringProperty descripcion = new SimpleStringProperty();
        private SimpleStringProperty cantidad = new SimpleStringProperty();
        private SimpleStringProperty precio = new SimpleStringProperty();
        private SimpleStringProperty importe = new SimpleStringProperty();
        private SimpleStringProperty descuento = new SimpleStringProperty();
        private SimpleStringProperty comanda = new SimpleStringProperty();
        /**
         * May be null, as in the placeholder rows; the arrow handler calls isSelected on it.
         */
        private CheckBox seleccionado;
        
        /**
         * Replaced by the constructor argument, which may be null; guardaCambiosDescuentoProductos
         * needs a map with a contenido entry.
         */
        private Hashtable complemento=new Hashtable();

        /**
         * As an inner class, each row is tied to the enclosing dialog instance.
         */
        public TablaDescuentoPorProducto(String claveProducto, String descripcion, String cantidad, String precio, String importe, CheckBox seleccion, String descuento,String comanda,Hashtable complemento) {
            this.setClaveproducto(claveProducto);
            this.setDescripcion(descripcion);
            this.setCantidad(cantidad);
            this.setPrecio(precio);
            this.setImporte(importe);
            this.setSeleccionado(seleccion);
            this.setDescuento(descuento);
            this.setComanda(comanda);
            this.setComplemento(complemento);
            
        }

        public void setSeleccionado(CheckBox value) {
            seleccionado = value;
        }

        public CheckBox getSeleccionado() {
            return seleccionado;
        }

        public void setClaveproducto(String claveproducto) {
            this.claveproducto.set(claveproducto);
        }

        public String getClaveproducto() {
            return claveproducto.get();
        }

        public void setDescripcion(String descripcion) {
            this.descripcion.set(descripcion);
        }

        public String getDescripcion() {
            return descripcion.get();
        }

        public void setCantidad(String cantidad) {
            this.cantidad.set(cantidad);
        }

        public String getCantidad() {
            return cantidad.get();
        }

        public void setPrecio(String precio) {
            this.precio.set(precio);
        }

        public String getPrecio() {
            return precio.get();
        }

        public void setImporte(String importe) {
            this.importe.set(importe);
        }

        public String getImporte() {
            return importe.get();
        }
        
        public void setDescuento(String descuento) {
            this.descuento.set(descuento);
        }

        public String getDescuento() {
            return descuento.get();
        }

        public void setComanda(String comanda) {
            this.comanda.set(comanda);
        }

        public String getComanda() {
            return comanda.get();
        }
        
        public void setComplemento(Hashtable complemento) {
            // Stores the reference, not a copy, so rows built with the same map share it.
            this.complemento = complemento;            
        }
        public Hashtable getComplemento() {
            return complemento;
        }
            
    }    


}
