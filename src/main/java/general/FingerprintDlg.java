/*
 * Shows a fingerprint capture prompt as a transparent, window-modal JavaFX stage over a JavaFX
 * owner, while the class itself is a modal Swing JDialog that receives scanner callbacks through
 * ScannerEventListener. imageEvent stores each scanned image, plus the typed user id when an id
 * array was given, until imageCount images have arrived, and then closes the stage. statusEvent
 * reports scanner states. Both callbacks write the Swing labels directly and push the same text to
 * the JavaFX labels with Platform.runLater, because JavaFX nodes may only be changed on the FX
 * thread. showAndWait opens the stage, getImages copies the captured images out, and a change of
 * sideProperty moves the stage beside its owner, clamped to the screens.
 */
package general;

import ScanMan.ScannerEventListener;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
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
import javafx.stage.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import neurotechnologija.utils.Utils;

import pdv.PDV;

import rmi.cajeroVirtual;

public class FingerprintDlg extends JDialog implements ScannerEventListener {

    /**
     * Sized to imageCount in the constructor. numImages is both the count so far and the next free
     * slot.
     */
    private Image[] images = null;
    /**
     * Parallel to images: slot i gets the id typed when image i arrived. Null means no user id is
     * asked for, and the id controls are hidden.
     */
    private String[] id;
    private int imageCount = 0; // number of fingerprints to grab
    private int numImages = 0;
    private java.lang.Runnable rn;
    private java.lang.Thread tr;
    private cajeroVirtual oCajeroV = null;
    private final ResourceBundle resources;
    Double height = 0.0;
    Double width = 0.0;
    /**
     * The JavaFX window that showAndWait opens and that rn and NO_HANDLER close.
     */
    private final Stage dialog;
    private final Parent ownerRoot;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty onYesProperty = new SimpleObjectProperty();
    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    private Button noButton;
    private Button guardarButton;
    /**
     * Offset between the stage origin and the mouse at press time, shared by the two drag
     * handlers.
     */
    private final Delta dragDelta = new Delta();
    private final HBox hbox;
    private Label lMensajes;
    private Pane layout;
    private PDV pdv;
    Window own;
    /**
     * Margin in pixels that setDialogX and setDialogY keep between the stage and the outer screen
     * edges.
     */
    private static final double EDGE_INSET = 100.0;
    public String title = "";

    /*
     * Construye el dialogo JavaFX de validacion de huella
     */
    public FingerprintDlg(Window owner, cajeroVirtual cajero, String title, int imageCount, String[] id, PDV parent, JDialog dial) {
        // Makes this Swing dialog modal, with dial as its owner; dial is then kept on top and
        // centred.
        super(dial, true);

        System.out.println("1.-");
        this.setTitle(title);
        System.out.println("2.-");
        dial.setAlwaysOnTop(true);
        System.out.println("3.-");
        Formato.centrarFrame(dial);
        System.out.println("4.-");

        tr = java.lang.Thread.currentThread();
        // Posts the stage close to the FX thread, so imageEvent can run this from whatever thread
        // the scanner uses.
        rn = new java.lang.Runnable() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        getDialog().close();
                    }
                });

            }
        };

        this.imageCount = imageCount;
        System.out.println("5.-" + imageCount);
        this.images = new Image[imageCount];
        System.out.println("6.-");
        this.id = id;
        System.out.println("7.-");
        // idLbl and idFld already exist here: field initializers, including those declared below
        // the constructor, run right after super and before this body.
        if (this.id == null) {
            idLbl.setVisible(false);
            idFld.setVisible(false);
        }
        System.out.println("8.-");
        oCajeroV = cajero;
        this.pdv = parent;
        System.out.println("El parent es"+pdv);
        // Supplies the cancel button text under the key cancelar; a missing bundle or key throws
        // MissingResourceException.
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");

        own = owner;

        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();

        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();

        // The transparent stage pairs with the transparent scene fill in createScene, so only the
        // styled layout is drawn. WINDOW_MODAL blocks input to the owner while the stage shows.
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        dialog.setY(owner.getHeight() + owner.getY());

        // The owner must already have a scene. Its root is where NO_HANDLER clears the owner
        // effect.
        this.ownerRoot = owner.getScene().getRoot();

        idFldFX = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        infoLblFX = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Ponga su dedo en el scanner").build();
        idLblFX = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Usuario :").build();
        statusLblFX = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Estado").build();
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();
        ivLogueoHuella = new ImageView(new javafx.scene.image.Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/squarefinger.png").toURI().toString()));

        if (id == null) {
            idLblFX.setVisible(false);
            idFldFX.setVisible(false);
        }

        // NO_HANDLER is a field set by its initializer before this body runs, so it is not null
        // here. As the default button, the cancel button also fires on Enter.
        noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text(resources.getString("cancelar"))
                .onAction(NO_HANDLER)
                .defaultButton(true)
                .build();

        hbox.getChildren().addAll(noButton);
        layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        layout.getChildren().addAll(
                LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Validando Huella").build(),
                infoLblFX,
                idLblFX,
                idFldFX,
                ivLogueoHuella,
                statusLblFX,
                lMensajes,
                hbox
        );

        // Order matters: layout must be built before isDraggableProperty turns true, because the
        // listener then calls makeDraggable, which sets handlers on layout. Setting true after
        // addListener is a change from false, so the listener fires at once.
        dialog.setScene(createScene(layout));
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        // The stage is moved beside its owner only when sideProperty changes; until then,
        // centerOnScreen below sets its place.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // Stores the grey-out effect in ownerEffectProperty; NO_HANDLER checks that property
        // before clearing the effect on ownerRoot.
        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();
        System.out.println("9.-");
        try {
            System.out.println("10.-");

            System.out.println("11.-");
        } catch (Exception e) {
            System.out.println("12.-");
            e.printStackTrace();
            System.out.println("13.-");
        }
    }

    public Stage getDialog() {
        return dialog;
    }

    /**
     * Disposes the Swing dialog when the event source is cancelBtn; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == cancelBtn) {
            dispose();
        }
    }

    /*
     * Obtiene las imagenes solicitadas para el logueo de usuario
     */
    public void getImages(Image[] images) {
        // Copies imageCount slots into the caller's array, which must be at least that long or
        // arraycopy throws. Slots not yet captured are copied as null.
        System.out.println("14.-");

        System.out.println("15.-");
        // copy the images over
        System.arraycopy(this.images, 0, images, 0, this.images.length);

        System.out.println("16.-");
    }

    /*
     * Crea la interfaz grafica Swing del dialogo
     */
    private void initGui()
            throws Exception {
        // With the null layout set below, each component shows only where its setBounds puts it,
        // inside the fixed 408 by 100 window.
        System.out.println("17.-");
        // cancel button
        cancelBtn.setBounds(new Rectangle(295, 17, 90, 30));
        cancelBtn.setText("Cerrar");
        getContentPane().setLayout(null);
        infoLbl.setText("Ponga su dedo en el scanner");
        infoLbl.setBounds(new Rectangle(15, 5, 215, 17));
        idLbl.setText("Usuario :");
        idLbl.setBounds(new Rectangle(16, 21, 85, 17));
        idFld.setBounds(new Rectangle(96, 18, 181, 21));
        statusLbl.setBorder(BorderFactory.createLoweredBevelBorder());
        statusLbl.setText("Estado");
        statusLbl.setBounds(new Rectangle(1, 30, 400, 21));
        getContentPane().add(idLbl, null);
        getContentPane().add(idFld, null);
        getContentPane().add(statusLbl, null);
        getContentPane().add(infoLbl, null);
        setSize(408, 100);

        setResizable(false);
        Formato.centrarFrame(this);
        System.out.println("18.-");

    }

    // frame components
    JButton cancelBtn = new JButton();
    JLabel infoLbl = new JLabel();
    JLabel idLbl = new JLabel();
    JTextField idFld = new JTextField();
    JLabel statusLbl = new JLabel();

    /**
     *
     * @param width - width of the image
     * @param height - height of the image
     * @param image - image as an array of unsigned bytes
     * @param resolution - resolution of the image in dpi
     *
     */
    @Override
    public void imageEvent(int width, int height, byte[] image, int resolution) {
        {
            // When ids are requested and the FX id field is empty, the image is dropped: a message
            // box appears and numImages does not advance, so the user must scan again. Otherwise
            // the image goes into slot numImages, the typed id into the same slot of id, and the
            // count rises. With imageCount 2, the first image fills slot 0 and shows "Imagen 1 de
            // 2 recibidas". The second fills slot 1, and because the count now equals 2, rn closes
            // the stage.
            System.out.println("Captura el evento imageEvent...");
            // check the id
            if (null != id && this.idFldFX.getText().equals("")) {
                JOptionPane.showMessageDialog((java.awt.Component) null, "Usted debe especificar el Usuario id!");
                return;
            }
            images[numImages] = Utils.createImage(image, width, height);
            {
                if (null != id) {
                    this.id[numImages] = this.idFldFX.getText();
                    this.idFld.setEnabled(true);
                }
            }
            // Records the scanner resolution in Settings.imageDpi; each image overwrites it, so
            // the last one wins.
            Settings.imageDpi = resolution;
            numImages++;
            final String estadoImagen = "Imagen " + numImages + " de " + imageCount + " recibidas";
            statusLbl.setText(estadoImagen);
            infoLbl.setText("Ponga su dedo en el scanner");
            // FX labels must change on the FX thread, so their update is posted. The final local
            // string is what the posted Runnable reads later.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    statusLblFX.setText(estadoImagen);
                    infoLblFX.setText("Ponga su dedo en el scanner");
                }
            });

            // Checked after the increment, so the stage closes as the last requested image
            // arrives.
            if (numImages == this.imageCount) {
                rn.run();
            }
        }
    }

    @Override
    public void statusEvent(int state) {

        // state indexes this array, so only 0, 1 and 2 are accepted, and any other value throws
        // ArrayIndexOutOfBoundsException. 0 maps to an empty name; e.g. state 2 shows "Evento de
        // scanner ESPERANDO HUELLA".
        String[] events = {"", "RECONICIENDO HUELLA", "ESPERANDO HUELLA"};
        {
            System.out.println("Revisando estado: " + events[state]);

            final String estadoScanner = "Evento de scanner " + events[state];
            statusLbl.setText(estadoScanner);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    statusLblFX.setText(estadoScanner);
                }
            });
        }
    }
    /*
     *Variables para la Interfaz JavaFX
     */
    private Label infoLblFX = null;
    /**
     * These null initializers run before the constructor body, so they do not undo the controls
     * the constructor builds.
     */
    private Label idLblFX = null;
    private TextField idFldFX = null;
    private Label statusLblFX = null;
    private ImageView ivLogueoHuella = null;

    /**
     * Reacts to isDraggableProperty: true installs the drag handlers, and false or null removes
     * them.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    /**
     * The draggable style class and the two mouse handlers are added together here and removed
     * together in makeUndraggable.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);

    }

    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);

    }

    /**
     * Stores the stage origin minus the press point; e.g. stage x 500 pressed at screen x 520
     * gives an x offset of -20.
     */
    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();

        }
    };

    /**
     * Moves the stage at once if it is showing. Otherwise it defers to an onShown handler, because
     * relocateDialog uses the stage's own width and height, which are set once it shows.
     * setOnShown replaces any earlier handler, so only the latest side is applied.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, Side oldValue, final Side newValue) {

            if (getDialog().isShowing()) {
                relocateDialog(newValue);

            } else {
                getDialog().setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        relocateDialog(newValue);

                    }
                });
            }
        }
    };

    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(true);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);

                }
                guardarButton.setDisable(true);

            }
        }
    };
    /**
     * Cancel path: unless the event was consumed, this marks the dialog not confirmed, removes the
     * owner effect when one is recorded, and closes the stage, which ends showAndWait.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (!event.isConsumed()) {
                confirmedProperty.setValue(false);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);

                }
                getDialog().close();
            }
        }
    };

    /**
     * Clamps x into [EDGE_INSET, right edge of all screens - stage width - EDGE_INSET]. E.g. with
     * right edge 1920 and width 400, max is 1420, so 1600 becomes 1420 and 50 becomes 100. If max
     * falls below min, the later Math.max lets min win.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(min, x);
        getDialog().setX(x);
    }

    /**
     * Same clamp vertically, using the largest screen bottom from getMaxY.
     */
    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }

    /**
     * Takes the largest right edge over the visual bounds of all screens, so a second monitor
     * widens the range; with no screens it stays 0.
     */
    private double getMaxX() {
        double maxX = 0;
        for (javafx.stage.Screen s : javafx.stage.Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0;
        for (javafx.stage.Screen s : javafx.stage.Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * The transparent fill matches the TRANSPARENT stage style. The stylesheet is looked up next
     * to ConfirmationDialog, and if getResource finds nothing, toExternalForm throws
     * NullPointerException.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());

        return scene;
    }

    /**
     * Negative saturation and raised brightness give a faded, washed-out look.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);

    }

    /**
     * Mutable pair shared by the press and drag handlers: the press handler writes it and the drag
     * handler reads it.
     */
    private class Delta {

        double x, y;
    }
    /**
     * Keeps the grab point under the cursor: with an x offset of -20, dragging to screen x 600
     * puts the stage at 580.
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);


        }
    };

    /**
     * Centres the stage on the given side of its owner. E.g. TOP with owner x 0, owner width 1000
     * and stage width 400 gives x 300, with y just above the owner. Each coordinate then passes
     * through the clamps, and a null side centres the stage on screen.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + (owner.getWidth() / 2.0) - (getDialog().getWidth() / 2.0));
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + (owner.getHeight() / 2.0) - (getDialog().getHeight() / 2.0));

                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + (owner.getWidth() / 2.0) - (getDialog().getWidth() / 2.0));
                    setDialogY(owner.getY() + owner.getHeight());

                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + (owner.getHeight() / 2.0) - (getDialog().getHeight() / 2.0));

                    break;
            }

        } else {
            getDialog().centerOnScreen();

        }
  }

    /**
     * Blocks the caller until the stage closes, either through cancel or after the last image.
     * Stage.showAndWait must be called on the FX application thread.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().showAndWait();

    }

}
