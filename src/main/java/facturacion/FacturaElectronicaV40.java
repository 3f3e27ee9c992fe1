/*
 * Builds, seals, stamps, renders, mails and prints one electronic invoice from the nested tables
 * in datosFactura. generaArchivoXML runs first: it builds the tree, takes the original string from
 * it, signs that string, and then adds the seal and certificate. Next comes registrarXML, which
 * posts the sealed xml to the PAC, keeps the stamped reply and writes the XML and PDF files.
 * enviarMailGeneral and imprimePDF then read xml and archivoPDF. The Comprobante c gathers serie,
 * folio, fecha, noCertificado, sello and the stamp data as those steps run. Subclasses change only
 * the version hooks and the tree building.
 */
package facturacion;

import general.Formato;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import javax.print.PrintService;

import javafx.scene.control.Alert;
import javafx.stage.Stage;

import rmi.cajeroVirtual;

/**
 * Factura electronica CFDI 4.0 de una nota: arma el XML con las tablas que llena
 * FormatoFacturar (encabezado, emisor, receptor, conceptos, traslados, retenciones, ...),
 * lo sella con la llave del emisor (RSA/SHA256 sobre la cadena original), lo manda timbrar
 * al PAC (POST del XML a la direccion de la propiedad pac.url), genera el PDF, lo envia por
 * correo (SMTP de smtp.host / smtp.port) y lo imprime.
 *
 * datosFactura "llaves" (Hashtable, o Vector con una): "llavePrivada" = llave PKCS#8 DER en
 * base64, "certificado" = certificado X.509 DER en base64 (o "llavePublica" = llave publica
 * X.509 DER en base64), "noCertificado".
 */
public class FacturaElectronicaV40{
	/**
	 * Namespace of the stamp element: agregaCadena skips any element in it, and registrarXML finds
	 * the stamp by it in the PAC reply.
	 */
	public static final String NS_TFD = "http://www.sat.gob.mx/TimbreFiscalDigital";
	public static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";

	protected int numeroFactura;
	protected double claveSucursal;
	protected int folio;
	protected Double claveControl;
	protected Hashtable datosFactura;
	protected Hashtable datosCorreo;
	protected Vector datosRegimen;
	protected cajeroVirtual oCajeroV;
	protected int claveFacturaCajero;

	/**
	 * Recipients for enviarMailGeneral; each entry's toString() is trimmed and sent as its own
	 * RCPT TO command.
	 */
	public Vector destinatarios = new Vector();
	/**
	 * When true, imprimePDF looks for the printer named in Formato.miniprinterCaja instead of
	 * keeping the default one.
	 */
	protected boolean imprimeFacturaTicket = false;
	/**
	 * Printed on the PDF only when greater than zero; it is not part of the XML totals.
	 */
	protected Double propina = 0.0;
	/**
	 * Free text printed on the PDF when not empty; the mail recipients come from destinatarios
	 * instead.
	 */
	protected String correos = "";
	/**
	 * Copies per print job; imprimePDF raises 0 or a negative count to 1.
	 */
	protected int numeroDeImpresionesFacturaTicket = 1;

	/**
	 * Filled in steps: serie and folio in the constructor, fecha and noCertificado in
	 * construyeComprobante, sello in generaArchivoXML, and uuid, fechaTimbrado and selloSAT in
	 * registrarXML.
	 */
	public Comprobante c;
	/** XML sellado por generaArchivoXML; tras registrarXML, el XML timbrado. */
	public String xml;
	/**
	 * Set by registrarXML after a successful stamp and named after nombreArchivo() under
	 * carpeta().
	 */
	public File archivoXML;
	/**
	 * Null when generaArchivoPDFLocal failed; imprimePDF then tries to build it again, and
	 * enviarMailGeneral leaves it out.
	 */
	public File archivoPDF;
	/** Motivo por el que no se pudo generar el XML; registrarXML lo muestra. */
	protected String error;

	/** Datos del comprobante que se leen despues de generarlo. */
	public static class Comprobante{
		/**
		 * The fields start as empty strings, not null, so before a step has run the PDF, mail
		 * texts and file names show blanks for them.
		 */
		String serie = "", folio = "", fecha = "", sello = "", noCertificado = "";
		String uuid = "", fechaTimbrado = "", selloSAT = "";

		public String getFolio(){
			return folio;
		}
	}

	/**
	 * Stores the references only. serie comes from the encabezado table, or from the first entry
	 * when it is a Vector, and stays empty when either is missing. For folio 15 and serie A,
	 * c.serie + c.folio is "A15", which is used in file names, messages and the print job name.
	 */
	public FacturaElectronicaV40(int numeroFactura, double claveSucursal, int folio, Double claveControl,
			Hashtable datosFactura, Hashtable datosCorreo, Vector datosRegimen, cajeroVirtual oCajeroV){
		this.numeroFactura = numeroFactura;
		this.claveSucursal = claveSucursal;
		this.folio = folio;
		this.claveControl = claveControl;
		this.datosFactura = datosFactura;
		this.datosCorreo = datosCorreo;
		this.datosRegimen = datosRegimen;
		this.oCajeroV = oCajeroV;
		c = new Comprobante();
		c.folio = "" + folio;
		Hashtable encabezado = encabezado();
		if(encabezado != null && encabezado.get("serie") != null)
			c.serie = "" + encabezado.get("serie");
	}

	public void setDestinatarios(Vector destinatarios){
		this.destinatarios = destinatarios;
	}

	public void setImprimeFacturaTicket(boolean imprimeFacturaTicket){
		this.imprimeFacturaTicket = imprimeFacturaTicket;
	}

	public void setPropina(Double propina){
		this.propina = propina;
	}

	public void setCorreos(String correos){
		this.correos = correos;
	}

	public void setNumeroDeImpresionesFacturaTicket(int numero){
		this.numeroDeImpresionesFacturaTicket = numero;
	}

	public void asignaClaveFacturaCajero(int clave){
		this.claveFacturaCajero = clave;
	}

	// ---------------------------------------------------------------- XML

	protected String version(){
		// Written as the Version attribute and in the PDF title; subclasses override it together
		// with namespaceCfdi, esquemaCfdi and esCfdi40.
		return "4.0";
	}

	protected String namespaceCfdi(){
		// Namespace of every cfdi: element built by raiz and elemento.
		return "http://www.sat.gob.mx/cfd/4";
	}

	protected String esquemaCfdi(){
		// Paired with namespaceCfdi in xsi:schemaLocation.
		return "http://www.sat.gob.mx/sitio_internet/cfd/4/cfdv40.xsd";
	}

	/** CFDI 4.0 lleva Exportacion, ObjetoImp, domicilio y regimen del receptor; 3.3 no. */
	protected boolean esCfdi40(){
		return true;
	}

	/** Genera el XML del comprobante y lo sella con la llave del emisor. */
	public void generaArchivoXML(){
		// Cleared first so that an earlier failure does not block registrarXML after a later
		// attempt succeeds.
		error = null;
		try{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// Builds the whole tree under doc; the seal and certificate attributes are not present
			// yet.
			Element comprobante = construyeComprobante(doc);
			// The original string is taken from the finished tree, so the two attributes added
			// below are outside the signed text; agregaCadena also skips those names.
			String cadena = cadenaOriginal(doc);
			String sello = sella(cadena);
			comprobante.setAttribute(nombreSello(), sello);
			// The certificate text comes from llaves "certificado", or from "llavePublica" when
			// that key is missing, and is set even when both are missing, as an empty value.
			comprobante.setAttribute(nombreCertificado(), texto(llaves(), "certificado", "llavePublica"));
			c.sello = sello;
			// xml is replaced only on success; on failure it keeps its earlier value, and error
			// carries the message.
			xml = aTexto(doc);
		}catch(Exception ex){
			ex.printStackTrace();
			// registrarXML shows this text and does not post anything.
			error = "No se pudo generar la factura: " + ex.getMessage();
		}
	}

	protected String nombreSello(){
		// The 3.2 subclass returns lowercase names for the seal and the certificate.
		return "Sello";
	}

	protected String nombreCertificado(){
		return "Certificado";
	}

	/** Arma el cfdi:Comprobante 4.0 (o 3.3) con las tablas de datosFactura. */
	protected Element construyeComprobante(Document doc){
		// Reads the camel-case keys formaPago, metodoPago, tipoDeComprobante and lugarExpedicion.
		// The 3.2 builder uses lowercase keys, and generaArchivoPDFLocal accepts either spelling
		// for forma de pago, metodo de pago and lugar de expedicion.
		Hashtable enc = encabezado();
		Element comp = raiz(doc);
		atributo(comp, "Version", version());
		atributo(comp, "Serie", enc.get("serie"));
		atributo(comp, "Folio", c.folio);
		// The encabezado fecha holds epoch milliseconds; the formatted text is kept in c for the
		// PDF.
		c.fecha = fecha(enc.get("fecha"));
		atributo(comp, "Fecha", c.fecha);
		atributo(comp, "FormaPago", valor(enc.get("formaPago")));
		// Set before the string is taken, so the certificate number is part of the signed original
		// string, unlike the certificate itself.
		c.noCertificado = texto(llaves(), "noCertificado");
		atributo(comp, "NoCertificado", c.noCertificado);
		atributo(comp, "SubTotal", dinero(enc.get("subtotal")));
		atributo(comp, "Moneda", valor(enc.get("moneda")));
		atributo(comp, "Total", dinero(enc.get("total")));
		atributo(comp, "TipoDeComprobante", valor(enc.get("tipoDeComprobante")));
		if(esCfdi40())
			atributo(comp, "Exportacion", valor(enc.get("exportacion")));
		atributo(comp, "MetodoPago", valor(enc.get("metodoPago")));
		atributo(comp, "LugarExpedicion", enc.get("lugarExpedicion"));

		// Added only in 4.0 and only when the table has entries; its three values are written as
		// given, without formatting.
		Hashtable global = (Hashtable) datosFactura.get("informacionGlobal");
		if(esCfdi40() && global != null && !global.isEmpty()){
			Element ig = elemento(comp, "InformacionGlobal");
			atributo(ig, "Periodicidad", global.get("periodicidad"));
			atributo(ig, "Meses", global.get("meses"));
			atributo(ig, "Año", global.get("año"));
		}
		// Each entry is a table with "uuid". TipoRelacion comes from the "tipoRelacion" key of a
		// table stored under that same name, and it is left out when that value is not a
		// Hashtable.
		Vector relacionados = (Vector) datosFactura.get("cfdiRelacionados");
		if(relacionados != null && !relacionados.isEmpty()){
			Element rel = elemento(comp, "CfdiRelacionados");
			atributo(rel, "TipoRelacion", texto(datosFactura.get("tipoRelacion"), "tipoRelacion"));
			for(int i = 0; i < relacionados.size(); i++)
				atributo(elemento(rel, "CfdiRelacionado"), "UUID", ((Hashtable) relacionados.get(i)).get("uuid"));
		}

		Hashtable emisor = emisor();
		Element em = elemento(comp, "Emisor");
		atributo(em, "Rfc", emisor.get("rfc"));
		atributo(em, "Nombre", emisor.get("nombre"));
		// Uses the emisor's regimenFiscal or, failing that, the first three-digit run in
		// datosRegimen; the 3.2 builder writes datosRegimen entries as child elements instead.
		atributo(em, "RegimenFiscal", regimenEmisor());

		Hashtable receptor = (Hashtable) datosFactura.get("receptor");
		Element re = elemento(comp, "Receptor");
		// Spaces are removed from the RFC, e.g. "ABC 123" becomes "ABC123"; a receptor without rfc
		// gives an empty string, which atributo skips.
		atributo(re, "Rfc", texto(receptor, "rfc").replace(" ", ""));
		atributo(re, "Nombre", receptor.get("nombre"));
		if(esCfdi40()){
			atributo(re, "DomicilioFiscalReceptor", receptor.get("domicilioFiscalReceptor"));
			atributo(re, "RegimenFiscalReceptor", valor(receptor.get("regimenFiscalReceptor")));
		}
		atributo(re, "UsoCFDI", valor(receptor.get("usoCFDI")));

		Element conceptos = elemento(comp, "Conceptos");
		Vector vConceptos = (Vector) datosFactura.get("conceptos");
		// Each concept table holds the keys read below plus an optional "impuestos" table with
		// "traslados" and "retenciones" vectors.
		for(int i = 0; i < vConceptos.size(); i++){
			Hashtable h = (Hashtable) vConceptos.get(i);
			Element co = elemento(conceptos, "Concepto");
			atributo(co, "ClaveProdServ", h.get("claveProdServ"));
			atributo(co, "NoIdentificacion", h.get("noIdentificacion"));
			atributo(co, "Cantidad", decimales(h.get("cantidad")));
			atributo(co, "ClaveUnidad", h.get("claveUnidad"));
			atributo(co, "Unidad", h.get("unidad"));
			atributo(co, "Descripcion", h.get("descripcion"));
			// Quantity and unit value keep up to six decimals (see decimales); amounts are rounded
			// to two.
			atributo(co, "ValorUnitario", decimales(h.get("valorUnitario")));
			atributo(co, "Importe", dinero(h.get("importe")));
			atributo(co, "Descuento", dinero(h.get("descuento")));
			if(esCfdi40())
				atributo(co, "ObjetoImp", valor(h.get("objetoimp")));
			Hashtable impuestos = (Hashtable) h.get("impuestos");
			if(impuestos != null){
				Vector tr = (Vector) impuestos.get("traslados");
				Vector rt = (Vector) impuestos.get("retenciones");
				// A concept gets an Impuestos element only when it has at least one traslado or
				// retencion.
				if((tr != null && !tr.isEmpty()) || (rt != null && !rt.isEmpty())){
					Element imp = elemento(co, "Impuestos");
					impuestos(imp, tr, rt, true);
				}
			}
		}

		Vector traslados = (Vector) datosFactura.get("traslados");
		Vector retenciones = (Vector) datosFactura.get("retenciones");
		// At invoice level, TotalImpuestosTrasladados is left out when the rounded traslados add
		// to zero (for example, only zero-rate lines), while retenciones get a total whenever
		// there are any.
		if((traslados != null && !traslados.isEmpty()) || (retenciones != null && !retenciones.isEmpty())){
			Element imp = elemento(comp, "Impuestos");
			if(retenciones != null && !retenciones.isEmpty())
				atributo(imp, "TotalImpuestosRetenidos", dinero(suma(retenciones)));
			if(traslados != null && !traslados.isEmpty() && suma(traslados).signum() > 0)
				atributo(imp, "TotalImpuestosTrasladados", dinero(suma(traslados)));
			// Passing false drops Base, TipoFactor and TasaOCuota from retenciones, and Base from
			// traslados in 3.3; Retenciones stays before Traslados.
			impuestos(imp, traslados, retenciones, false);
		}

		// Local taxes go in a separate implocal complement with its own namespace; their rows use
		// the capitalized keys ImpLocTrasladado, TasadeTraslado and Importe.
		Vector locales = (Vector) datosFactura.get("impuestoLocal");
		if(locales != null && !locales.isEmpty()){
			String ns = "http://www.sat.gob.mx/implocal";
			Element complemento = elemento(comp, "Complemento");
			Element il = doc.createElementNS(ns, "implocal:ImpuestosLocales");
			complemento.appendChild(il);
			il.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:implocal", ns);
			il.setAttribute("version", "1.0");
			// No local withholdings are built, so their total is fixed at zero.
			il.setAttribute("TotaldeRetenciones", "0.00");
			BigDecimal total = BigDecimal.ZERO;
			for(int i = 0; i < locales.size(); i++)
				total = total.add(new BigDecimal("" + ((Hashtable) locales.get(i)).get("Importe")));
			il.setAttribute("TotaldeTraslados", dinero(total));
			for(int i = 0; i < locales.size(); i++){
				Hashtable h = (Hashtable) locales.get(i);
				Element t = doc.createElementNS(ns, "implocal:TrasladosLocales");
				il.appendChild(t);
				t.setAttribute("ImpLocTrasladado", "" + h.get("ImpLocTrasladado"));
				t.setAttribute("TasadeTraslado", dinero(h.get("TasadeTraslado")));
				t.setAttribute("Importe", dinero(h.get("Importe")));
			}
		}
		return comp;
	}

	/** Traslados y retenciones de un concepto (con base) o del comprobante. */
	private void impuestos(Element imp, Vector traslados, Vector retenciones, boolean deConcepto){
		// Retenciones are built before Traslados; Base, TipoFactor and TasaOCuota appear on
		// retenciones only at concept level.
		if(retenciones != null && !retenciones.isEmpty()){
			Element rs = elemento(imp, "Retenciones");
			for(int i = 0; i < retenciones.size(); i++){
				Hashtable h = (Hashtable) retenciones.get(i);
				Element r = elemento(rs, "Retencion");
				if(deConcepto)
					atributo(r, "Base", dinero(h.get("base")));
				atributo(r, "Impuesto", h.get("impuesto"));
				if(deConcepto){
					atributo(r, "TipoFactor", valor(h.get("tipoFactor")));
					atributo(r, "TasaOCuota", tasa(h.get("tasaOCuota")));
				}
				atributo(r, "Importe", dinero(h.get("importe")));
			}
		}
		if(traslados != null && !traslados.isEmpty()){
			Element ts = elemento(imp, "Traslados");
			for(int i = 0; i < traslados.size(); i++){
				Hashtable h = (Hashtable) traslados.get(i);
				Element t = elemento(ts, "Traslado");
				// A traslado's Base is written for concepts in every version, and at invoice level
				// only in 4.0.
				if(deConcepto || esCfdi40())
					atributo(t, "Base", dinero(h.get("base")));
				atributo(t, "Impuesto", h.get("impuesto"));
				atributo(t, "TipoFactor", valor(h.get("tipoFactor")));
				atributo(t, "TasaOCuota", tasa(h.get("tasaOCuota")));
				atributo(t, "Importe", dinero(h.get("importe")));
			}
		}
		// At concept level with both groups present, the last child (Traslados) is moved in front
		// of Retenciones. With a single group the first and last child are the same node, so
		// nothing moves. The invoice level keeps Retenciones first.
		if(deConcepto && imp.getFirstChild() != imp.getLastChild())
			imp.insertBefore(imp.getLastChild(), imp.getFirstChild());
	}

	/** Orden de los atributos de cada elemento en la cadena original del estandar (CFDI 4.0 y 3.3, impuestos locales). */
	private static final Map<String, List<String>> ORDEN_CADENA = Map.of(
			"Comprobante", List.of("Version", "Serie", "Folio", "Fecha", "FormaPago", "NoCertificado", "CondicionesDePago", "SubTotal",
					"Descuento", "Moneda", "TipoCambio", "Total", "TipoDeComprobante", "Exportacion", "MetodoPago", "LugarExpedicion",
					"Confirmacion"),
			"InformacionGlobal", List.of("Periodicidad", "Meses", "Año"),
			"Emisor", List.of("Rfc", "Nombre", "RegimenFiscal", "FacAtrAdquirente"),
			"Receptor", List.of("Rfc", "Nombre", "DomicilioFiscalReceptor", "ResidenciaFiscal", "NumRegIdTrib", "RegimenFiscalReceptor",
					"UsoCFDI"),
			"Concepto", List.of("ClaveProdServ", "NoIdentificacion", "Cantidad", "ClaveUnidad", "Unidad", "Descripcion", "ValorUnitario",
					"Importe", "Descuento", "ObjetoImp"),
			"Traslado", List.of("Base", "Impuesto", "TipoFactor", "TasaOCuota", "Importe"),
			"Retencion", List.of("Base", "Impuesto", "TipoFactor", "TasaOCuota", "Importe"),
			"ImpuestosLocales", List.of("version", "TotaldeRetenciones", "TotaldeTraslados"),
			"TrasladosLocales", List.of("ImpLocTrasladado", "TasadeTraslado", "Importe"));

	/**
	 * Cadena original del comprobante: los valores de los atributos de cada elemento, en el
	 * orden del documento y, dentro de cada elemento, en el del estandar (ORDEN_CADENA; los
	 * demas por nombre), separados por '|' y entre "||". Los totales de Impuestos van despues
	 * de sus retenciones o traslados. No entran el sello, el certificado ni el timbre fiscal.
	 * El PAC la recalcula para validar el sello.
	 */
	public static String cadenaOriginal(Document doc){
		// Starts with one bar and each value adds a bar before itself, so the first value follows
		// "||", e.g. Version 4.0, Serie A and Folio 15 begin "||4.0|A|15", and the string ends
		// with "||".
		StringBuilder sb = new StringBuilder("|");
		agregaCadena(doc.getDocumentElement(), sb);
		return sb.append("||").toString();
	}

	private static void agregaCadena(Element e, StringBuilder sb){
		// The stamp subtree is skipped, so the stamped XML gives the same string as the sealed
		// one.
		if(NS_TFD.equals(e.getNamespaceURI()))
			return;
		NamedNodeMap atributos = e.getAttributes();
		List<String> nombres = new ArrayList<String>();
		for(int i = 0; i < atributos.getLength(); i++){
			String nombre = ((Attr) atributos.item(i)).getName();
			// Namespace declarations, the schema location, and the seal and certificate in either
			// letter case never enter the string.
			if(nombre.startsWith("xmlns") || nombre.startsWith("xsi:")
					|| nombre.equalsIgnoreCase("sello") || nombre.equalsIgnoreCase("certificado"))
				continue;
			nombres.add(nombre);
		}
		// The lookup uses the local name, so cfdi and implocal elements share the table.
		// Attributes missing from a listed element's order get index -1 and sort first; because
		// List.sort is stable, they keep the attribute map's order.
		List<String> orden = ORDEN_CADENA.get(e.getLocalName());
		if(orden != null)
			nombres.sort(Comparator.comparingInt(orden::indexOf));
		else
			Collections.sort(nombres);
		// Invoice-level tax totals are held back here and written after the child group they
		// total.
		for(String nombre : nombres)
			if(!nombre.startsWith("TotalImpuestos"))
				valorCadena(e, nombre, sb);
		NodeList hijos = e.getChildNodes();
		for(int i = 0; i < hijos.getLength(); i++)
			if(hijos.item(i).getNodeType() == Node.ELEMENT_NODE){
				agregaCadena((Element) hijos.item(i), sb);
				String hijo = hijos.item(i).getLocalName();
				// After Retenciones the parent's TotalImpuestosRetenidos is appended, and after
				// Traslados its TotalImpuestosTrasladados; a parent without that attribute, such
				// as a concept's Impuestos, adds nothing.
				if(hijo.equals("Retenciones") || hijo.equals("Traslados"))
					valorCadena(e, hijo.equals("Retenciones") ? "TotalImpuestosRetenidos" : "TotalImpuestosTrasladados", sb);
			}
	}

	private static void valorCadena(Element e, String nombre, StringBuilder sb){
		// A missing attribute adds no empty slot. Values are trimmed and inner whitespace runs
		// collapse to one space, e.g. "Calle  Uno" followed by a line break and " 5" becomes
		// "Calle Uno 5".
		if(e.hasAttribute(nombre))
			sb.append('|').append(e.getAttribute(nombre).trim().replaceAll("\\s+", " "));
	}

	/** Sello digital: firma RSA/SHA256 de la cadena original con la llave privada del emisor, en base64. */
	protected String sella(String cadena) throws Exception{
		// An empty key or a missing llaves table raises an exception, which generaArchivoXML turns
		// into error.
		String llave = texto(llaves(), "llavePrivada");
		if(llave.equals(""))
			throw new Exception("los datos del emisor no traen la llave privada");
		PrivateKey privada = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(llave)));
		Signature firma = Signature.getInstance("SHA256withRSA");
		firma.initSign(privada);
		// The UTF-8 bytes of the original string are what gets signed.
		firma.update(cadena.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(firma.sign());
	}

	protected Element raiz(Document doc){
		// The cfdi and xsi declarations are set explicitly so that the serialized text carries
		// them; agregaCadena drops these attributes again.
		Element comp = doc.createElementNS(namespaceCfdi(), "cfdi:Comprobante");
		doc.appendChild(comp);
		comp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:cfdi", namespaceCfdi());
		comp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", NS_XSI);
		comp.setAttributeNS(NS_XSI, "xsi:schemaLocation", namespaceCfdi() + " " + esquemaCfdi());
		return comp;
	}

	protected Element elemento(Element padre, String nombre){
		// Every child gets the cfdi namespace and prefix; agregaCadena matches on the local name,
		// without the prefix.
		Element e = padre.getOwnerDocument().createElementNS(namespaceCfdi(), "cfdi:" + nombre);
		padre.appendChild(e);
		return e;
	}

	/** Pone el atributo solo cuando hay valor. */
	protected static void atributo(Element e, String nombre, Object valor){
		// Skips null, blank text and the literal "null" that concatenating a null gives; values
		// are trimmed, so " 1 " is written as "1".
		if(valor != null && !("" + valor).trim().equals("") && !("" + valor).equals("null"))
			e.setAttribute(nombre, ("" + valor).trim());
	}

	protected static String aTexto(Document doc) throws Exception{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// No indentation is requested, so the serializer adds no whitespace between elements.
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	protected static Document aDocumento(String texto) throws Exception{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS on the PAC reply.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(texto)));
	}

	// ---------------------------------------------------------------- datos

	protected Hashtable encabezado(){
		// Each of these tables may be stored directly or as a Vector whose first entry is used,
		// which gives null when the Vector is empty.
		return (Hashtable) primero(datosFactura.get("encabezado"));
	}

	protected Hashtable emisor(){
		return (Hashtable) primero(datosFactura.get("emisor"));
	}

	protected Hashtable llaves(){
		return (Hashtable) primero(datosFactura.get("llaves"));
	}

	/** Regimen del emisor: el de su tabla o la clave (3 digitos) del primer datosRegimen. */
	protected String regimenEmisor(){
		// Falls back to the first run of three digits in the first datosRegimen entry, e.g. "x 123
		// y" gives "123"; with no match or no entries the result stays "".
		String regimen = texto(emisor(), "regimenFiscal");
		if(regimen.equals("") && datosRegimen != null && !datosRegimen.isEmpty()){
			Matcher m = Pattern.compile("\\d{3}").matcher(datosRegimen.get(0).toString());
			if(m.find())
				regimen = m.group();
		}
		return regimen;
	}

	protected static Object primero(Object o){
		// Anything that is not a Vector, including null, is returned unchanged.
		if(o instanceof Vector)
			return ((Vector) o).isEmpty() ? null : ((Vector) o).get(0);
		return o;
	}

	/** El primer valor presente entre las llaves dadas, o "". */
	protected static String texto(Object tabla, String... llaves){
		// Any non-Hashtable, including null, gives ""; keys are tried in order, so texto(enc,
		// "formaPago", "formapago") reads either spelling.
		if(tabla instanceof Hashtable)
			for(String llave : llaves)
				if(((Hashtable) tabla).get(llave) != null)
					return "" + ((Hashtable) tabla).get(llave);
		return "";
	}

	/** Texto SAT de un valor: value() de los catalogos (CMoneda, CTipoFactor, ...) o el texto. */
	protected static String valor(Object o){
		// Null stays null so that atributo skips it; an enum with a public value() method gives
		// that value, and any other object, or a failed call, gives toString().
		if(o == null)
			return null;
		if(o instanceof Enum){
			try{
				return "" + o.getClass().getMethod("value").invoke(o);
			}catch(Exception ex){
				return o.toString();
			}
		}
		return o.toString();
	}

	protected static String fecha(Object milisegundos){
		// Parses epoch milliseconds, given as a number or as text, and formats them to whole
		// seconds in the JVM's default time zone, with no offset; non-numeric input throws.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(Long.parseLong(("" + milisegundos).trim())));
	}

	protected static String dinero(Object o){
		// Rounds half up to two decimals: "12.345" gives "12.35" and "7" gives "7.00"; null or
		// blank gives null, so the attribute is left out.
		if(o == null || ("" + o).trim().equals(""))
			return null;
		return new BigDecimal(("" + o).trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	protected static String tasa(Object o){
		// Six fixed decimals for TasaOCuota, e.g. 0.16 gives "0.160000".
		if(o == null || ("" + o).trim().equals(""))
			return null;
		return new BigDecimal(("" + o).trim()).setScale(6, RoundingMode.HALF_UP).toPlainString();
	}

	/** Hasta 6 decimales, al menos 2. */
	protected static String decimales(Object o){
		if(o == null || ("" + o).trim().equals(""))
			return null;
		// "2.5" gives 2.50, "1.1234567" gives 1.123457, and "10" is stripped to 1E+1, whose scale
		// is below two, and rescaled to 10.00.
		BigDecimal b = new BigDecimal(("" + o).trim()).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros();
		if(b.scale() < 2)
			b = b.setScale(2);
		return b.toPlainString();
	}

	/** Suma de los "importe" (redondeados a 2) de una lista de impuestos. */
	protected static BigDecimal suma(Vector impuestos){
		BigDecimal total = BigDecimal.ZERO;
		for(int i = 0; i < impuestos.size(); i++){
			// Entries without "importe" are skipped; each amount is rounded to two places before
			// adding, so 1.005 and 1.005 sum to 1.01 + 1.01 = 2.02.
			Object importe = ((Hashtable) impuestos.get(i)).get("importe");
			if(importe != null)
				total = total.add(new BigDecimal(dinero(importe)));
		}
		return total;
	}

	// ---------------------------------------------------------------- timbrado

	protected File carpeta(){
		// The folder and any missing parents are created on each call.
		File carpeta = new File(Formato.sysroot + "/talvatec/facturas");
		carpeta.mkdirs();
		return carpeta;
	}

	protected String nombreArchivo(){
		// An RFC X with serie A and folio 15 gives "X_A15". The same name is used for the .xml,
		// the .pdf and the mail attachment, so stamping the same serie and folio again overwrites
		// both files.
		return texto(emisor(), "rfc") + "_" + c.serie + c.folio;
	}

	/**
	 * Manda el XML sellado al PAC (POST a pac.url) y guarda el XML timbrado y su PDF. Si algo
	 * falla, lo avisa en una ventana sobre owner y regresa false.
	 */
	public boolean registrarXML(Stage owner){
		// Needs generaArchivoXML first; its failure is reported here without contacting the PAC.
		if(error != null){
			avisa(owner, error);
			return false;
		}
		try{
			// The stamping endpoint comes from the pac.url system property, with a local default
			// when it is unset.
			URL url = new URL(System.getProperty("pac.url", "http://localhost:8091/timbrar"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			try(OutputStream os = con.getOutputStream()){
				// The whole sealed text is the request body.
				os.write(xml.getBytes(StandardCharsets.UTF_8));
			}
			int codigo = con.getResponseCode();
			// A non-200 reply is read from the error stream, which may be null, so the message
			// shown may be empty.
			InputStream is = codigo == 200 ? con.getInputStream() : con.getErrorStream();
			String respuesta = is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8);
			if(codigo != 200){
				avisa(owner, "El PAC rechazo la factura " + c.serie + c.folio + ":\n" + respuesta);
				return false;
			}
			// Takes the first stamp element by namespace; a reply without one throws here and ends
			// in the catch, returning false.
			Element tfd = (Element) aDocumento(respuesta).getElementsByTagNameNS(NS_TFD, "TimbreFiscalDigital").item(0);
			c.uuid = tfd.getAttribute("UUID");
			c.fechaTimbrado = tfd.getAttribute("FechaTimbrado");
			c.selloSAT = tfd.getAttribute("SelloSAT");
			// From here on xml is the stamped document, so a later mail attaches the stamped text.
			xml = respuesta;
			archivoXML = new File(carpeta(), nombreArchivo() + ".xml");
			Files.write(archivoXML.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			// A PDF failure still returns true, because the invoice is already stamped and its XML
			// saved.
			generaArchivoPDFLocal();
			if(archivoPDF == null)
				avisa(owner, "La factura " + c.serie + c.folio + " se timbro, pero no se pudo generar su PDF");
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			avisa(owner, "No se pudo timbrar la factura " + c.serie + c.folio + ": " + ex);
			return false;
		}
	}

	/**
	 * Logs to standard output and then blocks in a modal alert until it is closed; JavaFX requires
	 * this to run on the application thread.
	 */
	protected void avisa(Stage owner, String mensaje){
		System.out.println(mensaje);
		Alert alerta = new Alert(Alert.AlertType.ERROR, mensaje);
		alerta.setHeaderText("Factura electrónica");
		if(owner != null)
			alerta.initOwner(owner);
		alerta.showAndWait();
	}

	// ---------------------------------------------------------------- PDF, correo, impresion

	/** Representacion impresa: emisor, receptor, conceptos, impuestos, total y timbre. Si falla, archivoPDF queda null. */
	public void generaArchivoPDFLocal(){
		// Declared outside the try so that finally can close it even when building the PDF throws.
		FileOutputStream salida = null;
		try{
			// Uses the XML's base name; archivoPDF is set before writing and reset to null in the
			// catch.
			archivoPDF = new File(carpeta(), nombreArchivo() + ".pdf");
			com.lowagie.text.Document pdf = new com.lowagie.text.Document(PageSize.LETTER, 36, 36, 36, 36);
			salida = new FileOutputStream(archivoPDF);
			PdfWriter.getInstance(pdf, salida);
			pdf.open();
			Font titulo = new Font(Font.HELVETICA, 14, Font.BOLD);
			Font normal = new Font(Font.HELVETICA, 9);
			Font chica = new Font(Font.HELVETICA, 6);
			// A missing encabezado, emisor or receptor throws and leaves archivoPDF null.
			Hashtable enc = encabezado();
			Hashtable emisor = emisor();
			Hashtable receptor = (Hashtable) datosFactura.get("receptor");
			pdf.add(new Paragraph("FACTURA " + c.serie + c.folio + "   CFDI " + version(), titulo));
			pdf.add(new Paragraph(texto(emisor, "nombre") + "   RFC: " + texto(emisor, "rfc")
					+ "   Régimen fiscal: " + regimenEmisor(), normal));
			// Both camel and lowercase keys are tried, so an invoice built by the 3.2 subclass
			// fills the same lines.
			pdf.add(new Paragraph("Lugar de expedición: " + texto(enc, "lugarExpedicion", "lugarexpedicion")
					+ "   Fecha: " + c.fecha + "   Folio fiscal (UUID): " + c.uuid, normal));
			// The C.P. field uses domicilioFiscalReceptor, or codigopostal as the 3.2 builder
			// names it.
			pdf.add(new Paragraph("Receptor: " + texto(receptor, "nombre") + "   RFC: " + texto(receptor, "rfc").replace(" ", "")
					+ "   C.P.: " + texto(receptor, "domicilioFiscalReceptor", "codigopostal")
					+ "   Régimen: " + valor(receptor.get("regimenFiscalReceptor"))
					+ "   Uso CFDI: " + valor(receptor.get("usoCFDI")), normal));
			pdf.add(new Paragraph("Forma de pago: " + texto(enc, "formaPago", "formapago")
					+ "   Método de pago: " + valor(enc.containsKey("metodoPago") ? enc.get("metodoPago") : enc.get("metodopago"))
					+ "   Moneda: " + valor(enc.get("moneda")), normal));
			pdf.add(new Paragraph(" ", normal));

			// Five columns with relative widths; the description column is five times as wide as
			// cantidad.
			PdfPTable tabla = new PdfPTable(new float[]{1, 1, 5, 1.5f, 1.5f});
			tabla.setWidthPercentage(100);
			for(String s : new String[]{"Cantidad", "Unidad", "Descripción", "P. unitario", "Importe"})
				tabla.addCell(new Paragraph(s, normal));
			Vector conceptos = (Vector) datosFactura.get("conceptos");
			for(int i = 0; i < conceptos.size(); i++){
				Hashtable h = (Hashtable) conceptos.get(i);
				tabla.addCell(new Paragraph(decimales(h.get("cantidad")), normal));
				tabla.addCell(new Paragraph(texto(h, "unidad"), normal));
				tabla.addCell(new Paragraph(texto(h, "descripcion"), normal));
				tabla.addCell(new Paragraph(decimales(h.get("valorUnitario")), normal));
				tabla.addCell(new Paragraph(dinero(h.get("importe")), normal));
			}
			pdf.add(tabla);

			pdf.add(new Paragraph("Subtotal: " + dinero(enc.get("subtotal")), normal));
			Vector traslados = (Vector) datosFactura.get("traslados");
			for(int i = 0; traslados != null && i < traslados.size(); i++){
				Hashtable h = (Hashtable) traslados.get(i);
				// Shows tasaOCuota, or the 3.2 key tasa, when present and the factor type
				// otherwise; shows the amount, or the base when there is no importe.
				pdf.add(new Paragraph("Traslado " + nombreImpuesto(texto(h, "impuesto")) + " "
						+ (h.containsKey("tasaOCuota") || h.containsKey("tasa") ? texto(h, "tasaOCuota", "tasa") : valor(h.get("tipoFactor")))
						+ ": " + (h.containsKey("importe") ? dinero(h.get("importe")) : "base " + dinero(h.get("base"))), normal));
			}
			Vector retenciones = (Vector) datosFactura.get("retenciones");
			for(int i = 0; retenciones != null && i < retenciones.size(); i++){
				Hashtable h = (Hashtable) retenciones.get(i);
				pdf.add(new Paragraph("Retención " + nombreImpuesto(texto(h, "impuesto")) + ": " + dinero(h.get("importe")), normal));
			}
			Vector locales = (Vector) datosFactura.get("impuestoLocal");
			for(int i = 0; locales != null && i < locales.size(); i++){
				Hashtable h = (Hashtable) locales.get(i);
				pdf.add(new Paragraph("Impuesto local " + texto(h, "ImpLocTrasladado") + " " + texto(h, "TasadeTraslado")
						+ "%: " + dinero(h.get("Importe")), normal));
			}
			pdf.add(new Paragraph("TOTAL: " + dinero(enc.get("total")), titulo));
			if(propina != null && propina > 0)
				pdf.add(new Paragraph("Propina: " + dinero(propina), normal));
			if(correos != null && !correos.equals(""))
				pdf.add(new Paragraph("Correos: " + correos, normal));
			pdf.add(new Paragraph(" ", normal));
			// The stamp data print empty when this runs before registrarXML.
			pdf.add(new Paragraph("No. de certificado: " + c.noCertificado + "   Fecha de timbrado: " + c.fechaTimbrado, chica));
			pdf.add(new Paragraph("Sello digital del CFDI: " + c.sello, chica));
			pdf.add(new Paragraph("Sello del SAT: " + c.selloSAT, chica));
			pdf.add(new Paragraph("Este documento es una representación impresa de un CFDI.", normal));
			// Closing the iText document writes its final structure; the finally block then closes
			// the stream.
			pdf.close();
		}catch(Exception ex){
			ex.printStackTrace();
			archivoPDF = null;
		}finally{
			if(salida != null){
				try{
					salida.close();
				}catch(java.io.IOException e){
				}
			}
		}
	}

	private static String nombreImpuesto(String clave){
		// Only these three codes are replaced with a name; any other code is shown unchanged.
		if(clave.equals("001")) return "ISR";
		if(clave.equals("002")) return "IVA";
		if(clave.equals("003")) return "IEPS";
		return clave;
	}

	/**
	 * Envia la factura (XML y, con adjuntaPDF, el PDF) a los destinatarios por SMTP
	 * (smtp.host / smtp.port). datosCorreo: "correo" (remitente), "asunto", "mensaje".
	 * Regresa "si" o "no".
	 */
	public String enviarMailGeneral(boolean adjuntaPDF){
		// Each text falls back to a default when datosCorreo lacks it or is null.
		String remitente = texto(datosCorreo, "correo");
		if(remitente.equals(""))
			remitente = "facturacion@localhost";
		String asunto = texto(datosCorreo, "asunto");
		if(asunto.equals(""))
			asunto = "Factura " + c.serie + c.folio;
		String mensaje = texto(datosCorreo, "mensaje");
		if(mensaje.equals(""))
			mensaje = "Se adjunta la factura " + c.serie + c.folio + " (UUID " + c.uuid + ").";
		// Opens a plain socket to smtp.host and smtp.port, both with local defaults, and sends no
		// AUTH or STARTTLS command; the socket closes when the try ends.
		try(java.net.Socket s = new java.net.Socket(System.getProperty("smtp.host", "localhost"),
				Integer.parseInt(System.getProperty("smtp.port", "2525")))){
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			java.io.Writer out = new java.io.OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			// The server greeting must be read first and must start with 2 before any command is
			// sent.
			respuestaSMTP(in, 2);
			comandoSMTP(in, out, "HELO comandera", 2);
			comandoSMTP(in, out, "MAIL FROM:<" + remitente + ">", 2);
			String para = "";
			for(int i = 0; i < destinatarios.size(); i++){
				String d = destinatarios.get(i).toString().trim();
				// Each recipient must get a 2xx reply; one rejection throws and the method returns
				// "no".
				comandoSMTP(in, out, "RCPT TO:<" + d + ">", 2);
				para += (i > 0 ? ", " : "") + d;
			}
			// DATA expects a 3xx go-ahead before the message is sent.
			comandoSMTP(in, out, "DATA", 3);
			// The boundary is made unique per message from the current time.
			String limite = "----factura" + System.currentTimeMillis();
			StringBuilder m = new StringBuilder();
			m.append("From: <").append(remitente).append(">\r\n");
			m.append("To: ").append(para).append("\r\n");
			// The subject goes as a UTF-8 base64 encoded word so that accented text survives.
			m.append("Subject: =?UTF-8?B?").append(Base64.getEncoder().encodeToString(asunto.getBytes(StandardCharsets.UTF_8))).append("?=\r\n");
			m.append("MIME-Version: 1.0\r\n");
			m.append("Content-Type: multipart/mixed; boundary=\"").append(limite).append("\"\r\n\r\n");
			m.append("--").append(limite).append("\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
			// The body and attachments are base64 with MIME line wrapping; the base64 alphabet has
			// no dot, so no line starts with one.
			m.append(Base64.getMimeEncoder().encodeToString(mensaje.getBytes(StandardCharsets.UTF_8))).append("\r\n");
			adjunto(m, limite, nombreArchivo() + ".xml", "application/xml", xml.getBytes(StandardCharsets.UTF_8));
			if(adjuntaPDF && archivoPDF != null)
				adjunto(m, limite, archivoPDF.getName(), "application/pdf", Files.readAllBytes(archivoPDF.toPath()));
			// The closing boundary is followed by a dot, and comandoSMTP adds CRLF, which gives
			// the CRLF dot CRLF end of data; the 2xx reply that follows means the server accepted
			// the message.
			m.append("--").append(limite).append("--\r\n.");
			comandoSMTP(in, out, m.toString(), 2);
			comandoSMTP(in, out, "QUIT", 2);
			return "si";
		}catch(Exception ex){
			ex.printStackTrace();
			return "no";
		}
	}

	private static void adjunto(StringBuilder m, String limite, String nombre, String tipo, byte[] datos){
		m.append("--").append(limite).append("\r\nContent-Type: ").append(tipo).append("; name=\"").append(nombre)
				.append("\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"")
				.append(nombre).append("\"\r\n\r\n").append(Base64.getMimeEncoder().encodeToString(datos)).append("\r\n");
	}

	private static void comandoSMTP(java.io.BufferedReader in, java.io.Writer out, String comando, int esperado) throws Exception{
		// Each command ends with CRLF and is flushed so the server has it before the reply is
		// awaited.
		out.write(comando + "\r\n");
		out.flush();
		respuestaSMTP(in, esperado);
	}

	/** Lee la respuesta (varias lineas "250-...") y exige el codigo esperado (2xx o 3xx). */
	private static void respuestaSMTP(java.io.BufferedReader in, int esperado) throws Exception{
		String linea;
		do{
			// A '-' right after the three-digit code marks a continued reply, e.g. "250-SIZE" and
			// then "250 OK"; only the last line is checked.
			linea = in.readLine();
			if(linea == null)
				throw new Exception("el servidor de correo cerro la conexion");
		}while(linea.length() > 3 && linea.charAt(3) == '-');
		// '0' + esperado is the class digit as a character, e.g. 2 gives '2', so any 2xx reply
		// passes.
		if(linea.charAt(0) != ('0' + esperado))
			throw new Exception("servidor de correo: " + linea);
	}

	/** Imprime el PDF (en la impresora de tickets si la factura va en ticket) las veces configuradas. */
	public void imprimePDF() throws Exception{
		// Builds the PDF when it is missing, e.g. when called before registrarXML, in which case
		// the stamp fields print empty.
		if(archivoPDF == null)
			generaArchivoPDFLocal();
		PDFFile pdfFile = new PDFFile(ByteBuffer.wrap(Files.readAllBytes(archivoPDF.toPath())));
		PrinterJob pjob = PrinterJob.getPrinterJob();
		if(imprimeFacturaTicket){
			// Matches a printer by its full name or by the part after the last backslash, so a
			// configured name like \\host\Caja also matches a service named Caja; the last match
			// wins, and with none the default printer stays.
			String impresora = Formato.miniprinterCaja + "";
			for(PrintService ps : PrinterJob.lookupPrintServices())
				if(ps.getName().equals(impresora) || ps.getName().equals(impresora.substring(impresora.lastIndexOf('\\') + 1)))
					pjob.setPrintService(ps);
		}
		PageFormat pf = pjob.defaultPage();
		Book book = new Book();
		// Every page of the PDF is rendered with the default page format.
		book.append(new PDFPrintPage(pdfFile), pf, pdfFile.getNumPages());
		pjob.setPageable(book);
		pjob.setJobName("factura_" + c.serie + c.folio);
		// The copy count applies to every job, not only to ticket printing; 0 or a negative count
		// prints once.
		pjob.setCopies(Math.max(1, numeroDeImpresionesFacturaTicket));
		pjob.print();
	}
}
