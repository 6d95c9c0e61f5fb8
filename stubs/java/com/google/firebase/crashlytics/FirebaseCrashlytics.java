/*
 * The project's stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), with only the
 * members the app calls. The served versions need a newer firebase-common than firebase-messaging 20.1.5 and
 * Google's crash-report servers, which cannot be had here: this one keeps the user id and keys on the device.
 */
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new HashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
