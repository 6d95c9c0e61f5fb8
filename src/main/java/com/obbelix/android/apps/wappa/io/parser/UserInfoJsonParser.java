/*
 * Builds a UserInfo from JSON: the password, salt and terms flag when present, a required user
 * type and incorrect-login count, an optional last-password-change date, and a list of NurseryInfo
 * entries built inline from the Nurseries array. One SimpleDateFormat serves every date field, and
 * a JSONException or ParseException anywhere ends parsing with the object partly filled.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.NurseryInfo;
import com.obbelix.android.apps.wappa.io.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoJsonParser {

    public static UserInfo parseResult(JSONObject result) {

        // The pattern is day/month/year, a space, then 24-hour time, read in the default locale
        // and time zone; the surrounding DateTime is only converted straight back to a Date.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");

        UserInfo user = new UserInfo();

        try {
            if(!result.isNull("Password")) {
                user.setPassword(result.getString("Password"));
            }

            if(!result.isNull("Salt")) {
               user.setSalt(result.getString("Salt"));
            }

            if(!result.isNull("AcceptTermsOfUse")) {
                user.setTermsAccepted(result.getBoolean("AcceptTermsOfUse"));
            }

            user.setUserType(result.getInt("UserType"));

            // An empty string is skipped like null; any other text that does not match the pattern
            // throws ParseException, which skips CountIncorrectLogin and the nursery list.
            if(!result.isNull("LastChangePassword") && !result.getString("LastChangePassword").isEmpty()) {
                user.setLastChangePassword(new DateTime(df.parse(result.getString("LastChangePassword"))).toDate());
            }

            user.setCountIncorrectLogin(result.getInt("CountIncorrectLogin"));

            // Lista de guarderías de un usuario
            if(!result.isNull("Nurseries")) {
                JSONArray arr  = result.getJSONArray("Nurseries");

                List<NurseryInfo> nurseryInfoList = new ArrayList<NurseryInfo>();

                for (int i=0 ; i<arr.length(); i++) {

                    JSONObject ni = arr.getJSONObject(i);

                    NurseryInfo nurseryInfo = new NurseryInfo();

                    // Name, DatabaseName and UserId are required for each nursery; a missing one
                    // throws, and because setNurseryInfoList runs only after the loop, the whole
                    // list is then left unset.
                    nurseryInfo.setName(ni.getString("Name"));
                    nurseryInfo.setDatabase(ni.getString("DatabaseName"));
                    nurseryInfo.setUserId(ni.getLong("UserId"));

                    if(!ni.isNull("isDemo")) {
                        nurseryInfo.setIsDemo(ni.getBoolean("isDemo"));
                    }

                    if(!ni.isNull("NewChanges")) {
                        nurseryInfo.setNewChanges(ni.getBoolean("NewChanges"));
                    }

                    if(!ni.isNull("FechaAlta") && !ni.getString("FechaAlta").isEmpty()) {
                        nurseryInfo.setFechaAlta(new DateTime(df.parse(ni.getString("FechaAlta"))).toDate());
                    }

                    if(!ni.isNull("FechaBaja") && !ni.getString("FechaBaja").isEmpty()) {
                        nurseryInfo.setFechaBaja(new DateTime(df.parse(ni.getString("FechaBaja"))).toDate());
                    }

                    nurseryInfoList.add(nurseryInfo);
                }

                user.setNurseryInfoList(nurseryInfoList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return user;
    }
}
