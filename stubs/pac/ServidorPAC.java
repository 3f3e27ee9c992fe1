// Stand-in for the PAC (proveedor autorizado de certificacion), the outside web service that
// validates and stamps CFDI invoices. FacturaElectronicaV40.registrarXML POSTs the sealed XML to
// it (system property pac.url, default http://localhost:8091/timbrar). It checks the XML (a
// Comprobante with emisor, receptor and conceptos, not yet stamped, a seal that verifies against
// its certificate, and a total that matches subtotal and taxes), adds a TimbreFiscalDigital with
// a new UUID and the stamp date, keeps the stamped XML in its folder and sends it back; anything
// else is answered with 400 and the reason.
// Run: java pac.ServidorPAC [port=8091] [folder=pac-timbrados]
package pac;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import facturacion.FacturaElectronicaV40;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServidorPAC {
    static final String RFC_PAC = "SPR190613I52";
    static final String CERTIFICADO_SAT = "00001000000509846663";
    final File carpeta;
    final KeyPair llavesPAC;

    public ServidorPAC(File carpeta) throws Exception {
        this.carpeta = carpeta;
        carpeta.mkdirs();
        // Unlike a real PAC, which seals the TimbreFiscalDigital with a SAT certificate, this key
        // pair is generated anew at each start, so a SelloSAT can be checked against nothing
        // outside the run that made it.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        llavesPAC = g.generateKeyPair();
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File carpeta = new File(args.length > 1 ? args[1] : "pac-timbrados");
        ServidorPAC pac = new ServidorPAC(carpeta);
        HttpServer server = HttpServer.create(new InetSocketAddress(puerto), 0);
        server.createContext("/timbrar", pac::atiende);
        server.start();
        System.out.println("PAC de prueba en el puerto " + puerto + ", timbres en " + carpeta.getAbsolutePath());
    }

    void atiende(HttpExchange ex) throws java.io.IOException {
        int codigo;
        String respuesta;
        try {
            if (!ex.getRequestMethod().equals("POST")) {
                throw new Exception("solo POST");
            }
            respuesta = timbra(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            codigo = 200;
        } catch (Exception e) {
            codigo = 400;
            respuesta = "" + e.getMessage();
        }
        byte[] b = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", codigo == 200 ? "application/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(codigo, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Validates the sealed XML and returns it stamped. */
    String timbra(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element comp = doc.getDocumentElement();
        String ns = comp.getNamespaceURI();
        // These few checks stand in for the full validation a real PAC does against SAT rules
        // (schema, catalogues, certificate status), so a Comprobante that passes here may still be
        // refused by one.
        if (!"Comprobante".equals(comp.getLocalName()) || ns == null) {
            throw new Exception("no es un cfdi:Comprobante");
        }
        if (doc.getElementsByTagNameNS(FacturaElectronicaV40.NS_TFD, "TimbreFiscalDigital").getLength() > 0) {
            throw new Exception("el comprobante ya esta timbrado");
        }
        for (String nodo : new String[]{"Emisor", "Receptor", "Concepto"}) {
            if (doc.getElementsByTagNameNS(ns, nodo).getLength() == 0) {
                throw new Exception("falta el nodo " + nodo);
            }
        }
        String sello = atributo(comp, "Sello");
        String certificado = atributo(comp, "Certificado");
        if (sello.isEmpty() || certificado.isEmpty()) {
            throw new Exception("el comprobante no esta sellado");
        }
        Signature firma = Signature.getInstance("SHA256withRSA");
        firma.initVerify(llavePublica(certificado));
        firma.update(FacturaElectronicaV40.cadenaOriginal(doc).getBytes(StandardCharsets.UTF_8));
        if (!firma.verify(Base64.getMimeDecoder().decode(sello))) {
            throw new Exception("el sello no corresponde a la cadena original del comprobante");
        }
        revisaTotal(doc, comp, ns);

        String uuid = UUID.randomUUID().toString().toUpperCase();
        String fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        String version = atributo(comp, "Version").equals("3.2") ? "1.0" : "1.1";
        Signature sat = Signature.getInstance("SHA256withRSA");
        sat.initSign(llavesPAC.getPrivate());
        sat.update(("||" + version + "|" + uuid + "|" + fecha + "|" + RFC_PAC + "|" + sello + "|" + CERTIFICADO_SAT + "||").getBytes(StandardCharsets.UTF_8));
        Element complemento = hijo(comp, ns, "Complemento");
        if (complemento == null) {
            complemento = doc.createElementNS(ns, comp.getPrefix() + ":Complemento");
            comp.appendChild(complemento);
        }
        Element tfd = doc.createElementNS(FacturaElectronicaV40.NS_TFD, "tfd:TimbreFiscalDigital");
        tfd.setAttribute("Version", version);
        tfd.setAttribute("UUID", uuid);
        tfd.setAttribute("FechaTimbrado", fecha);
        tfd.setAttribute("RfcProvCertif", RFC_PAC);
        tfd.setAttribute("SelloCFD", sello);
        tfd.setAttribute("NoCertificadoSAT", CERTIFICADO_SAT);
        tfd.setAttribute("SelloSAT", Base64.getEncoder().encodeToString(sat.sign()));
        complemento.appendChild(tfd);

        StringWriter sw = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
        String timbrado = sw.toString();
        Files.write(new File(carpeta, uuid + ".xml").toPath(), timbrado.getBytes(StandardCharsets.UTF_8));
        return timbrado;
    }

    /** Total = SubTotal - Descuento + trasladados - retenidos (+ local taxes), to the cent. */
    static void revisaTotal(Document doc, Element comp, String ns) throws Exception {
        BigDecimal calculado = numero(atributo(comp, "SubTotal")).subtract(numero(atributo(comp, "Descuento")));
        Element impuestos = hijo(comp, ns, "Impuestos");
        if (impuestos != null) {
            calculado = calculado.add(numero(atributo(impuestos, "TotalImpuestosTrasladados")))
                    .subtract(numero(atributo(impuestos, "TotalImpuestosRetenidos")));
        }
        NodeList locales = doc.getElementsByTagNameNS("http://www.sat.gob.mx/implocal", "ImpuestosLocales");
        for (int i = 0; i < locales.getLength(); i++) {
            Element l = (Element) locales.item(i);
            calculado = calculado.add(numero(l.getAttribute("TotaldeTraslados"))).subtract(numero(l.getAttribute("TotaldeRetenciones")));
        }
        BigDecimal total = numero(atributo(comp, "Total"));
        if (total.subtract(calculado).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw new Exception("el Total " + total + " no corresponde a subtotal e impuestos (" + calculado + ")");
        }
    }

    static PublicKey llavePublica(String base64) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(base64);
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
        } catch (Exception noEsCertificado) {
            // Unlike a real PAC, which requires a certificate issued by SAT, a bare RSA public key
            // is accepted here when the text does not parse as an X.509 certificate.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
    }

    /** Attribute by name, in CFDI 3.3/4.0 (SubTotal) or 3.2 (subTotal) spelling. */
    static String atributo(Element e, String nombre) {
        if (e.hasAttribute(nombre)) {
            return e.getAttribute(nombre);
        }
        return e.getAttribute(Character.toLowerCase(nombre.charAt(0)) + nombre.substring(1));
    }

    static Element hijo(Element padre, String ns, String nombre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && nombre.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static BigDecimal numero(String s) {
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }
}
