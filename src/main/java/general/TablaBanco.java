/*
 * Wraps each constructor string in a SimpleStringProperty and returns its current value through
 * plain getters; with no setters or property accessors exposed, a row keeps its values after
 * construction.
 */
package general;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row model for the bank list: bank key, name and description.
 */
public class TablaBanco {

     private SimpleStringProperty clave;
     private SimpleStringProperty nombre;
     private SimpleStringProperty descripcion;


     //Constructor
    public TablaBanco(String clave, String nombre, String descripcion) {

          // A null argument is kept as a null value, so the matching getter then returns null.
          this.clave       = new SimpleStringProperty(clave);
          this.nombre      = new SimpleStringProperty(nombre);
          this.descripcion = new SimpleStringProperty(descripcion);

     }

     public String getClave() {
          return clave.get();
     }

     public String getNombre() {
          return nombre.get();
     }

     public String getDescripcion() {
          return descripcion.get();
     }

}
