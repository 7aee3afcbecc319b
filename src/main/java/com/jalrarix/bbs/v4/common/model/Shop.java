/*
 * Holds one shop's details behind getters and setters, with the field declarations scattered among
 * the accessors. It extends SharedPreferencesDTO parameterized by itself and supplies isSame,
 * which treats two shops as the same when their s_id values match. Flags, coordinates, prices and
 * counts are kept as raw Strings with no parsing here. Comments, group goods and recommended goods
 * are nested lists, and s_user_mess and s_coupon are nested objects.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.util.store.SharedPreferencesDTO;

import java.util.List;

public class Shop extends SharedPreferencesDTO<Shop> {

	/**
	 * Fixed stream id; instances written by Java serialization under a different id fail to load,
	 * so keep it unchanged.
	 */
	private static final long serialVersionUID = -4616228196439421923L;
	private static final String TAG = "Shop";
	private String s_id;
	private String s_thumb;
	public String getS_has_ticket() {
		return s_has_ticket;
	}


	public void setS_has_ticket(String s_has_ticket) {
		this.s_has_ticket = s_has_ticket;
	}


	private float s_score;// 店铺评分
	private String s_name;
	/**
	 * Coordinates stay Strings; callers must parse them and handle null or non-numeric values
	 * themselves.
	 */
	private String s_longitude;
	public String getS_delivery() {
		return s_delivery;
	}


	public void setS_delivery(String s_delivery) {
		this.s_delivery = s_delivery;
	}


	public String getS_coupon_name() {
		return s_coupon_name;
	}


	public void setS_coupon_name(String s_coupon_name) {
		this.s_coupon_name = s_coupon_name;
	}


	public String getS_memcard_name() {
		return s_memcard_name;
	}


	public void setS_memcard_name(String s_memcard_name) {
		this.s_memcard_name = s_memcard_name;
	}

	

	public User getS_user_mess() {
		return s_user_mess;
	}


	public void setS_user_mess(User s_user_mess) {
		this.s_user_mess = s_user_mess;
	}

	private String s_latitude;
	private String s_category;
	private String s_address;
	private String s_tel;
	private String s_intro;
	/**
	 * The s_has_* flags are opaque Strings; nothing here interprets their values or keeps them
	 * consistent with s_coupon or s_group_goods.
	 */
	private String s_has_coupon;
	private String s_has_tuan;
	private String s_has_ticket;
	private String s_fav;
	/**
	 * Defaults to false and changes only through setCheckBoxShow.
	 */
	private boolean isCheckBoxShow = false;
	private List<String> s_images;
	private List<GrouponInfo> s_group_goods;
	private List<RecomGoodsBean> s_recom_goods;


	public String getS_has_tuan() {
		return s_has_tuan;
	}

	public void setS_has_tuan(String s_has_tuan) {
		this.s_has_tuan = s_has_tuan;
	}

	private String s_avgprice;

	public String getS_avgprice() {
		return s_avgprice;
	}

	public void setS_avgprice(String s_avgprice) {
		this.s_avgprice = s_avgprice;
	}

	public float getS_score() {
		return s_score;
	}

	public void setS_score(float s_score) {
		this.s_score = s_score;
	}

	public String getS_id() {
		return s_id;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getS_thumb() {
		return s_thumb;
	}

	public void setS_thumb(String s_thumb) {
		this.s_thumb = s_thumb;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_longitude() {
		return s_longitude;
	}

	public void setS_longitude(String s_longitude) {
		this.s_longitude = s_longitude;
	}

	public String getS_latitude() {
		return s_latitude;
	}

	public void setS_latitude(String s_latitude) {
		this.s_latitude = s_latitude;
	}

	public String getS_category() {
		return s_category;
	}

	public void setS_category(String s_category) {
		this.s_category = s_category;
	}

	public String getS_address() {
		return s_address;
	}

	public void setS_address(String s_address) {
		this.s_address = s_address;
	}
	/**
	 * Identity rests on s_id alone, so two shops with s_id "12" and different names count as the
	 * same. A null s_id on this shop, or a null t, throws NullPointerException, while a null id on
	 * t just returns false.
	 */
	@Override
	public boolean isSame(Shop t) {
		return this.s_id.equals(t.getS_id());
	}

	public List<String> getS_images() {
		return s_images;
	}

	public void setS_images(List<String> s_images) {
		this.s_images = s_images;
	}

	public String getS_tel() {
		return s_tel;
	}

	public void setS_tel(String s_tel) {
		this.s_tel = s_tel;
	}

	public String getS_intro() {
		return s_intro;
	}

	public void setS_intro(String s_intro) {
		this.s_intro = s_intro;
	}

	public String getS_has_coupon() {
		return s_has_coupon;
	}

	public void setS_has_coupon(String s_has_coupon) {
		this.s_has_coupon = s_has_coupon;
	}

	public String getS_fav() {
		return s_fav;
	}

	public void setS_fav(String s_fav) {
		this.s_fav = s_fav;
	}

	public boolean isCheckBoxShow() {
		return isCheckBoxShow;
	}

	public void setCheckBoxShow(boolean isCheckBoxShow) {
		this.isCheckBoxShow = isCheckBoxShow;
	}

	private Coupon s_coupon;

	public Coupon getS_coupon() {
		return s_coupon;
	}

	public void setS_coupon(Coupon s_coupon) {
		this.s_coupon = s_coupon;
	}

	private String s_area;

	public String getS_area() {
		return s_area;
	}

	public void setS_area(String s_area) {
		this.s_area = s_area;
	}

	/**
	 * Count held as text and set independently of s_comments, so it need not match that list's
	 * size.
	 */
	private String s_comment_num;

	public String getS_comment_num() {
		return s_comment_num;
	}

	public void setS_comment_num(String s_comment_num) {
		this.s_comment_num = s_comment_num;
	}

	private List<Review> s_comments;
	private String s_card;

	public String getS_card() {
		return s_card;
	}

	public void setS_card(String s_card) {
		this.s_card = s_card;
	}
	
	/**
	 * Declared after getS_user_mess and setS_user_mess above; Java lets methods use fields that
	 * are declared later in the class.
	 */
	private User s_user_mess;
	private String s_delivery;
	private String s_coupon_name;
	private String s_memcard_name;
	
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * shop; it is null until set.
	 */
	public List<Review> getS_comments() {
		return s_comments;
	}

	public void setS_comments(List<Review> s_comments) {
		this.s_comments = s_comments;
	}



	public List<GrouponInfo> getS_group_goods() {
		return s_group_goods;
	}


	public void setS_group_goods(List<GrouponInfo> s_group_goods) {
		this.s_group_goods = s_group_goods;
	}


	public List<RecomGoodsBean> getS_recom_goods() {
		return s_recom_goods;
	}


	public void setS_recom_goods(List<RecomGoodsBean> s_recom_goods) {
		this.s_recom_goods = s_recom_goods;
	}

}
