/*
 * Holds a request entry with an integer id, a name, a deletion flag and an attached
 * ControlesDiariosPeticiones value. It can be passed between Android components as a Parcelable or
 * copied with clone. The private Parcel constructor, used only by CREATOR, reads the fields in the
 * order writeToParcel writes them: id, name, nested value, then the flag.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Peticion implements Parcelable, Cloneable{
	private int idPet;
	private String nombrePet;
	private boolean isDelete;
	private ControlesDiariosPeticiones valuePet;
	
	/**
	 * Object.clone copies fields one for one, so the copy shares the same valuePet object, and a
	 * change to that nested object through either instance shows in both. On
	 * CloneNotSupportedException it prints a message and returns null.
	 */
	@Override
	public Peticion clone(){
		
		Peticion c;
		try {
		    c = (Peticion)super.clone();
		    
		} catch (CloneNotSupportedException e) {
		    System.out.println(" no se puede duplicar");
		    c = null;
		}
		return c; 
	}
	
	public Peticion(){
		
	};

	public Peticion(int idPet){
		this();
		this.idPet = idPet;
	};
	
	/**
	 * The flag travels as a one-element boolean array, so a preallocated array of length 1 is
	 * filled here and its index 0 becomes isDelete.
	 */
	private Peticion(Parcel in) {
		boolean eliminado[] = new boolean[1];
		idPet = in.readInt();
		nombrePet = in.readString();
		valuePet = in.readParcelable(ControlesDiariosPeticiones.class.getClassLoader());
		in.readBooleanArray(eliminado);
		isDelete = eliminado[0];
	}
	
	public static final Creator<Peticion> CREATOR = new Creator<Peticion>() {
		@Override
		public Peticion createFromParcel(Parcel in) {
			return new Peticion(in);
		}

		@Override
		public Peticion[] newArray(int size) {
			return new Peticion[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idPet);
		dest.writeString(nombrePet);
		dest.writeParcelable(valuePet, flags);
		dest.writeBooleanArray(new boolean[]{isDelete});

	}
	public int getIdPet() {
		return idPet;
	}

	public String getNombrePet() {
		return nombrePet;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public ControlesDiariosPeticiones getValuePet() {
		return valuePet;
	}

	public void setIdPet(int idPet) {
		this.idPet = idPet;
	}

	public void setNombrePet(String nombrePet) {
		this.nombrePet = nombrePet;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setValuePet(ControlesDiariosPeticiones valuePet) {
		this.valuePet = valuePet;
	}
	
	
	
}
