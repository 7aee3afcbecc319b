package com.jalrarix.bbs.model;

import java.io.Serializable;

/** A province, city or district; pCode is the code of the level above. */
public class AreaBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String pCode;

    public AreaBean(String code, String name, String pCode) {
        this.code = code;
        this.name = name;
        this.pCode = pCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
