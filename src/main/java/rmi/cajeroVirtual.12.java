package rmi;

import talleNix.TalleNix;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side access to the server through interfaceRmi. It caches configuration flags and answers
 * table, note and comanda questions from the notes table returned by obtenerNotas(). That table is
 * keyed by note number, and each value is a Hashtable holding entries such as "mesa", "mesero",
 * "estado" and "comandas".
 */
public class cajeroVirtual
{

   public Catalogo catalogo;
   public String mensaje;
   public String mesero;

   interfaceRmi inter;
   
   public TalleNix talleNix;
   
   /**
    * Cached server flags, where null means not fetched yet. A value is stored only after a
    * successful call, and it then stays fixed for the life of this object.
    */
   private Boolean HabilitarPosFacturacion = null;
   private Boolean puedeFacturarVale = null;
   private Boolean puedeFacturarCheque = null;
   private Boolean puedeFacturarAnticipo = null;
   private Boolean puedeFacturarLealtad = null;
   private Boolean imprimeFacturaTicket = null;
   private Boolean validaMesaMesero = null;
   private Boolean agregaCorreosAlPdf = null;
   private Boolean manejaTiempos = null;
   private Boolean ocultaPrecioBotonProducto = null;
   private Boolean ManejaTiemposPorPestanas = null;
   private Boolean envioAutomaticoPaquete = null;
   private Boolean soloImprimeUnaCuenta = null;
   private Boolean RestringeMandarComanda = null;
   private Boolean manejaComandasxPersona = null;
   private Integer NumeroDeImpresionesFacturaTicket = null;
   
   private PDV pdv_2;
   /**
    * "SINCLAVE" marks the key as not yet loaded. EsProductoAnticipo loads it on first use.
    */
   public String claveProductoVale = "SINCLAVE";
   
public boolean HabilitarPosFacturacion()
{
  if(HabilitarPosFacturacion==null)
  {   
      try
      {
          HabilitarPosFacturacion = inter.HabilitarPosFacturacion();
      }
      catch(Exception e)
      {
          // On failure the field stays null, so the next call asks the server again. The dialog
          // blocks. Without a reconnection the process exits with -1. With one, the flag is reset
          // so the next failure asks again, and this call still answers false without retrying.
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          return false;
      }
   }
   return HabilitarPosFacturacion;
}

public boolean puedeFacturarVale() {
      
    if (puedeFacturarVale == null) {
        try {
            puedeFacturarVale = inter.puedeFacturarVale();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarVale;
}

 public boolean puedeFacturarCheque() {
      
    if (puedeFacturarCheque == null) {
        try {
            puedeFacturarCheque = inter.puedeFacturarCheque();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarCheque;
}

 public boolean puedeFacturarLealtad() {
      
    if (puedeFacturarLealtad == null) {
        try {
            puedeFacturarLealtad = inter.puedeFacturarLealtad();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarLealtad;
}

 public boolean puedeFacturarAnticipo() {
      
    if (puedeFacturarAnticipo == null) {
        try {
            puedeFacturarAnticipo = inter.puedeFacturarAnticipo();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarAnticipo;
}

 public boolean EsProductoAnticipo(String claveProducto) {
   boolean retval = false;
   // "SINCLAVE" means the key has not been loaded yet, so claveProductoVale() is asked to load it.
   // If the key is still "SINCLAVE" or empty afterwards, no product counts as anticipo.
   if(claveProductoVale.compareTo("SINCLAVE")==0){
     claveProductoVale();
   }
   if(claveProductoVale.isEmpty() || claveProductoVale.compareTo("SINCLAVE")==0)
       retval = false;
   else if(claveProductoVale.compareTo(claveProducto)==0){
      retval=true;
   }              
   return retval;
  }

  public void EliminaProductoAnticipo(Hashtable productos) {
      Enumeration<String> enumKey = productos.keys();
      while (enumKey.hasMoreElements()) {
          String key = enumKey.nextElement();          
          if (EsProductoAnticipo(key)) { 
              // Removing while walking keys() works because Hashtable's key Enumeration is not
              // fail-fast. Every key must be a String, or the cast throws ClassCastException.
              productos.remove(key);
          }          
      }
  }
  
 public void LiberaNotaPorNumeroMesa(Integer numeroMesa) {
        Hashtable xNotas = obtenerNotas();
       System.out.println("LiberaNotaPorNumeroMesa Notas " + xNotas);
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
               System.out.println("mesaCurrent: "+mesaCurrent+", numeroMesa: "+numeroMesa);
             // Every note on the table is released, whatever its estado. A note without a "mesa"
             // entry throws NullPointerException here.
             if(mesaCurrent.equals(numeroMesa)){
                 System.out.println("Intenta liberar la mesa con el mesero: " + mesero);
                 liberaNota(numeronota, "MESERO "+mesero,mesaCurrent);
             }
       }
   }

  public Hashtable getListadoMesasPorMesero(Integer clavemesero){
       Hashtable xNotas = obtenerNotas();
       Hashtable retVal= new Hashtable();
       // With a null waiter no notes are read, and only the table pass below runs.
       if(clavemesero!=null){
        Enumeration  e = xNotas.keys();
            while( e.hasMoreElements() ){
            Integer numeronota = (Integer)e.nextElement();
            Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
            Integer empleadoCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesero");
            Integer estado = (Integer)((Hashtable)xNotas.get(numeronota)).get("estado");
            if(clavemesero.equals(empleadoCurrent))
            {
                // Only open notes (estado 0) are listed.
                if(estado != 0){
                   continue;
                }
                Boolean ocupada=false;
                // a joined table is listed under its parent table
                if(this.getMesasHijo().get(new Double(""+mesaCurrent)) != null){
                    // getMesasHijo is keyed by Doubles, so the table number goes through its
                    // string form: mesa 5 becomes "5", then 5.0. The parent comes back as a Double
                    // and is stored as an int, e.g. 3.0 becomes 3.
                    retVal.put(new Double(""+this.getMesasHijo().get(new Double(""+mesaCurrent))).intValue(),empleadoCurrent);
                }
                else{
                    retVal.put(mesaCurrent,empleadoCurrent);
                }
            }
            }
        }
        Hashtable htMesasEstado = this.getMesasEstado();
            Enumeration en = htMesasEstado.keys();
                while(en.hasMoreElements()){
                    Integer numero =(Integer) en.nextElement();
                    Double edo = (Double)htMesasEstado.get(numero);
                    Double tipo = (Double)this.getMesasTipo().get(numero);
                    // Table 0 is never listed, and only tipo 1.0 or 7.0 qualify. With a waiter,
                    // only free tables (state 0.0) are added, mapped to that waiter. With no
                    // waiter, every such table is added with value 1. A put here replaces any
                    // entry from the note pass for the same table.
                    if((numero.compareTo(0) != 0) && (tipo!=null) && (tipo.compareTo(1.0) == 0 || tipo.compareTo(7.0) == 0)){
                            if(edo.compareTo( 0.0) == 0 && clavemesero!=null){
                                retVal.put(numero,clavemesero);
                            }
                            else if(clavemesero==null){
                                retVal.put(numero,1);
                            }  
                    }
                }  
       return retVal;
   }
  
  public Vector getNombreMesaPorNumeroMesa(Integer numeroMesa){
       Hashtable xNotas = obtenerNotas();
       Vector retVal = new Vector();

       Hashtable mesasBuscar = new Hashtable();
       try {
               // If the table is a parent, its children are searched instead of it. The parent
               // itself is searched only when it has no children. An exception here leaves the set
               // empty, and no names are returned.
               if(inter.getMesasPadre().get(new Double(""+numeroMesa)) != null)
                {
                    Enumeration en = this.getMesasHijo().keys();
                    while(en.hasMoreElements())
                       {
                          Double key = new Double(""+en.nextElement());
                          if(this.getMesasHijo().get(key).equals(new Double(""+numeroMesa))){
                            mesasBuscar.put(key.intValue(),true);
                         }
                       }
                }
                if(mesasBuscar.size() <=0){
                    mesasBuscar.put(numeroMesa,true);
                }
       } catch (Exception ex) {
            ex.printStackTrace();
       }


       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             // estado goes through its string form so both Integer and Double values work: 0 and
             // 0.0 both give 0.
             Integer estado = new Double(""+((Hashtable)xNotas.get(numeronota)).get("estado")).intValue();
             if(mesasBuscar.get(mesaCurrent)!=null && estado==0)
            {
               String nombreMesa=""+((Hashtable)xNotas.get(numeronota)).get("nombremesa");
                   // ""+null yields "null", so that text marks a missing name. The null test
                   // cannot fail after concatenation.
                   if(nombreMesa!=null && !nombreMesa.equals("null") && !nombreMesa.isEmpty())
                        retVal.add(nombreMesa);
            }

       }

       return retVal;

   }
                
    public Hashtable getNombreMesaTodas(){
       Hashtable xNotas = obtenerNotas();
       Hashtable hTodas = new Hashtable();       
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             Integer estado = new Double(""+((Hashtable)xNotas.get(numeronota)).get("estado")).intValue();
             if(estado==0)
            {
               String nombreMesa=""+((Hashtable)xNotas.get(numeronota)).get("nombremesa");
                   if(nombreMesa!=null && !nombreMesa.equals("null") && !nombreMesa.isEmpty()){
                       Vector retVal = new Vector();
                       // Names are grouped per table. A table with several open notes gets a
                       // Vector with one name per note.
                       if(hTodas.containsKey(mesaCurrent)){
                           retVal = (Vector)hTodas.get(mesaCurrent);
                       }
                       retVal.add(nombreMesa);
                       hTodas.put(mesaCurrent, retVal);
                   }
            }

       }

       return hTodas;

   }


public boolean imprimeFacturaTicket()
{
  if(imprimeFacturaTicket==null)
  {   
      try
      {
          imprimeFacturaTicket = inter.imprimeFacturaTicket();
      }
      catch(Exception e)        
      {
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          return false;
      }
   }
   return imprimeFacturaTicket;
}



public int NumeroDeImpresionesFacturaTicket()
{
  if(NumeroDeImpresionesFacturaTicket==null)
  {   
      try
      {
          NumeroDeImpresionesFacturaTicket = inter.NumeroDeImpresionesFacturaTicket();
      }
      catch(Exception e)        
      {
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          // -1 replaces the count and is not cached, so callers must treat a negative number as
          // unknown.
          return -1;
      }
   }
   return NumeroDeImpresionesFacturaTicket;
}

public boolean validaMesaMesero() {
      
    if (validaMesaMesero == null) {
        try {
            validaMesaMesero = inter.validaMesaMesero();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return validaMesaMesero;
}

   public String getClasifiaciondeProducto(String claveproducto) {
        String clasificacion = "";
        Set<String> keys = catalogo.productosOrdenadosPorVendidos.keySet();
        
        // Every classification is scanned. If a product appears in several, the one visited last
        // wins, and the key set's iteration order decides which. The result is "" when the product
        // is not found.
        for (String key: keys) {           
            Vector tempClasifiaciones = (Vector) catalogo.productosOrdenadosPorVendidos.get(key );
            for(int jj=0;jj<tempClasifiaciones.size();jj++)
            {
                String tempProductoClasifiacion= ""+tempClasifiaciones.get(jj);
                if(claveproducto.equals(tempProductoClasifiacion) )
                {
                    clasificacion=key;
                }
            }
        }
     return clasificacion;
    }

     public int getNotadeComanda(int claveComanda) {
        int notaComanda = 0;
        Hashtable xNotas = obtenerNotas();
        System.out.println("claveComanda "+claveComanda);
        Enumeration  e = xNotas.keys();
        while( e.hasMoreElements()){
            int numeronota = (Integer )e.nextElement();
            Vector comandasCurrent = (Vector)((Hashtable)xNotas.get(numeronota)).get("comandas");
            if(comandasCurrent !=null){
                for(int jj=0;jj<comandasCurrent.size();jj++)
                { 
                    // Entries are compared through their string form, so a non-numeric entry
                    // throws NumberFormatException.
                    int comandaCurrent = Integer.parseInt(""+comandasCurrent.get(jj));
                    if(comandaCurrent==claveComanda)
                    {
                        notaComanda=numeronota;
                        break;
                    }        
                }
            } 
            // The inner break only leaves the comanda loop. This check stops the outer scan once a
            // match is found. The result is 0 when no note holds the comanda.
            if(notaComanda==numeronota) 
            {
                break;
            }
        }
     return notaComanda;
    }
     
   public int getMeserodeNota(Integer claveNota) {
     int meseroNota = 0;
     Hashtable xNotas = obtenerNotas();
     // claveNota must exist and have a mesero. Otherwise the lookup or unboxing throws
     // NullPointerException.
     meseroNota=(Integer)((Hashtable)xNotas.get(claveNota)).get("mesero");
    
     
     return meseroNota;
   }
      
 public boolean agregaCorreosAlPdf() {
      
    if (agregaCorreosAlPdf == null) {
        try {
            agregaCorreosAlPdf = inter.agregaCorreosAlPdf();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return agregaCorreosAlPdf;
}
 
 public boolean manejaTiempos() {
      
    if (manejaTiempos == null) {
        try {
            manejaTiempos = inter.manejaTiempos();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return manejaTiempos;
}

  public boolean manejaComandasxPersona() {
      
    if (manejaComandasxPersona == null) {
        try {
            // Unlike the other flags, a failed read is cached here. dameValor handles its own
            // exceptions and returns false, so false is stored and the server is never asked
            // again.
            manejaComandasxPersona= dameValor("VENTAS","38");
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return manejaComandasxPersona;
}
  
public boolean manejaComandasEnPantalla() {
     
      // Not cached, so the setting is read on every call. The answer is true when the text
      // contains "MONITOR" anywhere. On a read failure dameCadena gives "" and the answer is
      // false.
      String cadena=dameCadena("CONFIDENCIAL","59");
     
     return cadena.indexOf("MONITOR")>=0;
}

 public boolean ocultaPrecioBotonProducto() {
      
    if (ocultaPrecioBotonProducto == null) {
        try {
            ocultaPrecioBotonProducto = inter.muestraPrecioBotonProducto();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return ocultaPrecioBotonProducto;
}
 public boolean ManejaTiemposPorPestanas() {
      
    if (ManejaTiemposPorPestanas == null) {
        try {
            ManejaTiemposPorPestanas = inter.ManejaTiemposPorPestanas();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return ManejaTiemposPorPestanas;
}

 public boolean envioAutomaticoPaquete() {
      
    if (envioAutomaticoPaquete == null) {
        try {
            envioAutomaticoPaquete = inter.envioAutomaticoPaquete();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return envioAutomaticoPaquete;
}

public boolean esLaUltimaComanda(int claveNota, int claveComanda, double descuentoEfectivo) {
    // If the server call fails, the answer defaults to true. Nothing is cached, so the server is
    // asked on every call.
    boolean es  = true;
    try
      {
        es = inter.esLaUltimaComanda(claveNota,claveComanda,descuentoEfectivo) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return es;
}

public boolean soloImprimeUnaCuenta() {
      
    if (soloImprimeUnaCuenta == null) {
        try {
            soloImprimeUnaCuenta = inter.soloImprimeUnaCuenta();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return soloImprimeUnaCuenta;
}

public boolean RestringeMandarComanda() {
    if (RestringeMandarComanda == null) {
        try {
            RestringeMandarComanda = inter.RestringeMandarComanda();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }
    }
    return RestringeMandarComanda;
}

public void liberaDescuentosXProducto(int numeroNota)
  {
      try
      {
        // After a reconnection the release is not repeated, so the caller must call again.
        inter.liberaDescuentosXProducto(numeroNota) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
  }
public boolean contieneProductoscero(Vector clavesProductos,int tipoVenta,int claveCliente,int persona,int claveAplicacion) {
    // If the server call fails, the answer defaults to false. It is not cached.
    boolean contiene =false;
    try
      {
        contiene = inter.contieneProductoscero(clavesProductos,tipoVenta,claveCliente,persona,claveAplicacion) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return contiene;
  }

/**
 * Reads a flag through TalleNix with the same disconnect dialog. Any failure answers
 * false, and nothing is cached here.
 */
public boolean dameValor(String clavecconfiguracion,String opcion) {
    boolean contiene =false;
    try
      {
        contiene = talleNix.dameValor(clavecconfiguracion,opcion);
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return contiene;
  }


/**
 * Reads a text setting through TalleNix with the same disconnect dialog. Any failure
 * answers "".
 */
public String dameCadena(String clavecconfiguracion,String opcion) {
    String cadena ="";
    try
      {
        cadena = talleNix.dameCadena(clavecconfiguracion,opcion);
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return cadena;
  }

  public Integer getClaveNotaPorNumeroDeMesa(Integer numeroMesa) {
       Hashtable xNotas = obtenerNotas();
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             Integer estadoNota =(Integer) ((Hashtable )xNotas.get(numeronota)).get("estado"); 
             // Notes with estado 1, -1 or 5 are ignored. Hashtable order is unspecified, so if
             // several notes qualify, any one of them may be returned. 0 means none qualifies.
             if(mesaCurrent.equals(numeroMesa) && estadoNota != 1 && estadoNota!=-1 && estadoNota!=5){
                return numeronota;
             }
       }
     return 0;
  }
}
