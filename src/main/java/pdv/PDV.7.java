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
import javafx.geometry.Side;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import rmi.ComandaLigera;
import rmi.cajeroVirtual;

public class PDV
        extends Application implements ActionListener {

    //Variables Labels de las figuras de Herramientas de ventas
    private Label labelCancelar;
    private ImageView ivCambiarMesa;
    private Label labelCambiarMesa;
    public Label labelTraspasoLlevarComedor;
    private ImageView ivJuntarMesas;
    private Label labelJuntarMesas;
    private ImageView ivCambiarComanda;
    private Label labelCambiarComanda;
    private Label labelSepararCuentas;
    private ImageView ivNombreMesa;
    private Label labelNombreMesa;
    private ImageView ivEdicionMesa;
    private Label labelFacturacion;
    private Label labelEdicionMesa;

    //Ventana para seleccionar el descuento del total de la venta por el cajero o gerente
    ComboBox cbDescuentoTotal;
    
    public cajeroVirtual oCajeroV;          //Variable para acceder a los metodos y variables publicas del cajero virtual
    private Pane root;
    public TextField tfNoNota;      //Textbox para la introduccion del no. de la nota

    //Dialogos de verificacion
    ConfirmationDialog cdCambioComanda;
    ConfirmationDialog cdPagarTarjeta;
    ConfirmationDialog cdJuntarMesas;
    ConfirmationDialog cdmensaje;
    ConfirmationDialog cdCuentaDomicilio;

    public boolean esIPparaCobrar = false;
    PDV _parent;        //Pointer a PDV
    /**
     * Kept as text but always parsed as a number when the account is requested.
     */
    public String numeroMesa = "0";         //Variable para la introduccion del numero de la mesa ocupado en ese momento
    Hashtable mesasJuntar;                      //Tabla hash para meter las mesas juntas en una orden

    int tipoVenta;

    public String IP = ""; //ip de la pc
    /**
     * Compared with contains against the list in setting INTERFACES/15.
     */
    public String IP2 = ""; //ip sin puntos
    public String IpComandera = "";


    /**
     * Counts calls to realizaTransferenciaSucursal. It is 0 when idle and 1 after the comanda has
     * been sent and the account requested.
     */
    public int contadorVentanaTransferencia = 0;

    //Variables figuras Anticipos
    private ImageView ivAnticipos;
    private Label labelAnticipos;
    private Label labelAsignaRepartidor;
    private Label labelTransferir;
    private Label labelAvisoDomicilios;
    private Label labelReporteDomicilio;

    public void realizaTransferenciaSucursal() {

        // The counter makes this a two-step action. The first call sends the comanda without
        // printing and requests the account. The second call, or the re-entry from realizaCuenta
        // on a delivery, opens the transfer dialog and resets the counter to 0.
        contadorVentanaTransferencia++;
        if (contadorVentanaTransferencia > 1) {
            contadorVentanaTransferencia = 0;
            ConfirmationDialog cdTransferir = new ConfirmationDialog(root.getScene().getWindow(), "Transferir a:", 33, oCajeroV, _parent);
            cdTransferir.setSide(Side.BOTTOM);
            cdTransferir.setOwnerEffect(createGreyOutEffect());
        } else {
            if (oCajeroV.comanda != null) {
                System.out.println("Se manda la comanda:");
                oCajeroV.comanda.setNoImprimeComanda(true);
                mandaComanda();
                ActualizaNota();
            }
            realizaCuenta();
        }
    }

    public void realizaCuenta() {
        //Recupero el estado de la mesa
        System.out.println("oCajeroV.getMesasEstado().get(new Integer(numeroMesa)): " + oCajeroV.getMesasEstado().get(new Integer(numeroMesa)));
        System.out.println("oCajeroV.soloImprimeUnaCuenta(): " + oCajeroV.soloImprimeUnaCuenta());
        Double edo = 0.;
        Double mesasPadre = 1000.;
        Double papa = 0.;
        System.out.println("edo0: " + edo);
        if (tipoVenta == 1) {
            // Table numbers above 1000 are looked up as part of a joined group. When a parent
            // comes back (> 0), the parent's state is used instead of the table's own. numeroMesa
            // must parse as a number.
            if (mesasPadre.compareTo(Double.parseDouble(numeroMesa)) < 0) {
                papa = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa));
            }
            if (papa.compareTo(0.) > 0) { //si pertenece a una mesa juntada
                edo = (Double) oCajeroV.getMesasEstado().get(new Integer(new Double(papa.toString()).intValue()));
            } else { //si no pertenece a una mesa juntada
                edo = (Double) oCajeroV.getMesasEstado().get(new Integer(numeroMesa));
            }
            System.out.println("edo1: " + edo);
        }

        // Sale types 1, 0 and -1 skip this block. For other types, the state comes from the note
        // typed in tfNoNota, and only when a single account or a comanda restriction applies.
        if (tipoVenta == 1 || tipoVenta == 0 || tipoVenta == -1) {
        } else {
            System.out.println("oCajeroV.nota.get(numero): " + oCajeroV.nota + ", tfNoNota: " + tfNoNota.getText());
            if (oCajeroV.soloImprimeUnaCuenta() || oCajeroV.RestringeMandarComanda()) {
                if (tfNoNota.getText() != null && !tfNoNota.getText().isEmpty() && tfNoNota.getText().trim().compareTo("0") != 0) {
                    edo = (Double) oCajeroV.getMesasEstado().get(new Integer(tfNoNota.getText().trim()));
                }
            }

            // A note or table with no recorded state counts as state 0.
            if (edo == null) {
                edo = 0.;
            }
            System.out.println("edo2: " + edo);
        }

        System.out.println("edo3: " + edo);
        Boolean mandaCuenta = true;
        // With the single-account rule on, a table in state 2 needs a password authorization (mode
        // 5) before the account is requested again.
        if (oCajeroV.soloImprimeUnaCuenta() && edo.compareTo(2.)==0) {

            pidePassword(null, 5, "Autorización Pide Cuenta");
        } else{
            // Delivery notes (sale type 3 or 5) ask for the amount paid and the payment type so
            // change can be computed. An amount of 0 or less cancels sending the account.
            if(oCajeroV.nota != null && ((Integer.parseInt("" +oCajeroV.nota.get("tipoVenta") ) == 3) || Integer.parseInt("" +oCajeroV.nota.get("tipoVenta") ) == 5)){ //si es un domicilio pido el monto y tipo de pago para el cambio
                    cdCuentaDomicilio = new ConfirmationDialog(root.getScene().getWindow(), "Cuenta a Domicilio", 16, oCajeroV, _parent);
                    cdCuentaDomicilio.setSide(Side.BOTTOM);
                    cdCuentaDomicilio.setOwnerEffect(createGreyOutEffect());
                    cdCuentaDomicilio.showAndWait();
                    if(cdCuentaDomicilio.montoDomicilio > 0){  // si hubo algun cambio 
                        oCajeroV.nota.put("cambio", cdCuentaDomicilio.montoDomicilio);
                        oCajeroV.nota.put("tipoPago", cdCuentaDomicilio.tipoPagoDomicilio);
                    }else
                        mandaCuenta = false;

                    System.out.println("cdCuentaDomicilio.montoDomicilio: " + cdCuentaDomicilio.montoDomicilio);
                    
                    // For a delivery reached through a transfer, this re-enters
                    // realizaTransferenciaSucursal. The counter is already 1 there, so that call
                    // opens the transfer dialog.
                    if(contadorVentanaTransferencia >0){
                        realizaTransferenciaSucursal();
                    }
                 
            }
            if(mandaCuenta)
                pideCuenta();
            
        } 
       } 
    
   private boolean verificaRetiros()
    {
        boolean retirar = false;
        
        // The cash limit is read from setting VENTAS/24. A non-money value or a limit of 0 turns
        // off withdrawal checks, and the method returns false.
        if(Validacion.esDinero(oCajeroV.dameCadena("VENTAS", "24")))
        {
            if(  (Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "24")) > 0)  )
            {
                double importeLimite = Formato.obtenDouble(oCajeroV.dameCadena("VENTAS", "24"));
                double importeEfectivo = oCajeroV.getTotalEfectivo();
                System.out.println("importeLimite:"+importeLimite+ "importeEfectivo:"+importeEfectivo);
                if( importeLimite < importeEfectivo )
                {
                    double importeRetirar = 0;
                    // Keeps adding whole multiples of the limit while one more would still leave
                    // cash above it, so what stays in the drawer lands in (0, limit]. With limit
                    // 1000 and cash 3500 it asks for 3000 (500 stays); with cash 3000 it asks for
                    // 2000 (1000 stays).
                    while((importeRetirar+importeLimite) < importeEfectivo)
                    {
                        importeRetirar = importeRetirar+ importeLimite;
                    }                    
                
                //mensaje para retirar el efectivo
                        ConfirmationDialog cdmensaje = new ConfirmationDialog(root.getScene().getWindow(), "Para continuar cobrando en \nefectivo debe retirar: " + importeRetirar , 1, oCajeroV, _parent);
                        cdmensaje.setSide(Side.BOTTOM);
                        cdmensaje.setOwnerEffect(createGreyOutEffect());
                        cdmensaje.showAndWait();
                    
                        // True means the cashier was told to withdraw cash before taking more cash
                        // payments.
                        retirar = true;
                    
                }
            }
        }

        return retirar;
    }
    
    public void sincronizar(){
        
    }
       
    public void sincroniza() {
        oCajeroV.sincroniza();
        System.out.println("Verifique la sincronizacion de los datos");
    }

    //Muestra u oculta las herramientas de venta
    public void mostrarHerramientas(boolean mostrar) {
        ivJuntarMesas.setVisible(mostrar);
        labelJuntarMesas.setVisible(mostrar);

        ivCambiarMesa.setVisible(mostrar);
        labelCambiarMesa.setVisible(mostrar);

        ivCambiarComanda.setVisible(mostrar);
        labelCambiarComanda.setVisible(mostrar);

        ivEdicionMesa.setVisible(mostrar);
        labelEdicionMesa.setVisible(mostrar);

        ivNombreMesa.setVisible(mostrar);
        labelNombreMesa.setVisible(mostrar);

        ivAnticipos.setVisible(mostrar);
        labelAnticipos.setVisible(mostrar);

        labelSepararCuentas.setVisible(mostrar);
        labelCancelar.setVisible(mostrar);
        labelFacturacion.setVisible(mostrar);

        cbDescuentoTotal.setVisible(mostrar);
        labelTraspasoLlevarComedor.setVisible(mostrar);

        mostrarHerramientasTransferencia();
    }

    /**
     * These labels are only ever set visible here. Calling mostrarHerramientas(false) leaves them
     * as they were.
     */
    public void mostrarHerramientasTransferencia() {

        //Valida las transferencias
        if (oCajeroV.dameValor("VENTAS", "25") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelTransferir.setVisible(true);
        }

        if (oCajeroV.dameValor("VENTAS", "56") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelReporteDomicilio.setVisible(true);
        }

        if (oCajeroV.dameValor("VENTAS", "25") && (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS"))) {
            labelAvisoDomicilios.setVisible(true);
        }

        if (esIPparaCobrar || IP.equals(IpComandera) || oCajeroV.dameCadena("INTERFACES", "15").contains(IP2) || oCajeroV.dameCadena("INTERFACES", "15").contains("TODAS")) {
            labelAsignaRepartidor.setVisible(true);
        }
       
    }



    /*--------------------Metodos Herramientas de venta------------------------*/
    //Metodo para facturar venta con bauchers
    public void facturaVenta() {
        if (oCajeroV.nota != null) {

            // Notes paid on a multi-company terminal cannot be invoiced. The invoicing flag is
            // cleared before warning.
            if ((Boolean) (oCajeroV.nota.get("esNotaMultiE"))) {
                cdPagarTarjeta.flagFacturar = 0;
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "No se puede facturar una nota que haya sido pagada con una terminal de multiempresa", 1, oCajeroV, this);
                confirmationDialog.setSide(Side.BOTTOM);
                confirmationDialog.setOwnerEffect(createGreyOutEffect());
                confirmationDialog.showAndWait();
                return;
            }
            int estadoNotaFaacturar = Integer.parseInt("" + oCajeroV.nota.get("estado"));
            Double pcv = Double.parseDouble(oCajeroV.nota.get("pagoConVale").toString());
            Double pca = Double.parseDouble(oCajeroV.nota.get("pagoConAnticipo").toString());
            Double pcc = Double.parseDouble(oCajeroV.nota.get("pagoConCheque").toString());
            Double pcl = Double.parseDouble(oCajeroV.nota.get("pagoConLealtad").toString());

            boolean flagPagoOtrasFormas = true;
            // Vouchers, advances, cheques and loyalty points each block invoicing unless their
            // permission is on. A note paid entirely with loyalty points (equal to the total
            // within 0.001) is never invoiced.
            if ((pcv.compareTo(0.) > 0 && !oCajeroV.puedeFacturarVale())
                    || (pca.compareTo(0.) > 0 && !oCajeroV.puedeFacturarAnticipo())
                    || (pcc.compareTo(0.) > 0 && !oCajeroV.puedeFacturarCheque())
                    || Validacion.sonIguales(pcl, Formato.obtenDouble(oCajeroV.nota.get("total").toString()), 0.001)
                    || (pcl.compareTo(0.) > 0 && !oCajeroV.puedeFacturarLealtad())) {
                flagPagoOtrasFormas = false;
            }

            // Invoicing is allowed for notes in state 1, or in state 5 with a positive porFacturar
            // balance.
            if ((oCajeroV.nota != null && (estadoNotaFaacturar == 1) && flagPagoOtrasFormas) || (oCajeroV.nota != null && (estadoNotaFaacturar == 5) && oCajeroV.nota.containsKey("porFacturar") && ((Double) oCajeroV.nota.get("porFacturar") > 0) && flagPagoOtrasFormas)) {

                Hashtable notaTempFactura = oCajeroV.nota;

                if (oCajeroV.esVersion32()) {
                    // Version 3.2 invoicing needs a remote connection.
                    if (!oCajeroV.hayConexionRemota()) {
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n"
                                + " Para facturar se requiere Internet\n ", 1, oCajeroV, _parent);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    } else {
                        Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                        String numeroBaucher = "";
                        // The authorization number of the first voucher only is passed on,
                        // truncated to an integer. An empty voucher list passes "".
                        if (baucherNota.isEmpty() == false) {
                            Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                            numeroBaucher = "" + d.intValue();
                        }
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                    }
                }
                if (oCajeroV.esVersion33()) {
                    Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                    String numeroBaucher = "";
                    if (baucherNota.isEmpty() == false) {
                        Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                        numeroBaucher = "" + d.intValue();
                    }
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                } else {
                    if (oCajeroV.esVersion40()) {
                        Vector baucherNota = (Vector) oCajeroV.nota.get("bauchers");
                        String numeroBaucher = "";
                        if (baucherNota.isEmpty() == false) {
                            Double d = new Double(oCajeroV.getAutorizacionFromBaucher(Integer.parseInt("" + baucherNota.get(0))));
                            numeroBaucher = "" + d.intValue();
                        }
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV, notaTempFactura, "" + numeroBaucher, _parent);

                    } else {
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n"
                                + " El sistema no esta configurado para facturar\n ", 1, oCajeroV, _parent);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    }
                }
            }
            // The interface is reset whenever a note was present, even if invoicing was refused.
            inicializa();
            inicializaTipoVenta();
        }

    }


    private void preguntoCambioComanda() {
        ivCambiarComanda.setScaleX(PorcentajeEscala(1., "X"));
        ivCambiarComanda.setScaleY(PorcentajeEscala(1., "X"));

        cdCambioComanda.focusPrimerCampo();
        cdCambioComanda.showAndWait();
        cdCambioComanda.setFocusTextCambioComanda(1);

        // The dialog returns "comanda|mesa", or "-1" when cancelled.
        String mesacomanda = cdCambioComanda.getMesaComanda();
        if (mesacomanda.equals("-1")) {
            return;
        }
        System.out.println("La mesacomanda es: " + mesacomanda);
        String numeromesa = mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length());
        String numeroComanda = mesacomanda.substring(0, mesacomanda.indexOf("|"));
        System.out.println("numeromesa:  " + numeromesa + ", numeroComanda: " + numeroComanda);
        ComandaLigera comanda = oCajeroV.comandasGet(new Integer(numeroComanda));
        boolean existeMesaDestino = oCajeroV.mesas(Formato.obtenEntero(numeromesa.trim()));
        String quien = oCajeroV.quienOcupaMesa(Formato.obtenEntero(numeromesa.trim()));
        System.out.println(numeromesa + " ocupada por " + quien + ", mesacomanda: " + mesacomanda);

        // The comanda only moves to a destination table that exists and that nobody occupies
        // ("NADIE").
        if (quien.equals("NADIE") && existeMesaDestino) { //Si la mesa destino no esta ocupada y existe
            if (mesacomanda.compareTo("-1") != 0) {
                System.out.println("1.=");
                oCajeroV.colocaNota(Integer.parseInt(numeromesa));
                System.out.println("2.=");
                // With table/comanda control on, the move needs a password. The reasons from
                // SEGURIDAD/6 are sent together with the action name, joined by "&&".
                if (oCajeroV.controlMesasComandas()) {
                    String motivos = oCajeroV.dameCadena("SEGURIDAD", "6");
                    System.out.println("Los motivos son: " + motivos);
                    pidePassword(mesacomanda, 1, motivos + "&&Cambio de Comanda");
                } else {
                    aceptoCambioComanda(mesacomanda.substring(0, mesacomanda.indexOf("|")), mesacomanda.substring(mesacomanda.indexOf("|") + 1, mesacomanda.length()));
                }
                //Resetea la interfaz para comenzar una nueva venta
                inicializa();
                inicializaTipoVenta();
                // Releases run in this order: the current note, the destination table, the source
                // comanda's note (when not 0), the source table, then every table held by this
                // waiter.
                if (oCajeroV.nota != null) {
                    oCajeroV.liberaNota((Integer) oCajeroV.nota.get("numero"), "MESERO " + oCajeroV.mesero, (Integer) oCajeroV.nota.get("mesa"));
                }

                oCajeroV.LiberaNotaPorNumeroMesa(new Integer(numeromesa));
                System.out.println("comanda.nota: " + comanda.nota + ", oCajeroV.mesero: " + oCajeroV.mesero + ", comanda.mesa: " + comanda.mesa);
                if (comanda.nota != 0) {
                    oCajeroV.liberaNota(comanda.nota, "MESERO " + oCajeroV.mesero, comanda.mesa);
                }

                oCajeroV.LiberaNotaPorNumeroMesa(comanda.mesa);
                oCajeroV.liberaMesas("MESERO " + oCajeroV.mesero);

            }
        } else { //si el mesero tiene bloqueada la mesa destino o no existe
            if (!existeMesaDestino) {
                cdCambioComanda.setMensajes("Mesa destino vacia");
            } else {
                cdCambioComanda.setMensajes("Mesa destino bloqueada");
            }
            //Resetea la interfaz para comenzar una nueva venta
            inicializa();
            inicializaTipoVenta();
            oCajeroV.LiberaNotaPorNumeroMesa(new Integer(numeromesa));
            comanda = oCajeroV.comandasGet(new Integer(numeroComanda));
            
            oCajeroV.LiberaNotaPorNumeroMesa(comanda.mesa);
            oCajeroV.liberaMesas("MESERO " + oCajeroV.mesero);
            // Asks again recursively. The loop continues until a valid destination is given or the
            // dialog is cancelled.
            preguntoCambioComanda();

        }
    }

    //Metodo para mostrar la ventana para juntar mesas y ejecutar la accion

    public void aceptaJuntarMesas() {
        // The dialog is shown again while it still reports -1. Cancelling exits without joining
        // anything.
        while (cdJuntarMesas.aceptoJuntarMesas() == -1) {
            cdJuntarMesas.showAndWait();
            if (cdJuntarMesas.getCanceled()) {
                System.out.println("aceptaJuntarMesas : return");
                return;
            }
        }
        mesasJuntar = cdJuntarMesas.getMesasJuntar();
        System.out.println("El arreglo de mesas juntadas es: " + mesasJuntar);
        Enumeration enu = mesasJuntar.keys();

        while (enu.hasMoreElements()) {
            String mesa = enu.nextElement().toString();
            Integer mesai = Integer.parseInt(mesa);
            Integer noNota = oCajeroV.mesasGet(new Integer(mesai));
            int nMesa=0;
            //CON ESTO CACHAMOS SI TIENE UNA NOTA EL MESERO
            if(Formato.obtenEntero(oCajeroV.nota.get("estado").toString())!= -1)
                nMesa=Formato.obtenEntero(oCajeroV.nota.get("mesa").toString());

            oCajeroV.uneMesas(mesai, noNota);

            String query = "update mesasucursal set estadomesa = 3, clavemesaorigen="+nMesa+" where clavesucursal = " + oCajeroV.ObtieneClaveSucursal() + " and clavemesa = " + mesai + ";";
            System.out.println("El update: " + query);
            // Each joined table is set to state 3 in the database and in memory. Its label is then
            // restyled so the join is visible.
            oCajeroV.setMesaEstado(query, mesai, 3.0);
            Label lb = (Label) oCajeroV.htMesasCajero.get(Integer.parseInt(mesa));
            lb.setStyle("-fx-font: bold 28pt Tahoma; -fx-text-fill: rgba(255, 0, 0, 1); -fx-background-color: rgba(63,  37,  27,.5); -fx-border-color: rgba(36,  199,  177,.8); -fx-border-width: 5;");
        }

        //Resetea la interfaz para comenzar una nueva venta
        inicializa();
        inicializaTipoVenta();
    }


    /**
     * Rounds up to cents toward positive infinity. 12.341 becomes 12.35, and -12.349 becomes
     * -12.34.
     */
    public double Redondear(double numero) {
        return Math.ceil(numero * 100.0) / 100.0;
    }

}
