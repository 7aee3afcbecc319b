/*
 * Model of one forum thread filled from JSON by loadJson, either through the JSON constructor or
 * on an object made empty and filled later. The author is built from the same JSON object. Missing
 * numbers read as 0 and missing strings as "", except isfirst and url, which become null when
 * absent or JSON null.
 */
package com.jalrarix.bbs.v4.common.model;

import org.json.JSONObject;

/** A forum thread as the lists show it; the author's fields sit on the same JSON object. */
public class Thread extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String tid;
    private int fid;
    private int isfav;
    private String isfirst;
    private String url;
    public String subject;
    public String fname;
    public String replies;
    public long dateline;
    public int power;
    public Author author;

    public Thread() {
    }

    public Thread(JSONObject json) {
        loadJson(json);
    }

    @Override
    public void loadJson(JSONObject json) {
        // Author reads its fields from this thread's own JSON object, not from a nested one.
        author = new Author(json);
        tid = json.optString("tid");
        fid = json.optInt("fid");
        isfav = json.optInt("isfav");
        // isNull is checked first so these two fields can be null, which lets callers tell an
        // absent value from an empty one.
        isfirst = json.isNull("isfirst") ? null : json.optString("isfirst");
        url = json.isNull("url") ? null : json.optString("url");
        subject = json.optString("subject");
        fname = json.optString("fname");
        replies = json.optString("replies");
        dateline = json.optLong("dateline");
        power = json.optInt("power");
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getSubject() {
        return subject;
    }

    public String getFname() {
        return fname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public int getPower() {
        return power;
    }

    public String getIsfirst() {
        return isfirst;
    }
}
