/*
 * Copies a JSON object's fields into a MedicationChildren: two required ids, four optional fields
 * and an optional nested Alumno that ChildrenJsonParser builds. All reads share one try block, so
 * the first JSONException ends parsing and the partly filled object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.MedicationChildren;

import org.json.JSONException;
import org.json.JSONObject;

public final class MedicationChildrenJsonParser {
	
	private final static String ID_MEDICAMENTOS = "IdMal";
	private final static String ID_MEDICAMENTOS_ALUMNO = "IdAlMal";
	private final static String NEVERA_MEDICAMENTOS = "NeveraMal";
	private final static String DOSIS_MEDICAMENTOS = "DosisMal";
	private final static String HORARIO_MEDICAMENTOS = "HorarioMal";
	private final static String NOMBRE_MEDICAMENTOS = "NombreMal";
	private final static String ALUMNO = "Alumno";

  
    public static MedicationChildren parseResult(JSONObject groupJson) {
	    MedicationChildren medicamentoAlumno = new MedicationChildren();
	    try {
		    // IdMal is stored through setIdMedic. This parser reads keys ending in Mal, while
		    // MedicineControlJsonParser fills setters of the same names from keys ending in Med.
		    medicamentoAlumno.setIdMedic(groupJson.getLong(ID_MEDICAMENTOS));
		    medicamentoAlumno.setIdAlMal(groupJson.getLong(ID_MEDICAMENTOS_ALUMNO));
		    
		    if (!groupJson.isNull(NOMBRE_MEDICAMENTOS)) medicamentoAlumno.setNombreMedic(groupJson.getString(NOMBRE_MEDICAMENTOS));		    	
		    if (!groupJson.isNull(HORARIO_MEDICAMENTOS)) medicamentoAlumno.setHorarioMedic(groupJson.getString(HORARIO_MEDICAMENTOS));		    	
		    if (!groupJson.isNull(DOSIS_MEDICAMENTOS)) medicamentoAlumno.setDosisMedic(groupJson.getString(DOSIS_MEDICAMENTOS));		    	
		    // getBoolean also accepts the strings true and false. Any other value throws, and the
		    // Alumno object below is then skipped.
		    if (!groupJson.isNull(NEVERA_MEDICAMENTOS)) medicamentoAlumno.setNeveraMedic(groupJson.getBoolean(NEVERA_MEDICAMENTOS));		    	
		    if (groupJson.optJSONObject(ALUMNO) != null) medicamentoAlumno.setAlumno(ChildrenJsonParser.parseResult(groupJson.getJSONObject(ALUMNO)));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }
	    
	    return medicamentoAlumno;  	
    }
}
