package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums;

/**
 * Form of the capture result: the reader's own object (raw) or its bytes.
 */
public enum TipoLectura {
    LECTURA_RAW,
    LECTURA_BYTE
}
