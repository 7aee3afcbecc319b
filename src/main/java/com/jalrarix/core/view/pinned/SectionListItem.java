package com.jalrarix.core.view.pinned;

/** An item of a sectioned list and the name of its section. */
public class SectionListItem {
    public Object item;
    public String section;

    public SectionListItem(Object item, String section) {
        this.item = item;
        this.section = section;
    }
}
