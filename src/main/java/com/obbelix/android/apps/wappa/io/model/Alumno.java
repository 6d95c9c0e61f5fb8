/*
 * Holds a student record: personal, contact and enrolment fields plus child lists for comments,
 * groups, daily controls, relatives, medication, authorised people and meal types. It is passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * walk the same fields in the same order, so a new field must be added at the same position in
 * both. clone copies the scalar fields and rebuilds only the medication and authorised-people
 * lists element by element. setImagenAlu starts an image download through RequestManager's Volley
 * ImageLoader and stores the bitmap when it arrives.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Alumno implements Parcelable, Cloneable {

	private String alergiasAlu;
	private String apellido1alu;
	private String apellido2alu;
	private String cpAlu;
	private String direccionAlu;
	private String dniAlu;
	private Date fecha_bajaAlu;
	private Date fecha_nacimientoAlu;
	private Date fecha_registroAlu;
	private String guidAlu;
	private String hora_llegadaAlu;
	private String hora_salidaAlu;
	private long idAlu;
	private int idComAlu;
	private String imagenAlu;
	private String localidad_nacimientoAlu;
	private String nacionalidadAlu;
	private String nombreAlu;
	private String numeroAlu;
	private String observacionesAlu;
	private String operacionesAlu;
	private String pisoAlu;
	private String poblacionAlu;
	private int idProAlu;
	private String sexoAlu;
	private String tratamiento_alergiasAlu;
	private String bbdd;
	private String nursery;
	/**
	 * Boxed flag that defaults to false; it must be non-null when writeToParcel runs, because it
	 * is unboxed there into a boolean array.
	 */
	private Boolean isDemo=false;
	
	private Date fechaBajaCen;
	/**
	 * A single group link written as a nested Parcelable, kept separately from the alumnosGrupos
	 * list.
	 */
	private AlumnosGrupos alumnGroup;
	
	private List<AlumnosComentario> alumnosComentarios = new ArrayList();
	private List<AlumnosGrupos> alumnosGrupos= new ArrayList();
	/**
	 * control_diario and controlesDiarios are separate lists of ControlDiarioOld and
	 * ControlDiario, parcelled one after the other.
	 */
	private List<ControlDiarioOld> control_diario= new ArrayList();
	private List<ControlDiario> controlesDiarios= new ArrayList();
	private List<FamiliaresAlumno> familiaresAlumnos= new ArrayList();
	private List<MedicationChildren> medicacion_alumnos = new ArrayList();
	private List<PersonasAutorizadas> personas_autorizadas= new ArrayList();
	private List<Comedor> tiposComedor= new ArrayList();

	/**
	 * Set only by the image listener in setImagenAlu or by setImageBitmap, so an unparcelled copy
	 * has no bitmap until one of those runs again.
	 */
	private Bitmap imageBitmap;



	/**
	 * Used by Android and by readParcelable and readTypedList in other models, such as
	 * AlumnosComentario, to rebuild students.
	 */
	public static final Creator<Alumno> CREATOR = new Creator<Alumno>() {
		@Override
		public Alumno createFromParcel(Parcel in) {
			return new Alumno(in);
		}

		@Override
		public Alumno[] newArray(int size) {
			return new Alumno[size];
		}
	};

	/**
	 * empty constructor
	 */
	public Alumno() {	}

	/**
	 * Build a student from parcel
	 * @param in Parcel
	 */
	private Alumno(Parcel in) {
		// isDemo is written as a one-element boolean array, so it is read back into this one-slot
		// buffer and unwrapped below.
		boolean[] mBooleanArray =
				new boolean[1];
		this.alergiasAlu = in.readString();
		this.apellido1alu = in.readString();
		this.apellido2alu = in.readString();
		this.cpAlu = in.readString();
		this.direccionAlu = in.readString();
		this.dniAlu = in.readString();
		this.fecha_bajaAlu = (Date) in.readSerializable();
		this.fecha_nacimientoAlu = (Date) in.readSerializable();
		this.fecha_registroAlu = (Date) in.readSerializable();
		this.guidAlu = in.readString();
		this.hora_llegadaAlu = in.readString();
		this.hora_salidaAlu = in.readString();
		// idAlu is a long, so readLong here pairs with writeLong; reading it as an int would shift
		// every later field.
		this.idAlu = in.readLong();
		this.idComAlu = in.readInt();
		this.imagenAlu = in.readString();
		this.localidad_nacimientoAlu = in.readString();
		this.nacionalidadAlu = in.readString();
		this.nombreAlu = in.readString();
		this.numeroAlu = in.readString();
		this.observacionesAlu = in.readString();
		this.operacionesAlu = in.readString();
		this.pisoAlu = in.readString();
		this.poblacionAlu = in.readString();
		this.idProAlu = in.readInt();
		this.sexoAlu = in.readString();
		this.tratamiento_alergiasAlu = in.readString();
		this.bbdd=in.readString();
		this.nursery=in.readString();
		in.readBooleanArray(mBooleanArray);
		this.isDemo = mBooleanArray[0];




		// From here the nested objects and lists are read in the exact order writeToParcel writes
		// them: fechaBajaCen, alumnGroup, then the eight typed lists.
		this.fechaBajaCen =  (Date) in.readSerializable();
		this.alumnGroup = in.readParcelable(AlumnosGrupos.class.getClassLoader());

		// Each readTypedList adds to the ArrayList made by the field initializer, which runs
		// before this constructor body.
		in.readTypedList(this.alumnosComentarios,
				AlumnosComentario.CREATOR);

		in.readTypedList(this.alumnosGrupos,
				AlumnosGrupos.CREATOR);

		in.readTypedList(this.control_diario,
				ControlDiarioOld.CREATOR);
		in.readTypedList(this.controlesDiarios,
				ControlDiario.CREATOR);

		in.readTypedList(this.familiaresAlumnos,
				FamiliaresAlumno.CREATOR);

		in.readTypedList(this.medicacion_alumnos,
				MedicationChildren.CREATOR);

		in.readTypedList(this.personas_autorizadas,
				PersonasAutorizadas.CREATOR);

		in.readTypedList(this.tiposComedor,
				Comedor.CREATOR);

	}

	/**
	 * Calls the empty constructor so the child lists are the empty lists set up by the field
	 * initializers, then sets only the id.
	 */
	public Alumno(long idAlu) {
		this();
		this.idAlu=idAlu;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Method use to save the student object into parcel, when this happen
	 * all atributes except the image bitmap are save into parcel object
	 * @param dest Parcel
	 * @param flags int
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.alergiasAlu);
		dest.writeString(this.apellido1alu);
		dest.writeString(this.apellido2alu);
		dest.writeString(this.cpAlu);
		dest.writeString(this.direccionAlu);
		dest.writeString(this.dniAlu);
		dest.writeSerializable(this.fecha_bajaAlu);
		dest.writeSerializable(this.fecha_nacimientoAlu);
		dest.writeSerializable(this.fecha_registroAlu);
		dest.writeString(this.guidAlu);
		dest.writeString(this.hora_llegadaAlu);
		dest.writeString(this.hora_salidaAlu);
		dest.writeLong(this.idAlu);
		dest.writeInt(this.idComAlu);
		dest.writeString(this.imagenAlu);
		dest.writeString(this.localidad_nacimientoAlu);
		dest.writeString(this.nacionalidadAlu);
		dest.writeString(this.nombreAlu);
		dest.writeString(this.numeroAlu);
		dest.writeString(this.observacionesAlu);
		dest.writeString(this.operacionesAlu);
		dest.writeString(this.pisoAlu);
		dest.writeString(this.poblacionAlu);
		dest.writeInt(this.idProAlu);
		dest.writeString(this.sexoAlu);
		dest.writeString(this.tratamiento_alergiasAlu);
		dest.writeString(this.bbdd);
		dest.writeString(this.nursery);
		// isDemo is a Boolean; a null value would throw a NullPointerException when it is unboxed
		// into this array.
		dest.writeBooleanArray(new boolean[] { this.isDemo });
		dest.writeSerializable(this.fechaBajaCen);
		dest.writeParcelable(this.alumnGroup,flags);
		dest.writeTypedList(this.alumnosComentarios);
		dest.writeTypedList(this.alumnosGrupos);
		dest.writeTypedList(this.control_diario);

		dest.writeTypedList(this.controlesDiarios);
		dest.writeTypedList(this.familiaresAlumnos);
		dest.writeTypedList(this.medicacion_alumnos);
		dest.writeTypedList(this.personas_autorizadas);
		dest.writeTypedList(this.tiposComedor);

	}

	/**
	 * Starts from Object.clone, so every field, including the other child lists, alumnGroup and
	 * imageBitmap, is shared with the original. Only the medication and authorised-people lists
	 * are replaced with new lists of cloned elements, so edits to those items in the copy leave
	 * the original untouched.
	 */
	@Override
	public Alumno clone(){
		Alumno alu2 = null;
		try {
			alu2 = (Alumno)super.clone();
			// A new list is needed because super.clone copied the reference; adding to the shared
			// list would also change the original.
			alu2.medicacion_alumnos= new ArrayList();
			for(MedicationChildren medicacionAlu: medicacion_alumnos)
			{
				MedicationChildren medicacionAlu2=(MedicationChildren) medicacionAlu.clone();
				alu2.medicacion_alumnos.add(medicacionAlu2);
			}

			alu2.personas_autorizadas= new ArrayList();
			for(PersonasAutorizadas personasAutorizadas: personas_autorizadas)
			{
				PersonasAutorizadas personasAutorizadas2=(PersonasAutorizadas) personasAutorizadas.clone();
				alu2.personas_autorizadas.add(personasAutorizadas2);
			}


		} catch(CloneNotSupportedException cnse) {
			//Esto no debería pasar.
			System.out.println(" no se puede duplicar");
		}

		// alu2 is still null here if super.clone threw, since the exception is caught and only
		// printed.
		return alu2;
	}

	public String getAlergiasAlu() {
		return alergiasAlu;
	}

	public String getApellido1alu() {
		return apellido1alu;
	}

	public String getApellido2alu() {
		return apellido2alu;
	}

	public String getCpAlu() {
		return cpAlu;
	}

	public String getDireccionAlu() {
		return direccionAlu;
	}

	public String getDniAlu() {
		return dniAlu;
	}

	public Date getFecha_bajaAlu() {
		return fecha_bajaAlu;
	}

	public Date getFecha_nacimientoAlu() {
		return fecha_nacimientoAlu;
	}

	public Date getFecha_registroAlu() {
		return fecha_registroAlu;
	}

	public String getGuidAlu() {
		return guidAlu;
	}

	public String getHora_llegadaAlu() {
		return hora_llegadaAlu;
	}

	public String getHora_salidaAlu() {
		return hora_salidaAlu;
	}

	public long getIdAlu() {
		return idAlu;
	}

	public int getIdComAlu() {
		return idComAlu;
	}

	public String getImagenAlu() {
		return imagenAlu;
	}

	public String getLocalidad_nacimientoAlu() {
		return localidad_nacimientoAlu;
	}

	public String getNacionalidadAlu() {
		return nacionalidadAlu;
	}

	public String getNombreAlu() {
		return nombreAlu;
	}

	public String getNumeroAlu() {
		return numeroAlu;
	}

	public String getObservacionesAlu() {
		return observacionesAlu;
	}

	public String getOperacionesAlu() {
		return operacionesAlu;
	}

	public String getPisoAlu() {
		return pisoAlu;
	}

	public String getPoblacionAlu() {
		return poblacionAlu;
	}

	public int getIdProAlu() {
		return idProAlu;
	}

	public String getSexoAlu() {
		return sexoAlu;
	}

	public String getTratamiento_alergiasAlu() {
		return tratamiento_alergiasAlu;
	}




	/**
	 * Returns the boxed flag, which is null only after setIsDemo(null).
	 */
	public Boolean isDemo() {
		return isDemo;
	}

	public Date getFechaBajaCen() {
		return fechaBajaCen;
	}

	public List<AlumnosComentario> getAlumnosComentarios() {
		return alumnosComentarios;
	}

	public List<AlumnosGrupos> getAlumnosGrupos() {
		return alumnosGrupos;
	}

	public List<ControlDiarioOld> getControl_diario() {
		return control_diario;
	}
	
	public List<ControlDiario> getControlesDiarios() {
		return controlesDiarios;
	}
	

	public List<FamiliaresAlumno> getFamiliaresAlumnos() {
		return familiaresAlumnos;
	}

	public List<MedicationChildren> getMedicacion_alumnos() {
		return medicacion_alumnos;
	}

	public List<PersonasAutorizadas> getPersonas_autorizadas() {
		return personas_autorizadas;
	}

	public void setAlergiasAlu(String alergiasAlu) {
		this.alergiasAlu = alergiasAlu;
	}

	public void setApellido1alu(String apellido1alu) {
		this.apellido1alu = apellido1alu;
	}

	public void setApellido2alu(String apellido2alu) {
		this.apellido2alu = apellido2alu;
	}

	public void setCpAlu(String cpAlu) {
		this.cpAlu = cpAlu;
	}

	public void setDireccionAlu(String direccionAlu) {
		this.direccionAlu = direccionAlu;
	}

	public void setDniAlu(String dniAlu) {
		this.dniAlu = dniAlu;
	}

	public void setFecha_bajaAlu(Date fecha_bajaAlu) {
		this.fecha_bajaAlu = fecha_bajaAlu;
	}

	public void setFecha_nacimientoAlu(Date fecha_nacimientoAlu) {
		this.fecha_nacimientoAlu = fecha_nacimientoAlu;
	}

	public void setFecha_registroAlu(Date fecha_registroAlu) {
		this.fecha_registroAlu = fecha_registroAlu;
	}

	public void setGuidAlu(String guidAlu) {
		this.guidAlu = guidAlu;
	}

	public void setHora_llegadaAlu(String hora_llegadaAlu) {
		this.hora_llegadaAlu = hora_llegadaAlu;
	}

	public void setHora_salidaAlu(String hora_salidaAlu) {
		this.hora_salidaAlu = hora_salidaAlu;
	}

	public void setIdAlu(long idAlu) {
		this.idAlu = idAlu;
	}

	public void setIdComAlu(int idComAlu) {
		this.idComAlu = idComAlu;
	}

	public void setImagenAlu(String imagenAlu) {
		// The field is set first because the request below reads it back through getImagenAlu.
		this.imagenAlu = imagenAlu;
		// Load the image in the background and keep the bitmap once it arrives
		RequestManager.getInstance().doRequest().getImageLoader().get(
				HttpUtils.encodePathUrl(getImagenAlu()), new ImageLoader.ImageListener(){
					// Load errors are ignored, so imageBitmap keeps whatever value it had.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
					@Override
					public void onResponse(ImageLoader.ImageContainer mImageContainer, boolean isImmediate) {
						// Volley's ImageLoader can call onResponse at once with a null bitmap when
						// the image is not cached, and again once it is fetched; only a non-null
						// bitmap is kept.
						if (mImageContainer.getBitmap() != null) {
							setImageBitmap(mImageContainer.getBitmap());
						}
					}
				}
		);

	}

	public void setLocalidad_nacimientoAlu(String localidad_nacimientoAlu) {
		this.localidad_nacimientoAlu = localidad_nacimientoAlu;
	}

	public void setNacionalidadAlu(String nacionalidadAlu) {
		this.nacionalidadAlu = nacionalidadAlu;
	}

	public void setNombreAlu(String nombreAlu) {
		this.nombreAlu = nombreAlu;
	}

	public void setNumeroAlu(String numeroAlu) {
		this.numeroAlu = numeroAlu;
	}

	public void setObservacionesAlu(String observacionesAlu) {
		this.observacionesAlu = observacionesAlu;
	}

	public void setOperacionesAlu(String operacionesAlu) {
		this.operacionesAlu = operacionesAlu;
	}

	public void setPisoAlu(String pisoAlu) {
		this.pisoAlu = pisoAlu;
	}

	public void setPoblacionAlu(String poblacionAlu) {
		this.poblacionAlu = poblacionAlu;
	}

	public void setIdProAlu(int idProAlu) {
		this.idProAlu = idProAlu;
	}

	public void setSexoAlu(String sexoAlu) {
		this.sexoAlu = sexoAlu;
	}

	public void setTratamiento_alergiasAlu(String tratamiento_alergiasAlu) {
		this.tratamiento_alergiasAlu = tratamiento_alergiasAlu;
	}


	public void setIsDemo(Boolean isDemo) {
		this.isDemo = isDemo;
	}

	public void setFechaBajaCen(Date fechaBajaCen) {
		this.fechaBajaCen = fechaBajaCen;
	}

	/**
	 * List setters store the caller's list itself, so later changes to that list show up here and
	 * in writeToParcel.
	 */
	public void setAlumnosComentarios(List<AlumnosComentario> alumnosComentarios) {
		this.alumnosComentarios = alumnosComentarios;
	}

	public void setAlumnosGrupos(List<AlumnosGrupos> alumnosGrupos) {
		this.alumnosGrupos = alumnosGrupos;
	}

	public void setControl_diario(List<ControlDiarioOld> control_diario) {
		this.control_diario = control_diario;
	}

	public void setControlesDiarios(List<ControlDiario> controlesDiarios) {
		this.controlesDiarios = controlesDiarios;
	}

	public void setFamiliaresAlumnos(List<FamiliaresAlumno> familiaresAlumnos) {
		this.familiaresAlumnos = familiaresAlumnos;
	}

	public void setMedicacion_alumnos(List<MedicationChildren> medicacion_alumnos) {
		this.medicacion_alumnos = medicacion_alumnos;
	}

	public void setPersonas_autorizadas(List<PersonasAutorizadas> personas_autorizadas) {
		this.personas_autorizadas = personas_autorizadas;
	}

	public String getBbdd() {
		return bbdd;
	}

	public void setBbdd(String bbdd) {
		this.bbdd = bbdd;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public String getNursery() {
		return this.nursery;
	}

	public void setNursery(String nursery) {
		this.nursery = nursery;
	}

	public AlumnosGrupos getAlumnGroup() {
		return alumnGroup;
	}

	public void setAlumnGroup(AlumnosGrupos alumnGroup) {
		this.alumnGroup = alumnGroup;
	}

	/**
	 * Returns a new list holding only the meal-type names, in stored order; an empty list comes
	 * back when there are no meal types.
	 */
	public ArrayList<String> getTiposComedor() {

		ArrayList<String> tiposComedorStr = new ArrayList<>();

		for(Comedor comedor : tiposComedor){
			tiposComedorStr.add(comedor.getNombreCom());
		}

		return tiposComedorStr;
	}

	/**
	 * Scans for the first Comedor whose id equals com_cod and returns its position; for example,
	 * ids [3, 7] with com_cod 7 give 1. A missing id also gives 0, the same as a match at the
	 * first position, so callers cannot tell the two cases apart.
	 */
	public int getTipoComedorIndexById(int com_cod) {

		for(Comedor comedor : tiposComedor){
			if (comedor.getIdCom() == com_cod)
				return tiposComedor.indexOf(comedor);
		}
		return 0;
	}

	/**
	 * Inverse of getTipoComedorIndexById; an index outside 0..size-1 makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public int getTipoComedorIdByIndex(int index){

		return tiposComedor.get(index).getIdCom();
	}



	public void setTiposComedor(List<Comedor> tiposComedor) {
		this.tiposComedor = tiposComedor;
	}

	/**
	 * Joins the first name with each surname that is non-null and non-empty, with one space before
	 * each; for example, name X with surnames Y and empty gives "X Y". A null first name is
	 * concatenated as the text null.
	 */
	public String getNombreCompletoAlu(){
		return getNombreAlu() +
				((getApellido1alu()!=null && getApellido1alu().length()>0) ? (" "+getApellido1alu()) : "") +
				((getApellido2alu()!=null && getApellido2alu().length()>0) ? (" "+getApellido2alu()) : "");

	}

	/**
	 * Only the exact value "F" selects the female default; null or any other value falls back to
	 * the male image resource.
	 */
	public int getImageDefault(){
		return ((sexoAlu!=null) && sexoAlu.equals("F") ? R.mipmap.img_default_children_f : R.mipmap.img_default_children_m);
	}
}
