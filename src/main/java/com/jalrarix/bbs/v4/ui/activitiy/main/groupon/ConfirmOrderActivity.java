package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.model.OrderDetail;
import com.jalrarix.bbs.model.OrderGoodsDetail;
import com.jalrarix.bbs.model.OrderParams;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.alipay.AlipayController;
import com.jalrarix.bbs.v4.common.model.CommonHttpParam;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.viewholder.OrderItemViewHolder;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;
import java.util.List;

/** 确认订单：商品、数量、收货地址和配送方式，提交订单后去支付 */
public class ConfirmOrderActivity extends CommonFragmentActivity {
    private static final int REQUEST_ADDRESS = 1;

    private OrderGoodsDetail goods;
    private Address address;
    /**
     * Non-null means an order was already submitted for the current address. submit then only
     * pays, so repeated taps do not create more orders.
     */
    private OrderDetail order;
    private TextView tvReceiver, tvAddress;

    public static void goToConfirmOrder(Context context, OrderGoodsDetail detail) {
        Intent i = new Intent(context, ConfirmOrderActivity.class);
        i.putExtra(OrderGoodsDetail.KEY, detail);
        context.startActivity(i);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_confirm_order);
        // This extra is required, because initView reads goods without checking for null.
        goods = (OrderGoodsDetail) getIntent().getSerializableExtra(OrderGoodsDetail.KEY);
    }

    @Override
    protected void initView() {
        tvReceiver = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        new OrderItemViewHolder(findViewById(R.id.layout_goods)).setValues(goods.o_g_name, goods.o_g_price,
                goods.o_g_num, goods.o_g_img);
        ((TextView) findViewById(R.id.tv_shipping)).setText("配送方式：" + goods.o_shipping_method);
        ((TextView) findViewById(R.id.tv_total_price)).setText("合计：￥" + goods.o_total_price);
        findViewById(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ConfirmOrderActivity.this, AddressListActivity.class);
                // Passes the current address, which may still be null before the default one
                // arrives.
                i.putExtra(Address.KEY, address);
                startActivityForResult(i, REQUEST_ADDRESS);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        new DefaultAddressTask(this).asyncExecute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is taken to mean data carries the chosen address.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            Address picked = (Address) data.getSerializableExtra(Address.KEY);
            // address cannot be null here when order is set, because submit only creates an order
            // once an address exists. Picking the same a_id again keeps the order.
            if (order != null && !TextUtils.equals(address.a_id, picked.a_id)) {
                order = null; // 已提交的订单是原地址的，换了地址要重新提交
            }
            address = picked;
            showAddress();
        }
    }

    private void showAddress() {
        tvReceiver.setText(address.a_name + "  " + address.a_tel);
        tvAddress.setText(address.a_province_name + " " + address.a_city_name + " " + address.a_district_name
                + " " + address.a_address_detail);
    }

    private void submit() {
        // The order flow is: address required, then pay an existing order, otherwise submit a new
        // one.
        if (address == null) {
            showToast("请选择收货地址");
        } else if (order != null) {
            pay();
        } else {
            OrderParams params = new OrderParams();
            params.o_g_id = goods.o_g_id;
            params.o_num = goods.o_g_num;
            params.getDataFromAddress(address);
            new SubmitOrderTask(this, params).asyncExecute();
        }
    }

    private void pay() {
        new AppTasks.GetAlipayParamTask(this, order.o_id, order.o_no, order.o_g_name, order.o_g_name,
                order.o_total_price, new AlipayController.PayCallBack() {
            @Override
            public void paySuccess() {
                // Only a successful payment opens the order detail and closes this screen.
                OrderDetailActivity.goToOrderDetail(ConfirmOrderActivity.this, order.o_id);
                finish();
            }
        }).asyncExecute();
    }

    class DefaultAddressTask extends CommonTask<List<Address>> {

        public DefaultAddressTask(Context context) {
            super(context);
        }

        @Override
        public List<Address> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException, IllegalAccessException, InstantiationException {
            return getApp().getApi().getAddressList("1");
        }

        @Override
        public void onAfterDoInBackgroup(List<Address> r) {
            // Only the first address of the list is used. A user-picked address that arrived first
            // is not overwritten. With an empty list, submit asks for an address.
            if (r != null && !r.isEmpty() && address == null) {
                address = r.get(0);
                showAddress();
            }
        }
    }

    class SubmitOrderTask extends CommonTask<CommonHttpParam<OrderDetail>> {
        private OrderParams params;

        public SubmitOrderTask(Context context, OrderParams params) {
            super(context);
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在提交订单……");
        }

        @Override
        public CommonHttpParam<OrderDetail> onDoInBackgroup() throws NetworkUnavailableException,
                HtppApiException, HttpParseException, IOException {
            return getApp().getApi().submitOrder(params);
        }

        @Override
        public void onAfterDoInBackgroup(CommonHttpParam<OrderDetail> r) {
            // The dialog is closed before any outcome is shown.
            dismissLoadingDialog();
            if (r == null) {
                showToast(R.string.neterror);
            } else if (r.getResult() != 1) {
                showToast(r.getMsg());
            } else {
                order = r.getData();
                // o_pay_valid_time is in seconds and is shown in whole minutes with integer
                // division. For example, "1800" gives 30 and "90" gives 1.
                showToast("订单已提交，请在" + Integer.parseInt(order.o_pay_valid_time) / 60 + "分钟内完成支付");
                // Payment starts right after a successful submit.
                pay();
            }
        }
    }
}
