/*
 * Private message model: loadJson builds the sender User from the same JSON object, then reads the
 * text, time, new flag and id; getTimeText turns the stored time into relative text through
 * TimeUtil.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.core.constant.CorePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BaseModel{

	public final static int MESSAGE_FROM=0;
    public final static int MESSAGE_TO=1;
    
	private static final long serialVersionUID = -3445543590971975969L;

	private User user;
	
	/**
	 * Starts as an empty string, so getMessage is non-empty-safe when the JSON has no "message"
	 * key.
	 */
	private String message="";
	
	private String dateline;
	
	private boolean isnew;
	
	private String pmid;
	

	public User getUser() {
		return user;
	}

	public String getMessage() {
		return message;
	}


	public String getDateline() {
		return dateline;
	}


	public boolean isIsnew() {
		return isnew;
	}

	public String getPmid() {
		return pmid;
	}
	
	/**
	 * Returns an empty string when dateline is null or not a number, since Long.parseLong throws
	 * NumberFormatException in both cases and the error is passed to CorePreferences.ERROR.
	 */
	public String getTimeText(){
		String time="";
		try {
			time = TimeUtil.getBetween(Long.parseLong(dateline));
		} catch (NumberFormatException e) {
			CorePreferences.ERROR(e);
			return time;
		}
		return time;
		
	}

	@Override
	public void loadJson(JSONObject s) {
		this.user = new User(s);
		try {
			if(s.has("message")){
				this.message = s.getString("message");
			}
			if(s.has("dateline")){
				this.dateline = s.getString("dateline");
			}
			if(s.has("isnew")){
				// Boolean.parseBoolean gives true only for "true" in any letter case, so a value
				// such as "1" gives false.
				this.isnew = Boolean.parseBoolean(s.getString("isnew"));
			}
            if(s.has("pmid")){
				this.pmid = s.getString("pmid");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	

}
