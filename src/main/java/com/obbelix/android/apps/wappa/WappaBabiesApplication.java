package com.obbelix.android.apps.wappa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;

/**
 * The application: creates the shared context and the request layer at start, and keeps track of
 * the screen in front so the push service can choose between a system notification and an in-app
 * broadcast.
 */
public class WappaBabiesApplication extends Application {

    /**
     * The last resumed activity, or null when none is alive.
     */
    public Activity currentActivity = null;

    /**
     * True while the activity in front is paused (the app is in the background).
     */
    public boolean applicationOnPause = false;

    @Override
    public void onCreate() {
        super.onCreate();

        WappaBabiesContext.initInstance();
        RequestManager.initInstance(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                applicationOnPause = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                applicationOnPause = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // With no activity left the app is closed, not paused.
                if (currentActivity == activity) {
                    currentActivity = null;
                    applicationOnPause = false;
                }
            }
        });
    }
}
