/*
 * Shows a grouped-deal goods list with category and sort drop-down tabs, and loads the filter
 * configuration before any goods. Both refresh and load-more go through doRefresh, which fetches
 * the configuration until configLoaded is set and the goods list after that. A successful
 * configuration fetch builds the two tabs, crossfades from the loading view to the content, and
 * starts the first goods fetch itself. Every goods fetch reads the shared catalog and orderby
 * selections, so the goods task must not run before the configuration has set them. A failed
 * configuration fetch replaces the spinner with a retry button that starts the fetch again.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.bbs.model.GrouponConfig;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.WebGoodsActivity;
import com.jalrarix.bbs.v4.ui.adapter.GoodsAdapter;
import com.jalrarix.bbs.v4.ui.view.DropDownTabView;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GrouponFragment extends CommonFragment {

    private GrouponConfig config;
    /**
     * Current category filter. It is null until the configuration task sets it to the leading
     * entry with id "0", and the category tab changes it after that.
     */
    private GrouponConfig.Category catalog;
    /**
     * Current sort choice. Like catalog, it is null until the configuration task sets a default,
     * and the sort tab changes it after that.
     */
    private GrouponConfig.Category orderby;
    private ExRecyclerView rView;
    private DropDownTabView tabView;
    private GoodsAdapter adapter;
    private ProgressBar pbLoading;
    private AppCompatButton btnRetry;
    /**
     * Set once by the configuration task. doRefresh reads it to choose between fetching
     * configuration and fetching goods, and it also stops the tabs from being built a second time.
     */
    private boolean configLoaded = false;
    /**
     * Shop filter sent with each goods request. A call to setShopId only affects goods fetches
     * started after it.
     */
    private String shopId = "";

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public boolean initialize() {
        // Starts the first load by firing the list's refresh listener. Because configLoaded is
        // still false, this runs the configuration task.
        rView.requestRefresh();
        return true;
    }

    private View mContentView;
    private View mLoadingView;

// The system "short" animation time duration, in milliseconds. This
    // duration is ideal for subtle animations or animations that occur
    // very frequently.
    private int mShortAnimationDuration;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.v4_fragment_groupon_crossfade, container, false);

        tabView = (DropDownTabView) view.findViewById(R.id.drop_down_tab);
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new GoodsAdapter(getContext());
        rView.setAdapter(adapter);
        // Refresh and load-more share doRefresh. The goods task reads the page number from rView
        // itself, so the same call serves both.
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                doRefresh();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                doRefresh();
            }
        });
        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // Guests are sent with user id "0", and logged-in users with their uid. The goods
                // id and name come from the clicked adapter item.
                String uid = "0";
                if (getApp().isLogin()) {
                    uid = getApp().getUser_2().getUid();
                }

                WebGoodsActivity.goToWeb(getContext(), "http://shop.example/app/getGoodDetail/" + adapter.getItem(pos).g_id + "/" + uid, adapter.getItem(pos).g_name, 1);
            }
        });

        // Initially hide the content view.
        mContentView = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.layout_loading);
        pbLoading = (ProgressBar) view.findViewById(R.id.loading_spinner);
        btnRetry = (AppCompatButton) view.findViewById(R.id.btn_retry);
        // The loading layout starts with the spinner shown and the retry button hidden. The retry
        // click restores that state before fetching the configuration again.
        pbLoading.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pbLoading.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                new GetConfigTask(getContext()).asyncExecute();
            }
        });
        mContentView.setVisibility(View.GONE);
        // Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        return view;
    }

    /**
     * Chooses the next fetch by configLoaded, because a goods request reads catalog and orderby,
     * which exist only after the configuration has loaded.
     */
    private void doRefresh() {
        if (configLoaded) {
            new GetGoodsListTask(getContext()).asyncExecute();
        } else {
            new GetConfigTask(getContext()).asyncExecute();
        }
    }
    /**
     * Shows the specified content area or loading indicator view and hides the other.
     *
     * @param contentLoaded decides which of the views to show/hide
     */
    private void showContentOrLoadingIndicator(boolean contentLoaded) {

        // Both views are final so the end listener below can hide the one that faded out. The only
        // caller passes true, which fades the loading view out and the content in.
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;

        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        showView.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        hideView.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Fetches one page of goods with the current filters and hands it to rView, together with the
     * empty view to show.
     */
    class GetGoodsListTask extends CommonTask<List<GoodsInfo>> {


        public GetGoodsListTask(Context context) {
            super(context);
        }

        @Override
        public void onAfterDoInBackgroup(List<GoodsInfo> result) {
            if (rView != null)
                rView.onLoadComplete(result, getEmptyView());
        }

        @Override
        public List<GoodsInfo> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, java.lang.InstantiationException {
            // rView's list page is one-based and the request takes a zero-based page, so list page
            // 1 requests page 0. catalog and orderby must already be set by the configuration
            // task.
            return getApp().getApi().getGoodsInfoList(orderby.id, catalog.id, shopId, rView.getListPage() - 1);
        }
    }

    /**
     * Loads the category and sort lists that drive the tabs. Its result handler is where the
     * screen switches from loading to content.
     */
    class GetConfigTask extends CommonTask<GrouponConfig> {

        public GetConfigTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public GrouponConfig onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, java.lang.InstantiationException {
            return getApp().getApi().getGrouponConfig();
        }

        @Override
        public void onAfterDoInBackgroup(final GrouponConfig result) {

            // Only the first non-null result builds the screen. In any other case, including a
            // null result, the spinner is hidden and the retry button is shown.
            if (!configLoaded && result != null) {

                // Inserts a leading entry with id "0" and selects it as the default, so the first
                // goods fetch uses that id until the user picks a category.
                result.g_category.add(0, new GrouponConfig.Category("0", "全部"));
                if (result.g_category.size() > 0) {
                    catalog = result.g_category.get(0);
                    tabView.addTab("类别", result.g_category, new ExAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            // This tab is added first, so its label is tab index 0. A selection
                            // updates the label and reruns the list refresh, which by then goes
                            // straight to the goods task.
                            catalog = result.g_category.get(pos);
                            tabView.setTabText(0, catalog.name);
                            rView.requestRefresh();
                        }
                    });
                }

                // The sort list gets the same leading default entry. This tab is added second,
                // which is why its clicks set the text of tab index 1.
                result.g_orderby.add(0, new GrouponConfig.Category("0", "默认"));
                if (result.g_orderby.size() > 0) {
                    orderby = result.g_orderby.get(0);
                    tabView.addTab("排序", result.g_orderby, new ExAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            orderby = result.g_orderby.get(pos);
                            tabView.setTabText(1, orderby.name);
                            rView.requestRefresh();
                        }
                    });
                }

                showContentOrLoadingIndicator(true);

                config = result;
                // Set before the goods task starts, so every later refresh or load-more takes the
                // goods branch of doRefresh.
                configLoaded = true;

                new GetGoodsListTask(getContext()).asyncExecute();
            } else {
                if (pbLoading != null)
                    pbLoading.setVisibility(View.GONE);
                if (btnRetry != null)
                    btnRetry.setVisibility(View.VISIBLE);
            }

        }
    }


}
