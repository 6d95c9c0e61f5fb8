/*
 * Keeps one attached file: its id, the id of the remark it belongs to, its URL, a deleted flag and
 * an optional back reference to the remark. The Parcel constructor reads back the five values in
 * the order writeToParcel writes them.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a remark. Parcelable because a parcelled Comentario carries its files.
 * Parcel order: idFic, idComFic, urlFic, flag, comentario.
 */
public class Fichero implements Parcelable {

	private long idFic;
	private long idComFic;
	private String urlFic;
	private boolean eliminadoFic;
	private Comentario comentario;

	public static final Creator<Fichero> CREATOR = new Creator<Fichero>() {
		@Override
		public Fichero createFromParcel(Parcel in) {
			return new Fichero(in);
		}

		@Override
		public Fichero[] newArray(int size) {
			return new Fichero[size];
		}
	};

	public Fichero() {
	}

	private Fichero(Parcel in) {
		boolean eliminado[] = new boolean[1];
		idFic = in.readLong();
		idComFic = in.readLong();
		// readString returns null when writeToParcel wrote a null URL, so getUrlFic can yield null
		// after a round trip.
		urlFic = in.readString();
		in.readBooleanArray(eliminado);
		eliminadoFic = eliminado[0];
		comentario = in.readParcelable(Comentario.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idFic);
		dest.writeLong(idComFic);
		dest.writeString(urlFic);
		// The flag goes as a one-element array, matched by the one-element array read in the
		// constructor.
		dest.writeBooleanArray(new boolean[]{eliminadoFic});
		dest.writeParcelable(comentario, flags);
	}

	public String getUrlFic() {
		return urlFic;
	}

	public boolean getEliminadoFic() {
		return eliminadoFic;
	}

	public void setIdFic(long idFic) {
		this.idFic = idFic;
	}

	public void setIdComFic(long idComFic) {
		this.idComFic = idComFic;
	}

	public void setUrlFic(String urlFic) {
		this.urlFic = urlFic;
	}

	public void setEliminadoFic(boolean eliminadoFic) {
		this.eliminadoFic = eliminadoFic;
	}

	public void setComentario(Comentario comentario) {
		this.comentario = comentario;
	}
}
