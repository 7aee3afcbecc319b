package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

/** A shop's coupon (Shop.s_coupon). */
public class Coupon extends BaseBean {
}
