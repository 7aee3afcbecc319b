/*
 * Serializable record of a post author's id, name and avatar URL string, built either from a bare
 * name or from a JSON object.
 */
package com.jalrarix.bbs.v4.common.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Author implements Serializable {
	private static final long serialVersionUID = 6735526633118373429L;
	public int authorid;
	public String author;
	public String avatar;

	public Author(String name) {
		this.author = name;
	}

	/**
	 * Copies only the keys that are present; if a value has the wrong type, the JSONException is
	 * printed and that field and any later ones keep their defaults (0 or null).
	 */
	public Author(JSONObject o) {
		try {
			if (o.has("authorid")) {
				authorid = o.getInt("authorid");
			}
			if (o.has("author")) {
				author = o.getString("author");
			}
			if (o.has("avatar")) {
				avatar = o.getString("avatar");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getAuthorid() {
		return authorid;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

}
