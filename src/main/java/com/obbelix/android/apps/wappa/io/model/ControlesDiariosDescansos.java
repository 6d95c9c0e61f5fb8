/*
 * Holds one rest period of a daily control and moves it across Android parcels. writeToParcel
 * writes two long ids, the start and end time strings and the owning ControlDiario. The private
 * parcel constructor, reached through CREATOR, reads them back in that same sequence. Plain
 * setters fill the object before writing, and only the two times have getters.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rest period of a daily control, times as HH:mm. Parcelable because a parcelled ControlDiario
 * carries its list. Parcel order as declared.
 */
public class ControlesDiariosDescansos implements Parcelable {

	private long idDcd;
	private long idDiaDcd;
	private String horaInicioDcd;
	private String horaFinDcd;
	/**
	 * Back-reference to the owning control, written with writeParcelable, so a null here is
	 * written and read back as null.
	 */
	private ControlDiario controlDiario;

	public static final Creator<ControlesDiariosDescansos> CREATOR = new Creator<ControlesDiariosDescansos>() {
		@Override
		public ControlesDiariosDescansos createFromParcel(Parcel in) {
			return new ControlesDiariosDescansos(in);
		}

		@Override
		public ControlesDiariosDescansos[] newArray(int size) {
			return new ControlesDiariosDescansos[size];
		}
	};

	public ControlesDiariosDescansos() {
	}

	/**
	 * Each read must match the type and position of its write in writeToParcel; swapping the two
	 * readString calls would silently swap the start and end times.
	 */
	private ControlesDiariosDescansos(Parcel in) {
		this.idDcd = in.readLong();
		this.idDiaDcd = in.readLong();
		this.horaInicioDcd = in.readString();
		this.horaFinDcd = in.readString();
		this.controlDiario = in.readParcelable(ControlDiario.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idDcd);
		dest.writeLong(this.idDiaDcd);
		dest.writeString(this.horaInicioDcd);
		dest.writeString(this.horaFinDcd);
		dest.writeParcelable(this.controlDiario, flags);
	}

	public String getHoraInicioDcd() {
		return horaInicioDcd;
	}

	public String getHoraFinDcd() {
		return horaFinDcd;
	}

	public void setIdDcd(long idDcd) {
		this.idDcd = idDcd;
	}

	public void setIdDiaDcd(long idDiaDcd) {
		this.idDiaDcd = idDiaDcd;
	}

	public void setHoraInicioDcd(String horaInicioDcd) {
		this.horaInicioDcd = horaInicioDcd;
	}

	public void setHoraFinDcd(String horaFinDcd) {
		this.horaFinDcd = horaFinDcd;
	}

	public void setControlDiario(ControlDiario controlDiario) {
		this.controlDiario = controlDiario;
	}
}
