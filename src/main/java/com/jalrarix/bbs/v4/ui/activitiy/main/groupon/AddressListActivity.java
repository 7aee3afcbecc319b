/*
 * Shows the user's saved addresses in a pull-to-refresh list that also works as a picker: tapping
 * a row returns that Address to the caller in a RESULT_OK intent. The "新增" button and each row's
 * edit action open AddressEditActivity, and any RESULT_OK that comes back reloads the list. Delete
 * (after confirmation) and set-default run AddressOperateTask; when it reports result 1, it
 * reloads through GetAddressListTask with a loading dialog. The list also reloads on the
 * ACTION_USER_UPDATE broadcast.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.adapter.AddressAdapter;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 收获地址列表
 * 
 */
public class AddressListActivity extends CommonFragmentActivity {
	private static final int ADD_REQUESTCODE = 0 ;
	public static final int UPDATE_REQUESTCODE = 1 ;

	private ExRecyclerView rView ;
	private AddressAdapter adapter ;
	/**
	 * Starts as the Address passed in and is replaced by the row chosen as default.
	 */
	private Address address;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v4_layout_list);
		address = (Address) getIntent().getSerializableExtra(Address.KEY);
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals(BroadcastCenter.ACTION_USER_UPDATE)){
			// Triggers the same refresh listener as a pull, which starts GetAddressListTask.
			rView.requestRefresh();
		}
	}

	@Override
	protected void initView() {
		CommonTopBar topbar = (CommonTopBar) findViewById(R.id.topbar);
		topbar.setTitle("收货地址");
		topbar.addSubText(TopBar.RIGHT_POSITION, "新增", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null opens the edit screen in add mode.
				AddressEditActivity.goToEdit(AddressListActivity.this,null);
			}
		});
		rView = (ExRecyclerView) findViewById(R.id.recyclerView);
		rView.setLoadMoreEnable(false);
		rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
			@Override
			public void OnRefresh() {
				// False means no loading dialog, since the pull itself starts this load.
				new GetAddressListTask(AddressListActivity.this,false).asyncExecute();
			}
		});
		rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int pos) {
				// Hands the tapped Address back to the caller and closes the list.
				Intent intent = new Intent();
				intent.putExtra(Address.KEY, adapter.getItem(pos));
				setResult(RESULT_OK,intent);
				finish();
			}

		});
		adapter = new AddressAdapter(this);
		adapter.setOnAddressClickListener(new AddressAdapter.OnAddressClickListener() {
			@Override
			public void OnDelete(final int pos) {
				// The row is fetched by position only after the user confirms, and only its a_id
				// is sent for deletion.
				SimpleConfirmDialog.show(AddressListActivity.this, "确定删除该地址？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AddressOperateTask(AddressListActivity.this, AddressOperateTask.TYPE_DELETE,adapter.getItem(pos).a_id).asyncExecute();
					}
				});
			}

			@Override
			public void OnSetDefault(int pos) {
				address= adapter.getItem(pos) ;
				new AddressOperateTask(AddressListActivity.this, AddressOperateTask.TYPE_SET_DEFAULT,address.a_id).asyncExecute();
			}

			@Override
			public void OnEdit(int pos) {
				AddressEditActivity.goToEdit(AddressListActivity.this,adapter.getItem(pos));
			}

		});
		rView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored: any OK result, such as a save from the edit screen (started with
		// 0), reloads the list.
		if (resultCode == RESULT_OK){
			rView.requestRefresh();
		}
	}

	@Override
	protected void initData() {
		// The first load uses the same path as a pull-to-refresh.
		rView.requestRefresh();
	}

	class GetAddressListTask extends CommonTask<List<Address>> {

		/**
		 * True only for reloads after a delete or set-default, where a blocking dialog covers the
		 * wait.
		 */
		private boolean showDialog ;

		public GetAddressListTask(Context context,boolean showDialog) {
			super(context);
			this.showDialog = showDialog ;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showDialog){
				showLoadingDialog("正在刷新列表……");
			}
		}

		@Override
		public void onAfterDoInBackgroup(List<Address> r) {
			if (showDialog){
				dismissLoadingDialog();
			}
			if (rView!=null){
				// Passes the fetched list and the empty view to the recycler view to end the
				// refresh.
				rView.onRefreshComplete(r,getEmptyView());
			}
		}

		@Override
		public List<Address> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException,
				JSONException, IOException, IllegalAccessException, InstantiationException {
			return getApp().getApi().getAddressList("0");
		}
	}

	class AddressOperateTask extends CommonTask<CommonResultInfo> {

		/**
		 * Selects which API call onDoInBackgroup makes; it uses TYPE_SET_DEFAULT or TYPE_DELETE.
		 */
		private int type; //0 -- 设置为默认地址 ； 1 -- 删除地址

		private String id ;
		public static final int TYPE_SET_DEFAULT  = 0 ;
		public static final int TYPE_DELETE  = 1 ;

		public AddressOperateTask(Context context,int type,String id) {
			super(context);
			this.type = type ;
			this.id = id ;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r) {
			dismissLoadingDialog();
			// A missing result and a result without a message are both reported as a network
			// error, whatever the result code.
			if (r==null || TextUtils.isEmpty(r.getMsg())){
				showToast("网络错误");
			}else{
				showToast(r.getMsg());
				// Only result 1 reloads the list; other results just show the server message.
				if (r.getResult()== 1){
					new GetAddressListTask(getContext(),true).asyncExecute();
				}
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
			CommonResultInfo result = null ;
			// Any type other than the two constants returns null, which onAfterDoInBackgroup
			// reports as a network error.
			switch (type){
				case TYPE_SET_DEFAULT:
					result = getApp().getApi().setDefaultAddress(id);
					break;
				case TYPE_DELETE:
					result = getApp().getApi().deleteAddress(id);
					break;
				default:
					break;
			}
			return result;
		}
	}

}
