/*
 * Keeps an activity question: its id, its text, the id of its BloqueActividades block, that block
 * object, and a list of AlumnosGruposPreguntasActividade entries. These are parceled for transfer
 * between Android components. CREATOR builds instances through the private Parcel constructor,
 * which reads the values in the order writeToParcel wrote them: id, text, block id, block, list.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PreguntasActividade implements Parcelable{
	
	private int idPre;
	private String cuestionPre;
	private int idBloPre;
	private BloqueActividades bloqueActividade;
	/**
	 * Empty at construction so the Parcel constructor can append the restored entries. Setting a
	 * different list replaces this reference.
	 */
	private List<AlumnosGruposPreguntasActividade> alumnosGruposPreguntasActividades = new ArrayList<AlumnosGruposPreguntasActividade>();

	public PreguntasActividade() {

	}

	public PreguntasActividade(int idPre) {
		this();
		this.idPre = idPre;
	}

	private PreguntasActividade(Parcel in) {
		this.idPre = in.readInt();
		this.cuestionPre = in.readString();
		this.idBloPre = in.readInt();
		// readParcelable takes the block's class name from the parcel and loads it with the given
		// loader, here Grupos's. A block that was null when written with writeParcelable reads
		// back as null.
		this.bloqueActividade = in.readParcelable(Grupos.class.getClassLoader());
		in.readTypedList(alumnosGruposPreguntasActividades, AlumnosGruposPreguntasActividade.CREATOR);
	}

	public int getIdPre() {
		return idPre;
	}


	public String getCuestionPre() {
		return cuestionPre;
	}


	public int getIdBloPre() {
		return idBloPre;
	}	

	public BloqueActividades getBloqueActividade() {
		return bloqueActividade;
	}

	public List<AlumnosGruposPreguntasActividade> getAlumnosGruposPreguntasActividades() {
		return alumnosGruposPreguntasActividades;
	}

	public void setIdPre(int idPre) {
		this.idPre = idPre;
	}

	public void setCuestionPre(String cuestionPre) {
		this.cuestionPre = cuestionPre;
	}

	public void setIdBloPre(int idBloPre) {
		this.idBloPre = idBloPre;
	}

	public void setBloqueActividade(BloqueActividades bloqueActividade) {
		this.bloqueActividade = bloqueActividade;
	}

	public void setAlumnosGruposPreguntasActividades(
			List<AlumnosGruposPreguntasActividade> alumnosGruposPreguntasActividades) {
		this.alumnosGruposPreguntasActividades = alumnosGruposPreguntasActividades;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * idPre and idBloPre are both ints with the string written between them, so that string must
	 * stay in place for the constructor to read each int into the right field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idPre);
		dest.writeString(cuestionPre);
		dest.writeInt(idBloPre);
		dest.writeParcelable(bloqueActividade, flags);
		dest.writeTypedList(alumnosGruposPreguntasActividades);
	}

	public static final Parcelable.Creator<PreguntasActividade> CREATOR = new
			Parcelable.Creator<PreguntasActividade>() {

				@Override
				public PreguntasActividade createFromParcel(Parcel in) {
					return new PreguntasActividade(in);
				}

				@Override
				public PreguntasActividade[] newArray(int size) {
					return new PreguntasActividade[size];
				}

			};

}
