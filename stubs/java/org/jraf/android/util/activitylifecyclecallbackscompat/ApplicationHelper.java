/*
 * The project's small stand-in for org.jraf:android-activitylifecyclecallbacks-compat (package
 * org.jraf.android.util.activitylifecyclecallbackscompat), which Maven Central does not serve.
 * Only what the app calls, written from its call sites.
 */
package org.jraf.android.util.activitylifecyclecallbackscompat;

import android.os.Build;

public class ApplicationHelper {

    /**
     * True before Ice Cream Sandwich (API 14), where the platform had no activity lifecycle
     * callbacks. False on every API level this app runs on.
     */
    public static final boolean PRE_ICS = Build.VERSION.SDK_INT < 14;
}
