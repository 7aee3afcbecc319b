/*
 * Holds the seven columns of one message row. It is filled either by the constructors or by
 * readFromCursor, which looks up each column by name.
 */
package com.jalrarix.im.client.dto;

import android.database.Cursor;

import com.jalrarix.im.client.NamespaceC;

/** A row of the message table: status 0 unread, 1 read, 2 hidden; type NamespaceC.MESSAGE_TYPE_*. */
public class MessageDto {
	/**
	 * Only readFromCursor sets id; objects made with the constructors keep 0.
	 */
	private int id;
	private long starttime;
	private String fromuser;
	private String touser;
	private String message;
	private int status;
	private int type;

	/**
	 * Empty constructor, meant to be filled by readFromCursor.
	 */
	public MessageDto() {
	}

	public MessageDto(long starttime, String fromuser, String touser, String message, int status) {
		// Messages made without a type are text messages.
		this(starttime, fromuser, touser, message, status, NamespaceC.MESSAGE_TYPE_TEXT);
	}

	public MessageDto(long starttime, String fromuser, String touser, String message, int status, int type) {
		this.starttime = starttime;
		this.fromuser = fromuser;
		this.touser = touser;
		this.message = message;
		this.status = status;
		this.type = type;
	}

	/**
	 * The cursor must sit on a row that has all seven named columns. Each value is fetched by
	 * column name, so the order of columns in the query does not matter.
	 */
	public void readFromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("id"));
		starttime = cursor.getLong(cursor.getColumnIndex("starttime"));
		fromuser = cursor.getString(cursor.getColumnIndex("fromuser"));
		touser = cursor.getString(cursor.getColumnIndex("touser"));
		message = cursor.getString(cursor.getColumnIndex("message"));
		status = cursor.getInt(cursor.getColumnIndex("status"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
	}

	public int getId() {
		return id;
	}

	public long getStarttime() {
		return starttime;
	}

	public String getFromuser() {
		return fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}
}
