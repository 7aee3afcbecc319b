package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

/**
 * 物流方式对象
 */
public class ShippingOption extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * s_station_name: “取货地址 ”, //站点名
	 */
	public String s_station_name;
	/**
	 * s_station_contacts: “联系人”//联系人
	 */
	public String s_station_contacts;

	/**
	 * s_station_address: “深圳市”, // 站点地址
	 */
	public String s_station_address;
	/**
	 * s_station_telphone: //站点电话
	 */
	public String s_station_telphone;
	/**
	 * s_station_begin_time: 12:00, // 开始时间
	 */
	public String s_station_begin_time;
	/**
	 * s_station_end_time: 24:00, // 结束时间
	 */
	public String s_station_end_time;
	
	
	/**
	 * s_station_time_des: “周一到周五 时间 上午10点到下午6点，过期作废”, //时间描述
	 */
	public String s_station_time_des;

}
