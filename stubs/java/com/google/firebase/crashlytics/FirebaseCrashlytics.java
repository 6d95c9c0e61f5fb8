/*
 * The project's stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), with only the
 * members the app calls. The served versions need a newer firebase-common than firebase-messaging 20.1.5 and
 * Google's crash-report servers, which cannot be had here: this one drops the user id and keys.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }

    public void setCustomKey(String key, String value) {
    }
}
