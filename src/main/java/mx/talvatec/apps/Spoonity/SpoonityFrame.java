/*
 * Runs a window-modal JavaFX dialog that looks up a loyalty customer from the search field, lists
 * that customer's redeemable rules with add and remove buttons, and turns each choice into a
 * discount on the open order map oCajeroV.nota. The constructor builds the containers, calls
 * initialize() for the widgets, creates two transparent stages, may run a lookup at once, and lays
 * out the main stage; callers then call show() or showAndWait(). A lookup fills the static
 * usuario, Loyalty_payment_info and the rule grid, which the add and remove paths read later. Each
 * change passes a new overall percentage to colocaDescuento and asks _pdv to resend the order.
 */
package mx.talvatec.apps.Spoonity;

import com.google.gson.Gson;

import general.ConfirmationDialog;
import general.Formato;
import general.Validacion;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import mx.talvatec.apps.Spoonity.SpoonityModel.Spending_Detail;
import mx.talvatec.apps.Spoonity.SpoonityModel.SpoonityModelUser;
import mx.talvatec.apps.Spoonity.SpoonityModel.SpoonityModelUserRegistration;

import pdv.PDV;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

/**
 * Each instance owns both stages and the widget tree, but the lookup results, the lists of added
 * rules and discounts and the per-product discount table are static. Building a second frame
 * therefore resets the shared lists that an earlier frame's buttons work on.
 */
public class SpoonityFrame {

	/**
	 * Cashier object whose nota map is the order being changed; it also supplies configuration
	 * strings, product prices, the ticket list and the calls that apply discounts.
	 */
	private cajeroVirtual oCajeroV = null;
	private final ResourceBundle resources;
	/**
	 * Screen size in pixels, read once in the constructor from the primary screen's visual bounds;
	 * PorcentajePantalla scales design sizes against these two values.
	 */
	Double height = 0.0;
	Double width = 0.0;

	/**
	 * Status line under the rule panels; most handlers clear it first and then write the outcome
	 * or the first error message returned by the service.
	 */
	private Label lMensajes;

	private Label searchCellphoneLabel;

	private Label quickpayTitleLabel;
	private Label loyaltyTitleLabel;
	private Label earningrulesTitleLabel;
	private Label spendingrulesTitleLabel;
	private Label usernameLabel;
	private Label cellphoneLabel;
	private Label quickpayTotalLabel;
	private Label spacingLabel;
	
	/**
	 * Main stage; every closing handler closes this one. The second stage is the
	 * alternative-product picker, shown only from aplicarRedencion.
	 */
	private final Stage dialog;
	private final Stage dialogAlternativo;
	/**
	 * Root of the owner's scene, captured in the constructor; closing handlers clear its effect
	 * when ownerEffectProperty holds one.
	 */
	private final Parent ownerRoot;

	/**
	 * Holds the grey-out effect set by showSpoonityFrame and aplicarRedencion; the closing
	 * handlers only test whether it is set.
	 */
	private final ObjectProperty ownerEffectProperty = new SimpleObjectProperty();
	private final BooleanProperty isDraggableProperty = new SimpleBooleanProperty();
	private final ObjectProperty<Side> sideProperty = new SimpleObjectProperty();
	/**
	 * Set to true by the closing handlers when they close the main stage; exposed read-only
	 * through confirmedProperty().
	 */
	private final ReadOnlyBooleanWrapper confirmedProperty = new ReadOnlyBooleanWrapper();
	private final ObjectProperty onYesProperty = new SimpleObjectProperty();
	private final ObjectProperty onNoProperty = new SimpleObjectProperty();

	private Button aceptarPreguntaButton;
	private Button cancelarPreguntaButton;

	private Button searchCellphoneButton;
	private Button registrarUsuarioButton;
	
	private Button pagarPreguntaButton;
	private Button cancelapagoPreguntaButton;

	HBox hboxMainButtons;
	HBox hboxTitleSection;
	HBox hboxSeccion;
	HBox hboxLoyalty;
	HBox hboxEarnings;
	HBox hboxSearchSection;
	HBox hboxInfoSection;
	HBox hboxSeccionAlternativo;
	
	VBox vboxSeccionOne;
	VBox vboxSeccionTwo;
	VBox vboxSeccionThree;
	private ScrollPane spPanelCupones;
	private ScrollPane spPanelCuponesAlternativo;

	/**
	 * Static, so the value typed here is reachable outside the instance; initialize() replaces it
	 * with a new field each time a frame is built.
	 */
	public static TextField tfCellphoneToSearch;

	private Pane layout;
	private Pane layoutAlternativo;

	private Integer tipop = new Integer(-1);
	Hashtable htCambiosCuentaSepararNueva;
	Hashtable htCambiosCuentaSepararOriginalModificada;
	Hashtable h;

	GridPane gridPregunta;
	public int cantidadASeparar = 0;
	public double cantidadASeparard;

	String cantMaxima = "";
	TilePane tile;
	TilePane tileSpendingrules;
	TilePane tileTitleSpendingrules;
	TilePane tileTitleSpendingrulesAlternativo;
	
	private Window ownerp;

	/**
	 * These statics are shared by every frame. initialize() resets usuario, Loyalty_payment_info
	 * and Hash_registro, and the constructor resets reglasAgregadas and descuentosAgregados.
	 * hPorcentajeGeneral is kept from earlier frames and is created only once.
	 */
	public static SpoonityModelUser usuario;
	public static Spending_Detail Loyalty_payment_info;
	public static SpoonityModelUserRegistration registro;

	/**
	 * Balance in the currency of the loyalty-payment rule, copied during a lookup; initialize()
	 * resets it to 0.
	 */
	float Loyalty_payment_saldo;
	public static String Hash_registro;
	public Integer claveUsuario;
	private PDV _pdv=null;

	/**
	 * Additions per catalog id in this frame; agregaPromocion raises it and rolls it back once it
	 * would pass the rule's available count, and remuevePromocion lowers it.
	 */
	public Hashtable conteo;
	public static Vector reglasAgregadas;
	public static Vector descuentosAgregados;
	/**
	 * Static, yet assigned through this in the constructor, so the last frame built decides its
	 * value.
	 */
	public static String Forma_de_pago;
	/**
	 * Set to true once a loyalty payment is accepted in PAGAR_CON_LEALTAD__HANDLER; this class
	 * never sets it back to false.
	 */
	public static boolean pagoLealtadSpoonity=false;
	/**
	 * Per-product table keyed by the product key (DiscountItem or a chosen alternative key); each
	 * value is a Hashtable with "porcentaje" and "contador" that the product branches read to
	 * decide whether a unit already on the order can take the next discount.
	 */
	public static Hashtable hPorcentajeGeneral=new Hashtable();
	/**
	 * When true, the loyalty payment and every add or remove button return without touching the
	 * order.
	 */
	private boolean esCuenta=false;
	/**
	 * Mode of the open picker: true lets only its add buttons act, false only its remove buttons;
	 * the handlers read it at click time.
	 */
	private boolean soloAgregar=false;
	/**
	 * Result of the last remuevePromocionAlternativa call; remuevePromocion reads it after the
	 * picker closes to decide whether to drop the rule.
	 */
	private boolean alternativoRemovido=false;

	public static boolean contrinuarComanda=false;
	
	/**
	 * Needs an owner window that already has a scene and an order map holding "descuentoNombre";
	 * the dialog is built here but not shown.
	 */
	public SpoonityFrame(Window owner, cajeroVirtual cajero,PDV pdv, Integer claveUsuario, String Forma_de_pago,boolean esCuenta) {
		
		this.esCuenta=esCuenta;

		// Read before initialize() because the scroll panes sized there go through
		// PorcentajePantalla, which multiplies by these two values.
		height = Screen.getPrimary().getVisualBounds().getHeight();
		width = Screen.getPrimary().getVisualBounds().getWidth();

		// Fresh per-frame counts; the static lists of added rules and added discounts also start
		// empty for this frame.
		conteo=new Hashtable();
		reglasAgregadas=new Vector();
		descuentosAgregados=new Vector();
		
		// The containers are created before initialize(), which adds its widgets into them.
		hboxTitleSection = HBoxBuilder.create().styleClass("SpoonityFrame").build();
		hboxMainButtons = HBoxBuilder.create().styleClass("modal-dialog").build();
		vboxSeccionOne = VBoxBuilder.create().styleClass("SpoonityFrame").build();
		// Inline style applied to all three columns on top of their style class.
		final String cssLayout = "-fx-border-color: #fff;-fx-border-radius: 50px;";
		vboxSeccionOne.setStyle(cssLayout);
		vboxSeccionTwo = VBoxBuilder.create().styleClass("SpoonityFrame").build();
		vboxSeccionTwo.setStyle(cssLayout);
		vboxSeccionThree = VBoxBuilder.create().styleClass("SpoonityFrame").build();
		vboxSeccionThree.setStyle(cssLayout);
		hboxSeccion = HBoxBuilder.create().styleClass("modal-dialog").build();
		hboxSeccionAlternativo = HBoxBuilder.create().styleClass("modal-dialog").build();
		
		hboxLoyalty = HBoxBuilder.create().styleClass("SpoonityFrame").build();
		hboxEarnings = HBoxBuilder.create().styleClass("SpoonityFrame").build();
		hboxSearchSection = HBoxBuilder.create().styleClass("SpoonityFrame").build();
		hboxInfoSection = HBoxBuilder.create().styleClass("SpoonityFrame").build();

		oCajeroV = cajero;
		_pdv=pdv;

		this.ownerp=owner;
		
		this.claveUsuario=claveUsuario;
		this.Forma_de_pago=Forma_de_pago;
		System.out.println("this.claveUsuario:"+this.claveUsuario);
		
		// Runs before the prefill below, which writes into tfCellphoneToSearch and the labels that
		// initialize() creates.
		initialize();
		resources = ResourceBundle.getBundle("recursos.confirmation-dialog");
		// Transparent, undecorated stage that blocks input to its owner while open; the Y position
		// set here is replaced when showSpoonityFrame centers the stage.
		dialog = new Stage(StageStyle.TRANSPARENT);
		dialog.initModality(Modality.WINDOW_MODAL);
		dialog.initOwner(owner);
		dialog.setY(owner.getHeight()+ owner.getY());
		
		// Second stage for the alternative-product picker, set up the same way as the main one.
		dialogAlternativo = new Stage(StageStyle.TRANSPARENT);
		dialogAlternativo.initModality(Modality.WINDOW_MODAL);
		dialogAlternativo.initOwner(owner);
		dialogAlternativo.setY(owner.getHeight()+ owner.getY());
		
		// The owner must already have a scene at this point.
		ownerRoot = owner.getScene().getRoot();
		
		// When the order's discount name is the loyalty tag and "motivoCancelacion" holds a value
		// that Validacion.esCorreoValido accepts, that value goes into the search field and
		// buscarCliente runs before the dialog is laid out, so it opens with the customer already
		// loaded.
		if(oCajeroV.nota.get("descuentoNombre").equals("SPOONITY") && Validacion.esCorreoValido(oCajeroV.nota.get("motivoCancelacion").toString())){
			tfCellphoneToSearch.setText(oCajeroV.nota.get("motivoCancelacion").toString());
			buscarCliente();
		}
		
		// Builds the scene and centers the stage without showing it.
		showSpoonityFrame();
	}

	/**
	 * Clears the message, marks the dialog confirmed, drops the owner's effect when one is set,
	 * and closes the main stage; nothing on the order changes here.
	 */
	private final EventHandler<ActionEvent> CANCELAR__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			lMensajes.setText("");
			if (onNoProperty.get() != null) {
				
			}
			if (!event.isConsumed()) {
				confirmedProperty.setValue(true);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				getDialog().close();
			}
		}
	};

	/**
	 * Runs the same steps as the Cancelar handler; changes already made through the rule buttons
	 * stay on the order.
	 */
	private final EventHandler<ActionEvent> ACEPTAR__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			lMensajes.setText("");
			if (onNoProperty.get() != null) {
				
			}
			if (!event.isConsumed()) {
				confirmedProperty.setValue(true);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				getDialog().close();
			}
		}
	};
	
	/**
	 * Invites the customer whose identifier is in the search field, at most once per order, since
	 * the cashier keeps an invited flag per order number.
	 */
	private final EventHandler<ActionEvent> REGISTRAR__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			// getClienteInvitado returning "1" means this order already sent an invitation, so
			// only the message is set.
			if(oCajeroV.getClienteInvitado(Formato.obtenEntero(oCajeroV.nota.get("numero").toString())).equals("1")){
				lMensajes.setText("Ya se tiene una invitación enviada para esta nota");
			}else{
				lMensajes.setText("");
				registro = null;
	            // The two configuration strings from dameCadena are passed as they are to the
	            // service client, the same pair used by every service call in this class.
	            String registroInfo=Spoonity.registerUsuario(tfCellphoneToSearch.getText(), oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
	            try{
				// A parse failure is printed and rethrown, so it leaves the handler and the
				// message stays blank.
				registro=new Gson().fromJson(registroInfo, SpoonityModelUserRegistration.class);
	            }catch(Exception ex){
	                ex.printStackTrace();
	                throw ex;
	            }
				System.out.println("registro.error:"+(registro!=null ? registro.error : null));
				// No error object means success: the order is flagged as invited, and the email of
				// the invited user returned by getInvitado is kept in Hash_registro.
				if(registro!=null && registro.error==null){
					oCajeroV.setClienteInvitado(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()));
					System.out.println("registro:"+registro);
					lMensajes.setText("Se ha enviado un mensaje de texto con la información de registro");
					Hash_registro=Spoonity.getInvitado(registro, oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106")).user.email_address;
				}else if(registro!=null){
					System.out.println("registro.error.get(0).message:"+registro.error.errors.get(0).message);
					lMensajes.setText(registro.error.errors.get(0).message);
				}
			}	
		}
	};
	
	/**
	 * Voids the order on the service by a reference built from the order number, then closes the
	 * dialog; it runs whether or not a loyalty payment was made.
	 */
	private final EventHandler<ActionEvent> CANCELA_PAGAR_CON_LEALTAD__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			lMensajes.setText("");

			
			//llamar al servicio order_void
			String referenceNumberSpoonityComandera=Utils.getReferenceNumberSpoonityComandera(new Integer(oCajeroV.nota.get("numero")+""),oCajeroV);
			Spoonity.order_void(referenceNumberSpoonityComandera,oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
			
			if (onNoProperty.get() != null) {
				
			}
			if (!event.isConsumed()) {
				confirmedProperty.setValue(true);
				if (ownerEffectProperty.get() != null) {
					ownerRoot.setEffect(null);
				}
				getDialog().close();
			}
			
			
		}
	};
	
	/**
	 * Pays part of the order with loyalty credit: it works out the most that can be paid, lets the
	 * payment frame adjust it, then turns the paid amount into an added discount percentage.
	 */
	private final EventHandler<ActionEvent> PAGAR_CON_LEALTAD__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			lMensajes.setText("");
			
			// In account mode the handler returns without closing the dialog.
			if(esCuenta){
				return;
			}
			
			if(usuario!=null){
			
				// Whole units available plus whole units earned from progress, using integer
				// division, so cost must be non-zero. Example: available 3, progress 250, cost 100
				// gives 3 + 2 = 5; progress 40 would add 0.
				double saldoPago=Loyalty_payment_info.available.intValue() + (Loyalty_payment_info.progress.intValue() / Loyalty_payment_info.cost.intValue());
				
				System.out.println("oCajeroV.nota:"+oCajeroV.nota);
				// Amount already discounted by percentage. Example: descuentoPorciento 10 on a
				// total of 200 gives 20, so at most 180 can be paid with loyalty credit.
				Double descuentoImporte=(Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString())/100)*Formato.obtenDouble(oCajeroV.nota.get("total").toString());
				if(saldoPago>Formato.obtenDouble(oCajeroV.nota.get("total").toString())-descuentoImporte){
					saldoPago=Formato.obtenDouble(oCajeroV.nota.get("total").toString())-descuentoImporte;
				}
				// The offer is rounded to two decimals; cancelaPago is read right after the frame
				// is built, with no show call in this handler.
				final SpoonityPaymentFrame framePayment = new SpoonityPaymentFrame(ownerp,oCajeroV,Formato.Redondear(saldoPago,2));
				
				framePayment.setSide(Side.BOTTOM);
				framePayment.setOwnerEffect(createGreyOutEffect());
				
				if(!framePayment.cancelaPago){
					pagoLealtadSpoonity=true;
					System.out.println("framePayment:"+framePayment.getTotal());
					saldoPago=Formato.obtenDouble(framePayment.getTotal());
					
					// Paid amount as a percentage of the total plus the existing percentage.
					// Example: 50 paid on 200 is 25, plus 10 gives 35, which goes to
					// colocaDescuento under the loyalty tag.
					Double descuentoPorciento=(saldoPago/Float.parseFloat(oCajeroV.nota.get("total").toString()))*100;

					descuentoPorciento=descuentoPorciento+Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString());
					System.out.println("PAGAR_CON_LEALTAD__HANDLER descuentoPorciento :"+descuentoPorciento);
					oCajeroV.colocaDescuento(descuentoPorciento,"SPOONITY");

					// Logs the order number and paid amount through guardaAutorizacion under the
					// DescuentoComandera key.
					oCajeroV.guardaAutorizacion(claveUsuario,"Clavenota:"+oCajeroV.nota.get("numero")+", A Nombre de : "+ "SPOONITY"+", Impte: "+saldoPago, "DescuentoComandera",new Integer(oCajeroV.nota.get("numero")+""));

					// The paid amount becomes descuentoEfectivo and the rest of the total
					// porFacturar; the order is stored and resent without a password prompt.
					oCajeroV.nota.put("porFacturar", Formato.obtenDouble(oCajeroV.nota.get("total").toString())-saldoPago);
					oCajeroV.nota.put("descuentoEfectivo", saldoPago);
					oCajeroV.agregaNota(oCajeroV.nota);
					_pdv.enviaComandaYCargaSinPassword();
				}
				
				// Reached whether or not the payment was cancelled, so the dialog closes in both
				// cases.
				if (onNoProperty.get() != null) {
					
				}
				if (!event.isConsumed()) {
					confirmedProperty.setValue(true);
					if (ownerEffectProperty.get() != null) {
						ownerRoot.setEffect(null);
					}
					getDialog().close();
				}
			}
		}
	};
	
	/**
	 * Runs a lookup for the search text and rebuilds the balance column and the rule grid; unlike
	 * buscarCliente it clears Loyalty_payment_info and disables the pay button first, and it
	 * catches nothing.
	 */
	private final EventHandler<ActionEvent> SEARCHCELLHPONE__HANDLER = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			// Drops the previous customer's rows and balances before the new lookup; the grid is
			// null until the first lookup.
			if(tileTitleSpendingrules!=null){
				tileTitleSpendingrules.getChildren().clear();
			}
			vboxSeccionOne.getChildren().clear();
			loyaltyTitleLabel = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Lealtad").build();
			vboxSeccionOne.getChildren().addAll(loyaltyTitleLabel);
			usernameLabel.setText("");
			cellphoneLabel.setText("");
			registrarUsuarioButton.setDisable(true);
			pagarPreguntaButton.setDisable(true);
			Loyalty_payment_info=null;
			String loyalty="";
			
			lMensajes.setText("");
			usuario = Spoonity.getUsuario(tfCellphoneToSearch.getText(), oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
			// A null result means no such customer, so only the invite button is enabled. A result
			// carrying an error shows its first message and leaves both buttons disabled.
			if(usuario!=null){
				if(usuario.error==null){
					usernameLabel.setText(usuario.user.first_name+" "+usuario.user.last_name);
					cellphoneLabel.setText(usuario.user.phone_number);
			        quickpayTotalLabel.setText("Quickpay $"+usuario.quick_pay_balance.amount);
					
					if(usuario.rules.spending!=null){
					
					    // Collects each template id once so rows of the same template are listed
					    // together; Hashtable key order is unspecified, so groups may not appear
					    // in the order the service sent them.
					    Hashtable typeSpendingRules=new Hashtable();
					    for ( int i=0 ; i<usuario.rules.spending.data.size() ; i++ )
					    {
					    	if(!typeSpendingRules.containsKey(usuario.rules.spending.data.get(i).template.id)){
					    		typeSpendingRules.put(usuario.rules.spending.data.get(i).template.id, usuario.rules.spending.data.get(i).template.name);
					    	}					    	
					    	// The rule whose catalog identifier is "loyalty_pay" is the payment
					    	// rule: its currency name selects the balance shown on the left and it
					    	// gets no grid row; when several match, the last one wins.
					    	if(usuario.rules.spending.data.get(i).catalog.identifier.equals("loyalty_pay")){
					    		loyalty=usuario.rules.spending.data.get(i).currency.name;
					    		Loyalty_payment_info=usuario.rules.spending.data.get(i);
					    	}
					    }
						
						Label availableTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Disponible ").build();
						Label costTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Costo ").build();
						Label spendingruleTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Cupon ").build();
						
						// Five columns: a header row of five labels, then per rule its name,
						// available count, cost with currency, add button and remove button.
						// administrarRedenciones finds rows by this exact order.
						tileTitleSpendingrules = new TilePane();
						tileTitleSpendingrules.setPadding(new Insets(1, 1, 1, 1));
						tileTitleSpendingrules.setVgap(1);
						tileTitleSpendingrules.setHgap(1);
						tileTitleSpendingrules.setPrefColumns(5);
						tileTitleSpendingrules.setLayoutX(20);
						tileTitleSpendingrules.setLayoutY(580);
						tileTitleSpendingrules.setStyle("-fx-background-color:transparent");
						
						tileTitleSpendingrules.getChildren().addAll(spendingruleTitleLabel,availableTitleLabel,costTitleLabel,
						LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text("  Agregar  ").build(),
						LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text("  Quitar  ").build());
						
						spPanelCupones.setContent(tileTitleSpendingrules);
						spPanelCupones.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
					    
					    Enumeration e = typeSpendingRules.keys();
						while(e.hasMoreElements()){
							// Template ids must be Integer, since each key is cast here.
							Integer tipoSpendingRule = (Integer) e.nextElement();
							for ( int i=0 ; i<usuario.rules.spending.data.size() ; i++ )
						    {
								if(tipoSpendingRule.equals(usuario.rules.spending.data.get(i).template.id) && !usuario.rules.spending.data.get(i).catalog.identifier.equals("loyalty_pay")){
									Label nameItemLabel = 		LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).name+" ").build();
									Label availableItemLabel = 	LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).available+" ").build();
									Label costItemLabel = 		LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).cost+" "+usuario.rules.spending.data.get(i).currency.name).build();
									
									// Captured by the two button handlers below so each row acts
									// on its own rule.
									final Spending_Detail reglaSpending=usuario.rules.spending.data.get(i); 
									
									nameItemLabel.setMaxWidth(110);
									nameItemLabel.setWrapText(true);
									costItemLabel.setMaxWidth(110);
									costItemLabel.setWrapText(true);
									
									final ImageView imgView=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Plus.png").toURI().toString() ));
									Button button=new Button("",imgView);
									button.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
							        button.setWrapText(true);
							        button.setMaxWidth(30);
							        button.setMinHeight(30);
							        button.setOpacity(0.7);
							        button.setOnAction(new EventHandler<ActionEvent>() {
							        public void handle(ActionEvent t) {
							          	 Button btn = (Button) t.getSource();
							          	 System.out.println("Presiono boton : " + btn.getText());
							          	if(!esCuenta){
											agregaPromocion(reglaSpending);
							          	}
							        }
							        });
							        // A rule with nothing available shows both its buttons
							        // disabled.
							        if(usuario.rules.spending.data.get(i).available<=0){
							        	 button.setDisable(true);
							        }
							        
							        final ImageView imgViewRemove=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/minus.png").toURI().toString() ));
									Button buttonRemove=new Button("",imgViewRemove);
									buttonRemove.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
									buttonRemove.setWrapText(true);
							        button.setMaxWidth(30);
							        button.setMinHeight(30);
							        button.setOpacity(0.7);
							        buttonRemove.setOnAction(new EventHandler<ActionEvent>() {
							        public void handle(ActionEvent t) {
							          	 Button btn = (Button) t.getSource();
							          	 System.out.println("Presiono boton : " + btn.getText());
							          	if(!esCuenta){
							          		remuevePromocion(reglaSpending);
							          	}
							        }
							        });
							        if(usuario.rules.spending.data.get(i).available<=0){
							        	buttonRemove.setDisable(true);
							        }

									tileTitleSpendingrules.getChildren().addAll(nameItemLabel,availableItemLabel,costItemLabel,button,buttonRemove);
								}
						    }
						}
					}
					
					// For the balance in the payment rule's currency, adds the currency name and
					// amount to the left column and enables the pay button when the amount is
					// above zero.
					for ( int i=0 ; i<usuario.loyalty_balance.data.size() ; i++ )
				    {
				    	if(loyalty.equals(usuario.loyalty_balance.data.get(i).currency.name)){
				    		if(loyalty.equals(usuario.loyalty_balance.data.get(i).currency.name) && usuario.loyalty_balance.data.get(i).amount>0){
				    			pagarPreguntaButton.setDisable(false);
				    		}
				    		
				    		Label loyaltyItemLabel=LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.loyalty_balance.data.get(i).currency.name+" ").build();
				    		Label amountloyaltyItemLabel=LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" "+usuario.loyalty_balance.data.get(i).amount+" ").build();
				    		vboxSeccionOne.getChildren().addAll(loyaltyItemLabel,amountloyaltyItemLabel);
				    		System.out.println("agregue Loyalty_payment_saldo:");
				    	}
				    	
				    	// Apart from the name match, the balance whose currency id equals the
				    	// payment rule's currency id is kept in Loyalty_payment_saldo. Example:
				    	// payment rule currency id 7 and a balance with id 7 and amount 120 give
				    	// 120.
				    	if(Loyalty_payment_info!=null&&Loyalty_payment_info.currency.id!=null&&usuario.loyalty_balance.data.get(i).currency.id!=null&&usuario.loyalty_balance.data.get(i)!=null){
					    	if(Loyalty_payment_info.currency.id.intValue()==usuario.loyalty_balance.data.get(i).currency.id.intValue()){
					    		Loyalty_payment_saldo=usuario.loyalty_balance.data.get(i).amount;
					    	}
				    	}
				    }
					System.out.println("Loyalty_payment_saldo:"+Loyalty_payment_saldo);
				}else{
					lMensajes.setText(usuario.error.errors.get(0).message);	
				}
			}else{
				registrarUsuarioButton.setDisable(false);
				pagarPreguntaButton.setDisable(true);
				lMensajes.setText("Usuario no registrado. Favor de invitar al usuario a registrarse al programa de lealtad.");			
			}
			
		}
	};
	
	/**
	 * Adds one use of a rule. It does nothing when the rule has no data, stops when the count
	 * would pass available, records the rule and lowers the points shown in the grid, then applies
	 * by DiscountType: 1 takes DiscountRate as an amount, 2 and 6 discount a product line, 3 takes
	 * DiscountRate as a percentage of the unpaid balance.
	 */
	public void agregaPromocion(Spending_Detail reglaSpending){
		if(reglaSpending.data!=null){
			
			if(conteo.containsKey(Formato.obtenEntero(reglaSpending.catalog.id+""))){
				Integer conteoRegla=(Integer) conteo.get(reglaSpending.catalog.id);
				conteo.put(Formato.obtenEntero(reglaSpending.catalog.id+""),conteoRegla+1);
			}else{
				conteo.put(Formato.obtenEntero(reglaSpending.catalog.id+""),1);
			}

			// Example: available 2; the third click makes the count 3, which is rolled back to 2,
			// and nothing is applied.
			if(Formato.obtenEntero((Integer) conteo.get(reglaSpending.catalog.id)+"")>reglaSpending.available){
				conteo.put(Formato.obtenEntero(reglaSpending.catalog.id+""),(Integer) conteo.get(reglaSpending.catalog.id)-1);
				return;
			}
			if(Formato.obtenEntero((Integer) conteo.get(reglaSpending.catalog.id)+"")<=reglaSpending.available){
									
				reglasAgregadas.add(reglaSpending);
				// Recorded before the type branches, so a product rule that goes to the picker is
				// already in reglasAgregadas.
				administrarRedenciones(reglaSpending, "quitar");
				
				if(reglaSpending.data.DiscountType==1){ // % por importe	
					// DiscountRate as a percentage of the balance after existing discounts, then
					// folded into the overall percentage by calculaPorcentajeDescontar. Example:
					// total 200, descuentoEfectivo 20, rate 18 gives 18/180 = 10%; the overall
					// result is (20 + 18) * 100 / 200 = 19.
					Double descuentoPorciento = calculaPorcentajeDescontar((Formato.obtenDouble(reglaSpending.data.DiscountRate+"")/(Formato.obtenDouble(oCajeroV.nota.get("total").toString())-Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString())))*100,oCajeroV.nota);
					
					oCajeroV.colocaDescuento(descuentoPorciento,"SPOONITY");
					oCajeroV.guardaAutorizacion(claveUsuario,"Clavenota:"+oCajeroV.nota.get("numero")+", A Nombre de : "+ "SPOONITY"+", Impte: "+Formato.obtenDouble(reglaSpending.data.DiscountRate+""), "DescuentoComandera",new Integer(oCajeroV.nota.get("numero")+""));
					// With 19% of 200, porFacturar becomes 162 and descuentoEfectivo 38.
					oCajeroV.nota.put("porFacturar", Formato.obtenDouble(oCajeroV.nota.get("total").toString())-(descuentoPorciento/100)*Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
					oCajeroV.nota.put("descuentoEfectivo", (descuentoPorciento/100)*Formato.obtenDouble(oCajeroV.nota.get("total").toString()));
					oCajeroV.cuantoDebeNota(); 
					
					// State code 12 is set before each enviaComandaYCarga call in this class.
					_pdv.setEstado(12);
					_pdv.enviaComandaYCarga();
							                
					// Saved so remuevePromocion can find this amount again by the catalog
					// identifier.
					Hashtable infoDescuento=new Hashtable();
					infoDescuento.put("id",reglaSpending.catalog.identifier);
					infoDescuento.put("name",reglaSpending.catalog.name);
					infoDescuento.put("amount",reglaSpending.data.DiscountRate);
					descuentosAgregados.add(infoDescuento);
				}
				
				// Product rules: with alternative products the picker opens in add mode and the
				// method returns, skipping the name label; otherwise the rule's own product is
				// discounted here.
				if(reglaSpending.data.DiscountType==2 || reglaSpending.data.DiscountType==6){ // producto				
					
					if(reglaSpending.data.AlternativeItems!=null && reglaSpending.data.AlternativeItems.size()>0){
						aplicarRedencion(reglaSpending,true);
						return;
					}else{
						// Decides whether a unit already on the order takes the discount: 0 means
						// a new unit is added, any other value means none is. Example: no units
						// gives 0; 2 units with no table entry gives 1; 2 units with contador 2
						// gives 0, adding a third; 2 units with contador 1 gives 2.
						double cuantosProductosHay=oCajeroV.cuantosProductosHay(reglaSpending.data.DiscountItem);
						double contadorProducto=0;
						double descontarSinProducto=0;

						Double MontoADescontar=0.00;
						Vector productosDescuentos=new Vector();
						Hashtable complemento = new Hashtable();

						System.out.println("agregaPromocion cuantosProductosHay:"+cuantosProductosHay);
						
						if(cuantosProductosHay>0){
							if(Validacion.validaHashtable(hPorcentajeGeneral) && hPorcentajeGeneral.containsKey(reglaSpending.data.DiscountItem)){

								contadorProducto=Formato.obtenDouble(((Hashtable) hPorcentajeGeneral.get(reglaSpending.data.DiscountItem)).get("contador").toString());
								if(cuantosProductosHay<=contadorProducto){
									descontarSinProducto=0;
								}else{
									descontarSinProducto=contadorProducto+1;
								}
							}else{
								descontarSinProducto=contadorProducto+1;
							}
						}else{
							descontarSinProducto=0;
						}

						// Price for the order's sale type, client and party size.
						Double precio = oCajeroV.catalogo.consultaPrecio(reglaSpending.data.DiscountItem + "", Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), 0);

						Double porcDescuento = Formato.obtenDouble(reglaSpending.data.DiscountRate+"");
						// Example: price 50 and rate 100 give a discount of 50 and a discounted
						// amount of 0; rate 20 gives 10 and 40.
						MontoADescontar += 1 * precio * (porcDescuento / 100);
						Double xImporte = (1 * precio) - ((1 * precio) * ( porcDescuento / 100));	
						// Current discount amount, turned into a percentage only after the resend,
						// so it is divided by the total the order holds at that point.
						double recalcularPorcentaje=Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString());
						

						
						if(descontarSinProducto==0){
							oCajeroV.capturoClaveProducto(1,reglaSpending.data.DiscountItem,"1");
						}
						_pdv.setEstado(12);
						_pdv.enviaComandaYCarga();
						
						recalcularPorcentaje=(recalcularPorcentaje*100)/Formato.obtenDouble(oCajeroV.nota.get("total").toString());
						
						// The product line is taken from the newest ticket in the ordered list;
						// its "contenido" map is rewritten as one unit at the discounted amount
						// with the rule's catalog id and name.
						Vector comandasNota = oCajeroV.generaComandasOrdenadas();
						ComandaLigera com = oCajeroV.comandasGet((Integer) comandasNota.get(comandasNota.size() - 1));

						String claveProducto = "" + reglaSpending.data.DiscountItem;
						Double claveComanda = Double.parseDouble(""+comandasNota.get(comandasNota.size() - 1));
						Double claveOrden = 1.0000;
						complemento = com.obtieneComplementoContenidoComandaSpoonity(claveProducto, oCajeroV.ObtieneClaveSucursal(), oCajeroV.getClaveControl(), claveComanda, claveOrden);
										
						// aqui armo el hashtable contenido
						Hashtable contenido = (Hashtable) complemento.get("contenido");
						contenido.put("CANTIDAD", 1); 
						contenido.put("PRECIO", precio);
						contenido.put("IMPORTE", xImporte); // Importe con descuento
						contenido.put("DESCUENTO", porcDescuento);
						contenido.put("REGLAID", reglaSpending.catalog.identifier+"");
						contenido.put("REGLANOMBRE", reglaSpending.catalog.name+"");
									
						// ------------------------------------------------------
						// PORCIENTO DE DESCUENTO GENERAL
						Double totalNota = (Double) oCajeroV.nota.get("total");

						// This unit's discount plus the existing percentage. Example: total 250
						// with the new unit and a discount of 50 give 20, plus an existing 20 of
						// 250 (8) gives 28.
						Double porcentajeADescontar = ((MontoADescontar * 100) / totalNota);

						porcentajeADescontar=porcentajeADescontar+recalcularPorcentaje;
						System.out.println("agregaPromocion porcentajeADescontar:"+porcentajeADescontar);

						productosDescuentos.add(complemento);
						// Only this product's complement is handed to the cashier, and
						// liberaDescuentosXProducto runs after colocaDescuento below.
						oCajeroV.DescuentoProductoActual = productosDescuentos;
												
						double porcentajeAjustar=0;
						Hashtable hProcentajeTemp=new Hashtable();

						// Creates the table entry on first use; the loop then raises contador by 1
						// and adds this unit's percentage, or starts them at 1 and that
						// percentage.
						if(!hPorcentajeGeneral.containsKey(reglaSpending.data.DiscountItem)){
							hPorcentajeGeneral.put(reglaSpending.data.DiscountItem, hProcentajeTemp);
						}

						Enumeration enu = hPorcentajeGeneral.keys();
						while (enu.hasMoreElements()) {
							String clave = enu.nextElement().toString();
							if (clave.equals(reglaSpending.data.DiscountItem)) {
								Hashtable hTemp = (Hashtable) hPorcentajeGeneral.get(clave);
								if(Validacion.validaHashtable(hTemp) && hTemp.containsKey("porcentaje")){
									hTemp.put("porcentaje", Formato.obtenDouble(hTemp.get("porcentaje").toString())+(MontoADescontar * 100) / totalNota);
									hTemp.put("contador", Formato.obtenEntero(hTemp.get("contador").toString())+1);
								}else{
									hTemp.put("porcentaje", (MontoADescontar * 100) / totalNota);
									hTemp.put("contador", 1);
								}
								porcentajeAjustar=Formato.obtenDouble(hTemp.get("porcentaje").toString());	
							} 
						}
						
						// porcentaje is then set again to this unit's percentage times 1 when
						// descontarSinProducto is 1, or else times the current unit count.
						// Example: 20 per unit with 3 units and a value of 0 gives 60.
						if(Validacion.validaHashtable(hPorcentajeGeneral) && hPorcentajeGeneral.containsKey(reglaSpending.data.DiscountItem)){
							Hashtable hTemp = (Hashtable) hPorcentajeGeneral.get(reglaSpending.data.DiscountItem);
							hTemp.put("porcentaje", (MontoADescontar * 100) / totalNota*((descontarSinProducto==1)? descontarSinProducto : oCajeroV.cuantosProductosHay(reglaSpending.data.DiscountItem)));
							hPorcentajeGeneral.put(reglaSpending.data.DiscountItem, hTemp);
						}
						
						System.out.println("2 agregaPromocion porcentajeADescontar:"+porcentajeADescontar);

						oCajeroV.colocaDescuento(porcentajeADescontar,"SPOONITY");

						oCajeroV.liberaDescuentosXProducto(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()));

						_pdv.setEstado(12);
						_pdv.enviaComandaYCarga();
					}
	             }								        
	             // Example: total 200, descuentoEfectivo 20, rate 10 stores 18 as the amount; the
	             // overall percentage becomes (20 + 18) * 100 / 200 = 19 and descuentoEfectivo 38.
	             if(reglaSpending.data.DiscountType==3){ // % sobre el saldo de la nota
					Hashtable infoDescuento=new Hashtable();
					infoDescuento.put("id",reglaSpending.catalog.identifier);
					infoDescuento.put("name",reglaSpending.catalog.name);
					infoDescuento.put("amount",(Formato.obtenDouble(reglaSpending.data.DiscountRate+"")/100)*Formato.obtenDouble(""+(Formato.obtenDouble(oCajeroV.nota.get("total").toString())-Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString()))));
					descuentosAgregados.add(infoDescuento);

					Double descuentoPorciento = calculaPorcentajeDescontar(Formato.obtenDouble(reglaSpending.data.DiscountRate+""),oCajeroV.nota);
					Double descuentoImporte = (descuentoPorciento/100)*Formato.obtenDouble(oCajeroV.nota.get("total").toString());

					oCajeroV.colocaDescuento(descuentoPorciento,"SPOONITY");
					oCajeroV.guardaAutorizacion(claveUsuario,"Clavenota:"+oCajeroV.nota.get("numero")+", A Nombre de : "+ "SPOONITY"+", Impte: "+Formato.obtenDouble(reglaSpending.data.DiscountRate+""), "DescuentoComandera",new Integer(oCajeroV.nota.get("numero")+""));
					oCajeroV.nota.put("porFacturar", Formato.obtenDouble(oCajeroV.nota.get("total").toString())-descuentoImporte);
					oCajeroV.nota.put("descuentoEfectivo", descuentoImporte);
					oCajeroV.cuantoDebeNota(); 

					_pdv.setEstado(12);
					_pdv.enviaComandaYCarga();
				}
									    
				// Lists the rule's name in the right column; the picker path has already returned
				// before this.
				vboxSeccionThree.getChildren().addAll(LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(" "+reglaSpending.name+" ").build());
				
			}
		 }	
	}
	
	/**
	 * Reverses one use of a rule. For rules without alternatives it acts only when the rule is in
	 * reglasAgregadas, restores the points in the grid and takes back the stored amount; it then
	 * lowers the overall percentage by DiscountType and rebuilds the right column from
	 * reglasAgregadas.
	 */
	public void remuevePromocion(Spending_Detail reglaSpending){
		if(reglaSpending.data!=null){
			
			// The amount to take back, turned into a percentage of the total by the branch for the
			// rule's type.
			double recalcularPorcentaje=0;
			
			if(conteo.containsKey(Formato.obtenEntero(reglaSpending.catalog.id+""))){
				Integer conteoRegla=(Integer) conteo.get(reglaSpending.catalog.id);
				conteo.put(Formato.obtenEntero(reglaSpending.catalog.id+""),conteoRegla-1);
			}
			System.out.println("remuevePromocion reglasAgregadas:"+reglasAgregadas+" , reglaSpending:"+reglaSpending);
			// Vector.contains and remove use equals and remove only the first match, so one click
			// undoes one addition. A rule not found returns here with no order change.
			if(reglaSpending.data.AlternativeItems==null){
		    	if(reglasAgregadas.contains(reglaSpending)){
					reglasAgregadas.remove(reglaSpending);
			    	administrarRedenciones(reglaSpending, "agregar");
					// Takes the first stored discount with the same catalog identifier; only the
					// type 1 and type 3 branches of agregaPromocion store one.
					for(int i =0; i<descuentosAgregados.size();i++){
						Hashtable hDescuentosTemp=(Hashtable) descuentosAgregados.get(i);
						if(Validacion.validaHashtable(hDescuentosTemp) && hDescuentosTemp.containsKey("id")){
							if(reglaSpending.catalog.identifier.equals(hDescuentosTemp.get("id").toString())){
								recalcularPorcentaje=Formato.obtenDouble(hDescuentosTemp.get("amount").toString());
								descuentosAgregados.remove(i);
								break;
							}
						}
					}	
			    	
				}else{
					return;
				}
			}
			
			System.out.println("remuevePromocion 2 reglasAgregadas:"+reglasAgregadas);
			
	    	
			if(reglaSpending.data.DiscountType==1){ // % por importe	

				// Example: descuentoPorciento 19 on a total of 200 and rate 18: 18 * 100 / 200 =
				// 9, so 10 goes to colocaDescuento.
				Double porcentajeImporteOriginal=Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString());
				Double descuentoPorciento=Formato.obtenDouble(reglaSpending.data.DiscountRate+"");
				recalcularPorcentaje = ((descuentoPorciento*100) / Formato.obtenDouble(oCajeroV.nota.get("total").toString()));

				double descuentoImporte = porcentajeImporteOriginal-recalcularPorcentaje;
				
				oCajeroV.colocaDescuento(descuentoImporte,"SPOONITY");
				oCajeroV.guardaAutorizacion(claveUsuario,"Clavenota:"+oCajeroV.nota.get("numero")+", A Nombre de : "+ "SPOONITY"+", Impte: "+Formato.obtenDouble(reglaSpending.data.DiscountRate+""), "DescuentoComandera",new Integer(oCajeroV.nota.get("numero")+""));
				oCajeroV.cuantoDebeNota(); 
				
				_pdv.setEstado(12);
				_pdv.enviaComandaYCarga();
				

			}
			
			if(reglaSpending.data.DiscountType==2 || reglaSpending.data.DiscountType==6){ // producto
				
				// Opens the picker in remove mode; after it closes, the rule is dropped when
				// alternativoRemovido is true, and the method returns before the right column is
				// rebuilt.
				if(reglaSpending.data.AlternativeItems!=null && reglaSpending.data.AlternativeItems.size()>0){
					aplicarRedencion(reglaSpending,false);
					if(alternativoRemovido){
						if(reglasAgregadas.contains(reglaSpending)){
							reglasAgregadas.remove(reglaSpending);
					    	administrarRedenciones(reglaSpending, "agregar");
							for(int i =0; i<descuentosAgregados.size();i++){
								Hashtable hDescuentosTemp=(Hashtable) descuentosAgregados.get(i);
								if(Validacion.validaHashtable(hDescuentosTemp) && hDescuentosTemp.containsKey("id")){
									if(reglaSpending.catalog.identifier.equals(hDescuentosTemp.get("id").toString())){
										recalcularPorcentaje=Formato.obtenDouble(hDescuentosTemp.get("amount").toString());
										descuentosAgregados.remove(i);
										break;
									}
								}
							}	
					    	
						}
					}
					return;
				}else{
					// Nothing happens for this type when the product is no longer on the order.
					double cuantosProductosHay=oCajeroV.cuantosProductosHay(reglaSpending.data.DiscountItem);

					Double MontoADescontar=0.00;
					Vector productosDescuentos=new Vector();
					Hashtable complemento = new Hashtable();

					System.out.println("remuevePromocion cuantosProductosHay:"+cuantosProductosHay);

					if(cuantosProductosHay>0){
						Double precio = oCajeroV.catalogo.consultaPrecio(reglaSpending.data.DiscountItem + "", Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), 0);

						Double porcDescuento = Formato.obtenDouble(reglaSpending.data.DiscountRate+"");
						MontoADescontar += 1 * precio * (porcDescuento / 100);

						Double totalNota = (Double) oCajeroV.nota.get("total");

						Vector comandasNota = oCajeroV.generaComandasOrdenadas();
						ComandaLigera com = null;
						int indiceComanda = 0;
						// Searches from the newest ticket back for one holding the product; if
						// none does, indiceComanda stays 0 and com is the last ticket fetched, the
						// oldest.
						for (int t = comandasNota.size() - 1; t >= 0; t--) {
								com = oCajeroV.comandasGet((Integer) comandasNota.get(t));
							if (com.clavesProductos.contains(reglaSpending.data.DiscountItem)) {
								indiceComanda = t;
								break;
							}
						}

						String claveProducto = "" + reglaSpending.data.DiscountItem;
						Double claveComanda = Double.parseDouble(""+comandasNota.get(indiceComanda));
						Double claveOrden = 1.0000;
						complemento = com.obtieneComplementoContenidoComanda(claveProducto, oCajeroV.ObtieneClaveSucursal(), oCajeroV.getClaveControl(), claveComanda, claveOrden);

						// Reads the discount as PRECIO * CANTIDAD - IMPORTE from "contenido"; the
						// loop reads that same entry whatever the key, so it breaks on its first
						// pass.
						if (Validacion.validaHashtable(complemento)) {
							if (complemento.containsKey("contenido")) {

								Enumeration enu = complemento.keys();
								while (enu.hasMoreElements()) {
									String clave = enu.nextElement().toString();
									Hashtable hImporteTemp = (Hashtable) complemento.get("contenido");

									if (Validacion.validaHashtable(hImporteTemp)) {
										recalcularPorcentaje = Formato.obtenDouble(hImporteTemp.get("PRECIO").toString()) * Formato.obtenDouble(hImporteTemp.get("CANTIDAD").toString()) - Formato.obtenDouble(hImporteTemp.get("IMPORTE").toString());
										break;
									}
								}
							}
						}
						
						Double porcentajeImporteOriginal=Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString());
						Double descuentoImporte=0.0;
						// Example: price 50, quantity 1, amount 0 gives 50; on a total of 250 that
						// is 20, so 28 falls to 8.
						recalcularPorcentaje = ((recalcularPorcentaje*100) / Formato.obtenDouble(oCajeroV.nota.get("total").toString()));	
						descuentoImporte=porcentajeImporteOriginal-recalcularPorcentaje;

						oCajeroV.colocaDescuento(descuentoImporte,"SPOONITY");
						
						// aqui armo el hashtable contenido
						Hashtable contenido = (Hashtable) complemento.get("contenido");
						// The line is reset to full price with no discount, using the rule's own
						// id and name, and capturoClaveProducto with -1 takes one unit off before
						// the resend without password.
						contenido.put("CANTIDAD", 1);
						contenido.put("PRECIO", precio);
						contenido.put("IMPORTE", precio);
						contenido.put("DESCUENTO", 0);
						contenido.put("REGLAID", reglaSpending.id+"");
						contenido.put("REGLANOMBRE", reglaSpending.name+"");

						productosDescuentos.add(complemento);
						oCajeroV.DescuentoProductoActual = productosDescuentos;

						oCajeroV.capturoClaveProducto(-1.0000,reglaSpending.data.DiscountItem,"1");
						oCajeroV.cuantoDebeNota(); 
						_pdv.setEstado(12);
						_pdv.enviaComandaYCargaSinPassword();

					}
				}
	    	}
			
			if(reglaSpending.data.DiscountType==3){ // % sobre el saldo de la nota
				Double porcentajeDescuentoriginal=Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString());
				// Uses the amount found in descuentosAgregados; when none was found it stays 0 and
				// the percentage does not change. Example: 18 on 200 is 9, so 19 falls to 10.
				recalcularPorcentaje=((recalcularPorcentaje * 100) / Formato.obtenDouble(oCajeroV.nota.get("total").toString()));	
				double descuentoImporte = porcentajeDescuentoriginal-recalcularPorcentaje;
				oCajeroV.colocaDescuento(descuentoImporte,"SPOONITY");
				oCajeroV.guardaAutorizacion(claveUsuario,"Clavenota:"+oCajeroV.nota.get("numero")+", A Nombre de : "+ "SPOONITY"+", Impte: "+Formato.obtenDouble(reglaSpending.data.DiscountRate+""), "DescuentoComandera",new Integer(oCajeroV.nota.get("numero")+""));
				oCajeroV.cuantoDebeNota(); 
				
				_pdv.setEstado(12);
				_pdv.enviaComandaYCarga();
			}		
									    
				// Rebuilt from reglasAgregadas so the column lists the rules still added after
				// this removal.
				vboxSeccionThree.getChildren().clear();
				vboxSeccionThree.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text(" Agregados ").build());

				System.out.println("remuevePromocion 3 reglasAgregadas:"+reglasAgregadas);

		   		for(int i = 0 ; i<reglasAgregadas.size(); i++ ){

		   			Spending_Detail descripcionTemp=(Spending_Detail) reglasAgregadas.get(i);
		
					vboxSeccionThree.getChildren().addAll(LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(" "+descripcionTemp.name+" ").build());


		   		}
										
		 }
	}

	/**
	 * Resets the static lookup results and builds the search row, the three panels and the button
	 * bar into the containers made by the constructor. The handler fields it wires are instance
	 * initializers, so they already exist when the constructor body calls this.
	 */
	public void initialize() {
		
		usuario=null;
		Loyalty_payment_info=null;
		Loyalty_payment_saldo=0;
		Hash_registro="";
		
		searchCellphoneLabel = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text("Celular").build();
		// The static field gets a new TextField each time, replacing the one held by an earlier
		// frame.
		tfCellphoneToSearch = TextFieldBuilder.create().style("-fx-font: 18 Tahoma;").build();
		tfCellphoneToSearch.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
			}
		});

		tfCellphoneToSearch.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.matches("\\d*"))
					;
			}
		});
		tfCellphoneToSearch.requestFocus();
		searchCellphoneButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Buscar").onAction(SEARCHCELLHPONE__HANDLER).cancelButton(false).build();
		usernameLabel = LabelBuilder.create().style("-fx-font: 22 Tahoma; -fx-text-fill: white;").text("").build();
		cellphoneLabel = LabelBuilder.create().style("-fx-font: 22 Tahoma; -fx-text-fill: white;").text("").build();
		
		hboxSearchSection.getChildren().addAll(tfCellphoneToSearch,searchCellphoneButton,usernameLabel,cellphoneLabel);
		
		quickpayTotalLabel = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text("").build();
		loyaltyTitleLabel = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Lealtad").build();
		vboxSeccionOne.getChildren().addAll(loyaltyTitleLabel);
		vboxSeccionThree.getChildren().addAll(LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text(" Agregados ").build());

		
		// Both scroll panes use a 600 by 200 design size, scaled to the screen. Example: on a 1920
		// by 1080 screen, 600/1366 * 1920 is about 843 and 200/728 * 1080 about 297.
		spPanelCupones = new ScrollPane();
		spPanelCupones.setPrefSize(PorcentajePantalla(600,"X"), PorcentajePantalla(200,"Y"));
		hboxSeccion.getChildren().addAll(vboxSeccionOne,spPanelCupones,vboxSeccionThree);
		
		spPanelCuponesAlternativo = new ScrollPane();
		spPanelCuponesAlternativo.setPrefSize(PorcentajePantalla(600,"X"), PorcentajePantalla(200,"Y"));
		// This pane holds the picker grid that aplicarRedencion sets as its content.
		hboxSeccionAlternativo.getChildren().addAll(spPanelCuponesAlternativo);
		
		cancelarPreguntaButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Cancelar").onAction(CANCELAR__HANDLER).cancelButton(true).build();
		registrarUsuarioButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Invitar").onAction(REGISTRAR__HANDLER).cancelButton(false).build();
		aceptarPreguntaButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Continuar").onAction(ACEPTAR__HANDLER).cancelButton(false).build();
		pagarPreguntaButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Pagar con Lealtad").onAction(PAGAR_CON_LEALTAD__HANDLER).cancelButton(false).build();
		cancelapagoPreguntaButton = ButtonBuilder.create().style("-fx-font: 20 Tahoma;").text("Cancela Pago").onAction(CANCELA_PAGAR_CON_LEALTAD__HANDLER).cancelButton(false).build();
				
		lMensajes = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("").build();
		
		// Both start disabled; a lookup enables invite for an unknown customer and pay for a
		// positive loyalty balance.
		registrarUsuarioButton.setDisable(true);
		pagarPreguntaButton.setDisable(true);
		hboxMainButtons.getChildren().addAll(registrarUsuarioButton,pagarPreguntaButton,cancelapagoPreguntaButton,cancelarPreguntaButton,aceptarPreguntaButton);
		
	}

	/**
	 * Sets column widths, stacks the title, search row, panels, status line and buttons, sets the
	 * scene on the main stage and centers it; showing is left to show() or showAndWait().
	 */
	public void showSpoonityFrame() {

		vboxSeccionOne.setMinWidth(PorcentajePantalla(100,"X"));
		vboxSeccionTwo.setMinWidth(PorcentajePantalla(600,"X"));
		vboxSeccionThree.setMinWidth(PorcentajePantalla(100,"X"));
		
		layout = VBoxBuilder.create().styleClass("modal-dialog").build();
		layout.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
		layout.getStylesheets().add(getClass().getResource("SpoonityFrame.css").toExternalForm());

		layout.getChildren().addAll(LabelBuilder.create().style("-fx-font: 30 Tahoma;  -fx-text-fill: white;").text("Programa de lealtad").build(),
				hboxSearchSection,hboxSeccion, lMensajes, hboxMainButtons);
		// Minimum size is 900 by 900 design units, scaled separately on each axis.
		layout.setMinWidth(PorcentajePantalla(900,"X"));
		layout.setMinHeight(PorcentajePantalla(900,"Y"));
		dialog.setScene(createScene(layout));
		isDraggableProperty.set(true);
		setOwnerEffect(createGreyOutEffect());
		getDialog().centerOnScreen();
	}

	/**
	 * Blocks the caller until a handler closes the main stage.
	 */
	public void showAndWait() {
		if (ownerEffectProperty.get() != null) {
		}

		getDialog().showAndWait();
	}
	/**
	 * Shows the main stage and returns at once.
	 */
	public void show() {
		if (ownerEffectProperty.get() != null) {
		}

		getDialog().show();
	}

	/**
	 * Scales a size given for a 1366 by 728 design screen to this screen: "X" uses width, "Y"
	 * height, any other string gives 0. Example: 100 on "X" gives 100 at width 1366 and about
	 * 140.6 at width 1920.
	 */
	private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
		Double valorRegreso = 0.0;
		Double porcentajeOriginal = 0.0;
		if (anchoAlto.compareTo("X")==0) {
			porcentajeOriginal = (valorActual / 1366.00); // Porcentaje que me resulta de mi valor actual y los 1366
			valorRegreso = (porcentajeOriginal * width);
		} else if (anchoAlto.compareTo("Y")==0) {
			porcentajeOriginal = (valorActual / 728.00); // Porcentaje que me resulta de mi valor actual y los 728
			valorRegreso = (porcentajeOriginal * height);
		}
		return valorRegreso;
	}

	/**
	 * Starts an on-screen keyboard: when dameValor reports the flag set, a shortcut is started
	 * through cmd; otherwise an executable under Formato.sysroot2 is run. Failures are printed and
	 * not rethrown.
	 */
	public void muestraTeclado() {
		System.out.println("muestraTeclado");
		try {
			if (oCajeroV.dameValor("INTERFACES", "6")){
				Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk");//Teclado Nativo de Windows
			}else{
				Runtime.getRuntime().exec(Formato.sysroot2+"/talvatec/bin/TecladoVirtual/teclado.exe");//TEclado viejito de la comandera
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	/**
	 * Counterpart of muestraTeclado, choosing the same way between a shortcut and taskkill by
	 * image name.
	 */
	public void ocultaTeclado() {
		try {
			if (oCajeroV.dameValor("INTERFACES", "6")){
				Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk");//Teclado Nativo de Windows
			}else{
				Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");//TEclado viejito de la comandera
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error al ejecutar el try");
		}
	}

	/**
	 * Transparent fill so only the styled layout shows on the undecorated stage; the stylesheet is
	 * loaded from ConfirmationDialog's resources.
	 */
	private Scene createScene(Parent layout) {
		Scene scene = new Scene(layout, Color.TRANSPARENT);
		scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
		return scene;
	}

	/**
	 * Puts the main stage next to the owner on the given side, clamped by setDialogX and
	 * setDialogY; null centers it. Example for BOTTOM: x centers the stage on the owner and y is
	 * the owner's bottom edge.
	 */
	private void relocateDialog(Side newValue) {

		if (newValue != null) {
			Window owner = getDialog().getOwner();

			switch (newValue) {
			case TOP:
				setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
				setDialogY(owner.getY() - getDialog().getHeight());
				break;
			case RIGHT:
				setDialogX(owner.getX() + owner.getWidth());
				setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
				break;
			case BOTTOM:
				setDialogX(owner.getX() + owner.getWidth() / 2.0 - getDialog().getWidth() / 2.0);
				setDialogY(owner.getY() + owner.getHeight());
				break;
			case LEFT:
				setDialogX(owner.getX() - getDialog().getWidth());
				setDialogY(owner.getY() + owner.getHeight() / 2.0 - getDialog().getHeight() / 2.0);
				break;
			default:
				break;
			}
		} else {
			getDialog().centerOnScreen();
		}
	}

	/**
	 * Margin in pixels kept between the stage and the outer edges of the screens.
	 */
	private static final double EDGE_INSET = 100;

	/**
	 * Clamps x into [EDGE_INSET, right edge - stage width - EDGE_INSET]. The upper bound is
	 * applied first, so when the stage is too wide the lower bound wins. Example: right edge 1920,
	 * width 800: 1500 becomes 1020 and 20 becomes 100.
	 */
	private void setDialogX(double x) {

		final double min = EDGE_INSET;
		final double max = getMaxX() - getDialog().getWidth() - EDGE_INSET;

		x = Math.min(max, x);
		x = Math.max(EDGE_INSET, x);

		getDialog().setX(x);
	}

	/**
	 * Same clamp on y, using the bottom edge and the stage height.
	 */
	private void setDialogY(double y) {
		final double min = EDGE_INSET;
		final double max = getMaxY() - getDialog().getHeight() - EDGE_INSET;

		y = Math.min(max, y);
		y = Math.max(EDGE_INSET, y);

		getDialog().setY(y);
	}

	/**
	 * Largest right edge over all screens, so the clamp spans a multi-screen desktop; with no
	 * screens it is 0.
	 */
	private double getMaxX() {
		double maxX = 0;

		for (Screen s : Screen.getScreens()) {
			maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
		}

		return maxX;
	}

	/**
	 * Largest bottom edge over all screens, 0 with none.
	 */
	private double getMaxY() {
		double maxY = 0;

		for (Screen s : Screen.getScreens()) {
			maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
		}

		return maxY;
	}

	public ReadOnlyBooleanProperty confirmedProperty() {
		return confirmedProperty.getReadOnlyProperty();
	}

	public Boolean isConfirmed() {
		return confirmedProperty.getValue();
	}

	public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
		return onYesProperty;
	}

	public void setOnYes(EventHandler<ActionEvent> onYes) {
		onYesProperty.set(onYes);
	}

	public EventHandler<ActionEvent> getOnYes() {
		return null;
	}

	public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
		return onNoProperty;
	}

	public void setOnNo(EventHandler<ActionEvent> onNo) {
		onNoProperty.set(onNo);
	}

	public EventHandler<ActionEvent> getOnNo() {
		return null;
	}

	public ObjectProperty<Effect> ownerEffectProperty() {
		return ownerEffectProperty;
	}

	public void setOwnerEffect(Effect ownerEffect) {
		ownerEffectProperty.set(ownerEffect);
	}

	public Effect getOwnerEffect() {
		return null;
	}

	public BooleanProperty isDraggableProperty() {
		return isDraggableProperty;
	}

	public void setDraggable(boolean isDraggable) {
		isDraggableProperty.set(isDraggable);
	}

	public boolean isDraggable() {
		return isDraggableProperty.getValue();
	}

	public void setSide(Side side) {
		sideProperty.set(side);
	}

	public void getSide(Side side) {
		sideProperty.get();
	}

	/**
	 * Main stage; the closing handlers close this one, not the picker.
	 */
	public Stage getDialog() {
		return dialog;
	}

	/**
	 * Halves saturation and raises brightness to wash out the owner; each call returns a new
	 * effect.
	 */
	private ColorAdjust createGreyOutEffect() {
		ColorAdjust greyOut = new ColorAdjust();
		greyOut.setSaturation(-0.5);
		greyOut.setBrightness(0.5);
		return greyOut;
	}

	/**
	 * Takes a percentage of the unpaid balance, adds that amount to descuentoEfectivo, and returns
	 * the result as a percentage of the whole total, also writing it to "descuentoPorciento" on
	 * the given map. A rate of 0 or less returns 0 and leaves the map unchanged. Example: total
	 * 200, descuentoEfectivo 20, rate 10: 20 + 18 = 38, returning 19.
	 */
	private double calculaPorcentajeDescontar(double porcentajeDescontar,Hashtable nota) {
		if (porcentajeDescontar > 0) {

			double descuentoEfectivo = Formato.obtenDouble(nota.get("descuentoEfectivo").toString())
					+ (porcentajeDescontar / 100) * Formato.obtenDouble(""+(Formato.obtenDouble(nota.get("total").toString())-Formato.obtenDouble(nota.get("descuentoEfectivo").toString())));

			nota.put("descuentoPorciento", (descuentoEfectivo * 100) / Formato.obtenDouble(nota.get("total").toString()));
			return (descuentoEfectivo * 100) / Formato.obtenDouble(nota.get("total").toString());
		}
		return 0.0;
	}

	/**
	 * Adjusts the available counts shown in the rule grid. Every row whose cost text contains the
	 * rule's currency name changes, not only the clicked rule, by the rule's cost divided by the
	 * number at the start of that row's cost, at least 1. Needs the grid built by a lookup.
	 */
	private void administrarRedenciones(Spending_Detail reglaSpending,String opcion){
    	int contador = 0;
		for (Node node : tileTitleSpendingrules.getChildren()) {
			// Index multiples of the preferred column count, past the header, are row starts; the
			// next four children are the available label, cost label, add button and remove
			// button.
			if (contador > 0 && contador%tileTitleSpendingrules.getPrefColumns()==0) {
				Label lNombreDescuento = new Label();
		    	lNombreDescuento = (Label) node;
		    	Label lContadorDescuento = new Label();
		    	lContadorDescuento = (Label) tileTitleSpendingrules.getChildren().get(contador+1);
		    	Label lDescripcionDescuento = new Label();
		    	lDescripcionDescuento = (Label) tileTitleSpendingrules.getChildren().get(contador+2);
		    	Button bAgregar = new Button();
		    	bAgregar = (Button) tileTitleSpendingrules.getChildren().get(contador+3);
		    	Button bQuitar = new Button();
		    	bQuitar = (Button) tileTitleSpendingrules.getChildren().get(contador+4);
		    	
		    	if(lDescripcionDescuento.getText().contains(reglaSpending.currency.name)){
		    		// Example: rule cost 100 and row cost "50 Puntos" give 2; row cost "200
		    		// Puntos" gives 0, raised to 1. That row's cost text must start with a
		    		// non-zero number.
		    		int valPuntos = reglaSpending.cost/obtenValorPuntos(lDescripcionDescuento.getText())<1? 1 :reglaSpending.cost/obtenValorPuntos(lDescripcionDescuento.getText()); 
		    		// With a positive count, "quitar" subtracts and "agregar" adds; the add button
		    		// is disabled at exactly 0 and enabled above 0. Example: 5 minus 2 leaves 3
		    		// and add stays enabled.
		    		if(Formato.obtenEntero(lContadorDescuento.getText())>0){
				    	if(opcion.equals("quitar")){
				    		lContadorDescuento.setText(""+(Formato.obtenEntero(lContadorDescuento.getText())-valPuntos));}else if(opcion.equals("agregar")){
				    			lContadorDescuento.setText(""+(Formato.obtenEntero(lContadorDescuento.getText())+valPuntos));}
				    		if(lContadorDescuento.getText().equals("0")){
				    			bAgregar.setDisable(true);
				    		}else if(Formato.obtenEntero(lContadorDescuento.getText())>0){
				    			bAgregar.setDisable(false);}
				    	}else{
				    		if(opcion.equals("agregar")){
				    			lContadorDescuento.setText(""+(Formato.obtenEntero(lContadorDescuento.getText())+valPuntos));
				    		}
				    		if(Formato.obtenEntero(lContadorDescuento.getText())>0){
				    			bAgregar.setDisable(false);
				    		}
				    	}
		    	}	
			}
			contador++;
		}
	} 
	
	/**
	 * Collects the leading digits of the text and converts them with Formato.obtenEntero. Example:
	 * "50 Puntos" gives 50.
	 */
	private int obtenValorPuntos(String puntos){
		String valorPuntos="";
		if(!puntos.equals("")){
			for(int i = 0; i<puntos.length()&&Character.isDigit(puntos.charAt(i))==true;i++){
				valorPuntos+=puntos.charAt(i);
			}
		}
		return Formato.obtenEntero(valorPuntos);
	}
	
    /**
     * Picker stage; its buttons close it after acting.
     */
    public Stage getDialogAlternativo() {
		return dialogAlternativo;
	}
	
	/**
	 * Builds and shows the alternative-product picker for a rule. In add mode each row has an add
	 * button that discounts the chosen product; in remove mode a remove button that takes it back.
	 * The chosen button closes the picker, so showAndWait returns to agregaPromocion or
	 * remuevePromocion after the choice.
	 */
	private void aplicarRedencion(Spending_Detail reglaSpending, boolean soloAgregarProducto) {
		if(reglaSpending.data.AlternativeItems != null && reglaSpending.data.AlternativeItems.size() >0) {
			
			if(tileTitleSpendingrulesAlternativo!=null){
				tileTitleSpendingrulesAlternativo.getChildren().clear();
			}
			// Index into the user's rules for the check and the match below.
			int j=0;

			//el siguiente for valida que todos los productos de la promo existan ala base
			for ( j=0 ; j<usuario.rules.spending.data.size() ; j++ ){
				
				// Before matching, every rule with a product key must be in the catalog
				// descriptions; the first missing key shows a message over the main window and
				// ends the method without a picker.
				if(usuario.rules.spending.data.get(j).data!=null && usuario.rules.spending.data.get(j).data.DiscountItem!= null && oCajeroV.catalogo.descripcionesProductos!=null && !oCajeroV.catalogo.descripcionesProductos.containsKey(usuario.rules.spending.data.get(j).data.DiscountItem.toString())){
					ConfirmationDialog cdmensaje = new ConfirmationDialog(layout.getScene().getWindow(), "El producto seleccionado no está disponible en la base de datos. \n Valide la configuración de la promoción en spoonity.", 1,oCajeroV ,_pdv);
	    			cdmensaje.setSide(Side.BOTTOM);
	    			cdmensaje.setOwnerEffect(createGreyOutEffect());
	    			cdmensaje.showAndWait();
	    			return;
				}
				// Matches the first type 2 rule with alternatives whose name equals the chosen
				// rule's name, and builds a fresh four-column grid for it.
				if(usuario.rules.spending.data.get(j).data!=null && usuario.rules.spending.data.get(j).data.DiscountType==2 && usuario.rules.spending.data.get(j).data.AlternativeItems!=null && usuario.rules.spending.data.get(j).data.AlternativeItems.size() >0 && usuario.rules.spending.data.get(j).name.equals(reglaSpending.name)){
					tileTitleSpendingrulesAlternativo = new TilePane();
					tileTitleSpendingrulesAlternativo.setPadding(new Insets(1, 1, 1, 1));
					tileTitleSpendingrulesAlternativo.setVgap(1);
					tileTitleSpendingrulesAlternativo.setHgap(1);
					tileTitleSpendingrulesAlternativo.setPrefColumns(4);
					tileTitleSpendingrulesAlternativo.setLayoutX(20);
					tileTitleSpendingrulesAlternativo.setLayoutY(580);
					tileTitleSpendingrulesAlternativo.setStyle("-fx-background-color:transparent");
					
					spPanelCuponesAlternativo.setContent(tileTitleSpendingrulesAlternativo);
					spPanelCuponesAlternativo.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
		
					soloAgregar=soloAgregarProducto;

					// Adds the rule's own product to its alternatives so it can be chosen too; the
					// contains check keeps it from being added twice across calls on the same rule
					// object.
					if(!reglaSpending.data.AlternativeItems.contains(usuario.rules.spending.data.get(j).data.DiscountItem.toString())){
						reglaSpending.data.AlternativeItems.add(usuario.rules.spending.data.get(j).data.DiscountItem.toString());
					}

					for(int i =0;i<reglaSpending.data.AlternativeItems.size();i++){
						
						// Only products in the catalog descriptions get a row, labelled with their
						// description; cost and currency come from the matched rule.
						if(oCajeroV.catalogo.descripcionesProductos!=null && oCajeroV.catalogo.descripcionesProductos.containsKey(reglaSpending.data.AlternativeItems.get(i).toString())){

							Label nameItemLabel = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(oCajeroV.catalogo.descripcionesProductos.get(reglaSpending.data.AlternativeItems.get(i).toString())+" ").build();
							Label availableItemLabel = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(" ").build();
							Label costItemLabel = LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(j).cost+" "+usuario.rules.spending.data.get(j).currency.name).build();


							// The matched rule and product key are captured per row for the
							// handlers.
							final Spending_Detail reglaSpendingAlternativa=usuario.rules.spending.data.get(j);
							final String claveProductoAlternativa=reglaSpending.data.AlternativeItems.get(i).toString();
							
							nameItemLabel.setMaxWidth(110);
							nameItemLabel.setWrapText(true);
							costItemLabel.setMaxWidth(110);
							costItemLabel.setWrapText(true);

							final ImageView imgView=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Plus.png").toURI().toString() ));
							Button button=new Button("",imgView);
							button.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
					        button.setWrapText(true);
					        button.setMaxWidth(30);
					        button.setMinHeight(30);
					        button.setOpacity(0.7);	
					        button.setOnAction(new EventHandler<ActionEvent>() {
					        public void handle(ActionEvent t) {
					          	 Button btn = (Button) t.getSource();
					          	 System.out.println("Presiono boton : " + btn.getText());
					          	 // soloAgregar is read when the button is clicked, not when the
					          	 // row is built.
					          	 if(soloAgregar && !esCuenta){
					          		 agregaPromocionAlternativa(reglaSpendingAlternativa,claveProductoAlternativa);
					          		getDialogAlternativo().close();
					          	 } 
					        }
					        });

					        if(usuario.rules.spending.data.get(j).available <=0){
					        	 button.setDisable(true);
					        }

					        final ImageView imgViewRemove=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/minus.png").toURI().toString() ));
							Button buttonRemove=new Button("",imgViewRemove);
							buttonRemove.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
					        buttonRemove.setWrapText(true);
					        button.setMaxWidth(30);
					        button.setMinHeight(30);
					        button.setOpacity(0.7);
					        buttonRemove.setOnAction(new EventHandler<ActionEvent>() {
					        public void handle(ActionEvent t) {
					          	 Button btn = (Button) t.getSource();
					          	 System.out.println("Presiono boton : " + btn.getText());
					          	 if(!soloAgregar && !esCuenta){
					          		// The outcome goes to alternativoRemovido, which
					          		// remuevePromocion reads after showAndWait returns.
					          		alternativoRemovido=remuevePromocionAlternativa(reglaSpendingAlternativa,claveProductoAlternativa);
					          		getDialogAlternativo().close();
					          	 }
					    	}
					        });

					        if(usuario.rules.spending.data.get(j).available <=0){
					        	buttonRemove.setDisable(true);
					        }
					        
					    	// Each row gets the name, a blank cell, the cost and the one button
					    	// for the current mode.
					    	if(soloAgregarProducto){
					    		tileTitleSpendingrulesAlternativo.getChildren().addAll(nameItemLabel,availableItemLabel,costItemLabel,button);
					    	}else{
					    		tileTitleSpendingrulesAlternativo.getChildren().addAll(nameItemLabel,availableItemLabel,costItemLabel,buttonRemove);
					    	}
						}
					}
					// Only the first matching rule builds a grid.
					break;
				}
			}
			
		}
		// The picker opens only when its grid has rows. showAndWait blocks the caller until a
		// button closes it.
		if(tileTitleSpendingrulesAlternativo==null || tileTitleSpendingrulesAlternativo.getChildren().isEmpty()){
			return;
		}
		// A new layout and scene are made on each call; hboxSeccionAlternativo is reused, and
		// JavaFX moves it out of the previous layout when it is added again.
		layoutAlternativo = VBoxBuilder.create().styleClass("modal-dialog").build();
		layoutAlternativo.getStylesheets().add(getClass().getResource("slidereffProd.css").toExternalForm());
		layoutAlternativo.getStylesheets().add(getClass().getResource("SpoonityFrame.css").toExternalForm());

		layoutAlternativo.getChildren().addAll(LabelBuilder.create().style("-fx-font: 30 Tahoma;  -fx-text-fill: white;").text("Programa de lealtad").build(),hboxSeccionAlternativo);

		layoutAlternativo.setMinWidth(PorcentajePantalla(200,"X"));
		layoutAlternativo.setMinHeight(PorcentajePantalla(250,"Y"));
		dialogAlternativo.setScene(createScene(layoutAlternativo));
		isDraggableProperty.set(true);
		setOwnerEffect(createGreyOutEffect());
		getDialogAlternativo().centerOnScreen();
		// Blocks until a picker button closes the stage.
		dialogAlternativo.showAndWait();
	}

	/**
	 * Discounts one unit of the chosen alternative product, with the same steps as the product
	 * branch of agregaPromocion and the chosen key in place of DiscountItem; the rule was already
	 * counted and recorded there before the picker opened.
	 */
	public void agregaPromocionAlternativa(Spending_Detail reglaSpending,String claveProductoAlternativo){
		double cuantosProductosHay=oCajeroV.cuantosProductosHay(claveProductoAlternativo);
		double contadorProducto=0;
		double descontarSinProducto=0;
		
		Double MontoADescontar=0.00;
		Vector productosDescuentos=new Vector();
		Hashtable complemento = new Hashtable();
		
		System.out.println("agregaPromocion cuantosProductosHay:"+cuantosProductosHay);
		
		// Example: with 1 unit of the chosen product on the order and no table entry the value is
		// 1 and no unit is added; with 0 units a unit is added.
		if(cuantosProductosHay>0){
			if(Validacion.validaHashtable(hPorcentajeGeneral) && hPorcentajeGeneral.containsKey(claveProductoAlternativo)){

				contadorProducto=Formato.obtenDouble(((Hashtable) hPorcentajeGeneral.get(claveProductoAlternativo)).get("contador").toString());
				if(cuantosProductosHay<=contadorProducto){
					descontarSinProducto=0;
				}else{
					descontarSinProducto=contadorProducto+1;
				}
			}else{
				descontarSinProducto=contadorProducto+1;
			}
		}else{
			descontarSinProducto=0;
		}
		
		Double precio = oCajeroV.catalogo.consultaPrecio(claveProductoAlternativo + "", Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), 0);

		Double porcDescuento = Formato.obtenDouble(reglaSpending.data.DiscountRate+"");
		MontoADescontar += 1 * precio * (porcDescuento / 100);
		Double xImporte = (1 * precio) - ((1 * precio) * ( porcDescuento / 100));
		
		double recalcularPorcentaje=Formato.obtenDouble(oCajeroV.nota.get("descuentoEfectivo").toString());

		if(descontarSinProducto==0){
			oCajeroV.capturoClaveProducto(1,claveProductoAlternativo,"1");
		}
		_pdv.setEstado(12);
		_pdv.enviaComandaYCarga();
		
		// Turned into a percentage after the resend, so the divisor is the total the order holds
		// once any new unit is sent.
		recalcularPorcentaje=(recalcularPorcentaje*100)/Formato.obtenDouble(oCajeroV.nota.get("total").toString());
		
		Vector comandasNota = oCajeroV.generaComandasOrdenadas();
		ComandaLigera com = oCajeroV.comandasGet((Integer) comandasNota.get(comandasNota.size() - 1));

		String claveProducto = "" + claveProductoAlternativo;
		Double claveComanda = Double.parseDouble(""+comandasNota.get(comandasNota.size() - 1));
		Double claveOrden = 1.0000;
		complemento = com.obtieneComplementoContenidoComandaSpoonity(claveProducto, oCajeroV.ObtieneClaveSucursal(), oCajeroV.getClaveControl(), claveComanda, claveOrden);
		
		// aqui armo el hashtable contenido
		Hashtable contenido = (Hashtable) complemento.get("contenido");
		contenido.put("CANTIDAD", 1); 
		contenido.put("PRECIO", precio);
		contenido.put("IMPORTE", xImporte); // Importe con descuento
		contenido.put("DESCUENTO", porcDescuento);
		contenido.put("REGLAID", reglaSpending.catalog.identifier+"");
		contenido.put("REGLANOMBRE", reglaSpending.catalog.name+"");
		
		Double totalNota = (Double) oCajeroV.nota.get("total");
		// Example: price 40 at rate 50 gives 20; on a total of 200 that is 10, added to the
		// existing percentage.
		Double porcentajeADescontar = ((MontoADescontar * 100) / totalNota);
		porcentajeADescontar=porcentajeADescontar+recalcularPorcentaje;
		System.out.println("agregaPromocion porcentajeADescontar:"+porcentajeADescontar);

		productosDescuentos.add(complemento);
		oCajeroV.DescuentoProductoActual = productosDescuentos;
		
		double porcentajeAjustar=0;
		Hashtable hProcentajeTemp=new Hashtable();

		if(!hPorcentajeGeneral.containsKey(claveProductoAlternativo)){
			hPorcentajeGeneral.put(claveProductoAlternativo, hProcentajeTemp);
		}
		
		Enumeration enu = hPorcentajeGeneral.keys();
		while (enu.hasMoreElements()) {
			String clave = enu.nextElement().toString();
			if (clave.equals(claveProductoAlternativo)) {
				Hashtable hTemp = (Hashtable) hPorcentajeGeneral.get(clave);
				if(Validacion.validaHashtable(hTemp) && hTemp.containsKey("porcentaje")){
					hTemp.put("porcentaje", Formato.obtenDouble(hTemp.get("porcentaje").toString())+(MontoADescontar * 100) / totalNota);
					hTemp.put("contador", Formato.obtenEntero(hTemp.get("contador").toString())+1);
				}else{
					hTemp.put("porcentaje", (MontoADescontar * 100) / totalNota);
					hTemp.put("contador", 1);
				}
				porcentajeAjustar=Formato.obtenDouble(hTemp.get("porcentaje").toString());				
			}
		}
		
		if(Validacion.validaHashtable(hPorcentajeGeneral) && hPorcentajeGeneral.containsKey(claveProductoAlternativo)){
			Hashtable hTemp = (Hashtable) hPorcentajeGeneral.get(claveProductoAlternativo);
			// As in agregaPromocion, porcentaje is set again to this unit's share times 1 or times
			// the current unit count.
			hTemp.put("porcentaje", (MontoADescontar * 100) / totalNota*((descontarSinProducto==1)? descontarSinProducto : oCajeroV.cuantosProductosHay(claveProductoAlternativo)));
			hPorcentajeGeneral.put(claveProductoAlternativo, hTemp);	
		}
		
		System.out.println("2 agregaPromocion porcentajeADescontar:"+porcentajeADescontar);

		oCajeroV.colocaDescuento(porcentajeADescontar,"SPOONITY");
		oCajeroV.liberaDescuentosXProducto(Formato.obtenEntero(oCajeroV.nota.get("numero").toString()));
		_pdv.setEstado(12);
		_pdv.enviaComandaYCarga();
	}
	
	/**
	 * Takes the discount off one unit of the chosen alternative product and removes that unit, as
	 * the product branch of remuevePromocion does. Returns true when the product was on the order
	 * and was removed, false when it was not there and nothing changed.
	 */
	private boolean remuevePromocionAlternativa(Spending_Detail reglaSpending,String claveProductoAlternativo){
		double cuantosProductosHay=oCajeroV.cuantosProductosHay(claveProductoAlternativo);

		Double MontoADescontar=0.00;
		Vector productosDescuentos=new Vector();
		Hashtable complemento = new Hashtable();

		System.out.println("remuevePromocion cuantosProductosHay:"+cuantosProductosHay);

		double recalcularPorcentaje=0;
		
		if(cuantosProductosHay>0){
			Double precio = oCajeroV.catalogo.consultaPrecio(claveProductoAlternativo + "", Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()), Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()), Formato.obtenEntero(oCajeroV.nota.get("personas").toString()), 0);

			Double porcDescuento = Formato.obtenDouble(reglaSpending.data.DiscountRate+"");
			MontoADescontar += 1 * precio * (porcDescuento / 100);

			Double totalNota = (Double) oCajeroV.nota.get("total");

			Vector comandasNota = oCajeroV.generaComandasOrdenadas();
			ComandaLigera com = null;
			int indiceComanda = 0;
			// Newest ticket first; with no match the index stays 0 and com is the oldest ticket.
			for (int t = comandasNota.size() - 1; t >= 0; t--) {
					com = oCajeroV.comandasGet((Integer) comandasNota.get(t));
				if (com.clavesProductos.contains(claveProductoAlternativo)) {
					indiceComanda = t;
					break;

				}
			}

			String claveProducto = "" + claveProductoAlternativo;
			Double claveComanda = Double.parseDouble(""+comandasNota.get(indiceComanda));
			Double claveOrden = 1.0000;
			complemento = com.obtieneComplementoContenidoComanda(claveProducto, oCajeroV.ObtieneClaveSucursal(), oCajeroV.getClaveControl(), claveComanda, claveOrden);

			if (Validacion.validaHashtable(complemento)) {
				if (complemento.containsKey("contenido")) {
					Enumeration enu = complemento.keys();
					while (enu.hasMoreElements()) {
						String clave = enu.nextElement().toString();
						Hashtable hImporteTemp = (Hashtable) complemento.get("contenido");

						if (Validacion.validaHashtable(hImporteTemp)) {
							// Discount amount already applied to that line. Example: price 40,
							// quantity 1, amount 20 gives 20.
							recalcularPorcentaje = Formato.obtenDouble(hImporteTemp.get("PRECIO").toString()) * Formato.obtenDouble(hImporteTemp.get("CANTIDAD").toString()) - Formato.obtenDouble(hImporteTemp.get("IMPORTE").toString());
							break;
						}
					}
				}
			}
			
			Double porcentajeImporteOriginal=Formato.obtenDouble(oCajeroV.nota.get("descuentoPorciento").toString());
			Double descuentoImporte=0.0;
			// Example: 20 on a total of 200 is 10, so a descuentoPorciento of 25 falls to 15.
			recalcularPorcentaje = ((recalcularPorcentaje*100) / Formato.obtenDouble(oCajeroV.nota.get("total").toString()));	
			descuentoImporte=porcentajeImporteOriginal-recalcularPorcentaje;

			oCajeroV.colocaDescuento(descuentoImporte,"SPOONITY");
			// aqui armo el hashtable contenido
			Hashtable contenido = (Hashtable) complemento.get("contenido");
			contenido.put("CANTIDAD", 1);
			contenido.put("PRECIO", precio);
			contenido.put("IMPORTE", precio);
			contenido.put("DESCUENTO", 0);
			contenido.put("REGLAID", reglaSpending.id+"");
			contenido.put("REGLANOMBRE", reglaSpending.name+"");

			productosDescuentos.add(complemento);
			oCajeroV.DescuentoProductoActual = productosDescuentos;
			oCajeroV.capturoClaveProducto(-1.0000,claveProductoAlternativo,"1");
			oCajeroV.cuantoDebeNota(); 
			_pdv.setEstado(12);
			_pdv.enviaComandaYCargaSinPassword();
			return true; 
		}
		return false;
	}
	
	/**
	 * Same lookup as the search button, run from the constructor with the prefilled text. It does
	 * not clear Loyalty_payment_info or disable the pay button first, and any exception is printed
	 * and swallowed so construction goes on.
	 */
	private void buscarCliente(){
		try {
			if(tileTitleSpendingrules!=null){
				tileTitleSpendingrules.getChildren().clear();
			}
			vboxSeccionOne.getChildren().clear();
			loyaltyTitleLabel = LabelBuilder.create().style("-fx-font: 20 Tahoma; -fx-text-fill: white;").text("Lealtad").build();
			vboxSeccionOne.getChildren().addAll(loyaltyTitleLabel);
			usernameLabel.setText("");
			cellphoneLabel.setText("");
			registrarUsuarioButton.setDisable(true);
			String loyalty="";
			
			lMensajes.setText("");
			// Uses the same two configuration strings as the other service calls.
			usuario = Spoonity.getUsuario(tfCellphoneToSearch.getText(), oCajeroV.dameCadena("CONFIDENCIAL", "105"), oCajeroV.dameCadena("CONFIDENCIAL", "106"));
			if(usuario!=null){
				if(usuario.error==null){
					usernameLabel.setText(usuario.user.first_name+" "+usuario.user.last_name);
					cellphoneLabel.setText(usuario.user.phone_number);
			        quickpayTotalLabel.setText("Quickpay $"+usuario.quick_pay_balance.amount);
					
					if(usuario.rules.spending!=null){
					
					    // Groups rows by template id as the search handler does, so
					    // administrarRedenciones sees the same five-column layout.
					    Hashtable typeSpendingRules=new Hashtable();
					    for ( int i=0 ; i<usuario.rules.spending.data.size() ; i++ )
					    {
					    	if(!typeSpendingRules.containsKey(usuario.rules.spending.data.get(i).template.id)){
					    		typeSpendingRules.put(usuario.rules.spending.data.get(i).template.id, usuario.rules.spending.data.get(i).template.name);
					    	}					    	
					    	if(usuario.rules.spending.data.get(i).catalog.identifier.equals("loyalty_pay")){
					    		loyalty=usuario.rules.spending.data.get(i).currency.name;
					    		Loyalty_payment_info=usuario.rules.spending.data.get(i);
					    	}
					    }
						
						Label availableTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Disponible ").build();
						Label costTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Costo ").build();
						Label spendingruleTitleLabel = LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" Cupon ").build();
						
						tileTitleSpendingrules = new TilePane();
						tileTitleSpendingrules.setPadding(new Insets(1, 1, 1, 1));
						tileTitleSpendingrules.setVgap(1);
						tileTitleSpendingrules.setHgap(1);
						tileTitleSpendingrules.setPrefColumns(5);
						tileTitleSpendingrules.setLayoutX(20);
						tileTitleSpendingrules.setLayoutY(580);
						tileTitleSpendingrules.setStyle("-fx-background-color:transparent");
						
						tileTitleSpendingrules.getChildren().addAll(spendingruleTitleLabel,availableTitleLabel,costTitleLabel,
						LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text("  Agregar  ").build(),
						LabelBuilder.create().style("-fx-font: 18 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text("  Quitar  ").build());
						
						spPanelCupones.setContent(tileTitleSpendingrules);
						spPanelCupones.getStylesheets().add(getClass().getResource("slidereff.css").toExternalForm());
					    
					    Enumeration e = typeSpendingRules.keys();
						while(e.hasMoreElements()){
							Integer tipoSpendingRule = (Integer) e.nextElement();
							for ( int i=0 ; i<usuario.rules.spending.data.size() ; i++ )
						    {
								// The payment rule is left out of the grid here too.
								if(tipoSpendingRule.equals(usuario.rules.spending.data.get(i).template.id) && !usuario.rules.spending.data.get(i).catalog.identifier.equals("loyalty_pay")){
									Label nameItemLabel = 		LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).name+" ").build();
									Label availableItemLabel = 	LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).available+" ").build();
									Label costItemLabel = 		LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.rules.spending.data.get(i).cost+" "+usuario.rules.spending.data.get(i).currency.name).build();
									
									final Spending_Detail reglaSpending=usuario.rules.spending.data.get(i); 
									
									nameItemLabel.setMaxWidth(110);
									nameItemLabel.setWrapText(true);
									costItemLabel.setMaxWidth(110);
									costItemLabel.setWrapText(true);
									
									final ImageView imgView=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/Plus.png").toURI().toString() ));
									Button button=new Button("",imgView);
									button.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
							        button.setWrapText(true);
							        button.setMaxWidth(30);
							        button.setMinHeight(30);
							        button.setOpacity(0.7);
							        button.setOnAction(new EventHandler<ActionEvent>() {
							        public void handle(ActionEvent t) {
							          	 Button btn = (Button) t.getSource();
							          	 System.out.println("Presiono boton : " + btn.getText());
							          	if(!esCuenta){
											agregaPromocion(reglaSpending);
							          	}
							        }
							        });
							        if(usuario.rules.spending.data.get(i).available<=0){
							        	 button.setDisable(true);
							        }
							        
							        final ImageView imgViewRemove=new ImageView(new Image( new File(Formato.sysroot+"/talvatec/include/imagenesComandera/minus.png").toURI().toString() ));
									Button buttonRemove=new Button("",imgViewRemove);
									buttonRemove.setStyle("-fx-font: 14 Tahoma; -fx-text-fill: white;-fx-text-alignment:center;");
									buttonRemove.setWrapText(true);
							        button.setMaxWidth(30);
							        button.setMinHeight(30);
							        button.setOpacity(0.7);
							        buttonRemove.setOnAction(new EventHandler<ActionEvent>() {
							        public void handle(ActionEvent t) {
							          	 Button btn = (Button) t.getSource();
							          	 System.out.println("Presiono boton : " + btn.getText());
							          	if(!esCuenta){
							          		remuevePromocion(reglaSpending);
							          	}
							        }
							        });
							        if(usuario.rules.spending.data.get(i).available<=0){
							        	buttonRemove.setDisable(true);
							        }

									tileTitleSpendingrules.getChildren().addAll(nameItemLabel,availableItemLabel,costItemLabel,button,buttonRemove);
								}
						    }
						}
					}
					
					// The balance column and Loyalty_payment_saldo are filled the same way as in
					// the search handler.
					for ( int i=0 ; i<usuario.loyalty_balance.data.size() ; i++ )
				    {
				    	if(loyalty.equals(usuario.loyalty_balance.data.get(i).currency.name)){
				    		if(loyalty.equals(usuario.loyalty_balance.data.get(i).currency.name) && usuario.loyalty_balance.data.get(i).amount>0){
				    			pagarPreguntaButton.setDisable(false);
				    		}
				    		
				    		Label loyaltyItemLabel=LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;").text(usuario.loyalty_balance.data.get(i).currency.name+" ").build();
				    		Label amountloyaltyItemLabel=LabelBuilder.create().style("-fx-font: 16 Tahoma; -fx-text-fill: white;-fx-background-color:#A5A4A4;").text(" "+usuario.loyalty_balance.data.get(i).amount+" ").build();
				    		vboxSeccionOne.getChildren().addAll(loyaltyItemLabel,amountloyaltyItemLabel);
				    		System.out.println("agregue Loyalty_payment_saldo:");
				    	}
				    	
				    	if(Loyalty_payment_info!=null&&Loyalty_payment_info.currency.id!=null&&usuario.loyalty_balance.data.get(i).currency.id!=null&&usuario.loyalty_balance.data.get(i)!=null){
					    	if(Loyalty_payment_info.currency.id.intValue()==usuario.loyalty_balance.data.get(i).currency.id.intValue()){
					    		Loyalty_payment_saldo=usuario.loyalty_balance.data.get(i).amount;
					    	}
				    	}
				    }
					System.out.println("Loyalty_payment_saldo:"+Loyalty_payment_saldo);
				}else{
					lMensajes.setText(usuario.error.errors.get(0).message);	
				}
			}else{
				// Unknown customer: invite enabled, pay disabled.
				registrarUsuarioButton.setDisable(false);
				pagarPreguntaButton.setDisable(true);
				lMensajes.setText("Usuario no registrado. Favor de invitar al usuario a registrarse al programa de lealtad.");			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
