/*
 * Shows a goods page or a shop page in a web view, chosen by the "type" extra. Goods pages get
 * their own layout, a GoodsTopBar whose background fades in with scrolling, and a menu popup. Its
 * entries (share id 0, collect id 1, customer service id 2) are added only when the page script
 * reports them through eventListener. The same listener handles buying (a login check, then
 * GetGoodsDetailTask leading to ConfirmOrderActivity), comment lists and shop links. Shop pages
 * use WebActivity's own view and top bar. preparedCreate must read the type before initView, since
 * initView, initTopBar and initWebView all branch on it.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.OrderGoodsDetail;
import com.jalrarix.bbs.v4.common.js.JavascriptInterface;
import com.jalrarix.bbs.v4.common.model.ActionItem;
import com.jalrarix.bbs.v4.common.model.CommonHttpParam;
import com.jalrarix.bbs.v4.common.model.ShareInfo;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.ShareOperation;
import com.jalrarix.bbs.v4.ui.activitiy.WebActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.view.CustomWebView;
import com.jalrarix.bbs.v4.ui.view.popup.TitlePopup;
import com.jalrarix.bbs.v4.ui.view.topbar.GoodsTopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WebGoodsActivity extends WebActivity {

    /**
     * Any type other than TYPE_SHOP, including a missing extra, gets the goods layout.
     */
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_SHOP = 2;
    private GoodsTopBar topBar;
    private TitlePopup popup;
    /**
     * Whether the current goods is collected; it is set from the page's status and flipped after a
     * successful FavTask.
     */
    private boolean isFav;
    /**
     * Filled only by the page's isCollect callback and sent by the collect menu action.
     */
    private String g_id;
    private ShareInfo shareInfo;
    /**
     * Scroll distance in pixels over which the top bar goes from transparent to fully shown.
     */
    private final float SCROLL_THRESHOLD = 500;
    private int type;

    public static void goToWeb(@NonNull Context context, @NonNull String url, String title, int type) {
        Intent i = new Intent(context, WebGoodsActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        super.preparedCreate(savedInstanceState);
        // Defaults to TYPE_GOODS when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_GOODS);
        // The listener is registered before the views and page are set up, so script callbacks can
        // reach it.
        setJSEventListener(eventListener);
    }

    @Override
    protected void initView() {
        if (type == TYPE_SHOP)
            super.initView();
        else {
            // initTopBar runs before initWebView because the scroll listener added there drives
            // topBar.
            setContentView(R.layout.v4_activity_web_goods);
            initTopBar();
            initWebView();
        }
    }

    @Override
    protected void initTopBar() {
        if (type == TYPE_SHOP)
            super.initTopBar();
        else {
            topBar = (GoodsTopBar) findViewById(R.id.topbar);
            topBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            popup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    new TitlePopup.OnItemOnClickListener() {
                        @Override
                        public void onItemClick(ActionItem item, int position) {
                            // These ids match the ones set on the items added in isShare,
                            // isCollect and customerService.
                            switch (item.id) {
                                case 0:
                                    // shareInfo is filled by isShare, the same callback that adds
                                    // this item.
                                    ShareOperation.share("njbbs", WebGoodsActivity.this, shareInfo);
                                    break;
                                case 1:
                                    // A user who is not logged in is sent to the login screen and
                                    // no request is made.
                                    if (getApp().isLogin()) {
                                        List<String> list = new ArrayList<>();
                                        list.add(g_id);
                                        new FavTask(WebGoodsActivity.this, list).asyncExecute();
                                    } else goToActivity(LoginActivity.class);
                                    break;
                                case 2:
                                    new AppTasks.CSTask(WebGoodsActivity.this).asyncExecute();
                                    break;
                            }
                        }
                    });

            topBar.setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.show(v);
                }
            });
        }
    }

    @Override
    protected void initWebView() {
        // The base setup runs first so webView exists. For goods pages its client is then replaced
        // with one that adds special URL handling.
        super.initWebView();
        if (type != TYPE_SHOP) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // handleSpecialUrl gets the first chance; only when it returns false does the
                    // default client decide.
                    return WebActivity.handleSpecialUrl(WebGoodsActivity.this, url) || super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.setOnScrollChangeListener(new CustomWebView.OnScrollChangeListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // fade the top bar in over the first SCROLL_THRESHOLD pixels of scrolling
                    if (t <= 755) {
                        // The offset is clamped to 0..500 and divided by 500: t = 250 gives 0.5, t
                        // = 600 gives 1.0 and a negative t gives 0. Offsets above 755 make no
                        // update.
                        float value = Math.min(Math.max(0, t), SCROLL_THRESHOLD) / SCROLL_THRESHOLD;
                        topBar.setGradiantValue(value);
                    }
                }
            });
        }
    }

    private JavascriptInterface.OnEventListener eventListener = new JavascriptInterface.OnEventListener() {

        @Override
        public void buyGoods(String g_id, String g_num) {
            // Buying needs a login; a logged-in user gets the goods detail fetched for the order
            // confirmation.
            if (!getApp().isLogin()) {
                goToActivity(LoginActivity.class);
            } else new GetGoodsDetailTask(WebGoodsActivity.this, g_id, g_num).asyncExecute();
        }

        @Override
        public void goCommentList(String c_url) {
            goToWeb(WebGoodsActivity.this, c_url, "商品评价");
        }

        @Override
        public void isCollect(boolean c_need, String c_status, String c_g_id) {
            // When c_need is false no collect entry is added, and g_id and isFav stay as they
            // were.
            if (c_need) {
                g_id = c_g_id;
                ActionItem item = new ActionItem("收藏");
                item.setId(1);
                popup.addAction(item);
                // Status "1" means the goods is already collected, so the entry offers to cancel
                // instead.
                if (c_status.equals("1")) {
                    isFav = true;
                    item.mTitle = "取消收藏";
                }
            }
        }

        @Override
        public void isShare(boolean s_need, String s_title, String s_url, String s_img, String s_des) {
            if (s_need) {
                ActionItem item = new ActionItem("分享");
                item.setId(0);
                popup.addAction(item);
                // Only the title and link from the page are stored for sharing.
                shareInfo = new ShareInfo();
                shareInfo.title = s_title;
                shareInfo.share_url = s_url;
            }
        }

        @Override
        public void customerService(boolean s_need, String s_phone) {
            if (s_need) {
                ActionItem item = new ActionItem("找客服");
                item.setId(2);
                popup.addAction(item);
            }
        }

        @Override
        public void getShopGoodsList(String s_id) {
            ShopGoodsActivity.goToShopGoodsList(WebGoodsActivity.this, s_id);
        }

        @Override
        public void goShopDetail(String s_url) {
            // Shop pages open in this same activity with TYPE_SHOP, so they take WebActivity's
            // layout and top bar.
            goToWeb(WebGoodsActivity.this, s_url, "商户详情", TYPE_SHOP);
        }
    };

    private class FavTask extends CommonTask<CommonResultInfo> {

        List<String> gids;
        String type;

        public FavTask(Context context, List<String> g_ids) {
            super(context);
            this.gids = g_ids;
            // The request type is fixed when the task is built: "0" while isFav is true, otherwise
            // "1". For example, a collected goods sends "0".
            type = isFav ? "0" : "1";
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
            return getApp().getApi().userCollect(gids, type);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            if (result == null) {
                showToast(R.string.neterror);
            } else {
                // isFav flips and the entry title changes only on result 1 and when the collect
                // entry exists. The server message is shown whether or not the request succeeded.
                if (result.getResult() == 1) {
                    ActionItem item = popup.findActionById(1);
                    if (item != null) {
                        if (!isFav) {
                            isFav = true;
                        } else {
                            isFav = false;
                        }
                        item.mTitle = isFav ? "取消收藏" : "收藏";
                    }
                }
                showToast(result.getMsg());
            }
        }
    }

    class GetGoodsDetailTask extends CommonTask<CommonHttpParam<OrderGoodsDetail>> {

        private String id;
        private String num;

        public GetGoodsDetailTask(Context context, String g_id, String g_num) {
            super(context);
            this.id = g_id;
            this.num = g_num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在获取商品详情……");
        }

        @Override
        public CommonHttpParam<OrderGoodsDetail> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
            // The goods id and quantity come straight from the page's buyGoods call.
            return getApp().getApi().checkInfo(id, num);
        }

        @Override
        public void onAfterDoInBackgroup(CommonHttpParam<OrderGoodsDetail> r) {
            dismissLoadingDialog();
            if (r != null) {
                // Result 1 opens order confirmation with the returned detail; any other result
                // only shows the server message.
                if (r.getResult() == 1) {
                    ConfirmOrderActivity.goToConfirmOrder(WebGoodsActivity.this, r.getData());
                } else {
                    showToast(r.getMsg());
                }
            } else {
                showToast(R.string.neterror);
            }
        }
    }
}
