/*
 * Reads the text file talvatec/include/usoCFDI.txt under Formato.sysroot. It parses the file
 * either into a map from second part to first part or into a list of second parts. Entries in the
 * file are split by "|", and the first and second parts of each entry are split by "/". Nothing is
 * cached, so each call rereads and reparses the file.
 */
package mxV33.gob.sat.sitio_internet.cfd.catalogos;

import general.Formato;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UsoCFDIUtil{

    public HashMap obtenerUsosSFDI(){
    	HashMap usos = new HashMap();
        try {
            // The file ships in the install tree under Formato.sysroot; if it is missing this ends
            // in FileNotFoundException and null.
            String cad = muestraContenido(Formato.sysroot + "/talvatec/include/usoCFDI.txt");
            // An entry without a second part throws NoSuchElementException, which is not caught
            // here and so reaches the caller; only I/O failures lead to null.
            usos = obtenerValores(cad);
            System.out.println("Resultado");
            System.out.println(""+usos.toString());
            return usos;
        }catch(IOException ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return null;
        }
    }
    
    public List<String> obtenerUsosSFDIConceptos(){
        try {
            String cad = muestraContenido(Formato.sysroot + "/talvatec/include/usoCFDI.txt");
            List<String> usos = obtenerValoresString(cad);
            System.out.println("Resultado");
            System.out.println(""+usos.toString());
            return usos;
        }catch(IOException ex){
            Logger.getLogger("LOG_TEST").log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return null;
        }
    }
    
    
 
    private String muestraContenido(String archivo) throws FileNotFoundException, IOException{
        String cadena;
        StringBuilder res  = new StringBuilder();
        FileReader f = new FileReader(archivo);
        BufferedReader b = new BufferedReader(f);
        // Lines are joined with no separator, so "|" alone delimits entries, and two entries on
        // separate lines with no "|" between them merge into one.
        while((cadena = b.readLine())!=null) {
        	res.append(cadena);
        	System.out.println(cadena);
        }
        b.close();
        return res.toString();
    }
    
    private HashMap obtenerValores(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	HashMap<String,String> valores = new HashMap();
    	while(token.hasMoreTokens()){
    		StringTokenizer tokenAux = new StringTokenizer(token.nextToken(),"/");
    		String valor = tokenAux.nextToken();
    		String concepto = tokenAux.nextToken();
    		// Example: "A/x|B/y" yields {x=A, y=B}. A repeated second part keeps the last first
    		// part, and text after a second "/" is ignored.
    		valores.put(concepto, valor);
    	}
    	return valores;
    }

    private List obtenerValoresString(String cadenaConfiguracionS){
    	StringTokenizer token = new StringTokenizer(cadenaConfiguracionS,"|");
    	List<String> cadenas = new ArrayList();
    	while(token.hasMoreTokens()){
    		StringTokenizer tokenAux = new StringTokenizer(token.nextToken(),"/");
    		// The first part is read and dropped, the list follows the file's order, and
    		// duplicates are kept.
    		tokenAux.nextToken();
    		String concepto = tokenAux.nextToken();
    		cadenas.add(concepto); 
    	}
    	return cadenas;
    }    
 
}
