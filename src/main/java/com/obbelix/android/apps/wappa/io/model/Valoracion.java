/*
 * Holds one rating option: its id, a second id, its display name and a deleted flag, sent through
 * a Parcel as two ints, a string and a one-element boolean array, and read back in that order by
 * the private constructor.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rating (Valoraciones_combo row). Parcel order: idVal, idDcoVal, nombreVal, flag.
 */
public class Valoracion implements Parcelable {

	private int idVal;
	private int idDcoVal;
	private String nombreVal;
	private boolean isDelete;

	public static final Creator<Valoracion> CREATOR = new Creator<Valoracion>() {
		@Override
		public Valoracion createFromParcel(Parcel in) {
			return new Valoracion(in);
		}

		@Override
		public Valoracion[] newArray(int size) {
			return new Valoracion[size];
		}
	};

	public Valoracion() {
	}

	private Valoracion(Parcel in) {
		boolean eliminado[] = new boolean[1];
		idVal = in.readInt();
		idDcoVal = in.readInt();
		nombreVal = in.readString();
		// The array length must equal the one written, here one, or readBooleanArray fails.
		in.readBooleanArray(eliminado);
		isDelete = eliminado[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idVal);
		dest.writeInt(idDcoVal);
		dest.writeString(nombreVal);
		dest.writeBooleanArray(new boolean[]{isDelete});
	}

	public String getNombreVal() {
		return nombreVal;
	}

	public void setIdVal(int idVal) {
		this.idVal = idVal;
	}

	public void setIdDcoVal(int idDcoVal) {
		this.idDcoVal = idDcoVal;
	}

	public void setNombreVal(String nombreVal) {
		this.nombreVal = nombreVal;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
