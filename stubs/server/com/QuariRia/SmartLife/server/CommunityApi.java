package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.eq;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Community membership (api.md §3 #5, 6, 8-13, 17, 23, 24, 32): cities ("cities"), communities with their buildings,
 * units and rooms, and the table "members" (user_id, door_id, type 1 业主 / 2 家属 / 3 租户, examine_status 0 pending,
 * 1 approved, 3 refused; name and idcard of the application). An application is a member row in review until the
 * property office answers it (review, called by tests). Calls with a token act on the token's user.
 */
public final class CommunityApi {
    final StubServer s;

    CommunityApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        CommunityApi a = new CommunityApi(s);
        s.zsjr("GetCityList", r -> a.cities(""));
        s.zsjr("SearchCity", r -> a.cities(r.s("city_name")));
        s.zsjr("GetPartListToJoinPart", r -> a.parts(r.need("city_name"), ""));
        s.zsjr("SearchPart", r -> a.parts(r.s("city_name"), r.s("keyword")));
        s.zsjr("GetBuildingList", r -> a.children("buildings", "neighbourhood_id", r.need("neighbourhood_id")));
        s.zsjr("GetUnitList", r -> a.children("units", "building_id", r.need("building_id")));
        s.zsjr("GetRoomList", r -> a.children("rooms", "unit_id", r.need("unit_id")));
        s.zsjr("JoinPar", a::join);
        s.zsjr("GetUserRoomList", a::userRooms);
        s.zsjr("GetRoomMember", a::roomMembers);
        s.zsjr("QuitRoom", a::quit);
        s.zsjr("DeleteRoomMember", a::deleteMember);
    }

    /** The property office's answer to the pending application of the user (phone) for the room: approve or refuse. */
    public static void review(StubServer s, String phone, Object doorId, boolean approve) {
        synchronized (s) {
            JsonObject u = s.find("users", "username", phone);
            for (JsonObject m : s.findAll("members", "door_id", doorId))
                if (u != null && eq(m, "user_id", str(u, "id")) && eq(m, "examine_status", 0)) {
                    m.addProperty("examine_status", approve ? 1 : 3);
                    return;
                }
            throw new Fail("没有待审核的申请");
        }
    }

    JsonObject cities(String name) {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.table("cities"))
            if (name == null || str(c, "region_name").contains(name.trim())) list.add(obj("region_name", str(c, "region_name")));
        return ok(list, "获取成功");
    }

    /** The city's communities whose name holds the keyword; none: data null (the callers say the city has none). */
    JsonObject parts(String city, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.table("communities"))
            if ((city == null || city.isEmpty() || city.equals(str(c, "city"))) && (keyword == null || str(c, "name").contains(keyword.trim())))
                list.add(obj("id", c.get("id"), "name", str(c, "name")));
        return list.size() == 0 ? ok(null, "该城市暂无小区") : ok(list, "获取成功");
    }

    /** The rows of the table under the parent (buildings of a community, units of a building, rooms of a unit). */
    JsonObject children(String table, String parent, String id) {
        JsonArray list = new JsonArray();
        for (JsonObject r : s.findAll(table, parent, id)) list.add(obj("id", r.get("id"), "name", str(r, "name")));
        return ok(list, "获取成功");
    }

    /** The room with its unit, building and community, checked against the ids sent; throws when they don't fit. */
    JsonObject[] room(Req r) {
        JsonObject room = s.find("rooms", "id", r.need("door_id"));
        JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
        JsonObject building = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
        if (building == null || !eq(unit, "id", r.need("unit_id")) || !eq(building, "id", r.need("building_id"))
                || !eq(building, "neighbourhood_id", r.need("neighbourhood_id"))) throw new Fail("房屋信息有误");
        return new JsonObject[]{s.find("communities", "id", str(building, "neighbourhood_id")), building, unit, room};
    }

    /** The user's row of the room (any status), or null. */
    JsonObject member(Object userId, Object doorId) {
        for (JsonObject m : s.findAll("members", "door_id", doorId)) if (eq(m, "user_id", userId)) return m;
        return null;
    }

    /** The user's approved row of the room; throws when there is none. */
    JsonObject approved(JsonObject u, JsonObject room) {
        JsonObject m = member(str(u, "id"), str(room, "id"));
        if (m == null || !eq(m, "examine_status", 1)) throw new Fail("您不是该房屋的成员");
        return m;
    }

    /** An application (pending review); a refused one may be sent again. The typed phone is not part of the call. */
    JsonObject join(Req r) {
        JsonObject u = r.user();
        String name = r.need("name"), type = r.need("type");
        if (!type.matches("[123]")) throw new Fail("请选择身份");
        JsonObject room = room(r)[3], m = member(str(u, "id"), str(room, "id"));
        if (m != null && eq(m, "examine_status", 1)) throw new Fail("您已是该房屋的成员");
        if (m != null && !eq(m, "examine_status", 3)) throw new Fail("您已申请过该房屋，请等待审核");
        if (m == null) s.table("members").add(m = obj("id", s.nextId("members"), "user_id", u.get("id"), "door_id", room.get("id")));
        m.addProperty("type", Integer.parseInt(type));
        m.addProperty("examine_status", 0);
        m.addProperty("name", name);
        m.addProperty("idcard", r.s("idcard") == null ? "" : r.s("idcard").trim());
        return ok("申请小区成功！", "申请小区成功！");
    }

    /** The user's rooms (all states) with names and the count of approved members. */
    JsonObject userRooms(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : s.findAll("members", "user_id", str(r.user(), "id"))) {
            JsonObject room = s.find("rooms", "id", str(m, "door_id"));
            JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
            JsonObject building = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
            JsonObject c = building == null ? null : s.find("communities", "id", str(building, "neighbourhood_id"));
            if (c == null) continue;
            int count = 0;
            for (JsonObject o : s.findAll("members", "door_id", str(room, "id"))) if (eq(o, "examine_status", 1)) count++;
            list.add(obj("neighbourhood_id", c.get("id"), "building_id", building.get("id"), "unit_id", unit.get("id"),
                    "door_id", room.get("id"), "neighbourhood_name", str(c, "name"), "building_name", str(building, "name"),
                    "unit_name", str(unit, "name"), "door_name", str(room, "name"), "number_count", count,
                    "examine_status", m.get("examine_status")));
        }
        return ok(list, "获取成功");
    }

    /** The approved members of a room the user belongs to: the name of the application, else the account's. */
    JsonObject roomMembers(Req r) {
        JsonObject room = room(r)[3];
        approved(r.user(), room);
        JsonArray list = new JsonArray();
        for (JsonObject m : s.findAll("members", "door_id", str(room, "id"))) {
            JsonObject u = s.find("users", "id", str(m, "user_id"));
            if (u == null || !eq(m, "examine_status", 1)) continue;
            list.add(obj("user_id", u.get("id"), "username", str(u, "username"), "type", m.get("type"),
                    "user_name", str(m, "name") != null ? str(m, "name") : str(u, "name"), "head_image", str(u, "head_image")));
        }
        return ok(list, "获取成功");
    }

    JsonObject quit(Req r) {
        s.table("members").remove(approved(r.user(), room(r)[3]));
        return ok("房屋退出成功！", "房屋退出成功！");
    }

    /** Only the room's owner (业主) removes another member. */
    JsonObject deleteMember(Req r) {
        JsonObject u = r.user(), room = room(r)[3];
        if (!eq(approved(u, room), "type", 1)) throw new Fail("只有业主可以删除成员");
        JsonObject m = member(r.need("user_id"), str(room, "id"));
        if (m == null || eq(m, "user_id", str(u, "id"))) throw new Fail("该成员不在此房屋中");
        s.table("members").remove(m);
        return ok("删除成员成功！", "删除成员成功！");
    }
}
