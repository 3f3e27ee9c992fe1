package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

import javafx.stage.Window;

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.modelos.FormaPago;

import pdv.PDV;

import rmi.cajeroVirtual;

public class formaDePagoExtendida
{
    
    private static Hashtable<String, Object> MetodosDePago;
    public static int claveUsuario = 0;
    public formaDePagoExtendida()
    {

    }
    
    
    /**
     * Returns true when a handler is registered for the action and its intencionPago was called,
     * or when verificaMetodoPago refused the method; false leaves the payment to the caller.
     */
    public static boolean manejaFormadePagoExtendida(PDV pdv,String action,Window owner, PDV pdvOrigen,cajeroVirtual oCajero,Hashtable nota) {
    	boolean retVal = false;
    	
    	if(action.equals("OFDP_PLATAFORMA DIGITAL")) { //vemos si tenemos servicios, plataformara digital aplicado para evitar que intenten pagar sin servicios los que no lo tienen
    		if(!pdv.verificaMetodoPago(oCajero.nota,"PLATAFORMA DIGITAL")) {
    			// Refused: reported as handled, so the caller closes its dialog instead of paying.
    			return true;
    		}
    	}
    	
    	
    	// Loaded lazily on first use. If the caja returns no methods, the table stays null and the
    	// load is retried next call. Once built, it is never rebuilt, and the owner, pdv and
    	// cajero of that first call stay bound in every instance.
    	if(MetodosDePago==null) {
    		obtieneMetodosDePagoPDV(owner,pdvOrigen,oCajero);
    	}
    	
    	if(MetodosDePago!=null) {
	    	if(MetodosDePago.get(action)!=null) {
	    		((FormaPago)MetodosDePago.get(action)).intencionPago(action,nota);
	    		retVal = true;
	    	}	    	
    	}
    	return retVal;
    }
    
    
    /** 
     * Creamos Instancias de objetos extendidos, si la clase no existe o no se puede instanciar se revisaran las demas;
     * @param owner
     * @param pdvOrigen
     * @param oCajero
     */
	private static void obtieneMetodosDePagoPDV(Window owner,PDV pdvOrigen,cajeroVirtual oCajero) {
		// Keys are action strings and values are fully qualified class names.
		Hashtable<String,String> tempMetodos= oCajero.obtieneFormasDePagoExtendidas();
		
		if(tempMetodos==null) return;
		
		// The table is published before it is filled, so an empty table still counts as loaded.
		MetodosDePago = new Hashtable<String,Object>();
		Enumeration<String> e = tempMetodos.keys();
		Object data;
		String metodo;		
		while(e.hasMoreElements()) {
			metodo= e.nextElement();
			data=agregaMetodoPago(tempMetodos.get(metodo),owner,pdvOrigen,oCajero,metodo);
			// Classes that fail to load or construct are left out, and their actions then return
			// false.
			if(data!=null) {
				MetodosDePago.put(metodo,data);
			}	
		}
	}


	/** 
	 * intancia metodo y lo agrega al hash de metodoos extendidos
	 * @param className
	 * @param owner
	 * @param pdvOrigen
	 * @param oCajero
	 * @param accion
	 * @return instancia creada, o null si no se pudo crear
	 */
	private static Object agregaMetodoPago(String className, Window owner, PDV pdvOrigen,cajeroVirtual oCajero,String accion) {
		Object retval=null;
    	try {
    		System.out.println("buscando Clase "+ className+ "  ");
			Class<?> clazz = Class.forName(className);			
			System.out.println("Clase "+ className+ " encontrada generando instancia ");
			// Every handler class needs a public constructor with exactly (Window, PDV,
			// cajeroVirtual, String).
			Constructor<?> ctor =clazz.getConstructor(Window.class,PDV.class,cajeroVirtual.class,String.class);
			retval=ctor.newInstance(owner,pdvOrigen,oCajero,accion); 
			System.out.println("Instancia "+ className+ " generanda correctamente");
			System.out.println("Agregando instancia "+ className+ " a manejadores de servicios");
		} catch (Exception ex) {	
			retval=null;
			System.out.println("formaDePagoExtendida - agregaMetodoPago -  Error asignando objeto");
			ex.printStackTrace();
		} 		
		return retval;
	} 

}
