package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model of an authorization.
 * {@link Parcelable}
 */
public class Autorizacione implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<Autorizacione> CREATOR = new Parcelable.Creator<Autorizacione>() {
        @Override
	public Autorizacione createFromParcel(Parcel source) {
	    return new Autorizacione(source);
	}
	@Override
	public Autorizacione[] newArray(int size) {
	    return new Autorizacione[size];
	}
    };
	private String descripcionAut;
	private Date fecha_finAut;
	private Date fechaAut;
	private int idAut;
	private long idTraAut;
	private String tituloAut;
	/**
	 * The list is created here so that the parcel constructor has a list for readTypedList to
	 * fill.
	 */
	private List<FamiliaresAlumnosAutorizacione> familiaresAlumnosAutorizaciones = new ArrayList<FamiliaresAlumnosAutorizacione>();
	private Trabajadore trabajadore;

	/**
	 * Common constructor. Creates and empty instance
	 */
	public Autorizacione() {
	}

    /**
     * Alternative constructor
     * @param pIdAut int
     */
    public Autorizacione(int pIdAut) {
    	this();
    	this.idAut = pIdAut;
    }

    /**
     * Reads description, end date, date, int id, long worker id, title, family list and worker in
     * the order writeToParcel writes them.
     */
    private Autorizacione(Parcel pIn) {
        this.descripcionAut = pIn.readString();
        // Both dates share a type, so swapping these two reads still compiles but silently
        // exchanges the end date and the date. Keep them in the same order as the writes.
        this.fecha_finAut = (Date)pIn.readSerializable();
        this.fechaAut = (Date)pIn.readSerializable();
        this.idAut = pIn.readInt();
        // idTraAut is a long while idAut is an int, so the read widths must match the writes
        // exactly.
        this.idTraAut = pIn.readLong();
        this.tituloAut = pIn.readString();
        pIn.readTypedList(this.familiaresAlumnosAutorizaciones, FamiliaresAlumnosAutorizacione.CREATOR);
        // The worker is rebuilt as its own copy, and nothing here keeps idTraAut equal to its id.
        this.trabajadore = (Trabajadore) pIn.readParcelable(Trabajadore.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the parcel constructor. Null strings and dates round-trip as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descripcionAut);
        dest.writeSerializable(this.fecha_finAut);
        dest.writeSerializable(this.fechaAut);
        dest.writeInt(this.idAut);
        dest.writeLong(this.idTraAut);
        dest.writeString(this.tituloAut);
        dest.writeTypedList(this.familiaresAlumnosAutorizaciones);
        dest.writeParcelable(this.trabajadore, flags);
	}

	/* Methods */
	/**
	 * Getter for property descripcionAut
	 * @return {@link String}
	 */
	public String getDescripcionAut() {
		return this.descripcionAut;
	}
	/**
	 * Getter for property fecha_finAut
	 * @return {@link Date}
	 */
	public Date getFecha_finAut() {
		return this.fecha_finAut;
	}
	/**
	 * Getter for property fechaAut
	 * @return {@link Date}
	 */
	public Date getFechaAut() {
		return this.fechaAut;
	}
	/**
	 * Getter for property idAut
	 * @return int
	 */
	public int getIdAut() {
		return this.idAut;
	}
	/**
	 * Getter for property idTraAut
	 * @return long
	 */
	public long getIdTraAut() {
		return this.idTraAut;
	}
	/**
	 * Getter for property tituloAut
	 * @return {@link String}
	 */
	public String getTituloAut() {
		return this.tituloAut;
	}
	/**
	 * Getter for property familiaresAlumnosAutorizaciones
	 * @return {@link List} of {@link FamiliaresAlumnosAutorizacione}
	 */
	public List<FamiliaresAlumnosAutorizacione> getFamiliaresAlumnosAutorizaciones() {
		return this.familiaresAlumnosAutorizaciones;
	}
	/**
	 * Getter for property trabajadore
	 * @return {@link Trabajadore}
	 */
	public Trabajadore getTrabajadore() {
		return this.trabajadore;
	}
	/**
	 * Setter for property descripcionAut
	 * @param pDescripcionAut {@link String}
	 */
	public void setDescripcionAut(String pDescripcionAut) {
		this.descripcionAut = pDescripcionAut;
	}
	/**
	 * Setter for property fecha_finAut
	 * @param pFecha_finAut {@link Date}
	 */
	public void setFecha_finAut(Date pFecha_finAut) {
		this.fecha_finAut = pFecha_finAut;
	}
	/**
	 * Setter for property fechaAut
	 * @param pFechaAut {@link Date}
	 */
	public void setFechaAut(Date pFechaAut) {
		this.fechaAut = pFechaAut;
	}
	/**
	 * Setter for property idAut
	 * @param pIdAut int
	 */
	public void setIdAut(int pIdAut) {
		this.idAut = pIdAut;
	}
	/**
	 * Setter for property idTraAut
	 * @param pIdTraAut long
	 */
	public void setIdTraAut(long pIdTraAut) {
		this.idTraAut = pIdTraAut;
	}
	/**
	 * Setter for property tituloAut
	 * @param pTituloAut {@link String}
	 */
	public void setTituloAut(String pTituloAut) {
		this.tituloAut = pTituloAut;
	}
	/**
	 * Setter for property familiaresAlumnosAutorizaciones
	 * @param pFamiliaresAlumnosAutorizaciones {@link List} of {@link FamiliaresAlumnosAutorizacione}
	 */
	public void setFamiliaresAlumnosAutorizaciones(List<FamiliaresAlumnosAutorizacione> pFamiliaresAlumnosAutorizaciones) {
		this.familiaresAlumnosAutorizaciones = pFamiliaresAlumnosAutorizaciones;
	}
	/**
	 * Setter for property trabajadore
	 * @param pTrabajadore {@link Trabajadore}
	 */
	public void setTrabajadore(Trabajadore pTrabajadore) {
		this.trabajadore = pTrabajadore;
	}
}
