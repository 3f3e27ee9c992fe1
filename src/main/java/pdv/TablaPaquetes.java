package pdv;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of the package assembly table: points, portion (product name), quantity and the product key,
 * all as Strings. The key is not shown in a column.
 */
public class TablaPaquetes {

     private SimpleStringProperty puntos;
     private SimpleStringProperty porcion;
     private SimpleStringProperty cantidad;
     private SimpleStringProperty clave;


     //Constructor
    public TablaPaquetes(String puntos, String porcion, String cantidad, String clave) {

          this.puntos           = new SimpleStringProperty(puntos);
          this.porcion          = new SimpleStringProperty(porcion);
          this.cantidad         = new SimpleStringProperty(cantidad);
          this.clave            = new SimpleStringProperty(clave);

     }

     public String getPuntos() {
          return puntos.get();
     }

     public String getPorcion() {
          return porcion.get();
     }

     public String getCantidad() {
          return cantidad.get();
     }

     public String getClave() {
          return clave.get();
     }

}
