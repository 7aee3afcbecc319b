package com.jalrarix.bbs.model;

import com.jalrarix.bbs.v4.common.model.Forum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Posts implements Serializable{
	private static final long serialVersionUID = 1L;
	private int total;	// 	总楼数
	private int isfav;	//	是否收藏
	private List<Post> posts;
	private Forum forum;
	public Posts(JSONObject json) {
		posts = new ArrayList<Post>();
		try {
			if(json.has("total")){
				total = json.getInt("total");
			}
			if(json.has("forum")){
				forum = new Forum(json.getJSONObject("forum"));
			}
			if(json.has("isfav")){
				isfav = json.getInt("isfav");
			}
			
			if(json.has("posts")){
				JSONArray ja = json.getJSONArray("posts");
				for(int i=0;i<ja.length();i++){
					posts.add(new Post(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public int getTotal() {
		return total;
	}
	public int getIsfav() {
		return isfav;
	}
	
	public List<Post> getPosts() {
		return posts;
	}
	public Forum getForum() {
		return forum;
	}
	
	
	
}
