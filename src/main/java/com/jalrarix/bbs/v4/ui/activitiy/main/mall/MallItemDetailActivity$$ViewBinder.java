/*
 * Connects the mall item detail screen's eight view fields to views found by resource id, and
 * clears them again. bind needs every listed view present in source, since each lookup is
 * required; unbind releases the same eight fields.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.mall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;

public class MallItemDetailActivity$$ViewBinder<T extends MallItemDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks up the id in source and fails with the
   * quoted field description if it is absent, then castView converts the View to the field's
   * declared type, such as ImageView for ivPic.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mall_iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.mall_iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.mall_tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.mall_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.mall_tv_sub_title, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.mall_tv_sub_title, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.mall_tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.mall_tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.mall_tv_item_desc, "field 'tvItemDesc'");
    target.tvItemDesc = finder.castView(view, R.id.mall_tv_item_desc, "field 'tvItemDesc'");
    view = finder.findRequiredView(source, R.id.mall_tv_exchange_desc, "field 'tvExchangeDesc'");
    target.tvExchangeDesc = finder.castView(view, R.id.mall_tv_exchange_desc, "field 'tvExchangeDesc'");
    view = finder.findRequiredView(source, R.id.tv_price_2, "field 'tvPrice2'");
    target.tvPrice2 = finder.castView(view, R.id.tv_price_2, "field 'tvPrice2'");
    // The exchange button is only bound here; this binder attaches no click listener to it.
    view = finder.findRequiredView(source, R.id.btn_exchange, "field 'btnExchange'");
    target.btnExchange = finder.castView(view, R.id.btn_exchange, "field 'btnExchange'");
  }

  /**
   * Nulls exactly the fields bind set; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvNum = null;
    target.tvItemDesc = null;
    target.tvExchangeDesc = null;
    target.tvPrice2 = null;
    target.btnExchange = null;
  }
}
