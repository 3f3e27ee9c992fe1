package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_TipoFactor: tipo de factor de un impuesto.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CTipoFactor {

    /** Tasa */
    TASA("Tasa"),
    /** Cuota */
    CUOTA("Cuota"),
    /** Exento */
    EXENTO("Exento");

    private final String value;

    CTipoFactor(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CTipoFactor fromValue(String v) {
        for (CTipoFactor c : CTipoFactor.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
