/*
 * Builds a Centro from JSON, where only IdGua is required. Every other scalar is copied only when
 * present and not JSON null. The first Settings element becomes the configuration, a nested Pais
 * object goes to PaisJsonParser, and the two register dates are cut to their day. A JSONException
 * stops parsing, and the partial centre is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Centro;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class CentroJsonParser {
    public static Centro parseResult(JSONObject object) {
        Centro centro = new Centro();
        try {

            centro.setIdGua(object.getInt("IdGua"));
            if (!object.isNull("NombreGua"))
                centro.setNombreGua(object.getString("NombreGua"));
            if (!object.isNull("GuidGua"))
                centro.setGuidGua(object.getString("GuidGua"));
            if (!object.isNull("TelefonoGua"))
                centro.setTelefonoGua(object.getString("TelefonoGua"));
            if (!object.isNull("MovilGua"))
                centro.setMovilGua(object.getString("MovilGua"));
            if (!object.isNull("DireccionGua"))
                centro.setDireccionGua(object.getString("DireccionGua"));
            if (!object.isNull("PoblacionGua"))
                centro.setPoblacionGua(object.getString("PoblacionGua"));
            // Numeric and boolean optionals are read with getInt and getBoolean, so a value of the
            // wrong type throws and skips all later fields.
            if (!object.isNull("IdProGua"))
                centro.setIdProGua(object.getInt("IdProGua"));
            if (!object.isNull("CpGua"))
                centro.setCpGua(object.getString("CpGua"));
            if (!object.isNull("EmailGua"))
                centro.setEmailGua(object.getString("EmailGua"));
            if (!object.isNull("WebGua"))
                centro.setWebGua(object.getString("WebGua"));
            if (!object.isNull("CodigoGua"))
                centro.setCodigoGua(object.getString("CodigoGua"));
            if (!object.isNull("EscuelaInfantilGua"))
                centro.setEscuelaInfantilGua(object.getBoolean("EscuelaInfantilGua"));
            if (!object.isNull("IdEmpGua"))
                centro.setIdEmpGua(object.getInt("IdEmpGua"));
            if (!object.isNull("IdPaisGua"))
                centro.setIdPaisGua(object.getInt("IdPaisGua"));

            // Only element 0 of Settings is used. An empty array leaves the configuration unset,
            // and any further elements are ignored.
            if (object.optJSONArray("Settings") != null)
                if (object.getJSONArray("Settings").length() > 0)
                    centro.setConfiguracionGua(ConfiguracionJsonParser.parseResult((JSONObject) object.getJSONArray("Settings").get(0)));

            if (object.optJSONObject("Pais") != null)
                centro.setPais(PaisJsonParser.parseResult(object.getJSONObject("Pais")));

            if (!object.isNull("DemoGua"))
                centro.setDemoGua(object.getBoolean("DemoGua"));

            if (!object.isNull("LogoGua"))
                centro.setLogoGua(object.getBoolean("LogoGua"));

            if (!object.isNull("FechaAltaGua")) {
                // Besides null, a zero-length string is also skipped, so only non-empty text
                // reaches the Joda parser. The result is truncated to midnight in the device time
                // zone.
                if (!object.getString("FechaAltaGua").isEmpty()) {
                    centro.setFechaAltaGua(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("FechaAltaGua"))).toDate(), Calendar.DATE));
                }
            }

            // FechaBajaGua follows the same null and length checks and the same truncation as
            // FechaAltaGua.
            if (!object.isNull("FechaBajaGua")) {
                if (!object.getString("FechaBajaGua").isEmpty()) {
                    centro.setFechaBajaGua(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("FechaBajaGua"))).toDate(), Calendar.DATE));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return centro;
    }
}
