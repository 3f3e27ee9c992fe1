/*
 * Shows a modal JavaFX window for splitting the products of one restaurant account (nota) into a
 * second account, or for moving them to another table. The constructor builds the controls and
 * fills the left table from the cajeroVirtual's comandas. It then blocks until the window closes.
 * The arrow button moves checked rows from datos (left) to datosSep (right) and keeps each package
 * row together with the piece rows that follow it. "Separar nota" and "Transferir productos" first
 * flatten both lists into per-field Hashtables keyed by product clave and row index. They then
 * cancel the original note and capture each side again, row by row, as a sub-table or on the
 * target table.
 */
package general;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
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
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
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

public class SeparacionCuentas {
/**
 * Proxy for every read and write of the note, comandas, tables and configuration flags. It must be
 * set before inicilizaCampos runs, because that method already asks it whether per-person comandas
 * are enabled.
 */
private cajeroVirtual oCajeroV = null;
/**
 * Filled by capturaComentarioProducto just before each colocaComentarioComanda call.
 * comentarioBarra holds the value and comentarioDescripcion the key of the comment Hashtable.
 */
public String comentarioBarra;
public String comentarioDescripcion;
public String fechaHora;
/**
 * Visual bounds of the primary screen, set in the constructor. PorcentajePantalla and
 * PorcentajeEscala use them to scale sizes drawn for a 1366 x 728 layout. They are read only in
 * event handlers and in creaventanaSepracionCuentas, which run after they are set.
 */
Double height = 0.0;
    Double width = 0.0;
    /**
     * Transparent, window-modal stage that holds the whole split screen. It is created once in the
     * constructor and closed by the No, save and transfer paths.
     */
    private final Stage dialog;
    /**
     * Root of the owner's scene. The button handlers clear its effect when an owner effect has
     * been registered.
     */
    private final Parent ownerRoot;
    /**
     * Holds the grey-out effect set in creaventanaSepracionCuentas. The handlers use its presence
     * as the signal to clear ownerRoot's effect.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    /**
     * Toggled through DRAG_CHANGE_LISTENER. True installs the drag handlers on layout, and false
     * or null removes them.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    /**
     * A change, made through setSide, repositions the dialog against its owner through
     * SIDE_CHANGE_LISTENER.
     */
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Set to true by the save, transfer and YES_PERSONAS handlers and to false by NO_HANDLER.
     * Callers read it through confirmedProperty() or isConfirmed().
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    /**
     * Handler slots filled through setOnYes and setOnNo.
     */
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;
    private Button transferirButton;
    private Button agregarButton;
    /**
     * Bottom row of the window, filled in creaventanaSepracionCuentas with the arrow, Salir, save
     * and transfer buttons.
     */
    private final HBox hbox;
    /**
     * Stays null unless assigned elsewhere, so setPassEditable guards against null.
     */
    private PasswordField password= null;
    /**
     * Red message line under the tables. inicilizaCampos creates one instance and
     * creaventanaSepracionCuentas replaces it before the layout is built. Handlers read the field
     * when they fire, so they write to the label that is shown.
     */
    private Label lMensajes;
    private Label  lbNombreMesa;
     /**
      * Name for the new account, shown only when the cajero handles table names. The save and
      * transfer paths accept at most 30 characters.
      */
     TextField tfNombreMesa;
    private Pane layout;
    /**
     * Offset between the dialog's top-left corner and the pointer, captured on mouse press and
     * reused on each drag event.
     */
    private final Delta dragDelta = new Delta();
	/**
	 * Account and screen state codes. Several share a value: ABIERTO, OCUPADA and VENTA are all 0.
	 * Of these, only the value 0 and CAPTUROPRODUCTO are written to estado in the shown code.
	 */
	final int ABIERTO=0;
	final int PAGADO=1;
	final int ABONADO=2;
	final int NUEVO=4;
	final int FACTURADO=5;
	final int OCUPADO=6;
	final int OCUPADA=0;
	final int DESOCUPADA=1;
	final int INICIO=10;
	final int VENTA=0;
	final int CAPTUROPRODUCTO=12;
	/**
	 * Set to 0 after each table is captured and to CAPTUROPRODUCTO after each product is captured
	 * again.
	 */
	int estado;
	/**
	 * Table number of the note being split, parsed from the note's "mesa" entry in the save and
	 * transfer paths.
	 */
	int mesan;
        
    boolean haycomentario = false; 
    boolean capturopaquete = false;
    /**
     * Rows of the original account, bound to the left table. Row order carries meaning: a package
     * row is directly followed by its piece rows, and the moves, checks and saves all address rows
     * by their position in this list.
     */
    private ObservableList<TablaNotasSeperacion> datos;
    /**
     * Rows of the new account, bound to the right table. Only the arrow handler adds to it,
     * copying package groups in their original order.
     */
    private ObservableList<TablaNotasSeperacion> datosSep;
	/**
	 * Rebuilt on every field pass of the save and transfer methods; each pass stores one field of
	 * the right-hand rows.
	 */
	Hashtable htCambiosCuentaSepararNueva;
        Hashtable  htCambiosCuentaSepararOriginalModificada;
	Hashtable h;
    Window own ;
    /**
     * Both tables are replaced by new instances in inicilizaCampos. Anything attached to them must
     * be attached after that call, as the constructor does.
     */
    private TableView<TablaNotasSeperacion> Operacion = new TableView<TablaNotasSeperacion>();
    private TableView<TablaNotasSeperacion> OperacionSep = new TableView<TablaNotasSeperacion>();
    /**
     * Scratch row read back through the table selection models while the save and transfer methods
     * flatten the tables.
     */
    TablaNotasSeperacion tempoguardaCambiosSeparacionCuentas;
    TableColumn CantidadCol ;
    TableColumn DescripcionCol;
    TableColumn PrecioCol;
    TableColumn ImporteCol;
    TableColumn ComandaCol;
    TableColumn PersonaCol;
    TableColumn EstadoCol;
    TableColumn SelecionadaCol;
    TableColumn CantidadColSep ;
    TableColumn DescripcionColSep;
    TableColumn PersonaColSep;
    TableColumn PrecioColSep;
    TableColumn ImporteColSep;
    TableColumn ComandaColSep;
    TableColumn EstadoColSep;
    TableColumn SelecionadaColSep;
    ComandaLigera  temp;
    String clavAgregar;
    /**
     * Owning point-of-sale screen. When not null it receives activity pings on every mouse event,
     * and the transfer password request goes through it.
     */
    PDV _parent;
	
	/**
	 * Marks the dialog as confirmed and removes the grey-out from the owner. It hides the keyboard
	 * and closes the dialog whenever tipop is not 0; tipop starts at -1.
	 */
	private final EventHandler <ActionEvent> YES_PERSONAS_HANDLER = new EventHandler<ActionEvent>() {
              
        @Override public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            // An event already consumed by an earlier handler leaves the dialog untouched.
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                if (tipop.compareTo(0)!=0) {
                   ocultaTeclado();
                    getDialog().close();
                }
            }
        }
    };
	/**
	 * Starts at -1, so the compareTo(0) test in YES_PERSONAS_HANDLER finds it non-zero.
	 */
	private Integer tipop=new Integer(-1);
    /**
     * A null or false new value removes the drag handlers from layout, and only true installs
     * them.
     */
    private final ChangeListener <Boolean> DRAG_CHANGE_LISTENER
            = new ChangeListener <Boolean> () {
        @Override
		public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
            if ((newValue != null) && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }    
    };
    /**
     * Moves the dialog to the pointer's screen position plus the press offset. Example: dialog at
     * x 300 pressed at screen x 350 gives delta -50, and dragging to 400 puts the dialog at 350.
     */
    private EventHandler <MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler <MouseEvent> () {
        @Override public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }    
    };

    /**
     * Records how far the dialog's corner is from the pointer at press time, so dragging keeps
     * that distance instead of jumping the corner to the pointer.
     */
    private final EventHandler <MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER
            = new EventHandler <MouseEvent> () {
        @Override public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }    
    };
    
    /**
     * Repositions the dialog for the new side. When the window is not showing yet, it defers the
     * move to the next onShown event, once the stage has the size relocateDialog computes with.
     */
    private final ChangeListener <Side> SIDE_CHANGE_LISTENER
            = new ChangeListener <Side> () {
        @Override public void changed(ObservableValue<? extends Side> observable,
            final Side oldValue, final Side newValue) {
            if (getDialog().isShowing()) {
                relocateDialog(newValue);
            } else {
                // setOnShown replaces any onShown handler set earlier, so only the latest side
                // change is applied when the window opens.
                getDialog().setOnShown(new EventHandler <WindowEvent> () {
                    @Override public void handle(WindowEvent event) {
                        relocateDialog(newValue);
                    }
                });
            }
        }    
    };

    /**
     * Save handler for "Separar nota". It runs the split only when the name has at most 30
     * characters and the new account has at least one row; otherwise it only writes the message.
     */
    private final EventHandler <ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            	// Example: a 31-character name, or an empty right-hand table, leaves both accounts
            	// unchanged and shows the combined message.
            	if(tfNombreMesa.getText().length()<= 30 && datosSep.size()>0) {
                // The button is disabled before the split starts, so a second press cannot start
                // another split. guardaCambiosSeparacionCuentas closes the dialog at its end and
                // never enables the button again.
                guardarButton.setDisable(true);
            	guardaCambiosSeparacionCuentas();}
            	else {
            		// mensaje de error
            		lMensajes.setText("El nombre debe ser menor a 30 caracteres y contener un producto en la nota nueva");
            	}
                
            }
        }
    };
    /**
     * Sets the transfer button's disabled state both through setDisable and through its property,
     * then logs the resulting state. The password prompt flow calls it from outside this window.
     */
    public void disableTransferirButton(Boolean disable) {
    transferirButton.setDisable(disable);	
    transferirButton.disableProperty().set(disable);
    System.out.println ("deshabilita boton transferir " +disable+" "+transferirButton.disableProperty().get());
    }
    /**
     * Runs the transfer directly when the VENTAS/26 setting is false. Otherwise it asks the parent
     * screen for a password, with code 8, the SEGURIDAD/12 reasons and the transfer label joined
     * by "&&". The transfer then continues from there.
     */
    public void solicitaTransferencia(ConfirmationDialog confirmationDialog){
                  // The setting must come back as a Boolean, since it is unboxed in the test
                  // below.
                  Boolean AutorizarTransferencia = (Boolean) oCajeroV.dameValor("VENTAS","26");
                  String motivos= (String) oCajeroV.dameCadena("SEGURIDAD","12");
                  if(!AutorizarTransferencia){
                    realizaTransferencia(confirmationDialog);
                  } else {
                        Vector parametros = new Vector();
                        parametros.add(confirmationDialog);
                        parametros.add(this);
                        // Total of the moved products, sent with the password request. Example:
                        // right-hand importes "50.0" and "30.0" give 80.0.
                        Double Importe=0.0;
                        // Rows whose description is empty are left out of the total.
                        for (TablaNotasSeperacion t : datosSep) {
                            if(!t.getDescripcion().isEmpty())
                            Importe=Importe+new Double(t.getImporte());
                        }
                        parametros.add(Importe);
                        // stays shown: hiding it under its own nested loop left the prompt unpainted, and a
                        // cancelled prompt re-enables this window's transfer button
                     // parametros holds, in order, the target dialog, this window and the total.
                     _parent .pidePassword(parametros,8, motivos+"&&Transferencia de Productos");
                  } 
    }
    /**
     * Does nothing while no password field has been assigned.
     */
    public void setPassEditable(boolean editable) {
        
        if (password != null) password.setEditable (editable);
    }
        /**
         * Writes through getlMensajes, so it always reaches the label currently held in the field.
         */
        public void setLabelMensajes(String mensaje) {
        
        this.getlMensajes().setText(mensaje);
        
    }

    /**
     * Transfer handler. It applies the same checks as the save handler but reports the two
     * failures separately, testing the name first. Example: a 40-character name with an empty
     * right table shows only the name message.
     */
    private final EventHandler <ActionEvent> TRANSFERIR_HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            	if(tfNombreMesa.getText().length()<= 30 && datosSep.size()>0) {
                    // Disabled while the target dialog is open. transferirProductos enables it
                    // again when that dialog is closed without a choice.
                    transferirButton.setDisable(true);
            		transferirProductos();
            	}
            	else {
            		// mensaje de error
                    if(tfNombreMesa.getText().length()> 30)
                    lMensajes.setText("El nombre debe ser menor a 30 caracteres");
                    else
                    lMensajes.setText("Debe seleccionar al menos un producto para nota nueva");
            	}
                
            }
        }
    };
    
    /**
     * Cancels the split: records false as the confirmation, clears the grey-out, hides the
     * keyboard and closes the window without touching the note.
     */
    private final EventHandler <ActionEvent> NO_HANDLER = new EventHandler <ActionEvent> () {
        @Override public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            	// The keyboard is hidden before closing, because it runs as a separate process and
            	// would stay on screen otherwise.
            	ocultaTeclado();
                getDialog().close();
                
            }
        }
    };
    
    /**
     * Minimum gap, in pixels, that setDialogX and setDialogY keep between the dialog and the edges
     * of the combined screen area.
     */
    private static final double EDGE_INSET = 100;

    /**
     * Builds and runs the whole dialog. It returns only after the window closes, because
     * creaventanaSepracionCuentas ends in showAndWait. The order is fixed: the cajero is stored
     * first, inicilizaCampos creates the tables, the stage is configured, listeners are attached,
     * and only then is the window built and shown.
     */
    public SeparacionCuentas(Window owner, cajeroVirtual cajero, Hashtable nota,PDV parent) {
    	_parent=parent;
        oCajeroV = cajero;
        // Must run before the activity handlers below, because it replaces Operacion and
        // OperacionSep with new tables.
        inicilizaCampos();
        own =owner;
        // Screen size is read after inicilizaCampos; the sizes it feeds are only needed later, in
        // button handlers and in window construction.
        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth(); 
        // The field is final, so the constructor must assign it.
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");  
        hbox = HBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        // A transparent stage style, combined with the transparent scene fill in createScene,
        // leaves only the styled layout visible.
        dialog = new Stage(StageStyle.TRANSPARENT);
        // Modality and owner must be set before the stage is first shown, which JavaFX requires.
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Initial position just below the owner. centerOnScreen in creaventanaSepracionCuentas
        // moves the stage again before it is shown.
        dialog.setY(owner.getHeight() + owner.getY());
        // The owner must already have a scene, since its root is taken here.
        ownerRoot = owner.getScene().getRoot();
        // Without a parent screen no activity handlers are installed. Otherwise every mouse event
        // on the dialog or on either table calls validaActividad.
        if (_parent!=null) {
            dialog.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
  @Override
  public void handle(MouseEvent mouse) {
    _parent.validaActividad();
  }
});
  
     // Attached to the tables created by inicilizaCampos, not to the field initializers' tables.
     Operacion.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
  @Override
  public void handle(MouseEvent mouse) {
    _parent.validaActividad();
  }
});
  
     OperacionSep.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
  @Override
  public void handle(MouseEvent mouse) {
    _parent.validaActividad();
  }
});
        }
            // Fills the window from the note Hashtable (its "mesa" and "numero" entries are used)
            // and blocks in showAndWait until the dialog closes.
            creaventanaSepracionCuentas(nota);
        
        
    }
       /**
        * Checks whether a package, either the selected row or the package that owns a selected
        * piece, may be moved. It gathers the piece rows that follow the package into a map of
        * "package-piece" keys and passes that map to validaPaqueteEliminado. The method returns
        * that call's result; the retval set inside the loop only reaches the log line.
        */
       public boolean validaAgregarPiezaPaquete(String ClaveProducto, String claveProductoPaquete, Integer Indice,Integer indicePaquete,TablaNotasSeperacion p) {
         boolean retval = true;
   
        System.out.println("Entro a validaAgregarPiezaPaquete: "+ClaveProducto+", "+claveProductoPaquete+", "+Indice+", "+indicePaquete);
        
       TablaNotasSeperacion tempo=p;
       // Start row is the one after the package. Example: Indice 4 with no indicePaquete gives
       // indiceSeleccionado 5 and indice1 4; indicePaquete 2 gives 3 and 2.
       Integer indiceSeleccionado = (indicePaquete==null)?Indice.intValue()+1:indicePaquete.intValue()+1;
       Integer indice1       = (indicePaquete==null)?Indice:indicePaquete;
       // With no package clave given, the selected row p is taken as the package itself.
       String claveProducto=(claveProductoPaquete==null)?tempo.getClave():claveProductoPaquete;
       String currentProducto="";
       int indiceSubpaquetes = 0;
       Hashtable htPaquete = new Hashtable();
       System.out.println("El Paquete es "+claveProductoPaquete);
       System.out.println("El Indice es "+indice1);
       System.out.println("El Indice Seleccionado  es "+indiceSeleccionado);
        // For a product that is not a package, htPaquete stays empty and only
        // validaPaqueteEliminado's scan decides.
        if(oCajeroV.esPaquete(claveProducto)){
             System.out.println("Es Paquete");
            // Operacion's items are the datos list, so the bound and the get(cc) calls walk the
            // same rows.
            for (int cc=indiceSeleccionado;cc<Operacion.getItems().size();cc++){
                TablaNotasSeperacion tempo2 = datos.get(cc);
                 currentProducto=tempo2.getClave();
                 System.out.println("retval "+retval+" claveproducto "+currentProducto+" cantidad = "+CantidadExistente(currentProducto));	
                // Every piece is stored with the selected row's quantity, not its own. Example:
                // package row "2.0" followed by pieces A and B gives {P-A: 2.0, P-B: 2.0}.
                if (oCajeroV.esProductoPaquete(currentProducto))
                htPaquete.put(claveProducto+'-'+currentProducto, Double.parseDouble(tempo.getCantidad()));
                // A piece whose net quantity across all rows is zero or less marks the group as
                // not movable in the log.
                if((oCajeroV.esProductoPaquete(currentProducto)) && CantidadExistente(currentProducto)<=0){
                   retval=false;
                   indiceSubpaquetes++;
                }
                 // The first row that is not a piece ends the package group.
                 if(!oCajeroV.esProductoPaquete(currentProducto)){
                  System.out.println("No es piezapaquete "+currentProducto+" no es productoPaquete "+oCajeroV.esProductoPaquete(currentProducto)); 
                     break;
                 }    
            }
        }
       
       // The returned value depends only on validaPaqueteEliminado.
       retval = validaPaqueteEliminado(htPaquete,indice1);
       
        return retval;
    }
       
    /**
     * Finds returned packages, meaning runs of rows with negative quantities, and compares them
     * with the given package. Every returned group with the same "package-piece" keys adds its
     * quantities to paqueteEliminadoValida. When at least one group matches, any piece of the
     * given package with a net quantity of zero or less makes the result false. With no matching
     * group the result stays true.
     */
    public boolean validaPaqueteEliminado(Hashtable PaqueteAValidar,Integer index){
            boolean retval=true;
            System.out.println("PaqueteAValidar "+PaqueteAValidar);
            
            Hashtable currentPaquete=null;
            Vector paquetesEliminados = new Vector();
            new Hashtable();
            String currentClavePaquete="";
            // Builds one map per negative package row and adds the negative piece rows after it to
            // that map. A negative piece row must come after a negative package row, because
            // currentPaquete is null until one is seen.
            for(int x=0;x<Operacion.getItems().size();x++){
              TablaNotasSeperacion tempo2 = datos.get(x);
              Double currentCantidad = Double.parseDouble(tempo2.getCantidad());
              String currentClave=tempo2.getClave();
              // A negative package row opens a new group. Its clave prefixes the keys of the
              // pieces that follow.
              if((currentCantidad < 0) && oCajeroV.esPaquete(currentClave)){
                   currentClavePaquete = currentClave;
                   currentPaquete = new Hashtable(); 
                   paquetesEliminados.add(currentPaquete);
              }
              if((currentCantidad < 0) && oCajeroV.esProductoPaquete(currentClave) ){
                    currentPaquete.put(currentClavePaquete+"-"+currentClave, currentCantidad);
                    System.out.println("Agregando "+currentClavePaquete+"-"+currentClave+" con cantidad "+currentCantidad);
                      
              }  
            }
            System.out.println("PaquetesEliminados "+paquetesEliminados);
            Hashtable paqueteEliminadoValida=new Hashtable();
            boolean esPaqueteCorrecto=false;
            // Example: PaqueteAValidar {P1-A: 1.0, P1-B: 1.0} with rows P1 -1, A -1, B -1 yields
            // the group {P1-A: -1, P1-B: -1}. It has the same size and every key is present, so
            // both quantities are summed into paqueteEliminadoValida.
            for(int x=0;x<paquetesEliminados.size();x++){
                esPaqueteCorrecto = true;
                Hashtable currentPaqueteEliminado = (Hashtable)paquetesEliminados.get(x);
                 // Groups of a different size never match, even when they share keys.
                 if(currentPaqueteEliminado.size() == PaqueteAValidar.size()){
                        Set<Map.Entry<String,Double>> entrySet1 = 
                        currentPaqueteEliminado.entrySet();
                         Iterator<Map.Entry<String,Double>> entrySetIterator = entrySet1.iterator();
                         while(entrySetIterator.hasNext()){
                           Map.Entry entry = entrySetIterator.next();
                           System.out.println("Validando "+entry.getKey());
                           if(PaqueteAValidar.get(entry.getKey())==null)
                               esPaqueteCorrecto=false;
                           else
                           System.out.println("producto"+entry.getKey()+" existe en PaqueteAValidar");  
                         }
                         // Only groups whose every key appears in the given package add their
                         // quantities.
                         if(esPaqueteCorrecto){
                             entrySetIterator = entrySet1.iterator();  
                             while(entrySetIterator.hasNext()){
                               Map.Entry entry = entrySetIterator.next();
                               Double Cantidad = (Double)entry.getValue();
                               Double currentCantidad = 0.0;
                               if(paqueteEliminadoValida.get(entry.getKey())!=null)
                               currentCantidad = (Double)paqueteEliminadoValida.get(entry.getKey());
                               currentCantidad = currentCantidad + (Double)Cantidad;
                               System.out.println("producto"+entry.getKey()+" cantidad "+currentCantidad);
                               paqueteEliminadoValida.put(entry.getKey(), currentCantidad);
                             }       
                         }
                }
            }
            // The final check runs only when some returned group matched. It then tests the net
            // quantity of every piece in the given package.
            if(paqueteEliminadoValida.size()>0){
                Set<Map.Entry<String,Double>> entrySet1 = 
                PaqueteAValidar.entrySet();
                 Iterator<Map.Entry<String,Double>> entrySetIterator = entrySet1.iterator();
                 while(entrySetIterator.hasNext()){
                     Map.Entry entry = entrySetIterator.next();
                     Double CantidadAvalidar = (Double)entry.getValue();
                     Double CantidadEliminada = 0.0;
                    if(paqueteEliminadoValida.get(entry.getKey())!=null)
                    CantidadEliminada = (Double)paqueteEliminadoValida.get(entry.getKey());
                    System.out.println("producto"+entry.getKey()+" cantidad a Validar "+CantidadAvalidar+" cantidad Eliminada "+CantidadEliminada);
                    // The piece clave is the text after the first '-'. Example: "P10-A3" gives
                    // "A3", so package claves are expected to contain no '-'.
                    String currentClave=((String)entry.getKey()).substring(((String)entry.getKey()).indexOf("-")+1,((String)entry.getKey()).length());
                    // Example: piece A with rows +1 and -1 totals 0.0, so the package is refused.
                    if(CantidadExistente(currentClave)<=0.0)
                    retval=false;
                 }
            }
            
            return retval;
    }
            /**
             * Creates the arrow button with its move logic, both tables, their columns and the
             * backing lists. Must run before creaventanaSepracionCuentas, which places these
             * controls in the layout.
             */
            public void inicilizaCampos() {
               lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build(); 
                        // The icon is loaded from an images folder under Formato.sysroot.
                        agregarButton = new Button("", new ImageView(
                        new File(Formato.sysroot+"/talvatec/include/imagenesComandera/arrow_right.png").toURI().toString()));
                // On press the button scales by 0.9 relative to a 1366-pixel width. Example: on a
                // 1366-wide screen the scale is 0.9, and on a 1920-wide screen it is about 1.26.
                agregarButton.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        agregarButton.setScaleX(PorcentajeEscala(0.9, "X"));
                        agregarButton.setScaleY(PorcentajeEscala(0.9, "X"));
                    }
                });
                // Moves every checked row to the new account, one row or package group per pass,
                // until no row in datos is checked. Each pass must remove the chosen row from
                // datos or return; returning stops the remaining checked rows. Rows leave datos
                // together with their CheckBox, so a moved row no longer counts as checked.
                agregarButton.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                    	Vector indicesSeleccionados = new Vector();
                    	 int indice = 0;
                    	TablaNotasSeperacion p = new TablaNotasSeperacion("","","","","",null,"",null,""); 
                    	// hayRegistrosSeleccionados is tested at the start of each pass and again
                    	// in the while condition, so an empty selection still runs one pass that
                    	// does nothing.
                    	do{
                    		System.out.println("hayRegistrosSeleccionados(): " + hayRegistrosSeleccionados());
                    		if(hayRegistrosSeleccionados()){
                    			// indice and p end as the last key the Hashtable enumeration
                    			// yields. Which checked row that is depends on hashing, not on
                    			// table order.
                    			Enumeration en = ObtienePrimerRegistroSeleccionado().keys();
                    			while (en.hasMoreElements()) {
                                    indice =  new Integer(en.nextElement().toString());
                                    p = (TablaNotasSeperacion) ObtienePrimerRegistroSeleccionado().get(indice);	
                    			}
                    			System.out.println("indice: " + indice);
                    			System.out.println("p.getClave(): " + p.getClave());
                    			indicesSeleccionados.add(indice);
                    			System.out.println("1: ");
                                TablaNotasSeperacion tempo = p;
                                System.out.println("2: ");
                                
                                // Refuses to empty the original account. A single remaining row
                                // with quantity exactly "1.0" cannot be moved. A row showing "2.0"
                                // passes this test and can be split.
                                if(datos.size() <= 1 && tempo.getCantidad().equals("1.0")){
                                    System.out.println("26: ");
                                        lMensajes.setText("No puede dejar la Cuenta original vacia ");
                                        return;
                                }
                               System.out.println("3: ");
                               // The original account must keep a standalone product or at least
                               // two packages; see revisaExistenciasPaqutes.
                               if(!revisaExistenciasPaqutes()) {
                                   System.out.println("25: ");
                                        lMensajes.setText("No puede dejar la Cuenta original vacia ");
                                        return;
                                }
                                System.out.println("4: ");   
                                   // Example: a row of 2.0 whose clave also has a -2.0 row totals
                                   // 0.0 and is refused.
                                   if (Double.parseDouble(tempo.getCantidad()) <= 0 || CantidadExistente(tempo.getClave())<= 0) {
                                   lMensajes.setText("Cantidad insuficiente ya que existen cantidades negativas del producto");
                                   return;
                                   }
                                System.out.println("5: ");
                                // se revisan si los paquetes tienen cantidades devueltas    
                                if(!validaAgregarPiezaPaquete(null, null,indice, null,p)) {
                                   lMensajes.setText("Cantidad insuficiente ya que existen cantidades negativas del producto");
                                   return;
                                }
                                System.out.println("6: ");
                                
                                String clav="";
                                String descProd="";

                                System.out.println("-- Operacion.getSelectionModel().getSelectedIndex(): " + indice);
		                		System.out.println("7: ");
                                if(indice != -1){
		                				System.out.println("8: ");
                                        clav="";
                                        descProd=tempo.getDescripcion().toString();
                                        clav=tempo.getClave().toString();
                                        
                                        if(oCajeroV.descripcionesProductos2().containsKey(descProd.toString())){
                                          System.out.println("-- CUANDO AGREGA 2: "+clav.toString());
                                        } 
                                        
                                        Double impt=Double.parseDouble(tempo.getImporte());               
                                        Double prec=Double.parseDouble(tempo.getPrecio());
                                        Double cnt=Double.parseDouble(tempo.getCantidad());
                                        String desc=tempo.getDescripcion();
                                        String coma=tempo.getComanda();
                                        ImageView est=tempo.getEstado();
                                        CheckBox cb=tempo.getSeleccionado();
                                        String fecha=tempo.getFechahora();
                                        String persona=tempo.getPersona();
                                        System.out.println("9 desc:"+desc+", fecha: "+fecha);
                                        // si se selecciono un paquete se pasan tambien sus piezas a la cuenta nueva
                                        if (oCajeroV.esPaquete(clav.toString())){
                                            // A package moves with all the piece rows that follow
                                            // it. They are copied to datosSep first and removed
                                            // from datos afterwards.
                                            System.out.println("10: ");
                                            // The moved row keeps its own CheckBox object. The
                                            // right-hand column that would show it is hidden.
                                            datosSep.add(new TablaNotasSeperacion(""+cnt, ""+desc,""+prec,""+impt,""+coma,est,persona,clav,cb,fecha));
                                            
                                            // bucle para agregar los siguientes elementos del paquete seleccionado
                                            int indexSeleccionado = indice;
                                            // Copying stops at the first row that is not a package
                                            // piece, or at the end of datos.
                                            for (int cc=indexSeleccionado+1;cc<datos.size();cc++){
                                                TablaNotasSeperacion tempo2 = datos.get(cc);
                                                if (!oCajeroV.esProductoPaquete(tempo2.getClave())){
                                                    break;}
                                                datosSep.add(new TablaNotasSeperacion(""+tempo2.getCantidad(), ""+tempo2.getDescripcion(),""+tempo2.getPrecio(),""+tempo2.getImporte(),""+tempo2.getComanda(),tempo2.getEstado(),tempo2.getPersona(),tempo2.getClave(),tempo2.getSeleccionado(),tempo2.getFechahora()));       
                                                
                                            }
                                            System.out.println("11: ");
                                            // bucle para borrar los siguientes elementos del paquete seleccionado
                                            int datosize = datos.size();
                                            // Removal always reads the slot right after the
                                            // package, because each remove shifts the next row
                                            // into it; datosize only caps the number of tries.
                                            // Example: [X, P, a, b, Y] with P at 1 removes a, then
                                            // b, stops at Y, and then removes P, leaving [X, Y].
                                            for (int cc=indexSeleccionado+1;cc<datosize;cc++){
                                                 TablaNotasSeperacion tempo2 = datos.get(indexSeleccionado+1);
                                                 if (!oCajeroV.esProductoPaquete(tempo2.getClave())){
                                                  break;}
                                                 datos.remove(datos.get(indexSeleccionado+1));
                                            }
                                            
                                            // The package row goes last, so the piece positions
                                            // used above stay valid until then.
                                            datos.remove(indice);
                                            System.out.println("12: ");
                                        } else {
                                            
                                            // Choosing a piece moves its whole package. The code
                                            // walks back to the owning package row, validates that
                                            // package, then copies and removes the package and all
                                            // its pieces as in the branch above.
                                            if (oCajeroV.esProductoPaquete(clav.toString())){
                                               System.out.println("13: ");
                                               // busca el paquete al que pertence
                                               String currentClavePaquete="";
                                               int indexPaquete=0;
                                               // The walk never inspects row 0. When the package
                                               // sits at row 0, indexPaquete keeps its default 0,
                                               // which still points at it, but currentClavePaquete
                                               // stays empty.
                                               for (int cc=indice;cc!=0;cc--){
                                                TablaNotasSeperacion tempo2 = datos.get(cc);
                                                if (oCajeroV.esPaquete(tempo2.getClave())){
                                                    indexPaquete=cc;
                                                    currentClavePaquete= tempo2.getClave();
                                                    break;
                                                }
                                               }   
                                               // fin busca el paquete al que pertence
                                               System.out.println("14: ");
                                               
                                               // The piece's package is checked with the package's
                                               // position, so the walk starts after the package
                                               // row.
                                               if(!validaAgregarPiezaPaquete(clav.toString(), currentClavePaquete,indice,indexPaquete,p)) {
                                                   lMensajes.setText("Cantidad insuficiente ya que existen cantidades negativas del producto");
                                                    return;
                                                }
                                                System.out.println("15: ");
                                              
                                                // The package row is copied first, so the right-hand
                                                // list keeps the package-then-pieces order.
                                                TablaNotasSeperacion tempo2 = datos.get(indexPaquete);
                                                datosSep.add(new TablaNotasSeperacion(""+tempo2.getCantidad(), ""+tempo2.getDescripcion(),""+tempo2.getPrecio(),""+tempo2.getImporte(),""+tempo2.getComanda(),tempo2.getEstado(),tempo2.getPersona(),tempo2.getClave(),tempo2.getSeleccionado(),tempo2.getFechahora()));       
                                                

                                                // bucle para agregar los subpaquetes que pertencen al paquete seleccionado
                                                for (int cc=indexPaquete+1;cc<datos.size();cc++){
                                                    tempo2 = datos.get(cc);
                                                    if (!oCajeroV.esProductoPaquete(tempo2.getClave())){
                                                     break;}
                                                    datosSep.add(new TablaNotasSeperacion(""+tempo2.getCantidad(), ""+tempo2.getDescripcion(),""+tempo2.getPrecio(),""+tempo2.getImporte(),""+tempo2.getComanda(),tempo2.getEstado(),tempo2.getPersona(),tempo2.getClave(),tempo2.getSeleccionado(),tempo2.getFechahora()));       

                                                }
                                                // fin bucle para agregar los subpaquetes que pertencen al paquete seleccionado

                                                 // bucle para elimiar los siguientes elementos del paquete seleccionado
                                                System.out.println("16: ");
                                                // Same removal pattern as the package branch,
                                                // anchored at the package row instead of the chosen
                                                // piece.
                                                int datosize = datos.size();
                                                for (int cc=indexPaquete+1;cc<datosize;cc++){
                                                     tempo2 = datos.get(indexPaquete+1);
                                                     if (!oCajeroV.esProductoPaquete(tempo2.getClave())){
                                                      break;}
                                                     datos.remove(datos.get(indexPaquete+1));
                                               }
                                               
                                               datos.remove(indexPaquete);
                                               
                                               // fin bucle para elimiar los siguientes elementos del paquete seleccionado
                                               
                                            } else {
                                                // A plain product. A row with no clave is only
                                                // logged, and it stays in datos.
                                                if(clav.compareTo("") != 0){
                                                    System.out.println("17: ");
                                                    System.out.println("La clave del producto es: " + clav);
                                                    Hashtable ht=new Hashtable();
                                                    ht.put("S/C","AMBAS");
                                                    // The quantity is truncated before the test.
                                                    // Example: 1.5 becomes 1, so the whole 1.5 moves
                                                    // without a prompt.
                                                    int cantidadRevisar = new Double(""+cnt).intValue();
                                                    if(cantidadRevisar!=1){
                                                    System.out.println("18: ");
                                                    // The prompt opens another modal window. Its upper
                                                    // limit comes from CantidadExistenteComanda for this
                                                    // clave, this row's comanda and quantity, so
                                                    // returned units of the product lower it.
                                                    PreguntaCantidadSeparacion pregCantidad = new PreguntaCantidadSeparacion(agregarButton.getScene().getWindow(),CantidadExistenteComanda(clav, Integer.parseInt(coma), cnt)+"",oCajeroV, clav+"",datos.size());
                                                    System.out.println("---- pregCantidad.cantidadASeparar: "+pregCantidad.cantidadASeparard);
                                                    
                                                    // The separated row's importe is recomputed as
                                                    // quantity times unit price. Example: 2 of 25.0
                                                    // gives 50.0.
                                                    datosSep.add(new TablaNotasSeperacion(""+new Double(""+pregCantidad.cantidadASeparard).doubleValue(), ""+desc,""+prec,""+new Double(""+pregCantidad.cantidadASeparard).doubleValue() * prec.doubleValue(),""+coma,est,persona,clav,cb,fecha));
                                                    // Example: 3 units with 2 separated leave 1.0 on the
                                                    // original side.
                                                    double cantidadNuevaDespuesSeparacion=cnt - new Double(""+pregCantidad.cantidadASeparard);
                                                    // The remainder is appended at the end of datos, not
                                                    // at its old position. It gets a new unchecked
                                                    // CheckBox so the next pass does not move it again.
                                                    if(cantidadNuevaDespuesSeparacion!=0){
                                                        datos.remove(indice);
                                                        CheckBox cbTemp=new CheckBox();
                                                        cbTemp.setSelected(false);
                                                        datos.add(new TablaNotasSeperacion(""+cantidadNuevaDespuesSeparacion, ""+desc,""+prec,""+cantidadNuevaDespuesSeparacion * prec.doubleValue(),""+coma,est,persona,clav,cbTemp,fecha));
                                                        System.out.println("19: ");
                                                    } else{
                                                        datos.remove(indice);
                                                        System.out.println("20: ");
                                                    }
                                                    }
                                                    else{
		                        				System.out.println("21: ");
                                                // A one-unit row moves whole, with its original
                                                // importe and CheckBox.
                                                datosSep.add(new TablaNotasSeperacion(""+cnt, ""+desc,""+prec,""+impt,""+coma,est,persona,clav,cb,fecha));
                                                datos.remove(indice);
		                        				System.out.println("22: ");
                                                }
		                        		}else{
			                        		System.out.println("24: ");
                                            System.out.println("La clave del producto no es correcta: " + clav);
			                        	}
                                            
                                        }    
                                    }
                                }
                    		}
							System.out.println("27: ");
							// The next pass derives indice again from the checked rows, so this
							// increment only shows in the log.
							indice++;
							System.out.println("28: "+indice);
                    	}while(hayRegistrosSeleccionados());
                    	System.out.println("29: ");
                    }
                });
                // New table instances replace the field initializers' tables; the constructor
                // attaches its mouse handlers after this point.
                Operacion = new TableView<TablaNotasSeperacion>();
                OperacionSep = new TableView<TablaNotasSeperacion>();
                
                // Six blank placeholder rows with null CheckBoxes. creaGridSepracionCuentas clears
                // the same list object before the window is shown, so the table binding made below
                // stays in effect.
                datos = FXCollections.observableArrayList(
                        new TablaNotasSeperacion("","","","","",null,"","",null,""),new TablaNotasSeperacion("","","","","",null,"","",null,""),
                        new TablaNotasSeperacion("","","","","",null,"","",null,""),new TablaNotasSeperacion("","","","","",null,"","",null,""),
                        new TablaNotasSeperacion("","","","","",null,"","",null,""),new TablaNotasSeperacion("","","","","",null,"","",null,""));
                // Starts empty; only the arrow handler fills it.
                datosSep = FXCollections.observableArrayList();
                Operacion.setEditable(true);
                OperacionSep.setEditable(true);
                // Both tables use the same stylesheet, loaded from this class's package.
                Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
                OperacionSep.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
                         
                
                // Each column reads the TablaNotasSeperacion property named in its
                // PropertyValueFactory. Sorting is turned off on every column, which keeps the row
                // order that the package handling and index-based moves depend on.
                CantidadCol = new TableColumn("Cant");
                CantidadCol.setMinWidth(30);
                CantidadCol.setCellValueFactory(
                                        new PropertyValueFactory("cantidad"));
                        	CantidadCol.setSortable(false);
                        	
                DescripcionCol = new TableColumn("Descripcion");
                        	DescripcionCol.setMinWidth(120);
                        	DescripcionCol.setCellValueFactory(
                        	new PropertyValueFactory("descripcion"));
                        	DescripcionCol.setSortable(false);
                        	
                PrecioCol = new TableColumn("Precio");
                        	PrecioCol.setMinWidth(50);
                        			PrecioCol.setCellValueFactory(
                                                new PropertyValueFactory("precio"));
                        			PrecioCol.setSortable(false);
                ImporteCol = new TableColumn("Impte");
                    ImporteCol.setMinWidth(50);
                        ImporteCol.setCellValueFactory(
                                new PropertyValueFactory("importe"));
                        ImporteCol.setSortable(false);
                ComandaCol = new TableColumn("Cmd");
                ComandaCol.setMinWidth(30);
                ComandaCol.setCellValueFactory(
                        new PropertyValueFactory("comanda"));
                ComandaCol.setSortable(false);
                
                EstadoCol = new TableColumn("Edo");
                                EstadoCol.setMinWidth(30);
                                EstadoCol.setCellValueFactory(
                                        new PropertyValueFactory("estado"));
                                EstadoCol.setSortable(false);
                                
                                SelecionadaCol = new TableColumn("Select");
                                SelecionadaCol.setMinWidth(30);
                                SelecionadaCol.setCellValueFactory(
                                        new PropertyValueFactory("seleccionado"));
                                SelecionadaCol.setSortable(false);
                                
                                CantidadColSep = new TableColumn("Cant");
				CantidadColSep.setMinWidth(30);
				CantidadColSep.setCellValueFactory(
                                        new PropertyValueFactory("cantidad"));
					CantidadColSep.setSortable(false);
                                        
				DescripcionColSep = new TableColumn("Descripcion");
					DescripcionColSep.setMinWidth(120);
						DescripcionColSep.setCellValueFactory(
						new PropertyValueFactory("descripcion"));
						DescripcionColSep.setSortable(false);
				
				PrecioColSep = new TableColumn("Precio");
					PrecioColSep.setMinWidth(50);
						PrecioColSep.setCellValueFactory(
						new PropertyValueFactory("precio"));
						PrecioColSep.setSortable(false);
                ImporteColSep = new TableColumn("Impte");
						ImporteColSep.setMinWidth(50);
						ImporteColSep.setCellValueFactory(
                                                new PropertyValueFactory("importe"));
						ImporteColSep.setSortable(false);
                        ComandaColSep = new TableColumn("Cmd");
			ComandaColSep.setMinWidth(30);
			ComandaColSep.setCellValueFactory(
	              		new PropertyValueFactory("comanda"));
                                ComandaColSep.setSortable(false);
                                
                        EstadoColSep = new TableColumn("Edo");
                                                EstadoColSep.setMinWidth(30);
                                                EstadoColSep.setCellValueFactory(
                                                        new PropertyValueFactory("estado"));
                                                EstadoColSep.setSortable(false);
                                                
                                SelecionadaColSep = new TableColumn("Select");
                                                SelecionadaColSep.setMinWidth(30);
                                                SelecionadaColSep.setCellValueFactory(
                                                        new PropertyValueFactory("seleccionado"));
                                                SelecionadaColSep.setSortable(false);
                                                // The right-hand table hides its checkbox column,
                                                // since rows are only chosen on the left.
                                                SelecionadaColSep.setVisible(false);
                // The Persona columns are created and added only when the cajero handles
                // per-person comandas. Otherwise the two column sets are the same minus Persona.
                if(oCajeroV.manejaComandasxPersona()) {
                    PersonaCol = new TableColumn("Persona");
                    PersonaCol.setMinWidth(50);
                    PersonaCol.setCellValueFactory(
                            new PropertyValueFactory("persona"));
                            PersonaCol.setSortable(false);
                            
                    PersonaColSep = new TableColumn("Persona");
                            PersonaColSep.setMinWidth(50);
                            PersonaColSep.setCellValueFactory(
                                    new PropertyValueFactory("persona"));
                                    PersonaColSep.setSortable(false);
                                    // The table shows the datos list itself, so every add or
                                    // remove in the handlers appears at once.
                                    Operacion.setItems(datos);
                                    
                                Operacion.getColumns().addAll(CantidadCol,DescripcionCol,PrecioCol,ImporteCol,ComandaCol,EstadoCol,PersonaCol,SelecionadaCol);
                                OperacionSep.setItems(datosSep);
                                OperacionSep.getColumns().addAll(CantidadColSep,DescripcionColSep,PrecioColSep,ImporteColSep,ComandaColSep,EstadoColSep,PersonaColSep,SelecionadaColSep);
                } else {
                                Operacion.setItems(datos);
                                            
                        		Operacion.getColumns().addAll(CantidadCol,DescripcionCol,PrecioCol,ImporteCol,ComandaCol,EstadoCol,SelecionadaCol);
                        		OperacionSep.setItems(datosSep);
                        		OperacionSep.getColumns().addAll(CantidadColSep,DescripcionColSep,PrecioColSep,ImporteColSep,ComandaColSep,EstadoColSep,SelecionadaColSep);
                }
            }
            
                	/**
                	 * True when any row in datos is checked. Every row must carry a CheckBox; the
                	 * blank placeholder rows hold null and are cleared before the window shows.
                	 */
                	public boolean hayRegistrosSeleccionados(){
                		boolean hay = false;
                		for(TablaNotasSeperacion p:datos){
                			if(p.getSeleccionado().isSelected()){
                				hay = true;
                			}
                		}
                		return hay;
                	}
                	
                	/**
                	 * Returns every checked row keyed by its Integer position in datos. Example:
                	 * rows 1 and 3 checked gives {1: row1, 3: row3}; no checked rows gives an
                	 * empty Hashtable.
                	 */
                	public Hashtable ObtienePrimerRegistroSeleccionado(){
                		Hashtable datosr = new Hashtable();
                		int indice = 0;
                		for(TablaNotasSeperacion p:datos){
                			if(p.getSeleccionado().isSelected()){
                				datosr.put(indice, p);
                			}
                			indice++;
                		}
                		return datosr;
                	}
            
            /**
             * Builds the window: name field, buttons, keyboard icons, titles and the two-table
             * grid. It installs the scene, enables dragging, registers the grey-out, centres the
             * stage, fills the left table and then blocks in showAndWait. Filling happens before
             * showing because showAndWait returns only when the dialog closes.
             */
            public void creaventanaSepracionCuentas(Hashtable nota) {
                lbNombreMesa = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Nombre mesa").build();
                tfNombreMesa= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
                // Gaining focus restarts the on-screen keyboard: it is hidden, then shown again
                // after 150 ms. Losing focus only hides it.
                tfNombreMesa.focusedProperty().addListener(new ChangeListener<Boolean>(){
                @Override
                public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
                if(newPropertyValue){
                       ocultaTeclado();
                       try
						{
                          //Breve espera antes de volver a mostrar el teclado.
                          Thread.sleep(150);
						}
						catch(Exception err){
                          System.out.println("Error: " + err);
                        }
					   muestraTeclado(); 
                }
                else{
                   ocultaTeclado();     
                }
                }
                });
                // Enter in the name field hides the keyboard and validates the name. It shows the
                // message on failure but saves nothing.
                tfNombreMesa.setOnAction(new EventHandler<ActionEvent>() {
                 @Override public void handle(ActionEvent t){
                   ocultaTeclado();  
                   System.out.println("tfNombreMesa datosSep.size(): "+datosSep.size());
                   // Example: a 31-character name, or no rows yet in the new account, shows the
                   // error line.
                   if(tfNombreMesa.getText().length()> 30 || datosSep.size()<=0){
                       lMensajes.setText("El nombre debe ser menor a 30 caracteres y contener un producto en la nota nueva");
                   }
                 }  

                });

                tfNombreMesa.setPromptText("Nombre de la mesa");
                // Replaces the label made in inicilizaCampos. This instance is the one added to
                // the layout below.
                lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
                
                // As the cancel button, Salir also fires on the Escape key.
                noButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Salir").onAction(NO_HANDLER).cancelButton(true)
                        .build();
                // guardarButton and transferirButton start the two ways of ending the dialog with
                // changes: a split into a new sub-table, or a move to another table.
                guardarButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Separar nota").onAction(YES_HANDLER).
                        cancelButton(false).build();
                transferirButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Transferir productos").onAction(TRANSFERIR_HANDLER).
                        cancelButton(false).build();
                 // Pressing the keyboard icon enlarges it to 1.3 and starts the keyboard;
                 // releasing restores scale 1.0.
                 ImageView ivTeclado = new ImageView(new Image(
                        new File(Formato.sysroot+"/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
                 ivTeclado.setScaleX(1.0);
                 ivTeclado.setScaleY(1.0);
                 ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
                        @Override 
                        public void handle(MouseEvent t) {
                            ivTeclado.setScaleX(1.3);
                            ivTeclado.setScaleY(1.3);
                            muestraTeclado();
                        }
                 });
                 
                 ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
                        @Override 
                        public void handle(MouseEvent t) {
                            ivTeclado.setScaleX(1.0);
                            ivTeclado.setScaleY(1.0);
                        }
                 });
                 ImageView ivCanceTeclado = new ImageView(new Image(
                        new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cancelaTecla.png").toURI().toString()));
                 ivCanceTeclado.setScaleX(1.0);
                 ivCanceTeclado.setScaleY(1.0);
                 // The second icon hides the keyboard on press, with the same press and release
                 // scaling.
                 ivCanceTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
                        @Override 
                        public void handle(MouseEvent t) {
                            ivCanceTeclado.setScaleX(1.3);
                            ivCanceTeclado.setScaleY(1.3);
                            ocultaTeclado();
                        }
                 });
                 
                 ivCanceTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
                        @Override 
                        public void handle(MouseEvent t) {
                            ivCanceTeclado.setScaleX(1.0);
                            ivCanceTeclado.setScaleY(1.0);
                        }
                 });
                 Label lVarios = new Label("Cuenta a Separar"); 
                lVarios.setStyle("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.6);");
                Label lVarios2 = new Label("Cuenta nueva"); 
                lVarios2.setStyle("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.6);");
        		
        		// Two columns: row 0 holds the titles and row 1 the original and new tables side
        		// by side.
        		GridPane gridGenerado = new GridPane();
                gridGenerado.setPadding(new Insets(5, 5, 5, 5));
        		gridGenerado.setVgap(5);
                gridGenerado.setHgap(5);
                
                gridGenerado.add(lVarios, 0, 0);
                gridGenerado.add(lVarios2, 1, 0);
                gridGenerado.add(Operacion, 0, 1);
                gridGenerado.add(OperacionSep, 1, 1);
                
                HBox hboxTitulo = new HBox();
                HBox hboxTeclados = new HBox();
                hboxTeclados.setAlignment(Pos.CENTER_RIGHT);
                // Widths are scaled from the 1366-pixel reference: 675 and 450 become about 949
                // and 633 on a 1920-wide screen.
                hboxTeclados.setMinWidth(PorcentajePantalla(675, "X"));
                HBox hboxLabel = new HBox();
                hboxLabel.setAlignment(Pos.CENTER_LEFT);
                hboxLabel.setMinWidth(PorcentajePantalla(450, "X"));
                hboxTeclados.getChildren().addAll(ivTeclado,ivCanceTeclado);
                hboxLabel.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Separacion - Mesa:" + nota.get("mesa")).build());
                hboxTitulo.getChildren().addAll(hboxLabel,hboxTeclados);
                // Button order in the bottom bar: arrow, Salir, Separar nota, Transferir
                // productos.
                hbox.getChildren().addAll(agregarButton,noButton, guardarButton,transferirButton);
                layout = VBoxBuilder.create()
                        .styleClass("modal-dialog")
                        .build();
                layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
                // The name field appears only when the cajero handles table names; its text is
                // still read on save either way.
                if(oCajeroV.manejaNombreMesa())
                layout.getChildren().addAll(hboxTitulo,tfNombreMesa,gridGenerado, lMensajes,hbox);
                else
                layout.getChildren().addAll(hboxTitulo,gridGenerado, lMensajes,hbox);
                // The scene is set before the listeners below, and makeDraggable needs layout to
                // exist already.
                dialog.setScene(createScene(layout));

                // The listener is added before the property turns true, so that change fires
                // makeDraggable.
                isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
                isDraggableProperty.set(true);

                // No side is set here, so the dialog keeps the centred position until setSide is
                // called.
                sideProperty.addListener(SIDE_CHANGE_LISTENER);

                // Stores the grey-out effect; the handlers later test its presence to decide
                // whether to clear the owner root's effect.
                setOwnerEffect(createGreyOutEffect());
                getDialog().centerOnScreen();
                // Fills datos from the note before the blocking showAndWait call.
                creaGridSepracionCuentas(nota);
                gridGenerado.requestFocus();
                // Returns only after one of the handlers closes the dialog.
                showAndWait();
                
            }
            
            
            /**
             * Refills datos from the cajero. It first adds the comanda still being captured, when
             * it belongs to this note, with a "por enviar" icon. It then adds every sent comanda
             * from generaComandasOrdenadas, last to first, with an "enviada" icon. Each comanda
             * contributes the products in clavesProductos, walked from last to first, then any
             * clave found in a barra that clavesProductos does not list.
             */
            public void creaGridSepracionCuentas(Hashtable nota){
		System.out.println("\n\n\nEl numero de la NOTA: "+nota.get("numero"));
		System.out.println("\n\n\nNOTA: "+nota);
		System.out.println("nota.get(\"nombremesa\"): "+nota.get("nombremesa"));
		if(nota.get("nombremesa") != null && !nota.get("nombremesa").equals("")){
		}
		System.out.println("oCajeroV.getMesasOrigen(): "+oCajeroV.getMesasOrigen()+", la mesa es: "+new Integer(nota.get("mesa").toString()));
		// Joins the tables whose origin note equals this note number. The joined string is only
		// built when this table appears in the origin map with a non-zero note. Example: {3: 120,
		// 5: 120, 7: 98} for note 120 gives "3/5" or "5/3", depending on enumeration order.
		if(oCajeroV.getMesasOrigen().containsKey(new Integer(nota.get("mesa").toString()))){
			if( new Integer(oCajeroV.getMesasOrigen().get(new Integer(nota.get("mesa").toString())).toString()).compareTo(0) != 0){
				String mesasUnidas = "";
				Enumeration en = oCajeroV.getMesasOrigen().keys();
				while(en.hasMoreElements()){
					Integer mes = new Integer(en.nextElement().toString());
					Integer not = new Integer(oCajeroV.getMesasOrigen().get(mes).toString());
					if(not.compareTo(new Integer(nota.get("numero").toString())) == 0){
							if(mesasUnidas.isEmpty()){
		                		mesasUnidas = mes.toString();
		        			}else{
		        				mesasUnidas += "/" + mes.toString();
		        			}	
					}
	       		}
			}
		}
	
        //Sumar valores de la nota
        Hashtable cantidades = (Hashtable) nota.get("cantidades");
        System.out.println("El hashtable de cantidades es: " + cantidades);
        Hashtable importes = (Hashtable) nota.get("importes");
        Vector agregados = (Vector) nota.get("agregados");
        Vector modificados = (Vector) nota.get("modificados");
        Vector eliminados = (Vector) nota.get("eliminados");
        Hashtable descripciones = (Hashtable) nota.get("descripciones");
        Hashtable precios = (Hashtable) nota.get("precios");

        //Pasar los valores a la tabla de productos
        	int i = 0;
        	double totalTemp = 0;
        	
        	datos.clear();
		String cantidad = "";
                String descripcion = "";
                String precio = "";
		String importe = "";
		String noComanda = "";
		String fechahora = "";
		String persona = "";
		Hashtable contador=new Hashtable();
		double cnt=0;
		double cantidadD=0;
		// The open comanda is used only when its nota matches; the note's "numero" must be an
		// Integer for this cast.
		if(oCajeroV.comanda != null && oCajeroV.comanda.nota == ((Integer)nota.get("numero")).intValue()){
			
			ComandaLigera temp = oCajeroV.comanda;
			// Hashtable.clone is shallow, so entries added to or removed from this copy leave the
			// comanda's own map unchanged.
			Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();

			// contador counts how often each clave has been met so far. A clave listed several
			// times stores its quantities in a Vector. Walking from the end, the nth occurrence
			// takes vec[size - n]. Example: vec [1.0, 2.0, 3.0] yields 3.0, then 2.0, then 1.0.
			for(int t = temp.clavesProductos.size()-1; t >= 0; t--){	
				String clave = (String) temp.clavesProductos.get(t);
				Enumeration enu = temp.descripciones.keys();
				while(enu.hasMoreElements()){
					String barra = enu.nextElement().toString();
					
					Hashtable cantidadBarra = (Hashtable) temp.cantidades.get(barra);
					Hashtable descripcionBarra = (Hashtable) temp.descripciones.get(barra);
					// The first barra whose descriptions contain the clave supplies quantity,
					// description and price; the break stops the search there.
					if(descripcionBarra.containsKey(clave)){
						if(contador.containsKey(clave)){
							int iter = ((Integer)contador.get(clave)).intValue()+1;
							contador.put(clave, iter);
						}else{
							contador.put(clave, 1);
						}
						System.out.println("El contador tiene: "+contador);
						// A Double means a single entry for this clave; any other value must be a
						// Vector of Doubles.
						Object x=cantidadBarra.get(clave);
						Class clase=x.getClass();
						if(clase.getName().compareTo("java.lang.Double")==0){
							cantidad = cantidadBarra.get(clave).toString();
							cnt=new Double(cantidadBarra.get(clave).toString()).doubleValue();
						}else{
							Vector vec = (Vector) cantidadBarra.get(clave);
							int tam = vec.size();
							System.out.println("Tam: "+tam+", (((Integer)contador.get(clave)).intValue()): "+((Integer)contador.get(clave)).intValue());
							// Example: vector size 3 at the second occurrence gives index 1.
							int indice = tam-((Integer)contador.get(clave)).intValue();
							cnt=((Double)vec.get(indice)).doubleValue();
							System.out.println("El vector: "+vec+", el indice: "+indice+", el valor: "+cnt);
							cantidad=cnt+"";
							System.out.println("cantidad _::"+cantidad);
						}
						descripcion = descripcionBarra.get(clave).toString();
						// Price source. A clave missing from the note's prices shows 0. An empty
						// list-price key uses the base price, with importe equal to quantity times
						// price. Otherwise both price and importe come from the note's list-price
						// maps.
						if(precios.containsKey(clave)){
							// The key returned here selects the entries in the note's
							// listaPrecioprecios and listaPrecioimportes maps.
							String listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda, clave, temp.numero, cantidad);
							// Example: quantity 2 at base price 35.5 gives importe "71.0".
							if(listaprecioprecioTemp.equals("")){
								precio = precios.get(clave).toString();
								importe = new Double(cnt * ((Double)precios.get(clave)).doubleValue()).toString();
								
							}else{
								// List prices are rounded to 4 decimals and list importes to 2.
								Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
								Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");
								precio = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioprecios.get(listaprecioprecioTemp).toString()),4);
								importe = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
							}
						}else{
							precio = "0";
							importe = "0";
						}
						// Stops at the first barra that holds the clave.
						break;
					}
				}
	            // Every row of this comanda shows the comanda's number.
	            noComanda = new Integer(temp.numero).toString();
	            // The row date comes from vcomentarioFecha at the same position t. The bound is
	            // checked against vcomentarioDescripcion, so the two vectors are expected to have
	            // equal length. When the check fails, fechahora keeps the previous row's value.
	            if(temp.vcomentarioDescripcion != null){
	        		if(temp.vcomentarioFecha != null){
		        		if(t < temp.vcomentarioDescripcion.size()){
		        			fechahora = (String) temp.vcomentarioFecha.get(t);
		        		}
	        		}
	        	}
	            
	            ImageView ivPorEnviar = new ImageView(new Image(
                            new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString()));
	            CheckBox cb=new CheckBox();
                // The nine-argument constructor, which takes no person.
                datos.add(new TablaNotasSeperacion(cantidad, descripcion, precio, importe, noComanda,ivPorEnviar,clave,cb,fechahora));
            }//for
			// In this pass t counts down from the last product index once per barra, not once per
			// product. It is used only to pick the date.
			int t=temp.clavesProductos.size()-1;
			Enumeration enu = temp.descripciones.keys();
			while(enu.hasMoreElements()){
				String barra = enu.nextElement().toString();
				Hashtable cantidadBarra = (Hashtable) temp.cantidades.get(barra);
				Hashtable descripcionBarra = (Hashtable) temp.descripciones.get(barra);
                                Hashtable persAsignBarra = null;
				// A barra's person map is used only when the barra number is above 0 and inside
				// personasxcomanda. personasxcomanda holds the Integer person per row (ComandaLigera.colocaPersona);
				// the clave -> person Hashtable of that row is in vpersonasxcomanda.
				if(oCajeroV.manejaComandasxPersona() && temp.personasxcomanda != null 
						&& temp.personasxcomanda.size() > Formato.obtenEntero(barra) && Formato.obtenEntero(barra) > 0){
					// The per-person map is read by the barra number used as an index into
					// vpersonasxcomanda.
					persAsignBarra = (Hashtable)temp.vpersonasxcomanda.get(Formato.obtenEntero(barra));
					
				}
				Enumeration claves = descripcionBarra.keys();
				while(claves.hasMoreElements()){
					String clave = (String) claves.nextElement();
                                        
                                        // Skips claves listed in clavesProductos, so products
                                        // added in the first pass are not added twice.
                                        if(!temp.clavesProductos.contains(clave)){
                                            cantidad = cantidadBarra.get(clave).toString();
                                            descripcion = descripcionBarra.get(clave).toString();
                                            if(persAsignBarra != null && persAsignBarra.containsKey(clave)){
                                                    persona = persAsignBarra.get(clave).toString();
                                            }
                                            if(precios.containsKey(clave))
						{	                	
							String listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda, clave, temp.numero, cantidad);
							if(listaprecioprecioTemp.equals("")){
								precio = precios.get(clave).toString();
								// Here the barra quantity is cast to Double, so claves that reach
								// this pass must hold a single Double, not a Vector.
								importe = new Double(((Double) cantidadBarra.get(clave)).doubleValue() * ((Double) precios.get(clave)).doubleValue()).toString();
								
							}else{
								Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
								Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");
								precio = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioprecios.get(listaprecioprecioTemp).toString()),4);
								importe = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
							}
                                                        
						}
						else{
		                	precio = "0";
		                	importe = "0";
		                }
                                              
					noComanda = new Integer(temp.numero).toString();
					if(temp.vcomentarioDescripcion != null){
		        		if(temp.vcomentarioFecha != null){
			        		if(t < temp.vcomentarioDescripcion.size()){
			        			fechahora = (String) temp.vcomentarioFecha.get(t);
			        		}
		        		}
		        	}
					ImageView ivPorEnviar = new ImageView(new Image(
                                            new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString()));
					CheckBox cb=new CheckBox();
                                        // The person is appended to the description. Example:
                                        // "Agua" for person 2 shows "Agua[P2]". When the barra has
                                        // no entry for the clave, the previous persona value is
                                        // used.
                                        if (oCajeroV.manejaComandasxPersona()){
                                        descripcion = descripcion + "[P" + persona + "]";
                                        }
                                        
					// Rows from the open comanda go in with the "por enviar" icon and a fresh
					// unchecked CheckBox.
					datos.add(new TablaNotasSeperacion(cantidad, descripcion, precio, importe, noComanda,ivPorEnviar,clave,cb,fechahora));
                                        }
				}
				t--;
			}
		}
       
        //Presenta las comandas ordenadas
        Vector comandasOrdenadas = oCajeroV.generaComandasOrdenadas();
        // Sent comandas are read from the cajero in the order generaComandasOrdenadas returns,
        // then walked from last to first.
        System.out.println("Las comandas ordenadas son: "+comandasOrdenadas);
        contador=new Hashtable();
        cnt=0;
        cantidadD=0;
        // With no sent comandas, datos holds only the rows of the open comanda, or nothing.
        if(comandasOrdenadas.size() > 0){
	        for(int g = comandasOrdenadas.size()-1; g >= 0; g--){
				// Each ordered number is looked up as a ComandaLigera through comandasGet.
				ComandaLigera temp = (ComandaLigera)oCajeroV.comandasGet((Integer)comandasOrdenadas.get(g));
				Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();
				System.out.println("La comanda ordenda es: "+temp.numero);
				// Occurrence counting starts over for each comanda, because each has its own
				// quantity vectors.
				contador.clear();
	                for(int t = temp.clavesProductos.size()-1; t >= 0; t--){
				String clave = (String) temp.clavesProductos.get(t);
				System.out.println("El producto de la comanda es: "+clave);
				Enumeration enu = temp.descripciones.keys();
				
				while(enu.hasMoreElements()){
					String barra = enu.nextElement().toString();
					System.out.println("La barra es: "+barra);
					
					Hashtable cantidadBarra = (Hashtable) temp.cantidades.get(barra);
					System.out.println("La cantidad Barra es: "+cantidadBarra);
					Hashtable descripcionBarra = (Hashtable) temp.descripciones.get(barra);
					System.out.println("La descripcion barra es: "+descripcionBarra+", La clave es: "+clave);
					if(descripcionBarra.containsKey(clave)){
						System.out.println("Contador: "+contador+", la clave: "+clave);
						if(contador.containsKey(clave)){
							int iter = ((Integer)contador.get(clave)).intValue()+1;
							contador.put(clave, iter);
						}else{
							contador.put(clave, 1);
						}
                    					System.out.println("El contador al final es: "+contador);
						Object x=cantidadBarra.get(clave);
						Class clase=x.getClass();
						if(clase.getName().compareTo("java.lang.Double")==0){
							cantidad = cantidadBarra.get(clave).toString();
							cnt=new Double(cantidadBarra.get(clave).toString()).doubleValue();
						}else{
							Vector vec = (Vector) cantidadBarra.get(clave);
							System.out.println("El vector de cantidades es: "+vec);
							int tam = vec.size();
							System.out.println("Tam: "+tam+", (((Integer)contador.get(clave)).intValue()): "+((Integer)contador.get(clave)).intValue());
							// Same occurrence-to-index rule as the open comanda: the nth
							// occurrence from the end reads vec[size - n].
							int indice = tam-((Integer)contador.get(clave)).intValue();
							cnt=((Double)vec.get(indice)).doubleValue();
							System.out.println("El vector: "+vec+", el indice: "+indice+", el valor: "+cnt);
							cantidad=cnt+"";
						}
						System.out.println("la cantidad es: "+cantidad);
						descripcion = descripcionBarra.get(clave).toString();
						// With per-person comandas the person comes from personasxcomanda at the
						// product's position t, prefixed with a newline. The save paths strip that
						// newline before parsing the person number.
						if(oCajeroV.manejaComandasxPersona()){
		                	persona = "";
		                	// Positions beyond personasxcomanda leave the person empty, so no
		                	// newline is added.
		                	if(temp.personasxcomanda.size() > t){
		                		persona = temp.personasxcomanda.get(t).toString();
		                	}
		                	if(!persona.equals("")){
		            			// Example: person 3 becomes "\n3".
		            			persona = "\n"+persona+"";
		            		}
		                	
		                }
                        if(precios.containsKey(clave))
						{
							String listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda, clave, temp.numero, cantidad);
							if(listaprecioprecioTemp.equals("")){
								precio = precios.get(clave).toString();
								importe = new Double(cnt * ((Double)precios.get(clave)).doubleValue()).toString();
								
							}else{
								Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
								Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");
								precio = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioprecios.get(listaprecioprecioTemp).toString()),4);
								importe = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
							}
                                                }else{
							precio = "0";
							importe = "0";
						}
			
						break;
					}
					
				}
	            noComanda = new Integer(temp.numero).toString();
	            if(temp.vcomentarioDescripcion != null){
	        		if(temp.vcomentarioFecha != null){
		        		if(t < temp.vcomentarioDescripcion.size()){
		        			fechahora = (String) temp.vcomentarioFecha.get(t);
		        		}
	        		}
	        	}
	            ImageView ivEnviada = new ImageView(new Image(
                            new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString()));
	            CheckBox cb=new CheckBox();
	            // Per-person rows use the ten-argument constructor that carries persona into the
	            // Persona column.
	            if (oCajeroV.manejaComandasxPersona()){
	               datos.add(new TablaNotasSeperacion(cantidad, descripcion, precio, importe, noComanda,ivEnviada,persona,clave,cb,fechahora));
	            }else{
					datos.add(new TablaNotasSeperacion(cantidad, descripcion, precio, importe, noComanda,ivEnviada,clave,cb,fechahora));
				}
	            
			}
			// As in the open-comanda pass, t steps down once per barra and only selects the date.
			int t=temp.clavesProductos.size()-1;
		Enumeration enu = temp.descripciones.keys();
		while(enu.hasMoreElements()){
					String barra = enu.nextElement().toString();
					Hashtable cantidadBarra = (Hashtable) temp.cantidades.get(barra);
					Hashtable descripcionBarra = (Hashtable) temp.descripciones.get(barra);
					Enumeration claves = descripcionBarra.keys();
					while(claves.hasMoreElements()){
						String clave = (String) claves.nextElement();
                                            // Only claves not listed in clavesProductos; their
                                            // quantity must be a single Double.
                                            if(!temp.clavesProductos.contains(clave)){
	                cantidad = cantidadBarra.get(clave).toString();
					descripcion = descripcionBarra.get(clave).toString();
                    if(precios.containsKey(clave))
					{
                            String listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda, clave, temp.numero, cantidad);
							if(listaprecioprecioTemp.equals("")){
								precio = precios.get(clave).toString();
								importe = new Double(((Double) cantidadBarra.get(clave)).doubleValue() * ((Double) precios.get(clave)).doubleValue()).toString();
								
							}else{
								Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
								Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");
								precio = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioprecios.get(listaprecioprecioTemp).toString()),4);
								importe = ""+Formato.redondearDecimales(Formato.obtenDouble(""+listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
							}
                    }
		            else{
		                precio = "0";
		                importe = "0";
                            }
		
                        noComanda = new Integer(temp.numero).toString();
                        if(temp.vcomentarioDescripcion != null){
	        		if(temp.vcomentarioFecha != null){
		        		if(t < temp.vcomentarioDescripcion.size()){
		        			fechahora = (String) temp.vcomentarioFecha.get(t);
		        		}
	        		}
	        	}
                        ImageView ivEnviada = new ImageView(new Image(
                                        new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString()));
                        CheckBox cb=new CheckBox();
						// Always uses the person constructor, with whatever persona value is left
						// from earlier rows.
						datos.add(new TablaNotasSeperacion(cantidad, descripcion, precio, importe, noComanda,ivEnviada,persona,clave,cb,fechahora));
                                            }
	    		}
					
					t--;
				}
				
	        }
        }
				
		// Sums the note's importes per clave into a local total; every clave in cantidades must
		// have a Double importe.
		Enumeration claves = cantidades.keys();
		
		while(claves.hasMoreElements()){
			String clave = (String) claves.nextElement();
			
			totalTemp = ((Double) importes.get(clave)).doubleValue() + totalTemp;
		}
    }
    /**
     * Performs the split. It records an authorization, turns both tables into field maps, cancels
     * the note and captures two tables again. A top-level table (mesa of at most 3 characters)
     * becomes sub-tables mesa+"001" with the original rows and mesa+"002" with the new rows. A
     * sub-table keeps its number for the original rows and gets the next free sub-table number for
     * the new rows. The dialog closes at the end.
     */
    public void guardaCambiosSeparacionCuentas(){
            Hashtable htCambiosCuentaSepararNueva2 = new Hashtable();
            int notaOrigen =Integer.parseInt(oCajeroV.nota.get("numero").toString());
            // Logged before cancelarNota, while oCajeroV.nota still holds the original note's
            // number, total and table.
            oCajeroV.guardaAutorizacion( Integer.parseInt(""+ oCajeroV.nota.get("mesero")), Validacion.validaCaracteres("Motivo: Cuentas separadas, nota:" + oCajeroV.nota.get("numero") + ",importe:" + oCajeroV.nota.get("total") + ", Submesa: " + oCajeroV.nota.get("mesa")), "TransProd",notaOrigen);
            
            // Nine passes over the right-hand rows, one field per pass. Each map is clave -> (row
            // index -> value), except pass 6, which maps row index -> clave. Example: rows [A 2.0,
            // B 1.0, A 1.0] give can {A: {0: "2.0", 2: "1.0"}, B: {1: "1.0"}} and claves {0: A, 1:
            // B, 2: A}.
            for(int i=0;i<=8;i++){
            		 // A new map per pass, so each field gets its own Hashtable in
            		 // htCambiosCuentaSepararNueva2.
            		 htCambiosCuentaSepararNueva = new Hashtable();
            		for(int j=0;j<datosSep.size();j++){
            			
            		// Rows are read back by selecting each one in the table's selection model. The
            		// last row stays selected afterwards.
            		OperacionSep.getSelectionModel().select(j);
            		String clavAgregar = "";
            		tempoguardaCambiosSeparacionCuentas = OperacionSep.getSelectionModel().getSelectedItem();
            		tempoguardaCambiosSeparacionCuentas.getDescripcion();
               		clavAgregar = tempoguardaCambiosSeparacionCuentas.getClave().toString();
            		if(i==0){
            			Hashtable tmpData = new Hashtable();
                        // Get-or-create: the first row of a clave creates its inner map, and later
                        // rows of the same clave add their index to it.
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getDescripcion());
            		}
            		if(i==1){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getImporte());
	        		}
                    if(i==2){
                        Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
                        tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPrecio());

                    }
            		if(i==3){
                            	System.out.println("*****1111 clavAgregar:"+clavAgregar+", tempoguardaCambiosSeparacionCuentas.getCantidad():"+Double.parseDouble(tempoguardaCambiosSeparacionCuentas.getCantidad()));
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getCantidad());

	        		}
                       if(i==4) {
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
	        		}
            		if(i==5){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getFechahora());
	        		}

                        // Keys here are row indexes, so "claves" lets the replay loops walk rows
                        // in table order and find each row's clave.
                        if(i==6){
                        	htCambiosCuentaSepararNueva.put(j, clavAgregar);
                        }
                        // Persons are collected only with per-person comandas; otherwise
                        // "personas" is never put.
                        if(oCajeroV.manejaComandasxPersona()){
                        	 if(i==7){
                             	 Hashtable tmpData = new Hashtable();
                                 if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                                     htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
                     			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                                 tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPersona());
                 	        }
                        }
                         // Pass 8 stores the comanda numbers again and replaces the "comandas" map
                         // written in pass 4 with one of the same content.
                         if(i==8){
                            	 Hashtable tmpData = new Hashtable();
                                 if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                                     htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
                     			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                                 tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
                 	        }
            		
	                }
            		
            		// Each finished pass is stored under its field name, and those names are the
            		// keys that distribuyeComandasSeparacion and the replay loops read.
            		if(i==0){
                    	htCambiosCuentaSepararNueva2.put("descripciones",htCambiosCuentaSepararNueva);
                    
                    }
	    		if(i==1){
                	htCambiosCuentaSepararNueva2.put("importes",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==2){
                	htCambiosCuentaSepararNueva2.put("precios",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==3){
                	htCambiosCuentaSepararNueva2.put("can",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==4){
                	htCambiosCuentaSepararNueva2.put("comandas", htCambiosCuentaSepararNueva);
                    
                    }
                    
	    		if(i==5){
                	htCambiosCuentaSepararNueva2.put("fechas", htCambiosCuentaSepararNueva);
                    
                    }
                    
                    if(i==6){
                     	htCambiosCuentaSepararNueva2.put("claves", htCambiosCuentaSepararNueva);
                     }
                    if(oCajeroV.manejaComandasxPersona()){
    		    		if(i==7){
    	            	htCambiosCuentaSepararNueva2.put("personas", htCambiosCuentaSepararNueva);
    	                
    	                }
                    }
                     if(i==8){
                        	htCambiosCuentaSepararNueva2.put("comandas", htCambiosCuentaSepararNueva);
                            
                         }
            }
            // Same nine-pass flattening for the rows left in the original account.
            Hashtable htCambiosCuentaSepararOriginalModificada2 = new Hashtable();
            for(int i=0;i<=8;i++){
            		 htCambiosCuentaSepararOriginalModificada = new Hashtable();
            		for(int j=0;j<datos.size();j++){
            			
            		Operacion.getSelectionModel().select(j);
            		String clavAgregar = "";
            		tempoguardaCambiosSeparacionCuentas = Operacion.getSelectionModel().getSelectedItem();
            		tempoguardaCambiosSeparacionCuentas.getDescripcion();
            		clavAgregar = tempoguardaCambiosSeparacionCuentas.getClave().toString();
            		if(i==0){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getDescripcion());
            		}
                    
            		if(i==1){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getImporte());
	        		}
                    if(i==2){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
                        tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPrecio());

                    }
                    if(i==3){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getCantidad());
	        		} 
                    
                    if(i==4) {
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
	        		}
            		if(i==5){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null) 
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getFechahora());
	        		}
                    
                    if(i==6){
                    	htCambiosCuentaSepararOriginalModificada.put(j, clavAgregar);
                    }
                    if(oCajeroV.manejaComandasxPersona()){
                    	if(i==7){
                         	 Hashtable tmpData = new Hashtable();
                             if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                                 htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
                 			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                             tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPersona());
                         }
                    }
                    	if(i==8){
                    		Hashtable tmpData = new Hashtable();
                            if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                                htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
                			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                            tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
                    	}
	                }
            		
            		if(i==0){
                    	htCambiosCuentaSepararOriginalModificada2.put("descripciones",htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==1){
                    	htCambiosCuentaSepararOriginalModificada2.put("importes",htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==2){
                    	htCambiosCuentaSepararOriginalModificada2.put("precios",htCambiosCuentaSepararOriginalModificada);
                	 
                    }
                    if(i==3){
                    	htCambiosCuentaSepararOriginalModificada2.put("can", htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==4){
                    	htCambiosCuentaSepararOriginalModificada2.put("comandas",htCambiosCuentaSepararOriginalModificada);
                    
                    }
	    			if(i==5){
	    				htCambiosCuentaSepararOriginalModificada2.put("fechas", htCambiosCuentaSepararOriginalModificada);
	    			}
                    if(i==6){
                                 htCambiosCuentaSepararOriginalModificada2.put("claves", htCambiosCuentaSepararOriginalModificada);
                            }
                    if(oCajeroV.manejaComandasxPersona()){
                    	if(i==7){
                    		htCambiosCuentaSepararOriginalModificada2.put("personas",htCambiosCuentaSepararOriginalModificada);
                        }
                    }
                   	 if(i==8){
                		 htCambiosCuentaSepararOriginalModificada2.put("comandas",htCambiosCuentaSepararOriginalModificada);
                    
                    }
                    
            }
            // Stays empty unless comandas are handled on screen. In that case the cajero returns
            // the "originales" and "nuevas" distributions used by generaComandasSeparadas.
            Hashtable DistribucionComandas = new Hashtable();
            if(oCajeroV.manejaComandasEnPantalla()){
                DistribucionComandas = oCajeroV.distribuyeComandasSeparacion(htCambiosCuentaSepararOriginalModificada2, htCambiosCuentaSepararNueva2);
            }
            System.out.println("guardaCambiosSeparacionCuentas");
            // The table, mesero and name are read before cancelarNota below.
            mesan = Integer.parseInt("" + oCajeroV.nota.get("mesa"));
            int meseroNotaOrignal = Integer.parseInt("" + oCajeroV.nota.get("mesero"));
            String nombreMesaAnterior = ""+oCajeroV.nota.get("nombremesa");
            // A table string of at most 3 characters is a top-level table, and longer ones are
            // sub-tables. Example: table 12 becomes sub-tables 12001 and 12002, both mapped to
            // "12" in htCuentasMesa.
            if(oCajeroV.nota.get("mesa").toString().length()<=3){
                System.out.println("guardaCambiosSeparacionCuentas  111");
                // The original note is cancelled with a system reason before anything is captured
                // again; its products come back only through the two captures below.
                oCajeroV.cancelarNota("SISTEMA: SEPARACION DE CUENTAS", "");
                // htCuentasMesa is cleared first, so after the loop it holds only the two new
                // sub-table entries.
                oCajeroV.htCuentasMesa.clear();
                String numeroMesa = ""+mesan;
			// Pass 1 captures the original rows, pass 2 the new ones.
			for(int i=1;i<=2;i++){
                            String numeroMesa2;
                            // With i only 1 or 2, the "00" form is the one used.
                            if(i<10){
                                oCajeroV.htCuentasMesa.put(numeroMesa+"00"+i, numeroMesa);
                                numeroMesa2 = mesan+"00"+i;
                            }else{
                                oCajeroV.htCuentasMesa.put(numeroMesa+"0"+i, numeroMesa);
                                numeroMesa2 = mesan+"0"+i;
                            }
                            // Runs before each side's capture; reiniciaImpresionesSepracionCuentas
                            // runs after it.
                            oCajeroV.cancelaImpresionSepracionCuentas();
                            System.out.println("guardaSubMesa 1");
                            // Registers the sub-table under its parent and then opens it for
                            // capture, with persons reset to 1.
                            oCajeroV.guardaSubMesa(numeroMesa, ""+new Integer(numeroMesa2).intValue());
                            // Products captured from here on go to this sub-table.
                            oCajeroV.capturoMesa(new Integer(numeroMesa2));
                            estado = 0;
                            oCajeroV.colocaPersonas(1);
                            // The first sub-table keeps the previous name, and the second gets the
                            // text typed in the name field.
                            if(oCajeroV.manejaNombreMesa()){
                                if(i==1)
                                oCajeroV.colocaNombreMesa(nombreMesaAnterior);
                                else
                                oCajeroV.colocaNombreMesa(tfNombreMesa.getText().toString());
                            }
                            System.out.println("$$$222 htCambiosCuentaSepararOriginalModificada2: "+htCambiosCuentaSepararOriginalModificada2);
				// Both sides' maps are read on each pass, but each pass uses only its own side.
				Hashtable htemporalClavesAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("claves");
				Hashtable htemporalCantAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("can");
				Hashtable htemporalFechasAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("fechas");
				System.out.println("$$$ htCambiosCuentaSepararNueva2: "+htCambiosCuentaSepararNueva2);
				Hashtable htemporalPersonas = null;
				if(oCajeroV.manejaComandasxPersona()){
					htemporalPersonas = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("personas");
				}
				Hashtable htemporalClavesAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("claves");
				Hashtable htemporalCantAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("can");
				Hashtable htemporalFechasAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("fechas");
			
				Hashtable htemporalPersonasProdSep = null;
				if(oCajeroV.manejaComandasxPersona()){
					htemporalPersonasProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("personas");
				}
				System.out.println("$$$ htemporalFechasAgregaProdSep: "+htemporalFechasAgregaProdSep);
                            // Original side: products are captured through generaComandasSeparadas
                            // when comandas are handled on screen. Otherwise they are captured one
                            // by one and sent as a single comanda.
                            if(i==1){
                                if(oCajeroV.manejaComandasEnPantalla()){
                                    Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("originales");
                                    generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProd,htemporalCantAgregaProd,htemporalFechasAgregaProd,meseroNotaOrignal,numeroMesa2,htemporalPersonas);
                                }
                                else
                                {
                                Hashtable indices = new Hashtable();
				// Rows are replayed from last to first. indices counts occurrences of each clave
				// and passes the count as the 1-based occurrence. Example: claves {0: A, 1: B, 2:
				// A} send A as occurrence 1, B as 1, then A as 2.
				for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
					String clave = "" +htemporalClavesAgregaProd.get(new Integer(j));
					int personaA = 1;
					if(oCajeroV.manejaComandasxPersona()
							&& htemporalPersonas != null 
							&& htemporalPersonas.containsKey(clave)){
						Hashtable h = (Hashtable)htemporalPersonas.get(clave);
						// Person text such as "\n3" loses its newline and becomes 3. Non-numeric
						// text keeps the default of person 1.
						if(h != null && h.containsKey(new Integer(j))){
							String value = (String)h.get(new Integer(j));
							value = value.replace("\n", "");
							if(Validacion.esNumero(value))
								personaA = Formato.obtenEntero(value);
						}
					}
					
					if(indices.containsKey(clave))
						indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
					else
						indices.put(clave, 1);
					// Quantity and date are looked up by clave and row index, the same pair used
					// when the maps were built.
					String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(j))+"";
					String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(j))+"";
					System.out.println("$$$ VOY A MANDAR CLAVE= "+clave+" , DESC="+cantidad);
					
					agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
				}
                                // The original mesero is written into the current note before
                                // sending, so the new comanda carries that mesero.
                                oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                                oCajeroV.mandaComanda();
                                }
                                // Records an authorization for each captured side, describing the
                                // note the cajero now points to.
                                autorizacionSeparacion(meseroNotaOrignal, notaOrigen);
                            }
                            // New side: the same steps over the right-hand maps, in the sub-table
                            // just created.
                            if(i==2){
                                if(oCajeroV.manejaComandasEnPantalla()){
                                    Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("nuevas");
                                    generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProdSep,htemporalCantAgregaProdSep,htemporalFechasAgregaProdSep,meseroNotaOrignal,numeroMesa2,htemporalPersonasProdSep);
                                }
                                else
                                {
                                Hashtable indices = new Hashtable();
				for(int j=htemporalClavesAgregaProdSep.size()-1;j>=0;j--){
					String clave = "" +htemporalClavesAgregaProdSep.get(new Integer(j));
					// On this path, each product of the new account keeps its person, or person 1 when it has none.
					int personaA = 1;
					if(oCajeroV.manejaComandasxPersona()
							&& htemporalPersonasProdSep != null 
							&& htemporalPersonasProdSep.containsKey(clave)){
						Hashtable h = (Hashtable)htemporalPersonasProdSep.get(clave);
						if(h != null && h.containsKey(new Integer(j))){
							String value = (String)h.get(new Integer(j));
							value = value.replace("\n", "");
							if(Validacion.esNumero(value))
								personaA = Formato.obtenEntero(value);
						}
					}
					if(indices.containsKey(clave))
						indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
					else
						indices.put(clave, 1);
					String cantidad = ((Hashtable) htemporalCantAgregaProdSep.get(clave)).get(new Integer(j))+"";
					String fecha = ((Hashtable) htemporalFechasAgregaProdSep.get(clave)).get(new Integer(j))+"";
					agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
				}
                                oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                                oCajeroV.mandaComanda();
                                }
                                autorizacionSeparacion(meseroNotaOrignal, notaOrigen);
                            }
				// Reset after each side so the next side starts from the normal printing state.
				oCajeroV.reiniciaImpresionesSepracionCuentas();
			}
            }
                else{
			// Sub-table split. The parent is the table number without its last 3 characters.
			// Example: "12002" has parent "12". The new rows go to the next free sub-table of that
			// parent.
			System.out.println("$$$ ES SUBMESA PAPA");
			String temporalNota = oCajeroV.nota.get("mesa").toString();
			// Example: "12002" has length 5, so the parent is "12".
			String temporalMesaPadre =  temporalNota.substring(0,temporalNota.length()-3);
			//obtener los numeros de las mesas
			Integer mmi = 0;
                        // Cleared so that only the new sub-table is registered during pass 2.
                        oCajeroV.htCuentasMesa.clear();
			Hashtable htmh = oCajeroV.getMesasHijo();
			Double jj = 1.0;
			
			// Finds the highest child number of this parent, starting from 1.0. The current
			// sub-table is expected among the children; otherwise jj stays 1.0 and the substring
			// below fails.
			Enumeration enuMH = htmh.keys();
			while(enuMH.hasMoreElements()){
				Double hijo = new Double(enuMH.nextElement().toString());
				System.out.println("Hijo: "+hijo);
				Double papaDelHijo = new Double (htmh.get(hijo).toString());
				System.out.println("papaDelHijo: "+papaDelHijo);
				System.out.println("padre: "+temporalMesaPadre);
				// Children are compared to the parent as Doubles.
				if(papaDelHijo.compareTo(new Double(temporalMesaPadre)) == 0){
					if(hijo >= jj ){
						jj = hijo;
					}
				}
			}
			// Example: the highest child 12002 gives "12002".
			String mm = jj.intValue()+"";
			// Keeps the digits after the parent and one further character. Example: "12002" gives
			// "02".
			mm=mm.substring(mm.indexOf(temporalMesaPadre)+temporalMesaPadre.length()+1, mm.length());
			// Example: "02" plus one gives 3.
			mmi = new Integer(mm).intValue()+1;
			String nuevamesa = "0";
			// Example: 3 gives "12003", and 11 gives "12011".
			if(mmi.compareTo(10) < 0){
				nuevamesa = temporalMesaPadre+"00"+mmi.intValue();
			}else{
				nuevamesa = temporalMesaPadre+"0"+mmi.intValue();
			}
			System.out.println("$$$ nuevamesa= "+nuevamesa);
			// The note is cancelled only after the new number has been computed from the current
			// children.
			oCajeroV.cancelarNota("SISTEMA: SEPARACION DE CUENTAS", "");
			String numeroMesa = mesan+"";
			
                        // Pass 1 captures the original rows again into the current sub-table, and
                        // pass 2 captures the new rows into nuevamesa.
                        for(int i=1;i<=2;i++){
                                Hashtable htemporalClavesAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("claves");
				Hashtable htemporalCantAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("can");
				Hashtable htemporalFechasAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("fechas");
				Hashtable htemporalClavesAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("claves");
				// Starts empty and is replaced by the side's "personas" map when one was
				// collected.
				Hashtable htemporalPersonas = new Hashtable();
				
				// The original rows (i==1) take their persons from the original account's map.
				Hashtable htCambiosPersonas = i==1 ? htCambiosCuentaSepararOriginalModificada2 : htCambiosCuentaSepararNueva2;
                                // Without per-person comandas no "personas" key exists, so the
                                // empty map stays.
                                if(htCambiosPersonas.containsKey("personas"))
				htemporalPersonas = (Hashtable)htCambiosPersonas.get("personas");
				Hashtable htemporalCantAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("can");
				Hashtable htemporalFechasAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("fechas");
				// Called before each side, as in the top-level branch.
				oCajeroV.cancelaImpresionSepracionCuentas();
		
				if(i==1){
                                    System.out.println("guardaSubMesa 2 temporalMesaPadre:"+temporalMesaPadre+"temporalNota:"+temporalNota);
					// The current sub-table is registered again under its parent, so the original
					// rows keep their table number.
					oCajeroV.guardaSubMesa(temporalMesaPadre,""+new Integer(temporalNota));
					oCajeroV.capturoMesa(new Integer(temporalNota));
					estado = 0;
                    oCajeroV.colocaPersonas(1);
                    if(oCajeroV.manejaNombreMesa())
                    oCajeroV.colocaNombreMesa(nombreMesaAnterior);
                    if(oCajeroV.manejaComandasEnPantalla()){
						Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("originales");
						generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProd,htemporalCantAgregaProd,htemporalFechasAgregaProd,meseroNotaOrignal,temporalNota,htemporalPersonas);
					}
					else
					{
					Hashtable indices = new Hashtable();
					for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
						String clave = "" +htemporalClavesAgregaProd.get(new Integer(j));
						int personaA = 1;
						if(oCajeroV.manejaComandasxPersona()
								&& htemporalPersonas != null 
								&& htemporalPersonas.containsKey(clave)){
							Hashtable h = (Hashtable)htemporalPersonas.get(clave);
							if(h != null && h.containsKey(new Integer(j))){
								String value = (String)h.get(new Integer(j));
								value = value.replace("\n", "");
								if(Validacion.esNumero(value))
									personaA = Formato.obtenEntero(value);
							}
						}
						
						if(indices.containsKey(clave))
							indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
						else
							indices.put(clave, 1);
						
						String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(j))+"";
						String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(j))+"";
						agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);			
					}
                    
					oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
					oCajeroV.mandaComanda();
					}
					autorizacionSeparacion(meseroNotaOrignal, notaOrigen);
				} 
					if(i==2){
                                                // Only the new sub-table is mapped to the parent in
                                                // htCuentasMesa.
                                                oCajeroV.htCuentasMesa.put(nuevamesa, temporalMesaPadre);
						System.out.println("guardaSubMesa 3 temporalMesaPadre:"+temporalMesaPadre+"nuevamesa:"+nuevamesa);
						oCajeroV.guardaSubMesa(temporalMesaPadre,""+nuevamesa);
						oCajeroV.capturoMesa(new Integer(nuevamesa));
						estado = 0;
						oCajeroV.colocaPersonas(1);
						if(oCajeroV.manejaNombreMesa())
                        oCajeroV.colocaNombreMesa(tfNombreMesa.getText().toString());
						if(oCajeroV.manejaComandasEnPantalla()){
							Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("nuevas");
							generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProdSep,htemporalCantAgregaProdSep,htemporalFechasAgregaProdSep,meseroNotaOrignal,nuevamesa,htemporalPersonas);
						}else
						{
						    Hashtable indices = new Hashtable();
						    for(int j=htemporalClavesAgregaProdSep.size()-1;j>=0;j--){
							String clave = "" +htemporalClavesAgregaProdSep.get(new Integer(j));
							int personaA = 1;
							if(oCajeroV.manejaComandasxPersona()
									&& htemporalPersonas != null 
									&& htemporalPersonas.containsKey(clave)){
								Hashtable h = (Hashtable)htemporalPersonas.get(clave);
								if(h != null && h.containsKey(new Integer(j))){
									String value = (String)h.get(new Integer(j));
									value = value.replace("\n", "");
									if(Validacion.esNumero(value))
										personaA = Formato.obtenEntero(value);
								}
							}
							if(indices.containsKey(clave))
								indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
							else
								indices.put(clave, 1);
		
							String cantidad = ((Hashtable) htemporalCantAgregaProdSep.get(clave)).get(new Integer(j))+"";
							String fecha = ((Hashtable) htemporalFechasAgregaProdSep.get(clave)).get(new Integer(j))+"";
							agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
						 }
						    oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
						    oCajeroV.mandaComanda();
						}
						autorizacionSeparacion(meseroNotaOrignal, notaOrigen);
					}
					// Runs after each of the two passes.
					oCajeroV.reiniciaImpresionesSepracionCuentas();
			}
		}
            
            // The keyboard is hidden and the dialog closed after both sides have been captured.
            ocultaTeclado();
            getDialog().close();
	}
    /**
     * Captures one side's rows grouped by comanda. distribuyeComandas maps a kind ("cerradas",
     * "abiertas" or "individuales") to a Hashtable keyed by row index. Each group is sent, the
     * note of the table numeroMesa2 is reloaded, and its newest comanda is closed on every barra
     * recorded for the group's rows. indices is shared by all kinds, so occurrence numbers keep
     * counting across comandas.
     */
    public void generaComandasSeparadas(Hashtable distribuyeComandas,Hashtable htemporalClavesAgregaProd,Hashtable htemporalCantAgregaProd,Hashtable htemporalFechasAgregaProd,int meseroNotaOrignal,String numeroMesa2,Hashtable htemporalPersonas){
        Hashtable indices = new Hashtable();
        // Kinds are handled in the Hashtable's enumeration order, not in a fixed order.
        Enumeration tipos = distribuyeComandas.keys();
	while(tipos.hasMoreElements()){
            String currentTipo = tipos.nextElement()+"";
            Hashtable Comandas = (Hashtable)distribuyeComandas.get(currentTipo);
            // Every row index present under "cerradas" is captured, from last to first. All of
            // them go into one comanda, which is marked processed before it is sent.
            if(currentTipo.equals("cerradas")){
                Hashtable BarrasCerrar = new Hashtable();
                Vector contieneProductos = new Vector();
                for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
                    String clave = "" +htemporalClavesAgregaProd.get(new Integer(j));
                    int personaA = 1;
                    if(oCajeroV.manejaComandasxPersona()
                                            && htemporalPersonas != null
                                            && htemporalPersonas.containsKey(clave)){
                        Hashtable h = (Hashtable)htemporalPersonas.get(clave);
                        if(h != null && h.containsKey(new Integer(j))){
                            String value = (String)h.get(new Integer(j));
                            value = value.replace("\n", "");
                            if(Validacion.esNumero(value))
                                personaA = Formato.obtenEntero(value);
                        }
                    }

                        // Rows without an entry under this kind are skipped; they belong to
                        // another kind.
                        if(Comandas.get(new Integer(j)) != null){
                            if(indices.containsKey(clave))
                                indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);
                            else
                                indices.put(clave, 1);
                            String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(j))+"";
                            String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(j))+"";
                            agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
                            contieneProductos.add(clave);
                            // Each row's entry is a Vector of records with a "barra" key. They are
                            // collected by barra so that each barra is closed once.
                            Vector cierraBarra = (Vector)Comandas.get(new Integer(j));
                            for(int z = 0; z < cierraBarra.size(); z++){
                                Hashtable rec = (Hashtable) cierraBarra.get(z);
                                BarrasCerrar.put(rec.get("barra"),rec);
                            }
                        }
                }
                // Nothing is sent when no row fell under this kind.
                if(contieneProductos.size() > 0){
                    oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                    // The closed kind marks the comanda processed before sending, and the open
                    // kind does not.
                    oCajeroV.comanda.procesada();
                    oCajeroV.mandaComanda();
                    // The cajero's current comanda is cleared after sending, then the note is
                    // reloaded from the table number.
                    oCajeroV.comanda = null;
                    // The table must map to a note number and that note must have at least one
                    // ordered comanda. The last one is taken as the comanda just sent.
                    Integer nuevoNumeroNota = (Integer)oCajeroV.mesasGet(new Integer(numeroMesa2));
                    oCajeroV.nota = (Hashtable)oCajeroV.notasGet(nuevoNumeroNota);
                    Vector comandas = oCajeroV.generaComandasOrdenadas();
                    // The last entry of generaComandasOrdenadas is treated as the newest comanda.
                    Integer ultimaComanda = (Integer)comandas.get(comandas.size()-1);
                    Enumeration e = BarrasCerrar.keys();
                    while(e.hasMoreElements()){
                        Hashtable rec = (Hashtable)BarrasCerrar.get(e.nextElement());
                        Integer Barra = (Integer)rec.get("barra");
                        System.out.println("Se cierra comanda "+ultimaComanda+" de la barra "+Barra);
                        // Closes the newest comanda on each barra collected for this group.
                        oCajeroV.CierreComandaBarra(ultimaComanda, Barra);
                    }
                }
            
            }else if(currentTipo.equals("abiertas")){
                // Open comandas: the same grouping as the closed kind, but procesada is not called
                // before sending.
                Hashtable BarrasCerrar = new Hashtable();
                Vector contieneProductos = new Vector();
                for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
                    int personaA = 1;
                    String clave = "" +htemporalClavesAgregaProd.get(new Integer(j));
                    if(oCajeroV.manejaComandasxPersona()
                                            && htemporalPersonas != null
                                            && htemporalPersonas.containsKey(clave)){
                        Hashtable h = (Hashtable)htemporalPersonas.get(clave);
                        if(h != null && h.containsKey(new Integer(j))){
                            String value = (String)h.get(new Integer(j));
                            value = value.replace("\n", "");
                            if(Validacion.esNumero(value))
                                personaA = Formato.obtenEntero(value);
                        }
                    }
                        if(Comandas.get(new Integer(j)) != null){
                            if(indices.containsKey(clave))
                                indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
                            else
                                indices.put(clave, 1);
                            String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(j))+"";
                            String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(j))+"";
                            agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
                            contieneProductos.add(clave);
                            Vector cierraBarra = (Vector)Comandas.get(new Integer(j));
                            for(int z = 0; z < cierraBarra.size(); z++){
                                Hashtable rec = (Hashtable) cierraBarra.get(z);
                                BarrasCerrar.put(rec.get("barra"),rec);
                            }
                        }
                }
                // Sends the open group only when it captured at least one row.
                if(contieneProductos.size() > 0){
                    oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                    // Sent without procesada, so the comanda keeps its open state; its barras are
                    // still closed below.
                    oCajeroV.mandaComanda();
                    oCajeroV.comanda = null;
                    Integer nuevoNumeroNota = (Integer)oCajeroV.mesasGet(new Integer(numeroMesa2));
                    oCajeroV.nota = (Hashtable)oCajeroV.notasGet(nuevoNumeroNota);
                    Vector comandas = oCajeroV.generaComandasOrdenadas();
                    Integer ultimaComanda = (Integer)comandas.get(comandas.size()-1);
                    Enumeration e = BarrasCerrar.keys();
                    while(e.hasMoreElements()){
                        Hashtable rec = (Hashtable)BarrasCerrar.get(e.nextElement());
                        Integer Barra = (Integer)rec.get("barra");
                        System.out.println("Se cierra comanda "+ultimaComanda+" de la barra "+Barra);
                        oCajeroV.CierreComandaBarra(ultimaComanda, Barra);
                    }
                }

            } else if(currentTipo.equals("individuales")){
                // Each row j present here starts its own comanda. The other rows listed in its map
                // are captured first, and row j itself is captured last.
                for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
                    // Only rows present under "individuales" open a group.
                    if(Comandas.get(new Integer(j)) != null){
                        Hashtable productosComanda = (Hashtable)Comandas.get(new Integer(j));
                        Hashtable BarrasCerrar = new Hashtable();
                        Vector contieneProductos = new Vector();
                        // Row j's person is worked out before the inner loop so that it is ready
                        // when row j is captured last.
                        String temporalClave = "" +htemporalClavesAgregaProd.get(new Integer(j));
                        int temporalPersonaA = 1;
                        if(oCajeroV.manejaComandasxPersona()
                                                && htemporalPersonas != null
                                                && htemporalPersonas.containsKey(temporalClave)){
                            Hashtable h = (Hashtable)htemporalPersonas.get(temporalClave);
                            if(h != null && h.containsKey(new Integer(j))){
                                String value = (String)h.get(new Integer(j));
                                value = value.replace("\n", "");
                                if(Validacion.esNumero(value))
                                    temporalPersonaA = Formato.obtenEntero(value);
                            }
                        }
                        // The inner map's keys are row indexes x; each one's clave, quantity, date
                        // and person are read by x.
                        Enumeration e = productosComanda.keys();
                        while(e.hasMoreElements()){
                            int x = new Integer(""+e.nextElement());
                            int personaA = 1;
                            String clave = "" +htemporalClavesAgregaProd.get(new Integer(x));
                            if(oCajeroV.manejaComandasxPersona()
                                                    && htemporalPersonas != null
                                                    && htemporalPersonas.containsKey(clave)){
                                Hashtable h = (Hashtable)htemporalPersonas.get(clave);
                                if(h != null && h.containsKey(new Integer(x))){
                                    String value = (String)h.get(new Integer(x));
                                    value = value.replace("\n", "");
                                    if(Validacion.esNumero(value))
                                        personaA = Formato.obtenEntero(value);
                                }
                            }

                            // Rows whose clave equals row j's clave are skipped here. Only row j
                            // itself is captured after the loop, so other rows with that same
                            // clave are not captured in this group.
                            if(clave.equals(temporalClave))
                                continue;
                            if(indices.containsKey(clave))
                                indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);	
                            else
                                indices.put(clave, 1);
                            String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(x))+"";
                            String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(x))+"";
                            agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
                            contieneProductos.add(clave);
                            Vector cierraBarra = (Vector)productosComanda.get(new Integer(x));
                            for(int z = 0; z < cierraBarra.size(); z++){
                                Hashtable rec = (Hashtable) cierraBarra.get(z);
                                BarrasCerrar.put(rec.get("barra"),rec);
                            }
                        }
                        //se ordena el producto paquete
                        if(indices.containsKey(temporalClave))
                            indices.put(temporalClave, Formato.obtenEntero(indices.get(temporalClave)+"")+1);	
                        else
                            indices.put(temporalClave, 1);

                        // Row j's own quantity and date, looked up by its clave and index j.
                        String cantidad = ((Hashtable) htemporalCantAgregaProd.get(temporalClave)).get(new Integer(j))+"";
                        String fecha = ((Hashtable) htemporalFechasAgregaProd.get(temporalClave)).get(new Integer(j))+"";
                        agregaProductosSeparacionCuentas(""+temporalClave,cantidad,fecha,Formato.obtenEntero(indices.get(temporalClave)+""),temporalPersonaA);
                        contieneProductos.add(temporalClave);
                        Vector cierraBarra = (Vector)productosComanda.get(new Integer(j));
                        for(int z = 0; z < cierraBarra.size(); z++){
                            Hashtable rec = (Hashtable) cierraBarra.get(z);
                            BarrasCerrar.put(rec.get("barra"),rec);
                        }
                        // Each individual group is sent and closed by itself, so one comanda is
                        // made per row j.
                        if(contieneProductos.size() > 0){
                            oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                            oCajeroV.mandaComanda();
                            oCajeroV.comanda = null;
                            Integer nuevoNumeroNota = (Integer)oCajeroV.mesasGet(new Integer(numeroMesa2));
                            oCajeroV.nota = (Hashtable)oCajeroV.notasGet(nuevoNumeroNota);
                            Vector comandas = oCajeroV.generaComandasOrdenadas();
                            Integer ultimaComanda = (Integer)comandas.get(comandas.size()-1);
                            Enumeration e1 = BarrasCerrar.keys();
                            while(e1.hasMoreElements()){
                                Hashtable rec = (Hashtable)BarrasCerrar.get(e1.nextElement());
                                Integer Barra = (Integer)rec.get("barra");
                                System.out.println("Se cierra comanda "+ultimaComanda+" de la barra "+Barra);
                                oCajeroV.CierreComandaBarra(ultimaComanda, Barra);
                            }
                        }
                       }	
            }
        }
    }
    }
	
	/**
	 * Captures one product again into the table the cajero currently has open. The quantity is
	 * rounded when needed, the person is set, the clave is captured with its 1-based occurrence,
	 * and the fixed "S/C" comment is attached with the row's date.
	 */
	public void agregaProductosSeparacionCuentas(String claveProducto,String cantidadProducto, String fecha,int indice,int persona){
		System.out.println("$$$ AGREGA - La clave es: "+claveProducto+", la cantidad es: "+cantidadProducto);
                                // Rounding applies only when the product allows decimals and the
                                // quantity has a fractional part. Example: "2.0" stays as is even
                                // with 3 decimals allowed.
                                int decimales=oCajeroV.consultaDecimales(claveProducto);
                                String cantidadAnterior=""+cantidadProducto;
                                // The quantity string must parse as a double here, so a "1+2"
                                // style sum fails before redondeaSuma is reached.
                                boolean valida=decimales!=0&&Double.parseDouble(cantidadAnterior)%1!=0;
                                if(valida){
                                    cantidadProducto=redondeaSuma(cantidadProducto,decimales);
                                }
								// The person must be set before capturoClaveProducto so the
								// product is assigned to it.
								oCajeroV.asignandoaPersona(persona);
                                // Quantity is passed both as a number and as text, together with
                                // the occurrence index of this clave.
                                oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(),claveProducto,cantidadProducto,indice);
                                // The comment map always holds a single entry, "S/C" -> "AMBAS".
                                Hashtable ht=new Hashtable();
                                ht.put("S/C","AMBAS");
								capturaComentarioProducto(ht,claveProducto,fecha);
								// Marks that a product was just captured.
								estado = CAPTUROPRODUCTO;
						}
				
		/**
		 * Joins the comment keys with ", " in reverse enumeration order. comentarioBarra keeps the
		 * value of the last key enumerated. Example: {"S/C": "AMBAS"} sends barra "AMBAS" with
		 * comment "S/C". An empty map sends an empty comment and whatever barra was stored before.
		 */
		private void capturaComentarioProducto(Hashtable htTemp,String clave,String fecha) {
                String comentarioCompleto="";
                Vector comentacomp=new Vector();
                Enumeration enu = htTemp.keys();
                while(enu.hasMoreElements()){
                    comentarioDescripcion=enu.nextElement().toString();
                    comentarioBarra=htTemp.get(comentarioDescripcion).toString();
                    System.out.println("Comentario Barra: "+comentarioBarra+", Comenrario Descripcion: "+comentarioDescripcion+", clave: "+clave);
                    comentacomp.add(comentarioDescripcion);
                }
                System.out.println("comentacomp: "+comentacomp);
                System.out.println("comentacomp size: "+comentacomp.size());

                // Walks the collected keys backwards, so the last key enumerated comes first in
                // the comment.
                for(int io=comentacomp.size()-1;io>=0;io--){
                    comentarioDescripcion=comentacomp.get(io).toString();
                    if (comentarioCompleto.compareTo("")==0){
                        comentarioCompleto=comentarioDescripcion;
                    }else{
                        comentarioCompleto=comentarioCompleto+", "+comentarioDescripcion;
                    }
                }
                // Attaches the comment to the clave together with the row's date.
                oCajeroV.colocaComentarioComanda(comentarioBarra,comentarioCompleto,clave,fecha);
            }
                /**
                 * Rounds each '+'-separated term to the given decimals with PDV.redondea and joins
                 * them again with '+'. Example: "1.234+2" with 2 decimals gives the two rounded
                 * terms joined by '+', the second as "2.0".
                 */
                public String redondeaSuma(String value,int decimales) {
                String nuevaSuma="";
                try{
                    // A value without '+' is one token, so a plain quantity is rounded as a single
                    // term.
                    StringTokenizer st = new StringTokenizer(value, "+");
                    while(st.hasMoreTokens()){
                        String cantidad = st.nextToken();
                        double temporal=new Double(cantidad).doubleValue();
                        temporal=PDV.redondea(temporal,decimales);
                        nuevaSuma=nuevaSuma+temporal+"+";
                    }
                }catch(NumberFormatException e){
                    // On a term that is not a number, returns the terms rounded so far, each
                    // followed by '+'.
                    return nuevaSuma;
                }
                // Drops the trailing '+'. An empty value yields no tokens, and substring(0, -1)
                // then throws StringIndexOutOfBoundsException.
                return nuevaSuma.substring(0, nuevaSuma.length()-1);
            }
                  				/**
                  				 * Scales a size drawn for a 1366 x 728 screen to the current
                  				 * screen. Example: 675 on "X" with a 1920-wide screen gives 675 /
                  				 * 1366 * 1920, about 948.7. Any axis other than "X" or "Y" returns
                  				 * 0.0.
                  				 */
                  				private Double PorcentajePantalla(Integer valorActual, String anchoAlto){
  			Double valorRegreso = 0.0;
  			Double porcentajeOriginal = 0.0;
  			if(anchoAlto.compareTo("X")==0){
  				// Integer division is avoided by dividing by 1366.0.
  				porcentajeOriginal = (valorActual.intValue() / 1366.0);
  				valorRegreso = (porcentajeOriginal * width);
  			}else if(anchoAlto.compareTo("Y")==0){
  				porcentajeOriginal = (valorActual.intValue() / 728.0);
  				valorRegreso = (porcentajeOriginal * height);
  			}
  			return valorRegreso;

  			}
  	  		/**
  	  		 * Same scaling as PorcentajePantalla for fractional values, used for button scale
  	  		 * factors.
  	  		 */
  	  		private Double PorcentajeEscala(Double valorActual, String anchoAlto){
  	  			Double valorRegreso = 0.0;
  	  			Double porcentajeOriginal = 0.0;
  	  			if(anchoAlto.compareTo("X")==0){
  	  				porcentajeOriginal = (valorActual / 1366.0);
  	  				valorRegreso = (porcentajeOriginal * width);
  	  			}else if(anchoAlto.compareTo("Y")==0){
  	  				porcentajeOriginal = (valorActual / 728.0);
  	  				valorRegreso = (porcentajeOriginal * height);
  	  			}
  	  			return valorRegreso;

  	  			}
  	  		 /**
  	  		  * Rounds up to 2 decimals toward positive infinity. Example: 2.341 gives 2.35, and
  	  		  * -2.341 gives -2.34.
  	  		  */
  	  		 public double Redondear(double numero)
            {
               // Multiplies by 100, takes the ceiling and divides back.
               return Math.ceil(numero * 100) / 100;
            }
        /**
         * Blocks the caller until the dialog closes. The keyboard is not started here, unlike
         * show.
         */
        public void showAndWait() {
            if (ownerEffectProperty.get() != null) {
            }
            getDialog().showAndWait();
        }
         /**
          * Starts the on-screen keyboard and shows the dialog without blocking the caller.
          */
         public void show() {
            if (ownerEffectProperty.get() != null) {
            }
            muestraTeclado();
            getDialog().show();
        }
        /**
         * Marks the layout with the "draggable" style class and installs the press and drag
         * handlers that move the stage.
         */
        private void makeDraggable() {
            layout.getStyleClass().add("draggable");
            layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
            layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
            
        }
        /**
         * Removes the style class and both handlers, so the layout stops moving the stage.
         */
        private void makeUndraggable() {
            layout.getStyleClass().remove("draggable");
            layout.setOnMousePressed(null);
            layout.setOnMouseDragged(null);
        }        
          /**
           * Mutable pair shared by the press and drag handlers.
           */
          private class Delta { double x, y; }
    /**
     * Starts the on-screen keyboard as an external process. INTERFACES/6 chooses between opening a
     * shortcut through the Windows command shell and running a keyboard executable under
     * Formato.sysroot2.
     */
    public void muestraTeclado (){
        System.out.println("muestraTeclado");
        
            try {
                    // The setting is cast to boolean and must not be null.
                    if((boolean)oCajeroV.dameValor("INTERFACES", "6"))
                    Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\vendorpos\\bin\\osk.exe.lnk");
                    else
                    Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
                     
            }catch (Exception e) {
                    // A failure to start the keyboard is only printed; the dialog keeps working
                    // without it.
                    e.printStackTrace();
                    System.out.println("Error al ejecutar el try");
            } 
      }
    /**
     * Closes the on-screen keyboard. It either opens a closing shortcut or ends every
     * "teclado.exe" process with taskkill /f, depending on the same INTERFACES/6 setting as
     * muestraTeclado.
     */
    public void ocultaTeclado (){
        try {
                    // Both commands start without waiting, so the method returns before the
                    // keyboard is gone.
                    if((boolean)oCajeroV.dameValor("INTERFACES", "6"))
                    Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\vendorpos\\bin\\killosk.lnk");
                    else
                    Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
        }catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error al ejecutar el try");
        } 
      }
    /**
     * Wraps the layout in a scene with a transparent fill to match the transparent stage style.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        // The modal dialog stylesheet is resolved relative to the ConfirmationDialog class, not
        // this one.
        scene.getStylesheets().add(ConfirmationDialog.class.getResource(
                "modal-dialog.css").toExternalForm());
        return scene;
    }
    /**
     * Places the dialog against the chosen side of its owner and centres it along that side.
     * Example: BOTTOM with the owner at x 0, width 1000 and a dialog 600 wide gives x 200 and y
     * equal to the owner's bottom edge. A null side centres the dialog on the screen.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();

            // Every position goes through setDialogX and setDialogY, which keep it inside the
            // screen margins.
            switch (newValue) {
            case TOP:
                setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                setDialogY(owner.getY() - getDialog().getHeight());
                break;

            case RIGHT:
                setDialogX(owner.getX() + owner.getWidth());
                setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                break;

            // Directly under the owner, horizontally centred.
            case BOTTOM:
                setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                setDialogY(owner.getY() + owner.getHeight());
                break;
               
            case LEFT:
                setDialogX(owner.getX() - getDialog().getWidth());
                setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                break;

            default:
            }
        } else {    
            // A null side falls back to screen centring without clamping.
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x to between EDGE_INSET and the widest screen edge minus the dialog width and
     * EDGE_INSET. Example: right edge 1920 and width 800 give a range of 100 to 1020, so 1200
     * becomes 1020 and 50 becomes 100.
     */
    private void setDialogX(double x) {

        double min = SeparacionCuentas.EDGE_INSET;
        // When the dialog is wider than the space allows, max falls below 100. The lower bound is
        // applied last, so the result is then 100.
        double max = getMaxX() - getDialog().getWidth() - SeparacionCuentas.EDGE_INSET;

        // Upper bound first, lower bound second, so the left margin wins when the two overlap.
        x = Math.min(max, x);
        x = Math.max(SeparacionCuentas.EDGE_INSET, x);

        getDialog().setX(x);
    }

    /**
     * Same clamping as setDialogX, applied to the height against the lowest screen edge.
     */
    private void setDialogY(double y) {

        double min = SeparacionCuentas.EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - SeparacionCuentas.EDGE_INSET;

        y = Math.min(max, y);
        y = Math.max(SeparacionCuentas.EDGE_INSET, y);

        getDialog().setY(y);
    }
    /**
     * The largest right edge over all screens' visual bounds. Example: two 1920-wide screens side
     * by side give 3840.
     */
    private double getMaxX() {
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }
    /**
     * The largest bottom edge over all screens' visual bounds.
     */
    private double getMaxY() {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }
    private final ResourceBundle resources;
    /**
     * Read-only view of the confirmation flag for observers outside this window.
     */
    public ReadOnlyBooleanProperty confirmedProperty() { return confirmedProperty.getReadOnlyProperty(); }
    public Boolean isConfirmed() { return confirmedProperty.getValue(); }
    
    /**
     * The property itself is returned, so callers can bind to it or listen to it.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() { return onYesProperty; }
    public void setOnYes(EventHandler<ActionEvent> onYes) { onYesProperty.set(onYes); }
    public EventHandler<ActionEvent> getOnYes() { return null; }
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() { return onNoProperty; }
    public void setOnNo(EventHandler<ActionEvent> onNo) { onNoProperty.set(onNo); }
    public EventHandler<ActionEvent> getOnNo() { return null; }
    /**
     * Setting this property only stores the effect. The handlers check it before clearing the
     * owner root's effect.
     */
    public ObjectProperty<Effect> ownerEffectProperty() { return ownerEffectProperty; }
    public void setOwnerEffect(Effect ownerEffect) { ownerEffectProperty.set(ownerEffect); }
    public Effect getOwnerEffect() { return null; }
    /**
     * Setting the property to true or false adds or removes the drag handlers through
     * DRAG_CHANGE_LISTENER.
     */
    public BooleanProperty isDraggableProperty() { return isDraggableProperty; }
    public void setDraggable(boolean isDraggable) { isDraggableProperty.set(isDraggable); }
    public boolean isDraggable() { return isDraggableProperty.getValue(); }
    /**
     * Triggers SIDE_CHANGE_LISTENER, which moves the dialog at once or when it is next shown.
     */
    public void setSide(Side side) { sideProperty.set(side); }
    public void getSide(Side side) { sideProperty.get(); }
    
   
      /**
       * The stage every handler positions, shows and closes.
       */
      public Stage getDialog() {
        return dialog;
    }

        public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces only the field. The label already placed in the layout stays on screen, while later
     * writes through the field go to the new label.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }
    /**
     * Writes to the label held in the field and logs the text.
     */
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+lMensajes.getText());
    }
    /**
     * Greys a node by halving saturation and raising brightness by 0.5.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        
        return greyOut;
    }
        /**
         * True when the original account has a product that is neither a package nor a piece, or
         * has two or more packages. Example: [P, a, b] gives false, [P, a, X] gives true, and [P,
         * a, P, b] gives true.
         */
        public boolean revisaExistenciasPaqutes(){
        boolean existenproductosnotaoriginal=false;
        int contadorpaqutes=0;
         // Stops at the first standalone product; packages are counted only up to that point.
         for (int cc=0;cc<datos.size();cc++){
                TablaNotasSeperacion tempo2 = datos.get(cc);
                if(oCajeroV.esPaquete(tempo2.getClave())){
                    contadorpaqutes++;
                }else{
                    if(!oCajeroV.esProductoPaquete(tempo2.getClave()))
                        {
                         existenproductosnotaoriginal=true;
                         break;
                        }
                }
                
         }
         // Two or more packages also count as enough left in the original account, even without
         // standalone products.
         if(contadorpaqutes>=2){
             existenproductosnotaoriginal=true; 
             //si hay 2 o mas paquetes no importa
         }      
        return existenproductosnotaoriginal;
    }
     /**
      * Net quantity of a clave across every left-hand row, negative rows included. Example: rows A
      * 3.0 and A -1.0 give 2.0; a clave with no rows gives 0.0.
      */
     public Double CantidadExistente(String ClaveProducto){
         Double CantidadActual=0.0;
         System.out.println("Calculo la cantidad de "+ClaveProducto);
         for (TablaNotasSeperacion i : Operacion.getItems()) {
             if (i.getClave().equals(ClaveProducto)){
                 CantidadActual=CantidadActual + Double.parseDouble(i.getCantidad());
             }
          }
         System.out.println("la cantidad es  "+CantidadActual);
         return CantidadActual;
     }
     /**
      * Upper limit offered when splitting a row. It starts from the row's quantity and, when the
      * clave's net total is below that quantity, adds the sum of the clave's negative rows.
      * Example: row 3 with rows A 3 and A -1 gives net 2, a difference of -1, so the result is 3 +
      * -1 = 2. Row 3 with only A 3 returns 3.
      */
     public Double CantidadExistenteComanda(String ClaveProducto,int numeroComanda,Double cantidad){
         Double CantidadActual=cantidad;
         Double CantidadRestar=0.0;
         System.out.println("Calculo la cantidad de "+ClaveProducto);
         for (TablaNotasSeperacion i : Operacion.getItems()) {
             // Only negative rows of the clave go into the amount to subtract.
             if (i.getClave().equals(ClaveProducto) && Double.parseDouble(i.getCantidad())<0 ){
                 CantidadRestar=CantidadRestar + Double.parseDouble(i.getCantidad());
             }
          }
          Double CantidadAllowed = CantidadExistente(ClaveProducto);
          Double Resultado=0.0;
          Resultado= CantidadAllowed - CantidadActual;
          System.out.println("Resultado  "+Resultado);
          System.out.println("CantidadAllowed  "+CantidadAllowed);
          System.out.println("CantidadRestar  "+CantidadRestar);
          // A net total at or above the row quantity leaves the row quantity unchanged.
          if(!(Resultado>=0))
              CantidadActual = CantidadActual+CantidadRestar;
         System.out.println("la cantidad es  "+CantidadActual);
         return CantidadActual;
     }
     
     public void transferirProductos(){
            //AREA PARA TRANSFERIR PRODUCTOS
                ConfirmationDialog confirmationDialog =new ConfirmationDialog(transferirButton.getScene().getWindow()," Mesa a Transferir\n ",18,oCajeroV,_parent);
                // The target-table dialog is placed below its owner and greys the owner while
                // open.
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                // Blocks until a target table is chosen or the dialog is closed.
                confirmationDialog.showAndWait();
                // comingfromClose equal to 1 means the target dialog was closed without a choice.
                // The transfer button is then enabled again and nothing moves.
                if(confirmationDialog.comingfromClose!=1)
                {
                      solicitaTransferencia(confirmationDialog);
                }
                else {
                    transferirButton.setDisable(false); 
                }
     }
     /**
      * Moves the right-hand rows to the table chosen in the target dialog. It flattens both tables
      * as the save path does, with eight passes and no repeated comanda pass, and cancels the
      * note. It then captures the original rows again on the original table number and the moved
      * rows on the target table. The dialog closes at the end.
      */
     public void realizaTransferencia(ConfirmationDialog confirmationDialog){
         // The chosen table is normalised to an int through Formato.formatoMesaInt.
         int mesaTransferir = Formato.formatoMesaInt(""+confirmationDialog.getMesaProductoCambio()); 
         Hashtable htCambiosCuentaSepararNueva2 = new Hashtable();
        // Passes 0 to 7 produce the same field maps as the save path, minus the second "comandas"
        // pass.
        for(int i=0;i<=7;i++){
            		 htCambiosCuentaSepararNueva = new Hashtable();
            		for(int j=0;j<datosSep.size();j++){
            			
            		OperacionSep.getSelectionModel().select(j);
            		String clavAgregar = "";
            		tempoguardaCambiosSeparacionCuentas = OperacionSep.getSelectionModel().getSelectedItem();
            		tempoguardaCambiosSeparacionCuentas.getDescripcion();
               		clavAgregar = tempoguardaCambiosSeparacionCuentas.getClave().toString();
            		if(i==0){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getDescripcion());
            		}
            		if(i==1){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getImporte());
	        		}
                    if(i==2){
                        Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
                        tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPrecio());

                    }
            		if(i==3){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getCantidad());
	        		}
                       if(i==4) {
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
	        		}
            		if(i==5){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                            htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getFechahora());
	        		}

                        if(i==6){
                        	htCambiosCuentaSepararNueva.put(j, clavAgregar);
                        }
                        if(oCajeroV.manejaComandasxPersona()){
                        	 if(i==7){
                             	 Hashtable tmpData = new Hashtable();
                                 if(htCambiosCuentaSepararNueva.get(clavAgregar)==null)
                                     htCambiosCuentaSepararNueva.put(clavAgregar, tmpData);
                     			tmpData = (Hashtable)htCambiosCuentaSepararNueva.get(clavAgregar);
                                 tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPersona());
                 	        }
                        }
            		
	                }
            		
            		if(i==0){
                    	htCambiosCuentaSepararNueva2.put("descripciones",htCambiosCuentaSepararNueva);
                    
                    }
	    		if(i==1){
                	htCambiosCuentaSepararNueva2.put("importes",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==2){
                	htCambiosCuentaSepararNueva2.put("precios",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==3){
                	htCambiosCuentaSepararNueva2.put("can",htCambiosCuentaSepararNueva);
                    
                    }
                    if(i==4){
                	htCambiosCuentaSepararNueva2.put("comandas", htCambiosCuentaSepararNueva);
                    
                    }
                    
	    		if(i==5){
                	htCambiosCuentaSepararNueva2.put("fechas", htCambiosCuentaSepararNueva);
                    
                    }
                    
                    if(i==6){
                     	htCambiosCuentaSepararNueva2.put("claves", htCambiosCuentaSepararNueva);
                     }
                    if(oCajeroV.manejaComandasxPersona()){
    		    		if(i==7){
    	            	htCambiosCuentaSepararNueva2.put("personas", htCambiosCuentaSepararNueva);
    	                
    	                }
                    }
            }
            // Same eight passes over the rows left in the original account.
            Hashtable htCambiosCuentaSepararOriginalModificada2 = new Hashtable();
            for(int i=0;i<=7;i++){
            		 htCambiosCuentaSepararOriginalModificada = new Hashtable();
            		for(int j=0;j<datos.size();j++){
            			
            		Operacion.getSelectionModel().select(j);
            		String clavAgregar = "";
            		tempoguardaCambiosSeparacionCuentas = Operacion.getSelectionModel().getSelectedItem();
            		tempoguardaCambiosSeparacionCuentas.getDescripcion();
            		clavAgregar = tempoguardaCambiosSeparacionCuentas.getClave().toString();
            		if(i==0){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getDescripcion());
            		}
                    
            		if(i==1){
            			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getImporte());
	        		}
                    if(i==2){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
                        tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPrecio());

                    }
                    if(i==3){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getCantidad());
	        		} 
                    
                    if(i==4) {
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getComanda());
	        		}
            		if(i==5){
	        			Hashtable tmpData = new Hashtable();
                        if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null) 
                            htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
            			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                        tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getFechahora());
	        		}
                    
                    if(i==6){
                    	htCambiosCuentaSepararOriginalModificada.put(j, clavAgregar);
                    }
                    if(oCajeroV.manejaComandasxPersona()){
                    	if(i==7){
                         	 Hashtable tmpData = new Hashtable();
                             if(htCambiosCuentaSepararOriginalModificada.get(clavAgregar)==null)
                                 htCambiosCuentaSepararOriginalModificada.put(clavAgregar, tmpData);
                 			tmpData = (Hashtable)htCambiosCuentaSepararOriginalModificada.get(clavAgregar);
                             tmpData.put(j,tempoguardaCambiosSeparacionCuentas.getPersona());
                         }                   
                    }
	                }
            		
            		if(i==0){
                    	htCambiosCuentaSepararOriginalModificada2.put("descripciones",htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==1){
                    	htCambiosCuentaSepararOriginalModificada2.put("importes",htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==2){
                    	htCambiosCuentaSepararOriginalModificada2.put("precios",htCambiosCuentaSepararOriginalModificada);
                	 
                    }
                    if(i==3){
                    	htCambiosCuentaSepararOriginalModificada2.put("can", htCambiosCuentaSepararOriginalModificada);
                    }
                    if(i==4){
                    	htCambiosCuentaSepararOriginalModificada2.put("comandas",htCambiosCuentaSepararOriginalModificada);
                    
                    }
	    			if(i==5){
	    				htCambiosCuentaSepararOriginalModificada2.put("fechas", htCambiosCuentaSepararOriginalModificada);
	    			}
                    if(i==6){
                                 htCambiosCuentaSepararOriginalModificada2.put("claves", htCambiosCuentaSepararOriginalModificada);
                            }
                    if(oCajeroV.manejaComandasxPersona()){
                    	if(i==7){
                    		htCambiosCuentaSepararOriginalModificada2.put("personas",htCambiosCuentaSepararOriginalModificada);
                        }
                    }
                    
            }
            // mesaOriginal keeps the raw table text so the code can tell whether it was a
            // sub-table; mesan is then normalised.
            mesan = Integer.parseInt("" + oCajeroV.nota.get("mesa"));
            String mesaOriginal = ""+mesan;
            // The normalised number is used for the original side's capture.
            mesan = Formato.formatoMesaInt(""+mesan);
            int meseroNotaOrignal = Integer.parseInt("" + oCajeroV.nota.get("mesero"));
            String nombreMesaAnterior = ""+oCajeroV.nota.get("nombremesa");
            // The original person count defaults to 1 and is restored on the original side after
            // its products are captured again.
            int personasMesaAnterior=1;
           
           // The count is taken only when "personas" is present and holds an integer.
           if(oCajeroV.nota.containsKey("personas") && Validacion.esNumeroEntero(oCajeroV.nota.get("personas").toString()))
            personasMesaAnterior = Formato.obtenEntero(oCajeroV.nota.get("personas").toString().trim());
            // The note is cancelled after its mesero, name and person count have been read.
            oCajeroV.cancelarNota("SISTEMA: TRANSFERENCIA DE PRODUCTOS", "");
            oCajeroV.htCuentasMesa.clear();
            String numeroMesa = ""+mesan;
            // Pass 1 captures the original rows on the original table, and pass 2 captures the
            // moved rows on the target table.
            for(int i=1;i<=2;i++){
                String numeroMesa2;
                // Each side maps its own table number to itself in htCuentasMesa.
                if(i==1){
						oCajeroV.htCuentasMesa.put(numeroMesa, numeroMesa);
						numeroMesa2 =""+mesan;
					}
                else{
						oCajeroV.htCuentasMesa.put(mesaTransferir, mesaTransferir);
						numeroMesa2 = ""+mesaTransferir;
				}
                            oCajeroV.cancelaImpresionSepracionCuentas();
			    // Example: mesaOriginal "12002" registers 12002 under parent "12". The text is
			    // then cleared, so only the first side is registered as a sub-table.
			    if(mesaOriginal.length()>3){
                                System.out.println("guardaSubMesa 4");
					oCajeroV.guardaSubMesa(mesaOriginal.substring(0,mesaOriginal.length()-3),""+new Integer(numeroMesa2));
					mesaOriginal = "";
				}
                            // Opens the side's table so the captures that follow land on it.
                            oCajeroV.capturoMesa(new Integer(numeroMesa2));
                            estado = 0;
                            if(oCajeroV.manejaNombreMesa()){
                                if(i==1)
                                oCajeroV.colocaNombreMesa(nombreMesaAnterior);
                                else
                                oCajeroV.colocaNombreMesa(tfNombreMesa.getText().toString());
                            }
                                // Both sides' maps are read on every pass; each pass uses only its
                                // own side.
                                Hashtable htemporalClavesAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("claves");
				Hashtable htemporalCantAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("can");
				Hashtable htemporalFechasAgregaProd = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("fechas");
				Hashtable htemporalClavesAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("claves");
                                
                                Hashtable htemporalCantAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("can");
				Hashtable htemporalFechasAgregaProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("fechas");
                                
                                // Present only when per-person comandas were collected; otherwise
                                // these are null and every product goes to person 1.
                                Hashtable htemporalPersonas = (Hashtable)htCambiosCuentaSepararOriginalModificada2.get("personas");
                                Hashtable htemporalPersonasProdSep = (Hashtable)htCambiosCuentaSepararNueva2.get("personas");
		
                                // Computed again on each pass from the same two maps, when
                                // comandas are handled on screen.
                                Hashtable DistribucionComandas = new Hashtable();
                                if(oCajeroV.manejaComandasEnPantalla()){
                                    DistribucionComandas = oCajeroV.distribuyeComandasSeparacion(htCambiosCuentaSepararOriginalModificada2, htCambiosCuentaSepararNueva2);
                                    System.out.println("SE DISTRIBUYEN COMANDAS PARA TRANSFERENCIA DE PRODUCTOS");
                                    System.out.println(DistribucionComandas);
                                }
                                // Original side: captured again on its own table, grouped by
                                // comanda or one by one.
                                if(i==1){
                                    if(oCajeroV.manejaComandasEnPantalla()){
                                        Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("originales");
                                        generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProd,htemporalCantAgregaProd,htemporalFechasAgregaProd,meseroNotaOrignal,numeroMesa2,htemporalPersonas);
                                    } else{
                                        Hashtable indices = new Hashtable();
                                        // Same reverse replay and occurrence counting as in
                                        // guardaCambiosSeparacionCuentas.
                                        for(int j=htemporalClavesAgregaProd.size()-1;j>=0;j--){
                                            String clave = "" +htemporalClavesAgregaProd.get(new Integer(j));
                                            int personaA = 1;
                                            // The per-person setting is not checked here. When a
                                            // clave has a persons map, it is expected to hold an
                                            // entry for every row index of that clave, since the
                                            // value is used directly.
                                            if(htemporalPersonas != null 
                                                            && htemporalPersonas.containsKey(clave)){
                                                    Hashtable h = (Hashtable)htemporalPersonas.get(clave);
                                                    String value = (String)h.get(new Integer(j));
                                                    value = value.replace("\n", "");
                                                    if(Validacion.esNumero(value))
                                                        personaA = Formato.obtenEntero(value);
                                            }
                                             if(indices.containsKey(clave))
                                                indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);
                                            else
                                                indices.put(clave, 1);
                                            String cantidad = ((Hashtable) htemporalCantAgregaProd.get(clave)).get(new Integer(j))+"";
                                            String fecha = ((Hashtable) htemporalFechasAgregaProd.get(clave)).get(new Integer(j))+"";
                                            agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
                                        }
                                        // The original person count is restored before the comanda
                                        // is sent.
                                        oCajeroV.colocaPersonas(personasMesaAnterior);
                                        oCajeroV.nota.put("mesero",new Integer(meseroNotaOrignal));
                                        oCajeroV.mandaComanda();
                                    }
                                }
                                // Target side: the moved rows are captured on the chosen table.
                                if(i==2){
                                    if(oCajeroV.manejaComandasEnPantalla()){
                                        Hashtable distribuyeComandas = (Hashtable)DistribucionComandas.get("nuevas");
                                        generaComandasSeparadas(distribuyeComandas,htemporalClavesAgregaProdSep,htemporalCantAgregaProdSep,htemporalFechasAgregaProdSep,meseroNotaOrignal,numeroMesa2,htemporalPersonasProdSep);
                                    }else{
                                        Hashtable indices = new Hashtable();
                                        for(int j=htemporalClavesAgregaProdSep.size()-1;j>=0;j--){
                                            String clave = "" +htemporalClavesAgregaProdSep.get(new Integer(j));
                                            int personaA = 1;
                                            if(htemporalPersonasProdSep != null 
                                                            && htemporalPersonasProdSep.containsKey(clave)){
                                                    Hashtable h = (Hashtable)htemporalPersonasProdSep.get(clave);
                                                    String value = (String)h.get(new Integer(j));
                                                    value = value.replace("\n", "");
                                                    if(Validacion.esNumero(value))
                                                        personaA = Formato.obtenEntero(value);
                                            }
                                             if(indices.containsKey(clave))
                                                indices.put(clave, Formato.obtenEntero(indices.get(clave)+"") + 1);
                                            else
                                                indices.put(clave, 1);
                                            String cantidad = ((Hashtable) htemporalCantAgregaProdSep.get(clave)).get(new Integer(j))+"";
                                            String fecha = ((Hashtable) htemporalFechasAgregaProdSep.get(clave)).get(new Integer(j))+"";
                                            agregaProductosSeparacionCuentas(""+clave,cantidad,fecha,Formato.obtenEntero(indices.get(clave)+""),personaA);
                                        }
                                        // The target side's comanda is sent without writing the
                                        // mesero into the note first.
                                        oCajeroV.mandaComanda();
                                    }
                                }
                                // Printing is reset after each side, as in the split path.
                                oCajeroV.reiniciaImpresionesSepracionCuentas();
            }
            // The dialog closes only after both sides have been captured.
            ocultaTeclado();
            getDialog().close();
     } 

    /**
     * With per-person comandas, assigns the clave to the person the cajero is currently capturing
     * for.
     */
    private void capturaPersonaProducto(String clave) {
        if(oCajeroV.manejaComandasxPersona()){
            int persona = 1;
            if(Validacion.esNumeroEntero(oCajeroV.getasignandoaPersona()+"")){
            }
            // The current person is read as text and converted to an int before being assigned.
            persona = Formato.obtenEntero(oCajeroV.getasignandoaPersona()+"");
            oCajeroV.colocaPersonasComanda(persona, clave);
        }
    }

    /**
     * Records a "TransProd" authorization for the original note number. The text describes the
     * note the cajero currently points to through numeroNotaL: its number, total and table.
     */
    public void autorizacionSeparacion(int meseroNotaOriginal, int notaOrigen) {
        Hashtable notaTemp = oCajeroV.notasGet(oCajeroV.numeroNotaL);
        // The reason text is passed through Validacion.validaCaracteres before it is stored.
        oCajeroV.guardaAutorizacion(meseroNotaOriginal, Validacion.validaCaracteres("Motivo: Cuentas separadas, nota:" + notaTemp.get("numero") + ",importe:" + notaTemp.get("total") + ", Submesa: " + notaTemp.get("mesa")), "TransProd", notaOrigen);
    }
}
