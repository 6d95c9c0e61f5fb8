/*
 * Carries a dish record (id, title, deleted flag, position id and its list of PlatosComedore
 * links) between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must agree field by field: the flag as a one-element boolean array, then id,
 * position id, title and the typed list.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Plato implements Parcelable{

	private int idPla;

	private String tituloPla;

	private boolean eliminadoPla;
	
	private int idPosPla;
	
	/**
	 * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList.
	 * setPlatosComedores replaces this reference rather than copying into it.
	 */
	private List<PlatosComedore> platosComedores = new ArrayList<PlatosComedore>();
	public Plato() {
		
	}

	public Plato(int idPla) {
		this();
		this.idPla = idPla;
	}
	
	/**
	 * Reading in any order other than the one writeToParcel uses would shift every later value.
	 * For example, idPla and idPosPla are both ints, so swapping their reads would silently
	 * exchange them.
	 */
	private Plato(Parcel in){
		boolean eliminado[] = new boolean[1];
		in.readBooleanArray(eliminado);
		this.eliminadoPla = eliminado[0];
		this.idPla = in.readInt();
		this.idPosPla = in.readInt();
		this.tituloPla = in.readString();
		in.readTypedList(platosComedores, PlatosComedore.CREATOR);
	}


	public boolean getEliminadoPla() {
		return eliminadoPla;
	}


	public int getIdPla() {
		return idPla;
	}


	public int getIdPosPla() {
		return idPosPla;
	}


	public String getTituloPla() {
		return tituloPla;
	}
	
	
	public List<PlatosComedore> getPlatosComedores() {
		return platosComedores;
	}


	public void setEliminadoPla(boolean eliminadoPla) {
		this.eliminadoPla = eliminadoPla;
	}


	public void setIdPla(int idPla) {
		this.idPla = idPla;
	}

	public void setIdPosPla(int idPosPla) {
		this.idPosPla = idPosPla;
	}


	public void setTituloPla(String tituloPla) {
		this.tituloPla = tituloPla;
	}


	public void setPlatosComedores(List<PlatosComedore> platosComedores) {
		this.platosComedores = platosComedores;
	}


	public static final Parcelable.Creator<Plato> CREATOR = new
			Parcelable.Creator<Plato>() {
				@Override
				public Plato createFromParcel(Parcel in) {
					return new Plato(in);
				}
				@Override
				public Plato[] newArray(int size) {
					return new Plato[size];
					
				}
				
			};
			
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[]{eliminadoPla});
		dest.writeInt(idPla);
		dest.writeInt(idPosPla);
		dest.writeString(tituloPla);
		dest.writeTypedList(platosComedores);
	}

}
