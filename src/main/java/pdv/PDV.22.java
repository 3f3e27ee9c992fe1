package pdv;

import jaldaRix.Roles;
import general.ConfirmationDialog;
import general.Formato;
import general.SeparacionCuentas;
import general.Usuario;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    private ImageView ivMandar;
    private TableView<TablaNotas> Operacion;

    public cajeroVirtual oCajeroV;
    private Usuario usuario;
    private Pane root;
    ConfirmationDialog cdCuentaDomicilio;
    String mesaParaCAmbiarPersonas;
    PDV _parent;
    public String numeroMesa = "0";
    Hashtable mesasJuntar;
    String numeroComanda;
    String mesaDestino;
    String mesaOrigen;
    public JDialog dialog = new JDialog();

    /**
     * autoriza holds the result of the last pidePassword call. It is false after a cancel and true
     * after a successful role check.
     */
    public boolean autoriza = false;

    // Solicita la contraseña de un usuario con el rol requerido según el tipo y ejecuta la acción autorizada.
    public void pidePassword(Object objeto, int tipo, String titulo) {
        ConfirmationDialog confirmationDialog;
        boolean continuar = true;
        String mensaje = "";
        String passw = "";
        String motiv = "";

        // The dialog repeats until the role check passes. The only other way out is a motive of
        // "-1", which leaves autoriza false and skips every action below.
        do {

            confirmationDialog = new ConfirmationDialog(ivMandar.getScene().getWindow(), titulo + "\n ", 2, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            confirmationDialog.showAndWait();

            if (confirmationDialog.getMotivo().compareTo("-1") == 0) {
                if (tipo == 8) {
                    Vector v = (Vector) objeto;
                    SeparacionCuentas temp = (SeparacionCuentas) v.get(1);
                    temp.disableTransferirButton(false);
                }
                autoriza = false;
                return;
            }

            passw = confirmationDialog.getPass();

            motiv = confirmationDialog.getMotivo();

            // An empty password counts as a fingerprint login only when the user has a reader. The
            // password is then looked up from the captured print.
            if (passw.compareTo("") == 0 && usuario.lectora) {
                passw = usuario.obtenerPasswordUsuario(usuario.obtenerHuella(dialog));
            }

            String rolValidar = "";

            // Several tipos share a role: 5/6, 9/10, 13/14, and 3/17/18. Tipos outside 1–19
            // validate against an empty role name.
            switch (tipo) {
                case 1:
                    rolValidar = "ventas.cambiocomanda";
                    break;
                case 2:
                    rolValidar = "ventas.juntarmesa";
                    break;
                case 3:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 4:
                    rolValidar = "ventas.modificarmesa";
                    break;
                case 5:
                    rolValidar = "ventas.modificarnotacuentaimpresa";
                    break;
                case 6:
                    rolValidar = "ventas.modificarnotacuentaimpresa";
                    break;
                case 7:
                    rolValidar = "ventas.venderproductoscero";
                    break;
                case 8:
                    rolValidar = "ventas.separarcuenta";
                    break;
                case 9:
                    rolValidar = "ventas.bloqueardesbloquearproductos";
                    break;
                case 10:
                    rolValidar = "ventas.bloqueardesbloquearproductos";
                    break;
                case 11:
                    rolValidar = "ventas.desbloquearmesa";
                    break;
                case 12:
                    rolValidar = "corte.continuarsincorte";
                    break;
                case 13:
                    rolValidar = "ventas.modificarcostoserviciodomicilio";
                    break;
                case 14:
                    rolValidar = "ventas.modificarcostoserviciodomicilio";
                    break;
                case 15:
                    rolValidar = "ventas.reimpresioncomanda";
                    break;
                case 16:
                    rolValidar = "ventas.autorizaproducto";
                    break;
                case 17:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 18:
                    rolValidar = "ventas.cambiarmesa";
                    break;
                case 19:
                    rolValidar = "cuentasporcobrar.creacioncliente";
                    break;
            }

            // The password is passed through usuario.generaClave before the role check, and every
            // audit entry below stores oCajeroV.generaClave(passw). The raw password itself is
            // never logged.
            if (Roles.validarRoles(rolValidar, usuario.generaClave(passw))) {
                autoriza = true;
                continuar = false;
                // Once authorized, the transfer button is disabled (!continuar is true).
                // Cancelling re-enables it instead.
                if (tipo == 8) {
                    Vector v = (Vector) objeto;
                    SeparacionCuentas temp = (SeparacionCuentas) v.get(1);
                    temp.disableTransferirButton(!continuar);
                }
            }

            // This is set on every pass but only shown when the loop repeats, because a successful
            // check has already cleared continuar.
            mensaje = "Password incorrecto";
        } while (continuar);

        if (tipo == 1) {
            String mesacomanda = (String) objeto;
            // objeto is "mesa|comanda". For example, "12|345" gives mesa "12" and comanda "345",
            // and the audit entry is keyed on mesa 12.
            aceptoCambioComanda(mesacomanda.substring(0, mesacomanda.indexOf("|")), mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length()));
            // The message uses numeroComanda and mesaDestino as they stand after
            // aceptoCambioComanda has run.
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)), Validacion.validaCaracteres("Comanda: " + numeroComanda + " transferida a Mesa: " + mesaDestino + ", Motivo: " + confirmationDialog.getMotivo()), "CambioComandaComand", new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));
        }

        if (tipo == 2) {
            String mesasAJuntar = "";
            Hashtable mesasTemp = new Hashtable();
            String notas = "";
            mesasTemp = oCajeroV.obtenerMesas();
            Enumeration enu = mesasJuntar.keys();
            while (enu.hasMoreElements()) {
                String mesa = enu.nextElement().toString();

                // The notes of each table are joined with "|" and the table numbers with ",". For
                // example, keys 3 and 7 give "3,7". Hashtable key order is unspecified, so either
                // table may come first.
                if (notas == "") {
                    notas = mesasTemp.get(Integer.parseInt(mesa)).toString();
                } else {
                    notas += "|" + mesasTemp.get(Integer.valueOf(Integer.parseInt(mesa))).toString();
                }

                if (!mesasAJuntar.isEmpty()) {
                    mesasAJuntar += ",";
                }

                mesasAJuntar += mesa;
            }

            String motivo = Validacion.validaCaracteres(
                    "Mesas: " + mesasAJuntar + ", Motivo: " + confirmationDialog.getMotivo() + ", notas: " + notas);

            // The audit motive is cut to its first 300 characters.
            if (motivo.length() > 300) {
                motivo = motivo.substring(0, 300);
            }

            aceptaJuntarMesas();
            String[] aux = mesasAJuntar.split(",");
            // The audit entry is keyed on the note of the first listed table. It is looked up
            // after aceptaJuntarMesas has run.
            Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[0]));
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    motivo,
                    "JuntarMesas", notaOrigen);
        }

        if (tipo == 3) {
            String mesacomanda = (String) objeto;
            // objeto is "origen|destino". If the move is refused, the method returns without an
            // audit entry, but autoriza stays true.
            if (!aceptoCambioMesa(mesacomanda)) {
                return;
            } else {
                String motivo = confirmationDialog.getMotivo();
                // The preset motive "Se mueven" is replaced by a standard text. In both branches
                // the note is looked up on the destination table.
                if (motivo.equals("Se mueven")) {
                    String[] aux = mesacomanda.split("\\|");
                    Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[1]));
                    motivo = "cambio de mesa, Mesa origen: " + aux[0] + ", Mesa destino: " + aux[1] + ", Nota: " + notaOrigen;
                } else {
                    String[] aux = mesacomanda.split("\\|");
                    Integer notaOrigen = oCajeroV.mesasGet(new Integer(aux[1]));
                    motivo += ", Mesa origen: " + aux[0] + ", Mesa destino: " + aux[1] + ", Nota: " + notaOrigen;
                }
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + motivo),
                        "CambiarMesas",
                        new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));

                {
                    ConfirmationDialog confirmationDialogNumeroPersonasCambioMesa = new ConfirmationDialog(ivMandar.getScene().getWindow(), "Cambio de Mesa\nNumero de Personas", 14, oCajeroV, this);
                    confirmationDialogNumeroPersonasCambioMesa.setSide(Side.BOTTOM);
                    confirmationDialogNumeroPersonasCambioMesa.setOwnerEffect(createGreyOutEffect());

                    // The people dialog works on mesaParaCAmbiarPersonas rather than the table
                    // parsed from objeto. When that table has a note, the dialog is prefilled with
                    // its waiter and people count.
                    numeroMesa = mesaParaCAmbiarPersonas;
                    oCajeroV.capturoMesa(new Integer(numeroMesa));

                    if (oCajeroV.nota != null) {
                        confirmationDialogNumeroPersonasCambioMesa.estableceEdicionDeMesa(
                                "" + oCajeroV.obtenMesero(Integer.parseInt("" + oCajeroV.nota.get("mesero"), 10)),
                                "" + oCajeroV.nota.get("personas")
                        );
                    }

                    confirmationDialogNumeroPersonasCambioMesa.showAndWait();

                    // cambiapersona is 1 only when the user changed the values. Otherwise the
                    // table is left as it is.
                    if (confirmationDialogNumeroPersonasCambioMesa.cambiapersona == 1) {

                        numeroMesa = mesaParaCAmbiarPersonas;
                        oCajeroV.capturoMesa(new Integer(numeroMesa));

                        oCajeroV.colocaPersonas(new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()));
                        // Split-account printing is cancelled around mandaComanda and then
                        // re-enabled, so sending the comanda does not print split accounts.
                        oCajeroV.cancelaImpresionSepracionCuentas();
                        oCajeroV.mandaComanda();
                        oCajeroV.reiniciaImpresionesSepracionCuentas();

                        System.out.println("confirmationDialogNumeroPersonasCambioMesa.getMesero(): " + confirmationDialogNumeroPersonasCambioMesa.getMesero());
                        // The waiter must be numeric, or Integer.parseInt throws
                        // NumberFormatException.
                        int meseroClave = Integer.parseInt("" + confirmationDialogNumeroPersonasCambioMesa.getMesero());
                        oCajeroV.actualizanotadesdeComandera(
                                ((Integer) oCajeroV.nota.get("numero")).intValue(),
                                new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()).intValue(),
                                new Integer(meseroClave).intValue());

                        // This resets the flag so that a later showing of the dialog does not
                        // reuse the change.
                        confirmationDialogNumeroPersonasCambioMesa.cambiapersona = 0;
                    }
                }

            }
        }

        if (tipo == 4) {
            // The audit entry is keyed on note 0 when no note is captured. Tipos 5, 6, 7, 9, 10
            // and 19 follow the same rule.
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "Editar Mesa", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "Editar Mesa", (Integer) oCajeroV.nota.get("numero"));
            }
            // objeto is "personas|mesero". For example, " 4 | 12" gives 4 people and waiter 12,
            // both trimmed.
            String personaMesero = (String) objeto;
            oCajeroV.colocaPersonas(Formato.obtenEntero(personaMesero.substring(0, personaMesero.indexOf("|")).trim()));
            System.out.println("** personaMesero:" + personaMesero);
            int meseroClave = Formato.obtenEntero("" + personaMesero.substring(personaMesero.indexOf("|") + 1, personaMesero.length()).trim());
            System.out.println("** // peronas: " + personaMesero.substring(0, personaMesero.indexOf("|")) + ", meseroClave:" + meseroClave);

            oCajeroV.actualizanotadesdeComandera(
                    ((Integer) oCajeroV.nota.get("numero")).intValue(),
                    Formato.obtenEntero(personaMesero.substring(0, personaMesero.indexOf("|")).trim()),
                    meseroClave
            );
        }

        if (tipo == 5) {
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ImprimirCuenta", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ImprimirCuenta", (Integer) oCajeroV.nota.get("numero"));
            }

            // Pide la capura al cliente..
            if (oCajeroV.nota != null) {
              // Only sales of tipoVenta 3 or 5 ask for delivery data, and they do so before the
              // account is requested.
              if (Integer.parseInt("" + oCajeroV.nota.get("tipoVenta")) == 3 || Integer.parseInt("" + oCajeroV.nota.get("tipoVenta")) == 5) {
                        cdCuentaDomicilio = new ConfirmationDialog(
                                root.getScene().getWindow(),
                                "Cuenta a Domicilio", 16, oCajeroV, _parent);
                        cdCuentaDomicilio.setSide(Side.BOTTOM);
                        cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
                        cdCuentaDomicilio.showAndWait();

                        System.out.println("cdCuentaDomicilio.getCambioDomcilio(): " + cdCuentaDomicilio.getCambioDomcilio());
                    }
            }

            pideCuenta();
        }

        // This only records the audit entry. autoriza was already set by the successful check.
        if (tipo == 6) {
            autoriza = true;
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "MandarComanda", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "MandarComanda", (Integer) oCajeroV.nota.get("numero"));
            }

        }

        if (tipo == 7) {
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ProductosCero", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "ProductosCero", (Integer) oCajeroV.nota.get("numero"));
            }
            // The comanda is sent after the audit entry, so the authorization is recorded first.
            mandaComanda();
        }

        if (tipo == 8) {
            // objeto is a Vector: index 0 is the ConfirmationDialog and index 1 is the
            // SeparacionCuentas that performs the transfer.
            Vector v = (Vector) objeto;
            String importe = "" + v.get(2);

            SeparacionCuentas temp = (SeparacionCuentas) v.get(1);

            ConfirmationDialog c = (ConfirmationDialog) v.get(0);

            temp.realizaTransferencia(c);
        }

        if (tipo == 9) {
            String cve = objeto.toString();
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Bloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "BloqueoProductos", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Bloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "BloqueoProductos", (Integer) oCajeroV.nota.get("numero"));
            }
            // The product stores the raw motive from the dialog. Only the audit text goes through
            // Validacion.validaCaracteres.
            oCajeroV.guardaProductoBloqueado(cve, motiv);
        }

        if (tipo == 10) {
            String cve = objeto.toString();
            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "DesbloqueoProductos", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo del Producto: " + cve + ", Motivo: " + confirmationDialog.getMotivo()),
                        "DesbloqueoProductos", (Integer) oCajeroV.nota.get("numero"));
            }
            oCajeroV.eliminaProductoBloqueado(cve, motiv);

        }

        if (tipo == 11) {
            // The Vector holds nota, mesa, mesero and mesad, in that order. A null Vector does
            // nothing. This local numeroMesa hides the field of the same name.
            Vector datosDesbloqueo = (Vector) objeto;
            String claveNota = "";
            String numeroMesa = "";
            String mesero = "";
            String mesad;

            if (datosDesbloqueo != null) {
                claveNota = datosDesbloqueo.get(0).toString();
                numeroMesa = datosDesbloqueo.get(1).toString();
                mesero = datosDesbloqueo.get(2).toString();
                mesad = datosDesbloqueo.get(3).toString();

                // An empty waiter is recorded and released as "CAJERO".
                if (mesero.isEmpty()) {
                    mesero = "CAJERO";
                }

                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Desbloqueo de Mesa: " + confirmationDialog.getMotivo() + ", nota: " + claveNota + ", mesero: " + mesero + ", mesa: "+mesad),
                        "DesbloqueoDeMesa", Formato.obtenEntero(claveNota));

                oCajeroV.liberaNota(Formato.obtenEntero(claveNota), mesero, Formato.obtenEntero(mesad));
            }
        }

        if (tipo == 12) {
            // Continuing without a cut is applied before the audit entry. The entry is keyed on
            // the current control key.
            oCajeroV.continuarSinCorteAutorizado();

            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERACONTINUAR", Formato.obtenEntero("" + oCajeroV.getClaveControl()));
        }

           if (tipo == 13) {

            // Tipos 13 and 14 write the same audit type, COMANDERASERVDOM.
            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERASERVDOM", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

          if (tipo == 14) {

            oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                    Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                    "COMANDERASERVDOM", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

         if (tipo == 15) {

                // The reprint uses the row selected in Operacion. Its comanda is embedded in the
                // audit type between pipes, for example "ReimpComanda|27|".
                TablaNotas tNotas = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
                String claveComandaSeleccionada = tNotas.getComanda();

                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres(confirmationDialog.getMotivo()),
                        "ReimpComanda|"+ claveComandaSeleccionada+"|", Formato.obtenEntero( oCajeroV.nota.get("numero").toString()));

                oCajeroV.reimprimeComanda( Formato.obtenEntero( oCajeroV.nota.get("numero").toString()), Formato.obtenEntero(claveComandaSeleccionada), true );

                autoriza = true;
        }

         if (tipo == 16) {

                // The motive text is fixed, and the dialog motive is not used.
                oCajeroV.guardaAutorizacion( new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: Autoriza producto"),
                        "Autoriza producto", Formato.obtenEntero("" + oCajeroV.getClaveControl()));

                autoriza = true;
        }

        if (tipo == 17) {
            String mesacomanda = (String) objeto;
            // objeto is "origen|destino". The audit entry is keyed on the origin table.
            if (!aceptoCambioMesaTraspaso(mesacomanda)) {
                return;
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "CambiarMesas",
                        new Integer(mesacomanda.substring(0, mesacomanda.indexOf("|"))));
            }
        }
        
        if (tipo == 18) {
            String mesacomanda = (String) objeto;
            if (!aceptoCambioParaLlevar(mesacomanda)) {
                return;
            } else {
                // The audit key comes from the mesaOrigen field, not from objeto.
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "CambiarMesas",
                        new Integer(mesaOrigen));
            }
        }

         if (tipo == 19) {

            if (oCajeroV.nota == null) {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "AltaClienteCreditoComandera", 0);
            } else {
                oCajeroV.guardaAutorizacion(new Integer(oCajeroV.generaClave(passw)),
                        Validacion.validaCaracteres("Motivo: " + confirmationDialog.getMotivo()),
                        "AltaClienteCreditoComandera", (Integer) oCajeroV.nota.get("numero"));
            }
        }

    }

}
