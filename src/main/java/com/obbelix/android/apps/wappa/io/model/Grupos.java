/*
 * Holds one group's data (ids, image, name, a Curso, a Trabajadore and two lists of link records)
 * and passes it between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed sequence, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence. A Parcel carries no field names, so the two methods must change together: a
 * mismatch shifts every later value. Nested objects and list elements are flattened by their own
 * Parcelable code.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Grupos implements Parcelable{
    private int idCurGru;
    private int idGru ;
    private long idTraGru;
    private String imagenGru;
    private String nombreGru;

    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList.
     */
    private List<AlumnosGrupos> alumnosGrupos = new ArrayList<>();
    private Curso curso;
    private Trabajadore trabajadore;
    private List<TrabajadoresGrupos> trabajadoresGrupos = new ArrayList<>();


    public Grupos(){
        super();
    }
    public Grupos(int idGru){
        this();
        this.idGru = idGru;
    }

    private Grupos(Parcel in){
        idCurGru = in.readInt();
        idGru =  in.readInt();
        idTraGru =  in.readLong();
        imagenGru =  in.readString();
        nombreGru =  in.readString();
        // readTypedList fills the list made by the field initializer, which has already run when
        // this constructor body starts. Each element is rebuilt by AlumnosGrupos.CREATOR.
        in.readTypedList(alumnosGrupos, AlumnosGrupos.CREATOR);
        // readParcelable uses this class loader to find the nested class named in the parcel. A
        // null curso written by writeToParcel comes back as null.
        curso =  in.readParcelable(Curso.class.getClassLoader());
        trabajadore = in.readParcelable(Trabajadore.class.getClassLoader());
        in.readTypedList(trabajadoresGrupos, TrabajadoresGrupos.CREATOR);
    }
    public int getIdCurGru() {
        return idCurGru;
    }

    public int getIdGru() {
        return idGru;
    }

    public long getIdTraGru() {
        return idTraGru;
    }

    public String getImagenGru() {
        return imagenGru;
    }

    public String getNombreGru() {
        return nombreGru;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove entries change
     * this group directly.
     */
    public List<AlumnosGrupos> getAlumnosGrupos() {
        return alumnosGrupos;
    }

    public Curso getCurso() {
        return curso;
    }

    public Trabajadore getTrabajadore() {
        return trabajadore;
    }

    public List<TrabajadoresGrupos> getTrabajadoresGrupos() {
        return trabajadoresGrupos;
    }

    public void setIdCurGru(int idCurGru) {
        this.idCurGru = idCurGru;
    }

    public void setIdGru(int idGru) {
        this.idGru = idGru;
    }

    public void setIdTraGru(long idTraGru) {
        this.idTraGru = idTraGru;
    }

    public void setImagenGru(String imagenGru) {
        this.imagenGru = imagenGru;
    }

    public void setNombreGru(String nombreGru) {
        this.nombreGru = nombreGru;
    }

    public void setAlumnosGrupos(List<AlumnosGrupos> alumnosGrupos) {
        this.alumnosGrupos = alumnosGrupos;
    }

    public void setCurso(Curso curso) {
        this.curso = curso;
    }

    public void setTrabajadore(Trabajadore trabajadore) {
        this.trabajadore = trabajadore;
    }

    public void setTrabajadoresGrupos(List<TrabajadoresGrupos> trabajadoresGrupos) {
        this.trabajadoresGrupos = trabajadoresGrupos;
    }


    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idCurGru);
        dest.writeInt(idGru);
        dest.writeLong(idTraGru);
        dest.writeString(imagenGru);
        dest.writeString(nombreGru);
        // writeTypedList writes the element count and then each element, which matches the
        // readTypedList call in the constructor.
        dest.writeTypedList(alumnosGrupos);
        dest.writeParcelable(curso, flags);
        dest.writeParcelable(trabajadore, flags);
        dest.writeTypedList(trabajadoresGrupos);

    }

    public static final Parcelable.Creator<Grupos> CREATOR = new Parcelable.Creator<Grupos>() {
        @Override
        public Grupos createFromParcel(Parcel in) {
            return new Grupos(in);
        }

        @Override
        public Grupos[] newArray(int size) {
            return new Grupos[size];
        }
    };
}
