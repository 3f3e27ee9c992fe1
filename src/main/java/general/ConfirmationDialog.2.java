package general;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import pdv.PDV;
import rmi.cajeroVirtual;

/**
 * Modal dialog whose Yes handlers check the captured input against tipop, store the result in
 * fields the caller reads once the dialog closes, then close it. When a check fails, the dialog
 * stays open with a message in lMensajes.
 */
public class ConfirmationDialog {

    private ComboBox comboBoxMeseros;
    
    public boolean cambiaNombremesa=true;
    private final TextField DatoCapturado;
    public TextField tfEfectivo=null,tfCambio=null,tfEfectivoD=null,tfNombreMesaC=null;
    private Label lMensajes;
    private final Parent ownerRoot;
    private Integer personas = 0;
    private String pass="";
    private CheckBox ctasSeparadas = null;
    private cajeroVirtual oCajeroV = null;
     private PDV pdv_2 =  null;
    private Integer tipop=new Integer(-1);
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    boolean permiteDolares=false;
    Double tipoDeCambio=0.0;
    public int cambiapersona=0;
    private Button btFacturarTarjeta;
    public int flagFacturar=0;
    public String numTarjeta;
    private TextField tfNombreMesa;

    private final EventHandler<ActionEvent> FACTURAR_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
            if (!event.isConsumed()) {                
               // Set before the input checks below, so it is already true even when a check keeps
               // the dialog open.
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                if(tipop.compareTo(9)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(tfEfectivo.getText().isEmpty()){
                        // An empty cash field becomes "0.0" so the new Double(...) parse in the
                        // dollar branch has a number to read.
                        tfEfectivo.setText("0.0");
                    }
                    // Taken before the folio is checked, so numTarjeta holds the text even when
                    // the check below rejects it.
                    numTarjeta=""+tfCambio.getText();
                }
                if(permiteDolares){
                    System.out.println("permiteDolares: ");
                    System.out.println("tfEfectivo.getText(): "+tfEfectivo.getText());
                    System.out.println("tfCambio.getText(): "+tfCambio.getText());
                    if(tipop.compareTo(9)==0){//checamos que el tipo de pago sera tarjeta
                        //checamos que no esten vacios los campos
                        if(tfEfectivo.getText().isEmpty() && tfCambio.getText().isEmpty()){
                            return;
                        }
                        //checamos si no hay errores
                        if(Validacion.esFolioBaucherTajeta(tfCambio.getText())){
                            lMensajes.setText("Folio con caracteres no validos");
                            return;
                        }
                    }
                    // The dialog closes only once the dollar field has text. An empty field just
                    // moves focus there and leaves the dialog open.
                    if(!tfEfectivoD.getText().isEmpty()){//checamos que no este vacio el campo de dolares
                        Double efectivo=new Double(tfEfectivo.getText());
                        Double dolares=0.0;
                        Double totalEfectivo=0.0;
                        if(permiteDolares && !tfEfectivoD.getText().isEmpty()){
                            dolares=new Double(tfEfectivoD.getText());
                            // Pesos plus dollars at the rate, e.g. 100.0 + 10.0 * 17.5 = 275.0.
                            // The sum replaces the cash field text, so the caller reads the
                            // combined amount.
                            totalEfectivo=efectivo+(dolares*tipoDeCambio);//Calculo con tipo de cambio
                            tfEfectivo.setText(Redondear(totalEfectivo)+"");
                        }
                        // Set before close so the caller sees the request when the dialog returns.
                        flagFacturar=1;
                        getDialog().close();
                        ocultaTeclado();
                    }else{
                        tfEfectivoD.requestFocus();
                    }
                }else{

                    System.out.println("no permiteDolares: ");
                    System.out.println("tfEfectivo.getText(): "+tfEfectivo.getText());
                    System.out.println("tfCambio.getText(): "+tfCambio.getText());
                    if(tipop.compareTo(9)==0){//checamos que el tipo de pago sera tarjeta
                        //checamos que no este vacio el campo de folio de baucher
                        if(tfCambio.getText().isEmpty()){
                            return;
                        }
                        //checamos si no hay errores
                        if(Validacion.esFolioBaucherTajeta(tfCambio.getText())){
                            lMensajes.setText("Folio con caracteres no validos");
                            return;
                        }
                    }
                    //checamos que la nota no tenga vales/anticipo/lealtad
                    System.out.println("nota: "+oCajeroV.nota);
                    System.out.println("pagoConVale: "+oCajeroV.nota.get("pagoConVale"));
                    System.out.println("pagoConAnticipo: "+oCajeroV.nota.get("pagoConAnticipo"));
                    // The three keys pagoConVale, pagoConAnticipo and pagoConLealtad must be in
                    // the nota with numeric text. Otherwise parseDouble throws and the dialog
                    // stays open.
                    Double pcv=Double.parseDouble(oCajeroV.nota.get("pagoConVale").toString());
                    Double pca=Double.parseDouble(oCajeroV.nota.get("pagoConAnticipo").toString());
                    Double pcl=Double.parseDouble(oCajeroV.nota.get("pagoConLealtad").toString());
                    // Any positive amount in one of the three blocks the invoice. Zero or negative
                    // amounts let it through.
                    if(pcv.compareTo(0.0)>0 || pca.compareTo(0.0)>0 || pcl.compareTo(0.0)>0){
                        lMensajes.setText("No se pueden facturar vales/Anticipos/Lealtad");
                        return;
                    }
                    flagFacturar=1;
                    getDialog().close();
                    ocultaTeclado();
                }
                
                // Reached only when no check returned early, that is after closing or after
                // focusing the dollar field.
                if(btFacturarTarjeta!=null){
                   btFacturarTarjeta.setDisable(false);
                  
                }
            }
        }
    };
    private final EventHandler<ActionEvent> YES_PERSONAS_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                // Rejects empty, non-integer and non-positive input, then clears the field so a
                // fresh number can be typed.
                if(tipop.compareTo(0)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(DatoCapturado.getText().toString().equals("") || 
                            !Validacion.esNumeroEntero(DatoCapturado.getText().toString()) ||
                            Formato.obtenEntero(DatoCapturado.getText().toString())<= 0){
                         lMensajes.setText("Ingrese una cantidad");
                         DatoCapturado.clear(); 
                    }
                    else{
                        Integer person = Integer.parseInt(DatoCapturado.getText().toString());
                         pdv_2.cambiaMsjPersona();
                        // Per-table limit comes from the VENTAS/60 setting. A zero, negative or
                        // unreadable value falls back to 100.
                        int nPersonas = Formato.obtenEntero(oCajeroV.dameCadena("VENTAS","60"));
                        if(nPersonas<=0)
                            nPersonas = 100;
                        // The limit itself is allowed, e.g. with a limit of 100, 100 guests pass
                        // and 101 are rejected.
                        if(person.compareTo(nPersonas)<=0){
                            if(oCajeroV.manejaNombreMesa()){
                                // Names of up to and including 30 characters are accepted.
                                if(tfNombreMesa.getText().length() <=30){

                                
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                setNombreMesa(tfNombreMesa.getText().toString());
                                setSeparadas(ctasSeparadas.isSelected()); 
                                // The waiter is recorded only when the original password belongs
                                // to one of these roles and VENTAS/30 is on. An empty combo falls
                                // back to pdv_2.pass.
                                if((oCajeroV.esCajero(pdv_2.passwordOriginal) ||
                                oCajeroV.esEncargado(pdv_2.passwordOriginal) ||
                                oCajeroV.esGerente(pdv_2.passwordOriginal) || 
                                oCajeroV.esSupervisor(pdv_2.passwordOriginal)) &&
                                oCajeroV.dameValor("VENTAS", "30")){
                                     if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                        setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                                    }else{
                                      setMesero(pdv_2.pass );  
                                    }
                                      
                                }
                                ocultaTeclado();
                                getDialog().close();
                            }else{
                                lMensajes.setText("El nombre debe ser menor a 30 caracteres");
                            }
                            }else{
                               
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                setSeparadas(ctasSeparadas.isSelected());  
                                if((oCajeroV.esCajero(pdv_2.passwordOriginal) ||
                                  oCajeroV.esEncargado(pdv_2.passwordOriginal) ||
                                  oCajeroV.esGerente(pdv_2.passwordOriginal) || 
                                  oCajeroV.esSupervisor(pdv_2.passwordOriginal)) &&
                                 oCajeroV.dameValor("VENTAS", "30")){
                                    if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                    setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                                }else{
                                  setMesero(pdv_2.pass);  
                                }
                               }
                               ocultaTeclado();
                               getDialog().close();   
                            }
                        }else{
                           lMensajes.setText("El numero de personas m\u00e1ximo\npor mesa es "+nPersonas);
                           DatoCapturado.clear(); 
                        }
                    }

                }
                else if(tipop.compareTo(14)==0){
                         // Accepts 1 to 99. The upper bound is fixed here, not read from
                         // VENTAS/60.
                         personas =Formato.obtenEntero(DatoCapturado.getText().trim());
                        if(personas>=100 || personas<1){
                            if(personas>=100)
                                lMensajes.setText("El no maximo es 99");
                            if(personas<1)
                                lMensajes.setText("El no m\u00ednimo es 1");
                            DatoCapturado.clear();
                        }else{
                            // Marks that the guest count was changed, for the caller to read after
                            // close.
                            cambiapersona=1;
                            System.out.println("comboBoxMeseros.getSelectionModel().getSelectedItem(): "+comboBoxMeseros.getSelectionModel().getSelectedItem());
                            if(comboBoxMeseros.getSelectionModel().getSelectedItem()!=null){
                                setMesero(comboBoxMeseros.getSelectionModel().getSelectedItem().toString());
                            }else{
                              // With no waiter selected, "0" is stored instead of the current
                              // password.
                              setMesero("0");  
                            }
                            setPersonas(personas);    
                            // The keyboard is not hidden on this path, unlike the other closing
                            // paths.
                            getDialog().close();                                                        
                        }
                }
                else if(tipop.compareTo(58)==0){
                    //vemos que le vamos aregresar en este caso un String desde el teclado numero
                    if(DatoCapturado.getText().toString().equals("") || 
                            !Validacion.esNumeroEntero(DatoCapturado.getText().toString()) ||
                            Formato.obtenEntero(DatoCapturado.getText().toString())<= 0){
                         lMensajes.setText("Ingrese una cantidad");
                         DatoCapturado.clear(); 
                    }
                    else{
                        Integer person = Integer.parseInt(DatoCapturado.getText().toString());
                         pdv_2.cambiaMsjPersona();
                        int nPersonas = Formato.obtenEntero(oCajeroV.dameCadena("VENTAS","60"));
                        if(nPersonas<=0)
                            nPersonas = 100;
                        // Same limit rule as type 0, but only the guest count is stored.
                        if(person.compareTo(nPersonas)<=0){
                                setPersonas(Integer.parseInt(DatoCapturado.getText().toString()));
                                ocultaTeclado();
                                getDialog().close();
                        }else{
                           lMensajes.setText("El numero de personas m\u00e1ximo\npor mesa es "+nPersonas);
                           DatoCapturado.clear(); 
                        }
                    }

                }else{
                   // Any other tipop closes with no check and nothing stored.
                   getDialog().close();
                }
            }
        }
    };

    private final EventHandler<ActionEvent> YES_NOMBRE_MESA_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }if(tfNombreMesaC.getText().length() <=30){

                    // An empty name leaves the dialog open with no message.
                    if(!tfNombreMesaC.getText().equals("")){
                        cambiaNombremesa=true;
                        setNombreMesaCambia(tfNombreMesaC.getText());
                        ocultaTeclado();
                        getDialog().close();
                    }
                } else{
                       lMensajes.setText("El nombre debe ser menor a 30 caracteres");
                }
             }
        }
    };

    private final EventHandler<ActionEvent> CANCEL_NOMBRE_MESA_HANDLER = 
                new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
            if(onYesProperty.get() != null) {
                
            }
             if (!event.isConsumed()) {                
               confirmedProperty.setValue(true);
                if(ownerEffectProperty.get() != null){
                    ownerRoot.setEffect(null);
                }
                // Tells the caller to keep the current table name. confirmedProperty is still set
                // true here, so the caller has to read this flag instead.
                cambiaNombremesa=false;
                ocultaTeclado();
                getDialog().close();
            }
        }
    };


}
