package com.jalrarix.bbs.v4.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.MyOrderInfo;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.alipay.AlipayController;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.OrderDetailActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.ReviewActivity;
import com.jalrarix.bbs.v4.ui.adapter.MyOrderAdapter;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class OrderListFragment extends CommonFragment {
    /**
     * The values are not contiguous; the selected one is sent as a string in the order list
     * request, so TYPE_SHIP goes out as "4".
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PAY = 1;//待付款
    public static final int TYPE_SHIP = 4;//待收货
    public static final int TYPE_REVIEW = 5;//待评价

    public static OrderListFragment create(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    private ExRecyclerView rView;
    private MyOrderAdapter adapter;
    private int type;

    @Override
    public boolean initialize() {
        // The null checks cover hooks that can run before initView has created rView.
        if (rView != null) {
            rView.requestRefresh();
        }
        return true;
    }

    @Override
    protected void onStateChanged() {
        if (rView != null) {
            rView.requestRefresh();
        }
    }

    @Override
    public void requestInit() {
        super.requestInit();
        if (rView != null) {
            rView.requestRefresh();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_bbs_list, container, false);

        // Read here rather than in onCreate; tasks only start from the listeners set below, so
        // type is always assigned before a request uses it.
        type = getArguments().getInt("type");
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new MyOrderAdapter(getContext());

        rView.setAdapter(adapter);
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                new OrderListTask(getContext()).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new OrderListTask(getContext()).asyncExecute();
            }
        });
        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                OrderDetailActivity.goToOrderDetail(getContext(), adapter.getItem(pos).o_id);
            }
        });
        adapter.setOnButtonClickListener(new MyOrderAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int position, int status) {
                MyOrderInfo info = adapter.getItem(position);
                switch (status) {
                    case 0:
                        showConfirmDialog("确认取消订单？", status, info.o_id);
                        break;
                    case 1:
                        goToPay(info);
                        break;
                    case 2:
                        showConfirmDialog("确认申请退款？", status, info.o_id);
                        break;
                    case 3:
                        ReviewActivity.goToReview(getContext(), info.o_id, info.o_g_id);
                        break;
                    case 4:
                        showConfirmDialog("确认收货？", status, info.o_id);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * The callback opens the order detail once payment succeeds. The task receives the order id,
     * order number, the goods name in two argument positions and the total price as a string, so a
     * price of 12.5 is passed as "12.5".
     */
    private synchronized void goToPay(MyOrderInfo info){
        AlipayController.PayCallBack payCallBack = new AlipayController.PayCallBack() {
            @Override
            public void paySuccess() {
                OrderDetailActivity.goToOrderDetail(getContext(), info.o_id);
            }
        };
        new AppTasks.GetAlipayParamTask(getContext(), info.o_id, info.o_no, info.o_g_name, info.o_g_name, "" + info.o_total_price, payCallBack).asyncExecute();
    }

    //0 取消 2退款 4确认收货
    private void showConfirmDialog(String title, final int todo, final String oid) {
        SimpleConfirmDialog.show(getContext(), title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AppTasks.ToDoTask(getContext(), todo, oid).asyncExecute();
            }
        });

    }


    class OrderListTask extends CommonTask<List<MyOrderInfo>> {

        public OrderListTask(Context context) {
            super(context);
        }

        @Override
        public void onAfterDoInBackgroup(List<MyOrderInfo> r) {

            // The null check covers a task finishing after the view is gone; the list and the
            // empty view are both handed to onLoadComplete, which decides how to show them.
            if (rView != null) {
                rView.onLoadComplete(r, getEmptyView());
            }
        }

        @Override
        public List<MyOrderInfo> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, java.lang.InstantiationException {
            // The view's page number is turned into a zero-based one, so page 1 is requested as 0;
            // type is sent as a decimal string.
            return getApp().getApi().getOrderInfoList(type + "", rView.getListPage() - 1);
        }
    }
}
