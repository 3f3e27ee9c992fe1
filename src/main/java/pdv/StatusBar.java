/*
 * Builds a transparent, window-modal stage owned by the given window and placed with its top edge
 * at the owner's bottom edge, then shows it on request. The constructor does all the building: it
 * stacks a white label with the question text, an initially empty red label (lMensajes) and an
 * empty styled HBox in a VBox, and makes that the stage's scene. show() displays the stage without
 * blocking, showAndWait() blocks until it closes, and getDialog() hands out the same Stage so
 * callers can close or move it. The owner must be non-null and already have a scene, because its
 * root is read during construction.
 */
package pdv;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.effect.Effect;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import rmi.cajeroVirtual;

public class StatusBar {
    private Window ownerp;
    private final ResourceBundle resources;
    String questionG;
    private cajeroVirtual oCajeroV = null;
    private PDV pdv = null;
    private final Stage dialog;
    private final Parent ownerRoot;
    private final Pane layout ;
    private final HBox  hbox;
    private final HBox  hbox2;
    private Label lMensajes;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty<Effect>();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();

    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();

    public StatusBar(Window owner, String question, Integer tipo, cajeroVirtual cajero, PDV pdvOrigen) {
        ownerp=owner;
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        questionG=question;
        this.oCajeroV = cajero;
        this.pdv = pdvOrigen;
        dialog = new Stage(StageStyle.TRANSPARENT);
        // Window-modal with an owner means input to the owner window is blocked while this stage
        // is showing.
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);        
        // Only the vertical position is set here: with the owner at Y 100 and 600 high, the
        // stage's top edge lands at 700, just below the owner.
        dialog.setY(owner.getHeight()+owner.getY());
        
        ownerRoot = owner.getScene().getRoot();
        hbox  = HBoxBuilder.create().styleClass("modal-dialog").build();
        hbox2  = HBoxBuilder.create().build();
        hbox2.setSpacing(5);
        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();        
        HBox hboxTitulo = new HBox();
        HBox hboxLabel = new HBox();
        hboxLabel.setAlignment(Pos.CENTER_LEFT);
        // The minimum width scales with the primary screen, e.g. a 1920-wide visual area gives
        // 100/1366*1920, about 140.6 pixels.
        hboxLabel.setMinWidth(PorcentajePantalla(100, "X"));
        hboxLabel.getChildren().addAll(
            LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text(question).build()
        );
         
        hboxTitulo.getChildren().addAll(hboxLabel);
        layout.getChildren().addAll(
            hboxTitulo, lMensajes,
            hbox
        );
        // Everything is in place before the scene is attached, so a new instance can be shown
        // straight away with no further setup.
        dialog.setScene(createScene(layout));        
        isDraggableProperty.set(true);
    }

    /**
     * Scales valorActual by the primary screen's visual bounds: for "X" it returns
     * valorActual/1366 times the width, for "Y" valorActual/728 times the height, and for any
     * other string 0.0; a null anchoAlto throws NullPointerException at compareTo.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto)
    {
        //OBTENIENDO ALTO
        double height = Screen.getPrimary().getVisualBounds().getHeight();
        //OBTENIENDO ANCHO
        double width = Screen.getPrimary().getVisualBounds().getWidth();
        Double valorRegreso=0.0,porcentajeOriginal=0.0;
        
        if(anchoAlto.compareTo("X")==0){      
            //VALOR QUE EQUIVALE AL 100%
            porcentajeOriginal=valorActual/1366.0;
            valorRegreso=porcentajeOriginal*width;
        }else if(anchoAlto.compareTo("Y")==0){
            //VALOR QUE EQUIVALE AL 100%
            porcentajeOriginal=valorActual/728.0;
            valorRegreso=porcentajeOriginal*height;
        }
        return valorRegreso;
    }
   
    private Scene createScene(Parent layout) {
        // A transparent fill pairs with the TRANSPARENT stage style, so only the styled layout is
        // painted.
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        return scene;
    }

    public void setSide(final Side side) {
        sideProperty.set(side);
    }

    public void setOwnerEffect(final Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public void show() {
        if(ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }

    public void showAndWait() {       
        if(ownerEffectProperty.get() != null) {
        }
        // Blocks the caller until the stage is hidden; JavaFX allows this only on the FX
        // application thread.
        getDialog().showAndWait();
    }
    
    public Stage getDialog()
    {
        return dialog;
    }
}
