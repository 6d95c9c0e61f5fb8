/*
 * Holds a nursery's identity, contact details, address, flags and dates, plus its settings object
 * and country. It is a plain bean: each of the twenty-one fields has one getter and one setter,
 * and none of them validates or copies anything.
 */
package com.obbelix.android.apps.wappa.io.model;

import java.util.Date;

/**
 * A nursery (Guarderias row) with its settings and country. Kept in WappaBabiesContext, never
 * parcelled.
 */
public class Centro {

	private int idGua;
	private String nombreGua;
	private String guidGua;
	private String telefonoGua;
	private String movilGua;
	private String direccionGua;
	private String poblacionGua;
	private int idProGua;
	/**
	 * The postal code is kept as a String, so leading zeros survive.
	 */
	private String cpGua;
	private String emailGua;
	private String webGua;
	private String codigoGua;
	/**
	 * The boolean fields here have isX getters, unlike the getX flags in Configuracion.
	 */
	private boolean escuelaInfantilGua;
	private int idEmpGua;
	/**
	 * Both the country id and the Pais object are stored, and each setter changes only its own
	 * field, so the two agree only if callers set both.
	 */
	private int idPaisGua;
	/**
	 * This stays null until it is set, so callers that read feature flags through
	 * getConfiguracionGua need a Configuracion to be present.
	 */
	private Configuracion configuracionGua;
	private Pais pais;
	private boolean demoGua;
	private boolean logoGua;
	/**
	 * The dates are java.util.Date references. getFechaAltaGua and getFechaBajaGua hand out the
	 * stored object itself, so changing the returned Date changes this Centro.
	 */
	private Date fechaAltaGua;
	private Date fechaBajaGua;

	/**
	 * Object fields start null, numbers start at 0 and flags start false until the setters fill
	 * them.
	 */
	public Centro() {
	}

	public int getIdGua() {
		return idGua;
	}

	public String getNombreGua() {
		return nombreGua;
	}

	public String getGuidGua() {
		return guidGua;
	}

	public String getTelefonoGua() {
		return telefonoGua;
	}

	public String getMovilGua() {
		return movilGua;
	}

	public String getDireccionGua() {
		return direccionGua;
	}

	public String getPoblacionGua() {
		return poblacionGua;
	}

	public int getIdProGua() {
		return idProGua;
	}

	public String getCpGua() {
		return cpGua;
	}

	public String getEmailGua() {
		return emailGua;
	}

	public String getWebGua() {
		return webGua;
	}

	public String getCodigoGua() {
		return codigoGua;
	}

	public boolean isEscuelaInfantilGua() {
		return escuelaInfantilGua;
	}

	public int getIdEmpGua() {
		return idEmpGua;
	}

	public int getIdPaisGua() {
		return idPaisGua;
	}

	public Configuracion getConfiguracionGua() {
		return configuracionGua;
	}

	public Pais getPais() {
		return pais;
	}

	public boolean isDemoGua() {
		return demoGua;
	}

	public boolean isLogoGua() {
		return logoGua;
	}

	public Date getFechaAltaGua() {
		return fechaAltaGua;
	}

	public Date getFechaBajaGua() {
		return fechaBajaGua;
	}

	public void setIdGua(int idGua) {
		this.idGua = idGua;
	}

	public void setNombreGua(String nombreGua) {
		this.nombreGua = nombreGua;
	}

	public void setGuidGua(String guidGua) {
		this.guidGua = guidGua;
	}

	public void setTelefonoGua(String telefonoGua) {
		this.telefonoGua = telefonoGua;
	}

	public void setMovilGua(String movilGua) {
		this.movilGua = movilGua;
	}

	public void setDireccionGua(String direccionGua) {
		this.direccionGua = direccionGua;
	}

	public void setPoblacionGua(String poblacionGua) {
		this.poblacionGua = poblacionGua;
	}

	public void setIdProGua(int idProGua) {
		this.idProGua = idProGua;
	}

	public void setCpGua(String cpGua) {
		this.cpGua = cpGua;
	}

	public void setEmailGua(String emailGua) {
		this.emailGua = emailGua;
	}

	public void setWebGua(String webGua) {
		this.webGua = webGua;
	}

	public void setCodigoGua(String codigoGua) {
		this.codigoGua = codigoGua;
	}

	public void setEscuelaInfantilGua(boolean escuelaInfantilGua) {
		this.escuelaInfantilGua = escuelaInfantilGua;
	}

	public void setIdEmpGua(int idEmpGua) {
		this.idEmpGua = idEmpGua;
	}

	public void setIdPaisGua(int idPaisGua) {
		this.idPaisGua = idPaisGua;
	}

	public void setConfiguracionGua(Configuracion configuracionGua) {
		this.configuracionGua = configuracionGua;
	}

	public void setPais(Pais pais) {
		this.pais = pais;
	}

	public void setDemoGua(boolean demoGua) {
		this.demoGua = demoGua;
	}

	public void setLogoGua(boolean logoGua) {
		this.logoGua = logoGua;
	}

	public void setFechaAltaGua(Date fechaAltaGua) {
		this.fechaAltaGua = fechaAltaGua;
	}

	public void setFechaBajaGua(Date fechaBajaGua) {
		this.fechaBajaGua = fechaBajaGua;
	}
}
