/*
 * Builds a thread category from the JSON typeid and typename fields; being Serializable, it can be
 * passed as an Intent or Bundle extra.
 */
package com.jalrarix.bbs.model;

import java.io.Serializable;

import org.json.JSONObject;

/** A thread category of a forum. */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeid;
    private String typename;

    public Tag(JSONObject json) {
        typeid = json.optString("typeid");
        typename = json.optString("typename");
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }
}
