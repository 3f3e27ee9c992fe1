package rmi;

import general.Formato;
import general.Impresora;
import general.NotaTicketCreator;
import general.QRCodeCreator;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

import pdv.PDV;

import selteLio.Catalogo;

public class cajeroVirtual {
	public String mensaje;
	public Catalogo catalogo;
	public int mesa;
	public String mesero;
	interfaceRmi inter;
	public Hashtable nota;
	public boolean miniPrinterCajaPrincipal=true;
	public double subcajero;
	public int numeroNotaL;

	private Integer getImpresionesPago = null;

	
        private PDV pdv;
	
	/**
	 * Pays the current note in cash through the remote interface and, when this station prints
	 * locally, builds and prints the ticket. The note is released and the cashier state reset
	 * afterwards, even when the payment fails.
	 */
	public void pagaCuentaEfectivo(double pagoEfectivo,double cambio, double pagoOtraMoneda)
	{
		System.out.println("pagaCuentaEfectivo nota: "+nota);
		System.out.println("pagaCuentaEfectivo numeroNotaL: "+numeroNotaL);
		// Complement for the loyalty QR is the number of people followed by each '|'-separated
		// token of VENTAS 48, joined by '-'. For 4 people and "A|B" it is "4-A-B". An empty
		// setting leaves it empty, and nothing is appended.
		String complementoQR="";		                            
		if(!dameCadena("VENTAS", "48").equals("")){
			complementoQR=nota.get("personas")+"";
			StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"),"|");
			while (st.hasMoreElements()) {
				complementoQR=complementoQR+"-"+st.nextElement().toString();
			} 
		}
		// A value of 0 means no note number was set, so the note's own "numero" is used.
		if(numeroNotaL==0)
			numeroNotaL=new Integer(nota.get("numero").toString());
		System.out.println("pagaCuentaEfectivo numeroNotaL: "+numeroNotaL);
		mensaje="SI";
		Integer noNota=numeroNotaL;
		System.out.println("La mesa es: "+mesa);
		// For a table sale the note number to lock and release comes from the table lookup, not
		// from numeroNotaL.
		if(mesa!=0)
			noNota=mesasGet(new Integer(nota.get("mesa").toString()).intValue());
		try	{
			System.out.println("numeroNotaL: "+numeroNotaL+", noNota: "+noNota);
			tomaNota(noNota,"MESERO "+mesero);
			// Amount to invoice is the total minus the cash discount: total 350.0 with discount
			// 50.0 stores "300.0".
			nota.put("porfacturar", ""+((Double.parseDouble(nota.get("total")+"")-Double.parseDouble(nota.get("descuentoEfectivo")+""))));
			nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
			
			int imprime = Formato.imprimeCuentaPago("pago",this);
		
		if(miniPrinterCajaPrincipal)
		{   
		    // With the main-box miniprinter the ticket is never printed here: a local-print answer
		    // of 1 is sent to the remote side as -1 instead. Every other answer is passed through
		    // unchanged.
		    if(imprime==1){ //imprimir local comandera - caja
				imprime=-1;
			}
				inter.pagaCuentaEfectivo(pagoEfectivo,cambio, pagoOtraMoneda,nota,subcajero,imprime, "");
		
            nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
		
	
		}
		else
		{
			System.out.println("la nota a pagar es: "+nota
			+", la supuesta nota a pagar es: "+noNota);
			// Local-print mode: the remote side always gets 0 and this branch prints the ticket
			// itself, working from the paid note it reads back.
			inter.pagaCuentaEfectivo(pagoEfectivo,cambio,pagoOtraMoneda,nota,subcajero,0, "");
			nota.put("pagoOtraMoneda", Formato.obtenDouble(nota.get("pagoOtraMoneda").toString())+pagoOtraMoneda);
			System.out.println("Paga cuenta efectivo 1");
			Hashtable nuevaNota=inter.regresaNotaPagada(Formato.obtenEntero(nota.get("numero").toString()));
			System.out.println("la nueva nota fue: "+nuevaNota);
			String linea="";
			
			int impresionespago = getImpresionesPago();
			Hashtable infoJasper = new Hashtable ();
			if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
				infoJasper = inter.laCuentaEnComanderaJasper(nuevaNota,cambio,true);	
				System.out.println("infoJasper:"+infoJasper);	
			}

			System.out.println("this.dameValor(\"VENTAS\", \"24\"):"+this.dameValor("VENTAS", "24"));
			System.out.println("pagaCuentaEfectivo nuevaNota.get(\"pagoConLealtad\"):"+nuevaNota.get("pagoConLealtad"));
			
			int valPuntos = 0;
            boolean habilitaAutoFacturacion = this.dameValor("CONFIDENCIAL", "3");
            if(habilitaAutoFacturacion){					
				Formato.generaQRAutoFac(nuevaNota, false);					
			}
			// The loyalty-payment amount is read from the note as sent, while the state is read
			// from the paid note returned by the server.
			if(this.dameValor("VENTAS", "24") && (Double) nota.get("pagoConLealtad") == 0 && 
					 ( (((Integer) nuevaNota.get("estado")).intValue() == 1)  || (((Integer) nuevaNota.get("estado")).intValue() == 5) )){//PAGADO:1,FACTURADO5
				
				String relacionPesosPuntos="500.00";
            	String relacionTemp=this.dameCadena("VENTAS", "11");
            	Double importeMinimoVisita = Formato.obtenDouble(this.dameCadena("VENTAS", "19"));
            	if(!relacionTemp.equals("")) relacionPesosPuntos=relacionTemp;
            	
				System.out.println("nuevaNota:"+nuevaNota);
                	Double relacionPesosPunto = Double.parseDouble(relacionPesosPuntos);
                
					// Points are the net amount divided by the pesos-per-point ratio, truncated:
					// net 1250.0 at ratio 500.0 gives 2.5, so 2 points. Without VENTAS 28 this
					// becomes a visit flag: 1 point only when net is strictly above the minimum.
					// With it, the earned points drop to 0 when net is at or below the minimum.
					Double puntosOtorgados = (Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+""))/relacionPesosPunto;
					valPuntos = puntosOtorgados.intValue();
					System.out.println("valPuntos:"+valPuntos);
					if(!this.dameValor("VENTAS", "28")){
						if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) > importeMinimoVisita)
							valPuntos = 1;
						else 
							valPuntos = 0;
					}else
					if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) <= importeMinimoVisita)
						valPuntos = 0;
            	
		            		
		            if(valPuntos > 0){//AQUI SE ADJUNTA IMAGEN QR		            	
						// QR payload: "1-<branch key>-<note number>-<control
						// key>-<total>-<points>-<date/time>", followed by the complement. If the
						// payload already ends in '-', the complement is appended without adding
						// another one.
						String infoQR ="1"+"-"+ObtieneClaveSucursal()+"-"+((Integer)nuevaNota.get("numero"))+"-"+ getClaveControl() +"-"+Double.parseDouble(nuevaNota.get("total")+"")+"-"+valPuntos+"-"+Formato.darformatoFecha_Hora();
						
						if(String.valueOf(infoQR.charAt(infoQR.length()-1)).equals("-") && !complementoQR.equals(""))
							infoQR = infoQR + complementoQR;
						else
						if(!complementoQR.equals(""))
							infoQR = infoQR + "-"+complementoQR;
						
						System.out.println("infoQR:"+infoQR);
						String llaveEncry = this.dameCadena("CONFIDENCIAL", "41");
						System.out.println("comandera1 llaveEncry:"+llaveEncry);
						if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
							if(this.dameValor("VENTAS", "24")&&this.dameValor("IMPRESIÓN TICKET", "13")) {
								// When the self-invoicing image exists it goes under RUTAQR,
								// leaving RUTA for the loyalty QR.
								if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
									infoJasper.put("RUTAQR","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
								}
							}
							if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexternomin",this.dameCadena("IMPRESIÓN TICKET", "13"),15,1));
							}
							else
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,15,1));
						}else
						{
							if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexterno",this.dameCadena("IMPRESIÓN TICKET", "13"),90,3));
							}
							else
								infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,90,3));
						}
					}
			}
			System.out.println("adeudo: "+nuevaNota.get("adeudo")+"Valor para imprimir: "+ dameValor("IMPRESIÓN","9"));
			// Tickets and promotions are printed only once nothing is owed. A partial payment
			// prints nothing here.
			if(Double.parseDouble(nuevaNota.get("adeudo")+"")<=0)
			{
				if(dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
					// With no loyalty QR on this ticket, the self-invoicing image, if present,
					// takes the RUTA slot instead.
					if((!this.dameValor("VENTAS", "24")||valPuntos <= 0)&&this.dameValor("IMPRESIÓN TICKET", "13")) {
						if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
							infoJasper.put("RUTA","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
						}
					}
					if(imprime==1){ //imprimir local comandera - caja
						int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
						// Sale types 3 and 5 use the copy count from IMPRESIÓN 14 when it is 0 or
						// more; a negative value falls back to the normal payment copy count. A
						// count of 0 prints no copies.
						if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
							new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),copiasDomicilio,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
						}else{	
							new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),impresionespago,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
						}
					}
				}else{
					linea=inter.laCuentaEnComandera(nuevaNota,cambio,false);
					System.out.println("Cuenta Comandera Impresion: "+linea);
					if(imprime==1){ //imprimir local comandera - caja
						int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
						
						if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
							for (int i = 0; i < copiasDomicilio; i++) {
								Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
							}
						}else{
							for (int i = 0; i < impresionespago; i++) {
								Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
							}
						}
					}
				}

				// A promotional ticket prints when promotions are on and there is either no
				// minimum (0) or the paid note's invoiceable amount reaches it.
				if(catalogo.imprimirTicketPromocional && (catalogo.montoMinimoPromo == 0 || catalogo.montoMinimoPromo <= Formato.obtenDouble(nuevaNota.get("porFacturar").toString()))){
					Hashtable promocion = Formato.generaTicketPromocional(this.dameCadena("IMPRESIÓN TICKET", "18"),nuevaNota.get("fechaPago").toString());
					new NotaTicketCreator(promocion,""+nuevaNota.get("numero"),1,"P",true);
				}
			}
		}
		}catch(Exception e)
		{
			System.out.println("pagacuentaefectivo "+e);
			e.printStackTrace();
			mensaje=e.toString();
			
                         pdv.cdmensajeDesconexion.showAndWait();
                if(!pdv.cdmensajeDesconexion.reconexion)
                    System.exit(-1);
                else pdv.cdmensajeDesconexion.reconexion=false;
		}
		// Runs after the try/catch, so the note is released and the state reset whether or not the
		// payment succeeded, unless the process already exited.
		liberaNota(noNota,"MESERO "+mesero,new Integer(mesa));
		inicializa();
	}//pagaCuentaEfectivo
	
	/**
	 * Card counterpart of pagaCuentaEfectivo, with no change amount. The payment and the release
	 * of the note happen only for a non-null note, while the reset always runs.
	 */
	public void pagaCuentaTarjeta(Hashtable datos)
	{
		if(numeroNotaL==0)
			numeroNotaL=new Integer(nota.get("numero").toString());
		
		String complementoQR="";		
		if(!dameCadena("VENTAS", "48").equals("")){
			complementoQR=nota.get("personas")+"";
			StringTokenizer st = new StringTokenizer(dameCadena("VENTAS", "48"),"|");
			while (st.hasMoreElements()) {
				complementoQR=complementoQR+"-"+st.nextElement().toString();
			} 
		}
		
		mensaje="SI";
		if(nota!=null)
		{
		try
		{
			if(mesa!=0)
				mesasGet(new Integer(nota.get("mesa").toString()).intValue());
			// The note is locked and released by its own number, so a table lookup does not change
			// which note is taken.
			tomaNota((Integer)nota.get("numero"),"MESERO "+mesero);
			System.out.println("AAAA nota: "+nota);
			nota.put("porfacturar", ""+((Double.parseDouble(nota.get("total")+"")-Double.parseDouble(nota.get("descuentoEfectivo")+""))));
			int imprime=Formato.imprimeCuentaPago("pago",this);

			if(miniPrinterCajaPrincipal)
			{
				if(imprime==1){ //imprimir local comandera - caja
				    imprime=-1;
                }
			    inter.pagaCuentaTarjeta(datos,nota,subcajero,imprime, "");
			}
			else
			{    
			    inter.pagaCuentaTarjeta(datos,nota,subcajero,0, "");
			    Hashtable nuevaNota=inter.regresaNotaPagada(Formato.obtenEntero(nota.get("numero").toString()));

			    String linea="";
			    boolean habilitaAutoFacturacion = this.dameValor("CONFIDENCIAL", "3");
			    if(habilitaAutoFacturacion){
						
					Formato.generaQRAutoFac(nuevaNota, false);
						
				}
			    int impresionespago = getImpresionesPago();
			    Hashtable infoJasper = new Hashtable ();
			    if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
					// Card payments give no change, so 0.0 is sent as the change amount.
					infoJasper = inter.laCuentaEnComanderaJasper(nuevaNota,0.0,true);
					System.out.println("infoJasper:"+infoJasper);
				}

				System.out.println("pagaCuentaTarjeta this.dameValor(\"VENTAS\", \"24\"):"+this.dameValor("VENTAS", "24"));
				int valPuntos = 0;
				
				if(this.dameValor("VENTAS", "24") && (Double) nota.get("pagoConLealtad") == 0){
					System.out.println("pagaCuentaTarjeta PAGADO:1,FACTURADO5, nuevaNota.get(\"numero\")"+nuevaNota.get("numero"));
					if( (((Integer) nuevaNota.get("estado")).intValue() == 1)  || (((Integer) nuevaNota.get("estado")).intValue() == 5) ){
						
		            	String relacionPesosPuntos="500.00";
		            	String relacionTemp=this.dameCadena("VENTAS", "11");
		            	Double importeMinimoVisita = Formato.obtenDouble(this.dameCadena("VENTAS", "19"));
		            	if(!relacionTemp.equals("")) relacionPesosPuntos=relacionTemp;
		            	
		                System.out.println("nuevaNota:"+nuevaNota);
		                	Double relacionPesosPunto = Double.parseDouble(relacionPesosPuntos);
		                
							Double puntosOtorgados = (Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+""))/relacionPesosPunto;
							valPuntos = puntosOtorgados.intValue();
							
							System.out.println("pagaCuentaTarjeta this.dameValor(\"VENTAS\", \"28\"):"+this.dameValor("VENTAS", "28"));
							if(!this.dameValor("VENTAS", "28")){
									
								System.out.println("pagaCuentaTarjeta importeMinimoVisita:"+importeMinimoVisita+", nuevaNota.get(\"total\")"+nuevaNota.get("total"));
								if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) > importeMinimoVisita)
									valPuntos = 1;
								else 
									valPuntos = 0;
									
							}else
							if((Double.parseDouble(nuevaNota.get("total")+"")-Double.parseDouble(nuevaNota.get("descuentoEfectivo")+"")) <= importeMinimoVisita)
								valPuntos = 0;
		                
			            		
			            if(valPuntos > 0){//AQUI SE ADJUNTA IMAGEN QR
			            	
							String infoQR ="1"+"-"+ObtieneClaveSucursal()+"-"+((Integer)nuevaNota.get("numero"))+"-"+ getClaveControl() +"-"+Double.parseDouble(nuevaNota.get("total")+"")+"-"+valPuntos+"-"+Formato.darformatoFecha_Hora();
			                
							if(String.valueOf(infoQR.charAt(infoQR.length()-1)).equals("-") && !complementoQR.equals(""))
								infoQR = infoQR + complementoQR;
							else
							if(!complementoQR.equals(""))
								infoQR = infoQR + "-"+complementoQR;
							
							System.out.println("infoQR:"+infoQR);
							String llaveEncry = this.dameCadena("CONFIDENCIAL", "41");
							System.out.println("comandera2 llaveEncry:"+llaveEncry);
							if (dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper
								if(this.dameValor("VENTAS", "24")&&this.dameValor("IMPRESIÓN TICKET", "13")) {
									if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
										infoJasper.put("RUTAQR","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
									}
								}
								if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexternomin",this.dameCadena("IMPRESIÓN TICKET", "13"),15,1));
								}
								else
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,15,1));
							}else
							{
								if(!this.dameCadena("IMPRESIÓN TICKET", "13").isEmpty()) {
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresionGeneral("lealtadexterno",this.dameCadena("IMPRESIÓN TICKET", "13"),90,3));
								}
								else
									infoJasper.put("RUTA",QRCodeCreator.generaImagenImpresion(infoQR,linea,(Integer)nuevaNota.get("numero")+"",impresionespago,90,3));
							}
			            }
					}
				}
				
				System.out.println("pagaCuentaTarjeta datos.get(\"pago\"):"+datos.get("pago")
				+", nuevaNota.get(\"adeudo\"):"+nuevaNota.get("adeudo"));
				if(Double.parseDouble(nuevaNota.get("adeudo")+"")<=0)
				{
					if(dameValor("IMPRESIÓN","9")){//Generar imagenes Jasper					
							
						if((!this.dameValor("VENTAS", "24")||valPuntos <= 0)&&this.dameValor("IMPRESIÓN TICKET", "13")) {
							if (new File(Formato.sysroot+"/pyle/autofac/autofac_"+((Integer) nuevaNota.get("numero"))+".png").exists()) {
								infoJasper.put("RUTA","autofac/autofac_"+((Integer) nuevaNota.get("numero")));
							}
						}
						if(imprime==1){ //imprimir local comandera - caja
							int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
							if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
								new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),copiasDomicilio,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
							}else{	
								new NotaTicketCreator(infoJasper,""+(Integer)nuevaNota.get("numero"),impresionespago,"P",this.dameValor("IMPRESIÓN TICKET", "5"),this,this.dameValor("IMPRESIÓN TICKET", "11"));
							}
						}						
					}else{
						linea=inter.laCuentaEnComandera(nuevaNota,0.0,false);
						System.out.println("Cuenta Comandera Impresion: ");
						//Emitir el ticket
						if(imprime==1){ //imprimir local comandera - caja
							int copiasDomicilio = Formato.obtenEntero(this.dameCadena("IMPRESIÓN", "14"));
							if ( (Formato.obtenEntero(nota.get("tipoVenta").toString()) == 3 || Formato.obtenEntero(nota.get("tipoVenta").toString()) == 5) && copiasDomicilio > -1){
								for (int i = 0; i < copiasDomicilio; i++) {
									Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
								}
							}else{
								for (int i = 0; i < impresionespago; i++) {
									Impresora.miniprinterCaja(linea,((Integer)nuevaNota.get("numero")).intValue(),this.dameValor("VENTAS", "24") && valPuntos > 0);
								}
							}
						}
					
					}
					if(catalogo.imprimirTicketPromocional && (catalogo.montoMinimoPromo == 0 || catalogo.montoMinimoPromo <= Formato.obtenDouble(nuevaNota.get("porFacturar").toString()))){
						Hashtable promocion = Formato.generaTicketPromocional(this.dameCadena("IMPRESIÓN TICKET", "18"),nuevaNota.get("fechaPago").toString());
						new NotaTicketCreator(promocion,""+nuevaNota.get("numero"),1,"P",true);
					}
				}
			
			}
		}catch(Exception e)
		{
			System.out.println("pagacuentatarjeta "+e);
			mensaje=e.toString();
			
                 pdv.cdmensajeDesconexion.showAndWait();
                if(!pdv.cdmensajeDesconexion.reconexion)
                    System.exit(-1);
                else pdv.cdmensajeDesconexion.reconexion=false;
		}
		liberaNota((Integer)nota.get("numero"),"MESERO "+mesero,new Integer(mesa));

		}
		inicializa();
	}

	
}
