package pdv;
import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {
	 public ToggleButton btnTablaResumen;
	 private TableView<TablaNotas> Operacion;
	 public cajeroVirtual oCajeroV;
	 private  PasswordField pfLogueo ;
	 private Label lMensaje;
	 private Pane root;
	 private Label lMensajeNota;
	 ConfirmationDialog cdComentarios,cdCambioMesa, cdPagarTarjeta, cdmensaje;
	 PDV _parent;
	 public String numeroMesa="0";
	 String mesaDestino;
	 String mesaOrigen;
	 int estado;          //si la nota esta pagada o no(Abonada)
	 int tipoVenta;       //si es una venta o un clock-in/out o un error
	 double adeudo;       //cuanto se debe de la nota
	 
	 
	 
	 public String comentarioBarra;
	 public String comentarioDescripcion;	 
	 public boolean autoriza = false;
	 
	 /*  PROGRAMA DE LEALTAD */
	SpoonityFrame iSpoonityFrame;
	
	public boolean esPagoAplicacion=false;

	/*
	 * Cobra la nota actual con tarjeta bancaria
	 */



	public void tarjeta()
	{				
		// Card payment flow. Returns early when the note may not be paid by card, when a
		// platform-type note (tipoVenta 7) is not paid through the app, or when a cashier-shift
		// rule blocks it.
		if (!verificaMetodoPago(oCajeroV.nota, "TARJETA")) {
			return;
		}
		Formato.ventanaPagar(oCajeroV);
		enviaComandaYCarga();
		cdPagarTarjeta.inicializa();
		// A tipoVenta of 7 may only be settled by the PLATAFORMAS method, so card payment stops
		// here unless esPagoAplicacion is set.
		if (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 7 && !esPagoAplicacion) {
			  ConfirmationDialog  cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), 
						"Aviso\nEsta nota es de tipo plataforma, solo puede ser pagada por método PLATAFORMAS\n ",
						1,oCajeroV,this);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
			return;
		}
		
		
		
	
		
		int edo = (int)oCajeroV.nota.get("estado");
		if(edo==1 || edo== 5 || edo ==4)
		{
			lMensajeNota.setText("La nota ya fue pagada.");
		}
		 System.out.println("La nota a tarjeta tiene: "+oCajeroV.nota);
		if(oCajeroV.nota!=null)
		{
			 Formato.ventanaNumeroPersonas(oCajeroV);
			// Notes whose own estado is 4 (NUEVO in the log below) skip the whole card flow.
			if(((Integer)oCajeroV.nota.get("estado")).intValue()!=4) //ESTADO NUEVO
			{
				    /*   Si es cierre de turno y una nota tiene al cajero, no se puede abonar con tarjeta */
				 if(oCajeroV.dameValor("CIERRE","21") && (oCajeroV.nota.get("empleado")!=null && Formato.obtenEntero(oCajeroV.nota.get("empleado").toString())!=0) && Formato.obtenEntero(oCajeroV.nota.get("empleado").toString())!=(int)oCajeroV.subcajero)
				 {
					lMensajeNota.setText("La nota ya fue abonada");
					
					ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La nota ya fue abonada por:\n"+oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()),
							1,oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
					return;
				 }
				 
				 
				 /*  PROGRAMA DE LEALTAD */
				 if(Utils.spoonityActive(oCajeroV))
				 {
					 // The loyalty frame opens only when the table has no abonada note and the
					 // Spoonity payment was not cancelled.
					 if(!oCajeroV.mesaConNotaAbonada())
					 {
						if(!verificaPagoCaneladoSpoonity())
						{
							// generaClave must return digits, or Integer.parseInt throws
							// NumberFormatException before the frame opens.
							iSpoonityFrame= new SpoonityFrame(root.getScene().getWindow(), oCajeroV, this, Integer.parseInt(oCajeroV.generaClave(pfLogueo.getText())),"TARJETA",false);
							iSpoonityFrame.setSide(Side.LEFT);
							iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
							iSpoonityFrame.showAndWait();				
						}
					 }
				 }							
				System.out.println("estado: "+estado+", NUEVO: "+4+", ABONADO: "+2+", VENTA:"+0+", PAGOCANCELADO: "+6);
				// Branches on the estado field, not on the note's own estado: 2 abonado, 0 venta,
				// 6 pago cancelado.
				if(estado == 2 ) //abonado
				{					
					adeudo = oCajeroV.cuantoDebeNota();
					cdPagarTarjeta.setTotal(adeudo+"");
					cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					// The note can be paid at the cashier while the dialog is open, so this is
					// checked after the dialog and validation is skipped.
					if(estaPagadaEnCaja())
					{
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}
					lMensaje.setText("Nota abonada");										
					// Validation runs only when the dialog left a non-empty cambio.
					if(!cdPagarTarjeta.getCambio().isEmpty())
					{
						System.out.println("Paso a Validar");
						ValidaPagoTarjeta();					
					}
				}
				else if(estado == 0 || estado == 6) //venta -- pagocancelado
				{						
						// new Integer throws NumberFormatException if numeroMesa is not numeric;
						// it starts as "0".
						if(tipoVenta==1 && oCajeroV.mesaAbierta(new Integer(numeroMesa)))
						{
								adeudo = oCajeroV.cuantoDebeNota();
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}
						else if(estado==6) //pagado cancelado, sigue llegando a vista tarjeta el mismo monto
						{
								adeudo = oCajeroV.cuantoDebeNota();
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}
						else if (Formato.obtenEntero(oCajeroV.nota.get("ventaExterna").toString()) < 0) {
								tarjetaPlataforma();
						}
						else {
								adeudo = oCajeroV.cuantoDebeNota();
								// adeudo is computed first; if the discount check handles the
								// note, nothing else happens.
								if (verificaElegibilidadAgregaDescuentoYPagoNota()){ return;}
								cdPagarTarjeta.setTotal(adeudo+"");
								cdPagarTarjeta.setVentaEspecial((int)oCajeroV.nota.get("ventaespecial"));
								etiquetaLealtad(1);
								cdPagarTarjeta.showAndWait();
								if(estaPagadaEnCaja())
								{
									capturoNumeroNota();
									lMensajeNota.setText("La nota ya se pago en la caja");
									return;
								}						
								System.out.println(cdPagarTarjeta.getCambio().isEmpty());
								if(!cdPagarTarjeta.getCambio().isEmpty())
								{
									System.out.println("Paso a Validar");
									ValidaPagoTarjeta();					
								}
						}		
				}
			 }
		 }	 
	}
    

	//Abre la ventana dialogo para escribir comentarios a un producto
	public void comentarioProducto()
{
	 // While the summary table is selected, comments are not taken; only cdmensaje is shown.
	 if(this.btnTablaResumen.selectedProperty().getValue())
	 {
		cdmensaje.showAndWait();
		return;
	 }
	 System.out.println("oCajeroV.nota : "+oCajeroV.nota);
	 if(oCajeroV.nota!=null)
	 {	
		 Hashtable prodRevisar = (Hashtable)oCajeroV.nota.get("descripciones");
		 System.out.println("prodRevisar: "+prodRevisar);
		 if(prodRevisar.size() > 0)
		 {
			 TablaNotas tempo;
			 tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
			 String descProd="";
			 if(oCajeroV.comanda!=null) //Se capturan comentarios para quitar productos
			 {
				// La lista de indices debe tener algo seleccionado para poder buscar los comentarios
				 if(Operacion.getSelectionModel().getSelectedIndex() != -1){
					 int ind = Operacion.getSelectionModel().getSelectedIndex();
					 descProd = tempo.getDescripcion().toString();
					 String clav = "";
					 // The parsed values are discarded; a non-numeric importe, precio, cantidad or
					 // comanda throws NumberFormatException here, before the comanda vectors
					 // change.
					 Double.valueOf(Double.parseDouble(tempo.getImporte()));
					 Double.valueOf(Double.parseDouble(tempo.getPrecio()));
					 Double.valueOf(Double.parseDouble(tempo.getCantidad()));
					 Integer.valueOf(Integer.parseInt(tempo.getComanda()));
					 System.out.println("El vector es: "+oCajeroV.comanda.clavesProductos);
					 // The table lists products in reverse order of clavesProductos, e.g. 5 keys
					 // and row 0 selected gives vector index 4.
					 ind = oCajeroV.comanda.clavesProductos.size()-ind-1;
					 String cve = (String)oCajeroV.comanda.clavesProductos.get(ind);
					 System.out.println("La diferencia es: "+ind+", La clave del vector es: "+cve);
					 clav = tempo.getClave();
					 // The comment is stored only when the row's clave matches the key at the
					 // mapped index.
					 if(clav.compareTo(cve) == 0)
					 {
						 	 cdComentarios.setComentarios(new Hashtable<>());
							if(oCajeroV.comanda != null)
							{//si es una cancelación
								// Inside this branch comanda is never null, so the barras button
								// is always hidden.
								cdComentarios.barrasButtonComentarios.setVisible(false);
							}
							 cdComentarios.showAndWait();
							//	Ahora hay que guardar las variables en la nota
							 System.out.println(cdComentarios.getComentarios());
							 String comentarioCompleto = "";
							 // Keys are joined with ", " in Hashtable enumeration order, which is
							 // unspecified; the two fields end up holding the last entry
							 // enumerated.
							 Enumeration enu = cdComentarios.getComentarios().keys();
							 while(enu.hasMoreElements())
							 {
								 comentarioDescripcion = enu.nextElement().toString();
								 comentarioBarra = cdComentarios.getComentarios().get(comentarioDescripcion).toString();
								 if(comentarioCompleto.compareTo("") == 0)
								 {
									 comentarioCompleto = comentarioDescripcion;
								 }
								 else
								 {
									 comentarioCompleto = comentarioCompleto +", "+ comentarioDescripcion;
								 }
							 }
							 Vector temp2 = new Vector();
							 
							 boolean contieneSeparador = false;
							 // A "!@!" marker in the existing comment for this product is carried
							 // over to the new one.
							 if(oCajeroV.comanda.vcomentarioDescripcion.size()>=ind){
								 Hashtable hComentario = (Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind);
								
							        Enumeration enumComentario = hComentario.keys();
							       
							        while (enumComentario.hasMoreElements()) {
							        	String clave = enumComentario.nextElement().toString();
							        	  if((hComentario.get(clave).toString()).indexOf("!@!") != -1)
							        	  {
							        		  contieneSeparador = true;
							        	  }
							        }
							        
							    
							}

							if(contieneSeparador)
							{
								comentarioCompleto =comentarioCompleto+", !@!";
							}
							temp2.addElement(comentarioCompleto);
							Hashtable htTemp2 = new Hashtable();
							// The new comment is stored as a one-element Vector under the key
							// "AMBAS".
							htTemp2.put("AMBAS",temp2);
							// Remove then add at the same index replaces the entry in place,
							// keeping both comment vectors aligned with clavesProductos.
							oCajeroV.comanda.vcomentarioFecha.remove(ind);
							oCajeroV.comanda.vcomentarioDescripcion.remove(ind);
							oCajeroV.comanda.vcomentarioFecha.add(ind,Formato.darformatoFecha_Hora());
							oCajeroV.comanda.vcomentarioDescripcion.add(ind,htTemp2);
							System.out.println("El vector de descripciones comentarios es2: "+oCajeroV.comanda.vcomentarioDescripcion);
					 }
					 
				}
			 }
			 else//Manda los comentarios a las barras
			 {
				 // With IMPRESIÓN/10 on, comments are not sent to the barras.
				 if(oCajeroV.dameValor("IMPRESIÓN","10"))
				 {
					 return;
				 }
				 cdComentarios.setComentarios(new Hashtable<>());
				 if(oCajeroV.comanda != null)
				 {//si es una cancelación
					 cdComentarios.barrasButtonComentarios.setVisible(false);
				 }
				 cdComentarios.showAndWait();
				 String ComentrarioABarras = "";
				 Enumeration e = cdComentarios.getComentarios().keys();
				 while(e.hasMoreElements())
				 {
					 // Every key gets a trailing comma, e.g. "sin sal,sin hielo,".
					 ComentrarioABarras += e.nextElement()+",";
				 }
				 System.out.println("--- ComentrarioABarras:"+ComentrarioABarras);

				 // Sends to the selected barras, or to all of them when none are selected; the
				 // selection is cleared so the next comment starts empty.
				 if(cdComentarios.gridBarras!=null && !cdComentarios.gridBarras.barrasSelected.isEmpty())
					{
						  oCajeroV.mandaComentarioABarras(ComentrarioABarras, cdComentarios.gridBarras.barrasSelected, Integer.parseInt(""+oCajeroV.nota.get("numero")));
						  cdComentarios.gridBarras.barrasSelected.clear();
				    }
				 else
				    {
					    oCajeroV.mandaComentarioABarras(ComentrarioABarras, oCajeroV.getNombresBarras(),Integer.parseInt(""+oCajeroV.nota.get("numero")));
				    }
				 }
			 }
		 // Redraws the note so the new comments show.
		 despliegaNota(oCajeroV.nota);
				
		}
}


	/**
	 * Moves a table's note to another table after checking occupancy, printed-account rules and
	 * authorization.
	 */
	public void cambiarMesa()
	{
		//Manda a imprimir si contiene productos
		enviaComandaYCarga();
		System.out.println("Cambia las mesas");
		int cuantas = oCajeroV.htMesasCajero.size();
		// The dialog title carries the table count before the "|", e.g. "4|Cambio de Mesas".
		cdCambioMesa = new ConfirmationDialog(root.getScene().getWindow(),cuantas+"|Cambio de Mesas",12,oCajeroV,_parent);
		cdCambioMesa.setSide(Side.BOTTOM);
  		cdCambioMesa.setOwnerEffect(createGreyOutEffect());
		cdCambioMesa.showAndWait();
		
		String mesacomanda = cdCambioMesa.getMesaComanda();
		System.out.println("La mesacomanda es: "+mesacomanda);
		// "-1" means no change was chosen; otherwise the value is "origen|destino", e.g. "3|7"
		// gives origen "3" and destino "7".
		if(mesacomanda.compareTo("-1") != 0)
		{
			String mesaOrigen = mesacomanda.substring(0,mesacomanda.indexOf("|"));
			String mesaDestino = mesacomanda.substring(mesacomanda.indexOf("|")+1);
			System.out.println("mesaOrigen: "+mesaOrigen+", mesaDestino: "+mesaDestino);

			System.out.println("La nota esta:"+oCajeroV.nota+"\nMesa origen: "+mesaOrigen);
			// If the loaded note belongs to another table, it is sent and released first.
			if(oCajeroV.nota != null && oCajeroV.nota.containsKey("mesa") && !oCajeroV.nota.get("mesa").toString().equals(mesaOrigen))
			{
				enviaComandaYLibera();
			}
			//Antes de todo checar que no este ya ocupada las mesas para saber si se puede realiza la operacion cambio de mesa						
			String quienMO = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaOrigen));
			String quienMD = oCajeroV.quienOcupaMesa(Formato.obtenEntero(mesaDestino));
			System.out.println("quienMO: "+quienMO);
			System.out.println("quienMD: "+quienMD);
			// The origin table held by this same mesero with its note already loaded is treated as
			// free.
			if(quienMO.equals("MESERO "+oCajeroV.mesero))
			{
				if(oCajeroV.nota != null && oCajeroV.nota.containsKey("mesa") && mesaOrigen.compareTo(oCajeroV.nota.get("mesa")+"") == 0)
				{
					quienMO = "NADIE";
				}
			}

			if(!quienMO.equals("NADIE") || !quienMD.equals("NADIE"))//se evalua primero la mesa Origen, si esta ocupada no se puede hacer el cambio
			{
				String mesaOcupada = mesaOrigen;
				String quienOcupa = quienMO;
				// When both tables are occupied, the message names the destination.
				if(!quienMD.equals("NADIE"))
				{
					mesaOcupada = mesaDestino;
					quienOcupa = quienMD;
				}

				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"La mesa "+mesaOcupada+" esta ocupada por "+quienOcupa+".",
						1,oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
		  		cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			}
			//Verificar que la nota pudiera ser modificada de acuerdo con la opción configurada
			//Checar primero si se pueden añadir mesas y que ya haya salido una cuenta debe de autorizar primero para poder hacerlo
			Double edoMesaOrigen = new Double(0.0);
			Double edoMesaDestino = new Double(0.0);
			Hashtable mesasEstado =oCajeroV.getMesasEstado();
			if(mesasEstado.containsKey(new Integer(mesaOrigen)))//si existe la mesa en la Hashtable-verificar si la cuenta ya fue impresa
			{
				edoMesaOrigen = (Double)mesasEstado.get(new Integer(mesaOrigen));
			}
			else{
				// A table missing from the state table is treated as state 1.0.
				edoMesaOrigen =1.0;//Si la mesa no se encuentra en la lista de mesas ocupadas significa que no está ocupada por nadie y se le asigna el estado de 1
			}
			System.out.println("edo MESA ORIGEN : "+edoMesaOrigen);
			if(mesasEstado.containsKey(new Integer(mesaDestino)))//si existe la mesa en la Hashtable-verificar si la cuenta ya fue impresa
			{
				edoMesaDestino = (Double)mesasEstado.get(new Integer(mesaDestino));
			}
			else{
				edoMesaDestino =1.0;//Si la mesa no se encuentra en la lista de mesas ocupadas significa que no está ocupada por nadie y se le asigna el estado de 1
			}
			System.out.println("edo MESA DESTINO : "+edoMesaDestino);

			//******Segunda parte de la verificación: saber que puede o no realizar acuerdo con la nota********
			if((edoMesaOrigen.compareTo(new Double(2.0)) == 0 || edoMesaDestino.compareTo(new Double(2.0)) == 0) && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()))//SOLO IMPRIME UNA CUENTA
			{

				// State 2.0 marks a printed account. With SEGURIDAD/6 on, the change is refused;
				// otherwise a password with reason 6 is required, and autoriza is reset after use.
				if(oCajeroV.dameValor("SEGURIDAD","6"))
				{
					String mesaYaImpresa = mesaDestino;
					if(edoMesaOrigen.compareTo(new Double(2.0)) == 0)
					{
						mesaYaImpresa = mesaOrigen;
					}
					ConfirmationDialog  cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La mesa "+mesaYaImpresa+" ya imprimio su cuenta y no se puede modificar.",
							1,oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
			  		cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
					return;
				}
				else
				{
					String motivos = oCajeroV.dameCadena("SEGURIDAD","2");
					pidePassword(null,6,motivos+"&&Autorización cuenta impresa");
					if(!autoriza)	return;
					autoriza = false;
				}
			}
			if(oCajeroV.mesas(new Integer(mesaOrigen)))
			{
				oCajeroV.colocaNota(Integer.parseInt(mesaOrigen));
			}
			if(oCajeroV.mesas(new Integer(mesaDestino)))
			{
				//cambio de mesa(Productos anteriores se cargan al inicio)
				oCajeroV.colocaNota(Integer.parseInt(mesaDestino));
			}
			else
			{
				oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesaDestino));
			}
			// With table/comanda control on, the change goes through a password prompt (reason 3);
			// otherwise the user must accept it, or nothing is released.
			if(oCajeroV.controlMesasComandas())
			{
				String motivos = oCajeroV.dameCadena("SEGURIDAD","3");
				System.out.println("Los motivos son: "+motivos);
				pidePassword(mesacomanda,3,motivos+"&&Autorización Cambio de Mesa");
			}
			else
			{

				if(!aceptoCambioMesa(mesacomanda)){
					return;
				}
			}
			// Both tables are released and the screen reset, even when the change went through the
			// password prompt.
			oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaOrigen));
			oCajeroV.LiberaNotaPorNumeroMesa(Formato.obtenEntero(mesaDestino));
			inicializa();
			inicializaTipoVenta();
		}
	}
	
	
	public void cambiarComanda()
	{
		// The current comanda is sent and its note released before asking which comanda to switch
		// to.
		enviaComandaYLibera();
		preguntoCambioComanda();
	}

	
}
