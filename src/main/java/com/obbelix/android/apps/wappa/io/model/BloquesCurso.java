/*
 * Represents a link joining one activity block to one course by their ids, optionally with the
 * linked objects themselves, and carries it through a Parcel. writeToParcel emits the three int
 * ids and then the two nested parcelables, and the private constructor reads them back in the same
 * order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link between an activity block and a course. Parcelable because a parcelled BloqueActividades
 * carries its list. Parcel order as declared.
 */
public class BloquesCurso implements Parcelable {

	private int idBgr;
	private int idBloBgr;
	private int idCurBgr;
	/**
	 * Nothing here ties idBloBgr or idCurBgr to the nested objects; each setter changes its own
	 * field independently.
	 */
	private BloqueActividades bloqueActividade;
	private Curso curso;

	public static final Creator<BloquesCurso> CREATOR = new Creator<BloquesCurso>() {
		@Override
		public BloquesCurso createFromParcel(Parcel in) {
			return new BloquesCurso(in);
		}

		@Override
		public BloquesCurso[] newArray(int size) {
			return new BloquesCurso[size];
		}
	};

	public BloquesCurso() {
	}

	private BloquesCurso(Parcel in) {
		this.idBgr = in.readInt();
		this.idBloBgr = in.readInt();
		this.idCurBgr = in.readInt();
		// readParcelable needs a class loader that can see the app's classes. A null link written
		// by writeParcelable comes back as null.
		this.bloqueActividade = in.readParcelable(BloqueActividades.class.getClassLoader());
		this.curso = in.readParcelable(Curso.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idBgr);
		dest.writeInt(this.idBloBgr);
		dest.writeInt(this.idCurBgr);
		dest.writeParcelable(this.bloqueActividade, flags);
		dest.writeParcelable(this.curso, flags);
	}

	public void setIdBgr(int idBgr) {
		this.idBgr = idBgr;
	}

	public void setIdBloBgr(int idBloBgr) {
		this.idBloBgr = idBloBgr;
	}

	public void setIdCurBgr(int idCurBgr) {
		this.idCurBgr = idCurBgr;
	}

	public void setBloqueActividade(BloqueActividades bloqueActividade) {
		this.bloqueActividade = bloqueActividade;
	}

	public void setCurso(Curso curso) {
		this.curso = curso;
	}
}
