/*
 * Keeps one line of a dining-room order as five string properties that the constructor sets and
 * the getters read back as plain Strings, with no way to change them afterwards.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of the detail of a dining-room order: order key, concept, quantity, price and amount, all as
 * Strings.
 */
public class TablaDetallePedidosComedor {

     private SimpleStringProperty clavepedido;
     private SimpleStringProperty concepto;
     private SimpleStringProperty cantidad;
     private SimpleStringProperty precio;
     private SimpleStringProperty importe;


     //Constructor
    public TablaDetallePedidosComedor(String clavepedido, String concepto, String cantidad, String precio, String importe) {

          this.clavepedido = new SimpleStringProperty(clavepedido);
          this.concepto    = new SimpleStringProperty(concepto);
          // Quantity, price and amount arrive already formatted; nothing here checks that the
          // amount equals quantity times price.
          this.cantidad    = new SimpleStringProperty(cantidad);
          this.precio      = new SimpleStringProperty(precio);
          this.importe     = new SimpleStringProperty(importe);

     }

     public String getClavepedido() {
          return clavepedido.get();
     }

     public String getConcepto() {
          return concepto.get();
     }

     public String getCantidad() {
          return cantidad.get();
     }

     public String getPrecio() {
          return precio.get();
     }

     public String getImporte() {
          return importe.get();
     }

}
