/*
 * Public-field bean for a mall item's detail: every value is a string except remaincount, an int
 * that reads 0 until set.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

public class MallItemDetail extends BaseBean {
	public String id;
	public String begintime;
	public String endtime;
	public String address;
	public String coin;
	public String pic1;
	public String name;
	public String view;
	public String summary;
	public String exchange_notes;
	public String description;
	public int remaincount;
	
}
