package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A result code and message answered by the "new.*" calls. */
public class ResultDataInfo<T> {
    private int result;
    private String msg;
    private JSONObject data;

    public ResultDataInfo(JSONObject json) {
        result = json.optInt("result");
        msg = json.optString("msg");
        data = json.optJSONObject("data");
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    /** The "data" object of the answer (a User's fields for the third-party login calls), or null. */
    public JSONObject getData() {
        return data;
    }
}
