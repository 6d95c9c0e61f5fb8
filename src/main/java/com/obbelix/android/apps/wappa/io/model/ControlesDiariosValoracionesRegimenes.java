/*
 * Holds one record that ties the ids idDiaDvr, idRegDvr and idValDvr together, optionally with the
 * linked ControlDiario, Regimen and Valoracion objects, and carries it across Android components
 * as a Parcel. writeToParcel writes two longs, two ints and three nested parcelables, and the
 * private Parcel constructor, used by CREATOR, reads them back in the same sequence, so both must
 * change together.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlesDiariosValoracionesRegimenes implements Parcelable {

    /**
     * Own id, stored as a long; only idDiaDvr shares that width, the other two ids are ints.
     */
    private long idDvr;
    private long idDiaDvr;
    private int idRegDvr;
    private int idValDvr;
    private ControlDiario controlDiario;
    private Regimen regimen;
    private Valoracion valoracion;

    public ControlesDiariosValoracionesRegimenes() {

    }

    /**
     * The int argument is widened into idDvr; the other ids stay 0 and the nested objects null.
     */
    public ControlesDiariosValoracionesRegimenes(int idDvr) {
        this();
        this.idDvr = idDvr;
    }

    /**
     * The read order must match writeToParcel field for field; a mismatch silently shifts later
     * values instead of failing.
     */
    private ControlesDiariosValoracionesRegimenes(Parcel in) {
        idDvr = in.readLong();
        idDiaDvr = in.readLong();
        idRegDvr = in.readInt();
        idValDvr = in.readInt();
        // Each nested value may be null; readParcelable needs the class loader of the nested type
        // to resolve the class name stored in the parcel.
        controlDiario = in.readParcelable(ControlDiario.class.getClassLoader());
        regimen = in.readParcelable(Regimen.class.getClassLoader());
        valoracion = in.readParcelable(Valoracion.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Values are taken through the getters, and the flags i are forwarded to the nested
        // writes.
        parcel.writeLong(getIdDvr());
        parcel.writeLong(getIdDiaDvr());
        parcel.writeInt(getIdRegDvr());
        parcel.writeInt(getIdValDvr());
        // The nested objects are written whole, so their own links must not lead back to this
        // record.
        parcel.writeParcelable(getControlDiaio(), i);
        parcel.writeParcelable(getRegimen(), i);
        parcel.writeParcelable(getValoracion(), i);

    }

    /**
     * @return the idDvr
     */
    public long getIdDvr() {
        return idDvr;
    }

    /**
     * @return the idDiaDvr
     */
    public long getIdDiaDvr() {
        return idDiaDvr;
    }

    /**
     * @return the idRegDvr
     */
    public int getIdRegDvr() {
        return idRegDvr;
    }

    /**
     * @return the idValDvr
     */
    public int getIdValDvr() {
        return idValDvr;
    }

    /**
     * @return the controlDiario
     */
    public ControlDiario getControlDiaio() {
        return controlDiario;
    }

    /**
     * @return the regimen
     */
    public Regimen getRegimen() {
        return regimen;
    }

    /**
     * @return the valoracion
     */
    public Valoracion getValoracion() {
        return valoracion;
    }

    /**
     * @param idDvr the idDvr to set
     */
    public void setIdDvr(long idDvr) {
        this.idDvr = idDvr;
    }

    /**
     * @param idDiaDvr the idDiaDvr to set
     */
    public void setIdDiaDvr(long idDiaDvr) {
        this.idDiaDvr = idDiaDvr;
    }

    /**
     * @param idRegDvr the idRegDvr to set
     */
    public void setIdRegDvr(int idRegDvr) {
        this.idRegDvr = idRegDvr;
    }

    /**
     * @param idValDvr the idValDvr to set
     */
    public void setIdValDvr(int idValDvr) {
        this.idValDvr = idValDvr;
    }

    /**
     * @param controlDiario the controlDiario to set
     */
    public void setControlDiario(ControlDiario controlDiario) {
        this.controlDiario = controlDiario;
    }

    /**
     * @param regimen the regimen to set
     */
    public void setRegimen(Regimen regimen) {
        this.regimen = regimen;
    }

    /**
     * @param valoracion the valoracion to set
     */
    public void setValoracion(Valoracion valoracion) {
        this.valoracion = valoracion;
    }

    /**
     * Used by Parcel and Intent code to rebuild instances and to allocate typed arrays.
     */
    public static final Creator<ControlesDiariosValoracionesRegimenes> CREATOR
            = new Creator<com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesRegimenes>() {
        public ControlesDiariosValoracionesRegimenes createFromParcel(Parcel in) {
            return new ControlesDiariosValoracionesRegimenes(in);
        }

        public ControlesDiariosValoracionesRegimenes[] newArray(int size) {
            return new ControlesDiariosValoracionesRegimenes[size];
        }
    };
}
