package com.jalrarix.core.sop;

/** The WeChat app id that sharing registers with. */
public class Constants {
    public static String WEIXIN_APP_ID = "njbbs";

    public static void setWEIXIN_APP_ID(String appId) {
        WEIXIN_APP_ID = appId;
    }
}
