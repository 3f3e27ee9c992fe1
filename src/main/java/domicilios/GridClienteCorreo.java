/*
 * Shows a modal, draggable, transparent JavaFX dialog that lists a customer's e-mail addresses in
 * a table with a checkbox per row. The user can add addresses, remove checked ones and confirm the
 * checked set with Aceptar. The constructor builds the controls in inicilizaCampos, assembles the
 * window in creaventanaGridClienteCorreos, fills the observable list datos from a Vector of client
 * Hashtables and, if asked, blocks in showAndWait. Rows not yet stored carry clavecorreo "-1". On
 * Aceptar, actualizaClienteCorreoBD splits the rows into state changes and new addresses, which
 * the later calls actualizaClientesCorreos and actualizaNuevoClienteCorreoBD send through
 * cajeroVirtual. An external on-screen keyboard is started when the dialog opens and stopped when
 * its Aceptar or Salir button closes it.
 */
package domicilios;

import general.ConfirmationDialog;
import general.Formato;
import general.FormatoFacturar;
import general.Validacion;

import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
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
import javafx.util.Callback;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * One instance serves one customer list; the rows in datos are the shared state that every button
 * handler reads and edits.
 */
public class GridClienteCorreo {

    private final ResourceBundle resources;
    /**
     * actualizaClienteCorreoBD appends one Hashtable per table row here (clavecorreo, correo,
     * clavecliente and estado as "1" or "0") and then passes the whole Vector to FormatoFacturar.
     */
    public Vector vcnuevoClienteCorreoLista = new Vector();
    private final ObjectProperty<Effect> ownerEffectProperty = new SimpleObjectProperty<Effect>();
    private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
    private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty<Side>();
    /**
     * Aceptar sets this to TRUE; Salir, Agregar Correo and Eliminar Correos all set it to FALSE.
     * Outside code sees it only through the read-only view from confirmedProperty().
     */
    private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
    private final ObjectProperty<EventHandler<ActionEvent>> onYesProperty = new SimpleObjectProperty<EventHandler<ActionEvent>>();
    private final ObjectProperty<EventHandler<ActionEvent>> onNoProperty = new SimpleObjectProperty<EventHandler<ActionEvent>>();
    private Button noButton;
    private Button guardarButton;
    private Button agregaEmailButton;
    private Button eliminaEmailnoButton;
    private final HBox hbox;
    private PasswordField password = null;
    private Label lMensajes;
    private Label lbEmailAgregar;
    private Pane layout;
    /**
     * Offset from the mouse press point to the dialog's top-left corner; the press handler writes
     * it and the drag handler reads it.
     */
    private final Delta dragDelta = new Delta();
    private ObservableList<TablaClienteCorreo> datos;
    ImageView agregarButton;
    private TableView<TablaClienteCorreo> Operacion;
    TableColumn EstadoCol;
    TableColumn correoCol;
    public String numero;
    public String rfc;
    public String nombre;
    public String direccion;
    /**
     * Becomes 1 only when Aceptar succeeds, meaning the table has rows and at least one is
     * checked. After showAndWait returns, a caller can read it to tell an acceptance from a plain
     * exit.
     */
    public int flagSeleccionCliente = 0;
    /**
     * Scratch reference that the row-building loops reuse for each client Hashtable in turn.
     */
    Hashtable htCliente;
    /**
     * Both tables stay null until actualizaClienteCorreoBD runs; the two DB update methods check
     * for that and do nothing before it.
     */
    Hashtable correosCambioEstado;
    Hashtable correosNuevos;
    private TextField tfEmailAgregar;
    private GridPane gridFields;
    /**
     * The constructor sets this to the same value as numeroClienteSeleccionado. New rows take
     * their clave cliente from here, while the delete path tests numeroClienteSeleccionado against
     * "-1".
     */
    String claveCliente;
    String numeroClienteSeleccionado;
    private final Stage dialog;
    private final Parent ownerRoot;
    private cajeroVirtual oCajeroV = null;
    /**
     * Built in the constructor before inicilizaCampos runs, because that method attaches the click
     * handler that opens the on-screen keyboard.
     */
    final ImageView ivTeclado;
    FormatoFacturar formatoFac;

    /**
     * Adds or removes the mouse drag handlers on layout. Layout must already exist when
     * isDraggableProperty changes, so the listener is registered only after
     * creaventanaGridClienteCorreos has built it.
     */
    private final ChangeListener<Boolean> DRAG_CHANGE_LISTENER = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            if ((newValue != null) && (newValue == true)) {
                makeDraggable();
            } else {
                makeUndraggable();
            }
        }
    };

    /**
     * Moves the stage so the pressed point stays under the cursor. Example: a press at screen
     * (500,300) with the dialog at (400,250) stores a delta of (-100,-50); dragging to (600,320)
     * then places the dialog at (500,270).
     */
    private EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            getDialog().setX(mouseEvent.getScreenX() + dragDelta.x);
            getDialog().setY(mouseEvent.getScreenY() + dragDelta.y);
        }
    };

    private final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
            dragDelta.x = getDialog().getX() - mouseEvent.getScreenX();
            dragDelta.y = getDialog().getY() - mouseEvent.getScreenY();
        }
    };

    /**
     * Dialog width and height are needed to place the dialog and are only reliable once it is
     * shown. While it is hidden, the move is deferred to onShown. That call replaces any earlier
     * onShown handler, so only the latest side is applied.
     */
    private final ChangeListener<Side> SIDE_CHANGE_LISTENER = new ChangeListener<Side>() {
        @Override
        public void changed(ObservableValue<? extends Side> observable, final Side oldValue, final Side newValue) {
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

    /**
     * With an empty table nothing further happens and the dialog stays open. With rows but none
     * checked, only a message is shown. Otherwise the flag is set, the update tables are built,
     * the keyboard is stopped and the dialog closes. Any effect on the owner's root is cleared
     * before these checks, so it is gone even when the dialog stays open.
     */
    private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onYesProperty.get() != null) {
            }
            if (event.isConsumed() == false) {
                confirmedProperty.setValue(Boolean.TRUE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                if (datos.size() > 0) {
                    if (isSelectedMinCorreos()) {
                        flagSeleccionCliente = 1;
                        actualizaClienteCorreoBD();
                        ocultaTeclado();
                        getDialog().close();
                    } else {
                        lMensajes.setText("Seleccione un correo al menos");
                    }
                }

            }
        }
    };

    /**
     * Closes without touching datos, the update tables or flagSeleccionCliente, so nothing the
     * user changed in the table is kept for the DB calls.
     */
    private final EventHandler<ActionEvent> NO_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (event.isConsumed() == false) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                ocultaTeclado();
                getDialog().close();
            }
        }
    };

    /**
     * Removes every checked row and, for a customer that already has a key, asks cajeroVirtual to
     * delete the stored ones; the dialog stays open.
     */
    private final EventHandler<ActionEvent> ELIMINA_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (event.isConsumed() == false) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                eliminaClienteCorreoBD();

            }
        }
    };

    /**
     * The text must be non-empty, pass Validacion.esCorreoValido and be shorter than 100
     * characters. It is lowercased before the duplicate check. On a rejection all the text is
     * selected so that the next keystrokes replace it.
     */
    private final EventHandler<ActionEvent> AGREGAR_EMAIL_HANDLER = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (onNoProperty.get() != null) {
            }
            if (event.isConsumed() == false) {
                confirmedProperty.setValue(Boolean.FALSE);
                if (ownerEffectProperty.get() != null) {
                    ownerRoot.setEffect(null);
                }
                if (!tfEmailAgregar.getText().equals("") && Validacion.esCorreoValido(tfEmailAgregar.getText()) && tfEmailAgregar.getText().length()<100) {
                    agregaCorreoCliente(tfEmailAgregar.getText().toLowerCase());
                } else {
                    lMensajes.setText("Ingrese un correo valido");
                    tfEmailAgregar.selectAll();
                }

            }
        }
    };

    /**
     * Order matters here: ivTeclado must exist before inicilizaCampos, and inicilizaCampos must
     * create the table and input grid that creaventanaGridClienteCorreos places into the layout.
     * When mostrarInterfzar is false, the dialog is built and filled but not shown, so the caller
     * can show it later.
     */
    public GridClienteCorreo(Window owner, Vector clientes, String numeroClienteSeleccionado, cajeroVirtual cajero, FormatoFacturar formatoFac, boolean mostrarInterfzar) {
        this.oCajeroV = cajero;
         this.formatoFac=formatoFac;
        this.numeroClienteSeleccionado = numeroClienteSeleccionado;
        ivTeclado = new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
        inicilizaCampos(clientes);
        claveCliente = numeroClienteSeleccionado;
        // The primary screen's visual bounds become the targets that PorcentajePantalla and
        // PorcentajeEscala scale to.
        height = Screen.getPrimary().getVisualBounds().getHeight();
        width = Screen.getPrimary().getVisualBounds().getWidth();
        resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        // Starts the dialog just below the owner's bottom edge; the centerOnScreen call in
        // creaventanaGridClienteCorreos later overrides this.
        dialog.setY(owner.getHeight() + owner.getY());
        // The owner must already have a scene, or this line throws before the window is built.
        ownerRoot = owner.getScene().getRoot();

        creaventanaGridClienteCorreos(clientes, mostrarInterfzar);
    }

    /**
     * The table is editable, so clicking a checkbox in the "Enviar" column writes back into that
     * row's estado, which every handler reads. The "Correo" column only displays the address. The
     * message label created here is replaced by a new one when the window is assembled.
     */
    public void inicilizaCampos(Vector clientes) {
        lMensajes = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text("")
                .build();
        Operacion = new TableView<TablaClienteCorreo>();
        datos = FXCollections.observableArrayList();
        Operacion.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        EstadoCol = new TableColumn();
        EstadoCol.setMinWidth(100);
        EstadoCol.setSortable(false);
        EstadoCol.setText("Enviar");
        EstadoCol.setEditable(true);
        Vector clientes2 = clientes;
        EstadoCol.setCellValueFactory(new PropertyValueFactory<TablaClienteCorreo, Boolean>("estado")
        );
        // The standard checkbox cell for the column, which shows and edits the Boolean that the
        // "estado" cell value factory supplies.
        Callback<TableColumn<TablaClienteCorreo, Boolean>, TableCell<TablaClienteCorreo, Boolean>> cellFactory
                = CheckBoxTableCell.<TablaClienteCorreo>forTableColumn(EstadoCol);

        EstadoCol.setCellFactory(
                new Callback<TableColumn<TablaClienteCorreo, Boolean>, TableCell<TablaClienteCorreo, Boolean>>() {
                    @Override
                    public TableCell<TablaClienteCorreo, Boolean> call(TableColumn<TablaClienteCorreo, Boolean> column) {
                        TableCell<TablaClienteCorreo, Boolean> cell = cellFactory.call(column);
                        Hashtable htClienteCorreo = new Hashtable();
                        for (int i = 0; i < clientes2.size(); i++) {
                            htCliente = (Hashtable) clientes2.get(i);
                            Vector vcClienteCorreos = (Vector) htCliente.get("correosCliente");
                            for (int z = 0; z < vcClienteCorreos.size(); z++) {
                                htClienteCorreo = (Hashtable) vcClienteCorreos.get(z);
                                if (htClienteCorreo.get("estado").equals("1")) {
                                    cell.updateSelected(true);
                                    cell.updateTableColumn(EstadoCol);
                                }
                            }

                        }
                        return cell;
                    }
                }
        );
        EstadoCol.setCellFactory(cellFactory);
        correoCol = new TableColumn("Correo");
        correoCol.setMinWidth(400);
        correoCol.setCellValueFactory(new PropertyValueFactory<TablaClienteCorreo, String>("correo")
        );
        correoCol.setSortable(false);
        Operacion.setItems(datos);
        Operacion.setEditable(true);
        Operacion.getColumns().addAll(EstadoCol, correoCol);
        Operacion.setPrefWidth(650);
        // ENTER released anywhere in the table moves focus to Aceptar, so a keyboard user can go
        // straight on to confirming.
        EventHandler<KeyEvent> keyEventHandler
                = new EventHandler<KeyEvent>() {
                    public void handle(final KeyEvent keyEvent) {
                        if (keyEvent.getCode() == KeyCode.ENTER) {
                            guardarButton.requestFocus();
                        }
                    }
                };
        Operacion.setOnKeyReleased(keyEventHandler);
        // Clicking the keyboard icon starts the on-screen keyboard again, for example after the
        // user has closed it.
        ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                muestraTeclado();
            }
        });
//OPCION DE AGREGAR NUEVO CORREO        
        tfEmailAgregar = TextFieldBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .build();
        lbEmailAgregar = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Correo Nuevo:")
                .build();
        // A single row of the grid, with the caption in column 0 and the input field in column 1.
        gridFields = new GridPane();
        gridFields.setPadding(new Insets(5, 5, 5, 5));
        gridFields.setVgap(5);
        gridFields.setHgap(20);
        gridFields.add(lbEmailAgregar, 0, 0);
        gridFields.add(tfEmailAgregar, 1, 0);

    }

    /**
     * The buttons are bound to the handler fields, and layout stacks the title, the table, the add
     * row, the message label and the button bar. The scene is set before dragging is switched on,
     * and the table is filled only after the window is built. Showing comes last, so showAndWait
     * starts with a complete table.
     */
    public void creaventanaGridClienteCorreos(Vector clientes, boolean mostrarInterfzar) {
        lMensajes = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text("")
                .build();
        agregaEmailButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Agregar Correo")
                .onAction(AGREGAR_EMAIL_HANDLER)
                .cancelButton(false)
                .build();
        eliminaEmailnoButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Eliminar Correos")
                .onAction(ELIMINA_EMAIL_HANDLER)
                .cancelButton(false)
                .build();
        // Salir is the cancel button, so pressing Escape fires NO_HANDLER.
        noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Salir")
                .onAction(NO_HANDLER)
                .cancelButton(true)
                .build();
        guardarButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Aceptar")
                .onAction(YES_HANDLER)
                .cancelButton(false)
                .build();
        // Button bar order from left to right: keyboard icon, add, delete, exit, accept.
        hbox.getChildren().addAll(ivTeclado, agregaEmailButton, eliminaEmailnoButton, noButton, guardarButton);
        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
        layout.getChildren().addAll(
                LabelBuilder.create()
                .style("-fx-font: 20 Tahoma;  -fx-text-fill: white;")
                .text("Lista de Correos")
                .build(),
                Operacion,
                gridFields,
                lMensajes,
                hbox
        );
        dialog.setScene(createScene(layout));

        isDraggableProperty.addListener(DRAG_CHANGE_LISTENER);
        // The listener is added first so that the change from false to true reaches it and calls
        // makeDraggable. Setting the value before adding the listener would leave the dialog
        // without drag handlers.
        isDraggableProperty.set(true);
        // sideProperty starts as null and nothing here sets it, so relocation happens only when a
        // caller uses setSide.
        sideProperty.addListener(SIDE_CHANGE_LISTENER);
        setOwnerEffect(createGreyOutEffect());
        getDialog().centerOnScreen();
        //Limpia las listas para no acumular repetidos

        creaGridClienteCorreos(clientes);
        // showAndWait blocks until the dialog closes, so the constructor does not return until the
        // user leaves.
        if (mostrarInterfzar) {
            showAndWait();
        }
    }

    /**
     * Builds one row per entry in every client's "correosCliente" Vector; each client Hashtable
     * must hold that key, or the loop throws. Only an estado of "1" gives a checked row. A missing
     * value concatenates to "null", so it shows unchecked. Example: two clients with 2 and 1
     * addresses give 3 rows. Clearing first means repeated calls replace the rows instead of
     * adding to them.
     */
    public void creaGridClienteCorreos(Vector clientes) {

        datos.clear();
        Hashtable htClienteCorreo = new Hashtable();
        for (int i = 0; i < clientes.size(); i++) {
            htCliente = (Hashtable) clientes.get(i);
            Vector vcClienteCorreos = (Vector) htCliente.get("correosCliente");
            for (int z = 0; z < vcClienteCorreos.size(); z++) {
                htClienteCorreo = (Hashtable) vcClienteCorreos.get(z);
                String estadoRevisar = "" + htClienteCorreo.get("estado");
                boolean estadoCorreo = false;
                if (estadoRevisar.equals("1")) {
                    estadoCorreo = true;
                }
                datos.add(new TablaClienteCorreo("" + htClienteCorreo.get("clavecorreo"),
                        "" + htClienteCorreo.get("clavecliente"),
                        "" + htClienteCorreo.get("correo"),
                        estadoCorreo
                ));

            }

        }
    }

    public String getSelectedCorreos() {
        String correosAEnviar = "";
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            if (tempo2.getEstado().get()) {
                correosAEnviar += tempo2.getCorreo() + ",";
            }
        }
        return correosAEnviar;
    }

    /**
     * Returns true if any row is checked, and false for an empty table.
     */
    public boolean isSelectedMinCorreos() {
        boolean isSelectedMinCorreos = false;
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            if (tempo2.getEstado().get()) {
                isSelectedMinCorreos = true;
            }
        }
        return isSelectedMinCorreos;
    }

    /**
     * Makes three passes over the rows. The first maps the clavecorreo of each stored row to "1"
     * or "0". The second maps the index of each new row ("-1") to its address. The third snapshots
     * every row for FormatoFacturar. Example: rows (12,a,checked), (-1,b,checked),
     * (15,c,unchecked) give {12:"1",15:"0"} and {"1":"b"}.
     */
    public void actualizaClienteCorreoBD() {
        int Clavecliente = 0;
        //Recupera las estados de los correos que se cambiaron
        correosCambioEstado = new Hashtable();
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            int cambioCorreo = 0;
            if (!tempo2.getClaveCorreo().equals("-1")) {
                if (tempo2.getEstado().get()) {
                    cambioCorreo = 1;
                }
                correosCambioEstado.put(tempo2.getClaveCorreo().toString(), "" + cambioCorreo);
            }
            // Each row's clave cliente must parse as an int; otherwise a NumberFormatException
            // ends the save before FormatoFacturar is updated.
            Clavecliente = Integer.parseInt("" + tempo2.getClaveCliente());
        }
        correosNuevos = new Hashtable();
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            if (tempo2.getClaveCorreo().equals("-1")) {
                correosNuevos.put("" + i, tempo2.getCorreo());
            }

        }
        
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            Hashtable temp = new Hashtable();
            temp.put("clavecorreo", "" + tempo2.getClaveCorreo().toString());
            temp.put("correo", "" + tempo2.getCorreo().toString());
            // Every snapshot entry takes numeroClienteSeleccionado as its clave cliente, not the
            // value stored in the row.
            temp.put("clavecliente", "" + numeroClienteSeleccionado);
            if (tempo2.getEstado().get()) {
                temp.put("estado", "1");
            } else {
                temp.put("estado", "0");
            }
            vcnuevoClienteCorreoLista.add(temp);

        }
        formatoFac.actualizaClientesCorreosLista(vcnuevoClienteCorreoLista);
    }

    /**
     * Does nothing until actualizaClienteCorreoBD has built both tables. The customer key comes
     * from the caller, not from the rows.
     */
    public void actualizaClientesCorreos(int ClaveclienteNuevo) {
        if (correosNuevos != null && correosCambioEstado != null) {
            oCajeroV.actualizaClientesCorreos(correosCambioEstado, correosNuevos, ClaveclienteNuevo);
        }
    }

    /**
     * Sends only the new addresses and needs just correosNuevos to exist, which makes it usable
     * where no stored rows changed.
     */
    public void actualizaNuevoClienteCorreoBD(int ClaveclienteNuevo) {
        if (correosNuevos != null) {
            oCajeroV.actualizaNuevoClienteCorreoBD(correosNuevos, ClaveclienteNuevo);
        }
    }

    /**
     * Checks for an exact match against every row's address. A new address gets clavecorreo "-1",
     * marking it as not yet stored, and starts checked so that it is included by default. The
     * field is cleared only on success, so a rejected duplicate stays visible next to the message.
     */
    public void agregaCorreoCliente(String Correo) {
        int flagCorreoNuevo = 0;
        //Verifico que el correo no exista
        for (int i = 0; i < datos.size(); i++) {
            //Recupera el registro temporal de la tabla
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            String correoaComparar = "" + tempo2.getCorreo().toString();
            if (correoaComparar.equals(Correo)) {
                flagCorreoNuevo = 1;
            }
        }
        if (flagCorreoNuevo == 0) {
            datos.add(new TablaClienteCorreo("-1",
                    "" + claveCliente,
                    "" + Correo.toLowerCase(),
                    true
            ));
            tfEmailAgregar.clear();
        } else {
            lMensajes.setText("El correo ya se encuentra en la Lista");
        }
    }

    /**
     * Removes every checked row. Stored rows also go into a map whose keys "0","1",… come from its
     * current size, so they stay unique while i is stepped back. Example: [A checked, B checked,
     * C] removes A at 0, looks at index 0 again, removes B, keeps C, and gives
     * {"0":keyA,"1":keyB}. Rows marked "-1" are only dropped from the table.
     */
    public void eliminaClienteCorreoBD() {
        int Clavecliente = 0;
        Hashtable correosElimnarClienteCorreo = new Hashtable();
        System.out.println("------>>> datos.size():"+datos.size());
        for (int i = 0; i < datos.size(); i++) {
            TablaClienteCorreo tempo2 = (TablaClienteCorreo) datos.get(i);
            if(!tempo2.getClaveCorreo().equals("-1")){
                System.out.println("------>>> getCorreo():"+tempo2.getCorreo().toString()+" , getEstado():"+tempo2.getEstado().get());
                if (tempo2.getEstado().get()) {
                    // Llave unica por correo, el indice se repite al remover
                    correosElimnarClienteCorreo.put("" + correosElimnarClienteCorreo.size(), tempo2.getClaveCorreo().toString());
                    datos.remove(i);
                    // Stepping i back after the removal makes the loop examine the row that moved
                    // down into index i; without it that row would be skipped.
                    i--;
                }
            }else{
                System.out.println("------>>> getCorreo():"+tempo2.getCorreo().toString()+" , getEstado():"+tempo2.getEstado().get());
                if (tempo2.getEstado().get()) {
                    datos.remove(i);
                    i--;
                }
            }
            // Clavecliente ends up as the key of the last row visited, removed or not, and that
            // value goes to the remote delete. With an empty table it stays 0.
            Clavecliente = Integer.parseInt("" + tempo2.getClaveCliente());

        }
        // A remote delete is requested only for a customer whose key is not "-1"; even then the
        // map may be empty if no stored row was checked.
        if (!numeroClienteSeleccionado.equals("-1")) {
            oCajeroV.eliminaClienteCorreo(correosElimnarClienteCorreo, Clavecliente);
        }
    }

    /**
     * Chooses one of two keyboard launchers depending on
     * cajeroVirtual.dameValor("INTERFACES","6"). Any failure to start a process is printed and
     * swallowed, so the dialog opens regardless.
     */
    public void muestraTeclado() {
        System.out.println("muestraTeclado");
        try {
            if (oCajeroV.dameValor("INTERFACES", "6")) {
                Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\osk.exe.lnk");
            } else {
                Runtime.getRuntime().exec(Formato.sysroot2 + "/talvatec/bin/TecladoVirtual/teclado.exe");

            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }

    }

    /**
     * Uses the same flag as muestraTeclado to stop whichever keyboard was started. In the second
     * branch, taskkill /f forcibly ends every process with that image name.
     */
    public void ocultaTeclado() {
        try {
            if (oCajeroV.dameValor("INTERFACES", "6")) {
                Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\killosk.lnk");
            } else {
                Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
        }

    }

    /**
     * Splits the value on '+', rounds each term with PDV.redondea and joins the terms again with
     * '+'. Each term is printed through double-to-string conversion, so "2" comes back as "2.0".
     * When a term is not a number, the text built so far is returned, still ending in '+'.
     */
    public String redondeaSuma(String value, int decimales) {
        String nuevaSuma = "";
        try {
            StringTokenizer st = new StringTokenizer(value, "+");
            while (st.hasMoreTokens()) {
                String cantidad = st.nextToken();
                double temporal = new Double(cantidad);
                temporal = PDV.redondea(temporal, decimales);
                nuevaSuma += temporal + "+";
            }
            return nuevaSuma.substring(0, nuevaSuma.length() - 1);
        } catch (NumberFormatException e) {
            return nuevaSuma;
        }
    }

    /**
     * Scales a design value made for a 1366x728 base to the current primary screen. Example: 683
     * on "X" with a screen 1920 wide gives 683/1366 × 1920 = 960. Any axis string other than "X"
     * or "Y" returns 0.0.
     */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto) { //Se obtiene el alto y ancho de cada imagen para resizear

        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;

        if (anchoAlto.compareTo("X") == 0)//Resize del Ancho de la imagen
        {
            porcentajeOriginal = valorActual / 1366.0; //1366 es el ancho de la resolucion base
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) //Resize del Alto de la imagen
        {
            porcentajeOriginal = valorActual / 728.0; //728 es el alto de la resolucion base
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;
    }

    /**
     * The same scaling as PorcentajePantalla, for a Double input that may be fractional.
     */
    private Double PorcentajeEscala(Double valorActual, String anchoAlto) { //Se obtiene el alto y ancho de cada imagen para resizear

        Double valorRegreso = 0.0;
        Double porcentajeOriginal = 0.0;

        if (anchoAlto.compareTo("X") == 0)//Resize del Ancho de la imagen
        {
            porcentajeOriginal = valorActual / 1366.0; //1366 es el ancho de la resolucion base
            valorRegreso = porcentajeOriginal * width;
        } else if (anchoAlto.compareTo("Y") == 0) //Resize del Alto de la imagen
        {
            porcentajeOriginal = valorActual / 728.0; //728 es el alto de la resolucion base
            valorRegreso = porcentajeOriginal * height;
        }
        return valorRegreso;
    }

    /**
     * Rounds up to two decimals: 2.341 → ceil(234.1)=235 → 2.35. Negative values move toward zero:
     * -2.349 → ceil(-234.9)=-234 → -2.34.
     */
    public double Redondear(double numero) {
        return (Math.ceil(numero * 100) / 100);
    }

    /**
     * Both are assigned in the constructor from the primary screen before either scaling method
     * can be called.
     */
    Double height = 0.0;
    Double width = 0.0;

    /**
     * Starts the on-screen keyboard, then blocks the caller until the dialog closes.
     */
    public void showAndWait() {
        if (ownerEffectProperty.get() != null) {
        }
        muestraTeclado();
        getDialog().showAndWait();

    }

    /**
     * Unlike showAndWait, this neither starts the keyboard nor blocks.
     */
    public void show() {
        if (ownerEffectProperty.get() != null) {
        }
        getDialog().show();
    }

    /**
     * The "draggable" style class lets the stylesheets give the draggable state its own look.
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
     * The transparent fill lets the TRANSPARENT stage show only the styled layout. The stylesheet
     * is loaded relative to ConfirmationDialog's package, not this one.
     */
    private Scene createScene(Parent layout) {
        Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
        return scene;
    }

    /**
     * Places the dialog against the given side of the owner and centres it along the other axis; a
     * null side centres it on the screen. Example: RIGHT with an owner at (0,0) sized 800x600 and
     * a dialog 400 high gives x=800, y=100 before clamping.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            Window owner = getDialog().getOwner();
            switch (newValue) {
                case TOP:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() - getDialog().getHeight());
                    break;
                case RIGHT:
                    setDialogX(owner.getX() + owner.getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
                    break;
                case BOTTOM:
                    setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
                    setDialogY(owner.getY() + owner.getHeight());
                    break;
                case LEFT:
                    setDialogX(owner.getX() - getDialog().getWidth());
                    setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
                    break;
            }
        } else {
            getDialog().centerOnScreen();
        }
    }

    /**
     * The margin in pixels that the clamping keeps between the dialog and the combined screen
     * edges.
     */
    private static final double EDGE_INSET = 100.0;

    /**
     * The upper bound is applied first and the lower bound last, so when the dialog is too wide
     * for both (max below 100) it ends up at x=100. Example: maxX 1920 and width 700 give max
     * 1120, so a requested 1300 becomes 1120.
     */
    private void setDialogX(double x) {
        double min = EDGE_INSET;
        double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;

        x = Math.min(max, x);
        x = Math.max(EDGE_INSET, x);
        getDialog().setX(x);
    }

    /**
     * The same clamping as setDialogX, using the lowest bottom edge over all screens and the
     * dialog's height.
     */
    private void setDialogY(double y) {
        double min = EDGE_INSET;
        double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;

        y = Math.min(max, y);
        y = Math.max(EDGE_INSET, y);

        getDialog().setY(y);
    }

    /**
     * Takes the largest right edge over all screens, so on several monitors the clamp spans the
     * whole desktop and not just one display.
     */
    private double getMaxX() {
        double maxX = 0.0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }

        return maxX;
    }

    private double getMaxY() {
        double maxY = 0.0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }

        return maxY;
    }

    /**
     * A read-only view, so callers can observe the confirmation but only the button handlers can
     * change it.
     */
    public ReadOnlyBooleanProperty confirmedProperty() {
        return confirmedProperty.getReadOnlyProperty();
    }

    /**
     * False until Aceptar is pressed; the add and delete buttons also reset it to false.
     */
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

    /**
     * The constructor installs the grey-out effect here. While an effect is set, each button
     * handler clears the effect on the owner's root.
     */
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
    }

    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }

    /**
     * Changing the value goes through DRAG_CHANGE_LISTENER, which adds or removes the mouse
     * handlers.
     */
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    /**
     * Triggers relocation through SIDE_CHANGE_LISTENER; setting the same side a second time fires
     * nothing.
     */
    public void setSide(Side side) {
        sideProperty.set(side);
    }

    public void getSide(Side side) {
        sideProperty.get();
    }

    public void setPassEditable(boolean editable) {
        if (password != null) {
            password.setEditable(editable);
        }
    }

    /**
     * Goes through the getter, so it writes to whichever label the field currently holds.
     */
    public void setLabelMensajes(String mensaje) {
        getlMensajes().setText(mensaje);
    }

    public Stage getDialog() {
        return dialog;
    }

    /**
     * A negative saturation and a positive brightness wash out the colours of the window behind
     * the dialog.
     */
    private ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }

    public Label getlMensajes() {
        return lMensajes;
    }

    /**
     * Replaces only the field reference; the label already placed in the layout keeps showing, and
     * later messages go to the new label.
     */
    public void setlMensajes(Label lMensajes) {
        this.lMensajes = lMensajes;
        System.out.println("Establece el mensajeF: " + this.lMensajes.getText());
    }

    /**
     * Writes the text to the current message label and also echoes it to standard output.
     */
    public void setMensajes(String Mensajes) {
        lMensajes.setText(Mensajes);
        System.out.println("Establece el mensajeF: " + lMensajes.getText());
    }

    /**
     * A mutable holder, so the anonymous mouse handlers can share and update the press offset.
     */
    private class Delta {

        double x, y;
    }
}
