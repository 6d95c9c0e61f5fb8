/*
 * Builds a Puntuacione from JSON. IdPun is required, CalificacionPun and HabilitadoPun are
 * optional, and an AlumnosGruposEvaluacionesPreguntas array is parsed element by element through
 * ChildrenGroupAssessmentQuestionJsonParser, the same parser QuestionJsonParser uses for that key.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;
import com.obbelix.android.apps.wappa.io.model.Puntuacione;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RatingJsonParser {

    private final static String ID_PUNTUACION = "IdPun";
    private final static String CALIFICACION_PUNTUACION = "CalificacionPun";
    private final static String HABILITADO_PUNTUACION = "HabilitadoPun";
    private final static String ALUMNOS_GRUPOS_EVALUCIONES_PREGUNTAS = "AlumnosGruposEvaluacionesPreguntas";
  
    public static Puntuacione parseResult(JSONObject ratingJson) {
	    Puntuacione rating = new Puntuacione();

	    try {
		    rating.setIdPun(ratingJson.getInt(ID_PUNTUACION));
		    // CalificacionPun is kept as a string via getString, which in org.json also turns a
		    // numeric JSON value into its text rather than throwing.
		    if (!ratingJson.isNull(CALIFICACION_PUNTUACION)) rating.setCalificacionPun(ratingJson.getString(CALIFICACION_PUNTUACION));
		    // HabilitadoPun is stored through setIsEnabled. A value that is neither a boolean nor
		    // the text true or false throws, and the array below is then skipped.
		    if (!ratingJson.isNull(HABILITADO_PUNTUACION)) rating.setIsEnabled(ratingJson.getBoolean(HABILITADO_PUNTUACION));
		    if (ratingJson.optJSONArray(ALUMNOS_GRUPOS_EVALUCIONES_PREGUNTAS) != null) {
			    List<AlumnosGruposEvaluacionesPregunta> alumnosGruposEvaluacionesPreguntas = new ArrayList<>();
			    for (int i = 0; i < ratingJson.getJSONArray(ALUMNOS_GRUPOS_EVALUCIONES_PREGUNTAS).length(); i++)
				    alumnosGruposEvaluacionesPreguntas.add(ChildrenGroupAssessmentQuestionJsonParser.parseResult((JSONObject) ratingJson.getJSONArray(ALUMNOS_GRUPOS_EVALUCIONES_PREGUNTAS).get(i)));
			    rating.setAlumnosGruposEvaluacionesPreguntas(alumnosGruposEvaluacionesPreguntas);
		    }
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return rating;  	
    }
}
