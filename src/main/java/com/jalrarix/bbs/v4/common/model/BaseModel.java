/*
 * Base for models filled from JSON: each subclass reads itself in loadJson, and getList turns a
 * JSON array string into a list of such objects.
 */
package com.jalrarix.bbs.v4.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseModel implements Serializable{
	
	public abstract void loadJson(JSONObject jo);
	
	/**
	 * Returns null for null input or on any failure, such as bad JSON, a class without a public
	 * no-arg constructor, or a class not extending BaseModel; an empty array gives an empty list.
	 */
	public static  <T>  List<T> getList(Class<T> clazz, String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			JSONArray ja = new JSONArray(jsonStr);
			for (int i = 0; i < ja.length(); i++) {
				T obj = clazz.newInstance();
				((BaseModel) obj).loadJson(ja.getJSONObject(i));
				list.add(obj);
			}
		} catch (Exception e) {
			return null;
		}

		return list;
	}

}
