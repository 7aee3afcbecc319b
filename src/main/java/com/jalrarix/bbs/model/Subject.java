package com.jalrarix.bbs.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject implements Serializable{

	private static final long serialVersionUID = -4744036789020061896L;
	private String isneedmobile;
	private String prev;
	private String next;
	private String isauthor;
	private String titletag;
	private String isend;
	private String isagree;
	private String b_image;
	private String userid;
	private String commentnum;
	private String agree;
	private String tagname;
	private String activename;
	private String username;
	private String tags;
	private String dateline;
	private String content_id;
	private String activeid;
	private String content;
	private String starttime;
	private String endtime;
	private String images;
	private String title;
	private String count;
	
	private static final String webUrlPrefix = "http://bbs.forum.example/showthread.php?threadid=";
	
	public Subject(JSONObject json){
		try {
			if(json.has("prev")){
				this.prev = json.getString("prev");
			}
			if(json.has("next")){
				this.next = json.getString("next");
			}
			if(json.has("isauthor")){
				this.isauthor = json.getString("isauthor");
			}
			if(json.has("titletag")){
				this.titletag = json.getString("titletag");
			}
			if(json.has("isend")){
				this.isend = json.getString("isend");
			}
			if(json.has("isagree")){
				this.isagree = json.getString("isagree");
			}
			if(json.has("b_image")){
				this.b_image = json.getString("b_image");
			}
			if(json.has("userid")){
				this.userid = json.getString("userid");
			}
			if(json.has("commentnum")){
				this.commentnum = json.getString("commentnum");
			}
			if(json.has("agree")){
				this.agree = json.getString("agree");
			}
			if(json.has("tagname")){
				this.tagname = json.getString("tagname");
			}
			if(json.has("activename")){
				this.activename = json.getString("activename");
			}
			if(json.has("content")){
				this.content = json.getString("content");
			}
			if(json.has("starttime")){
				this.starttime = json.getString("starttime");
			}
			if(json.has("endtime")){
				this.endtime = json.getString("endtime");
			}
			if(json.has("content")){
				this.content = json.getString("content");
			}
			
			if(json.has("activeid")){
				this.activeid = json.getString("activeid");
			}
			if(json.has("images")){
				this.images = json.getString("images");
			}
			if(json.has("title")){
				this.title = json.getString("title");
			}
			if(json.has("count")){
				this.count = json.getString("count");
			}
			if(json.has("tags")){
				this.tags = json.getString("tags");
			}
			if(json.has("dateline")){
			  this.dateline = json.getString("dateline");
			}
			if(json.has("content_id")){
		      this.content_id = json.getString("content_id");
			}
			if(json.has("username")){
		      this.username = json.getString("username");
			}
			if(json.has("isneedmobile")){
				this.isneedmobile = json.getString("isneedmobile");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getIsneedmobile() {
		return isneedmobile;
	}
	public void setIsneedmobile(String isneedmobile) {
		this.isneedmobile = isneedmobile;
	}
	public String getPrev() {
		return prev;
	}
	public void setPrev(String prev) {
		this.prev = prev;
	}
	public String getNext() {
		return next;
	}
	public void setNext(String next) {
		this.next = next;
	}
	public String getIsauthor() {
		return isauthor;
	}
	public void setIsauthor(String isauthor) {
		this.isauthor = isauthor;
	}
	public String getTitletag() {
		return titletag;
	}
	public void setTitletag(String titletag) {
		this.titletag = titletag;
	}
	public String getIsend() {
		return isend;
	}
	public void setIsend(String isend) {
		this.isend = isend;
	}
	public String getIsagree() {
		return isagree;
	}
	public void setIsagree(String isagree) {
		this.isagree = isagree;
	}
	public String getB_image() {
		return b_image;
	}
	public void setB_image(String b_image) {
		this.b_image = b_image;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public String getAgree() {
		return agree;
	}
	public void setAgree(String agree) {
		this.agree = agree;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public String getActivename() {
		return activename;
	}
	public void setActivename(String activename) {
		this.activename = activename;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getActiveid() {
		return activeid;
	}
	public void setActiveid(String activeid) {
		this.activeid = activeid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
}
