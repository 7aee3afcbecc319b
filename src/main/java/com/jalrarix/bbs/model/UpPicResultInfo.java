package com.jalrarix.bbs.model;

import java.util.List;

/** Answer of an image upload: a result code and the URLs of the stored images. */
public class UpPicResultInfo {
    private int result;
    private List<String> data;

    public int getResult() {
        return result;
    }

    public List<String> getData() {
        return data;
    }
}
