/*
 * Copies a JSON object's fields into a MedicationDailyControl. IdMed and IdConMed are required,
 * four string and boolean fields are optional, and an optional nested Control_diario object is
 * parsed by DailyControlJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;

import org.json.JSONException;
import org.json.JSONObject;

public final class MedicineControlJsonParser {

	private final static String ID_MEDICAMENTOS = "IdMed";
	private final static String ID_CONTROL_MEDICAMENTOS = "IdConMed";
	private final static String NEVERA_MEDICAMENTOS = "NeveraMed";
	private final static String DOSIS_MEDICAMENTOS = "DosisMed";
	private final static String HORARIO_MEDICAMENTOS = "HorarioMed";
	private final static String NOMBRE_MEDICAMENTOS = "NombreMed";
	private final static String CONTROL_DIARIO = "Control_diario";

  
    public static MedicationDailyControl parseResult(JSONObject groupJson) {
	    MedicationDailyControl medicamento = new MedicationDailyControl();
	    try {
		    // Both ids are read first with getLong. If either is missing or not numeric, the
		    // JSONException skips all optional fields, which then keep their defaults.
		    medicamento.setIdMedic(groupJson.getLong(ID_MEDICAMENTOS));
		    medicamento.setIdConMed(groupJson.getLong(ID_CONTROL_MEDICAMENTOS));
		    
		    if (!groupJson.isNull(NOMBRE_MEDICAMENTOS)) medicamento.setNombreMedic(groupJson.getString(NOMBRE_MEDICAMENTOS));		    	
		    if (!groupJson.isNull(HORARIO_MEDICAMENTOS)) medicamento.setHorarioMedic(groupJson.getString(HORARIO_MEDICAMENTOS));		    	
		    if (!groupJson.isNull(DOSIS_MEDICAMENTOS)) medicamento.setDosisMedic(groupJson.getString(DOSIS_MEDICAMENTOS));		    	
		    if (!groupJson.isNull(NEVERA_MEDICAMENTOS)) medicamento.setNeveraMedic(groupJson.getBoolean(NEVERA_MEDICAMENTOS));		    	
		    // optJSONObject returns null both for a missing key and for a value that is not an
		    // object. An array or JSON null under Control_diario therefore leaves the field unset
		    // rather than throwing.
		    if (groupJson.optJSONObject(CONTROL_DIARIO) != null) medicamento.setControl_diario(DailyControlJsonParser.parseResult(groupJson.getJSONObject(CONTROL_DIARIO)));		    	
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }
	    
	    return medicamento;  	
    }
}
