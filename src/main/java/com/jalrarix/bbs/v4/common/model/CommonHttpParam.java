package com.jalrarix.bbs.v4.common.model;

/** The {"result","msg","data"} answer whose data is of type T (filled by bbs.v4.util.ReflectUtil). */
public class CommonHttpParam<T> {
    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
