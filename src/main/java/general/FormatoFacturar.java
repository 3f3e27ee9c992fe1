package general;

import domicilios.Cliente;
import domicilios.DireccionCliente;
import domicilios.GridClienteCorreo;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * Modal dialog that captures the customer's fiscal data before a note is invoiced. flagSave and
 * confirmedProperty carry the outcome back to the caller.
 */
public class FormatoFacturar {
    /* Estados de una nota  */
    public final int CANCELADO = -1;
    public final int ABIERTO = 0;
    public final int PAGADO = 1;
    public final int ABONADO = 2;
    public final int NUEVO = 4;
    public final int FACTURADO = 5;
    public final int OCUPADO = 6;
    /**
     * OCUPADA, ABIERTO and VENTA all equal 0, and DESOCUPADA equals PAGADO, so a value only has
     * meaning next to the group it is compared against.
     */
    public final int OCUPADA = 0;
    public final int DESOCUPADA = 1;
    public final int INICIO = 10;
    public final int VENTA = 0;
    public final int CAPTUROPRODUCTO = 12;
    public final int PAGANDO = 13;
    public static final int DEBITO = 7;
    String rfcTemp="";
    int numfacturas;
    int numfolioElectro;
    private cajeroVirtual oCajeroV = null;
    public int flagVerPdf=0;
    public String flagVerPdfString="";

    private class Delta {

        double x, y;

    }
    private final ResourceBundle resources;
    public Vector vcClienteCorreosLista= new Vector();
    public Vector ListaClientesRemotoV;
    Double height =0.0, width=0.0;
    CheckBox verpdfCheckBox;
    private final Stage dialog;
    private final Parent ownerRoot;
    private PasswordField password = null;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button  noButton,guardarButton,btVerEmails;
    private final HBox hbox;
    private Label lMensajes;
    private Pane layout;
    
    private final Delta dragDelta = new Delta();
    private TextField
        tfNoPedido,
        tfNumCuenta,tfRFC,
        tfNombre,tfCalle,
        tfNoExterior,tfNoInterior,
        tfColonia,tfCodigoPostal,
        tfMunicipio,
        tfEstado,tfTelefono,tfPropina,tfSubtotal,tfIVA,tfTOTAL;
    private Label 
        lbNoPedido,
        lbFormaPago,lbMetodoPago,
        lbNumCuenta,lbRFC,
        lbNombre,
        lbCalle,lbNoExterior,
        lbNoInterior,lbColonia,
        lbCodigoPostal,lbMunicipio,
        lbEstado,lbTelefono,lbEmail,lbVacia0,
        lbCorreo,lbCorreos,lbPropina,
        lbUsoCfdi,
        lbRegimenFiscalReceptor,
        lbSubtotal,lbIVA,lbTOTAL;
    private ImageView ivTeclado;    
    private GridPane gridFields,gridTotales,gridCorreos,gridUso,
                     gridRegimenFiscalReceptor;
    public Hashtable htInfoClienteDomicilio,h,nota,datosFactura;
    public Cliente cliente;
    public String claveclientedomicilio;
    public ComboBox cbFormaPago;
    public ComboBox cbMetodoPago;
    public ComboBox cbUsoCFDI;
    public ComboBox cbRegimenFiscalReceptor;
    public ObservableList<String> observableListFormaPago;
    public ObservableList<String> observableListMetodoPago;
    /**
     * 1 means the data was accepted on the non-electronic path. 0 means cancelled or no save.
     */
    public int flagSave=0;
    public DireccionCliente direccionDeCliente, dirCliente;
    public String nombreTemp,regimenFiscalReceptorTemp;
    public String clienteTelefonoTemp;
    public final Window owner;
    public double porFacturarNota;
    public String numeroClienteSeleccionado="-1";
    public String autTarjeta;
    public Vector r= new Vector();
    public String listaCorreosCliente="";
    GridClienteCorreo listaClientesCorreos;
    int flagNuevoCliente=0;
    public Vector facturasElectonicasImprimirComan=new Vector();
    public double porcentaje_iva=0.00;
    public String enviamail="no";
    public Double cantPropina;
    PDV _parent;
    Hashtable domicilio;
    /**
     * ISR por facturar.
     */
    private double porFacturarISR = 0;
    /**
     * Indica si se ajustó el ISR.
     */
    private boolean isrAjustado = false;
        
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
            // A null value is treated as false and makes the dialog undraggable.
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
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Stores the offset from the cursor to the window corner, so the window keeps its grab
            // point. A dialog at x=300 pressed at screenX=350 gives -50, and dragging to 400 moves
            // it to 350.
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(final ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
            // setOnShown replaces any previous onShown handler, so only the last side set before
            // showing is applied.
            if (getDialog().isShowing()) {
                relocateDialog(newValue);
            } else {
                // position the dialog properly once it is displayed
                getDialog().setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(final WindowEvent event) {
                        relocateDialog(newValue);
                    }
                });
            }
        }
    };

    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            // A consumed event skips everything, including the flags and the effect reset.
            if (!event.isConsumed()) {
                // Confirmation and the owner effect reset happen before validation, so a failed
                // check below still leaves confirmed as true.
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                 // Electronic invoices are validated here. Each failed check shows a message and
                 // returns with the dialog still open.
                 if(Formato.facturaElectronica())
                {
                 
                       // The name is the only required field. The other address fields are checked
                       // only when not empty.
                       if(tfNombre.getText().isEmpty()||
                               !Validacion.esNombreClienteFactura(tfNombre.getText(),oCajeroV))
                       {
                           tfNombre.selectAll();
                           lMensajes.setText("El nombre no es v\u00e1lido");
                           return;
                       }    
                        if(!tfCalle.getText().isEmpty())
                        {
                           if(!Validacion.esCalle(tfCalle.getText()))
                           {
                            tfCalle.selectAll();
                            lMensajes.setText("La calle no es v\u00e1lida");
                             return;
                           }
                        }
                        if(!tfNoExterior.getText().isEmpty())
                        {
                            if(!Validacion.esNoExterior(tfNoExterior.getText()))
                            {   
                            tfNoExterior.selectAll();
                            lMensajes.setText("El Numero exterior no es v\u00e1lido");
                             return;    
                            }
                        }
                        if(!tfNoInterior.getText().isEmpty())
                        {
                            if(!Validacion.esNoInterior(tfNoInterior.getText()))
                            {       
                                 tfNoInterior.selectAll();
                                 lMensajes.setText("El Numero Interior no es v\u00e1lido");
                                  return;
                            }
                        }
                        if(!tfColonia.getText().isEmpty())
                        {
                           if(!Validacion.esColonia(tfColonia.getText()))
                           {
                           tfColonia.selectAll();
                           lMensajes.setText("La colonia no es v\u00e1lida");
                            return;
                           }
                        }               
                        // Under version 4.0 the postal code is required, so an empty field goes
                        // through esCp instead of being skipped.
                        if(oCajeroV.esVersion40())
                        {
                            if(!Validacion.esCp(tfCodigoPostal.getText()))
                            {
                                lMensajes.setText("El CP no es v\u00e1lido");
                                return;
                            }
                        }
                        else
                        {
                            if(!tfCodigoPostal.getText().isEmpty())
                            {
                                if(!Validacion.esCp(tfCodigoPostal.getText()))
                                {
                                    tfCodigoPostal.selectAll();
                                    lMensajes.setText("El CP no es v\u00e1lido");
                                     return;
                                }
                            }
                        }

                        if(!tfMunicipio.getText().isEmpty())
                        {
                           if(!Validacion.esMunicipio(tfMunicipio.getText()))
                           {
                             tfMunicipio.selectAll();
                             lMensajes.setText("El Municipio no es v\u00e1lido");
                             return;
                           }
                       }
                       if(!tfEstado.getText().isEmpty())
                       {
                            if(!Validacion.esEstado(tfEstado.getText()))
                            {    
                            tfEstado.selectAll();
                            lMensajes.setText("El Estado no es v\u00e1lido");
                            return;
                            }
                       }
                       if(!tfTelefono.getText().isEmpty())
                       {
                        if(!Validacion.esTelefono(tfTelefono.getText()))
                        {
                          tfTelefono.selectAll();
                          lMensajes.setText("El Telefono no es v\u00e1lido");
                            return;
                         }
                       }
                      // A non-empty result for this note's number stops the invoice at this point.
                      if(cancelarFacturasPendientes(Formato.obtenEntero(nota.get("numero").toString()),true).size()>0)
                        return;
                      // The total text must parse as a number. Empty or non-numeric text throws
                      // NumberFormatException.
                      double totalFactura=new Double(tfTOTAL.getText());
                      // An exact comparison, so only a total that parses to zero is rejected.
                      if(totalFactura!=0.00)
                      {    
                        lMensajes.setText("Facturando ....");
                        aceptoCapturaClienteFacturaElectronica(true);
                      }
                      else
                      {    
                          lMensajes.setText("El total de la factura no puede ser 0.0 pesos");
                          
                      }
                } 
                else if (!Formato.facturaImpresaCBB()) {
                    flagSave = 1;
                    getDialog().close();
                }
            }
        }
    };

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
                // A cancel always reports no save to the caller.
                flagSave=0;
                getDialog().close();
            }
        }
    };
      private final EventHandler<ActionEvent> VER_EMAILS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                // Clears confirmation and the save flag like the cancel button, but keeps the
                // dialog open and shows the customer e-mail list.
                flagSave=0;
                despliegaListaClientesCorreos(vcClienteCorreosLista,true);
               
            }
        }
    };
    private static final double EDGE_INSET = 100.0;
    
     /**
      * Field order matters. inicilizaCampos runs before resources, hbox and dialog are assigned,
      * so those final fields are still null while it runs.
      */
     public FormatoFacturar(final Window owner, cajeroVirtual cajero, final Hashtable nota, final String autorizacionTarjeta,PDV parent) {
        
        oCajeroV = cajero;  
        _parent=parent;            
        this.nota= nota;
        this.owner = owner;
        this.autTarjeta=autorizacionTarjeta;           
        inicilizaCampos(nota,autorizacionTarjeta);         
        // The visual bounds exclude system taskbars, so these sizes are the usable screen area,
        // not the full resolution.
        this.height =  Screen.getPrimary().getVisualBounds().getHeight();
        this.width = Screen.getPrimary().getVisualBounds().getWidth();
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.<HBox>create().styleClass("modal-dialog").build();
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // The dialog starts at the owner's bottom edge. For example, an owner at y=50 with height
        // 700 puts the dialog at y=750.
        dialog.setY(owner.getHeight()+ owner.getY());
        ownerRoot = owner.getScene().getRoot();
        if(_parent!=null)
        {
           // Every mouse event inside the dialog reports activity to the parent. Without a parent,
           // nothing is reported.
           dialog.addEventHandler(MouseEvent.ANY,  new EventHandler<MouseEvent>() {
        @Override
        public void handle(final MouseEvent mouse) {
          _parent.validaActividad();
        }});
        }
        // Runs last because the window is built into the stage and owner root assigned above.
        creaventanaFormatoFacturar(nota);
        
               
    }//end constructor



    
}//end class
