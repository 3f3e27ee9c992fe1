package rmi;

import general.Barras;
import general.Formato;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import pdv.PDV;

import selteLio.Catalogo;

/**
 * Client-side wrapper over the remote interface held in inter. Every remote method follows one
 * failure rule: print the exception, store its text in mensaje, show the disconnection dialog,
 * then either end the process with exit code -1 or, if reconexion was set, clear that flag and
 * return a fallback value. Successful calls leave mensaje unchanged. pdv_2 must be non-null by the
 * time any remote call fails, because every catch block dereferences it.
 */
public class cajeroVirtual {
    public Catalogo catalogo;
    public String mensaje;
    public int intaltadeclienteComandera;
    /**
     * Must be assigned before any remote method runs, since none of them checks it for null.
     */
    interfaceRmi inter;
    public double subcajero;
    public Vector vcgetListaSucursales = null;
    public Vector vcCargaAnticipo;
    public Vector vcgetIPFactura = null;
    Hashtable htgetPreciosProductos = new Hashtable();
    public Hashtable htClaveProductoPaqueteComparacionPrecios = new Hashtable();
    public Hashtable htProductoRelacionPizzas = new Hashtable();
    public Hashtable htgInformacionBasicaFacturacion = null;
    public Hashtable htgImpuestos = null;
    public Hashtable htggetIDsFacturacion = new Hashtable();
    public Hashtable htcalculatotalImpuestosNotaFacturacionComandera = new Hashtable();
    String stgetInsertXMLFacturacionComandera = "";
    /**
     * Starts at 0.0, so getClaveControl returns 0.0 if the first fetch fails and the user
     * reconnects.
     */
    public Double dbgetClaveControl = 0.0;
    public String manejaNombreMesaGlobal = "";
    public boolean manejaNombreM = false;
    /**
     * Null means not fetched yet. getClaveControl retries the remote call on each call until this
     * is non-null.
     */
    private Double claveControl = null;
    private String mensajeComanderaCancelacionPago = null;
    private PDV pdv_2;
    private String idSession = "";

    /**
     * Returns the field rather than a local. After a failed call with reconnection, the caller
     * gets the previous call's result, or null if no call has succeeded yet.
     */
    public Vector CargaAnticipo(String ClaveAnticipo, String claveSucursal, String Sucursal) {
        try {
            vcCargaAnticipo = inter.CargaAnticipo(ClaveAnticipo, claveSucursal, Sucursal);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            // The reconexion flag is read only after the dialog has been shown. It is reset to
            // false so the next failure again depends on the dialog.
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return vcCargaAnticipo;
    }

    /**
     * Returns "" both when the list is null and when no entry matches. Callers cannot tell a
     * missing branch from an unavailable list.
     */
    public String ObtieneNombreSucursal(Double iClaveSucursal) {
        getListaSucursales();
        if (vcgetListaSucursales == null) {
            return "";
        }
        for (int i = 0; i < vcgetListaSucursales.size(); i++) {
            Hashtable h = (Hashtable) vcgetListaSucursales.get(i);
            // The stored key is parsed as text, so the comparison is numeric. For example, a
            // stored "3" or "3.0" both match an argument of 3.0.
            if ((iClaveSucursal).equals(Double.parseDouble(h.get("clavesucursal") + ""))) {
                return h.get("sucursal").toString();
            }
        }
        return "";
    }

    public void CargaAnticipo_Vencimiento_Expirado(String Query) {
        try {
            inter.CargaAnticipo_Vencimiento_Expirado(Query);
        } catch (Exception e) {

            System.out.println(e);
            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * Returns false both when the server returns false and when the call fails and the user
     * reconnects.
     */
    public boolean GuardaPagoOrfi(int clavenota, String Monto, String Observaciones, String Propina, int personas, int ventaEspecial) {
        boolean resultado = false;
        try {
            int imprime = Formato.imprimeCuentaPago("pago", this);

            // A print result of 1 is sent to the server as -1. All other values pass through
            // unchanged.
            if (imprime == 1) {
                imprime = -1;
            }
            resultado = inter.GuardaPagoOrfi(clavenota, Monto, Observaciones, Propina, subcajero, imprime, personas, ventaEspecial);
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return resultado;
    }

    public void limpiafacturasElectonicasImprimir() {
        try {
            inter.limpiafacturasElectonicasImprimir();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * Fetched once and cached. A failed fetch leaves the field null, so the next call tries the
     * server again.
     */
    public Vector getIPFactura() {
        if (vcgetIPFactura == null) {
            try {
                vcgetIPFactura = inter.getIPFactura();
            } catch (Exception e) {

                System.out.println(e);
                mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }
        return vcgetIPFactura;
    }

    public Hashtable getPreciosProductos() {

        // Stores the catalogue's own table reference, not a copy. catalogo must be non-null.
        htgetPreciosProductos = catalogo.preciosProductos;
        return htgetPreciosProductos;
    }

    public void limpiahtClaveProductoPaquete() {
        // Replaces the table instead of clearing it. Anyone still holding the old reference keeps
        // its old contents.
        htClaveProductoPaqueteComparacionPrecios = new Hashtable();
    }

    public Hashtable getProductoRelacionPizzas() {
        // Shares the catalogue's table reference, as getPreciosProductos does.
        htProductoRelacionPizzas = catalogo.productoRelacionPizzas;
        return htProductoRelacionPizzas;
    }

    public void aceptarPagoEfectivoFacturarComandera() {
        try {
            inter.aceptarPagoEfectivoFacturarComandera();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void actualizaClientesCorreos(Hashtable correosCambiosEstado, Hashtable correosNuevos, int Clavecliente) {
        try {
            inter.actualizaClientesCorreos(correosCambiosEstado, correosNuevos, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void eliminaClienteCorreo(Hashtable correosElimnarClienteCorreo, int Clavecliente) {
        try {
            inter.eliminaClienteCorreo(correosElimnarClienteCorreo, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void actualizaNuevoClienteCorreoBD(Hashtable correosNuevos, int Clavecliente) {
        try {
            inter.actualizaNuevoClienteCorreoBD(correosNuevos, Clavecliente);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public void clienteNuevoComandera() {
        try {
            inter.clienteNuevoComandera();
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    /**
     * On failure with reconnection, returns the previous call's result, or 0 if no call has
     * succeeded.
     */
    public int altadeclienteComandera(Hashtable datosClientes, Hashtable dirClientes) {
        try {
            intaltadeclienteComandera = inter.altadeclienteComandera(datosClientes, dirClientes);
        } catch (Exception e) {

            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return intaltadeclienteComandera;
    }

    public void modificarClienteComandera(Hashtable datosClientes, Hashtable dirClientes) {
        try {
            inter.modificarClienteComandera(datosClientes, dirClientes);
        } catch (Exception e) {
            System.out.println(e);

            mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
    }

    public Hashtable getInformacionBasicaFacturacion(boolean generaNuevoFolio) {
        try {
            // The session key is "COM_", then iddisco(), then "_", then idSession. On failure, the
            // previous table or null is returned.
            this.htgInformacionBasicaFacturacion = this.inter.getInformacionBasicaFacturacion(generaNuevoFolio, "COM_" + this.iddisco() + "_" + this.idSession);
        } catch (Exception e) {
            e.printStackTrace();

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }
        return this.htgInformacionBasicaFacturacion;
    }

    /**
     * Returns 0 when the call fails and the user reconnects.
     */
    public int agregaFolioFiscal() {
        int folioRegresar = 0;
        try {
            folioRegresar = this.inter.agregaFolioFiscal();
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return folioRegresar;
    }

    /**
     * Cached after the first non-null result. Later calls never reach the server again.
     */
    public Hashtable getImpuestos() {
        if (this.htgImpuestos == null) {
            try {
                this.htgImpuestos = this.inter.getImpuestos();
            } catch (Exception e) {
                System.out.println(e);
                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.htgImpuestos;
    }

    /**
     * On failure, returns the previous result or the initial "".
     */
    public String getInsertXMLFacturacionComandera(Vector v, String query, String cadenaXML) {
        try {
            this.stgetInsertXMLFacturacionComandera = this.inter.getInsertXMLFacturacionComandera(v, query, cadenaXML);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.stgetInsertXMLFacturacionComandera;
    }

    /**
     * On failure, returns the previous table. Before any success, this is the empty table the
     * field starts with.
     */
    public Hashtable getIDsFacturacion(String idDef, String tokenDef, String equipoDef, String serieDef) {
        try {
            this.htggetIDsFacturacion = this.inter.getIDsFacturacion(idDef, tokenDef, equipoDef, serieDef);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.htggetIDsFacturacion;
    }

    /**
     * Returns dbgetClaveControl, not claveControl. If the server returns null, both fields end up
     * null, null is returned, and the next call fetches again.
     */
    public Double getClaveControl() {
        if (this.claveControl == null) {
            try {
                this.claveControl = this.inter.getClaveControl();
                this.dbgetClaveControl = this.claveControl;
            } catch (Exception e) {
                e.printStackTrace();

                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.dbgetClaveControl;
    }

    /**
     * Returns 0 when the call fails and the user reconnects.
     */
    public int getClaveFacturaCajero() {
        int claveFacturaCajero = 0;
        try {
            claveFacturaCajero = this.inter.getClaveFacturaCajero();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return claveFacturaCajero;
    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void insertFacturaPositivaAntesdeTimbrar(Vector vec, String query, String timbrado) {
        try {
            this.inter.insertFacturaPositivaAntesdeTimbrar(vec, query, timbrado);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void insertFacturasDespuesdeTimbrar(Vector vec1, Vector vec2, String query, String querie, String cadenaXML, String timbrado, File archivoPDF) {
        try {
            this.inter.insertFacturasDespuesdeTimbrar(vec1, vec2, query, querie, cadenaXML, timbrado, archivoPDF);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * No status is returned. After reconnecting, the caller learns of a failure only through
     * mensaje.
     */
    public void deleteFacturaNoTimbrada(int claveFactura) {
        try {
            this.inter.deleteFacturaNoTimbrada(claveFactura);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void registraFolioElectronico() {
        try {
            this.inter.registraFolioElectronico();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void colocaFacturaNotaComandera(int numeroFactura, int claveNota) {
        try {
            this.inter.colocaFacturaNotaComandera(numeroFactura, claveNota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void quitaFacturaNotaComandera(int numeroFactura, int claveNota) {
        try {
            this.inter.quitaFacturaNotaComandera(numeroFactura, claveNota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void agregaFacturaComandera(Hashtable factura, boolean nuevo) {
        try {
            this.inter.agregaFacturaComandera(factura, nuevo);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    public void modificaFacturaComandera(Hashtable factura) {
        try {
            this.inter.modificaFacturaComandera(factura);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * On failure, returns the previous table. Before any success, this is the empty table the
     * field starts with.
     */
    public Hashtable calculatotalImpuestosNotaFacturacionComandera(int clavenota, Hashtable notaV) {
        try {
            this.htcalculatotalImpuestosNotaFacturacionComandera = this.inter.calculatotalImpuestosNotaFacturacionComandera(clavenota, notaV);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.htcalculatotalImpuestosNotaFacturacionComandera;
    }

    public void guardaArchivo(String urlArchivo, byte[] filedata) {
        try {
            this.inter.guardaArchivo(urlArchivo, filedata);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * The parameter mensaje shadows the field. The catch block writes the field through
     * this.mensaje.
     */
    public void mandaComentarioABarras(String mensaje, Vector barras, int clavenota) {
        try {
            this.inter.mandaComentarioABarras(mensaje, barras, clavenota);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * Runs locally through Barras, with no remote call and no disconnection dialog.
     */
    public Vector getNombresBarras() {
        return Barras.getNombresBarras();
    }

    /**
     * Returns false when the call fails and the user reconnects.
     */
    public boolean PuedeFacturarPropina() {
        boolean puedeFacturarPropina = false;
        try {
            puedeFacturarPropina = this.inter.PuedeFacturarPropina();
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return puedeFacturarPropina;
    }

    /**
     * manejaNombreMesaGlobal marks whether the value has been fetched. "" means not yet;
     * "ACTUALIZADA" is set only after a successful call.
     */
    public boolean manejaNombreMesa() {
        if (this.manejaNombreMesaGlobal.equals("")) {
            try {
                // Both fields are assigned inside the try block. A failure leaves the marker at
                // "", so the next call retries, and the result stays at its default of false.
                this.manejaNombreM = this.inter.manejaNombreMesa();
                this.manejaNombreMesaGlobal = "ACTUALIZADA";
            } catch (Exception e) {
                System.out.println(e);

                this.mensaje = e.toString();
                this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
            }
        }

        return this.manejaNombreM;
    }

    public void setNombreMesaComandera(int claveNota, String NombreMesa) {
        try {
            this.inter.setNombreMesaComandera(claveNota, NombreMesa);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

    }

    /**
     * Returns an empty array, not null, when the call fails and the user reconnects.
     */
    public byte[] enviaArchivo(String urlArchivo) {
        byte[] filedata = new byte[0];
        try {
            filedata = this.inter.enviaArchivo(urlArchivo);
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
                if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                    System.exit(-1);
                } else {
                    this.pdv_2.cdmensajeDesconexion.reconexion = false;
                }
        }
        return filedata;
    }

    /**
     * Returns an empty Vector, not null, when the call fails and the user reconnects.
     */
    public Vector existeNombreCliente(String s) {
        Vector existeNombreCliente = new Vector();
        try {
            existeNombreCliente = this.inter.existeNombreCliente(s);
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return existeNombreCliente;
    }

    /**
     * Returns 0.0 when the call fails and the user reconnects.
     */
    public double getAutorizacionFromBaucher(int numeroBaucher) {
        double getAutorizacionFromBaucher = 0.0;
        try {
            getAutorizacionFromBaucher = this.inter.getAutorizacionFromBaucher(numeroBaucher);
        } catch (Exception e) {
            System.out.println(e);

            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return getAutorizacionFromBaucher;
    }

    /**
     * Always asks the server again. On failure, it returns the previous message, or null before
     * any successful call.
     */
    public String getMensajeComanderaCancelacionPago() {
        try {
            this.mensajeComanderaCancelacionPago = this.inter.getMensajeComanderaCancelacionPago();
        } catch (Exception e) {
            System.out.println(e);
            this.mensaje = e.toString();
            this.pdv_2.cdmensajeDesconexion.showAndWait();
            if (!this.pdv_2.cdmensajeDesconexion.reconexion) {
                System.exit(-1);
            } else {
                this.pdv_2.cdmensajeDesconexion.reconexion = false;
            }
        }

        return this.mensajeComanderaCancelacionPago;
    }

}
