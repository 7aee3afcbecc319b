package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A comment on a photo; authorusername is the "回复了@name:" text of a reply. */
public class Comment {
    private String userid;
    private String username;
    private String content;
    private String authorusername;
    private long dateline;

    public Comment(JSONObject json) {
        userid = json.optString("userid");
        username = json.optString("username");
        content = json.optString("content");
        authorusername = json.optString("authorusername");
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

    public String getAuthorusername() {
        return authorusername;
    }

    public long getDateline() {
        return dateline;
    }
}
