/*
 * Defines what a payment method must provide: full and short names, a command string, whether it
 * can be cancelled, and intent, apply and cancel steps for a transaction id with extra parameters.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.modelos;

import java.util.Hashtable;

public  interface FormaPago {
     
    public  void intencionPago(String StrIdTransaccion, Hashtable  parametrosExtras);
    public String NombreFormaPago();
    public String NombreFormaPagoCorto();
    public void  aplicaPago(String StrIdTransaccion, Hashtable  parametrosExtras);
    public void cancelaPago(String StrIdTransaccion, Hashtable  parametrosExtras);
    public boolean esCancelable();
    public String comandoFormaPago();
}
