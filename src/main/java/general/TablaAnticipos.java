package general;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row model for the advances table. Each value is wrapped in a SimpleStringProperty, and this
 * class only exposes getters, so the values are fixed after construction.
 */
public class TablaAnticipos {
	private  SimpleStringProperty clave;
	private  SimpleStringProperty fecharegistro;	
	private  SimpleStringProperty nombre;
	private  SimpleStringProperty sucursal;
	private  SimpleStringProperty fechareservacion;
	private  SimpleStringProperty estado;
	private  SimpleStringProperty monto;
	private  SimpleStringProperty saldo;
	private  SimpleStringProperty observaciones;
	private  SimpleStringProperty clva;//columna de clave que se agrega para almacenar la clave de anticipo despues de guardar
	private  SimpleStringProperty clavesucursalreservacion;
	private  SimpleStringProperty clavesucursalanticipo;
	
	/**
	 * Constructor para LLenar un GridPane con datos del anticipo
	 * 
	 * @param clave				objeto de tipo <code>String</code> que contiene la clave del anticipo almacenado
	 * @param fecharegistro		objeto de tipo <code>String</code> que contiene la fecha en que fue registrado el anticipo
	 * @param nombre			objeto de tipo <code>String</code> que contiene el nombre del empleado
	 * @param sucursal			objeto de tipo <code>String</code> que contiene el nombre de la sucursal en que se registro el anticipo
	 * @param fechareservacion	objeto de tipo <code>String</code> que contine la fecha de reservacion
	 * @param estado			objeto de tipo <code>String</code> que contiene estado O ABONADO o LIQUIDADO O CANCELADO
	 * @param monto				objeto de tipo <code>String</code> que contine el monto total del anticipo
	 * @param saldo				objeto de tipo <code>String</code> que contiene el saldo restante del anticipo
	 * @param observaciones		objeto de tipo <code>String</code> que contine las observaciones del anticipo
	 * @param clavesucursalreservacion	objeto de tipo <code>String</code> que contiene la clave de la sucursal de reservacion del anticipo
	 * @param clavesucursalanticipo objeto de tipo <code>String</code> que contiene la clave de la sucursal donde se registro el anticipo
	 * @param clv				objeto de tipo <code>String</code> que contiene la clave de anticipo de re-impresion
	 */
	public TablaAnticipos(String clave,String fecharegistro,String nombre,String sucursal,String fechareservacion,String estado,String monto,String saldo,String observaciones,String clavesucursalreservacion,String clavesucursalanticipo,String clv){
		// All arguments are Strings, so swapping two of them still compiles. The order must follow
		// the signature. A null argument gives a property whose getter returns null.
		this.clave = new SimpleStringProperty(clave);
		System.out.println("--O clave:"+clave);		
		this.fecharegistro = new SimpleStringProperty(fecharegistro);		
		this.nombre = new SimpleStringProperty(nombre);
		this.sucursal = new SimpleStringProperty(sucursal);
		this.fechareservacion = new SimpleStringProperty(fechareservacion);
		this.estado = new SimpleStringProperty(estado);
		this.monto = new SimpleStringProperty(monto);
		this.saldo = new SimpleStringProperty(saldo);
		this.observaciones = new SimpleStringProperty(observaciones);
		System.out.println("O clv:"+clv);
		// Built from clave, not from clv. For example, clave "15" gives "a-15". clv is only
		// printed.
		this.clva = new SimpleStringProperty("a-"+clave);
		this.clavesucursalreservacion = new SimpleStringProperty(clavesucursalreservacion);
		this.clavesucursalanticipo = new SimpleStringProperty(clavesucursalanticipo);
		System.out.println("--O clv:"+this.clva.getValue().toString());
	}	
	
	/**
	 * Funcion para obtener la clave del anticipo
	 * 
	 * @return regresa una <code>String</code> con la clave del anticipo
	 */
	public String getClave(){
		return clave.get();
	}
	
	/**
	 * Funcion para obtener la fecha de registro del anticipo
	 * 
	 * @return regresa una <code>String</code> con la fecha de registrao del anticipo
	 */
	public String getFechaRegistro(){
		return fecharegistro.get();
	}
	
	/**
	 * Funcion para obtener el nombre del empleado que registro el anticipo
	 * 
	 * @return regresa una <code>String</code> con el nombre del empleado que registro el anticipo
	 */
	public String getNombre(){
		return nombre.get();
	}
	
	/**
	 * Funcion para obtener el nombre de la sucursal donde se registro el anticipo
	 * 
	 * @return regresa una <code>String</code> con el nombre de la sucursal donde se registro el anticipo
	 */
	public String getSucursal(){
		return sucursal.get();
	}
	
	/**
	 * Funcion para obtener la fecha de reservacion del anticipo
	 * 
	 * @return regresa una <code>String</code> con la fecha de reservacion del anticipo
	 */
	public String getFechaReservacion(){
		return fechareservacion.get();
	}
	
	/**
	 * Funcion para obtener el estado del anticipo
	 * 
	 * @return regresa una <code>String</code> con el estado del anticipo
	 */
	public String getEstado(){
		return estado.get();
	}
	
	/**
	 * Funcion para obtener el monto del anticipo
	 * 
	 * @return regresa una <code>String</code> con el monto del anticipo
	 */
	public String getMonto(){
		return monto.get();
	}	
	
	/**
	 * Funcion para obtener el saldo del anticipo
	 * 
	 * @return regresa una <code>String</code> con el saldo del anticipo
	 */
	public String getSaldo() {
		return this.saldo.get();
	}
	
	/**
	 * Funcion para obtener las observaciones del anticipo
	 * 
	 * @return regresa una <code>String</code> con las observaciones del anticipo
	 */
	public String getObservaciones() {
		return this.observaciones.get();
	}
	
	/**
	 * Funcion para obtener la clave de la sucursal de reservacion del anticipo
	 * 
	 * @return regresa una <code>String</code> con la clave de la sucursal de reservacion del anticipo
	 */
	public String getClaveSucursalReservacion() {
		return this.clavesucursalreservacion.get();
	}
	
	/**
	 * Funcion para obtener la clave de la sucursal donde se registro el anticipo
	 * 
	 * @return regresa una <code>String</code> con la clave de la sucursal donde se registro el anticipo
	 */
	public String getClavesucursalAnticipo(){
		return clavesucursalanticipo.get();
	}
}
