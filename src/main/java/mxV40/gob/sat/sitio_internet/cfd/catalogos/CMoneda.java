package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_Moneda: moneda del comprobante (claves ISO 4217; XXX cuando no hay moneda).
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CMoneda {

    /** Peso Mexicano */
    MXN("MXN"),
    /** Dolar americano */
    USD("USD"),
    /** Euro */
    EUR("EUR"),
    /** Dolar Canadiense */
    CAD("CAD"),
    /** Los codigos asignados para las transacciones en que intervenga ninguna moneda */
    XXX("XXX");

    private final String value;

    CMoneda(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CMoneda fromValue(String v) {
        for (CMoneda c : CMoneda.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
