package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums;

/**
 * What a fingerprint capture is for: checking a user, enrolling a fingerprint, or clocking in/out.
 */
public enum PropositoLectura {
    LECTURA_VALIDACION,
    LECTURA_INSCRIPCION,
    LECTURA_REGISTRO_ENTRADA
}
