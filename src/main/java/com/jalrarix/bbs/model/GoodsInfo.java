package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 商品详情
 */
public class GoodsInfo extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * “g_id”: id, // 商品id
	 */
	public String g_id;
	/**
	 * “g_name”: “名称”, // 商品名称
	 */
	public String g_name;
	/**
	 * “g_original_price”: 3254.00, // 商品原价
	 */
	public String g_original_price;

	/**
	 * “g_price”: 3254.00, // 商品现价
	 */
	public String g_price;

	/**
	 * ”g_cname”: “茶具/茶叶”, // 商品所属分类
	 */
	public String g_cname;

	/**
	 * ”g_image”: “http://img”, // 商品图片
	 */
	public String g_image;
	
	public boolean isChecked=false;

}
