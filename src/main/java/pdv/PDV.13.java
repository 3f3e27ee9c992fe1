package pdv;
import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    public cajeroVirtual oCajeroV;
    /**
     * El texto que se le asignara al boton
     */
    private String NombreBotonProducto;
    /**
     * El objeto que toma todos los botones creados
     */
    private TilePane tileProductos;
    /**
     * La tabla que guarda la relacion nombre del boton - clave del producto
     */
    private Hashtable htSubProductosClaves;
    /**
     * Panel raiz
     */
    private Pane root;
   
    /**
     * Numero de nota que el usuario puede levantar
     */

    public TextField tfNoNota;
     
    /**
     * panel de navegacion arriba del numro de mesa
     */
      private HBox hbNumeros;
      private VBox vbNumeros;
    ConfirmationDialog cdmensaje;

    PDV _parent;
    public String numeroMesa = "0";
    String cantidadProductotTemp;
    /**
     * La mesa que se despliega a quitar
     */
    String mesaQuitar;
    /**
     * La nota a quitar
     */
    String notaQuitar;
    int tipoVenta;
    Hashtable productosOrdenados = null;
    boolean InterfaceIconos = false;
    int anchoIcono = 170;
    int altoIcono = 80;
    Hashtable productosEnInterfaz = null;
    boolean permiteTamanios = false;
    String clasificacionTemp = "";
    public int cantidadPiezaPaquetes = 0;
    String background_color_productos = "rgba(63,  37,  27,.9)";
    /**
     * es el objeto que se presionara para regresar.
     */
    private Label buttonRegresarProductos;
    /**
     * La imagen que despliega el boton regreso.
     */
    private ImageView imageRegresarProductos;

    public int anchoClasificaciones = 0;
    public int altoClasificaciones = 0;

    /**
     * Regresa un Vector con las claves de los productos ordenadas segun su
     * posicion
     *
     * @param productos Las claves de los productos a ordenar
     * @param orden La posicion de cada clave
     * @return las claves que tienen posicion, ordenadas
     */
    public Vector ordenar(Hashtable productos, Hashtable orden) {
        // Both vectors grow in step, so index i of one always matches index i of the other.
        Vector pocisiones = new Vector<>();
        Vector ordenados = new Vector<>();
        Enumeration e = productos.keys();
        while (e.hasMoreElements()) {
            String numero = (String) e.nextElement();
            Integer ord = (Integer) orden.get(numero);
            // Keys with no entry in orden are dropped, so a product missing from
            // productosOrdenados never gets a button.
            if (ord != null) {
                pocisiones.add(ord);
                ordenados.add(numero);
            }
        }
        // Bubble sort by position. The strict ">" keeps equal positions in the order the Hashtable
        // enumerated them, and that order is not defined. Example: positions A=3, B=1, C=2 give
        // [B, C, A].
        for (int k = 1; k < pocisiones.size(); k++) {
            for (int f = 0; f < pocisiones.size() - k; f++) {
                if ((int) pocisiones.get(f) > (int) pocisiones.get(f + 1)) {
                    int aux = (int) pocisiones.get(f);
                    // Together with the next three calls this swaps the entries at f and f+1.
                    // After remove(f) the former f+1 sits at f, add(f, get(f)) duplicates it,
                    // remove(f+1) drops the copy, and aux goes in at f+1, so the size never
                    // changes.
                    pocisiones.remove(f);
                    pocisiones.add(f, (int) pocisiones.get(f));
                    pocisiones.remove(f + 1);
                    pocisiones.add(f + 1, aux);
                    // The same four-step swap is applied to the keys, so each key stays paired
                    // with its position.
                    String aux2 = (String) ordenados.get(f);
                    ordenados.remove(f);
                    ordenados.add(f, (String) ordenados.get(f));
                    ordenados.remove(f + 1);
                    ordenados.add(f + 1, aux2);
                }
            }
        }
        return ordenados;
    }

    /**
     *
     * Despliega los productos de la clasificacion seleccionada; el nombre del
     * boton se recorta a la longitud del boton
     *
     * @param productos clave - nombre de los productos a desplegar
     */
    void despliegaSubprodutos(Hashtable productos) {
        // The map is rebuilt on every display, so only names from the current screen resolve to a
        // key.
        htSubProductosClaves = new Hashtable<>();
       vbNumeros.setVisible(true);
        tileProductos.getChildren().clear();
       hbNumeros.setVisible(true);
        cantidadProductotTemp = "0.0";
        System.out.println("Los productos son: " + productos);
        Vector ordenados = ordenar(productos, productosOrdenados);
        System.out.println("Los productos ordenados: " + ordenados);
        final Hashtable productosTempRegreso = productos;
        // The return button is rewired on every display so that it captures this call's productos.
        buttonRegresarProductos.setTooltip(null);
        buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                imageRegresarProductos.setScaleX(PorcentajeEscala(1d, "X"));
                imageRegresarProductos.setScaleY(PorcentajeEscala(1d, "X"));
                System.out.println("*** clasificacionTemp: " + clasificacionTemp);
                limpiaComentariosPaquetes();
                cantidadPiezaPaquetes = 0;
                // A non-empty clasificacionTemp is the classification being viewed. A
                // subclassification goes back to its parent's products, and anything else goes
                // back to the main classifications.
                if (!clasificacionTemp.equals("")) {
                    if (oCajeroV.catalogo.subClasificaciones.containsKey(clasificacionTemp)) {
                        clasificacionTemp = oCajeroV.catalogo.clasificacionPertenece(clasificacionTemp);
                        despliegaSubprodutos(oCajeroV.productosClasificacion(clasificacionTemp));
                        clasificacionTemp = "";
                    } else {
                        despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                    }
                } else {
                    System.out.println("*** productosTempRegreso: " + productosTempRegreso);
                    // Only the first key is used, because of the break below, to find the
                    // classification to go back to. Hashtable order is undefined, so with products
                    // from several classifications the target may vary. If productos is empty, the
                    // button does nothing.
                    Set<String> keys = productosTempRegreso.keySet();
                    for (String key : keys) {
                        System.out.println("*** key: " + key);
                        String clasiTemp = oCajeroV.getClasifiaciondeProducto(key.toString());
                        if (oCajeroV.catalogo.subClasificaciones.containsKey(clasiTemp)) {
                            clasiTemp = oCajeroV.catalogo.clasificacionPertenece(clasiTemp);
                            despliegaSubprodutos(oCajeroV.productosClasificacion(clasiTemp));
                            clasificacionTemp = "";
                        } else {
                            despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                        }
                        break;
                    }

                }
            }
        });
       // The setting is read once per display, so a change takes effect on the next redisplay.
       boolean semafProdActivado = oCajeroV.dameValor("INTERFACES", "30");
        for (int i = 0; i < ordenados.size(); i++) {
            String numero = ordenados.get(i).toString();
            // When sizes are enabled, only products listed in productosEnInterfaz get a button.
            if (permiteTamanios && !productosEnInterfaz.containsKey(numero)) {
                continue;
            }
            NombreBotonProducto = productos.get(numero).toString().toUpperCase().trim();
            // Maps the shown name back to the product key. When two products share the same
            // uppercase name, only the later key is kept.
            htSubProductosClaves.put(NombreBotonProducto, numero);
            Button button;
            if (InterfaceIconos) {
                Image image;
                try {
                    image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/" + numero + ".png").toURI().toString());
                } catch (Exception ex) {
                    image = new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
                }
                button = new Button(NombreBotonProducto, new ImageView(image));
                String s = NombreBotonProducto;
                String[] word = s.split(" ");
                String palabra_mas_larga = "";
                for (int k = 0; k < word.length; k++) {
                    // With ">=", the last of several equally long words wins. The longest word is
                    // what gets passed for font sizing.
                    if (word[k].length() >= palabra_mas_larga.length()) {
                        palabra_mas_larga = word[k];
                    }
                }
                // A zero width means no picture was loaded, so the full icon width is left for the
                // text and base size 15 is used instead of 14. Example: a 60-pixel image leaves
                // 170 - 60 = 110 for the text.
                if ((int) image.getWidth() > 0) {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono - (int) image.getWidth(), 14, palabra_mas_larga).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                } else {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(anchoIcono - (int) image.getWidth(), 15, palabra_mas_larga).intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                }
                button.setMinWidth(PorcentajePantalla(anchoIcono, "X"));
                button.setMaxWidth(PorcentajePantalla(anchoIcono, "X"));
                button.setMinHeight(PorcentajePantalla(altoIcono, "Y"));
                button.setMaxHeight(PorcentajePantalla(altoIcono, "Y"));
            } else {
                button = new Button(NombreBotonProducto);
                String cve = htSubProductosClaves.get(NombreBotonProducto).toString();
                 if (!oCajeroV.esClasificacion(cve)) {
                      if (oCajeroV.ocultaPrecioBotonProducto()) {
                          button.setText(button.getText().toString());
                   } else {
                      double precioTemp=0.0;
                      if (oCajeroV.nota != null) {
                          precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
                      } else {
                          precioTemp = oCajeroV.catalogo.consultaPrecio("" + numero, 0, 0, 0, 0);
                      }
                      button.setText(button.getText().toString() + " $" + precioTemp);
                     }
                     boolean configuracionEtapa = oCajeroV.dameValor("VENTAS", "63");
                    // Products with productions get restartStopwatch and base font size 10 instead
                    // of 15, but only when VENTAS 63 is on.
                    if( oCajeroV.catalogo.produccionesProducto.containsKey(cve) && configuracionEtapa){
                    restartStopwatch(cve,button);
                     button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 10, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+ background_color_productos);
                    }else{
                 button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 15, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);
                  }
                } else {
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(PorcentajeLetra(170, 15, "").intValue(), "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: " + background_color_productos);

                }
                button.setMinWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                button.setMaxWidth(PorcentajePantalla(anchoClasificaciones, "X"));
                button.setMinHeight(PorcentajePantalla(altoClasificaciones, "Y"));
                button.setMaxHeight(PorcentajePantalla(altoClasificaciones, "Y"));
            }
            button.setWrapText(true);
             button.setOpacity(0.7);
            if (semafProdActivado) {
                Hashtable prodSemaf = oCajeroV.getSemaforo(numero);
                if (prodSemaf != null) {
                   String colorSemaf = prodSemaf.get("valorhexadecimal").toString();
                    String cantprod = prodSemaf.get("cantidad").toString();
                    double cant = Formato.redondea(Double.parseDouble(cantprod), 3);
                    //aplica color
                   button.setStyle(button.getStyle() + "; -fx-background-color: " + colorSemaf + ";");
                     //agrega cantidad al texto
                    button.setText(button.getText() + "\n\nCant: " + cant);
                }
            }

            button.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    Button btn = (Button) t.getSource();
                   System.out.println("11 Presiono boton : "+btn.getTooltip().getText());
                    String cve = "";
                    String nombreBoton = "";

                    if (oCajeroV.dameValor("INTERFACES", "37")) {
                        if (oCajeroV.ocultaPrecioBotonProducto()) {
                            cve = htSubProductosClaves.get(btn.getText()).toString();
                        } else {
                            // A shown price was appended as " $" plus the price, so the name is
                            // cut back at the first "$" to find the key. This relies on that first
                            // "$" being the one added when the button was built.
                            if (btn.getText().contains("$")) {
                                nombreBoton = btn.getText().substring(0, btn.getText().indexOf("$")).trim();
                                System.out.println("nombreBoton := " + nombreBoton + " NombreBotonProducto - " + NombreBotonProducto);
                                cve = htSubProductosClaves.get(nombreBoton).toString();
                            } else {
                                cve = htSubProductosClaves.get(btn.getText()).toString();
                            }
                        }
                    } else {
                        // With INTERFACES 37 off, the tooltip holds the plain uppercase name,
                        // which is the key of htSubProductosClaves.
                        cve = htSubProductosClaves.get(btn.getTooltip().getText()).toString();
                    }

                    System.out.println("11 La clave es: " + cve);
                    long quemado = System.currentTimeMillis();
                    
                         
                            
                            // A non-empty message from validaNotaEditable blocks the addition, and
                            // the message is shown to the user.
                            String valida = validaNotaEditable(oCajeroV.nota);
                            if (!valida.equals("")) {
                                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible agregar\n" + valida, 1, oCajeroV, _parent);
                                cdmensaje.setSide(Side.BOTTOM);
                                cdmensaje.setOwnerEffect(createGreyOutEffect());
                                cdmensaje.showAndWait();
                                return;
                            }
                            /**
                             * Validamos si la mesa esta ocupada
                             *
                             */
                            String quien = "";
                            // Sale types 2 and 3 have no table. The table number is forced to "0"
                            // and occupancy is checked by note number instead. Any exception while
                            // resolving the note counts as free ("NADIE").
                            if (tipoVenta == 2 || tipoVenta == 3) {
                                numeroMesa = "0";

                                try {
                                    quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                                } catch (Exception e) {
                                    quien = "NADIE";
                                }
                            } else {
                                // Throws NumberFormatException if numeroMesa is not an integer
                                // string.
                                quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
                            }
                            // A product is captured only when the current waiter or nobody holds
                            // the table or note. Otherwise the holder is offered for removal.
                            if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
                                capturaProducto(cve);
                                return;
                            }
                            despliegaQuitar("Mesa", quien);
                            notaQuitar = "";
                            mesaQuitar = numeroMesa;
                        
                }
            });
            ContextMenu cm = new ContextMenu();
            cm.setOpacity(0.9);
            final MenuItem menuBloquear = getMenuItemForLine("Bloquear");
            final MenuItem menuDesbloquear = getMenuItemForLine("Desbloquear");

            cm.getItems().add(menuBloquear);
            cm.getItems().add(menuDesbloquear);

            menuBloquear.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String cve = htSubProductosClaves.get(menuBloquear.getId()).toString();
                    System.out.println("Se Bloqueara el producto: " + cve);
                    pidePassword(cve, 9, " Bloquear Productos");
                    // inicializa and inicializaTipoVenta run after pidePassword returns, whatever
                    // its outcome.
                    inicializa();
                    inicializaTipoVenta();
                }
            });

            menuDesbloquear.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String cve = htSubProductosClaves.get(menuDesbloquear.getId()).toString(); //NOMBRE DEL BOTON
                    System.out.println("Desbloquear Productos" + cve);
                    pidePassword(cve, 10, " Desbloquear Productos");
                    inicializa();
                    inicializaTipoVenta();
                }
            });

            //BOTON SECUNDARIO DEL MAUS
            button.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent t) {
                    if (t.getButton() == MouseButton.SECONDARY) {
                        System.out.println("Desired Click: " + button.getText());
                        // The menu items carry the tooltip text in their id, and the Bloquear and
                        // Desbloquear handlers use it to find the key.
                        menuBloquear.setId(button.getTooltip().getText()); //IDENTIFICACION DE EL PRODUCTO
                        menuDesbloquear.setId(button.getTooltip().getText());
                        cm.show(root.getScene().getWindow());
                        cm.show(button, t.getSceneX() + 9, t.getSceneY() + 30);
                    }
                    // Consuming the event stops the click from reaching parent handlers.
                    t.consume();
                }
            });

            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            String cve = "";
            if (oCajeroV.dameValor("INTERFACES", "37")) {
                // With INTERFACES 37 on, the tooltip text comes from defineTextoBoton, so the
                // action handler looks the key up by button text instead.
                button.setTooltip(new Tooltip(defineTextoBoton(numero, NombreBotonProducto)));
                cve = htSubProductosClaves.get(NombreBotonProducto).toString();
            } else {
                button.setTooltip(new Tooltip(NombreBotonProducto));
                cve = htSubProductosClaves.get(button.getTooltip().getText()).toString();
            }
            tileProductos.getChildren().add(button);
            
            System.out.println("1::"+button.getTooltip().getText().toString());
            System.out.println("2::"+NombreBotonProducto.toString());
             /**
             * validacion de venta de productos por hora
             */
            int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(cve);
            // A value of -1 recolors the button only when the product is blocked, and 0 always
            // recolors it; any other value keeps the style. setStyle replaces the whole style, so
            // the font size and semaphore color set above are lost for these buttons.
            switch (banderaProductoHora) {
                case -1:
                    if (oCajeroV.dameProductosBloqueados().containsKey(cve)) {
                        button.setStyle("-fx-font: bold " + PorcentajePantalla(17, "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: rgba(39,  87,  27,.9)");
                    }
                    break;
                case 0:
                    button.setStyle("-fx-font: bold " + PorcentajePantalla(17, "X") + "pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: rgba(39,  87,  27,.9)");
                    break;
            }
        }
       
    }
/**
 * Anticipo products may not share a note or comanda with other products. The note's quantities and
 * the comanda's keys are scanned together. Returns false after a dialog when adding cve would mix
 * the two kinds, and true otherwise, including when both are empty. An anticipo may join a note
 * that holds only anticipos.
 */
public boolean validaProductoAnticipo(String cve){
     boolean hayProductosNormales= false;
     boolean hayProductoAnticipo = false;
     // A missing, null or empty "cantidades" entry counts as no products on the note.
     if(oCajeroV.nota != null && oCajeroV.nota.containsKey("cantidades") && (Hashtable)oCajeroV.nota.get("cantidades") != null && !((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty()){
          Hashtable cantidades = (Hashtable)oCajeroV.nota.get("cantidades");
              Enumeration enume = cantidades.keys();
              while(enume.hasMoreElements()){
              String clav = enume.nextElement().toString();
              if(oCajeroV.EsProductoAnticipo(clav)==false){
                  hayProductosNormales = true;
              }else{
                   hayProductoAnticipo = true;
              }
                   }    
        }
         // Products already in the comanda count the same as those on the note.
         if(oCajeroV.comanda != null && oCajeroV.comanda.clavesProductos != null){
         for(int i = 0;i<oCajeroV.comanda.clavesProductos.size();i++){
          String clav = oCajeroV.comanda.clavesProductos.get(i).toString();
              if(oCajeroV.EsProductoAnticipo(clav)==false){
                  hayProductosNormales = true;
              }else{
                   hayProductoAnticipo = true;
              }  
        }
     }
        
      /**
              * Si el producto que se agrego fue un anticipo y la comanda tenia otros productos entonces notifica que no se puede
              */
              if(oCajeroV.EsProductoAnticipo(cve)==true){
                    if( hayProductosNormales== true){
                         ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede agregar el anticipo a la comanda \npues ya existen otros prodctos en ella o en la nota.\nLos anticipos solo se pueden agregar en notas nuevas.", 1, oCajeroV, _parent);
                         cdmensaje.setSide(Side.BOTTOM);
                         cdmensaje.setOwnerEffect(createGreyOutEffect());
                         cdmensaje.showAndWait();
                         return false;
                    }
              }else{
                  /**
                   * Si el producto que se agrego NO fue un anticipo y la comanda tenia un anticipo entonces notifica que no se puede
                   */
                   if(hayProductoAnticipo == true){
                     ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede agregar el producto a la comanda pues ya\nexiste un anticipo en la comanda o la nota. Los anticipos\nno pueden coexistir con otros productos en la nota .", 1, oCajeroV, _parent);
                         cdmensaje.setSide(Side.BOTTOM);
                         cdmensaje.setOwnerEffect(createGreyOutEffect());
                         cdmensaje.showAndWait();
                       return false;
                   }
              }
         return true;
}
}
