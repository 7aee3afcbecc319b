/*
 * Serializable holder of one message's fields, so it can travel in an Intent extra. The time is
 * not passed in and is set separately.
 */
package com.jalrarix.im.client.dto;

import java.io.Serializable;

/** A received XMPP message as broadcast to the caller's action (extra "NOTIFICATION_DATA"). */
public class MessageData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable as long as the fields still
	 * match.
	 */
	private static final long serialVersionUID = 1L;

	private final String namespace;
	private final String from;
	private final String to;
	private final String subject;
	private final String body;
	/**
	 * Left at 0 until setTime is called; it is the only field that can change.
	 */
	private long time;

	public MessageData(String namespace, String from, String to, String subject, String body) {
		this.namespace = namespace;
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getFrom() {
		return from;
	}

	public String getBody() {
		return body;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
