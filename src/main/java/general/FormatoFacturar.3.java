package general;

import domicilios.Cliente;
import domicilios.DireccionCliente;
import domicilios.GridCliente;
import domicilios.GridClienteCorreo;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import pdv.PDV;

import rmi.cajeroVirtual;

public class FormatoFacturar   {

    String rfcTemp = "";
    private cajeroVirtual oCajeroV = null;
    

    public Vector vcClienteCorreosLista = new Vector();
    public Vector ListaClientesRemotoV ;
    
    Double height = 0.0, width = 0.0;
    private final Stage dialog;
    
    private PasswordField password = null;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty<>();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton,guardarButton;
    private final HBox hbox ;
    private Label lMensajes ;
    private Pane layout;
    private TextField tfRFC;
    private TextField tfNombre;
    private TextField tfCalle;
    private TextField tfNoExterior;
    private TextField tfNoInterior;
    private TextField tfColonia;
    private TextField tfCodigoPostal;
    private TextField tfMunicipio;
    private TextField tfEstado;
    private TextField tfTelefono;
    private ImageView ivTeclado;
    private GridPane gridFields,gridTotales,gridCorreos,gridUso, gridRegimenFiscalReceptor;
    public ComboBox cbUsoCFDI,cbRegimenFiscalReceptor;
    public DireccionCliente direccionDeCliente;
    public DireccionCliente dirCliente; 
    
    public String  nombreTemp;
    public String  regimenFiscalReceptorTemp;
    public String  clienteTelefonoTemp;
    
    public final Window owner;
    public String numeroClienteSeleccionado = "-1";

    GridClienteCorreo listaClientesCorreos;
    PDV _parent;
    
    public void creaventanaFormatoFacturar(Hashtable nota)
    {
        hbox.getChildren().addAll(gridTotales, ivTeclado, noButton, guardarButton);
        
        layout =  VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        // On version 4.0 the recipient tax-regime grid sits between the main fields and the
        // CFDI-use grid; otherwise that grid is left out of the layout.
        if(oCajeroV.esVersion40())
        {
            layout.getChildren().addAll(LabelBuilder.create()
                .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                .text("Facturacion")
                .build(),
                gridFields, gridRegimenFiscalReceptor,gridUso,gridCorreos, lMensajes, hbox);
        }
        else
        {
            layout.getChildren().addAll(LabelBuilder.create()
                    .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                    .text("Facturacion")
                    .build(),
                    gridFields,gridUso,gridCorreos, lMensajes, hbox);
        }
        
        dialog.setScene(createScene(layout));
        
        // The listener is attached before set(true). The property starts false, so this set is a
        // real change and the listener fires.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        // Only a listener is attached here, with no side set, so the dialog is not relocated until
        // setSide is called.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();
        
        tfRFC.requestFocus();
        tfRFC.selectHome();
        // A pending RFC is put into the field and selected so typing replaces it. It is then
        // cleared so the next opening starts blank.
        if(!rfcTemp.equals(""))
        {
            tfRFC.setText(""+rfcTemp);
            tfRFC.selectAll();
            rfcTemp = "";
        }
        // Blocks until the dialog closes, so everything above must be in place before this call.
        showAndWait();
    }
    
    void  despliegaCliente(Cliente cliente)
    {
        // Without electronic or CBB invoicing, only name, phone, RFC and postal code are filled,
        // and the address fields keep their previous contents.
        if(!Formato.facturaElectronica() && !Formato.facturaImpresaCBB())
        {
            tfNombre.setText(cliente.nombre);
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
            // Names of 95 or more characters get a blocking warning, because they may be cut
            // short. The fields are filled only after the user closes it.
            if(cliente.nombre.length()>=95)
            {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(dialog,"Verificar que el nombre del cliente este completo antes de continuar con la factura", 1,oCajeroV,_parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
            // RFC comparisons ignore spaces. For XAXX010101000 the name is left untouched and the
            // postal code comes from lugarExpedicion, but only if that value passes
            // Validacion.esCp; otherwise it is blank.
            if(!cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
            {
                nombreTemp = cliente.nombre;
                tfNombre.setText(cliente.nombre);
                tfCodigoPostal.setText(cliente.cp);
            }
            else
            {
                Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
                String lugarExpedicion = ""+htgInformacionBasicaFacturacion.get("lugarExpedicion");
                tfCodigoPostal.setText(Validacion.esCp(lugarExpedicion)?lugarExpedicion:"");
            }

            regimenFiscalReceptorTemp = cliente.regimenFiscalReceptor;
            clienteTelefonoTemp = cliente.telefono;
            tfCalle.setText("");
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);

            if(oCajeroV.esVersion40())
            {
                // Selecciona en el combo el regimen fiscal del catalogo que corresponde al del cliente
                Iterator iterador =  oCajeroV.catalogo.hRegimenFiscalReceptor.entrySet().iterator(); 
                Map.Entry entry;

                // The first catalog entry whose value equals the client's regime code selects that
                // entry's key in the combo. For XAXX010101000 fixed entries are selected on the
                // first pass, but only when the catalog has at least one entry.
                while(iterador.hasNext())    
                { 
                    entry = (Map.Entry)iterador.next(); 

                    if(cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
                    {
                        cbRegimenFiscalReceptor.getSelectionModel().select("Sin obligaciones fiscales"); 
                        cbUsoCFDI.getSelectionModel().select("SIN EFECTOS FISCALES");
                        break; 
                    }
                    else
                    {
                        if((entry.getValue().toString().equals(cliente.regimenFiscalReceptor)))
                        {
                            cbRegimenFiscalReceptor.getSelectionModel().select(entry.getKey().toString());
                            break; 
                        }
                    }
                } 
            }

            // The stored address is fetched only when a client number has been selected ("-1"
            // means none). Otherwise the free-text direccion goes into tfCalle and the other
            // address fields are cleared.
            if(!numeroClienteSeleccionado.equals("-1"))
            {
                Hashtable htdircliente = new Hashtable();
                htdircliente = oCajeroV.obtieneDireccionClienteporClave(new Integer(cliente.numero));

                // A null or empty result clears the address fields and leaves direccionDeCliente
                // as it was.
                if(htdircliente!=null && htdircliente.size()>0 )
                {
                    DireccionCliente dirCliente = new DireccionCliente();
                    dirCliente.clavecliente = new Integer(htdircliente.get("clavecliente").toString());
                    dirCliente.calle = (String)htdircliente.get("calle");
                    dirCliente.noexterior = (String)htdircliente.get("noexterior");
                    dirCliente.nointerior = (String)htdircliente.get("nointerior");
                    dirCliente.colonia = (String)htdircliente.get("colonia");
                    dirCliente.localidad = (String)htdircliente.get("localidad");
                    dirCliente.referencia = (String)htdircliente.get("referencia");
                    dirCliente.municipio = (String)htdircliente.get("municipio");
                    dirCliente.estado = (String)htdircliente.get("estado");
                    dirCliente.pais = (String)htdircliente.get("pais");
                    dirCliente.cp = htdircliente.get("cp").toString();
                    dirCliente.correo =(String)htdircliente.get("correo");            
                    dirCliente.correos = new Vector();
              
                    // Splits the comma-separated mail list. StringTokenizer skips empty pieces, so
                    // "a,,b" yields two addresses, and the pieces are not trimmed.
                    if(dirCliente.correo!=null && !dirCliente.correo.equals(""))
                    {
                        StringTokenizer st = new StringTokenizer(dirCliente.correo,",");
                        while(st.hasMoreElements())
                        {
                            String correo = st.nextToken();
                            dirCliente.correos.add(correo);                            
                        }
                    }

                    direccionDeCliente = dirCliente;

                    tfCalle.setText(direccionDeCliente.calle);
                    tfNoExterior.setText(direccionDeCliente.noexterior);
                    tfNoInterior.setText(direccionDeCliente.nointerior);
                    tfColonia.setText(direccionDeCliente.colonia);
                    tfMunicipio.setText(direccionDeCliente.municipio);
                    tfEstado.setText(direccionDeCliente.estado);
                }
                else
                {
                    tfCalle.setText("");
                    tfNoExterior.setText("");
                    tfNoInterior.setText("");
                    tfColonia.setText("");
                    tfMunicipio.setText("");
                    tfEstado.setText("");
                }
            }
            else
            {
                tfCalle.setText(cliente.direccion);
                tfNoExterior.setText("");
                tfNoInterior.setText("");
                tfColonia.setText("");
                tfMunicipio.setText("");
                tfEstado.setText("");
            }
        }	
    }
    
    /**
     * Same filling rules as despliegaCliente, but there is no name-length warning, and the address
     * is always looked up remotely by the current branch, the client's origin branch and the
     * client number.
     */
    void  despliegaClienteRemoto(Cliente cliente)
    {
        if(!Formato.facturaElectronica() && !Formato.facturaImpresaCBB())
        {
            tfNombre.setText(cliente.nombre);
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
        if(!cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
        {
            nombreTemp = cliente.nombre;
            tfNombre.setText(cliente.nombre);
            tfCodigoPostal.setText(cliente.cp);
        }
        else
        {
            Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
            String lugarExpedicion = ""+htgInformacionBasicaFacturacion.get("lugarExpedicion");
            tfCodigoPostal.setText(Validacion.esCp(lugarExpedicion)?lugarExpedicion:"");
        }

       
            regimenFiscalReceptorTemp = cliente.regimenFiscalReceptor;
            clienteTelefonoTemp = cliente.telefono;
            tfCalle.setText("");
            tfTelefono.setText(cliente.telefono);
            tfRFC.setText(cliente.rfc);

            if(oCajeroV.esVersion40())
            {

                Iterator iterador =  oCajeroV.catalogo.hRegimenFiscalReceptor.entrySet().iterator(); 
                Map.Entry entry;

                while(iterador.hasNext())    
                { 
                    entry = (Map.Entry)iterador.next(); 

                    if(cliente.rfc.replace(" ", "").trim().equals("XAXX010101000"))
                    {
                        cbRegimenFiscalReceptor.getSelectionModel().select("Sin obligaciones fiscales");
                        cbUsoCFDI.getSelectionModel().select("SIN EFECTOS FISCALES");
                        break;
                    }
                    else
                    {
                        if((entry.getValue().toString().equals(cliente.regimenFiscalReceptor)))
                        {
                            cbRegimenFiscalReceptor.getSelectionModel().select(entry.getKey().toString());
                            break;
                        }
                    }
                } 
            }
            Hashtable htdircliente = new Hashtable();
            htdircliente = oCajeroV.buscarDireccionRemoto(oCajeroV.getClaveSucursal(),cliente.claveSucursalOrigen,cliente.numero);

            // The mail list is refreshed and saved before the remote address is read, so it uses
            // whatever vcClienteCorreosLista holds at this point.
            despliegaListaClientesCorreos(vcClienteCorreosLista, false);
            listaClientesCorreos.actualizaClienteCorreoBD();

            if(htdircliente!=null && htdircliente.size()>0)
            {

                DireccionCliente dirCliente = new DireccionCliente();
                dirCliente.clavecliente = new Integer(htdircliente.get("clavecliente").toString());
                dirCliente.calle = (String)htdircliente.get("calle");
                dirCliente.noexterior = (String)htdircliente.get("noexterior");
                dirCliente.nointerior = (String)htdircliente.get("nointerior");
                dirCliente.colonia = (String)htdircliente.get("colonia");
                dirCliente.localidad = (String)htdircliente.get("localidad");
                dirCliente.referencia = (String)htdircliente.get("referencia");
                dirCliente.municipio = (String)htdircliente.get("municipio");
                dirCliente.estado = (String)htdircliente.get("estado");
                dirCliente.pais = (String)htdircliente.get("pais");
                dirCliente.cp = htdircliente.get("cp").toString();
                dirCliente.correo =(String)htdircliente.get("correo");            
                dirCliente.correos = new Vector();
              
                if(dirCliente.correo!=null && !dirCliente.correo.equals(""))
                {
                    StringTokenizer st = new StringTokenizer(dirCliente.correo,",");
                    while(st.hasMoreElements())
                    {
                        String correo = st.nextToken();
                        dirCliente.correos.add(correo);                            
                    }
                }

                direccionDeCliente = dirCliente;

                tfCalle.setText(direccionDeCliente.calle);
                tfNoExterior.setText(direccionDeCliente.noexterior);
                tfNoInterior.setText(direccionDeCliente.nointerior);
                tfColonia.setText(direccionDeCliente.colonia);
                tfMunicipio.setText(direccionDeCliente.municipio);
                tfEstado.setText(direccionDeCliente.estado);
            }
            else
            {
                tfCalle.setText("");
                tfNoExterior.setText("");
                tfNoInterior.setText("");
                tfColonia.setText("");
                tfMunicipio.setText("");
                tfEstado.setText("");
            }
        }	
    }
    
    /**
     * Rounds each '+'-separated term with PDV.redondea and joins them back with '+', for example
     * "1.234+2.5" stays a two-term sum. The terms come back in Double.toString form. A non-numeric
     * term ends the loop and returns the text built so far.
     */
    public String  redondeaSuma(String value,int decimales)
    {
        String nuevaSuma = "";
        try
        {
            StringTokenizer st =  new StringTokenizer(value,"+");
            while(st.hasMoreTokens())
            {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal,decimales);
                nuevaSuma = nuevaSuma+=temporal+"+";
            }
            // Drops the '+' appended after the last term.
            return nuevaSuma.substring(0,nuevaSuma.length()-1);
        }
        catch(NumberFormatException e)
        {
            return nuevaSuma;
        }
    }
  
    private Double PorcentajePantalla(Integer numero,String XY)
    {
        Double valorRegreso = 0D;
        Double porcentajeOriginal = 0D;
 
        if (XY.compareTo("X")==0)
        {
            // Scales a position given on a 1366 x 728 layout to the current size. With width 1920,
            // numero 683 is half the reference width, so it becomes 960.
            porcentajeOriginal = (double) numero/1366D;
            valorRegreso  = porcentajeOriginal * width; 
        }
        else if (XY.compareTo("Y")==0)
        {
            porcentajeOriginal = (double) numero/728D;
            valorRegreso  = porcentajeOriginal * height;             
        }
        return valorRegreso;
    }
    /**
     * Same scaling as PorcentajePantalla but takes a Double, so fractional layout positions keep
     * their precision.
     */
    private Double PorcentajeEscala(Double numero,String XY)
    {
        Double valorRegreso = 0D;
        Double porcentajeOriginal = 0D;
 
        if (XY.compareTo("X")==0)
        {
            porcentajeOriginal = (double) numero/1366D;
            valorRegreso  = porcentajeOriginal * width; 
        }
        else if (XY.compareTo("Y")==0)
        {
            porcentajeOriginal = (double) numero/728D;
            valorRegreso  = porcentajeOriginal * height;             
        }
        return valorRegreso;
    }
    
    public double Redondear(double numero)
    {
        // Always rounds up to two decimals, never to nearest: 2.341 gives 2.35, and -2.349 gives
        // -2.34 because ceil moves toward positive infinity.
        return Math.ceil(numero*100)/100;
    }

    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();
    }

    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }
    
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    /**
     * Removing the handlers as well as the style class stops mouse presses from moving the window.
     */
    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    private Scene createScene(final Parent layout) {
        // The transparent fill lets the rounded "modal-dialog" styling show instead of a
        // rectangular window background.
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the dialog against the chosen side of its owner, centred along that side. A null side
     * centres it on the screen instead.
     */
    private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + ((owner.getWidth() / 2d) - (getDialog().getWidth() / 2d)));
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + ((owner.getHeight() / 2d) - (getDialog().getHeight() / 2d)));
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + ((owner.getWidth() / 2d) - (getDialog().getWidth() / 2d)));
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + ((owner.getHeight() / 2d) - (getDialog().getHeight() / 2d)));
                    break;
                default:
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x so the dialog stays at least 100 px from the left edge and from the rightmost
     * screen edge. With maxX 1920 and a 400 px dialog, x ends up between 100 and 1420. Math.max
     * runs last, so 100 wins when the dialog is too wide to fit.
     */
    private void setDialogX(final double x) {
        final double min = 100;
        final double max = getMaxX() - getDialog().getWidth() - 100;
        double val = Math.min(max, x);
        val = Math.max(100, val);
        getDialog().setX(val);
    }

    /**
     * Same clamping as setDialogX, applied vertically against the lowest screen edge.
     */
    private void setDialogY(final double y) {
        final double min = 100;
        final double max = getMaxY() - getDialog().getHeight() - 100;
        double val = Math.min(max, y);
        val = Math.max(100, val);
        getDialog().setY(val);
    }
    /**
     * Uses the largest right edge over all screens, so on a multi-monitor setup the clamp spans
     * the whole desktop, not only the owner's screen.
     */
    private double getMaxX() {
        double maxX = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0.0;
        for (final Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }
    
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }
    public void setOnYes(final EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }
    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }
    
    
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }
    public void setOnNo(final EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }
    public EventHandler<ActionEvent> getOnNo() {
        return null ;
    }
    
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }
    public void setOwnerEffect(final Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }
    public Effect getOwnerEffect() {
        return null ;
    }
    
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }
    public void setDraggable(final boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }
    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }
    public void setSide(final Side side) {
        sideProperty.set(side);
    }
    public void getSide(final Side side) {
        sideProperty.get();
    }

    public void setPassEditable(boolean editable) 
    {
        password.setEditable(editable);
    }

    public void setLabelMensajes(String mensaje) 
    {
        getlMensajes().setText(mensaje);
    }

    public Stage getDialog() {
        return dialog;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: "+this.lMensajes.getText());
    }

    /**
     * Halves saturation and raises brightness, which dims the owner window behind the dialog.
     */
    private ColorAdjust createGreyOutEffect() {
        final ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }
    
    /**
     * Launches the on-screen keyboard from under Formato.sysroot2. A failure is only printed, and
     * the dialog keeps working without it.
     */
    public void muestraTeclado()
    {
        try
        {
            Runtime.getRuntime().exec(Formato.sysroot2+"\\SistemasEjemplo\\bin\\TecladoVirtual\\teclado.exe");
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }
    
    /**
     * An empty result only shows a message and keeps the previous ListaClientesRemotoV.
     */
    public void despliegaListaClientesRemotos(Vector clientes)
    {
        if (clientes.size() == 0)
        {
            lMensajes.setText("No se encontro clientes");
        }
        else
        {
            ListaClientesRemotoV = clientes;
            GridCliente listaClientes = new GridCliente(tfRFC.getScene().getWindow(),clientes);
            if(listaClientes.flagSeleccionCliente==1)
            {
                // The flag is reset before the selection is handled, so the same grid's flag is
                // not read as a new selection later.
                listaClientes.flagSeleccionCliente=0;
                seleccionoClienteRemoto(listaClientes.renglon);
            }
        }
    }
}
