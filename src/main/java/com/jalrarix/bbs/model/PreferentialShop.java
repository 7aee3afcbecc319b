/*
 * Reads a shop's id and name from JSON with optString, so a missing key yields an empty string
 * rather than an exception.
 */
package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A shop offering a discount. */
public class PreferentialShop {
    private String s_id;
    private String s_name;

    public PreferentialShop(JSONObject json) {
        s_id = json.optString("s_id");
        s_name = json.optString("s_name");
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }
}
