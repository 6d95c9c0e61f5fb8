/*
 * Builds a TrabajadoresPrivilegio from JSON: IdTpr and IdPriTpr are read as ints and IdTraTpr as a
 * long, all required, and an embedded Trabajadore is parsed by TrabajadorJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.TrabajadoresPrivilegio;

import org.json.JSONException;
import org.json.JSONObject;

public final class WorkerPrivilegeJsonParser {

    public static TrabajadoresPrivilegio parseResult(JSONObject result) {
        TrabajadoresPrivilegio res = new TrabajadoresPrivilegio();

        try {
            res.setIdTpr(result.getInt("IdTpr"));
            res.setIdPriTpr(result.getInt("IdPriTpr"));
            res.setIdTraTpr(result.getLong("IdTraTpr"));

            // Trabajadore
            JSONObject obj_composed = result.optJSONObject("Trabajadore");
            // optJSONObject returns null for an absent key or a non-object value, so only a real
            // object reaches the getJSONObject call.
            if(obj_composed != null) {
                res.setTrabajadore(TrabajadorJsonParser.parseResult(result.getJSONObject("Trabajadore")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return res;
    }
}
