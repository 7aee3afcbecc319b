/*
 * Wraps the platform org.json object and rethrows its exceptions as this package's JSONException.
 * HttpAPIAdapter parses response bodies with it before ReflectUtil copies them into objects.
 */
package com.jalrarix.core.json;

import java.util.Map;

/** A JSON object, over the platform's org.json. */
public class JSONObject {
    private final org.json.JSONObject json;

    /**
     * Package-private so JSONArray can wrap an object it already holds, without reparsing it.
     */
    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject(String source) throws JSONException {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Built from the map's entries and declares no JSONException, unlike the string constructor.
     */
    public JSONObject(Map<?, ?> map) {
        json = new org.json.JSONObject(map);
    }

    public boolean has(String name) {
        return json.has(name);
    }

    /** The value; a nested object or array prints as its JSON text. */
    public Object get(String name) throws JSONException {
        try {
            // Returns org.json's own value types, so a nested object comes back as an
            // org.json.JSONObject, not this wrapper.
            return json.get(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String getString(String name) throws JSONException {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * org.json converts where it can, so a string such as "12" reads as 12; a missing or
     * non-numeric value throws.
     */
    public int getInt(String name) throws JSONException {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public long getLong(String name) throws JSONException {
        try {
            return json.getLong(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            json.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        // Returning this lets puts be chained, as in o.put("a", 1).put("b", 2).
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
