/*
 * Exposes app settings over a SharedPreferencesUtil supplied on first use. The weather city key is
 * written directly under "cityid", and the other settings go through BBSPreferences using the
 * util's SharedPreferences. The password is Base64-encoded on write and decoded on read, so the
 * stored value is the encoded form. getInstance creates one shared instance lazily under a lock.
 */
package com.jalrarix.bbs.v4.common.managers;

import biz.source_code.base64Coder.Base64Coder;

import com.jalrarix.bbs.BBSPreferences;
import com.jalrarix.core.util.store.SharedPreferencesUtil;

public class PrefsManager {
	private static PrefsManager instance;
	private static Object syncObj = new Object();

	/**
	 * Only the first call's argument is kept. Later calls return the existing instance and ignore
	 * the util they pass.
	 */
	public static PrefsManager getInstance(SharedPreferencesUtil sharedPrefsUtil) {
		synchronized (syncObj) {
			if(instance==null)
				instance = new PrefsManager(sharedPrefsUtil);
			return instance;
		}
	}

	// region: Properties
	public final String KEY_APICACHE = "apicache_";
	public final String KEY_CITY_ID = "cityid";
	private SharedPreferencesUtil sharedPrefsUtil;

	// endregion

	protected PrefsManager(SharedPreferencesUtil sharedPrefsUtil) {
		this.sharedPrefsUtil = sharedPrefsUtil;
	}

	public void setCityId(String cityId) {
		sharedPrefsUtil.putString(KEY_CITY_ID, cityId);
	}

	public String getCityId() {
		// Falls back to "NJ" when no city is stored, and BBSContentsManager.getWeatherCityCode has
		// an entry for that key.
		return sharedPrefsUtil.getString(KEY_CITY_ID, "NJ");
	}

	public boolean getRemPassword() {
		return BBSPreferences.getRemPassword(sharedPrefsUtil
				.getSharedPreferences());
	}

	public void setRemPassword(boolean isrem) {
		BBSPreferences.setRemPassword(sharedPrefsUtil.getSharedPreferences(),
				isrem);
	}

	public boolean getAutoLogin() {
		return BBSPreferences.getAutoLogin(sharedPrefsUtil
				.getSharedPreferences());
	}

	public void setAutoLogin(boolean isauto) {
		BBSPreferences.setAutoLogin(sharedPrefsUtil.getSharedPreferences(),
				isauto);
	}

	/**
	 * The username is stored as given, but the password passes through Base64Coder.encodeString
	 * first. getPassword reverses this with decodeString, so the two methods must change together.
	 */
	public void setUserPass(String username, String password) {
		BBSPreferences.setUserPass(sharedPrefsUtil.getSharedPreferences(),
				username, Base64Coder.encodeString(password));
	}

	public String getUsername() {
		return BBSPreferences.getUsername(sharedPrefsUtil.getSharedPreferences());
	}

	public String  getPassword() {
		return Base64Coder.decodeString(BBSPreferences.getPassword(sharedPrefsUtil.getSharedPreferences()));
	}

	public boolean getPostDntShowImg() {
		return BBSPreferences.getPostDntShowImg(sharedPrefsUtil.getSharedPreferences());
	}


	public void setPostDntShowImg(boolean dntShow) {
		BBSPreferences.setPostShowImg(sharedPrefsUtil.getSharedPreferences(),dntShow);
	}

	public float getFontSize(){
		return BBSPreferences.getFontSize(sharedPrefsUtil.getSharedPreferences());
	}

	public void setFontSize(float size){
		BBSPreferences.setFontSize(sharedPrefsUtil.getSharedPreferences(),size);
	}

	public boolean isHideImg(){
		return BBSPreferences.getPostHideImg(sharedPrefsUtil.getSharedPreferences());
	}
	public void setNetHideImg(boolean hide){
		BBSPreferences.setPostHideImg(sharedPrefsUtil.getSharedPreferences(),hide);
	}

	public int getPostShowNum(){
		return BBSPreferences.getPostShowNum(sharedPrefsUtil.getSharedPreferences());
	}

	public void setPostShowNum(int num){
		BBSPreferences.setPostDntShowNum(sharedPrefsUtil.getSharedPreferences(),num);
	}

	/**
	 * Passes the KEY_APICACHE text to cleanContain, which decides which entries match it and get
	 * removed.
	 */
	public void clearPrefsCache() {
		sharedPrefsUtil.cleanContain(KEY_APICACHE);
	}


	public  boolean  setDefaultValue(){
		// Returns the boolean that BBSPreferences.setDefalutValue reports for this store.
		return BBSPreferences.setDefalutValue(sharedPrefsUtil.getSharedPreferences());
	}

	public boolean clearCache(){
		return  BBSPreferences.clear(sharedPrefsUtil.getSharedPreferences());
	}

	public void setUserBindedMobile(String uid,String mobile){
		BBSPreferences.setUserBindedMobile(sharedPrefsUtil.getSharedPreferences(),uid,mobile);
	}

	public String getUserBindedMobile(String uid){
		return BBSPreferences.getUserBindedMobile(sharedPrefsUtil.getSharedPreferences(),uid);
	}

}
