package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 提交订单参数
 */
public class OrderParams extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * o_uid:1,// 用户id
	 */
	public String o_uid;
	/**
	 * o_g_id:1,// 商品id
	 */
	public String o_g_id;
	/**
	 * o_num:111 //下单的商品数量
	 */
	public String o_num="";
	/**
	 * o_phone: //联系手机号
	 */
	public String o_phone="";
	/**
	 * o_uname:1,  //收货人
	 */
	public String o_uname="";
	/**
	 *  o_uphone: // 收货人手机
	 */
	public String o_uphone="";
	/**
	 *  o_province:2 // 省id
	 */
	public String o_province="";
	/**
	 * o_city:1 // 城市id
	 */
	public String o_city="";
	/**
	 * o_district:281 // 区id
	 */
	public String o_district="";
	/**
	 * o_uaddress:郑州市 //具体收货地址
	 */
	public String o_uaddress="";
	/**
	 * 根据收货地址填写订单信息
	 * @param address
	 */
	public void getDataFromAddress(Address address){
		o_uname=address.a_name;
		o_uphone=address.a_tel;
		o_province=address.a_province;
		o_city=address.a_city;
		o_district=address.a_district;
		o_uaddress=address.a_address_detail;
	}
}
