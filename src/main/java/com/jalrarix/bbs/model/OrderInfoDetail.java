package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 订单入口页详情
 */
public class OrderInfoDetail extends BaseBean {

	public static final String KEY = "order_info_detail";
	/**
	 * “o_id”: “111”, // 订单主键
	 */
	public String o_id;
	/**
	 * “o_no”: “000111”, // 订单号
	 */
	public String o_no;
	/**
	 * “o_addtime”: “2013-06-09 15:23:03”, // 订单提交时间
	 */
	public String o_addtime;
	/**
	 * “o_g_id”: //商品id
	 */
	public String o_g_id;
	/**
	 * o_g_image: //商品缩略图
	 */
	public String o_g_image;
	/**
	 * o_g_name: //商品名称
	 */
	public String o_g_name;
	/**
	 * o_g_price: //商品价格
	 */
	public String o_g_price;
	/**
	 * o_g_num: //商品数量
	 */
	public String o_g_num;
	/**
	 * o_uname: //收货人姓名
	 */
	public String o_uname;
	/**
	 * o_phone: //手机号
	 */
	public String o_phone;
	/**
	 * o_uaddress: //地址
	 */
	public String o_uaddress;
	/**
	 * o_shipping_method : “自取点”, //送货方式
	 */
	public String o_shipping_method;

	/**
	 * o_shipping_type: 1,// 送货方式key,为1时是送货到家，为2时是自取
	 */
	public int o_shipping_type;
	/**
	 * o_shipping_fee : 0.01, // 送货费用
	 */
	public String o_shipping_fee;
	/**
	 * o_g_total_price: 20.01, // 商品总价
	 */
	public String o_g_total_price;
	/**
	 * o_total_price: “2300.00”// 商品总额
	 */
	public String o_total_price;
	/**
	 * o_status : “待付款”, // 订单状态
	 */
	/**
	 * 0 > 取消 1 > 待付款 2> 待评论 3 > 待确认 4 > 待退款
	 */
	public String o_status;

	/**
	 * o_bname: “店铺1”，//店铺名称
	 */
	public String o_bname;
	/**
	 * o_trade_no: “”, // 交易号
	 */
	public String o_trade_no;
	/**
	 * o_paytime: 10, // 支付时间
	 */
	public String o_paytime;
	
	/**
	 * o_status_des: “待付款”, // 订单状态
	 */
	public String o_status_des;
}
