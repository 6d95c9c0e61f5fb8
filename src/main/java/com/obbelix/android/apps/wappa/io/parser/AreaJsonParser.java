/*
 * Builds an Area from JSON by reading its two required ids and its optional name and description.
 * A nested Sistema object goes to SystemJonParser and each Preguntas element goes to
 * QuestionJsonParser. A missing IdAre or IdSisAre throws JSONException, which ends parsing and
 * returns the area with what was set so far.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Area;
import com.obbelix.android.apps.wappa.io.model.Pregunta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AreaJsonParser {
    public static Area parseResult(JSONObject object) {
        Area area = new Area();
        try {
            area.setIdAre(object.getInt("IdAre"));
            area.setIdSisAre(object.getInt("IdSisAre"));
            if (!object.isNull("NombreAre"))
                area.setNombreAre(object.getString("NombreAre"));

            if (!object.isNull("DescripcionAre"))
                area.setDescripcionAre(object.getString("DescripcionAre"));

            if (object.optJSONObject("Sistema") != null)
                area.setSistema(SystemJonParser.parseResult(object.getJSONObject("Sistema")));

            // The list is set only when Preguntas is an array. A missing key leaves the model
            // default, while an empty array sets an empty list.
            if (object.optJSONArray("Preguntas") != null) {
                List<Pregunta> vPreguntas = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("Preguntas").length(); i++) {
                    vPreguntas.add(QuestionJsonParser.parseResult((JSONObject) object.getJSONArray("Preguntas").get(i)));
                }
                area.setPreguntas(vPreguntas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return area;
    }
}
