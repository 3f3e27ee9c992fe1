/*
 * Talks to an external loyalty service over HTTP: it checks, fetches and registers customers by
 * phone number, pays with the loyalty balance, reports a finished sale and voids it. Every URL is
 * built as urlBase + endpoint suffix + the query string from generaEncabezados (the api key, plus
 * a session hash when one is needed). Every POST body is the flat JSON object that generaData
 * builds from a Hashtable. Calls that need a customer session first POST card_number to the
 * onscreen endpoint and reuse the pos_session hash it returns. Errors are logged and turned into
 * null or false.
 */
package mx.talvatec.apps.Spoonity;

import general.Formato;
import general.Validacion;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mx.talvatec.webserver.ConexionesExternas;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

public class Spoonity {

    /**
     * Each suffix ends with "?" because generaEncabezados output is appended right after it,
     * giving for example urlBase + "order?" + "api_key=...".
     */
    static String url_OnScreen = "onscreen?";
    static String url_Registration = "onscreen/register?";
    static String url_Payment_loyalty_pay = "order/payments/loyalty?";
    static String url_Order_process = "order?";
    static String url_Order_void = "order/void?";

    /**
     * Returns true only when the onscreen POST completes and its error field is null. A thrown
     * exception, including the one from reading error on a null response inside the try, yields
     * false.
     */
    public static boolean existeUsuario(String telefono, String urlBase, String apiKey) {
        Hashtable parametros = new Hashtable();
        Hashtable data = new Hashtable();
        data.put("card_number", telefono);
        SpoonityModel.SpoonityModelHash response;
        try {
            response = (SpoonityModel.SpoonityModelHash) ConexionesExternas.Post(urlBase + url_OnScreen + generaEncabezados(parametros, apiKey), generaData(data), SpoonityModel.SpoonityModelHash.class);
            return response.error == null;
        } catch (Exception ex) {
            Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Voids a reported sale by posting its reference number as the receipt field. Returns the
     * parsed response, or null when the request throws.
     */
    public static SpoonityModel.SpoonityModelOrder_void order_void(String referenceNumberSpoonity, String urlBase, String apiKey) {
        System.out.println("order_void referenceNumberSpoonity:" + referenceNumberSpoonity);
        Hashtable parametros = new Hashtable();
        Hashtable data = new Hashtable();
        data.put("receipt", referenceNumberSpoonity);
        try {
            SpoonityModel.SpoonityModelOrder_void response = (SpoonityModel.SpoonityModelOrder_void) ConexionesExternas.Post(urlBase + url_Order_void + generaEncabezados(parametros, apiKey), generaData(data), SpoonityModel.SpoonityModelOrder_void.class);
            return response;
        } catch (Exception ex) {
            Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Builds the sale JSON from the nota, the discount list and the comandas held by oCajeroV, and
     * posts it to the order endpoint. The nota must contain numero, total, fechaAbre, mesero and
     * descuentoEfectivo, and each discount Hashtable needs id, name and amount. Returns the parsed
     * response, or null on failure.
     */
    public static SpoonityModel.SpoonityModelOrder_process order_process(String telefono, Hashtable nota, cajeroVirtual oCajeroV, double pagoLoyalty, String formadepago, Vector descuentos, String urlBase, String apiKey) {
        System.out.println("order_process nota:" + nota);
        String descLoyati="0";
        Hashtable hdescsLoyalty =new Hashtable();
        if(!descuentos.isEmpty()){
            for(int i=0;i<descuentos.size();i++){
                hdescsLoyalty=(Hashtable)descuentos.get(i);
                descLoyati=hdescsLoyalty.get("amount").toString();
            }
        }
        Hashtable parametros = new Hashtable();
        Hashtable data = new Hashtable();
        data.put("card_number", telefono);
        // Stored as an Integer, so generaData writes it through its last branch as a bare number.
        data.put("till", 1);
        data.put("receipt_number", nota.get("numero").toString());
        // Float minus double gives a Double. For total 150 and pagoLoyalty 30 this starts at 120.0
        // and is then reduced by the discount loop below.
        data.put("subtotal", Float.parseFloat(nota.get("total").toString()) - pagoLoyalty);
        data.put("total", Float.parseFloat(nota.get("total").toString()));
        data.put("payment_method", formadepago);
        // The pattern uses a 12-hour clock plus an AM/PM marker. The result is whole seconds since
        // the epoch, kept as a String, so generaData sends it quoted.
        Date date = Formato.obtenerFecha(nota.get("fechaAbre").toString(), "dd/MM/yyyy hh:mm:ss aa");
        long ut3 = date.getTime() / 1000;
        data.put("date", ut3 + "");
        // An empty Vector is always written by generaData as [].
        data.put("taxes", new Vector());
        // Built as JSON text starting with "{", so generaData embeds it without quotes. A null
        // waiter name becomes the text "null" through the + "" concatenation.
        data.put("cashier", "{\"id\": \"" + nota.get("mesero").toString() + "\"," + "\"name\": \"" + escapaJson(oCajeroV.obtenMeseroNombreApellido(Formato.obtenEntero(nota.get("mesero").toString())) + "") + "\"" + "}");
        if (descuentos.isEmpty()) {
            data.put("discounts", new Vector());
        } else {
            // Joins the discounts into one JSON array string and subtracts each amount from the
            // running subtotal. For example, discounts of 10 and 5 on a 120.0 subtotal leave
            // 105.0.
            String descuentosCadena = "";
            String coma = "";
            for (int i = 0; i < descuentos.size(); i++) {
                Hashtable infoDescuento = (Hashtable) descuentos.get(i);
                data.put("subtotal", Formato.obtenDouble(data.get("subtotal").toString()) - Formato.obtenDouble(infoDescuento.get("amount").toString()));
                descuentosCadena += coma + "{\"id\": \"" + infoDescuento.get("id").toString() + "\"," + "\"name\": \"" + escapaJson(infoDescuento.get("name").toString()) + "\"," + "\"amount\": " + infoDescuento.get("amount").toString() + "}";
                coma = ",";
            }
            data.put("discounts", "[" + descuentosCadena + "]");
        }
        // generaProductos can also lower data's subtotal when a line carries a rule discount, so
        // it has to run while data still holds the running value.
        data.put("line_items", generaProductos(nota, oCajeroV, data));
        // Replaces the running subtotal built above, so the value sent is total minus
        // descuentoEfectivo. For total 200 and descuentoEfectivo 20, that is 180.0.
        data.put("subtotal", Formato.obtenDouble(nota.get("total").toString()) - Formato.obtenDouble(nota.get("descuentoEfectivo").toString()));
        String parametrosData=generaData(data);
        // Passed to oCajeroV together with the note number and phone before the request is made,
        // so this call happens whether or not the POST succeeds.
        oCajeroV.generaJsonBlob(Formato.obtenEntero(nota.get("numero").toString()),telefono,parametrosData,"JSONEnviado","SPOONITY");
        try {
            SpoonityModel.SpoonityModelOrder_process response = (SpoonityModel.SpoonityModelOrder_process) ConexionesExternas.Post(Formato.obtenEntero(nota.get("numero").toString()),oCajeroV,urlBase + url_Order_process + generaEncabezados(parametros, apiKey), parametrosData, SpoonityModel.SpoonityModelOrder_process.class);
            return response;
        } catch (Exception ex) {
            // Only an order without discounts is handed to Utils.orderProcess_Offline, as the JSON
            // body followed by ";". Either way the method returns null.
            if (descuentos.isEmpty()) {
                Utils.orderProcess_Offline(parametrosData + ";", oCajeroV);
            }
            return null;
        }
    }

    /**
     * Returns the line_items JSON array. It walks the comandas from generaComandasOrdenadas, and
     * the products of each comanda, from last index to first. Packages become items whose
     * modifiers array holds the package pieces that follow them in this walk.
     */
    private static String generaProductos(Hashtable nota, cajeroVirtual oCajeroV, Hashtable data) {
        String cadena = "[";
        Hashtable precios = (Hashtable) nota.get("precios");
        Vector comandasOrdenadas = oCajeroV.generaComandasOrdenadas();
        Vector clavesAgregadasNegativas = new Vector();
        Hashtable contador = new Hashtable();
        double cnt = 0;
        String cantidad = "";
        String clave = "";
        String descripcion = "";
        String precio = "";
        String importe = "";
        String coma = "";
        int ind = 0;
        System.currentTimeMillis();
        boolean elultimofuepiezapquete = false;
        boolean paqueteAbierto = false;
        if (comandasOrdenadas.size() > 0) {
            for (int g = comandasOrdenadas.size() - 1; g >= 0; g--) {
                ComandaLigera temp = oCajeroV.comandasGet(((Integer) comandasOrdenadas.get(g)).intValue());
                System.out.println("generaProductos temp.numero:" + temp.numero);
                // The price-list map is cloned and the complement list deep-copied, so matching
                // and removing complements below does not change the ComandaLigera itself.
                Hashtable listapreciocomanda = (Hashtable) temp.listapreciosOrdenProductos.clone();
                // The occurrence count per product code is reset for each comanda, because
                // quantity vectors are per comanda.
                contador.clear();
                Vector vComplementoComanda = new Vector();
                Hashtable complemento = new Hashtable();
                try {
                    vComplementoComanda = (Vector) Formato.deepCopy(temp.ComplementoContenidoComanda);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                for (int t = temp.clavesProductos.size() - 1; t >= 0; t--) {
                    System.out.println("generaProductos :" + t);
                    clave = (String) temp.clavesProductos.get(t);
                    complemento = new Hashtable();
                    System.out.println("generaProductos cnt:" + cnt);
                    // Looks through the barra groups for the first one whose descriptions contain
                    // the current code. The break at the end of the match stops the search there.
                    Enumeration enu = temp.descripciones.keys();
                    while (enu.hasMoreElements()) {
                        String barra = enu.nextElement().toString();
                        Hashtable cantidadBarra = (Hashtable) temp.cantidades.get(barra);
                        Hashtable descripcionBarra = (Hashtable) temp.descripciones.get(barra);
                        // Counts how many times this code has been met in the current comanda. The
                        // count selects which entry of a quantity vector applies.
                        if (descripcionBarra.containsKey(clave)) {
                            if (contador.containsKey(clave)) {
                                int iter = ((Integer) contador.get(clave)).intValue();
                                iter++;
                                contador.put(clave, iter);
                            } else {
                                contador.put(clave, 1);
                            }
                            Object x = cantidadBarra.get(clave);
                            Class clase = x.getClass();
                            // A Double is a single quantity. Otherwise the value is a Vector read
                            // from its end: with [1.0, 2.0, 3.0], the first occurrence uses index
                            // 3-1=2 (3.0) and the second uses index 1 (2.0).
                            if (clase.getName().compareTo("java.lang.Double") == 0) {
                                cantidad = cantidadBarra.get(clave).toString();
                                cnt = (new Double(cantidadBarra.get(clave).toString())).doubleValue();
                            } else {
                                Vector vec = (Vector) cantidadBarra.get(clave);
                                int tam = vec.size();
                                int indice = tam - ((Integer) contador.get(clave)).intValue();
                                cnt = ((Double) vec.get(indice)).doubleValue();
                                cantidad = cnt + "";
                            }
                            // Takes the first complement entry whose CLAVEPRODUCTO equals this
                            // code and removes it from the copy, so a later line with the same
                            // code gets the next matching entry.
                            if (vComplementoComanda.size() >= cnt && cnt >= 0) {
                                for (int i = 0; i < vComplementoComanda.size(); i++) {
                                    Hashtable tampComplemento = (Hashtable) vComplementoComanda.get(i);
                                    Hashtable contenido = (Hashtable) tampComplemento.get("contenido");
                                    if (Validacion.validaHashtable(contenido) && contenido.containsKey("CLAVEPRODUCTO") && clave.equals(contenido.get("CLAVEPRODUCTO").toString())) {
                                        complemento = contenido;
                                        vComplementoComanda.remove(i);
                                        break;
                                    }
                                    System.out.println("generaProductos complemento:" + contenido);
                                }
                            }
                            descripcion = escapaJson(descripcionBarra.get(clave).toString());
                            // Codes missing from the nota price table are sent with price and
                            // amount 0. An empty result from obtenerListaPrecioDatos falls back to
                            // the table price times the quantity, for example 2.0 × 35.0 = 70.0.
                            if (precios.containsKey(clave)) {
                                String listaprecioprecioTemp = oCajeroV.obtenerListaPrecioDatos(listapreciocomanda, clave, temp.numero, cantidad);
                                if (listaprecioprecioTemp.equals("")) {
                                    precio = precios.get(clave).toString();
                                    importe = (new Double(cnt * ((Double) precios.get(clave)).doubleValue())).toString();
                                } else {
                                    // These lookups read oCajeroV.nota, not the nota parameter,
                                    // keyed by the string obtenerListaPrecioDatos returned. Price
                                    // is rounded to 4 decimals and amount to 2.
                                    Hashtable listaPrecioprecios = (Hashtable) oCajeroV.nota.get("listaPrecioprecios");
                                    Hashtable listaPrecioimportes = (Hashtable) oCajeroV.nota.get("listaPrecioimportes");
                                    precio = Formato.redondearDecimales(Formato.obtenDouble(listaPrecioprecios.get(listaprecioprecioTemp).toString()), 4) + "";
                                    importe = Formato.redondearDecimales(Formato.obtenDouble(listaPrecioimportes.get(listaprecioprecioTemp).toString()), 2) + "";
                                }
                            } else {
                                precio = "0";
                                importe = "0";
                            }
                            break;
                        }
                    }
                    // Quantity and amount are normalized here even when no barra matched, in which
                    // case the values from the previous product are carried over.
                    cantidad = Formato.obtenEntero(cantidad) + "";
                    importe = Formato.redondearDecimales(Formato.obtenDouble(importe), 2) + "";
                    // A line with a non-positive quantity is not emitted and marks its code. The
                    // next positive line for that code met later in the walk is skipped and clears
                    // the mark, so one negative entry cancels one positive line.
                    if (Formato.obtenEntero(cantidad) > 0) {
                        if (!clavesAgregadasNegativas.contains(clave)) {
                            String complementoCadena = "";
                            if (!complemento.isEmpty()) {
                                // Rule discount in whole units, computed as PRECIO × CANTIDAD −
                                // IMPORTE. For example, 50 × 2 − 80 = 20. It is attached, and
                                // taken off the subtotal, only when both REGLAID and REGLANOMBRE
                                // are present.
                                Integer descuentoImporte = Formato.obtenEntero(complemento.get("PRECIO") + "") * Formato.obtenEntero(complemento.get("CANTIDAD") + "") - Formato.obtenEntero(complemento.get("IMPORTE") + "");
                                if (complemento.containsKey("REGLAID") && complemento.containsKey("REGLANOMBRE")) {
                                    String idRegla = complemento.get("REGLAID") + "";
                                    String nombreRegla = escapaJson(complemento.get("REGLANOMBRE") + "");
                                    data.put("subtotal", Formato.obtenDouble(data.get("subtotal").toString()) - descuentoImporte.intValue());
                                    complementoCadena = "{\"id\": \"" + idRegla + "\"," + "\"name\": \"" + nombreRegla + "\"," + "\"amount\": " + descuentoImporte + "}";
                                }
                            }
                            String finalizaPaquete;
                            // A package piece is written inside the modifiers array that the
                            // preceding package left open.
                            if (oCajeroV.catalogo.esProductoPaquete(clave)) {
                                // The first piece after a package must not start with a comma
                                // because it is the first element of the modifiers array. Later
                                // consecutive pieces keep the comma.
                                if (!elultimofuepiezapquete) {
                                    coma = "";
                                }
                                cadena = cadena + coma + "{\"id\": \"" + clave + "\"," + "\"name\": \"" + descripcion + "\"," + "\"categories\": []," + "\"discounts\": [" + complementoCadena + "]," + "\"price\":" + precio + "," + "\"quantity\": " + cantidad + "," + "\"modifiers\": []" + "}";
                                elultimofuepiezapquete = true;
                                // When this piece is the very last product of the walk, the
                                // package is closed here. Clearing paqueteAbierto stops the check
                                // after the loops from closing it a second time.
                                if (t == 0 && g == 0) {
                                    finalizaPaquete = "";
                                    finalizaPaquete = "]}";
                                    cadena = cadena + finalizaPaquete;
                                    paqueteAbierto = false;
                                }
                            } else if (oCajeroV.catalogo.esPaquete(clave)) {
                                finalizaPaquete = "";
                                if (paqueteAbierto) {
                                    finalizaPaquete = "]}";
                                } // cierra los modificadores del paquete anterior
                                cadena = cadena + finalizaPaquete + coma + "{\"id\": \"" + clave + "\"," + "\"name\": \"" + descripcion + "\"," + "\"categories\": []," + "\"discounts\": [" + complementoCadena + "]," + "\"price\":" + precio + "," + "\"quantity\": " + cantidad + "," + "\"modifiers\": [" + "";
                                elultimofuepiezapquete = false;
                                paqueteAbierto = true;
                            } else {
                                // A plain item first closes any open package. For example, package
                                // P, pieces X and Y, then item Z gives {P..."modifiers":
                                // [{X},{Y}]},{Z}.
                                finalizaPaquete = "";
                                if (paqueteAbierto) {
                                    finalizaPaquete = "]}";
                                    paqueteAbierto = false;
                                } // cierra los modificadores del paquete anterior
                                cadena = cadena + finalizaPaquete + coma + "{\"id\": \"" + clave + "\"," + "\"name\": \"" + descripcion + "\"," + "\"categories\": []," + "\"discounts\": [" + complementoCadena + "]," + "\"price\":" + precio + "," + "\"quantity\": " + cantidad + "," + "\"modifiers\": []" + "}";
                                elultimofuepiezapquete = false;
                            }
                            coma = ",";
                        } else {
                            clavesAgregadasNegativas.remove(clave);
                        }
                    } else {
                        clavesAgregadasNegativas.add(clave);
                    }
                    ind++;
                }
            }
        }
        // Closes a package that was still open when the walk ended, for example one whose last
        // line was not a piece.
        if (paqueteAbierto) {
            cadena = cadena + "]}";
        }
        cadena = cadena + "]";
        System.out.println("generaProductos cadena:" + cadena);
        return cadena;
    }

    /**
     * Pays the note's outstanding adeudo, sent as a Float, with the customer's loyalty balance. An
     * empty hash makes it open a session first through onscreen. A non-empty hash is used directly
     * as pos_session_hash. hash must not be null, since isEmpty runs outside any try.
     */
    public static SpoonityModel.SpoonityModelPayment_loyalty_pay payment_loyalty_pay(String telefono, Hashtable nota, String hash, String urlBase, String apiKey) {
        SpoonityModel.SpoonityModelPayment_loyalty_pay response;
        if (hash.isEmpty()) {
            System.out.println("payment_loyalty_pay nota:" + nota);
            Hashtable parametros = new Hashtable();
            Hashtable data = new Hashtable();
            data.put("card_number", telefono);
            SpoonityModel.SpoonityModelHash response1;
            try {
                response1 = (SpoonityModel.SpoonityModelHash) ConexionesExternas.Post(urlBase + url_OnScreen + generaEncabezados(parametros, apiKey), generaData(data), SpoonityModel.SpoonityModelHash.class);
                System.out.println("response:" + response1);
                // A service error on the session request ends the payment with null, and no
                // payment request is sent.
                if (response1.error != null) {
                    return null;
                }
                Hashtable parametrosUsuario = new Hashtable();
                System.out.println("response.pos_session.hash:" + response1.pos_session.hash);
                parametrosUsuario.put("pos_session_hash", response1.pos_session.hash);
                Hashtable dataPayment = new Hashtable();
                dataPayment.put("card_number", telefono);
                dataPayment.put("amount", Float.parseFloat(nota.get("adeudo").toString()));
                response = (SpoonityModel.SpoonityModelPayment_loyalty_pay) ConexionesExternas.Post(urlBase + url_Payment_loyalty_pay + generaEncabezados(parametrosUsuario, apiKey), generaData(dataPayment), SpoonityModel.SpoonityModelPayment_loyalty_pay.class);
                return response;
            } catch (Exception ex) {
                Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            try {
                Hashtable parametrosUsuario = new Hashtable();
                System.out.println("hash:" + hash);
                parametrosUsuario.put("pos_session_hash", hash);
                Hashtable dataPayment = new Hashtable();
                dataPayment.put("card_number", telefono);
                dataPayment.put("amount", Float.parseFloat(nota.get("adeudo").toString()));
                response = (SpoonityModel.SpoonityModelPayment_loyalty_pay) ConexionesExternas.Post(urlBase + url_Payment_loyalty_pay + generaEncabezados(parametrosUsuario, apiKey), generaData(dataPayment), SpoonityModel.SpoonityModelPayment_loyalty_pay.class);
                return response;
            } catch (Exception ex) {
                Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
    }

    /**
     * Needs two requests in order. The onscreen POST with card_number returns a session hash, then
     * a GET on the same endpoint with that hash returns the customer data. Returns null on a null
     * or error response or on any exception.
     */
    public static SpoonityModel.SpoonityModelUser getUsuario(String telefono, String urlBase, String apiKey) {
        Hashtable parametros = new Hashtable();
        Hashtable data = new Hashtable();
        data.put("card_number", telefono);
        SpoonityModel.SpoonityModelHash response;
        try {
            response = (SpoonityModel.SpoonityModelHash) ConexionesExternas.Post(urlBase + url_OnScreen + generaEncabezados(parametros, apiKey), generaData(data), SpoonityModel.SpoonityModelHash.class);
            System.out.println("response:" + response);
            if (response == null) {
                return null;
            }
            if (response.error != null) {
                return null;
            }
            Hashtable parametrosUsuario = new Hashtable();
            System.out.println("response.pos_session.hash:" + response.pos_session.hash);
            parametrosUsuario.put("pos_session_hash", response.pos_session.hash);
            SpoonityModel.SpoonityModelUser response2 = (SpoonityModel.SpoonityModelUser) ConexionesExternas.Get(urlBase + url_OnScreen + generaEncabezados(parametrosUsuario, apiKey), SpoonityModel.SpoonityModelUser.class);
            return response2;
        } catch (Exception ex) {
            Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Reuses the session hash already held in the registration object instead of opening a new
     * session. A GET on onscreen refreshes it as a new registration object, or null on failure.
     */
    public static SpoonityModel.SpoonityModelUserRegistration getInvitado(SpoonityModel.SpoonityModelUserRegistration invitado, String urlBase, String apiKey) {
        Hashtable parametrosUsuario = new Hashtable();
        try {
            System.out.println("response.pos_session.hash:" + invitado.pos_session.hash);
            parametrosUsuario.put("pos_session_hash", invitado.pos_session.hash);
            SpoonityModel.SpoonityModelUserRegistration response2 = (SpoonityModel.SpoonityModelUserRegistration) ConexionesExternas.Get(urlBase + url_OnScreen + generaEncabezados(parametrosUsuario, apiKey), SpoonityModel.SpoonityModelUserRegistration.class);
            return response2;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * The value passed as correo is sent as the number inside the phone_number object. Returns the
     * raw response text, or null when the request throws.
     */
    public static String registerUsuario(String correo, String urlBase, String apiKey) {
        Hashtable parametros = new Hashtable();
        Hashtable data = new Hashtable();
        data.put("phone_number", "{\"number\": \"" + escapaJson(correo) + "\"," + "\"code\": \"52\"" + " }");// clave de país de México
        String registro = "";
        try {
            registro = ConexionesExternas.Post(urlBase + url_Registration + generaEncabezados(parametros, apiKey), generaData(data));
            System.out.println("registerUsuario registro:" + registro);
            return registro;
        } catch (Exception ex) {
            Logger.getLogger(Spoonity.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Builds the query string: api_key first, then &key=value for each entry, appended as the
     * values are. Values must be Strings. For a session this gives
     * api_key=...&pos_session_hash=....
     */
    private static String generaEncabezados(Hashtable parametetros, String apiKey) {
        String cadenaParametros = "api_key=" + apiKey;
        Enumeration e = parametetros.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            String valor = (String) parametetros.get(key);
            cadenaParametros += "&" + key + "=" + valor;
        }
        return cadenaParametros;
    }

    /**
     * Writes one JSON object with one member per entry, in the Hashtable's enumeration order. The
     * member format is chosen by matching the value's class name.
     */
    private static String generaData(Hashtable data) {
        String cadenaData = "{";
        String coma = "";
        Enumeration e = data.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object valorO = data.get(key);
            if (valorO.getClass().toString().contains("String")) {
                String valor = (String) data.get(key);
                // Strings already starting with "{" or "[" are treated as JSON and inserted
                // unquoted. That is how cashier, discounts, line_items and phone_number are
                // nested.
                if (valor.startsWith("{")) {
                    cadenaData += coma + "\"" + key + "\":" + valor + "";
                } else if (valor.startsWith("[")) {
                    cadenaData += coma + "\"" + key + "\":" + valor + "";
                } else {
                    cadenaData += coma + "\"" + key + "\":\"" + escapaJson(valor) + "\"";
                }
            } else if (valorO.getClass().toString().contains("Long")) {
                Long valor = (Long) data.get(key);
                cadenaData += coma + "\"" + key + "\":" + valor + "";
            } else if (valorO.getClass().toString().contains("Float")) {
                Float valor = (Float) data.get(key);
                cadenaData += coma + "\"" + key + "\":" + valor + "";
            } else if (valorO.getClass().toString().contains("Vector")) {
                cadenaData += coma + "\"" + key + "\":[]";
            } else if (valorO.getClass().toString().contains("Double")) {
                Double valor = (Double) data.get(key);
                cadenaData += coma + "\"" + key + "\":" + valor + "";
            } else {
                Integer valor = (Integer) data.get(key);
                cadenaData += coma + "\"" + key + "\":" + valor + "";
            }
            coma = ",";
        }
        cadenaData += "}";
        return cadenaData;
    }

    /**
     * Escapes only backslash and double quote. Backslashes are done first so the backslashes added
     * before quotes are not doubled: a"b\ becomes a\"b\\.
     */
    private static String escapaJson(String valor) {
        return valor.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
