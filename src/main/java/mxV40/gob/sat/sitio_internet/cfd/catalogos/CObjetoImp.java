package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_ObjetoImp: si el concepto es objeto de impuesto.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CObjetoImp {

    /** No objeto de impuesto */
    OI_01("01"),
    /** Si objeto de impuesto */
    OI_02("02"),
    /** Si objeto del impuesto y no obligado al desglose */
    OI_03("03"),
    /** Si objeto del impuesto y no causa impuesto */
    OI_04("04");

    private final String value;

    CObjetoImp(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CObjetoImp fromValue(String v) {
        for (CObjetoImp c : CObjetoImp.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
