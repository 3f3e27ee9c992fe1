package general;

import java.util.Hashtable;
import java.util.Timer;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.effect.ColorAdjust;
import pdv.PDV;
import rmi.cajeroVirtual;

/**
 * Modal dialog whose behaviour depends on tipop. Each handler acts only on an unconsumed event,
 * clears the grey-out on the owner and closes the dialog once the captured data fits the current
 * tipop.
 */
public class ConfirmationDialog {
    private ToggleButton MisMesas = null;
    private boolean misMesas = false;

    private PasswordField password = null;
    private final TextField DatoCapturado;
    private ComboBox motivos = null;

    public TextField tfTotal = null;
    public TextField tfEfectivo = null;

    public TextField tfCambio = null;
    public TextField tfEfectivoD = null;
    public TextField tfTotalD = null;
    private TextField tfMesaDestino = null;
    private Label lMensajes;

    private final Parent ownerRoot;

    private cajeroVirtual oCajeroV = null;
    private PDV pdv_2 = null;

    /**
     * Starts at -1, which matches no branch in the handlers until a type is set.
     */
    private Integer tipop = new Integer(-1);
    private Hashtable comentarioProducto = null;

    public ComboBox cbMotivoCancelacionCFDI;

    public double descporcentaje;
    
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();

    boolean permiteDolares = false;
    /**
     * Reset to 1 whenever a capture is cancelled.
     */
    int focusText = 1;
    public int comingfromClose = 0;
    private boolean Canceled = false;
    public String buttonPressed = "no";
    public boolean reconexion = false;

    private String clienteSeleecionado = "";

    public TextField tfNuevoNombreSerivioDom;
    public TextField tfNuevoCostoServicioDom;
    public double costoServicioDom = 0;
    public String nombreColoniaServicioDom = "";

    private ObservableList<TablaDescuentoEmpleado> olDescuentoEmpleado = null;

    private Timer timerReporteDomicilio = new Timer();
    private boolean estaVisible = false;

    private final EventHandler<ActionEvent> YES_PASSWORD_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
                
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                setPass(password.getText());
                if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0
                        || tipop.compareTo(10) == 0) {
                    // motivos must hold a value here. An empty value leaves the dialog open with a
                    // message that depends on tipop.
                    if (motivos.getValue().toString().isEmpty()) {
                        if (tipop.compareTo(10) == 0) {
                            lMensajes.setText("Nombre Invalido");
                        } else {
                            lMensajes.setText("Motivo Invalido");
                        }
                    } else {
                        setMotivo(motivos.getValue().toString());
                        ocultaTeclado();
                        if (tipop.compareTo(11) == 0) {
                            // An empty motive catalogue stores a blank CFDI motive. Otherwise
                            // cbMotivoCancelacionCFDI must have a selected item.
                            if (oCajeroV.catalogo.hMotivoCancelacion.isEmpty()) {
                                pdv_2.motivoCancelacionCFDI = "";
                            } else {
                                pdv_2.motivoCancelacionCFDI = cbMotivoCancelacionCFDI.getSelectionModel().getSelectedItem().toString();
                            }
                        }
                        
                        // When this flag is on, hEmpleadosDescuento is rebuilt on every
                        // confirmation. Only the employees checked right now remain, each mapped
                        // to 0, and a repeated employee collapses into one key.
                        if(oCajeroV.dameValor("EXISTENCIAS", "14")){
                            oCajeroV.hEmpleadosDescuento = new Hashtable();
                            
                            if(olDescuentoEmpleado != null){
                                for(TablaDescuentoEmpleado p : olDescuentoEmpleado){
                                    CheckBox cSeleccion = p.getSeleccionado();
                                    if(cSeleccion.isSelected()){
                                        oCajeroV.hEmpleadosDescuento.put(Formato.obtenEntero(p.getEmpleado()), 0);                                    
                                    }
                                }
                            }
                        }
                        
                        getDialog().close();
                    }
                }
                // tipop 26 takes a table number that must be an integer from 1 to 999. For
                // example, "12" is accepted, while "0", "1000" and "a" keep the dialog open and
                // put focus back on motivos.
                if (tipop.compareTo(26) == 0) {
                    if (motivos.getValue().toString().isEmpty()) {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    } else if (!Validacion.esNumeroEntero(motivos.getValue().toString())) {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    } else if (Formato.obtenEntero(motivos.getValue().toString()) > 0
                            && Formato.obtenEntero(motivos.getValue().toString()) < 1000) {
                        setMotivo(motivos.getValue().toString());
                        ocultaTeclado();
                        getDialog().close();
                    } else {
                        lMensajes.setText("Mesa Invalido");
                        motivos.requestFocus();
                    }
                }

                // tipop 38 closes on confirm without storing a motivo.
                if (tipop.compareTo(38) == 0) {
                    getDialog().close();
                }

            }
        }
    };

    /**
     * Confirms and closes with no validation of its own.
     */
    private final EventHandler<ActionEvent> YES_MESAS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
                
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                getDialog().close();

            }
        }
    };

    /**
     * Leaves descporcentaje at -1, comingfromClose at 1 and the dialog unconfirmed for whoever
     * reads these public fields after it closes.
     */
    private final EventHandler<ActionEvent> DESCUENTOS_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                buttonPressed = "yes";
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                descporcentaje = -1;
                comingfromClose = 1;

                ocultaTeclado();
                getDialog().close();
            }
        }

    };

    /**
     * The checks run in this order, and the first failure shows its message and keeps the dialog
     * open. The number check comes before the text is converted to Double, and the origin
     * comparison uses the internal table format.
     */
    private void capturoMesaTransferir() {
        String numeroMesa = Formato.formatoMesaInterno(tfMesaDestino.getText());
        if (!Validacion.esNumeroMesa(tfMesaDestino.getText())) {
            lMensajes.setText("Número mesa no válido");
        } else if (oCajeroV.nota == null || !oCajeroV.nota.containsKey("mesa")) {
            lMensajes.setText("Mesa origen no válida");
        } else if (oCajeroV.nota.get("mesa").toString().equals(numeroMesa)) {
            lMensajes.setText("Es la misma mesa origen y destino");
        }
        else if (oCajeroV.esMesaPadre(new Double(tfMesaDestino.getText()))) {
            lMensajes.setText("La mesa tiene Ctas. separadas");
        }
        else if (!Formato.formatoMesaInterno(tfMesaDestino.getText()).equals(tfMesaDestino.getText())
                && !oCajeroV.esMesaPadre(new Double(Formato.obtenEntero(tfMesaDestino.getText())))) {
            lMensajes.setText("La mesa origen no son Ctas. separadas");
        }
        else if (!Formato.formatoMesaInterno(tfMesaDestino.getText()).equals(tfMesaDestino.getText())
                && !oCajeroV.getMesasHijo().containsKey(new Double(numeroMesa))) {
            lMensajes.setText("Sub mesa destino no ocupada");
        }
        else {
            setMesaProductoCambio(tfMesaDestino.getText());
            getDialog().close();    
        }
        
    }

    /**
     * Halves saturation and raises brightness by 0.5, within ColorAdjust's -1 to 1 range, to dim
     * the owner while the dialog is open.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
       greyOut.setBrightness(0.5);
        return greyOut;
    }

    /**
     * Canceled is set before the consumed check, so it is true even when the event was consumed.
     * Several of the following blocks can match one tipop; for example, tipop 2 closes in its own
     * block and again through the closing else at the end.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Canceled = true;
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                buttonPressed = "yes";
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null)
                    ownerRoot.setEffect(null);
                if (tipop.compareTo(4) == 0) {
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0
                        || tipop.compareTo(26) == 0 || tipop.compareTo(51) == 0) {
                    setMotivo("-1");
                    ocultaTeclado();
                    getDialog().close();
                } else  {
                    if(tipop.compareTo(52) == 0){
                        focusText = 1;
                        setMesaComanda("-1");
                        DatoCapturado.setText("");
                        ocultaTeclado();
                        getDialog().close();
                    } else if (tipop.compareTo(10) == 0) {
                        setNombreCliente("-1");
                        ocultaTeclado();
                        getDialog().close();
                    } else if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0) {
                        focusText = 1;
                        setMesaComanda("-1");
                        DatoCapturado.setText("");
                        tfMesaDestino.setText("");
                        lMensajes.setText("");
                        ocultaTeclado();
                        getDialog().close();
                    } else if(tipop.compareTo(6) == 0) {
                        setMesaNota("-1");
                        misMesas = false;
                        MisMesas.setSelected(false);
                        ocultaTeclado();
                        getDialog().close();

                    }
                }
                if(tipop.compareTo(5) == 0){
                    lMensajes.setText("");
                    // tipop 5 resets the comments to the single entry "S/C" -> "AMBAS".
                    // comentarioProducto must be non-null.
                    comentarioProducto.clear();
                    comentarioProducto.put("S/C", "AMBAS");
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(8) == 0){
                    lMensajes.setText("");
                    tfTotal.clear();
                    tfEfectivo.clear();
                    focusText = 1;
                    tfCambio.clear();
                    // The dollar fields are cleared only when permiteDolares is set, since they
                    // start out null.
                    if (permiteDolares) {
                        tfEfectivoD.clear();
                        tfTotalD.clear();
                    }
                    ocultaTeclado();
                    // Any third-party discounts are dropped before the payment dialog closes.
                    quitaDescuentosTerceros();
                    getDialog().close();                    
                }
                if(tipop.compareTo(9) == 0){
                    lMensajes.setText("");
                    tfTotal.clear();
                    tfEfectivo.clear();
                    focusText = 1;
                    tfCambio.clear();
                    if (permiteDolares) {
                        tfEfectivoD.clear();
                        tfTotalD.clear();
                    }
                    ocultaTeclado();
                    quitaDescuentosTerceros();
                    getDialog().close();                    
                }
                    
                if(tipop.compareTo(13) == 0){
                    lMensajes.setText("");
                    comingfromClose = 1;
                    getDialog().close();                    
                }
                if(tipop.compareTo(18) == 0){
                    lMensajes.setText("");
                    comingfromClose = 1;
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(20) == 0){
                    lMensajes.setText("");
                    setNombreMesaLlevar("");
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(29) == 0){
                    setoAnticipo(new Hashtable());
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if(tipop.compareTo(31) == 0){
                    clienteSeleecionado = "";
                    ocultaTeclado();
                    getDialog().close();                    
                }
                if (tipop.compareTo(38) == 0) {
                    setMotivo("-1");
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(42) == 0) {
                    // Puts back the stored colony name and cost, discarding the edits. A cost of 0
                    // shows as "0.0".
                    tfNuevoNombreSerivioDom.setText(nombreColoniaServicioDom);
                    tfNuevoCostoServicioDom.setText(costoServicioDom+ "");
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(43) == 0) {
                    reconexion = false;
                    // Both tipop 43 and 44 end reconnection and leave
                    // respuestaUpdateClienteDomicilio at 1.
                    oCajeroV.respuestaUpdateClienteDomicilio = 1;
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(44) == 0) {
                    reconexion = false;
                    oCajeroV.respuestaUpdateClienteDomicilio = 1;
                    ocultaTeclado();
                    getDialog().close();
                }
                if (tipop.compareTo(45) == 0) {
                    // A cancelled Timer cannot be reused; scheduling on timerReporteDomicilio
                    // afterwards throws IllegalStateException. purge() drops the cancelled tasks
                    // from its queue.
                    timerReporteDomicilio.cancel();
                    timerReporteDomicilio.purge();
                    ocultaTeclado();
                    getDialog().close();
                }
                // tipop 59 is the only value that closes without ocultaTeclado(). Every other
                // tipop reaches the else below, so the keyboard is always hidden for them.
                if (tipop.compareTo(59) == 0) {
                    oCajeroV.posponerActualizacionCatalogos();
                    estaVisible = false;
                    getDialog().close();
                }
                else {
                    ocultaTeclado();
                    getDialog().close();
                }
            } else if (tipop.compareTo(2) == 0 || tipop.compareTo(11) == 0) {
                setMotivo("-1");
                ocultaTeclado();
                getDialog().close();
            }
        }
    };

}
