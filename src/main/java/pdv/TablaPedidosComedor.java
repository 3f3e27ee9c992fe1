/*
 * Holds five string properties, clavepedido, mesa, nombremesa, nota and consumo, which the getters
 * read and the setters change in place.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

public class TablaPedidosComedor {

     private SimpleStringProperty clavepedido;
     private SimpleStringProperty mesa;
     private SimpleStringProperty nombremesa;
     private SimpleStringProperty nota;
     private SimpleStringProperty consumo;


     //Constructor
    public TablaPedidosComedor(String clavepedido, String mesa, String nombremesa, String nota, String consumo) {

          // Arguments are matched by position in the order clavepedido, mesa, nombremesa, nota,
          // consumo, which is also the field order.
          this.clavepedido     = new SimpleStringProperty(clavepedido);
          this.mesa            = new SimpleStringProperty(mesa);
          this.nombremesa      = new SimpleStringProperty(nombremesa);
          this.nota            = new SimpleStringProperty(nota);
          this.consumo         = new SimpleStringProperty(consumo);

     }



     public String getClavepedido() {
          return clavepedido.get();
     }
     
     public void setClavepedido(String clavepedido) {
          this.clavepedido.set(clavepedido);
     }

     public String getMesa() {
          return mesa.get();
     }

     public void setMesa(String mesa) {
          this.mesa.set(mesa);
     }

     public String getNota() {
          return nota.get();
     }
     public void setNota(String nota) {
          this.nota.set(nota);
     }


      public String getNombremesa() {
          return nombremesa.get();
     }
      public void setNombremesa(String nombremesa) {
          this.nombremesa.set(nombremesa);
     }

      /**
       * consumo is kept as text exactly as passed; nothing here parses or totals it.
       */
      public String getConsumo() {
          return consumo.get();
     }
      public void setConsumo(String consumo) {
          this.consumo.set(consumo);
     }

}
