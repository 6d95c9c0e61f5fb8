/*
 * Builds a Trabajadore from one JSON object, copying scalar fields, parsing five timestamp fields
 * and turning six nested arrays into lists through the other parsers. IdTra, IdPerTra and
 * Login_incorrectoTra are read unconditionally, so a missing one throws a JSONException that skips
 * every later field; the catch prints it and the partly filled object is still returned. The
 * nested arrays can lead back here: TrabajadoresGruposJsonParser parses an embedded Trabajadore by
 * calling this method again, so recursion follows the depth of the JSON nesting.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Autorizacione;
import com.obbelix.android.apps.wappa.io.model.Comentario;
import com.obbelix.android.apps.wappa.io.model.Grupos;
import com.obbelix.android.apps.wappa.io.model.RemarkJsonParser;
import com.obbelix.android.apps.wappa.io.model.Trabajadore;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresComentario;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresGrupos;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresPrivilegio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrabajadorJsonParser {

    public static Trabajadore parseResult(JSONObject result) {

        Trabajadore res = new Trabajadore();

        try{
            // IdTra and IdPerTra are required; if either is missing, the catch below is reached
            // before any other field is set.
            res.setIdTra(result.getLong("IdTra"));

            res.setIdPerTra(result.getInt("IdPerTra"));

            // Each optional field below is copied only when the key exists with a non-null value;
            // isNull is true both for an absent key and for JSON null, so in either case the
            // setter is not called and the field keeps its initial value.
            if(!result.isNull("GuidTra")) {
                res.setGuidTra(result.getString("GuidTra"));
            }

            if(!result.isNull("DniTra")) {
                res.setDniTra(result.getString("DniTra"));
            }

            if(!result.isNull("NombreTra")) {
                res.setNombreTra(result.getString("NombreTra"));
            }

            if(!result.isNull("Apellido1Tra")) {
                res.setApellido1tra(result.getString("Apellido1Tra"));
            }

            if(!result.isNull("Apellido2Tra")) {
                res.setApellido2tra(result.getString("Apellido2Tra"));
            }

            if(!result.isNull("DireccionTra")) {
                res.setDireccionTra(result.getString("DireccionTra"));
            }

            if(!result.isNull("NumeroTra")) {
                res.setNumeroTra(result.getString("NumeroTra"));
            }

            if(!result.isNull("PisoTra")) {
                res.setPisoTra(result.getString("PisoTra"));
            }

            if(!result.isNull("CpTra")) {
                res.setCpTra(result.getString("CpTra"));
            }

            if(!result.isNull("PoblacionTra")) {
                res.setPoblacionTra(result.getString("PoblacionTra"));
            }

            if(!result.isNull("IdProTra")) {
                res.setIdProTra(result.getInt("IdProTra"));
            }

            if(!result.isNull("NacionalidadTra")) {
                res.setNacionalidadTra(result.getString("NacionalidadTra"));
            }

            if(!result.isNull("TelefonoTra")) {
                res.setTelefonoTra(result.getString("TelefonoTra"));
            }

            if(!result.isNull("MovilTra")) {
                res.setMovilTra(result.getString("MovilTra"));
            }

            if(!result.isNull("Telefono_trabajoTra")) {
                res.setTelefono_trabajoTra(result.getString("Telefono_trabajoTra"));
            }

            if(!result.isNull("Fecha_nacimientoTra")) {
                // The birth date goes through Joda-Time's ISO parser and is truncated to midnight
                // in the default time zone, so only the date is kept; text Joda rejects raises an
                // unchecked exception not caught here.
                res.setFecha_nacimientoTra(DateUtils.truncate(new DateTime(DateTime.parse(result.getString("Fecha_nacimientoTra"))).toDate(), Calendar.DATE));
            }

            if(!result.isNull("SexoTra")) {
                res.setSexoTra(result.getString("SexoTra"));
            }

            if(!result.isNull("EmailTra")) {
                res.setEmailTra(result.getString("EmailTra"));
            }

            if(!result.isNull("ImagenTra")) {
                res.setImagenTra(result.getString("ImagenTra"));
            }

            if(!result.isNull("Device_tokenTra")) {
                res.setDevice_tokenTra(result.getString("Device_tokenTra"));
            }

            if(!result.isNull("Device_typeTra")) {
                res.setDevice_typeTra(result.getString("Device_typeTra"));
            }

            // Fecha
            Date date;
            SimpleDateFormat dateFormat, formatter;
            if(!result.isNull("Last_loginTra")) {
                // The pattern has no zone or fraction, and the formatter is set to GMT, so the
                // text is read as UTC. Only the first 19 characters, the yyyy-MM-ddTHH:mm:ss part,
                // are parsed: a value ending in fractional seconds or an offset has that tail
                // dropped, so any offset is ignored rather than applied.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                formatter = dateFormat;
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = null;
                try {
                    // A value shorter than 19 characters makes substring throw
                    // StringIndexOutOfBoundsException, which neither catch handles; a
                    // ParseException is caught here and leaves date null.
                    date = formatter.parse(result.getString("Last_loginTra").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // This runs even when parsing failed, so the field is then set to null.
                res.setLast_loginTra(date);
            }

            if(!result.isNull("PasswordTra")) {
                res.setPasswordTra(result.getString("PasswordTra"));
            }

            if(!result.isNull("SaltTra")) {
                res.setSaltTra(result.getString("SaltTra"));
            }

            if(!result.isNull("Fecha_altaTra")) {
                // Same GMT, 19-character parsing as Last_loginTra.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                formatter = dateFormat;
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = null;
                try {
                    date = formatter.parse(result.getString("Fecha_altaTra").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                res.setFecha_altaTra(date);
            }

            if(!result.isNull("Fecha_bajaTra")) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                formatter = dateFormat;
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = null;
                try {
                    date = formatter.parse(result.getString("Fecha_bajaTra").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                res.setFecha_bajaTra(date);
            }

            if(!result.isNull("TerminosTra")) {
                res.setTerminosTra(result.getBoolean("TerminosTra"));
            }

            // Login_incorrectoTra is required and sits between the date blocks, so when it is
            // missing, Fecha_PasswordTra and all six nested lists are skipped even though the
            // earlier fields were already set.
            res.setLogin_incorrectoTra(result.getInt("Login_incorrectoTra"));

            if(!result.isNull("Fecha_PasswordTra")) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                formatter = dateFormat;
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = null;
                try {
                    date = formatter.parse(result.getString("Fecha_PasswordTra").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                res.setFecha_PasswordTra(date);
            }

            // Autorizaciones
            JSONArray obj_array_composed = result.optJSONArray("Autorizaciones");
            if(obj_array_composed != null) {
                List<Autorizacione> str_aut = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("Autorizaciones").length();  i++) {
                    str_aut.add(AuthorizationsJsonParser.parseResult((JSONObject) result.getJSONArray("Autorizaciones").get(i)));
                }
                res.setAutorizaciones(str_aut);
            }

            // Comentarios
            obj_array_composed = result.optJSONArray("Comentarios");
            if(obj_array_composed != null) {
                List<Comentario> str_com = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("Comentarios").length();  i++) {
                    // RemarkJsonParser is imported from the model package, not from this parser
                    // package.
                    str_com.add(RemarkJsonParser.parseResult((JSONObject) result.getJSONArray("Comentarios").get(i)));
                }
                res.setComentarios(str_com);
            }

            // Grupos
            obj_array_composed = result.optJSONArray("Grupos");
            if(obj_array_composed != null) {
                List<Grupos> str_gru = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("Grupos").length();  i++) {
                    str_gru.add(GroupJsonParser.parseResult((JSONObject) result.getJSONArray("Grupos").get(i)));
                }
                res.setGrupos(str_gru);
            }

            // TrabajadoresComentario
            obj_array_composed = result.optJSONArray("TrabajadoresComentarios");
            if(obj_array_composed != null) {
                List<TrabajadoresComentario> str_tdc = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("TrabajadoresComentarios").length();  i++) {
                    // WorkerRemarksJsonParser catches its own JSONException, so a malformed
                    // element becomes a partly filled entry rather than ending this loop.
                    str_tdc.add(WorkerRemarksJsonParser.parseResult((JSONObject) result.getJSONArray("TrabajadoresComentarios").get(i)));
                }
                res.setTrabajadoresComentarios(str_tdc);
            }

            // TrabajadoresPrivilegios
            obj_array_composed = result.optJSONArray("TrabajadoresPrivilegios");
            if(obj_array_composed != null) {
                List<TrabajadoresPrivilegio> str_tdp = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("TrabajadoresPrivilegios").length();  i++) {
                    str_tdp.add(WorkerPrivilegeJsonParser.parseResult((JSONObject) result.getJSONArray("TrabajadoresPrivilegios").get(i)));
                }
                res.setTrabajadoresPrivilegios(str_tdp);
            }

            // TrabajadoresGrupos
            obj_array_composed = result.optJSONArray("TrabajadoresGrupos");
            if(obj_array_composed != null) {
                List<TrabajadoresGrupos> str_tdg = new ArrayList<>();
                for (int i=0; i<result.getJSONArray("TrabajadoresGrupos").length();  i++) {
                    // TrabajadoresGruposJsonParser calls back into this method for any Trabajadore
                    // embedded in an element, so a worker whose group entries embed the same
                    // worker is parsed again at each level of nesting.
                    str_tdg.add(TrabajadoresGruposJsonParser.parseResult((JSONObject) result.getJSONArray("TrabajadoresGrupos").get(i)));
                }
                res.setTrabajadoresGrupos(str_tdg);
            }

        } catch  (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
