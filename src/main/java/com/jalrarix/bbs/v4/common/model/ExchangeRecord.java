/*
 * Points-exchange record whose fields are all strings; three getters turn the numeric ones into
 * numbers and treat null or empty as 0.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

public class ExchangeRecord extends BaseBean {
	
	/**
	 * 积分兑换记录
	 */
	private static final long serialVersionUID = 1L;
	
	public String address;
	public String begintime;
	public String coin;
	public String dateline;
	public String endtime;
	public String id;
	public String my_count;
	public String name;
	public String pic1;
	public String remaincount;
	public String truename;
	public String userid;
	public String username;
	public String views;
	/**
	 * Non-numeric text such as "abc" throws NumberFormatException; only null and "" give 0, so " "
	 * still throws.
	 */
	public Long getDateLine(){
		return dateline == null || dateline.equals("") ? 0 :  Long.parseLong(dateline);
	}
	/**
	 * Same rule as getDateLine but parsed as int, so a value beyond int range, such as
	 * "3000000000", throws.
	 */
	public int getCoin(){
		return coin == null || coin.equals("") ? 0 :  Integer.parseInt(coin);
	}
	public int getMy_count(){
		return my_count == null || my_count.equals("") ? 0 : Integer.parseInt(my_count);
	}

}
