package rmi;

import VeriFinger.FingerprintData;
import com.digitalpersona.onetouch.DPFPTemplate;
import general.CapturaHuella;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side wrapper around the remote interfaceRmi. Each remote method sets mensaje to "SI"
 * before calling and replaces it with the exception text on failure, so callers can read mensaje
 * to tell success from failure.
 */
public class cajeroVirtual {
    public Catalogo catalogo;
    public String mensaje;
    interfaceRmi inter;
    public String nombre;
    /**
     * Shared by several methods, which overwrite it with each remote result.
     */
    public Hashtable htProductosMeta = new Hashtable();
    public Hashtable htInfoClienteDomicilio=new Hashtable();
    public double indicadorminimoEscala;
    public String existeServicioEnLinea;
    public Vector vcsucursalesGetNombreSucursales;
    boolean blexisteCodigoPostal;
    public String sucursalporDefecto;
    boolean blhayConexion=false;
    /**
     * Empty means the version is not yet known. esVersion32 stores "32" here once the remote side
     * confirms it.
     */
    private String blesVersion = "";
    private Double claveSucursal = null;
    private Boolean HayLectoraOneTouch = null;
    private Boolean HayLectoraServicio = null;
    private PDV pdv;

    public Double numeroSubMesas(Double  numeroMesa) {
        Double i = 0.0;
        mensaje="SI";
        try {
            // If get yields null for this mesa, toString throws. That is caught below and shows
            // the disconnection dialog like a remote failure.
            i=Double.parseDouble(inter.getMesasPadre().get(numeroMesa).toString());
        } catch (Exception e) {
            // Shared failure handling: show the disconnection dialog, then end the process with -1
            // unless reconexion is true. A true flag is reset to false so the next failure asks
            // the user again. The default value of i is still returned.
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }finally{
        // Returning from finally discards any exception not caught above, so callers always
        // receive a value (0.0 on failure).
        return i;
        }
    }
    

    

    public boolean esMesaPadre(Double numeroMesa) {
        boolean b = false;
        mensaje="SI";
        try {
             // containsKey uses equals, so a Double key only matches Double keys. For example, 5.0
             // does not match an Integer 5 held in the map.
             b = inter.getMesasPadre().containsKey(numeroMesa);
            System.out.println("resultado: " + b);
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return b;
        }
    }
    
    public void guardaSubMesa(String padre, String hijo){
        mensaje="SI";
        try{
            System.out.println("En la funcion guarda mesa: " + padre + ",  hijo: " + hijo);
            inter.guardaSubMesa(padre, hijo);            
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
    }
    
     public void uneMesas(Integer mesa, Integer nota) {
        mensaje="SI";
        try {
            System.out.println("En la funcion guarda mesa: " + mesa + ",  hijo: " + nota);
            inter.uneMesas(mesa, nota);
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
    }
     
     public Hashtable getMesasOrigen() {
        Hashtable ht = new Hashtable();
        mensaje="SI";
        try {
            ht = inter.getMesasOrigen();
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            // A null table from the remote side becomes an empty table, so callers never receive
            // null here.
            if (ht != null) return ht;
            else return new Hashtable();
        }
    }
    
    public boolean HayComentario(){
        
        return catalogo.hayComentariosPorProducto;
    }
    public void liberaMesasPagadas(String numeroMesa){
        mensaje="SI";
        try{
            System.out.println("En la funcion liberaMesasPagadas, con la mesa: " + numeroMesa);
            inter.liberaMesasPagadas(numeroMesa);            
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
        
    }
    
    public boolean huboConexionRemotaCatalogo(){
        boolean b =false;
        mensaje="SI";
        try{
            b = inter.huboConexionRemotaCatalogo();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }
    public String getProductosPorDescripcion(String ss){
        String b="";
        mensaje="SI";
        try{
            b=inter.getProductosPorDescripcion(ss);
        }catch (RemoteException e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }

    public Vector getProductosOrdenadosPorVendidos(String meses) {
        Vector v = new Vector();
        mensaje="SI";
        try {
            // Vector.clone gives a shallow copy. The list can be changed without touching the one
            // inter returned, but the elements are shared.
            v =(Vector)inter.getProductosOrdenadosPorVendidos(meses).clone();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return v;
        }
    }

    public Hashtable getProductosClasificacion(String claveClasificacion) {
        Hashtable h = new Hashtable();        
        // An unknown classification leaves h empty. EliminaProductoAnticipo is still applied to
        // that empty table.
        if(catalogo.clasificaciones.containsKey(claveClasificacion)){
            h =catalogo.productosClasificacion(claveClasificacion);
        }
        EliminaProductoAnticipo(h);
        return h;
    }

    public Vector getClasificacionesOrdenadas() {
        return catalogo.getClasificacionesOrdenadas();
    }

    public Vector getProductosClasificacionVendidos(String clave) {
        Vector h=new Vector();
        mensaje="SI";
        try {
            
            h = (Vector)inter.getProductosClasificacionVendidos(clave).clone();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return h;
        }
    }
    
    public int getNumeroMesasSucursal(){
        int mesas = 0;
        mensaje="SI";
        try {
            mesas = inter.getNumeroMesasSucursal();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return mesas;
        }
    }
    
    public boolean empleadoEstaTrabajando(int claveEmpleado){
        boolean b =false;
        mensaje="SI";
        try{
            b = inter.empleadoEstaTrabajando(claveEmpleado);
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }
    
    /**
     * Builds a map from each stored fingerprint to that user's password. Only users of this
     * sucursal with stored features are included, and the excluded user types are skipped.
     */
    public Hashtable getHuellasUsuarios() {
    Hashtable huellas = new Hashtable();
    // claveSucursal is a Double, so it enters the SQL text as e.g. 3.0, and as null while unset.
    String query = "select password,features from usuario where clavesucursal=" + claveSucursal 
            + " and tipousuario not in ('ELIMINADO', 'CONFIGURADOR', 'PEDIDOENLINEA') and features is not null;";
    Vector vector = ObtieneSelect(query, true);
    for (int i = 0; i < vector.size(); i++) {
        Hashtable h = (Hashtable) vector.get(i);
        // Every row must have a password, since toString is called on it directly.
        String password = h.get("password").toString();
        FingerprintData huella = null;
        DPFPTemplate template = null;
        Object oHuella = null;
        if (h.get("features") != null) {
            try {
                byte[] features = (byte[]) h.get("features");
                // The reader checks run in priority order: service reader, then OneTouch, then
                // FingerprintData. So the key type of the returned table depends on which check is
                // true first.
                if (HayLectoraServicio()) {
                    oHuella = manejadorLectores.obtieneHuellaManejador(this, features);
                    huellas.put(oHuella, password);
                }else if (HayLectoraOneTouch()) {
                    template = CapturaHuella.creaHuellaCompleta(features);
                    huellas.put(template, password);
                } else {
                    huella = new FingerprintData(nombre, features);
                    huellas.put(huella, password);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    System.out.println("huellas "+huellas);

    return huellas;
}

    public Hashtable proporcionesPlatillos(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        System.out.println("Entro a proporciones platillos...");
        try{
            System.out.println("Va a intentar entrar...");
            h = inter.proporcionesPlatillos();
            System.out.println("salio de la funci\u00f3n remota...");
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
            System.out.println("Error..." + mensaje);
        }
        finally{
            System.out.println("Finally return..." + h);
            return h;
        }
    }
    public Hashtable recetas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.recetas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    public Hashtable descripcionesProductos(){
        return catalogo.descripcionesProductos;
    }
    public Hashtable descripcionesProductos2(){
        return catalogo.descripcionesProductos2;
    }
    public Hashtable descripcionesProductos3(){
        return catalogo.descripcionesProductos3;
    }
    public Hashtable descripcionesMaterias(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.descripcionesMaterias();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    public Hashtable getComandas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.getComandas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    /**
     * mensaje is not reset to "SI" here, so after a success it keeps whatever the previous call
     * left. Without a finally block, unchecked exceptions reach the caller.
     */
    public void imprimenumero(int numero){
        try{
            System.out.println("Funcion sola");
            inter.imprimenumero(numero);
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        
    }
    
    public Hashtable obtenerComandas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.obtenerComandas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }

    

    public boolean getPermisoMonto() {
        return catalogo.descontarmonto;
    }
    
    
    /**
     * On failure the scale minimum falls back to 60 and is kept in the field, so it is also
     * returned after a reconnection.
     */
    public double getPorcentajeMinimoEscala() {
        try {
            indicadorminimoEscala = inter.getPorcentajeMinimoEscala();
        } catch (Exception e) {
            System.out.println(e);
            indicadorminimoEscala = 60;
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return indicadorminimoEscala;
    }

    /**
     * htProductosMeta is shared by the informacion* methods and the two separacion methods. On
     * failure it still holds the last table fetched by any of them.
     */
    public Hashtable informacionproductosMeta(int clavetipoClasificacion) {
        try {
            // The remote result replaces the field as-is and may be returned as null.
            htProductosMeta = inter.informacionproductosMeta(clavetipoClasificacion);            
        } catch (Exception e) {

            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    public Hashtable informacionVentasdelDiaProductosGeneral() {
        try {
            htProductosMeta = inter.informacionVentasdelDiaProductosGeneral();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    public Hashtable informacionVentasdelDiaProductos(int clavetipoClasificacion) {
        try {
            htProductosMeta = inter.informacionVentasdelDiaProductos(clavetipoClasificacion);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }    
    
    /**
     * The remote call returns nothing useful here. The returned table is whatever htProductosMeta
     * last held from an informacion* call, or the empty table it starts with.
     */
    public Hashtable cancelaImpresionSepracionCuentas() {
        try {
            inter.cancelaImpresionSepracionCuentas();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    /**
     * Returns htProductosMeta unchanged, just like cancelaImpresionSepracionCuentas.
     */
    public Hashtable reiniciaImpresionesSepracionCuentas() {
        try {
            inter.reiniciaImpresionesSepracionCuentas();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    
    
    public void actualizanotadesdeComandera(Integer noNota, Integer personas, Integer claveEmpleado) {
        try {
            inter.actualizanotadesdeComandera(noNota, personas, claveEmpleado);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
    }
    
    
    /**
     * On failure the table from the previous lookup, possibly for another telephone, is returned.
     * Before any success it is the empty table the field starts with.
     */
    public Hashtable buscaClienteDomocilioComandera(String telefonoCliente) {
        try {
            htInfoClienteDomicilio=inter.buscaClienteDomocilioComandera(telefonoCliente);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htInfoClienteDomicilio;
    }
    
    /**
     * On failure the previous answer is returned, or null if none was ever received.
     */
    public String servicioEnLinea() {
        try {
            existeServicioEnLinea = inter.servicioEnLinea();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return existeServicioEnLinea;
    }
    
    /**
     * On failure the previous list is returned, or null if none was ever received.
     */
    public Vector sucursalesGetNombreSucursales() {
        try {
            vcsucursalesGetNombreSucursales = inter.sucursalesGetNombreSucursales();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return vcsucursalesGetNombreSucursales;
    }
    
    /**
     * On failure the previous answer is returned, or false if none was ever received.
     */
    public boolean existeCodigoPostal(String codigoPostal) {
        try {
            blexisteCodigoPostal = inter.existeCodigoPostal(codigoPostal);
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return blexisteCodigoPostal;
    }
    
    /**
     * On failure the previous sucursal is returned, or null if none was ever received.
     */
    public String getSucursalPorDefecto(String codigoPostal) {
        try {
            sucursalporDefecto = inter.getSucursalPorDefecto(codigoPostal);
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return sucursalporDefecto;
    }

    /**
     * On failure the previous state is returned, which starts as false.
     */
    public boolean hayConexionRemota() {
        try {
            blhayConexion = inter.hayConexion();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return blhayConexion;
    }

    public boolean esVersion32() {
        try {
            // An empty blesVersion means not yet asked. Only a positive answer is stored, so a
            // negative answer sends the remote call again on every use.
            if (blesVersion == null || blesVersion.isEmpty()){
                if(inter.esVersion32()){
                    blesVersion = "32";
                }else {
                    return false;
                }
            } else if (!blesVersion.equals("32")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
            }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
            }
            
        }  
        // Reached only after a failure. Nothing is stored, so the next call asks the remote side
        // again.
        return false;
    }


}
