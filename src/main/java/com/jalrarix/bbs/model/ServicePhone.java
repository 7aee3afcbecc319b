/*
 * Reads a name and phone number from a JSON object with optString; absent keys become empty
 * strings.
 */
package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A service phone number. */
public class ServicePhone {
    private String name;
    private String phone;

    public ServicePhone(JSONObject json) {
        name = json.optString("name");
        phone = json.optString("phone");
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
