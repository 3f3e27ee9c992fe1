/*
 * Holds twelve values as string properties plus estado as an ImageView. The constructor wraps each
 * string argument in a new property, and the getters and setters read and overwrite those values
 * in place. Only estado differs: it is stored and returned as the very ImageView object given, and
 * setEstado replaces that reference.
 */
package pdv;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.image.ImageView;

public class TablaNotas {

     private SimpleStringProperty cantidad;
     private SimpleStringProperty descripcion;
     private SimpleStringProperty precio;
     private SimpleStringProperty importe;
     private SimpleStringProperty comanda;
     private ImageView estado;
     private SimpleStringProperty comentario;
     private SimpleStringProperty mesero;
     private SimpleStringProperty fechahora;
     private SimpleStringProperty comentarioComanda;
     private SimpleStringProperty fechahoraComanda;
     private SimpleStringProperty clave;
     private SimpleStringProperty ind;


     //Constructor
    public TablaNotas(String cantidad, String descripcion, String precio, String importe, String comanda, ImageView estado
            , String comentario, String mesero, String fechahora, String comentarioComanda, String fechahoraComanda, String claveproducto, String ind) {

          // Thirteen arguments are matched by position; the twelfth, claveproducto, lands in the
          // field clave, read back through getClave.
          this.cantidad           = new SimpleStringProperty(cantidad);
          this.descripcion        = new SimpleStringProperty(descripcion);
          this.precio             = new SimpleStringProperty(precio);
          this.importe            = new SimpleStringProperty(importe);
          this.comanda            = new SimpleStringProperty(comanda);
          // The ImageView is kept by reference; since a JavaFX node can sit in only one parent at
          // a time, rows sharing one ImageView cannot all display it at once.
          this.estado             = estado;
          this.comentario         = new SimpleStringProperty(comentario);
          this.mesero             = new SimpleStringProperty(mesero);
          this.fechahora          = new SimpleStringProperty(fechahora);
          this.comentarioComanda  = new SimpleStringProperty(comentarioComanda);
          this.fechahoraComanda   = new SimpleStringProperty(fechahoraComanda);
          this.clave              = new SimpleStringProperty(claveproducto);
          this.ind                = new SimpleStringProperty(ind);

     }

     /**
      * Returns the stored node itself, so changes the caller makes to it show wherever this row's
      * image is displayed.
      */
     public ImageView getEstado() {
          return estado;
     }

     /**
      * Replaces the stored reference; passing null makes getEstado return null.
      */
     public void setEstado(ImageView estado) {
          this.estado = estado;

          }

     public String getCantidad() {
          return cantidad.get();
     }

     public void setCantidad(String cantidad) {
          this.cantidad.set(cantidad);
     }
     
     public String getDescripcion() {
          return descripcion.get();
     }

     public void setDescripcion(String descripcion) {
          this.descripcion.set(descripcion);
     }

     public String getPrecio() {
          return precio.get();
     }
     public void setPrecio(String precio) {
          this.precio.set(precio);
     }

     public String getImporte() {
          return importe.get();
     }
     /**
      * Stores importe as given; nothing here recomputes it from cantidad and precio.
      */
     public void setImporte(String importe) {
          this.importe.set(importe);
     }

     public String getComanda() {
          return comanda.get();
     }
     public void setComanda(String comanda) {
          this.comanda.set(comanda);
     }

    public String getComentario() {
        return comentario.get();
    }

    public void setComentario(String comentario) {
        this.comentario.set(comentario);
    }

    public String getMesero() {
        return mesero.get();
    }

    public void setMesero(String mesero) {
        this.mesero.set(mesero);
    }

    public String getComentarioComanda() {
        return comentarioComanda.get();
    }

    public void setComentarioComanda(String comentarioComanda) {
        this.comentarioComanda.set(comentarioComanda);
    }

    public String getFechahora() {
        return fechahora.get();
    }

    public void setFechahora(String fechahora) {
        this.fechahora.set(fechahora);
    }

    public String getFechahoraComanda() {
        return fechahoraComanda.get();
    }

    public void setFechahoraComanda(String fechahoraComanda) {
        this.fechahoraComanda.set(fechahoraComanda);
    }

    public String getClave() {
        return clave.get();
    }

    /**
     * Writes into the clave property, the one the constructor filled from claveproducto.
     */
    public void setClave(String claveProducto) {
        this.clave.set(claveProducto);
    }

    public String getInd() {
        return ind.get();
    }

    public void setInd(String ind) {
        this.ind.set(ind);
    }


}
