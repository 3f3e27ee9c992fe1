/*
 * Holds one customer row as four JavaFX string properties that the constructor sets once and plain
 * getters read. There are no setters or property accessors, so a row changes only by building a
 * new one.
 */
package domicilios;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row of a customer list: number, RFC (or telephone in the delivery grid), name and address.
 */
public class TablaCliente {

    private SimpleStringProperty numero;
    private SimpleStringProperty rfc;
    private SimpleStringProperty nombre;
    private SimpleStringProperty direccion;

    public TablaCliente(String numero, String rfc, String nombre, String direccion) {
        this.numero = new SimpleStringProperty(numero);
        this.rfc = new SimpleStringProperty(rfc);
        this.nombre = new SimpleStringProperty(nombre);
        this.direccion = new SimpleStringProperty(direccion);
    }

    public String getNumero() {
        return numero.get();
    }

    public String getRfc() {
        return rfc.get();
    }

    public String getNombre() {
        return nombre.get();
    }

    public String getDireccion() {
        return direccion.get();
    }
}
