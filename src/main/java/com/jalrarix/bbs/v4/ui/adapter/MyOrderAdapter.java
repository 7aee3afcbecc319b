/*
 * Shows a user's orders, each row with order number, shop, status text, total price, one goods
 * line and up to two action buttons. The item's o_status decides the buttons: some statuses hide
 * both, and the others get a label and an action code. A button click passes the row position and
 * that action code to the listener set through setOnButtonClickListener. Action codes are not
 * order statuses: status 5 sends code 3.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.MyOrderInfo;
import com.jalrarix.bbs.v4.ui.viewholder.OrderItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class MyOrderAdapter extends ExAdapter<MyOrderInfo> {

    /**
     * This may be null. It is read when the button is clicked, not when the row is bound, so a
     * listener set after binding still receives clicks.
     */
    private OnButtonClickListener listener;

    public MyOrderAdapter(Context context) {
        super(context);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderViewHolder(inflate(parent, R.layout.v4_adapter_myorder));
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyOrderViewHolder vHolder = (MyOrderViewHolder) holder;
        MyOrderInfo info = getItem(position);

        // The labels in front read "order number:" and "order amount: ￥".
        vHolder.tvOrderNo.setText("订单编号：" + info.o_no);
        vHolder.tvShop.setText(info.o_s_name);
        vHolder.tvOrderStatus.setText(info.o_status_des);
        vHolder.tvPrice.setText("订单金额：￥" + info.o_total_price);

        // The goods name, price, count and image go to the shared goods-line holder, which wraps
        // the same row view.
        vHolder.orderItemViewHolder.setValues(info.o_g_name, info.o_g_price, info.o_g_num, info.o_g_image);

        //这些状态不显示操作按钮
        switch (info.o_status) {
            // Orders with status 0, 6, 7 or 8 show no action buttons. The status text set above is
            // still shown.
            case 0:
            case 6:
            case 7:
            case 8:
                showStatus(vHolder, info.o_status_des);
                break;
            default:
                showTodoBtns(vHolder, info.o_status, position);
        }
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    /**
     * Hides both buttons. The status text was already written to tvOrderStatus during bind.
     */
    private void showStatus(MyOrderViewHolder holder, String status) {
        holder.btnTodo1.setVisibility(View.GONE);
        holder.btnTodo2.setVisibility(View.GONE);
    }

    private void showTodoBtns(MyOrderViewHolder holder, int status, final int position) {
        // Status 1 gives cancel (code 0) and pay (code 1). Statuses 2 and 3 give refund request
        // (code 2). Status 4 gives confirm receipt (code 4). Status 5 gives review now (code 3).
        // Every status except 1 hides the second button.
        switch (status) {
            case 1:
                setTodoBtns(holder.btnTodo1, true, "取消订单", 0, position);
                setTodoBtns(holder.btnTodo2, true, "付款", 1, position);
                break;
            case 2:
            case 3:
                setTodoBtns(holder.btnTodo1, true, "申请退款", 2, position);
                setTodoBtns(holder.btnTodo2, false, "", -1, position);
                break;
            case 4:
                setTodoBtns(holder.btnTodo1, true, "确认收货", 4, position);
                setTodoBtns(holder.btnTodo2, false, "", -1, position);
                break;
            case 5:
                setTodoBtns(holder.btnTodo1, true, "立即评价", 3, position);
                setTodoBtns(holder.btnTodo2, false, "", -1, position);
                break;
        }
    }

    /**
     * The visibility argument chooses between showing and hiding. A hidden button keeps its old
     * text, tag and click handler, but it cannot be clicked while GONE.
     */
    private void setTodoBtns(AppCompatButton btn, boolean visibility, String text, final int status, final int position) {
        if (visibility) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            // The action code is also stored as the button's tag, boxed as an Integer.
            btn.setTag(status);
            // A new listener is set on each bind and captures this bind's position and code. This
            // replaces the handler from the item the recycled row showed before.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(position, status);
                    }
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    private static class MyOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNo;
        public TextView tvShop;
        public TextView tvOrderStatus;
        public TextView tvPrice;
        public AppCompatButton btnTodo1;
        public AppCompatButton btnTodo2;

        public OrderItemViewHolder orderItemViewHolder;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by id here instead of ButterKnife. Both buttons must be
            // AppCompatButton in the layout, or these casts fail.
            tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            tvShop = (TextView) itemView.findViewById(R.id.tv_shop);
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_total_price);
            btnTodo1 = (AppCompatButton) itemView.findViewById(R.id.btn_todo1);
            btnTodo2 = (AppCompatButton) itemView.findViewById(R.id.btn_todo2);

            orderItemViewHolder = new OrderItemViewHolder(itemView);
        }
    }

    /**
     * Receives the adapter position captured at bind time and the action code from showTodoBtns,
     * for example (position, 1) for pay.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int position, int status);
    }
}
