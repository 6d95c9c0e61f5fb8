package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A medication of a day in the new daily control model.
 * Parcel layout: the Medicacion fields first, then idDiaMed, then control_diario.
 */
public class ControlesDiariosMedicamentos extends Medicacion {

	private long idDiaMed;
	private ControlDiario control_diario;

	public ControlesDiariosMedicamentos() {
		super();
	}

	/**
	 * super(in) runs the readFromParcel override below, which also reads idDiaMed and
	 * control_diario.
	 */
	protected ControlesDiariosMedicamentos(Parcel in) {
		super(in);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		idDiaMed = in.readLong();
		control_diario = in.readParcelable(ControlDiario.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(idDiaMed);
		dest.writeParcelable(control_diario, flags);
	}

	public long getIdDiaMed() {
		return idDiaMed;
	}

	public void setIdDiaMed(long idDiaMed) {
		this.idDiaMed = idDiaMed;
	}

	public void setControl_diario(ControlDiario control_diario) {
		this.control_diario = control_diario;
	}

	public static final Parcelable.Creator<ControlesDiariosMedicamentos> CREATOR = new Parcelable.Creator<ControlesDiariosMedicamentos>() {

		@Override
		public ControlesDiariosMedicamentos createFromParcel(Parcel in) {
			return new ControlesDiariosMedicamentos(in);
		}

		@Override
		public ControlesDiariosMedicamentos[] newArray(int size) {
			return new ControlesDiariosMedicamentos[size];
		}

	};
}
