/*
 * Builds and shows a modal, transparent, draggable window with a sale-note summary taken from the
 * cajeroVirtual object, either for the local note or for a named branch. The constructor fetches
 * and cleans the text, puts it in a read-only text area inside a grid, creates the stage, and then
 * calls creaventanaResumenNotaFrame. That method builds the scene, wires the drag and side
 * listeners, and blocks in showAndWait until the stage closes. The Aceptar button records
 * confirmation in confirmedProperty and clears the owner root's effect when an owner effect is
 * set. The remaining helpers round '+'-joined sums and scale pixel values to the primary screen.
 */
package general;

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
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TextArea;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.w3c.dom.Text;

import pdv.PDV;

import rmi.cajeroVirtual;


public class ResumenNotaFrame {
	
	private final ResourceBundle resources;
    /**
     * Primary-screen visual size, set in the constructor after inicilizaCampos runs;
     * PorcentajePantalla and PorcentajeEscala read these, so any scaling done before that point
     * multiplies by 0.0.
     */
    Double height = 0.0;
    Double width = 0.0; 
    private final Stage dialog;
    private final Parent ownerRoot;
    /**
     * The constructor stores the grey-out ColorAdjust here; the Yes and No handlers treat a
     * non-null value as the cue to clear the owner root's effect when closing.
     */
    private final ObjectProperty<Effect> ownerEffectProperty = new SimpleObjectProperty<Effect>();
    /**
     * Starts false; DRAG_CHANGE_LISTENER reacts only to changes, so the listener has to be
     * attached before setDraggable(true) for the drag handlers to be installed.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();
    /**
     * Writable only inside this class; callers get the read-only view through confirmedProperty().
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty<EventHandler<ActionEvent>> onYesProperty = new SimpleObjectProperty<EventHandler<ActionEvent>>();
    private final ObjectProperty<EventHandler<ActionEvent>> onNoProperty = new SimpleObjectProperty<EventHandler<ActionEvent>>();
    private Button guardarButton;
    private final HBox hbox;
    private final VBox vbox;    
    private PasswordField password=null;
    private Label lMensajes;
    private Pane layout;    
    GridPane gridpane;
    // Logic to make the Dialog draggable.
    private final Delta dragDelta = new Delta();
    Text resumenText;

    // for dragging
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // A null value counts as false, so clearing the property also removes the drag
            // handlers.
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Adds the offset captured on press so the window keeps the same grab point. For
            // example, a dialog at x=400 pressed at screen x=450 stores -50, and dragging the
            // pointer to 500 puts the dialog at 450.
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Stores the window corner minus the pointer position; the pressed event always
            // precedes the drag events that read it.
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };
    /**
     * Minimum gap in pixels that setDialogX and setDialogY keep between the dialog and the outer
     * edge of the combined screen bounds.
     */
    private static final double EDGE_INSET = 100.0;
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
            // Placement uses the dialog's own width and height, so when the dialog is not showing
            // the move is deferred to onShown; each deferral replaces any onShown handler set
            // earlier.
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

    //PARA los botones guardar y cancelar 
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            // A handler that consumed the event keeps the dialog open and leaves the confirmation
            // value as it was.
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();
            }
        }
    };
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                // Same flow as YES_HANDLER, but it records false.
                confirmedProperty.setValue(false);
                if(ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();
            }
        }
    };

	/**
	 * Crea y muestra el cuadro con el resumen de la nota
	 * 
	 * @param owner		objeto de tipo <code>Window</code>
	 * @param claveNota	objeto de tipo <code>Integer</code> para recpcion de la clave de la nota
	 * @param cajero	objeto de tipo <code>cajeroVirtual</code>
	 * @param nombreSucursal	nombre de la sucursal; si esta vacio se consulta la nota local
	 */
	public ResumenNotaFrame(Window owner, Integer claveNota, cajeroVirtual cajero, String nombreSucursal) {
		
		// An empty nombreSucursal selects the local-note query and any other name queries that
		// branch; a null nombreSucursal throws NullPointerException on equals.
		String resumen="";
		if(nombreSucursal.equals("")){
			// Concatenating with "" turns a null result into the text "null" before validation.
			resumen = Validacion.validaCaracteres(""+cajero.getResumenDeNota(claveNota));
		}else{
			resumen = Validacion.validaCaracteres(""+cajero.getResumenDeNotaSucursal(claveNota, nombreSucursal));			
		}
		
		//Limpia cadena el resumen
		resumen=resumen.replaceAll("\u001b","");
		// Each listed character is removed wherever it appears, including ordinary @ and ! in the
		// text; the last step uses literal replace, so the chr(38) token is matched as plain text,
		// not as a regex.
		resumen=resumen.replaceAll("\u00c8", "");
		resumen=resumen.replaceAll("@", "");
		resumen=resumen.replaceAll("!", "");
		resumen=resumen.replace("chr(38)", "&");
		
		
		// Must run before creaventanaResumenNotaFrame, because the layout built there adds
		// gridpane and vbox adds lMensajes.
		inicilizaCampos(resumen);
		
		height =Screen.getPrimary().getVisualBounds().getHeight();
		width=Screen.getPrimary().getVisualBounds().getWidth(); 
		
        // getBundle throws MissingResourceException if the bundle cannot be found, which aborts
        // construction before any window is made.
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
        vbox = VBoxBuilder.create().styleClass("modal-dialog").build();
        // A TRANSPARENT stage has no title bar, so the user can move it only through the drag
        // handlers. WINDOW_MODAL blocks input to the owner window only.
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // This Y value is provisional, because creaventanaResumenNotaFrame centers the dialog on
        // screen before showing it.
        dialog.setY(owner.getHeight() + owner.getY() );
        
        // The owner must already have a scene; the handlers clear the effect on this root when the
        // dialog closes.
        ownerRoot = owner.getScene().getRoot(); 
        
        // Ends in showAndWait, so the constructor returns only after the dialog has closed.
        creaventanaResumenNotaFrame();
	}
	
	/**
	 * Creates gridpane and lMensajes from the cleaned text. A second call replaces both fields
	 * without removing the earlier nodes from a layout that is already built.
	 */
	public void inicilizaCampos(String resumen){
		gridpane = new GridPane();
		gridpane.setPadding(new Insets(5));
        gridpane.setHgap(10);
        gridpane.setVgap(10);
        
        
        // lMensajes keeps its own copy of the summary; setLabelMensajes and setMensajes change
        // this label, not the text area.
        lMensajes = LabelBuilder.create()
        		.style("-fx-font: 15 Tahoma; -fx-text-fill: white;")
                .text(""+resumen)
                .build();
        
        TextArea cssEditorFld;
        cssEditorFld = new TextArea();
        cssEditorFld.setPrefRowCount(10);
        cssEditorFld.setPrefColumnCount(300);
        cssEditorFld.setWrapText(true);
        cssEditorFld.setPrefWidth(350);
        cssEditorFld.setPrefHeight(500);
        // Read-only with wrapping, so a long summary scrolls vertically inside the 350x500
        // preferred size.
        cssEditorFld.setText(resumen); 
        cssEditorFld.setEditable(false);
        // The transparent background lets the dialog stylesheet show behind the white text; the
        // content region paints the inner background, so that one is dark.
        cssEditorFld.setStyle("-fx-background-color: transparent;-fx-control-inner-background: #333333;-fx-font: 15 Tahoma; -fx-text-fill: white;");
        
        GridPane.setHalignment(cssEditorFld, HPos.CENTER);
        gridpane.add(cssEditorFld, 0, 0);
	}
	
    /**
     * Metodo que arma la ventana con el resumen de la nota y la muestra
     */
    public void creaventanaResumenNotaFrame() {
        
        // cancelButton(true) makes Escape fire YES_HANDLER as well, so both the button and Escape
        // close the dialog with confirmed set to true.
        guardarButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Aceptar")
                .onAction(YES_HANDLER) 
                .cancelButton(true)
                .build();

              
        //Agrega los controles al el Hbox y al VBox
        ScrollBar s1 = new ScrollBar();
        hbox.getChildren().addAll(guardarButton);
        vbox.getChildren().addAll(lMensajes);
        vbox.getChildren().add(s1);
         
        // Outer container for the title, grid and button row; the drag handlers attach to it, so
        // it must exist before setDraggable(true).
        layout= VBoxBuilder.create()
            .styleClass("modal-dialog")
            .build();
    	
        // The stylesheet is resolved relative to this class; if it is missing, getResource returns
        // null and toExternalForm throws.
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

    
       
        //Agrega los cotroles al panel final
        layout.getChildren().addAll(
                LabelBuilder.create() 
                .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                        .text("Resumen nota")
                        
                        .build(),
                         gridpane, 
                         hbox
        );
        
        dialog.setScene(createScene(layout));
        // The listener is attached first because the property starts false; the change to true
        // fires it and installs the drag handlers, whereas the reverse order would leave the
        // window fixed.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        setDraggable(true);
        
        // Reacts only to later setSide calls; until then the window stays where centerOnScreen
        // puts it.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        setOwnerEffect(createGreyOutEffect());
        // Overrides the Y value set in the constructor.
        getDialog().centerOnScreen();
        
        showAndWait();
    }
   
    /**
     * Metodo redondear datos de una secuencia de caracteres ejemplo 2335.542+423.25+253.5522 a 
     * 2335.54 + 423.25+ 253.55
     * @param value cadena con numeros 
     * @param decimales cantiad de decimales a redondear *objeto de tipo <code>int<code>*
     * @return cadena con valores redondeados, en caso de producirse una excepción *objeto de tipo <code>String<code>* devolverá 
     * los valores redondeados hasta ese momento
     */
    public String redondeaSuma( String value, int decimales) {
        // Splits on '+', rounds each term with PDV.redondea, and rejoins the terms with '+'. For
        // "2335.542+423.25" the tokens "2335.542" and "423.25" are each rounded and appended, and
        // the last '+' is dropped. If a term fails to parse, the method returns the text built so
        // far. A null value throws NullPointerException.
        String nuevaSuma = "";
        try {
            StringTokenizer st = new StringTokenizer(value, "+");

            while ( st.hasMoreTokens() ) {
                String cantidad = st.nextToken();
                // Parsing follows Double's rules, so surrounding spaces are accepted, but a comma
                // or a letter raises NumberFormatException.
                double temporal = new Double(cantidad);
                temporal = PDV.redondea( temporal, decimales );
                nuevaSuma = nuevaSuma + temporal + "+";
            }
            // Empty or all-'+' input yields no tokens, and returning here avoids substring with an
            // end index of -1.
            if (nuevaSuma.isEmpty()) {
                return nuevaSuma;
            }
            // Drops the single '+' appended after the last term.
            return nuevaSuma.substring(0, nuevaSuma.length() -1);
        }
        catch( NumberFormatException e ) {
            return nuevaSuma;
        }
    }
    
    /**
    *  Calcula el porcentaje del valor con el alto o ancho de la pantalla
    *  y regresa un valor acorde con la resulucion de la pantalla
    * @param valorActual valor en pixeles *objeto de tipo <code>Integer<code>*
    * @param anchoAlto indica si realizara calculo con ancho o alto *objeto de tipo <code>String<code>*
    * @return valor en pixeles actualizado *objeto de tipo <code>Double<code>*
    */
    private Double PorcentajePantalla(Integer valorActual,String anchoAlto){
    	        
    	// Scales a pixel value laid out for 1366x728 to the primary screen: 683 with "X" on a
    	// 1920-wide screen gives 683/1366*1920 = 960. Any tag other than "X" or "Y" returns 0.0,
    	// and a null valorActual throws on unboxing.
    	Double valorRegreso=0.0;
    	Double porcentajeOriginal=0.0;
    	
    	//WIDTH 1366
    	//HEIGHT 728
    	
    	if(anchoAlto.compareTo("X")==0){    		
    		porcentajeOriginal=valorActual/1366.0;
    		valorRegreso=porcentajeOriginal*width;    		
    	}else if(anchoAlto.compareTo("Y")==0){
    		porcentajeOriginal=valorActual/728.0;
    		valorRegreso=porcentajeOriginal*height;
    	}
    	
		return valorRegreso;
    }
    
       
    /**
     * Metodo construido para calcular valores de porcentajes usando una base de 1366 pixeles en ancho y 728 en alto.
     * @param valorActual valor en pixeles *objeto de tipo <code>Double<code>*
     * @param anchoAlto indica si realizara calculo con ancho o alto *objeto de tipo <code>String<code>*
     * @return valor en pixeles actualizado *objeto de tipo <code>Double<code>*
     */
     private Double PorcentajeEscala(Double valorActual,String anchoAlto){
     	        
     	// Same scaling as PorcentajePantalla but with a Double input, so fractions survive: 364.0
     	// with "Y" on a 1040-high screen gives 0.5*1040 = 520.
     	Double valorRegreso=0.0;
     	Double porcentajeOriginal=0.0;
     	
     	//WIDTH 1366
     	//HEIGHT 728
     	
     	if(anchoAlto.compareTo("X")==0){    		
     		porcentajeOriginal=valorActual/1366.0;
     		valorRegreso=porcentajeOriginal*width;    		
     	}else if(anchoAlto.compareTo("Y")==0){
     		porcentajeOriginal=valorActual/728.0;
     		valorRegreso=porcentajeOriginal*height;
     	}
     	
 		return valorRegreso;
     }
     
     /**
      * Metodo que redondea hacia arriba el numero double pasado a 2 decimales puntos
      * @param numero numero de tipo <code>double</code> a redondear
      * @return regresa objeto de tipo <code>double</code> redondeado a 2 decimales puntos
      */
     public double Redondear(double numero){
     	// Rounds toward positive infinity, not to the nearest value: 2.341 becomes 2.35 and -2.349
     	// becomes -2.34.
     	return Math.ceil(numero*100.0)/100.0;
     }

    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        // Blocks the caller until the stage closes; JavaFX requires the application thread and
        // throws if the stage is already showing.
        getDialog().showAndWait();
    }

    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        // Unlike showAndWait, returns immediately after showing the stage.
        getDialog().show();
    }

    private void makeDraggable() {
        // The "draggable" style class lets stylesheets mark the state; setting the handlers
        // replaces any earlier press or drag handlers on layout.
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);    
    }
    
    private void makeUndraggable() {
        // Removes the style class and both handlers so that mouse drags no longer move the window.
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);    
    }

    private Scene createScene(Parent layout) {
        // A transparent fill lets only the styled layout show on the TRANSPARENT stage; the
        // modal-dialog stylesheet is resolved relative to ConfirmationDialog.
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(
                ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Puts the dialog flush against the chosen side of the owner and centers it along that side;
     * for RIGHT with an owner at x=100 and width 800, x becomes 900 before clamping. A null side
     * recenters the dialog on screen.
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
                default: {
                    break;
                }
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    private void setDialogX(double x) {
        double min = EDGE_INSET;
        // Clamps x into [EDGE_INSET, maxX - width - EDGE_INSET]: with maxX 1366 and width 400 the
        // range is 100..866. If the dialog is too wide for that range, the max step runs last, so
        // x ends at 100.
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        double min = EDGE_INSET;
        // Same clamp vertically; when the range is empty the top inset wins and y becomes 100.
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        
        getDialog().setY(y);
    }

    private double getMaxX() {
        // Largest right edge across all screens' visual bounds, so clamping treats every monitor
        // as one span starting at 0.
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        // Largest bottom edge across all screens, starting from 0 like getMaxX.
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
     * Returns false until a handler records a choice, because the wrapper's default is false.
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
     * Only a change of value fires DRAG_CHANGE_LISTENER, so passing the current value has no
     * effect.
     */
    public void setDraggable(boolean isDraggable) {
        this.isDraggableProperty.set(isDraggable);
    }
    
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }
    
    /**
     * Relocates at once if the dialog is showing, otherwise when it is next shown.
     */
    public void setSide(Side side) {
        sideProperty.set(side);
    }
    
    public void getSide(Side side) {
        sideProperty.get();
    }
      
    public void setPassEditable(boolean editable) {
        // Does nothing while the password field is null.
        if (password != null) password.setEditable(editable);
    }
      
    public void setLabelMensajes(String mensaje){
        // Throws NullPointerException if called before inicilizaCampos has created the label.
        getlMensajes().setText(mensaje);
    }
    
    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    public void setlMensajes(Label lMensajes) {
        // Swaps only the reference; the new label is not inserted where the old one sits, and a
        // null argument throws in the print that follows.
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

     public void setMensajes(String Mensajes){
        // Same effect as setLabelMensajes, with the new text also printed to standard output.
        this.lMensajes.setText(Mensajes);
         System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    private ColorAdjust createGreyOutEffect() {
        // Halves the saturation and raises the brightness by half.
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-.5);
        greyOut.setBrightness(.5);
        return greyOut;
    }
    
    // Desplazamiento entre el puntero y la esquina del dialogo al arrastrar
    private class Delta { double x, y; } 
    
}
