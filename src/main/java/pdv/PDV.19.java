package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {
    private ImageView BarraMesasSeccion;

    private TableView<TablaPaquetes> tvPaquete;

    public cajeroVirtual oCajeroV;
    private TilePane tile; // es un contenedor de regiones que se colocan en las
                           // celdas
    private TilePane tileProductos;
    private ScrollPane spContedorProductos;
    private Pane root; // Un contenedor PAne es la clase padre base de todos los
                       // diseños basados en nodos.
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

    public TextField tfNoNota;
    public TextField tfidProducto;
    private Label lMensajeNota;

    private TilePane tileNumeros;
    private TextField tfCantidad;

    private HBox hbNumeros;
    private HBox hbSecciones;

    private VBox vbNumeros;

    ConfirmationDialog cdListadoMesas;
    ConfirmationDialog cdmensaje;
    public String pass;
    public String passwordOriginal;

    PDV _parent;

    public String numeroMesa = "0";
    String subMesa;
    String cantidadProducto;
    String cantidadProductotTemp;
    String mesaQuitar;
    String notaQuitar;
    Hashtable h;
    int estado;
    int tipoVenta;

    String ClavePaquete;
    String clavenota;

    void capturoClaveProducto(String claveProducto, int indiceProducto, boolean desplegarNota) {
        try {
            // A table number that is not an integer is reset to "0" before it is used.
            new Integer(numeroMesa);
        } catch (Exception e) {
            setMesa("0");
        }
        // An empty or "0" quantity means one unit. The field is cleared afterwards so the next
        // capture starts empty.
        if (tfCantidad.getText().compareTo("") != 0 && tfCantidad.getText() != null
                && tfCantidad.getText().compareTo("0") != 0) {
            cantidadProducto = tfCantidad.getText();
        } else {
            cantidadProducto = "1";
        }
        tfCantidad.setText("");

        int decimales = oCajeroV.consultaDecimales(claveProducto);
        System.out.println(
                "decimales: " + decimales + ", claveProducto: " + claveProducto + ", cantidadProducto: " + cantidadProducto);
        // A product with no decimals warns about a fractional quantity, but the capture goes on.
        // The rounding below then rounds the fraction up.
        if (decimales == 0) {
            if (cantidadProducto.indexOf(".") != -1) {
                String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".") + 1);
                System.out.println("El decimal es: " + decimal);

                if (Formato.obtenEntero(decimal) > 0) {
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                            "El producto no esta configurado para fraccionarse,\npor lo que solo se agregara la unidad de este",
                            1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                }
            }
        }

        cantidadProducto = redondeaSuma(cantidadProducto, decimales);

        String quien = "NADIE";

        // Take-away and delivery have no table, so occupancy comes from the note, and a failed
        // lookup counts as free. Other sale types check the table itself.
        if (tipoVenta == 2 || tipoVenta == 3) {
            numeroMesa = "0";
            try {
                quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
            } catch (Exception e) {
                quien = "NADIE";
            }
        } else {
            quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        }

        if (!sePuedeAgregarQuitarProducto(claveProducto, cantidadProducto))
            return;

        // A table held by another waiter is not changed here. It is offered for release, and
        // mesaQuitar records which one.
        if (!quien.equals("MESERO " + oCajeroV.mesero) && !quien.equals("NADIE")) {
            despliegaQuitar("Mesa", quien);
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        } else {
            System.out.println("La clave es: " + claveProducto + ", la cantidad es: " + cantidadProducto);
            // Captures run only in states 0, 2 and 12. A successful capture moves to 12.
            if (estado == 0 || estado == 12 || estado == 2) {
                System.out.println("Validacion.a(claveProducto): " + Validacion.esClaveProducto(claveProducto));

                // Only a plain product goes straight onto the note. It needs a description and
                // must not be a classification, package, package item or dish.
                if (Validacion.esClaveProducto(claveProducto) && !oCajeroV.consultaDescripcion(claveProducto).equals("")
                        && !oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)
                        && !oCajeroV.esProductoPaquete(claveProducto) && !oCajeroV.esPlatillo(claveProducto)) {
                    if (Validacion.esCantidadProdcuto(cantidadProducto)) {
                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), claveProducto, "",
                                indiceProducto);
                        estado = 12;
                        if(desplegarNota){
                            despliegaNota(oCajeroV.nota);
                        }
                    }

                    else {
                        lMensajeNota.setText("La cantidad no es correcta");
                    }
                }

                else if (oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)) {
                    h = oCajeroV.productosClasificacion(claveProducto);
                    if (h == null || h.isEmpty()) {
                        lMensajeNota.setText("La busqueda no generó resultados");
                    } else {
                        despliegaSubprodutos(h);
                    }
                }

                else if (Validacion.esBusqueda(claveProducto)) {
                    // The first character of a search key is dropped before the search.
                    h = oCajeroV.productosBusqueda(claveProducto.substring(1, claveProducto.length()));
                    if (h.isEmpty()) {
                        lMensajeNota.setText("La busqueda no generó resultados");
                    } else {
                        despliegaSubprodutos(h);
                    }

                }

                else if (oCajeroV.esPaquete(claveProducto)) {
                    if (Validacion.esCantidad(cantidadProducto)) {

                        System.out.println(
                                "-------------> LLeugge cantidadProducto ::: " + cantidadProducto + ", claveProducto:" + claveProducto);

                        // The package key and note number are kept for the package assembly that
                        // follows.
                        ClavePaquete = claveProducto;
                        clavenota = tfNoNota.getText();

                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto).doubleValue(), ClavePaquete, "");
                        estado = 12;
                        
                        System.out.println("-------------> LLeugge despliegaNota ::: ");
                        if(desplegarNota){
                            despliegaNota(oCajeroV.nota);
                        }
                        
                    } else {
                        lMensajeNota.setText("La cantidad no es correcta");
                    }
                }

                else {
                    lMensajeNota.setText("La clave no es válida");
                }
            }
        }
    }

    public String redondeaSuma(String value, int decimales) {
        String nuevaSuma = "";
        try {
            // The quantity may be a sum such as "1.234+2". Each term is rounded on its own and the
            // terms are rejoined with "+", so with 2 decimals this gives "1.24+2.0".
            StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = redondea(temporal, decimales);
                nuevaSuma += temporal + "+";
            }
            return nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            // A non-numeric term ends the loop, and the terms already rounded are returned as
            // built, each still followed by "+".
            return nuevaSuma;
        }
    }

    public static double redondea(double value, int decimales) {
        double e = 1;
        for (int i = 0; i < decimales; i++) {
            e = e * 10.;
        }
        value = value * e;
        // Rounds up, never to nearest: redondea(1.231, 2) scales to 123.1, ceils to 124 and
        // returns 1.24. With decimales 0 or below, e stays 1, so 2.5 becomes 3.0.
        value = Math.ceil(value);
        value = value / e;
        return value;
    }

    public void limpiaAreaCentral() {

        // Hides whichever central panel is open. Panels 3 and 4 also clear the quantity, and the
        // others also hide the section bar.
        if (root2.isVisible()) {
            root2.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root3.isVisible()) {
            tfCantidad.clear();
            setRoot3Visible(false);
        }

        if (root4.isVisible()) {
            tfCantidad.clear();
            root4.setVisible(false);
        }

        if (root5.isVisible()) {
            root5.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root6.isVisible()) {
            root6.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root7.isVisible()) {
            root7.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root8.isVisible()) {
            root8.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root9.isVisible()) {
            root9.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root10.isVisible()) {
            root10.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root11.isVisible()) {
            root11.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root12.isVisible()) {
            root12.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }

        if (root13.isVisible()) {
            root13.setVisible(false);
            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);
        }
    }

    /**
     * Hides the product tiles and the package assembly view if either is showing.
     */
    public void limpiaAreaProdPaquetes() {

        if (tile.isVisible()) {
            tile.setVisible(false);
        }

        if (tvPaquete.isVisible()) {
            visualizarArmadoDePaquetes(false);

        }
    }

    void listadoMesas() {
        listadoMesas(null);
    }

    void listadoMesas(String filtroTipoVenta) {
        Vector listaMesas = new Vector<>(1000);
        Hashtable mesasNota = new Hashtable<>();

        Hashtable mesasCajero = oCajeroV.obtenerMesas();
        Hashtable notasCajero = oCajeroV.obtenerNotas();

        System.out.println("*mesasCajero: " + mesasCajero);

        for (int numeroMesa = 1; numeroMesa <= 999; numeroMesa++) {

            if (oCajeroV.mesas(new Integer(numeroMesa))) {
                colocaTotalNotaEnListadoMesa(numeroMesa, listaMesas, notasCajero, mesasCajero);
            }
        }

        // SE CARGAN MESAS CON CUENTAS SEPARADAS ( 101-1, 101-2 )
        Enumeration e = mesasCajero.keys();
        while (e.hasMoreElements()) {
            Integer temp = (Integer) e.nextElement();
            // Split accounts are stored as table, "0", sub-account, so table 101 account 2 is key
            // 10102. Keys above 999 with a "0" after the first digit are taken as split accounts.
            // Keys must be Integer or the cast throws.
            if(temp.intValue() > 999 && temp.toString().indexOf("0") > 0){
                colocaNotaCuentasSeparadasEnListadoMesa(temp,listaMesas, notasCajero, mesasCajero);
            }
        }

        // SE CARGAN NOTAS PARA RAPIDOS O DOMICILIO
        Hashtable notaTemporal;
		Enumeration e1 = notasCajero.elements();// lista de las notas
		while (e1.hasMoreElements()) {
            notaTemporal = (Hashtable) e1.nextElement();
            // Only take-away, delivery and the sale types 5 and 7 are listed here. Paid notes and
            // notes in state -1 are skipped. These map values must be Integer and Boolean or the
            // casts throw.
            if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 2 
				|| ((Integer) notaTemporal.get("tipoVenta")).intValue() == 3
                || ((Integer) notaTemporal.get("tipoVenta")).intValue() == 5 
				|| ((Integer) notaTemporal.get("tipoVenta")).intValue() == 7) {
                
                // las notas pagadas no se listan
                if ((Boolean) notaTemporal.get("pagada") ) {
                    continue;
                } else if (((Integer) notaTemporal.get("estado")).intValue() != -1) {
                    colocaServicioNotaEnListadoMesa(notaTemporal, listaMesas);
                }
			}
        }
        cdListadoMesas.setListaMesas(listaMesas);

        // The filter is applied before showAndWait so the list opens already filtered.
        if (filtroTipoVenta != null) {
            cdListadoMesas.filterComboBox.getSelectionModel().select(filtroTipoVenta);
            cdListadoMesas.updateFilteredData();
        }
        cdListadoMesas.showAndWait();
        String mesaEstado = cdListadoMesas.getMesaNota().trim();

        if (mesaEstado.compareTo("-1") == 0) {
            inicializa();
            cargaMesasSec1();
            return;
        }

        System.out.println("La mesa estado 2 : " + mesaEstado);

        // The dialog answers "-1" to cancel, "table&state" to unlock a table held by another
        // waiter, or "table|state" to open it.
        if (mesaEstado.indexOf("&") > 0) {

            DesbloqueaMesero(mesaEstado);

        } else {

            inicializa();
            String nm = mesaEstado.substring(0, mesaEstado.indexOf("|"));

            if (nm.indexOf("--") != -1) {
                // Keeps the text from three characters after "--", so the character right after
                // the marker is dropped too.
                nm = nm.substring(nm.indexOf("--") + 3);
            }

            System.out.println("La mesa estado 3 : " + nm);

            String estado = mesaEstado.substring(mesaEstado.indexOf("|") + 1, mesaEstado.length());

            if (nm.compareTo("") != 0) {
                
                if (nm.indexOf(".") != -1) {
                    this.numeroMesa = nm; // se va cambiar mesa
                    this.numeroMesa = oCajeroV.covierteMesa(this.numeroMesa,1);
                    subMesa = this.numeroMesa.substring(this.numeroMesa.indexOf(".")+1);
                    this.numeroMesa = this.numeroMesa.substring(0,this.numeroMesa.indexOf("."));
                    // Turns the dotted form into the same key shape used for split accounts, so
                    // "101.2" becomes "10102".
                    this.numeroMesa = this.numeroMesa+"0"+ subMesa;   
                    subMesa = null;                
                    capturoNumeroMesa(true);
                } 
                else if (notasCajero.containsKey(Integer.parseInt(nm)) && estado.compareTo("LLEVAR") == 0) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else if (notasCajero.containsKey(Integer.parseInt(nm))
                        && (estado.compareTo("DOMICILIO") == 0 || estado.compareTo("DOMICILIO_EN_LINEA") == 0)) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else if (notasCajero.containsKey(Integer.parseInt(nm)) && estado.compareTo("PLATAFORMA") == 0) {
                    tfNoNota.setText(nm);
                    capturoNumeroNota(true);
                } else {
                    this.numeroMesa = nm; // se va cambiar mesa
                    capturoNumeroMesa(true);
                }
            }
        }

    }

    private void DesbloqueaMesero(String mesaEstado) {

        String nm = mesaEstado.substring(0, mesaEstado.indexOf("&"));
        String noNota = "";

        // With the "--" marker the value is a note number and the table is read from that note.
        // Otherwise the value is a table and its note comes from mesasGet.
        if (nm.indexOf("--") != -1) {
            noNota = nm.substring(nm.indexOf("--") + 3);
            Hashtable nota = oCajeroV.notasGet(Formato.obtenEntero(noNota));
            nm = nota.get("mesa").toString();

        } else {

            if (nm.indexOf(".") != -1) {
                nm = oCajeroV.covierteMesa(nm,1);
                String subMesa = nm.substring(nm.indexOf(".")+1);
                nm = nm.substring(0,nm.indexOf("."));
                nm = nm+"0"+subMesa;
            }        
            noNota = oCajeroV.mesasGet(new Integer(nm)).toString();
        }

        String quien = oCajeroV.quienOcupaNota(new Integer(noNota));

        System.out.println("La mesa : " + nm + ", noNota: " + noNota + ", mesero: " + quien);

        String estado = mesaEstado.substring(mesaEstado.indexOf("&") + 1, mesaEstado.length());

        if (nm.compareTo("") != 0) {
            // Fixed positions read by the unlock step: 0 note, 1 state, 2 current occupant, 3
            // table.
            Vector<Object> datosDesbloqueo = new Vector<Object>();
            datosDesbloqueo.add(0, noNota);
            datosDesbloqueo.add(1, estado);
            datosDesbloqueo.add(2, quien);
            datosDesbloqueo.add(3, nm);
            pidePassword(datosDesbloqueo, 11, "Desbloquear Mesa");
        }                
    }

    /**
     * Blocks changes when the note belongs to a waiter other than the one logged in, unless the
     * original password is a cashier, manager, supervisor or encargado role. A waiter value of "0"
     * means the note has no owner.
     */
    void estableceInterfaz() {

        if (oCajeroV.validaMesaMesero()
                && (oCajeroV.nota != null && (oCajeroV.nota.get("mesero").toString()).compareTo("0") != 0
                        && (oCajeroV.nota.get("mesero").toString()).compareTo(pass) != 0)
                && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal)
                && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {

            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                    "Solo el cajero ó el(la) mesero(a):\n"
                            + oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString()) + ",\n"
                            + " pueden modificar la comanda",
                    1, oCajeroV, _parent);

            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            limpiar();

        }

        else {

            limpiaAreaCentral(); // ocultar y cerrar paneles de mesas etc..
            limpiaAreaProdPaquetes(); // ocultar y cerrar paneles de productos y paquetes

            BarraMesasSeccion.setVisible(false);
            hbSecciones.setVisible(false);

            System.out.print("tipoVenta: " + tipoVenta + ", numeroMesa: " + numeroMesa + ", estado: " + estado);
            // valida el pedido de una mesa.si la nota esta ya abierta y si el mesero que
            // abrio la mesa
            // es el que esta capturando, le permite volver a modificar su comanda.
            // pide la modificacion en caso de ser otro mesero.
            if (oCajeroV.validaMesaMesero()
                    && (oCajeroV.nota != null && (oCajeroV.nota.get("mesero").toString()).compareTo("0") != 0
                            && (oCajeroV.nota.get("mesero").toString()).compareTo(pass) != 0)
                    && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal)
                    && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {

                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                        "Solo el cajero ó el(la) mesero(a):\n"
                                + oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString()) + ",\n"
                                + " pueden modificar la comanda",
                        1, oCajeroV, _parent);

                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();

                limpiar();

            } else {

                // For table sales the table number comes from the open note and overrides the
                // current one.
                if (tipoVenta == 1)
                    numeroMesa = "" + oCajeroV.nota.get("mesa");

                // The capture panel opens for sale types 2, 3, 5 and 7, or for a nonzero table in
                // states 0, 2 or 12. Otherwise the user is asked to choose a sale type first.
                if (tipoVenta == 2 || tipoVenta == 7 || tipoVenta == 3 || tipoVenta == 5
                        || (numeroMesa.compareTo("0") != 0 && ((estado == 0) || (estado == 12) || (estado == 2)))) {

                    spContedorProductos.setVisible(true);
                    setRoot3Visible(true);

                    System.out.println("1: ");
                    System.out.println("1.2: ");
                    System.out.println("1.3: ");
                    System.out.println("1.4: ");
                    tile.setVisible(true);
                    System.out.println("1.5: ");

                    System.out.println("1.7: ");
                    limpiaAreaCentral();
                    System.out.println("1.8: ");
                } else {
                    System.out.println("2: ");
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                            "Deberá seleccionar antes un tipo de venta", 1, oCajeroV,
                            _parent);

                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();

                }

                // The capture panels are shown even after the sale-type warning.
                setRoot3Visible(true); // visualiza los paneles principal de captura de productos
                tileProductos.getChildren().clear();
                cantidadProductotTemp = "0.0";
                hbNumeros.setVisible(true);
                vbNumeros.setVisible(true);
                tfidProducto.setVisible(true);
                tfCantidad.setVisible(true);
                tileNumeros.setVisible(true);

                // menu principal de clasificaciones
                despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
                tfidProducto.requestFocus();

                // posicionarse en el primer producto principal mostrado
                if (tileProductos.getChildren().size() > 0
                        && oCajeroV.dameValor("INTERFACES", "25")) {

                    tileProductos.getChildren().get(0).requestFocus();
                }
            }
        }
    }

    /**
     * The no-argument form passes false.
     */
    public void capturoNumeroMesa() {
        capturoNumeroMesa(false);
    }
}
