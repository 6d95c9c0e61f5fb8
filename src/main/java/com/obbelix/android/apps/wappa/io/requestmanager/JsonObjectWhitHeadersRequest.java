package com.obbelix.android.apps.wappa.io.requestmanager;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request that also sends the nursery database name and any headers added with addHeader.
 * The response is parsed as a JSONObject, so an empty body (204) fails with a ParseError whose
 * cause is a JSONException; callers of PATCH and DELETE take that as success.
 */
public class JsonObjectWhitHeadersRequest extends JsonObjectRequest {

    /**
     * Header that carries the database name (urlServer) when it is not null.
     */
    public static final String DATABASE_HEADER = "X-Database";

    private final Map<String, String> mHeaders = new HashMap<>();

    /**
     * GET when jsonRequest is null, POST otherwise.
     */
    public JsonObjectWhitHeadersRequest(String urlServer, String url, JSONObject jsonRequest,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        setDatabase(urlServer);
    }

    public JsonObjectWhitHeadersRequest(String urlServer, int method, String url, JSONObject jsonRequest,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        setDatabase(urlServer);
    }

    private void setDatabase(String urlServer) {
        if (urlServer != null)
            mHeaders.put(DATABASE_HEADER, urlServer);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
