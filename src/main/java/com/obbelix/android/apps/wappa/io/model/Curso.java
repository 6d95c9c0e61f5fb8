/*
 * Represents a course with a name, a description, start and end dates, the flag mascotaCur and
 * three child lists of Evaluacione, Grupos and CursosControlesDiarios, and carries it as a Parcel.
 * writeToParcel and the private Parcel constructor keep one order: string, two serialized dates,
 * int id, string, three typed lists, then a one-element boolean array. Besides plain accessors it
 * derives display text from the dates: two timestamp strings and a start-year/end-year label.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Curso implements Parcelable, Serializable {

    private int idCur;
    private String descripcionCur;
    private Date fechaFinCur;
    private Date fechaInicioCur;
    private String nombreCur;
    /**
     * The lists start empty rather than null, and the Parcel constructor relies on that because
     * readTypedList fills an existing list.
     */
    private List<Evaluacione> evaluaciones = new ArrayList<Evaluacione>();
    private List<Grupos> grupos = new ArrayList<Grupos>();
    private List<CursosControlesDiarios> cursosControlesDiarios = new ArrayList<CursosControlesDiarios>();
    /**
     * Boxed, so it can be unset: getMascotaCur returns null until a value is set, unless the
     * object was read from a parcel.
     */
    private Boolean mascotaCur;

    public Curso() {

    }

    public Curso(int idCur) {
        this();
        this.idCur = idCur;
    }

    /**
     * Field initializers have already run when this body starts, so the three lists exist and
     * readTypedList fills them with the parceled elements.
     */
    private Curso(Parcel in) {
        descripcionCur = in.readString();
        fechaFinCur = (Date) in.readSerializable();
        fechaInicioCur = (Date) in.readSerializable();
        idCur = in.readInt();
        nombreCur = in.readString();

        in.readTypedList(evaluaciones, Evaluacione.CREATOR);
        in.readTypedList(grupos, Grupos.CREATOR);
        in.readTypedList(cursosControlesDiarios, CursosControlesDiarios.CREATOR);

        // The array must have length 1 to match the single-element array written, since
        // readBooleanArray rejects a length mismatch.
        boolean[] mycolor = new boolean[1];
        in.readBooleanArray(mycolor);
        // Auto-boxed, so a Curso read from a parcel always has a non-null mascotaCur.
        mascotaCur = mycolor[0];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(descripcionCur);
        parcel.writeSerializable(fechaFinCur);
        parcel.writeSerializable(fechaInicioCur);
        parcel.writeInt(idCur);
        parcel.writeString(nombreCur);

        // Each list is written through its elements' own writeToParcel without class names, so the
        // reader must pass the matching CREATOR in the same order.
        parcel.writeTypedList(evaluaciones);
        parcel.writeTypedList(grupos);
        parcel.writeTypedList(cursosControlesDiarios);

        // An unset mascotaCur is written as false.
        parcel.writeBooleanArray(new boolean[]{mascotaCur != null && mascotaCur});
    }

    /**
     * @return the descripcionCur
     */
    public String getDescripcionCur() {
        return descripcionCur;
    }

    /**
     * @return the fechaFinCur
     */
    public Date getFechaFinCur() {
        return fechaFinCur;
    }

    /**
     * @return the fechaInicioCur
     */
    public Date getFechaInicioCur() {
        return fechaInicioCur;
    }

    /**
     * @return the idCur
     */
    public int getIdCur() {
        return idCur;
    }

    /**
     * @return the nombreCur
     */
    public String getNombreCur() {
        return nombreCur;
    }

    public List<Evaluacione> getEvaluaciones() {
        return evaluaciones;
    }

    public Boolean getMascotaCur() {
        return mascotaCur;
    }

    /**
     * @return the grupos
     */
    public List<Grupos> getGrupos() {
        return grupos;
    }

    public List<CursosControlesDiarios> getCursosControlesDiarios() {
        return cursosControlesDiarios;
    }

    /**
     * @param descripcionCur the descripcionCur to set
     */
    public void setDescripcionCur(String descripcionCur) {
        this.descripcionCur = descripcionCur;
    }

    /**
     * @param fechaFinCur the fechaFinCur to set
     */
    public void setFechaFinCur(Date fechaFinCur) {
        this.fechaFinCur = fechaFinCur;
    }

    /**
     * @param fechaInicioCur the fechaInicioCur to set
     */
    public void setFechaInicioCur(Date fechaInicioCur) {
        this.fechaInicioCur = fechaInicioCur;
    }

    /**
     * @param idCur the idCur to set
     */
    public void setIdCur(int idCur) {
        this.idCur = idCur;
    }

    /**
     * @param nombreCur the nombreCur to set
     */
    public void setNombreCur(String nombreCur) {
        this.nombreCur = nombreCur;
    }

    public void setEvaluaciones(List<Evaluacione> evaluaciones) {
        this.evaluaciones = evaluaciones;
    }

    /**
     * @param grupos the grupos to set
     */
    public void setGrupos(List<Grupos> grupos) {
        this.grupos = grupos;
    }

    public void setCursosControlesDiarios(List<CursosControlesDiarios> cursosControlesDiarios) {
        this.cursosControlesDiarios = cursosControlesDiarios;
    }

    /**
     * Formats in the device's default time zone with no zone suffix; for example, a start of 10
     * Sep 2015 08:30 gives 2015-09-10T08:30:00. fechaInicioCur must be set.
     */
    public String getFechaIniCurString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(this.fechaInicioCur);
    }

    /**
     * Same pattern and time zone as getFechaIniCurString, applied to fechaFinCur, which must be
     * set.
     */
    public String getFechaFinCurString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(this.fechaFinCur);
    }

    public void setMascotaCur(Boolean names) {
        this.mascotaCur = names;
    }

    /**
     * Builds a label from the years of the two dates; for example, a start of 2015-09-10 and an
     * end of 2016-06-22 give 2015/2016. Both dates must be set, and the years come from the
     * default calendar and time zone.
     */
    public String getYearCur() {
        Calendar cal = Calendar.getInstance();

        cal.setTime(fechaInicioCur);
        Calendar calF = Calendar.getInstance();
        calF.setTime(fechaFinCur);

        return Integer.toString(cal.get(Calendar.YEAR)) + "/" + Integer.toString(calF.get(Calendar.YEAR));
    }

    /**
     * Rebuilds a Curso through the private Parcel constructor; the list fields use the CREATORs of
     * their element types.
     */
    public static final Parcelable.Creator<Curso> CREATOR = new Parcelable.Creator<Curso>() {
        @Override
        public Curso createFromParcel(Parcel source) {
            return new Curso(source);
        }

        @Override
        public Curso[] newArray(int size) {
            return new Curso[size];
        }
    };


}
