/*
 * Notification record filled by loadJson, the BaseModel hook, rather than by a constructor. Each
 * value is read with optString or optLong, giving an empty string for a missing text key and 0 for
 * a missing or non-numeric dateline. type and messageread are kept as the raw strings the server
 * sent, and callers compare against them.
 */
package com.jalrarix.bbs.model;

import com.jalrarix.bbs.v4.common.model.BaseModel;

import org.json.JSONObject;

/** A notification: a reply to a thread, or a like / comment on one of the user's photos. */
public class Notice extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String noticeid;
    private String type;
    private String contentid;
    private String threadid;
    private String message;
    private String fromusername;
    private String messageread;
    private long dateline;

    @Override
    public void loadJson(JSONObject json) {
        noticeid = json.optString("noticeid");
        type = json.optString("type");
        contentid = json.optString("contentid");
        threadid = json.optString("threadid");
        message = json.optString("message");
        fromusername = json.optString("fromusername");
        messageread = json.optString("messageread");
        dateline = json.optLong("dateline");
    }

    public String getNoticeid() {
        return noticeid;
    }

    public String getType() {
        return type;
    }

    public String getContentid() {
        return contentid;
    }

    public String getThreadid() {
        return threadid;
    }

    public String getMessage() {
        return message;
    }

    public String getFromusername() {
        return fromusername;
    }

    public String getMessageread() {
        return messageread;
    }

    public long getDateline() {
        return dateline;
    }
}
