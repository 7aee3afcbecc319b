package com.jalrarix.bbs.model;

/**
	 * s_data_week: “周一”//送货日期
	
	 * s_time: “10:00-18:00”//送货时间段
	 * contacts: “联系人”//联系人
	 * telphone: “联系电话”//联系电话
	 
	 */
public class ShippingStationTimes {
	public String  s_id,
					s_xid, s_data_week, s_time,contacts, telphone,end_hours;

}
