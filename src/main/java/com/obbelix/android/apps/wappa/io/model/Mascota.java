package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model of a class pet entry, shown in the blog list beside the Blog posts.
 * Parcel layout: the Post fields first, then idAgrMas, then alumnosGrupos.
 */
public class Mascota extends Post {

	public static final Parcelable.Creator<Mascota> CREATOR = new Parcelable.Creator<Mascota>() {
		@Override
		public Mascota createFromParcel(Parcel source) {
			return new Mascota(source);
		}

		@Override
		public Mascota[] newArray(int size) {
			return new Mascota[size];
		}
	};

	/**
	 * No initializers: readFromParcel runs from the superclass constructor and an initializer
	 * would overwrite the values it read.
	 */
	private long idAgrMas;
	private AlumnosGrupos alumnosGrupos;

	public Mascota() {
		super();
	}

	protected Mascota(Parcel pIn) {
		super(pIn);
	}

	@Override
	public void readFromParcel(Parcel pIn) {
		super.readFromParcel(pIn);
		this.idAgrMas = pIn.readLong();
		this.alumnosGrupos = pIn.readParcelable(AlumnosGrupos.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(this.idAgrMas);
		dest.writeParcelable(this.alumnosGrupos, flags);
	}

	public long getIdAgrMas() {
		return this.idAgrMas;
	}

	public AlumnosGrupos getAlumnosGrupos() {
		return this.alumnosGrupos;
	}

	public void setIdAgrMas(long pIdAgrMas) {
		this.idAgrMas = pIdAgrMas;
	}

	public void setAlumnosGrupos(AlumnosGrupos pAlumnosGrupos) {
		this.alumnosGrupos = pAlumnosGrupos;
	}
}
