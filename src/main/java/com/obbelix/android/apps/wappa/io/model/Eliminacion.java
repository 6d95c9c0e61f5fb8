/*
 * Holds an id, a name, a delete flag and an optional ControlesDiariosValoracionesEliminaciones
 * link, parcelled in the order id, name, link, flag. It also offers a shallow clone, so a caller
 * can change a copy's plain fields, such as the delete flag, without touching the original.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Eliminacion implements Parcelable, Cloneable {

    private int idEli;
    private String nombreEli;
    private ControlesDiariosValoracionesEliminaciones ValueEli;
    private boolean isDelete;

    public Eliminacion() {

    }


    @Override
    public Eliminacion clone() {
        // The class implements Cloneable, so super.clone copies every field; the copy shares the
        // same ValueEli object with the original.
        Eliminacion obj = null;
        try {
            obj = (Eliminacion) super.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(" no se puede duplicar");
        }

        return obj;
    }

    public Eliminacion(int idEli) {
        this();
        this.idEli = idEli;
    }

    private Eliminacion(Parcel in) {

        idEli = in.readInt();
        nombreEli = in.readString();
        // The link may be null and then reads back as null.
        ValueEli = in.readParcelable(ControlesDiariosValoracionesEliminaciones.class.getClassLoader());

        // readBooleanArray needs an array of the written length, here 1, which holds isDelete.
        boolean[] mycolor = new boolean[1];
        in.readBooleanArray(mycolor);
        isDelete = mycolor[0];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(idEli);
        parcel.writeString(nombreEli);
        // The linked record writes its own Eliminacion the same way, so that link must not point
        // back to this object or writing repeats without end.
        parcel.writeParcelable(ValueEli, flags);

        parcel.writeBooleanArray(new boolean[]{isDelete});

    }

    public int getIdEli() {
        return idEli;
    }

    public String getNombreEli() {
        return nombreEli;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public ControlesDiariosValoracionesEliminaciones getValueEli() {
        return ValueEli;
    }

    public void setIdEli(int idEli) {
        this.idEli = idEli;
    }

    public void setNombreEli(String nombreEli) {
        this.nombreEli = nombreEli;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setValueEli(ControlesDiariosValoracionesEliminaciones valueEli) {
        ValueEli = valueEli;
    }

    public static final Parcelable.Creator<Eliminacion> CREATOR
            = new Parcelable.Creator<com.obbelix.android.apps.wappa.io.model.Eliminacion>() {
        public Eliminacion createFromParcel(Parcel in) {
            return new Eliminacion(in);
        }

        public Eliminacion[] newArray(int size) {
            return new Eliminacion[size];
        }
    };
}
