/*
 * Holds one relative's row for a child's remark: its own id, the remark id, the relative id, the
 * read flag, and optionally the full remark and relative objects. CREATOR rebuilds it through the
 * private Parcel constructor, which must read the values in exactly the order writeToParcel writes
 * them, because a Parcel carries no field names.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link between a child's remark and a relative, with its read flag. Parcel order as declared.
 */
public class FamiliaresAlumnosComentario implements Parcelable {

	private long idFco;
	private long idAcoFco;
	private long idFamFco;
	private boolean leidoFco;
	private AlumnosComentario alumnosComentario;
	private Familiare familiare;

	public static final Creator<FamiliaresAlumnosComentario> CREATOR = new Creator<FamiliaresAlumnosComentario>() {
		@Override
		public FamiliaresAlumnosComentario createFromParcel(Parcel in) {
			return new FamiliaresAlumnosComentario(in);
		}

		@Override
		public FamiliaresAlumnosComentario[] newArray(int size) {
			return new FamiliaresAlumnosComentario[size];
		}
	};

	public FamiliaresAlumnosComentario() {
	}

	private FamiliaresAlumnosComentario(Parcel in) {
		// readBooleanArray only fills an array whose length equals the stored length, so this
		// one-element array matches the single flag written by writeToParcel; any other length
		// makes the read fail.
		boolean[] mBooleanArray = new boolean[1];
		this.idFco = in.readLong();
		this.idAcoFco = in.readLong();
		this.idFamFco = in.readLong();
		in.readBooleanArray(mBooleanArray);
		this.leidoFco = mBooleanArray[0];
		// writeParcelable records a null reference, so a link sent without its nested remark or
		// relative comes back with that field null.
		this.alumnosComentario = in.readParcelable(AlumnosComentario.class.getClassLoader());
		this.familiare = in.readParcelable(Familiare.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idFco);
		dest.writeLong(this.idAcoFco);
		dest.writeLong(this.idFamFco);
		dest.writeBooleanArray(new boolean[] { this.leidoFco });
		dest.writeParcelable(this.alumnosComentario, flags);
		dest.writeParcelable(this.familiare, flags);
	}

	public long getIdFco() {
		return idFco;
	}

	public long getIdAcoFco() {
		return idAcoFco;
	}

	public long getIdFamFco() {
		return idFamFco;
	}

	public boolean getLeidoFco() {
		return leidoFco;
	}

	public void setIdFco(long idFco) {
		this.idFco = idFco;
	}

	public void setIdAcoFco(long idAcoFco) {
		this.idAcoFco = idAcoFco;
	}

	public void setIdFamFco(long idFamFco) {
		this.idFamFco = idFamFco;
	}

	public void setLeidoFco(boolean leidoFco) {
		this.leidoFco = leidoFco;
	}

	public void setAlumnosComentario(AlumnosComentario alumnosComentario) {
		this.alumnosComentario = alumnosComentario;
	}

	public void setFamiliare(Familiare familiare) {
		this.familiare = familiare;
	}
}
