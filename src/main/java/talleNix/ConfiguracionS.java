/*
 * Holds the same sixteen categories of settings as ConfiguracionI, but returns the "valor" of each
 * entry as text instead of a flag. obtenerInformacion picks a category by its exact uppercase
 * name, fetches the entry for the key and passes it to damevalor, which converts the value with
 * toString. Tables are created empty or assigned straight from an outer Hashtable keyed by field
 * name. Lookups here catch no exceptions, so failures reach the caller.
 */
package talleNix;

import java.util.Hashtable;

class ConfiguracionS {

	/**
	 * Each category maps a setting key to an entry Hashtable whose valor value is returned as a
	 * string.
	 */
	public Hashtable configImpresion;  
	public Hashtable configExistencias; 
	public Hashtable configVentas; 
	public Hashtable configCierre; 
	public Hashtable configSeguridad; 
	public Hashtable configRecursosHumanos; 
	public Hashtable configFacturacionE; 
	public Hashtable configRepeco; 
	public Hashtable configPorcentajeF; 
	public Hashtable configLector; 
	public Hashtable configInterfaces; 
	public Hashtable configImpresionT; 
    public Hashtable configConfigura; 
    public Hashtable configCompras; 
	public Hashtable configConfidencial;
	public Hashtable configComandoExterno; 
		
				
	/**
	 * Starts with every category empty, so every obtenerInformacion call returns the empty string.
	 */
	public ConfiguracionS(){
		configImpresion = new Hashtable();  	
		configExistencias = new Hashtable(); 
		configVentas = new Hashtable(); 
		configCierre = new Hashtable(); 
		configSeguridad = new Hashtable(); 
		configRecursosHumanos = new Hashtable(); 
		configFacturacionE = new Hashtable(); 
		configRepeco = new Hashtable(); 
		configPorcentajeF = new Hashtable(); 
		configLector = new Hashtable(); 
		configInterfaces = new Hashtable(); 
		configImpresionT = new Hashtable();
		configConfigura = new Hashtable();
		configCompras = new Hashtable();
		configConfidencial = new Hashtable();
		configComandoExterno = new Hashtable();
	}

	/**
	 * Takes each category from h under its field name. A missing key leaves the field null, which
	 * later makes obtenerInformacion throw NullPointerException when that category is asked for,
	 * and makes Imprime throw as well.
	 */
	public ConfiguracionS(Hashtable h){
		configImpresion = (Hashtable)h.get("configImpresion");  	
		configExistencias = (Hashtable)h.get("configExistencias"); 
		configVentas = (Hashtable)h.get("configVentas"); 
		configCierre = (Hashtable)h.get("configCierre"); 
		configSeguridad = (Hashtable)h.get("configSeguridad"); 
		configRecursosHumanos = (Hashtable)h.get("configRecursosHumanos"); 
		configFacturacionE = (Hashtable)h.get("configFacturacionE"); 
		configRepeco = (Hashtable)h.get("configRepeco"); 
		configPorcentajeF = (Hashtable)h.get("configPorcentajeF"); 
		configLector = (Hashtable)h.get("configLector"); 
		configInterfaces = (Hashtable)h.get("configInterfaces"); 
		configImpresionT = (Hashtable)h.get("configImpresionT");
		configConfigura = (Hashtable)h.get("configConfigura");
		configCompras = (Hashtable)h.get("configCompras");
		configConfidencial = (Hashtable)h.get("configConfidencial");
		configComandoExterno = (Hashtable)h.get("configComandoExterno");
	}

	/**
	 * Matches tipo exactly and case-sensitively against the fixed category names; an unknown name,
	 * or a known one whose table is empty, falls through to the empty string. A key absent from
	 * the category also yields the empty string, the same result as a setting whose valor is empty
	 * text. Example: tipo "COMPRAS" and clave "X", with X -> {valor=15}, returns "15".
	 */
	public String obtenerInformacion(String tipo, String clave){
		// A null tipo or a null clave throws NullPointerException out of this method, since
		// nothing here catches it.
		if(tipo.compareTo("IMPRESIÓN") == 0 && !configImpresion.isEmpty())
			return damevalor((Hashtable)configImpresion.get(clave));
		else if(tipo.compareTo("EXISTENCIAS") == 0 && !configExistencias.isEmpty() )
			return damevalor((Hashtable)configExistencias.get(clave));
		else if(tipo.compareTo("VENTAS") == 0 && !configVentas.isEmpty() )
			return damevalor((Hashtable)configVentas.get(clave));
		else if(tipo.compareTo("CIERRE") == 0 && !configCierre.isEmpty() )
			return damevalor((Hashtable)configCierre.get(clave));
		else if(tipo.compareTo("SEGURIDAD") == 0 && !configSeguridad.isEmpty() )
			return damevalor((Hashtable)configSeguridad.get(clave));
		else if(tipo.compareTo("RECURSOS HUMANOS") == 0 && !configRecursosHumanos.isEmpty() )
			return damevalor((Hashtable)configRecursosHumanos.get(clave));
		else if(tipo.compareTo("FACTURACION ELECTRONICA") == 0 && !configFacturacionE.isEmpty() )
			return damevalor((Hashtable)configFacturacionE.get(clave));
		else if(tipo.compareTo("REPECO") == 0 && !configRepeco.isEmpty() )
			return damevalor((Hashtable)configRepeco.get(clave));
		else if(tipo.compareTo("PORCENTAJE FISCAL") == 0 && !configPorcentajeF.isEmpty() )
			return damevalor((Hashtable)configPorcentajeF.get(clave));
		else if(tipo.compareTo("LECTOR DE HUELLA") == 0 && !configLector.isEmpty() )
			return damevalor((Hashtable)configLector.get(clave));
		else if(tipo.compareTo("INTERFACES") == 0 && !configInterfaces.isEmpty() )
			return damevalor((Hashtable)configInterfaces.get(clave));
		else if(tipo.compareTo("IMPRESIÓN TICKET") == 0 && !configImpresionT.isEmpty() )
			return damevalor((Hashtable)configImpresionT.get(clave));
		else if(tipo.compareTo("CONFIGURACION") == 0 && !configConfigura.isEmpty() )
			return damevalor((Hashtable)configConfigura.get(clave));
		else if(tipo.compareTo("COMPRAS") == 0 && !configCompras.isEmpty() )
			return damevalor((Hashtable)configCompras.get(clave));
		else if(tipo.compareTo("CONFIDENCIAL") == 0 && !configConfidencial.isEmpty() )
			return damevalor((Hashtable)configConfidencial.get(clave));
		else if(tipo.compareTo("COMANDO EXTERNO") == 0 && !configComandoExterno.isEmpty() )
			return damevalor((Hashtable)configComandoExterno.get(clave));
		else 
			return "";
	}
	
	/**
	 * Returns the empty string for a missing entry. Otherwise the valor value is rendered by its
	 * own toString, so a number, a Boolean or a string all come back as text; for example, Integer
	 * 3 gives "3".
	 */
	public String damevalor(Hashtable hInformacion){
		
		if(hInformacion == null)
			return "";
		
		// An entry without a valor key makes get return null and toString throw
		// NullPointerException to the caller.
		return hInformacion.get("valor").toString();
	}
	
	/**
	 * Prints the sixteen tables in field order, one per line, and throws on the first category
	 * that is null.
	 */
	public void Imprime(){
		System.out.println( this.configImpresion.toString() );
		System.out.println( this.configExistencias.toString()  );
		System.out.println( this.configVentas.toString() );
		System.out.println( this.configCierre.toString() );
		System.out.println( this.configSeguridad.toString()  );
		System.out.println( this.configRecursosHumanos.toString() );
		System.out.println( this.configFacturacionE.toString() );
		System.out.println( this.configRepeco.toString() );
		System.out.println( this.configPorcentajeF.toString() );
		System.out.println( this.configLector.toString() );
		System.out.println( this.configInterfaces.toString() );
		System.out.println( this.configImpresionT.toString());
		System.out.println( this.configConfigura.toString());
		System.out.println( this.configCompras.toString());
		System.out.println( this.configConfidencial.toString());
		System.out.println( this.configComandoExterno.toString());
	}
}
