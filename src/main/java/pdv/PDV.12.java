package pdv;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    private HBox hbOtrasFunciones;
    private ImageView sea0;
    private ImageView BarraIzquierda;
    private ImageView BarraTotal;
    private ImageView BarraSuperior;
    private ImageView BarraInferior;
    private ImageView BarraTipoServicio;
    private ImageView BarraSeleccionProducto;
    private ImageView BarraDerecha;
    private ImageView BarraDerechaHerramientas;
    private ImageView BarraCentral;
    private ImageView BarraOpcionSeleccion;
    private ImageView BarraMesasSeccion;
    private ImageView BarraCalsificacionesExtra;
    private ImageView ivMultiplicar;
    private Label labelInventario;
    private ImageView quit;
    private ImageView move;
    private ImageView BarraBloqueante;
    private ImageView VentanaDesbloqueo;
    private Label lRendimiento;
    private Label ldiaria;
    private Label lperiodo;
    private Label tipoServicio = new Label("");
    private Label lProductoSelecto = new Label("");
    private Label lTotal = new Label("");
    private StackPane badge = new StackPane();

    private TableView<TablaNotas> Operacion;
    private TableView<TablaNotas> OperacionResumen;
    ComboBox cbDescuentoTotal;

    public cajeroVirtual oCajeroV;
    private ScrollPane spContedorClasificExtras;
    private ScrollPane spContedorProductosClasificExtras;
    private ScrollPane spContedorProductos;

    private Hashtable htMesasX;
    private Hashtable htMesasY;
    private Hashtable htMesasTipo;
    private Hashtable htMesasEstado;
    private Hashtable htMesasSeccion;

    private Pane root;
    private Pane root2;
    private Pane root3;
    private Pane root4;
    private Pane root5;
    private Pane root6;
    private Pane root7;
    private Pane root8;
    private Pane root9;
    private Pane root10;
    private Pane root11;
    private Pane root12;
    private Pane root13;
    private HBox hbLogueo;
    private VBox vbLogueo;

    private Label lNoMesa;
    private Label lNoNota;
    private Label lporcentajeRendimiento;
    public TextField tfNoNota;
    private TextField tfNoMesa;
    private Label lMensajeNota;

    private HBox hbNumeros;
    private HBox hbTipoVenta;
    private HBox hbProductos;

    private HBox hbHerramientas;
    private HBox hbHerramientasPago;
    private VBox hbOperacionesComanda;

    private HBox hbSecciones;
    private HBox hbTiempos;
    private VBox vbPaquetes;
    private VBox vbNumeros;
    String notaPago = "", mesaPago = "";
    int tipoVentaPago = 0;
    ProgressBar pbMetaVentas;
    ProgressIndicator piMetaVentas;
    Slider sliderVentasGenerales;
    public Hashtable metasDeVentaImpte = new Hashtable();

    public String numeroMesa = "0";
    int estado;
    public Hashtable mesasEtiquetasNombres = new Hashtable();

    /**
     * Rebuilds every section pane (root2 to root13), reloads the table layout from oCajeroV and
     * re-adds all nodes to root. Each old pane is hidden before it is replaced because root still
     * holds the old instance until root is cleared further down.
     */
    void rePintarMesasReubicadas() {
        root2.setVisible(false);
        root2 = new Pane();
        root2.setLayoutX(PorcentajePantalla(100, "X"));
        root2.setLayoutY(PorcentajePantalla(58, "Y"));
        root2.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root2.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root2.setVisible(false);

        root3.setVisible(false);
        root3 = new Pane();
        root3.setLayoutX(PorcentajePantalla(265, "X"));
        root3.setLayoutY(PorcentajePantalla(58, "Y"));
        root3.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        setRoot3Visible(false);

        //TIEMPOS
        root4.setVisible(false);
        root4 = new Pane();
        root4.setLayoutX(PorcentajePantalla(250, "X"));
        root4.setLayoutY(PorcentajePantalla(150, "Y"));
        root4.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root4.setVisible(false);

        root5.setVisible(false);
        root5 = new Pane();
        root5.setLayoutX(PorcentajePantalla(100, "X"));
        root5.setLayoutY(PorcentajePantalla(58, "Y"));
        root5.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root5.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root5.setVisible(false);

        root6.setVisible(false);
        root6 = new Pane();
        root6.setLayoutX(PorcentajePantalla(100, "X"));
        root6.setLayoutY(PorcentajePantalla(58, "Y"));
        root6.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root6.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root6.setVisible(false);

        root7.setVisible(false);
        root7 = new Pane();
        root7.setLayoutX(PorcentajePantalla(100, "X"));
        root7.setLayoutY(PorcentajePantalla(58, "Y"));
        root7.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root7.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root7.setVisible(false);

        root8.setVisible(false);
        root8 = new Pane();
        root8.setLayoutX(PorcentajePantalla(100, "X"));
        root8.setLayoutY(PorcentajePantalla(58, "Y"));
        root8.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root8.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root8.setVisible(false);

        root9.setVisible(false);
        root9 = new Pane();
        root9.setLayoutX(PorcentajePantalla(100, "X"));
        root9.setLayoutY(PorcentajePantalla(58, "Y"));
        root9.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root9.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root9.setVisible(false);

        root10.setVisible(false);
        root10 = new Pane();
        root10.setLayoutX(PorcentajePantalla(100, "X"));
        root10.setLayoutY(PorcentajePantalla(58, "Y"));
        root10.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root10.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root10.setVisible(false);

        root11.setVisible(false);
        root11 = new Pane();
        root11.setLayoutX(PorcentajePantalla(100, "X"));
        root11.setLayoutY(PorcentajePantalla(58, "Y"));
        root11.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root11.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root11.setVisible(false);

        root12.setVisible(false);
        root12 = new Pane();
        root12.setLayoutX(PorcentajePantalla(100, "X"));
        root12.setLayoutY(PorcentajePantalla(58, "Y"));
        root12.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root12.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root12.setVisible(false);

        root13.setVisible(false);
        root13 = new Pane();
        root13.setLayoutX(PorcentajePantalla(100, "X"));
        root13.setLayoutY(PorcentajePantalla(58, "Y"));
        root13.setMaxSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root13.setMinSize(PorcentajePantalla(722, "X"), PorcentajePantalla(595, "Y"));
        root13.setVisible(false);

        // All these tables are keyed by table number, and htMesasX drives the loop. Each number
        // must also be present in the other tables with Double values, or the casts and compareTo
        // calls below throw.
        htMesasX = oCajeroV.getMesasPosicionX();
        htMesasY = oCajeroV.getMesasPosicionY();
        htMesasTipo = oCajeroV.getMesasTipo();
        htMesasEstado = oCajeroV.getMesasEstado();
        System.out.println("El estado de las mesas es: " + htMesasEstado);
        htMesasSeccion = oCajeroV.getMesasSeccion();
        //// MESAS
        mesasEtiquetasNombres = new Hashtable();
        Hashtable nombresMesas = oCajeroV.getNombreMesaTodas();
        for (Enumeration e = htMesasX.keys(); e.hasMoreElements();) {
            Integer numero = (Integer) e.nextElement();
            Double edo = (Double) htMesasEstado.get(numero);
            Double seccion = (Double) htMesasSeccion.get(numero);
            Double tipo = (Double) htMesasTipo.get(numero);
            Double CordX = (Double) htMesasX.get(numero);
            Double CordY = (Double) htMesasY.get(numero);
            // For a tipo outside 1 to 8 the scale stays 0, so the label is drawn at zero size.
            String ruta = "";
            Double escala = 0d;
            if (tipo.compareTo(1d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/mesas.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(2d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/barraFria.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(3d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/barraCaliente.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(4d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/banios.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(5d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/puerta.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(6d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/caja.png";
                escala = PorcentajeEscala(.7, "X");
            } else if (tipo.compareTo(7d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/mesast.png";
                escala = PorcentajeEscala(.9, "X");
            } else if (tipo.compareTo(8d) == 0) {
                ruta = Formato.sysroot + "/talvatec/include/imagenesComandera/logo.png";
                System.out.println("Configurando logo");
                escala = PorcentajeEscala(.8, "X");
            }

            Label lmesa;
            final Label lNombreMesa;
            // solo las mesas (tipos 1 y 7) muestran su numero
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                lmesa = new Label(numero + "");
                lNombreMesa = new Label("");
            } else {
                lmesa = new Label("");
                lNombreMesa = new Label("");
            }
            ImageView mesa = new ImageView(new File(ruta).toURI().toString());
            lmesa.setScaleX(escala);
            lmesa.setScaleY(escala);

            lmesa.setGraphic(mesa);
            lmesa.setGraphicTextGap(0.5);
            lmesa.setContentDisplay(ContentDisplay.CENTER);
            // Coordinates are truncated before conversion, e.g. 120.7 becomes 120.
            lmesa.setLayoutX(PorcentajePantalla(CordX.intValue(), "X"));
            lmesa.setLayoutY(PorcentajePantalla(CordY.intValue(), "Y"));
            lNombreMesa.setContentDisplay(ContentDisplay.BOTTOM);
            lNombreMesa.setLayoutX(PorcentajePantalla(CordX.intValue(), "X"));
            lNombreMesa.setStyle("-fx-font: bold 12pt Tahoma; -fx-text-fill: rgba(255, 255, 255, 1);");
            // lmesa has not been laid out yet, so getHeight() returns 0 here and the name starts
            // at the same Y as the table.
            lNombreMesa.setLayoutY(PorcentajePantalla(CordY.intValue(), "Y") + lmesa.getHeight());
            // Every element gets an entry, not only tables. The map was replaced above, so labels
            // from the previous layout are dropped.
            mesasEtiquetasNombres.put(numero, lNombreMesa);
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Only states 0 to 3 get a style; any other state keeps the default look. Every
                // state keeps a 5 px border and only state 3 makes it visible (alpha .8), so the
                // label size does not change between states.
                if (edo.compareTo(0d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(51, 251, 51, 1); -fx-background:transparent; -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(1d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(2d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                }
                if (edo.compareTo(3d) == 0) {
                    lmesa.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
                }
            }
            // This call receives only the number, so keep the map entry stored before it.
            setEtiquetaNombreMesa(numero, nombresMesas, oCajeroV.getMesasHijo());

            // Section 1 goes to root2 and sections 2 to 10 go to root5 to root13. Any other
            // section is drawn nowhere but is still registered below. The name label is added
            // before the table label, so the table paints on top of it.
            if (seccion.compareTo(1d) == 0) {
                root2.getChildren().add(lNombreMesa);
                root2.getChildren().add(lmesa);
            } else if (seccion.compareTo(2d) == 0) {
                root5.getChildren().add(lNombreMesa);
                root5.getChildren().add(lmesa);
            } else if (seccion.compareTo(3d) == 0) {
                root6.getChildren().add(lNombreMesa);
                root6.getChildren().add(lmesa);
            } else if (seccion.compareTo(4d) == 0) {
                root7.getChildren().add(lNombreMesa);
                root7.getChildren().add(lmesa);
            } else if (seccion.compareTo(5d) == 0) {
                root8.getChildren().add(lNombreMesa);
                root8.getChildren().add(lmesa);
            } else if (seccion.compareTo(6d) == 0) {
                root9.getChildren().add(lNombreMesa);
                root9.getChildren().add(lmesa);
            } else if (seccion.compareTo(7d) == 0) {
                root10.getChildren().add(lNombreMesa);
                root10.getChildren().add(lmesa);
            } else if (seccion.compareTo(8d) == 0) {
                root11.getChildren().add(lNombreMesa);
                root11.getChildren().add(lmesa);
            } else if (seccion.compareTo(9d) == 0) {
                root12.getChildren().add(lNombreMesa);
                root12.getChildren().add(lmesa);
            } else if (seccion.compareTo(10d) == 0) {
                root13.getChildren().add(lNombreMesa);
                root13.getChildren().add(lmesa);
            }

            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Only tables (tipos 1 and 7) are registered. A repeated number replaces the
                // earlier label.
                oCajeroV.htMesasCajero.put(numero, lmesa);
            }
            if (tipo.compareTo(1d) == 0 || tipo.compareTo(7d) == 0) {
                // Press enlarges to 1.2, and release restores 0.9, the same factor set above for
                // tipos 1 and 7. Both axes use the "X" factor, matching the initial scaling so the
                // aspect ratio is kept.
                lmesa.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        lmesa.setScaleX(PorcentajeEscala(1.2, "X"));
                        lmesa.setScaleY(PorcentajeEscala(1.2, "X"));
                    }
                });
                lmesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        lmesa.setScaleX(PorcentajeEscala(.9, "X"));
                        lmesa.setScaleY(PorcentajeEscala(.9, "X"));
                        // The source is this table label, so its text is the number set above,
                        // e.g. "12".
                        Label label = (Label) t.getSource();
                        System.out.println("Selecciono mesa : " + label.getText());
                        numeroMesa = label.getText();
                        capturoNumeroMesa(true);
                    }
                });

            }
        }
        // The shared controls leave the old root3 and root4 when added here, because JavaFX
        // detaches a node from its previous parent.
        root3.getChildren().addAll(BarraCalsificacionesExtra, hbProductos, vbPaquetes,
                hbNumeros, vbNumeros, spContedorProductos,
                spContedorClasificExtras, spContedorProductosClasificExtras);
        root4.getChildren().addAll(hbTiempos);
        // root must be emptied first: adding a node that is already a child of the same parent
        // throws IllegalArgumentException in JavaFX.
        while (!root.getChildren().isEmpty()) {
            root.getChildren().remove(0);
        }

        // los indicadores de rendimiento solo se agregan cuando hay metas de venta
        if (metasDeVentaImpte.size() > 0) {
            // Child order is paint order: the section panes paint over the bars, and
            // BarraBloqueante, VentanaDesbloqueo, vbLogueo and hbLogueo come last so they cover
            // everything. Keep both lists in the same order apart from the rendimiento block.
            root.getChildren().addAll(sea0, BarraInferior, BarraIzquierda, BarraSuperior, BarraDerecha, BarraDerechaHerramientas, BarraCentral,
                    quit, hbOtrasFunciones,
                    BarraTipoServicio, tipoServicio, hbTipoVenta, BarraSeleccionProducto, lProductoSelecto, Operacion, OperacionResumen,
                    lNoMesa, tfNoMesa, lNoNota, tfNoNota,
                    lMensajeNota,
                    hbOperacionesComanda, ivMultiplicar,
                    BarraTotal, lTotal, cbDescuentoTotal, BarraOpcionSeleccion, BarraMesasSeccion, hbHerramientas, hbHerramientasPago, labelInventario,
                    lRendimiento, ldiaria, lperiodo, sliderVentasGenerales, pbMetaVentas, piMetaVentas, lporcentajeRendimiento, move, badge, root2, root3, root4, root5, root6, root7, root8, root9, root10, root11, root12, root13, hbSecciones, BarraBloqueante, VentanaDesbloqueo, vbLogueo, hbLogueo);
        }
        // This is the complement of the check above, so exactly one list is added.
        if (metasDeVentaImpte.size() == 0) {
            root.getChildren().addAll(sea0, BarraInferior, BarraIzquierda, BarraSuperior, BarraDerecha, BarraDerechaHerramientas, BarraCentral, quit, hbOtrasFunciones,
                    BarraTipoServicio, tipoServicio, hbTipoVenta, BarraSeleccionProducto, lProductoSelecto, Operacion, OperacionResumen,
                    lNoMesa, tfNoMesa, lNoNota, tfNoNota, lMensajeNota, hbOperacionesComanda, ivMultiplicar,
                    BarraTotal, lTotal, cbDescuentoTotal, BarraOpcionSeleccion, BarraMesasSeccion, hbHerramientas, hbHerramientasPago, labelInventario, move, badge, root2, root3, root4, root5, root6, root7, root8, root9, root10, root11, root12, root13, hbSecciones, BarraBloqueante, VentanaDesbloqueo, vbLogueo, hbLogueo);
        }
    }

    /**
     * Runs only in estado 12. Nota and mesa are captured before the comanda is sent, so the same
     * account can be reloaded afterwards.
     */
    public void enviaComandaYCarga() {
        System.out.println("Entro con el estatus: " + estado);
        if (estado == 12) {
            notaPago = tfNoNota.getText();
            mesaPago = tfNoMesa.getText();
            // Keeps only the part before the first slash, e.g. "12/2" becomes "12".
            if (mesaPago.indexOf("/") >= 0) {
                mesaPago = mesaPago.substring(0, mesaPago.indexOf("/"));
            }

            // Reset before the send; the branch below reads it after pidePasswordComanda or
            // mandaComanda. If it is still 0, the mesa path is taken.
            tipoVentaPago = 0;
            // A comanda with negative quantities goes through the password step instead of being
            // sent directly.
            if (oCajeroV.comandaContieneNegativos()) {
                pidePasswordComanda();
            } else {
                mandaComanda();
            }
            System.out.println("Entro a cargar la nota: " + notaPago);
            // Types 2 and 3 reload by nota; every other value reloads by mesa.
            if (tipoVentaPago == 3 || tipoVentaPago == 2) {
                tfNoNota.setText(notaPago);
                capturoNumeroNota();
            } else {
                numeroMesa = mesaPago;
                capturoNumeroMesa();
            }
        }
    }

    /**
     * Sends like enviaComandaYCarga but clears nota and mesa, so nothing is reloaded.
     */
    void enviaComandaYLibera() {
        System.out.println("Entro con el estatus: " + estado);
        if (estado == 12) {
            notaPago = "";
            mesaPago = "";
            tipoVentaPago = 0;
            if (oCajeroV.comandaContieneNegativos()) {
                pidePasswordComanda();
            } else {
                mandaComanda();
            }
            System.out.println("Entro a cargar la nota: " + notaPago);
        }

        // Runs for every estado, including when nothing was sent.
        inicializa();
        inicializaTipoVenta();

    }

}
