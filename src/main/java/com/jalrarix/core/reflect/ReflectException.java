package com.jalrarix.core.reflect;

/** Reflective filling of an object failed. */
public class ReflectException extends Exception {

    /**
     * Wraps the reflection failure as its cause, keeping the original stack trace.
     */
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
