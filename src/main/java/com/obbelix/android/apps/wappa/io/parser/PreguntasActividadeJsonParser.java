/*
 * Builds a PreguntasActividade from JSON. It reads ids and CuestionPre text, an optional nested
 * BloqueActividades object handled by BloqueActividadesJsonParser, and an
 * AlumnosGruposPreguntasActividades array whose elements go to
 * AlumnosGruposPreguntasActividadeJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposPreguntasActividade;
import com.obbelix.android.apps.wappa.io.model.PreguntasActividade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreguntasActividadeJsonParser {

    private final static String ID_PREGUNTA_ACTIVIDAD = "IdPre";
    private final static String CUESTION_PREGUNTA_ACTIVIDAD = "CuestionPre";
    private final static String ID_BLOQUE_PREGUNTA_ACTIVIDAD = "IdBloPre";
    private final static String BLOQUE_ACTIVIDADES = "BloqueActividades";
    private final static String ALUMNOS_GRUPOS = "AlumnosGruposPreguntasActividades";
  
    public static PreguntasActividade parseResult(JSONObject questionActivityJson) {
	    PreguntasActividade  questionActivity = new PreguntasActividade();

	    try {
		    // IdPre is read before the optional CuestionPre, but IdBloPre, which is also required,
		    // comes after it. A missing IdBloPre therefore keeps IdPre and CuestionPre but skips
		    // the nested block and the array.
		    questionActivity.setIdPre(questionActivityJson.getInt(ID_PREGUNTA_ACTIVIDAD));
		    if (!questionActivityJson.isNull(CUESTION_PREGUNTA_ACTIVIDAD)) questionActivity.setCuestionPre(questionActivityJson.getString(CUESTION_PREGUNTA_ACTIVIDAD));
		    questionActivity.setIdBloPre(questionActivityJson.getInt(ID_BLOQUE_PREGUNTA_ACTIVIDAD));
		    // optJSONObject yields null for an absent key, JSON null or a non-object value. None
		    // of these throw, and the field simply stays unset.
		    if (questionActivityJson.optJSONObject(BLOQUE_ACTIVIDADES)!= null) questionActivity.setBloqueActividade(BloqueActividadesJsonParser.parseResult(questionActivityJson.getJSONObject(BLOQUE_ACTIVIDADES)));
		    // An empty array sets an empty list. Each element must be a JSON object, or the cast
		    // throws ClassCastException, which is outside the JSONException catch.
		    if (questionActivityJson.optJSONArray(ALUMNOS_GRUPOS) != null) {
			    List<AlumnosGruposPreguntasActividade> alumnosGruposPreguntasActividades = new ArrayList<>();
			    for (int i = 0; i < questionActivityJson.getJSONArray(ALUMNOS_GRUPOS).length(); i++)
				    alumnosGruposPreguntasActividades.add(AlumnosGruposPreguntasActividadeJsonParser.parseResult((JSONObject) questionActivityJson.getJSONArray(ALUMNOS_GRUPOS).get(i)));
			    questionActivity.setAlumnosGruposPreguntasActividades(alumnosGruposPreguntasActividades);
		    }
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return questionActivity;
    }
}
