/*
 * Reads an Eliminacion from JSON: IdEli is required, and the name and the EliminadoEli flag are
 * copied only when present, with the flag going to setDelete. A JSONException returns the model as
 * filled.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Eliminacion;

import org.json.JSONException;
import org.json.JSONObject;

public final class EliminacionJsonParser {
	
	public static Eliminacion parseResult(JSONObject result){
		Eliminacion model = new Eliminacion();
		
		try{
		     model.setIdEli(result.getInt("IdEli"));
		     
		     if(!result.isNull("NombreEli")){
		    	 model.setNombreEli(result.getString("NombreEli"));
		     }
		     if(!result.isNull("EliminadoEli")){
		    	 model.setDelete(result.getBoolean("EliminadoEli"));
		     }
				
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
