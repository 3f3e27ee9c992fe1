package pdv;

import jaldaRix.Roles;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.formaDePagoExtendida;
import rmi.cajeroVirtual;

/**
 * Point-of-sale screen. Besides being the JavaFX application, it implements the AWT
 * ActionListener, whose handler only logs.
 */
public class PDV extends Application implements ActionListener {

	private ImageView ivPagar;
	private Label labelPagar;
	private Label labelCuenta;
	private ImageView ivTarjeta;
	private Label labelTarjeta;
	private ImageView ivReabrir;
	private Label labelReabrir;
	private ImageView ivOtrasFormasPago;
	private Label labelOtrasFormasPago;
	private ImageView BarraBloqueante;
	private ImageView VentanaDesbloqueo;
	private ImageView ivDisminuirProdPaq;
	private ImageView ivMandarProdPaq;
	private ImageView ivLimpiarProdPaq;
	private ImageView ivFacturacion;
	private Label labelFacturacion;
	private TableView<TablaPaquetes> tvPaquete;
	ComboBox cbDescuentoTotal;
	/**
	 * The window starts locked. This value drives the visibility of the lock overlay and the login
	 * boxes.
	 */
	private boolean exited = true;
	public cajeroVirtual oCajeroV;
	private PasswordField pfLogueo;
	private Label lMensaje;
	private Usuario usuario;
	private Pane root;
	private HBox hbLogueo;
	private VBox vbLogueo;
	private HBox hbPaquetes;
	private VBox vbPaquetes;
	ConfirmationDialog ingresaMesa;
	ConfirmationDialog ingresaQR;
	ConfirmationDialog cdCuentaDomicilio;

	public boolean esIPparaCobrar = false;

	public String pass;
	public String passwordOriginal;
	public String numeroMesa = "0";
	int estado;
	int tipoVenta;

	public String IP = ""; // IP del equipo
	public String IP2 = ""; // IP del equipo
    	public String IpComandera = ""; // IP de la comandera
	public static boolean hayLectora = false;
    
	private Timer timer;
	private Timer timerPedidoLinea;
	private Timer timerCheckIn;
	private Timer timerCargaCatalogos;
	private Timer timerPedidosComedor;
	SpoonityFrame iSpoonityFrame;

	/**
	 * Configuration flag INTERFACES/6 chooses between the system on-screen keyboard shortcut and
	 * the bundled teclado.exe. Launch failures are only printed.
	 */
	public void muestraTeclado() {
		System.out.println("muestraTeclado");
		try {
			if (oCajeroV.dameValor("INTERFACES", "6"))
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\osk.exe.lnk");
			else
				Runtime.getRuntime().exec(Formato.sysroot2 + "\\TalvaTec\\bin\\TecladoVirtual\\teclado.exe");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	/**
	 * This mirrors muestraTeclado, so both methods must use the same INTERFACES/6 choice.
	 */
	public void ocultaTeclado() {
		try {
			
			if (oCajeroV.dameValor("INTERFACES", "6"))
				Runtime.getRuntime().exec("cmd /c start " + Formato.sysroot2 + "\\grupotelnet\\bin\\killosk.lnk");
			else
				Runtime.getRuntime().exec("taskkill /f /im teclado.exe");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}

	}
	
	public void aceptaLogueo() {
		
		// The raw text is kept here because the field is cleared on failure and pass is
		// overwritten later.
		passwordOriginal = pfLogueo.getText();
		// Operator precedence matters here: && binds before ||. Login is refused only when the
		// text is not an employee password and either the user lacks both "acceso.sistema" and
		// "ventas.acceso", or this IP differs from IpComandera and esIPparaCobrar is false.
		if (!oCajeroV.esPasswordEmpleado(pfLogueo.getText()) && (!Roles.validarRoles("acceso.sistema",
				usuario.generaClave(pfLogueo.getText())) && !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || (IP.compareTo(IpComandera) != 0) && !esIPparaCobrar)) {

			lMensaje.setText("\t\t\tPassword Incorrecto!");
			pfLogueo.setText("");
			pfLogueo.requestFocus();
			lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");
		} else {

			// The authorization record is saved before the branches below, so it is written even
			// when a later branch rejects the user.
			if (oCajeroV.dameValor("SEGURIDAD", "10"))
				oCajeroV.guardaAutorizacion(Formato.obtenEntero(usuario.generaClave(pfLogueo.getText()).toString()),
						"Acceso a: ACCESO.SISTEMA COMANDERA", "AccesoComandera",
						Formato.obtenEntero("" + oCajeroV.ObtieneClaveControl()));

			pass = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
			exited = false;
			BarraBloqueante.setVisible(exited);
			VentanaDesbloqueo.setVisible(exited);
			hbLogueo.setVisible(exited);
			vbLogueo.setVisible(exited);
			ocultaTeclado();

			System.out.println("--- ENTRO: 1");

			System.out.println("1");
			// Full cashier mode, the final else, needs one of the two roles and IP equal to
			// IpComandera. Every other accepted login falls into this branch.
			if (!Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
					&& !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || IP.compareTo(IpComandera) != 0) {

				// Restricted mode applies when both roles are missing or this terminal is not
				// flagged for charging. A role holder on a flagged terminal gets the payment
				// options, but not the invoicing option.
				if (!Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
						&& !Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())) || !esIPparaCobrar) {

					// Acceso sin permisos de cobro: se ocultan las opciones de pago y reapertura
					cbDescuentoTotal.setVisible(true);
					String claveEmpleado = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
					String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
							+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
					// Employee logins store the key negated, for example "15" becomes -15. User
					// logins at 226 and 287 store it positive.
					formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveEmpleado) * -1;
					if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
						String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
						int tamanio = empleado.length();
						// This cap keeps substring in range. A 27-character name shows its first
						// 20 characters, and a shorter name is shown whole.
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}else {
						String empleado = nombreEmpleado;
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}

					ivPagar.setVisible(false);
					labelPagar.setVisible(false);
					ivTarjeta.setVisible(false);
					labelTarjeta.setVisible(false);

					String claveUsuario = usuario.generaClave(pfLogueo.getText());
					// An employee password has no usable generaClave result for roles, so the user
					// key linked to that employee is used for the check below.
					if (oCajeroV.esPasswordEmpleado(pfLogueo.getText()))
						claveUsuario = oCajeroV.obtenClaveUsuarioDeEmpleado(claveEmpleado);

					if (oCajeroV.dameValor("VENTAS", "27")) {
						if (!Roles.validarRoles("acceso.sistema", claveUsuario)
								&& !Roles.validarRoles("ventas.acceso", claveUsuario))
							labelCuenta.setVisible(false);
						else
							labelCuenta.setVisible(true);
					}

					if (oCajeroV.dameValor("INTERFACES", "8") && !oCajeroV.dameCadena("INTERFACES", "5").contains(IP2))
						mostrarHerramientas(false);

					ivOtrasFormasPago.setVisible(false);
					labelOtrasFormasPago.setVisible(false);
					ivReabrir.setVisible(false);
					labelReabrir.setVisible(false);

					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							PDV.this.validaSession();
						}
					};
					// The TimerTask runs on the Timer's background thread after 1000 ms.
					// Platform.runLater moves validaSession onto the JavaFX application thread.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									PDV.this.validaSession();
								}
							});
						}
					}, 1000L);
				} else {
					String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
					if (oCajeroV.dameValor("CIERRE", "21"))
						oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));

					formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveUsuario);
					String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
					String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
							+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
					if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
						if (Validacion.esNumero(pass) == true) {
							String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
							int tamanio = empleado.length();
							if (tamanio > 20) {
								tamanio = 20;
							} else {
								tamanio = empleado.length();
							}
							updateTitle(empleado.substring(0, tamanio));
						} else {
							lMensaje.setText("\t\t\tUsuario Incorrecto!");
							pfLogueo.setText("");
							pfLogueo.requestFocus();
							lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");

							BarraBloqueante.setVisible(true);
							VentanaDesbloqueo.setVisible(true);
							pfLogueo.setVisible(true);
							hbLogueo.setVisible(true);
							vbLogueo.setVisible(true);
							muestraTeclado();
							// Returning here skips setting oCajeroV.mesero, inicializa and all
							// notification timers. The lock overlay and keyboard are shown again.
							return;
						}
					}else {
						// From here pass holds the employee key rather than the typed password,
						// and it is later copied to oCajeroV.mesero.
						pass = claveEmpleado;
						String empleado = nombreEmpleado;
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					}

					cbDescuentoTotal.setVisible(true);
					ivPagar.setVisible(true);
					labelPagar.setVisible(true);
					ivTarjeta.setVisible(true);
					labelTarjeta.setVisible(true);

					ivOtrasFormasPago.setVisible(true);
					labelOtrasFormasPago.setVisible(true);
					labelCuenta.setVisible(true);
					if (oCajeroV.getHabilitaBotonReApertura()) {
						ivReabrir.setVisible(true);
						labelReabrir.setVisible(true);
					}

					mostrarHerramientas(true);
				}
			} else {
				String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
				if (oCajeroV.dameValor("CIERRE", "21"))
					oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));

				formaDePagoExtendida.claveUsuario = Formato.obtenEntero(claveUsuario);
				String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")){
					if (Validacion.esNumero(pass) == true) {
						String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
						int tamanio = empleado.length();
						if (tamanio > 20) {
							tamanio = 20;
						} else {
							tamanio = empleado.length();
						}
						updateTitle(empleado.substring(0, tamanio));
					} else {
						lMensaje.setText("\t\t\tUsuario Incorrecto!");
						pfLogueo.setText("");
						pfLogueo.requestFocus();
						lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");

						BarraBloqueante.setVisible(true);
						VentanaDesbloqueo.setVisible(true);
						pfLogueo.setVisible(true);
						hbLogueo.setVisible(true);
						vbLogueo.setVisible(true);
						muestraTeclado();
						return;
					}
				}else {
					pass = claveEmpleado;
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20) {
						tamanio = 20;
					} else {
						tamanio = empleado.length();
					}
					updateTitle(empleado.substring(0, tamanio));
				}

				cbDescuentoTotal.setVisible(true);
				ivPagar.setVisible(true);
				labelPagar.setVisible(true);
				ivFacturacion.setVisible(true);
				labelFacturacion.setVisible(true);
				ivTarjeta.setVisible(true);
				labelTarjeta.setVisible(true);

				ivOtrasFormasPago.setVisible(true);
				labelOtrasFormasPago.setVisible(true);
				labelCuenta.setVisible(true);
				if (oCajeroV.getHabilitaBotonReApertura()) {
					ivReabrir.setVisible(true);
					labelReabrir.setVisible(true);
				}

				mostrarHerramientas(true);

				if (oCajeroV.dameValor("SEGURIDAD", "9")) {
					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							PDV.this.validaSession();
						}
					};
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									PDV.this.validaSession();
								}
							});
						}
					}, 1000L);
				}
			}
			// In restricted mode pass still holds the value from obtenClaveEmpleado at 134.
			oCajeroV.mesero = pass;
			inicializa();
			inicializaTipoVenta();

			// Arranca las notificaciones habilitadas en la configuración
			if (oCajeroV.dameValor("VENTAS", "48"))
				if (esIPparaCobrar || IP.equals(IpComandera)) {
					timerPedidoLinea = new Timer();
					notificacionPedidoLinea();
				}

			if (oCajeroV.dameValor("CONFIDENCIAL", "21"))
				if (esIPparaCobrar || IP.equals(IpComandera)) {
					timerCheckIn = new Timer();
					notificacionCheckIn();
				}

			if (oCajeroV.dameValor("VENTAS", "50")) {
				timerPedidosComedor = new Timer();
				notificacionPedidosComedor();
			}
			if (oCajeroV.dameValor("INTERFACES", "7")) {
				ingresaMesa.mesaJuntarMesaT.setText("");
				ingresaMesa.setMensajes("");
				// showAndWait blocks until the dialog closes, so the focus request runs
				// afterwards.
				ingresaMesa.showAndWait();
				ingresaMesa.mesaJuntarMesaT.requestFocus();
			}
			if (oCajeroV.dameValor("INTERFACES", "32")) {
				ingresaQR.mesaJuntarMesaT.setText("");
				ingresaQR.setMensajes("");
				ingresaQR.showAndWait();
				ingresaQR.mesaJuntarMesaT.requestFocus();
			}

			timerCargaCatalogos = new Timer();
			notificacionRecargaCatalogos();
		}
	}

	/**
	 * Metodo para saber si es una comandera asociada al subcajero.
	 */
	public boolean trabajarSubcajero() {
		String subcajero = new String("");
		String linea;
		FileReader archiv;
		BufferedReader bufer;
		boolean sub = true;
		try {
			// ip.cfg layout: line 1 is the order-terminal IP (trimmed), line 2 is read but unused,
			// line 3 is the subcajero flag, and line 4 is "1" when a reader is present.
			File archivo = new File(new URI("file:///" + Formato.sysroot + "/talvatec/include/config/ip.cfg"));
			archiv = new FileReader(archivo);
			bufer = new BufferedReader(archiv);

			linea = bufer.readLine();
			System.out.println("linea1: " + linea);
            IpComandera = linea.trim();
			linea = bufer.readLine();
			System.out.println("linea2: " + linea);

			linea = bufer.readLine();
			System.out.println("linea3: " + linea);
			subcajero = linea;
			System.out.println("Subcajero: " + subcajero);
			
			linea = bufer.readLine();
			System.out.println("linea4: " + linea);
			// Cuarta línea: "1" si hay lectora
			hayLectora = linea.equals("1");
			
			usuario.setLectora(hayLectora);
			
			System.out.println("Lectora: " + hayLectora);
			
			bufer.close();
			archiv.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// Returns false only when the third line is absent (null) or "0". If the file cannot be
		// read, subcajero stays "" and the method returns true. A short file throws on the null
		// line; that is caught, and the values read before it are kept.
		if (subcajero == null || subcajero.equals("0")) {
			sub = false;
		}
		return sub;
	}

	public void crearArchivoIP(String ip) {
		System.out.println("crearArchivoIP");
		FileWriter fichero = null;
		PrintWriter pw = null;
		try {
			// This overwrites ip.cfg in the layout that trabajarSubcajero reads. With these values
			// it reports a subcajero ("1") and no reader ("0").
			fichero = new FileWriter (Formato.sysroot+"/talvatec/include/config/ip.cfg");
			System.out.println("crearArchivoIP 1");
			pw = new PrintWriter(fichero);
			System.out.println("crearArchivoIP 2");
			pw.println(ip);
			pw.println("MCLE");
            pw.println("1");
			pw.println("0");

			System.out.println("crearArchivoIP 3");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (null != fichero)
					fichero.close();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public void pruebaLogueo() {
	    System.out.println("Existe lectora F: " + usuario.lectora);
		if (usuario.lectora) {
	
			pfLogueo.setVisible(true);
			try {
				// With a reader, the calling thread sleeps 150 ms before fingerprint login starts.
				Thread.sleep(150);
			} catch (Exception err) {
				System.out.println("Error: " + err);
			}
			logueoHuella();
		} else {
			pfLogueo.setVisible(true);
			pfLogueo.requestFocus();
			ocultaTeclado();
			 try {
                 Thread.sleep(150);
                 } catch(Exception err) {
                 System.out.println("Error: " + err);
                 }
		}

	}
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		System.out.println("le pico a la pantalla");

	}

	void pideCuenta() {
	System.out.println("estado: " + estado+", VENTA: "+ 0 +", ABONADO: "+ 2);
		System.out.println("oCajeroV.nota: " + oCajeroV.nota);
		// The log labels state 0 as VENTA and state 2 as ABONADO. A request runs only for states
		// 0, 2 and 6 with a current nota.
		if ((estado == 0 || estado == 2 || estado == 6 )&& oCajeroV.nota != null) {

			if (Utils.spoonityActive(oCajeroV)) {
				int clave;
				// The Spoonity key comes from the user key when generaClave yields one; otherwise
				// it comes from the employee key.
				if (!oCajeroV.generaClave(pfLogueo.getText()).isEmpty())
					clave = Formato.obtenEntero(oCajeroV.generaClave(pfLogueo.getText()));
				else
					clave = Formato.obtenEntero(oCajeroV.obtenClaveEmpleado(pfLogueo.getText()));
				iSpoonityFrame = new SpoonityFrame(root.getScene().getWindow(), oCajeroV, this, clave, "EFECTIVO", true);
				iSpoonityFrame.setSide(Side.LEFT);
				iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
				iSpoonityFrame.showAndWait();
			}

			if(tipoVenta == 1){
				// For a sub-table the parent table's label is painted, keyed by the parent's
				// integer part.
				if (oCajeroV.esSubMesa(Double.parseDouble(numeroMesa))) {
					Double padre = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
					System.out.println("El padre es: "+padre+", Las mesas son: "+Integer.parseInt(padre.intValue()+""));
					if (oCajeroV.mesas(Integer.parseInt(numeroMesa))) {
						oCajeroV.pideCuenta();
						Label lb = (Label) oCajeroV.htMesasCajero.get(padre.intValue());
						lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
					}
				} else {
					if (oCajeroV.mesas(Integer.parseInt(numeroMesa))) {
						oCajeroV.pideCuenta();
						Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(numeroMesa));
						if (lb != null)
							lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5);-fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
					}
				}
			}
			else if (tipoVenta == 3 || tipoVenta == 5) {
				oCajeroV.pideCuentaDomicilio(cdCuentaDomicilio.getCambioDomcilio());
			} else {
				oCajeroV.pideCuenta();
			}

			System.out.println("tipoVenta: " + tipoVenta);
			// This is a static field, so clearing it affects every SpoonityFrame.
			SpoonityFrame.usuario = null;
			// Sale types 2, 3 and 5 keep the current screen; all others reset it after the
			// request.
			if ((tipoVenta != 3) &&
				(tipoVenta != 2) &&
				(tipoVenta != 5)) {
				inicializa();
				inicializaTipoVenta();
			}
		}

	}

	public void visualizarArmadoDePaquetes(boolean visible) {

		ivDisminuirProdPaq.setVisible(visible);
		ivLimpiarProdPaq.setVisible(visible);
		ivMandarProdPaq.setVisible(visible);
		// The send button is re-enabled whether the panel is being shown or hidden.
		ivMandarProdPaq.setDisable(false);
		hbPaquetes.setVisible(visible);
		vbPaquetes.setVisible(visible);
		tvPaquete.setVisible(visible);

		Double valor = -1d;
		if (visible)
			valor = 1d;

	}

}
