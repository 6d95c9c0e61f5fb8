/*
 * Reads one element of a Diario_controlesValoracionesEliminaciones array into a
 * ControlesDiariosValoracionesEliminaciones: four required ids and three optional nested objects,
 * each handed to its own parser. A JSONException is printed and the partly filled object is
 * returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesEliminaciones;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosValoracionesEliminacionesJsonParser {

    public static ControlesDiariosValoracionesEliminaciones parseResult(JSONObject json) {
        ControlesDiariosValoracionesEliminaciones controlesDiariosValoracionesEliminaciones = new ControlesDiariosValoracionesEliminaciones();

        try {
            // IdDve and IdDiaDve are longs, while IdEliDve and IdValDve are ints. Reading stops at
            // the first missing id, so the nested objects are then never parsed.
            controlesDiariosValoracionesEliminaciones.setIdDve(json.getLong("IdDve"));
            controlesDiariosValoracionesEliminaciones.setIdDiaDve(json.getLong("IdDiaDve"));
            controlesDiariosValoracionesEliminaciones.setIdEliDve(json.getInt("IdEliDve"));
            controlesDiariosValoracionesEliminaciones.setIdValDve(json.getInt("IdValDve"));
            // Each nested object is parsed only when optJSONObject finds an object under its key;
            // an absent, null or non-object value leaves that field unset.
            if (json.optJSONObject("Diario_controles") != null) {
                controlesDiariosValoracionesEliminaciones.setControlDiario(ControlDiarioJsonParser.parseResult(json.getJSONObject("Diario_controles")));
            }
            if (json.optJSONObject("Eliminaciones_combo") != null) {
                controlesDiariosValoracionesEliminaciones.setEliminacion(EliminacionJsonParser.parseResult(json.getJSONObject("Eliminaciones_combo")));
            }
            if (json.optJSONObject("Valoraciones_combo") != null) {
                controlesDiariosValoracionesEliminaciones.setValoracion(ValoracionJsonParser.parseResult(json.getJSONObject("Valoraciones_combo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlesDiariosValoracionesEliminaciones;
    }
}
