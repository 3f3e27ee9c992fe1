package draraDex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Which classifications and products each sale type may sell, as LecturaConfiguracionTipoVentaClasificacion
 * builds it. The three tables are keyed by sale type (Integer):
 * configuracion holds the main classifications configured for the type (key -> description),
 * productosClasificacion the products directly inside them, and productosConSubClasificacion those
 * products plus every nested classification and its products.
 *
 * A sale type with no entry in configuracion (or an empty configuracion) is not restricted.
 */
public class ConfiguracionTipoVentaClasificacion {
    private Hashtable<Integer, Hashtable<String, String>> configuracion;
    private Hashtable<Integer, Hashtable<String, String>> productosClasificacion;
    private Hashtable<Integer, Hashtable<String, String>> productosConSubClasificacion;

    public ConfiguracionTipoVentaClasificacion(Hashtable configuracion, Hashtable productosClasificacion, Hashtable productosConSubClasificacion) {
        // A catalogue without these tables has no configuration.
        this.configuracion = configuracion != null ? configuracion : new Hashtable();
        this.productosClasificacion = productosClasificacion != null ? productosClasificacion : new Hashtable();
        this.productosConSubClasificacion = productosConSubClasificacion != null ? productosConSubClasificacion : new Hashtable();
    }

    public Hashtable getConfiguracion() {
        return configuracion;
    }

    /**
     * True when the sale type is not restricted, or when clave is one of its configured main
     * classifications, a classification nested in them, or a product inside any of those.
     */
    public boolean productoEnTipoVenta(String clave, int tipoVenta) {
        Hashtable<String, String> clasificaciones = configuracion.get(tipoVenta);
        if (clasificaciones == null || clasificaciones.isEmpty()) {
            return true;
        }
        if (clasificaciones.containsKey(clave)) {
            return true;
        }
        Hashtable<String, String> productos = productosConSubClasificacion.get(tipoVenta);
        if (productos != null && productos.containsKey(clave)) {
            return true;
        }
        productos = productosClasificacion.get(tipoVenta);
        return productos != null && productos.containsKey(clave);
    }

    /**
     * The entries of productosBusqueda (key -> description) that the sale type may sell.
     */
    public Hashtable obtieneProductosTipoVenta(Hashtable productosBusqueda, int tipoVenta) {
        Hashtable resultado = new Hashtable();
        Enumeration e = productosBusqueda.keys();
        while (e.hasMoreElements()) {
            Object clave = e.nextElement();
            if (productoEnTipoVenta(clave.toString(), tipoVenta)) {
                resultado.put(clave, productosBusqueda.get(clave));
            }
        }
        return resultado;
    }
}
