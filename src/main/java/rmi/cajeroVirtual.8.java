package rmi;

import domicilios.Cliente;
import general.Formato;
import java.rmi.Naming;
import java.util.Hashtable;
import java.util.StringTokenizer;

import pdv.PDV;

import selteLio.Catalogo;

//CLASE QUE SE CONECTA CON EL OBJETO PUNTO DE VENTA DEL SERVIDOR PARA REALIZAR
//EL PROCESO DE VENTA TANTO A UNA MESA COMO UNA VENTA AL MOSTRADOR O A DOMICILIO
public class cajeroVirtual
{
	public Catalogo catalogo;

	/**
	 * "SI" after each call that succeeds, otherwise the text of the last exception.
	 */
	public String mensaje;//SE UTILIZA PARA SABER TODO EL TIEMPO SI LA COMUNICACION CON EL SERVIDOR ES CORRECTA

	//EL TIPO DE VENTA
	public int tipoVenta;

	//ALAMCENA EL NOMBRE DE MESERO
	public String mesero;

	//ES UN HASHTABLE CON LA LLAVE "NUMERO"; SI YA TIENE NUMERO SE CONSERVA AL CAPTURAR LOS DATOS NUEVOS
	public Hashtable clienteDomicilio;

	public Cliente cliente;

	interfaceRmi inter;//EL OBJETO INTERFACE DE LA CONEXION

	//CADA QUE SE HACE UNA VENTA SE LLENA CON LOS DATOS DE LA NOTA
	public Hashtable nota;
	/**
	 * Sent to the server as text in several calls, through ""+subcajero.
	 */
	public double subcajero;

	//VARIBALES PRIVADAS
	private Hashtable encabezado = null;
	private Boolean mostrarCambio = null;
	private Hashtable MesasPosicionX = null;
	private Hashtable MesasPosicionY = null;
	private Hashtable MesasTipo = null;
	private Hashtable MesasSeccion = null;

	private PDV pdv;
    public  String productoDom = "";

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

	
}
