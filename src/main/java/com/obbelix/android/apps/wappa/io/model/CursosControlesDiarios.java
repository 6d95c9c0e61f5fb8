/*
 * Plain link record of three ids, idCdi, idCurCdi and idDcoDdi, that a Curso keeps in a list and
 * parcels with writeTypedList. writeToParcel and the Parcel constructor share one order, an int
 * and then two longs; a mismatch would shift both later values.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CursosControlesDiarios implements Parcelable, Serializable {

    private int idCdi;
    private long idCurCdi;
    private long idDcoDdi;


    public CursosControlesDiarios() {

    }

    public CursosControlesDiarios(int idCdi) {
        this();
        this.idCdi = idCdi;
    }

    /**
     * Used only by CREATOR, which Curso passes to readTypedList for each element.
     */
    private CursosControlesDiarios(Parcel in) {
        idCdi = in.readInt();
        idCurCdi = in.readLong();
        idDcoDdi = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(idCdi);
        parcel.writeLong(idCurCdi);
        parcel.writeLong(idDcoDdi);

    }

    public int getIdCdi() {
        return idCdi;
    }

    public long getIdCurCdi() {
        return idCurCdi;
    }

    public long getIdDcoDdi() {
        return idDcoDdi;
    }

    public void setIdCdi(int idCdi) {
        this.idCdi = idCdi;
    }

    /**
     * Takes an int that is widened into the long field, so values outside the int range cannot be
     * set through this method.
     */
    public void setIdCurCdi(int idCurCdi) {
        this.idCurCdi = idCurCdi;
    }

    public void setIdDcoDdi(int idDcoDdi) {
        this.idDcoDdi = idDcoDdi;
    }

    public static final Parcelable.Creator<CursosControlesDiarios> CREATOR = new Parcelable.Creator<CursosControlesDiarios>() {
        @Override
        public CursosControlesDiarios createFromParcel(Parcel source) {
            return new CursosControlesDiarios(source);
        }

        @Override
        public CursosControlesDiarios[] newArray(int size) {
            return new CursosControlesDiarios[size];
        }
    };
}
