package com.obbelix.android.apps.wappa.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server addresses. The hosts written in the code can be pointed at another server with the
 * system property "wappa.server" (for example http://127.0.0.1:8765); when it is unset every URL
 * stays as written.
 */
public class HttpUtils {

    private static final String API_HOST = "https://api.nursery.example";
    private static final String WEB_HOST = "https://www.wappababies.net";

    /**
     * Moves a URL on one of the app's own hosts to the same path on the "wappa.server" base. Any
     * other URL, or every URL when the setting is unset, comes back unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("wappa.server");
        if (url == null || server == null || server.isEmpty())
            return url;
        if (server.endsWith("/"))
            server = server.substring(0, server.length() - 1);
        for (String host : new String[]{API_HOST, WEB_HOST}) {
            if (url.startsWith(host) && (url.length() == host.length() || "/?".indexOf(url.charAt(host.length())) >= 0))
                return server + url.substring(host.length());
        }
        return url;
    }

    /**
     * Logo of the nursery whose database is bbdd, for example ".../files/db1/logo.png".
     */
    public static String logoPathUrl(String bbdd) {
        return serverUrl(API_HOST + "/files/" + encode(bbdd) + "/logo.png");
    }

    /**
     * URL of a stored file path such as "/db1/3/pets/pet_42.jpg", each segment URL-encoded. A null
     * path gives null, which image views take as "no image".
     */
    public static String encodePathUrl(String path) {
        if (path == null)
            return null;
        StringBuilder url = new StringBuilder(API_HOST + "/files");
        for (String segment : path.split("/")) {
            if (!segment.isEmpty())
                url.append('/').append(encode(segment));
        }
        return serverUrl(url.toString());
    }

    /**
     * The same file URL for a notification image, naming the database and the relative who
     * receives it as query parameters (a missing value is left out).
     */
    public static String encodePathUrl(String image, String bbdd, String guidFam) {
        String url = encodePathUrl(image);
        if (url == null)
            return null;
        String separator = "?";
        if (bbdd != null) {
            url += separator + "bbdd=" + encode(bbdd);
            separator = "&";
        }
        if (guidFam != null)
            url += separator + "guidFam=" + encode(guidFam);
        return url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
