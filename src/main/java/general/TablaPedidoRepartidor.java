package general;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.CheckBox;

/**
 * Row model for the delivery notes of the courier assignment list: a selection CheckBox, note,
 * total, note time, customer key, customer name, telephone, address, courier key, courier name and
 * state. The CheckBox is a scene node, shown by the cell of the "seleccionado" column.
 */
public class TablaPedidoRepartidor {
	private  CheckBox seleccionado;
	private  SimpleStringProperty nota;
	private  SimpleStringProperty total;
	private  SimpleStringProperty hora;
	private  SimpleStringProperty cvecte;
	private  SimpleStringProperty cliente;
	private  SimpleStringProperty telefono;
	private  SimpleStringProperty direccion;
	private  SimpleStringProperty cveemp;
	private  SimpleStringProperty repartidor;
	private  SimpleStringProperty estado;

	public TablaPedidoRepartidor(CheckBox seleccionado, String nota, String total, String hora, String cvecte, String cliente,
			String telefono, String direccion, String cveemp, String repartidor, String estado) {
		this.seleccionado = seleccionado;
		this.nota = new SimpleStringProperty(nota);
		this.total = new SimpleStringProperty(total);
		this.hora = new SimpleStringProperty(hora);
		this.cvecte = new SimpleStringProperty(cvecte);
		this.cliente = new SimpleStringProperty(cliente);
		this.telefono = new SimpleStringProperty(telefono);
		this.direccion = new SimpleStringProperty(direccion);
		this.cveemp = new SimpleStringProperty(cveemp);
		this.repartidor = new SimpleStringProperty(repartidor);
		this.estado = new SimpleStringProperty(estado);
	}

	public CheckBox getSeleccionado() {
		return seleccionado;
	}

	public String getNota() {
		return nota.get();
	}

	public String getTotal() {
		return total.get();
	}

	public String getHora() {
		return hora.get();
	}

	public String getCvecte() {
		return cvecte.get();
	}

	public String getCliente() {
		return cliente.get();
	}

	public String getTelefono() {
		return telefono.get();
	}

	public String getDireccion() {
		return direccion.get();
	}

	public String getCveemp() {
		return cveemp.get();
	}

	/**
	 * Courier key; set together with setNombre when the note is assigned to a courier.
	 */
	public void setCveemp(String cveemp) {
		this.cveemp.set(cveemp);
	}

	public String getRepartidor() {
		return repartidor.get();
	}

	/**
	 * Name of the courier the note is assigned to (the repartidor column), not the customer's.
	 */
	public void setNombre(String nombre) {
		this.repartidor.set(nombre);
	}

	public String getEstado() {
		return estado.get();
	}
}
