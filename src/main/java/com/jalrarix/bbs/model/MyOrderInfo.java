package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 商品订单列表
 */
public class MyOrderInfo extends BaseBean {

	
	/**
	 * 待取消
	 */
	public static final int TODO_CANCEL	=	0;
	/**
	 * 去支付完成交易
	 */
	public static final int TODO_PAY	=	1;
	/**
	 * 去退款
	 */
	public static final int TODO_REFUND	=	2;
	/**
	 * 去评论
	 */
	public static final int TODO_REVIEW	=	3;
	/**
	 * 去确认买家完成交易
	 */
	public static final int TODO_CONFIRM	=	4;
	
	private static final long serialVersionUID = 1L;
	/**
	 * “o_id”: “111”, // 订单主键
	 */
	public String o_id;
	/**
	 * “o_no”: “000111”, // 订单号
	 */
	public String o_no;
	/**
	 *“o_g_name”: “商品名称”，// 商品名称
	 */
	public String o_g_name;
	/**
	 *“o_g_image”: “商品图片url”，// 商品图片
	 */
	public String o_g_image;
	/**
	 * “o_g_price”: 111,// 商品单价
	 */
	public String o_g_price;
	/**
	 * “o_g_num”: 111,// 商品数量
	 */
	public String o_g_num;
	/**
	 * “o_total_price”: 111,// 订单总额
	 */
	public String o_total_price;
	/**
	 * “o_status”: “1”,// 订单状态
	 */
	public int o_status;
	/**
	 * “o_status_des”: “1”,// 订单状态描述
	 */
	public String o_status_des;
	/**
	 * “o_g_id”: //商品id
	 */
	public String o_g_id;
	
	/**
	 * "o_s_name":"店铺名称"
	 */
	public String o_s_name;

}
