/*
 * Carries an external loyalty payment to the cashier service and back. The dialog sends an
 * instance with Pago and claveSolicitud set. The JSON reply is parsed into this same type, and the
 * dialog reads SolicitudAplicada, mensajeResultado and notaV from it.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos;

import java.util.Hashtable;

public class SolicitudPagoLealtadExterno {
    private LealtadExternoModelo Pago;
    private String claveSolicitud;
    /**
     * A reply without this key leaves it false, so the dialog treats the payment as not applied.
     */
    private boolean SolicitudAplicada;
    private String mensajeResultado;
    /**
     * Raw map of the updated bill from the reply. The dialog reads only its "estado" entry,
     * converting it to text and then to an integer.
     */
    private Hashtable notaV;

    public LealtadExternoModelo getPago() {
        return Pago;
    }

    public void setPago(LealtadExternoModelo pago) {
        Pago = pago;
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
