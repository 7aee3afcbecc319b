/*
 * Turns taps on configurable home-screen modules into navigation. doJump resolves a tap, given as
 * a module index and an item index, to a HomeEntrances record. That record is either taken from
 * the module's list or built on the spot for shop and group-buy modules, and is then passed to
 * doWithEntrances. doWithEntrances parses the record's numeric type and starts the matching
 * screen, shows a toast, or does nothing. Login and community state come from the BBSApplication
 * singleton, and the class itself holds no state.
 */
package com.jalrarix.bbs.v4.ui.util;

import android.content.Context;
import android.content.Intent;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.GrouponInfo;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.common.model.HomeTemplate;
import com.jalrarix.bbs.v4.common.model.Shop;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.ui.activitiy.WebActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindCommunityActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.PlateActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.core.util.ActivityUtil;

import java.util.List;

/** 根据配置信息配置相应的功能跳转 **/
public class HomeJumpUtil {

	/**
	 * These numeric entrance types are compared with the parsed e_type; doWithEntrances has cases
	 * for six of them (1, 8, 18, 19, 30, 35) and ignores the rest.
	 */
	public static final int ENTRANCE_TYPE_1 = 1;
	public static final int ENTRANCE_TYPE_2 = 2;
	public static final int ENTRANCE_TYPE_3 = 3;
	public static final int ENTRANCE_TYPE_4 = 4;
	public static final int ENTRANCE_TYPE_5 = 5;
	public static final int ENTRANCE_TYPE_6 = 6;
	public static final int ENTRANCE_TYPE_7 = 7;
	public static final int ENTRANCE_TYPE_8 = 8;
	public static final int ENTRANCE_TYPE_9 = 9;
	public static final int ENTRANCE_TYPE_10 = 10;
	public static final int ENTRANCE_TYPE_11 = 11;
	public static final int ENTRANCE_TYPE_12 = 12;
	public static final int ENTRANCE_TYPE_13 = 13;
	public static final int ENTRANCE_TYPE_14 = 14;
	public static final int ENTRANCE_TYPE_15 = 15;
	public static final int ENTRANCE_TYPE_16 = 16;
	public static final int ENTRANCE_TYPE_17 = 17;
	public static final int ENTRANCE_TYPE_18 = 18;
	public static final int ENTRANCE_TYPE_19 = 19;
	public static final int ENTRANCE_TYPE_20 = 20;
	public static final int ENTRANCE_TYPE_21 = 21;
	public static final int ENTRANCE_TYPE_22 = 22;
	public static final int ENTRANCE_TYPE_23 = 23;
	public static final int ENTRANCE_TYPE_24 = 24;
	public static final int ENTRANCE_TYPE_25 = 25;
	public static final int ENTRANCE_TYPE_26 = 26;
	public static final int ENTRANCE_TYPE_27 = 27;
	public static final int ENTRANCE_TYPE_28 = 28;
	public static final int ENTRANCE_TYPE_29 = 29;
	public static final int ENTRANCE_TYPE_30 = 30;
	public static final int ENTRANCE_TYPE_31 = 31;
	public static final int ENTRANCE_TYPE_32 = 32;
	public static final int ENTRANCE_TYPE_33 = 33;
	public static final int ENTRANCE_TYPE_34 = 34;
	public static final int ENTRANCE_TYPE_35 = 35;
	public static final int ENTRANCE_TYPE_36 = 36;
	public static final int ENTRANCE_TYPE_37 = 37;
	public static final int ENTRANCE_TYPE_38 = 38;
	public static final int ENTRANCE_TYPE_39 = 39;
	/**
	 * 选项：房价走势
	 */
	public static final int ENTRANCE_TYPE_100_HOUSE_PRICE = 100;
	/**
	 * 选项:焦点活动
	 */
	public static final int ENTRANCE_TYPE_101_HIGHLIGHT_ACTIVITIES = 101;
	/**
	 * 选项:微生活
	 */
	public static final int ENTRANCE_TYPE_102_MICRO_LIFE = 102;

	/**
	 * 选项:圈子
	 */
	public static final int ENTRANCE_TYPE_103_ENTER_FORUM = 103;
	/**
	 * 选项：公交信息
	 */
	public static final int ENTRANCE_TYPE_104_BUS = 104;
	/**
	 * 选项：商家按钮
	 */
	public static final int ENTRANCE_TYPE_105_MERCHANT = 105;
	
	public static final int ENTRANCE_TYPE_106 = 106;

	/**
	 * parent_position picks the module in list and child_position picks an item inside it. In the
	 * group-buy and model-11 branches, -1 stands for a tap on the module itself. A parent_position
	 * of list.size() or more only shows the missing-configuration toast.
	 */
	public static void doJump(Context context, List<HomeTemplate> list,
			int parent_position, int child_position) {
		if (list.size() > parent_position) {
			HomeTemplate homeTemplate = list.get(parent_position);

			// Model type "8" keeps its shops inside its first entrance, and the tapped shop
			// becomes a new type-3 entrance carrying the shop id. With no shops the tap does
			// nothing and shows no toast.
			if ("8".equals(homeTemplate.getL_model_type())
					&& homeTemplate.getL_entrances() != null
					&& homeTemplate.getL_entrances().size() > 0) {
				HomeEntrances homeEntrances = homeTemplate.getL_entrances()
						.get(0);
				if (homeEntrances != null
						&& homeEntrances.getE_shop_list() != null
						&& homeEntrances.getE_shop_list().size() != 0) {
					// child_position indexes the shop list with no bounds check, so callers must
					// pass a valid item position.
					Shop shop = homeEntrances.getE_shop_list().get(
							child_position);

					HomeEntrances homeEntrances_shop = new HomeEntrances();
					homeEntrances_shop.setE_type("3");
					homeEntrances_shop.setE_did(shop.getS_id());
					doWithEntrances(context, homeEntrances_shop);
				}
			} else if ("9".equals(homeTemplate.getL_model_type())
					&& homeTemplate.getL_entrances() != null
					&& homeTemplate.getL_entrances().size() > 0) {
				HomeEntrances homeEntrances = homeTemplate.getL_entrances()
						.get(0);
				// A -1 child is sent on as type 4 with category 2. Otherwise the tapped group-buy
				// item becomes a type-5 entrance with its id.
				if (child_position == -1) {
					HomeEntrances homeEntrances_groupon = new HomeEntrances();
					homeEntrances_groupon.setE_type("4");
					homeEntrances_groupon.setE_cate("2");
					doWithEntrances(context, homeEntrances_groupon);
				} else if (child_position != -1 && homeEntrances != null
						&& homeEntrances.getE_group_list() != null
						&& homeEntrances.getE_group_list().size() != 0) {
					GrouponInfo grouponInfo = homeEntrances.getE_group_list().get(
							child_position);

					HomeEntrances homeEntrances_groupon = new HomeEntrances();
					homeEntrances_groupon.setE_type("5");
					homeEntrances_groupon.setE_did(grouponInfo.getG_id());
					doWithEntrances(context, homeEntrances_groupon);
				}
			} else if ("11".equals(homeTemplate.getL_model_type())
					&& homeTemplate.getL_entrances() != null
					&& homeTemplate.getL_entrances().size() > 0) {
				HomeEntrances homeEntrances = homeTemplate.getL_entrances()
						.get(0);
				if (child_position == -1) {
					// This writes onto the template's own first entrance, not a copy, so the new
					// type and category stay in the list after the call. Taps with any other
					// child_position do nothing.
					homeEntrances.setE_type("36");
					homeEntrances.setE_cate("2");
					doWithEntrances(context, homeEntrances);
				}
			} else if (homeTemplate.getL_entrances() != null
					&& homeTemplate.getL_entrances().size() > child_position) {
				HomeEntrances homeEntrances = homeTemplate.getL_entrances().get(
						child_position);
				doWithEntrances(context, homeEntrances);
			} else {
				ActivityUtil.showToast(context, "未获取到配置信息");
			}
		} else {
			ActivityUtil.showToast(context, "未获取到配置信息");
		}
	}

	public static void doWithEntrances(Context context,
			HomeEntrances homeEntrances) {
		BBSApplication bbsApplication = BBSApplication.getInstance();
		int e_type = -1;
		String e_did = homeEntrances.getE_did();
		String e_name = homeEntrances.getE_name();
		String e_cate = homeEntrances.getE_cate();
		String e_child_cate = homeEntrances.getE_child_cate();
		String e_cate_name = homeEntrances.getE_cate_name();

		// A null or non-numeric type leaves e_type at -1, which reaches default and starts
		// nothing.
		try {
			e_type = Integer.parseInt(homeEntrances.getE_type());
		} catch (Exception e) {
		}

		switch (e_type) {
		case ENTRANCE_TYPE_1:
			/** web **/
			if (StringUtil.isNullOrEmpty(e_did)) {
				ActivityUtil.showToast(context, "网址格式不正确");
			} else {
				if (!e_did.startsWith("http://") && !e_did.startsWith("https://")) {
					e_did = "http://" + e_did;
				}
				WebActivity.goToWeb(context, e_did,homeEntrances.getE_event_title());
			}
			break;
		case ENTRANCE_TYPE_8:// 跳转光谷社区首页
			Intent intent;
			// MainActivity is started only from other screens; when the context already is one,
			// nothing happens.
			if (!(context instanceof MainActivity)) {
				intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
			}
			break;
		case ENTRANCE_TYPE_18:
			/** 板块 **/
			if (!StringUtil.isNullOrEmpty(e_did)) {
				// The forum is built from e_did and e_name alone, with haschild set to 0.
				Forum forum = new Forum();
				forum.setFid(e_did);
				forum.setName(e_name);
				forum.setHaschild(0);
				PlateActivity.goToForum(context, forum);
			}
			break;
		case ENTRANCE_TYPE_19:
			/** 图文 **/
			if (!StringUtil.isNullOrEmpty(e_did)) {
				com.jalrarix.bbs.v4.common.model.Thread thread = new com.jalrarix.bbs.v4.common.model.Thread();
				thread.setTid(e_did);
				WebThreadActivity.goToThread(context, thread);
			}
			break;
		case ENTRANCE_TYPE_30:
			/** 小区 **/
			if (!bbsApplication.isLogin()) {
				context.startActivity(new Intent(context, LoginActivity.class));
				break;
			}
			bbsApplication = BBSApplication.getInstance();
			User user = bbsApplication.getUser_2();

			if (StringUtil.isNullOrEmpty(user.getCommunity_id())) {
				context.startActivity(new Intent(context, BindCommunityActivity.class));
				break;
			}
			Forum forum = new Forum();
			forum.setFid(user.getCommunity_id());
			forum.setName(user.getCommunity_name());
			forum.setHaschild(0);
			PlateActivity.goToForum(context, forum);
			break;
		case ENTRANCE_TYPE_35:
			// Tab index 2 is selected only when the context is MainActivity; from any other
			// context the tap does nothing.
			if (context instanceof MainActivity) {
				((MainActivity) context).selectTab(2);
			}
			break;
		default:
			break;
		}
	}

	private static void childForum(Context context) {
	}
}
