/*
 * Shows a modal, borderless prompt for the quantity of a product to apply a discount to, with an
 * on-screen digit keypad, and keeps the accepted amount in cantidadASeparard. The constructor
 * builds the controls in inicilizaCampos and creates a window-modal Stage owned by the given
 * window. creaventanaPreguntaCantidadSeparacion then lays the controls out, installs the drag and
 * side listeners and calls showAndWait, so constructing an instance blocks until the dialog
 * closes. The Aceptar handler parses the typed text and rounds it to the product's decimal count
 * reported by the cajeroVirtual. It closes the dialog only when the result is above zero and at or
 * below the maximum passed in, and it first runs ocultaTeclado to stop an external on-screen
 * keyboard process.
 */
package general;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import pdv.PDV;

import rmi.cajeroVirtual;

public class PreguntaCantidadDescuento {
	private cajeroVirtual oCajeroV=null;
    private final ResourceBundle resources;
    Double height=0.0, width =0.0;
    private Label lMensajes;
    private final Stage dialog;
    private final Parent ownerRoot;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button aceptarPreguntaButton;
    HBox hbox;
    TextField tfCantidad;
    private Label preguntaL;
    private Label pregunta1L;
    private Label pregunta2L;
    private Label pregunta3L;
    private Pane layout;
    /**
     * Starts at -1; the Yes handler closes the dialog only while this differs from 0.
     */
    private Integer tipop=-1;
    /**
     * Offset from the pointer to the dialog's top-left corner, captured on mouse press and reused
     * on every drag event so the window moves without jumping under the pointer.
     */
    private final Delta dragDelta = new Delta();
    Hashtable htCambiosCuentaSepararNueva;
    Hashtable htCambiosCuentaSepararOriginalModificada;
    Hashtable h;
    GridPane gridPregunta;
    public int cantidadASeparar=0;
    /**
     * Holds the rounded amount from the last Aceptar that parsed; callers read it after the
     * constructor returns, which is when the dialog has closed. After a rejected attempt it holds
     * that rejected value until a valid one replaces it.
     */
    public double cantidadASeparard;
    /**
     * Maximum allowed quantity as text; it is parsed with new Double on every Aceptar outside any
     * try, so it must be numeric text.
     */
    String cantMaxima="";
    TilePane tile;
    String claveproducto;

    private class Delta {
        double x, y;
    }
    
    
    /**
     * Stores true in confirmed and clears the owner root's effect when ownerEffectProperty is
     * non-null. It then hides the on-screen keyboard and closes the dialog unless tipop equals 0;
     * with tipop at its initial -1 it closes. An already consumed event does nothing.
     */
    private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }

            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);

                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                
                //validaciones
                if(tipop.compareTo(0)!=0){
                    ocultaTeclado();//cierra el teclado virtual
                    getDialog().close();                   
                }
            }
        }
    };
    
    /**
     * Handler of the Aceptar button; empty or non-numeric text leaves the dialog open with a red
     * message. Example: with cantMaxima "3", entering "2.5" closes the dialog, while "0" or "4"
     * keeps it open with the range message.
     */
    private final EventHandler<ActionEvent> ACEPTAR__HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }

            if (!event.isConsumed()) {
                // Aceptar stores false even when the amount is accepted, so isConfirmed reads
                // false after a successful entry; success shows as the dialog closing.
                confirmedProperty.setValue(false);

                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                
                if(tfCantidad.getText().equals("")){
                    lMensajes.setText("Ingrese una cantidad");
                }else{

                try {
                    // A parse failure returns early, leaving the dialog open and cantidadASeparard
                    // at its previous value.
                    cantidadASeparard = new Double(tfCantidad.getText());
                } catch (NumberFormatException e) {
                    lMensajes.setText("Introduzca una Cantidad Valida");
                    return;
                }
                    
                // The decimal count comes from the cajeroVirtual for this product key;
                // Formato.redondeaSuma rounds the text form of the value to that many places, and
                // its result is parsed back to a Double.
                int decimales=oCajeroV.consultaDecimales(claveproducto);
                System.out.println("---- decimales: "+decimales);
                cantidadASeparard=new Double(Formato.redondeaSuma(""+cantidadASeparard, decimales));
                System.out.println("---- cantidadASeparard: "+cantidadASeparard);
                // The upper bound is inclusive and zero or negative amounts are rejected; this is
                // the only path that closes the dialog after an entry.
                if( cantidadASeparard <= (new Double(cantMaxima)) && cantidadASeparard!=0 && cantidadASeparard > 0  ){    
                    ocultaTeclado();//cierra el teclado virtual
                    getDialog().close();
                }else{
                    lMensajes.setText("Ingrese una cantidad mayor a 0 y menor o\nigual a la cantidad del producto en la nota");
                }
                }
            }
        }
    };

    /**
     * Attaches or detaches the drag handlers whenever isDraggableProperty changes, treating a null
     * new value as false. Change listeners fire only on an actual change, so makeDraggable is not
     * run twice in a row.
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
     * Moves the dialog so the pointer keeps the offset captured at press time. Example: a dialog
     * at x 300 pressed at screen x 350 gives a delta of -50, and dragging to 500 places the dialog
     * at 450.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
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

    /**
     * Repositions at once if the dialog is visible; otherwise it defers to the next shown event by
     * replacing the dialog's onShown handler. The constructor returns only after the dialog has
     * closed, so a later setSide takes effect on the next show.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, Side oldValue, Side newValue) {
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

    private static final double EDGE_INSET = 100;
    
    /**
     * The owner must already have a scene, because its root is read. hbox is created first because
     * inicilizaCampos adds the Aceptar button to it. inicilizaCampos must run before the window is
     * built, because the layout adds tfCantidad, tile, lMensajes and hbox. This call blocks until
     * the dialog closes.
     */
    public PreguntaCantidadDescuento(Window owner, String cantidadMaximaSeparar, cajeroVirtual cajero, String claveprod) {
        hbox = HBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        oCajeroV=cajero;
        claveproducto=claveprod;
        inicilizaCampos(cantidadMaximaSeparar);
        cantMaxima=cantidadMaximaSeparar;
        // Usable size of the primary screen, the scale bases for PorcentajePantalla and
        // PorcentajeEscala.
        height=Screen.getPrimary().getVisualBounds().getHeight();
        width=Screen.getPrimary().getVisualBounds().getWidth();
        // getBundle throws MissingResourceException if the bundle cannot be found.
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Puts the dialog's top at the owner's bottom edge; centerOnScreen in
        // creaventanaPreguntaCantidadSeparacion later replaces this position.
        dialog.setY(owner.getHeight()+owner.getY());
        
        ownerRoot = owner.getScene().getRoot();
        creaventanaPreguntaCantidadSeparacion();
    }
    
    /**
     * Must run after hbox exists and before the layout is assembled, since both depend on the
     * controls created here.
     */
    public void inicilizaCampos(String cantidadMaximaSeparar){
                tfCantidad=TextFieldBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .build();
                // Enter only moves focus to Aceptar when text is present; validation happens only
                // in ACEPTAR__HANDLER.
                tfCantidad.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						if(!tfCantidad.getText().equals("")){
							aceptarPreguntaButton.requestFocus();
						}else{
		                    lMensajes.setText("Introduzca una Cantidad Valida");
						}
						
					}
                });
                tfCantidad.requestFocus();
        
        tile = new TilePane();
        tile.setPadding(new Insets(1, 1, 1, 1));
        tile.setVgap(4);
        tile.setHgap(4);
        // Three preferred columns put the digits 1 to 9 in three rows, with 0 and C on a fourth
        // row.
        tile.setPrefColumns(3);
        tile.setLayoutX(20); 
        tile.setLayoutY(320); 
        tile.setStyle("-fx-background-color:transparent");
         
        // Each digit button appends its own label to the field text. There is no decimal-point
        // key, so fractional amounts must be typed on a keyboard.
        for(int i=1;i<10;i++){
            String numero=i+"";
            Button button=new Button(numero);
            button.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
            button.setWrapText(true);
            button.setMinWidth(100);
            button.setMaxWidth(100);
            button.setMinHeight(40);
            button.setOpacity(0.7);
            button.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                            Button btn = (Button) t.getSource();
                            System.out.println("Presiono boton : "+btn.getText()); 
                            tfCantidad.setText(tfCantidad.getText()+(btn.getText()));
                    }
            });
            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            button.setTooltip(new Tooltip(numero));
            tile.getChildren().add(button);
        }
        
        Button cero=new Button("0");
        cero.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
        cero.setWrapText(true);
        cero.setMinWidth(100);
        cero.setMaxWidth(100);
        cero.setMinHeight(40);
        cero.setOpacity(0.7);
        cero.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                        Button btn = (Button) t.getSource();
                        System.out.println("Presiono boton : "+btn.getText()); 
                        tfCantidad.setText(tfCantidad.getText()+(btn.getText()));
                }
        });
        cero.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        cero.setTooltip(new Tooltip("0"));
        tile.getChildren().add(cero);

        // C clears the whole field rather than one character.
        Button limpiar=new Button("C");
        limpiar.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
        limpiar.setWrapText(true);
        limpiar.setMinWidth(100);
        limpiar.setMaxWidth(100);
        limpiar.setMinHeight(40);
        limpiar.setOpacity(0.7);
        limpiar.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                        Button btn = (Button) t.getSource();
                        System.out.println("Presiono boton : "+btn.getText()); 
        			tfCantidad.setText("");
                }
        });
        limpiar.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        limpiar.setTooltip(new Tooltip("Limpiar"));
        tile.getChildren().add(limpiar);
        
                    // cancelButton(true) makes Escape fire this same accept handler, so Escape
                    // runs validation instead of dismissing the dialog.
                    aceptarPreguntaButton = ButtonBuilder.create()
                    .style("-fx-font: 20 Tahoma;")
                    .text("Aceptar")
                    .onAction(ACEPTAR__HANDLER)
                    .cancelButton(true)
                    .build();

                // Red label that every validation path writes to; it keeps the last message until
                // another replaces it.
                lMensajes = LabelBuilder.create()
                        .style("-fx-font: 16 Tahoma; -fx-text-fill: red;")
                        .text("")
                        .build();
                    
                hbox.getChildren().addAll(aceptarPreguntaButton);
    }
    
    /**
     * Relies on inicilizaCampos having created the controls and on dialog already existing; it
     * ends by showing the dialog modally.
     */
    public void creaventanaPreguntaCantidadSeparacion(){
            layout = VBoxBuilder.create()
            .styleClass("modal-dialog")
            .build();

        // slidereffProd.css is resolved relative to this class's package; if it is missing,
        // getResource returns null and toExternalForm throws.
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        layout.getChildren().addAll(
            LabelBuilder.create()
                    .style("-fx-font: 16 Tahoma;  -fx-text-fill: white;")
                    .text("CANTIDAD A APLICAR DESCUENTO")
                    .build(),
                tfCantidad,tile,
                lMensajes,
            hbox
        );

        dialog.setScene(createScene(layout));
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        // The listener is added before the value changes from false to true, so this set runs
        // makeDraggable on the layout just built.
        isDraggableProperty.set(true);

        sideProperty.addListener(SIDE_CHANGE_LISTENER);

        setOwnerEffect(createGreyOutEffect());

        // Only the height is fixed; the width follows the layout's preferred size.
        getDialog().setHeight(500);
        getDialog().centerOnScreen();
        // Execution stays here, and therefore inside the constructor, until the dialog closes.
        showAndWait();
    }
    
    /**
     * Splits value on '+', rounds each term with PDV.redondea to decimales places and rejoins the
     * results with '+'. Example: "1.234+2.5" yields two rounded terms joined by one '+'. At least
     * one term is expected, since the final substring drops the trailing '+'. If a term is not a
     * number, the terms already converted are returned, each followed by '+'.
     */
    public String redondeaSuma(String value,int decimales){
        String nuevaSuma = "";
        double temporal=0.0;
        try {
            StringTokenizer st = new StringTokenizer(value,"+");
            while(st.hasMoreTokens()){
                String cantidad = (String)st.nextToken();
                temporal = new Double(cantidad);
                temporal=PDV.redondea(temporal,decimales);
                nuevaSuma = nuevaSuma + temporal+"+";
            }
            return nuevaSuma.substring(0,nuevaSuma.length()-1);
        }catch (NumberFormatException e){
            return nuevaSuma;
        }
    }
    
    /**
     * Scales a value to the primary screen, using width for axis "X" and height for "Y"; any other
     * axis string returns 0.0. Example: with width 1920, valorActual 683 on X gives 683/1366 =
     * 0.5, and 0.5 × 1920 = 960.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = (valorActual / 1366.0);
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = (valorActual / 728.0);
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;

    }
    
    /**
     * Same scaling as PorcentajePantalla for a Double input, so a fractional value keeps its
     * fraction.
     */
    private Double PorcentajeEscala(Double valorActual, String anchoAlto) {
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if (anchoAlto.compareTo("X") == 0) {
            porcentajeOriginal = (valorActual / 1366.0);
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) {
            porcentajeOriginal = (valorActual / 728.0);
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;

    }
    
    /**
     * Rounds upward to two decimals: 2.341 becomes 235/100 = 2.35. Negative values move toward
     * zero, so -2.349 becomes -2.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100.0) / 100.0;

    }

    /**
     * Blocks the caller until the dialog closes; WINDOW_MODAL blocks input only to the owner
     * window meanwhile.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();
    }

    /**
     * Non-blocking variant that returns as soon as the dialog is shown.
     */
    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }
    
    public void muestraTeclado(){
         System.out.println("muestraTeclado");
         try {
            // The INTERFACES/6 setting from the cajeroVirtual selects which of two keyboard
            // programs is launched. Any exception, including one from dameValor, is printed and
            // swallowed, so the dialog keeps working without a keyboard.
            if (oCajeroV.dameValor("INTERFACES", "6")) {
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk");
            } else {
                Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
            }
         } catch (Exception e) {
             e.printStackTrace();
             System.out.println ("Error al ejecutar el try");
         }
    }
    
    /**
     * Counterpart of muestraTeclado, chosen by the same setting; both dialog handlers call it just
     * before closing.
     */
    public void ocultaTeclado(){
         try {
             if (oCajeroV.dameValor("INTERFACES", "6")) {
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk");
            } else {
                Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
            }
         } catch (Exception e) {
             e.printStackTrace();
             System.out.println ("Error al ejecutar el try");
         }
    }

    /**
     * The press and drag handlers go on the whole layout, so any part of the dialog body acts as a
     * drag handle; the draggable style class lets the stylesheets mark that state.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    private void makeUndraggable() {
        // remove drops one occurrence of the class, matching the single add in makeDraggable.
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    /**
     * The transparent fill matches the TRANSPARENT stage style, so only the styled layout is
     * visible; modal-dialog.css is looked up next to ConfirmationDialog.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the dialog against the given side of its owner, centred along that side, and clamps
     * the coordinates through setDialogX and setDialogY; a null side centres it on screen.
     * Example: an owner at x 0 with width 1000 and a 400-wide dialog on TOP gives x = 0 + 500 −
     * 200 = 300.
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
     * Clamps x between EDGE_INSET and the rightmost screen edge minus the dialog width minus
     * EDGE_INSET. The lower bound is applied last, so it wins when that range is empty. Example:
     * maxX 1366 and width 400 give a maximum of 866, so x 1000 becomes 866 and x 20 becomes 100.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;

        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);

        getDialog().setX(x);
    }

    /**
     * Same clamping vertically, using the lowest screen bottom and the dialog height.
     */
    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;

        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);

        getDialog().setY(y);
    }

    /**
     * Largest right edge among all screens' visual bounds, or 0 when no screens are reported.
     */
    private double getMaxX() {
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    /**
     * Largest bottom edge among all screens' visual bounds, or 0 when no screens are reported.
     */
    private double getMaxY() {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * BOOLEAN PROPERTY: confirmed <br>
     * A value of true indicates Yes, false indicates No.
     *
     * @return the confirmed property
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    public Boolean isConfirmed() {
        // The wrapper starts false, so before any handler runs this reports false, the same value
        // Aceptar stores.
        return confirmedProperty.getValue();
    }

    /**
     * OBJECT PROPERTY: onYes
     *
     * @return the onYes ObjectProperty
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    /**
     * Sets the onYes event handler
     *
     * @param onYes the handler to store in the onYes property
     */
    public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    /**
     * Always returns null.
     *
     * @return null
     */
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    /**
     * OBJECT PROPERTY: onNo
     *
     * @return the onNo ObjectProperty
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    /**
     * Sets the onNo event handler
     *
     * @param onNo the handler to store in the onNo property
     */
    public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    /**
     * Always returns null.
     *
     * @return null
     */
    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    /**
     * OBJECT PROPERTY: ownerEffect <br>
     * Set to a greyout effect when the dialog is created. While it is not
     * null, the dialog handlers clear the effect of the owner root.
     *
     * @return the ownerEffect ObjectProperty
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    /**
     * Sets the effect on the owner
     *
     * @param ownerEffect the effect to store in the ownerEffect property
     */
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    /**
     * Always returns null.
     *
     * @return null
     */
    public Effect getOwnerEffect() {
        return null;
    }

    /**
     * BOOLEAN PROPERTY: isDraggable <br>
     * If the dialog should be draggable. It is set to true when the dialog
     * is created.
     *
     * @return the isDraggable BooleanProperty
     */
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    /**
     * Sets if this dialog should be draggable
     *
     * @param isDraggable The boolean value.
     */
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    /**
     * Gets if this dailog is draggable
     *
     * @return true if draggable, false otherwise
     */
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    /**
     * OBJECT PROPERTY: side <br>
     * The side of the parent window where the dialog should be positioned. If
     * side is null, then the dialog is centered in the screen.
     *
     * @param side the side of the parent window
     */
    public void setSide(Side side) {
        sideProperty.set(side);
    }

    /**
     * Reads the side property without returning its value.
     *
     * @param side unused
     */
    public void getSide(Side side) {
        sideProperty.get();
    }

    public Stage getDialog() {
        return dialog;
    }

    /**
     * Halves saturation and raises brightness. creaventanaPreguntaCantidadSeparacion stores the
     * result in ownerEffectProperty, and that non-null value makes both handlers clear the owner
     * root's effect.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }
    
    
    
}
