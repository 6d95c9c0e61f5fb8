/*
 * Builds a RegimenesPlato from JSON: IdRpl, IdPcoRpl and IdRegRpl are required ints, FechaRpl is
 * optional, and a nested PlatosComedore object goes to PlateDiningRoomJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegimePlateJsonParser {

    public static RegimenesPlato parseResult(JSONObject result) {
        JSONObject obj_composed;

        RegimenesPlato res = new RegimenesPlato();

        try{

            res.setIdRpl(result.getInt("IdRpl"));
            res.setIdPcoRpl(result.getInt("IdPcoRpl"));
            res.setIdRegRpl(result.getInt("IdRegRpl"));
            if(!result.isNull("FechaRpl")) {
                // Joda-Time parses the ISO text, and the resulting Date is truncated to midnight
                // in the default time zone, which drops the time of day; text Joda rejects throws
                // an unchecked exception that the JSONException catch does not handle.
                res.setFechaRpl(DateUtils.truncate(new DateTime(DateTime.parse(result.getString("FechaRpl"))).toDate(), Calendar.DATE));
            }


            // PlatosComedores
            obj_composed = result.optJSONObject("PlatosComedore");
            if(obj_composed != null) {
                res.setPlatosComedore(PlateDiningRoomJsonParser.parseResult(result.getJSONObject("PlatosComedore")));
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
