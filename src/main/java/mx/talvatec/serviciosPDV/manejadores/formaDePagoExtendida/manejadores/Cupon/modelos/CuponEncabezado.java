/*
 * Mutable holder for a coupon header: its name, discount percentage, minimum and maximum note
 * amounts, frequency, type, state, product key and validity dates. Accessors read and write the
 * fields with no checks. Several accessor names differ from their fields: Porcentaje is reached
 * through the PorcentajeDescuento pair, MinNota and MaxNota through ImporteMinimoNota and
 * ImporteMaximoNota, and Frecuencia through FrecuenciaAplicacion.
 */
package mx.talvatec.serviciosPDV.manejadores.formaDePagoExtendida.manejadores.Cupon.modelos;

import java.math.BigDecimal;
import java.util.Date;

public class CuponEncabezado
{
	private int ClaveSucursal;
	private int ClaveControl;
	/**
	 * A long, matching the ClaveCupon kept in each CuponAplicacion that points back to this
	 * header.
	 */
	private long ClaveCupon;
	private String Nombre;
	private BigDecimal Porcentaje;
	/**
	 * No check keeps MinNota at or below MaxNota, or either one non-negative, and both stay null
	 * until set.
	 */
	private BigDecimal MaxNota;
	private BigDecimal MinNota;
	private String Frecuencia;
	private String TipoCupon;
	/**
	 * An int that defaults to zero when never set.
	 */
	private int Estado;
	private String ClaveProducto;
	/**
	 * Nothing checks that FechaInicial precedes FechaFinal.
	 */
	private Date FechaInicial;
	private Date FechaFinal;
	
	public int getClaveSucursal() {
		return ClaveSucursal;
	}
	public void setClaveSucursal(int claveSucursal) {
		ClaveSucursal = claveSucursal;
	}
	public int getClaveControl() {
		return ClaveControl;
	}
	public void setClaveControl(int claveControl) {
		ClaveControl = claveControl;
	}
	public String getNombre() {
		return Nombre;
	}
	public void setNombre(String nombre) {
		Nombre = nombre;
	}
	public BigDecimal getPorcentajeDescuento() {
		return Porcentaje;
	}
	public void setPorcentajeDescuento(BigDecimal porcentaje) {
		Porcentaje = porcentaje;
	}
	public BigDecimal getImporteMaximoNota() {
		return MaxNota;
	}
	/**
	 * This overload takes a value and assigns MaxNota, with the same effect as
	 * setImporteMaximoNota. A call with an argument therefore writes the field instead of reading
	 * it.
	 */
	public void getImporteMaximoNota(BigDecimal maxNota) {
		MaxNota = maxNota;
	}
	public BigDecimal getImporteMinimoNota() {
		return MinNota;
	}
	public void setImporteMinimoNota(BigDecimal minNota) {
		MinNota = minNota;
	}
	public void setImporteMaximoNota(BigDecimal maxNota) {
		MaxNota = maxNota;
	}
	public String getFrecuenciaAplicacion() {
		return Frecuencia;
	}
	public void setFrecuenciaAplicacion(String frecuencia) {
		Frecuencia = frecuencia;
	}
	public String getTipoCupon() {
		return TipoCupon;
	}
	public void setTipoCupon(String tipoCupon) {
		TipoCupon = tipoCupon;
	}
	public int getEstado() {
		return Estado;
	}
	public void setEstado(int estado) {
		Estado = estado;
	}
	public String getClaveProducto() {
		return ClaveProducto;
	}
	public void setClaveProducto(String claveProducto) {
		ClaveProducto = claveProducto;
	}
	public long getClaveCupon() {
		return ClaveCupon;
	}
	public void setClaveCupon(long claveCupon) {
		ClaveCupon = claveCupon;
	}
	public Date getFechaInicial() {
		return FechaInicial;
	}
	public void setFechaInicial(Date fechaInicial) {
		FechaInicial = fechaInicial;
	}
	public Date getFechaFinal() {
		return FechaFinal;
	}
	public void setFechaFinal(Date fechaFinal) {
		FechaFinal = fechaFinal;
	}
	
}
