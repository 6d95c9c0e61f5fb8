package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model of the rating given to a question of a student's evaluation.
 * {@link Parcelable}
 */
public class AlumnosGruposEvaluacionesPregunta implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<AlumnosGruposEvaluacionesPregunta> CREATOR = new Parcelable.Creator<AlumnosGruposEvaluacionesPregunta>() {
        @Override
	public AlumnosGruposEvaluacionesPregunta createFromParcel(Parcel source) {
	    return new AlumnosGruposEvaluacionesPregunta(source);
	}
	@Override
	public AlumnosGruposEvaluacionesPregunta[] newArray(int size) {
	    return new AlumnosGruposEvaluacionesPregunta[size];
	}
    };
    /**
     * All four ids are int and go through writeInt and readInt. Widening one to long means
     * changing both parcel methods together.
     */
    private int idAevApre;
    private int idApr;
    private int idPreApre;
    private int idPunApre;
    private AlumnosGruposEvaluacione alumnosGruposEvaluacione;
    private Pregunta pregunta;
    private Puntuacione rating;

	/**
	 * Common constructor. Creates and empty instance
	 */
	public AlumnosGruposEvaluacionesPregunta() {
		super();
	}

    /**
     * Alternative constructor
     * @param pIdApr int
     */
    public AlumnosGruposEvaluacionesPregunta(int pIdApr) {
    	this();
    	this.idApr = pIdApr;
    }

    /**
     * Reads the four ints and then the three nested objects, in the order writeToParcel writes
     * them.
     */
    private AlumnosGruposEvaluacionesPregunta(Parcel pIn) {
        this.idAevApre = pIn.readInt();
        this.idApr = pIn.readInt();
        this.idPreApre = pIn.readInt();
        this.idPunApre = pIn.readInt();
        // The parent evaluation is rebuilt as a separate copy, not the instance that holds this
        // question.
        this.alumnosGruposEvaluacione = (AlumnosGruposEvaluacione)pIn.readParcelable(AlumnosGruposEvaluacione.class.getClassLoader());
        this.pregunta = (Pregunta)pIn.readParcelable(Pregunta.class.getClassLoader());
        // idPunApre and rating are parcelled independently, and nothing here keeps the id equal to
        // the nested rating's id.
        this.rating = (Puntuacione)pIn.readParcelable(Puntuacione.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the parcel constructor. Null nested objects come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idAevApre);
        dest.writeInt(this.idApr);
        dest.writeInt(this.idPreApre);
        dest.writeInt(this.idPunApre);
        dest.writeParcelable(this.alumnosGruposEvaluacione, flags);
        dest.writeParcelable(this.pregunta, flags);
        dest.writeParcelable(this.rating, flags);
	}

	/* Methods */
	/**
	 * Getter for property idAevApre
	 * @return int
	 */
	public int getIdAevApre() {
		return this.idAevApre;
	}
	/**
	 * Getter for property idApr
	 * @return int
	 */
	public int getIdApr() {
		return this.idApr;
	}
	/**
	 * Getter for property idPreApre
	 * @return int
	 */
	public int getIdPreApre() {
		return this.idPreApre;
	}
	/**
	 * Getter for property idPunApre
	 * @return int
	 */
	public int getIdPunApre() {
		return this.idPunApre;
	}
	/**
	 * Getter for property alumnosGruposEvaluacione
	 * @return {@link AlumnosGruposEvaluacione}
	 */
	public AlumnosGruposEvaluacione getAlumnosGruposEvaluacione() {
		return this.alumnosGruposEvaluacione;
	}
	/**
	 * Getter for property pregunta
	 * @return {@link Pregunta}
	 */
	public Pregunta getPregunta() {
		return this.pregunta;
	}
	/**
	 * Getter for property rating
	 * @return {@link Puntuacione}
	 */
	public Puntuacione getRating() {
		return this.rating;
	}
	/**
	 * Setter for property idAevApre
	 * @param pIdAevApre int
	 */
	public void setIdAevApre(int pIdAevApre) {
		this.idAevApre = pIdAevApre;
	}
	/**
	 * Setter for property idApr
	 * @param pIdApr int
	 */
	public void setIdApr(int pIdApr) {
		this.idApr = pIdApr;
	}
	/**
	 * Setter for property idPreApre
	 * @param pIdPreApre int
	 */
	public void setIdPreApre(int pIdPreApre) {
		this.idPreApre = pIdPreApre;
	}
	/**
	 * Setter for property idPunApre
	 * @param pIdPunApre int
	 */
	public void setIdPunApre(int pIdPunApre) {
		this.idPunApre = pIdPunApre;
	}
	/**
	 * Setter for property alumnosGruposEvaluacione
	 * @param pAlumnosGruposEvaluacione {@link AlumnosGruposEvaluacione}
	 */
	public void setAlumnosGruposEvaluacione(AlumnosGruposEvaluacione pAlumnosGruposEvaluacione) {
		this.alumnosGruposEvaluacione = pAlumnosGruposEvaluacione;
	}
	/**
	 * Setter for property pregunta
	 * @param pPregunta {@link Pregunta}
	 */
	public void setPregunta(Pregunta pPregunta) {
		this.pregunta = pPregunta;
	}
	/**
	 * Setter for property rating
	 * @param pRating {@link Puntuacione}
	 */
	public void setRating(Puntuacione pRating) {
		this.rating = pRating;
	}
}
