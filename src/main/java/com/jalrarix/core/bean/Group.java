package com.jalrarix.core.bean;

import java.util.List;

/** A group item with its child items, for expandable lists. */
public class Group<G, C> {
    private G group;
    private List<C> children;

    public Group(G group, List<C> children) {
        this.group = group;
        this.children = children;
    }

    public G getGroup() {
        return group;
    }

    public List<C> getChildren() {
        return children;
    }

    public void setChildren(List<C> children) {
        this.children = children;
    }
}
