/*
 * Holds one record as thirteen string properties, all created in the constructor from plain
 * strings. Getters unwrap each property's current value; most setters write a new value into the
 * existing property, while the setters for clavesucursalenvio, referencias and telefonomovil swap
 * in a whole new property object instead. No property accessors are exposed, so outside code can
 * only read and write values, not observe or bind them.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

public class TablaClienteDomicilio {

     private SimpleStringProperty claveclientedomicilio;
     private SimpleStringProperty nombre;
     private SimpleStringProperty telefono;
     private SimpleStringProperty  direccion;
     private SimpleStringProperty  cp;
     private SimpleStringProperty  colonia;
     private SimpleStringProperty  fechaultimopedido;
     private SimpleStringProperty  numerodepedidos;
     private SimpleStringProperty  ultimopedido;
     private SimpleStringProperty  clavesucursalultimopedido;
     private SimpleStringProperty  clavesucursalenvio;
     private SimpleStringProperty  referencias;
     private SimpleStringProperty  telefonomovil;


     //Constructor
    public TablaClienteDomicilio(String claveclientedomicilio, String nombre, String telefono, String direccion, String cp, String colonia, 
                                 String fechaultimopedido, String numerodepedidos, String clavesucursalultimopedido, String ultimopedido,
                                 String clavesucursalenvio, String referencias, String telefonomovil) {

          // Arguments are taken by position, and the ninth is clavesucursalultimopedido while the
          // tenth is ultimopedido, the reverse of the field order; a null argument just makes the
          // matching getter return null.
          this.claveclientedomicilio      = new SimpleStringProperty(claveclientedomicilio);
          this.nombre                     = new SimpleStringProperty(nombre);
          this.telefono                   = new SimpleStringProperty(telefono);
          this.cp                         = new SimpleStringProperty(cp);
          this.direccion                  = new SimpleStringProperty(direccion);
          this.colonia                    = new SimpleStringProperty(colonia);
          this.fechaultimopedido          = new SimpleStringProperty(fechaultimopedido);
          this.numerodepedidos            = new SimpleStringProperty(numerodepedidos);
          this.clavesucursalultimopedido  = new SimpleStringProperty(clavesucursalultimopedido);
          this.ultimopedido               = new SimpleStringProperty(ultimopedido);
          // These three go through the property-replacing setters, which for a fresh object has
          // the same effect as assigning the field directly.
          this.setClavesucursalenvio(new SimpleStringProperty(clavesucursalenvio));
          this.setReferencias(new SimpleStringProperty(referencias));
          this.setTelefonomovil(new SimpleStringProperty(telefonomovil));

     }

     public String getClaveclientedomicilio() {
          return claveclientedomicilio.get();
     }
     
     /**
      * Changes the value inside the existing property, so anything already holding that property
      * object sees the new value.
      */
     public void setClaveclientedomicilio(String claveclientedomicilio) {
          this.claveclientedomicilio.set(claveclientedomicilio);
     }

     public String getNombre() {
          return nombre.get();
     }

     public void setNombre(String nombre) {
          this.nombre.set(nombre);
     }
     
     public String getTelefono() {
          return telefono.get();
     }

     public void setTelefono(String telefono) {
          this.telefono.set(telefono);
     }

     public String getDireccion() {
          return direccion.get();
     }
     public void setDireccion(String direccion) {
          this.direccion.set(direccion);
     }
     
     public String getColonia() {
          return colonia.get();
     }
     public void setColonia(String colonia) {
          this.colonia.set(colonia);
     }
     
     public String getCp() {
          return cp.get();
     }
     public void setCp(String cp) {
          this.cp.set(cp);
     }
     
     public String getFechaultimopedido() {
          return fechaultimopedido.get();
     }
     public void setFechaultimopedido(String fechaultimopedido) {
          this.fechaultimopedido.set(fechaultimopedido);
     }
     
     public String getNumerodepedidos() {
          return numerodepedidos.get();
     }
     public void setNumerodepedidos(String numerodepedidos) {
          this.numerodepedidos.set(numerodepedidos);
     }
      
     public String getClavesucursalultimopedido() {
          return clavesucursalultimopedido.get();
     }
     public void setClavesucursalultimopedido(String clavesucursalultimopedido) {
          this.clavesucursalultimopedido.set(clavesucursalultimopedido);
     }
     
     public String getUltimopedido() {
          return ultimopedido.get();
     }
     public void setUltimopedido(String ultimopedido) {
          this.ultimopedido.set(ultimopedido);
     }

    /**
     * Reads whichever property object the replacing setter last installed.
     */
    public String getClavesucursalenvio() {
        return clavesucursalenvio.get();
    }

    public String getReferencias() {
        return referencias.get();
    }

    public String getTelefonomovil() {
        return telefonomovil.get();
    }

    /**
     * Replaces the property object itself: code still holding the old property keeps the old
     * value, and passing null makes getClavesucursalenvio throw NullPointerException.
     */
    public void setClavesucursalenvio(SimpleStringProperty clavesucursalenvio) {
        this.clavesucursalenvio = clavesucursalenvio;
    }

    /**
     * Same replacing behaviour as setClavesucursalenvio; a null argument makes getReferencias
     * throw NullPointerException.
     */
    public void setReferencias(SimpleStringProperty referencias) {
        this.referencias = referencias;
    }

    /**
     * Same replacing behaviour; a null argument makes getTelefonomovil throw NullPointerException.
     */
    public void setTelefonomovil(SimpleStringProperty telefonomovil) {
        this.telefonomovil = telefonomovil;
    }

      
}
