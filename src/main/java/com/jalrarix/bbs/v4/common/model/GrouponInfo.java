/*
 * Bean for a group-buy deal: ids, title, plan text and prices are kept as strings, start, end and
 * remaining times as longs, and score, comment count and favourite flag as numbers, alongside an
 * image list, a single image string and related products. It only stores values through getters
 * and setters; no field is parsed, checked or derived from another here.
 * HomeEntrances.getE_group_list builds lists of these from its list string.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

import java.util.List;

public class GrouponInfo extends BaseBean {
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getG_sale_type() {
		return g_sale_type;
	}

	public void setG_sale_type(String g_sale_type) {
		this.g_sale_type = g_sale_type;
	}

	public String getG_status() {
		return g_status;
	}

	public void setG_status(String g_status) {
		this.g_status = g_status;
	}

	public String getG_cash_on() {
		return g_cash_on;
	}

	public void setG_cash_on(String g_cash_on) {
		this.g_cash_on = g_cash_on;
	}

	public String getG_details_new() {
		return g_details_new;
	}

	public void setG_details_new(String g_details_new) {
		this.g_details_new = g_details_new;
	}

	public List<RelatedProducts> getG_related_products() {
		return g_related_products;
	}

	public void setG_related_products(List<RelatedProducts> g_related_products) {
		this.g_related_products = g_related_products;
	}

	/**
	 * 导购单总库存
	 * **/
	private String g_total_num;
	public String getG_total_num() {
		return g_total_num;
	}

	public void setG_total_num(String g_total_num) {
		this.g_total_num = g_total_num;
	}
	
	private static final String TAG = "GrouponInfo";
	/**
	 * 团购ID
	 */
	private String g_id;
	/**
	 * 商品ID（后台使用）
	 */
	private String g_sku;
	/**
	 * ，团购标题
	 */
	private String g_title;
	/**
	 * 团购方案
	 */
	private String g_details;
	
	/**
	 * Kept apart from g_details; each has its own getter and setter and neither is derived from
	 * the other.
	 */
	private String g_details_new;
	/**
	 * 商品名称
	 */
	private String g_name;
	/**
	 * 商品专价
	 */
	private String g_price;
	/**
	 * 原价
	 */
	private String g_original_price;
	
	/**
	 * Status, cash-on and sale-type values are stored as raw strings; this class gives them no
	 * meaning and does not check them.
	 */
	private String g_status;
	private String g_cash_on;
	private String g_sale_type;
	
	/**
	 * 已售数量
	 */
	private String g_sold_num;
	/**
	 * 团购开始时间，时间戳
	 */
	private long g_start_time;
	/**
	 * 团购结束时间，时间戳
	 */
	private long g_end_time;
	/**
	 * 剩余时间，时间戳
	 */
	private long g_surplus_time;
	/**
	 * 是否支持退款
	 */
	private String g_is_return;
	
	/**
	 * Stored as a string like the other counts, so a caller that needs a number must parse it and
	 * handle null or empty text.
	 */
	private String g_limit_num;
	
	/**
	 * Separate from g_cate_type and g_sale_type; stored exactly as given.
	 */
	private String type;
	public String getG_limit_num() {
		return g_limit_num;
	}
	public void setG_limit_num(String g_limit_num) {
		this.g_limit_num = g_limit_num;
	}


	/**
	 * The image list and the single image string are set on their own, so filling one leaves the
	 * other unchanged.
	 */
	private List<GrouponImage> g_images;
	private String g_image;

	/**
	 * Unlike the string counts above, score, comment count and favourite flag are primitives, so
	 * they read as 0 until set.
	 */
	private float g_score;
	private int g_comment_num;
	private int g_fav;
	private String g_phone;

	/**
	 * Related products are held as a list of RelatedProducts objects and are only stored and
	 * returned.
	 */
	private List<RelatedProducts> g_related_products;
	
	/**
	 * An int status kept apart from the string g_status; it defaults to 0 and is changed only
	 * through its setter.
	 */
	private int g_start_status;
	/**
	 * 导购类型
	 */
	private String g_cate_type;

	public int getG_start_status() {
		return g_start_status;
	}
	public void setG_start_status(int g_start_status) {
		this.g_start_status = g_start_status;
	}
	public String getG_cate_type() {
		return g_cate_type;
	}
	public void setG_cate_type(String g_cate_type) {
		this.g_cate_type = g_cate_type;
	}
	public String getG_id() {
		return this.g_id;
	}
	public void setG_id(String g_id) {
		this.g_id = g_id;
	}
	public String getG_sku() {
		return this.g_sku;
	}
	public void setG_sku(String g_sku) {
		this.g_sku = g_sku;
	}
	public String getG_title() {
		return this.g_title;
	}
	public void setG_title(String g_title) {
		this.g_title = g_title;
	}
	public String getG_details() {
		return this.g_details;
	}
	public void setG_details(String g_details) {
		this.g_details = g_details;
	}
	public String getG_name() {
		return this.g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getG_price() {
		return this.g_price;
	}
	public void setG_price(String g_price) {
		this.g_price = g_price;
	}
	public String getG_original_price() {
		return this.g_original_price;
	}
	public void setG_original_price(String g_original_price) {
		this.g_original_price = g_original_price;
	}
	public String getG_sold_num() {
		return this.g_sold_num;
	}
	public void setG_sold_num(String g_sold_num) {
		this.g_sold_num = g_sold_num;
	}
	public long getG_start_time() {
		return this.g_start_time;
	}
	public void setG_start_time(long g_start_time) {
		this.g_start_time = g_start_time;
	}
	public long getG_end_time() {
		return this.g_end_time;
	}
	public void setG_end_time(long g_end_time) {
		this.g_end_time = g_end_time;
	}
	public long getG_surplus_time() {
		return this.g_surplus_time;
	}
	public void setG_surplus_time(long g_surplus_time) {
		this.g_surplus_time = g_surplus_time;
	}
	public String getG_is_return() {
		return this.g_is_return;
	}
	public void setG_is_return(String g_is_return) {
		this.g_is_return = g_is_return;
	}
	public List<GrouponImage> getG_images() {
		return this.g_images;
	}
	public String getG_image(){
		return this.g_image;
	}
	public void setG_image(String g_image){
		this.g_image = g_image;
	}
	public float getG_score() {
		return g_score;
	}
	public void setG_score(float g_score) {
		this.g_score = g_score;
	}
	public int getG_comment_num() {
		return g_comment_num;
	}
	public void setG_comment_num(int g_comment_num) {
		this.g_comment_num = g_comment_num;
	}
	public int getG_fav() {
		return g_fav;
	}
	public void setG_fav(int g_fav) {
		this.g_fav = g_fav;
	}
	public String getG_phone() {
		return g_phone;
	}
	public void setG_phone(String g_phone) {
		this.g_phone = g_phone;
	}
	public void setG_images(List<GrouponImage> g_images) {
		this.g_images = g_images;
	}
	/**
	 * Lists only the core deal fields; g_details_new, status, cash-on, sale type, limit, type,
	 * single image, score, comment count, favourite flag, phone, related products, start status,
	 * category type and total stock are left out.
	 */
	@Override
	public String toString() {

		return "GrouponInfo [g_id=" + g_id + ", g_sku=" + g_sku + ", g_title="
				+ g_title + ", g_details=" + g_details + ", g_name=" + g_name
				+ ", g_price=" + g_price + ", g_original_price="
				+ g_original_price + ", g_sold_num=" + g_sold_num
				+ ", g_start_time=" + g_start_time + ", g_end_time="
				+ g_end_time + ", g_surplus_time=" + g_surplus_time
				+ ", g_is_return=" + g_is_return + ", g_images="
				+ g_images + "]";
	}

	
}
