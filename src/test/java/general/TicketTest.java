package general;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import rmi.cajeroVirtual;
import servidor.ServidorRmi;

/** Ask for the bill (issue 10): the terminal prints the note to the printer file, in text and in Jasper mode. */
class TicketTest {

	static final String SYSROOT = Formato.sysroot, SYSROOT2 = Formato.sysroot2;

	@AfterEach
	void sinImpresora() {
		Formato.miniprinterCaja = "NO";
		Formato.sysroot = SYSROOT;
		Formato.sysroot2 = SYSROOT2;
	}

	@Test
	void cuentaEnTextoLlevaProductosYTotal() throws Exception {
		ServerSocket libre = new ServerSocket(0);
		int puerto = libre.getLocalPort();
		libre.close();
		ServidorRmi.inicia(puerto, new File("stubs/servidor/datos.json").getAbsolutePath());
		Path sysroot = Files.createTempDirectory("sysroot"), config = Files.createDirectories(sysroot.resolve("talvatec/include/config"));
		Files.writeString(config.resolve("ip.cfg"), "127.0.0.1:" + puerto + "\nMCLE\n1\n0\n");
		Formato.sysroot = sysroot.toString();
		cajeroVirtual cajero = new cajeroVirtual(null) {
			@Override
			public String iddisco() {
				return "1A2B-3C4D";
			}
		};
		new Formato(cajero);
		cajero.getMiniPrinterCajaPrincipal(); // the server says: the terminal prints
		Path impresora = Files.createTempFile("miniprinter", ".txt");
		Formato.miniprinterCaja = impresora.toString();
		Hashtable nota = new Hashtable(Map.of("numero", 901, "mesa", 5, "total", 190.0, "cantidades", new Hashtable(Map.of("201", 2.0, "7", 1.0)),
				"descripciones", new Hashtable(Map.of("201", "TACOS AL PASTOR", "7", "AGUA")), "importes", new Hashtable(Map.of("201", 170.0, "7", 20.0))));
		cajero.laCuenta(nota, true, "");

		String texto = "";
		for (int i = 0; i < 100 && !texto.contains(Formato.cortaPapel); i++, Thread.sleep(50))
			texto = Files.readString(impresora, Charset.forName("Cp850"));
		assertTrue(texto.contains("TACOS AL PASTOR") && texto.contains("AGUA") && texto.contains("190.0"), texto);
		assertTrue(texto.endsWith(Formato.cortaPapel + System.lineSeparator()), texto);
	}

	@Test
	void cuentaJasperSeLlenaDeLaPlantillaCompilada() throws Exception {
		Formato.sysroot2 = new File("sysroot").getAbsolutePath(); // the build compiled the templates there
		Path cola = Files.createTempDirectory("cola");
		Formato.miniprinterCaja = cola.toString();
		Hashtable info = new Hashtable();
		info.put("numero", "902");
		info.put("total", "170.0");
		info.put("productosL", new ArrayList(Arrays.asList("2  TACOS AL PASTOR  170.0", "1  AGUA  20.0")));
		new NotaTicketCreator(info, "902", 1, "C", false, null, false);

		PdfReader pdf = new PdfReader(Files.readAllBytes(cola.resolve("ticket_902_C.pdf")));
		String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(texto.contains("TACOS AL PASTOR") && texto.contains("AGUA"), texto);
		assertTrue(texto.contains("TOTAL: 170.0"), texto);
	}
}
