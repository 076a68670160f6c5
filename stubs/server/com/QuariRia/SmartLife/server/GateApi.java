package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.eq;
import static com.QuariRia.SmartLife.server.StubServer.now;
import static com.QuariRia.SmartLife.server.StubServer.page;
import static com.QuariRia.SmartLife.server.StubServer.obj;
import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The gate APIs (api.md §3 #26-30, 33-35, 38, 61): the door devices of a unit are its keys ("door_devices"; online 0 =
 * the device does not open), door passwords with their validity ("door_passwords": type 1 the user's own, 2 for a
 * visitor), door records ("door_records": a face record has a face_image served here), the registered faces ("faces")
 * and the SMS gateway stand-in ("visitor_sms": what it sent). The door websocket is StubServer.Door.
 */
final class GateApi {
    static final int PAGE = 5;                          // 开门记录每页条数
    static final long[] VALID = {0, 7 * 86400, 86400};  // 密码有效期（秒）：本人 7 天，访客 1 天
    final StubServer s;

    GateApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        GateApi a = new GateApi(s);
        for (JsonObject r : s.table("door_records")) s.placeholder(str(r, "face_image"));
        for (JsonObject r : s.table("faces")) s.placeholder(str(r, "face_image"));
        s.zsjr("GetOpenDoorKeys", a::keys);
        s.zsjr("GenerateVisitorPwd", r -> a.password(r, false));
        s.zsjr("UpdateOpenDoorPwd", r -> a.password(r, true));
        s.zsjr("ShareSmsToVisitor", a::shareSms);
        s.zsjr("GetVisitorLog", a::log);
        s.zsjr("LogDoorRecord", a::logDoor);
        s.zsjr("GetFaceInfo", r -> ok(a.face(r.user()), "获取成功"));
        s.zsjr("GetFaceID", a::faceId);
        s.zsjr("RegistFace", a::registFace);
        s.zsjr("DeleteFace", a::deleteFace);
    }


    /** The user's approved rooms as {door_id, unit_id, neighbourhood_id}. */
    List<JsonObject> rooms(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : s.approvedRooms(u.get("id").getAsInt())) {
            JsonObject room = s.find("rooms", "id", str(m, "door_id"));
            JsonObject unit = room == null ? null : s.find("units", "id", str(room, "unit_id"));
            JsonObject b = unit == null ? null : s.find("buildings", "id", str(unit, "building_id"));
            if (b != null) l.add(obj("door_id", str(room, "id"), "unit_id", str(unit, "id"), "neighbourhood_id", str(b, "neighbourhood_id")));
        }
        return l;
    }

    /** The user's approved room whose field has the value; none fails. */
    JsonObject room(JsonObject u, String field, String value) {
        for (JsonObject p : rooms(u)) if (eq(p, field, value)) return p;
        throw new Fail("您在该小区没有已审核通过的房屋");
    }

    /** The keys of a unit where the user has an approved room: its door devices. */
    JsonObject keys(Req r) {
        String unit = r.need("unit_id");
        room(r.user(), "unit_id", unit);
        return ok(s.findAll("door_devices", "unit_id", unit), "获取成功");
    }

    /** The valid password of the type in the community; a new one on UpdateOpenDoorPwd or when none is valid. */
    JsonObject password(Req r, boolean renew) {
        JsonObject u = r.user();
        String type = r.need("type");
        if (!type.matches("[12]")) throw new Fail("密码类型错误");
        String part = str(renew ? room(u, "door_id", r.need("door_id")) : room(u, "neighbourhood_id", r.need("neighbourhood_id")), "neighbourhood_id");
        JsonObject p = valid(u, part, type, null);
        if (p == null || renew) {
            String key;
            do key = String.format("%06d", s.rnd.nextInt(1000000)); while (p != null && key.equals(str(p, "key")));
            s.table("door_passwords").remove(p);
            s.table("door_passwords").add(p = obj("id", s.nextId("door_passwords"), "user_id", u.get("id"), "neighbourhood_id", part,
                    "type", type, "key", key, "validity_at", now() + VALID[Integer.parseInt(type)]));
        }
        return ok(obj("key", str(p, "key"), "validity_at", p.get("validity_at")), "获取成功");
    }

    /** The user's password of the type in the community that is still valid (and has the key, when given), or null. */
    JsonObject valid(JsonObject u, String part, String type, String key) {
        for (JsonObject p : s.findAll("door_passwords", "user_id", str(u, "id")))
            if (eq(p, "neighbourhood_id", part) && eq(p, "type", type) && (key == null || eq(p, "key", key))
                    && p.get("validity_at").getAsLong() > now()) return p;
        return null;
    }

    /** Sends the visitor password by SMS (recorded in visitor_sms): only a valid visitor password of the user. */
    JsonObject shareSms(Req r) {
        JsonObject u = r.user();
        String mobile = AccountApi.phone(r.need("mobile"));
        JsonObject p = valid(u, r.need("neighbourhood_id"), "2", r.need("code"));
        if (p == null) throw new Fail("访客密码无效或已过期");
        String until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.get("validity_at").getAsLong() * 1000));
        s.table("visitor_sms").add(obj("id", s.nextId("visitor_sms"), "user_id", u.get("id"), "mobile", mobile,
                "content", String.format("【%s】%s分享给您访客密码%s，有效期至%s。", r.need("content"), str(u, "name"), str(p, "key"), until)));
        return ok("验证码发送成功！", "验证码发送成功！");
    }

    /** The user's door records in the community, newest first, PAGE a page (an empty page past the end). */
    JsonObject log(Req r) {
        JsonObject u = r.user();
        String page = r.need("page");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : s.findAll("door_records", "user_id", str(u, "id"))) if (eq(d, "neighbourhood_id", r.need("neighbourhood_id"))) l.add(d);
        l.sort((a, b) -> Long.compare(b.get("operated_at").getAsLong(), a.get("operated_at").getAsLong()));
        JsonArray a = new JsonArray();
        for (JsonObject d : page(l, page, PAGE)) a.add(d);
        return ok(a, "获取成功");
    }

    /** The app's record of a door it opened with a key: door_id is the key's (device's) id. */
    JsonObject logDoor(Req r) {
        JsonObject u = r.user();
        JsonObject d = s.find("door_devices", "id", r.need("door_id"));
        if (d == null || !eq(d, "device_sn", r.need("device_sn"))) throw new Fail("门禁设备不存在");
        room(u, "unit_id", str(d, "unit_id"));
        s.table("door_records").add(obj("id", s.nextId("door_records"), "user_id", u.get("id"), "neighbourhood_id", d.get("neighbourhood_id"),
                "device_sn", str(d, "device_sn"), "position", str(d, "position"), "face_image", "", "operated_at", now()));
        return ok("记录成功", "记录成功");
    }

    /** The user's registered face; none fails. */
    JsonObject face(JsonObject u) {
        JsonObject f = s.find("faces", "user_id", str(u, "id"));
        if (f == null) throw new Fail("暂无人脸信息");
        return f;
    }

    /** The face's id and the door devices (of the user's units) that hold it. */
    JsonObject faceId(Req r) {
        JsonObject u = r.user();
        JsonArray devices = new JsonArray();
        for (JsonObject p : rooms(u)) for (JsonObject d : s.findAll("door_devices", "unit_id", str(p, "unit_id"))) devices.add(obj("id", d.get("id")));
        return ok(obj("face_id", str(face(u), "id"), "devices_ids", devices), "获取成功");
    }

    /** The photo of the multipart part "file" becomes the user's face (replacing an earlier one). */
    JsonObject registFace(Req r) {
        JsonObject u = r.user();
        String url = r.need("file");
        if (!url.startsWith(s.url())) throw new Fail("请上传人脸照片");
        if (rooms(u).isEmpty()) throw new Fail("您还没有已审核通过的房屋");
        s.table("faces").removeAll(s.findAll("faces", "user_id", str(u, "id")));
        JsonObject f = obj("id", s.nextId("faces"), "user_id", u.get("id"), "face_image", url, "updated_at", now());
        s.table("faces").add(f);
        return ok(f, "人脸上传成功！");
    }

    JsonObject deleteFace(Req r) {
        s.table("faces").remove(face(r.user()));
        return ok("删除人脸成功！", "删除人脸成功！");
    }
}
