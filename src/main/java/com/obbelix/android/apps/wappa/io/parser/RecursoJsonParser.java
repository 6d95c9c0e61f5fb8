/*
 * Builds a Recurso from JSON: IdRec, IdActRec and IdTipRec are required ints, the name, URL and
 * deleted flag are copied only when non-null, and a nested Actividade object goes to
 * ActividadeJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Recurso;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecursoJsonParser {

    public static Recurso parseResult(JSONObject result) {
        JSONObject obj_composed;

        Recurso res = new Recurso();

        try{
            res.setIdRec(result.getInt("IdRec"));
            res.setIdActRec(result.getInt("IdActRec"));
            res.setIdTipRec(result.getInt("IdTipRec"));
            if(!result.isNull("NombreRec")) {
                res.setNombreRec(result.getString("NombreRec"));
            }

            if(!result.isNull("URLRec")) {
                res.setUrlRec(result.getString("URLRec"));
            }

            if(!result.isNull("EliminadoRec")) {
                res.setEliminadoRec(result.getBoolean("EliminadoRec"));
            }

            // Actividade
            obj_composed = result.optJSONObject("Actividade");
            // optJSONObject gives null for an absent key, JSON null or a non-object value, so
            // getJSONObject below is reached only for a real object.
            if(obj_composed != null) {
                res.setActividade(ActividadeJsonParser.parseResult(result.getJSONObject("Actividade")));
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
