package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of an area and its questions.
 * {@link Parcelable}
 */
public class Area implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
	public Area createFromParcel(Parcel source) {
	    return new Area(source);
	}
	@Override
	public Area[] newArray(int size) {
	    return new Area[size];
	}
    };
	private String descripcionAre;
	private int idAre;
	private int idSisAre;
	private String nombreAre;
	/**
	 * The list is created here so that the parcel constructor has a list for readTypedList to
	 * fill.
	 */
	private List<Pregunta> preguntas = new ArrayList<Pregunta>();
	private Sistema sistema;

	/**
	 * Common constructor. Creates and empty instance
	 */
	public Area() {
	}

    /**
     * Alternative constructor
     * @param pIdAre int
     */
    public Area(int pIdAre) {
    	this();
    	this.idAre = pIdAre;
    }

    /**
     * Reads description, id, system id, name, questions and system in the order writeToParcel
     * writes them. Either string may be null and comes back as null.
     */
    private Area(Parcel pIn) {
        this.descripcionAre = pIn.readString();
        this.idAre = pIn.readInt();
        this.idSisAre = pIn.readInt();
        this.nombreAre = pIn.readString();
        pIn.readTypedList(this.preguntas, Pregunta.CREATOR);
        // The system is rebuilt as its own copy, and nothing here keeps idSisAre equal to its id.
        this.sistema = (Sistema)pIn.readParcelable(Sistema.class.getClassLoader());
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the parcel constructor. The questions are written in full, one
     * after another.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descripcionAre);
        dest.writeInt(this.idAre);
        dest.writeInt(this.idSisAre);
        dest.writeString(this.nombreAre);
        dest.writeTypedList(this.preguntas);
        dest.writeParcelable(this.sistema, flags);
	}

	/* Methods */
	/**
	 * Getter for property descripcionAre
	 * @return {@link String}
	 */
	public String getDescripcionAre() {
		return this.descripcionAre;
	}
	/**
	 * Getter for property idAre
	 * @return int
	 */
	public int getIdAre() {
		return this.idAre;
	}

	/**
	 * Getter for property idSisAre
	 * @return int
	 */
	public int getIdSisAre() {
		return this.idSisAre;
	}
	/**
	 * Getter for property nombreAre
	 * @return {@link String}
	 */
	public String getNombreAre() {
		return this.nombreAre;
	}
	/**
	 * Getter for property preguntas
	 * @return {@link List} of {@link Pregunta}
	 */
	public List<Pregunta> getPreguntas() {
		return this.preguntas;
	}
	/**
	 * Getter for property sistema
	 * @return {@link Sistema}
	 */
	public Sistema getSistema() {
		return this.sistema;
	}
	/**
	 * Setter for property descripcionAre
	 * @param pDescripcionAre {@link String}
	 */
	public void setDescripcionAre(String pDescripcionAre) {
		this.descripcionAre = pDescripcionAre;
	}
	/**
	 * Setter for property idAre
	 * @param pIdAre int
	 */
	public void setIdAre(int pIdAre) {
		this.idAre = pIdAre;
	}

	/**
	 * Setter for property idSisAre
	 * @param pIdSisAre int
	 */
	public void setIdSisAre(int pIdSisAre) {
		this.idSisAre = pIdSisAre;
	}
	/**
	 * Setter for property nombreAre 
	 * @param pNombreAre {@link String}
	 */
	public void setNombreAre(String pNombreAre) {
		this.nombreAre = pNombreAre;
	}
	/**
	 * Setter for property preguntas
	 * @param pPreguntas {@link List} of {@link Pregunta}
	 */
	public void setPreguntas(List<Pregunta> pPreguntas) {
		this.preguntas = pPreguntas;
	}
	/**
	 * Setter for property sistema
	 * @param pSistema {@link Sistema}
	 */
	public void setSistema(Sistema pSistema) {
		this.sistema = pSistema;
	}
}
