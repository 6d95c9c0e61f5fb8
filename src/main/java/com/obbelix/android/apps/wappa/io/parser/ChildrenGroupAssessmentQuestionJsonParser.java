/*
 * Turns one JSON object into an AlumnosGruposEvaluacionesPregunta. Four required integer ids are
 * read first, and then each nested object that is present is passed to the matching parser. A
 * JSONException is printed and swallowed, so on such a failure the caller still gets an object
 * back, filled only with the fields read before the failing key.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChildrenGroupAssessmentQuestionJsonParser {

    public static AlumnosGruposEvaluacionesPregunta parseResult(JSONObject jsonObject) {

        AlumnosGruposEvaluacionesPregunta obj = new AlumnosGruposEvaluacionesPregunta();

        try {

            obj.setIdApr(jsonObject.getInt("IdApr"));
            obj.setIdAevApre(jsonObject.getInt("IdAevApre"));
            obj.setIdPreApre(jsonObject.getInt("IdPreApre"));
            obj.setIdPunApre(jsonObject.getInt("IdPunApre"));
            // optJSONObject returns null both when the key is missing and when it holds something
            // other than an object, so either case leaves the link unset.
            if (jsonObject.optJSONObject("AlumnosGruposEvaluacione") != null) {
                obj.setAlumnosGruposEvaluacione(ChildrenGroupAssessmentJsonParser.parseResult(jsonObject.getJSONObject("AlumnosGruposEvaluacione")));
            }
            if (jsonObject.optJSONObject("Pregunta") != null) {
                obj.setPregunta(QuestionJsonParser.parseResult(jsonObject.getJSONObject("Pregunta")));
            }
            if (jsonObject.optJSONObject("Puntuacione") != null) {
                obj.setRating(RatingJsonParser.parseResult(jsonObject.getJSONObject("Puntuacione")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
