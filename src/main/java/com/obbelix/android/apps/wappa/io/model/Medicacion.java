package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base medication model. Subclasses add their own fields after these in the parcel, so they must
 * call the super read and write first.
 */
public class Medicacion implements Parcelable, Cloneable{
	private long idMedic;
	private String dosisMedic;
	private String horarioMedic;
	private boolean neveraMedic;
	private String nombreMedic;
	
	public Medicacion() {
		super();
	}
	
	public Medicacion(long idMedic) {
		this();
		this.idMedic = idMedic;
	}
	/**
	 * readFromParcel can be overridden, so a subclass's version runs here, before that subclass's
	 * field initialisers. An initialiser on a subclass field would overwrite the value just read.
	 */
	protected Medicacion(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		// The flag is parcelled as a one-element array. The read array must have the same length
		// as the written one.
		boolean[] _persistedBooleans = new boolean[1];
		idMedic = in.readLong();
		dosisMedic = in.readString();
		horarioMedic = in.readString();
		in.readBooleanArray(_persistedBooleans);
		neveraMedic = _persistedBooleans[0];
		nombreMedic = in.readString();
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idMedic);
		dest.writeString(dosisMedic);
		dest.writeString(horarioMedic);
		dest.writeBooleanArray(new boolean[] { neveraMedic });
		dest.writeString(nombreMedic);
	}		
	
	@Override
	public int describeContents() {
		return 0;
	}

	/*Metodo para clonar elementos*/
	@Override
 	public Object clone() {

            // Shallow copy: a clone shares referenced objects with the original. Returns null if
            // cloning is refused.
            Object obj=null;
		try {
			obj=super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(" no se puede duplicar");
		}
		return obj;
	}	

	/*T O D O S  L O S  G E T T T T T T T T T T T T*/	
	public long getIdMedic() {
		return idMedic;
	}

	public String getDosisMedic() {
		return dosisMedic;
	}

	public String getHorarioMedic() {
		return horarioMedic;
	}

	public boolean isNeveraMedic() {
		return neveraMedic;
	}

	public String getNombreMedic() {
		return nombreMedic;
	}

	/*T O D O S  L O S  S E T T T T T T T T T T T T T*/	
	
	public void setIdMedic(long idMedic) {
		this.idMedic = idMedic;
	}

	public void setDosisMedic(String dosisMedic) {
		this.dosisMedic = dosisMedic;
	}

	public void setHorarioMedic(String horarioMedic) {
		this.horarioMedic = horarioMedic;
	}

	public void setNeveraMedic(boolean neveraMedic) {
		this.neveraMedic = neveraMedic;
	}

	public void setNombreMedic(String nombreMedic) {
		this.nombreMedic = nombreMedic;
	}	
	

}
