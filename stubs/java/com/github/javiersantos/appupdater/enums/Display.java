/*
 * The project's small stand-in for com.github.javiersantos:AppUpdater (package
 * com.github.javiersantos.appupdater.enums), which Maven Central does not serve. Only what the app
 * calls, written from its call sites.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * How an available update is shown.
 */
public enum Display {
    DIALOG
}
