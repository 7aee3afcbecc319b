package com.jalrarix.bbs.model;

import com.jalrarix.core.bean.BaseBean;

public class Unread extends BaseBean{
	public String messagenum;
	public String noticenum;
	public String allnum;
}
