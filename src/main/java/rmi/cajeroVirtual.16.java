package rmi;
import com.google.gson.Gson;

import talleNix.TalleNix;

import facturacion.Factura;
import general.Formato;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;

import pdv.PDV;

/**
 * Client-side wrapper over interfaceRmi. Most methods forward to inter. On failure they either run
 * the disconnect dialog, which may end the process, or only log and return null.
 */
@SuppressWarnings({"unchecked", "ResultOfObjectAllocationIgnored"})
public class cajeroVirtual {

    public TalleNix talleNix;
    public String mensaje;
    String clave;
    interfaceRmi inter;
    public Hashtable nota;
    public double subcajero;
    // An empty value means the version has not been confirmed yet. "40" once confirmed.
    private String blesVersion = "";
    public Hashtable htcalculatotalImpuestosNotaFacturacionComandera = new Hashtable();

    // Null until HayLectoraServicio() first runs.
    private Boolean HayLectoraServicio = null;
    private PDV pdv_2;

    public ArrayList<Integer> clientesAsociados = new ArrayList<Integer>();

    public String getResumenDeNotaSucursal(Integer claveNota, String nombreSucursal) {
        try {
            Hashtable notaResumen = consultaNotaSucursal(claveNota, nombreSucursal);
            String linea = "";
            if (notaResumen != null && !notaResumen.isEmpty()) {
                // Keys are read as text and looked up again as integers, so the map's keys must be
                // Integer values.
                Enumeration enu = notaResumen.keys();
                while (enu.hasMoreElements()) {
                    String clave = enu.nextElement().toString();
                    Hashtable hNotaResumen = (Hashtable) notaResumen.get(Formato.obtenEntero(clave));
                    hNotaResumen.put("nombreSucursal", nombreSucursal + "\n");
                    // linea is overwritten on each pass, so only the text for the last key
                    // enumerated is returned.
                    linea = inter.laCuentaEnComandera(hNotaResumen, 0.00, false);

                }
            } else {
                // An empty or null result is shown to the user as a lost connection to that
                // branch.
                linea = "Por el momento no hay conexión \n" + "con la sucursal " + nombreSucursal;

            }
            return linea;
        } catch (RemoteException ex) {
            // On a remote failure this returns "", not the no-connection text.
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    // Returns an empty Vector if the call fails and the user reconnects.
    public Vector obtenetNotasRepartidor() {
        Vector retData = new Vector();
        try {
            retData = inter.obtenetNotasRepartidor();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retData;
    }

    public boolean asignaRepartidor(String claveUsuario, Hashtable hNotasAsignar) {
        try {
            return inter.asignaRepartidor(claveUsuario, hNotasAsignar);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }

    // Only logs on failure and returns null; no disconnect dialog.
    public Hashtable obtieneFormasDePagoExtendidas() {
        Hashtable retVal = null;
        try {
            retVal = inter.obtieneFormasDePagoExtendidas();
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    public Hashtable notificaIntencionDePago(String MetodoPago, Hashtable nota, Object arguments) {
        Hashtable retVal = null;
        try {
            retVal = inter.notificaIntencionPago(MetodoPago, nota, arguments);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    public void notificaDeclinarPago(String MetodoPago, Hashtable nota, Object arguments) {
        try {
            inter.notificaDeclinarPago(MetodoPago, nota, arguments);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Hashtable obtieneCuponesEmpleado(String MetodoPago, Hashtable nota, String NombreEmpleado) {
        Hashtable retVal = null;
        try {
            retVal = inter.obtieneCuponesEmpleado(MetodoPago, nota, NombreEmpleado);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    // arguments is sent as JSON text produced by Gson, unlike the other payment notifications,
    // which pass the object itself. Returns null on failure.
    public String notificaAplicacionPago(String MetodoPago, Hashtable nota, Object arguments) {
        String retVal = null;
        try {
            String objetoSer = new Gson().toJson(arguments);
            retVal = inter.notificaAplicacionPago(MetodoPago, nota, objetoSer);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    // The local list shadows the field clientesAsociados, so the field is never updated here.
    public ArrayList<Integer> buscaClienteAsociadoComandera(String telefonoCliente) {
        ArrayList<Integer> clientesAsociados = new ArrayList<Integer>();
        // With setting INTERFACES/27 off, the result is an empty list and the server is not
        // contacted.
        if (!dameValor("INTERFACES", "27")) {
            return clientesAsociados;
        }
        try {
            clientesAsociados = inter.buscaClienteAsociadoComandera(telefonoCliente);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return clientesAsociados;
    }

    // Evaluated once. A null field means not yet checked. Any failure, including a missing native
    // library or class, stores false, and it is not retried.
    public boolean HayLectoraServicio() {

        if (HayLectoraServicio == null) {
            try {
                // The general configuration is fetched from the server only if it is not already
                // loaded.
                if (talleNix == null) {
                    talleNix = new TalleNix(inter.getTalleNixCompleto());
                }
                // A fingerprint reader counts as present when this setting has non-empty text.
                HayLectoraServicio = !dameCadena("LECTOR DE HUELLA", "1").isEmpty();
                if (HayLectoraServicio) {
                    manejadorLectores.obtieneHuellaManejador(this, null);
                }
            } catch (Exception e) {
                HayLectoraServicio = false;
            } catch (UnsatisfiedLinkError e) {
                HayLectoraServicio = false;
            } catch (NoClassDefFoundError e) {
                HayLectoraServicio = false;
            }
        }

        return HayLectoraServicio;
    }

    public Hashtable CargaClienteCredito(int ClaveClienteCredito, boolean porClaveUsuario) {
        Hashtable data = null;
        try {
            data = inter.CargaClienteCredito(ClaveClienteCredito, porClaveUsuario);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return data;
    }

    public boolean GuardaPagoCreditoComandera(int clavenota, int claveclientecredito, int ventaEspecial, Hashtable notaV) {
        boolean resultado = false;
        try {
            int imprime = Formato.imprimeCuentaPago("pago", this);
            // A value of 1 is sent as -1. Every other value passes through unchanged.
            if (imprime == 1) {
                imprime = -1;
            }
            // The current subcajero value goes with the payment.
            resultado = inter.GuardaPagoCreditoComandera(clavenota, claveclientecredito, subcajero, imprime, ventaEspecial, notaV);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return resultado;
    }

    // Synchronized so concurrent notifications reach the server one at a time.
    public synchronized String notificarServicioEnLinea(String numeroNota) {
        String vData = "";
        try {
            vData = inter.notificarServicioEnLinea(numeroNota);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return vData;
    }

    public boolean sistemaBloqueadoPorFaltaIternet() {
        boolean sistemaBloqueadoPorFaltaIternet = false;
        try {
            sistemaBloqueadoPorFaltaIternet = inter.sistemaBloqueadoPorFaltaIternet();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return sistemaBloqueadoPorFaltaIternet;
    }

    public Hashtable getSemaforo(String claveProducto) {
        try {
            return inter.getSemaforo(claveProducto);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    public String obtenerLeyendaProduccion(String claveProducto) {
        try {
            return inter.obtenerLeyendaProduccion(claveProducto);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    // The server is asked only while a current nota is loaded; otherwise "" is returned. The
    // lookup itself uses clavenota, not nota.
    public String obtenUUID(int clavenota) {

        String uUID = "";
        if (nota != null) {
            try {
                uUID = inter.obtenUUID(clavenota);
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
        return uUID;
    }

    public boolean mostrarMotivoCancelacionCFDIRelacionado(Vector vFacturas) {
        try {
            return inter.mostrarMotivoCancelacionCFDIRelacionado(vFacturas);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return false;
    }

    public Vector obtieneCancelacionesPedidos() {
        try {
            return inter.obtieneCancelacionesPedidos();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    public void limpiaCancelacionesPedidos() {
        try {
            inter.limpiaCancelacionesPedidos();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    @SuppressWarnings({"static-access", "ResultOfObjectAllocationIgnored", "UnnecessaryBoxing"})

    public void cambiaMesaOcupadaTraspaso(int mesaDestino, int noNota) {
        // Callers read mensaje: "SI" means success, and on failure it is replaced with the error
        // text.
        mensaje = "SI";
        // notasGet must return a note for noNota, or the comparison below fails.
        Hashtable notaOrigen = notasGet(new Integer(noNota));
        // Replaces the current nota with the destination table's note, which the check below
        // depends on.
        colocaNota(mesaDestino);
        //solo se traspasa si la mesa destino tiene una nota distinta a la de origen
        if (!(nota.get("numero").equals(notaOrigen.get("numero")))) {
            try {
                inter.cambiaMesaOcupadaTraspaso(mesaDestino, noNota);
            } catch (Exception e) {
                System.out.println("cambiaMesaOcupadaTraspaso " + e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
    }

    @SuppressWarnings("empty-statement")
    public void cambiaMesaDesocupadaTraspaso(int mesaDestino, int noNota) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.cambiaMesaDesocupadaTraspaso(mesaDestino, noNota);
        } catch (Exception e) {
            System.out.println("cambiaMesaDesocupadaTraspaso " + e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void cambiaMesaParaLlevar(int mesaOrigen) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.cambiaMesaParaLlevar(mesaOrigen);
        } catch (Exception e) {
            System.out.println("cambiaMesaParaLlevar " + e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    // Adds monto to the per-rate base in factura.hBaseIva. The map is created if absent. IEPS keys
    // carry an "IEPS|" prefix, so the same rate is kept apart for the two taxes.
    public void calcularBaseTraslado(Factura factura, double porcentaje, double monto, boolean esIEPS) {
        if (factura.hBaseIva == null) {
            factura.hBaseIva = new Hashtable();
        }
        if (factura.hBaseIva != null) {
            if (esIEPS) {
                // Keys come from the double's text, e.g. 0.16 gives "IEPS|0.16" and 16.0 gives
                // "16.0". Callers must pass the same rate value every time, or it lands under a
                // separate key.
                if (factura.hBaseIva.containsKey("IEPS|" + porcentaje)) {
                    // Each monto passes through Formato.Redondear(…, 2) before being added. The
                    // stored value is a sum of rounded amounts, not a rounded sum. The existing
                    // entry is read back through its text.
                    factura.hBaseIva.put("IEPS|" + porcentaje, Formato.obtenDouble(
                            factura.hBaseIva.get("IEPS|" + porcentaje).toString())
                            + Formato.Redondear(monto, 2));
                } else {
                    factura.hBaseIva.put("IEPS|" + porcentaje, Formato.Redondear(monto, 2));
                }
            } else {
                if (factura.hBaseIva.containsKey("" + porcentaje)) {
                    factura.hBaseIva.put("" + porcentaje, Formato.obtenDouble(
                            factura.hBaseIva.get("" + porcentaje).toString())
                            + Formato.Redondear(monto, 2));
                } else {
                    factura.hBaseIva.put("" + porcentaje, Formato.Redondear(monto, 2));
                }
            }
        }
    }

    // Only a positive answer is cached in blesVersion. A false answer is asked of the server again
    // on every call.
    public boolean esVersion40() {
        try {
            if (blesVersion == null || blesVersion.isEmpty()) {
                if (inter.esVersion40()) {
                    blesVersion = "40";
                    return true;
                } else {
                    return false;
                }
            } else if (!blesVersion.equals("40")) {
                return false;
            }
            return true;

        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }

        }

        return false;
    }

    public boolean actualizaNombreEmisor(String cadenaError) {
        try {
            return inter.actualizaNombreEmisor(cadenaError);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }

    public Vector generaListadoClientesRemoto(String rfc) {
        try {

            return inter.generaListadoClientesRemoto(rfc);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }

        // Returns an empty Vector after a failure the user recovers from.
        return new Vector();
    }

    public Hashtable buscarDireccionRemoto(double claveSucursal, double claveSucursalRemota, int claveCliente) {
        try {
            return inter.buscarDireccionRemoto(claveSucursal, claveSucursalRemota, claveCliente);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }
        return null;
    }

    public interfaceRmi getInter() {
        return inter;
    }

    // Shared disconnect handling. The message goes to mensaje and the dialog is shown modally. The
    // process exits with -1 unless the user chose to reconnect. The flag is then reset so the next
    // failure asks again. The failed call is not retried.
    public void errorConexionCaja(String error) {
        mensaje = error;
        pdv_2.cdmensajeDesconexion.showAndWait();
        if (!pdv_2.cdmensajeDesconexion.reconexion) {
            System.exit(-1);
        } else {
            pdv_2.cdmensajeDesconexion.reconexion = false;
        }
    }

    public void guardaFechas(int noNota, String fechaPedido, String fechaEntrega) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.guardaFechas(noNota, fechaPedido, fechaEntrega);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }
    }

    public Vector CargaFechasEntrega() {

        // Notes whose closing is open or less than 180 days old, with delivery after midnight
        // today and within the next 30 days.
        String query = "SELECT to_char(c.fechaentregadomicilio,'dd/mm/yyyy') as fechaentregadomicilio, to_char(c.fechaentregadomicilio,'hh24:mi') as horaentregadomicilio, c.clavenota \n"
                + "FROM cierre ci,COMPLEMENTONOTA C, NOTA N \n"
                + "WHERE ci.clavesucursal=n.clavesucursal and ci.clavecontrol=n.clavecontrol and (ci.fecha is null or ci.fecha>sysdate-180) \n"
                + "and N.CLAVESUCURSAL = C.CLAVESUCURSAL AND N.CLAVENOTA = C.CLAVENOTA AND N.CLAVECONTROL = C.CLAVECONTROL \n"
                + "and c.clavesucursal=" + ObtieneClaveSucursal()
                + " AND c.fechaentregadomicilio > trunc(sysdate) AND c.fechaentregadomicilio < sysdate+30 \n"
                + " ORDER BY c.fechaentregadomicilio ASC;";
        Vector resultado = ObtieneSelect(query, false);
        //pedidos con fecha de entrega dentro de los proximos 30 dias guardados como complemento de la nota
        query = "SELECT to_char(c.fechaentregadomicilio,'dd/mm/yyyy') as fechaentregadomicilio, to_char(c.fechaentregadomicilio,'hh24:mi') as horaentregadomicilio, c.clavenota \n"
                + "FROM cierre ci,(select TO_DATE(VALOR,'DD/MM/YYYY HH:MI:SS AM') AS FECHAENTREGADOMICILIO,CLAVECOMPLEMENTO AS CLAVENOTA,CLAVESUCURSAL,CLAVECONTROL from complemento where tipoentidad='NOTA' and clavesucursal=" + ObtieneClaveSucursal() + " and propiedad='FECHAENTREGADOMICILIO') C, NOTA N \n"
                + "WHERE ci.clavesucursal=n.clavesucursal and ci.clavecontrol=n.clavecontrol and (ci.fecha is null or ci.fecha>sysdate-180) \n"
                + "and N.CLAVESUCURSAL = C.CLAVESUCURSAL AND N.CLAVENOTA = C.CLAVENOTA AND N.CLAVECONTROL = C.CLAVECONTROL \n"
                + "and c.clavesucursal=" + ObtieneClaveSucursal() + " AND c.fechaentregadomicilio > trunc(sysdate) AND c.fechaentregadomicilio < sysdate+30 \n"
                + " ORDER BY c.fechaentregadomicilio ASC;";
        Vector resultadoLocal = ObtieneSelect(query, true);

        // Merges the two lists into resultadoLocal, which arrives sorted by delivery date. Each
        // row from the first query goes in before the first local row with a later date, or at the
        // end if there is none. A row is skipped if its clavenota is already present.
        for (int i = 0; i < resultado.size(); i++) {
            Hashtable hResultado = (Hashtable) resultado.get(i);
            boolean contiene = false;
            int claveNota = Formato.obtenEntero(hResultado.get("clavenota").toString());
            int j;
            // Only the day is compared, not the hour. A row is therefore placed after every local
            // row on the same day. For example, local 01/05 and 03/05 plus remote 02/05 gives
            // 01/05, 02/05, 03/05.
            Date dResultado = Formato.obtenerFecha(hResultado.get("fechaentregadomicilio").toString(), "dd/MM/yyyy");
            for (j = 0; j < resultadoLocal.size(); j++) {
                Hashtable hResultadoLocal = (Hashtable) resultadoLocal.get(j);
                int claveNotaLocal = Formato.obtenEntero(hResultadoLocal.get("clavenota").toString());
                Date dResultadoLocal = Formato.obtenerFecha(hResultadoLocal.get("fechaentregadomicilio").toString(), "dd/MM/yyyy");
                if (claveNotaLocal == claveNota) {
                    contiene = true;
                    break;
                } else if (dResultadoLocal.after(dResultado)) {
                    break;
                }
            }
            if (!contiene) {
                // When the loop ends without a break, j equals the size, so the row is appended.
                // Inserted rows stay in the list and are scanned for later rows, which keeps the
                // order ascending.
                resultadoLocal.add(j, hResultado);
            }
        }
        return resultadoLocal;
    }

    public Hashtable calculatotalImpuestosNotaFacturacionComanderaISR(int clavenota, Hashtable notaV) {
        try {
            htcalculatotalImpuestosNotaFacturacionComandera = inter.calculatotalImpuestosNotaFacturacionComanderaISR(clavenota, notaV);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        // If the call fails and the user reconnects, the result of the previous call, or the
        // initial empty table, is returned.
        return htcalculatotalImpuestosNotaFacturacionComandera;
    }

    public String getClienteInvitado(int clavenota) {
        try {
            return inter.getClienteInvitado(clavenota);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        // "0" is returned when the call fails and the user reconnects.
        return "0";
    }

    public void setClienteInvitado(int clavenota) {
        try {
            inter.setClienteInvitado(clavenota);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

}
