package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages (api.md §3 #62, 64-67; §1 #25-27): rows of the table "messages", each for one user: type 0 = a
 * community notice (neighbourhood_id, door_id; null door = the whole community), 1 = an order message (order_id,
 * goods_image); name (title), subheading, content, property_brand_name, created_at "yyyy-MM-dd HH:mm:ss", status
 * 1 = read. The red dots (GetRedPointState, StartApi) count the unread ones.
 */
final class MessageApi {
    static final int PAGE = 10;
    final StubServer s;

    MessageApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        MessageApi a = new MessageApi(s);
        s.zsjr("GetSystemMsg", a::systemMsg);
        s.zsjr("GetMSGDetail", r -> inMsg(a.own(r, null)));
        s.zsjr("UpdateStatus", r -> { a.own(r, null).addProperty("status", 1); return ok("已读", "已读"); });
        s.zsjr("AlterAllState", a::readAll);
        s.zsjr("UpdateRedPoint", a::updateRedPoint);
        s.on("GET", "v2/message-notification/new-mess-list", r -> ok(a.page(r, a.notices(r, 0)), "获取成功"));
        s.on("GET", "v2/activity/shop-order-goods/mess-list", r -> ok(a.page(r, a.notices(r, 1)), "获取成功"));
        s.on("POST", "v2/activity/shop-order-goods/del-mess-status", a::delete);
    }

    /** The property endpoints carry their payload in msg (and data). */
    static JsonObject inMsg(Object payload) { return obj("code", 200, "msg", payload, "data", payload); }

    /** The user's messages of the type (newest first); community notices of the given community and door only. */
    List<JsonObject> notices(Req r, int type) {
        String user = str(r.user(), "id"), part = r.s("neighbourhood_id"), door = r.s("door_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : s.findAll("messages", "user_id", user)) {
            if (!String.valueOf(type).equals(str(m, "type"))) continue;
            if (type == 0 && part != null && !part.isEmpty() && !part.equals(str(m, "neighbourhood_id"))) continue;
            if (type == 0 && door != null && !door.isEmpty() && str(m, "door_id") != null && !door.equals(str(m, "door_id"))) continue;
            l.add(m);
        }
        l.sort((x, y) -> String.valueOf(str(y, "created_at")).compareTo(String.valueOf(str(x, "created_at"))));
        return l;
    }

    /** The rows of the page (form/query field "page", from 1), for the v2 lists with created_at in unix seconds. */
    JsonArray page(Req r, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject m : StubServer.page(rows, r.s("page"), PAGE)) {
            JsonObject o = m.deepCopy();
            o.addProperty("title", str(m, "name"));
            o.addProperty("created_at", seconds(str(m, "created_at")));
            a.add(o);
        }
        return a;
    }

    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Legacy list: the community's notices with the room they concern (current_housing). */
    JsonObject systemMsg(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject m : StubServer.page(notices(r, 0), r.s("page"), PAGE)) {
            JsonObject o = m.deepCopy();
            JsonObject room = s.find("rooms", "id", str(m, "door_id"));
            JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
            JsonObject building = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
            JsonObject c = s.find("communities", "id", str(m, "neighbourhood_id"));
            o.addProperty("current_housing", (c == null ? "" : str(c, "name"))
                    + (building == null ? "" : " " + str(building, "name") + str(unit, "name") + str(room, "name")));
            a.add(o);
        }
        return inMsg(a);
    }

    /** The user's message with the request's id (of the type, when given); another's or none fails. */
    JsonObject own(Req r, String type) {
        JsonObject m = s.find("messages", "id", r.need("id"));
        if (m == null || !str(m, "user_id").equals(str(r.user(), "id")) || type != null && !type.equals(str(m, "type")))
            throw new Fail("消息不存在");
        return m;
    }

    JsonObject readAll(Req r) {
        String type = r.need("type");
        if (!type.matches("[01]")) throw new Fail("类型错误");
        for (JsonObject m : s.findAll("messages", "user_id", str(r.user(), "id")))
            if (type.equals(str(m, "type"))) m.addProperty("status", 1);
        return ok("全部已读", "全部已读");
    }

    /** Clears the user's dot (system or index): it shows again only for an unread message newer than this. */
    JsonObject updateRedPoint(Req r) {
        JsonObject u = r.user();
        String type = r.need("type");
        if (!type.matches("system|index")) throw new Fail("类型错误");
        u.addProperty("red_point_cleared_" + type, PropertyApi.now());
        return ok("已更新", "已更新");
    }

    /** The order message that the backend sends the buyer when the order's state changes: title "订单" + what. */
    static void orderMessage(StubServer s, JsonObject order, String what) {
        List<JsonObject> goods = s.findAll("order_goods", "order_id", str(order, "id"));
        JsonObject g = goods.isEmpty() ? new JsonObject() : goods.get(0);
        s.table("messages").add(obj("id", s.nextId("messages"), "user_id", order.get("user_id"), "type", 1,
                "order_id", str(order, "id"), "name", "订单" + what, "content", "您购买的" + str(g, "goods_name") + what,
                "goods_image", str(g, "goods_image"), "created_at", PropertyApi.now(), "status", 0));
    }

    /** Deletes the user's order message; data = the ids deleted. */
    JsonObject delete(Req r) {
        JsonObject m = own(r, "1");
        s.table("messages").remove(m);
        JsonArray ids = new JsonArray();
        ids.add(str(m, "id"));
        return ok(ids, "删除成功");
    }
}
