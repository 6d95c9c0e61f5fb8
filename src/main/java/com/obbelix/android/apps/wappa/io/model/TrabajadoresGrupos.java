/*
 * Ties one worker to one group through the link id, the worker id and the group id, plus optional
 * worker and group objects. Values pass through a Parcel in the same order on both sides: two
 * longs, an int, then the two nested objects.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link between a worker and a group (the group's tutors). Parcel order: idTgr, idTraTgr,
 * idGruTgr, trabajador, grupos.
 */
public class TrabajadoresGrupos implements Parcelable {

	private long idTgr;
	private long idTraTgr;
	/**
	 * The group id is an int while the worker id is a long, so the Parcel code uses readInt and
	 * writeInt for it; both must change together.
	 */
	private int idGruTgr;
	private Trabajadore trabajador;
	private Grupos grupos;

	public static final Creator<TrabajadoresGrupos> CREATOR = new Creator<TrabajadoresGrupos>() {
		@Override
		public TrabajadoresGrupos createFromParcel(Parcel in) {
			return new TrabajadoresGrupos(in);
		}

		@Override
		public TrabajadoresGrupos[] newArray(int size) {
			return new TrabajadoresGrupos[size];
		}
	};

	public TrabajadoresGrupos() {
	}

	private TrabajadoresGrupos(Parcel in) {
		idTgr = in.readLong();
		idTraTgr = in.readLong();
		idGruTgr = in.readInt();
		// A null worker or group written by writeParcelable reads back as null.
		trabajador = in.readParcelable(Trabajadore.class.getClassLoader());
		grupos = in.readParcelable(Grupos.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idTgr);
		dest.writeLong(idTraTgr);
		dest.writeInt(idGruTgr);
		dest.writeParcelable(trabajador, flags);
		dest.writeParcelable(grupos, flags);
	}

	public Trabajadore getTrabajador() {
		return trabajador;
	}

	public void setIdTgr(long idTgr) {
		this.idTgr = idTgr;
	}

	public void setIdTraTgr(long idTraTgr) {
		this.idTraTgr = idTraTgr;
	}

	public void setIdGruTgr(int idGruTgr) {
		this.idGruTgr = idGruTgr;
	}

	public void setTrabajador(Trabajadore trabajador) {
		this.trabajador = trabajador;
	}

	public void setGrupos(Grupos grupos) {
		this.grupos = grupos;
	}
}
