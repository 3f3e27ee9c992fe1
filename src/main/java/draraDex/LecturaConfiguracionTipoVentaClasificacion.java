/*
 * For each sale type in the configuration map, collects the products the catalogue lists for that
 * type's classification keys into one map. A second map holds those products plus everything
 * reached by recursively descending into nested classifications. The getters return the stored
 * maps themselves.
 */
package draraDex;

import java.util.Enumeration;
import java.util.Hashtable;

import selteLio.Catalogo;

public class LecturaConfiguracionTipoVentaClasificacion {
    private Hashtable<Integer, Hashtable<String, String>> configuracion = new Hashtable<Integer, Hashtable<String, String>>();
    private Hashtable<Integer, Hashtable<String, String>> productosClasificacion = new Hashtable<Integer, Hashtable<String, String>>();
    /**
     * Per sale type, this holds the nested products and sub-classification keys plus the direct
     * products, and the direct products win on a shared key.
     */
    private Hashtable<Integer, Hashtable<String, String>> productosConSubClasificacion = new Hashtable<Integer, Hashtable<String, String>>();
    private Catalogo catalogo;
    
        /**
         * Walks productos depth-first. Each key that the catalogue marks as a classification and
         * that has a product map adds that map and itself (the key mapped to the text form of its
         * value) to acumulable. Its own products are then walked the same way.
         */
        private void asociarProductosSubClasificacion(Hashtable productos, Hashtable acumulable){
        Hashtable temp;
        Hashtable t = new Hashtable();
        Enumeration<String> e = productos.keys();
        while(e.hasMoreElements()){
            String claveProducto = e.nextElement();
            if (catalogo.esClasificacion(claveProducto)){
                temp = catalogo.productosClasificacion(claveProducto);
                if (temp != null){
                    acumulable.putAll(temp);
                    String descripcion = "" + productos.get(claveProducto);
                    acumulable.put(claveProducto, descripcion);
                    asociarProductosSubClasificacion(temp, acumulable);
                    
                }
            }
        }

    }
    
    /**
     * Direct products go to h and nested ones to acumulable. A sale type whose classifications
     * yield no products still gets two empty maps.
     */
    private void asociarProductosClasificacionPrincipal(){
        if (!configuracion.isEmpty()){
            Enumeration<Integer> e = configuracion.keys();
            while(e.hasMoreElements()){
                int tipoVenta = e.nextElement();
                Hashtable<String, String> temp;
                Hashtable<String, String> h = new Hashtable<String, String>();
                Hashtable<String, String> clasificaciones = configuracion.get(tipoVenta);
                Hashtable<String, String> acumulable = new Hashtable<String, String>();
                Enumeration<String> e2 = clasificaciones.keys();
                while (e2.hasMoreElements()){
                    String claveClasificacion = e2.nextElement();
                    temp = catalogo.productosClasificacion(claveClasificacion);
                    if (temp != null){
                        h.putAll(temp);
                        //asociar sub clasificaciones en su caso
                        
                        asociarProductosSubClasificacion(temp, acumulable);
                        
                    }
                }
                // This runs last so that a direct product's description overrides a nested entry
                // with the same key.
                acumulable.putAll(h);
                productosConSubClasificacion.put(tipoVenta, acumulable);
                productosClasificacion.put(tipoVenta, h);
            }
        }
    }
    
    

    public Hashtable<Integer, Hashtable<String, String>> getConfiguracion() {
        return configuracion;
    }

    public Hashtable<Integer, Hashtable<String, String>> getProductosClasificacion() {
        return productosClasificacion;
    }

    public Hashtable<Integer, Hashtable<String, String>> getProductosConSubClasificacion() {
        return productosConSubClasificacion;
    }
    
    /**
     * An entry that fails to parse prints its stack trace and is left null, so {"3","x"} gives [3,
     * null].
     */
    public Integer[] StringArrToIntArr(String[] s){
        Integer[] result = new Integer[s.length];
        for (int i = 0; i < s.length; i++) {
            try {
                result[i] = Integer.parseInt(s[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
