/*
 * Holds one child's record for one day: ids, date, two medication flags, observation texts, entry
 * and exit times, the rec details, the child and dining type objects, and six lists of detail
 * rows. It moves between screens as a Parcel: writeToParcel emits the scalars, then the strings,
 * then the two nested parcelables, then the six typed lists, and the private constructor reads the
 * same sequence back. Apart from the parcel code, every member is a plain getter or setter, so the
 * parcel pair is the only place where field order matters.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A day's record of a child in the new daily control model (Diario_controles row). Times are
 * HH:mm strings. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them; the lists are never null.
 */
public class ControlDiario implements Parcelable {

	/**
	 * The ids are long while idComDia is an int, and the parcel code uses writeLong and writeInt
	 * to match. Changing a type means changing both the write and the read.
	 */
	private long idDia;
	private long idAluDia;
	/**
	 * idComDia and the comedor object are stored separately, and nothing here keeps them in step.
	 */
	private int idComDia;
	private Date fechaDia;
	/**
	 * The two medication flags are primitives, so an unset record reads false for both.
	 */
	private boolean habitualMedDia;
	private boolean nohabitualMedDia;
	/**
	 * There are nine obs strings. Each may be null, and writeString and readString carry null
	 * through unchanged.
	 */
	private String obsGenDia;
	private String obsEliDia;
	private String obsMedDia;
	private String obsAliDia;
	private String obsTomDia;
	private String obsDesDia;
	private String obsAsiDia;
	private String obsRecDia;
	private String obsPetDia;
	/**
	 * Entry and exit times are strings, not Dates, so they are parcelled with writeString and
	 * nothing here parses them.
	 */
	private String horaEntradaDia;
	private String horaSalidaDia;
	/**
	 * The six rec fields are all kept as strings, the time included.
	 */
	private String recNombreDia;
	private String recDniDia;
	private String recTlf1Dia;
	private String recTlf2Dia;
	private String recRelDia;
	private String recHoraDia;
	private Alumno alumno;
	private Comedor comedor;
	/**
	 * The six lists start empty so readTypedList, which fills an existing list, has somewhere to
	 * put the rows. After unparcelling they are never null, even if a setter stored null before
	 * writing, because writeTypedList marks null as -1 and readTypedList then adds nothing.
	 */
	private List<ControlesDiariosTomas> controlesDiariosTomas = new ArrayList<ControlesDiariosTomas>();
	private List<ControlesDiariosDescansos> controlesDiariosDescansos = new ArrayList<ControlesDiariosDescansos>();
	private List<ControlesDiariosMedicamentos> controlesDiariosMedicamentos = new ArrayList<ControlesDiariosMedicamentos>();
	private List<ControlesDiariosValoracionesRegimenes> controlesDiariosValoracionesRegimenes = new ArrayList<ControlesDiariosValoracionesRegimenes>();
	private List<ControlesDiariosValoracionesEliminaciones> controlesDiariosValoracionesEliminaciones = new ArrayList<ControlesDiariosValoracionesEliminaciones>();
	private List<ControlesDiariosPeticiones> controlesDiariosPeticiones = new ArrayList<ControlesDiariosPeticiones>();

	/**
	 * Parcel looks this static field up by name, and newArray serves typed-array reads.
	 */
	public static final Creator<ControlDiario> CREATOR = new Creator<ControlDiario>() {
		@Override
		public ControlDiario createFromParcel(Parcel in) {
			return new ControlDiario(in);
		}

		@Override
		public ControlDiario[] newArray(int size) {
			return new ControlDiario[size];
		}
	};

	/**
	 * The no-argument constructor leaves the strings, the date, alumno and comedor null and the
	 * numbers at 0; only the six lists are pre-built.
	 */
	public ControlDiario() {
	}

	/**
	 * Every read must mirror writeToParcel exactly. Swapping two readString calls swaps those
	 * notes, while moving a readLong shifts the parcel position and garbles every later field.
	 */
	private ControlDiario(Parcel in) {
		// One scratch array serves both medication flags. Its length must stay 1, since
		// readBooleanArray throws when the stored length differs, and each value is copied out
		// before the array is read into again.
		boolean[] mBooleanArray = new boolean[1];
		this.idDia = in.readLong();
		this.idAluDia = in.readLong();
		this.idComDia = in.readInt();
		// The cast restores the Date returned by readSerializable, and a null date stays null.
		this.fechaDia = (Date) in.readSerializable();
		in.readBooleanArray(mBooleanArray);
		this.habitualMedDia = mBooleanArray[0];
		in.readBooleanArray(mBooleanArray);
		this.nohabitualMedDia = mBooleanArray[0];
		this.obsGenDia = in.readString();
		this.obsEliDia = in.readString();
		this.obsMedDia = in.readString();
		this.obsAliDia = in.readString();
		this.obsTomDia = in.readString();
		this.obsDesDia = in.readString();
		this.obsAsiDia = in.readString();
		this.obsRecDia = in.readString();
		this.obsPetDia = in.readString();
		this.horaEntradaDia = in.readString();
		this.horaSalidaDia = in.readString();
		this.recNombreDia = in.readString();
		this.recDniDia = in.readString();
		this.recTlf1Dia = in.readString();
		this.recTlf2Dia = in.readString();
		this.recRelDia = in.readString();
		this.recHoraDia = in.readString();
		// Nested objects need their own class loaders so Parcel can resolve their CREATOR. A null
		// child or dining type reads back as null.
		this.alumno = in.readParcelable(Alumno.class.getClassLoader());
		this.comedor = in.readParcelable(Comedor.class.getClassLoader());
		// Each list is read with its element type's CREATOR, in the same order as the
		// writeTypedList calls in writeToParcel.
		in.readTypedList(this.controlesDiariosTomas, ControlesDiariosTomas.CREATOR);
		in.readTypedList(this.controlesDiariosDescansos, ControlesDiariosDescansos.CREATOR);
		in.readTypedList(this.controlesDiariosMedicamentos, ControlesDiariosMedicamentos.CREATOR);
		in.readTypedList(this.controlesDiariosValoracionesRegimenes, ControlesDiariosValoracionesRegimenes.CREATOR);
		in.readTypedList(this.controlesDiariosValoracionesEliminaciones, ControlesDiariosValoracionesEliminaciones.CREATOR);
		in.readTypedList(this.controlesDiariosPeticiones, ControlesDiariosPeticiones.CREATOR);
	}

	/**
	 * Returning 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idDia);
		dest.writeLong(this.idAluDia);
		dest.writeInt(this.idComDia);
		dest.writeSerializable(this.fechaDia);
		// Each flag is wrapped in a new one-element array to match the fixed-length read in the
		// constructor.
		dest.writeBooleanArray(new boolean[] { this.habitualMedDia });
		dest.writeBooleanArray(new boolean[] { this.nohabitualMedDia });
		dest.writeString(this.obsGenDia);
		dest.writeString(this.obsEliDia);
		dest.writeString(this.obsMedDia);
		dest.writeString(this.obsAliDia);
		dest.writeString(this.obsTomDia);
		dest.writeString(this.obsDesDia);
		dest.writeString(this.obsAsiDia);
		dest.writeString(this.obsRecDia);
		dest.writeString(this.obsPetDia);
		dest.writeString(this.horaEntradaDia);
		dest.writeString(this.horaSalidaDia);
		dest.writeString(this.recNombreDia);
		dest.writeString(this.recDniDia);
		dest.writeString(this.recTlf1Dia);
		dest.writeString(this.recTlf2Dia);
		dest.writeString(this.recRelDia);
		dest.writeString(this.recHoraDia);
		// Passing flags on lets the nested objects parcel with the same write context.
		dest.writeParcelable(this.alumno, flags);
		dest.writeParcelable(this.comedor, flags);
		dest.writeTypedList(this.controlesDiariosTomas);
		dest.writeTypedList(this.controlesDiariosDescansos);
		dest.writeTypedList(this.controlesDiariosMedicamentos);
		dest.writeTypedList(this.controlesDiariosValoracionesRegimenes);
		dest.writeTypedList(this.controlesDiariosValoracionesEliminaciones);
		dest.writeTypedList(this.controlesDiariosPeticiones);
	}

	public long getIdDia() {
		return idDia;
	}

	public long getIdAluDia() {
		return idAluDia;
	}

	public int getIdComDia() {
		return idComDia;
	}

	public Date getFechaDia() {
		return fechaDia;
	}

	/**
	 * Boolean getters use the get prefix, and the value is false unless it was set.
	 */
	public boolean getHabitualMedDia() {
		return habitualMedDia;
	}

	public boolean getNohabitualMedDia() {
		return nohabitualMedDia;
	}

	public String getObsGenDia() {
		return obsGenDia;
	}

	public String getObsEliDia() {
		return obsEliDia;
	}

	public String getObsMedDia() {
		return obsMedDia;
	}

	public String getObsAliDia() {
		return obsAliDia;
	}

	public String getObsTomDia() {
		return obsTomDia;
	}

	public String getObsDesDia() {
		return obsDesDia;
	}

	public String getObsAsiDia() {
		return obsAsiDia;
	}

	public String getObsRecDia() {
		return obsRecDia;
	}

	public String getObsPetDia() {
		return obsPetDia;
	}

	public String getHoraEntradaDia() {
		return horaEntradaDia;
	}

	public String getHoraSalidaDia() {
		return horaSalidaDia;
	}

	public String getRecNombreDia() {
		return recNombreDia;
	}

	public String getRecDniDia() {
		return recDniDia;
	}

	public String getRecTlf1Dia() {
		return recTlf1Dia;
	}

	public String getRecTlf2Dia() {
		return recTlf2Dia;
	}

	public String getRecRelDia() {
		return recRelDia;
	}

	public String getRecHoraDia() {
		return recHoraDia;
	}

	/**
	 * List getters return the live lists, so adding to a returned list changes this record and
	 * what the next writeToParcel emits.
	 */
	public List<ControlesDiariosTomas> getControlesDiariosTomas() {
		return controlesDiariosTomas;
	}

	public List<ControlesDiariosDescansos> getControlesDiariosDescansos() {
		return controlesDiariosDescansos;
	}

	public List<ControlesDiariosMedicamentos> getControlesDiariosMedicamentos() {
		return controlesDiariosMedicamentos;
	}

	public List<ControlesDiariosValoracionesRegimenes> getControlesDiariosValoracionesRegimenes() {
		return controlesDiariosValoracionesRegimenes;
	}

	public List<ControlesDiariosValoracionesEliminaciones> getControlesDiariosValoracionesEliminaciones() {
		return controlesDiariosValoracionesEliminaciones;
	}

	public List<ControlesDiariosPeticiones> getControlesDiariosPeticiones() {
		return controlesDiariosPeticiones;
	}

	public void setIdDia(long idDia) {
		this.idDia = idDia;
	}

	public void setIdAluDia(long idAluDia) {
		this.idAluDia = idAluDia;
	}

	public void setIdComDia(int idComDia) {
		this.idComDia = idComDia;
	}

	/**
	 * The Date is stored by reference, not copied.
	 */
	public void setFechaDia(Date fechaDia) {
		this.fechaDia = fechaDia;
	}

	public void setHabitualMedDia(boolean habitualMedDia) {
		this.habitualMedDia = habitualMedDia;
	}

	public void setNohabitualMedDia(boolean nohabitualMedDia) {
		this.nohabitualMedDia = nohabitualMedDia;
	}

	public void setObsGenDia(String obsGenDia) {
		this.obsGenDia = obsGenDia;
	}

	public void setObsEliDia(String obsEliDia) {
		this.obsEliDia = obsEliDia;
	}

	public void setObsMedDia(String obsMedDia) {
		this.obsMedDia = obsMedDia;
	}

	public void setObsAliDia(String obsAliDia) {
		this.obsAliDia = obsAliDia;
	}

	public void setObsTomDia(String obsTomDia) {
		this.obsTomDia = obsTomDia;
	}

	public void setObsDesDia(String obsDesDia) {
		this.obsDesDia = obsDesDia;
	}

	public void setObsAsiDia(String obsAsiDia) {
		this.obsAsiDia = obsAsiDia;
	}

	public void setObsRecDia(String obsRecDia) {
		this.obsRecDia = obsRecDia;
	}

	public void setObsPetDia(String obsPetDia) {
		this.obsPetDia = obsPetDia;
	}

	public void setHoraEntradaDia(String horaEntradaDia) {
		this.horaEntradaDia = horaEntradaDia;
	}

	public void setHoraSalidaDia(String horaSalidaDia) {
		this.horaSalidaDia = horaSalidaDia;
	}

	public void setRecNombreDia(String recNombreDia) {
		this.recNombreDia = recNombreDia;
	}

	public void setRecDniDia(String recDniDia) {
		this.recDniDia = recDniDia;
	}

	public void setRecTlf1Dia(String recTlf1Dia) {
		this.recTlf1Dia = recTlf1Dia;
	}

	public void setRecTlf2Dia(String recTlf2Dia) {
		this.recTlf2Dia = recTlf2Dia;
	}

	public void setRecRelDia(String recRelDia) {
		this.recRelDia = recRelDia;
	}

	public void setRecHoraDia(String recHoraDia) {
		this.recHoraDia = recHoraDia;
	}

	/**
	 * alumno and comedor are set here and otherwise only touched by the parcel code, which writes
	 * them as nested parcelables.
	 */
	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}

	public void setComedor(Comedor comedor) {
		this.comedor = comedor;
	}

	/**
	 * List setters replace the list object outright, and the new list is the one that gets
	 * parcelled and returned.
	 */
	public void setControlesDiariosTomas(List<ControlesDiariosTomas> controlesDiariosTomas) {
		this.controlesDiariosTomas = controlesDiariosTomas;
	}

	public void setControlesDiariosDescansos(List<ControlesDiariosDescansos> controlesDiariosDescansos) {
		this.controlesDiariosDescansos = controlesDiariosDescansos;
	}

	public void setControlesDiariosMedicamentos(List<ControlesDiariosMedicamentos> controlesDiariosMedicamentos) {
		this.controlesDiariosMedicamentos = controlesDiariosMedicamentos;
	}

	public void setControlesDiariosValoracionesRegimenes(List<ControlesDiariosValoracionesRegimenes> controlesDiariosValoracionesRegimenes) {
		this.controlesDiariosValoracionesRegimenes = controlesDiariosValoracionesRegimenes;
	}

	public void setControlesDiariosValoracionesEliminaciones(List<ControlesDiariosValoracionesEliminaciones> controlesDiariosValoracionesEliminaciones) {
		this.controlesDiariosValoracionesEliminaciones = controlesDiariosValoracionesEliminaciones;
	}

	public void setControlesDiariosPeticiones(List<ControlesDiariosPeticiones> controlesDiariosPeticiones) {
		this.controlesDiariosPeticiones = controlesDiariosPeticiones;
	}
}
