/*
 * Acts as the external-loyalty form of payment behind the FormaPago interface. The constructor
 * stores the owner window, PDV, cashier and command. intencionPago fills a LealtadExternoModelo
 * from the cashier's branch and control keys, the note number, the current time and the user key,
 * then opens the payment dialog with this instance. obtieneImporteAdeudo works out the balance
 * left after that model's payment.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno;

import java.util.Date;
import java.util.Hashtable;

import javafx.stage.Window;

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.formaDePagoExtendida;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.modelos.LealtadExternoModelo;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.LealtadExterno.ui.uiComanderaPagoLealtadExterno;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.modelos.FormaPago;

import pdv.PDV;

import rmi.cajeroVirtual;

public class LealtadExterno implements FormaPago {
    private Window _owner;
    private PDV _pdv;
    private cajeroVirtual _cajero;
    private String _accion;

    public LealtadExterno(Window owner, PDV pdvOrigen, cajeroVirtual oCajero, String accion ){
        _cajero = oCajero;
        _owner = owner;
        _pdv = pdvOrigen;
        _accion = accion;
    }

    @Override
    public void intencionPago(String accion, Hashtable nota) {
        LealtadExternoModelo objPago = new LealtadExternoModelo();
        objPago.setClaveSucursal(_cajero.getClaveSucursal());
        objPago.setClaveControl(_cajero.getClaveControl());
        // The note's "numero" entry must be an Integer, or this cast throws ClassCastException.
        objPago.setClaveNotaMovimiento((Integer) nota.get("numero"));
        objPago.setFechaRegistro(new Date());
        objPago.setUsuarioRegistra(formaDePagoExtendida.claveUsuario);

        // Passing this gives the dialog access to the instance, including obtieneImporteAdeudo.
        uiComanderaPagoLealtadExterno.dlgPagoLealtadExterno(this, _owner, _pdv, _cajero, nota, objPago);
    }

    @Override
    public String NombreFormaPago() {
        return null;
    }

    @Override
    public String NombreFormaPagoCorto() {
        return "LEALTAD EXTERNO";
    }

    @Override
    public void aplicaPago(String accion, Hashtable nota) {

    }

    @Override
    public void cancelaPago(String accion, Hashtable nota) {

    }

    @Override
    public boolean esCancelable() {
        return true;
    }

    @Override
    public String comandoFormaPago() { return _accion; }

    /**
     * "adeudo" must hold a Double. For example, an adeudo of 250.0 and a payment of 100.0 give
     * 150.0; a payment larger than the debt gives a negative result.
     */
    public Double obtieneImporteAdeudo(Hashtable nota, LealtadExternoModelo objPago) {
        Double AdeudoRestante = (Double) nota.get("adeudo");
        Double AdeudoPorPagar = AdeudoRestante - objPago.getImportePago();
        return AdeudoPorPagar;
    }

}
