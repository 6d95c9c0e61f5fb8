/*
 * Represents one worker record with personal, contact, account and device fields, plus lists of
 * related authorizations, comments, groups, worker comments, privileges and group links. It is
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must stay in lockstep: strings, ints, a long, serialized dates, a one-element
 * boolean array and then five typed lists, each at the same position. Two helpers build a display
 * name from the name parts and pick a default avatar resource from the sex code. Getters and
 * setters pass fields and lists through by reference.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obbelix.android.apps.wappa.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Trabajadore implements Parcelable {

    private String apellido1tra;
    private String apellido2tra;
    private String cpTra;
    private String device_tokenTra;
    private String device_typeTra;

    private String direccionTra;
    private String dniTra;
    private String emailTra;

    /**
     * Dates travel through Java serialization rather than as longs, which also lets a null date
     * survive the round trip.
     */
    private Date fecha_altaTra;
    private Date fecha_bajaTra;
    private Date fecha_nacimientoTra;
    private String guidTra;

    private int idPerTra;
    /**
     * The id is a long and is parcelled with writeLong/readLong, unlike the int ids idPerTra and
     * idProTra.
     */
    private long idTra;
    private String imagenTra;

    private Date last_loginTra;
    private String movilTra;
    private String nacionalidadTra;

    private String nombreTra;
    private String numeroTra;
    private String passwordTra;

    private String pisoTra;
    private String poblacionTra;
    /**
     * idProTra is written as an int right after poblacionTra rather than beside the other ids, and
     * edits must keep that position.
     */
    private int idProTra;

    private String saltTra;
    private String sexoTra;
    private String telefono_trabajoTra;
    private String telefonoTra;
    /**
     * This value travels through the Parcel as a one-element boolean array.
     */
    private boolean terminosTra;
    /**
     * An int counter parcelled right after the boolean and before fecha_PasswordTra.
     */
    private int login_incorrectoTra;
    private Date fecha_PasswordTra;

    /**
     * Each list starts empty rather than null, so getters return a usable list and the Parcel
     * constructor has a target for readTypedList.
     */
    private List<Autorizacione> autorizaciones = new ArrayList<Autorizacione>();
    private List<Comentario> comentarios = new ArrayList<Comentario>();
    /**
     * grupos is the one list the Parcel methods do not handle, so an instance built from a Parcel
     * keeps the empty list from this initializer.
     */
    private List<Grupos> grupos = new ArrayList<Grupos>();
    private List<TrabajadoresComentario> trabajadoresComentarios = new ArrayList<TrabajadoresComentario>();
    private List<TrabajadoresPrivilegio> trabajadoresPrivilegios = new ArrayList<TrabajadoresPrivilegio>();
    private List<TrabajadoresGrupos> trabajadoresGrupos = new ArrayList<TrabajadoresGrupos>();

    /**
     * Reads fields in exactly the order writeToParcel writes them. A single read out of step
     * misreads every later value, so any change must be made in both methods at the same position.
     */
    private Trabajadore(Parcel p){
        this.apellido1tra = p.readString();
        this.apellido2tra = p.readString();
        this.cpTra = p.readString();
        this.device_tokenTra = p.readString();

        this.device_typeTra = p.readString();

        this.direccionTra = p.readString();
        this.dniTra = p.readString();
        this.emailTra = p.readString();

        // Each readSerializable result is cast back to Date. The cast also succeeds when the
        // written date was null.
        this.fecha_altaTra = (Date) p.readSerializable();
        this.fecha_bajaTra = (Date) p.readSerializable();
        this.fecha_nacimientoTra = (Date) p.readSerializable();
        this.guidTra = p.readString();

        this.idPerTra = p.readInt();
        this.idTra = p.readLong();
        this.imagenTra = p.readString();

        this.last_loginTra = (Date) p.readSerializable();
        this.movilTra = p.readString();
        this.nacionalidadTra = p.readString();

        this.nombreTra = p.readString();
        this.numeroTra = p.readString();
        this.passwordTra = p.readString();

        this.pisoTra = p.readString();
        this.poblacionTra = p.readString();
        this.idProTra = p.readInt();

        this.saltTra = p.readString();
        this.sexoTra = p.readString();
        this.telefono_trabajoTra = p.readString();
        this.telefonoTra = p.readString();

        // The array length must be one to match the single-element array that was written, because
        // readBooleanArray checks the stored length against it.
        boolean[] b = new boolean[1];
        p.readBooleanArray(b);
        terminosTra = b[0];

        this.login_incorrectoTra = p.readInt();

        this.fecha_PasswordTra = (Date) p.readSerializable();

        // Lists are filled in place. The field initializers have already run, so these targets are
        // not null here.
        p.readTypedList(this.autorizaciones, Autorizacione.CREATOR);
        p.readTypedList(this.comentarios, Comentario.CREATOR);

        p.readTypedList(this.trabajadoresComentarios, TrabajadoresComentario.CREATOR);
        p.readTypedList(this.trabajadoresPrivilegios, TrabajadoresPrivilegio.CREATOR);
        p.readTypedList(this.trabajadoresGrupos, TrabajadoresGrupos.CREATOR);
    }

    /**
     * Leaves every scalar at its Java default and every list empty.
     */
    public Trabajadore(){
    }
    /**
     * Runs the no-argument constructor first and then sets only the id.
     */
    public Trabajadore(long idTrabajador){
        this();
        this.idTra = idTrabajador;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the Parcel layout that the private constructor reads back. arg1 is not
     * passed on; the typed lists are written without it.
     */
    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(this.apellido1tra);
        p.writeString(this.apellido2tra);
        p.writeString(this.cpTra);
        p.writeString(this.device_tokenTra);

        p.writeString(this.device_typeTra);

        p.writeString(this.direccionTra);
        p.writeString(this.dniTra);
        p.writeString(this.emailTra);

        p.writeSerializable(this.fecha_altaTra);
        p.writeSerializable(this.fecha_bajaTra);
        p.writeSerializable(this.fecha_nacimientoTra);
        p.writeString(this.guidTra);

        p.writeInt(this.idPerTra);
        p.writeLong(this.idTra);
        p.writeString(this.imagenTra);

        p.writeSerializable(this.last_loginTra);
        p.writeString(this.movilTra);
        p.writeString(this.nacionalidadTra);

        p.writeString(this.nombreTra);
        p.writeString(this.numeroTra);
        p.writeString(this.passwordTra);

        p.writeString(this.pisoTra);
        p.writeString(this.poblacionTra);
        p.writeInt(this.idProTra);

        p.writeString(this.saltTra);
        p.writeString(this.sexoTra);
        p.writeString(this.telefono_trabajoTra);
        p.writeString(this.telefonoTra);
        // Wrapped in a one-element array to match the readBooleanArray call in the Parcel
        // constructor.
        p.writeBooleanArray(new boolean[] { this.terminosTra });

        p.writeInt(this.login_incorrectoTra);

        p.writeSerializable(this.fecha_PasswordTra);

        // The five lists follow in this order, and grupos is not among them.
        p.writeTypedList(this.autorizaciones);
        p.writeTypedList(this.comentarios);
        p.writeTypedList(this.trabajadoresComentarios);
        p.writeTypedList(this.trabajadoresPrivilegios);
        p.writeTypedList(this.trabajadoresGrupos);
    }

    public static final Parcelable.Creator<Trabajadore> CREATOR = new Parcelable.Creator<Trabajadore>()
    {
        // Delegates to the private constructor, the only path that rebuilds an instance from a
        // Parcel.
        public Trabajadore createFromParcel(Parcel p)
        {
            return new Trabajadore(p);
        }

        // Used by the platform to allocate arrays of this type; the elements start as null.
        public Trabajadore[] newArray(int i)
        {
            return new Trabajadore[i];
        }
    };
    public String getApellido1tra() {
        return this.apellido1tra;
    }
    public String getApellido2tra() {
        return this.apellido2tra;
    }
    public String getCpTra() {
        return this.cpTra;
    }
    public String getDevice_tokenTra() {
        return this.device_tokenTra;
    }
    public String getDevice_typeTra() {
        return this.device_typeTra;
    }
    public String getDireccionTra() {
        return this.direccionTra;
    }
    public String getDniTra() {
        return this.dniTra;
    }
    public String getEmailTra() {
        return this.emailTra;
    }
    public Date getFecha_altaTra() {
        return this.fecha_altaTra;
    }
    public Date getFecha_bajaTra() {
        return this.fecha_bajaTra;
    }
    public Date getFecha_nacimientoTra() {
        return this.fecha_nacimientoTra;
    }
    public String getGuidTra() {
        return this.guidTra;
    }
    public int getIdPerTra() {
        return this.idPerTra;
    }
    public long getIdTra() {
        return this.idTra;
    }
    public String getImagenTra() {
        return this.imagenTra;
    }
    public Date getLast_loginTra() {
        return this.last_loginTra;
    }
    public String getMovilTra() {
        return this.movilTra;
    }
    public String getNacionalidadTra() {
        return this.nacionalidadTra;
    }
    public String getNombreTra() {
        return this.nombreTra;
    }
    public String getNumeroTra() {
        return this.numeroTra;
    }
    public String getPasswordTra() {
        return this.passwordTra;
    }
    public String getPisoTra() {
        return this.pisoTra;
    }
    public String getPoblacionTra() {
        return this.poblacionTra;
    }
    public int getIdProTra() {
        return this.idProTra;
    }

    public String getSaltTra() {
        return this.saltTra;
    }
    public String getSexoTra() {
        return this.sexoTra;
    }
    public String getTelefono_trabajoTra() {
        return this.telefono_trabajoTra;
    }
    public String getTelefonoTra() {
        return this.telefonoTra;
    }
    public boolean getTerminosTra() {
        return this.terminosTra;
    }
    public int getLogin_incorrectoTra() {
        return this.login_incorrectoTra;
    }
    public Date getFecha_PasswordTra() {
        return this.fecha_PasswordTra;
    }

    /**
     * List getters return the stored list itself, so callers that modify it change this object
     * directly.
     */
    public List<Autorizacione> getAutorizaciones() {
        return this.autorizaciones;
    }
    public List<Comentario> getComentarios() {
        return this.comentarios;
    }
    public List<Grupos> getGrupos() {
        return this.grupos;
    }
    public List<TrabajadoresComentario> getTrabajadoresComentarios() {
        return this.trabajadoresComentarios;
    }
    public List<TrabajadoresPrivilegio> getTrabajadoresPrivilegios() {
        return this.trabajadoresPrivilegios;
    }
    public List<TrabajadoresGrupos> getTrabajadoresGrupos() {
        return this.trabajadoresGrupos;
    }
    public void setApellido1tra(String apellido1tra) {
        this.apellido1tra = apellido1tra;
    }
    public void setApellido2tra(String apellido2tra) {
        this.apellido2tra = apellido2tra;
    }
    public void setCpTra(String cpTra) {
        this.cpTra = cpTra;
    }
    public void setDevice_tokenTra(String device_tokenTra) {
        this.device_tokenTra = device_tokenTra;
    }
    public void setDevice_typeTra(String device_typeTra) {
        this.device_typeTra = device_typeTra;
    }
    public void setDireccionTra(String direccionTra) {
        this.direccionTra = direccionTra;
    }
    public void setDniTra(String dniTra) {
        this.dniTra = dniTra;
    }
    public void setEmailTra(String emailTra) {
        this.emailTra = emailTra;
    }
    public void setFecha_altaTra(Date fecha_altaTra) {
        this.fecha_altaTra = fecha_altaTra;
    }
    public void setFecha_bajaTra(Date fecha_bajaTra) {
        this.fecha_bajaTra = fecha_bajaTra;
    }
    public void setFecha_nacimientoTra(Date fecha_nacimientoTra) {
        this.fecha_nacimientoTra = fecha_nacimientoTra;
    }
    public void setGuidTra(String guidTra) {
        this.guidTra = guidTra;
    }
    public void setIdPerTra(int idPerTra) {
        this.idPerTra = idPerTra;
    }
    public void setIdTra(long idTra) {
        this.idTra = idTra;
    }
    public void setImagenTra(String imagenTra) {
        this.imagenTra = imagenTra;
    }
    public void setLast_loginTra(Date last_loginTra) {
        this.last_loginTra = last_loginTra;
    }
    public void setMovilTra(String movilTra) {
        this.movilTra = movilTra;
    }
    public void setNacionalidadTra(String nacionalidadTra) {
        this.nacionalidadTra = nacionalidadTra;
    }
    public void setNombreTra(String nombreTra) {
        this.nombreTra = nombreTra;
    }
    public void setNumeroTra(String numeroTra) {
        this.numeroTra = numeroTra;
    }
    public void setPasswordTra(String passwordTra) {
        this.passwordTra = passwordTra;
    }
    public void setPisoTra(String pisoTra) {
        this.pisoTra = pisoTra;
    }
    public void setPoblacionTra(String poblacionTra) {
        this.poblacionTra = poblacionTra;
    }
    public void setIdProTra(int idProTra) {
        this.idProTra = idProTra;
    }

    public void setSaltTra(String saltTra) {
        this.saltTra = saltTra;
    }
    public void setSexoTra(String sexoTra) {
        this.sexoTra = sexoTra;
    }
    public void setTelefono_trabajoTra(String telefono_trabajoTra) {
        this.telefono_trabajoTra = telefono_trabajoTra;
    }
    public void setTelefonoTra(String telefonoTra) {
        this.telefonoTra = telefonoTra;
    }
    public void setTerminosTra(boolean terminosTra) {
        this.terminosTra = terminosTra;
    }
    public void setLogin_incorrectoTra(int login_incorrectoTra) {
        this.login_incorrectoTra = login_incorrectoTra;
    }
    public void setFecha_PasswordTra(Date fecha_PasswordTra) {
        this.fecha_PasswordTra = fecha_PasswordTra;
    }

    /**
     * Setters store the passed list reference without copying, so later changes the caller makes
     * to that list show up here.
     */
    public void setAutorizaciones(List<Autorizacione> autorizaciones) {
        this.autorizaciones = autorizaciones;
    }
    public void setComentarios(List<Comentario> comentarios) {
        this.comentarios = comentarios;
    }
    public void setGrupos(List<Grupos> grupos) {
        this.grupos = grupos;
    }
    public void setTrabajadoresComentarios(List<TrabajadoresComentario> trabajadoresComentarios) {
        this.trabajadoresComentarios = trabajadoresComentarios;
    }
    public void setTrabajadoresPrivilegios(List<TrabajadoresPrivilegio> trabajadoresPrivilegios) {
        this.trabajadoresPrivilegios = trabajadoresPrivilegios;
    }
    public void setTrabajadoresGrupos(List<TrabajadoresGrupos> trabajadoresGrupos) {
        this.trabajadoresGrupos = trabajadoresGrupos;
    }

    /**
     * Builds the name by appending each non-empty part with a leading space, and always adds one
     * extra space after the first-surname step. Tracing parts N, S1 and S2: "N", then "N S1", then
     * "N S1 ", then "N S1  S2" with two spaces before S2. With only N set the result is "N " with
     * a trailing space. With every part null or empty it is a single space.
     */
    public String getNombreCompletoTra()
    {
        String nombreTrabajador = "";
        if ((getNombreTra() != null) && (getNombreTra().length() > 0)) {
            nombreTrabajador = getNombreTra();
        }
        if ((getApellido1tra() != null) && (getApellido1tra().length() > 0)) {
            nombreTrabajador = nombreTrabajador + " " + getApellido1tra();
        }
        nombreTrabajador = nombreTrabajador + " ";
        if ((getApellido2tra() != null) && (getApellido2tra().length() > 0)) {
            nombreTrabajador = nombreTrabajador + " " + getApellido2tra();
        }

        return nombreTrabajador;
    }

    /**
     * Only the exact, case-sensitive value "F" selects the female default image. Null, lowercase
     * "f" or any other code falls back to the male default.
     */
    public int getImageDefault(){
        int avatar;
        if (sexoTra != null && sexoTra.equals("F")){
            avatar = R.mipmap.img_default_teacher_f;
        }else{
            avatar = R.mipmap.img_default_teacher_m;
        }
        return avatar;
    }
}
