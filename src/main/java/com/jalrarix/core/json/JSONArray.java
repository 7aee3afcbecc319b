/*
 * Wraps the platform org.json array so callers see only this package's JSONObject and
 * JSONException types. Each call forwards to the wrapped array and converts org.json's exception.
 */
package com.jalrarix.core.json;

/** A JSON array, over the platform's org.json. */
public class JSONArray {
    private final org.json.JSONArray json;

    public JSONArray(String source) throws JSONException {
        try {
            json = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            // Only the message is carried into the package's JSONException, not the original
            // exception.
            throw new JSONException(e.getMessage());
        }
    }

    public int length() {
        return json.length();
    }

    public String getString(int index) throws JSONException {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            // The child wraps the same org.json object the array holds, so a put through it
            // changes this array's content too.
            return new JSONObject(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
