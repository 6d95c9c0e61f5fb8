/*
 * Builds a BloquesCurso link record from JSON with three required int ids. It then parses an
 * embedded block through BloqueActividadesJsonParser and an embedded course through
 * CourseJsonParser, each only when its key holds an object. A missing id throws JSONException,
 * which skips the nested objects and returns the partial record.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.BloquesCurso;

import org.json.JSONException;
import org.json.JSONObject;

public final class BloquesCursoJsonParser {
    public static BloquesCurso parseResult(JSONObject object) {
        BloquesCurso BloquesCurso = new BloquesCurso();
        try {
            BloquesCurso.setIdBgr(object.getInt("IdBgr"));
            BloquesCurso.setIdBloBgr(object.getInt("IdBloBgr"));
            BloquesCurso.setIdCurBgr(object.getInt("IdCurBgr"));

            if (object.optJSONObject("BloqueActividades") != null)
                BloquesCurso.setBloqueActividade(BloqueActividadesJsonParser.parseResult(object.getJSONObject("BloqueActividades")));

            if (object.optJSONObject("Curso") != null)
                BloquesCurso.setCurso(CourseJsonParser.parseResult(object.getJSONObject("Curso")));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BloquesCurso;
    }
}
