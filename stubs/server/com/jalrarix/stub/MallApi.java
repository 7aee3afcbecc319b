package com.jalrarix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ybsc.* calls: the points mall and the daily sign-in. Tables: mallItems (id, name, pic1, coin, summary, remaincount,
 * begintime, endtime, address, view, description, exchange_notes), exchanges (id, itemid, userid, username, coin,
 * my_count, dateline), signIns (uid, typeid, day, dateline). The balance is the user's credits; a sign-in adds
 * settings.signReward (default 5).
 */
public class MallApi {
    private final StubServer s;

    MallApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        MallApi api = new MallApi(s);
        s.on("ybsc.ybsc_list", api::list);
        s.on("ybsc.ybsc_info", api::info);
        s.on("ybsc.ybsc_exchangeshop", api::exchange);
        s.on("ybsc.ybsc_myexchangelog", api::myExchanges);
        s.on("ybsc.ybsc_qiandao", api::signIn);
    }

    Object list(Req r) {
        return StubServer.ok(StubServer.page(s.table("mallItems"), r));
    }

    Object info(Req r) {
        JSONObject item = s.find("mallItems", "id", r.get("id", ""));
        return item == null ? StubServer.fail("商品不存在") : StubServer.ok(item);
    }

    Object exchange(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        JSONObject item = s.find("mallItems", "id", r.get("id", ""));
        if (item == null) return StubServer.fail("商品不存在");
        if (item.optInt("remaincount") <= 0) return StubServer.fail("该商品已兑换完");
        int price = item.optInt("coin");
        if (me.optInt("credits") < price) return StubServer.fail("元宝不足");
        me.put("credits", me.optInt("credits") - price);
        item.put("remaincount", item.optInt("remaincount") - 1);
        s.table("exchanges").add(new JSONObject().put("id", s.nextId("exchanges", "id")).put("itemid", item.getString("id"))
                .put("userid", me.getString("uid")).put("username", me.optString("username")).put("coin", String.valueOf(price))
                .put("my_count", "1").put("ipaddress", r.get("ipaddress", "")).put("dateline", String.valueOf(StubServer.now())));
        return StubServer.ok("兑换成功", "");
    }

    /** The caller's exchanges, newest first, as ExchangeRecord reads them (the item's fields and the exchange's). */
    Object myExchanges(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null) return StubServer.notLoggedIn();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject e : s.findAll("exchanges", "userid", me.getString("uid"))) {
            JSONObject row = StubServer.copy(s.find("mallItems", "id", e.getString("itemid")));
            row.remove("description");
            row.put("remaincount", String.valueOf(row.optInt("remaincount")));
            for (String key : new String[]{"id", "userid", "username", "coin", "my_count", "dateline"}) row.put(key, e.get(key));
            rows.add(row);
        }
        Collections.reverse(rows);
        return StubServer.ok(new JSONArray(rows));
    }

    Object signIn(Req r) throws JSONException {
        JSONObject me = s.sessionUser(r);
        if (me == null || !s.tokenOk(r, "")) return StubServer.notLoggedIn();
        String day = StubServer.date(StubServer.now(), "yyyy-MM-dd");
        if (s.find("signIns", "uid", me.getString("uid"), "day", day) != null) return StubServer.fail("您今天已经签过到了");
        int reward = s.settings.optInt("signReward", 5);
        s.table("signIns").add(new JSONObject().put("uid", me.getString("uid")).put("typeid", r.get("typeid", ""))
                .put("day", day).put("dateline", StubServer.now()));
        me.put("credits", me.optInt("credits") + reward).put("is_sign", 1);
        return StubServer.ok("签到成功，获得" + reward + "元宝", "");
    }
}
