package general;

import domicilios.Cliente;
import facturacion.metodosPago;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import mxV33.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.RegimenFiscalReceptorUtil;

import rmi.cajeroVirtual;

public class FormatoFacturar {
    int numfacturas;
    private cajeroVirtual oCajeroV = null;
    CheckBox verpdfCheckBox;
    public Hashtable datosFactura;
    public Cliente cliente;
    private Button noButton;
    private Button guardarButton;
    private Button btVerEmails;
    private Label lMensajes;
    private TextField tfNoPedido;
    private TextField tfNumCuenta;
    private TextField tfRFC;
    private TextField tfNombre;
    private TextField tfCalle;
    private TextField tfNoExterior;
    private TextField tfNoInterior;
    private TextField tfColonia;
    private TextField tfCodigoPostal;
    private TextField tfMunicipio;
    private TextField tfEstado;
    private TextField tfTelefono;
    private TextField tfPropina;
    private TextField tfSubtotal;
    private TextField tfIVA;
    private TextField tfTOTAL;
    private Label lbNoPedido;
    private Label lbFormaPago;
    private Label lbMetodoPago;
    private Label lbNumCuenta;
    private Label lbRFC;
    private Label lbNombre;
    private Label lbCalle;
    private Label lbNoExterior;
    private Label lbNoInterior;
    private Label lbColonia;
    private Label lbCodigoPostal;
    private Label lbMunicipio;
    private Label lbEstado;
    private Label lbTelefono;
    private Label lbEmail;
    private Label lbVacia0;
    private Label lbCorreo;
    private Label lbCorreos;
    private Label lbPropina;
    private Label lbUsoCfdi;
    private Label lbRegimenFiscalReceptor;
    private Label lbSubtotal;
    private Label lbIVA;
    private Label lbTOTAL;
    private ImageView ivTeclado;
    private GridPane gridFields;
    private GridPane gridTotales;
    private GridPane gridCorreos;
    private GridPane gridUso;
    private GridPane gridRegimenFiscalReceptor;
    public ComboBox cbFormaPago;
    public ComboBox cbMetodoPago;
    public ComboBox cbUsoCFDI;
    public ComboBox cbRegimenFiscalReceptor;
    public ObservableList<String> observableListFormaPago;
    public ObservableList<String> observableListMetodoPago;
    public double porFacturarNota;
    /**
     * "-1" means no client has been picked. It is replaced only when an RFC lookup returns exactly
     * one client.
     */
    public String numeroClienteSeleccionado = "-1";
    /**
     * Holds the most recent RFC search result, local or remote.
     */
    public Vector r = new Vector<>();
    public String listaCorreosCliente = "";
    int flagNuevoCliente = 0;
    /*Propina*/
    public Double cantPropina;

    
    /**
     * Builds every control of the invoicing form from a note and an optional card authorization.
     * It needs oCajeroV set beforehand and autorizacionTarjeta non-null, because equals is called
     * on it. nota is read for numero, porFacturar, total and descuentoEfectivo outside the
     * tipoPago guard. Each call replaces all controls and resets numfacturas, datosFactura and
     * cantPropina.
     */
    public void inicilizaCampos(Hashtable nota,String autorizacionTarjeta) {
        // Per-invoice state is reset here so that calling this again starts a fresh form.
        numfacturas = 0;
        datosFactura = new Hashtable<>();
        /*Propina*/
        cantPropina = 0.0;
        observableListFormaPago = FXCollections.observableArrayList("UNA SOLA EXHIBICIÓN");
        // Configuration INTERFACES 17 both adds the second payment option and, further down,
        // enables the combo. Without it the single option is shown disabled.
        if (oCajeroV.talleNix.dameValor("INTERFACES", "17")) {
            observableListFormaPago.add("PARCIALIDADES O DIFERIDO");
        }
        tfNumCuenta = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNumCuenta.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Enter only moves on to the RFC when the authorization text validates. Otherwise
                // focus stays and the prompt asks for the card's last four digits.
                if (Validacion.esAutorizacionTarjeta(tfNumCuenta.getText())) {
                    tfRFC.requestFocus();
                    lMensajes.setText("");
                } else {
                    lMensajes.setText("Ingrese los ultimos cuatro digitos de la Tarjeta");
                }
            }
        });
        observableListMetodoPago = FXCollections.observableArrayList();
        int tipoP = 0;
        if (nota != null) {
            tipoP = Integer.parseInt("" + nota.get("tipoPago"));
        }
        cbFormaPago = new ComboBox(observableListFormaPago);
        cbFormaPago.setStyle("-fx-font: 20 Tahoma;");
        cbFormaPago.setMinWidth(250);
        cbFormaPago.setMaxWidth(250);
        cbFormaPago.setPrefWidth(250);
        // The first entry, "UNA SOLA EXHIBICIÓN", is always the default, since it is the only
        // fixed item.
        cbFormaPago.getSelectionModel().selectFirst();

        cbFormaPago.setDisable(true);

        if (oCajeroV.talleNix.dameValor("INTERFACES", "17")) {
            cbFormaPago.setDisable(false);
        }

        /*Sat Uso CFDI*/
        if (oCajeroV.esVersion33()) {            
            cbUsoCFDI = new ComboBox(FXCollections.observableArrayList(new UsoCFDIUtil().obtenerUsosSFDIConceptos()));
        } else if (oCajeroV.esVersion40()) {
            cbUsoCFDI = new ComboBox(FXCollections.observableArrayList(new mxV40.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil().obtenerUsosSFDIConceptos()));
            cbRegimenFiscalReceptor = new ComboBox(FXCollections.observableArrayList(new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDIConceptos()));
            cbRegimenFiscalReceptor.setStyle("-fx-font: 20 Tahoma;");
            cbRegimenFiscalReceptor.setMinWidth(700);
            cbRegimenFiscalReceptor.setMaxWidth(700);
            cbRegimenFiscalReceptor.setPrefWidth(700);
            cbRegimenFiscalReceptor.getSelectionModel().selectFirst();

        }
        cbUsoCFDI.setStyle("-fx-font: 20 Tahoma;");
        cbUsoCFDI.setMinWidth(700);
        cbUsoCFDI.setMaxWidth(700);
        cbUsoCFDI.setPrefWidth(700);

        cbUsoCFDI.getSelectionModel().selectFirst();

        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");

        cbMetodoPago = new ComboBox(items);
        cbMetodoPago.setStyle("-fx-font: 20 Tahoma;");
        cbMetodoPago.setMinWidth(300);
        cbMetodoPago.setMaxWidth(300);

        cbMetodoPago.setDisable(true);

        // estableceMetodoPago returns the index into list "0" to preselect. It must be a valid
        // index into items, or the get below throws.
        int indice = oCajeroV.estableceMetodoPago(tipoP, items, nota);
        metodosPago mps = items.get(indice);

        cbMetodoPago.getSelectionModel().select(mps);
        // For tipoPago 6 the combo built above, and the selection made at the previous line, are
        // thrown away. A new, enabled combo is loaded from list "6" with its first entry selected.
        // Every other type keeps the disabled combo from list "0".
        switch (tipoP) {
            case 6:
                items = oCajeroV.obtieneDatosFormaDePago("6");
                cbMetodoPago = new ComboBox(items);
                cbMetodoPago.setStyle("-fx-font: 20 Tahoma;");
                cbMetodoPago.setMinWidth(250);
                cbMetodoPago.setMaxWidth(250);
                cbMetodoPago.setPrefWidth(250);
                cbMetodoPago.setDisable(false);
                cbMetodoPago.getSelectionModel().selectFirst();
                break;
        }

        // A card authorization passed in prefills the account field. An empty string leaves it
        // blank for manual entry.
        if (!autorizacionTarjeta.equals("")) {
            tfNumCuenta.setText(autorizacionTarjeta);
        }

        tfNoPedido = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoPedido.setEditable(false);
        tfNoPedido.setText(nota.get("numero") + "");
        tfNoPedido.setDisable(true);
        tfRFC = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfRFC.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // The RFC is uppercased and then normalized by formaRFC, and the normalized form
                // is written back. An empty result means the input was rejected, and the search
                // hint is shown.
                tfRFC.setText(tfRFC.getText().toUpperCase());
                System.out.println("tfRFC.getText(): " + tfRFC.getText());
                String rfcCliente = Validacion.formaRFC(tfRFC.getText());
                System.out.println("rfcCliente: " + rfcCliente);
                tfRFC.setText(rfcCliente);
                if (!rfcCliente.equals("")) {
                    btVerEmails.setDisable(false);

                    // A valid RFC goes to lookup. Anything else is tried as a search string and
                    // reported as an invalid RFC only if it is not one.
                    if (Validacion.esRfc(rfcCliente)) {
                        r = oCajeroV.existeRfcCliente(rfcCliente);
                        if (r.size() > 0) {
                            btVerEmails.setDisable(false);
                            // Only an exact single match loads the client directly. It fills the
                            // form, the e-mail label and numeroClienteSeleccionado, and registers
                            // the client with oCajeroV. Several matches open a list to choose from
                            // instead.
                            if (r.size() == 1) {
                                Hashtable htClienteTemp = (Hashtable) r.get(0);
                                cliente = new Cliente(htClienteTemp);
                                cliente.asignaDatos(htClienteTemp);
                                // numero is parsed from the hashtable text, so a non-numeric value
                                // throws here.
                                cliente.numero = Integer.parseInt("" + htClienteTemp.get("numero"));

                                System.out.println("<<<<<<----  tfRFC.setOnAction   cliente.numero:" + cliente.numero);
                                lbCorreos.setText("" + getClienteCorreos(r));
                                listaCorreosCliente = "" + getClienteCorreos(r);
                                numeroClienteSeleccionado = "" + htClienteTemp.get("numero");
                                oCajeroV.colocaCliente(cliente);
                                /*actualizar descripción cliente*/
                                despliegaCliente(cliente);
                                lMensajes.setText("");
                            } else if (r.size() == 0) {
                                lMensajes.setText("La busqueda no generó resultados");
                            } else {
                                despliegaListaClientes(r);
                            }
                        } else {
                            // The central-server lookup is offered only when this configuration
                            // flag is on and the user accepts the prompt.
                            if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "19")) {
                                if (despliegaBuscarRemoto("¿Desea buscar el RFC en servidor central?")) {
                                    System.out.println("Entro en verificacion de configuracion 7, 19");
                                    r = oCajeroV.generaListadoClientesRemoto(rfcCliente);
                                    if (r.size() > 0) {
                                        btVerEmails.setDisable(false);
                                        despliegaListaClientesRemotos(r);
                                    }
                                }
                            }
                            // An RFC that is well-formed but unknown locally is treated as a new
                            // client. This runs whether or not a remote list was shown, and focus
                            // moves to the name field.
                            System.out.println("<<<<<<----  NUEVO CLIENTE:");
                            flagNuevoCliente = 1;
                            tfNombre.requestFocus();
                            lMensajes.setText("");
                        }
                    } else {
                        btVerEmails.setDisable(false);
                        if (Validacion.esBusqueda(rfcCliente)) {
                            /*Hacer búsqueda de la cadena si hay resultados desplegar*/
                            if (!rfcCliente.substring(1, rfcCliente.length()).equals("")) {
                                Vector cli = oCajeroV.existeRfcCliente(rfcCliente.substring(1, rfcCliente.length()));
                                if (cli.size() == 0) {
                                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "19")) {
                                        //Mostrar el msg de  Desea buscar en el servidor
                                        if (despliegaBuscarRemoto("¿Desea buscar el RFC en servidor central?")) {
                                            // Length is counted with the prefix, so at least 4
                                            // means at least 3 real characters. For example,
                                            // ".ABC" is allowed and ".AB" gets the warning.
                                            if (rfcCliente.length() >= 4) {
                                                r = oCajeroV.generaListadoClientesRemoto(rfcCliente.substring(1, rfcCliente.length()));
                                                if (r.size() > 0) {
                                                    btVerEmails.setDisable(false);
                                                    despliegaListaClientesRemotos(r);
                                                } else {
                                                    lMensajes.setText("La busqueda no generó resultados");
                                                }
                                            } else {
                                                despliegaBuscarRemoto("Para realizar una busqueda en servidor central\ndebe capturar al menos 3 caracteres");
                                            }
                                        }
                                    } else {
                                        lMensajes.setText("La busqueda no generó resultados");
                                    }
                                } else {
                                    despliegaListaClientes(cli);
                                }
                            } else {
                                lMensajes.setText("No puede realizar una busqueda vacia");
                            }
                        } else {
                            lMensajes.setText("El RFC no es válido");
                        }
                    }
                } else {
                    lMensajes.setText("Introduzca \".\" seguido del RFC para busqueda");
                }
            }
        });

        tfNombre = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNombre.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                String nombreCliente = tfNombre.getText();
                System.out.println("<<<<<<----  nombreCliente:" + nombreCliente);
                if (!nombreCliente.equals("")) {
                    // A name that passes validation just advances. Otherwise it may be treated as
                    // a name search, and zero hits select the text so it can be retyped.
                    if (Validacion.esNombreClienteFactura(nombreCliente, oCajeroV)) {
                        tfCalle.requestFocus();
                        lMensajes.setText("");
                    } else {
                        if (Validacion.esBusquedaCliente(nombreCliente)) {
                            Vector cli = oCajeroV.existeNombreCliente(nombreCliente);
                            System.out.println("<<<<<<----  info    cli:" + cli);
                            if (cli.size() == 0) {
                                tfNombre.selectAll();
                                lMensajes.setText("La busqueda no generó resultados");
                            } else {
                                despliegaListaClientes(cli);
                            }
                        } else {
                            tfNombre.selectAll();
                            lMensajes.setText("El nombre no es válido");
                        }
                    }
                } else {
                    lMensajes.setText("");
                }

            }
        });

        tfCalle = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfCalle.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Empty is accepted and advances. A non-empty value must pass its validator or
                // focus stays put. The same pattern applies to the number, colonia, municipio,
                // estado and telefono fields.
                if (tfCalle.getText().isEmpty()) {
                    tfNoExterior.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfCalle.getText().isEmpty() && Validacion.esCalle(tfCalle.getText())) {
                        tfNoExterior.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La calle no es válida");
                    }
                }
            }
        });
        tfNoExterior = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoExterior.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfNoExterior.getText().isEmpty()) {
                    tfNoInterior.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfNoExterior.getText().isEmpty() && Validacion.esNoExterior(tfNoExterior.getText())) {
                        tfNoInterior.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La número exterior no es válido");
                    }
                }
            }
        });
        tfNoInterior = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfNoInterior.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfNoInterior.getText().isEmpty()) {
                    tfColonia.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfNoInterior.getText().isEmpty() && Validacion.esNoInterior(tfNoInterior.getText())) {
                        tfColonia.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La número interior no es válido");
                    }
                }
            }
        });
        tfColonia = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfColonia.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfColonia.getText().isEmpty()) {
                    tfCodigoPostal.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfColonia.getText().isEmpty() && Validacion.esColonia(tfColonia.getText())) {
                        tfCodigoPostal.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("La colonia no es Válida");
                    }
                }
            }
        });
        tfCodigoPostal = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfCodigoPostal.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Under CFDI 4.0 an empty postal code is not skipped. It must pass esCp before
                // focus moves on. Other versions let it stay empty.
                if(oCajeroV.esVersion40()){
                    if (Validacion.esCp(tfCodigoPostal.getText())) {
                        tfMunicipio.requestFocus();
                        lMensajes.setText("");
                    } else {
                            lMensajes.setText("El codigo postal no es valido");
                    }
                }else if (tfCodigoPostal.getText().isEmpty()) {
                    tfMunicipio.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfCodigoPostal.getText().isEmpty() && Validacion.esCp(tfCodigoPostal.getText())) {
                        tfMunicipio.requestFocus();
                        lMensajes.setText("");
                    } else {
                            lMensajes.setText("El codigo postal no es valido");
                    }
                }
            }
        });
        tfMunicipio = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfMunicipio.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfMunicipio.getText().isEmpty()) {
                    tfEstado.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfMunicipio.getText().isEmpty() && Validacion.esMunicipio(tfMunicipio.getText())) {
                        tfEstado.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("El municipio no es válido");
                    }
                }
            }
        });
        tfEstado = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfEstado.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfEstado.getText().isEmpty()) {
                    tfTelefono.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (!tfEstado.getText().isEmpty() && Validacion.esEstado(tfEstado.getText())) {
                        tfTelefono.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("El estado no es válido");
                    }
                }
            }
        });
        tfTelefono = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfTelefono.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if (tfTelefono.getText().isEmpty()) {
                    guardarButton.requestFocus();
                    lMensajes.setText("");
                } else {
                    if (Validacion.esTelefono(tfTelefono.getText())) {
                        guardarButton.requestFocus();
                        lMensajes.setText("");
                    } else {
                        lMensajes.setText("Introduzca un Telefono valido");
                    }
                }
            }
        });
        /*Propina*/
        tfPropina = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();

        tfPropina.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                // cantPropina only changes when Enter is pressed on text that passes esDinero. The
                // "0.0" put in the field below does not set it; it stays at the 0.0 assigned at
                // the top.
                if (Validacion.esDinero(tfPropina.getText(), false)) {
                    cantPropina = Double.parseDouble(tfPropina.getText().toString());
                    guardarButton.requestFocus();
                    lMensajes.setText("");
                } else {
                    tfPropina.selectAll();
                    lMensajes.setText("Introduzca una propina valida");
                }
            }
        });

        tfPropina.setText("0.0");

        lbNoPedido = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Pedido").build();
        // The captions are crossed relative to the field names. lbFormaPago sits under cbFormaPago
        // and reads "Método de Pago", while lbMetodoPago reads "Forma de Pago", so match labels by
        // grid position, not by name.
        lbFormaPago = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Método de Pago").build();
        lbMetodoPago = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Forma de Pago").build();
        lbNumCuenta = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Num. Cuenta").build();
        lbRFC = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("RFC").build();
        lbNombre = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Nombre").build();
        lbCalle = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Calle").build();
        lbNoExterior = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Exterior").build();
        lbNoInterior = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("No. Interior").build();
        lbColonia = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Colonia").build();
        lbCodigoPostal = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("C.P.").build();
        lbMunicipio = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Municipio").build();
        lbEstado = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Estado").build();
        lbTelefono = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Telefono").build();
        lbEmail = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Email").build();
        lbPropina = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Propina").build();
        lbVacia0 = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
        verpdfCheckBox = new CheckBox();
        verpdfCheckBox.setStyle("-fx-font: 20 Tahoma; -fx-text-fill: white;");
        verpdfCheckBox.setText("Ver PDF");
        lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: red;").text("").build();

        // As the cancel button it also fires NO_HANDLER on Escape.
        noButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Cancelar")
                .onAction(NO_HANDLER)
                .cancelButton(true)
                .build();

        guardarButton = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Enviar")
                .onAction(YES_HANDLER)
                .cancelButton(false)
                .build();

        // The image is loaded from a file under Formato.sysroot, so the path must exist on the
        // installation.
        ivTeclado = new ImageView(new Image(new File(Formato.sysroot + "/talvatec/include/imagenesComandera/tecla.png").toURI().toString()));
        ivTeclado.setScaleX(1.0);
        ivTeclado.setScaleY(1.0);
        ivTeclado.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                // The key icon grows while pressed as visual feedback, and the release handler
                // puts it back to normal size.
                ivTeclado.setScaleX(1.3);
                ivTeclado.setScaleY(1.3);
                muestraTeclado();
            }
        });
        ivTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                ivTeclado.setScaleX(1.0);
                ivTeclado.setScaleY(1.0);
            }
        });

        /*Facturacion*/
        gridFields = new GridPane();
        gridFields.setPadding(new Insets(5, 5, 5, 5));

        gridFields.setVgap(5);
        gridFields.setHgap(20);
        gridFields.add(tfNoPedido, 0, 0);
        gridFields.add(cbFormaPago, 1, 0);
        gridFields.add(cbMetodoPago, 2, 0);
        gridFields.add(lbNoPedido, 0, 1);
        gridFields.add(lbFormaPago, 1, 1);
        gridFields.add(lbMetodoPago, 2, 1);

        gridFields.add(lbVacia0, 0, 2);

        gridFields.add(tfRFC, 0, 3);
        gridFields.add(tfNombre, 1, 3);
        gridFields.add(tfCalle, 2, 3);
        gridFields.add(lbRFC, 0, 4);
        gridFields.add(lbNombre, 1, 4);
        gridFields.add(lbCalle, 2, 4);

        gridFields.add(tfNoExterior, 0, 5);
        gridFields.add(tfNoInterior, 1, 5);
        gridFields.add(tfColonia, 2, 5);
        gridFields.add(tfCodigoPostal, 3, 5);
        gridFields.add(lbNoExterior, 0, 6);
        gridFields.add(lbNoInterior, 1, 6);
        gridFields.add(lbColonia, 2, 6);
        gridFields.add(lbCodigoPostal, 3, 6);

        gridFields.add(tfMunicipio, 0, 7);
        gridFields.add(tfEstado, 1, 7);
        gridFields.add(tfTelefono, 2, 7);
        // The tip field and its label are only placed in the grid when tips may be invoiced. The
        // field and its handler are built either way.
        if (oCajeroV.PuedeFacturarPropina()) {
            gridFields.add(tfPropina, 3, 7);
        }
        gridFields.add(lbMunicipio, 0, 8);
        gridFields.add(lbEstado, 1, 8);
        gridFields.add(lbTelefono, 2, 8);
        if (oCajeroV.PuedeFacturarPropina()) {
            gridFields.add(lbPropina, 3, 8);
        }

        /*SAT - Regimen Fiscal Receptor*/
        if(oCajeroV.esVersion40()){
            lbRegimenFiscalReceptor = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Regimen Fiscal Receptor:").build();
            gridRegimenFiscalReceptor = new GridPane();
            gridRegimenFiscalReceptor.setPadding(new Insets(5, 5, 5, 5));
            gridRegimenFiscalReceptor.setVgap(5);
            gridRegimenFiscalReceptor.setHgap(30);
            gridRegimenFiscalReceptor.add(lbRegimenFiscalReceptor, 0, 0);
            gridRegimenFiscalReceptor.add(cbRegimenFiscalReceptor, 1, 0);
        }
        
        /*SAT- Uso CFDI*/
        lbUsoCfdi = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Uso CFDI:").build();
        gridUso = new GridPane();
        gridUso.setPadding(new Insets(5, 5, 5, 5));
        gridUso.setVgap(5);
        gridUso.setHgap(30);
        gridUso.add(lbUsoCfdi, 0, 0);
        gridUso.add(cbUsoCFDI, 1, 0);

        /*Manejo de correos*/
        lbCorreo = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("Correos Cliente:").build();
        lbCorreos = LabelBuilder.create().style("-fx-font: 15 Tahoma; -fx-text-fill: white;").text("").build();
        btVerEmails = ButtonBuilder.create()
                .style("-fx-font: 20 Tahoma;")
                .text("Cambiar Correos")
                .disable(false)
                .onAction(VER_EMAILS_HANDLER)
                .build();
        gridCorreos = new GridPane();
        gridCorreos.setPadding(new Insets(5, 5, 5, 5));
        gridCorreos.setVgap(5);
        gridCorreos.setHgap(30);
        gridCorreos.add(btVerEmails, 0, 0);
        gridCorreos.add(lbCorreo, 1, 0);
        gridCorreos.add(lbCorreos, 2, 0);

        /*Totales.*/
        lbSubtotal = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Subtotal").build();
        lbIVA = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("IVA").build();
        lbTOTAL = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Total").build();
        tfSubtotal = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfIVA = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();
        tfTOTAL = TextFieldBuilder.create().style("-fx-font: 20 Tahoma;").build();

        // porFacturar drives every figure in the totals grid and the partial-billing check below,
        // so nota must carry it along with total and descuentoEfectivo.
        porFacturarNota = Double.parseDouble("" + nota.get("porFacturar"));

        // Subtotal is backed out of porFacturar, which is taken to include 16% IVA. For example,
        // 116.00 to bill gives a subtotal of 100.00.
        tfSubtotal.setText("" + Formato.formatoDinero(porFacturarNota / 1.16));
        // IVA is 16% of the backed-out subtotal, so 116.00 gives 16.00 and subtotal plus IVA
        // equals the total before formatting rounds each figure.
        tfIVA.setText("" + Formato.formatoDinero((porFacturarNota / 1.16) * .16));
        tfTOTAL.setText("" + Formato.formatoDinero(porFacturarNota));

        // A note whose cancellation reason is "01" gets a read-only total. The field stays enabled
        // (see below), so it still looks active but cannot be edited.
        if(nota.containsKey("claveMotivoCancelacionCFDI") && nota.get("claveMotivoCancelacionCFDI").toString().equals("01")){
            tfTOTAL.setEditable(false);                
        }
        
        // Subtotal and IVA are display only. The total is left enabled so that it can be edited,
        // except in the "01" case above.
        tfSubtotal.setDisable(true);
        tfIVA.setDisable(true);
        tfTOTAL.setDisable(false);

        gridTotales = new GridPane();
        gridTotales.setPadding(new Insets(5, 5, 5, 5));
        gridTotales.setVgap(5);
        gridTotales.setHgap(10);
        gridTotales.add(lbSubtotal, 0, 0);
        gridTotales.add(tfSubtotal, 1, 0);
        gridTotales.add(lbIVA, 0, 1);
        gridTotales.add(tfIVA, 1, 1);
        gridTotales.add(lbTOTAL, 0, 2);
        gridTotales.add(tfTOTAL, 1, 2);
        gridTotales.add(verpdfCheckBox, 0, 3);

        // The amount still to bill is compared exactly, as doubles, with total minus the cash
        // discount. For example, a total of 200 with a discount of 20 and porFacturar of 180 shows
        // nothing, while porFacturar of 90 shows the partial-billing message. This only sets a
        // message and does not block anything.
        if (porFacturarNota != new Double(nota.get("total") + "") - new Double(nota.get("descuentoEfectivo") + "")) {
            lMensajes.setText("La nota ya fue parcialmente facturada.");
        }
    }
}
