/*
 * Holds one authorized person linked to a student and passes it between Android components as a
 * Parcelable. It stores ids, a document number, full name, relation, two phone numbers and the
 * Alumno, and also offers a shallow clone. The Parcel constructor delegates to readFromParcel,
 * which must read the fields in exactly the order writeToParcel writes them.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonasAutorizadas implements Parcelable, Cloneable{

	private String dniPer;
	private long idAluPer;
	private int idPer;
	private String nombreApellidosPer;
	private String relacionPer;
	private String telefono1per;
	private String telefono2per;
	private Alumno alumno;

	public PersonasAutorizadas(){
		super();
	}
	public PersonasAutorizadas(int idPer){
		this();
		this.idPer = idPer;
	}
	
	/**
	 * Calls the public, overridable readFromParcel. A subclass override would run here, before
	 * that subclass's own field initializers and constructor body.
	 */
	protected PersonasAutorizadas(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		dniPer = in.readString();
		idAluPer = in.readLong();
		idPer = in.readInt();
		nombreApellidosPer = in.readString();
		relacionPer = in.readString();
		telefono1per = in.readString();
		telefono2per = in.readString();
		// alumno is written with writeParcelable, so it may be null and then reads back as null.
		alumno = in.readParcelable(Sistema.class.getClassLoader());
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dniPer);
		dest.writeLong(idAluPer);
		dest.writeInt(idPer);
		dest.writeString(nombreApellidosPer);
		dest.writeString(relacionPer);
		dest.writeString(telefono1per);
		dest.writeString(telefono2per);
		dest.writeParcelable(alumno, flags);
	}	
	
	/*Metodo para clonar elementos*/
	@Override
 	public Object clone() {

     Object obj=null;
		try {
			// Object.clone makes a shallow field-by-field copy, so the copy shares the same Alumno
			// instance and changes to that student show in both. This class implements Cloneable,
			// so the call succeeds; if it ever threw, the method would return null.
			obj=super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(" no se puede duplicar");
		}
		return obj;
	}
	
		/*TODO LOS GETTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT*/
	public String getDniPer() {
		return dniPer;
	}

	public long getIdAluPer() {
		return idAluPer;
	}

	public int getIdPer() {
		return idPer;
	}

	public String getNombreApellidosPer() {
		return nombreApellidosPer;
	}

	public String getRelacionPer() {
		return relacionPer;
	}

	public String getTelefono1per() {
		return telefono1per;
	}

	public String getTelefono2per() {
		return telefono2per;
	}
	
	public Alumno getAlumno() {
		return alumno;
	}

	
	/*TODO LOS SSSSSSSSSSSSSSSSSSSEEEEEEEEEEEEEEEEEEEEEEETTTTTTTTT*/
	public void setDniPer(String dniPer) {
		this.dniPer = dniPer;
	}

	public void setIdAluPer(long idAluPer) {
		this.idAluPer = idAluPer;
	}

	public void setIdPer(int idPer) {
		this.idPer = idPer;
	}

	public void setNombreApellidosPer(String nombreApellidosPer) {
		this.nombreApellidosPer = nombreApellidosPer;
	}

	public void setRelacionPer(String relacionPer) {
		this.relacionPer = relacionPer;
	}

	public void setTelefono1per(String telefono1per) {
		this.telefono1per = telefono1per;
	}

	public void setTelefono2per(String telefono2per) {
		this.telefono2per = telefono2per;
	}
	
	
	
	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PersonasAutorizadas> CREATOR = new Parcelable.Creator<PersonasAutorizadas>() {

		@Override
		public PersonasAutorizadas createFromParcel(Parcel in) {
			return new PersonasAutorizadas(in);
		}

		@Override
		public PersonasAutorizadas[] newArray(int size) {
			return new PersonasAutorizadas[size];
		}

	};	
}
