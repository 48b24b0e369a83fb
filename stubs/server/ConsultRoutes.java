package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: 专家咨询 (提问、回答、选最佳答案、搜索问题), 以及共用的收藏、举报、评论与回复.
 * 表: consultations, consultReplies, collects, reports, reviews, reviewInforms, searchWords.
 */
public class ConsultRoutes {

    /** 搜索类型: 2 为咨询 */
    private static final String CONSULT_TYPE = "2";

    public static void register(Map<String, Route> routes) {
        routes.put("point/getMyPoint.do", ConsultRoutes::myPoint);
        routes.put("consultation/save.do", ConsultRoutes::save);
        routes.put("consultation/getConsultById.do", ConsultRoutes::consultById);
        routes.put("consultation/getReply.do", ConsultRoutes::replies);
        routes.put("consultation/saveReply.do", ConsultRoutes::saveReply);
        routes.put("consultation/bestAnswer.do", ConsultRoutes::bestAnswer);
        routes.put("member/inform.do", ConsultRoutes::inform);
        routes.put("review/saveReview.do", ConsultRoutes::saveReview);
        // 以下接口其他部分也用: 咨询这一类由这里答, 其余交给先注册的
        Route collect = routes.get("member/collect.do");
        routes.put("member/collect.do", (p, s) -> "consultation".equals(p.get("type")) || collect == null
                ? collect(p, s) : collect.handle(p, s));
        Route hotWords = routes.get("common/getHotWords.do");
        routes.put("common/getHotWords.do", (p, s) -> CONSULT_TYPE.equals(p.get("type")) || hotWords == null
                ? hotWords(p, s) : hotWords.handle(p, s));
        Route search = routes.get("member/search.do");
        routes.put("member/search.do", (p, s) -> CONSULT_TYPE.equals(p.get("type")) || search == null
                ? search(p, s) : search.handle(p, s));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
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
            JsonObject author = s.byId("members", num(reply, "memberId"));
            rows.add(Route.obj("id", num(reply, "id"), "memberId", num(reply, "memberId"),
                    "name", author == null ? "" : Store.memberName(author), "image", author == null ? "" : text(author, "image"),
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

    /** 收藏: 每人每个对象一次 */
    private static Object collect(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        for (JsonObject row : s.where("collects", "memberId", num(member, "id"))) {
            if (text(row, "type").equals(p.get("type")) && text(row, "objectId").equals(p.get("objectId"))) {
                return Route.fail("已经收藏过了");
            }
        }
        s.insert("collects", Route.obj("memberId", num(member, "id"), "type", p.get("type"),
                "objectId", p.integer("objectId", 0), "date", now()));
        return Route.ok();
    }

    /** 举报: type 1 帖子、2 活动、3 评选视频、4 提问、5 采访视频、6 资源库 */
    private static Object inform(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        s.insert("reports", Route.obj("memberId", num(member, "id"), "type", p.integer("type", 0),
                "objectId", p.integer("objectId", 0), "beMemberId", p.integer("beMemberId", 0),
                "content", p.get("content"), "date", now()));
        return Route.ok();
    }

    /** 评论 (replyId 0) 或回复某条评论 (rootId 为 0 时归入被回复那条的串), 并通知被评论的人 */
    private static Object saveReview(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (p.get("content").isEmpty()) {
            return Route.fail("评论内容不能为空");
        }
        int replyId = p.integer("replyId", 0);
        int rootId = p.integer("rootId", 0);
        JsonObject replied = s.byId("reviews", replyId);
        if (rootId == 0 && replied != null) {
            rootId = num(replied, "rootId") == 0 ? replyId : num(replied, "rootId");
        }
        JsonObject review = s.insert("reviews", Route.obj("memberId", num(member, "id"),
                "beMemberId", p.integer("beMemberId", 0), "type", p.integer("type", 0),
                "objectId", p.integer("objectId", 0), "replyId", replyId, "rootId", rootId,
                "tier", replyId == 0 ? 1 : 2, "content", p.get("content"), "date", now()));
        if (p.integer("beMemberId", 0) != num(member, "id")) {
            s.insert("reviewInforms", Route.obj("toMemberId", p.integer("beMemberId", 0), "memberId", num(member, "id"),
                    "reviewId", num(review, "id"), "date", text(review, "date"), "isRead", 0));
        }
        return Route.ok();
    }

    /** 热词: 搜索记录中最常搜的词, 没有记录时为回答最多的问题标题 */
    private static Object hotWords(Params p, Store s) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject word : s.where("searchWords", "type", CONSULT_TYPE)) {
            counts.merge(text(word, "keyword"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingInt(w -> -counts.get(w)));
        if (words.isEmpty()) {
            List<JsonObject> questions = new ArrayList<>(s.table("consultations"));
            questions.sort(Comparator.comparingInt(q -> -s.where("consultReplies", "consultationId", num(q, "id")).size()));
            for (JsonObject q : questions) {
                words.add(text(q, "title"));
            }
        }
        return Route.ok(words.subList(0, Math.min(8, words.size())));
    }

    /** 标题中含关键词 (不分大小写) 的问题, 最新的在前; 第一页为空时 code 0 */
    private static Object search(Params p, Store s) {
        String keyword = p.get("keyword").toLowerCase();
        if (!keyword.isEmpty() && !"null".equals(keyword) && p.integer("page", 1) <= 1) {
            s.insert("searchWords", Route.obj("type", CONSULT_TYPE, "keyword", p.get("keyword")));
        }
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject q : s.table("consultations")) {
            if (text(q, "title").toLowerCase().contains(keyword)) {
                questions.add(q);
            }
        }
        questions.sort(Comparator.comparing((JsonObject q) -> text(q, "date")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : Route.page(questions, p, 10)) {
            boolean anonymous = num(q, "isAnonymity") == 1;
            JsonObject asker = s.byId("members", num(q, "memberId"));
            rows.add(Route.obj("id", num(q, "id"), "title", text(q, "title"),
                    "name", anonymous || asker == null ? "" : Store.memberName(asker),
                    "thumbnail", "", "isAnonymity", anonymous ? 1 : 0));
        }
        if (rows.isEmpty() && p.integer("page", 1) <= 1) {
            return Route.fail("没有找到相关的问题");
        }
        return Route.ok(rows);
    }
}
