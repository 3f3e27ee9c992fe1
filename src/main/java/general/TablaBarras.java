/*
 * Row model that pairs a barras string, read and written through getNombre and setNombre, with an
 * observable boolean estado. getEstado and estadoProperty return the same property object, so a
 * bound table cell and setEstadoTrue share one live state.
 */
package general;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public class TablaBarras {
	private  SimpleStringProperty barras;
	private  BooleanProperty estado;
	
	public TablaBarras(String barras, boolean estado) {
		this.barras = new SimpleStringProperty(barras);
		this.estado = new SimpleBooleanProperty(estado);
	}
	
	public String getNombre(){
		return barras.get();
	}
	
	public void setNombre(String barras){
		this.barras.set(barras);
	}
	
	public BooleanProperty getEstado(){
		return estado;
	}
	
	public BooleanProperty estadoProperty(){
		return estado;
	}
	
	public void setEstadoTrue(){
		estado.setValue(true);
	}
}
