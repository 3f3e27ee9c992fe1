/*
 * Builds a modal JavaFX dialog where the cashier enters a movement folio, a payment amount and an
 * optional tip for an external loyalty payment against an open bill. Every control lives in a
 * static field, so each call to dlgPagoLealtadExterno replaces them, and the other methods act on
 * the dialog built last. Losing focus or pressing Enter in a field re-runs
 * validaCamposLealtadExterno. That method copies the inputs into the shared LealtadExternoModelo,
 * refreshes the remaining balance, and enables Aceptar only when every check passes. Accepting
 * sends the request on a worker thread and handles the JSON reply back on the FX thread.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.ui;

import com.google.gson.Gson;

import general.Formato;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javafx.application.Platform;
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

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.LealtadExterno;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos.LealtadExternoModelo;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos.SolicitudPagoLealtadExterno;
import mx.talvatec.utils.DialogUtils;

import pdv.PDV;

import rmi.cajeroVirtual;

public class uiComanderaPagoLealtadExterno  {
    /**
     * Static UI state shared by all the methods below. It is overwritten each time a dialog is
     * built.
     */
    private static Stage dialog ;
    private static Double height =
            Screen.getPrimary().getVisualBounds().getHeight();
    private static Double width =
            Screen.getPrimary().getVisualBounds().getWidth();
    private static ResourceBundle resources =
            ResourceBundle.getBundle("recursos.confirmation-dialog");
    private static GridPane gridButtons;
    private static HBox hbox;
    private static Pane layout;

    private static Label LblLeyendaDialogo;
    private static Button btnAplicaPagoExterno;
    private static Button btnCancelaPagoExterno;
    private static Label LblFolioMovto;
    private static Label LblImportePagar;
    private static Label LblPropina;
    private static Label LblNuevoAdeudoNota;
    private static Label LblNuevoAdeudoNotaImporte;


    private static TextField txtFolioExterno;
    private static TextField txtImportePagar;
    private static TextField txtImportePropina;


    /**
     * Creates and shows the dialog, so it must run on the FX thread. The nota map must hold a
     * Double under "adeudo" and the bill number under "numero". objPago is written by validation
     * and then sent as the payment.
     */
    public static void dlgPagoLealtadExterno(   final LealtadExterno formaPago,
                                         final Window owner, final PDV pdvOrigen, cajeroVirtual oCajero,Hashtable nota,
                                        final  LealtadExternoModelo objPago){

        layout = VBoxBuilder.create().styleClass("modal-dialog").build();
        final int LIMIT_Codigo = 8;
        final int LIMIT_Celular = 10;

        layout.getStylesheets().add(pdvOrigen.getClass().getResource("slidereffProd.css").toExternalForm());

        dialog = new Stage(StageStyle.TRANSPARENT);
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.setTitle("Pagar " + formaPago.NombreFormaPagoCorto());
        dialog.initOwner(owner);

        // This vertical position does not last, because centerOnScreen repositions the stage
        // before show.
        dialog.setY(owner.getHeight() + owner.getY());
        owner.getScene().getRoot();

        hbox = HBoxBuilder.create().styleClass("modal-dialog").build();

        // Shared message line: it shows validation errors, the progress text and the service's
        // result message.
        LblLeyendaDialogo = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: red;").
                text("").build();

        btnAplicaPagoExterno = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Aceptar").build();
        // Pays immediately. Validation keeps this button disabled until the folio, amount and
        // adeudo checks all pass.
        btnAplicaPagoExterno.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                realizaIntentoPagoLealtadExterno(formaPago,oCajero,nota,pdvOrigen,objPago);
            }
        });

        btnCancelaPagoExterno = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Cancelar").build();
        btnCancelaPagoExterno.setDisable(false);

        // Closing here leaves in objPago whatever validation has already copied into it.
        btnCancelaPagoExterno.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                dialog.close();
            }
        });
        hbox.getChildren().addAll(  btnAplicaPagoExterno, btnCancelaPagoExterno  );


        gridButtons = new GridPane();
        gridButtons.setPadding(new Insets(5, 5, 5, 5));
        gridButtons.setVgap(5); //vertical gap in pixels
        gridButtons.setHgap(10); //horizontal gap in pixels


        LblFolioMovto = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: white;").
                text("Folio Movimiento:").build();

        LblImportePagar = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: white;").
                text("Importe a Pagar:").build();


        LblPropina = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: white;").
                text("Propina:").build();

        LblNuevoAdeudoNota = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: white;").
                text("Adeudo:").build();

        LblNuevoAdeudoNotaImporte = LabelBuilder.create().
                style("-fx-font: 20 Tahoma; -fx-text-fill: white;").
                text("$ 0.0").build();



        txtImportePagar = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        txtImportePropina= TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        txtFolioExterno=TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();



        // Tabbing or clicking away from the folio updates the model and the Aceptar state.
        txtFolioExterno.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean newPropertyValue) {
                if (! newPropertyValue){
                    // here, newPropertyValue will be true if the
                    // control gets focus and false if it loses it.
                    validaCamposLealtadExterno(formaPago,nota,objPago);
                }
            }
        });

        // Enter moves focus to the amount only when a folio was typed. runLater defers the focus
        // change until the current event has finished. Validation runs in both cases.
        txtFolioExterno.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                if (txtFolioExterno.getText()!=null && !txtFolioExterno.getText().isEmpty()){
                    Platform.runLater(new Runnable() {
                        public void run() {
                            txtImportePagar.requestFocus();
                        }
                    });
                }

                validaCamposLealtadExterno(formaPago,nota,objPago);

            }
        });


        // Enter advances to the tip only when the amount parses to more than zero.
        txtImportePagar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                if (txtImportePagar.getText()!=null && Formato.obtenDouble( txtImportePagar.getText())>0){
                    Platform.runLater(new Runnable() {
                        public void run() {
                            txtImportePropina.requestFocus();
                        }
                    });
                }

                validaCamposLealtadExterno(formaPago,nota,objPago);

            }
        });



        // Gaining focus selects all the text, so typing replaces the initial "0.0" instead of
        // appending to it.
        txtImportePagar.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean newPropertyValue) {
                if (! newPropertyValue){
                    // here, newPropertyValue will be true if the
                    // control gets focus and false if it loses it.
                   validaCamposLealtadExterno(formaPago,nota,objPago);
                } else {
                    txtImportePagar.selectAll();
                }
            }
        });

        txtImportePropina.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean newPropertyValue) {
                if (! newPropertyValue){
                    // here, newPropertyValue will be true if the
                    // control gets focus and false if it loses it.
                     validaCamposLealtadExterno(formaPago,nota,objPago);
                } else {
                    txtImportePropina.selectAll();
                }
            }
        });

        // Enter in the last field pays straight away, but only if the validation just run left
        // Aceptar enabled.
        txtImportePropina.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                validaCamposLealtadExterno(formaPago,nota,objPago);
                if (!btnAplicaPagoExterno.isDisabled()){
                    realizaIntentoPagoLealtadExterno(formaPago,oCajero,nota,pdvOrigen,objPago);
                }
            }
        });


        gridButtons.add(LblFolioMovto, 0, 0);
        gridButtons.add(txtFolioExterno, 1, 0);

        gridButtons.add(LblImportePagar, 0, 1);
        gridButtons.add(txtImportePagar, 1, 1);

        gridButtons.add(LblPropina, 0, 2);
        gridButtons.add(txtImportePropina, 1, 2);

        gridButtons.add(LblNuevoAdeudoNota, 0, 3);
        gridButtons.add(LblNuevoAdeudoNotaImporte, 1, 3);


        // Must run after every field and label exists, because it writes their text and validates
        // them. With an empty folio, the dialog opens with Aceptar disabled and shows "Capture el
        // folio de movimiento".
        inicializaCampos(formaPago,nota,objPago);
        layout.getChildren().addAll( gridButtons, hbox, LblLeyendaDialogo );

        layout.getStyleClass().add("draggable");

        layout.setOnMousePressed(DialogUtils.ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(DialogUtils.ON_MOUSE_DRAGGED_DRAG_HANDLER);

        dialog.setScene(DialogUtils.createScene(layout));
        dialog.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
            }
        });
        dialog.centerOnScreen();
        dialog.show();

    }

  /**
   * Rounds the amounts and wraps objPago in a request keyed by its folio. It locks the inputs
   * behind a spinner and calls notificaAplicacionPago on a new thread. The JSON reply is parsed on
   * the FX thread, and SolicitudAplicada decides whether the dialog closes and the bill is
   * reloaded or the dialog stays open with the service's message.
   */
  public static void realizaIntentoPagoLealtadExterno(     final LealtadExterno formaPago, cajeroVirtual oCajero,Hashtable notaDetalle , final PDV pdvOrigen,LealtadExternoModelo objPago){



        SolicitudPagoLealtadExterno solicitud =new SolicitudPagoLealtadExterno();

        objPago.setImportePago(Formato.Redondear(objPago.getImportePago(),2));
        objPago.setImportePropina(Formato.Redondear(objPago.getImportePropina(),2));

        solicitud.setPago(objPago);
        // The movement folio doubles as the request key.
        solicitud.setClaveSolicitud(objPago.getFolioMovimiento());


        // A fresh request has no result message yet, so this blanks the message line.
        muestraErrorMensaje(solicitud.getMensajeResultado());
          //- Spinner de carga
        final ProgressIndicator pi = new ProgressIndicator();

        // - Un nuevo layout para mostra el progress.
        final VBox box = new VBox();
        box.setAlignment(Pos.CENTER);

        //- Agrega pi al layout.
        box.getChildren().addAll(pi);


        // Disabling both panes blocks edits and a second submission while the call is in flight.
        gridButtons.setDisable(true);
        hbox.setDisable(true);

        // - Agrega el nuevo layout (pi incluido) al dialog layout.
        layout.getChildren().addAll(box);
        muestraErrorMensaje("Realizando pago con cupon, por favor espere");


        final SolicitudPagoLealtadExterno solicitudEnvio = solicitud;
        // The service call runs off the UI thread so the progress indicator and message render.
        new Thread(new Runnable() {
            public void run() {
        // This blocking service call runs off the FX thread. The reply string is handed to the FX
        // thread below.
        final String sSpago=oCajero.notificaAplicacionPago(formaPago.comandoFormaPago(),notaDetalle,solicitudEnvio);
        // Controls may only be changed on the FX thread, hence runLater.
        Platform.runLater(new Runnable() {
            public void run() {
        SolicitudPagoLealtadExterno solicitud =new Gson().fromJson(sSpago, SolicitudPagoLealtadExterno.class);

        // The inputs are unlocked and the spinner removed before the result is checked, so a
        // rejected payment leaves the dialog editable.
        gridButtons.setDisable(false);
        hbox.setDisable(false);
        layout.getChildren().remove(box);


        muestraErrorMensaje(solicitud.getMensajeResultado());

        if ( solicitud.isSolicitudAplicada() ) {
            // Resetting also re-runs validation with an empty folio. That sets objPago's tip to 0,
            // while its folio and payment amount keep their last values.
            inicializaCampos(formaPago,notaDetalle,objPago);
            dialog.close();


            // By default the bill is reopened in the point of sale. Only a reply whose notaV
            // "estado" converts to 1 takes the other path.
            boolean reabrirNota=true;

            if ( solicitud.getNotaV()!=null){
                if ( Formato.obtenEntero(""+solicitud.getNotaV().get("estado")) == 1){
                    reabrirNota = false;
                }
            }



            if (!reabrirNota){

                // The bill is fetched again by its number and passed to laCuenta before the screen
                // is cleared.
                Hashtable notaActualizada =
                        oCajero.notasGet(Formato.obtenEntero( notaDetalle.get("numero").toString()));
                oCajero.laCuenta(notaActualizada,true,"");

                pdvOrigen.limpiar();

           } else {

                pdvOrigen.limpiar();
                // Typing the bill number and firing an ActionEvent on tfNoNota reloads the bill as
                // if the cashier had entered it and pressed Enter.
                pdvOrigen.tfNoNota.setText(""+notaDetalle.get("numero"));
                pdvOrigen.tfNoNota.fireEvent(new ActionEvent());
            }

       } else {
            // On a rejected payment the dialog stays open and shows the service's message.
            return;
        }
            }
        });
            }
        }).start();
    }


    /**
     * Runs the checks in order: folio present, amount above zero, amount not above "adeudo". The
     * first failure sets the message, and banderaEnabled then skips the later checks. The tip and
     * the balance are refreshed regardless. For example, with adeudo 100.0, folio "A1" and amount
     * "150", objPago gets importePago 150.0. The adeudo check then fails and Aceptar is disabled.
     */
    public  static void validaCamposLealtadExterno(
                LealtadExterno formaPago, Hashtable nota, LealtadExternoModelo objPago ){
        boolean banderaEnabled=true;
        String mensajeError="";
        // Cast without a check: nota must hold a Double under "adeudo".
        Double AdeudoRestante = (Double)nota.get("adeudo");



        if ( banderaEnabled && (txtFolioExterno.getText()==null || txtFolioExterno.getText().isEmpty())){
            banderaEnabled= false;
            mensajeError="Capture el folio de movimiento";
        } else if ( banderaEnabled)   {
            // An empty folio leaves the model's previous folio in place.
            objPago.setFolioMovimiento(txtFolioExterno.getText());
        }



        if ( banderaEnabled && (  txtImportePagar.getText()==null ||   ! (Formato.obtenDouble( txtImportePagar.getText())>0 ))){
            banderaEnabled= false;
            mensajeError="Capture el Importe Por Pagar";
        }else if ( banderaEnabled)   {
            double iPago = Formato.obtenDouble( txtImportePagar.getText());
            // The field is rewritten with the value rounded to two decimals and then parsed back,
            // so the field and the model hold the same amount.
            txtImportePagar.setText(Double.toString(
                    Formato.Redondear(iPago,2)));
            objPago.setImportePago(Formato.obtenDouble( txtImportePagar.getText()));

        }


        // importePago was already stored before this check, so an amount above adeudo stays in
        // objPago even though Aceptar is disabled.
        if ( banderaEnabled && (objPago.getImportePago()  > AdeudoRestante)){
            banderaEnabled= false;
            mensajeError="El importe del pago no puede ser mayor al adeudo";
        }



        // The tip is optional and is not gated by banderaEnabled. A blank, zero or non-positive
        // entry stores 0.
        if (txtImportePropina.getText()!=null   && Formato.obtenDouble( txtImportePropina.getText())>0 ) {
            double iProp = Formato.obtenDouble( txtImportePropina.getText());
            txtImportePropina.setText(Double.toString(
                    Formato.Redondear(iProp,2)));
            objPago.setImportePropina(Formato.obtenDouble( txtImportePropina.getText()));
        } else {
            objPago.setImportePropina(0);
        }


        // The balance is computed from the model, which can still hold values from an earlier pass
        // when the current input failed a check.
        LblNuevoAdeudoNotaImporte.setText(Formato.formatoDinero(
                formaPago.obtieneImporteAdeudo(nota,objPago).doubleValue()));
        // When every check passes the message is empty, which clears any earlier error.
        muestraErrorMensaje(mensajeError);
        btnAplicaPagoExterno.setDisable(!banderaEnabled);

    }
    private static  void muestraErrorMensaje(String mensaje){
        LblLeyendaDialogo.setText(mensaje);
    }



    /**
     * Puts the fields back to an empty folio and zero amounts, then re-validates so the balance
     * label and Aceptar match the reset fields.
     */
    private static void inicializaCampos(LealtadExterno formaPago, Hashtable nota,
                                             LealtadExternoModelo objPago ){

        self :{
            txtImportePagar.setText("0.0");
            txtImportePropina.setText("0.0");
            txtFolioExterno.setText("");
        };


        validaCamposLealtadExterno(formaPago, nota, objPago);

    }



}
