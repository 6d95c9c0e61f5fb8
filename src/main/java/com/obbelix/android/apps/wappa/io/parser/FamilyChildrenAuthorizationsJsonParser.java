/*
 * Builds a FamiliaresAlumnosAutorizacione from JSON by reading three required ids, a three-state
 * status and two optional nested objects parsed by their own parsers. JSON errors are printed and
 * the partial model is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosAutorizacione;

import org.json.JSONException;
import org.json.JSONObject;

public final class FamilyChildrenAuthorizationsJsonParser {
	
	public static FamiliaresAlumnosAutorizacione parseResult(JSONObject result){
		FamiliaresAlumnosAutorizacione model = new FamiliaresAlumnosAutorizacione();
		
		try{
		     model.setIdFau(result.getInt("IdFau"));
		     
		     model.setIdAutFau(result.getInt("IdAutFau"));
		     model.setIdFalFau(result.getLong("IdFalFau"));
		     
		     if(!result.isNull("EstadoFau")){
		    	 // EstadoFau becomes an int: true gives 1, false gives 0, and a missing or null
		    	 // value gives -1, so an absent status stays distinct from false.
		    	 model.setEstadoFau((result.getBoolean("EstadoFau"))?1:0);
		     }else{
		    	 model.setEstadoFau(-1);
		     }
		     
		     if(result.optJSONObject("Autorizacione")!=null){
		    	 model.setAutorizacione(AuthorizationsJsonParser.parseResult(result.getJSONObject("Autorizacione")));
		     }
		     
		     if(result.optJSONObject("FamiliaresAlumno")!=null){
		    	 model.setFamiliaresAlumno(FamilyChildrenJsonParser.parseResult(result.getJSONObject("FamiliaresAlumno")));
		     }
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
