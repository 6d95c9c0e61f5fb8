/*
 * Maps a JSON object into a Mascota through setters named for posts. It treats two date keys
 * differently: FechaMas is cut down to the local day, while Fecha_modificacionMas keeps its time
 * of day and is read as GMT.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Mascota;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class PetJsonParser {

	private final static String ALUMNOS_GRUPOS = "AlumnosGrupos";
	private final static String ID_ALUMNO_GRUPO_MASCOTA = "IdAgrMas";
	private final static String ID_MASCOTA = "IdMas";
	private final static String IMAGEN_MASCOTA = "ImagenMas";
	private final static String TEXT_MASCOTA = "TextoMas";
	private final static String TITLE_MASCOTA = "TituloMas";
	private final static String CREATED_DATE_MASCOTA = "FechaMas";
	private final static String LAST_MODIFIED_DATE_MASCOTA = "Fecha_modificacionMas";

  
    public static Mascota parseResult(JSONObject postJson) {
	    Mascota post = new Mascota();
	    try {
		    post.setIdPost(postJson.getLong(ID_MASCOTA));
		    post.setIdAgrMas(postJson.getLong(ID_ALUMNO_GRUPO_MASCOTA));
		    if (!postJson.isNull(TITLE_MASCOTA)) post.setTitlePost(postJson.getString(TITLE_MASCOTA));
		    if (!postJson.isNull(TEXT_MASCOTA)) post.setTextPost(postJson.getString(TEXT_MASCOTA));
		    if (!postJson.isNull(IMAGEN_MASCOTA)) post.setImagePost(postJson.getString(IMAGEN_MASCOTA));
		    // Joda parses the ISO text, then DateUtils.truncate zeroes the time fields in the
		    // default time zone, leaving only the local calendar day.
		    if (!postJson.isNull(CREATED_DATE_MASCOTA)) post.setCreatedDate(DateUtils.truncate(new DateTime(DateTime.parse(postJson.getString(CREATED_DATE_MASCOTA))).toDate(), Calendar.DATE));
		    if (!postJson.isNull(LAST_MODIFIED_DATE_MASCOTA)) {
			    Date date = null;
			    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			    f.setTimeZone(TimeZone.getTimeZone("GMT"));
			    try {
				    // substring(0,19) keeps exactly the yyyy-MM-dd'T'HH:mm:ss part and drops
				    // fractional seconds or an offset. A ParseException leaves date null, and null
				    // is still set as the last modified date.
				    date = f.parse(postJson.getString(LAST_MODIFIED_DATE_MASCOTA).substring(0,19));
			    } catch (ParseException e) {
				    e.printStackTrace();
			    }
			    post.setLastModifiedDate(date);
		    }
		    // AlumnosGrupos is read here as a single object, whereas GroupJsonParser treats the
		    // same key as an array. An array value here makes optJSONObject return null, and the
		    // field stays unset.
		    if (postJson.optJSONObject(ALUMNOS_GRUPOS) != null) post.setAlumnosGrupos(ChildrenGroupJsonParser.parseResult(postJson.getJSONObject(ALUMNOS_GRUPOS)));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return post;  	
    }
}
