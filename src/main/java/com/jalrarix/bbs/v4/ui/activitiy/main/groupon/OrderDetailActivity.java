/*
 * Shows one order's details. goToOrderDetail starts the screen with the order id as the "o_id"
 * extra, preparedCreate sets the layout and reads that id back, and initData starts an
 * OrderDetailTask. The task shows the loading dialog and fetches the order from the app API in the
 * background with the stored id. It then hides the dialog and either toasts a network error or
 * fills the labelled text views and the goods row through show.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.OrderInfoDetail;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.viewholder.OrderItemViewHolder;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

/** 订单详情 */
public class OrderDetailActivity extends CommonFragmentActivity {

    /**
     * Order id sent to the API by the task; null when the starting intent had no "o_id" extra.
     */
    private String o_id;

    public static void goToOrderDetail(Context context, String o_id) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        // The key must match the one preparedCreate reads back.
        i.putExtra("o_id", o_id);
        context.startActivity(i);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_order_detail);
        o_id = getIntent().getStringExtra("o_id");
    }

    @Override
    protected void initData() {
        new OrderDetailTask(this).asyncExecute();
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Each line joins a fixed label with an order field, so a null field shows as the text "null"
     * after its label.
     */
    private void show(OrderInfoDetail d) {
        setText(R.id.tv_order_no, "订单编号：" + d.o_no);
        setText(R.id.tv_order_status, d.o_status_des);
        setText(R.id.tv_shop, d.o_bname);
        new OrderItemViewHolder(findViewById(R.id.layout_goods)).setValues(d.o_g_name, d.o_g_price, d.o_g_num, d.o_g_image);
        setText(R.id.tv_receiver, "收货人：" + d.o_uname + "  " + d.o_phone);
        setText(R.id.tv_address, "收货地址：" + d.o_uaddress);
        setText(R.id.tv_shipping, "配送方式：" + d.o_shipping_method + "  运费：￥" + d.o_shipping_fee);
        setText(R.id.tv_goods_price, "商品总价：￥" + d.o_g_total_price);
        setText(R.id.tv_total_price, "订单金额：￥" + d.o_total_price);
        // The pay time line is added only for a non-empty pay time; with an empty o_paytime the
        // view shows just the order time line.
        setText(R.id.tv_time, "下单时间：" + d.o_addtime
                + (d.o_paytime == null || d.o_paytime.length() == 0 ? "" : "\n付款时间：" + d.o_paytime));
    }

    class OrderDetailTask extends CommonTask<OrderInfoDetail> {

        public OrderDetailTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        public OrderInfoDetail onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException, IllegalAccessException, InstantiationException {
            return getApp().getApi().getOrderInfoDetail(o_id);
        }

        @Override
        public void onAfterDoInBackgroup(OrderInfoDetail r) {
            dismissLoadingDialog();
            // A null result counts as a failed load, so the views keep their layout text and only
            // the toast appears.
            if (r == null) {
                showToast(R.string.neterror);
            } else {
                show(r);
            }
        }
    }
}
