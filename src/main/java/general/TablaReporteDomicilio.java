/*
 * Holds one row of a home-delivery report as fourteen JavaFX string properties: status, branch,
 * note, clavesucnot, dispatch and close times, customer name, address and phone numbers, the time
 * the courier took it, the delivery time, the courier and actualizacion. The constructor wraps
 * every argument in its own SimpleStringProperty. Each getter reads and each setter writes the
 * held value, so the property objects stay the same for the row's life. Every value, the
 * date-times included, is kept as text with no parsing or checking.
 */
package general;

import javafx.beans.property.SimpleStringProperty;

public class TablaReporteDomicilio {
    private SimpleStringProperty estado;
    private SimpleStringProperty sucursal; //sucursal que registro la nota
    private SimpleStringProperty nota;
    /**
     * Filled from the last constructor argument, not the fourth, despite its place among the
     * fields.
     */
    private SimpleStringProperty clavesucnot;
    private SimpleStringProperty despacho;  //fecha-hora de despacho
    private SimpleStringProperty cierre;  //fecha-hora de cierre
    private SimpleStringProperty cliente;
    private SimpleStringProperty direccion;
    private SimpleStringProperty telefono;
    private SimpleStringProperty movil;
    private SimpleStringProperty fechaRepartidor;  //fecha-hora cuando paso a estado repartidor
    private SimpleStringProperty fechaentregadomicilio; // fecha- hora cuando cliente recibió su pedido
    private SimpleStringProperty repartidor;
    private SimpleStringProperty actualizacion;
    
    
    /**
     * Argument order is estado, sucursal, nota, despacho, cierre, cliente, direccion, telefono,
     * movil, fechaRepartidor, fechaentregadomicilio, repartidor, actualizacion and finally
     * clavesucnot; passing clavesucnot fourth to follow the field order would put that value and
     * every later one in the wrong field. Null arguments are stored as null values, not rejected.
     */
    public TablaReporteDomicilio(String estado,String sucursal,String nota,String despacho,String cierre,String cliente,String direccion,String telefono,String movil,String fechaRepartidor,String fechaentregadomicilio,String repartidor,String actualizacion,String clavesucnot){
       this.estado=new SimpleStringProperty(estado);
       this.sucursal=new SimpleStringProperty(sucursal);
       this.nota=new SimpleStringProperty(nota);
       this.despacho=new SimpleStringProperty(despacho);
       this.cierre=new SimpleStringProperty(cierre);
       this.cliente=new SimpleStringProperty(cliente);
       this.direccion=new SimpleStringProperty(direccion);
       this.telefono=new SimpleStringProperty(telefono);
       this.movil=new SimpleStringProperty(movil);
       this.fechaRepartidor=new SimpleStringProperty(fechaRepartidor);
       this.fechaentregadomicilio=new SimpleStringProperty(fechaentregadomicilio);
       this.repartidor=new SimpleStringProperty(repartidor);
       this.actualizacion=new SimpleStringProperty(actualizacion);
       this.clavesucnot=new SimpleStringProperty(clavesucnot);
    }
    
    /**
     * Returns whatever the constructor or the latest setter stored, which can be null.
     */
    public String getEstado() {
        return estado.get();
    }

    /**
     * Setters accept null and any text; nothing checks format, so date-time fields hold exactly
     * the string the caller passes.
     */
    public void setEstado(String estado) {
        this.estado.set(estado);
    }
     public String getSucursal(){
        return this.sucursal.get();
    } 
    
    public void setSucursal(String sucursal) {
        this.sucursal.set(sucursal);
    }
    public String getNota() {
        return nota.get();
    }

    public void setNota(String nota) {
        this.nota.set(nota);
    }
     public String getDespacho() {
        return despacho.get();
    }

    public void setDespacho(String despacho) {
        this.despacho.set(despacho);
    }
     public String getCierre() {
        return cierre.get();
    }

    public void setCierre(String cierre) {
        this.cierre.set(cierre);
    }
     public String getCliente() {
        return cliente.get();
    }

    public void setCliente(String cliente) {
        this.cliente.set(cliente);
    }
    public String getDireccion() {
        return direccion.get();
    }

    public void setDireccion(String direccion) {
        this.direccion.set(direccion);
    }
    public String getTelefono() {
        return telefono.get();
    }

    public void setTelefono(String telefono) {
        this.telefono.set(telefono);
    }
    public String getMovil() {
        return movil.get();
    }

    public void setMovil(String movil) {
        this.movil.set(movil);
    }
     public String getFechaRepartidor() {
        return fechaRepartidor.get();
    }

    /**
     * Nothing here ties this value to the dispatch, close or delivery times; their order is not
     * enforced.
     */
    public void setFechaRepartidor (String fechaRepartidor) {
        this.fechaRepartidor.set(fechaRepartidor);
    }
    public String getRepartidor() {
        return repartidor.get();
    }

    public void setRepartidor(String repartidor) {
        this.repartidor.set(repartidor);
    }
    public String getActualizacion() {
        return actualizacion.get();
    }

    public void setActualizacion(String actualizacion) {
        this.actualizacion.set(actualizacion);
    }
    public String getClavesucnot(){
        return this.clavesucnot.get();
    } 
    
    public void setClavesucnot(String clavesucnot) {
        this.clavesucnot.set(clavesucnot);
    }
    
    /**
     * Free text like the other time fields; it may be empty or null if the caller passes that.
     */
    public String getFechaentregadomicilio(){
        return this.fechaentregadomicilio.get();
    } 
    
    public void setFechaentregadomicilio(String fechaentregadomicilio) {
        this.fechaentregadomicilio.set(fechaentregadomicilio);
    }
    
}
