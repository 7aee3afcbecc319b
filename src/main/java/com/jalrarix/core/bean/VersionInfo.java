package com.jalrarix.core.bean;

/** App version, as installed or as the version service reports it (JSON keys = field names). */
public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String apkFileUrl;
    private String versionNote;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionNote() {
        return versionNote;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }
}
