package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

public class OrderDetail extends BaseBean {
	public static final String KEY = "order_detail";
	private static final long serialVersionUID = 1L;
	public String o_id;
	public String o_no;
	public String o_num;
	public String o_total_price;
	public String o_g_name;
	/**
	 * “o_pay_valid_time”:7200,//支持的剩余有效支付时间，单位：秒
	 */
	public String o_pay_valid_time;
}
