/*
 * Builds a recommendation screen: a section of the user's favourite forums followed by sections of
 * pushed threads, each under a sticky header. initView makes a fixed list of five headers and
 * wires the RecyclerView, adapter and a StickyHeaderDecoration. A FocusListTask fetches favourites
 * first, then pushed threads, and builds one flat list in that order, each section starting with
 * its header. The list then goes both to rView and to the decoration. Header clicks come back to
 * onClick, which either opens MyFavActivity or forwards the click to the listener passed to
 * create.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.MyFavActivity;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.FocusListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.decoration.StickyHeaderDecoration;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 推荐
 */
public class FocusListFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Most favourite forums shown on this screen; the rest are reached through the favourites
     * header.
     */
    private static final int FAV_MAX_DISPLAY_NUM = 3;
    private FocusListAdapter adapter;
    private ExRecyclerView rView;
    private List<FocusListAdapter.FocusListHeader> headerList;
    private View.OnClickListener listener;
    private StickyHeaderDecoration stickyHeaderDecoration;

    public static FocusListFragment create(View.OnClickListener listener) {
        FocusListFragment f = new FocusListFragment();
        f.listener = listener;
        return f;
    }

    @Override
    public void onClick(View view) {
        // A view whose tag is empty opens MyFavActivity; any other tag goes to the listener given
        // to create, if one was set.
        if (((String) view.getTag()).equals("")) {
            goToActivity(MyFavActivity.class);
        } else {
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }

    @Override
    public boolean initialize() {
        // rView can still be null here if initView has not run yet, so the refresh is skipped
        // then.
        if(rView != null){
            rView.requestRefresh();
        }
        return true;
    }

    @Override
    protected void onStateChanged() {
        // Runs a fresh load each time the base class reports a state change, without waiting for a
        // pull-to-refresh.
        new FocusListTask(getContext()).asyncExecute();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String fid1 = "2";
        String fid2 = "1963";
        String fid3 = "1388";
        String fid4 = "1662";
        View view = inflater.inflate(R.layout.v4_fragment_bbs_list, container, false);
        headerList = new ArrayList<>();
        // Index 0 is the favourites header; indexes 1 to 4 are matched in order to the pushed
        // thread groups in getPushForum.
        headerList.add(new FocusListAdapter.FocusListHeader("", "收藏版", R.drawable.v4_common_icon_title_yellow,this));
        headerList.add(new FocusListAdapter.FocusListHeader(fid1, "房产", R.drawable.v4_common_icon_title_green,this));
        headerList.add(new FocusListAdapter.FocusListHeader(fid2, "亲子", R.drawable.v4_common_icon_title_pink,this));
        headerList.add(new FocusListAdapter.FocusListHeader(fid3, "南京", R.drawable.v4_common_icon_title_yellow,this));
        headerList.add(new FocusListAdapter.FocusListHeader(fid4, "理财", R.drawable.v4_common_icon_title_green,this));
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new FocusListAdapter(getContext());
        rView.setAdapter(adapter);
        // The tag passed to these callbacks is used as an adapter position, and the item there is
        // expected to be a FocusListHeader.
        stickyHeaderDecoration = new StickyHeaderDecoration(rView.getRecyclerView(), R.layout.v4_adapter_focus_list_header, new StickyHeaderDecoration.OnStickyHeaderListener() {

            @Override
            public void onDrawHeader(View headerItemView, int tag) {
                ((FocusListAdapter.FocusListHeader) adapter.getItem(tag)).setValues(headerItemView);
            }

            @Override
            public void onHeaderClick(View headerItemView, int tag, int x, int y) {
                ((FocusListAdapter.FocusListHeader) adapter.getItem(tag)).onHeaderClick(headerItemView, x, y);
            }
        });
        rView.getRecyclerView().addItemDecoration(stickyHeaderDecoration);
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                new FocusListTask(getContext()).asyncExecute();
            }
        });
        // All sections come in one refresh, so load-more stays off.
        rView.setLoadMoreEnable(false);

        return view;
    }

    class FocusListTask extends CommonTask<Void> {
        /**
         * Starts empty for each task, so every load rebuilds the whole list rather than adding to
         * the old one.
         */
        private List<FocusListAdapter.FocusListItem> itemList;

        public FocusListTask(Context context) {
            super(context);
            itemList = new ArrayList<>();
        }

        @Override
        public void onAfterDoInBackgroup(Void aVoid) {
            if (rView != null) {
                rView.onRefreshComplete(itemList, getEmptyView());
                // The decoration gets the same list as rView so that its header positions match
                // the shown rows.
                stickyHeaderDecoration.setAdapterItems(itemList);
            }
        }

        @Override
        public Void onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            // Favourites are fetched first so that their section sits above the pushed sections.
            getMyFav();
            getPushForum();
            return null;
        }

        private void getMyFav() throws IOException, JSONException, HtppApiException, HttpParseException, NetworkUnavailableException {
            List<Forum> list = getApp().getApi().getUserFavForum(0);
            // With no favourites, the whole section, header included, is left out.
            if (list != null && list.size() != 0) {
                List<FocusListAdapter.FocusListItem> objList = new ArrayList<>();
                objList.add(headerList.get(0));
                int count = Math.min(FAV_MAX_DISPLAY_NUM,list.size());
                // With 5 favourites, count is 3 and the header keeps this fragment as its click
                // listener; with 2, count is 2 and the listener is cleared.
                if (list.size() <= FAV_MAX_DISPLAY_NUM) {
                    headerList.get(0).listener = null;
                }else {
                    headerList.get(0).listener = FocusListFragment.this;
                }
                for (int i = 0; i < count; i++) {
                    objList.add(new FocusListAdapter.FocusListForum(list.get(i)));
                }
                itemList.addAll(objList);
            }
        }

        private void getPushForum() throws HttpParseException, NetworkUnavailableException, HtppApiException, JSONException, IOException {
            List<List<com.jalrarix.bbs.v4.common.model.Thread>> list = getApp().getApi().getPushForum();
            for (int i = 0; list != null && i < list.size(); i++) {
                // The group at index i is paired with header i + 1, because header 0 belongs to
                // favourites.
                getItem(list.get(i), headerList.get(i + 1));
            }
        }

        private void getItem(List<com.jalrarix.bbs.v4.common.model.Thread> list, FocusListAdapter.FocusListHeader header) throws JSONException {
            // An empty or null group adds nothing, not even its header.
            if (list == null || list.size() == 0) {
                return;
            }
            List<FocusListAdapter.FocusListItem> objList = new ArrayList<>();
            objList.add(header);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsfirst() != null) {
                    // Threads with a non-null isfirst are inserted right after the header, so
                    // later ones end up above earlier ones: A, then B and C with isfirst, gives
                    // header, C, B, A.
                    objList.add(1, new FocusListAdapter.FocusListContent(list.get(i)));
                } else {
                    objList.add(new FocusListAdapter.FocusListContent(list.get(i)));
                }
            }
            itemList.addAll(objList);
        }


    }


}
