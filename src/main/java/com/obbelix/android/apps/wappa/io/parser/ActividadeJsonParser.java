/*
 * Builds an Actividade from one JSON object. It copies the scalar fields, cuts the date to its
 * day, and hands nested objects and arrays to the group, resource and per-student question
 * parsers. Those question records may hold an Actividade again, so this parser and
 * AlumnosGruposPreguntasActividadeJsonParser call each other as deep as the JSON nests. The first
 * JSONException stops parsing, and the fields set before it stay on the returned object.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposPreguntasActividade;
import com.obbelix.android.apps.wappa.io.model.Recurso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActividadeJsonParser {
    public static Actividade parseResult(JSONObject object) {
        Actividade actividade = new Actividade();
        try {
            // IdAct and IdGruAct are read with getInt, so a missing or non-numeric value throws
            // and ends parsing. isNull guards the optional text fields, so they keep the model
            // default when the key is absent or JSON null.
            actividade.setIdAct(object.getInt("IdAct"));
            if (!object.isNull("DescripcionAct"))
                actividade.setDescripcionAct(object.getString("DescripcionAct"));

            if (!object.isNull("FechaAct")) {
                // The text is parsed by Joda and then truncated to midnight in the device time
                // zone, so a value at 14:30 keeps only its day.
                actividade.setFechaAct(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("FechaAct"))).toDate(), Calendar.DATE));
            }
            if (!object.isNull("PalabrasAct"))
                actividade.setPalabrasAct(object.getString("PalabrasAct"));
            if (!object.isNull("ConsejosAct"))
                actividade.setConsejosAct(object.getString("ConsejosAct"));

            actividade.setIdGruAct(object.getInt("IdGruAct"));

            if (object.optJSONObject("Grupo") != null)
                actividade.setGrupo(GroupJsonParser.parseResult(object.getJSONObject("Grupo")));

            if (object.optJSONArray("Recursos") != null) {
                List<Recurso> vRecursos = new ArrayList<>();
                // Each array element is cast to JSONObject, so every element must be an object.
                // Elements are added in array order, and an empty array still sets an empty list.
                for (int i = 0; i < object.getJSONArray("Recursos").length(); i++) {
                    vRecursos.add(RecursoJsonParser.parseResult((JSONObject) object.getJSONArray("Recursos").get(i)));
                }
                actividade.setRecursos(vRecursos);
            }

            if (object.optJSONArray("AlumnosGruposPreguntasActividades") != null) {
                List<AlumnosGruposPreguntasActividade> vAlumnosGruposPreguntasActividades = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("AlumnosGruposPreguntasActividades").length(); i++) {
                    vAlumnosGruposPreguntasActividades.add(AlumnosGruposPreguntasActividadeJsonParser.parseResult((JSONObject) object.getJSONArray("AlumnosGruposPreguntasActividades").get(i)));
                }
                actividade.setAlumnosGruposPreguntasActividades(vAlumnosGruposPreguntasActividades);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actividade;
    }
}
