package rmi;
import domicilios.DireccionCliente;
import general.Formato;
import java.util.Hashtable;
import java.util.Vector;

import pdv.PDV;

/**
 * Client-side wrapper over the remote interface `inter`. Every method makes one remote call and
 * keeps the result in an instance field. On any exception it prints the error, stores its text in
 * `mensaje` and shows the disconnection dialog. If the dialog ends without `reconexion` set, the
 * whole process exits with status -1. Otherwise the flag is reset so the next failure asks again,
 * and the method returns whatever the field already held. No call is retried, so after a failure
 * the caller gets the previous successful result or the field's initial value. Both `inter` and
 * `pdv_2` must be assigned before any method runs, because the catch blocks dereference `pdv_2`.
 */
public class cajeroVirtual
{
	/**
	 * Text of the most recent failure. It is never cleared on success, so it can describe an older
	 * error.
	 */
	public String mensaje;
	interfaceRmi inter;
	
	public double subcajero;
	/**
	 * Changed only in the failure paths of `getMontoPorfacturar` and
	 * `esClienteFacturaElectronica`, both of which set it to 60.
	 */
	public double indicadorminimoEscala;
	
	public Vector vcgeneraRfcCliente;
	boolean blfacturaElectronica=false;
	boolean blfacturaImpresaCBB=false;
        
         public Vector vcgeneraListadoRfc;
         Hashtable htobtieneDireccionClienteporClave;
         boolean blexisteClienteClave=false;
         /**
          * These tables start empty rather than null. A failed first call therefore returns an
          * empty table, while the null-initialised fields return null.
          */
         Hashtable htobtieneClienteporNumero=new Hashtable();
         public double dblgetMontoPorfacturar;
         public String stesClienteFacturaElectronica;
         public String stesDomicilioClienteFactura;
         Hashtable htobtenerclienteComandera=new Hashtable();
         Hashtable htobtenerDireccionclienteComandera=new Hashtable();
        boolean blaceptoFacturaElectronicaV32=false;
        int intgetfoliosrestantes;
        String stgetenviamail=null;
        boolean blexisteDireccionC= false;
        Hashtable htgetCarteraDeClientesclientes =new Hashtable();
     
	/**
	 * A null value means the list has not been loaded. The getters below fetch once and then reuse
	 * the list for the life of this object. A failed or null fetch leaves it null, so the next
	 * call tries again.
	 */
	public Vector vcgetListaOtrasFormasDePago = null,vcAbreBusquedaBancos;
        String stObtieneClaveBanco;
        public Vector vcgetListaSucursales=null;
        public Vector vcgetListaSucursalesDomicilio=null;
        public Vector vcAbreBusquedaVales;
        /**
         * Boxed `Boolean` so that null can mean "not fetched yet", separate from a fetched false.
         */
        Boolean blMostrarCatalogoTerminales=null;
        public Vector vcCatalogoTerminales=null;
        public Vector vcexisteRfcCliente;
        private PDV pdv_2;

        public Vector existeRfcCliente(String numerocliente) {
            try
            {   vcexisteRfcCliente = inter.existeRfcCliente(numerocliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   // Resetting `reconexion` to false is required: left true, a later failure would
                   // skip the exit even if the user did not reconnect. The return below then
                   // yields the stale value of `vcexisteRfcCliente`, which is null until one call
                   // succeeds.
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return vcexisteRfcCliente;
        }
        
	public Vector generaRfcCliente(String numerocliente)
	{
		try
		{   vcgeneraRfcCliente = inter.generaRfcCliente(numerocliente);
		}
		catch(Exception e)
		{
			  System.out.println(e);
			  mensaje=e.toString();
			  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
		}
		
		return vcgeneraRfcCliente;
	}
	public boolean facturaElectronica()
        {
            try
            {   blfacturaElectronica = inter.facturaElectronica();
               
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return blfacturaElectronica;
        }



public boolean facturaImpresaCBB()
        {
            try
            {   blfacturaImpresaCBB = inter.facturaImpresaCBB();
               
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return blfacturaImpresaCBB;
        }

  public Hashtable obtieneDireccionClienteporClave(int parClaveCliente) {
        try
            {   htobtieneDireccionClienteporClave = inter.obtieneDireccionClienteporClave(parClaveCliente);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtieneDireccionClienteporClave;
        }
  /**
   * No return value, so the caller cannot tell a failure that reconnected from a success.
   */
  public void colocaDireccionCliente(DireccionCliente parDireccionCliente)
        {
            try
            {
                inter.colocaDireccionCliente(parDireccionCliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }
        
        public Vector generaListadoRfc(String numerocliente)
        {
            try
            {   vcgeneraListadoRfc = inter.generaListadoRfc(numerocliente);
            }
            catch(Exception e)
            {
                  System.out.println(e);
                  mensaje=e.toString();
                  pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
            
            return vcgeneraListadoRfc;
        }
        

    
         public boolean existeClienteClave(int parClave) {
            try
            {   blexisteClienteClave = inter.existeClienteClave(parClave);
              
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blexisteClienteClave;
        }


public Hashtable obtieneClienteporNumero(String parNumeroCliente) {
            try
            {   htobtieneClienteporNumero = inter.obtieneClienteporNumero(parNumeroCliente);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtieneClienteporNumero;
        }

public double getMontoPorfacturar(int parClaveNota) {
            try
            {
                dblgetMontoPorfacturar = inter.getMontoPorfacturar(parClaveNota);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   // Only this method and `esClienteFacturaElectronica` set
                   // `indicadorminimoEscala` to 60 when the call fails. This happens before the
                   // dialog, so the value persists even after a reconnection.
                   indicadorminimoEscala=60;
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return dblgetMontoPorfacturar;
        }

public String esClienteFacturaElectronica(Hashtable parDatosCliente)
        {
            try
            {   stesClienteFacturaElectronica = inter.esClienteFacturaElectronica(parDatosCliente);
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   // Same failure-time assignment of 60 as in `getMontoPorfacturar`.
                   indicadorminimoEscala=60;
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return stesClienteFacturaElectronica;
        }

public String esDomicilioClienteFactura(Hashtable parDatosCliente)
        {
            try
            {   stesDomicilioClienteFactura = inter.esDomicilioClienteFactura(parDatosCliente);
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return stesDomicilioClienteFactura;
        }

/**
 * As with the other void calls, a failure that ends in reconnection returns normally. Nothing
 * indicates that the client data was not sent.
 */
public void capturoCliente(Hashtable parDatosCliente) {
            try
            {
                inter.capturoCliente(parDatosCliente);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable obtenerclienteComandera() {
            try
            {   htobtenerclienteComandera = inter.obtenerclienteComandera();
               
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtenerclienteComandera;
        }
public void capturoDireccionCliente(Hashtable parDatosDireccion) {
            try
            {
                inter.capturoDireccionCliente(parDatosDireccion);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable obtenerDireccionclienteComandera() {
            try
            {   htobtenerDireccionclienteComandera = inter.obtenerDireccionclienteComandera();

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htobtenerDireccionclienteComandera;
        }

/**
 * Returns the previous call's answer, initially false, if this remote call fails and the user
 * reconnects.
 */
public  boolean aceptoFacturaElectronicaV32(double parSubtotal,boolean parAceptoFacturaElectronicaFlag, String parPlantillaFiscalActual,String parPlantillaFiscalV32Actual,String parSatCodeUomActual,int parClaveCuentaNota,Hashtable parDatosCliente,Hashtable parDatosDomicilio)
        {
            try
            {   blaceptoFacturaElectronicaV32 = inter.aceptoFacturaElectronicaV32(parSubtotal,parAceptoFacturaElectronicaFlag,parPlantillaFiscalActual,parPlantillaFiscalV32Actual,parSatCodeUomActual,parClaveCuentaNota,parDatosCliente,parDatosDomicilio);

            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blaceptoFacturaElectronicaV32;
        }


/**
 * Starts at 0. After a failed call it returns the last successful count, not a fresh one.
 */
public int getfoliosrestantes() {
            try
            {
                intgetfoliosrestantes = inter.getfoliosrestantes();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return intgetfoliosrestantes;
        }

public String getenviamail(){
            // Fetched once per object. A null reply from the server leaves the field null, so the
            // server is asked again on the next call.
            if(stgetenviamail==null)
            {
                try
                {
                    stgetenviamail = inter.getenviamail();
                }
                catch(Exception e)
                {
                       System.out.println(e);
                       mensaje=e.toString();
                       pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                }
            }

            return stgetenviamail;
        }


public void guardarEnBD() {
            try
            {
                inter.guardarEnBD();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public boolean existeDireccionC(int ClaveTercero) {
            try
            {
                blexisteDireccionC = inter.existeDireccionC(ClaveTercero);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return blexisteDireccionC;
        }
public void sincroniza() {
            try
            {
                // Logs before the remote call, so the message appears even when the call fails.
                System.out.println("Verificando Sincronizacion desde la comandera!!");
                inter.sincroniza();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Hashtable getCarteraDeClientesclientes() {
            try
            {   htgetCarteraDeClientesclientes = inter.getCarteraDeClientesclientes();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }

            return htgetCarteraDeClientesclientes;
        }
public void CreaClienteComandera(String parClave) {
            try
            {
                inter.CreaClienteComandera(parClave);
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public void altadecliente() {
            try
            {
                inter.altadecliente();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public void modificarcliente() {
            try
            {
                inter.modificarcliente();
            }
            catch(Exception e)
            {
                   System.out.println(e);
                   mensaje=e.toString();
                   pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
            }
        }

public Vector getListaOtrasFormasDePago()
        {
            // Only loads when the list has not been fetched yet. Later calls return the same
            // Vector instance.
            if(vcgetListaOtrasFormasDePago == null)
            {
                try
                {
                    vcgetListaOtrasFormasDePago = inter.getListaOtrasFormasDePago();
                }
                catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
             }
     return vcgetListaOtrasFormasDePago;
        }

    /**
     * Each search replaces the stored result. After a failure, the results of the previous search
     * are returned.
     */
    public Vector AbreBusquedaBancos(String parCadenaBusqueda) {
            try
            {
                vcAbreBusquedaBancos = inter.AbreBusquedaBancos(parCadenaBusqueda);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return vcAbreBusquedaBancos;
        }

/**
 * Returns the key from the last successful lookup, or null before any, when this lookup fails.
 */
public String ObtieneClaveBanco(String parNombreBanco)
{
            try
            {
                stObtieneClaveBanco = inter.ObtieneClaveBanco(parNombreBanco);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
               
           return stObtieneClaveBanco;
        }

public boolean GuardaPagoChequeComandera(int parClaveCuentaNota,String FolioCheque,String Monto,String claveBanco,String NombreCliente,String Observaciones,String FechaCheque,String Propina,int personas,int ventaEspecial) {
           // Stays false when the print check or the remote call throws, so a false result covers
           // both a server refusal and a failed call.
           boolean resultado = false;
            try
            {
                // Whatever `Formato.imprimeCuentaPago` returns goes to the server unchanged,
                // except that 1 is sent as -1. Keep this mapping in step with
                // `GuardaPagoAnticipoComandera`, which does the same.
                int imprime=Formato.imprimeCuentaPago("pago",this);
                if(imprime==1)
                    imprime=-1;
                // `subcajero` is read from this object, not passed in, so it must be set before a
                // payment is saved.
                resultado=inter.GuardaPagoChequeComandera(parClaveCuentaNota,FolioCheque,Monto,claveBanco,NombreCliente,Observaciones,FechaCheque,Propina,subcajero,imprime,personas,ventaEspecial);
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return(resultado);
        }

    public String ObtieneClaveSucursal(String parNombreSucursal) {
        // Loads the branch list on first use. If that load fails, the null check below returns ""
        // instead of iterating.
        getListaSucursales();
        if (vcgetListaSucursales == null) 
            return "";
        // Linear scan in list order. If two entries share a branch name, the first one's key is
        // returned. An empty list or no match gives "".
        for (int i = 0; i < vcgetListaSucursales.size(); i++) {
            Hashtable h = (Hashtable) vcgetListaSucursales.get(i);
            // Concatenating with "" turns a missing "sucursal" value into the text "null", so the
            // comparison never throws on that side. `parNombreSucursal` itself must be non-null. A
            // matching entry must carry a "clavesucursal" value, or toString throws here outside
            // any catch.
            if (parNombreSucursal.equals(h.get("sucursal") + ""))
                return h.get("clavesucursal").toString();
        }
        return "";
    }

    public Vector getListaSucursales()
         {
              // Cached after the first successful load, so the branch list is not refreshed while
              // this object lives.
              if(vcgetListaSucursales == null)
              {
                  try
                  {
                     vcgetListaSucursales = inter.getListaSucursales();
                  }
                  catch (Exception e){
                       System.out.println(e);
                       mensaje=e.toString();
                       pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                 }
               }
          return vcgetListaSucursales;
          }
    public Vector getListaSucursalesDomicilio()
            {
                 // Cached separately from `vcgetListaSucursales`. Loading one list does not load
                 // the other.
                 if(vcgetListaSucursalesDomicilio == null)
                 {
                     try
                     {
                        vcgetListaSucursalesDomicilio = inter.getListaSucursalesDomicilio();
                     }
                     catch (Exception e){
                          System.out.println(e);
                          mensaje=e.toString();
                          pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                    }
                  }
             return vcgetListaSucursalesDomicilio;
                 
             }

    /**
     * Not cached. Every call queries the server with the given filters.
     */
    public Vector AbreBusquedaVales(String FechaVale,Boolean SoloAbiertos,String ClaveAnticipo,String claveSuc) {
        try
        {
            vcAbreBusquedaVales = inter.AbreBusquedaVales(FechaVale,SoloAbiertos,ClaveAnticipo,claveSuc);
        }
        catch (Exception e){
                 System.out.println(e);
                 mensaje=e.toString();
                 pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
           }
       return vcAbreBusquedaVales;
    }

    public boolean MostrarCatalogoTerminales() {
        // Loaded once. Only a fetched value, true or false, is cached; a failure leaves it null.
        if (blMostrarCatalogoTerminales == null){
            try
            {
                blMostrarCatalogoTerminales = inter.MostrarCatalogoTerminales();
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
                     // Returning false here is needed because `blMostrarCatalogoTerminales` is
                     // still null after a failure, and the unboxing in the return below would
                     // throw NullPointerException. The field stays null, so the next call asks the
                     // server again.
                     return false;
               }
        }
        return blMostrarCatalogoTerminales;
    }
    
      public Vector CatalogoTerminales() {
        // Cached like the other catalogues. A failed or null fetch is retried on the next call.
        if (vcCatalogoTerminales == null){
            try
            {
                vcCatalogoTerminales = inter.CatalogoTerminales();
            }
            catch (Exception e){
                     System.out.println(e);
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
        }
        return vcCatalogoTerminales;
    }

    public boolean GuardaPagoAnticipoComandera(int parClaveCuentaNota,String FolioAnticipo,String Monto,String NombreCliente,String Observaciones,String Sucursal,String tempClaveControl, int personas,Double ClaveSucursalAnticipo,int ventaEspecial) {
           boolean resultado = false;
            try
            {
                // Same remapping as for cheque payments: a result of 1 is sent as -1, and any
                // other value is passed through.
                int imprime=Formato.imprimeCuentaPago("pago",this);
                if(imprime==1)
                    imprime=-1;
                // `ClaveSucursalAnticipo` is a boxed `Double` and is handed on as received,
                // including null.
                resultado=inter.GuardaPagoAnticipoComandera(parClaveCuentaNota,FolioAnticipo,Monto,NombreCliente,Observaciones,Sucursal,tempClaveControl,subcajero,imprime,personas,ClaveSucursalAnticipo,ventaEspecial);
            }
            catch (Exception e){
                     // Unlike the other methods, this one logs the full stack trace rather than
                     // only the exception text.
                     e.printStackTrace();
                     mensaje=e.toString();
                     pdv_2.cdmensajeDesconexion.showAndWait(); if(!pdv_2.cdmensajeDesconexion.reconexion) System.exit(-1); else pdv_2.cdmensajeDesconexion.reconexion=false;
               }
           return(resultado);
        }

}
