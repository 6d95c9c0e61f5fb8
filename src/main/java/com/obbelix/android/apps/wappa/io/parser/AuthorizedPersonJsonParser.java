/*
 * Maps one authorized-person JSON object into PersonasAutorizadas. The two ids are required. The
 * name, relation, document number and two phone fields are copied only when present and not JSON
 * null. A nested Alumno object is parsed by ChildrenJsonParser. A JSONException ends parsing, and
 * the partly filled object is returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorizedPersonJsonParser {
    public static PersonasAutorizadas parseResult(JSONObject object) {
        PersonasAutorizadas personasAutorizadas = new PersonasAutorizadas();
        try {
            personasAutorizadas.setIdPer(object.getInt("IdPer"));
            // IdAluPer is read as a long. If it is absent, the remaining fields, including the
            // student, are never read.
            personasAutorizadas.setIdAluPer(object.getLong("IdAluPer"));
            if (!object.isNull("NombreApellidosPer"))
                personasAutorizadas.setNombreApellidosPer(object.getString("NombreApellidosPer"));
            if (!object.isNull("RelacionPer"))
                personasAutorizadas.setRelacionPer(object.getString("RelacionPer"));
            if (!object.isNull("DniPer"))
                personasAutorizadas.setDniPer(object.getString("DniPer"));
            if (!object.isNull("Telefono1Per"))
                personasAutorizadas.setTelefono1per(object.getString("Telefono1Per"));
            if (!object.isNull("Telefono2Per"))
                personasAutorizadas.setTelefono2per(object.getString("Telefono2Per"));

            if (object.optJSONObject("Alumno") != null)
                personasAutorizadas.setAlumno(ChildrenJsonParser.parseResult(object.getJSONObject("Alumno")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personasAutorizadas;
    }
}
