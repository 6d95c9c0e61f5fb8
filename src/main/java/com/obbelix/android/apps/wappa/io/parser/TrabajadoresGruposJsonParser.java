/*
 * Builds a TrabajadoresGrupos link from JSON: IdTgr and IdTraTgr are required longs and IdGruTgr a
 * required int, and optional embedded Trabajadore and Grupos objects are parsed by
 * TrabajadorJsonParser and GroupJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.TrabajadoresGrupos;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrabajadoresGruposJsonParser {

    public static TrabajadoresGrupos parseResult(JSONObject tra) {
        TrabajadoresGrupos result = new TrabajadoresGrupos();

        try{
        result.setIdTgr(tra.getLong("IdTgr"));
        result.setIdTraTgr(tra.getLong("IdTraTgr"));
        result.setIdGruTgr(tra.getInt("IdGruTgr"));

        // Trabajador
        JSONObject obj_composed = tra.optJSONObject("Trabajadore");
        if(obj_composed != null) {
            // TrabajadorJsonParser can come back to this class through its own TrabajadoresGrupos
            // array, so parsing recurses as deep as the JSON nests.
            result.setTrabajador(TrabajadorJsonParser.parseResult(tra.getJSONObject("Trabajadore")));
        }

        // Grupos
        obj_composed = tra.optJSONObject("Grupos");
        if(obj_composed != null) {
            result.setGrupos(GroupJsonParser.parseResult(tra.getJSONObject("Grupos")));
        }

        } catch  (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
