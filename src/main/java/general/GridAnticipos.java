/*
 * Builds and shows a modal, transparent dialog that lists advance payments in a table, then blocks
 * until the user accepts a row or exits. The constructor builds the table and columns
 * (inicilizaCampos), sets up the stage, then creaventanaGridAnticipos builds the buttons, layout
 * and scene, fills the rows from a Vector of Hashtables (creaGridAnticipos) and calls showAndWait.
 * When the constructor returns, callers read flagSeleccionAnticipo and the public *Seleccionado
 * fields, which the Aceptar handler copies from the chosen row. A property listener turns mouse
 * dragging on or off, and the side property moves the dialog next to its owner within the bounds
 * of all screens.
 */
package general;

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
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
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

import rmi.cajeroVirtual;

public class GridAnticipos {

    private final ResourceBundle resources;
    /**
     * Primary screen visual size, read once in the constructor; PorcentajePantalla and
     * PorcentajeEscala scale against these values.
     */
    Double height = 0.0;
    Double width = 0.0;
    private final Stage dialog;
    private final Parent ownerRoot;
    /**
     * When set, both button handlers clear the effect on the owner's root node before closing.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * False until a button is pressed: Aceptar sets it to true and Salir sets it to false; callers
     * get only a read-only view.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    public Button noButton;
    public Button guardarButton;
    private final HBox hbox;
    private PasswordField password = null;
    private Label lMensajes;
  
    private Pane layout;
    /**
     * Offset from the mouse press point to the dialog's top-left corner, written on press and read
     * on every drag event.
     */
    private final Delta dragDelta = new Delta();
    /**
     * Backing list of the table; creaGridAnticipos clears and refills it, so rows appear in the
     * same order as the input Vector.
     */
    private ObservableList<TablaAnticipos> datos;
    ImageView agregarButton;
    private TableView <TablaAnticipos> Operacion;    

    TableColumn ClaveCol;
    TableColumn FechaRegistroCol;
    TableColumn ClienteCol;
    TableColumn SucursalCol;
    TableColumn FechadeReservacionCol;
    TableColumn MontoCol;
    TableColumn SaldoCol;
    TableColumn ObservacionesCol;
    TableColumn ClaveSucursalReservacionCol;
    TableColumn ClaveSucursalAnticipo;
    TableColumn CvlaCol;
  
    public String clave;
    public String nombre;
    public String descripcion;
    /**
     * Stays 0 unless Aceptar finds a selected row, which sets it to 1; the *Seleccionado fields
     * below are filled only in that case.
     */
    public int flagSeleccionAnticipo = 0;
    public String folioAnticiposSeleccionado;
    public String nombreClienteAnticiposSeleccionado;
    public String saldoAnticiposSeleccionado;
    public String fecharegistroAnticiposSeleccionado;
    public String observacionesAnticiposSeleccionado;
    public String estadoAnticiposSeleccionado;
    public String fechareservacionAnticiposSeleccionado;
    public String clavesucursalreservacion;
    public String clavesucursalanticipo;
    /**
     * Holds the row map currently being converted inside creaGridAnticipos; after the loop it
     * keeps the last row.
     */
    Hashtable htAnticipos;
    
    
  /**
   * A null or false value removes the drag handlers, and true installs them; it fires only when
   * the property value actually changes.
   */
  private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
      if (newValue == null || newValue == false) {
        makeUndraggable();
      } else {
        makeDraggable();
      }
    }
  };

  /**
   * New position is screen point plus delta, so the grabbed point stays under the cursor: dialog X
   * 300 pressed at screen X 350 gives delta -50, and moving to 400 puts the dialog at 350.
   */
  private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {

    public void handle(MouseEvent mouseEvent) {
      getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
      getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
    }
  };

  private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent mouseEvent) {
      dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
      dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
    }
  };

  /**
   * If the dialog is visible it moves at once; otherwise the move is deferred to the next onShown
   * event, and each call replaces any earlier onShown handler.
   */
  private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
    @Override
    public void changed(ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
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
   * When the event is not consumed, sets confirmed to true and clears the owner effect. The dialog
   * closes only when the table has rows and one is selected; the row's values are then copied into
   * the public fields. With rows but no selection it shows a prompt and stays open.
   */
  private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
      if (onYesProperty.get() != null) {
      }
      if (!event.isConsumed()) {
        confirmedProperty.setValue(true);
        if (ownerEffectProperty.get() != null) {
          ownerRoot.setEffect(null);
        }
        if (datos.size()>0) {
            if (Operacion.getSelectionModel().getSelectedItem() != null) {
                TablaAnticipos tempo = Operacion.getSelectionModel().getSelectedItem();
                // The selected item was already checked for null; an index of -1 would mean
                // nothing is selected.
                if (Operacion.getSelectionModel().getSelectedIndex() != -1) {
                    flagSeleccionAnticipo = 1;
                    //ahora quiero obtener los datos de la tabla
                    folioAnticiposSeleccionado = (tempo.getClave());
                    nombreClienteAnticiposSeleccionado = (tempo.getNombre());
                    saldoAnticiposSeleccionado = (tempo.getSaldo());
                    fecharegistroAnticiposSeleccionado = (tempo.getFechaRegistro());                      
                    observacionesAnticiposSeleccionado = (tempo.getObservaciones());
                    estadoAnticiposSeleccionado = (tempo.getEstado());
                    fechareservacionAnticiposSeleccionado = (tempo.getFechaReservacion());
                    clavesucursalreservacion=(tempo.getClaveSucursalReservacion());
                    clavesucursalanticipo=(tempo.getClavesucursalAnticipo());
                    //acabo de obtener los datos la tabla
                    getDialog().close();
                 }
                }else
                    lMensajes.setText("Seleccione un Anticipo");
            }
      }
    }
  };    

  /**
   * Closes without touching the selection fields, so flagSeleccionAnticipo keeps its current
   * value.
   */
  private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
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
   * Pixel margin that setDialogX and setDialogY keep between the dialog and the outer edges of the
   * combined screens.
   */
  private static final double EDGE_INSET = 100;  
 
     /**
      * Order matters: the table must exist before the layout adds it, and datos must exist before
      * rows are added. The constructor does not return until the dialog closes, because
      * creaventanaGridAnticipos ends with showAndWait.
      */
     public GridAnticipos( Window owner, Vector Anticipos, cajeroVirtual oCajeroV) {
      
    inicilizaCampos(Anticipos); 
    height = Screen.getPrimary().getVisualBounds().getHeight();
    width = Screen.getPrimary().getVisualBounds().getWidth();
    this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");

    this.hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
    this.dialog = new Stage(StageStyle.TRANSPARENT);
    // WINDOW_MODAL blocks input only to the owner window, not to other windows of the application.
    this.dialog.initModality(Modality.WINDOW_MODAL);
    this.dialog.initOwner(owner);
    // Places the dialog just below the owner at first; centerOnScreen in creaventanaGridAnticipos
    // then overrides this position before the dialog is shown.
    this.dialog.setY(owner.getHeight() + owner.getY());
    this.ownerRoot = owner.getScene().getRoot();
    creaventanaGridAnticipos(Anticipos, oCajeroV);
    
    }

/**
 * Builds the non-editable table. Each column reads the named property from TablaAnticipos rows
 * through PropertyValueFactory, which looks for a matching property method or getter. Sorting is
 * turned off, so rows keep their input order. The Anticipos argument is not read here.
 */
public void inicilizaCampos(Vector Anticipos) {
    lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();

    Operacion = new TableView();
    datos = FXCollections.observableArrayList();
    Operacion.setEditable(false);
    // The stylesheet is found relative to this class's package; if it is not found, getResource
    // returns null and toExternalForm throws NullPointerException.
    this.Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        ClaveCol = new TableColumn("Clave");
        ClaveCol.setMinWidth(60);
        ClaveCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("clave"));
        ClaveCol.setSortable(false);
        
         ClienteCol = new TableColumn("Cliente");
        ClienteCol.setMinWidth(50);
        ClienteCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("nombre"));
        ClienteCol.setSortable(false);        
           
         SucursalCol = new TableColumn("Sucursal");
        SucursalCol.setMinWidth(50);
        SucursalCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("sucursal"));
        SucursalCol.setSortable(false);
          
         MontoCol = new TableColumn("Monto");
        MontoCol.setMinWidth(50);
        MontoCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("monto"));
        MontoCol.setSortable(false);
          
         SaldoCol = new TableColumn("Saldo");
        SaldoCol.setMinWidth(50);
        SaldoCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("saldo"));
        SaldoCol.setSortable(false);        
                
         ObservacionesCol = new TableColumn("Observaciones");
        ObservacionesCol.setMinWidth(50);
        ObservacionesCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("observaciones"));
        ObservacionesCol.setSortable(false);
               
         // Shows either "TODAS" or the branch name that creaGridAnticipos resolved for the row.
         ClaveSucursalReservacionCol = new TableColumn("Donde puede aplicar"); 
        ClaveSucursalReservacionCol.setMinWidth(150);
        ClaveSucursalReservacionCol.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("ClaveSucursalReservacion"));
        ClaveSucursalReservacionCol.setSortable(false);        
        
         ClaveSucursalAnticipo = new TableColumn("Sucursal Venta"); 
        ClaveSucursalAnticipo.setMinWidth(150);
        ClaveSucursalAnticipo.setCellValueFactory(new PropertyValueFactory<Cajeras, String>("ClavesucursalAnticipo"));
        ClaveSucursalAnticipo.setSortable(false);             
        // The column stays in the table but is hidden, so its value exists for each row without
        // being displayed.
        ClaveSucursalAnticipo.setVisible(false);
        
         Operacion.setItems(datos);
        // Columns are cleared before adding so their display order is exactly the list that
        // follows.
        Operacion.getColumns().clear();
        Operacion.getColumns().addAll(ClaveCol, ClienteCol, SucursalCol, MontoCol, SaldoCol,
                ObservacionesCol, ClaveSucursalReservacionCol, ClaveSucursalAnticipo);
        
        
        Operacion.setPrefWidth(850);
        // Releasing Enter in the table moves focus to Aceptar. guardarButton is assigned later in
        // creaventanaGridAnticipos, which is safe here because key events arrive only after the
        // dialog is shown.
        EventHandler<KeyEvent> keyEventHandler =
            new EventHandler<KeyEvent>() {
                public void handle(final KeyEvent keyEvent) {
                    if (keyEvent.getCode() == KeyCode.ENTER) {
                            guardarButton.requestFocus();
                    }
                }
             };  
         
        Operacion.setOnKeyReleased(keyEventHandler); 
        
    }

public void creaventanaGridAnticipos(Vector Anticipos, cajeroVirtual oCajeroV) {
        // Replaces the label created in inicilizaCampos; this instance is the one placed in the
        // layout, so later message updates go to it.
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();

    //BOTON NO   
    noButton = ButtonBuilder.create()
        .style("-fx-font: 20 Tahoma;")
        .text("Salir")
        .onAction(NO_HANDLER)
        .cancelButton(true)
        .build();        
        //BOTON GUARDAR
    guardarButton = ButtonBuilder.create()
        .style("-fx-font: 20 Tahoma;")
        .text("Aceptar")
        .onAction(YES_HANDLER)
        .defaultButton(true)
        .build();       
        guardarButton.setVisible(true);
        hbox.getChildren().addAll(noButton, guardarButton);
        
        //FIN BOTON GUARDAR
    layout = VBoxBuilder.create().styleClass("modal-dialog").build();
    layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
    
    // Layout order from top to bottom: title, table, message label, button bar.
    layout.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Lista Anticipos").build(), Operacion, lMensajes, hbox);
    dialog.setScene(createScene(layout));

    isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
    // The listener is added first so this change from the default false to true fires it and
    // installs the drag handlers.
    isDraggableProperty.set(true);

    // Nothing sets a side here, so the dialog stays centered unless setSide is called.
    sideProperty.addListener(SIDE_CHANGE_LISTENER);

    //create greyout effect for owner window
    setOwnerEffect(createGreyOutEffect());
    getDialog().centerOnScreen();
    
    creaGridAnticipos(Anticipos, oCajeroV);
    // Blocks here until a handler closes the stage; the line after it prints the resulting flag.
    showAndWait();
    
    System.out.println("---- flagSeleccionBanco:"+flagSeleccionAnticipo);
}    

/**
 * Turns each Hashtable into a TablaAnticipos, passing arguments in constructor order.
 * Concatenating with "" makes a missing key show as "null". An empty clavesucursalreservacion
 * becomes "TODAS"; any other value is parsed as a number and resolved to a name through oCajeroV.
 * A missing clavesucursalreservacion throws NullPointerException. The last argument parses
 * claveanticipo as a Double, so "15" becomes "15.0", and a non-numeric key throws
 * NumberFormatException.
 */
public void creaGridAnticipos(Vector Anticipos, cajeroVirtual oCajeroV) {
    
        datos.clear();
        for(int i=0;i<Anticipos.size();i++){
            htAnticipos = (Hashtable) Anticipos.get(i);
            System.out.println("--O htAnticipos.get(\"claveanticipo\"):"+htAnticipos.get("claveanticipo"));
            datos.add(new TablaAnticipos(
                    "" + new String("" + htAnticipos.get("claveanticipo")),
                    "" + htAnticipos.get("fecharegistro"),
                    "" + htAnticipos.get("nombre"),
                    "" + htAnticipos.get("sucursal"),
                    "" + htAnticipos.get("fechareservacion"),
                    "" + htAnticipos.get("estado"),
                    "" + htAnticipos.get("monto"),
                    "" + htAnticipos.get("saldo"),
                    "" + htAnticipos.get("observaciones"),
                    "" + (htAnticipos.get("clavesucursalreservacion").equals("")?"TODAS":oCajeroV.ObtieneNombreSucursal(Formato.obtenDouble(htAnticipos.get("clavesucursalreservacion").toString()))),
                    "" + htAnticipos.get("clavesucursal"),
                    "" + new Double(""+htAnticipos.get("claveanticipo")))
            );
        } 
    }


/**
 * Splits an expression on '+', rounds each term with PDV.redondea and joins the results with '+'
 * again; Double formatting shows 2 as "2.0". An empty value yields no tokens, so substring(0, -1)
 * throws StringIndexOutOfBoundsException. A term that is not a number throws
 * NumberFormatException.
 */
public String redondeaSuma(String value, int decimales) {
        String nuevaSuma = "";
        try {
            StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal, decimales);
                nuevaSuma += temporal + "+";
            }
            return nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

       /**
        * Maps a coordinate from a 1366x728 reference layout to the current screen: 683 on "X" with
        * a 1920-pixel width gives 0.5 * 1920 = 960. Any axis string other than "X" or "Y" returns
        * 0.0.
        */
       private Double PorcentajePantalla(Integer valorActual,String anchoAlto) {
        Double valorRegreso=0.0;
        Double porcentajeOriginal = 0.0;
        if(anchoAlto.compareTo("X")==0) {
            // x va de 0 a 1366
            porcentajeOriginal = (((valorActual)/1366.0));
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y")==0) {
            // y va de 0 a 728
            porcentajeOriginal = (((valorActual)/728.0));
            valorRegreso = porcentajeOriginal * height;            
        }
        return valorRegreso;
    }
    
        /**
         * Same scaling as PorcentajePantalla, but takes a Double, so fractional reference values
         * keep their precision.
         */
        private Double PorcentajeEscala(Double valorActual,String anchoAlto) {
        Double valorRegreso=0.0;
        Double porcentajeOriginal = 0.0;
        if(anchoAlto.compareTo("X")==0) {
            // x va de 0 a 1366
            porcentajeOriginal = (((valorActual)/1366.0));
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y")==0) {
            // y va de 0 a 728
            porcentajeOriginal = (((valorActual)/728.0));
            valorRegreso = porcentajeOriginal * height;            
        }
        return valorRegreso;
    }    
    
    /**
     * Rounds up to two decimals with ceil: 2.341 becomes 234.1, then 235, then 2.35. Negative
     * values move toward zero, so -2.349 gives -2.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100) / 100;        
    }
  
  public void showAndWait() {
    if (ownerEffectProperty.get() != null) {
    }
    // Stage.showAndWait must run on the JavaFX application thread and returns only after the stage
    // is hidden.
    getDialog().showAndWait();
  }

  /**
   * Shows the dialog.
   */
  public void show() {
    if (ownerEffectProperty.get() != null) {
    }
    // Unlike showAndWait, this returns immediately, so the selection fields are not yet filled
    // when it returns.
    getDialog().show();
  }

  /**
   * The handlers are attached to the whole layout, so pressing anywhere on the dialog content can
   * drag it; the style class lets CSS show that the dialog can be dragged.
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
   * The transparent fill, together with StageStyle.TRANSPARENT, lets the styled layout show
   * without a window background; the stylesheet is found relative to ConfirmationDialog's package.
   */
  private Scene createScene(Parent layout) {

    Scene scene = new Scene(layout, Color.TRANSPARENT);
    scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());

    return scene;

  }

 /**
  * Places the dialog against the given side of its owner and centers it along the other axis; a
  * null side centers it on screen. Example for TOP: owner x 0, width 1000, dialog width 400 gives
  * x 300; the y above the owner is then clamped to at least 100.
  */
 private void relocateDialog(Side newValue) {
    if (newValue != null) {
      Window owner = getDialog().getOwner();
      switch (newValue) {
        case TOP: {
          setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
          setDialogY(owner.getY() - getDialog().getHeight());
          break;
        }
        case RIGHT: {
          setDialogX(owner.getX() + owner.getWidth());
          setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
          break;
        }
        case BOTTOM: {
          setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
          setDialogY(owner.getY() + owner.getHeight());
          break;
        }
        case LEFT: {
          setDialogX(owner.getX() - getDialog().getWidth());
          setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
          break;
        }
      }
    } else {
      getDialog().centerOnScreen();
    }
  }

  /**
   * Clamps x to the range EDGE_INSET to maxX - width - EDGE_INSET. The upper bound is applied
   * first, so a dialog too wide for that range ends at 100. Example: maxX 1920 and width 850 give
   * a bound of 970, so 1200 becomes 970.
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
   * Right edge of the widest reach across all screens, so clamping allows positions on any
   * monitor; returns 0 if the list is empty.
   */
  private double getMaxX() {
    double maxX = 0;
    for (Screen s : Screen.getScreens()) {
      maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
    }
    return maxX;
  }

  /**
   * Same as getMaxX for the bottom edge.
   */
  private double getMaxY() {
    double maxY = 0;
    for (Screen s : Screen.getScreens()) {
      maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
    }
    return maxY;
  }

  /*
   * Property accessors
   */
  public ReadOnlyBooleanProperty confirmedProperty() {
    return confirmedProperty.getReadOnlyProperty();
  }

  /**
   * Returns false until a button handler has run, because a ReadOnlyBooleanWrapper starts at
   * false.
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

  public ObjectProperty<Effect> ownerEffectProperty() {
    return ownerEffectProperty;
  }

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
   * Changing the value fires DRAG_CHANGE_LISTENER; setting the current value again does nothing.
   */
  public void setDraggable(boolean isDraggable) {
    isDraggableProperty.set(isDraggable);
  }

  public boolean isDraggable() {
    return isDraggableProperty.getValue();
  }

  /**
   * Triggers SIDE_CHANGE_LISTENER only when the side actually changes.
   */
  public void setSide(Side side) {
    sideProperty.set(side);
  }

  public void getSide(Side side) {
    sideProperty.get();
  }

  public void setPassEditable(boolean editable){
      // Only acts if a password field has been assigned; otherwise the call does nothing.
      if (password != null) {
          password.setEditable(editable);
      }
  }
  
  public void setLabelMensajes(String mensaje){
      getlMensajes().setText(mensaje);
  }
  /**
   * Get the stage to allow for further customization.
   *
   * @return the stage for this dialog
   */
  public Stage getDialog() {
    return dialog;
  }
  
  public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces only the field reference; the label already placed in the layout stays on screen. A
     * null argument throws NullPointerException in the print.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: " + this.lMensajes.getText());
    }

    
    public void setMensajes(String Mensajes) {
        this.lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: " + this.lMensajes.getText());
    }
    
  /**
   * Half desaturation plus half extra brightness gives the owner window a washed-out look while
   * the dialog is open.
   */
  private ColorAdjust createGreyOutEffect() {
    ColorAdjust greyOut = new ColorAdjust();
    greyOut.setSaturation(-0.5);
    greyOut.setBrightness(0.5);
    return greyOut;
  }

  /**
   * Mutable holder so the final drag handlers can update the offsets between press and drag
   * events.
   */
  private class Delta {

    double x, y;
  }
}
