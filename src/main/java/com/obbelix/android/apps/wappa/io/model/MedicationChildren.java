/*
 * Extends the medication record with a link id and a nested Alumno, and appends both after the
 * base fields in the parcel. The Parcel constructor passes to the base constructor, whose call to
 * readFromParcel dispatches to the override here. The base fields are read first, then idAlMal and
 * alumno.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicationChildren extends Medicacion {

	/**
	 * These fields must stay without initializers. Field initializers run after super(in) returns,
	 * so an initializer here would overwrite the value already read from the parcel.
	 */
	private long idAlMal;
	private Alumno alumno;
	
	public MedicationChildren(){
		super();
	}


	public MedicationChildren(long idMedic) {
		super(idMedic);
	}
	
	protected MedicationChildren(Parcel in) {
		super(in);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		idAlMal = in.readLong();
		alumno = in.readParcelable(Alumno.class.getClassLoader());
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);		
		dest.writeLong(idAlMal);
		dest.writeParcelable(alumno, flags);
	}

	public long getIdAlMal() {
		return idAlMal;
	}
	
	public Alumno getAlumno() {
		return alumno;
	}

	public void setIdAlMal(long idAlMal) {
		this.idAlMal = idAlMal;
	}

	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}
	
	
	public static final Parcelable.Creator<MedicationChildren> CREATOR = new Parcelable.Creator<MedicationChildren>() {

		@Override
		public MedicationChildren createFromParcel(Parcel in) {
			return new MedicationChildren(in);
		}

		@Override
		public MedicationChildren[] newArray(int size) {
			return new MedicationChildren[size];
		}
		
	};

}
