/*
 * Builds a Pregunta from JSON. IdPre and IdArePre are required and CuestionPre is optional. An
 * AlumnosGruposEvaluacionesPreguntas array is parsed element by element with
 * ChildrenGroupAssessmentQuestionJsonParser, and an optional nested Area is parsed by
 * AreaJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;
import com.obbelix.android.apps.wappa.io.model.Pregunta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionJsonParser {

    private final static String ID_PREGUNTA = "IdPre";
    private final static String CUESTION_PREGUNTA = "CuestionPre";
    private final static String ID_AREA_PREGUNTA = "IdArePre";
    private final static String ALUMNOS_GRUPOS = "AlumnosGruposEvaluacionesPreguntas";
    private final static String AREA = "Area";

  
    public static Pregunta parseResult(JSONObject questionJson) {
	    Pregunta question = new Pregunta();

	    try {
		    question.setIdPre(questionJson.getInt(ID_PREGUNTA));
		    // Both ids are read before anything optional, so a missing one leaves the text, the
		    // list and Area all unset.
		    question.setIdArePre(questionJson.getInt(ID_AREA_PREGUNTA));
		    if (!questionJson.isNull(CUESTION_PREGUNTA)) question.setCuestionPre(questionJson.getString(CUESTION_PREGUNTA));
		    if (questionJson.optJSONArray(ALUMNOS_GRUPOS) != null) {
			    List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas = new ArrayList<>();
			    for (int i = 0; i < questionJson.getJSONArray(ALUMNOS_GRUPOS).length(); i++)
				    alumnosGruposEvaluacionesPreguntas.add(ChildrenGroupAssessmentQuestionJsonParser.parseResult((JSONObject) questionJson.getJSONArray(ALUMNOS_GRUPOS).get(i)));
			    question.setAlumnosGruposEvaluacionesPreguntas(alumnosGruposEvaluacionesPreguntas);
		    }
		    // Area is read last, after the list has been set. optJSONObject returns null for a
		    // missing key, JSON null or a non-object value, and Area then stays unset.
		    if (questionJson.optJSONObject(AREA) != null) question.setArea(AreaJsonParser.parseResult(questionJson.getJSONObject(AREA)));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return question;  	
    }
}
