package pdv;
import general.ConfirmationDialog;
import general.DescuentoProductosCompleto;
import general.Formato;
import general.FormatoFacturar;
import general.Validacion;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import rmi.cajeroVirtual;
import rmi.interfaceRmi;

public class PDV extends Application implements ActionListener{ 
	private ImageView ivMandar;
	private ImageView ivSepararCuentas;
	public ObservableList<TablaNotas> datos;
	public cajeroVirtual oCajeroV;
	private Label lMensaje;
	private javafx.scene.layout.Pane root;
	private Label lClienteDomicilio;
	private TextField tfNoMesa;
	private javafx.scene.layout.HBox hbTipoVenta;
	ConfirmationDialog cdPagar, ingresaMesa, cdmensaje, ingresaQR;    
	public boolean esIPparaCobrar=false;
	private boolean bMandaProdPaq;
	interfaceRmi inter;  
	public Hashtable hashtableisMetaBetweenDates, hashtableInfoVentasdelDiaGRaficaPrincipal;
	 String graficaRendimientoPrincipalMeta, graficaRendimientoPrincipalReal, graficaRendimientoPrincipalNombre; 
	 Double porcentajeMinimo;
	 public Hashtable metasDeVentaImpte=new Hashtable();
     PDV _parent;
    public String descuento;
    int estado;
    int tipoVenta;
    double pago;
    double pagoEfectivo;
    double cambio;
    double adeudo;
    public String IP="";
    public String IpComandera="";
    private Hashtable AppActual;
    public void aceptarPagoEfectivo() {
        // The payment form is checked before any input is read. On failure the method returns
        // without touching pago, cambio or the note.
        if(!validaPuedeRealiarPago(oCajeroV,oCajeroV.nota,2,0)) {
                
            ConfirmationDialog cdmensaje = new ConfirmationDialog(
                    root.getScene().getWindow(), "No se puede realizar el pago de la nota con esta forma de pago ya que fue abonada con otra multiempresa.", 1, oCajeroV, oCajeroV.getPDV());
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
            return;
        }
        System.out.println("9");
        // The sale type is kept here because inicializaTipoVenta runs near the end. It decides
        // between capturing a note number (types 2 and 3) and a table number.
        int tv = tipoVenta;
        System.out.println("10");
        introduceEfectivo();
        // pago is the amount applied to the note. For example, adeudo 80 and cash 100 gives cambio
        // 20 and pago 80. Cash 50 on the same debt gives cambio -30, so pago is the full 50.
        if(cambio>0){
            pago=pagoEfectivo-cambio;
        }else{
            pago=pagoEfectivo;
        }
        System.out.println("15, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
        estado=13;
        System.out.println("16, estado = "+estado);
        // If the entered cash was not valid money, pagoEfectivo and cambio keep their earlier
        // values.
        if( pago>=0){        
            System.out.println("17, pago = "+pago);
            // This keeps the pre-payment note so its "numero" can be read. After colocaNotaNumero
            // it is reassigned to whatever oCajeroV.nota then holds.
            Hashtable notaTempFactura = oCajeroV.nota;
            oCajeroV.nota.put("ventaespecial",cdPagar.getVentaEspecial());
            Double pagoOtraMoneda=0d;
            if(oCajeroV.getPermiteDolares()&&cdPagar.getTotalOtraMoneda()!=null&&!(cdPagar.getTotalOtraMoneda().isEmpty())) {
                try {
                    // An unparsable other-currency amount counts as 0.
                    pagoOtraMoneda=new Double(cdPagar.getTotalOtraMoneda());
                } catch(Exception ex) {
                    pagoOtraMoneda=0d;
                }
            }
            oCajeroV.pagaCuentaEfectivo(pago, cambio, pagoOtraMoneda);
            oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
            notaTempFactura= oCajeroV.nota;
            System.out.println("--->    notaTempFactura:"+notaTempFactura);
            // This branch is a full settlement, where cash minus change equals the debt. A partial
            // payment instead asks for the note or table number.
            if(adeudo==pago){
                Hashtable cant=(Hashtable)oCajeroV.nota.get("cantidades");

                // "SINCLAVE" marks the voucher product key as unset, so claveProductoVale() is
                // called before the lookup.
                if(oCajeroV.claveProductoVale.compareTo("SINCLAVE")==0){
                    oCajeroV.claveProductoVale();
                }
                if(cant.containsKey(oCajeroV.claveProductoVale)){
                    if(oCajeroV.guardaInformacionVale(oCajeroV.nota.get("numero").toString())){
                        oCajeroV.imprimeTicketAnticipo(oCajeroV.nota.get("numero").toString());
                    }else{
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Aviso\nPara generar el anticipo se requiere una \nconexi\u00f3n a internet, intente nuevamente m\u00e1s tarde\n ", 1, oCajeroV, this);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    } 
                }
                bMandaProdPaq=false;
                aplicarCambiosConTerceros();
                cdPagar.inicializa();
            }else{
                System.out.println("Entro al else...");
                if(tv==2 || tv==3){
                    capturoNumeroNota();
                }else{
                    capturoNumeroMesa();
                }
            }
            // The flag is cleared before invoicing, so a single request produces only one
            // invoicing pass.
            if(cdPagar.flagFacturar==1){
                cdPagar.flagFacturar=0;
                if(oCajeroV.esVersion32()){
                    if(oCajeroV.hayConexionRemota()==false){
                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), " Aviso \n\n Para facturar se requiere Internet\n ", 1, oCajeroV, this);
                        confirmationDialog.setSide(Side.BOTTOM);
                        confirmationDialog.setOwnerEffect(createGreyOutEffect());
                        confirmationDialog.showAndWait();
                    }
                    else{
                        oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
                        notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                        new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                    }
                }
                if(oCajeroV.esVersion33() || oCajeroV.esVersion40()){
                    oCajeroV.colocaNotaNumero(Integer.parseInt(""+notaTempFactura.get("numero")));
                    notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                }
                else{
                    notaTempFactura.put("porFacturar",oCajeroV.getMontoPorfacturar(Integer.parseInt(""+notaTempFactura.get("numero"))));
                    new FormatoFacturar(root.getScene().getWindow(), oCajeroV,notaTempFactura,"",_parent);
                }
            }
            // The screen is synced and reset after every non-negative payment, whether full or
            // partial.
            sincronizar();
            inicializa();
            inicializaTipoVenta();
        }else{
            // A negative pago reopens the payment dialog and validates the cash again.
            cdPagar.setMensajes("Capture el pago");
            etiquetaLealtad(2);
            cdPagar.showAndWait();
            ValidaPagoEfectivo();
        }
    }
    
    void introduceEfectivo(){
        System.out.println("11");
        // An empty cash field is filled with the total, so the default is exact payment with zero
        // change.
        if(cdPagar.getEfectivo().equals("")){
            cdPagar.setEfectivo(cdPagar.getTotal());
        }
        String pagoRecibido = cdPagar.getEfectivo();
        if(Validacion.esDinero(pagoRecibido)){
            System.out.println("12");
            pagoEfectivo = new Double(pagoRecibido);
            if(oCajeroV.nota!=null){
                cambio = pagoEfectivo-adeudo;
                System.out.println("13, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
            }else{
                cambio = pagoEfectivo-adeudo;
                System.out.println("14, pago efectivo = "+pagoEfectivo+", adeudo = "+adeudo+", cambio = "+cambio);
            }
            cdPagar.setCambio(cambio+"");
        }else{
            lMensaje.setText("Cantidad no válida");
        }
    } 

    public void descuentoPorcentajeMonto() {
        System.out.println("Hay 2 nota: "+oCajeroV.nota);
                            ConfirmationDialog confirmationDialogDesc = new ConfirmationDialog(
                                    ivMandar.getScene().getWindow(), "" + descuento, 13, oCajeroV,this);
                            confirmationDialogDesc.setSide(Side.BOTTOM);
                            confirmationDialogDesc.setOwnerEffect(createGreyOutEffect());
                            confirmationDialogDesc.showAndWait();
                            // A value of -1 selects the per-product discount. Text that is not
                            // valid money becomes 0 before parsing.
                            if(confirmationDialogDesc.descporcentaje==-1){
                                if(!Validacion.esDinero(confirmationDialogDesc.descuentoPorcentajeT.getText())){
                                    confirmationDialogDesc.descuentoPorcentajeT.setText("0");
                                }
                                Double desPorcentaje=new Double(confirmationDialogDesc.descuentoPorcentajeT.getText()).doubleValue();    
                                new DescuentoProductosCompleto(root.getScene().getWindow(), oCajeroV,oCajeroV.nota,desPorcentaje,_parent);
                            }else{
                                descuento=""+confirmationDialogDesc.descporcentaje;
                                // A password is requested only for a valid percentage on a note
                                // that has products, and only when the dialog was not closed.
                                if(Validacion.esPorcentaje(descuento)&&!((Hashtable)oCajeroV.nota.get("cantidades")).isEmpty()){
                                    if(confirmationDialogDesc.comingfromClose==0){
                                        despliegaPidePasswordDescuento(false);    
                                    }
                                }
                            }
    }

public String datosGraficaPrincipal()
        {
            System.out.println("metasDeVentaImpte: "+metasDeVentaImpte.size());
            String cadenadatosGraficaPrincipal="";
            // With no sales goals loaded, the chart text is the empty string.
            if( metasDeVentaImpte.size()>0 )
            {
                 graficaRendimientoPrincipalMeta = metasDeVentaImpte.get("vtatotalpromediodia").toString();
                 graficaRendimientoPrincipalReal=""+new Double(""+metasDeVentaImpte.get("imptetotaldia")).doubleValue();
                 graficaRendimientoPrincipalNombre=metasDeVentaImpte.get("descripcion").toString();
                 System.out.println("graficaRendimientoPrincipalMeta:"+graficaRendimientoPrincipalMeta);
                 cadenadatosGraficaPrincipal="Objetivo: "+graficaRendimientoPrincipalMeta+"\nReal: "+new Double(graficaRendimientoPrincipalReal).doubleValue();
            }
           return cadenadatosGraficaPrincipal;
            
        }
    public Hashtable mesasEtiquetasNombres=new Hashtable();


    /**
     * This gathers the table plus every table whose mesasHijo value equals it. Keys are parsed as
     * Double, so both key and value must be numeric.
     */
    public void setEtiquetaNombreMesa(Integer NumeroMesa,Hashtable nombres, Hashtable mesasHijo ){
        java.util.Vector mesasBuscar=new java.util.Vector();
        mesasBuscar.add(NumeroMesa);
        java.util.Enumeration en=mesasHijo.keys();
        while(en.hasMoreElements()){
            Double key=new Double(""+en.nextElement());
            if( mesasHijo.get(key).equals(new Double(NumeroMesa.intValue())) ){
                mesasBuscar.add(new Integer(key.intValue()));
            }
        }
        Label lbl = ((Label)mesasEtiquetasNombres.get(NumeroMesa));
        // Without a registered label, nothing is changed.
        if( lbl==null ) return;
        lbl.setText("");
        String xnombreMesa="";
        for( int j = 0 ; j<mesasBuscar.size() ; j++  ){
            int encontradas=0;
            Integer numeroM = (Integer)mesasBuscar.get(j);
            Vector data = new Vector();
            if( nombres.containsKey(numeroM) )
                data = (Vector)nombres.get(numeroM);
            if( data.size()>0 ){
                 for(int i = 0 ; i < data.size() ; i++){
                    String nombreMesa = ""+data.get(i);
                    // Each table contributes at most two names, each cut to 10 characters. For
                    // example, "Mesa Terraza" becomes "Mesa Terra".
                    if(encontradas<2){
                        encontradas++;
                        xnombreMesa += nombreMesa.substring(0, nombreMesa.length()>10?10:nombreMesa.length() )+"\n";
                    }
                 }
            }
        }
        // The five leading newlines push the names to the lower part of the label.
        lbl.setText("\n\n\n\n\n"+xnombreMesa);
    }
    public void setEtiquetaNombreMesa(Integer NumeroMesa ){
        Vector data = oCajeroV.getNombreMesaPorNumeroMesa(NumeroMesa);
        Label lbl = ((Label)mesasEtiquetasNombres.get(NumeroMesa));
        if( lbl==null ) return;
        lbl.setText("");
        String xnombreMesa="";
        if( data.size()>0 ){
            for(int i = 0 ; i < data.size() ; i++){
                String nombreMesa = ""+data.get(i);
                // Indices 0 to 2 are accepted, so this overload shows up to three names.
                if(i<=2)
                    xnombreMesa += nombreMesa.substring(0, nombreMesa.length()>10?10:nombreMesa.length() )+"\n";
            }
            // When there are no names, the label stays blank after the clear above.
            lbl.setText("\n\n\n\n\n"+xnombreMesa);
        }
    }
    public void setMesa(String nombreMesa){
        tfNoMesa.setText(nombreMesa);
    }
     public void isMetaBetweenDates()
     {
         // The table is reset first, so a RemoteException leaves it empty instead of holding
         // earlier data.
         hashtableisMetaBetweenDates=new Hashtable();
            try {
                hashtableisMetaBetweenDates=inter.informacionGraficaRendimientoPrincipal();
                    System.out.println("hashtableisMetaBetweenDates: "+hashtableisMetaBetweenDates.size());
            } catch (RemoteException ex) {
                System.out.println("tRONO");
            }
            
    }
    void getPorcentajeMinimoEscalaPrincpal(){
        System.out.println("getPorcentajeMinimoEscalaPrincpal: ");
         porcentajeMinimo=oCajeroV.getPorcentajeMinimoEscala();
    } 
    
    void getInfoVentasdelDiaGRaficaPrincipal(){
        System.out.println("hashtableInfoVentasdelDiaGRaficaPrincipal: ");
        hashtableInfoVentasdelDiaGRaficaPrincipal=oCajeroV.informacionVentasdelDiaProductosGeneral();
        System.out.println("hashtableInfoVentasdelDiaGRaficaPrincipal: "+hashtableInfoVentasdelDiaGRaficaPrincipal);
       
    }
    /**
     * Only the first line of ip.cfg is used. Any exception returns "", and an empty file returns
     * null from readLine.
     */
    public String leerIp()
    {
        String ip=new String("");
        String linea=null;
        try{
            File archivo = new File(new URI("file:///"+Formato.sysroot+"/talvatec/include/config/ip.cfg"));
            FileReader archiv = new FileReader(archivo);
            BufferedReader bufer = new BufferedReader(archiv);
            linea=bufer.readLine();
            ip=linea;
            linea=bufer.readLine();
            bufer.close();
            archiv.close();
        }catch(Exception e){
            System.out.println(e.toString());
        }
        return ip;
    }

    public void setNombreCliente(String nombreCliente) {
        // The old label is removed before the new one is added, so hbTipoVenta holds only one
        // client label.
        hbTipoVenta.getChildren().remove(lClienteDomicilio); 
        lClienteDomicilio = javafx.scene.control.LabelBuilder.create()
                 .style("-fx-font: 11 Tahoma; -fx-text-fill: white;")
                 .text(""+nombreCliente).build();
        lClienteDomicilio.setLayoutX(PorcentajePantalla(10,"X"));
        lClienteDomicilio.setLayoutY(PorcentajePantalla(65, "Y"));
        lClienteDomicilio.setMaxWidth(PorcentajePantalla(700, "X"));
        lClienteDomicilio.setVisible(true);
        hbTipoVenta.getChildren().add(lClienteDomicilio);
    }
    
    public boolean revisaNotaContieneAnctipo() {
        ConfirmationDialog cdmensaje;
        boolean contieneAnticipo=false;
        // Every row is checked, but the warning is shown only once, after the loop.
        for( int cc=0 ; cc<datos.size() ; cc++ ){
            TablaNotas tempo2=(TablaNotas)datos.get(cc);
            if (oCajeroV.EsProductoAnticipo(tempo2.getClave())) {
                contieneAnticipo=true;
            }

        }
        if (contieneAnticipo) {
            cdmensaje = new ConfirmationDialog(
                    root.getScene().getWindow(), "La nota contiene producto Anticipo, se deberá pagar en Caja", 1, oCajeroV, _parent);
            cdmensaje.setSide(Side.BOTTOM);
            cdmensaje.setOwnerEffect(createGreyOutEffect());
            cdmensaje.showAndWait();
        }
        return contieneAnticipo;
    }
    public void cargaArchivosFacturacion(){
        String urlBase=Formato.sysroot2;
        Hashtable archivos=oCajeroV.obtenerArchivos();
        // When the server answers with a nested "archivosNuevo" table, that inner table replaces
        // the outer one as the file list.
        if( archivos.containsKey("archivosNuevo") )
            archivos=(Hashtable)archivos.get("archivosNuevo");
        System.out.println("archivos"+archivos);
        java.util.Enumeration en=archivos.keys();
        while(en.hasMoreElements()){
            String nombreArchivo=en.nextElement().toString();
            Hashtable datos=(Hashtable)archivos.get(nombreArchivo);
            String ubicacion="";
            String comando="";
            String version="";
            ubicacion=datos.get("ubicacion").toString();
            comando=datos.get("comando").toString();
            version=datos.get("version").toString();
            if(!oCajeroV.verificaVersionArchivo(nombreArchivo,ubicacion,version)){
                System.out.println("Nueva version ");
                byte[] filedata=oCajeroV.enviaArchivo(urlBase+"//"+ubicacion+"//"+nombreArchivo);
                try {
                    String urlArchivoCrear=urlBase+"//"+ubicacion+"//"+nombreArchivo;
                    File file = new File(urlArchivoCrear);
                    // An entry whose path resolves outside urlBase is skipped with continue, and
                    // the rest of the files are still processed.
                    if(!estaDentroDeCarpeta(urlBase, file)){
                        System.out.println("Ubicacion de archivo no valida: "+ubicacion+"/"+nombreArchivo);
                        continue;
                    }
                    Formato.verficaCarpeta(urlBase+"/"+ubicacion);
                    // Once TecladoVirtual.zip exists on disk it is never overwritten, whatever
                    // version the server reports.
                    if(file.exists() && nombreArchivo.compareTo("TecladoVirtual.zip")==0){
                        System.out.println("No lo descarga");
                        continue;
                    }
                    // The version is recorded only after the bytes are written and extracted. If
                    // either step throws, actualizaVersionArchivo is not reached, so the next call
                    // downloads the file again.
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream output = new BufferedOutputStream(out);
                    output.write(filedata,0,filedata.length);
                    output.flush();
                    output.close();
                    out.close();
                    if(comando.compareTo("UNZIP")==0){
                        Formato.extraerArchivo(urlArchivoCrear,urlBase+"//"+ubicacion);
                    }
                    oCajeroV.actualizaVersionArchivo(nombreArchivo,ubicacion,version);
                } catch(Exception e){    
                    e.printStackTrace();    
                }
            }else{
                System.out.println("Misma version ");
            }
        }    
    }
    
    /**
     * Canonical paths resolve ".." segments and symbolic links, so a name like "../x" can't get
     * past the prefix test. The base folder itself is rejected, and a null or empty base falls
     * back to the filesystem root.
     */
    private static boolean estaDentroDeCarpeta(String carpetaBase, File archivo) throws IOException {
        File base = new File(carpetaBase == null || carpetaBase.isEmpty() ? File.separator : carpetaBase).getCanonicalFile();
        File destino = archivo.getCanonicalFile();
        return !destino.equals(base) && destino.toPath().startsWith(base.toPath());
    }

    /**
     * run() executes on the Timer's thread, not on the JavaFX application thread.
     */
    class ServiceTask extends java.util.TimerTask {
        private Runnable r;

        public ServiceTask(Runnable xRunnable) {
            r = xRunnable;
        }

        @Override
        public void run() {
            r.run();
        }
    }
    
    public void limpiar() {
        ivSepararCuentas.setDisable(true);
        bMandaProdPaq=false;
        inicializa();
        inicializaTipoVenta();
        // Interface flag 18 opens the table prompt after reset, and flag 32 opens the QR prompt.
        // When both are set, the table prompt comes first.
        if(oCajeroV.dameValor("INTERFACES","18")){
            ingresaMesa.mesaJuntarMesaT.setText("");
            ingresaMesa.setMensajes("");
            ingresaMesa.showAndWait();
            ingresaMesa.mesaJuntarMesaT.requestFocus();
        }
        if(oCajeroV.dameValor("INTERFACES","32")){
            ingresaQR.mesaJuntarMesaT.setText("");
            ingresaQR.setMensajes("");
            ingresaQR.showAndWait();
            ingresaQR.mesaJuntarMesaT.requestFocus();
        }
    }
    
    public void mandar() {
        // A null comanda skips the empty check, and an empty comanda sends nothing and shows no
        // prompt.
        if(oCajeroV.comanda!=null){
            if(!oCajeroV.comandaContieneProductos()){
                return;
            }
        }
        // Negative quantities require a password before sending, and the zero-price check is
        // skipped.
        if(oCajeroV.comandaContieneNegativos()){
            pidePasswordComanda();
        }else{
            // The application comes from the note, else from AppActual. With neither, the type key
            // is "0".
            Hashtable appActual = oCajeroV.nota.get("appactual")!=null?(Hashtable)oCajeroV.nota.get("appactual"):
                    this.AppActual!=null?this.AppActual:null;
            String claveTipoAplicacion = appActual != null ? appActual.get("clavetipoaplicacion").toString():"0";
            // These note fields are read with toString(), so tipoVenta, cliente and personas must
            // be present in the note.
            if(oCajeroV.comandaContieneProductoscero(
                    Formato.obtenEntero(oCajeroV.nota.get("tipoVenta").toString()),
                    Formato.obtenEntero(oCajeroV.nota.get("cliente").toString()),
                    Formato.obtenEntero(oCajeroV.nota.get("personas").toString()),
                    Formato.obtenEntero(claveTipoAplicacion))){
                String  motivos=oCajeroV.dameCadena("SEGURIDAD","8");
                pidePassword(null, 7,motivos+"&&Productos con precio 0");
            }else{
                mandaComanda();
            }
        }
        // The screen is left only when flag 9 is set, this is not a charging IP, and this
        // terminal's IP differs from the order printer's.
        if(oCajeroV.dameValor("INTERFACES","9")&&!esIPparaCobrar&&IP.compareTo(IpComandera)!=0){
            aceptaSalida();
        }
        if(oCajeroV.dameValor("INTERFACES","32")){
            ingresaQR.mesaJuntarMesaT.setText("");
            ingresaQR.setMensajes("");
            ingresaQR.showAndWait();
            ingresaQR.mesaJuntarMesaT.requestFocus();
        }
    }
}
