/*
 * The project's small stand-in for com.github.javiersantos:AppUpdater (package
 * com.github.javiersantos.appupdater), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Checks the app store for a newer version and tells the user about it. There is no app store
 * here: the store stand-in always answers that the installed version is the latest, so start()
 * never shows anything.
 */
public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    /**
     * Shows an available update only every given number of checks.
     */
    public AppUpdater showEvery(int times) {
        return this;
    }

    /**
     * Text of the "do not show again" button; null leaves the button out.
     */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    /**
     * Asks the store for the latest version. The store stand-in answers "no update", so there is
     * nothing to display.
     */
    public void start() {
    }
}
