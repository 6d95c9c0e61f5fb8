/*
 * Carries one dated entry, made of the date fechaDia, the id idDia and the title tituloDia, as a
 * Parcel. The date goes through writeSerializable and readSerializable, so a null date comes back
 * as null. The Parcel constructor reads date, int and string in the same order writeToParcel
 * writes them.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DiasFestivos implements Parcelable {

    private Date fechaDia;
    private int idDia;
    private String tituloDia;


    public DiasFestivos() {
    }

    /**
     * Only idDia is set; fechaDia and tituloDia stay null.
     */
    public DiasFestivos(int idDia) {
        this();
        this.idDia = idDia;
    }

    private DiasFestivos(Parcel in) {
        fechaDia = (Date) in.readSerializable();
        idDia = in.readInt();
        tituloDia = in.readString();

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeSerializable(fechaDia);
        parcel.writeInt(idDia);
        parcel.writeString(tituloDia);

    }

    public Date getFechaDia() {
        return fechaDia;
    }

    public int getIdDia() {
        return idDia;
    }

    public String getTituloDia() {
        return tituloDia;
    }

    public void setFechaDia(Date fechaDia) {
        this.fechaDia = fechaDia;
    }

    public void setIdDia(int idDia) {
        this.idDia = idDia;
    }

    public void setTituloDia(String tituloDia) {
        this.tituloDia = tituloDia;
    }

    /**
     * Lets Parcel and Intent code rebuild entries and allocate typed arrays of them.
     */
    public static final Parcelable.Creator<DiasFestivos> CREATOR
            = new Parcelable.Creator<com.obbelix.android.apps.wappa.io.model.DiasFestivos>() {
        public DiasFestivos createFromParcel(Parcel in) {
            return new DiasFestivos(in);
        }

        public DiasFestivos[] newArray(int size) {
            return new DiasFestivos[size];
        }
    };
}
