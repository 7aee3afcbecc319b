/*
 * Shows one mall item and lets the user exchange it for 元宝. The item comes from the static
 * mallItem field, which is filled from the "mallitem" intent extra only while it is still null.
 * initData starts MallItemDetailTask; its result is stored in mallItemDetail and rendered by
 * updateView. The exchange button, wired in updateView, sends a logged-out user to login and a
 * user without a bound phone to phone binding. Otherwise it asks for confirmation and then runs
 * ExchangeTask; on success the item's and the detail's remaining counts both drop by one and the
 * view is redrawn.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.MallItem;
import com.jalrarix.bbs.v4.common.model.MallItemDetail;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindPhoneActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.util.AppUtil;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;

import org.json.JSONException;

public class MallItemDetailActivity extends CommonFragmentActivity {

    /**
     * Static, so it outlives this activity instance: a value already set before creation wins over
     * the intent extra. Both tasks dereference mallItem.id, so they fail if neither source
     * supplied an item.
     */
    public static MallItem mallItem;

    @Bind(R.id.mall_iv_pic)
    ImageView ivPic;
    @Bind(R.id.mall_tv_title)
    TextView tvTitle;
    @Bind(R.id.mall_tv_sub_title)
    TextView tvSubTitle;
    @Bind(R.id.mall_tv_num)
    TextView tvNum;
    @Bind(R.id.mall_tv_item_desc)
    TextView tvItemDesc;
    @Bind(R.id.mall_tv_exchange_desc)
    TextView tvExchangeDesc;
    @Bind(R.id.tv_price_2)
    TextView tvPrice2;
    @Bind(R.id.btn_exchange)
    Button btnExchange;

    /**
     * Null until the detail task returns; updateView does nothing while it is null.
     */
    private MallItemDetail mallItemDetail;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_mall_item_detail);
        ButterKnife.bind(this); // binding view
        if (mallItem == null) mallItem = (MallItem) getIntent().getSerializableExtra("mallitem");
    }

    @Override
    protected void initView() {

    }

    private void showConfirmDialog() {
        SimpleConfirmDialog.show(this, "确认兑换该商品？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExchangeTask(MallItemDetailActivity.this).asyncExecute();
            }
        });
    }

    @Override
    protected void initData() {
        new MallItemDetailTask(this).asyncExecute();
    }

    class MallItemDetailTask extends CommonTask<MallItemDetail> {

        public MallItemDetailTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在获取商品详情……");
        }

        @Override
        public void onAfterDoInBackgroup(MallItemDetail result) {
            dismissLoadingDialog();
            // A null result is stored as well; updateView then skips every view update, and the
            // screen keeps its layout defaults.
            mallItemDetail = result;
            updateView();
        }

        @Override
        public MallItemDetail onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            // Fetches the detail by the item's id and unwraps the payload with getData(); the
            // declared exceptions propagate out of this method.
            return MallItemDetailActivity.this.getApp().getApi().getMallItem(mallItem.id).getData();
        }
    }

    private void updateView() {
        if (mallItemDetail != null) {
            tvTitle.setText(mallItemDetail.name);
            tvSubTitle.setText(mallItemDetail.summary);
            // For example, remaincount 3 shows "剩余 × 3".
            tvNum.setText("剩余 × " + mallItemDetail.remaincount);
            tvPrice2.setText(mallItemDetail.coin + "元宝");
            displayImage(mallItemDetail.pic1, ivPic, R.drawable.v4_bg_default_list);

            // INVISIBLE keeps the button's layout space. A count of 0 or below hides it, and that
            // includes a count reached by the local decrement after an exchange.
            if (mallItemDetail.remaincount <= 0) {
                btnExchange.setVisibility(View.INVISIBLE);
            } else {
                btnExchange.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each updateView call, so the redraw after an exchange
            // does not stack listeners. Login is checked before phone binding.
            btnExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!getApp().isLogin()) { // not login
                        goToActivity(LoginActivity.class);
                    } else if (!getApp().isBindPhone()) { // not bind phone
                        goToActivity(BindPhoneActivity.class);
                    } else {
                        showConfirmDialog();
                    }
                }
            });

            // tvItemDesc is filled asynchronously by HtmlTask from the description, while the
            // exchange notes are set directly as plain text.
            new AppTasks.HtmlTask(this, tvItemDesc, mallItemDetail.description).asyncExecute();
            tvExchangeDesc.setText(mallItemDetail.exchange_notes);
        }
    }

    class ExchangeTask extends CommonTask<CommonResultInfo> {

        /**
         * Read once, when the task object is built on the confirm click, and sent with the
         * exchange request.
         */
        String ipAddr = AppUtil.getLocalIpAddress();

        public ExchangeTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在兑换……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // Only a result code of 1 counts as success. A null result shows a bare failure toast,
            // and any other code appends the server message.
            if (result != null && result.getResult() == 1) {
                showToast("兑换成功");
                // Counts are lowered locally instead of being fetched again; for example,
                // remaincount 1 becomes 0 and updateView then hides the button.
                mallItem.remaincount--;
                mallItemDetail.remaincount--;
                updateView();
                new AppTasks.GetUserInfoTask(getContext()).asyncExecute();
            } else {
                showToast("兑换失败" + (result == null ? "" : "，" + result.getMsg()));
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            return MallItemDetailActivity.this.getApp().getApi().exchangeItem(mallItem.id, ipAddr);
        }
    }

}
