/*
 * Reuses the checkbox list of UpLoadTabAdapter for events by overriding its three hooks. Rows are
 * keyed by activeid, labelled with titletag, and reported with message what 0 instead of 1. The
 * two getters only rename the parent's checked list and its joined id string.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.os.Handler;

import com.jalrarix.bbs.model.Atlas;

import java.util.List;

/** Multi-select events of the upload screen; tells the handler (what=0) on each change. */
public class EventTabAdapter extends UpLoadTabAdapter {

    public EventTabAdapter(Context context, Handler handler, String activeid, String activename) {
        super(context, handler);
    }

    public List<String> getEvent_checkedList() {
        return getTab_checkedList();
    }

    public String getEventIdString() {
        return gettagIdString();
    }

    /**
     * Pre-checks an event without notifying the handler or refreshing rows, so call
     * notifyDataSetChanged afterwards for a visible row to show it; an id already in the list is
     * ignored.
     */
    public void addCheckItem(String activeid) {
        if (!getTab_checkedList().contains(activeid)) {
            getTab_checkedList().add(activeid);
        }
    }

    @Override
    protected String getId(Atlas item) {
        return item.getActiveid();
    }

    @Override
    protected String getName(Atlas item) {
        return item.getTitletag();
    }

    @Override
    protected int getMessageWhat() {
        return 0;
    }
}
