/*
 * Reads a Comedor from JSON; the required IdCom is read first, so if it is missing or not numeric
 * the JSONException is printed and NombreCom is left unset.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Comedor;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComedorJsonParser {

    public static Comedor parseResult(JSONObject jsonObject) {

        Comedor obj = new Comedor();

        try {

            obj.setIdCom(jsonObject.getInt("IdCom"));
            if (jsonObject.isNull("NombreCom") == false) {
                obj.setNombreCom(jsonObject.getString("NombreCom"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
