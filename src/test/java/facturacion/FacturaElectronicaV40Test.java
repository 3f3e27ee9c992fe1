/*
 * Checks the CFDI 4.0 XML produced for a paid note. Each case places a note at a table on the
 * server that FacturacionNotaTest starts, pays it in cash, and computes its taxes and totals the
 * way the invoicing form does. It then generates and signs the XML with a fresh RSA key and parses
 * the result back. The shared helper asserts what every invoice must hold and returns the
 * document, so each case can also check the amounts that follow from its own discount.
 */
package facturacion;

import static org.junit.jupiter.api.Assertions.*;

import general.Formato;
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
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import rmi.ServidorDePrueba;
import rmi.cajeroVirtual;

class FacturaElectronicaV40Test {

	static final String NS = "http://www.sat.gob.mx/cfd/4";

	// the stand-in server and the cashier of FacturacionNotaTest
	@BeforeAll
	static void conecta() throws Exception {
		// factura() reads FacturacionNotaTest.cajero and FacturacionNotaTest.servidor, so that
		// class's setup must run before any test here.
		FacturacionNotaTest.conecta();
	}

	@AfterAll
	static void restablece() {
		// Puts back Formato's global cashier and sysroot, which conecta replaced.
		FacturacionNotaTest.restablece();
	}

	/**
	 * A missing attribute reads as "", and parseDouble then throws NumberFormatException, which
	 * fails the test.
	 */
	private static double n(Element e, String atributo) {
		return Double.parseDouble(e.getAttribute(atributo));
	}

	@Test
	void elXmlLlevaImportesEImpuestosPorTasaYVaSellado() throws Exception {
		// A paid note with a drink (IVA 16% and IEPS 8%) and a dish (IVA 16%)
		Document doc = factura(1, 0, 135.0, new Object[] { "101", "REFRESCO", 50.0 }, new Object[] { "201", "TACOS AL PASTOR", 85.0 });
		// No discount: 50 + 85 = 135 paid, and the invoice total equals that payment.
		assertEquals("135.00", doc.getDocumentElement().getAttribute("Total"), "the note's total");
		// with 10% off the note, the taxes are those of what is paid: 91.85 + IVA 14.70 + IEPS 1.45
		doc = factura(2, 10, 108.0, new Object[] { "101", "REFRESCO", 25.0 }, new Object[] { "202", "ENCHILADAS VERDES", 95.0 });
		assertEquals("108.00", doc.getDocumentElement().getAttribute("Total"));
		// 25 + 95 = 120, less 10% = 108; removing IVA 14.70 and IEPS 1.45 leaves the subtotal of
		// 91.85, with a tolerance of about a cent.
		assertEquals(91.85, n(doc.getDocumentElement(), "SubTotal"), 0.011);
	}

	/**
	 * Invoices the paid note as FormatoFacturar.aceptoFacturaElectronicaV40 does it (the server's taxes, Factura's
	 * totals, the concepts), to the customer's RFC in the form's spaced shape, and checks what every invoice holds.
	 */
	private static Document factura(int mesa, double descuento, double pago, Object[]... productos) throws Exception {
		cajeroVirtual cajero = FacturacionNotaTest.cajero;
		// A new key pair for every invoice: the private key goes into the data that
		// generaArchivoXML signs with, and the public key verifies the Sello at the end.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair llaves = g.generateKeyPair();
		Hashtable hLlaves = new Hashtable();
		hLlaves.put("llavePrivada", Base64.getEncoder().encodeToString(llaves.getPrivate().getEncoded()));
		hLlaves.put("llavePublica", Base64.getEncoder().encodeToString(llaves.getPublic().getEncoded()));
		// The certificate number is expected in the original string right after FormaPago.
		hLlaves.put("noCertificado", "30001000000400002434");

		int numero = ServidorDePrueba.notaEnMesa(cajero, FacturacionNotaTest.servidor, mesa, productos);
		Hashtable nota = FacturacionNotaTest.servidor.notasGet(numero);
		// The discount is saved on the server's note before the table is captured and paid, so the
		// payment settles the discounted total.
		nota.put("descuentoPorciento", descuento);
		cajero.agregaNota(nota);
		cajero.capturoMesa(mesa);
		cajero.pagaCuentaEfectivo(pago, 0.0, 0.0);
		// The note is read again because paying changes the server's copy.
		nota = FacturacionNotaTest.servidor.notasGet(numero);
		// The four tax keys are copied into the note, as the invoicing form does, before
		// asignaTotales reads them.
		Hashtable impuestosNota = cajero.calculatotalImpuestosNotaFacturacionComandera(numero, nota);
		for (String k : new String[] { "totalImpuestos", "totalExento", "totalSinIva", "Impuestos" })
			nota.put(k, impuestosNota.get(k));
		Factura factura = new Factura(1, cajero);
		factura.rfc = "XOJI740919U48";
		factura.asignaTotales(nota, pago);
		Vector conceptos = Formato.conceptosFacturaV40(nota, factura, false);
		Vector traslados = new Vector();
		// Builds one invoice-level transfer per key of hIva. A key containing "IEPS" maps to tax
		// 003 and any other key to 002; the rate is the number left after removing "IEPS|",
		// divided by 100 with six decimals, e.g. 16.0 gives 0.160000.
		for (Object clave : factura.hIva.keySet()) {
			Hashtable t = new Hashtable();
			t.put("base", factura.hBaseIva.get("" + clave)); t.put("impuesto", ("" + clave).contains("IEPS") ? "003" : "002");
			t.put("tipoFactor", CTipoFactor.TASA); t.put("importe", "" + factura.hIva.get(clave));
			t.put("tasaOCuota", Formato.formatoCantidadConDecimalesVariables(Formato.obtenDouble(("" + clave).replace("IEPS|", "")) / 100, 6));
			traslados.add(t);
		}
		Hashtable enc = new Hashtable();
		// The folio 15 is checked at 627 and in the original string; the Sello starts empty and
		// generaArchivoXML fills it.
		enc.put("folio", "15"); enc.put("fecha", "" + System.currentTimeMillis()); enc.put("sello", "");
		enc.put("tipoDeComprobante", CTipoDeComprobante.fromValue("I")); enc.put("metodoPago", CMetodoPago.PUE);
		enc.put("moneda", CMoneda.fromValue("MXN")); enc.put("formaPago", "01"); enc.put("exportacion", CExportacion.E_01.value());
		enc.put("lugarExpedicion", "22000"); enc.put("subtotal", "" + factura.hTotalFactura.get("totalSubtotal")); enc.put("total", "" + factura.total);
		Vector vEnc = new Vector(); vEnc.add(enc);
		Hashtable emisor = new Hashtable(); emisor.put("rfc", "EKU9003173C9"); emisor.put("nombre", "ESCUELA KEMPER URGATE");
		Vector vEmisor = new Vector(); vEmisor.add(emisor);
		Hashtable receptor = new Hashtable();
		// The RFC is given in the form's spaced shape; the assertion at 628 expects the XML to
		// hold it without spaces.
		receptor.put("rfc", "XOJI 740919 U48"); receptor.put("nombre", "INGRID XODAR JIMENEZ");
		receptor.put("usoCFDI", CUsoCFDI.fromValue("G03")); receptor.put("domicilioFiscalReceptor", "76028");
		receptor.put("regimenFiscalReceptor", CRegimenFiscal.fromValue("612"));
		Hashtable datos = new Hashtable();
		datos.put("encabezado", vEnc); datos.put("emisor", vEmisor); datos.put("llaves", hLlaves); datos.put("receptor", receptor);
		datos.put("conceptos", conceptos); datos.put("traslados", traslados); datos.put("retenciones", new Vector());
		datos.put("informacionGlobal", new Hashtable()); datos.put("cfdiRelacionados", new Vector()); datos.put("impuestoLocal", new Vector());
		// This vector supplies the emitter's RegimenFiscal, which is asserted at 629.
		Vector regimen = new Vector(); regimen.add("601");

		FacturaElectronicaV40 f = new FacturaElectronicaV40(1, 1.0, 15, 1.0, datos, new Hashtable(), regimen, null);
		f.generaArchivoXML();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed, or getElementsByTagNameNS with the CFDI 4 namespace finds
		// nothing.
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(f.xml.getBytes(StandardCharsets.UTF_8)));
		Element comp = doc.getDocumentElement();
		assertEquals("15", f.c.getFolio());
		assertEquals("XOJI740919U48", ((Element) doc.getElementsByTagNameNS(NS, "Receptor").item(0)).getAttribute("Rfc"));
		assertEquals("601", ((Element) doc.getElementsByTagNameNS(NS, "Emisor").item(0)).getAttribute("RegimenFiscal"));
		assertEquals("612", ((Element) doc.getElementsByTagNameNS(NS, "Receptor").item(0)).getAttribute("RegimenFiscalReceptor"));
		NodeList lista = doc.getElementsByTagNameNS(NS, "Concepto");
		assertEquals(2, lista.getLength());
		// each concept carries its own product's taxes, rate times its own base; the invoice's are their sums
		Hashtable bases = new Hashtable(), importes = new Hashtable();
		double suma = 0;
		String tasas = "";
		// For each concept, each transfer's Base must equal the concept's Importe, and its Importe
		// must equal Base times rate within a cent. Bases and amounts are summed per tax code plus
		// rate, e.g. "0020.160000", so they can be compared with the invoice-level transfers.
		for (int i = 0; i < lista.getLength(); i++) {
			Element c = (Element) lista.item(i);
			suma += n(c, "Importe");
			NodeList tc = c.getElementsByTagNameNS(NS, "Traslado");
			for (int j = 0; j < tc.getLength(); j++) {
				Element t = (Element) tc.item(j);
				assertEquals(n(c, "Importe"), n(t, "Base"), 0.001);
				assertEquals(n(t, "Base") * n(t, "TasaOCuota"), n(t, "Importe"), 0.0101);
				String clave = t.getAttribute("Impuesto") + t.getAttribute("TasaOCuota");
				bases.merge(clave, n(t, "Base"), (x, y) -> (Double) x + (Double) y);
				importes.merge(clave, n(t, "Importe"), (x, y) -> (Double) x + (Double) y);
				tasas += c.getAttribute("NoIdentificacion") + ":" + clave + " ";
			}
		}
		// Product 101 carries IVA then IEPS, and the second product carries only IVA, in the order
		// of the concepts in the XML.
		assertEquals("101:0020.160000 101:0030.080000 " + productos[1][0] + ":0020.160000 ", tasas);
		assertEquals(n(comp, "SubTotal"), suma, 0.001);
		NodeList impuestos = doc.getElementsByTagNameNS(NS, "Impuestos");
		// The invoice-level Impuestos comes after those nested in the concepts, so it is the last
		// in document order.
		Element total = (Element) impuestos.item(impuestos.getLength() - 1);
		assertEquals(n(comp, "Total"), n(comp, "SubTotal") + n(total, "TotalImpuestosTrasladados"), 0.001);
		NodeList tr = total.getElementsByTagNameNS(NS, "Traslado");
		// Only two rates appear, IVA 16% and IEPS 8%, so the summary has two transfers, each
		// matching the per-concept sums for its key.
		assertEquals(2, tr.getLength());
		for (int j = 0; j < tr.getLength(); j++) {
			Element t = (Element) tr.item(j);
			String clave = t.getAttribute("Impuesto") + t.getAttribute("TasaOCuota");
			assertEquals((Double) bases.get(clave), n(t, "Base"), 0.001, clave);
			assertEquals((Double) importes.get(clave), n(t, "Importe"), 0.001, clave);
		}

		// the original string in the standard's order: Version, Folio, Fecha, FormaPago, NoCertificado, ...; the transfers' total last
		String cadena = FacturaElectronicaV40.cadenaOriginal(doc);
		// The original string opens with "||", then version 4.0, the folio, the date, FormaPago 01
		// and the certificate number, and it closes with the transferred-tax total and "||".
		assertTrue(cadena.startsWith("||4.0|15|" + comp.getAttribute("Fecha") + "|01|30001000000400002434|"), cadena);
		assertTrue(cadena.endsWith("|" + total.getAttribute("TotalImpuestosTrasladados") + "||"), cadena);
		// SHA256withRSA over the UTF-8 bytes of the original string must verify against the base64
		// Sello written into the XML.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(llaves.getPublic());
		s.update(cadena.getBytes(StandardCharsets.UTF_8));
		assertTrue(s.verify(Base64.getDecoder().decode(comp.getAttribute("Sello"))), "sello over the original string");
		return doc;
	}
}
