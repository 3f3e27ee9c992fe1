package general;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import pdv.PDV;
import rmi.cajeroVirtual;

public class ConfirmationDialog {

    //Controles para avisos 
    private final Stage dialog;
    private final Parent ownerRoot;
    //REFERENCIA A LAS LIGAS REMOTAS 
    private cajeroVirtual oCajeroV = null;
    private PDV pdv_2 = null;

    //seccion 28
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    public boolean reconexion = false;

    //FILTROS GENERACION Y CONSULTA DE REPORTES DE DOMICILIO
    private TableView<TablaReporteDomicilio> tblReporteDomicilio = null;
    private ObservableList<TablaReporteDomicilio> olFiltroReporteDomicilio = null;
    private ObservableList<TablaReporteDomicilio> olReporteDomicilio = null;
    public ComboBox cbFiltoNotasDomicilio;
    public ComboBox cbFiltroSucursalesDomicilio;
    public ComboBox cbFiltroRepartidoresDomicilio;

    /**
     * Rebuilds the filtered list from the full list. "TODAS" in any combo matches every row for
     * that field. Status is compared trimmed on both sides, branch and courier exactly. The status
     * combo must have a value.
     */
    public void updateFilteredDataNotasDomicilio() {
        olFiltroReporteDomicilio.clear();
        for (TablaReporteDomicilio p : olReporteDomicilio) {
            if (cbFiltoNotasDomicilio.getValue().toString().trim().trim().equals("TODAS")) {
                if (cbFiltroSucursalesDomicilio.getValue() != null && cbFiltroRepartidoresDomicilio.getValue() != null) {
                    if ((cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                            && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))) {
                        olFiltroReporteDomicilio.add(p);
                    } else if ((cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                            && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))) {
                        olFiltroReporteDomicilio.add(p);
                    } else if (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS")
                            && cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal())) {
                        olFiltroReporteDomicilio.add(p);
                    } else if ((cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))
                            && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                        olFiltroReporteDomicilio.add(p);
                    }
                } else {
                    // With the branch or courier combo empty, the status "TODAS" lets every row
                    // through.
                    olFiltroReporteDomicilio.add(p);
                }
            } else if (cbFiltroSucursalesDomicilio.getValue() != null && cbFiltroRepartidoresDomicilio.getValue() != null) {
                if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals("TODAS"))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                    olFiltroReporteDomicilio.add(p);
                } else if ((cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim()))
                        && (cbFiltroRepartidoresDomicilio.getValue().toString().equals(p.getRepartidor()))
                        && (cbFiltroSucursalesDomicilio.getValue().toString().equals(p.getSucursal()))) {
                    olFiltroReporteDomicilio.add(p);
                }
            } else if (cbFiltoNotasDomicilio.getValue().toString().trim().equals(p.getEstado().trim())) {
                olFiltroReporteDomicilio.add(p);
            }
        }

    }

    //REGISTRAR ENTREGA DE DOMICILIO 
    private final EventHandler<ActionEvent> DOMICILIOENTREGADO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                // Removes the grey-out effect from the owner before any follow-up dialog applies
                // its own.
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }

                TablaReporteDomicilio notaSeleccionada = tblReporteDomicilio.getSelectionModel().getSelectedItem();
                // Index -1 means no row is selected and notaSeleccionada is null.
                if (tblReporteDomicilio.getSelectionModel().getSelectedIndex() != -1) {
                    // A delivery can be closed only once a courier date is set and no delivery
                    // date is recorded yet.
                    if (!notaSeleccionada.getFechaRepartidor().equals("") && notaSeleccionada.getFechaentregadomicilio().equals("")) {
                        ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "¿Cerrar pedido " + notaSeleccionada.getNota() + " de la sucursal " + notaSeleccionada.getSucursal() + "?", 28, oCajeroV, oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                        // The reconexion flag of the dialog is read as the user's confirmation;
                        // without it nothing is sent.
                        if (aviso.reconexion) {
                            String infoNota = notaSeleccionada.getClavesucnot();
                            StringTokenizer stInfo = new StringTokenizer(infoNota, ",");
                            // infoNota is reused to hold the delivery timestamp; the tokenizer
                            // already holds the split key, so this reassignment does not change
                            // the tokens read below.
                            infoNota = Formato.darformatoFecha_Hora();
                            if (stInfo.hasMoreElements()) {
                                //Registrar la fecha de entrega en la sucursal
                                if (oCajeroV.registraFechaEntregaDomicilio(Formato.obtenEntero(stInfo.nextToken().toString()), Formato.obtenEntero(stInfo.nextToken().toString()), Formato.obtenEntero(stInfo.nextToken().toString()), infoNota, notaSeleccionada.getSucursal())) {
                                    notaSeleccionada.setFechaentregadomicilio(infoNota);
                                    // Hiding and re-showing column 9 makes the table redraw its
                                    // cells so the new date shows without reloading rows; the
                                    // table must have at least ten columns.
                                    tblReporteDomicilio.getColumns().get(9).setVisible(false);
                                    tblReporteDomicilio.getColumns().get(9).setVisible(true);
                                } else {
                                    //error de conexion al cerrar el pedido
                                    ConfirmationDialog avisoEntregaDom = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se pudo registrar la entrega, se perdio la conexión con la sucursal, inténtelo nuevamente", 28, oCajeroV, oCajeroV.getPDV());
                                    avisoEntregaDom.setSide(Side.BOTTOM);
                                    avisoEntregaDom.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                    avisoEntregaDom.showAndWait();
                                }
                            }

                        }
                    } else {
                        if (notaSeleccionada.getFechaRepartidor().equals("")) {
                            ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "No se puede cerrar pedido ya que aun no se ha asignado a un repartidor", 28, oCajeroV, oCajeroV.getPDV());
                            aviso.setSide(Side.BOTTOM);
                            aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                            aviso.showAndWait();
                        } else {
                            // Reaching here with a courier date means a delivery date is already
                            // set.
                            if ((!notaSeleccionada.getFechaentregadomicilio().equals(""))) {
                                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), "Pedido cerrado", 28, oCajeroV, oCajeroV.getPDV());
                                aviso.setSide(Side.BOTTOM);
                                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                                aviso.showAndWait();
                            }
                        }
                    }
                }
            }
        }
    };

    //CONSULTAR DETALLE DE NOTA DE SUCURSAL
    private final EventHandler<ActionEvent> CONSULTANOTASUCURSAL = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }

                TablaReporteDomicilio notaSeleccionada = tblReporteDomicilio.getSelectionModel().getSelectedItem();
                // Rows with an empty branch cannot be looked up.
                if (tblReporteDomicilio.getSelectionModel().getSelectedIndex() != -1 && !notaSeleccionada.getSucursal().equals("")) {
                    String infoNota = notaSeleccionada.getClavesucnot();
                    StringTokenizer stInfo = new StringTokenizer(infoNota, ",");
                    Hashtable hNotaDomicilio = new Hashtable();
                    if (stInfo.hasMoreElements()) {

                        // The first field is read only to advance the tokenizer; the second is
                        // parsed to an integer for ResumenNotaFrame.
                        String pdv = stInfo.nextToken().toString();
                        //Consultar informacion de la nota seleccionada para los pedidos de domicilio
                        new ResumenNotaFrame(oCajeroV.getPDV().getRoot().getScene().getWindow(), Formato.obtenEntero(stInfo.nextToken().toString()), oCajeroV, notaSeleccionada.getSucursal());
                    }

                }
            }
        }
    };

    //LISTADO DE PEDIDOS POR REPARTIDOR
    private ObservableList<TablaPedidoRepartidor> olFiltroPedidoRepartidor = null;
    private ObservableList<TablaPedidoRepartidor> olPedidoRepartidor = null;
    private TextField tfTotalRepartidor = null;

    private Vector vListaNotasRepartidor = null;

    /**
     * Rebuilds the visible list from the full list and totals only the rows shown; "TODAS" shows
     * every row. The combo must have a value.
     */
    public void updateFilteredDataPedidoRepartidor() {
        this.olFiltroPedidoRepartidor.clear();
        // A combo value looks like "key - name"; the key is the text before the first "-",
        // trimmed. Without a "-" the whole value is the key.
        StringTokenizer st = new StringTokenizer(cbFiltroListadoRepartidor.getValue().toString(), "-");
        String clave = "";
        if (st.hasMoreElements()) {
            clave = st.nextToken().toString().trim();
        }
        double totalRepartidor = 0;
        for (TablaPedidoRepartidor p : this.olPedidoRepartidor) {
            if (cbFiltroListadoRepartidor.getValue().toString().equals("TODAS")) {
                this.olFiltroPedidoRepartidor.add(p);
                totalRepartidor += Formato.obtenDouble(p.getTotal());
            } else if (p.getCveemp().equals(clave)) {
                this.olFiltroPedidoRepartidor.add(p);
                totalRepartidor += Formato.obtenDouble(p.getTotal());
            }
        }
        // The sum uses Double's default text, e.g. 10.5 and 20 give "TOTAL: 30.5".
        tfTotalRepartidor.setText("TOTAL: " + totalRepartidor);
    }

    /**
     * Each row gets a new unchecked CheckBox, so earlier selections are lost.
     */
    public void setNotasPedidosRepartidor(Vector vListaNotasRepartidor) {
        this.vListaNotasRepartidor = vListaNotasRepartidor;
        this.olPedidoRepartidor.clear();
        // The filtered list stays empty until updateFilteredDataPedidoRepartidor runs again.
        this.olFiltroPedidoRepartidor.clear();
        // Walking backwards puts the vector's last entry first in the table. Every entry must hold
        // all ten keys, or toString throws NullPointerException.
        for (int i = vListaNotasRepartidor.size() - 1; i >= 0; i--) {
            Hashtable hInformacionNotas = (Hashtable) vListaNotasRepartidor.get(i);
            this.olPedidoRepartidor.add(new TablaPedidoRepartidor(new CheckBox(), hInformacionNotas.get("clavenota").toString(),
                    hInformacionNotas.get("total").toString(),
                    hInformacionNotas.get("fechanota").toString(),
                    hInformacionNotas.get("claveclientedomicilio").toString(),
                    hInformacionNotas.get("nombre").toString(),
                    hInformacionNotas.get("telefono").toString(),
                    hInformacionNotas.get("direccion").toString(),
                    hInformacionNotas.get("claveempleado").toString(),
                    hInformacionNotas.get("empleado").toString(),
                    hInformacionNotas.get("estado").toString()
            ));
        }
    }

    public ComboBox cbFiltroListadoRepartidor;

    private final EventHandler<ActionEvent> PERARANOTASREPARTIDOR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                String notasNoEntregadas = "";
                boolean mostrarNoEntregadas = false;
                //LIMPIAR NOTAS PARA ENVIAR A AISGNAR
                oCajeroV.hNotasAsignar.clear();
                for (TablaPedidoRepartidor p : olPedidoRepartidor) {
                    CheckBox cSeleccion = p.getSeleccionado();
                    // Only checked notes "EN PROCESO" are queued, keyed by note; other checked
                    // notes are listed in the warning instead.
                    if (cSeleccion.isSelected() && p.getEstado().equals("EN PROCESO")) {
                        oCajeroV.hNotasAsignar.put(p.getNota(), p.getNota());
                    } else if (cSeleccion.isSelected()) {
                        if (notasNoEntregadas.equals("")) {
                            notasNoEntregadas = "No se han podido asignar las siguientes notas \n"
                                    + "ya que cuentan con un estatus de ENTREGADO: " + p.getNota();
                            mostrarNoEntregadas = true;
                        } else {
                            notasNoEntregadas += ", " + p.getNota().toString();
                        }
                    }
                }

                if (oCajeroV.hNotasAsignar != null && !oCajeroV.hNotasAsignar.isEmpty()) {
                    pdv_2.asignaRepartidor();
                    // Rows take the key and name from oCajeroV after asignaRepartidor returns, so
                    // those fields must hold the chosen courier by then.
                    for (TablaPedidoRepartidor p : olPedidoRepartidor) {
                        CheckBox cSeleccion = p.getSeleccionado();
                        if (cSeleccion.isSelected() && p.getEstado().equals("EN PROCESO")) {
                            p.setCveemp(oCajeroV.claveMeseroAsignar);
                            p.setNombre(oCajeroV.nombreMeseroAsignar);
                        }
                    }
                    //Cerrar ventana porque se actualizo la informacion 
                    dialog.close();
                    if (!notasNoEntregadas.equals("")) {
                        // Clearing the flag keeps the same message from being shown a second time
                        // by the check after this block.
                        mostrarNoEntregadas = false;
                        ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), notasNoEntregadas, 28, oCajeroV, oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                    }
                    // The list is reloaded after this dialog closes so it shows the new
                    // assignments.
                    oCajeroV.getPDV().listadoPedidosRepartidor();
                }
                if (mostrarNoEntregadas && !notasNoEntregadas.equals("")) {
                    ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), notasNoEntregadas, 28, oCajeroV, oCajeroV.getPDV());
                    aviso.setSide(Side.BOTTOM);
                    aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                    aviso.showAndWait();
                }
            }
        }
    };

    Hashtable meseros = new Hashtable();
    private ComboBox comboBoxMeseros;
    private boolean notasAsignadas = false;

    private final EventHandler<ActionEvent> ASINGAREPARTIDOR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                // With no courier chosen nothing happens and the dialog stays open.
                if (comboBoxMeseros.getSelectionModel().getSelectedItem() != null) {
                    String mesero = comboBoxMeseros.getSelectionModel().getSelectedItem().toString();
                    Enumeration e = meseros.keys();
                    while (e.hasMoreElements()) {
                        // The match is by display name, so if two keys share a name, the one
                        // Hashtable enumerates first is used.
                        oCajeroV.claveMeseroAsignar = e.nextElement().toString();
                        oCajeroV.nombreMeseroAsignar = meseros.get(oCajeroV.claveMeseroAsignar) + "";
                        if (mesero.equals(oCajeroV.nombreMeseroAsignar)) {
                            // The remote assignment is made only when notes are queued; the dialog
                            // closes either way.
                            if (oCajeroV.hNotasAsignar != null && !oCajeroV.hNotasAsignar.isEmpty()) {
                                notasAsignadas = oCajeroV.asignaRepartidor(oCajeroV.claveMeseroAsignar, oCajeroV.hNotasAsignar);
                            }
                            break;
                        }
                    }
                    //Cerrar ventana 
                    dialog.close();
                }
            }
        }
    };

}
