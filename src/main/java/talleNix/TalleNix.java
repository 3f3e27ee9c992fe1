/*
 * Builds a boolean-valued and a string-valued settings store from one outer Hashtable, exposing
 * dameValor for flags and dameCadena for text.
 */
package talleNix;

import java.util.Hashtable;

public class TalleNix {
	
	ConfiguracionS configuracionS;
	ConfiguracionI configuracionI;
	
	/**
	 * Each store is built from its nested table when the key is present, or is created empty
	 * otherwise, so both fields are always set.
	 */
	public TalleNix(Hashtable h){
		if(h.containsKey("configuracionI"))
			this.configuracionI = new ConfiguracionI((Hashtable)h.get("configuracionI"));
		else
			this.configuracionI = new ConfiguracionI();
		
		if(h.containsKey("configuracionS"))
			this.configuracionS = new ConfiguracionS((Hashtable)h.get("configuracionS"));
		else
			this.configuracionS = new ConfiguracionS();
	}
	
	public boolean dameValor(String tipo, String clave){
		if(configuracionI != null)
			return (configuracionI.obtenerInformacion(tipo, clave));
		else
			return false;
	}

    public String dameCadena(String tipo, String clave){
		if(configuracionS != null)
			return (configuracionS.obtenerInformacion(tipo, clave));
		else
			return "";
	}
}
