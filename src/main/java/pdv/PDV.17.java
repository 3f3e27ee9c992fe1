package pdv;
import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener
{
	public ObservableList<TablaNotas> datos;
	private TableView<TablaPaquetes> tvPaquete;
	private ObservableList<TablaPaquetes> olDatosPaquete;
	TabPane tabPane;
	public cajeroVirtual oCajeroV;
	private Hashtable htPaquetes;
	private Pane root;
	private TextField tfCantidad;
	/**
	 * Running points total of the pieces in the package, compared against puntaje, the package
	 * limit.
	 */
	private Double puntajeSum = 0.0;
	private Double puntaje = 0.0;
	//Configuracion Paquetes
	private Hashtable ProductosPaquete;
	private Vector<PiezaPaquete> vProductosPaquete;
	/**
	 * Selects points mode; when false, pieces are limited by group quantity instead.
	 */
	private boolean TienePuntaje = true;
	ConfirmationDialog cdComentarios, cdmensaje;
	Double catidadesProdTradi=0.0;
	PDV _parent;
	String cantidadProducto;
	Hashtable h;
	int tipoVenta;
	/**
	 * Pieces already covered by filled tabs; reset to 0 after an automatic send.
	 */
	public int cantidadPiezaPaquetes=0;

	/**
	 * Funcion para hacer validacion de existencias para la venta de platillo
	 * @param cantidad
	 * @param claveProducto
	 * @param tipoVenta
	 * @return true si hay existencias suficientes, false si falta materia prima
	 */
	public boolean validaExistenciasParaVenta(double cantidad, String claveProducto, int tipoVenta)
	{
		String materiaInsificiente = oCajeroV.validaExistenciasParaVenta(cantidad, claveProducto, tipoVenta);
		// An empty string from the stock check means every raw material is sufficient. Otherwise
		// it names the short materials, and the sale is refused after the modal message.
		if( ! materiaInsificiente.isEmpty() )
		{
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No hay existencias suficiente de\n" +materiaInsificiente+"\npara la cantidad requerida." ,1, oCajeroV, _parent);
	        cdmensaje.setSide(Side.BOTTOM);
			cdmensaje.setOwnerEffect(createGreyOutEffect());
			cdmensaje.showAndWait();
			return false;
		}
		return true;
	}

	/**
	 * Adds one piece to the package being built. Stock is checked first, only when the VENTAS 36
	 * setting is on and using the piece quantity. Then the add permission for the package, then
	 * the points limit. Each of these can stop the add. After that the path splits on
	 * TienePuntaje. Without points the piece must fit its group allowance; with points it is added
	 * directly.
	 */
	public void cappturaProducto(String cve, double cantidadPiezaPaq, String clavePaquete, boolean manejaPestanas, Hashtable htClavesProductoPaq,
			Hashtable htProducctosPaq, Hashtable htPuntosProductosPaq, Hashtable htCantidadProducto, Hashtable htGrupoProducto, boolean esCapturaNormal)
	{
		//1. VALIDAR SI EL SISTEMA VERIFICA EXISTENCIAS PARA EL PRODUCTO VENDIDO EN FORMA DE PAQUETE
		if(oCajeroV.dameValor("VENTAS", "36"))
			if( ! validaExistenciasParaVenta(cantidadPiezaPaq, cve, tipoVenta) )
				return;

		//2. VALIDAR QUE PUEDA AGREGAR EL PRODUCTO
		if( ! sePuedeAgregarQuitarProducto(clavePaquete, "1") )
		{
			return;
		}

		//3. VALIDAR SI LOS PUNTOS EXCEDEN EL LIMITE
		System.out.println("---->>> puntajeSum A: "+puntajeSum);
			// The points check runs before TienePuntaje is read, so it applies in both modes.
			// htPuntosProductosPaq must hold cve or toString on the missing value throws.
			Double puntajeProducto = Double.parseDouble(htPuntosProductosPaq.get(cve).toString());
			Double temp = puntajeSum + (puntajeProducto* cantidadPiezaPaq) ;
			System.out.println("---->>> temp : "+temp);
			// Going over the limit only shows a message and the piece is not added. Reaching the
			// limit exactly is allowed.
			if(temp.compareTo(puntaje) > 0)
	        {//ENVIA AVISO DE QUE SE SUPERO LOS PUNTOS
				 // Package descriptions are loaded once, on first need, and kept for later
				 // messages.
				 if(htPaquetes == null)
				 {
					 htPaquetes = oCajeroV.getDescripcionProductosPaquete();
				 }
				 ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Puntos Sobrepasados\n\nLos puntos para el paquete '" +htPaquetes.get(clavePaquete) + "' no deberan rebasar los: " + puntaje + " puntos\n "
						 , 1, oCajeroV, _parent);
				 confirmationDialog.setSide(Side.BOTTOM);
				 confirmationDialog.setOwnerEffect(createGreyOutEffect());
				 confirmationDialog.showAndWait();
	        }
		else{
			System.out.println("---->>> TienePuntaje: "+TienePuntaje);
			if(TienePuntaje == false)
			{
				System.out.println("---->>> htCantidadProducto: "+htCantidadProducto);
				System.out.println("---->>> cantidadProducto: "+cantidadProducto);
				Double cantidad=0.0;
				Double cantidadOriginal=0.0;
				if(TienePuntaje == false)
				{
					if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete))
					{
			            Hashtable datos = new Hashtable();
			            Hashtable <String, Hashtable> productos = new Hashtable ();
			            Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
		                Enumeration enu = tiempos.keys();
		                while(enu.hasMoreElements())
		                {
		                    String tiempo = enu.nextElement().toString();
		                    productos = (Hashtable)tiempos.get(tiempo);
		                    Enumeration enume = productos.keys();
		                    while(enume.hasMoreElements())
		                    {
		                        String clave = enume.nextElement().toString();
		                        if(clave.compareTo(cve)==0)
		                        {
		                            datos = (Hashtable) productos.get(clave);
		                            cantidadOriginal = new Double(datos.get("cantidad").toString() );
		                            // break leaves only the inner loop and the outer loop keeps
		                            // scanning. A later tiempo holding the same key therefore
		                            // overrides cantidadOriginal. If the key is never found it
		                            // stays 0.
		                            break;
		                        }
		                    }
		                }

					}
					System.out.println("cantidadOriginal : "+cantidadOriginal+ " cantidadProducto:" +cantidadProducto +" htCantidadProducto.get(cve).toString():" +htCantidadProducto.get(cve).toString() );
					// Group allowance is the catalogue quantity scaled by the number of packages,
					// plus any excess of htCantidadProducto over the catalogue quantity. Example:
					// original 2, cantidadProducto 3 and htCantidadProducto 3 give 2*3 + (3-2) =
					// 7. With original 0 it is just the htCantidadProducto value.
					cantidad = (cantidadOriginal *Formato.obtenDouble(cantidadProducto)) + ( new Double(htCantidadProducto.get(cve).toString()) - cantidadOriginal );
				}
				System.out.println("---->>> cantidad: "+cantidad);
				Integer grupo =  new Integer(htGrupoProducto.get(cve).toString());
				System.out.println("Grupo : "+grupo);
				int iteraciones=0;
				System.out.println("vProductosPaquete: "+vProductosPaquete+ ", size: "+vProductosPaquete.size());
				System.out.println("htGrupoProducto: "+htGrupoProducto+ ", size: "+htGrupoProducto.size());
				// Counts pieces already in the package that share cve's group. intValue truncates,
				// so a quantity of 1.5 counts as 1. Every piece key must be present in
				// htGrupoProducto.
				for(int z=0;z<vProductosPaquete.size();z++)
				{
					String cvez = vProductosPaquete.get(z).getClaveProducto();
					Integer gpo = new Integer(htGrupoProducto.get(cvez).toString());
					if(gpo.compareTo(grupo) == 0)
					{
						iteraciones += vProductosPaquete.get(z).getCantidad().intValue();
					}
				}

				System.out.println("iteraciones : "+iteraciones);
				System.out.println("cantidadPiezaPaq : "+cantidadPiezaPaq);
				System.out.println("cantidad : "+cantidad);
				// A single entry larger than the whole group allowance is rejected before the
				// running count is checked.
				if( cantidadPiezaPaq > cantidad )
				{
					ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Atención!\n La cantidad ingresada es mayor a la cantidad de productos del paquete. El paquete solo puede contener  " + cantidad +" producto(s) de su grupo \n "
							, 1, oCajeroV, _parent);
					confirmationDialog.setSide(Side.BOTTOM);
					confirmationDialog.setOwnerEffect(createGreyOutEffect());
					confirmationDialog.showAndWait();
					return;
				}

				System.out.println("iteraciones: "+iteraciones + ", cantidadPiezaPaq: "+cantidadPiezaPaq+ ", cantidad: "+cantidad);
				// Pieces already taken plus the new quantity must fit the allowance. Example: with
				// 5 taken and an allowance of 7, adding 2 is accepted and adding 3 is not.
				if( (iteraciones+cantidadPiezaPaq) <= cantidad )
				{
					System.out.println("La clave del paquete es: " +cve+", htPuntosProductosPaq: "+htPuntosProductosPaq);

					ProductosPaquete.put(cve, Double.parseDouble(htPuntosProductosPaq.get(cve).toString()));
					// In this mode each piece carries 1.0 as its points value, not the catalogue
					// points.
					PiezaPaquete e = new PiezaPaquete(cve, cantidadPiezaPaq, 1.0);// 1 Default
					vProductosPaquete.add(e);
					System.out.println("---->>> El puntaje sumado es: " + puntajeSum + "El puntaje a alcanzar es: " + puntaje);
					puntajeSum = puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString() ) * cantidadPiezaPaq;
					//Agrega puntos y una referencia a la clave del producto en las piezas del paquete
					double puntosvsCantidad = Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
					olDatosPaquete.add(new TablaPaquetes( "" +puntosvsCantidad, htProducctosPaq.get(cve).toString(), "" +cantidadPiezaPaq, cve) );

					if( esCapturaNormal )
					{
						if(oCajeroV.HayComentario())
						{
							// Reuses the comment dialog built on the points path, so cdComentarios
							// must already exist here.
							cdComentarios.setComentarios(new Hashtable() );
							cdComentarios.showAndWait();

							System.out.println(cdComentarios.getComentarios());
							// Comments are recorded only when the group allowance is positive.
							if(! cdComentarios.getComentarios().isEmpty() )
								if( cantidad > 0 )
									capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
						}
						else
						{

							Hashtable ht=new Hashtable();
							ht.put("S/C", "AMBAS");
							if( cantidad > 0 )
								capturaComentarioProducto(ht, cve.toString());
						}
					}

					System.out.println("Catalogo: "+oCajeroV.catalogo.subpaquetesRelacion+", clave: "+cve);
					System.out.println("CajeroV.catalogo.subpaquetesRelacion.containsKey(cve): "+oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve));
					if(oCajeroV.catalogo.subpaquetesRelacion.containsKey(cve) && esCapturaNormal)
					{
						String cvePaquetRelacion = oCajeroV.catalogo.subpaquetesRelacion.get(cve).toString();
						int decimales = oCajeroV.consultaDecimales(cvePaquetRelacion);
						String cantidadPiezaPaqs = cantidadPiezaPaq + "";
						System.out.println("decimales: "+decimales+", cvePaquetRelacion: " + cvePaquetRelacion +", cantidadPiezaPaq: " +cantidadPiezaPaqs);
						// A double always prints with a point, so the digits after it decide the
						// outcome. 2.0 gives 0 and passes; 2.5 gives 5 and is rejected when the
						// related package takes no decimals.
						if(decimales == 0 && cantidadPiezaPaqs.indexOf(".") != -1)
						{
							String decimal = cantidadPiezaPaqs.substring(cantidadPiezaPaqs.indexOf(".")+1);
							System.out.println("El decimal es: " + decimal );
							if( Formato.obtenEntero(decimal) > 0 )
							{
								 ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El paquete no esta configurado para fraccionarse",1, oCajeroV, this);
								 cdmensaje.setSide(Side.BOTTOM);
								 cdmensaje.setOwnerEffect(createGreyOutEffect());
								 cdmensaje.showAndWait();

								 System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size() );
								 // The last table row is taken to be the piece just added above,
								 // and it is removed again.
								 int index = tvPaquete.getItems().size() -1 ;
								 TablaPaquetes tempo = tvPaquete.getItems().get(index);
								 eliminaPiezaPaquete(tempo, index);
								 System.out.println("Eliminacion Exitosa!!" );
								 return;
							}
						}
						// The sub-package dialog decides the outcome. On send its pieces are
						// merged; otherwise the piece just added is removed.
						SubPaquete subp = new SubPaquete(root.getScene().getWindow(), oCajeroV, _parent, cvePaquetRelacion, cantidadPiezaPaq + "" );

						if(subp.getEnviado())//Se agrego paquete exitoso
						{
							 integraSubPaquete(subp, cvePaquetRelacion, cantidadPiezaPaq, manejaPestanas, htClavesProductoPaq, htProducctosPaq,
									htPuntosProductosPaq, htCantidadProducto, htGrupoProducto);
						}
						else
						{
							System.out.println("tvPaquete.getItems().size(): "+tvPaquete.getItems().size() );
							System.out.println("tvPaquete.getItems().get(tvPaquete.getItems().size()): "+tvPaquete.getItems().get( tvPaquete.getItems().size() -1) );
							int index = tvPaquete.getItems().size() -1 ;
							TablaPaquetes tempo = tvPaquete.getItems().get(index);
							eliminaPiezaPaquete(tempo, index);
							System.out.println("Eliminacion Exitosa!!" );
						}
					}

                    System.out.println("tester TienePuntaje:"+TienePuntaje+", oCajeroV.envioAutomaticoPaquete():"+oCajeroV.envioAutomaticoPaquete());
                        if(! TienePuntaje && oCajeroV.envioAutomaticoPaquete() )
                        {
                            double cantidadTotalPiezaPaquete = 0;
                            System.out.println("olDatosPaquete: "+olDatosPaquete+", size: "+olDatosPaquete.size() );
                            // The total starts at index 1, so the first row is left out. Auto-send
                            // needs an exact match with catidadesProdTradi. Afterwards the tab
                            // counter resets and the first tab is shown.
                            for(int h=1;h<olDatosPaquete.size();h++)
                            {
                                TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                                    cantidadTotalPiezaPaquete += Double.parseDouble(piezaPaquete.getCantidad());
                            }
                            System.out.println("cantidadTotalPiezaPaquete: "+cantidadTotalPiezaPaquete +", catidadesProdTradi:"+catidadesProdTradi);
                            if( cantidadTotalPiezaPaquete == catidadesProdTradi )
                            {
                                System.out.println(" envioAutomaticoPiezasPaquete");
                                envioAutomaticoPiezasPaquete();
                                cantidadPiezaPaquetes = 0;
                                SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                                selectionModel.selectFirst();
                                return;
                            }
                        }

					if( manejaPestanas )
                    {
                        double cantidadTotalPiezaPaquete = 0;
                        int hhh =  (cantidadPiezaPaquetes)+1;
                        System.out.println("tester hhh:"+hhh+ ", olDatosPaquete.size():"+ olDatosPaquete.size());
                        // Tab keys in datosPaquetes are 1-based strings. The default is the
                        // selected tab index plus one, replaced by cve's group when known.
                        int indi = tabPane.getSelectionModel().getSelectedIndex() + 1;
                        if(htGrupoProducto.containsKey(cve))
                        {
                        	indi = Formato.obtenEntero(htGrupoProducto.get(cve).toString());
                        }
                        Hashtable  productos = new Hashtable ();
                        System.out.println("indice de pestañas (tiempo): "+indi+", clavePaquete: "+clavePaquete);
                        System.out.println("oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete): "+oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete) );
                        // If the package is not in the catalogue, productos stays empty and no
                        // rows are counted.
                        if(oCajeroV.catalogo.datosPaquetes.containsKey(clavePaquete))
                        {
                            Hashtable tiempos = (Hashtable) oCajeroV.catalogo.datosPaquetes.get(clavePaquete);
                            System.out.println("tiempos: "+tiempos );
                            productos = (Hashtable) tiempos.get(indi+"");
                            System.out.println("productos: "+productos );
                        }
                        for(int h=1;h<olDatosPaquete.size();h++)
                        {
                            TablaPaquetes piezaPaquete = olDatosPaquete.get(h);
                            if(productos.containsKey(piezaPaquete.getClave()))
                                cantidadTotalPiezaPaquete += Double.parseDouble(piezaPaquete.getCantidad());
                        }
                        System.out.println("tester cantidadTotalPiezaPaquete:"+cantidadTotalPiezaPaquete+", cantidad:" +cantidad);
                        System.out.println("tester (iteraciones+1):"+(iteraciones+1 )+", cantidad:" +cantidad);
                        // Moves to the next tab once the group is full, judged either by count or
                        // by summed quantity. This group's pieces are then added to
                        // cantidadPiezaPaquetes.
                        if( (iteraciones+1 >= cantidad) || (cantidadTotalPiezaPaquete == cantidad) )
                        {
                            SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                            selectionModel.selectNext();
                            cantidadPiezaPaquetes += (iteraciones+1);
                        }
                    }
				}
				else
				{
					ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Atención!\n El producto: " + htProducctosPaq.get(cve).toString() + " no se puede agregar, ya en el paquete solo puedes seleccionar  " + cantidad +" producto(s) de su grupo \n "
							, 1, oCajeroV, _parent);
					confirmationDialog.setSide(Side.BOTTOM);
					confirmationDialog.setOwnerEffect(createGreyOutEffect());
					confirmationDialog.showAndWait();
				}
			}
			else
			{
				System.out.println("La clave del paquete es: " +cve);
				// Stored value is points times the number of packages, not times the piece
				// quantity. cantidadProducto must parse as a plain number here.
				double cantidad_ingresar = Double.parseDouble(htPuntosProductosPaq.get(cve).toString()) * Double.parseDouble(cantidadProducto);
				ProductosPaquete.put(cve, cantidad_ingresar);

				PiezaPaquete e = new PiezaPaquete(cve, cantidadPiezaPaq, puntajeProducto);
				vProductosPaquete.add(e);
				System.out.println("temp: "+temp);
				System.out.println("El puntaje sumado es: " + puntajeSum + "El puntaje a alcanzar es: " + puntaje);
				puntajeSum = puntajeSum+ Double.parseDouble(htPuntosProductosPaq.get(cve).toString() ) * cantidadPiezaPaq;
				double puntosvsCantidad = Double.parseDouble(htPuntosProductosPaq.get(cve).toString())*cantidadPiezaPaq;
				olDatosPaquete.add(new TablaPaquetes( "" +puntosvsCantidad, htProducctosPaq.get(cve).toString(), "" +cantidadPiezaPaq, cve) );
				if(oCajeroV.HayComentario())
				{
					// Dialog is rebuilt on every capture in points mode; the no-points path reuses
					// this instance.
					cdComentarios = new ConfirmationDialog(root.getScene().getWindow(), "Agregar comentario al platillo ordenado\n" , 5, oCajeroV, _parent);
					cdComentarios.setSide(Side.BOTTOM);
					cdComentarios.setOwnerEffect(createGreyOutEffect());
					cdComentarios.setComentarios(new Hashtable() );
					cdComentarios.showAndWait();

					System.out.println(cdComentarios.getComentarios());
					if( ! cdComentarios.getComentarios().isEmpty() )
						capturaComentarioProducto(cdComentarios.getComentarios(), cve.toString());
				}
				else
				{
					Hashtable ht=new Hashtable();
					ht.put("S/C", "AMBAS");
					capturaComentarioProducto(ht, cve.toString());
				}

				// Auto-send happens only when the total, including this piece, hit the limit
				// exactly. temp already holds that total.
				if( (temp.equals(puntaje))  && oCajeroV.envioAutomaticoPaquete() )
				{
					System.out.println(" envioAutomaticoPiezasPaquete");
					envioAutomaticoPiezasPaquete();
					cantidadPiezaPaquetes = 0;
					return;
				}
			}
		}
        System.out.println("oCajeroV.dameValor(\"INTERFACES\", \"13\")" + oCajeroV.dameValor("INTERFACES", "13")+" esCapturaNormal:"+esCapturaNormal);
        // Resets the quantity field for the next capture. It goes back to the package quantity on
        // normal capture and is cleared otherwise.
        if( oCajeroV.dameValor("INTERFACES", "13") )
        {
        	if(esCapturaNormal)
            {
        	   tfCantidad.setText(""+cantidadProducto);
            }
            else
            {
                tfCantidad.setText("");
            }
        }
	}


	/**
	 * @return the olDatosPaquete
	 */
	public ObservableList<TablaPaquetes> getOlDatosPaquete() {
		return olDatosPaquete;
	}

	/**
	 * @return the puntaje
	 */
	public double getPuntaje()
	{
		return puntaje;
	}

}
