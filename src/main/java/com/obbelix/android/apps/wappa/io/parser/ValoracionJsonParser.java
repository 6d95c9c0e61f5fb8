/*
 * Builds a Valoracion from JSON: IdVal and IdDcoVal are required ints, the name and the
 * EliminadoVal flag (stored through setDelete) are copied only when non-null, and a JSONException
 * returns the partly filled object.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Valoracion;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValoracionJsonParser {

    public static Valoracion parseResult(JSONObject result) {
        Valoracion res = new Valoracion();

        try{
            res.setIdVal(result.getInt("IdVal"));
            res.setIdDcoVal(result.getInt("IdDcoVal"));
            if(!result.isNull("NombreVal")) {
                res.setNombreVal(result.getString("NombreVal"));
            }

            if(!result.isNull("EliminadoVal")) {
                res.setDelete(result.getBoolean("EliminadoVal"));
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
