package com.jalrarix.bbs.model;

import java.util.ArrayList;
import java.util.List;

/** A parent item and the children loaded for it (e.g. a forum and its sub-forums). */
public class Group<T> {
    private T object;
    private List<T> list = new ArrayList<T>();

    public Group(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
