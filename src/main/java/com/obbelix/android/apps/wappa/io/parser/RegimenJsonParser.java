/*
 * Builds a Regimen from JSON: IdReg is required, the name and deleted flag are copied only when
 * non-null, and any JSONException is printed and the partly filled object returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Regimen;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegimenJsonParser {

    public static Regimen parseResult(JSONObject result) {
        Regimen res = new Regimen();
        try{
            res.setIdReg(result.getInt("IdReg"));
            if(!result.isNull("NombreReg")) {
                res.setNombreReg(result.getString("NombreReg"));
            }

            if(!result.isNull("EliminadoReg")) {
                res.setDelete(result.getBoolean("EliminadoReg"));
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
