package pdv;
import general.ConfirmationDialog;
import general.Formato;
import general.FormatoFacturar;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.Pane;

import pojo.PiezaPaquete;
import rmi.cajeroVirtual;

/**
 * Handles table status, combo-package capture and card or cash payment of the current note for the
 * point of sale screen.
 */
public class PDV extends Application implements ActionListener{
	private ObservableList<TablaPaquetes> olDatosPaquete;
	public cajeroVirtual oCajeroV;
	private Hashtable htMesasTipo;
    private Hashtable htMesasEstado;
    private PasswordField pfLogueo;
    private Label lMensaje;
    private Pane root;
    private Label lMensajeNota;
	private Double puntajeSum = 0.0;
	private Hashtable ProductosPaquete;
	private Vector<PiezaPaquete> vProductosPaquete;
	ConfirmationDialog cdPagarTarjeta;
	ConfirmationDialog cdmensaje;
	private boolean bMandaProdPaq;
	PDV _parent;
	public String numeroMesa = "0";
	String autorizacionTarjeta;
	Hashtable h;
	int estado;
	int tipoVenta;
	double pago;
	double adeudo;
	double propina;
	public Hashtable mesasEtiquetasNombres = new Hashtable<>();
	public Hashtable mesasFiltro = new Hashtable<>();
	public static String indiceApp = "";
	public int indiceTerminal = 0;

	/**
	 * Leaves a single blank row in olDatosPaquete, so real package rows always start at index 1.
	 * limpiaComentariosPaquetes relies on this.
	 */
	public void limpiaPaquetes(){
		olDatosPaquete.clear();
		olDatosPaquete.add(new TablaPaquetes("", "", "", ""));
		puntajeSum = 0.0;
		ProductosPaquete.clear();
		vProductosPaquete.clear();
	}

	//Quita de la comanda los comentarios de los productos del paquete y limpia el paquete.
	public void limpiaComentariosPaquetes(){
		try{
			int tamPaq = olDatosPaquete.size() - 1;
			// Starting at 1 skips the blank row. Each pass recomputes tamVec after the previous
			// removal. Example with 3 package rows (size 4, tamPaq 3) and 10 comments: indFin is 7
			// on every pass, so the last three comments are removed. This assumes the package
			// comments are the tail of the comment vectors.
			for(int h = 1; h < olDatosPaquete.size(); h++){
				System.out.println("El vector de comentarios es: "+oCajeroV.comanda.vClavesComentarios);
				System.out.println("El vector de descripciion comentarios es: "+oCajeroV.comanda.vcomentarioDescripcion);
				int index = h;
				int difPaq = tamPaq - index;
				System.out.println("El indice seleccionado es: "+index+", el tamaño de los datos es: "+tamPaq+", la diferencia es: "+difPaq);
				int tamVec = oCajeroV.comanda.vClavesComentarios.size() - 1;
				int indFin = tamVec - difPaq;
				System.out.println("El tamaño de los vectores es: "+tamVec+"El indice final a eliminar es: "+indFin);
				// The three comment vectors are parallel and must stay the same length, so each
				// removal is done on all three at the same index.
				oCajeroV.comanda.vClavesComentarios.remove(indFin);
				oCajeroV.comanda.vcomentarioDescripcion.remove(indFin);
				oCajeroV.comanda.vcomentarioFecha.remove(indFin);
				System.out.println("El vector de comentarios es 2: "+oCajeroV.comanda.vClavesComentarios);
				System.out.println("El vector de descripciion comentarios es 2: "+oCajeroV.comanda.vcomentarioDescripcion);
			}
		}catch(Exception e){
			System.out.println(e);
		}
		limpiaPaquetes();
	}

	//Actualiza el estilo y la visibilidad de las etiquetas de las mesas segun su estado.
	public void actualizaEstadoMesas(){
		long l = System.currentTimeMillis();
		htMesasEstado = oCajeroV.getMesasEstado();
		System.out.println("TiempoactualizaEstadoMesas1:"+(System.currentTimeMillis() - l));
		// Only staff who are not cashier, encargado, gerente or supervisor get the per-waiter
		// filter, and only when FiltraMesasPorMesero is on. Everyone else sees all tables.
		if(!oCajeroV.esCajero(pfLogueo.getText()) && !oCajeroV.esEncargado(pfLogueo.getText()) && !oCajeroV.esGerente(pfLogueo.getText()) && !oCajeroV.esSupervisor(pfLogueo.getText()) && oCajeroV.FiltraMesasPorMesero()){
			if(oCajeroV != null && oCajeroV.mesero != null && Validacion.esNumero(""+oCajeroV.mesero)){
				// mesero goes through Double first, so a value such as "5.0" still gives 5.
				mesasFiltro = oCajeroV.getListadoMesasPorMesero(new Double(""+oCajeroV.mesero).intValue());
			}else{
				mesasFiltro = oCajeroV.getListadoMesasPorMesero(null);
			}
		}else{
			mesasFiltro = oCajeroV.getListadoMesasPorMesero(null);
		}
		System.out.println("TiempoactualizaEstadoMesas2:"+(System.currentTimeMillis() - l));
		Hashtable nombresMesas = oCajeroV.getNombreMesaTodas();
		Enumeration e = htMesasEstado.keys();
		while(e.hasMoreElements()){
			Integer numero = (Integer)e.nextElement();
			Double edo = (Double)htMesasEstado.get(numero);
			Double tipo = (Double)htMesasTipo.get(numero);
			Label lb = (Label)oCajeroV.htMesasCajero.get(numero);
			Label lb1 = (Label)mesasEtiquetasNombres.get(numero);
			// Only table types 1 and 7 are restyled or filtered, and table 0 is skipped. For these
			// types, both labels must exist in their maps.
			if(numero.compareTo(Integer.valueOf(0)) != 0 && tipo != null && (tipo.compareTo(Double.valueOf(1.0)) == 0 || tipo.compareTo(Double.valueOf(7.0)) == 0)){
				// States 0 to 3 each have a style. Any other state keeps the label's previous
				// style.
				if(edo.compareTo(Double.valueOf(0.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(51, 251, 51, 1); -fx-background-color: transparent; -fx-border-color: rgba(36,  199,  177,.0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(1.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(2.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 255, 102, 1); -fx-background-color: rgba(255, 255, 102, 0.5); -fx-border-color: rgba(36,  199,  177,0); -fx-border-width: 5;");
				}
				if(edo.compareTo(Double.valueOf(3.0)) == 0){
					lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
				}
				setEtiquetaNombreMesa(numero, nombresMesas, oCajeroV.getMesasHijo());
				// Tables missing from mesasFiltro are hidden, with both the table label and its
				// name label.
				if(mesasFiltro.get(numero) == null){
					lb.setVisible(false);
					lb1.setVisible(false);
					continue;
				}
				lb.setVisible(true);
				lb1.setVisible(true);
			}
		}
		System.out.println("TiempoactualizaEstadoMesas3:"+(System.currentTimeMillis() - l));
	}

	//Consulta en la base si la nota actual ya esta pagada (estado 1 o 5) en el cierre actual.
	public boolean estaPagadaEnCaja(){
		boolean estaPagada = false;
		System.out.println("--->>>  oCajeroV.nota:"+oCajeroV.nota);
		int num = (Integer)oCajeroV.nota.get("numero");
		// Only the latest cierre of the branch counts. A note with the same number from an earlier
		// closing is not matched.
		String query = "select estado from nota where clavenota = "+num+" and clavesucursal = "+oCajeroV.ObtieneClaveSucursal()
				+" and clavecontrol = (select max(clavecontrol) from cierre where clavesucursal = "+oCajeroV.ObtieneClaveSucursal()+");";
		Vector vec = oCajeroV.ObtieneSelect(query, true);
		Integer estado = 0;
		// With no row, estado stays 0, so the note is reported as not paid. Only states 1 and 5
		// count as paid.
		if(vec.size() != 0){
			Hashtable hashtable1 = (Hashtable)vec.get(0);
			estado = new Integer(hashtable1.get("estado").toString());
		}
		if(estado.compareTo(Integer.valueOf(1)) == 0 || estado.compareTo(Integer.valueOf(5)) == 0){
			estaPagada = true;
		}
		return estaPagada;
	}

	public void ValidaPagoTarjeta(){
		//VALIDA QUE LA NOTA NO ESTE OCUPADA POR OTRO MESERO
		String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
		// The payment goes ahead only when the table is held by this waiter or by nobody.
		if(!quien.equals("MESERO "+oCajeroV.mesero) && !quien.equals("NADIE")){
			lMensaje.setText("La nota esta ocupada por "+quien);
		}else if(oCajeroV.nota != null){
			int edo = (Integer)oCajeroV.nota.get("estado");
			// Only state 4 stops the payment. States 1 and 5 show the message and still continue
			// to the card dialog.
			if(edo == 1 || edo == 5 || edo == 4){
				lMensaje.setText("La nota ya fue pagada..");
			}
			if(edo != 4){
				aceptaPagoTarjeta();
			}
		}
	}
	    
	//Metodo para aceptar el cobro con tarjeta.
	void aceptaPagoTarjeta() {aceptaPagoTarjeta(false);}
	/**
	 * With noValida true, the tip-over-limit confirmation is skipped. This is used after the user
	 * reopened the dialog from that confirmation.
	 */
	void aceptaPagoTarjeta(boolean noValida){
        Hashtable hTerminal = oCajeroV.obtenClaveTerminal(cdPagarTarjeta.getTerminal());

        // A terminal that cannot be resolved is passed as key 0.0.
        if(!validaPuedeRealiarPago(oCajeroV, oCajeroV.nota, 1, Validacion.validaHashtable(hTerminal) 
								? Formato.obtenDouble(oCajeroV.catalogo.ObtieneClaveTerminal(((hTerminal.get("nombreterminal").toString()))))
								: 0.0)) {				
			ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(),"No se puede realizar el pago de la nota con esta forma de pago ya que fue abonada con otra multiempresa.",1,oCajeroV,oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
    		cdmensaje.showAndWait();
    		return;
        }

		// The total must be a valid amount greater than zero and no more than the current adeudo.
		if(Validacion.esDinero(cdPagarTarjeta.getTotal()) && new Double(cdPagarTarjeta.getTotal()) > 0 && new Double(cdPagarTarjeta.getTotal()) >= 0 && new Double(cdPagarTarjeta.getTotal()) <= adeudo){
			pago = new Double(cdPagarTarjeta.getTotal());
			// The dialog's efectivo field carries the tip, and its cambio field carries the
			// authorization number.
			if(Validacion.esDinero(cdPagarTarjeta.getEfectivo()) && new Double(cdPagarTarjeta.getEfectivo()) >= 0){
				propina = new Double(cdPagarTarjeta.getEfectivo());
				if(Validacion.esAutorizacionTarjeta(cdPagarTarjeta.getCambio())){
					autorizacionTarjeta = cdPagarTarjeta.getCambio();
					String sExcedePropina = oCajeroV.PropinaExcedeLimite(pago, propina);
				if(!sExcedePropina.isEmpty() && !noValida) {
					ConfirmationDialog cdExcedente = new ConfirmationDialog(root.getScene().getWindow(),sExcedePropina.replaceAll("<br />","\n"),1,oCajeroV, this);
					cdExcedente.setSide(Side.BOTTOM);
					cdExcedente.setOwnerEffect(createGreyOutEffect());
					cdExcedente.showAndWait();
					if(!cdExcedente.getCanceled()) {
						if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
							// For this terminal, when VENTAS/44 is configured, the QR result
							// replaces the authorization. An empty result records no payment.
							autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
							if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
						} else aceptarPagoTarjeta();
					}else{
						cdPagarTarjeta.setMensajes("");
						etiquetaLealtad(1);
						cdPagarTarjeta.showAndWait();
						// An empty cambio after the dialog closes means the user gave up, so no
						// retry is made.
						if(!cdPagarTarjeta.getCambio().isEmpty()){ aceptaPagoTarjeta(true); }
					}
				}else{
					if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
						autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
						if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
					} else  aceptarPagoTarjeta();					
				}
				}else{
					cdPagarTarjeta.setMensajes("Número no válido");
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					if(!cdPagarTarjeta.getCambio().isEmpty()){ ValidaPagoTarjeta(); }
				}
			}else{
				if(cdPagarTarjeta.getCambio().equals("")){
					propina = 0.0;
					if(Validacion.esAutorizacionTarjeta(cdPagarTarjeta.getCambio())){
						autorizacionTarjeta = cdPagarTarjeta.getCambio();
						if(cdPagarTarjeta.getTerminalNombre().equals("MERCADO PAGO") && oCajeroV.dameCadena("VENTAS", "44") != null && !oCajeroV.dameCadena("VENTAS", "44").isEmpty()) {
							autorizacionTarjeta = GeneraPagoQR(autorizacionTarjeta, pago, propina);
							if(!autorizacionTarjeta.equals("")) { aceptarPagoTarjeta(); }
						} else aceptarPagoTarjeta();
					}else{
						cdPagarTarjeta.setMensajes("Número no válido");
						etiquetaLealtad(1);
						cdPagarTarjeta.showAndWait();
						if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
					}
				}else{
					cdPagarTarjeta.setMensajes("Cantidad no válida");
					etiquetaLealtad(1);
					cdPagarTarjeta.showAndWait();
					if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
				}
			}
		}else{
			cdPagarTarjeta.setMensajes("El total no es válido");
			etiquetaLealtad(1);
			cdPagarTarjeta.showAndWait();
			if(!cdPagarTarjeta.getCambio().isEmpty()){ System.out.println("Paso a Validar"); ValidaPagoTarjeta(); }
		}
	}
	
	void aceptarPagoTarjeta(){
		// The sale type is copied on entry, and the final branch uses this copy.
		int tv = tipoVenta;
		estado=13;
		if(pago>0){
			// Maps the dialog's credit or debit index to a code, for example 0 gives 0.1 and 1
			// gives 0.2.
			double creditodebito = (cdPagarTarjeta.getCreditoDebito()+1)/10.0;
			h = new Hashtable();
			h.put("pago",new Double(pago));
			h.put("propina",new Double(propina));
			if(Integer.parseInt(oCajeroV.nota.get("tipoVenta").toString()) != 7){
				h.put("tipoTarjeta",new Integer(cdPagarTarjeta.getTarjeta()));
				h.put("claveterminal", new Double(cdPagarTarjeta.getTerminalClave()).doubleValue());
				h.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
				h.put("creditodebito", creditodebito);
			}
			else{
				h.put("tipoTarjeta",new Integer(indiceTerminal));
				h.put("claveterminal", Formato.obtenDouble(indiceApp));
				h.put("creditodebito", 0.2);
			}
			h.put("autorizacionTarjeta",new Double(autorizacionTarjeta));
			h.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
			h.put("creditodebito", creditodebito);
			oCajeroV.nota.put("ventaespecial", cdPagarTarjeta.getVentaEspecial());
			Hashtable notaTempFactura = oCajeroV.nota;

			oCajeroV.pagaCuentaTarjeta(h);
			// Reloads the note after the payment, so the multi-company flag and amounts used below
			// reflect it.
			oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
			notaTempFactura = oCajeroV.nota;
			System.out.println("--->    notaTempFactura:"+notaTempFactura);

			// Clearing flagFacturar here keeps the invoice step below from running for
			// multi-company notes.
			if((boolean)notaTempFactura.get("esNotaMultiE") && cdPagarTarjeta.flagFacturar == 1) {
				cdPagarTarjeta.flagFacturar = 0;
				ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"No se puede facturar una nota que haya sido pagada con una terminal de multiempresa",1,oCajeroV,this);
				confirmationDialog.setSide(Side.BOTTOM);
				confirmationDialog.setOwnerEffect(createGreyOutEffect());
				confirmationDialog.showAndWait();
			}

			if(cdPagarTarjeta.flagFacturar == 1) {
				cdPagarTarjeta.flagFacturar = 0;
				// Only version 3.2 checks for a remote connection before opening the invoice form.
				if(oCajeroV.esVersion32()){
					if(!oCajeroV.hayConexionRemota()){
						ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow()," Aviso \n\n Para facturar se requiere Internet\n ",1,oCajeroV,this);
						confirmationDialog.setSide(Side.BOTTOM);
						confirmationDialog.setOwnerEffect(createGreyOutEffect());
						confirmationDialog.showAndWait();
					}else{
						notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
						new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
					}
				}
				else if(oCajeroV.esVersion33() || oCajeroV.esVersion40()){
					notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
					new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
				}
				else{
					notaTempFactura.put("porFacturar", oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
					new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, ""+cdPagarTarjeta.numTarjeta,_parent);
				}
			}
			
			System.out.println("El tipo de pago es: "+tv+", el adeudo es: "+adeudo+", el pago es de: "+pago+", el numero de mesa es: "+numeroMesa);
			// This is an exact double comparison. Only a payment equal to the whole debt closes
			// the note; any other amount returns to capture.
			if(adeudo == pago){
				Hashtable cant = (Hashtable)oCajeroV.nota.get("cantidades");
				// The voucher product key is loaded on first use, while it is still "SINCLAVE".
				if(oCajeroV.claveProductoVale.compareTo("SINCLAVE") == 0){
					oCajeroV.claveProductoVale();
				}
				if(cant.containsKey(oCajeroV.claveProductoVale)){
					if(oCajeroV.guardaInformacionVale(oCajeroV.nota.get("numero").toString())){
						oCajeroV.imprimeTicketAnticipo(oCajeroV.nota.get("numero").toString());
					}else{
						ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),"Aviso\nPara generar el anticipo se requiere una \nconexión a internet, intente nuevamente más tarde\n ",1,oCajeroV,this);
						confirmationDialog.setSide(Side.BOTTOM);
						confirmationDialog.setOwnerEffect(createGreyOutEffect());
						confirmationDialog.showAndWait();
					}
				}
				sincronizar();
				bMandaProdPaq = false;
				aplicarCambiosConTerceros();
				cdPagarTarjeta.inicializa();
				inicializa();
				inicializaTipoVenta();
			}else{
				System.out.println("Entro al else...");
				// Sale types 2 and 3 return to note-number capture, and the others return to table
				// capture.
				if(tv == 2 || tv ==3){
					capturoNumeroNota();
				}else{
					capturoNumeroMesa();
				}
			}
		}
	}
	
	public void ValidaPagoEfectivo() {
		//VALIDA QUE LA NOTA NO ESTE OCUPADA POR OTRO MESERO
		System.out.println("3");
		String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
		System.out.println("4");
		if(quien.equals("MESERO "+oCajeroV.mesero) || quien.equals("NADIE")){
			// SI NO ESTA OCUPADA LA NOTA, PROCEDE A ACEPTAR PAGO.
			System.out.println("5");
			if(oCajeroV.nota != null){
				System.out.println("6");
				int edo = (Integer)oCajeroV.nota.get("estado");
				System.out.println("7");
				if(edo == 1 || edo == 5 || edo == 4){
					// The labels are checked for null because this path can run when they have not
					// been built.
					if(lMensaje != null) lMensaje.setText("La nota ya fue pagada");
					if(lMensajeNota !=null) lMensajeNota.setText("La nota ya fue pagada");
				}
				// As in the card path, only state 4 stops the payment.
				if(edo != 4){
					//PROCEDE A ACEPTAR EL PAGO.
					System.out.println("8");
					aceptarPagoEfectivo();
				}
			}
		}else{
			if(lMensaje != null) lMensaje.setText("Nota ocupada por "+quien);
			if(lMensajeNota != null) lMensajeNota.setText("Nota ocupada por "+quien);
		}
	}

	
}
