/*
 * Holds one pending check-in as eight JavaFX string properties that the constructor fills once and
 * the getters unwrap back to plain Strings; there are no setters or property accessors, so a row
 * keeps the values it was built with.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of the pending check-ins list (dialog tipo 57), built from one row of obtieneCheckIn in this
 * column order: order key, table, user, first name, last name, e-mail, payment method, amount.
 */
public class TablaCheckIn {

     /**
      * Each column gets its own SimpleStringProperty; a null argument is stored as is, and its
      * getter then returns null.
      */
     private SimpleStringProperty clavepedido;
     private SimpleStringProperty mesa;
     private SimpleStringProperty usuario;
     private SimpleStringProperty nombre;
     private SimpleStringProperty apellido;
     private SimpleStringProperty correo;
     private SimpleStringProperty metodo;
     private SimpleStringProperty monto;


     //Constructor
    public TablaCheckIn(String clavepedido, String mesa, String usuario, String nombre, String apellido, String correo, String metodo, String monto) {

          this.clavepedido = new SimpleStringProperty(clavepedido);
          this.mesa        = new SimpleStringProperty(mesa);
          this.usuario     = new SimpleStringProperty(usuario);
          this.nombre      = new SimpleStringProperty(nombre);
          this.apellido    = new SimpleStringProperty(apellido);
          this.correo      = new SimpleStringProperty(correo);
          this.metodo      = new SimpleStringProperty(metodo);
          // The amount stays text: nothing here parses or formats it, so a caller that adds
          // amounts must convert them itself.
          this.monto       = new SimpleStringProperty(monto);

     }

     public String getClavepedido() {
          return clavepedido.get();
     }

     public String getMesa() {
          return mesa.get();
     }

     public String getUsuario() {
          return usuario.get();
     }

     public String getNombre() {
          return nombre.get();
     }

     public String getApellido() {
          return apellido.get();
     }

     public String getCorreo() {
          return correo.get();
     }

     public String getMetodo() {
          return metodo.get();
     }

     public String getMonto() {
          return monto.get();
     }

}
