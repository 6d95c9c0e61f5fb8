/*
 * Represents a score with an id, a rating string, an enabled flag and the
 * AlumnosGruposEvaluacionesPregunta entries linked to it, and passes them between Android
 * components as a Parcelable. The private Parcel constructor, used by CREATOR, reads the rating,
 * flag, id and list, matching writeToParcel step for step.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Puntuacione implements Parcelable{
	
	private int idPun;
	
	private String calificacionPun;
	
	private boolean isEnabled;
	
	/**
	 * Starts empty because the Parcel constructor fills it with readTypedList rather than
	 * assigning a fresh list.
	 */
	private List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas = new ArrayList<AlumnosGruposEvaluacionesPregunta>();
	
	public Puntuacione() {
		
	}

	public Puntuacione(int idPun) {
		this();
		this.idPun = idPun;
	}
	
	private Puntuacione(Parcel in) {
		// The boolean travels as a one-element array. writeBooleanArray stores the length and the
		// value, readBooleanArray fills this preallocated array of the same length, and isEnabled
		// is taken from index 0.
		boolean valoracion[] = new boolean[1];
		this.calificacionPun = in.readString();
		in.readBooleanArray(valoracion);
		this.isEnabled = valoracion[0];
		this.idPun = in.readInt();
		in.readTypedList(alumnosGruposEvaluacionesPreguntas, AlumnosGruposEvaluacionesPregunta.CREATOR);
	}

	public String getCalificacionPun() {
		return calificacionPun;
	}

	public boolean getIsEnabled() {
		return isEnabled;
	}

	public int getIdPun() {
		return idPun;
	}

	public List<AlumnosGruposEvaluacionesPregunta> getAlumnosGruposEvaluacionesPreguntas() {
		return alumnosGruposEvaluacionesPreguntas;
	}

	public void setCalificacionPun(String calificacionPun) {
		this.calificacionPun = calificacionPun;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setIdPun(int idPun) {
		this.idPun = idPun;
	}

	public void setAlumnosGruposEvaluacionesPreguntas(
			List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas) {
		this.alumnosGruposEvaluacionesPreguntas = alumnosGruposEvaluacionesPreguntas;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(calificacionPun);
		dest.writeBooleanArray(new boolean[]{isEnabled});
		dest.writeInt(idPun);
		dest.writeTypedList(alumnosGruposEvaluacionesPreguntas);
	}
	
	public static final Parcelable.Creator<Puntuacione> CREATOR = new
			Parcelable.Creator<Puntuacione>(){

				@Override
				public Puntuacione createFromParcel(Parcel in) {
					return new Puntuacione(in);
				}

				@Override
				public Puntuacione[] newArray(int size) {
					return new Puntuacione[size];
				}
				
			};

}
