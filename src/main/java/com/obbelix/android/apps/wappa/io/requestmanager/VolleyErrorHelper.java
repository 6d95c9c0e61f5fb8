/*
 * Maps each Volley error class to a string resource, and for server and authentication errors
 * first tries the message found in the response body.
 */
package com.obbelix.android.apps.wappa.io.requestmanager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Turns a Volley error into text for the user.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getString(R.string.request_error_timeout);
        } else if (error instanceof NetworkError) {
            // Also NoConnectionError: no network or the server cannot be reached.
            return context.getString(R.string.request_error_network);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            // Example: a 404 with body {"odata.error":{"message":{"value":"Not found"}}} returns
            // Not found; a body that is not such JSON falls back to the generic server message.
            String message = getServerMessage(error.networkResponse);
            return message != null ? message : context.getString(R.string.request_error_server);
        } else if (error instanceof ParseError) {
            return context.getString(R.string.request_error_parse);
        }
        return context.getString(R.string.request_error_generic);
    }

    /**
     * The text of an OData error body, {"odata.error":{"message":{"value":"..."}}}, or null.
     */
    private static String getServerMessage(NetworkResponse response) {
        if (response == null || response.data == null)
            return null;
        try {
            // The body is decoded as UTF-8 whatever charset the response headers name.
            JSONObject body = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            // getJSONObject throws when a level is missing, which is caught below and gives null;
            // optString gives an empty string when value is missing, which is also mapped to null.
            String message = body.getJSONObject("odata.error").getJSONObject("message").optString("value");
            return message.isEmpty() ? null : message;
        } catch (Exception e) {
            return null;
        }
    }
}
