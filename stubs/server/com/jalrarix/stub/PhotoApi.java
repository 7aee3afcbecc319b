package com.jalrarix.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * streetmate.* photo album calls. Tables: photoTags (tagid, tagname), subjects (activeid, title, content (HTML),
 * titletag, isend, isneedmobile "1" = only users with a bound mobile, b_image, starttime, endtime in seconds),
 * photos (contentid, uid, username, images = the picture's URL, tagsid "1,2", activeid, message, dateline),
 * photoPraises (contentid, uid), photoComments (id, contentid, userid, username, content, authoruserid,
 * authorusername, dateline). Lists are newest first; a photo's prev is the older one beside it, next the newer.
 * Likes and comments leave a notice (ssp_agree / ssp_comment) for the photo's owner.
 */
public class PhotoApi {
    private final StubServer s;

    PhotoApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        PhotoApi api = new PhotoApi(s);
        s.on("streetmate.getTags", api::getTags);
        s.on("streetmate.getSpecialTitleTagList", api::getEventTags);
        s.on("streetmate.getAllSpecialList", api::getSubjects);
        s.on("streetmate.getSpecialInfo", api::getSubject);
        s.on("streetmate.getAllPicsList", api::byTag);
        s.on("streetmate.getSpecialAllPicList", api::bySubject);
        s.on("streetmate.getMySpecialList", api::mine);
        s.on("streetmate.getPicInfo", api::getPicInfo);
        s.on("streetmate.SpecialPraise", api::praise);
        s.on("streetmate.DeleteSpecialPraise", api::unpraise);
        s.on("streetmate.DeleteMyPic", api::delete);
        s.on("streetmate.GetSpecialComment", api::comments);
        s.on("streetmate.SpecialComment", api::comment);
        s.on("streetmate.UploadsImages", api::upload);
    }

    private List<JSONObject> photos(Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : s.table("photos")) if (keep.test(p)) out.add(p);
        return StubServer.newestFirst(out, "dateline", "contentid");
    }

    private static boolean hasTag(JSONObject p, String tagid) {
        return tagid.isEmpty() || tagid.equals("0") || inTags(p, tagid);
    }

    private static boolean inTags(JSONObject p, String tagid) {
        return Arrays.asList(p.optString("tagsid").split(",")).contains(tagid);
    }

    private static Predicate<JSONObject> tag(String tagid) {
        return p -> hasTag(p, tagid);
    }

    private static Predicate<JSONObject> field(String key, String value) {
        return p -> p.optString(key).equals(value);
    }

    /** One page of photos as the grids read them. */
    private JSONArray grid(List<JSONObject> photos, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray page = StubServer.page(photos, r);
        for (int i = 0; i < page.length(); i++) {
            JSONObject p = page.getJSONObject(i);
            out.put(new JSONObject().put("contentid", p.optString("contentid")).put("images", p.optString("images")));
        }
        return out;
    }

    /** "全部" (all) first, then the tags. */
    Object getTags(Req r) throws JSONException {
        JSONArray out = new JSONArray().put(new JSONObject().put("tagid", "0").put("tagname", "全部"));
        for (JSONObject t : s.table("photoTags")) out.put(t);
        return out;
    }

    Object getEventTags(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : s.table("subjects")) {
            if ("0".equals(a.optString("isend"))) out.put(new JSONObject().put("activeid", a.optString("activeid"))
                    .put("titletag", a.optString("titletag")));
        }
        return out;
    }

    private JSONObject subjectJson(JSONObject a) throws JSONException {
        return StubServer.copy(a).put("images", a.optString("b_image"))
                .put("starttime", StubServer.date(a.optLong("starttime"), "yyyy-MM-dd"))
                .put("endtime", StubServer.date(a.optLong("endtime"), "yyyy-MM-dd"))
                .put("count", String.valueOf(s.findAll("photos", "activeid", a.optString("activeid")).size()));
    }

    Object getSubjects(Req r) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>(s.table("subjects"));
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        JSONArray page = StubServer.page(list, r);
        for (int i = 0; i < page.length(); i++) out.put(subjectJson(page.getJSONObject(i)));
        return out;
    }

    Object getSubject(Req r) throws JSONException {
        JSONObject a = s.find("subjects", "activeid", r.get("activeid", ""));
        return a == null ? StubServer.fail("专题不存在") : subjectJson(a);
    }

    Object byTag(Req r) throws JSONException {
        return grid(photos(tag(r.get("tagid", ""))), r);
    }

    Object bySubject(Req r) throws JSONException {
        return grid(photos(field("activeid", r.get("activeid", ""))), r);
    }

    /** The caller's photos; none when logged out. */
    Object mine(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        return me == null ? new JSONArray() : grid(photos(field("uid", me.optString("uid"))), r);
    }

    /**
     * A photo with prev/next in the list it was opened from: istype 0 all, 1 its subject (isactiveid),
     * 2 and 3 (a notice to its owner) its owner's, 4 a tag (info_tagid).
     */
    Object getPicInfo(Req r) throws JSONException {
        JSONObject p = s.find("photos", "contentid", r.get("contentid", ""));
        if (p == null) return StubServer.fail("图片不存在或已被删除");
        String type = r.get("istype", "0");
        Predicate<JSONObject> f = type.equals("1") ? field("activeid", r.get("isactiveid", ""))
                : type.equals("2") || type.equals("3") ? field("uid", p.optString("uid"))
                : tag(type.equals("4") ? r.get("info_tagid", "") : "");
        List<JSONObject> list = photos(f);
        int i = list.indexOf(p);
        JSONObject me = s.sessionUser(r), owner = s.user(p.optString("uid"));
        List<String> tags = new ArrayList<String>();
        for (JSONObject t : s.table("photoTags")) if (inTags(p, t.optString("tagid"))) tags.add(t.optString("tagname"));
        JSONObject subject = s.find("subjects", "activeid", p.optString("activeid"));
        String cid = p.optString("contentid");
        return new JSONObject().put("content_id", cid).put("content", p.optString("message"))
                .put("tagname", String.join(" ", tags)).put("activename", subject == null ? "" : subject.optString("title"))
                .put("userid", p.optString("uid")).put("username", p.optString("username"))
                .put("images", owner == null ? "" : owner.optString("avatar"))
                .put("dateline", StubServer.date(p.optLong("dateline"), "yyyy-MM-dd HH:mm")).put("b_image", p.optString("images"))
                .put("commentnum", String.valueOf(s.findAll("photoComments", "contentid", cid).size()))
                .put("agree", String.valueOf(s.findAll("photoPraises", "contentid", cid).size()))
                .put("isagree", me != null && praiseOf(cid, me) != null ? "1" : "0")
                .put("prev", i >= 0 && i + 1 < list.size() ? list.get(i + 1).optString("contentid") : "")
                .put("next", i > 0 ? list.get(i - 1).optString("contentid") : "");
    }

    private JSONObject praiseOf(String contentid, JSONObject me) {
        return s.find("photoPraises", "contentid", contentid, "uid", me.optString("uid"));
    }

    private void notice(JSONObject p, JSONObject me, String type, String text) throws JSONException {
        if (p.optString("uid").equals(me.optString("uid"))) return;
        s.table("notices").add(new JSONObject().put("noticeid", s.nextId("notices", "noticeid")).put("uid", p.optString("uid"))
                .put("type", type).put("message", me.optString("username") + text).put("dateline", StubServer.now())
                .put("fromusername", me.optString("username")).put("threadid", "").put("contentid", p.optString("contentid"))
                .put("messageread", "0"));
    }

    Object praise(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject p = s.find("photos", "contentid", r.get("contentid", ""));
        if (p == null) return StubServer.fail("图片不存在或已被删除");
        if (praiseOf(p.optString("contentid"), me) != null) return StubServer.fail("您已经赞过了");
        s.table("photoPraises").add(new JSONObject().put("contentid", p.optString("contentid")).put("uid", me.optString("uid")));
        notice(p, me, "ssp_agree", " 赞了您的照片");
        return StubServer.ok("赞成功", "");
    }

    Object unpraise(Req r) {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject o = praiseOf(r.get("contentid", ""), me);
        if (o == null) return StubServer.fail("您还没有赞过");
        s.table("photoPraises").remove(o);
        return StubServer.ok("已取消赞", "");
    }

    /** Only the owner deletes a photo; its likes, comments and the notices about it go with it. */
    Object delete(Req r) {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject p = s.find("photos", "contentid", r.get("contentid", ""));
        if (p == null || !p.optString("uid").equals(me.optString("uid"))) return StubServer.fail("只能删除自己的图片");
        String cid = p.optString("contentid");
        s.table("photos").remove(p);
        s.table("photoPraises").removeAll(s.findAll("photoPraises", "contentid", cid));
        s.table("photoComments").removeAll(s.findAll("photoComments", "contentid", cid));
        s.table("notices").removeAll(s.findAll("notices", "contentid", cid));
        return StubServer.ok("删除成功", "");
    }

    Object comments(Req r) {
        List<JSONObject> list = new ArrayList<JSONObject>(s.findAll("photoComments", "contentid", r.get("contentid", "")));
        Collections.reverse(list);
        return StubServer.page(list, r);
    }

    Object comment(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        JSONObject p = s.find("photos", "contentid", r.get("contentid", ""));
        String text = r.get("content", "").trim();
        if (p == null) return StubServer.fail("图片不存在或已被删除");
        if (text.isEmpty()) return StubServer.fail("请输入评论内容");
        s.table("photoComments").add(new JSONObject().put("id", s.nextId("photoComments", "id"))
                .put("contentid", p.optString("contentid")).put("userid", me.optString("uid"))
                .put("username", me.optString("username")).put("content", text)
                .put("authoruserid", r.get("authoruserid", "")).put("authorusername", r.get("authorusername", ""))
                .put("dateline", StubServer.now()));
        notice(p, me, "ssp_comment", " 评论了您的照片");
        return StubServer.ok("评论成功", "");
    }

    /** A new photo (pic[]) with tags, text and a running subject; a subject may ask for a bound mobile. */
    Object upload(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        if (r.files("pic[]").isEmpty()) return StubServer.fail("请选择图片");
        if (r.get("tagsid", "").isEmpty()) return StubServer.fail("请选择标签");
        String activeid = r.get("activeid", "");
        if (!activeid.isEmpty()) {
            JSONObject a = s.find("subjects", "activeid", activeid);
            if (a == null || !"0".equals(a.optString("isend"))) return StubServer.fail("活动已结束");
            if ("1".equals(a.optString("isneedmobile")) && me.optString("true_mobile").isEmpty())
                return StubServer.fail("请先绑定手机号");
        }
        s.table("photos").add(new JSONObject().put("contentid", s.nextId("photos", "contentid"))
                .put("uid", me.optString("uid")).put("username", me.optString("username"))
                .put("images", r.files("pic[]").get(0)).put("tagsid", r.get("tagsid")).put("activeid", activeid)
                .put("message", r.get("message", "")).put("dateline", StubServer.now()));
        return StubServer.ok("上传成功", "");
    }
}
