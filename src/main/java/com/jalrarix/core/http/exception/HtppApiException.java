package com.jalrarix.core.http.exception;

/** An HTTP request to the API failed (transport error or error status). */
public class HtppApiException extends Exception {

    public HtppApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public HtppApiException(Throwable cause) {
        super(cause);
    }
}
