/*
 * Shows a modal, draggable dialog that splits one order line into unit-sized pieces, lets the
 * cashier tick which pieces get the line's percentage discount, and then folds the result into the
 * whole note's discount. The constructor builds the table and controls, fills them from the
 * productoDescuento map, and blocks in showAndWait until the dialog closes. Each checkbox action
 * reruns calculaDescuentoPorProducto, which keeps totalImporte and totalCantidad in step with the
 * ticked rows. Either button runs guardarDescuentoPorProducto, which recomputes IMPORTE on the
 * other comanda lines, turns the summed discount amounts into a percentage of the note total on
 * the PDV parent, and writes this line's totals back into its complemento.
 */
package general;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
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

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

public class DescuentoPorProducto 
{
    private cajeroVirtual oCajeroV=null;            
    private final ResourceBundle resources;
    Double height=0D, width=0D;
    private final Stage dialog;
    private final Parent ownerRoot;

    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Set to true by Guardar and to false by Salir, or by Escape since Salir is the cancel button,
     * just before the save runs.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();   
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;
    private final HBox hbox;

    
    
    private Label lMensajes;
    /**
     * Offset from the mouse press point to the dialog's top-left corner, written by the press
     * handler and read by the drag handler.
     */
    private final Delta dragDelta = new Delta();
    private TableView<TablaDescuentoPorProducto> Operacion;
    private Pane layout;
    private Label lbResultado;
    private cajeroVirtual _cajero;
    private PDV _parent;
    Window own;
    /**
     * Margin in pixels that setDialogX and setDialogY keep between the dialog and the far edges of
     * the combined screen area.
     */
    private static final double EDGE_INSET = 100.0;
    /**
     * Rows backing the table; the list is emptied and refilled by creaGridDescuentoProducto and
     * again on every recalculation.
     */
    private ObservableList<TablaDescuentoPorProducto> datos;
    TableColumn CantidadCol ;
    TableColumn DescripcionCol;
    TableColumn PrecioCol;
    TableColumn ImporteCol;
    TableColumn SelecionadaCol;
    /**
     * Discount percentage read from PORCENTAJE, written to the complemento's DESCUENTO on save.
     */
    private Double currentDescuento=0D;
    /**
     * The complemento being discounted: its claves identify it so the save loops skip it, and its
     * contenido receives this dialog's totals.
     */
    private Hashtable _currentComplemento;
    private Hashtable _productoDescuento;
    private Double ImporteCantidadesNormal=0D;
    /**
     * Sum of the discount amounts, not the net amounts, of the ticked pieces; each
     * calculaDescuentoPorProducto call rebuilds it from zero.
     */
    private Double totalImporte=0D;
    /**
     * Sum of the quantities of the ticked pieces only; saved as the complemento's CANTIDAD.
     */
    private Double totalCantidad=0D;
    private Double currentPrecio=0D;
    
    /**
     * The inputs are stored first because the window builders and the save read them; the Stage
     * gets its modality and owner here, before creaVentanaDescuentosProducto shows it at the end
     * of this constructor.
     */
    public DescuentoPorProducto(Window owner, cajeroVirtual cajero,Hashtable productoDescuento,Hashtable complemento,PDV parent)
    {
        _currentComplemento=complemento;
        _productoDescuento=productoDescuento;
        _cajero=cajero;
        _parent=parent;
        System.out.println("El parent es"+_parent);
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");                   
        own=owner;
        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);     
        dialog.initOwner(owner);
        // Starts the dialog just below the owner window; the centerOnScreen call in
        // creaVentanaDescuentosProducto later replaces this position.
        dialog.setY(owner.getHeight()+owner.getY());
        // Kept so the button handlers can clear any effect on the owner's content when the dialog
        // finishes.
        ownerRoot =owner.getScene().getRoot();
        creaVentanaDescuentosProducto(productoDescuento,complemento);
    }
    public Stage getDialog() { return dialog; }

        /**
         * Builds the window in a fixed order: buttons, table, layout, scene, drag support, then
         * the product rows, and finally shows the dialog modally, so this call returns only after
         * the dialog closes.
         */
        public void creaVentanaDescuentosProducto(Hashtable productoDescuento,Hashtable complemento)
    {
        lMensajes = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Nombre mesa")
                .build();
  
        // This label carries the product, the percentage and the running discount amount;
        // creaGridDescuentoProducto and calculaDescuentoPorProducto rewrite its text.
        lMensajes = LabelBuilder.create()
                .style("-fx-font: 15 Tahoma; -fx-text-fill: white;")
                .text("")
                .build();
        
        // Marked as the cancel button, so pressing Escape also fires NO_HANDLER, which still
        // saves.
        noButton         = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
		.text("Salir")
		.onAction(NO_HANDLER)
		.cancelButton(true)
		.build();

        guardarButton      = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
		.text("Guardar")
		.onAction(YES_HANDLER)
		.build();
        
        // Must run before the grid below is filled, since it creates the TableView Operacion and
        // the datos list that the grid and creaGridDescuentoProducto use.
        inicializaCampos();
            
        Label lVarios = new Label("Descuento Por Producto");
        lVarios.setStyle("-fx-font: bold 18pt Tahoma; " +
                               "-fx-alignment: CENTER; "+
                                   "-fx-text-fill: white; " + 
                                   "-fx-background-color: rgba(153, 204, 255, 0.6);" );
        Label lVarios2 = new Label("Cuenta nueva");
        lVarios2.setStyle("-fx-font: bold 18pt Tahoma; " +
                               "-fx-alignment: CENTER; "+
                                   "-fx-text-fill: white; " + 
                                   "-fx-background-color: rgba(153, 204, 255, 0.6);" );
         GridPane gridGenerado = new GridPane();
        gridGenerado.setPadding(new Insets(5, 5, 5, 5));
        gridGenerado.setVgap(5);
        gridGenerado.add(lVarios, 0, 0);
        gridGenerado.add(Operacion, 0, 1);
        

        hbox.getChildren().addAll(noButton,guardarButton);

        layout = VBoxBuilder.create()
             .styleClass("modal-dialog")
             .build();

        // If slidereffProd.css is not found next to this class, getResource returns null and
        // toExternalForm throws NullPointerException.
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        layout.getChildren().addAll(
        LabelBuilder.create()
        .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
        .text("Separacion - Mesa:")
         .build(),gridGenerado,lMensajes,hbox);

        
        dialog.setScene( createScene(layout) );

        // The listener is attached before the value is set so that setting true fires it and
        // installs the drag handlers; layout must already exist because makeDraggable works on it.
        isDraggableProperty.addListener ( DRAG_CHANGE_LISTENER );
        isDraggableProperty.set( true );

        // Only reacts when sideProperty changes; while it stays null the dialog keeps the centred
        // position set below.
        sideProperty.addListener( SIDE_CHANGE_LISTENER );

        // Only stores the grey-out effect; the handlers check that it is present before clearing
        // the owner's effect.
        setOwnerEffect( createGreyOutEffect() );
        getDialog().centerOnScreen();
        // Runs after inicializaCampos and replaces its nine placeholder rows, whose empty strings
        // and null checkboxes calculaDescuentoPorProducto could not parse.
        creaGridDescuentoProducto(productoDescuento);
        showAndWait();
       
    }
    
    /**
     * Creates the table with five string columns bound by PropertyValueFactory to the row getters,
     * and seeds it with nine empty rows so the table has content before the real data arrives.
     */
    public void inicializaCampos()
    {
           datos = FXCollections.observableArrayList(
              new TablaDescuentoPorProducto("", "","",  "","",null,""),
              new TablaDescuentoPorProducto("", "","","","",null,""),
              new TablaDescuentoPorProducto("", "","","","",null,""),
              new TablaDescuentoPorProducto("", "","",  "","",null,""),
              new TablaDescuentoPorProducto("", "","",  "","",null,""),
              new TablaDescuentoPorProducto("", "","","","",null,""),
              new TablaDescuentoPorProducto("", "","","","",null,""),
              new TablaDescuentoPorProducto("", "","",  "","",null,""),
              new TablaDescuentoPorProducto("", "","",  "","",null,""));                                                               
            
            Operacion = new  TableView();
            Operacion.setEditable(true);
            Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        
            CantidadCol = new TableColumn("Cant");
            CantidadCol.setMinWidth(30);
            CantidadCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto, String>("cantidad"));
            CantidadCol.setSortable(false);

            DescripcionCol = new TableColumn("Descripcion");
            DescripcionCol.setMinWidth(120);
            DescripcionCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto, String>("descripcion"));
            DescripcionCol.setSortable(false);
            
            PrecioCol = new TableColumn("Precio");
            PrecioCol.setMinWidth(50);
            PrecioCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto, String>("precio"));
            PrecioCol.setSortable(false);

            ImporteCol = new TableColumn("Impte");
            ImporteCol.setMinWidth(50);
            ImporteCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto, String>("importe"));
            ImporteCol.setSortable(false);
            
            SelecionadaCol = new TableColumn("Select");
            SelecionadaCol.setMinWidth(30);
            // The getter returns a CheckBox; the default cell shows a Node item as its graphic, so
            // each row displays its own live checkbox.
            SelecionadaCol.setCellValueFactory(new PropertyValueFactory<TablaDescuentoPorProducto, String>("seleccionado"));
            SelecionadaCol.setSortable(false);
            

            Operacion.setItems(datos);
            Operacion.getColumns().addAll( CantidadCol , DescripcionCol, PrecioCol, ImporteCol,SelecionadaCol);
    }
    
    /**
     * Replaces the rows with pieces of the product's quantity, each with a ticked checkbox, then
     * computes the first totals; it also records the price and percentage that the save writes
     * back.
     */
    public void creaGridDescuentoProducto(Hashtable productoDescuento)
    {
            datos.clear();
            // String concatenation turns a missing key into the text null, so a missing CANTIDAD,
            // PRECIO or PORCENTAJE makes parseDouble throw NumberFormatException.
            Double cantidad = Double.parseDouble(""+productoDescuento.get("CANTIDAD"));
            String descripcion = ""+productoDescuento.get("DESCRIPCION");
            Double precio = Double.parseDouble(""+productoDescuento.get("PRECIO"));
            currentPrecio=precio;
            Double porcDescuento = Double.parseDouble(""+productoDescuento.get("PORCENTAJE"));
            currentDescuento=porcDescuento;
            String claveproducto =""+productoDescuento.get("CLAVEPRODUCTO");
            Vector cantidades = new Vector();
            Vector importes = new Vector();
            Double currentCantidad=0D;
            Double remainingCantidad=cantidad;            
            String mensaje="Producto: "+descripcion+" Descuento: % "+porcDescuento;
            lMensajes.setText(mensaje);
            Double step=1D;
            // Pieces are one unit each, or the whole quantity when it is below one: 0.4 gives a
            // single 0.4 piece. A zero or negative quantity skips the loop and leaves the table
            // empty.
            step=step>cantidad?cantidad:step;
            int safetycount=0;
            // Divide la cantidad en partes de una unidad, con el resto fraccionario al final
            while(remainingCantidad>0D)
            {                                             
                // Each piece takes a full step until less than a step remains: quantity 2.5 gives
                // pieces 1, 1 and 0.5.
                currentCantidad=step<remainingCantidad?step:remainingCantidad;
                remainingCantidad=remainingCantidad-currentCantidad;
                importes.add(currentCantidad*precio);
                cantidades.add(currentCantidad);                
                System.out.println("cantidad a agregar "+currentCantidad);
                // Stops after the 1001st piece, so any quantity beyond that is left out of the
                // table.
                if(++safetycount>1000)
                    break;
            }            
            
            for(int i=0;i<cantidades.size();i++)
            {
               Double xcantidad = (Double)cantidades.get(i);
               // Net amount after the percentage: quantity 1, price 10 and 20% give 10 - 2 = 8.
               Double ximporte = xcantidad*precio-(xcantidad*precio*(porcDescuento/100D));   
               CheckBox cb = new CheckBox() ;
               // Every piece starts ticked, so the whole quantity is discounted until the cashier
               // unticks some.
               cb.setSelected(true);
               cb.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() 
               {
                    @Override
                    public void handle(ActionEvent evt) 
                    {
                        CheckBox cb = (CheckBox) evt.getSource();
                        // Passes the same base message each time so the label shows only the
                        // latest amount instead of accumulating them.
                        calculaDescuentoPorProducto(mensaje);
                    }
               });
               datos.add(new TablaDescuentoPorProducto(""+claveproducto,
                                               ""+descripcion,
                                               ""+xcantidad,
                                               ""+precio,
                                               ""+ximporte,
                                               cb,""+porcDescuento));
            }
            // Runs once here so totalImporte, totalCantidad and the label reflect the all-ticked
            // state even if no checkbox is touched.
            calculaDescuentoPorProducto(mensaje);
    }
    
    /**
     * Recomputes each row's net amount from its stored strings and checkbox state, totals the
     * discount on ticked rows, and refreshes both the table and the message label.
     */
    public void calculaDescuentoPorProducto(String msgLabel)
    {
       totalImporte=0D;
       totalCantidad=0D;
       ArrayList<TablaDescuentoPorProducto> newData = new ArrayList();
       for (TablaDescuentoPorProducto p :datos)
       {                                       
           // These strings were built from Doubles in creaGridDescuentoProducto, so parsing them
           // back restores the same values.
           Double precio = Double.parseDouble(p.getPrecio());
           Double xcantidad = Double.parseDouble(p.getCantidad());
           Double porcDescuento = Double.parseDouble(p.getDescuento());
           CheckBox cSeleccion = p.getSeleccionado();
           Double ximporte =0D;
           if(cSeleccion.isSelected()==true)
           {
               ximporte = xcantidad*precio-(xcantidad*precio*(porcDescuento/100D)); 
               // Adds the discount amount, not the net amount: with price 10, 20% and pieces 1, 1
               // and 0.5 all ticked, totalImporte is 2 + 2 + 1 = 5 and totalCantidad is 2.5;
               // unticking the 0.5 piece gives 4 and 2.
               totalImporte=totalImporte+(xcantidad*precio*(porcDescuento/100D));               
               p.setImporte(""+ximporte);
               totalCantidad+=xcantidad;
           }
           else
           {
               // Unticked pieces show their full price and add nothing to either total.
               ximporte = xcantidad*precio; 
               p.setImporte(""+ximporte);
           }           
           // New row objects are built because the rows have no property accessors:
           // PropertyValueFactory then wraps getter values in wrappers that do not observe
           // changes, so setImporte alone would not refresh the cell. Handing over the same
           // CheckBox keeps its selection and action handler.
           newData.add(new TablaDescuentoPorProducto(""+p.getClaveproducto(),
                                            ""+p.getDescripcion(),
                                            ""+p.getCantidad(),
                                            ""+p.getPrecio(),
                                            ""+ximporte,
                                            cSeleccion,
                                            ""+p.getDescuento()
                                            ));
       }
       // Clearing and re-adding the rows makes the table show the new amounts.
       datos.clear();
       for(TablaDescuentoPorProducto p:newData)
           datos.add(p);
       
       System.out.println("Total del importe a Descontar es "+totalImporte);
       lMensajes.setText(msgLabel+" Monto Descuento: $"+Formato.formatoDinero(totalImporte));
       
           
    }
    
    /**
     * Holds the drag offset as screen coordinates.
     */
    private class Delta { double x, y; }    

    /**
     * Row model for the table: text values live in SimpleStringProperty fields exposed only
     * through plain getters and setters, and the checkbox is kept as a normal field. Numbers are
     * held as strings that calculaDescuentoPorProducto reparses, so they must stay parseable as
     * doubles.
     */
    public class TablaDescuentoPorProducto 
    {
      
        private SimpleStringProperty claveproducto = new SimpleStringProperty();
        private SimpleStringProperty descripcion = new SimpleStringProperty();
        private SimpleStringProperty cantidad = new SimpleStringProperty();
        private SimpleStringProperty precio = new SimpleStringProperty();
        private SimpleStringProperty importe = new SimpleStringProperty();
        private SimpleStringProperty descuento = new SimpleStringProperty();
        private CheckBox seleccionado;
        
    /**
     * Argument order places cantidad before precio, and descuento last after the checkbox; every
     * call in this class follows that order.
     */
    public TablaDescuentoPorProducto (String claveProducto,String descripcion,String cantidad,String precio,String importe,CheckBox seleccion,String descuento)
    {        
        setClaveproducto(claveProducto);
        setDescripcion(descripcion);
        setCantidad(cantidad);
        setPrecio(precio);
        setImporte(importe);
        setSeleccionado(seleccion);
        setDescuento(descuento);
    
    }
    
    public void setSeleccionado(CheckBox value)
    { seleccionado = value;}
        public CheckBox getSeleccionado() 
        { return seleccionado; }
                
        public void setClaveproducto(String claveproducto) 
        { this.claveproducto.set(claveproducto); }
        public String getClaveproducto() 
        { return claveproducto.get(); }
         
        public void setDescripcion(String descripcion) 
        { this.descripcion.set(descripcion); }
        public String getDescripcion() 
        { return descripcion.get(); }

        public void setCantidad(String cantidad) 
        { this.cantidad.set(cantidad); }
        public String getCantidad() 
        { return cantidad.get(); }

        public void setPrecio(String precio) 
        { this.precio.set(precio); }
        public String getPrecio() 
        { return precio.get(); }

        public void setImporte(String importe) 
        { this.importe.set(importe); }
        public String getImporte() 
        { return importe.get(); }
            
        public void setDescuento(String descuento) 
        { this.descuento.set(descuento); }
        public String getDescuento() 
        { return descuento.get(); }    
            
       
    }    
        
        /**
         * True installs the drag handlers; false or null removes them.
         */
        private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>(){
        @Override public void changed( ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            if ( newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };


    /**
     * Adds the draggable style class for the stylesheet and wires the press and drag handlers on
     * the whole layout, so dragging anywhere on the content moves the window.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed( ON_MOUSE_PRESSED_DRAG_HANDLER );
        layout.setOnMouseDragged( ON_MOUSE_DRAGGED_DRAG_HANDLER );

    }


    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed( null );
        layout.setOnMouseDragged( null );

    }

    
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>(){
        @Override public void handle( MouseEvent mouseEvent )
        {
            // Example: a dialog at x 300 pressed at screen x 350 stores -50; dragging to 400 then
            // moves the dialog to 350, keeping the grabbed point under the cursor.
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>(){
        @Override public void changed( ObservableValue<? extends Side> observable, Side oldValue, Side newValue ) {
            // Before the dialog is shown its size is not yet known, so the move is deferred to
            // onShown, replacing any onShown handler already set.
            if ( getDialog().isShowing() ) {
                relocateDialog( newValue );
            } else {
                getDialog().setOnShown( new EventHandler<WindowEvent>(){
                    @Override public void handle( WindowEvent event ) {
                        relocateDialog( newValue );
                    }
                });
            }
        }
    };

    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle( ActionEvent event )
        {
            if ( onYesProperty.get() != null ) { 
            }
            // A consumed event skips the whole save.
            if ( !event.isConsumed() ) {                
                confirmedProperty.setValue(true);
                if( ownerEffectProperty.get() != null ) {                
                    ownerRoot.setEffect(null);
                }                                
                // Disabled before saving so a second press cannot start the save again.
                guardarButton.setDisable(true);
                guardarDescuentoPorProducto();
            }
        }
    };

    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle( ActionEvent event )
        {
            if ( onNoProperty.get() != null ) {
            }
            if ( !event.isConsumed() ) 
            {                
                confirmedProperty.setValue(false);
                if( ownerEffectProperty.get() != null ) 
                {                
                    ownerRoot.setEffect(null);
                }
                // Salir also saves; it differs from Guardar only in setting confirmedProperty to
                // false and leaving Guardar enabled.
                guardarDescuentoPorProducto();
            }
        }
    };


    /***************************************************************************
     * *
     * Support methods                                                         *
     * *
     **************************************************************************/

    private void setDialogX(double x) {
        // Clamps x into EDGE_INSET up to the rightmost screen edge minus the dialog width minus
        // EDGE_INSET, applying the lower bound last so it wins on a small screen: with edge 1920
        // and width 600, x 1500 becomes 1220 and x 20 becomes 100.
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        // Vertical counterpart of setDialogX, clamped against the lowest bottom edge of all
        // screens.
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        getDialog().setY(y);
    }

    private double getMaxX() {
        // Largest right edge among all screens' visual bounds, so several monitors are treated as
        // one span.
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        // Vertical counterpart of getMaxX, taking the largest bottom edge.
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    private Scene createScene(Parent layout) {
        // Transparent fill so the TRANSPARENT stage shows only the styled layout; modal-dialog.css
        // is resolved relative to the ConfirmationDialog class.
        Scene scene = new Scene( layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    private ColorAdjust createGreyOutEffect() {
        // Lowers saturation by half and raises brightness by half, washing out the colours of
        // whatever it is applied to.
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    public void setOwnerEffect( Effect ownerEffect ) {ownerEffectProperty.set(ownerEffect);}

    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override public void handle(MouseEvent mouseEvent) {
            getDialog().setX( mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY( mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    /**
     * Places the dialog beside the owner on the given side, centred along the other axis, then
     * clamps it; for TOP with owner x 0, owner width 1000 and dialog width 400, x is 500 - 200 =
     * 300 and y is the owner's y minus the dialog height. A null side centres the dialog on
     * screen.
     */
    private void relocateDialog( Side newValue ) {
        if ( newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth()/2 - getDialog().getWidth()/2);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight()/2 - getDialog().getHeight()/2);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth()/2 - getDialog().getWidth()/2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight()/2 - getDialog().getHeight()/2);
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    public void showAndWait() {
        if( ownerEffectProperty.get() != null ) {        
        }
        // Blocks until the dialog closes; guardarDescuentoPorProducto closes it, so this returns
        // once either button's save finishes.
        getDialog().showAndWait();
    }
    
    /**
     * Recomputes IMPORTE for every other line in the current comanda and in all comandas, sums
     * the discount amounts of the discounted ones with this dialog's discount, and turns the sum into a percentage of the note total. All
     * four clave keys must parse in every complemento, or NumberFormatException is thrown.
     */
    private void guardarDescuentoPorProducto()
    {        
        // Each element is cast to Integer below and used as the key for comandasGet.
        Vector cmd = _cajero.generaComandasOrdenadas();
        // The claves of the complemento being discounted; only claveComplemento and
        // claveComplemento1 take part in the comparisons below.
        Double claveComanda1 = Double.parseDouble(""+_currentComplemento.get("claveComplemento"));
        Double claveOrden1 = Double.parseDouble(""+_currentComplemento.get("claveComplemento1"));
        Double claveSucursal1 = Double.parseDouble(""+_currentComplemento.get("claveSucursal"));
        Double claveControl1 = Double.parseDouble(""+_currentComplemento.get("claveControl"));
        // Running discount amount, in money, over every line other than the one being discounted.
        Double MontoTotalADescontar=0D;
        if(_cajero.comanda!=null)
        {
            ComandaLigera com = _cajero.comanda;
            for(int y=0;y<com.ComplementoContenidoComanda.size();y++) 
            {
                Hashtable currentComplemento =(Hashtable)com.ComplementoContenidoComanda.get(y);
                Double claveComanda = Double.parseDouble(""+currentComplemento.get("claveComplemento"));
                Double claveOrden = Double.parseDouble(""+currentComplemento.get("claveComplemento1"));
                Double claveSucursal = Double.parseDouble(""+currentComplemento.get("claveSucursal"));               
                Double claveControl = Double.parseDouble(""+currentComplemento.get("claveControl"));                
                // Skips only the complemento whose claveComplemento and claveComplemento1 both
                // match the current one: with current (5, 2), lines (5, 3) and (6, 2) are
                // processed and (5, 2) is not.
                if(!claveComanda.equals(claveComanda1)||(claveComanda.equals(claveComanda1) && !claveOrden.equals(claveOrden1)))
                {
                    Hashtable contenido = (Hashtable) currentComplemento.get("contenido");
                    // A missing CANTIDAD, DESCUENTO or PRECIO counts as 0 instead of throwing.
                    Double currentCantidad = Double.parseDouble(""+(contenido.get("CANTIDAD")==null?"0":contenido.get("CANTIDAD")));
                    Double currentDescuento = Double.parseDouble(""+(contenido.get("DESCUENTO")==null?"0":contenido.get("DESCUENTO")));
                    Double currentPrecio = Double.parseDouble(""+(contenido.get("PRECIO")==null?"0":contenido.get("PRECIO")));
                    // Example: 3 units at 20 with 10% give IMPORTE 60 - 6 = 54, and 6 is added to
                    // the amount below.
                    Double ImporteActual = currentCantidad*currentPrecio-(currentCantidad*currentPrecio*(currentDescuento/100D));                     
                    contenido.put("IMPORTE",ImporteActual); 
                    // Only lines carrying a positive discount add their discount amount to the amount.
                    if(currentDescuento>0D)
                    MontoTotalADescontar=MontoTotalADescontar+(currentCantidad*currentPrecio*(currentDescuento/100D));
                }                
            } 
        }         
        //Recorre todas las comandas  
        for(int i=0;i<cmd.size();i++) 
        {                           
            // comandasGet returns the comanda for this id; its lines go through the same filter
            // and recomputation as the current comanda above.
            Integer currentComanda=(Integer)cmd.get(i);
            //Obtiene la comanda actual
            ComandaLigera com = _cajero.comandasGet(currentComanda);
            // Recorre todos los complementos de la comanda, para hacer el procesamiento de todos los complementos aplicables
            for(int y=0;y<com.ComplementoContenidoComanda.size();y++) 
            {
                Hashtable currentComplemento =(Hashtable)com.ComplementoContenidoComanda.get(y);
                Double claveComanda = Double.parseDouble(""+currentComplemento.get("claveComplemento"));
                Double claveOrden = Double.parseDouble(""+currentComplemento.get("claveComplemento1"));
                Double claveSucursal = Double.parseDouble(""+currentComplemento.get("claveSucursal"));               
                Double claveControl = Double.parseDouble(""+currentComplemento.get("claveControl"));
                
                if(!claveComanda.equals(claveComanda1)||(claveComanda.equals(claveComanda1) && !claveOrden.equals(claveOrden1)))
                {
                    Hashtable contenido = (Hashtable) currentComplemento.get("contenido");
                    Double currentCantidad = Double.parseDouble(""+(contenido.get("CANTIDAD")==null?"0":contenido.get("CANTIDAD")));
                    Double currentDescuento = Double.parseDouble(""+(contenido.get("DESCUENTO")==null?"0":contenido.get("DESCUENTO")));
                    Double currentPrecio = Double.parseDouble(""+(contenido.get("PRECIO")==null?"0":contenido.get("PRECIO")));
                    Double ImporteActual = currentCantidad*currentPrecio-(currentCantidad*currentPrecio*(currentDescuento/100D)); 
                    contenido.put("IMPORTE",ImporteActual); 
                    if(currentDescuento>0D)
                    MontoTotalADescontar=MontoTotalADescontar+(currentCantidad*currentPrecio*(currentDescuento/100D));
                }
            }
         }        
        // Adds this dialog's ticked discount amount, which stands in for the excluded line.
        MontoTotalADescontar=MontoTotalADescontar+totalImporte;
        // The note total must be stored as a Double, or the cast throws ClassCastException.
        Double totalNota = (Double)_cajero.nota.get("total");
        // Turns the amount into a percentage of the note total: 15 off 300 gives 5.0. A total of 0
        // gives Infinity or NaN rather than an exception, because this is Double arithmetic.
        Double porcentajeADescontar=(MontoTotalADescontar*100)/totalNota;        
        _parent.descuento=""+porcentajeADescontar;    
        System.out.println("El descuento total es de "+_parent.descuento);
        
        System.out.println("El monto total a Descontar es  "+MontoTotalADescontar);
        System.out.println("complemento :");
        System.out.println(_currentComplemento);
        
        ((Hashtable)_currentComplemento.get("contenido")).put("CANTIDAD", totalCantidad);     
        ((Hashtable)_currentComplemento.get("contenido")).put("PRECIO", currentPrecio);
        ((Hashtable)_currentComplemento.get("contenido")).put("IMPORTE", totalImporte);
        ((Hashtable)_currentComplemento.get("contenido")).put("DESCUENTO", currentDescuento);
        // The contenido now holds CANTIDAD as the ticked quantity, PRECIO as the unit price,
        // IMPORTE as the ticked discount amount and DESCUENTO as the percentage.
        System.out.println("Asignando los siguientes datos al complemento :");
        System.out.println(_currentComplemento);
        // Closing first lets showAndWait return; the password prompt follows only when
        // Validacion.esPorcentaje accepts the percentage string and the note's cantidades map is
        // not empty.
        getDialog().close();
        if(Validacion.esPorcentaje(_parent.descuento)&&!((Hashtable)_cajero.nota.get("cantidades")).isEmpty())                    
            _parent.despliegaPidePasswordDescuento(true);            
    }
    
    
    
}
