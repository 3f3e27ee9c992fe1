package general;
import java.util.Date;
import java.util.Hashtable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import pdv.PDV;
import rmi.cajeroVirtual;

public class ConfirmationDialog
{
  private TextArea textAreaArchivoBarras;
  private int cancelarNotaLealtad = 0; private final Stage dialog; private final TextField DatoCapturado; public final TextField descuentoPorcentajeT; public TextField tfTotal = null;
  private TextField tfMesaDestino = null;
  public TextField tfNombreMesaLlevar = null; private Label lMensajes;
  private final Parent ownerRoot; private String motivo = ""; private cajeroVirtual oCajeroV = null; private PDV pdv_2 = null; private Integer tipop = Integer.valueOf(-1);
  private Hashtable comentarioProducto = null; private TextField Observaciones = null;

  public double descporcentaje; private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty(); private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper(); private final ObjectProperty onYesProperty = new SimpleObjectProperty();
  public int comingfromClose = 0; private Window ownerp; public String buttonPressed = "no"; public boolean reconexion = false;
  public TextField tfCliente;
  public CheckBox cbReservaAbierta;
  private TextField tfFecha;
  private TextField tfHora;
  private ComboBox cbSucursalesAnticipo;
  private TextArea taObservaciones;
  public boolean pagoAppMovil = false;
  
  private final EventHandler<ActionEvent> YES_HANDLER = new EventHandler<ActionEvent>()
  {
    public void handle(ActionEvent event)
    {
      if (ConfirmationDialog.this.onYesProperty.get() != null) {}
      
      if (!event.isConsumed()) {
        ConfirmationDialog.this.buttonPressed = "yes";
        ConfirmationDialog.this.confirmedProperty.setValue(Boolean.valueOf(true));
        if (ConfirmationDialog.this.ownerEffectProperty.get() != null) {
          ConfirmationDialog.this.ownerRoot.setEffect(null);
        }
        if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(7)) == 0) {
          System.out.println("La comanda es: " + ConfirmationDialog.this.DatoCapturado.getText() + ", el numero de mesa es: " + ConfirmationDialog.this.tfMesaDestino.getText());
          if (Validacion.esComanda(ConfirmationDialog.this.DatoCapturado.getText())) {
            if (Validacion.esNumeroMesa(ConfirmationDialog.this.tfMesaDestino.getText())) {
              if ((ConfirmationDialog.this.oCajeroV.comandaEnNotaAbierta(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) && (ConfirmationDialog.this.oCajeroV.puedeTransferirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) && (ConfirmationDialog.this.oCajeroV.puedeRecibirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()), new Integer(ConfirmationDialog.this.tfMesaDestino.getText())))) {
                ConfirmationDialog.this.setMesaComanda(ConfirmationDialog.this.DatoCapturado.getText() + "|" + ConfirmationDialog.this.tfMesaDestino.getText());
                ConfirmationDialog.this.DatoCapturado.setText("");
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.getDialog().close();
              }
              else if (!ConfirmationDialog.this.oCajeroV.comandaEnNotaAbierta(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) {
                ConfirmationDialog.this.lMensajes.setText("La nota esta cerrada");
              } else if (!ConfirmationDialog.this.oCajeroV.puedeTransferirComanda(new Integer(ConfirmationDialog.this.DatoCapturado.getText()))) {
                ConfirmationDialog.this.lMensajes.setText("Imposible transferir");
              } else {
                ConfirmationDialog.this.lMensajes.setText("La nota esta ocupada");
              }
            } else {
              ConfirmationDialog.this.lMensajes.setText("Número mesa no válido");
            }
          } else {
            ConfirmationDialog.this.lMensajes.setText("Número comanda no válido");
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(5)) == 0) {
          if (ConfirmationDialog.this.Observaciones.getText().compareTo("") != 0) {
            ConfirmationDialog.this.comentarioProducto.put(ConfirmationDialog.this.Observaciones.getText(), "AMBAS");
          }
          if ((ConfirmationDialog.this.comentarioProducto == null) || (ConfirmationDialog.this.comentarioProducto.isEmpty())) {
            ConfirmationDialog.this.comentarioProducto.put("S/C", "AMBAS");
          }
          ConfirmationDialog.this.Observaciones.setText("");
          ConfirmationDialog.this.lMensajes.setText("");
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(12)) == 0) {
          String mesaOrigen = ConfirmationDialog.this.DatoCapturado.getText();
          String mesaDestino = ConfirmationDialog.this.tfMesaDestino.getText();
          System.out.println("La mesa origen es: " + mesaOrigen + ", la mesa destino: " + mesaDestino);
          if (Validacion.esNumeroMesa(ConfirmationDialog.this.DatoCapturado.getText()))
          {
            if (Validacion.esNumeroMesa(ConfirmationDialog.this.tfMesaDestino.getText())) {
              Double dNumeroMesa = Double.valueOf(Double.parseDouble(mesaDestino));
              if (mesaDestino.indexOf(".") > -1) {
                Double mesaRestante = new Double(mesaDestino.substring(mesaDestino.indexOf(".") + 1));
                if (mesaRestante.doubleValue() > 10.0D) {
                  mesaDestino = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
                }
                else {
                  mesaDestino = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
                }
              }
              dNumeroMesa = Double.valueOf(Double.parseDouble(mesaOrigen));
              if (mesaOrigen.indexOf(".") > -1) {
                Double mesaRestante = new Double(mesaOrigen.substring(mesaOrigen.indexOf(".") + 1));
                if (mesaRestante.doubleValue() > 10.0D) {
                  mesaOrigen = dNumeroMesa.intValue() + "0" + mesaRestante.intValue();
                }
                else {
                  mesaOrigen = dNumeroMesa.intValue() + "00" + mesaRestante.intValue();
                }
              }
              if (ConfirmationDialog.this.oCajeroV.esMesaPadre(new Double(mesaDestino).doubleValue())) {
                ConfirmationDialog.this.tfMesaDestino.requestFocus();
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.lMensajes.setText("Mesa destino ocupada con Ctas. separadas");
              }
              else {
                if (ConfirmationDialog.this.oCajeroV.mesas(new Integer(mesaDestino)).booleanValue())
                {
                  ConfirmationDialog mensaje = new ConfirmationDialog(ConfirmationDialog.this.ownerp, "La mesa destino esta ocupada,\nse juntara con la mesa origen", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.pdv_2);
                  mensaje.setSide(Side.BOTTOM);
                  mensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                  mensaje.showAndWait();
                }
                ConfirmationDialog.this.setMesaComanda(mesaOrigen + "|" + mesaDestino);
                ConfirmationDialog.this.DatoCapturado.setText("");
                ConfirmationDialog.this.tfMesaDestino.setText("");
                ConfirmationDialog.this.lMensajes.setText("");
                ConfirmationDialog.this.getDialog().close();
              }
            } else {
              ConfirmationDialog.this.tfMesaDestino.requestFocus();
              ConfirmationDialog.this.tfMesaDestino.setText("");
              ConfirmationDialog.this.lMensajes.setText("Mesa Destino no válida");
            }
          } else {
            ConfirmationDialog.this.DatoCapturado.requestFocus();
            ConfirmationDialog.this.DatoCapturado.setText("");
            ConfirmationDialog.this.lMensajes.setText("Mesa Origen Inválida");
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(13)) == 0) {
          ConfirmationDialog.this.descporcentaje = new Double(ConfirmationDialog.this.descuentoPorcentajeT.getText()).doubleValue();
          ConfirmationDialog.this.comingfromClose = 0;
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(18)) == 0) {
          ConfirmationDialog.this.capturoMesaTransferir();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(20)) == 0) {
          ConfirmationDialog.this.setNombreMesaLlevar(ConfirmationDialog.this.tfNombreMesaLlevar.getText().toString());
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(22)) == 0) {
          ConfirmationDialog.this.cancelarNotaLealtad = 1;
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(23)) == 0) {
          try {
            ConfirmationDialog.this.pdv_2.oCajeroV.reconecta();
            ConfirmationDialog.this.reconexion = true;
            
            ConfirmationDialog.this.getDialog().close();
          } catch (Exception e) {
            System.out.println("Error: " + e);
            ConfirmationDialog.this.getDialog().showAndWait();
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(24)) == 0)
        {
          ConfirmationDialog.this.textAreaArchivoBarras.setText(ConfirmationDialog.this.textAreaArchivoBarras.getText().toUpperCase());
          System.out.println("textAreaArchivoBarras.getText().contains(\"\\n\")):" + ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n"));
          if (!ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n")) {
            ConfirmationDialog.this.textAreaArchivoBarras.setText(ConfirmationDialog.this.textAreaArchivoBarras.getText().toUpperCase() + "\n");
          }
          System.out.println("2 textAreaArchivoBarras.getText().contains(\"\\n\")):" + ConfirmationDialog.this.textAreaArchivoBarras.getText().contains("\n"));
          String error = Formato.RevisaDatosBarrasComandera(ConfirmationDialog.this.textAreaArchivoBarras.getText());
          if ((!ConfirmationDialog.this.textAreaArchivoBarras.getText().equals("")) && (!error.equals("")))
          {
            ConfirmationDialog.this.lMensajes.setText(error);
          }
          else {
            Formato.guardaDatosBarras(ConfirmationDialog.this.textAreaArchivoBarras.getText());
            String motivo = "En la comandera con IP: " + ConfirmationDialog.this.pdv_2.IP2 + " se re direccionan impresoras: " + ConfirmationDialog.this.textAreaArchivoBarras.getText();
            if (motivo.length() > 300) {
              motivo = motivo.substring(0, 300);
            }
            ConfirmationDialog.this.pdv_2.oCajeroV.guardaAutorizacion(Formato.obtenEntero(ConfirmationDialog.this.pdv_2.oCajeroV.generaClave(ConfirmationDialog.this.pdv_2.passwordOriginal)), motivo, "RedireccionImpresora", 0);
            ConfirmationDialog.this.getDialog().close();
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(28)) == 0) {
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(29)) == 0)
        {
          if ((!Validacion.esNombre(ConfirmationDialog.this.tfCliente.getText())) || (ConfirmationDialog.this.tfCliente.getText().length() > 200)) {
            ConfirmationDialog.this.lMensajes.setText("Nombre incorrecto o muy lago con mas de 200 caracteres");
            ConfirmationDialog.this.tfCliente.requestFocus();
            ConfirmationDialog.this.tfCliente.selectAll();
          } else {
            String monto = ConfirmationDialog.this.tfTotal.getText();
            monto = monto.replace("$", "");
            Double montoD = Formato.obtenDouble(monto);
            if (montoD.compareTo(Double.valueOf(0.0D)) <= 0) {
              ConfirmationDialog.this.lMensajes.setText("El monto no es válido");
              ConfirmationDialog.this.tfTotal.requestFocus();
              ConfirmationDialog.this.tfTotal.selectAll();
            } else {
              boolean horaValida = true;
              String hora = ConfirmationDialog.this.tfHora.getText();
              System.out.println("hora: " + hora);
              if (!hora.isEmpty()) {
                if (hora.indexOf(":") > 0) {
                  try {
                    String horas = hora.substring(0, hora.indexOf(":"));
                    System.out.println("horas: " + horas);
                    if ((Formato.obtenEntero(horas) < 0) || (Formato.obtenEntero(horas) > 24)) {
                      horaValida = false;
                    }
                    String minutos = hora.substring(hora.indexOf(":") + 1);
                    System.out.println("minutos: " + minutos);
                    if ((Formato.obtenEntero(minutos) < 0) || (Formato.obtenEntero(minutos) > 60)) {
                      horaValida = false;
                    }
                    Date fechaActual = new Date();
                    Date fechaEvalua = new Date();
                    fechaEvalua.setHours(Formato.obtenEntero(horas));
                    fechaEvalua.setMinutes(Formato.obtenEntero(minutos));
                    if (fechaActual.compareTo(fechaEvalua) > 0)
                    {
                      if ((fechaActual.getDate() != fechaEvalua.getDate()) || (fechaActual.getMonth() != fechaEvalua.getMonth()) || (fechaActual.getYear() != fechaEvalua.getYear()))
                      {
                        ConfirmationDialog.this.lMensajes.setText("La fecha no puede ser menor a la actual");
                        ConfirmationDialog.this.tfHora.setText(fechaActual.getHours() + ":" + fechaActual.getMinutes());
                        ConfirmationDialog.this.tfHora.requestFocus();
                        ConfirmationDialog.this.tfHora.selectAll(); return;
                      }
                      ConfirmationDialog.this.tfHora.setText(fechaActual.getHours() + ":" + fechaActual.getMinutes());
                    }
                  } catch (Exception ex) {
                    horaValida = false;
                  }
                }
                else {
                  horaValida = false;
                }
              }
              else {
                horaValida = false;
              }
              if (!horaValida) {
                ConfirmationDialog.this.lMensajes.setText("La hora no es válida");
                ConfirmationDialog.this.tfHora.requestFocus();
                ConfirmationDialog.this.tfHora.selectAll();
              }
              else if (ConfirmationDialog.this.taObservaciones.getText().length() > 100) {
                ConfirmationDialog.this.lMensajes.setText("Las observaciones deben ser menor a 100 caracteres");
                ConfirmationDialog.this.taObservaciones.requestFocus();
                ConfirmationDialog.this.taObservaciones.selectAll();
              }
              else {
                boolean clienteNuevo = false;
                if (!ConfirmationDialog.this.oCajeroV.catalogo.clientesOFDP.containsValue(ConfirmationDialog.this.tfCliente.getText())) {
                  clienteNuevo = true;
                }
                Integer claveCliente = new Integer(ConfirmationDialog.this.ObtieneClaveCliente(ConfirmationDialog.this.tfCliente.getText()));
                if (clienteNuevo) {
                  ConfirmationDialog.this.oCajeroV.catalogo.clientesOFDP.put("" + claveCliente, ConfirmationDialog.this.tfCliente.getText());
                }
                String FechaReservacionCompleta = ConfirmationDialog.this.cbReservaAbierta.isSelected() ? null : ConfirmationDialog.this.tfFecha.getText() + " " + ConfirmationDialog.this.tfHora.getText();
                String ClaveSucursalReservacion = ConfirmationDialog.this.cbReservaAbierta.isSelected() ? null : ConfirmationDialog.this.ObtieneClaveSucursal(ConfirmationDialog.this.cbSucursalesAnticipo.getValue().toString());
                
                ConfirmationDialog.this.setoAnticipo(new Hashtable());
                ConfirmationDialog.this.getoAnticipo().put("CLAVESUCURSAL", Integer.valueOf(ConfirmationDialog.this.oCajeroV.getClaveSucursal()));
                ConfirmationDialog.this.getoAnticipo().put("CLAVECONTROL", ConfirmationDialog.this.oCajeroV.getClaveControl());
                

                if (FechaReservacionCompleta != null) {
                  // the captured date goes into an SQL literal, so quotes are escaped
                  ConfirmationDialog.this.getoAnticipo().put("FECHARESERAVACION", "TO_DATE('" + FechaReservacionCompleta.replace("'", "''") + "', 'dd/MM/YYYY HH24:MI')");
                }
                if (ClaveSucursalReservacion != null) {
                  ConfirmationDialog.this.getoAnticipo().put("CLAVESUCURSALRESERVACION", ClaveSucursalReservacion + "");
                }
                ConfirmationDialog.this.getoAnticipo().put("SALDO", montoD.toString());
                ConfirmationDialog.this.getoAnticipo().put("MONTO", montoD.toString());
                ConfirmationDialog.this.getoAnticipo().put("OBSERVACIONES", "'" + Validacion.validaCaracteres(ConfirmationDialog.this.taObservaciones.getText()) + "'");
                ConfirmationDialog.this.getoAnticipo().put("CLAVECLIENTE", claveCliente + "");
                


                ConfirmationDialog.this.ocultaTeclado();
                ConfirmationDialog.this.getDialog().close();
              }
            }
          }
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(37)) == 0) {
          ConfirmationDialog.this.pagoAppMovil = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
        else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(42)) == 0) {
          if (!ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText().toUpperCase().replace(" ", "").contains("SINCOLONIA"))
          {
            if (Validacion.esColonia(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText())) {
              if (!Formato.contieneColoniaSucursal(ConfirmationDialog.this.oCajeroV.catalogo.hColonias, ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText(), ConfirmationDialog.this.clavecolonia))
              {
                if ((ConfirmationDialog.this.oCajeroV.dameValor("VENTAS", "52")) && (ConfirmationDialog.this.oCajeroV.dameCadena("VENTAS", "32") != null) && (ConfirmationDialog.this.oCajeroV.catalogo.preciosProductos.containsKey(ConfirmationDialog.this.oCajeroV.dameCadena("VENTAS", "32"))))
                {
                  if (((Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText())) && (Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue() != ConfirmationDialog.this.costoServicioDom)) || (((!Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()).equals(Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom))) && (Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()))))) {
                    if ((!Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom).equals(Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()))) && (ConfirmationDialog.this.oCajeroV.existenClientesConColonia(Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom)))) {
                      ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = -1;
                      ConfirmationDialog aviso = new ConfirmationDialog(ConfirmationDialog.this.oCajeroV.getPDV().getRoot().getScene().getWindow(), "Desea actualizar el nombre de la colonia a los clientes que tienen asignada esta colonia", 43, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                      aviso.setSide(Side.BOTTOM);
                      aviso.setOwnerEffect(ConfirmationDialog.this.oCajeroV.getPDV().createGreyOutEffect());
                      aviso.showAndWait();
                      if (aviso.reconexion) {
                        ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 0;
                      } else {
                        ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 1;
                      }
                    }
                    ConfirmationDialog.this.oCajeroV.getPDV().pidePassword(null, 14, "&&Actualizar informaci\u00f3n de colonia");
                    if (!ConfirmationDialog.this.oCajeroV.getPDV().autoriza) {
                      return;
                    }
                    if (ConfirmationDialog.this.clavecolonia > 0) {
                      ConfirmationDialog.this.oCajeroV.actualizaColoniaServicioDom(ConfirmationDialog.this.clavecolonia, Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()), Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue(), Formato.formatoColoniaSucursal(ConfirmationDialog.this.nombreColoniaServicioDom));
                    }
                    else {
                      ConfirmationDialog.this.clavecolonia = ConfirmationDialog.this.oCajeroV.agregaColoniaServicioDom(Formato.formatoColoniaSucursal(ConfirmationDialog.this.tfNuevoNombreSerivioDom.getText()), Formato.obtenDouble(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText()).doubleValue());
                    }
                    ConfirmationDialog.this.getDialog().close();
                  } else if (!Validacion.esDinero(ConfirmationDialog.this.tfNuevoCostoServicioDom.getText())) {
                    ConfirmationDialog.this.mensajePersonalizado("El costo por servicio debe ser mayor o igual a cero");
                  } else {
                    ConfirmationDialog.this.getDialog().close();
                  }
                }
              } else {
                ConfirmationDialog.this.mensajePersonalizado("Ya existe una colonia con ese nombre.");
              }
            } else {
              ConfirmationDialog.this.mensajePersonalizado("Nombre de colonia invalida");
            }
          } else {
            ConfirmationDialog.this.mensajePersonalizado("No es posible editar esta colonia");
          }
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(43)) == 0) {
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.oCajeroV.respuestaUpdateClienteDomicilio = 0;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(44)) == 0) {
          ConfirmationDialog.this.reconexion = true;
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(51)) == 0) {
          ConfirmationDialog.this.muestraDialogoTraspasoLlevarComedor();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(52)) == 0) {
          ConfirmationDialog.this.muestraDialogoTraspasoComedorLlevar();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(53)) == 0) {
          ConfirmationDialog.this.validaFechasCapturadas();
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(54)) == 0) {
          boolean validado = ConfirmationDialog.this.validaClienteCredito();
          if (validado) {
            ConfirmationDialog.this.oCajeroV.getPDV().pidePassword(ConfirmationDialog.this.oCajeroV.nota, 19, "Alta de cliente credito \n desde comandera");
            if (ConfirmationDialog.this.oCajeroV.getPDV().autoriza) {
              String guardado = ConfirmationDialog.this.oCajeroV.saveClienteCredito(ConfirmationDialog.this.tfnombrecred.getText(), ConfirmationDialog.this.tfdireccioncred.getText(), ConfirmationDialog.this.tftelefonocred.getText(), ConfirmationDialog.this.tfcpcred.getText(), ConfirmationDialog.this.tfrfccred.getText(), ConfirmationDialog.this.tfplazocred.getText(), ConfirmationDialog.this.tflimitecred.getText(), ConfirmationDialog.this.tfcoloniacred.getText(), ConfirmationDialog.this.tfestadocred.getText(), ConfirmationDialog.this.tfmunicipiocred.getText(), ConfirmationDialog.this.tfpaiscred.getText(), ConfirmationDialog.this.tfemailcred.getText(), ConfirmationDialog.this.tfgrupocred.getText(), ConfirmationDialog.this.tfempresacred.getText());
              String[] parts = guardado.split("-");
              int guardo = Integer.parseInt(parts[0]);
              String numcliente = "";
              if (parts.length > 1) {
                numcliente = parts[1];
                numcliente = numcliente.replace("[", "");
                numcliente = numcliente.replace("]", "");
                numcliente = numcliente.replace("{", "");
                numcliente = numcliente.replace("}", "");
              }
              ConfirmationDialog cdmensaje = null;
              switch (guardo) {
              case 1: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "El cliente " + numcliente + " se guardo correctamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
                break;
              case 2: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "El cliente ya existe en el sistema", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
                break;
              default: 
                cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "Hubo un error al guardar el cliente, intente nuevamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
                cdmensaje.setSide(Side.BOTTOM);
                cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
                cdmensaje.showAndWait();
              }
              ConfirmationDialog.this.getDialog().close();
            } else {
              ConfirmationDialog cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), "Requiere validación para guardar el cliente, intente nuevamente", 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
              cdmensaje.setSide(Side.BOTTOM);
              cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
              cdmensaje.showAndWait();
            }
          } else {
            ConfirmationDialog cdmensaje = new ConfirmationDialog(ConfirmationDialog.this.dialog.getScene().getWindow(), ConfirmationDialog.this.lMensajes.getText(), 1, ConfirmationDialog.this.oCajeroV, ConfirmationDialog.this.oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(ConfirmationDialog.this.createGreyOutEffect());
            cdmensaje.showAndWait();
          }
        } else if (ConfirmationDialog.this.tipop.compareTo(Integer.valueOf(59)) == 0) {
          ConfirmationDialog.this.oCajeroV.recargarCatalogos();
          ConfirmationDialog.this.estaVisible = false;
          ConfirmationDialog.this.getDialog().close();
        } else {
          ConfirmationDialog.this.ocultaTeclado();
          ConfirmationDialog.this.getDialog().close();
        }
      }
    }
  };
  
  public TextField tfNuevoNombreSerivioDom; public TextField tfNuevoCostoServicioDom; public double costoServicioDom = 0.0D; public int clavecolonia = 0; public String nombreColoniaServicioDom = "";
  
  private TextField tfnombrecred;
  private TextField tfdireccioncred;
  private TextField tfcoloniacred;
  private TextField tfmunicipiocred;
  private TextField tfestadocred;
  private TextField tfpaiscred;
  private TextField tfcpcred;
  private TextField tftelefonocred;
  private TextField tfrfccred;
  private TextField tfemailcred;
  private TextField tfplazocred;
  private TextField tflimitecred;
  private TextField tfgrupocred;
  private TextField tfempresacred;
  private boolean estaVisible = false;
}
