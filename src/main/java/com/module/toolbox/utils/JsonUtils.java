/*
 * JSON helpers that create a new Gson on each call. Malformed input throws to the caller, and all
 * callers are serialized on the class lock.
 */
package com.module.toolbox.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtils {

    public synchronized static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public synchronized static Map<String, String> fromJsonToMap(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

}
