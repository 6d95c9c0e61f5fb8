/*
 * Holds one record that ties the ids idDiaDve, idEliDve and idValDve together, optionally with the
 * linked ControlDiario, Eliminacion and Valoracion objects, and moves it between Android
 * components as a Parcel. writeToParcel emits the four ids and then the three nested parcelables,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Any change to one side must be made on the other too.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlesDiariosValoracionesEliminaciones implements Parcelable {

    /**
     * Own id of the record; it is a long like idDiaDve, while idEliDve and idValDve are ints, so
     * the parcel mixes writeLong and writeInt.
     */
    private long idDve;
    private long idDiaDve;
    private int idEliDve;
    private int idValDve;
    /**
     * The three nested objects are optional; each may be null and comes back as null after a
     * parcel round trip.
     */
    private ControlDiario ControlDiario;
    private Eliminacion Eliminacion;
    private Valoracion Valoracion;

    public ControlesDiariosValoracionesEliminaciones() {

    }

    /**
     * The int argument is widened into the long idDve; every other field keeps its default of 0 or
     * null.
     */
    public ControlesDiariosValoracionesEliminaciones(int idDve) {
        this();
        this.idDve = idDve;
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, long, int, int, then three
     * parcelables; reading a long where an int was written would shift every later field.
     */
    private ControlesDiariosValoracionesEliminaciones(Parcel in) {
        idDve = in.readLong();
        idDiaDve = in.readLong();
        idEliDve = in.readInt();
        idValDve = in.readInt();
        // readParcelable looks up the class name stored in the parcel, so each call needs a class
        // loader that can see the nested type.
        ControlDiario = in.readParcelable(ControlDiario.class.getClassLoader());
        Eliminacion = in.readParcelable(Eliminacion.class.getClassLoader());
        Valoracion = in.readParcelable(Valoracion.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes through the getters; the flags argument i is passed unchanged to each nested
        // writeParcelable.
        parcel.writeLong(getIdDve());
        parcel.writeLong(getIdDiaDve());
        parcel.writeInt(getIdEliDve());
        parcel.writeInt(getIdValDve());
        // Each nested object is written in full, including its own references, and Eliminacion can
        // link back to this type, so the graph reached from here must not lead back to this record
        // or writing never ends.
        parcel.writeParcelable(getControlDiaio(), i);
        parcel.writeParcelable(getEliminacion(), i);
        parcel.writeParcelable(getValoracion(), i);

    }

    /**
     * @return the idDve
     */
    public long getIdDve() {
        return idDve;
    }

    /**
     * @return the idDiaDve
     */
    public long getIdDiaDve() {
        return idDiaDve;
    }

    /**
     * @return the idEliDve
     */
    public int getIdEliDve() {
        return idEliDve;
    }

    /**
     * @return the idValDve
     */
    public int getIdValDve() {
        return idValDve;
    }

    /**
     * @return the controlDiario
     */
    public ControlDiario getControlDiaio() {
        return ControlDiario;
    }

    /**
     * @return the eliminacion
     */
    public Eliminacion getEliminacion() {
        return Eliminacion;
    }

    /**
     * @return the valoracion
     */
    public Valoracion getValoracion() {
        return Valoracion;
    }

    /**
     * @param idDve the idDve to set
     */
    public void setIdDve(long idDve) {
        this.idDve = idDve;
    }

    /**
     * @param idDiaDve the idDiaDve to set
     */
    public void setIdDiaDve(long idDiaDve) {
        this.idDiaDve = idDiaDve;
    }

    /**
     * @param idEliDve the idEliDve to set
     */
    public void setIdEliDve(int idEliDve) {
        this.idEliDve = idEliDve;
    }

    /**
     * @param idValDve the idValDve to set
     */
    public void setIdValDve(int idValDve) {
        this.idValDve = idValDve;
    }

    /**
     * @param ControlDiario the controlDiario to set
     */
    public void setControlDiario(ControlDiario ControlDiario) {
        this.ControlDiario = ControlDiario;
    }

    /**
     * @param Eli the eliminacion to set
     */
    public void setEliminacion(Eliminacion Eli) {
        this.Eliminacion = Eli;
    }

    /**
     * @param Valoracion the valoracion to set
     */
    public void setValoracion(Valoracion Valoracion) {
        this.Valoracion = Valoracion;
    }

    /**
     * Parcel and Intent code use this CREATOR to rebuild instances; newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<ControlesDiariosValoracionesEliminaciones> CREATOR
            = new Parcelable.Creator<com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesEliminaciones>() {
        public ControlesDiariosValoracionesEliminaciones createFromParcel(Parcel in) {
            return new ControlesDiariosValoracionesEliminaciones(in);
        }

        public ControlesDiariosValoracionesEliminaciones[] newArray(int size) {
            return new ControlesDiariosValoracionesEliminaciones[size];
        }
    };

}
