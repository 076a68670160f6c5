package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.ShopApi.num;
import static com.QuariRia.SmartLife.server.ShopApi.page;
import static com.QuariRia.SmartLife.server.ShopApi.uid;
import static com.QuariRia.SmartLife.server.ShopApi.yuan;
import static com.QuariRia.SmartLife.server.StubServer.eq;
import static com.QuariRia.SmartLife.server.StubServer.now;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The orders area (jobs J49-J56): the user's orders by state, their detail, cancel, receipt, delete, evaluation,
 * logistics, after-sales, coupons, the counts on Mine, and adding/editing/deleting addresses (api.md §1 #4-9, 29-39;
 * §3 #85, getExpressInfo, applyAfterSale, submitRefundExpress, createEvaluate, GetCouponList, DelAddress). It reads
 * and changes the shop's tables (ShopApi's comment) and keeps its own:
 * <pre>
 * refunds           id, order_goods_id, order_id, user_id, refund_type ("1" refund only, "2" return and refund),
 *                   refund_money (fen), refund_reason, refund_instruction, images (URLs), status (0 applying, 1 agreed,
 *                   2 refused, 3 cancelled, 4 refund success, 5 goods returned), shipping_company, shipping_code
 * refund_details    id, refund_id, title, content (lines joined by a literal \n), created_at
 * evaluations       id, order_id, order_goods_id, user_id, evaluation_level (1-5), evaluate, pictures (URLs), created_at
 * express_companies id, name, logo
 * express_traces    id, shipping_code, step (0 shipped, 1 in transit, 2 delivering, 3 signed), status, time
 * </pre>
 * Unpaid orders close when their pay deadline passes (stock and coupon come back), shipped ones are received when
 * their auto-receive deadline passes. The shop's side: {@link #ship} and {@link #answerAfterSale}.
 */
public final class OrderApi {
    static final long RECEIVE_TIME = 10 * 24 * 3600; // 发货后 10 天自动确认收货
    final StubServer s;

    OrderApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        OrderApi a = new OrderApi(s);
        for (JsonObject c : s.table("express_companies")) s.placeholder(str(c, "logo")); // 快递公司 logo
        String o = "v2/activity/shop-order-goods/";
        s.on("GET", o + "goods-order-list", r -> ok(a.orderList(r), "获取成功"));
        s.on("GET", o + "order-status-num", a::counts);
        s.on("GET", o + "get-order-info", r -> ok(a.detail(a.order(r)), "获取成功"));
        s.on("POST", o + "cancellation-order", r -> a.change(r, 0, x -> a.close(x), "订单已不能取消"));
        s.on("POST", o + "confirmation-order", r -> a.change(r, 2, x -> x.addProperty("order_state", 3), "订单不是待收货状态"));
        s.on("POST", o + "delete-order", r -> a.change(r, -1, x -> x.addProperty("deleted", 1), "订单不能删除"));
        s.on("GET", o + "commodity-score", a::evaluations);
        s.on("GET", o + "shop-refund-application-list", a::afterSales);
        s.on("GET", o + "shop-refund-application-info", a::afterSale);
        s.on("POST", o + "cancel-refund", a::cancelRefund);
        s.on("POST", o + "shop-refund-application", r -> a.apply(r, r.s("refund_image") == null ? null : r.s("refund_image").split(",")));
        s.on("GET", "v2/activity/shop-express/express-list", r -> ok(s.table("express_companies"), "获取成功"));
        s.on("GET", "v2/express/express-info", r -> ok(a.express(r, r.need("shinping_code")), "获取成功"));
        s.on("GET", "v2/activity/shop-coupon/receive-coupon-list", r -> ok(a.coupons(r, r.need("is_use")), "获取成功"));
        s.on("GET", "v2/activity/shop-coupon/coupon-num", r -> ok(obj("number", a.coupons(r, "1").size()), "获取成功"));
        s.on("POST", "v2/activity/shop-address/address", r -> ok(ShopApi.address(a.saveAddress(r, null)), "添加成功"));
        s.on("POST", "v2/activity/shop-address/save-address", r -> { a.saveAddress(r, a.address(r, r.need("id"))); return ok("修改成功", "修改成功"); });
        // ZSJR
        s.zsjr("getExpressInfo", r -> { JsonObject e = a.express(r, r.need("shipping_code")); JsonObject res = ok(e, "获取成功"); res.add("result", e.get("result")); return res; });
        s.zsjr("createEvaluate", a::evaluate);
        s.zsjr("applyAfterSale", r -> a.apply(r, r.fields.containsKey("refund_image[]") ? r.fields.get("refund_image[]").toArray(new String[0]) : null));
        s.zsjr("submitRefundExpress", a::refundExpress);
        s.zsjr("GetCouponList", r -> ok(page(a.coupons(r, r.need("type")), r.s("page")), "获取成功"));
        s.zsjr("GetAddressList", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject x : page(s.findAll("addresses", "user_id", uid(r)), r.s("page"))) l.add(ShopApi.address(x));
            return ok(l, "获取成功");
        });
        s.zsjr("DelAddress", r -> { s.table("addresses").remove(a.address(r, r.need("id"))); return ok("删除成功", "删除成功"); });
    }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)); }

    // ---------------------------------------------------------------- orders

    /** The user's orders (not deleted), newest first, after moving those whose deadlines passed. */
    List<JsonObject> orders(int uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : s.findAll("orders", "user_id", uid)) {
            if (eq(x, "order_state", 0) && num(x, "expiration_date") <= now()) close(x);
            if (eq(x, "order_state", 2) && num(x, "expiration_time") <= now()) x.addProperty("order_state", 3);
            if (!eq(x, "deleted", 1)) l.add(x);
        }
        l.sort(Comparator.comparingLong((JsonObject x) -> -num(x, "created_at")).thenComparingLong(x -> -num(x, "id")));
        return l;
    }

    /** Closes an unpaid order: its goods go back to stock and its coupon back to the user. */
    void close(JsonObject order) {
        order.addProperty("order_state", 6);
        MessageApi.orderMessage(s, order, "已取消");
        for (JsonObject g : s.findAll("order_goods", "order_id", str(order, "id"))) {
            JsonObject row = eq(g, "spec_id", 0) ? s.find("goods", "id", str(g, "goods_id")) : s.find("goods_specs", "id", str(g, "spec_id"));
            if (row != null) row.addProperty("stock", num(row, "stock") + num(g, "goods_num"));
        }
        JsonObject uc = s.find("user_coupons", "id", str(order, "user_coupon_id"));
        if (uc != null) { uc.addProperty("is_use", 1); uc.add("order_id", null); uc.add("used_at", null); }
    }

    /** The user's order named by the field order_id. */
    JsonObject order(Req r) {
        String id = r.need("order_id");
        for (JsonObject x : orders(uid(r))) if (eq(x, "id", id)) return x;
        throw new Fail("订单不存在");
    }

    /** Tab state: 0 all, 1 wait pay, 2 wait send or receive, 3 wait evaluate. */
    JsonArray orderList(Req r) {
        int state = Integer.parseInt(r.need("state"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : orders(uid(r))) {
            long st = num(x, "order_state");
            if (state == 0 || state == 1 && st == 0 || state == 2 && (st == 1 || st == 2) || state == 3 && st == 3) l.add(x);
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : page(l, r.s("page"))) a.add(summary(x));
        return a;
    }

    JsonObject goods(JsonObject g) {
        JsonObject refund = s.find("refunds", "id", str(g, "refund_id"));
        return obj("id", str(g, "id"), "refund_id", num(g, "refund_id"), "goods_id", str(g, "goods_id"), "goods_image", str(g, "goods_image"),
                "goods_name", str(g, "goods_name"), "goods_spec_name", str(g, "goods_spec_name"), "goods_price", num(g, "goods_price"),
                "goods_num", num(g, "goods_num"), "shipping_fee", str(g, "shipping_fee"), "goods_amount", str(g, "goods_amount"),
                "shopRefundApplication", refund == null ? null : obj("status", num(refund, "status")));
    }

    JsonObject shop(JsonObject x) {
        JsonObject shop = s.find("shops", "id", str(x, "shop_id"));
        return obj("id", str(shop, "id"), "name", str(shop, "name"));
    }

    JsonObject summary(JsonObject x) {
        JsonArray goods = new JsonArray();
        for (JsonObject g : s.findAll("order_goods", "order_id", str(x, "id"))) goods.add(goods(g));
        return obj("id", str(x, "id"), "order_number", str(x, "order_number"), "carreShop", shop(x), "shopOrderGoods", goods,
                "created_at", num(x, "created_at"), "order_amount", num(x, "order_amount"), "expiration_date", num(x, "expiration_date"),
                "invoice_state", num(x, "invoice_state"), "order_state", num(x, "order_state"));
    }

    JsonObject detail(JsonObject x) {
        JsonObject d = summary(x), last = null;
        for (String k : new String[]{"goods_amount", "shipping_fee", "voucher_price", "payment_code", "expiration_time", "payment_time"})
            d.addProperty(k, num(x, k));
        d.add("shopOrderExtend", obj("reciver_name", str(x, "reciver_name"), "reciver_phone", str(x, "reciver_phone"),
                "reciver_province", str(x, "reciver_province"), "reciver_address", str(x, "reciver_address"),
                "order_message", str(x, "order_message"), "shipping_code", str(x, "shipping_code")));
        for (JsonObject t : traces(str(x, "shipping_code"))) last = t;
        d.add("logistics_information", last == null ? null : obj("status", str(last, "status"), "time", time(num(last, "time"))));
        return d;
    }

    /** Moves the user's order (field order_id) from the state (-1: evaluated or closed) by the change. */
    JsonObject change(Req r, int from, java.util.function.Consumer<JsonObject> change, String refused) {
        JsonObject x = order(r);
        long st = num(x, "order_state");
        if (from >= 0 ? st != from : st != 4 && st != 6) throw new Fail(refused);
        change.accept(x);
        return ok(new JsonArray(), "操作成功");
    }

    /** 待付款, 待发货 + 待收货, 待评价 and the after-sales in progress of the user. */
    JsonObject counts(Req r) {
        int[] n = new int[7];
        for (JsonObject x : orders(uid(r))) n[(int) num(x, "order_state")]++;
        int service = 0;
        for (JsonObject f : s.findAll("refunds", "user_id", uid(r))) if (eq(f, "status", 0) || eq(f, "status", 1) || eq(f, "status", 5)) service++;
        return ok(obj("stay", n[0], "tobeshipped", n[1], "receivable", n[2], "tobeevaluated", n[3], "customerservice", service), "获取成功");
    }

    /**
     * The shop ships the paid order (stand-in for the shop's back office): it waits for receipt with the company's
     * tracking number, received automatically after RECEIVE_TIME. False when the order does not wait to be sent.
     */
    public static boolean ship(StubServer s, int orderId, String company, String code) {
        synchronized (s) {
            JsonObject x = s.find("orders", "id", orderId);
            if (x == null || !eq(x, "order_state", 1) || s.find("express_companies", "name", company) == null) return false;
            x.addProperty("order_state", 2);
            x.addProperty("shipping_company", company);
            x.addProperty("shipping_code", code);
            x.addProperty("expiration_time", now() + RECEIVE_TIME);
            s.table("express_traces").add(obj("id", s.nextId("express_traces"), "shipping_code", code, "step", 0, "status", "商家已发货，" + company + "已揽件", "time", now()));
            MessageApi.orderMessage(s, x, "已发货");
            return true;
        }
    }

    List<JsonObject> traces(String code) {
        List<JsonObject> l = code == null ? new ArrayList<>() : s.findAll("express_traces", "shipping_code", code);
        l.sort(Comparator.comparingLong(t -> num(t, "time")));
        return l;
    }

    /** The tracking of the user's order with this number: {result: {expName, number, logo, deliverystatus, list newest first}}. */
    JsonObject express(Req r, String code) {
        JsonObject x = null;
        for (JsonObject o : orders(uid(r))) if (code.equals(str(o, "shipping_code"))) x = o;
        if (x == null) throw new Fail("没有该快递单号的物流信息");
        JsonObject company = s.find("express_companies", "name", str(x, "shipping_company"));
        JsonArray list = new JsonArray();
        long step = 0;
        for (JsonObject t : traces(code)) {
            list.add(obj("time", time(num(t, "time")), "status", str(t, "status")));
            step = num(t, "step");
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
        return obj("result", obj("expName", str(company, "name"), "number", code, "logo", str(company, "logo"),
                "deliverystatus", String.valueOf(step), "list", newest));
    }

    // ---------------------------------------------------------------- evaluation

    /** Evaluates a received order: evaluate = [{order_goods_id, evaluate, evaluation_level}], pictures image_<id>[]. */
    JsonObject evaluate(Req r) {
        JsonObject x = order(r);
        if (!eq(x, "order_state", 3)) throw new Fail("订单不是待评价状态");
        JsonArray items = new JsonParser().parse(r.need("evaluate")).getAsJsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.findAll("order_goods", "order_id", str(x, "id"))) {
            JsonObject e = null;
            for (JsonElement i : items) if (eq(i.getAsJsonObject(), "order_goods_id", str(g, "id"))) e = i.getAsJsonObject();
            long level = e == null ? 0 : num(e, "evaluation_level");
            if (level < 1 || level > 5) throw new Fail("请为每件商品打分");
            JsonArray pictures = new JsonArray();
            List<String> urls = r.fields.get("image_" + str(g, "id") + "[]");
            if (urls != null) for (String u : urls) pictures.add(u);
            if (pictures.size() > 5) throw new Fail("每件商品最多5张图片");
            rows.add(obj("id", s.nextId("evaluations") + rows.size(), "order_id", x.get("id"), "order_goods_id", g.get("id"), "user_id", uid(r),
                    "evaluation_level", level, "evaluate", str(e, "evaluate"), "pictures", pictures, "created_at", now()));
        }
        s.table("evaluations").addAll(rows);
        x.addProperty("order_state", 4);
        return ok("评价成功", "评价成功");
    }

    JsonObject evaluations(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject e : s.findAll("evaluations", "order_id", str(order(r), "id"))) {
            JsonObject g = s.find("order_goods", "id", str(e, "order_goods_id"));
            a.add(obj("evaluation_level", num(e, "evaluation_level"), "evaluate", str(e, "evaluate"), "created_at", num(e, "created_at"),
                    "goods_image", str(g, "goods_image"), "goods_name", str(g, "goods_name"), "evaluating_pictures", str(e, "pictures")));
        }
        return ok(a, "获取成功");
    }

    // ---------------------------------------------------------------- after-sales

    void detailRow(JsonObject refund, String title, String content) {
        s.table("refund_details").add(obj("id", s.nextId("refund_details"), "refund_id", refund.get("id"), "title", title, "content", content, "created_at", now()));
    }

    /** Applies for an after-sale of a goods of the user's paid order; refund_money in yuan, at most the goods amount (+ postage before shipping). */
    JsonObject apply(Req r, String[] images) {
        JsonObject x = order(r), g = s.find("order_goods", "id", r.need("order_goods_id"));
        long st = num(x, "order_state");
        if (g == null || !eq(g, "order_id", str(x, "id"))) throw new Fail("订单中没有该商品");
        if (st == 0 || st == 6 || !eq(x, "invoice_state", 0)) throw new Fail("该订单不能申请售后");
        JsonObject old = s.find("refunds", "id", str(g, "refund_id"));
        if (old != null && !eq(old, "status", 2) && !eq(old, "status", 3)) throw new Fail("该商品已申请售后");
        String type = r.need("refund_type");
        if (!type.equals("1") && !(type.equals("2") && st >= 2)) throw new Fail("该订单只能申请仅退款");
        String reason = r.need("refund_reason");
        long money = new BigDecimal(r.need("refund_money")).movePointRight(2).longValue();
        long max = num(g, "goods_amount") + (st == 1 ? num(g, "shipping_fee") : 0);
        if (money > max) throw new Fail("退款金额不能超过商品金额");
        if (money <= 0 && max > 0) throw new Fail("退款金额应大于0");
        JsonArray urls = new JsonArray();
        if (images != null) for (String u : images) if (!u.trim().isEmpty()) urls.add(u.trim());
        String instruction = r.s("refund_instruction") == null ? "" : r.s("refund_instruction");
        JsonObject f = obj("id", s.nextId("refunds"), "order_goods_id", g.get("id"), "order_id", x.get("id"), "user_id", uid(r), "refund_type", type,
                "refund_money", money, "refund_reason", reason, "refund_instruction", instruction, "images", urls, "status", 0,
                "shipping_company", null, "shipping_code", null);
        s.table("refunds").add(f);
        g.add("refund_id", f.get("id"));
        detailRow(f, type.equals("1") ? "买家发起了仅退款申请" : "买家发起了退货退款申请",
                "退款原因：" + reason + "\\n退款金额：￥" + yuan(money) + "\\n退款说明：" + instruction);
        return ok("申请成功", "申请成功");
    }

    JsonObject refund(Req r, String id) { return ShopApi.own(s, r, "refunds", id, "售后申请不存在"); }

    JsonObject afterSales(Req r) {
        List<JsonObject> l = new ArrayList<>(s.findAll("refunds", "user_id", uid(r)));
        l.removeIf(f -> !eq(s.find("order_goods", "id", str(f, "order_goods_id")), "refund_id", str(f, "id"))); // 每件商品只列当前的申请
        l.sort(Comparator.comparingLong(f -> -num(f, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject f : page(l, r.s("page"))) {
            JsonObject g = s.find("order_goods", "id", str(f, "order_goods_id"));
            a.add(obj("order_goods_id", g.get("id"), "status", num(f, "status"), "carreShop", shop(s.find("orders", "id", str(g, "order_id"))), "shopOrderGoods", goods(g)));
        }
        return ok(a, "获取成功");
    }

    JsonObject afterSale(Req r) {
        JsonObject g = s.find("order_goods", "id", r.need("order_goods_id"));
        JsonObject f = refund(r, g == null ? null : str(g, "refund_id"));
        List<JsonObject> rows = s.findAll("refund_details", "refund_id", str(f, "id"));
        rows.sort(Comparator.comparingLong((JsonObject d) -> -num(d, "created_at")).thenComparingLong(d -> -num(d, "id")));
        JsonArray details = new JsonArray();
        for (JsonObject d : rows) details.add(obj("title", str(d, "title"), "content", str(d, "content"), "created_at", num(d, "created_at")));
        return ok(obj("status", num(f, "status"), "refund_type", str(f, "refund_type"), "shopOrderGoods", obj("refund_id", f.get("id")),
                "shopRefundApplicationDetails", details), "获取成功");
    }

    JsonObject cancelRefund(Req r) {
        JsonObject f = refund(r, r.need("refund_id"));
        if (!eq(f, "status", 0) && !(eq(f, "status", 1) && eq(f, "refund_type", "2"))) throw new Fail("售后申请已不能撤销");
        f.addProperty("status", 3);
        detailRow(f, "买家撤销了售后申请", "售后关闭");
        return ok(new JsonArray(), "撤销成功");
    }

    /** The buyer sends the goods back (agreed return and refund): company, tracking number and photos. */
    JsonObject refundExpress(Req r) {
        JsonObject f = refund(r, r.need("refund_id"));
        if (!eq(f, "refund_type", "2") || !eq(f, "status", 1)) throw new Fail("当前不能填写退货物流");
        String company = r.need("shipping_company"), code = r.need("shipping_code");
        f.addProperty("shipping_company", company);
        f.addProperty("shipping_code", code);
        JsonArray urls = new JsonArray();
        if (r.fields.containsKey("image[]")) for (String u : r.fields.get("image[]")) urls.add(u);
        f.add("shipping_images", urls);
        f.addProperty("status", 5);
        detailRow(f, "买家已退货", "快递公司：" + company + "\\n快递单号：" + code);
        return ok("提交成功", "提交成功");
    }

    /**
     * The shop answers an after-sale (stand-in for the shop's back office): an application is agreed (refund only:
     * refunded at once; return and refund: waiting for the goods) or refused; returned goods are received and refunded.
     * False when the after-sale waits for no answer.
     */
    public static boolean answerAfterSale(StubServer s, int refundId, boolean agree) {
        synchronized (s) {
            OrderApi a = new OrderApi(s);
            JsonObject f = s.find("refunds", "id", refundId);
            if (f == null || !eq(f, "status", 0) && !(eq(f, "status", 5) && agree)) return false;
            String money = "退款金额：￥" + yuan(num(f, "refund_money"));
            if (!agree) { f.addProperty("status", 2); a.detailRow(f, "商家拒绝了售后申请", "如有疑问请联系商家"); }
            else if (eq(f, "status", 0) && eq(f, "refund_type", "2")) { f.addProperty("status", 1); a.detailRow(f, "商家同意了退货申请", "请退回商品并填写退货物流"); }
            else { f.addProperty("status", 4); a.detailRow(f, "退款成功", money); }
            return true;
        }
    }

    // ---------------------------------------------------------------- coupons

    /** The user's coupons by is_use: 1 unused (not expired), 2 used, 3 expired; newest first. */
    List<JsonObject> coupons(Req r, String isUse) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> held = new ArrayList<>(s.findAll("user_coupons", "user_id", uid(r)));
        held.sort(Comparator.comparingLong((JsonObject u) -> -num(u, "received_at")).thenComparingLong(u -> -num(u, "id")));
        for (JsonObject uc : held) {
            JsonObject c = s.find("coupons", "id", str(uc, "coupon_id"));
            int state = eq(uc, "is_use", 2) ? 2 : num(c, "end_time") <= now() ? 3 : 1;
            if (!String.valueOf(state).equals(isUse)) continue;
            l.add(obj("id", uc.get("id"), "name", str(c, "name"), "content", num(c, "content"), "end_time", num(c, "end_time"),
                    "condition", num(c, "condition"), "is_use", state, "shopname", str(s.find("shops", "id", str(c, "shop_id")), "name"),
                    "type", num(c, "type"), "radio", num(c, "radio")));
        }
        return l;
    }

    // ---------------------------------------------------------------- addresses

    JsonObject address(Req r, String id) { return ShopApi.own(s, r, "addresses", id, "地址不存在"); }

    static Object id(JsonObject row) { return row == null ? 0 : row.get("id"); }

    static boolean none(String id) { return id == null || id.isEmpty() || id.equals("0"); }

    /**
     * Adds (row null) or edits a delivery address: a room of a community (door_id with its unit, building and
     * community; the address is their names) or another community (ids 0, the address text).
     */
    JsonObject saveAddress(Req r, JsonObject row) {
        if (row != null && eq(row, "is_house", 1)) throw new Fail("房屋地址不能修改");
        String name = r.need("name"), phone = r.s("phone"), province = r.s("province");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确手机号");
        if (province == null || province.split(",").length != 3) throw new Fail("请选择收货地址");
        JsonObject[] room = {null, null, null, null}; // 小区、楼栋、单元、房屋
        String address = r.s("address") == null ? "" : r.s("address").trim();
        if (!none(r.s("door_id"))) {
            room = new CommunityApi(s).room(r);
            address = str(room[0], "name") + str(room[1], "name") + str(room[2], "name") + str(room[3], "name");
        } else if (address.isEmpty()) throw new Fail("请输入详细地址");
        if (row == null) s.table("addresses").add(row = obj("id", s.nextId("addresses"), "user_id", uid(r), "is_house", 0, "is_default", 0));
        Object[] kv = {"name", name, "phone", phone, "province", province, "province_id", r.s("province_id"), "city_id", r.s("city_id"), "district_id", r.s("district_id"),
                "neighbourhood_id", id(room[0]), "building_id", id(room[1]), "unit_id", id(room[2]), "door_id", id(room[3]), "address", address};
        for (int i = 0; i < kv.length; i += 2) row.add((String) kv[i], StubServer.json(kv[i + 1]));
        return row;
    }
}
