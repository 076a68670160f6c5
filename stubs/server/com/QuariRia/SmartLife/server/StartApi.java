package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.env;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * The APIs of the app's start (api.md §3 #7, 31, 36, 37, 63): the update check against the table "app_versions",
 * the session check, the home banners ("banners"), the red dots (unread rows of "messages": type 0 system/community,
 * 1 order; status 1 = read; a dot cleared by UpdateRedPoint shows again only for a newer one) and the user's rooms ("members" joined with rooms/units/buildings/communities).
 */
final class StartApi {
    final StubServer s;

    StartApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        StartApi a = new StartApi(s);
        for (JsonObject b : s.table("banners")) s.placeholder(str(b, "image")); // 轮播图
        s.zsjr("UpdateApp", a::updateApp);
        s.zsjr("CheckUserState", a::checkUserState);
        s.zsjr("GetBanners", r -> ok(s.table("banners"), "获取成功"));
        s.zsjr("GetRedPointState", a::redPoints);
        s.zsjr("GetPartListShowInHome", a::partList);
    }

    /** "1.0.2" vs "1.0.10": numeric parts compared in turn (missing or non-numeric parts count as 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    static int num(String[] p, int i) {
        return i < p.length && p[i].trim().matches("\\d{1,9}") ? Integer.parseInt(p[i].trim()) : 0;
    }

    /** A url (the package, stored on this server at first need) only when the latest version is newer than the sent one. */
    JsonObject updateApp(Req r) {
        String version = r.need("version");
        JsonObject latest = null;
        for (JsonObject v : s.table("app_versions"))
            if (latest == null || compare(str(v, "version"), str(latest, "version")) > 0) latest = v;
        if (latest == null || compare(str(latest, "version"), version) <= 0) return ok(new JsonObject(), "已是最新版本");
        if (str(latest, "url") == null) {
            String name = "SmartLife-" + str(latest, "version") + ".apk";
            latest.addProperty("url", s.store(("stand-in package " + name).getBytes(StandardCharsets.UTF_8), name));
        }
        return ok(obj("url", str(latest, "url"), "title", str(latest, "title"), "message", str(latest, "message"),
                "flag", str(latest, "flag"), "version", str(latest, "version")), "发现新版本");
    }

    /** 200 for a live session; 401 for an unknown token; 405 for a disabled user. */
    JsonObject checkUserState(Req r) {
        JsonObject u = s.userOf(r.token());
        if (u == null) throw new Fail(401, "登录已失效");
        StubServer.checkActive(u);
        return ok("正常", "正常");
    }

    /** Payload in msg: unread counts of the user's system messages (of the community, when given) and order messages. */
    JsonObject redPoints(Req r) {
        JsonObject u = r.user();
        String part = r.s("neighbourhood_id");
        String systemCleared = Objects.toString(str(u, "red_point_cleared_system"), ""), indexCleared = Objects.toString(str(u, "red_point_cleared_index"), "");
        int system = 0, shop = 0;
        boolean systemDot = false, indexDot = false;
        for (JsonObject m : s.findAll("messages", "user_id", str(u, "id"))) {
            if ("1".equals(str(m, "status"))) continue;
            String at = String.valueOf(str(m, "created_at"));
            if ("1".equals(str(m, "type"))) shop++;
            else if (part == null || part.isEmpty() || part.equals(str(m, "neighbourhood_id"))) {
                system++;
                systemDot |= at.compareTo(systemCleared) > 0;
            } else continue;
            indexDot |= at.compareTo(indexCleared) > 0;
        }
        JsonObject o = obj("system_number", String.valueOf(system), "shop_number", String.valueOf(shop),
                "system", systemDot ? "1" : "0", "index", indexDot ? "1" : "0");
        return obj("code", 200, "msg", o, "data", o);
    }

    /** The user's rooms with their community; 400 with an empty list when there are none. */
    JsonObject partList(Req r) {
        JsonObject u = s.userOf(r.token());
        JsonArray list = new JsonArray();
        if (u != null) for (JsonObject m : s.findAll("members", "user_id", str(u, "id"))) {
            JsonObject room = s.find("rooms", "id", str(m, "door_id"));
            JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
            JsonObject building = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
            JsonObject c = building == null ? null : s.find("communities", "id", str(building, "neighbourhood_id"));
            if (c == null) continue;
            list.add(obj("id", c.get("id"), "name", str(c, "name"),
                    "door_name", str(building, "name") + str(unit, "name") + str(room, "name"),
                    "door_id", room.get("id"), "unit_id", unit.get("id"), "building_id", building.get("id"),
                    "service_phone", str(c, "service_phone"), "examine_status", m.get("examine_status")));
        }
        if (list.size() == 0) return env(400, u == null ? "请先登录" : "当前用户无小区", list);
        return ok(list, "获取成功");
    }
}
