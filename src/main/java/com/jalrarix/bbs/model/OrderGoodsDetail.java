package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 订单商品详情
 */
public class OrderGoodsDetail extends BaseBean {

	public static final String KEY = "order_goods_detail";
	/**
	 * o_g_id” : 1, // 商品ID
	 */
	public String o_g_id;
	/**
	 * o_g_name” : “圣爷坛”, // 商品名称
	 */
	public String o_g_name;
	/**
	 * o_g_num” : 1, // 商品数量
	 */
	public String o_g_num;
	/**
	 * o_total_price” : 2300.00, // 总价
	 */
	public String o_total_price;
	/**
	 * o_shipping_type” : 0, // 物流方式key
	 */
	public int o_shipping_type;
	/**
	 * o_shipping_method” ： “自取”, //取货地址
	 */
	public String o_shipping_method;
	/**
	 * o_uaddress” : “郑州市”, // 收货地址
	 */
	public String o_uaddress;

	/**
	 * o_g_img: //商品缩略图
	 */
	public String o_g_img;
	/**
	 * o_g_price: //商品价格
	 */
	public String o_g_price;

}
