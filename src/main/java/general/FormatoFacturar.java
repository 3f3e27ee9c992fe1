package general;
import domicilios.Cliente;
import domicilios.DireccionCliente;
import domicilios.GridCliente;
import domicilios.GridClienteCorreo;
import facturacion.Factura;
import facturacion.FacturaElectronicaV32;
import facturacion.FacturaElectronicaV33;
import facturacion.FacturaElectronicaV40;
import facturacion.metodosPago;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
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
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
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
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import mxV33.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CExportacion;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMetodoPago;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMoneda;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CObjetoImp;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CRegimenFiscal;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CTipoDeComprobante;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CTipoFactor;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CUsoCFDI;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.RegimenFiscalReceptorUtil;
import pdv.PDV;
import rmi.cajeroVirtual;





/**
 * One instance is one invoicing session for one note: it owns the controls, the customer picked so
 * far and the queue of invoices waiting for the note to be fully billed. Because the constructor
 * shows the form and waits, callers read the outcome afterwards through flagSave, isConfirmed or
 * the note table they passed in.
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
     * These table and flow values overlap the note states above (OCUPADA and VENTA are 0 like
     * ABIERTO, DESOCUPADA is 1 like PAGADO), so a number alone does not say which group it belongs
     * to.
     */
    public final int OCUPADA = 0;
    public final int DESOCUPADA = 1;
    public final int INICIO = 10;
    public final int VENTA = 0;
    public final int CAPTUROPRODUCTO = 12;
    public final int PAGANDO = 13;
    /**
     * Same code that generaMetodoPago pushes for amounts paid by debit card, as opposed to 1 for
     * credit card amounts.
     */
    public static final int DEBITO = 7;
    /**
     * Carries the typed RFC across a rebuild of the form after a partial invoice:
     * aceptoCapturaClienteFacturaElectronica fills it just before rebuilding, and
     * creaventanaFormatoFacturar copies it back into tfRFC and then resets it to empty.
     */
    String rfcTemp="";
    int numfacturas;
    int numfolioElectro;
    /**
     * Gateway for configuration, catalogs, customer lookups, folios and persistence; the
     * constructor assigns it before anything else because inicilizaCampos already reads
     * configuration and catalogs through it.
     */
    private cajeroVirtual oCajeroV = null;
    /**
     * Set to 1 the first time an invoice is submitted with Ver PDF checked and not cleared in this
     * class; the per-invoice choice is kept in flagVerPdfString.
     */
    public int flagVerPdf=0;
    /**
     * Holds one character per queued invoice, '1' to open its PDF after registration and '0' not,
     * appended in queue order. verPdf40 reads the character at the invoice's queue index, so the
     * string needs as many characters as the queue has entries; it is emptied once the note is
     * released.
     */
    public String flagVerPdfString="";

    /**
     * Offset from the pointer to the stage's top-left corner, recorded on mouse press and added
     * back on every drag event so the form does not jump under the pointer.
     */
    private class Delta {

        double x, y;

    }
    private final ResourceBundle resources;
    /**
     * Last list of customer tables whose e-mails were read; getClienteCorreos overwrites it on
     * every call, and the Cambiar Correos button hands it to the e-mail grid.
     */
    public Vector vcClienteCorreosLista= new Vector();
    /**
     * Result of the last central-server search; seleccionoClienteRemoto indexes it with the row
     * chosen in the picker.
     */
    public Vector ListaClientesRemotoV;
    /**
     * Visual bounds of the primary screen, read once in the constructor and used to scale design
     * coordinates in PorcentajePantalla and PorcentajeEscala.
     */
    Double height =0.0, width=0.0;
    CheckBox verpdfCheckBox;
    /**
     * Transparent, window-modal stage owned by the caller's window; it is final, so a rebuild
     * after a partial invoice only swaps its scene.
     */
    private final Stage dialog;
    /**
     * Root node of the owner's scene, whose effect the button handlers reset to none.
     */
    private final Parent ownerRoot;
    private PasswordField password = null;
    /**
     * Grey-out effect for the owner; the Enviar, Cancelar and Cambiar Correos handlers remove the
     * owner's effect only while this property holds a value.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * False until a button sets it: Enviar makes it true before validation, while Cancelar and
     * Cambiar Correos make it false.
     */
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
    /**
     * h receives the customer fields captured on submit and is sent again by altadecliente and
     * modificarcliente; nota is the sale note being invoiced; datosFactura is replaced by the
     * issuer data read for each invoice.
     */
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
     * Becomes 1 only when Enviar closes the form on the path that is neither electronic nor CBB
     * invoicing, and 0 after Cancelar or Cambiar Correos; callers read it after the constructor
     * returns.
     */
    public int flagSave=0;
    /**
     * direccionDeCliente holds the stored address of the customer last shown and is compared field
     * by field with the form after invoicing; the methods below fill same-named locals rather than
     * the dirCliente field.
     */
    public DireccionCliente direccionDeCliente, dirCliente;
    /**
     * Snapshots taken in despliegaCliente and despliegaClienteRemoto; after invoicing they are
     * compared with the form to decide whether the customer data changed.
     */
    public String nombreTemp,regimenFiscalReceptorTemp;
    public String clienteTelefonoTemp;
    public final Window owner;
    /**
     * Amount still pending on the note, read from porFacturar in inicilizaCampos; the amount typed
     * in tfTOTAL may not exceed it, and a different amount makes the invoice partial.
     */
    public double porFacturarNota;
    /**
     * "-1" means no stored customer is chosen, which makes submission register a new one and makes
     * despliegaCliente skip the stored-address lookup; preguntar returns early when it is "0".
     */
    public String numeroClienteSeleccionado="-1";
    public String autTarjeta;
    public Vector r= new Vector();
    /**
     * Comma-terminated list of active e-mails for the chosen customer, set from getClienteCorreos
     * or from the selection confirmed in the e-mail grid.
     */
    public String listaCorreosCliente="";
    /**
     * Null until despliegaListaClientesCorreos first opens the grid; after invoicing the
     * customer's e-mail rows are updated or inserted through it only when it exists.
     */
    GridClienteCorreo listaClientesCorreos;
    /**
     * Becomes 1 when an exact RFC is not found locally and stays set for the session; after
     * invoicing it selects actualizaNuevoClienteCorreoBD instead of actualizaClientesCorreos.
     */
    int flagNuevoCliente=0;
    /**
     * Queue of invoices built for this note, one Hashtable per invoice holding the Factura and the
     * data needed to register it; entries wait until the note reaches state 5, are processed in
     * queue order and the queue is then cleared.
     */
    public Vector facturasElectonicasImprimirComan=new Vector();
    public double porcentaje_iva=0.00;
    /**
     * Result of the last mail attempt: the value returned by enviarMailGeneral, or "si" when there
     * was nothing to send.
     */
    public String enviamail="no";
    /**
     * Tip amount handed to the electronic invoice; set when the tip field is confirmed with Enter
     * and parsed again on every submit.
     */
    public Double cantPropina;
    /**
     * Only the activity hook in the constructor checks this for null; the notice dialogs and the
     * invoicing path read it directly, so those need a parent.
     */
    PDV _parent;
    /**
     * Address table built on submit from the form; altadecliente and modificarcliente send it
     * together with h.
     */
    Hashtable domicilio;
    /**
     * ISR por facturar.
     */
    private double porFacturarISR = 0;
    /**
     * Indica si se ajustó el ISR.
     */
    private boolean isrAjustado = false;
        
    /**
     * Keeps the drag handlers in step with isDraggableProperty; a null value is treated as false.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    /**
     * Places the stage so the pointer keeps the offset taken on press. Example: stage at x=400
     * pressed at screen x=450 gives dx=-50, so dragging to screen x=600 puts the stage at x=550.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    /**
     * Records the stage corner minus the pointer position at the moment of the press, for both
     * axes.
     */
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    /**
     * Relocation needs the stage's own width and height, so when it is not yet showing the change
     * is applied from an onShown handler, which replaces any onShown handler set before.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(final ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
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

    /**
     * On the electronic path every filled field is checked in form order and the first failure
     * shows a message and returns with the form open; only the name, and on version 4.0 the postal
     * code, must be present. A value that passes here can still be refused by the fuller checks in
     * aceptoCapturaClienteFacturaElectronica.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            // A consumed event skips everything, including the confirmed flag and the grey-out
            // removal.
            if (!event.isConsumed()) {
                // Both of these steps happen before validation, so they stay in effect even when a
                // field then fails and the form stays open.
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                 if(Formato.facturaElectronica())
                {
                 
                       // An empty name is refused without calling the validator.
                       if(tfNombre.getText().isEmpty()||
                               !Validacion.esNombreClienteFactura(tfNombre.getText(),oCajeroV))
                       {
                           tfNombre.selectAll();
                           lMensajes.setText("El nombre no es v\u00e1lido");
                           return;
                       }    
                        // Street, numbers, neighbourhood, municipality, state and phone are
                        // optional here: each is validated only when it has text.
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
                        // On version 4.0 the postal code is always validated, so an empty one
                        // fails; this branch does not select the field's text as the others do.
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
                      // Invoices of this note still pending cancellation are dealt with first; a
                      // non-empty result (some remain, the user declined, or the check threw)
                      // stops the submission with the form open.
                      if(cancelarFacturasPendientes(Formato.obtenEntero(nota.get("numero").toString()),true).size()>0)
                        return;
                      // The total text must parse as a number. Empty or non-numeric text shows a
                      // message and leaves the dialog open.
                      double totalFactura;
                      try {
                          totalFactura=new Double(tfTOTAL.getText());
                      } catch (NumberFormatException e) {
                          tfTOTAL.selectAll();
                          lMensajes.setText("El total a facturar no es v\u00e1lido");
                          return;
                      }
                      // A zero total is refused; any other number is passed on, and the range
                      // check against the pending amount happens in
                      // aceptoCapturaClienteFacturaElectronica.
                      if(totalFactura!=0.00)
                      {    
                        lMensajes.setText("Facturando ....");
                        // true lets the invoice path mail the invoice when the customer has
                        // recipients.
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

    /**
     * Cancelar, also fired by Escape because it is the cancel button: no validation runs, flagSave
     * becomes 0 and the form closes, leaving any queued invoices as they are.
     */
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
                flagSave=0;
                getDialog().close();
            }
        }
    };
      /**
       * Cambiar Correos opens the e-mail grid for the last customer list with its window shown; it
       * also clears the confirmed flag and flagSave although the form stays open.
       */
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
                flagSave=0;
                despliegaListaClientesCorreos(vcClienteCorreosLista,true);
               
            }
        }
    };
    private static final double EDGE_INSET = 100.0;
    
     /**
      * Stores the collaborators, builds the controls and the stage, and returns only after the
      * form closes, because creaventanaFormatoFacturar ends in showAndWait. nota must hold numero,
      * tipoPago, porFacturar, total and descuentoEfectivo, autorizacionTarjeta must not be null,
      * and the owner must already have a scene.
      */
     public FormatoFacturar(final Window owner, cajeroVirtual cajero, final Hashtable nota, final String autorizacionTarjeta,PDV parent) {
        
        oCajeroV = cajero;  
        _parent=parent;            
        this.nota= nota;
        this.owner = owner;
        this.autTarjeta=autorizacionTarjeta;           
        // Must follow the oCajeroV assignment, since the controls are configured from its settings
        // and catalogs.
        inicilizaCampos(nota,autorizacionTarjeta);         
        // Read from the primary screen only, whichever screen the owner is on.
        this.height =  Screen.getPrimary().getVisualBounds().getHeight();
        this.width = Screen.getPrimary().getVisualBounds().getWidth();
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.<HBox>create().styleClass("modal-dialog").build();
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Provisional position just below the owner; creaventanaFormatoFacturar centres the stage
        // on screen before showing it.
        dialog.setY(owner.getHeight()+ owner.getY());
        ownerRoot = owner.getScene().getRoot();
        if(_parent!=null)
        {
           // Added only when a parent exists: every mouse event inside the form is reported to it
           // through validaActividad.
           dialog.addEventHandler(MouseEvent.ANY,  new EventHandler<MouseEvent>() {
        @Override
        public void handle(final MouseEvent mouse) {
          _parent.validaActividad();
        }});
        }
        creaventanaFormatoFacturar(nota);
        
               
    }

    
    /**
     * Creates every control afresh and fills it from the note. It runs again after each partial
     * invoice, so it replaces the controls instead of updating them, and
     * creaventanaFormatoFacturar must then rebuild the layout from the new objects.
     */
    public void inicilizaCampos(Hashtable nota,String autorizacionTarjeta) {
        numfacturas = 0;
        // A new empty table; the invoice methods later replace it with the issuer data read for
        // each invoice.
        datosFactura = new Hashtable<>();
        /*Propina*/
        cantPropina = 0.0;
        // The invoice method list starts with one option; configuration INTERFACES 17 adds the
        // deferred option and is also the only way the combo becomes enabled.
        observableListFormaPago = FXCollections.observableArrayList("UNA SOLA EXHIBICIÓN");
        if (oCajeroV.talleNix.dameValor("INTERFACES", "17")) {
            observableListFormaPago.add("PARCIALIDADES O DIFERIDO");
        }
        tfNumCuenta = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // Enter on the account field checks it with esAutorizacionTarjeta and moves on to the RFC
        // only when it passes.
        tfNumCuenta.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (Validacion.esAutorizacionTarjeta(tfNumCuenta.getText())) {
                    tfRFC.requestFocus();
                    lMensajes.setText("");
                } else {
                    lMensajes.setText("Ingrese los ultimos cuatro digitos de la Tarjeta");
                }
            }
        });
        observableListMetodoPago = FXCollections.observableArrayList();
        // tipoP stays 0 when nota is null; it chooses the initial payment form and, for 6, a
        // second list.
        int tipoP = 0;
        if (nota != null) {
            tipoP = Integer.parseInt("" + nota.get("tipoPago"));
        }
        cbFormaPago = new ComboBox(observableListFormaPago);
        cbFormaPago.setStyle("-fx-font: 20 Tahoma;");
        cbFormaPago.setMinWidth(250);
        cbFormaPago.setMaxWidth(250);
        cbFormaPago.setPrefWidth(250);
        cbFormaPago.getSelectionModel().selectFirst();

        cbFormaPago.setDisable(true);

        if (oCajeroV.talleNix.dameValor("INTERFACES", "17")) {
            cbFormaPago.setDisable(false);
        }

        /*Sat Uso CFDI*/
        if (oCajeroV.esVersion33()) {            
            cbUsoCFDI = new ComboBox(FXCollections.observableArrayList(new UsoCFDIUtil().obtenerUsosSFDIConceptos()));
        } else if (oCajeroV.esVersion40()) {
            cbUsoCFDI = new ComboBox(FXCollections.observableArrayList(new mxV40.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil().obtenerUsosSFDIConceptos()));
            cbRegimenFiscalReceptor = new ComboBox(FXCollections.observableArrayList(new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDIConceptos()));
            cbRegimenFiscalReceptor.setStyle("-fx-font: 20 Tahoma;");
            cbRegimenFiscalReceptor.setMinWidth(700);
            cbRegimenFiscalReceptor.setMaxWidth(700);
            cbRegimenFiscalReceptor.setPrefWidth(700);
            cbRegimenFiscalReceptor.getSelectionModel().selectFirst();

        }
        cbUsoCFDI.setStyle("-fx-font: 20 Tahoma;");
        cbUsoCFDI.setMinWidth(700);
        cbUsoCFDI.setMaxWidth(700);
        cbUsoCFDI.setPrefWidth(700);

        cbUsoCFDI.getSelectionModel().selectFirst();

        // Payment forms from the "0" list; estableceMetodoPago returns the index of the one
        // matching the note's payment type, which is preselected in the disabled combo.
        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");

        cbMetodoPago = new ComboBox(items);
        cbMetodoPago.setStyle("-fx-font: 20 Tahoma;");
        cbMetodoPago.setMinWidth(300);
        cbMetodoPago.setMaxWidth(300);

        cbMetodoPago.setDisable(true);

        int indice = oCajeroV.estableceMetodoPago(tipoP, items, nota);
        metodosPago mps = items.get(indice);

        cbMetodoPago.getSelectionModel().select(mps);
        // For tipoP 6 the combo is replaced by one built from the "6" list, enabled and with its
        // first entry chosen, dropping the selection made above; any other value keeps the
        // disabled combo.
        switch (tipoP) {
            case 6:
                items = oCajeroV.obtieneDatosFormaDePago("6");
                cbMetodoPago = new ComboBox(items);
                cbMetodoPago.setStyle("-fx-font: 20 Tahoma;");
                cbMetodoPago.setMinWidth(250);
                cbMetodoPago.setMaxWidth(250);
                cbMetodoPago.setPrefWidth(250);
                cbMetodoPago.setDisable(false);
                cbMetodoPago.getSelectionModel().selectFirst();
                break;
        }

        // A non-empty card authorization prefills the account field.
        if (!autorizacionTarjeta.equals("")) {
            tfNumCuenta.setText(autorizacionTarjeta);
        }

        // Shows the note number read-only; nota must not be null at this point.
        tfNoPedido = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoPedido.setEditable(false);
        tfNoPedido.setText(nota.get("numero") + "");
        tfNoPedido.setDisable(true);
        tfRFC = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // Enter on the RFC either loads a customer by exact RFC or, when the text is accepted by
        // esBusqueda, searches by part of it. One local match fills the form, several open a
        // picker, and none may lead to a central-server search before the RFC is treated as a new
        // customer.
        tfRFC.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Uppercased before formaRFC, and the formatted result replaces the field text so
                // the later steps see the same value.
                tfRFC.setText(tfRFC.getText().toUpperCase());
                System.out.println("tfRFC.getText(): " + tfRFC.getText());
                String rfcCliente = Validacion.formaRFC(tfRFC.getText());
                System.out.println("rfcCliente: " + rfcCliente);
                tfRFC.setText(rfcCliente);
                // An empty result only shows how to search, naming "." as the search prefix.
                if (!rfcCliente.equals("")) {
                    btVerEmails.setDisable(false);

                    if (Validacion.esRfc(rfcCliente)) {
                        // The result is kept in the field r, so getClienteCorreos below reads the
                        // same list.
                        r = oCajeroV.existeRfcCliente(rfcCliente);
                        if (r.size() > 0) {
                            btVerEmails.setDisable(false);
                            if (r.size() == 1) {
                                Hashtable htClienteTemp = (Hashtable) r.get(0);
                                cliente = new Cliente(htClienteTemp);
                                cliente.asignaDatos(htClienteTemp);
                                cliente.numero = Integer.parseInt("" + htClienteTemp.get("numero"));

                                System.out.println("<<<<<<----  tfRFC.setOnAction   cliente.numero:" + cliente.numero);
                                // getClienteCorreos also stores r as vcClienteCorreosLista, which
                                // the Cambiar Correos button then reuses.
                                lbCorreos.setText("" + getClienteCorreos(r));
                                listaCorreosCliente = "" + getClienteCorreos(r);
                                // Set before despliegaCliente, because despliegaCliente loads the
                                // stored address only when this is not "-1".
                                numeroClienteSeleccionado = "" + htClienteTemp.get("numero");
                                oCajeroV.colocaCliente(cliente);
                                /*actualizar descripción cliente*/
                                despliegaCliente(cliente);
                                lMensajes.setText("");
                            } else if (r.size() == 0) {
                                lMensajes.setText("La busqueda no generó resultados");
                            } else {
                                despliegaListaClientes(r);
                            }
                        } else {
                            // With configuration FACTURACION ELECTRONICA 19 set and the user
                            // agreeing, the RFC is looked up on the central server and any hits
                            // open the remote picker.
                            if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "19")) {
                                if (despliegaBuscarRemoto("¿Desea buscar el RFC en servidor central?")) {
                                    System.out.println("Entro en verificacion de configuracion 7, 19");
                                    r = oCajeroV.generaListadoClientesRemoto(rfcCliente);
                                    if (r.size() > 0) {
                                        btVerEmails.setDisable(false);
                                        despliegaListaClientesRemotos(r);
                                    }
                                }
                            }
                            // Reached after the remote search too, so flagNuevoCliente becomes 1
                            // and focus moves to the name whether or not a remote customer was
                            // picked.
                            System.out.println("<<<<<<----  NUEVO CLIENTE:");
                            flagNuevoCliente = 1;
                            tfNombre.requestFocus();
                            lMensajes.setText("");
                        }
                    } else {
                        btVerEmails.setDisable(false);
                        // The first character is the prefix and substring(1) is the search text;
                        // for example ".ABC" searches for "ABC", and a lone "." is refused as an
                        // empty search.
                        if (Validacion.esBusqueda(rfcCliente)) {
                            /*Hacer búsqueda de la cadena si hay resultados desplegar*/
                            if (!rfcCliente.substring(1, rfcCliente.length()).equals("")) {
                                Vector cli = oCajeroV.existeRfcCliente(rfcCliente.substring(1, rfcCliente.length()));
                                if (cli.size() == 0) {
                                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "19")) {
                                        //Mostrar el msg de  Desea buscar en el servidor
                                        if (despliegaBuscarRemoto("¿Desea buscar el RFC en servidor central?")) {
                                            // The length includes the prefix, so 4 or more means
                                            // at least three search characters, as the message
                                            // below asks.
                                            if (rfcCliente.length() >= 4) {
                                                r = oCajeroV.generaListadoClientesRemoto(rfcCliente.substring(1, rfcCliente.length()));
                                                if (r.size() > 0) {
                                                    btVerEmails.setDisable(false);
                                                    despliegaListaClientesRemotos(r);
                                                } else {
                                                    lMensajes.setText("La busqueda no generó resultados");
                                                }
                                            } else {
                                                despliegaBuscarRemoto("Para realizar una busqueda en servidor central\ndebe capturar al menos 3 caracteres");
                                            }
                                        }
                                    } else {
                                        lMensajes.setText("La busqueda no generó resultados");
                                    }
                                } else {
                                    // Even a single local match goes through the picker here,
                                    // unlike the exact-RFC path.
                                    despliegaListaClientes(cli);
                                }
                            } else {
                                lMensajes.setText("No puede realizar una busqueda vacia");
                            }
                        } else {
                            lMensajes.setText("El RFC no es válido");
                        }
                    }
                } else {
                    lMensajes.setText("Introduzca \".\" seguido del RFC para busqueda");
                }
            }
        });

        tfNombre = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // A valid name only moves focus on; an invalid one is treated as a name search when
        // esBusquedaCliente accepts it, and otherwise is selected with an error.
        tfNombre.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                String nombreCliente = tfNombre.getText();
                System.out.println("<<<<<<----  nombreCliente:" + nombreCliente);
                if (!nombreCliente.equals("")) {
                    if (Validacion.esNombreClienteFactura(nombreCliente, oCajeroV)) {
                        tfCalle.requestFocus();
                        lMensajes.setText("");
                    } else {
                        if (Validacion.esBusquedaCliente(nombreCliente)) {
                            Vector cli = oCajeroV.existeNombreCliente(nombreCliente);
                            System.out.println("<<<<<<----  info    cli:" + cli);
                            if (cli.size() == 0) {
                                tfNombre.selectAll();
                                lMensajes.setText("La busqueda no generó resultados");
                            } else {
                                despliegaListaClientes(cli);
                            }
                        } else {
                            tfNombre.selectAll();
                            lMensajes.setText("El nombre no es válido");
                        }
                    }
                } else {
                    lMensajes.setText("");
                }

            }
        });

        // Calle, No. Exterior, No. Interior, Colonia, Municipio, Estado and Telefono share one
        // rule: Enter on an empty or valid field moves focus to the next field in form order,
        // ending on Enviar, while an invalid value keeps focus and shows a message.
        tfCalle = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfCalle.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfCalle.getText().isEmpty()) {
                    tfNoExterior.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfCalle.getText().isEmpty() && Validacion.esCalle(tfCalle.getText())) {
                        tfNoExterior.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La calle no es válida");
                    }
                }
            }
        });
        tfNoExterior = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoExterior.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfNoExterior.getText().isEmpty()) {
                    tfNoInterior.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfNoExterior.getText().isEmpty() && Validacion.esNoExterior(tfNoExterior.getText())) {
                        tfNoInterior.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La número exterior no es válido");
                    }
                }
            }
        });
        tfNoInterior = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoInterior.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfNoInterior.getText().isEmpty()) {
                    tfColonia.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfNoInterior.getText().isEmpty() && Validacion.esNoInterior(tfNoInterior.getText())) {
                        tfColonia.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La número interior no es válido");
                    }
                }
            }
        });
        tfColonia = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfColonia.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfColonia.getText().isEmpty()) {
                    tfCodigoPostal.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfColonia.getText().isEmpty() && Validacion.esColonia(tfColonia.getText())) {
                        tfCodigoPostal.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La colonia no es Válida");
                    }
                }
            }
        });
        tfCodigoPostal = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // On version 4.0 an empty postal code is not skipped: it must pass esCp before focus moves
        // on.
        tfCodigoPostal.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if(oCajeroV.esVersion40()){
                    if (Validacion.esCp(tfCodigoPostal.getText())) {
                        tfMunicipio.requestFocus();
                        lMensajes.setText("");
                    } else {
                            lMensajes.setText("El codigo postal no es valido");
                    }
                }else if (tfCodigoPostal.getText().isEmpty()) {
                    tfMunicipio.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfCodigoPostal.getText().isEmpty() && Validacion.esCp(tfCodigoPostal.getText())) {
                        tfMunicipio.requestFocus();
                        lMensajes.setText("");
                    } else {
                            lMensajes.setText("El codigo postal no es valido");
                    }
                }
            }
        });
        tfMunicipio = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfMunicipio.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfMunicipio.getText().isEmpty()) {
                    tfEstado.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfMunicipio.getText().isEmpty() && Validacion.esMunicipio(tfMunicipio.getText())) {
                        tfEstado.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("El municipio no es válido");
                    }
                }
            }
        });
        tfEstado = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfEstado.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfEstado.getText().isEmpty()) {
                    tfTelefono.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfEstado.getText().isEmpty() && Validacion.esEstado(tfEstado.getText())) {
                        tfTelefono.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("El estado no es válido");
                    }
                }
            }
        });
        tfTelefono = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfTelefono.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfTelefono.getText().isEmpty()) {
                    guardarButton.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (Validacion.esTelefono(tfTelefono.getText())) {
                        guardarButton.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("Introduzca un Telefono valido");
                    }
                }
            }
        });
        /*Propina*/
        tfPropina = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();

        // Only a value accepted by esDinero updates cantPropina and moves focus to Enviar;
        // anything else is selected with a message.
        tfPropina.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                if (Validacion.esDinero(tfPropina.getText(), false)) {
                    cantPropina = Double.parseDouble(tfPropina.getText().toString());
                    guardarButton.requestFocus();
                    lMensajes.setText("");
                } else {
                    tfPropina.selectAll();
                    lMensajes.setText("Introduzca una propina valida");
                }
            }
        });

        // The default keeps submission working when the tip field is not placed in the form, since
        // aceptoCapturaClienteFacturaElectronica parses this text with Double.parseDouble on every
        // submit.
        tfPropina.setText("0.0");

        lbNoPedido = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Pedido").build();
        // cbFormaPago holds the invoice method options under the Método de Pago caption, while
        // cbMetodoPago holds the payment forms under Forma de Pago;
        // aceptoCapturaClienteFacturaElectronica passes them to aceptoFacturaElectronicaV40 in
        // that crossed order.
        lbFormaPago = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Método de Pago").build();
        lbMetodoPago = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Forma de Pago").build();
        lbNumCuenta = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Num. Cuenta").build();
        lbRFC = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("RFC").build();
        lbNombre = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Nombre").build();
        lbCalle = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Calle").build();
        lbNoExterior = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Exterior").build();
        lbNoInterior = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Interior").build();
        lbColonia = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Colonia").build();
        lbCodigoPostal = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("C.P.").build();
        lbMunicipio = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Municipio").build();
        lbEstado = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Estado").build();
        lbTelefono = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Telefono").build();
        lbEmail = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Email").build();
        lbPropina = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Propina").build();
        lbVacia0 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
        // Its state is recorded when an invoice is submitted, so checking it affects only invoices
        // submitted afterwards.
        verpdfCheckBox = new CheckBox();
        verpdfCheckBox.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: white;");
        verpdfCheckBox.setText("Ver PDF");
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();

        // As the cancel button it also fires on Escape.
        noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Cancelar")
                .onAction(NO_HANDLER)
                .cancelButton(true)
                .build();

        guardarButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Enviar")
                .onAction(YES_HANDLER)
                .cancelButton(false)
                .build();

        // The image is read from a path under Formato.sysroot; pressing it enlarges the icon and
        // starts the external keyboard through muestraTeclado, and releasing restores the size.
        ivTeclado = new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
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

        /*Facturacion*/
        gridFields = new GridPane();
        // Even rows hold the controls and odd rows their captions directly below; row 2 is an
        // empty spacer between the order data and the customer data.
        gridFields.setPadding(new Insets(5, 5, 5, 5));

        gridFields.setVgap(5);
        gridFields.setHgap(20);
        gridFields.add(tfNoPedido, 0, 0);
        gridFields.add(cbFormaPago, 1, 0);
        gridFields.add(cbMetodoPago, 2, 0);
        gridFields.add(lbNoPedido, 0, 1);
        gridFields.add(lbFormaPago, 1, 1);
        gridFields.add(lbMetodoPago, 2, 1);

        gridFields.add(lbVacia0, 0, 2);

        gridFields.add(tfRFC, 0, 3);
        gridFields.add(tfNombre, 1, 3);
        gridFields.add(tfCalle, 2, 3);
        gridFields.add(lbRFC, 0, 4);
        gridFields.add(lbNombre, 1, 4);
        gridFields.add(lbCalle, 2, 4);

        gridFields.add(tfNoExterior, 0, 5);
        gridFields.add(tfNoInterior, 1, 5);
        gridFields.add(tfColonia, 2, 5);
        gridFields.add(tfCodigoPostal, 3, 5);
        gridFields.add(lbNoExterior, 0, 6);
        gridFields.add(lbNoInterior, 1, 6);
        gridFields.add(lbColonia, 2, 6);
        gridFields.add(lbCodigoPostal, 3, 6);

        gridFields.add(tfMunicipio, 0, 7);
        gridFields.add(tfEstado, 1, 7);
        gridFields.add(tfTelefono, 2, 7);
        // The tip field and its caption are placed only when PuedeFacturarPropina allows it;
        // otherwise the field stays out of the layout with its default text.
        if (oCajeroV.PuedeFacturarPropina()) {
            gridFields.add(tfPropina, 3, 7);
        }
        gridFields.add(lbMunicipio, 0, 8);
        gridFields.add(lbEstado, 1, 8);
        gridFields.add(lbTelefono, 2, 8);
        if (oCajeroV.PuedeFacturarPropina()) {
            gridFields.add(lbPropina, 3, 8);
        }

        /*SAT - Regimen Fiscal Receptor*/
        if(oCajeroV.esVersion40()){
            // Built only on version 4.0, which is also the only case in which
            // creaventanaFormatoFacturar adds this grid to the layout.
            lbRegimenFiscalReceptor = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Regimen Fiscal Receptor:").build();
            gridRegimenFiscalReceptor = new GridPane();
            gridRegimenFiscalReceptor.setPadding(new Insets(5, 5, 5, 5));
            gridRegimenFiscalReceptor.setVgap(5);
            gridRegimenFiscalReceptor.setHgap(30);
            gridRegimenFiscalReceptor.add(lbRegimenFiscalReceptor, 0, 0);
            gridRegimenFiscalReceptor.add(cbRegimenFiscalReceptor, 1, 0);
        }
        
        /*SAT- Uso CFDI*/
        lbUsoCfdi = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Uso CFDI:").build();
        gridUso = new GridPane();
        gridUso.setPadding(new Insets(5, 5, 5, 5));
        gridUso.setVgap(5);
        gridUso.setHgap(30);
        gridUso.add(lbUsoCfdi, 0, 0);
        gridUso.add(cbUsoCFDI, 1, 0);

        /*Manejo de correos*/
        lbCorreo = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Correos Cliente:").build();
        lbCorreos = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("").build();
        btVerEmails = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Cambiar Correos")
                .disable(false)
                .onAction(VER_EMAILS_HANDLER)
                .build();
        gridCorreos = new GridPane();
        gridCorreos.setPadding(new Insets(5, 5, 5, 5));
        gridCorreos.setVgap(5);
        gridCorreos.setHgap(30);
        gridCorreos.add(btVerEmails, 0, 0);
        gridCorreos.add(lbCorreo, 1, 0);
        gridCorreos.add(lbCorreos, 2, 0);

        /*Totales.*/
        lbSubtotal = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Subtotal").build();
        lbIVA = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("IVA").build();
        lbTOTAL = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Total").build();
        tfSubtotal = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfIVA = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfTOTAL = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();

        // porFacturar must be present and numeric, or parseDouble throws inside the constructor.
        porFacturarNota = Double.parseDouble("" + nota.get("porFacturar"));

        // The on-screen totals assume a single 16% rate: a pending 116.00 shows subtotal 100.00
        // and IVA 16.00. The invoice computes its own taxes later from the note's items.
        tfSubtotal.setText("" + Formato.formatoDinero(porFacturarNota / 1.16));
        tfIVA.setText("" + Formato.formatoDinero((porFacturarNota / 1.16) * .16));
        tfTOTAL.setText("" + Formato.formatoDinero(porFacturarNota));

        // Cancellation reason 01 locks the total so the whole pending amount is invoiced; the same
        // key makes aceptoFacturaElectronicaV40 relate the note's previous UUID.
        if(nota.containsKey("claveMotivoCancelacionCFDI") && nota.get("claveMotivoCancelacionCFDI").toString().equals("01")){
            tfTOTAL.setEditable(false);                
        }
        
        tfSubtotal.setDisable(true);
        tfIVA.setDisable(true);
        // The total is the only editable amount; subtotal and IVA are display only and are not
        // recomputed when it changes.
        tfTOTAL.setDisable(false);

        gridTotales = new GridPane();
        gridTotales.setPadding(new Insets(5, 5, 5, 5));
        gridTotales.setVgap(5);
        gridTotales.setHgap(10);
        gridTotales.add(lbSubtotal, 0, 0);
        gridTotales.add(tfSubtotal, 1, 0);
        gridTotales.add(lbIVA, 0, 1);
        gridTotales.add(tfIVA, 1, 1);
        gridTotales.add(lbTOTAL, 0, 2);
        gridTotales.add(tfTOTAL, 1, 2);
        gridTotales.add(verpdfCheckBox, 0, 3);

        // A pending amount different from total minus cash discount means earlier invoices exist.
        // Example: total 500, descuentoEfectivo 50 and porFacturar 300 show the message;
        // porFacturar 450 does not.
        if (porFacturarNota != new Double(nota.get("total") + "") - new Double(nota.get("descuentoEfectivo") + "")) {
            lMensajes.setText("La nota ya fue parcialmente facturada.");
        }
    }
    
    /**
     * Builds the scene from the current controls and blocks until the form closes. It is also
     * called after a partial invoice, once the old controls have been removed from hbox, since a
     * JavaFX node can have only one parent.
     */
    public void creaventanaFormatoFacturar(Hashtable nota)
    {
        hbox.getChildren().addAll(gridTotales, ivTeclado, noButton, guardarButton);
        
        layout =  VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        // The stylesheet is resolved relative to this class's package.
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        // Version 4.0 adds the tax regime grid between the fields and the CFDI use grid.
        if(oCajeroV.esVersion40())
        {
            layout.getChildren().addAll(LabelBuilder.create()
                .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                .text("Facturacion")
                .build(),
                gridFields, gridRegimenFiscalReceptor,gridUso,gridCorreos, lMensajes, hbox);
        }
        else
        {
            layout.getChildren().addAll(LabelBuilder.create()
                    .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                    .text("Facturacion")
                    .build(),
                    gridFields,gridUso,gridCorreos, lMensajes, hbox);
        }
        
        dialog.setScene(createScene(layout));
        
        // The listener is attached once before set(true). When the property is already true from
        // an earlier build, set(true) does not fire, so the new layout is made draggable directly.
        isDraggableProperty.removeListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        if (isDraggableProperty.get()) {
            makeDraggable();
        }
        isDraggableProperty.set(true);
        // Removing before adding keeps repeated builds from stacking listeners.
        sideProperty.removeListener(SIDE_CHANGE_LISTENER);
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // Only stores the effect; its presence is what makes the button handlers clear the owner's
        // effect.
        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();
        
        // Focus starts on the RFC; after a rebuild the previous RFC is restored and selected, then
        // rfcTemp is reset so a later build starts empty.
        tfRFC.requestFocus();
        tfRFC.selectHome();
        if(!rfcTemp.equals(""))
        {
            tfRFC.setText(""+rfcTemp);
            tfRFC.selectAll();
            rfcTemp = "";
        }
        // Blocks here until the stage closes, so the constructor, and a rebuild started from
        // aceptoCapturaClienteFacturaElectronica, return only then.
        showAndWait();
    }
    
    /**
     * Copies a customer into the form. Outside electronic and CBB invoicing only name, phone, RFC
     * and postal code are set. Otherwise the snapshot fields are taken, the address comes from the
     * stored record when numeroClienteSeleccionado is not "-1" or from cliente.direccion into
     * Calle when it is, and on version 4.0 the regime combo is matched to the customer.
     */
    void  despliegaCliente(Cliente cliente)
    {
        if(!Formato.facturaElectronica() && !Formato.facturaImpresaCBB())
        {
            tfNombre.setText(cliente.nombre);
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
            // A name of 95 or more characters opens a warning owned by this form and waits for it
            // to close before continuing.
            if(cliente.nombre.length()>=95)
            {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog,"Verificar que el nombre del cliente este completo antes de continuar con la factura", 1,oCajeroV,_parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            // For RFC XAXX010101000 the name is neither copied nor snapshotted, and the postal
            // code becomes the issuer's lugarExpedicion when that passes esCp, or empty otherwise.
            if(!cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
            {
                nombreTemp = cliente.nombre;
                tfNombre.setText(cliente.nombre);
                tfCodigoPostal.setText(cliente.cp);
            }
            else
            {
                Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
                String lugarExpedicion = ""+htgInformacionBasicaFacturacion.get("lugarExpedicion");
                tfCodigoPostal.setText(Validacion.esCp(lugarExpedicion)?lugarExpedicion:"");
            }

            // Snapshots compared with the form after invoicing to decide whether to ask about
            // saving the customer.
            regimenFiscalReceptorTemp = cliente.regimenFiscalReceptor;
            clienteTelefonoTemp = cliente.telefono;
            // Calle is cleared here and refilled below from the stored address or from
            // cliente.direccion.
            tfCalle.setText("");
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);

            if(oCajeroV.esVersion40())
            {
                // Selecciona en el combo el regimen fiscal del catalogo que corresponde al del cliente
                Iterator iterador =  new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI().entrySet().iterator(); 
                // The catalog maps caption to code: the match is on the value, and the caption in
                // the key is what gets selected.
                Map.Entry entry;

                while(iterador.hasNext())    
                { 
                    entry = (Map.Entry)iterador.next(); 

                    // This test does not depend on the entry, so for RFC XAXX010101000 the first
                    // pass selects the fixed regime and use and leaves the loop; an empty catalog
                    // selects nothing.
                    if(cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
                    {
                        cbRegimenFiscalReceptor.getSelectionModel().select("Sin obligaciones fiscales"); 
                        cbUsoCFDI.getSelectionModel().select("SIN EFECTOS FISCALES");
                        break; 
                    }
                    else
                    {
                        // For any other RFC the first entry whose code equals the customer's
                        // regime is selected; with no match the combo keeps its previous
                        // selection.
                        if((entry.getValue().toString().equals(cliente.regimenFiscalReceptor)))
                        {
                            cbRegimenFiscalReceptor.getSelectionModel().select(entry.getKey().toString());
                            break; 
                        }
                    }
                } 
            }

            // The stored address is looked up by the customer's number, which must already be set
            // on cliente.
            if(!numeroClienteSeleccionado.equals("-1"))
            {
                Hashtable htdircliente = new Hashtable();
                htdircliente = oCajeroV.obtieneDireccionClienteporClave(new Integer(cliente.numero));

                // A null or empty result clears every address field instead of keeping values from
                // a previous customer.
                if(htdircliente!=null && htdircliente.size()>0 )
                {
                    DireccionCliente dirCliente = new DireccionCliente();
                    dirCliente.clavecliente = new Integer(htdircliente.get("clavecliente").toString());
                    dirCliente.calle = (String)htdircliente.get("calle");
                    dirCliente.noexterior = (String)htdircliente.get("noexterior");
                    dirCliente.nointerior = (String)htdircliente.get("nointerior");
                    dirCliente.colonia = (String)htdircliente.get("colonia");
                    dirCliente.localidad = (String)htdircliente.get("localidad");
                    dirCliente.referencia = (String)htdircliente.get("referencia");
                    dirCliente.municipio = (String)htdircliente.get("municipio");
                    dirCliente.estado = (String)htdircliente.get("estado");
                    dirCliente.pais = (String)htdircliente.get("pais");
                    // cp is read with toString, so the record must contain it; the other parts are
                    // cast and may be null.
                    dirCliente.cp = htdircliente.get("cp").toString();
                    dirCliente.correo =(String)htdircliente.get("correo");            
                    dirCliente.correos = new Vector();
              
                    if(dirCliente.correo!=null && !dirCliente.correo.equals(""))
                    {
                        StringTokenizer st = new StringTokenizer(dirCliente.correo,",");
                        while(st.hasMoreElements())
                        {
                            String correo = st.nextToken();
                            dirCliente.correos.add(correo);                            
                        }
                    }

                    // The local dirCliente hides the field of the same name; only
                    // direccionDeCliente keeps the address for the comparison after invoicing.
                    direccionDeCliente = dirCliente;

                    tfCalle.setText(direccionDeCliente.calle);
                    tfNoExterior.setText(direccionDeCliente.noexterior);
                    tfNoInterior.setText(direccionDeCliente.nointerior);
                    tfColonia.setText(direccionDeCliente.colonia);
                    tfMunicipio.setText(direccionDeCliente.municipio);
                    tfEstado.setText(direccionDeCliente.estado);
                }
                else
                {
                    tfCalle.setText("");
                    tfNoExterior.setText("");
                    tfNoInterior.setText("");
                    tfColonia.setText("");
                    tfMunicipio.setText("");
                    tfEstado.setText("");
                }
            }
            else
            {
                // With no selected customer number the whole cliente.direccion text goes into
                // Calle and the other address fields are emptied.
                tfCalle.setText(cliente.direccion);
                tfNoExterior.setText("");
                tfNoInterior.setText("");
                tfColonia.setText("");
                tfMunicipio.setText("");
                tfEstado.setText("");
            }
        }	
    }
    
    /**
     * Counterpart of despliegaCliente for a customer picked from the central server: there is no
     * long-name warning, the address always comes from buscarDireccionRemoto, and the e-mail grid
     * is run and saved before the address is shown. The XAXX010101000 and regime rules are the
     * same as in despliegaCliente.
     */
    void  despliegaClienteRemoto(Cliente cliente)
    {
        if(!Formato.facturaElectronica() && !Formato.facturaImpresaCBB())
        {
            tfNombre.setText(cliente.nombre);
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
        if(!cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
        {
            nombreTemp = cliente.nombre;
            tfNombre.setText(cliente.nombre);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
            Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
            String lugarExpedicion = ""+htgInformacionBasicaFacturacion.get("lugarExpedicion");
            tfCodigoPostal.setText(Validacion.esCp(lugarExpedicion)?lugarExpedicion:"");
        }

       
            regimenFiscalReceptorTemp = cliente.regimenFiscalReceptor;
            clienteTelefonoTemp = cliente.telefono;
            tfCalle.setText("");
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);

            if(oCajeroV.esVersion40())
            {

                Iterator iterador =  new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI().entrySet().iterator(); 
                Map.Entry entry;

                while(iterador.hasNext())    
                { 
                    entry = (Map.Entry)iterador.next(); 

                    if(cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
                    {
                        cbRegimenFiscalReceptor.getSelectionModel().select("Sin obligaciones fiscales");
                        cbUsoCFDI.getSelectionModel().select("SIN EFECTOS FISCALES");
                        break;
                    }
                    else
                    {
                        if((entry.getValue().toString().equals(cliente.regimenFiscalReceptor)))
                        {
                            cbRegimenFiscalReceptor.getSelectionModel().select(entry.getKey().toString());
                            break;
                        }
                    }
                } 
            }
            Hashtable htdircliente = new Hashtable();
            // Looked up by this branch's key, the customer's origin branch and number, regardless
            // of numeroClienteSeleccionado.
            htdircliente = oCajeroV.buscarDireccionRemoto(oCajeroV.getClaveSucursal(),cliente.claveSucursalOrigen,cliente.numero);

            // Runs the e-mail grid with mostrarInterfzar false so listaClientesCorreos exists,
            // then calls actualizaClienteCorreoBD on it.
            despliegaListaClientesCorreos(vcClienteCorreosLista, false);
            listaClientesCorreos.actualizaClienteCorreoBD();

            if(htdircliente!=null && htdircliente.size()>0)
            {

                DireccionCliente dirCliente = new DireccionCliente();
                dirCliente.clavecliente = new Integer(htdircliente.get("clavecliente").toString());
                dirCliente.calle = (String)htdircliente.get("calle");
                dirCliente.noexterior = (String)htdircliente.get("noexterior");
                dirCliente.nointerior = (String)htdircliente.get("nointerior");
                dirCliente.colonia = (String)htdircliente.get("colonia");
                dirCliente.localidad = (String)htdircliente.get("localidad");
                dirCliente.referencia = (String)htdircliente.get("referencia");
                dirCliente.municipio = (String)htdircliente.get("municipio");
                dirCliente.estado = (String)htdircliente.get("estado");
                dirCliente.pais = (String)htdircliente.get("pais");
                dirCliente.cp = htdircliente.get("cp").toString();
                dirCliente.correo =(String)htdircliente.get("correo");            
                dirCliente.correos = new Vector();
              
                if(dirCliente.correo!=null && !dirCliente.correo.equals(""))
                {
                    StringTokenizer st = new StringTokenizer(dirCliente.correo,",");
                    while(st.hasMoreElements())
                    {
                        String correo = st.nextToken();
                        dirCliente.correos.add(correo);                            
                    }
                }

                direccionDeCliente = dirCliente;

                tfCalle.setText(direccionDeCliente.calle);
                tfNoExterior.setText(direccionDeCliente.noexterior);
                tfNoInterior.setText(direccionDeCliente.nointerior);
                tfColonia.setText(direccionDeCliente.colonia);
                tfMunicipio.setText(direccionDeCliente.municipio);
                tfEstado.setText(direccionDeCliente.estado);
            }
            else
            {
                tfCalle.setText("");
                tfNoExterior.setText("");
                tfNoInterior.setText("");
                tfColonia.setText("");
                tfMunicipio.setText("");
                tfEstado.setText("");
            }
        }	
    }
    
    /**
     * Rounds every term of a "+"-joined list of numbers with PDV.redondea and joins them again
     * with "+". A term that does not parse returns the terms done so far with their trailing "+";
     * an empty value has no terms, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    public String  redondeaSuma(String value,int decimales)
    {
        String nuevaSuma = "";
        try
        {
            StringTokenizer st =  new StringTokenizer(value,"+");
            while(st.hasMoreTokens())
            {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal,decimales);
                // The compound assignment appends each rounded term once, followed by its
                // separator.
                nuevaSuma = nuevaSuma+=temporal+"+";
            }
            // Drops the final "+".
            return nuevaSuma.substring(0,nuevaSuma.length()-1);
        }
        catch(NumberFormatException e)
        {
            return nuevaSuma;
        }
    }
  
    /**
     * Scales a coordinate from a 1366 by 728 design to the primary screen: "X" uses the width, "Y"
     * the height, and any other axis gives 0. Example: 683 on "X" with a 1920-pixel-wide screen
     * gives 0.5 × 1920 = 960.
     */
    private Double PorcentajePantalla(Integer numero,String XY)
    {
        Double valorRegreso = 0D;
        Double porcentajeOriginal = 0D;
 
        if (XY.compareTo("X")==0)
        {
            porcentajeOriginal = (double) numero/1366D;
            valorRegreso  = porcentajeOriginal * width; 
        }
        else if (XY.compareTo("Y")==0)
        {
            porcentajeOriginal = (double) numero/728D;
            valorRegreso  = porcentajeOriginal * height;             
        }
        return valorRegreso;
    }
    /**
     * Same scaling as PorcentajePantalla for a Double input, so fractional design values keep
     * their precision.
     */
    private Double PorcentajeEscala(Double numero,String XY)
    {
        Double valorRegreso = 0D;
        Double porcentajeOriginal = 0D;
 
        if (XY.compareTo("X")==0)
        {
            porcentajeOriginal = (double) numero/1366D;
            valorRegreso  = porcentajeOriginal * width; 
        }
        else if (XY.compareTo("Y")==0)
        {
            porcentajeOriginal = (double) numero/728D;
            valorRegreso  = porcentajeOriginal * height;             
        }
        return valorRegreso;
    }
    
    /**
     * Rounds up to cents, towards positive infinity: 2.341 gives 2.35 and -2.349 gives -2.34.
     */
    public double Redondear(double numero)
    {
        return Math.ceil(numero*100)/100;
    }

    /**
     * Blocks the caller until the stage closes.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();
    }

    /**
     * Returns at once, unlike showAndWait.
     */
    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }
    
    /**
     * Needs layout to exist, which is why the drag listener and this call come after
     * creaventanaFormatoFacturar assigns it.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    /**
     * Removing the handlers and the style class restores the plain layout.
     */
    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    /**
     * The transparent fill matches the transparent stage style; modal-dialog.css is resolved
     * relative to ConfirmationDialog's package, not this class.
     */
    private Scene createScene(final Parent layout) {
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the stage outside the chosen side of its owner, centred along the other axis, then
     * clamps it through setDialogX and setDialogY; null centres on screen. Example: owner at x=0
     * with width 1000 and a 400-wide stage on BOTTOM give x=300 and y equal to the owner's y plus
     * its height.
     */
    private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + ((owner.getWidth() / 2d) - (getDialog().getWidth() / 2d)));
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + ((owner.getHeight() / 2d) - (getDialog().getHeight() / 2d)));
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + ((owner.getWidth() / 2d) - (getDialog().getWidth() / 2d)));
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + ((owner.getHeight() / 2d) - (getDialog().getHeight() / 2d)));
                    break;
                default:
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x into [100, rightmost screen edge − width − 100], and the lower bound wins when that
     * range is empty. Example: right edge 1366 and width 600 give max 666, so 800 becomes 666 and
     * 20 becomes 100.
     */
    private void setDialogX(final double x) {
        final double min = 100;
        final double max = getMaxX() - getDialog().getWidth() - 100;
        double val = Math.min(max, x);
        val = Math.max(100, val);
        getDialog().setX(val);
    }

    /**
     * Same clamp vertically, using the lowest screen edge and the stage height.
     */
    private void setDialogY(final double y) {
        final double min = 100;
        final double max = getMaxY() - getDialog().getHeight() - 100;
        double val = Math.min(max, y);
        val = Math.max(100, val);
        getDialog().setY(val);
    }
    /**
     * Largest right edge over all screens' visual bounds, 0 when no screen is listed.
     */
    private double getMaxX() {
        double maxX = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    /**
     * False until one of the buttons sets it.
     */
    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }
    
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }
    public void setOnYes(final EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }
    
    
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }
    public void setOnNo(final EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }
    public EventHandler<ActionEvent> getOnNo() {
        return null ;
    }
    
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }
    public void setOwnerEffect(final Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }
    public Effect getOwnerEffect() {
        return null ;
    }
    
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }
    public void setDraggable(final boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }
    /**
     * Setting a side triggers SIDE_CHANGE_LISTENER, which relocates the stage now or when it is
     * next shown.
     */
    public void setSide(final Side side) {
        sideProperty.set(side);
    }
    public void getSide(final Side side) {
        sideProperty.get();
    }

    /**
     * Does nothing while password is null.
     */
    public void setPassEditable(boolean editable) 
    {
        if (password != null) {
            password.setEditable(editable);
        }
    }

    public void setLabelMensajes(String mensaje) 
    {
        getlMensajes().setText(mensaje);
    }

    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces only the reference: the label already placed in the layout stays on screen, and
     * later messages go to the new label.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    /**
     * Half saturation plus half brightness gives the washed-out look applied to the owners of the
     * notice dialogs.
     */
    private ColorAdjust createGreyOutEffect() {
        final ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }
    
    /**
     * Starts the external keyboard process and returns without waiting for it; a failure to launch
     * is only printed.
     */
    public void muestraTeclado()
    {
        try
        {
            Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }
    
    /**
     * Opens the picker for central-server results; an empty list only shows a message.
     * ListaClientesRemotoV is set before the picker so seleccionoClienteRemoto can index it.
     */
    public void despliegaListaClientesRemotos(Vector clientes)
    {
        if (clientes.size() == 0)
        {
            lMensajes.setText("No se encontro clientes");
        }
        else
        {
            ListaClientesRemotoV = clientes;
            GridCliente listaClientes = new GridCliente(tfRFC.getScene().getWindow(),clientes);
            // The flag and the chosen row are read as soon as the GridCliente constructor returns;
            // 1 means a row was chosen, and it is reset before use.
            if(listaClientes.flagSeleccionCliente==1)
            {
                listaClientes.flagSeleccionCliente=0;
                seleccionoClienteRemoto(listaClientes.renglon);
            }
        }
    }

    /**
     * Ignores a row outside ListaClientesRemotoV. The chosen table becomes oCajeroV's current
     * customer, its active e-mails fill lbCorreos and listaCorreosCliente, and
     * despliegaClienteRemoto fills the form; numeroClienteSeleccionado is left unchanged.
     */
    public void seleccionoClienteRemoto(int renglon) {
//Seleccion de cliente, cuando se hace una búsqueda sobre el servidor.

        if (ListaClientesRemotoV != null && ListaClientesRemotoV.size() > renglon) {
            System.out.println("seleccionoClienteRemoto");
            Hashtable htClienteseleccionoCliente = (Hashtable) ListaClientesRemotoV.get(renglon);
            Cliente cli = new Cliente(htClienteseleccionoCliente);
            cli.asignaDatos(htClienteseleccionoCliente);
            cli.numero = Integer.parseInt("" + htClienteseleccionoCliente.get("numero"));
            oCajeroV.colocaCliente(cli);
            // BOTON DE CORREOS
            btVerEmails.setDisable(false);
            Vector vcClienteSeleccionadoCorreos = new Vector();
            vcClienteSeleccionadoCorreos.add(htClienteseleccionoCliente);
            lbCorreos.setText("" + getClienteCorreos(vcClienteSeleccionadoCorreos));
            listaCorreosCliente = "" + getClienteCorreos(vcClienteSeleccionadoCorreos);
            despliegaClienteRemoto(cli);
        }

    }

    /**
     * Opens the e-mail grid for the given customers and the selected number, passing this form so
     * the grid can call back into it; when the grid reports a confirmed choice its selected
     * e-mails replace both lbCorreos and listaCorreosCliente.
     */
    public void despliegaListaClientesCorreos(Vector clientes, boolean mostrarInterfzar) {
        if (clientes.size() == 0) {
            System.out.println("---> numeroClienteSeleccionado:" + numeroClienteSeleccionado);
            listaClientesCorreos = new GridClienteCorreo(btVerEmails.getScene().getWindow(), clientes, numeroClienteSeleccionado, oCajeroV, this, mostrarInterfzar);
            if (listaClientesCorreos.flagSeleccionCliente == 1) {
                listaClientesCorreos.flagSeleccionCliente = 0;
                /**
                 * Se debe obtener los correos seleccionados del cliente.
                 */
                lbCorreos.setText("" + listaClientesCorreos.getSelectedCorreos());
                /**
                 * LISTA DE CORREOS
                 */
                listaCorreosCliente = "" + listaClientesCorreos.getSelectedCorreos();
            }
        } else {
            listaClientesCorreos = new GridClienteCorreo(btVerEmails.getScene().getWindow(), clientes, numeroClienteSeleccionado, oCajeroV, this, mostrarInterfzar);
            if (listaClientesCorreos.flagSeleccionCliente == 1) {
                listaClientesCorreos.flagSeleccionCliente = 0;
                /**
                 * Se debe obtener los correos seleccionados del cliente.
                 */
                lbCorreos.setText("" + listaClientesCorreos.getSelectedCorreos());
                /**
                 * LISTA DE CORREOS
                 */
                listaCorreosCliente = "" + listaClientesCorreos.getSelectedCorreos();
            }
        }
    }

    /**
     * Opens the local customer picker; on a choice the picked number becomes
     * numeroClienteSeleccionado before seleccionoCliente runs, so the stored address gets loaded.
     */
    public void despliegaListaClientes(Vector clientes) {
        if (clientes.size() == 0) {
            lMensajes.setText("No se encontro clientes");
        } else {
            GridCliente listaClientes = new GridCliente(tfRFC.getScene().getWindow(), clientes);
            if (listaClientes.flagSeleccionCliente == 1) {
                listaClientes.flagSeleccionCliente = 0;
                numeroClienteSeleccionado = listaClientes.numero;
                seleccionoCliente(listaClientes.numero);
            }
        }
    }

    /**
     * Loads the full record by number, makes it oCajeroV's current customer and shows it; the
     * record must contain numero and a correosCliente vector.
     */
    public void seleccionoCliente(String numeroCliente) {
        System.out.println("<<<<<<AAA----  numeroCliente" + numeroCliente);
        Hashtable htClienteseleccionoCliente = oCajeroV.obtieneClienteporNumero(numeroCliente);
        Cliente cli = new Cliente(htClienteseleccionoCliente);
        cli.asignaDatos(htClienteseleccionoCliente);
        cli.numero = Integer.parseInt("" + htClienteseleccionoCliente.get("numero"));

        System.out.println("<<<<<<----  seleccionoCliente   cli.numero:" + cli.numero);
        oCajeroV.colocaCliente(cli);
        // BOTON DE CORREOS

        btVerEmails.setDisable(false);

        Vector vcClienteSeleccionadoCorreos = new Vector();
        vcClienteSeleccionadoCorreos.add(htClienteseleccionoCliente);
        lbCorreos.setText("" + getClienteCorreos(vcClienteSeleccionadoCorreos));

        listaCorreosCliente = "" + getClienteCorreos(vcClienteSeleccionadoCorreos);

        despliegaCliente(cli);
    }
    
    /**
     * Builds the customer table h and the address table domicilio from the form and validates
     * them, then the total; the first failure focuses the offending field and returns. On success
     * a new customer is registered when none was chosen, version 4.0 issues the invoice, the form
     * may ask to save customer changes, a partial amount rebuilds the form for the rest, and the
     * note is released.
     */
    public void aceptoCapturaClienteFacturaElectronica(boolean enviar) {

        // The RFC is uppercased in the field itself, so the later comparisons and rfcTemp see the
        // same form.
        tfRFC.setText(tfRFC.getText().toUpperCase());

        h = new Hashtable();
        h.put("nombre", tfNombre.getText().trim());
        h.put("telefono", tfTelefono.getText().trim());
        // RFC, municipality and state go through quitaAcentosMayusculas in the customer table;
        // name, phone and postal code are only trimmed.
        h.put("rfc", Validacion.quitaAcentosMayusculas(tfRFC.getText()));
        h.put("direccion", "");
        h.put("cp", tfCodigoPostal.getText().trim());
        h.put("folio", "");
        h.put("fechaUltimoPedido", "");
        h.put("municipio", Validacion.quitaAcentosMayusculas(tfMunicipio.getText().trim()));
        h.put("estado", Validacion.quitaAcentosMayusculas(tfEstado.getText().trim()));
        // Still "-1" for a customer not yet stored; replaced below by the number assigned on
        // registration.
        h.put("numero", numeroClienteSeleccionado);
        if (oCajeroV.esVersion40()) {
            // The selected caption is mapped to its code through the catalog and normalised by
            // CRegimenFiscal; other versions store "-1".
            h.put("regimenFiscalReceptor", CRegimenFiscal.fromValue((String) new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI().get(cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString())).value().toString());
        } else {
            h.put("regimenFiscalReceptor", "-1");
        }

        // The tip text must be numeric here, or parseDouble throws; the default 0.0 covers a
        // hidden tip field.
        cantPropina = Double.parseDouble(tfPropina.getText().toString());

        domicilio = new Hashtable();
        domicilio.put("calle", Validacion.quitaAcentosMayusculas(tfCalle.getText().trim()));
        domicilio.put("noexterior", Validacion.quitaAcentosMayusculas(tfNoExterior.getText().trim()));
        domicilio.put("nointerior", Validacion.quitaAcentosMayusculas(tfNoInterior.getText().trim()));
        domicilio.put("colonia", Validacion.quitaAcentosMayusculas(tfColonia.getText().trim()));
        domicilio.put("localidad", "");
        domicilio.put("municipio", Validacion.quitaAcentosMayusculas(tfMunicipio.getText().trim()));
        domicilio.put("estado", Validacion.quitaAcentosMayusculas(tfEstado.getText().trim()));
        domicilio.put("cp", tfCodigoPostal.getText().trim());
        domicilio.put("telefono", tfTelefono.getText().trim());
        //  Los correos con los que se envia y almacena el cliente seleccionado..
        domicilio.put("correos", lbCorreos.getText().toString().trim());
        // The label's e-mail text goes in under both keys; the invoice methods split the correos
        // entry on commas to get the recipients.
        domicilio.put("correo", lbCorreos.getText().toString().trim());

        // Text longer than 150 characters is cut to its first 149.
        String direccion = tfCalle.getText().trim() + " " + tfNoExterior.getText().trim() + " " + tfColonia.getText().trim();
        if (direccion.length() > 150) {
            h.put("direccion", direccion.substring(0, 149));
        } else {
            h.put("direccion", direccion);
        }

        // Both validators return null when the data is acceptable and otherwise the name of the
        // failing field.
        if (Validacion.esClienteFacturaElectronica(oCajeroV, h) == null) {//Valida el cliente para facturar

            if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio) == null) {//Valida el domicilio para facturar

                // The total must also pass esDinero and must not exceed the pending amount rounded
                // by formatoDouble; a larger total shows the pending amount.
                if (Validacion.esDinero(tfTOTAL.getText())) {
                    double totalFactura = new Double(tfTOTAL.getText());
                    porFacturarNota = Formato.formatoDouble(porFacturarNota);
                    if (porFacturarNota >= totalFactura) { //Valida el total a facturar 
                        if (porFacturarNota == new Double("" + nota.get("total")).doubleValue() - (new Double("" + nota.get("descuentoEfectivo")).doubleValue())
                                && !(Formato.formatoDouble(porFacturarNota) >= totalFactura)) {
                            lMensajes.setText("El total por facturar es: " + Formato.formatoDinero(porFacturarNota));
                            tfTOTAL.selectAll();
                        } else {
                            // The customer object is rebuilt from the submitted table so the steps
                            // after invoicing use what was sent, not what was loaded.
                            cliente = new Cliente(h);
                            cliente.asignaDatos(h);
                            cliente.numero = Integer.parseInt("" + numeroClienteSeleccionado);

                            // Registration returns the new number, which replaces "-1" in
                            // numeroClienteSeleccionado, h and domicilio.
                            if (numeroClienteSeleccionado.equals("-1")) { // Cliente Nuevo. 
                                // Alta de cliente
                                numeroClienteSeleccionado = "" + oCajeroV.altadeclienteComandera(h, domicilio);
                            }

                            h.put("numero", numeroClienteSeleccionado);
                            domicilio.put("clavecliente", "" + numeroClienteSeleccionado);
                            Hashtable htdircliente = domicilio;

                            // Proceso para almacenar la direccion del cliente...
                            DireccionCliente dirCliente = new DireccionCliente();
                            dirCliente.clavecliente = new Integer(numeroClienteSeleccionado);
                            dirCliente.calle = (String) htdircliente.get("calle");
                            dirCliente.noexterior = (String) htdircliente.get("noexterior");
                            dirCliente.nointerior = (String) htdircliente.get("nointerior");
                            dirCliente.colonia = (String) htdircliente.get("colonia");

                            dirCliente.localidad = (String) htdircliente.get("localidad");
                            dirCliente.referencia = (String) htdircliente.get("referencia");
                            dirCliente.municipio = (String) htdircliente.get("municipio");
                            dirCliente.estado = (String) htdircliente.get("estado");
                            dirCliente.pais = (String) htdircliente.get("pais");
                            dirCliente.cp = htdircliente.get("cp").toString();
                            dirCliente.correo = (String) htdircliente.get("correo");
                            dirCliente.correos = new Vector();
                            // Los correos vienen separados por comas
                            if (dirCliente.correo != null && !dirCliente.correo.equals("")) {
                                StringTokenizer st = new StringTokenizer(dirCliente.correo, (","));
                                while (st.hasMoreElements()) {
                                    String correo = st.nextToken();
                                    dirCliente.correos.add(correo);
                                }
                            }

                            // Only version 4.0 issues an invoice from this method; on other
                            // versions the steps after this block still run.
                            if (oCajeroV.esVersion40()) {
                                // Cash and NO IDENTIFICADO forms clear the account number in the
                                // else branch, while every other form keeps what was typed; both
                                // branches then invoice the same way.
                                if (!cbMetodoPago.getSelectionModel().getSelectedItem().toString().equalsIgnoreCase("EFECTIVO")
                                        && !cbMetodoPago.getSelectionModel().getSelectedItem().toString().equalsIgnoreCase("NO IDENTIFICADO")) {
                                    if (!tfNumCuenta.getText().isEmpty()) {
                                        if (tfNumCuenta.getText().length() < 0) {
                                            lMensajes.setText("Debe ingresar el número de cuenta pago.");
                                            tfNumCuenta.selectAll();
                                            return;
                                        }
                                    }
                                    lMensajes.setText("Facturando ....");
                                    oCajeroV.aceptarPagoEfectivoFacturarComandera();

                                    // Pregunta si quiere imprimir el pdf de la factura...
                                    if (verpdfCheckBox.isSelected()) {
                                        // One character is appended per submitted invoice,
                                        // matching the queue index verPdf40 reads later.
                                        flagVerPdf = 1;
                                        flagVerPdfString += '1';
                                    } else {
                                        flagVerPdfString += '0';
                                    }

                                    boolean regresa = false;
                                    // The parent's flag is cleared before the attempt and set only
                                    // when the invoice method returns true.
                                    _parent.facturaGenerada = false;
                                    try {
                                        // cbMetodoPago goes in as formaPago and cbFormaPago as
                                        // metodoPago. The concept "Consumo en Alimentos" makes
                                        // aceptoFacturaElectronicaV40 build per-item concepts
                                        // instead of a single one.
                                        regresa = aceptoFacturaElectronicaV40(totalFactura, enviar, cbMetodoPago.getSelectionModel().getSelectedItem().toString(), cbFormaPago.getSelectionModel().getSelectedItem().toString(), tfNumCuenta.getText(), nota, h, domicilio, "Consumo en Alimentos", cbUsoCFDI.getSelectionModel().getSelectedItem().toString(), cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString());

                                        // When a retention invoice left a remainder and the note
                                        // still has something pending, that remainder becomes the
                                        // caller's porFacturar and porFacturarISR, because the ISR
                                        // branch of the invoice method works on its own copy of
                                        // the note.
                                        if (porFacturarISR > 0 && Formato.obtenDouble(nota.get("porFacturar").toString()) > 0) {
                                            nota.put("porFacturar", porFacturarISR);
                                            nota.put("porFacturarISR", porFacturarISR);
                                        }

                                        if (regresa) {
                                            _parent.facturaGenerada = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The form closes either way; any false result, whatever its
                                    // cause, is followed by the out-of-folios notice.
                                    if (regresa) {
                                        getDialog().close();
                                    } else {
                                        getDialog().close();
                                        despliegaFoliosInsuficientes();
                                    }
                                } else {
                                    tfNumCuenta.setText("");
                                    oCajeroV.aceptarPagoEfectivoFacturarComandera();

                                    // Pregunta si quiere imprimir el pdf de la factura...
                                    if (verpdfCheckBox.isSelected()) {
                                        flagVerPdf = 1;
                                        flagVerPdfString += '1';
                                    } else {
                                        flagVerPdfString += '0';
                                    }

                                    boolean regresa = false;
                                    _parent.facturaGenerada = false;
                                    try {
                                        regresa = aceptoFacturaElectronicaV40(totalFactura, enviar, cbMetodoPago.getSelectionModel().getSelectedItem().toString(), cbFormaPago.getSelectionModel().getSelectedItem().toString(), tfNumCuenta.getText(), nota, h, domicilio, "Consumo en Alimentos", cbUsoCFDI.getSelectionModel().getSelectedItem().toString(), cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString());
                                        if (porFacturarISR > 0 && Formato.obtenDouble(nota.get("porFacturar").toString()) > 0) {
                                            nota.put("porFacturar", porFacturarISR);
                                            nota.put("porFacturarISR", porFacturarISR);
                                        }

                                        if (regresa) {
                                            _parent.facturaGenerada = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (regresa) {
                                        getDialog().close();
                                    } else {
                                        getDialog().close();
                                        despliegaFoliosInsuficientes();
                                    }
                                }
                            }
                            // Shows how many folios are left whenever the count is positive.
                            if (oCajeroV.getfoliosrestantes() > 0) {
                                despliegaFoliosRestantes(oCajeroV.getfoliosrestantes());
                            }

                            /////////////////////////////////////////////////////////////////////////////
                            // Si ya existe el cliente, si existe el correo...
                            /////////////////////////////////////////////////////////////////////////////
                            Vector vcrfcEstaEnClientes = oCajeroV.existeRfcCliente(cliente.rfc);
                            // The RFC is checked again after invoicing, so a customer registered
                            // above already counts as existing.
                            boolean rfcEstaEnClientes = vcrfcEstaEnClientes.size() > 0;
                            System.out.println("***** rfcEstaEnClientes:" + rfcEstaEnClientes);
                            boolean direccionEsta = oCajeroV.existeDireccionC(cliente.numero);
                            System.out.println("***** direccionEsta:" + direccionEsta);
                            {
                                System.out.println("***** numeroClienteSeleccionado:" + numeroClienteSeleccionado);
                                // Actualiza lista cliente correo desde el servidor...
                                if (listaClientesCorreos != null) {
                                    // Existing customers refresh their e-mail rows; one first seen
                                    // through an unknown RFC has them inserted.
                                    if (flagNuevoCliente == 0) {
                                        listaClientesCorreos.actualizaClientesCorreos(Integer.parseInt(numeroClienteSeleccionado));
                                    } else {
                                        // nuevo cliente
                                        listaClientesCorreos.actualizaNuevoClienteCorreoBD(Integer.parseInt(numeroClienteSeleccionado));
                                    }
                                }
                                // Ends true only when every address field, phone, name and, on
                                // version 4.0, regime still match the loaded snapshot; preguntar
                                // runs when the RFC and the address are stored and this stayed
                                // false.
                                boolean cambiodeCliente = false;
                                System.out.println("------>>> numeroClienteSeleccionado:::" + numeroClienteSeleccionado);
                                if (!numeroClienteSeleccionado.equals("-1")) {
                                    if (direccionDeCliente != null) {
                                        if (direccionDeCliente.calle.equals("" + tfCalle.getText().trim())
                                                && direccionDeCliente.noexterior.equals("" + tfNoExterior.getText().trim())
                                                && direccionDeCliente.nointerior.equals("" + tfNoInterior.getText().trim())
                                                && direccionDeCliente.colonia.equals("" + tfColonia.getText().trim())
                                                && direccionDeCliente.municipio.equals("" + tfMunicipio.getText().trim())
                                                && direccionDeCliente.estado.equals("" + tfEstado.getText().trim())
                                                && direccionDeCliente.cp.equals("" + tfCodigoPostal.getText().trim())
                                                && clienteTelefonoTemp.equals("" + tfTelefono.getText().trim())
                                                && nombreTemp.equals("" + tfNombre.getText().trim())) {
                                            if (oCajeroV.esVersion40()) {
                                                if (regimenFiscalReceptorTemp.equals(CRegimenFiscal.fromValue((String) new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI().get(cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString())).value().toString())) {
                                                    cambiodeCliente = true;

                                                }
                                            } else {
                                                cambiodeCliente = true;
                                            }

                                        }
                                    }
                                }
                                System.out.println("------>>> cambiodeCliente:::" + cambiodeCliente);
                                if (rfcEstaEnClientes && direccionEsta && !cambiodeCliente) {
                                    preguntar();
                                }

                            }
                            // For a note not yet in state 5 on the electronic path, an amount
                            // below the pending total means more remains, so the form is rebuilt
                            // with the same note and the RFC carried in rfcTemp.
                            if (Integer.parseInt("" + nota.get("estado")) != 5) {
                                //Facturación Electrónica.
                                if (Formato.facturaElectronica()) {
                                    if (porFacturarNota != totalFactura) {
                                        rfcTemp = tfRFC.getText().trim();
                                        System.out.println(" 1111****    rfcTemp:" + rfcTemp);
                                        // The old totals and buttons must leave hbox before new
                                        // ones are added; the rebuild blocks in showAndWait, so
                                        // this call only continues after that next pass closes.
                                        hbox.getChildren().removeAll(gridTotales, ivTeclado, noButton, guardarButton);
                                        inicilizaCampos(nota, autTarjeta);
                                        creaventanaFormatoFacturar(nota);
                                    }
                                }
                            }
                            // After any rebuild has closed, oCajeroV's list of invoices to print
                            // is cleared and the note released; nota must hold numero and mesa as
                            // Integer.
                            oCajeroV.limpiafacturasElectonicasImprimir();

                            oCajeroV.liberaNota(((Integer) nota.get("numero")).intValue(), "CAJERO", ((Integer) nota.get("mesa")).intValue());
                            flagVerPdfString = "";
                        }

                    } else {
                        lMensajes.setText("El total por facturar es: " + Formato.formatoDinero(porFacturarNota));
                        tfTOTAL.selectAll();
                    }

                } else {
                    lMensajes.setText("El total a facturar no es válido");
                    tfTOTAL.selectAll();
                }
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("calle")) {
                // Each branch calls the address validator again and compares the field name it
                // returns; an unknown name falls to the generic address message.
                tfCalle.requestFocus();
                tfCalle.selectAll();
                lMensajes.setText("Calle no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("noexterior")) {
                tfNoExterior.requestFocus();
                tfNoExterior.selectAll();
                lMensajes.setText("Número Exterior no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("nointerior")) {
                tfNoInterior.requestFocus();
                tfNoInterior.selectAll();
                lMensajes.setText("Número Interior no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("colonia")) {
                tfColonia.requestFocus();
                tfColonia.selectAll();
                lMensajes.setText("Colonia no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("municipio")) {
                tfMunicipio.requestFocus();
                tfMunicipio.selectAll();
                lMensajes.setText("Municipio no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("estado")) {
                tfEstado.requestFocus();
                tfEstado.selectAll();
                lMensajes.setText("Estado no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("cp")) {
                tfCodigoPostal.requestFocus();
                tfCodigoPostal.selectAll();
                lMensajes.setText("CP no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("correos")) {  ///El correo seleccionado..
                lMensajes.setText("Correos no válidos");
            } else {
                tfCalle.requestFocus();
                tfCalle.selectAll();
                lMensajes.setText("Se deberá ingresar una dirección al cliente.");
            }
        } else {
            // The field to blame comes from esClienteFactura, a different validator from the one
            // that failed; the four checks are independent, so a name outside them leaves no
            // message.
            if (Validacion.esClienteFactura(h, oCajeroV).equals("nombre")) {
                tfNombre.requestFocus();
                tfNombre.selectAll();
                lMensajes.setText("Nombre no válido");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("telefono")) {
                tfTelefono.requestFocus();
                tfTelefono.selectAll();
                lMensajes.setText("Informacion no valida");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("rfc")) {
                tfRFC.requestFocus();
                tfRFC.selectAll();
                lMensajes.setText("RFC no válido");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("cp")) {
                tfCodigoPostal.requestFocus();
                tfCodigoPostal.selectAll();
                lMensajes.setText("CP no válido");
            }

        }
    }

    
    /**
     * Notice owned by the parent's window and shown modally.
     */
    public void despliegaFoliosInsuficientes() {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  "Ya no cuenta con folios autorizados para Facturar." ,1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);
          cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();    
        }
    
    /**
     * Returns true unless the user cancelled the notice; it is also used for a plain message whose
     * answer is ignored.
     */
    public boolean despliegaBuscarRemoto(String mensaje) {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  mensaje, 
                  1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);
          cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();

          return !cdmensaje.getCanceled();
    }
    
    
         
        /**
         * Shows how many folios remain, owned by the parent's window.
         */
        public void despliegaFoliosRestantes(int foliosrestantes) {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  "Folios para facturar "+foliosrestantes+".\nSin folios no podrá emitir facturas ni hacer cierre.",
                  1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);

                cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();
        }
 
        
        
    /**
     * Asks whether to register or update the customer after invoicing. "0" returns without asking;
     * otherwise numeroClienteSeleccionado becomes "-1" first, so a later submit in this form
     * registers the customer as new. Answer 1 registers, 2 updates, anything else does nothing.
     */
    public void preguntar() {
        
        if (numeroClienteSeleccionado.equals("0")) {
            return;
        }
        
        numeroClienteSeleccionado = "-1";
        
        PreguntaClienteFactura preguntaClienteFactura = new PreguntaClienteFactura(owner);

        if (preguntaClienteFactura.flagPreguntaClienteFactura == 1) {
            altadecliente();
        }
                
        if (preguntaClienteFactura.flagPreguntaClienteFactura == 2) {
            modificarcliente();
        }
        
    }
    
  
    
    
    /**
     * Sends h and domicilio from the last submit, so it only makes sense after
     * aceptoCapturaClienteFacturaElectronica has built them.
     */
    public void altadecliente() {
        oCajeroV.altadeclienteComandera(h, domicilio);

    }
    
  
    /**
     * Same precondition as altadecliente: h and domicilio must come from a submit.
     */
    public void modificarcliente() {
        oCajeroV.modificarClienteComandera(h, domicilio);

    }
    
    public String getClienteCorreos(Vector clientes) {
        vcClienteCorreosLista = clientes;
        String correosAEnviar = "";
        Hashtable htCliente = new Hashtable();
        Hashtable htClienteCorreo = new Hashtable();
        for (int i=0; i<clientes.size(); i++) {
            htCliente = (Hashtable) clientes.get(i);
            Vector vcClienteCorreos = (Vector) htCliente.get("correosCliente");
            
            for (int z=0; z<vcClienteCorreos.size(); z++) {
                htClienteCorreo = (Hashtable) vcClienteCorreos.get(z);
                if (htClienteCorreo.get("estado").toString().equals("1")) {
                    correosAEnviar = correosAEnviar+htClienteCorreo.get("correo")+",";
                }
            }            
        }        
        return correosAEnviar;
    }
    
    /**
     * Wraps a bare list of e-mail records in a single customer table under correosCliente, the
     * shape getClienteCorreos and the e-mail grid expect.
     */
    public void actualizaClientesCorreosLista(Vector clientes) {
        Hashtable htClienteCorreo = new Hashtable();
        htClienteCorreo.put("correosCliente", clientes);
        Vector vcClienteCorreos = new Vector();
        vcClienteCorreos.add(htClienteCorreo);                
        vcClienteCorreosLista = vcClienteCorreos;        
    }
    
     /**
      * Picks one payment-form key for a mixed payment. Amounts are collected per internal code
      * (cash 2, credit card 1, debit card 7, cheque 6, voucher 4), ordered from largest to
      * smallest, and the key of the first catalog entry whose formaDePago matches is returned,
      * skipping key "03"; with no match the result is "". Example: cash 300 and credit 500 return
      * the key for code 1.
      */
     public String generaMetodoPago(Hashtable nota) {
        Vector metodosPago1 = new Vector();   
        Vector valores = new Vector();
        // The note must hold pagoEfectivo, pagoTarjeta, pagoConCheque and pagoConVale, and
        // bauchers when a card was used.
        if (Formato.obtenDouble(nota.get("pagoEfectivo").toString()) > 0) {
            metodosPago1.add(2);
            valores.add(Formato.obtenDouble(nota.get("pagoEfectivo").toString()));
        }
        if (Formato.obtenDouble(nota.get("pagoTarjeta").toString()) > 0) {            
            double credito = 0;
            double debito = 0;                        
            Vector bauchers = (Vector) nota.get("bauchers");            
            // Loads the voucher table into oCajeroV.bauchers before the lookups below read it.
            oCajeroV.obtieneBauchers();
            for (int bau=0; bau<bauchers.size(); bau++) {
                int numeroBaucher = (int) bauchers.get(bau);
                Hashtable baucherTemporal = (Hashtable) oCajeroV.bauchers.get(new Integer(numeroBaucher));                                
                // The decimal part of the authorization value tells credit (.09 to below .19) from debit
                Double autoriza = Formato.obtenDouble(baucherTemporal.get("autorizacion")+"");
                // Example: autorizacion 1234.1 leaves a fraction of about 0.1 and counts as
                // credit; 1234.0 or 1234.5 count as debit. Each voucher adds its payment plus its
                // tip.
                Double creditodebito = autoriza-autoriza.intValue();
                System.out.println("creditodebito: "+creditodebito);
                System.out.println("creditodebito.compareTo(.1): "+creditodebito.compareTo(.1));
                System.out.println("creditodebito.compareTo(.19): "+creditodebito.compareTo(.19));
                if (creditodebito.compareTo(.09) >=0 && creditodebito.compareTo(.19)<0) {
                    credito += Formato.obtenDouble(baucherTemporal.get("pago")+"")+Formato.obtenDouble(baucherTemporal.get("propina")+"");
                } else {
                    debito += Formato.obtenDouble(baucherTemporal.get("pago")+"")+Formato.obtenDouble(baucherTemporal.get("propina")+"");
                }
            }
            System.out.println("credito: "+credito);
            System.out.println("debito: "+debito);            
            if (credito>0) {
                metodosPago1.add(1);
                valores.add(credito);
            }
            if (debito>0) {
                metodosPago1.add(7);
                valores.add(debito);
            }
        }
        if (Formato.obtenDouble(nota.get("pagoConCheque").toString()) > 0) {
            metodosPago1.add(6);
            valores.add(Formato.obtenDouble(nota.get("pagoConCheque").toString()));
        }
        if (Formato.obtenDouble(nota.get("pagoConVale").toString()) > 0) {
            metodosPago1.add(4);
            valores.add(Formato.obtenDouble(nota.get("pagoConVale").toString()));
        }
        Vector valoresOrdenados = new Vector();
        Vector metodosPagoOrdenados = new Vector();
                
        String metodoPago = "";
        // Order the payment methods by amount, largest first
        for (int i=0; i<valores.size(); i++) {
            // Insertion into a list kept in descending order: a value goes before the first
            // element it is greater than or equal to, so ties go before earlier values. Example:
            // 300, 500, 500 give 500 (the second), 500, 300.
            double valor = Formato.obtenDouble(valores.get(i).toString());            
            int nuevaPocision = 0;
            for (int j=0; j<valoresOrdenados.size(); j++) {
                double valor2 = Formato.obtenDouble(valoresOrdenados.get(j).toString());
                if (valor >= valor2) {
                    nuevaPocision = j;
                    break;
                } else {
                    nuevaPocision = j+1;
                }
            }                                             
            // The code is inserted at the same position so both lists stay aligned.
            valoresOrdenados.add(nuevaPocision, valor);
            metodosPagoOrdenados.add(nuevaPocision, metodosPago1.get(i));
        }
        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");
        for (int l=0; l<metodosPagoOrdenados.size(); l++) {
            int forma = Formato.obtenEntero(metodosPagoOrdenados.get(l).toString());
            for (int k=0; k<items.size(); k++) {
                metodosPago mp = items.get(k);
                // Codes are tried largest amount first, so one with no usable catalog entry falls
                // through to the next.
                if (mp.formaDePago == (forma) && mp.clave.compareTo("03") != 0) {                
                    return mp.clave;
                }
            }
        }                
        System.out.println("metodoPago: "+metodoPago);
        return metodoPago;
    }
     
     /**
      * Returns the key of the catalog entry whose concept equals the given text exactly, or ""
      * when none does.
      */
     public String generaMetodoPagoLibre(String metodoPagoLibre) {
        String metodoPago = "";
        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");
        for (int k=0; k<items.size(); k++) {
            metodosPago mp = items.get(k);
            if (mp.concepto.compareTo(metodoPagoLibre) == 0) { 
                return mp.clave;
            }
        }                
        System.out.println("metodoPago: "+metodoPago);
        return metodoPago;
    }

    /**
     * Version 3.2 counterpart of aceptoFacturaElectronicaV40: recomputes tax totals, builds one
     * invoice for total and queues it, and when the note reaches state 5 registers every queued
     * invoice. It returns false only when the folio range is exhausted and true otherwise,
     * including when the note is in neither state 1 nor 5 and nothing is done.
     */
    public boolean aceptoFacturaElectronicaV32(double total, boolean enviar,
            String formaPago, String metodoPago, String numCtaPago, Hashtable nota, Hashtable cliente, Hashtable direccion) throws InterruptedException {

        System.out.println("\n\n\n\n\t********------------\t\tCOMANDERA\t------------********");

        Vector datosRegimen = new Vector();
        String RFCTemp = "";

        System.out.println("Facturacion V32: 1");

        /*los impuestos*/
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComandera(Integer.parseInt(nota.get("numero") + ""), nota);
        // Tax totals are written into the caller's note before the invoice reads them.
        nota.put("totalImpuestos", Double.parseDouble(ImpuestosnotaTemp.get("totalImpuestos") + ""));
        nota.put("totalExento", Double.parseDouble(ImpuestosnotaTemp.get("totalExento") + ""));
        nota.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));

        System.out.println("Facturacion V32: 2");

        Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(true);

        System.out.println("Facturacion V32: 3");

        String noaprobacion = htgInformacionBasicaFacturacion.get("noaprobacion") + "";
        String anoaprobacion = htgInformacionBasicaFacturacion.get("anoaprobacion") + "";
        String version = htgInformacionBasicaFacturacion.get("version") + "";
        String lugarExpedicion = htgInformacionBasicaFacturacion.get("lugarExpedicion") + "";
        porcentaje_iva = Double.parseDouble(htgInformacionBasicaFacturacion.get("porcentaje_iva") + "");

        datosFactura = (Hashtable) htgInformacionBasicaFacturacion.get("datosFactura");
        Hashtable datosCorreo = (Hashtable) htgInformacionBasicaFacturacion.get("datosCorreo");
        datosRegimen = (Vector) htgInformacionBasicaFacturacion.get("datosRegimen");

        int folioElectronico = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronico") + "");
        int folioElectronicoFinal = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronicoFinal") + "");
        int folioElectronicoAlerta = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronicoAlerta") + "");

        System.out.println("Facturacion V32: 4");

        int foliosrestantes = Integer.parseInt(htgInformacionBasicaFacturacion.get("foliosrestantes") + "");
        int ultimoContadorFiscal = Integer.parseInt(htgInformacionBasicaFacturacion.get("ultimoContadorFiscal") + "");
        int folioFiscal = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioFiscal") + "");

        Hashtable encabezadosGeneral = (Hashtable) htgInformacionBasicaFacturacion.get("encabezadosGeneral");
        String nombreEmpresaLargo = htgInformacionBasicaFacturacion.get("nombreEmpresaLargo") + "";
        String nombreEmpresaCorto = htgInformacionBasicaFacturacion.get("nombreEmpresaCorto") + "";

        System.out.println("\t********------------\t\tfolioElectronico:" + folioElectronico);

        Hashtable datosFacturaTemp = new Hashtable();

        // Only the issuer, issue place and key entries are carried into the per-invoice data; the
        // rest is built below.
        if (datosFactura.containsKey("emisor")) {
            datosFacturaTemp.put("emisor", datosFactura.get("emisor"));
        }

        if (datosFactura.containsKey("expedidoEn")) {
            datosFacturaTemp.put("expedidoEn", datosFactura.get("expedidoEn"));
        }

        if (datosFactura.containsKey("llaves")) {
            datosFacturaTemp.put("llaves", datosFactura.get("llaves"));
        }

        //creamos un objeto Cliente
        Cliente clientetemp = new Cliente(h);

        // The Cliente starts from the field h, but every field used is then overwritten from the
        // cliente argument.
        clientetemp.numero = Integer.parseInt("" + cliente.get("numero"));
        clientetemp.nombre = new String("" + cliente.get("nombre"));
        clientetemp.telefono = new String("" + cliente.get("telefono"));
        clientetemp.rfc = new String("" + cliente.get("rfc"));
        clientetemp.direccion = new String("" + cliente.get("direccion"));
        clientetemp.cp = new String("" + cliente.get("cp"));
        clientetemp.fechaUltimoPedido = new String("" + cliente.get("fechaUltimoPedido"));

        //creamos un objeto de tipo DireccionCliente
        DireccionCliente direccionCliente = new DireccionCliente();
        direccionCliente.clavecliente = clientetemp.numero;
        direccionCliente.calle = new String("" + direccion.get("calle"));
        direccionCliente.noexterior = new String("" + direccion.get("noexterior"));
        direccionCliente.nointerior = new String("" + direccion.get("nointerior"));
        direccionCliente.colonia = new String("" + direccion.get("colonia"));
        direccionCliente.localidad = new String("" + direccion.get("localidad"));
        direccionCliente.municipio = new String("" + direccion.get("municipio"));
        direccionCliente.estado = new String("" + direccion.get("estado"));
        direccionCliente.cp = new String("" + direccion.get("cp"));
        direccionCliente.correo = new String("" + direccion.get("correo"));
        // The country is fixed for every receiver.
        direccionCliente.pais = new String("MEXICO");


        String correosCliente = "" + direccion.get("correos");

        if (correosCliente != null && !correosCliente.equals("")) {
            StringTokenizer st = new StringTokenizer(correosCliente, ",");
            while (st.hasMoreElements()) {
                String correo = st.nextToken();
                direccionCliente.correos.add(correo);
            }
        }

        // Tells oCajeroV which note is being invoiced before any invoice is built.
        oCajeroV.colocaNotaNumero(Integer.parseInt(nota.get("numero") + ""));

        int editarfact = Integer.parseInt(nota.get("folio") + "");
        boolean folioCeroOUltimoContadorFiscal = false;
        boolean hayFacturas = false;

        //estado 1: pagada, estado 5: facturada con saldo por facturar
        if ((clientetemp != null) && (direccionCliente != null)
                && ((Integer.parseInt(nota.get("estado") + "") == 1) || ((Integer.parseInt(nota.get("estado") + "") == 5) && (Double.parseDouble(nota.get("porFacturar") + "") > 0.01)))) {

            // A folio beyond the final authorised one stops the method before anything is queued.
            if (folioElectronico > folioElectronicoFinal) {
                return false;
            } else {
                //creamos una factura para guardarla en la lista de facturas
                Factura facturaTemp = new Factura(facturasElectonicasImprimirComan.size() + 1, oCajeroV);
                // Numbered by its queue position, 1 for the first; state -1 marks it as not yet
                // registered.
                facturaTemp.estado = -1;
                facturaTemp.colocaNota(Integer.parseInt(nota.get("numero") + ""));

                facturaTemp.asignaTotales(nota, total);
                RFCTemp = clientetemp.rfc.trim().toUpperCase().replaceAll(" ", "");

                // Unless IVA is broken down at month close, an invoice for RFC XAXX010101000 shows
                // the whole total as subtotal and no IVA.
                if (!oCajeroV.catalogo.desglosaIvaCierreMensual) {
                    if (RFCTemp.equals("XAXX010101000")) {
                        facturaTemp.subtotal = facturaTemp.total;
                        facturaTemp.iva = 0;
                    }
                }

                //igualamos cada concepto de la factura
                facturaTemp.asignaConceptos();

                //asignamos el cliente enviando su clave y su razon social
                facturaTemp.asignaCliente(clientetemp.numero, clientetemp.nombre);

                //colocar la fecha de la venta
                facturaTemp.fecha = general.Formato.darformatoFecha_Hora();

                // Nothing left pending moves the note to state 5, which triggers processing of the
                // whole queue below.
                if (Double.parseDouble(nota.get("porFacturar") + "") == 0) {
                    nota.put("estado", 5);
                }

                Hashtable foliosMesas = new Hashtable();
                if (oCajeroV.talleNix.dameValor("VENTAS", "35")) {
                    foliosMesas = oCajeroV.obtieneFoliosMesas();
                }

                // A new fiscal folio and closing date are assigned when the note's folio is 0,
                // equals the last fiscal counter, or, with VENTAS 35, is its table's folio shared
                // by more than one note.
                if (Integer.parseInt(nota.get("folio") + "") == 0
                        || Integer.parseInt(nota.get("folio") + "") == ultimoContadorFiscal
                        || (oCajeroV.talleNix.dameValor("VENTAS", "35")
                        && foliosMesas.containsKey(nota.get("mesa") + "")
                        && (general.Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) == general.Formato.obtenEntero(nota.get("folio") + ""))
                        && (oCajeroV.cuantasNotasPorFolio(general.Formato.obtenEntero(nota.get("folio") + "")) > 1))) {

                    folioCeroOUltimoContadorFiscal = true;
                    nota.put("folio", oCajeroV.agregaFolioFiscal());
                    nota.put("fechaCierra", general.Formato.darformatoFecha_Hora());
                }

                // With VENTAS 35, a table whose folio matches the note's loses its entry in the
                // table-folio list.
                if (oCajeroV.talleNix.dameValor("VENTAS", "35")
                        && foliosMesas.containsKey(nota.get("mesa") + "") 
                        && (general.Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) == general.Formato.obtenEntero(nota.get("folio") + ""))) {
                    //quita de la tabla de foliosmesas usada el numero de esta mesa
                    oCajeroV.eliminaFoliosMesas(nota.get("mesa") + "");
                }

                // "MIXTO" is resolved from the note's actual payments; any other text is looked up
                // by catalog concept.
                if (metodoPago.toUpperCase().compareTo("MIXTO") == 0) {
                    metodoPago = generaMetodoPago(nota);
                } else {
                    metodoPago = generaMetodoPagoLibre(metodoPago);
                }

                //creamos el encabezado con los datos de la factura electronica
                Vector encabezado = (Vector) datosFactura.get("encabezado");
                // Unlike version 4.0, the header table from datosFactura is changed in place and
                // put back as the only element, so the data read for this invoice keeps these
                // values.
                Hashtable encabezadoFactura = (Hashtable) encabezado.get(0);

                encabezadoFactura.put("noaprobacion", "" + noaprobacion);
                encabezadoFactura.put("anoaprobacion", "" + anoaprobacion);
                encabezadoFactura.put("folio", "" + folioElectronico);
                encabezadoFactura.put("sello", "");
                encabezadoFactura.put("metodopago", metodoPago);
                encabezadoFactura.put("tipocomprobante", "ingreso");
                encabezadoFactura.put("fecha", "" + System.currentTimeMillis());
                encabezadoFactura.put("subtotal", "" + facturaTemp.subtotal);
                encabezadoFactura.put("total", "" + facturaTemp.total);
                encabezadoFactura.put("formapago", "" + formaPago);
                encabezadoFactura.put("numcuentapago", "" + numCtaPago);
                encabezadoFactura.put("lugarexpedicion", "" + lugarExpedicion);

                //agregamos el encabezado a la factura
                encabezado.removeAllElements();
                encabezado.add(encabezadoFactura);
                datosFacturaTemp.put("encabezado", encabezado);

                //creamos el nodo Receptor para la factura electronica
                Hashtable receptor = new Hashtable();
                // Receiver node built from the customer and address passed in, not from the form.
                receptor.put("rfc", clientetemp.rfc);
                receptor.put("nombre", clientetemp.nombre);
                receptor.put("calle", direccionCliente.calle);
                receptor.put("noexterior", direccionCliente.noexterior);
                receptor.put("nointerior", direccionCliente.nointerior);
                receptor.put("colonia", direccionCliente.colonia);
                receptor.put("localidad", "" + direccionCliente.localidad);
                receptor.put("municipio", direccionCliente.municipio);
                receptor.put("estado", direccionCliente.estado);
                receptor.put("pais", direccionCliente.pais);
                receptor.put("codigopostal", direccionCliente.cp);
                datosFacturaTemp.put("receptor", receptor);

                //creamos la lista de conceptos para la factura electronica
                datosFacturaTemp.put("conceptos", general.Formato.conceptosFactura(nota,
                        Integer.parseInt(nota.get("numero") + ""), facturaTemp.iva, facturaTemp.subtotal,
                        facturaTemp.total));

                //creamos la dupla de traslados para la factura electronica
                Hashtable traslados = new Hashtable();
                Vector trasladosV = new Vector();
                // The IVA transfer is added only when part of the total is taxed; an exempt part
                // adds a second transfer at rate 0 with its own base.
                if (facturaTemp.total != facturaTemp.totalexcento) {
                    traslados.put("impuesto", "IVA");
                    traslados.put("tasa", "" + porcentaje_iva);
                    traslados.put("importe", "" + facturaTemp.iva);
                    traslados.put("subtotal", "" + facturaTemp.subtotal);
                    traslados.put("total", "" + facturaTemp.total);

                    trasladosV.add(traslados);
                }

                System.out.println("El importe de totalExento: "+facturaTemp.totalexcento);
                if (facturaTemp.totalexcento > 0) {
                    Hashtable traslados2 = new Hashtable();
                    traslados2.put("impuesto", "IVA");
                    traslados2.put("tasa", "0");
                    traslados2.put("importe", "0.0");
                    traslados2.put("subtotal", "" + facturaTemp.totalexcento);
                    traslados2.put("total", "" + facturaTemp.total);
                    trasladosV.add(traslados2);
                }

                datosFacturaTemp.put("traslados", trasladosV);

                //Generamos la factura electronica V32 para la nueva factura creada
                FacturaElectronicaV32 factElectronicaTemp = new FacturaElectronicaV32(facturaTemp.numero,
                        oCajeroV.ObtieneClaveSucursal(), folioElectronico,
                        oCajeroV.getClaveControl(), datosFacturaTemp, datosCorreo, datosRegimen, oCajeroV);

                // Recipients are the address's split e-mail list.
                Vector destinatarios = new Vector();
                destinatarios = direccionCliente.correos;

                //agregamos los destinatarios de los correos
                System.out.println("Destinatarios: " + destinatarios);
                factElectronicaTemp.setDestinatarios(destinatarios);
                // The printing mode and tip are set before the invoice is queued, since the queue
                // stores the built object.
                factElectronicaTemp.setImprimeFacturaTicket(oCajeroV.imprimeFacturaTicket());
                factElectronicaTemp.setPropina(cantPropina);

                if (oCajeroV.agregaCorreosAlPdf()) {
                    factElectronicaTemp.setCorreos(lbCorreos.getText().toString().trim());
                }

                Hashtable factelect = new Hashtable();
                String impresionfacturaelectronica = "";

                factelect.put("factura", facturaTemp);
                factelect.put("factElectronica", factElectronicaTemp);

                // The printable text is built now and stored with the queued entry.
                impresionfacturaelectronica = Formato.imprimeFacturaElectronicaV32(facturaTemp, factElectronicaTemp, clientetemp, direccionCliente, datosFacturaTemp, encabezadosGeneral, datosRegimen, formaPago, metodoPago, numCtaPago, nombreEmpresaLargo, nombreEmpresaCorto);

                factelect.put("impresionelectronica", impresionfacturaelectronica);
                factelect.put("enviar", enviar + "");

                //agregamos la factura electronica
                facturasElectonicasImprimirComan.add(factelect);

                //si la nota quedo facturada se procesan todas las facturas electronicas pendientes
                if (Integer.parseInt(nota.get("estado") + "") == 5) {

                    // Once the note is fully invoiced, every queued entry is stored, its XML
                    // generated and registered, and the outcome handled entry by entry.
                    System.out.println("--- Nota.FACTURADO");

                    String lineaimp = "";
                    String enviarmail = "";
                    // One slot per queued entry; the slots of entries that fail registration stay
                    // 0.
                    int[] numeroFacturasParanota = new int[facturasElectonicasImprimirComan.size()];

                    for (int i = 0; i < facturasElectonicasImprimirComan.size(); i++) {

                        Hashtable hh = (Hashtable) facturasElectonicasImprimirComan.get(i);
                        facturaTemp = (Factura) hh.get("factura");
                        facturaTemp.asignaClaveFacturaCajero(oCajeroV.getClaveFacturaCajero());

                        // Stored before registration so the invoice has its number; a failed
                        // registration undoes the link below.
                        oCajeroV.agregaFacturaComandera(facturaTemp.toHashtable(), true);
                        System.out.println("--->>** FACTURACION     facturaTemp.numero:" + facturaTemp.numero + ", ((Integer)nota.get(\"numero\")).intValue()" + ((Integer) nota.get("numero")).intValue());
                        factElectronicaTemp = (FacturaElectronicaV32) hh.get("factElectronica");
                        factElectronicaTemp.asignaClaveFacturaCajero(facturaTemp.numero);
                        factElectronicaTemp.generaArchivoXML(); //genera archivo XML
                        boolean res = factElectronicaTemp.registrarXML();
                        System.out.println("--- registrarXML");
                        // On failure the reserved folio is released, the note's closing date
                        // cleared, the invoice's amount given back to the note and the invoice
                        // unlinked from it.
                        if (!res) {
                            oCajeroV.desbloqueaFolioElectronicoReservado(general.Formato.obtenEntero(factElectronicaTemp.c.getFolio().toString()));

                            nota.put("fechaCierra", "");
                            facturaTemp.desasignaTotales(nota, facturaTemp.total);
                            oCajeroV.quitaFacturaNotaComandera(facturaTemp.numero, (Integer) nota.get("numero"));
                            facturaTemp = null;
                        } else {

                            // On success the reserved folio is taken, the PDF opened if requested,
                            // the note saved and the invoice marked 0.
                            oCajeroV.quitaFolioElectronicoReservado(general.Formato.obtenEntero(factElectronicaTemp.c.getFolio().toString()));
                            verPdf(factElectronicaTemp, i);
                            System.out.println("--- agregaNota");
                         
                                oCajeroV.agregaNota(nota);

                            numeroFacturasParanota[i] = facturaTemp.numero;
                            facturaTemp.estado = 0;
                            oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                            System.out.println("--- 222 agregaNota");

                            enviarmail = (String) hh.get("enviar");
                            // Mail goes out only with at least one recipient and when the entry
                            // was queued with enviar true.
                            if (factElectronicaTemp.destinatarios != null && factElectronicaTemp.destinatarios.size() > 0 && enviarmail.equals("true")) {
                                System.out.println("Entra a enviar los correos");
                                factElectronicaTemp.generaArchivoPDFLocal();
                                enviamail = factElectronicaTemp.enviarMailGeneral(true);
                            } else {
                                enviamail = "si";
                            }
                           

                            // A hidden always-on-top frame serves as parent for the print error
                            // box and is disposed of afterwards.
                            if (oCajeroV.imprimeFacturaTicket()) {
                                JFrame j=new JFrame();
                                j.setAlwaysOnTop(true);
                                j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                                j.setVisible(true);
                                j.setVisible(false);
                                factElectronicaTemp.setNumeroDeImpresionesFacturaTicket(oCajeroV.NumeroDeImpresionesFacturaTicket());
                                try {
                                    
                                    factElectronicaTemp.imprimePDF();
                                } catch (Exception ex) {
                                    JOptionPane.showMessageDialog(j, "Imposible imprimir: "+ex, "Error al imprimir", JOptionPane.ERROR_MESSAGE);
                                    System.out.println("Imposible imprimir: " + ex);
                                }
                                j.dispose();

                            }
                            hayFacturas = true;
                        }
                    }

                    // Every slot is linked to the note, including 0 for entries that failed.
                    for (int i = 0; i < numeroFacturasParanota.length; i++) {
                        oCajeroV.colocaFacturaNotaComandera(numeroFacturasParanota[i], (Integer) nota.get("numero"));
                    }

                    if (folioElectronico >= folioElectronicoAlerta) {
                        foliosrestantes = folioElectronicoFinal - folioElectronico;
                      
                    }

                    //se valida que la lista de facturas para imprimir se limpie despues de imprimir
                    facturasElectonicasImprimirComan.clear();

                    // When nothing was registered and this call assigned a new fiscal folio, the
                    // note goes back to state 1 and is saved.
                    if(!hayFacturas && folioCeroOUltimoContadorFiscal==true) {
                        nota.put("estado", 1);
                        oCajeroV.agregaNota(nota);
                    } 
                }
            }

        }
        return true;

    }
    
        /**
         * Opens the PDF when the character at index in flagVerPdfString is '1' and the desktop
         * supports it; the string must be at least index+1 long. A file that cannot be opened is
         * ignored.
         */
        public void verPdf(FacturaElectronicaV32 factElectronicaTemp, int index) {
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1 && Desktop.isDesktopSupported() && factElectronicaTemp.archivoPDF != null) {
            try {
                Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
            } catch (IOException ex) {
                // se ignora si el archivo PDF no se puede abrir
            }
        }
    }
        
         /**
          * Same as verPdf for a version 3.3 invoice.
          */
         public void verPdf33(FacturaElectronicaV33 factElectronicaTemp, int index) {
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1 && Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
            } catch (IOException ex) {
                // se ignora si el archivo PDF no se puede abrir
            }
        }
    }

    // calcula el limite inferior o superior del importe de un concepto segun los decimales
    public double obtenerLimiteConcepto(BigDecimal cantidad, double decimales, BigDecimal valorUnitario, String opcion) {
        // Bounds on quantity × unit value when both are known only to decimales places. Lower:
        // each factor lowered by half a unit of the last place, product truncated. Upper: each
        // factor raised by half a unit minus 1e-12 and rounded to 3 places, product rounded up.
        // Example at 2 places with 2.00 × 10.00: lower 1.995 × 9.995 = 19.940025 gives 19.94,
        // upper 2.005 × 10.005 = 20.060025 gives 20.07.
        BigDecimal valorConcepto = new BigDecimal("0.0");
        if (opcion.equals("inferior")) {
            BigDecimal valorInf_par1 = new BigDecimal("0.0");
            BigDecimal valorInf_par2 = new BigDecimal("0.0");
            valorInf_par1 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorInf_par1 = valorInf_par1.divide(new BigDecimal("2"));
            valorInf_par1 = cantidad.subtract(valorInf_par1);
            valorInf_par2 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorInf_par2 = valorInf_par2.divide(new BigDecimal("2"));
            valorInf_par2 = valorUnitario.subtract(valorInf_par2);
            valorConcepto = valorInf_par1.multiply(valorInf_par2).setScale(Formato.obtenEntero("" + decimales), BigDecimal.ROUND_DOWN);
        } else {
            BigDecimal valorSup_par1 = new BigDecimal("0.0");
            BigDecimal valorSup_par2 = new BigDecimal("0.0");
            valorSup_par1 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorSup_par1 = valorSup_par1.divide(new BigDecimal("2"));
            valorSup_par1 = valorSup_par1.subtract(new BigDecimal(Math.pow(10.0, -12.0)));
            valorSup_par1 = cantidad.add(valorSup_par1).setScale(3, BigDecimal.ROUND_HALF_EVEN);
            valorSup_par2 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorSup_par2 = valorSup_par2.divide(new BigDecimal("2"));
            valorSup_par2 = valorSup_par2.subtract(new BigDecimal(Math.pow(10.0, -12.0)));
            valorSup_par2 = valorUnitario.add(valorSup_par2).setScale(3, BigDecimal.ROUND_HALF_EVEN);
            valorConcepto = valorSup_par1.multiply(valorSup_par2).setScale(Formato.obtenEntero("" + decimales), BigDecimal.ROUND_UP);
        }
        return valorConcepto.doubleValue();
    }

    /**
     * total is the amount invoiced in this call. Returns false when the folio range is exhausted,
     * the forma de pago is unknown or an exception occurs, and true in every other case.
     */
    public boolean aceptoFacturaElectronicaV40(double total, boolean enviar, String formaPago, String metodoPago,
            String numCtaPago, Hashtable nota, Hashtable cliente, Hashtable direccion, String concepto, String usoCFDI,
            String regimenFiscalReceptor) throws InterruptedException {
        // Works in three stages: recompute the note's tax totals and read the issuer data; build
        // one invoice for total with the receiver, concepts, transfers, header and, when
        // configured, the ISR retention rewrite; queue it, and once the note has nothing left
        // pending (state 5) give each queued entry a fresh folio and register, store, mail and
        // print it.
        System.out.println("\n\n\n\n\t********------------\t\tCOMANDERA\t------------********");
        Hashtable datosCorreo;
        Vector datosRegimen = new Vector();
        
        
        System.out.println("Facturacion V40: 1");
        // Tax totals, including the untaxed total, are written into the note first because
        // asignaTotales and the concept builders read them.
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComandera(
                Integer.parseInt("" + nota.get("numero")), nota
        );
        nota.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        nota.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        nota.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        nota.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));
        
        
        System.out.println("Facturacion V40: 2");
        Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
        
        
        System.out.println("Facturacion V40: 3");
        
        String noaprobacion = "" + htgInformacionBasicaFacturacion.get("noaprobacion");
        String anoaprobacion = "" + htgInformacionBasicaFacturacion.get("anoaprobacion");
        porcentaje_iva = Double.parseDouble("" + htgInformacionBasicaFacturacion.get("porcentaje_iva"));
        String lugarExpedicion = "" + htgInformacionBasicaFacturacion.get("lugarExpedicion");
        // Issuer data, mail data, regime list and the folio window come from one read; the folio
        // read here only checks the range, since each entry gets its folio again at registration.
        datosFactura = (Hashtable) htgInformacionBasicaFacturacion.get("datosFactura");
        datosCorreo = (Hashtable) htgInformacionBasicaFacturacion.get("datosCorreo");

        datosRegimen = (Vector) htgInformacionBasicaFacturacion.get("datosRegimen");
        int folioElectronico = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronico"));
        int folioElectronicoFinal = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronicoFinal"));
        int folioElectronicoAlerta = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronicoAlerta"));
        
        
        System.out.println("Facturacion V40: 4");
        int ultimoContadorFiscal = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("ultimoContadorFiscal"));
        Hashtable encabezadosGeneral = (Hashtable) htgInformacionBasicaFacturacion.get("encabezadosGeneral");
        String nombreEmpresaLargo = "" + htgInformacionBasicaFacturacion.get("nombreEmpresaLargo");
        String nombreEmpresaCorto = "" + htgInformacionBasicaFacturacion.get("nombreEmpresaCorto");
        
        
        System.out.println("\t********------------\t\tfolioElectronico:" + folioElectronico);

        // Only issuer, issue place and keys are copied from the shared data; everything else is
        // built per invoice.
        Hashtable datosFacturaTemp = new Hashtable();
        if (datosFactura.containsKey("emisor")) {
            datosFacturaTemp.put("emisor", datosFactura.get("emisor"));
        }
        if (datosFactura.containsKey("expedidoEn")) {
            datosFacturaTemp.put("expedidoEn", datosFactura.get("expedidoEn"));
        }
        if (datosFactura.containsKey("llaves")) {
            datosFacturaTemp.put("llaves", datosFactura.get("llaves"));
        }

        // Starts from the field h, then every field used is overwritten from the cliente argument.
        Cliente clientetemp = new Cliente(h);
        clientetemp.numero = Integer.parseInt("" + cliente.get("numero"));
        clientetemp.nombre = new String("" + cliente.get("nombre"));
        clientetemp.telefono = new String("" + cliente.get("telefono"));
        clientetemp.rfc = new String("" + cliente.get("rfc"));
        clientetemp.direccion = new String("" + cliente.get("direccion"));
        clientetemp.cp = new String("" + cliente.get("cp"));
        clientetemp.fechaUltimoPedido = new String("" + cliente.get("fechaUltimoPedido"));
        // Becomes oCajeroV's customer only when none is set; the concept branch below reads the
        // RFC through oCajeroV.cliente.
        if (oCajeroV.cliente == null) {
            oCajeroV.cliente = clientetemp;
        }

        DireccionCliente direccionCliente = new DireccionCliente();
        direccionCliente.clavecliente = clientetemp.numero;
        direccionCliente.calle = new String("" + direccion.get("calle"));
        direccionCliente.noexterior = new String("" + direccion.get("noexterior"));
        direccionCliente.nointerior = new String("" + direccion.get("nointerior"));
        direccionCliente.colonia = new String("" + direccion.get("colonia"));
        direccionCliente.localidad = new String("" + direccion.get("localidad"));
        direccionCliente.municipio = new String("" + direccion.get("municipio"));
        direccionCliente.estado = new String("" + direccion.get("estado"));
        direccionCliente.cp = new String("" + direccion.get("cp"));
        direccionCliente.correo = new String("" + direccion.get("correo"));
        direccionCliente.pais = new String("MEXICO");
        String correosCliente = "" + direccion.get("correos");
        if (correosCliente != null && !correosCliente.equals("")) {
            StringTokenizer st = new StringTokenizer(correosCliente, ",");
            while (st.hasMoreElements()) {
                String correo = st.nextToken();
                direccionCliente.correos.add(correo);
            }
        }

        Factura facturaTemp;
        oCajeroV.colocaNotaNumero(Integer.parseInt("" + nota.get("numero")));
        // Only checks that folio parses; a bad value throws and reaches the final catch, which
        // returns false.
        Integer.parseInt("" + nota.get("folio"));
        boolean folioCeroOUltimoContadorFiscal = false;
        boolean hayFacturas = false;
        boolean aplicarRetencion = false;

        // The requested amount before any ISR rewrite, used later to restore totals and compute
        // the remainder.
        double totalisr = total;

        try {
            // A copy of the stored note, not of the caller's table, so the ISR calculations below
            // do not touch the stored note.
            Hashtable notaOriginal = (Hashtable) Formato.deepCopy(oCajeroV.notasGet(Formato.obtenEntero(nota.get("numero").toString())));
            if (clientetemp != null && direccionCliente != null
                    && (Integer.parseInt("" + nota.get("estado")) == 1 || Integer.parseInt("" + nota.get("estado")) == 5 && Double.parseDouble("" + nota.get("porFacturar")) > 0.01)) {
                if (folioElectronico <= folioElectronicoFinal) {
                    facturaTemp = new Factura(facturasElectonicasImprimirComan.size() + 1, oCajeroV);
                    // -2 marks the invoice as queued but not registered.
                    facturaTemp.estado = -2;
                    facturaTemp.colocaNota(Integer.parseInt("" + nota.get("numero")));

                    String RFCTemp = clientetemp.rfc.trim().toUpperCase().replaceAll(" ", "");

                    // The retention applies to a 12-character RFC when FACTURACION ELECTRONICA 44
                    // is a positive rate, the first regime entry contains "626" and key 22 is set.
                    if (RFCTemp.length() == 12 && Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")) > 0
                            && datosRegimen.get(0).toString().indexOf("626") != -1
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                        // When this invoice covers the whole original pending amount, isrAjustado
                        // is set so the note rewrite below is skipped.
                        if (Formato.obtenDouble(notaOriginal.get("porFacturar").toString()) == total) {
                            isrAjustado = true;
                        }
                    }

                    // The stored version of oCajeroV's current note, kept to restore totals,
                    // prices and amounts after registration.
                    Hashtable notaTemp = oCajeroV.notasGet(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()));

                    if (RFCTemp.length() == 12 && Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")) > 0
                            && datosRegimen.get(0).toString().indexOf("626") != -1
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                        aplicarRetencion = true;
                        // With keys 21 and 22 also set and no earlier rewrite, nota is replaced by
                        // a copy of the stored note whose original pending amount is saved in
                        // porFacturarISR, and calculaImpuestoISR rewrites its prices; from here on
                        // changes go to that copy, not to the caller's table.
                        if (!isrAjustado && aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22") && nota != null) {
                            int numero = Formato.obtenEntero(nota.get("numero").toString());
                            try {
                                nota = (Hashtable) Formato.deepCopy(oCajeroV.notasGet(numero));
                                nota.put("porFacturarISR", Formato.obtenDouble(nota.get("porFacturar").toString()));
                            } catch (Exception ex) {
                                // If copying fails, the stored note itself is used and rewritten.
                                nota = oCajeroV.notasGet(numero);
                                ex.printStackTrace();
                            }

                            calculaImpuestoISR(nota, Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")));
                            isrAjustado = true;
                        }
                    } else {
                        aplicarRetencion = false;
                    }

                    // The invoice keeps the requested amount in totalSinISR, and total becomes the
                    // ISR-adjusted amount that calculaTotalNotaISR computes on the original copy.
                    if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22") && nota != null) {
                        facturaTemp.totalSinISR = totalisr;
                        total = calculaTotalNotaISR(notaOriginal, total, Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")));
                        // When the invoice covers the whole pending amount, porFacturar is set to
                        // the original note total before the totals are assigned.
                        if (Formato.obtenDouble(nota.get("porFacturar").toString()) == totalisr
                                || Formato.obtenDouble(nota.get("porFacturarISR").toString()) == totalisr) {
                            nota.put("porFacturar", Formato.obtenDouble(notaOriginal.get("total").toString()));
                        }
                    }

                    facturaTemp.rfc = RFCTemp;
                    // Totals are taken from nota, which may now be the rewritten copy.
                    facturaTemp.asignaTotales(nota, total);

		    // Same rule as version 3.2 for RFC XAXX010101000, also updating the totals table
		    // subtotal so the header below matches.
		    if(!oCajeroV.catalogo.desglosaIvaCierreMensual) {
                        if(RFCTemp.equals("XAXX010101000")) {
                            facturaTemp.subtotal = facturaTemp.total;
                            facturaTemp.iva = 0;
                            facturaTemp.hTotalFactura.put("totalSubtotal", facturaTemp.total);
                        }
                    }

                    facturaTemp.asignaConceptos();
                    facturaTemp.asignaCliente(clientetemp.numero,clientetemp.nombre);
                    facturaTemp.fecha = Formato.darformatoFecha_Hora();
                    // With cancellation reason 01 the note's previous UUID is attached with
                    // relation type 04; otherwise an empty related list is set.
                    if (nota != null && nota.containsKey("claveMotivoCancelacionCFDI") && nota.get("claveMotivoCancelacionCFDI").toString().equals("01")) {
                        Vector vCfdiUUID = new Vector();
                        Hashtable hCfdiUUID = new Hashtable();
                        hCfdiUUID.put("uuid", oCajeroV.obtenUUID(Formato.obtenEntero(nota.get("numero").toString())));
                        vCfdiUUID.add(hCfdiUUID);
                        datosFacturaTemp.put("cfdiRelacionados", vCfdiUUID);

                        Hashtable hCfdiRelacion = new Hashtable();
                        hCfdiRelacion.put("tipoRelacion", "04");
                        datosFacturaTemp.put("tipoRelacion", hCfdiRelacion.clone());

                    } else {
                        datosFacturaTemp.put("cfdiRelacionados", new Vector());
                    }

                    if (datosFacturaTemp.containsKey("retenciones")) {
                        datosFacturaTemp.remove("retenciones"); 
                    }

                    // Nothing left pending moves the note to state 5, which triggers registration
                    // of the whole queue below.
                    if (Double.parseDouble("" + nota.get("porFacturar")) == 0.00) {
                        nota.put("estado", 5);
                    }
                    Hashtable foliosMesas = new Hashtable();
                    if (oCajeroV.talleNix.dameValor("VENTAS", "35")) {
                        foliosMesas = oCajeroV.obtieneFoliosMesas();
                    }
                    // Same folio rule as version 3.2: folio 0, the last fiscal counter, or a
                    // shared table folio under VENTAS 35 gets a new fiscal folio and closing date.
                    if (Integer.parseInt("" + nota.get("folio")) == 0 
                            || Integer.parseInt("" + nota.get("folio")) == ultimoContadorFiscal
                            || (oCajeroV.talleNix.dameValor("VENTAS", "35")
                                && foliosMesas.containsKey(nota.get("mesa") + "")
                                && Formato.obtenEntero(foliosMesas.get(nota.get("mesa")+"").toString()) == Formato.obtenEntero(nota.get("folio") + "") &&
                                  oCajeroV.cuantasNotasPorFolio(Formato.obtenEntero(nota.get("folio")+"")) > 1)) {
                        folioCeroOUltimoContadorFiscal = true;
                        nota.put("folio", oCajeroV.agregaFolioFiscal());
                        nota.put("fechaCierra", Formato.darformatoFecha_Hora());
                    }
                    if(oCajeroV.talleNix.dameValor("VENTAS", "35")
                            && foliosMesas.containsKey(nota.get("mesa") + "")
                            && Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) 
                            == Formato.obtenEntero(nota.get("folio") + "")) {
                        oCajeroV.eliminaFoliosMesas(nota.get("mesa") + "");
                    }
                    // Receipt types and payment forms come from configuration texts 15 and 13,
                    // mapping captions to codes; the CFDI use and regime catalogs also map
                    // captions to codes.
                    HashMap tiposDeComprobante = Formato.obtenerValoresConfiguracionS(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "15"));
                    HashMap formasDePago = Formato.obtenerValoresConfiguracionS(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "13"));
                    HashMap usosCfdi = new mxV40.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil().obtenerUsosSFDI();
                    HashMap hRegimenFiscalReceptor = new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI();

                    System.out.println("formasDePago: " + formasDePago.toString());
                    System.out.println("formaPago: " + formaPago.toString());

                    // "MIXTO" is resolved from the note's payments; any other caption must be a
                    // configured payment form, or an error box appears and false is returned
                    // before anything is queued.
                    if (formaPago.toUpperCase().compareTo("MIXTO") == 0) {
                        formaPago = generaMetodoPago(nota);
                    } else {
                        if (!formasDePago.containsKey(formaPago)) {
                            JOptionPane.showMessageDialog(_parent.frame, "Forma de pago no válida", "Error al facturar", JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        formaPago = (String) formasDePago.get(formaPago);
                    }

                    System.out.println("formaPago: " + formaPago.toString());
                    // Shallow clones, so the puts below change a private header and leave
                    // datosFactura's template as it was.
                    Vector encabezado = (Vector) ((Vector) datosFactura.get("encabezado")).clone();
                    Hashtable encabezadoFactura = (Hashtable) ((Hashtable) encabezado.get(0)).clone();
                    encabezadoFactura.put("noaprobacion", "" + noaprobacion);
                    encabezadoFactura.put("anoaprobacion", "" + anoaprobacion);
                    encabezadoFactura.put("sello", "");
                    // The receipt type is the configured code for INGRESO.
                    encabezadoFactura.put("tipoDeComprobante", CTipoDeComprobante.fromValue(tiposDeComprobante.get("INGRESO").toString()));
                    // Payment in a single exhibition by default; the deferred option switches it
                    // below.
                    encabezadoFactura.put("metodoPago", CMetodoPago.PUE);
                    encabezadoFactura.put("fecha", "" + System.currentTimeMillis());
                    // Subtotal rounded to cents from the totals table.
                    encabezadoFactura.put("subtotal", "" + Formato.Redondear((Formato.obtenDouble(facturaTemp.hTotalFactura.get("totalSubtotal").toString())), 2));
                    encabezadoFactura.put("total", "" + facturaTemp.total);
                    encabezadoFactura.put("moneda", CMoneda.fromValue(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "14")));
                    encabezadoFactura.put("formaPago", formaPago);
                    encabezadoFactura.put("exportacion", CExportacion.E_01.value());
                    try {
                        // antes de la hora de cierre configurada (HH:mm) la factura se fecha al final del dia anterior
                        if (!oCajeroV.dameCadena("FACTURACION ELECTRONICA", "46").equals("")) {
                            // Example: configured "03:30" and an invoice at 02:10 give 130 ≤ 210
                            // minutes, so the date becomes 23:59:59 of the previous day and
                            // fechaajustada is set; at 04:00 (240) the current time stays. A value
                            // without both parts throws and is caught.
                            StringTokenizer token = new StringTokenizer(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "46"), ":");
                            int horaConfigurada = 0;
                            int minutosConfigurados = 0;
                            if (token.hasMoreElements()) {
                                horaConfigurada = Formato.obtenEntero(token.nextToken().toString());
                                minutosConfigurados = Formato.obtenEntero(token.nextToken().toString());
                            }
                            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date date = new Date();
                            Calendar fechaCierre = Calendar.getInstance();
                            fechaCierre.setTime(date);
                            int horaCierre = (fechaCierre.get(Calendar.HOUR_OF_DAY) * 60);
                            int minutoCierre = fechaCierre.get(Calendar.MINUTE);
                            minutoCierre += horaCierre;
                            // Out-of-range hours or minutes leave the date unchanged.
                            if (horaConfigurada >= 0 && horaConfigurada <= 23
                                    && minutosConfigurados >= 0 && minutosConfigurados <= 59) {
                                horaConfigurada *= 60;
                                minutosConfigurados += horaConfigurada;
                                if (minutoCierre <= minutosConfigurados) {
                                    fechaCierre.add(Calendar.DAY_OF_MONTH, -1);
                                    Date fechaActualizada = formato.parse(fechaCierre.get(Calendar.DAY_OF_MONTH) + "/" + (fechaCierre.get(Calendar.MONTH) + 1) + "/" + fechaCierre.get(Calendar.YEAR) + " 23:59:59");
                                    encabezadoFactura.put("fecha", "" + fechaActualizada.getTime());
                                    encabezadoFactura.put("fechaajustada", true);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // On any failure in the date logic the header keeps the current time.
                        ex.printStackTrace();
                    }
                    Vector emisorVector = (Vector) datosFactura.get("emisor");
                    Hashtable emisorAux = (Hashtable) emisorVector.get(0);
                    encabezadoFactura.put("lugarExpedicion", "" + lugarExpedicion);
                    // The deferred option sets the deferred method and payment form 99, whatever
                    // form was chosen.
                    if (metodoPago.equals("PARCIALIDADES O DIFERIDO")) {
                        encabezadoFactura.put("metodoPago", CMetodoPago.PPD);
                        encabezadoFactura.put("formaPago", "99");
                    }

                    encabezado.removeAllElements();
                    encabezado.add(encabezadoFactura);

                    datosFacturaTemp.put("encabezado", encabezado);
                    // Empty global-information node.
                    Hashtable hInformacionGlobal = new Hashtable();
                    datosFacturaTemp.put("informacionGlobal", hInformacionGlobal);

                    String cfr = (String) usosCfdi.get(usoCFDI);
                    System.out.println("Resultado:  " + cfr);

                    Hashtable receptor = new Hashtable();
                    receptor.put("rfc", clientetemp.rfc);
                    receptor.put("nombre", clientetemp.nombre);
                    // The chosen caption is mapped to its code before conversion.
                    receptor.put("usoCFDI", CUsoCFDI.fromValue((String) usosCfdi.get(usoCFDI)));
                    receptor.put("calle", direccionCliente.calle);
                    receptor.put("noexterior", direccionCliente.noexterior);
                    receptor.put("nointerior", direccionCliente.nointerior);
                    receptor.put("colonia", direccionCliente.colonia);
                    receptor.put("localidad", "" + direccionCliente.localidad);
                    receptor.put("municipio", direccionCliente.municipio);
                    receptor.put("estado", direccionCliente.estado);
                    receptor.put("pais", direccionCliente.pais);
                    // The postal code serves as the receiver's fiscal address.
                    receptor.put("domicilioFiscalReceptor", direccionCliente.cp);
                    // The regime caption passed in is mapped to its code through the catalog.
                    receptor.put("regimenFiscalReceptor", CRegimenFiscal.fromValue((String) hRegimenFiscalReceptor.get(regimenFiscalReceptor)));
                    datosFacturaTemp.put("receptor", receptor);

                    // A single concept is built only when key 4 is set and the concept is not
                    // "Consumo en Alimentos"; calls from aceptoCapturaClienteFacturaElectronica
                    // always pass that text, so they take the per-item branch below.
                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "4") && concepto != null && !concepto.equals("Consumo en Alimentos")) {
                        Vector conceptosV = new Vector();
                        Hashtable conceptos = new Hashtable();
                        // One unit priced at the invoice subtotal; the product and unit keys come
                        // from configuration texts 20 and 21.
                        conceptos.put("cantidad", "1");
                        conceptos.put("unidad", Formato.descripcionUnidadDefault());
                        conceptos.put("claveProdServ", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "20"));
                        conceptos.put("claveUnidad", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "21"));
                        conceptos.put("noIdentificacion", "0");
                        conceptos.put("descripcion", concepto.toUpperCase());
                        conceptos.put("valorUnitario", "" + facturaTemp.subtotal);
                        conceptos.put("importe", "" + facturaTemp.subtotal);

                        Vector trasladosV = new Vector();
                        double subtotalAcumulado = 0;
                        double ivaAcumulado = 0;
                        double porcentaje = 0;
                        boolean tieneIEPS = false;
                        double totalIva = 0;
                        double totalSubtotal = 0;

                        String impuestoAplicado = "";

                        // Taxes are broken down only when hIva has entries and either IVA is
                        // broken down at month close or the current customer's RFC is not
                        // XAXX010101000.
                        if (facturaTemp.hIva != null && !facturaTemp.hIva.isEmpty() && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (oCajeroV.cliente != null && 
                                !oCajeroV.cliente.rfc.toUpperCase().replaceAll(" ", "").equals("XAXX010101000")))) {
                            Enumeration eIva = facturaTemp.hIva.keys();
                            while (eIva.hasMoreElements()) {
                                Hashtable traslados = new Hashtable();
                                impuestoAplicado = eIva.nextElement().toString();

                                // IEPS entries are skipped in this pass and handled in the second
                                // loop, so IVA transfers come first.
                                if (impuestoAplicado.indexOf("IEPS") != -1) {
                                    tieneIEPS = true;
                                    continue;
                                }

                                // IVA entries are keyed by the Double rate, so the text key is
                                // parsed back into a Double for the lookups.
                                porcentaje = Formato.obtenDouble(impuestoAplicado);
                                totalIva = Formato.obtenDouble(facturaTemp.hIva.get(Double.valueOf(porcentaje)).toString());
                                totalSubtotal = Formato.obtenDouble(facturaTemp.hSubtotal.get(Double.valueOf(porcentaje)).toString());
                                // A rate with no base adds no transfer.
                                if (totalSubtotal > 0) {
                                    subtotalAcumulado += Formato.Redondear(totalSubtotal, 2);
                                    ivaAcumulado = Formato.Redondear(ivaAcumulado + totalIva, 2);
                                    traslados.put("impuesto", "002");
                                    traslados.put("tipoFactor", CTipoFactor.TASA);
                                    // The rate is written as a fraction with 6 decimals: 16
                                    // becomes 0.160000.
                                    traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentaje / 100), 6));
                                    traslados.put("base", "" + Formato.Redondear(totalSubtotal, 2));
                                    traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                    trasladosV.add(traslados);
                                    oCajeroV.calcularBaseTraslado(facturaTemp, porcentaje, totalSubtotal, false);
                                    Hashtable impuestos = new Hashtable();
                                    impuestos.put("traslados", trasladosV);
                                    conceptos.put("impuestos", impuestos);
                                }
                            }
                            if (tieneIEPS) {
                                Enumeration eIva1 = facturaTemp.hIva.keys();
                                while (eIva1.hasMoreElements()) {
                                    Hashtable traslados = new Hashtable();
                                    impuestoAplicado = eIva1.nextElement().toString();

                                    if (impuestoAplicado.indexOf("IEPS") != -1) {
                                        // The key is split on "|" and the second token of each
                                        // pair is taken as the rate; for a key such as "IEPS|8"
                                        // the rate is 8.
                                        StringTokenizer st = new StringTokenizer(impuestoAplicado, "|");
                                        while (st.hasMoreTokens()) {
                                            st.nextToken().toString();
                                            porcentaje = Formato.obtenDouble(st.nextToken().toString());
                                        }
                                        totalIva = Formato.obtenDouble(facturaTemp.hIva.get(impuestoAplicado).toString());
                                        totalSubtotal = Formato.obtenDouble(facturaTemp.hSubtotal.get(impuestoAplicado).toString());
                                        // A zero-rate IEPS still adds a transfer when the invoice
                                        // has an untaxed total.
                                        if (porcentaje > 0 && totalIva > 0 || porcentaje == 0 && facturaTemp.totalsiniva > 0) {
                                            subtotalAcumulado = Formato.Redondear(subtotalAcumulado + totalSubtotal, 2);
                                            ivaAcumulado = Formato.Redondear(ivaAcumulado + totalIva, 2);
                                            traslados.put("impuesto", "003");
                                            traslados.put("tipoFactor", CTipoFactor.TASA);
                                            traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentaje / 100), 6));
                                            traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                            traslados.put("base", "" + Formato.Redondear(totalSubtotal, 2));
                                            trasladosV.add(traslados.clone());
                                            oCajeroV.calcularBaseTraslado(facturaTemp, porcentaje, totalSubtotal, true);
                                            Hashtable impuestos = new Hashtable();
                                            impuestos.put("traslados", trasladosV);
                                            conceptos.put("impuestos", impuestos);
                                        }
                                    }
                                }
                            }
                            // When the rounded sum of bases, taxes and exempt part exceeds the
                            // total, the difference comes off the concept subtotal, but only with
                            // IEPS present. Example: total 115.99 against 100.00 + 16.00 gives an
                            // adjustment of 0.01 and, with IEPS, a subtotal of 99.99.
                            double ajuste = 0;
                            if (facturaTemp.total < Formato.Redondear((ivaAcumulado + subtotalAcumulado + facturaTemp.totalexcento), 2)) {
                                ajuste = Formato.Redondear(ivaAcumulado + subtotalAcumulado + facturaTemp.totalexcento, 2) - facturaTemp.total;
                                if (tieneIEPS) {
                                    subtotalAcumulado -= ajuste;
                                }
                            }
                            conceptos.put("valorUnitario", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("importe", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("objetoimp", CObjetoImp.OI_02.value());
                        }

                        // A cash discount reduces the exempt total proportionally: exempt 100 with
                        // a discount of 50 on a total of 500 is cut by 10% to 90.
                        if (Formato.obtenDouble(nota.get("descuentoEfectivo").toString()) > 0) {
                            facturaTemp.totalexcento -= (facturaTemp.totalexcento * ((Formato.obtenDouble(nota.get("descuentoEfectivo").toString())
                                    * 100 / Formato.obtenDouble(nota.get("total").toString()) / 100)));
                        }

                        // The exempt part is added to the concept with its own exempt transfer and
                        // accumulated under key -1 of hSubtotal, which the invoice-level exempt
                        // transfer reads later; the concept's tax object switches to OI_01.
                        if (facturaTemp.totalexcento > 0 && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!facturaTemp.rfc.equals("XAXX010101000")))) {
                            Hashtable traslados = new Hashtable();
                            subtotalAcumulado += Formato.Redondear(facturaTemp.totalexcento, 2);

                            traslados.put("impuesto", "002");
                            traslados.put("tipoFactor", CTipoFactor.EXENTO);
                            traslados.put("base", "" + Formato.Redondear(facturaTemp.totalexcento, 2));
                            trasladosV.add(traslados);

                            if (facturaTemp.hSubtotal.containsKey(-1)) {
                                facturaTemp.hSubtotal.put(-1, Formato.obtenDouble(facturaTemp.hSubtotal.get(-1).toString())
                                        + Formato.Redondear(facturaTemp.totalexcento, 2));
                            } else {
                                facturaTemp.hSubtotal.put(-1, Formato.Redondear(facturaTemp.totalexcento, 2));
                            }
                            Hashtable impuestos = new Hashtable();
                            impuestos.put("traslados", trasladosV);
                            conceptos.put("impuestos", impuestos);
                            conceptos.put("valorUnitario", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("importe", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("objetoimp", CObjetoImp.OI_01.value());
                        }
                        conceptosV.add(conceptos);
                        datosFacturaTemp.put("conceptos", conceptosV);
                    } else {
                        // Per-item concepts come from Formato.conceptosFacturaV40, which is told
                        // whether the retention applies.
                        datosFacturaTemp.put("conceptos", Formato.conceptosFacturaV40(nota, facturaTemp, aplicarRetencion));
                    }
                    Hashtable traslados = new Hashtable();
                    Vector trasladosV = new Vector();
                    Hashtable hRetenciones = new Hashtable();
                    Vector vRetenciones = new Vector();
                    // Invoice-level transfers follow the same rule as the concepts: only with
                    // month-close breakdown or a customer RFC other than XAXX010101000.
                    if ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!RFCTemp.equals("XAXX010101000"))) {
                        if (facturaTemp.hIva != null && !facturaTemp.hIva.isEmpty()) {
                            double porcentajeIva = 0;
                            double totalIvaAcumulado = 0;
                            double subTotalTemp = 0;
                            boolean tieneIEPS = false;
                            String impuestoAplicado = "";
                            Enumeration eIva = facturaTemp.hIva.keys();
                            while (eIva.hasMoreElements()) {
                                impuestoAplicado = eIva.nextElement().toString();
                                if (impuestoAplicado.indexOf("IEPS") != -1) {
                                    tieneIEPS = true;
                                    continue;
                                }
                                porcentajeIva = Formato.obtenDouble(impuestoAplicado);//obtenemos el porcentaje de iva
                                double totalIva = Formato.obtenDouble(facturaTemp.hIva.get(Double.valueOf(porcentajeIva)).toString());//obtenemos el total de iva
                                if (porcentajeIva > 0 && totalIva > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                    // The base comes from hBaseIva keyed by the rate as text, for
                                    // example "16.0".
                                    traslados.put("base", facturaTemp.hBaseIva.get("" + porcentajeIva));
                                    traslados.put("impuesto", "002");
                                    traslados.put("tipoFactor", CTipoFactor.TASA);
                                    traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentajeIva / 100), 6));
                                    traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                    // Both the running total and each tax are rounded to cents
                                    // before adding.
                                    totalIvaAcumulado = Formato.Redondear(totalIvaAcumulado, 2) + Formato.Redondear(totalIva, 2);
                                    subTotalTemp += Formato.obtenDouble(facturaTemp.hSubtotal.get(Double.valueOf(porcentajeIva)).toString());
                                    // traslados is reused across entries, so a clone is stored
                                    // each time.
                                    trasladosV.add(traslados.clone());
                                }
                            }
                            if (tieneIEPS) {
                                Enumeration eIva1 = facturaTemp.hIva.keys();
                                while (eIva1.hasMoreElements()) {
                                    impuestoAplicado = eIva1.nextElement().toString();
                                    if (impuestoAplicado.indexOf("IEPS") != -1) {
                                        StringTokenizer st = new StringTokenizer(impuestoAplicado, "|");
                                        while (st.hasMoreTokens()) {
                                            st.nextToken().toString();
                                            porcentajeIva = Formato.obtenDouble(st.nextToken().toString());
                                        }
                                        double totalIva = Formato.obtenDouble(facturaTemp.hIva.get(impuestoAplicado).toString());
                                        if (porcentajeIva > 0 && totalIva > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                            traslados.put("base", facturaTemp.hBaseIva.get(impuestoAplicado));
                                            traslados.put("impuesto", "003");
                                            traslados.put("tipoFactor", CTipoFactor.TASA);
                                            traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentajeIva / 100), 6));
                                            traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                            totalIvaAcumulado = Formato.Redondear(totalIvaAcumulado, 2) + Formato.Redondear(totalIva, 2);
                                            trasladosV.add(traslados.clone());
                                        }
                                    }
                                }
                            }
                            // With key 7 set, subtotal plus taxes, local tax and exempt part are
                            // reconciled with the invoice total, and any difference is pushed into
                            // one concept's base.
                            if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "7")) {
                                boolean ajustado = false;
                                System.out.println("SUB TOTAL FACTURA: " + subTotalTemp);
                                // Compared with the total; the difference is rounded to 6
                                // decimals, and ajustarSub 1 means the sum is too high, 2 too low.
                                subTotalTemp = (subTotalTemp + totalIvaAcumulado + facturaTemp.impuestoLocal + facturaTemp.totalexcento);
                                int ajustarSub = 0;
                                double difSubTotal = 0;

                                //ajustar subtotal factura y importe de cada concepto definido por la cantidad del articulo
                                double x = facturaTemp.total;
                                if (subTotalTemp > x) {
                                    ajustarSub = 1;
                                    difSubTotal = Formato.Redondear(subTotalTemp - x, 6);

                                } else if (subTotalTemp < x) {
                                    ajustarSub = 2;
                                    difSubTotal = Formato.Redondear(x - subTotalTemp, 6);
                                }

                                // The first concept that has a transfer with a base takes the
                                // difference, provided the new base stays within
                                // obtenerLimiteConcepto's bounds for that concept's quantity and
                                // unit value; the matching invoice-level transfer is moved by the
                                // same amount.
                                if (ajustarSub > 0) {
                                    Vector vConceptos = (Vector) datosFacturaTemp.get("conceptos");
                                    for (int i = 0; i < vConceptos.size(); i++) {
                                        Hashtable hConceptos = (Hashtable) vConceptos.get(i);
                                        Hashtable hImpuestos = new Hashtable();
                                        Enumeration e = hConceptos.keys();

                                        if (e.hasMoreElements()) {
                                            hImpuestos = (Hashtable) hConceptos.get("impuestos");
                                            Vector vTraslados = (Vector) hImpuestos.get("traslados");

                                            // solo se revisa el primer traslado con base
                                            for (int j = 0; j < vTraslados.size(); j++) {
                                                Hashtable hImporteTraslado = (Hashtable) vTraslados.get(j);
                                                if (!hImporteTraslado.containsKey("base")) {
                                                    continue;
                                                }
                                                double inf = 0, sup = 0;
                                                // Quantity and unit value are rounded to cents
                                                // before the bounds. Example: quantity 1 and value
                                                // 100.00 give bounds 99.49 and 100.51, so a base of
                                                // 100.00 may move by 0.01.
                                                inf = obtenerLimiteConcepto(new BigDecimal(Formato.obtenDouble(hConceptos.get("cantidad").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), 2, new BigDecimal(Formato.obtenDouble(hConceptos.get("valorUnitario").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), "inferior");
                                                sup = obtenerLimiteConcepto(new BigDecimal(Formato.obtenDouble(hConceptos.get("cantidad").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), 2, new BigDecimal(Formato.obtenDouble(hConceptos.get("valorUnitario").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), "superior");

                                                if (ajustarSub == 1) {
                                                    double ajusteTemporal = (Formato.obtenDouble(hImporteTraslado.get("base").toString())) - difSubTotal;
                                                    if (ajusteTemporal >= inf && ajusteTemporal <= sup) {
                                                        hImporteTraslado.put("base", Formato.obtenDouble(hImporteTraslado.get("base").toString()) - difSubTotal);
                                                        ajusteBaseFactura(trasladosV, (difSubTotal * -1), hImporteTraslado.get("impuesto").toString(), hImporteTraslado.get("tasaOCuota").toString());
                                                        ajustado = true;
                                                    }
                                                } else if (ajustarSub == 2) {
                                                    double ajusteTemporal = (Formato.obtenDouble(hImporteTraslado.get("base").toString())) + difSubTotal;
                                                    if (ajusteTemporal >= inf && ajusteTemporal <= sup) {
                                                        hImporteTraslado.put("base", Formato.obtenDouble(hImporteTraslado.get("base").toString()) + difSubTotal);
                                                        ajusteBaseFactura(trasladosV, difSubTotal, hImporteTraslado.get("impuesto").toString(), hImporteTraslado.get("tasaOCuota").toString());
                                                        ajustado = true;
                                                    }
                                                } else {
                                                    ajustado = true;
                                                }
                                                // An accepted adjustment also moves the concept's
                                                // importe, down for 1 and up for 2.
                                                if (ajustado) {
                                                    if (ajustarSub == 1) {
                                                        hConceptos.put("importe", Formato.obtenDouble(hConceptos.get("importe").toString()) - difSubTotal);
                                                        break;
                                                    }
                                                    hConceptos.put("importe", Formato.obtenDouble(hConceptos.get("importe").toString()) + difSubTotal);
                                                }
                                                // Only the first transfer with a base is tried; if
                                                // it is out of bounds the next concept is tried.
                                                break;
                                            }
                                        }
                                        if (ajustado) {
                                            break;
                                        }
                                    }
                                }
                                // Back to a subtotal by removing taxes and local tax.
                                subTotalTemp = subTotalTemp - totalIvaAcumulado - facturaTemp.impuestoLocal;
                                // After a difference, the header subtotal is the recomputed value
                                // moved by the difference in the adjustment's direction; without
                                // one it is rewritten only when it differs from the invoice
                                // subtotal, and when the invoice has no taxes the header total
                                // follows it too.
                                if (ajustado || difSubTotal > 0) {
                                    if (ajustarSub == 0) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                    } else if (subTotalTemp > facturaTemp.subtotal && ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    } else if (subTotalTemp > facturaTemp.subtotal && ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp < facturaTemp.subtotal && ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    } else if (subTotalTemp < facturaTemp.subtotal && ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp == facturaTemp.subtotal && difSubTotal > 0 && (subTotalTemp + totalIvaAcumulado != facturaTemp.total) &&
                                            ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp == facturaTemp.subtotal && difSubTotal > 0 && (subTotalTemp + totalIvaAcumulado != facturaTemp.total) &&
                                            ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    }
                                } else {
                                    if (subTotalTemp < facturaTemp.subtotal && facturaTemp.subtotal == facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                        encabezadoFactura.put("total", "" + subTotalTemp);
                                    } else if (subTotalTemp > facturaTemp.subtotal && facturaTemp.subtotal == facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                        encabezadoFactura.put("total", "" + subTotalTemp);
                                    } else if (subTotalTemp != facturaTemp.subtotal && facturaTemp.subtotal != facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                    }
                                }
                            }
                        }
                        // Each retention entry with an amount becomes an "001" retention node; the
                        // header total is then reduced by totalRetencion, the amount of the last
                        // entry read. Example: total 116.00 with a retention of 1.45 becomes
                        // 114.55.
                        if (aplicarRetencion) {
                            if (facturaTemp.hRetencion != null && !facturaTemp.hRetencion.isEmpty()) {
                                double porcentajeIva = 0;
                                double totalRetencion = 0;
                                boolean tieneIEPS = false;
                                String impuestoAplicado = "";
                                Enumeration eIva = facturaTemp.hRetencion.keys();
                                while (eIva.hasMoreElements()) {
                                    impuestoAplicado = eIva.nextElement().toString();
                                    porcentajeIva = Formato.obtenDouble(impuestoAplicado);//obtenemos el porcentaje de retencion
                                    // Retention entries are keyed by the Double rate, like hIva.
                                    totalRetencion = Formato.obtenDouble(facturaTemp.hRetencion.get(Double.valueOf(porcentajeIva)).toString());//obtenemos el total de retencion
                                    if (porcentajeIva > 0 && totalRetencion > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                        hRetenciones.put("impuesto", "001");
                                        hRetenciones.put("importe", "" + Formato.Redondear(totalRetencion, 2));
                                        // hRetenciones is reused, so a clone is stored.
                                        vRetenciones.add(hRetenciones.clone());
                                    }
                                }
                                datosFacturaTemp.put("retenciones", vRetenciones);
                                encabezadoFactura.put("total", Formato.obtenDouble(encabezadoFactura.get("total").toString()) - totalRetencion);
                            }
                        } else {
                            // Without retention the node is present but empty.
                            vRetenciones = new Vector();
                            datosFacturaTemp.put("retenciones", vRetenciones);
                        }
                        // The exempt base accumulated under key -1 adds an exempt transfer without
                        // rate or amount.
                        if (facturaTemp.hSubtotal.containsKey(-1)) {
                            traslados = new Hashtable();
                            traslados.put("base", Formato.obtenDouble(facturaTemp.hSubtotal.get(-1).toString()));
                            traslados.put("impuesto", "002");
                            traslados.put("tipoFactor", CTipoFactor.EXENTO);
                            trasladosV.add(traslados.clone());
                        }
                    }
                    datosFacturaTemp.put("traslados", trasladosV);
                    Vector vImpuestosLocales = new Vector();
                    // With key 12 set and a local tax, a local-tax node is added; the rate comes
                    // from text 35, falling back to 3 when not positive, and the tax name from
                    // text 36.
                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "12")
                            && facturaTemp.impuestoLocal > 0 && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!RFCTemp.equals("XAXX010101000")))) {
                        double tasaTrasladoLocal = Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "35"));
                        if (tasaTrasladoLocal <= 0) {
                            tasaTrasladoLocal = 3;
                        }
                        Hashtable hTrasladoslocales = new Hashtable();
                        hTrasladoslocales.put("ImpLocTrasladado", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "36"));
                        hTrasladoslocales.put("TasadeTraslado", tasaTrasladoLocal);
                        hTrasladoslocales.put("Importe", facturaTemp.impuestoLocal);
                        vImpuestosLocales.add(hTrasladoslocales);
                    }
                    datosFacturaTemp.put("impuestoLocal", vImpuestosLocales);
                    // Shallow clones of the data, mail and regime tables and of the recipients are
                    // stored so later invoices of the same session do not change this queued
                    // entry.
                    Hashtable factelect = new Hashtable();
                    factelect.put("factura", facturaTemp);
                    factelect.put("datosFacturaTemp", datosFacturaTemp.clone());
                    factelect.put("datosCorreo", datosCorreo.clone());
                    factelect.put("datosRegimen", datosRegimen.clone());
                    factelect.put("destinatarios", direccionCliente.correos.clone());
                    factelect.put("PropinaFactura", cantPropina);
                    factelect.put("enviar", "" + enviar);
                    facturasElectonicasImprimirComan.add(factelect);
                    // Processing runs only when this invoice left nothing pending.
                    if (Integer.parseInt("" + nota.get("estado")) == 5) {
                        System.out.println("--- Nota.FACTURADO");
                        String lineaimp = "";
                        String enviarmail = "";
                        int numeroFacturasParanota[] = new int[facturasElectonicasImprimirComan.size()];
                        FacturaElectronicaV40 factElectronicaTempV40 = null;
                        int i = 0;
                        for (i = 0; i < facturasElectonicasImprimirComan.size(); i++) {
                            Hashtable hh = (Hashtable) facturasElectonicasImprimirComan.get(i);
                            facturaTemp = (Factura) hh.get("factura");
                            datosFacturaTemp = (Hashtable) hh.get("datosFacturaTemp");
                            datosCorreo = (Hashtable) hh.get("datosCorreo");
                            datosRegimen = (Vector) hh.get("datosRegimen");
                            Vector destinatarios = (Vector) hh.get("destinatarios");
                            Double cantPropina = Formato.obtenDouble(hh.get("PropinaFactura").toString());
                            // Each entry gets a fresh folio at registration time, written into its
                            // header, so folios follow registration order.
                            htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(true);
                            int folioElectronicoAux = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronico"));
                            Hashtable newEncabezado = ((Hashtable) ((Vector) datosFacturaTemp.get("encabezado")).get(0));
                            newEncabezado.put("folio", "" + folioElectronicoAux);
                            factElectronicaTempV40 = new FacturaElectronicaV40(facturaTemp.numero, oCajeroV.getClaveSucursal(),
                                    folioElectronicoAux, oCajeroV.getClaveControl(), datosFacturaTemp, datosCorreo,
                                    datosRegimen, oCajeroV);
                            factElectronicaTempV40.setDestinatarios(destinatarios);
                            factElectronicaTempV40.setImprimeFacturaTicket(oCajeroV.imprimeFacturaTicket());
                            factElectronicaTempV40.setPropina(cantPropina);

                            if (oCajeroV.agregaCorreosAlPdf()) {
                                factElectronicaTempV40.setCorreos(destinatarios.toString());
                            }

                            // Stored before registration so the XML carries the invoice number.
                            facturaTemp.asignaClaveFacturaCajero(oCajeroV.getClaveFacturaCajero());
                            oCajeroV.agregaFacturaComandera(facturaTemp.toHashtable(), true);
                            System.out.println("--->>** FACTURACION     facturaTemp.numero:" + facturaTemp.numero + ", ((Integer)nota.get(\"numero\")).intValue()" + ((Integer) nota.get("numero")).intValue());
                            factElectronicaTempV40.asignaClaveFacturaCajero(facturaTemp.numero);
                            factElectronicaTempV40.generaArchivoXML();
                            boolean res = factElectronicaTempV40.registrarXML(dialog);
                            System.out.println("--- registrarXML");
                            // On failure the folio is released; with retention, oCajeroV's note is
                            // restored from the saved copy, the invoice total goes back to the
                            // requested amount and the ISR flag is cleared. The invoice is then
                            // marked -1, its amount given back, unlinked and the note saved.
                            if (!res) {
                                oCajeroV.desbloqueaFolioElectronicoReservado(Formato.obtenEntero(factElectronicaTempV40.c.getFolio().toString()));
                                if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                        && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                                    try {
                                        oCajeroV.nota = (Hashtable) Formato.deepCopy(notaTemp);
                                        facturaTemp.total = facturaTemp.totalSinISR;
                                        oCajeroV.nota.put("porFacturar", 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    isrAjustado = false;
                                }
                                nota.put("fechaCierra", "");
                                facturaTemp.estado = -1;
                                oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                                facturaTemp.desasignaTotales(nota, facturaTemp.total);
                                oCajeroV.quitaFacturaNotaComandera(facturaTemp.numero, (Integer) nota.get("numero"));
                                facturaTemp = null;
                                oCajeroV.agregaNota(nota);
                            } else {
                                // On success with retention, total, prices and amounts are
                                // restored from the saved note so the stored note keeps its
                                // original figures.
                                if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                        && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                                    nota.put("total", Formato.obtenDouble(notaTemp.get("total").toString()));
                                    nota.put("precios", (Hashtable) notaTemp.get("precios"));
                                    nota.put("importes", (Hashtable) notaTemp.get("importes"));
                                    isrAjustado = false;
                                }
                                oCajeroV.quitaFolioElectronicoReservado(Formato.obtenEntero(factElectronicaTempV40.c.getFolio().toString()));
                                verPdf40(factElectronicaTempV40, i);
                                System.out.println("--- agregaNota");
                                // A related UUID set on oCajeroV's note is copied into this note
                                // before it is saved.
                                if (oCajeroV.nota.containsKey("uUIDRelacionado") && !oCajeroV.nota.get("uUIDRelacionado").toString().equals("")) {
                                    nota.put("uUIDRelacionado", oCajeroV.nota.get("uUIDRelacionado").toString());
                                }
                                oCajeroV.agregaNota(nota);
                                numeroFacturasParanota[i] = facturaTemp.numero;
                                facturaTemp.estado = 0;
                                oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                                System.out.println("--- 222 agregaNota");
                                // Mail goes out only with recipients and when the entry was queued
                                // with enviar true; enviamail keeps the outcome.
                                enviarmail = (String) hh.get("enviar");
                                if (factElectronicaTempV40.destinatarios != null && factElectronicaTempV40.destinatarios.size() > 0 && enviarmail.equals("true")) {
                                    System.out.println("Entra a enviar los correos");
                                    factElectronicaTempV40.generaArchivoPDFLocal();
                                    enviamail = factElectronicaTempV40.enviarMailGeneral(true);
                                } else {
                                    enviamail = "si";
                                }
                                // Printing uses a hidden always-on-top frame as parent for the
                                // error box.
                                if (oCajeroV.imprimeFacturaTicket()) {
                                    JFrame j = new JFrame();
                                    j.setAlwaysOnTop(true);
                                    j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                                    j.setVisible(true);
                                    j.setVisible(false);
                                    factElectronicaTempV40.setNumeroDeImpresionesFacturaTicket(oCajeroV.NumeroDeImpresionesFacturaTicket());
                                    try {
                                        factElectronicaTempV40.imprimePDF();
                                    } catch (Exception ex) {
                                        JOptionPane.showMessageDialog(j, "Imposible imprimir: " + ex, "Error al imprimir", JOptionPane.ERROR_MESSAGE);
                                        System.out.println("Imposible imprimir: " + ex);
                                    }
                                    j.dispose();
                                }
                                hayFacturas = true;
                            }
                        }
                        // Every slot is linked to the note, 0 for entries that failed.
                        for (i = 0; i < numeroFacturasParanota.length; i++) {
                            oCajeroV.colocaFacturaNotaComandera(numeroFacturasParanota[i], (Integer) nota.get("numero"));
                        }
                        if (folioElectronico >= folioElectronicoAlerta) {
                            i = folioElectronicoFinal - folioElectronico;
                        }

                        // The queue is emptied whatever the outcomes, so failed entries are not
                        // retried.
                        facturasElectonicasImprimirComan.clear();

                        // When nothing registered and a new fiscal folio was assigned, the note
                        // returns to state 1.
                        if (!hayFacturas) {
                            if (folioCeroOUltimoContadorFiscal) {
                                nota.put("estado", 1);
                                oCajeroV.agregaNota(nota);
                            }
                        }
                    }

                    // Unless registration cleared the flag, the pending amount becomes the saved
                    // original minus the requested amount. Example: porFacturarISR 1000 and total
                    // 400 leave 600 in porFacturar, in porFacturarISR and in the porFacturarISR
                    // field.
                    if (isrAjustado) {
                        nota.put("porFacturar", Formato.obtenDouble(nota.get("porFacturarISR").toString()) - totalisr);
                        porFacturarISR = (Formato.obtenDouble(nota.get("porFacturarISR").toString()) - totalisr);
                        nota.put("porFacturarISR", Formato.obtenDouble(nota.get("porFacturar").toString()));
                    }

                    return true;
                }
                // Reached when the folio range is exhausted.
                return false;
            }
            // Reached when the note is in neither state 1 nor state 5 with something pending;
            // nothing was done.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception is printed and returns false, the same value as a failed invoice.
            return false;
        }
    }

    /**
     * Same as verPdf for a version 4.0 invoice; a file that cannot be opened is ignored.
     */
    public void verPdf40(FacturaElectronicaV40 factElectronicaTemp, int index) {
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1) {
            if (Desktop.isDesktopSupported() && factElectronicaTemp.archivoPDF != null) {
                try {
                    Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Adds montoAsignar to the base of the first transfer with the same tax and rate text;
     * tasaOCuota is compared as text, so it must be formatted as when it was built. Example: {002,
     * 0.160000, base 100.0} with -0.01 becomes 99.99.
     */
    public static void ajusteBaseFactura(Vector vBase, double montoAsignar, String impuesto, String tasaOCuota) {
        if (vBase == null || vBase.size() <= 0) {
            return;
        }
        for (int i = 0; i < vBase.size(); i++) {
            Hashtable hTraslados = (Hashtable) vBase.get(i);
            if (hTraslados != null && hTraslados.containsKey("base")) {                
                if (hTraslados.get("impuesto").toString().equals(impuesto)
                        && hTraslados.get("tasaOCuota").toString().equals(tasaOCuota)) {
                    hTraslados.put("base", Formato.obtenDouble(hTraslados.get("base").toString()) + montoAsignar);
                    break;
                }
            }
        }
    }

    /**
     * Rewrites the note so every IVA-taxed product is priced as if the ISR rate came off its IVA:
     * price and amount are divided by 1 + (IVA − ISR)/100 and by proporcion, then IVA is added
     * back. Example with IVA 16, ISR 1.25 and proporcion 1: 114.75 / 1.1475 = 100, which becomes
     * 116. Totals are recomputed and porFacturar set to total minus cash discount.
     */
    public void calculaImpuestoISR(Hashtable notaTemp, double impuestoISR) {
        Vector<Integer> impuestosErroneos =new Vector<Integer>();

        try {

            // Prices and amounts are replaced with copies first so the rewrite does not reach the
            // tables the note held before; a failed copy is ignored and the originals are changed.
            notaTemp.put("precios", (Hashtable)Formato.deepCopy(notaTemp.get("precios")));
            notaTemp.put("importes", (Hashtable)Formato.deepCopy(notaTemp.get("importes")));
        } catch (Exception ex) {
        }
        Hashtable precios = new Hashtable();
        
        precios = (Hashtable) notaTemp.get("precios");
        Hashtable importes = new Hashtable();
        importes = (Hashtable) notaTemp.get("importes");

        /**
         * ********** calcula impuestos con IVA para ISR ************
         */
        double proporcion = (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())) / (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString()));
        java.util.Enumeration enu = precios.keys();
        while (enu.hasMoreElements()) {
            String clave = enu.nextElement().toString();

            // Catalog entries are vectors whose element 0 is the rate and element 1 the
            // description; only descriptions containing "IVA" are rewritten.
            Vector impuestosdelproducto = oCajeroV.catalogo.tieneImpuestos(clave);
            BigDecimal porcentajeIVA = new BigDecimal("0");
            /**
             * *********obteniendo monto del IVA ************
             */
            String descripcion = "";
            for (int i = 0; i < impuestosdelproducto.size(); i++) {

                String claveimpuesto = impuestosdelproducto.get(i).toString();
                Vector datosimpuesto = new Vector();

                if (oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)) {
                    datosimpuesto = (Vector) oCajeroV.catalogo.Impuestos.get(claveimpuesto);
                    if (datosimpuesto.get(1).toString().contains("IVA")) {
                        descripcion = datosimpuesto.get(1).toString();
                        double diferenciaIvaISR = 0;
                        porcentajeIVA = new BigDecimal(datosimpuesto.get(0).toString());
                        diferenciaIvaISR = (porcentajeIVA.doubleValue() - impuestoISR) / 100 + 1;

                        double precioConIva = Formato.obtenDouble(precios.get(clave).toString()) / diferenciaIvaISR / proporcion;
                        double importesConIva = Formato.obtenDouble(importes.get(clave).toString()) / diferenciaIvaISR / proporcion;

                        precios.put(clave, precioConIva + precioConIva * (porcentajeIVA.doubleValue() / 100));

                        importes.put(clave, importesConIva + importesConIva * (porcentajeIVA.doubleValue() / 100));
                    }
                }
            }

        }
        // Totals are recomputed with the ISR variant and written back, including the new total and
        // cash discount.
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComanderaISR(Integer.parseInt("" + notaTemp.get("numero")), notaTemp);
        notaTemp.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        notaTemp.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        notaTemp.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        notaTemp.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));
        notaTemp.put("total", Formato.obtenDouble(ImpuestosnotaTemp.get("total").toString()));
        notaTemp.put("descuentoEfectivo", Formato.obtenDouble(ImpuestosnotaTemp.get("descuentoEfectivo").toString()));
        notaTemp.put("porFacturar", Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString()));

    }
    
    /**
     * Returns an empty vector when no invoice of the note is left pending cancellation; otherwise
     * the pending list, or a vector holding the exception. With mostrarMensaje the user is asked
     * first and a decline returns the list; without it cancellation runs directly.
     */
    private Vector cancelarFacturasPendientes(int claveNota, boolean mostrarMensaje) {
        try {
            // esRemoto stays false for every call in this method.
            boolean esRemoto = false;
            Vector vAcuseXML = oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto);

            String mensaje = "La sucursal tiene " + vAcuseXML.size() + " facturas pendientes por cancelar de esta nota, \n"
                    + "antes de generar la factura se cancelarán y se procederá a \n"
                    + "generar la nueva factura";
            
            // The notice is owned by the parent's window; a true reconexion on it means go ahead
            // and cancel.
            if (vAcuseXML.size() > 0 && mostrarMensaje) {
                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                aviso.setSide(Side.BOTTOM);
                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                aviso.showAndWait();

                if (!aviso.reconexion) {
                    return vAcuseXML;
                }
                else{
                    oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
                }
            } else if(vAcuseXML.size() <= 0){
                return new Vector();
            }
            else{
                oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
            }
            
            // A first attempt that leaves nothing pending returns empty.
            if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() == 0)
                return new Vector();
            
            if(mostrarMensaje){
                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                aviso.setSide(Side.BOTTOM);
                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                aviso.showAndWait();

                if(aviso.reconexion){
                    //verifica si aún hay facturas pendientes de cancelar, y sigue intentando cancelar
                    //las asignadas a la nota
                    while(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() > 0 && aviso.reconexion){
                        oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
                        //si al final de todo ya no tiene facturas pendientes por cancelar a la nota
                        //regresa un vector vacio
                        if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() <= 0)
                            return new Vector();
                        // si aun tiene facturas por cancelar pregunta si vuelve a cancelar
                        // hasta que el usuario indique lo contrario
                        aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                    }
                    
                    if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() == 0)
                        return new Vector();
                }
            }
            // Something is still pending, so the caller stops the submission.
            return vAcuseXML;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is reported in the message label and returned as a one-element vector,
            // so the caller also stops.
            Vector vError = new Vector();
            vError.add(ex);
            lMensajes.setText("No se pudo verificar las facturas pendientes por cancelar");
            return vError;
        }
    }
    
    
    /**
     * Like calculaImpuestoISR but for the amount of one invoice: total is first reduced by the
     * note's percent discount, proporcion is the note's net total over that amount, and prices are
     * scaled by it before the IVA/ISR rewrite; the recomputed note total is returned. Example: net
     * 500 and invoice 250 give proporcion 2, so a 114.75 price becomes 114.75 / 1.1475 / 2 = 50,
     * then 58.
     */
    public double calculaTotalNotaISR(Hashtable notaTemp, double total, double impuestoISR) {
        try {

            notaTemp.put("precios", Formato.deepCopy(notaTemp.get("precios")));
            notaTemp.put("importes", Formato.deepCopy(notaTemp.get("importes")));
        } catch (Exception ex) {
        }
        Hashtable precios = (Hashtable) notaTemp.get("precios");
        Hashtable importes = (Hashtable) notaTemp.get("importes");

        // Example: descuentoPorciento 10 on 200 leaves 180.
        if (Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString()) > 0) {
            total -= Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString()) / 100 * total;
        }
        /**
         * ********** calcula impuestos con IVA para ISR ************
         */
        double proporcion = (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())) / (total);
        java.util.Enumeration enu = precios.keys();
        while (enu.hasMoreElements()) {
            String clave = enu.nextElement().toString();

            Vector impuestosdelproducto = oCajeroV.catalogo.tieneImpuestos(clave);
            BigDecimal porcentajeIVA = new BigDecimal("0");
            /**
             * *********obteniendo monto del IVA ************
             */
            for (int i = 0; i < impuestosdelproducto.size(); i++) {

                String claveimpuesto = impuestosdelproducto.get(i).toString();

                if (oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)) {
                    Vector datosimpuesto = (Vector) oCajeroV.catalogo.Impuestos.get(claveimpuesto);
                    if (datosimpuesto.get(1).toString().contains("IVA")) {
                        double diferenciaIvaISR = 0;
                        porcentajeIVA = new BigDecimal(datosimpuesto.get(0).toString());
                        diferenciaIvaISR = (porcentajeIVA.doubleValue() - impuestoISR) / 100 + 1;

                        double precioConIva = Formato.obtenDouble(precios.get(clave).toString()) / diferenciaIvaISR / proporcion;
                        double importesConIva = Formato.obtenDouble(importes.get(clave).toString()) / diferenciaIvaISR / proporcion;

                        precios.put(clave, precioConIva + precioConIva * (porcentajeIVA.doubleValue() / 100));

                        importes.put(clave, importesConIva + importesConIva * (porcentajeIVA.doubleValue() / 100));
                    }
                }
            }

        }

        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComanderaISR(Integer.parseInt("" + notaTemp.get("numero")), notaTemp);
        notaTemp.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        notaTemp.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        notaTemp.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        notaTemp.put("Impuestos", ImpuestosnotaTemp.get("Impuestos"));
        notaTemp.put("total", Formato.obtenDouble(ImpuestosnotaTemp.get("total").toString()));
        notaTemp.put("descuentoEfectivo", Formato.obtenDouble(ImpuestosnotaTemp.get("descuentoEfectivo").toString()));
        // Unlike calculaImpuestoISR, porFacturar is the whole new total, without subtracting the
        // cash discount.
        notaTemp.put("porFacturar", Formato.obtenDouble(notaTemp.get("total").toString()));

        // This recomputed total becomes the invoice total in aceptoFacturaElectronicaV40.
        return Formato.obtenDouble(notaTemp.get("total").toString());

    }//end constructor



    
}//end class
