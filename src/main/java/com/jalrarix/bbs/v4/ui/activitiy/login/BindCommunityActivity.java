/*
 * Lets a user search communities by name, shows the matches in a pull-to-refresh list and binds
 * the account to the one tapped. A refresh runs GetCommunityTask, which reads the search text,
 * fetches matches in the background and adds a final entry with an empty fid. Tapping that entry
 * opens the main screen. Tapping any other entry starts BindCommunityTask, which calls the bind
 * API, records the community on the app's user if it succeeds, and closes the screen either way.
 * ButterKnife fills the view fields in preparedCreate, and initView relies on them.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.CommonHttpParam;
import com.jalrarix.bbs.v4.common.model.Community;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.adapter.CommunityAdapter;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BindCommunityActivity extends CommonFragmentActivity {
    @Bind(R.id.search_btn)
    Button searchBtn;
    @Bind(R.id.search_input)
    EditText searchInput;
    @Bind(R.id.recyclerView)
    ExRecyclerView recyclerView;
    /**
     * Holds the rows shown in recyclerView; item clicks read the tapped row back from it by
     * position.
     */
    private CommunityAdapter adapter;
    /**
     * Set in initView and used by doSearch to hide the soft keyboard.
     */
    private InputMethodManager imm;


    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_bind_community);
        // Fills the @Bind fields above; initView dereferences them, so this must run before it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        adapter = new CommunityAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setDivider(new DividerDecoration(this, R.color.common_list_item_bg_divider, 1));
        // Each refresh builds a new task, which reads the search box at that moment, so an empty
        // box is sent as an empty query.
        recyclerView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                new GetCommunityTask(BindCommunityActivity.this).asyncExecute();
            }
        });
        // Paging is off, so the whole list comes from a single refresh.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Community community = adapter.getItem(pos);
                // The trailing entry with an empty fid skips binding and goes to the main screen
                if(community.getFid().equals("")){
                    Intent intent = new Intent(BindCommunityActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Any other entry starts a bind request for that community.
                new BindCommunityTask(BindCommunityActivity.this, adapter.getItem(pos)).asyncExecute();
            }
        });

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });


    }

    /**
     * Shows a loading dialog from construction until the result arrives, then closes the screen
     * whether or not the bind succeeded.
     */
    class BindCommunityTask extends CommonTask<CommonResultInfo> {
        private Community community;

        public BindCommunityTask(Context context, Community community) {
            super(context);
            this.community=community;
            showLoadingDialog("正在绑定……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // A result code of 1 counts as success, and only then are the id and name copied to
            // the user.
            if(result.getResult()==1 ){
                getApp().getUser_2().setCommunity_id(community.getFid());
                // The first three characters of the name are dropped before it is stored; for a
                // name "ABCDEF", "DEF" is stored.
                getApp().getUser_2().setCommunity_name(community.getFname().substring(3,community.getFname().length()));
            }
            finish();
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            return getApp().getApi().bindCommunity(community.getFid());
        }
    }

    class GetCommunityTask extends CommonTask<CommonHttpParam<List<Community>>> {
        private String input;

        public GetCommunityTask(Context context) {
            super(context);
            // Read on the UI thread when the task is built, so the background call never touches
            // the view.
            input=searchInput.getEditableText().toString();
        }

        @Override
        public CommonHttpParam<List<Community>> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, UnsupportedEncodingException {
            return getApp().getApi().getCommunityList(input);
        }

        @Override
        public void onAfterDoInBackgroup(CommonHttpParam<List<Community>> result) {
            // A null result or null data still gives a list holding only the trailing entry. If
            // two communities come back, the list has three rows, and the last has an empty fid.
            List<Community> list=new ArrayList<>();
            if(result!=null&& result.getData()!=null){
                list.addAll(result.getData());
            }
            Community community = new Community();
            community.setFid("");
            list.add(community);
            recyclerView.onRefreshComplete(list);
        }
    }

    private void doSearch() {
        // An empty box only shows the hint toast and starts no refresh.
        if (TextUtils.isEmpty(searchInput.getEditableText().toString())) {
            Toast.makeText(BindCommunityActivity.this, R.string.search_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Hides the keyboard before the list refreshes with the typed text.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            recyclerView.requestRefresh();
        }
    }
}
