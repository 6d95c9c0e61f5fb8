/*
 * Holds a province with its own id, a country id and a name, and parcels these three values for
 * passing between Android components.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Provincia implements Parcelable{
	
	private int idPro;
	private int idPaisPro;
	private String nombrePro;
	
	public Provincia() {}
	
	public Provincia(int idPro) {
		this();
		this.idPro = idPro;
	}
	
	/**
	 * Reads id, country id, then name, the same order writeToParcel uses. Because both ids are
	 * ints, swapping the order on only one side would exchange them without any error.
	 */
	private Provincia(Parcel in) {
		this.idPro = in.readInt();
		this.idPaisPro = in.readInt();
		this.nombrePro = in.readString();
	}

	public int getIdPro() {
		return idPro;
	}


	public int getIdPaisPro() {
		return idPaisPro;
	}


	public String getNombrePro() {
		return nombrePro;
	}


	public void setIdPro(int idPro) {
		this.idPro = idPro;
	}


	public void setIdPaisPro(int idPaisPro) {
		this.idPaisPro = idPaisPro;
	}


	public void setNombrePro(String nombrePro) {
		this.nombrePro = nombrePro;
	}


	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idPro);
		dest.writeInt(idPaisPro);
		dest.writeString(nombrePro);
	}
	
	public static final Parcelable.Creator<Provincia> CREATOR = new
			Parcelable.Creator<Provincia>(){
		
				@Override
				public Provincia createFromParcel(Parcel in) {
					return new Provincia(in);
				}

				@Override
				public Provincia[] newArray(int size) {
					return new Provincia[size];
				}
			};

}
