/*
 * Holds noMesa, nombreMesa, estado, consumo, mesero, noArticulos, personas and fecha as string
 * properties set by the constructor, each read and changed in place through its getter and setter.
 * numeronota is the exception: it is not a constructor argument and starts as an empty string, so
 * it has to be set separately through setNumeroNota.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;

public class TablaNotasMesas {

     private SimpleStringProperty noMesa;
     private SimpleStringProperty estado;
     private SimpleStringProperty consumo;
     private SimpleStringProperty nombreMesa;
     private SimpleStringProperty mesero;
     /**
      * Initialised here rather than in the constructor, so getNumeroNota returns an empty string,
      * not an exception, until a value is assigned.
      */
     private SimpleStringProperty numeronota= new SimpleStringProperty("");
     private SimpleStringProperty noArticulos;
     private SimpleStringProperty personas;
     private SimpleStringProperty fecha;

    /**
     * Arguments go by position with nombreMesa second and estado third, unlike the field order; a
     * null argument makes its getter return null.
     */
    public TablaNotasMesas(String noMesa, String nombreMesa, String estado, String consumo, String mesero, String noArticulos, String personas, String fecha) {

          this.noMesa           = new SimpleStringProperty(noMesa);
          this.estado           = new SimpleStringProperty(estado);
          this.consumo          = new SimpleStringProperty(consumo);
          this.nombreMesa       = new SimpleStringProperty(nombreMesa);
          this.mesero           = new SimpleStringProperty(mesero);
          this.noArticulos      = new SimpleStringProperty(noArticulos);
          this.personas         = new SimpleStringProperty(personas);
          this.fecha            = new SimpleStringProperty(fecha);

     }     

     public String getEstado() {
          return estado.get();
     }
     
     public void setEstado(String estado) {
          this.estado.set(estado);
     }

     public String getNoMesa() {
          return noMesa.get();
     }

     public void setNoMesa(String noMesa) {
          this.noMesa.set(noMesa);
     }

    public String getConsumo() {
        return consumo.get();
    }

    public void setConsumo(String consumo) {
        this.consumo.set(consumo);
    }

    public String getNombreMesa() {
        return nombreMesa.get();
    }

    public void setNombreMesa(String nombreMesa) {
        this.nombreMesa.set(nombreMesa);
    }

    public String getMesero() {
        return mesero.get();
    }

    public void setMesero(String mesero) {
        this.mesero.set(mesero);
    }
    
    /**
     * Overwrites the value in the existing property that started as an empty string.
     */
    public void setNumeroNota(String numeroNota)
    {
        this.numeronota.set(numeroNota);
    }
    
    public String getNumeroNota()
    {
        return this.numeronota.get();
    }

    public String getNoArticulos() {
        return noArticulos.get();
    }

    public void setNoArticulos(String noArticulos) {
        this.noArticulos.set(noArticulos);
    }

    public String getPersonas() {
        return personas.get();
    }

    public void setPersonas(String personas) {
        this.personas.set(personas);
    }

    public String getFecha() {
        return fecha.get();
    }

    public void setFecha(String fecha) {
        this.fecha.set(fecha);
    }


}
