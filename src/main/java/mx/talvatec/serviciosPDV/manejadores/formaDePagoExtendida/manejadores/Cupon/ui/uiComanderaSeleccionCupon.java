/*
 * Runs a modal JavaFX dialog that pays a note with a coupon. The cashier enters an 8-character
 * coupon code or a "."-prefixed employee name. The cajeroVirtual reserves the coupon through
 * notificaIntencionDePago, the dialog asks for a password or a mobile number, and
 * notificaAplicacionPago then applies the payment. The static field cuponActual holds the
 * reservation between these steps; clearing, cancelling or closing declines it through
 * notificaDeclinarPago. All controls are static fields that each creaDialogoCupon call rebuilds,
 * so only the most recently built dialog is wired to them. The usual order is SeleccionaCupon,
 * creaDialogoCupon, realizaBusquedaCupon (directly or via realizaBusquedaEmpleado),
 * seleccionaTipoCupon, then realizaIntentoPagoCupon.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.ui;

import com.google.gson.Gson;

import general.Formato;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.PasswordFieldBuilder;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.formaDePagoExtendida;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos.CuponAplicacion;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos.SolicitudPagoCupon;
import mx.talvatec.utils.DialogUtils;

import pdv.PDV;

import rmi.cajeroVirtual;

public class uiComanderaSeleccionCupon {
    /**
     * The current dialog stage. It is closed by Cancel, by a successful payment, or when the
     * employee search hands off to the employee selection dialog.
     */
    private static Stage dialog;
    private static Label LblCuponNo;
    private static Label LblNombreEmpleado;
    private static Label LblTipoCupon;
    private static Label LblImporteNota;

    private static Label LblLeyendaDialogo;
    private static Button btnAplicaPagoCupon;
    private static Button btnCancelaPagoCupon;
    private static Button btnLimpiaPagoCupon;
    private static TextField txtCodigoCupon;
    private static TextField txtNombreEmpleado;
    private static TextField txtTipoCupon;
    private static TextField txtImporteNota;

    private static Double height = Screen.getPrimary().getVisualBounds().getHeight();
    private static Double width = Screen.getPrimary().getVisualBounds().getWidth();


    private static ResourceBundle resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
    /**
     * The coupon reserved on the server by the last successful lookup. While it is non-null, the
     * reservation must be declined before it is discarded. The one exception is after a successful
     * payment, where it is simply nulled.
     */
    private static CuponAplicacion cuponActual=null;


    /**
     * Holds the code, employee, type, amount and credential rows. It is disabled while a server
     * call runs so input cannot change mid-request.
     */
    private static GridPane gridButtons;

    /**
     * Only one of these two rows is shown at a time: the mobile number row or the employee
     * password row. seleccionaTipoCupon picks which one.
     */
    private static GridPane CelularContainer;
    private static GridPane PasswordContainer;
    private static Label LblCelular;
    private static Label LblPasswordEmpleado;
    private static TextField txtNumeroCelular;
    private static PasswordField txtPasswordEmpleado;

    private static HBox hbox;
    private static Pane layout;

    /**
     * Opens the dialog and immediately looks up the given coupon code, so the cashier does not
     * type it.
     */
    public static void SeleccionaCupon(String accion, Window owner, final  PDV pdvOrigen, final cajeroVirtual oCajero, Hashtable nota, String claveCupon){
        creaDialogoCupon(accion,owner,pdvOrigen,oCajero,nota,claveCupon);
    }
    /**
     * Opens the dialog empty; the cashier then types a code or an employee name.
     */
    public static void SeleccionaCupon(String accion, Window owner, final  PDV pdvOrigen, final cajeroVirtual oCajero, Hashtable nota){
        creaDialogoCupon(accion,owner,pdvOrigen,oCajero,nota,null);
    }

    /**
     * Builds the controls, wires the handlers that drive the lookup and payment steps, and shows
     * the dialog. If CodigoCupon is non-null, it runs the lookup right after the dialog is shown.
     */
    private static void creaDialogoCupon(final String accion, final Window owner,final  PDV pdvOrigen, final cajeroVirtual oCajero, final Hashtable nota, String CodigoCupon){
        layout = VBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        // The Enter handler only searches at exactly 8 characters. realizaBusquedaCupon also masks
        // characters 4 to 7 of the code, so it relies on codes being at least 8 long.
        final int LIMIT_Codigo = 8;
        final int LIMIT_Celular = 10;

        // The stylesheet is resolved relative to the PDV class, not this one.
        layout.getStylesheets().add(pdvOrigen.getClass().getResource("slidereffProd.css").toExternalForm());
        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.setTitle("Realizar pago con Cupón");

        dialog.initOwner(owner);
        // This position is replaced later by centerOnScreen, which runs before show.
        dialog.setY(owner.getHeight()+owner.getY());

        owner.getScene().getRoot();


        hbox = HBoxBuilder.create()
                .styleClass("modal-dialog")
                .build();
        // Each new dialog starts with no reserved coupon.
        cuponActual=null;



        LblLeyendaDialogo = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: red;")
                .text("")
                .build();

        btnLimpiaPagoCupon = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Limpiar")
                .build();

        // Limpiar declines any reserved coupon and resets the inputs, so another code or employee
        // can be searched.
        btnLimpiaPagoCupon.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                uiComanderaSeleccionCupon.inicializaCampos(accion,oCajero,nota);
            }
        });

        btnAplicaPagoCupon = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Aceptar")
                .build();

        // Aceptar submits the payment. It uses the same path as pressing Enter in the password or
        // mobile field.
        btnAplicaPagoCupon.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                uiComanderaSeleccionCupon.realizaIntentoPagoCupon(accion,oCajero,nota,pdvOrigen);
            }
        });


        btnCancelaPagoCupon = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Cancelar")
                .build();
        // Aceptar starts disabled. Only a successful coupon lookup enables it.
        btnAplicaPagoCupon.setDisable(true);
        // Cancel declines the reservation if one exists. A decline failure is only printed, and
        // the dialog still closes.
        btnCancelaPagoCupon.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                try{
                    if(cuponActual!=null){
                        String cuponSer = new Gson().toJson(cuponActual);
                        oCajero.notificaDeclinarPago(accion,nota,cuponSer);
                    }
                }catch (Exception ex){
                    System.out.println(ex.getMessage());
                }
                dialog.close();
            }
        });

        hbox.getChildren().addAll(btnLimpiaPagoCupon, btnCancelaPagoCupon, btnAplicaPagoCupon);


        gridButtons = new GridPane();
        gridButtons .setPadding(new Insets(5, 5, 5, 5));
        gridButtons .setVgap(5);
        gridButtons .setHgap(10);

        txtCodigoCupon = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // Once the length grows to 8 or more, the text is cut to 8 characters and uppercased. Any
        // shrink uppercases the whole text. For example, typing "abcd1234x" gives length 9, which
        // becomes "ABCD1234". Text shorter than 8 keeps its case while the cashier is typing.
        txtCodigoCupon.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if(newValue.intValue() > oldValue.intValue()){
                    // Truncate to the limit and uppercase once the limit is reached
                    if(txtCodigoCupon .getText().length() >= LIMIT_Codigo ){
                        txtCodigoCupon.setText(txtCodigoCupon.getText().substring(0,LIMIT_Codigo).toUpperCase());
                    }
                }else {
                    txtCodigoCupon.setText(txtCodigoCupon.getText().toUpperCase());
                }
            }
        });

        // Enter does nothing unless the code has exactly 8 characters. The code is copied before
        // inicializaCampos runs, because that method empties txtCodigoCupon and declines any
        // previous reservation.
        txtCodigoCupon.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(final ActionEvent actionEvent) {
                if(txtCodigoCupon.getText().length()==LIMIT_Codigo){
                    ProgressIndicator pi = new ProgressIndicator();
                    VBox box = new VBox();
                    box.setAlignment(Pos.CENTER);
                    box.getChildren().addAll(pi);
                    gridButtons.setDisable(true);
                    hbox.setDisable(true);
                    layout.getChildren().addAll(box);
                    final String claveCupon = txtCodigoCupon.getText();
                    uiComanderaSeleccionCupon.inicializaCampos(accion,oCajero,nota);
                    uiComanderaSeleccionCupon.realizaBusquedaCupon(accion,oCajero,nota,claveCupon);
                    gridButtons.setDisable(false);
                    hbox.setDisable(false);
                    layout.getChildren().remove(box);
                    actionEvent.consume();
                 }
            }
        });

        txtNombreEmpleado= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        txtNombreEmpleado.setDisable(false);
        txtNombreEmpleado.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(final ActionEvent actionEvent) {
                // A name search needs more than 4 characters starting with "."; the dot is removed
                // before searching. For example, ".juan" has length 5 and searches for "juan". The
                // name is copied before inicializaCampos clears the field.
                if(txtNombreEmpleado.getText().length()>4 && txtNombreEmpleado.getText().substring(0,1).equals(".")){
                    ProgressIndicator pi = new ProgressIndicator();
                    VBox box = new VBox();
                    box.setAlignment(Pos.CENTER);
                    box.getChildren().addAll(pi);
                    gridButtons.setDisable(true);
                    hbox.setDisable(true);
                    layout.getChildren().addAll(box);
                    final String NombreBusqueda = txtNombreEmpleado.getText().substring(1);
                    uiComanderaSeleccionCupon.inicializaCampos(accion,oCajero,nota);
                    uiComanderaSeleccionCupon.realizaBusquedaEmpleado(accion,oCajero,nota,NombreBusqueda,owner,pdvOrigen);
                    gridButtons.setDisable(false);
                    hbox.setDisable(false);
                    layout.getChildren().remove(box);
                    actionEvent.consume();
                }
            }
        });

        // Type and amount are display-only. realizaBusquedaCupon fills them from the reserved
        // coupon.
        txtTipoCupon= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        txtTipoCupon.setDisable(true);


        txtImporteNota= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        txtImporteNota.setDisable(true);

        LblCuponNo = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Código")
                .build();

        LblNombreEmpleado = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Empleado")
                .build();

        LblTipoCupon = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Tipo")
                .build();

        LblImporteNota = LabelBuilder.create()
                .style("-fx-font: 20 Tahoma; -fx-text-fill: white;")
                .text("Importe de Descuento:")
                .build();


        gridButtons.add(LblCuponNo, 0, 0);
        gridButtons.add(txtCodigoCupon, 1, 0);
        gridButtons.add(LblNombreEmpleado, 0, 1);
        gridButtons.add(txtNombreEmpleado, 1, 1);
        gridButtons.add(LblTipoCupon, 0, 2);
        gridButtons.add(txtTipoCupon, 1, 2);

        gridButtons.add(LblImporteNota, 0, 3);
        gridButtons.add(txtImporteNota, 1, 3);


        CelularContainer= new GridPane();
        CelularContainer.setPadding(new Insets(5, 5, 5, 5));
        CelularContainer.setVgap(5);
        CelularContainer.setHgap(10);

        PasswordContainer= new GridPane();
        PasswordContainer.setPadding(new Insets(5, 5, 5, 5));
        PasswordContainer.setVgap(5);
        PasswordContainer.setHgap(10);

        LblCelular = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Capture no de celular:").build();
        txtNumeroCelular= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        // Uses the same truncation rule as the code field, but with a 10-character cap. For
        // example, an 11th digit typed cuts the number back to its first 10 digits.
        txtNumeroCelular.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if(newValue.intValue() > oldValue.intValue()){
                    // Truncate to the limit once the limit is reached
                    if(txtNumeroCelular.getText().length() >= LIMIT_Celular ){
                        txtNumeroCelular.setText(txtNumeroCelular.getText().substring(0,LIMIT_Celular).toUpperCase());
                    }
                }else {
                    txtNumeroCelular.setText(txtNumeroCelular.getText().toUpperCase());
                }
            }
        });
        // Pressing Enter in the mobile or password field submits the payment, the same as Aceptar.
        txtNumeroCelular.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                uiComanderaSeleccionCupon.realizaIntentoPagoCupon(accion,oCajero,nota,pdvOrigen);
            }
        });
        CelularContainer.add(LblCelular,0,0);
        CelularContainer.add(txtNumeroCelular,1,0);

        txtPasswordEmpleado=PasswordFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        LblPasswordEmpleado = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Contraseña empleado:").build();
        txtPasswordEmpleado.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent actionEvent) {
                uiComanderaSeleccionCupon.realizaIntentoPagoCupon(accion,oCajero,nota,pdvOrigen);
            }
        });
        PasswordContainer.add(LblPasswordEmpleado,0,0);
        PasswordContainer.add(txtPasswordEmpleado,1,0);


        // Both credential rows stay hidden until a coupon is found. They sit in rows 4 and 5 and
        // span both grid columns.
        CelularContainer.setVisible(false);
        PasswordContainer.setVisible(false);
        gridButtons.add(CelularContainer,0,4,2,1);
        gridButtons.add(PasswordContainer,0,5,2,1);


        // Progress boxes added later go after these three nodes and are removed once their call
        // returns.
        layout.getChildren().addAll(gridButtons, hbox,LblLeyendaDialogo);
        layout.getStyleClass().add("draggable");


        // Uses the shared DialogUtils handlers so the undecorated, transparent stage can be moved
        // by dragging its content.
        layout.setOnMousePressed(DialogUtils.ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(DialogUtils.ON_MOUSE_DRAGGED_DRAG_HANDLER);

        dialog.setScene(DialogUtils.createScene(layout));
        // This runs only for close requests from outside, such as the window system. The
        // dialog.close() calls in this class do not raise it, which is why Cancel declines the
        // coupon itself.
        dialog.setOnCloseRequest(new EventHandler<WindowEvent>() {
            public void handle(WindowEvent windowEvent) {
                try{
                    if(cuponActual!=null){
                        String cuponSer = new Gson().toJson(cuponActual);
                        oCajero.notificaDeclinarPago(accion,nota,cuponSer);
                    }
                }catch (Exception ex){
                    System.out.println(ex.getMessage());
                }
            }
        });

        dialog.centerOnScreen();
        dialog.show();

        // Same sequence as the code field's Enter handler, but without the 8-character check on
        // the supplied code.
        if(CodigoCupon!=null){
            ProgressIndicator pi = new ProgressIndicator();
            VBox box = new VBox();
            box.setAlignment(Pos.CENTER);
            box.getChildren().addAll(pi);
            gridButtons.setDisable(true);
            hbox.setDisable(true);
            layout.getChildren().addAll(box);
            uiComanderaSeleccionCupon.inicializaCampos(accion,oCajero,nota);
            uiComanderaSeleccionCupon.realizaBusquedaCupon(accion,oCajero,nota,CodigoCupon);
            gridButtons.setDisable(false);
            hbox.setDisable(false);
            layout.getChildren().remove(box);
        }

    }

    /**
     * Reserves a coupon by code and fills the form from it. If cuponActual is still set, the
     * refusal below stops the old reservation from being overwritten. That only happens when
     * inicializaCampos failed to decline it, because it nulls the field only after a successful
     * decline.
     */
    private static void realizaBusquedaCupon(String accion,cajeroVirtual oCajero, Hashtable nota, String claveCupon){
        if(cuponActual!=null){
            btnAplicaPagoCupon.setDisable(true);
            muestraErrorMensaje("No se pudo liberar el cupón anterior, intente de nuevo");
            return;
        }
        // The reply is read for a "success" Boolean, a "mensaje" shown on failure, and a "cupon"
        // JSON text read on success. A null reply is reported as a query error.
        Hashtable ret = oCajero.notificaIntencionDePago(accion,nota, claveCupon);
        if(ret!=null){
            Boolean success = (Boolean)ret.get("success");
            if(!success){
                btnAplicaPagoCupon.setDisable(true);
                muestraErrorMensaje(""+ret.get("mensaje"));

            }else{
                btnAplicaPagoCupon.setDisable(false);
                Gson ser = new Gson();
                // The "cupon" value is turned into a string by concatenation, then parsed from
                // JSON.
                cuponActual =  (CuponAplicacion)ser.fromJson(ret.get("cupon")+"",CuponAplicacion.class);
                txtNombreEmpleado.setText(cuponActual.getEmpleado());
                txtTipoCupon.setText(cuponActual.getParent().getTipoCupon());
                // Shows only the last four of eight characters. For example, "ABCD1234" is shown
                // as "****1234".
                txtCodigoCupon.setText("****"+cuponActual.getCodigo().substring(4,8));
                txtImporteNota.setText(""+cuponActual.getDescuento());
                // Locks the name and code fields while a coupon is reserved; Limpiar or
                // inicializaCampos unlocks them.
                txtNombreEmpleado.setDisable(true);
                txtCodigoCupon.setDisable(true);
                seleccionaTipoCupon();
            }
        }else{
            btnAplicaPagoCupon.setDisable(true);
            muestraErrorMensaje("Error al intentar consultar el cupón");
        }

    }

    /**
     * Looks up the employee's pending coupons. With none, it shows a message. With exactly one, it
     * reserves it directly by its key. With several, it clears the form, closes this dialog and
     * passes the whole map to uiComanderaSeleccionEmpleado.
     */
    private static void realizaBusquedaEmpleado(final String accion, final cajeroVirtual oCajero, final Hashtable nota, String nombreEmpleado, final Window owner, final  PDV pdvOrigen){
        muestraErrorMensaje("Realizando búsqueda de empleado, por favor espere");
        Hashtable<String,Hashtable<String,Object>> cupones = oCajero.obtieneCuponesEmpleado(accion, nota, nombreEmpleado);
        if(cupones.size()<=0){
            muestraErrorMensaje("Empleado no localizado o sin cupones por aplicar");
        }else if (cupones.size()==1){
            // The map keys are coupon codes, so the single key is passed as claveCupon.
            String claveCupon = cupones.keys().nextElement();
            realizaBusquedaCupon(accion,oCajero,nota,claveCupon);
        }else{
            // Any reservation is declined before this dialog closes, since the selection dialog
            // takes over.
            inicializaCampos(accion,oCajero,nota);
            dialog.close();
            uiComanderaSeleccionEmpleado.muestraInterfazConsulta(cupones,accion,owner, pdvOrigen,oCajero,nota);
        }
    }

    /**
     * Sends the payment for cuponActual with one credential. The employee password is used when
     * getClaveUsuario is greater than -1, and the mobile number otherwise. For example, 0 selects
     * the password and -1 selects the mobile number. When cuponActual is null, neither branch sets
     * a credential or a prompt.
     */
    public static void realizaIntentoPagoCupon(final String accion, final cajeroVirtual oCajero, final Hashtable nota, final  PDV pdvOrigen){


        SolicitudPagoCupon solicitud = new SolicitudPagoCupon();
        solicitud.setCupon(cuponActual);
        String mensajeValida="";

        if(cuponActual!=null && cuponActual.getClaveUsuario()>-1){
            solicitud.setClaveSolicitud(txtPasswordEmpleado.getText());
            mensajeValida="Capture su contraseña de empleado";
        }

        if(cuponActual!=null && cuponActual.getClaveUsuario()<=-1){
            solicitud.setClaveSolicitud(txtNumeroCelular.getText());
            mensajeValida="Capture su número de celular";
        }

        // An empty credential shows the matching prompt and returns before any server call,
        // leaving the buttons usable.
        if(solicitud.getClaveSolicitud()==null || solicitud.getClaveSolicitud().isEmpty()){
            muestraErrorMensaje(mensajeValida);
            return;
        }
        ProgressIndicator pi = new ProgressIndicator();
        VBox box = new VBox();
        box.setAlignment(Pos.CENTER);
        box.getChildren().addAll(pi);
        gridButtons.setDisable(true);
        hbox.setDisable(true);
        layout.getChildren().addAll(box);
        // The user applying the payment is read from formaDePagoExtendida.claveUsuario and stored
        // on the coupon. This is separate from the coupon's own getClaveUsuario, which chose the
        // credential.
        int claveUsuario= formaDePagoExtendida.claveUsuario;
        solicitud.getCupon().setClaveUsuarioAplicacion(claveUsuario);
        muestraErrorMensaje("Realizando pago con cupon, por favor espere");
        // All three buttons stay disabled during the call. Only the failure branch below
        // re-enables them; on success the dialog closes.
        btnAplicaPagoCupon.setDisable(true);
        btnCancelaPagoCupon.setDisable(true);
        btnLimpiaPagoCupon.setDisable(true);
        String sSpago = oCajero.notificaAplicacionPago(accion, nota, solicitud);
        // The server returns the request as JSON with its result. Its message is shown whether the
        // payment succeeded or not.
        solicitud = new Gson().fromJson(sSpago,SolicitudPagoCupon.class);
        gridButtons.setDisable(false);
        hbox.setDisable(false);
        layout.getChildren().remove(box);
        muestraErrorMensaje(solicitud.getMensajeResultado());

        if(solicitud.isSolicitudAplicada()){
            // The coupon is now applied: it is let go without declining it.
            cuponActual=null;
            inicializaCampos(accion,oCajero,nota);
            dialog.close();
            // The returned note's "estado" decides how the point of sale refreshes. With estado 1,
            // it reloads the note by number and calls laCuenta with true. Otherwise, it clears the
            // screen and reopens the note by firing its number field.
            boolean reabrirNota = true;
            if(solicitud.getNotaV() != null && Formato.obtenEntero(solicitud.getNotaV().get("estado")+"") == 1 )
            {
                reabrirNota= false;
            }
            if(!reabrirNota){
                // The note number is parsed with Formato.obtenEntero from its string form before
                // the fresh note is fetched.
                Hashtable notaActualizada = oCajero.notasGet(Formato.obtenEntero(nota.get("numero").toString()));
                oCajero.laCuenta(notaActualizada, true, "");
                pdvOrigen.limpiar();
            }else{
                pdvOrigen.limpiar();
                // Reopening works by writing the number into tfNoNota and firing an ActionEvent on
                // it, the same as a cashier pressing Enter there.
                pdvOrigen.tfNoNota.setText(""+nota.get("numero"));
                pdvOrigen.tfNoNota.fireEvent(new ActionEvent());
            }
        }else{
            // The payment was not applied, so the coupon stays reserved and the cashier can retry,
            // clear or cancel.
            btnAplicaPagoCupon.setDisable(false);
            btnCancelaPagoCupon.setDisable(false);
            btnLimpiaPagoCupon.setDisable(false);
        }
    }

    /**
     * Despite its name, this sets every status line shown in the dialog, including progress
     * messages and server results.
     */
    private static void muestraErrorMensaje(String mensaje){
        LblLeyendaDialogo.setText(mensaje);
    }

    /**
     * Declines and forgets any reserved coupon, then empties the form. If the decline throws, the
     * error is printed and cuponActual stays set, which makes the next realizaBusquedaCupon
     * refuse. The credential rows and their fields are not reset here.
     */
    private static void inicializaCampos(String accion, cajeroVirtual oCajero, Hashtable nota){
        try{
            if(cuponActual!=null){
                String cuponSer = new Gson().toJson(cuponActual);
                oCajero.notificaDeclinarPago(accion,nota,cuponSer);
                cuponActual=null;
            }
        }catch (Exception ex){
            System.out.println(ex.getMessage());
        }

        LblLeyendaDialogo.setText("");
        txtTipoCupon.setText("");
        txtImporteNota.setText("");
        txtNombreEmpleado.setText("");
        txtCodigoCupon.setText("");
        btnAplicaPagoCupon.setDisable(true);
        txtNombreEmpleado.setDisable(false);
        txtCodigoCupon.setDisable(false);

    }

    /**
     * Shows the credential row that matches the reserved coupon and focuses its field. The two
     * tests are complementary, so exactly one row shows when a coupon is set and neither shows
     * when it is null.
     */
    private static void seleccionaTipoCupon(){
        CelularContainer.setVisible(false);
        PasswordContainer.setVisible(false);
        if(cuponActual!=null && cuponActual.getClaveUsuario()>-1){
            PasswordContainer.setVisible(true);
            txtPasswordEmpleado.requestFocus();

        }

        if(cuponActual!=null && cuponActual.getClaveUsuario()<=-1){
            CelularContainer.setVisible(true);
            txtNumeroCelular.requestFocus();

        }
    }
}
