/*
 * Posts a status to Sina or QQ weibo. request starts a new thread that builds the call from the
 * stored access token and reports to a listener. The form is URL-encoded, or multipart with the
 * picture under "pic" when a picture path is given, and the endpoint comes from Thirdpart by
 * platform type. The reply counts as an error if its status is 400 or more or its JSON reports
 * one.
 */
package com.jalrarix.core.thirdpart.auth;

import android.content.Context;
import android.text.TextUtils;

import com.jalrarix.core.http.HttpAPIAdapter;
import com.jalrarix.core.thirdpart.auth.dto.AccessToken;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Posts a status, with an optional picture, to Sina or QQ weibo on a background thread. */
public class WeiboAsyncRequest {
    private final Thirdpart thirdpart;

    public WeiboAsyncRequest(Thirdpart thirdpart, Context context) {
        this.thirdpart = thirdpart;
    }

    public void request(Context context, final AppKeyInfo appKeyInfo, final String content,
                        final String picPath, final RequestListener listener) {
        // One thread per call. The listener runs on this background thread, so UI work in it must
        // be posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(send(appKeyInfo, content, picPath));
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

    private String send(AppKeyInfo appKeyInfo, String content, String picPath) throws WeiboException {
        int type = appKeyInfo.getType();
        AccessToken token = thirdpart.getAccessToken(type);
        // A missing or expired token fails before any network use, with a fixed message.
        if (token == null || !token.isSessionValid()) {
            throw new WeiboException("授权已过期，请重新绑定");
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", token.getToken()));
        // QQ needs the app key, openid and OAuth version beside the token and takes the text as
        // "content"; Sina takes the token plus "status".
        if (type == Thirdpart.TYPE_QQ_WEIBO) {
            params.add(new BasicNameValuePair("oauth_consumer_key", appKeyInfo.getAppKey()));
            params.add(new BasicNameValuePair("openid", token.getOpenId()));
            params.add(new BasicNameValuePair("oauth_version", "2.a"));
            params.add(new BasicNameValuePair("scope", "all"));
            params.add(new BasicNameValuePair("format", "json"));
            params.add(new BasicNameValuePair("content", content));
        } else {
            params.add(new BasicNameValuePair("status", content));
        }
        // A null or empty path means a text-only post to the update URL.
        boolean withPic = !TextUtils.isEmpty(picPath);
        try {
            HttpEntity entity;
            if (withPic) {
                Charset utf8 = Charset.forName("UTF-8");
                MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
                for (NameValuePair p : params) {
                    // A null value becomes an empty part, as StringBody needs text; parts are
                    // UTF-8 whatever CHARENCODE is set to.
                    multipart.addPart(p.getName(), new StringBody(p.getValue() == null ? "" : p.getValue(), utf8));
                }
                multipart.addPart("pic", new FileBody(new File(picPath)));
                entity = multipart;
            } else {
                entity = new UrlEncodedFormEntity(params, "UTF-8");
            }
            // Picture posts go to the upload endpoint, and text-only posts to the update endpoint.
            String url = withPic ? thirdpart.getUploadUrl(type) : thirdpart.getUpdateUrl(type);
            // open is used instead of send so that an error status still yields its body, which
            // readText reads from the error stream.
            HttpURLConnection conn = HttpAPIAdapter.open(url, entity);
            int code = conn.getResponseCode();
            String body = HttpAPIAdapter.readText(conn);
            // The JSON error takes priority over the status. A 200 reply with {"ret":3,"msg":"x"}
            // fails with "x", while a 500 reply that is not JSON fails with "HTTP 500".
            String error = errorOf(body);
            if (code >= 400 || error != null) {
                throw new WeiboException(error != null ? error : "HTTP " + code);
            }
            return body;
        } catch (IOException e) {
            throw new WeiboException(e);
        }
    }

    /** The error a Sina ("error") or QQ ("ret" not 0) answer reports, or null. */
    private static String errorOf(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("error")) {
                return json.getString("error");
            }
            // optString gives "" when "msg" is missing, so a QQ failure without a message still
            // counts as an error.
            if (json.optInt("ret", 0) != 0) {
                return json.optString("msg");
            }
        } catch (JSONException e) {
            // A body that is not JSON reports no error, leaving the HTTP status to decide.
            return null;
        }
        return null;
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onError(WeiboException e);
    }
}
