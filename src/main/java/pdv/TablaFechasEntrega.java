/*
 * Holds nonota, fechaentrega and horaentrega as string properties built by the constructor, read
 * back as plain strings through the getters.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

public class TablaFechasEntrega {

     private SimpleStringProperty nonota;
     private SimpleStringProperty fechaentrega;
     private SimpleStringProperty  horaentrega;


     //Constructor
    public TablaFechasEntrega(String nonota, String fechaentrega, String horaentrega) {

          this.nonota         = new SimpleStringProperty(nonota);
          this.fechaentrega   = new SimpleStringProperty(fechaentrega);
          this.horaentrega    = new SimpleStringProperty(horaentrega);

     }

     public String getNonota() {
          return nonota.get();
     }

     /**
      * Each setter here replaces the whole property object rather than its value, so passing null
      * makes the matching getter throw NullPointerException.
      */
     public void setNonota(SimpleStringProperty nonota) {
          this.nonota = nonota;
     }

     public String getFechaentrega() {
          return fechaentrega.get();
     }

     public void setFechaentrega(SimpleStringProperty fechaentrega) {
          this.fechaentrega = fechaentrega;
     }

     public String getHoraentrega() {
          return horaentrega.get();
     }

     public void setHoraentrega(SimpleStringProperty horaentrega) {
          this.horaentrega = horaentrega;
     }


}
