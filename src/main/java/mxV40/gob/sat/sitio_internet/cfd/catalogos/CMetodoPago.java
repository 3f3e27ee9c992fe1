package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_MetodoPago: metodo de pago.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CMetodoPago {

    /** Pago en una sola exhibicion */
    PUE("PUE"),
    /** Pago en parcialidades o diferido */
    PPD("PPD");

    private final String value;

    CMetodoPago(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CMetodoPago fromValue(String v) {
        for (CMetodoPago c : CMetodoPago.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
