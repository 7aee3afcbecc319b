/*
 * Plain holder of share details, every value a public String with no behavior.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

public class ShareInfo extends BaseBean {

	public String title;
	public String isfav;
	public String t_short_num;
	public String fname;
	public String threadid;
	public String share_url;

}
