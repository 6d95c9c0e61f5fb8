/*
 * Maps a student JSON object onto an Alumno: a required id, then optional scalar fields, three
 * dates, and six nested lists whose elements each go to their own parser. ChildrenGroupJsonParser
 * and ChildrenRemarkJsonParser may parse an embedded Alumno by calling back into this method, so
 * the recursion runs as deep as the JSON nests. Each optional field is guarded, so a missing or
 * null key leaves its setter uncalled. A JSONException on any read ends parsing, is printed, and
 * the object built so far is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChildrenJsonParser {

    public static Alumno parseResult(JSONObject jsonObject) {

        Alumno obj = new Alumno();

        try {

            // IdAlu is read first and unguarded: if it is missing or not a number, the exception
            // jumps past every later read and none of the other setters run.
            obj.setIdAlu(jsonObject.getLong("IdAlu"));
            // isNull reports true for an absent key and for an explicit JSON null, so both leave
            // IdComAlu unset; a value that is present but not numeric throws and ends parsing.
            if (jsonObject.isNull("IdComAlu") == false) {
                obj.setIdComAlu(jsonObject.getInt("IdComAlu"));
            }
            if (jsonObject.isNull("GuidAlu") == false) {
                obj.setGuidAlu(jsonObject.getString("GuidAlu"));
            }
            if (jsonObject.isNull("DniAlu") == false) {
                obj.setDniAlu(jsonObject.getString("DniAlu"));
            }
            if (jsonObject.isNull("NombreAlu") == false) {
                obj.setNombreAlu(jsonObject.getString("NombreAlu"));
            }
            if (jsonObject.isNull("Apellido1Alu") == false) {
                obj.setApellido1alu(jsonObject.getString("Apellido1Alu"));
            }
            if (jsonObject.isNull("Apellido2Alu") == false) {
                obj.setApellido2alu(jsonObject.getString("Apellido2Alu"));
            }
            if (jsonObject.isNull("DireccionAlu") == false) {
                obj.setDireccionAlu(jsonObject.getString("DireccionAlu"));
            }
            if (jsonObject.isNull("NumeroAlu") == false) {
                obj.setNumeroAlu(jsonObject.getString("NumeroAlu"));
            }
            if (jsonObject.isNull("PisoAlu") == false) {
                obj.setPisoAlu(jsonObject.getString("PisoAlu"));
            }
            if (jsonObject.isNull("CpAlu") == false) {
                obj.setCpAlu(jsonObject.getString("CpAlu"));
            }
            if (jsonObject.isNull("PoblacionAlu") == false) {
                obj.setPoblacionAlu(jsonObject.getString("PoblacionAlu"));
            }
            if (jsonObject.isNull("IdProAlu") == false) {
                obj.setIdProAlu(jsonObject.getInt("IdProAlu"));
            }
            if (jsonObject.isNull("NacionalidadAlu") == false) {
                obj.setNacionalidadAlu(jsonObject.getString("NacionalidadAlu"));
            }
            if (jsonObject.isNull("Localidad_nacimientoAlu") == false) {
                obj.setLocalidad_nacimientoAlu(jsonObject.getString("Localidad_nacimientoAlu"));
            }
            // Unlike the birth date below, this date keeps its time of day. The string is cut to
            // its first 19 characters, the length of the yyyy-MM-dd'T'HH:mm:ss pattern, which
            // drops any fractional seconds or offset, and the rest is read as GMT; a value ending
            // in T10:30:00.5+02:00 is read as 10:30:00 GMT.
            if (jsonObject.isNull("Fecha_bajaAlu") == false) {
                Date data = null;
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                // Because of GMT, the clock time written in the string is taken as UTC, not as the
                // device's local time.
                format2.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    // A ParseException is caught here so that the remaining fields still get
                    // parsed; data then stays null.
                    data = format2.parse(jsonObject.getString("Fecha_bajaAlu").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This setter runs even when parsing failed, so the field can be set to null.
                obj.setFecha_bajaAlu(data);
            }
            if (jsonObject.isNull("Fecha_nacimientoAlu") == false) {
                // The birth date is reduced to its calendar day: Joda parses the ISO string, and
                // DateUtils.truncate clears the hours, minutes, seconds and milliseconds in the
                // default time zone.
                obj.setFecha_nacimientoAlu(DateUtils.truncate(new DateTime(DateTime.parse(jsonObject.getString("Fecha_nacimientoAlu"))).toDate(), Calendar.DATE));
            }
            // The registration date uses the same 19-character GMT parsing as the leave date, so
            // its time of day is kept and an unparseable string yields null.
            if (jsonObject.isNull("Fecha_registroAlu") == false) {
                Date data = null;
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                format2.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    data = format2.parse(jsonObject.getString("Fecha_registroAlu").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                obj.setFecha_registroAlu(data);
            }
            if (jsonObject.isNull("SexoAlu") == false) {
                obj.setSexoAlu(jsonObject.getString("SexoAlu"));
            }
            if (jsonObject.isNull("ImagenAlu") == false) {
                obj.setImagenAlu(jsonObject.getString("ImagenAlu"));
            }
            if (jsonObject.isNull("ObservacionesAlu") == false) {
                obj.setObservacionesAlu(jsonObject.getString("ObservacionesAlu"));
            }
            if (jsonObject.isNull("OperacionesAlu") == false) {
                obj.setOperacionesAlu(jsonObject.getString("OperacionesAlu"));
            }
            if (jsonObject.isNull("AlergiasAlu") == false) {
                obj.setAlergiasAlu(jsonObject.getString("AlergiasAlu"));
            }
            if (jsonObject.isNull("Tratamiento_alergiasAlu") == false) {
                obj.setTratamiento_alergiasAlu(jsonObject.getString("Tratamiento_alergiasAlu"));
            }
            if (jsonObject.isNull("Hora_llegadaAlu") == false) {
                // The arrival and departure times are stored as the raw strings from the JSON,
                // without parsing.
                obj.setHora_llegadaAlu(jsonObject.getString("Hora_llegadaAlu"));
            }
            if (jsonObject.isNull("Hora_salidaAlu") == false) {
                obj.setHora_salidaAlu(jsonObject.getString("Hora_salidaAlu"));
            }
            // For each of the six list fields, optJSONArray is null when the key is missing or is
            // not an array, and the list then stays unset; an empty array gives an empty list.
            // Elements are cast to JSONObject and passed to the element parser one by one, in
            // array order.
            if (jsonObject.optJSONArray("AlumnosComentarios") != null) {
                List<AlumnosComentario> Alumnos_comentarios = new ArrayList<AlumnosComentario>();
                for (int i = 0; i < jsonObject.getJSONArray("AlumnosComentarios").length(); i++) {
                    Alumnos_comentarios.add(ChildrenRemarkJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("AlumnosComentarios").get(i)));
                }
                obj.setAlumnosComentarios(Alumnos_comentarios);
            }
            if (jsonObject.optJSONArray("AlumnosGrupos") != null) {
                List<AlumnosGrupos> Alumnos_grupos = new ArrayList<AlumnosGrupos>();
                for (int i = 0; i < jsonObject.getJSONArray("AlumnosGrupos").length(); i++) {
                    // A group entry may itself contain an Alumno, which ChildrenGroupJsonParser
                    // parses by calling this method again.
                    Alumnos_grupos.add(ChildrenGroupJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("AlumnosGrupos").get(i)));
                }
                obj.setAlumnosGrupos(Alumnos_grupos);
            }
            if (jsonObject.optJSONArray("Control_diario") != null) {
                List<ControlDiarioOld> Control_diario = new ArrayList<ControlDiarioOld>();
                for (int i = 0; i < jsonObject.getJSONArray("Control_diario").length(); i++) {
                    Control_diario.add(DailyControlJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("Control_diario").get(i)));
                }
                obj.setControl_diario(Control_diario);
            }
            if (jsonObject.optJSONArray("FamiliaresAlumnos") != null) {
                List<FamiliaresAlumno> familiaresAlumnos = new ArrayList<FamiliaresAlumno>();
                for (int i = 0; i < jsonObject.getJSONArray("FamiliaresAlumnos").length(); i++) {
                    familiaresAlumnos.add(FamilyChildrenJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("FamiliaresAlumnos").get(i)));
                }
                obj.setFamiliaresAlumnos(familiaresAlumnos);
            }
            if (jsonObject.optJSONArray("Medicacion_alumnos") != null) {
                List<MedicationChildren> medicacionAlumnos = new ArrayList<MedicationChildren>();
                for (int i = 0; i < jsonObject.getJSONArray("Medicacion_alumnos").length(); i++) {
                    medicacionAlumnos.add(MedicationChildrenJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("Medicacion_alumnos").get(i)));
                }
                obj.setMedicacion_alumnos(medicacionAlumnos);
            }
            if (jsonObject.optJSONArray("Personas_autorizadas") != null) {
                List<PersonasAutorizadas> personasAutorizadas = new ArrayList<PersonasAutorizadas>();
                for (int i = 0; i < jsonObject.getJSONArray("Personas_autorizadas").length(); i++) {
                    personasAutorizadas.add(AuthorizedPersonJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("Personas_autorizadas").get(i)));
                }
                obj.setPersonas_autorizadas(personasAutorizadas);
            }
        } catch (JSONException e) {
            // All the reads share this one catch, so the first failing key discards every field
            // after it. That includes a nested list still being built, whose partial contents are
            // never set on obj.
            e.printStackTrace();
        }
        return obj;
    }
}
