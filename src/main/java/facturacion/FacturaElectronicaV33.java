package facturacion;

import java.util.Hashtable;
import java.util.Vector;

import rmi.cajeroVirtual;

/**
 * Factura electronica CFDI 3.3: la misma factura que la 4.0 (sello, timbrado, PDF, correo,
 * impresion) sin lo que solo lleva la 4.0 (Exportacion, ObjetoImp, domicilio y regimen del
 * receptor, informacion global).
 */
public class FacturaElectronicaV33 extends FacturaElectronicaV40{

	public FacturaElectronicaV33(int numeroFactura, double claveSucursal, int folio, Double claveControl,
			Hashtable datosFactura, Hashtable datosCorreo, Vector datosRegimen, cajeroVirtual oCajeroV){
		super(numeroFactura, claveSucursal, folio, claveControl, datosFactura, datosCorreo, datosRegimen, oCajeroV);
	}

	/**
	 * Habilita TLS 1.2 (ademas de 1.3) en las conexiones HTTPS (timbrado y correo); se llama
	 * al arrancar, antes de abrir cualquier conexion.
	 */
	public static void habilitaTLS12(){
		System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
		System.setProperty("jdk.tls.client.protocols", "TLSv1.2,TLSv1.3");
	}

	@Override
	protected String version(){
		return "3.3";
	}

	@Override
	protected String namespaceCfdi(){
		return "http://www.sat.gob.mx/cfd/3";
	}

	@Override
	protected String esquemaCfdi(){
		return "http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv33.xsd";
	}

	@Override
	protected boolean esCfdi40(){
		return false;
	}
}
