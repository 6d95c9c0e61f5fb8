/*
 * Holds a link record made of three integer ids, an active flag, the linked Plato, three lists of
 * ControlDiarioOld and a list of RegimenesPlato, and parcels all of it for passing between Android
 * components. The private Parcel constructor, used by CREATOR, rebuilds an instance by reading
 * back exactly what writeToParcel wrote, in the same order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlatosComedore implements Parcelable{

	private int idPco;
	private int idPlaPco;
	private int idComPco;
	private boolean activoPco;
	private Plato plato;

	/**
	 * The three ControlDiarioOld lists and regimenesPlatos start empty because the Parcel
	 * constructor appends to them with readTypedList instead of assigning new lists.
	 */
	private List<ControlDiarioOld> control_diario  = new ArrayList<ControlDiarioOld>();
	private List<ControlDiarioOld> control_diario1 = new ArrayList<ControlDiarioOld>();
	private List<ControlDiarioOld> control_diario2 = new ArrayList<ControlDiarioOld>();
	private List<RegimenesPlato> regimenesPlatos = new ArrayList<RegimenesPlato>();
	
	
	public PlatosComedore() {
	}

	public PlatosComedore(int idPco) {
		this();
		this.idPco = idPco;
	}
	
	/**
	 * The read order is flag, idComPco, idPco, idPlaPco, the three control lists, plato, then
	 * regimenesPlatos. The ids are read in a different order from their field declarations, so any
	 * change here must be mirrored in writeToParcel.
	 */
	private PlatosComedore(Parcel in){
		boolean activo[] = new boolean[1];
		in.readBooleanArray(activo);
		this.activoPco = activo[0];
		this.idComPco = in.readInt();
		this.idPco = in.readInt();
		this.idPlaPco = in.readInt();
		in.readTypedList(control_diario, ControlDiarioOld.CREATOR);
		in.readTypedList(control_diario1, ControlDiarioOld.CREATOR);
		in.readTypedList(control_diario2, ControlDiarioOld.CREATOR);
		// readParcelable finds the concrete class from the name stored by writeParcelable and
		// loads it with Plato's class loader. A plato that was null when written comes back as
		// null.
		this.plato = in.readParcelable(Plato.class.getClassLoader());
		in.readTypedList(regimenesPlatos, RegimenesPlato.CREATOR);
	}

	public boolean getActivoPco() {
		return activoPco;
	}


	public int getIdComPco() {
		return idComPco;
	}


	public int getIdPco() {
		return idPco;
	}


	public int getIdPlaPco() {
		return idPlaPco;
	}


	public List<ControlDiarioOld> getControl_diario() {
		return control_diario;
	}

	
	public List<ControlDiarioOld> getControl_diario1() {
		return control_diario1;
	}


	public List<ControlDiarioOld> getControl_diario2() {
		return control_diario2;
	}


	public Plato getPlato() {
		return plato;
	}

	public List<RegimenesPlato> getRegimenesPlatos() {
		return regimenesPlatos;
	}

	
	public void setActivoPco(boolean activoPco) {
		this.activoPco = activoPco;
	}


	public void setIdComPco(int idComPco) {
		this.idComPco = idComPco;
	}


	public void setIdPco(int idPco) {
		this.idPco = idPco;
	}


	public void setIdPlaPco(int idPlaPco) {
		this.idPlaPco = idPlaPco;
	}


	public void setControl_diario(List<ControlDiarioOld> control_diario) {
		this.control_diario = control_diario;
	}


	public void setControl_diario1(List<ControlDiarioOld> control_diario1) {
		this.control_diario1 = control_diario1;
	}


	public void setControl_diario2(List<ControlDiarioOld> control_diario2) {
		this.control_diario2 = control_diario2;
	}


	public void setPlato(Plato plato) {
		this.plato = plato;
	}


	public void setRegimenesPlatos(List<RegimenesPlato> regimenesPlatos) {
		this.regimenesPlatos = regimenesPlatos;
	}


	public static final Parcelable.Creator<PlatosComedore> CREATOR = new
			Parcelable.Creator<PlatosComedore>() {
				
				@Override
				public PlatosComedore createFromParcel(Parcel in) {
					return new PlatosComedore(in);
				}
				
				@Override
				public PlatosComedore[] newArray(int size) {
					return new PlatosComedore[size];
				}
				
			};

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Each list is written with writeTypedList, which stores its size followed by each element's
	 * own writeToParcel output. The element classes must therefore keep their own read and write
	 * orders matched.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[]{activoPco});
		dest.writeInt(idComPco);
		dest.writeInt(idPco);
		dest.writeInt(idPlaPco);
		dest.writeTypedList(control_diario);
		dest.writeTypedList(control_diario1);
		dest.writeTypedList(control_diario2);
		dest.writeParcelable(plato, flags);
		dest.writeTypedList(regimenesPlatos);

	}

}
