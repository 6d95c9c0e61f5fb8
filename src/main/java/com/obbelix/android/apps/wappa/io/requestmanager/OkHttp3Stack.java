/*
 * Carries out each Volley request with OkHttp: it builds an OkHttp request from the Volley one
 * (URL, merged headers, method and body), runs it synchronously on the calling thread, and
 * converts status, headers and body stream back into Volley's HttpResponse. setMethod chooses the
 * OkHttp method, and body supplies or creates the request body.
 */
package com.obbelix.android.apps.wappa.io.requestmanager;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HTTP stack over OkHttp 3, which can send a real PATCH and a DELETE with a body. Every
 * URL goes through HttpUtils.serverUrl, so the "wappa.server" setting reaches every request.
 */
public class OkHttp3Stack extends BaseHttpStack {

    /**
     * Shared base client; each call derives a copy with the request's timeouts, and copies made
     * with newBuilder share the base client's connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // Volley's timeout applies to each phase; 0 means no timeout for OkHttp as well.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(HttpUtils.serverUrl(request.getUrl()));

        // Headers the request itself supplies are put after the additional ones, so on a name
        // clash the request's value wins.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // OkHttp refuses a null value; such a header is left out.
            if (header.getValue() != null)
                builder.header(header.getKey(), header.getValue());
        }

        setMethod(builder, request);

        // execute blocks until the response headers arrive and throws IOException on a network
        // failure or timeout, which propagates to Volley.
        Response response = client.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }

        ResponseBody body = response.body();
        if (body == null)
            return new HttpResponse(response.code(), responseHeaders);
        // The body stream is handed over still open; OkHttp reports contentLength as -1 when the
        // server does not state a length.
        return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
    }

    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // Legacy method: POST when the request has a post body, GET otherwise.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null)
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                else
                    builder.get();
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE may go without a body, so body is asked for null rather than an empty
                // one.
                builder.delete(body(request, false));
                break;
            case Request.Method.POST:
                // OkHttp rejects POST, PUT and PATCH without a body, so these ask body for an
                // empty one when the request has none.
                builder.post(body(request, true));
                break;
            case Request.Method.PUT:
                builder.put(body(request, true));
                break;
            case Request.Method.PATCH:
                builder.patch(body(request, true));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body through the generic method builder.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * The request's body, or null (an empty body where the method needs one) when it has none.
     */
    private static RequestBody body(Request<?> request, boolean required) throws AuthFailureError {
        // Example: a PATCH whose getBody returns null gets a zero-byte body with no content type;
        // a DELETE in the same case gets null.
        byte[] body = request.getBody();
        if (body == null)
            return required ? RequestBody.create(null, new byte[0]) : null;
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
