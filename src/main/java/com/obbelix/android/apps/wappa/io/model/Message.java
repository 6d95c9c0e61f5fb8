/*
 * Carries one message record: its date, text and image, the ids of the linked student, family
 * member and worker, and those three objects themselves. It crosses Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor, reached through CREATOR, must
 * handle the fields in the same order. That order differs from the field declarations, with
 * fechaMen first and idMen third, so use the write method, not the declarations, as the reference
 * when adding a field.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Message implements Parcelable{

    private long idMen;
	private Date fechaMen;
    private long idAluMen;
    private long idFamMen;
    private long idTraMen;
    private String imagenMen;
    private String textoMen;

    private Alumno alumno;
    private Familiare familiare;
    private Trabajadore trabajadore;


    public Message(){
        super();
    }
    /**
     * Sets only idMen; every other field keeps its default of 0 or null.
     */
    public Message(long id){
        this();
        idMen = id;
    }

    private Message(Parcel in){
        // The date travels as a Serializable, so the cast is needed. A null date written by
        // writeToParcel reads back as null.
        fechaMen = (Date)in.readSerializable();
        idAluMen = in.readLong();
        idFamMen = in.readLong();
        idMen = in.readLong();
        idTraMen = in.readLong();
        imagenMen = in.readString();
        textoMen = in.readString();
        // Each nested object is rebuilt by its own class's Parcelable code, found through the
        // given class loader. Any of the three may be null.
        alumno = in.readParcelable(Alumno.class.getClassLoader());
        familiare = in.readParcelable(Familiare.class.getClassLoader());
        trabajadore = in.readParcelable(Trabajadore.class.getClassLoader());
    }

    public Date getFechaMen() {
        return fechaMen;
    }

    public long getIdAluMen() {
        return idAluMen;
    }

    public long getIdFamMen() {
        return idFamMen;
    }

    public long getIdMen() {
        return idMen;
    }

    public long getIdTraMen() {
        return idTraMen;
    }

    public String getImagenMen() {
        return imagenMen;
    }

    public String getTextoMen() {
        return textoMen;
    }

    public Alumno getAlumno() {
        return alumno;
    }

    public Familiare getFamiliare() {
        return familiare;
    }

    public Trabajadore getTrabajadore() {
        return trabajadore;
    }

    public void setFechaMen(Date fechaMen) {
        this.fechaMen = fechaMen;
    }

    public void setIdAluMen(long idAluMen) {
        this.idAluMen = idAluMen;
    }

    public void setIdFamMen(long idFamMen) {
        this.idFamMen = idFamMen;
    }

    public void setIdMen(long idMen) {
        this.idMen = idMen;
    }

    public void setIdTraMen(long idTraMen) {
        this.idTraMen = idTraMen;
    }

    public void setImagenMen(String imagenMen) {
        this.imagenMen = imagenMen;
    }

    public void setTextoMen(String textoMen) {
        this.textoMen = textoMen;
    }

    public void setAlumno(Alumno alumno) {
        this.alumno = alumno;
    }

    public void setFamiliare(Familiare familiare) {
        this.familiare = familiare;
    }

    public void setTrabajadore(Trabajadore trabajadore) {
        this.trabajadore = trabajadore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the first write, because the Parcel constructor reads the date before any id.
        dest.writeSerializable(fechaMen);
        dest.writeLong(idAluMen);
        dest.writeLong(idFamMen);
        dest.writeLong(idMen);
        dest.writeLong(idTraMen);
        dest.writeString(imagenMen);
        dest.writeString(textoMen);
        dest.writeParcelable(alumno, flags);
        dest.writeParcelable(familiare, flags);
        dest.writeParcelable(trabajadore, flags);
    }
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
