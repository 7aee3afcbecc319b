package com.jalrarix.stub;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-level calls: version file (settings.version), device infos (table deviceInfos) and the home page on
 * xqbmp.portal.example (tables adverts and templates, settings.homeUpdateTime).
 */
public class HomeApi {
    private final StubServer s;

    HomeApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        HomeApi api = new HomeApi(s);
        s.page("app.portal.example/ver.php", api::version);
        s.on("forum.sendAndroidDeviceInfo", api::sendAndroidDeviceInfo);
        s.on("ad.getInfoList", api::getInfoList);
        s.on("index.model_layout", api::modelLayout);
    }

    /** The current version as VersionInfo reads it; its APK is served at apkFileUrl. */
    Object version(Req r) {
        if (!s.settings.has("version")) return null;
        JSONObject v = StubServer.copy(s.settings.optJSONObject("version"));
        v.remove("apkBase64");
        return v;
    }

    Object sendAndroidDeviceInfo(Req r) throws JSONException {
        JSONObject info = new JSONObject().put("dateline", StubServer.now());
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) info.put(p.getKey(), p.getValue().get(0));
        s.table("deviceInfos").add(info);
        return "1";
    }

    Object getInfoList(Req r) {
        return StubServer.ok(new JSONArray(s.table("adverts")));
    }

    Object modelLayout(Req r) throws JSONException {
        return StubServer.ok(new JSONObject()
                .put("local_updatetime", s.settings.optString("homeUpdateTime", "1"))
                .put("model", new JSONArray(s.table("templates"))));
    }
}
