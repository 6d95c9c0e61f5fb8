/*
 * Parses a student comment link into an AlumnosComentario: three required long ids, then the
 * optional embedded student and comment, then the list of family comment entries. The embedded
 * Alumno is parsed by ChildrenJsonParser, whose own comment list comes back through this method,
 * so the recursion lasts as long as the JSON nests. A JSONException ends parsing, is printed, and
 * the partly filled object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.RemarkJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChildrenRemarkJsonParser {

    public static AlumnosComentario parseResult(JSONObject jsonObject) {

        AlumnosComentario obj = new AlumnosComentario();

        try {

            obj.setIdAco(jsonObject.getLong("IdAco"));
            obj.setIdComAco(jsonObject.getLong("IdComAco"));
            obj.setIdAluAco(jsonObject.getLong("IdAluAco"));
            if (jsonObject.optJSONObject("Alumno") != null) {
                obj.setAlumno(ChildrenJsonParser.parseResult(jsonObject.getJSONObject("Alumno")));
            }
            if (jsonObject.optJSONObject("Comentario") != null) {
                obj.setComentario(RemarkJsonParser.parseResult(jsonObject.getJSONObject("Comentario")));
            }
            // Each array element is parsed by FamilyChildrenRemarkJsonParser, and the list is set
            // only after the whole loop finishes, so a failure partway through leaves the field
            // unset.
            if (jsonObject.optJSONArray("FamiliaresAlumnosComentarios") != null) {
                List<FamiliaresAlumnosComentario> familiares_alumnos_comentarios = new ArrayList<FamiliaresAlumnosComentario>();
                for (int i = 0; i < jsonObject.getJSONArray("FamiliaresAlumnosComentarios").length(); i++) {
                    familiares_alumnos_comentarios.add(FamilyChildrenRemarkJsonParser.parseResult((JSONObject) jsonObject.getJSONArray("FamiliaresAlumnosComentarios").get(i)));
                }
                obj.setFamiliaresAlumnosComentarios(familiares_alumnos_comentarios);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
