package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model of a student's answer to an activity question.
 * {@link Parcelable}
 */
public class AlumnosGruposPreguntasActividade implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<AlumnosGruposPreguntasActividade> CREATOR = new Parcelable.Creator<AlumnosGruposPreguntasActividade>() {
        @Override
        public AlumnosGruposPreguntasActividade createFromParcel(Parcel in) {
            return new AlumnosGruposPreguntasActividade(in);
        }

        @Override
        public AlumnosGruposPreguntasActividade[] newArray(int size) {
            return new AlumnosGruposPreguntasActividade[size];
        }
    };


    /**
     * Pointer to the main actividad
     */
    private Actividade actividade;
    /**
     * Pointer to the main Preguntas del actividad
     */
    private PreguntasActividade preguntasActividade;
    /**
     * Flag para guardar si anteriormente se ha editado ese elemento. Flag to save whether the element has been edited before
     */
    private boolean isEdit = false;
    /**
     * Identificador del AlumnosGruposPreguntasActividade
     */
    private int idApr;
    /**
     * Identificador de la pregunta relacionada
     */
    private int idPreApr;
    /**
     * Identificador del agrupamiento (útil para saber de que actividad se trata)
     */
    private long idAgrApr;
    /**
     * Identificador de la actividad a la que pertenece esta respuesta
     */
    private int idActApr;
    /**
     * Valor de esta respuesta
     */
    private int respuestaApr;

    /**
     * Common constructor. Creates and empty instance
     */
    public AlumnosGruposPreguntasActividade() {
    }

    /**
     * Creates an instance from a parcel
     *
     * @param in
     */
    protected AlumnosGruposPreguntasActividade(Parcel in) {
        // Only the ids, the answer value and the edit flag travel through the parcel. actividade
        // and preguntasActividade are not written, so they are null on any instance built here.
        idApr = in.readInt();
        idPreApr = in.readInt();
        // idAgrApr is the only long field, so it must be read with readLong between the first two
        // ints and the last two.
        idAgrApr = in.readLong();
        idActApr = in.readInt();
        respuestaApr = in.readInt();
        // The flag travels as one byte. Only 1 reads back as true, and any other byte reads as
        // false.
        isEdit = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the parcel constructor: int, int, long, int, int, byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idApr);
        dest.writeInt(idPreApr);
        dest.writeLong(idAgrApr);
        dest.writeInt(idActApr);
        dest.writeInt(respuestaApr);
        // true is written as 1 and false as 0, which matches the check in the parcel constructor.
        dest.writeByte((byte) (isEdit ? 1 : 0));
    }


    /**
     * @return the idApr
     */
    public int getIdApr() {
        return idApr;
    }

    /**
     * @return the idPreApr
     */
    public int getIdPreApr() {
        return idPreApr;
    }

    /**
     * @return the idAgrApr
     */
    public long getIdAgrApr() {
        return idAgrApr;
    }

    /**
     * @return the idActApr
     */
    public int getIdActApr() {
        return idActApr;
    }

    /**
     * @return the respuestaApr
     */
    public int getRespuestaApr() {
        return respuestaApr;
    }

    /**
     * @return the isEdit
     */
    public boolean isEdit() {
        return isEdit;
    }

    /**
     * @return the actividade
     */
    public Actividade getActividade() {
        return actividade;
    }

    /**
     * @return the preguntasActividade
     */
    public PreguntasActividade getPreguntasActividade() {
        return preguntasActividade;
    }

    /**
     * @param idApr the idApr to set
     */
    public void setIdApr(int idApr) {
        this.idApr = idApr;
    }

    /**
     * @param idPreApr the idPreApr to set
     */
    public void setIdPreApr(int idPreApr) {
        this.idPreApr = idPreApr;
    }

    /**
     * @param idAgrApr the idAgrApr to set
     */
    public void setIdAgrApr(long idAgrApr) {
        this.idAgrApr = idAgrApr;
    }

    /**
     * @param idActApr the idActApr to set
     */
    public void setIdActApr(int idActApr) {
        this.idActApr = idActApr;
    }

    /**
     * @param respuestaApr the respuestaApr to set
     */
    public void setRespuestaApr(int respuestaApr) {
        this.respuestaApr = respuestaApr;
    }

    /**
     * @param isEdit the isEdit to set
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * @param actividade the actividade to set
     */
    public void setActividade(Actividade actividade) {
        this.actividade = actividade;
    }

    /**
     * @param preguntasActividade the preguntasActividade to set
     */
    public void setPreguntasActividade(PreguntasActividade preguntasActividade) {
        this.preguntasActividade = preguntasActividade;
    }
}
