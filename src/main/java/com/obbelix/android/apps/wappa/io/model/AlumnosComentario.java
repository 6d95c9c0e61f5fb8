/*
 * Links one student to one comment by id, and can also carry the full Alumno and Comentario
 * objects plus a list of FamiliaresAlumnosComentario entries. It is passed between Android
 * components as a Parcelable. writeToParcel writes the three ids, the two nested objects and the
 * list, and the private Parcel constructor reads them back in that order.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlumnosComentario implements Parcelable {
	
	private long idAco;
	private long idAluAco;
	private long idComAco;
	private Alumno alumno;
	private Comentario comentario;
	
	private List<FamiliaresAlumnosComentario> familiaresAlumnosComentarios=new ArrayList();

	public static final Creator<AlumnosComentario> CREATOR = new Creator<AlumnosComentario>() {
		@Override
		public AlumnosComentario createFromParcel(Parcel in) {
			return new AlumnosComentario(in);
		}

		@Override
		public AlumnosComentario[] newArray(int size) {
			return new AlumnosComentario[size];
		}
	};

	/**
	 * empty constructor
	 */
	public AlumnosComentario() {	}

	/**
	 * Build a student comment from parcel
	 * @param in Parcel
	 */
	private AlumnosComentario(Parcel in) {
		// Build student comment from parcel
		this.idAco = in.readLong();
		// All three ids are longs and must be read in the order idAco, idAluAco, idComAco to line
		// up with writeToParcel.
		this.idAluAco = in.readLong();
		this.idComAco = in.readLong();
		// The nested Alumno is rebuilt through its own CREATOR, so it brings its full field set
		// and child lists with it; the class loader tells the Parcel where to find that class.
		this.alumno = in.readParcelable(Alumno.class.getClassLoader());
		this.comentario = in.readParcelable(Comentario.class.getClassLoader());
		// Fills the empty list created by the field initializer.
		in.readTypedList(this.familiaresAlumnosComentarios,
				FamiliaresAlumnosComentario.CREATOR);


	}

	public AlumnosComentario(long idAco) {
		this();
		this.idAco = idAco;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Method use to save the student comment object into parcel, when this happen
	 * all atributes are save into parcel object
	 * @param dest Parcel
	 * @param flags int
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(this.idAco);
		dest.writeLong(this.idAluAco);
		dest.writeLong(this.idComAco);
		// writeParcelable also accepts null, so an unset alumno or comentario is read back as
		// null.
		dest.writeParcelable(this.alumno, flags);
		dest.writeParcelable(this.comentario, flags);
		dest.writeTypedList(this.familiaresAlumnosComentarios);
	}

	public long getIdAco() {
		return idAco;
	}

	public long getIdAluAco() {
		return idAluAco;
	}

	public long getIdComAco() {
		return idComAco;
	}

	public Alumno getAlumno() {
		return alumno;
	}

	public Comentario getComentario() {
		return comentario;
	}

	public List<FamiliaresAlumnosComentario> getFamiliaresAlumnosComentarios() {
		return familiaresAlumnosComentarios;
	}

	public void setIdAco(long idAco) {
		this.idAco = idAco;
	}

	public void setIdAluAco(long idAluAco) {
		this.idAluAco = idAluAco;
	}

	public void setIdComAco(long idComAco) {
		this.idComAco = idComAco;
	}

	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}

	public void setComentario(Comentario comentario) {
		this.comentario = comentario;
	}

	public void setFamiliaresAlumnosComentarios(List<FamiliaresAlumnosComentario> familiaresAlumnosComentarios) {
		this.familiaresAlumnosComentarios = familiaresAlumnosComentarios;
	}
}
