/*
 * Parses the string from Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "40") into an
 * insertion-ordered map. Each "|"-separated "first/second" entry maps its second part to its first
 * part, and the map is cached in the instance.
 */
package mxV40.gob.sat.sitio_internet.cfd.catalogos;

import general.Formato;

import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MotivoCancelacionUtil{
    
    LinkedHashMap<String,String> datos = null;

    public LinkedHashMap<String,String> obtenerMotivosCancelacionCFDI(){
        if(datos != null) {
            return datos;
        }
        // Set before the lookup so that on any failure the empty map is cached and returned, and
        // later calls on this instance do not retry.
        datos = new LinkedHashMap<>();
        try {
            datos = obtenerValores(Formato.oCajeroV.dameCadena("FACTURACION ELECTRONICA", "40"));
            return datos;
        }catch(Exception ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return datos;
        }
    }
    
    private LinkedHashMap<String, String> obtenerValores(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	LinkedHashMap<String,String> valores = new LinkedHashMap<>();
    	while(token.hasMoreTokens()){
    		StringTokenizer tokenAux = new StringTokenizer(token.nextToken(),"/");
    		String valor = tokenAux.nextToken();
    		String concepto = tokenAux.nextToken();
    		valores.put(concepto, valor);
    	}
    	return valores;
    }

}
