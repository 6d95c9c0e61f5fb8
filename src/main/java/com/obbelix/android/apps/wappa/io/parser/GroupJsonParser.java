/*
 * Turns a group JSON object into a Grupos. It first fills the ids and optional text fields, then
 * passes each nested array element and nested object to its own parser: ChildrenGroupJsonParser,
 * TrabajadoresGruposJsonParser, CourseJsonParser and TrabajadorJsonParser. All fields are read in
 * a fixed order inside one try block, so a JSONException stops reading at the failing key and the
 * caller still gets the partly filled group.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.Grupos;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresGrupos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupJsonParser {

    private final static String ALUMNOS_GRUPOS = "AlumnosGrupos";
    private final static String CURSO = "Curso";
	private final static String ID_CURSO_GRUPO = "IdCurGru";
    private final static String ID_GRUPO = "IdGru";
    private final static String ID_TRABAJADOR_GRUPO = "IdTraGru";
	private final static String IMAGEN_GRUPO = "ImagenGru";
	private final static String NOMBRE_GRUPO = "NombreGru";
	private final static String TRABAJADOR = "Trabajadore";
	private final static String TRABAJADORES_GRUPOS = "TrabajadoresGrupos";
  
    public static Grupos parseResult(JSONObject groupJson) {
	    Grupos group = new Grupos();

	    try {
		    // IdGru and IdCurGru must be present and numeric. getInt on a missing key throws, and
		    // every later field is then skipped.
		    group.setIdGru(groupJson.getInt(ID_GRUPO));
		    group.setIdCurGru(groupJson.getInt(ID_CURSO_GRUPO));

		    // isNull is true both for an absent key and for an explicit JSON null, so in either
		    // case IdTraGru keeps its default.
		    if (!groupJson.isNull(ID_TRABAJADOR_GRUPO)) group.setIdTraGru(groupJson.getLong(ID_TRABAJADOR_GRUPO));

		    if (!groupJson.isNull(NOMBRE_GRUPO)) group.setNombreGru(groupJson.getString(NOMBRE_GRUPO));
		    if (!groupJson.isNull(IMAGEN_GRUPO)) group.setImagenGru(groupJson.getString(IMAGEN_GRUPO));

		    // A list is only set when its key holds an array. An absent key leaves the list unset,
		    // while an empty array sets an empty list.
		    if (groupJson.optJSONArray(ALUMNOS_GRUPOS) != null) {
			    List<AlumnosGrupos> alumnosGrupos = new ArrayList<>();
			    for (int i = 0; i < groupJson.getJSONArray(ALUMNOS_GRUPOS).length(); i++) alumnosGrupos.add(ChildrenGroupJsonParser.parseResult((JSONObject) groupJson.getJSONArray(ALUMNOS_GRUPOS).get(i)));
			    group.setAlumnosGrupos(alumnosGrupos);
		    }
		    if (groupJson.optJSONArray(TRABAJADORES_GRUPOS) != null) {
			    List<TrabajadoresGrupos> trabajadoresGrupos = new ArrayList<>();
			    for (int i = 0; i < groupJson.getJSONArray(TRABAJADORES_GRUPOS).length(); i++) trabajadoresGrupos.add(TrabajadoresGruposJsonParser.parseResult((JSONObject) groupJson.getJSONArray(TRABAJADORES_GRUPOS).get(i)));
			    group.setTrabajadoresGrupos(trabajadoresGrupos);
		    }
		    if (groupJson.optJSONObject(CURSO) != null) group.setCurso(CourseJsonParser.parseResult(groupJson.getJSONObject(CURSO)));
		    if (groupJson.optJSONObject(TRABAJADOR) != null) group.setTrabajadore(TrabajadorJsonParser.parseResult(groupJson.getJSONObject(TRABAJADOR)));
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return group;  	
    }
}
