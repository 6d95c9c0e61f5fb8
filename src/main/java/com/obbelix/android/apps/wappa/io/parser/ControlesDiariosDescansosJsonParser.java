/*
 * Converts one element of a Diario_controlesDescansos array into a ControlesDiariosDescansos: two
 * required ids, a start and an end time each rewritten from an ISO-8601 duration into HH:mm text,
 * and an optional embedded daily control. That control goes through ControlDiarioJsonParser, which
 * may read its own Diario_controlesDescansos array and call back here, so recursion depth follows
 * the nesting of the JSON. A JSONException is printed and the partly built object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosDescansos;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosDescansosJsonParser {

    public static ControlesDiariosDescansos parseResult(JSONObject json) {
        ControlesDiariosDescansos controlesDiariosDescansos = new ControlesDiariosDescansos();

        try {
            // Both ids are required; if either is missing, the exception is thrown before the
            // times are read, and they stay unset.
            controlesDiariosDescansos.setIdDcd(json.getLong("IdDcd"));
            controlesDiariosDescansos.setIdDiaDcd(json.getLong("IdDiaDcd"));
            // Times arrive as ISO-8601 durations (e.g. PT8H30M) and are stored as HH:mm
            if (!json.isNull("HoraInicioDcd")) {
                // Example: PT13H15M yields 13:15, PT13H yields 13:00, PT15M yields 00:15, and a
                // value with neither H nor M yields 00:00. Any seconds part is ignored, and a
                // non-numeric hour or minute throws a NumberFormatException that is not caught
                // here.
                if (json.getString("HoraInicioDcd").indexOf("H") > 0 && json.getString("HoraInicioDcd").indexOf("M") > 0)
                    controlesDiariosDescansos.setHoraInicioDcd(String.format("%02d:%02d", Integer.parseInt(json.getString("HoraInicioDcd").substring(json.getString("HoraInicioDcd").indexOf("PT") + 2, json.getString("HoraInicioDcd").indexOf("H"))), Integer.parseInt(json.getString("HoraInicioDcd").substring(json.getString("HoraInicioDcd").indexOf("H") + 1, json.getString("HoraInicioDcd").indexOf("M")))));
                else if (json.getString("HoraInicioDcd").indexOf("H") > 0)
                    controlesDiariosDescansos.setHoraInicioDcd(String.format("%02d:00", Integer.parseInt(json.getString("HoraInicioDcd").substring(json.getString("HoraInicioDcd").indexOf("PT") + 2, json.getString("HoraInicioDcd").indexOf("H")))));
                else if (json.getString("HoraInicioDcd").indexOf("M") > 0)
                    controlesDiariosDescansos.setHoraInicioDcd(String.format("00:%02d", Integer.parseInt(json.getString("HoraInicioDcd").substring(json.getString("HoraInicioDcd").indexOf("PT") + 2, json.getString("HoraInicioDcd").indexOf("M")))));
                else
                    controlesDiariosDescansos.setHoraInicioDcd("00:00");
            }
            if (!json.isNull("HoraFinDcd")) {
                // The end time goes through the same conversion, and nothing checks that it comes
                // after the start time.
                if (json.getString("HoraFinDcd").indexOf("H") > 0 && json.getString("HoraFinDcd").indexOf("M") > 0)
                    controlesDiariosDescansos.setHoraFinDcd(String.format("%02d:%02d", Integer.parseInt(json.getString("HoraFinDcd").substring(json.getString("HoraFinDcd").indexOf("PT") + 2, json.getString("HoraFinDcd").indexOf("H"))), Integer.parseInt(json.getString("HoraFinDcd").substring(json.getString("HoraFinDcd").indexOf("H") + 1, json.getString("HoraFinDcd").indexOf("M")))));
                else if (json.getString("HoraFinDcd").indexOf("H") > 0)
                    controlesDiariosDescansos.setHoraFinDcd(String.format("%02d:00", Integer.parseInt(json.getString("HoraFinDcd").substring(json.getString("HoraFinDcd").indexOf("PT") + 2, json.getString("HoraFinDcd").indexOf("H")))));
                else if (json.getString("HoraFinDcd").indexOf("M") > 0)
                    controlesDiariosDescansos.setHoraFinDcd(String.format("00:%02d", Integer.parseInt(json.getString("HoraFinDcd").substring(json.getString("HoraFinDcd").indexOf("PT") + 2, json.getString("HoraFinDcd").indexOf("M")))));
                else
                    controlesDiariosDescansos.setHoraFinDcd("00:00");
            }
            // An absent, null or non-object Diario_controles is skipped, since optJSONObject
            // returns null in all three cases.
            if (json.optJSONObject("Diario_controles") != null) {
                controlesDiariosDescansos.setControlDiario(ControlDiarioJsonParser.parseResult(json.getJSONObject("Diario_controles")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlesDiariosDescansos;
    }
}
