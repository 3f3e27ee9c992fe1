/*
 * Starts ServicioBilleteraQR on a free port and walks the QR payment flow through
 * ConexionesExternas. It reads the POS, posts an order to its QR, then polls the merchant orders
 * by external reference. Orders stay empty until the wallet endpoint is called. After that the
 * order reads paid, with an approved payment that has an id. Every call carries the access token
 * in the query string.
 */
package mx.talvatec.webserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import servicios.billeteraqr.ServicioBilleteraQR;

/** QR wallet payment (job S) against the stand-in: intent on the caja's QR, paid by the customer's wallet. */
class BilleteraQRTest {

	@Test
	void intencionDePagoPagadaPorLaBilletera() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress. The values used
		// below (1001 in the QR path, TOKEN-QR as the token, 7 as the POS) appear in this
		// configuration line.
		HttpServer servicio = ServicioBilleteraQR.inicia(0, "1001,TOKEN-QR,CAJA 1,127.0.0.1,7", 0);
		String url = "http://127.0.0.1:" + servicio.getAddress().getPort(), t = "?access_token=TOKEN-QR";
		Structures.MercadoPago_Intencion pos = (Structures.MercadoPago_Intencion) ConexionesExternas.Get(url + "/pos/7" + t, Structures.MercadoPago_Intencion.class);
		assertEquals("active", pos.status);
		// A token other than the configured one makes Get answer null instead of a POS.
		assertNull(ConexionesExternas.Get(url + "/pos/7?access_token=OTRO", Structures.MercadoPago_Intencion.class));

		Structures.MercadoPago_Referencia ref = (Structures.MercadoPago_Referencia) ConexionesExternas.Post(url + "/mpmobile/instore/qr/1001/" + pos.external_id + t,
				"{\r\n \"external_reference\": \"4321\" , \r\n \"items\" :[{\"currency_id\" : \"MXN\", \"unit_price\" : 1, \"quantity\" :  150.5 }]}", Structures.MercadoPago_Referencia.class);
		// The lookup uses the reference echoed back in the Post's reply, which is the 4321 sent in
		// the body.
		String ordenes = url + "/merchant_orders?external_reference=" + ref.external_reference + "&access_token=TOKEN-QR";
		assertTrue(((Structures.MercadoPago_Elementos) ConexionesExternas.Get(ordenes, Structures.MercadoPago_Elementos.class)).elements.isEmpty()); // not scanned yet

		ConexionesExternas.Post(url + "/billetera/pagar/" + pos.external_id, ""); // the customer's wallet pays
		Structures.MercadoPago_Elemento orden = ((Structures.MercadoPago_Elementos) ConexionesExternas.Get(ordenes, Structures.MercadoPago_Elementos.class)).elements.get(0);
		assertEquals("paid", orden.order_status);
		assertEquals("approved", orden.payments.get(0).status);
		assertTrue(!orden.payments.get(0).id.isEmpty()); // becomes the card authorisation
		servicio.stop(0);
	}
}
