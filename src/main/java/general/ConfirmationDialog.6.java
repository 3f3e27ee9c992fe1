package general;
import java.util.Date;
import java.util.Hashtable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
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
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.WindowEvent;
import pdv.PDV;
import pdv.TablaMesas;
import rmi.cajeroVirtual;

public class ConfirmationDialog {

    Double NoMesas = 0.0;
    private Button btnDateChooser = null;
    private final TextField DatoCapturado;
    private final TextField descuentoMontoT;
    public final TextField descuentoPorcentajeT;
    public TextField tfTotal = null;
    private TextField tfMesaDestino = null;
    public TextField tfNombreMesaC = null;
    public TextField tfNombreMesaLlevar = null;
    public TextField mesaJuntarMesaT = null;
    private Label lMensajes;
    private final Parent ownerRoot;
    private final Delta dragDelta = new Delta();
    private ObservableList<TablaMesas> olDatosMesas = null;
    private cajeroVirtual oCajeroV = null;
    private PDV pdv_2 = null;
    private Hashtable mesasJuntar = null, comentarioProducto = null;
    private Integer tipop = new Integer(-1);
    private TextField Observaciones = null;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private TextField tfNombreMesa, claveMeseroT;
    public TextField tfCliente;
    public CheckBox cbReservaAbierta;
    private TextField tfFecha, tfHora;
    private ComboBox cbSucursalesAnticipo;
    private TextArea taObservaciones;

    private final EventHandler<ActionEvent> CLEAN_HANDLER
            = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (onNoProperty.get() != null) {

                    }
                    // The reset runs only if no earlier handler consumed the event.
                    if (!event.isConsumed()) {
                        // Leaving through this handler always records the dialog as not confirmed.
                        confirmedProperty.setValue(false);
                        // The owner's effect is removed only if one was recorded in
                        // ownerEffectProperty.
                        if (ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }

                        //aqui ponemos los datos iniciales en la ventana que se esta abandonando
                        if (tipop.compareTo(4) == 0) {
                            mesasJuntar.clear();
                            olDatosMesas.clear();
                            // The list is never left empty; one blank row is put back after
                            // clearing.
                            olDatosMesas.add(new TablaMesas("", ""));
                            lMensajes.setText("");
                            mesaJuntarMesaT.setText("");
                        } else if (tipop.compareTo(0) == 0) {
                            DatoCapturado.setText("");
                            claveMeseroT.setText("");
                            tfNombreMesa.setText("");
                        } else if (tipop.compareTo(7) == 0 || tipop.compareTo(12) == 0 || tipop.compareTo(18) == 0) {
                            DatoCapturado.setText("");
                            tfMesaDestino.setText("");
                            lMensajes.setText("");
                        } else if (tipop.compareTo(5) == 0) {
                            lMensajes.setText("");
                            Observaciones.clear();
                            comentarioProducto.clear();
                        } else if (tipop.compareTo(14) == 0) {
                            lMensajes.setText("");
                            DatoCapturado.setText("");
                        } else if (tipop.compareTo(20) == 0) {
                            tfNombreMesaLlevar.setText("");
                        } else if (tipop.compareTo(29) == 0) {
                            Date fechaSel = new Date();
                            // Date getters are zero-based for the month and offset from 1900 for
                            // the year. For example, day 5 with month index 2 gives "05/03/"
                            // followed by the four-digit year.
                            tfFecha.setText((fechaSel.getDate() < 10 ? "0" + fechaSel.getDate() : fechaSel.getDate()) + "/"
                                    + (fechaSel.getMonth() + 1 < 10 ? "0" + (fechaSel.getMonth() + 1) : (fechaSel.getMonth() + 1)) + "/"
                                    + (fechaSel.getYear() + 1900));
                            // Hours and minutes are zero-padded, so 9 and 7 become "09:07".
                            tfHora.setText((fechaSel.getHours() < 10 ? "0" + fechaSel.getHours() : fechaSel.getHours()) + ":" + (fechaSel.getMinutes() < 10 ? "0" + fechaSel.getMinutes() : fechaSel.getMinutes()));
                            // The reservation form returns to its defaults: an open reservation at
                            // the current time, with the hour, branch and date picker locked and
                            // the total at $1.00.
                            cbReservaAbierta.setSelected(true);
                            tfHora.setEditable(false);
                            cbSucursalesAnticipo.setDisable(true);
                            btnDateChooser.setDisable(true);
                            tfTotal.setText("$1.00");
                            taObservaciones.setText("");
                            tfCliente.setText("");
                            lMensajes.setText("");
                        } else if (tipop.compareTo(51) == 0) {
                            tfMesaDestino.setText("");
                        }else if (tipop.compareTo(58) == 0) {
                            DatoCapturado.setText("");
                        }                         
                    }

                }

            };

    private final EventHandler<ActionEvent> CLEAN_HANDLER_DESCUENTOS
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
                        //aqui ponemos los datos iniciales en la ventana que se esta abandonando                        
                        descuentoPorcentajeT.clear();
                        descuentoMontoT.clear();
                        descuentoPorcentajeT.requestFocus();
                    }

                }

            };

    private final EventHandler<ActionEvent> AGREGA_MESA_HANDLER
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

                        if (!mesaJuntarMesaT.getText().toString().equals("")) {
                            String mes = mesaJuntarMesaT.getText().toString();
                            /*si la mesa existe la introducimos*/
                            if ((Integer.parseInt(mes) > 0) && (Integer.parseInt(mes) <= NoMesas)) {
                                String quien = oCajeroV.quienOcupaMesa(new Integer(mes));
                                lMensajes.setText("");
                                // A table held by another waiter is skipped with no message, and
                                // the input field is still cleared below.
                                if (quien.equals("NADIE") || quien.equals("MESERO " + oCajeroV.mesero)) {
                                    // The value is 0 when mesas() reports true (shown as OCUPADA)
                                    // and 1 otherwise. Re-adding the same table overwrites its map
                                    // entry but appends another list row.
                                    if (oCajeroV.mesas(new Integer(mes))) {
                                        mesasJuntar.put(new Integer(mes), new Integer(0));
                                        olDatosMesas.add(new TablaMesas(mes, "OCUPADA"));
                                    } else {
                                        mesasJuntar.put(new Integer(mes), new Integer(1));
                                        olDatosMesas.add(new TablaMesas(mes, "DESOCUPADA"));
                                    }
                                }
                            } else {
                                lMensajes.setText("La mesa no existe");
                            }
                            mesaJuntarMesaT.setText("");
                        }
                    }
                }
            };
    private final EventHandler<ActionEvent> SELECCIONA_MESA_HANDLER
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

                        seleccionaMesa();
                    }
                }
            };

    /**
     * The text is either a whole table number or table.account for a sub-account. On success,
     * pdv_2.numeroMesa is set and the dialog closes. On failure, the message is shown and the text
     * is selected for retyping.
     */
    public void seleccionaMesa() {
        TextField txt = mesaJuntarMesaT;
        /*SI LA CAJA DE TEXTO ESTA VACIA REGRESAMOS*/
        if (txt.getText().isEmpty()) {
            /*cerramos el JDialog y salimos*/
            getDialog().close();
            return;
        }

        /*VALIDAMOS QUE SEA UN NUMERO DE MESA*/
        if (!Validacion.esNumeroMesa(txt.getText())) {
            lMensajes.setText("Mesa no valida!");
            mesaJuntarMesaT.requestFocus();
            mesaJuntarMesaT.selectAll();
            return;
        }
        Double dNumeroMesa = Formato.obtenDouble(mesaJuntarMesaT.getText());
        // Table numbers are accepted only from 1 to 1000 inclusive.
        if (dNumeroMesa < 1 || dNumeroMesa > 1000) {
            lMensajes.setText("Mesa no valida!");
            mesaJuntarMesaT.requestFocus();
            mesaJuntarMesaT.selectAll();
            return;
        }
        String numeroMesa = mesaJuntarMesaT.getText();
        // A dot marks a sub-account. A dot at index 0 is not > 0, so that text falls through to
        // the whole-table branch.
        if (numeroMesa.indexOf(".") > 0) {
            Double mesaRestante = new Double(numeroMesa.substring(numeroMesa.indexOf(".") + 1));
            /* armamos el numero de la sub cuenta: mesa, ceros y cuenta*/
            if (mesaRestante > 10) {
                // The sub-account number is the table digits, padding zeros, then the account
                // digits. For example, "12.3" gives 3, so this is "12003", and "12.15" gives 15,
                // so the line above builds "12015".
                numeroMesa = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
            } else {
                numeroMesa = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
            }

            /*SI LA CUENTA ES DIFERENTE DE 0 Y NO EXISTE EN LAS MESAS HIJO LA RECHAZAMOS*/
            if (mesaRestante.intValue() != 0 && !oCajeroV.getMesasHijo().containsKey(Double.parseDouble(numeroMesa))) {
                lMensajes.setText("Sub cuenta no existente!");
                mesaJuntarMesaT.requestFocus();
                mesaJuntarMesaT.selectAll();
                return;
            }

            /*SACAMOS A QUIEN LE TOCA*/
            String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));

            lMensajes.setText("");
            //si quien = nadie entonces cualquiera puede usar la mesa
            //si quien = " MESERO oCajeroV.mesero" entonces es una mesa ocupada por dicho empleado
            if (quien.equals("NADIE") || quien.equals("MESERO " + oCajeroV.mesero)) {
                pdv_2.numeroMesa = numeroMesa;
                pdv_2.capturoNumeroMesa(true);
                getDialog().close();

            } else {
                //la mesa esta ocupada por otro empleado, mostramos quien la tiene
                Hashtable meserox = oCajeroV.buscaEmpleado("");
                // The "MESERO " prefix is stripped to get the employee key. If the key is not
                // found, get returns null, which concatenation turns into the text "null".
                String nombreMesero = meserox.get(quien.replaceAll("MESERO ", "")) + "";
                // The "null" produced above is shown as "CAJERO".
                lMensajes.setText("Mesa ocupada por " + nombreMesero.replaceAll("null", "CAJERO"));
                mesaJuntarMesaT.requestFocus();
                mesaJuntarMesaT.selectAll();
            }
        } else {
            // A whole table number is handed over without the occupancy check. Here the dialog
            // closes before capturoNumeroMesa, the reverse of the sub-account branch.
            pdv_2.numeroMesa = numeroMesa;
            getDialog().close();
            pdv_2.capturoNumeroMesa(true);
        }
    }

    private final EventHandler<ActionEvent> CLEAN_NOMBRE_MESA_HANDLER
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
                        tfNombreMesaC.clear();
                    }
                }
            };

    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER
            = new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    // Adding the stored offset back keeps the same grab point. With the -50 above,
                    // a pointer at 300 puts the window at 250.
                    getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
                    getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
                }
            };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER
            = new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    // The press handler stores the offset from the pointer to the window corner.
                    // For example, window x 200 and pointer 250 give -50.
                    dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
                    dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
                }
            };

    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER
            = new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // A null value is treated as false, which makes the dialog undraggable.
                    if (newValue != null && newValue.booleanValue()) {
                        makeDraggable();
                    } else {
                        makeUndraggable();
                    }
                }
            };

    private final ChangeListener<Side> SIDE_CHANGE_LISTENER
            = new ChangeListener<Side>() {
                @Override
                public void changed(ObservableValue<? extends Side> observable, Side oldValue, Side newValue) {
                    // Relocation always uses Side.TOP, whatever the new side is.
                    if (getDialog().isShowing()) {
                        relocateDialog(Side.TOP);
                    } else {
                        // If the dialog is not yet showing, relocation waits until it is shown.
                        // This replaces any onShown handler already set.
                        getDialog().setOnShown(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {
                                relocateDialog(Side.TOP);
                            }
                        });
                    }
                }
            };

    private static final double EDGE_INSET = 100;

    public void focusPrimerCampo() {
        DatoCapturado.requestFocus();
    }

}
