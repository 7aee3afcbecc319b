/*
 * Shows one paged list of forum content (a board's threads, event, pinned, own, favourite or reply
 * threads, or the forum list itself), picked by the type given to create. The type and forum
 * travel in the fragment arguments, and initView reads them to choose the layout and adapter. Both
 * pull-to-refresh and load-more run a BBSListTask, which takes the page to fetch from rView, calls
 * the API method for the type off the UI thread and hands the list back to rView. Item clicks go
 * to an OnItemClickListener together with the type.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ForumListAdapter;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ReplyListAdapter;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ThreadListAdapter;
import com.jalrarix.bbs.v4.ui.view.IndexBar;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * The TYPE_ constants are the values of the type argument; any type without its own case gets a
 * ThreadListAdapter.
 */
public class BBSListFragment extends CommonFragment {

    public static final int TYPE_THREAD_NORMAL = 0;
    public static final int TYPE_THREAD_EVENT = 1;
    public static final int TYPE_THREAD_TOP = 2;
    public static final int TYPE_THREAD_POST = 3;
    public static final int TYPE_THREAD_FAV = 4;
    public static final int TYPE_THREAD_MY_REPLY = 5;
    public static final int TYPE_THREAD_REPLY_ME = 6;
    /**
     * 版块列表
     */
    public static final int TYPE_FORUM = 7;
    public static final String KEY_FORUM_ID = "KEY_FORUM_ID";

    /**
     * Needed by the TYPE_THREAD_NORMAL, TYPE_THREAD_TOP and TYPE_FORUM loads, which call
     * forum.getFid(), so those types must be created with a non-null forum.
     */
    private Forum forum;//fid
    private int type;
    private ExRecyclerView rView;
    private ExAdapter adapter;
    /**
     * Kept only in a field, not in the arguments Bundle, so after the fragment is rebuilt it is
     * null until initView fills it in.
     */
    private OnItemClickListener listener;
    private IndexBar indexBar;

    /**
     * Forum and type go into the arguments so initView can read them back after the system
     * re-creates the fragment; the listener is set directly.
     */
    public static BBSListFragment create(int type, Forum forum, OnItemClickListener listener) {
        BBSListFragment f = new BBSListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("forum", forum);
        bundle.putInt("type", type);
        f.setArguments(bundle);
        f.setOnItemCliclListener(listener);
        return f;
    }

    public static BBSListFragment create(int type, OnItemClickListener listener) {
        return create(type, null, listener);
    }

    @Override
    public boolean initialize() {
        rView.requestRefresh();
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        forum = (Forum) getArguments().getSerializable("forum");
        type = getArguments().getInt("type");
        if (listener == null && getActivity() instanceof OnItemClickListener) { // 重建后由宿主页面恢复
            listener = (OnItemClickListener) getActivity();
        }
        int layoutId = R.layout.v4_fragment_bbs_list;
        // Only the forum list uses its own layout, the one that holds the index bar looked up
        // below.
        if (type == TYPE_FORUM) {
            layoutId = R.layout.v4_fragment_bbs_forum_list;
        }
        View view = inflater.inflate(layoutId, container, false);
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        switch (type) {
            case TYPE_THREAD_REPLY_ME:
            case TYPE_THREAD_MY_REPLY:
                adapter = new ReplyListAdapter(getContext());
                break;
            case TYPE_FORUM:
                adapter = new ForumListAdapter(getContext());
                // The forum list comes back in a single response, so there is no next page to
                // load.
                rView.setLoadMoreEnable(false);
                indexBar = ((IndexBar) view.findViewById(R.id.indexBar));
                indexBar.setOnIndexListener(new IndexBar.OnIndexListener() {
                    @Override
                    public void onIndexChange(char index) {
                        LinearLayoutManager llm = (LinearLayoutManager)rView.getRecyclerView().getLayoutManager();
                        // Scrolls so the first forum under the chosen letter sits at the top with
                        // zero offset.
                        llm.scrollToPositionWithOffset(((ForumListAdapter) adapter).getPositionByIndex(index), 0);
                    }
                });
                // Hidden until a loaded forum list proves to have index letters; see
                // onAfterDoInBackgroup.
                indexBar.setVisibility(View.GONE);
                break;
            default:
                adapter = new ThreadListAdapter(getContext());
                break;
        }
        rView.setAdapter(adapter);
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                // Refresh and load-more build the same task; only the page read from rView in its
                // constructor differs.
                new BBSListTask(getContext()).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new BBSListTask(getContext()).asyncExecute();
            }
        });

        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (listener != null) {
                    // The type goes along with the item so the host can tell whether it got a
                    // thread, a reply or a forum.
                    listener.onItemClick(type, adapter.getItem(pos));
                }
            }
        });
        return view;
    }


    public void setOnItemCliclListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int type, Object item);

    }

    class BBSListTask extends CommonTask {
        private int page;

        public BBSListTask(Context context) {
            super(context);
            // The page is read once, when the task is built, so a later change in rView does not
            // affect a running task.
            page = rView.getListPage();
        }

        @Override
        public void onAfterDoInBackgroup(Object result) {
            if (rView != null) {
                // A null result is passed on as it is, together with the empty view.
                rView.onLoadComplete((List) result, getEmptyView());
            }

            if (type == TYPE_FORUM && indexBar != null) {
                // The bar appears only for a non-null result that ForumListAdapter reports as
                // indexed; otherwise it stays hidden.
                if (result != null && ForumListAdapter.hasIndex((List) result)) {
                    indexBar.setVisibility(View.VISIBLE);
                } else {
                    indexBar.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public Object onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {

            Object obj = null;
            // Pages here count from 1, but the API takes them from 0: list page 1 is fetched as
            // page 0. A type with no case leaves obj null.
            switch (type) {
                case TYPE_THREAD_NORMAL:
                    obj = getApp().getApi().getThread(forum.getFid(), page - 1);
                    break;
                case TYPE_THREAD_EVENT:
                    obj = getApp().getApi().getThreadByType("event", page - 1);
                    break;
                case TYPE_THREAD_TOP:
                    obj = getApp().getApi().getTopThread(forum.getFid(), page - 1);
                    break;
                case TYPE_THREAD_POST:
                    obj = getApp().getApi().getThreadByUid(page - 1);
                    break;
                case TYPE_THREAD_FAV:
                    obj = getApp().getApi().getFavThreadByUid(page - 1);
                    break;
                case TYPE_THREAD_MY_REPLY:
                    obj = getApp().getApi().getMyPost(page - 1);
                    break;
                case TYPE_THREAD_REPLY_ME:
                    obj = getApp().getApi().getReplyToMe(page - 1);
                    break;
                case TYPE_FORUM:
                    // Ignores the page and passes null as the second argument.
                    obj = getApp().getApi().getForum(forum.getFid(), null);
                    break;
            }

            return obj;
        }
    }
}
