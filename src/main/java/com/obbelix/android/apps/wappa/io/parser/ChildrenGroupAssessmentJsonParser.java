/*
 * Builds an AlumnosGruposEvaluacione from JSON. It reads three required ids and the optional
 * observations and supervision timestamp. It then parses the nested student-group and assessment
 * objects and the list of per-question entries through ChildrenGroupAssessmentQuestionJsonParser.
 * The nested Evaluacione goes to AssessmentJsonParser, which can contain these records again, so
 * the two recurse as deep as the JSON nests. A JSONException ends parsing, and the partly filled
 * record is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacione;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChildrenGroupAssessmentJsonParser {
    public static AlumnosGruposEvaluacione parseResult(JSONObject object) {
        AlumnosGruposEvaluacione alumnosGruposEvaluacione = new AlumnosGruposEvaluacione();
        try {
            // IdAev and IdAgrAev are read as longs and IdEvaAev as an int. A missing one throws
            // and skips the rest.
            alumnosGruposEvaluacione.setIdAev(object.getLong("IdAev"));
            alumnosGruposEvaluacione.setIdEvaAev(object.getInt("IdEvaAev"));
            alumnosGruposEvaluacione.setIdAgrAev(object.getLong("IdAgrAev"));

            if (!object.isNull("ObservacionesAev"))
                alumnosGruposEvaluacione.setObservacionesAev(object.getString("ObservacionesAev"));

            if (!object.isNull("SupervisadoAev"))
                alumnosGruposEvaluacione.setSupervisadoAev(new DateTime(DateTime.parse(object.getString("SupervisadoAev"))).toDate());

            if (object.optJSONObject("AlumnosGrupos") != null)
                alumnosGruposEvaluacione.setAlumnosGrupos(ChildrenGroupJsonParser.parseResult(object.getJSONObject("AlumnosGrupos")));

            if (object.optJSONObject("Evaluacione") != null)
                alumnosGruposEvaluacione.setEvaluacione(AssessmentJsonParser.parseResult(object.getJSONObject("Evaluacione")));

            // Entries keep the array order, and each element must be a JSON object for the cast.
            if (object.optJSONArray("AlumnosGruposEvaluacionesPreguntas") != null) {
                List<AlumnosGruposEvaluacionesPregunta> vAlumnosGruposEvaluacionesPreguntas = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("AlumnosGruposEvaluacionesPreguntas").length(); i++) {
                    vAlumnosGruposEvaluacionesPreguntas.add(ChildrenGroupAssessmentQuestionJsonParser.parseResult((JSONObject) object.getJSONArray("AlumnosGruposEvaluacionesPreguntas").get(i)));
                }
                alumnosGruposEvaluacione.setAlumnosGruposEvaluacionesPreguntas(vAlumnosGruposEvaluacionesPreguntas);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alumnosGruposEvaluacione;
    }
}
