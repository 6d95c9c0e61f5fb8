/*
 * Holds one activity record and passes it between Android components as a Parcelable.
 * writeToParcel writes the id, the text fields, the date, the group id, the nested Grupos and the
 * Recurso list in a fixed order. The private Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The per-student answer list is never written, so an unparcelled
 * copy always starts with that list empty. Getters return the live lists and setters replace them,
 * so callers share the list objects.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Actividade implements Parcelable {
	
	private int idAct;
	private String descripcionAct;
	private Date fechaAct;
	private String palabrasAct;
	private String consejosAct;
	private int idGruAct;
	private Grupos grupo;

	private List<Recurso> recursos= new ArrayList();
	private List<AlumnosGruposPreguntasActividade> alumnosGruposPreguntasActividades= new ArrayList();
	


	/**
	 * Android calls CREATOR to rebuild instances, and readParcelable or readTypedList in other
	 * models use it to read this class back.
	 */
	public static final Creator<Actividade> CREATOR = new Creator<Actividade>() {
		@Override
		public Actividade createFromParcel(Parcel in) {
			return new Actividade(in);
		}

		@Override
		public Actividade[] newArray(int size) {
			return new Actividade[size];
		}
	};

	/**
	 * empty constructor
	 */
	public Actividade() {	}

	/**
	 * Build an activity from parcel
	 * @param in Parcel
	 */
	private Actividade(Parcel in) {
		// Build activity from parcel
		this.idAct = in.readInt();
		// Each read must mirror the write order in writeToParcel exactly; swapping two reads of
		// the same type would put values in the wrong fields without any error.
		this.descripcionAct = in.readString();
		// The Date is sent as a Serializable, so a null date written by writeToParcel is read back
		// as null.
		this.fechaAct = (Date) in.readSerializable();
		this.palabrasAct = in.readString();
		this.consejosAct = in.readString();
		this.idGruAct = in.readInt();
		this.grupo = in.readParcelable(Grupos.class.getClassLoader());
		// The field initializer has already created an empty ArrayList, and readTypedList fills it
		// with the parcelled Recurso items.
		in.readTypedList(this.recursos,
				Recurso.CREATOR);

	}

	public Actividade(int idAct) {
		this();
		this.idAct=idAct;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Method use to save the activity object into parcel, when this happen
	 * all atributes except alumnosGruposPreguntasActividades are save into parcel object
	 * @param dest Parcel
	 * @param flags int
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idAct);
		dest.writeString(this.descripcionAct);
		dest.writeSerializable(this.fechaAct);
		dest.writeString(this.palabrasAct);
		dest.writeString(this.consejosAct);
		dest.writeInt(this.idGruAct);
		dest.writeParcelable(this.grupo, flags);
		dest.writeTypedList(this.recursos);
	}

	public int getIdAct() {
		return idAct;
	}

	public String getDescripcionAct() {
		return descripcionAct;
	}

	public Date getFechaAct() {
		return fechaAct;
	}

	public String getPalabrasAct() {
		return palabrasAct;
	}

	public String getConsejosAct() {
		return consejosAct;
	}

	public int getIdGruAct() {
		return idGruAct;
	}

	public Grupos getGrupo() {
		return grupo;
	}

	public List<Recurso> getRecursos() {
		return recursos;
	}

	public List<AlumnosGruposPreguntasActividade> getAlumnosGruposPreguntasActividades() {
		return alumnosGruposPreguntasActividades;
	}

	public void setIdAct(int idAct) {
		this.idAct = idAct;
	}

	public void setDescripcionAct(String descripcionAct) {
		this.descripcionAct = descripcionAct;
	}

	public void setFechaAct(Date fechaAct) {
		this.fechaAct = fechaAct;
	}

	public void setPalabrasAct(String palabrasAct) {
		this.palabrasAct = palabrasAct;
	}

	public void setConsejosAct(String consejosAct) {
		this.consejosAct = consejosAct;
	}

	public void setIdGruAct(int idGruAct) {
		this.idGruAct = idGruAct;
	}

	public void setGrupo(Grupos grupo) {
		this.grupo = grupo;
	}

	public void setRecursos(List<Recurso> recursos) {
		this.recursos = recursos;
	}

	public void setAlumnosGruposPreguntasActividades(List<AlumnosGruposPreguntasActividade> alumnosGruposPreguntasActividades) {
		this.alumnosGruposPreguntasActividades = alumnosGruposPreguntasActividades;
	}
}
