/*
 * Wraps the answer of a thread lookup: the result code and, only when "data" is a JSON object, a
 * Thread built from it.
 */
package com.jalrarix.bbs.model;

import com.jalrarix.bbs.v4.common.model.Thread;

import org.json.JSONObject;

/** Answer of forum.getThreadInfoByID: a result code and the thread. */
public class NoticeThread {
    private int result;
    private Thread data;

    public NoticeThread(JSONObject json) {
        result = json.optInt("result");
        JSONObject thread = json.optJSONObject("data");
        // If "data" is missing or not an object, data stays null, so callers must check getData
        // before using it.
        if (thread != null) {
            data = new Thread(thread);
        }
    }

    public int getResult() {
        return result;
    }

    public Thread getData() {
        return data;
    }
}
