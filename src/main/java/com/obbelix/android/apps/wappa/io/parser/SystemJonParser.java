/*
 * Builds a Sistema from JSON, copying its id and its optional name and description, then turning
 * the Areas and Evaluaciones arrays into lists through AreaJsonParser and AssessmentJsonParser. An
 * absent or non-array key leaves that list unset rather than empty, and a JSONException stops
 * parsing and returns whatever was filled so far.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Area;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.model.Sistema;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SystemJonParser {

    public static Sistema parseResult(JSONObject result) {
        Sistema res = new Sistema();

        try{
            res.setIdSis(result.getInt("IdSis"));

            if(!result.isNull("NombreSis")) {
                res.setNombreSis(result.getString("NombreSis"));
            }

            if(!result.isNull("DescripcionSis")) {
                res.setDescripcionSis(result.getString("DescripcionSis"));
            }

            // Areas
            JSONArray obj_array_composed = result.optJSONArray("Areas");
            if(obj_array_composed != null) {
                List<Area> str_areas = new ArrayList<>();
                // Each element must be a JSON object; any other value makes the cast throw a
                // ClassCastException, which the catch below does not handle.
                for (int i=0; i<result.getJSONArray("Areas").length();  i++) {
                    str_areas.add(AreaJsonParser.parseResult((JSONObject) result.getJSONArray("Areas").get(i)));
                }
                // An empty array still sets an empty list, which differs from the unset case when
                // the key is absent.
                res.setAreas(str_areas);
            }

            // Evaluaciones
            obj_array_composed = result.optJSONArray("Evaluaciones");
            if(obj_array_composed != null) {
                List<Evaluacione> str_eva = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("Evaluaciones").length();  i++) {
                    str_eva.add(AssessmentJsonParser.parseResult((JSONObject) result.getJSONArray("Evaluaciones").get(i)));
                }
                res.setEvaluaciones(str_eva);
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
