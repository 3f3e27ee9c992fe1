package general;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.geometry.Side;

import facturacion.Factura;
import mxV40.gob.sat.sitio_internet.cfd.catalogos.CTipoFactor;
import rmi.cajeroVirtual;

/**
 * Static helpers shared by the whole terminal: lenient number parsing, rounding, money and text
 * formats, table numbers, dates, the install paths and printer settings, small file helpers and
 * the invoice-concept builders. Only the constructor is ever instantiated, to record the cashier.
 */
public class Formato {

	/**
	 * Install root, from -Dsysroot (default: the folder "sysroot" under the working directory).
	 * Callers append "/talvatec/...", so the value has '/' separators and no trailing separator.
	 * Static so it works before new Formato(...) runs (the cashier's constructor uses it).
	 */
	public static String sysroot = ruta(System.getProperty("sysroot"), System.getProperty("user.dir") + "/sysroot");
	/** Second root (programs, reports, downloaded files), from -Dsysroot2; defaults to sysroot. */
	public static String sysroot2 = ruta(System.getProperty("sysroot2"), sysroot);

	/** file: URI of the fingerprint-reader settings (Settings.load takes a URI). */
	public static final String ARCHIVO_CONFIGURACION_HUELLA = new File(sysroot + "/talvatec/include/config/huella.cfg").toURI().toString();

	/** Cash-desk mini-printer device, from -DminiprinterCaja; "NO" (default) prints to stdout. */
	public static String miniprinterCaja = System.getProperty("miniprinterCaja", "NO");
	/** ESC/POS drawer kick: ESC p 0 25 120 (ASCII only, so any charset writes it unchanged). */
	public static String abrirCajon = "\u001Bp\u0000\u0019\u0078";
	/** ESC/POS paper cut: GS V 65 3 (feed 3 lines and cut), ASCII only for the Cp850 writer. */
	public static String cortaPapel = "\u001DVA\u0003";
	/**
	 * Delay before the pay button of the reminder dialog comes back. javax.swing.Timer takes
	 * milliseconds, so this holds ms; the setting -DsegundosTimer is given in seconds (default 5).
	 */
	public static int segundosTimer = obtenEntero(System.getProperty("segundosTimer", "5")) * 1000;

	/** Printer redirection of this terminal, one "ORIGEN=DESTINO" bar pair per line. */
	private static final String ARCHIVO_BARRAS = sysroot + "/talvatec/include/config/barras.cfg";
	/** Redirected bar numbers: Integer origin bar -> Integer target bar (never null). */
	public static Hashtable barrasComandera = leeBarras(leeTexto(ARCHIVO_BARRAS));

	/** The application's cashier; null until new Formato(cajero) (or ventanaPagar) sets it. */
	public static cajeroVirtual oCajeroV;

	private static final DecimalFormatSymbols PUNTO = DecimalFormatSymbols.getInstance(Locale.US);
	private static final String FORMATO_FECHA_HORA = "dd/MM/yyyy hh:mm:ss a";

	public Formato(cajeroVirtual oCajeroV) {
		Formato.oCajeroV = oCajeroV;
	}

	private static String ruta(String valor, String porDefecto) {
		String r = (valor == null || valor.trim().equals("")) ? porDefecto : valor.trim();
		r = r.replace('\\', '/');
		while (r.length() > 1 && r.endsWith("/")) {
			r = r.substring(0, r.length() - 1);
		}
		return r;
	}

	/* ---------------------------------------------------------------- numbers */

	/** Numeric value of the text; 0.0 for null, empty or non-numeric text. "$1,250.50" gives 1250.5. */
	public static Double obtenDouble(String texto) {
		if (texto == null) {
			return Double.valueOf(0);
		}
		String t = texto.trim().replace("$", "").replace(",", "").replace(" ", "");
		if (!t.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
			return Double.valueOf(0);
		}
		return Double.valueOf(Double.parseDouble(t));
	}

	/** Integer value of the text, decimals truncated ("2.0" gives 2); 0 when not a number. */
	public static int obtenEntero(String texto) {
		return (int) obtenDouble(texto).doubleValue();
	}

	/** As obtenEntero(String); with redondear the decimals are rounded half up instead of cut. */
	public static int obtenEntero(String texto, boolean redondear) {
		double valor = obtenDouble(texto).doubleValue();
		return redondear ? (int) Math.round(valor) : (int) valor;
	}

	/** Rounds to the nearest value with the given decimals, halves up: 12.3456 gives 12.35. */
	public static double Redondear(double valor, int decimales) {
		return escala(valor, decimales, RoundingMode.HALF_UP);
	}

	/** Rounds up like the terminal's own redondea copies: redondea(1.231, 2) gives 1.24. */
	public static double redondea(double valor, int decimales) {
		return escala(valor, decimales, RoundingMode.CEILING);
	}

	/** Rounds to the nearest (2 for amounts, 4 for prices) before the caller shows it. */
	public static double redondearDecimales(double valor, int decimales) {
		return escala(valor, decimales, RoundingMode.HALF_UP);
	}

	private static double escala(double valor, int decimales, RoundingMode modo) {
		if (Double.isNaN(valor) || Double.isInfinite(valor)) {
			return valor;
		}
		return BigDecimal.valueOf(valor).setScale(Math.max(decimales, 0), modo).doubleValue();
	}

	/** Each '+'-separated term rounded up to the decimals, joined again with '+'. */
	public static String redondeaSuma(String valor, int decimales) {
		StringBuilder suma = new StringBuilder();
		StringTokenizer st = new StringTokenizer(valor == null ? "" : valor, "+");
		while (st.hasMoreTokens()) {
			String termino = st.nextToken().trim();
			try {
				double redondeado = redondea(Double.parseDouble(termino), decimales);
				suma.append(suma.length() > 0 ? "+" : "").append(redondeado);
			} catch (NumberFormatException e) {
				break;
			}
		}
		return suma.toString();
	}

	/** Total of a quantity typed as a sum, "1.5+2" gives 3.5; a plain number comes back as is. */
	public static double realizarSuma(String expresion) {
		double total = 0;
		StringTokenizer st = new StringTokenizer(expresion == null ? "" : expresion, "+");
		while (st.hasMoreTokens()) {
			total += obtenDouble(st.nextToken()).doubleValue();
		}
		return total;
	}

	/** The amount rounded to cents, as a number. */
	public static double formatoDouble(double valor) {
		return Redondear(valor, 2);
	}

	/** Money text with two decimals, '.' separator and no grouping or '$': 75 gives "75.00". */
	public static String formatoDinero(double importe) {
		return formatoCantidadConDecimalesVariables(importe, 2);
	}

	/** Money text of a number text, right-aligned in a column of ancho characters. */
	public static String formatoDinero(String importe, int ancho) {
		String texto = formatoDinero(obtenDouble(importe).doubleValue());
		StringBuilder sb = new StringBuilder();
		for (int i = texto.length(); i < ancho; i++) {
			sb.append(' ');
		}
		return sb.append(texto).toString();
	}

	/** Number with a fixed number of decimals, for messages: 12.5 with 2 gives "12.50". */
	public static String formatoCantidad(double valor, int decimales) {
		return formatoCantidadConDecimalesVariables(valor, decimales);
	}

	/** Exactly `decimales` decimals, '.' separator, no grouping, whatever the default Locale. */
	public static String formatoCantidadConDecimalesVariables(double valor, int decimales) {
		StringBuilder patron = new StringBuilder("0");
		if (decimales > 0) {
			patron.append('.');
			for (int i = 0; i < decimales; i++) {
				patron.append('0');
			}
		}
		DecimalFormat df = new DecimalFormat(patron.toString(), PUNTO);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(BigDecimal.valueOf(valor));
	}

	/** Text padded with spaces or cut to exactly ancho characters (fixed-width column). */
	public static String formatoLetra(String texto, int ancho) {
		String t = texto == null ? "" : texto;
		if (t.length() >= ancho) {
			return t.substring(0, Math.max(ancho, 0));
		}
		StringBuilder sb = new StringBuilder(t);
		while (sb.length() < ancho) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** First letter upper case, the rest lower case: "MESA" gives "Mesa". */
	public static String primeraMayuscula(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/* ---------------------------------------------------------------- tables */

	/**
	 * Display form of an internal table number. Sub-tables are stored as parent*1000+sub, so
	 * "5003" gives "5.3"; plain tables (1..1000) come back unchanged.
	 */
	public static String formatoMesa(String mesaInterna) {
		if (mesaInterna == null || !mesaInterna.trim().matches("\\d+")) {
			return mesaInterna;
		}
		long mesa = Long.parseLong(mesaInterna.trim());
		if (mesa > 1000 && mesa % 1000 != 0) {
			return (mesa / 1000) + "." + (mesa % 1000);
		}
		return mesaInterna.trim();
	}

	/** Internal form of a typed table: "5.3" gives "5003", "12.15" gives "12015"; others unchanged. */
	public static String formatoMesaInterno(String mesa) {
		if (mesa == null || !mesa.trim().matches("\\d+\\.\\d{1,3}")) {
			return mesa;
		}
		String t = mesa.trim();
		int padre = Integer.parseInt(t.substring(0, t.indexOf('.')));
		int sub = Integer.parseInt(t.substring(t.indexOf('.') + 1));
		return "" + (padre * 1000 + sub);
	}

	/** formatoMesaInterno as an int ("7" gives 7, "5.3" gives 5003, "5003" stays 5003). */
	public static int formatoMesaInt(String mesa) {
		return obtenEntero(formatoMesaInterno(mesa));
	}

	/* ---------------------------------------------------------------- dates */

	/** Now as "dd/MM/yyyy hh:mm:ss AM", the note-date form the rest of the code parses. */
	public static String darformatoFecha_Hora() {
		return new SimpleDateFormat(FORMATO_FECHA_HORA, Locale.US).format(new Date());
	}

	/** A note date (darformatoFecha_Hora form; also 24 h or date only); now if unreadable. */
	public static Date obtenerFecha(String texto) {
		String[] patrones = { FORMATO_FECHA_HORA, "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy" };
		for (String patron : patrones) {
			Date fecha = parsea(texto, patron);
			if (fecha != null) {
				return fecha;
			}
		}
		return new Date();
	}

	/** Parses with the SimpleDateFormat pattern; now if the text does not fit it. */
	public static Date obtenerFecha(String texto, String patron) {
		Date fecha = parsea(texto, patron);
		return fecha == null ? new Date() : fecha;
	}

	private static Date parsea(String texto, String patron) {
		if (texto == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(patron, Locale.US);
			sdf.setLenient(false);
			return sdf.parse(texto.trim());
		} catch (ParseException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Today's day of the week, Monday 1 ... Sunday 7 (the numbering of the price-list keys). */
	public static int obtenerDiaSemana() {
		int dia = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return dia == 0 ? 7 : dia;
	}

	/** Time stamp down to milliseconds, yyyyMMddHHmmssSSS; its tail changes every session. */
	public static String timeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/* ---------------------------------------------------------------- regional settings */

	/** True when the default Locale writes decimals with '.', as new Double(...) texts need. */
	public static boolean validarConfiguracionRegional() {
		return DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.'
				&& String.format("%.1f", 1.5).equals("1.5");
	}

	/** Switches this JVM to Spanish (Mexico), whose number format uses '.' decimals. */
	public static void corregirConfiguracionRegional(javax.swing.JFrame owner) {
		Locale.setDefault(new Locale("es", "MX"));
		System.out.println("Configuracion regional corregida a es_MX (separador decimal '.')");
	}

	/* ---------------------------------------------------------------- windows */

	public static void centrarFrame(java.awt.Window w) {
		w.setLocationRelativeTo(null);
	}

	/** Records the cashier of the bill/payment being started; the printers read Formato.oCajeroV. */
	public static void ventanaPagar(cajeroVirtual cajero) {
		oCajeroV = cajero;
	}

	/** Asks for the number of guests (dialog tipo 58) when the open note has none yet. */
	public static void ventanaNumeroPersonas(cajeroVirtual cajero) {
		if (cajero == null || cajero.nota == null || obtenEntero("" + cajero.nota.get("personas")) > 0
				|| cajero.getPDV() == null) {
			return;
		}
		ConfirmationDialog numeroPersonas = new ConfirmationDialog(cajero.getPDV().getRoot().getScene().getWindow(), "No. Personas", 58, cajero, cajero.getPDV());
		numeroPersonas.setSide(Side.BOTTOM);
		numeroPersonas.setOwnerEffect(cajero.getPDV().createGreyOutEffect());
		numeroPersonas.showAndWait();
		Integer personas = numeroPersonas.getPersonas();
		if (personas != null && personas.intValue() > 0) {
			cajero.colocaPersonas(personas.intValue());
		}
	}

	/**
	 * 1 ("print here") when this terminal is the cash terminal or one of the collecting terminals
	 * (the same test as the inventory check); otherwise 0, the ticket is not printed here.
	 */
	public static int imprimeCuentaPago(String tipo, cajeroVirtual cajero) {
		if (cajero == null || cajero.getPDV() == null) {
			return 1;
		}
		pdv.PDV pdv = cajero.getPDV();
		return (pdv.IP.equals(pdv.IpComandera) || pdv.esIPparaCobrar) ? 1 : 0;
	}

	/* ---------------------------------------------------------------- printer bars */

	/** "" when every line is "ORIGEN=DESTINO" with bar numbers, otherwise the error to show. */
	public static String RevisaDatosBarrasComandera(String texto) {
		String[] lineas = (texto == null ? "" : texto).split("\r?\n");
		for (int i = 0; i < lineas.length; i++) {
			if (!lineas[i].trim().equals("") && !lineas[i].trim().matches("\\d+\\s*=\\s*\\d+")) {
				return "Linea " + (i + 1) + " no valida (" + lineas[i].trim() + "). Use BARRA_ORIGEN=BARRA_DESTINO";
			}
		}
		return "";
	}

	/** Stores the redirection text and applies it at once to barrasComandera. */
	public static void guardaDatosBarras(String texto) {
		try {
			File archivo = new File(ARCHIVO_BARRAS);
			archivo.getParentFile().mkdirs();
			Files.write(archivo.toPath(), (texto == null ? "" : texto).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("No se pudo guardar " + ARCHIVO_BARRAS + ": " + e);
		}
		barrasComandera = leeBarras(texto);
	}

	/** The stored redirection text ("" while none is stored). */
	public static String leeDatosBarras() {
		String texto = leeTexto(ARCHIVO_BARRAS);
		return texto == null ? "" : texto;
	}

	private static Hashtable leeBarras(String texto) {
		Hashtable barras = new Hashtable();
		if (texto == null || !RevisaDatosBarrasComandera(texto).equals("")) {
			return barras;
		}
		for (String linea : texto.split("\r?\n")) {
			if (!linea.trim().equals("")) {
				String[] par = linea.split("=");
				barras.put(Integer.valueOf(par[0].trim()), Integer.valueOf(par[1].trim()));
			}
		}
		return barras;
	}

	private static String leeTexto(String archivo) {
		try {
			return new String(Files.readAllBytes(new File(archivo).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/* ---------------------------------------------------------------- files */

	/** Creates the folder (with its parents) when it does not exist. */
	public static void verficaCarpeta(String ruta) {
		new File(ruta).mkdirs();
	}

	/** Deletes a file given as a file: URI ("file:///...") or as a plain path. */
	public static void borrarArchivo(String uri) throws Exception {
		File archivo = uri.startsWith("file:") ? new File(new URI(uri)) : new File(uri);
		if (archivo.exists() && !archivo.delete()) {
			throw new IOException("No se pudo borrar " + archivo);
		}
	}

	/** Unzips the archive into the folder; an entry that would land outside it is refused. */
	public static void extraerArchivo(String zipPath, String carpetaDestino) throws IOException {
		File destino = new File(carpetaDestino).getCanonicalFile();
		try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
			ZipEntry entrada;
			while ((entrada = zip.getNextEntry()) != null) {
				File archivo = new File(destino, entrada.getName()).getCanonicalFile();
				if (!archivo.toPath().startsWith(destino.toPath())) {
					throw new IOException("Entrada fuera de la carpeta destino: " + entrada.getName());
				}
				if (entrada.isDirectory()) {
					archivo.mkdirs();
				} else {
					archivo.getParentFile().mkdirs();
					try (OutputStream out = new BufferedOutputStream(new FileOutputStream(archivo))) {
						byte[] buffer = new byte[8192];
						int leidos;
						while ((leidos = zip.read(buffer)) > 0) {
							out.write(buffer, 0, leidos);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads a table written by hashtableToFile (java.util.Properties XML). A nested table is kept
	 * as "clave|subclave" entries. Missing or unreadable file: an empty table.
	 */
	public static Hashtable hashtableFromFile(String ruta) {
		Hashtable tabla = new Hashtable();
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(ruta)) {
			p.loadFromXML(in);
		} catch (Exception e) {
			return tabla;
		}
		for (String clave : p.stringPropertyNames()) {
			int separador = clave.lastIndexOf('|');
			if (separador < 0) {
				tabla.put(clave, p.getProperty(clave));
			} else {
				String principal = clave.substring(0, separador);
				if (!(tabla.get(principal) instanceof Hashtable)) {
					tabla.put(principal, new Hashtable());
				}
				((Hashtable) tabla.get(principal)).put(clave.substring(separador + 1), p.getProperty(clave));
			}
		}
		return tabla;
	}

	/** Writes the table (values as text, one level of nested tables) for hashtableFromFile. */
	public static void hashtableToFile(Hashtable tabla, String ruta) {
		Properties p = new Properties();
		for (Object clave : tabla.keySet()) {
			Object valor = tabla.get(clave);
			if (valor instanceof Hashtable) {
				for (Object sub : ((Hashtable) valor).keySet()) {
					p.setProperty(clave + "|" + sub, "" + ((Hashtable) valor).get(sub));
				}
			} else {
				p.setProperty("" + clave, "" + valor);
			}
		}
		File archivo = new File(ruta);
		if (archivo.getParentFile() != null) {
			archivo.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(archivo)) {
			p.storeToXML(out, "versiones de archivos descargados");
		} catch (IOException e) {
			System.out.println("No se pudo escribir " + ruta + ": " + e);
		}
	}

	/** Deep copy of a graph of Serializable objects (notes with nested tables), by serialising it. */
	public static Object deepCopy(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}

	/* ---------------------------------------------------------------- catalogues */

	/** Keys of the table ordered by their value's text (employees by full name). */
	public static Vector Orden(Hashtable claveANombre) {
		final Hashtable tabla = claveANombre;
		ArrayList claves = new ArrayList(tabla.keySet());
		Collections.sort(claves, (a, b) -> ("" + tabla.get(a)).compareToIgnoreCase("" + tabla.get(b)));
		return new Vector(claves);
	}

	/** Smallest terminal key of the catalogue, as a Double (1.0 when there is none). */
	public static Object obtenTerminalMenor(Hashtable catalogoTerminales) {
		Double menor = null;
		if (catalogoTerminales != null) {
			for (Object clave : catalogoTerminales.keySet()) {
				String texto = ("" + clave).trim();
				if (texto.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)")) {
					Double valor = Double.valueOf(texto);
					if (menor == null || valor.doubleValue() < menor.doubleValue()) {
						menor = valor;
					}
				}
			}
		}
		return menor == null ? Double.valueOf(1.0) : menor;
	}

	/** Colony name: trimmed, inner spaces collapsed, upper case (idempotent). */
	public static String formatoColoniaSucursal(String nombreColonia) {
		if (nombreColonia == null) {
			return "";
		}
		return nombreColonia.trim().replaceAll("\\s+", " ").toUpperCase();
	}

	/** True when another colony (key != claveExcluida) already has this name, in normal form. */
	public static boolean contieneColoniaSucursal(LinkedHashMap<Integer, String> colonias, String nombre, int claveExcluida) {
		if (colonias == null) {
			return false;
		}
		String buscado = formatoColoniaSucursal(nombre);
		for (Map.Entry<Integer, String> entrada : colonias.entrySet()) {
			if (entrada.getKey().intValue() != claveExcluida && formatoColoniaSucursal(entrada.getValue()).equals(buscado)) {
				return true;
			}
		}
		return false;
	}

	/** Readable colony of a delivery note: the catalogue name when the value is a colony key. */
	public static String obtenerColoniaCliente(String valorColonia) {
		if (valorColonia != null && valorColonia.trim().matches("\\d+") && oCajeroV != null && oCajeroV.catalogo != null
				&& oCajeroV.catalogo.hColonias != null) {
			String nombre = oCajeroV.catalogo.hColonias.get(Integer.valueOf(valorColonia.trim()));
			if (nombre != null) {
				return nombre;
			}
		}
		return valorColonia;
	}

	/**
	 * "valor/concepto|..." or "valor,concepto[,tipo]|..." (the form of FACTURACION ELECTRONICA/13
	 * that cajeroVirtual.obtieneDatosFormaDePago reads) into concepto -> valor; pieces without a
	 * concepto are skipped.
	 */
	public static HashMap obtenerValoresConfiguracionS(String configuracion) {
		HashMap<String, String> valores = new HashMap<String, String>();
		StringTokenizer token = new StringTokenizer(configuracion == null ? "" : configuracion, "|");
		while (token.hasMoreTokens()) {
			String[] par = token.nextToken().split("[/,]");
			if (par.length > 1 && !par[0].isEmpty()) {
				valores.put(par[1], par[0]);
			}
		}
		return valores;
	}

	/* ---------------------------------------------------------------- invoicing */

	public static boolean facturaElectronica() {
		return oCajeroV != null && oCajeroV.facturaElectronica();
	}

	public static boolean facturaImpresaCBB() {
		return oCajeroV != null && oCajeroV.facturaImpresaCBB();
	}

	/** Unit name of the configured SAT ClaveUnidad (FACTURACION ELECTRONICA/21). */
	public static String descripcionUnidadDefault() {
		String clave = oCajeroV == null ? "" : ("" + oCajeroV.dameCadena("FACTURACION ELECTRONICA", "21")).trim().toUpperCase();
		if (clave.equals("H87")) {
			return "Pieza";
		}
		if (clave.equals("ACT")) {
			return "Actividad";
		}
		return "Unidad de servicio";
	}

	/**
	 * Product lines of the note that have an amount: clave -> {cantidad, descripcion, importe}.
	 * Amounts of a product entered several times are added together.
	 */
	private static Vector lineasNota(Hashtable nota) {
		Vector lineas = new Vector();
		Hashtable importes = (Hashtable) nota.get("importes");
		Hashtable cantidades = (Hashtable) nota.get("cantidades");
		Hashtable descripciones = (Hashtable) nota.get("descripciones");
		if (importes == null) {
			return lineas;
		}
		ArrayList claves = new ArrayList(importes.keySet());
		Collections.sort(claves, (a, b) -> ("" + a).compareTo("" + b));
		for (Object clave : claves) {
			double importe = suma(importes.get(clave));
			if (importe <= 0) {
				continue;
			}
			double cantidad = cantidades == null ? 1 : suma(cantidades.get(clave));
			Hashtable linea = new Hashtable();
			linea.put("clave", "" + clave);
			linea.put("cantidad", cantidad > 0 ? cantidad : 1.0);
			linea.put("descripcion", descripciones == null || descripciones.get(clave) == null ? "" + clave : "" + descripciones.get(clave));
			linea.put("importe", importe);
			lineas.add(linea);
		}
		return lineas;
	}

	private static double suma(Object valor) {
		if (valor instanceof Vector) {
			double total = 0;
			for (Object v : (Vector) valor) {
				total += obtenDouble("" + v).doubleValue();
			}
			return total;
		}
		return valor == null ? 0 : obtenDouble("" + valor).doubleValue();
	}

	private static double totalLineas(Vector lineas) {
		double total = 0;
		for (Object l : lineas) {
			total += ((Double) ((Hashtable) l).get("importe")).doubleValue();
		}
		return total;
	}

	/**
	 * CFDI 3.2 concepts of the note: one row per product, the invoice subtotal shared out in
	 * proportion to each product's amount (prices on the note include tax).
	 */
	public static Vector conceptosFactura(Hashtable nota, int numeroNota, double iva, double subtotal, double total) {
		Vector conceptos = new Vector();
		Vector lineas = lineasNota(nota);
		double totalNota = totalLineas(lineas);
		for (Object l : lineas) {
			Hashtable linea = (Hashtable) l;
			double cantidad = ((Double) linea.get("cantidad")).doubleValue();
			double importe = Redondear(subtotal * ((Double) linea.get("importe")).doubleValue() / totalNota, 2);
			Hashtable concepto = new Hashtable();
			concepto.put("cantidad", "" + cantidad);
			concepto.put("unidad", "NO APLICA");
			concepto.put("noIdentificacion", linea.get("clave"));
			concepto.put("descripcion", ("" + linea.get("descripcion")).toUpperCase());
			concepto.put("valorUnitario", "" + Redondear(importe / cantidad, 2));
			concepto.put("importe", "" + importe);
			conceptos.add(concepto);
		}
		return conceptos;
	}

	/**
	 * CFDI 4.0 concepts of the note, one per product, each with its own product's taxes (the note's
	 * hImpuestoPorProducto: product -> {"name|rate" -> amount}) on its own base. The bases share out the
	 * invoice's subtotal in proportion to the products' amounts less the note's discount before tax, and each tax is its rate times
	 * the base; the cents of rounding go to the largest concept, so the concepts add up to the invoice's
	 * subtotal and to its taxes by rate (hIva, IEPS keys "name|rate"). A product without taxes is exempt
	 * when the invoice has an exempt part. With aplicarRetencion the withholdings of hRetencion too.
	 */
	public static Vector conceptosFacturaV40(Hashtable nota, Factura factura, boolean aplicarRetencion) {
		Vector conceptos = new Vector();
		Vector lineas = lineasNota(nota);
		double totalNota = totalLineas(lineas);
		Hashtable porProducto = nota.get("hImpuestoPorProducto") instanceof Hashtable ? (Hashtable) nota.get("hImpuestoPorProducto") : new Hashtable();
		String claveProdServ = oCajeroV == null ? "" : oCajeroV.dameCadena("FACTURACION ELECTRONICA", "20");
		String claveUnidad = oCajeroV == null ? "" : oCajeroV.dameCadena("FACTURACION ELECTRONICA", "21");
		double[] bases = new double[lineas.size()];
		double sinImpuestos = 0, sumaBases = 0;
		double sinDescuento = 1 - obtenDouble("" + nota.get("descuentoPorciento")).doubleValue() / 100;
		for (int i = 0; i < bases.length; i++) {
			Hashtable linea = (Hashtable) lineas.get(i);
			bases[i] = ((Double) linea.get("importe")).doubleValue() * sinDescuento;
			if (porProducto.get(linea.get("clave")) instanceof Hashtable) {
				for (Object monto : ((Hashtable) porProducto.get(linea.get("clave"))).values()) {
					bases[i] -= obtenDouble("" + monto).doubleValue();
				}
			}
			sinImpuestos += bases[i];
		}
		int mayor = 0;
		for (int i = 0; i < bases.length; i++) {
			bases[i] = Redondear(factura.subtotal * bases[i] / sinImpuestos, 2);
			sumaBases += bases[i];
			mayor = bases[i] > bases[mayor] ? i : mayor;
		}
		if (bases.length > 0) {
			bases[mayor] = Redondear(bases[mayor] + factura.subtotal - sumaBases, 2);
		}
		// the traslados of the concepts by the invoice's key of their tax
		Hashtable porClave = new Hashtable();
		for (int i = 0; i < bases.length; i++) {
			Hashtable linea = (Hashtable) lineas.get(i);
			Vector traslados = new Vector();
			ArrayList nombres = new ArrayList();
			if (porProducto.get(linea.get("clave")) instanceof Hashtable) {
				nombres.addAll(((Hashtable) porProducto.get(linea.get("clave"))).keySet());
			}
			// "IVA|..." ahead of "IEPS|..."
			Collections.sort(nombres, (a, b) -> ("" + b).compareTo("" + a));
			for (Object nombre : nombres) {
				boolean ieps = ("" + nombre).indexOf("IEPS") != -1;
				double tasa = obtenDouble(("" + nombre).substring(("" + nombre).lastIndexOf('|') + 1)).doubleValue();
				Hashtable traslado = new Hashtable();
				traslado.put("impuesto", ieps ? "003" : "002");
				traslado.put("tipoFactor", CTipoFactor.TASA);
				traslado.put("tasaOCuota", formatoCantidadConDecimalesVariables(tasa / 100, 6));
				traslado.put("base", "" + bases[i]);
				traslado.put("importe", "" + Redondear(bases[i] * tasa / 100, 2));
				traslados.add(traslado);
				Object clave = ieps ? "" + nombre : (Object) tasa;
				if (!porClave.containsKey(clave)) {
					porClave.put(clave, new Vector());
				}
				((Vector) porClave.get(clave)).add(traslado);
				// the invoice's traslados take as base the sum of the concepts' bases
				if (oCajeroV != null) {
					oCajeroV.calcularBaseTraslado(factura, tasa, bases[i], ieps);
				}
			}
			if (nombres.isEmpty() && factura.totalexcento > 0) {
				Hashtable traslado = new Hashtable();
				traslado.put("impuesto", "002");
				traslado.put("tipoFactor", CTipoFactor.EXENTO);
				traslado.put("base", "" + bases[i]);
				traslados.add(traslado);
			}
			double parte = ((Double) linea.get("importe")).doubleValue() / totalNota;
			double cantidad = ((Double) linea.get("cantidad")).doubleValue();
			double base = bases[i];
			Hashtable concepto = new Hashtable();
			concepto.put("cantidad", "" + cantidad);
			concepto.put("unidad", descripcionUnidadDefault());
			concepto.put("claveProdServ", claveProdServ);
			concepto.put("claveUnidad", claveUnidad);
			concepto.put("noIdentificacion", linea.get("clave"));
			concepto.put("descripcion", ("" + linea.get("descripcion")).toUpperCase());
			concepto.put("valorUnitario", "" + Redondear(base / cantidad, 2));
			concepto.put("importe", "" + Redondear(base, 2));
			// SAT c_ObjetoImp: "02" taxed, "01" not subject to tax.
			concepto.put("objetoimp", traslados.isEmpty() ? "01" : "02");
			Hashtable impuestos = new Hashtable();
			if (!traslados.isEmpty()) {
				impuestos.put("traslados", traslados);
			}
			if (aplicarRetencion && factura.hRetencion != null && !factura.hRetencion.isEmpty()) {
				Vector retenciones = new Vector();
				for (Object clave : factura.hRetencion.keySet()) {
					Hashtable retencion = new Hashtable();
					retencion.put("impuesto", "001");
					retencion.put("tipoFactor", CTipoFactor.TASA);
					retencion.put("tasaOCuota", formatoCantidadConDecimalesVariables(obtenDouble("" + clave).doubleValue() / 100, 6));
					retencion.put("base", "" + Redondear(base, 2));
					retencion.put("importe", "" + Redondear(obtenDouble("" + factura.hRetencion.get(clave)).doubleValue() * parte, 2));
					retenciones.add(retencion);
				}
				impuestos.put("retenciones", retenciones);
			}
			if (!impuestos.isEmpty()) {
				concepto.put("impuestos", impuestos);
			}
			conceptos.add(concepto);
		}
		// what rounding leaves between a rate's taxes on the concepts and on the invoice goes to its largest base
		// (the traslados stand in the concepts)
		for (Object clave : porClave.keySet()) {
			if (factura.hIva == null || factura.hIva.get(clave) == null) {
				continue;
			}
			Hashtable grande = null;
			double suma = 0;
			for (Object t : (Vector) porClave.get(clave)) {
				suma += obtenDouble("" + ((Hashtable) t).get("importe")).doubleValue();
				if (grande == null || obtenDouble("" + ((Hashtable) t).get("base")).doubleValue() > obtenDouble("" + grande.get("base")).doubleValue()) {
					grande = (Hashtable) t;
				}
			}
			grande.put("importe", "" + Redondear(obtenDouble("" + grande.get("importe")).doubleValue() + obtenDouble("" + factura.hIva.get(clave)).doubleValue() - suma, 2));
		}
		return conceptos;
	}

	/**
	 * Printable text of a CFDI 3.2 invoice for the mini-printer, from the data sent to be stamped
	 * (encabezado, receptor, conceptos, traslados) and the issuer's names and regimes.
	 */
	public static String imprimeFacturaElectronicaV32(Factura f, Object facturaElectronica, Object cliente, Object direccion,
			Hashtable datosFactura, Hashtable encabezados, Vector datosRegimen, String formaPago, String metodoPago,
			String numCtaPago, String nombreEmpresaLargo, String nombreEmpresaCorto) {
		StringBuilder t = new StringBuilder();
		t.append(nombreEmpresaLargo).append('\n').append(nombreEmpresaCorto).append('\n');
		if (datosRegimen != null) {
			for (Object regimen : datosRegimen) {
				t.append("REGIMEN: ").append(regimen).append('\n');
			}
		}
		Hashtable encabezado = new Hashtable();
		if (datosFactura.get("encabezado") instanceof Vector && !((Vector) datosFactura.get("encabezado")).isEmpty()) {
			encabezado = (Hashtable) ((Vector) datosFactura.get("encabezado")).get(0);
		}
		t.append("FACTURA ").append(valor(encabezado, "serie")).append(valor(encabezado, "folio"))
				.append("  NOTA ").append(f.nota).append('\n');
		t.append("FECHA: ").append(f.fecha == null ? darformatoFecha_Hora() : f.fecha).append('\n');
		t.append("LUGAR DE EXPEDICION: ").append(valor(encabezado, "lugarexpedicion")).append('\n');
		Hashtable receptor = datosFactura.get("receptor") instanceof Hashtable ? (Hashtable) datosFactura.get("receptor") : new Hashtable();
		t.append("CLIENTE: ").append(valor(receptor, "nombre")).append('\n');
		t.append("RFC: ").append(valor(receptor, "rfc")).append('\n');
		t.append(valor(receptor, "calle")).append(' ').append(valor(receptor, "noexterior")).append(' ')
				.append(valor(receptor, "nointerior")).append(" COL. ").append(valor(receptor, "colonia")).append('\n');
		t.append(valor(receptor, "municipio")).append(", ").append(valor(receptor, "estado")).append(" C.P. ")
				.append(valor(receptor, "codigopostal")).append('\n');
		t.append("----------------------------------------\n");
		if (datosFactura.get("conceptos") instanceof Vector) {
			for (Object c : (Vector) datosFactura.get("conceptos")) {
				Hashtable concepto = (Hashtable) c;
				t.append(formatoLetra(valor(concepto, "cantidad"), 6)).append(formatoLetra(valor(concepto, "descripcion"), 22))
						.append(formatoDinero(valor(concepto, "importe"), 12)).append('\n');
			}
		}
		t.append("----------------------------------------\n");
		t.append("SUBTOTAL: ").append(formatoDinero("" + f.subtotal, 30)).append('\n');
		if (datosFactura.get("traslados") instanceof Vector) {
			for (Object tr : (Vector) datosFactura.get("traslados")) {
				Hashtable traslado = (Hashtable) tr;
				t.append(valor(traslado, "impuesto")).append(' ').append(valor(traslado, "tasa")).append("%: ")
						.append(formatoDinero(valor(traslado, "importe"), 30)).append('\n');
			}
		}
		t.append("TOTAL: ").append(formatoDinero("" + f.total, 33)).append('\n');
		t.append("FORMA DE PAGO: ").append(formaPago).append('\n');
		t.append("METODO DE PAGO: ").append(metodoPago).append('\n');
		if (numCtaPago != null && !numCtaPago.trim().equals("")) {
			t.append("CUENTA DE PAGO: ").append(numCtaPago).append('\n');
		}
		if (encabezados != null) {
			for (Object clave : encabezados.keySet()) {
				t.append(encabezados.get(clave)).append('\n');
			}
		}
		return t.toString();
	}

	private static String valor(Hashtable h, String clave) {
		return h.get(clave) == null ? "" : "" + h.get(clave);
	}

	/* ---------------------------------------------------------------- tickets */

	/**
	 * Writes the self-invoicing QR of the paid note to sysroot/pyle/autofac/autofac_<numero>.png,
	 * with branch, note, control key, total and payment date. (Every caller passes false for the
	 * flag; its meaning is not visible, so it changes nothing here.)
	 */
	public static void generaQRAutoFac(Hashtable notaPagada, boolean b) throws Exception {
		String numero = "" + notaPagada.get("numero");
		String contenido = (oCajeroV == null ? "" : (long) oCajeroV.ObtieneClaveSucursal() + "-") + numero + "-"
				+ (oCajeroV == null ? "" : oCajeroV.getClaveControl() + "-") + obtenDouble("" + notaPagada.get("total")) + "-"
				+ notaPagada.get("fechaPago");
		QRCodeCreator.escribeQR(contenido, new File(sysroot + "/pyle/autofac/autofac_" + numero + ".png"), 300, 2);
	}

	/** Parameters of the promotional ticket: the promotion text (IMPRESIÓN TICKET/18, '|' = new line) and the dates. */
	public static Hashtable generaTicketPromocional(String configuracion, String fechaPago) {
		Hashtable promocion = new Hashtable();
		promocion.put("promocion", (configuracion == null ? "" : configuracion).replace("|", "\n"));
		promocion.put("fechaPago", fechaPago == null ? "" : fechaPago);
		promocion.put("fecha", darformatoFecha_Hora());
		return promocion;
	}
}
