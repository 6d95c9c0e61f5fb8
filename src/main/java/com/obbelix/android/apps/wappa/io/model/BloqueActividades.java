/*
 * Holds one block of activity questions (its id, name, question list and course links) and moves
 * it between Android components as a Parcel. The private parcel constructor reads idBlo, nombreBlo
 * and the two typed lists in the same sequence that writeToParcel writes them, so adding a field
 * means changing both methods at once.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of activity questions with its course links. Parcel order as declared.
 */
public class BloqueActividades implements Parcelable {

	private int idBlo;
	private String nombreBlo;
	/**
	 * Both lists start empty so the parcel constructor can fill them with readTypedList, which
	 * adds into an existing list rather than creating one.
	 */
	private List<PreguntasActividade> preguntasActividades = new ArrayList<PreguntasActividade>();
	private List<BloquesCurso> bloquesCurso = new ArrayList<BloquesCurso>();

	/**
	 * Parcel looks up this static field by name to rebuild instances.
	 */
	public static final Creator<BloqueActividades> CREATOR = new Creator<BloqueActividades>() {
		@Override
		public BloqueActividades createFromParcel(Parcel in) {
			return new BloqueActividades(in);
		}

		@Override
		public BloqueActividades[] newArray(int size) {
			return new BloqueActividades[size];
		}
	};

	public BloqueActividades() {
	}

	private BloqueActividades(Parcel in) {
		this.idBlo = in.readInt();
		this.nombreBlo = in.readString();
		in.readTypedList(this.preguntasActividades, PreguntasActividade.CREATOR);
		in.readTypedList(this.bloquesCurso, BloquesCurso.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idBlo);
		dest.writeString(this.nombreBlo);
		dest.writeTypedList(this.preguntasActividades);
		dest.writeTypedList(this.bloquesCurso);
	}

	public void setIdBlo(int idBlo) {
		this.idBlo = idBlo;
	}

	public void setNombreBlo(String nombreBlo) {
		this.nombreBlo = nombreBlo;
	}

	public void setPreguntasActividades(List<PreguntasActividade> preguntasActividades) {
		this.preguntasActividades = preguntasActividades;
	}

	public void setBloquesCurso(List<BloquesCurso> bloquesCurso) {
		this.bloquesCurso = bloquesCurso;
	}
}
