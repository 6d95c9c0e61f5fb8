/*
 * Builds a BloqueActividades from JSON by reading its id and optional name and then two lists.
 * Activity questions are parsed by PreguntasActividadeJsonParser, and course links are parsed by
 * BloquesCursoJsonParser. Each course link may hold a BloqueActividades again, so the two block
 * parsers recurse into each other as far as the JSON nests. A JSONException stops parsing, and the
 * partial block is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.BloqueActividades;
import com.obbelix.android.apps.wappa.io.model.BloquesCurso;
import com.obbelix.android.apps.wappa.io.model.PreguntasActividade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BloqueActividadesJsonParser {
    public static BloqueActividades parseResult(JSONObject object) {
        BloqueActividades BloqueActividades = new BloqueActividades();
        try {
            BloqueActividades.setIdBlo(object.getInt("IdBlo"));
            if (!object.isNull("NombreBlo"))
                BloqueActividades.setNombreBlo(object.getString("NombreBlo"));

            if (object.optJSONArray("PreguntasActividades") != null) {
                List<PreguntasActividade> vPreguntasActividades = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("PreguntasActividades").length(); i++) {
                    vPreguntasActividades.add(PreguntasActividadeJsonParser.parseResult((JSONObject) object.getJSONArray("PreguntasActividades").get(i)));
                }
                BloqueActividades.setPreguntasActividades(vPreguntasActividades);
            }

            // The list is set only when BloquesCursos is an array, and each element must be a JSON
            // object for the cast.
            if (object.optJSONArray("BloquesCursos") != null) {
                List<BloquesCurso> vBloquesCursos = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("BloquesCursos").length(); i++) {
                    vBloquesCursos.add(BloquesCursoJsonParser.parseResult((JSONObject) object.getJSONArray("BloquesCursos").get(i)));
                }
                BloqueActividades.setBloquesCurso(vBloquesCursos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BloqueActividades;
    }
}
