package com.jalrarix.bbs.model;

import com.jalrarix.core.util.store.SharedPreferencesDTO;

public class Address extends SharedPreferencesDTO<Address> {

	public static final String KEY = "address";
	private static final long serialVersionUID = 4445295656341285494L;
	/**
	 * a_id : 1 // 收货地址唯一索引
	 */
	public String a_id;
	/**
	 * a_name // 收货人名称
	 */
	public String a_name;
	/**
	 * a_city: 4705 // 城市编号
	 */
	public String a_city;
	/**
	 * a_district : 4708 // 地区编号
	 */
	public String a_district;
	/**
	 * a_province : 4702 // 省/直辖市编号
	 */
	public String a_province;
	/**
	 * a_isdefault : 0 // 是否默认地址 1:是 0：否
	 */
	public String a_isdefault;
	/**
	 * a_code : 200000 // 邮政编码
	 */
	public String a_code;
	/**
	 * a_address_detail // 详细地址
	 */
	public String a_address_detail;
	/**
	 * a_tel // 联系手机
	 */
	public String a_tel;

	/**
	 * a_province_name : 安徽省 // 省份名称
	 */
	public String a_province_name;
	/**
	 * a_city_name : 淮北市 // 城市名称
	 */
	public String a_city_name;
	/**
	 * a_district_name: 西园区// 地区名称
	 */
	public String a_district_name;

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getA_name() {
		return a_name;
	}

	public void setA_name(String a_name) {
		this.a_name = a_name;
	}

	public String getA_city() {
		return a_city;
	}

	public void setA_city(String a_city) {
		this.a_city = a_city;
	}

	public String getA_district() {
		return a_district;
	}

	public void setA_district(String a_district) {
		this.a_district = a_district;
	}

	public String getA_province() {
		return a_province;
	}

	public void setA_province(String a_province) {
		this.a_province = a_province;
	}

	public String getA_isdefault() {
		return a_isdefault;
	}

	public void setA_isdefault(String a_isdefault) {
		this.a_isdefault = a_isdefault;
	}

	public String getA_code() {
		return a_code;
	}

	public void setA_code(String a_code) {
		this.a_code = a_code;
	}

	public String getA_address_detail() {
		return a_address_detail;
	}

	public void setA_address_detail(String a_address_detail) {
		this.a_address_detail = a_address_detail;
	}

	public String getA_tel() {
		return a_tel;
	}

	public void setA_tel(String a_tel) {
		this.a_tel = a_tel;
	}

	public String getA_province_name() {
		return a_province_name;
	}

	public void setA_province_name(String a_province_name) {
		this.a_province_name = a_province_name;
	}

	public String getA_city_name() {
		return a_city_name;
	}

	public void setA_city_name(String a_city_name) {
		this.a_city_name = a_city_name;
	}

	public String getA_district_name() {
		return a_district_name;
	}

	public void setA_district_name(String a_district_name) {
		this.a_district_name = a_district_name;
	}

	@Override
	public boolean isSame(Address object) {
		return this.a_id.equals(object.a_id);
	}

	@Override
	public String toString() {
		return "Address [a_id=" + a_id + ", a_name=" + a_name + ", a_city="
				+ a_city + ", a_district=" + a_district + ", a_province="
				+ a_province + ", a_isdefault=" + a_isdefault + ", a_code="
				+ a_code + ", a_address_detail=" + a_address_detail + ", a_tel="
				+ a_tel + ", a_province_name=" + a_province_name
				+ ", a_city_name=" + a_city_name + ", a_district_name="
				+ a_district_name + "]";
	}

}
