package general;

import domicilios.Cliente;
import domicilios.DireccionCliente;

import facturacion.Factura;
import facturacion.FacturaElectronicaV32;
import facturacion.FacturaElectronicaV33;

import java.awt.Desktop;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javafx.scene.control.Label;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rmi.cajeroVirtual;

public class FormatoFacturar {
    private cajeroVirtual oCajeroV = null;
    public String flagVerPdfString = "";
    private Label lbCorreos;
    public Hashtable h;
    public Hashtable datosFactura;
    public Vector facturasElectonicasImprimirComan = new Vector();
    public double porcentaje_iva = 0.0;
    public String enviamail = "no";
    public Double cantPropina;

    /**
     * Builds one electronic invoice for the nota and queues it in
     * facturasElectonicasImprimirComan. The queued invoices are registered, printed and mailed
     * only once the nota reaches estado 5. Returns false only when folioElectronico is past
     * folioElectronicoFinal. Every other path, including a nota not in estado 1 or 5, returns
     * true.
     */
    public boolean aceptoFacturaElectronicaV32(double total, boolean enviar,
            String formaPago, String metodoPago, String numCtaPago, Hashtable nota, Hashtable cliente, Hashtable direccion) throws InterruptedException {

        System.out.println("\n\n\n\n\t********------------\t\tCOMANDERA\t------------********");

        Vector datosRegimen = new Vector();
        String RFCTemp = "";

        System.out.println("Facturacion V32: 1");

        /*los impuestos*/
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComandera(Integer.parseInt(nota.get("numero") + ""), nota);
        // The tax totals are written back into the nota before the nota is used for totals and
        // concepts below, so they must stay ahead of asignaTotales.
        nota.put("totalImpuestos", Double.parseDouble(ImpuestosnotaTemp.get("totalImpuestos") + ""));
        nota.put("totalExento", Double.parseDouble(ImpuestosnotaTemp.get("totalExento") + ""));
        nota.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));

        System.out.println("Facturacion V32: 2");

        Hashtable htgInformacionBasicaFacturacion = oCajeroV.getInformacionBasicaFacturacion(true);

        System.out.println("Facturacion V32: 3");

        String noaprobacion = htgInformacionBasicaFacturacion.get("noaprobacion") + "";
        String anoaprobacion = htgInformacionBasicaFacturacion.get("anoaprobacion") + "";
        String version = htgInformacionBasicaFacturacion.get("version") + "";
        String lugarExpedicion = htgInformacionBasicaFacturacion.get("lugarExpedicion") + "";
        // Each value is turned into text and then parsed, so a missing key makes the text "null"
        // and the parse throws NumberFormatException.
        porcentaje_iva = Double.parseDouble(htgInformacionBasicaFacturacion.get("porcentaje_iva") + "");

        datosFactura = (Hashtable) htgInformacionBasicaFacturacion.get("datosFactura");
        Hashtable datosCorreo = (Hashtable) htgInformacionBasicaFacturacion.get("datosCorreo");
        datosRegimen = (Vector) htgInformacionBasicaFacturacion.get("datosRegimen");

        int folioElectronico = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronico") + "");
        int folioElectronicoFinal = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronicoFinal") + "");
        int folioElectronicoAlerta = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioElectronicoAlerta") + "");

        System.out.println("Facturacion V32: 4");

        int foliosrestantes = Integer.parseInt(htgInformacionBasicaFacturacion.get("foliosrestantes") + "");
        int ultimoContadorFiscal = Integer.parseInt(htgInformacionBasicaFacturacion.get("ultimoContadorFiscal") + "");
        int folioFiscal = Integer.parseInt(htgInformacionBasicaFacturacion.get("folioFiscal") + "");

        Hashtable encabezadosGeneral = (Hashtable) htgInformacionBasicaFacturacion.get("encabezadosGeneral");
        String nombreEmpresaLargo = htgInformacionBasicaFacturacion.get("nombreEmpresaLargo") + "";
        String nombreEmpresaCorto = htgInformacionBasicaFacturacion.get("nombreEmpresaCorto") + "";

        System.out.println("\t********------------\t\tfolioElectronico:" + folioElectronico);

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

        //creamos un objeto Cliente
        Cliente clientetemp = new Cliente(h);

        clientetemp.numero = Integer.parseInt("" + cliente.get("numero"));
        clientetemp.nombre = new String("" + cliente.get("nombre"));
        clientetemp.telefono = new String("" + cliente.get("telefono"));
        clientetemp.rfc = new String("" + cliente.get("rfc"));
        clientetemp.direccion = new String("" + cliente.get("direccion"));
        clientetemp.cp = new String("" + cliente.get("cp"));
        clientetemp.fechaUltimoPedido = new String("" + cliente.get("fechaUltimoPedido"));

        //creamos un objeto de tipo DireccionCliente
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


        String correosCliente = "" + direccion.get("correos");

        if (correosCliente != null && !correosCliente.equals("")) {
            StringTokenizer st = new StringTokenizer(correosCliente, ",");
            while (st.hasMoreElements()) {
                String correo = st.nextToken();
                direccionCliente.correos.add(correo);
            }
        }

        oCajeroV.colocaNotaNumero(Integer.parseInt(nota.get("numero") + ""));

        int editarfact = Integer.parseInt(nota.get("folio") + "");
        boolean folioCeroOUltimoContadorFiscal = false;
        boolean hayFacturas = false;

        //estado 1: pagada, estado 5: facturada con saldo por facturar
        if ((clientetemp != null) && (direccionCliente != null)
                && ((Integer.parseInt(nota.get("estado") + "") == 1) || ((Integer.parseInt(nota.get("estado") + "") == 5) && (Double.parseDouble(nota.get("porFacturar") + "") > 0.01)))) {

            // The folio range is exhausted. This returns before anything is queued or the nota's
            // estado is changed.
            if (folioElectronico > folioElectronicoFinal) {
                return false;
            } else {
                //creamos una factura para guardarla en la lista de facturas
                Factura facturaTemp = new Factura(facturasElectonicasImprimirComan.size() + 1, oCajeroV);
                // Stays -1 until its XML is registered, and is then set to 0.
                facturaTemp.estado = -1;
                facturaTemp.colocaNota(Integer.parseInt(nota.get("numero") + ""));

                facturaTemp.asignaTotales(nota, total);
                RFCTemp = clientetemp.rfc.trim().toUpperCase().replaceAll(" ", "");

                if (!oCajeroV.catalogo.desglosaIvaCierreMensual) {
                    // The RFC is trimmed, uppercased and stripped of spaces before this
                    // comparison, so " xaxx 010101000" also matches. For this RFC, unless IVA is
                    // broken out at monthly close, the whole total is the subtotal and the IVA is
                    // zero.
                    if (RFCTemp.equals("XAXX010101000")) {
                        facturaTemp.subtotal = facturaTemp.total;
                        facturaTemp.iva = 0;
                    }
                }

                //igualamos cada concepto de la factura
                facturaTemp.asignaConceptos();

                //asignamos el cliente enviando su clave y su razon social
                facturaTemp.asignaCliente(clientetemp.numero, clientetemp.nombre);

                //colocar la fecha de la venta
                facturaTemp.fecha = general.Formato.darformatoFecha_Hora();

                // Checked after asignaTotales on the same nota. Zero left to invoice marks the
                // nota estado 5, and that is what triggers the processing block further down.
                if (Double.parseDouble(nota.get("porFacturar") + "") == 0) {
                    nota.put("estado", 5);
                }

                Hashtable foliosMesas = new Hashtable();
                if (oCajeroV.talleNix.dameValor("VENTAS", "35")) {
                    foliosMesas = oCajeroV.obtieneFoliosMesas();
                }

                // A new fiscal folio is taken when the nota has none (0), when it holds the last
                // fiscal counter, or, with VENTAS 35 on, when the table's folio is shared by more
                // than one nota. The flag lets the nota fall back to estado 1 if no invoice gets
                // registered.
                if (Integer.parseInt(nota.get("folio") + "") == 0
                        || Integer.parseInt(nota.get("folio") + "") == ultimoContadorFiscal
                        || (oCajeroV.talleNix.dameValor("VENTAS", "35")
                        && foliosMesas.containsKey(nota.get("mesa") + "")
                        && (general.Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) == general.Formato.obtenEntero(nota.get("folio") + ""))
                        && (oCajeroV.cuantasNotasPorFolio(general.Formato.obtenEntero(nota.get("folio") + "")) > 1))) {

                    folioCeroOUltimoContadorFiscal = true;
                    nota.put("folio", oCajeroV.agregaFolioFiscal());
                    nota.put("fechaCierra", general.Formato.darformatoFecha_Hora());
                }

                // Runs after the folio may have been replaced above, so the match is against the
                // nota's current folio.
                if (oCajeroV.talleNix.dameValor("VENTAS", "35")
                        && foliosMesas.containsKey(nota.get("mesa") + "") 
                        && (general.Formato.obtenEntero(foliosMesas.get(nota.get("mesa") + "").toString()) == general.Formato.obtenEntero(nota.get("folio") + ""))) {
                    //quita de la tabla de foliosmesas usada el numero de esta mesa
                    oCajeroV.eliminaFoliosMesas(nota.get("mesa") + "");
                }

                // "MIXTO" is matched without regard to case. A mixed payment builds its method
                // from the nota. Any other value goes through generaMetodoPagoLibre.
                if (metodoPago.toUpperCase().compareTo("MIXTO") == 0) {
                    metodoPago = generaMetodoPago(nota);
                } else {
                    metodoPago = generaMetodoPagoLibre(metodoPago);
                }

                //creamos el encabezado con los datos de la factura electronica
                Vector encabezado = (Vector) datosFactura.get("encabezado");
                // This header comes from the shared datosFactura. Clearing the vector and adding
                // the header back also changes datosFactura, because both maps hold the same
                // Vector.
                Hashtable encabezadoFactura = (Hashtable) encabezado.get(0);

                encabezadoFactura.put("noaprobacion", "" + noaprobacion);
                encabezadoFactura.put("anoaprobacion", "" + anoaprobacion);
                encabezadoFactura.put("folio", "" + folioElectronico);
                encabezadoFactura.put("sello", "");
                encabezadoFactura.put("metodopago", metodoPago);
                encabezadoFactura.put("tipocomprobante", "ingreso");
                // The date is sent as epoch milliseconds in text form.
                encabezadoFactura.put("fecha", "" + System.currentTimeMillis());
                encabezadoFactura.put("subtotal", "" + facturaTemp.subtotal);
                encabezadoFactura.put("total", "" + facturaTemp.total);
                encabezadoFactura.put("formapago", "" + formaPago);
                encabezadoFactura.put("numcuentapago", "" + numCtaPago);
                encabezadoFactura.put("lugarexpedicion", "" + lugarExpedicion);

                //agregamos el encabezado a la factura
                encabezado.removeAllElements();
                encabezado.add(encabezadoFactura);
                datosFacturaTemp.put("encabezado", encabezado);

                //creamos el nodo Receptor para la factura electronica
                Hashtable receptor = new Hashtable();
                receptor.put("rfc", clientetemp.rfc);
                receptor.put("nombre", clientetemp.nombre);
                receptor.put("calle", direccionCliente.calle);
                receptor.put("noexterior", direccionCliente.noexterior);
                receptor.put("nointerior", direccionCliente.nointerior);
                receptor.put("colonia", direccionCliente.colonia);
                receptor.put("localidad", "" + direccionCliente.localidad);
                receptor.put("municipio", direccionCliente.municipio);
                receptor.put("estado", direccionCliente.estado);
                receptor.put("pais", direccionCliente.pais);
                receptor.put("codigopostal", direccionCliente.cp);
                datosFacturaTemp.put("receptor", receptor);

                //creamos la lista de conceptos para la factura electronica
                datosFacturaTemp.put("conceptos", general.Formato.conceptosFactura(nota,
                        Integer.parseInt(nota.get("numero") + ""), facturaTemp.iva, facturaTemp.subtotal,
                        facturaTemp.total));

                //creamos la dupla de traslados para la factura electronica
                Hashtable traslados = new Hashtable();
                Vector trasladosV = new Vector();
                // The IVA line is added only when part of the total is taxed. If the total equals
                // the exempt amount, only the zero-rate line below can appear.
                if (facturaTemp.total != facturaTemp.totalexcento) {
                    traslados.put("impuesto", "IVA");
                    traslados.put("tasa", "" + porcentaje_iva);
                    traslados.put("importe", "" + facturaTemp.iva);
                    traslados.put("subtotal", "" + facturaTemp.subtotal);
                    traslados.put("total", "" + facturaTemp.total);

                    trasladosV.add(traslados);
                }

                System.out.println("El importe de totalExento: "+facturaTemp.totalexcento);
                // The exempt part goes in as a separate zero-rate IVA line with importe 0.0. It
                // can coexist with the taxed line above.
                if (facturaTemp.totalexcento > 0) {
                    Hashtable traslados2 = new Hashtable();
                    traslados2.put("impuesto", "IVA");
                    traslados2.put("tasa", "0");
                    traslados2.put("importe", "0.0");
                    traslados2.put("subtotal", "" + facturaTemp.totalexcento);
                    traslados2.put("total", "" + facturaTemp.total);
                    trasladosV.add(traslados2);
                }

                datosFacturaTemp.put("traslados", trasladosV);

                //Generamos la factura electronica V32 para la nueva factura creada
                FacturaElectronicaV32 factElectronicaTemp = new FacturaElectronicaV32(facturaTemp.numero,
                        oCajeroV.ObtieneClaveSucursal(), folioElectronico,
                        oCajeroV.getClaveControl(), datosFacturaTemp, datosCorreo, datosRegimen, oCajeroV);

                Vector destinatarios = new Vector();
                // destinatarios ends up as the same Vector as direccionCliente.correos, and the
                // fresh Vector created above is discarded.
                destinatarios = direccionCliente.correos;

                //agregamos los destinatarios de los correos
                System.out.println("Destinatarios: " + destinatarios);
                factElectronicaTemp.setDestinatarios(destinatarios);
                factElectronicaTemp.setImprimeFacturaTicket(oCajeroV.imprimeFacturaTicket());
                factElectronicaTemp.setPropina(cantPropina);

                if (oCajeroV.agregaCorreosAlPdf()) {
                    factElectronicaTemp.setCorreos(lbCorreos.getText().toString().trim());
                }

                Hashtable factelect = new Hashtable();
                String impresionfacturaelectronica = "";

                factelect.put("factura", facturaTemp);
                factelect.put("factElectronica", factElectronicaTemp);

                impresionfacturaelectronica = Formato.imprimeFacturaElectronicaV32(facturaTemp, factElectronicaTemp, clientetemp, direccionCliente, datosFacturaTemp, encabezadosGeneral, datosRegimen, formaPago, metodoPago, numCtaPago, nombreEmpresaLargo, nombreEmpresaCorto);

                factelect.put("impresionelectronica", impresionfacturaelectronica);
                factelect.put("enviar", enviar + "");

                //agregamos la factura electronica
                facturasElectonicasImprimirComan.add(factelect);

                //si la nota quedo facturada se procesan todas las facturas electronicas pendientes
                if (Integer.parseInt(nota.get("estado") + "") == 5) {

                    System.out.println("--- Nota.FACTURADO");

                    String lineaimp = "";
                    String enviarmail = "";
                    // One slot per queued invoice. A slot whose XML is not registered keeps 0, and
                    // that 0 is still passed to colocaFacturaNotaComandera below.
                    int[] numeroFacturasParanota = new int[facturasElectonicasImprimirComan.size()];

                    for (int i = 0; i < facturasElectonicasImprimirComan.size(); i++) {

                        Hashtable hh = (Hashtable) facturasElectonicasImprimirComan.get(i);
                        facturaTemp = (Factura) hh.get("factura");
                        // The cashier's invoice key must be set before the invoice is stored,
                        // because toHashtable is taken right after.
                        facturaTemp.asignaClaveFacturaCajero(oCajeroV.getClaveFacturaCajero());

                        oCajeroV.agregaFacturaComandera(facturaTemp.toHashtable(), true);
                        // nota "numero" must hold an Integer here and below, or the casts throw
                        // ClassCastException.
                        System.out.println("--->>** FACTURACION     facturaTemp.numero:" + facturaTemp.numero + ", ((Integer)nota.get(\"numero\")).intValue()" + ((Integer) nota.get("numero")).intValue());
                        factElectronicaTemp = (FacturaElectronicaV32) hh.get("factElectronica");
                        factElectronicaTemp.asignaClaveFacturaCajero(facturaTemp.numero);
                        factElectronicaTemp.generaArchivoXML(); //genera archivo XML
                        boolean res = factElectronicaTemp.registrarXML();
                        System.out.println("--- registrarXML");
                        // Registration failed: release the reserved folio, clear the closing date,
                        // undo this invoice's totals on the nota, and detach the invoice from it.
                        if (!res) {
                            oCajeroV.desbloqueaFolioElectronicoReservado(general.Formato.obtenEntero(factElectronicaTemp.c.getFolio().toString()));

                            nota.put("fechaCierra", "");
                            facturaTemp.desasignaTotales(nota, facturaTemp.total);
                            oCajeroV.quitaFacturaNotaComandera(facturaTemp.numero, (Integer) nota.get("numero"));
                            facturaTemp = null;
                        } else {

                            // Registration succeeded, so the reserved folio is consumed rather
                            // than released.
                            oCajeroV.quitaFolioElectronicoReservado(general.Formato.obtenEntero(factElectronicaTemp.c.getFolio().toString()));
                            // The loop index selects this invoice's character in flagVerPdfString.
                            // The string must be at least as long as the pending list.
                            verPdf(factElectronicaTemp, i);
                            System.out.println("--- agregaNota");
                         
                                oCajeroV.agregaNota(nota);

                            numeroFacturasParanota[i] = facturaTemp.numero;
                            facturaTemp.estado = 0;
                            oCajeroV.modificaFacturaComandera(facturaTemp.toHashtable());
                            System.out.println("--- 222 agregaNota");

                            enviarmail = (String) hh.get("enviar");
                            // Mail goes out only when there are recipients and the invoice was
                            // queued with enviar "true". Otherwise enviamail is set to "si". After
                            // the loop it holds the result of the last invoice handled.
                            if (factElectronicaTemp.destinatarios != null && factElectronicaTemp.destinatarios.size() > 0 && enviarmail.equals("true")) {
                                System.out.println("Entra a enviar los correos");
                                factElectronicaTemp.generaArchivoPDFLocal();
                                enviamail = factElectronicaTemp.enviarMailGeneral(true);
                            } else {
                                enviamail = "si";
                            }
                           

                            if (oCajeroV.imprimeFacturaTicket()) {
                                // A hidden always-on-top frame is used as the owner so the print
                                // error dialog appears above other windows.
                                JFrame j=new JFrame();
                                j.setAlwaysOnTop(true);
                                j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                                j.setVisible(true);
                                j.setVisible(false);
                                factElectronicaTemp.setNumeroDeImpresionesFacturaTicket(oCajeroV.NumeroDeImpresionesFacturaTicket());
                                try {
                                    
                                    factElectronicaTemp.imprimePDF();
                                } catch (Exception ex) {
                                    JOptionPane.showMessageDialog(j, "Imposible imprimir: "+ex, "Error al imprimir", JOptionPane.ERROR_MESSAGE);
                                    System.out.println("Imposible imprimir: " + ex);
                                }

                            }
                            hayFacturas = true;
                        }
                    }

                    for (int i = 0; i < numeroFacturasParanota.length; i++) {
                        oCajeroV.colocaFacturaNotaComandera(numeroFacturasParanota[i], (Integer) nota.get("numero"));
                    }

                    if (folioElectronico >= folioElectronicoAlerta) {
                        foliosrestantes = folioElectronicoFinal - folioElectronico;
                      
                    }

                    //se valida que la lista de facturas para imprimir se limpie despues de imprimir
                    facturasElectonicasImprimirComan.clear();

                    // Nothing was registered, but a fiscal folio was assigned above, so the nota
                    // returns to paid (estado 1) and is saved.
                    if(!hayFacturas && folioCeroOUltimoContadorFiscal==true) {
                        nota.put("estado", 1);
                        oCajeroV.agregaNota(nota);
                    } 
                }
            }

        }
        return true;

    }
    
        /**
         * The character at index must be a digit. "1" opens the PDF when the desktop supports it,
         * and a PDF that cannot be opened is ignored. A non-digit character throws
         * NumberFormatException.
         */
        public void verPdf(FacturaElectronicaV32 factElectronicaTemp, int index) {
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1 && Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
            } catch (IOException ex) {
                // se ignora si el archivo PDF no se puede abrir
            }
        }
    }
        
         public void verPdf33(FacturaElectronicaV33 factElectronicaTemp, int index) {
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1 && Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
            } catch (IOException ex) {
                // se ignora si el archivo PDF no se puede abrir
            }
        }
    }

    private class Delta {

        double x, y;
    }

    // calcula el limite inferior o superior del importe de un concepto segun los decimales
    public double obtenerLimiteConcepto(BigDecimal cantidad, double decimales, BigDecimal valorUnitario, String opcion) {
        BigDecimal valorConcepto = new BigDecimal("0.0");
        if (opcion.equals("inferior")) {
            BigDecimal valorInf_par1 = new BigDecimal("0.0");
            BigDecimal valorInf_par2 = new BigDecimal("0.0");
            // The half step comes from a double, so it carries the binary value of 10^−decimales
            // rather than the exact decimal. The truncation to decimales places absorbs the
            // difference.
            valorInf_par1 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorInf_par1 = valorInf_par1.divide(new BigDecimal("2"));
            valorInf_par1 = cantidad.subtract(valorInf_par1);
            valorInf_par2 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorInf_par2 = valorInf_par2.divide(new BigDecimal("2"));
            valorInf_par2 = valorUnitario.subtract(valorInf_par2);
            valorConcepto = valorInf_par1.multiply(valorInf_par2).setScale(Formato.obtenEntero("" + decimales), BigDecimal.ROUND_DOWN);
        } else {
            BigDecimal valorSup_par1 = new BigDecimal("0.0");
            BigDecimal valorSup_par2 = new BigDecimal("0.0");
            valorSup_par1 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorSup_par1 = valorSup_par1.divide(new BigDecimal("2"));
            valorSup_par1 = valorSup_par1.subtract(new BigDecimal(Math.pow(10.0, -12.0)));
            // The scale of 3 is fixed whatever decimales is. With more than 3 decimals, the added
            // half step is rounded away.
            valorSup_par1 = cantidad.add(valorSup_par1).setScale(3, BigDecimal.ROUND_HALF_EVEN);
            valorSup_par2 = new BigDecimal(Math.pow(10.0, decimales * -1.0));
            valorSup_par2 = valorSup_par2.divide(new BigDecimal("2"));
            valorSup_par2 = valorSup_par2.subtract(new BigDecimal(Math.pow(10.0, -12.0)));
            valorSup_par2 = valorUnitario.add(valorSup_par2).setScale(3, BigDecimal.ROUND_HALF_EVEN);
            valorConcepto = valorSup_par1.multiply(valorSup_par2).setScale(Formato.obtenEntero("" + decimales), BigDecimal.ROUND_UP);
        }
        return valorConcepto.doubleValue();
    }
}
