/*
 * Maps one daily-control JSON record to a ControlDiarioOld. The three ids are read first with
 * getters that throw, so a record lacking any of them yields an otherwise empty model after the
 * trace is printed. Every other scalar is copied only when the key exists and is not JSON null,
 * and the model's own default is kept otherwise. Strings are stored as given, and the time and
 * meal texts are not parsed. Finally the nested student object and the medication list are
 * delegated to their item parsers.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class DailyControlJsonParser {
	
	public static ControlDiarioOld parseResult(JSONObject result){
		ControlDiarioOld model = new ControlDiarioOld();
		
		try{
		     // getLong accepts a JSON number or a numeric string. A failure here jumps to the
		     // catch before any other field is set.
		     model.setIdCon(result.getLong("IdCon"));
		     
		     model.setIdAluCon(result.getLong("IdAluCon"));
		     model.setIdComCon(result.getInt("IdComCon"));
		     
		     if(!result.isNull("FechaCon")){
		    	 // The date is parsed as ISO-8601 by Joda-Time, converted to java.util.Date and
		    	 // truncated to the start of the day in the default time zone, so any time part
		    	 // sent with FechaCon is dropped.
		    	 model.setFechaCon(DateUtils.truncate( new DateTime(DateTime.parse(result.getString("FechaCon"))).toDate(), Calendar.DATE));
		     }
		     
		     if(!result.isNull("AsistenciaCon")){
		    	 // getBoolean accepts true or false, or those words as strings in any case. Any
		    	 // other value throws and abandons all the fields below.
		    	 model.setAsistenciaCon(result.getBoolean("AsistenciaCon"));
		     }
		     
		     if(!result.isNull("ObservacionCon")){
		    	 model.setObservacionCon(result.getString("ObservacionCon"));
		     }
		     if(!result.isNull("Deposicion_manianaCon")){
		    	 model.setDeposicion_manianaCon(result.getString("Deposicion_manianaCon"));
		     }
		     if(!result.isNull("Deposicion_tardeCon")){
		    	 model.setDeposicion_tardeCon(result.getString("Deposicion_tardeCon"));
		     }
		     if(!result.isNull("Detalle_deposicionCon")){
		    	 model.setDetalle_deposicionCon(result.getString("Detalle_deposicionCon"));
		     }
		     if(!result.isNull("Toma1Con")){
		    	 model.setToma1con(result.getString("Toma1Con"));
		     }
		     if(!result.isNull("Toma2Con")){
		    	 model.setToma2con(result.getString("Toma2Con"));
		     }
		     if(!result.isNull("Toma3Con")){
		    	 model.setToma3con(result.getString("Toma3Con"));
		     }
		     if(!result.isNull("Toma4Con")){
		    	 model.setToma4con(result.getString("Toma4Con"));
		     }
		     
		     if(!result.isNull("DesayunoCon")){
		    	 model.setDesayunoCon(result.getString("DesayunoCon"));
		     }
		     if(!result.isNull("AlmuerzoCon")){
		    	 model.setAlmuerzoCon(result.getString("AlmuerzoCon"));
		     }
		     if(!result.isNull("Descanso_maniana_inicioCon")){
		    	 model.setDescanso_maniana_inicioCon(result.getString("Descanso_maniana_inicioCon"));
		     }
		     if(!result.isNull("Descanso_maniana_finCon")){
		    	 model.setDescanso_maniana_finCon(result.getString("Descanso_maniana_finCon"));
		     }
		     if(!result.isNull("Descanso_tarde_inicioCon")){
		    	 model.setDescanso_tarde_inicioCon(result.getString("Descanso_tarde_inicioCon"));
		     }
		     if(!result.isNull("Descanso_tarde_finCon")){
		    	 model.setDescanso_tarde_finCon(result.getString("Descanso_tarde_finCon"));
		     }
		     if(!result.isNull("ComidaCon")){
		    	 model.setComidaCon(result.getString("ComidaCon"));
		     }
		     if(!result.isNull("MeriendaCon")){
		    	 model.setMeriendaCon(result.getString("MeriendaCon"));
		     }
		     if(!result.isNull("Observacion_asistenciaCon")){
		    	 model.setObservacion_asistenciaCon(result.getString("Observacion_asistenciaCon"));
		     }
		     if(!result.isNull("Recogida_nombreCon")){
		    	 model.setRecogida_nombreCon(result.getString("Recogida_nombreCon"));
		     }
		     if(!result.isNull("Recogida_dniCon")){
		    	 model.setRecogida_dniCon(result.getString("Recogida_dniCon"));
		     }
		     if(!result.isNull("Recogida_telefonoCon")){
		    	 model.setRecogida_telefonoCon(result.getString("Recogida_telefonoCon"));
		     }
		     if(!result.isNull("Recogida_telefono2Con")){
		    	 model.setRecogida_telefono2con(result.getString("Recogida_telefono2Con"));
		     }
		     if(!result.isNull("Recogida_relacionCon")){
		    	 model.setRecogida_relacionCon(result.getString("Recogida_relacionCon"));
		     }
		     if(!result.isNull("Recogida_horaCon")){
		    	 model.setRecogida_horaCon(result.getString("Recogida_horaCon"));
		     }
		     if(!result.isNull("Hora_llegadaCon")){
		    	 model.setHora_llegadaCon(result.getString("Hora_llegadaCon"));
		     }
		     if(!result.isNull("Hora_salidaCon")){
		    	 model.setHora_salidaCon(result.getString("Hora_salidaCon"));
		     }
		     if(!result.isNull("Detalle_tomaCon")){
		    	 model.setDetalle_tomaCon(result.getString("Detalle_tomaCon"));
		     }
		     if(!result.isNull("Detalle_descansoCon")){
		    	 model.setDetalle_descansoCon(result.getString("Detalle_descansoCon"));
		     }
		     if(!result.isNull("Detalle_comedorCon")){
		    	 model.setDetalle_comedorCon(result.getString("Detalle_comedorCon"));
		     }
		     
		     // Only a JSON object under Alumno is parsed. A missing key, null or a non-object
		     // value leaves the student unset.
		     if(result.optJSONObject("Alumno")!=null){
		    	 model.setAlumno(ChildrenJsonParser.parseResult(result.getJSONObject("Alumno")));
		     }
		     
		     // The list keeps the element order of Medicamentos_control. A missing key leaves the
		     // list unset, while an empty array stores an empty list.
		     if (result.optJSONArray("Medicamentos_control")!=null){
		    	 List<MedicationDailyControl> list = new ArrayList<MedicationDailyControl>();
		    	 
		    	 for(int i=0; i<result.getJSONArray("Medicamentos_control").length(); i++){
		    		 list.add(MedicineControlJsonParser.parseResult((JSONObject) result.getJSONArray("Medicamentos_control").get(i)));
		    	 }
		    	 model.setMedicamentos_control(list);
		     }
			
		} catch (JSONException e) {

			// The error is only printed and the method still returns the model, so a caller cannot
			// tell a complete record from one cut short by a bad field.
			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
