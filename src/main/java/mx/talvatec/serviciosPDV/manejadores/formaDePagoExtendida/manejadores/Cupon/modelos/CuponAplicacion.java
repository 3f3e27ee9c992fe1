/*
 * Mutable holder for one coupon application record. Each field is read and written through its own
 * accessor pair, with no validation and no value derived from another. Int fields start at zero,
 * and every object field, dates and amounts included, stays null until its setter runs. The parent
 * reference links the record to the CuponEncabezado header it belongs to.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos;

import java.math.BigDecimal;
import java.util.Date;

public class CuponAplicacion {
	 
		private int ClaveSucursal;
		private int ClaveControl;
		/**
		 * Kept as long to match CuponEncabezado's ClaveCupon, since narrowing to int would
		 * truncate keys above 2147483647.
		 */
		private long ClaveCupon;
		private Date Fecha;
		private int ClaveUsuario;
		private String NumeroCelular;
		/**
		 * Descuento and pcjeDescuentoSobreNota are stored separately, and nothing here computes
		 * one from the other, so the caller must keep them consistent.
		 */
		private BigDecimal Descuento;
		private int ClaveNota;
		private String Codigo;
		/**
		 * ClaveSucursal/ClaveSucursalAplicacion, ClaveUsuario/claveUsuarioAplicacion and
		 * Fecha/FechaAplicacion are independent pairs, so setting one member never updates its
		 * partner.
		 */
		private int ClaveSucursalAplicacion;
		private Date FechaAplicacion;
		/**
		 * Holds the header object itself, so later changes to that header are visible through
		 * getParent.
		 */
		private CuponEncabezado parent;
		private String Empleado;
		private String nombreSucursalAplicacion;
		private String nombreSucursal;
		private String passwordEmpleado;
		private int claveUsuarioAplicacion;
		private BigDecimal pcjeDescuentoSobreNota;
		/**
		 * Nothing checks that FechaProximoUso falls after FechaUltimoUso, and either may be null.
		 */
		private Date FechaUltimoUso;
		private Date FechaProximoUso;
		
		public int getClaveSucursal() {
			return ClaveSucursal;
		}
		/**
		 * The parameter differs from the field only in case, so the assignment reaches the field
		 * without this. If the field is renamed to lower case, this line would assign the
		 * parameter to itself.
		 */
		public void setClaveSucursal(int claveSucursal) {
			ClaveSucursal = claveSucursal;
		}
		public int getClaveControl() {
			return ClaveControl;
		}
		public void setClaveControl(int claveControl) {
			ClaveControl = claveControl;
		}
		public long getClaveCupon() {
			return ClaveCupon;
		}
		public void setClaveCupon(long claveCupon) {
			ClaveCupon = claveCupon;
		}
		/**
		 * Date getters return the stored object rather than a copy, so mutating the returned Date
		 * changes this record.
		 */
		public Date getFecha() {
			return Fecha;
		}
		public void setFecha(Date fecha) {
			Fecha = fecha;
		}
		public int getClaveUsuario() {
			return ClaveUsuario;
		}
		public void setClaveUsuario(int claveUsuario) {
			ClaveUsuario = claveUsuario;
		}
		public String getNumeroCelular() {
			return NumeroCelular;
		}
		public void setNumeroCelular(String numeroCelular) {
			NumeroCelular = numeroCelular;
		}
		public BigDecimal getDescuento() {
			return Descuento;
		}
		public void setDescuento(BigDecimal descuento) {
			Descuento = descuento;
		}
		public int getClaveNota() {
			return ClaveNota;
		}
		public void setClaveNota(int claveNota) {
			ClaveNota = claveNota;
		}
		public String getCodigo() {
			return Codigo;
		}
		public void setCodigo(String codigo) {
			Codigo = codigo;
		}
		public int getClaveSucursalAplicacion() {
			return ClaveSucursalAplicacion;
		}
		public void setClaveSucursalAplicacion(int claveSucursalAplicacion) {
			ClaveSucursalAplicacion = claveSucursalAplicacion;
		}
		public Date getFechaAplicacion() {
			return FechaAplicacion;
		}
		public void setFechaAplicacion(Date fechaAplicacion) {
			FechaAplicacion = fechaAplicacion;
		}
		public CuponEncabezado getParent() {
			return parent;
		}
		public void setParent(CuponEncabezado parent) {
			this.parent = parent;
		}
		public String getEmpleado() {
			return Empleado;
		}
		public void setEmpleado(String empleado) {
			Empleado = empleado;
		}
		public String getNombreSucursalAplicacion() {
			return nombreSucursalAplicacion;
		}
		public void setNombreSucursalAplicacion(String nombreSucursalAplicacion) {
			this.nombreSucursalAplicacion = nombreSucursalAplicacion;
		}
		public String getNombreSucursal() {
			return nombreSucursal;
		}
		public void setNombreSucursal(String nombreSucursal) {
			this.nombreSucursal = nombreSucursal;
		}
		public String getPasswordEmpleado() {
			return passwordEmpleado;
		}
		public void setPasswordEmpleado(String passwordEmpleado) {
			this.passwordEmpleado = passwordEmpleado;
		}
		public int getClaveUsuarioAplicacion() {
			return claveUsuarioAplicacion;
		}
		public void setClaveUsuarioAplicacion(int claveUsuarioAplicacion) {
			this.claveUsuarioAplicacion = claveUsuarioAplicacion;
		}
		public BigDecimal getPcjeDescuentoSobreNota() {
			return pcjeDescuentoSobreNota;
		}
		public void setPcjeDescuentoSobreNota(BigDecimal pcjeDescuentoSobreNota) {
			this.pcjeDescuentoSobreNota = pcjeDescuentoSobreNota;
		}
		public Date getFechaUltimoUso() {
			return FechaUltimoUso;
		}
		public void setFechaUltimoUso(Date fechaUltimoUso) {
			FechaUltimoUso = fechaUltimoUso;
		}
		public Date getFechaProximoUso() {
			return FechaProximoUso;
		}
		public void setFechaProximoUso(Date fechaProximoUso) {
			FechaProximoUso = fechaProximoUso;
		}
		}
