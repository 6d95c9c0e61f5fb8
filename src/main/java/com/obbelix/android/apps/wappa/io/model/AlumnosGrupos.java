package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model of a student assigned to a group.
 * {@link Parcelable}
 */
public class AlumnosGrupos implements Parcelable {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<AlumnosGrupos> CREATOR = new Parcelable.Creator<AlumnosGrupos>() {
        @Override
	public AlumnosGrupos createFromParcel(Parcel source) {
	    return new AlumnosGrupos(source);
	}
	@Override
	public AlumnosGrupos[] newArray(int size) {
	    return new AlumnosGrupos[size];
	}
    };
    /**
     * Dates travel through the parcel as Serializable, so a null date is written and read back as
     * null.
     */
    private Date fecha_altaAgr;
    private Date fecha_bajaAgr;	
    private long idAgr;
    private long idAluAgr;
    private int idGruAgr;
    private Alumno alumno;
    /**
     * The list is created here so that the parcel constructor has a list for readTypedList to
     * fill, since field initializers run before the constructor body.
     */
    private List<AlumnosGruposEvaluacione> alumnosGruposEvaluaciones = new ArrayList<AlumnosGruposEvaluacione>();
    private Grupos grupos;
    private List<Mascota> mascotas = new ArrayList<Mascota>();

	/**
	 * Common constructor. Creates and empty instance
	 */
    public AlumnosGrupos() {
    }

    /**
     * Alternative constructor
     * @param pIdAgr long
     */
    public AlumnosGrupos(long pIdAgr) {
    	this();
    	this.idAgr = pIdAgr;
    }

    /**
     * Reads the fields in the exact order and widths that writeToParcel writes them: two dates,
     * long, long, int, student, evaluations, group, pets. Changing one side without the other
     * makes every later field read the wrong bytes.
     */
    private AlumnosGrupos(Parcel pIn) {
        this.fecha_altaAgr = (Date)pIn.readSerializable();
        this.fecha_bajaAgr = (Date)pIn.readSerializable();
        this.idAgr = pIn.readLong();
        this.idAluAgr = pIn.readLong();
        this.idGruAgr = pIn.readInt();
        // A null student comes back as null. The class loader is used to find the nested class.
        this.alumno = (Alumno)pIn.readParcelable(Alumno.class.getClassLoader());
        pIn.readTypedList(this.alumnosGruposEvaluaciones, AlumnosGruposEvaluacione.CREATOR);
        this.grupos = (Grupos)pIn.readParcelable(Grupos.class.getClassLoader());
        pIn.readTypedList(this.mascotas, Mascota.CREATOR);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
	return 0;
    }

    /**
     * Nested objects are written in full, not as references. An evaluation in the list that points
     * back to this instance therefore writes this instance again inside itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor.
        dest.writeSerializable(this.fecha_altaAgr);
        dest.writeSerializable(this.fecha_bajaAgr);
        dest.writeLong(this.idAgr);
        dest.writeLong(this.idAluAgr);
        dest.writeInt(this.idGruAgr);
        dest.writeParcelable(this.alumno, flags);
        dest.writeTypedList(this.alumnosGruposEvaluaciones);
        dest.writeParcelable(this.grupos, flags);
        dest.writeTypedList(this.mascotas);
    }

	/* Methods */
	/**
	 * Getter for property fecha_altaAgr
	 * @return {@link Date}
	 */
	public Date getFecha_altaAgr() {
		return this.fecha_altaAgr;
	}
	/**
	 * Getter for property fecha_bajaAgr
	 * @return {@link Date}
	 */
	public Date getFecha_bajaAgr() {
		return this.fecha_bajaAgr;
	}
	/**
	 * Getter for property idAgr
	 * @return long
	 */
	public long getIdAgr() {
		return this.idAgr;
	}
	/**
	 * Getter for property idAluAgr
	 * @return long
	 */
	public long getIdAluAgr() {
		return this.idAluAgr;
	}
	/**
	 * Getter for property idGruAgr
	 * @return int
	 */
	public int getIdGruAgr() {
		return this.idGruAgr;
	}
	/**
	 * Getter for property alumno
	 * @return {@link Alumno}
	 */
	public Alumno getAlumno() {
		return this.alumno;
	}
	/**
	 * Getter for property alumnosGruposEvaluaciones
	 * @return {@link List} of {@link AlumnosGruposEvaluacione}
	 */
	public List<AlumnosGruposEvaluacione> getAlumnosGruposEvaluaciones() {
		return this.alumnosGruposEvaluaciones;
	}
	/**
	 * Getter for property grupos
	 * @return {@link Grupos}
	 */
	public Grupos getGrupos() {
		return this.grupos;
	}
	/**
	 * Getter for property mascotas
	 * @return {@link List} of {@link Mascota}
	 */
	public List<Mascota> getMascotas() {
		return this.mascotas;
	}
	/**
	 * Setter for property fecha_altaAgr
	 * @param pFecha_altaAgr {@link Date}
	 */
	public void setFecha_altaAgr(Date pFecha_altaAgr) {
		this.fecha_altaAgr = pFecha_altaAgr;
	}
	/**
	 * Setter for property fecha_bajaAgr
	 * @param pFecha_bajaAgr {@link Date}
	 */
	public void setFecha_bajaAgr(Date pFecha_bajaAgr) {
		this.fecha_bajaAgr = pFecha_bajaAgr;
	}
	/**
	 * Setter for property idAgr
	 * @param pIdAgr long
	 */
	public void setIdAgr(long pIdAgr) {
		this.idAgr = pIdAgr;
	}
	/**
	 * Setter for property idAluAgr
	 * @param pIdAluAgr long
	 */
	public void setIdAluAgr(long pIdAluAgr) {
		this.idAluAgr = pIdAluAgr;
	}
	/**
	 * Setter for property idGruAgr
	 * @param pIdGruAgr int
	 */
	public void setIdGruAgr(int pIdGruAgr) {
		this.idGruAgr = pIdGruAgr;
	}
	/**
	 * Setter for property alumno
	 * @param pAlumno {@link Alumno}
	 */
	public void setAlumno(Alumno pAlumno) {
		this.alumno = pAlumno;
	}
	/**
	 * Setter for property alumnosGruposEvaluaciones
	 * @param pAlumnosGruposEvaluaciones {@link List} of {@link AlumnosGruposEvaluacione}
	 */
	public void setAlumnosGruposEvaluaciones(List<AlumnosGruposEvaluacione> pAlumnosGruposEvaluaciones) {
		this.alumnosGruposEvaluaciones = pAlumnosGruposEvaluaciones;
	}
	/**
	 * Setter for property grupos
	 * @param pGrupos {@link Grupos}
	 */
	public void setGrupos(Grupos pGrupos) {
		this.grupos = pGrupos;
	}
	/**
	 * Setter for property mascotas
	 * @param pMascotas {@link List} of {@link Mascota}
	 */
	public void setMascotas(List<Mascota> pMascotas) {
		this.mascotas = pMascotas;
	}
}
