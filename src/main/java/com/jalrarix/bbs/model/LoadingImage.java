package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A custom splash image and the last day (yyyyMMdd) it is shown. */
public class LoadingImage {
    private String img_url;
    private String deadline;

    public LoadingImage(JSONObject json) {
        img_url = json.optString("img_url");
        deadline = json.optString("deadline");
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getDeadline() {
        return deadline;
    }
}
