/*
 * Client wrapper for the app's HTTP backend. Nearly every public method builds a parameter list
 * whose "method" entry names a server action, appends shared fields through addCommonParams, and
 * sends the list to baseUrl through the inherited get or post. Depending on the call, the JSON
 * reply becomes model objects or is returned as a raw string. State is shared through app, which
 * supplies login state, the current user, device id, version and city, and through mPrefs, which
 * holds cached replies. A second path, used by getAdInfo and getHomeTemplates, sends Map
 * parameters to xqbBaseUrl and binds replies through parseStringToObject; separately, the
 * method-keyed list and multipart helpers add extra fields, including an MD5 token built from uid,
 * city and method.
 */
package com.jalrarix.bbs.v4.common.api;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrarix.app.analyse.HouseAnalyse;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.model.Category;
import com.jalrarix.bbs.model.Comment;
import com.jalrarix.bbs.model.Group;
import com.jalrarix.bbs.model.LoadingImage;
import com.jalrarix.bbs.model.NoticeThread;
import com.jalrarix.bbs.model.Posts;
import com.jalrarix.bbs.model.PreferentialShop;
import com.jalrarix.bbs.model.ResultDataInfo;
import com.jalrarix.bbs.model.ServicePhone;
import com.jalrarix.bbs.model.Subject;
import com.jalrarix.bbs.model.Weather;
import com.jalrarix.bbs.util.ZipUtil;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.db.HomeModelHelper;
import com.jalrarix.bbs.v4.common.model.BaseModel;
import com.jalrarix.bbs.v4.common.model.CommonHttpParam;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.common.model.HomeTemplate;
import com.jalrarix.bbs.v4.common.model.Message;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.core.bean.VersionInfo;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.HttpAPIAdapter;
import com.jalrarix.core.http.MD5Util;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.reflect.ReflectUtil;
import com.jalrarix.core.thirdpart.auth.URLUtil;
import com.jalrarix.core.util.DeviceUtil;
import com.jalrarix.core.util.store.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transport comes from HttpAPIAdapter: get(String, List), post, the three-argument
 * getWithObject, postWithObject, setEncode and the CHARENCODE charset name are all inherited. This
 * class only chooses parameters, endpoints and parsing.
 */
public class HttpApi extends HttpAPIAdapter {
    /**
     * Sent as the api_key value by every addCommonParams variant and by addPostCommonParams, so
     * each request built here carries the same client key.
     */
    private final String API_KEY = "android";
    public static final String SERVER_PROTOCOL_IP = "http://xqbmp.portal.example";
    public static final String CLIENT_SRC = "xqb";
    /**
     * Not final, so assigning it redirects getAdInfo and getHomeTemplates for every instance at
     * once; its initial value is composed from SERVER_PROTOCOL_IP when the class loads.
     */
    public static String xqbBaseUrl = SERVER_PROTOCOL_IP + "/api/";
    public static final String WEB_THREAD_URL = "http://mbbs.portal.example/app/showthread/";
    public static final String WEB_GOODS_URL = "http://mbbs.portal.example/app/getGoodDetail/";

    /**
     * Default endpoint for the method-style calls, the two caching getters, getObjectData and
     * getCommonResultData. Cache keys are built from the parameters only, so changing this field
     * can still return replies cached from the previous host.
     */
    String baseUrl = "http://cfapi.portal.example/cf/index.php";
    /**
     * Queried only by getAppNewVersion.
     */
    String versionUrl = "http://app.portal.example/ver.php";
    /**
     * Read on almost every call, so the parameters always reflect whichever user, device id and
     * city are current at request time.
     */
    protected BBSApplication app;

    /**
     * Backing store for the reply caches in getWithCache, get(list, refresh, startpost) and
     * getValidLoadingImage; the key formats are described at those methods.
     */
    protected SharedPreferencesUtil mPrefs;

    /**
     * Both arguments are kept for later calls; app is also handed to the adapter constructor.
     */
    public HttpApi(SharedPreferencesUtil sh, BBSApplication app) {
        super(app);
        this.mPrefs = sh;
        this.app = app;
    }

    /**
     * Overrides the adapter hook with the charset name GBK.
     */
    @Override
    public String setCharEncode() {
        return "GBK";
    }

    /**
     * 取得最新版信息
     *
     * @return
     */
    @Override
    public VersionInfo getAppNewVersion() {
        // Queries versionUrl with a fixed app identifier and maps the reply through the inherited
        // getWithObject. Every API, network or parse exception is logged or printed and becomes a
        // null return, so callers must read null as "no version info" rather than expect an
        // exception.
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("app", "chafang"));
        VersionInfo obj = null;
        try {
            obj = getWithObject(versionUrl, olist, new VersionInfo());
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            obj = null;
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            e.printStackTrace();
            obj = null;
        } catch (HttpParseException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Read-through cache keyed by "apicache_" plus the URL-encoded parameter list, for example
     * apicache_method=user.getApiInfo&api_key=android&... . A stored non-empty reply is returned
     * with no request and never expires. Because the key covers every parameter, including uid or
     * session_key when present, each distinct parameter set gets its own entry, and the list must
     * be complete before this call.
     */
    public String getWithCache(List<NameValuePair> olist)
            throws ParseException, IOException {
        String result = mPrefs.getString("apicache_"
                + URLEncodedUtils.format(olist, CHARENCODE), "");
        // An empty string means "not cached", so an empty server reply is stored but is fetched
        // again on the next call.
        if (TextUtils.isEmpty(result)) {
            result = this.get(baseUrl, olist);
            mPrefs.putString("apicache_"
                    + URLEncodedUtils.format(olist, CHARENCODE), result);
        }
        return result;
    }

    /**
     * Shared fields for baseUrl calls, appended after the caller's own: uid only when logged in,
     * then api_key, version as v, device id, the prefs city id, and session_key only when
     * non-empty. The session check dereferences app.getUser_2() even when logged out, so that user
     * object must exist. Order matters because both caching getters key on the encoded list.
     */
    public void addCommonParams(List<NameValuePair> olist) {
        if (app.isLogin())
            olist.add(new BasicNameValuePair("uid", app.getUser_2().getUid()));
        olist.add(new BasicNameValuePair("api_key", API_KEY));
        olist.add(new BasicNameValuePair("v", app.getVersion()));
        olist.add(new BasicNameValuePair("deviceid", app.getDeviceId_2()));
        olist.add(new BasicNameValuePair("city", app.getPrefsManager()
                .getCityId()));
        if (!TextUtils.isEmpty(app.getUser_2().getSession_key()))
            olist.add(new BasicNameValuePair("session_key", app.getUser_2()
                    .getSession_key()));
    }

    /**
     * Map variant used by the xqbBaseUrl calls. Unlike the list version it sends the city name
     * rather than the prefs city id. A null device id becomes an empty deviceid value plus an
     * error log. Map puts replace same-named entries the caller set earlier.
     */
    protected void addCommonParams(Map<String, String> params, String method) {
        if (app.isLogin())
            params.put("uid", app.getUser_2().getUid());
        params.put("city", app.getCityName());
        params.put("api_key", API_KEY);
        params.put("v", app.getVersion());
        if (app.getDeviceId_2() == null) {
            params.put("deviceid", "");
            CorePreferences.ERROR("Device ID null!!");
        } else {
            params.put("deviceid", app.getDeviceId_2());
        }
        if (!TextUtils.isEmpty(app.getUser_2().getSession_key()))
            params.put("session_key", app.getUser_2().getSession_key());
    }

    /**
     * Multipart counterpart used before post calls. uid and session_key are added together only
     * when logged in, with no emptiness check on session_key. deviceid is added only when
     * non-empty, followed by city id, api_key and v, each text part encoded with CHARENCODE.
     */
    public void addPostCommonParams(MultipartEntity multipartEntity)
            throws IOException {
        if (app.isLogin()) {
            multipartEntity.addPart("uid",
                    new StringBody(app.getUser_2().getUid(), Charset
                            .forName(CHARENCODE)));
            multipartEntity.addPart("session_key", new StringBody(app.getUser_2()
                    .getSession_key(), Charset.forName(CHARENCODE)));
        }
        if (!TextUtils.isEmpty(app.getDeviceId_2())) {
            multipartEntity.addPart("deviceid",
                    new StringBody(app.getDeviceId_2(), Charset
                            .forName(CHARENCODE)));
        }
        multipartEntity.addPart("city", new StringBody(app.getPrefsManager()
                .getCityId(), Charset.forName(CHARENCODE)));
        multipartEntity.addPart("api_key", new StringBody(API_KEY, Charset
                .forName(CHARENCODE)));
        multipartEntity.addPart("v", new StringBody(app.getVersion(), Charset
                .forName(CHARENCODE)));
    }

    /**
     * Cached fetch keyed by the URL-encoded parameter list without a prefix, with values stored
     * ZipUtil-compressed. refresh=true always requests baseUrl. refresh=false first decompresses
     * the stored value and fetches only when that is empty. In both paths a fetched reply is
     * written only when startpost is 0, so later pages are read from the cache if present but
     * never stored.
     */
    public String get(List<NameValuePair> list, boolean refresh, int startpost)
            throws ParseException, IOException {
        String jsonString = "";
        if (refresh) {
            jsonString = get(baseUrl, list);
            if (startpost == 0) {
                mPrefs.putString(URLEncodedUtils.format(list, CHARENCODE),
                        ZipUtil.compress(jsonString));
            }
        } else {
            jsonString = ZipUtil.decompress(mPrefs.getString(URLEncodedUtils
                    .format(list, CHARENCODE), ""));
            if (TextUtils.isEmpty(jsonString)) {
                jsonString = get(baseUrl, list);
                if (startpost == 0) {
                    mPrefs.putString(URLEncodedUtils.format(list, CHARENCODE),
                            ZipUtil.compress(jsonString));
                }
            }
        }

        CorePreferences.DEBUG(jsonString);
        return jsonString;
    }

    /**
     * Looks up a profile by the given id. Parse, JSON and IO failures are printed and swallowed,
     * and a null result is replaced by new User(2), so callers always get a User and cannot detect
     * a failed lookup by nullness.
     */
    public User getUserByUId(String sId) {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取用户信息", "");
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("method", "user.getUserInfoById"));
        olist.add(new BasicNameValuePair("uid", sId));
        User user = null;
        try {
            addCommonParams(olist);

            String jsonString = get(baseUrl, olist);
            CorePreferences.DEBUG("user.getUserInfoById : " + jsonString);
            JSONObject json = new JSONObject(jsonString);
            user = new User(json);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (user == null) {
            user = new User(2);
        }
        return user;
    }

    /**
     * Chooses the loading image by comparing the fresh reply with the copy cached under
     * apicache_CUSTOM_LOADING_IMG, then checks fields and deadline. The result is stored with
     * app.setLoadingImage: the image when still valid, otherwise null. Being synchronized,
     * concurrent callers on this instance cannot interleave the read, compare and write of that
     * cache entry.
     */
    public synchronized LoadingImage getValidLoadingImage() {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "Loading图片", "");
        // The image already held by app is kept only when the new and cached replies are both
        // empty, since none of the branches below matches that case.
        LoadingImage image_info = app.getLoadingImage();
       List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getLoadingImage"));

        String jsonString_pre = null;
        String jsonString_new = null;
        try {
              addCommonParams(list);
            jsonString_new = get(baseUrl, list);

            CorePreferences.DEBUG("new.getLoadingImage : " + jsonString_new);

            jsonString_pre = mPrefs.getString("apicache_"
                    + "CUSTOM_LOADING_IMG", "");

            // Cases: a new empty reply with a cached copy gives null. A new reply with no cached
            // copy is stored and used. When both exist, the cached copy is used if equal,
            // otherwise the new one is stored and used.
            if (TextUtils.isEmpty(jsonString_new)
                    && !TextUtils.isEmpty(jsonString_pre)) {
                image_info = null;
            } else if (!TextUtils.isEmpty(jsonString_new)
                    && TextUtils.isEmpty(jsonString_pre)) {
                 mPrefs.putString("apicache_"
                        + "CUSTOM_LOADING_IMG", jsonString_new);
                image_info = new LoadingImage(new JSONObject(jsonString_new));

            } else if (!TextUtils.isEmpty(jsonString_new)
                    && !TextUtils.isEmpty(jsonString_pre)) {
                // Identical strings mean nothing changed, so the preference write is skipped and
                // the cached text is parsed.
                if (jsonString_new.equals(jsonString_pre)) {
                    image_info = new LoadingImage(new JSONObject(jsonString_pre));

                } else {
                    mPrefs.putString("apicache_"
                            + "CUSTOM_LOADING_IMG", jsonString_new);
                    image_info = new LoadingImage(new JSONObject(jsonString_new));
                }
            }

             // An image lacking either the image URL or the deadline is discarded.
             if (image_info != null) {
                if (TextUtils.isEmpty(image_info.getImgUrl())
                        || TextUtils.isEmpty(image_info.getDeadline())) {
                    image_info = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            image_info = null;
        }

        try {
            if (image_info != null) {
                if (TextUtils.isEmpty(image_info.getImgUrl())
                        || TextUtils.isEmpty(image_info.getDeadline())) {
                    image_info = null;
                }
            }
            if (image_info != null) {
                // Worked example: yyyyMMdd parses a deadline to local midnight at the start of
                // that day, in the device default time zone. Adding 86,400,000 ms moves the limit
                // to the midnight that ends it, and current_time must be strictly earlier.
                long current_time = (new Date()).getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // the image stays valid through the whole deadline day
                long deadline_time = sdf.parse(image_info.getDeadline())
                        .getTime()
                        + TimeUnit.DAYS.toMillis(1);
                if (current_time < deadline_time) {

                    app.setLoadingImage(image_info);
                    return image_info;
                }
            }

        } catch (java.text.ParseException e) {
            // A deadline that does not parse as yyyyMMdd is treated like an expired one.
            e.printStackTrace();
        }
        // Every rejection ends here, clearing the app's stored image so a stale one is not shown
        // again.
        app.setLoadingImage(null);
        return null;
    }

    /**
     * Maps the unread-count reply onto a User. Unlike getUserByUId, any exception leaves the
     * result null, so callers must check for null.
     */
    public User getUnreadMsgCountByUId() {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取用户未读信息数", "");
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("method", "user.haveUnreadMsgAndNotice"));
        User user = null;
        try {
            addCommonParams(olist);

            String jsonString = get(baseUrl, olist);
            CorePreferences.DEBUG("user.haveUnreadMsgAndNotice : " + jsonString);
            JSONObject json = new JSONObject(jsonString);
            user = new User(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Expects a bare JSON array and builds one Thread per element in server order. An empty array
     * gives an empty list, and a non-array reply throws JSONException to the caller.
     */
    public List<Thread> getSlide(int page) throws ClientProtocolException,
            IOException, JSONException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "聚焦页大图", "");
        List<Thread> tlist = new ArrayList<Thread>();
         List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getSlide"));
        list.add(new BasicNameValuePair("page", "" + page));
        addCommonParams(list);
        JSONArray ja = new JSONArray(get(baseUrl, list));

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Thread(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * Parses the whole reply as one object into a NoticeThread; network and JSON errors propagate
     * to the caller.
     */
    public NoticeThread getThreadInfoByID(String id)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            IOException, HtppApiException, JSONException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "id获取帖子详情", "");
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("method", "forum.getThreadInfoByID"));
        olist.add(new BasicNameValuePair("id", id));
        addCommonParams(olist);
        String jsonString = get(baseUrl, olist);
        JSONObject json = new JSONObject(jsonString);
        return new NoticeThread(json);
    }

    /**
     * Sent as a POST through the inherited postWithObject, unlike most calls here; the
     * CommonResultInfo instance passed in sets the result type.
     */
    public CommonResultInfo deletePublish(
            String noticeid) throws HtppApiException,
            JSONException, NetworkUnavailableException,
            HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "删除通知消息", "");
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("method", "user.deleteNoticeById"));
        olist.add(new BasicNameValuePair("noticeid", noticeid));
        addCommonParams(olist);
        return postWithObject(baseUrl, olist, new CommonResultInfo());
    }

    /**
     * Same parameter pattern as deletePublish, but fetched with the inherited getWithObject.
     */
    public CommonResultInfo GetNoticeById(
            String noticeid) throws HtppApiException,
            JSONException, NetworkUnavailableException,
            HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "判断已读还是未读", "");
        List<NameValuePair> olist = new ArrayList<NameValuePair>();
        olist.add(new BasicNameValuePair("method", "user.getNoticeById"));
        olist.add(new BasicNameValuePair("noticeid", noticeid));
        addCommonParams(olist);
        return getWithObject(baseUrl, olist, new CommonResultInfo());
    }

    /**
     * The reply is expected in the wrapped result form. getCommonResultData extracts the data
     * string, which must parse as a JSON array, and each element becomes a Forum wrapped in its
     * own Group.
     */
    public List<Group<Forum>> getAllForum() throws JSONException, IOException,
            HtppApiException, HttpParseException, NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "全部版块", "");
        List<Group<Forum>> tlist = new ArrayList<Group<Forum>>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getForumnew"));
        addCommonParams(list);

        JSONArray ja = new JSONArray(getCommonResultData(list));
        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Group<Forum>(new Forum(ja.getJSONObject(i))));
        }
        return tlist;
    }

    /**
     * Reads one page of 20 posts. uid goes out as startuid, while the current user's id goes out
     * as uid. The page number is also passed as startpost, so only page 0 is written to the cache,
     * and refresh=false may return that copy without a request.
     */
    public Posts getPostList(String tid, String uid, int fid, int page,
                             boolean refresh) throws ParseException, JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取帖子正文", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getPostListByTid"));
        list.add(new BasicNameValuePair("tid", tid));
        list.add(new BasicNameValuePair("fid", String.valueOf(fid)));
        list.add(new BasicNameValuePair("startuid", uid));
        list.add(new BasicNameValuePair("uid", app.getUser_2().getUid()));
        list.add(new BasicNameValuePair("count", "20"));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);

        String jsonString = get(list, refresh, page);
        CorePreferences.DEBUG("forum.getPostListByTid : " + jsonString);
        JSONObject json = new JSONObject(jsonString);
        return new Posts(json);
    }

    /**
     * Shared body of the forum thread lists. Page size is fixed at 20. type is added only when
     * non-null, as with "top" from getTopThread. The wrapped data array is converted by
     * BaseModel.getList into Thread objects.
     */
    private List<Thread> getThread(String fid, int page, String type,
                                   boolean refresh) throws ClientProtocolException, JSONException,
            IOException, HtppApiException, HttpParseException,
            NetworkUnavailableException {
        List<Thread> tlist = new ArrayList<Thread>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getThread"));
        list.add(new BasicNameValuePair("fid", fid));
        list.add(new BasicNameValuePair("uid", app.getUser_2().getUid()));
        if (type != null)
            list.add(new BasicNameValuePair("type", type));
        list.add(new BasicNameValuePair("count", String.valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);

        return BaseModel.getList(Thread.class, getCommonResultData(list));
    }

    /**
     * Plain thread list for a forum, sent with no type parameter.
     */
    public List<Thread> getThread(String fid, int page) throws JSONException,
            IOException, HtppApiException, HttpParseException,
            NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "版块下的主题列表", "");
        return getThread(fid, page, null, true);
    }

    /**
     * Same request as getThread(fid, page), with type=top added.
     */
    public List<Thread> getTopThread(String fid, int page)
            throws JSONException, IOException, HtppApiException,
            HttpParseException, NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "版块下的置顶贴", "");
        return getThread(fid, page, "top", true);
    }

    /**
     * Keyword search over forum.getThread with no fid. A user id reaches the server only through
     * addCommonParams when logged in.
     */
    public List<Thread> getThreadByK(String k, int page) throws JSONException,
            IOException, HtppApiException, HttpParseException,
            NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "搜帖子", "");
        List<Thread> tlist = new ArrayList<Thread>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "forum.getThread"));
        list.add(new BasicNameValuePair("k", k));
        list.add(new BasicNameValuePair("count", String.valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        return BaseModel.getList(Thread.class, getCommonResultData(list));
    }

    /**
     * The first argument is sent under the type key, not as fid, alongside the keyword; otherwise
     * this matches the single-keyword search.
     */
    public List<Thread> getThreadByK(String fid, String k, int page)
            throws JSONException, IOException, HtppApiException,
            HttpParseException, NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "搜帖子", "");
        List<Thread> tlist = new ArrayList<Thread>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "forum.getThread"));
        list.add(new BasicNameValuePair("k", k));
        list.add(new BasicNameValuePair("type", fid));
        list.add(new BasicNameValuePair("count", String.valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        return BaseModel.getList(Thread.class, getCommonResultData(list));
    }

    /**
     * The message text travels as a request parameter through the inherited getWithObject, not in
     * a multipart body.
     */
    public CommonResultInfo addMessage(String uid, String fuid,
                                       String message) throws HtppApiException,
            NetworkUnavailableException, HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "发送短消息", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "user.sendUserMsg"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("fuid", fuid));
        list.add(new BasicNameValuePair("message", message));
        addCommonParams(list);
        return getWithObject(baseUrl, list, new CommonResultInfo());
    }

    /**
     * One page of 20 messages for the uid/fuid pair, converted from the wrapped data array by
     * BaseModel.getList.
     */
    public List<Message> getMessageList(String uid, String fuid, int page)
            throws JSONException, IOException, HtppApiException,
            HttpParseException, NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取私信会话内容", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "user.getUserMsgList"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("fuid", fuid));
        list.add(new BasicNameValuePair("count", String.valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        return BaseModel.getList(Message.class, getCommonResultData(list));
    }

    /**
     * action is passed through unchanged; which values are accepted is up to the server.
     */
    public CommonResultInfo updateUserFavThread(String uid,
                                                String tid, String action) throws ParseException, IOException,
            HtppApiException, HttpParseException,
            NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "更新帖子收藏状态", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "user.updateUserFavThread"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("tid", tid));
        list.add(new BasicNameValuePair("action", action));
        addCommonParams(list);
        return getWithObject(baseUrl, list, new CommonResultInfo());
    }

    /**
     * Returns the raw reply string unparsed, so the caller must judge success from its content.
     */
    public String addFeedBack(String uid, String message)
            throws ParseException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "意见反馈", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "user.addFeedBack"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("message", message));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("user.addFeedBack : " + jsonString);

        return jsonString;
    }

    /**
     * Parses the single object reply into a Thread; JSON and IO errors propagate.
     */
    public Thread getThreadStatusById(String tid) throws ParseException,
            IOException, JSONException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取主题回帖数与收藏状态", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("method", "user.getThreadStatusById"));
        list.add(new BasicNameValuePair("tid", tid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("user.getThreadStatusById : " + jsonString);
        JSONObject json = new JSONObject(jsonString);

        return new Thread(json);
    }

    /**
     * Multipart POST. method, uid and bio are text parts in CHARENCODE. The avatar is added as a
     * file part only when the File is non-null and exists, so a nonexistent path is skipped
     * without error. The shared post fields come last, and the raw reply string is returned.
     */
    public String updateUserInfo(String uid, String bio, File avatar)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            ClientProtocolException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "更新用户资料", "");
        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.addPart("method", new StringBody(
                "user.updateUserInfo", Charset.forName(CHARENCODE)));
        multipartEntity.addPart("uid", new StringBody(uid, Charset
                .forName(CHARENCODE)));
        multipartEntity.addPart("bio", new StringBody(bio, Charset
                .forName(CHARENCODE)));
        if (avatar != null && avatar.exists())
            multipartEntity.addPart("avatar", new FileBody(avatar));

        addPostCommonParams(multipartEntity);

        String jsonString = post(baseUrl, multipartEntity);
        CorePreferences.DEBUG("user.updateUserInfo : " + jsonString);
        return jsonString;
    }

    /**
     * Sends user.deleteUserMsg for the uid/fuid pair and maps the reply through the inherited
     * getWithObject.
     */
    public CommonResultInfo deleteUserMsg(String uid,
                                          String fuid) throws ParseException, IOException,
            HtppApiException, HttpParseException,
            NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "删除用户消息列表", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "user.deleteUserMsg"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("fuid", fuid));
        addCommonParams(list);
        return getWithObject(baseUrl, list, new CommonResultInfo());
    }

    public CommonResultInfo deleteMsgById(String uid, String pmid)
            throws ParseException, IOException, HtppApiException,
            HttpParseException, NetworkUnavailableException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "删除单条消息", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "user.deleteMsgById"));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("pmid", pmid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("user.deleteMsgById : " + jsonString);
        return getWithObject(baseUrl, list, new CommonResultInfo());
    }

    /**
     * Returns the raw reply, with no caching, unlike getWithCache.
     */
    public String getApiInfo() throws ParseException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取API信息", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "user.getApiInfo"));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("user.getApiInfo : " + jsonString);
        return jsonString;
    }

    /**
     * Returns the raw reply for the forum check; interpreting it is left to the caller.
     */
    public String getForumCanPost(String fid) throws ParseException,
            IOException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getforumcanpost"));
        list.add(new BasicNameValuePair("fid", fid));
        addCommonParams(list);

        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("forum.getforumcanpost : " + jsonString);
        return jsonString;
    }

    /**
     * The current user's id is read before the try block, so a null current user throws
     * NullPointerException to the caller. Parse and IO failures inside the try return null.
     */
    public String getonline(String fid) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getonline"));
        list.add(new BasicNameValuePair("fid", fid));
        list.add(new BasicNameValuePair("uid", app.getUser_2().getUid()));
        String jsonString = null;

        try {
            addCommonParams(list);
            jsonString = get(baseUrl, list);
            CorePreferences.DEBUG("forum.getonline : " + jsonString);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Returns the raw total reply without parsing.
     */
    public String getPostTotal(String threadid) throws ParseException,
            IOException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.get_post_total"));
        list.add(new BasicNameValuePair("threadid", threadid));
        addCommonParams(list);

        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("forum.get_post_total : " + jsonString);
        return jsonString;
    }

    /**
     * 获取服务电话分类
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<Category> getServicePhoneCategories()
            throws ClientProtocolException, JSONException, IOException {
        // Expects a bare JSON array; categories keep server order.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取服务电话分类", "");
        List<Category> plist = new ArrayList<Category>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "new.getServicePhoneCategories"));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences
                .DEBUG("new.getServicePhoneCategories : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new Category(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取服务电话列表
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<ServicePhone> getServicePhoneList(String categroy_id,
                                                  String k, int page) throws ClientProtocolException,
            JSONException, IOException {
        // The category id goes out as c_id and the search text as keyword, with 20 rows per page.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取服务电话列表", "");
        List<ServicePhone> plist = new ArrayList<ServicePhone>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getServicePhoneList"));
        list.add(new BasicNameValuePair("c_id", categroy_id));
        list.add(new BasicNameValuePair("keyword", k));
        list.add(new BasicNameValuePair("perpage", String
                .valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getServicePhoneList : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new ServicePhone(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取跳蚤市场分类
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<Category> getFleadMarketCategories(int page)
            throws ClientProtocolException, JSONException, IOException {
        // Same array handling as getServicePhoneCategories, plus a page parameter.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取跳蚤市场分类", "");
        List<Category> plist = new ArrayList<Category>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "new.getFleaMarketCategories"));
        list.add(new BasicNameValuePair("page", page + ""));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getWeatherInfo : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new Category(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取跳蚤市场列表
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<Thread> getFleadMarketList(String categroy_id, String k, int page)
            throws ClientProtocolException, JSONException, IOException {
        // Entries are parsed as Thread objects from a bare JSON array, 20 per page, filtered by
        // c_id and keyword.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取跳蚤市场列表", "");
        List<Thread> flist = new ArrayList<Thread>();
         List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getFleaMarketList"));
        list.add(new BasicNameValuePair("c_id", categroy_id));
        list.add(new BasicNameValuePair("keyword", k));
        list.add(new BasicNameValuePair("perpage", String
                .valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getFleadMarketList : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            flist.add(new Thread(ja.getJSONObject(i)));
        }
        return flist;
    }

    /**
     * 获取优惠商户分类
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<Category> getPreferentialCategories(int page)
            throws ClientProtocolException, JSONException, IOException {
        // Same array-of-categories handling as the other category calls, with a page parameter.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取优惠商户分类", "");
        List<Category> plist = new ArrayList<Category>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "new.getPreferentialCategories"));
        list.add(new BasicNameValuePair("page", page + ""));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences
                .DEBUG("new.getPreferentialCategories : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new Category(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取优惠商户列表
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<PreferentialShop> getPreferentialList(String categroy_id,
                                                      String k, int page) throws ClientProtocolException, JSONException,
            IOException {
        // Bare array parsed into PreferentialShop objects, 20 per page, filtered by c_id and
        // keyword.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取优惠商户列表", "");
        List<PreferentialShop> plist = new ArrayList<PreferentialShop>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getPreferentialList"));
        list.add(new BasicNameValuePair("c_id", categroy_id));
        list.add(new BasicNameValuePair("keyword", k));
        list.add(new BasicNameValuePair("perpage", String
                .valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getPreferentialList : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new PreferentialShop(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取优惠信息详情
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public PreferentialShop getPreferentialDetail(String id)
            throws ClientProtocolException, JSONException, IOException {
        // Parses a single object reply into PreferentialShop; errors propagate.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取优惠商户详情", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getPreferentialDetail"));
        list.add(new BasicNameValuePair("id", id));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getPreferentialDetail : " + jsonString);
        JSONObject json = new JSONObject(jsonString);

        return new PreferentialShop(json);
    }

    /**
     * 收藏或取消收藏
     */
    public ResultDataInfo<String> favPreferential(int type, String sid) {
        // type is sent as op_type and sid as s_id, and the reply is wrapped in ResultDataInfo. Any
        // failure, including a reply that is not a JSON object, returns null, and the raw reply is
        // logged only on that failure path.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "收藏或取消收藏优惠商户", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.favPreferential"));
        list.add(new BasicNameValuePair("op_type", String.valueOf(type)));
        list.add(new BasicNameValuePair("s_id", sid));

        String jsonString = null;
        ResultDataInfo<String> mdataInfo = null;
        try {
            addCommonParams(list);
            jsonString = get(baseUrl, list);

            JSONObject json = new JSONObject(jsonString);
            mdataInfo = new ResultDataInfo<String>(json);
        } catch (Exception e) {
            e.printStackTrace();
            CorePreferences.DEBUG("new.favPreferential : " + jsonString);
        }
        return mdataInfo;
    }

    /**
     * 获取我的优惠商户列表
     *
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    public List<PreferentialShop> getMyPreferentialList(int page)
            throws ClientProtocolException, JSONException, IOException {
        // The user is identified only through the common parameters, so a logged-out call carries
        // no uid.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取我的优惠商户列表", "");
        List<PreferentialShop> plist = new ArrayList<PreferentialShop>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getMyPreferentialList"));
        list.add(new BasicNameValuePair("perpage", String
                .valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getMyPreferentialList : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            plist.add(new PreferentialShop(ja.getJSONObject(i)));
        }
        return plist;
    }

    /**
     * 获取天气预报
     *
     * @return
     */
    public Weather getWeatherInfo() {
        // The weather city code is looked up from the prefs city id through the contents manager.
        // Any failure returns null instead of throwing.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "天气预报", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "new.getWeatherInfo"));

        list.add(new BasicNameValuePair("city_id", app.getBbsContentsManager().getWeatherCityCode(app.getPrefsManager().getCityId())));
        String jsonString = null;
        Weather weather = null;
        try {
            addCommonParams(list);
            jsonString = get(baseUrl, list);
            CorePreferences.DEBUG("new.getWeatherInfo : " + jsonString);
            CorePreferences.DEBUG("city_id" + app.getBbsContentsManager().getWeatherCityCode(app.getPrefsManager().getCityId()));
            weather = new Weather(new JSONObject(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weather;

    }

    /**
     * Calls the Weibo users/show endpoint directly with source, access_token and uid, without
     * addCommonParams. Returns the raw reply, or null on any exception.
     */
    public String getThirdPartSinaUserInfo(int type, String WB_KEY,
                                           String access_token, String uid) {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取新浪账号信息", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("source", WB_KEY));
        list.add(new BasicNameValuePair("access_token", access_token));
        list.add(new BasicNameValuePair("uid", uid));

        String jsonString = null;
        try {
            jsonString = get("https://api.weibo.com/2/users/show.json", list);
            CorePreferences.DEBUG("new.getThirdPartSinaUser : " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;

    }

    /**
     * Two-step QQ lookup. The access token is first exchanged for an openid. Then the same list,
     * now extended with the app key, openid and format=json, requests the simple user info, so
     * access_token is sent on both calls. The result joins both replies with the ∝ character,
     * openid reply first, and any exception returns null.
     */
    public String getThirdPartQQUser(String QQ_APPKEY, String access_token) {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取QQ账号信息", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("access_token", access_token));
        String jsonString = null;
        String jsonString_openid = null;

        try {
            jsonString_openid = get("https://graph.qq.com/oauth2.0/me", list);
            CorePreferences.DEBUG("new.getThirdPartQQUser_openid : "
                    + jsonString_openid);
            JSONObject user_openid = null;
            try {
                user_openid = new JSONObject(jsonString_openid);
            } catch (Exception e1) {
                e1.printStackTrace();
                // the response may be wrapped in a JSONP callback
                jsonString_openid = jsonString_openid.replace("callback( ", "")
                        .replace("callback(", "").replace(" );", "")
                        .replace(");", "");
                // After stripping, a reply shaped like callback( {...} ); becomes the bare object.
                // A second parse failure escapes to the outer catch.
                user_openid = new JSONObject(jsonString_openid);
            }
            list.add(new BasicNameValuePair("oauth_consumer_key", QQ_APPKEY));
            list.add(new BasicNameValuePair("openid", user_openid
                    .getString("openid")));
            list.add(new BasicNameValuePair("format", "json"));
            jsonString = get("https://graph.qq.com/user/get_simple_userinfo",
                    list);
            CorePreferences.DEBUG("new.getThirdPartQQUser_openid : "
                    + jsonString);
            // Example: openid reply A and user-info reply B give "A∝B"; a caller needing either
            // part must split on that character.
            jsonString = jsonString_openid + "∝" + jsonString;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                Throwable ex = e1.getCause();
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
        return jsonString;

    }

    /**
     * Exchanges an authorization code for an access token using the authorization_code grant. The
     * reply is decoded as URL form fields by URLUtil.decodeUrl rather than as JSON, and only
     * access_token is read. Returns null when the call fails or the field is absent.
     */
    public String getThirdPartQQAuth(String auth_code, String QQ_APPKEY, String sct, String redirect_uri) {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取QQ认证", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("code", auth_code));

        String access_token = null;
        try {
            list.add(new BasicNameValuePair("grant_type", "authorization_code"));
            list.add(new BasicNameValuePair("client_id", QQ_APPKEY));
            list.add(new BasicNameValuePair("client_secret", sct));
            list.add(new BasicNameValuePair("redirect_uri", redirect_uri));

            String jsonString = null;

            jsonString = get("https://graph.qq.com/oauth2.0/token", list);

            CorePreferences.DEBUG("new.getThirdPartQQAuth");
            Bundle bundle = URLUtil.decodeUrl(jsonString);
            access_token = bundle.getString("access_token");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return access_token;
    }


    /**
     * Parses a reply that was already fetched. t only supplies its class, and ReflectUtil.copy
     * builds a new object of that class from the core JSONObject. Every failure, including a null
     * t or malformed JSON, surfaces as HtppApiException.
     */
    public <T> T getWithObject(String jsonString, T t) throws HtppApiException {

        try {
            com.jalrarix.core.json.JSONObject jsonObject = new com.jalrarix.core.json.JSONObject(jsonString);
            return (T) ReflectUtil.copy(t.getClass(), jsonObject);
        } catch (Exception e) {
            throw new HtppApiException("getWithObject occurs exception", e);
        }
    }

    /**
     * 向服务器发送Android的版本信息与设备唯一号
     */
    public String sendAndroidDeviceInfo() {
        // Sends only the method name; version and device id come from addCommonParams. Failures
        // are swallowed and return null.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.sendAndroidDeviceInfo"));
        String jsonString = null;

        try {

            addCommonParams(list);
            jsonString = get(baseUrl, list);

            CorePreferences.DEBUG("forum.sendAndroidDeviceInfo : " + jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Parses the single object reply into a Subject; JSON and IO errors propagate.
     */
    public Subject getSpecialInfo(String activeid)
            throws ClientProtocolException, JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取专题详情", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.getSpecialInfo"));
        list.add(new BasicNameValuePair("city", "nj"));
        list.add(new BasicNameValuePair("activeid", activeid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getPreferentialDetail : " + jsonString);
        JSONObject json = new JSONObject(jsonString);

        return new Subject(json);
    }

    /**
     * activeid is sent under isactiveid. A non-null tagid is sent as info_tagid and forces istype
     * to 4, ignoring the caller's istype. Otherwise the caller's istype is sent with no tag
     * parameter.
     */
    public Subject getPicInfo(String contentid, String istype, String pon,
                              String activeid, String tagid) throws ClientProtocolException,
            JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取图片详情", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.getPicInfo"));
        list.add(new BasicNameValuePair("contentid", contentid));
        list.add(new BasicNameValuePair("pon", pon));
        list.add(new BasicNameValuePair("isactiveid", activeid));
        if (tagid != null) {
            list.add(new BasicNameValuePair("info_tagid", tagid));
            list.add(new BasicNameValuePair("istype", "4"));
        } else
            list.add(new BasicNameValuePair("istype", istype));

        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("streetmate.getSpecialInfo : " + jsonString);
        JSONObject json = new JSONObject(jsonString);

        return new Subject(json);
    }

    /**
     * Bare JSON array of tags, each parsed into an Atlas in server order.
     */
    public List<Atlas> getTags() throws ClientProtocolException, JSONException,
            IOException {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取标签", "");
        List<Atlas> tlist = new ArrayList<Atlas>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.getTags"));
        list.add(new BasicNameValuePair("city", "nj"));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("forum.getThread : " + jsonString);
        JSONArray ja = new JSONArray(jsonString);
        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Atlas(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * Same bare-array-to-Atlas parsing as getTags, with no city parameter set here.
     */
    public List<Atlas> getSpecialTitleTagList() throws ClientProtocolException,
            JSONException, IOException {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取活动标签", "");
        List<Atlas> tlist = new ArrayList<Atlas>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "streetmate.getSpecialTitleTagList"));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        JSONArray ja = new JSONArray(jsonString);
        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Atlas(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * One page of 20 Subjects from a bare JSON array.
     */
    public List<Subject> getAllSpecialList(int page)
            throws ClientProtocolException, JSONException, IOException {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取获取专题列表", "");
        List<Subject> tlist = new ArrayList<Subject>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.getAllSpecialList"));
        list.add(new BasicNameValuePair("perpage", String.valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Subject(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * Uses the cached getter with page as startpost, so only page 0 is stored, and refresh=false
     * can return it with no request; 30 per page.
     */
    public List<Atlas> getMySpecialList(int page, boolean refresh) throws ClientProtocolException, JSONException,
            IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取我的图集", "");
        List<Atlas> tlist = new ArrayList<Atlas>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.getMySpecialList"));
        list.add(new BasicNameValuePair("city", "nj"));
        list.add(new BasicNameValuePair("perpage", String.valueOf(30)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(list, refresh, page);
        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Atlas(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * Fetches 30 entries per page straight from baseUrl, outside the reply cache.
     */
    public List<Atlas> getSpecialAllPicList(String activeid, int page, boolean refresh)
            throws ClientProtocolException, JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取专题所有作品", "");
        List<Atlas> tlist = new ArrayList<Atlas>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "streetmate.getSpecialAllPicList"));
        list.add(new BasicNameValuePair("city", "nj"));
        list.add(new BasicNameValuePair("activeid", activeid));
        list.add(new BasicNameValuePair("perpage", String.valueOf(30)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("streetmate.getSpecialAllPicList" + jsonString);
        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Atlas(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * One page of 30 Atlas entries for a tag, parsed from a bare JSON array.
     */
    public List<Atlas> getAtlasList(String tagId, int page)
            throws ClientProtocolException, JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取图片集", "");
        List<Atlas> tlist = new ArrayList<Atlas>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "streetmate.getAllPicsList"));
        list.add(new BasicNameValuePair("city", "nj"));
        list.add(new BasicNameValuePair("tagid", tagId));
        list.add(new BasicNameValuePair("perpage", String.valueOf(30)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);

        String jsonString = get(baseUrl, list);
        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Atlas(ja.getJSONObject(i)));
        }
        return tlist;
    }

    /**
     * The String parameter named app shadows the field, so the context comes from this.app.
     * "AtlasDetail" selects a page size of 2 and any other value 20. A null string throws
     * NullPointerException at the equals call.
     */
    public List<Comment> getSpecialCommentList(String app, String contentid, int page)
            throws ClientProtocolException, JSONException, IOException {

        HouseAnalyse.onCallAPI(this.app.getApplicationContext(), "获取评论列表", "");
        List<Comment> tlist = new ArrayList<Comment>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.GetSpecialComment"));
        list.add(new BasicNameValuePair("contentid", contentid));
        list.add(new BasicNameValuePair("page", ""+ page));

        if (app.equals("AtlasDetail")) {
            list.add(new BasicNameValuePair("perpage", String.valueOf(2)));
        } else {
            list.add(new BasicNameValuePair("perpage", String.valueOf(20)));
        }
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            tlist.add(new Comment(ja.getJSONObject(i)));
        }

        return tlist;
    }

    /**
     * Multipart POST. message, tagsid and activeid are each added only when non-empty, and the
     * picture goes under pic[] only when the file exists. An UnsupportedEncodingException while
     * building parts is rethrown as HtppApiException. The reply is mapped by the inherited
     * postWithObject.
     */
    public CommonResultInfo upLoadPic(String message, String tagsid,
                                      String activeid, File pic) throws HtppApiException,
            NetworkUnavailableException, ClientProtocolException, IOException,
            HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "上传图片", "");
        MultipartEntity multipartEntity;
        try {

            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("method", new StringBody(
                    "streetmate.UploadsImages", Charset.forName(CHARENCODE)));
            if (!TextUtils.isEmpty(message)) {
                multipartEntity.addPart("message", new StringBody(message,
                        Charset.forName(CHARENCODE)));
            }
            if (!TextUtils.isEmpty(tagsid)) {
                multipartEntity.addPart("tagsid", new StringBody(tagsid,
                        Charset.forName(CHARENCODE)));

            }
            if (!TextUtils.isEmpty(activeid)) {
                multipartEntity.addPart("activeid", new StringBody(activeid,
                        Charset.forName(CHARENCODE)));

            }
            if (pic != null && pic.exists())
                multipartEntity.addPart("pic[]", new FileBody(pic));

            addPostCommonParams(multipartEntity);

        } catch (UnsupportedEncodingException e) {
            throw new HtppApiException(e);
        }

        return postWithObject(baseUrl, multipartEntity, new CommonResultInfo());

    }

    /**
     * Same optional-part pattern as upLoadPic, but the raw reply from the inherited post is mapped
     * by the local getWithObject(String, T), so a malformed reply surfaces as HtppApiException.
     */
    public CommonResultInfo SpecialComment(String contentid, String content,
                                           String authoruserid, String authorusername)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            ClientProtocolException, IOException, HtppApiException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "v4_adapter_thread_icon_comment", "");

        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.addPart("method", new StringBody(
                "streetmate.SpecialComment", Charset.forName(CHARENCODE)));
        if (!TextUtils.isEmpty(contentid))
            multipartEntity.addPart("contentid", new StringBody(contentid,
                    Charset.forName(CHARENCODE)));
        if (!TextUtils.isEmpty(content))
            multipartEntity.addPart("content", new StringBody(content, Charset
                    .forName(CHARENCODE)));
        if (!TextUtils.isEmpty(authoruserid))
            multipartEntity.addPart("authoruserid", new StringBody(
                    authoruserid, Charset.forName(CHARENCODE)));
        if (!TextUtils.isEmpty(authorusername))
            multipartEntity.addPart("authorusername", new StringBody(
                    authorusername, Charset.forName(CHARENCODE)));

        addPostCommonParams(multipartEntity);

        String result = post(baseUrl, multipartEntity);
        return getWithObject(result, new CommonResultInfo());

    }

    /**
     * Fetches the raw reply and maps it locally into CommonResultInfo, with userid sent
     * explicitly.
     */
    public CommonResultInfo getSpecialPraise(String contentid, String userid)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            ClientProtocolException, IOException, HtppApiException {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "赞", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.SpecialPraise"));
        list.add(new BasicNameValuePair("contentid", contentid));
        list.add(new BasicNameValuePair("userid", userid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("streetmate.SpecialPraise: " + jsonString);

        return getWithObject(jsonString, new CommonResultInfo());
    }

    /**
     * Mirror of getSpecialPraise under the delete method name.
     */
    public CommonResultInfo DeleteSpecialPraise(String contentid, String userid)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            ClientProtocolException, IOException, HtppApiException {

        HouseAnalyse.onCallAPI(app.getApplicationContext(), "取消赞", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method",
                "streetmate.DeleteSpecialPraise"));
        list.add(new BasicNameValuePair("contentid", contentid));
        list.add(new BasicNameValuePair("userid", userid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);

        CorePreferences.DEBUG("streetmate.DeleteSpecialPraise: " + jsonString);
        return getWithObject(jsonString, new CommonResultInfo());
    }

    /**
     * Same raw-fetch-then-map flow as the praise calls, keyed only by contentid.
     */
    public CommonResultInfo getDeleteMyPic(String contentid)
            throws IllegalCharsetNameException, UnsupportedCharsetException,
            ClientProtocolException, IOException, HtppApiException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "删除照片", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.DeleteMyPic"));
        list.add(new BasicNameValuePair("contentid", contentid));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        return getWithObject(jsonString, new CommonResultInfo());
    }

    /**
     * 获取首页头条
     *
     * @return
     * @throws ClientProtocolException
     * @throws JSONException
     * @throws IOException
     */
    public Thread getIndexTopTitle() throws ClientProtocolException,
            JSONException, IOException {
        // Parses the single object reply into a Thread.
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取首页头条", "");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "streetmate.IndexTopTitle"));

        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("streetmate.IndexTopTitle : " + jsonString);
        JSONObject json = new JSONObject(jsonString);
        return new Thread(json);
    }

    /**
     * Reuses forum.getThread with a fixed forum id. It sends the page size as perpage, whereas the
     * other forum.getThread callers send count.
     */
    public List<Thread> getWeddingList(int page)
            throws ClientProtocolException, JSONException, IOException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "获取婚庆宝列表", "");
        List<Thread> flist = new ArrayList<Thread>();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "forum.getThread"));
        list.add(new BasicNameValuePair("fid", "1353"));
        list.add(new BasicNameValuePair("perpage", String
                .valueOf(20)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        addCommonParams(list);
        String jsonString = get(baseUrl, list);
        CorePreferences.DEBUG("new.getFleadMarketList : " + jsonString);

        JSONArray ja = new JSONArray(jsonString);

        for (int i = 0; i < ja.length(); i++) {
            flist.add(new Thread(ja.getJSONObject(i)));
        }
        return flist;
    }

    /**
     * Binds a reply string to models, using the three arguments only as sample instances whose
     * classes guide binding. A Collection parent means the reply is a bare array whose elements
     * are copied into obj_child's class. Otherwise the reply is treated as a wrapper object and
     * passed with all three samples to the v4 ReflectUtil.init. Any exception becomes
     * HttpParseException carrying the raw reply text.
     */
    public <T> T parseStringToObject(String jsonString, Object obj_parent,
                                        Object obj_child, Object obj_sec_child) throws HttpParseException {
        try {

            Object result = null;
            if (obj_parent instanceof Collection) {
                // The result is a new ArrayList filled in array order, never the sample instance
                // that was passed in.
                List<Object> obj_list = new ArrayList<Object>();
                result = obj_list;
                com.jalrarix.core.json.JSONArray jsonArray = new com.jalrarix.core.json.JSONArray(jsonString);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object obj = ReflectUtil.copy(obj_child.getClass(), jsonArray
                                .getJSONObject(i));
                        obj_list.add(obj);
                    }
                }
            } else if (jsonString == null) {
                result = null;
            } else if ("[]".equals(jsonString)) {
                jsonString = "";
                com.jalrarix.core.json.JSONObject jsonObject = new com.jalrarix.core.json.JSONObject(jsonString);
                result = com.jalrarix.bbs.v4.util.ReflectUtil.init(jsonObject, obj_parent.getClass(), obj_child, obj_sec_child);
            }else {
                com.jalrarix.core.json.JSONObject jsonObject = new com.jalrarix.core.json.JSONObject(jsonString);
                String data = null;
                // An absent data key is added as an empty string, so init always finds a data
                // entry.
                try {
                    data = jsonObject.getString("data");
                } catch (com.jalrarix.core.json.JSONException e) {
                    jsonObject.put("data", "");
                }
                // Empty-looking data is normalised to "". For a Collection child, an empty value
                // or {} is blanked. For any other non-String child, an empty value or [] is
                // blanked. Example: {"data":[]} with a model child becomes data "", while a String
                // child keeps whatever data it had.
                if (obj_child instanceof Collection) {
                    if (data == null || TextUtils.isEmpty(data) || "{}".equals(data)) {
                        jsonObject.put("data", "");
                    }
                } else if (!(obj_child instanceof String)) {
                    if (data == null || TextUtils.isEmpty(data) || "[]".equals(data)) {
                        jsonObject.put("data", "");
                    }
                }

                result = com.jalrarix.bbs.v4.util.ReflectUtil
                        .init(jsonObject, obj_parent.getClass(), obj_child, obj_sec_child);
            }
            return (T) result;

        } catch (Exception e) {
            throw new HttpParseException("data parese  occurs exception:"
                    + jsonString, e);
        }

    }

    /**
     * Sends to xqbBaseUrl with Map parameters. xid carries the caller's id, zxq_sign=1 is added
     * only when cloudSign is true, and belong_to is fixed at 2. The Map common parameters then
     * override any same keys. The reply binds into CommonHttpParam, with an ArrayList sample as
     * the data type and HomeEntrances as the element type.
     */
    public CommonHttpParam<List<HomeEntrances>> getAdInfo(String userxmpp_or_city_id, boolean cloudSign) throws HtppApiException,
            NetworkUnavailableException, HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "ad.getInfoList", "ad.getInfoList");
        Map<String, String> list = new HashMap<String, String>();
        list.put("method", "ad.getInfoList");
        list.put("xid", userxmpp_or_city_id);
        if (cloudSign)
            list.put("zxq_sign", "1");
        list.put("belong_to", "2");
        addCommonParams(list, "ad.getInfoList");
        return getWithGenObject(xqbBaseUrl,
                list, new CommonHttpParam<List<HomeEntrances>>(),
                new ArrayList<HomeEntrances>(), new HomeEntrances());
    }

    /**
     * Coordinates are sent only when lat and lng are both non-null. The layout is fetched with
     * data kept as a raw string, then local_updatetime and model are read from it. Only when both
     * are non-empty is the raw data saved through HomeModelHelper under the city name and parsed
     * into templates. Only the data is returned, so any failed, empty or incomplete reply yields
     * null.
     */
    public List<HomeTemplate> getHomeTemplates(String local_updatetime, String lat, String lng) throws HtppApiException,
            NetworkUnavailableException, HttpParseException {
        HouseAnalyse.onCallAPI(app.getApplicationContext(), "7.21.1. 获取首页模板", "");
        Map<String, String> list = new HashMap<String, String>();
        list.put("method", "index.model_layout");
        list.put("local_updatetime", local_updatetime);
        if (lat != null && lng != null) {
            list.put("u_longitude", lng + "");
            list.put("u_latitude", lat + "");
        }
        list.put("belong_to", "2");
        addCommonParams(list, "index.model_layout");
        CommonHttpParam<String> temp =
                getWithGenObject(xqbBaseUrl, list, new CommonHttpParam<String>(),
                        new String(), null);
        CommonHttpParam<List<HomeTemplate>> result = new CommonHttpParam<List<HomeTemplate>>();
        if (temp != null && !TextUtils.isEmpty(temp.getData())) {
            String time_new = null;
            String list_data = null;

            com.jalrarix.core.json.JSONObject json = null;
            try {
                // A JSON error leaves time_new or list_data null, which the emptiness check below
                // treats the same as an absent field.
                json = new com.jalrarix.core.json.JSONObject(temp.getData());
                time_new = json.getString("local_updatetime");
                list_data = json.getString("model");
            } catch (com.jalrarix.core.json.JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(time_new) || TextUtils.isEmpty(list_data)) {
                result.setResult(0);
            } else {
                HomeModelHelper.getInstance().update(app.getCityName(), time_new, temp.getData());
                List<HomeTemplate> homeTemplates = HomeModelHelper.getHomeModels(temp.getData());
                result.setResult(1);
                result.setData(homeTemplates);
            }
        } else {
            result.setResult(0);
        }
        return result.getData();
    }


    /**
     * Throws NetworkUnavailableException before building anything when the device reports no
     * connection. Entries with empty keys are dropped, and null or empty values are sent as empty
     * strings. Parameter order follows HashMap iteration, which is unspecified. Request failures
     * become HtppApiException, while parsing runs outside the try, so its HttpParseException
     * passes through unwrapped.
     */
    public <T> T getWithGenObject(String baseUrl, Map<String, String> list,
                                  Object obj_parent, Object obj_child, Object obj_sub_child)
            throws HtppApiException, NetworkUnavailableException,
            HttpParseException {
        String jsonString = null;
        if (!DeviceUtil.isNetConnect(BBSApplication.getInstance())) {
            throw new NetworkUnavailableException("Network Unavailable.");
        }
        try {

            List<NameValuePair> p_list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : list.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())
                        || entry.getKey().length() == 0) {
                    continue;
                }
                p_list.add(new BasicNameValuePair(entry.getKey().toString(),
                        TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString()));
            }
            jsonString = get(baseUrl, p_list);
        } catch (Exception e) {
            throw new HtppApiException("getWithObject occurs exception", e);
        }
        return parseStringToObject(jsonString, obj_parent, obj_child, obj_sub_child);
    }

    /**
     * List variant with the same connectivity check and error wrapping; the list is sent as given,
     * with no filtering.
     */
    public <T> T getWithGenObject(String baseUrl, List<NameValuePair> list,
                                  Object obj_parent, Object obj_child, Object obj_sub_child)
            throws HtppApiException, NetworkUnavailableException,
            HttpParseException {
        String jsonString = null;
        if (!DeviceUtil.isNetConnect(BBSApplication.getInstance())) {
            throw new NetworkUnavailableException("Network Unavailable.");
        }

        try {
            jsonString = get(baseUrl, list);
        } catch (Exception e) {
            throw new HtppApiException("getWithObject occurs exception", e);
        }

        return parseStringToObject(jsonString, obj_parent, obj_child, obj_sub_child);
    }

    /**
     * POST counterpart of the Map getter. It checks connectivity against app rather than
     * BBSApplication.getInstance() and logs all parameters as JSON first. Entries are not
     * filtered, so a null key or value throws NullPointerException inside the try, which is
     * rethrown as HtppApiException.
     */
    public <T> T postWithGenObject(String baseUrl, Map<String, String> list,
                                   Object obj_parent, Object obj_child, Object obj_sub_child)
            throws HtppApiException, NetworkUnavailableException,
            HttpParseException {
        String jsonString = null;
        if (!DeviceUtil.isNetConnect(app)) {
            throw new NetworkUnavailableException("Network Unavailable.");
        }
        CorePreferences.DEBUG("post_params" + (new com.jalrarix.core.json.JSONObject(list).toString()));
        try {
            List<NameValuePair> p_list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : list.entrySet()) {
                p_list.add(new BasicNameValuePair(entry.getKey().toString(), entry
                        .getValue().toString()));
            }
            jsonString = post(baseUrl, p_list);
        } catch (Exception e) {
            throw new HtppApiException("getWithObject occurs exception", e);
        }

        return parseStringToObject(jsonString, obj_parent, obj_child, obj_sub_child);
    }

	/**
	 * Method-keyed shared fields. setEncode("UTF-8") is called on this instance first. It adds
	 * api_key, version under the key version rather than v, device id or "", city name, device
	 * model, the user's mobile number or "", the client source, the app channel from the core
	 * config, and a token when getToken returns one.
	 */
	protected void addCommonParams(List<NameValuePair> list, String method) {
        setEncode("UTF-8");
        list.add(new BasicNameValuePair("api_key", API_KEY));
        list.add(new BasicNameValuePair("version", app.getVersion()));
        if (app.getDeviceId_2() == null) {
            list.add(new BasicNameValuePair("deviceid", ""));
        } else {
            list.add(new BasicNameValuePair("deviceid", app.getDeviceId_2()));
        }
        list.add(new BasicNameValuePair("city", app.getCityName()));
        // An empty Build.MODEL is sent as "", so the model key is always present.
        if (TextUtils.isEmpty(Build.MODEL))
            list.add(new BasicNameValuePair("model", ""));
        else
            list.add(new BasicNameValuePair("model", Build.MODEL));
        String phone = "";
        if (app.getUser_2() != null && app.getUser_2().getTrueMobile() != null) {
            phone = app.getUser_2().getTrueMobile();
        }
        list.add(new BasicNameValuePair("account_phone", phone));
        list.add(new BasicNameValuePair("client", CLIENT_SRC));
        list.add(new BasicNameValuePair("app_channel", CorePreferences.getInstance(app).getCoreConfig().getAnalyseChannel()));
        // No token is added when the user, uid, city name or method is absent, so such calls still
        // go out without one.
        String token = getToken(method);
        if (token != null) {
            list.add(new BasicNameValuePair("token", token));
        }

    }

    /**
     * Multipart mirror of the method-keyed list variant with the same fields, model placed before
     * city, each text part encoded with CHARENCODE.
     */
    private void addCommonParams(MultipartEntity multipartEntity, String method) throws UnsupportedEncodingException {
        setEncode("UTF-8");
        multipartEntity.addPart("api_key", new StringBody(API_KEY, Charset
                .forName(CHARENCODE)));
        multipartEntity.addPart("version", new StringBody(app.getVersion(),
                Charset.forName(CHARENCODE)));
        if (app.getDeviceId_2() == null) {
            multipartEntity.addPart("deviceid", new StringBody("", Charset
                    .forName(CHARENCODE)));
        } else {
            multipartEntity.addPart("deviceid", new StringBody(app.getDeviceId_2(),
                    Charset.forName(CHARENCODE)));
        }
        if (TextUtils.isEmpty(Build.MODEL))
            multipartEntity.addPart("model", new StringBody("", Charset
                    .forName(CHARENCODE)));
        else
            multipartEntity.addPart("model", new StringBody(Build.MODEL, Charset
                    .forName(CHARENCODE)));
        multipartEntity.addPart("city", new StringBody(app.getCityName(),
                Charset.forName(CHARENCODE)));
        String phone = "";
        if (app.getUser_2() == null) {
            phone = "";
        } else if (app.getUser_2() != null && app.getUser_2().getTrueMobile() != null) {
            phone = app.getUser_2().getTrueMobile();
        }

        multipartEntity.addPart("account_phone",
                new StringBody(phone, Charset.forName(CHARENCODE)));
        multipartEntity.addPart("client", new StringBody(CLIENT_SRC, Charset
                .forName(CHARENCODE)));
        multipartEntity.addPart("app_channel", new StringBody(CorePreferences.getInstance(app).getCoreConfig().getAnalyseChannel(),
                Charset
                        .forName(CHARENCODE)));
        String token = getToken(method);
        if (token != null) {
            multipartEntity.addPart("token", new StringBody(token, Charset
                    .forName(CHARENCODE)));
        }
    }

    /**
     * Token rule: concatenate the user's uid, the upper-cased city name and the method part after
     * its first dot, then apply MD5Util.GetMD5Code twice. Example: uid 123, city nj and method
     * ad.getInfoList give 123NJgetInfoList before hashing. toUpperCase uses the device default
     * locale. Returns null when the user, uid or city name is null, or the method is null or
     * empty.
     */
    private String getToken(String method) {
        String token = null;
        if (app.getUser_2() != null && app.getUser_2().getUid() != null
                && app.getCityName() != null && method != null && (!method.equals(""))) {
            String token_str = app.getUser_2().getUid()
                    + app.getCityName().toUpperCase() + getSubMethod(method);

            token = MD5Util.GetMD5Code(MD5Util.GetMD5Code(token_str));

        }
        return token;
    }

    /**
     * Splits on a literal dot. index.model_layout gives model_layout, a.b.c gives b rather than
     * b.c, and a name without a dot is returned whole.
     */
    private String getSubMethod(String method) {
        String[] methods = method.split("\\.");
        return methods.length > 1 ? methods[1] : method;
    }

    /**
     * A fresh instance of the requested class serves as the child sample for binding the baseUrl
     * reply into CommonHttpParam. Only its data is returned, or null when nothing was bound. The
     * class needs an accessible no-argument constructor, otherwise the reflection exceptions reach
     * the caller.
     */
    protected <T> T getObjectData(List<NameValuePair> list, Class<T> obj_parent) throws HtppApiException, HttpParseException, NetworkUnavailableException, IllegalAccessException, InstantiationException {
        CommonHttpParam<T> result = getWithGenObject(baseUrl, list, new CommonHttpParam<T>(), obj_parent.newInstance(), null);
        return result != null ? result.getData() : null;
    }

    /**
     * Fetches through the inherited getWithObject typed by CommonResultInfo and returns only its
     * data string, or null when no result object came back. getAllForum, the thread lists and
     * getMessageList rely on it to reach the payload inside the wrapper.
     */
    protected String getCommonResultData(List<NameValuePair> list) throws HtppApiException, HttpParseException, NetworkUnavailableException {
        CommonResultInfo result = getWithObject(baseUrl, list, new CommonResultInfo());
        return result == null ? null : result.getData();
    }
}
