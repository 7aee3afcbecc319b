/*
 * Unchecked exception whose four constructors only forward an optional detail message and cause to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.jalrarix.im.client.exception;

public class IMManagerNotInitException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public IMManagerNotInitException() {
	}
	public IMManagerNotInitException(String detailMessage) {
		super(detailMessage);
	}
	
	public IMManagerNotInitException(Throwable throwable) {
		super(throwable);
	}	
	public IMManagerNotInitException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
