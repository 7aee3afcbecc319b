/*
 * Lists the user's collected goods with pull-to-refresh, opens a goods page on tap, and offers an
 * edit mode for selecting and deleting in bulk. The top-bar button toggles isEditMode together
 * with the adapter's edit state and shows the bottom select-all/delete bar. That button is visible
 * only after a load returns items. GetGoodsListTask fills the list. DeleteCollectionTask removes
 * the selected ids, leaves edit mode and requests a refresh. doRefresh also leaves edit mode
 * before reloading, so the flag and the adapter stay in step.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrarix.bbs.BbsConstans;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.WebGoodsActivity;
import com.jalrarix.bbs.v4.ui.adapter.MyCollectionAdapter;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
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

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 编辑功能
 */
public class MyCollectionActivity extends CommonFragmentActivity implements View.OnClickListener {

    private ExRecyclerView mRecyclerView;
    private CommonTopBar mTopBar;
    private AppCompatTextView mRightButton;
    private RelativeLayout mRelativeLayout;
    private AppCompatButton mButton_SelectAll;
    private AppCompatButton mButton_Delete;
    /**
     * Mirrors the adapter's edit state. It is flipped only in toggleEditionMode, in the same call
     * as mAdapter.toggleEditMode.
     */
    private boolean isEditMode;
    private MyCollectionAdapter mAdapter;

    /**
     * Edit mode is left before reloading, so the new list never appears under a stale selection
     * bar.
     */
    private void doRefresh() {
        if (isEditMode) {
            toggleEditionMode();
        }
        new GetGoodsListTask(this).asyncExecute();
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_mycollection);
        mTopBar = (CommonTopBar) findViewById(R.id.topbar);
        mRightButton = mTopBar.addSubText(TopBar.RIGHT_POSITION, "编辑", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleEditionMode();
            }
        });
        // Kept hidden until a load returns at least one item, so edit mode cannot be entered on an
        // empty screen.
        mRightButton.setVisibility(View.GONE);

        mRecyclerView = (ExRecyclerView) findViewById(R.id.an_list);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_bottom);
        mButton_SelectAll = (AppCompatButton) findViewById(R.id.btn_select_all);
        mButton_Delete = (AppCompatButton) findViewById(R.id.btn_delete);

        mAdapter = new MyCollectionAdapter(this);
    }

    @Override
    protected void initView() {
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                doRefresh();
            }
        });
        // There is no paging; the whole collection comes from one request.
        mRecyclerView.setLoadMoreEnable(false);
        mRecyclerView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // "0" is sent as the uid when nobody is logged in. The detail page is built from
                // the item's g_id and this uid, and the item's g_name is used as its title.
                String uid = "0";
                if (getApp().isLogin()) {
                    uid = getApp().getUser_2().getUid();
                }
                WebGoodsActivity.goToWeb(MyCollectionActivity.this, "http://mbbs.example/app/getGoodDetail/" + mAdapter.getItem(position).g_id + "/" + uid,
                        mAdapter.getItem(position).g_name, 1);

            }
        });

        mButton_SelectAll.setOnClickListener(this);
        mButton_Delete.setOnClickListener(this);

    }



    /**
     * Shows BbsConstans.editMenu. Only the entry equal to "删除" opens a confirmation, and
     * finshMethod runs only after a positive answer. Other entries do nothing.
     */
    public static void deleteDialog(final Context context, int position,
                                    final AbstractCallBack finshMethod) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(BbsConstans.editMenu, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        if (BbsConstans.editMenu[which].equals("删除")) {
                            ActivityUtil.showConfrimDialog(context, R.string.text_confrim_delete, new DialogOnPositiveListener() {

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    finshMethod.doCallBack();
                                }
                            });
                        }
                    }
                });
        builder.show();
    }

    private void toggleEditionMode() {
        // 切换编辑模式
        if (isEditMode) {
            mRelativeLayout.setVisibility(View.GONE);
            mRightButton.setText("编辑");
        } else {
            // Entering edit mode is refused when the adapter is null or has a null list, an empty
            // list, or zero real items. The method then returns before touching the adapter or the
            // flag. Leaving edit mode is always allowed.
            if (mAdapter == null || mAdapter.getItemList() == null || mAdapter.getItemList().size() == 0 ||
                    mAdapter.getRealItemCount() == 0) {
                return;
            }
            mRelativeLayout.setVisibility(View.VISIBLE);
            mRightButton.setText("取消");
        }
        mAdapter.toggleEditMode();
        isEditMode = !isEditMode;

    }

    @Override
    protected void initData() {
        // The first load goes through the list's refresh request rather than starting
        // GetGoodsListTask directly.
        mRecyclerView.requestRefresh();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_select_all:
                mAdapter.selectAll();
                break;
            case R.id.btn_delete:
                // The selected g_id strings are sent for deletion. A null or empty selection shows
                // a toast and sends no request.
                List<String> strings = mAdapter.getSelectedGIDList();
                if (strings != null && strings.size() != 0) {
                    new DeleteCollectionTask(this, strings).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    class GetGoodsListTask extends CommonTask<List<GoodsInfo>> {

        public GetGoodsListTask(Context context) {
            super(context);
        }

        @Override
        public void onAfterDoInBackgroup(List<GoodsInfo> r) {
            if (mRecyclerView != null) {
                // The result is handed to the list along with the empty view. The edit button is
                // then shown only if at least one item came back.
                mRecyclerView.onLoadComplete(r, getEmptyView());
            }
            if (r != null && r.size() != 0) {
                mRightButton.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.GONE);
            }
        }

        @Override
        public List<GoodsInfo> onDoInBackgroup() throws NetworkUnavailableException,
                HtppApiException, HttpParseException, JSONException, IOException,
                IllegalAccessException, InstantiationException {
            return getApp().getApi().getMyCollectionList();
        }
    }

    private class DeleteCollectionTask extends CommonTask<CommonResultInfo> {

        private List<String> mStrings;

        public DeleteCollectionTask(Context context, List<String> inStrings) {
            super(context);
            mStrings = inStrings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在删除收藏……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            if (result != null) {
                // Code 1 shows success and 0 shows failure; any other code shows no toast. Every
                // non-null result leaves edit mode and refreshes. A null result only shows the
                // network error and keeps the list and the mode as they are.
                switch (result.getResult()) {
                    case 1:
                        Toast.makeText(getApplicationContext(), "删除收藏成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(getApplicationContext(), "删除收藏失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                if (isEditMode) {
                    toggleEditionMode();
                }
                mRecyclerView.requestRefresh();
            } else {
                Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() {
            CommonResultInfo dr = null;
            try {
                // Any exception is logged through CorePreferences.ERROR and becomes a null result,
                // which onAfterDoInBackgroup reports as a network error.
                dr = getApp().getApi().userCollect(mStrings, "0");
            } catch (Exception e) {
                CorePreferences.ERROR(e);
            }
            return dr;
        }
    }
}
