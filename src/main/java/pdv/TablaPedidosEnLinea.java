/*
 * Wraps one online order in seven string properties: the constructor stores them, the getters
 * return them as plain Strings, and nothing changes them after that.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of the online orders list (dialog tipo 39), built from one row of obtienePedidosLinea in
 * this column order: note number, customer, address, telephone, date, consumption, comment.
 */
public class TablaPedidosEnLinea {

     private SimpleStringProperty nota;
     private SimpleStringProperty cliente;
     private SimpleStringProperty direccion;
     private SimpleStringProperty telefono;
     /**
      * The date is kept as the text it was given, so any comparison of it is a String comparison,
      * not a calendar one.
      */
     private SimpleStringProperty fecha;
     private SimpleStringProperty consumo;
     private SimpleStringProperty comentario;


     //Constructor
    public TablaPedidosEnLinea(String nota, String cliente, String direccion, String telefono, String fecha, String consumo, String comentario) {

          this.nota       = new SimpleStringProperty(nota);
          this.cliente    = new SimpleStringProperty(cliente);
          this.direccion  = new SimpleStringProperty(direccion);
          this.telefono   = new SimpleStringProperty(telefono);
          this.fecha      = new SimpleStringProperty(fecha);
          this.consumo    = new SimpleStringProperty(consumo);
          // The comment is wrapped like every other column and returned unchanged by
          // getComentario, even when it is null or empty.
          this.comentario = new SimpleStringProperty(comentario);

     }

     public String getNota() {
          return nota.get();
     }

     public String getCliente() {
          return cliente.get();
     }

     public String getDireccion() {
          return direccion.get();
     }

     public String getTelefono() {
          return telefono.get();
     }

     public String getFecha() {
          return fecha.get();
     }

     public String getConsumo() {
          return consumo.get();
     }

     public String getComentario() {
          return comentario.get();
     }

}
