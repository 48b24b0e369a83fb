package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: 登录、注册、短信验证码、密码、孩子账号、关联家长账号、个人资料, 以及首页和"我的"页的个人信息.
 * 表: members (家长), children (孩子账号), bindings (家长-孩子及称谓), links (关联的家长账号).
 */
public class LoginRoutes {

    /** 有新消息: 这些表中发给该家长 (toMemberId) 且 isRead 为 0 的行 */
    private static final String[] MESSAGE_TABLES = {"informs", "messages", "reviewInforms", "praiseInforms", "adoptInforms"};

    public static void register(Map<String, Route> routes) {
        routes.put("login/submit.do", LoginRoutes::login);
        routes.put("sms/authCodeSms.do", LoginRoutes::sendSms);
        routes.put("register/checkCode.do", (p, s) -> checkCode(p, s, "register"));
        routes.put("register/resetPwdCheckCode.do", (p, s) -> checkCode(p, s, "reset"));
        routes.put("register/submit.do", LoginRoutes::registerMember);
        routes.put("member/resetPassword.do", LoginRoutes::resetPassword);
        routes.put("member/changeDefaultPassword.do", LoginRoutes::changeDefaultPassword);
        routes.put("register/bindCheckCode.do", LoginRoutes::bindParent);
        routes.put("member/getSign.do", LoginRoutes::uploadSign);
        routes.put("member/updatePersonal.do", LoginRoutes::updatePersonal);
        routes.put("member/link.do", LoginRoutes::link);
        routes.put("member/getLinkedMemberList.do", LoginRoutes::linkedMembers);
        routes.put("member/changeAccount.do", LoginRoutes::changeAccount);
        routes.put("member/getBindChildList.do", LoginRoutes::boundChildren);
        routes.put("member/changeChild.do", LoginRoutes::changeChild);
        routes.put("login/getIndexInfo.do", LoginRoutes::indexInfo);
        routes.put("common/hasNewMessage.do", LoginRoutes::hasNewMessage);
        routes.put("member/homepage.do", LoginRoutes::homepage);
    }

    /** 登录名是家长手机号或孩子账号. 1 成功; 2 资料未完善; 3 孩子账号未绑定家长手机; 5 孩子账号仍用默认密码 */
    private static Object login(Params p, Store s) {
        JsonObject member = s.find("members", "phone", p.get("name"));
        if (member != null) {
            if (!Store.passwordMatches(member, p.get("password"))) {
                return Route.fail("密码错误");
            }
            return Route.code(complete(member) ? 1 : 2, "登录成功", loginData(s, member, currentChild(s, member)));
        }
        JsonObject child = s.find("children", "number", p.get("name"));
        if (child == null) {
            return Route.fail("账号不存在");
        }
        if (!Store.passwordMatches(child, p.get("password"))) {
            return Route.fail("密码错误");
        }
        JsonObject childData = Route.obj("childId", num(child, "id"), "childName", text(child, "name"),
                "childAreaId", num(child, "areaId"), "phase", num(child, "phase"));
        if (num(child, "isDefaultPassword") == 1) {
            return Route.code(5, "请修改默认密码", childData);
        }
        JsonObject binding = s.find("bindings", "childId", num(child, "id"));
        if (binding == null) {
            return Route.code(3, "请绑定家长手机号", childData);
        }
        JsonObject parent = s.byId("members", num(binding, "memberId"));
        parent.addProperty("childId", num(child, "id"));
        return Route.code(complete(parent) ? 1 : 2, "登录成功", loginData(s, parent, child));
    }

    private static boolean complete(JsonObject member) {
        return !text(member, "nickName").isEmpty() && num(member, "phase") > 0;
    }

    private static JsonObject loginData(Store s, JsonObject member, JsonObject child) {
        int memberId = num(member, "id");
        return Route.obj("memberId", memberId, "toKen", s.newToken(memberId), "name", Store.memberName(member),
                "image", text(member, "image"),
                "childId", child == null ? 0 : num(child, "id"),
                "childName", child == null ? "" : text(child, "name"),
                "childAreaId", child == null ? 0 : num(child, "areaId"),
                "phase", phase(member, child));
    }

    /** 家长选中的孩子的绑定, 没选时为第一个绑定 */
    private static JsonObject currentBinding(Store s, JsonObject member) {
        JsonObject b = binding(s, member, num(member, "childId"));
        List<JsonObject> all = s.where("bindings", "memberId", num(member, "id"));
        return b != null || all.isEmpty() ? b : all.get(0);
    }

    private static JsonObject currentChild(Store s, JsonObject member) {
        JsonObject b = currentBinding(s, member);
        return b == null ? null : s.byId("children", num(b, "childId"));
    }

    private static JsonObject binding(Store s, JsonObject member, int childId) {
        for (JsonObject b : s.where("bindings", "memberId", num(member, "id"))) {
            if (num(b, "childId") == childId) {
                return b;
            }
        }
        return null;
    }

    private static int phase(JsonObject member, JsonObject child) {
        return child == null ? num(member, "phase") : num(child, "phase");
    }

    /** type: passwordRetake 找回密码 (须已注册), bind 孩子绑定家长手机, "" 或 register 注册 (须未注册) */
    private static Object sendSms(Params p, Store s) {
        String phone = p.get("phone");
        String type = p.get("type");
        if (!phone.matches("1\\d{10}")) {
            return Route.fail("请输入正确的手机号码");
        }
        boolean registered = s.find("members", "phone", phone) != null;
        if ("passwordRetake".equals(type) && !registered) {
            return Route.fail("该手机号未注册");
        }
        if (("".equals(type) || "register".equals(type)) && registered) {
            return Route.fail("该手机号已注册");
        }
        return Route.code(1, "验证码已发送", Route.obj("code", s.newSmsCode(phone), "phone", phone));
    }

    private static Object checkCode(Params p, Store s, String purpose) {
        if (!s.checkSmsCode(p.get("phone"), p.get("code"), purpose)) {
            return Route.fail("验证码错误");
        }
        return Route.ok();
    }

    private static Object registerMember(Params p, Store s) {
        String phone = p.get("phone");
        if (s.find("members", "phone", phone) != null) {
            return Route.fail("该手机号已注册");
        }
        if (p.get("password").isEmpty() || !s.takeVerified(phone, "register")) {
            return Route.fail("请先验证手机号");
        }
        JsonObject member = newMember(s, phone, p.get("password"));
        int memberId = num(member, "id");
        return Route.code(1, "注册成功", Route.obj("memberId", memberId, "toKen", s.newToken(memberId),
                "integral", num(member, "points"), "gender", ""));
    }

    private static JsonObject newMember(Store s, String phone, String md5) {
        return s.insert("members", Route.obj("phone", phone, "md5", md5, "name", "", "nickName", "", "image", "",
                "gender", 2, "birth", "", "education", "", "signature", "", "phase", 0, "points", 0, "childId", 0));
    }

    private static Object resetPassword(Params p, Store s) {
        JsonObject member = s.find("members", "phone", p.get("phone"));
        if (member == null) {
            return Route.fail("账号不存在");
        }
        if (p.get("password").isEmpty() || !s.takeVerified(p.get("phone"), "reset")) {
            return Route.fail("请先验证手机号");
        }
        member.addProperty("md5", p.get("password"));
        return Route.ok();
    }

    private static Object changeDefaultPassword(Params p, Store s) {
        JsonObject child = s.byId("children", p.get("childId"));
        if (child == null) {
            return Route.fail("账号不存在");
        }
        if (num(child, "isDefaultPassword") != 1) {
            return Route.fail("默认密码已修改");
        }
        if (p.get("password").isEmpty()) {
            return Route.fail("密码不能为空");
        }
        child.addProperty("md5", p.get("password"));
        child.addProperty("isDefaultPassword", 0);
        return Route.ok();
    }

    /** 孩子账号绑定家长手机. 手机未注册时建一个家长账号, 密码同孩子账号. 1 家长资料完整; 2 须完善资料 */
    private static Object bindParent(Params p, Store s) {
        JsonObject child = s.byId("children", p.get("childId"));
        if (child == null) {
            return Route.fail("孩子账号不存在");
        }
        String phone = p.get("phone");
        if (!s.checkSmsCode(phone, p.get("code"), "bind")) {
            return Route.fail("验证码错误");
        }
        JsonObject member = s.find("members", "phone", phone);
        if (member == null) {
            member = newMember(s, phone, text(child, "md5"));
        }
        int memberId = num(member, "id");
        int childId = num(child, "id");
        if (binding(s, member, childId) == null) {
            s.insert("bindings", Route.obj("memberId", memberId, "childId", childId, "appellation", p.get("appellation")));
        }
        member.addProperty("childId", childId);
        return Route.code(complete(member) ? 1 : 2, "绑定成功",
                Route.obj("memberId", memberId, "toKen", s.newToken(memberId), "childId", childId));
    }

    /** 上传签名: 由桶名、有效期、路径和时间算出 */
    private static Object uploadSign(Params p, Store s) {
        long now = System.currentTimeMillis() / 1000;
        String fields = "b=" + p.get("bucketName") + "&e=" + (now + p.integer("expired", 0)) + "&n=" + p.get("once")
                + "&f=" + p.get("remotePath") + "&t=" + now;
        String sign = Base64.getEncoder().encodeToString((Store.md5(fields) + fields).getBytes(StandardCharsets.UTF_8));
        return Route.code(1, "操作成功", sign);
    }

    private static Object updatePersonal(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (!p.get("nickname").isEmpty()) {
            member.addProperty("nickName", p.get("nickname"));
        }
        for (String field : new String[]{"name", "education", "signature"}) {
            if (p.has(field)) {
                member.addProperty(field, p.get(field));
            }
        }
        String gender = p.get("gender");
        if ("1".equals(gender)) {
            member.addProperty("gender", 1);
        } else if ("0".equals(gender)) {
            member.addProperty("gender", 0);
        }
        if (!p.get("birth").isEmpty()) {
            member.addProperty("birth", p.get("birth"));
        }
        if (!p.get("url").isEmpty()) {
            member.addProperty("image", p.get("url"));
        }
        int phase = p.integer("phase", 0);
        if (phase >= 1 && phase <= Store.GRADES.length) {
            member.addProperty("phase", phase);
            JsonObject child = currentChild(s, member);
            if (child != null) {
                child.addProperty("phase", phase);
            }
        }
        return Route.ok();
    }

    private static Object link(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject other = s.find("members", "phone", p.get("phone"));
        if (other == null) {
            return Route.fail("账号不存在");
        }
        if (!Store.passwordMatches(other, p.get("password"))) {
            return Route.fail("密码错误");
        }
        int memberId = num(member, "id");
        int otherId = num(other, "id");
        if (memberId == otherId || linked(s, memberId, otherId)) {
            return Route.fail("已绑定");
        }
        s.insert("links", Route.obj("memberId", memberId, "linkedId", otherId));
        s.insert("links", Route.obj("memberId", otherId, "linkedId", memberId));
        return Route.ok();
    }

    private static boolean linked(Store s, int memberId, int otherId) {
        for (JsonObject link : s.where("links", "memberId", memberId)) {
            if (num(link, "linkedId") == otherId) {
                return true;
            }
        }
        return false;
    }

    private static Object linkedMembers(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonArray list = new JsonArray();
        for (JsonObject link : s.where("links", "memberId", num(member, "id"))) {
            JsonObject other = s.byId("members", num(link, "linkedId"));
            list.add(Route.obj("id", num(other, "id"), "name", Store.memberName(other), "image", text(other, "image")));
        }
        return Route.ok(list);
    }

    private static Object changeAccount(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int toMemberId = p.integer("toMemberId", 0);
        if (!linked(s, num(member, "id"), toMemberId)) {
            return Route.fail("该账号未关联");
        }
        JsonObject other = s.byId("members", toMemberId);
        JsonObject child = currentChild(s, other);
        return Route.ok(Route.obj("memberId", toMemberId, "token", s.newToken(toMemberId),
                "childId", child == null ? 0 : num(child, "id")));
    }

    private static Object boundChildren(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : s.where("bindings", "memberId", num(member, "id"))) {
            JsonObject child = s.byId("children", num(b, "childId"));
            list.add(Route.obj("childId", num(child, "id"), "childName", text(child, "name"),
                    "grade", Store.grade(num(child, "phase")), "clazz", text(child, "clazz"), "school", text(child, "school")));
        }
        return Route.ok(list);
    }

    private static Object changeChild(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject b = binding(s, member, p.integer("childId", 0));
        if (b == null) {
            return Route.fail("未绑定该孩子");
        }
        JsonObject child = s.byId("children", num(b, "childId"));
        member.addProperty("childId", num(child, "id"));
        return Route.ok(Route.obj("appellation", text(b, "appellation"), "childName", text(child, "name"),
                "childId", num(child, "id"), "areaId", num(child, "areaId"), "phase", num(child, "phase")));
    }

    /** 首页头部: 家长与孩子, 以及该学段必修专题的完成数 (专题下每门课的进度都到 100 才算完成) */
    private static Object indexInfo(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject b = binding(s, member, p.integer("childId", 0));
        if (b == null) {
            b = currentBinding(s, member);
        }
        JsonObject child = b == null ? null : s.byId("children", num(b, "childId"));
        int phase = phase(member, child);
        int total = 0;
        int finished = 0;
        for (JsonObject special : s.where("specials", "phase", phase)) {
            if (num(special, "isRequired") == 1) {
                total++;
                if (specialFinished(s, num(member, "id"), num(special, "id"))) {
                    finished++;
                }
            }
        }
        return Route.ok(Route.obj("name", Store.memberName(member), "appellation", b == null ? "" : text(b, "appellation"),
                "childName", child == null ? "" : text(child, "name"), "phase", phase,
                "finishCount", finished, "totalCount", total));
    }

    private static boolean specialFinished(Store s, int memberId, int specialId) {
        boolean any = false;
        for (JsonObject course : s.where("courses", "specialId", specialId)) {
            any = true;
            boolean done = false;
            for (JsonObject rate : s.where("courseRates", "courseId", num(course, "id"))) {
                done |= num(rate, "memberId") == memberId && num(rate, "percent") >= 100;
            }
            if (!done) {
                return false;
            }
        }
        return any;
    }

    private static Object hasNewMessage(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int unread = 0;
        for (String table : MESSAGE_TABLES) {
            for (JsonObject row : s.where(table, "toMemberId", num(member, "id"))) {
                if (num(row, "isRead") == 0) {
                    unread++;
                }
            }
        }
        return Route.ok(unread > 0 ? 1 : 0);
    }

    private static Object homepage(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int id = num(member, "id");
        return Route.ok(Route.obj("name", Store.memberName(member), "signature", text(member, "signature"),
                "image", text(member, "image"),
                "attention", s.where("follows", "memberId", id).size(),
                "fans", s.where("follows", "beMemberId", id).size(),
                "integral", num(member, "points"),
                "notes", s.where("notes", "memberId", id).size(),
                "posts", s.where("posts", "memberId", id).size(),
                "activities", s.where("activities", "memberId", id).size(),
                "consults", s.where("consultations", "memberId", id).size(),
                "collects", s.where("collects", "memberId", id).size(),
                "parents", s.where("electVideos", "memberId", id).size()
                        + (int) s.where("media", "memberId", id).stream().filter(m -> "share".equals(text(m, "kind"))).count()));
    }
}
