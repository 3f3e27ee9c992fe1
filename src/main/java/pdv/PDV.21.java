package pdv;

import jaldaRix.Roles;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import rmi.cajeroVirtual;

/**
 * JavaFX App
 */
public class PDV extends Application implements ActionListener{
    private ImageView ivMandar;
    public cajeroVirtual oCajeroV;
    private Hashtable preciosProductos;
    private Usuario usuario;
    private  Pane root;
    ConfirmationDialog cdmensaje;
    public boolean esIPparaCobrar = false;
    String seccionActiva = "1";
    PDV _parent;
    public String IP = "";
    public String IpComandera = "";
    public JDialog dialog = new JDialog();
    public boolean autoriza = false;
    
    
     public void pidePasswordComanda(){
        
        boolean esMerma = false;
        String motivo = "";
        // Returns early only when the flag is set, this machine is not marked for charging and its
        // IP differs from the comandera's IP.
        if(this.oCajeroV.dameValor("INTERFACES", "11") && !this.esIPparaCobrar && this.IP.compareTo(this.IpComandera) != 0 ){
            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
                          "No se pueden devolver\nproductos desde esta maquina.", 1,
                            oCajeroV, _parent);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            
            
            return;
        }
        
        String motivos = oCajeroV.dameCadena("SEGURIDAD",  "10");
        String mensaje = "";
        String tipoDevolucion = "";
        String passw = "";
        System.out.println("Los motivos son: "+motivos);
        boolean continuar=true;
        // Repeats until a password passes the role check. The only other exit is a motivo of "-1"
        // from the dialog, which returns without recording anything or sending the comanda.
        do{         
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                        ivMandar.getScene().getWindow(), 
                            motivos+"&&Password Gerente\nProductos Regresados", 2,
                            oCajeroV,
                            this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
            if(oCajeroV.dameValor("EXISTENCIAS","14"))
                confirmationDialog.setEmpleados();
            
            confirmationDialog.showAndWait();
            
            
            
            if(confirmationDialog.getMotivo().compareTo("-1")==0){
                return;
            }  
            
            passw = confirmationDialog.getPass();
                // An empty password with a reader present falls back to the fingerprint, so the
                // role check runs on the password matched to that print.
                if(passw.compareTo("") == 0 && this.usuario.lectora){
                    passw = this.usuario.obtenerPasswordUsuario(this.usuario.obtenerHuella(this.dialog));
                }
            if(Roles.validarRoles("ventas.devolucion", this.usuario.generaClave(passw))){
                continuar=false;
                oCajeroV.colocaMotivoCancelacion(confirmationDialog.getMotivo());
                // Integer.parseInt and new Integer throw NumberFormatException if the generated
                // key or the note number is not numeric.
                oCajeroV.guardaAutorizacion(Integer.parseInt(oCajeroV.generaClave(passw)), "Clavenota:"+oCajeroV.nota.get("numero")+", Motivo : "+confirmationDialog.getMotivo()+", Impte: "+oCajeroV.comanda.importeProductosNegativos(preciosProductos) , "DevolucionComandera", new Integer(""+oCajeroV.nota.get("numero")));
                tipoDevolucion = confirmationDialog.getDevolucion().trim();
                motivo = confirmationDialog.getMotivo();
            }else{
                mensaje = "Password incorrecto";
            }
        
        
        
        }while(continuar);
        
         
        //Ajustamos inventario si la devolucion es Merma
        if(this.oCajeroV.dameValor("EXISTENCIAS", "4") && tipoDevolucion.compareTo("Merma") == 0){
            // Es Merma
             
            esMerma = true;
            
            // Each returned product is broken into its elements. The amount adjusted is units
            // returned times the element's portion: 2 units with portion 0.25 adjust 0.5. Products
            // for which queElementos returns null are skipped.
            Hashtable ht = this.oCajeroV.comandaObtieneNegativos();
            System.out.println("ht: "+ht);
            Enumeration enuht = ht.keys();
            while(enuht.hasMoreElements()){
                String clave = enuht.nextElement().toString();   
                double cuantos = new Double(ht.get(clave).toString()).doubleValue(); 
                
                Vector elementos = this.oCajeroV.queElementos(clave);
                if(elementos != null){
                Enumeration e = elementos.elements();

                while(e.hasMoreElements()){
                    // Element layout read here: [0] material key, [1] portion, [2] type.
                    String[] elemento = (String[])e.nextElement();
                    System.out.println("Elemento: "+elemento);
                    
                    // Obtenemos el tipo
                    String tipo = elemento[2];
                    System.out.println("Tipo: "+tipo);
                    
                    String claveMateria = elemento[0];
                    System.out.println("claveMateria: "+claveMateria);
                    //convertimos a double 
                    double porcionMateria = new Double(elemento[1].toString()).doubleValue();
                    System.out.println("porcionMateria: "+porcionMateria);
                    double cantidadMateria = cuantos*porcionMateria;
                    System.out.println("cantidadMateria: "+cantidadMateria);
                    
                    // Se pasa el motivo como 0
                    this.oCajeroV.ajustarInventario(clave, cantidadMateria, claveMateria, this.oCajeroV.generaClave(passw), "0", new Hashtable());
                }
                }

                System.out.println("Clave: "+clave+", cantidad: "+cuantos);
                System.out.println("elementos: "+elementos);
            }
        }
         
         
        // Stores one authorization per returned product. The type is "MermaProdComd" only when the
        // Merma adjustment above ran.
        if(this.oCajeroV.dameValor("VENTAS", "59")){
            String tipo = "DevolucionProdComd";
            if(esMerma)
                tipo = "MermaProdComd";
        
            Hashtable ht = this.oCajeroV.comandaObtieneNegativos();
            Enumeration enuht = ht.keys();
            while(enuht.hasMoreElements()){
                String clave = enuht.nextElement().toString();   
                double cuantos = new Double(ht.get(clave).toString()).doubleValue(); 
                
                this.oCajeroV.guardaAutorizacion(Integer.parseInt(this.oCajeroV.generaClave(passw)), "Clavenota:"+this.oCajeroV.nota.get("numero")+", Motivo : "+motivo+", Claveproducto: "+clave+", Cant: "+cuantos, tipo, new Integer(""+this.oCajeroV.nota.get("numero")));
            }
        }
         
        
        //descuento a empleados y devoluciones
        if(Validacion.validaHashtable(oCajeroV.hEmpleadosDescuento) && Validacion.validaHashtable(oCajeroV.hProductoDescuento)){                                      
            // The employee table is nested inside the product table before registering. Both are
            // cleared afterwards so the entries are not registered again.
            oCajeroV.hProductoDescuento.put("hEmpleadosDescuento", oCajeroV.hEmpleadosDescuento);
            oCajeroV.registraDescuentoEmpleado();                                                          
            oCajeroV.hProductoDescuento.clear();
            oCajeroV.hEmpleadosDescuento.clear();
          
        }
        // Reached only after a valid password, so the comanda is never sent on cancel or from a
        // blocked machine.
        mandaComanda();
        
        
        
    }
     
     /**
      * x and y are only printed. The stored position comes from the dialog's coordinate fields.
      */
     public void pidePasswordUbicarMesa(double x,double y, int tipo ,String titulo){
         boolean continuar=true;
        String mensaje = "";
        String passw = "";
        String motiv = "";
        String sX = "";
        String sY = "";
        String tipoMesa = "";
        do{         
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                        ivMandar.getScene().getWindow(), 
                        titulo+"\n ",26,
                        oCajeroV,
                        this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.setMensajes(mensaje);
             
            confirmationDialog.showAndWait();
            
            
            passw = confirmationDialog.getPass();
            motiv = confirmationDialog.getMotivo();
            sX = confirmationDialog.mesaX.getText();
            sY = confirmationDialog.mesaY.getText();
            // The fields are read before the cancel check.
            tipoMesa = confirmationDialog.tipoMesa.getValue().toString();
            if(confirmationDialog.getMotivo().compareTo("-1")==0){
                this.autoriza = false;
                return;
            }  
            
             
            if(passw.compareTo("") == 0 && this.usuario.lectora){
                passw = this.usuario.obtenerPasswordUsuario(this.usuario.obtenerHuella(this.dialog));
            }
            // Only a manager or encargado password may relocate tables.
            if(this.oCajeroV.esGerente(passw)||this.oCajeroV.esEncargado(passw)){
                // The table number and both coordinates must be integers from 1 to 999.
                if(motiv == null || motiv.isEmpty() || !Validacion.esNumeroEntero(motiv) || Formato.obtenEntero(motiv) <= 0 || Formato.obtenEntero(motiv) >= 1000){
                mensaje = ("Mesa incorrecta");
                }else if(sX == null || !Validacion.esNumeroEntero(sX) || Formato.obtenEntero(sX) <= 0 || Formato.obtenEntero(sX) >= 1000 || sY == null || !Validacion.esNumeroEntero(sY) || Formato.obtenEntero(sY) <= 0 || Formato.obtenEntero(sY) >= 1000){
                        mensaje = ("Coordenadas incorrectas");
                }else{
                    this.autoriza = true;
                    continuar = false;
                                 // Labels map to codes: "Mesa interior" to "1", "Mesa exterior" to
                                 // "7" and "Eliminar mesa" to "-1". Any other label is passed on
                                 // unchanged.
                                 if(tipoMesa.equals("Mesa interior"))
                                tipoMesa = "1";
                            else if (tipoMesa.equals("Mesa exterior"))
                                tipoMesa = "7";
                                 
                                if(tipoMesa.equals("Eliminar mesa")){
                                tipoMesa = "-1";
                                 
                                    // Deleting an open table is refused. autoriza and continuar
                                    // are reverted, so the dialog reopens with the message.
                                    if(this.oCajeroV.mesaAbierta(Formato.obtenEntero(motiv))){
                                        this.autoriza = false;
                                        continuar=true;
                                        mensaje = ("Mesa ocupada, no se puede eliminar");
                                    }
                            }
                     
                }
            } else
                mensaje = ("Password incorrecto");
            
            
        
        
        
        }while(continuar);
        System.out.println("Aceptamos re ubicar la mesa:"+ motiv+"seccionActiva"+ seccionActiva);
        System.out.println("X:" + x + " Y:" +y);
            // Coordinates are validated as integers but passed as doubles.
            oCajeroV.reUbicaMesa(Formato.obtenEntero(motiv), Formato.obtenDouble(sX), Formato.obtenDouble(sY), this.seccionActiva, tipoMesa);
             
            // The tables are redrawn and the view reinitialized so the new position shows at once.
            rePintarMesasReubicadas();
            inicializa();
            inicializaTipoVenta();
 
     
     }
   
   
   

}
