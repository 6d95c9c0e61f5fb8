/*
 * Turns one JSON record into an AlumnosGruposPreguntasActividade. The record links a student-group
 * entry, a question and an activity. The nullable boolean answer is mapped to an int code, and the
 * nested activity and question objects are parsed by their own parsers. A JSONException stops
 * filling the record, but the partial object is still returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGruposPreguntasActividade;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlumnosGruposPreguntasActividadeJsonParser {
    public static AlumnosGruposPreguntasActividade parseResult(JSONObject object) {
        AlumnosGruposPreguntasActividade AlumnosGruposPreguntasActividade = new AlumnosGruposPreguntasActividade();
        try {
            AlumnosGruposPreguntasActividade.setIdApr(object.getInt("IdApr"));
            AlumnosGruposPreguntasActividade.setIdPreApr(object.getInt("IdPreApr"));
            // IdAgrApr is read as a long while the other three ids are ints, and all four must be
            // present.
            AlumnosGruposPreguntasActividade.setIdAgrApr(object.getLong("IdAgrApr"));
            AlumnosGruposPreguntasActividade.setIdActApr(object.getInt("IdActApr"));
            // Every record built here starts with the edit flag cleared.
            AlumnosGruposPreguntasActividade.setEdit(false);

            //RespuestaApr (0=nulo, 1= respuesta incorrecta, 2= respuesta correcta)
            if (object.isNull("RespuestaApr")){
                AlumnosGruposPreguntasActividade.setRespuestaApr(0);
            }else{
                // JSON true yields 2 and false yields 1. An absent key and JSON null both yield 0
                // through isNull.
                if (object.getBoolean("RespuestaApr")){
                    AlumnosGruposPreguntasActividade.setRespuestaApr(2);
                }else{
                    AlumnosGruposPreguntasActividade.setRespuestaApr(1);
                }
            }

            if (object.optJSONObject("Actividade") != null)
                AlumnosGruposPreguntasActividade.setActividade(ActividadeJsonParser.parseResult(object.getJSONObject("Actividade")));
            if (object.optJSONObject("PreguntasActividade") != null)
                AlumnosGruposPreguntasActividade.setPreguntasActividade(PreguntasActividadeJsonParser.parseResult(object.getJSONObject("PreguntasActividade")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AlumnosGruposPreguntasActividade;
    }
}
