package com.jalrarix.core.util.store;

import java.io.Serializable;

/** An object kept in SharedPreferences, which can tell whether another one stands for the same thing. */
public abstract class SharedPreferencesDTO<T> implements Serializable {

    public abstract boolean isSame(T t);
}
