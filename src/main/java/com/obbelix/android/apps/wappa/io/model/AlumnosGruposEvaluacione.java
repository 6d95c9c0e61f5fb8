package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model of an evaluation of a student in a group.
 * {@link Parcelable}
 */
public class AlumnosGruposEvaluacione implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<AlumnosGruposEvaluacione> CREATOR = new Parcelable.Creator<AlumnosGruposEvaluacione>() {
        @Override
	public AlumnosGruposEvaluacione createFromParcel(Parcel source) {
	    return new AlumnosGruposEvaluacione(source);
	}
	@Override
	public AlumnosGruposEvaluacione[] newArray(int size) {
	    return new AlumnosGruposEvaluacione[size];
	}
    };
	private long idAev;
	private long idAgrAev;
	private int idEvaAev;
	private String observacionesAev;
	private Date supervisadoAev;
	private AlumnosGrupos alumnosGrupos;
	/**
	 * The list is created here so that the parcel constructor has a list for readTypedList to
	 * fill.
	 */
	private List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas = new ArrayList<AlumnosGruposEvaluacionesPregunta>();
	private Evaluacione evaluacione;

	/**
	 * Common constructor. Creates and empty instance
	 */
    public AlumnosGruposEvaluacione() {
    }

    /**
     * Alternative constructor
     * @param pIdAev long
     */
    public AlumnosGruposEvaluacione(long pIdAev) {
    	this();
    	this.idAev = pIdAev;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: long id, long group link, int
     * evaluation id, observations, supervised date, owning group, questions, evaluation. The
     * widths matter as much as the order.
     */
    private AlumnosGruposEvaluacione(Parcel pIn) {
        this.idAev = pIn.readLong();
        this.idAgrAev = pIn.readLong();
        this.idEvaAev = pIn.readInt();
        // A null observations string round-trips as null.
        this.observacionesAev = pIn.readString();
        this.supervisadoAev = (Date) pIn.readSerializable();
        // The owning group is rebuilt as a separate copy, including its own evaluation list. It is
        // not the instance that holds this evaluation.
        this.alumnosGrupos = (AlumnosGrupos)pIn.readParcelable(AlumnosGrupos.class.getClassLoader());
        pIn.readTypedList(this.alumnosGruposEvaluacionesPreguntas, AlumnosGruposEvaluacionesPregunta.CREATOR);
        this.evaluacione = (Evaluacione)pIn.readParcelable(Evaluacione.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The owning group is written in full here. If it lists this evaluation, this evaluation is
     * written again inside it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.idAev);
        dest.writeLong(this.idAgrAev);
        dest.writeInt(this.idEvaAev);
        dest.writeString(this.observacionesAev);
        dest.writeSerializable(this.supervisadoAev);
        dest.writeParcelable(this.alumnosGrupos, flags);
        dest.writeTypedList(this.alumnosGruposEvaluacionesPreguntas);
        dest.writeParcelable(this.evaluacione, flags);
    }

	/* Methods */
	/**
	 * Getter for property idAev
	 * @return long
	 */
	public long getIdAev() {
		return this.idAev;
	}
	/**
	 * Getter for property idAgrAev
	 * @return long
	 */
	public long getIdAgrAev() {
		return this.idAgrAev;
	}
	/**
	 * Getter for property idEvaAev
	 * @return int
	 */
	public int getIdEvaAev() {
		return this.idEvaAev;
	}
	/**
	 * Getter for property observacionesAev
	 * @return {@link String}
	 */
	public String getObservacionesAev() {
		return this.observacionesAev;
	}
	/**
	 * Getter for property supervisadoAev
	 * @return {@link Date}
	 */
	public Date getSupervisadoAev() {
		return this.supervisadoAev;
	}
	/**
	 * Getter for property alumnosGrupos
	 * @return {@link AlumnosGrupos}
	 */
	public AlumnosGrupos getAlumnosGrupos() {
		return this.alumnosGrupos;
	}
	/**
	 * Getter for property alumnosGruposEvaluacionesPreguntas
	 * @return {@link List} of {@link AlumnosGruposEvaluacionesPregunta}
	 */
	public List<AlumnosGruposEvaluacionesPregunta> getAlumnosGruposEvaluacionesPreguntas() {
		return this.alumnosGruposEvaluacionesPreguntas;
	}
	/**
	 * Getter for property evaluacione
	 * @return {@link Evaluacione}
	 */
	public Evaluacione getEvaluacione() {
		return this.evaluacione;
	}
	/**
	 * Setter for property idAev
	 * @param pIdAev long
	 */
	public void setIdAev(long pIdAev) {
		this.idAev = pIdAev;
	}
	/**
	 * Setter for property idAgrAev
	 * @param pIdAgrAev long
	 */
	public void setIdAgrAev(long pIdAgrAev) {
		this.idAgrAev = pIdAgrAev;
	}
	/**
	 * Setter for property idEvaAev
	 * @param pIdEvaAev int
	 */
	public void setIdEvaAev(int pIdEvaAev) {
		this.idEvaAev = pIdEvaAev;
	}
	/**
	 * Setter for property observacionesAev
	 * @param pObservacionesAev {@link String}
	 */
	public void setObservacionesAev(String pObservacionesAev) {
		this.observacionesAev = pObservacionesAev;
	}
	/**
	 * Setter for property supervisadoAev
	 * @param pSupervisadoAev {@link Date}
	 */
	public void setSupervisadoAev(Date pSupervisadoAev) {
		this.supervisadoAev = pSupervisadoAev;
	}
	/**
	 * Setter for property alumnosGrupos
	 * @param pAlumnosGrupos {@link AlumnosGrupos}
	 */
	public void setAlumnosGrupos(AlumnosGrupos pAlumnosGrupos) {
		this.alumnosGrupos = pAlumnosGrupos;
	}
	/**
	 * Setter for property alumnosGruposEvaluacionesPreguntas
	 * @param pAlumnosGruposEvaluacionesPreguntas {@link List} of {@link AlumnosGruposEvaluacionesPregunta}
	 */
	public void setAlumnosGruposEvaluacionesPreguntas(List<AlumnosGruposEvaluacionesPregunta> pAlumnosGruposEvaluacionesPreguntas) {
		this.alumnosGruposEvaluacionesPreguntas = pAlumnosGruposEvaluacionesPreguntas;
	}
	/**
	 * Setter for property evaluacione
	 * @param pEvaluacione {@link Evaluacione}
	 */
	public void setEvaluacione(Evaluacione pEvaluacione) {
		this.evaluacione = pEvaluacione;
	}
}
