package com.jalrarix.bbs.v4.common.model;

import java.io.Serializable;

/** A residential community the user can bind (its forum id and name). */
public class Community implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fid;
    private String fname;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }
}
