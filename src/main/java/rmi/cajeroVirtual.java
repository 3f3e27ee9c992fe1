package rmi;
import VeriFinger.FingerprintData;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.google.gson.Gson;
import domicilios.Cliente;
import domicilios.DireccionCliente;
import facturacion.Factura;
import facturacion.metodosPago;
import general.Barras;
import general.CapturaHuella;
import general.ConfirmationDialog;
import general.Formato;
import general.Impresora;
import general.NotaTicketCreator;
import general.QRCodeCreator;
import general.Usuario;
import general.Validacion;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.layout.Pane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;
import pdv.PDV;
import selteLio.Catalogo;
import talleNix.TalleNix;








public class cajeroVirtual {
	public Catalogo catalogo;
	public TalleNix talleNix;//configuracion general
	public Vector tiempos = new Vector();
	public String mensaje;
	public int intaltadeclienteComandera;//variable para saber que comandera dio de alta al cliente si es de comandera
	public final int CANCELADO = -1;
	public final int ABIERTO = 0;
	public final int PAGADO = 1;
	public final int ABONADO = 2;
	public final int NUEVO = 4;
	public final int FACTURADO = 5;
	public final int OCUPADO = 6;
	public final int OCUPADA = 0;
	public final int DESOCUPADA = 1;

	final int INICIO = 10;
	final int VENTA = 0;
	final int CAPTUROPRODUCTO = 12;
	final int PAGANDO = 13;

	public int tipoVenta;
	int tipoTarjeta;
	public int mesa;
	public int subMesa;
	public String mesero;
	public String botones;
	String clave;
	public double pago;
	public double adeudo;
	public double efectivo = 0;
	public double cambio;
	public double propina;
	public double pagoPropina;
	public double cantidad;
	public double tarjeta = 0;
	public double total;
	public double cancelado;
	public int mayorBaucher;
	public int mayorFactura;
	public int mayorNota;
	public int contadorDomicilios;
	public Hashtable clienteDomicilio; //Hastable asociada al nombre del cliente que almancena la siguiente informacion en Vectores (0)  Calle (1) Numero (2) Entre calle 1 (3) Colonia (4) Telefono
	public Cliente cliente;
	public double autorizacionTarjeta;
	public int contadorLlevar;
	public Hashtable bauchers;
	//Variables para integrar Fiscal
	public int ultimoContadorFiscal; //Folios Fiscales
	public int folioFiscal;
	//variables para comanderas
	public Hashtable comentarios;
	interfaceRmi inter;
	public Hashtable nota;//debe traer cargado el inventario de POS al arrancar.
	public Hashtable comandas;
	public ComandaLigera comanda;
	public boolean miniPrinterCajaPrincipal=true;
	public boolean miniPrinterCajaPrincipalCargado = false;

	public double subcajero;
	public int numeroNotaL;

	public String nombre; //Nombre de la empresa

	public Hashtable htMesasCajero = new Hashtable();
	public Hashtable htCuentasMesa = new Hashtable();
	public Hashtable htProductosMeta = new Hashtable();
	public Hashtable htInfoClienteDomicilio = new Hashtable();

	
	public boolean permisomontos;
	public double indicadorminimoEscala;
	public String existeServicioEnLinea;
	public Vector vcsucursalesGetNombreSucursales;
	boolean blexisteCodigoPostal;
	public String sucursalporDefecto; //Nombre de sucursal por defecto

	boolean blhayConexion=false;
	private String blesVersion="";
	boolean blexisteRfcCliente = false;
	public Vector vcgeneraRfcCliente;
	boolean blfacturaElectronica = false;
	boolean blfacturaImpresaCBB = false; //Factura Impresa con codigo de barras.
	public Vector vcgeneraListadoRfc;
	Hashtable htobtieneDireccionClienteporClave;
	boolean blgeneraListadoRfc=false;
	boolean blexisteClienteClave = false;
	Hashtable htobtieneClienteporNumero=new Hashtable();
	public double dblgetMontoPorfacturar;
	public String stesClienteFacturaElectronica;
	public String stesDomicilioClienteFactura;
	Hashtable htobtenerclienteComandera = new Hashtable(); //Guarda la inf del cliente a ver si esta dado de alta en la comandera
	Hashtable htobtenerDireccionclienteComandera = new Hashtable(); //Guarda la direccion del cliente 
	boolean blaceptoFacturaElectronicaV32 = false;
	int intgetfoliosrestantes;
	String stgetenviamail = null;
	boolean blexisteDireccionC = false;
	boolean blnecesitaSincronizar = false;
	Hashtable htgetCarteraDeClientesclientes = new Hashtable();
	public Vector vcgetListaOtrasFormasDePago = null;
	public Vector vcAbreBusquedaBancos;
	String stObtieneClaveBanco;
	String stObtieneClaveSucursal;
	public Vector vcgetListaSucursales = null;
	public Vector vcgetListaSucursalesDomicilio = null;
	public Vector vcAbreBusquedaVales;
	
	Boolean blMostrarCatalogoTerminales=null;
	public Vector vcCatalogoTerminales=null;
	public Vector vcCargaAnticipo;
	String stObtieneNombreSucursal;
	public Vector vcgetIPFactura = null;
	Hashtable htgetPreciosProductos = new Hashtable();
	public int intgetclienteSelectedFactura = 0; //Guarda el valor del ultimo cliente seleccionado en pantalla de captura ClienteFacturaElectronica
	public String claveProductoPaqueteMayorPrecio = ""; //Guarda la clave del ultimo paquete ingresado que tiene el mayor precio.
	public Hashtable htClaveProductoPaqueteComparacionPrecios = new Hashtable(); //Guarda el producto con paquete con todos los precios de los paquetes
	public Hashtable htProductoRelacionPizzas = new Hashtable(); //Guarda la relacion entre la clave del producto y los productos
	public Hashtable htgInformacionBasicaFacturacion = null;//Guarda informacion basica de cada cliente para facturacion.
	public Hashtable htgImpuestos = null;  //Guarda los imputos para la facturacion
	public Hashtable htggetIDsFacturacion = new Hashtable(); //Guarda la informacion basica de la factura para el replicado a la base de datos
	public Hashtable htcalculatotalImpuestosNotaFacturacionComandera = new Hashtable(); //Guarda los impuestos totales tabulados
	String stgetInsertXMLFacturacionComandera="";
	public Double dbgetClaveControl = 0.0;
	
	public Vector vcexisteRfcCliente;
	
	public String manejaNombreMesaGlobal="";
	public boolean manejaNombreM=false;

	/**
	 * Create dynamic cashedresults,
	 **/
	private String nombreEmpresaCorto = null;
	private boolean permiteDolares = false;
	private boolean permiteDolaresCargado = false;
	private Double tdcDolares = null;
	private boolean permiteTamanios = false;
	private boolean permiteTamaniosCargado = false;
	private Double claveSucursal = null;
	private Double claveControl = null;
	private Hashtable encabezado = null;
	private Boolean mostrarCambio = null;
	private Hashtable MesasPosicionX = null;
	private Hashtable MesasPosicionY = null;
	private Hashtable MesasTipo = null;
	private Hashtable MesasSeccion = null;
	private String mensajeComanderaCancelacionPago = null;
	private Boolean HabilitarPosFacturacion = null;
	
	private Boolean puedeFacturarVale = null;
	private Boolean puedeFacturarCheque = null;
	private Boolean puedeFacturarAnticipo = null;
	private Boolean puedeFacturarLealtad = null;
	private Boolean imprimeFacturaTicket = null;
	private Boolean validaMesaMesero = null;
	private Boolean agregaCorreosAlPdf = null;
	private Boolean manejaTiempos = null;
	private Boolean ocultaPrecioBotonProducto=null;
	private Boolean ManejaTiemposPorPestanas = null;
	private Boolean envioAutomaticoPaquete = null; //Lee la variable de configuracion para mandar el paquete en automatico o no.
	private Boolean soloImprimeUnaCuenta = null; //Verifica si se imprime la cuenta maestra solamente de la mesa, o si se sacan las cuentas por comensal.
	private Boolean RestringeMandarComanda = null;
	private Boolean FiltraMesasPorMesero = null;
	private Boolean HayLectoraOneTouch = null;
	private Boolean HayLectoraServicio = null;
	private Boolean manejaComandasxPersona=null;
	private Integer NumeroDeImpresionesFacturaTicket = null;
	private Integer getImpresionesCuenta = null;//Indica el numero de impresiones al sacar la cuenta de restaurante.
	private Integer getImpresionesPago = null;//Indica el numero de impresiones al pagar un restaurante.
	private Hashtable clavesEmpleados,clavesEmpleadosNombresCompletos,passwordsEmpleados,apellidosEmpleados,huellasEmpleados;
	private Hashtable cveUsuarioCveEmpleado;
	private Hashtable cveEmpleadoCveUsuario;
	private Vector empleadosV;
	private Hashtable barra; //Guarda las claves de los empleados que pueden mandar una comanda a barra
	private Hashtable controlVersionArchivos;
	public String anchoAlto="";
	private ObservableList<metodosPago> items;
	public String tiposPago;
	public Vector DescuentoProductoActual=null; //Guarda el valor de la ultima clave seleccionada.
	private PDV pdv_2;//Colocando una variable de la clase PDV para utilizarla en caso de
	//Necesitar utilizar algo de aqui desde PDV.
	public Usuario usuario;
	ConfirmationDialog cdmensaje;
	private Timer timer ;
	private final Object lock = new Object();			//lock para poder realizar la sincronizacion del nucleo con background, Como es necesario actualizar la lista de productos, y recibir la lista desde un hilo diferente a la aplicacion de FX un objeto en comun es necesario para la sincronización
	public boolean bloqueaOperacion= false;			//bloqueo de la operacion, en caso de existir un contero forsoso, bloqueara la operacion hasta que el encargado corroborar que existan los productos registrados a conteo
	public String claveProductoVale = "SINCLAVE";
	public int tipoInventarioForzoso = 0; //1 ajustes y 0 conteo
	public final int TEMPORAL = 0;
	public final int NORMAL = 1;
	public String productoDom=""; //por si se cobra productos en domicilio

	public double totaltemp=0; 
	boolean hacerCorte=false;

	private String idDisco="";
	private String idSession="";
	public int respuestaUpdateClienteDomicilio=-1;
	private String listaPrecioClaveProducto;
	public Hashtable hNotasAsignar = new Hashtable();
	
	public Hashtable hEmpleadosDescuento = new Hashtable();
	
	public Hashtable hProductoDescuento = new Hashtable();
	public Hashtable hProductoDescuentoCantidad = new Hashtable();
	
	public String claveMeseroAsignar="";
	public String nombreMeseroAsignar="";
	
	public ArrayList<Integer> clientesAsociados = new ArrayList<Integer>();
	
	public Vector ventaAplicaciones;
	public Vector vcCatalogoTerminalesPlataformas = new Vector();
	public Hashtable hConfigPlataformas=new Hashtable();
	
	public Hashtable descripcionesProductosComandera(){
		return catalogo.descripcionesProductosComandera;
	}
	public void estableceTareasConteoForzoso(){

		String productos=dameCadena("EXISTENCIAS", "8");
		String horarios=dameCadena("EXISTENCIAS", "9");
		if(productos!=null && horarios!=null && !productos.isEmpty() && !horarios.isEmpty()){


				String token="";
				final Vector listaProductosConteoForzoso = new Vector();	
				StringTokenizer st = new StringTokenizer(productos,"|");
				int pocision=0;
				while(st.hasMoreElements()){
					token = st.nextToken();  
					// While no product has been taken yet, every token whose integer value is
					// TEMPORAL or NORMAL sets the inventory type instead of becoming a product,
					// and the last such leading token wins. For example, "1|A12|B7" gives type
					// NORMAL with products A12 and B7.
					if(pocision==0){
						if(Formato.obtenEntero(token)==TEMPORAL ||Formato.obtenEntero(token)==NORMAL){
							tipoInventarioForzoso = Formato.obtenEntero(token);
						}else{
							listaProductosConteoForzoso.add(token);
							pocision++;
						}
					}else{
						listaProductosConteoForzoso.add(token);
						pocision++;
					}

				}
				// The catalogue receives a copy, so removals made during a check never shrink the
				// list the timer tasks hold.
				catalogo.listaProductosForzosos=(Vector) listaProductosConteoForzoso.clone();


				final Vector horariosOrdenados = new Vector();						//Vector que se utilizara para poder organizar las horas/minutos de forma ascendente para que las tareas se programen de forma respectiva...

				st = new StringTokenizer(horarios,"|");
				while(st.hasMoreElements()){
					token = st.nextToken();
					// Each schedule token has the form hour:minute;tolerance, as in "14:30;10".
					// Tokens without ':' and ';' after the first character are ignored.
					if(token!=null && !token.isEmpty() && token.indexOf(":")>0 && token.indexOf(";")>0){
						String horario = token.substring(0, token.indexOf(";"));
						int horaHorario = Formato.obtenEntero(horario.substring(0, horario.indexOf(":"))); //obtengo la hora, antes de ':'
						int minutoHorario = Formato.obtenEntero(horario.substring(horario.indexOf(":")+1)); //obtengo el minuto, despues de ':'
						int minutosTolerancia = Formato.obtenEntero(token.substring(token.indexOf(";")+1));	//obtengo los minutos de tolerancia, despues de ';'
						// The date is today with the given hour and minute, while seconds and
						// milliseconds stay those of the moment of parsing.
						Date horarioProgramado = new Date();	
						horarioProgramado.setHours(horaHorario);						//asignando la hora
						horarioProgramado.setMinutes(minutoHorario);					//asignando el minuto
						int posicion = horariosOrdenados.size();
						// This is an insertion sort by time. The entry goes before the first
						// strictly later one, so equal times keep their input order, and
						// "14:30;10|08:00;5" becomes 08:00, 14:30.
						for(int i = 0;i<horariosOrdenados.size();i++){
							Hashtable h = (Hashtable)horariosOrdenados.get(i);
							if(((Date)h.get("date")).after(horarioProgramado)){			//mientras la fecha viaje de anterior a siguiente vea si encuentra una fecha mayor si es asi la colo que aqui
								posicion = i;
								break;
							}
						}
						Hashtable horarioH = new Hashtable();
						horarioH.put("date", horarioProgramado);
						horarioH.put("tolerancia", minutosTolerancia);
						horariosOrdenados.add(posicion,horarioH);
					}

				}

				for(int i =0 ;i<horariosOrdenados.size();i++){
					Hashtable h = (Hashtable)horariosOrdenados.get(i);
					final int minutosTolerancia = Formato.obtenEntero(h.get("tolerancia").toString());
					final Date horarioProgramado = (Date)h.get("date");
					System.out.println("Int i:"+i + " Date:"+horarioProgramado.toString());

					// The check repeats every tolerance/5 minutes, and at least once per minute. A
					// tolerance of 10 gives 2 minutes, and a tolerance of 3 gives 1 minute.
					long repeticion = 1;
					if(minutosTolerancia/5>=1){
						repeticion = minutosTolerancia/5;
					}
					System.out.println("repeticion :"+repeticion );
					repeticion=repeticion*60*1000;
					
					Date actual = new Date();
					long miliseg = (horarioProgramado.getTime()-actual.getTime());
					System.out.println("miliseg :"+miliseg );
					// A time already passed today starts checking at once instead of waiting.
					if(miliseg<0){
						miliseg = 0;
					}
					// There is one Timer per schedule, passed into the task so
					// verificaConteoInventario can cancel just this one.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask(){

						@Override
						public void run() {
							verificaConteoInventario(listaProductosConteoForzoso,horarioProgramado.getHours(),horarioProgramado.getMinutes(), minutosTolerancia,timer);
						}
					};
					timer.schedule(task,miliseg,repeticion);
					
				}

			
		}
	}
	
	public void verificaConteoInventario(final Vector listaProductosConteoForzoso,final int horaHorario,final int minutoHorario, final int minutosTolerancia,final Timer timer){
		
		System.out.println("\n\n\n\nValidando Inventario...");
		synchronized(lock){
			
			// Only the terminal whose IP matches the comandera IP, or one flagged to collect
			// payments, performs the check. Elsewhere the run returns and the timer keeps firing.
			if (pdv_2.IP.compareTo(pdv_2.IpComandera) == 0) {

			}else if(pdv_2.esIPparaCobrar){
				
			}else {
				return;
			}
			
			System.out.println("lock: "+lock);
			// Each run restarts from the full configured list, so a product is cleared again only
			// if its record still falls in the window.
			catalogo.listaProductosForzosos=(Vector)listaProductosConteoForzoso.clone();
			Date tiempoActual = new Date();
			Date tiempoVencido= new Date();
			// The window ends at the scheduled time plus the tolerance, also when nothing was
			// counted yet (setMinutes carries past 59 into the next hour).
			tiempoVencido.setHours(horaHorario);
			tiempoVencido.setMinutes(minutoHorario+minutosTolerancia);
			System.out.println("1");
			Hashtable ajustesRealizados = new Hashtable();
			//Obtengo los ajustes realizados o conteos realizados...
			if(tipoInventarioForzoso==NORMAL){
				ajustesRealizados = obtieneAjustesRealizados();
			}else if(tipoInventarioForzoso==TEMPORAL){
				ajustesRealizados = obtieneConteosRealizados();
			}
			catalogo.productosConteo= obtieneProductosConteo();
			System.out.println("2: "+listaProductosConteoForzoso);
			for(int produc = 0;produc<listaProductosConteoForzoso.size();produc++){
				System.out.println("3: "+produc);
				String clave = listaProductosConteoForzoso.get(produc).toString();
				System.out.println("4: "+clave);
				System.out.println("5: "+ajustesRealizados);
				if(!ajustesRealizados.isEmpty()){
					Enumeration enume = ajustesRealizados.keys();
					while(enume.hasMoreElements()){
						String claveUsuario = enume.nextElement().toString();
						//Ajustes realizados para esa clave
						Hashtable realizadosR = (Hashtable) ajustesRealizados.get(claveUsuario);
						System.out.println("6: "+realizadosR.toString());
						int minutoInicial = 0;
						int horaInicial = 0;
						int minutoFinal = 0;
						int horaFinal = 0;
						
						//hora initial final y minuto inicial final
						
						System.out.println("7");
						// The tolerance window is built around the scheduled time with hour
						// wrap-around. For example, 14:05 with 10 minutes starts at 13:55, and
						// 23:55 with 10 minutes ends at 0:05 after the hour reset to 0.
						if((minutoHorario-minutosTolerancia)<=0){
							horaInicial = horaHorario-1;
							if(horaInicial==-1){
								horaInicial = 23;
							}
							minutoInicial = (minutoHorario-minutosTolerancia)+60;
						}else{
							horaInicial = horaHorario;
							minutoInicial =(minutoHorario-minutosTolerancia);
						}
						
						if((minutoHorario+minutosTolerancia)>=60){
							horaFinal = horaHorario+1;
							if(horaFinal==24){
								horaFinal = 0;
							}
							minutoFinal =(minutoHorario+minutosTolerancia)-60;
						}else{
							horaFinal = horaHorario;
							minutoFinal =(minutoHorario+minutosTolerancia);
						}
						
						// Same window end as set above (today's date, the seconds of the moment it
						// was created).
						tiempoVencido.setHours(horaFinal);
						tiempoVencido.setMinutes(minutoFinal);
						//si existe el ajuste o conteo realizado para esa clave removerlo de la lista de conteos forsoso	
						if(realizadosR!=null &&  realizadosR.get(clave)!=null){
							int horaConteo = 0;
							int minutoConteo = 0;
							//obteniendo la hora y el minuto de cuando se confirmo el conteo, si existe el registro
							if(catalogo.productosConteo.containsKey(clave)){
								Vector vec = (Vector)catalogo.productosConteo.get(clave);
								horaConteo = Formato.obtenEntero(vec.get(0).toString());
								minutoConteo = Formato.obtenEntero(vec.get(1).toString());
							}
							// A product leaves the pending list only when some user in
							// ajustesRealizados has a record for it and its confirmed time in
							// productosConteo is at or after the window start. The window end is
							// not checked here. A product without a productosConteo entry is
							// compared as 0:00.
							if((horaInicial<horaConteo) ||(horaInicial==horaConteo && minutoInicial<=minutoConteo)){
								catalogo.listaProductosForzosos.remove(clave);	
							}
						}
					}
				}
				
			}

			//en caso de que el vector no este vacio, mostrar los productos en un ConfirmationDialog
			if(!catalogo.listaProductosForzosos.isEmpty()){
				String productos="";
				for(int indice = 0;indice<catalogo.listaProductosForzosos.size();indice++){
					String clav =catalogo.listaProductosForzosos.get(indice).toString();
					if(catalogo.descripcionesMaterias.containsKey(clav)){
						productos+=(indice+1)+".- "+clav+", "+catalogo.descripcionesMaterias.get(clav)+"\n";
					}else{
						productos+=(indice+1)+".- "+clav+", "+"Producto sin descripcion\n";
					}
				}
				// Once the window end has passed and products are still pending, bloqueaOperacion
				// blocks operation until a later run finds the list empty.
				if(tiempoActual.compareTo(tiempoVencido)>=0){

					bloqueaOperacion = true;

				}
				final String mensajeS="Favor de realizar el conteo de las "+horaHorario+":"+minutoHorario+" hrs.\n"+"capturando las existencias de los siguientes productos:\n"+productos;
				// The check runs on a Timer thread, so the dialog is built on the JavaFX
				// application thread.
				Platform.runLater(new Runnable(){
					@Override
					public void run() {
						ConfirmationDialog mensaje = new ConfirmationDialog(pdv_2.getRoot().getScene().getWindow(), mensajeS, 1, pdv_2.oCajeroV,pdv_2);
						mensaje.setSide(Side.BOTTOM);
						mensaje.setOwnerEffect(pdv_2.createGreyOutEffect());
						mensaje.showAndWait();
					}
				});
			}else{
				// Cancelling stops the repeated checks for this schedule only, since each
				// scheduled time has its own Timer.
				timer.cancel();
				bloqueaOperacion = false;
			}
		}

		
		
	}
	
	
	/**
	 * Convierte la mesa al formato 0.00 cuando conversion es 1.
	 * @param mesa
	 * @param conversion
	 */
	public String covierteMesa(String mesa, int conversion)
	{
		// With conversion 1, "5.3" becomes "5.03", "5.12" stays, and "5" becomes "5.00". Any other
		// conversion value returns mesa unchanged. With conversion 1, a null mesa throws.
		if(conversion==1){
			if(!mesa.replace('.','_').equals(mesa))
			{
				String subMesa=mesa.substring(mesa.indexOf(".")+1);
				if(subMesa.length()==1)
					subMesa="0"+subMesa;
				mesa=mesa.substring(0, mesa.indexOf("."));
				mesa=mesa+"."+subMesa;
			}
			else
				mesa=mesa+".00";
		}
		return mesa;
	}
	
	/**
	 * Any failure while connecting leaves mensaje as "NO" and keeps whatever fields were set so
	 * far. pdv_2 is assigned only after all remote loads succeed.
	 */
	public cajeroVirtual(PDV pdv) {
		mensaje = "SI";
		try {
			inter = (interfaceRmi) Naming.lookup("//" + leerIp() + "/servidorRmi");
			comanda = null;
			// If iddisco() returns fewer than 5 characters, substring throws, which ends the
			// constructor with mensaje "NO".
			mesero = (iddisco().substring(0, 5));
			catalogo = new Catalogo(inter.getCatalogoCompleto(),this);
			usuario = new Usuario(this,inter.getUsuarioCompleto(),pdv);
			
			talleNix = new TalleNix(inter.getTalleNixCompleto());//configiracionGeneral
			System.out.println("EL MESERO PARA LA COMANDERA ES: " + mesero + " usuario " + usuario);
			
			Barras.inicializaBarras(inter.obtenerBarras());
			
			pdv_2=pdv;
			this.pdv=pdv;
			/*Para que los comandos concurrentes sean distintos al estarse mandando paralelamente.
			A continuacion obtengo la session para colocarla como parte de la llave.
			*/
			idSession=Formato.timeStamp();
			// The last 8 characters of the timestamp become part of the key for concurrent
			// commands. Shorter or null values are kept as they are.
			if(idSession != null && idSession.length() > 8){
				
				idSession=idSession.substring(idSession.length()-8);
			}
		} catch (Exception e) {
			System.out.println(e + "NO SE CONECTO");
			e.printStackTrace();
			mensaje = "NO";
		}
		
	}

	public void reconecta() {
		try {
			inter = (interfaceRmi) Naming.lookup("//" + leerIp() + "/servidorRmi");
			revisaVersion();
			catalogo = new Catalogo( inter.getCatalogoCompleto(),this);
			usuario = new Usuario(this,inter.getUsuarioCompleto(),pdv_2);
			talleNix = new TalleNix(inter.getTalleNixCompleto());//configiracionGeneral
			// Setting barra to null discards the employees loaded from the previous connection.
			barra = null;
		} catch (Exception e) {
			System.out.println(e + "NO SE CONECTO");
			mensaje = "NO";
		}
	}

	public String leerIp() {
		String ip = new String("");
		try {
			// The first line of ip.cfg is the RMI host and the second is stored in botones. If the
			// file cannot be opened, an empty string is returned.
			File archivo = new File(new URI("file:///"+Formato.sysroot+"/talvatec/include/config/ip.cfg"));
			FileReader archiv = new FileReader(archivo);
			BufferedReader bufer = new BufferedReader(archiv);
			String linea = bufer.readLine();
			ip = linea;
			linea = bufer.readLine();
			botones = linea;
			bufer.close();
			archiv.close();

		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return ip;
	}

	public String iddisco() {
		if(idDisco != null && !idDisco.equals("")){
			return idDisco;
		}
		try {
			String[] cmd = { "cmd.exe", "/C", "dir" };
			final Process process = Runtime.getRuntime().exec(cmd);

			// The error stream is drained on its own thread so the process cannot stall on a full
			// stderr pipe while stdout is read.
			new Thread() {
				public void run() {
					try {
						InputStream errorStream = process.getErrorStream();
						BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
						String line = null;
						while ((line = errorReader.readLine()) != null) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

			String volumeID = null;
			InputStream stoutStream = process.getInputStream();
			BufferedReader stdoutReader = new BufferedReader(new InputStreamReader(stoutStream));
			int i = 0;
			String line = null;
			while ((line = stdoutReader.readLine()) != null) {
				// This returns the last 9 characters of the second output line. That return does
				// not store the value in idDisco, so each call runs the command again.
				if (volumeID == null && i == 1) {
					volumeID = line.substring(line.length() - 9, line.length());
					return volumeID;
				}
				i++;
			}
			idDisco=volumeID;
			return volumeID;
		} catch (Exception e) {

		}
		// Any exception, including a second line shorter than 9 characters, yields an empty
		// string.
		return "";
	}

	public String carne(){
		mensaje="SI";
		String carne= new String();
		try {
			carne = inter.carne();
		} catch (Exception e) {
			System.out.println(e);
			mensaje=e.toString();
			// On a remote failure the disconnection dialog decides the outcome. Without
			// reconnection the process exits with -1; otherwise the flag is reset and an empty
			// string is returned.
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
			System.exit(-1);
			else pdv_2.cdmensajeDesconexion.reconexion = false;
		}
		return carne;
	}
	
	public boolean solicitarContinuarSinCorte(){
		mensaje="SI";
		try{
			// The server is consulted only when VENTAS option 33 is numeric and no cut has been
			// required yet. Once hacerCorte is true it stays true for this instance, and the
			// method returns false without remote calls.
			if(Validacion.esNumero(dameCadena("VENTAS", "33")) && !hacerCorte){
				hacerCorte = inter.getHacerCorte();
				if(hacerCorte){
					return false;
				}else{
					return inter.solicitarContinuarSinCorte();
				}
			}else{
				return false;
			}
		}catch(Exception e){
			System.out.println(e);
			mensaje=e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else pdv_2.cdmensajeDesconexion.reconexion = false;
			// After a disconnection the user chooses to survive, the last known hacerCorte is
			// returned.
			return hacerCorte;
		}
	}

	/**
	 * hacerCorte is set only when the remote call succeeds. On failure it keeps its previous
	 * value.
	 */
	public void continuarSinCorteAutorizado(){
		mensaje = "SI";
		try {
			inter.continuarSinCorteAutorizado();
			hacerCorte=true;
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
	}

	public String formatoLetra(String cad, int num) {
		String letra = new String();
		mensaje = "SI";
		try {
			letra = inter.formatoLetra(cad, num);
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return letra;
	}

	public String formatoDinero(String cad, int num) {
		String ca = new String();
		mensaje = "SI";
		try {
			ca = inter.formatoDinero(cad, num);
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return ca;
	}

	public String nombreEmpresaCorto() {
		// null doubles as "not loaded". A failed call, or a null reply, leaves it null, so the
		// next call asks the server again.
		if(nombreEmpresaCorto == null) {
			mensaje = "SI";
			try {
				nombreEmpresaCorto = inter.nombreEmpresaCorto();
			} catch (Exception e) {
				System.out.println(e);
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
		return nombreEmpresaCorto;
	}

	/**
	 * Writes from offset 0 of status.sts under Formato.sysroot. A local I/O error goes through the
	 * same disconnection dialog and exit rule as a remote failure.
	 */
	public void guardaEstatus(String s) {
		mensaje = "SI";
		try {
			// Crear el archivo
			File archivo = new File(Formato.sysroot+"/talvatec/bin/config/status.sts");
			// Crear una instancia del manejador
			RandomAccessFile manejador = new RandomAccessFile(archivo, "rw");
			// Encuentra la posicion 0
			manejador.seek(0);
			// Escribe en el archivo
			manejador.writeBytes(s);
			manejador.setLength(manejador.getFilePointer());
			// Cierra el manejador
			manejador.close();
		} catch (Exception e) {
			System.out.println(e.toString());
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
	}

	public int obtenEntero(String cad) {
		int entero = 0;
		mensaje = "SI";
		try {
			entero = inter.obtenEntero(cad);
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return entero;
	}

	public String formatoMesa(String m) {
		return Formato.formatoMesa(m);
	}

	public String darformatoFecha_Hora() {
		return Formato.darformatoFecha_Hora();
	}

	public int generaNumero() {
		int n = 0;
		mensaje = "SI";
		try {
			n = inter.generaNumero();
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return n;
	}

	public boolean mete (String clave){
		return catalogo.esProductoPaquete(clave);
	}

	/**
	 * True only when the comanda exists, its note is free or already held by this waiter, the
	 * note's estado is 0 and its tipoVenta is not 4. Overwrites the comanda and nota fields as a
	 * side effect.
	 */
	public boolean comandaEnNotaAbierta(int numeroComanda) {

		boolean x = false;
        if(comandasContains(new Integer(numeroComanda))) {
            comanda = comandasGet(new Integer(numeroComanda));
            String quien = quienOcupaNota(new Integer(comanda.nota));
            System.out.println("La nota: " + comanda.nota + ", esta ocupada por: " + quien);
            if (quien.equals("NADIE") || quien.equals("MESERO " + mesero)) {
            /*
                - Colocar la nota pues si es libre aunque la mesa este ocupada.
                  con el fin de obtener el estado de la nota.
            */
                colocaNotaNumero(comanda.nota);

                if (((Integer) nota.get("estado")).intValue() == 0 && ((Integer) nota.get("tipoVenta")).intValue() != 4)
                    x = true;

                liberaNota(comanda.nota, "MESERO " + mesero, comanda.mesa);

            }
        }

        return x;
    }

	/**
	 * Despite the name, this checks who occupies the comanda's table (mesa), not its note. Free
	 * means "NADIE" or this waiter. Also overwrites the comanda field.
	 */
	public boolean comandaConNotaDesocupada(int numeroComanda) {
		boolean x=false;
        if(comandasContains(new Integer(numeroComanda))) {
            comanda = comandasGet(new Integer(numeroComanda));
            System.out.println("comanda: " + comanda.numero);
            System.out.println("comanda: " + comanda.nota);
            String quien = quienOcupaMesa(new Integer(comanda.mesa));
            System.out.println("comandaConNotaDesocupada: quien? " + quien);
			if(quien.equals("NADIE") || quien.equals("MESERO "+mesero)) // Significa que puedo hacer lo que requiero
				x=true;
        }
        return x;
    }

	/**
	 * Revisa si la mesa destino esta libre o la ocupa este mesero; en ese caso coloca su nota.
	 * @param numeroMesa
	 */
	public boolean MesaDestinoLibre(int numeroMesa) {
                boolean x=false;
				String quien = quienOcupaMesa(new Integer(numeroMesa));
                System.out.println("2.- comandaConNotaDesocupada: quien? " + quien);
                if(quien.equals("NADIE") || quien.equals("MESERO "+mesero)) { // Significa que puedo hacer lo que requiero
                    colocaNota(numeroMesa);
                    x=true;
                }
                return x;
    }

    public void colocaNotaNumero(int numeroNota) {
        System.out.println("colocaNotaNumero numeroNota: " + numeroNota);
		tomaNota(new Integer(numeroNota), "MESERO " + mesero);
		System.out.println("colocaNotaNumero mesero: " + mesero);
		nota = notasGet(new Integer(numeroNota));
        System.out.println("colocaNotaNumero nota: " + nota);
    }

	public Hashtable obtenerComentarios() {
		// Cached once non-null. A failed call leaves it null and is retried on the next call.
		if(comentarios==null) {
			mensaje = "SI";
			try {
				comentarios = inter.obtenerComentarios();
			} catch (Exception e) {
				System.out.println(e);
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
		return comentarios;
	}

	public Hashtable obtenerArchivos() {
		Hashtable archivos = new Hashtable();
		mensaje = "SI";
		try {
			archivos = inter.obtenerArchivos();
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return archivos;
	}

	public boolean tieneDescripcionesMaterias(String clave) {
		boolean tiene = false;
		mensaje = "SI";
		try {
			tiene = inter.tieneDescripcionesMaterias(clave);
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return tiene;
	}

	public String getDescripcionesMaterias(String clave) {
		String des = new String();
		mensaje = "SI";
		try {
			des = inter.getDescripcionesMaterias(clave);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return des;
	}

	public boolean almacenCantidad(String clave) {
		boolean canti = false;
		mensaje = "SI";
		try {
			canti = inter.almacenCantidad(clave);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return canti;
	}

	public Double almacenCantidadGet(String clave) {
		// Returns 0 when the remote call fails.
		Double cant = new Double(0);
		mensaje = "SI";
		try {
			cant = inter.almacenCantidadGet(clave);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return cant;
	}

	public Hashtable generaCatalogoClasificado (){
		Hashtable ca = new Hashtable();
		mensaje = "SI";
		try {
			ca = inter.generaCatalogoClasificado();
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return ca;
	}

	public String consultaDescripcion (String clave){
		return catalogo.consultaDescripcion(clave);
	}

	public double consultaPrecio (String clave, int tipoVenta, int claveCliente, int personas, int claveAplicacion){
		return catalogo.consultaPrecio(clave, tipoVenta, claveCliente, personas, claveAplicacion);
	}

	public boolean esClasificacion (String clave){
		return catalogo.esClasificacion(clave);
	}

	public boolean esPaquete (String clave){
		return catalogo.esPaquete(clave);
	}

	public boolean esProductoPaquete (String clave){
		return catalogo.esProductoPaquete(clave);
	}

	public boolean esPlatillo (String clave){
		return catalogo.esPlatillo(clave);
	}

	public Hashtable productosOrdenados () {
		return catalogo.ordenProductos;
	}

	public boolean getInterfaceIconos(){	// true= Si los Botones contienen una imagen, false= No contienen imagen
		boolean ii = false;
		mensaje = "SI";
		try {
			ii = inter.getInterfaceIconos();
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return ii;
	}

	public int getAnchoIcono(int anchoIcono){	// Ancho predefinido
		int ancho=anchoIcono;

		// Fetched once and shared with getAltoIcono. If the fetched value is empty, it is fetched
		// again on every call.
		if(anchoAlto.isEmpty()){
			try{
				anchoAlto=dameCadena("INTERFACES", "7");
			}catch(Exception e){
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}

		// anchoAlto has the form "width,height". For example "64,48" gives width 64. A missing or
		// leading comma, or a width not greater than zero, keeps the caller's default.
		if(anchoAlto.indexOf(",")>0){
			String anchoString=anchoAlto.substring(0, anchoAlto.indexOf(","));
			if(Formato.obtenEntero(anchoString)>0)
				ancho=Formato.obtenEntero(anchoString);
		}
		return ancho;
	}

	public int getAltoIcono(int altoIcono){		// Alto predefinido
		int alto=altoIcono;

		if(anchoAlto.isEmpty()){
			try{
				anchoAlto=dameCadena("INTERFACES", "7");
			}catch(Exception e){
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}

		if(anchoAlto.indexOf(",")>0){
			// Takes the text after the first comma. For example "64,48" gives height 48. Values
			// not greater than zero keep the default.
			String altoString=anchoAlto.substring(anchoAlto.indexOf(",")+1);
			if(Formato.obtenEntero(altoString)>0)
				alto=Formato.obtenEntero(altoString);
		}
		return alto;
	}

	/**
	 * Returns 1 when the remote call fails.
	 */
	public int getgetTipoVentaPorDefault(){
		int tvpd = 1;
		mensaje = "SI";
		try {
			tvpd = inter.getTipoVentaPorDefault();
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return tvpd;
	}

	public String getClasificExtras(){
		// Returns "0" when the remote call fails.
		String ce = "0";
		mensaje = "SI";
		try {
			ce = inter.getClasificExtras();
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return ce;
	}

	public PDV getPDV(){
		return pdv_2;
		}

	public boolean getPermiteDolares(){
		// The loaded flag is set only after a successful call, so a failure returns false now and
		// retries next time.
		if(!permiteDolaresCargado) {
			mensaje = "SI";
			try {
				permiteDolares = inter.getPermiteDolares();
				permiteDolaresCargado=true;
			} catch (Exception e) {
				mensaje = e.toString();
                             pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
		return permiteDolares;
	}

	public Double getTipoDeCambio(){
		// Cached once non-null. After a failure this returns null, and callers must handle that.
		if(tdcDolares==null) {
			mensaje = "SI";
			try {
				tdcDolares = inter.getTipoDeCambio();
			} catch (Exception e) {
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
		return tdcDolares;
	}

	public Hashtable getProductosRelacion() {
		// EliminaProductoAnticipo receives the catalog's own table, not a copy. Any change it
		// makes stays in catalogo.productoRelacion.
		Hashtable co = catalogo.productoRelacion;

		EliminaProductoAnticipo(co);
		return co;
	}

	public Hashtable getProductosEnInterfaz() {
		// Same as getProductosRelacion. The catalog's own productosEnInterfaz table is modified in
		// place.
		Hashtable co = catalogo.productosEnInterfaz;

		EliminaProductoAnticipo(co);
		return co;
	}

	public boolean getPermiteTamanios() {
		if(!permiteTamaniosCargado) {
			mensaje = "SI";
			try {
				permiteTamanios = inter.getPermiteTamanios();
				permiteTamaniosCargado=true;
			} catch (Exception e) {
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
		return permiteTamanios;
	}

	public void getMiniPrinterCajaPrincipal(){
		// Fills miniPrinterCajaPrincipal instead of returning it. On failure the field keeps its
		// current value, true by default.
		if(!miniPrinterCajaPrincipalCargado) {
			mensaje = "SI";
			try {
				miniPrinterCajaPrincipal = inter.getMiniPrinterCajaPrincipal();
				miniPrinterCajaPrincipalCargado=true;
			} catch (Exception e) {
				mensaje = e.toString();
                                pdv_2.cdmensajeDesconexion.showAndWait();
				if(!pdv_2.cdmensajeDesconexion.reconexion)
					System.exit(-1);
				else
					pdv_2.cdmensajeDesconexion.reconexion=false;
			}
		}
	}

	/**
	 * Repeats until the password belongs to an encargado or a gerente. Only cancelling (motivo
	 * "-1") leaves the loop early, and it returns "". So a non-empty result always means an
	 * authorised password.
	 */
	public String mostrardialogo(Pane panel){
		String password = "";
		boolean continuar = true;

		do {
			ConfirmationDialog pidepassowrd = new ConfirmationDialog(panel.getScene().getWindow(), "Ingrese su password", 38, this, null);
			pidepassowrd.setSide(Side.BOTTOM);
			pidepassowrd.setOwnerEffect(getPDV().createGreyOutEffect());
			pidepassowrd.showAndWait();
			if (pidepassowrd.getMotivo().compareTo("-1") == 0) {
				return "";
			}

			password = pidepassowrd.getPass();
			//habilita lector digital
			if (password.compareTo("") == 0 && usuario.lectora) {
				password = usuario.obtenerPasswordUsuario(usuario.obtenerHuella(new JDialog()));
			}

			if (password != null && !password.isEmpty() && (esEncargado(password) || esGerente(password))) {
				continuar = false;
			}

		} while (continuar);

		return password;
	}

	/**
	 * True only for an authorised encargado or gerente password, because cancelling is the only
	 * way mostrardialogo returns empty.
	 */
	public boolean askPassword(Pane panel) {
		String password = mostrardialogo(panel);
		if(!password.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * With INTERFACES/22 set, an open note (estado other than 4) opens the drawer directly. With
	 * no note, or a note in state 4, a supervisor password is required. With the setting off, the
	 * drawer always opens.
	 */
	public void abreCajon(Pane panel) {

		boolean pedirPassword=dameValor("INTERFACES", "22"); // Pedir password para abrir cajon
		if(pedirPassword==true) {
			if(nota!=null&&((Integer) nota.get("estado")).intValue()!=4) { // Hay una nota con estado distinto de 4, se abre sin password
				abreCajonAhora();
			}
			else if(askPassword(panel)) // En otro caso se pide password
				abreCajonAhora();
		}
        else
            abreCajonAhora();
    }

	public void abreCajon() {
        abreCajonAhora();
    }

	/**
	 * miniPrinterCajaPrincipal is true until getMiniPrinterCajaPrincipal loads it, so before that
	 * call the drawer is opened through the remote interface.
	 */
	public void abreCajonAhora() {
		try {
			if(miniPrinterCajaPrincipal)
				inter.abreCajon();
			else
				Impresora.abreCajon();
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
	}

	public boolean getHabilitaBotonReApertura(){
		return catalogo.HabilitaBotonReApertura;
	}

	public Hashtable clasificacionesOrdenadas() {
		return catalogo.ordenClasificaciones;
	}

	public Hashtable productosClasificacion(String clave) {
		// An unknown classification yields a new empty table without calling the catalog.
		if(catalogo.clasificaciones.containsKey(clave)) {
			return catalogo.productosClasificacion(clave);
		}else{
			return new Hashtable();
		}
	}

	public Hashtable productosBusqueda(String clave) {
		return catalogo.productosBusqueda(clave);
	}

	public Vector productospaqueteBusqueda(Hashtable pp, String clave, Vector mg, int tiempo) {
		return catalogo.productospaqueteBusqueda(pp, clave, mg, tiempo);
	}

	public Hashtable buscaEmpleado(String clave) {
		Hashtable e = new Hashtable();
		mensaje = "SI";
		try {
			e = inter.buscaEmpleado(clave);
		} catch (Exception em) {
			System.out.println(em);
			mensaje = em.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return e;
	}

	public boolean existeEmpleado(int n) {
		boolean ex = false;
		mensaje = "SI";
		try {
			ex = inter.existeEmpleado(n);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return ex;
	}

	/**
	 * On failure this returns an empty string after showing the dialog, with no exit and no reset
	 * of reconexion. An empty result matches neither "NADIE" nor "MESERO " + mesero, so callers
	 * treat the table as taken.
	 */
	public String quienOcupaMesa(Integer n) {
		String quien = new String();
		mensaje = "SI";
		try {
			quien = inter.quienOcupaMesa(n);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();

		}
		return quien;
	}

	public String quienOcupaNota(Integer n) {
		String quien = new String();
		mensaje = "SI";
		try {
			quien = inter.quienOcupaNota(n);
		} catch (Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
        System.out.println("La nota " + n.toString() + " la ocupa " + quien);
		return quien;
	}

	public boolean existeMatriz(){
		boolean l = false;
		mensaje = "SI";
		try{
			l = inter.existeMatriz();
			}catch(Exception e) {
			mensaje = e.toString();
                        pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		return l;
	}

    public boolean esSupervisor(String pass) {
        return usuario.esCajero(pass);
	}

    public boolean esGerente(String pass) {
        return usuario.esGerente(pass);
    }

    public boolean esEncargado(String pass) {
        return usuario.esEncargado(pass);
    }


	// ----------------------------------------------------->>CONEXION
	public Vector ObtieneSelect(String query, boolean trans) {
		Vector vector = new Vector();
		try {
			vector = inter.ObtieneSelect(query, trans);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return vector;
	}

	// ------------------------------------------------------------->> USUARIOS
	/**
	 * Obtiene los nombres y claves de los empleados que laboran en dicha
	 * sucursal
	 */
	public void cargarEmpleados() {
		if (clavesEmpleados == null) {
			clavesEmpleados = new Hashtable();
			clavesEmpleadosNombresCompletos = new Hashtable();
			passwordsEmpleados = new Hashtable();
			apellidosEmpleados = new Hashtable();
			huellasEmpleados = new Hashtable();
			cveUsuarioCveEmpleado = new Hashtable();
			cveEmpleadoCveUsuario = new Hashtable();
			String query = "select claveempleado,nvl(nombres,'-') nombres,password,huelladigital1,APELLIDOPATERNO||' '||APELLIDOMATERNO as apellidos from empleado where clavesucursal =  "
					+ ObtieneClaveSucursal() + " and claveestado != -1";
			String empleadosNota = dameCadena("RECURSOS HUMANOS", "7");
			if (!empleadosNota.isEmpty()) {
				query += " and clavepuesto in (" + empleadosNota + ")";
			}
			query += ";";
			Vector resultado = ObtieneSelect(query, true);
			for (int i = 0; i < resultado.size(); i++) {
				Hashtable hTemporal = (Hashtable) resultado.get(i);
				String nombre = hTemporal.get("nombres").toString();
				String claveEmpleado = hTemporal.get("claveempleado").toString();
				String passwordEmpleado = hTemporal.get("password").toString();
				String apellidoEmpleado = hTemporal.get("apellidos").toString();
				clavesEmpleados.put(claveEmpleado, nombre);
				passwordsEmpleados.put(claveEmpleado, passwordEmpleado);
				apellidosEmpleados.put(claveEmpleado, apellidoEmpleado);
				clavesEmpleadosNombresCompletos.put(claveEmpleado,apellidoEmpleado + " " + nombre);
				if (pdv_2.oCajeroV.HayLectoraServicio()) {
					Object oHuella = null;
					if (hTemporal.get("huelladigital1") != null) {
						try {
							byte[] features = (byte[]) (byte[]) hTemporal.get("huelladigital1");
							oHuella = manejadorLectores.obtieneHuellaManejador(this, features);
							huellasEmpleados.put(claveEmpleado,oHuella);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (pdv_2.oCajeroV.HayLectoraOneTouch()) {
					DPFPTemplate huellaOneTouch = null;
					if (hTemporal.get("huelladigital1") != null) {
						try {
							byte[] features = (byte[]) (byte[]) hTemporal.get("huelladigital1");
							huellaOneTouch = CapturaHuella.creaHuellaCompleta(features);
							huellasEmpleados.put(claveEmpleado,huellaOneTouch);
						}catch (Exception e) {}
					}
				}else {
					FingerprintData huellac = null;
					if (hTemporal.get("huelladigital1") != null) {
						try {
							byte[] features = (byte[]) (byte[]) hTemporal.get("huelladigital1");
							huellac = new FingerprintData(nombre, features);
							huellasEmpleados.put(claveEmpleado, huellac);
						} catch (Exception e) {
						}
					}
				}
			}
			empleadosV = Formato.Orden(clavesEmpleadosNombresCompletos);

			query = "select a.claveempleado claveempleado, b.claveusuario as claveusuario from empleado a, usuario b  where a.clavesucursal = "
					+ claveSucursal
					+ " and a.clave = b.claveusuario and a.clavesucursal = b.clavesucursal;";
			resultado = ObtieneSelect(query, true);
			for (int i = 0; i < resultado.size(); i++) {
				Hashtable hTemporal = (Hashtable) resultado.get(i);
				String claveEmpleado = hTemporal.get("claveempleado").toString();
				String claveUsuario = hTemporal.get("claveusuario").toString();
				cveUsuarioCveEmpleado.put(claveUsuario, claveEmpleado);
				cveEmpleadoCveUsuario.put(claveEmpleado, claveUsuario);
			}
		}
	}

	/**
	 * Verifica si la clave dada pertenece a un empleado de dicha sucursal
	 */
	public boolean esClaveEmpleado(String clave) {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		return clavesEmpleados.containsKey(clave);
	}

	/**
	 * Verifica si el password dado pertenece a un empleado de dicha sucursal
	 */
	public boolean esPasswordEmpleado(String password) {
		if (passwordsEmpleados == null) {
			cargarEmpleados();
		}
		Enumeration e = passwordsEmpleados.elements();
		while (e.hasMoreElements()) {
			if (e.nextElement().toString().equals(password))
				return true;
		}
		return false;
	}

	/**
	 * Devuelve el password del empleado para esa clave
	 */
	public String obtenPasswordEmpleado(String claveEmpleado) {
		if (passwordsEmpleados == null) {
			cargarEmpleados();
		}
		if (passwordsEmpleados.containsKey(claveEmpleado)) {
			return passwordsEmpleados.get(claveEmpleado).toString();
		}
		return "";
	}

	public String obtenPasswordEmpleado(Object oHuella) {
		return obtenPasswordEmpleado(obtenClaveEmpleado(oHuella));
	}

	/**
	 * Devuelve la clave del empleado para ese password
	 */
	public String obtenClaveEmpleado(String password) {
		if (passwordsEmpleados == null) {
			cargarEmpleados();
		}
		Enumeration e = passwordsEmpleados.keys();
		while (e.hasMoreElements()) {
			String claveEmpleado = e.nextElement().toString();
			if (passwordsEmpleados.get(claveEmpleado).toString().equals(
					password))
				return claveEmpleado;
		}
		return "0";
	}

	/**
	 * Devuelve la clave del empleado para esa huella
	 */
	public String obtenClaveEmpleado(Object huella) {
		if (passwordsEmpleados == null) {
			cargarEmpleados();
		}
		Enumeration e = huellasEmpleados.keys();
		while (e.hasMoreElements()) {
			String claveEmpleado = e.nextElement().toString();
			Object oHuella = null;
			if (pdv_2.oCajeroV.HayLectoraServicio()) {
				oHuella = huellasEmpleados.get(claveEmpleado);
				if (manejadorLectores.validaHuellaSimpleManejador(this, claveEmpleado, oHuella, huella))
					return claveEmpleado;
			} else if (pdv_2.oCajeroV.HayLectoraOneTouch()){
				DPFPTemplate template = (DPFPTemplate) huellasEmpleados.get(claveEmpleado);
				DPFPFeatureSet huellaFeaturesOneTouch = (DPFPFeatureSet) huella;
				if(CapturaHuella.compararHuellas(template, huellaFeaturesOneTouch))
					return claveEmpleado;
			}else {
				FingerprintData template = (FingerprintData) huellasEmpleados.get(claveEmpleado);
				FingerprintData huellaFeatures = (FingerprintData) huella;
				if (usuario.huellaDigital.comparar(template, huellaFeatures)) {
					return claveEmpleado;
				}
			}
		}
		return "0";
	}

	/**
	 * Devuelve el nombre del empleado para la clave dada
	 */
	public String obtenNombreEmpleado(String claveEmpleado) {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		String nombreEmpleado = "";
		if (clavesEmpleados.containsKey(claveEmpleado)) {
			nombreEmpleado = clavesEmpleados.get(claveEmpleado).toString();
		}
		return nombreEmpleado;
	}

	/**
	 * Devuelve el apellido del empleado para la clave dada
	 */
	public String obtenApellidosEmpleado(String claveEmpleado) {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		String apellidoEmpleado = "";
		if (apellidosEmpleados.containsKey(claveEmpleado)) {
			apellidoEmpleado = apellidosEmpleados.get(claveEmpleado).toString();
		}
		return apellidoEmpleado;
	}

	public String obtenClaveEmpleadoDeUsuario(String claveUsuario) {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		String claveEmpleado = "";
		if (cveUsuarioCveEmpleado.containsKey(claveUsuario)) {
			claveEmpleado = cveUsuarioCveEmpleado.get(claveUsuario).toString();
		}
		return claveEmpleado;
	}

	public String obtenClaveUsuarioDeEmpleado(String claveEmpleado) {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		String claveUsuario = "";
		if (cveEmpleadoCveUsuario.containsKey(claveEmpleado)) {
			claveUsuario = cveEmpleadoCveUsuario.get(claveEmpleado).toString();
		}
		return claveUsuario;
	}

	/**
	 * Devuelve los empleados ordenados por nombre completo
	 */
	public Vector obtenEmpleadosV() {
		if (clavesEmpleados == null) {
			cargarEmpleados();
		}
		return empleadosV;
	}

	// ------------------------------------------------------------->> GENERALES
	/**
	 * Retorna el tiempo de sesion
	 */
	public long tiempoDeSesion() {
		return catalogo.tiempoDeSesion;
	}

	/**
	 * Retorna la clave de la sucursal
	 */
	public double ObtieneClaveSucursal() {
		if (claveSucursal == null) {
			try {
				claveSucursal = new Double(inter.ObtieneClaveSucursal());
			} catch (Exception e) {
				mensaje = e.toString();
				pdv_2.cdmensajeDesconexion.showAndWait();
				if (!pdv_2.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv_2.cdmensajeDesconexion.reconexion = false;
				}
			}
		}
		return claveSucursal;
	}

	/**
	 * Obtiene ClaveControl
	 */
	public double ObtieneClaveControl() {
		return getClaveControl();
	}

	// -------------------------------------------------->>FUNCIONES USUARIOS



	/**
	 * Obtiene si es cajero
	 */
	public boolean esCajero(String pass) {
		return usuario.esCajero(pass);
	}



	public String generaClave(String password) {
		return usuario.generaClave(password);
	}

	// -------------------------------------------------->>MESAS
	public boolean mesas(Integer n) {
		boolean m = false;
		mensaje = "SI";
		try {
			m = inter.mesas(n);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return m;
	}

	public void cambiaMesaDesocupada(int mesaOrigen, int mesaDestino) {
		mensaje = "SI";
		try {
			inter.cambiaMesaDesocupada(mesaOrigen, mesaDestino);
		} catch (Exception e) {
			System.out.println("cambiaMesaDesocupada " + e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	public void cambiaMesaOcupada(int mesaOrigen, int mesaDestino) {
		mensaje = "SI";
		Hashtable notaOrigen = notasGet(mesasGet(new Integer(mesaOrigen)));
		colocaNota(mesaDestino);
		if (!nota.get("numero").equals(notaOrigen.get("numero"))) {
			try {
				inter.cambiaMesaOcupada(mesaOrigen, mesaDestino);
			} catch (Exception e) {
				System.out.println("cambiaMesaOcupada " + e);
				mensaje = e.toString();
				pdv_2.cdmensajeDesconexion.showAndWait();
				if (!pdv_2.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv_2.cdmensajeDesconexion.reconexion = false;
				}

			}
		}

	}

	public Hashtable obtenerMesas() {
		Hashtable m = new Hashtable();
		mensaje = "SI";
		try {
			m = inter.obtenerMesas();
		} catch (Exception e) {
			System.out.println(e + "MESAS");
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return m;
	}

	public Hashtable obtenerNotas() {
		Hashtable m = new Hashtable();
		mensaje = "SI";
		try {
			m = inter.obtenerNotas();
		} catch (Exception e) {
			System.out.println(e + "NOTAS");
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return m;
	}

	public Integer mesasGet(Integer n) {
		Integer m = new Integer(0);
		mensaje = "SI";
		try {
			m = inter.mesasGet(n);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return m;
	}

	public Hashtable notasGet(Integer nN) {
		Hashtable n = new Hashtable();
		mensaje = "SI";
		try {
			n = inter.notasGet(nN);
			System.out.println("notasget: el hashtable de la nota es ");
			System.out.println(n);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			System.out.println(mensaje);
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return n;
	}

	public void tomaNota(Integer nN, String quien) {
		mensaje = "SI";
		try {
			inter.tomaNota(nN, quien);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("catch tomaNota  ");
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	public int queBarra(String clave) {
		int ba = 1;
		if (barra == null) {
			mensaje = "SI";
			try {
				barra = inter.getBarra();
			} catch (Exception e) {
				mensaje = e.toString();
				pdv_2.cdmensajeDesconexion.showAndWait();
				if (!pdv_2.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv_2.cdmensajeDesconexion.reconexion = false;
				}

			}
		}

		if (barra.containsKey(clave))
			ba = ((Integer) barra.get(clave)).intValue();

		if (Formato.barrasComandera.get(ba) != null) {
			ba = Integer.parseInt(""
					+ Formato.barrasComandera.get(new Integer(ba)));
		}
		return ba;
	}

	public boolean reinicia() {
		boolean reinicia = false;
		mensaje = "SI";
		try {
			reinicia = inter.reinicia();
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
			reinicia = true;
		}
		return reinicia;
	}

	public ComandaLigera comandasGet(Integer n) {
		mensaje = "SI";
		Hashtable co = new Hashtable();
		ComandaLigera temp = new ComandaLigera(0);
		temp.fecha = new String(darformatoFecha_Hora());
		try {
			co = inter.comandasGet(n);
			System.out.println("El has es: " + co);
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}

		temp.cantidades = (Hashtable) co.get("cantidades");
		temp.descripciones = (Hashtable) co.get("descripciones");
		temp.fecha = (String) co.get("fecha");
		temp.comentarioBarra = (String) co.get("comentarioBarra");
		temp.comentarioDescripcion = (Hashtable) co.get("comentarioDescripcion");
		temp.motivoCancelacion = (String) co.get("motivoCancelacion");
		temp.clavesProductos = (Vector) co.get("clavesProductos");
		if (co.containsKey("hayPaquetes"))
			temp.hayPaquetes = (Boolean) co.get("hayPaquetes");
		else
			temp.hayPaquetes = false;
		temp.numero = (Integer) co.get("numero");
		temp.estado = (Integer) co.get("estado");
		temp.nota = (Integer) co.get("nota");
		temp.mesa = (Integer) co.get("mesa");
		temp.comentarioComandaFecha = (String) co.get("comentarioComandaFecha");
		temp.vcomentarioFecha = (Vector) co.get("vcomentarioFecha");
		temp.vcomentarioDescripcion = (Vector) co.get("vcomentarioDescripcion");
		temp.ComplementoContenidoComanda = (Vector) co.get("ComplementoContenidoComanda");
		if (co.containsKey("personasxcomanda"))
			temp.personasxcomanda = (Vector) co.get("personasxcomanda");
		if (co.containsKey("vpersonasxcomanda"))
			temp.vpersonasxcomanda = (Vector) co.get("vpersonasxcomanda");
		temp.mesero = (Integer) co.get("mesero");
		temp.listapreciosOrdenProductos = (Hashtable) co.get("listapreciosOrdenProductos");
		return temp;
	}

	public void liberaNota(Integer nN, String quien, Integer numeroMesa) {
		mensaje = "SI";
		try {
			inter.liberaNota(nN, quien, numeroMesa);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	public void liberaMesas(String quien) {
		mensaje = "SI";
		try {
			inter.liberaMesas(quien);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	public void tomaMesa(Integer numeroMesa, String quien) {
		mensaje = "SI";
		try {
			inter.tomaMesa(numeroMesa, quien);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	public void juntarMesas(Hashtable mesasJuntar) {
		int numeroNota = 0;
		Hashtable notas = obtenerNotas();
		Enumeration enu = mesasJuntar.keys();
		while (enu.hasMoreElements()) {
			mensaje = "SI";
			int numeroMesa = ((Integer) enu.nextElement()).intValue();
				if (mesas(new Integer(numeroMesa)))
					numeroNota = mesasGet(new Integer(numeroMesa)).intValue();
				else
					numeroNota = 0;
				tomaNota(new Integer(numeroNota), "MESERO " + mesero);
				if (notas.containsKey(new Integer(numeroNota)) && numeroNota != 0) {
					mesasJuntar.remove(new Integer(numeroMesa));
					colocaNotaNumero(numeroNota);
					Enumeration f = mesasJuntar.keys();
					while (f.hasMoreElements()) {
						int mesaOrigen = ((Integer) f.nextElement()).intValue();
						int estado = ((Integer) mesasJuntar.get(new Integer(mesaOrigen))).intValue();
						if (estado == 0){
							Hashtable notaOrigen = (Hashtable) notas.get(mesasGet(new Integer(mesaOrigen)));
							if (!notaOrigen.get("numero").equals(nota.get("numero"))) {
								try {
									inter.juntarMesas((Integer) nota.get("numero"),(Integer) notaOrigen.get("numero"));
								} catch (Exception e) {
									System.out.println("juntar mesas" + e);
									mensaje = e.toString();
									pdv_2.cdmensajeDesconexion.showAndWait();
									if (!pdv_2.cdmensajeDesconexion.reconexion) {
										System.exit(-1);
									} else {
										pdv_2.cdmensajeDesconexion.reconexion = false;
									}
								}
								nota = notasGet((Integer) nota.get("numero"));
							}
						}else
							agregaMesa(mesaOrigen,(Integer) nota.get("numero"));
					}
				}

		}

	}

	public void agregaMesa(int numeroMesa, int numeroNota) {
		mensaje = "SI";
		try {
			inter.agregaMesa(numeroMesa, numeroNota);
		} catch (Exception e) {
			System.out.println("agrega Mesa" + e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if (!pdv_2.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	private PDV pdv;
	
	/**
	 * On failure this returns false and keeps the error in mensaje, without showing the
	 * disconnection dialog.
	 */
	public boolean existeNota(Integer nN) {
		boolean e = false;
		mensaje = "SI";
		try {
			e = inter.existeNota(nN);
		} catch (Exception em) {
			System.out.println(em);
			mensaje = em.toString();
		}
		return e;
	}
 
	
	public void laCuenta(Hashtable n) {
		laCuenta(n, false, "");
	}
	
	/**
	 * Prints the bill for note n, then marks the related tables as estadomesa 2. If
	 * miniPrinterCajaPrincipal is true, the remote side prints. Otherwise the ticket is built and
	 * printed here. With soloImprimir set, it returns right after printing and leaves every table
	 * state unchanged.
	 */
	public void laCuenta(Hashtable n, boolean soloImprimir, String nombreimpresora) {
		mensaje = "SI";	
		try {
			int imprime = Formato.imprimeCuentaPago("cuenta", this);
			System.out.println("miniPrinterCajaPrincipal: "+miniPrinterCajaPrincipal);
			String complementoQR = ""; 
			// The QR complement is built only when setting VENTAS/48 is non-empty, from the
			// note's "personas". Example: personas 3 and setting "A|B" give "3-A-B".
			if(!dameCadena("VENTAS", "48").equals("")) {
				complementoQR = "" + n.get("personas"); 
				StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"), "|");
				while(st.hasMoreElements()) {
					complementoQR += "-" + st.nextElement().toString() + ""; 
				}
			}
			if(miniPrinterCajaPrincipal) {

					inter.laCuenta(n, imprime, nombreimpresora);
					if(soloImprimir) {
						return;
					}
				// mesa is turned into a Double because esSubMesa and getMesaPadre take one. hijo
				// and padre differ only for a sub-table, so the parent is updated once and only
				// then.
				Double hijo = Double.parseDouble(mesa + "");
				Double padre = Double.parseDouble(mesa + "");
				
				if (esSubMesa(padre) == true) {
					padre = getMesaPadre(Double.parseDouble(mesa + ""));
				}
				
				String query;
				query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
						+ " and clavemesa = " + hijo.intValue() + ";";
				setMesaEstado(query, hijo.intValue(), 2D);

				if (hijo.compareTo(padre) != 0) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + padre.intValue() + ";";
					setMesaEstado(query, padre.intValue(), 2D);
				}
				
				// For any sale that is not tipoVenta 1, when either restriction flag is on, the
				// table keyed by the note number is also marked. tipoVenta must be stored as an
				// Integer, or the cast throws into the disconnection handling.
				if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
							+ n.get("numero") + ";";
					setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
				}
				
				// Every origin table whose mapped note equals n's numero is marked too. This lets
				// tables merged into this note leave the open state together.
				Hashtable mesasOrigen = getMesasOrigen();
				Enumeration en = mesasOrigen.keys();
				while(en.hasMoreElements()) {
					Integer mes = new Integer(en.nextElement().toString());
					Integer not = new Integer(mesasOrigen.get(mes).toString());
					if (not.compareTo(new Integer(n.get("numero").toString())) == 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + mes + ";";
						setMesaEstado(query, mes, 2D);		
					}  
				}				
			} 
			else {
				mensaje = "SI"; 
				System.out.println("Impresion de la cuenta: ");
				String linea = "";
				System.out.println("La linea de impresion es: " + linea);
				int impresionesCuenta = getImpresionesCuenta();
				
				/**Config IMPRESIÓN*/
					Hashtable infoJasper = new Hashtable();
					// Only with IMPRESIÓN/9 on is infoJasper filled remotely. Otherwise it stays
					// empty and receives at most the "RUTA" entry below.
					if(dameValor("IMPRESIÓN", "9")) {
						infoJasper = inter.laCuentaEnComanderaJasper(n, 0.0, false);
						System.out.println("infoJasper:"+infoJasper);
					}
					System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+dameValor("VENTAS", "24"));
					if(dameValor("VENTAS", "24")) {
					System.out.println("n:"+n);
					try {
						// Desglose de la Cuenta con QRCode
						String infoQRCuenta = "2-"+ObtieneClaveSucursal()+"-"+(Integer)n.get("numero")+"-"+getClaveControl()+"-"+Double.parseDouble(""+n.get("adeudo"))+"-"+
						nombreEmpresaCorto() + "-" + Formato.darformatoFecha_Hora() + "-" + notaContieneProductoRegaloLealtad();
						// The QR text ends in "-" when notaContieneProductoRegaloLealtad() yields
						// empty text. In that case the complement is appended without a second
						// dash, so fields are never separated by "--".
						if(String.valueOf(infoQRCuenta.charAt(infoQRCuenta.length()-1)).equals("-") && !complementoQR.equals("")) {
							infoQRCuenta += complementoQR;
						}
						else if(!complementoQR.equals("")) {
							infoQRCuenta +="-" + complementoQR;
						}
						
						System.out.println("infoQRCuenta:"+infoQRCuenta);
						// The QR image is generated only with IMPRESIÓN TICKET/14 off and
						// IMPRESIÓN TICKET/13 empty. The two calls differ only in their last two
						// arguments, chosen by the printing mode.
						if(!dameValor("IMPRESIÓN TICKET", "14")) { 
							if(dameValor("IMPRESIÓN", "9")) {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 15, 1));
								}
							}
							else {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 90, 3));
								}
							}
						}
					}
					catch (Exception ex) {
						// A QR failure is only logged. Printing continues without "RUTA", and the
						// table states are still updated.
						System.out.println("!!! ex:"+ex);
					}
					}
					if(dameValor("IMPRESIÓN", "9")) {
						System.out.println("Cuenta Comandera Impresion: ");
						// Printing happens only when imprimeCuentaPago returned 1. Table states
						// below are updated whatever it returned.
						if(imprime==1) {
							new NotaTicketCreator(infoJasper, ""+(Integer)n.get("numero"), impresionesCuenta, "C", dameValor("IMPRESIÓN TICKET", "5"), this, dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
					else {
						System.out.println("22 impresion normal: ");
						linea = inter.laCuentaEnComandera(n, 0.0, true);
						System.out.println("22 La linea de impresion es: " + linea);
						if(imprime==1) {
							// One ticket is sent per configured copy. A count of 0 or less prints
							// nothing.
							for( int i=0; i<impresionesCuenta; i++ ){
								Impresora.miniprinterCaja( linea,  ((Integer) n.get("numero")).intValue(), dameValor("VENTAS", "24") );
							}
						}
					}
				
				if(soloImprimir) {
					return;
				}
				
				Double hijo = Double.parseDouble(mesa + "");
				Double padre = Double.parseDouble(mesa + "");
				if (esSubMesa(padre) == true) {
					padre = getMesaPadre(Double.parseDouble(mesa + ""));
				}
				String query;
				query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
						+ " and clavemesa = " + hijo.intValue() + ";";
				setMesaEstado(query, hijo.intValue(), 2D);

				if (hijo.compareTo(padre) != 0) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + padre.intValue() + ";";
					setMesaEstado(query, padre.intValue(), 2D);
				}
				
				if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
							+ n.get("numero") + ";";
					setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
				}
				
				Hashtable mesasOrigen = getMesasOrigen();
				Enumeration en = mesasOrigen.keys();
				while(en.hasMoreElements()) {
					Integer mes = new Integer(en.nextElement().toString());
					Integer not = new Integer(mesasOrigen.get(mes).toString());
					if (not.compareTo(new Integer(n.get("numero").toString())) == 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + mes + ";";
						setMesaEstado(query, mes, 2D);		
					}  
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			// Any failure in this method, including a bad cast or null in n, shows the modal
			// disconnection dialog. If the user does not reconnect, the process exits with -1.
			// Otherwise the flag is cleared so the next failure asks again.
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
				pdv.cdmensajeDesconexion.reconexion = false;
		}
	}
	
	  /**
	   * Same flow as laCuenta for delivery notes, using Cambio as the change amount. The remote
	   * call and the miniprinter print take the number from the field nota, while the table
	   * updates use n. This variant never marks origin tables and has no print-only mode.
	   */
	  public void laCuentaDomicilio(Double Cambio, Hashtable n)
	  {
	    this.mensaje = "SI";
	    try
	    {
	    	int imprime = Formato.imprimeCuentaPago("cuenta", this);
				System.out.println("miniPrinterCajaPrincipal: "+miniPrinterCajaPrincipal);
				String complementoQR = ""; 
				if(!dameCadena("VENTAS", "48").equals("")) {
					complementoQR = "" + n.get("personas"); 
					StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"), "|");
					while(st.hasMoreElements()) {
						complementoQR += "-" + st.nextElement().toString() + ""; 
					}
				}
				// montoCapturado is overwritten only if the note already has it, as change plus
				// total. Example: total 250 and Cambio 50 give 300. A null Cambio throws here.
				if(nota.containsKey("montoCapturado")) {
					nota.put("montoCapturado", Cambio+Formato.obtenDouble(nota.get("total").toString()));
				}
				if(miniPrinterCajaPrincipal) {
					inter.pideCuentaDomicilioComandera(Cambio, (Integer)nota.get("numero"), imprime);
				      Double hijo = Double.valueOf(Double.parseDouble(this.mesa + ""));
				      Double padre = Double.valueOf(Double.parseDouble(this.mesa + ""));
				      if (esSubMesa(padre) == true) {
				        padre = getMesaPadre(Double.valueOf(Double.parseDouble(this.mesa + "")));
				      }
				      String query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + hijo.intValue() + ";";
				      setMesaEstado(query, hijo.intValue(), Double.valueOf(2.0D));

				      if (hijo.compareTo(padre) != 0)
				      {
				        query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + padre.intValue() + ";";
				        setMesaEstado(query, padre.intValue(), Double.valueOf(2.0D));
				      }

				      if ((((Integer)n.get("tipoVenta")).intValue() != 1) && 
				        (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
				        query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = " + n.get("numero") + ";";
				        setMesaEstado(query, new Integer(n.get("numero").toString()), Double.valueOf(2.0D));
				      }
				}
				else {
					mensaje = "SI"; 
					System.out.println("Impresion de la cuenta: ");
					String linea = "";
					System.out.println("La linea de impresion es: " + linea);
					// Delivery uses its own copy count, separate from getImpresionesCuenta.
					int impresionesCuenta = getImpresionesCuentaDomicilios();
					
					/**Config IMPRESIÓN*/
					Hashtable infoJasper = new Hashtable();
					if(dameValor("IMPRESIÓN", "9")) {
						infoJasper = inter.laCuentaEnComanderaJasper(n, Cambio, false);
						System.out.println("infoJasper:"+infoJasper);
					}
					System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+dameValor("VENTAS", "24"));
					if(dameValor("VENTAS", "24")) {
					System.out.println("n:"+n);
					try {
						// Desglose de la Cuenta con QRCode
						String infoQRCuenta = "2-"+ObtieneClaveSucursal()+"-"+(Integer)n.get("numero")+"-"+getClaveControl()+"-"+Double.parseDouble(""+n.get("adeudo"))+"-"+
						nombreEmpresaCorto() + "-" + Formato.darformatoFecha_Hora() + "-" + notaContieneProductoRegaloLealtad();
						if(String.valueOf(infoQRCuenta.charAt(infoQRCuenta.length()-1)).equals("-") && !complementoQR.equals("")) {
							infoQRCuenta += complementoQR;
						}
						else if(!complementoQR.equals("")) {
							infoQRCuenta +="-" + complementoQR;
						}
						
						System.out.println("infoQRCuenta:"+infoQRCuenta);
						if(!dameValor("IMPRESIÓN TICKET", "14")) { 
							if(dameValor("IMPRESIÓN", "9")) {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 15, 1));
								}
							}
							else {
								if(dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA", QRCodeCreator.generaImagenImpresion(infoQRCuenta, linea,(Integer)n.get("numero")+"_C", impresionesCuenta, 90, 3));
								}
							}
						}
					}
					catch (Exception ex) {
						System.out.println("!!! ex:"+ex);
					}
					}
					if(dameValor("IMPRESIÓN", "9")) {
						System.out.println("Cuenta Comandera Impresion: ");
						if(imprime==1) {
							new NotaTicketCreator(infoJasper, ""+(Integer)n.get("numero"), impresionesCuenta, "C", dameValor("IMPRESIÓN TICKET", "5"), this, dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
					else {
						System.out.println("laCuentaDomicilio Impresion Normal Cambio: "+Cambio+", nota.get(\"numero\")"+nota.get("numero"));
						linea = inter.pideCuentaDomicilioComanderaImpresionEnComandera(Cambio, (Integer)nota.get("numero"));
						if(imprime==1) {
							for( int i=0; i<impresionesCuenta; i++ ){
								Impresora.miniprinterCaja( linea,  ((Integer) nota.get("numero")).intValue(), dameValor("VENTAS", "24"));
							}
						}
					}
					
					Double hijo = Double.parseDouble(mesa + "");
					Double padre = Double.parseDouble(mesa + "");
					if (esSubMesa(padre) == true) {
						padre = getMesaPadre(Double.parseDouble(mesa + ""));
					}
					String query;
					query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
							+ " and clavemesa = " + hijo.intValue() + ";";
					setMesaEstado(query, hijo.intValue(), 2D);
	
					if (hijo.compareTo(padre) != 0) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal()
								+ " and clavemesa = " + padre.intValue() + ";";
						setMesaEstado(query, padre.intValue(), 2D);
					}
					
					if (((Integer) n.get("tipoVenta")).intValue() != 1 && (soloImprimeUnaCuenta() || RestringeMandarComanda())) {
						query = "update mesasucursal set estadomesa = 2 where clavesucursal = " + ObtieneClaveSucursal() + " and clavemesa = "
								+ n.get("numero") + ";";
						setMesaEstado(query, new Integer(n.get("numero").toString()), 2D);
					}
				}
	      
	    }
	    catch (Exception e)
	    {
	      this.mensaje = e.toString();
	      this.pdv.cdmensajeDesconexion.showAndWait();
	      if (!this.pdv.cdmensajeDesconexion.reconexion)
	        System.exit(-1);
	      else {
	        this.pdv.cdmensajeDesconexion.reconexion = false;
	      }
	    }
	  }
	  
	  public void imprime(String linea)
	  {
	    System.out.println("La Cuenta seria la siguiente: \n" + linea);
	      Impresora.miniprinterCaja(linea);
	  }
	
	  /**
	   * Builds an empty note with every key the rest of the code reads. It starts in estado 4 and
	   * asignandoaPersona 1, and fechaAbre is the current date and time. Each call creates fresh
	   * containers, so notes never share lists or tables.
	   */
	  public Hashtable newNota(){
			Hashtable nuevaNota = new Hashtable();
			nuevaNota.put("numero", new Integer(0));
			nuevaNota.put("tipoPago", new Integer(0));
			nuevaNota.put("tipoVenta", new Integer(0));
			nuevaNota.put("mesa", new Integer(0));
			nuevaNota.put("mesero", new Integer(0));
			nuevaNota.put("estado", new Integer(4));
			nuevaNota.put("cantidades", new Hashtable());
			nuevaNota.put("descripciones", new Hashtable());
			nuevaNota.put("importes", new Hashtable());
			nuevaNota.put("precios", new Hashtable());
			nuevaNota.put("comandas", new HashSet());
			nuevaNota.put("modificados", new Vector());
			nuevaNota.put("agregados", new Vector());
			nuevaNota.put("eliminados", new Vector());
			nuevaNota.put("fechaAbre", new String(darformatoFecha_Hora()));
			nuevaNota.put("fechaCierra", new String());
			nuevaNota.put("linea", new String());
			nuevaNota.put("total", new Double(0));
			nuevaNota.put("adeudo", new Double(0));
			nuevaNota.put("pagoEfectivo", new Double(0));
			nuevaNota.put("pagoTarjeta", new Double(0));
			nuevaNota.put("porFacturar", new Double(0));
			nuevaNota.put("descuentoEfectivo", new Double(0));
			nuevaNota.put("descuentoPorciento", new Double(0));
			nuevaNota.put("descuentoNombre", new String());
			nuevaNota.put("bauchers", new Vector());
			nuevaNota.put("baucher", new Hashtable());
			nuevaNota.put("facturas", new Vector());
			nuevaNota.put("cliente", new Integer(0));
			nuevaNota.put("personas", new Integer(0));
			nuevaNota.put("asignandoaPersona", new Integer(1));
			nuevaNota.put("motivoCancelacion", new String());
			nuevaNota.put("ventaExterna", new Integer(0));
			nuevaNota.put("folio", new Integer(0));
			nuevaNota.put("ventaespecial", new Integer(0));
			
			nuevaNota.put("contador", new Integer(0));
			nuevaNota.put("listaPreciomodificados", new Vector());
			nuevaNota.put("listaPrecioeliminados", new Vector());
			nuevaNota.put("listaPrecioagregados",new Vector());
			nuevaNota.put("listaPreciocantidades", new Hashtable());
			nuevaNota.put("listaPrecioimportes", new Hashtable());
			nuevaNota.put("listaPrecioprecios", new Hashtable());
			nuevaNota.put("pagoCredito", new Double(0));
			nuevaNota.put("claveMotivoCancelacionCFDI", new String());
			nuevaNota.put("uUIDRelacionado", new String());
			nuevaNota.put("fechaPago", new String());
			
			return nuevaNota;
		}
	  /**
	   * Returns the number from the remote call, or 0 when the call failed and the user chose to
	   * reconnect.
	   */
	  public int mandarComanda(Hashtable nota,Hashtable comanda)
		{
		  int numero=0;
			mensaje ="SI";
			try{
			numero = inter.mandarComanda(nota,comanda);
			}
			catch (Exception e) { 
				e.printStackTrace();
				System.out.println(e+"COMANDA");
				mensaje = e.toString();
				 pdv.cdmensajeDesconexion.showAndWait();
					if(!pdv.cdmensajeDesconexion.reconexion)
						System.exit(-1);
					else
						pdv.cdmensajeDesconexion.reconexion = false;
			}
			return numero;
		}
	  public void agregaNota(Hashtable nota)
		{
			mensaje = "SI";
			try{ 
					inter.agregaNota(nota);				 
				} catch (Exception e) {
						System.out.println(e);
				mensaje = e.toString();
					 pdv.cdmensajeDesconexion.showAndWait();
						if(!pdv.cdmensajeDesconexion.reconexion)
							System.exit(-1);
						else
							pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
		 
	  public int consultaDecimales(String claveProducto){
		  return catalogo.consultaDecimales(claveProducto);
			}
	  
		//MESA 
		public void inicializa(){
			tipoVenta = 0;
			tipoTarjeta = 0;
			mesa = 0; 
			subMesa = 0;
			if(nota!=null)
			liberaNota((Integer)nota.get("numero"),"MESERO "+mesero,(Integer)nota.get("mesa"));
			liberaMesas("MESERO "+mesero);//Libera las subMesa
			pago = 0;
			adeudo = 0;
			cambio = 0;
			pagoPropina=0;
			cantidad = 0;
			total = 0;
			clave = null;
			nota =null;
			comanda = null;
			comandas = new Hashtable();
		}
		
		/**
		 * A take-away sale sets tipoVenta 2 both in this object and in the new note.
		 */
		public void capturoParaLlevar(){
			inicializa();
			tipoVenta = 2;
			nota = newNota();
			nota.put("tipoVenta",new Integer(2));
		}
		
		/**
		 * Requires a current nota. It turns the note into tipoVenta 2 and sets exactly 1 person.
		 */
		public void llevarComedor(){
			System.out.println("La nota es: " + nota);
			
			nota.put("tipoVenta",new Integer(2));
			nota.put("personas",new Integer(1));
			System.out.println("La nota final es: " + nota);
		}
		
		public void comedor(){
			tipoVenta = 1;
		}
 
				
		/**
		 * If the table already has a note, that note and the table are taken for this waiter and
		 * the note is loaded. Otherwise only the table is taken and a new dine-in note (tipoVenta
		 * 1) is started, bound to numeroMesa.
		 */
		public void capturoMesa(int numeroMesa){
			inicializa();
			
			comedor(); 
			mesa = numeroMesa;
			if(mesas(new Integer(numeroMesa)) == true){
				Integer noNota = mesasGet(new Integer(numeroMesa));  
				tomaNota(noNota,"MESERO "+mesero);
				tomaMesa(new Integer(numeroMesa), "MESERO "+mesero);
				colocaNota(numeroMesa);
			} else { 
				tomaMesa(new Integer(numeroMesa), "MESERO "+mesero);
				nota = newNota(); 
				nota.put("tipoVenta",new Integer(1));
				nota.put("mesa",new Integer(numeroMesa));
			}
		}
    
    public void capturoMesaOperacionInterna(int numeroMesa)	{

        // checa si esta o no ocupada
    	mesa=numeroMesa;
		// An occupied table reuses the nota number already linked to it. A free table gets a new
		// nota with tipoVenta 1 and the table number.
		if(mesas(new Integer(numeroMesa))){
			// ocupada
			Integer noNota = mesasGet(new Integer(numeroMesa));
			tomaNota(noNota,"MESERO "+mesero);
			tomaMesa(new Integer (numeroMesa), "MESERO "+mesero);
			colocaNota(numeroMesa);
				}
		else{
			// no esta ocupada e inicia con tenedor
			tomaMesa(new Integer (numeroMesa), "MESERO "+mesero);
			nota = newNota();
			nota.put("tipoVenta", new Integer(1));
			nota.put("mesa",new Integer(numeroMesa));
		    }
    	}
//fin Metodo:capturoMesaOperacionInterna
    
    public void colocaNota(int mesaNota){
		System.out.println("1.1=" );
    	Integer numeroNota;
		System.out.println("1.2= mesaNota:"+mesaNota);
		// Mesa 0 means there is no table, so the nota number comes from numeroNotaL instead of a
		// table lookup.
		if (mesaNota!=0){
		    numeroNota = mesasGet(new Integer(mesaNota));
		}else{
			numeroNota=new Integer(numeroNotaL);
		}
		System.out.println("1.3= numeroNota:"+numeroNota );
		tomaNota(numeroNota,"MESERO "+mesero);
		System.out.println("1.4=" );
		nota=notasGet(numeroNota);
		System.out.println("1.5=" );
		System.out.println("La nota es: "+nota );
	}
//fin Metodo:colocaNota

    public boolean mesaAbierta(Integer mesa){
    	boolean x=false;
      	 mensaje = "SI";
      	 // mensaje is "SI" on success and holds the exception text on failure.
      	 try{
    	      x=inter.mesaAbierta(mesa);
    	      }
    	   catch(Exception e){
    	      mensaje = e.toString();
    	      pdv_2.cdmensajeDesconexion.showAndWait();
    	      // If the user declines to reconnect, the whole process exits with -1. Otherwise the
    	      // flag is reset and false is returned.
    	      if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;

    	      }
    	return x;
    }
	public boolean mesaConNotaAbonada(){
		boolean x=false;
		// Requires nota to hold an Integer under "estado". The method returns true only for estado
		// 2.
		if 	(((Integer)nota.get("estado")).intValue()==2){x=true;}	
		return x;
		}

	public void colocaPersonas(int personas){
		// These setters do nothing while there is no current nota.
		if(nota!=null){nota.put("personas",new Integer (personas));}
		}

	public void colocaMesero(int mesero){
	    if (nota!=null){nota.put("mesero",new Integer(mesero));}	
		}

	public void colocaNombreMesa(String nombreMesa){
	    if (nota!=null){nota.put("nombremesa",nombreMesa);}	
		}


    public void capturoClaveProducto(double cantidadProducto, String claveProducto, String orden){
    	cantidad=cantidadProducto;
    	// Concatenation always yields a String, so a null key becomes the text "null".
    	clave=""+claveProducto;
    	System.out.println("La clave del producto es: "+clave+", la cantidad es: "+cantidad);
    	// Zero or negative quantities go through removal, never through agregaProducto.
    	if(cantidad>0)
    	    agregaProducto(cantidad, clave, orden);
    	else
    		eliminaProducto(cantidad, clave, orden);
    }
//fin Metodo:capturoClaveProducto

    public String validaExistenciasParaVenta(double cantidad, String claveProducto, int tipoVenta){
	   	 
		// While VENTAS/36 is off, no remote check is made and "" is returned.
		if (dameValor("VENTAS","36")){
		
		Hashtable co=null;
    	// Without a comanda, a null snapshot is sent. Otherwise, null optional fields are sent as
    	// empty values.
    	if (comanda!=null){
    	  co= new Hashtable();
    	    // clone() on Hashtable and Vector is shallow: the containers are new, but their
    	    // elements are shared with the live comanda.
    	    co.put("descripciones",(Hashtable)comanda.descripciones.clone());
    	    co.put("cantidades",(Hashtable)comanda.cantidades.clone());
    	    co.put("repartoProductos", comanda.repartoProductos);
    	    co.put("fecha", new String(comanda.fecha));
    	    if (comanda.comentarioBarra!=null)
    	    	co.put("comentarioBarra", new String(comanda.comentarioBarra));
    	    else
    	    	co.put("comentarioBarra", "");
    	    if (comanda.comentarioDescripcion!=null)
    	    	co.put("comentarioDescripcion",(Hashtable) comanda.comentarioDescripcion.clone());
    	    else
    	    	co.put("comentarioDescripcion",new Hashtable());
    	    if (comanda.vcomentarioDescripcion!=null)
    	    	co.put("vcomentarioDescripcion",(Vector)comanda.vcomentarioDescripcion.clone());
    	    else
    	    	co.put("vcomentarioDescripcion",new Vector());
    	    if (comanda.vClavesComentarios!=null)
    	    	co.put("vClavesComentarios",(Vector)comanda.vClavesComentarios.clone());
    	    else
    	    	co.put("vClavesComentarios",new Vector());			
                co.put("motivoCancelacion", new String(comanda.motivoCancelacion));
            co.put("clavesProductos",(Vector)comanda.clavesProductos.clone());    
            co.put("hayPaquetes",new Boolean(comanda.hayPaquetes));    
            co.put("numero",new Integer(comanda.numero));
            co.put("estado", new Integer(comanda.estado));
            co.put("nota",new Integer(comanda.nota));
            co.put("mesa",new Integer(comanda.mesa));    
            // This entry, repartoProductos, tiempos and ComplementoContenidoComanda are sent as
            // the same objects, not copies.
            co.put("listapreciosOrdenProductos",comanda.listapreciosOrdenProductos);    
	    co.put("mesero",new Integer(comanda.mesero));    
	    co.put("tiempos",this.tiempos);    	    
		    if (comanda.vcomentarioFecha!=null)
				co.put("vcomentarioFecha", (Vector) comanda.vcomentarioFecha.clone());
			else
				co.put("vcomentarioFecha", new Vector());
		    if (comanda.comentarioComandaFecha!=null)
				co.put("comentarioComandaFecha", new String(comanda.comentarioComandaFecha));
			else
				co.put("comentarioComandaFecha", "");
		    co.put("ComplementoContenidoComanda", comanda.ComplementoContenidoComanda);
		    if (comanda.personasxcomanda!=null)
				co.put("personasxcomanda", (Vector) comanda.personasxcomanda.clone());
			else
				co.put("personasxcomanda", new Vector());
		    if (comanda.vpersonasxcomanda!=null)
				co.put("vpersonasxcomanda", (Vector) comanda.vpersonasxcomanda.clone());
			else
				co.put("vpersonasxcomanda", new Vector());
            
    	}

    	     try{
    	    	 return inter.validaExistenciasParaVenta(cantidad, claveProducto,co, tipoVenta);
     		    }
     		 catch(Exception e){
     			e.printStackTrace();
 	            mensaje = e.toString();
 	      	    pdv_2.cdmensajeDesconexion.showAndWait();
 	      	    // On failure, the method either exits the process or returns "" after the user
 	      	    // chooses to reconnect.
 	      	    if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1);
 	      	    else {
 	      	    pdv_2.cdmensajeDesconexion.reconexion=false;
 	      	    return "";}
 	    	      }
 		    }
    	
    	
   	    return "";
    }
//fin Metodo:validaExistenciasParaVenta

    public void capturoClaveProducto(double cantidadProducto, String claveProducto, String orden, int indice){
    	
    	cantidad=cantidadProducto;
    	clave=""+claveProducto;
    	System.out.println("La clave del producto es: "+clave+", la cantidad es: "+cantidad+", el orden: "+orden+", indice: "+indice);
    	if(cantidad>0)
    	    agregaProducto(cantidad, clave, orden);
    	else
    		eliminaProducto(cantidad, clave, orden, indice);
    }
//fin Metodo:capturoClaveProducto

	public void agregaProducto(double cantidadProducto, String claveProducto, String orden){

		//modifico en la nota
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		    comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		    }

	    comanda.agregaProducto(cantidadProducto,claveProducto, queBarra(claveProducto),consultaDescripcion(claveProducto),esPaquete(claveProducto), orden,esProductoPaquete(claveProducto),getasignandoaPersona());		
		
	    // agrega producto en la tabla de la venta
		agregaProductoNota(cantidadProducto,claveProducto,catalogo,comanda);
		
	}
//fin Metodo:agregaProducto
	
	
	
	
	public double obtenCantidad(String cve){
		double canti=0 ;
		// comanda.cantidades maps each barra to a table of clave to quantity. The quantity is
		// either a single number or a Vector of quantities.
		Enumeration e = comanda.cantidades.keys();
		while(e.hasMoreElements()){
			String barr = e.nextElement().toString();
			Hashtable barra = (Hashtable) comanda.cantidades.get(barr);
			Enumeration en = barra.keys();
			while(en.hasMoreElements()){
				String clave = (String) en.nextElement();
				if(clave.compareTo(cve) == 0){
					Object objeto = barra.get(clave);
					if(objeto.getClass().getName().compareTo("java.util.Vector")==0){
						Vector valor = (Vector) objeto;
						// A Vector of [2, -1] adds 1 to the total.
						for(int i=0;i<valor.size();i++){
							canti+= new Double(valor.get(i).toString()).doubleValue();
							
						}
					}else{
						canti = new Double(objeto.toString()).doubleValue();
					}
				}
			}
		}
		
		return canti;
	}
	

	public void eliminaProducto(double cantidad,String clave, String orden){
		// actualiza tambien la nota	
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		   comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		}
		System.out.println("cantidad : "+cantidad+", clave: "+clave);
		// checa si para un paquete la cantidad es negativa
		if(esPaquete(clave))
		    if(comanda.cuantosHay( comanda.clavesProductos, clave ) > 0){
		    	System.out.println("comanda.cantidades: "+comanda.cantidades);
		    	double cant=obtenCantidad(clave);
		    	System.out.println("cant: "+cant);
		    	if(cant<0){
		    		cantidad = -1.0;
		    	}
		    }	
		    
		    
		    // actualiza la comanda solo cuando en la nota hay,
		    // en estructura hay el producto y esta la clave que se desea eliminar
		if(hayProductoNota(cantidad,clave)){
				System.out.println("Si existe producto en la nota: "+clave+", cantidad_ "+cantidad);
				comanda.agregaProducto(cantidad,clave, queBarra(clave),consultaDescripcion(clave), esPaquete(clave), esProductoPaquete(clave), orden,getasignandoaPersona());
				if(cantidad%1!=0){
					eliminaProductoNota(cantidad,clave);
			    }else{
				    System.out.println("this.esProductoPaquete(clave): "+esProductoPaquete(clave)+", clave: "+clave+", cantidad: "+cantidad);
			    	eliminaProductoNota(cantidad,clave);
			    }
			}
		
	}
//fin Metodo:eliminaProducto

	public void eliminaProducto(double cantidad,String clave, String orden,int indice){
		// actualiza tambien la nota	
		tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
	    // el flujo sera siempre como si agregara en comanda
		if(comanda==null){
		   comanda=new ComandaLigera(generaNumero());
			comanda.fecha=new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),(Integer)nota.get("mesa"));
		}
		
		// actualiza la comanda solo cuando en la nota hay,
		// en estructura hay el producto y esta la clave que se desea eliminar
		if(hayProductoNota(cantidad,clave)){
			System.out.println("Si existe producto en la nota: "+clave+", cantidad_ "+cantidad+", indice: "+indice);
			comanda.agregaProducto(cantidad,clave, queBarra(clave),consultaDescripcion(clave), esPaquete(clave), esProductoPaquete(clave), orden, indice,getasignandoaPersona());
			if(cantidad%1!=0){
				eliminaProductoNota(cantidad,clave);
		    }else{
			    System.out.println("this.esProductoPaquete(clave): "+esProductoPaquete(clave)+", clave: "+clave+", cantidad: "+cantidad);
		    	eliminaProductoNota(cantidad,clave);
		    }
		}
		
	}
//fin Metodo:eliminaProducto

    public double cuantosHayEnBarra(String clave, Hashtable barra){
    	double x=0;
    	// Returns 0 when the clave is absent. A value that is present must be a Double.
    	if(barra.containsKey(clave)) x=((Double)barra.get(clave)).doubleValue();
    	return x;
    }

	public void eliminaProductoNota(double cantidadProducto,String claveProducto ){
		
		// indProd stays 0 when there are no comment keys, and becomes -1 when the clave is not
		// among them.
		int indProd=0;
		if (comanda.vClavesComentarios!=null && comanda.vClavesComentarios.size()>0){
			indProd=comanda.vClavesComentarios.indexOf(claveProducto);
		}
		
		System.out.println("Elimna producto");
		
		double x=cuantosProductosHay(claveProducto);
		System.out.println("x1: "+x);
		
		Hashtable cantidades			= (Hashtable)nota.get("cantidades");
		Hashtable importes				= (Hashtable)nota.get("importes");
		Vector agregados				= (Vector)nota.get("agregados");
		Vector modificados				= (Vector)nota.get("modificados");
		Vector eliminados				= (Vector)nota.get("eliminados");
		Hashtable descripciones			= (Hashtable)nota.get("descripciones");
		Hashtable precios				= (Hashtable)nota.get("precios");
		
		System.out.println("cantidadProducto: "+cantidadProducto);
			Vector listaPrecioeliminados			=  (Vector)this.nota.get("listaPrecioeliminados");
			Vector listaPrecioagregados				=  (Vector)this.nota.get("listaPrecioagregados");
			Vector listaPreciomodificados			=  (Vector)this.nota.get("listaPreciomodificados");
			Hashtable listaPreciocantidades			= (Hashtable)this.nota.get("listaPreciocantidades");
			Hashtable listaPrecioimportes			= (Hashtable)this.nota.get("listaPrecioimportes");
			Hashtable listaPrecioprecios			= (Hashtable)this.nota.get("listaPrecioprecios");
		// cantidadProducto is negative here. With 3 in the nota, -1 leaves 2 and updates the
		// product, while -3 leaves 0 and removes it. A negative result changes neither table.
		x=x+cantidadProducto;
		System.out.println("x: "+x);
		if(x==0){
		   // elimina producto
			cantidades.remove(claveProducto);
			descripciones.remove(claveProducto);
			importes.remove(claveProducto);
			precios.remove(claveProducto);
			if(!esProductoPaquete(clave) && !esPaquete(clave)){
				if(indProd>=0){
					// vcomentarioFecha, vClavesComentarios and vcomentarioDescripcion are parallel
					// by index, so all three drop the same position.
					if (comanda.vcomentarioFecha!=null && comanda.vcomentarioFecha.size()>0){
						comanda.vcomentarioFecha.remove(indProd);
					}
					if(comanda.vClavesComentarios!=null && comanda.vClavesComentarios.size()>0){
						comanda.vClavesComentarios.remove(indProd);
					}
					if (comanda.vcomentarioDescripcion!=null && comanda.vcomentarioDescripcion.size()>0){
						comanda.vcomentarioDescripcion.remove(indProd);
					}
					if (comanda.comentarioDescripcion!=null && comanda.comentarioDescripcion.size()>0){
						comanda.comentarioDescripcion.remove(claveProducto);
					}
				}
			}
			
			//VECTOR agregados
			if(agregados.contains(claveProducto)) //si el producto existía con anterioridad
				 agregados.remove(claveProducto);
			else
				if(!eliminados.contains(claveProducto)) //si no está ya en eliminados, se agrega
					eliminados.add(claveProducto);

			//Vector modificados
			if(modificados.contains(claveProducto)) //si el producto existía con anterioridad
				modificados.remove(claveProducto);
			
				 // getPrecioProductoComanda must run first, because it sets
				 // listaPrecioClaveProducto, which the removals below use. If no key matches, the
				 // field keeps the clave stored by an earlier call.
				 if(listaPreciocantidades.size()>0 && this.comanda!=null){
					 getPrecioProductoComanda( claveProducto, cantidadProducto, listaPreciocantidades, listaPrecioimportes, listaPrecioprecios);
					 listaPreciocantidades.remove(listaPrecioClaveProducto);
					 listaPrecioimportes.remove(listaPrecioClaveProducto);
					 listaPrecioprecios.remove(listaPrecioClaveProducto);
					 this.comanda.listapreciosOrdenProductos.remove(listaPrecioClaveProducto);
					 	//VECTOR agregados 
						if(listaPrecioagregados.contains(listaPrecioClaveProducto)) //si el producto existía con anterioridad
							listaPrecioagregados.remove(listaPrecioClaveProducto);
						else
								if(!listaPrecioeliminados.contains(listaPrecioClaveProducto)) //si no está ya en eliminados, se agrega
									listaPrecioeliminados.add(listaPrecioClaveProducto);
						//Vector modificados	
						if(listaPreciomodificados.contains(listaPrecioClaveProducto)) //si el producto existía con anterioridad
							listaPreciomodificados.remove(listaPrecioClaveProducto);
				 }
		 
			
			
			
			System.out.println("cantidades: "+cantidades);
			System.out.println("descripciones: "+descripciones );
			System.out.println("importes: "+importes);
			System.out.println("precios: "+precios);
			
			}
		
		
		
	
		if(x>0){
		    // modifica producto
			cantidades.put(claveProducto,new Double(x));			
			// Requires a Double price for the clave. For example, 2 × 35.0 gives 70.0.
			double preciotemp =x*((Double)precios.get(claveProducto)).doubleValue();
			
			
			if(listaPreciocantidades.size()>0 && this.comanda!=null){	
				// With price lists, the importe uses the matched list price instead. That call
				// also adjusts the list entry's cantidad and importe.
				importes.put(claveProducto,getPrecioProductoComanda( claveProducto, cantidadProducto, listaPreciocantidades, listaPrecioimportes, listaPrecioprecios)*new Double(x).doubleValue());
					// An entry added in this session stays out of modificados.
					if( !listaPrecioagregados.contains(listaPrecioClaveProducto) && !listaPreciomodificados.contains(listaPrecioClaveProducto))
							listaPreciomodificados.add(listaPrecioClaveProducto);
					if(listaPrecioagregados.contains(listaPrecioClaveProducto)){
								 listaPrecioagregados.remove(listaPrecioClaveProducto);
							}
			}else{
					importes.put(claveProducto,new Double(preciotemp));
			}
			//VECTOR modificados
			if(!agregados.contains(claveProducto) && !modificados.contains(claveProducto))
				modificados.add(claveProducto);
			
			//Vector eliminados
			if( eliminados.contains(claveProducto))
				eliminados.remove(claveProducto);
		    }

		// Runs in every case, including when the quantity went negative.
		asignarCostoDomicilio(importes,precios);

	}
//fin Metodo:eliminaProductoNota

	/**
	 * Keys have the form producto|comanda|precio. The method takes the first matching key, in
	 * Hashtable order, whose comanda number is above 0 and whose cantidad is positive.
	 */
	public double getPrecioProductoComanda(String claveProducto, double cantidadProducto, Hashtable listaPreciocantidades,Hashtable listaPrecioimportes,Hashtable listaPrecioprecios){

			Enumeration e = listaPreciocantidades.keys();
			String claveProductoTemp="";
			double preciotemp=0;
			int comanda=0;
			int comandatemp=0;

			// las claves tienen la forma producto|comanda|precio
			while (e.hasMoreElements()) {
					String clave=e.nextElement().toString();
					StringTokenizer st = new  StringTokenizer(clave.toString(),"|");
					while(st.hasMoreElements()){
						   claveProductoTemp= st.nextToken();
						   // Each group must have three tokens. A shorter key makes nextToken
						   // throw NoSuchElementException.
						   comandatemp=Formato.obtenEntero(st.nextToken().toString());
						   st.nextToken();
						   if(claveProductoTemp.equals(claveProducto)){
                                if(comandatemp>comanda && Formato.obtenDouble(listaPreciocantidades.get(clave).toString())>0){ 
									  double cantidadTemp= Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
									  // The entry is updated in place. For example, cantidad 2
									  // with -1 becomes 1, and at a stored price of 20.0 the
									  // importe becomes 20.0.
									  listaPreciocantidades.put(clave,cantidadTemp+cantidadProducto);	
									  listaPrecioimportes.put(clave,Formato.obtenDouble(listaPrecioprecios.get(clave).toString())*Formato.obtenDouble(listaPreciocantidades.get(clave).toString()));
									  this.listaPrecioClaveProducto=clave;
								      preciotemp = Formato.obtenDouble(listaPrecioprecios.get(clave).toString());
									  return preciotemp;
							      }
						}
				 }
				
			}
       // Returns 0 when no key matches.
       return preciotemp;
	}

	public void agregaProductoNota(double cantidadProducto,String claveProducto,Catalogo catalogo,final ComandaLigera comandanumero)
	{
	    // Obtener el precio del producto
	    double precioProducto = consultaPrecio(claveProducto,
        		                               Formato.obtenEntero(this.nota.get("tipoVenta").toString()),
        		                               Formato.obtenEntero(this.nota.get("cliente").toString()),
        		                               Formato.obtenEntero(this.nota.get("personas").toString()),
        		                               pdv_2.getClaveAplicacion());
	    // This is read before any table changes, so it holds only the quantity already in the
	    // nota, not the one being added now.
	    double cantidadExistente = cuantosProductosHay(claveProducto);
	    // The counter is raised before the key is built, so two adds of the same product never
	    // share a key.
	    comandanumero.contador++;
	    Hashtable cantidades = (Hashtable)nota.get("cantidades");
	    Hashtable importes = (Hashtable)nota.get("importes");
	    Vector agregados = (Vector)nota.get("agregados");
	    Vector modificados = (Vector)nota.get("modificados");
	    Vector eliminados = (Vector)nota.get("eliminados");
      Hashtable descripciones = (Hashtable)nota.get("descripciones");
      Hashtable precios = (Hashtable)nota.get("precios");
	    Vector listaPrecioeliminados = (Vector)nota.get("listaPrecioeliminados");
	    Vector listaPrecioagregados = (Vector)nota.get("listaPrecioagregados");
	    Vector listaPreciomodificados = (Vector)nota.get("listaPreciomodificados");
	    Hashtable listaPreciocantidades = (Hashtable)nota.get("listaPreciocantidades");
	    Hashtable listaPrecioimportes = (Hashtable)nota.get("listaPrecioimportes");
	    Hashtable listaPrecioprecios = (Hashtable)nota.get("listaPrecioprecios");
     	double importeProducto = 0;
     	//el consecutivo es por cada pantalla de comanda.
     	String claveProductoTemp = claveProducto+"|"+comandanumero.numero+"|"+comandanumero.contador;
     	comandanumero.listapreciosOrdenProductos.put(claveProductoTemp,claveProductoTemp);

	    	// Aqui se agrega la cantidad que se lee directamente
    		if(catalogo.existeListaPrecio)
    		{
          //agregar de una vez esta fuerte cantidad a la comanda
          double listaPreciocantidadProducto = cantidadProducto;
          importeProducto = (listaPreciocantidadProducto * precioProducto);//esto se hace ya, para poder obtener un promedio despues.

          listaPreciocantidades.put(claveProductoTemp,new Double(listaPreciocantidadProducto));
          listaPrecioprecios.put(claveProductoTemp,new Double(precioProducto));
          listaPrecioimportes.put(claveProductoTemp,new Double(importeProducto));

          //Estos 3 hashs (listas de precio) registran el contador y el numero de Pantalla.
      		if(!listaPreciomodificados.contains(claveProductoTemp) &&
      			  !listaPrecioagregados.contains(claveProductoTemp))
          {
            // A key that was previously eliminated counts as modified rather than added. Either
            // way it leaves the eliminated list below, so one key is never both kept and
            // eliminated.
            if(!listaPrecioeliminados.contains(claveProductoTemp))
            	listaPrecioagregados.add(claveProductoTemp);
      			else
      				listaPreciomodificados.add(claveProductoTemp);
      		}
      		if(listaPrecioeliminados.contains(claveProductoTemp))
      			listaPrecioeliminados.remove(claveProductoTemp);
     		}

	    	// For an existing product the new quantity is added to the old one. For example, 2
	    	// already present plus 3 gives 5.
	    	if(cantidadExistente > 0)
	    	{
	    		// el producto ya existe actualizando los registros
	    		cantidadProducto += cantidadExistente;

	    		//actualizos en lista de precio si existe
	    		if(catalogo.existeListaPrecio)
	    		{
	    			validaEnListaPrecio(claveProducto,cantidadProducto,precioProducto,listaPrecioimportes,listaPreciocantidades,listaPrecioprecios);
	    		}

	    		// With a price list, the importe comes from the per-line price-list importes
	    		// instead of quantity times the current price, so lines added at different prices
	    		// are combined.
	    		if(catalogo.existeListaPrecio)
		    		importeProducto = getListaTotalPromedio(claveProducto,listaPrecioimportes);
	    		else // si no existe la lista lo normal
		    		importeProducto = cantidadProducto * precioProducto;

 				cantidades.put(claveProducto,new Double(cantidadProducto));

 				// The unit price stored for the nota is derived from the importe and the
 				// price-list quantities, rounded to 2 decimals.
 				if(catalogo.existeListaPrecio)
 					precios.put(claveProducto, Formato.Redondear(getListaPrecioPromedioPrecio(claveProducto,importeProducto,listaPreciocantidades),2));
 				else
 					precios.put(claveProducto, new Double(precioProducto));

 				importes.put(claveProducto,new Double(importeProducto));

 				// A product already marked as added stays added. Otherwise it is marked modified
 				// only once.
 				if(!agregados.contains(claveProducto) &&
 						!modificados.contains(claveProducto))
 					modificados.add(claveProducto);

 				if(eliminados.contains(claveProducto))
 					eliminados.remove(claveProducto);

     		}else
     		{

 				// The description is looked up only the first time a product enters the nota.
 				String descripcionProducto = consultaDescripcion(claveProducto);
 				importeProducto = (cantidadProducto * precioProducto);

 				descripciones.put(claveProducto,descripcionProducto);
 				cantidades.put(claveProducto,new Double(cantidadProducto));

                if(catalogo.existeListaPrecio)
                 precios.put(claveProducto, Formato.Redondear(getListaPrecioPromedioPrecio(claveProducto,importeProducto,listaPreciocantidades),2));
                else
                 precios.put(claveProducto, new Double(precioProducto));

 				precios.put(claveProducto, new Double(precioProducto));
 				importes.put(claveProducto,new Double(importeProducto));

 				// This is the same bookkeeping as the price-list lists: added, or modified if it
 				// was eliminated earlier, and never both.
 				if(!modificados.contains(claveProducto) &&
 						!agregados.contains(claveProducto))
 				{
 					if(!eliminados.contains(claveProducto))
 						agregados.add(claveProducto);
 					else
 						modificados.add(claveProducto);
 				}

 				if(eliminados.contains(claveProducto))
 					eliminados.remove(claveProducto);

     		}
	}

	public boolean hayProductoNota(double cantidadProducto,String claveProducto)
	{
		boolean x;
		 // A negative quantity is checked by its size, so -3 asks whether at least 3 are present.
		 if ( cantidadProducto < 0 )
		 	cantidadProducto *= -1 ;

		 if(cuantosProductosHay(claveProducto) >= cantidadProducto)
		 	x = true;
		 else
		 	x = false;

		return x;
	}

	/**
	 * Returns 0 when the product is not in the nota's "cantidades" table.
	 */
	public double cuantosProductosHay(String claveProducto)
	{
		double x = 0;
  	Hashtable cantidades = (Hashtable)nota.get("cantidades");
  	System.out.println("Las cantidades son ACTUAL: "+cantidades+", la clave a buscar es: "+claveProducto);
  	if(cantidades.containsKey(claveProducto))
  			x = ((Double) cantidades.get(claveProducto)).doubleValue();
  	System.out.println("Cuantos hay?: "+x);
		return x;
	}

	/**
	 * Returns the nota's comanda numbers in ascending order. The HashSet keeps no order, so they
	 * are sorted here. For example, {5,2,9} gives [2,5,9]. Every element must be an Integer.
	 */
	public Vector generaComandasOrdenadas()
	{
		Vector vector = new Vector();
        HashSet comandas = (HashSet)nota.get("comandas");
        Iterator g = comandas.iterator();
        while (g.hasNext())
        	vector.add((Integer)g.next());
        //ordenamos las comadnas
		for (int i=0; i < vector.size(); i++) {
			for (int j=0; j < vector.size()-1; j++) {
				int uno  = ((Integer)vector.get(j)).intValue();
				int dos = ((Integer)vector.get(j+1)).intValue();
				if(uno > dos)
				{
					vector.setElementAt(new Integer(dos),j);
					vector.setElementAt(new Integer(uno),j+1);
				}
			}
		}
		return vector;
	}

	public void capturoNumeroNota(int numeroNota)
    {
    	// The state is reset before the nota is loaded, and tipoVenta is then read from that
    	// loaded nota.
    	inicializa();
		colocaNotaNumero(numeroNota);
		this.tipoVenta = ((Integer) nota.get("tipoVenta")).intValue();
	}
//fin de capturo Numero de Nota


	public boolean comandaContieneNegativos(){

		if (this.comanda != null){
			return this.comanda.contieneNegativos();
		}
		return false;
	}


	public Hashtable comandaObtieneNegativos() {

		Hashtable htf = new Hashtable();
		if (this.comanda != null) {
			htf = this.comanda.obtieneNegativos();
		}
		return htf;
	}

	public boolean comandaContieneProductoscero(int tipoVenta,int claveCliente,int personas,int claveAplicacion)
	{
		if(this.comanda != null)
		{
			System.out.println("comanda.clavesProductos:  "+this.comanda.clavesProductos);
			return  cajeroVirtual.this.contieneProductoscero(this.comanda.clavesProductos,tipoVenta,claveCliente,personas,claveAplicacion);
		}
		return false;
	}

	public boolean comandaContieneProductos()
	{
		if(this.comanda != null)
		{
			System.out.println("comanda.clavesProductos:  "+this.comanda.clavesProductos);
			return  (this.comanda.clavesProductos.size() > 0);
		}
		return false;
	}

	/**
	 * Returns an empty string when the comanda may be sent, "No hay nota informacion" when there
	 * is no nota, and "Actualize la Nota" when the current comanda is not the table's last one.
	 */
	public String puedeMandarComanda()
	{

		String regresa = "";
		System.out.println("this.nota: "+this.nota);
		if(this.nota == null)
		{
			regresa = "No hay nota informacion";
		}else
		{
			System.out.println("this.nota: "+this.comanda);

			if(this.comanda != null)
			{
				System.out.println("1: ");

        if(this.comanda.contienePaquetes())
        	regresa = "";
			}

			System.out.println("new Integer(this.nota.get(\"numero\").toString()).intValue(): "+new Integer(this.nota.get("numero").toString()).intValue());
			//Revisamos si es la ultima comanda de la mesa.
			if(this.comanda != null)
			{
				System.out.println("comanda.numero: "+this.comanda.numero);
				if(!esLaUltimaComanda(new Integer(this.nota.get("numero").toString()).intValue(),this.comanda.numero,Formato.obtenDouble(nota.get("descuentoEfectivo").toString())))
				{
					regresa ="Actualize la Nota";
	  		}
    	}

		}

		System.out.println("regresa: "+regresa);
		return regresa;
	}
	/**
	 * If reinicia() returns true, the client jar is relaunched and this process exits. Nothing is
	 * sent in that case.
	 */
	public void mandaComanda()
    {
		long l = System.currentTimeMillis();

		if(!reinicia())
		{
			System.out.println("TiempoMandaComanda3.1.6.1:"+(System.currentTimeMillis() - l));

			this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);

			System.out.println("\n\n\n\n\nMesero: "+this.mesero);

			System.out.println("TiempoMandaComanda3.1.6.2:"+(System.currentTimeMillis() - l));

			if(this.comanda != null)
		  	{
	   			System.out.println("comanda: "+comanda);
				System.out.println("comanda.cantidades: "+comanda.cantidades);

                // This builds a snapshot of the comanda. Optional fields that are null are sent as
                // empty values. Most tables and vectors are cloned so that later edits to the
                // comanda do not alter what was sent. repartoProductos,
                // listapreciosOrdenProductos, tiempos, personasxcomanda and vpersonasxcomanda are
                // added without clone().
                Hashtable co = new Hashtable();
                co.put("descripciones",(Hashtable)comanda.descripciones.clone());
                co.put("cantidades",(Hashtable)comanda.cantidades.clone());
                co.put("repartoProductos",comanda.repartoProductos);
                co.put("fecha",new String(comanda.fecha));
                if(comanda.comentarioBarra != null)
			                	co.put("comentarioBarra",new String(comanda.comentarioBarra));
                else
                	co.put("comentarioBarra",new String());
                if(comanda.comentarioDescripcion != null)
                	co.put("comentarioDescripcion",(Hashtable)comanda.comentarioDescripcion.clone());
                else
                	co.put("comentarioDescripcion",new Hashtable());
                if(comanda.vcomentarioDescripcion != null)
                	co.put("vcomentarioDescripcion",(Vector)comanda.vcomentarioDescripcion.clone());
                else
                	co.put("vcomentarioDescripcion",new Vector());
                if(comanda.vClavesComentarios != null)
                	co.put("vClavesComentarios",(Vector)comanda.vClavesComentarios.clone());
                else
                	co.put("vClavesComentarios",new Vector());
                co.put("motivoCancelacion",new String(comanda.motivoCancelacion));
                co.put("clavesProductos",(Vector) comanda.clavesProductos.clone());
                co.put("hayPaquetes",new Boolean(comanda.hayPaquetes));
                co.put("numero",new Integer(comanda.numero));
                co.put("estado",new Integer(comanda.estado));
                co.put("nota",new Integer(comanda.nota));
                co.put("mesa",new Integer(comanda.mesa));
					      co.put("listapreciosOrdenProductos",comanda.listapreciosOrdenProductos);
                co.put("mesero",new Integer(comanda.mesero));
                co.put("tiempos",this.tiempos);
				if(comanda.personasxcomanda != null)
				  co.put("personasxcomanda",comanda.personasxcomanda);
				else
					co.put("personasxcomanda",new Vector());

				if(comanda.vpersonasxcomanda  != null)
				  co.put("vpersonasxcomanda",comanda.vpersonasxcomanda);
				else
					co.put("vpersonasxcomanda",new Vector());

				if(comanda.vcomentarioFecha != null)
				  co.put("vcomentarioFecha",(Vector)comanda.vcomentarioFecha.clone());
				else
					co.put("vcomentarioFecha",new Vector());
				if(comanda.comentarioComandaFecha != null)
				  co.put("comentarioComandaFecha",new String(comanda.comentarioComandaFecha));
				else
					co.put("comentarioComandaFecha",new String());

				co.put("ComplementoContenidoComanda",comanda.ComplementoContenidoComanda);

				System.out.println("7777 nota: "+nota);

				co.put("noImprimeComanda",(comanda.getNoImprimeComanda()));

				System.out.println("TiempoMandaComanda3.1.6.3:"+(System.currentTimeMillis() - l));

				// The returned note number is what the waiter's comanda print uses. The -1 passed
				// there means no single comanda number.
				numeroNotaL = mandarComanda((Hashtable)this.nota.clone(),co);

				//Manda la comanda con el Mesero.
				imprimeComandaMesero(numeroNotaL,-1); // IMPRIME DIGITALMENTE COMENDA MESERO

				System.out.println("TiempoMandaComanda3.1.6.4:"+(System.currentTimeMillis() - l));
		  	}
		  	else
		  	{
		  		System.out.println("333 nota: "+nota);
		  		// Without a comanda, only the nota is stored, and it is then reloaded by its
		  		// number.
		  		agregaNota((Hashtable)this.nota.clone());

		  		System.out.println("uno");
		  		colocaNotaNumero(((Integer) this.nota.get("numero")).intValue());
		  		System.out.println("dos");
		  	}

			System.out.println("TiempoMandaComanda3.1.6.5:"+(System.currentTimeMillis() - l));

	     	// The nota taken at the start is released on both branches.
	     	liberaNota(((Integer) this.nota.get("numero")),"MESERO "+this.mesero,((Integer) this.nota.get("mesa")));

	     	System.out.println("TiempoMandaComanda3.1.6.6:"+(System.currentTimeMillis() - l));
		}else
		{
			try
			{
				Runtime.getRuntime().exec("javaw -jar c:\\COMANDERA\\CLIENTE.jar");
			}catch(Exception e)
			{
			}

  		System.exit(0);
		}
    }


	/**
	 * Printing happens only when the "IMPRESIÓN" / "41" setting is on.
	 */
	public void imprimeComandaMesero(int numeroNota,int numeroCOmanda)
	{
		if(!this.dameValor("IMPRESI\u00d3N","41"))
			return;

		// mensaje stays "SI" on success and holds the exception text on failure.
		mensaje = "SI";
		try{
			String linea = this.inter.imprimeComandaMesero(numeroNota,numeroCOmanda);
			imprime(linea);

		}catch (Exception e) {
  		System.out.println("cambiaMesaParaLlevar "+e);
  		mensaje = e.toString();
  		pdv_2.cdmensajeDesconexion.showAndWait();

			// If the user does not reconnect from the dialog, the process exits with -1. Otherwise
			// the flag is reset for the next failure.
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
			 	pdv_2.cdmensajeDesconexion.reconexion = false;
		}
  }

	public void colocaMotivoCancelacion(String motivo)
	{
		if(this.comanda != null)
			this.comanda.colocaMotivoCancelacion(motivo);
	}

	/**
	 * The nota is taken under the waiter's name before the account is requested.
	 */
	public void pideCuenta()
    {
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);

		// en el estado 4 no se pide la cuenta
      if(((Integer) this.nota.get("estado")).intValue() != 4)
	  		laCuenta(this.nota);
    }

	public void pideCuentaDomicilio(Double Cambio)
    {
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
		// The nota is stored before the delivery account is requested, so the request sees the
		// current data.
		agregaNota(this.nota);
       System.out.println("el cliente Domicilio 1.3: "+this.nota.get("cliente"));
		// en el estado 4 no se pide la cuenta
            if(((Integer) this.nota.get("estado")).intValue() != 4)
            	laCuentaDomicilio(Cambio,this.nota);
    }


	public void colocaDescuento(double descuento,String nombreDescuento)
  {
    System.out.println("el descuento es de: "+descuento+", el nombre es:  "+nombreDescuento);
    	this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
	  	nota.put("descuentoPorciento",new Double(descuento));
    	nota.put("descuentoNombre",new String(nombreDescuento));

    	// Descuentos en productos
      if(DescuentoProductoActual != null)
      {
        try
        {

          this.inter.guardaProductoDescuento(DescuentoProductoActual);
        }catch(Exception ex){ex.printStackTrace();}
        DescuentoProductoActual = null;//limpiamos la informacion
      }


    System.out.println("La nota es: "+nota);
  }

    public void colocaComentarioComanda(String comentarioBarra,String comentarioDescripcion,String fechaHora)
    {
		System.out.println("Barra: "+comentarioBarra+", Descripcion: "+comentarioDescripcion+", fechaHora: "+fechaHora);
		this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
			// A comanda is created on demand. It gets its number, date and nota/mesa before any
			// comment is placed.
			if(comanda == null)
			{
				//creamos la comanda.
				System.out.println("La comanda es nula");
				comanda = new ComandaLigera(generaNumero());
				comanda.fecha = new String(darformatoFecha_Hora());

        comanda.colocaNota(((Integer) nota.get("numero")).intValue(),((Integer) nota.get("mesa")).intValue());
			  comanda.colocaComentario(comentarioBarra,comentarioDescripcion,fechaHora);
			}else
				System.out.println("La comanda NO es nula");

			comanda.colocaComentario(comentarioBarra,comentarioDescripcion,fechaHora);


    }


    //Variante que ademas recibe la clave del producto del comentario
    public void colocaComentarioComanda(String comentarioBarra,String comentarioDescripcion,String clave,String fechaHora)
    {
      System.out.println("2.- Barra: "+comentarioBarra+", Descripcion: "+comentarioDescripcion+", fechaHora: "+fechaHora);
      this.tomaNota(((Integer) this.nota.get("numero")).intValue(),"MESERO "+this.mesero);
      // Like the other variant, this creates the comanda when none exists, but here the comment
      // also carries the product clave.
      if(comanda == null)
      {
        //creamos la comanda.
        System.out.println("2.- La comanda es nula");
        comanda = new ComandaLigera(generaNumero());
        comanda.fecha = new String(darformatoFecha_Hora());

        comanda.colocaNota(((Integer) nota.get("numero")).intValue(),((Integer) nota.get("mesa")).intValue());
        comanda.colocaComentario(comentarioBarra,comentarioDescripcion,clave,fechaHora);
      }else
      {
        System.out.println("2.- La comanda NO es nula");
        comanda.colocaComentario(comentarioBarra,comentarioDescripcion,clave,fechaHora);
      }
    }



	public void colocaSubcajero( double clave )
	{
		this.subcajero = clave ;
	}

	public void colocaSubcajeroNeutro(  )
	{
		// -1 marks that no subcajero is selected.
		this.subcajero = -1;
	}
	/**
	 * The returned debt is also stored in the nota under "adeudo". If the remote call fails and
	 * the user reconnects, 0 is stored.
	 */
	public double cuantoDebeNota()
  {
    double adeudo = 0;
    mensaje = "SI";
    try{
    adeudo = inter.cuantoDebeNota(this.nota);

    }catch (Exception e) {
  		System.out.println("adeudo "+e);
  		mensaje = e.toString();
  		pdv_2.cdmensajeDesconexion.showAndWait();
			if(!pdv_2.cdmensajeDesconexion.reconexion)
				System.exit(-1);
			else
			 	pdv_2.cdmensajeDesconexion.reconexion = false;
		}

		nota.put("adeudo",new Double(adeudo));
		return adeudo;
  }
	
	/**
	 * Pays the current note in cash through the remote interface and, when this station prints
	 * locally, builds and prints the ticket. The note is released and the cashier state reset
	 * afterwards, even when the payment fails.
	 */
	public void pagaCuentaEfectivo(double pagoEfectivo,double cambio, double pagoOtraMoneda)
	{
		System.out.println("pagaCuentaEfectivo nota: "+nota);
		System.out.println("pagaCuentaEfectivo numeroNotaL: "+numeroNotaL);
		// Complement for the loyalty QR is the number of people followed by each '|'-separated
		// token of VENTAS 48, joined by '-'. For 4 people and "A|B" it is "4-A-B". An empty
		// setting leaves it empty, and nothing is appended.
		String complementoQR="";		                            
		if(!dameCadena("VENTAS", "48").equals("")){
			complementoQR=nota.get("personas")+"";
			StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"),"|");
			while (st.hasMoreElements()) {
				complementoQR=complementoQR+"-"+st.nextElement().toString();
			} 
		}
		// A value of 0 means no note number was set, so the note's own "numero" is used.
		if(numeroNotaL==0)
			numeroNotaL=new Integer(nota.get("numero").toString());
		System.out.println("pagaCuentaEfectivo numeroNotaL: "+numeroNotaL);
		mensaje="SI";
		Integer noNota=numeroNotaL;
		System.out.println("La mesa es: "+mesa);
		// For a table sale the note number to lock and release comes from the table lookup, not
		// from numeroNotaL.
		if(mesa!=0)
			noNota=mesasGet(new Integer(nota.get("mesa").toString()).intValue());
		try	{
			System.out.println("numeroNotaL: "+numeroNotaL+", noNota: "+noNota);
			tomaNota(noNota,"MESERO "+mesero);
			// Amount to invoice is the total minus the cash discount: total 350.0 with discount
			// 50.0 stores 300.0.
			nota.put("porFacturar", ((Double.parseDouble(nota.get("total")+"")-Double.parseDouble(nota.get("descuentoEfectivo")+""))));
			nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
			
			int imprime = Formato.imprimeCuentaPago("pago",this);
		
		if(miniPrinterCajaPrincipal)
		{   
		    // With the main-box miniprinter the ticket is never printed here: a local-print answer
		    // of 1 is sent to the remote side as -1 instead. Every other answer is passed through
		    // unchanged.
		    if(imprime==1){ //imprimir local comandera - caja
				imprime=-1;
			}
				inter.pagaCuentaEfectivo(pagoEfectivo,cambio, pagoOtraMoneda,nota,subcajero,imprime, "");
		
            nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
		
	
		}
		else
		{
			System.out.println("la nota a pagar es: "+nota
			+", la supuesta nota a pagar es: "+noNota);
			// Local-print mode: the remote side always gets 0 and this branch prints the ticket
			// itself, working from the paid note it reads back.
			inter.pagaCuentaEfectivo(pagoEfectivo,cambio,pagoOtraMoneda,nota,subcajero,0, "");
			nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
			System.out.println("Paga cuenta efectivo 1");
			Hashtable nuevaNota=inter.regresaNotaPagada(Formato.obtenEntero(nota.get("numero").toString()));
			System.out.println("la nueva nota fue: "+nuevaNota);
			String linea="";
			
			int impresionespago = getImpresionesPago();
			Hashtable infoJasper = new Hashtable ();
			if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
				infoJasper = inter.laCuentaEnComanderaJasper(nuevaNota,cambio,true);	
				System.out.println("infoJasper:"+infoJasper);	
			}

			System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+this.dameValor("VENTAS", "24"));
			System.out.println("pagaCuentaEfectivo nuevaNota.get(\"pagoConLealtad\"):"+nuevaNota.get("pagoConLealtad"));
			
			int valPuntos = 0;
            boolean habilitaAutoFacturacion = this.dameValor("CONFIDENCIAL", "3");
            if(habilitaAutoFacturacion){					
				Formato.generaQRAutoFac(nuevaNota, false);					
			}
			// The loyalty-payment amount is read from the note as sent, while the state is read
			// from the paid note returned by the server.
			if(this.dameValor("VENTAS", "24") && (Double) nota.get("pagoConLealtad") == 0 && 
					 ( (((Integer) nuevaNota.get("estado")).intValue() == 1)  || (((Integer) nuevaNota.get("estado")).intValue() == 5) )){//PAGADO:1,FACTURADO5
				
				String relacionPesosPuntos="500.00";
            	String relacionTemp=this.dameCadena("VENTAS", "11");
            	Double importeMinimoVisita = Formato.obtenDouble(this.dameCadena("VENTAS", "19"));
            	if(!relacionTemp.equals("")) relacionPesosPuntos=relacionTemp;
            	
				System.out.println("nuevaNota:"+nuevaNota);
                	Double relacionPesosPunto = Double.parseDouble(relacionPesosPuntos);
                
					// Points are the net amount divided by the pesos-per-point ratio, truncated:
					// net 1250.0 at ratio 500.0 gives 2.5, so 2 points. Without VENTAS 28 this
					// becomes a visit flag: 1 point only when net is strictly above the minimum.
					// With it, the earned points drop to 0 when net is at or below the minimum.
					Double puntosOtorgados = (Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+""))/relacionPesosPunto;
					valPuntos = puntosOtorgados.intValue();
					System.out.println("valPuntos:"+valPuntos);
					if(!this.dameValor("VENTAS", "28")){
						if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) > importeMinimoVisita)
							valPuntos = 1;
						else 
							valPuntos = 0;
					}else
					if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) <= importeMinimoVisita)
						valPuntos = 0;
            	
		            		
		            if(valPuntos > 0){//AQUI SE ADJUNTA IMAGEN QR		            	
						// QR payload: "1-<branch key>-<note number>-<control
						// key>-<total>-<points>-<date/time>", followed by the complement. If the
						// payload already ends in '-', the complement is appended without adding
						// another one.
						String infoQR ="1"+"-"+ObtieneClaveSucursal()+"-"+((Integer)nuevaNota.get("numero"))+"-"+ getClaveControl() +"-"+Double.parseDouble(nuevaNota.get("total")+"")+"-"+valPuntos+"-"+Formato.darformatoFecha_Hora();
						
						if(String.valueOf(infoQR.charAt(infoQR.length()-1)).equals("-") && !complementoQR.equals(""))
							infoQR = infoQR + complementoQR;
						else
						if(!complementoQR.equals(""))
							infoQR = infoQR + "-"+complementoQR;
						
						System.out.println("infoQR:"+infoQR);
						String llaveEncry = this.dameCadena("CONFIDENCIAL", "41");
						System.out.println("comandera1 llaveEncry:"+llaveEncry);
						if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
							if(this.dameValor("VENTAS", "24")&&this.dameValor("IMPRESIÓN TICKET", "13")) {
								// When the self-invoicing image exists it goes under RUTAQR,
								// leaving RUTA for the loyalty QR.
								if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
									infoJasper.put("RUTAQR","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
								}
							}
							if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexternomin",this.dameCadena("IMPRESIÓN TICKET", "13"),15,1));
							}
							else
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,15,1));
						}else
						{
							if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexterno",this.dameCadena("IMPRESIÓN TICKET", "13"),90,3));
							}
							else
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,90,3));
						}
					}
			}
			System.out.println("adeudo: "+nuevaNota.get("adeudo")+"Valor para imprimir: "+ dameValor("IMPRESIÓN","9"));
			// Tickets and promotions are printed only once nothing is owed. A partial payment
			// prints nothing here.
			if(Double.parseDouble(nuevaNota.get("adeudo")+"")<=0)
			{
				if(dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
					// With no loyalty QR on this ticket, the self-invoicing image, if present,
					// takes the RUTA slot instead.
					if((!this.dameValor("VENTAS", "24")||valPuntos <= 0)&&this.dameValor("IMPRESIÓN TICKET", "13")) {
						if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
							infoJasper.put("RUTA","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
						}
					}
					if(imprime==1){ //imprimir local comandera - caja
						int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
						// Sale types 3 and 5 use the copy count from IMPRESIÓN 14 when it is 0 or
						// more; a negative value falls back to the normal payment copy count. A
						// count of 0 prints no copies.
						if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
							new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),copiasDomicilio,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
						}else{	
							new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),impresionespago,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
				}else{
					linea=inter.laCuentaEnComandera(nuevaNota,cambio,false);
					System.out.println("Cuenta Comandera Impresion: "+linea);
					if(imprime==1){ //imprimir local comandera - caja
						int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
						
						if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
							for (int i = 0; i < copiasDomicilio; i++) {
								Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
							}
						}else{
							for (int i = 0; i < impresionespago; i++) {
								Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
							}
						}
					}
				}

				// A promotional ticket prints when promotions are on and there is either no
				// minimum (0) or the paid note's invoiceable amount reaches it.
				if(catalogo.imprimirTicketPromocional && (catalogo.montoMinimoPromo == 0 || catalogo.montoMinimoPromo <= Formato.obtenDouble(nuevaNota.get("porFacturar").toString()))){
					Hashtable promocion = Formato.generaTicketPromocional(this.dameCadena("IMPRESIÓN TICKET", "18"),nuevaNota.get("fechaPago").toString());
					new NotaTicketCreator(promocion,""+nuevaNota.get("numero"),1,"P",true);
				}
			}
		}
		}catch(Exception e)
		{
			System.out.println("pagacuentaefectivo "+e);
			e.printStackTrace();
			mensaje=e.toString();
			
                         pdv.cdmensajeDesconexion.showAndWait();
                if(!pdv.cdmensajeDesconexion.reconexion)
                    System.exit(-1);
                else pdv.cdmensajeDesconexion.reconexion=false;
		}
		// Runs after the try/catch, so the note is released and the state reset whether or not the
		// payment succeeded, unless the process already exited.
		liberaNota(noNota,"MESERO "+mesero,new Integer(mesa));
		inicializa();
	}
//pagaCuentaEfectivo
	
	/**
	 * Card counterpart of pagaCuentaEfectivo, with no change amount. The payment and the release
	 * of the note happen only for a non-null note, while the reset always runs.
	 */
	public void pagaCuentaTarjeta(Hashtable datos)
	{
		if(numeroNotaL==0)
			numeroNotaL=new Integer(nota.get("numero").toString());
		
		String complementoQR="";		
		if(!dameCadena("VENTAS", "48").equals("")){
			complementoQR=nota.get("personas")+"";
			StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"),"|");
			while (st.hasMoreElements()) {
				complementoQR=complementoQR+"-"+st.nextElement().toString();
			} 
		}
		
		mensaje="SI";
		if(nota!=null)
		{
		try
		{
			if(mesa!=0)
				mesasGet(new Integer(nota.get("mesa").toString()).intValue());
			// The note is locked and released by its own number, so a table lookup does not change
			// which note is taken.
			tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
			System.out.println("AAAA nota: "+nota);
			nota.put("porFacturar", ((Double.parseDouble(nota.get("total")+"")-Double.parseDouble(nota.get("descuentoEfectivo")+""))));
			int imprime=Formato.imprimeCuentaPago("pago",this);

			if(miniPrinterCajaPrincipal)
			{
				if(imprime==1){ //imprimir local comandera - caja
				    imprime=-1;
                }
			    inter.pagaCuentaTarjeta(datos,nota,subcajero,imprime, "");
			}
			else
			{    
			    inter.pagaCuentaTarjeta(datos,nota,subcajero,0, "");
			    Hashtable nuevaNota=inter.regresaNotaPagada(Formato.obtenEntero(nota.get("numero").toString()));

			    String linea="";
			    boolean habilitaAutoFacturacion = this.dameValor("CONFIDENCIAL", "3");
			    if(habilitaAutoFacturacion){
						
					Formato.generaQRAutoFac(nuevaNota, false);
						
				}
			    int impresionespago = getImpresionesPago();
			    Hashtable infoJasper = new Hashtable ();
			    if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
					// Card payments give no change, so 0.0 is sent as the change amount.
					infoJasper = inter.laCuentaEnComanderaJasper(nuevaNota,0.0,true);
					System.out.println("infoJasper:"+infoJasper);
				}

				System.out.println("pagaCuentaTarjeta this.dameValor(\"VENTAS\", \"24\"):"+this.dameValor("VENTAS", "24"));
				int valPuntos = 0;
				
				if(this.dameValor("VENTAS", "24") && (Double) nota.get("pagoConLealtad") == 0){
					System.out.println("pagaCuentaTarjeta PAGADO:1,FACTURADO5, nuevaNota.get(\"numero\")"+nuevaNota.get("numero"));
					if( (((Integer) nuevaNota.get("estado")).intValue() == 1)  || (((Integer) nuevaNota.get("estado")).intValue() == 5) ){
						
		            	String relacionPesosPuntos="500.00";
		            	String relacionTemp=this.dameCadena("VENTAS", "11");
		            	Double importeMinimoVisita = Formato.obtenDouble(this.dameCadena("VENTAS", "19"));
		            	if(!relacionTemp.equals("")) relacionPesosPuntos=relacionTemp;
		            	
		                System.out.println("nuevaNota:"+nuevaNota);
		                	Double relacionPesosPunto = Double.parseDouble(relacionPesosPuntos);
		                
							Double puntosOtorgados = (Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+""))/relacionPesosPunto;
							valPuntos = puntosOtorgados.intValue();
							
							System.out.println("pagaCuentaTarjeta this.dameValor(\"VENTAS\", \"28\"):"+this.dameValor("VENTAS", "28"));
							if(!this.dameValor("VENTAS", "28")){
									
								System.out.println("pagaCuentaTarjeta importeMinimoVisita:"+importeMinimoVisita+", nuevaNota.get(\"total\")"+nuevaNota.get("total"));
								if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) > importeMinimoVisita)
									valPuntos = 1;
								else 
									valPuntos = 0;
									
							}else
							if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) <= importeMinimoVisita)
								valPuntos = 0;
		                
			            		
			            if(valPuntos > 0){//AQUI SE ADJUNTA IMAGEN QR
			            	
							String infoQR ="1"+"-"+ObtieneClaveSucursal()+"-"+((Integer)nuevaNota.get("numero"))+"-"+ getClaveControl() +"-"+Double.parseDouble(nuevaNota.get("total")+"")+"-"+valPuntos+"-"+Formato.darformatoFecha_Hora();
			                
							if(String.valueOf(infoQR.charAt(infoQR.length()-1)).equals("-") && !complementoQR.equals(""))
								infoQR = infoQR + complementoQR;
							else
							if(!complementoQR.equals(""))
								infoQR = infoQR + "-"+complementoQR;
							
							System.out.println("infoQR:"+infoQR);
							String llaveEncry = this.dameCadena("CONFIDENCIAL", "41");
							System.out.println("comandera2 llaveEncry:"+llaveEncry);
							if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
								if(this.dameValor("VENTAS", "24")&&this.dameValor("IMPRESIÓN TICKET", "13")) {
									if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
										infoJasper.put("RUTAQR","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
									}
								}
								if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexternomin",this.dameCadena("IMPRESIÓN TICKET", "13"),15,1));
								}
								else
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,15,1));
							}else
							{
								if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexterno",this.dameCadena("IMPRESIÓN TICKET", "13"),90,3));
								}
								else
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,90,3));
							}
			            }
					}
				}
				
				System.out.println("pagaCuentaTarjeta datos.get(\"pago\"):"+datos.get("pago")
				+", nuevaNota.get(\"adeudo\"):"+nuevaNota.get("adeudo"));
				if(Double.parseDouble(nuevaNota.get("adeudo")+"")<=0)
				{
					if(dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper					
							
						if((!this.dameValor("VENTAS", "24")||valPuntos <= 0)&&this.dameValor("IMPRESIÓN TICKET", "13")) {
							if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
								infoJasper.put("RUTA","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
							}
						}
						if(imprime==1){ //imprimir local comandera - caja
							int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
							if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
								new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),copiasDomicilio,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
							}else{	
								new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),impresionespago,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
							}
						}						
					}else{
						linea=inter.laCuentaEnComandera(nuevaNota,0.0,false);
						System.out.println("Cuenta Comandera Impresion: ");
						//Emitir el ticket
						if(imprime==1){ //imprimir local comandera - caja
							int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
							if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
								for (int i = 0; i < copiasDomicilio; i++) {
									Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
								}
							}else{
								for (int i = 0; i < impresionespago; i++) {
									Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
								}
							}
						}
					
					}
					if(catalogo.imprimirTicketPromocional && (catalogo.montoMinimoPromo == 0 || catalogo.montoMinimoPromo <= Formato.obtenDouble(nuevaNota.get("porFacturar").toString()))){
						Hashtable promocion = Formato.generaTicketPromocional(this.dameCadena("IMPRESIÓN TICKET", "18"),nuevaNota.get("fechaPago").toString());
						new NotaTicketCreator(promocion,""+nuevaNota.get("numero"),1,"P",true);
					}
				}
			
			}
		}catch(Exception e)
		{
			System.out.println("pagacuentatarjeta "+e);
			mensaje=e.toString();
			
                 pdv.cdmensajeDesconexion.showAndWait();
                if(!pdv.cdmensajeDesconexion.reconexion)
                    System.exit(-1);
                else pdv.cdmensajeDesconexion.reconexion=false;
		}
		liberaNota((Integer)nota.get("numero"),"MESERO "+mesero,new Integer(mesa));

		}
		inicializa();
	}

    /**
     * Does nothing and returns "" when there is no current nota. The nota must hold an Integer
     * under "numero", and it is taken in the mesero's name before the server call.
     */
    public String cancelarPagos()
	{
		mensaje ="SI";
		String cancelar = "";
		if(nota !=null)
		{
			tomaNota((Integer)nota.get("numero"),"MESERO "+ mesero);
			try
			{
				cancelar = inter.cancelarPagos(nota,subcajero);
			}
			catch (Exception e)
			{
				System.out.println("cancelar pagos ");
				e.printStackTrace();
				mensaje =e.toString();
				// Shared failure path for every server call. mensaje keeps the exception text and
				// the disconnection dialog blocks. The program exits with -1 unless the user chose
				// to reconnect, and the flag is reset so the next failure asks again.
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				}else
				{
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				
				
			}
		}

		return cancelar;
	}
    /**
     * Same rules as cancelarPagos: returns "" without a nota, and the nota is taken before the
     * call.
     */
    public String cancelarFacturas() {
        mensaje = "SI";
        String cancelar = "";
        if (nota != null) {
            tomaNota((Integer) nota.get("numero"), "MESERO " + mesero);
            try {
                cancelar = inter.cancelarFacturas(nota, subcajero);
            } catch (Exception e) {
                System.out.println("cancelar pagos ");
                e.printStackTrace();
                mensaje = e.toString();
                pdv.cdmensajeDesconexion.showAndWait();
                if (!pdv.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    pdv.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return cancelar;
    }

	/**
	 * Returns true only when the server call finished without an exception. Without a current
	 * nota, returns false and sends nothing.
	 */
	public boolean ReabrirNota()
	{
		boolean reabierto = false;
		mensaje ="SI";

		if(nota !=null)
		{

			tomaNota((Integer)nota.get("numero"),"MESERO "+ mesero);
			try
			{
				inter.ReabrirNota(nota);
				reabierto = true;
			}
			catch (Exception e)
			{
                System.out.println("Reabrir Nota "+e);
                mensaje = e.toString();
                pdv.cdmensajeDesconexion.showAndWait();
                if (!pdv.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else
                {
                    pdv.cdmensajeDesconexion.reconexion = false;
                }
			}
		}

		return reabierto;
	}

	public String cancelarNota(String motivo,String password)
	{
		mensaje ="SI";
		String mensajeCancelacion = "";
		if(nota !=null)
		{
			tomaNota((Integer)nota.get("numero"),"MESERO "+ mesero);
			try
			{
				// The server's result is turned into text by concatenation, so a null result
				// becomes "null".
				mensajeCancelacion =""+inter.cancelarNota(motivo,password,nota,subcajero);
			}
			catch (Exception e)
			{
				System.out.println("cancelar nota "+e);
				e.printStackTrace();
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
			}
		}
		return mensajeCancelacion;
	}

	public void colocaClienteDomicilio(Hashtable cliente)
	{
		clienteDomicilio = cliente;
	}
	
	public void colocaCliente(Cliente cliente)
	{
		this.cliente = cliente;
	}

	/**
	 * Returns false if the call fails.
	 */
	public boolean existeCliente(String telefono)
	{
		mensaje ="SI";
		boolean existe=false;
		try{
			existe=inter.existeClienteDomicilio(telefono);
		}
		catch (Exception e)
		{
			System.out.println("exite cliente "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return  existe;
	}

	/**
	 * Returns an empty table if the call fails.
	 */
	public Hashtable generaCliente(String telefono)
	{
		mensaje ="SI";
		Hashtable cliente =new Hashtable();
		try{
			cliente=inter.generaCliente(telefono);
		}
		catch (Exception e)
		{
			System.out.println("genera cliente "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return cliente;

	}




	public void domicilio()
	{
		tipoVenta=3; //tipoVentas Domicilio
	}

	public void capturoClienteDomicilio(Hashtable datos, boolean agregarNuevaDireccion)
	{
		mensaje ="SI";
		// Stays 0 when there is no previous client or it has no "numero".
		Integer numero = new Integer(0);
		if(clienteDomicilio!= null)
		{
			if(clienteDomicilio.containsKey("numero"))
			{
				numero = Formato.obtenEntero(clienteDomicilio.get("numero").toString());
			}
		}


		// The caller's datos table becomes clienteDomicilio, so putting the kept numero below also
		// adds it to the caller's own table.
		clienteDomicilio = datos;
		// A numero of 0, or no previous client, means a new client. An existing client keeps its
		// database number across the new capture.
		if(numero.intValue()!=0)
		{
			clienteDomicilio.put("numero",numero); //significa que no es nueva y ya existe en la base de datos , tiene un numero
		}

		// The nota is built before the server call, so it exists even when agregaCliente fails.
		nota=newNota();

		nota.put("tipoVenta",new Integer(3));

		System.out.println("--- clienteDomicilio:"+clienteDomicilio);
		System.out.println("--- nota:"+nota);
		try{

			// The server's reply replaces clienteDomicilio, and the nota takes its "numero" as the
			// client.
			clienteDomicilio=inter.agregaCliente(clienteDomicilio, agregarNuevaDireccion);


			System.out.println("---- clienteDomicilio : "+clienteDomicilio);


		}
		catch (Exception e)
		{
			System.out.println("capturo domicilio"+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
		}

		nota.put("cliente",(Integer)clienteDomicilio.get("numero"));

		domicilio();
		// Only a client that was already known stays selected. A new one is cleared once it has
		// been sent.
		if(numero.intValue()==0)
		{
			clienteDomicilio=null;
		}

		// Adds the delivery product with quantity 1. For example, "ABC|10" gives claveprod "ABC"
		// and procentaje 10.0. Without a bar the whole string is the clave.
		if(productoDom!=null && !productoDom.equals("") && !dameValor("VENTAS","52"))
		{
			String claveprod ="";
			double procentaje = 0;

			//productoDom PUEDE VENIR COMO "CLAVE|PORCENTAJE"
			if(productoDom.contains("|"))
			{
				StringTokenizer token = new StringTokenizer(productoDom,"|");
				// Tokens are read in pairs, so with several pairs the last one wins.
				while (token.hasMoreTokens())
				{
					claveprod=token.nextToken();
					procentaje=Formato.obtenDouble(token.nextToken().toString());
				}
			}else
			{
				claveprod= productoDom;
			}
			capturoClaveProducto(new Double("1").doubleValue(),claveprod,"");
		}
	}

	public boolean puedeTransferirComanda(int numeroComanda)
	{
		mensaje ="SI";
		boolean puede=false;
		try
		{
			puede=inter.puedeTransferirComanda(numeroComanda);
		}
		catch (Exception e)
		{
			System.out.println("puede transferir comanda "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return puede;
	}


	public boolean puedeRecibirComanda(int numeroComanda,int mesa)
	{
		mensaje ="SI";
		boolean puede=false;

		try
		{
			puede=inter.puedeRecibirComanda(numeroComanda,mesa);
		}
		catch (Exception e)
		{
			System.out.println("puede recibir comanda "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return puede;
	}

	public void cambiaComanda(int numeroComanda,int mesa)
	{
		mensaje ="SI";
		System.out.println("1=");
		//TOMAMOS LA COMANDA
		ComandaLigera temp=comandasGet(new Integer(numeroComanda));
		System.out.println("2=");
		//tomamos nota
		tomaNota(new Integer(temp.nota),"MESERO "+ mesero);
		System.out.println("3=");
		try
		{
			System.out.println("4=");
			//ahora que tomaste la nota procedes a hacer la transferencia de comanda
			inter.cambiaComanda(numeroComanda, mesa);
		}
		catch (Exception e)
		{
			System.out.println("cambia comanda "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}
	}

	public void guardaAutorizacion(int claveusuario, String motivo, String tipoAutorizacion, int ClaveMovimiento)
	{
		mensaje ="SI";
		try
		{

			inter.guardaAutorizacion(claveusuario, motivo, tipoAutorizacion, ClaveMovimiento);
		}
		catch (Exception e)
		{
			System.out.println("Guarda Autorizacion "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}
	}

	public boolean controlMesasComandas()
	{
		mensaje ="SI";
		boolean puede=false;

		try
		{
			puede=inter.controlMesasComandas();
		}
		catch (Exception e)
		{
			System.out.println("puede recibir comanda "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return puede;
	}

	public boolean comandasContains(int numeroComanda)
	{
		mensaje ="SI";
		boolean contiene=false;
		try
		{
			contiene=inter.comandasContains(numeroComanda);
		}
		catch (Exception e)
		{
			System.out.println("Comandas contains "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return contiene;

	}

	/**
	 * The parameter shadows the subcajero field, so the caller supplies the text to send.
	 */
	public boolean tieneCorte(String subcajero)
	{
		mensaje ="SI";
		boolean tiene=false;
		try
		{
			tiene=inter.tieneCorte(subcajero);
		}
		catch (Exception e)
		{
			System.out.println("tiene corte "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return tiene;

	}

	public String tarjetaPropinas()
	{
		mensaje ="SI";

		String tarjeta=new String();
		try
		{
			// The double subcajero is sent as text, so 5 becomes "5.0".
			tarjeta=inter.tarjetaPropinas(""+subcajero);
		}
		catch (Exception e)
		{
			System.out.println("tarjeta propinas "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}

		return tarjeta;

	}

	public void registraCorteSubcajero(double efectivoReal)
	{
		mensaje ="SI";
		try
		{
			inter.registraCorteSubcajero(efectivoReal,""+subcajero);
		}
		catch (Exception e)
		{
			System.out.println("registra corte "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}
	}

	public boolean puedeHacerCorte()
	{
		mensaje ="SI";
		boolean puede=false;
		try
		{
			puede=inter.puedeHacerCorte(""+subcajero);
		}
		catch (Exception e)
		{
			System.out.println("puede hacer corte "+e);
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}
		return puede;
	}

	public String mensajeInicio()
	{
		return mensaje;
	}




	public  String estadoConexion()
	{
		mensaje ="SI";
		try
		{
			// Replaces the remote stub with a fresh lookup of "servidorRmi" on the host given by
			// leerIp(). A failure reports "NO" without showing the disconnection dialog.
			inter = (interfaceRmi) Naming.lookup(("//"+leerIp()+"/servidorRmi"));
		}
		catch(Exception e)
		{
			System.out.println(e+"YA NO HAY CONEXION");
			mensaje="NO";
		}
		return  mensaje;
	}

	public Hashtable regresaProductosconImpuestos()
	{
		return catalogo.productosconImpuestos;
	}

	public Hashtable regresaImpuestos()
	{
		return catalogo.Impuestos;
	}


	/**
	 * Apellidos first, then nombre. obtenMeseroNombreApellido uses the opposite order.
	 */
	public String obtenMesero(int numeroMesero)
	{
		String nombreEmpleado;

		nombreEmpleado=obtenApellidosEmpleado(numeroMesero+"")+" "+obtenNombreEmpleado(numeroMesero+"");
		return  nombreEmpleado;


	}

	public String obtenMeseroNombreApellido(int numeroMesero)
	{
		String nombreEmpleado;

		nombreEmpleado=obtenNombreEmpleado(numeroMesero+"")+" "+obtenApellidosEmpleado(numeroMesero+"");
		return  nombreEmpleado;


	}


	public Hashtable obtenEncabezado()
	{
		// Cached after the first successful call. A failure leaves the field null, so the next
		// call asks the server again.
		if(encabezado==null)
		{
			mensaje ="SI";
			try
			{
				encabezado=inter.obtenEncabezado();
			}
			catch(Exception e)
			{
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
			}
		}
		return encabezado;
	}

	public boolean mostrarCambio() {
		// Same caching as obtenEncabezado. A failure returns false without caching it.
		if(mostrarCambio==null)
		{
			mensaje ="SI";
			try
			{
				mostrarCambio =new Boolean(inter.mostrarCambio());
			}
			catch(Exception e)
			{
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				return false;
			}
		}
		return mostrarCambio;
	}

	/**
	 * The local nota shadows the field, leaving the current sale's nota untouched. Returns an
	 * empty table if the call fails.
	 */
	public Hashtable regresaNota(int noNota)
	{
		Hashtable nota=new Hashtable();
		mensaje ="SI";
		try
		{
			nota= inter.regresaNotaPagada(noNota);
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}

		}
		return nota;
	}


	public Hashtable getClasificacionesPrincipales(int tipoVenta)
	{
		// When a per-sale-type configuration exists, only its entry for tipoVenta is returned,
		// which is null when that type has no entry. Otherwise the general table is returned.
		if(!this.catalogo.configuracionTipoVentaClasificacion.getConfiguracion().isEmpty()){
			return (Hashtable)this.catalogo.configuracionTipoVentaClasificacion.getConfiguracion().get(tipoVenta);
		}
		return this.catalogo.clasificacionesPrincipales;
	}
	public Hashtable getClasificacionesPrincipales()
	{
		return this.catalogo.clasificacionesPrincipales;
	}

	public Hashtable getSubClasificaciones()
	{
		return this.catalogo.subClasificaciones;
	}


	public Hashtable getMesasPosicionX()
	{
		// Cached like the header. On failure an empty table is returned but not kept, so the next
		// call retries.
		if(MesasPosicionX==null)
		{
			mensaje ="SI";
			try {
				MesasPosicionX = inter.getMesasPosicionX();
			} catch (Exception e) {
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
				return new Hashtable();
			}
		}
		return MesasPosicionX;
	}

	public Hashtable getMesasPosicionY()
	{
		// Cached the same way as getMesasPosicionX.
		if(MesasPosicionY==null)
		{
			mensaje ="SI";
			try {
				MesasPosicionY = inter.getMesasPosicionY();
			} catch (Exception e) {
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
				return new Hashtable();
			}
		}
		return MesasPosicionY;
	}

	public Hashtable getMesasTipo()
	{
		// Cached the same way as getMesasPosicionX.
		if(MesasTipo==null)
		{
			mensaje ="SI";
			try {
				MesasTipo = inter.getMesasTipo();
			} catch (Exception e) {
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
				return new Hashtable();
			}
		}
		return MesasTipo;
	}

	public Hashtable getMesasEstado()
	{
		// Never cached. If the call fails, the empty table is returned.
		Hashtable h = new Hashtable();
		//El estado de las mesas se recarga siempre para poder saber que mesas estan ocupadas
			mensaje ="SI";
			try
			{

				h = inter.getMesasEstado();

			} catch (Exception e) {
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
			}finally
			{
				// Because the return is in finally, h is returned even if the catch block itself
				// throws.
				return h;
			}
	}

	public Hashtable getMesasSeccion()
	{
		// Cached the same way as getMesasPosicionX.
		if(MesasSeccion==null)
		{
			mensaje ="SI";
			try {
				MesasSeccion = inter.getMesasSeccion();
			} catch (Exception e) {
				mensaje = e.toString();
				pdv.cdmensajeDesconexion.showAndWait();
				if (!pdv.cdmensajeDesconexion.reconexion) {
					System.exit(-1);
				} else {
					pdv.cdmensajeDesconexion.reconexion = false;
				}
				e.printStackTrace();
				return new Hashtable();
			}
		}
		return MesasSeccion;
	}



	public void setMesaEstado(String query, int mesa, Double edo)
	{
		mensaje ="SI";
		try
		{
			inter.setMesaEstado(query,mesa,edo);
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
			e.printStackTrace();
		}finally
		{ 
			return;
		}
	}

	public Hashtable getDescripcionProductosPaquete()
	{
		return catalogo.paquetesSucursa;
	}


	public Hashtable getPuntajePaquete()
	{
		return catalogo.puntajePaquetes;
	}
	
	public boolean tieneSubMesas(Double numeroMesa)
	{
		boolean b = false;
		mensaje ="SI";
		try
		{
			// Fetches the whole parent table on each call. The result is true only when numeroMesa
			// is a key.
			b = inter.getMesasPadre().containsKey(numeroMesa);
			System.out.println("El resultado es: " + b);
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
			e.printStackTrace();
		}finally
		{ 
			return b;
		}
	}
	
	public Hashtable getMesasHijo()
	{
		Hashtable b = new Hashtable();
		mensaje ="SI";
		try
		{
			// The clone gives the caller its own table. On failure the empty table created above
			// is returned.
			b = (Hashtable)inter.getMesasHijo().clone();
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
			e.printStackTrace();
		}finally
		{ 
			// Callers never receive null from this method.
			if(b==null)
			{
				return new Hashtable();
			}
			return b;
		}
	}
	
	public boolean esSubMesa(Double numeroMesa)
	{
		boolean b = false;
		mensaje ="SI";
		try
		{
			// The first remote call only feeds the log, and the check then fetches the table a
			// second time.
			System.out.println("inter.getMesasHijo(): " + inter.getMesasHijo() + ", mesa: " + numeroMesa);
			b = inter.getMesasHijo().containsKey(numeroMesa);
			System.out.println("resultado: " + b);
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
			e.printStackTrace();
		}finally
		{ 
			return b;
		}
	}
	
	/**
	 * Returns 0.0 whenever the lookup fails, including when numeroMesa has no entry in the child
	 * table. That case also goes through the disconnection dialog.
	 */
	public Double getMesaPadre(Double numeroMesa)
	{
		Double mp = (Double)0.0;
		mensaje ="SI";
		try
		{
			mp = Double.parseDouble(inter.getMesasHijo().get(numeroMesa).toString());
		}
		catch(Exception e)
		{
			mensaje = e.toString();
			pdv.cdmensajeDesconexion.showAndWait();
			if (!pdv.cdmensajeDesconexion.reconexion) {
				System.exit(-1);
			} else {
				pdv.cdmensajeDesconexion.reconexion = false;
			}
			e.printStackTrace();
		}finally
		{ 
			return mp;
		}
	}

    public Double numeroSubMesas(Double  numeroMesa) {
        Double i = 0.0;
        mensaje="SI";
        try {
            // If get yields null for this mesa, toString throws. That is caught below and shows
            // the disconnection dialog like a remote failure.
            i=Double.parseDouble(inter.getMesasPadre().get(numeroMesa).toString());
        } catch (Exception e) {
            // Shared failure handling: show the disconnection dialog, then end the process with -1
            // unless reconexion is true. A true flag is reset to false so the next failure asks
            // the user again. The default value of i is still returned.
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }finally{
        // Returning from finally discards any exception not caught above, so callers always
        // receive a value (0.0 on failure).
        return i;
        }
    }
    

    

    public boolean esMesaPadre(Double numeroMesa) {
        boolean b = false;
        mensaje="SI";
        try {
             // containsKey uses equals, so a Double key only matches Double keys. For example, 5.0
             // does not match an Integer 5 held in the map.
             b = inter.getMesasPadre().containsKey(numeroMesa);
            System.out.println("resultado: " + b);
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return b;
        }
    }
    
    public void guardaSubMesa(String padre, String hijo){
        mensaje="SI";
        try{
            System.out.println("En la funcion guarda mesa: " + padre + ",  hijo: " + hijo);
            inter.guardaSubMesa(padre, hijo);            
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
    }
    
     public void uneMesas(Integer mesa, Integer nota) {
        mensaje="SI";
        try {
            System.out.println("En la funcion guarda mesa: " + mesa + ",  hijo: " + nota);
            inter.uneMesas(mesa, nota);
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
    }
     
     public Hashtable getMesasOrigen() {
        Hashtable ht = new Hashtable();
        mensaje="SI";
        try {
            ht = inter.getMesasOrigen();
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            // A null table from the remote side becomes an empty table, so callers never receive
            // null here.
            if (ht != null) return ht;
            else return new Hashtable();
        }
    }
    
    public boolean HayComentario(){
        
        return catalogo.hayComentariosPorProducto;
    }
    public void liberaMesasPagadas(String numeroMesa){
        mensaje="SI";
        try{
            System.out.println("En la funcion liberaMesasPagadas, con la mesa: " + numeroMesa);
            inter.liberaMesasPagadas(numeroMesa);            
        } catch (Exception e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return;
        }
        
    }
    
    public boolean huboConexionRemotaCatalogo(){
        boolean b =false;
        mensaje="SI";
        try{
            b = inter.huboConexionRemotaCatalogo();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }
    public String getProductosPorDescripcion(String ss){
        String b="";
        mensaje="SI";
        try{
            b=inter.getProductosPorDescripcion(ss);
        }catch (RemoteException e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }

    public Vector getProductosOrdenadosPorVendidos(String meses) {
        Vector v = new Vector();
        mensaje="SI";
        try {
            // Vector.clone gives a shallow copy. The list can be changed without touching the one
            // inter returned, but the elements are shared.
            v =(Vector)inter.getProductosOrdenadosPorVendidos(meses).clone();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return v;
        }
    }

    public Hashtable getProductosClasificacion(String claveClasificacion) {
        Hashtable h = new Hashtable();        
        // An unknown classification leaves h empty. EliminaProductoAnticipo is still applied to
        // that empty table.
        if(catalogo.clasificaciones.containsKey(claveClasificacion)){
            h =catalogo.productosClasificacion(claveClasificacion);
        }
        EliminaProductoAnticipo(h);
        return h;
    }

    public Vector getClasificacionesOrdenadas() {
        return catalogo.getClasificacionesOrdenadas();
    }

    public Vector getProductosClasificacionVendidos(String clave) {
        Vector h=new Vector();
        mensaje="SI";
        try {
            
            h = (Vector)inter.getProductosClasificacionVendidos(clave).clone();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return h;
        }
    }
    
    public int getNumeroMesasSucursal(){
        int mesas = 0;
        mensaje="SI";
        try {
            mesas = inter.getNumeroMesasSucursal();
        } catch (RemoteException e) {
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        } finally {
            return mesas;
        }
    }
    
    public boolean empleadoEstaTrabajando(int claveEmpleado){
        boolean b =false;
        mensaje="SI";
        try{
            b = inter.empleadoEstaTrabajando(claveEmpleado);
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return b;
        }
    }
    
    /**
     * Builds a map from each stored fingerprint to that user's password. Only users of this
     * sucursal with stored features are included, and the excluded user types are skipped.
     */
    public Hashtable getHuellasUsuarios() {
    Hashtable huellas = new Hashtable();
    // claveSucursal is a Double, so it enters the SQL text as e.g. 3.0, and as null while unset.
    String query = "select password,features from usuario where clavesucursal=" + claveSucursal 
            + " and tipousuario not in ('ELIMINADO', 'CONFIGURADOR', 'PEDIDOENLINEA') and features is not null;";
    Vector vector = ObtieneSelect(query, true);
    for (int i = 0; i < vector.size(); i++) {
        Hashtable h = (Hashtable) vector.get(i);
        // Every row must have a password, since toString is called on it directly.
        String password = h.get("password").toString();
        FingerprintData huella = null;
        DPFPTemplate template = null;
        Object oHuella = null;
        if (h.get("features") != null) {
            try {
                byte[] features = (byte[]) h.get("features");
                // The reader checks run in priority order: service reader, then OneTouch, then
                // FingerprintData. So the key type of the returned table depends on which check is
                // true first.
                if (HayLectoraServicio()) {
                    oHuella = manejadorLectores.obtieneHuellaManejador(this, features);
                    huellas.put(oHuella, password);
                }else if (HayLectoraOneTouch()) {
                    template = CapturaHuella.creaHuellaCompleta(features);
                    huellas.put(template, password);
                } else {
                    huella = new FingerprintData(nombre, features);
                    huellas.put(huella, password);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    System.out.println("huellas "+huellas.size());

    return huellas;
}

    public Hashtable proporcionesPlatillos(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        System.out.println("Entro a proporciones platillos...");
        try{
            System.out.println("Va a intentar entrar...");
            h = inter.proporcionesPlatillos();
            System.out.println("salio de la funci\u00f3n remota...");
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
            System.out.println("Error..." + mensaje);
        }
        finally{
            System.out.println("Finally return..." + h);
            return h;
        }
    }
    public Hashtable recetas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.recetas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    public Hashtable descripcionesProductos(){
        return catalogo.descripcionesProductos;
    }
    public Hashtable descripcionesProductos2(){
        return catalogo.descripcionesProductos2;
    }
    public Hashtable descripcionesProductos3(){
        return catalogo.descripcionesProductos3;
    }
    public Hashtable descripcionesMaterias(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.descripcionesMaterias();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    public Hashtable getComandas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.getComandas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }
    /**
     * mensaje is not reset to "SI" here, so after a success it keeps whatever the previous call
     * left. Without a finally block, unchecked exceptions reach the caller.
     */
    public void imprimenumero(int numero){
        try{
            System.out.println("Funcion sola");
            inter.imprimenumero(numero);
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        
    }
    
    public Hashtable obtenerComandas(){
        Hashtable h=new Hashtable();
        mensaje="SI";
        try{
            h = inter.obtenerComandas();
        }catch (RemoteException  e){
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            e.printStackTrace();
        }
        finally{
            return h;
        }
    }

    

    public boolean getPermisoMonto() {
        return catalogo.descontarmonto;
    }
    
    
    /**
     * On failure the scale minimum falls back to 60 and is kept in the field, so it is also
     * returned after a reconnection.
     */
    public double getPorcentajeMinimoEscala() {
        try {
            indicadorminimoEscala = inter.getPorcentajeMinimoEscala();
        } catch (Exception e) {
            System.out.println(e);
            indicadorminimoEscala = 60;
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return indicadorminimoEscala;
    }

    /**
     * htProductosMeta is shared by the informacion* methods and the two separacion methods. On
     * failure it still holds the last table fetched by any of them.
     */
    public Hashtable informacionproductosMeta(int clavetipoClasificacion) {
        try {
            // The remote result replaces the field as-is and may be returned as null.
            htProductosMeta = inter.informacionproductosMeta(clavetipoClasificacion);            
        } catch (Exception e) {

            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    public Hashtable informacionVentasdelDiaProductosGeneral() {
        try {
            htProductosMeta = inter.informacionVentasdelDiaProductosGeneral();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    public Hashtable informacionVentasdelDiaProductos(int clavetipoClasificacion) {
        try {
            htProductosMeta = inter.informacionVentasdelDiaProductos(clavetipoClasificacion);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    
    /**
     * The remote call returns nothing useful here. The returned table is whatever htProductosMeta
     * last held from an informacion* call, or the empty table it starts with.
     */
    public Hashtable cancelaImpresionSepracionCuentas() {
        try {
            inter.cancelaImpresionSepracionCuentas();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    /**
     * Returns htProductosMeta unchanged, just like cancelaImpresionSepracionCuentas.
     */
    public Hashtable reiniciaImpresionesSepracionCuentas() {
        try {
            inter.reiniciaImpresionesSepracionCuentas();            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htProductosMeta;
    }
    
    
    
    public void actualizanotadesdeComandera(Integer noNota, Integer personas, Integer claveEmpleado) {
        try {
            inter.actualizanotadesdeComandera(noNota, personas, claveEmpleado);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
    }
    
    
    /**
     * On failure the table from the previous lookup, possibly for another telephone, is returned.
     * Before any success it is the empty table the field starts with.
     */
    public Hashtable buscaClienteDomocilioComandera(String telefonoCliente) {
        try {
            htInfoClienteDomicilio=inter.buscaClienteDomocilioComandera(telefonoCliente);            
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return htInfoClienteDomicilio;
    }
    
    /**
     * On failure the previous answer is returned, or null if none was ever received.
     */
    public String servicioEnLinea() {
        try {
            existeServicioEnLinea = inter.servicioEnLinea();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return existeServicioEnLinea;
    }
    
    /**
     * On failure the previous list is returned, or null if none was ever received.
     */
    public Vector sucursalesGetNombreSucursales() {
        try {
            vcsucursalesGetNombreSucursales = inter.sucursalesGetNombreSucursales();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return vcsucursalesGetNombreSucursales;
    }
    
    /**
     * On failure the previous answer is returned, or false if none was ever received.
     */
    public boolean existeCodigoPostal(String codigoPostal) {
        try {
            blexisteCodigoPostal = inter.existeCodigoPostal(codigoPostal);
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return blexisteCodigoPostal;
    }
    
    /**
     * On failure the previous sucursal is returned, or null if none was ever received.
     */
    public String getSucursalPorDefecto(String codigoPostal) {
        try {
            sucursalporDefecto = inter.getSucursalPorDefecto(codigoPostal);
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return sucursalporDefecto;
    }

    /**
     * On failure the previous state is returned, which starts as false.
     */
    public boolean hayConexionRemota() {
        try {
            blhayConexion = inter.hayConexion();
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
                }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
                }
            
        }
        return blhayConexion;
    }

    public boolean esVersion32() {
        try {
            // An empty blesVersion means not yet asked. Only a positive answer is stored, so a
            // negative answer sends the remote call again on every use.
            if (blesVersion == null || blesVersion.isEmpty()){
                if(inter.esVersion32()){
                    blesVersion = "32";
                }else {
                    return false;
                }
            } else if (!blesVersion.equals("32")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println(e);
            mensaje=e.toString(); pdv.cdmensajeDesconexion.showAndWait();
            
            if(!pdv.cdmensajeDesconexion.reconexion){
                    System.exit( -1 );
            }else{
                    pdv.cdmensajeDesconexion.reconexion=false;
            }
            
        }  
        // Reached only after a failure. Nothing is stored, so the next call asks the remote side
        // again.
        return false;
    }

        public Vector existeRfcCliente(String numerocliente) {
            try
            {   vcexisteRfcCliente = inter.existeRfcCliente(numerocliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   // Resetting `reconexion` to false is required: left true, a later failure would
                   // skip the exit even if the user did not reconnect. The return below then
                   // yields the stale value of `vcexisteRfcCliente`, which is null until one call
                   // succeeds.
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return vcexisteRfcCliente;
        }
        
	public Vector generaRfcCliente(String numerocliente)
	{
		try
		{   vcgeneraRfcCliente = inter.generaRfcCliente(numerocliente);
		}
		catch(Exception e)
		{
			  System.out.println(e);
			  mensaje=e.toString();
			  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		
		return vcgeneraRfcCliente;
	}
	public boolean facturaElectronica()
        {
            try
            {   blfacturaElectronica = inter.facturaElectronica();
               
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return blfacturaElectronica;
        }



public boolean facturaImpresaCBB()
        {
            try
            {   blfacturaImpresaCBB = inter.facturaImpresaCBB();
               
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return blfacturaImpresaCBB;
        }

  public Hashtable obtieneDireccionClienteporClave(int parClaveCliente) {
        try
            {   htobtieneDireccionClienteporClave = inter.obtieneDireccionClienteporClave(parClaveCliente);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtieneDireccionClienteporClave;
        }
  /**
   * No return value, so the caller cannot tell a failure that reconnected from a success.
   */
  public void colocaDireccionCliente(DireccionCliente parDireccionCliente)
        {
            try
            {
                inter.colocaDireccionCliente(parDireccionCliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }
        
        public Vector generaListadoRfc(String numerocliente)
        {
            try
            {   vcgeneraListadoRfc = inter.generaListadoRfc(numerocliente);
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return vcgeneraListadoRfc;
        }
        

    
         public boolean existeClienteClave(int parClave) {
            try
            {   blexisteClienteClave = inter.existeClienteClave(parClave);
              
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blexisteClienteClave;
        }


public Hashtable obtieneClienteporNumero(String parNumeroCliente) {
            try
            {   htobtieneClienteporNumero = inter.obtieneClienteporNumero(parNumeroCliente);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtieneClienteporNumero;
        }

public double getMontoPorfacturar(int parClaveNota) {
            try
            {
                dblgetMontoPorfacturar = inter.getMontoPorfacturar(parClaveNota);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   // Only this method and `esClienteFacturaElectronica` set
                   // `indicadorminimoEscala` to 60 when the call fails. This happens before the
                   // dialog, so the value persists even after a reconnection.
                   indicadorminimoEscala=60;
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return dblgetMontoPorfacturar;
        }

public String esClienteFacturaElectronica(Hashtable parDatosCliente)
        {
            try
            {   stesClienteFacturaElectronica = inter.esClienteFacturaElectronica(parDatosCliente);
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   // Same failure-time assignment of 60 as in `getMontoPorfacturar`.
                   indicadorminimoEscala=60;
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return stesClienteFacturaElectronica;
        }

public String esDomicilioClienteFactura(Hashtable parDatosCliente)
        {
            try
            {   stesDomicilioClienteFactura = inter.esDomicilioClienteFactura(parDatosCliente);
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return stesDomicilioClienteFactura;
        }

/**
 * As with the other void calls, a failure that ends in reconnection returns normally. Nothing
 * indicates that the client data was not sent.
 */
public void capturoCliente(Hashtable parDatosCliente) {
            try
            {
                inter.capturoCliente(parDatosCliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable obtenerclienteComandera() {
            try
            {   htobtenerclienteComandera = inter.obtenerclienteComandera();
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtenerclienteComandera;
        }
public void capturoDireccionCliente(Hashtable parDatosDireccion) {
            try
            {
                inter.capturoDireccionCliente(parDatosDireccion);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable obtenerDireccionclienteComandera() {
            try
            {   htobtenerDireccionclienteComandera = inter.obtenerDireccionclienteComandera();

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtenerDireccionclienteComandera;
        }

/**
 * Returns the previous call's answer, initially false, if this remote call fails and the user
 * reconnects.
 */
public  boolean aceptoFacturaElectronicaV32(double parSubtotal,boolean parAceptoFacturaElectronicaFlag, String parPlantillaFiscalActual,String parPlantillaFiscalV32Actual,String parSatCodeUomActual,int parClaveCuentaNota,Hashtable parDatosCliente,Hashtable parDatosDomicilio)
        {
            try
            {   blaceptoFacturaElectronicaV32 = inter.aceptoFacturaElectronicaV32(parSubtotal,parAceptoFacturaElectronicaFlag,parPlantillaFiscalActual,parPlantillaFiscalV32Actual,parSatCodeUomActual,parClaveCuentaNota,parDatosCliente,parDatosDomicilio);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blaceptoFacturaElectronicaV32;
        }


/**
 * Starts at 0. After a failed call it returns the last successful count, not a fresh one.
 */
public int getfoliosrestantes() {
            try
            {
                intgetfoliosrestantes = inter.getfoliosrestantes();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return intgetfoliosrestantes;
        }

public String getenviamail(){
            // Fetched once per object. A null reply from the server leaves the field null, so the
            // server is asked again on the next call.
            if(stgetenviamail==null)
            {
                try
                {
                    stgetenviamail = inter.getenviamail();
                }
                catch(Exception e)
                {
                       System.out.println(e);
                       mensaje=e.toString();
                       pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                }
            }

            return stgetenviamail;
        }


public void guardarEnBD() {
            try
            {
                inter.guardarEnBD();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public boolean existeDireccionC(int ClaveTercero) {
            try
            {
                blexisteDireccionC = inter.existeDireccionC(ClaveTercero);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blexisteDireccionC;
        }
public void sincroniza() {
            try
            {
                // Logs before the remote call, so the message appears even when the call fails.
                System.out.println("Verificando Sincronizacion desde la comandera!!");
                inter.sincroniza();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable getCarteraDeClientesclientes() {
            try
            {   htgetCarteraDeClientesclientes = inter.getCarteraDeClientesclientes();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htgetCarteraDeClientesclientes;
        }
public void CreaClienteComandera(String parClave) {
            try
            {
                inter.CreaClienteComandera(parClave);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public void altadecliente() {
            try
            {
                inter.altadecliente();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public void modificarcliente() {
            try
            {
                inter.modificarcliente();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Vector getListaOtrasFormasDePago()
        {
            // Only loads when the list has not been fetched yet. Later calls return the same
            // Vector instance.
            if(vcgetListaOtrasFormasDePago == null)
            {
                try
                {
                    vcgetListaOtrasFormasDePago = inter.getListaOtrasFormasDePago();
                }
                catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
             }
     return vcgetListaOtrasFormasDePago;
        }

    /**
     * Each search replaces the stored result. After a failure, the results of the previous search
     * are returned.
     */
    public Vector AbreBusquedaBancos(String parCadenaBusqueda) {
            try
            {
                vcAbreBusquedaBancos = inter.AbreBusquedaBancos(parCadenaBusqueda);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return vcAbreBusquedaBancos;
        }

/**
 * Returns the key from the last successful lookup, or null before any, when this lookup fails.
 */
public String ObtieneClaveBanco(String parNombreBanco)
{
            try
            {
                stObtieneClaveBanco = inter.ObtieneClaveBanco(parNombreBanco);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
               
           return stObtieneClaveBanco;
        }

public boolean GuardaPagoChequeComandera(int parClaveCuentaNota,String FolioCheque,String Monto,String claveBanco,String NombreCliente,String Observaciones,String FechaCheque,String Propina,int personas,int ventaEspecial) {
           // Stays false when the print check or the remote call throws, so a false result covers
           // both a server refusal and a failed call.
           boolean resultado = false;
            try
            {
                // Whatever `Formato.imprimeCuentaPago` returns goes to the server unchanged,
                // except that 1 is sent as -1. Keep this mapping in step with
                // `GuardaPagoAnticipoComandera`, which does the same.
                int imprime=Formato.imprimeCuentaPago("pago",this);
                if(imprime==1)
                    imprime=-1;
                // `subcajero` is read from this object, not passed in, so it must be set before a
                // payment is saved.
                resultado=inter.GuardaPagoChequeComandera(parClaveCuentaNota,FolioCheque,Monto,claveBanco,NombreCliente,Observaciones,FechaCheque,Propina,subcajero,imprime,personas,ventaEspecial);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return(resultado);
        }

    public String ObtieneClaveSucursal(String parNombreSucursal) {
        // Loads the branch list on first use. If that load fails, the null check below returns ""
        // instead of iterating.
        getListaSucursales();
        if (vcgetListaSucursales == null) 
            return "";
        // Linear scan in list order. If two entries share a branch name, the first one's key is
        // returned. An empty list or no match gives "".
        for (int i = 0; i < vcgetListaSucursales.size(); i++) {
            Hashtable h = (Hashtable) vcgetListaSucursales.get(i);
            // Concatenating with "" turns a missing "sucursal" value into the text "null", so the
            // comparison never throws on that side. `parNombreSucursal` itself must be non-null. A
            // matching entry must carry a "clavesucursal" value, or toString throws here outside
            // any catch.
            if (parNombreSucursal.equals(h.get("sucursal") + ""))
                return h.get("clavesucursal").toString();
        }
        return "";
    }

    public Vector getListaSucursales()
         {
              // Cached after the first successful load, so the branch list is not refreshed while
              // this object lives.
              if(vcgetListaSucursales == null)
              {
                  try
                  {
                     vcgetListaSucursales = inter.getListaSucursales();
                  }
                  catch (Exception e){
                       System.out.println(e);
                       mensaje=e.toString();
                       pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                 }
               }
          return vcgetListaSucursales;
          }
    public Vector getListaSucursalesDomicilio()
            {
                 // Cached separately from `vcgetListaSucursales`. Loading one list does not load
                 // the other.
                 if(vcgetListaSucursalesDomicilio == null)
                 {
                     try
                     {
                        vcgetListaSucursalesDomicilio = inter.getListaSucursalesDomicilio();
                     }
                     catch (Exception e){
                          System.out.println(e);
                          mensaje=e.toString();
                          pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                    }
                  }
             return vcgetListaSucursalesDomicilio;
                 
             }

    /**
     * Not cached. Every call queries the server with the given filters.
     */
    public Vector AbreBusquedaVales(String FechaVale,Boolean SoloAbiertos,String ClaveAnticipo,String claveSuc) {
        try
        {
            vcAbreBusquedaVales = inter.AbreBusquedaVales(FechaVale,SoloAbiertos,ClaveAnticipo,claveSuc);
        }
        catch (Exception e){
                 System.out.println(e);
                 mensaje=e.toString();
                 pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
           }
       return vcAbreBusquedaVales;
    }

    public boolean MostrarCatalogoTerminales() {
        // Loaded once. Only a fetched value, true or false, is cached; a failure leaves it null.
        if (blMostrarCatalogoTerminales == null){
            try
            {
                blMostrarCatalogoTerminales = inter.MostrarCatalogoTerminales();
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                     // Returning false here is needed because `blMostrarCatalogoTerminales` is
                     // still null after a failure, and the unboxing in the return below would
                     // throw NullPointerException. The field stays null, so the next call asks the
                     // server again.
                     return false;
               }
        }
        return blMostrarCatalogoTerminales;
    }
    
      public Vector CatalogoTerminales() {
        // Cached like the other catalogues. A failed or null fetch is retried on the next call.
        if (vcCatalogoTerminales == null){
            try
            {
                vcCatalogoTerminales = inter.CatalogoTerminales();
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
        }
        return vcCatalogoTerminales;
    }

    public boolean GuardaPagoAnticipoComandera(int parClaveCuentaNota,String FolioAnticipo,String Monto,String NombreCliente,String Observaciones,String Sucursal,String tempClaveControl, int personas,Double ClaveSucursalAnticipo,int ventaEspecial) {
           boolean resultado = false;
            try
            {
                // Same remapping as for cheque payments: a result of 1 is sent as -1, and any
                // other value is passed through.
                int imprime=Formato.imprimeCuentaPago("pago",this);
                if(imprime==1)
                    imprime=-1;
                // `ClaveSucursalAnticipo` is a boxed `Double` and is handed on as received,
                // including null.
                resultado=inter.GuardaPagoAnticipoComandera(parClaveCuentaNota,FolioAnticipo,Monto,NombreCliente,Observaciones,Sucursal,tempClaveControl,subcajero,imprime,personas,ClaveSucursalAnticipo,ventaEspecial);
            }
            catch (Exception e){
                     // Unlike the other methods, this one logs the full stack trace rather than
                     // only the exception text.
                     e.printStackTrace();
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return(resultado);
        }

    /**
     * Returns the field rather than a local. After a failed call with reconnection, the caller
     * gets the previous call's result, or null if no call has succeeded yet.
     */
    public Vector CargaAnticipo(String ClaveAnticipo, String claveSucursal, String Sucursal) {
        try {
            vcCargaAnticipo = inter.CargaAnticipo(ClaveAnticipo, claveSucursal, Sucursal);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            // The reconexion flag is read only after the dialog has been shown. It is reset to
            // false so the next failure again depends on the dialog.
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return vcCargaAnticipo;
    }

    /**
     * Returns "" both when the list is null and when no entry matches. Callers cannot tell a
     * missing branch from an unavailable list.
     */
    public String ObtieneNombreSucursal(Double iClaveSucursal) {
        getListaSucursales();
        if (vcgetListaSucursales == null) {
            return "";
        }
        for (int i = 0; i < vcgetListaSucursales.size(); i++) {
            Hashtable h = (Hashtable) vcgetListaSucursales.get(i);
            // The stored key is parsed as text, so the comparison is numeric. For example, a
            // stored "3" or "3.0" both match an argument of 3.0.
            if ((iClaveSucursal).equals(Double.parseDouble(h.get("clavesucursal") + ""))) {
                return h.get("sucursal").toString();
            }
        }
        return "";
    }

    public void CargaAnticipo_Vencimiento_Expirado(String Query) {
        try {
            inter.CargaAnticipo_Vencimiento_Expirado(Query);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * Returns false both when the server returns false and when the call fails and the user
     * reconnects.
     */
    public boolean GuardaPagoOrfi(int clavenota, String Monto, String Observaciones, String Propina, int personas, int ventaEspecial) {
        boolean resultado = false;
        try {
            int imprime = Formato.imprimeCuentaPago("pago", this);

            // A print result of 1 is sent to the server as -1. All other values pass through
            // unchanged.
            if (imprime == 1) {
                imprime = -1;
            }
            resultado = inter.GuardaPagoOrfi(clavenota, Monto, Observaciones, Propina, subcajero, imprime, personas, ventaEspecial);
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return resultado;
    }

    public void limpiafacturasElectonicasImprimir() {
        try {
            inter.limpiafacturasElectonicasImprimir();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * Fetched once and cached. A failed fetch leaves the field null, so the next call tries the
     * server again.
     */
    public Vector getIPFactura() {
        if (vcgetIPFactura == null) {
            try {
                vcgetIPFactura = inter.getIPFactura();
            } catch (Exception e) {

                System.out.println(e);
                mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
        return vcgetIPFactura;
    }

    public Hashtable getPreciosProductos() {

        // Stores the catalogue's own table reference, not a copy. catalogo must be non-null.
        htgetPreciosProductos = catalogo.preciosProductos;
        return htgetPreciosProductos;
    }

    public void limpiahtClaveProductoPaquete() {
        // Replaces the table instead of clearing it. Anyone still holding the old reference keeps
        // its old contents.
        htClaveProductoPaqueteComparacionPrecios = new Hashtable();
    }

    public Hashtable getProductoRelacionPizzas() {
        // Shares the catalogue's table reference, as getPreciosProductos does.
        htProductoRelacionPizzas = catalogo.productoRelacionPizzas;
        return htProductoRelacionPizzas;
    }

    public void aceptarPagoEfectivoFacturarComandera() {
        try {
            inter.aceptarPagoEfectivoFacturarComandera();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void actualizaClientesCorreos(Hashtable correosCambiosEstado, Hashtable correosNuevos, int Clavecliente) {
        try {
            inter.actualizaClientesCorreos(correosCambiosEstado, correosNuevos, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void eliminaClienteCorreo(Hashtable correosElimnarClienteCorreo, int Clavecliente) {
        try {
            inter.eliminaClienteCorreo(correosElimnarClienteCorreo, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void actualizaNuevoClienteCorreoBD(Hashtable correosNuevos, int Clavecliente) {
        try {
            inter.actualizaNuevoClienteCorreoBD(correosNuevos, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void clienteNuevoComandera() {
        try {
            inter.clienteNuevoComandera();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * On failure with reconnection, returns the previous call's result, or 0 if no call has
     * succeeded.
     */
    public int altadeclienteComandera(Hashtable datosClientes, Hashtable dirClientes) {
        try {
            intaltadeclienteComandera = inter.altadeclienteComandera(datosClientes, dirClientes);
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return intaltadeclienteComandera;
    }

    public void modificarClienteComandera(Hashtable datosClientes, Hashtable dirClientes) {
        try {
            inter.modificarClienteComandera(datosClientes, dirClientes);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public Hashtable getInformacionBasicaFacturacion(boolean generaNuevoFolio) {
        try {
            // The session key is "COM_", then iddisco(), then "_", then idSession. On failure, the
            // previous table or null is returned.
            this.htgInformacionBasicaFacturacion = this.inter.getInformacionBasicaFacturacion(generaNuevoFolio, "COM_" + this.iddisco() + "_" + this.idSession);
        } catch (Exception e) {
            e.printStackTrace();

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return this.htgInformacionBasicaFacturacion;
    }

    /**
     * Returns 0 when the call fails and the user reconnects.
     */
    public int agregaFolioFiscal() {
        int folioRegresar = 0;
        try {
            folioRegresar = this.inter.agregaFolioFiscal();
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return folioRegresar;
    }

    /**
     * Cached after the first non-null result. Later calls never reach the server again.
     */
    public Hashtable getImpuestos() {
        if (this.htgImpuestos == null) {
            try {
                this.htgImpuestos = this.inter.getImpuestos();
            } catch (Exception e) {
                System.out.println(e);
                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.htgImpuestos;
    }

    /**
     * On failure, returns the previous result or the initial "".
     */
    public String getInsertXMLFacturacionComandera(Vector v, String query, String cadenaXML) {
        try {
            this.stgetInsertXMLFacturacionComandera = this.inter.getInsertXMLFacturacionComandera(v, query, cadenaXML);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.stgetInsertXMLFacturacionComandera;
    }

    /**
     * On failure, returns the previous table. Before any success, this is the empty table the
     * field starts with.
     */
    public Hashtable getIDsFacturacion(String idDef, String tokenDef, String equipoDef, String serieDef) {
        try {
            this.htggetIDsFacturacion = this.inter.getIDsFacturacion(idDef, tokenDef, equipoDef, serieDef);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.htggetIDsFacturacion;
    }

    /**
     * Returns dbgetClaveControl, not claveControl. If the server returns null, both fields end up
     * null, null is returned, and the next call fetches again.
     */
    public Double getClaveControl() {
        if (this.claveControl == null) {
            try {
                this.claveControl = this.inter.getClaveControl();
                this.dbgetClaveControl = this.claveControl;
            } catch (Exception e) {
                e.printStackTrace();

                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.dbgetClaveControl;
    }

    /**
     * Returns 0 when the call fails and the user reconnects.
     */
    public int getClaveFacturaCajero() {
        int claveFacturaCajero = 0;
        try {
            claveFacturaCajero = this.inter.getClaveFacturaCajero();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return claveFacturaCajero;
    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void insertFacturaPositivaAntesdeTimbrar(Vector vec, String query, String timbrado) {
        try {
            this.inter.insertFacturaPositivaAntesdeTimbrar(vec, query, timbrado);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void insertFacturasDespuesdeTimbrar(Vector vec1, Vector vec2, String query, String querie, String cadenaXML, String timbrado, File archivoPDF) {
        try {
            this.inter.insertFacturasDespuesdeTimbrar(vec1, vec2, query, querie, cadenaXML, timbrado, archivoPDF);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void deleteFacturaNoTimbrada(int claveFactura) {
        try {
            this.inter.deleteFacturaNoTimbrada(claveFactura);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void registraFolioElectronico() {
        try {
            this.inter.registraFolioElectronico();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void colocaFacturaNotaComandera(int numeroFactura, int claveNota) {
        try {
            this.inter.colocaFacturaNotaComandera(numeroFactura, claveNota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void quitaFacturaNotaComandera(int numeroFactura, int claveNota) {
        try {
            this.inter.quitaFacturaNotaComandera(numeroFactura, claveNota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void agregaFacturaComandera(Hashtable factura, boolean nuevo) {
        try {
            this.inter.agregaFacturaComandera(factura, nuevo);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void modificaFacturaComandera(Hashtable factura) {
        try {
            this.inter.modificaFacturaComandera(factura);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * On failure, returns the previous table. Before any success, this is the empty table the
     * field starts with.
     */
    public Hashtable calculatotalImpuestosNotaFacturacionComandera(int clavenota, Hashtable notaV) {
        try {
            this.htcalculatotalImpuestosNotaFacturacionComandera = this.inter.calculatotalImpuestosNotaFacturacionComandera(clavenota, notaV);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.htcalculatotalImpuestosNotaFacturacionComandera;
    }

    public void guardaArchivo(String urlArchivo, byte[] filedata) {
        try {
            this.inter.guardaArchivo(urlArchivo, filedata);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * The parameter mensaje shadows the field. The catch block writes the field through
     * this.mensaje.
     */
    public void mandaComentarioABarras(String mensaje, Vector barras, int clavenota) {
        try {
            this.inter.mandaComentarioABarras(mensaje, barras, clavenota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * Runs locally through Barras, with no remote call and no disconnection dialog.
     */
    public Vector getNombresBarras() {
        return Barras.getNombresBarras();
    }

    /**
     * Returns false when the call fails and the user reconnects.
     */
    public boolean PuedeFacturarPropina() {
        boolean puedeFacturarPropina = false;
        try {
            puedeFacturarPropina = this.inter.PuedeFacturarPropina();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return puedeFacturarPropina;
    }

    /**
     * manejaNombreMesaGlobal marks whether the value has been fetched. "" means not yet;
     * "ACTUALIZADA" is set only after a successful call.
     */
    public boolean manejaNombreMesa() {
        if (this.manejaNombreMesaGlobal.equals("")) {
            try {
                // Both fields are assigned inside the try block. A failure leaves the marker at
                // "", so the next call retries, and the result stays at its default of false.
                this.manejaNombreM = this.inter.manejaNombreMesa();
                this.manejaNombreMesaGlobal = "ACTUALIZADA";
            } catch (Exception e) {
                System.out.println(e);

                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.manejaNombreM;
    }

    public void setNombreMesaComandera(int claveNota, String NombreMesa) {
        try {
            this.inter.setNombreMesaComandera(claveNota, NombreMesa);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * Returns an empty array, not null, when the call fails and the user reconnects.
     */
    public byte[] enviaArchivo(String urlArchivo) {
        byte[] filedata = new byte[0];
        try {
            filedata = this.inter.enviaArchivo(urlArchivo);
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
        }
        return filedata;
    }

    /**
     * Returns an empty Vector, not null, when the call fails and the user reconnects.
     */
    public Vector existeNombreCliente(String s) {
        Vector existeNombreCliente = new Vector();
        try {
            existeNombreCliente = this.inter.existeNombreCliente(s);
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return existeNombreCliente;
    }

    /**
     * Returns 0.0 when the call fails and the user reconnects.
     */
    public double getAutorizacionFromBaucher(int numeroBaucher) {
        double getAutorizacionFromBaucher = 0.0;
        try {
            getAutorizacionFromBaucher = this.inter.getAutorizacionFromBaucher(numeroBaucher);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return getAutorizacionFromBaucher;
    }

    /**
     * Always asks the server again. On failure, it returns the previous message, or null before
     * any successful call.
     */
    public String getMensajeComanderaCancelacionPago() {
        try {
            this.mensajeComanderaCancelacionPago = this.inter.getMensajeComanderaCancelacionPago();
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.mensajeComanderaCancelacionPago;
    }
   
public boolean HabilitarPosFacturacion()
{
  if(HabilitarPosFacturacion==null)
  {   
      try
      {
          HabilitarPosFacturacion = inter.HabilitarPosFacturacion();
      }
      catch(Exception e)
      {
          // On failure the field stays null, so the next call asks the server again. The dialog
          // blocks. Without a reconnection the process exits with -1. With one, the flag is reset
          // so the next failure asks again, and this call still answers false without retrying.
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          return false;
      }
   }
   return HabilitarPosFacturacion;
}

public boolean puedeFacturarVale() {
      
    if (puedeFacturarVale == null) {
        try {
            puedeFacturarVale = inter.puedeFacturarVale();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarVale;
}

 public boolean puedeFacturarCheque() {
      
    if (puedeFacturarCheque == null) {
        try {
            puedeFacturarCheque = inter.puedeFacturarCheque();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarCheque;
}

 public boolean puedeFacturarLealtad() {
      
    if (puedeFacturarLealtad == null) {
        try {
            puedeFacturarLealtad = inter.puedeFacturarLealtad();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarLealtad;
}

 public boolean puedeFacturarAnticipo() {
      
    if (puedeFacturarAnticipo == null) {
        try {
            puedeFacturarAnticipo = inter.puedeFacturarAnticipo();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return puedeFacturarAnticipo;
}

 public boolean EsProductoAnticipo(String claveProducto) {
   boolean retval = false;
   // "SINCLAVE" means the key has not been loaded yet, so claveProductoVale() is asked to load it.
   // If the key is still "SINCLAVE" or empty afterwards, no product counts as anticipo.
   if(claveProductoVale.compareTo("SINCLAVE")==0){
     claveProductoVale();
   }
   if(claveProductoVale.isEmpty() || claveProductoVale.compareTo("SINCLAVE")==0)
       retval = false;
   else if(claveProductoVale.compareTo(claveProducto)==0){
      retval=true;
   }              
   return retval;
  }

  public void EliminaProductoAnticipo(Hashtable productos) {
      Enumeration<String> enumKey = productos.keys();
      while (enumKey.hasMoreElements()) {
          String key = enumKey.nextElement();          
          if (EsProductoAnticipo(key)) { 
              // Removing while walking keys() works because Hashtable's key Enumeration is not
              // fail-fast. Every key must be a String, or the cast throws ClassCastException.
              productos.remove(key);
          }          
      }
  }
  
 public void LiberaNotaPorNumeroMesa(Integer numeroMesa) {
        Hashtable xNotas = obtenerNotas();
       System.out.println("LiberaNotaPorNumeroMesa Notas " + xNotas);
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
               System.out.println("mesaCurrent: "+mesaCurrent+", numeroMesa: "+numeroMesa);
             // Every note on the table is released, whatever its estado. A note without a "mesa"
             // entry throws NullPointerException here.
             if(mesaCurrent.equals(numeroMesa)){
                 System.out.println("Intenta liberar la mesa con el mesero: " + mesero);
                 liberaNota(numeronota, "MESERO "+mesero,mesaCurrent);
             }
       }
   }

  public Hashtable getListadoMesasPorMesero(Integer clavemesero){
       Hashtable xNotas = obtenerNotas();
       Hashtable retVal= new Hashtable();
       // With a null waiter no notes are read, and only the table pass below runs.
       if(clavemesero!=null){
        Enumeration  e = xNotas.keys();
            while( e.hasMoreElements() ){
            Integer numeronota = (Integer)e.nextElement();
            Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
            Integer empleadoCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesero");
            Integer estado = (Integer)((Hashtable)xNotas.get(numeronota)).get("estado");
            if(clavemesero.equals(empleadoCurrent))
            {
                // Only open notes (estado 0) are listed.
                if(estado != 0){
                   continue;
                }
                Boolean ocupada=false;
                // a joined table is listed under its parent table
                if(this.getMesasHijo().get(new Double(""+mesaCurrent)) != null){
                    // getMesasHijo is keyed by Doubles, so the table number goes through its
                    // string form: mesa 5 becomes "5", then 5.0. The parent comes back as a Double
                    // and is stored as an int, e.g. 3.0 becomes 3.
                    retVal.put(new Double(""+this.getMesasHijo().get(new Double(""+mesaCurrent))).intValue(),empleadoCurrent);
                }
                else{
                    retVal.put(mesaCurrent,empleadoCurrent);
                }
            }
            }
        }
        Hashtable htMesasEstado = this.getMesasEstado();
            Enumeration en = htMesasEstado.keys();
                while(en.hasMoreElements()){
                    Integer numero =(Integer) en.nextElement();
                    Double edo = (Double)htMesasEstado.get(numero);
                    Double tipo = (Double)this.getMesasTipo().get(numero);
                    // Table 0 is never listed, and only tipo 1.0 or 7.0 qualify. With a waiter,
                    // only free tables (state 0.0) are added, mapped to that waiter. With no
                    // waiter, every such table is added with value 1. A put here replaces any
                    // entry from the note pass for the same table.
                    if((numero.compareTo(0) != 0) && (tipo!=null) && (tipo.compareTo(1.0) == 0 || tipo.compareTo(7.0) == 0)){
                            if(edo.compareTo( 0.0) == 0 && clavemesero!=null){
                                retVal.put(numero,clavemesero);
                            }
                            else if(clavemesero==null){
                                retVal.put(numero,1);
                            }  
                    }
                }  
       return retVal;
   }
  
  public Vector getNombreMesaPorNumeroMesa(Integer numeroMesa){
       Hashtable xNotas = obtenerNotas();
       Vector retVal = new Vector();

       Hashtable mesasBuscar = new Hashtable();
       try {
               // If the table is a parent, its children are searched instead of it. The parent
               // itself is searched only when it has no children. An exception here leaves the set
               // empty, and no names are returned.
               if(inter.getMesasPadre().get(new Double(""+numeroMesa)) != null)
                {
                    Enumeration en = this.getMesasHijo().keys();
                    while(en.hasMoreElements())
                       {
                          Double key = new Double(""+en.nextElement());
                          if(this.getMesasHijo().get(key).equals(new Double(""+numeroMesa))){
                            mesasBuscar.put(key.intValue(),true);
                         }
                       }
                }
                if(mesasBuscar.size() <=0){
                    mesasBuscar.put(numeroMesa,true);
                }
       } catch (Exception ex) {
            ex.printStackTrace();
       }


       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             // estado goes through its string form so both Integer and Double values work: 0 and
             // 0.0 both give 0.
             Integer estado = new Double(""+((Hashtable)xNotas.get(numeronota)).get("estado")).intValue();
             if(mesasBuscar.get(mesaCurrent)!=null && estado==0)
            {
               String nombreMesa=""+((Hashtable)xNotas.get(numeronota)).get("nombremesa");
                   // ""+null yields "null", so that text marks a missing name. The null test
                   // cannot fail after concatenation.
                   if(nombreMesa!=null && !nombreMesa.equals("null") && !nombreMesa.isEmpty())
                        retVal.add(nombreMesa);
            }

       }

       return retVal;

   }
                
    public Hashtable getNombreMesaTodas(){
       Hashtable xNotas = obtenerNotas();
       Hashtable hTodas = new Hashtable();       
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             Integer estado = new Double(""+((Hashtable)xNotas.get(numeronota)).get("estado")).intValue();
             if(estado==0)
            {
               String nombreMesa=""+((Hashtable)xNotas.get(numeronota)).get("nombremesa");
                   if(nombreMesa!=null && !nombreMesa.equals("null") && !nombreMesa.isEmpty()){
                       Vector retVal = new Vector();
                       // Names are grouped per table. A table with several open notes gets a
                       // Vector with one name per note.
                       if(hTodas.containsKey(mesaCurrent)){
                           retVal = (Vector)hTodas.get(mesaCurrent);
                       }
                       retVal.add(nombreMesa);
                       hTodas.put(mesaCurrent, retVal);
                   }
            }

       }

       return hTodas;

   }


public boolean imprimeFacturaTicket()
{
  if(imprimeFacturaTicket==null)
  {   
      try
      {
          imprimeFacturaTicket = inter.imprimeFacturaTicket();
      }
      catch(Exception e)        
      {
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          return false;
      }
   }
   return imprimeFacturaTicket;
}



public int NumeroDeImpresionesFacturaTicket()
{
  if(NumeroDeImpresionesFacturaTicket==null)
  {   
      try
      {
          NumeroDeImpresionesFacturaTicket = inter.NumeroDeImpresionesFacturaTicket();
      }
      catch(Exception e)        
      {
          e.printStackTrace();         
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
          // -1 replaces the count and is not cached, so callers must treat a negative number as
          // unknown.
          return -1;
      }
   }
   return NumeroDeImpresionesFacturaTicket;
}

public boolean validaMesaMesero() {
      
    if (validaMesaMesero == null) {
        try {
            validaMesaMesero = inter.validaMesaMesero();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return validaMesaMesero;
}

   public String getClasifiaciondeProducto(String claveproducto) {
        String clasificacion = "";
        Set<String> keys = catalogo.productosOrdenadosPorVendidos.keySet();
        
        // Every classification is scanned. If a product appears in several, the one visited last
        // wins, and the key set's iteration order decides which. The result is "" when the product
        // is not found.
        for (String key: keys) {           
            Vector tempClasifiaciones = (Vector) catalogo.productosOrdenadosPorVendidos.get(key );
            for(int jj=0;jj<tempClasifiaciones.size();jj++)
            {
                String tempProductoClasifiacion= ""+tempClasifiaciones.get(jj);
                if(claveproducto.equals(tempProductoClasifiacion) )
                {
                    clasificacion=key;
                }
            }
        }
     return clasificacion;
    }

     public int getNotadeComanda(int claveComanda) {
        int notaComanda = 0;
        Hashtable xNotas = obtenerNotas();
        System.out.println("claveComanda "+claveComanda);
        Enumeration  e = xNotas.keys();
        while( e.hasMoreElements()){
            int numeronota = (Integer )e.nextElement();
            Object comandasObj = ((Hashtable)xNotas.get(numeronota)).get("comandas");
            Vector comandasCurrent = comandasObj instanceof Collection ? new Vector((Collection)comandasObj) : null;
            if(comandasCurrent !=null){
                for(int jj=0;jj<comandasCurrent.size();jj++)
                { 
                    // Entries are compared through their string form, so a non-numeric entry
                    // throws NumberFormatException.
                    int comandaCurrent = Integer.parseInt(""+comandasCurrent.get(jj));
                    if(comandaCurrent==claveComanda)
                    {
                        notaComanda=numeronota;
                        break;
                    }        
                }
            } 
            // The inner break only leaves the comanda loop. This check stops the outer scan once a
            // match is found. The result is 0 when no note holds the comanda.
            if(notaComanda==numeronota) 
            {
                break;
            }
        }
     return notaComanda;
    }
     
   public int getMeserodeNota(Integer claveNota) {
     int meseroNota = 0;
     Hashtable xNotas = obtenerNotas();
     // claveNota must exist and have a mesero. Otherwise the lookup or unboxing throws
     // NullPointerException.
     meseroNota=(Integer)((Hashtable)xNotas.get(claveNota)).get("mesero");
    
     
     return meseroNota;
   }
      
 public boolean agregaCorreosAlPdf() {
      
    if (agregaCorreosAlPdf == null) {
        try {
            agregaCorreosAlPdf = inter.agregaCorreosAlPdf();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return agregaCorreosAlPdf;
}
 
 public boolean manejaTiempos() {
      
    if (manejaTiempos == null) {
        try {
            manejaTiempos = inter.manejaTiempos();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return manejaTiempos;
}

  public boolean manejaComandasxPersona() {
      
    if (manejaComandasxPersona == null) {
        try {
            // Unlike the other flags, a failed read is cached here. dameValor handles its own
            // exceptions and returns false, so false is stored and the server is never asked
            // again.
            manejaComandasxPersona= dameValor("VENTAS","38");
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return manejaComandasxPersona;
}
  
public boolean manejaComandasEnPantalla() {
     
      // Not cached, so the setting is read on every call. The answer is true when the text
      // contains "MONITOR" anywhere. On a read failure dameCadena gives "" and the answer is
      // false.
      String cadena=dameCadena("CONFIDENCIAL","59");
     
     return cadena.indexOf("MONITOR")>=0;
}

 public boolean ocultaPrecioBotonProducto() {
      
    if (ocultaPrecioBotonProducto == null) {
        try {
            ocultaPrecioBotonProducto = inter.muestraPrecioBotonProducto();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return ocultaPrecioBotonProducto;
}
 public boolean ManejaTiemposPorPestanas() {
      
    if (ManejaTiemposPorPestanas == null) {
        try {
            ManejaTiemposPorPestanas = inter.ManejaTiemposPorPestanas();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return ManejaTiemposPorPestanas;
}

 public boolean envioAutomaticoPaquete() {
      
    if (envioAutomaticoPaquete == null) {
        try {
            envioAutomaticoPaquete = inter.envioAutomaticoPaquete();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return envioAutomaticoPaquete;
}

public boolean esLaUltimaComanda(int claveNota, int claveComanda, double descuentoEfectivo) {
    // If the server call fails, the answer defaults to true. Nothing is cached, so the server is
    // asked on every call.
    boolean es  = true;
    try
      {
        es = inter.esLaUltimaComanda(claveNota,claveComanda,descuentoEfectivo) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return es;
}

public boolean soloImprimeUnaCuenta() {
      
    if (soloImprimeUnaCuenta == null) {
        try {
            soloImprimeUnaCuenta = inter.soloImprimeUnaCuenta();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }

    }
    return soloImprimeUnaCuenta;
}

public boolean RestringeMandarComanda() {
    if (RestringeMandarComanda == null) {
        try {
            RestringeMandarComanda = inter.RestringeMandarComanda();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
            return false;
        }
    }
    return RestringeMandarComanda;
}

public void liberaDescuentosXProducto(int numeroNota)
  {
      try
      {
        // After a reconnection the release is not repeated, so the caller must call again.
        inter.liberaDescuentosXProducto(numeroNota) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
  }
public boolean contieneProductoscero(Vector clavesProductos,int tipoVenta,int claveCliente,int persona,int claveAplicacion) {
    // If the server call fails, the answer defaults to false. It is not cached.
    boolean contiene =false;
    try
      {
        contiene = inter.contieneProductoscero(clavesProductos,tipoVenta,claveCliente,persona,claveAplicacion) ;
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return contiene;
  }

/**
 * Reads a flag through TalleNix with the same disconnect dialog. Any failure answers
 * false, and nothing is cached here.
 */
public boolean dameValor(String clavecconfiguracion,String opcion) {
    boolean contiene =false;
    try
      {
        contiene = talleNix.dameValor(clavecconfiguracion,opcion);
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return contiene;
  }


/**
 * Reads a text setting through TalleNix with the same disconnect dialog. Any failure
 * answers "".
 */
public String dameCadena(String clavecconfiguracion,String opcion) {
    String cadena ="";
    try
      {
        cadena = talleNix.dameCadena(clavecconfiguracion,opcion);
      }
      catch(Exception e)
      {
          System.out.println(e);
          mensaje=e.toString();
          pdv_2.cdmensajeDesconexion.showAndWait();
          if(!pdv_2.cdmensajeDesconexion.reconexion)
          {
              System.exit(-1);
          }
          else
          {
              pdv_2.cdmensajeDesconexion.reconexion=false;
          }
      }
    return cadena;
  }

  public Integer getClaveNotaPorNumeroDeMesa(Integer numeroMesa) {
       Hashtable xNotas = obtenerNotas();
       Enumeration  e = xNotas.keys();
       while( e.hasMoreElements() ){
             Integer numeronota = (Integer )e.nextElement();
             Integer mesaCurrent = (Integer)((Hashtable)xNotas.get(numeronota)).get("mesa");
             Integer estadoNota =(Integer) ((Hashtable )xNotas.get(numeronota)).get("estado"); 
             // Notes with estado 1, -1 or 5 are ignored. Hashtable order is unspecified, so if
             // several notes qualify, any one of them may be returned. 0 means none qualifies.
             if(mesaCurrent.equals(numeroMesa) && estadoNota != 1 && estadoNota!=-1 && estadoNota!=5){
                return numeronota;
             }
       }
     return 0;
  }

	public String getResumenDeNota(Integer claveNota){
		try{
			// Returns "" if the remote call fails, without the disconnection dialog used by the
			// other methods.
			Hashtable notaResumen = notasGet(new Integer(claveNota));
			System.out.println("getResumenDeNota notaResumen:"+notaResumen);
			String linea = inter.laCuentaEnComandera(notaResumen, 0.0, false);
			return linea;
		}catch(RemoteException ex){
			Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
			return "";
		}
	}
	public boolean HayLectoraOneTouch(){
		// null means the check has not run yet. Any failure is stored as false, so the check is
		// never retried.
		if(HayLectoraOneTouch == null){
			try{
				// If this call fails, the server is not asked at all. A missing native library
				// shows up as UnsatisfiedLinkError, which is an Error rather than an Exception and
				// needs its own catch.
				CapturaHuella.compararHuellas(null, null);
				HayLectoraOneTouch = inter.HayLectoraOneTouch();
			}catch(Exception e){
				HayLectoraOneTouch = false;
				return false;
			}
			catch(UnsatisfiedLinkError e){
				HayLectoraOneTouch = false;
				return false;
			}
		}
		return HayLectoraOneTouch;
	}
	 public boolean FiltraMesasPorMesero(){
        if(FiltraMesasPorMesero == null){
            try {
                // On failure this shows the disconnection dialog. The process exits if reconexion
                // stays false; otherwise the flag is reset and false is returned. The failure is
                // not stored, so the next call asks the server again.
                FiltraMesasPorMesero = inter.FiltraMesasPorMesero();
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return false;
            }
        }
        return FiltraMesasPorMesero;
    }
	 public Hashtable buscaClienteDomicilioClave(String claveCliente){
        Hashtable retData = new Hashtable();
        try{
            retData = inter.obtieneClienteDomicilioPorClave(claveCliente);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retData;
    }
    public String PropinaExcedeLimite(Double total,Double propina){
        String retVal = "";
        try{
            retVal = inter.PropinaExcedeLimite(total,propina);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retVal;
    }
    public String obtieneResumenPagoNota(Integer claveNota,boolean manejaPlataforma){
        String retVal = "";
        try{
            retVal = inter.obtieneResumenPagoNota(claveNota, manejaPlataforma);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retVal;
    }
    public  int getImpresionesCuenta(){
        // -1 is returned on failure but not stored, so a later call retries.
        if(getImpresionesCuenta == null){
            try {
                getImpresionesCuenta = inter.getImpresionesCuenta();
            } catch (Exception ex) {
                ex.printStackTrace();
                mensaje = ex.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return -1;
            }
        }
        return getImpresionesCuenta;
    }
	    public int getImpresionesCuentaDomicilios(){
	        // When this setting yields -1, the general account print count is used instead.
	        int cantidad = Formato.obtenEntero(dameCadena("IMPRESI\u00d3N","8"));
	        if(cantidad==-1)
	            cantidad = getImpresionesCuenta();
	        return cantidad;
	    }
    public int getImpresionesPago(){
        if(getImpresionesPago == null){
            try {
                getImpresionesPago = inter.getImpresionesPago();
            } catch (Exception ex) {
                ex.printStackTrace();
                mensaje = ex.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if(pdv_2.cdmensajeDesconexion.reconexion==false){
                    System.exit(-1);
                }else{
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
                return -1;
            }
        }
        return getImpresionesPago;
    }
	
	public Vector obtieneIntencionesPagoLealtad(int claveNota){
		Vector obtieneIntencionesPagoLealtad = new Vector();
		try{
			obtieneIntencionesPagoLealtad = inter.obtieneIntencionesPagoLealtad(claveNota);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return obtieneIntencionesPagoLealtad;
	}
	public void GuardaPagoPuntosLealtad(int clavenota,String correo,String clavecliente,int puntos, int personas){
		try{
			int imprime = Formato.imprimeCuentaPago("pago",this);
			// A print answer of 1 is sent to the server as -1, and any other value passes through
			// unchanged.
			if(imprime==1)
				imprime = -1;
			inter.GuardaPagoPuntosLealtad(clavenota, correo, clavecliente, puntos, subcajero, imprime, personas);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public void ajustarInventario(String claveProducto,double cuantos,String claveMateria,String claveUsuario, String clavemotivoajuste, Hashtable registro){
		try{
			inter.ajustarInventario(claveProducto, cuantos, claveMateria, claveUsuario, clavemotivoajuste, registro);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public Vector queElementos(String clave){
		Vector elementos = new Vector();
		try{
			elementos = inter.queElementos(clave);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return elementos;
	}
	public double cuantosExisten(String claveMateria){
		double cuantos = 0;
		try{
			cuantos = inter.cuantosExisten(claveMateria);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return cuantos;
	}
	public Hashtable dameProductosBloqueados(){
		Hashtable productos = new Hashtable();
		try{
			productos = inter.dameProductosBloqueados();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		return productos;
	}
	public void guardaProductoBloqueado(String claveProducto, String motivo){
		try{
			inter.guardaProductoBloqueado(claveProducto, motivo);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public void eliminaProductoBloqueado(String claveProducto, String motivo){
		try{
			inter.eliminaProductoBloqueado(claveProducto, motivo);
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	public Hashtable getVisitasProductos(){
		return catalogo.visitasProductos;
	}
	public boolean notaContieneProducto(String ClaveProducto){
		boolean contieneProducto = false;
		System.out.println("----->>> notaContieneProducto this.nota:"+nota);
		// Requires nota to be set and to hold a "cantidades" table. Keys are compared as text and
		// the quantity is not checked, unlike notaContieneProductoRegaloLealtad.
		Hashtable httemporal2 = (Hashtable) nota.get("cantidades");
		Enumeration enu = httemporal2.keys();
		while (enu.hasMoreElements ()){
			String productoEnNota = enu.nextElement().toString();
			System.out.println("----->>> notaContieneProducto productoEnNota:"+productoEnNota+", ClaveProducto:"+ClaveProducto);
			if(productoEnNota.equals(ClaveProducto)){
				contieneProducto = true;
				break;
			}
		}
		return contieneProducto;
	}
	public void revisaVersion(){
        try{
        	boolean esMismaVersion = inter.checkVersion(PDV.liberacion);
            if(!esMismaVersion){
            	// On a version mismatch, versionesArchivos.xml is deleted before exiting. The
            	// process exits whichever button is pressed.
            	String ARCHIVO = "file:///"+Formato.sysroot+"//talvatec//include//config//versionesArchivos.xml";
            	Formato.borrarArchivo(ARCHIVO);                
                JOptionPane.showConfirmDialog(null,"El sistema deberá cerrarse debido a que no es la misma version que el sistema de caja","Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                System.exit(-1);
            }
        }catch(Exception e){			
			System.out.println(e+"NO SE CONECTO");
			mensaje = "NO";
		}
    }
	public void reUbicaMesa(int mesa, double x, double y, String seccion, String tipoMesa){
		try{
			inter.reUbicaMesa(mesa, x, y,seccion,tipoMesa);
			// All four table maps are reloaded after the move so the local copies match the
			// server.
			MesasPosicionX = inter.getMesasPosicionX();
            MesasPosicionY = inter.getMesasPosicionY();
            MesasTipo = inter.getMesasTipo();
            MesasSeccion = inter.getMesasSeccion();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	/*
	 * en esta funcion se obtendra una cadena con las visitas premiadas separadas por '#'
	 * si no existe regresa una cadena vacia
	 */
	@SuppressWarnings("unchecked")
	public String notaContieneProductoRegaloLealtad(){
		// Values in visitasProductos are either a Vector of product keys or a single key String. A
		// String value makes the Vector cast below throw, and the catch then handles it as one
		// key.
		Hashtable visitasProductosTemp = catalogo.visitasProductos;
		String visitasExistentes = "";
		Vector visitasPremiadaExistente = new Vector();
		Hashtable httemporal2 = (Hashtable)nota.get("cantidades");
		Enumeration enu = visitasProductosTemp.keys();
		while (enu.hasMoreElements ()){
			String visitaPremiada = enu.nextElement().toString();
			String claveProductoRegalo;
			
			try{
				Vector productosVisitaPremiada = (Vector)visitasProductosTemp.get(visitaPremiada);
				
				for(int ii=0;ii<productosVisitaPremiada.size();ii++){
					claveProductoRegalo = productosVisitaPremiada.get(ii)+"";
					// A gift product counts only if its quantity in the bill is above zero.
					if(httemporal2.get(claveProductoRegalo)!=null){
						if(Formato.obtenDouble(httemporal2.get(claveProductoRegalo).toString())>0){
							visitasPremiadaExistente.add(visitaPremiada);
						}
					}
				}
			}catch (Exception ex) {
				claveProductoRegalo = (String)visitasProductosTemp.get(visitaPremiada);
				if(httemporal2.get(claveProductoRegalo)!=null && !visitasPremiadaExistente.contains(visitaPremiada)){
					if(Formato.obtenDouble(httemporal2.get(claveProductoRegalo).toString())>0)
						visitasPremiadaExistente.add(visitaPremiada);
				}
			}
		}
		// Every visit gets a trailing '#', so two visits give "3#5#" rather than "3#5".
		for(int ii=0;ii<visitasPremiadaExistente.size();ii++)
			visitasExistentes+=visitasPremiadaExistente.get(ii)+"#";
		return visitasExistentes;
	}
	public ObservableList<metodosPago> obtieneDatosFormaDePago(String tipoPagoS){
        if(items != null){
            return items;
        }
        ObservableList<metodosPago> items = FXCollections.observableArrayList();
        try{
            // The configuration string is fetched only once, and later calls reuse tiposPago.
            if(tiposPago == null || tiposPago.isEmpty()){
                tiposPago = inter.dameCadena("FACTURACION ELECTRONICA","13");
            }
            // tiposPago is a '|'-separated list of "valor,concepto,tipo" entries, such as
            // "A,Uno,1|B,Dos,2". With tipoPagoS "2" only B is kept, and with "0" both are kept. An
            // entry with fewer than three fields throws, which empties the whole list below.
            StringTokenizer token = new StringTokenizer(tiposPago,"|");
            System.out.println("token: " + token);
            while(token.hasMoreTokens()){
                String tp = token.nextToken();
                StringTokenizer token2 = new StringTokenizer(tp,",");
                if(token2.countTokens() > 0){
                    String valor = token2.nextToken();
                    String concepto = token2.nextToken();
                    String tipoPago = token2.nextToken();
                    metodosPago mp = new metodosPago(valor,concepto,Formato.obtenEntero(tipoPago));
                    if(tipoPagoS.compareTo("0") == 0){
                        items.add(mp);
                    }else if(tipoPago.compareTo(tipoPagoS) == 0){
                        items.add(mp);
                    }
                }else{
                    System.out.println("Errro en variable de configuración: " + tiposPago);
                }
            }
        }catch(Exception e){
            items = FXCollections.observableArrayList();
            System.out.println(e+"NO SE CONECTO");
            mensaje = "NO";
        }
        // An empty result, whether caused by a failure or by a filter that matched nothing, shows
        // an error. It then falls back to a single entry "99"/"Otros" with type 2, so callers
        // never receive an empty list.
        if(items.isEmpty()){
            ConfirmationDialog mensaje = new ConfirmationDialog(pdv_2.getRoot().getScene().getWindow(),"Ocurrio un error al cargar el \ncatálogo de Metodos de Pago SAT",1,pdv_2.oCajeroV,pdv_2);
            mensaje.setSide(Side.BOTTOM);
            mensaje.showAndWait();
            metodosPago mp = new metodosPago("99","Otros",2);
            items.add(mp);
        }
        return items;
    }
	public int estableceMetodoPago(int tipoPago,ObservableList<metodosPago> metodosPago1,Hashtable nota){
        // Returns 0 when no entry matches tipoPago. When several entries match, the last one wins.
        int indice = 0;
        int mixto = 0;
        // This local list of voucher numbers from the bill shadows the field. The field is the
        // full voucher table, refreshed by obtieneBauchers() before the loop reads it. A number
        // with no entry in that table leads to a NullPointerException, which this method does not
        // catch.
        Vector bauchers = (Vector)nota.get("bauchers");
        obtieneBauchers();
        for(int i = 0;i < metodosPago1.size();i++){
            metodosPago mp = metodosPago1.get(i);
            if(mp.formaDePago == tipoPago){
                if(1 == tipoPago){
                    for(int bau = 0;bau < bauchers.size();bau++){
                        int numeroBaucher = (Integer)bauchers.get(bau);
                        Hashtable baucherTemporal = (Hashtable)this.bauchers.get(new Integer(numeroBaucher));
                        //la parte decimal de la autorizacion define el metodo de pago
                        Double autoriza = Formato.obtenDouble(baucherTemporal.get("autorizacion")+"");
                        // The fraction of the authorization number selects the card kind. For
                        // example, 1234.12 gives about 0.12, which is inside [0.09, 0.19), so the
                        // entry with formaDePago 1 is kept. 1234.25 gives 0.25 and switches to the
                        // entry with formaDePago 7. Floating subtraction leaves small errors, so
                        // values right at 0.09 or 0.19 may land on either side.
                        Double creditodebito = autoriza - autoriza.intValue();
                        if(creditodebito.compareTo(0.09 ) >= 0 && creditodebito.compareTo(0.19) < 0){
                            // mixto records which kinds have been seen: 0 means none, 1 only the
                            // first range, 2 only the other range, and 3 both. Once it reaches 3
                            // it stays 3.
                            if(mixto == 0 || mixto == 1){
                                indice = i;
                                mixto = 1;
                            }else{
                                mixto = 3;
                            }
                        }else{
                            for(int l = 0;l < metodosPago1.size();l++){
                                metodosPago mpc = metodosPago1.get(l);
                                if(mpc.formaDePago == 7){
                                    if(mixto == 0 || mixto == 2){
                                        indice = l;
                                        mixto = 2;
                                    }else{
                                        mixto = 3;
                                    }
                                }
                            }
                        }
                    }
                    // When a bill has vouchers of both kinds, the entry with formaDePago 3 is
                    // chosen. If the list holds no such entry, indice keeps the last single-kind
                    // choice.
                    if(mixto == 3){
                        for(int k = 0;k < metodosPago1.size();k++){
                            metodosPago mpm = metodosPago1.get(k);
                            if(mpm.formaDePago == 3){
                                indice = k;
                            }
                        }
                    }
                }else{
                    indice = i;
                }
            }
        }
        return indice;
    }
	public double getTotalEfectivo(){
		try{
			return inter.getTotalEfectivo();
		}catch(Exception e){
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			if(pdv_2.cdmensajeDesconexion.reconexion==false){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// After a reconnection the total is reported as 0.
		return 0;		
	}
	public void obtieneBauchers(){
        try{
            bauchers = inter.obtieneBauchers();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }
	public Hashtable obtieneFoliosMesas(){
        Hashtable foliosMesas = new Hashtable();
        try{
            foliosMesas = inter.obtieneFoliosMesas();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return foliosMesas;
    }
	public void eliminaFoliosMesas(String mesa){
        try{
            inter.elimnaFoliosMesas(mesa);
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }
	public int cuantasNotasPorFolio(int folio){
        // After a reconnection the count defaults to 1.
        int i = 1;
        try{
            i = inter.cuantasNotasPorFolio(folio);
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return i;
    }
	public Hashtable obtieneProductosConteo(){
        Hashtable productosConteo = new Hashtable();
        try{
            productosConteo = inter.obtieneProductosConteo();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return productosConteo;
    }
	public Hashtable obtieneAjustesRealizados(){
        Hashtable ajustesRealizados = new Hashtable();
        try{
            ajustesRealizados = inter.obtieneAjustesRealizados();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return ajustesRealizados;
    }
	public boolean getBloqueaOperacion(){
        try{
            return inter.getBloqueaOperacion();
        }catch(Exception e){
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }
	public boolean guardaInformacionValeTemp(String ClaveNota,Hashtable Anticipo) {
        boolean regreso = false;
        try{
            regreso = inter.guardaInformacionValeTemp(ClaveNota,Anticipo);
        }catch(Exception ex){
            ex.printStackTrace();
            mensaje = ex.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if(pdv_2.cdmensajeDesconexion.reconexion==false){
                System.exit(-1);
            }else{
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return regreso;   
    }

	public String GuardaClienteOfdp(String NombreCliente)
	{
		String regreso = "";
		try
		{
		    regreso = inter.GuardaClienteOfdp(NombreCliente);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    // Cleared so the next failure asks the user again instead of reusing this answer.
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return regreso;
	}

	public boolean guardaInformacionVale(String ClaveNota)
	{
		boolean regreso = false;
		try
		{
		    regreso = inter.guardaInformacionVale(ClaveNota, subcajero);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return regreso;
	}

	public void imprimeTicketAnticipo(String claveNota)
	{
		try
		{
		    inter.imprimeTicketAnticipo(claveNota);
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	}

	/**
	 * On failure the field keeps its previous value, "SINCLAVE" until a call succeeds.
	 */
	public void claveProductoVale()
	{
		try
		{
		    claveProductoVale = inter.claveProductoVale();
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	}

	/**
	 * Unboxes claveSucursal, so calling this before it has been set throws NullPointerException.
	 */
	public double getClaveSucursal()
	{
	    return claveSucursal;
	}


	public Hashtable obtieneConteosRealizados()
	{
		Hashtable conteosRealizados = new Hashtable();
		try
		{
			conteosRealizados = inter.obtieneConteosRealizados();
		}
        catch(Exception ex)
        {
            ex.printStackTrace();
            mensaje=ex.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
		return conteosRealizados;
	}
	
	/**
	 * Returns an empty Vector instead of null after a failure and a reconnect.
	 */
	public Vector buscaClienteDomocilioNombreComandera(String nombreCliente)
	{
	    try
	    {
	        return inter.buscaClienteDomocilioNombreComandera(nombreCliente);
	    }
        catch(Exception e)
        {
            System.out.println(e);
        	mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	    return new Vector();
	}
	
	public String getHostPorNombreSucursal(String NombreSucursal)
	{
		String es="";
        try
        {
            es = inter.getHostPorNombreSucursal(NombreSucursal);

        }
        catch(Exception e)
        {
           System.out.println(e);
           mensaje = e.toString();
           pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}

        }
        return es;
	}

    /**
     * Returns 0 as the port when the call fails and the user reconnects.
     */
    public Integer getPortPorNombreSucursal(String NombreSucursal)
    {
        Integer es=0;
        try
        {
            es= inter.getPuertoRMISucursal(NombreSucursal);
        }
        catch(Exception e)
        {
           System.out.println(e);
           mensaje = e.toString();
           pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}

        }
        return es;
    }

	 public boolean HayConexion(String nombreSucursal)
	 {
	     boolean es=false;
	     try
        {
            es = inter.HayConexion(nombreSucursal);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
			return es;
	 }

	 public boolean validaNombreSucursal(String nombreSucursal)
	 {
	     boolean es=false;
	     try
        {
            es = inter.validaNombreSucursal(nombreSucursal);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
			return es;
	 }
	
	 /**
	  * On failure after a reconnect, the caller gets this fixed text instead of the server's
	  * reply.
	  */
	 public String transfiereNotaSucursalEstatus(Integer claveNota, String nombreSucursal)
	 {
	     try
        {
	        System.out.println("transfiriendo "+claveNota+" a "+nombreSucursal);
	        return inter.transfiereNotaSucursalEstatus(claveNota, nombreSucursal, subcajero);
        }

        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
			return "No se ha podido enviar el pedido.";
        }
	 }

	 /**
	  * Counts pending delivery records whose "notificacion" is the Integer 0. After a failure and
	  * a reconnect, the count is 0.
	  */
	 public synchronized Integer obtieneNotificacionesNuevas()
	 {
		 Integer retval = 0;
		 Vector vData = new Vector();
	     try
        {
	        vData = inter.obtieneDomiciliosPendientes();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        for(int i=0;i<vData.size();i++)
        {
        	Hashtable rec = (Hashtable)vData.get(i);
        	if(vData.get(i) != null && rec.get("notificacion") != null && ((Integer)rec.get("notificacion")).equals(0))
        		retval++;
        }
	     return retval;
	 }
	 
	 public Vector obtieneEntrantes()
	 {
	     Vector vData = new Vector();
	     try
	     {
	         vData = inter.obtieneEntrantes();
	     }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	     return vData;
	 }

	 public void notificacionesLeidas()
	 {
	     try
        {
	        inter.NotificacionesLeidas();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	 }

	 public Vector buscaClienteDomicilioNombre(String nombreCliente)
	{
		 Vector retData = new Vector();
        try
        {
    	 retData = inter.buscaClienteDomicilioNombre(nombreCliente);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
	}
 

	public boolean puedeTransferirDomicilios()
    {
    	return dameValor("VENTAS", "25");
    }
	
    public Vector obtieneColonias()
    {
		 Vector retData = new Vector();
        try
        {
    	 retData =  inter.obtieneColonias();
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }
    
    public Hashtable obtieneSucursalesColonias(String colonia)
    {
		 Hashtable retData = new Hashtable();
        try
        {
    	 retData =  inter.obtieneSucursalesColonias(colonia);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }

    public String obtieneCPPorColonia(String colonia)
    {
		String retData ="";
        try
        {
    	 retData =  inter.obtieneCPPorColonia(colonia);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }
    
    /**
     * Defaults to 1 person when there is no note or no "personas" entry.
     */
    public int getcolocaPersonas()
    {
    	if(nota != null &&  nota.containsKey("personas") && nota.get("personas") != null)
        return Formato.obtenEntero(nota.get("personas").toString());
    	else
    		return 1;
	}
	
	public void asignandoaPersona(int persona)
	{
		if(nota != null)
		nota.put("asignandoaPersona", new Integer(persona));
	}
	
	/**
	 * Defaults to person 1 when the value is missing or is not a whole number.
	 */
	public int getasignandoaPersona()
	{
		if(nota!=null && nota.get("asignandoaPersona") != null && Validacion.esNumeroEntero(nota.get("asignandoaPersona").toString()))
		return Formato.obtenEntero(nota.get("asignandoaPersona").toString());
		return 1;
	}
	
    /**
     * Coloca la persona y su clave en la comanda de la nota actual,
     * creando la comanda si aun no existe.
     * @param persona
     * @param clave
     */
    public void colocaPersonasComanda(int persona,String clave)
    {
      
        if(nota == null)
            return;
	    // Recorded before the comanda exists, so it also runs for an already open comanda.
	    tomaNota((Integer) nota.get("numero"), "MESERO " + mesero);
	    if(comanda == null)
	    {
	    	System.out.println("2.- La comanda es nula");
	        // The first person creates the comanda, tied to the note's numero and mesa. Later
	        // calls only add persons.
	        comanda =  new ComandaLigera(this.generaNumero());
	        comanda.fecha = new String(this.darformatoFecha_Hora());
	        comanda.colocaNota((Integer) nota.get("numero"), (Integer) nota.get("mesa"));	
	        comanda.colocaPersona(persona, clave);
	    }
	    else
	    {
	    	System.out.println("2.- La comanda NO es nula");
	    	comanda.colocaPersona(persona, clave);
	    }
    }
    
    public Hashtable distribuyeComandasSeparacion(Hashtable original,Hashtable nueva)
    {
    	Hashtable retData = new Hashtable();
        try
        {
    	 retData =  inter.distribuyeComandasSeparacion(original,nueva);
        }
        catch(Exception e)
        {
            System.out.println(e);
            mensaje = e.toString();
            pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
        return retData;
    }

	public void CierreComandaBarra(int clavecomanda,int clavebarra)
	{
    	try
    	{
    		inter.CierreComandaBarra(clavecomanda,clavebarra);
    	}
    	catch (Exception e)
    	{
    		System.out.println(e);
    		mensaje = e.toString();
    		pdv.cdmensajeDesconexion.showAndWait();
    		if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
	    }
	}
	/**
	 * Only a positive answer is cached in blesVersion, so the server is asked again on every call
	 * until it reports version 33.
	 */
	public boolean esVersion33()
	{
		try
		{
			if(blesVersion==null || blesVersion.isEmpty()){
			if(inter.esVersion33())
			{
			blesVersion = "33";
			return true;
			}
			else
				return false;
			}
			else if(!blesVersion.equals("33")){
			return false;
			}
			else
			{
			return true;
			}
    	}
    	catch (Exception e)
    	{
    		System.out.println(e);
    		mensaje = e.toString();
    		pdv.cdmensajeDesconexion.showAndWait();
    		if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
    		return false;
	    }
	}
	
	/**
	 * Only for tipoVenta 3 with a non-empty price list; productoDom holds "clave|porcentaje" and
	 * the loop keeps the last pair. The delivery product's own importe is left out of the base so
	 * an old charge is not compounded: importes A=100, B=50 at 10% give a base of 150, a charge of
	 * 15.00 and totaltemp 165. Percentages above 100 leave both tables and totaltemp untouched.
	 */
	private void asignarCostoDomicilio(Hashtable importes,Hashtable precios)
	{
		/**
		 * validamos si tiene costo de domicilio activo
		 */
		if(this.tipoVenta==3 && precios.size()>0 && productoDom != null && !productoDom.equals("") && productoDom.contains("|"))
		{
			StringTokenizer token = new StringTokenizer(productoDom, "|");
			String claveprod = "";
			double porcentaje = 0;
			while (token.hasMoreTokens())
			{
				claveprod = token.nextToken();
				porcentaje = Formato.obtenDouble(token.nextToken().toString());
			}
			if(porcentaje<=100)
			{
				Enumeration e = importes.keys();
				double valor = 0.0;
				while (e.hasMoreElements())
				{
					String clave = e.nextElement().toString();
					if(!clave.equals(claveprod))
		    			valor+= Formato.obtenDouble(importes.get(clave).toString());
				}
				this.totaltemp = valor;
				// Rounded to 2 decimals before it goes into both tables, so precios, importes and
				// totaltemp agree.
				double preciodomiciliotemp = Formato.redondea(totaltemp*porcentaje/100.0, 2);
				/**
				 * Afectamos la lista de precios y de importes
				 */
				precios.put(claveprod, preciodomiciliotemp);
				importes.put(claveprod, preciodomiciliotemp);
				totaltemp+=preciodomiciliotemp;
			} 
		}
	}

	/**
	 * Keys are "producto|..." and only the part before the first "|" is compared, so every
	 * price-list entry of one product is summed.
	 */
	public double getListaTotalPromedio(String claveProducto, Hashtable listaPrecioimportes)
	{
		Enumeration e = listaPrecioimportes.keys();
		String claveProductoTemp = "";
		double totalPromedio = 0;
		while(e.hasMoreElements()){
			Object clave = e.nextElement();
			StringTokenizer st = new StringTokenizer(clave.toString(),"|");
			if(st.hasMoreElements()){
				claveProductoTemp = st.nextToken();
			}
			if(claveProductoTemp.equals(claveProducto)){
				totalPromedio += Formato.obtenDouble(listaPrecioimportes.get(clave).toString());
			}
		}
		
		return totalPromedio;
		
	}

	/**
	 * Average unit price: the total divided by the summed quantities of the product, e.g. 90 over
	 * quantities 2 and 1 gives 30.00. When no key matches, cantidad stays 0 and the division is by
	 * zero.
	 */
	public double getListaPrecioPromedioPrecio(String claveProducto, double totalPromedio, Hashtable listaPreciocantidades)
	{
		Enumeration e = listaPreciocantidades.keys();
		String claveProductoTemp = "";
		double cantidad = 0;
		while(e.hasMoreElements()){
			Object clave = e.nextElement();
			StringTokenizer st = new StringTokenizer(clave.toString(),"|");
			if(st.hasMoreElements()){
				claveProductoTemp = st.nextToken();
			}
			if(claveProductoTemp.equals(claveProducto)){
				cantidad += Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
			}
		}

		return Formato.Redondear(totalPromedio / cantidad, 2);
		
	}
	
    /**
     * Keys of listapreciocomanda are "producto|comanda". Returns the first key whose product,
     * comanda and quantity in the note's listaPreciocantidades all match, and removes it from the
     * caller's table, so repeated calls with the same arguments hand out distinct keys. Returns ""
     * when nothing matches. Needs a note that holds listaPreciocantidades.
     */
    public String obtenerListaPrecioDatos(Hashtable listapreciocomanda, String claveproducto, int clavecomanda, String cantidadproducto)
    {
    	Enumeration e = listapreciocomanda.keys();
    	String clave    = "";
    	String listaprecioclave = "";
    	String listaprecioclavecomanda = "";
    	Hashtable listaPreciocantidades = (Hashtable) nota.get("listaPreciocantidades");
		if(listaPreciocantidades.size()>0){
	    	while(e.hasMoreElements()){
	    		clave = e.nextElement().toString();
	    		StringTokenizer st = new StringTokenizer(clave,"|");
	    		if(st.hasMoreElements()){
					listaprecioclave = st.nextToken();
					listaprecioclavecomanda = st.nextToken();
				}
				if(claveproducto.equals(listaprecioclave))
				{
					if(clavecomanda == Formato.obtenEntero(listaprecioclavecomanda))
					{
						if(listaPreciocantidades.containsKey(clave)){
							if(Formato.obtenDouble(listaPreciocantidades.get(clave).toString()).doubleValue() == Formato.obtenDouble(cantidadproducto)){
								// Removing inside the enumeration is followed straight away by the
								// return, so the enumeration is not advanced again.
								listapreciocomanda.remove(clave);
								return clave;
							}
						}
					}
				}
	    	}
		}
    	return "";
    }

	/**
	 * Loaded lazily from the XML file on first use. The entry is keyed by "archivo_ubicacion" and
	 * matches only when both the stored location and the version are equal.
	 */
	public boolean verificaVersionArchivo(String nombreArchivo, String ubicacion, String version)
	{
		if(controlVersionArchivos==null)
		{
			controlVersionArchivos = Formato.hashtableFromFile(Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
		}
		if(controlVersionArchivos.containsKey(nombreArchivo+"_"+ubicacion))
		{
			Hashtable datos = (Hashtable) controlVersionArchivos.get(nombreArchivo+"_"+ubicacion);
			if(datos.containsKey("ubicacion") && datos.get("ubicacion").toString().equals(ubicacion) && datos.containsKey("version") && datos.get("version").toString().equals(version))
			{
				return true;
			}
		}
		System.out.println("controlVersionArchivos: "+controlVersionArchivos);
		return false;
	}
	
	/**
	 * Shares the lazily loaded table with verificaVersionArchivo and rewrites the whole file after
	 * every single update.
	 */
	public void actualizaVersionArchivo(String nombreArchivo, String ubicacion, String version)
	{
		if(controlVersionArchivos==null)
		{
			controlVersionArchivos = Formato.hashtableFromFile(Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
		}
		Hashtable datos = new Hashtable();
		datos.put("ubicacion", ubicacion);
		datos.put("version", version);
		controlVersionArchivos.put(nombreArchivo+"_"+ubicacion, datos);
		Formato.hashtableToFile(controlVersionArchivos, Formato.sysroot+"/talvatec/include/config/versionesArchivos.xml");
	}
	
	/**
	 * Both folio calls build the same owner identifier, so a release matches the identifier used
	 * by the other call.
	 */
	public void quitaFolioElectronicoReservado(int folioElectronico)
	{
		try
		{
			inter.quitaFolioElectronicoReservado(folioElectronico, "COM_" + this.iddisco() + "_" + this.idSession);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public void desbloqueaFolioElectronicoReservado(int folioElectronico)
	{
		try
		{
			inter.desbloqueaFolioElectronicoReservado(folioElectronico, "COM_" + this.iddisco() + "_" + this.idSession);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public String getLastOrder()
	{
		String lastOrder = "";
		try
		{
			lastOrder = inter.getLastOrder();
		}
        catch(Exception e)
        {
        	System.out.println(e);
        	mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }

		return lastOrder;
	}

	/**
	 * Synchronized so concurrent polls do not overlap on the remote interface.
	 */
	public synchronized Vector obtienePedidosLinea()
	{
	     Vector vData = new Vector();
	     try
	     {
	        vData = inter.obtienePedidosLinea();
	     }
        catch(Exception e)
        {
            mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
        }
	    return vData;
	}

	public boolean obtieneEstatusMensajePedidosEnLinea()
	{
		boolean valor=false;
		try
		{
			valor = inter.obtieneEstatusMensajePedidosEnLinea();
		}
		catch(Exception e)
		{
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}

		return valor;
	}

	public void desactivaMensajePedidosEnLinea()
	{
		try
		{
			inter.desactivaMensajePedidosEnLinea();
		}
		catch(Exception e)
		{
			mensaje = e.toString();
		    pdv.cdmensajeDesconexion.showAndWait();
			if(!pdv.cdmensajeDesconexion.reconexion)
			{
			    System.exit(-1);
			}
			else
			{
			    pdv.cdmensajeDesconexion.reconexion = false;
			}
		}
	}

	/**
	 * Sends any pending comanda for a delivery nota, settles it by card when it was paid online,
	 * and then asks the server to dispatch it. It returns the server's reply, a busy message, or
	 * "" after a reconnect.
	 */
	public String atenderServicioADomicilio(String numeroNota, String cliente,
										    String telefono, String comentario){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		// The nota is usable only when it is free ("NADIE") or already held by this same mesero.
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		capturoNumeroNota(noNota);
		//si la nota no se ha mandado, se manda
		if(nota.get("comandas")==null || ((HashSet)nota.get("comandas")).isEmpty()){
			comanda = new ComandaLigera(generaNumero());
			comanda.fecha = new String(darformatoFecha_Hora());
			comanda.colocaNota((Integer)nota.get("numero"),
							   (Integer)nota.get("mesa"));
			
			// Orders that carry online packages or products are rebuilt from those maps. Any other
			// order is rebuilt from its descripciones.
			if(
				(nota.get("paqueteenlinea")!=null && !((Hashtable)nota.get("paqueteenlinea")).isEmpty()) || 
				(nota.get("productoenlinea")!=null && !((Hashtable)nota.get("productoenlinea")).isEmpty())
			){
				if(nota.get("paqueteenlinea")!=null && !((Hashtable)nota.get("paqueteenlinea")).isEmpty()){
			    Hashtable paqueteenlinea = (Hashtable) nota.get("paqueteenlinea");
			    Enumeration epaquete = paqueteenlinea.keys();
			    	boolean bandera = false;
			    	double cantidad = 0;
			    	String claveproductoTemp ="";
					String comentarioPaqueteTemp = "S/C";
			    	while (epaquete.hasMoreElements()){
						Object clavepaquete = epaquete.nextElement();
						// This map is rebuilt for each package, so pieces never mix across
						// packages. Two pieces with the same Orden keep only the last one read.
						Map<Double, Hashtable> piezasPaquetesHM = new HashMap<Double, Hashtable>();
						Hashtable detalleProducto = (Hashtable) paqueteenlinea.get(clavepaquete);
					    Enumeration eDetalleProducto = detalleProducto.keys();
						while (eDetalleProducto.hasMoreElements()){
							Object claveDetalle = eDetalleProducto.nextElement();
							Hashtable detallePaqueteTemp = (Hashtable) detalleProducto.get(claveDetalle);
						    Enumeration epaqueteTemp = detallePaqueteTemp.keys();
							String claveDetalleTemp = "";
							
							while (epaqueteTemp.hasMoreElements()){
								Hashtable hInfoPieza = new Hashtable();
								claveDetalleTemp = (String) epaqueteTemp.nextElement().toString();
								hInfoPieza = (Hashtable) detallePaqueteTemp.get(claveDetalleTemp);
								
								// The package entry is held back and added after its pieces. If a
								// package holds several package keys, the last one read wins.
								if(catalogo.esPaquete(claveDetalleTemp)){
									bandera = true;
									claveproductoTemp = claveDetalleTemp;
									cantidad = Formato.obtenDouble(hInfoPieza.get("Cantidad").toString());
									if(hInfoPieza.containsKey("Comentario") &&
											hInfoPieza.get("Comentario")!=null && 
											!hInfoPieza.get("Comentario").toString().equals("")){
										comentarioPaqueteTemp = hInfoPieza.get("Comentario").toString();
									}
								}else{
									// Every non-package piece must carry Cantidad, Comentario and
									// Orden, because toString is called on each of them.
									Hashtable infoTemp = new Hashtable();
									infoTemp.put("Cantidad", hInfoPieza.get("Cantidad").toString());
									infoTemp.put("Comentario", hInfoPieza.get("Comentario").toString());
									infoTemp.put("claveDetalleTemp", claveDetalleTemp);
									infoTemp.put("Orden", hInfoPieza.get("Orden").toString());
									piezasPaquetesHM.put(Formato.obtenDouble(hInfoPieza.get("Orden").toString()),infoTemp);
								}
							}
						}
						
						//Map sorted descendingly on key
						TreeMap<Double, Hashtable> sorted = new TreeMap<Double, Hashtable>(Collections.reverseOrder());
						sorted.putAll(piezasPaquetesHM);
						
						for(Map.Entry<Double, Hashtable> entry : sorted.entrySet()) {
						    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
						    Hashtable piezaPaqueteTemp = entry.getValue();
						    
						    comanda.agregaProducto(Formato.obtenDouble(piezaPaqueteTemp.get("Cantidad").toString()), 
								   piezaPaqueteTemp.get("claveDetalleTemp").toString(), 
								   queBarra(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   consultaDescripcion(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   (boolean) esPaquete(piezaPaqueteTemp.get("claveDetalleTemp").toString()), 
								   "*", 
								   esProductoPaquete(piezaPaqueteTemp.get("claveDetalleTemp").toString()),
								   getasignandoaPersona());
						    
							if(piezaPaqueteTemp.containsKey("Comentario") &&
									   piezaPaqueteTemp.get("Comentario")!=null && 
									   !piezaPaqueteTemp.get("Comentario").toString().equals("")){
								colocaComentarioComanda("AMBAS", piezaPaqueteTemp.get("Comentario").toString(),
										   piezaPaqueteTemp.get("claveDetalleTemp").toString(),Formato.darformatoFecha_Hora());
							}else{
								colocaComentarioComanda("AMBAS", "S/C",
										piezaPaqueteTemp.get("claveDetalleTemp").toString(),Formato.darformatoFecha_Hora());
							}		   
						}		
						
						// The package line goes after its pieces and gets its own comment, or
						// "S/C" when it has none.
						if(bandera){
							comanda.agregaProducto(cantidad, claveproductoTemp,
													queBarra(claveproductoTemp),
													consultaDescripcion(claveproductoTemp),
													(boolean) esPaquete(claveproductoTemp), "#", esProductoPaquete(claveproductoTemp),
													getasignandoaPersona());
							colocaComentarioComanda("AMBAS", comentarioPaqueteTemp,(String) claveproductoTemp.toString(),Formato.darformatoFecha_Hora());
							bandera = false;
						}
					}
				}
			    
			    if(nota.get("productoenlinea")!=null && !((Hashtable)nota.get("productoenlinea")).isEmpty()){
				    Hashtable productoenlinea = (Hashtable) nota.get("productoenlinea");
				    Enumeration eproducto = productoenlinea.keys();
				    
				    while (eproducto.hasMoreElements()){
						Object clave = eproducto.nextElement();
						// The quantity stays 0 when the product detail has no Cantidad entry.
						double cantidad = 0;
						String claveTemp = "";
						
						Hashtable detalleProducto = (Hashtable) productoenlinea.get(clave);
					    Enumeration eDetalleProducto = detalleProducto.keys();
						
						while (eDetalleProducto.hasMoreElements()){
							Object claveDetalle = eDetalleProducto.nextElement();
							if(claveDetalle.equals("Cantidad")){
								cantidad = Formato.obtenDouble(detalleProducto.get(claveDetalle).toString());
							}
						}
						
				        claveTemp = (String) clave.toString();
						// This drops everything up to two characters past the first dot. For
						// example, "2. 105" gives "105". With no dot, indexOf is -1, so only the
						// first character is dropped.
						claveTemp = claveTemp.substring(claveTemp.indexOf(".")+2, claveTemp.length());
						comanda.agregaProducto(cantidad, claveTemp,
											   queBarra(claveTemp),
											   consultaDescripcion(claveTemp),
											   (boolean) esPaquete(claveTemp), "", esProductoPaquete(claveTemp),
												getasignandoaPersona());
						
						if(detalleProducto.containsKey("Comentario") &&
								   detalleProducto.get("Comentario")!=null && 
								   !detalleProducto.get("Comentario").toString().equals("")){
							colocaComentarioComanda("AMBAS", 
									detalleProducto.get("Comentario").toString(),claveTemp,Formato.darformatoFecha_Hora());
						}else{
							colocaComentarioComanda("AMBAS", 
									"S/C",claveTemp,Formato.darformatoFecha_Hora());
						}
					}
				}
			    
			}else{
				Enumeration e = ((Hashtable) nota.get("descripciones")).keys();
				
				while(e.hasMoreElements()){
					String claveProducto = (String) e.nextElement().toString();
					
					double cantidad = 0;
					
					// A product with no entry in cantidades is added with quantity 0.
					if(	nota.get("cantidades")!=null && 
						((Hashtable) nota.get("cantidades")).containsKey(claveProducto)){
						cantidad = Formato.obtenDouble(((Hashtable) nota.get("cantidades")).get(claveProducto).toString());
					}
					comanda.agregaProducto(cantidad,claveProducto, queBarra(claveProducto),
							consultaDescripcion(claveProducto),esPaquete(claveProducto),"", esProductoPaquete(claveProducto),
							getasignandoaPersona());
				} 
			}
			
			// The general comment is added after all products and is not tied to any product key.
			if(comentario!=null && !comentario.equals("")){
				colocaComentarioComanda("AMBAS", 
						comentario,Formato.darformatoFecha_Hora());
			}
			
		}
		
		boolean pagadaEnLinea = false;
		String clavePedido = "";
		//checar si es pagado en linea
		if(nota.get("motivoCancelacion")!=null){
			//buscar el valor de |CLAVEPEDIDO=0212  y |PAGADAENLINEA|
			String motivoCancelacion = nota.get("motivoCancelacion").toString();
			// The flags are read from text markers inside motivoCancelacion, not from separate
			// fields.
			if(motivoCancelacion.indexOf("|PAGADAENLINEA|")>=0){
				pagadaEnLinea = true;
			}

			if(motivoCancelacion.indexOf("|CLAVEPEDIDO=") >=0){
				// 13 is the length of "|CLAVEPEDIDO=". The key runs to the end of the text minus
				// its last character, so "|CLAVEPEDIDO=0212|" gives "0212". The marker must
				// therefore come last and have at least one character after it. Any trailing text
				// makes the value non-numeric, and the value is then cleared.
				clavePedido = motivoCancelacion.substring(motivoCancelacion.indexOf("|CLAVEPEDIDO=")+13, motivoCancelacion.length());
				clavePedido = clavePedido.substring(0, clavePedido.length()-1);
				if(!Validacion.esNumeroEntero(clavePedido)){
					clavePedido = "";//si la clave Pedido no es número entero
					//entonces no será válida
				}
			}
			
			// The markers are blanked in nota once they have been parsed.
			nota.put("motivoCancelacion", "");
		}
		
		// This runs even when no new comanda was built, and it always runs before payment and
		// dispatch.
		mandaComanda();
		
		if(pagadaEnLinea){
			// The online payment covers the full adeudo with zero tip, and card type and
			// authorization are fixed values. nota must contain adeudo and claveTerminal.
			Hashtable h = new Hashtable();
			h.put("pago", new Double(nota.get("adeudo").toString()));
			h.put("propina", new Double(0));
			h.put("tipoTarjeta",new Integer(1));
			h.put("autorizacionTarjeta", new Double(1234));
			h.put("creditodebito",0.1);
			//se determina cual será la terminal
			if(
				Formato.obtenDouble(nota.get("claveTerminal").toString())>0 && 
				catalogo.existeTerminal(Formato.obtenEntero(nota.get("claveTerminal").toString()))){
				h.put("claveterminal", nota.get("claveTerminal"));
			}else if(Validacion.esNumero(dameCadena("VENTAS", "34"))){
				h.put("claveterminal",new Double(dameCadena("VENTAS", "34")));
			}else{
				if(
					(catalogo.terminales!=null && !catalogo.terminales.isEmpty())
				){
					h.put("claveterminal", Formato.obtenTerminalMenor(catalogo.catalogoTerminales));
				}else{
					h.put("claveterminal", 1.0);
				}
			}
			
			try {
				// nota is reloaded from the server after mandaComanda, so the payment sees the
				// state on the server.
				nota = inter.notasGet(Formato.obtenEntero(nota.get("numero").toString()));
				pagaCuentaTarjeta(h);
			} catch (Exception e) {
				// On a reconnect the flag is reset so the next failure asks again. Execution then
				// continues with default values.
				mensaje = e.toString();
				pdv_2.cdmensajeDesconexion.showAndWait();
				
				if(!pdv_2.cdmensajeDesconexion.reconexion){
					System.exit(-1);
				}else{
					pdv_2.cdmensajeDesconexion.reconexion = false;
				}
			}
		}
		
		
		try {
			// clavePedido is "" when the marker is missing or its value is not an integer.
			retval = inter.atenderServicioADomicilio(numeroNota, clavePedido, cliente, telefono, pagadaEnLinea);
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	public String obtieneFechaUltimoPedidoEnLinea() {
		String fecha ="";
		
        try {
			fecha = inter.obtieneFechaUltimoPedidoEnLinea();
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
        
        return fecha;
	}
	
	/*
	 * Función que regresa Vector con los pedidos en comedor
	 */
	public synchronized Vector obtienePedidosComedor() {
		Vector vData = new Vector();
		try {
			vData =  inter.obtienePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return vData;
	}

	public boolean obtieneEstatusMensajePedidosComedor() {
		boolean valor = false;
		try {
			valor =  inter.obtieneEstatusMensajePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return valor;
	}
	
	public void desactivaMensajePedidosComedor() {
		try {
			inter.desactivaMensajePedidosComedor();
			
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	/**
	 * This applies the same occupancy rule as home delivery. A false reply from the server becomes
	 * "Error", and a reconnect returns "".
	 */
	public String atenderPedidosComedor(String numeroNota, String clavePedido){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		try {
			boolean result = inter.atenderPedidosComedor(numeroNota, clavePedido);
			if(!result){
				return "Error";
			}else
				return "Surtido correctamnte";
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	/**
	 * This applies the same occupancy rule and returns the same values as atenderPedidosComedor.
	 */
	public String rechazarPedidosComedor(String numeroNota, String clavePedido){
		String retval = "";
		
		int noNota = Formato.obtenEntero(numeroNota);
		String quien = (String) quienOcupaNota(noNota);
		if(!quien.equals("NADIE") && !quien.equals("MESERO "+mesero)){
			return "La nota esta ocupada por "+quien;
		}
		
		try {
			boolean result = inter.rechazarPedidosComedor(numeroNota, clavePedido);
			if(!result){
				return "Error";
			}else
				return "Rechazado correctamnte";
		} catch (Exception e) {
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retval;
	}
	
	public synchronized Vector obtieneDetallePedidosComedor(String numeroNota, String clavePedido) {
		Vector vData = new Vector();
		try {
			vData =  inter.obtieneDetallePedidosComedor(numeroNota, clavePedido);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return vData;
	}
	
	public Hashtable obtieneCostoServicioDom(){
		Hashtable retData = new Hashtable();
		
		try {
			retData =  inter.obtieneCostoServicioDom();
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	public void actualizaCostoServicioDom(int clavecolonia, double nuevocosto){
		Hashtable retData = new Hashtable();
		
		try {
			inter.actualizaCostoServicioDom(clavecolonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	/**
	 * Client addresses are updated before the colony only when respuestaUpdateClienteDomicilio is
	 * 0. The default of -1 skips that step.
	 */
	public void actualizaColoniaServicioDom(int clavecolonia, 
											String colonia, 
											double nuevocosto, 
											String coloniaAnterior){
		Hashtable retData = new Hashtable();
		
		try {
			//con respuestaUpdateClienteDomicilio en 0 se actualiza primero
			//la colonia en los domicilios de los clientes
			if(respuestaUpdateClienteDomicilio == 0){
				// Failures here are handled inside the called method, so the colony update below
				// still runs after a reconnect.
				actualizarColoniaDomicilioCliente(coloniaAnterior, colonia);
			}
			inter.actualizaColoniaServicioDom(clavecolonia, colonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
	}
	
	public LinkedHashMap<Integer, String> obtieneColoniaServicioDom(){
		LinkedHashMap<Integer, String> retData = new LinkedHashMap<Integer, String>();
		
		try {
			retData =  inter.obtieneColoniaServicioDom();
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	/**
	 * This returns 0 when the call failed and the user reconnected.
	 */
	public int agregaColoniaServicioDom(String colonia, double nuevocosto){
		Hashtable retData = new Hashtable();
		
		try {
			return inter.agregaColoniaServicioDom(colonia, nuevocosto);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return 0;
	}

	public void actualizarColoniaDomicilioCliente(String coloniaAnterior, String coloniaNueva){
		Hashtable retData = new Hashtable();
		
		try {
			inter.actualizarColoniaDomicilioCliente(coloniaAnterior, coloniaNueva);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
	}
	
	public boolean existenClientesConColonia(String colonia){
		Hashtable retData = new Hashtable();
		
		try {
			return inter.existenClientesConColonia(colonia);
			
		} catch (Exception e) {
			System.out.println(e);
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// After a reconnect this reports that no clients use the colony.
		return false;
	}
	
	public String reimprimeComanda(int numeroNota, int comandaSeleccionada, boolean imprime){
		// mensaje stays "SI" on success and holds the exception text on failure, so callers can
		// check it after the call.
		mensaje = "SI";
		try {
			return inter.reimprimeComanda(numeroNota, comandaSeleccionada, imprime);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// "" here means the call failed and the user reconnected.
		return "";
	}
	
	public Vector obtenerNotasDomicilio() {
		Vector retData = new Vector();
		
		try {
			retData =  inter.consultaReporteDomicilio();
			
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		return retData;
	}
	
	public boolean registraFechaEntregaDomicilio(
			int claveSucursal, int claveNota, int claveControl, String fechaEntregaDomicilio, String nombreSucursal) {
		try {
			return inter.registraFechaEntregaDomicilio(claveSucursal, claveNota, claveControl, fechaEntregaDomicilio, nombreSucursal);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		
		// false also covers a failed call followed by a reconnect.
		return false;
	}
	
	public Hashtable consultaNotaSucursal(int claveNota, String nombreSucursal){
		try {
			Hashtable hTemp = new Hashtable();
			hTemp = inter.consultaNotaSucursal(claveNota, nombreSucursal);
			return hTemp;
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = e.toString();
			pdv_2.cdmensajeDesconexion.showAndWait();
			
			if(!pdv_2.cdmensajeDesconexion.reconexion){
				System.exit(-1);
			}else{
				pdv_2.cdmensajeDesconexion.reconexion = false;
			}
		}
		// Callers must handle null, which comes back after a failed call and a reconnect.
		return null;
	}

    public String getResumenDeNotaSucursal(Integer claveNota, String nombreSucursal) {
        try {
            Hashtable notaResumen = consultaNotaSucursal(claveNota, nombreSucursal);
            String linea = "";
            if (notaResumen != null && !notaResumen.isEmpty()) {
                // Keys are read as text and looked up again as integers, so the map's keys must be
                // Integer values.
                Enumeration enu = notaResumen.keys();
                while (enu.hasMoreElements()) {
                    String clave = enu.nextElement().toString();
                    Hashtable hNotaResumen = (Hashtable) notaResumen.get(Formato.obtenEntero(clave));
                    hNotaResumen.put("nombreSucursal", nombreSucursal + "\n");
                    // linea is overwritten on each pass, so only the text for the last key
                    // enumerated is returned.
                    linea = inter.laCuentaEnComandera(hNotaResumen, 0.00, false);

                }
            } else {
                // An empty or null result is shown to the user as a lost connection to that
                // branch.
                linea = "Por el momento no hay conexión \n" + "con la sucursal " + nombreSucursal;

            }
            return linea;
        } catch (RemoteException ex) {
            // On a remote failure this returns "", not the no-connection text.
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    // Returns an empty Vector if the call fails and the user reconnects.
    public Vector obtenetNotasRepartidor() {
        Vector retData = new Vector();
        try {
            retData = inter.obtenetNotasRepartidor();
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return retData;
    }

    public boolean asignaRepartidor(String claveUsuario, Hashtable hNotasAsignar) {
        try {
            return inter.asignaRepartidor(claveUsuario, hNotasAsignar);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }

    // Only logs on failure and returns null; no disconnect dialog.
    public Hashtable obtieneFormasDePagoExtendidas() {
        Hashtable retVal = null;
        try {
            retVal = inter.obtieneFormasDePagoExtendidas();
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    public Hashtable notificaIntencionDePago(String MetodoPago, Hashtable nota, Object arguments) {
        Hashtable retVal = null;
        try {
            retVal = inter.notificaIntencionPago(MetodoPago, nota, arguments);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    public void notificaDeclinarPago(String MetodoPago, Hashtable nota, Object arguments) {
        try {
            inter.notificaDeclinarPago(MetodoPago, nota, arguments);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Hashtable obtieneCuponesEmpleado(String MetodoPago, Hashtable nota, String NombreEmpleado) {
        Hashtable retVal = null;
        try {
            retVal = inter.obtieneCuponesEmpleado(MetodoPago, nota, NombreEmpleado);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    // arguments is sent as JSON text produced by Gson, unlike the other payment notifications,
    // which pass the object itself. Returns null on failure.
    public String notificaAplicacionPago(String MetodoPago, Hashtable nota, Object arguments) {
        String retVal = null;
        try {
            String objetoSer = new Gson().toJson(arguments);
            retVal = inter.notificaAplicacionPago(MetodoPago, nota, objetoSer);
        } catch (Exception ex) {
            Logger.getLogger(cajeroVirtual.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retVal;
    }

    // The local list shadows the field clientesAsociados, so the field is never updated here.
    public ArrayList<Integer> buscaClienteAsociadoComandera(String telefonoCliente) {
        ArrayList<Integer> clientesAsociados = new ArrayList<Integer>();
        // With setting INTERFACES/27 off, the result is an empty list and the server is not
        // contacted.
        if (!dameValor("INTERFACES", "27")) {
            return clientesAsociados;
        }
        try {
            clientesAsociados = inter.buscaClienteAsociadoComandera(telefonoCliente);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return clientesAsociados;
    }

    // Evaluated once. A null field means not yet checked. Any failure, including a missing native
    // library or class, stores false, and it is not retried.
    public boolean HayLectoraServicio() {

        if (HayLectoraServicio == null) {
            try {
                // The general configuration is fetched from the server only if it is not already
                // loaded.
                if (talleNix == null) {
                    talleNix = new TalleNix(inter.getTalleNixCompleto());
                }
                // A fingerprint reader counts as present when this setting has non-empty text.
                HayLectoraServicio = !dameCadena("LECTOR DE HUELLA", "1").isEmpty();
                if (HayLectoraServicio) {
                    manejadorLectores.obtieneHuellaManejador(this, null);
                }
            } catch (Exception e) {
                HayLectoraServicio = false;
            } catch (UnsatisfiedLinkError e) {
                HayLectoraServicio = false;
            } catch (NoClassDefFoundError e) {
                HayLectoraServicio = false;
            }
        }

        return HayLectoraServicio;
    }

    public Hashtable CargaClienteCredito(int ClaveClienteCredito, boolean porClaveUsuario) {
        Hashtable data = null;
        try {
            data = inter.CargaClienteCredito(ClaveClienteCredito, porClaveUsuario);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return data;
    }

    public boolean GuardaPagoCreditoComandera(int clavenota, int claveclientecredito, int ventaEspecial, Hashtable notaV) {
        boolean resultado = false;
        try {
            int imprime = Formato.imprimeCuentaPago("pago", this);
            // A value of 1 is sent as -1. Every other value passes through unchanged.
            if (imprime == 1) {
                imprime = -1;
            }
            // The current subcajero value goes with the payment.
            resultado = inter.GuardaPagoCreditoComandera(clavenota, claveclientecredito, subcajero, imprime, ventaEspecial, notaV);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return resultado;
    }

    // Synchronized so concurrent notifications reach the server one at a time.
    public synchronized String notificarServicioEnLinea(String numeroNota) {
        String vData = "";
        try {
            vData = inter.notificarServicioEnLinea(numeroNota);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return vData;
    }

    public boolean sistemaBloqueadoPorFaltaIternet() {
        boolean sistemaBloqueadoPorFaltaIternet = false;
        try {
            sistemaBloqueadoPorFaltaIternet = inter.sistemaBloqueadoPorFaltaIternet();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return sistemaBloqueadoPorFaltaIternet;
    }

    public Hashtable getSemaforo(String claveProducto) {
        try {
            return inter.getSemaforo(claveProducto);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    public String obtenerLeyendaProduccion(String claveProducto) {
        try {
            return inter.obtenerLeyendaProduccion(claveProducto);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    // The server is asked only while a current nota is loaded; otherwise "" is returned. The
    // lookup itself uses clavenota, not nota.
    public String obtenUUID(int clavenota) {

        String uUID = "";
        if (nota != null) {
            try {
                uUID = inter.obtenUUID(clavenota);
            } catch (Exception e) {
                e.printStackTrace();
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
        return uUID;
    }

    public boolean mostrarMotivoCancelacionCFDIRelacionado(Vector vFacturas) {
        try {
            return inter.mostrarMotivoCancelacionCFDIRelacionado(vFacturas);
        } catch (Exception e) {
            e.printStackTrace();
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return false;
    }

    public Vector obtieneCancelacionesPedidos() {
        try {
            return inter.obtieneCancelacionesPedidos();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return null;
    }

    public void limpiaCancelacionesPedidos() {
        try {
            inter.limpiaCancelacionesPedidos();
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    @SuppressWarnings({"static-access", "ResultOfObjectAllocationIgnored", "UnnecessaryBoxing"})

    public void cambiaMesaOcupadaTraspaso(int mesaDestino, int noNota) {
        // Callers read mensaje: "SI" means success, and on failure it is replaced with the error
        // text.
        mensaje = "SI";
        // notasGet must return a note for noNota, or the comparison below fails.
        Hashtable notaOrigen = notasGet(new Integer(noNota));
        // Replaces the current nota with the destination table's note, which the check below
        // depends on.
        colocaNota(mesaDestino);
        //solo se traspasa si la mesa destino tiene una nota distinta a la de origen
        if (!(nota.get("numero").equals(notaOrigen.get("numero")))) {
            try {
                inter.cambiaMesaOcupadaTraspaso(mesaDestino, noNota);
            } catch (Exception e) {
                System.out.println("cambiaMesaOcupadaTraspaso " + e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
    }

    @SuppressWarnings("empty-statement")
    public void cambiaMesaDesocupadaTraspaso(int mesaDestino, int noNota) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.cambiaMesaDesocupadaTraspaso(mesaDestino, noNota);
        } catch (Exception e) {
            System.out.println("cambiaMesaDesocupadaTraspaso " + e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void cambiaMesaParaLlevar(int mesaOrigen) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.cambiaMesaParaLlevar(mesaOrigen);
        } catch (Exception e) {
            System.out.println("cambiaMesaParaLlevar " + e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    // Adds monto to the per-rate base in factura.hBaseIva. The map is created if absent. IEPS keys
    // carry an "IEPS|" prefix, so the same rate is kept apart for the two taxes.
    public void calcularBaseTraslado(Factura factura, double porcentaje, double monto, boolean esIEPS) {
        if (factura.hBaseIva == null) {
            factura.hBaseIva = new Hashtable();
        }
        if (factura.hBaseIva != null) {
            if (esIEPS) {
                // Keys come from the double's text, e.g. 0.16 gives "IEPS|0.16" and 16.0 gives
                // "16.0". Callers must pass the same rate value every time, or it lands under a
                // separate key.
                if (factura.hBaseIva.containsKey("IEPS|" + porcentaje)) {
                    // Each monto passes through Formato.Redondear(…, 2) before being added. The
                    // stored value is a sum of rounded amounts, not a rounded sum. The existing
                    // entry is read back through its text.
                    factura.hBaseIva.put("IEPS|" + porcentaje, Formato.obtenDouble(
                            factura.hBaseIva.get("IEPS|" + porcentaje).toString())
                            + Formato.Redondear(monto, 2));
                } else {
                    factura.hBaseIva.put("IEPS|" + porcentaje, Formato.Redondear(monto, 2));
                }
            } else {
                if (factura.hBaseIva.containsKey("" + porcentaje)) {
                    factura.hBaseIva.put("" + porcentaje, Formato.obtenDouble(
                            factura.hBaseIva.get("" + porcentaje).toString())
                            + Formato.Redondear(monto, 2));
                } else {
                    factura.hBaseIva.put("" + porcentaje, Formato.Redondear(monto, 2));
                }
            }
        }
    }

    // Only a positive answer is cached in blesVersion. A false answer is asked of the server again
    // on every call.
    public boolean esVersion40() {
        try {
            if (blesVersion == null || blesVersion.isEmpty()) {
                if (inter.esVersion40()) {
                    blesVersion = "40";
                    return true;
                } else {
                    return false;
                }
            } else if (!blesVersion.equals("40")) {
                return false;
            }
            return true;

        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }

        }

        return false;
    }

    public boolean actualizaNombreEmisor(String cadenaError) {
        try {
            return inter.actualizaNombreEmisor(cadenaError);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return false;
    }

    public Vector generaListadoClientesRemoto(String rfc) {
        try {

            return inter.generaListadoClientesRemoto(rfc);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }

        // Returns an empty Vector after a failure the user recovers from.
        return new Vector();
    }

    public Hashtable buscarDireccionRemoto(double claveSucursal, double claveSucursalRemota, int claveCliente) {
        try {
            return inter.buscarDireccionRemoto(claveSucursal, claveSucursalRemota, claveCliente);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }
        return null;
    }

    public interfaceRmi getInter() {
        return inter;
    }

    // Shared disconnect handling. The message goes to mensaje and the dialog is shown modally. The
    // process exits with -1 unless the user chose to reconnect. The flag is then reset so the next
    // failure asks again. The failed call is not retried.
    public void errorConexionCaja(String error) {
        mensaje = error;
        pdv_2.cdmensajeDesconexion.showAndWait();
        if (!pdv_2.cdmensajeDesconexion.reconexion) {
            System.exit(-1);
        } else {
            pdv_2.cdmensajeDesconexion.reconexion = false;
        }
    }

    public void guardaFechas(int noNota, String fechaPedido, String fechaEntrega) {
        // "SI" stays unless the remote call fails.
        mensaje = "SI";
        try {
            inter.guardaFechas(noNota, fechaPedido, fechaEntrega);
        } catch (Exception e) {
            errorConexionCaja(e.toString());
        }
    }

    public Vector CargaFechasEntrega() {

        // Notes whose closing is open or less than 180 days old, with delivery after midnight
        // today and within the next 30 days.
        String query = "SELECT to_char(c.fechaentregadomicilio,'dd/mm/yyyy') as fechaentregadomicilio, to_char(c.fechaentregadomicilio,'hh24:mi') as horaentregadomicilio, c.clavenota \n"
                + "FROM cierre ci,COMPLEMENTONOTA C, NOTA N \n"
                + "WHERE ci.clavesucursal=n.clavesucursal and ci.clavecontrol=n.clavecontrol and (ci.fecha is null or ci.fecha>sysdate-180) \n"
                + "and N.CLAVESUCURSAL = C.CLAVESUCURSAL AND N.CLAVENOTA = C.CLAVENOTA AND N.CLAVECONTROL = C.CLAVECONTROL \n"
                + "and c.clavesucursal=" + ObtieneClaveSucursal()
                + " AND c.fechaentregadomicilio > trunc(sysdate) AND c.fechaentregadomicilio < sysdate+30 \n"
                + " ORDER BY c.fechaentregadomicilio ASC;";
        Vector resultado = ObtieneSelect(query, false);
        //pedidos con fecha de entrega dentro de los proximos 30 dias guardados como complemento de la nota
        query = "SELECT to_char(c.fechaentregadomicilio,'dd/mm/yyyy') as fechaentregadomicilio, to_char(c.fechaentregadomicilio,'hh24:mi') as horaentregadomicilio, c.clavenota \n"
                + "FROM cierre ci,(select TO_DATE(VALOR,'DD/MM/YYYY HH:MI:SS AM') AS FECHAENTREGADOMICILIO,CLAVECOMPLEMENTO AS CLAVENOTA,CLAVESUCURSAL,CLAVECONTROL from complemento where tipoentidad='NOTA' and clavesucursal=" + ObtieneClaveSucursal() + " and propiedad='FECHAENTREGADOMICILIO') C, NOTA N \n"
                + "WHERE ci.clavesucursal=n.clavesucursal and ci.clavecontrol=n.clavecontrol and (ci.fecha is null or ci.fecha>sysdate-180) \n"
                + "and N.CLAVESUCURSAL = C.CLAVESUCURSAL AND N.CLAVENOTA = C.CLAVENOTA AND N.CLAVECONTROL = C.CLAVECONTROL \n"
                + "and c.clavesucursal=" + ObtieneClaveSucursal() + " AND c.fechaentregadomicilio > trunc(sysdate) AND c.fechaentregadomicilio < sysdate+30 \n"
                + " ORDER BY c.fechaentregadomicilio ASC;";
        Vector resultadoLocal = ObtieneSelect(query, true);

        // Merges the two lists into resultadoLocal, which arrives sorted by delivery date. Each
        // row from the first query goes in before the first local row with a later date, or at the
        // end if there is none. A row is skipped if its clavenota is already present.
        for (int i = 0; i < resultado.size(); i++) {
            Hashtable hResultado = (Hashtable) resultado.get(i);
            boolean contiene = false;
            int claveNota = Formato.obtenEntero(hResultado.get("clavenota").toString());
            int j;
            // Only the day is compared, not the hour. A row is therefore placed after every local
            // row on the same day. For example, local 01/05 and 03/05 plus remote 02/05 gives
            // 01/05, 02/05, 03/05.
            Date dResultado = Formato.obtenerFecha(hResultado.get("fechaentregadomicilio").toString(), "dd/MM/yyyy");
            for (j = 0; j < resultadoLocal.size(); j++) {
                Hashtable hResultadoLocal = (Hashtable) resultadoLocal.get(j);
                int claveNotaLocal = Formato.obtenEntero(hResultadoLocal.get("clavenota").toString());
                Date dResultadoLocal = Formato.obtenerFecha(hResultadoLocal.get("fechaentregadomicilio").toString(), "dd/MM/yyyy");
                if (claveNotaLocal == claveNota) {
                    contiene = true;
                    break;
                } else if (dResultadoLocal.after(dResultado)) {
                    break;
                }
            }
            if (!contiene) {
                // When the loop ends without a break, j equals the size, so the row is appended.
                // Inserted rows stay in the list and are scanned for later rows, which keeps the
                // order ascending.
                resultadoLocal.add(j, hResultado);
            }
        }
        return resultadoLocal;
    }

    public Hashtable calculatotalImpuestosNotaFacturacionComanderaISR(int clavenota, Hashtable notaV) {
        try {
            htcalculatotalImpuestosNotaFacturacionComandera = inter.calculatotalImpuestosNotaFacturacionComanderaISR(clavenota, notaV);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        // If the call fails and the user reconnects, the result of the previous call, or the
        // initial empty table, is returned.
        return htcalculatotalImpuestosNotaFacturacionComandera;
    }

    public String getClienteInvitado(int clavenota) {
        try {
            return inter.getClienteInvitado(clavenota);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        // "0" is returned when the call fails and the user reconnects.
        return "0";
    }

    public void setClienteInvitado(int clavenota) {
        try {
            inter.setClienteInvitado(clavenota);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }
    
    public String saveClienteCredito(String clienteC, String direccionC, String telC,
                                  String cpC, String rfcC, String plazoC, String limiteC,
                                  String coloniaC, String estadoC, String municipioC, String paisC,
                                  String eMailC, String grupoC, String empresaC) {

        String guardo = "";
        try {
            guardo = inter.saveClienteCredito(clienteC, direccionC, telC, cpC, rfcC,
                                              plazoC, limiteC, coloniaC,
                                              estadoC, municipioC, paisC,
                                              eMailC, grupoC, empresaC);

            } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            // Blocks on the disconnection dialog. If the user does not reconnect, the process ends
            // with -1. Otherwise the flag is reset so that the next failure asks again. Every
            // remote wrapper below follows this pattern.
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    

            
        }
        // Returns "" when the remote call failed and the user chose to reconnect.
        return guardo;
    }

    public Vector obtenerAplicaciones() {
        try {
            return inter.obtenerAplicaciones();
         } catch (Exception e) {
                   
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            return new Vector();
        }
    }

    /**
     * tipoVenta is written both to the field and into the new nota so that the two agree.
     */
    public void capturoDelivery() {
        inicializa();
        tipoVenta = 7;
        nota = newNota();
        nota.put("tipoVenta", new Integer(7));
    }

    public Vector buscaClienteDomocilioRemoto(String telefonoCliente) {
         try {
            Vector vClienteDomicilioRemoto = inter.obtenerClienteDomicilioRemoto(telefonoCliente);
            return vClienteDomicilioRemoto;
         } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
	        return new Vector();
        }
    }

    public Vector tieneFacturasPorRecancelar(int claveNota, boolean esRemoto) {
        try {
            return inter.tieneFacturasPorRecancelar(claveNota,esRemoto);
         } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            return new Vector();
        }
    }

    public void cancelaFacturasPendientes(Vector vAcuseXML,
                                          boolean cancelarRemoto,
                                          int origen) {

        try {
            inter.cancelaFacturasPendientes(vAcuseXML, cancelarRemoto, origen);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }

    
    public void registraDescuentoEmpleado() {
        try {
            // Both discount tables are sent under the tag "PRODUCTO".
            inter.registraDescuentoEmpleado(hProductoDescuento, hProductoDescuentoCantidad,"PRODUCTO");
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }

    }

    public Vector CatalogoTerminalesPlataformas() {

        // solo se consulta al servidor si el catalogo aun no se ha cargado
        if (vcCatalogoTerminalesPlataformas.size() == 0) {
            try {
                vcCatalogoTerminalesPlataformas =
                        inter.CatalogoTerminalesPlataformas();
            } catch (Exception e) {
                System.out.println(e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);    
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }    
            }
        }
        return vcCatalogoTerminalesPlataformas;
    }

    /**
     * Sums the quantities already listed for claveProducto and, when the sum misses
     * cantidadProducto by more than 0.01, adds one adjusting row to all three tables under the
     * same key. Example: listed quantities 2.5, cantidadProducto 3 and price 10 give ajuste 0.5
     * and importe 5.0.
     */
    public void validaEnListaPrecio(String claveProducto,
                                    double cantidadProducto,
                                    double precioProducto,
                                    Hashtable listaPrecioimportes,
                                    Hashtable listaPreciocantidades,
                                    Hashtable listaPrecioprecios) {

        Enumeration e = listaPrecioimportes.keys();
        double cantidadProductoAcumulada = 0;

        while (e.hasMoreElements()) {
            String clave = e.nextElement().toString();

            java.util.StringTokenizer st =
                new java.util.StringTokenizer(clave, "|");
            if (st.hasMoreElements()) {

                // Only the first "|" token of a key is compared, so "A|1|2" counts toward product
                // "A". Keys without an entry in listaPreciocantidades add nothing.
                String claveProductoTemp = st.nextToken().toString();
                if (claveProductoTemp.equals(claveProducto)) {
                    if (listaPreciocantidades.containsKey(clave)) {
                        cantidadProductoAcumulada +=
                                Formato.obtenDouble(listaPreciocantidades.get(clave).toString());
                    }
                }
            }
        }
        if (Math.abs(cantidadProductoAcumulada - cantidadProducto) > 0.01) {
            // 0.01 es el tope de diferencia

            // metemos fila en listaprecio con clave temporal
            // la clave es el producto+0+posicion
            String claveTemp =
                claveProducto + "|0|" + (listaPrecioimportes.size() + 1);
            // Math.abs makes the added row always positive, also when the listed quantities exceed
            // cantidadProducto.
            double ajuste =
                Math.abs(cantidadProductoAcumulada - cantidadProducto);
            listaPrecioimportes.put(claveTemp, ajuste * precioProducto);
            listaPreciocantidades.put(claveTemp, ajuste);
            listaPrecioprecios.put(claveTemp, precioProducto);

        }

    }

    public void registraDestinatariosFactura(Vector destinatarios,String claveFactura, String sucursal, String claveControl) {

        try {
            inter.registraDestinatariosFactura(destinatarios, claveFactura, sucursal, claveControl);
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }
    
    /**
     * Returns the catalogo table itself, so changes to it are seen by every holder of catalogo.
     */
    public Hashtable descripcionesProductos33() {
        return catalogo.descripcionesProductos33;
    }

    /**
     * synchronized keeps calls from different threads on this object from overlapping during the
     * remote request.
     */
    public synchronized Vector obtieneCheckIn() {

        Vector vData = new Vector();

        try {
            vData = inter.obtieneCheckIn();
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        return vData;
    }

    /**
     * Sends the table to AsignarMesaCheckIn. On failure with reconnection it returns null, unlike
     * the overload above, which returns an empty Vector.
     */
    public synchronized Hashtable obtieneCheckIn(Hashtable hCheckIn) {

        try {
            return inter.AsignarMesaCheckIn(hCheckIn);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        return null;
    }

    public synchronized Hashtable obtenerMesasOcupadas() {

        try {
            return inter.obtenerMesasOcupadas();
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        // An empty table stands for a failed call after which the user reconnected.
        return new Hashtable();
    }

    public Hashtable CatalogoPlataformasConfig() {
        
        // Loaded once. An empty table from the server causes another query on the next call.
        if (hConfigPlataformas.size() == 0) {
            try {
                hConfigPlataformas = inter.getPlataformasConfig();
            } catch (Exception e) {
                System.out.println(e);
                mensaje = e.toString();
                pdv_2.cdmensajeDesconexion.showAndWait();
                if (!pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);    
                } else {
                    pdv_2.cdmensajeDesconexion.reconexion = false;
                }    
            }            
        }
        return hConfigPlataformas;
    }
    public synchronized void generaJsonBlob(int claveNota, String cliente, 
                                            String JSonString, String tipoJson, 
                                            String tipoRequest) {
        try {	

            inter.generaJsonBlob(claveNota, cliente, JSonString, tipoJson, 
                                 tipoRequest);
        } catch (Exception e) {
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }

    public boolean verificaEstadoFactura(int claveNota) {
        try {	

            return inter.verificaEstadoFactura(claveNota);
            
        } catch (Exception e) {
            System.out.println(e);
            mensaje = e.toString();
            pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        // false is also returned after a failed call, so it cannot be told apart from a negative
        // answer.
        return false;
    }
    
    
    public boolean esTerminalMultiEmpresa(double claveTerminal) {
        
        try
        {
            
            if(catalogo.vMultiEmpresa.size() > 0)
            {
                for (int i = 0; i < catalogo.vMultiEmpresa.size(); i++)
                {
                    Hashtable hMultiEmpresa = (Hashtable) catalogo.vMultiEmpresa.get(i);
                    if (Validacion.validaHashtable(hMultiEmpresa))
                    {
                     
                        double claveTerminalMultie = Formato.obtenDouble(hMultiEmpresa.get("claveterminal").toString());
                        
                        // The double values are compared with ==, so only an exact match counts.
                        // An entry without "claveterminal" throws, and that throw ends the search
                        // with false.
                        if(claveTerminal == claveTerminalMultie)
                        {
                            return true;
                        }
                    }

                }
                
            }

            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

       public Hashtable obtenClaveTerminal(int claveTerminalSeleccionada)
       {

        try
        {
            Vector vcListasTerminales = CatalogoTerminales();
            // The argument is used as a position in the list from CatalogoTerminales, not looked
            // up as a key. A position outside the list prints the trace and yields null.
            return (Hashtable)vcListasTerminales.get(claveTerminalSeleccionada);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

         return null;
    }

    /**
     * Returns the clavemultiempresa of the first entry whose claveterminal equals claveTerminal.
     * Returns 0 when there is no match, when the list is empty or when any entry fails to parse.
     */
    public int dameClaveMultiempresa(double claveTerminal) {
        try
        {
            
            if(catalogo.vMultiEmpresa.size() > 0)
            {
                for (int i = 0; i < catalogo.vMultiEmpresa.size(); i++)
                {
                    Hashtable hMultiEmpresa = (Hashtable) catalogo.vMultiEmpresa.get(i);
                    if(Validacion.validaHashtable(hMultiEmpresa))
                    {
                     
                        double claveTerminalMultie = Formato.obtenDouble(hMultiEmpresa.get("claveterminal").toString());
                        
                        if(claveTerminal == claveTerminalMultie)
                        {
                            return Formato.obtenEntero(hMultiEmpresa.get("clavemultiempresa").toString());
                        }
                    }

                }
                
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Unlike the other wrappers, a failure here shows no disconnection dialog. It prints the trace
     * and returns "".
     */
    public String getClaveTicket(double claveSucursal, int claveDb, int numeroNota,
                                 double total) {
          try {	
              return inter.getClaveTicket(claveSucursal, claveDb, numeroNota,total);
                        
          } catch (Exception e) {
              e.printStackTrace();
          }
          return "";  
    }
    
    
    public synchronized Hashtable getSolicitudRecarga() {
       
        Hashtable solicitud = null;
        
        try
        {
            solicitud = inter.getSolicitudRecargaCatalogos();
        }
        catch (RemoteException error)
        {
             // The reload notice is closed before the disconnection dialog opens, so the two
             // dialogs are never shown together. Only RemoteException is handled here.
             if (this.pdv_2.notificacionRecarga != null) {
                 this.pdv_2.notificacionRecarga.closeDialoge();
                 this.pdv_2.notificacionRecarga = null;
             }
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
        
        // null means the request failed and the user chose to reconnect.
        return solicitud;
    }
    
    public synchronized void recargarCatalogos() {
        try
        {
            // Only RemoteException reaches the disconnection dialog. Other runtime failures
            // propagate to the caller.
            inter.actualizarCatalogos();
        }
        catch (RemoteException error)
        {
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
            
        }
    }
    
    public synchronized void posponerActualizacionCatalogos() {
        
        try
        {
            inter.posponerActualizacionCatalogos();
        }
        catch (RemoteException error)
        {
            this.mensaje = error.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);    
            } else {
                pdv_2.cdmensajeDesconexion.reconexion = false;
            }    
        }
    }
	
}
