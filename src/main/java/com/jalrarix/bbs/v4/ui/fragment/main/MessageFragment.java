/*
 * Shows one kind of message list, either conversations with users or system messages, chosen by
 * the int "type" argument, in a refreshable recycler view. create() stores the type and onCreate
 * reads it back, so the fragment is expected to be built through create(). initView wires refresh
 * and load-more to AppListTask, a tap to ChatActivity, and a long press to a delete dialog.
 * DeleteMsgTask picks the delete API call from the same type and refreshes the list when the
 * server reports success.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.model.MessageUser;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.ChatActivity;
import com.jalrarix.bbs.v4.ui.adapter.MyMessageAdapter;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;

import org.json.JSONException;

public class MessageFragment  extends CommonFragment {

    /**
     * Stores the type under "type"; onCreate reads that key unguarded, so a fragment built with
     * the bare constructor has no arguments to read.
     */
    public static MessageFragment create(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    private MyMessageAdapter adapter;
    private ExRecyclerView rView;
    /**
     * Compared with AppListTask.TYPE_SYS_MSG and TYPE_MY_MSG to choose both the chat extras and
     * the delete API call.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so it is set before initView creates the listeners and tasks that use
        // it.
        type = getArguments().getInt("type");
    }

    @Override
    public boolean initialize() {
        // Assumes initView has already assigned rView; the refresh then runs the AppListTask set
        // up there.
        rView.requestRefresh();
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_recyclerview, container, false);

        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new MyMessageAdapter(getContext());
        rView.setAdapter(adapter);
        // Refresh and load-more start the same AppListTask with rView and type; no result handling
        // happens in this fragment, so filling the list is left to that task.
        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                new AppListTask(getContext(), rView, type).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new AppListTask(getContext(), rView, type).asyncExecute();
            }
        });
        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // System messages open the chat by message id under "sysmsgid"; every other type
                // passes the sender user under "fuser".
                if (type == AppListTask.TYPE_SYS_MSG) {
                    intent.putExtra("sysmsgid", adapter.getItem(pos).getPmid());
                } else {
                    intent.putExtra("fuser", adapter.getItem(pos).getUser());
                }
                startActivity(intent);
                // Marks the item read locally after launching the chat, and notifyDataSetChanged
                // redraws the row without reloading from the server.
                adapter.getItem(pos).setMessageread(1);
                adapter.notifyDataSetChanged();
            }
        });
        rView.setOnItemLongClickListener(new ExBaseRecyclerView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int pos) {
                new AlertDialog.Builder(getContext())
                        .setTitle("操作")
                        .setItems(new String[]{"删除消息"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteMsgTask(getContext(), adapter.getItem(pos)).asyncExecute();
                            }
                        })
                        .create().show();
            }
        });
        return view;
    }

    /**
     * Inner class, so it reads the enclosing fragment's type and rView.
     */
    class DeleteMsgTask extends CommonTask<CommonResultInfo> {

        MessageUser msgUser;

        public DeleteMsgTask(Context context, MessageUser msgUser) {
            super(context);
            this.msgUser = msgUser;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens before the background call, and onAfterDoInBackgroup closes
            // it first in every case.
            showLoadingDialog("正在删除……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // A null result, which onDoInBackgroup also returns when type matches neither case,
            // shows the network error string.
            if (result == null) {
                Toast.makeText(getContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
            } else {
                // Only result 1 refreshes the list; the server's message is toasted whether or not
                // the delete succeeded.
                if (result.getResult() == 1) {
                    rView.requestRefresh();
                }
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            CommonResultInfo info = null;
            // My messages delete the whole conversation with the other user's uid, system messages
            // delete one message by pmid; both calls pass the current user's uid from getUser_2().
            switch (type) {
                case AppListTask.TYPE_MY_MSG:
                    info = getApp().getApi().deleteUserMsg(getApp().getUser_2().getUid(), msgUser.getUser().getUid());
                    break;
                case AppListTask.TYPE_SYS_MSG:
                    info = getApp().getApi().deleteMsgById(getApp().getUser_2().getUid(), msgUser.getPmid());
                    break;
            }
            return info;
        }
    }

}
