/*
 * Holds one comanda in memory and derives listings, negative totals and amounts from it. It keeps
 * products grouped by barra with their quantities and descriptions, plus comments, the person each
 * line belongs to, and per-product complement records. Quantities live in cantidades as barra →
 * clave → Double, or as a Vector of Doubles once a clave has several lines. clavesProductos lists
 * every line's clave in insertion order, and colocaPersona and removePersona keep personasxcomanda
 * index-aligned with it. The agregaProducto overloads add or subtract quantities and keep these
 * structures and repartoProductos in step. colocaNota should run before agregaProducto, because
 * mesa decides how the orden text is recorded.
 */
package rmi;

import general.Formato;
import general.Validacion;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ComandaLigera {

/**
 * Values that cancelada and procesada write into estado; being instance finals, every
 * ComandaLigera carries its own copy.
 */
public final int CANCELADO = -1;
public final int PROCESADO = 1;

/* Los atributos son */
public int numero;
public int numeroSubmesa;
public String fecha;
/**
 * Keys are ""+barra strings; each value is a Hashtable from clave to descripcion, and it is
 * removed when its last clave leaves.
 */
public Hashtable descripciones;   /* primera instancia se necesita el tipo de bara */
/**
 * Same outer keys as descripciones; the inner value per clave is a Double for a single line or a
 * Vector of Doubles, one entry per line of that clave, ordered as the lines appear in
 * clavesProductos.
 */
public Hashtable cantidades;      /* segunda instancia es una hashtable y su clave es un string */
public int estado; //  0: baja una producto;         altas o consulta, aumenta un producto;         procesada, pasa a kds y no cosina
                   // -1: producto cancelado;        pasa al KDS y no cocina                            cancelada, no pasa al KDS y no cocina
                   //  1: producto siendo procesado; pasa al KDS y si cocina                            procesada, va al KDS y si cocina
public int nota;
public int mesa;
public int mesero;

/**
 * colocaPersona appends one persona per new line so that index i here matches index i of
 * clavesProductos; encuentraAsignada instead reads Hashtables from it, as built by
 * inicializacomandosxPersona.
 */
public Vector personasxcomanda=new Vector();
/**
 * Parallel to personasxcomanda: colocaPersona stores a clave → persona table here, and
 * inicializacomandosxPersona stores a persona → Vector of positions table.
 */
public Vector vpersonasxcomanda=new Vector();
public Vector personasxproducto=new Vector();
public Vector clavesProductos;//Utilizado para obtener el numero de vecer que aparece una clave y asi
                              //poder eliminar el indice del Vector de cantidades en el hashtable indicado
public String comentarioBarra;
public String comentarioComandaFecha;
/**
 * Shared by both colocaComentario overloads with different value shapes: under a barra key it
 * holds a Vector of texts, under a clave key a Hashtable barra → Vector of texts.
 */
public Hashtable comentarioDescripcion;
/**
 * vcomentarioDescripcion, vcomentarioFecha and vClavesComentarios grow together, so index i in all
 * three describes the same product comment.
 */
public Vector vcomentarioDescripcion;
public Vector vClavesComentarios;
public Vector vcomentarioFecha;
public String motivoCancelacion;
public boolean hayPaquetes;
/**
 * clave → orden text as recorded by agregaProducto: "*" kept as is, "#" for a paquete without
 * orden, or "<existing quantity>+orden".
 */
public Hashtable repartoProductos;
/**
 * Complement records looked up by key fields; ObtieneProductosComanda reads entry t for the line
 * at position t of clavesProductos, so the two are expected to line up.
 */
public Vector ComplementoContenidoComanda = new Vector();
private boolean _noimprimecomanda = false;

public Hashtable listapreciosOrdenProductos; // para saber la cantidad actual suma mas una nueva  
public int contador=0; //contador para las repeticiones en las claves

/**
 * The constructor only sets numero and builds the empty tables; nota, mesa and mesero stay 0 until
 * set.
 */
public ComandaLigera(int numero)
 {
  this.numero= numero;
  inicializador();
 }

/**
 * Resets the product, description, comment and reparto data, but leaves personasxcomanda,
 * vpersonasxcomanda, ComplementoContenidoComanda, estado, nota, mesa and mesero as they were.
 */
public void inicializador()
 { descripciones = new Hashtable();
   cantidades = new Hashtable();
   repartoProductos = new Hashtable();
   fecha = new String();
   comentarioBarra = null;
   comentarioDescripcion = null;
   vcomentarioDescripcion = null;
   comentarioComandaFecha="";
   vcomentarioFecha=null; 
   vClavesComentarios=null;
   motivoCancelacion="";
   clavesProductos = new Vector();
   hayPaquetes = false;
   listapreciosOrdenProductos = new Hashtable();
 
  contador=0;
 }

/**
 * Writes numero, numeroSubmesa, estado and nota to standard output for tracing only.
 */
public void imprimeComanda2()
 {
  System.out.println("\nNumero: \t"+numero+"\n");
  System.out.println("\nNumeroSubmesa: \t"+numeroSubmesa+"\n");
  System.out.println("\nEstado: \t"+estado+"\n");
  System.out.println("\nNota: \t"+nota+"\n");
 }

//Metodo que me va a regresar cuantas veces encuentra una clave en el Vector
public int cuantosHay(Vector Array,String clave){
	// Counts entries whose toString equals clave exactly; agregaProducto uses a count of 0 as the
	// signal that the clave has no lines left and may be dropped from its barra.
	int cuantos=0;

	for (int i=0;i<Array.size();i++){
		String cve=Array.get(i).toString();
		if (clave.compareTo(cve)==0){
	   cuantos=cuantos+1;
		}
	}

	return cuantos;
}

/**
 * Adds a positive cantidad or takes away a negative one for clave in barra. The barra and
 * descripcion tables are fetched, or created empty, and the sum with the existing amount decides
 * the outcome. A zero result deletes the line from clavesProductos, the person vectors and the
 * Vector of amounts; any other result stores the new amount. Example: an existing Double 2.0 with
 * cantidad -1 leaves 1.0; an existing 1.0 with cantidad -1 reaches 0 and removes the line.
 */
public void agregaProducto(double cantidad, String clave, int barra, String descripcion, boolean espaquete, boolean esprodPaq,String orden, int persona)
 {
 	 double cantidadExistente=0;
 	 int tipoBarra = barra;
 	 System.out.println("Entra con la clave: "+clave+", con cantidad: "+cantidad+", Y el tipo Barra es: "+tipoBarra);
   Hashtable cantidadBarra = new Hashtable();
   
   // The inner tables are looked up live, but both are put back into cantidades and descripciones
   // further down, which also covers the newly created case.
   if (cantidades.containsKey(""+tipoBarra))
     cantidadBarra = (Hashtable)cantidades.get(""+tipoBarra);

     
     Hashtable descripcionBarra = new Hashtable();
     if (descripciones.containsKey(""+tipoBarra))
       descripcionBarra = (Hashtable)descripciones.get(""+tipoBarra);
    // indice stays 0 unless clave already has a Vector of amounts; it then selects which entry is
    // read, replaced or removed.
    int indice=0; 
    //Aqui se utilizo para ver que cantidad era la que se eliminaba
    System.out.println("La cantidad a disminuir es: "+cantidad+", indice en el vector será: "+indice);
    Vector vCantidades = new Vector();
 	    System.out.println("Es paquete: "+espaquete+", Es producto paquete:  "+esprodPaq);
  	    System.out.println("Entra si no es ni paquete ni producto paquete");
   	    Object x=null;
      	Class clase=null;
      	 System.out.println("La cantidad de barra es: "+cantidadBarra+", la clave: "+clave);
	    //Aqui se verifica si el elemento es un double o un vector para ello
	    // sacamos un objeto y verificamos sus caracteriticas
	    if (cantidadBarra.containsKey(clave)){
	      //Este metodo nos va a servir para buscar a  partir de la posicion indicado
	      x=(Object) cantidadBarra.get(clave);
	      // The stored value is either a Double (one line) or a Vector (several lines), so the
	      // branch is chosen by the runtime class name.
	      clase=x.getClass();
	      if (clase.getName().compareTo("java.lang.Double")==0){
	    	    // cuantosHayEnBarra casts to Double, which is why it is only called here and when
	    	    // the clave is absent.
	    	    cantidadExistente=(double)cuantosHayEnBarra(clave, cantidadBarra);	        
	      }else{
	    	    System.out.println("Trae un vector y elimina un producto...");
	    	    //Se saca este indice para en caso de paquete eliminar solo los productos a partir del indice del paquete
	    	    indice=(cantidad>0)?1:((new Double(cantidad)).intValue())*-1;
	    	    // indice now holds the size of the negative amount (-2.0 gives 2). It picks which
	    	    // Vector entry to change, and a negative cantidad is reset to -1 so exactly one unit
	    	    // is taken from that entry. A positive cantidad uses indice 1 and is added whole.
	    	    if (cantidad<0)
	    	    cantidad=-1;
	    	    vCantidades=(Vector)cantidadBarra.get(clave);
	    	    System.out.println("El vector es: "+vCantidades+", el indice es: "+indice);
	    	    if (espaquete || esprodPaq){
	    	    // For paquetes the entry is counted from the front (indice 1 is element 0); for
	    	    // ordinary products it is counted from the back, so indice 1 is the newest line.
	    	    // Example: Vector [1.0, 2.0] and cantidad -2.0 give indice 2 and read element 2-2
	    	    // = 0, which is 1.0.
	    	    cantidadExistente = (double)vCantidades.get(indice-1);//eliminamos la cantidad
	    	    }else{
	          cantidadExistente = (double)vCantidades.get((vCantidades.size()-indice));//eliminamos la cantidad
	    	    }
	      }
	   
	      System.out.println("*cantidadExistente: "+cantidadExistente+", cantidad: "+cantidad);
	      // A whole negative amount on a line that is already negative is reduced to a single -1,
	      // so each call only takes one unit; fractional amounts and package products keep their
	      // value.
	      if ( (cantidadExistente < 0) && (cantidad<0) && ((cantidad%1)==0)  && !esprodPaq){
	        cantidad = -1;
	      } 
	    }
	    else{
	    	   // An absent clave yields 0, and a whole negative cantidad becomes -1, so a removal
	    	   // for an unknown product records one cancelled unit, for example -1.0.
	    	   cantidadExistente = cuantosHayEnBarra(clave, cantidadBarra);
	         if ((cantidadExistente == 0) && (cantidad<0) && ((cantidad%1)==0)  && !esprodPaq){
	            cantidad = -1;
	         }
	     System.out.println("Cantidad existente: "+cantidadExistente+", cantidad: "+cantidad);
	    }
	     
	    // From here cantidad holds the new total for the chosen line, not the change.
	    cantidad = cantidadExistente + cantidad;
	     
	    // A total of exactly 0 means the line disappears; floating sums such as 0.1+0.2-0.3 do not
	    // land on 0 and take the update branch instead.
	    if (cantidad == 0){
	          System.out.println("3.- Clave: "+clave+", Cantidad: "+cantidadBarra+", descripcion: "+descripcionBarra+", nueva cantidad: "+cantidad+", Vector de productos: "+clavesProductos);
	          if (clavesProductos==null)
	    		clavesProductos=new Vector();
	    	  // Only a clave that is already listed is taken out of clavesProductos, and
	    	  // removePersona is told the same index so the person vectors stay aligned.
	    	  if(clavesProductos.contains(clave)){
	    		  if (!vCantidades.isEmpty()){
	    			  int encontradas=0;
	    			  System.out.println("Encontradas: "+encontradas);
	    			  System.out.println("clavesProductos.size(): "+clavesProductos.size());
	    			  System.out.println("clavesProductos: "+clavesProductos);
	    			  System.out.println("indice: "+indice);
	    			  // Walks clavesProductos from the end and removes the indice-th match counted
	    			  // from the back, the same counting used to pick the Vector entry. Example:
	    			  // [A, B, A] with indice 1 removes position 2.
	    			  for (int i=(clavesProductos.size()-1);i>=0;i--){
	    				  System.out.println("i: "+i);
	    				  if ((clavesProductos.get(i)).toString().compareTo(clave)==0){
	    					  encontradas=encontradas+1;
	    					  System.out.println("encontradasf: "+encontradas);
	    					  // After a match is removed the loop keeps going, but encuentradas
	    					  // then passes indice, so at most one position is removed.
	    					  if (encontradas==indice){
	    						  clavesProductos.remove(i);
	    						  removePersona(i);
	    						  System.out.println("el indice remove es: "+i);
	    						  System.out.println("clavesProductos: "+clavesProductos);
	    					  }
		    			  }
	    			  }
	    		  }else{
	    			  //si no se tiene un vector, los productos se iran eliminando a partir del ultimo que
	    			  //se inserto
	    			  int ind1 = clavesProductos.indexOf(clave);
	    			  // indexOf and removeElement both act on the first occurrence, so ind1 is the
	    			  // position actually removed and removePersona drops the matching person.
	    			  clavesProductos.removeElement(clave);
	    			  removePersona(ind1);
	    		  }
	    	  }
	    	  // Removes the same Vector entry that was read above, using the same front or back
	    	  // counting.
	    	  if (!vCantidades.isEmpty()){
	    		  int tamCanti=vCantidades.size();
	    		  if (espaquete || esprodPaq){
	    		     vCantidades.remove((indice-1));//eliminamos la cantidad del paquete para atras
	    		  }else{
	    	       vCantidades.remove((tamCanti-indice));//eliminamos la cantidad
	    		  }
	    		  // With one amount left the Vector is turned back into a plain Double, so later
	    		  // reads take the Double branch again.
	    		  if (vCantidades.size()==1){
	    			  Double canti=new Double(vCantidades.get(0).toString());
	    			  cantidadBarra.put(clave, canti);
	    		  }else{
	    			  //Colocamos nuevamente la cantidad en el hash
	    			  cantidadBarra.put(clave, vCantidades);
	    		  }
	    	      cantidades.put(""+tipoBarra, cantidadBarra);
	    	  }
	    	  
	    	  System.out.println("Cuantos hay: "+cuantosHay(clavesProductos, clave));
	    	  // The clave leaves both tables only when no line of it remains in clavesProductos. A
	    	  // barra holding just this clave is removed as a whole, so hayBarra stops reporting
	    	  // it.
	    	  if ( cuantosHay(clavesProductos, clave) == 0)
	          {
	            if (cantidadBarra.size()==1)
	              cantidades.remove(""+tipoBarra);
	            
	            else
	              {
	                cantidadBarra.remove(clave);
	                cantidades.put(""+tipoBarra, cantidadBarra);
	              }
	              
	            if (descripcionBarra.size()==1)
	              descripciones.remove(""+tipoBarra);

	            else
	              {
	                descripcionBarra.remove(clave);
	                descripciones.put(""+tipoBarra, descripcionBarra);
	              }
	
	          }
	    }      
	    else 
	         {
		           // With several lines the new total replaces the chosen entry in place, keeping
		           // its position; otherwise a single Double is stored.
		           if (!vCantidades.isEmpty()){
		              System.out.println("vCantidades: "+vCantidades);
	    		  int tamCanti=vCantidades.size();
	    		  if (espaquete || esprodPaq){
		    		     vCantidades.remove((indice-1));//eliminamos la cantidad del paquete para atras
		    	    	   // remove followed by add at the same index swaps the value without
		    	    	   // shifting the other entries.
		    	    	   vCantidades.add((indice-1), new Double(cantidad));
		    		  }else{
		    	       vCantidades.remove((tamCanti-indice));//eliminamos la cantidad
		    	       vCantidades.add((tamCanti-indice), new Double(cantidad));
		    		  }
	    		  cantidadBarra.put(clave, vCantidades);
	    		 }else
	    		    cantidadBarra.put(clave, new Double(cantidad));
	           
	           descripcionBarra.put(clave, descripcion);
	          
	           System.out.println("2.- Cantidad: "+cantidadBarra+", descripcion: "+descripcionBarra+", nueva cantidad: "+cantidad);
	           
	           cantidades.put(""+tipoBarra, cantidadBarra);
	           descripciones.put(""+tipoBarra, descripcionBarra);
	           
	           if(clavesProductos==null)
					clavesProductos=new Vector();
	           // An existing clave is not listed again here, so increasing a product keeps one
	           // line; only the third overload always adds a new line.
	           if (!clavesProductos.contains(clave)){
	        	   clavesProductos.addElement(clave);
	               colocaPersona(persona,clave);
	           }
         }
         System.out.println("2.- Claves Productos actual: "+clavesProductos);
        
         // hayPaquetes reflects only the most recent call, not whether any paquete was ever added.
         hayPaquetes = espaquete;
         
         // With a mesa set and a non-empty orden, "*" is stored as is. Otherwise, when an amount
         // existed, the integer part is prefixed. Example: existing 2.0 and orden "3" store "2+3".
         // An empty orden records "#" only for a paquete.
         if (orden!=null&&mesa!=0){
        	 if (!orden.equals("")){
        		 if (repartoProductos==null)
        		 	repartoProductos = new Hashtable();   	 
        		 if (orden.equals("*"))
        			 repartoProductos.put(clave,orden);
        		 else
        			 if (cantidadExistente!=0)
        				 repartoProductos.put(clave,(new Double(cantidadExistente)).intValue() +"+"+orden);
        		 else
        			repartoProductos.put(clave,orden);
        	 }
        	 else
        		 if (espaquete==true) {
        			 if (repartoProductos==null)
        			 	repartoProductos = new Hashtable();   
        			 repartoProductos.put(clave,"#");      			
        		 }
         
         }
         else
        	 if ("*".equals(orden)){
        		 // Without a mesa, or with a null orden, only "*" or a paquete ("#") is recorded;
        		 // "*".equals is used so a null orden does not throw.
        		 if (repartoProductos==null)
        		 	repartoProductos = new Hashtable();   	 
        		 repartoProductos.put(clave,orden);       		 
        	 }	 
	         else
	        	 if (espaquete==true) {
	        		 if (repartoProductos==null)
	        		 	repartoProductos = new Hashtable();   
	        		 repartoProductos.put(clave,"#");      			
	        	 }

  }

/**
 * Same add or subtract flow as the overload above, but the caller supplies indice, always counted
 * from the back of the Vector. This version keeps whole negative amounts as given, and it can keep
 * a new line apart from an existing negative one. cantidadOriginal keeps the change so it can be
 * stored as a line of its own.
 */
public void agregaProducto(double cantidad, String clave, int barra, String descripcion, boolean espaquete, boolean esprodPaq,String orden, int indice, int persona)
 {
 	 double cantidadExistente=0;
 	 double cantidadOriginal=0;
 	 int tipoBarra = barra;
 	 System.out.println("Entra con la clave: "+clave+", con cantidad: "+cantidad+", Y el tipo Barra es: "+tipoBarra+", indice: "+indice);
   Hashtable cantidadBarra = new Hashtable();
   
   if (cantidades.containsKey(""+tipoBarra))
     cantidadBarra = (Hashtable)cantidades.get(""+tipoBarra);

     
     Hashtable descripcionBarra = new Hashtable();
     if (descripciones.containsKey(""+tipoBarra))
       descripcionBarra = (Hashtable)descripciones.get(""+tipoBarra);
    //Aqui se utilizo para ver que cantidad era la que se eliminaba
    System.out.println("La cantidad a disminuir es: "+cantidad+", indice en el vector será: "+indice);
    Vector vCantidades = new Vector();
    System.out.println("Es paquete: "+espaquete+", Es producto paquete:  "+esprodPaq);
    
  	    System.out.println("Entra si no es ni paquete ni producto paquete");
   	    Object x=null;
      	Class clase=null;
      	 System.out.println("La cantidad de barra es: "+cantidadBarra+", la clave: "+clave);
	    //Aqui se verifica si el elemento es un double o un vector para ello
	    // sacamos un objeto y verificamos sus caracteriticas
	    if (cantidadBarra.containsKey(clave)){
	      //Este metodo nos va a servir para buscar a  partir de la posicion indicado
	      x=cantidadBarra.get(clave);
	      clase=x.getClass();
	      if (clase.getName().compareTo("java.lang.Double")==0){
	    	  
	    	    cantidadExistente=(double)cuantosHayEnBarra(clave, cantidadBarra);	        
	      }else{
	    	    System.out.println("Trae un vector y elimina un producto...");
	    	   
	    	    vCantidades=(Vector)cantidadBarra.get(clave);
	    	    System.out.println("El vector es: "+vCantidades+", el indice es: "+indice);
	    	    
	    	   
	    	        // An indice of 0 or past the end is replaced by 1, the newest entry, but only
	    	        // when taking away and the Vector is not empty; otherwise indice must already
	    	        // lie within 1..size for the lookup below.
	    	        if ((indice>vCantidades.size())||indice==0) {
	    	        	if (cantidad<0 && vCantidades.size()>0)
	    	        		indice=1;
	    	        }
	    	        
	    	            // Position size-indice: for Vector [1.0, 2.0, 3.0] and indice 1 the
	    	            // existing amount is 3.0; indice 3 gives 1.0.
	    	            cantidadExistente = (double)vCantidades.get((vCantidades.size()-indice));//eliminamos la cantidad
	    	         
	      }
	      
	    }
	    else{
	    	    
	         cantidadExistente = cuantosHayEnBarra(clave, cantidadBarra);
	     
	    }
	   System.out.println("Cantidad existente: "+cantidadExistente+", cantidad: "+cantidad); 
	    // The change is saved before the sum overwrites cantidad, because the negative-line case
	    // below stores it unchanged.
	    cantidadOriginal=cantidad;   
	    cantidad = cantidadExistente + cantidad;
	     
	    if (cantidad == 0){
	          System.out.println("3.- Clave: "+clave+", Cantidad: "+cantidadBarra+", descripcion: "+descripcionBarra+", nueva cantidad: "+cantidad+", Vector de productos: "+clavesProductos);
	          if (clavesProductos==null)
	    		clavesProductos=new Vector();
	    	  if(clavesProductos.contains(clave)){
	    		  if (!vCantidades.isEmpty()){
	    			  int encontradas=0;
	    			  System.out.println("Encontradas: "+encontradas);
	    			  System.out.println("clavesProductos.size(): "+clavesProductos.size());
	    			  System.out.println("clavesProductos: "+clavesProductos);
	    			  System.out.println("indice: "+indice);
	    			  for (int i=(clavesProductos.size()-1);i>=0;i--){
	    				  System.out.println("i: "+i);
	    				  if ((clavesProductos.get(i)).toString().compareTo(clave)==0){
	    					  encontradas=encontradas+1;
	    					  System.out.println("encontradasf: "+encontradas);
	    					  if (encontradas==indice){
	    						  clavesProductos.remove(i);
	    						  removePersona(i);
	    						  System.out.println("el indice remove es: "+i);
	    						  System.out.println("clavesProductos: "+clavesProductos);
	    					  }
		    			  }
	    			  }
	    		  }else{
	    			  //si no se tiene un vector, los productos se iran eliminando a partir del ultimo que
	    			  //se inserto
	    			  int ind1 = clavesProductos.indexOf(clave);
	    			  clavesProductos.removeElement(clave);
	    			  removePersona(ind1);
	    		  }
	    	  }
	    	  // Unlike the first overload, removal here always counts from the back, whether or
	    	  // not the product is a paquete.
	    	  if (!vCantidades.isEmpty()){
	    		  int tamanio=vCantidades.size();
	    		  // The entry removed is the one read earlier at size-indice, so read and removal
	    		  // always agree.
	    		  vCantidades.remove((tamanio-indice));//eliminamos la cantidad
	    		  if (vCantidades.size()==1){
	    			  Double canti=new Double(vCantidades.get(0).toString());
	    			  cantidadBarra.put(clave, canti);
	    		  }else{
	    			  //Colocamos nuevamente la cantidad en el hash
	    			  cantidadBarra.put(clave, vCantidades);
	    		  }
	    	      cantidades.put(""+tipoBarra, cantidadBarra);
	    	  }
	    	  
	    	  System.out.println("Cuantos hay: "+cuantosHay(clavesProductos, clave));
	    	  if ( cuantosHay(clavesProductos, clave) == 0)
	          {
	            if (cantidadBarra.size()==1)
	              cantidades.remove(""+tipoBarra);
	            
	            else
	              {
	                cantidadBarra.remove(clave);
	                cantidades.put(""+tipoBarra, cantidadBarra);
	              }
	              
	            if (descripcionBarra.size()==1)
	              descripciones.remove(""+tipoBarra);

	            else
	              {
	                descripcionBarra.remove(clave);
	                descripciones.put(""+tipoBarra, descripcionBarra);
	              }
	
	          }
	    }      
	    else 
	         {
	    	      if(clavesProductos==null)
						clavesProductos=new Vector();
		           // A positive existing entry in a Vector is overwritten with the new total at
		           // its own position.
		           if (!vCantidades.isEmpty() && cantidadExistente>0){
	    		  int tamanio=vCantidades.size();
	    		  
	    		  vCantidades.remove((tamanio-indice));//eliminamos la cantidad
	    		  vCantidades.add((tamanio-indice), new Double(cantidad));
	    		  cantidadBarra.put(clave, vCantidades);
	    		  if (!clavesProductos.contains(clave)){
		        	   clavesProductos.addElement(clave);
		               colocaPersona(persona,clave);
		           }
	    		 }else{
	    			 // When the existing amount is negative and the clave is already listed, the
	    			 // change becomes a separate line instead of being merged. Example: a Double
	    			 // -1.0 plus 2 becomes Vector [-1.0, 2.0], and the clave is listed a second
	    			 // time below. clase is set here, because a negative existing amount only
	    			 // comes from a stored value.
	    			 if (cantidadExistente<0 && clavesProductos.contains(clave)){
	    					if (clase.getName().compareTo("java.lang.Double")==0){
		    					Vector vCant= new Vector();
		    					vCant.add(cantidadExistente);
		    					vCant.add(cantidadOriginal);
		    					cantidadBarra.put(clave, vCant);
	    					}else{//Vector
		    					Vector vCant = (Vector)cantidadBarra.get(clave);
		    					vCant.add(cantidadOriginal);
		    					cantidadBarra.put(clave, vCant);
	    					}
	    			 	}else{
	    			      cantidadBarra.put(clave, new Double(cantidad));
	    			 	}
	    			 	// The duplicate entry in clavesProductos matches the Vector entry added
	    			 	// just above, keeping one line per amount; in every other case the clave
	    			 	// is listed only if missing.
	    			 	if(cantidadExistente<0 && clavesProductos.contains(clave)){
	    			 		clavesProductos.addElement(clave);
	    			 		colocaPersona(persona,clave);
	    			 	}else if (!clavesProductos.contains(clave)){

		        	   		clavesProductos.addElement(clave);
		               	colocaPersona(persona,clave);
	    			 	}
	    		    
	    		 }
		           
		           descripcionBarra.put(clave, descripcion);
		          
		           System.out.println("2.- Cantidad: "+cantidadBarra+", descripcion: "+descripcionBarra+", nueva cantidad: "+cantidad);
		           
		           cantidades.put(""+tipoBarra, cantidadBarra);
		           descripciones.put(""+tipoBarra, descripcionBarra);
		           
	           
         }
	          System.out.println("2.- Claves Productos actual: "+clavesProductos);
         hayPaquetes = espaquete;
        
         
         // The orden and repartoProductos handling matches the first overload.
         if (orden!=null&&mesa!=0){
        	 if (!orden.equals("")){
        		 if (repartoProductos==null)
        		 	repartoProductos = new Hashtable();   	 
        		 if (orden.equals("*"))
        			 repartoProductos.put(clave,orden);
        		 else
        			 if (cantidadExistente!=0)
        				 repartoProductos.put(clave,(new Double(cantidadExistente)).intValue() +"+"+orden);
        		 else
        			repartoProductos.put(clave,orden);
        	 }
        	 else
        		 if (espaquete==true) {
        			 if (repartoProductos==null)
        			 	repartoProductos = new Hashtable();   
        			 repartoProductos.put(clave,"#");      			
        		 }
         
         }
         else
        	 if ("*".equals(orden)){
        		 if (repartoProductos==null)
        		 	repartoProductos = new Hashtable();   	 
        		 repartoProductos.put(clave,orden);       		 
        	 }	 
	         else
	        	 if (espaquete==true) {
	        		 if (repartoProductos==null)
	        		 	repartoProductos = new Hashtable();   
	        		 repartoProductos.put(clave,"#");      			
	        	 }

  }
 /* esta version sierve para los paquetes cuando se agregan por modificar */

 public void agregaProducto(double cantidad, String clave, int barra, String descripcion, boolean espaquete,String orden, boolean esproductopaq, int persona)
 {
   // Always adds the amount as a new line, never merging, and appends the clave to clavesProductos
   // even when it is already there. The amounts Vector and the line list therefore grow together.
   double cantidadExistente=0;
   int tipoBarra=barra; 
   System.out.println("Entra con la clave: "+clave+", con cantidad: "+cantidad+", Y el tipo Barra es: "+tipoBarra+", Orden: "+orden);
   Hashtable cantidadBarra = new Hashtable();


    if (cantidades.containsKey(""+tipoBarra))
     cantidadBarra=(Hashtable)cantidades.get(""+tipoBarra);
     

   Hashtable descripcionBarra = new Hashtable();
   if (descripciones.containsKey(""+tipoBarra))
    descripcionBarra = (Hashtable)descripciones.get(""+tipoBarra);

    Object x=null;
    Class clase=null;
   // Example: an existing Double 1.0 plus cantidad 2 becomes Vector [1.0, 2.0]. An existing 0.0 is
   // replaced, and an existing Vector gets 2 appended.
   if (cantidadBarra.containsKey(clave)){
    
    x=(Object) cantidadBarra.get(clave);
    clase=x.getClass();
    if (clase.getName().compareTo("java.lang.Double")==0){
     cantidadExistente=(double) cuantosHayEnBarra(clave, cantidadBarra);
     // cantidadExistente is only filled when the stored value is a Double; for a Vector it stays
     // 0, so repartoProductos below gets the plain orden.
     if(cantidadExistente!=0)
     {
      Vector vCantidades=new Vector();
      vCantidades.add(cantidadExistente);
      vCantidades.add(cantidad);
      cantidadBarra.put(clave, vCantidades);
     }
     else
      cantidadBarra.put(clave, new Double(cantidad));
     
      
    }else{
      Vector vCantidades=(Vector)cantidadBarra.get(clave);
      vCantidades.add(cantidad);
      cantidadBarra.put(clave, vCantidades); 
    }
     
   }else{
    cantidadBarra.put(clave, new Double(cantidad));
   }
   descripcionBarra.put(clave, descripcion);
   

   cantidades.put(""+tipoBarra, cantidadBarra);
   descripciones.put(""+tipoBarra, descripcionBarra);
   if(clavesProductos==null)
      clavesProductos=new Vector();
    	  
   // No contains check: every call lists the clave once more and asks colocaPersona for a person
   // for that new position.
   clavesProductos.addElement(clave);
   colocaPersona(persona,clave);
   hayPaquetes = espaquete;
   
   
   // Same as the other overloads while a mesa is set; without a mesa, "#" and other non-empty
   // orden values are recorded too, with the existing-amount prefix when there was one (2.0 and
   // "#" give "2+#").
   if (orden!=null&&mesa!=0){
     if (!orden.equals("")){
      if (repartoProductos==null)
        repartoProductos = new Hashtable();     
      if (orden.equals("*"))
        repartoProductos.put(clave,orden);
      else
        if (cantidadExistente!=0)
          repartoProductos.put(clave,(new Double(cantidadExistente)).intValue() +"+"+orden);
      else
        repartoProductos.put(clave,orden);
     }
     else
       if (espaquete==true) {
         if (repartoProductos==null)
          repartoProductos = new Hashtable();   
         repartoProductos.put(clave,"#");      
       }
   
   }
   else
    if ("*".equals(orden) || "#".equals(orden) || "".equals(orden)){
      // This line is reached only for "*", "#" or "", so orden is not null here.
      if (! orden.equals("")){
    	 if (repartoProductos==null)
        repartoProductos = new Hashtable();      
       if (orden.equals("*"))
        repartoProductos.put(clave,orden);        
       else
        if (cantidadExistente!=0)                     
          repartoProductos.put(clave,(new Double(cantidadExistente)).intValue() +"+"+orden);
      else
        repartoProductos.put(clave,orden);
      }
    else
      if (espaquete==true) {
        System.out.println("111 BBB *** repartoProductos    espaquete: "+espaquete);
        if (repartoProductos==null)
          repartoProductos = new Hashtable();   
        repartoProductos.put(clave,"#");      
      }
    }

  
 }

 /**
  * Adds a comanda-level comment under its barra and sets comentarioBarra to that barra.
  */
 public void colocaComentario(String barra, String descripcion, String fechaHora)
 {
  System.out.println("Vamos a colocar el comentario en la comanda 1.- ");
  System.out.println("La barra tiene: "+comentarioBarra+", y el HashTale comentarioDescripcion es: "+comentarioDescripcion+", fechaHora: "+fechaHora);
  System.out.println("La barra es: "+barra+", la descripcion: "+descripcion);

  comentarioBarra = barra;
  // A missing or empty fechaHora is replaced by the current stamp from
  // Formato.darformatoFecha_Hora.
  if (fechaHora!=null&&!fechaHora.isEmpty())
  {
   comentarioComandaFecha=fechaHora;
  }
  else
 	  comentarioComandaFecha=Formato.darformatoFecha_Hora();
   
  if (comentarioDescripcion==null)
    comentarioDescripcion = new Hashtable();
  
  // Repeated comments for the same barra accumulate in one Vector instead of replacing the earlier
  // text.
  if (comentarioDescripcion.containsKey(barra))
  {
    Vector temp = (Vector)comentarioDescripcion.get(barra);
    temp.addElement(descripcion);
    comentarioDescripcion.put(barra, temp);
  }
  else
  {
    Vector temp = new Vector();
    temp.addElement(descripcion);
    comentarioDescripcion.put(barra,temp);
  }
  
  System.out.println("Finalmente el comentario Barra es: "+comentarioBarra);
  System.out.println("Finalmente el comentario de la descripcion es: "+comentarioDescripcion);

  
 }
 
/**
 * Adds a comment for one product: it is filed under clave and barra in comentarioDescripcion, and
 * also appended as its own entry to the three parallel comment vectors. Unlike the other overload,
 * fechaHora is stored as given without a fallback stamp.
 */
public void colocaComentario(String barra, String descripcion, String clave,String fechaHora)
 {
  System.out.println("Vamos a colocar el comentario en el producto de la comanda 2.- ");
  System.out.println("La barra tiene: "+comentarioBarra+", y el HashTale comentarioDescripcion es: "+comentarioDescripcion+", fechaHora: "+fechaHora);
  System.out.println("La barra es: "+barra+", la descripcion: "+descripcion+", la clave es: "+clave);
  System.out.println("Los productos son: "+clavesProductos+", El ultimo indice es: "+clavesProductos.lastIndexOf(clave));
  // clavesProductos is read by the trace line above before any null check, so inicializador or an
  // earlier add must have created it.
  comentarioBarra = barra;

  
  if (comentarioDescripcion==null)
    comentarioDescripcion = new Hashtable();
  if (vcomentarioFecha==null)
    vcomentarioFecha=new Vector();
  if (vcomentarioDescripcion==null)
    vcomentarioDescripcion= new Vector();
  if (vClavesComentarios==null)
  	vClavesComentarios=new Vector();
  
  // The nested table collects every text per clave and barra, while the vectors get a fresh
  // one-text table per call, so each entry there stands for exactly one comment.
  if (comentarioDescripcion.containsKey(clave))
  {
	System.out.println("\nEl hashtable ya contenia esa clave:  "+vcomentarioDescripcion+" vcomentarioFecha: "+vcomentarioFecha);
    Hashtable htTemp = (Hashtable)comentarioDescripcion.get(clave);
    if ( htTemp.containsKey(barra) )
    {
      Vector temp = (Vector)htTemp.get(barra);
      temp.addElement(descripcion);
      htTemp.put(barra,temp);
      //ESTO CUANDO YA EXISTE
      Vector temp2 = new Vector();
      temp2.addElement(descripcion);
      Hashtable htTemp2 = new Hashtable();
      htTemp2.put(barra,temp2);
      // Adding at index 0 of an empty Vector and at index size() of a filled one are both appends.
      if (vcomentarioDescripcion.size()==0)
      {
        vcomentarioDescripcion.add(0,htTemp2);
        vcomentarioFecha.add(0,fechaHora);
        vClavesComentarios.add(0,clave);
      }
      else
      {
      	// vcomentarioDescripcion is always grown last, because its size is the index for the other
      	// two. Growing it first would pass an index one past their end, and Vector.add rejects
      	// that.
      	vClavesComentarios.add(vcomentarioDescripcion.size(),clave);
        vcomentarioFecha.add(vcomentarioDescripcion.size(),fechaHora);
        vcomentarioDescripcion.add(vcomentarioDescripcion.size(),htTemp2);
      }
      
    }
    else
    {
      Vector temp = new Vector();
      temp.addElement(descripcion);
      htTemp.put(barra,temp);
      //ESTO CUANDO YA EXISTE
      Vector temp2 = new Vector();
      temp2.addElement(descripcion);
      Hashtable htTemp2 = new Hashtable();
      htTemp2.put(barra,temp2);
      if (vcomentarioDescripcion.size()==0)
      {
        vcomentarioFecha.add(0,fechaHora);
        vClavesComentarios.add(0,clave);
        vcomentarioDescripcion.add(0,htTemp2);
      }
      else
      {
        vcomentarioFecha.add(vcomentarioDescripcion.size(),fechaHora);
        vClavesComentarios.add(vcomentarioDescripcion.size(),clave);
        vcomentarioDescripcion.add(vcomentarioDescripcion.size(),htTemp2);
      }
      
    }
    
      comentarioDescripcion.put(clave, htTemp);
    
  }
  else
  {
	System.out.println("\nEl hashtable es nuevo: "+vcomentarioDescripcion+", vcomentarioFecha: "+vcomentarioFecha);
    // Two separate Vectors are built so that later additions to the nested table do not change the
    // single-comment entry stored in vcomentarioDescripcion.
    Hashtable htTemp = new Hashtable();
    Hashtable htTemp2=new Hashtable();
    Vector temp = new Vector();
    Vector temp2 = new Vector();
  
    temp.addElement(descripcion);
    temp2.addElement(descripcion);
    htTemp.put(barra,temp);
    htTemp2.put(barra,temp2);
    comentarioDescripcion.put(clave, htTemp);
    if (vcomentarioDescripcion.size()==0)
    {
      vcomentarioFecha.add(0,fechaHora);
      vClavesComentarios.add(0,clave);
      vcomentarioDescripcion.add(0,htTemp2);
    }else
    {
      vcomentarioFecha.add(vcomentarioDescripcion.size(),fechaHora);
      vClavesComentarios.add(vcomentarioDescripcion.size(),clave);
      vcomentarioDescripcion.add(vcomentarioDescripcion.size(),htTemp2);
    }
    
    
  }
  
  System.out.println("Finalmente el comentario Barra es: "+comentarioBarra);
  System.out.println("Finalmente el comentario de la descripcion es: "+comentarioDescripcion);

  System.out.println("Finalmente el comentario de la descripcion es Vector: "+vcomentarioDescripcion+", vcomentarioFecha: "+vcomentarioFecha);
 }

 /**
  * Sets nota and mesa together; a mesa other than 0 changes how agregaProducto records orden, so
  * this call needs to come first.
  */
 public void colocaNota(int numero,int mesa)
 {
  nota = numero;
  this.mesa=mesa;
 }
 
 public void colocaMesero(int numeroMesero)
 {
  mesero = numeroMesero;
 
 }

 /**
  * cancelada and procesada only set estado; no product data changes.
  */
 public void cancelada()
 {
  estado = CANCELADO;
 }

 public void procesada()
 {
  estado = PROCESADO;
 }

 /**
  * Reports the espaquete flag of the latest agregaProducto call.
  */
 public boolean contienePaquetes()
 { return (hayPaquetes); }
 /**
  * Returns true as soon as any barra holds a negative Double, or a Vector with at least one
  * negative entry. Empty cantidades gives false.
  */
 public boolean contieneNegativos()
 { double temp;
   for (Enumeration e=cantidades.elements(); e.hasMoreElements();)
   {	
     Hashtable cantidadBarra = (Hashtable) e.nextElement(); 
	   for(Enumeration enu=cantidadBarra.elements();enu.hasMoreElements();){
		
	     Object x=enu.nextElement();
	     Class clase=x.getClass();
	     temp=0;
	     // For a Vector only the sign matters, so temp keeps the last negative entry found.
	     if (clase.getName().compareTo("java.lang.Double")==0){
	       temp = (new Double(x.toString())).doubleValue(); 
	      }
	    else{
	      Vector vec=(Vector)x;
	      for(int t=0;t<vec.size();t++){
	    	double cnt=(new Double(vec.get(t).toString())).doubleValue();
	        if(cnt<0)
	        	temp=cnt;
	      }
	    }
	      
	      if (temp < 0)
	      {
	        return true;
	      }
	   }
     
   }
   return false;
 }
 
//Metodo que regresa las claves asi como el total negativas mezcladas.
 public Hashtable obtieneNegativos()
 { double temp;
   // ht accumulates the total per clave across all barras and all Vector entries; htf keeps only
   // the claves whose running total is negative.
   Hashtable ht=new Hashtable();
   Hashtable htf=new Hashtable();
 
   // Example: A stored as [-2.0, 1.0] totals -1.0 and is returned; B stored as [-1.0, 3.0] totals
   // 2.0 and is left out. A clave present in two barras is summed across both.
   for (Enumeration e=cantidades.elements(); e.hasMoreElements();)
    {	
      Hashtable cantidadBarra = (Hashtable) e.nextElement(); 
	  for(Enumeration enu = cantidadBarra.keys();enu.hasMoreElements();){
		String cve=enu.nextElement().toString();
		Object x=(Object)cantidadBarra.get(cve);
		System.out.println("La clave es: "+cve+", x: "+x);
		Class clase=x.getClass();
	    temp=0;
	    System.out.println("La clase es de tipo: "+clase.getName());
	    // Double and Vector values feed the same running sum, so one line or several give the same
	    // total.
	    if (clase.getName().compareTo("java.lang.Double")==0){
	    	temp = (new Double(x.toString())).doubleValue();
	    	if (ht.containsKey(cve)){
	    		double val=(new Double(ht.get(cve).toString())).doubleValue();
	    		ht.put(cve, temp+val);
	    	}
	    	else
	    		ht.put(cve, temp);
	    }else{//si es un vector
	      Vector vec=(Vector)x;
	      for(int t=0;t<vec.size();t++){
	    	double cnt=(new Double(vec.get(t).toString())).doubleValue();
	    	System.out.println("La cnt es: "+cnt);
	    	if (ht.containsKey(cve)){
	    		double val=(new Double(ht.get(cve).toString())).doubleValue();
	    		System.out.println("Ya existe, se suma: "+val+" + "+cnt+" = "+(val+cnt));
	    		ht.put(cve, cnt+val);
	    	}
	    	else{
	    		ht.put(cve, cnt);
	    		System.out.println("No existe solo lo agrega");
	    	}
	    		
	      }
	    }
	    System.out.println("El hashtable es: "+ht);
	
	    // This filter runs after each barra, and a key whose total is no longer negative leaves htf.
	    for(Enumeration enuht=ht.keys();enuht.hasMoreElements();){
		      String cvef=enuht.nextElement().toString();
		      double xf=(new Double(ht.get(cvef).toString())).doubleValue();
		      if (xf<0)
		    	  htf.put(cvef,xf);
		      else
		    	  htf.remove(cvef);
	    }
	  }
     }
    
   
   // The filter checks every key of ht each time it runs, so the result reflects the final totals;
   // an empty cantidades returns an empty table.
   return htf;
 }
 
//Metodo para obtener el total de importe de los productos negativos para poder 
//imprimirlos como dato en la comandas Negativas
 public Double importeProductosNegativos(Hashtable precios)
 { Double cantidadpositiva;
   // Adds up price times units cancelled: each clave with a negative amount contributes its
   // absolute value times its price in precios.
   Double importe=0.0,temp,precio;
   for (Enumeration e=cantidades.elements(); e.hasMoreElements();)
   {	
     Hashtable cantidadBarra = (Hashtable) e.nextElement(); 
     for(Enumeration ee=cantidadBarra.keys();ee.hasMoreElements();){
   	   String producto=(String)ee.nextElement();
       Object x=cantidadBarra.get(""+producto);
       Class clase=x.getClass();
       temp=0.0;
       // For a Vector only the last negative entry counts, not their sum. Example: [-2.0, -1.0] at
       // price 10 adds 10, and [-2.0, 1.0] adds 20.
       if (clase.getName().compareTo("java.lang.Double")==0){
    	   temp = (new Double(x.toString())).doubleValue(); 
         }else{
           Vector vec=(Vector)x;
           for(int t=0;t<vec.size();t++){
        	double cnt=(new Double(vec.get(t).toString())).doubleValue();
             if(cnt<0)
               temp=cnt;
           }
         }
       if (temp<0){
         cantidadpositiva=-1*temp;
         // The price is read through its string form, so a clave without an entry in precios
         // yields "null" and Double.parseDouble throws NumberFormatException.
         precio=Double.parseDouble(""+precios.get(""+producto));
         importe += cantidadpositiva * precio;
        }
     }
   }  
   System.out.println("importeProductosNegativos importe: "+importe);
   return importe;
 }
 
 public void colocaMotivoCancelacion(String motivo)
 { motivoCancelacion = motivo; }

 /**
  * Returns the stored amount or 0 when absent; the cast requires a Double, so callers must not use
  * it on a clave that holds a Vector.
  */
 public double cuantosHayEnBarra(String clave, Hashtable barra)
 { double x;
   x = 0;
   if (barra.containsKey(clave))
     x = ((Double)barra.get(clave)).doubleValue();
   
   return x;
 } 

 /**
  * True only when the barra key exists and still has at least one clave; agregaProducto removes
  * emptied barras, so this also tracks removals.
  */
 public boolean hayBarra(String barra)
 { boolean x; 
   x = false;
   if (cantidades.containsKey(""+barra))
   { Hashtable cantidadBarra = (Hashtable)cantidades.get(""+barra);
     if (!cantidadBarra.isEmpty())
       x = true;
   }
   return x;
 } 

 
 
 /**
  * Fills the complement record for the given keys with product data and returns its contenido
  * table. Because that table lives inside ComplementoContenidoComanda, the changes stay in the
  * comanda.
  */
 public Hashtable generaComplementoContenidoComanda(Double cantidad,String clave,Double claveSucursal,Double claveControl,Double claveComanda,Double claveOrden,Double precio){
	 
	 // The clave argument does not take part in the match; records are found by sucursal, control,
	 // comanda and orden keys.
	 Hashtable com1=obtieneComplementoContenidoComanda(clave,claveSucursal,claveControl,claveComanda,claveOrden);
	 Hashtable com=(Hashtable) com1.get("contenido");
	  Double DescuentoProducto=0.0;
	  // A stored DESCUENTO is parsed from its string form and written back as a Double; without
	  // one the discount is 0.0.
	  if( com.get("DESCUENTO")!=null)
		  DescuentoProducto = (com.get("DESCUENTO")!=null)?Double.valueOf(Double.parseDouble(""+com.get("DESCUENTO"))):0.0;
	  com.put("CLAVEPRODUCTO", clave);	  
	  Double precioProducto=precio;
	  com.put("PRECIO",precioProducto);
	  // Example: cantidad 2.0 and precio 15.5 give IMPORTE 31.0; the discount is stored apart and
	  // not subtracted here.
	  Double importeProducto=cantidad*precioProducto;
	  com.put("IMPORTE", importeProducto);
	  System.out.println(" descuento producto " + DescuentoProducto);
	  com.put("DESCUENTO", DescuentoProducto);
	  return com;
 }
 
 /**
  * Finds the complement record whose four keys match, or creates and registers a new one, and
  * returns the live record either way.
  */
 public Hashtable obtieneComplementoContenidoComanda(String clave,Double claveSucursal,Double claveControl,Double claveComanda,Double claveOrden){
	  Hashtable retData= new Hashtable();
	  Double currentSucursal,currentClaveControl,currentClaveComanda,currentClaveOrden;
	  Hashtable currentComplemento;
	 // Each stored key goes through its string form before parsing, so it may be held as a Double
	 // or a numeric String. A value that does not parse throws NumberFormatException.
	 for(int i=0;i<this.ComplementoContenidoComanda.size();i++){
			 currentComplemento = (Hashtable)this.ComplementoContenidoComanda.get(i);
			 currentSucursal=Double.parseDouble(""+currentComplemento.get("claveSucursal"));
			 currentClaveControl=Double.parseDouble(""+currentComplemento.get("claveControl"));
			 currentClaveComanda=Double.parseDouble(""+currentComplemento.get("claveComplemento"));
			 currentClaveOrden=Double.parseDouble(""+currentComplemento.get("claveComplemento1"));
			 // Double.equals compares exact values, so 1.0 and 1.00000001 are different keys.
			 if(currentSucursal.equals(claveSucursal) && currentClaveControl.equals(claveControl) && currentClaveComanda.equals(claveComanda)
					 && currentClaveOrden.equals(claveOrden)){
			 	retData=currentComplemento;
			 	break;
			 }
			 
		 }
	// An empty result means no match. The new record starts its contenido with CLAVENOTA from the
	// current nota and is appended, so the next call with the same keys finds it.
	if(retData.size()<=0){
		retData.put("tipoEntidad", "CONTENIDOCOMANDA");
		retData.put("claveSucursal", claveSucursal);
		retData.put("claveControl", claveControl);
		retData.put("claveComplemento", claveComanda);
		retData.put("claveComplemento1", claveOrden);
		

		retData.put("contenido", new Hashtable());
		
		((Hashtable)retData.get("contenido")).put("CLAVENOTA", this.nota);
		
		this.ComplementoContenidoComanda.add(retData);
	
	}
	
	 return retData;
 }
 
 /**
  * Builds one row per line of clavesProductos, walking from the last line to the first. Each row
  * holds cantidad, clave, descripcion, precio, importe and the complement at the same position,
  * read from notaData's "precios" table.
  */
 public ArrayList<Hashtable> ObtieneProductosComanda(Hashtable notaData){
	 Hashtable nota = notaData;
	 Hashtable precios = (Hashtable)nota.get("precios");
	 String precio="",importe="";
	 ArrayList<Hashtable> retdata = new ArrayList<Hashtable>();//Hashtable, ProductoComanda
	 String cantidad="";
	 Double cnt=0d;
	 String descripcion="";
	 Hashtable currentProducto = new Hashtable();
	 Hashtable contador = new Hashtable();
	 // contador counts how often each clave has been met from the back, which is the same
	 // back-counting that selects Vector entries in agregaProducto.
	 for (int t=clavesProductos.size()-1;t>=0;t--){//Recorremos cada clave del Vector para asignarle si tienen la descripcion
		String clave=(String)clavesProductos.get(t);
	       System.out.println("El producto de la comanda es: "+clave);
	    // Every barra in descripciones is checked, so a clave present in two barras produces a row
	    // for each, and cantidades must have the same barra keys.
	    for(Enumeration enu=descripciones.keys();enu.hasMoreElements();){
		     String barra=enu.nextElement().toString();
		     System.out.println("La barra es: "+barra);
		     Hashtable cantidadBarra=(Hashtable) cantidades.get(barra);
		     System.out.println("La cantidad Barra es: "+cantidadBarra);
		     Hashtable descripcionBarra = (Hashtable) descripciones.get(barra);
		     System.out.println("La descripcion barra es: "+descripcionBarra+", La clave es: "+clave);
		     if (descripcionBarra.containsKey(clave)){
		    	System.out.println("Contador: "+contador+", la clave: "+clave);
		    	if (contador.containsKey(clave)){
		    		int iter=((Integer)contador.get(clave)).intValue()+1;
		    		contador.put(clave, iter);
		    	}else{
		    		contador.put(clave, 1);
		    	}
		    	System.out.println("El contador al final es: "+contador);
		    	Object x=(Object)cantidadBarra.get(clave);
		        Class clase = x.getClass();
		        if (clase.getName().compareTo("java.lang.Double")==0){
		          cantidad=cantidadBarra.get(clave).toString();
		          cnt = (new Double(cantidadBarra.get(clave).toString())).doubleValue();
		        }
		        else{
		          Vector vec=(Vector)cantidadBarra.get(clave);
		          System.out.println("El vector de cantidades es: "+vec);
		          int tam=vec.size();
		          System.out.println("Tam: "+tam+", (((Integer)contador.get(clave)).intValue()): "+((Integer) contador.get(clave)).intValue());
		          // Example: clavesProductos [A, B, A] and A stored as [1.0, 2.0]. The first A met
		          // (position 2, count 1) reads index 1, which is 2.0; the second (position 0,
		          // count 2) reads index 0, which is 1.0.
		          int indice=tam-((Integer) contador.get(clave)).intValue();
		          cnt=(Double)vec.get(indice);
		          cnt=cnt.doubleValue();
		          System.out.println("El vector: "+vec+", el indice: "+indice+", el valor: "+cnt);
		          cantidad=""+cnt;
		        }
		     System.out.println("la cantidad es: "+cantidad);
		     descripcion=descripcionBarra.get(clave).toString();
		     // A missing price gives precio and importe "0"; a present price must be a Double,
		     // because it is cast for the multiplication.
		     if (precios.containsKey(clave)){
		    	 precio=precios.get(clave).toString();
		    	 importe=""+(cnt.doubleValue()*(Double)precios.get(clave));
		     }else{
		    	precio="0"; 
		    	importe="0";
		     }
		     currentProducto = new Hashtable();
		     currentProducto.put("cantidad", cantidad);
		     currentProducto.put("claveproducto", clave);
		     currentProducto.put("descripcion", descripcion);
		     currentProducto.put("precio", precio);
		     currentProducto.put("importe", importe);
		     // The complement is taken by line position t, so ComplementoContenidoComanda must
		     // have at least as many entries as clavesProductos.
		     currentProducto.put("complementoContenidoComanda", this.ComplementoContenidoComanda.get(t));
		     retdata.add(currentProducto);
	    }
	 }
  }
	 
		 return retdata;
	 }
 
 /**
  * Only stores the flag; nothing in this class reads it apart from getNoImprimeComanda.
  */
 public void setNoImprimeComanda(boolean noImprime){
	 this._noimprimecomanda = noImprime;
 }
 
 public boolean getNoImprimeComanda(){
	 return this._noimprimecomanda;
 }
 
 /**
  * Returns the person number, as text, whose products include clave at position pos, or "" when
  * none or when personasxcomanda is null. Each element i must be a Hashtable keyed by ""+(i+1), as
  * inicializacomandosxPersona builds them.
  */
 public String encuentraAsignada(String clave, int pos){   
     String  personaAsignada="";
   if (personasxcomanda!=null){
     personaAsignada="";
     System.out.println(personasxcomanda);
     System.out.println(vpersonasxcomanda);
     
     for(int i=0;i<personasxcomanda.size();i++){      	
   	
   	 Hashtable tiempoTemp =(Hashtable)(personasxcomanda.get(i));
   	 Hashtable tiempoTempPos =(Hashtable)(vpersonasxcomanda.get(i));
   	 int imas=i+1;
   	 // Person i+1 owns the Vector under key ""+(i+1) in both tables: claves in one, stored
   	 // positions at the same index in the other.
   	 Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+imas);
   	 Vector productosTiempoTempPos = (Vector)tiempoTempPos.get(""+imas);
   	 System.out.println("vector("+i+"):"+productosTiempoTemp+"producto "+clave);
   	 // Once a person is found the remaining persons are still iterated, but this check skips their
   	 // search, so the first match wins.
   	 if ( personaAsignada.equals("")){
   	         for (int j=0;j<productosTiempoTemp.size();j++){   		
   	         // Stored positions are counted from the end of clavesProductos. Example: 5 lines and
   	         // a stored 1 give posa 3, which must equal pos.
   	         int posa=((clavesProductos.size()-1)-Formato.obtenEntero(productosTiempoTempPos.get(j).toString()));   	 
                 System.out.println(" Producto  "+pos+","+posa+" -"+productosTiempoTempPos.get(j).toString());   	 
                 if (posa==pos){   		
                      System.out.println(" compare "+productosTiempoTemp.get(j).toString()+","+clave);    	   		
                      if(productosTiempoTemp.get(j).toString().equals(clave)){
                    	  int pers=i+1;
                	      System.out.println("coinciden asi que asignamos ("+clave+"):"+pers);
                	      personaAsignada=pers+"";
                	      break;
                      }
                 }
         	 }
   	 }
     }
     System.out.println("Persona Asignada "+personaAsignada);
   }
   
   	 return personaAsignada; 
 }

 /**
  * Each vector receives its own Hashtable and Vector for each person: personasxcomanda holds the
  * products and vpersonasxcomanda their positions.
  */
 public void inicializacomandosxPersona(int npersonas){
 	// Builds, for persons 1..npersonas, one table per person in each vector, each mapping
 	// ""+persona to its own empty Vector.
 	Vector tiempoTempV ;
 	Hashtable tiempoTempH; 
   	for(int persona = 1;persona<=npersonas;persona++){
   		tiempoTempV = new Vector();
   		tiempoTempH =new Hashtable();
   		tiempoTempH.put(""+persona, tiempoTempV);
			// Inserting at persona-1 puts person p at index p-1 when the vectors start empty,
			// which is where encuentraAsignada looks for key ""+p.
			personasxcomanda.add((persona-1),tiempoTempH);
			tiempoTempH =new Hashtable();
			tiempoTempH.put(""+persona, new Vector());
			vpersonasxcomanda.add((persona-1),tiempoTempH);
   	}
   	System.out.println(" inicializacion "+personasxcomanda);
 }
 
 /**
  * Records the person for the line just added to clavesProductos; it must be called right after
  * the clave is appended.
  */
 public void colocaPersona(int persona,String clave){
  if(personasxcomanda==null)
    personasxcomanda= new Vector();
  
  // The size check passes only when exactly one line lacks a person. Example: 3 lines and 2
  // persons give 2+1 == 3, so it appends; any other mismatch, such as tables from
  // inicializacomandosxPersona, leaves both vectors unchanged.
  int sizepersonas = personasxcomanda.size()+1;
  
  if(clavesProductos==null)
	 clavesProductos=new Vector();
	  
  int sizeproducto=clavesProductos.size(); 
  
  if (sizepersonas == sizeproducto){
	  personasxcomanda.add(persona);
	  Hashtable hp= new Hashtable();
	  hp.put(clave, persona);
	  if (vpersonasxcomanda==null)
		  vpersonasxcomanda=new Vector();
	  // vpersonasxcomanda gets a one-entry clave → persona table at the same index.
	  vpersonasxcomanda.add(hp);
  }
 }
 
 /**
  * Removes the person at indice after the matching line has already been taken out of
  * clavesProductos, so the order of those two calls matters.
  */
 public void removePersona(int indice) {

	  if(personasxcomanda==null)
	    personasxcomanda= new Vector();
	  
	  // Passes only when the person vectors held exactly one entry more than clavesProductos now
	  // does, meaning both were aligned before the line was removed.
	  int sizepersonas = personasxcomanda.size()-1;
	  
	  if(clavesProductos==null)
		 clavesProductos=new Vector();
		  
	  int sizeproducto=clavesProductos.size(); 
	  
	  if (sizepersonas == sizeproducto){
		  
		  // The bounds checks turn an index beyond either vector into no change for that vector.
		  if (personasxcomanda.size()>indice)
			  personasxcomanda.remove(indice);
		  if (vpersonasxcomanda!=null && vpersonasxcomanda.size()>indice)
			  vpersonasxcomanda.remove(indice);
	  
	  }

	  
   }


 
 /**
  * Works like obtieneComplementoContenidoComanda, but the fourth match is the contenido's
  * CLAVEPRODUCTO equal to clave, instead of the orden key. claveOrden is only used when a new
  * record is created.
  */
 public Hashtable obtieneComplementoContenidoComandaSpoonity(String clave,Double claveSucursal,Double claveControl,Double claveComanda,Double claveOrden){
	  Hashtable retData= new Hashtable();
	  Double currentSucursal,currentClaveControl,currentClaveComanda,currentClaveOrden;
	  Hashtable currentComplemento;
	  Hashtable hContenido;
	 for(int i=0;i<this.ComplementoContenidoComanda.size();i++){
			 currentComplemento = (Hashtable)this.ComplementoContenidoComanda.get(i);
			 currentSucursal=Double.parseDouble(""+currentComplemento.get("claveSucursal"));
			 currentClaveControl=Double.parseDouble(""+currentComplemento.get("claveControl"));
			 currentClaveComanda=Double.parseDouble(""+currentComplemento.get("claveComplemento"));
			currentClaveOrden=Double.parseDouble(""+currentComplemento.get("claveComplemento1"));
			 hContenido=(Hashtable) currentComplemento.get("contenido");
			 // The contenido must pass Validacion.validaHashtable and hold CLAVEPRODUCTO before
			 // its text is compared, so records not yet filled by
			 // generaComplementoContenidoComanda never match.
			 if(currentSucursal.equals(claveSucursal) && currentClaveControl.equals(claveControl) && currentClaveComanda.equals(claveComanda)
					 && Validacion.validaHashtable(hContenido) && hContenido.containsKey("CLAVEPRODUCTO") && hContenido.get("CLAVEPRODUCTO").toString().equals(clave)){
			 	retData=currentComplemento;
			 	break;
			 }
			 
		 }
	// With no match a fresh record is registered exactly as in obtieneComplementoContenidoComanda,
	// without CLAVEPRODUCTO, so a later lookup by clave still misses it until that key is filled
	// in.
	if(retData.size()<=0){
		retData.put("tipoEntidad", "CONTENIDOCOMANDA");
		retData.put("claveSucursal", claveSucursal);
		retData.put("claveControl", claveControl);
		retData.put("claveComplemento", claveComanda);
		retData.put("claveComplemento1", claveOrden);
		

		retData.put("contenido", new Hashtable());
		
		((Hashtable)retData.get("contenido")).put("CLAVENOTA", this.nota);
		
		this.ComplementoContenidoComanda.add(retData);
	}
	
	 return retData;
 }
 
}
