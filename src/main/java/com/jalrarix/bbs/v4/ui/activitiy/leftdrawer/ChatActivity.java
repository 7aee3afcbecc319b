/*
 * Shows one message thread in a list. With a "fuser" extra it is a private conversation with that
 * user. Without one it is a read-only system message identified by "sysmsgid". preparedCreate
 * wires the views, picks the long-press menu entries and send bar visibility from the mode, and
 * starts GetMessageList. DeleteMsg, and AddMessage on success, start a fresh GetMessageList, so
 * changes appear by reloading the whole list from the server rather than by editing the adapter.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Message;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.adapter.main.ChatAdapter;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatActivity extends CommonFragmentActivity {

    private int avgpage = 20;
    private RecyclerView rView;
    private EditText msg_text;
    private Button msg_button;
    private LinearLayout send_layout;
    private int page;

    private User fuser;
    private ClipboardManager clip;
    private ArrayList<String> items;

    private CommonTopBar topBar;

    /**
     * Stays empty in system-message mode. It is set to the partner's uid only when fuser is
     * present.
     */
    private String fuid = "";
    private ChatAdapter adapter;
    private String sysmsgid;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_chat);
        topBar = (CommonTopBar) findViewById(R.id.topbar);
        rView = (RecyclerView) findViewById(R.id.recyclerView);
        rView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter();
        rView.setAdapter(adapter);
        clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // This id is used only by GetMessageList when no fuser was passed.
        sysmsgid = getIntent().getExtras().getString("sysmsgid");

        send_layout = (LinearLayout) findViewById(R.id.send_layout);
        fuser = (User) getIntent().getSerializableExtra("fuser");
        msg_button = (Button) findViewById(R.id.msg_button);
        msg_text = (EditText) findViewById(R.id.msg_text);
        msg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        items = new ArrayList<>();
        // Menu order matters because the dialog handler switches on the index: 0 is copy and 1 is
        // delete. In system mode only the copy entry exists, so delete cannot be picked, and the
        // send bar is hidden because there is no one to reply to.
        if (fuser != null) {
            items.add("复制私信");
            items.add("删除私信");
            fuid = fuser.getUid();
            topBar.setTitle(fuser.getUsername());
            send_layout.setVisibility(View.VISIBLE);
        } else {
            items.add("复制公共消息");
            send_layout.setVisibility(View.GONE);
        }
        new GetMessageList(ChatActivity.this).asyncExecute();
        adapter.setOnItemLongClickListener(new ExBaseRecyclerView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int position) {
                String[] itemsarray = new String[items.size()];
                items.toArray(itemsarray);
                new AlertDialog.Builder(ChatActivity.this).setTitle(R.string.message_contextmenu_title).setItems(itemsarray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items, and position is the long-pressed row.
                        // Case 1 is reachable only in private mode, where the list has two
                        // entries.
                        switch (which) {
                            case 0:
                                Message msg = adapter.getItem(position);
                                clip.setText(msg.getMessage());
                                Toast.makeText(ChatActivity.this,
                                        "已成功复制到剪贴板", Toast.LENGTH_SHORT).show();

                                break;
                            case 1:
                                new DeleteMsg(ChatActivity.this, adapter.getItem(position)).asyncExecute();
                                break;

                            default:
                                break;
                        }
                    }

                }).create().show();
            }
        });
    }

    private void sendMessage() {
        // Only a zero-length input is rejected with the hint toast. Text made only of spaces is
        // still sent.
        if (!TextUtils.isEmpty(msg_text.getText().toString())) {
            new AddMessage(ChatActivity.this).asyncExecute();
        } else {
            Toast.makeText(ChatActivity.this, R.string.message_hint,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class DeleteMsg extends CommonTask<CommonResultInfo> {
        Message msg;

        public DeleteMsg(Context context, Message msg) {
            super(context);
            this.msg = msg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在删除……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            if (result == null) {
                Toast.makeText(getContext(), R.string.neterror,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();

            }
            // The list is reloaded whether the delete succeeded or failed, so it always shows the
            // server's current state.
            new GetMessageList(ChatActivity.this).asyncExecute();

        }

        @Override
        public CommonResultInfo onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException {
            // The message is deleted by its pmid on behalf of the logged-in user returned by
            // getUser_2.
            return getApp().getApi().deleteMsgById(
                    getApp().getUser_2().getUid(), msg.getPmid());
        }

    }

    private class AddMessage extends CommonTask<CommonResultInfo> {

        private String text;

        public AddMessage(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            // The button stays disabled until the result arrives, which blocks double sends. The
            // text is read here on the UI thread so the background call works on a snapshot
            // instead of touching the EditText.
            msg_button.setEnabled(false);
            text = msg_text.getText().toString();
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            // Only result code 1 counts as success. The input is cleared only then, so failed text
            // stays for a retry, and the button is re-enabled in both branches.
            if (result != null && result.getResult() == 1) {

                Toast.makeText(ChatActivity.this,
                        R.string.message_finish_text, Toast.LENGTH_SHORT)
                        .show();
                new GetMessageList(ChatActivity.this).asyncExecute();
                msg_text.setText("");

            } else {
                Toast.makeText(ChatActivity.this,
                        R.string.message_error_text, Toast.LENGTH_SHORT).show();
            }
            msg_button.setEnabled(true);
        }

        @Override
        public CommonResultInfo onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException {
            return getApp().getApi().addMessage(
                    getApp().getUser_2().getUid(), fuid, text);
        }
    }
    
    class GetMessageList extends CommonTask<List<Message>> {
        private int page = 0;
        public GetMessageList(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog("正在获取……");
        }

        @Override
        public void onAfterDoInBackgroup(List<Message> r) {
            dismissLoadingDialog();
            // A null list shows a load error and keeps the current rows. Otherwise the adapter's
            // items are replaced as a whole.
            if (r == null) {
                showToast(R.string.load_error);
            } else {
                adapter.setItems(r);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public List<Message> onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException {
            // In private mode this fetches the conversation between the logged-in user and fuid.
            // Otherwise it fetches the system message by sysmsgid.
            if (fuser != null) {
                return getApp().getApi().getMessageList(getApp().getUser_2()
                        .getUid(), fuid, page);
            } else {
                return getApp().getApi().getSystemMsgInfo(sysmsgid, page);
            }
        }
    }
}
