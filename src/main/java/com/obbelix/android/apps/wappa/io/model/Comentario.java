/*
 * Carries one worker remark through a Parcel: its ids, title, text, two dates, notification and
 * mail flags, the author, and lists of linked children, workers and files. Dates travel as
 * serialized objects, each flag as a one-element boolean array, the author as a nested parcelable
 * and the three lists as typed lists.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A remark written by a worker. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
public class Comentario implements Parcelable {

	private long idCom;
	private long idTraCom;
	private String tituloCom;
	private String descripcionCom;
	private Date fecha_creacionCom;
	private Date fechaCom;
	private boolean notificacionCom;
	private boolean mailCom;
	private Trabajadore trabajadore;

	/**
	 * The three lists start empty so readTypedList has a list to fill. A list replaced with null
	 * through its setter is written as a -1 count and read back as an empty list.
	 */
	private List<AlumnosComentario> alumnosComentarios = new ArrayList<AlumnosComentario>();
	private List<TrabajadoresComentario> trabajadoresComentarios = new ArrayList<TrabajadoresComentario>();
	private List<Fichero> ficheros = new ArrayList<Fichero>();

	public static final Creator<Comentario> CREATOR = new Creator<Comentario>() {
		@Override
		public Comentario createFromParcel(Parcel in) {
			return new Comentario(in);
		}

		@Override
		public Comentario[] newArray(int size) {
			return new Comentario[size];
		}
	};

	public Comentario() {
	}

	private Comentario(Parcel in) {
		// One scratch array serves both flags: each readBooleanArray overwrites element 0, and the
		// value is copied out before the next read. The length must stay 1, because
		// readBooleanArray throws when the stored length differs.
		boolean[] mBooleanArray = new boolean[1];
		this.idCom = in.readLong();
		this.idTraCom = in.readLong();
		this.tituloCom = in.readString();
		this.descripcionCom = in.readString();
		// readSerializable returns Object, so the cast restores the Date. A date written as null
		// reads back as null.
		this.fecha_creacionCom = (Date) in.readSerializable();
		this.fechaCom = (Date) in.readSerializable();
		in.readBooleanArray(mBooleanArray);
		this.notificacionCom = mBooleanArray[0];
		in.readBooleanArray(mBooleanArray);
		this.mailCom = mBooleanArray[0];
		this.trabajadore = in.readParcelable(Trabajadore.class.getClassLoader());
		in.readTypedList(this.alumnosComentarios, AlumnosComentario.CREATOR);
		in.readTypedList(this.trabajadoresComentarios, TrabajadoresComentario.CREATOR);
		in.readTypedList(this.ficheros, Fichero.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idCom);
		dest.writeLong(this.idTraCom);
		dest.writeString(this.tituloCom);
		dest.writeString(this.descripcionCom);
		dest.writeSerializable(this.fecha_creacionCom);
		dest.writeSerializable(this.fechaCom);
		// Writing a fresh one-element array keeps the layout the constructor expects: a length of
		// 1, then the value.
		dest.writeBooleanArray(new boolean[] { this.notificacionCom });
		dest.writeBooleanArray(new boolean[] { this.mailCom });
		// flags is passed down so the nested author parcels itself with the same write flags.
		dest.writeParcelable(this.trabajadore, flags);
		dest.writeTypedList(this.alumnosComentarios);
		dest.writeTypedList(this.trabajadoresComentarios);
		dest.writeTypedList(this.ficheros);
	}

	public String getTituloCom() {
		return tituloCom;
	}

	public String getDescripcionCom() {
		return descripcionCom;
	}

	public Date getFechaCom() {
		return fechaCom;
	}

	public boolean getNotificacionCom() {
		return notificacionCom;
	}

	public Trabajadore getTrabajadore() {
		return trabajadore;
	}

	public List<Fichero> getFicheros() {
		return ficheros;
	}

	public void setIdCom(long idCom) {
		this.idCom = idCom;
	}

	public void setIdTraCom(long idTraCom) {
		this.idTraCom = idTraCom;
	}

	public void setTituloCom(String tituloCom) {
		this.tituloCom = tituloCom;
	}

	public void setDescripcionCom(String descripcionCom) {
		this.descripcionCom = descripcionCom;
	}

	public void setFecha_creacionCom(Date fecha_creacionCom) {
		this.fecha_creacionCom = fecha_creacionCom;
	}

	public void setFechaCom(Date fechaCom) {
		this.fechaCom = fechaCom;
	}

	public void setNotificacionCom(boolean notificacionCom) {
		this.notificacionCom = notificacionCom;
	}

	public void setMailCom(boolean mailCom) {
		this.mailCom = mailCom;
	}

	public void setTrabajadore(Trabajadore trabajadore) {
		this.trabajadore = trabajadore;
	}

	public void setAlumnosComentarios(List<AlumnosComentario> alumnosComentarios) {
		this.alumnosComentarios = alumnosComentarios;
	}

	public void setTrabajadoresComentarios(List<TrabajadoresComentario> trabajadoresComentarios) {
		this.trabajadoresComentarios = trabajadoresComentarios;
	}

	public void setFicheros(List<Fichero> ficheros) {
		this.ficheros = ficheros;
	}
}
