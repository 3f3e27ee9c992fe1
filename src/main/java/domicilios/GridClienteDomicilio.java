/*
 * Builds a modal, transparent window that lists clients in a four-column table and blocks until
 * the user picks one or leaves. The constructor runs inicilizaCampos (table and empty row list),
 * reads the primary screen size, creates the stage owned by the given window, then calls
 * creaventanaGridCliente, which lays out the buttons, installs the drag and side listeners, fills
 * the rows through creaGridCliente and calls showAndWait. The constructor therefore returns only
 * after the window closes. Callers then read flagSeleccionCliente and numero, which the Aceptar
 * handler sets from the selected row. The two drag handlers share dragDelta to move the window.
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

public class GridClienteDomicilio {
  private final ResourceBundle resources;
   /**
    * Filled in the constructor from the primary screen's visual bounds and used as the scale
    * targets in PorcentajePantalla and PorcentajeEscala.
    */
   Double height = 0.0;
   Double width = 0.0;
  private final Stage dialog;
  private final Parent ownerRoot;
  private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty<Effect>();
  private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
  private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();
  private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
  private final ObjectProperty onYesProperty = new SimpleObjectProperty();
  private final ObjectProperty onNoProperty = new SimpleObjectProperty();
  private Button agregarButton,eliminarButton,noButton,guardarButton;
  private final HBox hbox;
  private PasswordField password =null;
  private Label lMensajes;
  private Pane layout;
  /**
   * Offset from the mouse to the window's top-left corner, written on mouse press and read on
   * every drag.
   */
  private final Delta dragDelta = new Delta();
  private ObservableList<TablaCliente> datos;
  private TableView<TablaCliente> Operacion;
   TableColumn NumeroCol,RfcCol,NombreCol,DireccionCol;
  public String numero,rfc,nombre,direccion;
  /**
   * Stays 0 until Aceptar closes the window with a row selected; then it is 1 and numero holds
   * that row's number.
   */
  public int flagSeleccionCliente=0;
  /**
   * Holds the last client Hashtable read by creaGridCliente.
   */
  Hashtable htCliente;
  /**
   * constructor de la clase con parametros; muestra la lista y espera la seleccion
   * @param owner ventana padre
   * @param clientes lista de clientes, un Hashtable por cliente
   */
    public GridClienteDomicilio(Window owner,Vector clientes) {
       // Must run before creaventanaGridCliente, which puts Operacion into the layout and fills
       // datos.
       inicilizaCampos(clientes);
        height= Screen.getPrimary().getVisualBounds().getHeight();
        width =Screen.getPrimary().getVisualBounds().getWidth();
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.<HBox>create().styleClass("modal-dialog").build(); 
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
         // The window is placed below the owner here, but creaventanaGridCliente later calls
         // centerOnScreen before showing it.
         dialog.setY((owner.getHeight()+owner.getY()));
        ownerRoot = owner.getScene().getRoot();
        // Blocks until the window closes, because this ends in showAndWait.
        creaventanaGridCliente(clientes);   
    }
     public void inicilizaCampos(Vector clientes)
     {
          lMensajes = LabelBuilder.<Label>create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text("")
                .build();
       // The table is bound to datos, so rows added later by creaGridCliente appear without
       // further calls.
       Operacion= new TableView();
       datos = FXCollections.observableArrayList();
       Operacion.setEditable(false);
       // The stylesheet is resolved relative to this class's package.
       Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
       NumeroCol = new TableColumn("Numero");
       NumeroCol.setMinWidth(60);
       NumeroCol.setCellValueFactory(
              new PropertyValueFactory<TablaCliente, String>("numero"));
       NumeroCol.setSortable(false);
       RfcCol = new TableColumn("Teléfono");
       RfcCol.setMinWidth(50);
       RfcCol.setCellValueFactory(
              new PropertyValueFactory<TablaCliente, String>("rfc"));
       RfcCol.setSortable(false);
       NombreCol = new TableColumn("Nombre");
       NombreCol.setMinWidth(50);
       NombreCol.setCellValueFactory(
              new PropertyValueFactory<TablaCliente, String>("nombre"));
       NombreCol.setSortable(false);
       DireccionCol = new TableColumn("Direccion");
       DireccionCol.setMinWidth(50);
       DireccionCol.setCellValueFactory(
               new PropertyValueFactory<TablaCliente, String>("direccion"));
        DireccionCol.setSortable(false);
       Operacion.setItems(datos);
       Operacion.getColumns().addAll(NumeroCol,RfcCol,NombreCol,DireccionCol);
       Operacion.setPrefWidth(650);    
       Operacion.requestFocus();
       EventHandler<KeyEvent> keyEventHandler =
            new EventHandler<KeyEvent>() {
                    @Override  
                public void handle(KeyEvent keyEvent) {
                    // Enter released inside the table moves focus to Aceptar. guardarButton is
                    // assigned in creaventanaGridCliente before the window is shown, so it exists
                    // by the time a key reaches the table.
                    if (keyEvent.getCode() == KeyCode.ENTER)  {
                        guardarButton.requestFocus();
                    }
                }
            };           
    Operacion.setOnKeyReleased(keyEventHandler);
     }
     public void creaventanaGridCliente(Vector clientes)
     {
      
        // Replaces the label made in inicilizaCampos. This instance is the one placed in the
        // layout and written by the handlers.
        lMensajes = LabelBuilder.<Label>create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        agregarButton = ButtonBuilder.<Button>create().style("-fx-font: 20 Tahoma;").text("Agregar").onAction(AGREGA_EMAIL_HANDLER).cancelButton(true).build();
        eliminarButton= ButtonBuilder.<Button>create().style("-fx-font: 20 Tahoma;").text("Aceptar").onAction(ELIMINA_EMAIL_HANDLER).cancelButton(true).build();
        noButton=ButtonBuilder.<Button>create().style("-fx-font: 20 Tahoma;").text("Salir").onAction(NO_HANDLER).cancelButton(true).build();
        guardarButton = ButtonBuilder.<Button>create().style("-fx-font: 20 Tahoma;").text("Aceptar").onAction(YES_HANDLER).cancelButton(false).build();
        // Only Salir and the Aceptar button bound to YES_HANDLER are placed in the button bar.
        hbox.getChildren().addAll(noButton,guardarButton);
        layout = VBoxBuilder.<Pane>create().styleClass("modal-dialog").build();
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getChildren().addAll(
                LabelBuilder.<Label>create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Lista Clientes").build(),
                Operacion,lMensajes,hbox
                );
         // The scene must exist before the drag listener fires on the next lines, because
         // makeDraggable attaches handlers to layout.
         dialog.setScene(createScene(layout));   

        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        // Setting true after the listener is attached triggers makeDraggable at once.
        isDraggableProperty.set(true);

        sideProperty.addListener(SIDE_CHANGE_LISTENER);

        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();
        // Rows are filled before showing, because showAndWait blocks until the window closes.
        creaGridCliente(clientes);
        showAndWait();
     }
      public void creaGridCliente(Vector clientes)
         {
             // Clears any earlier rows, then adds one row per Hashtable in the Vector's order.
             // Each value is concatenated with "", so an absent key becomes the text "null". The
             // row's second argument takes the "telefono" entry, which the Teléfono column shows
             // through the rfc property.
             datos.clear();
             for(int i=0;i<clientes.size();i++ )
             {
             htCliente=(Hashtable)clientes.get(i);
             System.out.println("$%&%$& -------  htCliente:"+htCliente.get("rfc"));            
             datos.add(new TablaCliente(""+htCliente.get("numero"),""+htCliente.get("telefono"),""+htCliente.get("nombre"),""+htCliente.get("direccion")));    
             }     
         }
      
    /**
     * Splits value on '+', rounds each part with PDV.redondea to the given number of decimals, and
     * rejoins the parts with '+'. Each part is printed as a Double, so "2" comes back as "2.0". On
     * an unparsable part it returns the text built up to that point.
     */
    public String redondeaSuma(String value,int decimales)
        {
          String nuevaSuma="";
          try {
          StringTokenizer st = new StringTokenizer(value,"+");
          while (st.hasMoreTokens()) 
            {
             String cantidad=st.nextToken();  
             double temporal=new Double(cantidad).doubleValue();
             temporal=PDV.redondea(temporal,decimales);
             nuevaSuma+=temporal+"+";
            
            }
           // Drops the '+' appended after the last part.
           return nuevaSuma.substring(0,nuevaSuma.length()-1);
          }
          catch (NumberFormatException e) {return nuevaSuma;}   
        }//cierra redondeaSuma   
  //==============
  private Double PorcentajePantalla(Integer  valorActual,String anchoAlto)
	{
		
		Double valorRegreso=0.0;
		Double porcentajeOriginal=0.0;
		
		if (anchoAlto.compareTo("X")==0)
		{
		// The value is divided by 1366 and multiplied by the current screen width; for example,
		// 683 with "X" gives 0.5 × width. An axis other than "X" or "Y" returns 0.0.
		porcentajeOriginal=valorActual/1366.0;
                 valorRegreso= porcentajeOriginal*width;
		}
			else
		if (anchoAlto.compareTo("Y")==0)
		{
		porcentajeOriginal=valorActual/728.0;
		valorRegreso=porcentajeOriginal*height;
		}
		
		return valorRegreso;
	}
	private Double PorcentajeEscala(Double valorActual,String anchoAlto)
	{
		Double valorRegreso=0.0;
		Double porcentajeOriginal=0.0;
		if (anchoAlto.compareTo("X")==0)
		{
		// Same scaling as PorcentajePantalla, but takes a Double input.
		porcentajeOriginal=valorActual/1366.0;
		valorRegreso=porcentajeOriginal*width;
		}
			else
		if (anchoAlto.compareTo("Y")==0)
		{
		porcentajeOriginal=valorActual/728.0;
		valorRegreso=porcentajeOriginal*height;
		}
		return valorRegreso;
	}
	public double Redondear(double numero)
	{
	// Rounds up to two decimals, toward positive infinity: 2.341 → ceil(234.1) = 235 → 2.35, and
	// -2.341 → -234 → -2.34.
	return Math.ceil(numero * 100.0) / 100.0;
	}
  //===================
  
/**
   * Shows the dialog and waits. When this method returns the confirmation
   * response is available via confirmedProperty().
   */
  public void showAndWait() {
    if (ownerEffectProperty.get() != null) {
    }
    // Blocks the calling thread until the window closes. show() below returns immediately instead.
    getDialog().showAndWait();
  }
  public void show() {
    if (ownerEffectProperty.get() != null) {
    }
    getDialog().show();
    
  }
  /**
   * Called by DRAG_CHANGE_LISTENER. Both handlers must be set together so that a drag always has
   * an offset recorded by a press.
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
    Scene scene = new Scene(layout, Color.TRANSPARENT);
    scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
    return scene;
  }
private class Delta {
     double x, y;
   }
  private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
      // A null value is treated like false and removes dragging.
      if (newValue == null || !newValue.booleanValue()) {
        makeUndraggable();
      } else {
         makeDraggable();
      }
    }
  };
  
   private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
   @Override public void handle(MouseEvent mouseEvent) {
     // The window follows the mouse while keeping the grab point under the cursor. For example,
     // pressing at screen X 350 on a window at X 300 stores -50, and dragging to 400 moves the
     // window to 350.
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
   * Places the dialog against the given side of the owner and centres it along the other axis,
   * with every position passing through the clamps in setDialogX and setDialogY. A null side
   * centres the dialog on screen. For TOP, an owner at x 100 with width 800 and a dialog 400 wide
   * gives x = 100 + 400 − 200 = 300, and y is the owner's top minus the dialog's height.
   */
  private void relocateDialog(Side newValue) {
    if (newValue != null) {
      Window owner = getDialog().getOwner();
      switch (newValue) {
        case TOP:
          setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2.0);
          setDialogY(owner.getY() - getDialog().getHeight());
          break;

        case RIGHT:
          setDialogX((owner.getX() + owner.getWidth()));
          setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2.0);
          break;

        case BOTTOM:
          setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2.0);
          setDialogY((owner.getY() + owner.getHeight()));
          break;

        case LEFT:
          setDialogX(owner.getX() - getDialog().getWidth());
          setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2.0);
          break;
      }
    } else {
      getDialog().centerOnScreen();
    }
  }
  private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
    @Override
    public void changed(ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
      // When the dialog is not showing, the move is deferred to onShown so that the dialog's own
      // width and height are set by then. A later change replaces the earlier deferred handler.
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
   * Clamps x to the range [100, widest screen right edge − dialog width − 100]. The minimum is
   * applied last, so it wins when the range is empty. With a right edge of 1366 and a dialog 400
   * wide, 900 becomes 866 and 20 becomes 100.
   */
  private void setDialogX(double x) {
    double min = EDGE_INSET;
    double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
    x = Math.min(max, x);
    x = Math.max(min, x);
    getDialog().setX(x);
  }

  private void setDialogY(double y) {
    double min = EDGE_INSET;
    double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
    y = Math.min(max, y);
    y = Math.max(min, y);
    getDialog().setY(y);
  }

  /**
   * Takes the largest right edge of the visual bounds across all screens, starting from 0.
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
   * Exposes a read-only view. Only the handlers below write the value: Aceptar sets it to true,
   * and the other buttons set it to false.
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

  /**
   * Set to the grey-out effect in creaventanaGridCliente. The button handlers check this property
   * before clearing the owner root's effect.
   */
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
public void setPassEditable(
        final boolean editable) {
   
            // password is only used when it is non-null, so calling this without a password field
            // does nothing.
            if (password != null) {
                password.setEditable(editable);
            }
         
    }
public void setLabelMensajes(
        final String mensaje) {
   
            // Writes to whichever label lMensajes currently refers to.
            getlMensajes().setText(mensaje);
         
    }
public Stage getDialog() {
return dialog;
}
public Label getlMensajes() {
    return lMensajes;
}
/**
 * Replaces only the field reference; the label already placed in the layout is not swapped.
 */
public void setlMensajes(Label lMensajes) {
     this.lMensajes = lMensajes;
       System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
}
public void setMensajes(String Mensajes) {
	this.lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }
private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
  if (onYesProperty.get() != null) {
     }
      // When the event is not consumed, it marks the dialog confirmed. It closes the window only
      // when a row is selected, copying that row's number and setting flagSeleccionCliente to 1.
      // With no selection it shows a prompt and stays open. With no rows it does nothing else.
      if (  !event.isConsumed()  ) {
        confirmedProperty.setValue(true);
        if (ownerEffectProperty.get() != null) {
          ownerRoot.setEffect(null);
        }
        if (datos.size()>0) {
            if(Operacion.getSelectionModel().getSelectedItem() !=null)
             { 
                 TablaCliente tempo = (TablaCliente) Operacion.getSelectionModel().getSelectedItem();
                if ( Operacion.getSelectionModel().getSelectedIndex() != -1) {
                    flagSeleccionCliente=1;
                    numero=tempo.getNumero();
                    getDialog().close();
                }
               
             }
            else
               { 
                  lMensajes.setText("Seleccione un cliente");
               }
        }

      }
  }
};
private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
      if (onNoProperty.get() != null) {
     }
      if (  !event.isConsumed() ) {
        // Closes with confirmed set to false and leaves flagSeleccionCliente and numero unchanged.
        confirmedProperty.setValue(false);
        if (ownerEffectProperty.get() != null) {
          ownerRoot.setEffect(null);
        }
         getDialog().close();
      }
    }
  };  
 private final EventHandler<ActionEvent> ELIMINA_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
   if (onNoProperty.get() != null) {
     }
      // Sets confirmed to false and clears the owner effect, but leaves the window open.
      if (  !event.isConsumed() ) {
        confirmedProperty.setValue(false);
        if (ownerEffectProperty.get() != null) {
          ownerRoot.setEffect(null);
        }
      }
    }
  }; 
 private final EventHandler<ActionEvent> AGREGA_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
   if (onNoProperty.get() != null) {
     }
      // Same effect as ELIMINA_EMAIL_HANDLER: confirmed becomes false and the window stays open.
      if (  !event.isConsumed() ) {
        confirmedProperty.setValue(false);
        if (ownerEffectProperty.get() != null) {
          ownerRoot.setEffect(null);
        }
      }
    }
  };   
private ColorAdjust createGreyOutEffect() {
    ColorAdjust greyOut = new ColorAdjust();

    // Half the saturation and raised brightness give a washed-out, lighter look. The effect is
    // stored as the owner effect in creaventanaGridCliente.
    greyOut.setSaturation(-0.5);
    greyOut.setBrightness(0.5);
    return greyOut;
  }
}
