package domicilios;

import java.io.Serializable;
import java.util.Vector;

/**
 * A customer's fiscal address and e-mails. It is sent to the server (colocaDireccionCliente), so
 * it is Serializable. correo holds the e-mails as one comma list, correos one e-mail per entry.
 */
public class DireccionCliente implements Serializable {

    private static final long serialVersionUID = 1L;

    public int clavecliente;
    public String calle;
    public String noexterior;
    public String nointerior;
    public String colonia;
    public String localidad;
    public String referencia;
    public String municipio;
    public String estado;
    public String pais;
    public String cp;
    public String correo;
    public Vector correos;

    public DireccionCliente() {
        correos = new Vector();
    }
}
