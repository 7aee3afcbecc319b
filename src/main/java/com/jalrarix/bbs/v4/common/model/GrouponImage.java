package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

/** An image of a group-buy item (element of GrouponInfo.g_images). */
public class GrouponImage extends BaseBean {
}
