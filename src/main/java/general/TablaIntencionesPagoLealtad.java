package general;

import javafx.beans.property.SimpleStringProperty;

/**
 * Row model for a loyalty payment intent of a note: date, customer e-mail, note, amount, customer
 * key and points (or visits). The note is exposed as Nota and the amount as Importe, the names the
 * table columns use.
 */
public class TablaIntencionesPagoLealtad {
	private  SimpleStringProperty fecha;
	private  SimpleStringProperty correo;
	private  SimpleStringProperty nota;
	private  SimpleStringProperty importe;
	private  SimpleStringProperty claveCliente;
	private  SimpleStringProperty puntos;

	public TablaIntencionesPagoLealtad(String fecha, String correo, String clavenota, String monto, String claveCliente, String puntos) {
		this.fecha = new SimpleStringProperty(fecha);
		this.correo = new SimpleStringProperty(correo);
		this.nota = new SimpleStringProperty(clavenota);
		this.importe = new SimpleStringProperty(monto);
		this.claveCliente = new SimpleStringProperty(claveCliente);
		this.puntos = new SimpleStringProperty(puntos);
	}

	public String getFecha() {
		return fecha.get();
	}

	public String getCorreo() {
		return correo.get();
	}

	public String getNota() {
		return nota.get();
	}

	public String getImporte() {
		return importe.get();
	}

	public String getClaveCliente() {
		return claveCliente.get();
	}

	public String getPuntos() {
		return puntos.get();
	}
}
