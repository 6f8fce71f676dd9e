/*
 * Wraps the app's private SharedPreferences file behind one shared instance. Writes go through a
 * single editor and are applied on each call. Reads go straight to the preferences, so a value
 * just put is read back at once.
 */
package com.welrevex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrevex.app.Welrevex;

/**
 * The app's stored settings and session keys.
 */
public class Preferences {

    /**
     * Storage key under which setUserId and getUserId keep the user id.
     */
    private static final String USER_ID = "USERID";

    private static Preferences instance;

    private final Context context;

    private final SharedPreferences preferences;

    /**
     * One editor shared by every put; each put applies right away, so no change is left pending
     * between calls.
     */
    private final SharedPreferences.Editor editor;

    private Preferences(Context context) {
        this.context = context;
        // The file is named after the package, and MODE_PRIVATE keeps it to this app.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized Preferences getInstance() {
        // The instance is rebuilt whenever Welrevex.getInstance() returns a different application
        // object, so it never keeps the context of an earlier one.
        if (instance == null || instance.context != Welrevex.getInstance()) {
            instance = new Preferences(Welrevex.getInstance());
        }
        return instance;
    }

    // Each put is applied at once, so a value put is read back at once.
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each put has already applied its change, so calling this after them applies nothing new.
     */
    public void apply() {
        editor.apply();
    }

    public void setUserId(String userId) {
        putString(USER_ID, userId);
    }

    public String getUserId() {
        // Returns an empty string, not null, when no user id has been stored.
        return getString(USER_ID, "");
    }
}
