/*
 * Reads one comment from a JSON object; missing text fields become empty strings, and a missing
 * dateline becomes 0.
 */
package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A comment on a photo. */
public class Comment {
    private String userid;
    private String username;
    private String content;
    private long dateline;

    public Comment(JSONObject json) {
        userid = json.optString("userid");
        username = json.optString("username");
        content = json.optString("content");
        // The comment list passes this value to TimeUtil.getBetween to show a relative time.
        dateline = json.optLong("dateline");
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public long getDateline() {
        return dateline;
    }
}
