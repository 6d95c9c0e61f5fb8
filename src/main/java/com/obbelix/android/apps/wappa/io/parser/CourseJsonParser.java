/*
 * Turns one course JSON object into a Curso. The id is required, while the text, date and flag
 * fields are copied only when present and non-null. Three arrays are mapped element by element
 * through their item parsers into lists. A JSONException stops the remaining steps, prints its
 * trace and returns the model as filled so far.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Curso;
import com.obbelix.android.apps.wappa.io.model.CursosControlesDiarios;
import com.obbelix.android.apps.wappa.io.model.CursosControlesDiariosJsonParser;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.model.Grupos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class CourseJsonParser {
	
	public static Curso parseResult(JSONObject result){
		Curso model = new Curso();
		
		try{
		     model.setIdCur(result.getInt("IdCur"));
		     
		     if(!result.isNull("NombreCur")){
		    	 model.setNombreCur(result.getString("NombreCur"));
		     }
		     
		     if(!result.isNull("DescripcionCur")){
		    	 model.setDescripcionCur(result.getString("DescripcionCur"));
		     }
		     
		     if(!result.isNull("FechaInicioCur")){
		    	 // DateUtils.truncate zeroes hours, minutes, seconds and milliseconds using a
		    	 // calendar in the default time zone, so a start sent with a 14:30 time part
		    	 // becomes midnight of that local day.
		    	 model.setFechaInicioCur(DateUtils.truncate(new DateTime(DateTime.parse(result.getString("FechaInicioCur"))).toDate(), Calendar.DATE));
		     }
		     
		     if(!result.isNull("FechaFinCur")){
		    	 model.setFechaFinCur(DateUtils.truncate(new DateTime(DateTime.parse(result.getString("FechaFinCur"))).toDate(), Calendar.DATE));
		     }
		     
		     // An absent key leaves the list unset, while an empty array sets an empty list. Each
		     // element is cast to JSONObject, so a non-object element throws ClassCastException,
		     // which this catch does not handle.
		     if (result.optJSONArray("Evaluaciones")!=null){
		    	 List<Evaluacione> list = new ArrayList<Evaluacione>();
		    	 
		    	 for (int i=0; i<result.getJSONArray("Evaluaciones").length(); i++){
		    		 list.add(AssessmentJsonParser.parseResult((JSONObject) result.getJSONArray("Evaluaciones").get(i)));
		    	 }
		    	 model.setEvaluaciones(list);
		     }
		     
		     if (result.optJSONArray("Grupos")!=null){
		    	 List<Grupos> list = new ArrayList<Grupos>();
		    	 
		    	 for (int i=0; i<result.getJSONArray("Grupos").length(); i++){
		    		 list.add(GroupJsonParser.parseResult((JSONObject) result.getJSONArray("Grupos").get(i)));
		    	 }
		    	 model.setGrupos(list);
		     }
		     
		     if (result.optJSONArray("CursosDiario_Controles")!=null){
		    	 List<CursosControlesDiarios> list = new ArrayList<CursosControlesDiarios>();
		    	 
		    	 for (int i=0; i<result.getJSONArray("CursosDiario_Controles").length(); i++){
		    		 list.add(CursosControlesDiariosJsonParser.parseResult((JSONObject) result.getJSONArray("CursosDiario_Controles").get(i)));
		    	 }
		    	 model.setCursosControlesDiarios(list);
		     }
		     
		     // isNull is also true for a missing key, so an absent flag keeps the model's default.
		     if(!result.isNull("MascotaCur")){
		    	 model.setMascotaCur(result.getBoolean("MascotaCur"));
		     }
		    
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}
	

}
