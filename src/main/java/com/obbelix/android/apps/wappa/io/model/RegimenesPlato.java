/*
 * Holds one record with an id, a date, two further int ids and an optional PlatosComedore, and
 * moves it between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor are a pair that must handle the fields in the same order: date first, then the three
 * ints, then the nested object. CREATOR is how the platform reaches that constructor.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RegimenesPlato implements Parcelable {

	private int idRpl;
	private Date fechaRpl;
	private int idPcoRpl;
	private int idRegRpl;

	private PlatosComedore platosComedore;

	public RegimenesPlato() {
		super();
	}
	
	public RegimenesPlato(int idRpl){
		super();
		this.idRpl = idRpl;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		p.writeSerializable(fechaRpl);
		p.writeInt(idPcoRpl);
		p.writeInt(idRegRpl);
		p.writeInt(idRpl);
		p.writeParcelable(platosComedore, arg1);
	}
	
	public static final Parcelable.Creator<RegimenesPlato> CREATOR = new Parcelable.Creator<RegimenesPlato>() {
		public RegimenesPlato createFromParcel(Parcel p) {
			return new RegimenesPlato(p);
		}

		public RegimenesPlato[] newArray(int i) {
			return new RegimenesPlato[i];
		}
	};
	
	private RegimenesPlato(Parcel p){
		fechaRpl = (Date) p.readSerializable();
		idPcoRpl = p.readInt();
		idRegRpl = p.readInt();
		idRpl = p.readInt();
		// The nested type's own class loader is passed so its CREATOR can be found when the object
		// is rebuilt.
		platosComedore = p.readParcelable(PlatosComedore.class.getClassLoader());
	}

	public Date getFechaRpl() {
		return fechaRpl;
	}

	public int getIdPcoRpl() {
		return idPcoRpl;
	}

	public int getIdRegRpl() {
		return idRegRpl;
	}

	public int getIdRpl() {
		return idRpl;
	}

	public PlatosComedore getPlatosComedore() {
		return platosComedore;
	}

	public void setFechaRpl(Date fechaRpl) {
		this.fechaRpl = fechaRpl;
	}

	public void setIdPcoRpl(int idPcoRpl) {
		this.idPcoRpl = idPcoRpl;
	}

	public void setIdRegRpl(int idRegRpl) {
		this.idRegRpl = idRegRpl;
	}

	public void setIdRpl(int idRpl) {
		this.idRpl = idRpl;
	}

	public void setPlatosComedore(PlatosComedore platosComedore) {
		this.platosComedore = platosComedore;
	}

}
