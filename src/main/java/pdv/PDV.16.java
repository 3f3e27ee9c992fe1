package pdv;
import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

/**
 * Point-of-sale screen. The *Global tables describe every product of the package currently shown,
 * and the *Bckp copies are retaken on each product press.
 */
public class PDV extends Application implements ActionListener {

    private Vector<PiezaPaquete> vProductosPaquete;
    public cajeroVirtual oCajeroV;
    String clasificacionTemp = "";
    Vector separacionesPiezaPaquete;    
    String cantidadProducto;

    private ImageView ivDisminuirProdPaq;

    public int cantidadPiezaPaquetes = 0;
    /**
     * Final so they are cleared, never replaced: the button handlers and cappturaProducto receive
     * these same instances. Keys are the product key, except htClavesProductoPaqGlobal, which maps
     * the upper-cased description to the key; htGrupoProductoGlobal holds the Integer time.
     */
    final Hashtable htClavesProductoPaqGlobal = new Hashtable();
    final Hashtable htProducctosPaqGlobal = new Hashtable();
    final Hashtable htPuntosProductosPaqGlobal = new Hashtable();
    final Hashtable htCantidadProductoGlobal = new Hashtable();
    final Hashtable htGrupoProductoGlobal = new Hashtable();

    public Hashtable htClavesProductoPaqGlobalBckp = null;
    public Hashtable htProducctosPaqGlobalBckp = null;
    public Hashtable htPuntosProductosPaqGlobalBckp = null;
    public Hashtable htCantidadProductoGlobalBckp = null;
    public Hashtable htGrupoProductoGlobalBckp = null;
    double catidadesProdTradiBckp = 0.0;

    private Hashtable htPtosProdPaq;
    Hashtable productosOrdenados = null;
    private Double puntaje = 0.0;
    private Hashtable htClavesTodasProdPaq;
    //***** Paquetes con tiempos
    TableColumn PuntosCol;
    private HBox hbTiempos;
    private boolean TienePuntaje = true;
    private Double puntajeSum = 0.0;
    private String PaqueteActual = "";
    private TilePane tile;
    private ScrollPane spContedorProductos;
    public ObservableList<TablaNotas> datos;
    private TextField tfCantidad;
    boolean InterfaceIconos = false;
    int altoIcono = 80;

    private Pane root;
     private Label buttonRegresarProductos;
    private ImageView imageRegresarProductos;

    Hashtable cantidadesPiezaPaqGrupo;
    Double catidadesProdTradi = 0.0;
    TabPane tabPane;
    PDV _parent;
    ConfirmationDialog cdmensaje;
    String background_color_productos = "rgba(63,  37,  27,.9)";
    String paquetePadre = "";

    /**
     * Builds one panel (or tab) per time of the package, each with a button per product.
     */
    void despliegaTiempos(String clavePaquete) {
        ivDisminuirProdPaq.setVisible(true);

        paquetePadre = clavePaquete;
        this.separacionesPiezaPaquete = new Vector();
        this.htClavesTodasProdPaq = new Hashtable();
        cantidadesPiezaPaqGrupo = new Hashtable();
        catidadesProdTradi = 0.0;

        int decimales = oCajeroV.consultaDecimales(clavePaquete);
        System.out.println("decimales: " + decimales + ", clavePaquete: " + clavePaquete + ", cantidadProducto: " + cantidadProducto);
        // A package with zero decimals and a nonzero fraction gets a warning: "2.50" warns because
        // "50" reads above zero, "2.00" does not. Either way the quantity then goes through
        // redondeaSuma with the package's decimal count. cantidadProducto must not be null and
        // must parse as a double afterwards.
        if (decimales == 0 && cantidadProducto.indexOf(".") != -1) {
            String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".") + 1);
            System.out.println("El decimal es: " + decimal);
            if (Formato.obtenEntero(decimal) > 0) {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El paquete no esta configurado para fraccionarse,\n" + "por lo que solo se agregara la unidad de este", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
        cantidadProducto = redondeaSuma(cantidadProducto, decimales);
        System.out.println("cantidadProducto: " + cantidadProducto + ", decimales: " + decimales);

        Double cantP = Double.parseDouble(cantidadProducto);
        System.out.println("cantP: " + cantP);

        hbTiempos.getChildren().clear();
        Hashtable htpuntaje = oCajeroV.getPuntajePaquete();
        Vector vTiempos = new Vector();
        PaqueteActual = clavePaquete;
        TienePuntaje = htpuntaje.containsKey(clavePaquete);
        if (TienePuntaje) {
            // Package points scale with quantity, e.g. 10 points times 2 gives 20; puntajeSum
            // restarts at zero for each package shown.
            puntaje = Double.parseDouble(htpuntaje.get(clavePaquete).toString()) * cantP;
            puntajeSum = 0.0;
            PuntosCol.setVisible(true);
        } else {
            puntaje = 0.0;
            puntajeSum = 0.0;
            PuntosCol.setVisible(false);

        }
        Hashtable gpo = new Hashtable();
        if (oCajeroV.catalogo.tiemposPaquetes.containsKey(clavePaquete)) {
            gpo = (Hashtable) oCajeroV.catalogo.tiemposPaquetes.get(clavePaquete);
            Enumeration enu = gpo.keys();
            while (enu.hasMoreElements()) {
                String tiempos = enu.nextElement().toString();
                Integer tiemposI = Formato.obtenEntero(tiempos);
                vTiempos.add(tiemposI);
                // Each time's configured quantity is scaled by the package quantity, and
                // catidadesProdTradi totals all times. Example: times 1 and 2 configured with 2
                // and 1, cantP 3, store 6.0 and 3.0 for a total of 9.0. With no time configuration
                // nothing is built and the total stays 0.
                Double cnt = Formato.obtenDouble(gpo.get(tiempos).toString()) * cantP;
                cantidadesPiezaPaqGrupo.put(tiempos, cnt);

                catidadesProdTradi += cnt;
            }
        }
        // Hashtable enumeration order is unspecified; sorting the parsed integers puts tabs or
        // panels in numeric time order, e.g. 2 before 10.
        Collections.sort(vTiempos);
        System.out.println("cantidadesPiezaPaqGrupo: " + cantidadesPiezaPaqGrupo + ", catidadesProdTradi: " + catidadesProdTradi);
        Hashtable htGrupoProducto = new Hashtable();
        boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();
        boolean cuatroColumnas = oCajeroV.dameValor("INTERFACES", "12"); //Columnas

        System.out.println("cuatroColumnas:" + cuatroColumnas);

        tabPane = new TabPane();
        tabPane.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
        tabPane.setStyle("-fx-background-color:transparent;");

        // The tab pane is attached only in tab mode; otherwise tabs are still built but never
        // shown.
        if (manejaPestanas) {
            hbTiempos.getChildren().add(tabPane);
        }
        // The global tables are cleared once and then filled across every time, while the per-time
        // tables below are new on each iteration. A product listed under two times keeps the later
        // time's values in the global tables, since times run in sorted order.
        htClavesProductoPaqGlobal.clear();
        htProducctosPaqGlobal.clear();
        htPuntosProductosPaqGlobal.clear();
        htCantidadProductoGlobal.clear();
        htGrupoProductoGlobal.clear();

        for (int i = 0; i < vTiempos.size(); i++) {

            Tab tabContainer = new Tab();
            tabContainer.getStyleClass().add(getClass().getResource("slidereff.css").toExternalForm());
            tabContainer.setClosable(false);
            tabPane.getTabs().add(tabContainer);

            tabContainer.setStyle("-fx-background-color:transparent;");

            TilePane tileTiempo = new TilePane();
            tileTiempo.setPadding(new Insets(1, 1, 1, 1));
            tileTiempo.setVgap(2);
            tileTiempo.setHgap(2);

            // Tabs show one time at a time in a 3- or 4-column grid; without tabs each time is a
            // one-column panel placed side by side in hbTiempos.
            if (manejaPestanas) {
                if (cuatroColumnas) {
                    tileTiempo.setPrefColumns(4);
                } else {
                    tileTiempo.setPrefColumns(3);
                }
            } else {
                tileTiempo.setPrefColumns(1);
            }
            ScrollPane spContedorTiempo = new ScrollPane();
            spContedorTiempo.setContent(tileTiempo);
            if (manejaPestanas) {
                spContedorTiempo.setPrefSize(PorcentajePantalla(706, "X"), PorcentajePantalla(447, "Y"));
            } else {
                spContedorTiempo.setPrefSize(PorcentajePantalla(230, "X"), (PorcentajePantalla(500, "Y")));
            }
            // Without points the points column is hidden, and the scaled preferred height is
            // replaced by a fixed, unscaled one.
            if (!TienePuntaje) {
                if (manejaPestanas) {
                    spContedorTiempo.setPrefHeight(490);
                } else {
                    spContedorTiempo.setPrefHeight(530);
                }
            }

            spContedorTiempo.setStyle("-fx-background-color:transparent;");
            spContedorTiempo.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
            if (manejaPestanas) {
                tabContainer.setContent(spContedorTiempo);
            } else {
                hbTiempos.getChildren().add(spContedorTiempo);
            }
            Hashtable htClavesProductoPaq = new Hashtable();
            Hashtable htProducctosPaq = new Hashtable();
            Hashtable htPuntosProductosPaq = new Hashtable();
            Hashtable htCantidadProducto = new Hashtable();

            String NombreBotonProductoPaq = "";
            String DescClasificacion = "";

            Integer tiempoActual = new Integer(vTiempos.get(i).toString());
            System.out.println("El tiempo es: " + tiempoActual);

            if (oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete)) {
                Hashtable datos = new Hashtable();
                Hashtable productos = new Hashtable();
                Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);

                Enumeration enu = tiempos.keys();
                while (enu.hasMoreElements()) {
                    String tiempo = enu.nextElement().toString();
                    // Times are matched as strings against the integer form of the configured
                    // time, so a time key here only matches in plain decimal form: "1" matches
                    // time 1 but "01" does not, and that time's panel stays empty.
                    if (tiempo.compareTo(tiempoActual + "") == 0) {
                        productos = (Hashtable) tiempos.get(tiempo);
                        Enumeration enume = productos.keys();
                        while (enume.hasMoreElements()) {
                            String clave = enume.nextElement().toString();
                            if (oCajeroV.catalogo.subpaquetesRelacion.containsKey(clave)) {
                                // Any subpackage among the products hides the decrease control for
                                // the whole package; it is made visible again only at the start of
                                // this method.
                                ivDisminuirProdPaq.setVisible(false);
                            }
                            datos = (Hashtable) productos.get(clave);
                            String descripcion = (String) datos.get("descripcion");
                            // The header takes DescClasificacion from the last product enumerated,
                            // so it is empty when the time has no products.
                            DescClasificacion = (String) datos.get("DescClasificacion");
                            String puntos = (String) datos.get("puntos");
                            Double cantidad = new Double(datos.get("cantidad").toString());

                            htProducctosPaq.put(clave, descripcion);
                            htProducctosPaqGlobal.put(clave, descripcion);
                            htPuntosProductosPaq.put(clave, puntos);
                            htPuntosProductosPaqGlobal.put(clave, puntos);
                            htCantidadProducto.put(clave, cantidad.toString());
                            htCantidadProductoGlobal.put(clave, cantidad.toString());
                            htGrupoProducto.put(clave, tiempoActual);
                            htGrupoProductoGlobal.put(clave, tiempoActual);

                        }
                    }
                }
            }
            htPtosProdPaq = new Hashtable();

            System.out.println("DescClasificacion: " + DescClasificacion);
            System.out.println("Los productos paquete son: " + htProducctosPaq);
            Label encabezado = new Label(DescClasificacion);
            encabezado.setStyle("-fx-font: bold 18pt Tahoma; -fx-alignment: CENTER; -fx-text-fill: white; -fx-background-color: rgba(153, 204, 255, 0.2);");
            encabezado.setMaxSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));
            encabezado.setMinSize(PorcentajePantalla(225, "X"), PorcentajePantalla(34, "Y"));
            if (manejaPestanas) {
                tabContainer.setText("  " + DescClasificacion + "   ");
            } else {
                tileTiempo.getChildren().add(encabezado);
            }

            Vector ordenados = ordenar(htProducctosPaq, productosOrdenados);
            Hashtable productosTempRegreso = htProducctosPaq;
            System.out.println("Los ordenados son: " + ordenados);

            buttonRegresarProductos.setTooltip(new Tooltip(NombreBotonProductoPaq));
            // setOnMouseReleased replaces the earlier handler, so only the one set on the last
            // time remains.
            buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {

                    imageRegresarProductos.setScaleX(PorcentajeEscala(1, "X"));
                    imageRegresarProductos.setScaleY(PorcentajeEscala(1, "X"));
                    System.out.println("*** clasificacionTemp: " + clasificacionTemp);
                    // Acts only while clasificacionTemp is set and clears it at the end, so a
                    // second release does nothing. When clasificacionTemp has no products of its
                    // own, the products of the classification that contains it are shown instead.
                    if (!clasificacionTemp.equals("")) {
                        limpiaAreaProdPaquetes();
                        limpiaComentariosPaquetes();
                        vProductosPaquete = new Vector<>();
                        cantidadPiezaPaquetes = 0;
                        System.out.println("*** buttonRegresar PAQUETES: ");
                        spContedorProductos.setVisible(true);
                        tile.setVisible(true);
                        limpiaAreaCentral();
                        setRoot3Visible(true);
                        Hashtable prodTemp = oCajeroV.productosClasificacion(clasificacionTemp);
                        
                        if (prodTemp != null) {
                            despliegaSubprodutos(oCajeroV.productosClasificacion(clasificacionTemp));
                        } else {
                            String clafTemp = oCajeroV.getClasifiaciondeProducto(clasificacionTemp.toString());
                            despliegaSubprodutos(oCajeroV.productosClasificacion(clafTemp));
                        }
                        clasificacionTemp = "";

                    }
                }
            });

            for (int xx = 0; xx < ordenados.size(); xx++) {
                String numero = ordenados.get(xx).toString();
                NombreBotonProductoPaq = htProducctosPaq.get(numero).toString().toUpperCase();

                // The upper-cased description is the only way back to the product key, so two
                // products whose descriptions repeat or differ only in case share one entry and
                // the later one wins.
                htClavesProductoPaq.put(NombreBotonProductoPaq, numero);
                htClavesProductoPaqGlobal.put(NombreBotonProductoPaq, numero);
                htClavesTodasProdPaq.put(NombreBotonProductoPaq, numero);

                Button button;
                if (InterfaceIconos) {
                    Image image;
                    try {
                        // If building the image throws, default.png is used instead.
                        image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/" + numero + ".png").toURI().toString());
                    } catch (Exception ex) {
                        image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                    }
                    button = new Button(NombreBotonProductoPaq, new ImageView(image));
                    String s = NombreBotonProductoPaq;
                    String[] word = s.split(" ");
                    String palabra_mas_larga = "";
                    // The font is fitted to the longest word so it is not broken across lines;
                    // with >= a tie goes to the later word.
                    for (int k = 0; k < word.length; k++) {
                        if (word[k].length() >= palabra_mas_larga.length()) {
                            palabra_mas_larga = word[k];

                        }
                    }
                    if (cuatroColumnas) {
                        // An image with nonzero width takes its width from the space the text is
                        // sized for, e.g. 170 - 64 = 106 for a 64-pixel image; width 0 is treated
                        // as no image.
                        if ((int) image.getWidth() > 0) {

                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170 - (int) image.getWidth(), 14, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        } else {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                        }
                        button.setMinWidth(PorcentajePantalla(170, "X"));
                        button.setMaxWidth(PorcentajePantalla(170, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
                    } else {
                        if ((int) image.getWidth() > 0) {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(225 - (int) image.getWidth(), 14, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        } else {
                            button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(225, 15, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        }
                        button.setMinWidth(PorcentajePantalla(225, "X"));
                        button.setMaxWidth(PorcentajePantalla(225, "X"));
                        button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                        button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
                    }
                } else {
                    button = new Button(NombreBotonProductoPaq);
                    if (oCajeroV.ocultaPrecioBotonProducto()) {
                        button.setText(button.getText().toString());
                    } else {
                        double precioTemp = 0;
                        if (oCajeroV.nota != null) {
                            // The price depends on the open note's sale type, client and persons;
                            // with no note it is looked up with zeros.
                            precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
                        } else {
                            precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, 0, 0, 0, 0);
                        }
                        button.setText(button.getText().toString() + " $" + precioTemp);
                    }
                    button.setWrapText(true);
                    String s = NombreBotonProductoPaq;
                    String[] word = s.split(" ");

                    String palabra_mas_larga = "";
                    for (int k = 0; k < word.length; k++) {
                        if (word[k].length() >= palabra_mas_larga.length()) {
                            palabra_mas_larga = word[k];
                        }
                    }
                    if (cuatroColumnas) {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(170, "X"));
                        button.setMaxWidth(PorcentajePantalla(170, "X"));
                        button.setMinHeight(PorcentajePantalla(70, "Y"));
                        button.setMaxHeight(PorcentajePantalla(70, "Y"));
                    } else {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla((PorcentajeLetra(170, 15, palabra_mas_larga)), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                        button.setMinWidth(PorcentajePantalla(225, "X"));
                        button.setMaxWidth(PorcentajePantalla(225, "X"));
                        button.setMinHeight(PorcentajePantalla(49, "Y"));
                        button.setMaxHeight(PorcentajePantalla(49, "Y"));

                    }
                }
                button.setWrapText(true);
                button.setOpacity(0.7);
                button.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        Button btn = (Button) t.getSource();
                        System.out.println("Presiono boton : " + btn.getTooltip().getText());
                        String cve = "";
                        String nombreBoton = "";
                      // With INTERFACES 37 the tooltip holds defineTextoBoton's text, so the key
                      // is found from the button text instead, cutting off the " $price" suffix
                      // added when prices are shown. The resulting name must be a key of
                      // htClavesProductoPaq, the upper-cased description, or get() returns null
                      // and toString() throws.
                      if(oCajeroV.dameValor("INTERFACES", "37")){
                            if(oCajeroV.ocultaPrecioBotonProducto()){
                                cve =  htClavesProductoPaq.get(btn.getText()).toString();
                            }else if(btn.getText().contains("$")){
                                nombreBoton = btn.getText().substring(0,btn.getText().indexOf("$")).trim();
                                cve =  htClavesProductoPaq.get(nombreBoton).toString();
                            }else{
                                cve =  htClavesProductoPaq.get(btn.getText()).toString();
                            }
                        } else {
                            cve =  htClavesProductoPaq.get(btn.getTooltip().getText()).toString();
                        }
                        System.out.println("La clave es: " + cve);
                        // Checked before any backup or quantity is touched, so a refused product
                        // leaves all state as it was.
                        if (!sePuedeAgregarQuitarProducto(cve, "1")) {
                            return;
                        }

                        double cantidadPiezaPaq = 1.0;
                        // An empty field means one piece; any other text must parse as a double or
                        // this throws.
                        if (!tfCantidad.getText().equals("")) {
                            cantidadPiezaPaq = Double.parseDouble(tfCantidad.getText());
                        }
                        // Unless packages are sent automatically, every press after the first puts
                        // the quantities saved at the previous press back into
                        // htCantidadProductoGlobal, dropping any change cappturaProducto made to
                        // them during that press. This must run before the clones below, or the
                        // new backup would hold the changed values. Only quantities are put back;
                        // the other global tables are copied but never restored.
                        if (!oCajeroV.envioAutomaticoPaquete() && htClavesProductoPaqGlobalBckp != null) {
                            Enumeration enu = htCantidadProductoGlobalBckp.keys();
                            while (enu.hasMoreElements()) {
                                String key = enu.nextElement().toString();
                                htCantidadProductoGlobal.put(key, htCantidadProductoGlobalBckp.get(key).toString());
                            }
                        }
                        // Shallow copies taken just before the capture; all five backups stay null
                        // until the first press.
                        htClavesProductoPaqGlobalBckp = (Hashtable) htClavesProductoPaqGlobal.clone();
                        htProducctosPaqGlobalBckp = (Hashtable) htProducctosPaqGlobal.clone();
                        htPuntosProductosPaqGlobalBckp = (Hashtable) htPuntosProductosPaqGlobal.clone();
                        htCantidadProductoGlobalBckp = (Hashtable) htCantidadProductoGlobal.clone();
                        htGrupoProductoGlobalBckp = (Hashtable) htGrupoProductoGlobal.clone();
                        catidadesProdTradiBckp = 0.0 + catidadesProdTradi;
                        // Cleared before the capture so the next press defaults to one piece
                        // again.
                        tfCantidad.setText("");
                               

                        cappturaProducto(cve, cantidadPiezaPaq, clavePaquete, manejaPestanas,htClavesProductoPaqGlobal,htProducctosPaqGlobal,htPuntosProductosPaqGlobal,htCantidadProductoGlobal,htGrupoProductoGlobal,true);
                    }
                });

                button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                if (oCajeroV.dameValor("INTERFACES", "37")) {
                    button.setTooltip(new Tooltip(defineTextoBoton(numero, NombreBotonProductoPaq)));
                } else {
                    button.setTooltip(new Tooltip(NombreBotonProductoPaq));
                }
                tileTiempo.getChildren().add(button);
            }
        }
        // With INTERFACES 13 the field starts with the rounded package quantity, so the first
        // product press uses it instead of one.
        if (oCajeroV.dameValor("INTERFACES", "13")) {
            tfCantidad.setText("" + cantidadProducto);
        }

    }


}
