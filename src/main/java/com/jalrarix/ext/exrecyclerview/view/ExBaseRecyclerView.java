/*
 * Abstract base for list views; it holds the configuration and callbacks that a subclass turns
 * into behaviour. The XML attributes refreshEnable, loadmoreEnable and layoutType are read once in
 * init. The setters store listeners and flags in protected fields, and subclasses override them to
 * push the values into their own widgets. listPage and pageItemCount are paging state shared by
 * the subclass and its callers, and the abstract methods define how refresh and load-more results
 * are handed back.
 */
package com.jalrarix.ext.exrecyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrarix.ext.R;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import java.util.List;

public abstract class ExBaseRecyclerView extends RelativeLayout{
    protected OnRefreshListener refreshListener;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnLoadMoreListener loadMoreListener;
    /**
     * These are defaults; the hasValue checks in init keep them unless the XML sets the matching
     * attribute.
     */
    protected boolean isRefreshEnable = true;
    protected boolean isLoadMoreEnable = true;
    protected View emptyView;
    /**
     * In ExRecyclerView, 0 selects a vertical linear list and 1 a two-column grid.
     */
    protected int layoutType = 0;
    /**
     * Current page number; ExRecyclerView sets it to 1 on refresh and adds one per load-more
     * request.
     */
    protected int listPage;
    /**
     * Stays -1 until setPageItemCount is called.
     */
    protected int pageItemCount = -1;

    /**
     * This constructor skips init, so the field defaults above apply.
     */
    public ExBaseRecyclerView(Context context) {
        super(context);
    }

    public ExBaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExRecyclerView);
        if (ta.hasValue(R.styleable.ExRecyclerView_refreshEnable)) {
            isRefreshEnable = ta.getBoolean(R.styleable.ExRecyclerView_refreshEnable, true);
        }
        if (ta.hasValue(R.styleable.ExRecyclerView_loadmoreEnable)) {
            isLoadMoreEnable = ta.getBoolean(R.styleable.ExRecyclerView_loadmoreEnable, true);
        }
        if (ta.hasValue(R.styleable.ExRecyclerView_layoutType)) {
            layoutType = ta.getInt(R.styleable.ExRecyclerView_layoutType, 0);
        }
        ta.recycle();
    }

    public abstract void setAdapter(ExAdapter adapter);
    public abstract void onRefreshComplete(List<?> items);
    public abstract void onLoadMoreComplete(List<?> insertItems);
    public abstract boolean isRefreshing();
    public abstract boolean isLoadingMore();

    public void setRefreshEnable(boolean isRefreshEnable) {
        this.isRefreshEnable = isRefreshEnable;
    }

    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        this.isLoadMoreEnable = isLoadMoreEnable;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setEmptyView(View emptyView) {
        // The previous empty view is removed first, so at most one is a child at a time.
        if (this.emptyView != null)
            removeView(this.emptyView);
        this.emptyView = emptyView;
        if (this.emptyView != null) {
            // Index 0 places it first in drawing order, behind the other children, and it fills
            // the whole layout.
            addView(this.emptyView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setListPage(int listPage) {
        this.listPage = listPage;
    }

    public int getListPage() {
        return listPage;
    }

    public int getPageItemCount() {
        return pageItemCount;
    }

    public void setPageItemCount(int pageItemCount) {
        this.pageItemCount = pageItemCount;
    }

    public interface OnRefreshListener {
        void OnRefresh();
    }
    public interface OnLoadMoreListener {
        void OnLoadMore();
    }
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int pos);
    }
}
