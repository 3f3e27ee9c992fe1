package pdv;
import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener
{
    private TableView<TablaNotas> Operacion;
    public cajeroVirtual oCajeroV;
    private String NombreBotonProducto;
    private String NombreBotonPaquete;
    private TilePane tileProductos, tileProductosClasificExtra;
    private ScrollPane spContedorProductos;
    private Hashtable htSubProductosClavesClasificExtra,htPaquetesClaves, htPaquetes;
    private Pane root,root4;
    public TextField tfidProducto;
    private TilePane tileNumeros;
    private TextField tfCantidad;
    private HBox hbNumeros;
    private VBox vbNumeros;
    ConfirmationDialog cdComentarios, cdmensaje;
    PDV _parent;
    public String numeroMesa="0";
    String cantidadProducto;
    Hashtable productosOrdenados=null; 
    boolean InterfaceIconos=false;
    int anchoIcono=170;
    int altoIcono=80;
    Hashtable productosEnInterfaz=null;
    boolean permiteTamanios=false;
    String clasificacionTemp="";
    String background_color_productos="rgba(63,  37,  27,.9)";

    void despliegaSubprodutosDeClasificExtra(Hashtable productos)
    {
	// The map is rebuilt on every call, so names from an earlier classification stop resolving to
	// keys once their buttons are cleared.
	htSubProductosClavesClasificExtra=new Hashtable();
	tileProductosClasificExtra.getChildren().clear();
        System.out.println("Los productos son: "+productos);
	System.out.println("Los productos ordenados son: "+productosOrdenados);
	Vector ordenados=ordenar(productos, productosOrdenados);
	System.out.println("Los productos ordenados: "+ordenados);
	for(int i=0;i<ordenados.size();i++)
        {
            String numero=ordenados.get(i).toString();
            // Advance-payment products and packages are never shown here. When permiteTamanios is
            // set, a product also has to be present in productosEnInterfaz.
            if(!oCajeroV.EsProductoAnticipo(numero)&& !oCajeroV.esPaquete(numero) && (!permiteTamanios || (permiteTamanios && productosEnInterfaz.containsKey(numero)))){
	    	NombreBotonProducto=productos.get(numero).toString().toUpperCase();
                // Keys are upper-cased names, so two products with the same upper-cased name share
                // one entry and the later one wins. The click handler relies on this map.
                htSubProductosClavesClasificExtra.put(NombreBotonProducto, numero);
                Button button = new Button(NombreBotonProducto);
		
		// The font size comes from the name length and the same 170x40 box used for the button
		// size below. Both are scaled to the screen.
		button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(170,40,NombreBotonProducto.length(),15,12).intValue(),"X")+
			"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		button.setMinWidth(PorcentajePantalla(170,"X"));
		button.setMaxWidth(PorcentajePantalla(170,"X"));
		button.setMinHeight(PorcentajePantalla(40,"Y"));
		button.setMaxHeight(PorcentajePantalla(40,"Y"));
		

		button.setWrapText(true);
		button.setOpacity(.7);
                button.setOnAction(new EventHandler<ActionEvent>()
		{public void handle(ActionEvent t)
		   {				
				Button btn = (Button) t.getSource();
				System.out.println("X Presiono boton : " +btn.getText());
		                // The label works as the lookup key because it is never changed after the
		                // button is created in this method.
		                String cve =htSubProductosClavesClasificExtra.get(btn.getText()).toString();
                                System.out.println("La clave es: "+cve);
				// A classification opens its own nested list instead of adding a product.
				if (oCajeroV.esClasificacion(cve))
					despliegaSubprodutos(oCajeroV.productosClasificacion(cve));
				else
				{
					capturoClaveProducto(cve);
                                        System.out.println("presenta la interfaz de comentarios");
					if (oCajeroV.HayComentario()){
	 					// The dialog gets an empty table before each display, so choices made for
	 					// the previous product do not carry over.
	 					cdComentarios.setComentarios(new Hashtable());
			    			cdComentarios.showAndWait();
						System.out.println("Termina de presentar la interfaz");
						System.out.println(cdComentarios.getComentarios());
			    			capturaComentarioProducto(cdComentarios.getComentarios(), cve);
					}
					else{
						// No comments configured: register the product with the default comment
						Hashtable ht=new Hashtable();
						ht.put("S/C", "AMBAS");
						capturaComentarioProducto(ht,cve.toString());
					}
					Operacion.getSelectionModel().selectFirst();
				}
			}
		});
                button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
                if(oCajeroV.dameValor("INTERFACES", "37"))
                    button.setTooltip(new Tooltip(defineTextoBoton(numero,NombreBotonProducto)));
                else
                    button.setTooltip(new Tooltip(NombreBotonProducto));
	    	tileProductosClasificExtra.getChildren().add(button);
	    }
        }
    }
    
    
    void despliegaProductosPaquete()
    {
	htPaquetesClaves=new Hashtable();
	htPaquetes=oCajeroV.getDescripcionProductosPaquete();
	tileProductos.getChildren().clear();
        // The keypad stays hidden while the package list is shown. It is made visible again when a
        // package is chosen.
        hbNumeros.setVisible(false);
        vbNumeros.setVisible(false);
        System.out.println("Los paquetes son: "+htPaquetes);
	// Hashtable enumeration order is unspecified, so package buttons have no defined order.
	// Products, by contrast, go through ordenar.
	Enumeration e=htPaquetes.keys();
	while(e.hasMoreElements())
	{
	    String numero=(String)e.nextElement();
	    NombreBotonPaquete=htPaquetes.get(numero).toString().toUpperCase();
	    htPaquetesClaves.put(NombreBotonPaquete, numero);
	    Button button=null;
	    if(InterfaceIconos)
	    {
		    Image image  =null;
		    try{
			// default.png is used only when building the image throws.
			image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/productos/"+numero+".png").toURI().toString());	
            	    }
		    catch (Exception ex){
			image = new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/productos/default.png").toURI().toString());
		    }
		    button = new Button(NombreBotonPaquete, new ImageView(image));
		    button.setContentDisplay(ContentDisplay.TOP);
		    button.setStyle("-fx-font: bold "+PorcentajePantalla(PorcentajeLetra(anchoIcono,altoIcono,NombreBotonPaquete.length(),15,20).intValue(),"X")+
			"pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		    button.setMinWidth(PorcentajePantalla(anchoIcono,"X"));
		    button.setMaxWidth(PorcentajePantalla(anchoIcono,"X"));
		    button.setMinHeight(PorcentajePantalla(altoIcono,"Y"));
		    button.setMaxHeight(PorcentajePantalla(altoIcono,"Y"));
	    }
	    else
	    {
		button=new Button(NombreBotonPaquete);
		if(oCajeroV.ocultaPrecioBotonProducto())
		    button.setText(button.getText().toString());
		else
		{
		    double precioTemp = 0;
		    // With an open note, the price follows that note's sale type, client and party size.
		    // Without one, all of these are passed as 0.
		    if(oCajeroV.nota!=null)
                        precioTemp=oCajeroV.catalogo.consultaPrecio(""+numero, Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), getClaveAplicacion());
		    else
                        precioTemp=oCajeroV.catalogo.consultaPrecio(""+numero, 0, 0, 0, 0);
                    button.setText(button.getText().toString()+" $"+precioTemp);
		}
		button.setStyle("-fx-font: bold 15pt Tahoma; -fx-text-alignment:center; -fx-text-fill: white; -fx-background-color: "+background_color_productos);
		button.setWrapText(true);
		// Text-mode buttons have a fixed pixel size and are not scaled to the screen the way icon
		// buttons are.
		button.setMinWidth(136);
		button.setMaxWidth(136);
		button.setMinHeight(100);
		button.setMaxHeight(100);
	    }
	    button.setWrapText(true);
            button.setOpacity(.7);
            
            button.setOnAction(new EventHandler<ActionEvent>()
            {public void handle(ActionEvent t)
                {
                    // A non-empty result is the reason the note cannot take items. In that case
                    // nothing is added.
                    String valida = validaNotaEditable(oCajeroV.nota);
                    if( !valida.equals("") ){
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"Imposible agregar\n"+valida,1,oCajeroV,_parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                        return;
                    }   
                    Button btn = (Button) t.getSource();
                    System.out.println("A Presiono boton : " +btn.getTooltip().getText());
                    // The key is read from the tooltip rather than the label, because the label
                    // may carry the " $price" suffix added above.
                    String cve =htPaquetesClaves.get(btn.getTooltip().getText()).toString();
                    System.out.println("La clave es: "+cve);
                    // The chosen package key is kept for the steps that follow the selection.
                    clasificacionTemp = cve;
                    
                    System.out.println("NUMERO DE MESA: "+numeroMesa);
                    System.out.println("tfCantidad.getText(): "+tfCantidad.getText());
                    
                    // An empty quantity or "0" is treated as one unit.
                    if( tfCantidad.getText().compareTo("") == 0 || tfCantidad.getText() == null || tfCantidad.getText().compareTo("0") == 0 )
                        cantidadProducto = "1";
                    else
                        cantidadProducto = tfCantidad.getText();
                    System.out.println("cantidadProducto: "+cantidadProducto);
                    
                    despliegaTiempos(cve);
                    limpiaAreaCentral();
                    hbNumeros.setVisible(true);
                    vbNumeros.setVisible(true);
                    tfidProducto.setVisible(true);
                    tfCantidad.setVisible(true);
                    tileNumeros.setVisible(true);
                    // The product grid is swapped for the keypad and root4 is moved down so the
                    // package can be completed. Focus goes to the product field.
                    setRoot3Visible(true);
                    spContedorProductos.setVisible(false);
                    root4.setLayoutY(PorcentajePantalla(150,"Y"));
                    System.out.println("NUMERO DE MESA: "+numeroMesa);
                    root4.setVisible(true);
                    tfidProducto.requestFocus();
                }
            });
            button.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            if(oCajeroV.dameValor("INTERFACES", "37"))
		button.setTooltip(new Tooltip(defineTextoBoton(numero,NombreBotonPaquete)));
	    else
		button.setTooltip(new Tooltip(NombreBotonPaquete));
	    tileProductos.getChildren().add(button);
	}
    }
}
