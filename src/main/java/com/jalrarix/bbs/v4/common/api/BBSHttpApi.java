/*
 * Wraps forum, messaging, account, points-mall, group-buy order, address and payment calls to one
 * HTTP service, with each call selected by the value of a "method" parameter sent to the inherited
 * baseUrl. Each request method builds a fresh parameter list, multipart entity or map and adds its
 * own fields. It then calls the inherited addCommonParams or addPostCommonParams, and many calls
 * also add a "token" through addBBSCommonParams. The reply goes through inherited get/post helpers
 * and becomes model objects via BaseModel.getList, getObjectData, getWithObject or
 * getWithGenObject. The token is a double MD5 of the uid, the upper-cased city name and the part
 * of the method name after its first dot.
 */
package com.jalrarix.bbs.v4.common.api;

import android.text.TextUtils;

import com.jalrarix.app.analyse.HouseAnalyse;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.model.AlipayModel;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.bbs.model.GrouponConfig;
import com.jalrarix.bbs.model.MyOrderInfo;
import com.jalrarix.bbs.model.Notice;
import com.jalrarix.bbs.model.OrderDetail;
import com.jalrarix.bbs.model.OrderGoodsDetail;
import com.jalrarix.bbs.model.OrderInfoDetail;
import com.jalrarix.bbs.model.OrderParams;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.model.ResultDataInfo;
import com.jalrarix.bbs.model.Unread;
import com.jalrarix.bbs.model.UpPicResultInfo;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.BaseModel;
import com.jalrarix.bbs.v4.common.model.CommonHttpParam;
import com.jalrarix.bbs.v4.common.model.Community;
import com.jalrarix.bbs.v4.common.model.ExchangeRecord;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.MallItem;
import com.jalrarix.bbs.v4.common.model.MallItemDetail;
import com.jalrarix.bbs.v4.common.model.Message;
import com.jalrarix.bbs.v4.common.model.MessageUser;
import com.jalrarix.bbs.v4.common.model.ShareInfo;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.MD5Util;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.store.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app and baseUrl fields used throughout are not declared here and come from HttpApi; the
 * constructor only forwards both arguments to the superclass.
 */
public class BBSHttpApi extends HttpApi {

	public BBSHttpApi(SharedPreferencesUtil mPrefs, BBSApplication app) {
		super(mPrefs, app);
	}

	final String API_YBSC = "ybsc";

	/**
	 * Method names of the points-mall calls, each sent as the "method" value; exchangeItem also
	 * uses API_EXCHANGE_ITEM as its analytics label and as the method name its token is derived
	 * from.
	 */
	final String API_MALL_LIST = "ybsc.ybsc_list";
	final String API_MALL_ITEM = "ybsc.ybsc_info";
	final String API_EXCHANGE_DESC = "ybsc.ybsc_changeknowledge";
	final String API_EXCHANGE_ITEM = "ybsc.ybsc_exchangeshop";

	/**
	 * Fetches one page of threads of the given type with a fixed page size of 20; the data part of
	 * the reply becomes Thread objects through BaseModel.getList.
	 */
	public List<Thread> getThreadByType(String id, int page)
			throws JSONException, IOException, HtppApiException,
			HttpParseException, NetworkUnavailableException {
		// Most calls first report a label to HouseAnalyse.onCallAPI; this runs before the
		// parameter list exists and is not given it.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取各分类主题列表",
				"");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"forum.getThreadByTypenew"));
		olist.add(new BasicNameValuePair("type", id));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel
				.getList(Thread.class, getCommonResultData(olist));
	}

	/**
	 * Same paging as getThreadByType, 20 per page, but the rows become Forum objects.
	 */
	public List<Forum> getForumByType(String id, int page)
			throws HtppApiException, HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "版块", "");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"forum.getForumByTypenew"));
		olist.add(new BasicNameValuePair("type", id));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel.getList(Forum.class, getCommonResultData(olist));
	}

	/**
	 * Lists child forums of fup; "k" is added only when keyword is non-null, so an empty string is
	 * still sent as an empty filter while null omits the field.
	 */
	public List<Forum> getForum(String fup, String keyword)
			throws HtppApiException,
			HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取子版块", "");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "forum.getForumnew"));
		olist.add(new BasicNameValuePair("fup", fup));
		if (keyword != null) {
			olist.add(new BasicNameValuePair("k", keyword));
		}
		addCommonParams(olist);
		return BaseModel.getList(Forum.class, getCommonResultData(olist));
	}

	/**
	 * Unlike most calls, this reads the raw response body, which must be a top-level JSON array
	 * whose objects each hold an "attachment" string; otherwise JSONException is thrown. The URLs
	 * keep the array order, and "thumb" is always "1".
	 */
	public List<String> getPicListByTid(String tid) throws ParseException,
			IOException, JSONException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "取帖子图片地址",
				"");
		List<String> urllist = new ArrayList<String>();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"forum.getpiclistbytidnew"));
		list.add(new BasicNameValuePair("tid", tid));
		list.add(new BasicNameValuePair("thumb", "1"));
		addCommonParams(list);
		String result = get(baseUrl, list);
		CorePreferences.DEBUG("forum.getPicListByTid : " + result);
		JSONArray ja = new JSONArray(result);
		for (int i = 0; i < ja.length(); i++) {
			urllist.add(ja.getJSONObject(i).getString("attachment"));
		}
		return urllist;
	}

	/**
	 * 获取推荐版块，每组为一个主题列表；无数据时返回 null
	 */
	public List<List<Thread>> getPushForum() throws JSONException, IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException {
		// Returns null rather than an empty list when the data part is null or empty.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取推荐版块", "");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"forum.getnew_pushforum"));
		addCommonParams(olist);

		// A String is passed as the data template, so the data part comes back as unparsed text
		// and is decoded below.
		CommonHttpParam<String> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<String>(), new String(), null);

		List<List<Thread>> list = new ArrayList<List<Thread>>();
		if (result.getData() == null || result.getData().isEmpty())
			return null;
		// The data must be a JSON array of arrays; each inner array becomes one Thread list in
		// order, e.g. [[t1,t2],[t3]] gives two groups of sizes 2 and 1.
		JSONArray array = new JSONArray(result.getData());
		for (int i = 0; i < array.length(); i++) {
			List<Thread> threadList = new ArrayList<Thread>();
			JSONArray threads = array.getJSONArray(i);
			for (int j = 0; j < threads.length(); j++) {
				threadList.add(new Thread(threads.getJSONObject(j)));
			}
			list.add(threadList);
		}
		return list;
	}

	public ShareInfo getShareInfo(String tid)
			throws HtppApiException, HttpParseException,
			NetworkUnavailableException, InstantiationException,
			IllegalAccessException {
		// getObjectData is handed the ShareInfo class to build from the reply, and the reflection
		// exceptions it can raise are declared by this method.
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"forum.getmbbsinfo_bythreadid", "forum");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"forum.getmbbsinfo_bythreadid"));
		olist.add(new BasicNameValuePair("tid", tid));
		addCommonParams(olist);
		return getObjectData(olist, ShareInfo.class);
	}

	public CommonHttpParam<List<Community>> getCommunityList(String key)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException,
			UnsupportedEncodingException {
		// The whole wrapper is returned, so callers see the reply status along with the Community
		// list.
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"forum.getcommunity_list", "forum");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"forum.getcommunity_list"));
		// The keyword is URL-encoded with CHARENCODE before it goes into the list; a null key
		// makes URLEncoder.encode throw NullPointerException.
		olist.add(new BasicNameValuePair("keyword", URLEncoder.encode(key,
				CHARENCODE)));
		addCommonParams(olist);
		return getWithGenObject(baseUrl, olist,
				new CommonHttpParam<List<Community>>(),
				new ArrayList<Community>(), new Community());
	}

	public ResultDataInfo<User> thirdPlatformBound(String t_type,
			String t_id) throws IOException, JSONException {
		// Checks whether the account given by t_type and t_id is already bound by wrapping the raw
		// GET body in ResultDataInfo; a body that is not a JSON object throws JSONException.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "第三方账号是否已绑定",
				"");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"new.thirdPlatformBound"));
		list.add(new BasicNameValuePair("t_type", t_type));
		list.add(new BasicNameValuePair("t_id", t_id));

		addCommonParams(list);

		String result = get(baseUrl, list);
		CorePreferences.DEBUG("new.thirdPlatformBound : " + result);
		return new ResultDataInfo<User>(new JSONObject(result));
	}

	/* 第三方登录并绑定CF */
	public ResultDataInfo<User> thirdPlatformBindCF(
			String t_type, String t_id, String avatar, String bind_type,
			String username, String password) throws JSONException,
			IOException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "第三方账号绑定",
				"");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"new.thirdPlatformBindCF"));
		list.add(new BasicNameValuePair("t_type", t_type));
		list.add(new BasicNameValuePair("t_id", t_id));

		list.add(new BasicNameValuePair("avatar", avatar));
		list.add(new BasicNameValuePair("bind_type", bind_type));
		list.add(new BasicNameValuePair("username", username));

		// The password is sent only when non-empty, so null and "" both leave the field out.
		if (!TextUtils.isEmpty(password)) {
			list.add(new BasicNameValuePair("password", password));
		}

		addCommonParams(list);

		// Sent with POST, unlike the GET used by thirdPlatformBound.
		String result = post(baseUrl, list);
		CorePreferences.DEBUG("new.thirdPlatformBindCF : " + result);
		return new ResultDataInfo<User>(new JSONObject(result));
	}

	public List<MessageUser> getMyMsgList(int page) throws HtppApiException,
			HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取信息列表", "");
		// The message-list calls page with "perpage" instead of "count", fixed at 20.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "new.getMyMsgList"));
		olist.add(new BasicNameValuePair("perpage", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel.getList(MessageUser.class, getCommonResultData(olist));
	}

	public List<MessageUser> getSysMsgList(int page) throws HtppApiException,
			HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取系统信息列表", "");
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "new.getSysMsgList"));
		olist.add(new BasicNameValuePair("perpage", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel.getList(MessageUser.class, getCommonResultData(olist));
	}

	public List<Message> getSystemMsgInfo(String pmid, int page)
			throws HtppApiException, HttpParseException,
			NetworkUnavailableException, IOException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取系统信息会话内容", "");
		// Loads one conversation, identified by pmid, 20 entries per page.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"new.getSystemMsgInfo"));
		olist.add(new BasicNameValuePair("pmid", pmid));
		olist.add(new BasicNameValuePair("perpage", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel.getList(Message.class, getCommonResultData(olist));
	}

	public Unread getUnreadMsgAndNotice()
			throws HtppApiException,
			HttpParseException,
			NetworkUnavailableException,
			InstantiationException, IllegalAccessException {
		// Sends no analytics label; the reply is mapped onto an Unread instance through
		// getObjectData.
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("method",
				"user.haveUnreadMsgAndNotice"));
		addCommonParams(list);
		return getObjectData(list, Unread.class);
	}

	public User clientLogin(String username, String password) {
		// Never throws a checked exception. ParseException, JSONException and IOException are
		// printed and turn into new User(2), so callers must tell failure apart from a reply-built
		// User through the User object itself. Runtime exceptions still propagate.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "登录", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.clientLogin"));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("userpass", password));

		try {
			addCommonParams(list);
			String result = post(baseUrl, list);
			CorePreferences.DEBUG("user.clientLogin : " + result);
			return new User(new JSONObject(result));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new User(2);
	}

	public User getUserInfo() {
		// Same error handling as clientLogin but over GET, with no fields besides the common ones;
		// failure also yields new User(2).
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.getUserInfoById"));

		try {
			addCommonParams(list);
			String result = get(baseUrl, list);
			CorePreferences.DEBUG("user.getUserInfoById : " + result);
			return new User(new JSONObject(result));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new User(2);
	}

	public String clientLogout() throws IOException {
		// Returns the raw response body unparsed, and IOException reaches the caller.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.clientLogout"));
		addCommonParams(list);
		return get(baseUrl, list);
	}

	public User clientRegister(String username, String password,
			String mobile, String mobile_yzm) {
		// Failure yields new User(0), not the 2 used by clientLogin and getUserInfo.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "注册", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"user.clientRegister"));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("userpass", password));
		list.add(new BasicNameValuePair("mobile", mobile));
		list.add(new BasicNameValuePair("mobile_yzm", mobile_yzm));

		try {
			addCommonParams(list);
			// When nobody is logged in, the token is derived from the mobile number, because
			// addBBSCommonParams uses its uid argument only while app.isLogin() is false.
			addBBSCommonParams(list, mobile, "user.clientRegister");
			String result = post(baseUrl, list);
			CorePreferences.DEBUG("user.clientRegister : " + result);
			return new User(new JSONObject(result));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new User(0);
	}

	public List<Thread> getThreadByUid(int page)
			throws HtppApiException, HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse
				.onCallAPI(app.getApplicationContext(), "获取用户发帖、回帖", "");
		// Sends no user id of its own, only the paging fields before the common parameters.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"user.getUserThreadnew"));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel
				.getList(Thread.class, getCommonResultData(olist));
	}

	public List<Forum> getUserFavForum(int page)
			throws JSONException, ParseException, IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "用户收藏版", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"user.getUserFavForumnew"));
		list.add(new BasicNameValuePair("count", String.valueOf(20)));
		// The page is built by string concatenation, which gives the same text as
		// String.valueOf(page).
		list.add(new BasicNameValuePair("page", page + ""));
		addCommonParams(list);
		return BaseModel.getList(Forum.class, getCommonResultData(list));
	}

	public List<Thread> getFavThreadByUid(int page)
			throws JSONException, IOException, HtppApiException,
			HttpParseException,
			NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取用户收藏帖", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"user.getUserFavThreadnew"));
		list.add(new BasicNameValuePair("count", String.valueOf(20)));
		list.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(list);
		return BaseModel
				.getList(Thread.class, getCommonResultData(list));
	}

	/**
	 * Uploads the file at path url as the multipart part "avatar". Returns a map only when the
	 * reply is non-null and getResult() is 1, otherwise null. The data must be a JSON array of
	 * objects; from each object only the first name listed by names() and its value are read, e.g.
	 * [{"k1":"v1"},{"k2":"v2"}] gives {k1=v1, k2=v2}. A repeated key keeps the later value, and a
	 * non-string value throws ClassCastException.
	 */
	public Map<String, String> updateAvatar(String url) throws HtppApiException,
			NetworkUnavailableException, HttpParseException, IOException,
			JSONException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "user.updateAvatar",
				"user");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("method", new StringBody("user.updateAvatar",
				Charset.forName(HttpApi.CHARENCODE)));

		entity.addPart("avatar", new FileBody(new File(url)));
		addPostCommonParams(entity);
		CommonResultInfo result = postWithObject(baseUrl, entity,
				new CommonResultInfo());
		if (result != null && result.getResult() == 1) {
			JSONArray array = new JSONArray(result.getData());
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.opt(i);
				JSONArray oArray = obj.names();
				map.put((String) oArray.opt(0),
						(String) obj.opt((String) oArray.opt(0)));
			}
			return map;
		}
		return null;
	}

	/**
	 * 获取积分
	 */
	public String getCoin() throws JSONException, IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException {
		// Returns the "ingot" field of the data object; optString yields "" when that key is
		// absent, and null is returned only when the reply or its data is null.
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取用户收藏帖", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("method", "user.getCoin"));

		addCommonParams(list);

		CommonResultInfo result = getWithObject(baseUrl, list,
				new CommonResultInfo());
		if (null != result && null != result.getData()) {
			JSONObject jobj = new JSONObject(result.getData());
			return jobj.optString("ingot");
		} else {
			return null;
		}

	}

	/**
	 * 通知消息列表
	 */
	public List<Notice> getNotice(int page) throws HtppApiException,
			HttpParseException,
			NetworkUnavailableException {

		HouseAnalyse
				.onCallAPI(app.getApplicationContext(), " 获取通知消息", "");
		// Notices are paged with "perpage", fixed at 20.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "user.getNotice"));
		olist.add(new BasicNameValuePair("perpage", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		return BaseModel.getList(Notice.class, getCommonResultData(olist));
	}

	/**
	 * 积分商城：兑换内容列表
	 */
	public List<MallItem> getMallList(int page) throws IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException {
		// Pattern shared by the list calls: getWithGenObject receives the wrapper, an empty list
		// and one element instance, and only the data list is returned, or null when the wrapper
		// itself is null.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", API_MALL_LIST));
		list.add(new BasicNameValuePair("perpage", String.valueOf(20)));
		list.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(list);
		CommonHttpParam<List<MallItem>> result = getWithGenObject(baseUrl,
				list, new CommonHttpParam<List<MallItem>>(),
				new ArrayList<MallItem>(), new MallItem());
		return result == null ? null : result.getData();

	}

	/**
	 * 积分商城：兑换内容详情
	 */
	public CommonHttpParam<MallItemDetail> getMallItem(String id)
			throws IOException, HtppApiException,
			HttpParseException, NetworkUnavailableException {
		// Returns the whole wrapper; single-object calls pass null as the last argument where the
		// list calls pass an element instance.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", API_MALL_ITEM));
		list.add(new BasicNameValuePair("id", id));
		addCommonParams(list);
		return getWithGenObject(baseUrl,
				list, new CommonHttpParam<MallItemDetail>(),
				new MallItemDetail(), null);
	}

	/**
	 * 积分商城：兑换规则说明，每条规则一行
	 */
	public String getExchangeDesc() throws IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException, JSONException {
		// Joins the strings of the data array with a newline after each one, e.g. ["a","b"] gives
		// "a\nb\n" and an empty array gives ""; data that is not a JSON array throws
		// JSONException.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", API_EXCHANGE_DESC));
		addCommonParams(olist);
		CommonResultInfo result = getWithObject(baseUrl, olist,
				new CommonResultInfo());
		String data = result.getData();

		String eDesc = "";
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			eDesc += array.getString(i);
			eDesc += "\n";
		}

		return eDesc;
	}

	/**
	 * 积分商城：兑换
	 */
	public CommonResultInfo exchangeItem(String id, String ipaddress)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), API_EXCHANGE_ITEM,
				"ybsc");
		// The token is derived from "ybsc_exchangeshop"; when nobody is logged in, "" is used as
		// the uid.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", API_EXCHANGE_ITEM));
		olist.add(new BasicNameValuePair("id", id));
		olist.add(new BasicNameValuePair("ipaddress", ipaddress));
		addCommonParams(olist);
		addBBSCommonParams(olist, "",API_EXCHANGE_ITEM);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 修改性别
	 */
	public CommonResultInfo updateGender(String gender)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "user.updateUserField",
				"user");
		// Sends only the gender field through user.updateUserField over GET.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "user.updateUserField"));
		olist.add(new BasicNameValuePair("gender", gender));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","user.updateUserField");
		return getWithObject(baseUrl, olist, new CommonResultInfo());

	}

	/**
	 * 修改密码
	 */
	public CommonResultInfo updatePassword(String oldpwd, String newpwd)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"user.updatepassport", "user");
		// Uses POST to carry both passwords; the token is derived from "updatepassport".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "user.updatepassport"));
		olist.add(new BasicNameValuePair("oldpwd", oldpwd));
		olist.add(new BasicNameValuePair("newpwd", newpwd));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","user.updatepassport");
		return postWithObject(baseUrl, olist, new CommonResultInfo());

	}

	/**
	 * 回复我的
	 */
	public List<Post> getReplyToMe(int page) throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"forum.replyToMy", "forum");
		// Replies to the current user, paged by "count" 20 and parsed as Post rows; the token is
		// derived from "replyToMy".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "forum.replyToMy"));
		olist.add(new BasicNameValuePair("page", page + ""));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","forum.replyToMy");
		return BaseModel.getList(Post.class, getCommonResultData(olist));
	}

	/**
	 * 我的帖子
	 */
	public List<Post> getMyPost(int page) throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "forum.myPost",
				"forum");
		// Same shape as getReplyToMe for forum.myPost, with its own token method name "myPost".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "forum.myPost"));
		olist.add(new BasicNameValuePair("page", page + ""));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","forum.myPost");
		return BaseModel.getList(Post.class, getCommonResultData(olist));
	}

	/**
	 * 签到，typeid 为心情类型
	 */
	public CommonResultInfo signIn(int typeid, String ipaddress)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "ybsc.ybsc_qiandao",
				"ybsc");
		// typeid is sent as decimal text; the token is derived from "ybsc_qiandao".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "ybsc.ybsc_qiandao"));
		olist.add(new BasicNameValuePair("typeid", typeid + ""));
		olist.add(new BasicNameValuePair("ipaddress", ipaddress));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","ybsc.ybsc_qiandao");
		return getWithObject(baseUrl, olist, new CommonResultInfo());

	}

	/**
	 * 获取客服电话
	 */
	public String getCSPhone() throws HtppApiException,
			NetworkUnavailableException, HttpParseException, JSONException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"user.getUserCustomerServicePhone", "user");
		// Unlike getCoin, getString throws JSONException when "phone" is missing; null is returned
		// only when the reply or its data is null.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method",
				"user.getUserCustomerServicePhone"));
		addCommonParams(olist);
		CommonResultInfo result = getWithObject(baseUrl, olist,
				new CommonResultInfo());
		if (null != result && null != result.getData()) {
			JSONObject jobj = new JSONObject(result.getData());
			return jobj.getString("phone");
		} else {
			return null;
		}
	}

	/**
	 * 根据手机号找回密码
	 */
	public CommonResultInfo getBackPassword(String mobile, String mobile_yzm,
			String newpwd) throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		// Sent with POST; when nobody is logged in, the token falls back to the mobile number.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"user.updatepassword_bymobile"));
		list.add(new BasicNameValuePair("mobile", mobile));
		list.add(new BasicNameValuePair("mobile_yzm", mobile_yzm));
		list.add(new BasicNameValuePair("newpwd", newpwd));
		addCommonParams(list);
		addBBSCommonParams(list, mobile,"user.updatepassword_bymobile");
		return postWithObject(baseUrl, list, new CommonResultInfo());

	}

	/**
	 * 发送修改密码的验证码
	 */
	public CommonResultInfo getPwdVerifyCode(String mobile)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.change_password_sendmsg"));
		list.add(new BasicNameValuePair("mobile", mobile));
		// Also sends the device id from app.getDeviceId_2() alongside the mobile number.
		list.add(new BasicNameValuePair("deviceid",
				app.getDeviceId_2()));
		addCommonParams(list);
		addBBSCommonParams(list, mobile,"user.change_password_sendmsg");
		return getWithObject(baseUrl, list, new CommonResultInfo());

	}

	/**
	 * 用户举报接口
	 */
	public CommonResultInfo postReport(String username, String pid)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "user.user_report",
				"user");
		// The post id goes out under the name "postid", and no token is added.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "user.user_report"));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("postid", pid));
		addCommonParams(list);
		return getWithObject(baseUrl, list, new CommonResultInfo());

	}

	/**
	 * 绑定小区
	 */
	public CommonResultInfo bindCommunity(String cId) throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"user.changeCommunity", "user");
		// The community id is sent under the name "fid".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "user.changeCommunity"));
		olist.add(new BasicNameValuePair("fid", cId));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","user.changeCommunity");
		return getWithObject(baseUrl, olist, new CommonResultInfo());

	}

	/**
	 * 我的兑换记录
	 */
	public List<ExchangeRecord> getMyExchangeList() throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"ybsc.ybsc_myexchangelog", "ybsc");
		// A single request with no paging fields; the rows become ExchangeRecord objects.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "ybsc.ybsc_myexchangelog"));
		addCommonParams(olist);
		CommonHttpParam<List<ExchangeRecord>> result = getWithGenObject(baseUrl,
				olist, new CommonHttpParam<List<ExchangeRecord>>(),
				new ArrayList<ExchangeRecord>(), new ExchangeRecord());
		return result == null ? null : result.getData();
	}

	/**
	 * 多图上传，最多三张
	 */
	public UpPicResultInfo UploadMoreImages(File file1, File file2, File file3)
			throws HtppApiException,
			NetworkUnavailableException, IOException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "多图上传", "");
		// Each non-null file gets its own part name, pic1[] to pic3[], so passing only file2 sends
		// just "pic2[]". With all three null, only the method, the common fields and the token are
		// sent. The reply is parsed as UpPicResultInfo.
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("method", new StringBody("streetmate.UploadMoreImages_new",
				Charset.forName(HttpApi.CHARENCODE)));
		if (file1 != null) {
			entity.addPart("pic1[]", new FileBody(file1));
		}
		if (file2 != null) {
			entity.addPart("pic2[]", new FileBody(file2));
		}
		if (file3 != null) {
			entity.addPart("pic3[]", new FileBody(file3));
		}
		addPostCommonParams(entity);
		addBBSCommonParams(entity, "","streetmate.UploadMoreImages_new");
		return postWithObject(baseUrl, entity, new UpPicResultInfo());
	}

	/**
	 * 发帖、回复，图片地址以逗号拼接
	 */
	public CommonResultInfo addPost(List<String> picList, String typeid,
			String fid, String tid, String pid, String subject, String message)
			throws IllegalCharsetNameException, UnsupportedCharsetException,
			IOException, HtppApiException {
		// Joins picList with commas, skipping the text of empty entries but still writing their
		// separators: ["a","","b"] gives "a,,b" and ["a",""] gives "a,". A null list gives "", and
		// a null element throws NullPointerException in equals.
		String picString = "";
		if (picList != null) {
			for (int i = 0; i < picList.size(); i++) {
				if (!picList.get(i).equals("")) {
					picString = picString + picList.get(i);
				}
				if (i != picList.size() - 1) {
					picString = picString + ",";
				}
			}
		}
		CorePreferences.DEBUG("v4_activity_post.getWrite_picString()" + picString);
		HouseAnalyse.onCallAPI(app.getApplicationContext(), "发帖、回复", "");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("method", new StringBody("streetmate.addPost",
				Charset.forName(HttpApi.CHARENCODE)));
		// typeid, fid, tid, pid and subject are left out when null or empty; message and image are
		// always added, with image possibly "".
		if (!TextUtils.isEmpty(typeid)) {
			entity.addPart("typeid", new StringBody(typeid, Charset.forName(HttpApi.CHARENCODE)));
		}
		if (!TextUtils.isEmpty(fid)) {
			entity.addPart("fid", new StringBody(fid, Charset.forName(HttpApi.CHARENCODE)));
		}
		if (!TextUtils.isEmpty(tid)) {
			entity.addPart("tid", new StringBody(tid, Charset.forName(HttpApi.CHARENCODE)));
		}
		if (!TextUtils.isEmpty(pid)) {
			entity.addPart("pid", new StringBody(pid, Charset.forName(HttpApi.CHARENCODE)));
		}
		if (!TextUtils.isEmpty(subject)) {
			entity.addPart("subject", new StringBody(subject, Charset.forName(HttpApi.CHARENCODE)));
		}
		entity.addPart("message", new StringBody(message, Charset.forName(HttpApi.CHARENCODE)));
		entity.addPart("image", new StringBody(picString, Charset.forName(HttpApi.CHARENCODE)));
		addPostCommonParams(entity);
		addBBSCommonParams(entity, "","streetmate.addPost");
		// The raw body is posted first and then parsed by the string overload of getWithObject,
		// instead of one helper doing both.
		String result = post(baseUrl, entity);
		CorePreferences.DEBUG("streetmate.addPost : " + result);
		return getWithObject(result, new CommonResultInfo());
	}

	/**
	 * 更新用户收藏版
	 */
	public CommonResultInfo updateUserFavForum(String fid, String action)
			throws ParseException, IOException,
			HtppApiException, HttpParseException,
			NetworkUnavailableException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// fid and action are passed unchanged; the token is derived from "updateUserFavForum".
		list.add(new BasicNameValuePair("method", "user.updateUserFavForum"));
		list.add(new BasicNameValuePair("fid", fid));
		list.add(new BasicNameValuePair("action", action));
		addCommonParams(list);
		addBBSCommonParams(list, "","user.updateUserFavForum");
		return getWithObject(baseUrl, list, new CommonResultInfo());
	}
	
	
	/**
	 * 获取验证码
	 */
	public CommonResultInfo getValidateCode(String mobile,String oldmobile,String isChange,String isregister)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"BoundMobile", "streetmate");
		// All four values are sent as given; the token falls back to the mobile number when nobody
		// is logged in.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "streetmate.BoundMobile"));
		olist.add(new BasicNameValuePair("mobile", mobile));
		olist.add(new BasicNameValuePair("oldmobile", oldmobile));
		olist.add(new BasicNameValuePair("ischange", isChange));
		olist.add(new BasicNameValuePair("isregister", isregister));
		addCommonParams(olist);
		addBBSCommonParams(olist, mobile,"streetmate.BoundMobile");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	/**
	 * 验证码验证 绑定用户
	 */
	public CommonResultInfo validateCode2BindMobile(String mobile,String verifycode)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"CheckMobileYzm", "streetmate_test");
		// Goes to the streetmate_test module; the token is derived from "CheckMobileYzm".
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "streetmate_test.CheckMobileYzm"));
		olist.add(new BasicNameValuePair("mobile", mobile));
		olist.add(new BasicNameValuePair("mobile_yzm", verifycode));
		addCommonParams(olist);
		addBBSCommonParams(olist, mobile,"streetmate_test.CheckMobileYzm");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	
	/**
	 * 更换手机绑定
	 */
	public CommonResultInfo ChangeBindMobile(String oldMobile,String newmobile,String mobile_yzm)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"ChangeBoundMobile", "streetmate");
		// When nobody is logged in, the token is derived from the old number, not the new one.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "streetmate_test.ChangeBoundMobile"));
		olist.add(new BasicNameValuePair("oldmobile", oldMobile));
		olist.add(new BasicNameValuePair("newmobile", newmobile));
		olist.add(new BasicNameValuePair("mobile_yzm", mobile_yzm));
		addCommonParams(olist);
		addBBSCommonParams(olist, oldMobile,"streetmate_test.ChangeBoundMobile");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}
   
	/**
	 * 解绑手机
	 */
	public CommonResultInfo unbindMobile(String mobile)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		HouseAnalyse.onCallAPI(app.getApplicationContext(),
				"UnBoundMobile", "streetmate_test");
		// Only the mobile number and the common fields are sent; no token is added.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "streetmate_test.UnBoundMobile"));
		olist.add(new BasicNameValuePair("mobile", mobile));
		addCommonParams(olist);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}
	
	/**
	 * 提交订单
	 */
	public CommonHttpParam<OrderDetail> submitOrder(OrderParams params)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException,
			UnsupportedEncodingException {
		// Builds a Map instead of a list. Each OrderParams field is put only when non-empty, so
		// omitted fields are absent rather than blank, and a null params throws
		// NullPointerException.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "order.create");
		if (!TextUtils.isEmpty(params.o_g_id)) {
			map.put("o_g_id", params.o_g_id);
		}
		if (!TextUtils.isEmpty(params.o_uname)) {
			map.put("o_uname", params.o_uname);
		}
		if (!TextUtils.isEmpty(params.o_num)) {
			map.put("o_num", params.o_num);
		}
		if (!TextUtils.isEmpty(params.o_uphone)) {
			map.put("o_uphone", params.o_uphone);
		}
		if (!TextUtils.isEmpty(params.o_province)) {
			map.put("o_province", params.o_province);
		}
		if (!TextUtils.isEmpty(params.o_city)) {
			map.put("o_city", params.o_city);
		}
		if (!TextUtils.isEmpty(params.o_district)) {
			map.put("o_district", params.o_district);
		}
		if (!TextUtils.isEmpty(params.o_uaddress)) {
			map.put("o_uaddress", params.o_uaddress);
		}
		// The Map overloads add the common fields and the token; the finished map is logged as
		// JSON before it is posted.
		addCommonParams(map, "order.create");
		addBBSCommonParams(map ,"","order.create");
		CorePreferences.DEBUG(new com.jalrarix.core.json.JSONObject(map).toString());
		return postWithGenObject(baseUrl, map,
				new CommonHttpParam<OrderDetail>(), 
				new OrderDetail(), null);
	}
	
	
	
	/**
	 * 基本配置
	 */
	public GrouponConfig getGrouponConfig()
			throws InstantiationException,
			HttpParseException, IllegalAccessException,
			NetworkUnavailableException, HtppApiException, JSONException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "group.getBaseConfigData"));
		addCommonParams(olist);
		// The data string is parsed as a JSON object and loaded into a fresh GrouponConfig; data
		// that is not an object throws JSONException.
		GrouponConfig config = new GrouponConfig();
		config.loadJson(new JSONObject(
				getCommonResultData(olist)));
		return config;
	}

	/**
	 * 商品列表
	 */
	public List<GoodsInfo> getGoodsInfoList(String order_by , String catalog_id,String shop_id , int page)
			throws InstantiationException,
			HttpParseException, IllegalAccessException,
			NetworkUnavailableException, HtppApiException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "group.getInfoList"));
		// The order_by, catalog_id and shop_id filters are sent as given, with a page size of 20.
		olist.add(new BasicNameValuePair("order_by", order_by));
		olist.add(new BasicNameValuePair("catalog_id", catalog_id));
		olist.add(new BasicNameValuePair("shop_id", shop_id));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		CommonHttpParam<List<GoodsInfo>> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<List<GoodsInfo>>(),
				new ArrayList<GoodsInfo>(), new GoodsInfo());
		return result == null ? null : result.getData();
	}

	/**
	 * 获取地址列表
	 */
	public List<Address> getAddressList(String a_isdefault)
			throws InstantiationException,
			HttpParseException, IllegalAccessException,
			NetworkUnavailableException, HtppApiException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "address.getList"));
		// The a_isdefault filter is sent unchanged; the rows become Address objects.
		olist.add(new BasicNameValuePair("a_isdefault", a_isdefault));
		addCommonParams(olist);
		CommonHttpParam<List<Address>> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<List<Address>>(),
				new ArrayList<Address>(), new Address());
		return result == null ? null : result.getData();
	}

	/**
	 * 删除地址
	 */
	public CommonResultInfo deleteAddress(String a_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// Sends no token, unlike setDefaultAddress.
		olist.add(new BasicNameValuePair("method", "address.delete"));
		olist.add(new BasicNameValuePair("a_id", a_id));
		addCommonParams(olist);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 设置默认地址
	 */
	public CommonResultInfo setDefaultAddress(String a_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "address.setDefault"));
		olist.add(new BasicNameValuePair("a_id", a_id));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","address.setDefault");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 编辑地址
	 */
	public CommonResultInfo editAddress(String opt_type, Address address)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// opt_type is sent under the name "op_type", and every Address field is sent, so address
		// must be non-null.
		olist.add(new BasicNameValuePair("method", "address.edit"));
		olist.add(new BasicNameValuePair("op_type", opt_type));
		olist.add(new BasicNameValuePair("a_id", address.a_id));
		olist.add(new BasicNameValuePair("a_name", address.a_name));
		olist.add(new BasicNameValuePair("a_province", address.a_province));
		olist.add(new BasicNameValuePair("a_city", address.a_city));
		olist.add(new BasicNameValuePair("a_district", address.a_district));
		olist.add(new BasicNameValuePair("a_address_detail",
				address.a_address_detail));
		olist.add(new BasicNameValuePair("a_code", address.a_code));
		olist.add(new BasicNameValuePair("a_tel", address.a_tel));
		addCommonParams(olist);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 订单-库存校验
	 */
	public CommonHttpParam<OrderGoodsDetail> checkInfo(String g_id, String g_num)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The goods id and quantity are sent as text; the whole wrapper is returned with an
		// OrderGoodsDetail as its data.
		olist.add(new BasicNameValuePair("method", "order.checkInfo"));
		olist.add(new BasicNameValuePair("g_id", g_id));
		olist.add(new BasicNameValuePair("g_num", g_num));
		addCommonParams(olist);
		return getWithGenObject(baseUrl, olist,
				new CommonHttpParam<OrderGoodsDetail>(), new OrderGoodsDetail(),
				null);
	}

	/**
	 * 收藏/取消收藏，c_gids 以逗号拼接
	 */
	public CommonResultInfo userCollect(List<String> c_gids, String c_type)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "group.userCollect"));
		// Joins the ids with commas: ["1","2","3"] gives "1,2,3", a single id gives no comma, an
		// empty list gives "", and a null list throws NullPointerException.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < c_gids.size(); i++) {
			builder.append(c_gids.get(i));
			if (i < c_gids.size() - 1) {
				builder.append(",");
			}
		}
		olist.add(new BasicNameValuePair("c_gids", builder.toString()));
		olist.add(new BasicNameValuePair("c_type", c_type));
		addCommonParams(olist);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 我的收藏
	 */
	public List<GoodsInfo> getMyCollectionList()
			throws InstantiationException,
			HttpParseException, IllegalAccessException,
			NetworkUnavailableException, HtppApiException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// A single request with no paging fields; the rows become GoodsInfo objects.
		olist.add(new BasicNameValuePair("method", "group.collectList"));
		addCommonParams(olist);
		CommonHttpParam<List<GoodsInfo>> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<List<GoodsInfo>>(),
				new ArrayList<GoodsInfo>(), new GoodsInfo());
		return result == null ? null : result.getData();
	}

	/**
	 * 检查订单支付是否过期
	 */
	public CommonResultInfo checkPayExpires(String o_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The token is derived from "checkPayExpires".
		olist.add(new BasicNameValuePair("method", "order.checkPayExpires"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","order.checkPayExpires");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 获取支付信息
	 */
	public AlipayModel getPayInfo(String o_id)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "payment.getPayInfo"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		// Returns only the AlipayModel data, or null when the wrapper is null.
		CommonHttpParam<AlipayModel> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<AlipayModel>(), new AlipayModel(), null);
		return result != null ? result.getData() : null;
	}

	/**
	 * 告知服务器支付结果
	 */
	public CommonResultInfo payResult(String o_id, String o_no)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// Sends both o_id and o_no with no token.
		olist.add(new BasicNameValuePair("method", "payment.payResult"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		olist.add(new BasicNameValuePair("o_no", o_no));
		addCommonParams(olist);
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 取消订单
	 */
	public CommonResultInfo cancelOrder(String o_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The token is derived from "cancelOrder".
		olist.add(new BasicNameValuePair("method", "order.cancelOrder"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","order.cancelOrder");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 申请退款
	 */
	public CommonResultInfo applyRefund(String o_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The token is derived from "applyRefund".
		olist.add(new BasicNameValuePair("method", "order.applyRefund"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","order.applyRefund");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 确认收货
	 */
	public CommonResultInfo confirmReceipt(String o_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The token is derived from "confirmReceipt".
		olist.add(new BasicNameValuePair("method", "order.confirmReceipt"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		addBBSCommonParams(olist, "","order.confirmReceipt");
		return getWithObject(baseUrl, olist, new CommonResultInfo());
	}

	/**
	 * 订单列表
	 */
	public List<MyOrderInfo> getOrderInfoList(String type, int page)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "order.getInfoList"));
		olist.add(new BasicNameValuePair("type", type));
		olist.add(new BasicNameValuePair("count", String.valueOf(20)));
		olist.add(new BasicNameValuePair("page", String.valueOf(page)));
		addCommonParams(olist);
		CommonHttpParam<List<MyOrderInfo>> result = getWithGenObject(baseUrl, olist,
				new CommonHttpParam<List<MyOrderInfo>>(),
				new ArrayList<MyOrderInfo>(), new MyOrderInfo());
		return result == null ? null : result.getData();
	}

	/**
	 * 订单详情
	 */
	public OrderInfoDetail getOrderInfoDetail(String o_id)
			throws HtppApiException,
			HttpParseException, NetworkUnavailableException,
			InstantiationException, IllegalAccessException {
		// The reply is mapped onto OrderInfoDetail through getObjectData.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		olist.add(new BasicNameValuePair("method", "order.getInfoDetail"));
		olist.add(new BasicNameValuePair("o_id", o_id));
		addCommonParams(olist);
		return getObjectData(olist, OrderInfoDetail.class);
	}

	/**
	 * Each path in fileList is added as a "c_images[]" part only when it is non-null and the file
	 * exists. Missing files are skipped without error, several images share one part name, and a
	 * null list sends none. The four text fields are always added.
	 */
	public CommonResultInfo postReview(String c_o_id, String c_g_id,
			String c_score, String c_des, List<String> fileList)
			throws HtppApiException,
			NetworkUnavailableException, HttpParseException, IOException {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("method", new StringBody("group.submitComment",
				Charset.forName(HttpApi.CHARENCODE)));
		entity.addPart("c_o_id", new StringBody(c_o_id, Charset.forName(HttpApi.CHARENCODE)));
		entity.addPart("c_g_id", new StringBody(c_g_id, Charset.forName(HttpApi.CHARENCODE)));
		entity.addPart("c_score", new StringBody(c_score, Charset.forName(HttpApi.CHARENCODE)));
		entity.addPart("c_des", new StringBody(c_des, Charset.forName(HttpApi.CHARENCODE)));
		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i) != null) {
					File f = new File(fileList.get(i));
					if (f.exists()) {
						entity.addPart("c_images[]",
								new FileBody(f));
					}
				}
			}
		}
		addPostCommonParams(entity);
		addBBSCommonParams(entity, "","group.submitComment");
		return postWithObject(baseUrl, entity, new CommonResultInfo());
	}

	/**
	 * Appends "token". While a user is logged in, the uid of app.getUser_2() is used and the uid
	 * argument is ignored; otherwise the argument is used, which is "" in most callers and a
	 * mobile number in the registration and verification calls. Each caller in this class passes
	 * the same string it sent as "method".
	 */
	public void addBBSCommonParams(List<NameValuePair> list, String uid,
			String method) {
		String token = getBBSToken(
				app.isLogin() ? app.getUser_2().getUid() : uid,
				app.getCityName(), method);
		list.add(new BasicNameValuePair("token", token));
	}

	/**
	 * Multipart variant: the same token is added as a text part in CHARENCODE.
	 */
	public void addBBSCommonParams(MultipartEntity entity, String uid,
			String method) throws UnsupportedEncodingException {
		String token = getBBSToken(
				app.isLogin() ? app.getUser_2().getUid() : uid,
				app.getCityName(), method);
		entity.addPart("token", new StringBody(token, Charset.forName(HttpApi.CHARENCODE)));
	}

	/**
	 * Map variant used by submitOrder; the Map is a raw type, so put takes the String token
	 * without a cast.
	 */
	public void addBBSCommonParams(Map map, String uid,
			String method) throws UnsupportedEncodingException {
		String token = getBBSToken(
				app.isLogin() ? app.getUser_2().getUid() : uid,
				app.getCityName(), method);
		map.put("token", token);
	}
	
	// token = md5(md5(uid + 城市名大写 + 方法名中"."之后的部分))
	private String getBBSToken(String uid, String city, String method) {
		// Example: uid "" with city "abc" and method "order.create" hashes "ABCcreate" twice.
		// toUpperCase uses the default locale, and a null city throws NullPointerException.
		String strToken = uid + city.toUpperCase() + getSubMethod(method);
		return MD5Util.GetMD5Code(MD5Util.GetMD5Code(strToken));
	}

	private String getSubMethod(String method) {
		// Splits on a literal dot and returns the second piece when there are at least two:
		// "order.create" gives "create", "a.b.c" gives "b", ".x" gives "x" and "a..b" gives "".
		String[] str = method.split("\\.");
		if (str.length > 1) {
			return str[1];
		} else {
			// With no dot, or when split drops trailing empty pieces, the whole input comes back,
			// so "x." stays "x.".
			return method;
		}
	}

}
