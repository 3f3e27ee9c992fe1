/*
 * Builds sale (payment) and promotion tickets with JasperReports and prints them as PDF, with the
 * constructors doing all the work. On the payment path, catalog text substitutions are applied to
 * the ticket hashtable first. The hashtable then becomes report parameters, with the "pagada"
 * value split around <L2> markers, and fills one of four compiled reports chosen by the compact
 * and 58mm flags. The result is exported to PDF bytes and printed the requested number of times.
 * Printing renders the in-memory PDF onto paper sized in points: the width comes from the 58mm
 * flag and the length is estimated in millimetres from the ticket content, or fixed at 85 mm when
 * the promocion field is true. When no print service matches, none is the default and the
 * configured printer is an absolute path, the PDF is written to a file instead.
 */
package general;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import rmi.cajeroVirtual;

public class NotaTicketCreator {

    /**
     * Read only by imprimePDFenMemoria to choose a fixed 85 mm page length instead of the content
     * estimate; only the promotion constructor sets it, so payment tickets keep it false.
     */
    private boolean promocion = false;
    String linea;
    String rutaTicketPDF;

    //Constructor usado para Ticket de VENTA (PAGO)
    public NotaTicketCreator(Hashtable informacionNota, String clavenota, int cantidadImpresiones, String tipo, boolean ticketCompacto, cajeroVirtual oCajeroV, boolean ticket58mm) {
        // Every failure is caught and printed here, so the constructor never throws and callers
        // cannot tell whether any copy was printed.
        try {
            // Same object as the caller's hashtable, not a copy, so the substitutions below change
            // the caller's data.
            Hashtable hashInfoNota = informacionNota;

            // Must run before the report is filled and sized, so that the substituted text reaches
            // both the printed ticket and the length estimate.
            sustituirTextoHashtable(hashInfoNota, oCajeroV);

            JasperPrint printFactura = generaJasperPago(hashInfoNota, clavenota, ticketCompacto, ticket58mm);

            // Stays null if the fill returned null or the export throws. ByteBuffer.wrap then
            // throws NullPointerException on the first copy, and the outer catch ends the loop.
            byte[] datosTicket = null;
            try {
                datosTicket = JasperExportManager.exportReportToPdf(printFactura);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("***NotaTicketCreator cantidadImpresiones : " + cantidadImpresiones);
            // Zero or a negative count prints nothing, but the PDF is still filled and exported.
            // Each copy parses the bytes again and sends its own print job, and an exception in
            // one copy stops the remaining copies.
            for (int i = 0; i < cantidadImpresiones; i++) {
                imprimePDFenMemoria(datosTicket, hashInfoNota, clavenota, tipo, ticketCompacto, ticket58mm);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the report file from the two flags: for example, ticket58mm true with ticketCompacto
     * false gives PagoTicket58mm.jasper under Formato.sysroot2. All ticket data reaches the report
     * only as parameters. Returns null when building the parameters or filling the report throws.
     */
    public JasperPrint generaJasperPago(Hashtable informacionNota, String clavenota, boolean ticketCompacto, boolean ticket58mm) {
        JasperPrint print = null;

        try {
            Map parameters = new HashMap();
            parameters = generaParametros(parameters, clavenota, informacionNota);
            String report = "";
            if (ticket58mm) {
                if (ticketCompacto) {
                    report = Formato.sysroot2 + "/talvatec/include/PagoTicketCompacto58mm.jasper";
                } else {
                    report = Formato.sysroot2 + "/talvatec/include/PagoTicket58mm.jasper";
                }
            } else {
                if (ticketCompacto) {
                    report = Formato.sysroot2 + "/talvatec/include/PagoTicketCompacto.jasper";
                } else {
                    report = Formato.sysroot2 + "/talvatec/include/PagoTicket.jasper";
                }
            }
            print = JasperFillManager.fillReport(report, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return print;
    }

    public void imprimePDFenMemoria(byte[] datos, Hashtable informacionNota, String clavenota, String tipo, boolean ticketCompacto, boolean ticket58mm) throws Exception {

        // load the PDF from the bytes in memory
        ByteBuffer bb = ByteBuffer.wrap(datos);
        // The bytes must hold a complete PDF; the page count and rendering below both come from
        // this parsed file.
        PDFFile pdfFile = new PDFFile(bb);

        // create a print page to display the PDF
        PDFPrintPage pages = new PDFPrintPage(pdfFile);

        // now, we actually print it.  To do so, we create
        // a print job, set up the pageable, and print.
        System.out.println("imprimePDF Formato.miniprinterCaja: " + Formato.miniprinterCaja);
        // Concatenating with an empty string gives a String whatever the field's type, and the
        // text "null" when the field is null.
        String printerName = Formato.miniprinterCaja + "";

        PrintService[] service = PrinterJob.lookupPrintServices();
        boolean existeimpresora = false;
        // Looks for an exact match with the full configured name among all print services before
        // any trimming is tried.
        for (int i = 0; i < service.length; i++) {
            if (printerName.equals(service[i].getName())) {
                existeimpresora = true;
                break;
            }
        }
        // si no existe con el nombre completo, se usa solo el nombre tras la ultima '\'
        if (!existeimpresora) {
            // For example, a configured name of "\\server\caja1" becomes "caja1". A name with no
            // backslash gives lastIndexOf of -1 and is kept whole.
            printerName = printerName.substring(printerName.lastIndexOf('\\') + 1);
        }

        System.out.println("imprimePDF 222 Formato.miniprinterCaja:" + printerName);

        PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
        printServiceAttributeSet.add(new PrinterName(printerName, null));
        // Empty when no service carries this exact name; the file fallback and the catch block
        // below both depend on that case.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, printServiceAttributeSet);

        // Sin servicios de impresion (Linux sin CUPS) una ruta en Formato.miniprinterCaja es la
        // impresora: el PDF se escribe en ese archivo, o en una carpeta como ticket_<nota>_<tipo>.pdf.
        File destino = new File(Formato.miniprinterCaja + "");
        // All three conditions must hold. A relative path, or any available service, falls through
        // to normal printing. The file target uses the untrimmed configured value, and with
        // several copies each one overwrites the same file.
        if (printServices.length == 0 && PrintServiceLookup.lookupDefaultPrintService() == null && destino.isAbsolute()) {
            if (destino.isDirectory()) {
                // For example, a folder /tmp/tickets with clave "A12" and tipo "PAGO" gives
                // /tmp/tickets/ticket_A12_PAGO.pdf.
                destino = new File(destino, "ticket_" + clavenota + "_" + tipo + ".pdf");
            }
            // Creates or truncates the file. If the parent folder is missing, the IOException
            // propagates to the constructor, which prints it.
            Files.write(destino.toPath(), datos);
            System.out.println("imprimePDF escrito en " + destino);
            return;
        }

        PrinterJob pjob = PrinterJob.getPrinterJob();
        // The default page serves only as a template; its paper is resized below to the ticket
        // roll.
        PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
        Paper pp = pf.getPaper();

        // Java printing measures in points, 72 per inch, so millimetres are converted through 25.4
        // mm per inch.
        double escalaPulgada = 72d;
        double anchoEnMilimetros = 0d;
        // Printable width is 50 mm on 58 mm paper and 74 mm otherwise.
        if (ticket58mm) {
            anchoEnMilimetros = 50d;
        } else {
            anchoEnMilimetros = 74d;
        }
        double largoEnMilimetros = 0d;
        // Promotion tickets use a fixed length; other tickets use the estimate from the line
        // heights of their content.
        if (promocion) {
            largoEnMilimetros = 85d;
        } else {
            largoEnMilimetros = sizeReporte(informacionNota, ticketCompacto);
        }

        double cantidadProductos = 0;

        System.out.println("largoEnMilimetros: " + largoEnMilimetros);

        double milimetrosXPulgada = 25.4d;

        // Worked numbers: 74 mm gives 72 * 74 / 25.4 ≈ 209.76 points and 50 mm gives ≈ 141.73
        // points. An 85 mm promotion length gives ≈ 240.94 points.
        double ancho = (double) escalaPulgada * anchoEnMilimetros / milimetrosXPulgada;
        double largo = escalaPulgada * largoEnMilimetros / milimetrosXPulgada;
        pp.setSize(ancho, largo);
        // The imageable area covers the whole paper, so the PDF is drawn with no margins.
        pp.setImageableArea(0d, 0d, pp.getWidth(), pp.getHeight());
        pf.setPaper(pp);

        // The job name follows the same ticket_<nota>_<tipo>.pdf pattern as the file fallback.
        pjob.setJobName("ticket_" + clavenota + "_" + tipo + ".pdf");

        Book book = new Book();
        // Every page of the PDF is printed with the single custom page format built above.
        book.append(pages, pf, pdfFile.getNumPages());
        pjob.setPageable(book);

        // send the job to the printer
        try {
            // Indexing the empty lookup result throws ArrayIndexOutOfBoundsException, which is
            // caught below; the job then keeps the default service chosen by PrinterJob.
            PrintService printService = printServices[0];
            pjob.setPrintService(printService);

        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("Error: No printer named '" + printerName + "', using default printer.");
            pf = pjob.defaultPage();
        } catch (PrinterException e) {
            System.err.println("Printing error: ");
            e.printStackTrace();
        } catch (Exception e) {
            System.err.println("Printing error: ");
            e.printStackTrace();
        }
        // Runs after every branch above, including the caught errors. Any exception from printing
        // propagates to the constructor's catch.
        pjob.print();

    }

    /**
     * Copies every hashtable entry into the map. LINEA is seeded with an empty string first, so a
     * LINEA key in the ticket overrides it. Only "pagada" gets special handling.
     */
    public Map generaParametros(Map parameters, String clavenota, Hashtable informacionNota) {
        parameters.put("LINEA", "");
        Enumeration enu = informacionNota.keys();
        while (enu.hasMoreElements()) {
            String nombreParametro = enu.nextElement().toString();
            // The split happens only when both markers are present and <L2> comes first; otherwise
            // pagada is copied unchanged by the else branch.
            if (nombreParametro.equals("pagada") && informacionNota.get(nombreParametro).toString().indexOf("<L2>") >= 0 && informacionNota.get(nombreParametro).toString().indexOf("</L2>") >= 0 && informacionNota.get(nombreParametro).toString().indexOf("<L2>") < informacionNota.get(nombreParametro).toString().indexOf("</L2>")) {
                String texto = informacionNota.get(nombreParametro).toString();
                // Worked example: "PAGADA <L2>ABC123 </L2> Gracias" has <L2> at 7 and </L2> at 18.
                // This gives pagada "PAGADA", claveTicket "ABC123" and pagada2 "Gracias".
                int intIndex = texto.indexOf("<L2>");
                String sSubCadena = "";
                String sSubCadena2 = "";
                String sSubCadena3 = "";

                int intIndex3 = texto.indexOf("</L2>");

                // When <L2> is at position 0 there is no leading text, and pagada becomes empty.
                if (intIndex > 0) {
                    sSubCadena = texto.substring(0, intIndex);
                }

                if (intIndex3 > 0) {
                    sSubCadena3 = texto.substring(intIndex3 + 5, texto.length());
                }

                if (intIndex >= 0 && intIndex3 > 0) {
                    // The end is one before </L2>, so the character just before the closing marker
                    // is dropped: "<L2>ABC</L2>" yields "AB". Math.max keeps the end from falling
                    // below the start, so "<L2></L2>" gives an empty string instead of throwing.
                    sSubCadena2 = texto.substring(intIndex + 4, Math.max(intIndex + 4, intIndex3 - 1));
                }

                parameters.put("pagada", sSubCadena.trim());
                parameters.put("claveTicket", sSubCadena2.trim());
                parameters.put("pagada2", sSubCadena3.trim());
            } else {
                // Lists and other non-String values pass through unchanged for the report to use.
                parameters.put(nombreParametro, informacionNota.get(nombreParametro));
            }

        }
        System.out.println("parameters:" + parameters);
        return parameters;
    }

    /**
     * Returns millimetres. The compact layout uses smaller row heights and no logo block.
     */
    private double sizeReporte(Hashtable informacionTicket, boolean ticketCompacto) {
        double tam = 0;
        if (ticketCompacto) {
            tam = totalLineasCompacto(informacionTicket);
        } else {
            tam = totalLineas(informacionTicket);
        }
        return tam;
    }

    //Metodo que calula el tamanio total del Ticket
    private static double totalLineas(Hashtable informacionTicket) {
        System.out.println(informacionTicket);
        // The length is a sum of four parts: fixed blocks; one row height per listed field that is
        // present and non-empty; a per-line height times an estimated line count for free-text
        // fields; and a per-item height for the two list fields.
        Hashtable lineas = new Hashtable();
        Hashtable lineasContantes = new Hashtable();
        Hashtable lineasContar = new Hashtable();
        // The ticket must contain ocultarLogo, because a missing key makes get return null and the
        // toString call below throws.
        double totalMilimetros = 0;

        //Si esta habilitada el logo en el ticket entonces se suma el tamanio del mismo 
        //al tamanio total del ticket
        if (informacionTicket.get("ocultarLogo").toString().equals("false")) {
            lineasContantes.put("logo", 17.99d);
        }

        lineasContantes.put("DescripcionProducto", 3.88d);
        // Presence of a non-empty classification value adds two fixed rows, whatever the number of
        // classifications.
        if ((informacionTicket.containsKey("totalesPorClasificacion")) && (informacionTicket.get("totalesPorClasificacion").toString().length() > 0)) {
            lineasContantes.put("TotalesClasificados", 3.88d);
            lineasContantes.put("DescripcionClasificados", 3.88d);
        }
        //Sie el tamanio del tager de Detalle de descuento existe entonces ingresamos las constantes
        //dependientes de este tager
        if (((informacionTicket.containsKey("descuentoPorciento")) && (informacionTicket.get("descuentoPorciento").toString().length() > 0)) || informacionTicket.containsKey("porcentajesDescuentoProductos")) {
            // Either a non-empty descuentoPorciento or the mere presence of
            // porcentajesDescuentoProductos adds the three discount rows.
            lineasContantes.put("DetalleDescuento", 3.88d);
            lineasContantes.put("porcentaje", 3.88d);
            lineasContantes.put("TotalDescuentos", 3.88d);
        }
        // The QR block is always counted.
        lineasContantes.put("CodigoQR", 29.63d);

        Enumeration eLineasConstantes = lineasContantes.keys();
        while (eLineasConstantes.hasMoreElements()) {
            String clave = eLineasConstantes.nextElement().toString();
            // For example, with the logo shown and no classifications or discounts the fixed part
            // is 17.99 + 3.88 + 29.63 = 51.5 mm.
            totalMilimetros += Formato.obtenDouble(lineasContantes.get(clave).toString());
        }

        // Each of these fields adds its height once when present and non-empty, however long its
        // text is.
        lineas.put("numero", 5.29d);
        lineas.put("nombre", 3.88d);
        lineas.put("mesero", 3.88d);
        lineas.put("fecha", 3.88d);
        lineas.put("imp", 3.88d);
        lineas.put("cliente", 4.59d);
        lineas.put("folio", 3.88d);
        lineas.put("estatus", 4.59d);
        lineas.put("subTotal", 3.88d);
        lineas.put("descuentoPorciento", 3.88d);
        lineas.put("totalSinImpuestos", 3.88d);
        lineas.put("total", 8.82d);
        lineas.put("propinaSugeriada", 3.88d);
        lineas.put("totalConPropina", 6.7d);
        lineas.put("totalDolares", 4.23d);
        lineas.put("efectivo", 3.88d);
        lineas.put("cambio", 3.88d);
        lineas.put("tipoPago", 3.88d);
        lineas.put("tipoPagoEfectivo", 4.59d);
        lineas.put("tipoPagoTarjeta", 4.59d);
        lineas.put("tipoPagoValeOrfi", 4.59d);
        lineas.put("tipoPagoAnticipo", 4.59d);
        lineas.put("tipoPagoChueque", 4.59d);

        Enumeration eLineas = lineas.keys();
        while (eLineas.hasMoreElements()) {
            String clave = eLineas.nextElement().toString();
            if (informacionTicket.containsKey(clave)) {
                if (informacionTicket.get(clave).toString().length() > 0) {
                    totalMilimetros = totalMilimetros + Formato.obtenDouble(lineas.get(clave).toString());
                }
            }
        }

        // Heights per printed line for free-text fields whose line count is estimated below.
        lineasContar.put("encabezadoGeneral", 4.59d);
        lineasContar.put("direccion", 4.59d);
        lineasContar.put("productos", 4.94d);
        lineasContar.put("impuestoProductosImpuestos", 4.94d);
        lineasContar.put("totalLetra", 7.06d);
        lineasContar.put("ley", 5.29d);
        lineasContar.put("generales", 5.29d);
        lineasContar.put("cuenta", 5.29d);
        // pagada counts as a taller row (6.4) when text is found between the markers. Unlike
        // generaParametros, the marker must not start the value (intIndex > 0), so "<L2>X</L2>"
        // falls back to 5.29.
        if (informacionTicket.containsKey("pagada")) {


            String texto = informacionTicket.get("pagada").toString();

            int intIndex = texto.indexOf("<L2>");
            String sSubCadena = "";
            String sSubCadena2 = "";
            String sSubCadena3 = "";

            int intIndex3 = texto.indexOf("</L2>");

            if (intIndex > 0) {
                sSubCadena = texto.substring(0, intIndex);
            }

            if (intIndex3 > 0) {
                sSubCadena3 = texto.substring(intIndex3 + 5, texto.length());
            }

            if (intIndex > 0 && intIndex3 > 0) {
                // When </L2> comes before <L2>, Math.max makes the middle empty instead of
                // throwing, so the shorter height is used.
                sSubCadena2 = texto.substring(intIndex + 4, Math.max(intIndex + 4, intIndex3 - 1));
            }


            if (!sSubCadena2.equals("")) {
                lineasContar.put("pagada", 6.4d);
            } else {
                lineasContar.put("pagada", 5.29d);
            }
        } else {
            lineasContar.put("pagada", 5.29d);
        }

        Enumeration eLineasContar = lineasContar.keys();
        while (eLineasContar.hasMoreElements()) {
            int contadorLineas = 0;


            String clave = eLineasContar.nextElement().toString();
            if (informacionTicket.containsKey(clave)) {
                if (informacionTicket.get(clave).toString().length() > 0) {
                    String Cadena = informacionTicket.get(clave).toString();
                    // StringTokenizer skips empty lines, so only non-empty lines longer than 40
                    // characters add extra rows here.
                    StringTokenizer token = new StringTokenizer(Cadena, "\n");
                    while (token.hasMoreTokens()) {
                        String cadTemp = token.nextToken();
                        if (cadTemp.length() > 40) {
                            // Each line over 40 characters adds its length / 40 minus one, using
                            // integer division: 85 characters give 2 - 1 = 1 extra row and 45
                            // characters give 0.
                            contadorLineas = contadorLineas + (cadTemp.length() / 40) - 1;
                        }
                    }


                    String cadenaBuscar = "\n";
                    boolean bandera = false;
                    // Counts one row per newline, including a trailing one; a value with newlines
                    // gets no extra row for the text after the last newline.
                    while (Cadena.indexOf(cadenaBuscar) > -1) {

                        Cadena = Cadena.substring(Cadena.indexOf(cadenaBuscar) + cadenaBuscar.length(), Cadena.length());
                        contadorLineas = contadorLineas + 1;
                        bandera = true;
                    }
                    // Without a newline the value counts as length / 40 rows, at least one. A
                    // single 100-character value therefore totals 1 + 2 = 3 rows, or 13.77 mm for
                    // direccion.
                    if (!bandera) {
                        if ((Cadena.length() / 40) == 0) {
                            contadorLineas = contadorLineas + 1;
                        } else {
                            contadorLineas = contadorLineas + (Cadena.length() / 40);
                        }
                    }
                    totalMilimetros = totalMilimetros + (contadorLineas * Formato.obtenDouble(lineasContar.get(clave).toString()));
                }

            }
        }

        // Added after the counting loop so the list is not treated as text. The value must be an
        // ArrayList, otherwise the cast throws ClassCastException; ten products add 49.4 mm.
        lineasContar.put("productosL", 4.94d);
        if (informacionTicket.containsKey("productosL")) {
            List listDescripcion = (ArrayList) informacionTicket.get("productosL");
            if (listDescripcion.size() > 0) {
                totalMilimetros = totalMilimetros + ((listDescripcion.size()) * Formato.obtenDouble(lineasContar.get("productosL").toString()));
            }
        }

        // Same per-item rule for classification totals, one 4.94 mm row each.
        lineasContar.put("totalesPorClasificacion", 4.94d);
        if (informacionTicket.containsKey("totalesPorClasificacion")) {
            List listDescripcion = (ArrayList) informacionTicket.get("totalesPorClasificacion");
            if (listDescripcion.size() > 0) {
                totalMilimetros = totalMilimetros + ((listDescripcion.size()) * Formato.obtenDouble(lineasContar.get("totalesPorClasificacion").toString()));
            }
        }
        return totalMilimetros;
    }

    private static double totalLineasCompacto(Hashtable informacionTicket) {
        System.out.println(informacionTicket);
        // Uses the same algorithm as totalLineas with compact row heights and no logo block, so
        // ocultarLogo is not read on this path.
        Hashtable lineas = new Hashtable();
        Hashtable lineasContantes = new Hashtable();
        Hashtable lineasContar = new Hashtable();
        double totalMilimetros = 0;

        // The fixed part is at least 3.6 + 29.63 = 33.23 mm, plus 7.2 for classifications and 10.8
        // for discounts.
        lineasContantes.put("DescripcionProducto", 3.6d);
        if ((informacionTicket.containsKey("totalesPorClasificacion")) && (informacionTicket.get("totalesPorClasificacion").toString().length() > 0)) {
            lineasContantes.put("TotalesClasificados", 3.6d);
            lineasContantes.put("DescripcionClasificados", 3.6d);
        }
        //Sie el tamanio del tager de Detalle de descuento existe entonces ingresamos las constantes
        //dependientes de este tager
        if (((informacionTicket.containsKey("descuentoPorciento")) && (informacionTicket.get("descuentoPorciento").toString().length() > 0)) || informacionTicket.containsKey("porcentajesDescuentoProductos")) {
            lineasContantes.put("DetalleDescuento", 3.6d);
            lineasContantes.put("porcentaje", 3.6d);
            lineasContantes.put("TotalDescuentos", 3.6d);
        }
        lineasContantes.put("CodigoQR", 29.63d);

        Enumeration eLineasConstantes = lineasContantes.keys();
        while (eLineasConstantes.hasMoreElements()) {
            String clave = eLineasConstantes.nextElement().toString();
            totalMilimetros += Formato.obtenDouble(lineasContantes.get(clave).toString());
        }

        // One row each for the present, non-empty fields, at compact heights.
        lineas.put("numero", 4.76d);
        lineas.put("nombre", 3.6d);
        lineas.put("mesero", 3.6d);
        lineas.put("fecha", 3.6d);
        lineas.put("imp", 3.6d);
        lineas.put("cliente", 3.34d);
        lineas.put("folio", 3.6d);
        lineas.put("estatus", 3.34d);
        lineas.put("subTotal", 3.6d);
        lineas.put("descuentoPorciento", 3.6d);
        lineas.put("totalSinImpuestos", 3.6d);
        lineas.put("total", 3.87d);
        lineas.put("propinaSugeriada", 3.6d);
        lineas.put("totalConPropina", 4.77d);
        lineas.put("totalDolares", 3.34d);
        lineas.put("efectivo", 3.6d);
        lineas.put("cambio", 3.6d);
        lineas.put("tipoPago", 3.6d);
        lineas.put("tipoPagoEfectivo", 3.34d);
        lineas.put("tipoPagoTarjeta", 3.34d);
        lineas.put("tipoPagoValeOrfi", 3.34d);
        lineas.put("tipoPagoAnticipo", 3.34d);
        lineas.put("tipoPagoChueque", 3.34d);

        Enumeration eLineas = lineas.keys();
        while (eLineas.hasMoreElements()) {
            String clave = eLineas.nextElement().toString();
            if (informacionTicket.containsKey(clave)) {
                if (informacionTicket.get(clave).toString().length() > 0) {
                    totalMilimetros = totalMilimetros + Formato.obtenDouble(lineas.get(clave).toString());
                }
            }
        }

        // Every free-text field shares a single 3.34 mm line height in the compact layout.
        lineasContar.put("encabezadoGeneral", 3.34d);
        lineasContar.put("direccion", 3.34d);
        lineasContar.put("productos", 3.34d);
        lineasContar.put("impuestoProductosImpuestos", 3.34d);
        lineasContar.put("totalLetra", 3.34d);
        lineasContar.put("ley", 3.34d);
        lineasContar.put("generales", 3.34d);
        lineasContar.put("cuenta", 3.34d);
        // Same marker test as the full layout, choosing 4.3 mm when text sits between the markers
        // and 3.34 otherwise.
        if (informacionTicket.containsKey("pagada")) {

            String texto = informacionTicket.get("pagada").toString();

            int intIndex = texto.indexOf("<L2>");
            String sSubCadena = "";
            String sSubCadena2 = "";
            String sSubCadena3 = "";

            int intIndex3 = texto.indexOf("</L2>");

            if (intIndex > 0) {
                sSubCadena = texto.substring(0, intIndex);
            }

            if (intIndex3 > 0) {
                sSubCadena3 = texto.substring(intIndex3 + 5, texto.length());
            }

            if (intIndex > 0 && intIndex3 > 0) {
                sSubCadena2 = texto.substring(intIndex + 4, Math.max(intIndex + 4, intIndex3 - 1));
            }
            if (!sSubCadena2.equals("")) {
                lineasContar.put("pagada", 4.3d);
            } else {
                lineasContar.put("pagada", 3.34d);
            }
        } else {
            lineasContar.put("pagada", 3.34d);
        }

        // Line counting is identical to the full layout: extra rows for lines over 40 characters,
        // one per newline, or length / 40 (at least one) when there is no newline.
        Enumeration eLineasContar = lineasContar.keys();
        while (eLineasContar.hasMoreElements()) {
            int contadorLineas = 0;


            String clave = eLineasContar.nextElement().toString();
            if (informacionTicket.containsKey(clave)) {
                if (informacionTicket.get(clave).toString().length() > 0) {
                    String Cadena = informacionTicket.get(clave).toString();
                    StringTokenizer token = new StringTokenizer(Cadena, "\n");
                    while (token.hasMoreTokens()) {
                        String cadTemp = token.nextToken();
                        if (cadTemp.length() > 40) {
                            contadorLineas = contadorLineas + (cadTemp.length() / 40) - 1;
                        }
                    }


                    String cadenaBuscar = "\n";
                    boolean bandera = false;
                    while (Cadena.indexOf(cadenaBuscar) > -1) {

                        Cadena = Cadena.substring(Cadena.indexOf(cadenaBuscar) + cadenaBuscar.length(), Cadena.length());
                        contadorLineas = contadorLineas + 1;
                        bandera = true;
                    }
                    if (!bandera) {
                        if ((Cadena.length() / 40) == 0) {
                            contadorLineas = contadorLineas + 1;
                        } else {
                            contadorLineas = contadorLineas + (Cadena.length() / 40);
                        }
                    }
                    totalMilimetros = totalMilimetros + (contadorLineas * Formato.obtenDouble(lineasContar.get(clave).toString()));
                }

            }
        }

        // List items count 3.34 mm each, so ten products add 33.4 mm.
        lineasContar.put("productosL", 3.34d);
        if (informacionTicket.containsKey("productosL")) {
            List listDescripcion = (ArrayList) informacionTicket.get("productosL");
            if (listDescripcion.size() > 0) {
                totalMilimetros = totalMilimetros + ((listDescripcion.size()) * Formato.obtenDouble(lineasContar.get("productosL").toString()));
            }
        }

        lineasContar.put("totalesPorClasificacion", 3.34d);
        if (informacionTicket.containsKey("totalesPorClasificacion")) {
            List listDescripcion = (ArrayList) informacionTicket.get("totalesPorClasificacion");
            if (listDescripcion.size() > 0) {
                totalMilimetros = totalMilimetros + ((listDescripcion.size()) * Formato.obtenDouble(lineasContar.get("totalesPorClasificacion").toString()));
            }
        }
        return totalMilimetros;
    }

    //Este metodo sustituye un texto por otro en la informacion del ticket si esta informacion
    //coincide con la configuracion del Menu de configuraciones, si existen ciertos datos en
    //la configuracion y estos se encuentran dentro de la informacion del Ticket los sustituira
    private static void sustituirTextoHashtable(Hashtable LineaTemp, cajeroVirtual oCajeroV) {
        //Si existe el catalogo para sustituir textos Entonces sustituimos el texto
        if (oCajeroV != null && oCajeroV.catalogo != null && oCajeroV.catalogo.sustituirTexto != null && !oCajeroV.catalogo.sustituirTexto.isEmpty()) {

            // Each catalog key is applied to every String value in turn; values of other types,
            // such as lists, are left alone. The key and its replacement are taken as plain text.
            // Later keys see text already changed by earlier ones, in Hashtable enumeration order.
            // Updating an existing key does not change the key set being enumerated.
            Enumeration enu = LineaTemp.keys();
            while (enu.hasMoreElements()) {
                String clave = enu.nextElement().toString();
                //Se crean variables auxiliares para guardar el valor el cual se va a susituir
                Enumeration cadena = oCajeroV.catalogo.sustituirTexto.keys();
                String palabra = "";
                while (cadena.hasMoreElements()) {
                    palabra = cadena.nextElement().toString();
                    // The value is read again for each catalog key, so each replacement works on
                    // the result of the previous one.
                    Object cadenaTemp = LineaTemp.get(clave);

                    if (cadenaTemp instanceof String) {
                        String cadTemp = cadenaTemp.toString();

                        // String.replace changes every occurrence. For example, a catalog entry
                        // "IVA" to "TAX" turns "IVA 16%" into "TAX 16%". The replacement is the
                        // catalog value's toString form.
                        LineaTemp.put(clave, cadTemp.replace(palabra, oCajeroV.catalogo.sustituirTexto.get(palabra).toString()));
                    }

                }
            }

        }
    }

    //Constructor usado para Ticket de PROMOCION
    public NotaTicketCreator(Hashtable informacionPromo, String clavenota, int cantidadImpresiones, String tipo, boolean promocion) {
        // As with the payment constructor, all failures are caught and printed, so nothing reaches
        // the caller.
        try {
            Hashtable hashInfoPromo = informacionPromo;

            // Must be set before printing: when true, imprimePDFenMemoria uses the fixed 85 mm
            // length. When false, the length comes from totalLineas, which needs the ocultarLogo
            // key.
            this.promocion = promocion;

            // Catalog text substitutions are not applied on this path. The report is filled even
            // when no copies are requested.
            JasperPrint printFactura = generaJasperPromocion(hashInfoPromo, clavenota);

            byte[] datosTicket = null;
            try {
                // Returns before exporting, so a zero or negative count does no PDF or print work
                // beyond the fill.
                if (cantidadImpresiones <= 0) {
                    return;
                }

                datosTicket = JasperExportManager.exportReportToPdf(printFactura);

                // A null export skips printing entirely, so no NullPointerException is raised for
                // the copies.
                if (datosTicket != null) {
                    for (int i = 0; i < cantidadImpresiones; i++) {
                        // Both flags are false, so the paper is 74 mm wide and any length estimate
                        // uses the full layout.
                        imprimePDFenMemoria(datosTicket, hashInfoPromo, clavenota, tipo, false, false);
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses one fixed report, TicketPromo.jasper, and the same parameter conversion as payment
     * tickets, including the pagada split. Returns null when the fill throws.
     */
    public JasperPrint generaJasperPromocion(Hashtable informacionPromocion, String clavenota) {
        JasperPrint print = null;

        try {
            Map parameters = new HashMap();
            parameters = generaParametros(parameters, clavenota, informacionPromocion);
            String report = Formato.sysroot2 + "/talvatec/include/TicketPromo.jasper";
            print = JasperFillManager.fillReport(report, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return print;
    }
}
