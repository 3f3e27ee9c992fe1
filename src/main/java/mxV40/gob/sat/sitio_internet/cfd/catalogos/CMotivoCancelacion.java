package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_MotivoCancelacion: motivo de cancelacion de un CFDI. 01 requiere el folio que lo sustituye.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CMotivoCancelacion {

    /** Comprobante emitido con errores con relacion */
    MC_01("01"),
    /** Comprobante emitido con errores sin relacion */
    MC_02("02"),
    /** No se llevo a cabo la operacion */
    MC_03("03"),
    /** Operacion nominativa relacionada en una factura global */
    MC_04("04");

    private final String value;

    CMotivoCancelacion(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CMotivoCancelacion fromValue(String v) {
        for (CMotivoCancelacion c : CMotivoCancelacion.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
