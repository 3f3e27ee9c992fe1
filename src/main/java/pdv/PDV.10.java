package pdv;

import general.Barras;
import general.ClientesDomicilio;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

/**
 * Point-of-sale screen. despliegaNota fills its controls from a note and from the comandas held by
 * oCajeroV.
 */
public class PDV extends Application implements ActionListener {

    public ClientesDomicilio clienteDomicilio;

    private ImageView ivDisminuir,ivMandar,ivSepararCuentas;
    private Label lTotal = new Label("");
    public ObservableList<TablaNotas> datos;
    ComboBox cbDescuentoTotal;
    public cajeroVirtual oCajeroV;
    private Label lClienteDomicilio;
    public TextField tfNoNota;
    private Label lMensajeNota;
    boolean esCambioPorcentaje = false;
    PDV _parent;
    Hashtable h;
    int estado;
    public String comentarios[];

    public String comentarioDescripcion;


/**
 * Shows a note on screen: client and mesa labels, the rows of the open and sent comandas in datos,
 * the total, the discount percentage and the status text, then the summary. The nota must hold
 * "numero", "mesa", "cantidades", "importes", "precios", "descuentoEfectivo" and
 * "descuentoPorciento".
 */
void despliegaNota(Hashtable nota){

        // Start time for the elapsed-millisecond checkpoints printed below.
        long l=System.currentTimeMillis();

        ivDisminuir.setDisable(false);

        System.out.println("\n\n\nEl numero de la NOTA: "+nota.get("numero"));



        // The number is parsed as an integer before display, so a non-integer value throws. The
        // two leading spaces are padding.
        tfNoNota.setText("  "+new Integer(nota.get("numero").toString()).toString());
        // Nombre cliente domicilio
        System.out.println("nota.get(\"nombremesa\"): "+nota.get("nombremesa"));
        if(nota.get("nombremesa") != null && !nota.get("nombremesa").equals("") )
            setNombreCliente(""+ nota.get("nombremesa"));
        // A client record overrides the name set from nombremesa. The click handler is installed
        // only when the lookup returns a non-empty record.
        if(nota.get("cliente") != null) {
            // This local h shadows the field h, and the click handler captures this one for
            // ClientesDomicilio.
            Hashtable h = oCajeroV.buscaClienteDomicilioClave("" + nota.get("cliente"));
            if(h.size() > 0) {
                String infoClienteDomicilio = "Cliente:"+h.get("nombre")+" ,Domicilio: "+ h.get("direccion")+" "+h.get("colonia")+" "+h.get("cp")+",Tel:"+h.get("telefono");
                setNombreCliente(infoClienteDomicilio);

                lClienteDomicilio.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        clienteDomicilio = new ClientesDomicilio(ivMandar.getScene().getWindow(),oCajeroV, oCajeroV.nota,_parent,h);
                    }
                });
            }
        }//if clientes domiciolio



        System.out.println("Tiempo1.4.5.1:"+(System.currentTimeMillis()-l));

         // getMesasOrigen maps a mesa to the note number it is joined to, and a value of 0 means
         // not joined. A mesa missing from the map, or mapped to 0, is shown formatted on its own.
         if(oCajeroV.getMesasOrigen().containsKey(new Integer(nota.get("mesa").toString())))
            if(new Integer( oCajeroV.getMesasOrigen().get(new Integer(nota.get("mesa").toString())).toString()).compareTo(0)!=0 ){
                System.out.println("Tiempo1.4.5.2:"+(System.currentTimeMillis()-l));
                String mesasUnidas = "";

                Hashtable mesasUnidasH = oCajeroV.getMesasOrigen();

                Enumeration en = mesasUnidasH.keys();

                // Collects every mesa mapped to this note's number and joins them with "/", e.g.
                // mesas 3 and 5 on the same note give "3/5". The order follows the Hashtable's key
                // enumeration, not numeric order.
                while( en.hasMoreElements() ){
                    Integer mes   = new Integer(en.nextElement().toString());
                    Integer not = new Integer(mesasUnidasH.get(mes).toString());
                    if( not.compareTo(new Integer(nota.get("numero").toString())) == 0 ){
                        if(mesasUnidas.isEmpty()){
                            mesasUnidas = mes.toString();
                        }else
                            mesasUnidas += "/"+mes.toString();
                    }
                }
                System.out.println("Tiempo1.4.5.3:"+(System.currentTimeMillis()-l));
                setMesa(mesasUnidas);
                System.out.println("Tiempo1.4.5.4:"+(System.currentTimeMillis()-l));
            }else{
                    setMesa(Formato.formatoMesa(new Integer(nota.get("mesa").toString()).toString()) );
            }// No esta en las mesas unidas normal
        else
        setMesa(Formato.formatoMesa(new Integer(nota.get("mesa").toString()).toString()) );

        // Habilita Boton de Separar Cuentas
        Hashtable httemporal =(Hashtable)oCajeroV.nota.get("descripciones") ;
        System.out.println("Tiempo1.4.5.5:"+(System.currentTimeMillis()-l));
        if(httemporal.size()>1)
            ivSepararCuentas.setDisable(false);
        else if(httemporal.size()==1){
            Hashtable httemporal2 = (Hashtable)oCajeroV.nota.get("cantidades");
            // Only the first key of cantidades is read, and its value must parse as a number.
            double temporal2 = new Double(""+httemporal2.get(httemporal2.keys().nextElement().toString()));
            if(httemporal2 == null || httemporal2.size() > 0)
                if(temporal2>1)
                ivSepararCuentas.setDisable(false);
        }

        System.out.println("Tiempo1.4.5.6:"+(System.currentTimeMillis()-l));

        //--------------------------------------------------
        //llenando la tabla de productos
        Hashtable cantidades,importes,precios;

        cantidades  = (Hashtable)nota.get("cantidades");
        importes    = (Hashtable)nota.get("importes");
        precios     = (Hashtable)nota.get("precios");
        int ind = 0;
        double totalTemp = 0,temporalImporte;
        // The table is rebuilt from scratch on every call.
        datos.clear();
        // These values live across all rows and sections. A row whose branch does not assign one
        // of them shows the value left by the last row that did. This applies to product rows with
        // no comment entry and to every modifier row.
        String cantidad = "",descripcion="",persAsig="",precio="",importe="",noComanda="",comentario="",comentarioComanda="",fechahora="",fechahoraComanda="",mesero="",persona="";
        Hashtable contador = new Hashtable();
        double cnt = 0;
        double cantidadD = 0;

        System.out.println("Tiempo1.4.5.7:"+(System.currentTimeMillis()-l));
        //Esta en Comanda
        if( oCajeroV.comanda != null
            && oCajeroV.comanda.nota == ((Integer)nota.get("numero")).intValue() )
        {

            //comanda actual de oCajeroV
            ComandaLigera     temp           =    oCajeroV.comanda;

                //Productos sencillos y no sencillos
                Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();

            // Products are walked from the last clave to the first, so rows appear in reverse
            // order of entry. t also indexes the parallel comment and person vectors.
            for(int t=temp.clavesProductos.size()-1;t>=0;t--)
               {
                  //clave del producto
                  String clave    = (String)temp.clavesProductos.get(t);
                  // Each clave is looked up in every barra or group until one holds it, and the
                  // break keeps the first match. If none holds it, the row reuses the previous
                  // row's cantidad, descripcion, precio and importe.
                  Enumeration enu = temp.descripciones.keys();
                  while(enu.hasMoreElements())
                  {
                     //un Barra o Grupo
                     String barra      = enu.nextElement().toString();

                     //Hash con las cantidades de una barra o grupo
                     Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);

                     //Hash con las descripciones de una barra o grupo
                     Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                     //Si la descripcion contiene la clave entonces pongo como cantidad y descripcion 1 y la clave
                     //si no repito con las demas barras o grupos hasta encontrar la que tenga la clave o demas que realizar
                        if(descripcionBarra.containsKey(clave))
                        {
                           //si este lugar ya se lleno reviso si se necesita asignar espacio para forzados
                           if(contador.containsKey(clave))
                           {
                              int iter = ((Integer)contador.get(clave)).intValue()+1;
                              contador.put(clave,iter);
                           }
                           else
                              contador.put(clave,1);

                           Object x = cantidadBarra.get(clave);
                           Class clase = x.getClass();
                           // Only an exact java.lang.Double takes the single-quantity branch. Any
                           // other value is cast to Vector, so a quantity stored as another
                           // numeric type throws ClassCastException.
                           if( clase.getName().compareTo("java.lang.Double") ==0)
                           {
                              cantidad    = cantidadBarra.get(clave).toString();
                              cnt = new Double(cantidadBarra.get(clave).toString());
                           }
                           else
                           {
                              Vector vec = (Vector)cantidadBarra.get(clave);
                              int tam = vec.size();
                              // When a clave occurs several times in clavesProductos its
                              // quantities sit in a Vector, and contador counts how often it has
                              // been met on this backward walk. The n-th occurrence reads element
                              // size-n, so with [1.0, 2.0, 3.0] the highest position gets 3.0, the
                              // next 2.0 and the lowest 1.0. The Vector needs at least as many
                              // elements as there are occurrences of the clave, or the index goes
                              // negative.
                              int indice = tam-((Integer)contador.get(clave)).intValue();
                              cnt        = (Double)vec.get(indice);
                              cantidad   = cnt+"";
                           }
                           descripcion = descripcionBarra.get(clave).toString();

                            //productos sencillos
                           if(precios.containsKey(clave))
                           {
                               // An empty result means no price list applies, so the base price
                               // times the quantity is used. Otherwise the returned key selects
                               // the precomputed price and importe from the nota, rounded to 4 and
                               // 2 decimals.
                               String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                if(listaprecioprecioTemp.equals(""))
                                {
                                    precio      = precios.get(clave).toString();
                                    // For example, 3 units at 25.5 give an importe of 76.5.
                                    importe     = new Double(cnt*((Double)precios.get(clave)).doubleValue()).toString();
                                }
                                else
                                {
                                    Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                    Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                    precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                    importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                }
                                listaprecioprecioTemp = "";
                           }
                           else
                           {
                                precio  = "0";
                                importe = "0";
                           }
                           break;
                        }
                  }
                  //obtenemos el numero de la comanda
                  noComanda = new Integer(temp.numero).toString();
                  //obtenemos el nombre del mesero
                  mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");

                  System.out.println("temp.vcomentarioDescripcion: "+temp.vcomentarioDescripcion);
                  System.out.println("temp.vcomentarioFecha: "+temp.vcomentarioFecha);
                  if(temp.vcomentarioDescripcion != null && temp.vcomentarioFecha != null )
                  {
                      // vcomentarioDescripcion runs parallel to clavesProductos by position t.
                      // Only positions inside it reset the comment, and comments from every barra
                      // are joined with ", ".
                      if(t<temp.vcomentarioDescripcion.size())
                      {
                          comentario = "";
                          Hashtable HComentario = (Hashtable)temp.vcomentarioDescripcion.get(t);

                          Enumeration enume = HComentario.keys();
                          while(enume.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barr      = enume.nextElement().toString();
                             Vector vect = (Vector)HComentario.get(barr);

                             for(int j=0;j<vect.size();j++)
                                if(comentario.isEmpty())
                                  comentario = (vect.get(j).toString());
                              else
                                  comentario+=", "+(vect.get(j).toString());
                          }
                          fechahora     = (String)temp.vcomentarioFecha.get(t);
                          if (fechahora != null && !fechahora.isEmpty() && fechahora.compareTo("") != 0 )
                          {
                              // The first 10 characters are dropped only when the value is longer
                              // than that, so a 19-character value keeps its last 9. Shorter
                              // values stay whole.
                              if( fechahora.length() > 10 )
                                  fechahora = fechahora.substring(10, fechahora.length());
                          }                      
                      }
                  }//Comentarios Productos

                  //Comentarios de la comanda
                  if(temp.comentarioDescripcion != null && temp.comentarioDescripcion != null && temp.comentarioComandaFecha != null)
                  {
                            comentarioComanda = "";
                            fechahoraComanda     = temp.comentarioComandaFecha;
                          if (fechahoraComanda != null && !fechahoraComanda.isEmpty() && fechahoraComanda.compareTo("") != 0 )
                          {
                              if(fechahoraComanda.length() > 10 )
                                  fechahoraComanda = fechahoraComanda.substring(10, fechahoraComanda.length());
                          }

                            Enumeration ecd = temp.comentarioDescripcion.keys();
                          while(ecd.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barra      = ecd.nextElement().toString();

                             if(Barras.esBarra(barra) || barra.trim().compareTo("AMBAS") == 0 )
                             {
                                 Vector comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                 for (int c = 0; c < comentarios.size(); c ++)
                                 {
                                    // Only the very first comment of the whole comanda text gets a
                                    // barra name prefix. Later comments, from this or any other
                                    // barra, are appended bare, e.g. "B: x, y".
                                    if(comentarioComanda.isEmpty())
                                        comentarioComanda = barra+": "+comentarios.get(c).toString()  ;
                                    else
                                        comentarioComanda += ", "+comentarios.get(c).toString()  ;
                                }
                              }
                             else if ( Barras.esGrupo(barra))
                             {
                                // A group's comments are repeated once for each member that is
                                // itself a barra. Members are taken from last to first, and each
                                // copy is prefixed with that member's name, so members A and B
                                // with comment x give "B: x, A: x".
                                Vector   v               =  Barras.getBarrasGrupo(barra);
                                for (int k = v.size() - 1; k >= 0; k--)
                                 {
                                    String nb = v.elementAt(k).toString();
                                    if (Barras.esBarra(nb))
                                    {
                                        Vector   comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                        for (int c = 0; c < comentarios.size(); c ++)
                                        {
                                            if(comentarioComanda.isEmpty())
                                                comentarioComanda = nb+": "+comentarios.get(c).toString()  ;
                                            else
                                                comentarioComanda += ", "+nb+": "+comentarios.get(c).toString()  ;
                                        }
                                    }
                                 }
                             }
                          }//While
                  }

                  ImageView ivPorEnviar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString() ));
                        // A comment equal to "S/C" is not appended to the description.
                        if(!comentario.isEmpty() && comentario.compareTo("S/C")!=0)
                         descripcion=descripcion+"\n["+comentario+"]";

                     // Package components are indented with "   +" under their package. The
                     // esPaquete branch leaves the text unchanged.
                     if  (oCajeroV.catalogo.esProductoPaquete(clave))
                         descripcion = "   +"+descripcion;
                     else if  (oCajeroV.catalogo.esPaquete(clave))
                         descripcion = ""+descripcion;

                  //cantidades y importes por todas las partes
                  cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                  importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);

                        //Pregunta si se manejan comandas  por persona
                  if(oCajeroV.manejaComandasxPersona() ){

                            // The person comes from the per-position table keyed by clave and
                            // defaults to "1" when the clave has no entry. The "\n[P...]" tag is
                            // appended whenever per-person comandas are on.
                            if(temp.vpersonasxcomanda != null && temp.personasxcomanda != null)
                    if(temp.vpersonasxcomanda.size()>t){//Se debe agregar
                                persona = "";
                                Hashtable HPersona = (Hashtable)temp.vpersonasxcomanda.get(t);
                                if(HPersona.containsKey(clave) && HPersona.get(clave)!=null)
                                    persona = HPersona.get(clave).toString();
                        else
                                    persona = "1";
                    }
                      persona = "\n[P"+persona+"]";    //Formato
                      descripcion += persona; //Se agrega a la descripcion

                  }

                  //se añade a la bolsa de las notas
                  datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivPorEnviar,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                  // ind numbers rows continuously across the open comanda, its modifiers and the
                  // sent comandas.
                  ind++;
            }

            //Sus Modificadores si los tiene

            //Barras
            Enumeration enu = temp.descripciones.keys();
             while(enu.hasMoreElements())
             {
                 //un Barra o Grupo
                 String barra = enu.nextElement().toString();
                 //Hash con las cantidades de una barra o grupo
                 Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                 //Hash con las descripciones de una barra o grupo
                 Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                 // Claves de la Barra/Grupo Actual
                 Enumeration claves = descripcionBarra.keys();
                 while(claves.hasMoreElements())
                  {
                    String clave = (String)claves.nextElement();
                    if(!temp.clavesProductos.contains(clave))
                       {
                           cantidad = cantidadBarra.get(clave).toString();
                           descripcion = descripcionBarra.get(clave).toString();
                           //mientras no sea cortesia
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(((Double)cantidadBarra.get(clave)).doubleValue()*((Double)precios.get(clave)).doubleValue()).toString();
                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = "";
                           }
                           else
                               {
                                    precio  = "0";
                                    importe = "0";
                             }
                           noComanda = new Integer(temp.numero).toString();
                           mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                            ImageView ivPorEnviar = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/porEnviar.png").toURI().toString() ));
                          if(!comentario.isEmpty() && comentario.compareTo("S/C")!=0)
                          descripcion=descripcion+"\n["+comentario+"]";

                          if  (oCajeroV.catalogo.esProductoPaquete(clave))
                              descripcion = "   +"+descripcion;
                             else if  (oCajeroV.catalogo.esPaquete(clave))
                                 descripcion = ""+descripcion;
                           //cantidades y importes por todas las partes
                            cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                            importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);                           
                
                           //se añade a la bolsa de las notas
                           datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivPorEnviar,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                           ind++;
                       }
                  }
             }
        }   // Comanda Actual

     System.out.println("Tiempo1.4.5.8:"+(System.currentTimeMillis()-l));
       //--------------------------------------------
       //Comandas
       Vector comandasOrdenadas = oCajeroV.generaComandasOrdenadas();
       // Counters restart for the sent comandas.
       contador = new Hashtable();
       cnt = 0;
       cantidadD = 0;
       if(comandasOrdenadas.size()>0)
       {
        //recorre las comandas ordenadas de oCajeroV
          for(int g=comandasOrdenadas.size()-1; g>=0;g--)
          {
           ComandaLigera     temp  =   oCajeroV.comandasGet((Integer)comandasOrdenadas.get(g));

                Hashtable listapreciocomanda = (Hashtable)temp.listapreciosOrdenProductos.clone();

           System.out.println("Tiempo1.4.5.8.1:"+(System.currentTimeMillis()-l));

           // Cleared per comanda because each comanda has its own quantity Vectors.
           contador.clear();
           for(int t=temp.clavesProductos.size()-1;t>=0;t--)
               {
                  //clave del producto
                  String clave    = (String)temp.clavesProductos.get(t);
                  Enumeration enu = temp.descripciones.keys();
                  while(enu.hasMoreElements())
                  {
                     //un Barra o Grupo
                     String barra      = enu.nextElement().toString();

                     //Hash con las cantidades de una barra o grupo
                     Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                     //Hash con las descripciones de una barra o grupo
                     Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                     //Si la descripcion contiene la clave entonces pongo como cantidad y descripcion 1 y la clave
                     //si no repito con las demas barras o grupos hasta encontrar la que tenga la clave o demas que realizar
                        if(descripcionBarra.containsKey(clave))
                        {
                           //si este lugar ya se lleno reviso si se necesita asignar espacio para forzados
                           if(contador.containsKey(clave))
                           {
                              int iter = ((Integer)contador.get(clave)).intValue()+1;
                              contador.put(clave,iter);
                           }
                           else
                              contador.put(clave,1);

                           Object x = cantidadBarra.get(clave);
                           Class clase = x.getClass();
                           if( clase.getName().compareTo("java.lang.Double") ==0)
                           {
                              cantidad    = cantidadBarra.get(clave).toString();
                              cnt = new Double(cantidadBarra.get(clave).toString());
                           }
                           else
                           {
                              Vector vec = (Vector)cantidadBarra.get(clave);
                              int tam = vec.size();
                              // Same pairing as for the open comanda: the n-th occurrence met from
                              // the end reads element size-n. contador is cleared per comanda, so
                              // counts never carry from one comanda's Vector into another's.
                              int indice = tam-((Integer)contador.get(clave)).intValue();
                              cnt        = (Double)vec.get(indice);
                              cantidad   = cnt+"";
                           }
                           descripcion = descripcionBarra.get(clave).toString();

                            //productos sencillos
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(cnt*((Double)precios.get(clave)).doubleValue()).toString();

                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = "";
                           }
                           else
                           {
                                precio  = "0";
                                importe = "0";
                           }
                           break;
                        }
                  }
                  //obtenemos el numero de la comanda
                  noComanda = new Integer(temp.numero).toString();
                  //obtenemos el nombre del mesero
                  mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                  ImageView ivEnviada = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString() ));


                  if(temp.vcomentarioDescripcion != null && temp.vcomentarioFecha != null)
                  {
                      if(t<temp.vcomentarioDescripcion.size())
                      {
                          comentario = "";
                          Hashtable HComentario = (Hashtable)temp.vcomentarioDescripcion.get(t);

                          Enumeration enume = HComentario.keys();
                          while(enume.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barr      = enume.nextElement().toString();
                             Vector vect = (Vector)HComentario.get(barr);

                             for(int j=0;j<vect.size();j++)
                                if(comentario.isEmpty())
                                  comentario = (vect.get(j).toString());
                              else
                                  comentario+=", "+(vect.get(j).toString());
                          }
                          fechahora     = (String)temp.vcomentarioFecha.get(t);
                          if (fechahora != null && !fechahora.isEmpty() && fechahora.compareTo("") != 0 )
                          {
                              if( fechahora.length() > 10 )
                                  fechahora = fechahora.substring(10, fechahora.length());
                          }

                      }
                  }//Comentarios Productos



                  //Comentarios de la comanda
                  if(temp.comentarioDescripcion != null && temp.comentarioComandaFecha != null)
                  {
                        
                           comentarioComanda = "";
                            fechahoraComanda     = temp.comentarioComandaFecha;
                          if (fechahoraComanda != null && !fechahoraComanda.isEmpty() && fechahoraComanda.compareTo("") != 0 )
                          {
                              if( fechahoraComanda.length() > 10 )
                                  fechahoraComanda = fechahoraComanda.substring(10, fechahoraComanda.length());
                          }

                            Enumeration ecd = temp.comentarioDescripcion.keys();
                          while(ecd.hasMoreElements())
                          {
                             //un Barra o Grupo
                             String barra      = ecd.nextElement().toString();

                             if(Barras.esBarra(barra) || barra.trim().compareTo("AMBAS") == 0 )
                             {
                                 Vector comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                 for (int c = 0; c < comentarios.size(); c ++)
                                 {
                                    if(comentarioComanda.isEmpty())
                                        comentarioComanda = barra+": "+comentarios.get(c).toString()  ;
                                    else
                                        comentarioComanda += ", "+comentarios.get(c).toString()  ;
                                }
                              }
                             else if ( Barras.esGrupo(barra))
                             {
                                Vector   v               =  Barras.getBarrasGrupo(barra);
                                for (int k = v.size() - 1; k >= 0; k--)
                                 {
                                    String nb = v.elementAt(k).toString();
                                    if (Barras.esBarra(nb))
                                    {
                                        Vector   comentarios   =   (Vector)temp.comentarioDescripcion.get(barra);
                                        for (int c = 0; c < comentarios.size(); c ++)
                                        {
                                            if(comentarioComanda.isEmpty())
                                                comentarioComanda = nb+": "+comentarios.get(c).toString()  ;
                                            else
                                                comentarioComanda += ", "+nb+": "+comentarios.get(c).toString()  ;
                                        }
                                    }
                                 }
                             }
                          }//While
                  }

                        if(!comentario.isEmpty()&& comentario.compareTo("S/C")!=0)
                        descripcion=descripcion+"\n["+comentario+"]";

                     if  (oCajeroV.catalogo.esProductoPaquete(clave))
                         descripcion = "   +"+descripcion;
                     else if  (oCajeroV.catalogo.esPaquete(clave))
                         descripcion = ""+descripcion;

                  //cantidades y importes por todas las partes
                  cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                  importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);

                 //Pregunta si se manejan comandas  por persona
                  if(oCajeroV.manejaComandasxPersona() ){
                    // For sent comandas the person is taken directly from personasxcomanda at
                    // position t, and an empty value adds no tag.
                    if(temp.personasxcomanda != null)
                    if(temp.personasxcomanda.size()>t){//Se debe agregar
                    persona = temp.personasxcomanda.get(t).toString();
                    if(!persona.equals(""))
                    descripcion += "\n[P"+persona+"]";    //Formato
                        }
                  }

                  //se añade a la bolsa de las notas
                  datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivEnviada,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));
                  ind++;
            }

            //Sus Modificadores si los tiene
            int contar = 0;

            //Barras
            Enumeration enu = temp.descripciones.keys();
             while(enu.hasMoreElements())
             {
                 //un Barra o Grupo
                 String barra = enu.nextElement().toString();
                 //Hash con las cantidades de una barra o grupo
                 Hashtable cantidadBarra = (Hashtable)temp.cantidades.get(barra);
                 //Hash con las descripciones de una barra o grupo
                 Hashtable descripcionBarra = (Hashtable)temp.descripciones.get(barra);
                 // Claves de la Barra/Grupo Actual
                 Enumeration claves = descripcionBarra.keys();
                 while(claves.hasMoreElements())
                  {
                    String clave = (String)claves.nextElement();
                    if(!temp.clavesProductos.contains(clave))
                       {
                           cantidad = cantidadBarra.get(clave).toString();
                           descripcion = descripcionBarra.get(clave).toString();
                           //mientras no sea cortesia
                           if(precios.containsKey(clave))
                           {
                                    String  listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda,clave,temp.numero,cantidad);

                                    if(listaprecioprecioTemp.equals(""))
                                    {
                                        precio      = precios.get(clave).toString();
                                        importe     = new Double(((Double)cantidadBarra.get(clave)).doubleValue()*((Double)precios.get(clave)).doubleValue()).toString();
                                    }
                                    else
                                    {
                                        Hashtable listaPrecioprecios = (Hashtable)oCajeroV.nota.get("listaPrecioprecios");
                                        Hashtable listaPrecioimportes = (Hashtable)oCajeroV.nota.get("listaPrecioimportes");

                                        precio=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4);
                                        importe=""+Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()),2);
                                    }
                                    listaprecioprecioTemp = ""; 
                                   
                           }
                           else
                               {
                                    precio  = "0";
                                    importe = "0";
                             }
                           noComanda = new Integer(temp.numero).toString();
                           mesero=oCajeroV.obtenApellidosEmpleado(temp.mesero+"")+" "+oCajeroV.obtenNombreEmpleado(temp.mesero+"");
                            ImageView ivEnviada = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/enviada.png").toURI().toString() ));
                            
                            contar++;

                          if(!comentario.isEmpty()&& comentario.compareTo("S/C")!=0)
                          descripcion=descripcion+"\n["+comentario+"]";

                          if  (oCajeroV.catalogo.esProductoPaquete(clave))
                              descripcion = "   +"+descripcion;
                             else if  (oCajeroV.catalogo.esPaquete(clave))
                                 descripcion = ""+descripcion;
                           //cantidades y importes por todas las partes
                            cantidad = ""+Formato.redondearDecimales(Formato.obtenDouble(cantidad), 4);
                            importe = ""+Formato.redondearDecimales(Formato.obtenDouble(importe), 2);
                           //se añade a la bolsa de las notas
                              datos.add(new TablaNotas(cantidad,descripcion,precio,importe,noComanda,ivEnviada,comentario,mesero,fechahora,comentarioComanda,fechahoraComanda,clave,ind+""));                       
                           ind++;
                       }
                  }
             }
          }
       }
     System.out.println("Tiempo1.4.5.9:"+(System.currentTimeMillis()-l));

  //------Calculo-----

  //iterar imports sumando
  //(double) importes
  Enumeration claves = cantidades.keys();
           while(claves.hasMoreElements())
           {
              String clave = (String)claves.nextElement();
              temporalImporte = (Double)importes.get(clave);
              totalTemp+=temporalImporte;
           }
           //descuento
           totalTemp-=(Double)nota.get("descuentoEfectivo");
           String totalFormato = new Double(totalTemp).toString();
           //formateando el total
           totalFormato = Formato.formatoDinero(totalFormato, 9);

           lTotal.setText("Total: $"+totalFormato);
           // The percentage is truncated to an int, so 12.5 shows as "12%". A zero percentage
           // clears the selection.
           if(((Double)nota.get("descuentoPorciento")).doubleValue()!=0)
           {
               // The flag is false only while setValue runs and is left true afterwards.
               esCambioPorcentaje = false;
               System.out.println("aki:");
               cbDescuentoTotal.setValue(new Double(nota.get("descuentoPorciento").toString()).intValue() + "%");
               esCambioPorcentaje = true;
           }
           else
           {
               esCambioPorcentaje = false;
               cbDescuentoTotal.setValue(null);
               esCambioPorcentaje = true;
           }

  System.out.println("Tiempo1.4.5.10:"+(System.currentTimeMillis()-l));

  // Placeholder for estado values with no case below. Each case moves the label to fit its own
  // text. estado is the field, not a value read from the nota.
  lMensajeNota.setLayoutX(PorcentajePantalla(1070, "X"));
  lMensajeNota.setText("____________");
    switch(estado)
     {
         //Cancelada
         case -1:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Nota Cancelada");
                      break;
         //Nota antes de hace el cobro
         case 0:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Capturando venta");
                      cambiaMsjPersona();
                      break;
         //Pagada
         case 1:
                      lMensajeNota.setLayoutX(PorcentajePantalla(1000, "X"));
                      lMensajeNota.setText("Nota Pagada");
                      break;
         //Abonada
         case 2:
                      lMensajeNota.setLayoutX(PorcentajePantalla(1000, "X"));
                      lMensajeNota.setText("Nota abonada");
                      break;
         //Estado de nuevo
         case 4:
                      lMensajeNota.setLayoutX(PorcentajePantalla(990, "X"));
                      lMensajeNota.setText("Estado = NUEVO");
                      break;
         //Facturada
         case 5:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Nota Facturada");

                      // The text becomes partial only when more than 0.01 remains to invoice, so a
                      // remainder up to one cent still shows as fully invoiced.
                      if(oCajeroV.nota != null && oCajeroV.nota.containsKey("porFacturar"))
                      if(Double.parseDouble(""+oCajeroV.nota.get("porFacturar")) > 0.01)
                      lMensajeNota.setText("Facturada - Parcialmente");

                      break;
         //Pagos Cancelados
         case 6:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Pagos cancelados");
                      break;
         //Venta iniciada
         case 10:
                      lMensajeNota.setLayoutX(PorcentajePantalla(995, "X"));
                      lMensajeNota.setText("Venta iniciada");
                      break;
         // Same text and person message as state 0.
         case 12:
                      lMensajeNota.setLayoutX(PorcentajePantalla(980, "X"));
                      lMensajeNota.setText("Capturando venta");
                      cambiaMsjPersona();
                      break;
         case 13:
                      lMensajeNota.setLayoutX(PorcentajePantalla(940, "X"));
                      lMensajeNota.setText("La nota se esta pagando");
                      break;
    }
    //Resumen de la Nota

        System.out.println("Tiempo1.4.5.11:"+(System.currentTimeMillis()-l));

        // Runs last, after the rows, total and status are in place.
        despliegaNotaResumen();

        System.out.println("Tiempo1.4.5.12:"+(System.currentTimeMillis()-l));

    }//Fin del despliega                              

}
