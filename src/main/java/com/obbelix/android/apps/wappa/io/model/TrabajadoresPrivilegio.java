/*
 * Assigns one privilege to one worker: the link id, the privilege id, the worker id and an
 * optional worker object, passed through a Parcel as two ints, a long and the nested object, in
 * that order on write and on read.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A worker's privilege. Parcel order: idTpr, idPriTpr, idTraTpr, trabajadore.
 */
public class TrabajadoresPrivilegio implements Parcelable {

	private int idTpr;
	private int idPriTpr;
	private long idTraTpr;
	private Trabajadore trabajadore;

	public static final Creator<TrabajadoresPrivilegio> CREATOR = new Creator<TrabajadoresPrivilegio>() {
		@Override
		public TrabajadoresPrivilegio createFromParcel(Parcel in) {
			return new TrabajadoresPrivilegio(in);
		}

		@Override
		public TrabajadoresPrivilegio[] newArray(int size) {
			return new TrabajadoresPrivilegio[size];
		}
	};

	public TrabajadoresPrivilegio() {
	}

	private TrabajadoresPrivilegio(Parcel in) {
		// Each read matches the type of its write; reading an int where a long was written would
		// shift all later values.
		idTpr = in.readInt();
		idPriTpr = in.readInt();
		idTraTpr = in.readLong();
		// Null when the worker object was not set before writing.
		trabajadore = in.readParcelable(Trabajadore.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idTpr);
		dest.writeInt(idPriTpr);
		dest.writeLong(idTraTpr);
		dest.writeParcelable(trabajadore, flags);
	}

	public void setIdTpr(int idTpr) {
		this.idTpr = idTpr;
	}

	public void setIdPriTpr(int idPriTpr) {
		this.idPriTpr = idPriTpr;
	}

	public void setIdTraTpr(long idTraTpr) {
		this.idTraTpr = idTraTpr;
	}

	public void setTrabajadore(Trabajadore trabajadore) {
		this.trabajadore = trabajadore;
	}
}
