/*
 * Builds one Fichero from a JSON object by copying its fields one by one, and hands any nested
 * Comentario object to RemarkJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Fichero;
import com.obbelix.android.apps.wappa.io.model.RemarkJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FileJsonParser {
    
    private final static String ELIMINADO_FICHERO = "EliminadoFic";
	private final static String ID_COMENTARIO_FICHERO = "IdComFic";
	private final static String ID_FICHERO = "IdFic";
	private final static String URL_FICHERO = "UrlFic";
	private final static String COMENTARIO = "Comentario";
  
    public static Fichero parseResult(JSONObject filesJson) {
	    Fichero file = new Fichero();
	    try {
		    if (!filesJson.isNull(ELIMINADO_FICHERO)) file.setEliminadoFic(filesJson.getBoolean(ELIMINADO_FICHERO));
		    // Unlike the optional keys around it, IdComFic and IdFic are required. getLong throws
		    // JSONException when either is missing or not numeric, and the catch then returns the
		    // object with only the fields set up to that point.
		    file.setIdComFic(filesJson.getLong(ID_COMENTARIO_FICHERO));
		    file.setIdFic(filesJson.getLong(ID_FICHERO));
		    if (!filesJson.isNull(URL_FICHERO)) file.setUrlFic(filesJson.getString(URL_FICHERO));
		    if (filesJson.optJSONObject(COMENTARIO) != null) file.setComentario(RemarkJsonParser.parseResult(filesJson.getJSONObject(COMENTARIO)));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }
	    
	    return file;  	
    }    
    
}
