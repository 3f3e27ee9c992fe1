package general;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.CheckBox;

/**
 * Row model for the employee discount list: a selection CheckBox, the employee key and the
 * employee name. The CheckBox is a scene node, shown by the cell of the "seleccionado" column.
 */
public class TablaDescuentoEmpleado {
	private  CheckBox seleccionado;
	private  SimpleStringProperty empleado;
	private  SimpleStringProperty nombre;

	public TablaDescuentoEmpleado(CheckBox seleccionado, String empleado, String nombre) {
		this.seleccionado = seleccionado;
		this.empleado = new SimpleStringProperty(empleado);
		this.nombre = new SimpleStringProperty(nombre);
	}

	public CheckBox getSeleccionado() {
		return seleccionado;
	}

	public String getEmpleado() {
		return empleado.get();
	}

	public String getNombre() {
		return nombre.get();
	}
}
