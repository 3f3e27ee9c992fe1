package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    private TableView<TablaNotas> Operacion;
    private ObservableList<TablaPaquetes> olDatosPaquete;
    public cajeroVirtual oCajeroV;
    private String NombreBotonClasificacion;
    private TilePane tile;
    private TilePane tileProductos;
    private Hashtable htClasificaciones;
    private Hashtable htClasificacionesClaves;
    private ScrollPane spContedorProductos;
    private Hashtable htSubClasificaciones;
    private Pane root;
    private Pane root4;
    public TextField tfNoNota;
    public TextField tfidProducto;
    private Label lMensajeNota;
    private TilePane tileNumeros;
    private TextField tfCantidad;
    private HBox hbNumeros;
    private VBox vbNumeros;
    ConfirmationDialog cdComentarios;
    PDV _parent;
    public String numeroMesa = "0";
    String cantidadProducto;
    String cantidadProductotTemp;
    int estado;
    int tipoVenta;
    Hashtable clasificacionesOrdenadas = null;
    boolean InterfaceIconos = false;
    int anchoIcono = 170;
    int altoIcono = 80;
    boolean existenClasificExtras = false;
    Vector clasificExtras = new Vector();
    String clasificacionTemp = "";
    Vector paquetesPizzas = new Vector();
    Hashtable clasificacionesInvisibles = new Hashtable();
    String background_color_productos = "rgba(63,  37,  27,.9)";
    public ConfirmationDialog cdConfiguraAnticipo;
    public Hashtable anticipo = new Hashtable();
    double cantidadProductoDom = 0;
    public int anchoClasificaciones = 0;
    public int altoClasificaciones = 0;

    /**
     * Adds the product with key cve to the current note. A classification key opens its product
     * list instead, and a package key opens the package assembly panel. Each check that fails
     * shows a message or prints to the console and returns without changing the note.
     */
    public void capturaProducto(String cve) {
        long l = System.currentTimeMillis();
        int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(cve);
        int ind = Operacion.getSelectionModel().getSelectedIndex();
        int indiceProducto = buscaIndice(cve, ind);
        ConfirmationDialog cdmensaje;
        // ventaProductoHora returns -1, 0 or another value. With -1, the sale stops only if the
        // product is in the blocked list; otherwise it goes on like the default case. With 0, the
        // product is outside its sale hours and the sale always stops.
        switch (banderaProductoHora) {
            case -1:
                if (oCajeroV.dameProductosBloqueados().containsKey(cve)) {
                    String Mensaje = (String) oCajeroV.dameProductosBloqueados().get(cve).toString();
                    cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n" + Mensaje, 1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                    return;
                }
                break;
            case 0:
                cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                return;
            default:
                break;
        }

        System.out.println("Tiempo1:" + (System.currentTimeMillis() - l));
        // Reset on every call, so the mandaComanda call near the end only fires when this capture
        // set up an advance sale.
        anticipo = new Hashtable();
        if (this.validaProductoAnticipo(cve)) {
            if (oCajeroV.EsProductoAnticipo(cve)) {
                cdConfiguraAnticipo = new ConfirmationDialog(root.getScene().getWindow(), "Interface venta anticipos\n", 29, oCajeroV, _parent);
                cdConfiguraAnticipo.setSide(Side.BOTTOM);
                cdConfiguraAnticipo.setOwnerEffect(createGreyOutEffect());
                cdConfiguraAnticipo.showAndWait();
                anticipo = (Hashtable) ((Hashtable) cdConfiguraAnticipo.getoAnticipo()).clone();
                // An empty result means the advance dialog was closed without a configuration, so
                // nothing is added.
                if (anticipo.isEmpty()) {
                    return;
                }
                // For an advance sale the quantity becomes the remaining balance, not the quantity
                // the user typed.
                tfCantidad.setText(anticipo.get("SALDO").toString());
            }
            if (oCajeroV.esProductoPaquete(cve)) {
                lMensajeNota.setText("Dato no valido");
                return;
            }

            // A one-person note of sale type 2 is handled as sale type 6
            boolean esFastFood = Formato.obtenEntero(oCajeroV.nota.get("personas") + "") == 1 && Formato.obtenEntero(oCajeroV.nota.get("tipoVenta") + "") == 2;
            int ventaTipo = esFastFood ? 6 : oCajeroV.tipoVenta;

            // Uses ventaTipo, so a one-person type 2 note is checked against type 6. The stock
            // checks further down pass the field tipoVenta instead.
            if (!oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(cve, ventaTipo)) {
                System.out.println("Producto no disponible para el tipo de venta");
                return;
            }
            if (oCajeroV.esClasificacion(cve)) {
                clasificacionTemp = cve;
                despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
                System.out.println("Tiempo1.1:" + (System.currentTimeMillis() - l));
            } else {
                if (oCajeroV.esPaquete(cve)) {
                    // The check for similar packages being removed only applies while a comanda is
                    // active.
                    if (oCajeroV.comanda != null) {
                        if (!puedeAgregarPaquete(cve, "0")) {
                            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se pueden agregar paquetes en la comanda activa \npues se est\u00E1n eliminando paquetes similares.\nEs necesario primero mandar la comanda activa.", 1, oCajeroV, _parent);
                            confirmationDialog.setSide(Side.BOTTOM);
                            confirmationDialog.setOwnerEffect(createGreyOutEffect());
                            confirmationDialog.showAndWait();
                            return;
                        }
                    }

                    if (!sePuedeAgregarQuitarProducto(cve, "1")) {
                        return;
                    }
                    System.out.println("Tiempo1.2:" + (System.currentTimeMillis() - l));
                    System.out.println("tfCantidad.getText(): " + tfCantidad.getText());
                    // An empty quantity or "0" falls back to 1.
                    if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null && tfCantidad.getText().compareTo("0") != 0) {
                        cantidadProducto = tfCantidad.getText();
                    } else {
                        cantidadProducto = "1";
                    }

                    // Stock is validated only when option VENTAS 36 is on.
                    if (oCajeroV.dameValor("VENTAS", "36")) {
                        if (!validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),cve,tipoVenta)) {
                            return;
                        }
                    }

                    // The query runs only while the list is null. A loaded list, even an empty
                    // one, is never refreshed. It holds the packages related with PROPORCION = -1
                    // in this branch.
                    if (paquetesPizzas == null) {
                        paquetesPizzas = new Vector();
                        Vector resultado = oCajeroV.ObtieneSelect(" SELECT DISTINCT CLAVERELACION FROM PRODUCTORELACION WHERE PROPORCION=-1 and clavesucursal = " + oCajeroV.ObtieneClaveSucursal() + ";", true);
                        for (int rv = 0; rv < resultado.size(); rv++) {
                            Hashtable hashtable = (Hashtable) resultado.get(rv);
                            String paqPizz = (String) hashtable.get("claverelacion");
                            paquetesPizzas.add(paqPizz);
                        }
                    }

                    if (paquetesPizzas.contains(cve)) {
                        // Pizza packages are capped at one unit. For example, a typed 3 becomes
                        // "1" and a message is shown.
                        if (Formato.obtenDouble(cantidadProducto) > 1) {
                            cantidadProducto = "1";
                            ConfirmationDialog cdmensajePizza = new ConfirmationDialog(root.getScene().getWindow(), "Para Paquetes Pizza\n no se permite cantidades\n mayores a 1", 1, oCajeroV, _parent);
                            cdmensajePizza.setSide(Side.BOTTOM);
                            cdmensajePizza.setOwnerEffect(createGreyOutEffect());
                            cdmensajePizza.showAndWait();
                        }
                    }
                    System.out.println("cantidadProducto: " + cantidadProducto);
                    clasificacionTemp = oCajeroV.getClasifiaciondeProducto(cve.toString());
                    limpiaComentariosPaquetes();
                    System.out.println("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
                    // Sale types 2, 3 and 7 always qualify. Any other type needs a table number
                    // other than "0". In both cases estado must be 0, 2 or 12. For example,
                    // tipoVenta 1 with numeroMesa "0" gets the "select a sale type" message.
                    if ((tipoVenta == 2 || tipoVenta == 3 || tipoVenta == 7 || (tipoVenta != 2 && tipoVenta != 3 && tipoVenta != 7 && !numeroMesa.equals("0"))) && (estado == 0 || estado == 12 || estado == 2)) {
                        tile.setVisible(false);
                        limpiaAreaCentral();
                        olDatosPaquete.clear();
                        olDatosPaquete.add(new TablaPaquetes("", "", "", ""));
                        visualizarArmadoDePaquetes(true);
                    } else {
                        ConfirmationDialog cdmensaje1;
                        cdmensaje1 = new ConfirmationDialog(root.getScene().getWindow(), "Deberá seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                        cdmensaje1.setSide(Side.BOTTOM);
                        cdmensaje1.setOwnerEffect(createGreyOutEffect());
                        cdmensaje1.showAndWait();
                    }
                    System.out.println("Se despliega el paquete jcmc");
                    // These layout steps run whether or not the assembly panel was opened above.
                    despliegaTiempos(cve);
                    limpiaAreaCentral();
                    hbNumeros.setVisible(true);
                    vbNumeros.setVisible(true);
                    tfCantidad.setVisible(true);
                    tileNumeros.setVisible(true);
                    setRoot3Visible(true);
                    spContedorProductos.setVisible(false);
                    root4.setLayoutY(PorcentajePantalla(150, "Y"));
                    System.out.println("NUMERO DE MESA: " + numeroMesa);
                    root4.setVisible(true);

                    System.out.println("Tiempo1.3:" + (System.currentTimeMillis() - l));

                    tfidProducto.requestFocus();
                } else {
                    // A sum typed as the quantity is replaced by its result. The raw expression is
                    // kept in cantidadProductotTemp so it can become the comment key further down.
                    if (Validacion.esSuma(tfCantidad.getText())) {
                        cantidadProductotTemp = tfCantidad.getText();
                        tfCantidad.setText(Formato.realizarSuma(tfCantidad.getText()) + "");
                    }
                    // With VENTAS 52, a pending cantidadProductoDom overrides the typed quantity.
                    // It is then zeroed so it applies to one capture only.
                    if (oCajeroV.dameValor("VENTAS", "52") && cantidadProductoDom > 0) {
                        cantidadProductotTemp = cantidadProductoDom + "";
                        tfCantidad.setText(Formato.realizarSuma(cantidadProductotTemp) + "");
                        cantidadProductoDom = 0.0;
                    }
                    System.out.println("Tiempo1.4:" + (System.currentTimeMillis() - l));
                    // With VENTAS 52, a cancelled state (-1) is turned back to 0 so the capture
                    // can go on.
                    if (oCajeroV.dameValor("VENTAS", "52") && estado == -1) {
                        estado = 0;
                    }
                    if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null && tfCantidad.getText().compareTo("0") != 0) {
                        cantidadProducto = tfCantidad.getText();
                    } else {
                        cantidadProducto = "1";
                    }

                    if (oCajeroV.dameValor("VENTAS", "36")) {
                        if (!validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),cve,tipoVenta)) {
                            return;
                        }
                    }
                    capturoClaveProducto(cve, indiceProducto, false);
                    System.out.println("Tiempo1.4.1:" + (System.currentTimeMillis() - l));
                    System.out.println("presenta la interfaz de comentarios");
                    oCajeroV.validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto), cve, tipoVenta);
                    if (oCajeroV.HayComentario()) {
                        System.out.println("Tiempo1.4.2:" + (System.currentTimeMillis() - l));
                        // Starts the dialog with an empty map so choices from the previous product
                        // don't carry over.
                        cdComentarios.setComentarios(new Hashtable());
                        cdComentarios.showAndWait();
                        System.out.println("Termina de presentar la interfaz");
                        System.out.println(cdComentarios.getComentarios());
                        // For a summed quantity, the default "S/C" entry is replaced by the
                        // expression mapped to "AMBAS".
                        if (Validacion.esSuma(cantidadProductotTemp)) {
                            System.out.println("Entra a la valisacion");
                            cdComentarios.getComentarios().remove("S/C");
                            cdComentarios.getComentarios().put(cantidadProductotTemp, "AMBAS");
                        }
                        System.out.println(cdComentarios.getComentarios());
                        // Comments are stored only for a positive quantity.
                        if (Formato.obtenDouble(cantidadProducto) > 0) {
                            capturaComentarioProducto(cdComentarios.getComentarios(), cve);
                        }
                        System.out.println("Tiempo1.4.3:" + (System.currentTimeMillis() - l));
                    } else {
                        System.out.println("Tiempo1.4.4:" + (System.currentTimeMillis() - l));

                        // With no comment dialog, the product still gets one entry: the sum
                        // expression if there was one, otherwise "S/C", mapped to "AMBAS".
                        Hashtable ht = new Hashtable();
                        if (Validacion.esSuma(cantidadProductotTemp)) {
                            ht.put(cantidadProductotTemp, "AMBAS");
                        } else {
                            ht.put("S/C", "AMBAS");
                        }
                        if (Formato.obtenDouble(cantidadProducto) > 0) {
                            capturaComentarioProducto(ht, cve.toString());
                        }
                        System.out.println("Tiempo1.4.4.1:" + (System.currentTimeMillis() - l));
                    }
                    // An advance sale is sent as a comanda right away.
                    if (!anticipo.isEmpty()) {
                        mandaComanda();
                    }
                    System.out.println("Tiempo1.4.5:" + (System.currentTimeMillis() - l));
                    despliegaNota(oCajeroV.nota);
                    System.out.println("Tiempo1.4.6:" + (System.currentTimeMillis() - l));
                    Operacion.getSelectionModel().selectFirst();
                    System.out.println("Tiempo1.5:" + (System.currentTimeMillis() - l));
                }
            }
            System.out.println("Tiempo2:" + (System.currentTimeMillis() - l));

        }
    }

    /**
     * Returns "" when the note can be edited, otherwise the reason it can't. Only the null check
     * uses the argument; all amounts are read from oCajeroV.nota.
     */
    private String validaNotaEditable(Hashtable nota) {
        if (nota == null) {
            return "No existe nota";
        }
        double adeudo = 0;
        double total = 0;
        double descuento = 0;
        if (oCajeroV.nota.containsKey("adeudo")) {
            adeudo = Formato.obtenDouble(oCajeroV.nota.get("adeudo").toString());
        }
        if (oCajeroV.nota.containsKey("total")) {
            total = Formato.obtenDouble(oCajeroV.nota.get("total").toString());
        }
        if (oCajeroV.nota.containsKey("descuentoEfectivo")) {
            descuento = Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString());
        }

        // The state checks run in this order, so the first matching state decides the message.
        if (estado == -1) {
            return "Nota cancelada";
        }
        if (estado == 6) {
            return "Pagos cancelados";
        }
        if (estado == 1) {
            return "Nota pagada";
        }
        if (estado == 5) {
            return "Nota facturada";
        }
        if (estado == 2) {
            return "Nota abonada";
        }
        // A partial payment is detected by comparing cents, which keeps float error out of the
        // comparison. For example, adeudo 100.00, total 115.00 and descuentoEfectivo 15.00 give
        // 10000 and 10000, so the note stays editable. An adeudo of 0 is taken as no payment.
        if (adeudo != 0 && adeudo != total && Math.round(adeudo * 100) != Math.round((total - descuento) * 100)) {
            return "Nota abonada";
        }

        // The printed-bill check runs only when option SEGURIDAD 6 is on.
        if (oCajeroV.dameValor("SEGURIDAD", "6")) {
            Double edo = 0.0;

            if (tipoVenta == 1) {
                Hashtable mesasEstado = oCajeroV.getMesasEstado();
                // numeroMesa must parse as an integer, or new Integer throws
                // NumberFormatException. A table missing from the map counts as state 1.0, which
                // is not printed.
                if (mesasEstado.containsKey(new Integer(numeroMesa))) {
                    edo = (Double) mesasEstado.get(new Integer(numeroMesa));
                } else {
                    edo = 1.0;
                }
            } else {
                // For the other sale types, the state is looked up by note number. That happens
                // only when the account may be printed once or sending comandas is restricted;
                // sale types 0 and -1 keep 0.0.
                if (tipoVenta != 0 && tipoVenta != -1) {
                    if (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) {
                        edo = 0.0;
                        if (tfNoNota.getText() != null) {
                            if (!tfNoNota.getText().isEmpty()) {
                                if (tfNoNota.getText().trim().compareTo("0") != 0) {
                                    edo = ((Hashtable<Integer, Double>) oCajeroV.getMesasEstado()).get(Formato.obtenEntero(tfNoNota.getText().trim()));
                                }
                            }
                        }
                    } else {
                        edo = 0.0;
                    }
                    // A note number with no entry in the map yields null and is treated as 0.0.
                    if (edo == null) {
                        edo = 0.0;
                    }
                }
            }
            // state 2 means the bill has already been printed
            if (edo.doubleValue() == 2.0) {
                return "Nota con cuenta impresa";
            }

        }

        return "";
    }



    /**
     * The name is set as a Label graphic rather than as the item text.
     */
    private MenuItem getMenuItemForLine(final String menuName) {
        Label menuLabel = new Label(menuName);
        MenuItem menuItem = new MenuItem();
        menuItem.setGraphic(menuLabel);
        return menuItem;
    }


    /**
     * Rebuilds the main classification buttons, skipping subclassifications and those marked
     * invisible.
     */
    void despliegaClasificacionesPrincipalesMosaico(Hashtable clasificacionesPrincipales) {
        tileProductos.getChildren().clear();
        hbNumeros.setVisible(true);
        vbNumeros.setVisible(true);
        // The same substitution of sale type 6 for one-person type 2 notes as in capturaProducto.
        // Both places must stay in step.
        boolean esFastFood = Formato.obtenEntero(oCajeroV.nota.get("personas") + "") == 1 && Formato.obtenEntero(oCajeroV.nota.get("tipoVenta") + "") == 2;
        int ventaTipo = esFastFood ? 6 : oCajeroV.tipoVenta;
        htClasificaciones = oCajeroV.getClasificacionesPrincipales(ventaTipo);
        htClasificacionesClaves = new Hashtable();
        htSubClasificaciones = oCajeroV.getSubClasificaciones();
        System.out.println("Las clasificaciones principales son: " + htClasificaciones);
        System.out.println("Las clasificaciones ordenadas son: " + clasificacionesOrdenadas);
        Vector clasifOrd = (Vector) ordenar(htClasificaciones, clasificacionesOrdenadas);
        System.out.println("El vector ordenado es: " + clasifOrd);
        // Goes through the ordered keys from last to first.
        for (int i = clasifOrd.size() - 1; i >= 0; i--) {
            String numero = (String) clasifOrd.get(i);
            if (!htSubClasificaciones.containsKey(numero)) {
                NombreBotonClasificacion = htClasificaciones.get(numero).toString().toUpperCase();
                if (!clasificacionesInvisibles.containsKey(numero)) {
                    // The handlers map a button's upper-case label back to its key. Two
                    // classifications with the same upper-case name share one entry. The one added
                    // last, which is earlier in clasifOrd, wins, so both buttons open it.
                    htClasificacionesClaves.put(NombreBotonClasificacion, numero);
                    Button button;
                    if (InterfaceIconos) {
                        Image image;
                        try {
                            // If building this classification's image throws, default.png is used.
                            image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/clasificaciones/" + numero + ".png").toURI().toString());
                        } catch (Exception ex) {
                            image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/clasificaciones/default.png").toURI().toString());
                        }

                        button = new Button(NombreBotonClasificacion, new ImageView(image));
                        button.setContentDisplay(ContentDisplay.TOP);
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono, altoIcono, NombreBotonClasificacion.length(), 15, 20).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(anchoIcono, "X"));
                        button.setMaxWidth(PorcentajePantalla(anchoIcono, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));

                    } else {
                        button = new Button(NombreBotonClasificacion);
                        // In text mode, the font is sized for a 170 x 70 box, while the button
                        // takes anchoClasificaciones x altoClasificaciones. Both of those are 0
                        // unless set.
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 70, NombreBotonClasificacion.length(), 15, 20).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        button.setMinWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                        button.setMaxWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                        button.setMinHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                    }

                    button.setWrapText(true);
                    button.setOpacity(0.7);

                    // Classifications listed as extras open through their own product display.
                    if (existenClasificExtras && clasificExtras.contains(numero)) {
                        button.setOnAction(new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent t) {
                                Button btn = (Button) t.getSource();
                                System.out.println("C Presiono boton : " + btn.getText());
                                String cve = htClasificacionesClaves.get(btn.getText()).toString();
                                limpiaAreaCentral();
                                despliegaSubprodutosDeClasificExtra(oCajeroV.productosClasificacion(cve));
                                setRoot3Visible(true);
                            }
                        });
                    } else {
                        button.setOnAction(new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent t) {
                                // Read before the central area is rebuilt so that, with INTERFACES
                                // 13, it can be written back. It is written back as a number, or
                                // cleared when it isn't a valid quantity.
                                String cantidadProductoS = tfCantidad.getText();
                                Button btn = (Button) t.getSource();
                                System.out.println("D Presiono boton : " + btn.getText());
                                String cve = htClasificacionesClaves.get(btn.getText()).toString();
                                System.out.println("La clave es: " + cve);
                                System.out.println("Los productos de la clasificacion son: " + oCajeroV.productosClasificacion(cve));
                                limpiaAreaCentral();
                                despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
                                setRoot3Visible(true);
                                if (oCajeroV.dameValor("INTERFACES", "13")) {
                                    if (Validacion.esCantidadProdcuto(cantidadProductoS)) {
                                        tfCantidad.setText("" + Formato.obtenDouble(cantidadProductoS));
                                    } else {
                                        tfCantidad.setText("");
                                    }
                                }
                            }
                        });
                    }
                    button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                    // The tooltip carries the full name, since the label may be cut by the
                    // ellipsis.
                    button.setTooltip(new Tooltip(NombreBotonClasificacion));
                    tileProductos.getChildren().add(button);
                }

            }

        }
    }

}
