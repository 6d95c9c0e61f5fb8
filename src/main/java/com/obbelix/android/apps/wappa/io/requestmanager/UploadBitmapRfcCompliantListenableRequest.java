/*
 * Builds a single-part multipart/form-data upload from a bitmap: getBodyContentType announces the
 * boundary, getBody writes the part header, the PNG bytes and the closing delimiter with that same
 * boundary, and parseNetworkResponse decodes the reply to text for deliverResponse.
 */
package com.obbelix.android.apps.wappa.io.requestmanager;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Uploads a bitmap as a PNG file in a multipart/form-data body (RFC 7578): one part named "file"
 * with the given file name. The response text goes to the listener.
 */
public class UploadBitmapRfcCompliantListenableRequest extends Request<String> {

    private static final String CRLF = "\r\n";

    private final Response.Listener<String> mListener;
    private final Bitmap mBitmap;
    private final String mFileName;
    /**
     * Fixed at construction, so the header from getBodyContentType and the delimiters in getBody
     * use the same value.
     */
    private final String mBoundary = "WappaBoundary" + System.currentTimeMillis();

    public UploadBitmapRfcCompliantListenableRequest(int method, String url, Response.Listener<String> listener,
                                                     Response.ErrorListener errorListener, Bitmap bitmap, String fileName) {
        super(method, url, errorListener);
        mListener = listener;
        mBitmap = bitmap;
        mFileName = fileName;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Opening delimiter, part headers, then a blank line (two CRLFs) before the file bytes.
        write(body, "--" + mBoundary + CRLF
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFileName + "\"" + CRLF
                + "Content-Type: image/png" + CRLF + CRLF);
        // The bitmap is encoded again on every getBody call; PNG is lossless, so the quality value
        // 100 does not change the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
        // The CRLF before the closing delimiter belongs to the delimiter, not to the file data.
        write(body, CRLF + "--" + mBoundary + "--" + CRLF);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Without a charset in Content-Type, Volley's parseCharset falls back to ISO-8859-1.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null)
            mListener.onResponse(response);
    }
}
