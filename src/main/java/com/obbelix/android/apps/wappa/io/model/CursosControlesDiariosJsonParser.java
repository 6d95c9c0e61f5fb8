package com.obbelix.android.apps.wappa.io.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class CursosControlesDiariosJsonParser {

    /**
     * Parse the given JSONObject into a CursosControlesDiarios.
     * If a field is missing, parsing stops there and the remaining fields keep their defaults.
     */
    public static CursosControlesDiarios parseResult(JSONObject json) {

        CursosControlesDiarios cursosControlesDiarios = new CursosControlesDiarios();

        try {

            // A non-numeric value also throws JSONException and stops parsing the same way. The
            // returned object is never null.
            cursosControlesDiarios.setIdCdi(json.getInt("IdCdi"));
            cursosControlesDiarios.setIdCurCdi(json.getInt("IdCurCdi"));
            cursosControlesDiarios.setIdDcoDdi(json.getInt("IdDcoDdi"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cursosControlesDiarios;

    }
}
