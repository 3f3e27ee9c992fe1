/*
 * Shows a modal, undecorated window listing clients in a table, lets the user pick one, and leaves
 * the chosen row in public fields for the caller. The constructor first builds the table through
 * inicilizaCampos. It then calls creaventanaGridCliente, which adds buttons and the layout, fills
 * rows from the Vector of Hashtables through creaGridCliente, and blocks in showAndWait until the
 * window closes. When the constructor returns, flagSeleccionCliente, numero, rfc, nombre,
 * direccion and renglon hold the outcome. Dragging, placement beside the owner and the owner
 * effect are held in JavaFX properties whose listeners act on the shared Stage and layout.
 */
package domicilios;

import general.ConfirmationDialog;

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

/**
 * A concrete modal dialog that builds a custom layout listing clients. The
 * dialog is built with the "modal-dialog.css" style sheet.
 *
 */
public class GridCliente {

    /*
     * Resource bundle from which message and button label strings are acquired.
     */
    private final ResourceBundle resources;
    private PasswordField password = null;
    /**
     * Filled by the constructor with the primary screen's visual bounds; the scaling helpers
     * multiply by these to map reference-resolution values onto the real screen.
     */
    Double height = 0.0;
    Double width = 0.0;
    private Label lMensajes;
    private final Stage dialog;
    private final Parent ownerRoot;
    /**
     * The constructor stores the grey-out ColorAdjust here; each action handler clears the owner
     * root's effect when this holds a value.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Becomes TRUE when the Aceptar handler runs and FALSE when any other button handler runs;
     * callers see it only through the read-only view.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button agregarButton;
    private Button eliminarButton;
    private Button noButton;
    private Button guardarButton;
    private Pane layout;
    /**
     * Offset from the pointer to the window's top-left corner, written on mouse press and read on
     * every drag event.
     */
    private final Delta dragDelta = new Delta();
    /**
     * These four result fields, together with flagSeleccionCliente and renglon, are written only
     * by YES_HANDLER, and only when a table row is selected.
     */
    public String numero;
    public String rfc;
    public String nombre; 
    public String direccion;
    
    /**
     * flagSeleccionCliente stays 0 and renglon stays -1 unless a client is chosen, so a caller can
     * tell Salir apart from a selection after the constructor returns.
     */
    public int flagSeleccionCliente = 0;
    public int renglon = -1;
    /**
     * Observable backing list of the table, so the rows that creaGridCliente adds appear without
     * refreshing the view.
     */
    private ObservableList<TablaCliente> datos;
    private TableView<TablaCliente> Operacion;
    TableColumn NumeroCol;
    TableColumn RfcCol;
    TableColumn NombreCol; 
    TableColumn DireccionCol;
            
    /**
     * Installs or removes the drag handlers on the layout. The property starts false, so setting
     * it to true in creaventanaGridCliente is what fires this listener the first time.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };
    /**
     * Moves the window so the pointer keeps the offset recorded on press. Example: window at x=300
     * and press at screenX=350 give a delta of -50; dragging to screenX=400 sets x to 350.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };
    /**
     * Must run before any drag event, because the drag handler adds this stored delta to the
     * pointer position.
     */
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };
    /**
     * relocateDialog needs the window's real width and height, so a change made before the window
     * is showing is deferred to onShown; that replaces any earlier onShown handler.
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
     * Runs for the guardar Aceptar button. With rows and a selection, it copies the row into the
     * result fields and closes the window. With rows but no selection, it shows a prompt and stays
     * open.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(Boolean.TRUE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                // With an empty table nothing is copied and no message appears, so the window
                // stays open and only Salir closes it.
                if(datos.size()>0){        
                    if(Operacion.getSelectionModel().getSelectedItem()!=null){
                       TablaCliente tempo = (TablaCliente)Operacion.getSelectionModel().getSelectedItem();   
                       if(Operacion.getSelectionModel().getSelectedIndex()!=-1){
                            flagSeleccionCliente = 1;
                            numero = tempo.getNumero();
                            rfc = tempo.getRfc();
                            nombre = tempo.getNombre();
                            direccion = tempo.getDireccion();
                             renglon = Operacion.getSelectionModel().getSelectedIndex();                                       
                            getDialog().close();
                       }
                    }else{
                       lMensajes.setText("Seleccione un cliente");
                    }
                }
            }
        }
    };
    /**
     * Closes without touching the result fields, so flagSeleccionCliente remains 0 and renglon
     * remains -1.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();
            }
        }
    };
    /**
     * Only resets confirmedProperty and clears the owner effect; it neither closes the window nor
     * changes the table.
     */
    private final EventHandler<ActionEvent> ELIMINA_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            }
        }
    };
    /**
     * Same steps as the handler above: it resets confirmation and the owner effect but leaves the
     * window and the rows unchanged.
     */
    private final EventHandler<ActionEvent> AGREGA_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            }
        }
    };
    private final HBox hbox;
    /**
     * Minimum gap in pixels that setDialogX and setDialogY keep between the window and the far
     * edges of the screen area.
     */
    private static final double EDGE_INSET = 100;

    /**
     * Holds the last client map read by creaGridCliente.
     */
    Hashtable htCliente;


    /**
     * inicilizaCampos must run first, because creaventanaGridCliente places Operacion in the
     * layout. The constructor does not return until the window closes, since
     * creaventanaGridCliente ends in showAndWait. The owner must already have a Scene, because its
     * root is read here.
     */
    public GridCliente(Window owner, Vector clientes) {
        inicilizaCampos(clientes);
        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();
        // ResourceBundle.getBundle throws MissingResourceException if this bundle cannot be found.
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.<HBox>create()
                .styleClass("modal-dialog")
                .build();
        // TRANSPARENT removes the system title bar, so dragging the layout is the only way to move
        // the window. WINDOW_MODAL blocks input to the owner while the window is open.
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Places the top edge just below the owner; the centerOnScreen call in
        // creaventanaGridCliente later overrides this.
        dialog.setY(owner.getHeight() + owner.getY());
        ownerRoot = owner.getScene().getRoot();
        creaventanaGridCliente(clientes);
    }


    /**
     * Builds the table and its four columns. PropertyValueFactory reads each cell from the
     * TablaCliente property or getter of the given name, such as getNumero.
     */
    public void inicilizaCampos(Vector clientes) {
        lMensajes = LabelBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma; "
                        + "-fx-text-fill: red;"
                )
                .text("")
                .build();
        Operacion = new TableView();
        datos = FXCollections.observableArrayList();
        // tabla de clientes
        Operacion.setEditable(false);    
        Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());        
        NumeroCol = new TableColumn("Numero");
        NumeroCol.setMinWidth(60);
        NumeroCol.setCellValueFactory(new PropertyValueFactory<TablaCliente, String>("numero"));
        NumeroCol.setSortable(false);
        RfcCol = new TableColumn("RFC");
        RfcCol.setMinWidth(50);
        RfcCol.setCellValueFactory(new PropertyValueFactory<TablaCliente, String>("rfc"));
        RfcCol.setSortable(false);
        NombreCol = new TableColumn("Nombre");
        NombreCol.setMinWidth(50);
        NombreCol.setCellValueFactory(new PropertyValueFactory<TablaCliente, String>("nombre"));
        NombreCol.setSortable(false);
        DireccionCol = new TableColumn("Direccion");
        DireccionCol.setMinWidth(50);
        DireccionCol.setCellValueFactory(new PropertyValueFactory<TablaCliente, String>("direccion"));
        DireccionCol.setSortable(false);
        // carga de datos tabla
        Operacion.setItems(datos);
        Operacion.getColumns().addAll(NumeroCol, RfcCol, NombreCol, DireccionCol);
        Operacion.setPrefWidth(650);        
        Operacion.requestFocus();
        
        // Enter moves focus to the guardar Aceptar button. guardarButton is created later, in
        // creaventanaGridCliente, but the field is read only when a key is released, by which time
        // it is set.
        EventHandler<KeyEvent> keyEventHandler =
            new EventHandler<KeyEvent>() {
              @Override public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    guardarButton.requestFocus(); 
                }
              }
            };
        Operacion.setOnKeyReleased(keyEventHandler);
    }
    

    /**
     * Builds the buttons and layout, attaches the scene, turns on dragging, stores the grey-out
     * effect, centers the window, loads the rows and then blocks until close. Everything must be
     * wired before showAndWait, because control does not return until the window is gone.
     */
    public void creaventanaGridCliente(Vector clientes) {
        // mensaje
        lMensajes = LabelBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma; "
                        + "-fx-text-fill: red;"
                )
                .text("")
                .build();
        // botones
        agregarButton = ButtonBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma;"                        
                )
                .text("Agregar")
                .onAction(AGREGA_EMAIL_HANDLER)
                .cancelButton(true)
                .build();
        
        eliminarButton = ButtonBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma;"                       
                )
                .text("Aceptar")
                .onAction(ELIMINA_EMAIL_HANDLER)
                .cancelButton(true)
                .build();  
        
        noButton = ButtonBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma;"                       
                )
                .text("Salir")
                .onAction(NO_HANDLER)
                .cancelButton(true)
                .build();
        
        // The only button wired to YES_HANDLER, and the only one not marked as a cancel button, so
        // Escape does not target it.
        guardarButton = ButtonBuilder
                .create()
                .style(
                        "-fx-font: 20 Tahoma;"                        
                )
                .text("Aceptar")
                .onAction(YES_HANDLER)
                .cancelButton(false)
                .build();
        // Only Salir and the guardar Aceptar button go into the button row that is shown.
        hbox.getChildren().addAll(noButton,guardarButton);
        // contenedor para agregar campos.
        layout = VBoxBuilder.create().styleClass("modal-dialog").build();       
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getChildren().addAll(
                LabelBuilder.create()
                .style(
                        "-fx-font: 20 Tahoma; "                       
                        + " -fx-text-fill: white;"
                )
                .text("Lista Clientes")
                        .build(),                
                Operacion,
                lMensajes,
                hbox);                            
        dialog.setScene(createScene(layout));
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        // Fires DRAG_CHANGE_LISTENER, which calls makeDraggable, so layout must already exist at
        // this point.
        isDraggableProperty.set(true);
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();   
        creaGridCliente(clientes);
        // Blocks here until a handler closes the window or the user leaves it.
        showAndWait();

    }


    /**
     * Clears the rows, then adds one row per Hashtable in order. String concatenation turns a
     * missing key's null into the text "null", so a map without "rfc" shows null in that column.
     * An element that is not a Hashtable throws ClassCastException.
     */
    public void creaGridCliente(Vector clientes) {
        
        datos.clear();
        for(int i=0;i<clientes.size();i++){
            htCliente = (Hashtable)clientes.get(i);
            System.out.println("$%&%$& -------  htCliente:"+htCliente.get("rfc"));
            datos.add(new TablaCliente(""+htCliente.get("numero"),
                   ""+htCliente.get("rfc"),
                   ""+htCliente.get("nombre"),
                   ""+htCliente.get("direccion")));   
        }
    }

    /**
     * Splits a "+"-separated list of amounts, rounds each amount with PDV.redondea to the given
     * number of decimals and joins the results with "+" again. For example, "1.234+2.5" yields two
     * rounded tokens joined by "+". A token that is not a number ends the loop and returns the
     * text built so far, trailing "+" included. An empty value produces no tokens, so substring
     * receives -1 and throws StringIndexOutOfBoundsException.
     */
    public String redondeaSuma(String value, int decimales) {
        double temporal;
        String nuevaSuma = "";
        try {
            StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                String cantidad = st.nextToken();
                temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal, decimales);
                nuevaSuma = nuevaSuma + temporal + "+";
            }
            return nuevaSuma.substring(0, nuevaSuma.length() - 1);

        } catch (NumberFormatException e) {
            return nuevaSuma;
        }

    }
    
    
    /**
     * Scales a pixel value from a 1366x728 reference screen to the current screen. Example: 683
     * with "X" on a screen 1920 wide gives 683/1366 = 0.5, times 1920 = 960. Any axis string other
     * than "X" or "Y" returns 0.0.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto){
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            // resolucion de referencia: X = 1366 Y = 728
            valorRegreso = porcentajeOriginal * width;
            
        } else if (anchoAlto.compareTo("Y") == 0) {
           porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * height;
        }
        
        return valorRegreso;
    }
    
    
    /**
     * Same scaling as PorcentajePantalla but for a Double value; for example, 364.0 with "Y" on a
     * screen 1080 high gives 0.5 × 1080 = 540.
     */
    private Double PorcentajeEscala(Double valorActual, String anchoAlto){
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            // resolucion de referencia: X = 1366 Y = 728
            valorRegreso = porcentajeOriginal * width;
            
        } else if (anchoAlto.compareTo("Y") == 0) {
           porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * height;
        }
        
        return valorRegreso;
    }
    
    
    /**
     * Rounds up to two decimals: 2.341 becomes ceil(234.1) = 235, so 2.35. Negative values move
     * toward zero: -2.349 becomes ceil(-234.9) = -234, so -2.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100.0) / 100.0;
    }


    /**
     * Displays the dialog and wait for the dialog to be closed.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        // Stage.showAndWait must run on the JavaFX application thread and runs a nested event loop
        // until the window closes.
        getDialog().showAndWait();
    }

    /**
     * Displays the dialog.
     */
    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }

    /**
     * Setting the handlers replaces any mouse-press or drag handlers already on the layout; the
     * "draggable" style class lets the style sheets mark the area.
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
     * The transparent fill leaves only the styled layout visible. The style sheet is resolved
     * relative to ConfirmationDialog's package, not this class's package.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(
                ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the window next to the chosen side of the owner, then clamps it to the screen.
     * Example for BOTTOM: owner x=100 and width 800 with a window 400 wide gives x = 100 + 400 -
     * 200 = 300, and y becomes the owner's bottom edge. A null side centers the window instead.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;

                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * The maximum is applied before the minimum, so EDGE_INSET wins when the window is too wide.
     * Example: maxX 1366 and width 700 give max = 566; x = 900 becomes 566, and x = 50 becomes
     * 100.
     */
    private void setDialogX(double x) {

        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;

        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);

        getDialog().setX(x);
    }

    /**
     * Vertical counterpart of setDialogX: for maxY 728 and height 400, the limit is 728 - 400 -
     * 100 = 228, and any y below 100 is raised to 100.
     */
    private void setDialogY(double y) {

        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;

        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);

        getDialog().setY(y);
    }

    /**
     * Takes the largest right edge over all screens' visual bounds. With two 1366-wide screens
     * side by side this is 2732, so the clamping treats them as one span.
     */
    private double getMaxX() {

        double maxX = 0;

        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }

        return maxX;
    }

    /**
     * Largest bottom edge over all screens' visual bounds, used as the upper limit for vertical
     * clamping.
     */
    private double getMaxY() {

        double maxY = 0;

        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Defines a property that will be <code>true</code> if 'Yes' button is
     * pressed, <code>false</code> otherwise.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    /**
     * Gets the value of the <code>confirmedProperty</code>.
     */
    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }

    /**
     * Defines a property to hold the handler for the 'Yes' button.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    /**
     * Sets the handler for the 'Yes' button.
     *
     * @param onYes
     */
    public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    /**
     * Always returns <code>null</code>.
     *
     * @return
     */
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    /**
     * Defines a property to hold the handler for the 'No' button.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    /**
     * Sets the handler for the 'No' button.
     *
     * @param onNo
     */
    public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    /**
     * Always returns <code>null</code>.
     *
     * @return
     */
    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    /**
     * Defines the effect for the owner root node.
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    /**
     * Sets the effect for the owner root node.
     *
     * @param ownerEffect
     */
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    /**
     * Always returns <code>null</code>.
     */
    public Effect getOwnerEffect() {
        return null;
    }

    /**
     * Defines if the modal dialog is draggable.
     */
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    /**
     * Sets whether the modal dialog is draggable.
     *
     * @param isDraggable
     */
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    /**
     * Returns <code>true</code> if the modal dialog is draggable, otherwise
     * returns <code>false</code>.
     */
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    /**
     * Sets the side of the owner window next to which the dialog is placed.
     *
     * @param side
     */
    public void setSide(Side side) {
        sideProperty.set(side);
    }

    /**
     * Reads the side of the owner window next to which the dialog is placed.
     *
     * @param side
     */
    public void getSide(Side side) {
        sideProperty.get();
    }
    
    public void setPassEditable(boolean editable){
        password.setEditable(editable);
    }

    /**
     * Writes to whichever label lMensajes currently refers to; after creaventanaGridCliente that
     * is the label shown in the layout.
     */
    public void setLabelMensajes(String mensaje){
        this.getlMensajes().setText(mensaje);
    }

    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Only the reference changes; the label already in the layout stays there, and later text set
     * through this field goes to the new label.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    public void setMensajes(String Mensajes) {
        this.lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }
    
 
    /**
     * ColorAdjust values range from -1 to 1. Half desaturation with half added brightness gives a
     * faded look, meant for the owner while the window is open.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-.5);
        greyOut.setBrightness(.5);
        return greyOut;
    }

    /**
     * Mutable pair holding the drag offset, shared by the press and drag handlers.
     */
    private class Delta {

        double x;
        double y;
    }

}
