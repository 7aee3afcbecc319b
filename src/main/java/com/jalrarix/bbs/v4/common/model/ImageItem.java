package com.jalrarix.bbs.v4.common.model;

import com.jalrarix.core.bean.BaseBean;

/** An image of a review (element of Review.sh_thumbs / sh_images). */
public class ImageItem extends BaseBean {
}
