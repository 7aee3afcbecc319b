package com.jalrarix.bbs;

/** Constants shared by the app's screens. */
public class BbsConstans {
    /** Items of the long-press menu of a list row. */
    public static final String[] editMenu = {"删除", "取消"};
}
