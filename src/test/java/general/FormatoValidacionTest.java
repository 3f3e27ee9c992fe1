/*
 * Checks the static helpers of Formato and Validacion with literal inputs: lenient number parsing,
 * money formatting with two rounding modes, table numbers that pack a submesa into one integer,
 * date strings parsed back, a version table written to disk and read back, a ticket QR decoded
 * with ZXing, and the capture validators, including RFC and form errors gathered in one buffer.
 * The two tests that touch disk write only under a JUnit temporary directory.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Parsing, formatting and validation rules that prices, tickets and forms rest on. */
class FormatoValidacionTest {

	@Test
	void numerosTecleadosSeLeenConTolerancia() {
		// A currency sign and a thousands comma must not stop parsing. Non-numeric text and null
		// both come back as 0.0 instead of throwing.
		assertEquals(1250.5, Formato.obtenDouble("$1,250.50").doubleValue());
		assertEquals(0.0, Formato.obtenDouble("abc").doubleValue());
		assertEquals(0.0, Formato.obtenDouble(null).doubleValue());
		// A whole number typed with decimals ("2.0") still reads as the int 2, and an empty string
		// reads as 0.
		assertEquals(2, Formato.obtenEntero("2.0"));
		assertEquals(0, Formato.obtenEntero(""));
		// folio numbers compared with ==: a primitive int, also above the Integer cache
		assertTrue(Formato.obtenEntero("1500") == Formato.obtenEntero("1500"));
		// realizarSuma adds the '+'-separated terms, so 1.5 + 2 gives 3.5. A single term yields
		// its own value.
		assertEquals(3.5, Formato.realizarSuma("1.5+2"));
		assertEquals(2.0, Formato.realizarSuma("2.0"));
	}

	@Test
	void importesDelTicketYRedondeos() {
		// Both amounts come from double division and must still print with exactly two decimals.
		// The width overload left-pads to 8 characters: "116.50" plus two spaces.
		assertEquals("75.00", Formato.formatoDinero(300.00 / 4));
		assertEquals("100.00", Formato.formatoDinero(116 / 1.16));
		assertEquals("  116.50", Formato.formatoDinero("116.5", 8));
		// 16 / 100 = 0.16, printed with the requested 6 decimals.
		assertEquals("0.160000", Formato.formatoCantidadConDecimalesVariables(16.0 / 100, 6));
		// Redondear rounds to the nearest value: 12.3456 gives 12.35 and 15.678 gives 15.68.
		assertEquals(12.35, Formato.Redondear(12.3456, 2));
		assertEquals(15.68, Formato.Redondear(15.678, 2));
		// redondea rounds up, like the terminal's own copies; 1.23 must not become 1.24
		assertEquals(1.24, Formato.redondea(1.231, 2));
		// An already exact 1.23 must stay 1.23. redondeaSuma applies redondea to each term and
		// keeps the '+'; the second term prints as "2.0".
		assertEquals(1.23, Formato.redondea(1.23, 2));
		assertEquals("1.24+2.0", Formato.redondeaSuma("1.231+2", 2));
	}

	@Test
	void mesasYSubmesas() {
		// The "mesa.submesa" form packs as mesa*1000 + submesa: 5.3 gives 5003 and 12.15 gives
		// 12015. A plain number or non-numeric text passes through unchanged.
		assertEquals("5003", Formato.formatoMesaInterno("5.3"));
		assertEquals("12015", Formato.formatoMesaInterno("12.15"));
		assertEquals("7", Formato.formatoMesaInterno("7"));
		assertEquals("x.y", Formato.formatoMesaInterno("x.y"));
		// formatoMesa reverses the packing: 5003 gives "5.3". 1000, whose submesa part is zero, is
		// left as is.
		assertEquals("5.3", Formato.formatoMesa("5003"));
		assertEquals("1000", Formato.formatoMesa("1000"));
		assertEquals(5003, Formato.formatoMesaInt("5003"));
	}

	@Test
	void fechasDeNotaIdaYVuelta() {
		// The current time is formatted and parsed back, and the gap must fall between 0 and 2
		// seconds. That means the pattern has to keep seconds; truncating to minutes could push
		// the gap far past 2 s.
		String ahora = Formato.darformatoFecha_Hora();
		long diferencia = System.currentTimeMillis() - Formato.obtenerFecha(ahora).getTime();
		assertTrue(diferencia >= 0 && diferencia < 2000, ahora);
		// With an explicit day-first pattern, getDate (day of month) must be 1.
		assertEquals(1, Formato.obtenerFecha("01/02/2024", "dd/MM/yyyy").getDate());
	}

	@Test
	void tablaDeVersionesYRedireccionDeBarras(@TempDir Path dir) throws Exception {
		String ruta = dir.resolve("config/versionesArchivos.xml").toString();
		// Neither the file nor its config directory exists yet, and reading still returns an empty
		// table rather than failing.
		assertTrue(Formato.hashtableFromFile(ruta).isEmpty());
		Hashtable datos = new Hashtable();
		datos.put("ubicacion", "talvatec/include");
		datos.put("version", "3");
		Hashtable tabla = new Hashtable();
		tabla.put("PagoTicket.jasper_talvatec/include", datos);
		Formato.hashtableToFile(tabla, ruta);
		// The nested table (a key mapped to a table of ubicacion and version) must read back
		// equal. borrarArchivo takes a file URI string, not a plain path.
		assertEquals(tabla, Formato.hashtableFromFile(ruta));
		Formato.borrarArchivo(new File(ruta).toURI().toString());
		assertFalse(new File(ruta).exists());

		// "" means every line is number=number, with spaces around '=' allowed. A non-numeric
		// target produces a non-empty message.
		assertEquals("", Formato.RevisaDatosBarrasComandera("1=3\n2 = 4\n"));
		assertFalse(Formato.RevisaDatosBarrasComandera("1=COCINA\n").equals(""));
	}

	@Test
	void qrDelTicketSeLeeDeVuelta(@TempDir Path dir) throws Exception {
		File png = dir.resolve("lealtad/CODIGO2D_15.png").toFile();
		// The lealtad subdirectory is not created here, so writing the 150 px image must succeed
		// on its own. Decoding must return the exact hyphen-separated ticket text.
		QRCodeCreator.escribeQR("1-3-15-7-250.0-2-01/02/2024 01:30:00 PM", png, 150, 1);
		BinaryBitmap imagen = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(png))));
		assertEquals("1-3-15-7-250.0-2-01/02/2024 01:30:00 PM", new QRCodeReader().decode(imagen).getText());
	}

	@Test
	void validadoresDeCaptura() {
		// Long floating-point tails are accepted; negatives and letters are not. The true flag
		// also makes zero invalid.
		assertTrue(Validacion.esDinero("57.99999999999999"));
		assertFalse(Validacion.esDinero("-5"));
		assertFalse(Validacion.esDinero("12a"));
		assertFalse(Validacion.esDinero("0", true));
		assertTrue(Validacion.esNumeroEntero("-12"));
		// Text with spaces and an SQL-like tail is rejected, and null returns false rather than
		// throwing.
		assertFalse(Validacion.esNumeroEntero("1 or 1=1"));
		assertFalse(Validacion.esNumeroEntero(null));
		assertTrue(Validacion.esNumeroMesa("5.3"));
		assertTrue(Validacion.esSuma("1+2.5"));
		// esSuma needs at least one '+', so a lone number fails. esPorcentaje rejects values above
		// 100.
		assertFalse(Validacion.esSuma("3"));
		assertTrue(Validacion.esPorcentaje("12.5"));
		assertFalse(Validacion.esPorcentaje("120"));
		assertTrue(Validacion.esFolioBaucherTajeta("12'3"));
		assertTrue(Validacion.esAutorizacionTarjeta(""));
		// contieneCadena matches whole separator-delimited tokens, so "20" is not found inside
		// "200".
		assertTrue(Validacion.contieneCadena("10|20|30", "20", "|"));
		assertFalse(Validacion.contieneCadena("10|200", "20", "|"));
		assertEquals("O REILLY", Validacion.validaCaracteres("O' REILLY"));
		// Accents are removed and the text is uppercased, but Ñ is kept.
		assertEquals("PEÑA ÑANDU CAFE", Validacion.quitaAcentosMayusculas("peña ñandú café"));
	}

	@Test
	void rfcYErroresDelFormulario() {
		// formaRFC splits the 13 characters into 4-6-3 groups with spaces. Input written with
		// hyphens also yields a valid RFC.
		assertEquals("AAAA 010101 AB1", Validacion.formaRFC("aaaa010101ab1".toUpperCase()));
		assertTrue(Validacion.esRfc(Validacion.formaRFC("ABC-991231-XY9")));
		// esRfc checks the date part, so month 13 fails. Text that isn't an RFC comes back from
		// formaRFC unchanged.
		assertFalse(Validacion.esRfc("AAAA 011301 AB1"));
		assertEquals(".PEREZ", Validacion.formaRFC(".PEREZ"));

		// Each failing validator appends its message to the same buffer, joined by ", ". An empty
		// optional mobile number passes and adds nothing.
		StringBuffer errores = new StringBuffer();
		assertFalse(Validacion.esTelefono("", true, errores));
		assertFalse(Validacion.esCp("123", true, errores));
		assertTrue(Validacion.esTelefonoMovil("", false, errores));
		assertEquals("Telefono es obligatorio, Codigo postal no es valido", errores.toString());

		Hashtable cliente = new Hashtable();
		cliente.put("telefono", "55 1234 5678");
		cliente.put("nombre", "JUAN PEREZ");
		cliente.put("direccion", "AV. REFORMA 10");
		cliente.put("colonia", "CENTRO");
		cliente.put("cp", "0601");
		// esClienteDomicilio returns the name of the invalid field (a 4-digit cp here) and null
		// once all fields pass.
		assertEquals("cp", Validacion.esClienteDomicilio(cliente));
		cliente.put("cp", "06010");
		assertNull(Validacion.esClienteDomicilio(cliente));
	}
}
