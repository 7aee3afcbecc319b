/*
 * Builds the home feed from three independent requests (an ad block, server-defined templates and
 * the first page of index threads) and shows them as one list. Each refresh resets
 * taskCompletedCount and starts all three tasks at once. Each task stores its part in a field and
 * reports to onTaskCompleted, which fills the list only after three successful reports, in the
 * order ad, templates, threads. A single failure ends the refresh at once with a network-error
 * empty view. Load-more is turned off for this list.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.db.HomeModelHelper;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.common.model.HomeTemplate;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.adapter.HomeAdapter;
import com.jalrarix.bbs.v4.ui.view.EmptyView;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomeFragment extends CommonFragment {
    private List<HomeTemplate> tmpHEList;
    private List<HomeTemplate> tmpThreadList;
    private HomeTemplate tmpAd;
    /**
     * Number of successful task reports in the current refresh. It is reset to zero at the start
     * of each refresh.
     */
    private int taskCompletedCount = 0;

    private ExRecyclerView rView;
    private HomeAdapter adapter;

    public HomeFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both holders start as empty lists. A task later refills or replaces them with its
        // result.
        tmpHEList = new ArrayList<HomeTemplate>();
        tmpThreadList = new ArrayList<HomeTemplate>();
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_recyclerview, container, false);
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new HomeAdapter(getContext());

        rView.setAdapter(adapter);


        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                // The counter is reset before the tasks start, so this round's reports are counted
                // from zero.
                taskCompletedCount = 0;
                new GetAdTask(getContext()).asyncExecute();
                new UIGetHomeTemplateTask(getContext()).asyncExecute();
                new GetThread(getContext()).asyncExecute();
            }
        });

        rView.setLoadMoreEnable(false);
        rView.requestRefresh();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    // The list is filled once the ad, template and thread tasks have all completed.
    private void onTaskCompleted(boolean success) {

        if (!success) {
            // A failure ends the refresh straight away without waiting for the other tasks. Their
            // later reports still raise the counter, but the list is filled only while rView still
            // reports a refresh in progress.
            rView.onRefreshComplete(null, EmptyView.getEmptyView(getContext(), EmptyView.TYPE_NETWORK_ERROR));
        } else {
            taskCompletedCount++;
            if (taskCompletedCount >= 3 && rView.isRefreshing()) {
                List<HomeTemplate> tmpList = new ArrayList<HomeTemplate>();
                // Row order is the ad template, then all home templates, then the thread
                // templates.
                tmpList.add(tmpAd);
                tmpList.addAll(tmpHEList);
                tmpList.addAll(tmpThreadList);
                rView.onRefreshComplete(tmpList);
            }
        }
    }

    /**
     * Loads one page of threads and wraps each one in a type "101" template. The first page also
     * gets a leading type "100" template.
     */
    private class GetThread extends CommonTask<List<Thread>> {
        private int page;

        public GetThread(Context context) {
            super(context);
            // The page is read from rView when the task is created, not when it runs. Both the
            // request and the first-page check use page - 1, so list page 1 is request page 0.
            page = rView.getListPage();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public void onAfterDoInBackgroup(List<Thread> result) {
            if (result != null) {
                tmpThreadList.clear();
                if (page - 1 == 0) {
                    HomeTemplate tmplate = new HomeTemplate();
                    tmplate.setL_model_type("100");
                    tmpThreadList.add(tmplate);
                }

                for (Thread thread : result) {

                    HomeTemplate tmplate = new HomeTemplate();
                    tmplate.setL_model_type("101");
                    tmplate.setThread(thread);
                    tmpThreadList.add(tmplate);
                }

                // Only the first page joins the three-task merge. Later pages are appended
                // directly through load-more completion.
                if (page - 1 == 0) //首页才需要
                    onTaskCompleted(true);
                else
                    rView.onLoadMoreComplete(tmpThreadList);

            } else {
                // A null thread list shows a toast and fails the whole refresh.
                Toast.makeText(getContext(), R.string.load_error, Toast.LENGTH_SHORT).show();
                onTaskCompleted(false);
            }
        }

        @Override
        public List<Thread> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            return getApp().getApi().getThreadByType("index", page - 1);
        }
    }

    class UIGetHomeTemplateTask extends CommonTask<List<HomeTemplate>> {

        private String lat, lng;
        /**
         * Computed when the task object is created, by HomeModelHelper from the app's current city
         * name.
         */
        String localtime = HomeModelHelper.getInstance().getlocalTime(getApp().getCityName());
        private LatLng latLng;

        public UIGetHomeTemplateTask(Context context) {
            super(context);
        }

        @Override
        public List<HomeTemplate> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            return getApp().getApi().getHomeTemplates(localtime, lat, lng);
        }

        @Override
        public void onAfterDoInBackgroup(List<HomeTemplate> result) {
            tmpHEList = result;
            adapter.latLng = latLng;
            // A null template list counts as a failure. The adapter is also given this task's
            // latLng field.
            onTaskCompleted(tmpHEList != null);
        }
    }


    private class GetAdTask extends CommonTask<List<HomeEntrances>> {

        public GetAdTask(Context context) {
            super(context);
        }

        @Override
        public void onAfterDoInBackgroup(List<HomeEntrances> entrances) {
            // Wraps the entrances in a type "102" template, which becomes the first list row. This
            // task always reports success, even when the entrances are null.
            HomeTemplate template = new HomeTemplate();
            template.setL_entrances(entrances);
            template.setL_model_type("102");

            tmpAd = template;
            onTaskCompleted(true);
        }

        @Override
        public List<HomeEntrances> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            return getApp().getApi().getAdInfo("", false).getData();


        }
    }

}
