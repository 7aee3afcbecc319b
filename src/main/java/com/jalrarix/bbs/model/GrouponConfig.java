package com.jalrarix.bbs.model;

import com.jalrarix.bbs.v4.common.model.BaseModel;
import com.jalrarix.core.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrouponConfig extends BaseModel {

	public List<Category> g_category;
	public List<Category> g_orderby;
	
	public GrouponConfig(){};
	
	@Override
	public void loadJson(JSONObject json) {
		if(json.has("g_category")){
			g_category = loadCategory(json.optJSONArray("g_category"), "c_id", "c_name");
		}
		if(json.has("g_orderby")){
			g_orderby = loadCategory(json.optJSONArray("g_orderby"), "o_id", "o_name");
		}
	}

	private List<Category> loadCategory(JSONArray json,String id,String name){
		List<Category> list = new ArrayList<GrouponConfig.Category>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.optJSONObject(i);
			list.add(new Category(obj.optString(id),obj.optString(name)));
		}
		return list;
	}
	
	public static class Category extends BaseBean {
		
		public String id;
		
		public String name;
		
		public Category(String id,String name){
			this.id = id;
			this.name = name;
		}
	}

}
