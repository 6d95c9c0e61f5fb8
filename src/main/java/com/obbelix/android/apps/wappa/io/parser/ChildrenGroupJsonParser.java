/*
 * Builds an AlumnosGrupos record from JSON: its ids, two dates cut to the day, the linked student
 * and group, and lists of evaluations and pets. The nested student goes through
 * ChildrenJsonParser, which calls back here for each of that student's group entries, so the
 * recursion goes as deep as the JSON nests. Reading stops at the first JSONException, which is
 * printed, and the partly filled object is still returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacione;
import com.obbelix.android.apps.wappa.io.model.Mascota;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChildrenGroupJsonParser {

    public static AlumnosGrupos parseResult(JSONObject jsonObject) {

        AlumnosGrupos obj = new AlumnosGrupos();

        try {

            obj.setIdAgr(jsonObject.getLong("IdAgr"));
            obj.setIdGruAgr(jsonObject.getInt("IdGruAgr"));
            obj.setIdAluAgr(jsonObject.getLong("IdAluAgr"));
            // isNull is true for a missing key as well as for JSON null, so absent dates stay
            // unset. The ISO string is parsed by Joda, converted to a Date and truncated to
            // midnight in the default time zone, so for a string without an offset a time of
            // 10:30:00 becomes 00:00:00 of the same day.
            if (jsonObject.isNull("Fecha_altaAgr") == false) {
                obj.setFecha_altaAgr(DateUtils.truncate(new DateTime(DateTime.parse(jsonObject.getString("Fecha_altaAgr"))).toDate(), Calendar.DATE));
            }
            if (jsonObject.isNull("Fecha_bajaAgr") == false) {
                obj.setFecha_bajaAgr(DateUtils.truncate(new DateTime(DateTime.parse(jsonObject.getString("Fecha_bajaAgr"))).toDate(), Calendar.DATE));
            }
            if (jsonObject.optJSONObject("Alumno") != null) {
                obj.setAlumno(ChildrenJsonParser.parseResult(jsonObject.getJSONObject("Alumno")));
            }
            if (jsonObject.optJSONObject("Grupos") != null) {
                obj.setGrupos(GroupJsonParser.parseResult(jsonObject.getJSONObject("Grupos")));
            }
            // A present but empty array still gives an empty list rather than leaving the field
            // unset, and the list is set only after every element has parsed.
            if (jsonObject.optJSONArray("AlumnosGruposEvaluaciones") != null) {
                List<AlumnosGruposEvaluacione> Alumnos_grupos_evaluaciones = new ArrayList<AlumnosGruposEvaluacione>();
                for (int i = 0; i < jsonObject.getJSONArray("AlumnosGruposEvaluaciones").length(); i++) {
                    Alumnos_grupos_evaluaciones.add(ChildrenGroupAssessmentJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("AlumnosGruposEvaluaciones").get(i)));
                }
                obj.setAlumnosGruposEvaluaciones(Alumnos_grupos_evaluaciones);
            }
            if (jsonObject.optJSONArray("Mascotas") != null) {
                List<Mascota> Mascotas = new ArrayList<Mascota>();
                for (int i = 0; i < jsonObject.getJSONArray("Mascotas").length(); i++) {
                    Mascotas.add(PetJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("Mascotas").get(i)));
                }
                obj.setMascotas(Mascotas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
