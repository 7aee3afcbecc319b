package com.jalrarix.core.http.exception;

/** The device has no network connection. */
public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
