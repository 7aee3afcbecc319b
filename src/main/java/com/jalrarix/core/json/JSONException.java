package com.jalrarix.core.json;

/** Malformed JSON or a missing or mistyped value. */
public class JSONException extends Exception {

    /**
     * Holds only a message; no cause exception is kept.
     */
    public JSONException(String message) {
        super(message);
    }
}
