/*
 * Builds a Comentario from one JSON object, copying scalar fields and handing nested arrays and
 * objects to the child, worker, worker-remark and file parsers. Both ids are read unconditionally,
 * while every other key is skipped when absent or JSON null, so its field keeps its default. A
 * JSONException stops parsing at the point where it is thrown, and the partly filled object is
 * still returned. Other runtime exceptions propagate to the caller.
 */
package com.obbelix.android.apps.wappa.io.model;

import com.obbelix.android.apps.wappa.io.parser.ChildrenRemarkJsonParser;
import com.obbelix.android.apps.wappa.io.parser.FileJsonParser;
import com.obbelix.android.apps.wappa.io.parser.TrabajadorJsonParser;
import com.obbelix.android.apps.wappa.io.parser.WorkerRemarksJsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemarkJsonParser {

    /**
     * Always returns a Comentario and never null, even when IdCom is missing and nothing after it
     * was read.
     */
    public static Comentario parseResult(JSONObject json){

        Comentario comentario = new Comentario();
        Date date;
        java.text.SimpleDateFormat fmt;

        try {
            comentario.setIdCom(json.getLong("IdCom"));
            comentario.setIdTraCom(json.getLong("IdTraCom"));
            if (!json.isNull("TituloCom")) {
                comentario.setTituloCom(json.getString("TituloCom"));
            }
            if (!json.isNull("DescripcionCom")) {
                comentario.setDescripcionCom(json.getString("DescripcionCom"));
            }

            if (!json.isNull("Fecha_creacionCom")) {
                date = null;
                // Only the first 19 characters, the date and time up to whole seconds, are parsed,
                // and they are read as GMT. Anything after them, such as fractional seconds or an
                // offset, is ignored. A shorter string makes substring throw an exception that
                // neither catch here handles.
                fmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                try
                {
                    date = fmt.parse(json.getString("Fecha_creacionCom").substring(0, 19));
                } catch (ParseException e) {
                    // On a format mismatch date stays null, and that null is what gets stored.
                    e.printStackTrace();
                }
                comentario.setFecha_creacionCom(date);
            }

            if (!json.isNull("FechaCom")) {
                // The ISO text is parsed by Joda and converted to a Date. It is then truncated to
                // the start of its day in the device's default time zone, so the time of day is
                // dropped.
                date = DateUtils.truncate(new DateTime(org.joda.time.DateTime.parse(json.getString("FechaCom"))).toDate(),
                        java.util.Calendar.DATE);
                comentario.setFechaCom(date);
            }
            if (!json.isNull("NotificacionCom")) {
                comentario.setNotificacionCom(json.getBoolean("NotificacionCom"));
            }
            if (!json.isNull("MailCom")) {
                comentario.setMailCom(json.getBoolean("MailCom"));
            }
            // optJSONArray returns null when the key is missing or does not hold an array, so the
            // loop runs only for a real array. Each element must be a JSON object or the cast
            // fails outside the catch.
            if (!(json.optJSONArray("AlumnosComentarios") == null)) {
                List<com.obbelix.android.apps.wappa.io.model.AlumnosComentario> alumnosComentarios = new ArrayList<com.obbelix.android.apps.wappa.io.model.AlumnosComentario>();

                for (int i = 0; i < json.getJSONArray("AlumnosComentarios").length(); i++) {
                    com.obbelix.android.apps.wappa.io.model.AlumnosComentario remarkChild = ChildrenRemarkJsonParser.parseResult((JSONObject) json.getJSONArray("AlumnosComentarios").get(i));

                    alumnosComentarios.add(remarkChild);
                }
                comentario.setAlumnosComentarios(alumnosComentarios);
            }

            // The same guard covers the single nested worker object, which is parsed only when
            // present as an object.
            if (!(json.optJSONObject("Trabajadore") == null)) {
                Trabajadore remarkWorker = TrabajadorJsonParser.parseResult(json.getJSONObject("Trabajadore"));
                comentario.setTrabajadore(remarkWorker);
            }
            if (!(json.optJSONArray("TrabajadoresComentarios") == null)) {
                List<TrabajadoresComentario> trabajadoresComentarios = new ArrayList<TrabajadoresComentario>();

                for (int i = 0; i < json.getJSONArray("TrabajadoresComentarios").length(); i++) {
                    TrabajadoresComentario remarkWorker = WorkerRemarksJsonParser.parseResult((JSONObject) json.getJSONArray("TrabajadoresComentarios").get(i));

                    trabajadoresComentarios.add(remarkWorker);
                }
                comentario.setTrabajadoresComentarios(trabajadoresComentarios);
            }

            if (!(json.optJSONArray("Ficheros") == null)) {
                List<Fichero> ficheros = new ArrayList<Fichero>();
                for (int i = 0; i < json.getJSONArray("Ficheros").length(); i++) {
                    Fichero fichero = FileJsonParser.parseResult((JSONObject) json.getJSONArray("Ficheros").get(i));
                    ficheros.add(fichero);
                }
                comentario.setFicheros(ficheros);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return comentario;
    }
}
