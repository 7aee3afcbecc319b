package com.jalrarix.bbs.model;

import java.io.Serializable;

/** A province, city or district (the callers pass the code of the level above too; nothing reads it). */
public class AreaBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public AreaBean(String code, String name, String pCode) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
