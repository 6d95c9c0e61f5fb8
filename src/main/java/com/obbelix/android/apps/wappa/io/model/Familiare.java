/*
 * Models a relative with identity, address, contact, device, login and account-date fields, plus
 * lists of FamiliaresAlumno, FamiliaresAlumnosComentario and NurseryInfo. Besides getters and
 * setters, its main work is parcelling: writeToParcel writes every field in a fixed sequence, and
 * the private parcel constructor behind CREATOR reads them back in the same sequence. Date fields
 * go through writeSerializable, the terms flag through a one-element boolean array, and the three
 * collections through typed lists. getNombreCompletoFam builds a display name from the first name
 * and whichever surnames are non-empty.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A relative (Familiares row), the logged-in user. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them.
 */
public class Familiare implements Parcelable {

	private long idFam;
	private String guidFam;
	private String dniFam;
	private String nombreFam;
	private String apellido1fam;
	private String apellido2fam;
	private String direccionFam;
	private String numeroFam;
	private String pisoFam;
	private String cpFam;
	private String poblacionFam;
	private int idProFam;
	private String nacionalidadFam;
	private String telefonoFam;
	private String movilFam;
	private String telefono_trabajoFam;
	/**
	 * Dates are parcelled as Serializable objects, so a null date survives the round trip and each
	 * non-null one is rebuilt as a new Date object on the reading side.
	 */
	private Date fecha_nacimientoFam;
	private String sexoFam;
	private String emailFam;
	private String imagenFam;
	private String device_tokenFam;
	private String device_typeFam;
	private Date last_loginFam;
	private String passwordFam;
	private String saltFam;
	private Date fecha_altaFam;
	private Date fecha_bajaFam;
	/**
	 * Parcelled as a one-element boolean array rather than as a single value, so both sides must
	 * agree on that array length.
	 */
	private boolean terminosFam;
	private int login_incorrectoFam;
	private Date fecha_PasswordFam;
	/**
	 * The three lists start empty so the parcel constructor can pass them straight to
	 * readTypedList, which adds into the given list instead of returning a new one.
	 */
	private List<FamiliaresAlumno> familiaresAlumnos = new ArrayList<FamiliaresAlumno>();
	private List<FamiliaresAlumnosComentario> familiaresAlumnosComentarios = new ArrayList<FamiliaresAlumnosComentario>();
	private List<NurseryInfo> nurseryInfoList = new ArrayList<NurseryInfo>();

	public static final Creator<Familiare> CREATOR = new Creator<Familiare>() {
		@Override
		public Familiare createFromParcel(Parcel in) {
			return new Familiare(in);
		}

		@Override
		public Familiare[] newArray(int size) {
			return new Familiare[size];
		}
	};

	public Familiare() {
	}

	/**
	 * The reads mirror writeToParcel one for one: strings with readString, the ids with readLong
	 * or readInt as declared, and dates with readSerializable plus a cast. Adding or moving a
	 * field on only one side shifts every later value and misreads the rest of the parcel.
	 */
	private Familiare(Parcel in) {
		boolean[] mBooleanArray = new boolean[1];
		this.idFam = in.readLong();
		this.guidFam = in.readString();
		this.dniFam = in.readString();
		this.nombreFam = in.readString();
		this.apellido1fam = in.readString();
		this.apellido2fam = in.readString();
		this.direccionFam = in.readString();
		this.numeroFam = in.readString();
		this.pisoFam = in.readString();
		this.cpFam = in.readString();
		this.poblacionFam = in.readString();
		this.idProFam = in.readInt();
		this.nacionalidadFam = in.readString();
		this.telefonoFam = in.readString();
		this.movilFam = in.readString();
		this.telefono_trabajoFam = in.readString();
		this.fecha_nacimientoFam = (Date) in.readSerializable();
		this.sexoFam = in.readString();
		this.emailFam = in.readString();
		this.imagenFam = in.readString();
		this.device_tokenFam = in.readString();
		this.device_typeFam = in.readString();
		this.last_loginFam = (Date) in.readSerializable();
		this.passwordFam = in.readString();
		this.saltFam = in.readString();
		this.fecha_altaFam = (Date) in.readSerializable();
		this.fecha_bajaFam = (Date) in.readSerializable();
		// readBooleanArray fills mBooleanArray only when its length equals the written length of
		// one.
		in.readBooleanArray(mBooleanArray);
		this.terminosFam = mBooleanArray[0];
		this.login_incorrectoFam = in.readInt();
		this.fecha_PasswordFam = (Date) in.readSerializable();
		// Each list needs the CREATOR of its own element type, and the order familiaresAlumnos,
		// familiaresAlumnosComentarios, nurseryInfoList must match the three writeTypedList calls
		// at the end of writeToParcel.
		in.readTypedList(this.familiaresAlumnos, FamiliaresAlumno.CREATOR);
		in.readTypedList(this.familiaresAlumnosComentarios, FamiliaresAlumnosComentario.CREATOR);
		in.readTypedList(this.nurseryInfoList, NurseryInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idFam);
		dest.writeString(this.guidFam);
		dest.writeString(this.dniFam);
		dest.writeString(this.nombreFam);
		dest.writeString(this.apellido1fam);
		dest.writeString(this.apellido2fam);
		dest.writeString(this.direccionFam);
		dest.writeString(this.numeroFam);
		dest.writeString(this.pisoFam);
		dest.writeString(this.cpFam);
		dest.writeString(this.poblacionFam);
		dest.writeInt(this.idProFam);
		dest.writeString(this.nacionalidadFam);
		dest.writeString(this.telefonoFam);
		dest.writeString(this.movilFam);
		dest.writeString(this.telefono_trabajoFam);
		dest.writeSerializable(this.fecha_nacimientoFam);
		dest.writeString(this.sexoFam);
		dest.writeString(this.emailFam);
		dest.writeString(this.imagenFam);
		dest.writeString(this.device_tokenFam);
		dest.writeString(this.device_typeFam);
		dest.writeSerializable(this.last_loginFam);
		dest.writeString(this.passwordFam);
		dest.writeString(this.saltFam);
		dest.writeSerializable(this.fecha_altaFam);
		dest.writeSerializable(this.fecha_bajaFam);
		// Wraps terminosFam in a one-element array, matching the one-slot buffer the constructor
		// reads into.
		dest.writeBooleanArray(new boolean[] { this.terminosFam });
		dest.writeInt(this.login_incorrectoFam);
		dest.writeSerializable(this.fecha_PasswordFam);
		dest.writeTypedList(this.familiaresAlumnos);
		dest.writeTypedList(this.familiaresAlumnosComentarios);
		dest.writeTypedList(this.nurseryInfoList);
	}

	/**
	 * First name followed by the surnames that are set.
	 */
	public String getNombreCompletoFam() {
		// A surname is appended with a leading space only when it is non-null and non-empty; for
		// first name "A" with surnames "B" and "" the result is "A B". The first name itself is
		// not checked, so a null one becomes the text "null" at the start through string
		// concatenation.
		return getNombreFam() +
				((getApellido1fam() != null && getApellido1fam().length() > 0) ? (" " + getApellido1fam()) : "") +
				((getApellido2fam() != null && getApellido2fam().length() > 0) ? (" " + getApellido2fam()) : "");
	}

	public long getIdFam() {
		return idFam;
	}

	public String getGuidFam() {
		return guidFam;
	}

	public String getDniFam() {
		return dniFam;
	}

	public String getNombreFam() {
		return nombreFam;
	}

	public String getApellido1fam() {
		return apellido1fam;
	}

	public String getApellido2fam() {
		return apellido2fam;
	}

	public String getDireccionFam() {
		return direccionFam;
	}

	public String getNumeroFam() {
		return numeroFam;
	}

	public String getPisoFam() {
		return pisoFam;
	}

	public String getCpFam() {
		return cpFam;
	}

	public String getPoblacionFam() {
		return poblacionFam;
	}

	public int getIdProFam() {
		return idProFam;
	}

	public String getNacionalidadFam() {
		return nacionalidadFam;
	}

	public String getTelefonoFam() {
		return telefonoFam;
	}

	public String getMovilFam() {
		return movilFam;
	}

	public String getTelefono_trabajoFam() {
		return telefono_trabajoFam;
	}

	public Date getFecha_nacimientoFam() {
		return fecha_nacimientoFam;
	}

	public String getSexoFam() {
		return sexoFam;
	}

	public String getEmailFam() {
		return emailFam;
	}

	public String getDevice_tokenFam() {
		return device_tokenFam;
	}

	public String getDevice_typeFam() {
		return device_typeFam;
	}

	public Date getLast_loginFam() {
		return last_loginFam;
	}

	public String getPasswordFam() {
		return passwordFam;
	}

	public String getSaltFam() {
		return saltFam;
	}

	public boolean getTerminosFam() {
		return terminosFam;
	}

	public int getLogin_incorrectoFam() {
		return login_incorrectoFam;
	}

	public Date getFecha_PasswordFam() {
		return fecha_PasswordFam;
	}

	/**
	 * Returns the live list, not a copy, so callers that add to it change what writeToParcel later
	 * writes.
	 */
	public List<NurseryInfo> getNurseryeInfoList() {
		return nurseryInfoList;
	}

	public void setIdFam(long idFam) {
		this.idFam = idFam;
	}

	public void setGuidFam(String guidFam) {
		this.guidFam = guidFam;
	}

	public void setDniFam(String dniFam) {
		this.dniFam = dniFam;
	}

	public void setNombreFam(String nombreFam) {
		this.nombreFam = nombreFam;
	}

	public void setApellido1fam(String apellido1fam) {
		this.apellido1fam = apellido1fam;
	}

	public void setApellido2fam(String apellido2fam) {
		this.apellido2fam = apellido2fam;
	}

	public void setDireccionFam(String direccionFam) {
		this.direccionFam = direccionFam;
	}

	public void setNumeroFam(String numeroFam) {
		this.numeroFam = numeroFam;
	}

	public void setPisoFam(String pisoFam) {
		this.pisoFam = pisoFam;
	}

	public void setCpFam(String cpFam) {
		this.cpFam = cpFam;
	}

	public void setPoblacionFam(String poblacionFam) {
		this.poblacionFam = poblacionFam;
	}

	public void setIdProFam(int idProFam) {
		this.idProFam = idProFam;
	}

	public void setNacionalidadFam(String nacionalidadFam) {
		this.nacionalidadFam = nacionalidadFam;
	}

	public void setTelefonoFam(String telefonoFam) {
		this.telefonoFam = telefonoFam;
	}

	public void setMovilFam(String movilFam) {
		this.movilFam = movilFam;
	}

	public void setTelefono_trabajoFam(String telefono_trabajoFam) {
		this.telefono_trabajoFam = telefono_trabajoFam;
	}

	public void setFecha_nacimientoFam(Date fecha_nacimientoFam) {
		this.fecha_nacimientoFam = fecha_nacimientoFam;
	}

	public void setSexoFam(String sexoFam) {
		this.sexoFam = sexoFam;
	}

	public void setEmailFam(String emailFam) {
		this.emailFam = emailFam;
	}

	public void setImagenFam(String imagenFam) {
		this.imagenFam = imagenFam;
	}

	public void setDevice_tokenFam(String device_tokenFam) {
		this.device_tokenFam = device_tokenFam;
	}

	public void setDevice_typeFam(String device_typeFam) {
		this.device_typeFam = device_typeFam;
	}

	public void setLast_loginFam(Date last_loginFam) {
		this.last_loginFam = last_loginFam;
	}

	public void setPasswordFam(String passwordFam) {
		this.passwordFam = passwordFam;
	}

	public void setSaltFam(String saltFam) {
		this.saltFam = saltFam;
	}

	public void setFecha_altaFam(Date fecha_altaFam) {
		this.fecha_altaFam = fecha_altaFam;
	}

	public void setFecha_bajaFam(Date fecha_bajaFam) {
		this.fecha_bajaFam = fecha_bajaFam;
	}

	public void setTerminosFam(boolean terminosFam) {
		this.terminosFam = terminosFam;
	}

	public void setLogin_incorrectoFam(int login_incorrectoFam) {
		this.login_incorrectoFam = login_incorrectoFam;
	}

	public void setFecha_PasswordFam(Date fecha_PasswordFam) {
		this.fecha_PasswordFam = fecha_PasswordFam;
	}

	/**
	 * Stores the given list itself, so later changes made by the caller show up in this object and
	 * in what writeToParcel writes.
	 */
	public void setFamiliaresAlumnos(List<FamiliaresAlumno> familiaresAlumnos) {
		this.familiaresAlumnos = familiaresAlumnos;
	}

	public void setFamiliaresAlumnosComentarios(List<FamiliaresAlumnosComentario> familiaresAlumnosComentarios) {
		this.familiaresAlumnosComentarios = familiaresAlumnosComentarios;
	}

	public void setNurseryInfoList(List<NurseryInfo> nurseryInfoList) {
		this.nurseryInfoList = nurseryInfoList;
	}
}
