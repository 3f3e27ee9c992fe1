package general;
import facturacion.FacturaElectronicaV40;

import java.awt.Desktop;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.geometry.Side;

import rmi.cajeroVirtual;

public class FormatoFacturar {
	
	/**
	 * Every method except verPdf40 and ajusteBaseFactura dereferences this.
	 */
	private cajeroVirtual oCajeroV = null;

    public void verPdf40(FacturaElectronicaV40 factElectronicaTemp, int index) {
        // index picks one character of flagVerPdfString, and only "1" opens the PDF. The character
        // must be a digit and index must be below the string length, or parseInt or substring
        // throws.
        int verpdfTemp = Integer.parseInt(flagVerPdfString.substring(index, index + 1));
        if (verpdfTemp == 1) {
            if (Desktop.isDesktopSupported()) {
                try {
                    // A failure to open the file is ignored, so no viewer appears and no error is
                    // shown.
                    Desktop.getDesktop().open(factElectronicaTemp.archivoPDF);
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Adds montoAsignar to the base of the first entry whose impuesto and tasaOCuota both match,
     * for example a base of 100 plus 5.5 gives 105.5. Only one entry changes. If none matches, the
     * vector is left unchanged. Entries that have "base" must also have "impuesto" and
     * "tasaOCuota".
     */
    public static void ajusteBaseFactura(Vector vBase, double montoAsignar, String impuesto, String tasaOCuota) {
        if (vBase == null || vBase.size() <= 0) {
            return;
        }
        for (int i = 0; i < vBase.size(); i++) {
            Hashtable hTraslados = (Hashtable) vBase.get(i);
            if (hTraslados != null && hTraslados.containsKey("base")) {                
                if (hTraslados.get("impuesto").toString().equals(impuesto)
                        && hTraslados.get("tasaOCuota").toString().equals(tasaOCuota)) {
                    hTraslados.put("base", Formato.obtenDouble(hTraslados.get("base").toString()) + montoAsignar);
                    break;
                }
            }
        }
    }

    public void calculaImpuestoISR(Hashtable notaTemp, double impuestoISR) {
        Vector<Integer> impuestosErroneos =new Vector<Integer>();

        try {

            // The maps in notaTemp are replaced before they are rewritten below. If copying
            // throws, the exception is ignored and the existing maps are edited in place.
            notaTemp.put("precios", (Hashtable)Formato.deepCopy(notaTemp.get("precios")));
            notaTemp.put("importes", (Hashtable)Formato.deepCopy(notaTemp.get("importes")));
        } catch (Exception ex) {
        }
        Hashtable precios = new Hashtable();
        
        precios = (Hashtable) notaTemp.get("precios");
        Hashtable importes = new Hashtable();
        importes = (Hashtable) notaTemp.get("importes");

        /**
         * ********** calcula impuestos con IVA para ISR ************
         */
        double proporcion = (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())) / (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString()));
        java.util.Enumeration enu = precios.keys();
        while (enu.hasMoreElements()) {
            String clave = enu.nextElement().toString();

            Vector impuestosdelproducto = oCajeroV.catalogo.tieneImpuestos(clave);
            BigDecimal porcentajeIVA = new BigDecimal("0");
            /**
             * *********obteniendo monto del IVA ************
             */
            String descripcion = "";
            for (int i = 0; i < impuestosdelproducto.size(); i++) {

                String claveimpuesto = impuestosdelproducto.get(i).toString();
                Vector datosimpuesto = new Vector();

                if (oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)) {
                    datosimpuesto = (Vector) oCajeroV.catalogo.Impuestos.get(claveimpuesto);
                    if (datosimpuesto.get(1).toString().contains("IVA")) {
                        descripcion = datosimpuesto.get(1).toString();
                        double diferenciaIvaISR = 0;
                        porcentajeIVA = new BigDecimal(datosimpuesto.get(0).toString());
                        // Each IVA tax of the product scales the current price and amount. Example
                        // with IVA 16, ISR 10 and proporcion 1: the divisor is (16 - 10) / 100 + 1
                        // = 1.06, a price of 106 becomes 106 / 1.06 = 100, and then 100 + 100 *
                        // 0.16 = 116 is stored.
                        diferenciaIvaISR = (porcentajeIVA.doubleValue() - impuestoISR) / 100 + 1;

                        double precioConIva = Formato.obtenDouble(precios.get(clave).toString()) / diferenciaIvaISR / proporcion;
                        double importesConIva = Formato.obtenDouble(importes.get(clave).toString()) / diferenciaIvaISR / proporcion;

                        precios.put(clave, precioConIva + precioConIva * (porcentajeIVA.doubleValue() / 100));

                        importes.put(clave, importesConIva + importesConIva * (porcentajeIVA.doubleValue() / 100));
                    }
                }
            }

        }
        // The totals are recomputed from notaTemp, so the rewritten precios and importes must
        // already be stored in it. "numero" must parse as an int.
        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComanderaISR(Integer.parseInt("" + notaTemp.get("numero")), notaTemp);
        notaTemp.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        notaTemp.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        notaTemp.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        notaTemp.put("Impuestos", (Hashtable) ImpuestosnotaTemp.get("Impuestos"));
        notaTemp.put("total", Formato.obtenDouble(ImpuestosnotaTemp.get("total").toString()));
        notaTemp.put("descuentoEfectivo", Formato.obtenDouble(ImpuestosnotaTemp.get("descuentoEfectivo").toString()));
        // porFacturar is derived from the values stored just above, not from the ones read at the
        // start.
        notaTemp.put("porFacturar", Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString()));

    }
    
    /**
     * Returns an empty vector when no invoice of the note is still pending cancellation. Otherwise
     * it returns the list from the first query. With mostrarMensaje false it cancels once without
     * asking.
     */
    private Vector cancelarFacturasPendientes(int claveNota, boolean mostrarMensaje) {
        try {
            boolean esRemoto = false;
            Vector vAcuseXML = oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto);

            String mensaje = "La sucursal tiene " + vAcuseXML.size() + " facturas pendientes por cancelar de esta nota, \n"
                    + "antes de generar la factura se cancelarán y se procederá a \n"
                    + "generar la nueva factura";
            
            if (vAcuseXML.size() > 0 && mostrarMensaje) {
                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                aviso.setSide(Side.BOTTOM);
                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                aviso.showAndWait();

                // reconexion false means the user declined, and the pending list is returned
                // untouched.
                if (!aviso.reconexion) {
                    return vAcuseXML;
                }
                else{
                    oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
                }
            } else if(vAcuseXML.size() <= 0){
                return new Vector();
            }
            else{
                oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
            }
            
            // This queries again after the attempt, because the cancellation may not clear every
            // invoice.
            if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() == 0)
                return new Vector();
            
            if(mostrarMensaje){
                ConfirmationDialog aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                aviso.setSide(Side.BOTTOM);
                aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                aviso.showAndWait();

                if(aviso.reconexion){
                    //verifica si aún hay facturas pendientes de cancelar, y sigue intentando cancelar
                    //las asignadas a la nota
                    while(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() > 0 && aviso.reconexion){
                        oCajeroV.cancelaFacturasPendientes(vAcuseXML,esRemoto,1);
                        //si al final de todo ya no tiene facturas pendientes por cancelar a la nota
                        //regresa un vector vacio
                        if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() <= 0)
                            return new Vector();
                        // si aun tiene facturas por cancelar pregunta si vuelve a cancelar
                        // hasta que el usuario indique lo contrario
                        aviso = new ConfirmationDialog(oCajeroV.getPDV().getRoot().getScene().getWindow(), mensaje, 28, oCajeroV,oCajeroV.getPDV());
                        aviso.setSide(Side.BOTTOM);
                        aviso.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                        aviso.showAndWait();
                    }
                    
                    if(oCajeroV.tieneFacturasPorRecancelar(claveNota, esRemoto).size() == 0)
                        return new Vector();
                }
            }
            return vAcuseXML;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }
    
    
    /**
     * Returns the recomputed total, which is also stored in "total" and "porFacturar".
     */
    public double calculaTotalNotaISR(Hashtable notaTemp, double total, double impuestoISR) {
        try {

            notaTemp.put("precios", Formato.deepCopy(notaTemp.get("precios")));
            notaTemp.put("importes", Formato.deepCopy(notaTemp.get("importes")));
        } catch (Exception ex) {
        }
        Hashtable precios = (Hashtable) notaTemp.get("precios");
        Hashtable importes = (Hashtable) notaTemp.get("importes");

        if (Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString()) > 0) {
            // The percent discount lowers the passed total before it is used as the divisor of
            // proporcion. Example: 10 percent of 200 leaves 180.
            total -= Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString()) / 100 * total;
        }
        /**
         * ********** calcula impuestos con IVA para ISR ************
         */
        double proporcion = (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())) / (total);
        java.util.Enumeration enu = precios.keys();
        while (enu.hasMoreElements()) {
            String clave = enu.nextElement().toString();

            Vector impuestosdelproducto = oCajeroV.catalogo.tieneImpuestos(clave);
            BigDecimal porcentajeIVA = new BigDecimal("0");
            /**
             * *********obteniendo monto del IVA ************
             */
            for (int i = 0; i < impuestosdelproducto.size(); i++) {

                String claveimpuesto = impuestosdelproducto.get(i).toString();

                if (oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)) {
                    Vector datosimpuesto = (Vector) oCajeroV.catalogo.Impuestos.get(claveimpuesto);
                    if (datosimpuesto.get(1).toString().contains("IVA")) {
                        double diferenciaIvaISR = 0;
                        porcentajeIVA = new BigDecimal(datosimpuesto.get(0).toString());
                        // Same scaling as in calculaImpuestoISR, but proporcion is the note's
                        // total minus descuentoEfectivo over the discounted total. Example: IVA
                        // 16, ISR 10, proporcion 1.2 and a price of 127.2 give 127.2 / 1.06 / 1.2
                        // = 100, stored as 116.
                        diferenciaIvaISR = (porcentajeIVA.doubleValue() - impuestoISR) / 100 + 1;

                        double precioConIva = Formato.obtenDouble(precios.get(clave).toString()) / diferenciaIvaISR / proporcion;
                        double importesConIva = Formato.obtenDouble(importes.get(clave).toString()) / diferenciaIvaISR / proporcion;

                        precios.put(clave, precioConIva + precioConIva * (porcentajeIVA.doubleValue() / 100));

                        importes.put(clave, importesConIva + importesConIva * (porcentajeIVA.doubleValue() / 100));
                    }
                }
            }

        }

        Hashtable ImpuestosnotaTemp = oCajeroV.calculatotalImpuestosNotaFacturacionComanderaISR(Integer.parseInt("" + notaTemp.get("numero")), notaTemp);
        notaTemp.put("totalImpuestos", Double.parseDouble("" + ImpuestosnotaTemp.get("totalImpuestos")));
        notaTemp.put("totalExento", Double.parseDouble("" + ImpuestosnotaTemp.get("totalExento")));
        notaTemp.put("totalSinIva", Double.parseDouble("" + ImpuestosnotaTemp.get("totalSinIva")));
        notaTemp.put("Impuestos", ImpuestosnotaTemp.get("Impuestos"));
        notaTemp.put("total", Formato.obtenDouble(ImpuestosnotaTemp.get("total").toString()));
        notaTemp.put("descuentoEfectivo", Formato.obtenDouble(ImpuestosnotaTemp.get("descuentoEfectivo").toString()));
        // Here porFacturar is the recomputed total without subtracting descuentoEfectivo.
        notaTemp.put("porFacturar", Formato.obtenDouble(notaTemp.get("total").toString()));

        return Formato.obtenDouble(notaTemp.get("total").toString());

    }
	
    public String flagVerPdfString = "";
}
