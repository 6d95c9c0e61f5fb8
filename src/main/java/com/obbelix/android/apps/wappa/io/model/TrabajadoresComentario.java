/*
 * Records one worker's row for a remark: its id, the remark and worker ids, a read flag, and the
 * remark and worker objects when loaded. CREATOR rebuilds it from a Parcel by reading the values
 * in the order writeToParcel writes them.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link between a remark and a worker. Parcel order: idTco, idComTco, idTraTco, flag, comentario,
 * trabajadore.
 */
public class TrabajadoresComentario implements Parcelable {

	/**
	 * Unlike the two other ids this one is an int, written with writeInt and read with readInt; a
	 * change of type has to be made on both sides or every later value is read from the wrong
	 * offset.
	 */
	private int idTco;
	private long idComTco;
	private long idTraTco;
	private boolean leidoTco;
	private Comentario comentario;
	private Trabajadore trabajadore;

	public static final Creator<TrabajadoresComentario> CREATOR = new Creator<TrabajadoresComentario>() {
		@Override
		public TrabajadoresComentario createFromParcel(Parcel in) {
			return new TrabajadoresComentario(in);
		}

		@Override
		public TrabajadoresComentario[] newArray(int size) {
			return new TrabajadoresComentario[size];
		}
	};

	public TrabajadoresComentario() {
	}

	private TrabajadoresComentario(Parcel in) {
		boolean leido[] = new boolean[1];
		idTco = in.readInt();
		idComTco = in.readLong();
		idTraTco = in.readLong();
		// The one-element array must match the length written, or the read fails.
		in.readBooleanArray(leido);
		leidoTco = leido[0];
		comentario = in.readParcelable(Comentario.class.getClassLoader());
		trabajadore = in.readParcelable(Trabajadore.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(idTco);
		dest.writeLong(idComTco);
		dest.writeLong(idTraTco);
		dest.writeBooleanArray(new boolean[]{leidoTco});
		dest.writeParcelable(comentario, flags);
		dest.writeParcelable(trabajadore, flags);
	}

	public void setIdTco(int idTco) {
		this.idTco = idTco;
	}

	public void setIdComTco(long idComTco) {
		this.idComTco = idComTco;
	}

	public void setIdTraTco(long idTraTco) {
		this.idTraTco = idTraTco;
	}

	public void setLeidoTco(boolean leidoTco) {
		this.leidoTco = leidoTco;
	}

	public void setComentario(Comentario comentario) {
		this.comentario = comentario;
	}

	public void setTrabajadore(Trabajadore trabajadore) {
		this.trabajadore = trabajadore;
	}
}
