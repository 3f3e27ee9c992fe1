package pdv;

import general.Formato;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.ImageView;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    private ImageView paquete;
    //Label
    private Label lmesaIncial    = new Label("");
    private Label lmesaFinal    = new Label("");
    public ObservableList<TablaNotas> datos;

    //Instancia de la coneccion Remota
    public cajeroVirtual oCajeroV;
    
    /**
     * Created on first use in estableceRango. It maps a section to its query result.
     */
    private Hashtable   rangoSeccion = null ;
    /**
     * Section shown until estableceRango selects another.
     */
    String  seccionActiva   = "1";
    double  importePaquete  = 0;
    public String comentarioBarra;
    public String comentarioDescripcion;
    public String fechaHora; 
    Vector paquetesEliminados   = new Vector();
    Vector imptesPaquetesEliminados   = new Vector();
    
    
    public void estableceRango(String seccion){
        if(rangoSeccion == null){
            rangoSeccion = new Hashtable();
        }
        Vector  resultado;
        //Obteniendo las mesas de inicial y final del la seccion
        seccionActiva = seccion;
        // Results are cached per section. An empty result is not cached, so that section is
        // queried again next time.
        if(rangoSeccion.containsKey(seccion)){
            resultado = (Vector)rangoSeccion.get(seccion);
        }else{
            String seccionNumerica;
            try{
                // Only text that parses as a number reaches the query, in plain form. Null or
                // non-numeric input gives an empty result, which leaves both labels unchanged.
                seccionNumerica = new BigDecimal(seccion.trim()).toPlainString();
            }catch(NumberFormatException | NullPointerException e){
                seccionNumerica = null;
            }
            if(seccionNumerica != null){
                resultado = oCajeroV.ObtieneSelect("select min(clavemesa) menor, max(clavemesa) mayor from mesasucursal where clavemesa > 0 and clavesucursal = "+ oCajeroV.ObtieneClaveSucursal() +" and seccion = " + seccionNumerica + ";" , true);
            }else{
                resultado = new Vector();
            }
        }
        
        if(resultado.size() != 0){
            rangoSeccion.put(seccion, resultado);
            Hashtable hashtable1 = (Hashtable)resultado.get(0);
            // An empty min or max is shown as 0. Values are shown truncated to int, for example
            // 12.0 becomes 12 and 20.0 becomes " - 20".
            if(!hashtable1.get("menor").toString().equals("")){
                lmesaIncial.setText(new Double(hashtable1.get("menor").toString()).intValue() + "");
            }else{
                lmesaIncial.setText("0");
            }
            
            if(!hashtable1.get("mayor").toString().equals("")){
                lmesaFinal.setText(" - " + new Double(hashtable1.get("mayor").toString()).intValue());
            }else{
                lmesaFinal.setText(" - 0");
            }
        }
    }
    
    public int buscaIndice(String clave, int indiceActual){
        int indice = 0;
        String  descProd2 = "";
        String clav = "";
        System.out.println("_________________________________________");
        System.out.println("Buscando el Indice de la clave: " + clave);
        
        System.out.println("El indice Actual es: " + indiceActual + ", la clave a buscar es: " + clave + ", El tamanio de los datos es: " + datos.size());
        // The limit is inclusive, so indiceActual must be below datos.size(). The result is the
        // 1-based occurrence of clave among rows with a positive quantity, up to that row. For
        // example, with keys A, B, A and indiceActual 2, the result is 2.
        for(int kk = 0; kk <= indiceActual;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            descProd2 = tnTemp2.getDescripcion().toString();
            System.out.println("El indice es: " + kk + ", la descripcion es: " + descProd2);
            clav = tnTemp2.getClave();
            System.out.println("La clave encontrada en el indice: " + kk + " es: " + clav);
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0){
                indice++;
            }
        }
        System.out.println("El indice de la iteracion final es: " + indice);
        System.out.println("_________________________________________");
        return indice;
    }
    
    public int buscaIndicePiezaProd(String clave, int indiceActual){
        int indice = 0;
        double cant = 0;
        String clav = "";
        Hashtable contador = new Hashtable();
        
        System.out.println("_________________________________________");
        System.out.println("2.- Buscando el Indice de la clave: " + clave);
        if(indiceActual <= oCajeroV.comanda.clavesProductos.size()-1){
            // Converts a position counted from the front into one counted from the back. For
            // example, with 5 keys and indiceActual 1, this gives 3, so the loop visits positions
            // 4 and 3.
            indiceActual = oCajeroV.comanda.clavesProductos.size() - 1  - indiceActual ;
        }
        
        System.out.println("2.- El indice Actual es: " + indiceActual + ", la clave a buscar es: " + clave + ", El tamanio de los datos es: " + oCajeroV.comanda.clavesProductos.size());
        System.out.println("2.- oCajeroV.comanda.clavesProductos: " + oCajeroV.comanda.clavesProductos);
        System.out.println("2.- oCajeroV.comanda.cantidades: " + oCajeroV.comanda.cantidades);
        Enumeration enu;
        // Walks the comanda keys from the last one back to the converted position. It counts how
        // many of them match clave with a positive quantity.
        for(int kk = (oCajeroV.comanda.clavesProductos.size()-1); kk >= indiceActual;kk--){
            clav = oCajeroV.comanda.clavesProductos.get(kk).toString();
            System.out.println("La clave es: " + clav);
            enu = oCajeroV.comanda.cantidades.keys();
            while(enu.hasMoreElements()){
                int barr = Formato.obtenEntero(enu.nextElement().toString());
                System.out.println("La barra: " + barr);
                // The barra key is passed through obtenEntero and turned back into text. The
                // lookup therefore uses that integer form of the key.
                Hashtable barraH = (Hashtable)oCajeroV.comanda.cantidades.get(barr+"");
                System.out.println("La barraH: " + barraH);
                if(barraH.containsKey(clav)){
                    if(contador.containsKey(clav)){
                        int iter = ((Integer)contador.get(clav)).intValue();
                        iter = iter + 1;
                        contador.put(clav, iter);
                    }else{
                        contador.put(clav, 1);
                    }
                    System.out.println("El contador tiene: " + contador);
                    Object x = barraH.get(clav);
                    Class clase = x.getClass();
                    if(clase.getName().compareTo("java.lang.Double") == 0){
                        cant = new Double(barraH.get(clav).toString());
                    }else{
                        Vector vec = (Vector)barraH.get(clav);
                        int indce;
                        int tam = vec.size();
                        System.out.println("Tam: " + tam + ", (((Integer)contador.get(clave)).intValue()): " + ((Integer)contador.get(clav)).intValue());
                        // Vector quantities are read from the end. The first time a key is counted
                        // it takes the last entry, the second time the one before it. For example,
                        // with 3 entries, counts 1, 2 and 3 read indexes 2, 1 and 0. A key must
                        // not be counted more often than its vector has entries.
                        indce = tam - ((Integer)contador.get(clav)).intValue();
                        cant = (Double)vec.get(indce);
                        System.out.println("El vector: " + vec + ", el indce: " + indce + ", el valor: " + cant);
                    }
                }
            }
            System.out.println("2.- La clave encontrada en el indice: " + kk + " es: " + clav);
            if(clave.compareTo(clav) == 0 && cant > 0){
                indice++;
            }
        }
        System.out.println("2. -El indice de la iteracion final es: " + indice);
        System.out.println("_________________________________________");
        return indice;
    }
    
    public int buscapPrimerIndice(String clave){
        int indice = 0;
        String  descProd2 = "";
        String clav = "";
        System.out.println("La clave a buscar es: " + clave + ", El tamanio de los datos es: " + datos.size());
        System.out.println("datos: " + datos);
        for(int kk = 0; kk <= (datos.size() -1) ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            descProd2 = tnTemp2.getDescripcion().toString();
            System.out.println("El indice es: " + kk + ", la descripcion es: " + descProd2);
            clav = tnTemp2.getClave();
            System.out.println("La clave encontrada en el indice: " + kk + " es: " + clav);
            // Returns 0 when no row matches, which looks the same as a match at row 0.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0){
                indice = kk;
                break;
            }
        }
        System.out.println("El indice de la iteracion final es: " + indice);
        return indice;
    }
    
    public Vector obtenProductosPaquete(String clave, int indice){
        int ind;
        Vector productos = new Vector();
        TablaNotas tnTemp2;
        
        ind = indice + 1;
        // The package key at indice is added first, followed by each following row while it is a
        // package product. The first key that is not a package product is left out. indice + 1
        // must be a valid row.
        do{
            productos.add(clave);
            tnTemp2 = (TablaNotas)datos.get(ind);
            clave = tnTemp2.getClave();
            ind++;
        }while( (oCajeroV.esProductoPaquete(clave.toString())) && (ind < datos.size()) );
        
        // The loop can end at the last row while still on a package product, which is not added
        // inside the loop.
        if( (oCajeroV.esProductoPaquete(clave.toString())) ){
            productos.add(clave);
        }
        return productos;
    }
    
    public boolean esPaqueteIdentico(String clave, int indice, Vector productos){
        return esPaqueteIdentico( clave,  indice,  productos, true);
    }
    
    public boolean esPaqueteIdentico(String clave, int indice, Vector productos, boolean validarImporte){
        boolean esIdentico = false;
        int ind;
        TablaNotas tnTemp;
        TablaNotas tnTemp2;
        double        impte;
        // Works on a copy so the caller's component list is left unchanged.
        Vector paqueteOriginal = (Vector)productos.clone();
        
        tnTemp = (TablaNotas)datos.get(indice);
        impte = new Double(tnTemp.getImporte().toString());
        ind = indice + 1;
        // Each pass removes one occurrence of the current key from the copy, so repeated
        // components must appear as many times as they are listed. A following package product
        // that is not left in the copy ends the loop and returns false.
        while( paqueteOriginal.contains(clave) ){
            paqueteOriginal.remove(clave);
            tnTemp2 = (TablaNotas)datos.get(ind);
            tnTemp2.getDescripcion().toString();
            clave = tnTemp2.getClave();
            if( (oCajeroV.esProductoPaquete(clave.toString())) ){
                impte += Formato.obtenDouble(tnTemp2.getImporte());
            }
            ind++;
            if( (oCajeroV.esProductoPaquete(clave.toString())) && (ind < datos.size()) ){
                continue;
            }
            // Covers the case where the package runs to the last row of datos.
            if( (oCajeroV.esProductoPaquete(clave.toString())) ){
                paqueteOriginal.remove(clave);
            }
            if(paqueteOriginal.isEmpty()){
                // importePaquete is a field that adds up across calls. It is added to only on a
                // full match, and hayPaquetesIdenticos resets it before a scan.
                importePaquete += impte;
                if(importePaquete > 0){
                    esIdentico = true;
                }else if( !validarImporte ){
                    esIdentico = true;
                }
            }
            return esIdentico;
        }
        return false;
    }
    
    public boolean existePaqueteEnComandaActiva(Vector productosPaquete, String clave){
        boolean existe = false;
        if(oCajeroV.comanda == null){
            return existe;
        }
        System.out.println("_______________________________________\nexistePaqueteEnComandaActiva");
        System.out.println("oCajeroV.comanda.clavesProductos: " + oCajeroV.comanda.clavesProductos);
        System.out.println("oCajeroV.comanda.clavesProductos.size(): " + oCajeroV.comanda.clavesProductos.size());
        for(int i = 0; i < (oCajeroV.comanda.clavesProductos.size());i++){
            String cve = oCajeroV.comanda.clavesProductos.get(i).toString();
            System.out.println("i: " + i + ", cve: " + cve + ", clave: " + clave);
            if(cve.compareTo(clave) == 0){
                int ind = i - 1;
                System.out.println("primer ind: " + ind);
                System.out.println("primer cve: " + cve);
                Vector paqueteOriginal = (Vector)productosPaquete.clone();
                System.out.println("paqueteOriginal: " + paqueteOriginal);
                // Walks backwards from the package key, removing each preceding package product
                // from the copy. Components must sit just before the package key in
                // clavesProductos.
                do{
                    System.out.println("ind actual: " + ind);
                    System.out.println("cve actual: " + cve);
                    paqueteOriginal.remove(cve);
                    System.out.println("paquete despues de remover: " + paqueteOriginal);
                    cve = oCajeroV.comanda.clavesProductos.get(ind).toString();
                    ind--;
                    System.out.println("nuevo ind: " + ind);
                    System.out.println("nueva cve: " + cve);
                    System.out.println("oCajeroV.esProductoPaquete(cve.toString()): " + oCajeroV.esProductoPaquete(cve.toString()));
                }while( (oCajeroV.esProductoPaquete(cve.toString())) && (ind >= 0)  );

                // The loop can stop at the start of the list while still on a package product, so
                // that last key is removed here.
                if( (oCajeroV.esProductoPaquete(cve.toString())) ){
                    paqueteOriginal.remove(cve);
                }
                if(paqueteOriginal.isEmpty()){
                    existe = true;
                    return existe;
                }
            }
        }
        return existe;
    }
    
    public boolean EsPaqueteYaEliminado(Vector productosPaquete, double importePaquete){
        System.out.println("Validando si es paquete ya eliminado ... ");
        System.out.println("_________________________________________");
        boolean yaEliminado = false;
        
        System.out.println("**** aaa Mateo paquetesEliminados:" + paquetesEliminados + ", productosPaquete" + productosPaquete + ",importePaquete:" + importePaquete);
        // paquetesEliminados and imptesPaquetesEliminados are parallel lists, and position i in
        // one belongs to position i in the other.
        for(int i = 0; i < paquetesEliminados.size(); i++){
            Vector paqueteOriginal = (Vector)productosPaquete.clone();            
            Vector paquete = (Vector)paquetesEliminados.get(i);
            double impte = (Double)imptesPaquetesEliminados.get(i);
            System.out.println("Paquete original: " + paqueteOriginal + ", con importe original: " + importePaquete + "\n" + "Paquere a eliminar: " + paquete + ", con importe: " + impte);
            for(int j = 0; j < paquete.size(); j++){
                String clave = (String)paquete.get(j);
                paqueteOriginal.remove(clave);
            }
            System.out.println("paqueteOriginal: " + paqueteOriginal);
            if(paqueteOriginal.isEmpty()) {
                // The parameter shadows the field, so this running sum is local. For example, 150
                // plus an eliminated -100 gives 50, which is not yet removed. A further -50 gives
                // 0, which is removed.
                importePaquete += impte;
                if(importePaquete <= 0){
                    yaEliminado = true;
                    break;
                }
            }
            System.out.println("**** aaa Mateo paqueteOriginal:" + paqueteOriginal);
        }
        System.out.println("yaEliminado: " + yaEliminado);
        System.out.println("_________________________________________");
        System.out.println("**** bbb Mateo paquetesEliminados:" + paquetesEliminados + ", productosPaquete" + productosPaquete);
        return yaEliminado;
    }
    
    public boolean hayPaquetesIdenticos(Vector productos){
        boolean hayPaquetes = false;
        String clav = "";
        Vector paqueteOriginal = (Vector)productos.clone();
        
        importePaquete = 0;
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            
            if( (oCajeroV.esPaquete(clav)) ){
                if( esPaqueteIdentico(clav, kk, paqueteOriginal) ){
                    hayPaquetes = true;
                    break;
                }
            }
        }
        return hayPaquetes;
    }
    
    public boolean puedeElimnarPaquete(String clave, String coman){
        System.out.println("puedeElimnarPaquete: " + coman);
        boolean permite = true;
        String clav = "";
        
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            // A positive row of this key in the active comanda blocks removal requested for a
            // different comanda.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() != oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
            
            // A negative row of this key in the active comanda blocks a second removal from the
            // active comanda itself.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) < 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() == oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
        }
        return permite;
    }
    
    public boolean puedeAgregarPaquete(String clave, String coman){
        boolean permite = true;
        String clav = "";
        
        for(int kk = 0; kk < datos.size() ;kk++){
            TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
            tnTemp2.getDescripcion().toString();
            clav = tnTemp2.getClave();
            
            
            // A negative row of this key in the active comanda blocks adding from a different
            // comanda.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) < 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() != oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
            
            // A positive row of this key in the active comanda blocks adding it again to the
            // active comanda. Without an active comanda, adding is always allowed. coman and each
            // row's comanda must parse as numbers.
            if(clave.compareTo(clav) == 0 && new Double(tnTemp2.getCantidad().toString()) > 0 ){
                if(oCajeroV.comanda != null){
                    String  cmd = tnTemp2.getComanda();
                    if( oCajeroV.comanda.numero == new Double(cmd).doubleValue() ){
                        if( new Double(coman).doubleValue() == oCajeroV.comanda.numero ){
                            permite = false;
                        }
                    }
                }
            }
        }
        return permite;
    }
    
    
    private void capturaComentarioTexto(Hashtable htTemp ){
        Enumeration enu = htTemp.keys();
        
        // Each entry maps a description to its barra and is sent as its own comment with a new
        // timestamp. Hashtable order is not defined.
        while(enu.hasMoreElements()){
            comentarioDescripcion = enu.nextElement().toString();
            comentarioBarra = htTemp.get(comentarioDescripcion).toString();
            fechaHora = Formato.darformatoFecha_Hora();
            oCajeroV.colocaComentarioComanda(comentarioBarra, comentarioDescripcion, fechaHora);
        }
    }
    
    private void capturaComentarioProducto(Hashtable htTemp, String clave ){
        String  comentarioCompleto = "";
        Vector	comentacomp = new Vector();
        Enumeration enu = htTemp.keys();
        while(enu.hasMoreElements()){
            comentarioDescripcion = enu.nextElement().toString();
            comentarioBarra = htTemp.get(comentarioDescripcion).toString();
            System.out.println("Comentario Barra: " + comentarioBarra +", Comenrario Descripcion: " + comentarioDescripcion + ", clave: " + clave);
            comentacomp.add(comentarioDescripcion);
        }
        System.out.println("comentacomp: " + comentacomp);
        System.out.println("comentacomp size: " + comentacomp.size());
        
        // Joins the descriptions in reverse enumeration order. For example, a, b, c become "c, b,
        // a". comentarioBarra keeps the value of the last entry enumerated.
        for(int io = (comentacomp.size()-1); io >= 0; io--){
            comentarioDescripcion = comentacomp.get(io).toString();
            if( comentarioCompleto.compareTo("") == 0 ){
                comentarioCompleto = comentarioDescripcion;
            }else{
                comentarioCompleto += ", " + comentarioDescripcion;
            }
        }
        
        // This local shadows the fechaHora field, so the field is not updated here.
        String fechaHora = Formato.darformatoFecha_Hora();
        oCajeroV.colocaComentarioComanda(comentarioBarra, comentarioCompleto, clave, fechaHora);
    }
    
    //###############> retorna un efecto greyOut <###################
    public ColorAdjust createGreyOutEffect() {
        ColorAdjust greyOut = new ColorAdjust();

        // Both values lie on the -1 to 1 scale of ColorAdjust. Half desaturated and half
        // brightened gives a washed-out look.
        greyOut.setSaturation(-0.5);
        greyOut.setBrightness(0.5);
        return greyOut;
    }    
}
