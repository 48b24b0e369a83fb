package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: 首页五个标签初次显示时载入的列表 (轮播、智能推荐、家长排行、话题圈、专家咨询).
 * 表: ads, specials, courses, posts, postCategories, praises, reviews, consultations, consultReplies.
 */
public class TabRoutes {

    public static void register(Map<String, Route> routes) {
        routes.put("ad/getAd.do", TabRoutes::ads);
        routes.put("course/recommend.do", TabRoutes::recommend);
        routes.put("member/parentsRank.do", TabRoutes::parentsRank);
        routes.put("post/getCategoryList.do", (p, s) -> Route.ok(s.table("postCategories")));
        routes.put("post/getTopList.do", TabRoutes::hotPosts);
        routes.put("post/getPostList.do", TabRoutes::posts);
        routes.put("consultation/getTopConsultList.do", TabRoutes::topConsults);
        routes.put("consultation/getConsultList.do", TabRoutes::consults);
    }

    private static Object ads(Params p, Store s) {
        List<JsonObject> ads = s.table("ads");
        return Route.ok(Route.obj("total", ads.size(), "content", ads));
    }

    /** 智能推荐: 家长当前孩子学段的课程在前, 其余按播放数 */
    private static Object recommend(Params p, Store s) {
        JsonObject member = s.byId("members", p.get("memberId"));
        JsonObject child = member == null ? null : s.byId("children", num(member, "childId"));
        int phase = child != null ? num(child, "phase") : member != null ? num(member, "phase") : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : s.table("courses")) {
            JsonObject special = s.byId("specials", num(course, "specialId"));
            rows.add(Route.obj("courseId", num(course, "id"), "specialId", num(course, "specialId"),
                    "courseName", text(course, "courseName"), "thumbnail", text(course, "thumbnail"),
                    "totalPlayNum", num(course, "totalPlayNum"),
                    "reviewNum", s.where("notes", "courseId", num(course, "id")).size(),
                    "ownPhase", special != null && num(special, "phase") == phase ? 1 : 0));
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -num(r, "ownPhase"))
                .thenComparingInt(r -> -num(r, "totalPlayNum")).thenComparingInt(r -> num(r, "courseId")));
        for (JsonObject r : rows) {
            r.remove("ownPhase");
        }
        return Route.ok(Route.page(rows, p, 4));
    }

    /** 首页家长排行 (type=homePage): 按积分 */
    private static Object parentsRank(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        if (!"homePage".equals(p.get("type"))) {
            System.err.println("[stand-in] unknown member/parentsRank.do type=" + p.get("type"));
            return Route.fail("未知接口");
        }
        List<JsonObject> members = new ArrayList<>(s.table("members"));
        members.sort(Comparator.comparingInt((JsonObject m) -> -num(m, "points")).thenComparingInt(m -> num(m, "id")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Route.page(members, p, 5)) {
            int gender = num(m, "gender");
            rows.add(Route.obj("id", num(m, "id"), "name", Store.memberName(m), "image", text(m, "image"),
                    "signature", text(m, "signature"), "gender", gender == 1 ? "男" : gender == 0 ? "女" : "",
                    "amount", num(m, "points"), "rankPraise", s.where("praises", "beMemberId", num(m, "id")).size()));
        }
        return Route.ok(Route.obj("count", members.size(), "members", rows));
    }

    /** 话题, 最新 (按日期) 或最热 (赞、回复、浏览数之和) */
    private static List<JsonObject> topics(Store s, String categoryId, boolean hot, String viewerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : s.table("posts")) {
            if (categoryId.isEmpty() || categoryId.equals(text(post, "categoryId"))) {
                rows.add(CommunityRoutes.topic(s, post, viewerId));
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> text(r, "date")).reversed();
        rows.sort(hot ? Comparator.comparingInt((JsonObject r) -> -(num(r, "praiseSum") + num(r, "replySum") + num(r, "viewSum")))
                .thenComparing(newest) : newest);
        return rows;
    }

    private static Object hotPosts(Params p, Store s) {
        List<JsonObject> rows = topics(s, "", true, "");
        return Route.ok(rows.subList(0, Math.min(Math.max(p.integer("count", 2), 0), rows.size())));
    }

    private static Object posts(Params p, Store s) {
        return Route.ok(Route.page(topics(s, p.get("categoryId"), "2".equals(p.get("sortType")), p.get("memberId")), p, 10));
    }

    private static JsonObject consult(Store s, JsonObject question) {
        boolean anonymous = num(question, "isAnonymity") == 1;
        JsonObject asker = s.byId("members", num(question, "memberId"));
        return Route.obj("id", num(question, "id"), "memberId", num(question, "memberId"),
                "isAnonymity", anonymous ? 1 : 0,
                "name", anonymous || asker == null ? "" : Store.memberName(asker),
                "image", anonymous || asker == null ? "" : text(asker, "image"),
                "title", text(question, "title"), "content", text(question, "content"),
                "phase", Store.grade(num(question, "phase")), "award", num(question, "award"),
                "count", s.where("consultReplies", "consultationId", num(question, "id")).size(),
                "date", text(question, "date"));
    }

    /** 咨询, 最新 (按日期) 或最热 (按回答数) */
    private static List<JsonObject> consultRows(Store s, String phase, String isAnswered, boolean hot) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject question : s.table("consultations")) {
            JsonObject row = consult(s, question);
            boolean answered = num(row, "count") > 0;
            if ((phase.isEmpty() || phase.equals(text(question, "phase")))
                    && (isAnswered.isEmpty() || answered == "1".equals(isAnswered))) {
                rows.add(row);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> text(r, "date")).reversed();
        rows.sort(hot ? Comparator.comparingInt((JsonObject r) -> -num(r, "count")).thenComparing(newest) : newest);
        return rows;
    }

    private static Object topConsults(Params p, Store s) {
        List<JsonObject> rows = consultRows(s, "", "", true);
        return Route.ok(rows.subList(0, Math.min(Math.max(p.integer("number", 3), 0), rows.size())));
    }

    private static Object consults(Params p, Store s) {
        return Route.ok(Route.page(consultRows(s, p.get("phase"), p.get("isAnswered"), !"new".equals(p.get("sortField"))), p, 10));
    }
}
