/*
 * Holds one forum post that is filled from a JSON object by loadJson, either through the JSON
 * constructor or by a direct call. loadJson first rebuilds the image list and the author from the
 * same object, then copies each known key only when it is present. The display helpers turn
 * position and dateline into text through TextUtil and TimeUtil. convertToThread carries only tid
 * and fid into a new Thread.
 */
package com.jalrarix.bbs.model;

import com.jalrarix.bbs.util.TextUtil;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.bbs.v4.common.model.Author;
import com.jalrarix.bbs.v4.common.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends BaseModel{
	private String tid;//主题ID
	private String pid;//帖子ID
	private int fid;//板块ID
	private String subject;//主题标题
	private String message;//帖子内容
	private String totals;//回复楼数
	private String position;
	private String messageread;
	private Author author;
	private long dateline;
	private String quote;
	private List<String> imageUrls;//帖子内容中的图片列表
	private static final long serialVersionUID = 2361187385171435213L;
	
	public Post(){
		
	}
	public Post(JSONObject json){
		loadJson(json);
	}
	
	/**
	 * Only tid and fid are copied, so every other Thread field keeps its default.
	 */
	public static com.jalrarix.bbs.v4.common.model.Thread convertToThread(Post post){
		com.jalrarix.bbs.v4.common.model.Thread thread = new com.jalrarix.bbs.v4.common.model.Thread();
		thread.setTid(post.getTid());
		thread.setFid(post.getFid());
		return thread;
	}
	
	public String getTid() {
		return tid;
	}
	public int getFid() {
		return fid;
	}
	public String getMessageread() {
		return messageread;
	}
	public String getPid() {
		return pid;
	}
	public String getSubject() {
		return subject;
	}
	public String getMessage() {
		return message;
	}
	public String getTotals() {
		return totals;
	}
	
	public String getPosition() {
		return position;
	}
	public Author getAuthor() {
		return author;
	}
	public long getDateline() {
		return dateline;
	}
	
	public String getPositionName(){
		return TextUtil.getPostionAlias(this.position);
	}
	public String getTimeText(){
		return TimeUtil.getBetween(this.dateline);
	}
	
	public String getQuote() {
		return quote;
	}
	public List<String> getImageUrls() {
		return imageUrls;
	}
	/**
	 * Duplicate URLs are skipped by an equals check. The list must already exist, which holds
	 * after loadJson or setImageUrls.
	 */
	public void addImageUrl(String imageUrl){
		if(!this.imageUrls.contains(imageUrl)){
			this.imageUrls.add(imageUrl);
		}
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTotals(String totals) {
		this.totals = totals;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public void setAuthor(Author author) {
		this.author = author;
	}
	
	public void setQuote(String quote) {
		this.quote = quote;
	}
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public void loadJson(JSONObject json) {
		// A fresh list drops any URLs added before a reload.
		this.imageUrls = new ArrayList<String>();
		// Author is built from the whole post object, not from a nested one.
		this.author = new Author(json);
		// A missing key leaves its field unchanged. A getString failure jumps past all the later
		// keys, so those keep their earlier values.
		try {
			if(json.has("tid")){
				tid = json.getString("tid");
			}
			if(json.has("pid")){
				pid = json.getString("pid");
			}
			if(json.has("fid")){
				// optInt yields 0 when the value can't be read as a number, e.g. "abc" gives 0.
				fid = json.optInt("fid");
			}
			if(json.has("subject")){
				subject = json.getString("subject");
			}
			if(json.has("message")){
				message = json.getString("message");
			}
			if(json.has("totals")){
				totals = json.getString("totals");
			}
			if(json.has("position")){
				position = json.getString("position");
			}
			if(json.has("dateline")){
				// optLong falls back to 0 in the same way, so getTimeText then measures from epoch
				// zero.
				dateline = json.optLong("dateline");
			}
			if(json.has("quote")){
				quote = json.getString("quote");
			}
		} catch (JSONException e) {
		}
	}	
}
