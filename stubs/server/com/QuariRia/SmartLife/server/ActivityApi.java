package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.page;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The community activities (api.md §3 #39-44): rows of "activities" (per neighbourhood_id, with their custom fields,
 * place, times, deadline, fee and the limit "number"; graphic is HTML, sent base64) and the sign-ups of
 * "activity_signups" (custom answers; paid 0 until the payment provider's notice; cancelled 1 after a cancel).
 * A sign-up counts (is_add, enrolment, full) when it is paid and not cancelled. The times are compared with now.
 */
public final class ActivityApi {
    static final int PAGE_SIZE = 5;
    final StubServer s;

    ActivityApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        ActivityApi a = new ActivityApi(s);
        for (JsonObject act : s.table("activities")) // 封面与报名者头像
            for (JsonElement c : act.getAsJsonArray("cover")) s.placeholder(str(c.getAsJsonObject(), "value"));
        for (JsonObject u : s.table("users")) s.placeholder(str(u, "head_image"));
        s.zsjr("GetActivityList", a::list);
        s.zsjr("GetActivityDetail", r -> ok(a.detail(a.activity(r.need("activity_id")), r.user()), "获取成功"));
        s.zsjr("GetActivityJoinInfo", a::joinInfo);
        s.zsjr("JoinActivity", a::join);
        s.zsjr("ActivityProgress", a::progress);
        s.zsjr("CancelActivity", a::cancel);
    }

    /** The payment provider's notice (Alipay/UnionPay/WeChat) that the fee of this trade was paid: the sign-up counts. */
    public static void paid(StubServer s, String tradeNo) {
        synchronized (s) {
            JsonObject row = s.find("activity_signups", "trade_no", tradeNo);
            if (row == null) throw new Fail("交易不存在");
            row.addProperty("paid", 1);
        }
    }

    JsonObject activity(String id) {
        JsonObject a = s.find("activities", "id", id);
        if (a == null) throw new Fail("活动不存在");
        return a;
    }

    /** The counted sign-ups of the activity. */
    List<JsonObject> joiners(JsonObject act) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject j : s.findAll("activity_signups", "activity_id", str(act, "id")))
            if ("1".equals(str(j, "paid")) && !"1".equals(str(j, "cancelled"))) l.add(j);
        return l;
    }

    /** The user's counted sign-up of the activity, or null. */
    JsonObject signUp(JsonObject act, JsonObject user) {
        for (JsonObject j : joiners(act)) if (str(j, "user_id").equals(str(user, "id"))) return j;
        return null;
    }

    static long time(JsonObject o, String k) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, k)).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1 not started, 2 running, 3 ended. */
    static int timeStatus(JsonObject act) {
        long now = System.currentTimeMillis();
        return now < time(act, "start_time") ? 1 : now <= time(act, "end_time") ? 2 : 3;
    }

    /** The list item: the activity's own fields with the counted sign-ups and the user's state. */
    JsonObject summary(JsonObject act, JsonObject user) {
        List<JsonObject> joiners = joiners(act);
        JsonArray heads = new JsonArray();
        for (JsonObject j : joiners) heads.add(str(s.find("users", "id", str(j, "user_id")), "head_image"));
        boolean added = user != null && signUp(act, user) != null;
        return obj("id", act.get("id"), "title", str(act, "title"), "place", str(act, "place"), "cover", act.get("cover"),
                "start_time", str(act, "start_time"), "end_time", str(act, "end_time"), "type", act.get("type"),
                "enrolment", joiners.size(), "user_head_image", heads, "is_add", added ? 1 : 0, "time_status", timeStatus(act),
                "is_end", System.currentTimeMillis() > time(act, "deadline") ? 1 : 0,
                "full", joiners.size() < act.get("number").getAsInt() ? 1 : 0);
    }

    JsonObject detail(JsonObject act, JsonObject user) {
        JsonObject d = summary(act, user);
        for (String k : new String[]{"details", "number", "contacts", "contact_number", "deadline", "cost", "charge", "custom"})
            d.add(k, act.get(k));
        d.addProperty("graphic", Base64.getEncoder().encodeToString(str(act, "graphic").getBytes(StandardCharsets.UTF_8)));
        d.add("status", d.get("is_add"));
        return d;
    }

    /** A page of the neighbourhood's activities, with pages_num. */
    JsonObject list(Req r) {
        JsonObject user = r.user();
        List<JsonObject> acts = s.findAll("activities", "neighbourhood_id", r.need("neighbourhood_id"));
        JsonArray list = new JsonArray();
        for (JsonObject act : page(acts, r.s("page"), PAGE_SIZE)) list.add(summary(act, user));
        return ok(obj("pages_num", Math.max(1, (acts.size() + PAGE_SIZE - 1) / PAGE_SIZE), "list", list), "获取成功");
    }

    /** The user's counted sign-ups, each with its activity. */
    JsonObject joinInfo(Req r) {
        JsonObject user = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject act : s.table("activities")) {
            JsonObject j = signUp(act, user);
            if (j == null) continue;
            JsonObject item = summary(act, user);
            item.add("activity_id", item.remove("id"));
            item.add("id", j.get("id"));
            list.add(item);
        }
        return ok(obj("list", list), "获取成功");
    }

    /**
     * A sign-up with an answer for each custom field. Free: it counts at once. Paid: money must be the fee; the
     * sign-up waits for the provider's notice, and data holds what the chosen provider's SDK takes.
     */
    JsonObject join(Req r) {
        JsonObject user = r.user();
        JsonObject act = activity(r.need("activity_id"));
        if (!str(act, "neighbourhood_id").equals(r.need("neighbourhood_id"))) throw new Fail("该活动不属于当前小区");
        JsonObject state = summary(act, user);
        if (timeStatus(act) == 3) throw new Fail("活动已结束");
        if (state.get("is_end").getAsInt() == 1) throw new Fail("报名已截止");
        if (state.get("is_add").getAsInt() == 1) throw new Fail("您已报名该活动");
        if (state.get("full").getAsInt() == 0) throw new Fail("活动已报满");
        JsonArray answers = new JsonParser().parse(r.need("custom_value")).getAsJsonArray();
        for (JsonElement field : act.getAsJsonArray("custom")) {
            String answer = null;
            for (JsonElement a : answers) if (a.getAsJsonObject().has(field.getAsString())) answer = str(a.getAsJsonObject(), field.getAsString());
            if (answer == null || answer.trim().isEmpty()) throw new Fail("请填写" + field.getAsString());
        }
        BigDecimal cost = new BigDecimal(str(act, "cost"));
        boolean free = "1".equals(str(act, "charge")) || cost.signum() <= 0;
        String code = r.need("payment_code");
        if (!free && (!code.matches("[014]") || cost.compareTo(new BigDecimal(r.need("money"))) != 0)) throw new Fail("支付信息有误");
        JsonObject row = null; // 未付款的报名：再次下单时换一笔交易
        for (JsonObject j : s.findAll("activity_signups", "activity_id", str(act, "id")))
            if (str(j, "user_id").equals(str(user, "id")) && "0".equals(str(j, "paid")) && !"1".equals(str(j, "cancelled"))) row = j;
        if (row == null) s.table("activity_signups").add(row = obj("id", s.nextId("activity_signups"), "activity_id", act.get("id"), "user_id", user.get("id")));
        String tradeNo = "ACT" + str(row, "id") + "-" + System.nanoTime();
        row.add("custom", answers);
        row.addProperty("sign_up_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.addProperty("money", free ? "0" : cost.toPlainString());
        row.addProperty("payment_code", free ? "3" : code);
        row.addProperty("trade_no", tradeNo);
        row.addProperty("paid", free ? 1 : 0);
        if (free) return ok("报名成功！", "报名成功！");
        Object pay = code.equals("0") ? "out_trade_no=" + tradeNo + "&total_amount=" + cost.toPlainString() + "&subject=" + str(act, "title")
                : code.equals("4") ? obj("tn", tradeNo)
                : obj("partnerid", "stand-in", "prepayid", tradeNo, "package", "Sign=WXPay", "noncestr", tradeNo,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in");
        return ok(pay, "下单成功");
    }

    /** The activity with the user's sign-up: answers, sign_up_at and the sign-up id. */
    JsonObject progress(Req r) {
        JsonObject user = r.user();
        JsonObject act = activity(r.need("activity_id"));
        JsonObject j = signUp(act, user);
        if (j == null) throw new Fail("您未报名该活动");
        JsonObject d = detail(act, user);
        d.add("custom", j.get("custom"));
        d.add("sign_up_at", j.get("sign_up_at"));
        d.add("order_id", j.get("id"));
        return ok(d, "获取成功");
    }

    /** Cancels the user's sign-up before the activity starts (a paid fee goes back: refunded 1). */
    JsonObject cancel(Req r) {
        JsonObject user = r.user();
        JsonObject j = s.find("activity_signups", "id", r.need("order_id"));
        if (j == null || !str(j, "user_id").equals(str(user, "id")) || "1".equals(str(j, "cancelled"))) throw new Fail("报名不存在");
        if (timeStatus(activity(str(j, "activity_id"))) != 1) throw new Fail("活动已开始，不能取消报名");
        j.addProperty("cancelled", 1);
        if (new BigDecimal(str(j, "money")).signum() > 0 && "1".equals(str(j, "paid"))) j.addProperty("refunded", 1);
        return ok("取消活动成功！", "取消活动成功！");
    }
}
