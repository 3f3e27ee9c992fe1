package general;

import java.text.ParseException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import rmi.cajeroVirtual;

/**
 * Checks of typed text. esX(String) is true when the text is acceptable (except
 * esFolioBaucherTajeta, true when the folio has invalid characters). esX(String, obligatorio,
 * errores) also appends the reason to errores; obligatorio makes empty text an error. The record
 * checks return null when valid, otherwise the name of the first bad field.
 */
public class Validacion {

	private static final String NUMERO = "(\\d+\\.?\\d*|\\.\\d+)([eE]\\d+)?";
	private static final String TEXTO = "[\\p{L}0-9][\\p{L}0-9 .,;:#&'()/°\\-]*";

	private static boolean vacio(String s) {
		return s == null || s.trim().equals("");
	}

	private static boolean texto(String s, int maximo) {
		return !vacio(s) && s.trim().length() <= maximo && s.trim().matches(TEXTO);
	}

	/** Shared rule of the 3-argument forms. */
	private static boolean revisa(String s, boolean valido, boolean obligatorio, StringBuffer errores, String campo) {
		if (vacio(s)) {
			if (obligatorio) {
				agrega(errores, campo + " es obligatorio");
			}
			return !obligatorio;
		}
		if (!valido) {
			agrega(errores, campo + " no es valido");
		}
		return valido;
	}

	private static void agrega(StringBuffer errores, String mensaje) {
		if (errores.length() > 0) {
			errores.append(", ");
		}
		errores.append(mensaje);
	}

	/* ---------------------------------------------------------------- numbers */

	/** Digits only (no sign, no point): Integer.parseInt works on it. */
	public static boolean esNumero(String s) {
		return s != null && s.matches("\\d{1,9}");
	}

	/** Integer text, optional '-'; false for null. Safe to concatenate into SQL when true. */
	public static boolean esNumeroEntero(String s) {
		return s != null && s.matches("-?\\d{1,9}");
	}

	/** Non-negative amount that new Double(...) parses ("120", "57.5", "57.99999"). */
	public static boolean esDinero(String importe) {
		return esDinero(importe, false);
	}

	/** As esDinero(String); with mayorACero the amount must also be above zero. */
	public static boolean esDinero(String importe, boolean mayorACero) {
		if (importe == null || !importe.trim().matches(NUMERO)) {
			return false;
		}
		return !mayorACero || Double.parseDouble(importe.trim()) > 0;
	}

	/** A number above zero (quantities, credit limit). */
	public static boolean esCantidad(String cantidad) {
		return esDinero(cantidad, true);
	}

	/** A product quantity other than zero, decimals allowed; negative removes units (PDV.eliminaProducto, sizes). */
	public static boolean esCantidadProdcuto(String cantidad) {
		return cantidad != null && esDinero(cantidad.trim().replaceFirst("^-", ""), true);
	}

	/** A discount percentage above 0 and up to 100. */
	public static boolean esPorcentaje(String porcentaje) {
		return esDinero(porcentaje, true) && Double.parseDouble(porcentaje.trim()) <= 100;
	}

	/** Table "7" or sub-table "5.3" (up to three digits after the point). */
	public static boolean esNumeroMesa(String mesa) {
		return mesa != null && mesa.trim().matches("\\d{1,4}(\\.\\d{1,3})?") && Double.parseDouble(mesa.trim()) > 0;
	}

	/** A comanda number: a positive integer. */
	public static boolean esComanda(String numero) {
		return esNumero(numero) && Integer.parseInt(numero) > 0;
	}

	/** A quantity typed as a sum of numbers, "1+2.5". */
	public static boolean esSuma(String texto) {
		return texto != null && texto.trim().matches("(\\d+\\.?\\d*|\\.\\d+)(\\+(\\d+\\.?\\d*|\\.\\d+))+");
	}

	/** |a - b| within the tolerance. */
	public static boolean sonIguales(Double a, double b, double tolerancia) {
		return Math.abs(a.doubleValue() - b) <= tolerancia;
	}

	/* ---------------------------------------------------------------- keys and searches */

	/** Product key: letters, digits, '-', '_' or '.', up to 30 characters. */
	public static boolean esClaveProducto(String clave) {
		return clave != null && clave.matches("[A-Za-z0-9_.\\-]{1,30}");
	}

	/** A search request: text starting with '.' (a lone "." too). */
	public static boolean esBusqueda(String texto) {
		return texto != null && texto.startsWith(".");
	}

	/** A client-name search: '.' followed by at least one character. */
	public static boolean esBusquedaCliente(String nombre) {
		return esBusqueda(nombre) && nombre.trim().length() > 1;
	}

	/** The element is one of the items of the separator-separated list (whole items). */
	public static boolean contieneCadena(String lista, String elemento, String separador) {
		if (lista == null || elemento == null) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(lista, separador);
		while (st.hasMoreTokens()) {
			if (st.nextToken().trim().equals(elemento.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Non-null and non-empty. */
	public static boolean validaHashtable(Hashtable h) {
		return h != null && !h.isEmpty();
	}

	/** At least one table of the join map is occupied (value 0). */
	public static boolean contieneMesaOcupada(Hashtable mesas) {
		for (Object estado : mesas.values()) {
			if (Formato.obtenEntero("" + estado) == 0) {
				return true;
			}
		}
		return false;
	}

	/** At least one table of the map is a parent table with separate checks. */
	public static boolean contieneMesaPadre(Hashtable mesas, cajeroVirtual cajero) {
		for (Enumeration e = mesas.keys(); e.hasMoreElements();) {
			if (cajero.esMesaPadre(Formato.obtenDouble("" + e.nextElement()))) {
				return true;
			}
		}
		return false;
	}

	/** Now lies between the two times ("H:mm" or "H:mm:ss"); a range may cross midnight. */
	public static boolean validarRango(String horaInicio, String horaFin) {
		int inicio = segundos(horaInicio);
		int fin = segundos(horaFin);
		if (inicio < 0 || fin < 0) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		int ahora = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		return inicio <= fin ? (ahora >= inicio && ahora <= fin) : (ahora >= inicio || ahora <= fin);
	}

	private static int segundos(String hora) {
		if (hora == null || !hora.trim().matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
			return -1;
		}
		String[] p = hora.trim().split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
	}

	/* ---------------------------------------------------------------- text fields */

	public static boolean esNombre(String nombre) {
		return texto(nombre, 200);
	}

	public static boolean esNombreCliente(String nombre) {
		return texto(nombre, 200);
	}

	public static boolean esNombreCliente(String nombre, boolean obligatorio, StringBuffer errores) {
		return revisa(nombre, esNombreCliente(nombre), obligatorio, errores, "Nombre");
	}

	/** Invoice name (razon social): the CFDI allows up to 254 characters. */
	public static boolean esNombreClienteFactura(String nombre, cajeroVirtual cajero) {
		return texto(nombre, 254);
	}

	public static boolean esCalle(String calle) {
		return texto(calle, 100);
	}

	public static boolean esDireccion(String texto) {
		return texto(texto, 200);
	}

	public static boolean esNoExterior(String numero) {
		return texto(numero, 20);
	}

	public static boolean esNoInterior(String numero) {
		return texto(numero, 20);
	}

	public static boolean esColonia(String colonia) {
		return texto(colonia, 100);
	}

	public static boolean esColonia(String colonia, boolean obligatorio, StringBuffer errores) {
		return revisa(colonia, esColonia(colonia), obligatorio, errores, "Colonia");
	}

	public static boolean esMunicipio(String municipio) {
		return texto(municipio, 100);
	}

	public static boolean esEstado(String estado) {
		return texto(estado, 100);
	}

	public static boolean esPais(String pais) {
		return texto(pais, 100);
	}

	public static boolean esReferenciaDomicilio(String referencia, boolean obligatorio, StringBuffer errores) {
		return revisa(referencia, texto(referencia, 250), obligatorio, errores, "Referencia");
	}

	/** Cancellation reason: 1 to 200 characters, without quotes or backslashes. */
	public static boolean esConcepto(String motivo) {
		return !vacio(motivo) && motivo.trim().length() <= 200 && !motivo.matches("(?s).*['\"\\\\].*");
	}

	/** Mexican postal code, 5 digits. */
	public static boolean esCp(String cp) {
		return cp != null && cp.trim().matches("\\d{5}");
	}

	public static boolean esCp(String cp, boolean obligatorio, StringBuffer errores) {
		return revisa(cp, esCp(cp), obligatorio, errores, "Codigo postal");
	}

	private static int digitosTelefono(String tel) {
		if (tel == null || !tel.trim().matches("\\+?[0-9 ()\\-]+")) {
			return -1;
		}
		return tel.replaceAll("\\D", "").length();
	}

	/** Phone: empty (optional field) or 7 to 15 digits with spaces, '-', '(', ')' or a leading '+'. */
	public static boolean esTelefono(String tel) {
		if (vacio(tel)) {
			return true;
		}
		int n = digitosTelefono(tel);
		return n >= 7 && n <= 15;
	}

	public static boolean esTelefono(String tel, boolean obligatorio, StringBuffer errores) {
		return revisa(tel, esTelefono(tel), obligatorio, errores, "Telefono");
	}

	/** Mobile phone: 10 digits (separators allowed). */
	public static boolean esTelefonoMovil(String tel) {
		return digitosTelefono(tel) == 10;
	}

	public static boolean esTelefonoMovil(String tel, boolean obligatorio, StringBuffer errores) {
		return revisa(tel, esTelefonoMovil(tel), obligatorio, errores, "Telefono movil");
	}

	public static boolean esCorreoValido(String correo) {
		return correo != null && correo.trim().matches("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}");
	}

	/** Cheque date in the form dd/MM/yyyy (a real day). */
	public static boolean esFecha(String fecha) {
		if (fecha == null || !fecha.trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
			return false;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			sdf.setLenient(false);
			sdf.parse(fecha.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** Card authorization / account digits: empty (none given) or 4 to 20 digits (PDV stores it as a number). */
	public static boolean esAutorizacionTarjeta(String autorizacion) {
		return autorizacion != null && autorizacion.trim().matches("([0-9]{4,20})?");
	}

	/** TRUE when the voucher folio has characters other than letters, digits or '-'. */
	public static boolean esFolioBaucherTajeta(String folio) {
		return folio != null && !folio.trim().matches("[A-Za-z0-9\\-]*");
	}

	/* ---------------------------------------------------------------- RFC */

	/**
	 * Typed RFC in the spaced form "AAAA 111111 BBB" (3 letters for companies). A search text
	 * ('.' first) comes back unchanged; empty text gives "" (rejected).
	 */
	public static String formaRFC(String texto) {
		if (vacio(texto)) {
			return "";
		}
		if (esBusqueda(texto.trim())) {
			return texto.trim();
		}
		String rfc = texto.replaceAll("[\\s\\-]", "").toUpperCase();
		if (rfc.length() == 12 || rfc.length() == 13) {
			return rfc.substring(0, rfc.length() - 9) + " " + rfc.substring(rfc.length() - 9, rfc.length() - 3) + " "
					+ rfc.substring(rfc.length() - 3);
		}
		return rfc;
	}

	/** Mexican RFC in the spaced form: 3-4 letters, date yyMMdd, 3-character homoclave. */
	public static boolean esRfc(String rfc) {
		if (rfc == null || !rfc.matches("[A-ZÑ&]{3,4} \\d{6} [A-Z0-9]{3}")) {
			return false;
		}
		String fecha = rfc.substring(rfc.indexOf(' ') + 1, rfc.indexOf(' ') + 7);
		int mes = Integer.parseInt(fecha.substring(2, 4));
		int dia = Integer.parseInt(fecha.substring(4, 6));
		return mes >= 1 && mes <= 12 && dia >= 1 && dia <= 31;
	}

	/* ---------------------------------------------------------------- records */

	private static String campo(Hashtable h, String clave) {
		return h.get(clave) == null ? "" : ("" + h.get(clave)).trim();
	}

	/** Delivery client: null when valid, else "telefono", "nombre", "direccion", "colonia" or "cp". */
	public static String esClienteDomicilio(Hashtable cliente) {
		if (vacio(campo(cliente, "telefono")) || !esTelefono(campo(cliente, "telefono"))) {
			return "telefono";
		}
		if (!esNombreCliente(campo(cliente, "nombre"))) {
			return "nombre";
		}
		if (!esCalle(campo(cliente, "direccion"))) {
			return "direccion";
		}
		if (!esColonia(campo(cliente, "colonia"))) {
			return "colonia";
		}
		if (!esCp(campo(cliente, "cp"))) {
			return "cp";
		}
		return null;
	}

	/** Invoice client: null when valid, else "nombre", "telefono", "rfc" or "cp". */
	public static String esClienteFactura(Hashtable cliente, cajeroVirtual cajero) {
		if (!esNombreClienteFactura(campo(cliente, "nombre"), cajero)) {
			return "nombre";
		}
		if (!esTelefono(campo(cliente, "telefono"))) {
			return "telefono";
		}
		if (!esRfc(formaRFC(campo(cliente, "rfc")))) {
			return "rfc";
		}
		if (!esCp(campo(cliente, "cp"))) {
			return "cp";
		}
		return null;
	}

	/** Same checks as esClienteFactura, so its error branch always finds the failing field. */
	public static String esClienteFacturaElectronica(cajeroVirtual cajero, Hashtable cliente) {
		return esClienteFactura(cliente, cajero);
	}

	/**
	 * Invoice address: the postal code is required, the other fields must be valid when given.
	 * null when valid, else the field name ("calle", ..., "cp", "correos").
	 */
	public static String esDomicilioClienteFactura(cajeroVirtual cajero, Hashtable domicilio) {
		String[][] campos = { { "calle", "100" }, { "noexterior", "20" }, { "nointerior", "20" }, { "colonia", "100" },
				{ "municipio", "100" }, { "estado", "100" } };
		for (String[] c : campos) {
			String valor = campo(domicilio, c[0]);
			if (!valor.equals("") && !texto(valor, Integer.parseInt(c[1]))) {
				return c[0];
			}
		}
		if (!esCp(campo(domicilio, "cp"))) {
			return "cp";
		}
		StringTokenizer st = new StringTokenizer(campo(domicilio, "correos"), ",; ");
		while (st.hasMoreTokens()) {
			if (!esCorreoValido(st.nextToken())) {
				return "correos";
			}
		}
		return null;
	}

	/* ---------------------------------------------------------------- cleaning */

	/** Upper case without accents (Á -> A, Ü -> U); Ñ is kept. */
	public static String quitaAcentosMayusculas(String texto) {
		if (texto == null) {
			return "";
		}
		String t = texto.toUpperCase().replace("Ñ", "\u0001");
		t = Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return t.replace("\u0001", "Ñ");
	}

	/** Free text made safe to store: quotes, backslashes and control characters removed. */
	public static String validaCaracteres(String texto) {
		if (texto == null) {
			return "";
		}
		return texto.replaceAll("['\"\\\\]", "").replaceAll("[\\p{Cntrl}&&[^\n]]", " ");
	}
}
