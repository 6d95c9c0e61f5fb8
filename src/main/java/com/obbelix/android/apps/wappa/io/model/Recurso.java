/*
 * Holds a resource record with its own id, an activity id, a type id, a name, a URL string, a
 * deleted flag and an Actividade object, and parcels the scalar fields for transfer between
 * Android components. writeToParcel and the private Parcel constructor agree on the order: id,
 * activity id, type id, name, URL, flag.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recurso implements Parcelable{
	
	private int idRec;
	private int idActRec;
	private int idTipRec;
	private String nombreRec;
	private String urlRec;
	private boolean eliminadoRec;
	/**
	 * Not part of the parcel: writeToParcel skips it, so an instance rebuilt through CREATOR has
	 * actividade null until setActividade is called.
	 */
	private Actividade actividade;
	
	public Recurso() {
		
	}
	
	public Recurso(int idRec) {
		this();
		this.idRec = idRec;
	}
	
	/**
	 * The three ints come first and the two strings next. Swapping reads within either group would
	 * exchange values of the same type without failing, for example idActRec with idTipRec.
	 */
	private Recurso(Parcel in) {
		boolean isEliminado[] = new boolean[1];
		this.idRec = in.readInt();
		this.idActRec = in.readInt();
		this.idTipRec = in.readInt();
		this.nombreRec = in.readString();
		this.urlRec = in.readString();
		in.readBooleanArray(isEliminado);
		this.eliminadoRec = isEliminado[0];
	}

	public int getIdRec() {
		return idRec;
	}


	public int getIdActRec() {
		return idActRec;
	}


	public int getIdTipRec() {
		return idTipRec;
	}


	public String getNombreRec() {
		return nombreRec;
	}


	public String getUrlRec() {
		return urlRec;
	}


	public boolean getEliminadoRec() {
		return eliminadoRec;
	}	
		

	public Actividade getActividade() {
		return actividade;
	}

	public void setIdRec(int idRec) {
		this.idRec = idRec;
	}


	public void setIdActRec(int idActRec) {
		this.idActRec = idActRec;
	}


	public void setIdTipRec(int idTipRec) {
		this.idTipRec = idTipRec;
	}


	public void setNombreRec(String nombreRec) {
		this.nombreRec = nombreRec;
	}


	public void setUrlRec(String urlRec) {
		this.urlRec = urlRec;
	}


	public void setEliminadoRec(boolean eliminadoRec) {
		this.eliminadoRec = eliminadoRec;
	}

	public void setActividade(Actividade actividade) {
		this.actividade = actividade;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idRec);
		dest.writeInt(idActRec);
		dest.writeInt(idTipRec);
		dest.writeString(nombreRec);
		dest.writeString(urlRec);
		dest.writeBooleanArray(new boolean[]{eliminadoRec});
	}
	
	public static final Parcelable.Creator<Recurso> CREATOR = new
			Parcelable.Creator<Recurso>() {

				@Override
				public Recurso createFromParcel(Parcel in) {
					return new Recurso(in);
				}

				@Override
				public Recurso[] newArray(int size) {
					return new Recurso[size];
				}
				
			};

}
