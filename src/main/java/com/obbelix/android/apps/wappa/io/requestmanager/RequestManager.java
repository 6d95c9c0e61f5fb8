package com.obbelix.android.apps.wappa.io.requestmanager;

import android.content.Context;

/**
 * Owns the one RequestProxy of the app. Created only by initInstance, which the Application calls
 * at start; getInstance returns null before that.
 */
public final class RequestManager {

    static private RequestManager instance;

    private final RequestProxy mRequestProxy;

    public static void initInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
    }

    public static RequestManager getInstance() {
        return instance;
    }

    private RequestManager(Context context) {
        mRequestProxy = new RequestProxy(context);
    }

    public RequestProxy doRequest() {
        return mRequestProxy;
    }
}
