/*
 * Combines a SwipeRefreshLayout and a RecyclerView, inflated from layout_exrecyclerview in
 * onFinishInflate, into a paged list with pull-to-refresh and load-more. A refresh, by swipe or
 * requestRefresh, sets listPage to 1 and calls the refresh listener; the adapter's load-more
 * callback increments listPage and calls the load-more listener. The caller hands fetched items
 * back through onLoadComplete, onRefreshComplete or onLoadMoreComplete, which post the adapter
 * updates to the UI thread and stop the spinner. Most methods use srLayout and rView, so they need
 * onFinishInflate to have run.
 */
package com.jalrarix.ext.exrecyclerview.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalrarix.ext.R;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;
import com.jalrarix.ext.exrecyclerview.listener.NewPauseOnScrollListener;
import com.jalrarix.ext.exrecyclerview.widget.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.SlideInRightAnimationAdapter;

public class ExRecyclerView extends ExBaseRecyclerView{
    public static final int FLAG_TYPE_REFRESH = 100;
    public static final int FLAG_TYPE_LOADMORE = 101;

    public static final int ANIM_ADAPTER_NONE = 0;
    public static final int ANIM_ADAPTER_SLIDE_IN_RIGHT = 1;

    private SwipeRefreshLayout srLayout;
    private RecyclerView rView;
    private ExAdapter exAdapter;
    private View loadingView;

    public ExRecyclerView(Context context) {
        super(context);
        // A view built in code is never inflated, so onFinishInflate is called here to create the
        // children; init was skipped, so layoutType is 0 and a LinearLayoutManager is used.
        onFinishInflate();
    }

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        super.setOnRefreshListener(refreshListener);
        // A null listener detaches the swipe callback.
        if (refreshListener == null)
            srLayout.setOnRefreshListener(null);
        else
            srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The callback reads the listener field when the refresh fires. It tells the
                    // adapter it is refreshing, so setAdapter must have run before the first
                    // swipe.
                    listPage = 1;
                    if (ExRecyclerView.this.refreshListener != null) {
                        exAdapter.setRefreshing(true);
                        ExRecyclerView.this.refreshListener.OnRefresh();
                    }
                }
            });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        super.setOnItemClickListener(itemClickListener);
        // Wiring here and again in setAdapter lets the listeners and the adapter be set in either
        // order.
        setClickListeners();
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        super.setOnItemLongClickListener(itemLongClickListener);
        setClickListeners();
    }

    @Override
    public void setAdapter(ExAdapter adapter) {
        setAdapter(adapter, ANIM_ADAPTER_NONE);
    }

    public void setAdapter(ExAdapter adapter, int animAdapter) {
        // A null adapter is ignored, and any earlier adapter stays in place.
        if (adapter == null) return;
        this.exAdapter = adapter;
        this.exAdapter.setLoadMoreEnable(isLoadMoreEnable);
        this.exAdapter.setOnLoadMoreListener(new ExAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // listPage rises only when a listener exists; for example, page 1 becomes 2 on the
                // first load-more after a refresh.
                if (loadMoreListener != null) {
                    listPage++;
                    loadMoreListener.OnLoadMore();
                }
            }
        });
        // Passes on the stored empty view; the setEmptyView override keeps it out of this layout's
        // own children.
        this.exAdapter.setEmptyView(emptyView);

        this.exAdapter.setRecyclerView(rView);
        setClickListeners();
        // Any value other than ANIM_ADAPTER_SLIDE_IN_RIGHT installs the adapter unwrapped. The
        // wrapper is built around exAdapter, and the load-more and click wiring above were set on
        // exAdapter.
        switch (animAdapter) {
            case ANIM_ADAPTER_SLIDE_IN_RIGHT:
                SlideInRightAnimationAdapter sirAdapater = new SlideInRightAnimationAdapter(
                        this.exAdapter);
                sirAdapater.setInterpolator(new DecelerateInterpolator());
                rView.setAdapter(sirAdapater);
                break;
            case ANIM_ADAPTER_NONE:
            default:
                rView.setAdapter(this.exAdapter);
                break;
        }
    }

    public void onLoadComplete(final List<?> items){
        onLoadComplete(items,null);
    }

    public void onLoadComplete(final List<?> items,View emptyView){
        // A refresh in progress takes precedence over a load-more; if neither is active, the items
        // are not used.
        if (isRefreshing())
            onRefreshComplete(items,emptyView);
        else if (isLoadingMore())
            onLoadMoreComplete(items);
    }

    @Override
    public void onRefreshComplete(final List<?> items) {
        onRefreshComplete(items,null);
    }

    public void onRefreshComplete(final List<?> items, final View emptyView) {
        // View.post queues the work on the UI thread: the adapter receives the items and the empty
        // view, then the spinner stops.
        post(new Runnable() {
            @Override
            public void run() {
                exAdapter.onRefreshComplete(items, emptyView);
                srLayout.setRefreshing(false);
            }
        });
        // Posted after the runnable above, so the data-set change is announced after the adapter
        // has its new items.
        updateRecyclerView();
    }

    @Override
    public void onLoadMoreComplete(final List<?> insertItems) {
        // Posted on the RecyclerView so the adapter receives the new items on the UI thread.
        rView.post(new Runnable() {
            @Override
            public void run() {
                exAdapter.onLoadMoreComplete(insertItems);
            }
        });
    }

    @Override
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        super.setLoadMoreEnable(isLoadMoreEnable);
        // Before setAdapter the flag is only stored; setAdapter passes it on later.
        if (exAdapter != null)
            exAdapter.setLoadMoreEnable(isLoadMoreEnable);
    }

    @Override
    public void setRefreshEnable(boolean isRefreshEnable) {
        super.setRefreshEnable(isRefreshEnable);
        srLayout.setEnabled(isRefreshEnable);
    }

    @Override
    public boolean isRefreshing() {
        // Refresh state lives in the SwipeRefreshLayout, while load-more state lives in the
        // adapter and is false when there is no adapter.
        return srLayout.isRefreshing();
    }

    @Override
    public boolean isLoadingMore() {
        if (exAdapter == null) return false;
        return exAdapter.isLoadingMore();
    }

    public void requestRefresh() {
        // Returns at once while a refresh is shown. Otherwise the work is posted; without a
        // refresh listener it only resets listPage and shows no spinner.
        if (isRefreshing())
            return;
        post(new Runnable() {
            @Override
            public void run() {
                listPage = 1;
                if (refreshListener != null) {
                    srLayout.setRefreshing(true);
                    refreshListener.OnRefresh();
                }
            }
        });
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Unlike the base version, it does not add the view as a child; it stores the view and
        // passes it to the adapter.
        this.emptyView = emptyView;
        if (exAdapter != null)
            exAdapter.setEmptyView(this.emptyView);
    }

    public void setRefreshLayout(HeadBaseLinearLayout headLayout) {
        srLayout.setHeadLayout(headLayout);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        rView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return this.rView;
    }

    /**
     * Only layoutType 0 is handled; for the grid or any other type the result is -1.
     */
    public int getFirstVisibleItemPosition() {
        int pos = -1;
        switch (layoutType) {
            case 0:
                pos = ((LinearLayoutManager) rView.getLayoutManager()).findFirstVisibleItemPosition();
                break;
        }
        return pos;
    }

    private void updateRecyclerView() {
        //重新layout，为了刷新emptyView
        post(new Runnable() {
            @Override
            public void run() {
                // Notifies whichever adapter is installed on the RecyclerView, which may be the
                // animation wrapper rather than exAdapter.
                RecyclerView.Adapter adapter = rView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each wrapper calls the current listener field when clicked; nothing is wired until an
     * adapter exists.
     */
    private void setClickListeners() {
        if (exAdapter != null) {
            if (itemClickListener != null)
                exAdapter.setOnItemClickListener(new ExAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        itemClickListener.onItemClick(v, pos);
                    }
                });
            if (itemLongClickListener != null) {
                exAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View v, int pos) {
                        itemLongClickListener.onItemLongClick(v, pos);
                    }
                });
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated view is added as this layout's child, and srLayout and rView are looked up
        // inside it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_exrecyclerview, null);
        addView(v);

        srLayout = (SwipeRefreshLayout) v.findViewById(R.id.srLayout);
        srLayout.setEnabled(isRefreshEnable);
        // Installs the default refresh header; setRefreshLayout can replace it.
        srLayout.setHeadLayout((HeadBaseLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, null));
        rView = (RecyclerView) v.findViewById(R.id.rView);
        // Adds a scroll listener built from the shared ImageLoader instance.
        rView.addOnScrollListener(new NewPauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // layoutType 1 gives a two-column grid and 0 a vertical linear list; any other value sets
        // no layout manager and leaves that to setLayoutManager.
        switch (layoutType) {
            case 1:
                rView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                break;
            case 0:
                rView.setLayoutManager(new LinearLayoutManager(getContext()));
                break;
        }
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_empty_loading, null);
    }

    public void setDivider(DividerDecoration divider) {
        rView.addItemDecoration(divider);
    }
}
