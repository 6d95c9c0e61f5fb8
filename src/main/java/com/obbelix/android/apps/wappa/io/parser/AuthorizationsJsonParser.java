/*
 * Converts an authorization JSON object into an Autorizacione. It reads the id, the worker id, and
 * the optional title, description, date and end date. The nested Trabajadore object and the list
 * of family-student authorization entries go through their own parsers. Both dates keep only their
 * day, truncated to midnight in the device time zone. On a JSONException the trace is printed and
 * the fields already set are returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Autorizacione;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosAutorizacione;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorizationsJsonParser {
    public static Autorizacione parseResult(JSONObject object) {
        Autorizacione autorizacione = new Autorizacione();
        try {
            autorizacione.setIdAut(object.getInt("IdAut"));
            // IdTraAut is read as a long and must be present, since getLong throws on a missing
            // key and every later field is then skipped.
            autorizacione.setIdTraAut(object.getLong("IdTraAut"));
            if (!object.isNull("TituloAut"))
                autorizacione.setTituloAut(object.getString("TituloAut"));
            if (!object.isNull("DescripcionAut"))
                autorizacione.setDescripcionAut(object.getString("DescripcionAut"));

            if (!object.isNull("FechaAut")) {
                autorizacione.setFechaAut(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("FechaAut"))).toDate(), Calendar.DATE));
            }
            if (!object.isNull("Fecha_finAut")) {
                autorizacione.setFecha_finAut(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("Fecha_finAut"))).toDate(), Calendar.DATE));
            }

            if (object.optJSONObject("Trabajadore") != null)
                autorizacione.setTrabajadore(TrabajadorJsonParser.parseResult(object.getJSONObject("Trabajadore")));

            // Entries are parsed in array order, and each element must be a JSON object because of
            // the cast. An empty array still sets an empty list.
            if (object.optJSONArray("FamiliaresAlumnosAutorizaciones") != null) {
                List<FamiliaresAlumnosAutorizacione> vFamiliaresAlumnosAutorizaciones = new ArrayList<>();
                for (int i = 0; i < object.getJSONArray("FamiliaresAlumnosAutorizaciones").length(); i++) {
                    vFamiliaresAlumnosAutorizaciones.add(FamilyChildrenAuthorizationsJsonParser.parseResult((JSONObject) object.getJSONArray("FamiliaresAlumnosAutorizaciones").get(i)));
                }
                autorizacione.setFamiliaresAlumnosAutorizaciones(vFamiliaresAlumnosAutorizaciones);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return autorizacione;
    }
}
