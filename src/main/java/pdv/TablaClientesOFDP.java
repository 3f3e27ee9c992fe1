package pdv;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of the customers list of other payment methods: customer key and name.
 */
public class TablaClientesOFDP {

     private SimpleStringProperty clave;
     private SimpleStringProperty nombre;


     //Constructor
    public TablaClientesOFDP(String clave, String nombre) {

          this.clave  = new SimpleStringProperty(clave);
          this.nombre = new SimpleStringProperty(nombre);

     }

     public String getClave() {
          return clave.get();
     }

     public String getNombre() {
          return nombre.get();
     }

}
