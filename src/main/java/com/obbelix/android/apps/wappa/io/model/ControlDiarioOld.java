/*
 * Holds one child's record for one day in the older layout: ids, date, an attendance flag,
 * twenty-eight strings for notes, times and recogida details, the child object and a medication
 * list. It moves between screens as a Parcel: writeToParcel emits the longs and the int, the date,
 * the flag, the strings in declaration order, the child and finally the list, and the private
 * constructor reads them back in that sequence. Every other member is a plain getter or setter.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A day's record of a child in the old daily control model (ControlDiarios row). The parcel
 * constructor reads fields in exactly the order writeToParcel writes them; the medication list is
 * never null.
 */
public class ControlDiarioOld implements Parcelable {

	/**
	 * idCon and idAluCon are longs and idComCon is an int. The parcel code uses readLong and
	 * readInt to match, so a type change needs both methods edited.
	 */
	private long idCon;
	private long idAluCon;
	private int idComCon;
	private Date fechaCon;
	/**
	 * Attendance is a primitive flag, false for a new record.
	 */
	private boolean asistenciaCon;
	private String observacionCon;
	private String deposicion_manianaCon;
	private String deposicion_tardeCon;
	private String detalle_deposicionCon;
	/**
	 * The four toma strings are separate fields, not a list, so each has its own parcel slot,
	 * getter and setter.
	 */
	private String toma1con;
	private String toma2con;
	private String toma3con;
	private String toma4con;
	private String desayunoCon;
	private String almuerzoCon;
	/**
	 * The four descanso values are plain strings, and nothing here parses or orders them.
	 */
	private String descanso_maniana_inicioCon;
	private String descanso_maniana_finCon;
	private String descanso_tarde_inicioCon;
	private String descanso_tarde_finCon;
	private String comidaCon;
	private String meriendaCon;
	private String observacion_asistenciaCon;
	/**
	 * The six recogida fields, the hora time among them, are all strings.
	 */
	private String recogida_nombreCon;
	private String recogida_dniCon;
	private String recogida_telefonoCon;
	private String recogida_telefono2con;
	private String recogida_relacionCon;
	private String recogida_horaCon;
	private String hora_llegadaCon;
	private String hora_salidaCon;
	private String detalle_tomaCon;
	private String detalle_descansoCon;
	private String detalle_comedorCon;
	private Alumno alumno;
	/**
	 * The list starts empty so readTypedList can fill it. After unparcelling it is never null,
	 * since a null list is written as -1 and reading that count adds nothing.
	 */
	private List<MedicationDailyControl> medicamentos_control = new ArrayList<MedicationDailyControl>();

	/**
	 * Parcel finds this static field by name, and newArray serves typed-array reads.
	 */
	public static final Creator<ControlDiarioOld> CREATOR = new Creator<ControlDiarioOld>() {
		@Override
		public ControlDiarioOld createFromParcel(Parcel in) {
			return new ControlDiarioOld(in);
		}

		@Override
		public ControlDiarioOld[] newArray(int size) {
			return new ControlDiarioOld[size];
		}
	};

	/**
	 * The no-argument constructor leaves the strings, the date and alumno null, the ids at 0 and
	 * attendance false; only the list is pre-built.
	 */
	public ControlDiarioOld() {
	}

	/**
	 * Reads mirror writeToParcel one for one, and with twenty-eight consecutive strings a mismatch
	 * shifts values silently. For example, an extra readString added only here before toma1con
	 * would take toma1con's text, toma1con would get toma2con's, and so on down the list.
	 */
	private ControlDiarioOld(Parcel in) {
		// The one-element scratch array must keep length 1, because readBooleanArray throws when
		// the stored length differs.
		boolean[] mBooleanArray = new boolean[1];
		this.idCon = in.readLong();
		this.idAluCon = in.readLong();
		this.idComCon = in.readInt();
		// readSerializable returns Object, so the cast restores the Date, and a null date stays
		// null.
		this.fechaCon = (Date) in.readSerializable();
		in.readBooleanArray(mBooleanArray);
		this.asistenciaCon = mBooleanArray[0];
		this.observacionCon = in.readString();
		this.deposicion_manianaCon = in.readString();
		this.deposicion_tardeCon = in.readString();
		this.detalle_deposicionCon = in.readString();
		this.toma1con = in.readString();
		this.toma2con = in.readString();
		this.toma3con = in.readString();
		this.toma4con = in.readString();
		this.desayunoCon = in.readString();
		this.almuerzoCon = in.readString();
		this.descanso_maniana_inicioCon = in.readString();
		this.descanso_maniana_finCon = in.readString();
		this.descanso_tarde_inicioCon = in.readString();
		this.descanso_tarde_finCon = in.readString();
		this.comidaCon = in.readString();
		this.meriendaCon = in.readString();
		this.observacion_asistenciaCon = in.readString();
		this.recogida_nombreCon = in.readString();
		this.recogida_dniCon = in.readString();
		this.recogida_telefonoCon = in.readString();
		this.recogida_telefono2con = in.readString();
		this.recogida_relacionCon = in.readString();
		this.recogida_horaCon = in.readString();
		this.hora_llegadaCon = in.readString();
		this.hora_salidaCon = in.readString();
		this.detalle_tomaCon = in.readString();
		this.detalle_descansoCon = in.readString();
		this.detalle_comedorCon = in.readString();
		// The class loader lets Parcel resolve Alumno's CREATOR, and a null child reads back as
		// null.
		this.alumno = in.readParcelable(Alumno.class.getClassLoader());
		// Elements are rebuilt with MedicationDailyControl.CREATOR, matching the writeTypedList
		// call at the end of writeToParcel.
		in.readTypedList(this.medicamentos_control, MedicationDailyControl.CREATOR);
	}

	/**
	 * Returning 0 means no file descriptors are carried.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idCon);
		dest.writeLong(this.idAluCon);
		dest.writeInt(this.idComCon);
		dest.writeSerializable(this.fechaCon);
		// A fresh one-element array matches the fixed-length read in the constructor.
		dest.writeBooleanArray(new boolean[] { this.asistenciaCon });
		dest.writeString(this.observacionCon);
		dest.writeString(this.deposicion_manianaCon);
		dest.writeString(this.deposicion_tardeCon);
		dest.writeString(this.detalle_deposicionCon);
		dest.writeString(this.toma1con);
		dest.writeString(this.toma2con);
		dest.writeString(this.toma3con);
		dest.writeString(this.toma4con);
		dest.writeString(this.desayunoCon);
		dest.writeString(this.almuerzoCon);
		dest.writeString(this.descanso_maniana_inicioCon);
		dest.writeString(this.descanso_maniana_finCon);
		dest.writeString(this.descanso_tarde_inicioCon);
		dest.writeString(this.descanso_tarde_finCon);
		dest.writeString(this.comidaCon);
		dest.writeString(this.meriendaCon);
		// observacion_asistenciaCon sits between meriendaCon and recogida_nombreCon in the parcel,
		// so keep that slot in both methods.
		dest.writeString(this.observacion_asistenciaCon);
		dest.writeString(this.recogida_nombreCon);
		dest.writeString(this.recogida_dniCon);
		dest.writeString(this.recogida_telefonoCon);
		dest.writeString(this.recogida_telefono2con);
		dest.writeString(this.recogida_relacionCon);
		dest.writeString(this.recogida_horaCon);
		dest.writeString(this.hora_llegadaCon);
		dest.writeString(this.hora_salidaCon);
		dest.writeString(this.detalle_tomaCon);
		dest.writeString(this.detalle_descansoCon);
		dest.writeString(this.detalle_comedorCon);
		// flags is passed to the nested child so it parcels with the same context.
		dest.writeParcelable(this.alumno, flags);
		dest.writeTypedList(this.medicamentos_control);
	}

	public long getIdCon() {
		return idCon;
	}

	public int getIdComCon() {
		return idComCon;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this record.
	 */
	public Date getFechaCon() {
		return fechaCon;
	}

	public String getObservacionCon() {
		return observacionCon;
	}

	public String getDeposicion_manianaCon() {
		return deposicion_manianaCon;
	}

	public String getDeposicion_tardeCon() {
		return deposicion_tardeCon;
	}

	public String getDetalle_deposicionCon() {
		return detalle_deposicionCon;
	}

	/**
	 * Each toma getter returns one fixed slot; there is no indexed access.
	 */
	public String getToma1con() {
		return toma1con;
	}

	public String getToma2con() {
		return toma2con;
	}

	public String getToma3con() {
		return toma3con;
	}

	public String getToma4con() {
		return toma4con;
	}

	public String getDesayunoCon() {
		return desayunoCon;
	}

	public String getAlmuerzoCon() {
		return almuerzoCon;
	}

	public String getDescanso_maniana_inicioCon() {
		return descanso_maniana_inicioCon;
	}

	public String getDescanso_maniana_finCon() {
		return descanso_maniana_finCon;
	}

	public String getDescanso_tarde_inicioCon() {
		return descanso_tarde_inicioCon;
	}

	public String getDescanso_tarde_finCon() {
		return descanso_tarde_finCon;
	}

	public String getComidaCon() {
		return comidaCon;
	}

	public String getMeriendaCon() {
		return meriendaCon;
	}

	public String getObservacion_asistenciaCon() {
		return observacion_asistenciaCon;
	}

	public String getRecogida_nombreCon() {
		return recogida_nombreCon;
	}

	public String getRecogida_dniCon() {
		return recogida_dniCon;
	}

	public String getRecogida_telefonoCon() {
		return recogida_telefonoCon;
	}

	public String getRecogida_telefono2con() {
		return recogida_telefono2con;
	}

	public String getRecogida_relacionCon() {
		return recogida_relacionCon;
	}

	public String getRecogida_horaCon() {
		return recogida_horaCon;
	}

	/**
	 * Arrival and departure times are strings and are returned unparsed.
	 */
	public String getHora_llegadaCon() {
		return hora_llegadaCon;
	}

	public String getHora_salidaCon() {
		return hora_salidaCon;
	}

	public String getDetalle_tomaCon() {
		return detalle_tomaCon;
	}

	public String getDetalle_descansoCon() {
		return detalle_descansoCon;
	}

	public String getDetalle_comedorCon() {
		return detalle_comedorCon;
	}

	/**
	 * Returns the live list, so changes to it show up in the next writeToParcel.
	 */
	public List<MedicationDailyControl> getMedicamentos_control() {
		return medicamentos_control;
	}

	/**
	 * Setters only assign, and no check ties idAluCon to the alumno object.
	 */
	public void setIdCon(long idCon) {
		this.idCon = idCon;
	}

	public void setIdAluCon(long idAluCon) {
		this.idAluCon = idAluCon;
	}

	public void setIdComCon(int idComCon) {
		this.idComCon = idComCon;
	}

	/**
	 * The Date reference is kept, not copied.
	 */
	public void setFechaCon(Date fechaCon) {
		this.fechaCon = fechaCon;
	}

	public void setAsistenciaCon(boolean asistenciaCon) {
		this.asistenciaCon = asistenciaCon;
	}

	public void setObservacionCon(String observacionCon) {
		this.observacionCon = observacionCon;
	}

	public void setDeposicion_manianaCon(String deposicion_manianaCon) {
		this.deposicion_manianaCon = deposicion_manianaCon;
	}

	public void setDeposicion_tardeCon(String deposicion_tardeCon) {
		this.deposicion_tardeCon = deposicion_tardeCon;
	}

	public void setDetalle_deposicionCon(String detalle_deposicionCon) {
		this.detalle_deposicionCon = detalle_deposicionCon;
	}

	public void setToma1con(String toma1con) {
		this.toma1con = toma1con;
	}

	public void setToma2con(String toma2con) {
		this.toma2con = toma2con;
	}

	public void setToma3con(String toma3con) {
		this.toma3con = toma3con;
	}

	public void setToma4con(String toma4con) {
		this.toma4con = toma4con;
	}

	public void setDesayunoCon(String desayunoCon) {
		this.desayunoCon = desayunoCon;
	}

	public void setAlmuerzoCon(String almuerzoCon) {
		this.almuerzoCon = almuerzoCon;
	}

	public void setDescanso_maniana_inicioCon(String descanso_maniana_inicioCon) {
		this.descanso_maniana_inicioCon = descanso_maniana_inicioCon;
	}

	public void setDescanso_maniana_finCon(String descanso_maniana_finCon) {
		this.descanso_maniana_finCon = descanso_maniana_finCon;
	}

	public void setDescanso_tarde_inicioCon(String descanso_tarde_inicioCon) {
		this.descanso_tarde_inicioCon = descanso_tarde_inicioCon;
	}

	public void setDescanso_tarde_finCon(String descanso_tarde_finCon) {
		this.descanso_tarde_finCon = descanso_tarde_finCon;
	}

	public void setComidaCon(String comidaCon) {
		this.comidaCon = comidaCon;
	}

	public void setMeriendaCon(String meriendaCon) {
		this.meriendaCon = meriendaCon;
	}

	public void setObservacion_asistenciaCon(String observacion_asistenciaCon) {
		this.observacion_asistenciaCon = observacion_asistenciaCon;
	}

	public void setRecogida_nombreCon(String recogida_nombreCon) {
		this.recogida_nombreCon = recogida_nombreCon;
	}

	public void setRecogida_dniCon(String recogida_dniCon) {
		this.recogida_dniCon = recogida_dniCon;
	}

	public void setRecogida_telefonoCon(String recogida_telefonoCon) {
		this.recogida_telefonoCon = recogida_telefonoCon;
	}

	public void setRecogida_telefono2con(String recogida_telefono2con) {
		this.recogida_telefono2con = recogida_telefono2con;
	}

	public void setRecogida_relacionCon(String recogida_relacionCon) {
		this.recogida_relacionCon = recogida_relacionCon;
	}

	public void setRecogida_horaCon(String recogida_horaCon) {
		this.recogida_horaCon = recogida_horaCon;
	}

	public void setHora_llegadaCon(String hora_llegadaCon) {
		this.hora_llegadaCon = hora_llegadaCon;
	}

	public void setHora_salidaCon(String hora_salidaCon) {
		this.hora_salidaCon = hora_salidaCon;
	}

	public void setDetalle_tomaCon(String detalle_tomaCon) {
		this.detalle_tomaCon = detalle_tomaCon;
	}

	public void setDetalle_descansoCon(String detalle_descansoCon) {
		this.detalle_descansoCon = detalle_descansoCon;
	}

	public void setDetalle_comedorCon(String detalle_comedorCon) {
		this.detalle_comedorCon = detalle_comedorCon;
	}

	public void setAlumno(Alumno alumno) {
		this.alumno = alumno;
	}

	/**
	 * Replaces the list object. A null stored here is parcelled as a -1 count and comes out as an
	 * empty list on the reading side.
	 */
	public void setMedicamentos_control(List<MedicationDailyControl> medicamentos_control) {
		this.medicamentos_control = medicamentos_control;
	}
}
