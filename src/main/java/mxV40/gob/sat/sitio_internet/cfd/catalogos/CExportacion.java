package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_Exportacion: clave de exportacion del comprobante.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CExportacion {

    /** No aplica */
    E_01("01"),
    /** Definitiva con clave A1 */
    E_02("02"),
    /** Temporal */
    E_03("03"),
    /** Definitiva con clave distinta a A1 o cuando no existe enajenacion en terminos del CFF */
    E_04("04");

    private final String value;

    CExportacion(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CExportacion fromValue(String v) {
        for (CExportacion c : CExportacion.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
