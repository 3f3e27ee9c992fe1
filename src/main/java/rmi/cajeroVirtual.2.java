package rmi;

import general.ConfirmationDialog;
import general.Formato;
import general.Impresora;
import general.Usuario;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;
import javafx.geometry.Side;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;

import pdv.PDV;

import selteLio.Catalogo;

public class cajeroVirtual {
	public Catalogo catalogo;
	/**
	 * "SI" after a successful call. After a failure it holds the exception text. Every wrapper
	 * resets it before calling, so it reflects only the latest call.
	 */
	public String mensaje;
	/**
	 * Occupancy checks compare the server's reply with "MESERO " + mesero. "NADIE" means
	 * unoccupied.
	 */
	public String mesero;
	public Hashtable comentarios;
	interfaceRmi inter;
	public Hashtable nota;
	public ComandaLigera comanda;

	public boolean miniPrinterCajaPrincipal=true;
	public boolean miniPrinterCajaPrincipalCargado=false;

	private String nombreEmpresaCorto=null;
	private boolean permiteDolares=false;
	private boolean permiteDolaresCargado=false;
	private Double tdcDolares=null;
	private boolean permiteTamanios=false;
	private boolean permiteTamaniosCargado=false;
	public String anchoAlto="";

	private PDV pdv_2;
	public Usuario usuario;
	boolean hacerCorte=false;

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
			File archivo = new File(Formato.sysroot+"\\acmesoft\\bin\\config\\status.sts");
			// Crear una instancia del manejador
			RandomAccessFile manejador = new RandomAccessFile(archivo, "rw");
			// Encuentra la posicion 0
			manejador.seek(0);
			// Escribe en el archivo
			manejador.writeBytes(s);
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
}
