/*
 * Represents one evaluation with a name, a description, start and end dates, the ids idCurEva and
 * idSisEva, optional Curso and Sistema objects and a list of AlumnosGruposEvaluacione, and moves
 * it as a Parcel. The Parcel constructor reads in the order writeToParcel writes: string, two
 * dates, three ints, string, list, curso, sistema. Because a Curso holds a list of Evaluacione,
 * the two types nest inside each other when parcelled.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Evaluacione implements Parcelable {

    private String descripcionEva;
    private Date fecha_finEva;
    private Date fecha_inicioEva;
    /**
     * idCurEva and idSisEva sit next to the curso and sistema objects; their setters are
     * independent, so changing an id does not change the object, or the reverse.
     */
    private int idCurEva;
    private int idEva;
    private int idSisEva;
    private String nombreEva;

    private Curso curso;
    private Sistema sistema;
    /**
     * Starts empty so that the Parcel constructor can fill it with readTypedList.
     */
    private List<AlumnosGruposEvaluacione> alumnosGruposEvaluaciones = new ArrayList<AlumnosGruposEvaluacione>();

    public Evaluacione() {

    }

    /**
     * Only idEva is set; the dates, strings and objects stay null and the list stays empty.
     */
    public Evaluacione(int idEva) {
        this();
        this.idEva = idEva;
    }

    private Evaluacione(Parcel in) {
        descripcionEva = in.readString();
        // Dates travel as serialized objects, so null dates come back as null.
        fecha_finEva = (Date) in.readSerializable();
        fecha_inicioEva = (Date) in.readSerializable();
        idCurEva = in.readInt();
        idEva = in.readInt();
        idSisEva = in.readInt();
        nombreEva = in.readString();

        // The list comes before the two objects here and in writeToParcel; reordering only one
        // side would make the reader treat list data as a parcelable.
        in.readTypedList(alumnosGruposEvaluaciones, AlumnosGruposEvaluacione.CREATOR);
        curso = in.readParcelable(Sistema.class.getClassLoader());
        sistema = in.readParcelable(Sistema.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(descripcionEva);
        parcel.writeSerializable(fecha_finEva);
        parcel.writeSerializable(fecha_inicioEva);
        parcel.writeInt(idCurEva);
        parcel.writeInt(idEva);
        parcel.writeInt(idSisEva);
        parcel.writeString(nombreEva);

        // Elements are written without class names, and the reader depends on
        // AlumnosGruposEvaluacione.CREATOR to rebuild them.
        parcel.writeTypedList(alumnosGruposEvaluaciones);

        // The whole Curso is written here, including its own Evaluacione list, so that Curso must
        // not list this evaluation or writing repeats without end; a null curso is written as a
        // null marker.
        parcel.writeParcelable(curso, i);
        parcel.writeParcelable(sistema, i);
    }

    /**
     * @return the descripcionEva
     */
    public String getDescripcionEva() {
        return descripcionEva;
    }

    /**
     * @return the fecha_finEva
     */
    public Date getFecha_finEva() {
        return fecha_finEva;
    }

    /**
     * @return the fecha_inicioEva
     */
    public Date getFecha_inicioEva() {
        return fecha_inicioEva;
    }

    /**
     * @return the idCurEva
     */
    public int getIdCurEva() {
        return idCurEva;
    }

    /**
     * @return the idEva
     */
    public int getIdEva() {
        return idEva;
    }

    /**
     * @return the idSisEva
     */
    public int getIdSisEva() {
        return idSisEva;
    }

    /**
     * @return the nombreEva
     */
    public String getNombreEva() {
        return nombreEva;
    }

    public List<AlumnosGruposEvaluacione> getAlumnosGruposEvaluaciones() {
        return alumnosGruposEvaluaciones;
    }

    /**
     * @return the curso
     */
    public Curso getCurso() {
        return curso;
    }

    /**
     * @return the sistema
     */
    public Sistema getSistema() {
        return sistema;
    }

    /**
     * @param descripcionEva the descripcionEva to set
     */
    public void setDescripcionEva(String descripcionEva) {
        this.descripcionEva = descripcionEva;
    }

    /**
     * @param fecha_finEva the fecha_finEva to set
     */
    public void setFecha_finEva(Date fecha_finEva) {
        this.fecha_finEva = fecha_finEva;
    }

    /**
     * @param fecha_inicioEva the fecha_inicioEva to set
     */
    public void setFecha_inicioEva(Date fecha_inicioEva) {
        this.fecha_inicioEva = fecha_inicioEva;
    }

    /**
     * @param idCurEva the idCurEva to set
     */
    public void setIdCurEva(int idCurEva) {
        this.idCurEva = idCurEva;
    }

    /**
     * @param idEva the idEva to set
     */
    public void setIdEva(int idEva) {
        this.idEva = idEva;
    }

    /**
     * @param idSisEva the idSisEva to set
     */
    public void setIdSisEva(int idSisEva) {
        this.idSisEva = idSisEva;
    }

    /**
     * @param nombreEva the nombreEva to set
     */
    public void setNombreEva(String nombreEva) {
        this.nombreEva = nombreEva;
    }

    public void setAlumnosGruposEvaluaciones(List<AlumnosGruposEvaluacione> alumnosGruposEvaluaciones) {
        this.alumnosGruposEvaluaciones = alumnosGruposEvaluaciones;
    }

    /**
     * @param curso the curso to set
     */
    public void setCurso(Curso curso) {
        this.curso = curso;
    }

    /**
     * @param sistema the sistema to set
     */
    public void setSistema(Sistema sistema) {
        this.sistema = sistema;
    }

    /**
     * Rebuilds an Evaluacione through the private Parcel constructor; Curso also uses it to read
     * its evaluaciones list.
     */
    public static final Parcelable.Creator<Evaluacione> CREATOR
            = new Parcelable.Creator<com.obbelix.android.apps.wappa.io.model.Evaluacione>() {
        public Evaluacione createFromParcel(Parcel in) {
            return new Evaluacione(in);
        }

        public Evaluacione[] newArray(int size) {
            return new Evaluacione[size];
        }
    };

}
