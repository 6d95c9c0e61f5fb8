/*
 * The project's small stand-in for com.github.javiersantos:AppUpdater (package
 * com.github.javiersantos.appupdater.enums), which Maven Central does not serve. Only what the app
 * calls, written from its call sites.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Where the latest version is looked up.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
