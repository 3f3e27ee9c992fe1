package general;
import facturacion.metodosPago;
import java.util.Hashtable;
import java.util.Vector;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.stage.Window;

import pdv.PDV;

import rmi.cajeroVirtual;

/*
 * Invoicing dialogs, the customer-question flow, and the helpers that collect
 * customer e-mail addresses and pick the payment method code for an invoice.
 */
public class FormatoFacturar {

    private cajeroVirtual oCajeroV = null; 
    public Vector vcClienteCorreosLista = new Vector();
    
    public Hashtable h;
    public final Window owner;
    public String numeroClienteSeleccionado = "-1";
    
    
    
 
    
    
    
    
    
    
    
    PDV _parent;
    Hashtable domicilio;

    
    public void despliegaFoliosInsuficientes() {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  "Ya no cuenta con folios autorizados para Facturar." ,1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);
          cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();    
        }
    
    public boolean despliegaBuscarRemoto(String mensaje) {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  mensaje, 
                  1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);
          cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();

          // Any close that is not a cancel counts as confirmation.
          return !cdmensaje.getCanceled();
    }
    
    
         
        public void despliegaFoliosRestantes(int foliosrestantes) {
          ConfirmationDialog cdmensaje = new ConfirmationDialog(_parent.getRoot().getScene().getWindow(),
                  "Folios para facturar "+foliosrestantes+".\nSin folios no podrá emitir facturas ni hacer cierre.",
                  1, oCajeroV, _parent);
          cdmensaje.setSide(Side.BOTTOM);

                cdmensaje.setOwnerEffect(createGreyOutEffect()); 

          cdmensaje.showAndWait();
        }
 
        
        
    /**
     * A selected customer of "0" skips the question. Otherwise the selection is reset to "-1"
     * before asking.
     */
    public void preguntar() {
        
        if (numeroClienteSeleccionado.equals("0")) {
            return;
        }
        
        numeroClienteSeleccionado = "-1";
        
        PreguntaClienteFactura preguntaClienteFactura = new PreguntaClienteFactura(owner);

        // Flag 1 registers a customer and flag 2 edits one. Any other value does nothing.
        if (preguntaClienteFactura.flagPreguntaClienteFactura == 1) {
            altadecliente();
        }
                
        if (preguntaClienteFactura.flagPreguntaClienteFactura == 2) {
            modificarcliente();
        }
        
    }    
  
    
    
    public void altadecliente() {
        oCajeroV.altadeclienteComandera(h, domicilio);

    }    
  
    public void modificarcliente() {
        oCajeroV.modificarClienteComandera(h, domicilio);

    }
    
    /**
     * Keeps the given list in vcClienteCorreosLista and joins every address whose estado is "1",
     * each followed by a comma. Example: two active addresses give "a,b,". No clients gives "".
     * Every client needs a correosCliente vector.
     */
    public String getClienteCorreos(Vector clientes) {
        vcClienteCorreosLista = clientes;
        String correosAEnviar = "";
        Hashtable htCliente = new Hashtable();
        Hashtable htClienteCorreo = new Hashtable();
        for (int i=0; i<clientes.size(); i++) {
            htCliente = (Hashtable) clientes.get(i);
            Vector vcClienteCorreos = (Vector) htCliente.get("correosCliente");
            
            for (int z=0; z<vcClienteCorreos.size(); z++) {
                htClienteCorreo = (Hashtable) vcClienteCorreos.get(z);
                if (htClienteCorreo.get("estado").toString().equals("1")) {
                    correosAEnviar = correosAEnviar+htClienteCorreo.get("correo")+",";
                }
            }            
        }        
        return correosAEnviar;
    }
    
    /**
     * Wraps the given vector as the correosCliente entry of a single client, which is the shape
     * getClienteCorreos reads.
     */
    public void actualizaClientesCorreosLista(Vector clientes) {
        Hashtable htClienteCorreo = new Hashtable();
        htClienteCorreo.put("correosCliente", clientes);
        Vector vcClienteCorreos = new Vector();
        vcClienteCorreos.add(htClienteCorreo);                
        vcClienteCorreosLista = vcClienteCorreos;        
    }
    
     /**
      * Maps the note's payments to one invoice payment code: each paid amount gets a formaDePago
      * number (cash 2, credit 1, debit 7, cheque 6, vale 4), and the code of the largest one wins.
      * Returns an empty string when nothing matches.
      */
     public String generaMetodoPago(Hashtable nota) {
        Vector metodosPago1 = new Vector();   
        Vector valores = new Vector();
        if (Formato.obtenDouble(nota.get("pagoEfectivo").toString()) > 0) {
            metodosPago1.add(2);
            valores.add(Formato.obtenDouble(nota.get("pagoEfectivo").toString()));
        }
        if (Formato.obtenDouble(nota.get("pagoTarjeta").toString()) > 0) {            
            double credito = 0;
            double debito = 0;                        
            Vector bauchers = (Vector) nota.get("bauchers");            
            // This is called before the loop reads oCajeroV.bauchers, which is keyed by the
            // Integer voucher number.
            oCajeroV.obtieneBauchers();
            for (int bau=0; bau<bauchers.size(); bau++) {
                int numeroBaucher = (int) bauchers.get(bau);
                Hashtable baucherTemporal = (Hashtable) oCajeroV.bauchers.get(new Integer(numeroBaucher));                                
                // The decimal part of the authorization value tells credit (.09 to below .19) from debit
                Double autoriza = Formato.obtenDouble(baucherTemporal.get("autorizacion")+"");
                // Example: an autorizacion of 4521.12 leaves .12, which counts as credit; 4521.25
                // or a whole number counts as debit.
                Double creditodebito = autoriza-autoriza.intValue();
                System.out.println("creditodebito: "+creditodebito);
                System.out.println("creditodebito.compareTo(.1): "+creditodebito.compareTo(.1));
                System.out.println("creditodebito.compareTo(.19): "+creditodebito.compareTo(.19));
                if (creditodebito.compareTo(.09) >=0 && creditodebito.compareTo(.19)<0) {
                    // The tip is added to the payment, so the card amount used for ordering
                    // includes tips.
                    credito += Formato.obtenDouble(baucherTemporal.get("pago")+"")+Formato.obtenDouble(baucherTemporal.get("propina")+"");
                } else {
                    debito += Formato.obtenDouble(baucherTemporal.get("pago")+"")+Formato.obtenDouble(baucherTemporal.get("propina")+"");
                }
            }
            System.out.println("credito: "+credito);
            System.out.println("debito: "+debito);            
            if (credito>0) {
                metodosPago1.add(1);
                valores.add(credito);
            }
            if (debito>0) {
                metodosPago1.add(7);
                valores.add(debito);
            }
        }
        if (Formato.obtenDouble(nota.get("pagoConCheque").toString()) > 0) {
            metodosPago1.add(6);
            valores.add(Formato.obtenDouble(nota.get("pagoConCheque").toString()));
        }
        if (Formato.obtenDouble(nota.get("pagoConVale").toString()) > 0) {
            metodosPago1.add(4);
            valores.add(Formato.obtenDouble(nota.get("pagoConVale").toString()));
        }
        Vector valoresOrdenados = new Vector();
        Vector metodosPagoOrdenados = new Vector();
                
        String metodoPago = "";
        // Order the payment methods by amount, largest first
        for (int i=0; i<valores.size(); i++) {
            double valor = Formato.obtenDouble(valores.get(i).toString());            
            int nuevaPocision = 0;
            for (int j=0; j<valoresOrdenados.size(); j++) {
                double valor2 = Formato.obtenDouble(valoresOrdenados.get(j).toString());
                // Using >= puts a new amount ahead of an equal one, so on ties the method added
                // later wins. Example: cash 50, credit 200, cheque 200 gives cheque, credit, cash.
                if (valor >= valor2) {
                    nuevaPocision = j;
                    break;
                } else {
                    nuevaPocision = j+1;
                }
            }                                             
            valoresOrdenados.add(nuevaPocision, valor);
            metodosPagoOrdenados.add(nuevaPocision, metodosPago1.get(i));
        }
        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");
        for (int l=0; l<metodosPagoOrdenados.size(); l++) {
            int forma = Formato.obtenEntero(metodosPagoOrdenados.get(l).toString());
            for (int k=0; k<items.size(); k++) {
                metodosPago mp = items.get(k);
                // A catalogue entry with clave "03" is passed over, and the search moves on to the
                // next item and then the next method.
                if (mp.formaDePago == (forma) && mp.clave.compareTo("03") != 0) {                
                    return mp.clave;
                }
            }
        }                
        System.out.println("metodoPago: "+metodoPago);
        return metodoPago;
    }
     
     /**
      * Returns the clave of the first entry whose concepto matches exactly, case included, or ""
      * when none does.
      */
     public String generaMetodoPagoLibre(String metodoPagoLibre) {
        String metodoPago = "";
        ObservableList<metodosPago> items = oCajeroV.obtieneDatosFormaDePago("0");
        for (int k=0; k<items.size(); k++) {
            metodosPago mp = items.get(k);
            if (mp.concepto.compareTo(metodoPagoLibre) == 0) { 
                return mp.clave;
            }
        }                
        System.out.println("metodoPago: "+metodoPago);
        return metodoPago;
    }
     
}
