package domicilios;

import java.util.Hashtable;

/**
 * Customer chosen for an invoice or a delivery. The data come from a customer table (keys
 * nombre, telefono, rfc, direccion, cp, folio, fechaUltimoPedido, municipio, estado, numero,
 * regimenFiscalReceptor; claveSucursalOrigen in rows from another branch). The callers set
 * numero themselves after asignaDatos.
 */
public class Cliente {

    public int numero;
    public String nombre;
    public String telefono;
    public String rfc;
    public String direccion;
    public String cp;
    public String folio;
    public String fechaUltimoPedido;
    public String municipio;
    public String estado;
    public String regimenFiscalReceptor;
    // Branch that owns the customer, for customers found on the central server.
    public double claveSucursalOrigen;

    public Cliente(Hashtable datos) {
        asignaDatos(datos);
    }

    /**
     * Copies the texts of the table into the fields. A missing key leaves its field unchanged.
     */
    public void asignaDatos(Hashtable h) {
        if (h.get("nombre") != null) {
            nombre = "" + h.get("nombre");
        }
        if (h.get("telefono") != null) {
            telefono = "" + h.get("telefono");
        }
        if (h.get("rfc") != null) {
            rfc = "" + h.get("rfc");
        }
        if (h.get("direccion") != null) {
            direccion = "" + h.get("direccion");
        }
        if (h.get("cp") != null) {
            cp = "" + h.get("cp");
        }
        if (h.get("folio") != null) {
            folio = "" + h.get("folio");
        }
        if (h.get("fechaUltimoPedido") != null) {
            fechaUltimoPedido = "" + h.get("fechaUltimoPedido");
        }
        if (h.get("municipio") != null) {
            municipio = "" + h.get("municipio");
        }
        if (h.get("estado") != null) {
            estado = "" + h.get("estado");
        }
        if (h.get("regimenFiscalReceptor") != null) {
            regimenFiscalReceptor = "" + h.get("regimenFiscalReceptor");
        }
        if (h.get("claveSucursalOrigen") != null) {
            claveSucursalOrigen = Double.parseDouble("" + h.get("claveSucursalOrigen"));
        }
    }
}
