/*
 * Holds two string properties, mesa and estado, whose getters return the current value and whose
 * setters change it in place.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

public class TablaMesas {

     private SimpleStringProperty mesa;
     private SimpleStringProperty estado;


     //Constructor
    public TablaMesas(String mesa, String estado) {

          this.mesa             = new SimpleStringProperty(mesa);
          this.estado           = new SimpleStringProperty(estado);

     }

     public String getMesa() {
          return mesa.get();
     }

     public void setMesa(String mesa) {
          this.mesa.set(mesa);
     }

     public String getEstado() {
          return estado.get();
     }
     
     public void setEstado(String estado) {
          this.estado.set(estado);
     }

}
