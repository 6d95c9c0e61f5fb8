/*
 * Builds a FamiliaresAlumnosComentario from JSON from three required ids, a read flag and the
 * nested comment and family member, each delegated to its parser. A JSONException leaves the later
 * fields unset, and the model is still returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;

import org.json.JSONException;
import org.json.JSONObject;

public final class FamilyChildrenRemarkJsonParser {
	
	public static FamiliaresAlumnosComentario parseResult(JSONObject result){
		FamiliaresAlumnosComentario model = new FamiliaresAlumnosComentario();
		
		try{
		   
		     model.setIdFco(result.getLong("IdFco"));
		     
		     model.setIdAcoFco(result.getLong("IdAcoFco"));
		     
		     model.setIdFamFco(result.getLong("IdFamFco"));
		     
		     // Once this step is reached the read flag is always set explicitly, to false when the
		     // key is missing or null.
		     if(!result.isNull("LeidoFco")){
		    	 model.setLeidoFco(result.getBoolean("LeidoFco"));
		     }else{
		    	 model.setLeidoFco(false);
		     }
		     
		     if(result.optJSONObject("AlumnosComentario") != null){
		    	 model.setAlumnosComentario(ChildrenRemarkJsonParser.parseResult(result.getJSONObject("AlumnosComentario")));
			 }
			
		     if(result.optJSONObject("Familiare") != null){
		    	 model.setFamiliare(FamilyJsonParser.parseResult(result.getJSONObject("Familiare")));
			 }
			
		     
		     
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
