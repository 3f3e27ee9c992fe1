package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_RegimenFiscal: regimen fiscal del emisor o del receptor.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CRegimenFiscal {

    /** General de Ley Personas Morales */
    RF_601("601"),
    /** Personas Morales con Fines no Lucrativos */
    RF_603("603"),
    /** Sueldos y Salarios e Ingresos Asimilados a Salarios */
    RF_605("605"),
    /** Arrendamiento */
    RF_606("606"),
    /** Regimen de Enajenacion o Adquisicion de Bienes */
    RF_607("607"),
    /** Demas ingresos */
    RF_608("608"),
    /** Residentes en el Extranjero sin Establecimiento Permanente en Mexico */
    RF_610("610"),
    /** Ingresos por Dividendos (socios y accionistas) */
    RF_611("611"),
    /** Personas Fisicas con Actividades Empresariales y Profesionales */
    RF_612("612"),
    /** Ingresos por intereses */
    RF_614("614"),
    /** Regimen de los ingresos por obtencion de premios */
    RF_615("615"),
    /** Sin obligaciones fiscales */
    RF_616("616"),
    /** Sociedades Cooperativas de Produccion que optan por diferir sus ingresos */
    RF_620("620"),
    /** Incorporacion Fiscal */
    RF_621("621"),
    /** Actividades Agricolas, Ganaderas, Silvicolas y Pesqueras */
    RF_622("622"),
    /** Opcional para Grupos de Sociedades */
    RF_623("623"),
    /** Coordinados */
    RF_624("624"),
    /** Regimen de las Actividades Empresariales con ingresos a traves de Plataformas Tecnologicas */
    RF_625("625"),
    /** Regimen Simplificado de Confianza */
    RF_626("626");

    private final String value;

    CRegimenFiscal(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CRegimenFiscal fromValue(String v) {
        for (CRegimenFiscal c : CRegimenFiscal.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
