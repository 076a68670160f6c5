package com.QuariRia.SmartLife.server;

import static com.QuariRia.SmartLife.server.StubServer.ok;
import static com.QuariRia.SmartLife.server.StubServer.str;
import static com.QuariRia.SmartLife.server.StubServer.without;

import com.QuariRia.SmartLife.server.StubServer.Fail;
import com.QuariRia.SmartLife.server.StubServer.Req;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The account APIs (api.md §3 #0-4, 14-16, 18-22, 25, 45, 46): users are rows of the table "users". Calls with a
 * token act on the token's user (their "username" field is not needed).
 */
final class AccountApi {
    final StubServer s;
    final Set<Integer> verified = new HashSet<>(); // users whose SMS code passed GetChgPhoneVerifyCodeByToken

    AccountApi(StubServer s) { this.s = s; }

    static void install(StubServer s) {
        AccountApi a = new AccountApi(s);
        s.zsjr("GetVerificationCodeForRegister", a::sendCode);
        s.zsjr("ChgPhoneVerifyCode", r -> { r.user(); return a.sendCode(r); });
        s.zsjr("RegisterByVerificationCode", a::register);
        s.zsjr("LoginByVerificationCode", a::loginByCode);
        s.zsjr("LoginByPassword", a::loginByPassword);
        s.zsjr("GetUserInfo", r -> ok(without(r.user(), "password"), "获取成功"));
        s.zsjr("ChangePassword", a::changePassword);
        s.zsjr("ChangeUserName", r -> a.set(r, "name", r.need("name")));
        s.zsjr("ChangeUserSex", r -> a.set(r, "sex", Integer.parseInt(a.check(r.need("sex"), "[12]", "性别错误"))));
        s.zsjr("ChangeUserBirth", r -> a.set(r, "birthday", a.check(r.need("birthday"), "\\d{4}/\\d{1,2}/\\d{1,2}", "生日格式错误")));
        s.zsjr("UploadFace", a::avatar);
        s.zsjr("ModifyUserIcon", a::avatar);
        s.zsjr("GetChgPhoneVerifyCode", r -> { r.user(); a.checkCode(phone(r.need("username")), r.need("verification")); return ok("验证成功", "验证成功"); });
        s.zsjr("GetChgPhoneVerifyCodeByToken", a::verifyByToken);
        s.zsjr("ChangeUserPhone", a::changePhone);
        s.zsjr("CheckUserHasValidRoom", a::checkValidRoom);
        s.zsjr("DeleteAccount", a::delete);
    }

    static String phone(String p) {
        p = p.replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new Fail("手机号格式错误");
        return p;
    }

    String check(String v, String regex, String error) {
        if (!v.matches(regex)) throw new Fail(error);
        return v;
    }

    /** Checks (and uses up) the SMS code last sent to the phone. */
    void checkCode(String phone, String code) {
        if (code == null || !code.trim().equals(s.sms.get(phone))) throw new Fail("验证码错误");
        s.sms.remove(phone);
    }

    /** A login: a new token in data.token, with the user's info. */
    JsonObject session(JsonObject u, String msg) {
        StubServer.checkActive(u);
        JsonObject d = without(u, "password");
        d.addProperty("token", s.login(u));
        return ok(d, msg);
    }

    JsonObject sendCode(Req r) {
        s.sendSms(phone(r.need("username")));
        return ok("验证码发送成功", "验证码发送成功");
    }

    JsonObject register(Req r) {
        String p = phone(r.need("username"));
        if (s.find("users", "username", p) != null) throw new Fail("该手机号已注册");
        checkCode(p, r.need("verification"));
        JsonObject u = StubServer.obj("id", s.nextId("users"), "username", p, "password", "", "name", "用户" + p.substring(7),
                "sex", 0, "birthday", "", "head_image", "", "status", 1);
        s.table("users").add(u);
        return session(u, "注册成功！");
    }

    JsonObject loginByCode(Req r) {
        String p = phone(r.need("username"));
        checkCode(p, r.need("verification"));
        JsonObject u = s.find("users", "username", p);
        if (u == null) throw new Fail("该手机号未注册");
        return session(u, "登录成功！");
    }

    JsonObject loginByPassword(Req r) {
        JsonObject u = s.find("users", "username", phone(r.need("username")));
        String pw = r.need("password");
        if (u == null || !pw.equals(str(u, "password"))) throw new Fail("账号或密码错误");
        return session(u, "登录成功！");
    }

    JsonObject changePassword(Req r) {
        JsonObject u = r.user();
        String pw = r.need("password");
        if (pw.length() < 6 || pw.length() > 20) throw new Fail("密码长度应为6-20位");
        u.addProperty("password", pw);
        return ok("修改成功", "修改成功");
    }

    JsonObject set(Req r, String field, Object value) {
        r.user().add(field, StubServer.json(value));
        return ok("修改成功！", "修改成功！");
    }

    /** The avatar: the multipart part "file" (stored, so its value is a URL here) becomes head_image. */
    JsonObject avatar(Req r) {
        JsonObject u = r.user();
        String url = r.need("file");
        if (!url.startsWith(s.url())) throw new Fail("请上传图片文件");
        u.addProperty("head_image", url);
        return ok(url, "上传成功");
    }

    JsonObject verifyByToken(Req r) {
        JsonObject u = r.user();
        checkCode(str(u, "username"), r.need("verification"));
        verified.add(u.get("id").getAsInt());
        return ok("验证成功", "验证成功");
    }

    JsonObject changePhone(Req r) {
        JsonObject u = r.user();
        String p = phone(r.need("new_username"));
        if (p.equals(str(u, "username"))) throw new Fail("新手机号与原手机号相同");
        if (s.find("users", "username", p) != null) throw new Fail("该手机号已注册");
        u.addProperty("username", p);
        return ok("手机更改成功！", "手机更改成功！");
    }

    /** Success only when the user has no approved room left. */
    JsonObject checkValidRoom(Req r) {
        if (!s.approvedRooms(r.user().get("id").getAsInt()).isEmpty()) throw new Fail("您还有未退出的房屋，请退出房屋后再进行注销");
        return ok("没有未退出的房屋", "没有未退出的房屋");
    }

    /** Needs the SMS check of GetChgPhoneVerifyCodeByToken; removes the user, their memberships and sessions. */
    JsonObject delete(Req r) {
        JsonObject u = r.user();
        int id = u.get("id").getAsInt();
        if (!verified.remove(id)) throw new Fail("请先验证手机号");
        s.table("users").remove(u);
        s.table("members").removeAll(s.findAll("members", "user_id", id));
        s.tokens.values().removeIf(v -> v == id);
        s.sockets.values().removeIf(v -> v == id);
        return ok("注销成功", "注销成功");
    }
}
