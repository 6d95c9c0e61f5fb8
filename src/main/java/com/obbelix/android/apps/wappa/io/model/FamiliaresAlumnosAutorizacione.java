/*
 * Records one answer status linking an authorization to a relative–child link, holding both ids,
 * the status code and both related objects. writeToParcel and the private parcel constructor
 * behind CREATOR move them through Android parcels. The order is the ints idFau and idAutFau, the
 * long idFalFau and the int estadoFau, then the Autorizacione and the FamiliaresAlumno as nested
 * parcelables.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A relative's answer to an authorization for one child. estadoFau is 1 (accepted), 0 (refused)
 * or -1 (not answered). Parcel order as declared.
 */
public class FamiliaresAlumnosAutorizacione implements Parcelable {

	private int idFau;
	private int idAutFau;
	/**
	 * Written with writeLong and read with readLong while the ids around it use int calls, so the
	 * reads must keep the exact int, int, long, int pattern of the writes.
	 */
	private long idFalFau;
	/**
	 * Stored as a plain int; nothing here limits it to the three codes in the class comment, so
	 * getEstadoFau returns whatever the setter or parcel supplied.
	 */
	private int estadoFau;
	private Autorizacione autorizacione;
	private FamiliaresAlumno familiaresAlumno;

	public static final Creator<FamiliaresAlumnosAutorizacione> CREATOR = new Creator<FamiliaresAlumnosAutorizacione>() {
		@Override
		public FamiliaresAlumnosAutorizacione createFromParcel(Parcel in) {
			return new FamiliaresAlumnosAutorizacione(in);
		}

		@Override
		public FamiliaresAlumnosAutorizacione[] newArray(int size) {
			return new FamiliaresAlumnosAutorizacione[size];
		}
	};

	public FamiliaresAlumnosAutorizacione() {
	}

	private FamiliaresAlumnosAutorizacione(Parcel in) {
		this.idFau = in.readInt();
		this.idAutFau = in.readInt();
		this.idFalFau = in.readLong();
		this.estadoFau = in.readInt();
		this.autorizacione = in.readParcelable(Autorizacione.class.getClassLoader());
		// Reads the link with FamiliaresAlumno's class loader; a null written by writeParcelable
		// is read back as null, so getFamiliaresAlumno can return null.
		this.familiaresAlumno = in.readParcelable(FamiliaresAlumno.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idFau);
		dest.writeInt(this.idAutFau);
		dest.writeLong(this.idFalFau);
		dest.writeInt(this.estadoFau);
		dest.writeParcelable(this.autorizacione, flags);
		dest.writeParcelable(this.familiaresAlumno, flags);
	}

	public int getIdFau() {
		return idFau;
	}

	public int getIdAutFau() {
		return idAutFau;
	}

	public long getIdFalFau() {
		return idFalFau;
	}

	public int getEstadoFau() {
		return estadoFau;
	}

	public FamiliaresAlumno getFamiliaresAlumno() {
		return familiaresAlumno;
	}

	public void setIdFau(int idFau) {
		this.idFau = idFau;
	}

	public void setIdAutFau(int idAutFau) {
		this.idAutFau = idAutFau;
	}

	public void setIdFalFau(long idFalFau) {
		this.idFalFau = idFalFau;
	}

	public void setEstadoFau(int estadoFau) {
		this.estadoFau = estadoFau;
	}

	public void setAutorizacione(Autorizacione autorizacione) {
		this.autorizacione = autorizacione;
	}

	public void setFamiliaresAlumno(FamiliaresAlumno familiaresAlumno) {
		this.familiaresAlumno = familiaresAlumno;
	}
}
