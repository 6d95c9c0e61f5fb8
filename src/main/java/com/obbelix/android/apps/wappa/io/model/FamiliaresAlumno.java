/*
 * Joins one relative to one child and moves that link through Android parcels. It holds the two
 * ids, a data-check flag, the Alumno and Familiare objects themselves and a list of
 * FamiliaresAlumnosAutorizacione. writeToParcel and the private parcel constructor behind CREATOR
 * share one sequence, with the flag wrapped in a one-element boolean array and the list written as
 * a typed list.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Link between a relative and a child. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
public class FamiliaresAlumno implements Parcelable {

	private long idFal;
	/**
	 * idAluFal and idFamFal sit next to the alumno and familiare objects, but separate setters
	 * fill each, so nothing here ties an id to its object.
	 */
	private long idAluFal;
	private long idFamFal;
	private boolean comprobacion_datosFal;
	private Alumno alumno;
	private Familiare familiare;
	/**
	 * Starts empty so the parcel constructor can pass it straight to readTypedList, which fills
	 * the given list.
	 */
	private List<FamiliaresAlumnosAutorizacione> familiaresAlumnosAutorizaciones = new ArrayList<FamiliaresAlumnosAutorizacione>();

	public static final Creator<FamiliaresAlumno> CREATOR = new Creator<FamiliaresAlumno>() {
		@Override
		public FamiliaresAlumno createFromParcel(Parcel in) {
			return new FamiliaresAlumno(in);
		}

		@Override
		public FamiliaresAlumno[] newArray(int size) {
			return new FamiliaresAlumno[size];
		}
	};

	public FamiliaresAlumno() {
	}

	private FamiliaresAlumno(Parcel in) {
		boolean[] mBooleanArray = new boolean[1];
		this.idFal = in.readLong();
		this.idAluFal = in.readLong();
		this.idFamFal = in.readLong();
		// The one-slot buffer must match the one-element array written in writeToParcel, or
		// readBooleanArray does not fill it.
		in.readBooleanArray(mBooleanArray);
		this.comprobacion_datosFal = mBooleanArray[0];
		this.alumno = in.readParcelable(Alumno.class.getClassLoader());
		this.familiare = in.readParcelable(Familiare.class.getClassLoader());
		// Needs the element type's CREATOR, and comes last because the list is the last thing
		// writeToParcel writes.
		in.readTypedList(this.familiaresAlumnosAutorizaciones, FamiliaresAlumnosAutorizacione.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idFal);
		dest.writeLong(this.idAluFal);
		dest.writeLong(this.idFamFal);
		dest.writeBooleanArray(new boolean[] { this.comprobacion_datosFal });
		dest.writeParcelable(this.alumno, flags);
		dest.writeParcelable(this.familiare, flags);
		dest.writeTypedList(this.familiaresAlumnosAutorizaciones);
	}

	public long getIdFal() {
		return idFal;
	}

	public long getIdAluFal() {
		return idAluFal;
	}

	public long getIdFamFal() {
		return idFamFal;
	}

	public boolean getComprobacion_datosFal() {
		return comprobacion_datosFal;
	}

	public Familiare getFamiliare() {
		return familiare;
	}

	public void setIdFal(long idFal) {
		this.idFal = idFal;
	}

	public void setIdAluFal(long idAluFal) {
		this.idAluFal = idAluFal;
	}

	public void setIdFamFal(long idFamFal) {
		this.idFamFal = idFamFal;
	}

	public void setComprobacion_datosFal(boolean comprobacion_datosFal) {
		this.comprobacion_datosFal = comprobacion_datosFal;
	}

	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}

	public void setFamiliare(Familiare familiare) {
		this.familiare = familiare;
	}

	public void setFamiliaresAlumnosAutorizaciones(List<FamiliaresAlumnosAutorizacione> familiaresAlumnosAutorizaciones) {
		this.familiaresAlumnosAutorizaciones = familiaresAlumnosAutorizaciones;
	}
}
