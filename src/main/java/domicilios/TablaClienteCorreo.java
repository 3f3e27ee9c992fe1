/*
 * Row model for a client email table, holding two key strings, an address and a boolean state.
 * estadoS is a text copy of the state made once in the constructor (true → "true"). setEstadoTrue
 * changes only estado, so estadoS keeps its first value. getEstado and estadoProperty return the
 * same property object, so a column bound to "estado" observes changes made through setEstadoTrue.
 */
package domicilios;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public class TablaClienteCorreo {
        private SimpleStringProperty clavecorreo,  clavecliente, correo ;
        private SimpleStringProperty estadoS;
        private BooleanProperty estado;
         public TablaClienteCorreo(String clavecorreo,String clavecliente, String correo,boolean estado) {
            this.clavecorreo = new SimpleStringProperty(clavecorreo);
            this.clavecliente = new SimpleStringProperty(clavecliente);
            this.correo = new SimpleStringProperty(correo);
            this.estado=new SimpleBooleanProperty(estado);
            this.estadoS=new SimpleStringProperty(""+estado);
            
          
           }

        public String getClaveCorreo() {
            return clavecorreo.get();
        }

        public String getClaveCliente() {
            return clavecliente.get();
        }

          public String getCorreo() {
            return correo.get();
        }
        public String getEstadoS() {
            return estadoS.get();
        }

        public BooleanProperty getEstado() {
            return estado;
        }
        
        public BooleanProperty estadoProperty() {
            return estado;
        }
        public void setEstadoTrue() {
            this.estado.setValue(true);
        }
    }
