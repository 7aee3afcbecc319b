/*
 * Lists the user's notifications in an ExRecyclerView whose refresh and load-more gestures both
 * start a notification-type AppListTask bound to the view. Tapping an item routes on its type
 * string. ssp_agree and ssp_comment open AtlasDetailActivity or CommentListActivity with the
 * content and notice ids. Every other type looks the thread up by id, opens it in
 * WebThreadActivity, and also calls the notice API when a notice id is present. Long-press shows
 * an edit menu whose delete entry, after confirmation, deletes the notice on the server and
 * reloads the list. Each nested task's API call catches every exception, logs it through
 * CorePreferences.ERROR and returns null.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrarix.bbs.BbsConstans;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.NoticeThread;
import com.jalrarix.bbs.photos.AtlasDetailActivity;
import com.jalrarix.bbs.photos.CommentListActivity;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.adapter.NotificationAdapter;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.inter.DialogOnPositiveListener;
import com.jalrarix.core.util.AbstractCallBack;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

public class NotificationActivity extends CommonFragmentActivity {

    private ExRecyclerView rView;
    private NotificationAdapter listAdapter;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_notification);
        // The list, its adapter and all listeners are wired here, leaving initView empty.
        rView = (ExRecyclerView) findViewById(R.id.an_list);
        listAdapter = new NotificationAdapter(this);
        rView.setAdapter(listAdapter);
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                new AppListTask(NotificationActivity.this, rView, AppListTask.TYPE_NOTIFICATION).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Load-more builds exactly the same task as refresh, with the same view and type;
                // no page number is passed from this class.
                new AppListTask(NotificationActivity.this, rView, AppListTask.TYPE_NOTIFICATION).asyncExecute();
            }
        });

        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The type picks the route. The two ssp_ values open screens directly, while
                // "post" and every other value go through the thread lookup task.
                String type = listAdapter.getItem(position).getType();
                if (type.equals("ssp_agree")) {
                    Intent intent = new Intent(NotificationActivity.this,
                            AtlasDetailActivity.class);
                    // The item is looked up again for each extra; both values come from the same
                    // adapter position.
                    intent.putExtra("contentid", listAdapter.getItem(position).getContentid());
                    intent.putExtra("noticeid", listAdapter.getItem(position).getNoticeid());
                    intent.putExtra("istype", "3");
                    startActivity(intent);
                } else if (type.equals("ssp_comment")) {
                    Intent intent = new Intent(NotificationActivity.this,
                            CommentListActivity.class);
                    intent.putExtra("contentid", listAdapter.getItem(position).getContentid());
                    intent.putExtra("isclick", "false");
                    intent.putExtra("noticeid", listAdapter.getItem(position).getNoticeid());
                    startActivity(intent);
                } else if (type.equals("post")) {
                    String threadid = listAdapter.getItem(position).getThreadid();
                    String noticeid = listAdapter.getItem(position).getNoticeid();
                    CorePreferences.DEBUG("threadid" + threadid);
                    CorePreferences.DEBUG("noticeid" + noticeid);
                    new GetThreadInfoByID(NotificationActivity.this,
                            threadid).asyncExecute();
                    // The notice call is skipped for a null or empty notice id, but the thread
                    // lookup above has already been started either way.
                    if (!(noticeid == null || noticeid.equals(""))) {
                        new GetNoticeById(NotificationActivity.this,
                                noticeid).asyncExecute();
                    }
                } else {
                    // This fallback branch does the same as the "post" branch: fetch and open the
                    // thread, and call the notice API when a notice id exists.
                    String threadid = listAdapter.getItem(position).getThreadid();
                    String noticeid = listAdapter.getItem(position).getNoticeid();
                    CorePreferences.DEBUG("threadid" + threadid);
                    CorePreferences.DEBUG("noticeid" + noticeid);
                    new GetThreadInfoByID(NotificationActivity.this,
                            listAdapter.getItem(position).getThreadid()).asyncExecute();
                    if (!(noticeid == null || noticeid.equals(""))) {
                        new GetNoticeById(NotificationActivity.this,
                                noticeid).asyncExecute();
                    }
                }
            }
        });
        rView.setOnItemLongClickListener(new ExBaseRecyclerView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int position) {
                deleteDialog(NotificationActivity.this, position, new AbstractCallBack() {
                    @Override
                    public void doCallBack() {
                        // The notice id is read only after the user confirms, using the position
                        // captured at the long-press.
                        new DeletePublishHouseTask(NotificationActivity.this, listAdapter.getItem(position).getNoticeid()).asyncExecute();
                    }
                });
            }
        });
    }


    /**
     * Shows BbsConstans.editMenu as a list. Only the entry equal to "删除" opens a confirmation
     * dialog, and only its positive button runs finshMethod; any other entry just closes the list.
     * It is static, so it takes the context and callback as parameters.
     */
    public static void deleteDialog(final Context context, int position,
                                    final AbstractCallBack finshMethod) {
        new AlertDialog.Builder(context).setItems(BbsConstans.editMenu,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BbsConstans.editMenu[which].equals("删除")) {
                            ActivityUtil.showConfrimDialog(context,
                                    R.string.text_confrim_delete,
                                    new DialogOnPositiveListener() {
                                        @Override
                                        public void onPositive(
                                                DialogInterface dialog) {
                                            finshMethod.doCallBack();
                                        }
                                    });
                        }

                    }
                }).show();

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // The first load goes through rView's refresh request rather than starting a task
        // directly.
        rView.requestRefresh();

    }

    /**
     * Fetches one thread by id. Any exception from the API becomes null, which the after step
     * reports with a toast.
     */
    private class GetThreadInfoByID extends
            CommonTask<NoticeThread> {
        private String threadid;

        public GetThreadInfoByID(final Context context, String threadid) {
            super(context);
            this.threadid = threadid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("数据加载中……");
        }

        @Override
        public void onAfterDoInBackgroup(NoticeThread resultInfo) {
            dismissLoadingDialog();
            // A null result means the fetch failed. A non-null result whose code is not 1 just
            // closes the dialog, with no toast and no navigation.
            if (resultInfo != null) {
                if (resultInfo.getResult() == 1) {
                    WebThreadActivity.goToThread(getContext(), resultInfo.getData());
                }
            } else {
                showToast("帖子获取失败或被删除了");
            }
        }

        @Override
        public NoticeThread onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException {
            NoticeThread threadInfoByID;
            try {
                threadInfoByID = NotificationActivity.this.getApp()
                        .getApi().getThreadInfoByID(threadid);
            } catch (Exception e) {
                CorePreferences.ERROR(e);
                threadInfoByID = null;
            }
            return threadInfoByID;
        }
    }

    /**
     * Deletes one notice by id. The list is reloaded whatever the outcome, including a null result
     * from a caught exception.
     */
    private class DeletePublishHouseTask extends
            CommonTask<CommonResultInfo> {
        private String noticeId;

        public DeletePublishHouseTask(Context context, String noticeId) {
            super(context);
            this.noticeId = noticeId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在删除……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo v) {
            dismissLoadingDialog();
            // Reloading from the server means a delete that failed leaves the item in the list,
            // and one that succeeded removes it.
            rView.requestRefresh();
        }

        @Override
        public CommonResultInfo onDoInBackgroup() {
            CommonResultInfo deletePublish;
            try {
                deletePublish = NotificationActivity.this.getApp()
                        .getApi().deletePublish(noticeId);
            } catch (Exception e) {
                CorePreferences.ERROR(e);
                deletePublish = null;
            }
            return deletePublish;
        }
    }

    /**
     * Sends the notice id to the server without a loading dialog, and the after step ignores the
     * response. Errors are logged and turned into null.
     */
    private class GetNoticeById extends
            CommonTask<CommonResultInfo> {
        private String noticeId;

        public GetNoticeById(Context context, String noticeId) {
            super(context);
            this.noticeId = noticeId;
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo v) {

        }

        @Override
        public CommonResultInfo onDoInBackgroup() {
            CommonResultInfo notice;
            try {
                notice = NotificationActivity.this.getApp()
                        .getApi().GetNoticeById(noticeId);
            } catch (Exception e) {
                CorePreferences.ERROR(e);
                notice = null;
            }
            return notice;
        }
    }
}
