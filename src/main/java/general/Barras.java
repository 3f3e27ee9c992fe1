/*
 * Holds the bar catalogue in static tables and answers lookups between bar names, bar numbers,
 * ports, sales roles and groups. inicializaBarras must run first. It takes seven tables out of one
 * Hashtable by fixed keys, and every other method reads those fields, so a call made before it, or
 * with a missing key, meets a null table and throws NullPointerException. Numeric keys are held as
 * strings, so int and Integer arguments are turned into their decimal text before the lookup. A
 * missing entry yields "", -1, false or an empty Vector rather than null.
 */
package general;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Barras {

    //Estructuras para barras
    private static Hashtable nombre_numero; //Nombre de la barra -> numero de la barra (ojo, no se imprime)
    private static Hashtable numero_nombre; //a partir del numero de la barra obtener el nombre (ojo, no es el nombre impreso a partir de la Tecla accionada)
    private static Hashtable numero_puerto; //El puerto al que se encuentra conectada la barra
    /**
     * Values are Vectors whose elements parse as ints: 0 matches any sale type and -1 marks a bar
     * that never prints.
     */
    private static Hashtable numero_rol; //El rol de ventas donde esta incluida la barra
    /**
     * getBarrasGrupo and getBarrasGrupoNumero hand back the Vector stored here, not a copy.
     */
    private static Hashtable grupo_barras; //Nombres de grupos a partir de nombre de grupo -> arreglo de numeros de barras
    private static Hashtable grupo_numero; //Numeros de grupos a partir de nombre de grupo -> numero del grupo
    private static Hashtable numero_grupo;//Nombres de grupos a partir de numeros de grupo -> nombre del grupo

    /**
     * Looks the port up by the decimal text of the number, e.g. 3 becomes "3". An unknown bar
     * gives "", which getNombresBarrasQueImprimen keeps, because only "NO" excludes a bar there.
     */
    public static String getPuerto(int numerobarra) {
        String puerto = "";
        if (numero_puerto.containsKey("" + numerobarra)) {
            puerto = numero_puerto.get("" + numerobarra).toString();
        }
        return puerto;
    }

    /**
     * Same lookup as the int form; a null Integer throws NullPointerException at intValue.
     */
    public static String getPuerto(Integer numerobarra) {
        String puerto = "";
        if (numero_puerto.containsKey("" + numerobarra.intValue())) {
            puerto = numero_puerto.get("" + numerobarra.intValue()).toString();
        }
        return puerto;
    }

    public static String getNombre(int numerobarra) {
        String nombre = "";
        if (numero_nombre.containsKey("" + numerobarra)) {
            nombre = numero_nombre.get("" + numerobarra).toString();
        }
        return nombre;
    }

    public static String getNombre(Integer numerobarra) {
        String nombre = "";
        if (numero_nombre.containsKey("" + numerobarra.intValue())) {
            nombre = numero_nombre.get("" + numerobarra.intValue()).toString();
        }
        return nombre;
    }

    /**
     * The text is used as the key unchanged, so "03" does not find bar "3".
     */
    public static String getNombre(String numerobarra) {
        String nombre = "";
        if (numero_nombre.containsKey(numerobarra)) {
            nombre = numero_nombre.get(numerobarra).toString();
        }
        return nombre;
    }

    /**
     * Reverse of getNombre. The stored value is parsed through toString, so it may be held as a
     * String or an Integer; -1 means the name is unknown.
     */
    public static int getNumero(String nombre) {
        int numero = -1;
        if (nombre_numero.containsKey(nombre)) {
            numero = Integer.parseInt(nombre_numero.get(nombre).toString());
        }
        return numero;
    }

    public static int getNumeroDeBarras() {
        return nombre_numero.size();
    }

    /**
     * Order follows Hashtable enumeration and is not sorted.
     */
    public static Vector getNombresBarras() {
        Vector nom = new Vector();
        for (Enumeration e = nombre_numero.keys(); e.hasMoreElements();) {
            nom.addElement(e.nextElement().toString());
        }
        return nom;
    }

    public static Vector getGrupos() {
        Vector nom = new Vector();
        for (Enumeration e = grupo_barras.keys(); e.hasMoreElements();) {
            nom.addElement(e.nextElement().toString());
        }
        return nom;
    }

    /**
     * Keeps a bar when its port is not "NO" and it has no -1 role. A bar with no port entry gets
     * "" from getPuerto and is therefore kept.
     */
    public static Vector getNombresBarrasQueImprimen() {
        Vector nom = new Vector();
        for (Enumeration e = nombre_numero.keys(); e.hasMoreElements();) {
            String nombre = e.nextElement().toString();
            int numero = getNumero(nombre);
            if (!getPuerto(numero).equals("NO") && !esBarraRolNunca("" + numero)) {
                nom.addElement(nombre);
            }
        }
        return nom;
    }

    public static boolean esBarra(String barra) {
        return nombre_numero.containsKey(barra);
    }

    public static boolean esGrupo(String grupo) {
        return grupo_barras.containsKey(grupo);
    }

    /*
     * grupo_barras:
     Nombres de grupos a partir de nombre de grupo -> arreglo de numeros de barras
     */
    public static Vector getNombreGrupos() {
        Vector nom = new Vector();
        for (Enumeration e = grupo_barras.keys(); e.hasMoreElements();) {
            nom.addElement(e.nextElement().toString());
        }
        return nom;
    }

    /**
     * Returns the Vector held in grupo_barras itself, so changes made by the caller alter the
     * table. An unknown group gets a fresh empty Vector.
     */
    public static Vector getBarrasGrupo(String grupo) {
        Vector barras = new Vector();
        if (grupo_barras.containsKey(grupo)) {
            barras = (Vector) grupo_barras.get(grupo);
        }
        return barras;
    }

    /*
     * obtiene las barras de un grupo
     */
    public static Vector getBarrasGrupoNumero(String numerogrupo) {
        // Resolves the number to a group name through numero_grupo, then the name to its bars; a
        // miss at either step leaves the empty Vector.
        Vector barras = new Vector();
        if (numero_grupo.containsKey(numerogrupo)) {
            String nombre = numero_grupo.get(numerogrupo).toString();
            if (grupo_barras.containsKey(nombre)) {
                barras = (Vector) grupo_barras.get(nombre);
            }
        }
        return barras;
    }

    public static int getNumeroGrupo(String grupo) {
        int numero = -1;
        if (grupo_numero.containsKey(grupo)) {
            numero = Integer.parseInt(grupo_numero.get(grupo).toString());
        }
        return numero;
    }

    public static String getNombreGrupo(String numerogrupo) {
        String nombre = "";
        if (numero_grupo.containsKey(numerogrupo)) {
            nombre = numero_grupo.get(numerogrupo).toString();
        }
        return nombre;
    }

    /**
     * Counts the groups that have bar lists, which is the size of grupo_barras and not of
     * grupo_numero.
     */
    public static int getNumeroDeGrupos() {
        return grupo_barras.size();
    }

    /**
     * Scans every role of the bar with no early exit, so role order does not matter; the result is
     * true when a role equals tipoVenta or is 0. E.g. roles ["2","0"] with tipoVenta 5 give true
     * through the 0, and a bar with no role entry gives false. A role whose text is not an integer
     * throws NumberFormatException.
     */
    public static boolean puedoImprimir(String numerobarra, int tipoVenta) {
        boolean imprimir = false;
        if (numero_rol.containsKey(numerobarra)) {
            Vector roles = (Vector) numero_rol.get(numerobarra);
            for (int i = roles.size() - 1; i >= 0; i--) {
                int rol = Integer.parseInt(roles.elementAt(i).toString());
                if (rol == tipoVenta || rol == 0) {
                    imprimir = true;
                }
            }
        }
        return imprimir;
    }

    /*
     * Revisa si la barra tiene el rol -1 (nunca imprime)
     */
    public static boolean esBarraRolNunca(String numerobarra) {
        // A bar without a role entry is not treated as never printing.
        boolean rolnunca = false;
        if (numero_rol.containsKey(numerobarra)) {
            Vector roles = (Vector) numero_rol.get(numerobarra);
            for (int i = roles.size() - 1; i >= 0; i--) {
                int rol = Integer.parseInt(roles.elementAt(i).toString());
                if (rol == -1) {
                    rolnunca = true;
                }
            }
        }
        return rolnunca;
    }

    /**
     * Replaces all seven tables at once by reference; a key absent from infBarras leaves its field
     * null.
     */
    public static void inicializaBarras(Hashtable infBarras) {
        nombre_numero = (Hashtable) infBarras.get("nombre_numero");
        numero_nombre = (Hashtable) infBarras.get("numero_nombre");
        numero_puerto = (Hashtable) infBarras.get("numero_puerto");
        numero_rol = (Hashtable) infBarras.get("numero_rol");
        grupo_barras = (Hashtable) infBarras.get("grupo_barras");
        grupo_numero = (Hashtable) infBarras.get("grupo_numero");
        numero_grupo = (Hashtable) infBarras.get("numero_grupo");
    }
}
