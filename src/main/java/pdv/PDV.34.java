package pdv;

import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import rmi.cajeroVirtual;

public class PDV  extends Application implements ActionListener {

    private ImageView llevar;
    private Label tipoServicio = new Label("");
    public cajeroVirtual oCajeroV;
    private Pane root;
    private TextField tfNoMesa;
    private Label lMensajeNota;
    ConfirmationDialog cdmensaje;
    public ConfirmationDialog notificacionRecarga;
    String notaPago = "";
    String mesaPago = "";
    int tipoVentaPago = 0;
    public String pass;
    private boolean bMandaProdPaq;
    public Hashtable metasDeVentaImpte = new Hashtable();
    PDV _parent;
    public String numeroMesa = "0";
    String autorizacionTarjeta;
    int estado, tipoVenta;
    double pago, propina;
    private Timer timer;
    public boolean autoriza = false;
    private Label lNoCheckIn = new Label("");
    private StackPane badgeCheckIn = new StackPane();
    private Label lMensajeCheckIn = new Label("Se ha recibido una nueva solicitud de CheckIn.\n");
    private StackPane badgeMensajeCheckIn = new StackPane();
    private Timer timerCheckIn;
    private Timer timerCargaCatalogos;
    private int diff_tipoServicio = 25;
    private Hashtable AppActual;    
    public static String indiceApp = "";
    public  int indiceTerminal = 0;
    ConfirmationDialog cMetaVenta;

    public void estableceDelivery() {
        bMandaProdPaq = false;
        inicializa();
        // A password with level 12 is required to keep selling without a cut. If authorization is
        // refused, nothing is cleared or changed.
        if (oCajeroV.solicitarContinuarSinCorte()) {
            pidePassword(null, 12, "&&Continuar sin corte");
            if (!autoriza) return;
        }
        // Table accounts are cleared before the delivery capture starts.
        oCajeroV.htCuentasMesa.clear();
        tipoServicio.setLayoutX(PorcentajePantalla(85 - diff_tipoServicio, "X"));
        tipoServicio.setText("Plataformas");
        if (oCajeroV.dameValor("VENTAS", "54")) {
            tipoServicio.setText("Mostrador");
        }

        oCajeroV.capturoDelivery();

        numeroMesa = "0";        
        /**
         * Si la mesa trae el prefijo +, nos posicionamos en el comedor.
         */
        if (numeroMesa.equals("+")) {
            oCajeroV.llevarComedor();
        }
        estado = 0;
        // Sale type 7 marks this delivery mode.
        tipoVenta = 7;
        llevar.setScaleX(PorcentajeEscala(1.2, "X"));
        llevar.setScaleY(PorcentajeEscala(1.2, "X"));
        llevar.setScaleX(PorcentajeEscala(1.0, "X"));
        llevar.setScaleY(PorcentajeEscala(1.0, "X"));
        
        estableceInterfaz();

        if (oCajeroV.manejaNombreMesa()) {
            ConfirmationDialog cdNombreMesaLlevar = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa\n", 20, oCajeroV, _parent);
            cdNombreMesaLlevar.setSide(Side.BOTTOM);
            cdNombreMesaLlevar.setOwnerEffect(createGreyOutEffect());
            cdNombreMesaLlevar.showAndWait();
            oCajeroV.colocaNombreMesa(cdNombreMesaLlevar.getNombreMesaLlevar() + "");
            if (oCajeroV.nota != null) {
                // "mesa" may come as decimal text such as "12.0", so it is parsed through Double
                // to get 12.
                Integer numeroMesa = new Double("" + oCajeroV.nota.get("mesa")).intValue();
                setEtiquetaNombreMesa(numeroMesa);

            }
        }
        // The waiter number is taken from the entered password text.
        int mesero = Formato.obtenEntero(pass);
        oCajeroV.colocaMesero(mesero);
    }

    /**
     * Copies five fields of ventaAplicaciones entry i as text. Each key must be present, or
     * toString throws.
     */
    public void setApp(int i) {
        AppActual = new Hashtable();
        AppActual.put("descripcion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("descripcion").toString());
        AppActual.put("clavetipoaplicacion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("clavetipoaplicacion").toString());
        AppActual.put("tipopago", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("tipopago").toString());
        AppActual.put("encabezado", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("encabezado").toString());
        AppActual.put("detallefacturacion", ((Hashtable) oCajeroV.ventaAplicaciones.get(i)).get("detallefacturacion").toString());
    }
    public Hashtable getApp() {
        return AppActual;
    }
    public int getClaveAplicacion() {
        // The application stored on the current note takes precedence over the one picked with
        // setApp. With neither, the key is "0". Requires oCajeroV.nota to be set.
        Hashtable appActual = oCajeroV.nota.get("notasAplicacion") != null ? (Hashtable) oCajeroV.nota.get("notasAplicacion") : AppActual != null ? AppActual : null;        
        String claveTipoAplicacion = appActual != null ? appActual.get("clavetipoaplicacion").toString() : "0";
        return Formato.obtenEntero(claveTipoAplicacion);
    }
    
    public void tarjetaPlataforma() {
        if (!verificaMetodoPago(oCajeroV.nota, "TARJETA")) {
            return;
        }
        Formato.ventanaPagar(oCajeroV);
        String nombre = "", claveterminal = "", clavetipoapp = "", claveterminalapp = "", clavebanco = "";
        mesaPago = tfNoMesa.getText();
        // Keeps only the table part before the first "/", e.g. "12/3" becomes "12".
        if (mesaPago.indexOf("/") >= 0) {
            mesaPago = mesaPago.substring(0, mesaPago.indexOf("/"));
        }
        tipoVentaPago = 0;
        System.out.println("Entro a cargar la nota: " + notaPago);
        int edo = ((Integer) oCajeroV.nota.get("estado"));
        if (edo == 1 || edo == 5 || edo == 4) {
            lMensajeNota.setText("La nota ya fue pagada.");
        }
        // A platform payment covers the full note total with no tip and the fixed authorization
        // "9999".
        pago = Double.parseDouble(oCajeroV.nota.get("total").toString());
        propina = 0;
        autorizacionTarjeta = "9999";
        Hashtable plataforma = new Hashtable();
        plataforma = (Hashtable) oCajeroV.CatalogoPlataformasConfig().clone();
        // Compared by absolute value below, so a negative ventaExterna matches the same platform.
        int claveplataforma = Integer.parseInt(oCajeroV.nota.get("ventaExterna").toString());
        if (!oCajeroV.CatalogoTerminalesPlataformas().isEmpty()) {
            for (int i = 0; i < plataforma.size(); i++) {
                String value;
                Hashtable record = (Hashtable) oCajeroV.catalogo.terminalesPlataformas.get(i);
                nombre = record.get("nombreterminal").toString();
                claveterminal = record.get("claveterminal").toString();
                clavebanco = record.get("clavebanco").toString();
                // Platform configuration keys are 1-based strings: "1", "2", ….
                value = plataforma.get(String.valueOf(i + 1)).toString();
                // The first matching terminal wins and sets the static indiceApp and
                // indiceTerminal before payment.
                if (Integer.parseInt(value) == Math.abs(claveplataforma)) {
                    indiceApp = claveterminal;
                    indiceTerminal = Integer.parseInt(claveterminal);
                    break;
                }
            }
        }
        aceptarPagoTarjeta();
    }

    public void generarAvisodeMetaVentaMensual() {
        if (Validacion.validaHashtable(metasDeVentaImpte)) {
            // Example: porcentajemeta 72.5 gives 27.5. A value of 100 or more gives zero or less,
            // which is shown as 0.
            double porcentajeRestante = Formato.Redondear(100 - Formato.obtenDouble(metasDeVentaImpte.get("porcentajemeta").toString()), 2);
            String pProdSugeridos, pProductoTemp, lMensajeMeta = "";
            lMensajeMeta = metasDeVentaImpte.get("meta").toString() + "\n";
            lMensajeMeta = lMensajeMeta + "Porcentaje restante: " + ((porcentajeRestante <= 0) ? 0 : porcentajeRestante) + "%\n";
            lMensajeMeta = lMensajeMeta + "Productos sugeridos para alcanzar venta\n";
            pProdSugeridos = oCajeroV.catalogo.prods_Sugeridos;
            StringTokenizer tokenizer = new StringTokenizer(pProdSugeridos, "|");
            while (tokenizer.hasMoreTokens()) {
                pProductoTemp = tokenizer.nextToken().trim();
                // Amount still missing is the current goal minus today's total. Example: 5000 -
                // 4000 = 1000.
                double montoMentaActual = Formato.obtenDouble(metasDeVentaImpte.get("montometaactual").toString()) - Formato.obtenDouble(metasDeVentaImpte.get("imptetotaldia").toString());
                // Whole units of this product needed to cover the remainder, truncated. Example:
                // 1000 / 45 gives 22. Every code in prods_Sugeridos needs an entry in
                // preciosProductos.
                double precioProducto = (int) (montoMentaActual / Formato.obtenDouble(oCajeroV.catalogo.preciosProductos.get(pProductoTemp).toString()));
                lMensajeMeta += pProductoTemp + ": " + oCajeroV.catalogo.descripcionesProductos.get(pProductoTemp) + " " + ((precioProducto <= 0) ? 0 : precioProducto) + " UNIDADES" + "\n";
            }
            cMetaVenta = new ConfirmationDialog(root.getScene().getWindow(), lMensajeMeta, 56, oCajeroV, _parent);
            cMetaVenta.setSide(Side.BOTTOM);
            cMetaVenta.setOwnerEffect(createGreyOutEffect());
            cMetaVenta.showAndWait();
        }
    }

    public void timerMostrarMensajeHorarios() {
        try {
            Timer timer = new Timer();
            ArrayList<String> horarios = new ArrayList();
            StringTokenizer tokenizer = new StringTokenizer(oCajeroV.dameCadena("VENTAS", "59"), "|");

            // Nothing is scheduled unless VENTAS 59 lists at least one time, flag VENTAS 70 is on
            // and the sales goals contain "meta".
            if (tokenizer.hasMoreTokens()
                    && oCajeroV.dameValor("VENTAS", "70")
                    && Validacion.validaHashtable(metasDeVentaImpte)
                    && !metasDeVentaImpte.isEmpty()
                    && metasDeVentaImpte.containsKey("meta")) {
                while (tokenizer.hasMoreTokens()) {
                    horarios.add(tokenizer.nextToken().trim());
                }

                for (String horario : horarios) {
                    // One task per configured time, each running at once and then every 60000 ms.
                    // A time fires only when it equals the clock formatted "HH:mm", so entries
                    // need leading zeros, e.g. "09:30".
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            String horaActual = (new SimpleDateFormat("HH:mm")).format(new Date());
                            if (horaActual.equals(horario)) {
                                // The goal dialog must open on the FX thread. Timer tasks run on
                                // the Timer's own thread and are posted with runLater.
                                if (Platform.isFxApplicationThread()) {
                                    generarAvisodeMetaVentaMensual();
                                } else {
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            generarAvisodeMetaVentaMensual();
                                        }
                                    });
                                }
                            }
                        }
                    }, 0, 60000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the kitchen-display description when one exists and is not only spaces. Otherwise uses
     * productoDesc. The result is always upper case.
     */
    public String defineTextoBoton(String numero, String productoDesc) {
        String textoBoton = "";
        Hashtable descprodsCom = oCajeroV.descripcionesProductosComandera();
        if (Validacion.validaHashtable(descprodsCom)) {
            if (descprodsCom.containsKey(numero)) {
                textoBoton = ((Hashtable) descprodsCom).get(numero).toString().toUpperCase();
                if (textoBoton.replace(" ", "").isEmpty()) {
                    textoBoton = productoDesc.toUpperCase();
                }
            } else {
                textoBoton = productoDesc.toUpperCase();
            }
        } else {
            textoBoton = productoDesc.toUpperCase();
        }
        return textoBoton;
    }

    /**
     * True only when the note's payment was canceled (state 6) and the note has an external
     * reference above 0. In that case it warns the user first. Any exception gives false.
     */
    private boolean verificaPagoCaneladoSpoonity() {
        try {
            if (Formato.obtenEntero(oCajeroV.nota.get("estado").toString()) == 6) {
                if (Formato.obtenEntero(oCajeroV.getInter().getReferenceNumberExternoComandera(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()))) > 0) {
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Se han cancelado el pago de la nota " + oCajeroV.nota.get("numero").toString() + " la cual fue usada para redimir/sumar puntos con Spoonity, "
                            + "\npor lo tanto, solo se puede realizar el pago sin el uso de Spoonity",
                            1, oCajeroV, this);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void notificacionCheckIn() {
        try {
            lNoCheckIn.setText("CHK " + oCajeroV.obtieneCheckIn().size());
            if (oCajeroV.obtieneCheckIn().size() > 0 && oCajeroV != null) {
                lMensajeCheckIn.setText("NOTIFICACIÓN. \nExisten CheckIn pendientes por asignar.\n \nDar clic para cerrar este mensaje");
                badgeCheckIn.setVisible(true);
                badgeMensajeCheckIn.setVisible(false);
            } else {
                badgeCheckIn.setVisible(false);
                badgeMensajeCheckIn.setVisible(false);
            }
        } catch (Exception ex) {
            try {
                // A failure shows "0". A failure while setting that text is ignored.
                lNoCheckIn.setText("0");
            } catch (Exception exc) {
            }
        }

        // Polls again every 5 s, even after an exception above, so the badge keeps updating. The
        // Timer thread hands the work to the FX thread with runLater, because the labels are
        // JavaFX nodes.
        timerCheckIn.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        notificacionCheckIn();
                    }
                });
            }
        }, 5000);
    }

    /**
     * Decides whether a note may take a payment of type tipoPago at terminal claveTerminal. A null
     * or invalid note, or any exception, gives false. The note is changed in place: it may be
     * marked multi-company and get the terminal's multi-company key.
     */
    public static boolean validaPuedeRealiarPago(cajeroVirtual oCajeroV, Hashtable notaTemp, int tipoPago, double claveTerminal) {
        boolean puedePagar = true;
        try {
            if (notaTemp != null && Validacion.validaHashtable(notaTemp)) {
                switch (Formato.obtenEntero(notaTemp.get("estado").toString())) {
                    case 0:
                        // In state 0, type 1 at a multi-company terminal marks the note and
                        // records the terminal. An empty key is filled. A stored key equal to this
                        // terminal's key refuses payment.
                        if (tipoPago == 1 && oCajeroV.esTerminalMultiEmpresa(claveTerminal)) {
                            notaTemp.put("esNotaMultiE", true);
                            notaTemp.put("claveTerminalMultiE", claveTerminal);
                            if (notaTemp.get("claveMultiEmpresa").toString().equals("")) {
                                notaTemp.put("claveMultiEmpresa", oCajeroV.dameClaveMultiempresa(claveTerminal));
                            } else if (notaTemp.get("claveMultiEmpresa").toString().equals(oCajeroV.dameClaveMultiempresa(claveTerminal))) {
                                puedePagar = false;
                            }
                        }
                        break;
                    case 2:
                    // States 2 and 6 cast "esNotaMultiE" to boolean. If the key is missing, the
                    // exception is caught and the result is false.
                    case 6://Pago Cancelado.
                        // On a multi-company note, payment types 2, 4, 5, 6, 7 and 8 are refused
                        // outright.
                        if ((tipoPago == 2 || tipoPago == 4 || tipoPago == 5 || tipoPago == 6 || tipoPago == 7 || tipoPago == 8) && (boolean) notaTemp.get("esNotaMultiE")) {
                            puedePagar = false;
                            break;
                        }
                        // Type 1 on a multi-company note stores the terminal's key if none is set
                        // yet. Otherwise the stored key must match this terminal's key. Type 1 on
                        // a plain note is refused at a multi-company terminal.
                        if (tipoPago == 1) {
                            if ((boolean) notaTemp.get("esNotaMultiE")) {
                                if (notaTemp.get("claveMultiEmpresa").toString().equals("")) {
                                    notaTemp.put("claveMultiEmpresa", oCajeroV.dameClaveMultiempresa(claveTerminal));
                                } else if (!notaTemp.get("claveMultiEmpresa").toString().equals("" + oCajeroV.dameClaveMultiempresa(claveTerminal))) {
                                    puedePagar = false;
                                }
                            } else if (oCajeroV.esTerminalMultiEmpresa(claveTerminal)) {
                                puedePagar = false;
                            }
                        }
                        break;
                    // Any other state allows payment.
                    default:
                        puedePagar = true;
                        break;
                }
            } else {
                puedePagar = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            puedePagar = false;
        }
        return puedePagar;
    }

    public void notificacionRecargaCatalogos() {
        try {
            Hashtable solicitudRecarga = oCajeroV.getSolicitudRecarga();
            if (solicitudRecarga != null) {
                // The dialog is created once and reused while a request stays active. It is
                // dropped only after it is closed.
                if (notificacionRecarga == null) {
                    notificacionRecarga = new ConfirmationDialog(root.getScene().getWindow(), "", 59, oCajeroV, _parent);
                }
                boolean mostrarSolicitud = Boolean.parseBoolean(solicitudRecarga.get("notificarComandera").toString());
                // The dialog is opened non-modally with show(), so polling goes on while it is
                // visible. When notificarComandera turns false or the request disappears, the
                // visible dialog is closed.
                if (mostrarSolicitud && !notificacionRecarga.getEstaVisible()) {
                    notificacionRecarga.setSide(Side.BOTTOM);
                    notificacionRecarga.setOwnerEffect(createGreyOutEffect());
                    notificacionRecarga.show();
                } else {
                    if (!mostrarSolicitud && notificacionRecarga.getEstaVisible()) {
                        notificacionRecarga.closeDialoge();
                        notificacionRecarga = null;
                    }
                }
            } else {
                if (notificacionRecarga != null && notificacionRecarga.getEstaVisible()) {
                    notificacionRecarga.closeDialoge();
                    notificacionRecarga = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Re-polls every second on timerCargaCatalogos and runs on the FX thread for the same
        // reason.
        timerCargaCatalogos.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        notificacionRecargaCatalogos();
                    }
                });
            }
        }, 1000);
    }

}
