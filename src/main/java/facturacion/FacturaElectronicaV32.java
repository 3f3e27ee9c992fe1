/*
 * Emits the older 3.2 layout of the invoice. The hooks switch the version, namespace, schema and
 * the lowercase seal and certificate attribute names, and construyeComprobante rebuilds the tree
 * with lowercase attribute names and lowercase keys. Sealing, stamping, PDF, mail and printing run
 * unchanged in the inherited methods, which call these overrides.
 */
package facturacion;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rmi.cajeroVirtual;

/**
 * Factura electronica CFDI 3.2: solo cambia el XML (nombres de atributos, domicilio del
 * receptor, regimenes del emisor, traslados por tasa); sello, timbrado, PDF, correo e
 * impresion son los de la 4.0.
 */
public class FacturaElectronicaV32 extends FacturaElectronicaV40{

	public FacturaElectronicaV32(int numeroFactura, double claveSucursal, int folio, Double claveControl,
			Hashtable datosFactura, Hashtable datosCorreo, Vector datosRegimen, cajeroVirtual oCajeroV){
		// All state is stored by the parent, which also reads serie from the encabezado table.
		super(numeroFactura, claveSucursal, folio, claveControl, datosFactura, datosCorreo, datosRegimen, oCajeroV);
	}

	/** Timbra sin ventana duena para los avisos. */
	public boolean registrarXML(){
		// A null owner leaves the error alerts without an owner window.
		return registrarXML(null);
	}

	@Override
	protected String version(){
		return "3.2";
	}

	@Override
	protected String namespaceCfdi(){
		return "http://www.sat.gob.mx/cfd/3";
	}

	@Override
	protected String esquemaCfdi(){
		return "http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv32.xsd";
	}

	@Override
	protected boolean esCfdi40(){
		return false;
	}

	@Override
	protected String nombreSello(){
		// agregaCadena skips sello and certificado case-insensitively, so these lowercase names
		// also stay out of the original string.
		return "sello";
	}

	@Override
	protected String nombreCertificado(){
		return "certificado";
	}

	@Override
	protected Element construyeComprobante(Document doc){
		// Reads the lowercase keys formapago, metodopago, tipocomprobante, lugarexpedicion and
		// numcuentapago, and writes them without valor(), so each value goes in as its plain text.
		Hashtable enc = encabezado();
		Element comp = raiz(doc);
		// These lowercase attribute names are not in ORDEN_CADENA, so in the original string they
		// all get index -1 and, because the sort is stable, keep the DOM attribute map's order.
		atributo(comp, "version", version());
		atributo(comp, "serie", enc.get("serie"));
		atributo(comp, "folio", c.folio);
		c.fecha = fecha(enc.get("fecha"));
		atributo(comp, "fecha", c.fecha);
		atributo(comp, "formaDePago", enc.get("formapago"));
		c.noCertificado = texto(llaves(), "noCertificado");
		atributo(comp, "noCertificado", c.noCertificado);
		atributo(comp, "subTotal", dinero(enc.get("subtotal")));
		atributo(comp, "total", dinero(enc.get("total")));
		atributo(comp, "tipoDeComprobante", enc.get("tipocomprobante"));
		atributo(comp, "metodoDePago", enc.get("metodopago"));
		atributo(comp, "LugarExpedicion", enc.get("lugarexpedicion"));
		atributo(comp, "NumCtaPago", enc.get("numcuentapago"));

		Hashtable emisor = emisor();
		Element em = elemento(comp, "Emisor");
		atributo(em, "rfc", emisor.get("rfc"));
		atributo(em, "nombre", emisor.get("nombre"));
		// Writes one RegimenFiscal child per datosRegimen entry, with the entry's whole text as
		// Regimen; a null or empty vector gives no children.
		for(int i = 0; datosRegimen != null && i < datosRegimen.size(); i++)
			atributo(elemento(em, "RegimenFiscal"), "Regimen", datosRegimen.get(i));

		Hashtable receptor = (Hashtable) datosFactura.get("receptor");
		Element re = elemento(comp, "Receptor");
		atributo(re, "rfc", receptor.get("rfc"));
		atributo(re, "nombre", receptor.get("nombre"));
		// The receptor's address is written as a Domicilio child, and atributo leaves out any
		// empty part.
		Element dom = elemento(re, "Domicilio");
		atributo(dom, "calle", receptor.get("calle"));
		atributo(dom, "noExterior", receptor.get("noexterior"));
		atributo(dom, "noInterior", receptor.get("nointerior"));
		atributo(dom, "colonia", receptor.get("colonia"));
		atributo(dom, "localidad", receptor.get("localidad"));
		atributo(dom, "municipio", receptor.get("municipio"));
		atributo(dom, "estado", receptor.get("estado"));
		atributo(dom, "pais", receptor.get("pais"));
		atributo(dom, "codigoPostal", receptor.get("codigopostal"));

		Element conceptos = elemento(comp, "Conceptos");
		Vector vConceptos = (Vector) datosFactura.get("conceptos");
		for(int i = 0; i < vConceptos.size(); i++){
			Hashtable h = (Hashtable) vConceptos.get(i);
			Element co = elemento(conceptos, "Concepto");
			// Concepts carry no product or unit codes here, and no per-concept taxes.
			atributo(co, "cantidad", decimales(h.get("cantidad")));
			atributo(co, "unidad", h.get("unidad"));
			atributo(co, "noIdentificacion", h.get("noIdentificacion"));
			atributo(co, "descripcion", h.get("descripcion"));
			atributo(co, "valorUnitario", decimales(h.get("valorUnitario")));
			atributo(co, "importe", dinero(h.get("importe")));
		}

		// Impuestos is created even without traslados and then stays empty; retenciones are not
		// read in this layout.
		Element imp = elemento(comp, "Impuestos");
		Vector traslados = (Vector) datosFactura.get("traslados");
		if(traslados != null && !traslados.isEmpty()){
			// The total is the sum of each importe after rounding it to two places.
			atributo(imp, "totalImpuestosTrasladados", dinero(suma(traslados)));
			Element ts = elemento(imp, "Traslados");
			for(int i = 0; i < traslados.size(); i++){
				Hashtable h = (Hashtable) traslados.get(i);
				Element t = elemento(ts, "Traslado");
				atributo(t, "impuesto", h.get("impuesto"));
				// The rate is rounded to two decimals, e.g. 0.16 stays 0.16, whereas the 4.0
				// layout writes six.
				atributo(t, "tasa", dinero(h.get("tasa")));
				atributo(t, "importe", dinero(h.get("importe")));
			}
		}
		return comp;
	}
}
