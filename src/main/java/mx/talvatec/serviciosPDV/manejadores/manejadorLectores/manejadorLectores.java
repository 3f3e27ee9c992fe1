/*
 * Loads a fingerprint reader implementation by reflection from a configured name and offers static
 * entry points to extract features, match fingerprints and run a modal capture dialog. All state
 * is static and shared: the loaded reader, the instance that receives reader events, the dialog of
 * the capture in progress, and the class name last tried. Each entry point builds an instance when
 * no reader is loaded, and constructing one both registers it as the event target and tries to
 * load the reader. A capture wires reader events to the dialog and to this instance's private
 * callbacks, shows the dialog until a callback closes it, then returns the result those callbacks
 * stored on the dialog.
 */
package mx.talvatec.serviciosPDV.manejadores.manejadorLectores;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Window;

import javax.swing.JDialog;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.UI.CapturaHuellaServicioComandera;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.baseLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.EventosLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.PropositoLectura;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.TipoLectura;

import rmi.cajeroVirtual;

public class manejadorLectores {
    
    /**
     * Set only when reflection and the cast succeed; while it is null, every entry point tries to
     * build a new instance.
     */
    public static baseLector manejadorActual = null;
    public static manejadorLectores currentInstance = null;
    /**
     * Callbacks write the captured fingerprint into this dialog, and tomarHuellaSencilla reads it
     * back after the dialog closes.
     */
    public static CapturaHuellaServicioComandera currentUI =null;
    /**
     * Kept so validaManejador can name the class that failed to load.
     */
    public static String manejadorClase =null;
    public static String password ="";
    
    public manejadorLectores(cajeroVirtual oCajeroV)
    {
        // Assigned before loading, so the instance is the event target even if loading fails.
        currentInstance= this;
        String manejadorLector = oCajeroV.dameCadena("LECTOR DE HUELLA", "1");
        generaManejador(manejadorLector);
    }
    
    public void generaManejador(String manejador)
    {
        String paquete = manejador;
        // Takes everything after the first dot, so a value "a.B" becomes "a.B.B"; with no dot,
        // indexOf gives -1 and the whole value is reused, so "X" becomes "X.X".
        String clase = manejador.substring(manejador.indexOf(".")+1);
        String classPackage =  paquete+"." + clase;
        
        try
        {
            String className ="mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores."+classPackage;
            System.out.println("buscando Clase " + className+ "  ");

            // Recorded before forName so the failure message still names the class if loading
            // throws.
            manejadorClase= className;
            Class<?> clazz = Class.forName(className);

            System.out.println("Clase " + className+ " encontrada generando instancia " );

            // Needs a public no-argument constructor; otherwise the exception is caught below and
            // manejadorActual stays null.
            Constructor<?> ctor = clazz.getConstructor();
            Object RetVal = ctor.newInstance();

            System.out.println("Instancia " + className+ " generanda correctamente" );
            System.out.println("Agregando instancia " + className + " a manejadores de servicios" );
            manejadorActual = (baseLector) RetVal;
            // The reader is assigned before it is initialised, so if inicializaLector throws it
            // stays loaded and later calls do not retry construction.
            manejadorActual.inicializaLector();
        }
        catch(Exception ex)
        {
            // Any failure, including a failed cast to baseLector, is only printed; callers find
            // out because manejadorActual is still null.
            System.out.println("Error al intentar generar instancia " + classPackage+ "  ");
            ex.printStackTrace();
        }
    
    }
    public static Object obtieneHuellaManejador(cajeroVirtual oCajeroV,  byte[] data )
    {
        try
        {
            if(manejadorActual==null)
                currentInstance = new manejadorLectores(oCajeroV); 
            
            // Checked again because the constructor may have failed to load a reader.
            if(manejadorActual==null)
            {
                return null;
            }

            return manejadorActual.obtieneHuellaFeatures(data);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }
    
    /**
     * Wraps one stored fingerprint in a single-entry table and counts any non-null, non-empty
     * result from validaHuella as a match; a null result from a missing reader counts as no match.
     */
    public static Boolean validaHuellaSimpleManejador(cajeroVirtual oCajeroV, String llaveElemento, Object huellaComparar , Object huella)
    {   
        Hashtable  huellas = new Hashtable();
        huellas.put(huellaComparar, llaveElemento);
        String data = validaHuellaManejador(oCajeroV,huellas,huella);
        return data!=null&&!data.isEmpty();
    }
    /**
     * Returns null when no reader could be loaded; otherwise it returns whatever the reader's
     * validaHuella gives for the table and sample.
     */
    public static String validaHuellaManejador(cajeroVirtual oCajeroV, Hashtable  huellas , Object huella)
    {
        if(manejadorActual==null)
            currentInstance = new manejadorLectores(oCajeroV);
        
        if(manejadorActual!=null)
        {
            return manejadorActual.validaHuella(huellas,huella);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns byte data for enrollment and the raw object for every other purpose; it returns null
     * when no reader is loaded, when the reader cannot be used, or when the user cancels.
     */
    public static Object tomarHuellaSencilla(Window owner, JDialog dialog,cajeroVirtual oCajeroV,PropositoLectura lectura)
    {
        if(manejadorActual==null)
            currentInstance = new manejadorLectores(oCajeroV);

        if(manejadorActual!=null)
        {
            // Besides the null check, this rejects a reader whose puedeUtilizarLector reports
            // false.
            if(!validaManejador())
                return null;

            password="";

            CapturaHuellaServicioComandera uiCaptura = new CapturaHuellaServicioComandera(owner,dialog);
            uiCaptura.servicioDataPurpose = lectura;
            // Must be set before the listeners and the dialog start, because every callback writes
            // through currentUI.
            currentUI=uiCaptura;

            try
            {
                // Blocks until the dialog closes.
                setupDialogCapturaHuella(uiCaptura);
            }
            finally
            {
                // Stops the reader even if showing the dialog throws.
                manejadorActual.finalizaLector();
            }
            // Must match iniciaCaptura, which starts a byte read only for enrollment, so that the
            // field read here is the one the reader filled.
            if(currentUI.servicioDataPurpose== PropositoLectura.LECTURA_INSCRIPCION)
                return currentUI.huellaColocadaByte;
            return currentUI.huellaColocadaRaw;
        }
        else
        {
            return null;
        }
    }
    public static void setupDialogCapturaHuella(CapturaHuellaServicioComandera uiCaptura)
    {
        // Listeners are removed before being added, so repeated captures do not register the same
        // target twice, and again once the dialog closes, so a closed dialog gets no more events.
        clearListeners(uiCaptura);
        setupListeners(uiCaptura);
        setupDialog(uiCaptura);
        clearListeners(uiCaptura);
    }
    private static void clearListeners(CapturaHuellaServicioComandera capturaHuella)
    {
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_ERROR,capturaHuella);
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_ESTADO,capturaHuella);
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_RESULTADO_RAW,currentInstance);
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_RESULTADO,currentInstance);
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_DESPLIEGUE_IMAGEN,capturaHuella);
        
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_FINALIZA_LECTURA,currentInstance);
        manejadorActual.removeEventListenerLector(EventosLector.LECTOR_INICIALIZADO,currentInstance);
    }
    
    // Los listeners se invocan por nombre de metodo
    private static void setupListeners(CapturaHuellaServicioComandera capturaHuella)
    {
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_ERROR,capturaHuella,"EnviarTexto");
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_ESTADO,capturaHuella,"EnviarTexto");
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_INICIALIZADO,currentInstance,"onLectorInicializado");
        
        // Cancel clears both results before closing, so a cancelled capture returns null even if a
        // fingerprint was already read.
        capturaHuella.noButton.setOnAction
            (new EventHandler<ActionEvent>() 
        {
            public void handle(ActionEvent actionEvent) 
            {
                capturaHuella.huellaColocadaByte= null;
                capturaHuella.huellaColocadaRaw= null;

                currentInstance.onHuellaFinalizacion();
            }
        });
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_FINALIZA_LECTURA,currentInstance,"onHuellaFinalizacion");
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_RESULTADO_RAW,currentInstance,"onHuellaColocadaRaw");
        manejadorActual.addEventListenerLector(EventosLector.LECTOR_RESULTADO,currentInstance,"onHuellaColocadaByte");
 
    }
    private static void setupDialog(CapturaHuellaServicioComandera capturaHuella)
    {
        capturaHuella.setTitle("Validar Huella Digital - Proveedor PDV - "+manejadorActual.nombreManejador());
        // Reading starts before the dialog is shown, so events can arrive before it appears;
        // showAndWait then blocks until a callback closes it.
        iniciaCaptura(capturaHuella);
        capturaHuella.showAndWait();
    }
    private static void iniciaCaptura(CapturaHuellaServicioComandera capturaHuella)
    {
        // Raw reading is the default; only enrollment asks for byte data.
        TipoLectura lectura = TipoLectura.LECTURA_RAW;
        
        if(capturaHuella.servicioDataPurpose== PropositoLectura.LECTURA_INSCRIPCION)
            lectura= TipoLectura.LECTURA_BYTE;
        
        manejadorActual.iniciaLectura(lectura);
    }
    /**
     * Invoked by name when the reader reports a raw result.
     */
    private void onHuellaColocadaRaw(Object huella)
    {
        currentUI.huellaColocadaRaw = huella;
    }
    /**
     * Invoked by name when the reader reports a byte result.
     */
    private void onHuellaColocadaByte(byte[] huella)
    {
        currentUI.huellaColocadaByte = huella;
        
    }
    private void onHuellaFinalizacion()
    {
        // runLater queues the close on the JavaFX application thread, so the close also works when
        // the reader event fires on another thread.
        Platform.runLater(new Runnable() {
            public void run() 
            {
                currentUI.getDialog().close();
            }
        });
    }
    /**
     * Clears both results so the capture returns null, then closes the dialog directly.
     */
    private void onHuellaColocadaError()
    {
        currentUI.huellaColocadaRaw=null;
        currentUI.huellaColocadaByte=null;
        currentUI.getDialog().close();

    }
    private void onLectorInicializado()
    {
        // Only the entry/exit registration purpose shows a prompt once the reader reports it is
        // ready.
        if(currentUI.servicioDataPurpose== PropositoLectura.LECTURA_REGISTRO_ENTRADA)
            currentUI.EnviarTexto("Coloque su dedo para registrar entrada/salida o presione cancelar para salir");

    }
    /**
     * Prints diagnostics and returns false when no reader was loaded or when the loaded reader
     * reports that it cannot be used.
     */
    private static boolean validaManejador()
    {
        if(manejadorActual==null)
        {
            System.out.println(" El manejador " + manejadorClase + " no pudo ser generado");
            System.out.println(" Por favor revise que los drivers y las librerias correspondientes se encuentren instalados");

            return false;
        }
        else if(!manejadorActual.puedeUtilizarLector())
        {
            System.out.println(" El lector asociado al manejador " + manejadorClase +" no pudo ser inicializado");
            System.out.println(" Por favor revise que los drivers y las librerias correspondientes se encuentren correctamente instalados");
            System.out.println(" Adicionalmente revise que el lector se encuentre conectado correctamente");

            return false;
        }
        return true;
    }
}
