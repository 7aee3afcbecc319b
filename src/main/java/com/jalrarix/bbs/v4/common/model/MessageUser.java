/*
 * One conversation in a message list: loadJson reads the other user from the same JSON object,
 * plus the conversation id, last message, last time, message count and read state. getTimeText
 * formats lasttime as relative text through TimeUtil.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.bbs.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUser extends BaseModel{

	private static final long serialVersionUID = 8527944187382071458L;

	private User user;
	
	private String pmid;
	
	private String lastmessage;
	
	private String lasttime;
	
	private String msgs;
	
	private int messageread;

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public User getUser() {
		return user;
	}

	public String getLastmessage() {
		return lastmessage;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getMsgs() {
		return msgs;
	}
	
	public int getMessageread() {
		return messageread;
	}

	public void setMessageread(int messageread) {
		this.messageread = messageread;
	}

	/**
	 * Returns null rather than an empty string when lasttime is missing or not numeric, so callers
	 * must handle null; Message.getTimeText returns an empty string in the same case.
	 */
	public String getTimeText(){
		String time=null;
		try {
			 time = TimeUtil.getBetween(Long.parseLong(lasttime));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return time;
		
	}
	
	@Override
	public void loadJson(JSONObject s) {
		// The User is built from the whole conversation object, not from a nested one, so user
		// keys sit at the same level as pmid.
		this.user = new User(s);
		
		try {
			if(s.has("pmid")){
				this.pmid = s.getString("pmid");
			}
			if(s.has("lastmessage")){
				this.lastmessage = s.getString("lastmessage");
			}
			if(s.has("lasttime")){
				this.lasttime = s.getString("lasttime");
			}
			if(s.has("msgs")){
				this.msgs = s.getString("msgs");
			}
			if(s.has("messageread")){
				// optInt reads a number or numeric string and falls back to 0 for anything else.
				this.messageread = s.optInt("messageread");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	

}
