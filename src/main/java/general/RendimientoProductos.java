/*
 * Shows a modal, transparent window of sales-goal bars that drills down through three levels:
 * top-level classifications, the products of a chosen classification, and the products below
 * those. The constructor pulls catalogue maps, ordering tables and the minimum-scale percentage
 * from the cajeroVirtual, sorts the top-level keys with ordenar and calls creaVentana. creaVentana
 * builds a grid through generaGraficas and blocks in showAndWait. Clicking a name that is a
 * classification closes the Stage and, on a later pulse, calls despliegaSubprodutosDeClasificExtra
 * or despliegaSubprodutos, which sort that classification's products and rebuild the same Stage
 * one level deeper. Each bar compares a goal with the recorded amount plus today's sales of the
 * same description, and the remaining members handle dragging, placement against a screen edge and
 * a confirmation flag.
 */
package general;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import rmi.cajeroVirtual;

/**
 * Holds one Stage for its whole life; each level replaces the Stage's scene, while the fields
 * below carry the current level's arrays and lookup maps between generaGraficas and the click
 * handlers.
 */
public class RendimientoProductos {

    private final Stage dialog;
    private Pane layout;
    private HBox hbox;
    /**
     * One scroll pane shared by all levels; creaVentana swaps its content for the new grid and
     * puts it into each new layout.
     */
    ScrollPane sp = new ScrollPane();
    private Button noButton;
    private Button regresarButton;
    private PasswordField password = new PasswordField();
    private Label lMensajes;
    /**
     * Parallel arrays indexed by sizeReal: slot i holds the name, bar and percentage of the i-th
     * product placed in the grid. generaGraficas reallocates them on every call.
     */
    Label[] nombreproducto;
    Label[] porcentajeProducto;

    private Parent ownerRoot;
    private final ResourceBundle resources;
    /**
     * Offset from the mouse's screen position to the window's top-left corner, set on press and
     * reused on every drag event.
     */
    private final Delta dragDelta = new Delta();
    private cajeroVirtual oCajeroV = null;
    /**
     * Only YES_PERSONAS_HANDLER reads this; at its starting value of -1 that handler closes the
     * window.
     */
    private Integer tipop = new Integer(-1);
    public double descporcentaje;

    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    /**
     * Set to true by the yes handlers and to false by the Salir and back handlers; outside code
     * reads it through confirmedProperty or isConfirmed.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    /**
     * Bars for levels 1 and 3 go into sliderVentasProductos and bars for level 2 into
     * sliderVentasProductos2; both arrays share the sizeReal index.
     */
    Slider[] sliderVentasProductos;
    Slider[] sliderVentasProductos2;
    GridPane gridGenerado;
    /**
     * Current drill-down level, 1 to 3; the click handlers read it later and pass niv + 1 as the
     * next level.
     */
    int niv;

    /**
     * Number of products placed in the grid so far; a product without a matching goal row does not
     * advance it, so the next product reuses its slot.
     */
    int sizeReal;

    int conteoVentadiaria;

    /**
     * Percentage at or below which a level-1 bar is drawn empty; it is the lower end of the
     * level-1 scale.
     */
    double porcentajeMinimo;
    double realGraficaPrimerNivel;
    String totalRendimientoPrimerNivel;
    /**
     * clasificacionesOrdenadas and productosOrdenados map each key to an Integer position; ordenar
     * sorts by them, and keys missing from them are left out of the display.
     */
    Hashtable clasificacionesOrdenadas = null;
    Hashtable productosOrdenados = null;
    /**
     * When permiteTamanios is true, levels 2 and 3 show only products whose key is in this map.
     */
    Hashtable productosEnInterfaz = null;
    /**
     * Key-to-name map of top-level classifications; it supplies the keys that ordenar sorts in the
     * constructor and the names drawn at level 1.
     */
    private Hashtable htClasificaciones;
    /**
     * A top-level classification whose key appears here is skipped at level 1.
     */
    private Hashtable htSubClasificaciones;
    /**
     * Upper-cased label text to key, filled while building level 1 so that a click on a name can
     * recover its key.
     */
    private Hashtable htClasificacionesClaves;
    /**
     * The same lookup for level 3 and, on the next line, level 2. Each is created fresh by
     * despliegaSubprodutos or despliegaSubprodutosDeClasificExtra, so it must exist before
     * generaGraficas reaches that level's branch.
     */
    private Hashtable htSubProductosClaves;
    private Hashtable htSubProductosClavesClasificExtra;

    /**
     * The name map of the level being drawn; product descriptions are looked up in it by key.
     */
    private Hashtable htUsableInner;
    private Hashtable htprodctosMeta;
    private Hashtable htVentasdelDia;
    private Hashtable htVentasdelDia2;

    /**
     * Goal rows for the current level and for level 3, stored under consecutive Integer keys from
     * 0, each value a row Hashtable read by column name.
     */
    public Hashtable htProductosMeta;
    public Hashtable htProductosMetaGeneral;
    public Hashtable htPorcentajeMinimo;

    //generales
    boolean permiteTamanios = false;

    //tablas metas
    Hashtable htProductosMeta2 = new Hashtable();

    /**
     * These row holders, like htProductosMeta2 above, are scratch variables reused by the loops in
     * generaGraficas; each holds whichever goal or daily-sales row was last examined.
     */
    Hashtable htProductosMetaVentaDiaria2 = new Hashtable();

    Hashtable htProductosMeta3 = new Hashtable();


    /**
     * Confirms the dialog: unless an earlier handler consumed the event, it marks the dialog
     * confirmed, clears the owner root's effect when an owner effect is set, and closes the window
     * unless tipop equals 0.
     */
    private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = (ActionEvent event) -> {
        if (onYesProperty.get() != null) {
        }
        if (!event.isConsumed()) {
            confirmedProperty.setValue(true);
            if (ownerEffectProperty.get() != null) {
                ownerRoot.setEffect(null);
            }
            if (tipop.compareTo(0) != 0) {
                getDialog().close();
            }

        }
    };

    /**
     * Reacts to isDraggableProperty: true installs the mouse handlers on the current layout, while
     * false or null removes them.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    /**
     * Moves the window so the grabbed point keeps its offset. Example: a window at x 300 pressed
     * at screen x 350 stores -50; dragging to 400 puts the window at 350.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    /**
     * Runs at the start of each drag: stores window position minus mouse position so the dragged
     * handler can add it back.
     */
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };
    /**
     * A new side is applied at once if the window is showing; otherwise it is applied when the
     * window is next shown, replacing any onShown handler set before.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, Side oldValue, final Side newValue) {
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

    /**
     * Works like the confirm handler above but leaves the window open.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
            }
        }
    };

    /**
     * Handler of the Salir button: records a refusal, clears the owner effect when one is set, and
     * closes the window, which makes the pending showAndWait return.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                getDialog().close();

            }
        }
    };
    /**
     * Records a refusal like the Salir handler but does not close the window.
     */
    private final EventHandler<ActionEvent> REGRESAR_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }

            }
        }
    };

    /**
     * Minimum gap kept between the window and the outer edges of the screens when it is placed
     * against a side.
     */
    private static final double EDGE_INSET = 100.0;

    /**
     * Returns only after the first window is hidden, because creaVentana ends in showAndWait.
     */
    public RendimientoProductos(final Window owner, cajeroVirtual cajero, int nivel) {
        super();
        oCajeroV = cajero;
        // getBundle throws MissingResourceException if this bundle is not on the classpath.
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        dialog.setY(owner.getHeight() + owner.getY());

        permiteTamanios = oCajeroV.getPermiteTamanios();

        productosEnInterfaz = oCajeroV.getProductosEnInterfaz();

        productosOrdenados = oCajeroV.productosOrdenados();

        ownerRoot = owner.getScene().getRoot();

        clasificacionesOrdenadas = oCajeroV.clasificacionesOrdenadas();

        htClasificaciones = oCajeroV.getClasificacionesPrincipales();

        htSubClasificaciones = oCajeroV.getSubClasificaciones();

        // Top-level keys in ascending position order; the minimum percentage is loaded next
        // because the level-1 bars need it when creaVentana draws them.
        Vector clasifOrd = ordenar(htClasificaciones, clasificacionesOrdenadas);
        getPorcentajeMinimoEscala();
        creaVentana("Productos", nivel, clasifOrd, htClasificaciones);
    }

    /**
     * Builds and returns the grid for one level. It first loads that level's goal rows, the
     * level-3 goal rows and today's sales, then sizes the arrays, then places a name, bar and
     * percentage for each product that has a matching goal row.
     */
    public GridPane generaGraficas(int nivel, Vector clasifOrd, Hashtable htUsable) {
        niv = nivel;
        obtieneTablaProductosMeta(niv);

        obtieneTablaProductosMetaGeneral();

        getVentasdelDia(niv);
        // The level-2 fallback loop reads level-3 daily sales, so they are fetched only at level
        // 2.
        if (niv == 2) {
            getVentasdelDia2(niv + 1);
        }
        htUsableInner = htUsable;
        GridPane gridGenerado = new GridPane();
        gridGenerado.setPadding(new Insets(5, 5, 5, 5));
        gridGenerado.setVgap(5);
        gridGenerado.setHgap(5);

        htClasificacionesClaves = new Hashtable();
        int cantidadReal = 0;
        int conteoPoscicion = 0;
        int conteoPoscicionrRenglon = 0;
        int conteoRenglon = 0;

        // Counts the slots the arrays need: at level 1 only classifications without
        // sub-classifications, at levels 2 and 3 every entry of htUsable. With an empty clasifOrd
        // the count stays 0 and the grid comes back empty.
        for (int g = 0; g <= clasifOrd.size() - 1; g++) {
            String numero = (String) clasifOrd.get(g);

            if (nivel == 1 && !htSubClasificaciones.containsKey(numero)) {
                cantidadReal++;
            }
            if (nivel == 2) {
                cantidadReal = htUsableInner.size();
            }
            if (nivel == 3) {
                cantidadReal = htUsableInner.size();
            }
        }

        sliderVentasProductos = new Slider[cantidadReal];
        sliderVentasProductos2 = new Slider[cantidadReal];
        nombreproducto = new Label[cantidadReal];
        porcentajeProducto = new Label[cantidadReal];

        sizeReal = 0;
        // Walks the sorted keys from last to first, so the highest position is drawn first. Each
        // product takes three columns (name, bar, percentage) and three products fill a row:
        // columns 0-2, 3-5 and 6-8, then the column resets to 0 on a new row.
        for (int i = clasifOrd.size() - 1; i >= 0; i--) {
            String numero = (String) clasifOrd.get(i);
            if (nivel == 1 && !htSubClasificaciones.containsKey(numero)) {

                conteoVentadiaria = 0;
                // The upper-cased name is both the goal-matching text and the click lookup key;
                // two classifications with the same upper-cased name share one lookup entry, and
                // the later one wins.
                nombreproducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(htUsableInner.get(numero).toString().toUpperCase()).build();
                // Built with range 0..1 and then widened to 0..100; the value set below depends on
                // how much of the goal is met.
                sliderVentasProductos[sizeReal] = new Slider(0, 1, 1);
                sliderVentasProductos[sizeReal].setMin(0);
                sliderVentasProductos[sizeReal].setMax(100);
                sliderVentasProductos[sizeReal].setPrefSize(100, 25);
                sliderVentasProductos[sizeReal].setId("" + sizeReal);
                htClasificacionesClaves.put(nombreproducto[sizeReal].getText(), numero);
                nombreproducto[sizeReal].setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Label labelGrafica = (Label) t.getSource();
                        String seleccion = labelGrafica.getText();
                        // Recovers the key from the clicked text; only classifications open a
                        // deeper level.
                        String cve = htClasificacionesClaves.get(labelGrafica.getText()).toString();

                        // Opens the next level on the same Stage once this level's showAndWait has
                        // returned (shown again from inside it, the Stage is never painted).
                        if (oCajeroV.esClasificacion(cve)) {
                            getDialog().close();
                            javafx.application.Platform.runLater(() -> despliegaSubprodutosDeClasificExtra(seleccion, niv + 1, oCajeroV.productosClasificacion(cve)));
                        }
                    }
                });

                System.out.println("&&&   htVentasdelDia : " + htVentasdelDia);
                // Uses the first goal row whose description equals the upper-cased name; if none
                // matches, nothing is added and sizeReal stays put. new Double throws
                // NumberFormatException on a non-numeric column.
                for (int z = 0; z < htProductosMeta.size(); z++) {
                    htProductosMeta2 = (Hashtable) htProductosMeta.get(z);

                    if (htProductosMeta2.get("descripcion").equals(htUsableInner.get(numero).toString().toUpperCase())) {

                        double metaGraficaPrimerNivel
                                = new Double(htProductosMeta2.get("vtatotalmeta_producto").toString());

                        realGraficaPrimerNivel
                                = new Double(htProductosMeta2.get("vtatotalogarada_producto").toString());

                        // add today's sales of the same product to the achieved amount
                        for (int zz = 0; zz < htVentasdelDia.size(); zz++) {
                            htProductosMetaVentaDiaria2 = (Hashtable) htVentasdelDia.get(zz);
                            // Only the first daily row with the same description is added, so a
                            // product's daily sales count only when they arrive as one row.
                            if (htProductosMetaVentaDiaria2.get("descripcion").equals(htProductosMeta2.get("descripcion"))) {
                                realGraficaPrimerNivel += new Double("" + htProductosMetaVentaDiaria2.get("cantidad"));
                                break;
                            }
                        }

                        // Percentage of the goal reached, e.g. goal 1000 and achieved 800 give 80.
                        // A goal of 0 gives Infinity and a full bar, or NaN when achieved is also
                        // 0; NaN matches no branch below and leaves the bar at 1.
                        double porcentajeGraficaPrimerNivel
                                = realGraficaPrimerNivel / metaGraficaPrimerNivel * 100;

                        conteoVentadiaria++;

                        // Rounds to two decimals: 83.456 becomes 8345.6, rounds to 8346, and is
                        // shown as 83.46.
                        porcentajeProducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(Math.round(porcentajeGraficaPrimerNivel * 100) / 100d + "% |").build();
                        GridPane.setConstraints(nombreproducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(nombreproducto[sizeReal]);
                        conteoPoscicion++;
                        GridPane.setConstraints(sliderVentasProductos[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(sliderVentasProductos[sizeReal]);
                        conteoPoscicion++;
                        GridPane.setConstraints(porcentajeProducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(porcentajeProducto[sizeReal]);

                        // the slider is scaled between the minimum percentage and the goal
                        if (porcentajeGraficaPrimerNivel <= porcentajeMinimo) {
                            sliderVentasProductos[sizeReal].setValue(0);
                        } else if (porcentajeGraficaPrimerNivel > porcentajeMinimo && porcentajeGraficaPrimerNivel < 100) {

                            // Example with goal 1000, achieved 800 and minimum 60: the floor is
                            // 600, 200 lies above it, and 200 / (1000 - 600) * 100 puts the bar at
                            // 50.
                            double cantidadminima = metaGraficaPrimerNivel * (porcentajeMinimo / 100);

                            double cantidadaescalar = realGraficaPrimerNivel - cantidadminima;

                            double porcentajeescalado = (cantidadaescalar / (metaGraficaPrimerNivel - cantidadminima)) * 100;

                            sliderVentasProductos[sizeReal].setValue(porcentajeescalado);
                        } else if (porcentajeGraficaPrimerNivel >= 100) {
                            sliderVentasProductos[sizeReal].setValue(100);
                        }

                        conteoPoscicion++;
                        sizeReal++;
                        conteoRenglon++;
                        break;
                    }
                }


                // Only a placed product raises conteoRenglon, so rows count drawn products, not
                // skipped keys.
                if (conteoRenglon == 3) {
                    conteoPoscicionrRenglon++;
                    conteoRenglon = 0;
                    conteoPoscicion = 0;
                }

            }
            //Fin del primer caso

            if (nivel == 2 && (!permiteTamanios || (permiteTamanios && productosEnInterfaz.containsKey(numero)))) {
                // Level 2 shows every product of the chosen classification, or, with
                // permiteTamanios, only those also in productosEnInterfaz.
                conteoVentadiaria = 0;
                nombreproducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(htUsable.get(numero).toString().toUpperCase()).build();

                sliderVentasProductos2[sizeReal] = new Slider(0, 1, 1);
                sliderVentasProductos2[sizeReal].setMin(0);
                sliderVentasProductos2[sizeReal].setMax(100);
                sliderVentasProductos2[sizeReal].setValue(70);
                sliderVentasProductos2[sizeReal].setPrefSize(100, 25);
                sliderVentasProductos2[sizeReal].setId("" + sizeReal);
                // htSubProductosClavesClasificExtra is created by
                // despliegaSubprodutosDeClasificExtra, so this branch relies on being reached from
                // a level-1 click.
                htSubProductosClavesClasificExtra.put(nombreproducto[sizeReal].getText(), numero);
                nombreproducto[sizeReal].setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Label labelGrafica = (Label) t.getSource();
                        String seleccion = labelGrafica.getText();
                        String cve = htSubProductosClavesClasificExtra.get(labelGrafica.getText()).toString();

                        if (oCajeroV.esClasificacion(cve)) {
                            getDialog().close();
                            // The third level opens through despliegaSubprodutos, which creates
                            // the lookup map that the level-3 branch fills.
                            javafx.application.Platform.runLater(() -> despliegaSubprodutos(seleccion, niv + 1, oCajeroV.productosClasificacion(cve)));
                        }
                    }
                });

                // Remembers the slot so that the fallback loop below runs only when no
                // current-level goal row was placed.
                int slotProducto = sizeReal;
                for (int z = 0; z < htProductosMeta.size(); z++) {
                    htProductosMeta2 = (Hashtable) htProductosMeta.get(z);
                    if (htProductosMeta2.get("descripcion").equals(htUsableInner.get(numero).toString().toUpperCase()))
                    {
                        double metaGraficaPrimerNivel
                                = new Double(htProductosMeta2.get("vtatotalmeta_producto").toString());

                        realGraficaPrimerNivel
                                = new Double(htProductosMeta2.get("vtatotalogarada_producto").toString());

                        for (int zz = 0; zz < htVentasdelDia.size(); zz++)
                        {
                            htProductosMetaVentaDiaria2 = (Hashtable) htVentasdelDia.get(zz);

                            if (htProductosMetaVentaDiaria2.get("descripcion").equals(htProductosMeta2.get("descripcion")))
                            {
                                realGraficaPrimerNivel += new Double("" + htProductosMetaVentaDiaria2.get("cantidad"));
                                break;
                            }
                        }

                        double descporcentaje = (realGraficaPrimerNivel / metaGraficaPrimerNivel) * 100;
                        conteoVentadiaria++;

                        porcentajeProducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(Math.round(descporcentaje * 100) / 100d + "% |").build();
                        GridPane.setConstraints(nombreproducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(nombreproducto[sizeReal]);
                        conteoPoscicion++;

                        GridPane.setConstraints(sliderVentasProductos2[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(sliderVentasProductos2[sizeReal]);
                        conteoPoscicion++;
                        GridPane.setConstraints(porcentajeProducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(porcentajeProducto[sizeReal]);
                        // Level-2 bars use a fixed mapping instead of porcentajeMinimo: empty at
                        // or below 60, full at or above 100, otherwise twice the points above 70,
                        // so 85% gives 30.
                        if (descporcentaje <= 60) {
                            sliderVentasProductos2[sizeReal].setValue(0);
                        } else if (descporcentaje > 60 && descporcentaje < 100) {
                            sliderVentasProductos2[sizeReal].setValue((descporcentaje - 70) * 2);
                        } else if (descporcentaje >= 100) {
                            sliderVentasProductos2[sizeReal].setValue(100);
                        }

                        conteoPoscicion++;
                        sizeReal++;
                        conteoRenglon++;
                        break;
                    }
                }
                // Fallback for products with no current-level goal row: matches the level-3 goal
                // rows on descripcionproducto, using piece goals and the level-3 daily sales
                // loaded earlier.
                for (int z = 0; sizeReal == slotProducto && z < htProductosMetaGeneral.size(); z++) {
                    htProductosMeta3 = (Hashtable) htProductosMetaGeneral.get(z);

                    if (htProductosMeta3.get("descripcionproducto").equals(htUsableInner.get(numero).toString().toUpperCase()))
                    {
                        double metaGraficaPrimerNivel
                                = new Double(htProductosMeta3.get("vtatotalmeta_producto_pza").toString());
                        realGraficaPrimerNivel
                                = new Double(htProductosMeta3.get("vtatotalogarada_producto_pza").toString());

                        for (int zz = 0; zz < htVentasdelDia2.size(); zz++)
                        {
                            htProductosMetaVentaDiaria2 = (Hashtable) htVentasdelDia2.get(zz);

                            if (htProductosMetaVentaDiaria2.get("descripcionproducto").equals(htProductosMeta3.get("descripcionproducto")))
                            {
                                realGraficaPrimerNivel += new Double("" + htProductosMetaVentaDiaria2.get("cantidad"));
                                break;
                            }
                        }

                        //GRAFICA DE ABAJO
                        double descporcentaje = (realGraficaPrimerNivel / metaGraficaPrimerNivel) * 100;
                        porcentajeProducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(Math.round(descporcentaje * 100) / 100d + "% |").build();
                        GridPane.setConstraints(nombreproducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(nombreproducto[sizeReal]);
                        conteoPoscicion++;
                        GridPane.setConstraints(sliderVentasProductos2[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(sliderVentasProductos2[sizeReal]);
                        conteoPoscicion++;
                        GridPane.setConstraints(porcentajeProducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                        gridGenerado.getChildren().add(porcentajeProducto[sizeReal]);
                        // Same rounding and bar mapping as the level-2 case above.
                        if (descporcentaje <= 60)
                        {
                            sliderVentasProductos2[sizeReal].setValue(0);
                        } else if (descporcentaje > 60 && descporcentaje < 100)
                        {
                            sliderVentasProductos2[sizeReal].setValue((descporcentaje - 70) * 2);
                        }
                        else if (descporcentaje >= 100)
                        {
                            sliderVentasProductos2[sizeReal].setValue(100);
                        }

                        conteoPoscicion++;
                        sizeReal++;
                        conteoRenglon++;
                        break;
                    }
                }

                if (conteoRenglon == 3) {
                    conteoPoscicionrRenglon++;
                    conteoRenglon = 0;
                    conteoPoscicion = 0;
                }
            }

            // Level 3 skips packages and, with permiteTamanios, products missing from
            // productosEnInterfaz.
            if (nivel == 3 && !oCajeroV.esPaquete(numero)) {

                if (!permiteTamanios || (permiteTamanios && productosEnInterfaz.containsKey(numero))) {
                    nombreproducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(htUsable.get(numero).toString().toUpperCase()).build();

                    // This label text and the tooltip below are replaced once a goal row matches;
                    // a product with no match is never added to the grid.
                    porcentajeProducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text("98% |").build();

                    sliderVentasProductos[sizeReal] = new Slider(0, 1, 1);
                    sliderVentasProductos[sizeReal].setMin(0);
                    sliderVentasProductos[sizeReal].setMax(100);
                    sliderVentasProductos[sizeReal].setValue(70);
                    sliderVentasProductos[sizeReal].setPrefSize(100, 25);
                    String defiMeta = "Meta:$580,000.00\n Real:$480,000.00";

                    sliderVentasProductos[sizeReal].setTooltip(new Tooltip(defiMeta));

                    sliderVentasProductos[sizeReal].setId("" + sizeReal);
                    // htSubProductosClaves is created by despliegaSubprodutos, the path taken from
                    // a level-2 click.
                    htSubProductosClaves.put(nombreproducto[sizeReal].getText(), numero);
                    nombreproducto[sizeReal].setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent t) {
                            Label labelGrafica = (Label) t.getSource();
                            String clvProducto = labelGrafica.getText();
                        }
                    });

                    for (int z = 0; z < htProductosMeta.size(); z++) {
                        htProductosMeta2 = (Hashtable) htProductosMeta.get(z);
                        // Level-3 goal rows are matched on descripcionproducto with piece columns,
                        // while daily sales are matched on their descripcion column.
                        if (htProductosMeta2.get("descripcionproducto").equals(htUsableInner.get(numero).toString().toUpperCase())) {
                            double metaGraficaPrimerNivel
                                    = new Double(htProductosMeta2.get("vtatotalmeta_producto_pza").toString());
                            realGraficaPrimerNivel
                                    = new Double(htProductosMeta2.get("vtatotalogarada_producto_pza").toString());

                            for (int zz = 0; zz < htVentasdelDia.size(); zz++)
                            {
                                htProductosMetaVentaDiaria2 = (Hashtable) htVentasdelDia.get(zz);

                                if (htProductosMetaVentaDiaria2.get("descripcion").equals(htProductosMeta2.get("descripcionproducto")))
                                {
                                    realGraficaPrimerNivel += new Double("" + htProductosMetaVentaDiaria2.get("cantidad"));
                                    break;
                                }
                            }

                            double porcentajeGraficaPrimerNivel
                                    = realGraficaPrimerNivel / metaGraficaPrimerNivel * 100;

                            // %,.2f prints grouped thousands with two decimals in the default
                            // locale, e.g. 1234.5 as 1,234.50 where the comma groups.
                            sliderVentasProductos[sizeReal].setTooltip(new Tooltip(String.format("Meta:%,.2f\n Real:%,.2f", metaGraficaPrimerNivel, realGraficaPrimerNivel)));

                            // Unlike the other levels, this percentage is shown unrounded.
                            porcentajeProducto[sizeReal] = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 13 Tahoma;  -fx-text-fill: white;"))))).text(porcentajeGraficaPrimerNivel + "% |").build();
                            GridPane.setConstraints(nombreproducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                            gridGenerado.getChildren().add(nombreproducto[sizeReal]);
                            conteoPoscicion++;
                            GridPane.setConstraints(sliderVentasProductos[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                            gridGenerado.getChildren().add(sliderVentasProductos[sizeReal]);
                            conteoPoscicion++;
                            GridPane.setConstraints(porcentajeProducto[sizeReal], conteoPoscicion, conteoPoscicionrRenglon);
                            gridGenerado.getChildren().add(porcentajeProducto[sizeReal]);

                            // Same fixed mapping as level 2.
                            if (porcentajeGraficaPrimerNivel <= 60) {
                                sliderVentasProductos[sizeReal].setValue(0);
                            } else if (porcentajeGraficaPrimerNivel > 60 && porcentajeGraficaPrimerNivel < 100) {
                                sliderVentasProductos[sizeReal].setValue((porcentajeGraficaPrimerNivel - 70) * 2);
                            } else if (porcentajeGraficaPrimerNivel >= 100) {
                                sliderVentasProductos[sizeReal].setValue(100);
                            }

                            conteoPoscicion++;
                            sizeReal++;
                            conteoRenglon++;
                            break;
                        }
                    }
                    if (conteoRenglon == 3) {
                        conteoPoscicionrRenglon++;
                        conteoRenglon = 0;
                        conteoPoscicion = 0;

                    }
                }
            }//fin de 3 nivel
        }

        return gridGenerado;
    }

    /**
     * Builds a fresh layout for a level and shows it modally: a title label, the scroll pane
     * holding the grid from generaGraficas, and the Salir button. It runs again for each deeper
     * level on the same Stage and blocks until the window is hidden.
     */
    public void creaVentana(String titulo, int nivel, Vector clasifOrd, Hashtable htUsable) {
        lMensajes = ((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;"))))).text("").build();
        // cancelButton makes Escape fire NO_HANDLER, which closes the window.
        noButton = ((ButtonBuilder) (((ButtonBuilder) (((ButtonBuilder) (ButtonBuilder.create().style("-fx-font: 20 Tahoma;")))).text("Salir")).onAction(NO_HANDLER))).cancelButton(true).build();
        // The back button carries the title and is disabled only at level 1.
        regresarButton = ((ButtonBuilder) (((ButtonBuilder) (((ButtonBuilder) (ButtonBuilder.create().style("-fx-font: 20 Tahoma;")))).text(titulo + "")).onAction(REGRESAR_HANDLER))).cancelButton(true).build();
        if (nivel == 1) {
            regresarButton.setDisable(true);
        } else {
            regresarButton.setDisable(false);
        }

        layout = ((VBoxBuilder) (((VBoxBuilder) (VBoxBuilder.create().styleClass("modal-dialog")))))
                .build();

        // getResource returns null when the stylesheet is missing, and toExternalForm then throws
        // NullPointerException.
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        // generaGraficas runs here, before the window shows, so all goal and sales queries finish
        // before it appears.
        sp.setContent(generaGraficas(nivel, clasifOrd, htUsable));
        sp.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());

        layout.getChildren().addAll((((LabelBuilder) (((LabelBuilder) (LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;"))))).text(titulo + "")).build(), sp, noButton);

        // the width is the grid's own (the dialog has none before it shows); the white names need a dark pane
        sp.setPrefHeight(600);
        sp.setStyle("-fx-background: transparent; -fx-background-color: transparent;");

        dialog.setHeight(700);
        dialog.setScene(createScene(layout));

        // Removing first keeps exactly one copy of the listener across repeated calls.
        isDraggableProperty.removeListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        // Resetting and then setting the property after the listener is attached makes the change
        // fire on every call, which installs the drag handlers on the new layout.
        isDraggableProperty.set(false);
        isDraggableProperty.set(true);

        // A later setSide call moves the window to that edge through SIDE_CHANGE_LISTENER.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // This only stores the effect; the handlers clear the owner root's effect when this
        // property is non-null.
        setOwnerEffect(createGreyOutEffect());

        // Centering replaces any position set earlier, including the Y set in the constructor.
        getDialog().centerOnScreen();
        showAndWait();
    }

    /**
     * Rounds up to two decimals: 2.341 gives 234.1, ceils to 235 and returns 2.35. Negative values
     * move toward zero, e.g. -2.349 becomes -2.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100) / 100;
    }

    /**
     * Blocks until the window is hidden; JavaFX requires this call on the application thread.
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
     * Makes the dialog draggable.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    /**
     * Makes the dialog *not* draggable.
     */
    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    /**
     * Creates the scene containing the given node.
     *
     * @param layout A JavaFX containment node.
     * @return the scene containing the given node.
     */
    private Scene createScene(Parent layout) {
        // The transparent fill matches the TRANSPARENT stage style, so only the styled layout
        // shows. The stylesheet is looked up relative to the ConfirmationDialog class, not this
        // one.
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the window centred against the chosen side of its owner, clamped through setDialogX
     * and setDialogY; a null side centres it on the screen. Example for BOTTOM: an owner at x 0
     * with width 1000 and a window 400 wide give x 300, and y is the owner's bottom edge.
     */
    private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
                    break;
                default:
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x into [100, widest right edge - window width - 100]. Example: a right edge of 1920
     * and a width of 400 allow up to 1420, so 1600 becomes 1420 and 20 becomes 100; if the window
     * is too wide for that range, the lower bound wins.
     */
    private void setDialogX(double x) {
        // Make sure the dialog does not move off the edge of the screen.
        final double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    /**
     * Same clamp vertically, using the lowest bottom edge among the screens.
     */
    private void setDialogY(double y) {
        // Make sure the dialog does not move off the edge of the screen.
        final double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        getDialog().setY(y);
    }

    /**
     * Gets the largest X coordinate from all screens.
     *
     * @return the largest X coordinate from all screens.
     */
    private double getMaxX() {
        double maxX = 0.0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    /**
     * Gets the largest Y coordinate from all screens.
     *
     * @return the largest Y coordinate from all screens.
     */
    private double getMaxY() {
        double maxY = 0.0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Returns a read-only variant of the confirmed property.
     *
     * @return read-only property indicating the user confirmed the dialog.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    /**
     * Returns whether or not the user confirmed the dialog.
     *
     * @return whether or not the user confirmed the dialog.
     */
    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }

    /**
     * Gets the onYes property.
     *
     * @return the onYes property.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    /**
     * Sets the onYes handler.
     *
     * @param onYes the onYes handler.
     */
    public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    /**
     * Always returns null.
     *
     * @return null.
     */
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    /**
     * Gets the onNo property.
     *
     * @return the onNo property.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    /**
     * Sets the onNo handler.
     *
     * @param onNo the onNo handler.
     */
    public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    /**
     * Always returns null.
     *
     * @return null.
     */
    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    /**
     * Gets the owner effect property.
     *
     * @return the owner effect property.
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    /**
     * Sets the owner effect.
     *
     * @param ownerEffect the owner effect.
     */
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    /**
     * Always returns null.
     *
     * @return null.
     */
    public Effect getOwnerEffect() {
        return null;
    }

    /**
     * Gets the Boolean property indicating whether or not the dialog is
     * draggable.
     *
     * @return the Boolean property indicating whether or not the dialog is
     * draggable.
     */
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    /**
     * Sets whether or not the dialog is draggable.
     *
     * @param isDraggable whether or not the dialog is draggable.
     */
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    /**
     * Returns whether or not the dialog is draggable.
     *
     * @return true if the dialog is draggable, false otherwise.
     */
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    /**
     * Sets the dialog to be auto-positioned on the given screen edge.
     *
     * @param side the screen edge on which the dialog should be auto-positioned.
     */
    public void setSide(Side side) {
        sideProperty.set(side);
    }

    /**
     * Reads the side property; the value is not returned.
     */
    public void getSide(Side side) {
        sideProperty.get();
    }

    public void setPassEditable(boolean editable) {
        password.setEditable(editable);
    }

    public void setLabelMensajes(String mensaje) {
        getlMensajes().setText(mensaje);
    }

    /**
     * The same Stage serves every level; close only hides it, so a deeper level can show it again.
     */
    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * @param lMensajes the lMensajes to set
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
    }

    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
    }

    /**
     * Negative saturation drains colour and positive brightness lightens, giving a washed-out look
     * for the owner's root.
     */
    private ColorAdjust createGreyOutEffect() {
        final ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    /**
     * Mutable pair shared by the two drag handlers.
     */
    private class Delta {

        double x, y;
    }

    /**
     * Returns the keys of productos that have a position in orden, sorted by ascending position;
     * keys without a position are dropped. Hashtable enumeration order is unspecified, so the sort
     * supplies the order, and equal positions are never swapped. Example: positions A=3, B=1, C=2
     * give B, C, A.
     */
    public Vector ordenar(Hashtable productos, Hashtable orden) {

        Vector pocisiones = new Vector();
        Vector ordenados = new Vector();
        for (Enumeration e = productos.keys(); e.hasMoreElements();) {
            String numero = (String) e.nextElement();
            Integer ord = (Integer) orden.get(numero);
            if (ord != null) {
                pocisiones.add(ord);
                ordenados.add(numero);
            }
        }
        // bubble sort by position, keeping the keys in step
        for (int k = 1; k < pocisiones.size(); k++) {
            for (int f = 0; f < pocisiones.size() - k; f++) {
                if (((Integer) pocisiones.get(f)).intValue() > ((Integer) pocisiones.get(f + 1)).intValue()) {
                    int aux = ((Integer) pocisiones.get(f)).intValue();
                    // Each swap removes the element at f, which shifts the next one into f,
                    // reinserts that value at f, then replaces position f+1 with the saved one:
                    // [3,1] becomes [1,1] and then [1,3].
                    pocisiones.remove(f);
                    pocisiones.add(f, new Integer(((Integer) pocisiones.get(f)).intValue()));
                    pocisiones.remove(f + 1);
                    pocisiones.add(f + 1, new Integer(aux));
                    String aux2 = (String) ordenados.get(f);
                    ordenados.remove(f);
                    ordenados.add(f, (String) ordenados.get(f));
                    ordenados.remove(f + 1);
                    ordenados.add(f + 1, aux2);
                }
            }
        }
        return (Vector) ordenados;
    }

    /**
     * Level-1 click path: creates the lookup map that the level-2 branch fills, sorts the products
     * by productosOrdenados and rebuilds the window.
     */
    void despliegaSubprodutosDeClasificExtra(String titulo, int nivel, Hashtable productos) {
        htSubProductosClavesClasificExtra = new Hashtable();
        Vector ordenados = ordenar(productos, productosOrdenados);
        creaVentana(titulo, nivel, ordenados, productos);
    }

    /**
     * Level-2 click path: the same steps, creating the map that the level-3 branch fills.
     */
    void despliegaSubprodutos(String titulo, int nivel, Hashtable productos) {
        htSubProductosClaves = new Hashtable();
        Vector ordenados = ordenar(productos, productosOrdenados);
        creaVentana(titulo, nivel, ordenados, productos);
    }

    /**
     * Replaces the goal rows used by every level branch; generaGraficas calls it first.
     */
    void obtieneTablaProductosMeta(int nivel) {
        System.out.println("--- nivel: " + nivel);
        htProductosMeta = oCajeroV.informacionproductosMeta(nivel);
        System.out.println("htProductosMeta: " + htProductosMeta);
    }

    /**
     * Always loads level 3's goal rows, which the level-2 fallback uses.
     */
    void obtieneTablaProductosMetaGeneral() {
        htProductosMetaGeneral = oCajeroV.informacionproductosMeta(3);
    }

    /**
     * Read once in the constructor; only the level-1 bars use it.
     */
    void getPorcentajeMinimoEscala() {
        porcentajeMinimo = oCajeroV.getPorcentajeMinimoEscala();
    }

    /**
     * Today's sales for the level being drawn, matched by description against the goal rows.
     */
    void getVentasdelDia(int nivel) {
        htVentasdelDia = oCajeroV.informacionVentasdelDiaProductos(nivel);
    }

    /**
     * Level-3 daily sales, loaded only when level 2 is drawn.
     */
    void getVentasdelDia2(int nivel) {
        htVentasdelDia2 = oCajeroV.informacionVentasdelDiaProductos(nivel);
        System.out.println("**** htVentasdelDia2: " + htVentasdelDia2);
    }

}
