package com.jalrarix.bbs.model;

import java.util.List;

/**
 * 物流方案
 */
public class ShippingMethod {
	public static final int SEND_TO_HOME = 1;
	public static final int SEND_TO_MYSELF = 2;
	/**
      s_method_key: // 物流方式key 
      s_method: “送货到家”,// 物流方式名称
      s_method_fee:10,// 物流费用，单位元
      s_method_des: “送货到家” // 物流描述
	 */
	public int s_method_key;
	public String s_method,s_method_fee,s_method_des,s_activity_id;
	
	
	public List<ShippingStationDetail> s_station_detail;
}
