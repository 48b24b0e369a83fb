package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.now;
import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: 专家咨询 (提问、回答、选最佳答案; 搜索问题与热词由选课部分的搜索答).
 * 表: consultations, consultReplies.
 */
public class ConsultRoutes {

    public static void register(Map<String, Route> routes) {
        routes.put("point/getMyPoint.do", ConsultRoutes::myPoint);
        routes.put("consultation/save.do", ConsultRoutes::save);
        routes.put("consultation/getConsultById.do", ConsultRoutes::consultById);
        routes.put("consultation/getReply.do", ConsultRoutes::replies);
        routes.put("consultation/saveReply.do", ConsultRoutes::saveReply);
        routes.put("consultation/bestAnswer.do", ConsultRoutes::bestAnswer);
    }

    private static Object myPoint(Params p, Store s) {
        JsonObject member = s.member(p);
        return member == null ? Route.login() : Route.ok(num(member, "points"));
    }

    /** 悬赏积分在选出最佳答案时才扣, 这里只看够不够 */
    private static Object save(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (p.get("title").isEmpty() || p.get("content").isEmpty()) {
            return Route.fail("标题或者内容不能为空！");
        }
        int award = Math.max(p.integer("award", 0), 0);
        if (award > num(member, "points")) {
            return Route.fail("积分不足");
        }
        JsonObject question = s.insert("consultations", Route.obj("memberId", num(member, "id"),
                "isAnonymity", p.integer("isAnonymity", 0) == 1 ? 1 : 0, "title", p.get("title"),
                "content", p.get("content"), "phase", p.integer("phase", 1), "award", award,
                "date", now(), "isResolved", 0));
        return Route.ok(text(question, "id"));
    }

    private static Object consultById(Params p, Store s) {
        JsonObject question = s.byId("consultations", p.get("id"));
        if (question == null) {
            return Route.fail("问题不存在");
        }
        boolean anonymous = num(question, "isAnonymity") == 1;
        JsonObject asker = s.byId("members", num(question, "memberId"));
        return Route.ok(Route.obj("id", num(question, "id"), "memberId", num(question, "memberId"),
                "isAnonymity", anonymous ? 1 : 0,
                "name", anonymous || asker == null ? "" : Store.memberName(asker),
                "image", anonymous || asker == null ? "" : text(asker, "image"),
                "title", text(question, "title"), "content", text(question, "content"),
                "phase", Store.grade(num(question, "phase")), "award", num(question, "award"),
                "count", s.where("consultReplies", "consultationId", num(question, "id")).size(),
                "date", text(question, "date"), "isResolved", num(question, "isResolved")));
    }

    /** 回答: 最佳答案在前, 其余按时间 */
    private static Object replies(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : s.where("consultReplies", "consultationId", p.get("id"))) {
            rows.add(Route.obj("id", num(reply, "id"), "memberId", num(reply, "memberId"),
                    "name", s.nameOf(num(reply, "memberId")), "image", s.imageOf(num(reply, "memberId")),
                    "content", text(reply, "content"), "date", text(reply, "date"), "isBest", num(reply, "isBest")));
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -num(r, "isBest")).thenComparing(r -> text(r, "date")));
        return Route.ok(Route.page(rows, p, 10));
    }

    private static Object saveReply(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (s.byId("consultations", p.get("id")) == null) {
            return Route.fail("问题不存在");
        }
        if (p.get("content").isEmpty()) {
            return Route.fail("回答内容不能为空");
        }
        s.insert("consultReplies", Route.obj("consultationId", p.integer("id", 0), "memberId", num(member, "id"),
                "content", p.get("content"), "date", now(), "isBest", 0));
        return Route.ok();
    }

    /** 提问者选出最佳答案: 从提问者积分中扣除悬赏, 给回答者 */
    private static Object bestAnswer(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject question = s.byId("consultations", p.get("id"));
        JsonObject reply = s.byId("consultReplies", p.get("replyId"));
        if (question == null || reply == null || num(reply, "consultationId") != num(question, "id")) {
            return Route.fail("回答不存在");
        }
        if (num(question, "memberId") != num(member, "id")) {
            return Route.fail("只有提问者可以选择最佳答案");
        }
        if (num(question, "isResolved") == 1) {
            return Route.fail("已经选过最佳答案了");
        }
        int award = num(question, "award");
        if (award > num(member, "points")) {
            return Route.fail("积分不足");
        }
        member.addProperty("points", num(member, "points") - award);
        JsonObject answerer = s.byId("members", num(reply, "memberId"));
        answerer.addProperty("points", num(answerer, "points") + award);
        reply.addProperty("isBest", 1);
        question.addProperty("isResolved", 1);
        return Route.ok(String.valueOf(award));
    }
}
