package pdv;
import general.Formato;
import general.Validacion;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener
{
	private ImageView ivCuenta;
	private ImageView ivMandar;
	private Label ldiaria;
	private Label tipoServicio = new Label("");
	private Label lProductoSelecto = new Label("");
	private Label lTotal = new Label("");
	public ObservableList<TablaNotas> datos;
	public ObservableList<TablaNotas> datosResumen;
	ComboBox  cbDescuentoTotal; 
	public cajeroVirtual oCajeroV;
	private Label lNoMesa;
	private Label lporcentajeRendimiento;
	private Label lClienteDomicilio;
	public TextField tfNoNota;
	private Label lMensajeNota;
	private Hashtable ProductosPaquete; 
	boolean esCambioPorcentaje = false;
	private boolean bMandaProdPaq;
	ProgressBar pbMetaVentas;
	ProgressIndicator piMetaVentas;
	public Hashtable metasDeVentaImpte = new Hashtable();
	String tipoEmpleado; 
	Hashtable listaDeMesas;
	Hashtable mesasJuntar;
	Hashtable h;
	int estado;
	int tipoVenta;
	double pago;
	double pagoEfectivo;
	double cambio;
	double adeudo;
	double pagoTarjeta;
	double propina;
	boolean esDrive = false;
	Vector paquetesEliminados = new Vector();
	Vector imptesPaquetesEliminados = new Vector(); 
	public boolean autoriza = false;
	public boolean facturaGenerada = false;

	void despliegaNotaResumen()
	{
		Hashtable descripciones = new Hashtable();
		Hashtable cantidades = new Hashtable();
		Hashtable precios = new Hashtable();
		Hashtable importes = new Hashtable();		
		for(int ind = 0;ind < datos.size();ind++)
		{
			TablaNotas tnTemp = (TablaNotas)datos.get(ind);
			String descripcion = tnTemp.getDescripcion().toString();
			Double cantidad = new Double(tnTemp.getCantidad().toString());
			Double importe = new Double(tnTemp.getImporte().toString());
			Double precio = new Double(tnTemp.getPrecio().toString());
			// The key joins clave and precio, so one product sold at two prices stays on two
			// summary lines; clave "A1" at 25.0 gives "A1|25.0".
			String clave = tnTemp.getClave().toString()+"|"+precio;
			// Package products are left out of the summary, and rows with the same key add their
			// quantities and amounts together.
			if(!oCajeroV.esProductoPaquete(clave.toString()))
			{
				if(descripciones.containsKey(clave))
				{
					cantidades.put(clave, cantidad + (Double)cantidades.get(clave));
					importes.put(clave, importe + (Double)importes.get(clave));
				}
				else
				{
					descripciones.put(clave, descripcion);
					precios.put(clave, precio);
					cantidades.put(clave, cantidad);
					importes.put(clave, importe);
				}
			}
		}		
		datosResumen.clear();
		int ind = 0;
		// Hashtable enumeration does not keep insertion order, so summary rows may not follow the
		// note's order; ind numbers them in output order.
		Enumeration e = descripciones.keys();
		while(e.hasMoreElements())
		{
			String clave = e.nextElement().toString();
			datosResumen.add(new TablaNotas(cantidades.get(clave).toString(),descripciones.get(clave).toString(),precios.get(clave).toString(),importes.get(clave).toString(),null,null,null,null,null,null,null,clave,ind+""));
			ind++;
		}
	}
	
	public void inicializa()
	{
		long l = System.currentTimeMillis();
		facturaGenerada = false;
		// While bMandaProdPaq is set, the fields keep their contents; the flag is cleared below,
		// so only one call skips the reset.
		if(!bMandaProdPaq)
		{
			inicializa_campos();
		}
System.out.println("TiempoInicializa1:"+(System.currentTimeMillis()-l));		
		actualizaEstadoMesas();
System.out.println("TiempoInicializa2:"+(System.currentTimeMillis()-l));
		bMandaProdPaq = false;
		oCajeroV.inicializa();
System.out.println("TiempoInicializa3:"+(System.currentTimeMillis()-l));
		h = null;
		estado = -1;
		tipoVenta = -1;
		pago = 0;
		pagoEfectivo = 0;
		cambio = 0;
		adeudo = 0;
		pagoTarjeta = 0;
		propina = 0;
		tipoEmpleado = "";
		esDrive = false;
		autoriza = false;
		listaDeMesas = new Hashtable();
		mesasJuntar = new Hashtable();
		oCajeroV.htCuentasMesa.clear();
		h = new Hashtable();
		paquetesEliminados = new Vector();
		imptesPaquetesEliminados = new Vector();
		oCajeroV.tiempos = new Vector();
System.out.println("TiempoInicializa4:"+(System.currentTimeMillis()-l));
		// Goals are refreshed only when some were loaded before; the controls take a 0 to 1
		// fraction, so a percentage of 75 becomes 0.75.
		if(!metasDeVentaImpte.isEmpty())
		{
			getMetasDeVentaImpte();
			pbMetaVentas.setProgress(Formato.obtenDouble(metasDeVentaImpte.get("porcentajedia").toString())/100.0);
			piMetaVentas.setProgress(Formato.obtenDouble(metasDeVentaImpte.get("porcentajemeta").toString())/100.0);	
			lporcentajeRendimiento.setText(""+Redondear(Formato.obtenDouble(metasDeVentaImpte.get("porcentajedia").toString()))+"%");
			if(oCajeroV.dameValor("VENTAS","70") && Validacion.validaHashtable(metasDeVentaImpte) && !metasDeVentaImpte.isEmpty())
				if(metasDeVentaImpte.containsKey("meta"))
					ldiaria.setText("Mensual: "+metasDeVentaImpte.get("meta").toString());
		}
		// productoDom is replaced only by a non-empty setting; otherwise the previous value stays.
		if(!oCajeroV.dameCadena("VENTAS","32").toString().equals(""))
			oCajeroV.productoDom = oCajeroV.dameCadena("VENTAS","32").toString();
	}

	protected void inicializa_campos()
	{		
		if(lNoMesa != null)
			setMesa("0");
		if(lClienteDomicilio != null)
			lClienteDomicilio.setText("");
		if(tfNoNota != null)
			tfNoNota.clear();
		if(lTotal != null)
			lTotal.setText("Total:  $0.0");
		// esCambioPorcentaje is false only while the discount box is cleared and is true
		// afterwards.
		esCambioPorcentaje = false;
		if(cbDescuentoTotal != null)
			cbDescuentoTotal.setValue(null);
		esCambioPorcentaje = true;
		if(cbDescuentoTotal != null)
		{
			System.out.println("cbDescuentoTotal: "+cbDescuentoTotal);
			cbDescuentoTotal.setDisable(false);
		}
		String desc = "CANTIDAD";
		if(oCajeroV.tieneDescripcionesMaterias(oCajeroV.carne()))
			desc = Formato.formatoLetra(oCajeroV.getDescripcionesMaterias(oCajeroV.carne()),10);
		String cant = "0.00";
		if(oCajeroV.almacenCantidad(oCajeroV.carne()))
			cant = Formato.formatoDinero(oCajeroV.almacenCantidadGet(oCajeroV.carne()).toString(),5);
		if(lMensajeNota != null)
		{
			lMensajeNota.setLayoutX(PorcentajePantalla(1070,"X"));
			lMensajeNota.setText("____________");			
		}
		if(ivMandar != null)
			ivMandar.setDisable(false);
		if(ivCuenta != null)
			ivCuenta.setDisable(false);
		if(tipoServicio != null)
			tipoServicio.setText("");
		if(lProductoSelecto != null)
			lProductoSelecto.setText("");
		if(datos != null)
			{
			datos.clear();
			// The table is refilled with 20 blank rows instead of being left empty.
			for(int i=0;i<20;i++)
				datos.add(new TablaNotas("","","","","",null,"","","","","","",""));
			}
		if(datosResumen != null)
			{
			datosResumen.clear();
			for(int i=0;i<20;i++)
				datosResumen.add(new TablaNotas("","","","","",null,"","","","","","",""));
			}
		limpiaAreaCentral();
		limpiaAreaProdPaquetes();
	}

	/**
	 * Returns 0 when the row stays, 1 when the deletions are absorbed by later rows of the same
	 * clave, and 2 when the remaining deletions cover this row.
	 */
	public int esProductoEliminado(String clav,double cant,int indice)
	{
		int estaEliminado = 0;
		double cantidadParcialmenteEliminada = 0.0;
		double cantidadTotalEliminada = 0.0;
		double cant2 = 0.0;
		String clav2 = "";
		// Positive rows of the same clave after this one use up the deletions before this row
		// does.
		for(int kk=indice+1;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2>0.0)
			{
				cantidadParcialmenteEliminada += cant2;
			}
		}
		// Negative quantities mark deletions and count from anywhere in the note; with none, the
		// result is 0.
		for(int kk=0;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2<0.0)
			{
				cantidadTotalEliminada += cant2;
			}
		}
		if(cantidadTotalEliminada < 0)
		{
			// Example: cant 2, a later row of 1 and a deletion of -2 give 1 + (-2) + 2 = 1 > 0 and
			// 1 + (-2) < 0, so 1. With no later row and -3, -3 + 2 <= 0 gives 2.
			if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant > 0)
				if(cantidadParcialmenteEliminada+cantidadTotalEliminada >= 0)
					estaEliminado = 0;//Eliminado excesivamente
				else
					estaEliminado = 1;//Se saltó el eliminado
			else if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant <= 0)
				estaEliminado = 2;//Se elimina
			else
				estaEliminado = 0;
		}
		return estaEliminado;
	}
	/**
	 * Same rules as esProductoEliminado, but only rows that esPaqueteIdentico matches to the given
	 * package contents are counted.
	 */
	public int esPaqueteEliminado(String clav,double cant,int indice,Vector productosPaquete)
	{
		int estaEliminado = 0;
		double cantidadParcialmenteEliminada = 0.0;
		double cantidadTotalEliminada = 0.0;
		double cant2 = 0.0;
		String clav2 = "";
		// The scan starts after the package row and as many following rows as ProductosPaquete
		// holds.
		for(int kk=indice + ProductosPaquete.size() + 1;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2>0.0 && esPaqueteIdentico(clav,kk,productosPaquete,false))
				cantidadParcialmenteEliminada += cant2;
		}
		for(int kk=0;kk<datos.size();kk++)
		{
			TablaNotas tnTemp2 = (TablaNotas)datos.get(kk);
			clav2 = tnTemp2.getClave();
			cant2 = Formato.obtenDouble(tnTemp2.getCantidad());
			if(clav.compareTo(clav2) == 0 && cant2<0.0 && esPaqueteIdentico(clav,kk,productosPaquete,false))
				cantidadTotalEliminada += cant2;
		}
		if(cantidadTotalEliminada < 0)
		{
			if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant > 0)
				if(cantidadParcialmenteEliminada + cantidadTotalEliminada >= 0)
					estaEliminado = 0;//Eliminado excesivamente
				else
					estaEliminado = 1;//Se saltó el eliminado
			else if(cantidadParcialmenteEliminada+cantidadTotalEliminada+cant <= 0)
				estaEliminado = 2;//Se elimina
			else
				estaEliminado = 0;
		}		
		return estaEliminado;
	
	}
}
