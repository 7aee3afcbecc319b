/*
 * RecyclerView adapter that adds one extra row after the real items: a load-more footer that calls
 * a listener when it is bound, or, when there are no items, an empty-state row that holds a view
 * supplied by the caller. Subclasses supply item holders, binding and item view types, and this
 * class maps the extra position to TYPE_LOAD_MORE or TYPE_EMPTY. setRecyclerView must be called
 * before any binding, because binding reads the list's child count and height. A load cycle begins
 * when the footer is bound and calls onLoadMore, and the caller ends it with onLoadMoreComplete; a
 * refresh ends with onRefreshComplete.
 */
package com.jalrarix.ext.exrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.R;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExAdapter<V> extends ExBaseAdapter<V> {

    private RecyclerView recyclerView;

    private View emptyView;

    private OnLoadMoreListener loadMoreListener = null;

    private OnItemClickListener itemClickListener = null;

    private ExBaseRecyclerView.OnItemLongClickListener itemLongClickListener = null;

    /**
     * Stops onLoadMore from firing again while the footer is rebound during one load; only
     * onLoadMoreComplete clears it.
     */
    private boolean isLoadingMore = false;

    /**
     * Recomputed on every bind: true only when there are more real items than attached child
     * views, so a list that fits on screen never asks for more.
     */
    private boolean isShowLoadMore = false;

    private boolean isLoadMoreEnable = true;

    private boolean isRefreshing = false;

    private boolean isShowEmptyView = false;

    /**
     * Together with isLoadMoreEnable, this decides whether getItemCount adds the footer slot.
     */
    private boolean isMeasureLoadMore = true;

    public static final int TYPE_ITEM = 0;

    /**
     * onCreateViewHolder matches these values before delegating, so a subclass view type of 1000
     * or 1001 would get a footer or empty holder.
     */
    public static final int TYPE_LOAD_MORE = 1000;

    public static final int TYPE_EMPTY = 1001;

    public ExAdapter(Context context) {
        super(context);
    }

    public ExAdapter(Context context, List<V> itemList) {
        super(context, itemList);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        isLoadMoreEnable = loadMoreEnable;
    }

    public void setMeasureLoadMore(boolean measureLoadMore) {
        isMeasureLoadMore = measureLoadMore;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ExBaseRecyclerView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void displayImage(String uri, ImageView imageView, int defResource) {
        ImageLoaderUtil
                .getInstance()
                .displayImage(uri, imageView, defResource);
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * An empty or null list shows the empty row and stops counting the footer. For example, an
     * empty list makes getItemCount return 0 + 1 = 1, and position 0 maps to TYPE_EMPTY. Any other
     * list is stored and the footer slot comes back.
     */
    public void onRefreshComplete(List<V> itemList, View emptyView) {
        this.emptyView = emptyView;
        if (itemList == null || itemList.size() == 0) {
            setMeasureLoadMore(false);
            isShowEmptyView = true;
            setItemList(new ArrayList<V>());
        } else {
            isShowEmptyView = false;
            setMeasureLoadMore(true);
            setItemList(itemList);
        }
        isRefreshing = false;
    }

    /**
     * With 20 items and an empty page, the footer at position 20 is removed and load-more stays
     * off. With 10 new items, the count becomes 30, the range 20..29 is reported as inserted, and
     * the footer now at 30 is rebound so it can start the next load.
     */
    public void onLoadMoreComplete(List<V> insertItemList) {
        if (insertItemList == null || insertItemList.size() == 0) {
            setLoadMoreEnable(false);
            notifyItemRemoved(getRealItemCount());
            isMeasureLoadMore = false;
            notifyItemRangeChanged(getRealItemCount(), getRealItemCount());
        } else {
            addItems(insertItemList);
            notifyItemRangeInserted(getRealItemCount() - insertItemList.size(), insertItemList.size());
            isMeasureLoadMore = true;
            notifyItemChanged(getRealItemCount());
        }
        isLoadingMore = false;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getRealItemViewType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_LOAD_MORE:
                View loadMoreView =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.layout_list_load_more, parent, false);
                viewHolder = new LoadMoreViewHolder(loadMoreView);
                break;
            case TYPE_EMPTY:
                View emLayout =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.layout_list_empty_view, parent, false);
                viewHolder = new EmptyViewHolder(emLayout);
                break;
            default:
                viewHolder = onCreateItemViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Child count is the number of rows currently laid out, so this compares the data size
        // with what is visible.
        int childCount = recyclerView.getChildCount();
        if (getRealItemCount() <= childCount) {
            isShowLoadMore = false;
        } else {
            isShowLoadMore = true;
        }

        // With no real items, every position has type TYPE_EMPTY, so this holder is always an
        // EmptyViewHolder.
        if (getRealItemCount() <= 0) {
            ((EmptyViewHolder) holder).setEmptyView(emptyView);
            // Stretches the empty row to the list's full height so the empty view fills the
            // screen.
            holder.itemView.setMinimumHeight(recyclerView.getHeight());
            isShowLoadMore = false;
        } else if (position >= getRealItemCount()) {
            // The footer shows, and asks for more, only when no refresh is running, the list is
            // taller than the screen and a listener is set; otherwise it is hidden.
            if (!isRefreshing && isShowLoadMore && loadMoreListener != null) {
                holder.itemView.setVisibility(View.VISIBLE);
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            onBindItemViewHolder(holder, position);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, not the holder's current
                        // position.
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemLongClickListener.onItemLongClick(v, position);
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // No real items means every position is the empty row; an index at or past the item count
        // is the footer.
        if (getRealItemCount() <= 0) {
            return TYPE_EMPTY;
        } else if (getRealItemCount() > 0 && position >= getRealItemCount()) {
            return TYPE_LOAD_MORE;
        } else {
            return getRealItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // one extra slot for either the load-more footer or the empty view
        if ((isLoadMoreEnable && isMeasureLoadMore) || isShowEmptyView) {
            // With 5 items and load-more enabled and measured, this returns 6, and index 5 is the
            // footer.
            return getRealItemCount() + 1;
        }
        return getRealItemCount();
    }

    public int getRealItemCount() {
        // A null list counts as zero items, which leads to the empty-row path.
        return getItemList() == null ? 0 : getItemList().size();
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_pb);
            // Footer starts hidden; onBindViewHolder makes it visible only when a load may start.
            itemView.setVisibility(View.GONE);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public View emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        public void setEmptyView(View emptyView) {
            // Removes the previous view first so a recycled holder never holds two empty views;
            // the inflated root must be a ViewGroup for these casts.
            if (this.emptyView != null) {
                ((ViewGroup) itemView).removeView(this.emptyView);
            }
            this.emptyView = emptyView;
            if (this.emptyView != null) {
                ((ViewGroup) itemView).addView(this.emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
