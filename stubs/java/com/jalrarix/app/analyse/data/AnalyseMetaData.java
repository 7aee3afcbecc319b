// Stand-in for the HouseAnalyse analytics client's AnalyseMetaData (not served by any registry): the page being shown.
package com.jalrarix.app.analyse.data;

public class AnalyseMetaData {
    public final String page;

    public AnalyseMetaData(String page) {
        this.page = page;
    }
}
