/*
 * Coupon payment handler that the extended-payment dispatcher creates by reflection and calls when
 * the cashier's action matches its key. A payment intent goes straight to the coupon-selection
 * screen, together with the window, point of sale and cashier kept from construction.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon;

import java.util.Hashtable;

import javafx.stage.Window;

import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.ui.uiComanderaSeleccionCupon;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.modelos.FormaPago;

import pdv.PDV;

import rmi.cajeroVirtual;

public class Cupon implements FormaPago{
	
	private Window _owner;
	private PDV _pdv;
	private cajeroVirtual _cajero;
	private String _accion;
	
	/**
	 * Keep the parameter order Window, PDV, cajeroVirtual, String, because formaDePagoExtendida
	 * looks up exactly this constructor. Any other signature makes creation fail, and the action
	 * is then left unregistered.
	 */
	public Cupon(Window owner,PDV pdvOrigen,cajeroVirtual oCajero,String accion) {
		_cajero=oCajero;
		_owner=owner;
		_pdv=pdvOrigen;
		_accion=accion;
	}
	
	@Override
	public void intencionPago(String accion, Hashtable nota) {
		
		uiComanderaSeleccionCupon.SeleccionaCupon(accion, _owner, _pdv, _cajero, nota);
		
	}
	@Override
	public String NombreFormaPago() {
		
		return "CUPON";
	}
	@Override
	public void aplicaPago(String operacion, Hashtable nota) {
		
		
	}
	@Override
	public void cancelaPago(String operacion, Hashtable nota) {
		
		
	}
	@Override
	public boolean esCancelable() {
		
		return false;
	}
	@Override
	public String comandoFormaPago() {
		
		// Returns the action key this instance was built for, which is also its key in the
		// dispatcher's table.
		return this._accion;
	}

	@Override
	public String NombreFormaPagoCorto() {

		return "CUPON";
	}


	
	
	

	
}
