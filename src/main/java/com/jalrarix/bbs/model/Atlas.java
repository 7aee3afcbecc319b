/*
 * One JSON-backed record serves three kinds of items. Each instance fills all six fields, and
 * optString leaves the fields unused by its role as empty strings. Tag views use tagid and
 * tagname, event views use activeid and titletag, and photo tiles use images.
 */
package com.jalrarix.bbs.model;

import org.json.JSONObject;

/** A photo of the photo wall, a photo tag (tagid/tagname) or an event tag (activeid/titletag). */
public class Atlas {
    private String contentid;
    private String images;
    private String tagid;
    private String tagname;
    private String activeid;
    private String titletag;

    public Atlas(JSONObject json) {
        contentid = json.optString("contentid");
        images = json.optString("images");
        tagid = json.optString("tagid");
        tagname = json.optString("tagname");
        activeid = json.optString("activeid");
        titletag = json.optString("titletag");
    }

    public String getContentid() {
        return contentid;
    }

    public String getImages() {
        return images;
    }

    public String getTagid() {
        return tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public String getActiveid() {
        return activeid;
    }

    public String getTitletag() {
        return titletag;
    }
}
