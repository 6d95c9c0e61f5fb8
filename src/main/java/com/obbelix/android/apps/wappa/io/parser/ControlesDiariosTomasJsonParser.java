/*
 * Reads one element of a Diario_controlesTomas array into a ControlesDiariosTomas. It holds three
 * required ids, an optional time rewritten from an ISO-8601 duration into HH:mm text, and two
 * optional nested objects: the embedded daily control and the Valoraciones_combo value parsed by
 * ValoracionJsonParser. A JSONException is printed and the partly filled object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosTomas;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosTomasJsonParser {

    public static ControlesDiariosTomas parseResult(JSONObject json) {
        ControlesDiariosTomas controlesDiariosTomas = new ControlesDiariosTomas();

        try {
            controlesDiariosTomas.setIdDct(json.getLong("IdDct"));
            controlesDiariosTomas.setIdDiaDct(json.getLong("IdDiaDct"));
            // IdValDct is read as an int, unlike the two long ids before it. Any missing id stops
            // parsing before the time and the nested objects are read.
            controlesDiariosTomas.setIdValDct(json.getInt("IdValDct"));
            // Time arrives as an ISO-8601 duration (e.g. PT8H30M) and is stored as HH:mm
            if (!json.isNull("HoraDct")) {
                // PT9H5M gives 09:05, PT9H gives 09:00, PT5M gives 00:05, and a duration with
                // neither H nor M, such as PT0S, gives 00:00. A non-numeric hour or minute throws
                // a NumberFormatException that propagates to the caller.
                if (json.getString("HoraDct").indexOf("H") > 0 && json.getString("HoraDct").indexOf("M") > 0)
                    controlesDiariosTomas.setHoraDct(String.format("%02d:%02d", Integer.parseInt(json.getString("HoraDct").substring(json.getString("HoraDct").indexOf("PT") + 2, json.getString("HoraDct").indexOf("H"))), Integer.parseInt(json.getString("HoraDct").substring(json.getString("HoraDct").indexOf("H") + 1, json.getString("HoraDct").indexOf("M")))));
                else if (json.getString("HoraDct").indexOf("H") > 0)
                    controlesDiariosTomas.setHoraDct(String.format("%02d:00", Integer.parseInt(json.getString("HoraDct").substring(json.getString("HoraDct").indexOf("PT") + 2, json.getString("HoraDct").indexOf("H")))));
                else if (json.getString("HoraDct").indexOf("M") > 0)
                    controlesDiariosTomas.setHoraDct(String.format("00:%02d", Integer.parseInt(json.getString("HoraDct").substring(json.getString("HoraDct").indexOf("PT") + 2, json.getString("HoraDct").indexOf("M")))));
                else
                    controlesDiariosTomas.setHoraDct("00:00");
            }
            // The embedded control is parsed in full by ControlDiarioJsonParser, which can reach
            // this parser again through its own Diario_controlesTomas array.
            if (json.optJSONObject("Diario_controles") != null) {
                controlesDiariosTomas.setControlDiario(ControlDiarioJsonParser.parseResult(json.getJSONObject("Diario_controles")));
            }
            if (json.optJSONObject("Valoraciones_combo") != null) {
                controlesDiariosTomas.setValoracion(ValoracionJsonParser.parseResult(json.getJSONObject("Valoraciones_combo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlesDiariosTomas;
    }
}
