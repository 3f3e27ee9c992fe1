/*
 * Parses the string from Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "41") from
 * "|"-separated "first/second" entries. It builds either a map from each second part to its first
 * part or a list of the second parts. Map and list are cached in separate fields, so each one
 * fetches the string once per instance.
 */
package mxV40.gob.sat.sitio_internet.cfd.catalogos;

import general.Formato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegimenFiscalReceptorUtil{
    
    HashMap datos = null;
    List<String> conceptos = null;

    public HashMap obtenerRegimenFiscalReceptorCFDI(){
    	if(datos != null) {
            return datos;
        }
    	// Assigned before fetching, so a failure caches an empty map and no later call retries.
    	datos = new HashMap();
        try {
            datos = obtenerValores(Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "41"));
            return datos;
        }catch(Exception ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return datos;
        }
    }
    
    public List<String> obtenerRegimenFiscalReceptorCFDIConceptos(){
    	if(conceptos != null) {
            return conceptos;
        }
        // Same caching rule as the map: after a failure the empty list sticks.
        conceptos = new ArrayList<>();
        try {
            conceptos = obtenerValoresString(Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "41"));
            return conceptos;
        }catch(Exception ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return conceptos;
        }
    }
    
    private HashMap obtenerValores(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	HashMap<String,String> valores = new HashMap();
    	while(token.hasMoreTokens()){
    		StringTokenizer tokenAux = new StringTokenizer(token.nextToken(),"/");
    		String valor = tokenAux.nextToken();
    		String concepto = tokenAux.nextToken();
    		// An entry without "/" throws here and ends in the cached empty map, and a repeated
    		// second part keeps the last value.
    		valores.put(concepto, valor);
    	}
    	return valores;
    }

    private List obtenerValoresString(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	List<String> cadenas = new ArrayList();
    	while(token.hasMoreTokens()){
                String cadena = token.nextToken();
                // Entries lacking "/" are skipped, but one like "x/" passes this test and still
                // throws on the second token.
                if(cadena.indexOf("/") >= 0){
                    StringTokenizer tokenAux = new StringTokenizer(cadena,"/");
                    tokenAux.nextToken();
                    String concepto = tokenAux.nextToken();
                    cadenas.add(concepto);
                }
    	}
    	return cadenas;
    }    
 
}
