/*
 * Holds one nursery's settings: the row id, the nursery id and ten on/off switches for app
 * features such as messages, blog, daily control, activities, dining and notifications. Each field
 * has a plain getter and setter, and nothing is derived or checked.
 */
package com.obbelix.android.apps.wappa.io.model;

/**
 * The nursery's settings row (feature flags). Flags that are not in the JSON stay false.
 */
public class Configuracion {

	/**
	 * idGuaSet uses the same int type as Centro.idGua, and Centro reaches this object through
	 * getConfiguracionGua.
	 */
	private int idSet;
	private int idGuaSet;
	/**
	 * All flags are primitive booleans, so a new instance starts with every feature off until a
	 * setter turns it on.
	 */
	private boolean educadorRootSet;
	private boolean sabados_abiertoSet;
	private boolean calificacionesSet;
	private boolean autorizacionesSet;
	private boolean mensajeSet;
	private boolean blogSet;
	private boolean controlDiarioSet;
	private boolean actividadesSet;
	private boolean comedorSet;
	private boolean notificacionesSet;

	/**
	 * The no-argument constructor leaves every field at its default: ids are 0 and flags are
	 * false.
	 */
	public Configuracion() {
	}

	public int getIdSet() {
		return idSet;
	}

	public int getIdGuaSet() {
		return idGuaSet;
	}

	/**
	 * Boolean getters here are named getX rather than isX.
	 */
	public boolean getEducadorRootSet() {
		return educadorRootSet;
	}

	public boolean getSabados_abiertoSet() {
		return sabados_abiertoSet;
	}

	public boolean getCalificacionesSet() {
		return calificacionesSet;
	}

	public boolean getAutorizacionesSet() {
		return autorizacionesSet;
	}

	public boolean getMensajeSet() {
		return mensajeSet;
	}

	public boolean getBlogSet() {
		return blogSet;
	}

	public boolean getControlDiarioSet() {
		return controlDiarioSet;
	}

	public boolean getActividadesSet() {
		return actividadesSet;
	}

	public boolean getComedorSet() {
		return comedorSet;
	}

	public boolean getNotificacionesSet() {
		return notificacionesSet;
	}

	public void setIdSet(int idSet) {
		this.idSet = idSet;
	}

	public void setIdGuaSet(int idGuaSet) {
		this.idGuaSet = idGuaSet;
	}

	public void setEducadorRootSet(boolean educadorRootSet) {
		this.educadorRootSet = educadorRootSet;
	}

	public void setSabados_abiertoSet(boolean sabados_abiertoSet) {
		this.sabados_abiertoSet = sabados_abiertoSet;
	}

	public void setCalificacionesSet(boolean calificacionesSet) {
		this.calificacionesSet = calificacionesSet;
	}

	public void setAutorizacionesSet(boolean autorizacionesSet) {
		this.autorizacionesSet = autorizacionesSet;
	}

	public void setMensajeSet(boolean mensajeSet) {
		this.mensajeSet = mensajeSet;
	}

	public void setBlogSet(boolean blogSet) {
		this.blogSet = blogSet;
	}

	public void setControlDiarioSet(boolean controlDiarioSet) {
		this.controlDiarioSet = controlDiarioSet;
	}

	public void setActividadesSet(boolean actividadesSet) {
		this.actividadesSet = actividadesSet;
	}

	public void setComedorSet(boolean comedorSet) {
		this.comedorSet = comedorSet;
	}

	public void setNotificacionesSet(boolean notificacionesSet) {
		this.notificacionesSet = notificacionesSet;
	}
}
