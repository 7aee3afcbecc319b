/*
 * Carries one review as public fields that callers read and assign directly, with scores and
 * images in two parallel shapes: ImageItem lists beside a String score, and String lists beside a
 * float score.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

import java.util.List;

public class Review extends BaseBean {
	public static final String TAG = "Review";
	public int id;
	public String c_g_id;
	public String o_id;
	public String u_name;
	public User sh_user;
	public String s_content;
	public Long s_time;
	public String s_price;
	public List<ImageItem> sh_thumbs;
	public List<ImageItem> sh_images;
	public String c_score;
	public String c_desc;
	public List<String> c_images;

	public float s_score;
	public List<String> s_thumb_images;
	public List<String> s_images;

	public int type;

	/**
	 * Prints only a subset of the fields; o_id, c_g_id, s_price and the c_ fields are left out.
	 */
	@Override
	public String toString() {
		return "Review [id=" + id + ", u_name=" + u_name + ", s_content="
				+ s_content + ", sh_user=" + sh_user
				+ ", s_time=" + s_time + ", s_score="
				+ s_score + ", sh_thumbs=" + sh_thumbs + ", sh_images="
				+ sh_images + ", s_thumb_images=" + s_thumb_images
				+ ", s_images=" + s_images + "]";
	}
}
