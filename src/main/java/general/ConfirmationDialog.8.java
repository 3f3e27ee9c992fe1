package general;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import pdv.PDV;
import pdv.TablaClientesOFDP;
import pdv.TablaNotasMesas;
import rmi.cajeroVirtual;

/**
 * Dialog state for the point-of-sale screens. It holds the values the dialog captures (waiter,
 * table, guest count, amounts, payment type, table joining) and exposes them to callers through
 * getters and setters.
 */
public class ConfirmationDialog{

    private int tiempoSelected;
    private int personSelected;

    private int cancelarNotaLealtad = 0;

    Hashtable meseros = new Hashtable();
    private String meseroSelected = "";
    private ComboBox comboBoxMeseros;
    private  ObservableList<String> datosMeseros = FXCollections.observableArrayList();
    
    private final Stage dialog;
    private Button yesButton = null;
    private PasswordField password = null;
    private final TextField DatoCapturado;
    private ComboBox motivos = null;
    private ComboBox tipoDevolucion = null;

    public TextField tfTotal = null;
    public TextField tfEfectivo = null;
    public TextField tfCambio = null;
    public TextField tfEfectivoD = null;
    public TextField tfTotalD = null;
    public Double cambioDomcilio=0.0;
    private Label lMensajes; 
    private Integer personas = 0;
    private String nombreMesa = "";
    private String nombreMesaLlevar = "";
    private Integer mesa = 0;
    private boolean Separadas;
    private boolean aceptoMesas;
    private String pass = "";
    private String motivo = "";
    private String nombreCliente = "";
    private String MesaNota = "";
    private ObservableList<TablaNotasMesas> olDatosNotasMesas = null;
    private ObservableList<TablaNotasMesas> olFiltroNotasMesas = null;
    private cajeroVirtual oCajeroV = null;
    private PDV pdv_2 = null;
    private Hashtable mesasJuntar = null;
    private Hashtable comentarioProducto = null;
    private Vector listaMesas = null;
    private String mesaComanda = null;
    private String mesaProductoCambio = null;
    private ComboBox comboBox;
    private ComboBox cbCreditoDebito;
    ComboBox cdTipoPago;
    public String nombreClienteChange ="";
    Vector vcListasTerminales;
    int focusTextCambioComanda=1;
    private CheckBox chkVentaEspecial;
    private boolean Canceled = false;
    javax.swing.Timer timerPagar;
    Vector listaSucuesalesRemotas = new Vector();
    private ObservableList<TablaClientesOFDP> olDatosClientesOFDP = null;
    private String clienteSeleecionado = "" ;
    
    public void setPassEditable(boolean b) {
        password.setEditable(b);
    }

    public void setPasswor(String p) {
        password.setText(p);
    }

    public void setTipo(String p) {
        cdTipoPago.setValue(p);
    }

    public void setLabelMensajes(String mensaje) {

        getlMensajes().setText(mensaje);
    }

    /**
     * Returns 0 when the tables are joined and -1 otherwise. Every -1 path except a refused
     * password writes its reason to lMensajes. The map needs at least two entries, and its keys
     * must parse as integers.
     */
    public int aceptoJuntarMesas() {

        if(mesasJuntar.size() >= 2) {

            if(Validacion.contieneMesaOcupada(mesasJuntar)) {
                
                //Valida si no hay mesa origen con cuentas separadas
                if (!Validacion.contieneMesaPadre(mesasJuntar, oCajeroV)){

                    //Si se requiere autorizacion valida
                    Hashtable temp = (Hashtable)mesasJuntar.clone();
                    System.out.println("Las mesas a juntar son: " + mesasJuntar);
                    Enumeration enu = mesasJuntar.keys();
                    // Each table is checked before anything is joined. One refusal aborts the
                    // whole join, and juntarMesas is never called.
                    while(enu.hasMoreElements()) {
                        String mesa = enu.nextElement().toString();
                        System.out.println("mesa: " + mesa);
                        
                        Double edo = 0.0;
                        Boolean mesasCuentaImpresa=false;
                        Hashtable mesasEstado = oCajeroV.getMesasEstado();
                        // The state map is keyed by Integer, so the String key has to be converted
                        // before the lookup. A table missing from the map counts as state 1.0.
                        if (mesasEstado.containsKey(new Integer(mesa))) {
                            edo = (Double) mesasEstado.get(new Integer(mesa));
                        } else {
                            edo = 1.0;
                        }
                        System.out.println("edo MESA  : " + mesa + " es " + edo);
                        // Only state 2.0 marks a table whose bill has already been printed.
                        if (edo.compareTo(2.0) == 0) {
                            mesasCuentaImpresa=true;
                        }
                        System.out.println("mesasCuentaImpresa  : " + mesasCuentaImpresa);
                        System.out.println("soloImprimeUnaCuenta  : " + oCajeroV.soloImprimeUnaCuenta());
                        System.out.println("RestringeMandarComanda  : " + oCajeroV.RestringeMandarComanda());
                        System.out.println("SEGURIDAD 6  : " + oCajeroV.dameValor("SEGURIDAD","6"));

                        // A printed bill blocks the join only when one of these two cashier
                        // settings is on. Otherwise printed tables join like any other.
                        if (mesasCuentaImpresa && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda())) {

                            // When SEGURIDAD 6 is off, a supervisor password can override the
                            // block. When it is on, the join is refused outright with no override.
                            if (!oCajeroV.dameValor("SEGURIDAD", "6")) {

                                String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                                pdv_2.pidePassword(null, 6, motivos + "&&Autorizaci\u00f3n cuenta impresa");

                                if (!pdv_2.autoriza) {
                                    return -1;
                                }
                                // The flag is reset after each successful authorization so the
                                // next printed table has to be authorized again.
                                pdv_2.autoriza = false;
                            } else {
                                lMensajes.setText("Ya se imprimio la cuenta \n de alguna de las mesas ");
                                return -1;
                            }
                        }
                    }

                    oCajeroV.juntarMesas(mesasJuntar);
                    aceptoMesas = true;
                    System.out.println("Las mesas a juntar son 2 : " + mesasJuntar);
                    System.out.println("Las mesas a juntar son 3 : " + temp);
                    this.mesasJuntar = (Hashtable)temp.clone();
                    
                } else {
                    //Hay mesa con cuentas separadas: libera las notas y no junta
                    Enumeration enu = mesasJuntar.keys();
                    while (enu.hasMoreElements()) {
                        String mesa = enu.nextElement().toString();
                        System.out.println("mesa: " + mesa);
                        Integer mesai = Integer.parseInt(mesa);
                        Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                        oCajeroV.mesasGet(new Integer(mesai));
                        oCajeroV.LiberaNotaPorNumeroMesa(mesai);
                    }
                    lMensajes.setText("Imposible unir una mesa \ncon cuentas separadas ");
                    return -1;
                }
            } else {
                lMensajes.setText("Ninguna mesa esta ocupada");
                return -1;
            }
        } else {
            lMensajes.setText("Solo hay una mesa para juntar");
            return -1;
        }
        
        return 0;
    }   
    
    public Stage getDialog() {
        return dialog;
    }
    
    public Integer getPersonas(){
        return personas;
    }
    
    public void setPersonas(Integer personas) {
        this.personas=personas;
    }
    
    public String getNombreMesa(){
        return nombreMesa;
    }
    
    public String getNombreMesaLlevar(){
        return nombreMesaLlevar;
    }

    public void setNombreMesa(String nombreMesa) {
        this.nombreMesa=nombreMesa;
    }
    
    public void setNombreMesaLlevar(String nombreMesaLlevar) {
        System.out.println("ORLANDO nombreMesaLlevar: " + nombreMesaLlevar);
        this.nombreMesaLlevar=nombreMesaLlevar;
    }

    public String getMesero(){
        return meseroSelected;
    }
    
    public void setMesero(String mesero) {
        // The value "0" is stored as is. Any other value is treated as a waiter name and mapped
        // back to its key. If no name matches, the previous selection stays.
        if(mesero.compareTo("0") == 0) {
            meseroSelected=mesero;
        }
        Enumeration e = meseros.keys();
        // This is a reverse lookup over a Hashtable. If two waiters share a name, which key wins
        // depends on enumeration order.
        while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombreMesero = "" + meseros.get(clave);
                if(mesero.equals(nombreMesero)) {
                    meseroSelected=clave;
                    break;
                }
        }
    }
    
    public int getCancelarNotaLealtad(){
        return cancelarNotaLealtad;
    }
    
    public String getPass(){
        return pass;
    }

    public void setPass(String s){
        pass=s;
    }

    public String getMotivo(){
        return motivo;
    }

    public void setMotivo(String s){
        // Also shown in the capture field, so the field and the stored reason stay in step.
        motivo=s;
        DatoCapturado.setText(motivo);
    }
    
    public String getDevolucion(){
        String devo="";
        // The value is empty unless return types are loaded and EXISTENCIAS 4 is enabled.
        if(!tipoDevolucion.getItems().isEmpty() && oCajeroV.dameValor("EXISTENCIAS","4")){
            devo=tipoDevolucion.getValue().toString();
        }
        return devo;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: " + this.lMensajes.getText());
    }
    
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: " + lMensajes.getText());
    }

    public boolean isSeparadas() {
        return Separadas;
    }

    public void setSeparadas(boolean Separadas) {
        this.Separadas = Separadas;
    }
    public Integer getMesa() {
        return mesa;
    }

    public void setMesa(Integer mesa) {
        this.mesa = mesa;
    }

    public Hashtable getMesasJuntar() {
        System.out.println("Regresa las mesas: " + mesasJuntar);
        return this.mesasJuntar;
    }

    public void setMesasJuntar(Hashtable mesasJuntar) {
        this.mesasJuntar = mesasJuntar;
    }

    public boolean isAceptoMesas() {
        return aceptoMesas;
    }

    public void setAceptoMesas(boolean aceptoMesas) {
        this.aceptoMesas = aceptoMesas;
    }

    public Hashtable getComentarios() {
        return comentarioProducto;
    }

    public void setComentarios(Hashtable comentarios) {
        this.comentarioProducto = comentarios;
    }
    
    public Vector getListaMesas() {
        return listaMesas;
    }

    /**
     * Each element of listaMesas is a Vector with at least 13 columns. Column 1 is the table
     * status, and rows marked DESOCUPADA are left out of the table.
     */
    public void setListaMesas(Vector listaMesas) {
        this.listaMesas = listaMesas;
        System.out.println("listaMesas: " + listaMesas);

        int j = 0;
        olDatosNotasMesas.clear();
        // The filter list is emptied here and not refilled in this method.
        olFiltroNotasMesas.clear();
        System.out.println("olFiltroNotasMesas: " + olFiltroNotasMesas);
        System.out.println("olDatosNotasMesas : " + olDatosNotasMesas);
        System.out.println("listaMesas: " + listaMesas);

        for (int i = 0; i < listaMesas.size(); i++) {
            Vector vectorTemporal = (Vector) listaMesas.get(i);
            System.out.println("vectorTemporal : " + vectorTemporal);
            if(!vectorTemporal.get(1).toString().equals("DESOCUPADA")) {
                for (int y = 0; y < vectorTemporal.size(); y++) {
                    // Null cells are replaced with "" inside the caller's Vector itself, so
                    // toString below cannot hit a null.
                    if(vectorTemporal.get(y) == null) {
                        vectorTemporal.set(y,"");
                    }
                }
                // Columns 9 and 10, and columns 11 and 12, are each shown as one cell joined by "
                // / ".
                olDatosNotasMesas.add(new TablaNotasMesas(vectorTemporal.get(3).toString(), vectorTemporal.get(4).toString(), vectorTemporal.get(1).toString(), vectorTemporal.get(2).toString(), vectorTemporal.get(5).toString(), vectorTemporal.get(8).toString(), vectorTemporal.get(9).toString() + " / " + vectorTemporal.get(10).toString(), vectorTemporal.get(11).toString() + " / " + vectorTemporal.get(12).toString()));
            }
        }
        System.out.println("olFiltroNotasMesas: " + olFiltroNotasMesas);
        System.out.println("olDatosNotasMesas : " + olDatosNotasMesas);
    }
    
        public void setListaClientesOFDP(Hashtable listaClientes) {
        System.out.println("listaClientes: " + listaClientes);
        olDatosClientesOFDP.clear();
        System.out.println("olDatosClientesOFDP: " + olDatosClientesOFDP);
        // Rows follow Hashtable enumeration order, which is unspecified.
        Enumeration e = listaClientes.keys();
        while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombre = listaClientes.get(clave).toString();
                olDatosClientesOFDP.add(new TablaClientesOFDP(clave, nombre));
        } 
        System.out.println("olDatosClientesOFDP : " + olDatosClientesOFDP);
    }

    public String getMesaNota() {
        return MesaNota;
    }

    public void setMesaNota(String MesaNota) {
        this.MesaNota = MesaNota;
    }

    public String getMesaComanda() {
        return mesaComanda;
    }

    public void setMesaComanda(String mesaComanda) {
        this.mesaComanda = mesaComanda;
    }

    public void setMesaProductoCambio(String mesaProductoCambio) {
        this.mesaProductoCambio = mesaProductoCambio;
    }

    public String getMesaProductoCambio() {
        return mesaProductoCambio;
    }

    public String getTotal(){
        return tfTotal.getText();
    }

    public String getTotalOtraMoneda(){
        // Gives "0" when the other-currency field was never created.
        return tfEfectivoD==null?"0":tfEfectivoD.getText();
    }

    public void setTotal(String importe){
        tfTotal.setText(importe);
    }

    public void setTotalD(String importe){
        tfTotalD.setText(importe);
    }

    public String getEfectivo(){
        return tfEfectivo.getText();
    }

    public void setEfectivo(String importe){
        tfEfectivo.setText(importe);
    }

    public int getTarjeta(){
        // This is 1-based, so with no selection (index -1) it returns 0.
        return comboBox.getSelectionModel().getSelectedIndex()+1;
    }
    public int getTerminal(){
       // This is 0-based and is used as an index into vcListasTerminales, so the combo items must
       // be in the same order as that Vector.
       return comboBox.getSelectionModel().getSelectedIndex();
    }

    public int getCreditoDebito(){
        return cbCreditoDebito.getSelectionModel().getSelectedIndex();
        
    }

    public String getTerminalClave() {        
        Hashtable htTerminales = new Hashtable();
        htTerminales = (Hashtable) vcListasTerminales.get(getTerminal());
        System.out.println("htTerminales: " + htTerminales);
        // A terminal without a claveterminal entry yields the text "null", not an empty string.
        return ""+htTerminales.get("claveterminal");
    }

    public int getTipoCancelacion(){
       // Any value other than the two listed labels maps to 3.
       if(cdTipoPago.getValue().equals("Pago y facturas"))
           return 1;
       else if (cdTipoPago.getValue().equals("Nota Completa"))
           return 2;
       else
           return 3;
    }  

    public String getCambio(){
        return tfCambio.getText();
    }

    public void setCambio(String importe){
        tfCambio.setText(importe);
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public void setNombreMesaCambia(String nombreMesa) {
        this.nombreClienteChange = nombreMesa;
    }

    public String getNombreMesaCambia() {
        return this.nombreClienteChange;
    }

    public Double getCambioDomcilio(){
        return this.cambioDomcilio;
    }

    public int getVentaEspecial(){

        int retval =0;
        retval =(chkVentaEspecial.isSelected()?1:0);
        // The catalog flag forces 1 regardless of the checkbox.
        if(oCajeroV.catalogo.HabilitaNotasAVentaEspecial){
            retval=1;
        }
        return retval;
    }

    public void setTiempo(int tiempo){
        this.tiempoSelected = tiempo;
    }

    public int getTiempo(){
        return this.tiempoSelected;
    }

    public void setPersonaComanda(int persona){
        this.personSelected = persona;
    }

    public int getPersonaComanda(){
        return this.personSelected;
    }

    public void setVentaEspecial(int vEspecial){
       chkVentaEspecial.setSelected(vEspecial==1);
    }

    public boolean getCanceled() {
        return Canceled;
    }

    public void setFocusTextCambioComanda(int cambioComanda) {
        this.focusTextCambioComanda = cambioComanda;
    }

    public void estableceEdicionDeMesa(String nombreMesero, String personas) {

        DatoCapturado.setText(personas);
        
        System.out.println("datosMeseros  " + datosMeseros);
        System.out.println("datosMeseros  " + nombreMesero);
        
        this.comboBoxMeseros.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        this.comboBoxMeseros.setPromptText("Meseros");
        // The value is cleared first so that, when the name is not in datosMeseros, the prompt is
        // shown instead of a stale waiter.
        this.comboBoxMeseros.setValue(null);
        for( int ii = 0;  ii <datosMeseros.size();ii++) {
            String nombreTemp = datosMeseros.get(ii);
            if(nombreTemp.equals(nombreMesero)) {
                this.comboBoxMeseros.getSelectionModel().select(ii);
                break;
            }
        }
    }
    
    /**
     * Returns an empty string when the tip is within the limit, when total or tip is not positive,
     * or when the configured limit is 0 or less (a limit of 0 turns the check off). For example,
     * total 200 and tip 30 give 15%. With a limit of 10 the warning text is returned, and it
     * contains <br /> for HTML display.
     */
    public String PropinaExcedeLimite(Double total, Double propina){
        
        String retval ="";

        if(total>0 && propina>0){
            Double porcentaje = (propina /  total) * 100;
            
            Double porcentajeValidar = Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "14"));
            
            if(porcentaje >  porcentajeValidar && porcentajeValidar>0){
                retval = "La propina representa el "+ Formato.formatoCantidad(Formato.redondea(porcentaje, 2), 2)+" % del monto a pagar y el l\u00edmite es "+Formato.formatoCantidad(porcentajeValidar, 2) + " %<br /> La propina es de  $ "+Formato.formatoDinero(propina) +" \u00bfDesea continuar con el pago?";
            }
            
        }
        
        return retval;
        
    }
    
    private class Delta{

        double x;
        double y;

    }
     
    
    /**
     * Shows and enables the pay button again once the delay has elapsed. The timer stops itself,
     * so it fires only once.
     */
    public void ejecutaTimer(){
        
        ActionListener accionTimer = new ActionListener() {
                
                public void actionPerformed (java.awt.event.ActionEvent e) {
                     if (e.getSource() == timerPagar) {
                          timerPagar.stop();
                          yesButton.setDisable(false);
                          yesButton.setVisible(true);
                     }
                }
           };
           
           // javax.swing.Timer takes its delay in milliseconds.
           timerPagar = new javax.swing.Timer(Formato.segundosTimer, accionTimer);
           timerPagar.start();
    }

   
    public String getClienteSeleecionado() {
        return clienteSeleecionado;
    }

    public void setClienteSeleecionado(String clienteSeleecionado) {
        this.clienteSeleecionado = clienteSeleecionado;
    }
    
    public String ObtieneClaveSucursal(String NombreSucursal){
        String retVal="";
        // The branch list is loaded from the cashier only while the local copy is empty. After
        // that the cached list is reused.
        if(listaSucuesalesRemotas.isEmpty()){
          listaSucuesalesRemotas =   oCajeroV.getListaSucursales();
        }
        
        // There is no break, so if several branches share a name the last match wins. The result
        // is "" when nothing matches.
        for (int i=0;i<listaSucuesalesRemotas.size(); i++){
            Hashtable rec = (Hashtable) listaSucuesalesRemotas.get(i);
            String currentSucursal = ""+rec.get("sucursal");
            String clavesucursal = ""+rec.get("clavesucursal");
            if(NombreSucursal.compareTo(currentSucursal)==0){
              retVal = clavesucursal;
            }
            
        }
        
        return retVal;
    }
    

    /**
     * Returns the key of an existing client with this exact name. An unknown name is registered
     * through GuardaClienteOfdp, and the key it returns is used.
     */
    public String ObtieneClaveCliente(String NombreCliente) {

        String ClaveCliente = "0";
        if (oCajeroV.catalogo.clientesOFDP.containsValue(NombreCliente)) {
            Enumeration e = oCajeroV.catalogo.clientesOFDP.keys();
            while (e.hasMoreElements()) {
                String clave = e.nextElement().toString();
                String nombre = oCajeroV.catalogo.clientesOFDP.get(clave).toString();
                if (NombreCliente.compareTo(nombre) == 0) {
                    ClaveCliente = clave;
                    break;
                }
            }
        } else {
            ClaveCliente = oCajeroV.GuardaClienteOfdp(NombreCliente);
        }
        return ClaveCliente;
    }
}
