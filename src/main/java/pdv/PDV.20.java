package pdv;

import general.ConfirmationDialog;
import general.Formato;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.layout.Pane;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    public ObservableList<TablaNotas> datos;
    public ObservableList<TablaNotas> datosResumen;
    public cajeroVirtual oCajeroV;
    private Pane root;
    public String pass, passwordOriginal;
    public String numeroMesa = "0";
    String mesaQuitar, notaQuitar;
    String claveProducto;
    int estado;
    int tipoVenta;

    int cantidadSeparaciones = 0;
    public boolean autoriza = false;

    /**
     * Opens the table in numeroMesa for the current user. If the table has sub-accounts, the user
     * first picks or adds one. If the table is taken by someone else, the release prompt is shown
     * instead.
     */
    public void capturoNumeroMesa(boolean desdeInteface) {
        oCajeroV.htCuentasMesa.clear();
        // numeroMesa is rewritten below with the sub-account suffix; this copy keeps the parent
        // number for the "parent.account" label built later.
        final String numeroMesa2 = numeroMesa;
        Integer mmi = 0;
        cantidadSeparaciones = 0;
        if (oCajeroV.tieneSubMesas(Double.parseDouble(numeroMesa.toString()))) {
            Double padre = Double.parseDouble(numeroMesa.toString());
            System.out.println("El padre es: " + padre);
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), padre + "|   Cuentas Separadas" + "\nSeleccione cta de mesa: " + numeroMesa, 3, oCajeroV, this);
            confirmationDialog.setSide(Side.BOTTOM);
            confirmationDialog.setOwnerEffect(createGreyOutEffect());
            confirmationDialog.showAndWait();
            int mesa = confirmationDialog.getMesa();
            System.out.println("El numero de mesa seleccionado es: " + mesa);
            // 0 from the dialog leaves without touching the table, -1 adds a new account to the
            // group, and any other value picks that account.
            if (mesa == 0) {
                return;
            } else if (mesa == -1) { // Anadir una mesa al grupo
                oCajeroV.htCuentasMesa.clear();
                Hashtable htmh = oCajeroV.getMesasHijo();
                Enumeration enuMH = htmh.keys();
                Double i = 1.0;
                while (enuMH.hasMoreElements()) {
                    Double hijo = new Double(enuMH.nextElement().toString());
                    System.out.println("Hijo: " + hijo);
                    Double papaDelHijo = new Double(htmh.get(hijo).toString());
                    System.out.println("papaDelHijo: " + papaDelHijo);
                    System.out.println("padre: " + numeroMesa);
                    if (papaDelHijo.compareTo(new Double(numeroMesa)) == 0) {
                        // Keeps the highest child number whose parent is this table; i stays 1.0
                        // when no child matches.
                        if (hijo >= i) {
                            i = hijo;
                        }
                    }
                }
                // Takes the digits after the parent number and skips one padding zero. For
                // example, parent "5" with highest child 5002 gives "02", so mmi becomes 3 and the
                // new account is 5003.
                String mm = i.intValue() + "";
                mm = mm.substring(mm.indexOf(numeroMesa) + numeroMesa.length() + 1, mm.length());
                mmi = new Integer(mm).intValue() + 1;
                String mesaFin = "0";
                // Sub-accounts append a three-digit suffix: table 12 account 3 gives "12003",
                // account 15 gives "12015".
                if (mmi.compareTo(10) < 0) {
                    mesaFin = numeroMesa + "00" + mmi;
                } else {
                    mesaFin = numeroMesa + "0" + mmi;
                }
                oCajeroV.htCuentasMesa.put(mesaFin, numeroMesa);
                System.out.println("Las mesas que se guardarán serán: " + oCajeroV.htCuentasMesa);
                numeroMesa = mesaFin;
                oCajeroV.capturoMesa(new Integer(numeroMesa));
                estado = 0;
                oCajeroV.colocaPersonas(1);
                desdeInteface = false;
            } else if (mesa < 10) {
                numeroMesa = numeroMesa + "00" + mesa;
            } else {
                numeroMesa = numeroMesa + "0" + mesa;
            }
        }
        String quien = oCajeroV.quienOcupaMesa(new Integer(numeroMesa));
        boolean valida = false;
        // From the interface only a free table ("NADIE") is accepted; otherwise a table held by
        // this waiter is accepted too.
        if (desdeInteface) {
            if (quien.equals("NADIE")) {
                valida = true;
            }
        } else if (quien.equals("MESERO " + oCajeroV.mesero) || quien.equals("NADIE")) {
            valida = true;
        }
        System.out.println("numeroMesa:" + numeroMesa);
        System.out.println("desdeInteface:" + desdeInteface);
        System.out.println("quien:" + quien);
        if (valida) {
            oCajeroV.capturoMesa(new Integer(numeroMesa));
            estado = 0;
            if (oCajeroV.mesas(new Integer(numeroMesa)) || oCajeroV.mesaConNotaAbonada()) {
                System.out.println("El tipo de venta es: " + oCajeroV.nota.get("tipoVenta"));
                // The note must hold tipoVenta and estado as Integer, or these casts fail.
                tipoVenta = ((Integer) oCajeroV.nota.get("tipoVenta")).intValue();
                estado = ((Integer) oCajeroV.nota.get("estado")).intValue();
                System.out.println("Debe desplegar la Nota: " + oCajeroV.nota);
                despliegaNota(oCajeroV.nota);
            }
            int edo = ((Integer) oCajeroV.nota.get("estado")).intValue();
            System.out.println("El estado de la mesa es: " + edo);
            if (edo == 4) {
                if (oCajeroV.solicitarContinuarSinCorte()) {
                    pidePassword(null, 12, "&&Continuar sin corte");
                    // autoriza is read right after pidePassword; without it the table is not
                    // opened.
                    if (!autoriza) {
                        return;
                    }
                }
                String numeroMesaTemp = numeroMesa;
                if (!oCajeroV.esSubMesa(Double.parseDouble(numeroMesa)) && oCajeroV.htCuentasMesa.isEmpty()) {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(), "Mesa Nueva # " + numeroMesa + "\nNo. Personas", 0, oCajeroV, this);
                    confirmationDialog.setSide(Side.BOTTOM);
                    confirmationDialog.setOwnerEffect(createGreyOutEffect());
                    confirmationDialog.showAndWait();
                    final Integer personas = confirmationDialog.getPersonas();
                    final String nombreMesa = confirmationDialog.getNombreMesa();
                    int mesero = Formato.obtenEntero(pass);
                    // These roles may assign another waiter from the dialog, and only when setting
                    // VENTAS 30 is on. Everyone else opens the table under the number in pass.
                    if ((oCajeroV.esCajero(passwordOriginal) || oCajeroV.esEncargado(passwordOriginal) || oCajeroV.esGerente(passwordOriginal) || oCajeroV.esSupervisor(passwordOriginal)) && oCajeroV.dameValor("VENTAS", "30")) {
                        mesero = Formato.obtenEntero(confirmationDialog.getMesero());
                    }
                    System.out.println("El mesero seleccionado fue: " + mesero);
                    boolean ctasSeparadas = confirmationDialog.isSeparadas();
                    // Zero people resets the screen and reloads the table list instead of opening
                    // the table.
                    if (personas.compareTo(0) == 0) {
                        inicializa();
                        cargaMesasSec1();
                        return;
                    }
                    System.out.println("El numero de personas es: " + personas + ", Selecciono con ctas separadas: " + ctasSeparadas);
                    if (ctasSeparadas) {
                        System.out.println("Entro a las cuentas separadas");
                        oCajeroV.htCuentasMesa.clear();
                        // One account per person under this table. The first one, suffix 001,
                        // becomes the current table with one person.
                        for (int i = 1; i <= personas.intValue(); i++) {
                            if (i < 10) {
                                oCajeroV.htCuentasMesa.put(numeroMesa + "00" + i, numeroMesa);
                            } else {
                                oCajeroV.htCuentasMesa.put(numeroMesa + "0" + i, numeroMesa);
                            }
                        }
                        System.out.println("Las mesas que se guardarán serán: " + oCajeroV.htCuentasMesa);
                        numeroMesaTemp = numeroMesa + "001";
                        numeroMesa = numeroMesa + "001";

                        oCajeroV.capturoMesa(new Integer(numeroMesa));

                        estado = 0;
                        oCajeroV.colocaPersonas(1);
                        oCajeroV.colocaNombreMesa(nombreMesa);

                    } else {
                        oCajeroV.colocaPersonas(personas.intValue());
                        oCajeroV.colocaNombreMesa(nombreMesa);
                        if (oCajeroV.nota.get("nombremesa") != null && !oCajeroV.nota.get("nombremesa").equals("")) {
                            this.setNombreCliente("" + oCajeroV.nota.get("nombremesa"));
                        }
                    }
                    oCajeroV.colocaMesero(mesero);
                    System.out.println("El mesero finalmente quedo: " + oCajeroV.nota.get("mesero"));
                } else {
                    oCajeroV.colocaPersonas(1);
                    if (oCajeroV.nota.containsKey("mesero")){
                        // The logged-in waiter is set only when the note has waiter 0 and the user
                        // holds none of the supervising roles.
                        if (Formato.obtenEntero(oCajeroV.nota.get("mesero").toString()) == 0){
                            if (!oCajeroV.esCajero(passwordOriginal) && !oCajeroV.esEncargado(passwordOriginal) && !oCajeroV.esGerente(passwordOriginal) && !oCajeroV.esSupervisor(passwordOriginal)) {
                                oCajeroV.colocaMesero(Formato.obtenEntero(pass));
                            }
                        }
                    }

                    // htCuentasMesa is only filled in this call when an account was added (mesa
                    // -1), so the label is parent "." mmi, e.g. "5.3".
                    if (!oCajeroV.htCuentasMesa.isEmpty()) {
                        numeroMesaTemp = numeroMesa2 + "." + mmi;
                    } else {

                        // The parent comes back as a Double such as 5.0, so the text before "."
                        // gives "5"; table 5002 then yields "5.02".
                        numeroMesaTemp = oCajeroV.getMesaPadre(Double.parseDouble(numeroMesa)).toString();
                        numeroMesaTemp = numeroMesaTemp.substring(0, numeroMesaTemp.indexOf("."));
                        numeroMesaTemp = numeroMesaTemp + "." + numeroMesa.substring(numeroMesa.indexOf(numeroMesaTemp) + numeroMesaTemp.length() + 1, numeroMesa.length());
                    }

                }
                // Both grids are refilled with 20 blank rows before the table label is set.
                datos.clear();
                for (int i = 0; i < 20; i++) {
                    datos.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
                }
                datosResumen.clear();
                for (int i = 0; i < 20; i++) {
                    datosResumen.add(new TablaNotas("", "", "", "", "", null, "", "", "", "", "", "", ""));
                }
                setMesa(Formato.formatoMesa(numeroMesaTemp));
            }
            System.out.println("capturoNumeroMesa edo:" + edo);
            // Only these states rebuild the interface; in the others the note is loaded but the
            // screen is left as is.
            if (edo == 4 || edo == 0 || edo == 12  || edo == 2) {
                estableceInterfaz();
            }
        } else {
            System.out.println("La mesa esta ocupada");
            despliegaQuitar("Mesa", quien);
            // An occupied table is recorded in mesaQuitar with an empty note.
            notaQuitar = "";
            mesaQuitar = numeroMesa;
        }
    }

    /**
     * Appends one row for the open note of an occupied table to listadoMesas.
     */
    void colocaTotalNotaEnListadoMesa(int numeroMesa, Vector listadoMesas, Hashtable notasCajero, Hashtable mesasCajero) {

        // mesasCajero maps the table number to the key of its note in notasCajero.
        Hashtable notaTemporal = (Hashtable) notasCajero.get((Integer) mesasCajero.get(new Integer(numeroMesa)));
        Vector vectorTemporal = new Vector();
        // Vector.add(index, value) inserts rather than replaces. Starting from six nulls and
        // adding in rising index order, each value lands at its own index and pushes a trailing
        // null ahead. Skipped indexes (0, 7, and 4 when table names are off) stay null.
        vectorTemporal.setSize(6);
        vectorTemporal.add(1, "OCUPADA");

        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        vectorTemporal.add(3, new Integer(numeroMesa).toString());
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        // The waiter id is parsed from its text form, so the note may hold it as Integer or
        // String.
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        vectorTemporal.add(6, "" + Integer.parseInt("" + notaTemporal.get("numero")));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        // Package products are left out of the item count; the other quantities are summed as
        // decimals.
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        // The average per person is computed only when personas is above zero, e.g. 300.00 over 4
        // gives 75.00. Otherwise both columns get the number 0, not formatted text.
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        // Keeps fechaabre from its first space onward, so the text must contain a space.
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        // Whole minutes since opening, truncated: 150000 ms gives 2.
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }

    /**
     * Row for takeaway, delivery or platform notes, laid out like the table rows.
     */
    void colocaServicioNotaEnListadoMesa(Hashtable notaTemporal, Vector listadoMesas) {
        System.out.println("nota Temporal: " + notaTemporal);
        Vector vectorTemporal = new Vector();
        vectorTemporal.setSize(6);
        // Type 2 shows LLEVAR, 3 and 5 show DOMICILIO, and 7 shows PLATAFORMA/ plus the app
        // description. Any other type leaves column 1 null.
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 2) {
            vectorTemporal.add(1, "LLEVAR");
        }
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 3 || ((Integer) notaTemporal.get("tipoVenta")).intValue() == 5) {
            vectorTemporal.add(1, "DOMICILIO");
        }
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() == 7) {
            String subapp = "PLATAFORMA/";
            Hashtable n = (Hashtable) notaTemporal.get("notasAplicacion");
            // Without notasAplicacion the row shows an error text in place of the platform name.
            subapp = n != null ? subapp + n.get("descripcion").toString() : "ERROR: APP NO CARGADA REINICIE";
            vectorTemporal.add(1, subapp);
        }
        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        // Types 2, 3 and 5 show "ventaexterna -- numero" in column 3; the others show numero
        // alone.
        if (((Integer) notaTemporal.get("tipoVenta")).intValue() != 2 && ((Integer) notaTemporal.get("tipoVenta")).intValue() != 3 && ((Integer) notaTemporal.get("tipoVenta")).intValue() != 5) {
            vectorTemporal.add(3, new Integer(((Integer) notaTemporal.get("numero")).intValue()).toString());
        } else {
            vectorTemporal.add(3, new Integer(((Integer) notaTemporal.get("ventaexterna")).intValue()).toString() + " -- " + new Integer(((Integer) notaTemporal.get("numero")).intValue()).toString());
        }
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        vectorTemporal.add(6, "" + Integer.parseInt("" + notaTemporal.get("numero")));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }

    /**
     * Same row layout as the occupied-table row, except the table number goes through formatoMesa
     * and column 6 stays null.
     */
    void colocaNotaCuentasSeparadasEnListadoMesa(int numeroMesa, Vector listadoMesas, Hashtable notasCajero, Hashtable mesasCajero) {

        Hashtable notaTemporal = (Hashtable) notasCajero.get((Integer) mesasCajero.get(new Integer(numeroMesa)));
        Vector vectorTemporal = new Vector();
        vectorTemporal.setSize(6);
        vectorTemporal.add(1, "CUENTAS SEPARADAS");

        vectorTemporal.add(2, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue()));
        vectorTemporal.add(3, Formato.formatoMesa(new Integer(numeroMesa).toString()));
        if (oCajeroV.manejaNombreMesa()) {
            vectorTemporal.add(4, notaTemporal.get("nombremesa"));
        }
        vectorTemporal.add(5, "" + oCajeroV.obtenMesero(Integer.parseInt("" + notaTemporal.get("mesero"))));
        double articulos = 0;
        Hashtable cantidades = (Hashtable) notaTemporal.get("cantidades");
        for (Enumeration e = cantidades.keys(); e.hasMoreElements();) {
            String claveProducto = e.nextElement().toString();
            if (!oCajeroV.catalogo.esProductoPaquete(claveProducto)) {
                articulos += Formato.obtenDouble(cantidades.get(claveProducto).toString());
            }
        }
        vectorTemporal.add(8, articulos);
        if (Formato.obtenEntero(notaTemporal.get("personas").toString()) > 0) {
            vectorTemporal.add(9, Formato.obtenEntero(notaTemporal.get("personas").toString()));
            vectorTemporal.add(10, Formato.formatoDinero(((Double) notaTemporal.get("total")).doubleValue() / Formato.obtenDouble(notaTemporal.get("personas").toString())));
        } else {
            vectorTemporal.add(9, 0);
            vectorTemporal.add(10, 0);
        }
        vectorTemporal.add(11, notaTemporal.get("fechaabre").toString().substring(notaTemporal.get("fechaabre").toString().indexOf(" ")));

        // Minutos transcurridos desde la apertura
        Date fechaAbre = Formato.obtenerFecha(notaTemporal.get("fechaabre").toString());
        vectorTemporal.add(12, (new Date().getTime() - fechaAbre.getTime()) / 1000 / 60);
        listadoMesas.addElement(vectorTemporal);
    }

}
