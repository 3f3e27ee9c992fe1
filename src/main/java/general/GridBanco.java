/*
 * Shows a modal, transparent, draggable dialog that lists banks in a read-only three-column table
 * and lets the user pick one. The constructor does all the work: inicilizaCampos builds the table
 * and its backing list, the owner-modal stage is created, creaventanaGridBanco adds the buttons
 * and layout, creaGridCliente fills the rows from a Vector of Hashtables, and showAndWait blocks
 * until the dialog closes. Pressing Aceptar with a row selected sets flagSeleccionBanco to 1 and
 * copies that row's clave and nombre into public fields, so callers read those fields once the
 * constructor returns. The drag handlers share the dragDelta offset, and the side property places
 * the dialog beside its owner within a margin of the screen edges.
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

import pdv.PDV;

public class GridBanco {

    /**
     * Loaded in the constructor with ResourceBundle.getBundle, which throws
     * MissingResourceException if the bundle cannot be found.
     */
    private final ResourceBundle resources;
    /**
     * Visual-bounds size of the primary screen, set in the constructor after inicilizaCampos has
     * run; PorcentajePantalla and PorcentajeEscala scale against these.
     */
    Double height = 0.0;
    Double width = 0.0;
    private final Stage dialog;
    private final Parent ownerRoot;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty<>();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<>();
    /**
     * Set to TRUE by Aceptar and FALSE by Salir; it stays null if the window is closed any other
     * way.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty<>();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty<>();
    private Button noButton;
    private Button guardarButton;
    private final HBox hbox;
    private PasswordField password = null;
    private Label lMensajes;
    private Pane layout;
    /**
     * Offset from the mouse's screen position to the dialog's top-left corner, written on press
     * and read on every drag event.
     */
    private final Delta dragDelta = new Delta();
    /**
     * Backing list of the table; rows added here appear in the table because it is installed with
     * setItems.
     */
    private ObservableList<TablaBanco> datos;

    ImageView agregarButton;
    private TableView<TablaBanco> Operacion;

    TableColumn ClaveCol;
    TableColumn NombreCol;
    TableColumn DescripcionCol;

    public String clave;
    public String nombre;
    public String descripcion;

    /**
     * Stays 0 unless Aceptar is pressed while a row is selected, which makes it 1; this is how
     * callers tell a choice from a cancel.
     */
    public int flagSeleccionBanco = 0;//variable usada para seleccionar un banco de el grid

    public String nombreBancoSeleccionado;
    public String claveBancoSeleccionado;

    Hashtable htBanco;

    /**
     * Keeps the layout's mouse handlers in step with isDraggableProperty; a null or false value
     * removes dragging.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> ov,
                Boolean before, Boolean after) {
            if (after != null && after) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // The stored offset is added to the current pointer position, so the point that was
            // grabbed stays under the cursor. For example, a dialog at x=300 pressed at 350 gives
            // an offset of -50, and dragging to 400 moves the dialog to 350.
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> ov, final Side before, final Side after) {
            // If the dialog is not yet showing, its size is unknown, so relocation waits for the
            // onShown event; installing this handler replaces any earlier onShown handler.
            if (getDialog().isShowing()) {
                relocateDialog(after);
            } else {
                getDialog().setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        relocateDialog(after);
                    }
                });
            }
        }
    };

    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            // A consumed event leaves the dialog untouched.
            if (!event.isConsumed()) {
                confirmedProperty.setValue(Boolean.TRUE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                // With an empty list, Aceptar does nothing and the dialog stays open. With rows
                // but no selection, a message is shown instead of closing, although
                // confirmedProperty has already been set to TRUE.
                if (datos.size() > 0) {
                    if (Operacion.getSelectionModel().getSelectedItem() != null) {
                        TablaBanco tempo = Operacion.getSelectionModel().getSelectedItem();
                        if (Operacion.getSelectionModel().getSelectedIndex() != -1) {
                            flagSeleccionBanco = 1;

                            claveBancoSeleccionado = tempo.getClave();
                            nombreBancoSeleccionado = tempo.getNombre();

                            getDialog().close();
                        }
                    } else {
                        lMensajes.setText("Seleccione un cliente");
                    }
                }
            }
        }
    };

    /**
     * Cancels: records FALSE, clears the owner's effect and closes, leaving flagSeleccionBanco and
     * the selected-bank fields unchanged.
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
     * Minimum gap, in pixels, that setDialogX and setDialogY keep between the dialog and the
     * screen edges.
     */
    private static final double EDGE_INSET = 100;

    /**
     * Returns only after the dialog has been closed, because creaventanaGridBanco ends in
     * showAndWait. The owner must already have a Scene, or reading its root fails.
     */
    public GridBanco(Window owner, Vector bancos) {

        inicilizaCampos(bancos);
        width = Screen.getPrimary().getVisualBounds().getWidth();
        height = Screen.getPrimary().getVisualBounds().getHeight();

        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");

        // create layout
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();

        // create dialog
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);

        // Places the top edge at the owner's bottom; centerOnScreen in creaventanaGridBanco later
        // repositions the dialog before it is shown.
        dialog.setY(owner.getHeight() + owner.getY());

        ownerRoot = owner.getScene().getRoot();
        creaventanaGridBanco(bancos);
    }

    /**
     * Must run before creaventanaGridBanco, which places the table built here in the layout, and
     * before creaGridCliente, which fills its list. The parameter is not read here.
     */
    public void inicilizaCampos(Vector clientes) {
        // create the data to show in the Operacion
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        Operacion = new TableView();
        datos = FXCollections.observableArrayList();
        Operacion.setEditable(false);
        // The stylesheet is resolved relative to this class's package; if the resource is missing,
        // getResource returns null and toExternalForm throws.
        Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        // create columns
        ClaveCol = new TableColumn("Clave");
        ClaveCol.setMinWidth(60);
        ClaveCol.setCellValueFactory(
                new PropertyValueFactory<TablaBanco, String>("clave"));
        ClaveCol.setSortable(false);

        NombreCol = new TableColumn("Nombre");
        NombreCol.setMinWidth(50);
        NombreCol.setCellValueFactory(
                new PropertyValueFactory<TablaBanco, String>("nombre"));
        NombreCol.setSortable(false);

        DescripcionCol = new TableColumn("Descripcion");
        DescripcionCol.setMinWidth(50);
        DescripcionCol.setCellValueFactory(
                new PropertyValueFactory<TablaBanco, String>("descripcion"));
        DescripcionCol.setSortable(false);

        Operacion.setItems(datos);
        Operacion.getColumns().addAll(ClaveCol, NombreCol, DescripcionCol);
        Operacion.setPrefWidth(650);

        final EventHandler<KeyEvent> keyEventHandler
                = new EventHandler<KeyEvent>() {

                    @Override
                    public void handle(final KeyEvent keyEvent) {
                        // Releasing ENTER in the table moves focus to Aceptar, so a second ENTER
                        // confirms. guardarButton is assigned later, in creaventanaGridBanco,
                        // which happens before the dialog is shown.
                        if (keyEvent.getCode()
                                == KeyCode.ENTER) {
                            guardarButton.requestFocus();
                        }
                    }
                };

        Operacion.setOnKeyReleased(keyEventHandler);
    }

    public void creaventanaGridBanco(Vector clientes) {
        // Replaces the label created in inicilizaCampos; this second label is the one placed in
        // the layout and updated by YES_HANDLER.
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();

        // cancelButton maps Escape to Salir and defaultButton maps Enter to Aceptar.
        noButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Salir").onAction(NO_HANDLER).cancelButton(true).build();
        guardarButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Aceptar").onAction(YES_HANDLER).defaultButton(true).build();

        hbox.getChildren().addAll(noButton, guardarButton);

        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Lista Bancos").build(), Operacion, lMensajes, hbox);
        dialog.setScene(createScene(layout));
        // The listener is added before setting true, so the change fires it and installs the drag
        // handlers at once.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        setOwnerEffect(createGreyOutEffect());

        getDialog().centerOnScreen();

        // The rows are filled after the scene is built but before the dialog is shown.
        creaGridCliente(clientes);
        // blocks until the dialog is closed
        showAndWait();
        System.out.println("---- flagSeleccionBanco:" + flagSeleccionBanco);

    }

    /**
     * Clears any previous rows, then adds one TablaBanco per Hashtable, read by the keys
     * clavebanco, nombrebanco and descripcion. Because each value is concatenated with "", a
     * missing key shows up as the text "null" rather than failing.
     */
    public void creaGridCliente(Vector bancos) {
        System.out.println("---- bancos" + bancos);
        datos.clear();
        for (int i = 0; i < bancos.size(); i++) {
            htBanco = (Hashtable) bancos.get(i);//clavebanco,nombrebanco,descripcion
            datos.add(new TablaBanco(htBanco.get("clavebanco") + "", htBanco.get("nombrebanco") + "", htBanco.get("descripcion") + ""));
        }

    }

    /**
     * Splits the value on '+', rounds each term with PDV.redondea and joins the terms again with
     * '+'. Each term is written in Double's string form, so a whole number such as 5 comes out as
     * "5.0". An empty input returns "". On a term that cannot be parsed, the method returns what
     * has been built so far, including its trailing '+'.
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
                nuevaSuma += temporal + "+";
            }
            // Removes the '+' appended after the last term.
            return nuevaSuma.isEmpty() ? nuevaSuma : nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            return nuevaSuma;
        }
    }

    /**
     * Scales a length laid out against a 1366 by 728 base to the current screen. For example, 683
     * with "X" on a 1920-wide screen gives 683/1366 × 1920 = 960. Any axis other than "X" or "Y"
     * returns 0.0.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;
    }

    /**
     * Same scaling as PorcentajePantalla, but for a Double input.
     */
    private Double PorcentajeEscala(Double valorActual, String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = valorActual / 1366.0;
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = valorActual / 728.0;
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;
    }

    /**
     * Rounds up to two decimals: 2.341 becomes ceil(234.1) = 235, giving 2.35. Negative numbers
     * move toward zero, so -2.349 gives -2.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100) / 100;
    }

    /**
     * Blocks the caller until the dialog closes; show returns at once.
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

    private Scene createScene(Parent layout) {
        // A transparent fill, together with the TRANSPARENT stage style, leaves only the styled
        // layout visible.
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        // This stylesheet is looked up relative to ConfirmationDialog's package, not this class's.
        scene.getStylesheets().add(
                ConfirmationDialog.class
                .getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Centers the dialog on the owner's edge named by the side, then clamps it through setDialogX
     * and setDialogY; a null side centers it on the screen. For TOP, an owner at x=0 that is 800
     * wide and a dialog 400 wide give x = 0 + 400 − 200 = 200, with the dialog's bottom resting on
     * the owner's top.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0
                            - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0
                            - getDialog().getHeight() / 2.0);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0
                            - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0
                            - getDialog().getHeight() / 2.0);
                    break;
                default:
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x to the range from EDGE_INSET to the widest right edge minus the dialog width minus
     * EDGE_INSET. With maxX 1366 and width 650, the upper limit is 616, so 900 becomes 616 and 20
     * becomes 100. The minimum is applied last, so it wins when the screen is too narrow for both
     * limits.
     */
    private void setDialogX(double x) {
        final double min = EDGE_INSET;
        final double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(min, x);
        getDialog().setX(x);
    }

    /**
     * Vertical counterpart of setDialogX, using the lowest bottom edge of all screens.
     */
    private void setDialogY(double y) {
        final double min = EDGE_INSET;
        final double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }

    /**
     * Largest right edge across the visual bounds of every attached screen, starting from 0.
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

    /**
     * Exposes only a read-only view, so callers can observe the result but cannot change it.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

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

    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    public void setSide(Side side) {
        sideProperty.set(side);
    }

    public void getSide(Side side) {
        sideProperty.get();
    }

    public void setPassEditable(boolean editable) {
        // Guarded because password is null unless it has been assigned.
        if (password != null) password.setEditable(editable);
    }

    public void setLabelMensajes(String mensaje) {
        getlMensajes().setText(mensaje);
    }

    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces only the field; the label already placed in the layout stays in the scene.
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
     * Halves the saturation and raises the brightness, giving a washed-out grey look; it is stored
     * through setOwnerEffect in creaventanaGridBanco.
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
