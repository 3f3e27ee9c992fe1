/*
 * Parses the string from Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "42") in the same
 * way as RegimenFiscalReceptorUtil. It yields a map from the second to the first part of each
 * "|"-separated "first/second" entry, or a list of second parts in source order. Each result is
 * cached in its own field on the first call.
 */
package mxV40.gob.sat.sitio_internet.cfd.catalogos;

import general.Formato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UsoCFDIUtil{
    
    HashMap datos = null;
    List<String> conceptos = null;

    public HashMap obtenerUsosSFDI(){
    	if(datos != null) {
            return datos;
        }
    	// Set first so that a failed fetch or parse leaves an empty map, which later calls return
    	// without retrying.
    	datos = new HashMap();
        try {
            datos = obtenerValores(Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "42"));
            return datos;
        }catch(Exception ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return datos;
        }
    }
    
    public List<String> obtenerUsosSFDIConceptos(){
    	if(conceptos != null) {
            return conceptos;
        }
        // Same rule for the list: a failure caches it empty.
        conceptos = new ArrayList<>();
        try {
            conceptos = obtenerValoresString(Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "42"));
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
    		// Example: "A/x|B/y" gives {x=A, y=B}, while an entry without "/" throws and the
    		// caller's catch keeps the empty map.
    		valores.put(concepto, valor);
    	}
    	return valores;
    }

    private List obtenerValoresString(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	List<String> cadenas = new ArrayList();
    	while(token.hasMoreTokens()){
                String cadena = token.nextToken();
                if(cadena.indexOf("/") >= 0){
                    StringTokenizer tokenAux = new StringTokenizer(cadena,"/");
                    // The first part is discarded, and only entries containing "/" reach this
                    // point.
                    tokenAux.nextToken();
                    String concepto = tokenAux.nextToken();
                    cadenas.add(concepto);
                }
    	}
    	return cadenas;
    }    
 
}
