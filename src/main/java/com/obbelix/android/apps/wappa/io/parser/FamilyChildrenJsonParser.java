/*
 * Converts a family-student link record into a FamiliaresAlumno. It reads three required ids and
 * an optional check flag, then hands the nested student, family member and authorization list each
 * to its own parser. FamilyJsonParser calls back into this class for its FamiliaresAlumnos array,
 * so a family whose links again contain a family is parsed recursively, as deep as the JSON nests.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosAutorizacione;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FamilyChildrenJsonParser {
	
	public static FamiliaresAlumno parseResult(JSONObject result){
		FamiliaresAlumno model = new FamiliaresAlumno();
		
		try{
		   
		     model.setIdFal(result.getLong("IdFal"));
		     
		     model.setIdAluFal(result.getLong("IdAluFal"));
		     
		     model.setIdFamFal(result.getLong("IdFamFal"));
		     
		     if(!result.isNull("Comprobacion_DatosFal")){
		    	 model.setComprobacion_datosFal(result.getBoolean("Comprobacion_DatosFal"));
		     }
		     
		     if(result.optJSONObject("Alumno") != null){
		    	 model.setAlumno(ChildrenJsonParser.parseResult(result.getJSONObject("Alumno")));
			 }
			
		     if(result.optJSONObject("Familiare") != null){
		    	 model.setFamiliare(FamilyJsonParser.parseResult(result.getJSONObject("Familiare")));
			 }
			
		     // Each array element goes through FamilyChildrenAuthorizationsJsonParser and the
		     // array's order is kept. A missing key leaves the list unset.
		     if(result.optJSONArray("FamiliaresAlumnosAutorizaciones") != null){
		    	 List<FamiliaresAlumnosAutorizacione> list = new ArrayList<FamiliaresAlumnosAutorizacione>();
		    	 for(int i=0; i<result.getJSONArray("FamiliaresAlumnosAutorizaciones").length(); i++){
		    		 list.add(FamilyChildrenAuthorizationsJsonParser.parseResult((JSONObject) result.getJSONArray("FamiliaresAlumnosAutorizaciones").get(i)));
		    	 }
		    	 model.setFamiliaresAlumnosAutorizaciones(list);
			 }
		     
		     
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
