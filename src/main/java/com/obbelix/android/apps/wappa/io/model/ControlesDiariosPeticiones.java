/*
 * Carries one request entry of a daily control through Android parcels, together with its owning
 * ControlDiario and the Peticion it refers to. writeToParcel and the private parcel constructor
 * behind CREATOR must stay in step field by field. The int ids go through writeInt and the day id
 * through writeLong, so changing a field's type means changing both sides.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request (Peticiones_combo item) ticked in a daily control. Parcel order as declared.
 */
public class ControlesDiariosPeticiones implements Parcelable {

	private int idDpe;
	private long idDiaDpe;
	private int idPetDpe;
	private ControlDiario controlDiario;
	private Peticion peticion;
	private boolean isPeticion;

	public static final Creator<ControlesDiariosPeticiones> CREATOR = new Creator<ControlesDiariosPeticiones>() {
		@Override
		public ControlesDiariosPeticiones createFromParcel(Parcel in) {
			return new ControlesDiariosPeticiones(in);
		}

		@Override
		public ControlesDiariosPeticiones[] newArray(int size) {
			return new ControlesDiariosPeticiones[size];
		}
	};

	public ControlesDiariosPeticiones() {
	}

	private ControlesDiariosPeticiones(Parcel in) {
		// The flag travels as a one-element boolean array, and readBooleanArray fills the given
		// array only when its length equals the written length, so this buffer must have exactly
		// one slot to match the write in writeToParcel.
		boolean[] mBooleanArray = new boolean[1];
		this.idDpe = in.readInt();
		this.idDiaDpe = in.readLong();
		this.idPetDpe = in.readInt();
		this.controlDiario = in.readParcelable(ControlDiario.class.getClassLoader());
		this.peticion = in.readParcelable(Peticion.class.getClassLoader());
		in.readBooleanArray(mBooleanArray);
		this.isPeticion = mBooleanArray[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.idDpe);
		dest.writeLong(this.idDiaDpe);
		dest.writeInt(this.idPetDpe);
		dest.writeParcelable(this.controlDiario, flags);
		dest.writeParcelable(this.peticion, flags);
		// Wraps the flag in a fresh one-element array, the counterpart of the one-slot buffer the
		// constructor reads into.
		dest.writeBooleanArray(new boolean[] { this.isPeticion });
	}

	public Peticion getPeticion() {
		return peticion;
	}

	public void setIdDpe(int idDpe) {
		this.idDpe = idDpe;
	}

	public void setIdDiaDpe(long idDiaDpe) {
		this.idDiaDpe = idDiaDpe;
	}

	public void setIdPetDpe(int idPetDpe) {
		this.idPetDpe = idPetDpe;
	}

	public void setControlDiario(ControlDiario controlDiario) {
		this.controlDiario = controlDiario;
	}

	public void setPeticion(Peticion peticion) {
		this.peticion = peticion;
	}

	public void setIsPeticion(boolean isPeticion) {
		this.isPeticion = isPeticion;
	}
}
