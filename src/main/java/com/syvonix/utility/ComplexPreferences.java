/*
 * Wraps one named SharedPreferences file and one Editor created with it. putObject and clear only
 * stage changes on that editor, and nothing is written until commit. getObject reads the file
 * itself, so it sees a put only after commit.
 */
package com.syvonix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects in SharedPreferences as Gson JSON.
 */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        return new ComplexPreferences(context, name, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public <T> T getObject(String key, Class<T> type, T defaultValue) {
        String json = preferences.getString(key, null);
        // Only an absent key gives defaultValue; a stored null object comes back as null from
        // Gson.
        return json == null ? defaultValue : GSON.fromJson(json, type);
    }

    public ComplexPreferences clear() {
        editor.clear();
        return this;
    }

    public void commit() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
