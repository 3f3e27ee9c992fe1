package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.OtrasFormasdePagoComandera;
import general.Usuario;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import mx.talvatec.apps.Spoonity.SpoonityFrame;
import mx.talvatec.apps.Spoonity.Utils;
import rmi.cajeroVirtual;

/**
 * Point of sale screen for notes: cancelling, requesting the account and paying in cash or other
 * methods.
 */
public class PDV extends Application implements ActionListener {

	public cajeroVirtual oCajeroV;

	
	private PasswordField pfLogueo;
	private Usuario usuario;
	private Pane root;

	
	public TextField tfNoNota;
	private Label lMensajeNota;

	ConfirmationDialog cdPagar;
	ConfirmationDialog cdCancelar; // cancelacion
	ConfirmationDialog cdmensaje;
	ConfirmationDialog cdCuentaDomicilio;
	public boolean esIPparaCobrar = false;
	PDV _parent;
	/**
	 * Kept as text but parsed with new Integer, so it must stay numeric.
	 */
	public String numeroMesa = "0";
	/**
	 * Screen state that selects the payment branch; separate from the note's own estado.
	 */
	int estado;
	int tipoVenta;
	double adeudo;
	public String IP = "";
	public String IpComandera = "";
	/**
	 * Owner window passed to fingerprint capture.
	 */
	public JDialog dialog = new JDialog();
	SpoonityFrame iSpoonityFrame;
	public boolean esPagoAplicacion = false;
	
	
	/**
	 * Cancels the loaded note. Requires a note with a non-zero total and no pending comanda; each
	 * failed precondition only sets a message.
	 */
	public void cancelar() {
		if ((oCajeroV.nota != null) && (((Double) oCajeroV.nota.get("total")).compareTo(new Double(0)) != 0)) {
			
			
			
			if (oCajeroV.comanda == null) {

				
				
				// The note must hold pagoConLealtad as a number; concatenating with "" turns any
				// Number into text for parsing.
				Double pagoLealtad=Double.parseDouble(""+oCajeroV.nota.get("pagoConLealtad"));
				// The points warning appears only when the note was paid with points and there is
				// no remote connection; answering 0 aborts the whole cancellation.
				if (pagoLealtad>0 && !oCajeroV.hayConexionRemota()
						 ){
					ConfirmationDialog cdCancelacionLealtad = new ConfirmationDialog(root.getScene().getWindow(),
									"La nota fue pagada con puntos lealtad.\nEl cliente perdera los puntos\n¿Desea continuar?\n",
									21, oCajeroV,_parent);
					cdCancelacionLealtad.setSide(Side.BOTTOM);
					cdCancelacionLealtad.setOwnerEffect(createGreyOutEffect());
					cdCancelacionLealtad.showAndWait();
					if (cdCancelacionLealtad.getCancelarNotaLealtad() == 0) {
						return;
					}
				}
										
				
				
				// An estado of -1 marks a note that is already cancelled.
				if (((Integer) oCajeroV.nota.get("estado")).intValue() != -1) {

					pideCancelacionNota();

					String motiv = cdCancelar.getMotivo();
					String passw = cdCancelar.getPass();
					int tipo = cdCancelar.getTipoCancelacion();
					// A motivo of "-1" means the dialog was abandoned; its fields are reset so the
					// next opening starts blank with "Pago y facturas".
					if ((cdCancelar.getMotivo().compareTo("-1") == 0)) {
						cdCancelar.setMotivo("");
						cdCancelar.setPasswor("");
						cdCancelar.setTipo("Pago y facturas");
						return;
					}

					// With a fingerprint reader an empty password triggers a capture, and the
					// password is taken from that fingerprint.
					if ((passw.compareTo("") == 0) && usuario.lectora) {
						Object oHuella = usuario.obtenerHuella(dialog);
						passw = usuario.obtenerPasswordUsuario(oHuella);
					}

					// Without a reader, this repeats the cancel dialog until puedeCancelarNotas
					// accepts the typed password; motivo "-1" is the only other way out. The type
					// is read live from the dialog each pass.
					while (!usuario.lectora && !puedeCancelarNotas(cdCancelar.getTipoCancelacion(), passw)) {
						if ((motiv.compareTo("-1") == 0)) {
							return;
						}
			

						cdCancelar.setMensajes("Password incorrecto");

						cdCancelar.showAndWait();

						motiv = cdCancelar.getMotivo();
						passw = cdCancelar.getPass();
						tipo = cdCancelar.getTipoCancelacion();
					}
					// With a reader, each retry takes a new fingerprint rather than the typed
					// password.
					while (usuario.lectora && !puedeCancelarNotas(cdCancelar.getTipoCancelacion(), passw)) {
						if ((motiv.compareTo("-1") == 0)) {
							return;
						}
						cdCancelar.setMensajes("Password incorrecto");

						cdCancelar.showAndWait();

						motiv = cdCancelar.getMotivo();

						Object oHuella = usuario.obtenerHuella(dialog);
						passw = usuario.obtenerPasswordUsuario(oHuella);
						tipo = cdCancelar.getTipoCancelacion();

					}

					capturoPasswordCancelacion(passw, motiv, tipo);

				} else {
					lMensajeNota.setText("La nota ya esta cancelada");
				}
			} else {
				lMensajeNota.setText("Para cancelar, primero debe mandar la comanda");
			}
		} else {
			lMensajeNota.setText("Seleccione una nota");
		}
	}
	
	
	/**
	 * Prints or requests the account. The comanda is sent and reloaded before the note number is
	 * read.
	 */
	public void cuenta() {
		Formato.ventanaPagar(oCajeroV);
		Double dou = 0.0;
		Double still = 1000.00;
		int edo = 0;
		enviaComandaYCarga();
		System.out.println("edo0: " + edo);
		if (Formato.obtenEntero(tfNoNota.getText()) > 0) {

			@SuppressWarnings("unchecked")
			Hashtable<String, Object> noCuentaImpresa = oCajeroV
					.notasGet(Formato.obtenEntero(tfNoNota.getText()));

			if (tipoVenta == 1) {

				if (noCuentaImpresa != null) {
					// For table sales edo is the count of accounts already printed; a missing or
					// non-positive count leaves 0.
					if (noCuentaImpresa.containsKey("noCuentasImpresas") && Formato
							.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
						edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
					} else {
						edo = 0;
					}
				}
				System.out.println("edo1: " + edo);
			}

			// Other sale types take the printed count only under the one-account or
			// restricted-comanda rules, and only for a non-blank note number other than "0".
			if (tipoVenta != 1 && tipoVenta != 0 && tipoVenta != (-1)) {
				System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
				if (((oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) && tfNoNota.getText() != null
						&& !tfNoNota.getText().isEmpty()) && tfNoNota.getText().trim().compareTo("0") != 0) {
					if (noCuentaImpresa != null && noCuentaImpresa.containsKey("noCuentasImpresas") && Formato
							.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString()) > 0) {
						edo = Formato.obtenEntero(noCuentaImpresa.get("noCuentasImpresas").toString());
					}
				}
				System.out.println("edo2: " + edo);
			}

		}
		System.out.println("edo3: " + edo);
		// When only one account may be printed and one already was, SEGURIDAD 6 blocks reprinting
		// outright; otherwise a password is asked, with the motives joined to the title by "&&".
		if (oCajeroV.soloImprimeUnaCuenta() && edo > 0) {
			if (oCajeroV.dameValor("SEGURIDAD", "6")) {
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"Imposible re imprimir\nnota con cuenta impresa", 1, oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			} else {
				String motivos = oCajeroV.dameCadena("SEGURIDAD", "2");
				pidePassword(null, 5, motivos + "&&Autorización Pide Cuenta");

			}
		} else {
			if(oCajeroV.nota!=null)
				if(Integer.parseInt(""+oCajeroV.nota.get("tipoVenta"))==3 || Integer.parseInt(""+oCajeroV.nota.get("tipoVenta"))==5){//DOMICILIOS
					cdCuentaDomicilio = new ConfirmationDialog(root.getScene().getWindow(), "Cuenta a Domicilio", 16, oCajeroV,_parent);
					cdCuentaDomicilio.setSide(Side.BOTTOM);
					cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
					cdCuentaDomicilio.showAndWait();
					System.out.println("cdCuentaDomicilio.getCambioDomcilio(): "+cdCuentaDomicilio.getCambioDomcilio());
				}
			pideCuenta();
		}
		// With INTERFACES 9 on, the screen exits after an account unless this is a cashier IP or
		// the same IP as the comandera.
		if (oCajeroV.dameValor("INTERFACES", "9")) {
			if (!esIPparaCobrar && IP.compareTo(IpComandera) != 0) {
				aceptaSalida();
			}
		}
	}

	/**
	 * Cash payment. The method check comes first; the drawer opens before the pay dialog.
	 */
	public void pagar() {
		if(!verificaMetodoPago(oCajeroV.nota,"EFECTIVO"))
			return;
		Formato.ventanaPagar(oCajeroV);
		enviaComandaYCarga();
	oCajeroV.abreCajon(root);
		// Clears the pay dialog left over from the previous note.
		cdPagar.inicializa();
		System.out.println("La nota a pagar tiene: " + oCajeroV.nota);
		// Type 7 delivery notes can be paid here only when esPagoAplicacion is set.
		if (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 7 && !esPagoAplicacion) {
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
					"Aviso\nEsta nota es de tipo delivery, solo puede ser pagada por metodo delivery\n ", 1, oCajeroV,this);
			cdmensaje.setSide(Side.BOTTOM);
			cdmensaje.setOwnerEffect(createGreyOutEffect());
			cdmensaje.showAndWait();
			return;
		}
		if (oCajeroV.nota != null) {

			
			// For sale types 3 and 5 a previously captured amount is preloaded into the cash
			// field.
			if (  (Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 3
			||Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()) == 5)
			&& oCajeroV.nota.containsKey("montoCapturado") 
			&& Formato.obtenDouble(oCajeroV.nota.get("montoCapturado").toString()) > 0) {
				cdPagar.tfEfectivo.setText(oCajeroV.nota.get("montoCapturado").toString());
			}
			
			Formato.ventanaNumeroPersonas(oCajeroV);

			System.out.println("1. ");
			int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
			System.out.println("2: estado = " + edo + ", ABONADO: 2, VENTA: 0");
			// Estados 1, 5 and 4 all show "ya fue pagada", but only estado 4 stops here; notes in
			// 1 or 5 go on through the checks below.
			if (edo == 1 || edo == 5 || edo==4) {

				lMensajeNota.setText("La nota ya fue pagada");
			}
			if(edo!=4)
			{
			if(verificaRetiros())
				return;
				
			// The loyalty frame is shown only when Spoonity is active, the table has no partly
			// paid note and the loyalty payment check passes; the login field must yield a key
			// that parses as an int.
			if (Utils.spoonityActive(oCajeroV)
					&& !oCajeroV.mesaConNotaAbonada()
					&& !verificaPagoCaneladoSpoonity()//Lealtad, no se envia en efectivo
			) {
				iSpoonityFrame = new SpoonityFrame(
						root.getScene().getWindow(), 
						oCajeroV,
						this,
						Integer.parseInt(
								oCajeroV.generaClave(pfLogueo.getText())),
						"EFECTIVO",
						false
					);
				iSpoonityFrame.setSide(Side.LEFT);
				iSpoonityFrame.setOwnerEffect(createGreyOutEffect());
				iSpoonityFrame.showAndWait();
			}
			// From here on the branches test the field estado, not the local edo read from the
			// note, so the screen's state chooses the path.
			if (oCajeroV.dameValor("CIERRE", "21") && oCajeroV.nota.get("empleado") != null
					&& (Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != 0
							&& Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != (int) oCajeroV.subcajero)) {

				lMensajeNota.setText("La nota ya fue abonada");
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"La nota ya fue abonada por:\n" + oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()), 1, oCajeroV,_parent);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();

				return;
			}
			else if (estado == 2) { // Liquida Adeudo
				adeudo = oCajeroV.cuantoDebeNota();
				cdPagar.setTotal(adeudo + "");
				cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
				
				if (oCajeroV.getPermiteDolares()) {
					// Dollar total is the balance over the exchange rate, e.g. 500 / 20 = 25 USD,
					// then rounded by Redondear.
					Double adeu =adeudo / oCajeroV.getTipoDeCambio();
					cdPagar.setTotalD(Redondear(adeu) + " USD");
				}
				etiquetaLealtad(2);
				cdPagar.showAndWait();
				System.out.println("Liquida Adeudo, estado = " + estado);
				System.out.println("1");
				// Checked after the dialog closes, so a payment made at the cashier meanwhile ends
				// this attempt.
				if (estaPagadaEnCaja()) {
					capturoNumeroNota();
					lMensajeNota.setText("La nota ya se pago en la caja");
					return;
				}
				System.out.println("2");

				// Cash validation runs only when the dialog still holds a total.
				if (!cdPagar.getTotal().isEmpty()) {
					
					ValidaPagoEfectivo();
				}

			} else if (estado == 0 || estado==6) // la nota esta abierta
			{

				System.out.println("3B. ");
				if (tipoVenta == 1) {

					System.out.println("3B. oCajeroV.mesaAbierta(new Integer(numeroMesa)):"
							+ oCajeroV.mesaAbierta(new Integer(numeroMesa)));
					System.out.println("3B. oCajeroV.nota" + oCajeroV.nota);
					// A table sale is charged when the table is open or the note's estado is 6;
					// otherwise nothing happens.
					if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
						adeudo = oCajeroV.cuantoDebeNota();
						cdPagar.setTotal(adeudo + "");
						cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							cdPagar.setTotalD(Redondear(adeu) + " USD");
						}
						etiquetaLealtad(2);
						cdPagar.showAndWait();
						if (estaPagadaEnCaja()) {
							capturoNumeroNota();
							lMensajeNota.setText("La nota ya se pago en la caja");
							return;
						}

						if (!cdPagar.getTotal().isEmpty()) { 
							ValidaPagoEfectivo();
						}
					} else if ((((Integer) oCajeroV.nota.get("estado")).intValue()==6)==true) {

						adeudo = oCajeroV.cuantoDebeNota();
						cdPagar.setTotal(adeudo + "");
						cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							cdPagar.setTotalD(Redondear(adeu) + " USD");
						}
						etiquetaLealtad(2);
						cdPagar.showAndWait();
						if (estaPagadaEnCaja()) {
							capturoNumeroNota();
							lMensajeNota.setText("La nota ya se pago en la caja");
							return;
						}
						
						if (!cdPagar.getTotal().isEmpty()) { 
							ValidaPagoEfectivo();
						}
					} 
					
						
				} else { // la venta es de domicilio o para llevar
					// A discount coupon may settle the note by itself, in which case payment stops
					// here.
					adeudo = oCajeroV.cuantoDebeNota();
					
					//Cupon de descuento
					if(verificaElegibilidadAgregaDescuentoYPagoNota())
						return;
					
					cdPagar.setTotal(adeudo + "");
					cdPagar.setVentaEspecial((Integer)oCajeroV.nota.get("ventaespecial"));
					if (oCajeroV.getPermiteDolares()) {
						Double adeu =adeudo / oCajeroV.getTipoDeCambio();
						cdPagar.setTotalD(Redondear(adeu) + " USD");
					}
					
					
					this.etiquetaLealtad(2);
					cdPagar.showAndWait();

					if (estaPagadaEnCaja()) {
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}

					if (!cdPagar.getTotal().isEmpty()) {
						ValidaPagoEfectivo();
					}

				}
			}
			
		}
		}
	}

	public void ofdp() {
		// Fails when the note was partly paid under another multiempresa; no payment method is
		// then allowed.
		if(!validaPuedeRealiarPago(oCajeroV, oCajeroV.nota, 6,0))
		{
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
					"No se puede realizar el pago de la nota con ninguna forma de pago ya que fue abonada con otra multiempresa.", 1, oCajeroV,oCajeroV.getPDV());
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();
			return;
		}
		
		Formato.ventanaPagar(oCajeroV);
		if (oCajeroV.nota != null) {
			// A negative ventaExterna marks a platform note, which this path refuses.
			int externa = Formato.obtenEntero(oCajeroV.nota.get("ventaExterna").toString());

			if (externa < 0) {
				ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
						"Aviso\nEsta nota es de tipo plataforma, \n solo puede ser pagada por EFECTIVO o TARJETA\n ", 1,
						oCajeroV, this);
				cdmensaje.setSide(Side.BOTTOM);
				cdmensaje.setOwnerEffect(createGreyOutEffect());
				cdmensaje.showAndWait();
				return;
			}
			oCajeroV.abreCajon();
			enviaComandaYCarga();
			System.out.println("La nota a pagar tiene: " + oCajeroV.nota);
			if (oCajeroV.nota != null) {
				Formato.ventanaNumeroPersonas(oCajeroV);
				System.out.println("1. ");
				int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
				if (edo == 1 || edo == 5 || edo==4) {

					lMensajeNota.setText("La nota ya fue pagada");
				}
				if(edo!=4)
				{
				if (oCajeroV.dameValor("CIERRE", "21") && oCajeroV.nota.get("empleado") != null
						&& (Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != 0
								&& Formato.obtenEntero(oCajeroV.nota.get("empleado").toString()) != (int) oCajeroV.subcajero)) {

					lMensajeNota.setText("La nota ya fue abonada");
					ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),
							"La nota ya fue abonada por:\n" + oCajeroV.usuario.getNombreU(oCajeroV.nota.get("empleado").toString()), 1, oCajeroV,_parent);
					cdmensaje.setSide(Side.BOTTOM);
					cdmensaje.setOwnerEffect(createGreyOutEffect());
					cdmensaje.showAndWait();

					return;
				}
				else if (estado == 2) { // Liquida Adeudo
					adeudo = oCajeroV.cuantoDebeNota();
					
					
					if (oCajeroV.getPermiteDolares()) {
						Double adeu =adeudo / oCajeroV.getTipoDeCambio();
					}
					System.out.println("Liquida Adeudo, estado = " + estado);
					System.out.println("aaa---> oCajeroV.nota:"+oCajeroV.nota);
					if (estaPagadaEnCaja()) {
						capturoNumeroNota();
						lMensajeNota.setText("La nota ya se pago en la caja");
						return;
					}
					System.out.println("2");
	
					OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
							root.getScene().getWindow(), oCajeroV, 1, _parent);
					// A flag of 1 means the payment finished; the note is released as CAJERO and
					// the screen and tables reload.
					if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

						oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
								(Integer) oCajeroV.nota.get("mesa"));
						inicializa();
						cargaMesasSec1();
					}
				} else if (estado == 0 || estado==6) // la nota esta abierta
				{

					System.out.println("3A. ");
					if (tipoVenta == 1) {

						System.out.println("3A. oCajeroV.mesaAbierta(new Integer(numeroMesa)):"
								+ oCajeroV.mesaAbierta(new Integer(numeroMesa)));
						if (oCajeroV.mesaAbierta(new Integer(numeroMesa))) {
							adeudo = oCajeroV.cuantoDebeNota();
							
							if (oCajeroV.getPermiteDolares()) {
								Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							}
							
							OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
									root.getScene().getWindow(), oCajeroV, 1, _parent);
							
							if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

								oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
										(Integer) oCajeroV.nota.get("mesa"));
								inicializa();
								cargaMesasSec1();
							}
							
						} else if ((((Integer) oCajeroV.nota.get("estado")).intValue()==6)==true) {

							adeudo = oCajeroV.cuantoDebeNota();
							if (oCajeroV.getPermiteDolares()) {
								Double adeu =adeudo / oCajeroV.getTipoDeCambio();
							}
							OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
									root.getScene().getWindow(), oCajeroV, 1, _parent);
							if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

								oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
										(Integer) oCajeroV.nota.get("mesa"));
								inicializa();
								cargaMesasSec1();
							}
						} 

							
					} else { // la venta es de domicilio o para llevar
						adeudo = oCajeroV.cuantoDebeNota();
						
						//Cupon de descuento
						if(verificaElegibilidadAgregaDescuentoYPagoNota())
							return;

						if (oCajeroV.getPermiteDolares()) {
							Double adeu =adeudo / oCajeroV.getTipoDeCambio();
						}
						
						System.out.println("Tambien se ejecuta");
						OtrasFormasdePagoComandera otrasFormasPago = new OtrasFormasdePagoComandera(
								root.getScene().getWindow(), oCajeroV, 1, _parent);
						if (otrasFormasPago.flagOtrasFormasdePagoComandera == 1) {

							oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "CAJERO",
									(Integer) oCajeroV.nota.get("mesa"));
							inicializa();
							cargaMesasSec1();
						}

					}
				}
				
			}
			}
		}

	}
	
}
