/*
 * Shows a modal, transparent, draggable dialog that asks how much of a product to separate, using
 * a text field filled from an on-screen keypad of digits, a point and a clear key. The constructor
 * builds the controls, builds the scene and then blocks in showAndWait until the dialog closes, so
 * the caller can read cantidadASeparard as soon as the constructor returns. The Aceptar handler
 * parses the text, rounds it to the product's decimals from the cajeroVirtual, and closes only
 * when the value lies in the allowed range. Property listeners turn dragging on or off and place
 * the dialog beside its owner, clamped to the screens.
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
import javafx.scene.Node;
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

/**
 * Dialogo modal que pide la cantidad a separar de un producto, con teclado numerico en pantalla
 */
public class PreguntaCantidadSeparacion {
	private cajeroVirtual oCajeroV = null;
	private final ResourceBundle resources;
	Double height = 0.0;
	Double width = 0.0;
	private Label lMensajes;
	private final Stage dialog;
	private final Parent ownerRoot;
	private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty<Effect>();
	private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
	private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();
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
	 * Starts at -1; YES_PERSONAS_HANDLER closes the dialog only when this is not 0.
	 */
	private Integer tipop = new Integer(-1);

	/**
	 * Offset from the pointer to the dialog's top-left corner, written on mouse press and read on
	 * drag.
	 */
	private final Delta dragDelta = new Delta();

	Hashtable htCambiosCuentaSepararNueva;
	Hashtable htCambiosCuentaSepararOriginalModificada;
	Hashtable h;
	GridPane gridPregunta;
	public int cantidadASeparar = 0;
	/**
	 * Result of the dialog: the accepted quantity after rounding, set by ACEPTAR__HANDLER before
	 * it closes the window.
	 */
	public double cantidadASeparard;
	/**
	 * Upper limit kept as text and parsed with new Double each time it is compared, so it must be
	 * numeric.
	 */
	String cantMaxima = "";
	TilePane tile;
	String claveproducto;
	public Integer totalProductosOrignales;

	// event listeners

	private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			final boolean keepDialogOpen = onYesProperty.get() != null ? true : true;
			if (!event.isConsumed()) {
				confirmedProperty.setValue(Boolean.TRUE);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				// With tipop at its initial -1, compareTo returns non-zero and the dialog closes.
				if (tipop.compareTo(0) != 0) {
					getDialog().close();
				}
			}
		}
	};

	private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
		@Override
		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
			if (newValue != null && newValue.booleanValue()) {
				makeDraggable();
			} else {
				makeUndraggable();
			}
		}
	};

	// event handlers used for dragging the dialog

	private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent mouseEvent) {
			// Adding the stored offset keeps the grab point under the pointer: dialog at x 300,
			// pressed at 350 gives -50, and dragging to 400 moves the dialog to 350.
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

	// Relocate a dialog when the user changes the side property.

	private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
		@Override
		public void changed(ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
			// A dialog that is not showing has no size yet, so placement waits for the shown
			// event; setOnShown replaces any onShown handler set before.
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

	private final EventHandler<ActionEvent> ACEPTAR__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			final boolean keepDialogOpen = onNoProperty.get() != null ? true : true;
			if (!event.isConsumed()) {
				confirmedProperty.setValue(Boolean.FALSE);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				// An empty field keeps the dialog open with a message instead of reaching the
				// Double parse.
				if (tfCantidad.getText().equals("")) {
					lMensajes.setText("Ingrese una cantidad");
				} else {

					// The text must parse as a Double. Keypad input such as "1..2" keeps the
					// dialog open with a message.
					try {
						cantidadASeparard = new Double(tfCantidad.getText());
					} catch (NumberFormatException e) {
						lMensajes.setText("Introduzca una Cantidad Valida");
						return;
					}
					// The product's decimal places come from the cajeroVirtual and drive
					// Formato.redondeaSuma, so the stored value matches the product's precision.
					int decimales = oCajeroV.consultaDecimales(claveproducto);
					System.out.println("---- decimales: " + decimales);
					cantidadASeparard = new Double(Formato.redondeaSuma("" + cantidadASeparard, decimales));
					
					System.out.println("---- cantidadASeparard: " + cantidadASeparard);
					
					// Accepts only values above 0 and no higher than cantMaxima: with a maximum of
					// "5", an input of 3 passes and an input of 6 or 0 shows the range message.
					if (cantidadASeparard <= new Double(cantMaxima) && cantidadASeparard != 0 && cantidadASeparard > 0) {
						System.out.println("---- totalProductosOrignales: " + totalProductosOrignales + ", cantidadASeparard:" + cantidadASeparard + ", cantMaxima:" + cantMaxima);
						// cantidadASeparard is a primitive double, so == unboxes the Double and
						// compares values; with one original product and a maximum of "3",
						// entering 3 shows this message and the dialog stays open.
						if (totalProductosOrignales == 1 && cantidadASeparard == new Double(cantMaxima)) {
							lMensajes.setText("La cantidad no puede ser igual a la\n cantidad total del Producto");
						} else {
							getDialog().close();
						}
					} else {
						lMensajes.setText("Ingrese una cantidad mayor a 0 y menor o\nigual a la cantidad del producto en la nota");
					}
				}

			}
		}
	};
	/**
	 * Minimum gap in pixels kept between the dialog and the outer screen edges when setDialogX and
	 * setDialogY clamp a position.
	 */
	private static final double EDGE_INSET = 100;

	/**
	 * Needs owner to already have a scene, because its root receives the grey-out effect; the call
	 * returns only after the user closes the dialog.
	 */
	public PreguntaCantidadSeparacion(final Window owner, String cantidadMaximaSeparar, cajeroVirtual cajero, String claveprod, Integer totalProductos) {
		hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
		oCajeroV = cajero;
		claveproducto = claveprod;
		totalProductosOrignales = totalProductos;
		// Runs before cantMaxima is assigned, so inicilizaCampos uses its argument rather than the
		// field.
		inicilizaCampos(cantidadMaximaSeparar);
		cantMaxima = cantidadMaximaSeparar;
		//Obtenemos el tamaño de la pantalla
		height = Screen.getPrimary().getVisualBounds().getHeight();
		width = Screen.getPrimary().getVisualBounds().getWidth();
		this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
		// build dialog
		this.dialog = new Stage(StageStyle.TRANSPARENT);
		getDialog().initModality(Modality.WINDOW_MODAL);
		getDialog().initOwner(owner);
		// This position is replaced by the centerOnScreen call in
		// creaventanaPreguntaCantidadSeparacion.
		dialog.setY(owner.getHeight() + owner.getY());
		this.ownerRoot = owner.getScene().getRoot();

		creaventanaPreguntaCantidadSeparacion();

	}

	/**
	 * Creates the field, the keypad, the message label and the Aceptar button; the button is
	 * marked as cancel button, so Escape fires the same validation as a click. It must run before
	 * creaventanaPreguntaCantidadSeparacion, which adds these nodes to the layout.
	 */
	public void inicilizaCampos(String cantidadMaximaSeparar) {
		tfCantidad = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
		
		tfCantidad.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				// Enter on a non-empty field only moves focus to Aceptar; validation still needs
				// the button.
				if (!tfCantidad.getText().equals("")) {
					aceptarPreguntaButton.requestFocus();
				} else {
					lMensajes.setText("Introduzca una Cantidad Valida");
				}
			}
		});
		// Pre-fills the integer part of the maximum, so "2.5" shows "2"; a non-numeric maximum
		// throws NumberFormatException here.
		tfCantidad.setText("" + new Double(cantidadMaximaSeparar).intValue());
		tfCantidad.requestFocus();

		tile = new TilePane();
		tile.setPadding(new Insets(1, 1, 1, 1));
		tile.setVgap(4);
		tile.setHgap(4);
		tile.setPrefColumns(3);
		tile.setLayoutX(20);
		tile.setLayoutY(320);
		tile.setStyle("-fx-background-color:transparent");
		// Digits 1 to 9 fill three rows of the three-column tile; the point, zero and clear keys
		// added next form the fourth row.
		for (int i = 1; i < 10; i++) {
			final String numero = i + "";
			Button button = new Button(numero);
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
					System.out.println("Presiono boton : " + btn.getText());
					// Each key appends its own label to the current text, so keys build the number
					// left to right.
					tfCantidad.setText(tfCantidad.getText() + btn.getText());
				}
			});
			button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
			button.setTooltip(new Tooltip(numero));
			tile.getChildren().add(button);
		}

		Button punto = new Button(".");
		punto.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
		punto.setWrapText(true);
		punto.setMinWidth(100);
		punto.setMaxWidth(10);
		punto.setMinHeight(40);
		punto.setOpacity(0.7);
		punto.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				Button btn = (Button) t.getSource();
				System.out.println("Presiono boton : " + btn.getText());
				tfCantidad.setText(tfCantidad.getText() + btn.getText());
			}
		});
		punto.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
		punto.setTooltip(new Tooltip("Punto"));
		tile.getChildren().add(punto);

		Button cero = new Button("0");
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
				System.out.println("Presiono boton : " + btn.getText());
				tfCantidad.setText(tfCantidad.getText() + btn.getText());
			}
		});
		cero.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
		cero.setTooltip(new Tooltip("0"));
		tile.getChildren().add(cero);

		Button limpiar = new Button("C");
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
				System.out.println("Presiono boton : " + btn.getText());
				// Clears the whole field; there is no single-character delete.
				tfCantidad.setText("");
			}
		});
		limpiar.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
		limpiar.setTooltip(new Tooltip("Limpiar"));
		tile.getChildren().add(limpiar);

		// Buton de aceptar

		aceptarPreguntaButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;")
				.text("Aceptar").onAction(ACEPTAR__HANDLER).cancelButton(true).build();
		lMensajes = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: red;").text("").build();
		this.hbox.getChildren().addAll(new Node[] { 
				aceptarPreguntaButton 
		});

	}

	/**
	 * Assembles the layout, scene and listeners, then shows the dialog and waits until it is
	 * closed.
	 */
	public void creaventanaPreguntaCantidadSeparacion() {

		layout = VBoxBuilder.create().styleClass("modal-dialog").build();

		// Resolved relative to this class's package, so the stylesheet must sit beside the class.
		layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
		layout.getChildren().addAll(new Node[] { 
				LabelBuilder.create()
						.style("-fx-font: 16 Tahoma;  -fx-text-fill: white;")
						.text("CANTIDAD A SEPARAR").build(), tfCantidad, tile,
				lMensajes, hbox });
		dialog.setScene(createScene(layout));

		// The listener is added before set(true) so makeDraggable runs at once; layout must
		// already exist here, since makeDraggable uses it.
		isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
		isDraggableProperty.set(true);
		sideProperty.addListener(SIDE_CHANGE_LISTENER);
		// Stores a desaturated, brightened effect; the Aceptar and yes handlers clear ownerRoot's
		// effect whenever this property is non-null.
		setOwnerEffect(createGreyOutEffect());
		this.getDialog().setHeight(500);

		this.getDialog().centerOnScreen();

		showAndWait();

	}

	/**
	 * Splits value on "+", rounds each term with PDV.redondea and joins the terms again with "+".
	 * A non-numeric term stops the loop and returns what was built so far, trailing "+" included.
	 * An empty value has no tokens, so the substring call throws StringIndexOutOfBoundsException,
	 * which is not caught here.
	 */
	public String redondeaSuma(String value, int decimales) {
		String nuevaSuma = "";
		try {
			
			StringTokenizer st = new StringTokenizer(value, "+");
			while (st.hasMoreTokens()) {
				
				String cantidad = st.nextToken();
				
				double temporal = new Double(cantidad);
				temporal = PDV.redondea(temporal, decimales);
				
				nuevaSuma = nuevaSuma + temporal + "+";
			}
			// Drops the final "+" added after the last term.
			return nuevaSuma.substring(0, nuevaSuma.length() - 1);
		} catch (NumberFormatException e) {
		}
		return nuevaSuma;
	}

	/**
	 * Scales a size given for a 1366 by 728 layout to the primary screen's visual bounds; on a
	 * 1920-wide screen, 683 with "X" gives 683 / 1366 * 1920 = 960. Any axis other than "X" or "Y"
	 * returns 0.
	 */
	private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
		Double valorRegreso = (double) 0;
		Double porcentajeOriginal = (double) 0;

		if (anchoAlto.compareTo("X") == 0) {
			// Obtenemos el porcentaje
			porcentajeOriginal = (valorActual / (double) 1366);
			// Obtenemos el porcentaje por el ancho de la pantalla actual
			valorRegreso = porcentajeOriginal * width;

		} else if (anchoAlto.compareTo("Y") == 0) {
			// Obtenemos el porcentaje
			porcentajeOriginal = (valorActual / (double) 728);
			// Obtenemos el porcentaje por el alto de la pantalla actual
			valorRegreso = (porcentajeOriginal * height);
		}

		return valorRegreso;
	}

	/**
	 * Same scaling as PorcentajePantalla for a Double input: 364 with "Y" on a 1080-high screen
	 * gives 364 / 728 * 1080 = 540.
	 */
	private Double PorcentajeEscala(Double valorActual, String anchoAlto) {
		Double valorRegreso = (double) 0;
		Double porcentajeOriginal = (double) 0;

		if (anchoAlto.compareTo("X") == 0) {
			// Obtenemos el porcentaje
			porcentajeOriginal = (valorActual / (double) 1366);
			// Obtenemos el porcentaje por el ancho de la pantalla actual
			valorRegreso = porcentajeOriginal * width;

		} else if (anchoAlto.compareTo("Y") == 0) {
			// Obtenemos el porcentaje
			porcentajeOriginal = (valorActual / (double) 728);
			// Obtenemos el porcentaje por el alto de la pantalla actual
			valorRegreso = (porcentajeOriginal * height);
		}

		return valorRegreso;
	}

	public double Redondear(double numero) {
		// Rounds up to two decimals: 1.231 becomes ceil(123.1) / 100 = 1.24, and negative numbers
		// move toward zero.
		return Math.ceil(numero * 100) / 100;
	}

	public void showAndWait() {
		if (ownerEffectProperty.get() != null) {
		}
		// Blocks the calling thread until the dialog is closed.
		getDialog().showAndWait();
	}

	public void show() {
		if (ownerEffectProperty.get() != null) {
		}
		getDialog().show();
	}

	/**
	 * Launches an on-screen keyboard; the configuration flag read from the cajeroVirtual chooses
	 * between a shortcut started through cmd and a direct executable. Failures are only printed.
	 */
	public void muestraTeclado() {
		System.out.println("muestraTeclado");
		try {
			if (oCajeroV.dameValor("INTERFACES", "6")) {
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\acmesoft\\bin\\osk.exe.lnk");
			} else {
				Runtime.getRuntime().exec(Formato.sysroot2 + "/talvatec/bin/TecladoVirtual/teclado.exe");
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	/**
	 * Closes the on-screen keyboard with the command that matches the same configuration flag used
	 * by muestraTeclado.
	 */
	public void ocultaTeclado() {
		try {
			if (oCajeroV.dameValor("INTERFACES", "6")) {
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\acmesoft\\bin\\killosk.lnk");
			} else {
				Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	private void makeDraggable() {
		// The "draggable" style class lets the stylesheets mark the dialog as movable while the
		// two mouse handlers do the actual moving.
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
		// A transparent fill together with the transparent stage style lets the dialog's rounded
		// styled layout show without a window frame.
		final Scene scene = new Scene(layout, Color.TRANSPARENT);
		// make sure you add a modal-dialog style class
		scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
		return scene;
	}

	/**
	 * Places the dialog against the chosen side of the owner window, centered along that side; a
	 * null side centers it on screen.
	 */
	private void relocateDialog(Side newValue) {
		if (newValue != null) {
			final Window owner = getDialog().getOwner();
			switch (newValue) {
			case TOP:
				setDialogX(owner.getX() + (owner.getWidth() / 2.0) - (getDialog().getWidth() / 2.0));
				setDialogY(owner.getY() - getDialog().getHeight());
				break;
			case RIGHT:
				setDialogX(owner.getX() + owner.getWidth());
				setDialogY(owner.getY() + (owner.getHeight() / 2.0) - (getDialog().getHeight() / 2.0));
				break;
			case BOTTOM:
				setDialogX(owner.getX() + (owner.getWidth() / 2.0) - (getDialog().getWidth() / 2.0));
				setDialogY(owner.getY() + owner.getHeight());
				break;
			case LEFT:
				setDialogX(owner.getX() - getDialog().getWidth());
				setDialogY(owner.getY() + (owner.getHeight() / 2.0) - (getDialog().getHeight() / 2.0));
				break;
			}
		} else {
			getDialog().centerOnScreen();
		}
	}

	/**
	 * Clamps x between EDGE_INSET and the right edge of all screens minus the dialog width and
	 * EDGE_INSET: with maxX 1920 and width 400, 1600 becomes 1420 and 20 becomes 100. When that
	 * range is empty, the later Math.max makes the result 100.
	 */
	private void setDialogX(double x) {
		final double min = EDGE_INSET;
		final double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
		x = Math.min(max, x);
		x = Math.max(min, x);
		getDialog().setX(x);
	}

	/**
	 * Same clamp as setDialogX on the vertical axis, using dialog height and getMaxY.
	 */
	private void setDialogY(double y) {
		final double min = EDGE_INSET;
		final double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
		y = Math.min(max, y);
		y = Math.max(min, y);
		getDialog().setY(y);
	}

	/**
	 * Takes the largest right edge over all screens, so a dialog may be placed on any monitor to
	 * the right of the primary.
	 */
	private double getMaxX() {
		double maxX = 0;
		for (Screen s : Screen.getScreens()) {
			maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
		}
		return maxX;
	}

	/**
	 * Largest bottom edge over all screens, used as the vertical limit in setDialogY.
	 */
	private double getMaxY() {
		double maxY = 0;
		for (Screen s : Screen.getScreens()) {
			maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
		}
		return maxY;
	}

	/**
	 * Read-only view, so only this class's handlers change the confirmed state.
	 */
	public ReadOnlyBooleanProperty confirmedProperty() {
		return confirmedProperty.getReadOnlyProperty();
	}

	/**
	 * True after YES_PERSONAS_HANDLER, false after ACEPTAR__HANDLER, and null before either runs.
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
		return (ObjectProperty<Effect>) ownerEffectProperty;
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

	public Stage getDialog() {
		return dialog;
	}

	/**
	 * Saturation -0.5 and brightness 0.5 make the owner window look faded while the dialog is in
	 * front of it.
	 */
	private ColorAdjust createGreyOutEffect() {
		final ColorAdjust greyOut = new ColorAdjust();
		greyOut.setSaturation(-0.5);
		greyOut.setBrightness(0.5);
		return greyOut;
	}

	/**
	 * Mutable pair of offsets, shared by the mouse-pressed and mouse-dragged handlers.
	 */
	private class Delta {
		double x, y;
	}
}
