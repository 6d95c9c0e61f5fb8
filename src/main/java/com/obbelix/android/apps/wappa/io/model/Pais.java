/*
 * Holds a country and its list of provinces, and offers lookups over that list for picker-style
 * use. The lookups give a name list with a leading placeholder entry, plus conversions between
 * province id, name and position in that name list. Parceling writes the id, the name and then the
 * province list, and the private Parcel constructor reads them in the same order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Pais implements Parcelable{

    private int idPais;
    private String nombrePais;
    private List<Provincia> provincias = new ArrayList<>();

    public Pais() {
        super();
    }

    public Pais(int idPais) {
        this();
        this.idPais = idPais;
    }

    private Pais(Parcel in){
        idPais = in.readInt();
        nombrePais = in.readString();
        in.readTypedList(provincias, Provincia.CREATOR);
    }

    public int getIdPais() {
        return idPais;
    }

    public String getNombrePais() {
        return nombrePais;
    }

    public List<Provincia> getProvincias() {
        return provincias;
    }

    public void setIdPais(int idPais) {
        this.idPais = idPais;
    }

    public void setNombrePais(String nombrePais) {
        this.nombrePais = nombrePais;
    }

    public void setProvincias(List<Provincia> provincias) {
        this.provincias = provincias;
    }

    /**
     * Builds a list one entry longer than provincias. Position 0 holds a placeholder taken from a
     * fresh Provincia given id 0 and an empty name, followed by each province name in list order.
     * For provinces A (id 5) and B (id 7) the result is [placeholder, A, B].
     */
    public ArrayList<String> getProvinciasPais(){
        ArrayList<String> result = new ArrayList<>();
        Provincia temp = new Provincia();
        temp.setIdPro(0);
        temp.setNombrePro("");
        result.add(temp.getNombrePro());
        for(Provincia p : provincias){
            result.add(p.getNombrePro());
        }
        return result;
    }

    /**
     * Returns the name of the first province with this id, or an empty string when none matches.
     */
    public String getNombreById(int id){
        for (Provincia p : provincias) {
            if(p.getIdPro()==id)return p.getNombrePro();
        }
        return "";
    }

    /**
     * Returns the id of the first province whose name matches exactly, or 0 when none does.
     */
    public int getIdByNombre(String nombrePro){
        for(Provincia p : provincias) {
            if(p.getNombrePro().equals(nombrePro)) {
                return p.getIdPro();
            }
        }
        return 0;
    }

    /**
     * Returns a position in the getProvinciasPais list, so the +1 skips the leading placeholder.
     * With A (id 5) and B (id 7), id 7 gives 2, and an unknown id gives 0, which is the
     * placeholder.
     */
    public int getIndexById(int id){
        for(Provincia p:provincias){
            if(p.getIdPro()==id){
                return provincias.indexOf(p)+1;
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idPais);
        dest.writeString(nombrePais);
        dest.writeTypedList(provincias);
    }

    public static final Parcelable.Creator<Pais> CREATOR = new Parcelable.Creator<Pais>() {
        @Override
        public Pais createFromParcel(Parcel in) {
            return new Pais(in);
        }

        @Override
        public Pais[] newArray(int size) {
            return new Pais[size];
        }
    };
}
