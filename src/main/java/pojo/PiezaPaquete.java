package pojo;

/**
 * One piece chosen while a package is assembled: product key, quantity and the points it counts.
 */
public class PiezaPaquete {

    private String claveProducto;
    private Double cantidad;
    private Double puntaje;

    public PiezaPaquete(String claveProducto, double cantidad, double puntaje) {
        this.claveProducto = claveProducto;
        this.cantidad = cantidad;
        this.puntaje = puntaje;
    }

    public String getClaveProducto() {
        return claveProducto;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public Double getPuntaje() {
        return puntaje;
    }

    @Override
    public String toString() {
        return claveProducto + "(" + cantidad + "," + puntaje + ")";
    }
}
