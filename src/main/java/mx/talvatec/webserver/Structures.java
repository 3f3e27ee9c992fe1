/*
 * Plain holders for MercadoPago payment-intent, QR and payment-list JSON, with fields named after
 * the JSON keys so Gson can map them. A list response holds elements, and each element holds
 * payments. String fields start as empty strings, so when Gson builds these through their
 * no-argument constructors a key absent from the JSON stays empty, while the ArrayList fields
 * start null.
 */
package mx.talvatec.webserver;

import java.util.ArrayList;

public class Structures {
    
    /*
        ESTRUCTURA DE INTENCION DE PAGO PARA MERCADOPAGO
    */
    public static class MercadoPago_Intencion{
        public String id = "";
        /**
         * Nested QR object, null until the JSON supplies qr.
         */
        public MercadoPago_QR qr = null;
        public String status = "";
        public String date_created = "";
        public String date_last_updated = "";
        public String uuid = "";
        public String user_id = "";
        public String name = "";
        public String fixed_amount = "";
        public String category = "";
        public String store_id = "";
        public String external_id  = "";
    }
    
    /**
     * Instance factories named after each nested class. They need a Structures object, whereas the
     * static nested classes can also be created directly with new.
     */
    public MercadoPago_Intencion MercadoPago_Intencion(){
       return (new MercadoPago_Intencion());
    }
    
    public static class MercadoPago_QR{
        public String image = "";
        public String template_document = "";
        public String template_image = "";
    }
    
    public MercadoPago_QR MercadoPago_QR(){
       return (new MercadoPago_QR());
    }  
    
    public static class MercadoPago_Referencia{
        public String external_reference = "";
    }
    
    public MercadoPago_Referencia MercadoPago_Referencia(){
       return (new MercadoPago_Referencia());
    }    
    
    public static class MercadoPago_Elementos{
        /**
         * Null unless the JSON has an elements array.
         */
        public ArrayList<MercadoPago_Elemento> elements;
        public String next_offset = "";
        public String total = "";
    }
    
    public MercadoPago_Elementos MercadoPago_Elementos(){
       return (new MercadoPago_Elementos());
    }     
    
    public static class MercadoPago_Elemento{
        /**
         * Null unless the JSON carries a payments array.
         */
        public ArrayList<MercadoPago_Pago> payments;
        public String order_status = "";
        public String preference_id = "";
    }
    
    public MercadoPago_Elemento MercadoPago_Elemento(){
       return (new MercadoPago_Elemento());
    }    
    
    public static class MercadoPago_Pago{
        public String id = "";
        public String status = "";
    }
    
    public MercadoPago_Pago MercadoPago_Pago(){
       return (new MercadoPago_Pago());
    }    
    
}
