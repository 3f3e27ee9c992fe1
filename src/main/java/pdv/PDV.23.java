package pdv;

import jaldaRix.Roles;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    private ImageView ivMandar;

    private TableView<TablaNotas> Operacion;
    private TableView<TablaPaquetes> tvPaquete;

    ComboBox cbDescuentoTotal;

    public cajeroVirtual oCajeroV;

    private Usuario usuario;

    private Pane root;

    public TextField tfNoNota;

    public TextField tfidProducto;

    private Label lMensajeNota;

    ConfirmationDialog cdmensaje;

    String notaPago = "";
    String mesaPago = "";
    int tipoVentaPago = 0;
    boolean esCambioPorcentaje = false;
    
    public String pass;
    public String passwordOriginal;
    
    private boolean bMandaProdPaq;
    
    PDV _parent;
    
    public String numeroMesa = "0";
    public String descuento;
    
    String mesaQuitar;
    String notaQuitar;

    String numeroNota;
    String numeroComanda;
    int estado;
    int tipoVenta;

    boolean esDrive = false;

    public JDialog dialog = new JDialog();
    public boolean autoriza = false;

    public Hashtable anticipo = new Hashtable();
    
    private Hashtable AppActual;

    /**
     * Asks for a manager password until one holding the "ventas.descuentos" role is given with a
     * reason of at most 45 characters, then applies the discount and sends the comanda. Closing
     * the dialog with "-1" as the client name leaves without changing anything.
     */
    public void despliegaPidePasswordDescuento(boolean descuentoXProductos) {
        boolean continuar = true;
        String motivos = oCajeroV.dameCadena("SEGURIDAD", "11");
        String nombreCliente = "", mensaje = "";
        String passw = "";
        do {
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(ivMandar.getScene().getWindow(), motivos + "&&Password de Gerente\nDescuento de Nota", 10, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            confirmationDialog.showAndWait();
            if (confirmationDialog.getNombreCliente().compareTo("-1") == 0) {
                return;
            }
            passw = confirmationDialog.getPass();
            // An empty password with a reader present falls back to the fingerprint, so validation
            // works the same for both inputs.
            if (passw.compareTo("") == 0 && usuario.lectora) {
                passw = usuario.obtenerPasswordUsuario(usuario.obtenerHuella(dialog));
            }
            if (Roles.validarRoles("ventas.descuentos", usuario.generaClave(passw))) {
                // The limit is inclusive: 45 characters pass, 46 show the message and the dialog
                // opens again with it.
                if (confirmationDialog.getMotivo().length() > 45) {
                    mensaje = "Favor de colocar un motivo \n con menos caracteres \n (45 caracteres máximo)";
                } else {
                    continuar = false;
                    nombreCliente = confirmationDialog.getMotivo();
                }
            } else {
                mensaje = "Password incorrecto";
            }

        } while (continuar);

        // nombreCliente is only set from the reason, so this runs when the reason typed is "-1".
        // The flag is false only while the combo is cleared, and is left true afterwards whatever
        // it was before.
        if (nombreCliente.compareTo("-1") == 0) {
            esCambioPorcentaje = false;
            cbDescuentoTotal.setValue(null);
            esCambioPorcentaje = true;
            return;
        }
        System.out.println("despliegaPidePasswordDescuento nombreCliente:" + nombreCliente);
        // descuento must be numeric text. A non-numeric value throws NumberFormatException and
        // null throws NullPointerException, both before anything is recorded.
        oCajeroV.colocaDescuento(new Double(descuento), nombreCliente);
        System.out.println("-->>    passwordDescuento: ****");
        System.out.println("-->>    nombreCliente:" + nombreCliente);
        System.out.println("-->>    descuento:" + descuento);
        System.out.println("-->>    oCajeroV.nota: " + oCajeroV.nota);
        // generaClave must return digits, and the nota "numero" must convert to an Integer, or
        // parsing throws after the discount is already applied.
        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(passw)), "Clavenota:" + oCajeroV.nota.get("numero") + ", A Nombre de : " + nombreCliente + ", Impte: " + descuento, "DescuentoComandera", new Integer("" + oCajeroV.nota.get("numero")));

        // 12 is the state mandaComanda checks before actually sending the nota.
        estado = 12;
        // A note-level discount drops any per-product discounts on the same nota.
        if (!descuentoXProductos) {
            oCajeroV.liberaDescuentosXProducto(new Integer("" + oCajeroV.nota.get("numero")));
        }

        // Negative lines in the comanda need their own authorization before sending.
        if (oCajeroV.comandaContieneNegativos()) {
            pidePasswordComanda();
        } else {
             mandaComanda();
        }
    }

    /**
     * Sends the current nota to the kitchen once ownership, printed-bill and permission checks
     * pass. Afterwards it either keeps the nota on screen (types 2, 3 or VENTAS 33) or clears the
     * screen.
     */
    public void mandaComanda() {
        System.out.println("mandaComanda oCajeroV.nota: " + oCajeroV.nota);
        long l = System.currentTimeMillis();

        System.out.println("Pucho el boton manda comanda: " + tfNoNota.getText().trim());
        System.out.println("tipoVenta: " + tipoVenta + ", COMEDOR: " + 1);


        int edo = 0;
        System.out.println("edo0: " + edo);
        // edo ends up as the number of printed bills. It stays 0 for a new nota (number 0 or
        // non-numeric text).
        if (Formato.obtenEntero(tfNoNota.getText()) > 0) {
            //obtenemos el numero de cuentas impresa
            Hashtable noCuentaImpresa = oCajeroV.notasGet(Formato.obtenEntero(tfNoNota.getText()));
            if (tipoVenta == 1) {
                if (noCuentaImpresa != null) {
                    if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
                        edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
                    } else {
                        edo = 0;
                    }
                }
                System.out.println("edo1: " + edo);
            }
            // For types other than -1, 0 and 1, printed bills only count when single-bill printing
            // or the send restriction is on.
            if (tipoVenta != 1 && tipoVenta != 0 && tipoVenta != -1) {
                System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
                if ((oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) && tfNoNota.getText() != null && !tfNoNota.getText().isEmpty() && tfNoNota.getText().trim().compareTo("0") != 0) {
                    if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
                        edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
                    }
                }
            }
        }        
        
        System.out.println("TiempoMandaComanda2:" + (System.currentTimeMillis() - l));
        // A nota with printed bills may not be changed unless the Spoonity flow already allowed
        // it. SEGURIDAD 6 refuses outright; otherwise a level-6 password is required.
        if (oCajeroV.RestringeMandarComanda() && edo > 0 && SpoonityFrame.contrinuarComanda == false && SpoonityFrame.usuario == null) {
            if (oCajeroV.dameValor("SEGURIDAD", "6")) {
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible modificar\nnota con cuenta impresa", 1, oCajeroV, _parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                return;
            } else {
                String motivos = oCajeroV.dameCadena("SEGURIDAD", "7");
                pidePassword(null, 6, motivos + "&&Autorización Mandar Comanda");
                if (autoriza == false) {
                    return;
                } else {                    
                    // Reset so the next send asks for authorization again.
                    autoriza = false;
                }
            }
        }
        // The Spoonity bypass applies to one send only.
        SpoonityFrame.contrinuarComanda = false;
        
        System.out.println("TiempoMandaComanda3:" + (System.currentTimeMillis() - l));
        // The send button is disabled while the nota is processed and re-enabled at the end of the
        // method.
        ivMandar.setDisable(true);
        // Non-numeric text such as "12a" becomes "0", so the parses below treat it as a new nota
        // instead of throwing.
        try {
            Integer.valueOf( tfNoNota.getText().trim() );
        } catch (Exception e) {
            tfNoNota.setText("0");  
        }
        String quien = oCajeroV.quienOcupaNota(Integer.valueOf(tfNoNota.getText().trim()));
        System.out.println("Quien es el dueño de la nota: " + quien + ", El numero de la Nota es: " + tfNoNota.getText().trim() + " oCajeroV.mesas = " + oCajeroV.mesas(Integer.valueOf(numeroMesa)) + " oCajero.mesero = " + oCajeroV.mesero);
        //Por si la nota es 0, entonces es nueva y se debe validar que la mesa no se encuentra abierta
        if (!quien.equals("MESERO " + oCajeroV.mesero) && !quien.equals("NADIE")) {
            // Someone else holds the nota, so show who and remember it as the one to release.
            despliegaQuitar("Nota", quien);
            notaQuitar = tfNoNota.getText().trim();
            mesaQuitar = "";
        } else if ((quien.equals("NADIE") && tfNoNota.getText().trim().equals("0") && !oCajeroV.mesas(Integer.valueOf(numeroMesa))) || quien.equals("MESERO " + oCajeroV.mesero)) {

            System.out.println("TiempoMandaComanda3.1:" + (System.currentTimeMillis() - l));
            String puede = oCajeroV.puedeMandarComanda();

            System.out.println("Puede mandar la comada?: " + puede);

            // An empty answer means sending is allowed; any other text is shown as the reason it
            // is not.
            if (puede.equals("")) {
            
                System.out.println("Esta en el estado: " + estado + ", con el tipo venta: " + oCajeroV.nota.get("tipoVenta"));

                // State 12 sends. Any other state only offers to reprint the selected comanda.
                if (estado == 12) {
                    System.out.println("TiempoMandaComanda3.1.1:" + (System.currentTimeMillis() - l));
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 2) && esDrive) {
                        //Si es Drive se asigna el cliente -1
                        oCajeroV.nota.put("cliente", new Integer(-1));
                    }

                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 1)) {
                        System.out.println("TiempoMandaComanda3.1.2:" + (System.currentTimeMillis() - l));
                        System.out.println("Las mesas que ahora si se van son: " + oCajeroV.htCuentasMesa);
                        //guardar mesa
                        if (!oCajeroV.htCuentasMesa.isEmpty()) {
                            System.out.println("TiempoMandaComanda3.1.3:" + (System.currentTimeMillis() - l));
                            for (Enumeration e = oCajeroV.htCuentasMesa.keys(); e.hasMoreElements();) {
                                String numeroCta = (String) e.nextElement();
                                String numeroM = (String) oCajeroV.htCuentasMesa.get(numeroCta);
                                oCajeroV.guardaSubMesa(numeroM, numeroCta);
                            }
                            System.out.println("TiempoMandaComanda3.1.4:" + (System.currentTimeMillis() - l));
                            oCajeroV.htCuentasMesa.clear();
                        }
                    }

                    System.out.println("oCajeroV.nota.get(\"estado\"): " + oCajeroV.nota.get("estado"));

                    System.out.println("oCajeroV.nota.get(\"mesero\"): " + oCajeroV.nota.get("mesero"));

                    if (oCajeroV.comanda == null) {
                        System.out.println("La comanda si es nula");
                    } else {
                        System.out.println("TiempoMandaComanda3.1.5:" + (System.currentTimeMillis() - l));
                        // A cashier keeps the nota's waiter; any other user is recorded as the
                        // waiter, so pass must be numeric.
                        if (oCajeroV.esCajero(passwordOriginal)) {
                            oCajeroV.comanda.mesero = Formato.obtenEntero(oCajeroV.nota.get("mesero").toString());
                        } else {
                            oCajeroV.comanda.mesero = Integer.parseInt(pass);
                        }
                        System.out.println("TiempoMandaComanda3.1.6:" + (System.currentTimeMillis() - l));
                    }
                  
                    // With VENTAS 32, a nota with no waiter (missing or 0) is given to the current
                    // user, but only when that user is not a cashier, encargado, gerente or
                    // supervisor.
                    if (oCajeroV.dameValor("VENTAS", "32") && (!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) && oCajeroV.nota != null && ( ! oCajeroV.nota.containsKey("mesero") || Formato.obtenEntero( oCajeroV.nota.get("mesero").toString() ) == 0 )) {
                        //Si la nota no tiene mesero se le asigna el usuario actual
                        oCajeroV.nota.put("mesero", Integer.parseInt(pass) );
                        System.out.println("Entro a re asignar el mesero:" + pass);
                    }

                    // Kept for the payment step before the nota number can change below.
                    tipoVentaPago = tipoVenta;
                    notaPago = tfNoNota.getText();
                    mesaPago = numeroMesa;

                    String aviso = "";

                    if (tipoVenta == 1) {
                        aviso = oCajeroV.dameCadena("VENTAS", "21");
                    } else if (tipoVenta == 2) {
                        aviso = oCajeroV.dameCadena("VENTAS", "22");
                    } else if (tipoVenta == 3) {
                        aviso = oCajeroV.dameCadena("VENTAS", "23");
                    } else if (tipoVenta == 7) {
                        // Type 7 carries AppActual in the nota instead of showing a notice.
                        oCajeroV.nota.put("appactual", AppActual);
                    }

                    if (aviso != null && !aviso.equals("")) {
                        despliegaMensaje(aviso);
                    }

                    System.out.println("Antes de mandar a la comanda losdatos de la mesa son: " + oCajeroV.nota);

                    oCajeroV.mandaComanda();

                    // The advance is stored under numeroNotaL after the send. It is then cleared
                    // so the next nota does not inherit it.
                    if (!anticipo.isEmpty()) {
                        oCajeroV.guardaInformacionValeTemp("" + oCajeroV.numeroNotaL, anticipo);                        
                        anticipo.clear();
                        oCajeroV.guardarEnBD();
                    }

                    System.out.println("Regresa de mandar a la comanda y convierte la nota a estado: " + estado + ", el numero de comanda es: " + numeroComanda + ", el numero de mesa es: " + numeroMesa);
                    estado = 0;// mantenemos la nota en estado 0 para volverla a captura con este mismo estado
                    System.out.println("TiempoMandaComanda3.1.7:" + (System.currentTimeMillis() - l));
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 1)) {
                        //Se debe marcar en la mesa que esta mesa ya si se mando la comanda
                        //Si solo es una submesa solo se debe cambiar el color de la mesa padre
                        if (oCajeroV.esSubMesa(Double.parseDouble(numeroMesa))) {
                            Double padre = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
                            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(padre.intValue() + ""));
                            lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                        } //Si la mesa es padre se marca
                        else {
                            // Here numeroMesa must be integer text; only sub-tables are parsed as
                            // decimals.
                            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(numeroMesa));
                            System.out.println("El numero de mesa: " + numeroMesa + ", es configurado como estado 1, con la mesa: " + lb);
                            if (lb != null) {
                                lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
                            }
                        }

                    }
                    System.out.println("TiempoMandaComanda3.1.8:" + (System.currentTimeMillis() - l));
                    solicitaDatosPasteleria();
                } else {
                    TablaNotas tNotas = (TablaNotas) Operacion.getSelectionModel().getSelectedItem();
                    if (tNotas != null) {
                        String clave = tNotas.getComanda();

                        // With IMPRESIÓN 34, reprinting a selected comanda with a number above 0
                        // needs confirmation; declining ends the method.
                        if (oCajeroV.dameValor("IMPRESIÓN", "34") && Operacion.getSelectionModel().getSelectedIndex() != -1 && Formato.obtenEntero(clave) > 0) {
                            oCajeroV.getPDV().pidePassword(null, 15, "¿Desea reimprimir comanda: " + clave + "?$$");
                            if (oCajeroV.getPDV().autoriza == false) {
                                return;
                            }
                        }
                    }

                }

                if (oCajeroV.nota != null) {
                    // Drive (2), para llevar (3) or VENTAS 33 keep the nota on screen. Number 0 is
                    // replaced by numeroNotaL, and the nota is captured again.
                    if (((Integer) oCajeroV.nota.get("tipoVenta") == 2) || ((Integer) oCajeroV.nota.get("tipoVenta") == 3) || oCajeroV.dameValor("VENTAS", "33")) {

                        //Si manda a cocina Drive y Para llevar debemos recapturar el numero de nota y cliente
                        String numeroNota = tfNoNota.getText().trim();
                        System.out.println("El numero nota: " + numeroNota + ", la nota del cajero es: " + oCajeroV.numeroNotaL);
                        Hashtable nuevaNota = new Hashtable();
                        if (Formato.obtenEntero(numeroNota) == 0) {
                            nuevaNota = oCajeroV.regresaNota(oCajeroV.numeroNotaL);
                        } else {
                            nuevaNota = oCajeroV.regresaNota(Formato.obtenEntero(numeroNota));
                        }

                        System.out.println("El hash de la nuevo nota es: " + nuevaNota);
                        tfNoNota.setText(nuevaNota.get("numero").toString());
                        notaPago = tfNoNota.getText();
                        bMandaProdPaq = true;
                        System.out.println("TiempoMandaComanda3.1.8.1:" + (System.currentTimeMillis() - l));
                        capturoNumeroNota();
                        System.out.println("TiempoMandaComanda3.1.8.2:" + (System.currentTimeMillis() - l));
                        //Se envia el foco a producto
                        tfidProducto.requestFocus();

                    }

                    //Solo se inicializa si viene de modificarse el detalle de un paquete
                    if (tvPaquete.isVisible() && bMandaProdPaq) {
                        System.out.println("Entra cuando sabe que son paquetes y solo inicializa");
                        tfNoNota.getText().trim();

                        inicializa();
                        Hashtable nuevaNota = oCajeroV.regresaNota(oCajeroV.numeroNotaL);
                        System.out.println("El hash de la nuevo nota es: " + nuevaNota);
                        tfNoNota.setText(nuevaNota.get("numero").toString());
                        notaPago = tfNoNota.getText();
                        System.out.println("TiempoMandaComanda3.1.8.3:" + (System.currentTimeMillis() - l));
                        capturoNumeroNota();
                        System.out.println("TiempoMandaComanda3.1.8.4:" + (System.currentTimeMillis() - l));

                    } else if (((Integer) oCajeroV.nota.get("tipoVenta") != 2) && ((Integer) oCajeroV.nota.get("tipoVenta") != 3) && !oCajeroV.dameValor("VENTAS", "33")) {

                        inicializa();
                        System.out.println("TiempoMandaComanda3.1.8.5:" + (System.currentTimeMillis() - l));
                        inicializaTipoVenta();
                        System.out.println("TiempoMandaComanda3.1.8.6:" + (System.currentTimeMillis() - l));
                    }
                    System.out.println("TiempoMandaComanda3.1.9:" + (System.currentTimeMillis() - l));

                } else {

                    inicializa();
                    inicializaTipoVenta();
                    System.out.println("TiempoMandaComanda3.1.10:" + (System.currentTimeMillis() - l));

                }

                System.out.println("TiempoMandaComanda3.2:" + (System.currentTimeMillis() - l));
            } else {
                lMensajeNota.setText(puede);
                // This specific answer also reloads the nota.
                if (puede.equals("Actualize la Nota")) {
                    despliegaActualizar("Nota");
                }
            }
            System.out.println("TiempoMandaComanda3.3:" + (System.currentTimeMillis() - l));
        } else {
            despliegaActualizar("Nota");
            System.out.println("TiempoMandaComanda3.3:" + (System.currentTimeMillis() - l));
        }
        System.out.println("TiempoMandaComanda4:" + (System.currentTimeMillis() - l));
        ivMandar.setDisable(false);
    }

    public void despliegaMensaje(String mensaje) {

        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensaje, 1, oCajeroV, _parent);
        cdmensaje.setSide(Side.BOTTOM);
        cdmensaje.setOwnerEffect(createGreyOutEffect());
        cdmensaje.showAndWait();
    }

    /**
     * "CADUCA" reports a nota locked for inactivity. Any other value is "MESERO <id>", and it is
     * replaced by the employee's name when the id is found, otherwise shown as is.
     */
    public void despliegaQuitar(String item, String quien) {
        String Mensaje;

        if(quien.equals("CADUCA")) {
            Mensaje = Formato.primeraMayuscula(item) + " bloqueada \n\n"
                    + "La " + item.toLowerCase() + " ha caducado por inactividad, requiere desbloqueo desde caja\n";
        } else {
            Hashtable meseroH = oCajeroV.buscaEmpleado("");

            if (meseroH.containsKey(quien.replaceAll("MESERO ", ""))) {
                quien = meseroH.get(quien.replaceAll("MESERO ", "")) + "";
            }

            Mensaje = Formato.primeraMayuscula(item) + " ocupada \n\n"
                    + "La " + item.toLowerCase() + " está ocupada por " + quien
                    + "\n ";
        }

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), Mensaje, 1, oCajeroV, this);
        confirmationDialog.setSide(Side.BOTTOM);
        confirmationDialog.setOwnerEffect(createGreyOutEffect());
        confirmationDialog.showAndWait();

    }
    /**
     * Shows the notice and then reloads the nota, so the screen matches the stored version.
     */
    public void despliegaActualizar(String item) {

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),
                item + " Actualizada \n\n"
                + "La " + item + " ha sido actualizada, se cargará nuevamente\n "
                , 1, oCajeroV, this);
        confirmationDialog.setSide(Side.BOTTOM);
        confirmationDialog.setOwnerEffect(createGreyOutEffect());
        confirmationDialog.showAndWait();
        ActualizaNota();
    }
    
    /**
     * The number is read before inicializa() and written back afterwards, so the same nota is
     * loaded again.
     */
    public void ActualizaNota() {
        numeroNota = tfNoNota.getText().trim();
        inicializa();
        tfNoNota.setText(numeroNota);
        capturoNumeroNota();
    }
    
    public void capturoNumeroNota() {
        capturoNumeroNota(false);
    }
    
}
