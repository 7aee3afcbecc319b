package com.jalrarix.core.util.store;

/** A value kept in SharedPreferences could not be read back. */
public class SharedPreferenceException extends Exception {

    public SharedPreferenceException(Throwable cause) {
        super(cause);
    }
}
