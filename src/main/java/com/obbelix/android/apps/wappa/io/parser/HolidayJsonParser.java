/*
 * Converts a holiday JSON object into DiasFestivos and keeps only the date part of FechaDia.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.DiasFestivos;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class HolidayJsonParser {

	private final static String ID_DIAS_FESTIVOS = "IdDia";
	private final static String FECHA_DIA = "FechaDia";
	private final static String TITULO_DIA = "TituloDia";

  
    public static DiasFestivos parseResult(JSONObject holidayJson) {
	    DiasFestivos holiday = new DiasFestivos();
	    try {
		    holiday.setIdDia(holidayJson.getInt(ID_DIAS_FESTIVOS));
		    // Joda parses the ISO text into an instant. DateUtils.truncate then zeroes hours,
		    // minutes, seconds and milliseconds in the device's default time zone, so the stored
		    // Date is local midnight of that instant's day.
		    if (!holidayJson.isNull(FECHA_DIA)) holiday.setFechaDia(DateUtils.truncate(new DateTime(DateTime.parse(holidayJson.getString(FECHA_DIA))).toDate(), Calendar.DATE));
		    if (!holidayJson.isNull(TITULO_DIA)) holiday.setTituloDia(holidayJson.getString(TITULO_DIA));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }
	    
	    return holiday;  	
    }
}
