/*
 * Reads one element of a Diario_controlesMedicamentos array into a ControlesDiariosMedicamentos.
 * It maps the Dcm-suffixed JSON keys onto setters named with Medic and parses an embedded
 * Control_diario object through ControlDiarioJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosMedicamentosJsonParser {

    public static ControlesDiariosMedicamentos parseResult(JSONObject json) {
        ControlesDiariosMedicamentos controlesDiariosMedicamentos = new ControlesDiariosMedicamentos();

        try {
            // IdDcm and IdDiaDcm are required. A missing one prints the JSONException and returns
            // an object with no other field set.
            controlesDiariosMedicamentos.setIdMedic(json.getLong("IdDcm"));
            controlesDiariosMedicamentos.setIdDiaMed(json.getLong("IdDiaDcm"));
            if (!json.isNull("NombreDcm"))
                controlesDiariosMedicamentos.setNombreMedic(json.getString("NombreDcm"));
            if (!json.isNull("HorarioDcm"))
                controlesDiariosMedicamentos.setHorarioMedic(json.getString("HorarioDcm"));
            if (!json.isNull("DosisDcm"))
                controlesDiariosMedicamentos.setDosisMedic(json.getString("DosisDcm"));
            // Unlike the flags in ControlDiarioJsonParser, NeveraDcm gets no false default and
            // stays unset when absent or null.
            if (!json.isNull("NeveraDcm"))
                controlesDiariosMedicamentos.setNeveraMedic(json.getBoolean("NeveraDcm"));
            // The key here is Control_diario, not the Diario_controles key read by the sibling
            // item parsers.
            if (json.optJSONObject("Control_diario") != null) {
                controlesDiariosMedicamentos.setControl_diario(ControlDiarioJsonParser.parseResult(json.getJSONObject("Control_diario")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlesDiariosMedicamentos;
    }
}
