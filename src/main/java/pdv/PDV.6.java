package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.GridAnticipos;
import general.ResumenNotaFrame;
import general.SeparacionCuentas;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

/**
 * Point-of-sale screen as a JavaFX Application. Most buttons are a Label over an ImageView:
 * pressing scales the image to 1.2 with PorcentajeEscala, and releasing returns it to 1.0 before
 * the action runs.
 */
public class PDV extends Application implements ActionListener {
    public ImageView resumenImageView;
    public ImageView ivFuncionesIV;

    public ToggleButton btnTablaResumen;
    //Elementos Visuales
    private ImageView ivlogo;
    private ImageView paquete;
    private Label labelPaquete;
    private Label labelLlevar;
    private ImageView ivFastFood;
    private Label labelFastFood;

    private ImageView Domicilio;
    private Label labelDomicilio;

    private ImageView ivMesas;
    private Label labelMesas;

    private ImageView ivPagar;
    private Label labelPagar;

    private ImageView ivCuenta;
    private Label labelCuenta;

    private ImageView ivTarjeta;
    private Label labelTarjeta;

    private ImageView ivReabrir;
    private Label labelReabrir;

    private ImageView ivComentarioProd;
    private ImageView ivAumentar;
    private Label labelAumentar;
    private ImageView ivDisminuir;
    private Label labelDisminuir;

    private ImageView ivLimpiar;
    private Label labelLimpiar;
    private ImageView ivMandar;
    private Label labelMandar;

    private ImageView ivNotas;
    private Label labelNotas;

    private ImageView ivCancelar;
    private Label labelCancelar;

    private ImageView ivMultiplicar;

    private ImageView ivChico;
    private Label labelChico;
    private ImageView ivMediano;
    private Label labelMediano;
    private ImageView ivGrande;
    private Label labelGrande;

    private ImageView ivCambiarMesa;
    private Label labelCambiarMesa;
    
    public  ImageView ivLlevarComedor;
    public  Label labelTraspasoLlevarComedor;
    
    private ImageView ivJuntarMesas;
    private Label labelJuntarMesas;

    private ImageView ivInventario;
    private ImageView ivComentarios;
    private ImageView ivWhats;
    private Label labelWhats;

    private ImageView ivCambiarComanda;
    private ImageView ivSepararCuentas;
    private ImageView ivOtrasFormasPago;
    private ImageView ivTiempos;
    private ImageView ivSeparacion;
    private ImageView ivcomxPersona;
    private Label labelCambiarComanda;
    private Label labelSepararCuentas;
    private Label labelOtrasFormasPago;
    private Label labelTiempos;
    private Label labelSeparacion;
    private Label labelcomxPersona;

    private ImageView quit;
    private ImageView transferir;
    private ImageView AvisoDomicilios;
    private ImageView ivReporteDomicilio;
    private ImageView ivAsignaReparitdor;
    private ImageView ivTeclado;
    private ImageView ivCanceTeclado;
    private Label labelTeclado;
    private Label labelCanceTeclado;
    private ImageView ivSalida;
    private Label labelSalida;

    private ImageView ivLogueoAceptar;
    private ImageView ivLogueoTeclado;
    private ImageView ivLogueoHuella;

    private ImageView BarraBloqueante;
    private ImageView VentanaDesbloqueo;
    private ImageView ivDisminuirProdPaq;
    private ImageView ivMandarProdPaq;
    private ImageView ivLimpiarProdPaq;

    private ImageView ivUno;
    private ImageView ivDos;
    private ImageView ivTres;
    private ImageView ivNombreMesa;
    private Label labelNombreMesa;
    private ImageView ivCuatro;
    private ImageView ivCinco;
    private ImageView ivSeis;
    private ImageView ivSiete;
    private ImageView ivOcho;
    private ImageView ivNueve;
    private ImageView ivDiez;
    private ImageView ivFacturacion;
    private ImageView ivEdicionMesa;
    private Label labelFacturacion;
    private Label labelEdicionMesa;

    private Label tipoServicio = new Label("");
    private Label lProductoSelecto = new Label("");
    private Label lmesaFinal = new Label("");
    private Label lNoDomiciliosRecibidos = new Label("");


    //La primera tabla
    private TableView<TablaNotas> Operacion;
    private TableView<TablaNotas> OperacionResumen;
    public ObservableList<TablaNotas> datos;

    //Tabla de los paquetes
    private TableView<TablaPaquetes> tvPaquete;
    /**
     * Rows of the package being assembled. Row 0 is always blank, so size > 1 means pieces were
     * entered.
     */
    private ObservableList<TablaPaquetes> olDatosPaquete;
    TabPane tabPane;

    /**
     * Visibility of the lock bar and the login panels. Set to false by an accepted login.
     */
    private boolean exited = true;
    public cajeroVirtual oCajeroV;
    private TilePane tile;
    private ScrollPane spContedorProductos;
    Hashtable cantidadesPiezaPaqGrupo;

    private PasswordField pfLogueo;
    private  Label lMensaje;
    private Pane root;
    private HBox hbLogueo;
    private VBox vbLogueo;

    public  TextField tfNoNota;
    private Label lMensajeNota;
    private TextField tfCantidad;
    private HBox hbNumeros;
    private VBox vbNumeros;

    private Vector<PiezaPaquete> vProductosPaquete;
    private String PaqueteActual = "";
    /**
     * When false, a package must pass validaTiemposNoIlimitados before it can be sent.
     */
    private boolean TienePuntaje = true;

    ConfirmationDialog cdComentarios;
    ConfirmationDialog cdFunciones;
    ConfirmationDialog cdMultiplicar;
    ConfirmationDialog cdError;
    ConfirmationDialog cdJuntarMesas;
    ConfirmationDialog cdNombreMesa;
    ConfirmationDialog cdmensaje;
    /**
     * Active mesero number as text. Parsed as the mesero and compared with the note's mesero for
     * the ownership rule.
     */
    public String pass;
    /**
     * Sale-screen state. Here it becomes 0 on fast food, 12 after a product capture and 2 on
     * reopen. Values 0, 5 and 6 block reopening, and only 0, 12 and 2 allow product capture.
     */
    int estado;

    /**
     * Attaches every mouse and action handler of the sale screen. The event fields must already
     * exist when this runs.
     */
    private void EstableceEventos()
    {
        //MOUSEPRESSED
        BarraBloqueante.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           // Clicking the lock bar, the logo or the message all lead to the same login check.
           @Override public void handle(MouseEvent t) 
           {
               //Accion a realizar cuando la barra bloqueante esta activa
               //y se hace click en ella.
               pruebaLogueo();
           }
        });
        
        //MOUSEPRESSED
        ivlogo.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               pruebaLogueo();
           }
        });

        //MOUSEPRESSED
        lMensaje.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               pruebaLogueo();
           }
        });


        
        //MOUSEPRESSED
        labelLlevar.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
           }
        });
        
        //MOUSERELEASED
        labelLlevar.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           // Take-away acts on release only; the press handler does nothing.
           @Override public void handle(MouseEvent t) 
           {
                estableceParaLlevar();
           }
        });
        
        //MOUSEPRESSED
        labelFastFood.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               inicializa();
               // When continuing without a cut needs approval, pidePassword runs with type 12. The
               // handler stops unless autoriza is true afterwards.
               if(oCajeroV.solicitarContinuarSinCorte()){
                  pidePassword(null, 12, "&&Continuar sin corte");
                  if(!autoriza){
                      return;
                  }
              } 
                // Fast food starts without a table: the per-table accounts are cleared, numeroMesa
                // is "0", estado is 0 and tipoVenta is 2.
                oCajeroV.htCuentasMesa.clear();
                tipoServicio.setLayoutX(PorcentajePantalla(95, "X"));
                tipoServicio.setText("Fast Food");
                oCajeroV.capturoParaLlevar();
                oCajeroV.llevarComedor();
                numeroMesa = "0";
               //captura estado
                estado = 0;
                //captura tipo venta;
                tipoVenta = 2;
                
               // VENTAS option 39 relabels the sale as Drive. Option 73 then asks for the number
               // of people before anything is captured.
               if(oCajeroV.dameValor("VENTAS","39"))
               {
                        esDrive = true;
                        tipoServicio.setText("Drive");
                        if(oCajeroV.dameValor("VENTAS","73"))
                        {
                            ConfirmationDialog numeroPersonas = new ConfirmationDialog(root.getScene().getWindow(), "No. Personas", 58, oCajeroV, _parent);
                            numeroPersonas.setSide(Side.BOTTOM);
                            numeroPersonas.setOwnerEffect(createGreyOutEffect());
                            numeroPersonas.showAndWait();

                            Integer personas =numeroPersonas.getPersonas();
                            oCajeroV.colocaPersonas(personas);
                        }
               }
               
               ivFastFood.setScaleX(PorcentajeEscala(1.2, "X"));
               ivFastFood.setScaleY(PorcentajeEscala(1.2, "Y"));
              estableceInterfaz();
              // pass is parsed as the mesero number, e.g. "15" gives mesero 15.
              int mesero = Formato.obtenEntero(pass);
              oCajeroV.colocaMesero(mesero);
           }
        });
        //MOUSERELEASED
        labelFastFood.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
            ivFastFood.setScaleX(PorcentajeEscala(1.0, "X"));
            ivFastFood.setScaleY(PorcentajeEscala(1.0, "Y"));
           }
        });
        
         //MOUSEPRESSED
        labelDomicilio.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                // The same continue-without-cut approval as fast food is asked on press, before
                // the delivery note is created on release.
                if(oCajeroV.solicitarContinuarSinCorte()){
                   pidePassword(null, 12, "&&Continuar sin corte");
                   if(!autoriza){
                       return;
                   }
               }
                      Domicilio.setScaleX(PorcentajeEscala(1.2, "X"));
                      Domicilio.setScaleY(PorcentajeEscala(1.2, "X"));
           }
        });

        //MOUSERELEASED
        labelDomicilio.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                generarNotaDomicilio();
           }
        });
         //MOUSEPRESSED
        labelMesas.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               generarNotaComedor();
           }
        });
        
        //MOUSERELEASED
        labelMesas.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                ivMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivMesas.setScaleY(PorcentajeEscala(1.0, "X"));
           }
        });

        //MOUSEPRESSED
        labelDelivery.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               ventanaAplicaciones();
           }
        });
        
        //MOUSERELEASED
        labelDelivery.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
                ivMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivMesas.setScaleY(PorcentajeEscala(1.0, "X"));
           }
        });
        
         labelPaquete.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               lProductoSelecto.setLayoutX(PorcentajePantalla(95, "X"));
               lProductoSelecto.setText("Paquetes");
               paquete.setScaleX(PorcentajeEscala(1.2,"X"));
               paquete.setScaleY(PorcentajeEscala(1.2,"X"));
               limpiaComentariosPaquetes();
           }
       });
       //MOUSERELEASED
       labelPaquete.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              paquete.setScaleX(PorcentajeEscala(1.0,"X"));
              paquete.setScaleY(PorcentajeEscala(1.0,"X"));
              spContedorProductos.setVisible(true);
              System.out.println("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
              // Ownership rule: when validaMesaMesero is on, a note whose mesero is neither "0"
              // nor pass can be edited only by a cashier, encargado, gerente or supervisor;
              // otherwise the screen is cleared. The same test guards the other edit buttons.
              if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
              }else if( (!(tipoVenta == 2 || tipoVenta == 3  || tipoVenta == 7) && numeroMesa.compareTo("0")==0) || !(estado == 0 || estado == 12 || estado == 2) ){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Deber\u00e1 seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }else{
                tile.setVisible(false);
                limpiaAreaCentral();
                // The package table always starts with one blank row. Later handlers treat size >
                // 1 as a package in progress and never delete row 0.
                olDatosPaquete.clear();
                olDatosPaquete.add(new TablaPaquetes("", "","",""));             
                despliegaProductosPaquete();
                setRoot3Visible(true);
                visualizarArmadoDePaquetes(true);
                vbNumeros.setVisible(true);
                hbNumeros.setVisible(true);
              }
           }
       });
        
       // Produtos Paquetes
       //MOUSEPRESSED
        labelIvMenu.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
               limpiaAreaProdPaquetes(); //Limpia el area de los productos de los paquetes
               ivMenu.setScaleX(PorcentajeEscala(1.2, "X"));
               ivMenu.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
       //MOUSERELEASED
       labelIvMenu.setOnMouseReleased(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              ivMenu.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMenu.setScaleY(PorcentajeEscala(1.0, "X"));   
              System.out.print("tipoVenta: "+tipoVenta+", numeroMesa: "+numeroMesa+", estado: "+estado);
              if(( oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal))){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
              }else if( (!(tipoVenta == 2 || tipoVenta == 3  || tipoVenta == 7) && numeroMesa.compareTo("0")==0) || !(estado == 0 || estado == 12 || estado == 2) ){
                  System.out.println("2: ");
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Deber\u00e1 seleccionar antes un tipo de venta", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }else{
                estableceInterfaz();
              }
           }
        });
        
       labelAumentar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAumentar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAumentar.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
       
       labelAumentar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivAumentar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAumentar.setScaleY(PorcentajeEscala(1.0, "X"));
              // Editing works only in the detail view. While the summary toggle is on, the shared
              // cdmensaje dialog is shown instead. Size, tiempo, person and separation buttons use
              // the same guard.
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              String valida = validaNotaEditable(oCajeroV.nota);
              if(!valida.equals("")){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible agregar\n"+valida, 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  return;
              }
              // The selected row supplies key, importe, price, quantity and comanda; nothing
              // happens without a selection. The quantity text must parse as a number and the
              // comanda text as an integer.
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";
              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  /* Si la cantidad es negativa no procede */
                  if(cnt<0)return;
                  System.out.println("Clave a Aumentar: "+clav);
                  System.out.println("La clave est\u00e1 en producto paquete: "+oCajeroV.esProductoPaquete(clav.toString()));
                  System.out.println("La clave est\u00e1 en paquete: "+oCajeroV.esPaquete(clav.toString()));
                  // ventaProductoHora returns -1 when the blocked-product map has to be checked;
                  // the capture stops with its reason when the key is listed there. It returns 0
                  // when the product is outside its selling hours. Any other value lets the sale
                  // go on.
                  int banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(clav.toString());
                  String Mensaje;
                  ConfirmationDialog cdmensaje;
                  switch (banderaProductoHora) {
                      case -1:
                          if(oCajeroV.dameProductosBloqueados().containsKey(clav.toString())){
                              Mensaje=oCajeroV.dameProductosBloqueados().get(clav.toString()).toString();
                              cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n"+Mensaje, 1, oCajeroV, _parent);
                              cdmensaje.setSide(Side.BOTTOM);
                              cdmensaje.setOwnerEffect(createGreyOutEffect());
                              cdmensaje.showAndWait(); 
                              return;
                          }

                          break;
                      case 0:
                          cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                          cdmensaje.setSide(Side.BOTTOM);
                          cdmensaje.setOwnerEffect(createGreyOutEffect());
                          cdmensaje.showAndWait();
                          return;
                      default:
                          break;
                  }
                  if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                      ConfirmationDialog cdmensaje1 = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                      cdmensaje1.setSide(Side.BOTTOM);
                      cdmensaje1.setOwnerEffect(createGreyOutEffect());
                      cdmensaje1.showAndWait();
                      limpiar();
                      return;
                  }else{
                      String quien="";
                      // Sales of type 2 and 3 are looked up by note number and force numeroMesa to
                      // "0". Other types are looked up by table. A note number that cannot be read
                      // counts as unoccupied ("NADIE").
                      if(tipoVenta==2 || tipoVenta==3){
                          numeroMesa = "0";
                          try{
                              quien=oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                          }catch(Exception e){
                              quien="NADIE";
                          }
                      } else{
                          quien=oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
                      }

                      // Editing stops when the note or table is held by anyone other than this
                      // mesero. despliegaQuitar shows that holder, and mesaQuitar/notaQuitar
                      // record what it refers to.
                      if(!(quien.equals("MESERO "+oCajeroV.mesero)) && !(quien.equals("NADIE"))){
                          despliegaQuitar("Mesa", quien);
                          notaQuitar = "";
                          mesaQuitar = numeroMesa;
                          return;
                      }

                      if(!oCajeroV.esPaquete(clav.toString()) && !oCajeroV.esProductoPaquete(clav.toString()))
                      {
                          if(clav.compareTo("")!=0)
                          {

                              System.out.println("La clave del producto es: "+clav);
                              capturoClaveProducto(clav.toString());
                              //verifica si hay comentario a capturar
                              if(oCajeroV.HayComentario()){
                                  //esperar capura de comentario
                                  cdComentarios.setComentarios(new Hashtable());
                                  // The comment map is replaced before the dialog shows, so
                                  // comments from an earlier product do not carry over. An empty
                                  // result stores no comment.
                                  cdComentarios.showAndWait();
                                  System.out.println(cdComentarios.getComentarios());
                                  if(!cdComentarios.getComentarios().isEmpty())
                                  {
                                      //agregar comentario a estructura de datos
                                      capturaComentarioProducto(cdComentarios.getComentarios(), clav.toString());
                                  }
                              } else{
                                  // Products without a comment prompt still get an entry: the S/C
                                  // key with the value AMBAS.
                                  Hashtable ht = new Hashtable();
                                  ht.put("S/C", "AMBAS");
                                  capturaComentarioProducto(ht, clav.toString());
                              }
                          }else
                          {
                              System.out.println("La clave del producto no es correcta: "+clav);
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " La clave del producto no es correcta", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                          }
                      }else
                      {
                          /* Consulta si es posible agregar a paquetes */
                          if(!sePuedeAgregarQuitarProducto(clav,"1")){
                              return;
                          }
                          limpiaComentariosPaquetes();
                          Vector claves = new Vector();
                          Vector cantidades = new Vector();
                          Integer ind = Operacion.getSelectionModel().getSelectedIndex();
                          if(oCajeroV.esProductoPaquete(clav.toString()) || oCajeroV.esPaquete(clav.toString()))
                          {
                              // A piece row has its package header somewhere above it. The walk
                              // moves up until esPaquete matches, then ind++ undoes the last
                              // decrement so ind points at the header row. Precondition: every
                              // piece row has its header above it in datos.
                              if(oCajeroV.esProductoPaquete(clav.toString())){
                                  ind = Operacion.getSelectionModel().getSelectedIndex();
                                  do{
                                      TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                                      descProd=tnTemp.getDescripcion().toString();
                                      System.out.println("El indice es: "+ind+", la descripcion es: "+descProd);
                                      clav = tnTemp.getClave();
                                      System.out.println("Clave a evaluar: "+clav);
                                      ind--;
                                  }while(!oCajeroV.esPaquete(clav.toString()));
                                  ind++;
                              }

                              System.out.println("Clave del paquete es: "+clav+", El indice final es: "+ind);
                              Integer ind2 = ind;

                              System.out.println("_____________________________");
                              // Hour and block checks repeat for the package key, because the
                              // clicked row may have been a piece whose own key passed them.
                              banderaProductoHora = oCajeroV.catalogo.ventaProductoHora(clav.toString());
                              switch (banderaProductoHora) {
                                  case -1:
                                      if(oCajeroV.dameProductosBloqueados().containsKey(clav.toString())){
                                      Mensaje=oCajeroV.dameProductosBloqueados().get(clav.toString()).toString();
                                      cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El producto esta bloquedo\n"+Mensaje, 1, oCajeroV, _parent);
                                      cdmensaje.setSide(Side.BOTTOM);
                                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                                      cdmensaje.showAndWait(); 
                                      return;
                                      }   
                                      
                                      break;
                                  case 0:
                                      cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "El prodcuto esta fuera de \nhorario para su venta\n", 1, oCajeroV, _parent);
                                      cdmensaje.setSide(Side.BOTTOM);
                                      cdmensaje.setOwnerEffect(createGreyOutEffect());
                                      cdmensaje.showAndWait();
                                      return;
                                  default:
                                      break;
                              }
                              // The package is added again only when puedeAgregarPaquete allows it
                              // for the clicked row's comanda number. The message covers an active
                              // comanda that already holds similar packages.
                              if(!puedeAgregarPaquete(clav,coman.toString())){
                                  ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden agregar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                                  confirmationDialog.setSide(Side.BOTTOM);
                                  confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                  confirmationDialog.showAndWait();
                                  return;
                              }
                              // Collects the header and the pieces under it. The ind2 == ind-1
                              // test lets the first pass continue on the header, which is not a
                              // piece. The loop stops after the first non-piece row or at the end
                              // of the table.
                              do{
                                  clav="";
                                  System.out.println("ind: "+ind);
                                  System.out.println("datos.size(): "+datos.size());
                                  tempo = (TablaNotas)datos.get(ind);
                                  cnt = Double.parseDouble(tempo.getCantidad());
                                  descProd=tempo.getDescripcion().toString();
                                  clav = tempo.getClave();
                                  System.out.println("Clave a evaluar: "+clav+": "+descProd);

                                  claves.add(clav);
                                  cantidades.add(cnt);
                                  ind++;
                              } while((oCajeroV.esProductoPaquete(clav.toString()) || ind2 == ind-1) && ind<datos.size());
                              System.out.println("datos.size()F: "+claves.size());
                              System.out.println("datos: "+claves);
                              System.out.println("ind: "+ind);
                              // The row that stopped the walk belongs to something else and is
                              // dropped. When the table ended on a piece, nothing is dropped.
                              if(!oCajeroV.esProductoPaquete(claves.get(claves.size()-1).toString())){
                                  claves.remove(claves.size()-1);
                                  cantidades.remove(cantidades.size()-1);
                              }
                              System.out.println("Claves: "+claves);
                              System.out.println("Cantidades: "+cantidades);

                          }

                          // An empty or "0" quantity field means one. The field is cleared right
                          // after, so a typed quantity applies to this press only.
                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          // The decimal count comes from the last collected key. intValue then
                          // truncates the rounded quantity, so a rounded 2.5 repeats the package
                          // twice.
                          int decimales = oCajeroV.consultaDecimales(claves.get(claves.size()-1).toString());
                          cantidadProducto = redondeaSuma(cantidadProducto,decimales);
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();
                          for(int l=0;l<cntp;l++){
                          // Lines are captured from the last piece back to the header: pieces with
                          // the "*" marker and the header (k == 0) with "#". Each line gets the
                          // default S/C comment.
                          for(int k = claves.size()-1;k>=0;k--){
                              if(k==0)
                                  oCajeroV.capturoClaveProducto(new Double(cantidades.get(k).toString()),claves.get(k).toString(),"#");
                              else
                                  oCajeroV.capturoClaveProducto(new Double(cantidades.get(k).toString()),claves.get(k).toString(),"*");
                              Hashtable ht = new Hashtable();
                              ht.put("S/C", "AMBAS");
                              capturaComentarioProducto(ht, claves.get(k).toString());
                          }
                          }
                          estado = 12;
                          capturopaquete = false;
                          haycomentario = false;
                          limpiaPaquetes();
                          despliegaNota(oCajeroV.nota);
                      }
                  }
              }
              // Runs after every release that passes the checks above, whether or not a row was
              // selected. The note is redrawn and package capture state is reset each time.
              estado = 12;
              capturopaquete = false;
              haycomentario = false;
              limpiaPaquetes();
              despliegaNota(oCajeroV.nota);
           }
        });
        
       labelDisminuir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuir.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDisminuir.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });


       
       labelDisminuir.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuir.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDisminuir.setScaleY(PorcentajeEscala(1.0, "X")); 
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              String valida = validaNotaEditable(oCajeroV.nota);
              if(!valida.equals("")){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Imposible eliminar\n"+valida, 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  return;
              }
              // The branches below overwrite cantidadProducto with the typed quantity. Saved here
              // and restored at the end of the handler.
              String cantProd = cantidadProducto;
              String quien="";
              if(tipoVenta==2 || tipoVenta==3){
                  numeroMesa = "0";
                  try{
                      quien=oCajeroV.quienOcupaNota(Formato.obtenEntero(tfNoNota.getText()));
                  }catch(Exception e){
                      quien="NADIE";
                  }
              } else{
                  quien=oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
              }

              if(!(quien.equals("MESERO "+oCajeroV.mesero)) && !(quien.equals("NADIE"))){
                  despliegaQuitar("Mesa", quien);
                  notaQuitar = "";
                  mesaQuitar = numeroMesa;
                  return;
              }

              if(oCajeroV.validaMesaMesero() && oCajeroV.nota!=null && oCajeroV.nota.get("mesero").toString().compareTo("0")!=0 && oCajeroV.nota.get("mesero").toString().compareTo(pass)!=0 && !oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Solo el cajero \u00f3 el(la) mesero(a):\n"+oCajeroV.obtenNombreEmpleado(oCajeroV.nota.get("mesero").toString())+",\n pueden modificar la comanda", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
                  limpiar();
                  return;
              }
              limpiaComentariosPaquetes();

              // Before any removal, every package row already returned (negative quantity) is
              // recorded with its importe. This lets the identical-package checks below count
              // returns already on the note.
              ObservableList ol = Operacion.getItems();
              for(int it=0;it<ol.size();it++){
                  TablaNotas itTmp = (TablaNotas)ol.get(it);
                  if(oCajeroV.esPaquete(itTmp.getClave()) && Formato.obtenDouble(itTmp.getCantidad())<0){
                      Vector productosPaquete = obtenProductosPaquete(itTmp.getClave(), it);
                      paquetesEliminados.add(productosPaquete);
                      imptesPaquetesEliminados.add(Formato.obtenDouble(itTmp.getImporte()));
                  }
              }
              System.out.println("Finalmente Los paquetes eliminados son: "+paquetesEliminados+", imptesPaquetesEliminados: "+imptesPaquetesEliminados);
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";
              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  System.out.println("Clave a Disminuir es: "+clav+", de nombre = "+descProd+", importe: "+impt+", precio: "+prec+", Cantidad: "+cnt+", coman: "+coman);
                  /* Si la cantidad es negativa no procede */
                  if(cnt<0) {
                      ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " No es posible eliminar un paquete devuelto!!!", 1, oCajeroV, _parent);
                      confirmationDialog.setSide(Side.BOTTOM);
                      confirmationDialog.setOwnerEffect(createGreyOutEffect());
                      confirmationDialog.showAndWait();
                      return;
                  }
                  // ind is the clicked table row. clav2 and coman2 start as the clicked row's key
                  // and comanda and are replaced by the header's when a piece row was clicked.
                  Integer ind = Operacion.getSelectionModel().getSelectedIndex();
                  String clav2 = clav;
                  Integer coman2 = coman;
                  boolean epec = false;

                  if(!oCajeroV.esProductoPaquete(clav.toString()) && !oCajeroV.esPaquete(clav.toString()))
                  {
                      if(clav.compareTo("")!=0)
                      {

                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          // The repeat count rounds up so a fractional request is removed in full:
                          // 1.5 gives two passes.
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();
                          if(cntp<cantP) {
                              cntp++;
                          }

                          TablaNotas tnTemp = null;
                          tnTemp = (TablaNotas)datos.get(ind);
                          System.out.println("<> clave: "+tnTemp.getClave());
                          System.out.println("<> cantidad: "+tnTemp.getCantidad());
                          // With EXISTENCIAS option 14, the row's importe and quantity are stored
                          // under its key before any decrement.
                          if(oCajeroV.dameValor("EXISTENCIAS","14"))
                          {
                            oCajeroV.hProductoDescuento.put(tnTemp.getClave(), tnTemp.getImporte());
                            oCajeroV.hProductoDescuentoCantidad.put(tnTemp.getClave(), tnTemp.getCantidad());
                          }
                          double cntProd = Double.parseDouble(tnTemp.getCantidad());
                          cambiaAsignacion(tnTemp.getDescripcion());
                          System.out.println("La cantidad original es: "+cantidadProducto+", cntp: "+cntp);
                          // Each pass removes one unit, or the remaining fraction of the row.
                          // Example: a row of 2.5 with 3 passes sends -1, -1 and then -0.5, since
                          // only at l = 2 is 2.5 - l between 0 and 1.
                          for(int l=0;l<cntp;l++){
                              tfCantidad.setText("-1");
                              if(cntProd - l >0 && cntProd - l <1) tfCantidad.setText("-"+(cntProd - l));
                              System.out.println("No es piezapaquete ni paquete: "+clav);
                              System.out.println("------------------------------------------------");
                              int indiceProducto = buscaIndice(clav,ind);
                              System.out.println("indice producto : "+indiceProducto);
                              // When the active comanda is not the row's comanda but already holds
                              // this key, ind is replaced by buscapPrimerIndice(clav).
                              if(oCajeroV.comanda!=null && oCajeroV.comanda.numero!=coman && oCajeroV.comanda.clavesProductos.contains(clav)){
                                ind = buscapPrimerIndice(clav);
                              }
                              System.out.println("2 indice producto : "+indiceProducto+", ind : "+ind);
                              // Decided before the capture, so it reflects the active comanda as
                              // it was. The default S/C comment is added only when there is no
                              // active comanda or it does not hold the key yet.
                              boolean agregaComentarioProductoNegativo = false;
                              if(oCajeroV.comanda==null || (oCajeroV.comanda!=null && !oCajeroV.comanda.clavesProductos.contains(clav))){
                                agregaComentarioProductoNegativo = true;
                              }
                              capturoClaveProducto(clav.toString(),indiceProducto,false);
                              if(agregaComentarioProductoNegativo){
                                Hashtable ht = new Hashtable();
                                ht.put("S/C", "AMBAS");
                                capturaComentarioProducto(ht, clav.toString());
                              }
                              System.out.println("------------------------------------------------");
                              // Comments are dropped only when the row held exactly one unit,
                              // belongs to the active comanda and that comanda has comment keys
                              // for it.
                              if(cnt.compareTo(1.0)==0 && oCajeroV.comanda.numero==coman && oCajeroV.comanda.vClavesComentarios!=null && oCajeroV.comanda.vClavesComentarios.contains(clav)){
                                  //Borrar comentarios
                                  int tamVec = oCajeroV.comanda.vClavesComentarios.size()-1;
                                  // This is the same flat-to-tiempo lookup as in package removal.
                                  // Position tamVec - ind is located in the tiempo that holds it
                                  // and removed there, keeping tiempos in step with the comment
                                  // vectors trimmed just after.
                                  if(oCajeroV.tiempos.size()>0){
                                    int indiceProductoTiempo = tamVec-ind;
                                    int sizeTiempo = 0;
                                    for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                                      try{
                                        Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                                        Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                                        sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                                        if(sizeTiempo>indiceProductoTiempo){
                                          productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                                          break;
                                        }
                                      }catch(Exception ex){
                                        ex.printStackTrace();
                                      }
                                    }
                                  }
                                  // vcomentarioFecha, vClavesComentarios and
                                  // vcomentarioDescripcion are parallel and must lose the same
                                  // position. tamVec - ind maps the table row into the vectors'
                                  // reversed order. Example: 4 comment entries (tamVec 3) and row
                                  // 1 give position 2.
                                  oCajeroV.comanda.vcomentarioFecha.remove(tamVec-ind);
                                  oCajeroV.comanda.vClavesComentarios.remove(tamVec-ind);
                                  oCajeroV.comanda.vcomentarioDescripcion.remove(tamVec-ind);
                                  oCajeroV.comanda.comentarioDescripcion.remove(clav);
                                  System.out.println("Las claves de los comentarios son 2 : "+oCajeroV.comanda.vClavesComentarios);
                                  System.out.println("Las claves de los comentarios son 2 : "+oCajeroV.comanda.vcomentarioDescripcion);
                              }
                              estado = 12;
                              capturopaquete = false;
                              haycomentario = false;
                              limpiaPaquetes();
                              despliegaNota(oCajeroV.nota);

                          }
                      }
                      else
                      {
                          System.out.println("PIEZA PAQUETE La clave del producto no es correcta: "+clav);
                      }
                  }
                  else
                  {
                          if(tfCantidad.getText().compareTo("")!= 0 && tfCantidad.getText()!=null && tfCantidad.getText().compareTo("0")!=0){
                              cantidadProducto=tfCantidad.getText();
                          } else {
                              cantidadProducto="1";
                          }
                          tfCantidad.setText("");
                          Double cantP = Double.parseDouble(cantidadProducto);
                          int cntp = cantP.intValue();

                          System.out.println("ind:"+ind);
                          System.out.println("datos.size():"+datos.size()+" "+datos.toString());
                          // An index past the end is brought back into range by subtracting the
                          // row count. Example: 7 with 5 rows becomes 2.
                          if(ind>=datos.size())ind = ind-datos.size();

                          // From a piece row, walk up to the package header, taking the header's
                          // key and comanda number. ind++ undoes the last decrement.
                          if(oCajeroV.esProductoPaquete(clav.toString())){
                              do{
                                  System.out.println("El indice es ind:  "+ind+", datos: "+datos);
                                  TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                                  descProd=tnTemp.getDescripcion().toString();
                                  coman2=Integer.parseInt(tnTemp.getComanda());
                                  System.out.println("El indice es: "+ind+", la descripcion es: "+descProd);
                                  clav2 = tnTemp.getClave();
                                  System.out.println("Clave a evaluar: "+clav2);
                                  ind--;
                              }while(!oCajeroV.esPaquete(clav2.toString()));
                              ind++;
                          }

                          System.out.println("Clave del paquete es: "+clav2+", El indice final es: "+ind);
                          Vector productosPaquete = obtenProductosPaquete(clav2, ind);
                          System.out.println("productosPaquete: "+productosPaquete);
                          System.out.println("paquetesEliminados: "+paquetesEliminados);
                          System.out.println("imptesPaquetesEliminados: "+imptesPaquetesEliminados);
                          // Every key listed for the package must pass puedeElimnarPaquete for the
                          // header's comanda. A single failure clears both removed-package lists,
                          // so nothing from this attempt is kept.
                          for(int i=0;i<productosPaquete.size();i++){
                            String auxproduct = productosPaquete.get(i).toString();
                            if(!puedeElimnarPaquete(auxproduct, coman2.toString())){
                              paquetesEliminados= new Vector();
                              imptesPaquetesEliminados = new Vector();
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden eliminar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                              return;
                            }
                          }
                          for(int l=0;l<cntp;l++){
                              //Valida que no se pueda quitar dos paquetes idénticos en la misma comanda.
                              if(paquetesEliminados.isEmpty()==false && hayPaquetesIdenticos(productosPaquete) && EsPaqueteYaEliminado(productosPaquete, importePaquete) && existePaqueteEnComandaActiva(productosPaquete, clav2)){
                                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se pueden eliminar dos paquetes id\u00e9nticos en la misma comanda.\nDebe mandar la comanda activa para eliminar el paquete deseado.", 1, oCajeroV, _parent);
                                    confirmationDialog.setSide(Side.BOTTOM);
                                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                    confirmationDialog.showAndWait();
                                    System.out.println("RETURN 1111");
                                    return;
                              } else if(!hayPaquetesIdenticos(productosPaquete)){
                                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No hay paquetes id\u00e9nticos a eliminar o el \npaquete seleccionado ya est\u00e1 eliminado!!!", 1, oCajeroV, _parent);
                                    confirmationDialog.setSide(Side.BOTTOM);
                                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                    confirmationDialog.showAndWait();
                                    return;
                              }
                            System.out.println("paquetesEliminados: "+paquetesEliminados);
                            System.out.println("productosPaquete: "+productosPaquete);

                            // Each pass records the package as removed with a negated importe, so
                            // later passes and later presses see it in paquetesEliminados.
                            paquetesEliminados.add(productosPaquete);
                            imptesPaquetesEliminados.add(importePaquete*(-1));

                            if(oCajeroV.comanda==null || !existePaqueteEnComandaActiva(productosPaquete, clav2)){
                              paquetesEliminados.add(productosPaquete);
                              imptesPaquetesEliminados.add(importePaquete*(-1));
                            }

                            System.out.println("Termina Validacion de paquetes id\u00e9nticos");
                            System.out.println("_________________________________________");
                            // The header itself must also pass for its comanda. On failure both
                            // removed-package lists are reset before the message.
                            if(!puedeElimnarPaquete(clav2, coman2.toString())){
                              paquetesEliminados= new Vector();
                              imptesPaquetesEliminados = new Vector();
                              ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Los paquetes solo se pueden eliminar sin que haya una \ncomanda activa con captura de paquetes similares", 1, oCajeroV, _parent);
                              confirmationDialog.setSide(Side.BOTTOM);
                              confirmationDialog.setOwnerEffect(createGreyOutEffect());
                              confirmationDialog.showAndWait();
                              return;
                            }
                            String clavPaq = clav2;
                            int indClav2 = ind;
                            TablaNotas tnTemp = (TablaNotas)datos.get(ind);
                            System.out.println("<> clave: "+tnTemp.getClave());
                            System.out.println("<> cantidad: "+tnTemp.getCantidad());

                            // Quantities are negated so the captured lines cancel the originals: a
                            // header of 1 is captured as -1, and a piece of 2 as -2.
                            double cntPaq = Double.parseDouble(tnTemp.getCantidad());
                            cambiaAsignacion(tnTemp.getDescripcion());
                            cntPaq = cntPaq * (-1);
                            System.out.println("<> cntPaq: "+cntPaq);

                            // ind moves to the first row under the package header. ind2 starts at
                            // -1 so the comanda position used in the loop is size - indClav2 - 2,
                            // one below the header's own position size - indClav2 - 1.
                            int indiceProdPaqs = ind+1;
                            ind++;
                            int ind2 = -1;
                            Vector cvesProd = new Vector();
                            TablaNotas tnTemp2 = null;
                            String descProd2 ="";

                            if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos!=null){
                              cvesProd = (Vector)oCajeroV.comanda.clavesProductos.clone();
                            }

                            System.out.println("El indice de pieza paquete es: "+ind);
                            tnTemp2 = (TablaNotas)datos.get(ind);
                            descProd2=tnTemp2.getDescripcion().toString();
                            cambiaAsignacion(tnTemp2.getDescripcion());
                            cnt=Double.parseDouble(tnTemp2.getCantidad());
                            cnt = cnt * (-1);
                            clav2 = tnTemp2.getClave();
                            // Each piece is checked against its own row's comanda. On failure both
                            // removed-package lists are reset and nothing more is captured.
                            if(!puedeElimnarPaquete(clav2,tnTemp2.getComanda())){
                                paquetesEliminados= new Vector();
                                imptesPaquetesEliminados = new Vector();
                                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Solo se pueden eliminar paquetes si en la comanda activa no hay paquetes similares.\nRegistra la comanda activa y despu\u00e9s elimina el paquete deseado.", 1, oCajeroV, _parent);
                                confirmationDialog.setSide(Side.BOTTOM);
                                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                confirmationDialog.showAndWait();
                                return;
                            }
                            // Position of the package row as buscaIndice reports it. Converted to
                            // Integer and passed to the header capture at the end.
                            String cantPaq = ""+buscaIndice(clavPaq,indClav2);
                            System.out.println("El indice final de la clave PAQUETE es: "+cantPaq);
                            Integer cantPaqD = Integer.parseInt(cantPaq);


                            System.out.println("oCajeroV.esPaquete(clavPaq): "+oCajeroV.esPaquete(clavPaq)+", existePaqueteEnComandaActiva: productosPaquete= "+productosPaquete+", clavPaq= "+clavPaq);
                            // epec is evaluated before any piece is captured. The header's comment
                            // removal after the loop therefore uses the comanda state from before
                            // this removal.
                            if(oCajeroV.comanda!=null && oCajeroV.esPaquete(clavPaq))
                              epec = existePaqueteEnComandaActiva(productosPaquete,clavPaq);
                            System.out.println("1. epec: "+epec);
                            do{
                              // ind and ind2 always advance together, so the position size - ind +
                              // ind2 stays at size - (indClav2 + 2) on every pass while
                              // clavesProductos.size() does not change. Example: size 6 with the
                              // header on row 1 gives position 3 each time. The range test accepts
                              // the position only when it is between 0 and size. Only then are the
                              // tiempo entry and the three comment vectors trimmed for this piece.
                              if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos.contains(clav2) && oCajeroV.comanda.clavesProductos!=null && oCajeroV.comanda.vClavesComentarios!=null && (!oCajeroV.esPaquete(clav2) || (oCajeroV.esPaquete(clav2) && existePaqueteEnComandaActiva(productosPaquete,clav2))) && oCajeroV.comanda.clavesProductos.size()-ind+ind2<=oCajeroV.comanda.clavesProductos.size() && oCajeroV.comanda.clavesProductos.size()-ind+ind2>=0){
                                System.out.println("Clave de pieza paquete a evaluar: "+clav2+", El tamanio es: "+oCajeroV.comanda.clavesProductos.size()+", El indice es: "+ind+", El indice2 es: "+ind2+", la suma es: "+ind+ind2);
                                System.out.println("El vector de productos es: "+oCajeroV.comanda.clavesProductos);
                                System.out.println("El vector de ClavesComentarios es: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("El vector de vcomentarioDescripcion es: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("El indice a obtener es: "+(oCajeroV.comanda.clavesProductos.size()-ind+ind2));
                                System.out.println("La producto es: "+oCajeroV.comanda.clavesProductos.get(oCajeroV.comanda.clavesProductos.size()-ind+ind2)+", la clave que se eliminar\u00e1: "+clav2);
                                // Each tiempo is a Hashtable keyed by its 1-based position ("1",
                                // "2", ...) whose value is a Vector of product keys. Read in
                                // order, they cover the comanda's products. The loop adds up the
                                // sizes to find which tiempo holds the flat position and removes
                                // the local offset inside it. Example: tiempo sizes 2 and 3 and
                                // position 3. After the first tiempo sizeTiempo is 2, which is not
                                // past 3. After the second it is 5, so offset 3 - (5 - 2) = 0...
                                // is not used; the code removes 3 - (5 - 3) = 1 from the second
                                // tiempo.
                                if(oCajeroV.tiempos.size()>0){
                                  // Same position as the comment vectors below, so the tiempo
                                  // entry and the comment entries for this piece are removed
                                  // together.
                                  int indiceProductoTiempo = oCajeroV.comanda.clavesProductos.size()-ind+ind2;
                                  int sizeTiempo = 0;
                                  for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                                    try{
                                      Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                                      Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                                      sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                                      if(sizeTiempo>indiceProductoTiempo){
                                        productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                                        break;
                                      }
                                    }catch(Exception ex){
                                      ex.printStackTrace();
                                    }
                                  }
                                }

                                System.out.println("oCajeroV.comanda.clavesProductos.size(): "+oCajeroV.comanda.clavesProductos.size());
                                System.out.println("ind: "+ind);
                                System.out.println("ind2: "+ind2);
                                System.out.println("Indice que efectivamente se eliminara: "+(oCajeroV.comanda.clavesProductos.size()-ind+ind2));
                                System.out.println("oCajeroV.comanda.vcomentarioFecha: "+oCajeroV.comanda.vcomentarioFecha);
                                System.out.println("oCajeroV.comanda.vcomentarioDescripcion: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("oCajeroV.comanda.vClavesComentarios: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("oCajeroV.comanda.comentarioDescripcion: "+oCajeroV.comanda.comentarioDescripcion);
                                oCajeroV.comanda.vcomentarioFecha.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.vcomentarioDescripcion.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.vClavesComentarios.remove(oCajeroV.comanda.clavesProductos.size()-ind+ind2);
                                oCajeroV.comanda.comentarioDescripcion.remove(clav2);
                                System.out.println("El vector de ClavesComentarios es2: "+oCajeroV.comanda.vClavesComentarios);
                                System.out.println("El vector de vcomentarioDescripcion es2: "+oCajeroV.comanda.vcomentarioDescripcion);
                                System.out.println("Es producto paquete: "+oCajeroV.esProductoPaquete(clav2));

                                }

                                // With an active comanda the piece position comes from
                                // buscaIndicePiezaProd; otherwise from buscaIndice. Both start
                                // from the first row under the header.
                                if(oCajeroV.esProductoPaquete(clav2)){
                                  int indPP = 0;
                                  if(oCajeroV.comanda!=null){
                                  indPP = buscaIndicePiezaProd(clav2,indiceProdPaqs);
                                  }else{
                                    indPP = buscaIndice(clav2,indiceProdPaqs);
                                  }
                                  System.out.println("Captura la clave del producto: con cnt: "+cnt+", y clave: "+clav2);
                                  oCajeroV.capturoClaveProducto(cnt, clav2,"*",indPP);
                                  System.out.println("Lo hace sin problemas \n_______________________________________________");
                                }
                              ind = ind+1;
                              ind2++;
                              // Advance to the next row. When it is not a piece, or the table
                              // ended, clav2 goes back to the package key, which ends the loop as
                              // long as that key is not itself a piece key.
                              if(ind.compareTo(datos.size())<0){
                                  System.out.println("El indice de pieza paquete es: "+ind);
                                  tnTemp2 = (TablaNotas)datos.get(ind);
                                  if(oCajeroV.esProductoPaquete(tnTemp2.getClave())){
                                  descProd2=tnTemp2.getDescripcion().toString();
                                  System.out.println("El producto es: "+descProd2);
                                  cnt=Double.parseDouble(tnTemp2.getCantidad());
                                  cnt = cnt * (-1);
                                  System.out.println("cnt: "+cnt);
                                  clav2 = tnTemp2.getClave();
                                  if(!puedeElimnarPaquete(clav2,tnTemp2.getComanda())){
                                      paquetesEliminados= new Vector();
                                      imptesPaquetesEliminados = new Vector();
                                      ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Solo se pueden eliminar paquetes si en la comanda activa no hay paquetes similares.\nRegistra la comanda activa y despu\u00e9s elimina el paquete deseado.", 1, oCajeroV, _parent);
                                      confirmationDialog.setSide(Side.BOTTOM);
                                      confirmationDialog.setOwnerEffect(createGreyOutEffect());
                                      confirmationDialog.showAndWait();
                                      return;
                                  }

                                  }else{
                                      clav2 = clavPaq;
                                  }
                              }else{
                                  clav2 = clavPaq;
                              }
                    }while(oCajeroV.esProductoPaquete(clav2) && ind.compareTo(datos.size())<0);



                    //Quitar el comentario del nombre del paquete
                    if(oCajeroV.comanda!=null && oCajeroV.comanda.clavesProductos!=null && oCajeroV.comanda.vClavesComentarios!=null && oCajeroV.comanda.clavesProductos.contains(clavPaq) && (!oCajeroV.esPaquete(clavPaq) || (oCajeroV.esPaquete(clavPaq) && epec))){
                      // The header's comment entry and its tiempo entry are removed only when the
                      // package is in the active comanda. For a package, that also requires epec,
                      // which was taken before the piece loop.
                      if(oCajeroV.tiempos.size()>0){
                        // The header sits at position size - indClav2 - 1, one past the first
                        // piece's position. Example: size 6 with the header on row 1 gives 4.
                        int indiceProductoTiempo = oCajeroV.comanda.clavesProductos.size()-indClav2-1;
                        int sizeTiempo = 0;
                        for(int ii=0;ii<oCajeroV.tiempos.size();ii++){
                          try{
                            Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(ii);
                            Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(ii+1));
                            sizeTiempo = sizeTiempo + productosTiempoTemp.size();
                            if(sizeTiempo>indiceProductoTiempo){
                              productosTiempoTemp.remove(indiceProductoTiempo-(sizeTiempo-productosTiempoTemp.size()));
                              break;
                            }
                          }catch(Exception ex){
                            ex.printStackTrace();
                          }
                        }
                      }
                      // Removes the same position from all three parallel vectors, then the key's
                      // description entry, so they stay aligned.
                      oCajeroV.comanda.vcomentarioFecha.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.vClavesComentarios.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.vcomentarioDescripcion.remove(oCajeroV.comanda.clavesProductos.size()-indClav2-1);
                      oCajeroV.comanda.comentarioDescripcion.remove(clavPaq);
                      System.out.println("Es producto paquete: "+oCajeroV.esProductoPaquete(clavPaq));
                      System.out.println("El vector de ClavesComentarios es2: "+oCajeroV.comanda.vClavesComentarios);
                      System.out.println("El vector de vcomentarioDescripcion es2: "+oCajeroV.comanda.vcomentarioDescripcion);
                      System.out.println("El vector final es : "+oCajeroV.comanda.clavesProductos);
                    }

                      System.out.println("Capturo clave del paquete a eliminar");
                      System.out.println("____________________________________");
                      System.out.println("La clave del paquete a eliminar es: " +clavPaq+", cantPaqD: "+cantPaqD+", cntPaq: "+cntPaq);
                      // The header is captured last, with no marker, its negated quantity and the
                      // position found before the loop.
                      oCajeroV.capturoClaveProducto(cntPaq,clavPaq,"",cantPaqD);
                      estado = 12;
                      capturopaquete = false;
                      haycomentario = false;
                      limpiaPaquetes();
                      despliegaNota(oCajeroV.nota);

                    }
                  }
              }
              // Restores the value saved at the top of the handler.
              cantidadProducto = cantProd;
           }
        });
        
        labelSepararCuentas.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
           @Override public void handle(MouseEvent t) 
           {
              ivSepararCuentas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSepararCuentas.setScaleY(PorcentajeEscala(1.2, "X"));                
           }
       });
        
        labelSepararCuentas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSepararCuentas.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSepararCuentas.setScaleY(PorcentajeEscala(1.0, "X"));

              System.out.println("---Z"+"    separacionCuentas   oCajeroV.nota"+oCajeroV.nota);
              //toca primero generar comanda
              enviaComandaYCarga();

              // Splitting is allowed only for an open note (estado 0) of sale type 1.
              // enviaComandaYCarga runs first so the split works on a note that includes the
              // pending comanda.
              if(Integer.parseInt(oCajeroV.nota.get("estado")+"")==0 )
              {
                 if(Integer.parseInt(oCajeroV.nota.get("tipoVenta")+"")==1)
                 {
                  new SeparacionCuentas(ivMandar.getScene().getWindow(), oCajeroV,oCajeroV.nota, _parent);
                  // en caso de cancelacion
                  inicializa();
                  inicializaTipoVenta();
                 }
                 else{
                          ConfirmationDialog cdAvisoSeparacion = new ConfirmationDialog(root.getScene().getWindow(), " Error ", 1, oCajeroV, _parent);
                          cdAvisoSeparacion.setSide(Side.BOTTOM);
                          cdAvisoSeparacion.setOwnerEffect(createGreyOutEffect());
                          cdError.setMensajes("Solo se pueden separar\n Notas de Comedor");
                          cdError.showAndWait();
                  }
              }
              else{
                  ConfirmationDialog cdAvisoSeparacion = new ConfirmationDialog(root.getScene().getWindow(), " Error ", 1, oCajeroV, _parent);
                  cdAvisoSeparacion.setSide(Side.BOTTOM);
                  cdAvisoSeparacion.setOwnerEffect(createGreyOutEffect());
                  cdError.setMensajes("Solo se pueden separar\n Mesas Abiertas");
                  cdError.showAndWait();
                 }
           }
       });
        
       //MOUSEPRESSED
       labelLimpiar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivLimpiar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLimpiar.setScaleY(PorcentajeEscala(1.2, "X"));             
              limpiar();
           }
       });
       //MOUSERELEASED
       labelLimpiar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivLimpiar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivLimpiar.setScaleY(PorcentajeEscala(1.0, "X"));
              
           }
       });

       //MOUSEPRESSED
       labelMandar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMandar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMandar.setScaleY(PorcentajeEscala(1.2, "X"));             
              mandar();
           }
       });
       //MOUSERELEASED
       labelMandar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMandar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMandar.setScaleY(PorcentajeEscala(1.0, "X"));
              
           }
       });
        
      //MOUSEPRESSED
       ivDisminuirProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       //MOUSERELEASED
       ivDisminuirProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDisminuirProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDisminuirProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));
              TablaPaquetes tempo = (TablaPaquetes)tvPaquete.getSelectionModel().getSelectedItem();
              int index = tvPaquete.getSelectionModel().getSelectedIndex();
              // Row 0 is the blank first row of the package table and is never removed.
              if(tvPaquete.getSelectionModel().getSelectedIndex() != 0){
                  eliminaPiezaPaquete(tempo, index);
              }
              
           }
       });
        
      //MOUSEPRESSED
       ivLimpiarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
              ivSepararCuentas.setDisable(true);
              limpiaComentariosPaquetes();
              vProductosPaquete = new Vector<PiezaPaquete>();
              cantidadPiezaPaquetes = 0; 
           }
       });
       //MOUSERELEASED
       ivLimpiarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivLimpiarProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivLimpiarProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));    
              ivSepararCuentas.setDisable(true);
              boolean manejaPestanas = oCajeroV.ManejaTiemposPorPestanas();
              if(manejaPestanas){
                  SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
                  selectionModel.select(0);  

              }
              // Runs only while the decrease button for pieces is hidden. The global package
              // tables are rebuilt from the catalog for paquetePadre.
              if(!ivDisminuirProdPaq.isVisible()){
                  htClavesProductoPaqGlobal.clear();
                  htProducctosPaqGlobal.clear();
                  htPuntosProductosPaqGlobal.clear();
                  htCantidadProductoGlobal.clear();
                  htGrupoProductoGlobal.clear();
                  catidadesProdTradi=0;
                  Hashtable gpo=new Hashtable();
                  Double cantP = Double.parseDouble(cantidadProducto);
                  System.out.println("paquetePadre: "+paquetePadre);
                  if(oCajeroV.catalogo.tiemposPaquetes.containsKey(paquetePadre)){
                    gpo = (Hashtable)oCajeroV.catalogo.tiemposPaquetes.get(paquetePadre);
                    Enumeration enu = gpo.keys();
                    while(enu.hasMoreElements()){
                      String tiempos=enu.nextElement().toString();
                      Integer.valueOf(Formato.obtenEntero(tiempos));
                      // Each tiempo's allowed quantity is multiplied by the ordered package count.
                      // Example: a tiempo of 2 with cantidadProducto "3" gives 6.
                      // catidadesProdTradi sums these over all tiempos.
                      Double cnt=Formato.obtenDouble(gpo.get(tiempos).toString());
                      cnt=cnt*cantP;
                      cantidadesPiezaPaqGrupo.put(tiempos, cnt);
                      catidadesProdTradi=catidadesProdTradi+cnt;
                    }
                  }
                  if(oCajeroV.catalogo.datosPaquetes.containsKey(paquetePadre)){
                    Hashtable datos=new Hashtable();
                    Hashtable productos=new Hashtable();
                    Hashtable tiempos=(Hashtable)oCajeroV.catalogo.datosPaquetes.get(paquetePadre);
                      Enumeration enu = tiempos.keys();
                      while(enu.hasMoreElements()){
                          String tiempo=enu.nextElement().toString();
                          productos=(Hashtable)tiempos.get(tiempo);
                          Enumeration enume = productos.keys();

                          while(enume.hasMoreElements()){
                              String clave=enume.nextElement().toString();
                              datos=(Hashtable)productos.get(clave);
                              String descripcion=(String)datos.get("descripcion");
                              String puntos=(String)datos.get("puntos");
                              Double cantidad=new Double(datos.get("cantidad").toString());

                              htProducctosPaqGlobal.put(clave, descripcion);
                              htPuntosProductosPaqGlobal.put(clave, puntos);
                              htCantidadProductoGlobal.put(clave, cantidad.toString());
                              htGrupoProductoGlobal.put(clave, tiempo);
                          }
                      }
                  }
              }
           }
       });
        
      //MOUSEPRESSED
       labelWhats.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivWhats.setScaleX(PorcentajeEscala(1.2, "X"));
               ivWhats.setScaleY(PorcentajeEscala(1.2, "X"));
           }
       });
       
       //MOUSERELEASED
       labelWhats.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivWhats.setScaleX(PorcentajeEscala(1.0, "X"));
               ivWhats.setScaleY(PorcentajeEscala(1.0, "X"));
               notificarServicioEnLinea();
           }
       });
        
        //MOUSEPRESSED
       ivMandarProdPaq.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMandarProdPaq.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMandarProdPaq.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       //MOUSERELEASED
       ivMandarProdPaq.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMandarProdPaq.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMandarProdPaq.setScaleY(PorcentajeEscala(1.0, "X"));
              // Disabled while the package is sent so a second release cannot send it twice. It is
              // re-enabled on both the blocked and the sent path.
              ivMandarProdPaq.setDisable(true);
                
              // Both alternatives need validaTiemposNoIlimitados to fail. So when TienePuntaje is
              // false, the send is blocked whenever that check fails, whether the package is
              // unlimited or not.
              if(!TienePuntaje
                      && ((!oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))
                              && !oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual, oCajeroV.catalogo.obtenerPaquetesIlimitados()))
                          || (oCajeroV.catalogo.esPaqueteIlimitado(PaqueteActual, oCajeroV.catalogo.obtenerPaquetesIlimitados())
                              && !oCajeroV.catalogo.validaTiemposNoIlimitados(PaqueteActual, vProductosPaquete, oCajeroV.catalogo.obtenerPaquetesIlimitados(), Formato.obtenDouble(cantidadProducto))))){
                  ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " El paquete aun no est\u00e1 completo, favor de terminar de capturar sus productos\n ", 1, oCajeroV, _parent);
                  confirmationDialog.setSide(Side.BOTTOM);
                  confirmationDialog.setOwnerEffect(createGreyOutEffect());
                  confirmationDialog.showAndWait();
                  ivMandarProdPaq.setDisable(false);
                  return;
              }
              envioPiezasPaquete();
              ivMandarProdPaq.setDisable(false);
              // INTERFACES option 13 clears the quantity field after each package.
              if(oCajeroV.dameValor("INTERFACES", "13")){
                  tfCantidad.setText("");
              }
              inicializaPiezasPaquetes();
           }
       });
       
       
       
       
       
       lmesaFinal.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {    
               // Only a cashier, encargado, gerente or supervisor can open the bars dialog.
               if(!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)){
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Funci\u00f3n no disponible \npara el usuario activo.", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
               } else{
                    ConfirmationDialog cdBarrasComandera = new ConfirmationDialog(root.getScene().getWindow(), "Barras\n", 24, oCajeroV, _parent);
                    cdBarrasComandera.setSide(Side.BOTTOM);
                    cdBarrasComandera.setOwnerEffect(createGreyOutEffect());
                    cdBarrasComandera.showAndWait();
               }
           }
       });
        
        
      //MOUSEPRESSED
       ivUno.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivUno.setScaleX(PorcentajeEscala(1.2, "X"));
              ivUno.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivUno.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivUno.setScaleX(PorcentajeEscala(1.0, "X"));
              ivUno.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec1(); 
           }
       });
        
      //MOUSEPRESSED
       ivDos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDos.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivDos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDos.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDos.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec2(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivTres.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTres.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTres.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivTres.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivTres.setScaleX(PorcentajeEscala(1.0, "X"));
              ivTres.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec3(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivCuatro.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCuatro.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCuatro.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivCuatro.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCuatro.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCuatro.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec4(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivCinco.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCinco.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCinco.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivCinco.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCinco.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCinco.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec5(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivSeis.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSeis.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSeis.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivSeis.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSeis.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSeis.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec6(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivSiete.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSiete.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSiete.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivSiete.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSiete.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSiete.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec7(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivOcho.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivOcho.setScaleX(PorcentajeEscala(1.2, "X"));
              ivOcho.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivOcho.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivOcho.setScaleX(PorcentajeEscala(1.0, "X"));
              ivOcho.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec8(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivNueve.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNueve.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNueve.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivNueve.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivNueve.setScaleX(PorcentajeEscala(1.0, "X"));
              ivNueve.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec9(); 
              
           }
       });
        
      //MOUSEPRESSED
       ivDiez.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivDiez.setScaleX(PorcentajeEscala(1.2, "X"));
              ivDiez.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivDiez.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivDiez.setScaleX(PorcentajeEscala(1.0, "X"));
              ivDiez.setScaleY(PorcentajeEscala(1.0, "X"));    
              cargaMesasSec10(); 
              
           }
       });
        
       
       labelNotas.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNotas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNotas.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelNotas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivNotas.setScaleX(PorcentajeEscala(1.0, "X"));
              ivNotas.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoMesas();
           }
       });
       
       
       
       
       
       //MOUSEPRESSED
       ivMultiplicar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMultiplicar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMultiplicar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       ivMultiplicar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMultiplicar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMultiplicar.setScaleY(PorcentajeEscala(1.0, "X"));
              cdMultiplicar.showAndWait();
           }
       });
       
       //MOUSEPRESSED
       labelCancelar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCancelar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCancelar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCancelar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCancelar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCancelar.setScaleY(PorcentajeEscala(1.0, "X"));   
              cancelar();
              
           }
       });
       
      //MOUSEPRESSED
       labelChico.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivChico.setScaleX(PorcentajeEscala(1.2, "X"));
              ivChico.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelChico.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivChico.setScaleX(PorcentajeEscala(1.0, "X"));
              ivChico.setScaleY(PorcentajeEscala(1.0, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 1;

              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";

              if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
              {
                  descProd=tempo.getDescripcion().toString();

                  String clav=tempo.getClave();
                  Double impt=Double.parseDouble(tempo.getImporte());
                  Double prec=Double.parseDouble(tempo.getPrecio());
                  Double cnt=Double.parseDouble(tempo.getCantidad());
                  Integer coman=Integer.parseInt(tempo.getComanda());
                  // Size alternatives are keyed by product key plus the size digit: key "123" with
                  // the medium size looks up "1232". The replacement is added only when the
                  // removal succeeded.
                  String cv = clav + "1";
                  System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                  if(productoRelacion.containsKey(cv)){
                      eliminaProducto(clav, cnt);
                      if(productoEliminado){
                          agregaProducto(productoRelacion.get(cv).toString());
                      }
                      System.out.println("Obtengo el correlacional");
                  }else{
                      System.out.println("no esta en el correlacional");
                  }

              }
           }
        });

        //MOUSEPRESSED
       labelMediano.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivMediano.setScaleX(PorcentajeEscala(1.2, "X"));
              ivMediano.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelMediano.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivMediano.setScaleX(PorcentajeEscala(1.0, "X"));
              ivMediano.setScaleY(PorcentajeEscala(1.0, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 2;
              TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
              String descProd="";

            if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
            {
                descProd=tempo.getDescripcion().toString();

                String clav=tempo.getClave();
                Double impt=Double.parseDouble(tempo.getImporte());
                Double prec=Double.parseDouble(tempo.getPrecio());
                Double cnt=Double.parseDouble(tempo.getCantidad());
                Integer coman=Integer.parseInt(tempo.getComanda());

                    String cv = clav + "2";
                    System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                    if(productoRelacion.containsKey(cv)){
                    eliminaProducto(clav, cnt);
                        if(productoEliminado){
                            agregaProducto(productoRelacion.get(cv).toString());
                        }
                        System.out.println("Obtengo el correlacional");
                    }else{
                        System.out.println("no esta en el correlacional");
                    }

            }
           }
        });
       
       
       //MOUSEPRESSED
       labelGrande.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivGrande.setScaleX(PorcentajeEscala(1.2, "X"));
              ivGrande.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelGrande.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivGrande.setScaleX(PorcentajeEscala(1.0, "X"));
              ivGrande.setScaleY(PorcentajeEscala(1.0, "X"));   
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
              cambioTamanoPaquete = 3;
          TablaNotas tempo = (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
          String descProd="";

        if(Operacion.getSelectionModel().getSelectedIndex()!=-1)
        {
            descProd=tempo.getDescripcion().toString();

            String clav=tempo.getClave();
            Double impt=Double.parseDouble(tempo.getImporte());
            Double prec=Double.parseDouble(tempo.getPrecio());
            Double cnt=Double.parseDouble(tempo.getCantidad());
            Integer coman=Integer.parseInt(tempo.getComanda());

                String cv = clav + "3";
                System.out.println("El correlacional es: "+productoRelacion+", la clave: "+cv);
                if(productoRelacion.containsKey(cv)){
                eliminaProducto(clav, cnt);
                    if(productoEliminado){
                        agregaProducto(productoRelacion.get(cv).toString());
                    }
                    System.out.println("Obtengo el correlacional");
                }else{
                    System.out.println("no esta en el correlacional");
                }

        }
           }
        });
       
       
       
        //MOUSEPRESSED
        labelTiempos.setOnMousePressed(new EventHandler<MouseEvent>() 
        {
            @Override public void handle(MouseEvent t) 
            {
               ivTiempos.setScaleX(PorcentajeEscala(1.2, "X"));
               ivTiempos.setScaleY(PorcentajeEscala(1.2, "X"));             

            }
        });
        //MOUSERELEASED
        labelTiempos.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent t) {
               ivTiempos.setScaleX(PorcentajeEscala(1.0, "X"));
               ivTiempos.setScaleY(PorcentajeEscala(1.0, "X"));   
               if(btnTablaResumen.selectedProperty().getValue()){
                   cdmensaje.showAndWait();
                   return;
               }
                    // No tiempo is assigned while a package is being assembled. The package table
                    // has more than its blank first row in that case.
                    if(olDatosPaquete!=null && olDatosPaquete.size()>1 ){
                      return;
                    }

                    if(oCajeroV.nota != null && oCajeroV.comanda!= null && oCajeroV.comanda.clavesProductos!=null){
                        ConfirmationDialog confirmationDialogTiempos = new ConfirmationDialog(root.getScene().getWindow(), "Tiempos ", 17, oCajeroV, _parent);
                        confirmationDialogTiempos.setSide(Side.BOTTOM);
                        confirmationDialogTiempos.setOwnerEffect(createGreyOutEffect());
                        confirmationDialogTiempos.showAndWait();
                        int tiempo = confirmationDialogTiempos.getTiempo();
                        int sizeTiempo = 0;

                        if(oCajeroV.tiempos.size()>0){
                          for(int jj=0;jj<oCajeroV.tiempos.size();jj++){
                            try{
                              Hashtable tiempoTemp = (Hashtable)oCajeroV.tiempos.get(jj);
                              Vector productosTiempoTemp = (Vector)tiempoTemp.get(""+(jj+1));
                              sizeTiempo+=productosTiempoTemp.size();
                            }catch(Exception ex){
                            }
                          }
                        }

                        Hashtable selectedTiempoTempH = new Hashtable();
                        Vector selectedTiempoTempV = new Vector();

                        System.out.println("sizeTiempo: "+sizeTiempo);
                        System.out.println("oCajeroV.comanda.clavesProductos: "+oCajeroV.comanda.clavesProductos);
                        // Comanda products past the ones already placed in tiempos (positions
                        // sizeTiempo to the end) are the unassigned ones, and all of them go to
                        // the chosen tiempo. Example: tiempos already hold 2 products and the
                        // comanda has 5, so positions 2, 3 and 4 are assigned.
                        for(int jj=sizeTiempo;jj<oCajeroV.comanda.clavesProductos.size();jj++){
                          String claveTemp = ""+oCajeroV.comanda.clavesProductos.get(jj);
                          selectedTiempoTempV.add(claveTemp);
                        }
                        System.out.println("selectedTiempoTempV: "+selectedTiempoTempV);
                        selectedTiempoTempH.put(""+tiempo, selectedTiempoTempV);


                        // LLenar tiempos faltantes si los hay
                        System.out.println("** AAAA oCajeroV.tiempos.size():"+oCajeroV.tiempos.size()+", tiempo-1:"+(tiempo-1));
                        // Fills gaps with empty tiempos so that list index tiempo-1 can be
                        // reached. get(ii-1) throwing marks a missing slot. Example: one stored
                        // tiempo and choice 3. Slot 0 exists, so {"2": []} is inserted at 1, and
                        // the chosen tiempo is later added at index 2.
                        if(oCajeroV.tiempos.size()<tiempo-1){
                          for(int ii=1;ii<tiempo;ii++){
                            try{
                              oCajeroV.tiempos.get(ii-1);
                            }catch(Exception ex){
                              Vector tiempoTempV = new Vector();
                              Hashtable tiempoTempH = new Hashtable();
                              tiempoTempH.put(""+ii, tiempoTempV);
                              oCajeroV.tiempos.add(ii-1, tiempoTempH);
                            }
                          }
                        }

                        // En caso de existir el tiempo lo modificamos, no lo agregamos
                        System.out.println("oCajeroV.tiempos: "+oCajeroV.tiempos+", tiempo-1: "+(tiempo-1));
                        // When the chosen tiempo already exists, its products are merged with the
                        // new ones and the old entry is removed. The add below then replaces it in
                        // place instead of pushing later tiempos one slot down.
                        if(!oCajeroV.tiempos.isEmpty() && oCajeroV.tiempos.size()-1 >= tiempo-1 && oCajeroV.tiempos.get(tiempo-1) != null){
                          Hashtable tiempoH = (Hashtable)oCajeroV.tiempos.get(tiempo-1);
                          System.out.println("tiempoH: "+tiempoH);
                          Vector tiempoV = (Vector)tiempoH.get(tiempo+"");
                          System.out.println("tiempoV: "+tiempoV+", selectedTiempoTempV: "+selectedTiempoTempV);
                          for(int tt=0;tt<selectedTiempoTempV.size();tt++){
                            tiempoV.add(selectedTiempoTempV.get(tt));
                          }
                          System.out.println("selectedTiempoTempH: "+selectedTiempoTempH+", tiempo: "+tiempo+", tiempoV: "+tiempoV);
                          selectedTiempoTempH.put(""+tiempo, tiempoV);
                          System.out.println("selectedTiempoTempH: "+selectedTiempoTempH);
                          oCajeroV.tiempos.remove(tiempo-1);
                          System.out.println("oCajeroV.tiempos: "+oCajeroV.tiempos);
                        }

                        oCajeroV.tiempos.add(tiempo-1,selectedTiempoTempH);
                        System.out.println("** tiempos:"+oCajeroV.tiempos);
                        // The note keeps the same tiempos list that removals in the comanda edit,
                        // so both see one assignment.
                        oCajeroV.nota.put("tiempos", oCajeroV.tiempos);

                    }
            }
        });
        
        //MOUSEPRESSED
       labelcomxPersona.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              // This button rests at 0.8 scale and grows to 0.9 on press, unlike the 1.0/1.2 pair
              // used elsewhere.
              ivcomxPersona.setScaleX(PorcentajeEscala(0.9, "X"));
              ivcomxPersona.setScaleY(PorcentajeEscala(0.9, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelcomxPersona.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivcomxPersona.setScaleX(PorcentajeEscala(0.8, "X"));
              ivcomxPersona.setScaleY(PorcentajeEscala(0.8, "X"));    
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
                  // No person assignment while a package is being assembled.
                  if(olDatosPaquete!=null && olDatosPaquete.size()>1 ){
                      return;
                  }

                  if(oCajeroV.nota != null ){
                      System.out.println("npersonas"+Formato.obtenEntero(oCajeroV.nota.get("personas").toString()));
                      ConfirmationDialog confirmationDilogcomxPersona = new ConfirmationDialog(root.getScene().getWindow(), "PERSONAS ", 35, oCajeroV, _parent);
                      confirmationDilogcomxPersona.setSide(Side.BOTTOM);
                      confirmationDilogcomxPersona.setOwnerEffect(createGreyOutEffect());
                      confirmationDilogcomxPersona.showAndWait();
                      int persona = confirmationDilogcomxPersona.getPersonaComanda();
                      oCajeroV.asignandoaPersona(persona);
                      cambiaMsjPersona();
                  } 
              }
           }
        );
        
        //MOUSEPRESSED
       labelSeparacion.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivSeparacion.setScaleX(PorcentajeEscala(1.2, "X"));
              ivSeparacion.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelSeparacion.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivSeparacion.setScaleX(PorcentajeEscala(1.0, "X"));
              ivSeparacion.setScaleY(PorcentajeEscala(1.0, "X"));  
              if(btnTablaResumen.selectedProperty().getValue()){
                  cdmensaje.showAndWait();
                  return;
              }
                if(oCajeroV.nota != null){
                    // More rows than the blank first one means a package is being assembled. The
                    // last assembled piece supplies the key.
                    if(olDatosPaquete.size()>1){
                        String clav="";
                        TablaPaquetes p= (TablaPaquetes)tvPaquete.getItems().get(tvPaquete.getItems().size()-1);
                        clav=p.getClave();
                        System.out.println("clave "+clav);
                        System.out.println("descripcion "+p.getPorcion());
                        // si estas en una comanda activa
                        if(oCajeroV.comanda!=null)
                        { //obtener vector
                            //generar hashtable
                            //cambiar el vector de la comanda por el hashtable
                            Hashtable ht = new Hashtable();
                            String tempComentario = "";
                            
                                // Row 0 and no selection (-1) both use the last comment entry.
                                // Other rows map in reverse order: 5 products and row 1 give
                                // position 3.
                                int ind = 0;
                                ind = Operacion.getSelectionModel().getSelectedIndex();
                                if(ind > 0)
                                    ind = oCajeroV.comanda.clavesProductos.size() - ind - 1;
                                else 
                                    ind = oCajeroV.comanda.vcomentarioFecha.size()-1; 
                            

                                // Each comment of the entry gets ", !@!" appended, except S/C
                                // entries. When none remain, the single marker "!@!" is stored.
                                Vector coment=new Vector();
                                Enumeration e = ((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).keys();
                                while(e.hasMoreElements()){
                                    String clave =""+e.nextElement();
                                    coment=(Vector)((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).get(clave);

                                Vector v = new Vector();
                                for(int i = 0; i < coment.size(); i++){
                                    if(coment.get(i)!="S/C"){
                                        v.add(coment.get(i)+", !@!");
                                    }
                                }
                                if(v.size()==0){
                                   v.add("!@!");
                                }   
                                    ht.put(clave, v);
                                }

                            // Date and description are removed and re-inserted at the same index,
                            // so the parallel comment vectors stay aligned. The date is refreshed
                            // to the current time.
                            oCajeroV.comanda.vcomentarioFecha.remove(ind);
                            oCajeroV.comanda.vcomentarioDescripcion.remove(ind);

                            oCajeroV.comanda.vcomentarioFecha.add(ind, Formato.darformatoFecha_Hora());
                            oCajeroV.comanda.vcomentarioDescripcion.add(ind, ht);
                        }
                        despliegaNota(oCajeroV.nota);
                    } else {
                        // With an empty table there is nothing to mark. With no selection, the
                        // last row supplies the key.
                        if(Operacion.getItems().size()<=0) return;
                        int ind=0;
                        String clav="";
                        TablaNotas p= (TablaNotas)Operacion.getSelectionModel().getSelectedItem();
                        if(p == null) p= (TablaNotas)Operacion.getItems().get(Operacion.getItems().size()-1);
                        clav=p.getClave();
                        System.out.println("clave "+clav);
                        System.out.println("descripcion "+p.getDescripcion());
                        if(oCajeroV.comanda!=null)
                        { //obtener vector
                            //generar hashtable
                            //cambiar el vector de la comanda por el hashtable
                            Hashtable ht = new Hashtable();
                            String tempComentario = "";
                            ind = Operacion.getSelectionModel().getSelectedIndex();

                           // Same reverse mapping as in the package branch: row 0 and no selection
                           // use the last comment entry.
                           if(ind > 0)
                                ind = oCajeroV.comanda.clavesProductos.size() - ind - 1;
                            else 
                                ind = oCajeroV.comanda.vcomentarioFecha.size()-1; 


                                Vector coment=new Vector();
                                Enumeration e = ((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).keys();
                                while(e.hasMoreElements()){
                                    String clave =""+e.nextElement();
                                    coment=(Vector)((Hashtable)oCajeroV.comanda.vcomentarioDescripcion.get(ind)).get(clave);

                                Vector v = new Vector();
                                for(int i = 0; i < coment.size(); i++){
                                    if(coment.get(i)!="S/C"){
                                        v.add(coment.get(i)+", !@!");
                                    }
                                }
                                if(v.size()==0){
                                   v.add("!@!");
                                }   
                                    ht.put(clave, v);
                                }

                            // Replaced at the same index as above to keep date and description
                            // aligned.
                            oCajeroV.comanda.vcomentarioFecha.remove(ind);
                            oCajeroV.comanda.vcomentarioDescripcion.remove(ind);

                            oCajeroV.comanda.vcomentarioFecha.add(ind, Formato.darformatoFecha_Hora());
                            oCajeroV.comanda.vcomentarioDescripcion.add(ind, ht);
                        }
                        despliegaNota(oCajeroV.nota);
                      }
                  } 
           }
        });

        
       //MOUSEPRESSED
       labelCuenta.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCuenta.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCuenta.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCuenta.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCuenta.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCuenta.setScaleY(PorcentajeEscala(1.0, "X"));    
              cuenta();
              
           }
       });
       
       //MOUSEPRESSED
       labelPagar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivPagar.setScaleX(PorcentajeEscala(1.2, "X"));
              ivPagar.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelPagar.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivPagar.setScaleX(PorcentajeEscala(1.0, "X"));
              ivPagar.setScaleY(PorcentajeEscala(1.0, "X"));    
                  // Payment opens only when revisaBloqueoXProductosForzosos returns false. Card
                  // and other payment forms use the same test.
                  if(!revisaBloqueoXProductosForzosos()) {
                      pagar();
                  }
              
           }
       });
       
       //MOUSEPRESSED
       labelOtrasFormasPago.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivOtrasFormasPago.setScaleX(PorcentajeEscala(1.2, "X"));
              ivOtrasFormasPago.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelOtrasFormasPago.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivOtrasFormasPago.setScaleX(PorcentajeEscala(1.0, "X"));
              ivOtrasFormasPago.setScaleY(PorcentajeEscala(1.0, "X")); 
                if (!revisaBloqueoXProductosForzosos()) {
                    ofdp();
                }
           }
       });
       
      //MOUSEPRESSED
       labelTarjeta.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTarjeta.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTarjeta.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelTarjeta.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivTarjeta.setScaleX(PorcentajeEscala(1.0, "X"));
              ivTarjeta.setScaleY(PorcentajeEscala(1.0, "X"));
                if(!revisaBloqueoXProductosForzosos()){
                    tarjeta();
                }
           }
       });
       
        //MOUSEPRESSED
       labelReabrir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReabrir.setScaleX(PorcentajeEscala(1.2, "X"));
              ivReabrir.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelReabrir.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivReabrir.setScaleX(PorcentajeEscala(1.0, "X"));
              ivReabrir.setScaleY(PorcentajeEscala(1.0, "X"));
              // A note is reopened only when it exists and estado is not 5, 0 or 6.
              if (   oCajeroV.existeNota(Formato.obtenEntero(tfNoNota.getText().trim()))==true && estado!=5 && estado != 0 && estado!=6 )

               {  
                System.out.println("Si existe la nota ... ");
                String query = "update nota set estado = 2 where clavenota= "+tfNoNota.getText().trim()+" and clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+" and clavecontrol = (select max(clavecontrol) from cierre where clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+");";
                System.out.println("El query es: "+query);
                System.out.println("La nota tiene: "+oCajeroV.nota);
                // The note is marked estado 2 and the sale as type 2 before ReabrirNota runs.
                oCajeroV.nota.put("estado", 2);
                estado=2;
                tipoVenta=2;
                System.out.println("La nota tiene 2: "+oCajeroV.nota);
                    
                    boolean reabierto=oCajeroV.ReabrirNota();
                    if (reabierto==true)
                        {
                            lMensajeNota.setText("Nota Re-abierta");
                            // After a successful reopen the decrease button is disabled; after a
                            // failed one it is enabled.
                            ivDisminuir.setDisable(true);
                        }else
                            {
                                lMensajeNota.setText("La nota no se pudo Re-abrir");
                                ivDisminuir.setDisable(false);
                            }
               } else
               {
                  ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "La nota NO se puede Re-abrir\nporque esta Facturada, aun no \nse ha pagado o su pago fue cancelado", 1, oCajeroV, _parent);
                  cdmensaje.setSide(Side.BOTTOM);
                  cdmensaje.setOwnerEffect(createGreyOutEffect());
                  cdmensaje.showAndWait();
              }
           }
       });
        
        //MOUSEPRESSED
       labelComentarioProd.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivComentarioProd.setScaleX(PorcentajeEscala(1.2, "X"));
              ivComentarioProd.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelComentarioProd.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivComentarioProd.setScaleX(PorcentajeEscala(1.0, "X"));
              ivComentarioProd.setScaleY(PorcentajeEscala(1.0, "X"));
              comentarioProducto();
           }
       });
       
       
       //MOUSEPRESSED
       labelCambiarMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCambiarMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCambiarMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCambiarMesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCambiarMesa.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCambiarMesa.setScaleY(PorcentajeEscala(1.0, "X")); 
              cambiarMesa();
           }
       });
       
      //MOUSEPRESSED
       labelJuntarMesas.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivJuntarMesas.setScaleX(PorcentajeEscala(1.2, "X"));
              ivJuntarMesas.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelJuntarMesas.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
                // The pending comanda is sent and released before tables are joined.
                enviaComandaYLibera();
                boolean mesasOcupadas = false;
                boolean mesasCuentaImpresa = false;
                System.out.println("Juntar Mesas!");
                ivJuntarMesas.setScaleX(PorcentajeEscala(1.0, "X"));
                ivJuntarMesas.setScaleY(PorcentajeEscala(1.0, "X"));  
                oCajeroV.htMesasCajero.size(); 
                cdJuntarMesas.setMensajes("");
                cdJuntarMesas.showAndWait();
                
                if(cdJuntarMesas.getCanceled()){
                    System.out.println("labelJuntarMesas : return");
                    return;
                }
            
                mesasJuntar = cdJuntarMesas.getMesasJuntar();
                System.out.println("mesasJuntar: "+mesasJuntar);
                mesasJuntar = cdJuntarMesas.getMesasJuntar();
                System.out.println("\n\nEl arreglo de mesas juntadas es: "+mesasJuntar);
                Enumeration enu = mesasJuntar.keys();
                while(enu.hasMoreElements()){
                    String mesa = enu.nextElement().toString();
                    System.out.println("mesa: "+mesa);
                    Integer mesai = Integer.parseInt(mesa);
                    Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                    String quien = "";
                    oCajeroV.mesasGet(new Integer(mesai));
                    quien=oCajeroV.quienOcupaMesa(mesai);
                    System.out.println("La mesa es: "+mesa+", quien: "+quien);
                    // One table held by anyone other than this mesero stops the whole join.
                    if(!quien.equals("NADIE") && !(quien.equals("MESERO "+oCajeroV.mesero))){
                        mesasOcupadas = true;
                        break;
                    }else{
                        //Verificar si las mesas tienen al menos una impresion de cuenta en comandera
                        Double edo=1.0;
                        // A table missing from getMesasEstado counts as 1.0; 2.0 marks a printed
                        // account.
                        Hashtable mesasEstado=oCajeroV.getMesasEstado();
                        if(mesasEstado.containsKey(new Integer(mesa))){
                            edo=(Double)mesasEstado.get(new Integer(mesa));
                        }
                        System.out.println("edo MESA  : "+mesa+" es "+edo);
                        if(edo.compareTo(2.0)==0){
                            mesasCuentaImpresa = true;
                        }
                        System.out.println("oCajeroV.mesas(new Integer(mesa)): "+oCajeroV.mesas(new Integer(mesa)));
                        if(oCajeroV.mesas(new Integer(mesa)))  {
                            System.out.println("2.- mesa: "+mesa);
                            oCajeroV.colocaNota(Integer.parseInt(mesa));
                            
                        }else{
                            System.out.println("3.- mesa: "+mesa);
                            oCajeroV.capturoMesaOperacionInterna(Integer.parseInt(mesa));
                        }
                    }
                }
                System.out.println("mesasOcupadas: "+mesasOcupadas);
                if(!mesasOcupadas){
                    // A printed account only matters when one account may be printed or sending
                    // comandas is restricted. SEGURIDAD option 6 then refuses outright; otherwise
                    // approval is asked with the configured reasons.
                    if(mesasCuentaImpresa && (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda())){
                        if(oCajeroV.dameValor("SEGURIDAD", "6")){
                            ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Alguna de las mesas seleccionadas ya imprimio su cuenta y no se puede modificar.", 1, oCajeroV, _parent);
                            cdmensaje.setSide(Side.BOTTOM);
                            cdmensaje.setOwnerEffect(createGreyOutEffect());
                            cdmensaje.showAndWait();
                            return;
                        }
                        String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
                        pidePassword(null, 6, motivos+"&&Autorizaci\u00f3n cuenta impresa");
                        // autoriza is reset after use, so a later request asks again.
                        if(!autoriza) return;
                        else autoriza = false;
                    }
                    // With table/comanda control the join needs approval of type 2; otherwise it
                    // is accepted at once.
                    if(oCajeroV.controlMesasComandas()){
                        String motivos = oCajeroV.dameCadena("SEGURIDAD", "4");
                        System.out.println("Los motivos son: "+motivos);
                        pidePassword(mesasJuntar, 2,motivos+"&&Juntar Mesas");
                    }else{
                        aceptaJuntarMesas();
                    }
                } else{
                    ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Alguna mesa esta ocupada en la caja u otra comandera", 1, oCajeroV, _parent);
                    cdmensaje.setSide(Side.BOTTOM);
                    cdmensaje.setOwnerEffect(createGreyOutEffect());
                    cdmensaje.showAndWait();
                }
                
                // Every selected table is released here, whether the join was accepted, sent for
                // approval or refused because a table was occupied.
                Enumeration enu1 = mesasJuntar.keys();
                while(enu1.hasMoreElements()){
                    String mesa = enu1.nextElement().toString();
                    System.out.println("mesa: "+mesa);
                    Integer mesai = Integer.parseInt(mesa);
                    Formato.obtenEntero(mesasJuntar.get(mesai).toString());
                    oCajeroV.mesasGet(new Integer(mesai));
                    oCajeroV.LiberaNotaPorNumeroMesa(mesai);
                }
           }
       });
       
       //MOUSEPRESSED
       labelNombreMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivNombreMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivNombreMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelNombreMesa.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override
           public void handle(MouseEvent t) {
               ivNombreMesa.setScaleX(PorcentajeEscala(1.0, "X"));
               ivNombreMesa.setScaleY(PorcentajeEscala(1.0, "X")); 
               // Renaming is not offered when the note's estado is 1.
               if(oCajeroV.nota!=null && Integer.parseInt(oCajeroV.nota.get("estado")+"")!= 1){
               cdNombreMesa=new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15, oCajeroV, _parent);
               cdNombreMesa.setSide(Side.BOTTOM);
               cdNombreMesa.setOwnerEffect(createGreyOutEffect());
               cdNombreMesa.showAndWait();
              if( cdNombreMesa.cambiaNombremesa){
                // The flag is reset so the next dialog starts without a pending change.
                cdNombreMesa.cambiaNombremesa=false;
                System.out.println("$$$ cdNombreMesa.getNombreMesaCambia(): "+cdNombreMesa.getNombreMesaCambia());
                oCajeroV.colocaNombreMesa(cdNombreMesa.getNombreMesaCambia());
                oCajeroV.setNombreMesaComandera(Integer.parseInt("" + oCajeroV.nota.get("numero")), cdNombreMesa.getNombreMesaCambia());
                setNombreCliente(cdNombreMesa.getNombreMesaCambia());
                if(oCajeroV.nota != null ){
                    Integer numeroMesa = new Double(""+oCajeroV.nota.get("mesa")).intValue();
                    setEtiquetaNombreMesa(numeroMesa);                      
                }
              }
               }
              
           }
       });
        
        
       //MOUSEPRESSED
       labelCambiarComanda.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivCambiarComanda.setScaleX(PorcentajeEscala(1.2, "X"));
              ivCambiarComanda.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelCambiarComanda.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivCambiarComanda.setScaleX(PorcentajeEscala(1.0, "X"));
              ivCambiarComanda.setScaleY(PorcentajeEscala(1.0, "X"));   
              
              cambiarComanda();
           }
       });
       
       //MOUSEPRESSED
       labelAnticipos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAnticipos.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAnticipos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelAnticipos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivAnticipos.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAnticipos.setScaleY(PorcentajeEscala(1.0, "X")); 
               Vector Anticipos=oCajeroV.AbreBusquedaVales(null, true, null, oCajeroV.getClaveSucursal()+""); 
               gridAnti =  new GridAnticipos(labelAnticipos.getScene().getWindow(), Anticipos,oCajeroV);
               // The anticipos grid opens with its save button hidden.
               gridAnti.guardarButton.setVisible(false);
              
           }
       });
       
       
       //MOUSEPRESSED
       buttonRegresarProductos.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              imageRegresarProductos.setScaleX(PorcentajeEscala(1.2, "X"));
              imageRegresarProductos.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       buttonRegresarProductos.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              imageRegresarProductos.setScaleX(PorcentajeEscala(1.0, "X"));
              imageRegresarProductos.setScaleY(PorcentajeEscala(1.0, "X"));  
              
           }
       });
       
       //MOUSEPRESSED
       labelFacturacion.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivFacturacion.setScaleX(PorcentajeEscala(1.2, "X"));
              ivFacturacion.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelFacturacion.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivFacturacion.setScaleX(PorcentajeEscala(1.0, "X"));
              ivFacturacion.setScaleY(PorcentajeEscala(1.0, "X"));   
              
              facturaVenta();
              
           }
       });
       
       //MOUSEPRESSED
       labelEdicionMesa.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivEdicionMesa.setScaleX(PorcentajeEscala(1.2, "X"));
              ivEdicionMesa.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelEdicionMesa.setOnMouseReleased(new EventHandler<MouseEvent>()
       {
           @Override public void handle(MouseEvent t)
                {
                    ivEdicionMesa.setScaleX(PorcentajeEscala(1.0, "X"));
                    ivEdicionMesa.setScaleY(PorcentajeEscala(1.0, "X"));

                    if(oCajeroV.nota!=null)
                    {
                        System.out.println("ivEdicionMesa (oCajeroV.nota: "+oCajeroV.nota);
                        System.out.println("ivEdicionMesa (oCajeroV.obtenMesero(Integer.parseInt(\"\"+oCajeroV.nota.get(\"mesero\"),10)): "+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)));

                          confirmationDialogNumeroPersonasEdicionMesa.estableceEdicionDeMesa(""+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)),""+ oCajeroV.nota.get("personas"));
                        confirmationDialogNumeroPersonasEdicionMesa.showAndWait();
                        if(confirmationDialogNumeroPersonasEdicionMesa.cambiapersona==1)
                        {
                            int personasNuevas = confirmationDialogNumeroPersonasEdicionMesa.getPersonas();
                            int personasActuales = oCajeroV.getcolocaPersonas();
                            // The result travels as "personas|mesero" and is split at the first
                            // "|". Example: "4|12" gives 4 people and mesero 12.
                            String infoConfirmationDialogNumeroPersonasEdicionMesa = confirmationDialogNumeroPersonasEdicionMesa.getPersonas()+"|"+confirmationDialogNumeroPersonasEdicionMesa.getMesero();

                            // With comandas per person, the number of people can rise but never
                            // drop.
                            if(oCajeroV.manejaComandasxPersona() && personasNuevas<personasActuales){
                                ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "No se puede disminuir personas en la mesa.", 1, oCajeroV, _parent);
                                cdmensaje.setSide(Side.BOTTOM);
                                cdmensaje.setOwnerEffect(createGreyOutEffect());
                                cdmensaje.showAndWait();
                            } else{
                                String motivos = oCajeroV.dameCadena("SEGURIDAD", "5");
                                System.out.println("Los motivos son: "+motivos);

                                // With VENTAS option 58 and sale type 3 or 5, the change is
                                // applied directly without approval. Other cases go through
                                // pidePassword type 4.
                                if(oCajeroV.dameValor("VENTAS", "58") && (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 5 ))
                                {
                                    oCajeroV.colocaPersonas(Formato.obtenEntero(infoConfirmationDialogNumeroPersonasEdicionMesa.substring(0, infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")).trim()));
                                    int meseroClave = Formato.obtenEntero(""+infoConfirmationDialogNumeroPersonasEdicionMesa.substring(infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")+1, infoConfirmationDialogNumeroPersonasEdicionMesa.length()).trim());
                                    oCajeroV.actualizanotadesdeComandera(((Integer)oCajeroV.nota.get("numero")).intValue(), Formato.obtenEntero(infoConfirmationDialogNumeroPersonasEdicionMesa.substring(0, infoConfirmationDialogNumeroPersonasEdicionMesa.indexOf("|")).trim()), meseroClave);
                                    confirmationDialogNumeroPersonasEdicionMesa.cambiapersona=0;
                                    // A mesero of 0 or less leaves the note's mesero unchanged.
                                    if(meseroClave>0)
                                    oCajeroV.nota.put("mesero", meseroClave);

                                    // The amount owed is recomputed from the captured amount.
                                    // Nothing captured with negative change asks for the account.
                                    // Nothing captured with positive change uses cambio - total.
                                    // Otherwise montoCapturado - total is used, e.g. 500 - 420 =
                                    // 80.
                                    if(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) <= 0 && Formato.obtenDouble(oCajeroV.nota.get("cambio").toString()) < 0){
                                        cuenta();
                                    } else if(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) == 0 
                                            && Formato.obtenDouble(oCajeroV.nota.get("cambio").toString()) > 0){
                                        oCajeroV.pideCuentaDomicilio(Formato.obtenDouble(oCajeroV.nota.get("cambio").toString())-Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
                                    } else{
                                        oCajeroV.pideCuentaDomicilio(Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString())-Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
                                    }
                                }  else{
                                    pidePassword(infoConfirmationDialogNumeroPersonasEdicionMesa, 4, motivos+"&&Edicion de Mesa");
                                    confirmationDialogNumeroPersonasEdicionMesa.cambiapersona=0;
                                    inicializa();
                                    inicializaTipoVenta();
                                }
                            }
                        }
                    }
                }
        });
       
       
       //MOUSEPRESSED
       labelTraspasoLlevarComedor.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               System.out.println("EDICION MESA 1 LABEL ");
              ivLlevarComedor.setScaleX(PorcentajeEscala(1.2, "X"));
              ivLlevarComedor.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       
       //MOUSERELEASED
       labelTraspasoLlevarComedor.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
                {
                    System.out.println("ESIDCION MESA 2 LABEL ");
                    ivLlevarComedor.setScaleX(PorcentajeEscala(1.0, "X"));
                    ivLlevarComedor.setScaleY(PorcentajeEscala(1.0, "X"));

                    if(oCajeroV.nota!=null)
                    {
                        // Solo notas abiertas
                        if(Formato.obtenEntero(oCajeroV.nota.get("estado").toString()) == 0)
                        {
                        System.out.println("ivEdicionMesa (oCajeroV.nota: "+oCajeroV.nota);
                        System.out.println("ivEdicionMesa (oCajeroV.obtenMesero(Integer.parseInt(\"\"+oCajeroV.nota.get(\"mesero\"),10)): "+oCajeroV.obtenMesero(Integer.parseInt(""+oCajeroV.nota.get("mesero"),10)));
                        
                        // Only open notes (estado 0) move: type 1 goes to take-away, type 2 goes
                        // to dining room, other types are left alone.
                        int tipv=Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString());
                        switch(tipv)
                        {
                            case 1:
                                System.out.println("Comedor");
                                traspasoParaLlevar();
                                break;
                            case 2:
                                System.out.println("Para Llevar");
                                traspasollevarComedor();
                                break;
                            default:
                                break;
                        }
                        }
                    }
                }
        });
       
       //MOUSEPRESSED
       labelTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
              ivTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
              muestraTeclado();
           }
       });
       //MOUSERELEASED
       labelTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
       
       //MOUSEPRESSED
       labelCanceTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivCanceTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
            ivCanceTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
            ocultaTeclado();
           }
       });
       //MOUSERELEASED
       labelCanceTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivCanceTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivCanceTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
        
        //MOUSEPRESSED
       ivLogueoTeclado.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoTeclado.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoTeclado.setScaleY(PorcentajeEscala(1.2, "X"));         
            muestraTeclado();
            pfLogueo.setVisible(true);
            pfLogueo.requestFocus();
           }
       });
       //MOUSERELEASED
       ivLogueoTeclado.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoTeclado.setScaleX(PorcentajeEscala(1.0, "X"));
            ivLogueoTeclado.setScaleY(PorcentajeEscala(1.0, "X"));  
            
           }
       });
       
      
      //MOUSEPRESSED
       ivLogueoAceptar.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoAceptar.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoAceptar.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       ivLogueoAceptar.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               ivLogueoAceptar.setScaleX(PorcentajeEscala(1.0, "X"));
               ivLogueoAceptar.setScaleY(PorcentajeEscala(1.0, "X"));  
            exited=false;

            // The lock bar and the login panels are hidden only when the typed text is an employee
            // password; otherwise the field is cleared for another try.
            if (oCajeroV.esPasswordEmpleado(pfLogueo.getText())){
                exited = false;
                BarraBloqueante.setVisible(exited);
                VentanaDesbloqueo.setVisible(exited);
                hbLogueo.setVisible(exited);
                vbLogueo.setVisible(exited);
                ocultaTeclado();
                String empleado = "";
                int tamanio = 0;
                // The title shows the employee found from pass, cut to 20 characters.
                empleado = oCajeroV.obtenMesero(Integer.parseInt(pass,10));
                tamanio = empleado.length();
                if (tamanio > 20){
                    tamanio = 20;
                }
                updateTitle(empleado.substring(0, tamanio));
            }else{
                lMensaje.setText("\t\t\tPassword Incorrecto!");
                pfLogueo.setText("");
                pfLogueo.requestFocus();
                lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-xbackground:white");
            }
           }
       });
       
       //MOUSEPRESSED
       ivLogueoHuella.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoHuella.setScaleX(PorcentajeEscala(1.2, "X"));
            ivLogueoHuella.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       ivLogueoHuella.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivLogueoHuella.setScaleX(PorcentajeEscala(1.0, "X"));
            ivLogueoHuella.setScaleY(PorcentajeEscala(1.0, "X"));  
            ocultaTeclado();
            pfLogueo.setVisible(true);
            logueoHuella();
           }
       });
       
       pfLogueo.setOnAction(new EventHandler<ActionEvent>() 
       {
           @Override public void handle(ActionEvent t) 
           {
              aceptaLogueo();
           }
       });

        //MOUSECLICKED
       quit.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSepararCuentas.setDisable(true);
            bMandaProdPaq = false;
            inicializa();
            inicializaTipoVenta();
            System.out.println("Cerrando la ventana desde quit");
            // The sale state is reset before the process ends with status -1.
            System.exit(-1);
           }
       });

        //MOUSEPRESSED
       labelSalida.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSalida.setScaleX(PorcentajeEscala(1.2, "X"));
            ivSalida.setScaleY(PorcentajeEscala(1.2, "X"));         
           }
       });
       //MOUSERELEASED
       labelSalida.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
            ivSalida.setScaleX(PorcentajeEscala(1.0, "X"));
            ivSalida.setScaleY(PorcentajeEscala(1.0, "X"));  
            aceptaSalida();
           }
       });
       
       //MOUSEPRESSED
       ivInventario.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivInventario.setScaleX(PorcentajeEscala(1.2, "X"));
              ivInventario.setScaleY(PorcentajeEscala(1.2, "X"));             
                                   
           }
       });
       //MOUSERELEASED
       ivInventario.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivInventario.setScaleX(PorcentajeEscala(1.0, "X"));
              ivInventario.setScaleY(PorcentajeEscala(1.0, "X"));  
           }
       });
       
       //MOUSEPRESSED
       labelComentarios.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivComentarios.setScaleX(PorcentajeEscala(1.2, "X"));
              ivComentarios.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelComentarios.setOnMouseReleased(new EventHandler<MouseEvent>() {
           @Override public void handle(MouseEvent t) {
              ivComentarios.setScaleX(PorcentajeEscala(1.0, "X"));
              ivComentarios.setScaleY(PorcentajeEscala(1.0, "X"));  
              comentarios();
           }
       });
        

        
        //MOUSEPRESSED
        labelResumenButton.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              resumenImageView.setScaleX(PorcentajeEscala(1.2, "X"));
              resumenImageView.setScaleY(PorcentajeEscala(1.2, "X"));             
           }
       });
       
       //MOUSECLICKED
       labelResumenButton.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
               resumenImageView.setScaleX(PorcentajeEscala(1.0, "X"));
               resumenImageView.setScaleY(PorcentajeEscala(1.0, "X"));
               // The summary opens only when a note number is typed.
               if(!tfNoNota.getText().trim().equals("")){
                    Integer numeroNota = Formato.obtenEntero(tfNoNota.getText().trim());
                    System.out.println("numeroNota: "+numeroNota);
                    new ResumenNotaFrame(root.getScene().getWindow(),numeroNota,oCajeroV,"");
               }
               
           }
       });
       
       
       //MOUSEPRESSED
       labelTransferir.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              transferir.setScaleX(PorcentajeEscala(1.2, "X"));
              transferir.setScaleY(PorcentajeEscala(1.2, "X"));             
              
           }
       });
       //MOUSERELEASED
       labelTransferir.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              transferir.setScaleX(PorcentajeEscala(1.0, "X"));
              transferir.setScaleY(PorcentajeEscala(1.0, "X"));   
              // The transfer window counter is reset before each transfer starts.
              contadorVentanaTransferencia=0;
                realizaTransferenciaSucursal();
                
           }
       });
       
       // The transfer, delivery report, delivery notice and repartidor buttons get their handlers
       // but start hidden.
       labelTransferir.setVisible(false);
       
       labelReporteDomicilio.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReporteDomicilio.setScaleX(PorcentajeEscala(1.2, "X"));
              ivReporteDomicilio.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelReporteDomicilio.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivReporteDomicilio.setScaleX(PorcentajeEscala(1.0, "X"));
              ivReporteDomicilio.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoNotasDomicilio();
           }
       });
       
       labelReporteDomicilio.setVisible(false);
       
       labelAvisoDomicilios.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              AvisoDomicilios.setScaleX(PorcentajeEscala(1.2, "X"));
              AvisoDomicilios.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelAvisoDomicilios.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              AvisoDomicilios.setScaleX(PorcentajeEscala(1.0, "X"));
              AvisoDomicilios.setScaleY(PorcentajeEscala(1.0, "X"));
              // Opens the delivery list and then marks the notifications as read.
              listadoMesas("DOMICILIO");
              oCajeroV.notificacionesLeidas();
              
           }
       });
       
       labelAvisoDomicilios.setVisible(false);
       
       labelAsignaRepartidor.setOnMousePressed(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAsignaReparitdor.setScaleX(PorcentajeEscala(1.2, "X"));
              ivAsignaReparitdor.setScaleY(PorcentajeEscala(1.2, "X"));          
              
           }
       });
       
       labelAsignaRepartidor.setOnMouseReleased(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              ivAsignaReparitdor.setScaleX(PorcentajeEscala(1.0, "X"));
              ivAsignaReparitdor.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoPedidosRepartidor();
           }
       });
       
       labelAsignaRepartidor.setVisible(false);
       
       lNoDomiciliosRecibidos.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              lNoDomiciliosRecibidos.setScaleX(PorcentajeEscala(1.0, "X"));
              lNoDomiciliosRecibidos.setScaleY(PorcentajeEscala(1.0, "X"));
              listadoMesas("DOMICILIO");
              oCajeroV.notificacionesLeidas();
              
           }
       });
       
       badgePedidoEnLinea.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoPedidosEnLinea();
              
           }
       });
       
       badgeCheckIn.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoCheckIn();
              
           }
       });
       
       badgeMensajePedidoEnLinea.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
                // Hiding the online-order badge also turns off its message and clears the recorded
                // cancellations.
                badgeMensajePedidoEnLinea.setVisible(false);
                 oCajeroV.desactivaMensajePedidosEnLinea();
                 oCajeroV.limpiaCancelacionesPedidos();
              
           }
       });
       
       badgeMensajeCheckIn.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
                badgeMensajeCheckIn.setVisible(false);
              
           }
       });
       
       badgePedidosComedor.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              listadoPedidosComedor();
              
           }
       });
       
       badgeMensajePedidosComedor.setOnMouseClicked(new EventHandler<MouseEvent>() 
       {
           @Override public void handle(MouseEvent t) 
           {
              badgeMensajePedidosComedor.setVisible(false);
              oCajeroV.desactivaMensajePedidosComedor();
              
           }
       });
       
       btnTablaResumen.setOnMouseClicked(new EventHandler<MouseEvent>()
       {
            @Override public void handle(MouseEvent t){
                // Switches which of the two tables is shown and relabels the toggle to match.
                if(btnTablaResumen.selectedProperty().getValue()){
                    Operacion.setVisible(false);
                    OperacionResumen.setVisible(true);
                    btnTablaResumen.setText("  Detalle. ");
                } else {
                    Operacion.setVisible(true);
                    OperacionResumen.setVisible(false);
                    btnTablaResumen.setText("Resumen");
                }
            }
       });

        labelIvFuncionesIV.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t){
                ivFuncionesIV.setScaleX(PorcentajeEscala(1.2, "X"));
                ivFuncionesIV.setScaleY(PorcentajeEscala(1.2,"X"));
            }
        });

        labelIvFuncionesIV.setOnMouseReleased(new EventHandler<MouseEvent>()
        {
            @Override public void handle(MouseEvent t){
                ivFuncionesIV.setScaleX(PorcentajeEscala(1.0, "X"));
                ivFuncionesIV.setScaleY(PorcentajeEscala(1.0,"X"));
                cdFunciones.showAndWait();
            }
        });

    }
}
