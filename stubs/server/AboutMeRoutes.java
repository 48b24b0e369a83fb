package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: "我的"页的个人资料、关注与粉丝、关联家长与绑定孩子的解除、我的成绩、我的笔记与采集笔记、意见反馈.
 * 表: follows (memberId 关注 beMemberId), examScores (家长在专题考试的最好成绩), courseRates (课程进度),
 * notes, noteAdopts (memberId 采集了 noteId), praises (type note 为笔记的赞), feedbacks.
 */
public class AboutMeRoutes {

    /** 专题考试及格分 */
    private static final int PASS_SCORE = 80;

    public static void register(Map<String, Route> routes) {
        routes.put("member/personal.do", AboutMeRoutes::personal);
        routes.put("member/myFansOrConcern.do", AboutMeRoutes::fansOrConcern);
        routes.put("member/cancelLink.do", AboutMeRoutes::cancelLink);
        routes.put("member/bindChild.do", AboutMeRoutes::bindChild);
        routes.put("member/cancelBind.do", AboutMeRoutes::cancelBind);
        routes.put("special/getMySpecial.do", AboutMeRoutes::mySpecials);
        routes.put("member/myNote.do", (p, s) -> notes(p, s, false));
        routes.put("member/myAdopt.do", (p, s) -> notes(p, s, true));
        routes.put("common/feedback.do", AboutMeRoutes::feedback);
    }

    private static String gender(JsonObject member) {
        switch (num(member, "gender")) {
            case 1:
                return "男";
            case 0:
                return "女";
            default:
                return "";
        }
    }

    private static Object personal(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        return Route.ok(Route.obj("memberId", num(m, "id"), "image", text(m, "image"), "nickName", text(m, "nickName"),
                "name", text(m, "name"), "gender", gender(m), "birth", text(m, "birth"), "phone", text(m, "phone"),
                "signature", text(m, "signature"), "education", text(m, "education"), "phase", num(m, "phase"),
                "integral", num(m, "points")));
    }

    /** type 1: memberId 关注的人; type 0: 关注 memberId 的人 */
    private static Object fansOrConcern(Params p, Store s) {
        boolean concern = "1".equals(p.get("type"));
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject f : s.where("follows", concern ? "memberId" : "beMemberId", p.get("memberId"))) {
            people.add(s.byId("members", num(f, concern ? "beMemberId" : "memberId")));
        }
        JsonArray content = new JsonArray();
        for (JsonObject m : Route.page(people, p, 10)) {
            content.add(Route.obj("memberId", num(m, "id"), "name", Store.memberName(m), "image", text(m, "image"),
                    "gender", gender(m), "signature", text(m, "signature")));
        }
        return Route.ok(Route.obj("total", people.size(), "content", content));
    }

    private static Object cancelLink(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        String other = p.get("beMemberId");
        s.table("links").removeIf(l -> text(l, "memberId").equals(text(m, "id")) && text(l, "linkedId").equals(other)
                || text(l, "memberId").equals(other) && text(l, "linkedId").equals(text(m, "id")));
        return Route.ok();
    }

    private static Object bindChild(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        JsonObject child = s.find("children", "number", p.get("number"));
        if (child == null || !Store.passwordMatches(child, p.get("password"))) {
            return Route.fail("用户或密码不正确");
        }
        for (JsonObject b : s.where("bindings", "memberId", num(m, "id"))) {
            if (num(b, "childId") == num(child, "id")) {
                return Route.fail("已绑定");
            }
        }
        s.insert("bindings", Route.obj("memberId", num(m, "id"), "childId", num(child, "id"),
                "appellation", p.get("appellation")));
        return Route.ok();
    }

    private static Object cancelBind(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        s.table("bindings").removeIf(b -> num(b, "memberId") == num(m, "id") && text(b, "childId").equals(p.get("childId")));
        if (text(m, "childId").equals(p.get("childId"))) {
            m.addProperty("childId", 0);
        }
        return Route.ok();
    }

    /**
     * 该学段各专题: code 1 考试及格, 2 未及格 (可重考), 3 课程都已学完 (可考试), 4 未学完; score 为最好成绩.
     * 全部专题都考过时按平均分 (code 1), 否则按及格专题的比例 (code 2).
     */
    private static Object mySpecials(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        int memberId = num(m, "id");
        JsonArray list = new JsonArray();
        int scored = 0;
        int sum = 0;
        int passed = 0;
        List<JsonObject> specials = s.where("specials", "phase", p.get("phase"));
        for (JsonObject special : specials) {
            int specialId = num(special, "id");
            JsonObject score = null;
            for (JsonObject e : s.where("examScores", "specialId", specialId)) {
                if (num(e, "memberId") == memberId) {
                    score = e;
                }
            }
            int code;
            if (score != null) {
                scored++;
                sum += num(score, "score");
                code = num(score, "score") >= PASS_SCORE ? 1 : 2;
                passed += code == 1 ? 1 : 0;
            } else {
                code = coursesDone(s, memberId, specialId) ? 3 : 4;
            }
            list.add(Route.obj("id", specialId, "name", text(special, "specialName"), "code", code,
                    "score", score == null ? 0 : num(score, "score")));
        }
        boolean allScored = !specials.isEmpty() && scored == specials.size();
        int number = allScored ? sum / scored : specials.isEmpty() ? 0 : passed * 100 / specials.size();
        return Route.ok(Route.obj("code", allScored ? 1 : 2, "number", number, "specialList", list));
    }

    private static boolean coursesDone(Store s, int memberId, int specialId) {
        List<JsonObject> courses = s.where("courses", "specialId", specialId);
        for (JsonObject course : courses) {
            boolean done = false;
            for (JsonObject rate : s.where("courseRates", "courseId", num(course, "id"))) {
                done |= num(rate, "memberId") == memberId && num(rate, "percent") >= 100;
            }
            if (!done) {
                return false;
            }
        }
        return !courses.isEmpty();
    }

    /** 自己的笔记, 或 (adopted) 自己采集的别人的笔记, 新的在前 */
    private static Object notes(Params p, Store s, boolean adopted) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        List<JsonObject> notes = new ArrayList<>();
        if (adopted) {
            for (JsonObject a : s.where("noteAdopts", "memberId", num(m, "id"))) {
                notes.add(s.byId("notes", num(a, "noteId")));
            }
        } else {
            notes.addAll(s.where("notes", "memberId", num(m, "id")));
        }
        notes.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));
        JsonArray content = new JsonArray();
        for (JsonObject n : Route.page(notes, p, 10)) {
            JsonObject author = s.byId("members", num(n, "memberId"));
            JsonObject course = s.byId("courses", num(n, "courseId"));
            int praises = 0;
            for (JsonObject praise : s.where("praises", "objectId", num(n, "id"))) {
                praises += "note".equals(text(praise, "type")) ? 1 : 0;
            }
            content.add(Route.obj("noteId", num(n, "id"), "memberId", num(author, "id"), "image", text(author, "image"),
                    "userName", Store.memberName(author), "content", text(n, "content"), "date", text(n, "date"),
                    "courseName", course == null ? "" : text(course, "courseName"),
                    "adoptNum", s.where("noteAdopts", "noteId", num(n, "id")).size(), "priaseNum", praises));
        }
        return Route.ok(Route.obj("total", notes.size(), "content", content));
    }

    private static Object feedback(Params p, Store s) {
        JsonObject m = s.member(p);
        if (m == null) {
            return Route.login();
        }
        if (p.get("content").isEmpty()) {
            return Route.fail("内容不能为空");
        }
        s.insert("feedbacks", Route.obj("memberId", num(m, "id"), "type", p.get("type"), "content", p.get("content"),
                "date", Store.now()));
        return Route.ok();
    }
}
