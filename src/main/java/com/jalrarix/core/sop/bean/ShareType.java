/*
 * Lists the kinds of shareable content, each holding a lowercase label that toString returns in
 * place of the constant name.
 */
package com.jalrarix.core.sop.bean;

public enum ShareType {
    VIDEO("video"), IMG("img"), TXT("text"), MUSIC("music"), WEBPAGE("webpage"), APPDATA("appdata"), EMOJI("emoji"), VOICE("voice");

    private String name;

    ShareType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
