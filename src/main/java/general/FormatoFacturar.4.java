package general;

import domicilios.Cliente;
import domicilios.DireccionCliente;
import domicilios.GridCliente;
import domicilios.GridClienteCorreo;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CRegimenFiscal;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * Invoice capture window for a note: it collects the receiver's tax data, address and emails,
 * validates them, registers new customers, generates the electronic invoice and releases the note.
 */
public class FormatoFacturar
{
    // VENTANA :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    // PARA FACTURAR ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    String rfcTemp = "";
    private cajeroVirtual oCajeroV = null;
    public int flagVerPdf = 0;
    public String flagVerPdfString = "";
    public Vector ListaClientesRemotoV;
    
    CheckBox verpdfCheckBox;
    private Button noButton;
    private Button guardarButton;
    private Button btVerEmails; // seleccionar correos del cliente seleccionado
    private final HBox hbox;
    private Label lMensajes;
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
    private TextField tfTOTAL;
    private Label lbCorreos;
    private ImageView ivTeclado;
    private GridPane gridTotales;
    public Hashtable h;
    public Hashtable nota;
    public Cliente cliente;
    public ComboBox cbFormaPago;
    public ComboBox cbMetodoPago;
    public ComboBox cbUsoCFDI;
    public ComboBox cbRegimenFiscalReceptor;
    public DireccionCliente direccionDeCliente;
    public DireccionCliente dirCliente;
    public String nombreTemp;
    public String regimenFiscalReceptorTemp;
    public String clienteTelefonoTemp;
    public double porFacturarNota;

    /**
     * Selects a row from a server-side customer search. Only the upper bound is checked, so a row
     * past the end does nothing, while a negative row reaches Vector.get and throws.
     * numeroClienteSeleccionado is not updated here.
     */
    public void seleccionoClienteRemoto(int renglon) {
//Seleccion de cliente, cuando se hace una búsqueda sobre el servidor.

        if (ListaClientesRemotoV != null && ListaClientesRemotoV.size() > renglon) {
            System.out.println("seleccionoClienteRemoto");
            Hashtable htClienteseleccionoCliente = (Hashtable) ListaClientesRemotoV.get(renglon);
            Cliente cli = new Cliente(htClienteseleccionoCliente);
            cli.asignaDatos(htClienteseleccionoCliente);
            // The number is read as text, so a missing "numero" becomes "null" and parseInt
            // throws.
            cli.numero = Integer.parseInt("" + htClienteseleccionoCliente.get("numero"));
            oCajeroV.colocaCliente(cli);
            // BOTON DE CORREOS
            btVerEmails.setDisable(false);
            // getClienteCorreos receives a one-element Vector holding the chosen customer's table,
            // and the same result fills both the label and listaCorreosCliente.
            Vector vcClienteSeleccionadoCorreos = new Vector();
            vcClienteSeleccionadoCorreos.add(htClienteseleccionoCliente);
            lbCorreos.setText("" + getClienteCorreos(vcClienteSeleccionadoCorreos));
            listaCorreosCliente = "" + getClienteCorreos(vcClienteSeleccionadoCorreos);
            despliegaClienteRemoto(cli);
        }

    }

    /**
     * Both branches open the same email grid, so an empty list also opens it. This differs from
     * despliegaListaClientes, which only shows a message. The label and listaCorreosCliente change
     * only when the grid reports a selection (flagSeleccionCliente == 1).
     */
    public void despliegaListaClientesCorreos(Vector clientes, boolean mostrarInterfzar) {
        if (clientes.size() == 0) {
            System.out.println("---> numeroClienteSeleccionado:" + numeroClienteSeleccionado);
            listaClientesCorreos = new GridClienteCorreo(btVerEmails.getScene().getWindow(), clientes, numeroClienteSeleccionado, oCajeroV, this, mostrarInterfzar);
            if (listaClientesCorreos.flagSeleccionCliente == 1) {
                listaClientesCorreos.flagSeleccionCliente = 0;
                /**
                 * Se debe obtener los correos seleccionados del cliente.
                 */
                lbCorreos.setText("" + listaClientesCorreos.getSelectedCorreos());
                /**
                 * LISTA DE CORREOS
                 */
                listaCorreosCliente = "" + listaClientesCorreos.getSelectedCorreos();
            }
        } else {
            listaClientesCorreos = new GridClienteCorreo(btVerEmails.getScene().getWindow(), clientes, numeroClienteSeleccionado, oCajeroV, this, mostrarInterfzar);
            if (listaClientesCorreos.flagSeleccionCliente == 1) {
                listaClientesCorreos.flagSeleccionCliente = 0;
                /**
                 * Se debe obtener los correos seleccionados del cliente.
                 */
                lbCorreos.setText("" + listaClientesCorreos.getSelectedCorreos());
                /**
                 * LISTA DE CORREOS
                 */
                listaCorreosCliente = "" + listaClientesCorreos.getSelectedCorreos();
            }
        }
    }

    /**
     * An empty result only shows a message. Otherwise, the chosen number is stored before
     * seleccionoCliente so that the later save in aceptoCapturaClienteFacturaElectronica reuses
     * this customer instead of registering a new one.
     */
    public void despliegaListaClientes(Vector clientes) {
        if (clientes.size() == 0) {
            lMensajes.setText("No se encontro clientes");
        } else {
            GridCliente listaClientes = new GridCliente(tfRFC.getScene().getWindow(), clientes);
            if (listaClientes.flagSeleccionCliente == 1) {
                listaClientes.flagSeleccionCliente = 0;
                numeroClienteSeleccionado = listaClientes.numero;
                seleccionoCliente(listaClientes.numero);
            }
        }
    }

    /**
     * Loads the customer by number from oCajeroV, places it in the cashier and refreshes the email
     * label. The table must contain "numero", or parseInt throws.
     */
    public void seleccionoCliente(String numeroCliente) {
        System.out.println("<<<<<<AAA----  numeroCliente" + numeroCliente);
        Hashtable htClienteseleccionoCliente = oCajeroV.obtieneClienteporNumero(numeroCliente);
        Cliente cli = new Cliente(htClienteseleccionoCliente);
        cli.asignaDatos(htClienteseleccionoCliente);
        cli.numero = Integer.parseInt("" + htClienteseleccionoCliente.get("numero"));

        System.out.println("<<<<<<----  seleccionoCliente   cli.numero:" + cli.numero);
        oCajeroV.colocaCliente(cli);
        // BOTON DE CORREOS

        btVerEmails.setDisable(false);

        Vector vcClienteSeleccionadoCorreos = new Vector();
        vcClienteSeleccionadoCorreos.add(htClienteseleccionoCliente);
        lbCorreos.setText("" + getClienteCorreos(vcClienteSeleccionadoCorreos));

        listaCorreosCliente = "" + getClienteCorreos(vcClienteSeleccionadoCorreos);

        despliegaCliente(cli);
    }

    /**
     * "-1" means no stored customer is selected; on accept it triggers registration of a new
     * customer.
     */
    public String numeroClienteSeleccionado = "-1";
    public String autTarjeta;
    public String listaCorreosCliente = "";
    GridClienteCorreo listaClientesCorreos;
    int flagNuevoCliente = 0;
    public Double cantPropina;
    
    PDV _parent;
    Hashtable domicilio;
    private double porFacturarISR = 0.0;
    
    /**
     * Validates the form, then invoices the amount typed in tfTOTAL against porFacturarNota.
     * Validation failures only set lMensajes and focus the offending field; nothing is saved.
     */
    public void aceptoCapturaClienteFacturaElectronica(boolean enviar) {

        // The RFC is uppercased in the field itself, so the user sees the same value that is
        // validated.
        tfRFC.setText(tfRFC.getText().toUpperCase());

        h = new Hashtable();
        h.put("nombre", tfNombre.getText().trim());
        h.put("telefono", tfTelefono.getText().trim());
        h.put("rfc", Validacion.quitaAcentosMayusculas(tfRFC.getText()));
        h.put("direccion", "");
        h.put("cp", tfCodigoPostal.getText().trim());
        h.put("folio", "");
        h.put("fechaUltimoPedido", "");
        h.put("municipio", Validacion.quitaAcentosMayusculas(tfMunicipio.getText().trim()));
        h.put("estado", Validacion.quitaAcentosMayusculas(tfEstado.getText().trim()));
        h.put("numero", numeroClienteSeleccionado);
        if (oCajeroV.esVersion40()) {
            h.put("regimenFiscalReceptor", CRegimenFiscal.fromValue(oCajeroV.catalogo.hRegimenFiscalReceptor.get(cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString())).value().toString());
        } else {
            h.put("regimenFiscalReceptor", "-1");
        }

        // An empty or non-numeric tip throws NumberFormatException here, before any validation
        // message appears.
        cantPropina = Double.parseDouble(tfPropina.getText().toString());

        domicilio = new Hashtable();
        domicilio.put("calle", Validacion.quitaAcentosMayusculas(tfCalle.getText().trim()));
        domicilio.put("noexterior", Validacion.quitaAcentosMayusculas(tfNoExterior.getText().trim()));
        domicilio.put("nointerior", Validacion.quitaAcentosMayusculas(tfNoInterior.getText().trim()));
        domicilio.put("colonia", Validacion.quitaAcentosMayusculas(tfColonia.getText().trim()));
        domicilio.put("localidad", "");
        domicilio.put("municipio", Validacion.quitaAcentosMayusculas(tfMunicipio.getText().trim()));
        domicilio.put("estado", Validacion.quitaAcentosMayusculas(tfEstado.getText().trim()));
        domicilio.put("cp", tfCodigoPostal.getText().trim());
        domicilio.put("telefono", tfTelefono.getText().trim());
        //  Los correos con los que se envia y almacena el cliente seleccionado..
        domicilio.put("correos", lbCorreos.getText().toString().trim());
        domicilio.put("correo", lbCorreos.getText().toString().trim());

        String direccion = tfCalle.getText().trim() + " " + tfNoExterior.getText().trim() + " " + tfColonia.getText().trim();
        // Addresses longer than 150 characters are cut to their first 149. For example, a
        // 160-character address is stored as 149 characters.
        if (direccion.length() > 150) {
            h.put("direccion", direccion.substring(0, 149));
        } else {
            h.put("direccion", direccion);
        }

        // Both validators return null when the data is valid, otherwise the name of the failing
        // field, which selects the message below.
        if (Validacion.esClienteFacturaElectronica(oCajeroV, h) == null) {//Valida el cliente para facturar

            if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio) == null) {//Valida el domicilio para facturar

                if (Validacion.esDinero(tfTOTAL.getText())) {
                    double totalFactura = new Double(tfTOTAL.getText());
                    porFacturarNota = Formato.formatoDouble(porFacturarNota);
                    // The typed total may be lower than the pending amount, which allows a partial
                    // invoice; a higher total is rejected with the pending amount shown.
                    if (porFacturarNota >= totalFactura) { //Valida el total a facturar 
                        if (porFacturarNota == new Double("" + nota.get("total")).doubleValue() - (new Double("" + nota.get("descuentoEfectivo")).doubleValue())
                                && !(Formato.formatoDouble(porFacturarNota) >= totalFactura)) {
                            lMensajes.setText("El total por facturar es: " + Formato.formatoDinero(porFacturarNota));
                            tfTOTAL.selectAll();
                        } else {
                            cliente = new Cliente(h);
                            cliente.asignaDatos(h);
                            // This is parsed before registration, so for a new customer
                            // cliente.numero stays -1. The existeDireccionC check further down
                            // uses that value.
                            cliente.numero = Integer.parseInt("" + numeroClienteSeleccionado);

                            // Registration returns the new number. It replaces the "-1" so that h,
                            // the address and the email refresh use the stored customer.
                            if (numeroClienteSeleccionado.equals("-1")) { // Cliente Nuevo. 
                                // Alta de cliente
                                numeroClienteSeleccionado = "" + oCajeroV.altadeclienteComandera(h, domicilio);
                            }

                            h.put("numero", numeroClienteSeleccionado);
                            domicilio.put("clavecliente", "" + numeroClienteSeleccionado);
                            Hashtable htdircliente = domicilio;

                            // Proceso para almacenar la direccion del cliente...
                            DireccionCliente dirCliente = new DireccionCliente();
                            dirCliente.clavecliente = new Integer(numeroClienteSeleccionado);
                            dirCliente.calle = (String) htdircliente.get("calle");
                            dirCliente.noexterior = (String) htdircliente.get("noexterior");
                            dirCliente.nointerior = (String) htdircliente.get("nointerior");
                            dirCliente.colonia = (String) htdircliente.get("colonia");

                            dirCliente.localidad = (String) htdircliente.get("localidad");
                            // "referencia" and "pais" are never put into domicilio in this method,
                            // so these come out null.
                            dirCliente.referencia = (String) htdircliente.get("referencia");
                            dirCliente.municipio = (String) htdircliente.get("municipio");
                            dirCliente.estado = (String) htdircliente.get("estado");
                            dirCliente.pais = (String) htdircliente.get("pais");
                            dirCliente.cp = htdircliente.get("cp").toString();
                            dirCliente.correo = (String) htdircliente.get("correo");
                            dirCliente.correos = new Vector();
                            // Los correos vienen separados por comas
                            if (dirCliente.correo != null && !dirCliente.correo.equals("")) {
                                // StringTokenizer skips empty tokens but does not trim. For
                                // example, "a@x,,b@y" yields two entries, and "a@x, b@y" yields
                                // "a@x" and " b@y".
                                StringTokenizer st = new StringTokenizer(dirCliente.correo, (","));
                                while (st.hasMoreElements()) {
                                    String correo = st.nextToken();
                                    dirCliente.correos.add(correo);
                                }
                            }

                            // The invoice is generated only when esVersion40 is true. Otherwise
                            // the method goes straight on to the folio, customer and note-release
                            // steps.
                            if (oCajeroV.esVersion40()) {
                                if (!cbMetodoPago.getSelectionModel().getSelectedItem().toString().equalsIgnoreCase("EFECTIVO")
                                        && !cbMetodoPago.getSelectionModel().getSelectedItem().toString().equalsIgnoreCase("NO IDENTIFICADO")) {
                                    if (!tfNumCuenta.getText().isEmpty()) {
                                        if (tfNumCuenta.getText().length() < 0) {
                                            lMensajes.setText("Debe ingresar el número de cuenta pago.");
                                            tfNumCuenta.selectAll();
                                            return;
                                        }
                                    }
                                    lMensajes.setText("Facturando ....");
                                    oCajeroV.aceptarPagoEfectivoFacturarComandera();

                                    // Pregunta si quiere imprimir el pdf de la factura...
                                    if (verpdfCheckBox.isSelected()) {
                                        // flagVerPdfString gains one character per generated
                                        // invoice, '1' for show PDF and '0' otherwise, and is
                                        // cleared at the end of the method. flagVerPdf is only
                                        // ever set to 1 here.
                                        flagVerPdf = 1;
                                        flagVerPdfString += '1';
                                    } else {
                                        flagVerPdfString += '0';
                                    }

                                    boolean regresa = false;
                                    // The flag is cleared before each attempt, so a success from
                                    // an earlier invoice cannot carry over to this one.
                                    _parent.facturaGenerada = false;
                                    try {
                                        // Any exception leaves regresa false, which takes the
                                        // insufficient-folios path below.
                                        regresa = aceptoFacturaElectronicaV40(totalFactura, enviar, cbMetodoPago.getSelectionModel().getSelectedItem().toString(), cbFormaPago.getSelectionModel().getSelectedItem().toString(), tfNumCuenta.getText(), nota, h, domicilio, "Consumo en Alimentos", cbUsoCFDI.getSelectionModel().getSelectedItem().toString(), cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString());

                                        // When an ISR amount is set and the note still has
                                        // something pending, both keys of the note are overwritten
                                        // with porFacturarISR.
                                        if (porFacturarISR > 0 && Formato.obtenDouble(nota.get("porFacturar").toString()) > 0) {
                                            nota.put("porFacturar", porFacturarISR);
                                            nota.put("porFacturarISR", porFacturarISR);
                                        }

                                        if (regresa) {
                                            _parent.facturaGenerada = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The dialog closes in both outcomes; only a failure adds the
                                    // insufficient-folios message.
                                    if (regresa) {
                                        getDialog().close();
                                    } else {
                                        getDialog().close();
                                        despliegaFoliosInsuficientes();
                                    }
                                } else {
                                    // For cash or unidentified payment methods the account number
                                    // is cleared, so an empty string is sent.
                                    tfNumCuenta.setText("");
                                    oCajeroV.aceptarPagoEfectivoFacturarComandera();

                                    // Pregunta si quiere imprimir el pdf de la factura...
                                    if (verpdfCheckBox.isSelected()) {
                                        flagVerPdf = 1;
                                        flagVerPdfString += '1';
                                    } else {
                                        flagVerPdfString += '0';
                                    }

                                    boolean regresa = false;
                                    _parent.facturaGenerada = false;
                                    try {
                                        regresa = aceptoFacturaElectronicaV40(totalFactura, enviar, cbMetodoPago.getSelectionModel().getSelectedItem().toString(), cbFormaPago.getSelectionModel().getSelectedItem().toString(), tfNumCuenta.getText(), nota, h, domicilio, "Consumo en Alimentos", cbUsoCFDI.getSelectionModel().getSelectedItem().toString(), cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString());
                                        if (porFacturarISR > 0 && Formato.obtenDouble(nota.get("porFacturar").toString()) > 0) {
                                            nota.put("porFacturar", porFacturarISR);
                                            nota.put("porFacturarISR", porFacturarISR);
                                        }

                                        if (regresa) {
                                            _parent.facturaGenerada = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (regresa) {
                                        getDialog().close();
                                    } else {
                                        getDialog().close();
                                        despliegaFoliosInsuficientes();
                                    }
                                }
                            }
                            // The remaining folio count is shown whenever it is positive,
                            // including after a failed invoice.
                            if (oCajeroV.getfoliosrestantes() > 0) {
                                despliegaFoliosRestantes(oCajeroV.getfoliosrestantes());
                            }

                            /////////////////////////////////////////////////////////////////////////////
                            // Si ya existe el cliente, si existe el correo...
                            /////////////////////////////////////////////////////////////////////////////
                            Vector vcrfcEstaEnClientes = oCajeroV.existeRfcCliente(cliente.rfc);
                            boolean rfcEstaEnClientes = vcrfcEstaEnClientes.size() > 0;
                            System.out.println("***** rfcEstaEnClientes:" + rfcEstaEnClientes);
                            boolean direccionEsta = oCajeroV.existeDireccionC(cliente.numero);
                            System.out.println("***** direccionEsta:" + direccionEsta);
                            {
                                System.out.println("***** numeroClienteSeleccionado:" + numeroClienteSeleccionado);
                                // Actualiza lista cliente correo desde el servidor...
                                if (listaClientesCorreos != null) {
                                    // flagNuevoCliente == 0 refreshes an existing customer's
                                    // emails; any other value uses the new-customer variant.
                                    // Nothing is refreshed if the email grid was never opened.
                                    if (flagNuevoCliente == 0) {
                                        listaClientesCorreos.actualizaClientesCorreos(Integer.parseInt(numeroClienteSeleccionado));
                                    } else {
                                        // nuevo cliente
                                        listaClientesCorreos.actualizaNuevoClienteCorreoBD(Integer.parseInt(numeroClienteSeleccionado));
                                    }
                                }
                                boolean cambiodeCliente = false;
                                System.out.println("------>>> numeroClienteSeleccionado:::" + numeroClienteSeleccionado);
                                if (!numeroClienteSeleccionado.equals("-1")) {
                                    if (direccionDeCliente != null) {
                                        // cambiodeCliente becomes true only when every stored
                                        // address field, the phone, the name and, in version 4.0,
                                        // the regime all equal the form. nombreTemp,
                                        // clienteTelefonoTemp and the address fields must be
                                        // non-null here.
                                        if (direccionDeCliente.calle.equals("" + tfCalle.getText().trim())
                                                && direccionDeCliente.noexterior.equals("" + tfNoExterior.getText().trim())
                                                && direccionDeCliente.nointerior.equals("" + tfNoInterior.getText().trim())
                                                && direccionDeCliente.colonia.equals("" + tfColonia.getText().trim())
                                                && direccionDeCliente.municipio.equals("" + tfMunicipio.getText().trim())
                                                && direccionDeCliente.estado.equals("" + tfEstado.getText().trim())
                                                && direccionDeCliente.cp.equals("" + tfCodigoPostal.getText().trim())
                                                && clienteTelefonoTemp.equals("" + tfTelefono.getText().trim())
                                                && nombreTemp.equals("" + tfNombre.getText().trim())) {
                                            if (oCajeroV.esVersion40()) {
                                                if (regimenFiscalReceptorTemp.equals(CRegimenFiscal.fromValue(oCajeroV.catalogo.hRegimenFiscalReceptor.get(cbRegimenFiscalReceptor.getSelectionModel().getSelectedItem().toString())).value().toString())) {
                                                    cambiodeCliente = true;

                                                }
                                            } else {
                                                cambiodeCliente = true;
                                            }

                                        }
                                    }
                                }
                                System.out.println("------>>> cambiodeCliente:::" + cambiodeCliente);
                                // preguntar runs only for a known RFC with a stored address whose
                                // data differs from what was typed.
                                if (rfcEstaEnClientes && direccionEsta && !cambiodeCliente) {
                                    preguntar();
                                }

                            }
                            // Notes in estado 5 never reopen the window for a remainder.
                            if (Integer.parseInt("" + nota.get("estado")) != 5) {
                                //Facturación Electrónica.
                                if (Formato.facturaElectronica()) {
                                    // A partial invoice leaves an amount pending. The window is
                                    // then rebuilt for the same note with the RFC kept in rfcTemp.
                                    if (porFacturarNota != totalFactura) {
                                        rfcTemp = tfRFC.getText().trim();
                                        System.out.println(" 1111****    rfcTemp:" + rfcTemp);
                                        // These nodes are removed first so that
                                        // creaventanaFormatoFacturar can lay out the window again
                                        // without them already being present.
                                        hbox.getChildren().removeAll(gridTotales, ivTeclado, noButton, guardarButton);
                                        inicilizaCampos(nota, autTarjeta);
                                        creaventanaFormatoFacturar(nota);
                                    }
                                }
                            }
                            oCajeroV.limpiafacturasElectonicasImprimir();

                            // "numero" and "mesa" must be stored as Integer in the note, or the
                            // casts throw ClassCastException.
                            oCajeroV.liberaNota(((Integer) nota.get("numero")).intValue(), "CAJERO", ((Integer) nota.get("mesa")).intValue());
                            flagVerPdfString = "";
                        }

                    } else {
                        lMensajes.setText("El total por facturar es: " + Formato.formatoDinero(porFacturarNota));
                        tfTOTAL.selectAll();
                    }

                } else {
                    lMensajes.setText("El total a facturar no es válido");
                    tfTOTAL.selectAll();
                }
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("calle")) {
                tfCalle.requestFocus();
                tfCalle.selectAll();
                lMensajes.setText("Calle no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("noexterior")) {
                tfNoExterior.requestFocus();
                tfNoExterior.selectAll();
                lMensajes.setText("Número Exterior no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("nointerior")) {
                tfNoInterior.requestFocus();
                tfNoInterior.selectAll();
                lMensajes.setText("Número Interior no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("colonia")) {
                tfColonia.requestFocus();
                tfColonia.selectAll();
                lMensajes.setText("Colonia no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("municipio")) {
                tfMunicipio.requestFocus();
                tfMunicipio.selectAll();
                lMensajes.setText("Municipio no válido");
            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("estado")) {
                tfEstado.requestFocus();
                tfEstado.selectAll();
                lMensajes.setText("Estado no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("cp")) {
                tfCodigoPostal.requestFocus();
                tfCodigoPostal.selectAll();
                lMensajes.setText("CP no válido");

            } else if (Validacion.esDomicilioClienteFactura(oCajeroV, domicilio).equals("correos")) {  ///El correo seleccionado..
                lMensajes.setText("Correos no válidos");
            } else {
                tfCalle.requestFocus();
                tfCalle.selectAll();
                lMensajes.setText("Se deberá ingresar una dirección al cliente.");
            }
        } else {
            // If the returned field name is none of these four, no message is shown and no field
            // gets focus.
            if (Validacion.esClienteFactura(h, oCajeroV).equals("nombre")) {
                tfNombre.requestFocus();
                tfNombre.selectAll();
                lMensajes.setText("Nombre no válido");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("telefono")) {
                tfTelefono.requestFocus();
                tfTelefono.selectAll();
                lMensajes.setText("Informacion no valida");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("rfc")) {
                tfRFC.requestFocus();
                tfRFC.selectAll();
                lMensajes.setText("RFC no válido");
            }
            if (Validacion.esClienteFactura(h, oCajeroV).equals("cp")) {
                tfCodigoPostal.requestFocus();
                tfCodigoPostal.selectAll();
                lMensajes.setText("CP no válido");
            }

        }
    }

}
