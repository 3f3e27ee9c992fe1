package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums;

/**
 * Events a reader plug-in (baseLector) sends to its listeners.
 */
public enum EventosLector {
    LECTOR_ERROR,
    LECTOR_ESTADO,
    LECTOR_INICIALIZADO,
    LECTOR_FINALIZA_LECTURA,
    LECTOR_RESULTADO_RAW,
    LECTOR_RESULTADO,
    LECTOR_DESPLIEGUE_IMAGEN
}
