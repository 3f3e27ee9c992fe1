package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.FormatoFacturar;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Duration;
import javax.swing.JFrame;

import mxV40.gob.sat.sitio_internet.cfd.catalogos.CMotivoCancelacion;
import rmi.cajeroVirtual;

public class PDV 
extends Application
implements ActionListener{

     private ImageView BarraTipoServicio;
     private ImageView ivMandar;
     private Label tipoServicio = new Label("");
      public cajeroVirtual oCajeroV;

      private Scene scene;
    private Pane root;//master pane to which all other components will add into
    private Pane root3;
    ConfirmationDialog cdTraspasoLlevarComedor;
   ConfirmationDialog cdError;
    ConfirmationDialog cdmensaje;
  
    String mesaParaCAmbiarPersonas;
    PDV _parent;
    public String numeroMesa="0"; // Mesa seleccionada para capturar numero de personas
    String subMesa;
    String mesaQuitar;
    String notaQuitar;
    String claveProducto;

    String numeroNota;
    String mesaDestino;
    String mesaOrigen;
    public JFrame frame = new JFrame();
     public boolean autoriza=false;
    String background_color= "rgba(63,  37,  27,.5)";
    private String currenTitle = "";
    public String motivoCancelacionCFDI = "";

      private void updateTitle(String nombreEmpleado) {
        Stage primary = (Stage)scene.getWindow();
        
        // The base title is stored on the first call so later calls replace the employee name
        // instead of stacking it.
        if(currenTitle.isEmpty()) {
            currenTitle = primary.getTitle();
        }
        
        primary.setTitle(currenTitle + " -- " + nombreEmpleado);
    }
     
    private ImageView generaImgView(String imagen,int h,int w,int x,int y,double scale_x,double scale_y){
        ImageView imgView  = new  ImageView(new Image(new File(Formato.sysroot+"/sistemapdv/include/imagenesComandera/"+imagen).toURI().toString()));
        imgView.setFitHeight(PorcentajePantalla(h,"Y"));
        imgView.setFitWidth(PorcentajePantalla(w,"X"));
        imgView.setX(PorcentajePantalla(x,"X"));
        imgView.setY(PorcentajePantalla(y,"Y"));
        imgView.setScaleX(PorcentajeEscala(scale_x,"X"));
        imgView.setScaleY(PorcentajeEscala(scale_y,"Y"));
        // Images smaller than 3x3 pixels, including ones that failed to load, are collapsed to
        // zero size and hidden.
        if(imgView.getImage().getHeight()<3 && imgView.getImage().getWidth()<3){
            imgView.setFitHeight(0.0D);
            imgView.setFitWidth(0.0D);
            imgView.setVisible(false);
        }
        return imgView;
    }
    
    private Label generaLabel(ImageView imgView,String textLabel,int h,int w,int x,int y,String text_font,String text_color,String border_color,String background_radius){
        Label label = new Label(textLabel,imgView);
        // The background always comes from the background_color field, not from a parameter.
        label.setStyle("-fx-font: "+text_font+"; -fx-text-fill: "+text_color+"; -fx-background-color: "+background_color+";-fx-border-color: "+border_color+"; -fx-background-radius: "+background_radius+" ;");
        label.setAlignment(Pos.CENTER);
        label.setLayoutX(PorcentajePantalla(x,"X"));
        label.setLayoutY(PorcentajePantalla(y,"Y"));
        // Size is fixed only when both h and w are nonzero. Otherwise the label sizes to its
        // content.
        if(h!=0&&w!=0){
            label.setMinWidth(PorcentajePantalla(w,"X"));
            label.setMaxWidth(PorcentajePantalla(w,"X"));
            label.setMinHeight(PorcentajePantalla(h,"Y"));
            label.setMaxHeight(PorcentajePantalla(h,"Y"));
        }
        
        // imgView may be null for text-only labels. A tiny image collapses the label even after
        // the sizing above.
        if(imgView!=null){
            if(imgView.getImage().getHeight()<3 && imgView.getImage().getWidth()<3){
                label.setMinWidth(0D);
                label.setMaxWidth(0D);
                label.setMinHeight(0D);
                label.setMaxHeight(0D);
                label.setVisible(false);
            }
        }
        return label;
    }
    
    /**
     * Each part is checked for null because it may not have been created yet.
     */
    public void setRoot3Visible(boolean mostrar){
        if(root3 != null)
            root3.setVisible(mostrar);
        
        if(tipoServicio!=null)
            tipoServicio.setVisible(mostrar);
        
        if(BarraTipoServicio!=null)
            BarraTipoServicio.setVisible(mostrar);
    }
    
    public boolean sePuedeAgregarProductoVenta(String claveproducto, double cantidad)
    {
        boolean sePuedeAgregar = true;
        double cuantosProductoRaiz = 0;
        double cuantosPuedoAgregar = 0;
        double cuantosHayEntotal = 0;
        
        String productoRaiz = "";
        // Products without a sale limit are always allowed.
        if(oCajeroV.catalogo.hProductosLigadosVenta != null && oCajeroV.catalogo.hProductosLigadosVenta.containsKey(claveproducto))
        {
            cuantosPuedoAgregar = Formato.obtenEntero(oCajeroV.catalogo.hProductosLigadosVenta.get(claveproducto).toString(), false);
            // A key present in hProductosLigadosVenta must also be in hProductosLigados, or
            // toString() on the missing entry throws NullPointerException.
            productoRaiz = oCajeroV.catalogo.hProductosLigados.get(claveproducto).toString();
            
            // Needs a loaded note with a "cantidades" table keyed by product code.
            Hashtable cantidades = (Hashtable)oCajeroV.nota.get("cantidades");
            Enumeration enuCantidades = cantidades.keys();
            
            while(enuCantidades.hasMoreElements()){
                String claveProducto = enuCantidades.nextElement().toString();
                // productoRaiz is a "|"-separated list, so every note product that appears in it
                // counts toward the root quantity.
                if(Validacion.contieneCadena(productoRaiz, claveProducto, "|")){ //si contiene la raiz solamente el 
                    cuantosProductoRaiz += Formato.obtenDouble(cantidades.get(claveProducto).toString());
                }
                //obtiene cuantos en total hay 
                if( (oCajeroV.catalogo.hProductosLigados.containsKey(claveProducto)) && 
                     (oCajeroV.catalogo.hProductosLigados.get(claveProducto).toString().equals(productoRaiz))){
                    cuantosHayEntotal += Formato.obtenDouble(cantidades.get(claveProducto).toString());
                }
            }
            // A negative per-root limit means unlimited. Otherwise the linked units already in the
            // note plus the requested quantity may not exceed root units times the limit. With 2
            // root units and a limit of 3, the cap is 6: with 5 in the note, adding 1 passes and
            // adding 2 is refused.
            if(cuantosPuedoAgregar < 0 || (cuantosHayEntotal + cantidad) <= (cuantosProductoRaiz * (cuantosPuedoAgregar))){
                sePuedeAgregar = true;
            }else{
                sePuedeAgregar = false;
            }
        }
        return sePuedeAgregar;
    }
    
    private void restartStopwatch(String claveProducto, Button button) {
      
        String text = button.getText();
        Timeline timeline = new Timeline();

        int minutos = 30;
        int segundos = minutos*60;
        
        // One key frame per second for 30 minutes, 1801 frames in all with i from 0 to 1800. The
        // handler acts only when the remaining seconds are a multiple of 60, so the text refreshes
        // 31 times: at start, each minute, and at zero.
        for(int i = 0; i <= segundos; i++) {

            final int timeRemaining = segundos - i;
            KeyFrame frame = new KeyFrame(Duration.seconds(i), new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    if(timeRemaining%60==0){
  
                        String leyenda = oCajeroV.obtenerLeyendaProduccion(claveProducto);
                        // text is captured once before the loop, so each refresh replaces the
                        // legend instead of appending to it.
                        button.setText(text + "\n" + leyenda);
                    }
                }
            });

            timeline.getKeyFrames().add(frame);
        }
        timeline.play();
    }
    
    private void asignarMotivoCancelacion(Hashtable notaTemp, String motivoDefault){
        
        // The default motive is written only in the branch where no CFDI motive catalog is loaded.
        if(motivoDefault == null || motivoDefault.equals(""))
             motivoDefault = "02";
        
        if(oCajeroV.catalogo.hMotivoCancelacion != null && !oCajeroV.catalogo.hMotivoCancelacion.isEmpty()){ //juega CFDI
            // The lookup key is the field motivoCancelacionCFDI, not the motivoDefault parameter.
            notaTemp.put("claveMotivoCancelacionCFDI", CMotivoCancelacion.fromValue(oCajeroV.catalogo.hMotivoCancelacion.get(motivoCancelacionCFDI)).value());
        
            // Motive "01" on a note whose estado is 5 copies the current invoices into
            // facturasCancelar. The note is then saved before the invoicing dialog opens.
            if(notaTemp.get("claveMotivoCancelacionCFDI").toString().equals("01") && Formato.obtenEntero(notaTemp.get("estado").toString()) == 5) //El comnprobante fue emitido con errores con relacion
            {
                // Vector.clone is a shallow copy, so later changes to the "facturas" list do not
                // alter facturasCancelar.
                notaTemp.put("facturasCancelar", ((Vector)notaTemp.get("facturas")).clone());  //Copia las facturas
                oCajeroV.agregaNota(notaTemp);

                if(oCajeroV.esVersion33() || oCajeroV.esVersion40()) /* Facturacion version 3.3 o 4.0*/
                {
                    // Amount left to invoice is total minus cash discount, for example 500 - 50 =
                    // 450.
                    notaTemp.put("porFacturar", (Formato.obtenDouble(notaTemp.get("total").toString()) - Formato.obtenDouble(notaTemp.get("descuentoEfectivo").toString())));
                    new FormatoFacturar(this.root.getScene().getWindow(), oCajeroV,notaTemp,"",_parent);
                }
            }
            else
                oCajeroV.agregaNota(notaTemp);
        }
        else{ //No juega CFDI
            notaTemp.put("claveMotivoCancelacionCFDI", motivoDefault);
            oCajeroV.agregaNota(notaTemp);
        }              
    }
    
    ///CAMBIO DE MESAS DE AQUI PARA ABAJO
    
        public boolean aceptoCambioMesaTraspaso(String mesacomanda)
    {
            
       boolean retorn = true;
       // Expects "mesa|nota", and both parts must parse as integers.
       String[] division = mesacomanda.split("\\|");
       String mesaDestino    = division[0];
       String numeroNota  = division[1];
   
           System.out.println("La mesa destino es: "+mesaDestino+", la nota es: "+numeroNota);
       
        mesaParaCAmbiarPersonas = mesaDestino;
        String quien = oCajeroV.quienOcupaMesa(new Integer (mesaDestino));
     
        System.out.println("---    mesaDestino  quien: "+quien);
        
            if (quien.equals("NADIE") || quien.equals("MESERO "+oCajeroV.mesero)) // Como esta vacia la mesa puede ocuparse
            {
                if (!mesaDestino.replace('.','_').equals(mesaDestino)) // Determinar si hay una submesa
                {
                    subMesa = mesaDestino.substring(mesaDestino.indexOf(".") + 1);
                    mesaDestino = mesaDestino.substring(0, mesaDestino.indexOf("."));
                    mesaDestino = mesaDestino + "0" + subMesa;
                    subMesa = null;
                }
                    if (oCajeroV.mesas(new Integer(mesaDestino))) // Validar si la mesa esta ocupada o no
                    {        
                            oCajeroV.cambiaMesaOcupadaTraspaso(new Integer(mesaDestino),new Integer(numeroNota));
                    }
                    else
                    {
                            oCajeroV.cambiaMesaDesocupadaTraspaso(new Integer(mesaDestino),new Integer(numeroNota));
                    }           
            
                ConfirmationDialog confirmationDialogNumeroPersonasCambioMesa = new ConfirmationDialog(ivMandar.getScene().getWindow(),"Cambio de Mesa\nNumero de Personas",14,oCajeroV,this);
                confirmationDialogNumeroPersonasCambioMesa.setSide(Side.BOTTOM);
                confirmationDialogNumeroPersonasCambioMesa.setOwnerEffect(createGreyOutEffect());
                numeroMesa = mesaDestino;
                oCajeroV.capturoMesa(new Integer(numeroMesa));
                // Prefills the dialog with the waiter and number of people of the note now loaded,
                // when there is one.
                if (oCajeroV.nota!=null)
                {
                    confirmationDialogNumeroPersonasCambioMesa.estableceEdicionDeMesa(""+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)), ""+oCajeroV.nota.get("personas"));
                }
                    confirmationDialogNumeroPersonasCambioMesa.showAndWait();

            // 1 means the number of people was confirmed. It is reset to 0 afterwards so a later
            // dialog starts clean.
            if (confirmationDialogNumeroPersonasCambioMesa.cambiapersona == 1)
            {
                // Uses the destination exactly as received in mesacomanda.
                numeroMesa = mesaParaCAmbiarPersonas;
                oCajeroV.capturoMesa(new Integer(numeroMesa));                
                oCajeroV.colocaPersonas(new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()));
                // Separate-account printing is suspended before the comanda is sent and restored
                // after. Keep the three calls in this order.
                oCajeroV.cancelaImpresionSepracionCuentas();
                oCajeroV.mandaComanda();
                oCajeroV.reiniciaImpresionesSepracionCuentas();
                int meseroClave=Integer.parseInt(""+confirmationDialogNumeroPersonasCambioMesa.getMesero());
                // The note's "numero" must be an Integer for this cast.
                oCajeroV.actualizanotadesdeComandera(((Integer) oCajeroV.nota.get("numero")).intValue(),
                                                     new Integer(confirmationDialogNumeroPersonasCambioMesa.getPersonas().intValue()).intValue(),
                                                     new Integer(meseroClave).intValue());
                confirmationDialogNumeroPersonasCambioMesa.cambiapersona = 0;
            }
                
                
           }
        else // La mesa esta ocupada por otro mesero, no se puede cambiar
        { 
            // Avisar que la mesa destino ya esta ocupada por otro mesero
            despliegaQuitar("mesa "+ mesaDestino,quien);
            mesaQuitar = mesaDestino;
            notaQuitar = "";
        }
        
        // Always returns true, including when another waiter holds the table.
        return retorn;
    }
    public void traspasoParaLlevar()
    {  
        enviaComandaYCarga();
        ConfirmationDialog mensaje = new ConfirmationDialog(root.getScene().getWindow(),"Desea convertir la nota seleccionada en venta para llevar.",1,oCajeroV,this._parent);
        mensaje.setSide(Side.BOTTOM); 
        mensaje.setOwnerEffect(createGreyOutEffect());
        mensaje.showAndWait();

        // Nothing changes if the user declines the conversion.
        if(mensaje.getCanceled())
            return;

        mesaOrigen = oCajeroV.nota.get("mesa").toString();
        
        // The note in capture is sent and released before the origin table's note is loaded.
        if (oCajeroV.nota != null)	
        {            
            if ( oCajeroV.nota.containsKey("mesa") )
                enviaComandaYLibera();
        }

        oCajeroV.colocaNota(Formato.obtenEntero(mesaOrigen));
        
        String quienMO = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaOrigen));

        // A table held by this waiter whose note is the one in capture does not block the
        // transfer.
        if (quienMO.equals("MESERO "+oCajeroV.mesero))
           if (oCajeroV.nota != null)     
               if ( oCajeroV.nota.containsKey("mesa") )
                    if (mesaOrigen.compareTo(oCajeroV.nota.get("mesa")+"") == 0) // La misma nota en captura esta capturada
                        quienMO = "NADIE";
                 
        if (!quienMO.equals("NADIE"))
        {
            ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaOrigen+" esta ocupada por "+quienMO+".",1,oCajeroV,this._parent);
            cdmensaje.setSide(Side.BOTTOM); 
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
                
            return;
        }
        
        // Tables missing from the state table count as free (1.0). A state of 2.0 is a table whose
        // account was already printed.
        Double edoMesaOrigen=0.0;      
        Hashtable mesasEstado = oCajeroV.getMesasEstado();

        if(mesasEstado.containsKey(new Integer(mesaOrigen)))
            edoMesaOrigen=(Double)mesasEstado.get(new Integer(mesaOrigen));
        else
            edoMesaOrigen=1.0; // Esta libre 
        
        System.out.println("edo MESA ORIGEN : "+edoMesaOrigen);

            // The printed-account check applies only when one of these two settings is on.
            if(edoMesaOrigen.compareTo(2.0) == 0 && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))
            {        
                // SEGURIDAD 6 refuses outright. Otherwise a password is required, with the reasons
                // taken from SEGURIDAD 2.
                if(oCajeroV.dameValor("SEGURIDAD", "6")) // Restringe Agregar Articulos con Cuenta Impresa
                {
                    String mesaYaImpresa=mesaDestino;

                    if(edoMesaOrigen.compareTo(2.0) == 0)
                        mesaYaImpresa=mesaOrigen;

                    ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",1,oCajeroV,this._parent);
                    cdmensaje.setSide(Side.BOTTOM); 
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();

                    return;
                }

                String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                pidePassword(null,6,motivos+ "&&Autorización cuenta impresa");
                if(!autoriza)
                    return;
                // Cleared so this authorization cannot satisfy a later check.
                autoriza=false;
            }
        
            if (oCajeroV.mesas(new Integer(mesaOrigen)))
            {
                    oCajeroV.colocaNota(Integer.parseInt(mesaOrigen));
            }
        // In this branch aceptoCambioParaLlevar is not called. The origin table goes to
        // pidePassword with code 18, and execution still reaches the release below.
        if (oCajeroV.controlMesasComandas()) // Con control de mesas en comandera el cambio requiere autorizacion
        {
            String motivos = oCajeroV.dameCadena("SEGURIDAD", "3");
            System.out.println("Los motivos son: "+motivos);
            pidePassword(mesaOrigen,18,motivos+ "&&Autorización Cambio de Mesa");
        }
        else if (!aceptoCambioParaLlevar(mesaOrigen))
        {
            return;
        }

            // Reached unless aceptoCambioParaLlevar returned false.
            oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaOrigen)); //Quita la informaccion del cajeroVirtual y prepara para la siguiente nota
            
            // Resets the screen and sale type after the note leaves the table.
            inicializa();  
            inicializaTipoVenta();
        
    }
    
    
    public boolean aceptoCambioParaLlevar(String mesaOrigen)
    {
        boolean retorn = true;
        
        // A dotted sub-table becomes a plain number with a 0 separator: "12.3" becomes "1203".
        if (!mesaOrigen.replace('.','_').equals(mesaOrigen)) // Determinar si hay una submesa
        {
            subMesa = mesaOrigen.substring(mesaOrigen.indexOf(".") + 1);
            mesaOrigen = mesaOrigen.substring(0, mesaOrigen.indexOf("."));
            mesaOrigen = mesaOrigen + "0" + subMesa;
            subMesa = null;
        }

        String quien = oCajeroV.quienOcupaMesa(new Integer(mesaOrigen));
     
            if ( quien.equals("NADIE") || quien.equals("MESERO "+oCajeroV.mesero)) // Como esta vacia la mesa puede ocuparse
            {            
                // Only an occupied table can become a takeaway sale. A free table shows an error
                // and returns false.
                if (oCajeroV.mesas(new Integer(mesaOrigen))) // Validar si la mesa esta ocupada o no
                {        
                        oCajeroV.cambiaMesaParaLlevar(new Integer(mesaOrigen));
                }
                else // La mesa a cambiar no esta ocupada!
                { 
                        // cdError must already be built before this point.
                        cdError.setMensajes("Mesa origen no ocupada\n Cambio no efectuado");
                        cdError.showAndWait();
                        retorn = false;
                }                            
            }
            else // La mesa esta ocupada por otro mesero, no se puede cambiar
            { 
                // Avisar que la mesa origen ya esta ocupada por otro mesero
                despliegaQuitar("mesa "+ mesaOrigen, quien);
                // Kept so the table can be released after despliegaQuitar.
                mesaQuitar = mesaOrigen;
                notaQuitar = "";
            }
        return retorn;
    }
    
    
    
    public void traspasollevarComedor()
    {
        enviaComandaYCarga();
      System.out.println("Cambia Pedido LLEVAR a COMEDOR");

        int cuantas=oCajeroV.htMesasCajero.size();
        // The dialog text is prefixed with the cashier's table count and a "|", and dialog type 51
        // reads it from there.
        cdTraspasoLlevarComedor = new ConfirmationDialog(this.root.getScene().getWindow(),cuantas+"|Cambio de mesa.\nMesa destino.",51,oCajeroV,_parent);
        cdTraspasoLlevarComedor.setSide(Side.BOTTOM); 
        cdTraspasoLlevarComedor.setOwnerEffect(createGreyOutEffect());
        cdTraspasoLlevarComedor.showAndWait();                        
        String mesagenerada = cdTraspasoLlevarComedor.getMesaComanda();

        // "-1" means the dialog was cancelled.
        if(mesagenerada.compareTo("-1")!=0)
        {
            // The result carries the table at index 1 and the note at index 2. They are rejoined
            // as "mesa|nota", the form aceptoCambioMesaTraspaso expects.
            String[] division = mesagenerada.split("\\|");
            String mesaDestino    = division[1];
            String numeroNota  = division[2];         
            String mesacomanda=mesaDestino+"|"+numeroNota;

        // The captured note is released only when it belongs to a different table than the
        // destination.
        if (oCajeroV.nota != null)	// Si hay nota en captura
        { 
           if ( oCajeroV.nota.containsKey("mesa"))
              if (!oCajeroV.nota.get("mesa").toString().equals(mesaDestino))
                enviaComandaYLibera();
        }
            mesaParaCAmbiarPersonas = mesaDestino;

           String quienMD = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaDestino));
        if (quienMD.equals("MESERO "+oCajeroV.mesero))
           if (oCajeroV.nota != null)     
               if ( oCajeroV.nota.containsKey("mesa") )
                    if (mesaDestino.compareTo(oCajeroV.nota.get("mesa")+"") == 0) // La misma nota en captura esta capturada
                        quienMD = "NADIE";
        if (!quienMD.equals("NADIE"))
            { ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaDestino+" esta ocupada por "+quienMD+".",1,oCajeroV,this._parent);
               cdmensaje.setSide(Side.BOTTOM); 
                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                cdmensaje.showAndWait();
                
                return;
            }
        // Estado de la mesa destino
        Double edoMesaDestino=0.0;
            
            Hashtable mesasEstado = oCajeroV.getMesasEstado();
           if(mesasEstado.containsKey(new Integer(mesaDestino)))
               edoMesaDestino=(Double)mesasEstado.get(new Integer(mesaDestino));
           else
               edoMesaDestino=1.0; // Esta libre 
            
        System.out.println("edo MESA DESTINO : "+edoMesaDestino);

                if(edoMesaDestino.compareTo(2.0) == 0 && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))
                { 

                                if(oCajeroV.dameValor("SEGURIDAD", "6")) // Restringe Agregar Articulos con Cuenta Impresa
                                {
                            String mesaYaImpresa=mesaDestino;

                                    ConfirmationDialog cdmensaje=new ConfirmationDialog(root.getScene().getWindow(),"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",1,oCajeroV,this._parent);
                                    cdmensaje.setSide(Side.BOTTOM); 
                                                 cdmensaje.setOwnerEffect(createGreyOutEffect());
                                    cdmensaje.showAndWait();

                                    return;
                                }

                          String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                          pidePassword(null,6,motivos+ "&&Autorización cuenta impresa");
                if(!autoriza)
                                    return;
                                autoriza=false;

                        }
        // An occupied destination has its note loaded; a free one is captured as an internal
        // operation.
        if (oCajeroV.mesas(new Integer(mesaDestino))) // Validar si la mesa esta ocupada o no
        {
            oCajeroV.colocaNota(Integer.parseInt(mesaDestino));
            }
        else	
        {			
                           oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesaDestino));
            }

        // With table control the change goes through a password with code 17 instead of a direct
        // transfer.
        if (oCajeroV.controlMesasComandas()) // Con control de mesas en comandera el cambio requiere autorizacion
        {
            String motivos = oCajeroV.dameCadena("SEGURIDAD", "3");
            System.out.println("Los motivos son: "+motivos);
            pidePassword(mesacomanda,17,motivos+ "&&Autorización Cambio de Mesa");
        }
        else if (!aceptoCambioMesaTraspaso(mesacomanda))
        {
            return;
        }
        
        
            // Frees the destination note from the cashier so the next note starts empty.
            oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaDestino)); //Quita la informaccion del cajeroVirtual y prepara para la siguiente nota
          

            inicializa();
            inicializaTipoVenta();
        }
    }
}
