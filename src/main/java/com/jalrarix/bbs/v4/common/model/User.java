/*
 * Models a forum user, mostly built from a JSON object whose present keys fill the matching
 * fields, while absent keys keep the defaults of null Strings and zero ints. Two smaller
 * constructors set only identity with avatar, or only a result code. Many fields, such as uid,
 * username and session_key, have no setter, so after construction they keep the values the
 * constructors gave them. The class is Serializable, so its field set and serialVersionUID decide
 * whether stored instances can be read back.
 */
package com.jalrarix.bbs.v4.common.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
	private static final long serialVersionUID = 9219228374093780988L;
	private String uid = null;
	private String username = null;
	private String password = null;
	/**
	 * session_key存储登录的session,进行安全访问
	 */
	private String session_key = null;
	/**
	 * 性别
	 */
	private int gender;
	private int regdate;
	/**
	 * The explicit 0 matches the int default; the value is set by User(int), setResult or the
	 * "result" key.
	 */
	private int result = 0;
	private String avatar = null;
	/**
	 * 用户组
	 */
	private int groupid;
	private String lastpost;
	/**
	 * 论坛发帖数
	 */
	private int posts;
	/**
	 * 在线时间
	 */
	private String oltime;
	private int credits;
	private String points;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 生日
	 */
	private String bday;
	/**
	 * 个人签名
	 */
	private String bio;
	/**
	 * 位置
	 */
	private String area;
	/**
	 * 收藏主题数
	 */
	private int favthreads;
	/**
	 * 收藏论坛数
	 */
	private int favforums;
	/**
	 * 有未读私信
	 */
	private int msgs;
	/**
	 * 管理权限
	 */
	private int power;
	/**
	 * 手机版用户
	 */
	private int ismobile;

	private String messagenum;
	private String noticenum;
	private String allnum;
	
	private String mobile;
	private String true_mobile;
	/**
	 * Never filled by the JSON constructor; only setCommunity assigns it, and it is not kept in
	 * step with community_id or community_name.
	 */
	private Community community;
	
	private String community_id;
	private String community_name;
	private int is_sign;
	/**
	 * Stays 0 unless the JSON held "is_sign"; there is no setter.
	 */
	public int getIs_sign() {
		return is_sign;
	}

	public User() {
		
	}

	/**
	 * json must be non-null: a NullPointerException from the first has() call is not a
	 * JSONException and escapes the catch. Each key is guarded by has(), so a missing key leaves
	 * its field untouched.
	 */
	public User(JSONObject json) {
		try {
			if (json.has("messagenum")){
				this.messagenum = json.getString("messagenum");
			}
			if (json.has("noticenum")){
				this.noticenum = json.getString("noticenum");
			}
			if (json.has("allnum")){
				this.allnum = json.getString("allnum");
			}
			
			if (json.has("uid")){
				this.uid = json.getString("uid");
			}
			if (json.has("username")){
				this.username = json.getString("username");
			}
			if (json.has("gender")){
				// optInt converts leniently: "3" or 3 gives 3, while a non-numeric value such as
				// "x" gives 0 instead of throwing.
				this.gender = json.optInt("gender");
			}
			if (json.has("regdate")){
				this.regdate = json.optInt("regdate");
			}
			if (json.has("result")){
				this.result = json.optInt("result");
			}
			if (json.has("groupid")){
				this.groupid = json.optInt("groupid");
			}
			if (json.has("session_key")){
				this.session_key = json.getString("session_key");
			}
			if (json.has("lastpost")){
				this.lastpost = json.getString("lastpost");
			}
			if (json.has("posts")){
				this.posts = json.optInt("posts");
			}
			if (json.has("oltime")){
				this.oltime = json.getString("oltime");
			}
			if (json.has("credits")){
				this.credits = json.optInt("credits");
			}
			if (json.has("points")){
				this.points = json.getString("points");
			}
			if (json.has("email")){
				this.email = json.getString("email");
			}
			if (json.has("bday")){
				this.bday = json.getString("bday");
			}
			if (json.has("bio")){
				this.bio = json.getString("bio");
			}
			if (json.has("avatar")){
				this.avatar = json.getString("avatar");
			}
			if (json.has("area")){
				this.area = json.getString("area");
			}
			if (json.has("favthreads")){
				this.favthreads = json.optInt("favthreads");
			}
			if (json.has("favforums")){
				this.favforums = json.optInt("favforums");
			}
			if (json.has("msgs")){
				this.msgs = json.optInt("msgs");
			}
			if (json.has("power")){
				this.power = json.optInt("power");
			}
			if (json.has("ismobile")){
				this.ismobile = json.optInt("ismobile");
			}
			if (json.has("password")){
				this.password = json.getString("password");
			}
			if (json.has("mobile")) {
				this.mobile = json.getString("mobile");
			}
			if (json.has("true_mobile")) {
				this.true_mobile = json.getString("true_mobile");
			}
			if (json.has("community_id")) {
				this.community_id = json.getString("community_id");
			}
			if (json.has("community_name")) {
				this.community_name = json.getString("community_name");
			}
			if (json.has("is_sign")) {
				this.is_sign = json.optInt("is_sign");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets only identity and avatar; result stays 0 and all other fields keep their defaults.
	 */
	public User(String uid,String username,String avatar){
		this.uid = uid;
		this.username = username;
		this.avatar = avatar;
	}
	
	/**
	 * Carries only a result code; uid, username and every other field stay null or 0.
	 */
	public User(int result){
		this.result = result;
	}
	
	/**
	 * true_mobile is a separate field from mobile; the JSON constructor fills each from its own
	 * key, and neither setter touches the other.
	 */
	public String getTrueMobile() {
		return true_mobile;
	}

	public void setTrueMobile(String true_mobile) {
		this.true_mobile = true_mobile;
	}
	/**
	 * 用户设置绑定手机
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMessagenum() {
		return messagenum;
	}

	public void setMessagenum(String messagenum) {
		this.messagenum = messagenum;
	}

	public String getNoticenum() {
		return noticenum;
	}

	public void setNoticenum(String noticenum) {
		this.noticenum = noticenum;
	}

	public String getAllnum() {
		return allnum;
	}

	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	
	/**
	 * Fields with only a getter, such as uid and username, are set only by the constructors.
	 */
	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public int getGender() {
		return gender;
	}

	public int getRegdate() {
		return regdate;
	}

	public int getResult() {
		return result;
	}

	public String getSession_key() {
		return session_key;
	}

	public int getGroupid() {
		return groupid;
	}

	public String getLastpost() {
		return lastpost;
	}

	public int getPosts() {
		return posts;
	}

	public String getOltime() {
		return oltime;
	}

	public int getCredits() {
		return credits;
	}

	public String getEmail() {
		return email;
	}

	public String getBday() {
		return bday;
	}

	public String getBio() {
		return bio;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getArea() {
		return area;
	}

	public int getFavthreads() {
		return favthreads;
	}

	public int getFavforums() {
		return favforums;
	}

	public int getMsgs() {
		return msgs;
	}

	public int getPower() {
		return power;
	}

	public int getIsmobile() {
		return ismobile;
	}

	public String getPoints() {
		return points;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	
	public String getPassword() {
		return password;
	}

	public Community getCommunity() {
		return community;
	}

	public void setCommunity(Community community) {
		this.community = community;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	/**
	 * Changes only the id string; a Community set through setCommunity is not updated.
	 */
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Overwrites any value that came from the "password" key; getPassword returns whatever was
	 * stored last.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getMobile() {
		return mobile;
	}

}
