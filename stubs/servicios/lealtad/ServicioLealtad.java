/*
 * STAND-IN for the loyalty program's REST service (the outside web service that
 * mx.talvatec.apps.Spoonity.Spoonity calls; its base URL, API key and switch are the server
 * settings CONFIDENCIAL/105, /106 and /107). It answers only the calls the client makes, with the
 * shapes SpoonityModel parses:
 *   POST onscreen?api_key=K            {"card_number"}   opens a session for the member -> SpoonityModelHash
 *   GET  onscreen?api_key=K&pos_session_hash=H          the member, balances and rules -> SpoonityModelUser
 *   POST onscreen/register?api_key=K   {"phone_number":{"number","code"}}  invites (registers) a phone
 *   POST order?api_key=K               the sale: redeems the rules/points in its discounts, awards points
 *   POST order/void?api_key=K          {"receipt"}       voids a sale and gives its points back
 * State is real and kept in memory: members (seeded from lealtad.json), their balances per currency,
 * sessions, orders and voids. The rules and earning rules come from the same file. A member is
 * found by phone number or e-mail; an invited phone gets the provisional e-mail
 * <number>@invitado.lealtad until the member completes the sign-up, which happens outside the POS.
 * Redeeming: a discount whose id is a rule's catalog identifier (or rule id) costs that rule's cost
 * in points, the "loyalty_pay" rule costs amount x cost. Earning: each earning rule gives
 * award_amount percent of the sale's subtotal in points (capped by max_award_amount).
 *
 * Start: java -cp <classes + gson> servicios.lealtad.ServicioLealtad [port, default 8105]
 *        [data file, default stubs/servicios/lealtad/lealtad.json]
 * then CONFIDENCIAL/105 = http://127.0.0.1:<port>/ (with the final "/"), /106 = the file's api_key.
 */
package servicios.lealtad;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServicioLealtad {

	static class Miembro {
		int id;
		String nombre = "", apellido = "", telefono = "", codigoPais = "52", correo = "";
		Map<Integer, Double> saldos = new LinkedHashMap<>();
	}

	static class Orden {
		String referencia, recibo;
		Miembro miembro;
		Map<Integer, Double> movimientos = new LinkedHashMap<>();
		boolean anulada;
	}

	private final String apiKey;
	private final Map<Integer, JsonObject> monedas = new LinkedHashMap<>();
	private final List<JsonObject> acumulacion = new ArrayList<>();
	private final List<JsonObject> reglas = new ArrayList<>();
	private final List<Miembro> miembros = new ArrayList<>();
	private final Map<String, Miembro> sesiones = new HashMap<>();
	private final Map<String, Orden> ordenes = new LinkedHashMap<>();
	private int siguienteMiembro = 1, siguienteSesion = 1, siguienteOrden = 1;
	private final Gson gson = new Gson();

	public ServicioLealtad(String archivoDatos) throws Exception {
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(archivoDatos)), StandardCharsets.UTF_8)).getAsJsonObject();
		apiKey = d.get("api_key").getAsString();
		for (JsonElement m : d.getAsJsonArray("monedas")) monedas.put(m.getAsJsonObject().get("id").getAsInt(), m.getAsJsonObject());
		for (JsonElement a : d.getAsJsonArray("acumulacion")) acumulacion.add(a.getAsJsonObject());
		for (JsonElement r : d.getAsJsonArray("reglas")) reglas.add(r.getAsJsonObject());
		for (JsonElement e : d.getAsJsonArray("miembros")) {
			JsonObject o = e.getAsJsonObject();
			Miembro m = new Miembro();
			m.id = o.get("id").getAsInt();
			m.nombre = o.get("first_name").getAsString();
			m.apellido = o.get("last_name").getAsString();
			m.telefono = o.get("phone_number").getAsString();
			m.correo = o.get("email_address").getAsString();
			for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("saldos").entrySet()) m.saldos.put(Integer.valueOf(s.getKey()), s.getValue().getAsDouble());
			miembros.add(m);
			siguienteMiembro = Math.max(siguienteMiembro, m.id + 1);
		}
	}

	/** Starts the service on the port (0 = any free one) and returns the running server. */
	public static HttpServer inicia(int puerto, String archivoDatos) throws Exception {
		ServicioLealtad s = new ServicioLealtad(archivoDatos);
		HttpServer server = HttpServer.create(new InetSocketAddress(puerto), 0);
		server.createContext("/", s::atiende);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8105;
		HttpServer server = inicia(puerto, args.length > 1 ? args[1] : "stubs/servicios/lealtad/lealtad.json");
		System.out.println("Servicio de lealtad en http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private synchronized void atiende(HttpExchange ex) {
		int estado = 200;
		Object respuesta;
		try {
			Map<String, String> q = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) for (String p : query.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) q.put(p.substring(0, i), p.substring(i + 1));
			}
			String ruta = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			String metodo = ex.getRequestMethod();
			String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!apiKey.equals(q.get("api_key"))) {
				estado = 401;
				respuesta = error(401, "api_key no válida", "unauthorized");
			} else if (ruta.equals("onscreen") && metodo.equals("POST")) {
				Miembro m = busca(JsonParser.parseString(cuerpo).getAsJsonObject().get("card_number").getAsString());
				if (m == null) {
					estado = 404;
					respuesta = error(404, "Usuario no encontrado", "not_found");
				} else {
					respuesta = sesionHash(abreSesion(m));
				}
			} else if (ruta.equals("onscreen") && metodo.equals("GET")) {
				Miembro m = sesiones.get(q.get("pos_session_hash"));
				if (m == null) {
					estado = 404;
					respuesta = error(404, "Sesión no encontrada", "not_found");
				} else {
					respuesta = vistaUsuario(m, q.get("pos_session_hash"));
				}
			} else if (ruta.equals("onscreen/register") && metodo.equals("POST")) {
				JsonObject tel = JsonParser.parseString(cuerpo).getAsJsonObject().getAsJsonObject("phone_number");
				String numero = tel.get("number").getAsString().trim();
				if (!numero.matches("\\d{10}")) {
					estado = 422;
					respuesta = error(422, "El número de teléfono no es válido", "invalid_phone_number");
				} else if (busca(numero) != null) {
					estado = 422;
					respuesta = error(422, "El número ya está registrado en el programa de lealtad", "already_registered");
				} else {
					Miembro m = new Miembro();
					m.id = siguienteMiembro++;
					m.telefono = numero;
					if (tel.has("code")) m.codigoPais = tel.get("code").getAsString();
					m.correo = numero + "@invitado.lealtad";
					for (Integer moneda : monedas.keySet()) m.saldos.put(moneda, 0.0);
					miembros.add(m);
					String hash = abreSesion(m);
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("user", usuario(m));
					r.put("api_key", Map.of("workstation_identifier", "COMANDERA"));
					r.put("vendor", vendedor());
					r.put("pos_session", sesionUsuario(hash, m.telefono));
					respuesta = r;
				}
			} else if (ruta.equals("order") && metodo.equals("POST")) {
				Object[] r = registraOrden(JsonParser.parseString(cuerpo).getAsJsonObject());
				estado = (Integer) r[0];
				respuesta = r[1];
			} else if (ruta.equals("order/void") && metodo.equals("POST")) {
				Orden o = ordenes.get(JsonParser.parseString(cuerpo).getAsJsonObject().get("receipt").getAsString());
				boolean anulada = false;
				if (o != null && !o.anulada) {
					for (Map.Entry<Integer, Double> mov : o.movimientos.entrySet()) o.miembro.saldos.merge(mov.getKey(), -mov.getValue(), Double::sum);
					o.anulada = true;
					anulada = true;
				}
				respuesta = Map.of("voided", anulada);
			} else {
				estado = 404;
				respuesta = error(404, "Ruta no encontrada: " + metodo + " /" + ruta, "not_found");
			}
		} catch (Exception e) {
			estado = 400;
			respuesta = error(400, "Solicitud no válida: " + e, "bad_request");
		}
		try {
			byte[] b = gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(estado, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Redeems the discounts of the sale, awards its points and records it for a later void. */
	private Object[] registraOrden(JsonObject orden) {
		Miembro m = busca(orden.get("card_number").getAsString());
		if (m == null) return new Object[] { 404, error(404, "Usuario no encontrado", "not_found") };
		Orden o = new Orden();
		o.miembro = m;
		o.recibo = orden.has("receipt_number") ? orden.get("receipt_number").getAsString() : "";
		List<JsonObject> descuentos = new ArrayList<>();
		if (orden.has("discounts")) for (JsonElement d : orden.getAsJsonArray("discounts")) descuentos.add(d.getAsJsonObject());
		if (orden.has("line_items")) juntaDescuentos(orden.getAsJsonArray("line_items"), descuentos);
		for (JsonObject d : descuentos) {
			JsonObject regla = regla(d.get("id").getAsString());
			if (regla == null) continue; // a discount of the POS itself, not a loyalty rule
			double costo = regla.get("cost").getAsDouble();
			double puntos = regla.getAsJsonObject("catalog").get("identifier").getAsString().equals("loyalty_pay") ? d.get("amount").getAsDouble() * costo : costo;
			o.movimientos.merge(regla.get("currency").getAsInt(), -puntos, Double::sum);
		}
		for (Map.Entry<Integer, Double> mov : o.movimientos.entrySet()) {
			if (m.saldos.getOrDefault(mov.getKey(), 0.0) + mov.getValue() < -0.0001)
				return new Object[] { 422, error(422, "Saldo insuficiente en " + monedas.get(mov.getKey()).get("name").getAsString(), "insufficient_balance") };
		}
		double subtotal = orden.has("subtotal") ? orden.get("subtotal").getAsDouble() : 0;
		List<Object> ganados = new ArrayList<>();
		for (JsonObject a : acumulacion) {
			double puntos = Math.max(0, Math.floor(subtotal * a.get("award_amount").getAsDouble() / 100));
			if (a.has("max_award_amount") && a.get("max_award_amount").getAsDouble() > 0) puntos = Math.min(puntos, a.get("max_award_amount").getAsDouble());
			o.movimientos.merge(a.get("currency").getAsInt(), puntos, Double::sum);
			ganados.add(Map.of("currency", monedas.get(a.get("currency").getAsInt()), "amount", puntos));
		}
		for (Map.Entry<Integer, Double> mov : o.movimientos.entrySet()) m.saldos.merge(mov.getKey(), mov.getValue(), Double::sum);
		o.referencia = String.format("ORD-%06d", siguienteOrden++);
		ordenes.put(o.referencia, o);

		List<Object> balances = new ArrayList<>();
		for (Map.Entry<Integer, Double> s : m.saldos.entrySet())
			balances.add(Map.of("id", s.getKey(), "currency", monedas.get(s.getKey()).get("name").getAsString(), "balance", s.getValue(), "type", "loyalty"));
		Map<String, Object> recibo = new LinkedHashMap<>();
		recibo.put("currency", monedas.values().iterator().next());
		recibo.put("amount", (int) Math.round(subtotal));
		recibo.put("points", ganados);
		recibo.put("lines", new ArrayList<>());
		recibo.put("user", Map.of("id", "" + m.id, "balances", balances));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("reference_number", o.referencia);
		r.put("receipt_data", recibo);
		r.put("success", true);
		return new Object[] { 200, r };
	}

	private void juntaDescuentos(JsonArray lineas, List<JsonObject> descuentos) {
		for (JsonElement l : lineas) {
			JsonObject linea = l.getAsJsonObject();
			if (linea.has("discounts")) for (JsonElement d : linea.getAsJsonArray("discounts")) descuentos.add(d.getAsJsonObject());
			if (linea.has("modifiers")) juntaDescuentos(linea.getAsJsonArray("modifiers"), descuentos);
		}
	}

	private JsonObject regla(String id) {
		for (JsonObject r : reglas)
			if (r.getAsJsonObject("catalog").get("identifier").getAsString().equals(id) || r.get("id").getAsString().equals(id)) return r;
		return null;
	}

	private Miembro busca(String tarjeta) {
		String t = tarjeta.trim();
		for (Miembro m : miembros)
			if (m.telefono.equals(t) || m.correo.equalsIgnoreCase(t)) return m;
		return null;
	}

	private String abreSesion(Miembro m) {
		String hash = UUID.randomUUID().toString().replace("-", "");
		sesiones.put(hash, m);
		siguienteSesion++;
		return hash;
	}

	private Map<String, Object> sesionHash(String hash) {
		long ahora = System.currentTimeMillis() / 1000;
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("id", siguienteSesion - 1);
		s.put("status", Map.of("id", 1, "name", "Activa"));
		s.put("hash", hash);
		s.put("date_created", ahora);
		s.put("date_updated", ahora);
		s.put("object", "pos_session");
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("api_key", Map.of("workstation_identifier", "COMANDERA"));
		r.put("vendor", vendedor());
		r.put("pos_session", s);
		return r;
	}

	private Map<String, Object> sesionUsuario(String hash, String tarjeta) {
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("pos_session_id", "" + (siguienteSesion - 1));
		s.put("hash", hash);
		s.put("status", Map.of("id", 1, "name", "Activa"));
		s.put("card", tarjeta);
		return s;
	}

	private Map<String, Object> vendedor() {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("id", 1);
		v.put("object", "vendor");
		v.put("point_of_sale", Map.of("object", "point_of_sale", "id", 1, "name", "Comandera", "status", Map.of("id", 1, "name", "Activo")));
		v.put("modules", Map.of("object", "list", "count", 1, "page_size", 10, "page", 1,
				"data", List.of(Map.of("object", "module", "id", 1, "name", "Lealtad"))));
		return v;
	}

	private Map<String, Object> usuario(Miembro m) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("email_address", m.correo);
		u.put("first_name", m.nombre);
		u.put("last_name", m.apellido);
		u.put("id", m.id);
		u.put("phone_number", m.telefono);
		u.put("is_employee", false);
		return u;
	}

	private Map<String, Object> vistaUsuario(Miembro m, String hash) {
		Map<String, Object> vacio = Map.of("count", 0, "page_size", 10, "page", 1, "data", new ArrayList<>());
		List<Object> saldos = new ArrayList<>();
		for (Map.Entry<Integer, Double> s : m.saldos.entrySet())
			saldos.add(Map.of("amount", s.getValue(), "expiring", vacio, "currency", monedas.get(s.getKey())));
		List<Object> ganar = new ArrayList<>();
		for (JsonObject a : acumulacion) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("id", a.get("id").getAsInt());
			g.put("currency", monedas.get(a.get("currency").getAsInt()));
			g.put("name", a.get("name").getAsString());
			g.put("perk_type", Map.of("id", 1, "name", "Porcentaje"));
			g.put("round_policy", Map.of("id", 1, "name", "Abajo"));
			g.put("award_amount", a.get("award_amount").getAsInt());
			g.put("max_award_amount", a.has("max_award_amount") ? a.get("max_award_amount").getAsInt() : 0);
			g.put("award_parent", false);
			g.put("status", Map.of("id", 1, "name", "Activa"));
			ganar.add(g);
		}
		List<Object> gastar = new ArrayList<>();
		for (JsonObject r : reglas) {
			int moneda = r.get("currency").getAsInt();
			int costo = r.get("cost").getAsInt();
			int saldo = (int) Math.floor(m.saldos.getOrDefault(moneda, 0.0));
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("id", r.get("id").getAsInt());
			g.put("currency", monedas.get(moneda));
			g.put("name", r.get("name").getAsString());
			g.put("description", r.get("name").getAsString());
			g.put("progress", saldo % costo);
			g.put("group", r.getAsJsonObject("template").get("id").getAsInt());
			g.put("cost", costo);
			g.put("available", saldo / costo);
			g.put("template", r.get("template"));
			JsonObject catalogo = r.getAsJsonObject("catalog").deepCopy();
			catalogo.add("type", JsonParser.parseString("{\"id\":1,\"name\":\"reward\"}"));
			g.put("catalog", catalogo);
			if (r.has("data")) g.put("data", r.get("data"));
			gastar.add(g);
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("user", usuario(m));
		u.put("quick_pay_balance", Map.of("amount", 0, "expiring", vacio, "currency", Map.of("name", "MXN", "code", "MXN")));
		u.put("loyalty_balance", Map.of("count", saldos.size(), "page_size", 10, "page", 1, "data", saldos));
		u.put("favourite_items", new ArrayList<>());
		u.put("rules", Map.of("earning", Map.of("data", ganar), "spending", Map.of("data", gastar)));
		u.put("reload", Map.of("amount", 0, "threshold", 0));
		u.put("api_key", Map.of("workstation_identifier", "COMANDERA"));
		u.put("vendor", vendedor());
		u.put("pos_session", sesionUsuario(hash, m.telefono));
		return u;
	}

	private Map<String, Object> error(int codigo, String mensaje, String razon) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("code", codigo);
		e.put("reference_id", 0);
		e.put("more_info", "");
		e.put("errors", List.of(Map.of("message", mensaje, "reason", razon)));
		return Map.of("error", e);
	}
}
