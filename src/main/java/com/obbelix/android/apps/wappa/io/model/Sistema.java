/*
 * Carries a record with a description, an int id, a name and two child lists, Area and
 * Evaluacione, across Android components as a Parcelable. writeToParcel writes the three scalars
 * and then both typed lists. The private Parcel constructor reads them back in that same order,
 * using each element type's CREATOR.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Sistema implements Parcelable {

    /**
     * Field initializers run before this body, so both lists already exist when readTypedList
     * fills them.
     */
    private Sistema(Parcel p)
    {
        descripcionSis = p.readString();
        idSis = p.readInt();
        nombreSis = p.readString();
        p.readTypedList(areas, Area.CREATOR);

        p.readTypedList(evaluaciones, Evaluacione.CREATOR);
    }

    private String descripcionSis;
    private int idSis;
    private String nombreSis;

    private List<Area> areas = new ArrayList<Area>();

    public Sistema()
    {
    }

    public Sistema(int idSistema)
    {
        this();
        this.idSis = idSistema;
    }

    private List<Evaluacione> evaluaciones = new ArrayList<Evaluacione>();

    /**
     * The order must match the Parcel constructor exactly, so a new field has to be added at the
     * same position in both methods.
     */
    public void writeToParcel(Parcel p, int arg1)
    {
        p.writeString(descripcionSis);
        p.writeInt(idSis);
        p.writeString(nombreSis);
        p.writeTypedList(areas);

        p.writeTypedList(evaluaciones);
    }

    public static final Parcelable.Creator<Sistema> CREATOR = new Parcelable.Creator<Sistema>()
    {
        public Sistema createFromParcel(Parcel p)
        {
            return new Sistema(p);
        }

        public Sistema[] newArray(int i) {
            return new Sistema[i];
        }
    };
    public int describeContents()
    {
        return 0;
    }

    public String getDescripcionSis()
    {
        return this.descripcionSis;
    }

    public int getIdSis() {
        return this.idSis;
    }

    public String getNombreSis() {
        return this.nombreSis;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object and in
     * whatever it writes to a Parcel later.
     */
    public List<Area> getAreas() {
        return this.areas;
    }
    public List<Evaluacione> getEvaluaciones() {
        return this.evaluaciones;
    }
    public void setDescripcionSis(String descripcionSis) {
        this.descripcionSis = descripcionSis;
    }
    public void setIdSis(int idSis) {
        this.idSis = idSis;
    }
    public void setNombreSis(String nombreSis) {
        this.nombreSis = nombreSis;
    }
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
    public void setEvaluaciones(List<Evaluacione> evaluaciones) {
        this.evaluaciones = evaluaciones;
    }
}
