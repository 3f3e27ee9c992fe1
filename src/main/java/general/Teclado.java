/*
 * Builds an on-screen numeric keypad that types into a given set of text fields, and starts or
 * stops an external system keyboard. The constructor sets each TextField's id to its table key and
 * listens for focus, so idTextField names the last field that gained focus; the keypad handlers
 * then scan the table and edit only the field whose id matches. Only tipo 1 builds the keypad
 * tiles and fills the layout; any other value leaves getLayout returning an empty styled VBox. A
 * flag read from cajeroVirtual picks which external keyboard muestraTeclado starts and
 * ocultaTeclado stops.
 */
package general;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Screen;

import pdv.PDV;

import rmi.cajeroVirtual;

public class Teclado {
    private ResourceBundle resources;
    Integer tipop;
    /**
     * Source of the INTERFACES/6 flag, read on every show and hide of the external keyboard; a
     * null value makes those calls fail inside their try blocks.
     */
    cajeroVirtual oCajeroV;
    PDV pdv;
    Label lMensajes;
    private HBox hbox;
    private VBox layout;
    TilePane tile;
    /**
     * Raw table of the managed TextFields, scanned and rewritten by the constructor and scanned
     * again by every keypad handler.
     */
    Hashtable HTextFields ;
    Button cleanButton;
    
    /**
     * Set to false only by CLEAN_HANDLER.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty<EventHandler<ActionEvent>> onNoProperty =
            new SimpleObjectProperty<>();
    
    //TECLADO
    String idTextField ="";
       
    public Teclado(Integer tipo,cajeroVirtual cajero, PDV pdvOrigen,Hashtable HTextFieldsT)
    {
       // getBundle throws MissingResourceException if recursos.confirmation-dialog cannot be
       // found, and the constructor then fails.
       resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        tipop = tipo;
        oCajeroV = cajero;
        pdv = pdvOrigen;
        HTextFields = HTextFieldsT;
        // Created for every tipo; only tipo 1 adds children to it.
        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        
        // A null pdv is accepted here, but the enter button built for tipo 1 still calls pdv.
        if(pdv != null){
            //Cualquier evento de raton sobre el layout valida la actividad
            layout.addEventHandler(MouseEvent.ANY,new EventHandler<MouseEvent>(){
                public void handle(MouseEvent mouse){
                    pdv.validaActividad();
                }
            });
        }
        
        // Red message line placed between the keypad and the icon row; CLEAN_HANDLER empties it.
        lMensajes =  LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
        //INICIA AGREGA EVENTO ID TEXTFIELD
        Enumeration enu = HTextFields.keys();
           while(enu.hasMoreElements()){
             // The key's text goes through Formato.obtenEntero and that result is used for the
             // lookup, so a field is found only when it equals the stored key, as with Integer
             // keys; a miss yields null and fails at the listener call below.
             Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
             final TextField tf =   (TextField)HTextFields.get(numeroTF);           
             tf.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
                    //this code runs whenever textbox focus changes
                    if(newPropertyValue) {
                        // The id read here was set from the key below, before any focus change can
                        // fire.
                        idTextField = tf.getId() ;
                        System.out.println("Textfield on focus: " + idTextField);
                    }
                    else {
                        System.out.println("Textfield out focus");
                    }
                }
             });
             // Ids become the key text, the same text the keypad handlers compare with
             // idTextField; any id the field had before is replaced.
             tf.setId(""+numeroTF);
             HTextFields.put(numeroTF, tf);    
           }
        
        // Icon that launches the external keyboard; press scales it to 1.3 as feedback and release
        // restores the scale of 1 set here.
        final ImageView ivTeclado = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
        ivTeclado.setScaleX(1);
        ivTeclado.setScaleY(1);
        
        ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent t) {
                    ivTeclado.setScaleX(1.3);
                    ivTeclado.setScaleY(1.3);                
                    muestraTeclado();
                }
        });
        ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
                public void handle(MouseEvent t) {
               ivTeclado.setScaleX(1);
               ivTeclado.setScaleY(1);                
             }
        });
        
        //Oculta teclado
        final ImageView ivTecladoOculta = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/cancelaTecla.png").toURI().toString()));
        ivTecladoOculta.setScaleX(1);
        ivTecladoOculta.setScaleY(1);
        
        ivTecladoOculta.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent t) {
                    ivTecladoOculta.setScaleX(1.3);
                    ivTecladoOculta.setScaleY(1.3);                
                    // Same press and release scaling as the show icon, but hides the external
                    // keyboard.
                    ocultaTeclado();                    
                }
        });
        ivTecladoOculta.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
                public void handle(MouseEvent t) {
               ivTecladoOculta.setScaleX(1);
               ivTecladoOculta.setScaleY(1);                
             }
        });
        
      
        /*FIN TECLADO*/
        
        
        if(tipo == 1){
            oCajeroV = cajero;
          
            // Keypad grid with three preferred columns: the nine digit buttons fill three rows,
            // and '.', '0' and 'C' form the fourth.
            tile = new TilePane();
            tile.setPadding(new Insets(1, 1, 1, 1));
            tile.setVgap(4);
            tile.setHgap(4);
            tile.setPrefColumns(3);
            tile.setLayoutX(20);
            tile.setLayoutY(320);
            tile.setStyle("-fx-background-color:transparent");
            // Builds buttons 1 through 9 in order; each reads its digit back from its own text
            // when pressed.
            for(int i =1 ; i<10; i++){
                String numero =  i+"";
                Button button = new Button(numero);
                button.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
                button.setWrapText(true);
                button.setMinWidth(100);
                button.setMaxWidth(100);
                button.setMinHeight(40);
                button.setOpacity(.7);
                button.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        Button btn = (Button)t.getSource();
                        System.out.println("Presiono boton : "+btn.getText());                                                
                        //Obtiene el focused de cada TextField seleccionado
                        Enumeration enu = HTextFields.keys();
                        // Every field is checked, but only the one whose id equals idTextField is
                        // edited; if none matches, the press is ignored.
                        while(enu.hasMoreElements()){
                            Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                            final TextField tf =   (TextField)HTextFields.get(numeroTF);                                                       
                            // Logs every field scanned, not only the target.
                            System.out.println("El foco lo tiene: "+tf.getText());
                            System.out.println("El id del foco es: "+tf.getId());
                            System.out.println("Texto seleccionado: "+ tf.getSelectedText());
                              if(tf.getId().compareTo(idTextField) == 0){
                                  // With nothing selected the digit is appended, e.g. '12' plus 5
                                  // gives '125'; with any selection the whole text becomes the
                                  // digit, e.g. '12' with '2' selected gives '5', not '15'.
                                  if(tf.getSelectedText().isEmpty()){
                                      tf.setText(tf.getText()+btn.getText());

                                  }else{
                                      tf.setText(btn.getText());
                                  }
                              }//fin if                            
                        }
                        
                    }
                });
                button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                button.setTooltip(new Tooltip(numero));
                tile.getChildren().add(button);
            }
                // The '.' and '0' keys append to the target even when text is selected, unlike the
                // 1 to 9 keys, and '.' can be added more than once, e.g. '3.5' becomes '3.5.'.
                Button punto =  new Button(".");
                punto.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
                punto.setWrapText(true);
                punto.setMinWidth(100);
                punto.setMaxWidth(10);
                punto.setMinHeight(40);
                punto.setOpacity(.7);
                punto.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent t) {
                            Button btn = (Button)t.getSource();
                            System.out.println("Presiono boton : "+btn.getText());                
                            //Obtiene el focused de cada TextField seleccionado
                              Enumeration enu = HTextFields.keys();
                                while(enu.hasMoreElements()){
                                  Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                                  final TextField tf =   (TextField)HTextFields.get(numeroTF);
                                  if(tf.getId().compareTo(idTextField) == 0){
                                      tf.setText(tf.getText()+btn.getText());
                                  }//fin if
                                }
                        }
                });
                //fin punto.setOnAction
                punto.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                punto.setTooltip(new Tooltip("Punto"));
                tile.getChildren().add(punto);

                Button cero =  new Button("0");
                cero.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
                cero.setWrapText(true);
                cero.setMinWidth(100);
                cero.setMaxWidth(100);
                cero.setMinHeight(40);
                cero.setOpacity(.7);
                cero.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent t) {
                            Button btn = (Button)t.getSource();
                            System.out.println("Presiono boton : "+btn.getText());
                            //Obtiene el focused de cada TextField seleccionado
                            Enumeration enu = HTextFields.keys();
                            while(enu.hasMoreElements()){
                                Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                                final TextField tf =   (TextField)HTextFields.get(numeroTF);
                                    if(tf.getId().compareTo(idTextField) == 0){
                                        tf.setText(tf.getText()+btn.getText());
                                    }//fin if
                            } 
                        }
                });
                //Fin cero.setOnAction
                cero.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                cero.setTooltip(new Tooltip("0"));
                tile.getChildren().add(cero);

                // Clears the target and gives it focus back, which fires the focus listener again
                // and keeps idTextField on that same field.
                Button limpiar =  new Button("C");
                limpiar.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");
                limpiar.setWrapText(true);
                limpiar.setMinWidth(100);
                limpiar.setMaxWidth(100);
                limpiar.setMinHeight(40);
                limpiar.setOpacity(.7);
                limpiar.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent t) {
                            Button btn = (Button)t.getSource();
                            System.out.println("Presiono boton : "+btn.getText());                
                            //Obtiene el focused de cada TextField seleccionado
                             Enumeration enu = HTextFields.keys();
                             while(enu.hasMoreElements()){
                                 Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                                 final  TextField tf =   (TextField)HTextFields.get(numeroTF);                      
                                 if(tf.getId().compareTo(idTextField) == 0){
                                    tf.requestFocus();
                                     tf.setText("");
                                    }//fin if
                                 }
                        }
                });//fin limpiar.setOnAction

                limpiar.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                limpiar.setTooltip(new Tooltip("Limpiar"));
                tile.getChildren().add(limpiar);

                // Submits through pdv.aceptaLogueo; pdv must be non-null or a press throws
                // NullPointerException.
                Button enter =  new Button("⎆");
                enter.setStyle("-fx-font: 25 Tahoma; -fx-text-alignment:center;");
                enter.setWrapText(true);
                enter.setMinWidth(225);
                enter.setMaxWidth(225);
                enter.setMinHeight(20);
                enter.setOpacity(.7);
                enter.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {                
                            pdv.aceptaLogueo();
                    }
                });
                //Fin enter.setOnAction
                enter.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                enter.setTooltip(new Tooltip("Enter"));
                // Built with CLEAN_HANDLER, an instance field whose initializer has already run by
                // the time the constructor body executes; cancelButton makes Escape fire it once
                // it is in a scene.
                cleanButton = ButtonBuilder.create()
                        .style("-fx-font: 20 Tahoma;").text("Limpiar")
                        .onAction(CLEAN_HANDLER)
                        .cancelButton(true).build();
                
                // Replaces the onAction set by the builder just above; this handler clears the
                // focused field but, unlike CLEAN_HANDLER, leaves lMensajes and confirmedProperty
                // unchanged.
                cleanButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                        public void handle(ActionEvent t) {                
                                    Button btn = (Button)t.getSource();
                                    System.out.println("Presiono boton : "+btn.getText());                
                                    //Obtiene el focused de cada TextField seleccionado
                                     Enumeration enu = HTextFields.keys();
                                     while(enu.hasMoreElements()){
                                         Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                                         final TextField tf =   (TextField)HTextFields.get(numeroTF);                      

                                         // Targets the field that owns focus right now rather than
                                         // the one named by idTextField.
                                         if(tf.isFocused()){
                                            tf.requestFocus();
                                             tf.setText("");
                                            }//fin if
                                         }
                                
                }});
                // Icon row order: show-keyboard icon, enter, hide-keyboard icon.
                hbox.getChildren().addAll(ivTeclado,enter,ivTecladoOculta);            
                layout.getChildren().addAll( tile, lMensajes, hbox);
       
        }
    }

    /**
     * Returns the single VBox built by the constructor; the caller places it in its own scene.
     */
    public VBox getLayout() {
        return layout;
    }
    //Clase interna para proceso de Limpiar
      private final EventHandler<ActionEvent> CLEAN_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {

            }
            // Skipped entirely if an earlier handler already consumed the event.
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                Enumeration enu = HTextFields.keys();
                while(enu.hasMoreElements()){
                    Integer numeroTF = Formato.obtenEntero(enu.nextElement().toString());
                    final  TextField tf =   (TextField)HTextFields.get(numeroTF);
                    if(tf.isFocused()){
                       tf.requestFocus();
                        tf.setText("");
                    }
                    // Runs once per table entry, so the label is cleared even when no field is
                    // focused, but left as is when the table is empty.
                    lMensajes.setText(""); 
                }
            }
        }
    };
    
    /**
     * Scales a length laid out for a 1366 by 728 design to the primary screen: 'X' scales by width
     * and 'Y' by height, e.g. 683 with 'X' on a 1920-wide area gives 683/1366 = 0.5, times 1920 =
     * 960. Any other axis string returns 0.0.
     */
    private Double PorcentajePantalla(Integer valorActual,String anchoAlto){
        // Visual bounds leave out areas such as the taskbar, so results are relative to the usable
        // screen area.
        double height = Screen.getPrimary().getVisualBounds().getHeight();
        double width = Screen.getPrimary().getVisualBounds().getWidth();
        
        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;
        if(anchoAlto.compareTo("X") == 0 ){//Ancho
            porcentajeOriginal = valorActual/1366.0;//Ancho
            valorRegreso = porcentajeOriginal * width;//Ancho
        }else if(anchoAlto.compareTo("Y") == 0){ //Alto
            porcentajeOriginal = valorActual/728.0;
            valorRegreso = porcentajeOriginal * height;//alto
        }                
        return valorRegreso;
    }
    
    /**
     * Starts the external keyboard without waiting for it: when the INTERFACES/6 flag is true a
     * Windows shortcut is opened through cmd /c start, otherwise teclado.exe is run directly. Any
     * exception, such as a missing program or a null oCajeroV, is printed and swallowed, so the
     * mouse handler carries on.
     */
    public void muestraTeclado(){
        System.out.println("muestraTeclado");
        try {
            if(oCajeroV.dameValor("INTERFACES", "6")){
               // Runtime.exec(String) splits the command on whitespace, so the sysroot2 path must
               // contain no spaces.
               Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk");
          
            } else {
                Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");                
            }            
        } catch (Exception e) {

             e.printStackTrace();
             System.out.println("Error al ejecutar el try");
        }
    }
    
    /**
     * Checks the same flag as muestraTeclado, so the hide route matches the show route used.
     */
    public void ocultaTeclado(){
        try {
            if(oCajeroV.dameValor("INTERFACES", "6")){
               Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk");
            } else {
                 // taskkill /f /im force-ends every running process named teclado.exe, not only
                 // one started here; the leading space is dropped when exec splits the command.
                 Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");                    
            }            
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    }
}
