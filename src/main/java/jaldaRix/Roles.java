/*
 * Holds static role tables shared across the process and checks whether a user holds a role,
 * either directly or through a role that the requested one lists.
 */
package jaldaRix;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Roles {

    static Hashtable roles = new Hashtable();
    static Hashtable rolesUsuario = new Hashtable();

    /**
     * Example: roles maps "admin" to "ventas|compras" and the user's Vector holds "compras", so
     * validarRoles("admin", user) is true. Listed roles are checked one level deep only, and
     * unknown users give false.
     */
    public static boolean validarRoles(String rol, String claveusuario) {
        if (!rolesUsuario.isEmpty() && rolesUsuario.containsKey(claveusuario)) {
            Vector usuario = (Vector) rolesUsuario.get(claveusuario);
            if (usuario != null && usuario.contains(rol)) {
                return true;
            } else if (roles.containsKey(rol) && usuario != null) {
                StringTokenizer st = new StringTokenizer(roles.get(rol).toString(), "|");
                while (st.hasMoreElements()) {
                    if (usuario.contains(st.nextElement())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each table is replaced only when its key is present; otherwise the previous table stays.
     */
    public static void llenarRoles(Hashtable hRoles) {
        if (hRoles.containsKey("roles")) {
            roles = (Hashtable) hRoles.get("roles");
        }
        if (hRoles.containsKey("rolesUsuario")) {
            rolesUsuario = (Hashtable) hRoles.get("rolesUsuario");
        }
    }
}
