package com.jalrarix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages, notices and feedback. Tables: messages (pmid, uid = sender, touid, message, dateline, isnew true/false,
 * del_&lt;uid&gt; once that side deleted it), sysMessages (pmid, touid ("0" = everyone), message, dateline,
 * read_&lt;uid&gt;/del_&lt;uid&gt;), notices (noticeid, uid = receiver, type, message, dateline, fromusername, threadid,
 * contentid, messageread "0"/"1"), feedbacks (uid, message, dateline).
 */
public class MessageApi {
    static final String SYSTEM_NAME = "系统消息";
    private final StubServer s;

    MessageApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        MessageApi api = new MessageApi(s);
        s.on("user.haveUnreadMsgAndNotice", api::haveUnreadMsgAndNotice);
        s.on("new.getMyMsgList", api::getMyMsgList);
        s.on("new.getSysMsgList", api::getSysMsgList);
        s.on("new.getSystemMsgInfo", api::getSystemMsgInfo);
        s.on("user.getUserMsgList", api::getUserMsgList);
        s.on("user.sendUserMsg", api::sendUserMsg);
        s.on("user.deleteUserMsg", api::deleteUserMsg);
        s.on("user.deleteMsgById", api::deleteMsgById);
        s.on("user.getNotice", api::getNotice);
        s.on("user.getNoticeById", api::getNoticeById);
        s.on("user.deleteNoticeById", api::deleteNoticeById);
        s.on("user.addFeedBack", api::addFeedBack);
    }

    /** Flags "1"/"0" for unread messages (private and system) and notices, allnum = their count; in data and at top level. */
    Object haveUnreadMsgAndNotice(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid");
        int messages = 0, notices = 0;
        for (JSONObject m : mine(uid)) if (unread(m, uid)) messages++;
        for (JSONObject m : sysMessages(uid)) if (!m.has("read_" + uid)) messages++;
        for (JSONObject n : s.findAll("notices", "uid", uid)) if (!"1".equals(n.optString("messageread"))) notices++;
        JSONObject unread = new JSONObject().put("messagenum", messages > 0 ? "1" : "0")
                .put("noticenum", notices > 0 ? "1" : "0").put("allnum", String.valueOf(messages + notices));
        JSONObject answer = StubServer.ok(unread);
        for (String key : new String[]{"messagenum", "noticenum", "allnum"}) answer.put(key, unread.get(key));
        return answer;
    }

    /** Private messages the user sent or got and has not deleted, oldest first. */
    private List<JSONObject> mine(String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : s.table("messages")) {
            if ((uid.equals(m.optString("uid")) || uid.equals(m.optString("touid"))) && !m.has("del_" + uid)) out.add(m);
        }
        out.sort(Comparator.comparingLong(m -> m.optLong("dateline")));
        return out;
    }

    private static boolean unread(JSONObject m, String uid) {
        return m.optBoolean("isnew") && uid.equals(m.optString("touid"));
    }

    /** The caller's messages with fuid, oldest first. */
    private List<JSONObject> talk(String uid, String fuid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : mine(uid)) if (fuid.equals(m.optString("uid")) || fuid.equals(m.optString("touid"))) out.add(m);
        return out;
    }

    private List<JSONObject> sysMessages(String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : s.table("sysMessages")) {
            String to = m.optString("touid", "0");
            if ((to.equals("0") || to.equals(uid)) && !m.has("del_" + uid)) out.add(m);
        }
        return out;
    }

    /** A user's uid, username and avatar. */
    private JSONObject person(String uid) throws JSONException {
        JSONObject u = s.user(uid);
        return new JSONObject().put("uid", uid).put("username", u == null ? "" : u.optString("username"))
                .put("avatar", u == null ? "" : u.optString("avatar"));
    }

    /** A message as Message reads it: the sender's uid, username and avatar with the text. */
    private JSONObject messageJson(JSONObject m) throws JSONException {
        return person(m.optString("uid")).put("pmid", m.optString("pmid"))
                .put("message", m.optString("message")).put("dateline", m.optString("dateline"))
                .put("isnew", String.valueOf(m.optBoolean("isnew")));
    }

    /** One row per conversation partner (newest first): the partner, the last message, count, messageread 2 = unread. */
    Object getMyMsgList(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid");
        Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
        for (JSONObject m : mine(uid)) {
            String other = uid.equals(m.optString("uid")) ? m.optString("touid") : m.optString("uid");
            JSONObject row = rows.remove(other);
            if (row == null) row = person(other).put("messageread", 1);
            row.put("pmid", m.optString("pmid")).put("lastmessage", m.optString("message"))
                    .put("lasttime", m.optString("dateline")).put("msgs", String.valueOf(row.optInt("msgs") + 1));
            if (unread(m, uid)) row.put("messageread", 2);
            rows.put(other, row);
        }
        List<JSONObject> list = new ArrayList<JSONObject>(rows.values());
        Collections.reverse(list);
        return StubServer.ok(StubServer.page(list, r));
    }

    private static JSONObject sysJson(JSONObject m) throws JSONException {
        return new JSONObject().put("pmid", m.optString("pmid")).put("uid", "0").put("username", SYSTEM_NAME);
    }

    Object getSysMsgList(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : sysMessages(uid)) {
            list.add(0, sysJson(m).put("lastmessage", m.optString("message")).put("lasttime", m.optString("dateline"))
                    .put("msgs", "1").put("messageread", m.has("read_" + uid) ? 1 : 2));
        }
        return StubServer.ok(StubServer.page(list, r));
    }

    /** The thread of one system message; reading it marks it read. */
    Object getSystemMsgInfo(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : sysMessages(uid)) {
            if (!m.optString("pmid").equals(r.get("pmid"))) continue;
            m.put("read_" + uid, true);
            list.add(sysJson(m).put("message", m.optString("message")).put("dateline", m.optString("dateline")));
        }
        return StubServer.ok(StubServer.page(list, r));
    }

    /** The conversation with fuid, oldest first; what fuid sent is now read. */
    Object getUserMsgList(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid"), fuid = r.get("fuid", "");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : talk(uid, fuid)) {
            list.add(messageJson(m));
            if (uid.equals(m.optString("touid"))) m.put("isnew", false);
        }
        return StubServer.ok(StubServer.page(list, r));
    }

    Object sendUserMsg(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String fuid = r.get("fuid", ""), text = r.get("message", "").trim();
        if (s.user(fuid) == null || fuid.equals(me.getString("uid"))) return StubServer.fail("收信人不存在");
        if (text.isEmpty()) return StubServer.fail("消息内容不能为空");
        s.table("messages").add(new JSONObject().put("pmid", nextPmid()).put("uid", me.getString("uid")).put("touid", fuid)
                .put("message", text).put("dateline", String.valueOf(StubServer.now())).put("isnew", true));
        return StubServer.ok("发送成功", "");
    }

    private String nextPmid() {
        return String.valueOf(Math.max(Long.parseLong(s.nextId("messages", "pmid")), Long.parseLong(s.nextId("sysMessages", "pmid"))));
    }

    /** Deletes the whole conversation with fuid on the caller's side. */
    Object deleteUserMsg(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid"), fuid = r.get("fuid", "");
        List<JSONObject> talk = talk(uid, fuid);
        for (JSONObject m : talk) m.put("del_" + uid, true);
        return talk.isEmpty() ? StubServer.fail("没有与该用户的消息") : StubServer.ok("删除成功", "");
    }

    /** Deletes one private or system message on the caller's side; one already deleted by the caller counts as done. */
    Object deleteMsgById(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String uid = me.getString("uid"), pmid = r.get("pmid", "");
        JSONObject m = s.find("messages", "pmid", pmid);
        if (m != null && !uid.equals(m.optString("uid")) && !uid.equals(m.optString("touid"))) m = null;
        if (m == null) {
            m = s.find("sysMessages", "pmid", pmid);
            if (m != null && !"0".equals(m.optString("touid", "0")) && !uid.equals(m.optString("touid"))) m = null;
        }
        if (m == null) return StubServer.fail("消息不存在");
        m.put("del_" + uid, true);
        return StubServer.ok("删除成功", "");
    }

    Object getNotice(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        return StubServer.ok(StubServer.page(StubServer.newestFirst(s.findAll("notices", "uid", me.getString("uid")), "dateline"), r));
    }

    private JSONObject myNotice(JSONObject me, Req r) {
        return s.find("notices", "noticeid", r.get("noticeid", ""), "uid", me.optString("uid"));
    }

    /** Marks the notice read. */
    Object getNoticeById(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject n = myNotice(me, r);
        if (n == null) return StubServer.fail("通知不存在");
        n.put("messageread", "1");
        return StubServer.ok(n);
    }

    Object deleteNoticeById(Req r) {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject n = myNotice(me, r);
        if (n == null) return StubServer.fail("通知不存在");
        s.table("notices").remove(n);
        return StubServer.ok("删除成功", "");
    }

    /** Raw "1" when kept, "0" otherwise (the app compares the body with "1"). */
    Object addFeedBack(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        String text = r.get("message", "").trim();
        if (me == null || text.isEmpty()) return "0";
        s.table("feedbacks").add(new JSONObject().put("uid", me.getString("uid")).put("message", text)
                .put("dateline", StubServer.now()));
        return "1";
    }
}
