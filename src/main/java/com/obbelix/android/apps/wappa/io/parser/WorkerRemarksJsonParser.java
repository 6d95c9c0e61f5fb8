/*
 * Builds a TrabajadoresComentario from JSON: IdTco is a required int and IdComTco and IdTraTco are
 * required longs, the read flag is optional, and embedded Comentario and Trabajadore objects are
 * handed to RemarkJsonParser and TrabajadorJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.RemarkJsonParser;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresComentario;

import org.json.JSONException;
import org.json.JSONObject;

public final class WorkerRemarksJsonParser {

    public static TrabajadoresComentario parseResult(JSONObject result) {
        TrabajadoresComentario res = new TrabajadoresComentario();

        try {
            // The ids are read first, so a missing one skips the read flag and both embedded
            // objects; the catch prints the error and the partly filled object is returned.
            res.setIdTco(result.getInt("IdTco"));
            res.setIdComTco(result.getLong("IdComTco"));
            res.setIdTraTco(result.getLong("IdTraTco"));
            if(!result.isNull("LeidoTco")) {
                res.setLeidoTco(result.getBoolean("LeidoTco"));
            }

            // Comentario
            JSONObject obj_composed = result.optJSONObject("Comentario");
            if(obj_composed != null) {
                res.setComentario(RemarkJsonParser.parseResult(result.getJSONObject("Comentario")));
            }

            // Trabajadore
            obj_composed = result.optJSONObject("Trabajadore");
            if(obj_composed != null) {
                res.setTrabajadore(TrabajadorJsonParser.parseResult(result.getJSONObject("Trabajadore")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
