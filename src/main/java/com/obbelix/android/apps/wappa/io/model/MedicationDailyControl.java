package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout: the Medicacion fields first, then idConMed, then control_diario.
 */
public class MedicationDailyControl extends Medicacion {
	private long idConMed;
	private ControlDiarioOld control_diario;
	
	public MedicationDailyControl(){
		super();
	}

	public MedicationDailyControl(long idMedic) {
		super(idMedic);
	}
	
	/**
	 * super(in) runs the readFromParcel override below, which also reads idConMed and
	 * control_diario.
	 */
	protected MedicationDailyControl(Parcel in) {
		super(in);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		idConMed = in.readLong();
		control_diario = in.readParcelable(Sistema.class.getClassLoader());
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);		
		// These writes must follow the super write and match the read order. control_diario may be
		// null.
		dest.writeLong(idConMed);
		dest.writeParcelable(control_diario, flags);
	}

	/*T O D O S  L O S  G E T T T T T T T T T T T T*/	
	public long getIdConMed() {
		return idConMed;
	}
	
	public ControlDiarioOld getControl_diario() {
		return control_diario;
	}
	

	/*T O D O S  L O S  S E T T T T T T T T T T T T T*/	
	public void setIdConMed(long idConMed) {
		this.idConMed = idConMed;
	}

	public void setControl_diario(ControlDiarioOld control_diario) {
		this.control_diario = control_diario;
	}
	
	
	public static final Parcelable.Creator<MedicationDailyControl> CREATOR = new Parcelable.Creator<MedicationDailyControl>() {

		@Override
		public MedicationDailyControl createFromParcel(Parcel in) {
			return new MedicationDailyControl(in);
		}

		@Override
		public MedicationDailyControl[] newArray(int size) {
			return new MedicationDailyControl[size];
		}
		
	};

}
