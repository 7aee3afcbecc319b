/*
 * Serializable holder for one notification's text, whose id, title and uri are fixed at
 * construction while message and messageData can change later; messageData stays null until it is
 * set.
 */
package com.jalrarix.im.client.dto;

import java.io.Serializable;

/** What Notifier shows in the status bar and hands to the callback activity. */
public class NotificationData implements Serializable {
	/**
	 * A fixed version number lets serialization accept instances written by builds whose fields
	 * still match.
	 */
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String title;
	private String message;
	private final String uri;
	private String messageData;

	public NotificationData(String id, String title, String message, String uri) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageData() {
		return messageData;
	}

	public void setMessageData(String messageData) {
		this.messageData = messageData;
	}
}
