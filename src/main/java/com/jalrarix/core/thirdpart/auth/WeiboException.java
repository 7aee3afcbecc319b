package com.jalrarix.core.thirdpart.auth;

/** A weibo request failed; the message says why. */
public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
