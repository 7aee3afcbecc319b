package com.jalrarix.core.util;

/** Paging state of a list: the page being loaded, the page size, and whether it is a refresh. */
public class RefreshInfo {
    public int page;
    public boolean refresh;
    private int avgpage = 20;

    public boolean isRefresh() {
        return refresh;
    }

    public int getAvgpage() {
        return avgpage;
    }

    public void setAvgpage(int avgpage) {
        this.avgpage = avgpage;
    }
}
