package pdv;

import jaldaRix.Roles;
import general.ConfirmationDialog;
import general.Formato;
import general.Usuario;
import general.Validacion;

import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

import javax.swing.JDialog;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import rmi.cajeroVirtual;

/**
 * Point-of-sale screen. Login, note lookup, dine-in tables, free dining room and take-away all
 * change the same shared fields and the state of oCajeroV.
 */
public class PDV extends Application implements ActionListener {

	private ImageView BarraMesasSeccion;

	private ImageView llevar;

	private ImageView ivPagar;
	private Label labelPagar;

	private ImageView ivTarjeta;
	private Label labelTarjeta;

	private ImageView ivReabrir;
	private Label labelReabrir;

	private ImageView ivOtrasFormasPago;
	private Label labelOtrasFormasPago;

	private ImageView BarraBloqueante;
	private ImageView VentanaDesbloqueo;

	private Label tipoServicio = new Label("");

	public ObservableList<TablaNotas> datos;
	public ObservableList<TablaNotas> datosResumen;
	ComboBox cbDescuentoTotal;
	private boolean exited = true;

	public cajeroVirtual oCajeroV;
	private TilePane tile;
	private TilePane tileProductos;
	private ScrollPane spContedorProductos;
	private PasswordField pfLogueo;
	private Label lMensaje;
	private Usuario usuario;
	private Pane root;
	private Pane root2;
	private Pane root5;
	private Pane root6;
	private Pane root7;
	private Pane root8;
	private Pane root9;
	private Pane root10;
	private Pane root11;
	private Pane root12;
	private Pane root13;
	private HBox hbLogueo;
	private VBox vbLogueo;
	public TextField tfNoNota;
	public TextField tfidProducto;
	private Label lMensajeNota;
	private TilePane tileNumeros;
	private TextField tfCantidad;
	private HBox hbNumeros;
	private HBox hbSecciones;
	private VBox vbNumeros;
	ConfirmationDialog ingresaMesa;
	ConfirmationDialog cdNombreMesa;
	ConfirmationDialog ingresaQR;

	SpoonityFrame iSpoonityFrame;

	public String pass;
	public String passwordOriginal;

	private boolean bMandaProdPaq;

	PDV _parent;

	public String numeroMesa = "0";
	String cantidadProductotTemp;
	String mesaQuitar;
	String notaQuitar;
	String numeroNota;
	Hashtable h;
	int estado;
	int tipoVenta;

	public String IP = "";
	int tipoVentaPorDefault = 1;
	private Timer timer;
	public boolean autoriza = false;

	/**
	 * Next table number for free dining room mode. Those tables are numbered 101 to 999, apart
	 * from the numbered section tables.
	 */
	public int contadorMesaComedorLibre = 101;

	private Timer timerPedidoLinea;
	private Timer timerCheckIn;
	private Timer timerCargaCatalogos;

	private Timer timerPedidosComedor;
	/**
	 * Take-away moves the service label this many screen percent to the left. 85 - 25 places it at
	 * 60 percent of the width.
	 */
	private int diff_tipoServicio = 25;

	/**
	 * Opens the note typed in tfNoNota. From the interface, only a note nobody holds can be
	 * opened. Otherwise a note held by the current waiter ("MESERO " + mesero) can also be opened.
	 */
	public void capturoNumeroNota(boolean desdeInterface) {
		if (Validacion.esNumero(tfNoNota.getText().trim())) {
			numeroNota = tfNoNota.getText().trim();
			System.out.println("El numero de nota es: " + numeroNota);
			if (oCajeroV.existeNota(new Integer(numeroNota))) {
				String quien = oCajeroV.quienOcupaNota(new Integer(numeroNota));
				System.out.println("3333 ");
				boolean valida = false;
				if (desdeInterface) {
					if (quien.equals("NADIE")) {
						valida = true;
					}else {
						valida = false;
					}
				}else {
					if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
						valida = true;
					}else {
						valida = false;
					}
				}
				// The note is captured in oCajeroV before anything else is checked. Every later
				// read of oCajeroV.nota depends on this.
				if (valida) {
					oCajeroV.capturoNumeroNota(new Integer(numeroNota));
					HashSet comandas = (HashSet) oCajeroV.nota.get("comandas");

					// aqui validar si es un pedido de linea
					if (comandas.isEmpty()) {
						boolean esnotadepedido = false;
						Vector listaPedidos = oCajeroV.obtienePedidosLinea();
						Vector temp;

						for (int h = 0; h < listaPedidos.size(); h++) {
							temp = (Vector) listaPedidos.get(h);
							// The first column of each online-order row holds the note number. Any
							// match stops the search.
							if (Formato.obtenEntero(temp.get(0).toString()) == (new Integer(numeroNota)).intValue()) {
								esnotadepedido = true;
								break;
							}
						}
						if (esnotadepedido) {
							tfNoNota.selectAll();
							lMensajeNota.setText("Servicio en linea sin atender.");
							return;
						}
					}
					estado = (Integer) oCajeroV.nota.get("estado");
					tipoVenta = (Integer) oCajeroV.nota.get("tipoVenta");
					// Type 4 notes are complimentary ones, and they can only be rejected here.
					if (tipoVenta != 4) {
						despliegaNota(oCajeroV.nota);
						System.out.println("LA NOTA ES :" + oCajeroV.nota);

						// Only these states switch the screen to editing. Other states just
						// display the note.
						if (estado == 4 || estado == 0 || estado == 12 || estado == 2) {
							estableceInterfaz();
						}
					} else {
						tfNoNota.selectAll();
						lMensajeNota.setText("No se pueden consultar notas tipo cortesia.");
					}
				} else {
					lMensajeNota.setText("La Nota esta Ocupada por " + quien);
					despliegaQuitar("nota", quien);
					// Remembers the blocked note so despliegaQuitar can release it. mesaQuitar is
					// cleared so the release targets the note and not a table.
					notaQuitar = numeroNota;
					mesaQuitar = "";
				}
			} else {
				tfNoNota.selectAll();
				lMensajeNota.setText("Ese número de nota no existe");
			}
		} else {
			tfNoNota.selectAll();
			lMensajeNota.setText("El número de nota no es válido");
		}
	}

	public JDialog dialog = new JDialog();
	public String IP2 = "";
	public String IpComandera = "";

	/**
	 * Fingerprint login. The scanned print is resolved to an employee password first. If that
	 * fails, it falls back to the user password tied to the print.
	 */
	public void logueoHuella() {
		dialog.setAlwaysOnTop(true);
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		usuario.dialog = dialog;
		usuario.pdv = this;
		Object oHuella = usuario.obtenerHuella(null);
		pass = oCajeroV.obtenPasswordEmpleado(oHuella);
		if (!oCajeroV.esPasswordEmpleado(pass)) {
			pass = usuario.obtenerPasswordUsuario(oHuella);
		}
		pfLogueo.setText(pass);
		passwordOriginal = pfLogueo.getText();
		// From here on pass holds the employee key, not the password. passwordOriginal keeps the
		// typed value for later lookups.
		pass = oCajeroV.obtenClaveEmpleado(pfLogueo.getText());
		// Entry is allowed with an employee password alone. It is also allowed with a system or
		// sales role, but only from the order-terminal IP or a cashier IP.
		if (oCajeroV.esPasswordEmpleado(pfLogueo.getText())
				|| ((Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText())) || Roles
						.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())))
						&& (IP.compareTo(IpComandera) == 0 || esIPparaCobrar))) {
			exited = false;
			BarraBloqueante.setVisible(exited);
			VentanaDesbloqueo.setVisible(exited);
			hbLogueo.setVisible(exited);
			vbLogueo.setVisible(exited);
			// Crea menu de tipo de venta por omisión.
			inicializaTipoVenta();

			// The role-plus-IP path gets the full cashier controls. An employee password alone
			// falls to the waiter branch below.
			if ((Roles.validarRoles("acceso.sistema", usuario.generaClave(pfLogueo.getText()))
					|| Roles.validarRoles("ventas.acceso", usuario.generaClave(pfLogueo.getText())))
					&& (IP.compareTo(IpComandera) == 0 || esIPparaCobrar)) {
				String claveUsuario = oCajeroV.usuario.generaClave(pfLogueo.getText());
				// colocaSubcajero
				if (oCajeroV.dameValor("CIERRE", "21")) {
					oCajeroV.colocaSubcajero(Formato.obtenDouble(claveUsuario));
				}
				String claveEmpleado = oCajeroV.obtenClaveEmpleadoDeUsuario(claveUsuario);
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")) {
					String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
					int tamanio = empleado.length();
					// Titles are cut to 20 characters. A 26-character name shows only its first
					// 20.
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				} else {
					// The title and later sales use the employee key, which replaces the key taken
					// from the password.
					pass = claveEmpleado;
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				}
				cbDescuentoTotal.setVisible(true);
				ivPagar.setVisible(true);
				labelPagar.setVisible(true);

				ivTarjeta.setVisible(true);
				labelTarjeta.setVisible(true);

				ivOtrasFormasPago.setVisible(true);
				labelOtrasFormasPago.setVisible(true);
				if (oCajeroV.getHabilitaBotonReApertura()) {
					ivReabrir.setVisible(true);
					labelReabrir.setVisible(true);
				}

				// mostrar el botón
				mostrarHerramientas(true);

				if (oCajeroV.dameValor("SEGURIDAD", "9")) {
					System.out.println("Habilita el tiempo de sesion..");
					validaActividad();
					new Runnable() {
						@Override
						public void run() {
							validaSession();
						}
					};
					// TimerTask runs on the timer thread, so validaSession is handed to the JavaFX
					// thread with Platform.runLater. This is a single run after 1000 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									validaSession();
								}
							});
						}
					}, 1000);
				}

			} else {
				// Waiter mode looks the employee up by the typed password, because pass no longer
				// holds it.
				String claveEmpleado = oCajeroV.obtenClaveEmpleado(passwordOriginal);
				String nombreEmpleado = oCajeroV.obtenNombreEmpleado(claveEmpleado) + " "
						+ oCajeroV.obtenApellidosEmpleado(claveEmpleado);
				if (claveEmpleado == null || claveEmpleado.isEmpty() || claveEmpleado.equals("0")) {
					String empleado = oCajeroV.obtenMesero(Integer.parseInt(pass, 10));
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				} else {
					String empleado = nombreEmpleado;
					int tamanio = empleado.length();
					if (tamanio > 20)
						tamanio = 20;
					updateTitle(empleado.substring(0, tamanio));
				}
				ivPagar.setVisible(false);
				labelPagar.setVisible(false);

				btShowBtnFacutrar = true;
				if (oCajeroV.dameValor("INTERFACES", "8")) {
					// With INTERFACES 8 on, the tools panel is shown only if IP2 appears in the
					// configured IP list.
					if (!oCajeroV.dameCadena("INTERFACES", "5").contains(IP2))// verifica si la ip se encuentra en la
																				// lista de IPs para mostrar el panel.
						mostrarHerramientas(false);
				}

				ivTarjeta.setVisible(false);
				labelTarjeta.setVisible(false);

				ivOtrasFormasPago.setVisible(false);
				labelOtrasFormasPago.setVisible(false);
				ivReabrir.setVisible(false);
				labelReabrir.setVisible(false);

				// Habilita tiempo de sesion
				System.out.println("Habilita el tiempo de sesion..");
				validaActividad();
				new Runnable() {
					@Override
					public void run() {
						validaSession();
					}
				};
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								validaSession();
							}
						});
					}
				}, 1000);

				// The waiter must be set before inicializa and the table setup that follows. Those
				// steps assign notes to oCajeroV.mesero.
				oCajeroV.mesero = pass;
				inicializa();
				inicializaTipoVenta();
				if (oCajeroV.dameValor("INTERFACES", "7")) {

					ingresaMesa.mesaJuntarMesaT.setText("");
					ingresaMesa.setMensajes("");
					// showAndWait blocks until the table dialog closes. Focus is requested only
					// afterwards.
					ingresaMesa.showAndWait();
					ingresaMesa.mesaJuntarMesaT.requestFocus();
				}
				if (oCajeroV.dameValor("INTERFACES", "32")) {// ingresar mesa o cargar QR
					ingresaQR.mesaJuntarMesaT.setText("");
					ingresaQR.setMensajes("");
					ingresaQR.showAndWait();
					ingresaQR.mesaJuntarMesaT.requestFocus();
				}
			}

			if (oCajeroV.dameValor("VENTAS", "48")) {
				if (esIPparaCobrar || IP.equals(IpComandera)) {
					// Each notifier gets its own new Timer on every successful login.
					timerPedidoLinea = new Timer();
					notificacionPedidoLinea();
				}
			}

			// habilita el check in
			if (oCajeroV.dameValor("CONFIDENCIAL", "21")) {
				if (esIPparaCobrar || IP.equals(IpComandera)) {
					timerCheckIn = new Timer();
					notificacionCheckIn();
				}
			}

			if (oCajeroV.dameValor("VENTAS", "50")) {// pedidos de comedor
				timerPedidosComedor = new Timer();
				notificacionPedidosComedor();
			}

			timerCargaCatalogos = new Timer();
			notificacionRecargaCatalogos();
		} else {
			// Any failed check clears the field so the next scan starts empty.
			lMensaje.setText("\t\t\tHuella Incorrecta!");
			pfLogueo.setText("");
			pfLogueo.requestFocus();
			lMensaje.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: red; -fx-background:red");
		}
	}

	/**
	 * Value 1 opens tables, either free dining room or section 1. Value 2 opens take-away. Any
	 * other value does nothing.
	 */
	public void inicializaTipoVenta() {
		if (tipoVentaPorDefault == 1) {
			// Tipo 1: Comedor / Mesas
			if (oCajeroV.dameValor("INTERFACES", "21")) {
				comedorLibre();
			} else {
				cargaMesasSec1();
			}
		} else if (tipoVentaPorDefault == 2) {
			// Tipo 2: para llevar
			estableceParaLlevar();
		}
	}

	boolean btShowBtnFacutrar = false;
	public boolean esIPparaCobrar = false;

	/**
	 * Picks a free dining room table and opens its note. The current counter is kept while its
	 * table has no note. Otherwise the first table from 101 to 999 that has no note and is held by
	 * NADIE is used. If none qualifies, the counter stays as it was.
	 */
	public void comedorLibre() {
		oCajeroV.htCuentasMesa.clear();

		String quien;
		Integer notaRelacionada = oCajeroV.mesasGet(contadorMesaComedorLibre); // comedor libre
		if (notaRelacionada != null && notaRelacionada != 0) {
			for (int i = 101; i <= 999; i++) {
				Integer notaRelacionadaTemp = oCajeroV.mesasGet(i);
				if (notaRelacionadaTemp == null || notaRelacionadaTemp == 0) {
					quien = oCajeroV.quienOcupaMesa(new Integer(i));
					if (quien.equals("NADIE")) {
						// Example: if 101 holds note 57 and 102 is empty and free, the counter
						// becomes 102.
						contadorMesaComedorLibre = i;
						break;
					}

				}
			}
		}

		numeroMesa = "" + contadorMesaComedorLibre;
		oCajeroV.capturoMesa(new Integer(numeroMesa));
		estado = 0;

		int edo = (Integer) oCajeroV.nota.get("estado");

		// State 4 needs set-up before editing: authorization, table name, waiter and blank grid
		// rows.
		if (edo == 4) {
			if (oCajeroV.solicitarContinuarSinCorte()) {
				pidePassword(null, 12, "&&Continuar sin corte");
				// Without authorization the method returns with the table already captured but not
				// prepared.
				if (!autoriza)
					return;
			}
			String numeroMesaTemp = numeroMesa;
			Integer personas = 1;
			String nombreMesa = "";
			if (oCajeroV.manejaNombreMesa()) {
				if (Utils.spoonityActive(oCajeroV)) {
					// While the Spoonity window is showing, no name dialog opens, and the table
					// name stays empty.
					if (iSpoonityFrame == null || !iSpoonityFrame.getDialog().isShowing()) {
						cdNombreMesa = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15,
								oCajeroV, _parent);
						cdNombreMesa.setSide(Side.BOTTOM);
						cdNombreMesa.setOwnerEffect(createGreyOutEffect());
						cdNombreMesa.showAndWait();
						nombreMesa = cdNombreMesa.getNombreMesaCambia();
					}
				} else {
					cdNombreMesa = new ConfirmationDialog(root.getScene().getWindow(), "Nombre de Mesa", 15, oCajeroV,
							_parent);
					cdNombreMesa.setSide(Side.BOTTOM);
					cdNombreMesa.setOwnerEffect(createGreyOutEffect());
					cdNombreMesa.showAndWait();
					nombreMesa = cdNombreMesa.getNombreMesaCambia();
				}
			}

			int mesero = Formato.obtenEntero(pass);

			oCajeroV.colocaPersonas(personas);
			oCajeroV.colocaNombreMesa(nombreMesa);
			if (oCajeroV.nota.get("nombremesa") != null || !(oCajeroV.nota.get("nombremesa").equals(""))) {
				setNombreCliente("" + oCajeroV.nota.get("nombremesa"));
			}
			oCajeroV.colocaMesero(mesero);
			datos.clear();
			// Twenty blank rows fill the note grids to a fixed height.
			for (int i = 0; i < 20; i++) {
				datos.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
			}
			datosResumen.clear();
			for (int i = 0; i < 20; i++) {
				datosResumen.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
			}
			setMesa(Formato.formatoMesa(numeroMesaTemp));

		}
		if (edo == 4 || edo == 0 || edo == 12 || edo == 2) {
			limpiaAreaCentral();
			BarraMesasSeccion.setVisible(false);
			hbSecciones.setVisible(false);

			// For dine-in, the displayed table comes from the note, which may differ from the
			// counter.
			if (tipoVenta == 1) {
				numeroMesa = "" + oCajeroV.nota.get("mesa");
			}
			spContedorProductos.setVisible(true);
			setRoot3Visible(true);
			tile.setVisible(true);
			limpiaAreaCentral();
			setRoot3Visible(true);
			tileProductos.getChildren().clear();
			cantidadProductotTemp = "0.0";
			hbNumeros.setVisible(true);
			vbNumeros.setVisible(true);
			tfidProducto.setVisible(true);
			tfCantidad.setVisible(true);
			tileNumeros.setVisible(true);
			despliegaClasificacionesPrincipalesMosaico(oCajeroV.getClasificacionesPrincipales());
			tfidProducto.requestFocus();
		}
	}

	/**
	 * Take-away sale. Authorization comes first, and leaving without it keeps the previous screen.
	 */
	public void estableceParaLlevar() {
		bMandaProdPaq = false;
		inicializa();
		if (oCajeroV.solicitarContinuarSinCorte()) {
			pidePassword(null, 12, "&&Continuar sin corte");
			if (!autoriza)
				return;
		}

		oCajeroV.htCuentasMesa.clear();
		tipoServicio.setLayoutX(PorcentajePantalla(85 - diff_tipoServicio, "X"));
		tipoServicio.setText("Para Llevar");

		// With VENTAS 54 on, the same mode is labelled as counter service.
		if (oCajeroV.dameValor("VENTAS", "54"))
			tipoServicio.setText("Mostrador");

		oCajeroV.capturoParaLlevar();
		this.numeroMesa = "0";
		if (this.numeroMesa.equals("+")) {
			oCajeroV.llevarComedor();

		}
		estado = 0;
		tipoVenta = 2;
		llevar.setScaleX(PorcentajeEscala(1.2, "X"));
		llevar.setScaleY(PorcentajeEscala(1.2, "X"));
		// Only the last scale call remains; the button ends at normal size.
		llevar.setScaleX(PorcentajeEscala(1.0, "X"));
		llevar.setScaleY(PorcentajeEscala(1.0, "X"));
		estableceInterfaz();
		if (oCajeroV.manejaNombreMesa()) {
			ConfirmationDialog cdNombreMesaLlevar = new ConfirmationDialog(root.getScene().getWindow(),
					"Nombre de Mesa\n", 20, oCajeroV, _parent);
			cdNombreMesaLlevar.setSide(Side.BOTTOM);
			cdNombreMesaLlevar.setOwnerEffect(createGreyOutEffect());
			cdNombreMesaLlevar.showAndWait();
			oCajeroV.colocaNombreMesa("" + cdNombreMesaLlevar.getNombreMesaLlevar());

			if (oCajeroV.nota != null) {
				// The table value is read through Double, so both "12" and "12.0" become 12.
				Integer numeroMesa = new Double("" + oCajeroV.nota.get("mesa")).intValue();

				setEtiquetaNombreMesa(numeroMesa);
			}
		}
		int mesero = Formato.obtenEntero(pass);
		oCajeroV.colocaMesero(mesero);

		// The number of guests is asked only when VENTAS 73 is on. Otherwise no guest count is set
		// here.
		if (oCajeroV.dameValor("VENTAS", "73")) {
			ConfirmationDialog numeroPersonas = new ConfirmationDialog(root.getScene().getWindow(), "No. Personas", 58,
					oCajeroV, this);
			numeroPersonas.setSide(Side.BOTTOM);
			numeroPersonas.setOwnerEffect(createGreyOutEffect());
			numeroPersonas.showAndWait();
			Integer personas = numeroPersonas.getPersonas();
			oCajeroV.colocaPersonas(personas);
		}

	}

	public Pane getRoot() {
		return root;
	}

	/**
	 * Each section shows its own pane and range. Section 1 uses root2, and sections 2 to 10 use
	 * root5 to root13 in order.
	 */
	public void cargaMesasSec1() {
		limpiaAreaCentral();
		root2.setVisible(true);
		estableceRango("1");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec2() {
		limpiaAreaCentral();
		root5.setVisible(true);
		estableceRango("2");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec3() {
		limpiaAreaCentral();
		root6.setVisible(true);
		estableceRango("3");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec4() {
		limpiaAreaCentral();
		root7.setVisible(true);
		estableceRango("4");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec5() {
		limpiaAreaCentral();
		root8.setVisible(true);
		estableceRango("5");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec6() {
		limpiaAreaCentral();
		root9.setVisible(true);
		estableceRango("6");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec7() {
		limpiaAreaCentral();
		root10.setVisible(true);
		estableceRango("7");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec8() {
		limpiaAreaCentral();
		root11.setVisible(true);
		estableceRango("8");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec9() {
		limpiaAreaCentral();
		root12.setVisible(true);
		estableceRango("9");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

	public void cargaMesasSec10() {
		limpiaAreaCentral();
		root13.setVisible(true);
		estableceRango("10");
		BarraMesasSeccion.setVisible(true);
		hbSecciones.setVisible(true);
	}

}
