package com.jalrarix.core.http.exception;

/** An API response could not be turned into the expected object. */
public class HttpParseException extends Exception {

    public HttpParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
