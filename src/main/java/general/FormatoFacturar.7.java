package general;

import domicilios.Cliente;
import domicilios.DireccionCliente;

import facturacion.Factura;
import facturacion.FacturaElectronicaV40;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import mxV40.gob.sat.sitio_internet.cfd.catalogos.CExportacion;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMetodoPago;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMoneda;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CObjetoImp;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CRegimenFiscal;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CTipoDeComprobante;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CTipoFactor;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CUsoCFDI;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.RegimenFiscalReceptorUtil;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * Builds CFDI data with the SAT catalog types for a comandera nota. Each call queues one invoice,
 * and all queued invoices are stamped once the nota is fully invoiced.
 */
public class FormatoFacturar {
    private cajeroVirtual oCajeroV = null;
    private final Stage dialog;
    public Hashtable h;
    public Hashtable datosFactura;
    public Vector facturasElectonicasImprimirComan = new Vector();
    public double porcentaje_iva = 0;
    public String enviamail = "no";
    public Double cantPropina;
    PDV _parent;
    private double porFacturarISR = 0.0;
    /**
     * Kept across calls. It is cleared only after a stamping attempt that applied retention, so a
     * value set during an earlier partial invoice still skips the ISR recalculation on the next
     * call.
     */
    private boolean isrAjustado = false;

    /**
     * total is the amount invoiced in this call. Returns false when the folio range is exhausted
     * or the forma de pago is unknown, and true in every other case.
     */
    public boolean aceptoFacturaElectronicaV40(double total, boolean enviar, String formaPago, String metodoPago,
            String numCtaPago, Hashtable nota, Hashtable cliente, Hashtable direccion, String concepto, String usoCFDI,
            String regimenFiscalReceptor) throws InterruptedException {
        System.out.println("\n\n\n\n\t********------------\t\tCOMANDERA\t------------********");
        Hashtable datosCorreo;
        Vector datosRegimen = new Vector();
        
        
        System.out.println("Facturacion V40: 1");
        // The cajero recomputes the tax totals, and they are written into the caller's nota before
        // anything else reads them.
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComandera(
                Integer.parseInt("" + nota.get("numero")), nota
        );
        nota.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        nota.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        nota.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        nota.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));
        
        
        System.out.println("Facturacion V40: 2");
        Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(false);
        
        
        System.out.println("Facturacion V40: 3");
        
        String noaprobacion = "" + htgInformacionBasicaFacturacion.get("noaprobacion");
        String anoaprobacion = "" + htgInformacionBasicaFacturacion.get("anoaprobacion");
        porcentaje_iva = Double.parseDouble("" + htgInformacionBasicaFacturacion.get("porcentaje_iva"));
        String lugarExpedicion = "" + htgInformacionBasicaFacturacion.get("lugarExpedicion");
        datosFactura = (Hashtable) htgInformacionBasicaFacturacion.get("datosFactura");
        datosCorreo = (Hashtable) htgInformacionBasicaFacturacion.get("datosCorreo");

        datosRegimen = (Vector) htgInformacionBasicaFacturacion.get("datosRegimen");
        // This folioElectronico only checks whether the range is exhausted. The folio written into
        // each XML is read again during stamping.
        int folioElectronico = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronico"));
        int folioElectronicoFinal = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronicoFinal"));
        int folioElectronicoAlerta = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronicoAlerta"));
        
        
        System.out.println("Facturacion V40: 4");
        int ultimoContadorFiscal = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("ultimoContadorFiscal"));
        Hashtable encabezadosGeneral = (Hashtable) htgInformacionBasicaFacturacion.get("encabezadosGeneral");
        String nombreEmpresaLargo = "" + htgInformacionBasicaFacturacion.get("nombreEmpresaLargo");
        String nombreEmpresaCorto = "" + htgInformacionBasicaFacturacion.get("nombreEmpresaCorto");
        
        
        System.out.println("\t********------------\t\tfolioElectronico:" + folioElectronico);

        // Only the emitter, issue place and keys are taken from the template. Every other key is
        // rebuilt for each invoice.
        Hashtable datosFacturaTemp = new Hashtable();
        if (datosFactura.containsKey("emisor")) {
            datosFacturaTemp.put("emisor", datosFactura.get("emisor"));
        }
        if (datosFactura.containsKey("expedidoEn")) {
            datosFacturaTemp.put("expedidoEn", datosFactura.get("expedidoEn"));
        }
        if (datosFactura.containsKey("llaves")) {
            datosFacturaTemp.put("llaves", datosFactura.get("llaves"));
        }

        Cliente clientetemp = new Cliente(h);
        clientetemp.numero = Integer.parseInt("" + cliente.get("numero"));
        clientetemp.nombre = new String("" + cliente.get("nombre"));
        clientetemp.telefono = new String("" + cliente.get("telefono"));
        clientetemp.rfc = new String("" + cliente.get("rfc"));
        clientetemp.direccion = new String("" + cliente.get("direccion"));
        clientetemp.cp = new String("" + cliente.get("cp"));
        clientetemp.fechaUltimoPedido = new String("" + cliente.get("fechaUltimoPedido"));
        // An existing oCajeroV.cliente is left as it is.
        if (oCajeroV.cliente == null) {
            oCajeroV.cliente = clientetemp;
        }

        DireccionCliente direccionCliente = new DireccionCliente();
        direccionCliente.clavecliente = clientetemp.numero;
        direccionCliente.calle = new String("" + direccion.get("calle"));
        direccionCliente.noexterior = new String("" + direccion.get("noexterior"));
        direccionCliente.nointerior = new String("" + direccion.get("nointerior"));
        direccionCliente.colonia = new String("" + direccion.get("colonia"));
        direccionCliente.localidad = new String("" + direccion.get("localidad"));
        direccionCliente.municipio = new String("" + direccion.get("municipio"));
        direccionCliente.estado = new String("" + direccion.get("estado"));
        direccionCliente.cp = new String("" + direccion.get("cp"));
        direccionCliente.correo = new String("" + direccion.get("correo"));
        direccionCliente.pais = new String("MEXICO");
        // Addresses are split on commas without trimming, so a, b yields a leading space in the
        // second address.
        String correosCliente = "" + direccion.get("correos");
        if (correosCliente != null && !correosCliente.equals("")) {
            StringTokenizer st = new StringTokenizer(correosCliente, ",");
            while (st.hasMoreElements()) {
                String correo = st.nextToken();
                direccionCliente.correos.add(correo);
            }
        }

        Factura facturaTemp;
        oCajeroV.colocaNotaNumero(Integer.parseInt("" + nota.get("numero")));
        Integer.parseInt("" + nota.get("folio"));
        boolean folioCeroOUltimoContadorFiscal = false;
        boolean hayFacturas = false;
        boolean aplicarRetencion = false;

        double totalisr = total;

        try {
            Hashtable notaOriginal = (Hashtable) Formato.deepCopy(oCajeroV.notasGet(Formato.obtenEntero(nota.get("numero").toString())));
            // && binds tighter than ||. Estado 1 always qualifies, while estado 5 qualifies only
            // while more than 0.01 is still pending. Any other nota falls through and returns true
            // without doing anything.
            if (clientetemp != null && direccionCliente != null
                    && (Integer.parseInt("" + nota.get("estado")) == 1 || Integer.parseInt("" + nota.get("estado")) == 5 && Double.parseDouble("" + nota.get("porFacturar")) > 0.01)) {
                // Once the electronic folio range is exhausted, the method returns false and
                // nothing is queued.
                if (folioElectronico <= folioElectronicoFinal) {
                    // Numbered after the invoices already queued. The factura starts at estado -2,
                    // is set to 0 after a successful stamp and to -1 after a failed one.
                    facturaTemp = new Factura(facturasElectonicasImprimirComan.size() + 1, oCajeroV);
                    facturaTemp.estado = -2;
                    facturaTemp.colocaNota(Integer.parseInt("" + nota.get("numero")));

                    // Normalized RFC: trimmed, upper case, spaces removed. All RFC comparisons
                    // below use this form.
                    String RFCTemp = clientetemp.rfc.trim().toUpperCase().replaceAll(" ", "");

                    // If the whole pending amount of the stored nota is being invoiced now,
                    // isrAjustado is set so that the ISR recalculation below is skipped.
                    if (RFCTemp.length() == 12 && Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")) > 0
                            && datosRegimen.get(0).toString().indexOf("626") != -1
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                        if (Formato.obtenDouble(notaOriginal.get("porFacturar").toString()) == total) {
                            isrAjustado = true;
                        }
                    }

                    Hashtable notaTemp = oCajeroV.notasGet(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()));

                    // Retention applies only when all of these hold: the normalized RFC has 12
                    // characters, the value under key 44 is positive, the first datosRegimen entry
                    // contains 626, and flag 22 is on. The recalculation inside additionally needs
                    // flag 21 and a cleared isrAjustado.
                    if (RFCTemp.length() == 12 && Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")) > 0
                            && datosRegimen.get(0).toString().indexOf("626") != -1
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                        aplicarRetencion = true;
                        if (!isrAjustado && aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22") && nota != null) {
                            int numero = Formato.obtenEntero(nota.get("numero").toString());
                            try {
                                // From here on nota is a deep copy of the stored nota, or the
                                // stored table itself if copying fails. The table the caller
                                // passed in no longer receives the changes made below.
                                // porFacturarISR keeps the pending amount as it was before the ISR
                                // recalculation.
                                nota = (Hashtable) Formato.deepCopy(oCajeroV.notasGet(numero));
                                nota.put("porFacturarISR", Formato.obtenDouble(nota.get("porFacturar").toString()));
                            } catch (Exception ex) {
                                nota = oCajeroV.notasGet(numero);
                                ex.printStackTrace();
                            }

                            calculaImpuestoISR(nota, Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")));
                            isrAjustado = true;
                        }
                    } else {
                        aplicarRetencion = false;
                    }

                    if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                            && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22") && nota != null) {
                        // totalSinISR keeps the amount before retention so that a failed stamp can
                        // restore it. The new total is derived from notaOriginal, the copy taken
                        // before any change. porFacturarISR is read only when the first comparison
                        // is false, and that key exists only if the recalculation above ran.
                        facturaTemp.totalSinISR = totalisr;
                        total = calculaTotalNotaISR(notaOriginal, total, Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "44")));
                        if (Formato.obtenDouble(nota.get("porFacturar").toString()) == totalisr
                                || Formato.obtenDouble(nota.get("porFacturarISR").toString()) == totalisr) {
                            nota.put("porFacturar", Formato.obtenDouble(notaOriginal.get("total").toString()));
                        }
                    }

                    facturaTemp.rfc = RFCTemp;
                    facturaTemp.asignaTotales(nota, total);

		    // Without the monthly IVA breakdown, an invoice to XAXX010101000 carries no IVA and
		    // the whole total becomes the subtotal. The same condition gates every traslado block
		    // below.
		    if(!oCajeroV.catalogo.desglosaIvaCierreMensual) {
                        if(RFCTemp.equals("XAXX010101000")) {
                            facturaTemp.subtotal = facturaTemp.total;
                            facturaTemp.iva = 0;
                            facturaTemp.hTotalFactura.put("totalSubtotal", facturaTemp.total);
                        }
                    }

                    facturaTemp.asignaConceptos();
                    facturaTemp.asignaCliente(clientetemp.numero,clientetemp.nombre);
                    facturaTemp.fecha = Formato.darformatoFecha_Hora();
                    // Cancellation reason 01 ties this CFDI to the UUID of the nota's earlier
                    // invoice with relation 04. Every other case gets an empty relation list.
                    if (nota != null && nota.containsKey("claveMotivoCancelacionCFDI") && nota.get("claveMotivoCancelacionCFDI").toString().equals("01")) {
                        Vector vCfdiUUID = new Vector();
                        Hashtable hCfdiUUID = new Hashtable();
                        hCfdiUUID.put("uuid", oCajeroV.obtenUUID(Formato.obtenEntero(nota.get("numero").toString())));
                        vCfdiUUID.add(hCfdiUUID);
                        datosFacturaTemp.put("cfdiRelacionados", vCfdiUUID);

                        Hashtable hCfdiRelacion = new Hashtable();
                        hCfdiRelacion.put("tipoRelacion", "04");
                        datosFacturaTemp.put("tipoRelacion", hCfdiRelacion.clone());

                    } else {
                        datosFacturaTemp.put("cfdiRelacionados", new Vector());
                    }

                    if (datosFacturaTemp.containsKey("retenciones")) {
                        datosFacturaTemp.remove("retenciones"); 
                    }

                    // porFacturar here is the value left by asignaTotales. When it is exactly
                    // zero, the nota becomes estado 5 and the stamping pass at the end of this
                    // method runs.
                    if (Double.parseDouble("" + nota.get("porFacturar")) == 0.00) {
                        nota.put("estado", 5);
                    }
                    Hashtable foliosMesas = new Hashtable();
                    if (oCajeroV.talleNix.dameValor("VENTAS", "35")) {
                        foliosMesas = oCajeroV.obtieneFoliosMesas();
                    }
                    // A new fiscal folio and closing time are assigned when the nota's folio is 0,
                    // equals the last fiscal counter, or is the folio recorded for its mesa while
                    // more than one nota shares it.
                    if (Integer.parseInt("" + nota.get("folio")) == 0 
                            || Integer.parseInt("" + nota.get("folio")) == ultimoContadorFiscal
                            || (oCajeroV.talleNix.dameValor("VENTAS", "35")
                                && foliosMesas.containsKey(nota.get("mesa") + "")
                                && Formato.obtenEntero(foliosMesas.get(nota.get("mesa")+"").toString()) == Formato.obtenEntero(nota.get("folio") + "") &&
                                  oCajeroV.cuantasNotasPorFolio(Formato.obtenEntero(nota.get("folio")+"")) > 1)) {
                        folioCeroOUltimoContadorFiscal = true;
                        nota.put("folio", oCajeroV.agregaFolioFiscal());
                        nota.put("fechaCierra", Formato.darformatoFecha_Hora());
                    }
                    // This runs after the folio may have been replaced above, so it compares
                    // against the nota's current folio. The mesa entry is dropped once it matches.
                    if(oCajeroV.talleNix.dameValor("VENTAS", "35")
                            && foliosMesas.containsKey(nota.get("mesa") + "")
                            && Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) 
                            == Formato.obtenEntero(nota.get("folio") + "")) {
                        oCajeroV.eliminaFoliosMesas(nota.get("mesa") + "");
                    }
                    HashMap tiposDeComprobante = Formato.obtenerValoresConfiguracionS(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "15"));
                    HashMap formasDePago = Formato.obtenerValoresConfiguracionS(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "13"));
                    HashMap usosCfdi = new mxV40.gob.sat.sitio_internet.cfd.catalogos.UsoCFDIUtil().obtenerUsosSFDI();
                    HashMap hRegimenFiscalReceptor = new RegimenFiscalReceptorUtil().obtenerRegimenFiscalReceptorCFDI();

                    System.out.println("formasDePago: " + formasDePago.toString());
                    System.out.println("formaPago: " + formaPago.toString());

                    // MIXTO derives the forma de pago from the nota. Any other value must be a key
                    // of the configured map and is replaced by its mapped value.
                    if (formaPago.toUpperCase().compareTo("MIXTO") == 0) {
                        formaPago = generaMetodoPago(nota);
                    } else {
                        if (!formasDePago.containsKey(formaPago)) {
                            JOptionPane.showMessageDialog(_parent.frame, "Forma de pago no válida", "Error al facturar", JOptionPane.ERROR_MESSAGE);
                            // Nothing has been queued yet when this returns false.
                            return false;
                        }
                        formaPago = (String) formasDePago.get(formaPago);
                    }

                    System.out.println("formaPago: " + formaPago.toString());
                    // Both the vector and its first header are cloned so that the fields written
                    // below never land in the shared datosFactura template. These clones are
                    // shallow.
                    Vector encabezado = (Vector) ((Vector) datosFactura.get("encabezado")).clone();
                    Hashtable encabezadoFactura = (Hashtable) ((Hashtable) encabezado.get(0)).clone();
                    encabezadoFactura.put("noaprobacion", "" + noaprobacion);
                    encabezadoFactura.put("anoaprobacion", "" + anoaprobacion);
                    encabezadoFactura.put("sello", "");
                    encabezadoFactura.put("tipoDeComprobante", CTipoDeComprobante.fromValue(tiposDeComprobante.get("INGRESO").toString()));
                    encabezadoFactura.put("metodoPago", CMetodoPago.PUE);
                    encabezadoFactura.put("fecha", "" + System.currentTimeMillis());
                    encabezadoFactura.put("subtotal", "" + Formato.Redondear((Formato.obtenDouble(facturaTemp.hTotalFactura.get("totalSubtotal").toString())), 2));
                    encabezadoFactura.put("total", "" + facturaTemp.total);
                    encabezadoFactura.put("moneda", CMoneda.fromValue(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "14")));
                    encabezadoFactura.put("formaPago", formaPago);
                    encabezadoFactura.put("exportacion", CExportacion.E_01.value());
                    try {
                        // antes de la hora de cierre configurada (HH:mm) la factura se fecha al final del dia anterior
                        if (!oCajeroV.dameCadena("FACTURACION ELECTRONICA", "46").equals("")) {
                            StringTokenizer token = new StringTokenizer(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "46"), ":");
                            int horaConfigurada = 0;
                            int minutosConfigurados = 0;
                            // A value without a colon makes the second nextToken throw. The catch
                            // below then keeps the current time as fecha.
                            if (token.hasMoreElements()) {
                                horaConfigurada = Formato.obtenEntero(token.nextToken().toString());
                                minutosConfigurados = Formato.obtenEntero(token.nextToken().toString());
                            }
                            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date date = new Date();
                            Calendar fechaCierre = Calendar.getInstance();
                            fechaCierre.setTime(date);
                            int horaCierre = (fechaCierre.get(Calendar.HOUR_OF_DAY) * 60);
                            int minutoCierre = fechaCierre.get(Calendar.MINUTE);
                            minutoCierre += horaCierre;
                            if (horaConfigurada >= 0 && horaConfigurada <= 23
                                    && minutosConfigurados >= 0 && minutosConfigurados <= 59) {
                                horaConfigurada *= 60;
                                minutosConfigurados += horaConfigurada;
                                if (minutoCierre <= minutosConfigurados) {
                                    fechaCierre.add(Calendar.DAY_OF_MONTH, -1);
                                    // Calendar.MONTH is zero-based, hence the +1. With a
                                    // configured 06:30 the limit is 390 minutes. A sale at 05:10
                                    // (310 minutes) is dated the previous day at 23:59:59, and so
                                    // is one at exactly 06:30.
                                    Date fechaActualizada = formato.parse(fechaCierre.get(Calendar.DAY_OF_MONTH) + "/" + (fechaCierre.get(Calendar.MONTH) + 1) + "/" + fechaCierre.get(Calendar.YEAR) + " 23:59:59");
                                    encabezadoFactura.put("fecha", "" + fechaActualizada.getTime());
                                    encabezadoFactura.put("fechaajustada", true);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Vector emisorVector = (Vector) datosFactura.get("emisor");
                    Hashtable emisorAux = (Hashtable) emisorVector.get(0);
                    encabezadoFactura.put("lugarExpedicion", "" + lugarExpedicion);
                    // PPD replaces the forma de pago chosen above with 99.
                    if (metodoPago.equals("PARCIALIDADES O DIFERIDO")) {
                        encabezadoFactura.put("metodoPago", CMetodoPago.PPD);
                        encabezadoFactura.put("formaPago", "99");
                    }

                    encabezado.removeAllElements();
                    encabezado.add(encabezadoFactura);

                    datosFacturaTemp.put("encabezado", encabezado);
                    Hashtable hInformacionGlobal = new Hashtable();
                    datosFacturaTemp.put("informacionGlobal", hInformacionGlobal);

                    String cfr = (String) usosCfdi.get(usoCFDI);
                    System.out.println("Resultado:  " + cfr);

                    Hashtable receptor = new Hashtable();
                    receptor.put("rfc", clientetemp.rfc);
                    receptor.put("nombre", clientetemp.nombre);
                    receptor.put("usoCFDI", CUsoCFDI.fromValue((String) usosCfdi.get(usoCFDI)));
                    receptor.put("calle", direccionCliente.calle);
                    receptor.put("noexterior", direccionCliente.noexterior);
                    receptor.put("nointerior", direccionCliente.nointerior);
                    receptor.put("colonia", direccionCliente.colonia);
                    receptor.put("localidad", "" + direccionCliente.localidad);
                    receptor.put("municipio", direccionCliente.municipio);
                    receptor.put("estado", direccionCliente.estado);
                    receptor.put("pais", direccionCliente.pais);
                    receptor.put("domicilioFiscalReceptor", direccionCliente.cp);
                    receptor.put("regimenFiscalReceptor", CRegimenFiscal.fromValue((String) hRegimenFiscalReceptor.get(regimenFiscalReceptor)));
                    datosFacturaTemp.put("receptor", receptor);

                    // With flag 4 and a custom concepto, the invoice carries a single concept:
                    // quantity 1 with that description. Otherwise Formato.conceptosFacturaV40
                    // builds the concepts from the nota.
                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "4") && concepto != null && !concepto.equals("Consumo en Alimentos")) {
                        Vector conceptosV = new Vector();
                        Hashtable conceptos = new Hashtable();
                        conceptos.put("cantidad", "1");
                        conceptos.put("unidad", Formato.descripcionUnidadDefault());
                        conceptos.put("claveProdServ", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "20"));
                        conceptos.put("claveUnidad", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "21"));
                        conceptos.put("noIdentificacion", "0");
                        conceptos.put("descripcion", concepto.toUpperCase());
                        conceptos.put("valorUnitario", "" + facturaTemp.subtotal);
                        conceptos.put("importe", "" + facturaTemp.subtotal);

                        Vector trasladosV = new Vector();
                        double subtotalAcumulado = 0;
                        double ivaAcumulado = 0;
                        double porcentaje = 0;
                        boolean tieneIEPS = false;
                        double totalIva = 0;
                        double totalSubtotal = 0;

                        String impuestoAplicado = "";

                        // Plain hIva keys are rates stored as Double. IEPS keys are text
                        // containing IEPS. Unlike the other checks, this one reads the RFC of
                        // oCajeroV.cliente, which is taken from this call's client only when it
                        // was null.
                        if (facturaTemp.hIva != null && !facturaTemp.hIva.isEmpty() && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (oCajeroV.cliente != null && 
                                !oCajeroV.cliente.rfc.toUpperCase().replaceAll(" ", "").equals("XAXX010101000")))) {
                            Enumeration eIva = facturaTemp.hIva.keys();
                            while (eIva.hasMoreElements()) {
                                Hashtable traslados = new Hashtable();
                                impuestoAplicado = eIva.nextElement().toString();

                                // IEPS keys are skipped in this pass and handled in a second one.
                                // That puts all IVA traslados before the IEPS ones, whatever order
                                // the Hashtable yields.
                                if (impuestoAplicado.indexOf("IEPS") != -1) {
                                    tieneIEPS = true;
                                    continue;
                                }

                                porcentaje = Formato.obtenDouble(impuestoAplicado);
                                // IVA keys must be Double objects. The key is turned into text,
                                // parsed and boxed again for the lookup, so a key stored as
                                // another type returns null here.
                                totalIva = Formato.obtenDouble(facturaTemp.hIva.get(Double.valueOf(porcentaje)).toString());
                                totalSubtotal = Formato.obtenDouble(facturaTemp.hSubtotal.get(Double.valueOf(porcentaje)).toString());
                                if (totalSubtotal > 0) {
                                    subtotalAcumulado += Formato.Redondear(totalSubtotal, 2);
                                    ivaAcumulado = Formato.Redondear(ivaAcumulado + totalIva, 2);
                                    traslados.put("impuesto", "002");
                                    traslados.put("tipoFactor", CTipoFactor.TASA);
                                    traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentaje / 100), 6));
                                    traslados.put("base", "" + Formato.Redondear(totalSubtotal, 2));
                                    traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                    trasladosV.add(traslados);
                                    oCajeroV.calcularBaseTraslado(facturaTemp, porcentaje, totalSubtotal, false);
                                    Hashtable impuestos = new Hashtable();
                                    impuestos.put("traslados", trasladosV);
                                    conceptos.put("impuestos", impuestos);
                                }
                            }
                            if (tieneIEPS) {
                                Enumeration eIva1 = facturaTemp.hIva.keys();
                                while (eIva1.hasMoreElements()) {
                                    Hashtable traslados = new Hashtable();
                                    impuestoAplicado = eIva1.nextElement().toString();

                                    if (impuestoAplicado.indexOf("IEPS") != -1) {
                                        // An IEPS key is read as pairs separated by |, and the
                                        // rate is the second field of the last pair: a key IEPS|8
                                        // gives 8. A key with an odd number of fields throws.
                                        StringTokenizer st = new StringTokenizer(impuestoAplicado, "|");
                                        while (st.hasMoreTokens()) {
                                            st.nextToken().toString();
                                            porcentaje = Formato.obtenDouble(st.nextToken().toString());
                                        }
                                        totalIva = Formato.obtenDouble(facturaTemp.hIva.get(impuestoAplicado).toString());
                                        totalSubtotal = Formato.obtenDouble(facturaTemp.hSubtotal.get(impuestoAplicado).toString());
                                        if (porcentaje > 0 && totalIva > 0 || porcentaje == 0 && facturaTemp.totalsiniva > 0) {
                                            subtotalAcumulado = Formato.Redondear(subtotalAcumulado + totalSubtotal, 2);
                                            ivaAcumulado = Formato.Redondear(ivaAcumulado + totalIva, 2);
                                            traslados.put("impuesto", "003");
                                            traslados.put("tipoFactor", CTipoFactor.TASA);
                                            traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentaje / 100), 6));
                                            traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                            traslados.put("base", "" + Formato.Redondear(totalSubtotal, 2));
                                            trasladosV.add(traslados.clone());
                                            oCajeroV.calcularBaseTraslado(facturaTemp, porcentaje, totalSubtotal, true);
                                            Hashtable impuestos = new Hashtable();
                                            impuestos.put("traslados", trasladosV);
                                            conceptos.put("impuestos", impuestos);
                                        }
                                    }
                                }
                            }
                            // If the rounded parts exceed the total, the excess is taken off the
                            // concept amount, but only when IEPS is present. Example: IVA 16.01
                            // plus subtotal 100.00 against a total of 116.00 gives an ajuste of
                            // 0.01 and a concept amount of 99.99.
                            double ajuste = 0;
                            if (facturaTemp.total < Formato.Redondear((ivaAcumulado + subtotalAcumulado + facturaTemp.totalexcento), 2)) {
                                ajuste = Formato.Redondear(ivaAcumulado + subtotalAcumulado + facturaTemp.totalexcento, 2) - facturaTemp.total;
                                if (tieneIEPS) {
                                    subtotalAcumulado -= ajuste;
                                }
                            }
                            conceptos.put("valorUnitario", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("importe", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("objetoimp", CObjetoImp.OI_02.value());
                        }

                        // The exempt amount shrinks in proportion to the cash discount. Example:
                        // exento 50, descuento 10 and nota total 200 give a factor of 0.05,
                        // leaving exento at 47.50.
                        if (Formato.obtenDouble(nota.get("descuentoEfectivo").toString()) > 0) {
                            facturaTemp.totalexcento -= (facturaTemp.totalexcento * ((Formato.obtenDouble(nota.get("descuentoEfectivo").toString())
                                    * 100 / Formato.obtenDouble(nota.get("total").toString()) / 100)));
                        }

                        if (facturaTemp.totalexcento > 0 && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!facturaTemp.rfc.equals("XAXX010101000")))) {
                            Hashtable traslados = new Hashtable();
                            subtotalAcumulado += Formato.Redondear(facturaTemp.totalexcento, 2);

                            traslados.put("impuesto", "002");
                            traslados.put("tipoFactor", CTipoFactor.EXENTO);
                            traslados.put("base", "" + Formato.Redondear(facturaTemp.totalexcento, 2));
                            trasladosV.add(traslados);

                            // Key -1 is an Integer, so it never clashes with the Double rate keys.
                            // It accumulates the exempt base, and the document-level EXENTO
                            // traslado further down is built from it.
                            if (facturaTemp.hSubtotal.containsKey(-1)) {
                                facturaTemp.hSubtotal.put(-1, Formato.obtenDouble(facturaTemp.hSubtotal.get(-1).toString())
                                        + Formato.Redondear(facturaTemp.totalexcento, 2));
                            } else {
                                facturaTemp.hSubtotal.put(-1, Formato.Redondear(facturaTemp.totalexcento, 2));
                            }
                            Hashtable impuestos = new Hashtable();
                            impuestos.put("traslados", trasladosV);
                            conceptos.put("impuestos", impuestos);
                            conceptos.put("valorUnitario", "" + Formato.Redondear(subtotalAcumulado, 2));
                            conceptos.put("importe", "" + Formato.Redondear(subtotalAcumulado, 2));
                            // When there is an exempt amount, this overrides the objetoimp set in
                            // the taxed branch.
                            conceptos.put("objetoimp", CObjetoImp.OI_01.value());
                        }
                        conceptosV.add(conceptos);
                        datosFacturaTemp.put("conceptos", conceptosV);
                    } else {
                        datosFacturaTemp.put("conceptos", Formato.conceptosFacturaV40(nota, facturaTemp, aplicarRetencion));
                    }
                    // These tables are reused on every iteration below, and each add stores a
                    // clone. Without the clone, every entry would be the same table holding the
                    // last values written.
                    Hashtable traslados = new Hashtable();
                    Vector trasladosV = new Vector();
                    Hashtable hRetenciones = new Hashtable();
                    Vector vRetenciones = new Vector();
                    if ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!RFCTemp.equals("XAXX010101000"))) {
                        if (facturaTemp.hIva != null && !facturaTemp.hIva.isEmpty()) {
                            double porcentajeIva = 0;
                            double totalIvaAcumulado = 0;
                            double subTotalTemp = 0;
                            boolean tieneIEPS = false;
                            String impuestoAplicado = "";
                            Enumeration eIva = facturaTemp.hIva.keys();
                            while (eIva.hasMoreElements()) {
                                impuestoAplicado = eIva.nextElement().toString();
                                if (impuestoAplicado.indexOf("IEPS") != -1) {
                                    tieneIEPS = true;
                                    continue;
                                }
                                porcentajeIva = Formato.obtenDouble(impuestoAplicado);//obtenemos el porcentaje de iva
                                double totalIva = Formato.obtenDouble(facturaTemp.hIva.get(Double.valueOf(porcentajeIva)).toString());//obtenemos el total de iva
                                if (porcentajeIva > 0 && totalIva > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                    // hBaseIva is keyed by text. "" + porcentajeIva gives
                                    // something like 16.0, so the key must be stored in that form.
                                    traslados.put("base", facturaTemp.hBaseIva.get("" + porcentajeIva));
                                    traslados.put("impuesto", "002");
                                    traslados.put("tipoFactor", CTipoFactor.TASA);
                                    traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentajeIva / 100), 6));
                                    traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                    totalIvaAcumulado = Formato.Redondear(totalIvaAcumulado, 2) + Formato.Redondear(totalIva, 2);
                                    subTotalTemp += Formato.obtenDouble(facturaTemp.hSubtotal.get(Double.valueOf(porcentajeIva)).toString());
                                    trasladosV.add(traslados.clone());
                                }
                            }
                            if (tieneIEPS) {
                                Enumeration eIva1 = facturaTemp.hIva.keys();
                                while (eIva1.hasMoreElements()) {
                                    impuestoAplicado = eIva1.nextElement().toString();
                                    if (impuestoAplicado.indexOf("IEPS") != -1) {
                                        StringTokenizer st = new StringTokenizer(impuestoAplicado, "|");
                                        while (st.hasMoreTokens()) {
                                            st.nextToken().toString();
                                            porcentajeIva = Formato.obtenDouble(st.nextToken().toString());
                                        }
                                        double totalIva = Formato.obtenDouble(facturaTemp.hIva.get(impuestoAplicado).toString());
                                        if (porcentajeIva > 0 && totalIva > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                            traslados.put("base", facturaTemp.hBaseIva.get(impuestoAplicado));
                                            traslados.put("impuesto", "003");
                                            traslados.put("tipoFactor", CTipoFactor.TASA);
                                            traslados.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables((porcentajeIva / 100), 6));
                                            traslados.put("importe", "" + Formato.Redondear(totalIva, 2));
                                            totalIvaAcumulado = Formato.Redondear(totalIvaAcumulado, 2) + Formato.Redondear(totalIva, 2);
                                            trasladosV.add(traslados.clone());
                                        }
                                    }
                                }
                            }
                            // Flag 7 reconciles the sum of the parts with the total. Example:
                            // subtotals 100.01 plus IVA 16.00 against a total of 116.00 gives
                            // ajustarSub 1 and difSubTotal 0.01.
                            if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "7")) {
                                boolean ajustado = false;
                                System.out.println("SUB TOTAL FACTURA: " + subTotalTemp);
                                subTotalTemp = (subTotalTemp + totalIvaAcumulado + facturaTemp.impuestoLocal + facturaTemp.totalexcento);
                                int ajustarSub = 0;
                                double difSubTotal = 0;

                                //ajustar subtotal factura y importe de cada concepto definido por la cantidad del articulo
                                double x = facturaTemp.total;
                                if (subTotalTemp > x) {
                                    ajustarSub = 1;
                                    difSubTotal = Formato.Redondear(subTotalTemp - x, 6);

                                } else if (subTotalTemp < x) {
                                    ajustarSub = 2;
                                    difSubTotal = Formato.Redondear(x - subTotalTemp, 6);
                                }

                                if (ajustarSub > 0) {
                                    Vector vConceptos = (Vector) datosFacturaTemp.get("conceptos");
                                    for (int i = 0; i < vConceptos.size(); i++) {
                                        Hashtable hConceptos = (Hashtable) vConceptos.get(i);
                                        Hashtable hImpuestos = new Hashtable();
                                        Enumeration e = hConceptos.keys();

                                        // Any concept with at least one key is assumed to carry
                                        // impuestos with a traslados vector.
                                        if (e.hasMoreElements()) {
                                            hImpuestos = (Hashtable) hConceptos.get("impuestos");
                                            Vector vTraslados = (Vector) hImpuestos.get("traslados");

                                            // solo se revisa el primer traslado con base
                                            for (int j = 0; j < vTraslados.size(); j++) {
                                                Hashtable hImporteTraslado = (Hashtable) vTraslados.get(j);
                                                if (!hImporteTraslado.containsKey("base")) {
                                                    continue;
                                                }
                                                double inf = 0, sup = 0;
                                                // The base of the first traslado that has one moves
                                                // by the difference only if the result stays within
                                                // the limits obtenerLimiteConcepto gives for
                                                // cantidad and valorUnitario at 2 decimals. If it
                                                // does not, the next concept is tried.
                                                inf = obtenerLimiteConcepto(new BigDecimal(Formato.obtenDouble(hConceptos.get("cantidad").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), 2, new BigDecimal(Formato.obtenDouble(hConceptos.get("valorUnitario").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), "inferior");
                                                sup = obtenerLimiteConcepto(new BigDecimal(Formato.obtenDouble(hConceptos.get("cantidad").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), 2, new BigDecimal(Formato.obtenDouble(hConceptos.get("valorUnitario").toString())).setScale(2, BigDecimal.ROUND_HALF_EVEN), "superior");

                                                if (ajustarSub == 1) {
                                                    double ajusteTemporal = (Formato.obtenDouble(hImporteTraslado.get("base").toString())) - difSubTotal;
                                                    if (ajusteTemporal >= inf && ajusteTemporal <= sup) {
                                                        hImporteTraslado.put("base", Formato.obtenDouble(hImporteTraslado.get("base").toString()) - difSubTotal);
                                                        ajusteBaseFactura(trasladosV, (difSubTotal * -1), hImporteTraslado.get("impuesto").toString(), hImporteTraslado.get("tasaOCuota").toString());
                                                        ajustado = true;
                                                    }
                                                } else if (ajustarSub == 2) {
                                                    double ajusteTemporal = (Formato.obtenDouble(hImporteTraslado.get("base").toString())) + difSubTotal;
                                                    if (ajusteTemporal >= inf && ajusteTemporal <= sup) {
                                                        hImporteTraslado.put("base", Formato.obtenDouble(hImporteTraslado.get("base").toString()) + difSubTotal);
                                                        ajusteBaseFactura(trasladosV, difSubTotal, hImporteTraslado.get("impuesto").toString(), hImporteTraslado.get("tasaOCuota").toString());
                                                        ajustado = true;
                                                    }
                                                } else {
                                                    ajustado = true;
                                                }
                                                // The concept importe moves by the same difference
                                                // as the base: down for ajustarSub 1, up for 2.
                                                if (ajustado) {
                                                    if (ajustarSub == 1) {
                                                        hConceptos.put("importe", Formato.obtenDouble(hConceptos.get("importe").toString()) - difSubTotal);
                                                        break;
                                                    }
                                                    hConceptos.put("importe", Formato.obtenDouble(hConceptos.get("importe").toString()) + difSubTotal);
                                                }
                                                break;
                                            }
                                        }
                                        if (ajustado) {
                                            break;
                                        }
                                    }
                                }
                                // Takes IVA and local tax out again, leaving the taxed subtotals
                                // plus the exempt amount, for comparison with the invoice
                                // subtotal.
                                subTotalTemp = subTotalTemp - totalIvaAcumulado - facturaTemp.impuestoLocal;
                                // When a difference was found, the header subtotal becomes the
                                // recomputed figure corrected by difSubTotal. If that figure
                                // equals the invoice subtotal and subtotal plus IVA already match
                                // the total, the header keeps the value set earlier.
                                if (ajustado || difSubTotal > 0) {
                                    if (ajustarSub == 0) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                    } else if (subTotalTemp > facturaTemp.subtotal && ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    } else if (subTotalTemp > facturaTemp.subtotal && ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp < facturaTemp.subtotal && ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    } else if (subTotalTemp < facturaTemp.subtotal && ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp == facturaTemp.subtotal && difSubTotal > 0 && (subTotalTemp + totalIvaAcumulado != facturaTemp.total) &&
                                            ajustarSub == 1) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp - difSubTotal));
                                    } else if (subTotalTemp == facturaTemp.subtotal && difSubTotal > 0 && (subTotalTemp + totalIvaAcumulado != facturaTemp.total) &&
                                            ajustarSub == 2) {
                                        encabezadoFactura.put("subtotal", "" + (subTotalTemp + difSubTotal));
                                    }
                                } else {
                                    // With no difference, the header subtotal is rewritten only
                                    // when the recomputed figure differs from the invoice
                                    // subtotal. The header total is rewritten too when the invoice
                                    // carries no tax, that is, when subtotal equals total.
                                    if (subTotalTemp < facturaTemp.subtotal && facturaTemp.subtotal == facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                        encabezadoFactura.put("total", "" + subTotalTemp);
                                    } else if (subTotalTemp > facturaTemp.subtotal && facturaTemp.subtotal == facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                        encabezadoFactura.put("total", "" + subTotalTemp);
                                    } else if (subTotalTemp != facturaTemp.subtotal && facturaTemp.subtotal != facturaTemp.total) {
                                        encabezadoFactura.put("subtotal", "" + subTotalTemp);
                                    }
                                }
                            }
                        }
                        // Each rate adds a 001 entry to retenciones. The header total is reduced
                        // by totalRetencion as the loop leaves it, and from here it holds a Double
                        // instead of text.
                        if (aplicarRetencion) {
                            if (facturaTemp.hRetencion != null && !facturaTemp.hRetencion.isEmpty()) {
                                double porcentajeIva = 0;
                                double totalRetencion = 0;
                                boolean tieneIEPS = false;
                                String impuestoAplicado = "";
                                Enumeration eIva = facturaTemp.hRetencion.keys();
                                while (eIva.hasMoreElements()) {
                                    impuestoAplicado = eIva.nextElement().toString();
                                    porcentajeIva = Formato.obtenDouble(impuestoAplicado);//obtenemos el porcentaje de retencion
                                    totalRetencion = Formato.obtenDouble(facturaTemp.hRetencion.get(Double.valueOf(porcentajeIva)).toString());//obtenemos el total de retencion
                                    if (porcentajeIva > 0 && totalRetencion > 0 || porcentajeIva == 0 && facturaTemp.totalsiniva > 0) {
                                        hRetenciones.put("impuesto", "001");
                                        hRetenciones.put("importe", "" + Formato.Redondear(totalRetencion, 2));
                                        vRetenciones.add(hRetenciones.clone());
                                    }
                                }
                                datosFacturaTemp.put("retenciones", vRetenciones);
                                encabezadoFactura.put("total", Formato.obtenDouble(encabezadoFactura.get("total").toString()) - totalRetencion);
                            }
                        } else {
                            // When there is no retention, an empty vector is written explicitly.
                            // For XAXX010101000 without the monthly breakdown, the retenciones key
                            // stays removed.
                            vRetenciones = new Vector();
                            datosFacturaTemp.put("retenciones", vRetenciones);
                        }
                        if (facturaTemp.hSubtotal.containsKey(-1)) {
                            traslados = new Hashtable();
                            traslados.put("base", Formato.obtenDouble(facturaTemp.hSubtotal.get(-1).toString()));
                            traslados.put("impuesto", "002");
                            traslados.put("tipoFactor", CTipoFactor.EXENTO);
                            trasladosV.add(traslados.clone());
                        }
                    }
                    datosFacturaTemp.put("traslados", trasladosV);
                    Vector vImpuestosLocales = new Vector();
                    if (oCajeroV.dameValor("FACTURACION ELECTRONICA", "12")
                            && facturaTemp.impuestoLocal > 0 && ((oCajeroV.catalogo.desglosaIvaCierreMensual) || (!RFCTemp.equals("XAXX010101000")))) {
                        // A configured rate of zero or below falls back to 3.
                        double tasaTrasladoLocal = Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA", "35"));
                        if (tasaTrasladoLocal <= 0) {
                            tasaTrasladoLocal = 3;
                        }
                        Hashtable hTrasladoslocales = new Hashtable();
                        hTrasladoslocales.put("ImpLocTrasladado", oCajeroV.dameCadena("FACTURACION ELECTRONICA", "36"));
                        hTrasladoslocales.put("TasadeTraslado", tasaTrasladoLocal);
                        hTrasladoslocales.put("Importe", facturaTemp.impuestoLocal);
                        vImpuestosLocales.add(hTrasladoslocales);
                    }
                    datosFacturaTemp.put("impuestoLocal", vImpuestosLocales);
                    // Each queue entry holds everything needed to stamp later. enviar is stored as
                    // text and later compared with the string true.
                    Hashtable factelect = new Hashtable();
                    factelect.put("factura", facturaTemp);
                    factelect.put("datosFacturaTemp", datosFacturaTemp.clone());
                    factelect.put("datosCorreo", datosCorreo.clone());
                    factelect.put("datosRegimen", datosRegimen.clone());
                    factelect.put("destinatarios", direccionCliente.correos.clone());
                    factelect.put("PropinaFactura", cantPropina);
                    factelect.put("enviar", "" + enviar);
                    facturasElectonicasImprimirComan.add(factelect);
                    // Stamping happens only once the nota reaches estado 5, meaning nothing is
                    // left to invoice. Until then each call only queues its invoice. This pass
                    // then stamps every queued entry and finally clears the queue.
                    if (Integer.parseInt("" + nota.get("estado")) == 5) {
                        System.out.println("--- Nota.FACTURADO");
                        String lineaimp = "";
                        String enviarmail = "";
                        int numeroFacturasParanota[] = new int[facturasElectonicasImprimirComan.size()];
                        FacturaElectronicaV40 factElectronicaTempV40 = null;
                        int i = 0;
                        for (i = 0; i < facturasElectonicasImprimirComan.size(); i++) {
                            Hashtable hh = (Hashtable) facturasElectonicasImprimirComan.get(i);
                            facturaTemp = (Factura) hh.get("factura");
                            datosFacturaTemp = (Hashtable) hh.get("datosFacturaTemp");
                            datosCorreo = (Hashtable) hh.get("datosCorreo");
                            datosRegimen = (Vector) hh.get("datosRegimen");
                            Vector destinatarios = (Vector) hh.get("destinatarios");
                            Double cantPropina = Formato.obtenDouble(hh.get("PropinaFactura").toString());
                            // Each queued entry rereads the folio with true. That folio is later
                            // passed to desbloqueaFolioElectronicoReservado if the stamp fails, or
                            // to quitaFolioElectronicoReservado if it succeeds.
                            htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(true);
                            int folioElectronicoAux = Integer.parseInt("" + htgInformacionBasicaFacturacion.get("folioElectronico"));
                            Hashtable newEncabezado = ((Hashtable) ((Vector) datosFacturaTemp.get("encabezado")).get(0));
                            newEncabezado.put("folio", "" + folioElectronicoAux);
                            factElectronicaTempV40 = new FacturaElectronicaV40(facturaTemp.numero, oCajeroV.getClaveSucursal(),
                                    folioElectronicoAux, oCajeroV.getClaveControl(), datosFacturaTemp, datosCorreo,
                                    datosRegimen, oCajeroV);
                            factElectronicaTempV40.setDestinatarios(destinatarios);
                            factElectronicaTempV40.setImprimeFacturaTicket(oCajeroV.imprimeFacturaTicket());
                            factElectronicaTempV40.setPropina(cantPropina);

                            if (oCajeroV.agregaCorreosAlPdf()) {
                                factElectronicaTempV40.setCorreos(destinatarios.toString());
                            }

                            facturaTemp.asignaClaveFacturaCajero(oCajeroV.getClaveFacturaCajero());
                            // The factura is recorded before its XML is generated, so a failed
                            // stamp has to modify it and unlink it from the nota afterwards.
                            oCajeroV.agregaFacturaComandera(facturaTemp.toHashtable(), true);
                            System.out.println("--->>** FACTURACION     facturaTemp.numero:" + facturaTemp.numero + ", ((Integer)nota.get(\"numero\")).intValue()" + ((Integer) nota.get("numero")).intValue());
                            factElectronicaTempV40.asignaClaveFacturaCajero(facturaTemp.numero);
                            factElectronicaTempV40.generaArchivoXML();
                            boolean res = factElectronicaTempV40.registrarXML(dialog);
                            System.out.println("--- registrarXML");
                            // Failure path. For retention, notaTemp and totalSinISR are put back
                            // first. Then the factura is marked -1, its totals are taken off the
                            // nota, and the nota is saved with an empty fechaCierra.
                            if (!res) {
                                oCajeroV.desbloqueaFolioElectronicoReservado(Formato.obtenEntero(factElectronicaTempV40.c.getFolio().toString()));
                                if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                        && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                                    try {
                                        oCajeroV.nota = (Hashtable) Formato.deepCopy(notaTemp);
                                        facturaTemp.total = facturaTemp.totalSinISR;
                                        oCajeroV.nota.put("porFacturar", 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    isrAjustado = false;
                                }
                                nota.put("fechaCierra", "");
                                facturaTemp.estado = -1;
                                oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                                facturaTemp.desasignaTotales(nota, facturaTemp.total);
                                oCajeroV.quitaFacturaNotaComandera(facturaTemp.numero, (Integer) nota.get("numero"));
                                facturaTemp = null;
                                oCajeroV.agregaNota(nota);
                            } else {
                                // On success with retention, the nota gets back the total, precios
                                // and importes of notaTemp, replacing the ISR-adjusted figures.
                                if (aplicarRetencion && oCajeroV.dameValor("FACTURACION ELECTRONICA", "21")
                                        && oCajeroV.dameValor("FACTURACION ELECTRONICA", "22")) {
                                    nota.put("total", Formato.obtenDouble(notaTemp.get("total").toString()));
                                    nota.put("precios", (Hashtable) notaTemp.get("precios"));
                                    nota.put("importes", (Hashtable) notaTemp.get("importes"));
                                    isrAjustado = false;
                                }
                                oCajeroV.quitaFolioElectronicoReservado(Formato.obtenEntero(factElectronicaTempV40.c.getFolio().toString()));
                                verPdf40(factElectronicaTempV40, i);
                                System.out.println("--- agregaNota");
                                if (oCajeroV.nota.containsKey("uUIDRelacionado") && !oCajeroV.nota.get("uUIDRelacionado").toString().equals("")) {
                                    nota.put("uUIDRelacionado", oCajeroV.nota.get("uUIDRelacionado").toString());
                                }
                                oCajeroV.agregaNota(nota);
                                // Only successful stamps fill their slot. Slots for failed stamps
                                // keep 0 and are passed to colocaFacturaNotaComandera as they are.
                                numeroFacturasParanota[i] = facturaTemp.numero;
                                facturaTemp.estado = 0;
                                oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                                System.out.println("--- 222 agregaNota");
                                enviarmail = (String) hh.get("enviar");
                                // Mail goes out only when there are recipients and enviar was
                                // true. Otherwise enviamail is still set to si.
                                if (factElectronicaTempV40.destinatarios != null && factElectronicaTempV40.destinatarios.size() > 0 && enviarmail.equals("true")) {
                                    System.out.println("Entra a enviar los correos");
                                    factElectronicaTempV40.generaArchivoPDFLocal();
                                    enviamail = factElectronicaTempV40.enviarMailGeneral(true);
                                } else {
                                    enviamail = "si";
                                }
                                if (oCajeroV.imprimeFacturaTicket()) {
                                    // This frame is shown and hidden at once. It exists only as
                                    // the always-on-top parent of the print error dialog.
                                    JFrame j = new JFrame();
                                    j.setAlwaysOnTop(true);
                                    j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                                    j.setVisible(true);
                                    j.setVisible(false);
                                    factElectronicaTempV40.setNumeroDeImpresionesFacturaTicket(oCajeroV.NumeroDeImpresionesFacturaTicket());
                                    try {
                                        factElectronicaTempV40.imprimePDF();
                                    } catch (Exception ex) {
                                        JOptionPane.showMessageDialog(j, "Imposible imprimir: " + ex, "Error al imprimir", JOptionPane.ERROR_MESSAGE);
                                        System.out.println("Imposible imprimir: " + ex);
                                    }
                                }
                                hayFacturas = true;
                            }
                        }
                        for (i = 0; i < numeroFacturasParanota.length; i++) {
                            oCajeroV.colocaFacturaNotaComandera(numeroFacturasParanota[i], (Integer) nota.get("numero"));
                        }
                        if (folioElectronico >= folioElectronicoAlerta) {
                            i = folioElectronicoFinal - folioElectronico;
                        }

                        facturasElectonicasImprimirComan.clear();

                        // If no invoice was stamped and this call gave the nota a new fiscal
                        // folio, the nota goes back to estado 1.
                        if (!hayFacturas) {
                            if (folioCeroOUltimoContadorFiscal) {
                                nota.put("estado", 1);
                                oCajeroV.agregaNota(nota);
                            }
                        }
                    }

                    // Moves the pending amount past what was just invoiced. Example:
                    // porFacturarISR 500 and totalisr 200 leave porFacturar 300, porFacturarISR
                    // 300 and the porFacturarISR field 300.
                    if (isrAjustado) {
                        nota.put("porFacturar", Formato.obtenDouble(nota.get("porFacturarISR").toString()) - totalisr);
                        porFacturarISR = (Formato.obtenDouble(nota.get("porFacturarISR").toString()) - totalisr);
                        nota.put("porFacturarISR", Formato.obtenDouble(nota.get("porFacturar").toString()));
                    }

                    return true;
                }
                return false;
            }
            // A nota that is not eligible returns true without queueing anything.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception is printed and returns true, the same value as the success path.
            return true;
        }
    }
}
