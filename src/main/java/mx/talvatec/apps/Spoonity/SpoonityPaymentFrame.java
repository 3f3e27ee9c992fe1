/*
 * Shows a modal, transparent JavaFX stage over a given owner window for entering an amount to pay
 * with loyalty balance. The constructor builds a keypad in initialize, captures the screen size,
 * creates the stage, and then blocks in showSpoonityRegisterFrame until the stage closes.
 * Afterwards the caller reads getTotal and cancelaPago. Digit keys go through agregaTecla, which
 * replaces the prefilled balance on the first press. The Enter key accepts only an amount above
 * zero and no greater than saldoPago; any other value is reset to the balance and the dialog stays
 * open. Cancel closes the dialog with cancelaPago set to true.
 */
package mx.talvatec.apps.Spoonity;

import general.ConfirmationDialog;
import general.Formato;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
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
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import rmi.cajeroVirtual;

public class SpoonityPaymentFrame {
    
    private cajeroVirtual oCajeroV = null;
    private final ResourceBundle resources;
    
    Double height=0.0;
    Double width=0.0;
        
    private Label lMensajes;
    private final Stage dialog;

    private final Parent ownerRoot;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
     
    private Button cancelarRegistroButton;
    private Button aceptarRegistroButton;
    private Button enter;
    
    HBox hboxMainButtons;
    /**
     * Static, so all instances share one field, and each new frame's constructor replaces it;
     * getTotal on an older frame then reads the newer frame's text.
     */
    public static TextField cantidadTextField;
        
    private Pane layout;
    private Integer tipop=-1;
    
    Hashtable htCambiosCuentaSepararNueva;
    Hashtable htCambiosCuentaSepararOriginalModificada;
    Hashtable h;
    
    GridPane gridPregunta;    
    /**
     * Not read or written by any method in this class.
     */
    public int cantidadASeparar=0;
    public double cantidadASeparard;
    String cantMaxima = "";
    
    TilePane tile;
    TilePane tileSpendingrules;
    
    SpoonityModel.SpoonityModelUser usuario;
    /**
     * Serves as both the default text of the amount field and the upper limit that the Enter
     * handler allows.
     */
    public double saldoPago;
    /**
     * Ends false after a valid Enter and true after Cancel; the constructor resets it so each
     * frame starts uncancelled.
     */
    public boolean cancelaPago=false;
    /**
     * True while the field still holds the automatically inserted balance, so the next key press
     * replaces the text instead of appending to it.
     */
    private boolean textoPrellenado=false;
 
    
    /**
     * The order is required: width and height must be set before showSpoonityRegisterFrame,
     * because PorcentajePantalla scales by them and would return 0.0 otherwise. The dialog must
     * also exist before that call. The constructor does not return until the dialog closes.
     */
    public SpoonityPaymentFrame(Window owner,cajeroVirtual cajero,double saldoPago) {
        cancelaPago=false;
        
        hboxMainButtons = HBoxBuilder.create()
                                    .styleClass("modal-dialog")
                                    .build();
        
        cantidadTextField=TextFieldBuilder.create()                
                .style("-fx-font: 20 Tahoma;")
                .build();
        
        oCajeroV=cajero;              
        
        this.saldoPago=saldoPago;
       
        initialize();
        
        height=Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();
        
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // This placement below the owner is later overridden by centerOnScreen in
        // showSpoonityRegisterFrame.
        dialog.setY(owner.getHeight()+owner.getY());
        ownerRoot = owner.getScene().getRoot();
        
        showSpoonityRegisterFrame();
        
    }      
    
    /**
     * Marks the payment as cancelled, sets confirmedProperty to true and closes the stage. When an
     * owner effect has been configured, it also clears the effect on the owner's root.
     */
    private final EventHandler<ActionEvent> CANCELAR__HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }            
            
            if (!event.isConsumed()) {
                cancelaPago=true;
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
               getDialog().close();
            
            }
            
        }
    };
    private final EventHandler<ActionEvent> REGISTRAR__HANDLER = new EventHandler<ActionEvent>() {
        @Override public void handle(ActionEvent event) {
            
        }
    };
     
    /**
     * Margin in pixels that setDialogX and setDialogY keep between the dialog and the outer edge
     * of the combined screens.
     */
    private static final double EDGE_INSET = 100;
    
    /**
     * Builds the controls but does not show anything. It creates digit buttons 1 to 9, then ".",
     * "0" and "C" in a three-column tile, then the Enter button, the Cancel button and the message
     * label. It must run before showSpoonityRegisterFrame, which adds these nodes to the layout.
     */
    public void initialize() {            
           
      
           tile=new TilePane();
           tile.setPadding(new Insets(1,1,1,1));            
                        
            tile.setVgap(4); 
            tile.setHgap(4); 
            tile.setPrefColumns(3);                          
            tile.setLayoutX(20);
            tile.setLayoutY(320);                        
            tile.setStyle("-fx-background-color:transparent");
            
            // With three preferred columns, the buttons fill rows as 1-2-3, 4-5-6, 7-8-9, then
            // ".", "0", "C".
            for (int i=1;i<10;i++)
            {
                String numero=i+"";
                
            Button button = new Button(numero);  
            button.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");  
            button.setWrapText(true);
            button.setMinWidth(100);
            button.setMaxWidth(100);
            button.setMinHeight(40);
            button.setOpacity(.7);
            
            button.setOnAction(
                    new EventHandler<ActionEvent>() 
                    {
                        @Override
                     public void handle(ActionEvent t) {
                           Button btn = (Button) t.getSource();
                           System.out.println("Presiono boton : "+btn.getText());
                           // Only appends text, replacing an untouched prefilled balance; the
                           // value is parsed and checked when Enter is pressed.
                           agregaTecla(btn.getText());
                           cantidadTextField.requestFocus();
                     }
                 });

            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            button.setTooltip(new Tooltip(numero));
            tile.getChildren().add(button);
            }   
            
            Button punto = new Button(".");  
            punto.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");  
            punto.setWrapText(true);
            punto.setMinWidth(100);
            punto.setMaxWidth(10);
            punto.setMinHeight(40);
            punto.setOpacity(.7);
            
            punto.setOnAction(
                    new EventHandler<ActionEvent>() 
                    {
                        @Override
                     public void handle(ActionEvent t) {
                           Button btn = (Button) t.getSource();
                           System.out.println("Presiono boton : "+btn.getText());
                           agregaTecla(btn.getText());
                           cantidadTextField.requestFocus();
                     }
                 });

            punto.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            punto.setTooltip(new Tooltip("Punto"));
            tile.getChildren().add(punto);
            
            Button cero = new Button("0");  
            cero.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");  
            cero.setWrapText(true);
            cero.setMinWidth(100);
            cero.setMaxWidth(100);
            cero.setMinHeight(40);
            cero.setOpacity(.7);
            
            cero.setOnAction(
                    new EventHandler<ActionEvent>() 
                    {
                        @Override
                     public void handle(ActionEvent t) {
                           Button btn = (Button) t.getSource();
                           System.out.println("Presiono boton : "+btn.getText());
                           agregaTecla(btn.getText());
                           cantidadTextField.requestFocus();
                     }
                 });

            cero.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            cero.setTooltip(new Tooltip("0"));
            tile.getChildren().add(cero);
            
            
            Button limpiar = new Button("C");  
            limpiar.setStyle("-fx-font: 16 Tahoma; -fx-text-alignment:center;");  
            limpiar.setWrapText(true);
            limpiar.setMinWidth(100);
            limpiar.setMaxWidth(100);
            limpiar.setMinHeight(40);
            limpiar.setOpacity(.7);
            
            limpiar.setOnAction(
                    new EventHandler<ActionEvent>() 
                    {
                        @Override
                     public void handle(ActionEvent t) {
                           Button btn = (Button) t.getSource();
                           System.out.println("Presiono boton : "+btn.getText());
                           // Clears the field without resetting textoPrellenado. agregaTecla also
                           // compares the text with the balance, so later keys still append
                           // normally.
                           cantidadTextField.setText("");                 
                     }
                 });

            limpiar.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            limpiar.setTooltip(new Tooltip("Limpiar"));
            tile.getChildren().add(limpiar);
            
            enter = new Button("\u2386");
            
            enter.setStyle("-fx-font: 46 Tahoma; -fx-text-alignment:center;");  
            enter.setWrapText(true);
            enter.setMinWidth(315);
            enter.setMaxWidth(315);
            enter.setMinHeight(60);
            enter.setOpacity(.7);
            
            // Checks run in order: an empty field is refilled with the balance without a message,
            // a value at or below zero is reset with a correction message, and a value above
            // saldoPago is reset with a limit message. For example, with saldoPago 150.0, typing
            // 200 resets the field to "150.0" and keeps the dialog open. Typing 80 closes it with
            // cancelaPago false and hides the on-screen keyboard.
            enter.setOnAction(
                    new EventHandler<ActionEvent>() 
                    {
                        @Override
                     public void handle(ActionEvent t) {
                           Button btn = (Button) t.getSource();
                           System.out.println("Presiono boton : "+btn.getText());
                          
                           if(cantidadTextField.getText().isEmpty())
                           {                                                                
                               cantidadTextField.setText(""+saldoPago);
                               textoPrellenado=true;
                           }else{
                                   if(Formato.obtenDouble(cantidadTextField.getText())<=0)
                                   {
                                       cantidadTextField.setText(""+saldoPago);
                                       textoPrellenado=true;
                                       lMensajes.setText("Favor de corregir la cantidad a pagar");
                                   }else{
                                       System.out.println("------   22222");
                                       if(Formato.obtenDouble(cantidadTextField.getText())>saldoPago)
                                       {
                                        cantidadTextField.setText(""+saldoPago);
                                        textoPrellenado=true;
                                        lMensajes.setText("No puede superar el saldo del cliente");
                                       }else{
                                       cancelaPago=false;
                                       getDialog().close();
                                       ocultaTeclado();
                                       }
                                   }                               
                           }                           
                     }
                 });

            enter.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            enter.setTooltip(new Tooltip("Enter"));
            
        cancelarRegistroButton = ButtonBuilder.create()
                                .style("-fx-font: 20 Tahoma;")
                                .text("Cancelar")
                                .onAction(CANCELAR__HANDLER)
                                .cancelButton(true)                                
                                .build();
        lMensajes=LabelBuilder.create().text("").style("-fx-font: 16 Tahoma; -fx-text-fill: red;").build();                           
        
        // The button row holds only the Cancel button; Enter sits in its own row above the message
        // label.
        hboxMainButtons.getChildren().addAll(cancelarRegistroButton);        
        
    }
    
    
   
        
    /**
     * Each call creates a new VBox holding the title, the amount field, the keypad, Enter, the
     * message label and the button row. The stylesheets are loaded relative to this class, and
     * getResource returns null if a file is missing, which makes toExternalForm throw. The minimum
     * sizes are scaled from a reference screen, the stage is forced to 600 pixels high, and the
     * call blocks in showAndWait.
     */
    public void showSpoonityRegisterFrame() 
    {             
               
        layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        
        layout.getStylesheets().add(this.getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getStylesheets().add(this.getClass().getResource("SpoonityFrame.css").toExternalForm());
   
        // Prefills the field with the full balance and marks it, so pressing Enter straight away
        // accepts the whole balance.
        cantidadTextField.setText(""+saldoPago);
        textoPrellenado=true;
                
        
        layout.getChildren().addAll(
                LabelBuilder.create()
                .style("-fx-font: 22 Tahoma; -fx-text-fill: white;")
                .text("Pago con Lealtad")
                .build(),
                cantidadTextField,
                tile,
                enter,
                lMensajes,
                hboxMainButtons
        );
        
        layout.setMinWidth(PorcentajePantalla(200,"X"));
        layout.setMinHeight(PorcentajePantalla(450,"Y"));
                
        dialog.setScene(createScene(layout));
        isDraggableProperty.set(true);
        setOwnerEffect(createGreyOutEffect());
        
        
        getDialog().setHeight(600);                
        
        
        getDialog().centerOnScreen();
       
        showAndWait();
                
        
    }   
    
    /**
     * Returns the raw field text, which is not parsed. After Cancel it still holds whatever was
     * typed.
     */
    public String getTotal(){ 
        
        return cantidadTextField.getText();
    
    }
    
    /**
     * Example: with saldoPago 150.0 and the field still showing "150.0", pressing 5 gives "5", not
     * "150.05". After that the flag is false, so further keys append, giving "55".
     */
    private void agregaTecla(String tecla){
        String actual=cantidadTextField.getText();
        if(textoPrellenado && actual.equals(""+saldoPago))
            actual="";
        textoPrellenado=false;
        cantidadTextField.setText(actual+tecla);
    }
    
    
    
    

    /**
     * Blocks the calling thread until the stage is closed by the Enter or Cancel handler.
     */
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
    
    // Scales a size given for a 1366x728 screen to the current screen
    private Double PorcentajePantalla(Integer valorActual,String anchoAlto)
    {
        
            // Example: 200 with "X" on a screen 1920 pixels wide gives 200/1366 x 1920, about
            // 281.1. Any axis string other than "X" or "Y" returns 0.0.
            Double valorRegreso=0.0;
            
            Double d=0.0;
            
            if(anchoAlto.compareTo("X")==0)
            {
              d=valorActual/1366.0;
              valorRegreso= d * width;
                 
            }else{
                if(anchoAlto.compareTo("Y")==0)
                {   
                    d=valorActual/728.0;
                    valorRegreso= d * height;                
                }
                
            }                        
        
        return valorRegreso;
    
    }


    /**
     * Launches one of two external on-screen keyboard programs, chosen by
     * oCajeroV.dameValor("INTERFACES", "6"). Runtime.exec returns without waiting for the program.
     * Any exception, including a missing executable, is printed and swallowed.
     */
    public void muestraTeclado(){
        
        System.out.println("muestraTeclado");        
        
         try
        {         
            if(oCajeroV.dameValor("INTERFACES", "6"))
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk"); 
            else
            Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
        
        
    
    }
    
    /**
     * Ends the on-screen keyboard through the same setting as muestraTeclado, using either a
     * shortcut or taskkill on teclado.exe. Failures are only printed.
     */
    public void ocultaTeclado(){        
         try
        {
            if(oCajeroV.dameValor("INTERFACES", "6"))
                Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk"); 
            else            
                Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");    
        
        
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }
    
    }
    

    /**
     * The transparent fill matches the TRANSPARENT stage style, so only the styled layout is
     * drawn. modal-dialog.css is resolved relative to ConfirmationDialog, not this class.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(
                ConfirmationDialog.class.getResource(
                "modal-dialog.css").toExternalForm());
       
        return scene;
    }

    /**
     * Places the dialog centred against the given side of its owner, with each coordinate clamped
     * by setDialogX or setDialogY. A null side centres the dialog on screen instead.
     */
    private void relocateDialog(final Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    // Position dialog at upper edge
                    setDialogX(owner.getX() + owner.getWidth() / 2
                            - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2
                            - getDialog().getHeight() / 2);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2
                            - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2
                            - getDialog().getHeight() / 2);
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * Clamps x to the range EDGE_INSET to (maxX - width - EDGE_INSET). For example, with a maximum
     * X of 1366 and a width of 300, x is kept between 100 and 966. The lower bound is applied
     * last, so it wins when the dialog is too wide for the range.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);
        getDialog().setY(y);
    }

    /**
     * Takes the largest right edge of the visible bounds across all screens, or 0 if none are
     * reported.
     */
    private double getMaxX() {
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Exposed read-only; within this class it is set to true only by the Cancel handler.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    public Boolean isConfirmed() {
        return confirmedProperty.getValue();
    }

    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    public void setOnYes(EventHandler<ActionEvent> onYes) {
        onYesProperty.set(onYes);
    }

    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }

    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }

    public void setOnNo(EventHandler<ActionEvent> onNo) {
        onNoProperty.set(onNo);
    }

    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }

    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }

    public void setOwnerEffect(final Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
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

    public Stage getDialog() {
        return dialog;
    }

    /**
     * Halves the saturation and raises the brightness, producing a washed-out grey look.
     * showSpoonityRegisterFrame stores it as the owner effect.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }    
    
}
