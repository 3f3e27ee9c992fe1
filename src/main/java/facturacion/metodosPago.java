package facturacion;

/**
 * Una forma de pago del catalogo SAT configurado en FACTURACION ELECTRONICA/13
 * ("valor,concepto,tipo|..."): clave SAT, concepto que muestra el combo y el tipo de pago
 * de la comandera (1 credito, 2 efectivo, 3 tarjetas mixtas, 4 vale, 6 cheque, 7 debito).
 */
public class metodosPago{
	public String clave;
	public String concepto;
	public int formaDePago;

	public metodosPago(String clave, String concepto, int formaDePago){
		this.clave = clave;
		this.concepto = concepto;
		this.formaDePago = formaDePago;
	}

	/** Texto del combo; tambien es la llave del mapa FE/13 al facturar. */
	@Override
	public String toString(){
		return concepto;
	}
}
