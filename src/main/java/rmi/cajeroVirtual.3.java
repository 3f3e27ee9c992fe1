package rmi;

import VeriFinger.FingerprintData;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;
import general.CapturaHuella;
import general.Formato;
import general.Usuario;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;

import pdv.PDV;

import selteLio.Catalogo;

// This file holds one section of the cajeroVirtual class. It covers the employee
// cache and its lookups, plus the remote calls for tables, bills, kitchen orders and
// seating. The members below are declared in other sections and are used here:
//   public String darformatoFecha_Hora()
//   public void colocaNotaNumero(int numeroNota)
//   public void colocaNota(int mesaNota)
//   public String ObtieneClaveSucursal(String NombreSucursal)
//   public String dameCadena(String clavecconfiguracion, String opcion)
//   public Double getClaveControl()
public class cajeroVirtual {
	public Catalogo catalogo;
	public String mensaje;
	public String mesero;
	interfaceRmi inter;
	public Hashtable nota;

	public String nombre;
	private Double claveSucursal = null;
	private Hashtable clavesEmpleados;
	private Hashtable clavesEmpleadosNombresCompletos;
	private Hashtable passwordsEmpleados;
	private Hashtable apellidosEmpleados;
	private Hashtable huellasEmpleados;
	private Hashtable cveUsuarioCveEmpleado;
	private Hashtable cveEmpleadoCveUsuario;
	private Vector empleadosV;
	private Hashtable barra;
	private PDV pdv_2;
	public Usuario usuario;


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

}
