/*
 * The project's stand-in for com.google.firebase:firebase-perf (FirebasePerfUrlConnection), with only the
 * member the app calls. The one served version cannot be resolved beside firebase-messaging 20.1.5; this
 * one fetches the URL for real, without sending timings to Google's servers, and answers with the body's
 * stream as URL.getContent() does on Android.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static Object getContent(URL url) throws IOException {
        return url.openStream();
    }
}
