/*
 * Shows a window-modal, transparent dialog over the owner window that asks what to do with a
 * customer's data: create another customer, update the existing one, or leave it as it was. The
 * constructor builds the labels and buttons, puts together the layout and scene, then blocks in
 * showAndWait, so it returns only after the dialog has closed, with the choice left in
 * flagPreguntaClienteFactura and confirmedProperty. Each button handler records its choice, clears
 * the owner root's effect when an owner effect is set, and closes the stage. Mouse handlers that
 * share a Delta let the user drag the dialog, and relocateDialog can pin it to one side of the
 * owner. A few helpers round sums and scale sizes laid out for a 1366 by 728 screen.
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
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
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

import rmi.cajeroVirtual;

public class PreguntaClienteFactura {
    
        private cajeroVirtual    oCajeroV = null;
        private final ResourceBundle resources;	

        /**
         * Filled in by the constructor from the primary screen's visual bounds; PorcentajePantalla
         * and PorcentajeEscala scale against these values.
         */
        Double      height         = 0.0;
        Double      width          = 0.0;
        
    	/**
    	 * Created once in the constructor with the owner and modality set before it is first
    	 * shown, since JavaFX allows neither to change after that.
    	 */
    	private final Stage dialog;
	private final Parent ownerRoot;

	private final ObjectProperty ownerEffectProperty
			= new SimpleObjectProperty();

	private final BooleanProperty isDraggableProperty
			= new SimpleBooleanProperty();

	private final ObjectProperty<Side> sideProperty
			= new SimpleObjectProperty<>();

	/**
	 * Starts false; CREA_HANDLER sets it true, while ACTUALIZA__HANDLER and CANCELAR_HANDLER set
	 * it false.
	 */
	private final ReadOnlyBooleanWrapper confirmedProperty =
			new ReadOnlyBooleanWrapper();

	private final ObjectProperty onYesProperty
			= new SimpleObjectProperty();

	private final ObjectProperty onNoProperty
			= new SimpleObjectProperty();

	private Button        crearPreguntaButton;
        private Button        actualizarPreguntaButton;
        private Button        cancelaPreguntaButton;
        
       HBox                   hboxPregunta;
	private Label         preguntaL;
	private Label         pregunta1L;
	private Label         pregunta2L;
	private Label         pregunta3L;
        private Pane          layout ;
 
        
        private Integer tipop = new Integer(-1);

	/**
	 * Holds the offset between the window's top-left corner and the pointer, written on mouse
	 * press and read on every drag event.
	 */
	private final Delta dragDelta = new Delta();

        Hashtable htCambiosCuentaSepararNueva;
        Hashtable htCambiosCuentaSepararOriginalModificada;
        Hashtable h;
	GridPane gridPregunta;
	// 0 = cancelar, 1 = crear, 2 = actualizar
	int   flagPreguntaClienteFactura =0;

	/**
	 * Confirms and clears the owner effect like CREA_HANDLER, but closes the stage only when tipop
	 * is not 0, and it leaves flagPreguntaClienteFactura unchanged.
	 */
	private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER
			= new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			if (onYesProperty.get() != null) {
			}

			if (!event.isConsumed()) {
				confirmedProperty.setValue(true);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				if(tipop.compareTo(0) != 0){
					getDialog().close();
                                }
			}
		}
	};

	/**
	 * Adds or removes the drag handlers each time isDraggableProperty changes; a null value counts
	 * as false.
	 */
	private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER =
			new ChangeListener<Boolean>() {
		@Override
		public void changed(ObservableValue<? extends Boolean> observable,
				Boolean oldValue, Boolean newValue) {
			if (newValue != null && newValue) {
				makeDraggable();
			} else {
				makeUndraggable();
			}
		}
	};

	private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER =
			new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent mouseEvent) {

			getDialog().setX(mouseEvent.getScreenX()
					+ dragDelta.x);
			getDialog().setY(mouseEvent.getScreenY()
					+ dragDelta.y);

		}
	};

	private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER
			= new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent mouseEvent) {

			// Example: with the dialog at X 400 and a press at screen X 450, dragDelta.x is -50,
			// so a later drag to 600 moves the dialog to X 550.
			dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
			dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();

		}
	};
   

	/**
	 * relocateDialog needs the dialog's real width and height, which are only known once the stage
	 * is showing, so when it is hidden the move waits for the onShown event; this replaces any
	 * onShown handler set earlier.
	 */
	private final ChangeListener<Side> SIDE_CHANGE_LISTENER =
			new ChangeListener<Side>() {
		@Override
		public void changed(ObservableValue<? extends Side> observable,
				Side oldValue, final Side newValue) {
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

	private final EventHandler<ActionEvent> CREA_HANDLER
			= new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			if (onYesProperty.get() != null) {
			}

			if (!event.isConsumed()) {
				confirmedProperty.setValue(true);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
                               // Read as 1 = create, matching the legend above the field.
                               flagPreguntaClienteFactura =1;
				getDialog().close();
			}
		}
	};

	private final EventHandler<ActionEvent> ACTUALIZA__HANDLER
			= new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			if (onNoProperty.get() != null) {
			}

			if (!event.isConsumed()) {
				confirmedProperty.setValue(false);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
                              flagPreguntaClienteFactura =2;
				getDialog().close();
			}
		}
	};
	
	private final EventHandler<ActionEvent> CANCELAR_HANDLER
			= new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			if (onNoProperty.get() != null) {
			}

			if (!event.isConsumed()) {
				confirmedProperty.setValue(false);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
                             flagPreguntaClienteFactura=0;
				getDialog().close();
			}
		}
	};

	private static final double EDGE_INSET = 100.0;

	/**
	 * The order matters: inicilizaCampos must run first, because creaventanaSepracionCuentas adds
	 * preguntaL and gridPregunta to the layout, and the button handlers are already set because
	 * instance field initializers run before the constructor body.
	 */
	public PreguntaClienteFactura( Window owner) {
                inicilizaCampos();

		height = Screen.getPrimary().getVisualBounds().getHeight();

		width = Screen.getPrimary().getVisualBounds().getWidth();	
    
		resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
		dialog = new Stage(StageStyle.TRANSPARENT);
		dialog.initModality(Modality.WINDOW_MODAL);
		dialog.initOwner(owner);
		// Places the dialog just below the owner, but centerOnScreen in
		// creaventanaSepracionCuentas replaces this position before the stage is shown.
		dialog.setY(owner.getHeight()+owner.getY());
		
                
		ownerRoot = owner.getScene().getRoot();
		creaventanaSepracionCuentas();  
        }
      public void inicilizaCampos(){
          
		preguntaL = LabelBuilder.create()
				.style("-fx-font: 18 Tahoma; -fx-text-fill: white;")
				.text("\u00bfQUE DESEA HACER CON LOS DATOS DEL CLIENTE?")
				.build();
		
                pregunta1L = LabelBuilder.create()
				.style("-fx-font: 18 Tahoma; -fx-text-fill: white;")
				.text("CREAR OTRO CLIENTE CON ESTOS DATOS")
				.build();
                
                pregunta2L = LabelBuilder.create()
				.style("-fx-font: 18 Tahoma; -fx-text-fill: white;")
				.text("ACTUALIZAR LOS DATOS DEL CLIENTE")
				.build();
                
 		pregunta3L = LabelBuilder.create()
				.style("-fx-font: 18 Tahoma; -fx-text-fill: white;")
				.text("DEJAR EL CLIENTE COMO ESTABA")
				.build();
		// The setting cancelButton(false) on CREAR and ACTUALIZAR keeps Escape bound only to
		// CANCELAR.
		crearPreguntaButton= ButtonBuilder.create()
				.style("-fx-font: 20 Tahoma;")	
				.text("CREAR").
               	                onAction(CREA_HANDLER)
				.cancelButton(false)
			
				.build();
                actualizarPreguntaButton= ButtonBuilder.create()
				.style("-fx-font: 20 Tahoma;")	
				.text("ACTUALIZAR").
               	                onAction(ACTUALIZA__HANDLER)
				.cancelButton(false)
			
				.build();
                 cancelaPreguntaButton= ButtonBuilder.create()
				.style("-fx-font: 20 Tahoma;")	
				.text("CANCELAR").
               	                onAction(CANCELAR_HANDLER)
				.cancelButton(true)
			
				.build();




	   // Two columns: column 0 holds each option's text and column 1 the button for it, one option
	   // per row.
	   gridPregunta = new GridPane();
           gridPregunta.setPadding(new Insets(5, 5, 5, 5));
	   gridPregunta.setVgap(5);
	   gridPregunta.setHgap(10);
           
	   gridPregunta.add(pregunta1L, 0, 0);
	   gridPregunta.add(crearPreguntaButton, 1, 0);
	   gridPregunta.add(pregunta2L, 0, 1);
	   gridPregunta.add(actualizarPreguntaButton, 1, 1);
	   gridPregunta.add(pregunta3L, 0, 2);
	   gridPregunta.add(cancelaPreguntaButton, 1, 2);
      }
      /**
       * Ends in showAndWait, so this call, and with it the constructor, blocks the caller until a
       * button closes the dialog.
       */
      public void creaventanaSepracionCuentas(){
                 layout = VBoxBuilder.create()
				.styleClass("modal-dialog")
				.build();
		layout.getStylesheets().add(getClass().getResource("slidereffProd.css")
				.toExternalForm());

		layout.getChildren().addAll(
				LabelBuilder.create()
				 .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
				.text("Aviso")
				.build(),preguntaL,gridPregunta
		);
                dialog.setScene(createScene(layout));

		isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
		// The listener has to be added before the property is set to true, so that the change
		// fires and installs the drag handlers; layout must already exist because makeDraggable
		// uses it.
		isDraggableProperty.set(true);

		sideProperty.addListener(SIDE_CHANGE_LISTENER);

		setOwnerEffect(createGreyOutEffect());
                getDialog().centerOnScreen();
                showAndWait();
         
      }
      /**
       * Splits the value on '+', parses each part as a double, rounds it with PDV.redondea and
       * joins the results with '+', dropping the trailing one. If a part fails to parse, the text
       * built so far is returned, still ending in '+'. An empty value, or one made only of '+',
       * yields no tokens, so substring gets end index -1 and throws
       * StringIndexOutOfBoundsException, which is not caught here.
       */
      public String redondeaSuma(String value, int decimales){
		  String nuevaSuma="";
			try{
				StringTokenizer st = new StringTokenizer(value,"+");
				while (st.hasMoreTokens()) {
					String cantidad=st.nextToken();
					double temporal = new Double(cantidad);
					temporal = PDV.redondea(temporal,decimales);
					nuevaSuma+=temporal+"+";
				}
				return nuevaSuma.substring(0,nuevaSuma.length()-1);
				
			}catch(java.lang.NumberFormatException e){
			}			
			return nuevaSuma;
		}
		/**
		 * Scales a size laid out for 1366 by 728 to the primary screen's visual bounds. Example:
		 * 683 with "X" on a 1920-wide screen gives 683/1366 = 0.5, and 0.5 times 1920 = 960. Any
		 * axis other than "X" or "Y" returns 0.0, and a null valorActual throws on unboxing.
		 */
		private Double PorcentajePantalla(Integer valorActual, String anchoAlto){
			Double valorRegreso = 0.0;
			Double porcentajeOriginal = 0.0;
			if(anchoAlto.compareTo("X") == 0){
				porcentajeOriginal = valorActual/1366.0;
				valorRegreso = porcentajeOriginal*width; 
				
			}else if(anchoAlto.compareTo("Y") == 0){
				porcentajeOriginal = valorActual/728.0;
				valorRegreso = porcentajeOriginal*height; 
				
			}
			return valorRegreso;
		}
		
		/**
		 * Works the same way as PorcentajePantalla but takes a Double, so fractional design sizes
		 * can be scaled as well.
		 */
		private Double PorcentajeEscala(Double valorActual, String anchoAlto){
			Double valorRegreso = 0.0;
			Double porcentajeOriginal = 0.0;
			if(anchoAlto.compareTo("X") == 0){
				porcentajeOriginal = valorActual/1366.0;
				valorRegreso = porcentajeOriginal*width; 
				
			}else if(anchoAlto.compareTo("Y") == 0){
				porcentajeOriginal = valorActual/728.0;
				valorRegreso = porcentajeOriginal*height; 
				
			}
			return valorRegreso;
		}
		/**
		 * Rounds up toward positive infinity at two decimals: 2.341 becomes 2.35 and -2.349
		 * becomes -2.34. Binary error can push an exact value up, since 1.1 * 100 is
		 * 110.00000000000001, so the result is 1.11.
		 */
		public double Redondear(double numero)
		{
			return Math.ceil(numero * 100) / 100;
		}

	/**
	 * Blocks until the stage is hidden; show() below returns at once instead.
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
	 * The style class lets the stylesheets mark the dialog as draggable; the handlers go on the
	 * layout because the transparent stage has no title bar to drag.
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

	private Scene createScene(Parent layout) {
		// A transparent fill, together with the TRANSPARENT stage style, leaves only the styled
		// layout visible.
		Scene scene = new Scene(layout, Color.TRANSPARENT);
		// Resolves modal-dialog.css relative to ConfirmationDialog's package, not this class's.
		scene.getStylesheets().add(ConfirmationDialog.class
				.getResource("modal-dialog.css").toExternalForm());
		return scene;
	}

	/**
	 * Places the dialog against the given side of the owner: TOP and BOTTOM center it
	 * horizontally, LEFT and RIGHT center it vertically, and a null side centers it on screen.
	 * Every position goes through the clamping setters.
	 */
	private void relocateDialog(Side newValue) {
		if (newValue != null) {
			Window owner = getDialog().getOwner();

			switch (newValue) {
				case TOP:
					setDialogX(owner.getX() + owner.getWidth() / 2
							- getDialog().getWidth() / 2);
					setDialogY(owner.getY() - getDialog().getHeight());
					break;

				case RIGHT:
					setDialogX(owner.getX() + owner.getWidth());
					setDialogY(owner.getY() + owner.getHeight() / 2
							- getDialog().getHeight() / 2);
					break;

				case BOTTOM:
					setDialogX(owner.getX() + owner.getWidth() / 2
							- getDialog().getWidth() / 2);
					setDialogY(owner.getY() + owner.getHeight());
					break;

				case LEFT:
					setDialogX(owner.getX() - getDialog().getWidth());
					setDialogY(owner.getY() + owner.getHeight() / 2
							- getDialog().getHeight() / 2);
					break;

				default:
					break;
			}
		} else {
			getDialog().centerOnScreen();
		}
	}

	/**
	 * Keeps x between EDGE_INSET and the rightmost screen edge minus the dialog width and
	 * EDGE_INSET. Example: with maxX 1920 and width 400 the upper bound is 1420, so 1600 becomes
	 * 1420 and 20 becomes 100. Math.max runs last, so when the bounds cross, the 100 inset wins.
	 */
	private void setDialogX(double x) {
		double min = EDGE_INSET;
		double max = (getMaxX() - getDialog().getWidth()) - EDGE_INSET;

		x = Math.min(max, x);
		x = Math.max(EDGE_INSET, x);

		getDialog().setX(x);
	}

	/**
	 * Applies the same clamping as setDialogX on the vertical axis, using the bottom-most screen
	 * edge and the dialog's height.
	 */
	private void setDialogY(double y) {
		double min = EDGE_INSET;
		double max = (getMaxY() - getDialog().getHeight()) - EDGE_INSET;

		y = Math.min(max, y);
		y = Math.max(EDGE_INSET, y);

		getDialog().setY(y);
	}

	/**
	 * Takes the largest right edge across all screens, so on a multi-monitor setup the bound spans
	 * the whole desktop; it starts at 0.0.
	 */
	private double getMaxX() {
		double maxX = 0.0;

		for (Screen s : Screen.getScreens()) {
			maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
		}

		return maxX;
	}

	private double getMaxY() {
		double maxY = 0.0;

		for (Screen s : Screen.getScreens()) {
			maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
		}

		return maxY;
	}

	/**
	 * Read-only view, so outside code can observe the choice but only the button handlers can
	 * change it.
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
		this.onYesProperty.set(onYes);
	}

	public EventHandler<ActionEvent> getOnYes() {
		return null;
	}

	public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
		return onNoProperty;
	}

	public void setOnNo(EventHandler<ActionEvent> onNo) {
		this.onNoProperty.set(onNo);
	}

	public EventHandler<ActionEvent> getOnNo() {
		return null;
	}

	public ObjectProperty<Effect> ownerEffectProperty() {
		return ownerEffectProperty;
	}

	public void setOwnerEffect(Effect ownerEffect) {
		this.ownerEffectProperty.set(ownerEffect);
	}

	public Effect getOwnerEffect() {
		return null;
	}

	public BooleanProperty isDraggableProperty() {
		return isDraggableProperty;
	}

	public void setDraggable(boolean isDraggable) {
		this.isDraggableProperty.set(isDraggable);
	}

	public boolean isDraggable() {
		return isDraggableProperty.getValue();
	}

	public void setSide(Side side) {
		this.sideProperty.set(side);
	}

	public void getSide(Side side) {
		this.sideProperty.get();
	}

	public Stage getDialog() {
		return dialog;
	}

	/**
	 * Halves saturation and raises brightness to wash colors out; the result is stored as the
	 * owner effect, which the handlers check before clearing the owner root's effect.
	 */
	private ColorAdjust createGreyOutEffect() {
		ColorAdjust greyOut = new ColorAdjust();
		greyOut.setSaturation(-0.5);
		greyOut.setBrightness(0.5);
		return greyOut;
	}

	/**
	 * Mutable pair shared by the press and drag handlers; it needs no synchronization because both
	 * run on the JavaFX application thread.
	 */
	private class Delta {

		double x;
		double y;
	}
}
