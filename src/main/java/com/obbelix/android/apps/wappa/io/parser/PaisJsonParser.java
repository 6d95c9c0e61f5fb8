/*
 * Builds a Pais from JSON, including a Provincias array whose elements are each passed to
 * ProvinciaJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Pais;
import com.obbelix.android.apps.wappa.io.model.Provincia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaisJsonParser {

    private final static String ID_PAIS = "IdPais";
    private final static String NOMBRE_PAIS = "NombrePais";
    private final static String PROVINCIAS = "Provincias";

  
    public static Pais parseResult(JSONObject paisJson) {
	    Pais pais = new Pais();

	    try {
		    pais.setIdPais(paisJson.getInt(ID_PAIS));
		    if (!paisJson.isNull(NOMBRE_PAIS)) pais.setNombrePais(paisJson.getString(NOMBRE_PAIS));
		    if (paisJson.optJSONArray(PROVINCIAS) != null) {
			    List<Provincia> provincias = new ArrayList<Provincia>();
			    // Each element must be a JSON object. Otherwise the cast throws
			    // ClassCastException, which is not caught here because only JSONException is
			    // handled. An empty array yields an empty list, and a missing key leaves the
			    // provinces unset.
			    for (int i = 0; i < paisJson.getJSONArray(PROVINCIAS).length(); i++) provincias.add(ProvinciaJsonParser.parseResult((JSONObject) paisJson.getJSONArray(PROVINCIAS).get(i)));
			    pais.setProvincias(provincias);
		    }
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return pais;  	
    }
}
