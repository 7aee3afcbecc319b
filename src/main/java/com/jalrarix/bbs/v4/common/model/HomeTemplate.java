/*
 * Home-page template module holding an id, name, model type, status, its list of entries and a
 * remaining-time value, all public and also reachable through getters and setters.
 */
package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

import java.util.List;

public class HomeTemplate extends BaseBean {

	/**
	 * APP首页模板
	 */
	private static final long serialVersionUID = 1L;
	public String l_id;
	public String l_name;
	public String l_model_type;
	/*
	 * 首页模块中的各个入口
	 * */
	public List<HomeEntrances> l_entrances;
	public int l_status;
	/*剩余的时间
	 * */
	public long l_time_left;
	/**
	 * Holds whatever Thread a caller attaches; this class only stores and returns it and never
	 * starts or stops it.
	 */
	public Thread thread;
	
	
	
	public String getL_id() {
		return l_id;
	}
	public void setL_id(String l_id) {
		this.l_id = l_id;
	}
	public String getL_name() {
		return l_name;
	}
	public void setL_name(String l_name) {
		this.l_name = l_name;
	}
	public String getL_model_type() {
		return l_model_type;
	}
	public void setL_model_type(String l_model_type) {
		this.l_model_type = l_model_type;
	}
	public List<HomeEntrances> getL_entrances() {
		return l_entrances;
	}
	public void setL_entrances(List<HomeEntrances> l_entrances) {
		this.l_entrances = l_entrances;
	}
	public int getL_status() {
		return l_status;
	}
	public void setL_status(int l_status) {
		this.l_status = l_status;
	}
	public long getL_time_left() {
		return l_time_left;
	}
	public void setL_time_left(long l_time_left) {
		this.l_time_left = l_time_left;
	}
	public Thread getThread() {
		return thread;
	}
	public void setThread(Thread thread) {
		this.thread = thread;
	}


	

}
