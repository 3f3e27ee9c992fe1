package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener
{
    private ObservableList<TablaPaquetes> olDatosPaquete;
    private ImageView ivMandarProdPaq;
    public cajeroVirtual oCajeroV;
    Hashtable cantidadesPiezaPaqGrupo;
    private Pane root;
    public TextField tfNoNota;
    private Label lMensajeNota;
    private TextField tfCantidad;
    private Double puntajeSum = 0.0;
    private Double puntaje = 0.0;
    private Hashtable ProductosPaquete;
    private Vector<PiezaPaquete> vProductosPaquete = null;
    private boolean TienePuntaje = true;
    private Hashtable htClavesTodasProdPaq = null;
    ConfirmationDialog cdmensaje;
    Double catidadesProdTradi = 0.0;
    PDV _parent;
    public String numeroMesa = "0";
    String cantidadProducto;
    String mesaQuitar;
    String notaQuitar;
    Hashtable h;
    int estado;
    int tipoVenta;
    String ClavePaquete;
    String clavenota;
    public void integraSubPaquete(SubPaquete subp,String cvePaquetRelacion,double cantidadPiezaPaq,boolean manejaPestanas,Hashtable htClavesProductoPaq
            ,Hashtable htProducctosPaq,Hashtable htPuntosProductosPaq,Hashtable htCantidadProducto,Hashtable htGrupoProducto){
        System.out.println("El Paquete a integrar es: "+cvePaquetRelacion);
        ObservableList<TablaPaquetes> oldp =  subp.getOlDatosPaquete();
        System.out.println("oldp: "+oldp+", size: "+oldp.size());
        // An empty subpackage returns before puntaje or catidadesProdTradi change.
        if(oldp.size()==0)return;
        this.puntaje = this.puntaje + subp.getPuntaje();
        this.catidadesProdTradi = this.catidadesProdTradi + subp.catidadesProdTradi;
        // The subpackage tables are cloned before copying, so the loops below never walk a map
        // they also write to.
        Hashtable htProducctosPaqGlobal = (Hashtable)subp.htProducctosPaqGlobal.clone();
        Hashtable htClavesProductoPaqGlobal = (Hashtable)subp.htClavesProductoPaqGlobal.clone();
        Hashtable htPuntosProductosPaqGlobal = (Hashtable)subp.htPuntosProductosPaqGlobal.clone();
        Hashtable htCantidadProductoGlobal = (Hashtable)subp.htCantidadProductoGlobal.clone();
        Hashtable htGrupoProductoGlobal = (Hashtable)subp.htGrupoProductoGlobal.clone();
        System.out.println("htProducctosPaqGlobal: "+htProducctosPaqGlobal);
        System.out.println("htPuntosProductosPaqGlobal: "+htPuntosProductosPaqGlobal);
        System.out.println("htCantidadProductoGlobal: "+htCantidadProductoGlobal);
        System.out.println("htGrupoProductoGlobal: "+htGrupoProductoGlobal);
        Enumeration enu = htProducctosPaqGlobal.keys();
        while(enu.hasMoreElements()){
            String clave = enu.nextElement().toString();
            htProducctosPaq.put(clave,htProducctosPaqGlobal.get(clave).toString());
        }
        Enumeration enu1 = htClavesProductoPaqGlobal.keys();
        while(enu1.hasMoreElements()){
            String clave = enu1.nextElement().toString();
            htClavesProductoPaq.put(clave,htClavesProductoPaqGlobal.get(clave).toString());
        }
        Enumeration enu2 = htPuntosProductosPaqGlobal.keys();
        while(enu2.hasMoreElements()){
            String clave = enu2.nextElement().toString();
            if(htPuntosProductosPaq.containsKey(clave)){
                String ptos = htPuntosProductosPaq.get(clave).toString();
                // Points for a product already present are added together rather than replaced.
                double ptosTotales = Formato.obtenDouble(htPuntosProductosPaqGlobal.get(clave).toString())+Formato.obtenDouble(ptos);
                htPuntosProductosPaq.put(clave,ptosTotales+"");
            }else{
                htPuntosProductosPaq.put(clave,htPuntosProductosPaqGlobal.get(clave).toString());
            }
        }
        Enumeration enu3 = htGrupoProductoGlobal.keys();
        while(enu3.hasMoreElements()){
            String clave = enu3.nextElement().toString();
            htGrupoProducto.put(clave,htGrupoProductoGlobal.get(clave).toString());
        }
        Enumeration enu4 = htCantidadProductoGlobal.keys();
        while(enu4.hasMoreElements()){
            String clave = enu4.nextElement().toString();
            if(htCantidadProducto.containsKey(clave)){
                String cant = htCantidadProducto.get(clave).toString();
                // For an existing key, only the existing amount is multiplied by the piece count.
                // With global "2", existing "1" and cantidadPiezaPaq 3, this stores "5.0".
                double cantidadTotal = Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())+(Formato.obtenDouble(cant)*cantidadPiezaPaq);
                htCantidadProducto.put(clave,cantidadTotal+"");
            }else{
                Double cnt = 0.0;
                if(htGrupoProducto.containsKey(clave)){
                    String tiempo = htGrupoProducto.get(clave).toString();
                    if(cantidadesPiezaPaqGrupo.containsKey(tiempo)){
                        cnt = Formato.obtenDouble(cantidadesPiezaPaqGrupo.get(tiempo).toString());
                    }
                }
                // For a new key, the piece count multiplies the global amount, and the group's own
                // count is added. With global 2, cantidadPiezaPaq 3 and a group count of 1, this
                // stores 7.0. It is a Double rather than a String, and readers use toString() so
                // both forms work.
                htCantidadProducto.put(clave,Formato.obtenDouble(htCantidadProductoGlobal.get(clave).toString())*cantidadPiezaPaq+cnt);
            }
        }
        // Within each group of the package, every product is raised to the largest quantity in
        // that group. For example, quantities 2 and 5 in one group both become 5.0.
        Hashtable tiempos = (Hashtable)oCajeroV.catalogo.datosPaquetes.get(cvePaquetRelacion);
        Enumeration en = tiempos.keys();
        while(en.hasMoreElements()){
            String tiempo = en.nextElement().toString();
            //buscamos la cantidad maxima
            Double cantMax = 0.0;
            Enumeration enu5 = htCantidadProducto.keys();
            while(enu5.hasMoreElements()){
                String clave = enu5.nextElement().toString();
                if(htGrupoProducto.containsKey(clave)&&htGrupoProducto.get(clave).toString().compareTo(tiempo)==0){
                    if(!htCantidadProducto.containsKey(clave)){
                        continue;
                    }
                    Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                    if(cant.compareTo(cantMax)>0){
                        cantMax = cant;
                    }
                }
            }
            // This pass overwrites only values of keys that already exist. The keys() enumeration
            // of a Hashtable is not fail-fast, so the walk stays valid.
            Enumeration enu6 = htCantidadProducto.keys();
            while(enu6.hasMoreElements()){
                String clave = enu6.nextElement().toString();
                if(htGrupoProducto.get(clave).toString().compareTo(tiempo)==0){
                    if(!htCantidadProducto.containsKey(clave)){
                        continue;
                    }
                    Double cant = Formato.obtenDouble(htCantidadProducto.get(clave).toString());
                    if(cant.compareTo(cantMax)!=0){
                        htCantidadProducto.put(clave,cantMax);
                    }
                }
            }
        }
        System.out.println("htProducctosPaq: "+htProducctosPaq);
        System.out.println("htPuntosProductosPaq: "+htPuntosProductosPaq);
        System.out.println("htCantidadProducto: "+htCantidadProducto);
        System.out.println("htGrupoProducto: "+htGrupoProducto);
        
        // Row 0 is never captured; only rows from index 1 are passed on as pieces.
        for(int h=1;h<oldp.size();h++){
            TablaPaquetes piezaPaquete = (TablaPaquetes)oldp.get(h);
            System.out.println("piezaPaquete.getClave(): "+piezaPaquete.getClave());
            System.out.println("Formato.obtenDouble(piezaPaquete.getCantidad()): "+Formato.obtenDouble(piezaPaquete.getCantidad()));
            cappturaProducto(piezaPaquete.getClave(),Formato.obtenDouble(piezaPaquete.getCantidad()),cvePaquetRelacion,manejaPestanas,htClavesProductoPaq,htProducctosPaq,htPuntosProductosPaq,htCantidadProducto,htGrupoProducto,false);
        }
    }
    
    void eliminaPiezaPaquete(TablaPaquetes tempo,int  index){
        Double tempuntos = 0.0;
        String temporcion = "";
        tempuntos = Double.parseDouble(tempo.getPuntos());
        temporcion = tempo.getPorcion();
        puntajeSum = puntajeSum-tempuntos;
        System.out.println("Los htPaquetesClaves son: "+ htClavesTodasProdPaq +", la porciona a eliminar: "+temporcion.toUpperCase());
        System.out.println("DISMINUIR ProductosPaquete: "+ProductosPaquete);
        System.out.println("DISMINUIR vProductosPaquete: "+vProductosPaquete);
        // Quantities are compared after rounding to 0 decimals, so a piece matches only with an
        // equal whole quantity.
        Double cantidadPiezaPaquete = Formato.obtenDouble(redondeaSuma(tempo.getCantidad(),0));
        for(int ii = 0;ii<vProductosPaquete.size();ii++) {
            PiezaPaquete e =vProductosPaquete.get(ii);
            String cve = htClavesTodasProdPaq.get(temporcion.toUpperCase()).toString();
            if(e.getClaveProducto().equals(cve)&&Objects.equals(e.getCantidad(), cantidadPiezaPaquete)){
                vProductosPaquete.remove(ii);
            }
        }
        // The map entry is dropped only when no other row with the same key remains.
        if(!existenMas(tempo.getClave())){
            ProductosPaquete.remove(htClavesTodasProdPaq.get(temporcion.toUpperCase()));
        }
        try{
                System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
                System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);
                System.out.println("El vector de vcomentarioFecha es: "+oCajeroV.comanda.vcomentarioFecha);
                // The size is read before the row is removed at the end of the method, so the
                // offset counts the row being deleted.
                int tamPaq = olDatosPaquete.size()-1;
                // Table rows and comment vectors are matched by distance from the end, not by
                // index. For example, 5 rows (tamPaq 4) with index 2 give difPaq 2, and 7 comments
                // (tamVec 6) then give indFin 4.
                int difPaq = tamPaq - index;
                System.out.println("El indice seleccionado es: "+index+", el tamaño de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
                int tamVec = oCajeroV.comanda.vClavesComentarios.size()-1;
                int indFin = tamVec - difPaq;
                
                System.out.println("El tamaño de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
                // The three comment vectors are parallel, so the same index is removed from each
                // to keep them aligned.
                oCajeroV.comanda.vcomentarioFecha.remove(indFin);
                oCajeroV.comanda.vClavesComentarios.remove(indFin);
                oCajeroV.comanda.vcomentarioDescripcion.remove(indFin);
                System.out.println("El vector de comentarios es 2: "+oCajeroV.comanda.vClavesComentarios);
                System.out.println("El vector de descripciion comentarios es 2: "+oCajeroV.comanda.vcomentarioDescripcion);
        }catch (Exception e){ System.out.println(e); }
        System.out.println("El puntaje es: "+puntajeSum);
        olDatosPaquete.remove(index);
    }
    void envioAutomaticoPiezasPaquete(){
        // The send button stays disabled while sending, so a second click cannot send the same
        // pieces twice.
        ivMandarProdPaq.setDisable(true);
        System.out.println(" TienePuntaje:"+ TienePuntaje);
        if(!TienePuntaje) {
            double suma = 0;
            for(PiezaPaquete pz:vProductosPaquete){
                suma+=pz.getCantidad();
            }
            // A package without points is complete only when the captured piece quantities reach
            // catidadesProdTradi. For example, 3 required and 2 captured shows the warning and
            // keeps the pieces.
            if(catidadesProdTradi.compareTo(suma)>0){
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " El paquete aun no está completo, favor de terminar de capturar sus productos\n ",1,oCajeroV,_parent);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
                ivMandarProdPaq.setDisable(false);
                return;
            }
        }

        envioPiezasPaquete();
        ivMandarProdPaq.setDisable(false);
        inicializaPiezasPaquetes();
    }
    static <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
    SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<>(
        new Comparator<Map.Entry<K,V>>() {
        @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
            int res = e1.getValue().compareTo(e2.getValue());
            // Never returning 0 keeps entries with equal values as separate elements, since a
            // TreeSet drops anything its comparator calls equal. As a result, contains and remove
            // on the returned set cannot find an entry by lookup.
            return res != 0 ? res : 1;
        }
    });
    sortedEntries.addAll(map.entrySet());
    return sortedEntries;
    }
    void capturoClaveProducto(String claveProducto) {
        capturoClaveProducto(claveProducto,true);
    }

    void capturoClaveProducto(String claveProducto,boolean desplegarNota) {
        long l = System.currentTimeMillis();
        try {
            // A non-numeric table number is reset to "0", so the new Integer(numeroMesa) call
            // below cannot fail.
            new Integer(numeroMesa);
        } catch (Exception e) {
            setMesa("0");
        }

        // An empty or "0" quantity defaults to 1, and the field is cleared for the next capture.
        if(tfCantidad.getText().compareTo("")!=0&&tfCantidad.getText() != null && tfCantidad.getText().compareTo("0")!=0) {
            cantidadProducto = tfCantidad.getText();
        }else cantidadProducto = "1";
        tfCantidad.setText("");

        int decimales = oCajeroV.consultaDecimales(claveProducto);
        System.out.println("decimales: "+decimales+", claveProducto: "+claveProducto+", cantidadProducto: "+cantidadProducto);
        // The warning appears only when a whole-unit product is given a non-zero fractional part;
        // "3.0" passes silently.
        if(decimales==0&&cantidadProducto.indexOf(".")!=-1){//si debe ser entero, primero verificamos que no mande la cantidad decimal
            String decimal = cantidadProducto.substring(cantidadProducto.indexOf(".")+1);
            System.out.println("El decimal es: "+decimal);
            if(Formato.obtenEntero(decimal)>0){
                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"El producto no esta configurado para fraccionarse,\npor lo que solo se agregara la unidad de este", 1,oCajeroV,_parent);
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
            }
        }
        cantidadProducto = redondeaSuma(cantidadProducto,decimales);

        String quien = "NADIE";
        System.out.println("Tipo Venta"+tipoVenta);
        // Sale types 2 and 3 check who holds the note, and all other types check who holds the
        // table.
        if(tipoVenta == 2 || tipoVenta == 3){
            try{
                quien = oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
            }catch(Exception e){
                e.printStackTrace();
                quien = "NADIE";
            }
        }else{
            quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        }
        System.out.println("Tiempo1.1.1.1:"+(System.currentTimeMillis()-l));
        // When the product may not be added or removed, this returns before package comments are
        // cleared.
        if(!sePuedeAgregarQuitarProducto(claveProducto,cantidadProducto))return;
        limpiaComentariosPaquetes();
        // A single-person sale of type 2 is checked for availability as sale type 6.
        boolean esFastFood = Formato.obtenEntero(""+oCajeroV.nota.get("personas")) == 1 && Formato.obtenEntero(""+oCajeroV.nota.get("tipoVenta"))==2;
        int ventaTipo = esFastFood? 6: oCajeroV.tipoVenta;

        // A table or note held by another waiter goes to the removal flow instead of capturing the
        // product.
        if(!quien.equals("MESERO "+oCajeroV.mesero) && !quien.equals("NADIE")){
            despliegaQuitar("Mesa",quien);
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        }else if(estado == 0 || estado ==12 || estado == 2){
            // A plain product must not be a classification, package, package product or dish, so
            // each of those reaches its own branch below.
            if(Validacion.esClaveProducto(claveProducto) && !oCajeroV.consultaDescripcion(claveProducto).equals("") && !oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto) && !oCajeroV.esProductoPaquete(claveProducto) && !oCajeroV.esPlatillo(claveProducto)){
                if(Validacion.esCantidadProdcuto(cantidadProducto)) {
                    if(oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(claveProducto, ventaTipo)){
                        System.out.println("Tiempo1.1.1.2:"+(System.currentTimeMillis()-l));
                        // Stock is validated only when the VENTAS/36 setting is on.
                        if(oCajeroV.dameValor("VENTAS", "36") && !validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),claveProducto,tipoVenta)) return;
                        oCajeroV.capturoClaveProducto(new Double(cantidadProducto), claveProducto, cantidadProducto);
                        System.out.println("Tiempo1.1.1.3:"+(System.currentTimeMillis()-l));
                        estado = 12;
                        if(desplegarNota)despliegaNota(oCajeroV.nota);
                        System.out.println("Tiempo1.1.1.4:"+(System.currentTimeMillis()-l));
                    }else lMensajeNota.setText("Producto no disponible para el tipo de venta");                        
                }else lMensajeNota.setText("La cantidad no es correcta");
            }else if(oCajeroV.esClasificacion(claveProducto) && !oCajeroV.esPaquete(claveProducto)){
                if(oCajeroV.catalogo.configuracionTipoVentaClasificacion.productoEnTipoVenta(claveProducto, ventaTipo)){
                    h = oCajeroV.productosClasificacion(claveProducto);
                    if(h == null || h.isEmpty()) lMensajeNota.setText("La busqueda no generó resultados");
                    else despliegaSubprodutos(h);
                }else lMensajeNota.setText("Clasificacion no disponible para el tipo de venta");                        
            }else if(Validacion.esBusqueda(claveProducto)){
                // The first character of a search marks it as a search and is dropped before
                // querying.
                h = oCajeroV.productosBusqueda(claveProducto.substring(1, claveProducto.length()));
                if(h.isEmpty()) lMensajeNota.setText("La busqueda no generó resultados");
                else despliegaSubprodutos(h);
            }else if(oCajeroV.esPaquete(claveProducto)){
                if(Validacion.esCantidad(cantidadProducto)) {
                    if(oCajeroV.dameValor("VENTAS", "36") && !validaExistenciasParaVenta(Formato.obtenDouble(cantidadProducto),claveProducto,tipoVenta)) return;
                    System.out.println("-------------> LLeugge cantidadProducto ::: "+cantidadProducto+", claveProducto:"+claveProducto);
                    // The package key and note number are kept for the later capture of its
                    // pieces.
                    ClavePaquete = claveProducto;
                    clavenota = tfNoNota.getText();
                    oCajeroV.capturoClaveProducto(new Double(cantidadProducto), ClavePaquete, "");
                    estado = 12;
                    System.out.println("-------------> LLeugge despliegaNota ::: ");
                    if(desplegarNota)despliegaNota(oCajeroV.nota);
                }else lMensajeNota.setText("La cantidad no es correcta");                        
            }else lMensajeNota.setText("La clave no es válida");
        }
        
    }

    void capturoClaveProducto(String claveProducto,int indiceProducto) {
        capturoClaveProducto(claveProducto,indiceProducto,true);
    }
}
