package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos;

import java.util.Hashtable;

/**
 * Sent to the cashier service as the coupon payment request, and also the type its JSON reply is
 * parsed back into. claveSolicitud carries the credential of the request (employee password or
 * phone number).
 */
public class SolicitudPagoCupon {
    private CuponAplicacion Cupon;
    private String claveSolicitud;
    private boolean SolicitudAplicada;
    private String mensajeResultado;
    /**
     * Note returned by the service. The dialog reads only its "estado" key, and a value of 1 means
     * the note is not reopened.
     */
    private Hashtable notaV;

    public CuponAplicacion getCupon() {
        return Cupon;
    }

    public void setCupon(CuponAplicacion cupon) {
        Cupon = cupon;
    }

    public String getClaveSolicitud() {
        return claveSolicitud;
    }

    public void setClaveSolicitud(String claveSolicitud) {
        this.claveSolicitud = claveSolicitud;
    }

    public boolean isSolicitudAplicada() {
        return SolicitudAplicada;
    }

    public void setSolicitudAplicada(boolean solicitudAplicada) {
        SolicitudAplicada = solicitudAplicada;
    }

    public String getMensajeResultado() {
        return mensajeResultado;
    }

    public void setMensajeResultado(String mensajeResultado) {
        this.mensajeResultado = mensajeResultado;
    }

    public Hashtable getNotaV() {
        return notaV;
    }

    public void setNotaV(Hashtable notaV) {
        this.notaV = notaV;
    }
}
