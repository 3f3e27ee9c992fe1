package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import mx.talvatec.apps.Spoonity.Utils;

import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMotivoCancelacion;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

/**
 * Terminal punto de venta.
 */
public class PDV extends Application implements ActionListener {


    private TableView<TablaNotas> Operacion;
    public ObservableList<TablaNotas> datos;
    public cajeroVirtual oCajeroV;

    private Pane root;

    private Label lMensajeNota;
    private TextField tfCantidad;
    ConfirmationDialog cdComentarios, cdCancelar, cdError, cdmensaje;
    String mesaParaCAmbiarPersonas;
    PDV _parent;
    public String numeroMesa ="0";
    String subMesa, mesaQuitar, notaQuitar, numeroComanda;
    String mesaDestino;
    int estado,tipoVenta;
    int cambioTamanoPaquete = 0;
    String claveAnteriorPaquete = "";
    public String motivoCancelacionCFDI = "";
    public boolean facturaGenerada = false;

    void capturoPasswordCancelacion(String password, String motivo, int tipo) {
        // tipo 1 cancels payments, 2 cancels the nota and 3 cancels invoices. Nothing runs unless
        // puedeCancelarNotas accepts the password for that tipo.
        if (puedeCancelarNotas(tipo, password)) {
            if (tipo == 1) {
                // An empty payment summary means there is nothing to cancel.
                if (!oCajeroV.obtieneResumenPagoNota(Formato.obtenEntero((oCajeroV.nota.get("numero")).toString()), false).equals("")) {
                    asignarMotivoCancelacion(oCajeroV.nota, "02");
                    String mensajeCancelacion = oCajeroV.cancelarPagos();
                    // A non-empty message from cancelarPagos is treated as a failure and shown.
                    // The authorization and state change happen only when it is empty.
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    } else {
                        // generaClave must return digits and the nota number must be numeric, or
                        // parseInt and the Integer constructor throw.
                        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Pago, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelacionComandera", new Integer("" + oCajeroV.nota.get("numero")));
                        Utils.cancelaPago(new Integer("" + oCajeroV.nota.get("numero")), oCajeroV);
                        System.out.println("Cancela pagos");
                        oCajeroV.nota.put("estado", 2);
                        estado = 2;
                        tipoVenta = 2;
                        lMensajeNota.setText("Pago Cancelado");
                        cdCancelar.setMotivo("");
                        cdCancelar.setPasswor("");
                        cdCancelar.setTipo("Pago y facturas");
                        inicializa();
                        inicializaTipoVenta();
                        // The nota is displayed only if one is still current after reinitialising.
                        if (oCajeroV.nota != null) {
                            despliegaNota(oCajeroV.nota);
                        }
                    }
                } else {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"Imposible cancelar pagos; la mesa no tiene ningun pago realizado", 1,oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                }
            }

            if (tipo == 2) {
                // The reason must pass Validacion.esConcepto. Otherwise the cancel dialog is shown
                // again with an error.
                if(Validacion.esConcepto(motivo)) {
                    asignarMotivoCancelacion(oCajeroV.nota, "03");
                    String mensajeCancelacion = "" + oCajeroV.cancelarNota(motivo, password);
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    }
                    // Unlike tipo 1, this authorization and Utils.cancelaPago run whether or not
                    // cancelarNota returned a message.
                    oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Nota, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelacionComandera", new Integer("" + oCajeroV.nota.get("numero")));
                    Utils.cancelaPago(new Integer("" + oCajeroV.nota.get("numero")), oCajeroV);
                    if (tipoVenta != 2) {
                    }
                    cdCancelar.setMotivo("");
                    cdCancelar.setPasswor("");
                    cdCancelar.setTipo("Pago y facturas");
                    lMensajeNota.setText("Nota Cancelada");
                    inicializa();
                    inicializaTipoVenta();
                } else{
                    cdCancelar.setMensajes("Motivo no valido");
                    cdCancelar.showAndWait();
                }
            }

            if (tipo == 3) {
                // Invoices can be cancelled only while the nota is in estado "5". A missing estado
                // makes toString throw.
                if ((oCajeroV.nota.get("estado")).toString().equals("5")) {
                    asignarMotivoCancelacion(oCajeroV.nota, "02");
                    // This unbraced if governs only the nested block. While no invoice has been
                    // generated, a CFDI reason mapping to "01" only clears porFacturar and
                    // returns. cancelarFacturas is not called and no authorization is recorded.
                    if(!facturaGenerada)
                        if(!oCajeroV.catalogo.hMotivoCancelacion.isEmpty()) {
                            if(CMotivoCancelacion.fromValue(oCajeroV.catalogo.hMotivoCancelacion.get(motivoCancelacionCFDI)).value().toString().equals("01")){
                                oCajeroV.nota.put("porFacturar",0);
                                inicializa();
                                inicializaTipoVenta();
                                return;
                            }
                        }
                    String mensajeCancelacion = oCajeroV.cancelarFacturas();
                    if (!mensajeCancelacion.equals("")) {
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), mensajeCancelacion, 1, oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    } else {
                        oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(password)), "Tipo:Facturas, Clavenota:" + oCajeroV.nota.get("numero") + ", Motivo : " + motivo, "CancelaFacturasComan", new Integer("" + oCajeroV.nota.get("numero")));
                        System.out.println("Cancela facturas");
                        // After invoices are cancelled, the nota goes back to estado 1 in both the
                        // map and the field.
                        oCajeroV.nota.put("estado", 1);
                        estado = 1;
                        tipoVenta = 2;
                        lMensajeNota.setText("Facturas Canceladas");
                        cdCancelar.setMotivo("");
                        cdCancelar.setPasswor("");
                        cdCancelar.setTipo("Pago y facturas");
                        inicializa();
                        inicializaTipoVenta();
                        if (oCajeroV.nota != null) {
                            despliegaNota(oCajeroV.nota);
                        }
                    }
                } else {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No existen facturas para esta nota", 1, oCajeroV,_parent);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                }
            }
        }
    }

    public void eliminaProducto(String clav, Double cnt){
        // JavaFX returns -1 here when no row is selected.
        Integer ind = Operacion.getSelectionModel().getSelectedIndex();
        String clav2 = clav;
        // Recorded here so a following agregaProducto can look up the relation of the package
        // being replaced.
        claveAnteriorPaquete = clav;
        if(!oCajeroV.esPaquete(clav.toString())) { 
            System.out.println("**** No es piezapaquete ni paquete: " + clav);
            if (clav.compareTo("") != 0) {
                
                // Relation keys join the product key and cambioTamanoPaquete as text. Key "PZ1"
                // with size 0 is looked up as "PZ10".
                if (oCajeroV.getProductosRelacion().get(""+clav+cambioTamanoPaquete) != null) {
                    System.out.println("1------------------------------------------------");
                    // Removal is entered as a negative quantity before the key is captured. cnt
                    // 2.6 rounds to "-3".
                    String cant = "-" + (int)Math.round(cnt);
                    tfCantidad.setText(cant);
                    System.out.println("*****------>>>>>>>>>>>   oCajeroV.comanda.vClavesComentarios: " + oCajeroV.comanda.vClavesComentarios);
                    System.out.println("*****------>>>>>>>>>>>   oCajeroV.comanda.vcomentarioDescripcion: " + oCajeroV.comanda.vcomentarioDescripcion);
                    // Comment entries are dropped only when exactly one unit is removed and the
                    // key has comments.
                    if (cnt.compareTo(new Double(1)) == 0 && oCajeroV.comanda.vClavesComentarios != null && oCajeroV.comanda.vClavesComentarios.contains(clav)) {
                        int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                        // The comment vectors are kept in the reverse of table order, so row ind
                        // maps to index size-1-ind. With 5 entries and row 1 selected, index 3 is
                        // removed. The same index must go from all three parallel vectors so they
                        // stay aligned.
                        oCajeroV.comanda.vClavesComentarios.remove(tamVec - ind);
                        oCajeroV.comanda.vcomentarioFecha.remove(tamVec - ind);
                        oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - ind);
                        oCajeroV.comanda.comentarioDescripcion.remove(clav);
                    }
                    System.out.println("111 *****------>>>>>>>>>>>   oCajeroV.comanda.vClavesComentarios: " + oCajeroV.comanda.vClavesComentarios);
                    System.out.println("111 *****------>>>>>>>>>>>   oCajeroV.comanda.vcomentarioDescripcion: " + oCajeroV.comanda.vcomentarioDescripcion);
                    capturoClaveProducto(clav.toString());

                    
                }
            } else {
                System.out.println("La clave del producto no es correcta: " + clav);
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes no pueden modificar su tamaño ", 1, oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
            }
        
            
        } else{ 
            if (oCajeroV.getProductosRelacion().get(""+clav+cambioTamanoPaquete) != null) {
            String cant = "-" + (int) Math.round(cnt);
            String clavePiezaPaq = "";
            TablaNotas tempo = (TablaNotas) Operacion.getSelectionModel().getSelectedItem();
            int indexSeleccionado = Operacion.getSelectionModel().getSelectedIndex();
            String descProd = "";
            Vector clavesAgregar = new Vector();
            // Retira las piezas del paquete que siguen a la fila seleccionada
            for (int cc = indexSeleccionado + 1; cc < datos.size(); cc++) {
                TablaNotas tempo2 = datos.get(cc);
                descProd = tempo2.getDescripcion().toString();
                System.out.println("**********--------**************--------" + " descProd: " + descProd);
                clavePiezaPaq = tempo2.getClave();
                if (!oCajeroV.esProductoPaquete(clavePiezaPaq)) {
                    break;
                }
                String piezapaqueteRelacion = oCajeroV.getProductosRelacion().get("" + clavePiezaPaq+cambioTamanoPaquete) + "";
                System.out.println("--->>>> clavePiezaPaq: " + clavePiezaPaq + ", piezapaqueteRelacion:" + piezapaqueteRelacion + ", piezapaqueteRelacionDescripcion:" + oCajeroV.consultaDescripcion(piezapaqueteRelacion));
                oCajeroV.capturoClaveProducto(new Double("-1"), clavePiezaPaq, "");
                oCajeroV.comanda.comentarioDescripcion.remove(clavePiezaPaq);
                int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                // The size is read again each pass because the vectors shrink as pieces are
                // removed. The piece at row cc is mapped with cc-1 against that new size.
                oCajeroV.comanda.vClavesComentarios.remove(tamVec - (cc-1));
                oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - (cc-1));
                oCajeroV.comanda.vcomentarioFecha.remove(tamVec - (cc-1));
                oCajeroV.comanda.comentarioDescripcion.remove(clav);

                clavesAgregar.add(piezapaqueteRelacion);
            }
            // The package itself is removed only after its pieces.
            tfCantidad.setText(cant);
            capturoClaveProducto(clav.toString());
            
            if (cnt.compareTo(new Double(1)) == 0 && oCajeroV.comanda.vClavesComentarios != null && oCajeroV.comanda.vClavesComentarios.contains(clav)) {
                int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
                oCajeroV.comanda.vClavesComentarios.remove(tamVec - ind);
                oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec - ind);
                oCajeroV.comanda.vcomentarioFecha.remove(tamVec - ind);
            }
                
            
            // Vuelve a capturar las piezas relacionadas con el nuevo tamaño
            for (int mm = 0; mm < clavesAgregar.size(); mm++) {
                String piezaPaqueteAgregar = "" + clavesAgregar.get(mm);
                System.out.println("**********--------" + " piezaPaqueteAgregar: " + piezaPaqueteAgregar);
                oCajeroV.capturoClaveProducto(new Double("1"), piezaPaqueteAgregar, "* ");
                Hashtable ht = new Hashtable();
                ht.put("S/C", "AMBAS");
                capturaComentarioProducto(ht,piezaPaqueteAgregar.toString());
            }
            // Returning here skips the error dialog below, which is shown only when the package
            // has no relation at the current size.
            return;
        }
            System.out.println("La clave del producto no es correcta: " + clav);
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes no pueden modificar su tamaño ", 1, oCajeroV,_parent);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.showAndWait();
            
        }
    }


//*************************************************************************************
// agregaProducto
//*************************************************************************************
    public void agregaProducto(String clav) {
        if(oCajeroV.esPaquete(clav.toString())){
            if (!clav.equals("")) {
                oCajeroV.getProductoRelacionPizzas();
                // For packages the lookup uses claveAnteriorPaquete, which eliminaProducto set to
                // the key just removed, not clav.
                if (oCajeroV.getProductosRelacion().get(""+ claveAnteriorPaquete+cambioTamanoPaquete) != null) {
                    System.out.println("La clave del producto es: " + clav);
                    capturoClaveProducto(clav.toString());  
                    // When comments exist the user is asked, and an empty answer adds none.
                    // Otherwise the default "S/C" = "AMBAS" is attached.
                    if (oCajeroV.HayComentario()) {
                        cdComentarios.setComentarios(new Hashtable());
                        cdComentarios.showAndWait();
                        System.out.println(cdComentarios.getComentarios());
                        if (!cdComentarios.getComentarios().isEmpty()) {
                            capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());    
                        }
                    } else {
                        Hashtable ht = new Hashtable();
                        ht.put("S/C", "AMBAS");
                        capturaComentarioProducto(ht,clav.toString());    
                    }
                }
            } else {
                // An empty package key only shows this message.
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "  Los paquetes no pueden modificar su tamaño ", 1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
            }
        }else{
            if (clav.compareTo("") != 0) {
                System.out.println("La clave del producto es: " + clav);
                capturoClaveProducto(clav.toString());
                if (oCajeroV.HayComentario()) {
                    cdComentarios.setComentarios(new Hashtable());
                    cdComentarios.showAndWait();
                    System.out.println(cdComentarios.getComentarios());
                    if (!cdComentarios.getComentarios().isEmpty()) {
                        capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());    
                    }
                } else {
                    Hashtable ht = new Hashtable();
                    ht.put("S/C", "AMBAS");
                    capturaComentarioProducto(ht,clav.toString());    
                }
            } else {
                System.out.println("La clave del producto no es correcta: " + clav);
            }
        }
    }

//*************************************************************************************
// aceptoCambioMesa
//*************************************************************************************
     public boolean aceptoCambioMesa(String mesacomanda) {
        boolean retorn= true;
        // The argument must be "origen|destino". Without a "|", indexOf returns -1 and substring
        // throws. "12.3|15" gives origin "12.3" and destination "15".
        String mesaOrigen = mesacomanda.substring(0, mesacomanda.indexOf("|"));
        // These locals hide the fields of the same names, so the fields mesaDestino and subMesa
        // are left unchanged by this method.
        String mesaDestino = mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length());
        String subMesa = "";

        System.out.println("La mesa origen es: " + mesaOrigen + ", la mesa destino: " + mesaDestino);
        // Stored before the sub-table conversion, so it keeps the dotted form.
        mesaParaCAmbiarPersonas = mesaDestino;
        // Una submesa "m.s" se convierte al numero "m0s"
        if (!mesaOrigen.replace('.', '_').equals(mesaOrigen)) {
            subMesa = (mesaOrigen).substring((mesaOrigen).indexOf(".") + 1);
            mesaOrigen = (mesaOrigen).substring(0, (mesaOrigen).indexOf("."));
            mesaOrigen = mesaOrigen + "0" +subMesa;
            subMesa = null;
        }

        String quien = oCajeroV.quienOcupaMesa(new Integer(mesaOrigen));
        
        // A table held by anyone other than this waiter is offered for release. mesaQuitar is kept
        // for that step and nothing is moved. The method still returns true on this path.
        if (!quien.equals("NADIE") && !quien.equals("MESERO " + oCajeroV.mesero)) {
            despliegaQuitar("mesa " + (mesaOrigen), quien);
            mesaQuitar = mesaOrigen;
            notaQuitar = "";
        } else {
            if (oCajeroV.mesas(new Integer(mesaOrigen))) {
                if (!mesaDestino.replace('.', '_').equals(mesaDestino)) {
                    subMesa = (mesaDestino).substring((mesaDestino).indexOf(".") + 1);
                    mesaDestino = (mesaDestino).substring(0, (mesaDestino).indexOf("."));
                    mesaDestino = mesaDestino + "0" +subMesa;
                    subMesa = null;
                }
                String quien2 = oCajeroV.quienOcupaMesa(new Integer(mesaDestino));
                System.out.println("---    mesaDestino  quien2:: " + quien2);
                if (!quien2.equals("NADIE") && !quien2.equals("MESERO " + oCajeroV.mesero)) {
                    despliegaQuitar("mesa " + (mesaDestino), quien2);
                    mesaQuitar = mesaDestino;
                    notaQuitar = "";
                }else{
                    // An occupied destination is merged with cambiaMesaOcupada and a free one
                    // receives the table with cambiaMesaDesocupada. The second test is evaluated
                    // after the first call has run.
                    if (oCajeroV.mesas(new Integer(mesaDestino))) {
                        oCajeroV.cambiaMesaOcupada(new Integer(mesaOrigen), new Integer(mesaDestino));
                    }
                    if (!oCajeroV.mesas(new Integer(mesaDestino))) {
                        oCajeroV.cambiaMesaDesocupada(new Integer(mesaOrigen), new Integer(mesaDestino));
                    }
                }
            }else{
                    // false is returned only when the origin table is not registered by mesas.
                    cdError.setMensajes("Mesa origen no ocupada\n Cambio no efectuado");
                    cdError.showAndWait();
                    retorn= false;
            }
        }
        return retorn;
    }

//*************************************************************************************
// aceptoCambioComanda
//*************************************************************************************

    public void aceptoCambioComanda(String NComandaT, String MDestinoT) {
        System.out.println("La comanda es: " + NComandaT+", la nota es: "+MDestinoT);

        // This overwrites the numeroMesa field with the converted destination, for example "4.2"
        // becomes "402".
        numeroMesa = MDestinoT;
        if (!numeroMesa.replace('.', '_').equals(numeroMesa)) {
            subMesa = (numeroMesa).substring((numeroMesa).indexOf(".") + 1);
            numeroMesa = (numeroMesa).substring(0, (numeroMesa).indexOf("."));
            numeroMesa = numeroMesa + "0" +subMesa;
            subMesa = null;
        }

        // Stays -1 when the comanda is not in comandas, and quienOcupaNota is then asked about -1.
        Integer noNota = new Integer(-1);

        System.out.println("oCajeroV.comandas: "+oCajeroV.comandas);
        if (oCajeroV.comandas.containsKey(new Integer(NComandaT))) {
            System.out.println("1=COMANDAS GET: " + NComandaT);  
            ComandaLigera temp = (ComandaLigera) oCajeroV.comandasGet(new Integer(NComandaT));
            System.out.println("1=TEMP.NUMERO: " + temp.numero);
            noNota = new Integer(temp.nota);
        }
        String quien = oCajeroV.quienOcupaNota(noNota);
        System.out.println("quien: " + quien+"no Nota: "+noNota);
        // The nota lock is checked before the destination table lock. Only one release is offered
        // per call.
        if (!quien.equals("NADIE") && !quien.equals("MESERO " + oCajeroV.mesero)) {
            despliegaQuitar("nota " + noNota, quien);
            mesaQuitar = "";
            notaQuitar = noNota.toString();
        } else {
            String quien2 = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
            if (!quien2.equals("NADIE") && !quien2.equals("MESERO " + oCajeroV.mesero)) {
                despliegaQuitar("mesa " + (numeroMesa), quien2);
                mesaQuitar = numeroMesa;
                notaQuitar = "";
            } else if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
                numeroComanda = NComandaT;
                mesaDestino = (numeroMesa);
                System.out.println("La mesa estaba abierta: comanda- " + numeroComanda + ", mesa destino- " + mesaDestino);

                oCajeroV.cambiaComanda(new Integer(numeroComanda), new Integer(mesaDestino));
                inicializa();
            } else {
                numeroComanda = NComandaT;
                mesaDestino = (numeroMesa);
                System.out.println("La mesa NO estaba abierta: comanda- " + numeroComanda + ", mesa destino- " + mesaDestino);

                // The closed table is opened first, and its new nota takes the waiter of the
                // comanda's current nota. It is registered with agregaNota before cambiaComanda
                // moves the comanda into it.
                oCajeroV.capturoMesa(new Integer(mesaDestino));
                System.out.println("-oCajeroV.getMeserodeNota(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT))):" + oCajeroV.getMeserodeNota(Integer.valueOf(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT)))));
                oCajeroV.nota.put("mesero", oCajeroV.getMeserodeNota(oCajeroV.getNotadeComanda(Integer.parseInt(NComandaT))));
                System.out.println("oCajeroV.nota: " + oCajeroV.nota);
                oCajeroV.agregaNota(oCajeroV.nota);
                
                oCajeroV.cambiaComanda(new Integer(numeroComanda), new Integer(mesaDestino));
                inicializa();
            }
        }
    }
}
