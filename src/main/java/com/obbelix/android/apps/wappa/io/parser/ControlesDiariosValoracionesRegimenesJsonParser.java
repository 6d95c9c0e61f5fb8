/*
 * Builds a ControlesDiariosValoracionesRegimenes model from one JSON object. Four numeric ids are
 * read with throwing getters, and up to three nested objects are handed to their own parsers when
 * present. On a JSONException the trace is printed and the partly filled model is still returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesRegimenes;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlesDiariosValoracionesRegimenesJsonParser {
	
	public static ControlesDiariosValoracionesRegimenes parseResult(JSONObject result){
		ControlesDiariosValoracionesRegimenes model = new ControlesDiariosValoracionesRegimenes();
		
		try{
		 
		     model.setIdDvr(result.getLong("IdDvr"));
		     model.setIdDiaDvr(result.getLong("IdDiaDvr"));
		     model.setIdRegDvr(result.getInt("IdRegDvr"));
		     model.setIdValDvr(result.getInt("IdValDvr"));
		     
		     // optJSONObject yields null both for an absent key and for a value that is not an
		     // object, so such input leaves the link unset instead of failing.
		     if (result.optJSONObject("Diario_controles")!=null){
		    	 model.setControlDiario(ControlDiarioJsonParser.parseResult(result.getJSONObject("Diario_controles")));
		     }
		     
		     if (result.optJSONObject("Regimenes_combo")!=null){
		    	 model.setRegimen(RegimenJsonParser.parseResult(result.getJSONObject("Regimenes_combo")));
		     }
		     
		     if (result.optJSONObject("Valoraciones_combo")!=null){
		    	 model.setValoracion(ValoracionJsonParser.parseResult(result.getJSONObject("Valoraciones_combo")));
		     }
		     
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
