/*
 * The project's small stand-in for org.jraf:android-activitylifecyclecallbacks-compat (package
 * org.jraf.android.util.activitylifecyclecallbackscompat), which Maven Central does not serve.
 * Only what the app calls, written from its call sites.
 */
package org.jraf.android.util.activitylifecyclecallbackscompat;

import android.app.Activity;

/**
 * Hand dispatch of activity lifecycle events for platforms older than ICS. Activities call it only
 * when ApplicationHelper.PRE_ICS is true; from ICS on the platform delivers these events itself.
 */
public class MainLifecycleDispatcher {

    private static final MainLifecycleDispatcher INSTANCE = new MainLifecycleDispatcher();

    public static MainLifecycleDispatcher get() {
        return INSTANCE;
    }

    private MainLifecycleDispatcher() {
    }

    /**
     * Nothing in this app registers pre-ICS callbacks, so there is nobody to tell.
     */
    public void onActivityPaused(Activity activity) {
    }
}
