package com.jalrarix.stub;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins for the outside sign-in and weibo services the app calls (api.weibo.com, graph.qq.com, open.t.qq.com, and
 * the app's QQ login page on bbs.forum.example), reached over https through HttpsTunnel.
 * Table oauthAccounts: site ("sina", "qq" or "qqweibo"), id, name, avatar. The sign-in page's user is named by the
 * `account` parameter; the token (or code) it issues goes to the redirect (table oauthTokens: token, site, id, code).
 * Posted statuses go to table weiboStatuses (site, id, text, pic).
 */
public class OAuthApi {
    private final StubServer s;

    OAuthApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        OAuthApi api = new OAuthApi(s);
        s.page("api.weibo.com/oauth2/authorize", r -> api.authorize(r, "sina"));
        s.page("open.t.qq.com/cgi-bin/oauth2/authorize", r -> api.authorize(r, "qqweibo"));
        s.page("graph.qq.com/oauth2.0/authorize", r -> api.authorize(r, "qq"));
        s.page("bbs.forum.example/api/sdk/qq/qq_login_client.php", r -> api.authorize(r, "qq"));
        s.page("graph.qq.com/oauth2.0/token", api::qqToken);
        s.page("graph.qq.com/oauth2.0/me", api::qqMe);
        s.page("graph.qq.com/user/get_simple_userinfo", api::qqUser);
        s.page("api.weibo.com/2/users/show.json", api::sinaUser);
        s.page("api.weibo.com/2/statuses/", r -> api.post(r, "sina", "status"));
        s.page("open.t.qq.com/api/t/", r -> api.post(r, "qqweibo", "content"));
    }

    private JSONObject account(String site, String id) {
        return s.find("oauthAccounts", "site", site, "id", id);
    }

    private JSONObject accountOf(String token) {
        JSONObject t = s.find("oauthTokens", "token", token);
        return t == null ? null : account(t.optString("site"), t.optString("id"));
    }

    /** The signed-in account's answer (a URI is sent as a 302 redirect): a redirect to redirect_uri with the token in the fragment, or a code in the query. */
    Object authorize(Req r, String site) throws JSONException {
        JSONObject a = account(site, r.get("account"));
        if (a == null) return "<html><body>帐号或密码错误</body></html>";
        String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        JSONObject t = new JSONObject().put("token", token).put("site", site).put("id", a.getString("id"));
        s.table("oauthTokens").add(t);
        String to = r.get("redirect_uri");
        if ("code".equals(r.get("response_type"))) {
            t.put("code", "C" + token);
            return URI.create(to + "?code=C" + token);
        }
        return URI.create(to + "#access_token=" + token + "&expires_in=86400&"
                + ("sina".equals(site) ? "uid=" : "openid=") + a.getString("id"));
    }

    /** graph.qq.com/oauth2.0/token: a code (used once) for its token, form-encoded. */
    Object qqToken(Req r) {
        JSONObject t = s.find("oauthTokens", "code", r.get("code"));
        if (t == null) return "callback( {\"error\":100019,\"error_description\":\"code is reused error\"} );";
        t.remove("code");
        return "access_token=" + t.optString("token") + "&expires_in=7776000&refresh_token=R" + t.optString("token");
    }

    Object qqMe(Req r) throws JSONException {
        JSONObject a = accountOf(r.get("access_token"));
        if (a == null) return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
        return "callback( " + new JSONObject().put("client_id", r.get("oauth_consumer_key", "")).put("openid", a.getString("id")) + " );";
    }

    Object qqUser(Req r) throws JSONException {
        JSONObject a = accountOf(r.get("access_token"));
        if (a == null || !a.getString("id").equals(r.get("openid"))) return new JSONObject().put("ret", 100016).put("msg", "token error");
        return new JSONObject().put("ret", 0).put("msg", "").put("nickname", a.getString("name"))
                .put("figureurl_qq_2", a.optString("avatar"));
    }

    Object sinaUser(Req r) throws JSONException {
        JSONObject a = accountOf(r.get("access_token"));
        if (a == null || !a.getString("id").equals(r.get("uid"))) return new JSONObject().put("error", "invalid_access_token").put("error_code", 21332);
        return new JSONObject().put("id", Long.parseLong(a.getString("id"))).put("screen_name", a.getString("name"))
                .put("avatar_large", a.optString("avatar"));
    }

    /** statuses/update.json, statuses/upload.json (Sina) and t/add, t/add_pic (QQ): the status is kept. */
    Object post(Req r, String site, String textParam) throws JSONException {
        JSONObject a = accountOf(r.get("access_token"));
        if (a == null || !a.optString("site").equals(site)) {
            return "sina".equals(site) ? new JSONObject().put("error", "invalid_access_token")
                    : new JSONObject().put("ret", 3).put("msg", "access_token无效");
        }
        String id = s.nextId("weiboStatuses", "sid");
        s.table("weiboStatuses").add(new JSONObject().put("sid", id).put("site", site).put("id", a.getString("id"))
                .put("text", r.get(textParam, "")).put("pic", r.files("pic").isEmpty() ? "" : r.files("pic").get(0)));
        return "sina".equals(site) ? new JSONObject().put("id", Long.parseLong(id)).put("text", r.get(textParam))
                : new JSONObject().put("ret", 0).put("msg", "ok").put("data", new JSONObject().put("id", id));
    }
}
