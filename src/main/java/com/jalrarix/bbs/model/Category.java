package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A category of service phones, flea-market items or preferential shops. */
public class Category {
    private String c_id;
    private String c_name;

    public Category(JSONObject json) {
        c_id = json.optString("c_id");
        c_name = json.optString("c_name");
    }

    public String getC_id() {
        return c_id;
    }

    public String getC_name() {
        return c_name;
    }
}
