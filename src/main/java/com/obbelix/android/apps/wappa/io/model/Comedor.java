/*
 * Holds a dining type id and name and passes it through a Parcel. writeToParcel emits the int and
 * then the string, and the private constructor reads them in that order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dining type (Comedores_combo row). Parcel order: idCom, nombreCom.
 */
public class Comedor implements Parcelable {

	private int idCom;
	private String nombreCom;

	/**
	 * Parcel finds this field by name when it rebuilds a Comedor, for example the one nested in
	 * ControlDiario.
	 */
	public static final Creator<Comedor> CREATOR = new Creator<Comedor>() {
		@Override
		public Comedor createFromParcel(Parcel in) {
			return new Comedor(in);
		}

		@Override
		public Comedor[] newArray(int size) {
			return new Comedor[size];
		}
	};

	public Comedor() {
	}

	private Comedor(Parcel in) {
		this.idCom = in.readInt();
		this.nombreCom = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idCom);
		dest.writeString(this.nombreCom);
	}

	public int getIdCom() {
		return idCom;
	}

	public String getNombreCom() {
		return nombreCom;
	}

	public void setIdCom(int idCom) {
		this.idCom = idCom;
	}

	public void setNombreCom(String nombreCom) {
		this.nombreCom = nombreCom;
	}
}
