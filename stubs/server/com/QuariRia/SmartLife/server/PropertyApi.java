package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.env;
import static com.QuariRia.SmartLife.server.StubServer.eq;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.page;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * The property services (api.md §3 #47-60, 69-74) and the weather provider: bulletins of a community ("bulletins",
 * read marks in "bulletin_reads"), feedback ("advices") and repairs ("repairs") of a room, the room's monthly bills
 * ("bills": month yyyyMM, or month_offset from the current month in the seed; items [{name, money}]; order_status
 * 0 unpaid, 1 paid) and the pay orders of bills ("bill_orders": status 0 waiting for payment, 1 paid, 2 closed),
 * platform feedback ("platform_advices"), the weather of a city ("weather"). The property office's reply, its handling
 * of a repair and the payment provider's notice are the public static methods that tests call.
 */
public final class PropertyApi {
    static final int PAGE = 10;
    final StubServer s;

    PropertyApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        PropertyApi a = new PropertyApi(s);
        synchronized (s) { // seed 中账单与订单的月份相对当前月
            for (JsonObject b : s.table("bills"))
                if (b.has("month_offset")) b.addProperty("month", month(b.get("month_offset").getAsInt()));
            for (JsonObject o : s.table("bill_orders"))
                if (o.has("month_offset")) o.add("months", StubServer.json(new String[]{month(o.get("month_offset").getAsInt())}));
        }
        s.zsjr("GetCommunityBulletin", a::bulletins);
        s.zsjr("MarkCommunityBulletin", a::markRead);
        s.zsjr("AddCountCommunityBulletin", a::addCount);
        s.zsjr("UploadCommunityAdvice", r -> a.create(r, "advices", "fk_type", "fk_image", r.need("type")));
        s.zsjr("GetCommunityAdviceList", r -> a.list(r, "advices"));
        s.zsjr("GetCommunityAdviceDetail", r -> a.detail(r, "advices"));
        s.zsjr("IsUrge", r -> a.urge(r, "advices", "fk_status", "该反馈已处理"));
        s.zsjr("CancelAdvice", a::cancelAdvice);
        s.zsjr("CreateRepairs", r -> a.create(r, "repairs", "visit_time", "image", r.need("visit_time")));
        s.zsjr("GetRepairList", r -> a.list(r, "repairs"));
        s.zsjr("GetRepairDetail", r -> a.detail(r, "repairs"));
        s.zsjr("UrgeRepair", r -> a.urge(r, "repairs", "bx_status", "该报修已受理"));
        s.zsjr("CancelRepair", a::cancelRepair);
        s.zsjr("GetPartBillDetail", a::billDetail);
        s.zsjr("GetPartBillList", a::billList);
        s.zsjr("CheckPartBillStateBeforeATime", a::checkBefore);
        s.zsjr("GetPartBillToPay", a::toPay);
        s.zsjr("CheckUnPayBillList", a::checkPending);
        s.zsjr("CloseUnPayBill", a::closeOrder);
        s.zsjr("UploadPlatformAdvice", a::platformAdvice);
        s.on("GET", "weather", a::weather);
    }

    static String month(int offset) { return YearMonth.now().plusMonths(offset).format(DateTimeFormatter.ofPattern("yyyyMM")); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String yuan(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** The user of the token, who must have an approved membership of the room. */
    JsonObject member(Req r, String door) {
        JsonObject u = r.user();
        for (JsonObject m : s.approvedRooms(u.get("id").getAsInt())) if (eq(m, "door_id", door)) return u;
        throw new Fail("您不是该房屋的成员");
    }

    /** The community of a room (room → unit → building). */
    String community(String door) {
        JsonObject room = s.find("rooms", "id", door);
        JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
        JsonObject b = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
        return b == null ? null : str(b, "neighbourhood_id");
    }

    // ---------------------------------------------------------------- 公告

    /** Envelope with items and _meta (Yii2 paging) at its top level; status "1" = read by this user. */
    JsonObject bulletins(Req r) {
        JsonObject u = r.user();
        String type = r.s("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : s.findAll("bulletins", "neighbourhood_id", r.need("neighbourhood_id")))
            if (type == null || type.isEmpty() || eq(b, "type", type)) rows.add(0, b);
        JsonArray items = new JsonArray();
        for (JsonObject b : page(rows, r.need("page"), PAGE)) {
            JsonObject i = b.deepCopy();
            i.add("neighbourhood_notice_id", b.get("id"));
            i.addProperty("reading_amount", str(b, "reading_amount"));
            i.addProperty("status", read(u, str(b, "id")) ? "1" : "0");
            items.add(i);
        }
        return obj("code", 200, "msg", "获取成功", "items", items, "_meta",
                obj("totalCount", rows.size(), "pageCount", Math.max(1, (rows.size() + PAGE - 1) / PAGE), "perPage", PAGE));
    }

    boolean read(JsonObject u, String bulletin) {
        for (JsonObject m : s.findAll("bulletin_reads", "bulletin_id", bulletin)) if (eq(m, "user_id", str(u, "id"))) return true;
        return false;
    }

    JsonObject markRead(Req r) {
        JsonObject u = r.user();
        String id = r.need("neighbourhood_notice_id");
        if (s.find("bulletins", "id", id) == null) throw new Fail("公告不存在");
        if (!read(u, id)) s.table("bulletin_reads").add(obj("bulletin_id", id, "user_id", str(u, "id")));
        return ok("已读", "已读");
    }

    JsonObject addCount(Req r) {
        r.user();
        JsonObject b = s.find("bulletins", "id", r.need("id"));
        if (b == null) throw new Fail("公告不存在");
        b.addProperty("reading_amount", b.get("reading_amount").getAsInt() + 1);
        return ok("阅读数已更新", "阅读数已更新");
    }

    // ---------------------------------------------------------------- 反馈、报修

    /** A feedback (kind = its type "0"/"1") or a repair (kind = its visit time), with up to 5 uploaded images. */
    JsonObject create(Req r, String table, String kindField, String imageField, String kind) {
        String door = r.need("door_id"), content = r.need("content");
        JsonObject u = member(r, door);
        if (!r.need("neighbourhood_id").equals(community(door))) throw new Fail("小区与房屋不符");
        if (content.length() > 50) throw new Fail("内容不能超过50字");
        if (table.equals("advices") && !kind.matches("[01]")) throw new Fail("反馈类型错误");
        JsonArray images = new JsonArray();
        List<String> files = r.fields.get("image[]");
        if (files != null) for (String f : files) if (f.startsWith(s.url())) images.add(f);
        if (images.size() > 5) throw new Fail("最多上传5张图片");
        JsonObject row = obj("id", s.nextId(table), "user_id", u.get("id"), "door_id", door, "neighbourhood_id", community(door),
                "content", content, kindField, kind, imageField, images, "is_urge", "0", "created_at", now());
        if (table.equals("advices")) {
            row.addProperty("fk_status", "0");
            row.addProperty("message_time", "1970-01-01 08:00:00");
        } else row.addProperty("bx_status", "0");
        s.table(table).add(row);
        return ok(row.get("id"), "提交成功");
    }

    /** The room's rows, newest first, in msg; an empty page is answered 400 (the screens then show their empty view). */
    JsonObject list(Req r, String table) {
        String door = r.need("door_id");
        member(r, door);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.findAll(table, "door_id", door)) rows.add(0, a);
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, r.need("page"), PAGE)) out.add(a);
        if (out.size() == 0) throw new Fail("暂无数据");
        return obj("code", 200, "msg", out, "data", out);
    }

    /** A row of a room that the user is an approved member of. */
    JsonObject row(Req r, String table) {
        JsonObject a = s.find(table, "id", r.need("id"));
        if (a == null) throw new Fail("记录不存在");
        member(r, str(a, "door_id"));
        return a;
    }

    JsonObject detail(Req r, String table) {
        JsonObject a = row(r, table);
        return obj("code", 200, "msg", a, "data", a);
    }

    /** Urging needs the row still waiting (status 0) and not urged yet. */
    JsonObject urge(Req r, String table, String status, String handled) {
        JsonObject a = row(r, table);
        if (!eq(a, status, 0)) throw new Fail(handled);
        if (eq(a, "is_urge", 1)) throw new Fail("已催促过");
        a.addProperty("is_urge", "1");
        return ok("催促成功", "催促成功");
    }

    JsonObject cancelAdvice(Req r) {
        JsonObject a = row(r, "advices");
        if (!eq(a, "fk_status", 0)) throw new Fail("该反馈已处理");
        a.addProperty("fk_status", "2");
        return ok("取消成功", "取消成功");
    }

    /** A cancelled repair leaves the list; a finished one can't be cancelled. */
    JsonObject cancelRepair(Req r) {
        JsonObject a = row(r, "repairs");
        if (eq(a, "bx_status", 2)) throw new Fail("该报修已完成");
        s.table("repairs").remove(a);
        return ok("取消成功", "取消成功");
    }

    /** The property office answers a feedback (it then counts as answered). */
    public static void replyAdvice(StubServer s, int id, String message) {
        synchronized (s) {
            JsonObject a = s.find("advices", "id", id);
            JsonObject c = s.find("communities", "id", str(a, "neighbourhood_id"));
            a.addProperty("fk_status", "1");
            a.addProperty("message", message);
            a.addProperty("message_time", now());
            a.addProperty("property_brand_name", str(c, "name") + "物业服务中心");
            a.addProperty("property_brand_image", "");
        }
    }

    /** The property office handles a repair: 1 accepted, 2 finished. */
    public static void handleRepair(StubServer s, int id, int status) {
        synchronized (s) { s.find("repairs", "id", id).addProperty("bx_status", String.valueOf(status)); }
    }

    // ---------------------------------------------------------------- 账单与支付

    static BigDecimal sum(JsonObject bill) {
        BigDecimal v = BigDecimal.ZERO;
        for (JsonElement i : bill.getAsJsonArray("items")) v = v.add(new BigDecimal(str(i.getAsJsonObject(), "money")));
        return v;
    }

    static boolean paid(JsonObject bill) { return eq(bill, "order_status", 1); }

    static BigDecimal unpaid(JsonObject bill) { return paid(bill) ? BigDecimal.ZERO : sum(bill); }

    /** The room's bills, newest month first. */
    List<JsonObject> bills(String door) {
        List<JsonObject> l = new ArrayList<>(s.findAll("bills", "door_id", door));
        l.sort((a, b) -> str(b, "month").compareTo(str(a, "month")));
        return l;
    }

    JsonObject billDetail(Req r) {
        String door = r.need("door_id"), m = r.need("month");
        member(r, door);
        JsonObject bill = null;
        BigDecimal outstanding = BigDecimal.ZERO;
        for (JsonObject b : bills(door)) {
            outstanding = outstanding.add(unpaid(b));
            if (eq(b, "month", m)) bill = b;
        }
        if (bill == null) throw new Fail("暂无该月账单");
        JsonObject o = obj("outstanding", yuan(outstanding), "unpaid", yuan(unpaid(bill)), "sum", yuan(sum(bill)),
                "order_status", str(bill, "order_status"));
        int n = 0;
        for (JsonElement e : bill.getAsJsonArray("items")) o.add(String.valueOf(++n), obj("property_cost_type_id",
                str(e.getAsJsonObject(), "name"), "money", str(e.getAsJsonObject(), "money"), "order_status", str(bill, "order_status")));
        return obj("code", 200, "msg", o, "data", o);
    }

    /** 12 months a page: {"YYYY": {"MM": {order_status, unpaid, sum}}}, newest first; {} after the last. */
    JsonObject billList(Req r) {
        String door = r.need("door_id");
        member(r, door);
        JsonObject o = new JsonObject();
        for (JsonObject b : page(bills(door), r.need("page"), 12)) {
            String m = str(b, "month");
            if (!o.has(m.substring(0, 4))) o.add(m.substring(0, 4), new JsonObject());
            o.getAsJsonObject(m.substring(0, 4)).add(m.substring(4), obj("order_status", str(b, "order_status"),
                    "unpaid", yuan(unpaid(b)), "sum", yuan(sum(b))));
        }
        return obj("code", 200, "msg", o, "data", o);
    }

    /** A waiting order of the room: 410 with its payment (the user's own) or 420 (another member's); null when none. */
    JsonObject pending(JsonObject u, String door) {
        for (JsonObject o : s.findAll("bill_orders", "door_id", door)) {
            if (!eq(o, "status", 0)) continue;
            if (!eq(o, "user_id", str(u, "id"))) return env(420, "有其他用户在操作订单，您暂时无权操作！", null);
            return obj("code", 410, "msg", "您有未完成支付的物业账单订单", "data", payment(o),
                    "money", str(o, "money"), "payment_code", str(o, "payment_code"));
        }
        return null;
    }

    JsonObject checkPending(Req r) {
        String door = r.need("door_id");
        JsonObject p = pending(member(r, door), door);
        return p != null ? p : ok("没有未支付的订单", "没有未支付的订单");
    }

    /** 200 when no month before the given one is unpaid (and no order is waiting). */
    JsonObject checkBefore(Req r) {
        String door = r.need("door_id"), m = r.need("month");
        JsonObject p = pending(member(r, door), door);
        if (p != null) return p;
        for (JsonObject b : bills(door))
            if (!paid(b) && str(b, "month").compareTo(m) < 0) throw new Fail("之前月份仍有未缴账单");
        return ok("可以缴费", "可以缴费");
    }

    /** An order of unpaid months that must run on from the earliest unpaid month; answered with the provider's payment data. */
    JsonObject toPay(Req r) {
        String door = r.need("door_id"), code = r.need("payment_code");
        JsonObject u = member(r, door);
        JsonObject p = pending(u, door);
        if (p != null) return p;
        List<String> months = r.fields.get("month[]");
        if (months == null || months.isEmpty()) throw new Fail("请选择缴费月份");
        TreeSet<String> want = new TreeSet<>(months);
        BigDecimal money = BigDecimal.ZERO;
        for (String m : want) {
            JsonObject b = null;
            for (JsonObject x : bills(door)) if (eq(x, "month", m)) b = x;
            if (b == null || paid(b)) throw new Fail("账单不存在或已缴清");
            money = money.add(sum(b));
        }
        for (JsonObject b : bills(door))
            if (!paid(b) && str(b, "month").compareTo(want.last()) < 0 && !want.contains(str(b, "month")))
                throw new Fail("需从最早未交月份开始并连续缴费");
        if (!code.matches("[014]")) throw new Fail("不支持的支付方式");
        int id = s.nextId("bill_orders");
        JsonObject o = obj("id", id, "trade_no", "PB" + id, "door_id", door, "user_id", u.get("id"),
                "months", StubServer.json(new ArrayList<>(want)), "money", yuan(money), "payment_code", code, "status", 0);
        s.table("bill_orders").add(o);
        return obj("code", 200, "msg", "下单成功", "data", payment(o), "money", yuan(money), "payment_code", code);
    }

    /** What the app hands to the provider's SDK: Alipay an order string, UnionPay {tn}, WeChat the PayReq fields. */
    static Object payment(JsonObject o) {
        String trade = str(o, "trade_no");
        switch (str(o, "payment_code")) {
            case "0": return "out_trade_no=" + trade + "&total_amount=" + str(o, "money") + "&subject=物业费";
            case "4": return obj("tn", trade);
            default: return obj("partnerid", "1900000109", "prepayid", trade, "package", "Sign=WXPay",
                    "noncestr", trade, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", trade);
        }
    }

    JsonObject closeOrder(Req r) {
        String door = r.need("door_id");
        JsonObject u = member(r, door);
        for (JsonObject o : s.findAll("bill_orders", "door_id", door))
            if (eq(o, "status", 0) && eq(o, "user_id", str(u, "id"))) {
                o.addProperty("status", 2);
                return ok("订单已取消", "订单已取消");
            }
        throw new Fail("没有未支付的订单");
    }

    /** The payment provider's notice that the room's waiting order was paid: the order and its months become paid. */
    public static void payNotice(StubServer s, int door) {
        synchronized (s) {
            for (JsonObject o : s.findAll("bill_orders", "door_id", door))
                if (eq(o, "status", 0)) {
                    o.addProperty("status", 1);
                    for (JsonElement m : o.getAsJsonArray("months"))
                        for (JsonObject b : s.findAll("bills", "door_id", door))
                            if (eq(b, "month", m.getAsString())) b.addProperty("order_status", 1);
                    return;
                }
            throw new IllegalStateException("no waiting order for room " + door);
        }
    }

    // ---------------------------------------------------------------- 平台意见、天气

    JsonObject platformAdvice(Req r) {
        JsonObject u = r.user();
        String content = r.need("content");
        if (content.length() > 200) throw new Fail("内容不能超过200字");
        s.table("platform_advices").add(obj("id", s.nextId("platform_advices"), "user_id", u.get("id"), "content", content, "created_at", now()));
        return ok("提交成功", "提交成功");
    }

    /** The weather provider: GET weather?city= answers data {Weather, Temperature, WindDirection, WindPower}. */
    JsonObject weather(Req r) {
        JsonObject w = s.find("weather", "city", r.need("city"));
        if (w == null) throw new Fail(404, "没有该城市的天气");
        return ok(StubServer.without(w, "city"), "获取成功");
    }
}
