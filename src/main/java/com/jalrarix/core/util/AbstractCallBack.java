package com.jalrarix.core.util;

/** A deferred action. */
public abstract class AbstractCallBack {
    public abstract void doCallBack();
}
