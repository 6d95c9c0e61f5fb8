/*
 * Describes one feeding of a daily control and moves it through Android parcels: its time text,
 * the id and object of its rating, and the owning ControlDiario. writeToParcel writes the two long
 * ids, the int rating id, the time string, then the two nested parcelables. The private
 * constructor behind CREATOR reads them back in that order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A take (feeding) of a daily control with its time (HH:mm) and rating. Parcelable because a
 * parcelled ControlDiario carries its list. Parcel order as declared.
 */
public class ControlesDiariosTomas implements Parcelable {

	private long idDct;
	private long idDiaDct;
	/**
	 * Rating id kept next to the valoracion object; the two are set through separate setters, so
	 * nothing here keeps them matching.
	 */
	private int idValDct;
	private String horaDct;
	private ControlDiario controlDiario;
	private Valoracion valoracion;

	public static final Creator<ControlesDiariosTomas> CREATOR = new Creator<ControlesDiariosTomas>() {
		@Override
		public ControlesDiariosTomas createFromParcel(Parcel in) {
			return new ControlesDiariosTomas(in);
		}

		@Override
		public ControlesDiariosTomas[] newArray(int size) {
			return new ControlesDiariosTomas[size];
		}
	};

	public ControlesDiariosTomas() {
	}

	private ControlesDiariosTomas(Parcel in) {
		this.idDct = in.readLong();
		this.idDiaDct = in.readLong();
		this.idValDct = in.readInt();
		this.horaDct = in.readString();
		this.controlDiario = in.readParcelable(ControlDiario.class.getClassLoader());
		// Reads the nested rating with Valoracion's class loader; a null written by
		// writeParcelable comes back as null, so getValoracion can return null.
		this.valoracion = in.readParcelable(Valoracion.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idDct);
		dest.writeLong(this.idDiaDct);
		dest.writeInt(this.idValDct);
		dest.writeString(this.horaDct);
		dest.writeParcelable(this.controlDiario, flags);
		dest.writeParcelable(this.valoracion, flags);
	}

	public String getHoraDct() {
		return horaDct;
	}

	public Valoracion getValoracion() {
		return valoracion;
	}

	public void setIdDct(long idDct) {
		this.idDct = idDct;
	}

	public void setIdDiaDct(long idDiaDct) {
		this.idDiaDct = idDiaDct;
	}

	public void setIdValDct(int idValDct) {
		this.idValDct = idValDct;
	}

	public void setHoraDct(String horaDct) {
		this.horaDct = horaDct;
	}

	public void setControlDiario(ControlDiario controlDiario) {
		this.controlDiario = controlDiario;
	}

	public void setValoracion(Valoracion valoracion) {
		this.valoracion = valoracion;
	}
}
