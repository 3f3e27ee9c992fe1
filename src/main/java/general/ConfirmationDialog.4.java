package general;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;
import pdv.PDV;
import pdv.TablaNotasMesas;
import pdv.TablaPedidosComedor;
import pdv.TablaPedidosEnLinea;
import rmi.cajeroVirtual;

/**
 * Action handlers for a modal selection dialog. Every handler ignores consumed events and first
 * removes the owner's effect. Results are left in fields such as MesaNota, and most handlers close
 * the dialog once a row is chosen.
 */
public class ConfirmationDialog
{
    
    private ToggleButton MisMesas = null;
    private boolean misMesas = false;
    
    private Button primerTiempo = null;
    private Button segundoTiempo = null;
    private Button tercerTiempo = null;
    private Button cuartoTiempo = null;
    private Button quintoTiempo = null;
    
    
    private final Parent ownerRoot ;
    /**
     * Holds "mesa|estado" after a selection or "mesa&estado" after an unlock. It is empty until
     * one happens.
     */
    private String MesaNota = "";
    
    private TableView<TablaNotasMesas> tvNotasMesas = null;
    
    private cajeroVirtual oCajeroV = null;
    
    private PDV pdv_2 = null;
    private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty() ;
    private Window ownerp;
    
    public GridBarras gridBarras ;
   
    private TableView<TablaPedidosEnLinea> tvPedidosEnLinea = null;
    
    private TableView<TablaPedidosComedor> tvPedidosComedor = null;
   
    
    private final EventHandler<ActionEvent> FILTER_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {            	
            	// The owner's effect is cleared only when ownerEffectProperty holds a value. The
            	// property itself is not reset.
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
                updateFilteredData();
            }
        }
    };
    private final EventHandler<ActionEvent> FILTER_HANDLER_MISMESAS = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {            	
          	  if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	// Each action flips between showing only my tables and showing all tables, then
            	// refilters.
            	if (misMesas)
            		misMesas = false;
            	else
            		misMesas = true;
                updateFilteredData();
            }
        }
    };
    private final EventHandler<ActionEvent> SELECT_HANDLER_PEDIDOENLINEA = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               // The selected item can be null, so it is used only after the index check
  	               // below.
  	               TablaPedidosEnLinea tempo = tvPedidosEnLinea.getSelectionModel().getSelectedItem();
                   if (tvPedidosEnLinea.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   // parseInt throws NumberFormatException if the note text is not a whole
                	   // number.
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota().toString() ));
                       
 	    		      // The home-delivery service is attended only when quienOcupaNota answers
 	    		      // "NADIE". The note is loaded into the PDV either way.
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    		    	  pdv_2.inicializa();
 	    				  mensaje = oCajeroV.atenderServicioADomicilio( tempo.getNota(), tempo.getCliente(),tempo.getTelefono(), tempo.getComentario());
 	    			  }
 	    		      // This call runs whether or not the note was free, so a free note is
 	    		      // initialized twice.
 	    		      pdv_2.inicializa();
	  	    		  
	  	    		  pdv_2.tfNoNota.setText(""+ tempo.getNota());
	  	    		  pdv_2.capturoNumeroNota(true);
                        
	  	    		getDialog().close();
                   }
            }
        }
    };    
    private final EventHandler<ActionEvent> SELECT_HANDLER_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota() ));
                       
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    				  mensaje = oCajeroV.atenderPedidosComedor( tempo.getNota(), tempo.getClavepedido());
 	    				 System.out.println(mensaje);
 	    			  }
 	    		      else
 	    		      {
 	    		    	
     	    			  // The note is held by someone, so their name is shown instead of
     	    			  // accepting. The dialog still closes.
     	    			  pdv_2.despliegaQuitar("nota "+tempo.getNota(), quien);
 	    		      }
 	    		      
                       
	  	    		getDialog().close();
                   }
            }
        }
    };        
    
    private final EventHandler<ActionEvent> SELECT_RECHAZAR_HANDLER_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   
                	   String mensaje = "";
                	   String quien = oCajeroV.quienOcupaNota(Integer.parseInt( tempo.getNota() ));
                       
 	    		      if ( quien.equals("NADIE") )
 	    		      {
 	    		    	  
 	    				  // Same flow as accepting a dining-room order, but the order is rejected.
 	    				  // Occupied notes report their holder instead.
 	    				  mensaje = oCajeroV.rechazarPedidosComedor( tempo.getNota(), tempo.getClavepedido());
 	    				 System.out.println(mensaje);
 	    			  }
 	    		      else
 	    		      {
 	    		    	
     	    			  pdv_2.despliegaQuitar("nota "+tempo.getNota(), quien);
 	    		      }
 	    		      
                       
	  	    		getDialog().close();
                   }
            }
        }
    };        
    
    private final EventHandler<ActionEvent> SELECT_HANDLER_DETALLE_PEDIDOSCOMEDOR = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	               TablaPedidosComedor tempo = tvPedidosComedor.getSelectionModel().getSelectedItem();
                   if (tvPedidosComedor.getSelectionModel().getSelectedIndex() != -1)
                   {                	 
	                   // Detail listing leaves the dialog open so another order can be picked.
	                   PDV.listadoDetallePedidosComedor(oCajeroV, tempo.getNota(), tempo.getClavepedido());
                   }
            }
        }
    };            
    
    private final EventHandler<ActionEvent> SELECT_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {     
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
            	  // Selecting a table always turns the "my tables" filter off, both the flag and
            	  // the toggle.
            	  misMesas = false;
  				  MisMesas.setSelected(false);
  				  
  	               TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   MesaNota= tempo.getNoMesa().toString()+"|" +tempo.getEstado().toString();
                	   // Only the text before the first "/" is kept, so "5|ABIERTA/x" becomes
                	   // "5|ABIERTA".
                	   if ( MesaNota.contains("/"))
                	   {
                		   String parts[] = MesaNota.split("/");
                		   MesaNota = parts[0];
                		   
                	   }
                	   
                	   // Returning here leaves the dialog open. MisMesas has already been reset
                	   // above.
                	   if ( MesaNota.contains("ERROR"))
                		   return;
                	   
                	   System.out.println("La mesa estado es: "+MesaNota);
	  		           getDialog().close();
                   }
            }
        }
    };
    
    
    private final EventHandler<ActionEvent> UNLOCK_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
            	  misMesas = false;
  				  MisMesas.setSelected(false);
  	               TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   // "&" is used here where SELECT_HANDLER uses "|", so an unlock and a plain
                	   // selection leave different values in MesaNota.
                	   MesaNota = tempo.getNoMesa().toString()+"&"+tempo.getEstado().toString();
                	   
                	   System.out.println("La mesa estado es: "+MesaNota);
                       
	  		           getDialog().close();
                   }
            }
        }
    };
    
    private final EventHandler<ActionEvent> RESUMEN_NOTA_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	  if (ownerEffectProperty.get() != null) {    
                  	ownerRoot.setEffect(null);
                  }
            	  ConfirmationDialog.this.ocultaTeclado();
  	              TablaNotasMesas tempo = tvNotasMesas.getSelectionModel().getSelectedItem();
                   if (tvNotasMesas.getSelectionModel().getSelectedIndex() != -1)
                   {
                	   String mesaEstado = "";
                	   Integer numeroNota = 0;
                       String numeroMesa = "";
                       String subMesa = "";
                       
                       // Se optienen las notas de mesas
                       mesaEstado = tempo.getNoMesa().toString()+"|" +tempo.getEstado().toString();
                       
                	   if (mesaEstado.compareTo("-1") == 0)
                       {
                           return;
                       }
                       System.out.println("La mesa estado mesaEstado : "+mesaEstado);
                       // nm is the text before the first "|". The "--" step below skips the two
                       // dashes plus one more character, so "X-- 12|LLEVAR" leaves nm as "12".
                       String nm = mesaEstado.substring(0,mesaEstado.indexOf("|"));
                       // Keep only the table number that follows the "--" separator
                       if ( nm.indexOf("--")!=-1)
                    	   nm = nm.substring( nm.indexOf("--")+3 );
                       System.out.println("La mesa estado nm: "+nm);
                       mesaEstado = mesaEstado.substring(mesaEstado.indexOf("|") + 1,mesaEstado.length());
                       String estado = mesaEstado;
                       System.out.println("estado: "+estado);
                       mesaEstado = nm;
                       
                       // If nm is empty, numeroNota stays 0 and the summary opens with note 0.
                       if (mesaEstado.compareTo("") != 0)
                       {
                           // A dotted table is converted with covierteMesa, then rebuilt as the
                           // part before the dot, a "0", and the part after it. For example, "3.2"
                           // becomes 302 and "3.12" becomes 3012, and that integer is used to look
                           // up the note.
                           if (mesaEstado.indexOf(".") != -1)
                           {
                               numeroMesa = mesaEstado;
                               numeroMesa = oCajeroV.covierteMesa(numeroMesa, 1);
                               subMesa = numeroMesa.substring(numeroMesa.indexOf(".") + 1);
                               numeroMesa = numeroMesa.substring(0, numeroMesa.indexOf("."));
                               numeroMesa = numeroMesa + "0" + subMesa;
                               numeroNota = oCajeroV.getClaveNotaPorNumeroDeMesa(Integer.parseInt("" + numeroMesa));
                           }
                           else
                           {
                               // For LLEVAR and DOMICILIO orders, the text after the separator is
                               // the note number itself. Any other state looks the note up by
                               // getNoMesa(), not by nm.
                               if (estado.compareTo("LLEVAR") == 0)
                                   numeroNota =  Integer.parseInt("" + nm);
                               else if (estado.compareTo("DOMICILIO") == 0)
                                   numeroNota = Integer.parseInt("" + nm);
                               else
                               {
                                   numeroMesa = tempo.getNoMesa();
                                   numeroNota = oCajeroV.getClaveNotaPorNumeroDeMesa(Integer.parseInt("" + numeroMesa));
                               }
                               
                           }
                       }
                       
                       System.out.println("numeroNota: "+numeroNota);
                       
            		 	// The summary opens on top, and this dialog stays open.
            		 	new ResumenNotaFrame(ownerp, numeroNota, oCajeroV,"");
                       
                   }
                   
                  }
        }
    };
    
    
    private final EventHandler<ActionEvent> TIEMPOS_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            		
            	// Buttons are matched by identity. A source that matches none of them sets no
            	// tiempo, but the dialog still closes.
            	if ( event.getSource() == primerTiempo )
            		setTiempo(1);
            	else if ( event.getSource() == segundoTiempo )
            		setTiempo(2);
            	else if ( event.getSource() == tercerTiempo )
            		setTiempo(3);
            	else if ( event.getSource() == cuartoTiempo )
            		setTiempo(4);
            	else if ( event.getSource() == quintoTiempo )
            		setTiempo(5);
            	
            	getDialog().close();
	            
            	}
        }
    };
    
    private final EventHandler<ActionEvent> COMXPERSONA_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	
            	int botonSelected = 1;
            	
            	Button n = new Button();
            	n = (Button)event.getSource();
            	// The person number is the button id plus one, so id "0" gives 1 and "3" gives 4.
            	// A negative, non-numeric or null id gives 1.
            	if (n != null && Validacion.esNumeroEntero(n.getId()) ) 
            	{
            		botonSelected = Formato.obtenEntero(n.getId());
            		if (botonSelected < 0) 
            		{
            			botonSelected = 1;
            		}
            		else if (botonSelected >= 0) 
            		{
            			botonSelected = botonSelected + 1;
            		}
            	}
            	
            	setPersonaComanda(botonSelected);
            	getDialog().close();
	            
            	}
        }
    };
    
    private final EventHandler<ActionEvent> MUESTRA_BARRAS_HANDLER = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            if (!event.isConsumed()) {              
            	if (ownerEffectProperty.get() != null) {    
                	ownerRoot.setEffect(null);
                }
            	
            	ConfirmationDialog.this.ocultaTeclado();
            	System.out.println("Barras.getNombresBarras(): "+Barras.getNombresBarras());
            	// Each click builds a new GridBarras and replaces the previous reference. The
            	// dialog stays open.
            	gridBarras = new GridBarras(ownerp, Barras.getNombresBarras() );	
            }
        }
    };
}
