package facturacion;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.*;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FacturaElectronicaV40Test {

	static final String NS = "http://www.sat.gob.mx/cfd/4";

	private static Hashtable traslado(String base, String tasa, String importe) {
		Hashtable t = new Hashtable();
		t.put("base", base); t.put("impuesto", "002"); t.put("tipoFactor", CTipoFactor.TASA);
		t.put("tasaOCuota", tasa); t.put("importe", importe);
		return t;
	}

	private static Hashtable concepto(String descripcion, String importe, Hashtable traslado) {
		Hashtable c = new Hashtable();
		c.put("cantidad", "1"); c.put("unidad", "PIEZA"); c.put("claveProdServ", "90101501"); c.put("claveUnidad", "H87");
		c.put("noIdentificacion", "0"); c.put("descripcion", descripcion); c.put("valorUnitario", importe); c.put("importe", importe);
		c.put("objetoimp", CObjetoImp.OI_02.value());
		Vector v = new Vector(); v.add(traslado);
		Hashtable impuestos = new Hashtable(); impuestos.put("traslados", v);
		c.put("impuestos", impuestos);
		return c;
	}

	@Test
	void elXmlLlevaImportesEImpuestosPorTasaYVaSellado() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair llaves = g.generateKeyPair();
		Hashtable hLlaves = new Hashtable();
		hLlaves.put("llavePrivada", Base64.getEncoder().encodeToString(llaves.getPrivate().getEncoded()));
		hLlaves.put("llavePublica", Base64.getEncoder().encodeToString(llaves.getPublic().getEncoded()));
		hLlaves.put("noCertificado", "30001000000400002434");

		// Tables as FormatoFacturar.aceptoFacturaElectronicaV40 fills them: a taco (IVA 16%) and a
		// drink (IVA 8%, border zone).
		Hashtable enc = new Hashtable();
		enc.put("folio", "15"); enc.put("fecha", "" + System.currentTimeMillis()); enc.put("sello", "");
		enc.put("tipoDeComprobante", CTipoDeComprobante.fromValue("I")); enc.put("metodoPago", CMetodoPago.PUE);
		enc.put("moneda", CMoneda.fromValue("MXN")); enc.put("formaPago", "01"); enc.put("exportacion", CExportacion.E_01.value());
		enc.put("lugarExpedicion", "22000"); enc.put("subtotal", "150.0"); enc.put("total", "170.0");
		Vector vEnc = new Vector(); vEnc.add(enc);
		Hashtable emisor = new Hashtable(); emisor.put("rfc", "EKU9003173C9"); emisor.put("nombre", "ESCUELA KEMPER URGATE");
		Vector vEmisor = new Vector(); vEmisor.add(emisor);
		Hashtable receptor = new Hashtable();
		receptor.put("rfc", "XOJI740919U48"); receptor.put("nombre", "INGRID XODAR JIMENEZ");
		receptor.put("usoCFDI", CUsoCFDI.fromValue("G03")); receptor.put("domicilioFiscalReceptor", "76028");
		receptor.put("regimenFiscalReceptor", CRegimenFiscal.fromValue("612"));
		Vector conceptos = new Vector();
		conceptos.add(concepto("TACOS", "100.0", traslado("100.0", "0.160000", "16.0")));
		conceptos.add(concepto("REFRESCO", "50.0", traslado("50.0", "0.080000", "4.0")));
		Vector traslados = new Vector();
		traslados.add(traslado("100.0", "0.160000", "16.0"));
		traslados.add(traslado("50.0", "0.080000", "4.0"));
		Hashtable datos = new Hashtable();
		datos.put("encabezado", vEnc); datos.put("emisor", vEmisor); datos.put("llaves", hLlaves); datos.put("receptor", receptor);
		datos.put("conceptos", conceptos); datos.put("traslados", traslados); datos.put("retenciones", new Vector());
		datos.put("informacionGlobal", new Hashtable()); datos.put("cfdiRelacionados", new Vector()); datos.put("impuestoLocal", new Vector());
		Vector regimen = new Vector(); regimen.add("601");

		FacturaElectronicaV40 f = new FacturaElectronicaV40(1, 1.0, 15, 1.0, datos, new Hashtable(), regimen, null);
		f.generaArchivoXML();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(f.xml.getBytes(StandardCharsets.UTF_8)));
		Element comp = doc.getDocumentElement();
		assertEquals("15", f.c.getFolio());
		assertEquals("150.00", comp.getAttribute("SubTotal"));
		assertEquals("170.00", comp.getAttribute("Total"));
		assertEquals("601", ((Element) doc.getElementsByTagNameNS(NS, "Emisor").item(0)).getAttribute("RegimenFiscal"));
		assertEquals("612", ((Element) doc.getElementsByTagNameNS(NS, "Receptor").item(0)).getAttribute("RegimenFiscalReceptor"));
		NodeList lista = doc.getElementsByTagNameNS(NS, "Concepto");
		assertEquals(2, lista.getLength());
		assertEquals("50.00", ((Element) lista.item(1)).getAttribute("Importe"));
		// The comprobante's own Impuestos is the last one: one line per rate, and their sum.
		NodeList impuestos = doc.getElementsByTagNameNS(NS, "Impuestos");
		Element total = (Element) impuestos.item(impuestos.getLength() - 1);
		assertEquals("20.00", total.getAttribute("TotalImpuestosTrasladados"));
		NodeList tr = total.getElementsByTagNameNS(NS, "Traslado");
		assertEquals(2, tr.getLength());
		Element t16 = (Element) tr.item(0), t8 = (Element) tr.item(1);
		assertEquals("0.160000|100.00|16.00|Tasa", t16.getAttribute("TasaOCuota") + "|" + t16.getAttribute("Base") + "|" + t16.getAttribute("Importe") + "|" + t16.getAttribute("TipoFactor"));
		assertEquals("0.080000|50.00|4.00", t8.getAttribute("TasaOCuota") + "|" + t8.getAttribute("Base") + "|" + t8.getAttribute("Importe"));

		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(llaves.getPublic());
		s.update(FacturaElectronicaV40.cadenaOriginal(doc).getBytes(StandardCharsets.UTF_8));
		assertTrue(s.verify(Base64.getDecoder().decode(comp.getAttribute("Sello"))), "sello over the original string");
	}
}
