package mxV40.gob.sat.sitio_internet.cfd.catalogos;

/**
 * SAT CFDI 4.0 catalogue c_UsoCFDI: uso que el receptor dara al comprobante.
 * JAXB-style: value() is the SAT code written in the XML, fromValue(code) the constant of a code.
 */
public enum CUsoCFDI {

    /** Adquisicion de mercancias */
    G_01("G01"),
    /** Devoluciones, descuentos o bonificaciones */
    G_02("G02"),
    /** Gastos en general */
    G_03("G03"),
    /** Construcciones */
    I_01("I01"),
    /** Mobiliario y equipo de oficina por inversiones */
    I_02("I02"),
    /** Equipo de transporte */
    I_03("I03"),
    /** Equipo de computo y accesorios */
    I_04("I04"),
    /** Dados, troqueles, moldes, matrices y herramental */
    I_05("I05"),
    /** Comunicaciones telefonicas */
    I_06("I06"),
    /** Comunicaciones satelitales */
    I_07("I07"),
    /** Otra maquinaria y equipo */
    I_08("I08"),
    /** Honorarios medicos, dentales y gastos hospitalarios */
    D_01("D01"),
    /** Gastos medicos por incapacidad o discapacidad */
    D_02("D02"),
    /** Gastos funerales */
    D_03("D03"),
    /** Donativos */
    D_04("D04"),
    /** Intereses reales efectivamente pagados por creditos hipotecarios (casa habitacion) */
    D_05("D05"),
    /** Aportaciones voluntarias al SAR */
    D_06("D06"),
    /** Primas por seguros de gastos medicos */
    D_07("D07"),
    /** Gastos de transportacion escolar obligatoria */
    D_08("D08"),
    /** Depositos en cuentas para el ahorro, primas que tengan como base planes de pensiones */
    D_09("D09"),
    /** Pagos por servicios educativos (colegiaturas) */
    D_10("D10"),
    /** Sin efectos fiscales */
    S_01("S01"),
    /** Pagos */
    CP_01("CP01"),
    /** Nomina */
    CN_01("CN01");

    private final String value;

    CUsoCFDI(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The constant of a SAT code; an unknown code (or null) throws IllegalArgumentException.
     */
    public static CUsoCFDI fromValue(String v) {
        for (CUsoCFDI c : CUsoCFDI.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
