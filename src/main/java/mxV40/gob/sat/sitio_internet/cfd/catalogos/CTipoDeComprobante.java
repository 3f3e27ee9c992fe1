package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_TipoDeComprobante: tipo de comprobante.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CTipoDeComprobante {

    /** Ingreso */
    I("I"),
    /** Egreso */
    E("E"),
    /** Traslado */
    T("T"),
    /** Nomina */
    N("N"),
    /** Pago */
    P("P");

    private final String value;

    CTipoDeComprobante(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CTipoDeComprobante fromValue(String v) {
        for (CTipoDeComprobante c : CTipoDeComprobante.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
