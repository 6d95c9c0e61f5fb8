/*
 * Reads one element of a Diario_controlesPeticiones array into a ControlesDiariosPeticiones. This
 * includes its embedded daily control and the Peticiones_combo object, which PeticionJsonParser
 * parses.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosPeticiones;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosPeticionesJsonParser {

    public static ControlesDiariosPeticiones parseResult(JSONObject json) {
        ControlesDiariosPeticiones controlesDiariosPeticiones = new ControlesDiariosPeticiones();

        try {
            // IdDpe and IdPetDpe are read as int and IdDiaDpe as long; if any of the three is
            // missing, reading stops at once.
            controlesDiariosPeticiones.setIdDpe(json.getInt("IdDpe"));
            controlesDiariosPeticiones.setIdDiaDpe(json.getLong("IdDiaDpe"));
            controlesDiariosPeticiones.setIdPetDpe(json.getInt("IdPetDpe"));
            if (json.optJSONObject("Diario_controles") != null) {
                controlesDiariosPeticiones.setControlDiario(ControlDiarioJsonParser.parseResult(json.getJSONObject("Diario_controles")));
            }
            if (json.optJSONObject("Peticiones_combo") != null) {
                controlesDiariosPeticiones.setPeticion(PeticionJsonParser.parseResult(json.getJSONObject("Peticiones_combo")));
            }
            // This line runs only when no JSONException was thrown above, so a record whose ids
            // failed to read keeps the model's default for this flag.
            controlesDiariosPeticiones.setIsPeticion(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlesDiariosPeticiones;
    }
}
