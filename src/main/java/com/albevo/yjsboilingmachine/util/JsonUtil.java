/*
 * Every newInstance call returns a fresh wrapper with its own Gson, so no state is shared between
 * callers.
 */
package com.albevo.yjsboilingmachine.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversion to and from JSON text.
 */
public class JsonUtil {

    private final Gson gson = new Gson();

    public static JsonUtil newInstance() {
        return new JsonUtil();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Use this overload for generic types such as a list of entities, which a Class cannot
     * express.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
