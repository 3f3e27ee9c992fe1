package mx.talvatec.apps.Spoonity;

import rmi.cajeroVirtual;
import rmi.interfaceRmi;

public class Utils {


    interfaceRmi inter;
    private static Boolean spoonityActive;

    // **********************************************************************************
    // Bloque de utilerias que acceden en la compu de la Caja a la comandera.
    // La idea es que todas hagan referencia a "comandera" aunque es la caja que estamos
    // manejando y esas variables estan marcadas por la caja...
    // **********************************************************************************
    // esto lo dice oCajeroV porque es la caja que esta pagando y el tiene la comnunicacion con la comandera
    public static void setReferenceNumberSpoonityComandera(int claveNota, String referenceNumberSpoonity, cajeroVirtual oCajeroV) {
        // Failures are reported through errorConexionCaja and not rethrown, so the caller cannot
        // tell the write failed.
        try {
            oCajeroV.getInter().setReferenceNumberExternoComandera(claveNota, referenceNumberSpoonity);
        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
    }

    // Se podria evitar este utileria con un "IF", se puede lograr lo mismo con toString y luego isEmpty()
    public static String getReferenceNumberSpoonityComandera(int claveNota, cajeroVirtual oCajeroV) {
        // Starts as "" so a connection failure returns empty rather than null; callers test
        // isEmpty().
        String referenceNumberSpoonityComandera = "";
        try {
            referenceNumberSpoonityComandera = oCajeroV.getInter().getReferenceNumberExternoComandera(claveNota);
        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
        return referenceNumberSpoonityComandera;
    }


    public static void setPagoSpoonityComandera(int claveNota, String pagoCantidadSpoonity, cajeroVirtual oCajeroV) {

        try {

            oCajeroV.getInter().setPagoExternoComandera(claveNota, pagoCantidadSpoonity);

        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
    }


    // Se podria evitar este utileria con un "IF", se puede lograr lo mismo con toString y luego isEmpty()
    public static String getPagoSpoonityComandera(int claveNota, cajeroVirtual oCajeroV) {
        String pagoCantidadSpoonity = "";
        try {
            pagoCantidadSpoonity = oCajeroV.getInter().getPagoExternoComandera(claveNota);
        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
        return pagoCantidadSpoonity;
    }



    public static void setSaldoSpoonityComandera(int claveNota, String saldoSpoonity, cajeroVirtual oCajeroV) {

        try {

            oCajeroV.getInter().setSaldoExternoComandera(claveNota, saldoSpoonity);

        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
    }


    public static String getSaldoSpoonityComandera(int claveNota, cajeroVirtual oCajeroV) {
        String saldoSpoonity = "";
        try {
            saldoSpoonity = oCajeroV.getInter().getReferenceNumberExternoComandera(claveNota);
        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
        return saldoSpoonity;
    }


    /**
     * Voids only when enabled and a reference number is stored for the note. An empty reference,
     * from none stored or a failed read, skips the void.
     */
    public static void cancelaPago(int numeroNota,cajeroVirtual oCajeroV) {
    	if(spoonityActive(oCajeroV)) {
            String referenceNumberSpoonityComandera = getReferenceNumberSpoonityComandera(numeroNota,oCajeroV);
            if (!referenceNumberSpoonityComandera.isEmpty()) {
            	Spoonity.order_void(referenceNumberSpoonityComandera, oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
            }
        }
    }


    /**
     * Data is passed to the caja unchanged; errors are handled the same way as above.
     */
    public static void orderProcess_Offline(String Data,cajeroVirtual oCajeroV) {
        try {
                oCajeroV.getInter().orderProcess_Offline(Data);
        } catch (Exception e) {
            oCajeroV.errorConexionCaja(e.toString());
        }
    }

    /**
     * The first result is cached in a static for the whole process, so later calls ignore their
     * argument and config changes need a restart. A null cajero returns false without caching, so
     * a later call can still decide.
     */
    public static boolean spoonityActive(cajeroVirtual oCajeroV) {

        if (spoonityActive != null) return spoonityActive;

        if (oCajeroV == null ) return false;

        // Enabled only when all three config strings are non-empty; any one blank disables it.
        if (!(oCajeroV.dameCadena("CONFIDENCIAL", "105").equals("")) && !(oCajeroV.dameCadena("CONFIDENCIAL", "106").equals("")) && !(oCajeroV.dameCadena("CONFIDENCIAL", "107").equals(""))) {

            spoonityActive = true;
        } else { spoonityActive = false; }
        return spoonityActive;
    }



}
