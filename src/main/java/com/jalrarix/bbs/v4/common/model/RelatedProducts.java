package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

/** A product related to a group-buy item (element of GrouponInfo.g_related_products). */
public class RelatedProducts extends BaseBean {
}
