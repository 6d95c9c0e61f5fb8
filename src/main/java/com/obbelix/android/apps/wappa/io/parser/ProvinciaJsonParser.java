/*
 * Builds a Provincia from JSON with a required IdPro and optional IdPaisPro and NombrePro.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Provincia;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvinciaJsonParser {

    private final static String ID_PROVINCIA = "IdPro";
    private final static String ID_PROVINCIA_PAIS = "IdPaisPro";
    private final static String NOMBRE_PROVINCIA = "NombrePro";

  
    public static Provincia parseResult(JSONObject provinciaJson) {
	    Provincia provincia = new Provincia();

	    try {
		    provincia.setIdPro(provinciaJson.getInt(ID_PROVINCIA));
		    // Because IdPaisPro is optional, a Provincia can come back without it. getInt still
		    // throws if the value is present but not numeric, and NombrePro is then left unset.
		    if (!provinciaJson.isNull(ID_PROVINCIA_PAIS)) provincia.setIdPaisPro(provinciaJson.getInt(ID_PROVINCIA_PAIS));
		    if (!provinciaJson.isNull(NOMBRE_PROVINCIA)) provincia.setNombrePro(provinciaJson.getString(NOMBRE_PROVINCIA));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return provincia;  	
    }
}
