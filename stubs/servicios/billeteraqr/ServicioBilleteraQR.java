/*
 * STAND-IN for the QR wallet payment service (Mercado Pago's in-store QR API) that PDV.GeneraPagoQR,
 * CancelarOrdenQR and validaSiPagada call through ConexionesExternas / okhttp, at the host set by
 * the system property billetera.url. It answers only the calls the client makes, with the shapes of
 * mx.talvatec.webserver.Structures:
 *   GET    /pos/{cajaId}?access_token=T                         the caja's QR -> MercadoPago_Intencion
 *   POST   /mpmobile/instore/qr/{userId}/{external_id}?access_token=T   puts an order on that QR
 *          (the payment intent; body with external_reference and items) -> MercadoPago_Referencia
 *   GET    /merchant_orders?external_reference=R&access_token=T  -> MercadoPago_Elementos
 *   DELETE /mpmobile/instore/qr/{userId}/{external_id}?access_token=T   takes the unpaid order off
 *          the QR (fails once it is paid)
 * and, as the customer's wallet (what a phone does in real life):
 *   POST   /billetera/pagar/{external_id}     scans the QR and pays its pending order (approved)
 *   POST   /billetera/reembolsar/{paymentId}  refunds a paid payment (payment "refunded", order "reverted")
 * State is real and kept in memory: the cajas (the same records as setting VENTAS/44), the orders
 * put on each QR, their merchant orders and payments. An order has no merchant order until the
 * wallet scans it, as with the real service.
 *
 * Start: java -cp <classes + gson> servicios.billeteraqr.ServicioBilleteraQR [port, default 8106]
 *        [--cajas "userId,token,cajaName,cajaIP,cajaId|..."  (default "1001,TOKEN-QR-PRUEBA,CAJA 1,127.0.0.1,1")]
 *        [--pago-automatico N   (the wallet pays each order N seconds after it is put on the QR)]
 * then run the terminal with -Dbilletera.url=http://127.0.0.1:<port>.
 */
package servicios.billeteraqr;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServicioBilleteraQR {

	static class Caja {
		String userId, token, nombre, ip, cajaId, externalId;
		Orden pendiente;
	}

	static class Orden {
		long id;
		Caja caja;
		String referencia, preferencia;
		double monto;
		boolean escaneada;
		String estado = "opened"; // opened, paid, expired, reverted
		List<Map<String, Object>> pagos = new ArrayList<>();
	}

	private final Map<String, Caja> cajas = new LinkedHashMap<>();
	private final List<Orden> ordenes = new ArrayList<>();
	private final int pagoAutomatico;
	private final ScheduledExecutorService reloj = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "billetera-qr");
		t.setDaemon(true);
		return t;
	});
	private long siguienteOrden = 5000000001L, siguientePago = 9000000001L;
	private final Gson gson = new Gson();

	/** cajasTexto has the format of setting VENTAS/44; pagoAutomatico in seconds, 0 = only by hand. */
	public ServicioBilleteraQR(String cajasTexto, int pagoAutomatico) {
		this.pagoAutomatico = pagoAutomatico;
		for (String registro : cajasTexto.split("\\|")) {
			String[] c = registro.split(",");
			Caja caja = new Caja();
			caja.userId = c[0].trim();
			caja.token = c[1].trim();
			caja.nombre = c[2].trim();
			caja.ip = c[3].trim();
			caja.cajaId = c[4].trim();
			caja.externalId = "SUC" + caja.userId + "CAJA" + caja.cajaId;
			cajas.put(caja.cajaId, caja);
		}
	}

	public static HttpServer inicia(int puerto, String cajasTexto, int pagoAutomatico) throws Exception {
		ServicioBilleteraQR s = new ServicioBilleteraQR(cajasTexto, pagoAutomatico);
		HttpServer server = HttpServer.create(new InetSocketAddress(puerto), 0);
		server.createContext("/", s::atiende);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int puerto = 8106, automatico = 0;
		String cajasTexto = "1001,TOKEN-QR-PRUEBA,CAJA 1,127.0.0.1,1";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--cajas")) cajasTexto = args[++i];
			else if (args[i].equals("--pago-automatico")) automatico = Integer.parseInt(args[++i]);
			else puerto = Integer.parseInt(args[i]);
		}
		HttpServer server = inicia(puerto, cajasTexto, automatico);
		System.out.println("Billetera QR en http://127.0.0.1:" + server.getAddress().getPort());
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
			String[] ruta = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
			String metodo = ex.getRequestMethod();
			String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String token = q.get("access_token");
			if (ruta[0].equals("billetera") && ruta.length == 3 && metodo.equals("POST")) {
				Object[] r = ruta[1].equals("pagar") ? paga(ruta[2]) : ruta[1].equals("reembolsar") ? reembolsa(ruta[2]) : new Object[] { 404, error("not_found", "Ruta no encontrada") };
				estado = (Integer) r[0];
				respuesta = r[1];
			} else if (token == null || cajas.values().stream().noneMatch(c -> c.token.equals(token))) {
				estado = 401;
				respuesta = error("unauthorized", "invalid access_token");
			} else if (ruta[0].equals("pos") && ruta.length == 2 && metodo.equals("GET")) {
				Caja c = cajas.get(ruta[1]);
				if (c == null || !c.token.equals(token)) {
					estado = 404;
					respuesta = error("not_found", "Point of sale not found");
				} else {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("id", c.cajaId);
					r.put("qr", Map.of("image", "", "template_document", "", "template_image", ""));
					r.put("status", "active");
					r.put("uuid", c.externalId);
					r.put("user_id", c.userId);
					r.put("name", c.nombre);
					r.put("fixed_amount", "false");
					r.put("category", "621102");
					r.put("store_id", c.userId);
					r.put("external_id", c.externalId);
					respuesta = r;
				}
			} else if (ruta.length == 5 && ruta[0].equals("mpmobile") && ruta[1].equals("instore") && ruta[2].equals("qr")) {
				Caja c = null;
				for (Caja k : cajas.values()) if (k.userId.equals(ruta[3]) && k.externalId.equals(ruta[4]) && k.token.equals(token)) c = k;
				if (c == null) {
					estado = 404;
					respuesta = error("not_found", "QR not found");
				} else if (metodo.equals("POST")) {
					JsonObject o = JsonParser.parseString(cuerpo).getAsJsonObject();
					Orden orden = new Orden();
					orden.id = siguienteOrden++;
					orden.caja = c;
					orden.referencia = o.get("external_reference").getAsString();
					orden.preferencia = o.has("preference_id") ? o.get("preference_id").getAsString() : "";
					for (JsonElement item : o.getAsJsonArray("items"))
						orden.monto += item.getAsJsonObject().get("unit_price").getAsDouble() * item.getAsJsonObject().get("quantity").getAsDouble();
					// A new order replaces the one still waiting on this QR.
					if (c.pendiente != null) c.pendiente.estado = "expired";
					c.pendiente = orden;
					ordenes.add(orden);
					final Caja caja = c;
					if (pagoAutomatico > 0) reloj.schedule(() -> { synchronized (this) { if (caja.pendiente == orden) paga(caja.externalId); } }, pagoAutomatico, TimeUnit.SECONDS);
					estado = 201;
					respuesta = Map.of("external_reference", orden.referencia);
				} else if (metodo.equals("DELETE")) {
					if (c.pendiente == null) {
						estado = 404;
						respuesta = error("not_found", "There is no pending order on this QR");
					} else {
						c.pendiente.estado = "expired";
						c.pendiente = null;
						estado = 204;
						respuesta = null;
					}
				} else {
					estado = 405;
					respuesta = error("method_not_allowed", metodo);
				}
			} else if (ruta[0].equals("merchant_orders") && metodo.equals("GET")) {
				List<Object> elementos = new ArrayList<>();
				for (Orden o : ordenes) {
					if (!o.escaneada || !o.caja.token.equals(token) || !o.referencia.equals(q.get("external_reference"))) continue;
					Map<String, Object> e = new LinkedHashMap<>();
					e.put("id", o.id);
					e.put("payments", o.pagos);
					e.put("order_status", o.estado);
					e.put("preference_id", o.preferencia);
					elementos.add(e);
				}
				respuesta = Map.of("elements", elementos, "next_offset", elementos.size(), "total", elementos.size());
			} else {
				estado = 404;
				respuesta = error("not_found", "Ruta no encontrada");
			}
		} catch (Exception e) {
			estado = 400;
			respuesta = error("bad_request", e.toString());
		}
		try {
			if (respuesta == null) {
				ex.sendResponseHeaders(estado, -1);
				ex.close();
				return;
			}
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

	/** The wallet scans the QR and pays the order waiting on it. */
	private Object[] paga(String externalId) {
		Caja c = null;
		for (Caja k : cajas.values()) if (k.externalId.equals(externalId)) c = k;
		if (c == null || c.pendiente == null) return new Object[] { 404, error("not_found", "There is no pending order on this QR") };
		Orden o = c.pendiente;
		o.escaneada = true;
		o.estado = "paid";
		o.pagos.add(new LinkedHashMap<>(Map.of("id", siguientePago++, "status", "approved", "transaction_amount", o.monto)));
		c.pendiente = null;
		return new Object[] { 200, Map.of("order_id", o.id, "external_reference", o.referencia, "payment", o.pagos.get(o.pagos.size() - 1)) };
	}

	private Object[] reembolsa(String idPago) {
		for (Orden o : ordenes)
			for (Map<String, Object> p : o.pagos)
				if (("" + p.get("id")).equals(idPago)) {
					if (!"approved".equals(p.get("status"))) return new Object[] { 409, error("conflict", "Payment is not approved") };
					p.put("status", "refunded");
					o.estado = "reverted";
					return new Object[] { 200, Map.of("id", o.id, "payment", p) };
				}
		return new Object[] { 404, error("not_found", "Payment not found") };
	}

	private Map<String, Object> error(String error, String mensaje) {
		return Map.of("error", error, "message", mensaje, "status", 0);
	}
}
