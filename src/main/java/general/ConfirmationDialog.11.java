package general;
import java.util.Hashtable;
import java.util.Vector;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.effect.Effect;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import pdv.PDV;
import pdv.TablaCheckIn;
import rmi.cajeroVirtual;

/**
 * Dialog whose content and handlers depend on tipop; results are left in buttonPressed,
 * resultAnswer, hCheckIn, or passed on through setMesaComanda and setMotivo before it closes.
 */
public class ConfirmationDialog {

    private final Pane layout;
    private final TextField         DatoCapturado;
    private String                  noNota = "";
    private TextField               tfMesaDestino = null;
    private Label                   lMensajes;
    private final Parent                  ownerRoot;
    private cajeroVirtual oCajeroV = null;
    private PDV     pdv     = null;
    private Integer tipop   = new Integer(-1);
    
    private final ObjectProperty<Effect> ownerEffectProperty = new SimpleObjectProperty<>();
    private final ObjectProperty<EventHandler<ActionEvent>> onYesProperty = new SimpleObjectProperty<>();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();

    private       Window  ownerp;
    private       boolean Canceled = false;
    
    public String buttonPressed = "no";
    /**
     * This stays -1 until the yes or no handler runs.
     */
    public int resultAnswer = -1;

    private TextField               tfFecha;
    
    private TableView<TablaCheckIn>     tvCheckIn = null;
    private Vector vListaEmpleados = null;
    private ObservableList<TablaDescuentoEmpleado> olFiltroDescuentoEmpleado = null;
    private ObservableList<TablaDescuentoEmpleado> olDescuentoEmpleado = null;

    private TextField   tfFechaEntrega;
    private TextField   tfHorarioEntrega;
    //PARA CREDITO
    private TextField tfnombrecred;
    private TextField tfdireccioncred;
    private TextField tfcoloniacred;
    private TextField tfmunicipiocred;
    private TextField tfestadocred;
    private TextField tfpaiscred;
    private TextField tfcpcred;
    private TextField tftelefonocred;
    private TextField tfrfccred;
    private TextField tfemailcred;
    private TextField tfplazocred;
    private TextField tflimitecred;
    private TextField tfclavecred;
    private TextField tfgrupocred;
    private TextField tfempresacred;
    //Para la validación de todo
    private Validacion              validacion;
    //Campos que son opcionales, manejados con llave valor
    private Hashtable<String,String> OPCIONALES = new Hashtable<String, String>();
  
    public    Hashtable             hCheckIn;
    private   boolean               estaVisible = false;

    private final EventHandler<ActionEvent> CANCEL_SELECTOR_DOMICILIOS = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    // A consumed event leaves the dialog open and changes nothing.
                    if(!event.isConsumed()) {
                        // This is set on cancel too, so confirmedProperty cannot tell a cancel
                        // from a yes.
                        confirmedProperty.setValue(true);
                        
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        // Cancelling the address selector clears the selected client, with -1
                        // meaning none.
                        ClientesDomicilio.claveClienteSeleccionado=-1;
                        getDialog().close();
                    }
                }
            };
    
     private final EventHandler<ActionEvent> YES_ASK_ADDITION_HANDLER = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    if(!event.isConsumed()) {
                        buttonPressed = "yes";
                        confirmedProperty.setValue(true);
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        // The value is 0 for yes and 1 for no. resultAnswer stays -1 when the
                        // dialog closes any other way.
                        resultAnswer = 0;
                        getDialog().close();
                    }
                }
            };
            private final EventHandler<ActionEvent> NO_ASK_ADDITION_HANDLER = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(onYesProperty.get() != null) {
                    }
                 
                    if(!event.isConsumed()) {
                        buttonPressed = "no";
                        confirmedProperty.setValue(true);
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        resultAnswer = 1;
                        getDialog().close();
                    }
                }
            };

    public void closeDialoge(){
        // Only tipop 59 tracks visibility, so estaVisible is reset only in that case.
        if(tipop.compareTo(59)==0)
        {
            estaVisible=false;
        }
        getDialog().close();
    }
    public Pane getLayout() {
        return layout;
    }
    //Valida la mesa destino capturada y la traspasa
    private void muestraDialogoTraspasoLlevarComedor() {
      String mesaDestino = tfMesaDestino.getText();
      if (Validacion.esNumeroMesa(tfMesaDestino.getText())) {
        Double dNumeroMesa = Double.parseDouble(mesaDestino);
        // A decimal point marks a sub-table. The part after it is padded to three digits after the
        // integer part, so "5.3" becomes "5003" and "12.15" becomes "12015". The fraction is read
        // as a number, so "5.03" also gives "5003".
        if (mesaDestino.indexOf(".") > -1) {
          Double mesaRestante = new Double(mesaDestino.substring(mesaDestino.indexOf(".") + 1));
          if (mesaRestante >= 10) {
            mesaDestino = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
          } else {
            mesaDestino = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
          }
        }
        // A parent table with separate checks cannot receive the transfer. The field is cleared
        // and this dialog stays open.
        if ( oCajeroV.esMesaPadre(new Double(mesaDestino)) ) {
          tfMesaDestino.requestFocus();
          tfMesaDestino.setText("");
          lMensajes.setText("Mesa destino ocupada con Ctas. separadas");
        } else {
          // An occupied destination needs a second confirmation because the two tables get merged.
          // Cancelling it reports motive "-1" instead of a transfer.
          if ( oCajeroV.mesas(new Integer(mesaDestino)) ){
            ConfirmationDialog mensaje = new ConfirmationDialog(ownerp,"La mesa destino esta ocupada,\nse juntara con la mesa origen",1,oCajeroV,pdv);
            mensaje.setSide( Side.BOTTOM );
            mensaje.setOwnerEffect(createGreyOutEffect());
            mensaje.showAndWait();
            if (mensaje.Canceled) {
              setMotivo("-1");
            }
            else {
              // The result format is "1000|destination|noNota".
              setMesaComanda("1000|" + mesaDestino + "|" + noNota);
            }
          }
          else {
            setMesaComanda("1000|" + mesaDestino + "|" + noNota);
          }
          // Every path that reaches here clears the field and closes this dialog, including a
          // cancelled merge.
          tfMesaDestino.setText("");
          lMensajes.setText("");
          getDialog().close();
        }
      } else {
        tfMesaDestino.requestFocus();
        tfMesaDestino.setText("");
        lMensajes.setText("Mesa destino no válida");
      }
    }
    
    private void validaFechasCapturadas() {
      String horaEntrega = tfHorarioEntrega.getText();
    	// An indexOf result of 0 or less rejects both a missing colon and a leading one, such as
    	// ":30", so the hour substring below is never empty.
    	if (horaEntrega.indexOf(":") <= 0) {
    		lMensajes.setText("Debe capturar la hora con formato HH:MM (16:00)");
    		tfHorarioEntrega.selectAll();
    		return;	
    	}
    	String sHora = horaEntrega.substring(0, horaEntrega.indexOf(":"));
    	int hora = Formato.obtenEntero(sHora);
    	
    	if (hora < 0 || hora > 23) {
    		lMensajes.setText("Debe capturar una hora entre 0 y 23");
    		tfHorarioEntrega.selectAll();
    		return;
    	}
    	
    	// Everything after the first colon is the minute part, so "16:00" gives hour 16 and minute
    	// 0.
    	String sMinuto = horaEntrega.substring(horaEntrega.indexOf(":") + 1, horaEntrega.length());
    	int minuto = Formato.obtenEntero(sMinuto);
    	if (minuto < 0 || minuto > 59) {
    		lMensajes.setText("Debe capturar minutos entre 0 y 59");
    		tfHorarioEntrega.selectAll();
    		return;
    	}
      
      String fechaP = tfFecha.getText();
      String fechaE = tfFechaEntrega.getText();
      String horarioE = tfHorarioEntrega.getText();
      // The result is "tfFecha|tfFechaEntrega|tfHorarioEntrega|noNota". If any check above fails,
      // the dialog stays open with the field selected.
      setMesaComanda(fechaP + "|" + fechaE + "|" + horarioE + "|" + noNota );
      lMensajes.setText("");
      getDialog().close();
    }
    
    private void muestraDialogoTraspasoComedorLlevar() {
      String mesaOrigen = DatoCapturado.getText();
      System.out.println("La mesa origen es: " + mesaOrigen);
      if (Validacion.esNumeroMesa(DatoCapturado.getText())) {
        Double dNumeroMesa = Double.parseDouble(mesaOrigen);
        // This uses the same sub-table encoding as the destination transfer, so "5.3" becomes
        // "5003".
        if (mesaOrigen.indexOf(".") > -1) {
          Double mesaRestante = new Double(mesaOrigen.substring(mesaOrigen.indexOf(".") + 1));
          if (mesaRestante >= 10) {
            mesaOrigen = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
          } else {
            mesaOrigen = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
          }
        }
        else {
          setMesaComanda(mesaOrigen + "|" + noNota);
          DatoCapturado.setText("");
          lMensajes.setText("");
          getDialog().close();
        }
        setMesaComanda(mesaOrigen + "|" + "" + 0);
      }
      else {
        DatoCapturado.requestFocus();
        DatoCapturado.setText("");
        lMensajes.setText("Mesa origen no válida");
      }
    }
    
    private void quitaDescuentosTerceros() {
      // This only runs when Spoonity is active and a loyalty user is attached. Otherwise the order
      // is left untouched.
      if( Utils.spoonityActive(oCajeroV) && SpoonityFrame.usuario != null ) {
        SpoonityFrame.usuario = null;
        SpoonityFrame.pagoLealtadSpoonity = false;
        SpoonityFrame.descuentosAgregados.clear();
        SpoonityFrame.contrinuarComanda = true;
        // The Spoonity discount is zeroed before the state change and resend, so the resent order
        // carries no loyalty discount.
        oCajeroV.colocaDescuento(0.0, "SPOONITY");
        pdv.setEstado(12);
        pdv.enviaComandaYCarga();
      }
    }
    
    /**
     * Returns false at the first invalid field, with focus and message on that field. Only one
     * message shows at a time, and the order of the checks decides which field is reported first.
     */
    private boolean validaClienteCredito(){
        // El campo rfc es opcional hacemos la validación manual
        String RFC = tfrfccred.getText();
        
        // Each field is validated when it has text or when its key is absent from OPCIONALES. An
        // empty field passes only if it is registered as optional.
        if(!tfnombrecred.getText().equals("")||!OPCIONALES.containsKey("NOMBRE")){
            if(!Validacion.esNombreCliente(tfnombrecred.getText())){
                tfnombrecred.requestFocus();
                tfnombrecred.selectAll();
                lMensajes.setText("Introduce un nombre valido");
                return false;
            }
        }
        if(!tfdireccioncred.getText().equals("")||!OPCIONALES.containsKey("DIRECCION")){
            if(!Validacion.esDireccion(tfdireccioncred.getText())){
                tfdireccioncred.requestFocus();
                tfdireccioncred.selectAll();
                lMensajes.setText("Introduce una direccion valida");
                return false;
            }
        }
        if(!tftelefonocred.getText().equals("")||!OPCIONALES.containsKey("TELEFONO")){
            if(!Validacion.esTelefono(tftelefonocred.getText())){
                tftelefonocred.requestFocus();
                tftelefonocred.selectAll();
                lMensajes.setText("Introduce un teléfono valido");
                return false;
            }
        }
        if(!tfcpcred.getText().equals("")||!OPCIONALES.containsKey("CP")){
            if(!Validacion.esCp(tfcpcred.getText())){
                tfcpcred.requestFocus();
                tfcpcred.selectAll();
                lMensajes.setText("Introduce un codigo postal valido");
                return false;
            }
        }
        
        //El RFC es opcional por lo que se hace una validacion manual, esta deja pasar RFC vacios
        if(!RFC.isEmpty() && OPCIONALES.containsKey("RFC")){
            // El RFC debe tener 13 caracteres
            if(RFC.length() != 13 ){
                lMensajes.setText("Ingrese un RFC válido");
                tfrfccred.selectAll();
                return false;
            }
            // Splits the 13 characters into groups of 4, 6 and 3 with spaces between, so
            // "AAAA111111BBB" becomes "AAAA 111111 BBB". This is the form esRfc is given.
            String formatoRFC = RFC.substring(0, RFC.length() - 9) + " " 
                    + RFC.substring(RFC.length() - 9, RFC.length() - 3) + " "
                    + RFC.substring(RFC.length() - 3, RFC.length());

            if(!Validacion.esRfc(formatoRFC)){
                lMensajes.setText("Ingrese un RFC válido");
                tfrfccred.selectAll();
                return false;
            }
        }
        if(!tfcoloniacred.getText().equals("")||!OPCIONALES.containsKey("COLONIA")){
            if(!Validacion.esColonia(tfcoloniacred.getText())){
                tfcoloniacred.requestFocus();
                tfcoloniacred.selectAll();
                lMensajes.setText("Introduce una colonia valida");
                return false;
            }
        }
        if(!tfestadocred.getText().equals("")||!OPCIONALES.containsKey("ESTADO")){
            if(!Validacion.esEstado(tfestadocred.getText())){
                tfestadocred.requestFocus();
                tfestadocred.selectAll();
                lMensajes.setText("Introduce un estado valido");
                return false;
            }
        }
        if(!tfmunicipiocred.getText().equals("")||!OPCIONALES.containsKey("MUNICIPIO")){
            if(!Validacion.esMunicipio(tfmunicipiocred.getText())){
                tfmunicipiocred.requestFocus();
                tfmunicipiocred.selectAll();
                lMensajes.setText("Introduce un municipio valido");
                return false;
            }
        }
        if(!tfpaiscred.getText().equals("")||!OPCIONALES.containsKey("PAIS")){
            if(!Validacion.esPais(tfpaiscred.getText())){
                tfpaiscred.requestFocus();
                tfpaiscred.selectAll();
                lMensajes.setText("Introduce un pais valido");
                return false;
            }
        }
        if(!tfemailcred.getText().equals("")||!OPCIONALES.containsKey("EMAIL")){
            if(!Validacion.esCorreoValido(tfemailcred.getText())){
                tfemailcred.requestFocus();
                tfemailcred.selectAll();
                lMensajes.setText("Introduce un email valido");
                return false;
            }
        }
        // Term and limit are only validated when this INTERFACES setting is on.
        if(oCajeroV.dameValor("INTERFACES", "36")){
          if(!tfplazocred.getText().equals("")||!OPCIONALES.containsKey("PLAZO")){
            if(!Validacion.esNumeroEntero(tfplazocred.getText())){
                tfplazocred.requestFocus();
                tfplazocred.selectAll();
                lMensajes.setText("Introduce un plazo valido");
                return false;
            }
          }
        }
        if(oCajeroV.dameValor("INTERFACES", "36")){
          if(!tflimitecred.getText().equals("")||!OPCIONALES.containsKey("LIMITE")){
            if(!Validacion.esCantidad(tflimitecred.getText())){
                tflimitecred.requestFocus();
                tflimitecred.selectAll();
                lMensajes.setText("Introduce un limite de credito valido");
                return false;
            }
          }
        }
       
        if(!tfclavecred.getText().equals("")||!OPCIONALES.containsKey("CLAVE")){
            if(!Validacion.esNumeroEntero(tfclavecred.getText())){
                tfclavecred.requestFocus();
                tfclavecred.selectAll();
                lMensajes.setText("Introduce una clave de cliente valida");
                return false;
            }
        }
        // Group and company reuse the address rule, as their messages say.
        if(!tfgrupocred.getText().equals("")||!OPCIONALES.containsKey("GRUPO")){
            if(!Validacion.esDireccion(tfgrupocred.getText())){
                tfgrupocred.requestFocus();
                tfgrupocred.selectAll();
                lMensajes.setText("Introduce una dirección valida (max 150 caracteres)");
                return false;
            }
        }
        if(!tfempresacred.getText().equals("")||!OPCIONALES.containsKey("EMPRESA")){
            if(!Validacion.esDireccion(tfempresacred.getText())){
                tfempresacred.requestFocus();
                tfempresacred.selectAll();
                lMensajes.setText("Introduce una empresa valida (max 150 caracteres)");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Rows are added from the last employee to the first, so the table lists them in reverse
     * catalog order. Each entry must have non-null "claveempleado" and "nombre", or toString
     * throws. The filtered list is emptied here and only refilled by
     * updateFilteredDataDescuentoempleado.
     */
    public  synchronized      void  setEmpleados(){
    vListaEmpleados=oCajeroV.catalogo.vEmpleados;
    olDescuentoEmpleado.clear();
    olFiltroDescuentoEmpleado.clear();
    for(int i = vListaEmpleados.size()-1; i >=  0; i--)
      {
        Hashtable   hInformacionDescuentoEmpleado  = (Hashtable)    vListaEmpleados.get(i);
        olDescuentoEmpleado.add(new TablaDescuentoEmpleado(new CheckBox(),hInformacionDescuentoEmpleado.get("claveempleado").toString(),hInformacionDescuentoEmpleado.get("nombre").toString()));
      }
    }
    
    /**
     * Rebuilds the filtered list as a full copy of olDescuentoEmpleado, in the same order.
     */
    public void updateFilteredDataDescuentoempleado() {
        olFiltroDescuentoEmpleado.clear();
        for (TablaDescuentoEmpleado p : olDescuentoEmpleado) {
            olFiltroDescuentoEmpleado.add(p);
        }
    }
    
    private final EventHandler<ActionEvent> SELECT_HANDLER_CHECKIN = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    if(!event.isConsumed()) {
                        if(ownerEffectProperty.get() != null) {
                            ownerRoot.setEffect(null);
                        }
                        ocultaTeclado();
                        TablaCheckIn tempo;
                        tempo=( TablaCheckIn ) tvCheckIn.getSelectionModel().getSelectedItem();
                        // With no selection the dialog stays open, although the owner effect and
                        // keyboard are already gone.
                        if(tvCheckIn.getSelectionModel().getSelectedIndex()!=-1){
                            Hashtable hCheckInCliente = new Hashtable();
                            hCheckInCliente.put("clavepedido",tempo.getClavepedido());
                            hCheckInCliente.put("mesa",tempo.getMesa());
                            hCheckInCliente.put("usuario",tempo.getUsuario());
                            hCheckInCliente.put("nombre",tempo.getNombre());
                            hCheckInCliente.put("apellido",tempo.getApellido());
                            hCheckInCliente.put("email",tempo.getCorreo());
                            // hCheckIn keeps whatever obtieneCheckIn returns for the selected row.
                            hCheckIn = oCajeroV.obtieneCheckIn(hCheckInCliente);
                            getDialog().close();
                        }
                    }
                }
            };
    
     public boolean getEstaVisible() {
    	 return estaVisible;
     }
     
}
