/*
 * Shows a modal fingerprint prompt as a transparent JavaFX stage, while the class itself is also a
 * Swing dialog with its own fingerprint panel. The constructor builds the JavaFX nodes (title,
 * prompt label, user label, fingerprint icon, message label, cancel button) and makes the stage
 * window-modal to the given owner. Callers block on showAndWait and update the prompt through
 * EnviarTexto, which hands the change to the JavaFX thread. Cancelling marks the result
 * unconfirmed, clears the owner's effect and closes the stage, which ends showAndWait. Two
 * property listeners add optional dragging and placement beside the owner, keeping the stage
 * inside screen margins.
 */
package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.UI;

import general.ConfirmationDialog;
import general.Formato;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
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
import javafx.scene.image.Image;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.PropositoLectura;

/**
 * Two separate windows live here: the JDialog built by initComponents, and the JavaFX Stage held
 * in dialog, which the constructor builds and showAndWait displays.
 */
public class CapturaHuellaServicioComandera extends JDialog {

    /**
     * Can run from any thread because it only queues the close on the JavaFX application thread
     * through Platform.runLater.
     */
    private Runnable closeTask;
    /**
     * Holds the thread that ran the constructor.
     */
    private Thread creatorThread;
    private Label infoLblFX = null;
    private Label idLblFX = null;
    private TextField idFldFX = null;
    private Label statusLblFX = null;

    private final ResourceBundle resources;
    /**
     * Filled from the primary screen's visual bounds in the constructor, so they exclude areas
     * such as taskbars.
     */
    Double height = 0.0;
    Double width = 0.0;
    Window ownerWindow;

    private final HBox hbox;

    private final Stage dialog;
    private final Parent ownerRoot;

    /**
     * Holds the owner window's effect; NO_HANDLER clears the owner root's effect only when this is
     * non-null, and the constructor sets it to the grey-out effect.
     */
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();

    /**
     * Any change runs DRAG_CHANGE_LISTENER, which adds or removes the mouse handlers on layout.
     */
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();

    /**
     * Setting a side runs SIDE_CHANGE_LISTENER; a null side centres the stage instead.
     */
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();

    /**
     * Set to false when the cancel button closes the stage.
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();

    private final ObjectProperty onYesProperty = new SimpleObjectProperty();

    private final ObjectProperty onNoProperty = new SimpleObjectProperty();
    public Button noButton;

    public Button guardarButton;
    private Label lMensajes; //Label para poder mostrar mensajes de huella Reconocida y demas
    private ImageView ivLogueoHuella = null;

    /**
     * The Swing side is a modal child of d, and d itself is kept on top and centred. Creating a
     * Stage requires the JavaFX toolkit, normally on its application thread, and owner must
     * already have a scene, since its root is read here.
     */
    public CapturaHuellaServicioComandera(Window owner, JDialog d) {
        super(d, true);
        d.setAlwaysOnTop(true);
        Formato.centrarFrame(d);
        creatorThread = Thread.currentThread();
        closeTask = new Runnable() {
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
        // Supplies the cancel caption under the key "cancelar"; a missing bundle or key throws
        // MissingResourceException.
        this.resources = ResourceBundle.getBundle("recursos.confirmation-dialog");

        this.ownerWindow = owner;

        this.height = Screen.getPrimary().getVisualBounds().getHeight();
        this.width = Screen.getPrimary().getVisualBounds().getWidth();

        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();

        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Puts the stage's top edge at the owner's bottom edge, for example owner y 100 and height
        // 600 give 700; centerOnScreen at the end of the constructor moves it again.
        dialog.setY(owner.getHeight() + owner.getY());

        // Root of the owning window
        ownerRoot = owner.getScene().getRoot();

        idFldFX = TextFieldBuilder.create()
                .style("-fx-font: 20 Tahoma;").build();

        infoLblFX = LabelBuilder.create()
                .style("-fx-font: 15 Tahoma; -fx-text-fill: white;")
                .text("Ponga su dedo en el scanner")
                .build();

        idLblFX = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Usuario :")
                .build();

        statusLblFX = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Estado")
                .build();
        lMensajes = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text("")
                .build();

        // The icon is read from a file under Formato.sysroot, turned into a file URI for Image.
        ivLogueoHuella = new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/" + "squarefinger.png").toURI().toString()));

        // As the default button it also fires on Enter, so Enter runs NO_HANDLER and cancels.
        noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text(resources.getString("cancelar"))
                .onAction(NO_HANDLER)
                .defaultButton(true)
                .build();
        hbox.getChildren().addAll(noButton);
        // Create the layout for the dialog
        layout = VBoxBuilder.create().styleClass("modal-dialog")
                .build();
        // Children are stacked top to bottom in the order listed.
        layout.getChildren().addAll(
                LabelBuilder.create().style("-fx-font: 20 Tahoma;  -fx-text-fill: white;").text("Validando Huella").build(),
                infoLblFX, // Label to show entry prompt information/messages
                idLblFX, // Label showing the user
                ivLogueoHuella, // Fingerprint icon
                lMensajes, // Label to display messages
                hbox);

        // layout must exist before this, as it becomes the scene's root.
        dialog.setScene(createScene(layout)); // Creates Scene

        // The listener is added before set(true) so the false to true change fires it and installs
        // the drag handlers; in the reverse order no change event would reach it.
        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        isDraggableProperty.set(true);
        // Only reacts when the side value later changes; nothing here sets a side.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        // Only stores the effect.
        setOwnerEffect(createGreyOutEffect());

        this.getDialog().centerOnScreen();
        // Width is fixed at 400 pixels after centring.
        this.getDialog().setWidth(400);

    }

    /**
     * Every handler and listener reaches the stage through this getter.
     */
    public Stage getDialog() {
        return this.dialog;
    }

    /**
     * Sets the effect associated with the owner window.
     * @param ownerEffect
     */
    public void setOwnerEffect(Effect ownerEffect) {
        // Stores the effect without applying it to the owner root.
        this.ownerEffectProperty.set(ownerEffect);
    }

    // Grey-out background
    private ColorAdjust createGreyOutEffect() {
        // ColorAdjust values run from -1 to 1; -0.5 saturation moves colours halfway toward grey
        // and +0.5 brightness lightens them.
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    // Create scene
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        // The stylesheet is found relative to ConfirmationDialog's package; if it is missing,
        // getResource returns null and toExternalForm throws NullPointerException.
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * When the stage is not yet showing, placement waits for its first shown event; each new side
     * replaces the previous onShown handler, so only the latest side is applied.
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

    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // A null value is treated like false.
            if (newValue != null && newValue) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    // Make draggable
    private void makeDraggable() {
        // The style class lets the stylesheet mark the draggable state.
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    // Make not draggable
    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    /**
     * Unless the event was consumed, records a refusal, clears the owner root's effect when one is
     * set and closes the stage, which returns control from showAndWait.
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
     * Offset from the mouse pointer to the stage's top-left corner, kept between press and drag
     * events.
     */
    private class Delta {

        double x;

        double y;
    }
    private final Delta dragDelta = new Delta();

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Example: stage at x 300, press at screen x 350 gives dx -50; dragging the mouse to
            // 400 then sets x to 350, so the stage moves without jumping to the pointer.
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    /**
     * Puts the stage beside the owner on the given side, centred along that edge, then clamps
     * through setDialogX and setDialogY. Example for TOP: owner x 100 and width 800 with a 400
     * wide stage give x 100 + 400 - 200 = 300, and y is the owner's y minus the stage height.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP: {
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                }
                case RIGHT: {
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
                }
                case BOTTOM: {
                    setDialogX(owner.getX() + owner.getWidth() / 2 - getDialog().getWidth() / 2);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                }
                case LEFT: {
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2 - getDialog().getHeight() / 2);
                    break;
                }
            }
        } else {
            // Center the dialog on screen
            getDialog().centerOnScreen();
        }
    }

    /**
     * Takes the largest right edge over all screens; with no screens it returns 0.
     */
    private double getMaxX() {
        // Calculate the union of all the screen bounds
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        // Calculate the union of all the screen bounds
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }

    /**
     * Margin in pixels kept between the stage and the screen edges.
     */
    private static final double EDGE_INSET = 100;

    /**
     * Clamps x into [EDGE_INSET, maxX - width - EDGE_INSET]. Example: maxX 1920 and width 400 give
     * a maximum of 1420, so 1600 becomes 1420 and 20 becomes 100. The minimum is applied last, so
     * it wins when the screen is too narrow for the range.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;
        x = Math.min(max, x);
        x = Math.max(min, x);
        getDialog().setX(x);
    }

    /**
     * Same clamping as setDialogX, applied vertically with the stage height and getMaxY.
     */
    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the Swing content: the fingerprint image label in a bevelled panel at the top,
        // and a read-only text area above a cancel button at the bottom. The verify, identify and
        // save buttons start disabled.
        panHuellas = new JPanel();
        jPanel1 = new JPanel();
        lblImagenHuella = new JLabel();
        panBtns = new JPanel();
        jPanel2 = new JPanel();
        btnSalir = new JButton();
        btnVerificar = new JButton();
        btnVerificar.setEnabled(false);
        btnIdentificar = new JButton();
        btnIdentificar.setEnabled(false);
        btnGuardar = new JButton();
        btnGuardar.setEnabled(false);
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtArea = new JTextArea();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();

        setTitle("Huellas Digitales - Northwind - Fingerprint Reader DP");
        // Toolkit modality blocks input to every window of the same toolkit while this dialog is
        // shown.
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        setResizable(false);
        // Opening the window runs formWindowOpened; a close request runs an empty handler.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                CapturaHuellaServicioComandera.this.formWindowOpened(evt);
            }
        });

        panHuellas.setBorder(BorderFactory.createTitledBorder(null, null, 2, 0));
        panHuellas.setPreferredSize(new Dimension(400, 260));
        panHuellas.setLayout(new BorderLayout());

        jPanel1.setBorder(BorderFactory.createBevelBorder(1));
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(lblImagenHuella, BorderLayout.CENTER);

        panHuellas.add(jPanel1, BorderLayout.CENTER);

        getContentPane().add(panHuellas, BorderLayout.NORTH);

        panBtns.setBorder(BorderFactory.createTitledBorder(null, null, 2, 0));
        panBtns.setPreferredSize(new Dimension(400, 119));
        panBtns.setLayout(new BorderLayout());

        jPanel4.setLayout(new BorderLayout());

        txtArea.setColumns(20);
        txtArea.setFont(new Font("Lucida Sans", 1, 10));
        txtArea.setEditable(false);
        txtArea.setRows(4);
        jScrollPane1.setViewportView(txtArea);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        panBtns.add(jPanel4, BorderLayout.CENTER);

        jPanel2.setPreferredSize(new Dimension(366, 50));

        btnSalir.setText("Cancelar");
        btnSalir.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CapturaHuellaServicioComandera.this.btnSalirActionPerformed(evt);
            }
        });
        btnVerificar.setText("Verificar");
        btnVerificar.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
        btnIdentificar.setText("Identificar");
        btnIdentificar.setPreferredSize(new Dimension(71, 23));
        btnIdentificar.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
        btnGuardar.setText("Guardar");
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });

        jPanel2.add(btnSalir, BorderLayout.CENTER);

        panBtns.add(jPanel2, BorderLayout.SOUTH);

        getContentPane().add(panBtns, BorderLayout.SOUTH);

        Dimension res = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division centres the 459 by 409 dialog; on a 1920 by 1080 screen it is placed at
        // 730, 335.
        setBounds((res.width - 459) / 2, (res.height - 409) / 2, 459, 409);
    }// </editor-fold>//GEN-END:initComponents

    private void btnSalirActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides the dialog without disposing it, so it can be shown again.
        setVisible(false);
    }

    /**
     * Al abrir deshabilita los botones y enfoca el boton Cancelar
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        btnGuardar.setEnabled(false);
        btnIdentificar.setEnabled(false);
        btnVerificar.setEnabled(false);
        // Focus goes to cancel so that it receives keyboard input first.
        btnSalir.grabFocus();
    }
    public static String TEMPLATE_PROPERTY = "template";

    /**
     * Does nothing when the Swing label has not been created. The image is scaled to the label's
     * current size, so the label must already be laid out with a nonzero width and height, since
     * getScaledInstance rejects zero.
     */
    public void DibujarHuella(java.awt.Image imagenHuellas) {
        if (this.lblImagenHuella == null) {
            return;
        }
        this.lblImagenHuella.setIcon(new ImageIcon(imagenHuellas.getScaledInstance(lblImagenHuella.getWidth(),
                lblImagenHuella.getHeight(), java.awt.Image.SCALE_DEFAULT)));
        repaint();
    }

    public void EnviarTexto(final String mensaje) {

        // Safe to call from any thread because the label change is queued on the JavaFX
        // application thread; layout() then refreshes the label with the new text.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                infoLblFX.setText(mensaje);
                infoLblFX.layout();
            }
        });

    }

    public void salir() {
        setVisible(false);
    }
    /**
     * Defaults to validation reading.
     */
    public PropositoLectura servicioDataPurpose = PropositoLectura.LECTURA_VALIDACION;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public JButton btnGuardar;
    public JButton btnIdentificar;
    public JButton btnSalir;
    public JButton btnVerificar;
    public JLabel jLabel1;
    public JPanel jPanel1;
    public JPanel jPanel2;
    public JPanel jPanel3;
    public JPanel jPanel4;
    public JScrollPane jScrollPane1;
    public JLabel lblImagenHuella;
    public JPanel panBtns;
    public JPanel panHuellas;
    public JTextArea txtArea;

    // End of variables declaration//GEN-END:variables
    public Object huellaColocadaRaw = null;
    private Pane layout;
    /**
     * Starts null.
     */
    public byte[] huellaColocadaByte = null;

    /**
     * Blocks until the stage closes, for example through the cancel button; JavaFX requires this
     * call on its application thread.
     */
    public void showAndWait() {
        if (this.ownerEffectProperty.get() != null) {
        }
        this.getDialog().showAndWait();
    }

}
