/*
 * Holds one row of note or sale-line data: quantity, description, price, amount, order number, key
 * and date-time as JavaFX string properties, plus a status image, a selection check box and an
 * optional person string. Both constructors wrap each text argument in a new SimpleStringProperty
 * and keep the image and check box references as passed; only the first also sets persona. Getters
 * unwrap the property value and setters change it in place, so each property object is created
 * once and kept for the row's life.
 */
package general;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.image.ImageView;

public class TablaNotasSeperacion{

    /**
     * Each text column lives in a SimpleStringProperty made by a constructor; the setters below
     * change the held value, never the property reference.
     */
    private SimpleStringProperty cantidad;
    private SimpleStringProperty descripcion;
    private SimpleStringProperty precio;
    private SimpleStringProperty importe;
    private SimpleStringProperty comanda;
    
    private SimpleStringProperty clave;
    private SimpleStringProperty fechahora;
    
    /**
     * Stored as the very ImageView passed in, not wrapped in a property.
     */
    private ImageView estado;
    private CheckBox seleccionado ;
    /**
     * Plain String, not a property; stays null after the nine-argument constructor unless
     * setPersona is called.
     */
    private String persona;
    
    /**
     * Argument order differs from field order: persona comes between estado and clave, and the
     * check box arrives as cb just before fechahora.
     */
    public TablaNotasSeperacion(String cantidad,String descripcion,String precio,String importe,String comanda,ImageView estado,String persona,String clave,CheckBox cb,String fechahora) {
        this.cantidad=new SimpleStringProperty(cantidad);
        this.descripcion=new SimpleStringProperty(descripcion);
        this.precio=new SimpleStringProperty(precio);
        this.importe=new SimpleStringProperty(importe);
        this.comanda=new SimpleStringProperty(comanda);
        this.clave=new SimpleStringProperty(clave);
        this.estado=estado;
        this.seleccionado=cb;
        this.persona=persona;
        this.fechahora=new SimpleStringProperty(fechahora);
    }
    
     /**
      * Same as the ten-argument constructor without persona, which is left null.
      */
     public TablaNotasSeperacion(String cantidad,String descripcion,String precio,String importe,String comanda,ImageView estado,String clave,CheckBox cb,String fechahora) {
        
        this.cantidad=new SimpleStringProperty(cantidad);
        this.descripcion=new SimpleStringProperty(descripcion);
        this.precio=new SimpleStringProperty(precio);
        this.importe=new SimpleStringProperty(importe);
        this.comanda=new SimpleStringProperty(comanda);
        this.clave=new SimpleStringProperty(clave);
        this.estado=estado;
        this.seleccionado=cb;
        this.fechahora=new SimpleStringProperty(fechahora);
    }
    // Estado
    public ImageView getEstado() {
        return estado;
    }

    public void setEstado(ImageView estado) {
        this.estado = estado;
    }

    /**
     * Returns the same CheckBox instance given at construction, so its selected state is whatever
     * the user has set on that control.
     */
    public CheckBox getSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado( CheckBox select ) {
        this.seleccionado =  select;
    }

    // Cantidad
    public String getCantidad() {
        return cantidad.get();
    }
    public void setCantidad(String cantidad) {
        this.cantidad.set(cantidad);
    }
    // Descripcion de producto venta 
    public String getDescripcion() {
        return descripcion.get();
    }
    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }
    // Precio de producto
    public String getPrecio() {
        return precio.get();
    }
    public void setPersona(String persona) {
        this.persona=persona;
    }
     public String getPersona() {
        return persona;
    }
    public void setPrecio(String precio) {
        this.precio.set(precio);
    }
    // Importe de la venta
    public String getImporte() {
        return importe.get();
    }
    public void setImporte(String importe) {
        this.importe.set(importe);
    }
    // Numero de comanda
    public String getComanda() {
        return comanda.get();
    }
    public void setComanda(String comanda) {
        this.comanda.set(comanda);
    }
    //Clave de Notas - Ventas
    public String getClave(){
        return this.clave.get();
    }
   
    // Fecha y Hora
    public String getFechahora() {
        return fechahora.get();
    }

    public void setFechahora(String fechahora) {
        this.fechahora.set(fechahora);
    }
}
