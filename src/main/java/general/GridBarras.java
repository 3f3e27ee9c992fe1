/*
 * Shows a modal, transparent, draggable dialog that lists each entry of the given Vector as a
 * table row with a checkbox, all checked at first, and records which entries stay checked. The
 * constructor builds the table in inicilizaCampos, then creaventanaGridBarra builds the buttons
 * and layout, fills the rows through creaGridCliente and blocks in showAndWait, so construction
 * returns only after the dialog closes. The shared result is barrasSelected: it first holds every
 * entry, and Aceptar clears it and refills it with the names of the checked rows. Salir leaves it
 * untouched. Callers read barrasSelected and isConfirmed once the constructor has returned.
 */
package general;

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
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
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
import javafx.util.Callback;

import pdv.PDV;

public class GridBarras {
  

    /**
     * Loaded in the constructor and not read again in this class.
     */
    private final ResourceBundle resources;     
    /**
     * Visual height and width of the primary screen, set in the constructor and used by the
     * Porcentaje methods to rescale values designed for a 1366 by 728 layout.
     */
    Double height=0.0;
    Double width=0.0;
    private final Stage dialog;
    private final Parent ownerRoot;
    /**
     * Holds the effect created by createGreyOutEffect; the Yes and No handlers test it for null
     * before clearing the owner root's effect.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Starts false, becomes true on Aceptar and false on Salir; exposed read-only through
     * confirmedProperty().
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;
    private final HBox hbox;
    private PasswordField password = null;
    private Label lMensajes;
    private Pane layout;
    /**
     * Offset from the pointer to the dialog's top-left corner, written on mouse press and read on
     * every drag.
     */
    private final Delta dragDelta = new Delta();
    /**
     * Backing list of the table; row order is the order of the input Vector and decides the order
     * of barrasSelected.
     */
    private ObservableList<TablaBarras>  datos;
    ImageView agregarButton;
    private TableView<TablaBarras> Operacion; 
    TableColumn EstadoCol;    
    TableColumn NombreCol;
    public String clave;
    public String nombre;
    public String descripcion;
    public int flagSeleccionBanco=0;
    public String nombreBancoSeleccionado;    
    public String claveBancoSeleccionado;
    /**
     * Raw Vector of String names; holds every entry after creaGridCliente and only the checked
     * names after Aceptar.
     */
    public Vector barrasSelected; 
    

    /**
     * Adds or removes the drag handlers whenever isDraggableProperty changes; null counts as
     * false.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(final ObservableValue<? extends Boolean> observable,
                final Boolean oldValue, final Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };
    
/**
 * Moves the dialog so the pointer keeps its pressed offset, for example a dialog at x 300 pressed
 * at screen x 350 stores -50, and dragging to 400 puts the dialog at 350.
 */
private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
    @Override
    public void handle(final MouseEvent mouseEvent) {
        getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
        getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
    }
};

/**
 * Records the dialog-minus-pointer offset, which stays fixed for the whole drag.
 */
private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
    @Override
    public void handle(final MouseEvent mouseEvent) {
        dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
        dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
    }
};

    /**
     * When the dialog is not yet showing, relocation waits for the onShown event; this replaces
     * any onShown handler set earlier, so only the latest side applies.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(final ObservableValue<? extends Side> observable,
                final Side oldValue, final Side newValue) {
            if (getDialog().isShowing()) {
                relocateDialog(newValue);
            } else {
                getDialog().setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(final WindowEvent event) {
                        relocateDialog(newValue);
                    }
                });
            }
        }
    };
    
    /**
     * Handler of Aceptar, which is also the default button, so Enter fires it.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            
            // A handler earlier in the chain that consumes the event stops the confirmation, the
            // selection update and the close.
            if (!event.isConsumed()) {                
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                        ownerRoot.setEffect(null);  
                }  
                // Clearing first drops the full list written by creaGridCliente, so only rows
                // still checked at this moment remain.
                barrasSelected.clear();
                                
                // Walks the rows in table order and adds the string form of getNombre() for each
                // row whose estado is true; unchecking every row leaves barrasSelected empty.
                for (int i = 0; i < datos.size(); i++) {
                        TablaBarras tempo2= datos.get(i);        
                        if(tempo2.getEstado().get() == true){                             
                            barrasSelected.add(tempo2.getNombre().toString());  
                        }
                }
                             
                getDialog().close();
            }
        }
        
    };
    
    /**
     * Handler of Salir, the cancel button, so Escape fires it; it closes without touching
     * barrasSelected, which keeps every entry from creaGridCliente.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();
            }
        }

    };
     /**
      * Minimum gap in pixels kept between the dialog and the outer edge of the combined screen
      * area when it is placed by side.
      */
     private static final double EDGE_INSET = 100.0;
    /**
     * The owner must already have a scene, because its root is read below; the constructor blocks
     * until the dialog closes.
     */
    public GridBarras(final Window owner , Vector barras) {
        inicilizaCampos(barras);
        // Read after inicilizaCampos, which does not use these sizes.
        height = Screen.getPrimary().getVisualBounds().getHeight() ;
        width = Screen.getPrimary().getVisualBounds().getWidth();
        // Throws MissingResourceException when the bundle cannot be found.
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");               
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        dialog.setY(owner.getHeight()+owner.getY());
        // Kept so the handlers can clear the owner's effect when the dialog closes.
        ownerRoot = owner.getScene().getRoot();
        creaventanaGridBarra(barras);
    }
    
    /**
     * Builds the table and its two columns; creaventanaGridBarra later places this table into the
     * layout.
     */
    public void inicilizaCampos(Vector barras){
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        barrasSelected = new Vector();
        Operacion=new TableView();
        datos=FXCollections.observableArrayList();
        Operacion.setEditable(false);
        Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm()); 
         EstadoCol =new TableColumn();
         EstadoCol.setMinWidth(100);
         EstadoCol.setSortable(false);
         EstadoCol.setText("Seleccionar");
         EstadoCol.setEditable(true);
         // Binds each checkbox to the row's estado property, so checking or unchecking a row
         // changes the value the Yes handler reads.
         EstadoCol.setCellValueFactory(             
            new PropertyValueFactory<TablaBarras,Boolean>("estado"));     
             
            Callback<TableColumn<TablaBarras,Boolean>, TableCell<TablaBarras,Boolean>> cellFactory =
            CheckBoxTableCell.forTableColumn(EstadoCol);
   
            EstadoCol.setCellFactory(
            new Callback<TableColumn<TablaBarras,Boolean>, TableCell<TablaBarras,Boolean>>() {
            @Override
             public TableCell<TablaBarras,Boolean> call(TableColumn<TablaBarras,Boolean> column) {
                TableCell<TablaBarras,Boolean> cell = cellFactory.call(column);
             return cell;
            }
        });
            // This later call replaces the wrapping factory set just above, so the cells come
            // straight from CheckBoxTableCell.
            EstadoCol.setCellFactory(cellFactory);
            
         NombreCol =new TableColumn("Nombre");
         NombreCol.setMinWidth(50);
         NombreCol.setCellValueFactory(
            new PropertyValueFactory<TablaBarras,String>("nombre"));  
         NombreCol.setSortable(false);
        // Table and list share one ObservableList, so rows added later in creaGridCliente appear
        // without refreshing the table.
        Operacion.setItems(datos);
        Operacion.setEditable(true);
        Operacion.getColumns().addAll(  EstadoCol,NombreCol);        
        Operacion.setPrefWidth(200);  

    // Al presionar Enter pasa el foco al botón Aceptar.
    EventHandler<KeyEvent> keyEventHandler = 
       new EventHandler<KeyEvent>() {
           public void handle(final KeyEvent keyEvent) {
            if (keyEvent.getCode() == KeyCode.ENTER) {
               guardarButton.requestFocus(); 
            }
           }
       };
         // guardarButton is only created later in creaventanaGridBarra, which is sound here
         // because the handler dereferences it on a key release, after the dialog is shown.
         Operacion.setOnKeyReleased(keyEventHandler);
        
        
    }   
    
    /**
     * Builds the window content, fills the rows and then blocks in showAndWait; everything after
     * that call runs only once the dialog has closed.
     */
    public void creaventanaGridBarra( Vector barras){
         lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();    
         noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Salir")
                .onAction(NO_HANDLER)
                .cancelButton(true) 
                .build();
         guardarButton = ButtonBuilder.create()
                    .style("-fx-font: 20 Tahoma;")
                    .text("Aceptar")
                    .onAction(YES_HANDLER)                
                    .defaultButton(true)                         
                    .build();  
        
        // Salir is added before Aceptar, so it appears to the left.
        hbox.getChildren().addAll(noButton,guardarButton);

        layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm()); 
        final Label bancoLabel = LabelBuilder.create()
                    .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")                                                              
                    .text("Lista Barras")
                    .build();
  
        layout.getChildren().addAll( bancoLabel , Operacion,lMensajes,hbox);
        
        // The scene must exist before dragging is enabled, because makeDraggable attaches handlers
        // to layout.
        dialog.setScene(createScene(layout));
        // The listener is registered before the value is set to true, so the change fires and
        // makeDraggable runs at once.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // Stored only in ownerEffectProperty; the owner root's effect is just cleared when the
        // dialog closes.
        setOwnerEffect(createGreyOutEffect());  
        
        getDialog().centerOnScreen();
        // Rows are filled before showing so the table is populated when the dialog appears.
        creaGridCliente(barras);
        showAndWait(); 
        System.out.println("---- flagSeleccionBanco:" + flagSeleccionBanco); 
        
     }
     
       /**
        * Clears the table rows but not barrasSelected, so a second call appends duplicate names to
        * it.
        */
       public void  creaGridCliente(Vector barras){
        
        System.out.println("---- barras"+ barras);        
        datos.clear();        
        for(int i=0;i<barras.size();i++){            
            // String concatenation turns a null entry into "null" instead of failing.
            barrasSelected.add(""+ barras.get(i));
            datos.add(new TablaBarras(""+barras.get(i),true)); 
        }  
     
    }     
       
     /**
      * Splits value on "+", passes each token through PDV.redondea with the given decimals and
      * joins the results with "+". An empty input gives an empty result.
      */
     public String redondeaSuma(String value, int decimales){       
        String nuevaSuma = ""; 
        StringTokenizer st;    
        String cantidad; 
        double temporal; 
        
        try {
          st= new StringTokenizer(value,"+");  
          while (st.hasMoreTokens()){
              cantidad=st.nextToken();
              temporal = new Double(cantidad);
              temporal=PDV.redondea(temporal, decimales);
              nuevaSuma += temporal +"+";
          }       
        // Trims the trailing "+" appended after the last token.
        return nuevaSuma.isEmpty() ? nuevaSuma : nuevaSuma.substring(0, nuevaSuma.length()-1);
        } catch (NumberFormatException e) {            
            return nuevaSuma;
        }

    }
     
    /**
     * Treats valorActual as a size on a 1366 by 728 screen and rescales it to the primary screen;
     * for example 683 on "X" with a 1920-pixel width gives 960.0, and any axis other than "X" or
     * "Y" gives 0.0.
     */
    private Double PorcentajePantalla(Integer valorActual,String anchoAlto){
      Double valorRegreso=0.0;
      Double porcentajeOriginal=0.0;      
      if( anchoAlto.compareTo("X")==0 ){
         porcentajeOriginal=valorActual/1366.0; 
         valorRegreso= porcentajeOriginal * width;
      }else if(anchoAlto.compareTo("Y")==0 ){
        porcentajeOriginal=valorActual/728.0; 
        valorRegreso= porcentajeOriginal * height;
      }      
      return valorRegreso;
   }
   
    /**
     * Same rescaling as PorcentajePantalla but for a Double input, for example 364.0 on "Y" with
     * an 1080-pixel height gives 540.0.
     */
    private Double PorcentajeEscala(Double valorActual,String anchoAlto){
      Double valorRegreso=0.0;
      Double porcentajeOriginal=0.0;      
      if( anchoAlto.compareTo("X")==0 ){
         porcentajeOriginal=valorActual/1366.0; 
         valorRegreso= porcentajeOriginal * width;
      }else if(anchoAlto.compareTo("Y")==0 ){
        porcentajeOriginal=valorActual/728.0; 
        valorRegreso= porcentajeOriginal * height;
      }      
      return valorRegreso;
   }
   
   /**
    * Rounds up to two decimals: 1.231 becomes 123.1, its ceiling is 124, giving 1.24, while -1.239
    * gives -1.23 because ceil moves toward positive infinity.
    */
   public double Redondear(double numero)
    {
        return Math.ceil(numero*100)/100;
    }
    
    /**
     * Blocks the calling thread until the dialog closes.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();
    }

    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }

    /**
     * The "draggable" style class lets the stylesheets mark the layout as movable.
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
     * The transparent fill lets the TRANSPARENT stage show only the styled layout.
     */
    private Scene createScene(final Parent layout) {
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class
                .getResource("modal-dialog.css").toExternalForm());

        return scene;
    }
    
       /**
        * Places the dialog against the chosen side of the owner, centered along that side, for
        * example TOP with the owner at x 0 and 800 wide and a 200-wide dialog gives x 300; null
        * centers it on screen.
        */
       private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(
                            owner.getX() + (owner.getWidth() / 2)
                            - (getDialog().getWidth() / 2));
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(
                            owner.getY() + (owner.getHeight() / 2)
                            - (getDialog().getHeight() / 2));
                    break;
                case BOTTOM:
                    setDialogX(
                            owner.getX() + (owner.getWidth() / 2)
                            - (getDialog().getWidth() / 2));
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(
                            owner.getY() + (owner.getHeight() / 2)
                            - (getDialog().getHeight() / 2));
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }
       
    /**
     * Clamps x to between EDGE_INSET and the right limit minus the dialog width and inset; the
     * lower bound is applied last, so a dialog too wide for the range ends at EDGE_INSET.
     */
    private void setDialogX(double x) {
        final double min = EDGE_INSET;
        final double max = this.getMaxX() - getDialog().getWidth()
                - EDGE_INSET;

        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);

        getDialog().setX(x);
    }
    
    private void setDialogY(double y) {
        final double min = EDGE_INSET;
        final double max = this.getMaxY() - getDialog().getHeight()
                - EDGE_INSET;

        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);

        getDialog().setY(y);
    }
    
    /**
     * Returns the largest right edge of all screens' visual bounds, for example 3840 for two
     * 1920-wide screens placed side by side.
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
    
     public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    /**
     * Returns false before either button has been pressed.
     */
    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }

    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    public void setOnYes(final EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    public void setOnNo(final EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    public void setOwnerEffect(final Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
    }

    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    public void setDraggable(final boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    public void setSide(final Side side) {
        sideProperty.set(side);
    }

    public void getSide(final Side side) {
        sideProperty.get();
    }

    public void setPassEditable(final boolean editable){
       password.setEditable(editable);
    }


    public void setLabelMensajes(String mensaje){
       getlMensajes().setText(mensaje);
     }


    
   
    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;  
        System.out.println("Establece el mensajeF: "+ this.lMensajes.getText());
    }
    
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);  
        System.out.println("Establece el mensajeF: "+ lMensajes.getText());
    }
    
    /**
     * Lowers saturation and raises brightness by half, giving a faded look.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    /**
     * Mutable holder for the drag offset, shared by the press and drag handlers.
     */
    private class Delta {
        double x, y;
    }
    
}
