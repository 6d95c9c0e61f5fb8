/*
 * Builds an Evaluacione from JSON. It reads three required int ids, an optional name and
 * description, and start and end dates cut to the day. The per-student assessment records and the
 * nested course and system objects are each handled by their own parser. Those per-student records
 * may contain an Evaluacione again, so this parser and ChildrenGroupAssessmentJsonParser recurse
 * into each other as far as the JSON nests. The first JSONException stops parsing, and the partly
 * filled object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacione;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssessmentJsonParser {
    public static Evaluacione parseResult(JSONObject object) {
        Evaluacione evaluacione = new Evaluacione();
        try {
            evaluacione.setIdEva(object.getInt("IdEva"));
            evaluacione.setIdCurEva(object.getInt("IdCurEva"));
            evaluacione.setIdSisEva(object.getInt("IdSisEva"));
            if (!object.isNull("NombreEva"))
                evaluacione.setNombreEva(object.getString("NombreEva"));

            if (!object.isNull("Fecha_inicioEva")) {
                // Both dates go through Joda parsing and DateUtils.truncate, so any time part is
                // dropped and each becomes midnight in the device time zone. A start at 09:00 and
                // an end at 18:00 on the same day therefore yield equal Date values.
                evaluacione.setFecha_inicioEva(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("Fecha_inicioEva"))).toDate(), Calendar.DATE));
            }
            if (!object.isNull("Fecha_finEva")) {
                evaluacione.setFecha_finEva(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("Fecha_finEva"))).toDate(), Calendar.DATE));
            }
            if (!object.isNull("DescripcionEva"))
                evaluacione.setDescripcionEva(object.getString("DescripcionEva"));

            if (object.optJSONArray("AlumnosGruposEvaluaciones") != null) {
                List<AlumnosGruposEvaluacione> vAlumnosGruposEvaluaciones = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("AlumnosGruposEvaluaciones").length(); i++) {
                    vAlumnosGruposEvaluaciones.add(ChildrenGroupAssessmentJsonParser.parseResult((JSONObject) object.getJSONArray("AlumnosGruposEvaluaciones").get(i)));
                }
                evaluacione.setAlumnosGruposEvaluaciones(vAlumnosGruposEvaluaciones);
            }

            if (object.optJSONObject("Curso") != null)
                evaluacione.setCurso(CourseJsonParser.parseResult(object.getJSONObject("Curso")));

            if (object.optJSONObject("Sistema") != null)
                evaluacione.setSistema(SystemJonParser.parseResult(object.getJSONObject("Sistema")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaluacione;
    }
}
