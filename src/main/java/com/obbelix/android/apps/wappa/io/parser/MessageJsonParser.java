/*
 * Builds a Message from a JSON object. It copies ids and text, parses FechaMen as a GMT timestamp,
 * and passes the nested Alumno, Familiare and Trabajadore objects to their parsers. The two
 * optional ids fall back to 0, and the date is read only when its text is long enough to hold the
 * full pattern.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageJsonParser {

	private final static String ID_MENSAJE = "IdMen";
	private final static String ID_FAMILIA_MENSAJE = "IdFamMen";
	private final static String ID_ALUMNO_MENSAJE = "IdAluMen";
	private final static String ID_TRABAJADOR_MENSAJE = "IdTraMen";
	private final static String IMAGEN_MENSAJE = "ImagenMen";
	private final static String TEXTO_MENSAJE = "TextoMen";
	private final static String FECHA_MENSAJE = "FechaMen";

	private final static String ALUMNO = "Alumno";
	private final static String FAMILIA = "Familiare";
	private final static String TRABAJADOR = "Trabajadore";

  
    public static Message parseResult(JSONObject messageJson) {
	    Message message = new Message();
	    try {
		    message.setIdMen(messageJson.getLong(ID_MENSAJE));
		    message.setIdAluMen(messageJson.getLong(ID_ALUMNO_MENSAJE));
		    // isNull covers both a missing key and JSON null. In either case IdFamMen, and
		    // IdTraMen below, is set to 0 explicitly.
		    if (!messageJson.isNull(ID_FAMILIA_MENSAJE)) message.setIdFamMen(messageJson.getLong(ID_FAMILIA_MENSAJE));
		    else message.setIdFamMen(0l);
		    if (!messageJson.isNull(ID_TRABAJADOR_MENSAJE)) message.setIdTraMen(messageJson.getLong(ID_TRABAJADOR_MENSAJE));
		    else message.setIdTraMen(0l);

			    if (!messageJson.isNull(TEXTO_MENSAJE)) message.setTextoMen(messageJson.getString(TEXTO_MENSAJE));
		    if (!messageJson.isNull(IMAGEN_MENSAJE)) message.setImagenMen(messageJson.getString(IMAGEN_MENSAJE));

		    // The pattern yyyy-MM-dd'T'HH:mm:ss formats to exactly 19 characters: 10 for the date,
		    // 1 for the T and 8 for the time. Shorter text is skipped, and FechaMen stays unset.
		    if (!messageJson.isNull(FECHA_MENSAJE) && messageJson.getString(FECHA_MENSAJE).length() >= 19) {
			    Date date = null;
			    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			    f.setTimeZone(TimeZone.getTimeZone("GMT"));
			    try {
				    // Only the first 19 characters are parsed, so fractional seconds or a zone
				    // suffix after them are dropped and the value is always read as GMT. A
				    // ParseException leaves date null, and that null is still stored.
				    date = f.parse(messageJson.getString(FECHA_MENSAJE).substring(0,19));
			    } catch (ParseException e) {
				    e.printStackTrace();
			    }
			    message.setFechaMen(date);
		    }
            
		    if (messageJson.optJSONObject(ALUMNO) != null) message.setAlumno(ChildrenJsonParser.parseResult(messageJson.getJSONObject(ALUMNO)));
		    if (messageJson.optJSONObject(FAMILIA)!= null) message.setFamiliare(FamilyJsonParser.parseResult(messageJson.getJSONObject(FAMILIA)));
		    if (messageJson.optJSONObject(TRABAJADOR) != null) message.setTrabajadore(TrabajadorJsonParser.parseResult(messageJson.getJSONObject(TRABAJADOR)));
		    
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }
	    
	    return message;  	
    }
}
