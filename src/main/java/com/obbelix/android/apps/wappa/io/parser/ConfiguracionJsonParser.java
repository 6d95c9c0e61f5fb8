/*
 * Converts a settings JSON object into a Configuracion: one required integer id, one optional
 * integer, and ten optional boolean switches. Each optional key is read only when it is present
 * and not null, so an absent switch keeps whatever default Configuracion gives it. A JSONException
 * from any read stops the remaining reads and is printed, and the object is still returned.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Configuracion;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfiguracionJsonParser {

    public static Configuracion parseResult(JSONObject jsonObject) {

        Configuracion obj = new Configuracion();

        try {

            // IdSet is read without a guard, so if it is missing, every later field is skipped.
            obj.setIdSet(jsonObject.getInt("IdSet"));
            if (jsonObject.isNull("IdGuaSet") == false) {
                obj.setIdGuaSet(jsonObject.getInt("IdGuaSet"));
            }
            if (jsonObject.isNull("EducadorRootSet") == false) {
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any
                // letter case; any other value throws and ends parsing, which leaves the later
                // switches unset.
                obj.setEducadorRootSet(jsonObject.getBoolean("EducadorRootSet"));
            }
            if (jsonObject.isNull("Sabados_abiertoSet") == false) {
                obj.setSabados_abiertoSet(jsonObject.getBoolean("Sabados_abiertoSet"));
            }
            if (jsonObject.isNull("CalificacionesSet") == false) {
                obj.setCalificacionesSet(jsonObject.getBoolean("CalificacionesSet"));
            }
            if (jsonObject.isNull("AutorizacionesSet") == false) {
                obj.setAutorizacionesSet(jsonObject.getBoolean("AutorizacionesSet"));
            }
            if (jsonObject.isNull("MensajesSet") == false) {
                obj.setMensajeSet(jsonObject.getBoolean("MensajesSet"));
            }
            if (jsonObject.isNull("BlogSet") == false) {
                obj.setBlogSet(jsonObject.getBoolean("BlogSet"));
            }
            if (jsonObject.isNull("ControlDiarioSet") == false) {
                obj.setControlDiarioSet(jsonObject.getBoolean("ControlDiarioSet"));
            }
            if (jsonObject.isNull("ActividadesSet") == false) {
                obj.setActividadesSet(jsonObject.getBoolean("ActividadesSet"));
            }
            if (jsonObject.isNull("ComedorSet") == false) {
                obj.setComedorSet(jsonObject.getBoolean("ComedorSet"));
            }
            if (jsonObject.isNull("NotificacionesSet") == false) {
                obj.setNotificacionesSet(jsonObject.getBoolean("NotificacionesSet"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
