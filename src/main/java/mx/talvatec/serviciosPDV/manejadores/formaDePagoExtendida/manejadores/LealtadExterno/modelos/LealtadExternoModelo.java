/*
 * Holds one external loyalty payment as a mutable bean: a movement folio, payment and tip amounts,
 * a discount percentage, a status, and who registered or cancelled it and when. The dialog fills
 * the folio, payment and tip. The bean then travels inside SolicitudPagoLealtadExterno, and the
 * reply is parsed back into that type with Gson.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos;

import java.util.Date;

public class LealtadExternoModelo {

    /**
     * Values meant for estado: 1 marks an active payment and -1 a cancelled one.
     */
    public static  int ESTADO_ACTIVO = 1;
    public static  int ESTADO_CANCELADO=-1;

    /**
     * Gson matches JSON keys to these field names, including the capitalised ones such as
     * ClaveSucursal and FolioMovimiento. Renaming a field changes which reply key fills it.
     */
    private double claveControl ;
    private double ClaveSucursal ;
    /**
     * Filled by the dialog's validation from the folio field, and reused as the request's
     * claveSolicitud.
     */
    private String FolioMovimiento ;
    /**
     * The dialog rounds this to two decimals before sending, and the payment is rejected there if
     * it exceeds the bill's adeudo.
     */
    private double importePago ;
    /**
     * Set to 0 by validation whenever the tip field does not parse to a positive amount.
     */
    private double importePropina ;
    private double porcentajeDescuento ;
    private int claveNotaMovimiento;
    private int estado;
    private int usuarioRegistra;
    private int clavePagoPuntos;

    /**
     * Together with usuarioCancelacion, these fields record the registration and cancellation of
     * the payment.
     */
    private java.util.Date FechaRegistro;
    private java.util.Date FechaCancelacion;
    private int usuarioCancelacion;

    public double getClaveControl() {
        return claveControl;
    }

    public void setClaveControl(double claveControl) {
        this.claveControl = claveControl;
    }

    public double getClaveSucursal() {
        return ClaveSucursal;
    }

    public void setClaveSucursal(double claveSucursal) {
        ClaveSucursal = claveSucursal;
    }

    public String getFolioMovimiento() {
        return FolioMovimiento;
    }

    public void setFolioMovimiento(String folioMovimiento) {
        FolioMovimiento = folioMovimiento;
    }

    public double getImportePago() {
        return importePago;
    }

    public void setImportePago(double importePago) {
        this.importePago = importePago;
    }

    public double getImportePropina() {
        return importePropina;
    }

    public void setImportePropina(double importePropina) {
        this.importePropina = importePropina;
    }

    public double getPorcentajeDescuento() {
        return porcentajeDescuento;
    }

    public void setPorcentajeDescuento(double porcentajeDescuento) {
        this.porcentajeDescuento = porcentajeDescuento;
    }

    public int getClaveNotaMovimiento() {
        return claveNotaMovimiento;
    }

    public void setClaveNotaMovimiento(int claveNotaMovimiento) {
        this.claveNotaMovimiento = claveNotaMovimiento;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getUsuarioRegistra() {
        return usuarioRegistra;
    }

    public void setUsuarioRegistra(int usuarioRegistra) {
        this.usuarioRegistra = usuarioRegistra;
    }

    public Date getFechaRegistro() {
        return FechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        FechaRegistro = fechaRegistro;
    }

    public Date getFechaCancelacion() {
        return FechaCancelacion;
    }

    public void setFechaCancelacion(Date fechaCancelacion) {
        FechaCancelacion = fechaCancelacion;
    }

    public int getUsuarioCancelacion() {
        return usuarioCancelacion;
    }

    public void setUsuarioCancelacion(int usuarioCancelacion) {
        this.usuarioCancelacion = usuarioCancelacion;
    }

    public int getClavePagoPuntos() {
        return clavePagoPuntos;
    }

    public void setClavePagoPuntos(int clavePagoPuntos) {
        this.clavePagoPuntos = clavePagoPuntos;
    }
}
