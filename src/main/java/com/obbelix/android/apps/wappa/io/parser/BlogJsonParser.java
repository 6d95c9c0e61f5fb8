/*
 * Builds a Blog post from JSON by reading its ids, its optional title, text and image, two dates
 * and the nested worker and group objects. The modification date keeps its time and is read as
 * GMT, while the creation date is cut to its day in the device time zone. A JSONException stops
 * parsing and returns the partly filled post.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Blog;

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

public final class BlogJsonParser {
    public static Blog parseResult(JSONObject object) {
        Blog post = new Blog();
        try {

            // The id is read from IdBlo as a long. All three ids are required, so a missing one
            // skips every field after it.
            post.setIdPost(object.getLong("IdBlo"));
            post.setIdTraBlo(object.getLong("IdTraBlo"));
            post.setIdGruBlo(object.getInt("IdGruBlo"));

            if (!object.isNull("TituloBlo"))
                post.setTitlePost(object.getString("TituloBlo"));
            if (!object.isNull("TextoBlo"))
                post.setTextPost(object.getString("TextoBlo"));
            if (!object.isNull("ImagenBlo"))
                post.setImagePost(object.getString("ImagenBlo"));

            if (!object.isNull("Fecha_modificacionBlo")) {
                // Only the first 19 characters are parsed, which drops fractional seconds and any
                // offset: 08:15:30.123+02:00 is read as 08:15:30 GMT. The string must have at
                // least 19 characters. If parsing fails, the ParseException is caught and the date
                // is set to null.
                SimpleDateFormat inputDateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                inputDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date gDate = null;
                try {
                    gDate = inputDateformat.parse(object.getString("Fecha_modificacionBlo").substring(0, 19));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                post.setLastModifiedDate(gDate);
            }

            if (!object.isNull("FechaBlo")) {
                // Unlike the modification date above, this one loses its time and is set to
                // midnight in the device time zone.
                post.setCreatedDate(DateUtils.truncate(new DateTime(DateTime.parse(object.getString("FechaBlo"))).toDate(), Calendar.DATE));
            }

            if (object.optJSONObject("Trabajadore") != null)
                post.setTrabajadore(TrabajadorJsonParser.parseResult(object.getJSONObject("Trabajadore")));
            if (object.optJSONObject("Grupos") != null)
                post.setGrupos(GroupJsonParser.parseResult(object.getJSONObject("Grupos")));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }
}
