/*
 * Builds a Peticion from JSON. IdPet is required, while NombrePet and EliminadoPet are copied only
 * when present and not null.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Peticion;

import org.json.JSONException;
import org.json.JSONObject;

public final class PeticionJsonParser {

    private final static String ID_PETICION = "IdPet";
    private final static String NOMBRE_PETICION = "NombrePet";
    private final static String ELIMINADO_PETICION = "EliminadoPet";

  
    public static Peticion parseResult(JSONObject petJson) {
	    Peticion peticion = new Peticion();

	    try {
		    peticion.setIdPet(petJson.getInt(ID_PETICION));
		    if (!petJson.isNull(NOMBRE_PETICION)) peticion.setNombrePet(petJson.getString(NOMBRE_PETICION));
		    // EliminadoPet is stored through setDelete. A non-boolean value throws JSONException,
		    // and the object keeps only the fields read before it.
		    if (!petJson.isNull(ELIMINADO_PETICION)) peticion.setDelete(petJson.getBoolean(ELIMINADO_PETICION));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return peticion;  	
    }
}
