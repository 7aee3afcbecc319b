/*
 * Holds one action entry: a drawable resource int, a title string, and an id that stays -1 until
 * setId is called; the title-only constructor leaves mDrawable at 0.
 */
package com.jalrarix.bbs.v4.common.model;

public class ActionItem {
    
    public ActionItem(int drawable, String title) {
    	this.mDrawable = drawable;
    	this.mTitle = title;
	}
    public ActionItem(String title) {
    	this.mTitle = title;
	}
    
    //可设置
	public int id = -1;
	//按钮对应的图片
	public int mDrawable;
	//按钮对应的文字
	public String mTitle;
	public void setId(int id) {
		this.id = id;
	}
}
