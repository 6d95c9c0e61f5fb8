/*
 * Holds a question text with its own id, an area id, the Area object and a list of
 * AlumnosGruposEvaluacionesPregunta entries, and moves them between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor use the same sequence: text, area
 * id, question id, the typed list, then the Area.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Pregunta implements Parcelable{
	
	private int idPre;
	private String cuestionPre;
	private int idArePre;
	private Area area;
	/**
	 * Initialized empty so that readTypedList in the Parcel constructor has a list to add into.
	 * The setter swaps in the caller's list as it is.
	 */
	private List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas = new ArrayList<AlumnosGruposEvaluacionesPregunta>();
	
	public Pregunta() {
		
	}

	public Pregunta(int idPre) {
		this();
		this.idPre = idPre;
	}
	
	/**
	 * Unlike the field order, the text is read first and the question id third. Swapping the two
	 * int reads would silently exchange idArePre and idPre, since both are plain ints.
	 */
	private Pregunta(Parcel in) {
		this.cuestionPre 	= in.readString();
		this.idArePre 		= in.readInt();
		this.idPre 			= in.readInt();
		in.readTypedList(alumnosGruposEvaluacionesPreguntas, AlumnosGruposEvaluacionesPregunta.CREATOR);
		this.area = in.readParcelable(Area.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cuestionPre);
		dest.writeInt(idArePre);
		dest.writeInt(idPre);
		dest.writeTypedList(alumnosGruposEvaluacionesPreguntas);
		dest.writeParcelable(area, flags);
	}

	public String getCuestionPre() {
		return cuestionPre;
	}


	public int getIdArePre() {
		return idArePre;
	}


	public int getIdPre() {
		return idPre;
	}
	
	public List<AlumnosGruposEvaluacionesPregunta> getAlumnosGruposEvaluacionesPreguntas() {
		return alumnosGruposEvaluacionesPreguntas;
	}


	public Area getArea() {
		return area;
	}


	public void setCuestionPre(String cuestionPre) {
		this.cuestionPre = cuestionPre;
	}


	public void setIdArePre(int idArePre) {
		this.idArePre = idArePre;
	}


	public void setIdPre(int idPre) {
		this.idPre = idPre;
	}

	public void setAlumnosGruposEvaluacionesPreguntas(
			List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas) {
		this.alumnosGruposEvaluacionesPreguntas = alumnosGruposEvaluacionesPreguntas;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public static final Parcelable.Creator<Pregunta> CREATOR = new
			Parcelable.Creator<Pregunta>(){
				@Override
				public Pregunta createFromParcel(Parcel in) {
					return new Pregunta(in);
				}
				
				@Override
				public Pregunta[] newArray(int size) {
					return new Pregunta[size];
				}
				
			};
	

}
