/*
 * Forum board model with its counts kept as strings, filled by loadJson either through the
 * JSONObject constructor or through BaseModel.getList. The tag list is rebuilt from the "tags"
 * array, with a placeholder entry put first whenever that array is non-empty. Setters return void,
 * except setFid, which returns the instance for chaining.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.bbs.model.Tag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Forum extends BaseModel{

	private static final long serialVersionUID = 2667871954872076949L;

	public Forum() {
	}

	private String fid;
	/**
	 * Starts as an empty string rather than null, so a forum built with the no-arg constructor has
	 * a non-null name.
	 */
	private String name = "";

	private String threads;

	private String posts;

	private String todayposts;
	private String forums;
	private ArrayList<Tag> tags;
	private int isfav;

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	private int haschild;

	public Forum(String pname) {
		this.name = pname;
	}

	public Forum(JSONObject s) {
		loadJson(s);
	}

	public Forum setFid(String fid) {
		this.fid = fid;
		return this;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getThreads() {
		return threads;
	}

	public String getPosts() {
		return posts;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public int getHaschild() {
		return haschild;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public String getForums() {
		return forums;
	}

	public void setForums(String forums) {
		this.forums = forums;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public void setHaschild(int haschild) {
		this.haschild = haschild;
	}

	 /**
	  * Defaults to 0; loadJson never touches it, so it changes only through setType.
	  */
	 private Integer type = 0;

	    public Integer getType() {
	        return type;
	    }

	    public void setType(Integer type) {
	        this.type = type;
	    }

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Assigns only keys that are present; a JSONException (for example "tags" not being an array)
	 * stops parsing at that point and is swallowed, so fields read before it keep their new values
	 * and later ones keep their old ones.
	 */
	@Override
	public void loadJson(JSONObject s) {
		try {
			if (s.has("fid")) {
				this.fid = s.getString("fid");
			}
			if (s.has("name")) {
				this.name = s.getString("name");
			}
			if (s.has("threads")) {
				this.threads = s.getString("threads");
			}
			if (s.has("posts")) {
				this.posts = s.getString("posts");
			}
			if (s.has("todayposts")) {
				this.todayposts = s.getString("todayposts");
			}
			if (s.has("haschild")) {
				// optInt gives 0 when the value cannot be read as a number, while getString on the
				// other keys can throw.
				this.haschild = s.optInt("haschild");
			}
			if (s.has("isfav")) {
				this.isfav = s.optInt("isfav");
			}
			if (s.has("forums")) {
				this.forums = s.getString("forums");
			}
			if (s.has("tags")) {
				tags = new ArrayList<Tag>();
				JSONArray t = s.getJSONArray("tags");
				// The placeholder tag with typeid 0 is added only for a non-empty array, so 3 tags
				// from the server give 4 entries and an empty array gives an empty list.
				if (t.length() > 0){
					tags.add(new Tag(new JSONObject(
							"{\"typeid\":\"0\",\"typename\":\"请选择分类\"}")));
				}
				for (int i = 0; i < t.length(); i++) {
					this.tags.add(new Tag(t.getJSONObject(i)));
				}
			}

		} catch (JSONException e) {
		}

	}

}
