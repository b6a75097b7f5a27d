/*
 * Keeps one Gson behind a lazily created singleton and uses it to map JSON text onto a given
 * class.
 */
package com.android.cheyooh.util;

import com.google.gson.Gson;

/**
 * One shared Gson for reading JSON texts into beans.
 */
public class JsonParser {

    private static JsonParser instance;
    private final Gson gson = new Gson();

    private JsonParser() {
    }

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /** The bean of type clazz read from json; null for a null or empty text. */
    public <T> T fromJson(String json, Class<T> clazz) {
        // Malformed JSON or a mismatched type makes Gson throw JsonSyntaxException, which is not
        // caught here.
        return gson.fromJson(json, clazz);
    }
}
