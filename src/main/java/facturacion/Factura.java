/*
 * Turns part or all of a sales note, held as a Hashtable called nota, into invoice data: line-item
 * tables, client data and the tax and subtotal breakdowns that toHashtable exports. asignaTotales
 * takes this invoice's share out of the note's pending amount (porFacturar) and then runs
 * calculaTotalIvaImpuestos. That method may first call recalculaImpuesto to strip a local tax and
 * rebuild the note's totals, then calls calcularImpuestos and obtenSumaImpuesto to fill hIva,
 * hSubtotal and hTotalFactura. All tax work reads the cashier object for configuration, the tax
 * table and the product catalog, so it needs a non-null cashier and this.total set beforehand.
 * desasignaTotales puts an amount back into the note.
 */
package facturacion;

import general.Formato;
import general.Validacion;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import rmi.cajeroVirtual;

public class Factura{
	/**
	 * Supplies configuration (dameValor, dameCadena), the tax table and the catalog. It stays null
	 * after the no-argument constructor and in main, so calculaTotalIvaImpuestos would throw
	 * NullPointerException on such an instance.
	 */
	private cajeroVirtual oCajeroV = null;
	/**
	 * Status codes. inicializador writes the literal 9, which equals BIEN.
	 */
	final int CANCELADO=-1;
	final int BIEN=9;
	public int numero;
	public int nota;
	public int estado;
	public int cliente;
	public String nombreCliente,fecha;
	public double subtotal,iva,totalexcento,totalsiniva;
	public double total;
	/**
	 * Line-item tables keyed by product key. In this class only asignaConceptos fills them, and
	 * toHashtable exports the same table objects, not copies.
	 */
	Hashtable cantidades=new Hashtable();
	Hashtable descripciones=new Hashtable();
	Hashtable importes=new Hashtable();
	Hashtable precios=new Hashtable();
	public String direccion="",rfc="";
	
	/**
	 * Keys are a Double rate for ordinary taxes and a String "description|rate" for taxes whose
	 * description contains IEPS. calcularImpuestos builds it from gross line amounts, then
	 * calculaTotalIvaImpuestos reduces each entry to a net base.
	 */
	public Hashtable hSubtotal;
	/**
	 * Holds "totalIva" and "totalSubtotal", written at the end of calculaTotalIvaImpuestos.
	 */
	public Hashtable hTotalFactura;
	/**
	 * Tax amount per key, using the same key scheme as hSubtotal, rounded to 2 decimals.
	 */
	public Hashtable hIva;
	public Hashtable hBaseIva;
	// nothing assigns it yet (no retention): empty, as toHashtable stores it in a Hashtable
	public Hashtable hRetencion = new Hashtable();
	
	/**
	 * Local tax removed by recalculaImpuesto, then divided by proporcion so it matches this
	 * invoice's share.
	 */
	public double impuestoLocal = 0;
	public double totalSinISR = 0;

	/**
	 * The number is the larger of mayor + 1 and generaNumero's result. generaNumero returns 1, so
	 * mayor = 41 gives 42, while mayor = -5 gives 1.
	 */
	public Factura(Hashtable facturas, int mayor, cajeroVirtual cajero){
		oCajeroV = cajero;
		int mayorNumero = generaNumero(facturas);
		if ((mayor + 1) >= mayorNumero)
			numero = mayor + 1;
		else
			numero = mayorNumero;
	}

	public Factura(){
		numero=0;
	}

	/**
	 * Runs without a cashier, so it only resets fields and never reaches the tax code.
	 */
	public static void main(String args[]){
		Factura factura=new Factura(new Hashtable(),0,null);
		factura.inicializador();
	}

	/**
	 * Resets the line tables and totals. numero, fecha, direccion, rfc, totalsiniva and the
	 * breakdown tables keep their values.
	 */
	public void inicializador(){
		cantidades=new Hashtable();
		descripciones=new Hashtable();
		precios=new Hashtable();
		importes=new Hashtable();
		total=0;
		iva=0;
		subtotal=0;
		totalexcento=0;
		nota=0;
		cliente=0;
		nombreCliente="";
		estado=9;//Normal
	}

	/**
	 * Hashtable.put throws NullPointerException on a null value. fecha, nombreCliente, direccion
	 * and rfc must therefore be non-null here, and fecha is never assigned in this class.
	 */
	public Hashtable toHashtable(){
		Hashtable htfactura=new Hashtable();
		htfactura.put("cantidades",cantidades);
		htfactura.put("descripciones",descripciones);
		htfactura.put("importes",importes);
		htfactura.put("precios",precios);
		htfactura.put("fecha",fecha);
		htfactura.put("subtotal",new Double(subtotal));
		htfactura.put("total",new Double(total));
		htfactura.put("totalexcento",new Double(totalexcento));
		htfactura.put("iva",new Double(iva));
		htfactura.put("nota",new Integer(nota));
		htfactura.put("estado",new Integer(estado));
		htfactura.put("numero",new Integer(numero));
		htfactura.put("cliente",new Integer(cliente));
		htfactura.put("nombreCliente",nombreCliente);
		htfactura.put("direccion",direccion);
		htfactura.put("rfc",rfc);
		
		htfactura.put("hRetencion", hRetencion);
		htfactura.put("totalSinISR", new Double(totalSinISR));
		System.out.println("\n htfactura: \t" + htfactura + "\n");
		return htfactura;
	}

	/**
	 * Replaces the item tables with a single line keyed "uno" with quantity 1. precios and
	 * importes are left as they were.
	 */
	public void asignaConceptos(){
		cantidades=new Hashtable();
		cantidades.put("uno",new Double(1));
		
		descripciones=new Hashtable();
		descripciones.put("uno","Consumo en Alimentos");
	}

	/**
	 * The short overload keeps whatever direccion and rfc were set before.
	 */
	public void asignaCliente(int cliente,String nombreCliente){
		this.cliente=cliente;
		this.nombreCliente=nombreCliente;
	}

	public void asignaCliente(int cliente,String nombreCliente,String direccion,String rfc){
		this.cliente=cliente;
		this.nombreCliente=nombreCliente;
		this.direccion=direccion;
		this.rfc=rfc;
	}


	/*-----------------------------------------------------------------------
	* Nombre: asignaTotales()
	* Descripcion: Asigna el total del monto que se pedio de del total
	nota
	* Ingreso: nota, total efectivo de la factura
	* Salida: Nada
	* ----------------------------------------------------------------------*/
	public void asignaTotales(Hashtable nota,double total){

		// The value is read through string concatenation, so a Double or a String both parse. A
		// missing key becomes "null" and throws NumberFormatException.
		Double porFacturar = Double.parseDouble("" + nota.get("porFacturar"));

		//Verificamos si el monto a pagar es mayor al monto faltante
		if(porFacturar >= total){
			// The invoice takes the requested amount when the note still covers it. Example:
			// porFacturar 500 and total 200 give this.total 200, leaving 300.
			this.total = total;
			porFacturar = porFacturar-total;
			nota.put("porFacturar",Formato.Redondear(porFacturar,2));
		}else{
			// Otherwise the invoice is capped at what remains. Example: porFacturar 500 and total
			// 700 give this.total 500, leaving 0.
			this.total = porFacturar;
			porFacturar=0.0;
			nota.put("porFacturar",Formato.Redondear(porFacturar,2));
		}



		// Runs after porFacturar is updated. The tax code works on a copy, so only the porFacturar
		// change reaches the caller's note.
		calculaTotalIvaImpuestos(nota);

	}

	
	/**
	 * Returns an invoiced amount to the note. Unlike asignaTotales, the stored porFacturar is not
	 * rounded.
	 */
	public void desasignaTotales(Hashtable nota,double total){

		this.total = total;
		Double porFacturar = Double.parseDouble("" + nota.get("porFacturar"));

		if(porFacturar==0.0){
			porFacturar=total;
			nota.put("porFacturar",porFacturar);
		}
		else{
			porFacturar+=total;
			nota.put("porFacturar",porFacturar);
		}

		// The note is marked estado 1 only when the amount exactly equals the rounded note total
		// minus the cash discount. Example: total 120, descuentoEfectivo 4 and amount 116.0 match.
		if(total == Formato.Redondear(Formato.obtenDouble(nota.get("total").toString()) - Formato.obtenDouble(nota.get("descuentoEfectivo").toString()),2))
			nota.put("estado",1);
	}


	/**
	 * Extracts a 16% tax already included in the total. Example: total 116 gives iva 16, and
	 * generaSubtotal then gives 100.
	 */
	void generaIVA(){
		iva=(total*.16/1.16);
	}

	void generaSubtotal(){
		subtotal=total-iva;
	}

	public void colocaNota(int numeroNota){
		nota=numeroNota;
	}

	public Factura(int clavetemporal,cajeroVirtual cajero){
		oCajeroV = cajero;
		numero=clavetemporal;
	}

	public void asignaClaveFacturaCajero(int clavefactura){
		numero=clavefactura;
	}

	/**
	 * Returns 1 for any table. Being static synchronized, it locks on the class.
	 */
	public static synchronized int generaNumero(Hashtable facturas){
	    int mayor = 0;
	    return mayor+1;
	}
	/**
	 *  Metodo que se encanrga de generar los calculos del desglose de los impuestos
	 */
	public void calculaTotalIvaImpuestos(Hashtable notaTemp){

		System.out.println("\n ****    NOTA:"+this.nota);
		// The deep copy lets recalculaImpuesto rewrite totals, importes and precios without
		// touching the caller's note. The clone fallback is shallow, so nested tables would still
		// be shared and changed.
		Hashtable nota = new Hashtable();

		try {
			nota = (Hashtable)Formato.deepCopy(notaTemp);
		}catch(Exception e){
			nota = (Hashtable)notaTemp.clone();
		}

		double subTotalfactura = 0;
		Double total = Double.parseDouble(""+nota.get("total"));
		Double descuentoEfectivo = Double.parseDouble(""+nota.get("descuentoEfectivo"));
		// Ratio of the note's net total to this invoice's total, computed before recalculaImpuesto
		// rewrites "total". Every note amount below is divided by it. Example: note 1160, discount
		// 0, invoice 580 gives 2, so a tax of 160 becomes 80. this.total must be non-zero.
		double proporcion = (total-descuentoEfectivo)/this.total;
		boolean tieneIEPS = false;

		impuestoLocal = 0;
		// Local-tax stripping runs only when configuration value "12" is on and either the catalog
		// flag is set or rfc differs from a fixed code.
		if(oCajeroV.dameValor("FACTURACION ELECTRONICA","12") && (oCajeroV.catalogo.desglosaIvaCierreMensual || !rfc.equals("XAXX010101000"))){
				recalculaImpuesto(nota);
				if(impuestoLocal > 0){
					impuestoLocal = impuestoLocal/proporcion;
				}

		}

		// Maps tax key to a Vector [description, rate, amount]. It must be present, or the
		// containsKey calls below throw.
		Hashtable Impuestos = (Hashtable)nota.get("Impuestos");

		System.out.println("Impuestos: " + Impuestos);

		Double.parseDouble("" + nota.get("totalImpuestos"));

		//Hasta aqui son los totales

		double totalexento = Double.parseDouble("" + nota.get("totalExento"))/proporcion;
		totalexcento =  Double.parseDouble("" + nota.get("totalExento"))/proporcion;
		totalsiniva = Double.parseDouble("" + nota.get("totalSinIva"))/proporcion;
		System.out.println("totalExento en factura: " + nota.get("totalExento"));

		Hashtable ImpuestosCajero = oCajeroV.getImpuestos();
		System.out.println("ImpuestosCajero: " + ImpuestosCajero);
		hIva = new Hashtable();
		hTotalFactura = new Hashtable();
		Enumeration e;
		double totalIva = 0;
		double totalSubtotal = 0;
		String clave;
		// First pass, over the cashier's tax keys that the note also uses. IEPS entries are
		// skipped but remembered. Other taxes are summed per Double rate, so two taxes with the
		// same rate share one hIva entry.
		for(e = ImpuestosCajero.keys() ; e.hasMoreElements();)
		{
			clave = e.nextElement().toString();
			Vector datos = (Vector)ImpuestosCajero.get(clave);
			if(Impuestos.containsKey(clave)){

				System.out.println("Impuestos: " + Impuestos);

				Vector datos2 = (Vector)Impuestos.get(clave);

				if(datos2.get(0).toString().indexOf("IEPS")!=-1){
					tieneIEPS = true;
					continue;
				}

				double efectivoImpuesto = new Double(datos2.get(2).toString());
				double porcentaje = new Double(datos2.get(1).toString());
				if(hIva.containsKey(porcentaje)){
					hIva.put(new Double(datos2.get(1).toString()),Formato.Redondear(Formato.obtenDouble(hIva.get(new Double(datos2.get(1).toString())).toString())+(efectivoImpuesto/proporcion),2));
					// totalIva adds each rounded amount on its own, so it can differ by cents from
					// the sum of the rounded map values.
					totalIva += Formato.Redondear(efectivoImpuesto/proporcion,2);
				}
				else{
					hIva.put(new Double(datos2.get(1).toString()),Formato.Redondear(efectivoImpuesto/proporcion,2));
					totalIva += Formato.Redondear(efectivoImpuesto/proporcion,2);
				}
				// subTotalfactura collects the unrounded scaled tax amounts and later becomes
				// this.iva.
				subTotalfactura+= (efectivoImpuesto/proporcion);
			}
		}

		// Second pass, only when an IEPS tax was found. IEPS amounts are stored under
		// "description|rate" so they stay apart from the rate-keyed entries.
		if(tieneIEPS){
			e = ImpuestosCajero.keys() ;
		  while(e.hasMoreElements()){
			 clave =e.nextElement().toString();
				if(Impuestos.containsKey(clave)){
					Vector datos2 = (Vector)Impuestos.get(clave);

					if(datos2.get(0).toString().indexOf("IEPS")==-1)
						continue;

					double efectivoImpuesto = new Double(datos2.get(2).toString());
					double porcentaje = new Double(datos2.get(1).toString());
					if(hIva.containsKey(datos2.get(0).toString()+"|"+porcentaje)){
						hIva.put(datos2.get(0).toString()+"|"+porcentaje,Formato.Redondear(Formato.obtenDouble(hIva.get(datos2.get(0).toString()+"|"+porcentaje).toString())+(efectivoImpuesto/proporcion),2));
						totalIva += Formato.Redondear(efectivoImpuesto/proporcion,2);
					}
					else{
						hIva.put(datos2.get(0).toString()+"|"+porcentaje,Formato.Redondear(efectivoImpuesto/proporcion,2));
						totalIva += Formato.Redondear(efectivoImpuesto/proporcion,2);
					}
					subTotalfactura+= (efectivoImpuesto/proporcion);
				}
		  }
		}
			//aqui van las partes del importe
		calcularImpuestos(nota,proporcion);
		//Punto para subtraer el impuesto del Subtotal
		String SubTotalAplicado = "";

		// Turns each rate-keyed gross amount into a net base: apply the percent discount, then
		// subtract that rate's tax from obtenSumaImpuesto. Example: 116 with 10% off is 104.40,
		// and minus a tax of 14.40 gives 90.00.
		for(e = hSubtotal.keys() ; e.hasMoreElements();)
		 {
			SubTotalAplicado = e.nextElement().toString();

			if(SubTotalAplicado.indexOf("IEPS")!=-1){
				continue;
			}

			double porcentaje = Formato.obtenDouble(SubTotalAplicado);
			// The key was read back as a String. Parsing it restores the Double that
			// calcularImpuestos stored.
			double subTotalTemp =  Formato.obtenDouble(hSubtotal.get((Double)porcentaje).toString());
			double descuentoPorciento = Formato.obtenDouble(nota.get("descuentoPorciento").toString());
			if(descuentoPorciento>0){
				hSubtotal.put(porcentaje,Formato.Redondear((subTotalTemp-(subTotalTemp*(descuentoPorciento/100)))-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),""+porcentaje,proporcion),2));
				totalSubtotal +=  Formato.Redondear((subTotalTemp-(subTotalTemp*(descuentoPorciento/100)))-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),""+porcentaje,proporcion),2);
			}
			//Quito el impusto del subtotal no considerado en nota.get("descuentoPorciento")
			else{
				hSubtotal.put(porcentaje,Formato.Redondear(subTotalTemp-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),""+porcentaje,proporcion),2));
				totalSubtotal +=  Formato.Redondear(subTotalTemp-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),""+porcentaje,proporcion),2);
			}
		 }


		// Same reduction for the IEPS entries. The key "description|rate" is split, the first
		// token is dropped and the second is read as the rate.
		for(e = hSubtotal.keys() ; e.hasMoreElements();)
		 {
			SubTotalAplicado = e.nextElement().toString();
			double porcentaje = 0;
			double subTotalTemp =  0;
			double descuentoPorciento = 0;
			if(SubTotalAplicado.indexOf("IEPS")!=-1){
			StringTokenizer st = new StringTokenizer(SubTotalAplicado, "|");
				while (st.hasMoreTokens())  {
				  st.nextToken().toString();
				  porcentaje = Formato.obtenDouble(st.nextToken().toString());

				  subTotalTemp =  Formato.obtenDouble(hSubtotal.get(SubTotalAplicado).toString());
				  descuentoPorciento = Formato.obtenDouble(nota.get("descuentoPorciento").toString());
					if(descuentoPorciento>0){
						hSubtotal.put(SubTotalAplicado,Formato.Redondear((subTotalTemp-(subTotalTemp*(descuentoPorciento/100)))-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2));
						if(totalSubtotal>0)
							totalSubtotal +=  Formato.Redondear((subTotalTemp-(subTotalTemp*(descuentoPorciento/100)))-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2);
						else
							totalSubtotal +=  Formato.Redondear((subTotalTemp-(subTotalTemp*(descuentoPorciento/100)))-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2);


					}
					//Quito el impusto del subtotal no considerado en nota.get("descuentoPorciento")
					else{
						hSubtotal.put(SubTotalAplicado,Formato.Redondear(subTotalTemp-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2));
						if(totalSubtotal>0)
							totalSubtotal +=  Formato.Redondear(subTotalTemp-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2);
						else
							totalSubtotal +=  Formato.Redondear(subTotalTemp-obtenSumaImpuesto((Hashtable)nota.get("hImpuestoPorProducto"),SubTotalAplicado,proporcion),2);

					}
				  }
			}
		 }


		// Compares this.total with the rounded sum of the parts. ajustar 1 means the parts fall
		// short, ajustar 2 means they exceed it. Example: total 100.00 and parts 99.99 give ajuste
		// 0.01. With IEPS, an excess is taken off totalSubtotal right away.
		int ajustar = 0;
		double ajuste=0;
		if(this.total > Formato.Redondear((totalIva+impuestoLocal+(totalSubtotal)+totalexento),2)){
			ajuste =  this.total-Formato.Redondear((totalIva+impuestoLocal+(totalSubtotal)+totalexento),2);
			ajustar = 1;
		}else if(this.total < Formato.Redondear((totalIva+impuestoLocal+(totalSubtotal)+totalexento),2)){
			ajustar = 2;
			ajuste =  Formato.Redondear((totalIva+impuestoLocal+(totalSubtotal)+totalexento),2)-this.total;
			if(tieneIEPS)
				totalSubtotal = totalSubtotal-ajuste;
		}

		// Only the first key the hIva enumeration yields receives the correction, and only when
		// its rate is above 0. Hashtable order is unspecified, so which rate absorbs it can vary.
		e = hIva.keys() ;
		 if(e.hasMoreElements()){
			double clave1 = Formato.obtenDouble(e.nextElement().toString());
			if(ajustar==1){
				if(clave1>0){
					hSubtotal.put((Double)clave1,Formato.obtenDouble(hSubtotal.get((Double)clave1).toString())+ajuste);
					totalSubtotal += ajuste;
				}
			}else if(ajustar==2){
				if(clave1>0){
					hSubtotal.put((Double)clave1,Formato.obtenDouble(hSubtotal.get((Double)clave1).toString())-ajuste);
					// with IEPS, totalSubtotal already lost the excess above
					if(!tieneIEPS)
						totalSubtotal -= ajuste;
				}
			}
		 }

		// totalSubtotal in the output includes the exempt amount, matching this.subtotal below.
		hTotalFactura.put("totalIva", (Double)totalIva);
		hTotalFactura.put("totalSubtotal", (Double)(totalSubtotal+totalexento));

		double subtotal = this.total-subTotalfactura;
		// iva is the unrounded scaled tax sum, IEPS included, not the rounded totalIva.
		this.iva=subTotalfactura;

		this.subtotal=(totalSubtotal+totalexento);
	}



	/**
	 * For each product in the note found in the catalog's productosconImpuestos, adds quantity ×
	 * price ÷ proporcion to hSubtotal under each of its taxes. Products not in that map add
	 * nothing. Example: qty 2, price 58, proporcion 2 add 58.
	 */
	private void calcularImpuestos(Hashtable nota,double proporcion) {

		Hashtable precios = (Hashtable)nota.get("precios");
		Hashtable cantidad = (Hashtable)nota.get("cantidades");

		double porcentaje = 0;
		hSubtotal = new Hashtable();
		Hashtable ImpuestosCajero = oCajeroV.getImpuestos();

		Enumeration e;
		e = precios.keys();
		boolean tieneIEPS = false;
		while(e.hasMoreElements()){
			// Reset for each product, so the IEPS pass runs only for products that have one.
			tieneIEPS = false;
			String clave = e.nextElement().toString();
			if(oCajeroV.catalogo.productosconImpuestos.containsKey(clave))
			{
				Vector vCatalogoImpuesto = (Vector)oCajeroV.catalogo.productosconImpuestos.get(clave);
				Vector vImpuesto;
				for(int i = 0;i<vCatalogoImpuesto.size();i++){
					// Cashier tax vectors are [BigDecimal rate, description], the reverse order of
					// the note's Impuestos vectors. Every tax key listed for a product must exist
					// in this table.
					vImpuesto = (Vector)ImpuestosCajero.get(""+vCatalogoImpuesto.get(i));

					if(vImpuesto.get(1).toString().indexOf("IEPS")!=-1){
						tieneIEPS = true;
						continue;
					}

					BigDecimal impuesto = (BigDecimal)vImpuesto.get(0);
					porcentaje=Formato.obtenDouble(""+impuesto);
					if(hSubtotal.containsKey((Double)porcentaje))
						hSubtotal.put((Double)porcentaje,(Double)(Formato.obtenDouble(hSubtotal.get((Double)porcentaje).toString())+((Formato.obtenDouble(cantidad.get(clave).toString())*Formato.obtenDouble(precios.get(clave).toString()))/proporcion)));
					else
						hSubtotal.put((Double)porcentaje,(Formato.obtenDouble(cantidad.get(clave).toString())*Formato.obtenDouble(precios.get(clave).toString()))/proporcion);
					}
				//Ya que tengo los impuestos de los prodcutos los voy a buscar en ImpuestosCajero
				if(tieneIEPS){
					// A product with both ordinary and IEPS taxes adds its line amount under both
					// kinds of key.
					for(int i = 0;i<vCatalogoImpuesto.size();i++){
							vImpuesto = (Vector)ImpuestosCajero.get(""+vCatalogoImpuesto.get(i));

							if(vImpuesto.get(1).toString().indexOf("IEPS")==-1)
								continue;

							BigDecimal impuesto = (BigDecimal)vImpuesto.get(0);
							porcentaje=Formato.obtenDouble(""+impuesto);
							if(hSubtotal.containsKey(""+vImpuesto.get(1)+"|"+porcentaje))
								hSubtotal.put(vImpuesto.get(1)+"|"+porcentaje,(Double)(Formato.obtenDouble(hSubtotal.get(vImpuesto.get(1)+"|"+porcentaje).toString())+((Formato.obtenDouble(cantidad.get(clave).toString())*Formato.obtenDouble(precios.get(clave).toString()))/proporcion)));
							else
								hSubtotal.put(""+vImpuesto.get(1)+"|"+porcentaje,(Formato.obtenDouble(cantidad.get(clave).toString())*Formato.obtenDouble(precios.get(clave).toString()))/proporcion);
					}
				}
			}
		 }
	}

	/**
	 *   Metodo publico que vuelve a calcular el impuesto del efecito local
	 */
	public void recalculaImpuesto(Hashtable notaTemp){
		// Clears the note's totals and tax table and rebuilds them from importes, changing the
		// passed table in place, including its importes and precios.
		notaTemp.put("total",0.0);
		notaTemp.put("totalExento",0.0);
		notaTemp.put("totalSinIva",0.0);
		notaTemp.put("totalImpuestos",0.0);
		notaTemp.put("Impuestos",new Hashtable());
		impuestoLocal = 0;
		if(notaTemp.containsKey("importes")){
			Enumeration e = ((Hashtable)notaTemp.get("importes")).keys();
			while(e.hasMoreElements()){
				String clave = e.nextElement().toString();
				double importe = 0;
				double precio = 0;
				// Products whose key appears between pipes in configuration string "34" have a
				// local tax removed. Its rate comes from value "35", or 3 when that is not
				// positive.
				if(oCajeroV.dameCadena("FACTURACION ELECTRONICA","34").indexOf("|"+clave+"|")!=-1){
					double tasaTrasladoLocal = Formato.obtenDouble(oCajeroV.dameCadena("FACTURACION ELECTRONICA","35"));
					if(tasaTrasladoLocal<=0) tasaTrasladoLocal = 3;

					// porcentaje ends as the rate of the last of the product's taxes found in the
					// catalog, or 0 if none is found. The product must be in
					// productosconImpuestos.
					Double porcentaje = 0.0;
					Vector impuestosdelproducto = (Vector)oCajeroV.catalogo.productosconImpuestos.get(clave);
					for(int i=0;i<impuestosdelproducto.size();i++){
						String claveimpuesto = impuestosdelproducto.get(i).toString();

						if(oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)){
						if(oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)){
							Vector impuestoT = (Vector)oCajeroV.catalogo.Impuestos.get(claveimpuesto);
							porcentaje = new Double(impuestoT.get(0).toString());
							}
						}

					}

					// Local tax equals the discounted importe ÷ (1 + (rate + local)/100) ×
					// local/100. Example: 119 at 16% plus 3%, no discount: 119/1.19 = 100, giving
					// 3.00.
					impuestoLocal += (Formato.obtenDouble(((Hashtable)notaTemp.get("importes")).get(clave).toString())-(Formato.obtenDouble(((Hashtable)notaTemp.get("importes")).get(clave).toString())*Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString()))/100)/(1+(porcentaje+tasaTrasladoLocal)/100)*tasaTrasladoLocal/100;
					// The importe loses the local part without the discount. Example: 119 becomes
					// 116. The unit price is reduced the same way.
					importe = Formato.obtenDouble(((Hashtable)notaTemp.get("importes")).get(clave).toString())-Formato.obtenDouble(((Hashtable)notaTemp.get("importes")).get(clave).toString())/(1+(porcentaje+tasaTrasladoLocal)/100)*tasaTrasladoLocal/100;

					precio  = Formato.obtenDouble(((Hashtable)notaTemp.get("precios")).get(clave).toString())-Formato.obtenDouble(((Hashtable)notaTemp.get("precios")).get(clave).toString())/(1+(porcentaje+tasaTrasladoLocal)/100)*tasaTrasladoLocal/100;
				}else{
					importe = Formato.obtenDouble(((Hashtable)notaTemp.get("importes")).get(clave).toString());
					precio = Formato.obtenDouble(((Hashtable)notaTemp.get("precios")).get(clave).toString());
				}


				((Hashtable)notaTemp.get("importes")).put(clave,(double)importe);
				((Hashtable)notaTemp.get("precios")).put(clave,(double)precio);
				// The rebuilt total sums the adjusted importes.
				notaTemp.put("total",(double)(Formato.obtenDouble(notaTemp.get("total").toString())+importe));
				// The importe was stored as a double just above, so the Double cast holds.
				if(oCajeroV.catalogo.esExento(clave))
					notaTemp.put("totalExento",(double)(((Double)((Hashtable)notaTemp.get(
					"importes")).get(clave)).doubleValue()+Formato.obtenDouble(notaTemp.get("totalExento").toString())));

				 // Each product tax is taken as included in the price: (importe − discount) × r/(1
				 // + r). Example: 116 at 16% gives 16. Catalog tax vectors are [rate,
				 // description].
				 if(oCajeroV.catalogo.productosconImpuestos.containsKey(clave))
					{
					Vector impuestosdelproducto = oCajeroV.catalogo.tieneImpuestos(clave);
					for(int i=0;i<impuestosdelproducto.size();i++){
						String claveimpuesto = impuestosdelproducto.get(i).toString();
						if(((Hashtable)notaTemp.get("Impuestos")).containsKey(claveimpuesto))
						{
							Vector impuesto = (Vector)(((Hashtable)notaTemp.get("Impuestos")).get(claveimpuesto));
							Double cantidad = new Double(impuesto.get(2).toString());
							Double porcentaje = new Double(impuesto.get(1).toString());
							Double descuentoenimporte=new Double(importe*Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString())/100);
							double cantidad2 =(new Double((importe-descuentoenimporte.doubleValue())*(porcentaje.doubleValue()/100)/(1+(porcentaje.doubleValue()/100))));
							cantidad = new Double(cantidad.doubleValue()+cantidad2);
							notaTemp.put("totalImpuestos",(double)(Formato.obtenDouble(notaTemp.get("totalImpuestos").toString())+cantidad2));
							// Removing index 2 and adding the new sum there keeps the
							// [description, rate, amount] layout.
							impuesto.remove(2);
							// A zero accumulated amount, as with a 0% rate, counts the importe as
							// having no tax.
							if(cantidad.doubleValue()==0){
								notaTemp.put("totalSinIva",(double)(Formato.obtenDouble(notaTemp.get("totalSinIva").toString())+new Double(((Double)((Hashtable)notaTemp.get("importes")).get(clave)).doubleValue())));
							}

							impuesto.add(2,cantidad);
						}else{
						Vector datosimpuesto = new Vector();
						if(oCajeroV.catalogo.Impuestos.containsKey(claveimpuesto)){
							datosimpuesto = (Vector)oCajeroV.catalogo.Impuestos.get(claveimpuesto);
							}
							Vector impuesto = new Vector();
							if(datosimpuesto.size()>0){
								Double porcentaje = new Double(datosimpuesto.get(0).toString());
								Double descuentoenimporte=new Double(importe*Formato.obtenDouble(notaTemp.get("descuentoPorciento").toString())/100);
								double cantidad2 = (new Double((importe-descuentoenimporte.doubleValue())*(porcentaje.doubleValue()/100)/(1+(porcentaje.doubleValue()/100))));
								Double cantidad = new Double(cantidad2);
								String descripcion = datosimpuesto.get(1).toString();
								impuesto.add(descripcion);
								impuesto.add(porcentaje);
								impuesto.add(cantidad);
								notaTemp.put("totalImpuestos",(double)(Formato.obtenDouble(notaTemp.get("totalImpuestos").toString())+cantidad));
								if(cantidad.doubleValue()==0){
									notaTemp.put("totalSinIva",(double)(Formato.obtenDouble(notaTemp.get("totalSinIva").toString())+new Double(importe)));
								}
								((Hashtable)notaTemp.get("Impuestos")).put(claveimpuesto,impuesto);
								// The same table is also stored under the lowercase key
								// "impuestos".
								notaTemp.put("impuestos",(Hashtable)notaTemp.get("Impuestos"));
								}
					}
					}
					}
			}
		}
		// Stores the final totals back as parsed doubles.
		notaTemp.put("totalImpuestos",Formato.obtenDouble(notaTemp.get("totalImpuestos").toString()));
		notaTemp.put("total",Formato.obtenDouble(notaTemp.get("total").toString()));
	}

	/**
	 * Returns, divided by proporcion, the sum of each product's tax amounts from hImpuestos
	 * (product → tax key → amount) that match impuestoAplicado: keys containing "IVA" and "|" +
	 * rate, or every key when impuestoAplicado names IEPS. Products whose table has a single entry
	 * are skipped for an IEPS request.
	 */
	private double obtenSumaImpuesto(Hashtable hImpuestos,String impuestoAplicado,double proporcion){
		double impuesto = 0;
		double valorIeps = 0;
		double contador = 0;
		try
		{
			Enumeration enuProducto = hImpuestos.keys();
			while(enuProducto.hasMoreElements())
			{
				String claveProducto = enuProducto.nextElement().toString();
				Hashtable hImpuestosTemp = (Hashtable)hImpuestos.get(claveProducto);
				contador = 0;
				valorIeps = 0;
				if(Validacion.validaHashtable(hImpuestosTemp))
				{
					if(hImpuestosTemp.size()==1 && impuestoAplicado.indexOf("IEPS")!=-1){
						continue;
					}

					Enumeration enuImpuestos = hImpuestosTemp.keys();
					while(enuImpuestos.hasMoreElements()){

						String claveImpuestos = enuImpuestos.nextElement().toString();
						// IEPS amounts are always added, but a product that also has a
						// non-matching key gets its IEPS amount taken back out, immediately or
						// through contador at the end. How many times depends on the order in
						// which Hashtable yields the keys.
						if(claveImpuestos.indexOf("IEPS")!=-1){
							impuesto +=  (Formato.obtenDouble(hImpuestosTemp.get(claveImpuestos).toString())/proporcion);
							valorIeps = (Formato.obtenDouble(hImpuestosTemp.get(claveImpuestos).toString())/proporcion);
							if(contador == 1)
								contador = 2;
						}else if(((claveImpuestos.indexOf("IVA")!=-1) && (claveImpuestos.indexOf("|"+impuestoAplicado)!=-1)) || impuestoAplicado.indexOf("IEPS")!=-1){
							impuesto +=  (Formato.obtenDouble(hImpuestosTemp.get(claveImpuestos).toString())/proporcion);
						}else{
							if(contador == 0)
								contador = 1;

								if(valorIeps>0)
									impuesto -= valorIeps;
						}
					}
				}
			if(contador == 2){
				if(valorIeps>0)
					impuesto -= valorIeps;
			}
			}
		}catch(Exception ex){
			// Any failure is printed and the partial sum is still returned.
			ex.printStackTrace();
		}
		return impuesto;
	}


}
