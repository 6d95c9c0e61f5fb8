/*
 * Holds a diet entry with an id, a name, a deletion flag and a
 * ControlesDiariosValoracionesRegimenes value, and supports both parceling between Android
 * components and copying through clone. The parceled data is id, name, nested value, then the flag
 * as a one-element boolean array, and the private constructor reads it back in that order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Regimen implements Parcelable, Cloneable{
	private int idReg;
	private String nombreReg;
	private boolean isDelete;
	private ControlesDiariosValoracionesRegimenes valueReg;
	
	public Regimen(){
		
	}
	public Regimen(int idReg){
		this();
		this.idReg = idReg;
	}
	
	/**
	 * The copy comes from Object.clone, so the id, the flag and the name reference are copied, but
	 * valueReg points to the same object as in the original. On CloneNotSupportedException a
	 * message is printed and null is returned.
	 */
	@Override
	public Regimen clone(){
		
		Regimen c;
		try {
		    c = (Regimen)super.clone();
		} catch (CloneNotSupportedException e) {
		    System.out.println(" no se puede duplicar");
		    c = null;
		}
		return c; 
	}
	
	private Regimen(Parcel in) {
		boolean eliminado[] = new boolean[1];
		idReg = in.readInt();
		nombreReg = in.readString();
		valueReg = in.readParcelable(ControlesDiariosValoracionesRegimenes.class.getClassLoader());
		in.readBooleanArray(eliminado);
		isDelete = eliminado[0];
	}
	
	public static final Creator<Regimen> CREATOR = new Creator<Regimen>() {
		@Override
		public Regimen createFromParcel(Parcel in) {
			return new Regimen(in);
		}

		@Override
		public Regimen[] newArray(int size) {
			return new Regimen[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idReg);
		dest.writeString(nombreReg);
		dest.writeParcelable(valueReg, flags);
		dest.writeBooleanArray(new boolean[]{isDelete});

	}
	
	public int getIdReg() {
		return idReg;
	}
	public String getNombreReg() {
		return nombreReg;
	}
	public boolean isDelete() {
		return isDelete;
	}
	public ControlesDiariosValoracionesRegimenes getValueReg() {
		return valueReg;
	}
	public void setIdReg(int idReg) {
		this.idReg = idReg;
	}
	public void setNombreReg(String nombreReg) {
		this.nombreReg = nombreReg;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public void setValueReg(ControlesDiariosValoracionesRegimenes valueReg) {
		this.valueReg = valueReg;
	}
	
	

}
