package com.jalrarix.stub;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** user.* calls: accounts and sessions (table users: uid, username, password and the User model's keys). */
public class UserApi {
    private final StubServer s;

    UserApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        UserApi api = new UserApi(s);
        s.on("user.clientLogin", api::clientLogin);
        s.on("user.getUserInfoById", api::getUserInfoById);
        s.on("user.clientLogout", api::clientLogout);
        s.on("user.getUserCustomerServicePhone", api::getUserCustomerServicePhone);
        s.on("user.clientRegister", api::clientRegister);
        s.on("streetmate.BoundMobile", api::sendBindCode);
        s.on("streetmate_test.CheckMobileYzm", api::bindMobile);
        s.on("streetmate_test.ChangeBoundMobile", api::changeMobile);
        s.on("user.change_password_sendmsg", api::sendPasswordCode);
        s.on("user.updatepassword_bymobile", api::passwordByMobile);
        s.on("user.updatepassport", api::updatePassword);
        s.on("forum.getcommunity_list", api::communities);
        s.on("user.changeCommunity", api::changeCommunity);
        s.on("user.updateAvatar", api::updateAvatar);
        s.on("user.updateUserField", api::updateUserField);
        s.on("new.thirdPlatformBound", api::thirdBound);
        s.on("new.thirdPlatformBindCF", api::thirdBind);
    }

    /** A user as the User model reads it (no password). */
    private static JSONObject userJson(JSONObject user) {
        JSONObject u = StubServer.copy(user);
        u.remove("password");
        return u;
    }

    Object clientLogin(Req r) throws JSONException {
        JSONObject user = s.userByName(r.get("username", ""));
        if (user == null || !user.optString("password").equals(r.get("userpass"))) {
            return new JSONObject().put("result", 0).put("msg", "用户名或密码错误");
        }
        return loggedIn(user);
    }

    /** With an explicit uid besides the caller's own: that user's profile; else the caller's own account. */
    Object getUserInfoById(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return new JSONObject().put("result", 0).put("msg", "请先登录");
        String asked = r.get("uid");
        if (!asked.equals(me.getString("uid"))) {
            JSONObject other = s.user(asked);
            return other == null ? new JSONObject().put("result", 0).put("msg", "用户不存在")
                    : userJson(other).put("result", 1);
        }
        return userJson(me).put("result", 1).put("session_key", r.get("session_key"));
    }

    Object clientLogout(Req r) {
        if (s.sessionUser(r) == null) return "0";
        s.sessions.remove(r.get("session_key"));
        return "1";
    }

    Object getUserCustomerServicePhone(Req r) throws JSONException {
        return StubServer.ok(new JSONObject().put("phone", s.settings.optString("csPhone")));
    }

    private JSONObject loggedIn(JSONObject user) throws JSONException {
        return userJson(user).put("result", 1).put("session_key", s.newSession(user.getString("uid")));
    }

    /** A new user of that name and password, kept in table users. */
    private JSONObject newUser(String name, String password) throws JSONException {
        JSONObject user = new JSONObject().put("uid", s.nextId("users", "uid")).put("username", name).put("password", password)
                .put("regdate", StubServer.now()).put("gender", 0).put("points", "0").put("avatar", "");
        s.table("users").add(user);
        return user;
    }

    private JSONObject userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : s.find("users", "true_mobile", mobile);
    }

    private boolean codeOk(Req r, String mobile) {
        String code = s.smsCodeFor(mobile);
        return code != null && code.equals(r.get("mobile_yzm"));
    }

    Object clientRegister(Req r) throws JSONException {
        String name = r.get("username", "").trim(), mobile = r.get("mobile");
        if (!s.tokenOk(r, mobile) || name.isEmpty() || s.userByName(name) != null || userByMobile(mobile) != null
                || !codeOk(r, mobile) || r.get("userpass", "").length() < 6) {
            return new JSONObject().put("result", 0);
        }
        return loggedIn(newUser(name, r.get("userpass")).put("mobile", mobile).put("true_mobile", mobile).put("ismobile", 1));
    }

    /** streetmate.BoundMobile: an SMS code for a mobile no account has; on a change the old one must be the caller's. */
    Object sendBindCode(Req r) throws JSONException {
        String mobile = r.get("mobile");
        if (!s.tokenOk(r, mobile)) return StubServer.fail("请求无效");
        if ("1".equals(r.get("ischange"))) {
            JSONObject me = s.sessionUser(r);
            if (me == null) return StubServer.notLoggedIn();
            if (!me.optString("true_mobile").equals(r.get("oldmobile"))) return StubServer.fail("原手机号不正确");
        }
        if (userByMobile(mobile) != null) return StubServer.fail("该手机号已被绑定");
        s.sendSms(mobile);
        return StubServer.ok("验证码已发送", "");
    }

    private Object setMobile(Req r, String mobile, String msg) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        if (!codeOk(r, mobile)) return StubServer.fail("验证码错误");
        if (userByMobile(mobile) != null) return StubServer.fail("该手机号已被绑定");
        me.put("mobile", mobile).put("true_mobile", mobile).put("ismobile", 1);
        return StubServer.ok(msg, mobile);
    }

    Object bindMobile(Req r) throws JSONException {
        return s.tokenOk(r, r.get("mobile")) ? setMobile(r, r.get("mobile"), "绑定成功") : StubServer.fail("请求无效");
    }

    Object changeMobile(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me != null && !me.optString("true_mobile").equals(r.get("oldmobile"))) return StubServer.fail("原手机号不正确");
        return s.tokenOk(r, r.get("oldmobile")) ? setMobile(r, r.get("newmobile"), "更换成功") : StubServer.fail("请求无效");
    }

    Object sendPasswordCode(Req r) throws JSONException {
        if (!s.tokenOk(r, r.get("mobile"))) return StubServer.fail("请求无效");
        if (userByMobile(r.get("mobile")) == null) return StubServer.fail("该手机号未绑定任何账号");
        s.sendSms(r.get("mobile"));
        return StubServer.ok("验证码已发送", "");
    }

    Object passwordByMobile(Req r) throws JSONException {
        JSONObject user = userByMobile(r.get("mobile"));
        if (!s.tokenOk(r, r.get("mobile")) || user == null) return StubServer.fail("该手机号未绑定任何账号");
        if (!codeOk(r, r.get("mobile"))) return StubServer.fail("验证码错误");
        user.put("password", r.get("newpwd"));
        return StubServer.ok("密码已重置，请用新密码登录", "");
    }

    Object updatePassword(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        if (!me.optString("password").equals(r.get("oldpwd"))) return StubServer.fail("原密码错误");
        me.put("password", r.get("newpwd"));
        return StubServer.ok("密码修改成功", "");
    }

    /** forum.getcommunity_list: the keyword comes URL-encoded once more by the app. */
    Object communities(Req r) throws Exception {
        String keyword = URLDecoder.decode(r.get("keyword", ""), "GBK");
        JSONArray found = new JSONArray();
        for (JSONObject c : s.table("communities")) {
            if (c.optString("fname").contains(keyword)) found.put(c);
        }
        return StubServer.ok(found);
    }

    Object changeCommunity(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        JSONObject c = s.find("communities", "fid", r.get("fid"));
        if (c == null) return StubServer.fail("小区不存在");
        me.put("community_id", c.getString("fid")).put("community_name", c.getString("fname").substring(3));
        return StubServer.ok("绑定成功", "");
    }

    /** user.updateAvatar: data is a list of one-key objects (bigUrl, middleUrl, smallUrl). */
    Object updateAvatar(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        if (r.files("avatar").isEmpty()) return StubServer.fail("请选择头像");
        String url = r.files("avatar").get(0);
        me.put("avatar", url);
        return StubServer.ok("上传成功", new JSONArray().put(new JSONObject().put("bigUrl", url))
                .put(new JSONObject().put("middleUrl", url)).put(new JSONObject().put("smallUrl", url)));
    }

    Object updateUserField(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        int gender = r.intParam("gender", -1);
        if (gender < 0 || gender > 2) return StubServer.fail("性别无效");
        me.put("gender", gender);
        return StubServer.ok("修改成功", "");
    }

    /** new.thirdPlatformBound: the user bound to the outside account (table thirdBindings: t_type, t_id, uid), logged in. */
    Object thirdBound(Req r) throws JSONException {
        JSONObject b = s.find("thirdBindings", "t_id", r.get("t_id", ""), "t_type", r.get("t_type"));
        return b == null ? StubServer.fail("该账号尚未绑定") : StubServer.ok(loggedIn(s.user(b.getString("uid"))));
    }

    /** new.thirdPlatformBindCF: bind_type 1 binds an existing user (its password checked), 0 makes a new user of that name. */
    Object thirdBind(Req r) throws JSONException {
        String name = r.get("username", "").trim();
        JSONObject user = s.userByName(name);
        if ("1".equals(r.get("bind_type"))) {
            if (user == null || !user.optString("password").equals(r.get("password"))) return StubServer.fail("用户名或密码错误");
        } else {
            if (user != null) return StubServer.fail("该用户名已被使用");
            user = newUser(name, "").put("avatar", r.get("avatar", ""));
        }
        s.table("thirdBindings").add(new JSONObject().put("t_type", r.get("t_type")).put("t_id", r.get("t_id"))
                .put("uid", user.getString("uid")));
        return StubServer.ok("绑定成功", loggedIn(user));
    }
}
