/*
 * One entry of a home-page module: display fields, a free Object payload and e_list_arr, a raw
 * list string. getE_shop_list and getE_group_list parse e_list_arr through the application's API
 * object into Shop or GrouponInfo lists and never return null. Setters other than setE_event_title
 * return the instance, so calls can be chained.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.bean.BaseBean;
import com.jalrarix.core.http.exception.HttpParseException;

import java.util.ArrayList;
import java.util.List;

public class HomeEntrances extends BaseBean {

	/**
	 * 首页模块里面的独立元素
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Cache for the parsed shop list; because it is public it can also be written directly, and
	 * getE_shop_list keeps a non-empty value.
	 */
	public List<Shop> e_shop_list;
	public List<GrouponInfo> e_group_list;
	/*
	 * 该条记录的ID
	 * */
	public String e_id;
	public String e_img_url;
	public String e_type;
	public String e_did;
	public String e_name;
	public String e_list_arr;
	public String e_cate;
	public String e_cate_name;
	public String e_child_cate;

    /**
     * Carries any extra object a caller attaches; this class only stores, returns and prints it.
     */
    public Object BundleObject;

    public String e_event_title;
    
	public Object getBundleObject() {
		return BundleObject;
	}
	public HomeEntrances setBundleObject(Object bundleObject) {
		BundleObject = bundleObject;
		return this;
	}
	
	public String getE_id() {
		return e_id;
	}
	public HomeEntrances setE_id(String e_id) {
		this.e_id = e_id;
		return this;
	}
	public String getE_img_url() {
		return e_img_url;
	}
	public HomeEntrances setE_img_url(String e_img_url) {
		this.e_img_url = e_img_url;
		return this;
	}
	public String getE_type() {
		return e_type;
	}
	public HomeEntrances setE_type(String e_type) {
		this.e_type = e_type;
		return this;
	}
	public String getE_did() {
		return e_did;
	}
	public HomeEntrances setE_did(String e_did) {
		this.e_did = e_did;
		return this;
	}
	public String getE_name() {
		return e_name;
	}
	public HomeEntrances setE_name(String e_name) {
		this.e_name = e_name;
		return this;
	}
	public String getE_list_arr() {
		return e_list_arr;
	}
	public HomeEntrances setE_list_arr(String e_list_arr) {
		this.e_list_arr = e_list_arr;
		return this;
	}
	public String getE_cate() {
		return e_cate;
	}
	public HomeEntrances setE_cate(String e_cate) {
		this.e_cate = e_cate;
		return this;
	}
	public String getE_cate_name() {
		return e_cate_name;
	}
	public HomeEntrances setE_cate_name(String e_cate_name) {
		this.e_cate_name = e_cate_name;
		return this;
	}

	/**
	 * Parses e_list_arr only when the cached list is null or empty, so a non-empty list given to
	 * setE_shop_list is kept; an empty parse result is parsed again on the next call, and on a
	 * parse failure the exception is printed and an empty list is returned instead of null.
	 */
	public List<Shop> getE_shop_list() {
		try {
			if (e_shop_list == null || e_shop_list.size() == 0) {
				e_shop_list = BBSApplication
						.getInstance()
						.getApi()
						.parseStringToObject(e_list_arr,
								new ArrayList<Shop>(), new Shop(), null);
			}
		} catch (HttpParseException e) {

			e.printStackTrace();
		}
		return e_shop_list == null ? new ArrayList<Shop>() : e_shop_list;
	}
	public HomeEntrances setE_shop_list(List<Shop> e_shop_list) {
		this.e_shop_list = e_shop_list;
		return this;
	}

	/**
	 * Unlike getE_shop_list, re-parses e_list_arr on every call and overwrites any list given to
	 * setE_group_list; if parsing throws, the previous value stays, or an empty list is returned
	 * when it was null.
	 */
	public List<GrouponInfo> getE_group_list() {
		try {
			e_group_list = BBSApplication
					.getInstance()
					.getApi()
					.parseStringToObject(e_list_arr,
							new ArrayList<GrouponInfo>(), new GrouponInfo(), null);
		} catch (HttpParseException e) {

			e.printStackTrace();
		}
		return e_group_list == null ? new ArrayList<GrouponInfo>() : e_group_list;
	}
	public HomeEntrances setE_group_list(List<GrouponInfo> e_group_list) {
		this.e_group_list = e_group_list;
		return this;
	}
	public String getE_child_cate() {
		return e_child_cate;
	}
	public HomeEntrances setE_child_cate(String e_child_cate) {
		this.e_child_cate = e_child_cate;
		return this;
	}

	
	
	public String getE_event_title() {
		return e_event_title;
	}
	public void setE_event_title(String e_event_title) {
		this.e_event_title = e_event_title;
	}
	/**
	 * Leaves out e_event_title.
	 */
	@Override
	public String toString() {
			return "HomeEntrances [e_shop_list=" + e_shop_list
					+ ", e_group_list=" + e_group_list + ", e_id=" + e_id
					+ ", e_img_url=" + e_img_url + ", e_type=" + e_type
					+ ", e_did=" + e_did + ", e_name=" + e_name
					+ ", e_list_arr=" + e_list_arr + ", e_cate=" + e_cate
					+ ", e_cate_name=" + e_cate_name + ", e_child_cate="
					+ e_child_cate + ", BundleObject=" + BundleObject + "]";
	}

	

}
