/*
 * Walks the user through province, city and district, read from a local SQLite area database, one
 * screen per level. goToAreaChoose loads the provinces and starts level 1. Each tap either returns
 * at once (at district level, or when the query finds no child rows) or loads the next level and
 * starts another instance with request code 0. As each child finishes with OK, the parent puts its
 * own code and name in front, joined by commas, so the first screen returns for example
 * "江苏省,南京市,建邺区". In every list, the entry matching the default name is moved to the top.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.model.AreaBean;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.db.DBManager;
import com.jalrarix.bbs.v4.ui.adapter.TextAdapter;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择，返回的selectCode和selectName以逗号分隔各级的值。
 * 默认值为江苏省、南京市、建邺区，或传入地址中的省市区。
 * 需要传入当前级别(tab，可为1，2，3)和显示列表(areaList)。
 */
public class AreaChoooseActivity extends CommonFragmentActivity {
	private ExRecyclerView rView;
	private TextAdapter adapter;
	/**
	 * Only goToAreaChoose puts the Address under this key; screens opened by chooseSonList or
	 * chooseDistrictList do not receive it.
	 */
	public static final String DEFAULTADDRESS = "defaultValue";
	public static final String LIST = "areaList"; // 默认显示的值们
	/**
	 * Expected values are PROVINCE, CITY or DISTRICT (1 to 3).
	 */
	public static final String CURRENTTAB = "tab"; // 属于第几级
	public static final String PCODE = "pCode";
	public static final String DEFAULTPROVINCE = "江苏省";
	public static final String DEFAULTCITY = "南京市";
	public static final String DEFAULDISTRICT = "建邺区";
	public static final int PROVINCE = 1; // 省份
	public static final int CITY = 2;// 城市
	public static final int DISTRICT = 3; // 地区

	private List<AreaBean> areaList; // 数据list
	private int curentTab;
	private String selectName; // 选取的值
	private String selectCode; // 选取的值对应的code码
	/**
	 * Reset on every chooseSonList call and set by the first child row found.
	 */
	private boolean isNextCity = false; // 是否存在下一级城市
	/**
	 * Non-null only on the province screen, so a city screen always uses DEFAULDISTRICT as its
	 * default.
	 */
	private Address address; // 用于确定默认显示在首位的值

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v4_layout_list);
	}

	@Override
	protected void initView() {
		address = (Address) getIntent().getSerializableExtra(DEFAULTADDRESS);
		// A missing level defaults to PROVINCE.
		curentTab = getIntent().getIntExtra(CURRENTTAB, PROVINCE);
		// The caller must supply this list; the names shown below are copied from it in the same
		// order, so a row position indexes both.
		areaList = (List<AreaBean>) getIntent().getSerializableExtra(LIST);

		ArrayList<String> nameList = new ArrayList<String>();
		for (int i = 0; i < areaList.size(); i++) {
			nameList.add(areaList.get(i).getName());
		}
		CommonTopBar topbar = (CommonTopBar) findViewById(R.id.topbar);
		topbar.setTitle( "选择地址");
		rView = (ExRecyclerView) findViewById(R.id.recyclerView);
		adapter = new TextAdapter(this);
		adapter.setItemList(nameList);
		rView.setAdapter(adapter);
		rView.setLoadMoreEnable(false);
		rView.setRefreshEnable(false);
		rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int pos) {
				selectCode = areaList.get(pos).getCode();
				selectName = areaList.get(pos).getName();
				System.out.println("selectCode:" + selectCode + ",selectName:" + selectName);
				// The district screen returns only its own pair; the screens above it add their
				// values in front.
				if (DISTRICT == curentTab) { // 如果选的是区，直接退出返回值
					Intent intent = new Intent();
					intent.putExtra("selectCode", selectCode);
					intent.putExtra("selectName", selectName);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					chooseSonList(); // 选省、市的时候判断有无下一级
				}
			}

		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * 从数据库读取省份列表并打开省份选择，默认省份排在首位
	 */
	public static void goToAreaChoose(final Activity context, Address address, final int requestCode) {
		// Each query opens the shared database, reads all rows and closes it again before the next
		// screen starts.
		DBManager dbm = DBManager.getInstance();// 获取DBManager实例
		dbm.openDatabase();// 打开数据库连接
		SQLiteDatabase db = dbm.getDatabase();// 获得SQLiteDatabase 对象
		List<AreaBean> list = new ArrayList<AreaBean>();
		try {
			String sql = "select * from province";
			String def = DEFAULTPROVINCE;
			// The province from the passed address wins if it is non-empty, otherwise 江苏省; a
			// matching row goes to index 0 and the rest keep query order.
			if (address != null && !TextUtils.isEmpty(address.a_province_name)) {
				def = address.a_province_name;
			}
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String code = cursor.getString(cursor.getColumnIndex("code"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					AreaBean bean = new AreaBean(code, name, "");
					if (name.equals(def))
						list.add(0, bean);
					else
						list.add(bean);
				}
			}
		} catch (Exception e) {
		}
		// Reached even when the query threw, because the catch discards the error and leaves the
		// list partial or empty.
		dbm.closeDatabase();
		db.close();
		// If no rows were read, nothing is started and the caller never gets a result.
		if (list.size() > 0) {
			Intent intent = new Intent(context, AreaChoooseActivity.class);
			intent.putExtra(CURRENTTAB, PROVINCE);
			intent.putExtra(LIST, (Serializable) list);
			intent.putExtra(DEFAULTADDRESS, address);
			context.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Starts straight at DISTRICT level for the given parent code, so one tap there returns only
	 * the district pair; no address is passed along.
	 */
	public static void chooseDistrictList(final Activity context, Address address, final int requestCode, String selectCode) {
		DBManager dbm = DBManager.getInstance();// 获取DBManager实例
		dbm.openDatabase();// 打开数据库连接
		SQLiteDatabase db = dbm.getDatabase();// 获得SQLiteDatabase 对象
		List<AreaBean> list = new ArrayList<AreaBean>();
		try {
			String sql = "select * from district where pcode=?";
			String def = DEFAULTPROVINCE;
			if (address != null && !TextUtils.isEmpty(address.a_province_name)) {
				def = address.a_province_name;
			}
			Cursor cursor = db.rawQuery(sql, new String[] { selectCode });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String code = cursor.getString(cursor.getColumnIndex("code"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					AreaBean bean = new AreaBean(code, name, "");
					if (name.equals(def))
						list.add(0, bean);
					else
						list.add(bean);
				}
			}
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
		if (list.size() > 0) {
			Intent intent = new Intent(context, AreaChoooseActivity.class);
			intent.putExtra(CURRENTTAB, DISTRICT);
			intent.putExtra(LIST, (Serializable) list);
			intent.putExtra(PCODE, selectCode);
			context.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 *市、区的选择，判断有无下一级，没有直接返回值，有的话，进入下一级
	 */
	public void chooseSonList() {
		DBManager dbm = DBManager.getInstance();// 获取DBManager实例
		dbm.openDatabase();// 打开数据库连接
		SQLiteDatabase db = dbm.getDatabase();// 获得SQLiteDatabase 对象
		List<AreaBean> list = new ArrayList<AreaBean>();
		// Cleared so a true left by an earlier tap cannot send a leaf selection down to a next
		// level.
		isNextCity = false;
		try {
			String sql = "";
			String[] args = null;
			String def = "";
			// Only the province and city levels reach here, since a tap at district level returns
			// before calling this method.
			if (PROVINCE == curentTab) {
				sql = "select * from city where pcode=?";
				args = new String[] { selectCode };
				// Whether the saved names are used depends on the province name being set; the
				// city name from the address is then the default, even if it is empty.
				if (address != null && !TextUtils.isEmpty(address.a_province_name)) {
					def = address.a_city_name;
				} else {
					def = DEFAULTCITY;
				}
			}else if (CITY == curentTab) {
				sql = "select * from district where pcode=?";
				args = new String[] { selectCode };
				if (address != null && !TextUtils.isEmpty(address.a_province_name)) {
					def = address.a_district_name;
				} else {
					def = DEFAULDISTRICT;
				}
			}
			System.out.println("sql:" + sql);
			Cursor cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Zero rows leaves the flag false, and the current pick is treated as the last
					// level.
					isNextCity = true; // 判断有无下一级，市下面有区
					String code = cursor.getString(cursor.getColumnIndex("code"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String pCode = cursor.getString(cursor.getColumnIndex("pcode"));
					AreaBean bean = new AreaBean(code, name, pCode);
					if (name.equals(def))
						list.add(0, bean);
					else
						list.add(bean);
				}
			}
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
		// A leaf returns only this level's pair; a city with no districts, for example, gives the
		// province screen just the city, and the edit screen then receives two parts.
		if (!isNextCity) {//没有下一级，直接返回值
			Intent intent = new Intent();
			intent.putExtra("selectCode", selectCode);
			intent.putExtra("selectName", selectName);
			setResult(RESULT_OK,intent);
			finish();
		} else { // 有下一级，则进入下一级
			// The next screen is another instance of this activity one level deeper; request code
			// 0 matches the check in onActivityResult.
			Intent intent = new Intent(AreaChoooseActivity.this, AreaChoooseActivity.class);
			intent.putExtra(CURRENTTAB, curentTab+1); // 确认所属第几级
			intent.putExtra(LIST, (Serializable) list); // 给下一级list
			intent.putExtra(PCODE, selectCode); // 查询下一级用到
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pick so that if this screen is recreated while its child is open,
		// onActivityResult can still put it in front of the child's result.
		outState.putString("selectCode", selectCode);
		outState.putString("selectName", selectName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		selectCode = savedInstanceState.getString("selectCode");
		selectName = savedInstanceState.getString("selectName");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK==resultCode&&requestCode ==0){
			Intent intent = new Intent();
			// Example: this screen picked code A, and the child returned "B,C", so the result is
			// "A,B,C"; names join the same way. If the child was cancelled, this screen stays open
			// for another pick.
			intent.putExtra("selectCode", selectCode+","+data.getStringExtra("selectCode"));
			intent.putExtra("selectName", selectName+","+data.getStringExtra("selectName"));
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
