package com.jalrarix.core.bean.common;

/** The API's usual answer {"result":1,"msg":"...","data":...}; data keeps nested JSON as its text. */
public class CommonResultInfo {
    private int result;
    private String msg;
    private String data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
