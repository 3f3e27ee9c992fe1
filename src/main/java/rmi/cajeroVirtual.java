package rmi;

import talleNix.TalleNix;

import domicilios.Cliente;
import facturacion.metodosPago;

import general.Barras;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import general.Validacion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Side;

import pdv.PDV;

import selteLio.Catalogo;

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
						
						// tiempoVencido receives the window end only when at least one entry of
						// ajustesRealizados is examined. It keeps today's date and the seconds of
						// the moment it was created.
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
	
}
