package mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.EventosLector;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.TipoLectura;

/**
 * Base of the fingerprint reader plug-ins. manejadorLectores loads a subclass by name
 * (lectores.&lt;paquete&gt;.&lt;Clase&gt;, public constructor without arguments) and talks to the
 * reader only through these methods.
 *
 * Listeners are an object and the name of one of its methods, which may be private. A subclass
 * sends an event with enviaEvento; every method registered for it is called with the event's
 * arguments (none, or one: the text, the raw result, the bytes ...), in the order of
 * registration.
 */
public abstract class baseLector {

    private final Hashtable<EventosLector, Vector<Object[]>> listeners = new Hashtable<EventosLector, Vector<Object[]>>();

    public abstract void inicializaLector();

    public abstract void finalizaLector();

    public abstract boolean puedeUtilizarLector();

    public abstract String nombreManejador();

    /**
     * Starts a capture. Its result arrives later as LECTOR_RESULTADO_RAW (the reader's object) or
     * LECTOR_RESULTADO (bytes), and LECTOR_FINALIZA_LECTURA ends it.
     */
    public abstract void iniciaLectura(TipoLectura tipo);

    /**
     * Fingerprint object built from stored bytes, comparable by validaHuella.
     */
    public abstract Object obtieneHuellaFeatures(byte[] datos);

    /**
     * Compares huella with the keys of huellas (stored fingerprints) and returns the value of the
     * first one that matches, or null when none does.
     */
    public abstract String validaHuella(Hashtable huellas, Object huella);

    public void addEventListenerLector(EventosLector evento, Object destino, String metodo) {
        Vector<Object[]> lista = listeners.get(evento);
        if (lista == null) {
            lista = new Vector<Object[]>();
            listeners.put(evento, lista);
        }
        lista.add(new Object[]{destino, metodo});
    }

    /**
     * Removes every method of destino registered for the event.
     */
    public void removeEventListenerLector(EventosLector evento, Object destino) {
        Vector<Object[]> lista = listeners.get(evento);
        if (lista == null) {
            return;
        }
        synchronized (lista) {
            for (int i = lista.size() - 1; i >= 0; i--) {
                if (lista.get(i)[0] == destino) {
                    lista.remove(i);
                }
            }
        }
    }

    /**
     * Calls the methods registered for the event. A listener that fails is reported and the rest
     * are still called.
     */
    protected void enviaEvento(EventosLector evento, Object... argumentos) {
        Vector<Object[]> lista = listeners.get(evento);
        if (lista == null) {
            return;
        }
        // A copy, so a listener may add or remove listeners while the event is sent.
        Object[] registrados = lista.toArray();
        for (Object registrado : registrados) {
            Object destino = ((Object[]) registrado)[0];
            String nombre = (String) ((Object[]) registrado)[1];
            Method metodo = buscaMetodo(destino.getClass(), nombre, argumentos);
            if (metodo == null) {
                System.out.println("baseLector: " + destino.getClass().getName() + " no tiene el metodo " + nombre
                        + " con " + argumentos.length + " argumento(s) para " + evento);
                continue;
            }
            try {
                metodo.setAccessible(true);
                metodo.invoke(destino, argumentos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Method buscaMetodo(Class<?> clase, String nombre, Object[] argumentos) {
        for (Class<?> c = clase; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(nombre) || m.getParameterCount() != argumentos.length) {
                    continue;
                }
                Class<?>[] tipos = m.getParameterTypes();
                boolean coincide = true;
                for (int i = 0; i < tipos.length; i++) {
                    if (argumentos[i] != null && !tipos[i].isInstance(argumentos[i])) {
                        coincide = false;
                    }
                }
                if (coincide) {
                    return m;
                }
            }
        }
        return null;
    }
}
