/*
 * Answers the app's forum, favourite, report, picture-upload and posting API methods, and serves
 * an HTML thread page, all from the tables of the StubServer it is registered on. register binds
 * each method name, and the showthread page prefix, to a handler; each handler reads its
 * parameters through Req and finds the caller with sessionUser. Thread and forum answers are built
 * by threadJson and forumJson, which add derived fields (reply count, last post time, today's
 * posts, the viewer's favourite flag) to the row that StubServer.copy returns for the stored one.
 * List answers go through newestFirst and page before ok wraps them. Favourites, reports, new
 * threads and replies add rows to, or remove them from, the lists that s.table returns.
 */
package com.jalrarix.stub;

import static com.jalrarix.stub.StubServer.esc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * forum.* calls and the thread page. Tables: forums (fid, fup, name, tags ...), threads (tid, fid, subject,
 * authorid, author, dateline, power, types ["index","event"], top, isfirst), posts (pid, tid, authorid, author,
 * message, dateline, images; the first post of a thread is its body), favthreads/favforums (uid + tid/fid),
 * reports (uid, pid). Forums: types ["recom"], push (order among the pushed groups), canpost (0 = closed).
 */
public class ForumApi {
    private final StubServer s;

    ForumApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ForumApi api = new ForumApi(s);
        s.on("forum.getThreadByTypenew", api::getThreadByTypenew);
        s.on("forum.getForumnew", api::getForumnew);
        s.on("forum.getThread", api::getThread);
        s.on("forum.getForumByTypenew", api::getForumByTypenew);
        s.on("forum.getnew_pushforum", api::getPushForum);
        s.on("forum.getpiclistbytidnew", api::getPicList);
        s.on("forum.getmbbsinfo_bythreadid", api::getShareInfo);
        s.on("forum.getThreadInfoByID", api::getThreadInfoByID);
        s.on("forum.getforumcanpost", api::getForumCanPost);
        s.on("forum.myPost", api::myPost);
        s.on("forum.replyToMy", api::replyToMy);
        s.on("user.getUserFavForumnew", api::getUserFavForum);
        s.on("user.updateUserFavForum", api::updateUserFavForum);
        s.on("user.getUserFavThreadnew", api::getUserFavThread);
        s.on("user.updateUserFavThread", api::updateUserFavThread);
        s.on("user.getUserThreadnew", api::getUserThread);
        s.on("user.user_report", api::report);
        s.on("streetmate.UploadMoreImages_new", api::uploadMoreImages);
        s.on("streetmate.addPost", api::addPost);
        s.page("mbbs.forum.example/app/showthread/", api::showThread);
    }

    /** A thread as the Thread model reads it, with its forum name, reply count and the viewer's favourite flag. */
    JSONObject threadJson(JSONObject t, JSONObject viewer) throws JSONException {
        JSONObject o = withAvatar(StubServer.copy(t));
        String tid = t.optString("tid");
        JSONObject forum = s.find("forums", "fid", t.optString("fid"));
        if (forum != null) o.put("fname", forum.optString("name"));
        List<JSONObject> posts = s.findAll("posts", "tid", tid);
        long last = t.optLong("dateline");
        for (JSONObject p : posts) last = Math.max(last, p.optLong("dateline"));
        o.put("replies", String.valueOf(Math.max(posts.size() - 1, 0)));
        o.put("lastpost", last);
        o.put("isfav", isFav("favthreads", viewer, "tid", tid) ? 1 : 0);
        return o;
    }

    /** The row with its author's avatar unless it has its own. */
    private JSONObject withAvatar(JSONObject o) throws JSONException {
        JSONObject author = s.user(o.optString("authorid"));
        if (author != null && !o.has("avatar")) o.put("avatar", author.optString("avatar"));
        return o;
    }

    /** A forum as the Forum model reads it, with counts, haschild and the viewer's favourite flag. */
    JSONObject forumJson(JSONObject f, JSONObject viewer) throws JSONException {
        JSONObject o = StubServer.copy(f);
        String fid = f.optString("fid");
        List<JSONObject> threads = s.findAll("threads", "fid", fid);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int posts = 0, todayposts = 0;
        for (JSONObject t : threads) {
            for (JSONObject p : s.findAll("posts", "tid", t.optString("tid"))) {
                posts++;
                if (p.optLong("dateline") * 1000 >= today.getTimeInMillis()) todayposts++;
            }
        }
        o.put("threads", String.valueOf(threads.size()));
        o.put("posts", String.valueOf(posts));
        o.put("todayposts", String.valueOf(todayposts));
        if (!o.has("haschild")) o.put("haschild", s.findAll("forums", "fup", fid).isEmpty() ? 0 : 1);
        o.put("isfav", isFav("favforums", viewer, "fid", fid) ? 1 : 0);
        return o;
    }

    private boolean isFav(String table, JSONObject viewer, String key, String id) {
        return viewer != null && s.find(table, "uid", viewer.optString("uid"), key, id) != null;
    }

    /** Threads as one CRI page, newest first by the given key (dateline or lastpost). */
    JSONObject threadPage(List<JSONObject> rows, String sortKey, Req r) throws JSONException {
        JSONObject viewer = s.sessionUser(r);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : rows) out.add(threadJson(t, viewer));
        return StubServer.ok(StubServer.page(StubServer.newestFirst(out, sortKey), r));
    }

    Object getThreadByTypenew(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : s.table("threads")) if (hasType(t, r.get("type"))) rows.add(t);
        return threadPage(rows, "dateline", r);
    }

    static boolean hasType(JSONObject o, String type) {
        JSONArray types = o.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) if (types.optString(i).equals(type)) return true;
        return false;
    }

    /** fup: the sub-forums of fup ("0" or none = top level); k: forums whose name holds k. */
    Object getForumnew(Req r) throws JSONException {
        JSONObject viewer = s.sessionUser(r);
        String k = r.get("k"), fup = r.get("fup", "0");
        JSONArray out = new JSONArray();
        for (JSONObject f : s.table("forums")) {
            if (k != null ? f.optString("name").contains(k) : f.optString("fup", "0").equals(fup)) {
                out.put(forumJson(f, viewer));
            }
        }
        return StubServer.ok(out);
    }

    /** fid: a forum's threads (type=top: its top ones); k: search subjects (type=title) or subjects and posts. */
    Object getThread(Req r) throws JSONException {
        String fid = r.get("fid"), k = r.get("k"), type = r.get("type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : s.table("threads")) {
            if (fid != null && !fid.isEmpty() && !t.optString("fid").equals(fid)) continue;
            if ("top".equals(type) && t.optInt("top") == 0) continue;
            if (k != null && !matches(t, k, "title".equals(type))) continue;
            rows.add(t);
        }
        return threadPage(rows, "lastpost", r);
    }

    private boolean matches(JSONObject t, String k, boolean titleOnly) {
        if (t.optString("subject").contains(k)) return true;
        if (titleOnly) return false;
        for (JSONObject p : s.findAll("posts", "tid", t.optString("tid"))) {
            if (p.optString("message").contains(k)) return true;
        }
        return false;
    }

    Object getForumByTypenew(Req r) throws JSONException {
        JSONObject viewer = s.sessionUser(r);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : s.table("forums")) {
            if (hasType(f, r.get("type"))) out.add(forumJson(f, viewer));
        }
        return StubServer.ok(StubServer.page(out, r));
    }

    /** One group of newest threads per pushed forum (by its push order), data as JSON text. */
    Object getPushForum(Req r) throws JSONException {
        List<JSONObject> forums = new ArrayList<JSONObject>();
        for (JSONObject f : s.table("forums")) if (f.has("push")) forums.add(f);
        forums.sort(Comparator.comparingInt(f -> f.optInt("push")));
        JSONArray groups = new JSONArray();
        for (JSONObject f : forums) {
            JSONArray g = threadPage(s.findAll("threads", "fid", f.optString("fid")), "dateline", r).getJSONArray("data");
            JSONArray top = new JSONArray();
            for (int i = 0; i < g.length() && i < 5; i++) top.put(g.get(i));
            groups.put(top);
        }
        return StubServer.ok(groups.length() == 0 ? "" : groups);
    }

    /** A bare array of {"attachment": url} of the thread's pictures (thumb=1: their thumbnails, served too). */
    Object getPicList(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : s.findAll("posts", "tid", r.get("tid", ""))) {
            JSONArray images = p.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                String url = images.getString(i);
                if ("1".equals(r.get("thumb"))) {
                    byte[] data = s.files.get(StubServer.noScheme(url));
                    url += ".thumb.jpg";
                    if (data != null) s.files.put(StubServer.noScheme(url), data);
                }
                out.put(new JSONObject().put("attachment", url));
            }
        }
        return out;
    }

    Object getShareInfo(Req r) throws JSONException {
        JSONObject t = s.find("threads", "tid", r.get("tid", ""));
        if (t == null) return StubServer.fail("帖子不存在");
        JSONObject o = threadJson(t, s.sessionUser(r));
        return StubServer.ok(new JSONObject().put("title", o.optString("subject")).put("fname", o.optString("fname"))
                .put("threadid", o.optString("tid")).put("isfav", o.optString("isfav")).put("t_short_num", o.optString("replies"))
                .put("share_url", "http://mbbs.forum.example/app/showthread/" + o.optString("tid")));
    }

    Object getThreadInfoByID(Req r) throws JSONException {
        JSONObject t = s.find("threads", "tid", r.get("id", ""));
        return t == null ? StubServer.fail("帖子不存在或已被删除") : StubServer.ok(threadJson(t, s.sessionUser(r)));
    }

    /** Raw "1" when the caller is logged in, allowed to speak, and the forum exists and is open. */
    Object getForumCanPost(Req r) {
        JSONObject u = s.sessionUser(r), f = s.find("forums", "fid", r.get("fid", ""));
        return u != null && mayPost(u) && f != null && f.optInt("canpost", 1) == 1 ? "1" : "0";
    }

    static boolean mayPost(JSONObject u) {
        return u.optInt("groupid") != 8 || u.optInt("ismobile") == 1;
    }

    /** A reply as the Post model reads it, with its thread's subject and forum. */
    JSONObject postJson(JSONObject p) throws JSONException {
        JSONObject t = s.find("threads", "tid", p.optString("tid"));
        return withAvatar(StubServer.copy(p)).put("subject", t.optString("subject")).put("fid", t.optInt("fid"));
    }

    /** My replies (mine=true) or the replies of others in my threads, newest first. */
    Object replies(Req r, boolean mine) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        String uid = me.optString("uid");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : s.table("threads")) {
            List<JSONObject> posts = s.findAll("posts", "tid", t.optString("tid"));
            for (int i = 1; i < posts.size(); i++) {
                boolean byMe = posts.get(i).optString("authorid").equals(uid);
                if (mine ? byMe : !byMe && t.optString("authorid").equals(uid)) out.add(postJson(posts.get(i)));
            }
        }
        return StubServer.ok(StubServer.page(StubServer.newestFirst(out, "dateline"), r));
    }

    Object myPost(Req r) throws JSONException {
        return replies(r, true);
    }

    Object replyToMy(Req r) throws JSONException {
        return replies(r, false);
    }

    Object getUserFavForum(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : s.favourites(me, "favforums", "forums", "fid")) out.add(forumJson(f, me));
        return StubServer.ok(StubServer.page(out, r));
    }

    Object getUserFavThread(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        return threadPage(s.favourites(me, "favthreads", "threads", "tid"), "lastpost", r);
    }

    Object getUserThread(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        return threadPage(s.findAll("threads", "authorid", me.optString("uid")), "dateline", r);
    }

    /** Adds or deletes the favourite row of the caller (table, key = fid|tid). */
    Object updateFav(Req r, String table, String key, String what) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        String id = r.get(key, "");
        if (s.find(key.equals("fid") ? "forums" : "threads", key, id) == null) return StubServer.fail(what + "不存在");
        JSONObject fav = s.find(table, "uid", me.optString("uid"), key, id);
        if ("add".equals(r.get("action"))) {
            if (fav != null) return StubServer.fail("您已收藏过该" + what);
            s.table(table).add(new JSONObject().put("uid", me.optString("uid")).put(key, id));
            return StubServer.ok("收藏成功", "");
        }
        if (fav == null) return StubServer.fail("您没有收藏该" + what);
        s.table(table).remove(fav);
        return StubServer.ok("已取消收藏", "");
    }

    Object updateUserFavForum(Req r) throws JSONException {
        if (!s.tokenOk(r, "")) return StubServer.notLoggedIn();
        return updateFav(r, "favforums", "fid", "版块");
    }

    Object updateUserFavThread(Req r) throws JSONException {
        return updateFav(r, "favthreads", "tid", "帖子");
    }

    Object report(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        if (s.find("posts", "pid", r.get("postid", "")) == null) return StubServer.fail("该内容不存在");
        if (s.find("reports", "uid", me.optString("uid"), "pid", r.get("postid")) != null) return StubServer.fail("您已举报过该内容");
        s.table("reports").add(new JSONObject().put("uid", me.optString("uid")).put("pid", r.get("postid"))
                .put("dateline", StubServer.now()));
        return StubServer.ok("举报成功，我们会尽快处理", "");
    }

    /** Multipart pic1[]..pic3[]: the stored pictures' URLs in order. */
    Object uploadMoreImages(Req r) throws JSONException {
        if (s.sessionUser(r) == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        JSONArray urls = new JSONArray();
        for (int i = 1; i <= 3; i++) for (String url : r.files("pic" + i + "[]")) urls.put(url);
        if (urls.length() == 0) return StubServer.fail("没有上传图片");
        return StubServer.ok("上传成功", urls);
    }

    /** A new thread (fid, subject) or a reply (tid, [pid]); answers the thread. */
    Object addPost(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        if (!mayPost(me)) return StubServer.fail("您的账户未激活或被禁止发言");
        String message = r.get("message", "").trim(), tid = r.get("tid");
        if (message.isEmpty()) return StubServer.fail("内容不能为空");
        JSONObject t;
        if (tid == null) {
            JSONObject f = s.find("forums", "fid", r.get("fid", ""));
            if (f == null || f.optInt("canpost", 1) != 1) return StubServer.fail("该版块不允许发帖");
            if (r.get("subject", "").trim().isEmpty()) return StubServer.fail("标题不能为空");
            t = new JSONObject().put("tid", s.nextId("threads", "tid")).put("fid", f.optInt("fid"))
                    .put("subject", r.get("subject").trim()).put("authorid", me.optInt("uid")).put("author", me.optString("username"))
                    .put("dateline", StubServer.now()).put("power", 0).put("types", new JSONArray()).put("top", 0)
                    .put("typeid", r.get("typeid", "0"));
            s.table("threads").add(t);
        } else if ((t = s.find("threads", "tid", tid)) == null) {
            return StubServer.fail("帖子不存在");
        }
        JSONArray images = new JSONArray();
        for (String url : r.get("image", "").split(",")) if (!url.isEmpty()) images.put(url);
        s.table("posts").add(new JSONObject().put("pid", s.nextId("posts", "pid")).put("tid", t.optString("tid"))
                .put("authorid", me.optInt("uid")).put("author", me.optString("username")).put("message", message)
                .put("dateline", StubServer.now()).put("images", images).put("quotepid", r.get("pid", "")));
        return StubServer.ok("发布成功", threadJson(t, me));
    }

    /** /app/showthread/<tid>[/<floor>]: the thread and its replies, with reply/report links to the app's house365js. */
    Object showThread(Req r) throws JSONException {
        String[] parts = r.path.substring("/app/showthread/".length()).split("/");
        JSONObject t = s.find("threads", "tid", parts[0]);
        if (t == null) return null;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"GBK\"><title>")
                .append(esc(t.optString("subject"))).append("</title></head><body><h3>")
                .append(esc(t.optString("subject"))).append("</h3>\n");
        JSONArray floors = new JSONArray();
        List<JSONObject> posts = s.findAll("posts", "tid", parts[0]);
        for (int i = 0; i < posts.size(); i++) {
            JSONObject p = posts.get(i);
            int floor = i + 1;
            html.append("<div id=\"floor").append(floor).append("\"><p><b>").append(esc(p.optString("author")))
                    .append("</b> ").append(floor).append("楼 ")
                    .append(StubServer.date(p.optLong("dateline"), "yyyy-MM-dd HH:mm"))
                    .append("</p><div>").append(esc(p.optString("message"))).append("</div>");
            JSONArray images = p.optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                html.append("<a href=\"").append(esc(images.getString(j))).append("\"><img src=\"")
                        .append(esc(images.getString(j))).append("\"/></a>");
            }
            html.append("<a href=\"javascript:reply(").append(i).append(")\">回复</a> <a href=\"javascript:report(")
                    .append(i).append(")\">举报</a></div>\n");
            floors.put(new JSONObject().put("tid", t.optInt("tid")).put("pid", floor == 1 ? 0 : p.optInt("pid"))
                    .put("floor", String.valueOf(floor)).put("author", p.optString("author"))
                    .put("message", p.optString("message")));
        }
        html.append("<script>var P=").append(floors.toString().replace("</", "<\\/"))
                .append(";function reply(i){house365js.replyTo(P[i].tid,P[i].pid,P[i].floor,P[i].author,P[i].message);}")
                .append("function report(i){house365js.reportFloor(P[i].tid,P[i].pid);}");
        if (parts.length > 1) html.append("location.hash='floor").append(esc(parts[1])).append("';");
        return html.append("</script></body></html>").toString();
    }
}
