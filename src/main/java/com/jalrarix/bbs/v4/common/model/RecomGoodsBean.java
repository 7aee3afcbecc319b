/*
 * Plain bean for one recommended goods item: id, name, price, thumbnail path and path, all stored
 * as strings with no parsing or checks.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 该类封装了加精帖子中的推荐商品列表内部商品信息。
 */
public class RecomGoodsBean extends  BaseBean{
	
	private String rg_id;
	private String rg_name;
	private String rg_price;
	/**
	 * The thumbnail path and the full path are separate fields, so setting one does not change the
	 * other.
	 */
	private String rg_thumbpath;
	private String rg_path;
	
	public String getRg_id() {
		return rg_id;
	}
	public void setRg_id(String rg_id) {
		this.rg_id = rg_id;
	}
	public String getRg_name() {
		return rg_name;
	}
	public void setRg_name(String rg_name) {
		this.rg_name = rg_name;
	}
	public String getRg_price() {
		return rg_price;
	}
	public void setRg_price(String rg_price) {
		this.rg_price = rg_price;
	}
	public String getRg_thumbpath() {
		return rg_thumbpath;
	}
	public void setRg_thumbpath(String rg_thumbpath) {
		this.rg_thumbpath = rg_thumbpath;
	}
	public String getRg_path() {
		return rg_path;
	}
	public void setRg_path(String rg_path) {
		this.rg_path = rg_path;
	}
	
	
	
}
