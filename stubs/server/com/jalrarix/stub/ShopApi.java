package com.jalrarix.stub;

import static com.jalrarix.stub.StubServer.esc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-buy shop: group.*, order.*, payment.*, address.* and the goods, reviews and shop pages at the hosts the app
 * opens. Tables: goodsCategories (c_id, c_name), shops (s_id, s_name, s_address, s_tel, s_intro), goods (g_id, s_id,
 * c_id, g_cname, g_name, g_price, g_original_price, g_image, g_details, g_total_num, g_sold_num, g_shipping_fee),
 * collects (uid, g_id), addresses (uid + the Address keys), orders (uid, addtime + the MyOrderInfo/OrderInfoDetail
 * keys), comments (c_id, uid, username, c_o_id, c_g_id, c_score, c_des, c_images, dateline); settings.areas (area
 * code -> name), settings.payValidTime (seconds an order may be paid in, default 1800). Alipay's out_trade_no is o_id.
 */
public class ShopApi {
    static final String[] PAGE_HOSTS = {"shop.example", "mbbs.example"};
    public static final String[] STATUS = {"已取消", "待付款", "已付款", "待发货", "待收货", "待评价", "退款中", "已退款", "已完成"};
    private final StubServer s;

    ShopApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ShopApi api = new ShopApi(s);
        s.on("group.getBaseConfigData", api::config);
        s.on("group.getInfoList", api::goodsList);
        s.on("group.userCollect", api::userCollect);
        s.on("group.collectList", api::collectList);
        s.on("group.submitComment", api::submitComment);
        s.on("order.checkInfo", api::checkInfo);
        s.on("order.create", api::create);
        s.on("order.checkPayExpires", api::checkPayExpires);
        s.on("order.cancelOrder", r -> api.move(r, 0, "订单已取消", 1));
        s.on("order.applyRefund", r -> api.move(r, 6, "退款申请已提交", 2, 3));
        s.on("order.confirmReceipt", r -> api.move(r, 5, "已确认收货", 4));
        s.on("order.getInfoList", api::orderList);
        s.on("order.getInfoDetail", api::orderDetail);
        s.on("payment.getPayInfo", api::payInfo);
        s.on("payment.payResult", api::payResult);
        s.on("address.getList", api::addressList);
        s.on("address.edit", api::editAddress);
        s.on("address.delete", api::deleteAddress);
        s.on("address.setDefault", api::setDefaultAddress);
        for (String host : PAGE_HOSTS) {
            s.page(host + "/app/getGoodDetail/", api::goodsPage);
            s.page(host + "/app/getCommentList/", api::commentsPage);
            s.page(host + "/app/getShopDetail/", api::shopPage);
        }
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static String time(long seconds) {
        return StubServer.date(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    int stock(JSONObject g) {
        return g.optInt("g_total_num") - g.optInt("g_sold_num");
    }

    /** The user's row of the table whose key equals value, or null. */
    JSONObject row(String table, JSONObject user, String key, String value) {
        return s.find(table, "uid", user.optString("uid"), key, value);
    }

    Object config(Req r) throws JSONException {
        JSONArray orderby = new JSONArray().put(new JSONObject().put("o_id", "1").put("o_name", "价格最低"))
                .put(new JSONObject().put("o_id", "2").put("o_name", "销量最高"));
        return StubServer.ok(new JSONObject().put("g_category", new JSONArray(s.table("goodsCategories")))
                .put("g_orderby", orderby));
    }

    /** catalog_id / shop_id filter ("0" or "" = all); order_by 1 = cheapest first, 2 = best sellers first. */
    Object goodsList(Req r) {
        String cat = r.get("catalog_id", "0"), shop = r.get("shop_id", ""), by = r.get("order_by", "0");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : s.table("goods")) {
            if ((cat.equals("0") || g.optString("c_id").equals(cat)) && (shop.isEmpty() || g.optString("s_id").equals(shop))) {
                rows.add(g);
            }
        }
        if (!by.equals("0")) {
            final boolean price = by.equals("1");
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return price ? Double.compare(a.optDouble("g_price"), b.optDouble("g_price"))
                            : b.optInt("g_sold_num") - a.optInt("g_sold_num");
                }
            });
        }
        return StubServer.ok(StubServer.page(rows, r));
    }

    Object userCollect(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        boolean add = "1".equals(r.get("c_type"));
        for (String gid : r.get("c_gids", "").split(",")) {
            JSONObject c = row("collects", u, "g_id", gid);
            if (add && c == null && s.find("goods", "g_id", gid) != null) {
                s.table("collects").add(new JSONObject().put("uid", u.getString("uid")).put("g_id", gid));
            } else if (!add && c != null) {
                s.table("collects").remove(c);
            }
        }
        return StubServer.ok(add ? "收藏成功" : "已取消收藏", "");
    }

    Object collectList(Req r) {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        return StubServer.ok(new JSONArray(s.favourites(u, "collects", "goods", "g_id")));
    }

    /** The stock check before an order: the goods, quantity, shipping and total the order screen shows. */
    Object checkInfo(Req r) throws JSONException {
        if (s.sessionUser(r) == null) return StubServer.notLoggedIn();
        JSONObject g = s.find("goods", "g_id", r.get("g_id", ""));
        int num = r.intParam("g_num", 0);
        if (g == null || num < 1) return StubServer.fail("商品或数量有误");
        if (num > stock(g)) return StubServer.fail("库存不足，仅剩" + stock(g) + "件");
        double fee = g.optDouble("g_shipping_fee", 0);
        return StubServer.ok(new JSONObject().put("o_g_id", g.getString("g_id")).put("o_g_name", g.optString("g_name"))
                .put("o_g_num", String.valueOf(num)).put("o_g_price", g.optString("g_price"))
                .put("o_g_img", g.optString("g_image")).put("o_shipping_type", 1).put("o_shipping_method", "送货到家")
                .put("o_total_price", money(g.optDouble("g_price") * num + fee)));
    }

    String area(String code) {
        JSONObject areas = s.settings.optJSONObject("areas");
        return areas == null ? "" : areas.optString(code, "");
    }

    Object create(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null || !s.tokenOk(r, null)) return StubServer.notLoggedIn();
        JSONObject g = s.find("goods", "g_id", r.get("o_g_id", ""));
        int num = r.intParam("o_num", 0);
        if (g == null || num < 1) return StubServer.fail("商品或数量有误");
        for (String k : new String[]{"o_uname", "o_uphone", "o_province", "o_city", "o_uaddress"}) {
            if (r.get(k, "").isEmpty()) return StubServer.fail("请填写完整的收货信息");
        }
        if (num > stock(g)) return StubServer.fail("库存不足，仅剩" + stock(g) + "件");
        g.put("g_sold_num", String.valueOf(g.optInt("g_sold_num") + num));
        String id = s.nextId("orders", "o_id");
        JSONObject shop = s.find("shops", "s_id", g.optString("s_id"));
        String shopName = shop == null ? "" : shop.optString("s_name");
        double fee = g.optDouble("g_shipping_fee", 0);
        JSONObject o = new JSONObject().put("o_id", id).put("uid", u.getString("uid"))
                .put("o_no", StubServer.date(StubServer.now(), "yyyyMMdd") + String.format("%04d", Integer.parseInt(id)))
                .put("addtime", StubServer.now()).put("o_g_id", g.getString("g_id")).put("o_g_name", g.optString("g_name"))
                .put("o_g_image", g.optString("g_image")).put("o_g_price", g.optString("g_price"))
                .put("o_g_num", String.valueOf(num)).put("o_s_name", shopName).put("o_bname", shopName)
                .put("o_uname", r.get("o_uname")).put("o_phone", r.get("o_uphone"))
                .put("o_uaddress", (area(r.get("o_province")) + " " + area(r.get("o_city")) + " "
                        + area(r.get("o_district", ""))).trim() + " " + r.get("o_uaddress"))
                .put("o_shipping_type", 1).put("o_shipping_method", "送货到家").put("o_shipping_fee", money(fee))
                .put("o_g_total_price", money(g.optDouble("g_price") * num))
                .put("o_total_price", money(g.optDouble("g_price") * num + fee)).put("o_paytime", "").put("o_trade_no", "");
        setStatus(o, 1);
        s.table("orders").add(o);
        return StubServer.ok(new JSONObject().put("o_id", id).put("o_no", o.get("o_no")).put("o_num", String.valueOf(num))
                .put("o_total_price", o.get("o_total_price")).put("o_g_name", g.optString("g_name"))
                .put("o_pay_valid_time", String.valueOf(s.settings.optInt("payValidTime", 1800))));
    }

    void setStatus(JSONObject o, int status) throws JSONException {
        o.put("o_status", status).put("o_status_des", STATUS[status]);
        if (status == 0) {
            JSONObject g = s.find("goods", "g_id", o.optString("o_g_id"));
            if (g != null) g.put("g_sold_num", String.valueOf(g.optInt("g_sold_num") - o.optInt("o_g_num")));
        }
    }

    /** The caller's order named by o_id, for a call that also needs the token; null when not allowed. */
    JSONObject myOrder(Req r, boolean token) {
        JSONObject u = s.sessionUser(r);
        return u == null || token && !s.tokenOk(r, null) ? null : row("orders", u, "o_id", r.get("o_id", ""));
    }

    /** Moves the caller's order to status `to` when it is in one of the `from` states. */
    Object move(Req r, int to, String msg, int... from) throws JSONException {
        JSONObject o = myOrder(r, true);
        if (o == null) return StubServer.fail("订单不存在或未登录");
        for (int f : from) {
            if (o.optInt("o_status") == f) {
                setStatus(o, to);
                return StubServer.ok(msg, "");
            }
        }
        return StubServer.fail("当前订单状态不能进行此操作");
    }

    /** An unpaid order past its pay-valid time is cancelled and cannot be paid. */
    Object checkPayExpires(Req r) throws JSONException {
        JSONObject o = myOrder(r, true);
        if (o == null) return StubServer.fail("订单不存在或未登录");
        if (o.optInt("o_status") != 1) return StubServer.fail("该订单不是待付款订单");
        if (StubServer.now() - o.optLong("addtime") > s.settings.optInt("payValidTime", 1800)) {
            setStatus(o, 0);
            return StubServer.fail("订单已超过支付有效期，已自动取消");
        }
        return StubServer.ok("可以支付", "");
    }

    Object payInfo(Req r) throws JSONException {
        JSONObject o = myOrder(r, false);
        if (o == null || o.optInt("o_status") != 1) return StubServer.fail("无法支付该订单");
        // The sign here is just an MD5 of o_id and the total price, with no key. A real Alipay
        // order carries a signature over the whole order string made with the merchant's key.
        return StubServer.ok(new JSONObject().put("partner", "2088000000000000").put("seller", "pay@portal.example")
                .put("out_trade_no", o.getString("o_id")).put("subject", o.optString("o_g_name"))
                .put("body", o.optString("o_g_name")).put("total_fee", o.optString("o_total_price"))
                .put("notify_url", "http://cfapi.portal.example/alipay/notify")
                .put("sign", StubServer.md5(o.getString("o_id") + o.optString("o_total_price"))));
    }

    /** The app reports a payment: o_id carries md5(o_id)[0..6] of the order numbered o_no. */
    Object payResult(Req r) throws JSONException {
        JSONObject o = s.find("orders", "o_no", r.get("o_no", ""));
        if (o == null || !StubServer.md5(o.getString("o_id")).substring(0, 6).equals(r.get("o_id"))) {
            return StubServer.fail("支付信息有误");
        }
        if (o.optInt("o_status") != 1) return StubServer.fail("该订单不是待付款订单");
        setStatus(o, 2);
        // The trade number is built from o_no in this stub. With Alipay, trade_no is the number
        // Alipay itself assigns to the payment.
        o.put("o_paytime", time(StubServer.now())).put("o_trade_no", "2088" + o.getString("o_no"));
        return StubServer.ok("支付成功", "");
    }

    /** type 0 = every order, else the orders in that status; newest first. */
    Object orderList(Req r) {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        int type = r.intParam("type", 0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : s.findAll("orders", "uid", u.optString("uid"))) {
            if (type == 0 || o.optInt("o_status") == type) rows.add(0, o);
        }
        return StubServer.ok(StubServer.page(rows, r));
    }

    Object orderDetail(Req r) throws JSONException {
        JSONObject o = myOrder(r, false);
        if (o == null) return StubServer.fail("订单不存在或未登录");
        return StubServer.ok(StubServer.copy(o).put("o_addtime", time(o.optLong("addtime"))));
    }

    Object submitComment(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null || !s.tokenOk(r, null)) return StubServer.notLoggedIn();
        JSONObject o = row("orders", u, "o_id", r.get("c_o_id", ""));
        if (o == null || o.optInt("o_status") != 5) return StubServer.fail("该订单不能评价");
        double score = Double.parseDouble(r.get("c_score", "0"));
        if (r.get("c_des", "").trim().isEmpty() || score <= 0) return StubServer.fail("请填写评分和评价");
        s.table("comments").add(new JSONObject().put("c_id", s.nextId("comments", "c_id")).put("uid", u.getString("uid"))
                .put("username", u.optString("username")).put("c_o_id", o.getString("o_id"))
                .put("c_g_id", o.getString("o_g_id")).put("c_score", score).put("c_des", r.get("c_des"))
                .put("c_images", new JSONArray(r.files("c_images[]"))).put("dateline", StubServer.now()));
        setStatus(o, 8);
        return StubServer.ok("评价成功", "");
    }

    // ---- addresses ----

    Object addressList(Req r) {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        boolean onlyDefault = "1".equals(r.get("a_isdefault"));
        JSONArray out = new JSONArray();
        for (JSONObject a : s.findAll("addresses", "uid", u.optString("uid"))) {
            if (!onlyDefault || "1".equals(a.optString("a_isdefault"))) out.put(a);
        }
        return StubServer.ok(out);
    }

    /** op_type 1 adds (the first address is the default), 2 edits a_id; every field but the district is required. */
    Object editAddress(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        for (String k : new String[]{"a_name", "a_tel", "a_province", "a_city", "a_address_detail", "a_code"}) {
            if (r.get(k, "").trim().isEmpty()) return StubServer.fail("请填写完整内容");
        }
        JSONObject a;
        if ("2".equals(r.get("op_type"))) {
            a = row("addresses", u, "a_id", r.get("a_id", ""));
            if (a == null) return StubServer.fail("地址不存在");
        } else {
            boolean first = s.findAll("addresses", "uid", u.optString("uid")).isEmpty();
            a = new JSONObject().put("a_id", s.nextId("addresses", "a_id")).put("uid", u.getString("uid"))
                    .put("a_isdefault", first ? "1" : "0");
            s.table("addresses").add(a);
        }
        for (String k : new String[]{"a_name", "a_tel", "a_province", "a_city", "a_district", "a_address_detail", "a_code"}) {
            a.put(k, r.get(k, ""));
        }
        a.put("a_province_name", area(r.get("a_province"))).put("a_city_name", area(r.get("a_city")))
                .put("a_district_name", area(r.get("a_district", "")));
        return StubServer.ok("保存成功", "");
    }

    Object deleteAddress(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null) return StubServer.notLoggedIn();
        JSONObject a = row("addresses", u, "a_id", r.get("a_id", ""));
        if (a == null) return StubServer.fail("地址不存在");
        s.table("addresses").remove(a);
        List<JSONObject> left = s.findAll("addresses", "uid", u.optString("uid"));
        if ("1".equals(a.optString("a_isdefault")) && !left.isEmpty()) left.get(0).put("a_isdefault", "1");
        return StubServer.ok("删除成功", "");
    }

    Object setDefaultAddress(Req r) throws JSONException {
        JSONObject u = s.sessionUser(r);
        if (u == null || !s.tokenOk(r, null)) return StubServer.notLoggedIn();
        JSONObject a = row("addresses", u, "a_id", r.get("a_id", ""));
        if (a == null) return StubServer.fail("地址不存在");
        for (JSONObject o : s.findAll("addresses", "uid", u.optString("uid"))) o.put("a_isdefault", o == a ? "1" : "0");
        return StubServer.ok("设置成功", "");
    }

    // ---- pages ----

    /** /app/getGoodDetail/{g_id}/{uid}: the goods page; its script tells the app what the menu offers. */
    Object goodsPage(Req r) throws JSONException {
        String[] p = r.path.substring("/app/getGoodDetail/".length()).split("/");
        JSONObject g = s.find("goods", "g_id", p[0]);
        if (g == null) return null;
        String gid = g.getString("g_id"), base = "http://" + r.host + "/app/";
        boolean collected = p.length > 1 && s.find("collects", "g_id", gid, "uid", p[1]) != null;
        JSONObject shop = s.find("shops", "s_id", g.optString("s_id"));
        String name = esc(g.optString("g_name"));
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"GBK\"><title>").append(name)
                .append("</title></head><body><img src=\"").append(esc(g.optString("g_image"))).append("\"/><h3>")
                .append(name).append("</h3><p>￥").append(esc(g.optString("g_price"))).append(" <del>￥")
                .append(esc(g.optString("g_original_price"))).append("</del> 已售").append(g.optInt("g_sold_num"))
                .append("</p><p>").append(esc(g.optString("g_details"))).append("</p>");
        if (shop != null) {
            h.append("<p><a href=\"javascript:house365js.goShopDetail('").append(base).append("getShopDetail/")
                    .append(shop.optString("s_id")).append("')\">").append(esc(shop.optString("s_name")))
                    .append("</a> <a href=\"javascript:house365js.getShopGoodsList('").append(shop.optString("s_id"))
                    .append("')\">店铺商品</a></p>");
        }
        h.append("<p><a href=\"javascript:house365js.goCommentList('").append(base).append("getCommentList/").append(gid)
                .append("')\">商品评价(").append(s.findAll("comments", "c_g_id", gid).size())
                .append(")</a></p>数量 <input id=\"num\" type=\"number\" value=\"1\"/> <button onclick=\"house365js.buyGoods('")
                .append(gid).append("',document.getElementById('num').value)\">立即购买</button><script>")
                .append("house365js.isShare(true,'").append(name).append("','").append(base).append("getGoodDetail/")
                .append(gid).append("/0','").append(esc(g.optString("g_image"))).append("','")
                .append(esc(g.optString("g_details"))).append("');house365js.isCollect(true,'")
                .append(collected ? "1" : "0").append("','").append(gid).append("');house365js.customerService(true,'")
                .append(esc(s.settings.optString("csPhone"))).append("');</script></body></html>");
        return h.toString();
    }

    /** /app/getCommentList/{g_id}: the goods' reviews, newest first. */
    Object commentsPage(Req r) {
        String gid = r.path.substring("/app/getCommentList/".length());
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"GBK\"><title>商品评价</title></head><body>");
        List<JSONObject> rows = s.findAll("comments", "c_g_id", gid);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject c = rows.get(i);
            h.append("<div><p><b>").append(esc(c.optString("username"))).append("</b> ").append(c.optDouble("c_score"))
                    .append("星 ").append(time(c.optLong("dateline"))).append("</p><p>").append(esc(c.optString("c_des")))
                    .append("</p>");
            JSONArray images = c.optJSONArray("c_images");
            for (int j = 0; images != null && j < images.length(); j++) {
                h.append("<img src=\"").append(esc(images.optString(j))).append("\"/>");
            }
            h.append("</div>");
        }
        return h.append(rows.isEmpty() ? "<p>暂无评价</p>" : "").append("</body></html>").toString();
    }

    /** /app/getShopDetail/{s_id}: the shop's page. */
    Object shopPage(Req r) {
        JSONObject shop = s.find("shops", "s_id", r.path.substring("/app/getShopDetail/".length()));
        if (shop == null) return null;
        return "<html><head><meta charset=\"GBK\"><title>" + esc(shop.optString("s_name")) + "</title></head><body><h3>"
                + esc(shop.optString("s_name")) + "</h3><p>" + esc(shop.optString("s_intro")) + "</p><p>地址："
                + esc(shop.optString("s_address")) + "</p><p>电话：" + esc(shop.optString("s_tel")) + "</p><p><a href=\""
                + "javascript:house365js.getShopGoodsList('" + shop.optString("s_id") + "')\">全部商品</a></p></body></html>";
    }
}
