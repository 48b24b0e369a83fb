package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Store.now;
import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: "我的"页的帖子、活动 (含发布)、提问与回答、收藏、好家长视频, 以及消息 (通知、赞、采集、私信、评论).
 * 表: posts, reviews, praises, activities, activityTypes, applies (报名), publishers (可发布活动的家长), regions,
 * consultations, consultReplies, collects, electVideos, media, notes, courses,
 * informs, praiseInforms, adoptInforms, reviewInforms, messages (私信, 发给 toMemberId, isRead 为 0 时未读,
 * hiddenFor 为删除了这段对话的人; 对话本身与发送由家长圈部分答).
 */
public class MessageRoutes {

    public static void register(Map<String, Route> routes) {
        routes.put("post/myPost.do", MessageRoutes::myPosts);
        routes.put("post/deletePost.do", MessageRoutes::deletePost);
        routes.put("activity/getMyActivity.do", MessageRoutes::myActivities);
        routes.put("activity/isAllowedPublihActivity.do", MessageRoutes::mayPublish);
        routes.put("activity/publish.do", MessageRoutes::publish);
        routes.put("member/myConsult.do", MessageRoutes::myConsults);
        routes.put("member/myConsultAnswer.do", MessageRoutes::myAnswers);
        routes.put("member/myCollect.do", MessageRoutes::myCollects);
        routes.put("common/cancelCollect.do", MessageRoutes::cancelCollect);
        routes.put("member/myElectVedio.do", (p, s) -> myMedia(p, s, true));
        routes.put("member/myShareVedio.do", (p, s) -> myMedia(p, s, false));
        routes.put("common/myInform.do", MessageRoutes::myInform);
        routes.put("common/getSystemInform.do", MessageRoutes::systemInforms);
        routes.put("common/getPraiseInform.do", MessageRoutes::praiseInforms);
        routes.put("common/adoptInform.do", MessageRoutes::adoptInforms);
        routes.put("common/myMessage.do", MessageRoutes::conversations);
        routes.put("common/getReviewInform.do", MessageRoutes::reviewInforms);
        routes.put("common/getReviewInfo.do", MessageRoutes::reviewInfo);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "date")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed()));
        return rows;
    }

    private static int count(Store s, String table, String type, int objectId) {
        int n = 0;
        for (JsonObject row : s.where(table, "objectId", objectId)) {
            if (text(row, "type").equals(type)) {
                n++;
            }
        }
        return n;
    }

    private static boolean has(Store s, String table, String type, int objectId, int memberId) {
        for (JsonObject row : s.where(table, "objectId", objectId)) {
            if (text(row, "type").equals(type) && num(row, "memberId") == memberId) {
                return true;
            }
        }
        return false;
    }

    /* 帖子 */

    /** type=my 我发的帖子; type=join 我回复过的别人的帖子 */
    private static Object myPosts(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int me = num(member, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : s.table("posts")) {
            boolean mine = num(post, "memberId") == me;
            if ("join".equals(p.get("type")) ? !mine && has(s, "reviews", "1", num(post, "id"), me) : mine) {
                rows.add(CommunityRoutes.topic(s, post, String.valueOf(me)));
            }
        }
        return Route.ok(Route.page(newestFirst(rows), p, 10));
    }

    private static Object deletePost(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject post = s.byId("posts", p.get("id"));
        if (post == null || num(post, "memberId") != num(member, "id")) {
            return Route.fail("只能删除自己的帖子");
        }
        s.table("posts").remove(post);
        return Route.ok();
    }

    /* 活动 */

    private static boolean ended(JsonObject activity) {
        return text(activity, "endDate").compareTo(now()) < 0;
    }

    private static JsonObject applied(Store s, int activityId, int memberId) {
        for (JsonObject a : s.where("applies", "activityId", activityId)) {
            if (num(a, "memberId") == memberId) {
                return a;
            }
        }
        return null;
    }

    private static String typeName(Store s, JsonObject activity) {
        JsonObject type = s.byId("activityTypes", num(activity, "type"));
        return type == null ? "" : text(type, "name");
    }

    /** type=my 我发起的; type=join 我报名的. status: 0 已结束, 1 未结束, 2 已报名 */
    private static Object myActivities(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int me = num(member, "id");
        boolean join = "join".equals(p.get("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.table("activities")) {
            int id = num(a, "id");
            if (join ? applied(s, id, me) != null : num(a, "memberId") == me) {
                rows.add(Route.obj("id", id, "title", text(a, "title"), "content", text(a, "content"),
                        "date", text(a, "beginDate"), "area", text(a, "area"), "url", text(a, "url"),
                        "type", typeName(s, a), "applyCount", s.where("applies", "activityId", id).size(),
                        "status", ended(a) ? 0 : join ? 2 : 1));
            }
        }
        return Route.ok(Route.page(rows, p, 10));
    }

    private static Object mayPublish(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject right = s.find("publishers", "memberId", num(member, "id"));
        return Route.ok(Route.obj("isAllowed", right == null ? 0 : 1,
                "isAllowedLive", right == null ? "0" : text(right, "isAllowedLive")));
    }

    private static Object publish(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject right = s.find("publishers", "memberId", num(member, "id"));
        JsonObject district = s.byId("regions", p.get("areaId"));
        if (right == null || district == null || s.byId("activityTypes", p.get("type")) == null
                || p.get("title").isEmpty() || p.get("endDate").compareTo(p.get("beginDate")) < 0
                || ("1".equals(p.get("isLive")) && !"1".equals(text(right, "isAllowedLive")))) {
            return Route.fail("发布失败");
        }
        JsonObject city = s.byId("regions", num(district, "parentId"));
        s.insert("activities", Route.obj("memberId", num(member, "id"), "url", p.get("url"), "title", p.get("title"),
                "type", p.integer("type", 0), "beginDate", p.get("beginDate"), "endDate", p.get("endDate"),
                "areaId", num(district, "id"),
                "area", (city == null ? "" : text(city, "name")) + text(district, "name") + p.get("area"),
                "content", p.get("content"), "isLive", p.integer("isLive", 0), "quota", p.integer("quota", 0),
                "liveUrl", p.get("liveUrl"), "pushUrl", p.get("pushUrl"), "date", now()));
        member.addProperty("points", num(member, "points") + 20);
        return Route.ok();
    }

    /* 咨询 */

    private static Object myConsults(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newestFirst(s.where("consultations", "memberId", num(member, "id")))) {
            rows.add(Route.obj("consultationId", num(q, "id"), "title", text(q, "title"), "content", text(q, "content"),
                    "date", text(q, "date"), "count", s.where("consultReplies", "consultationId", num(q, "id")).size()));
        }
        List<JsonObject> page = Route.page(rows, p, 10);
        return Route.ok(Route.obj("total", rows.size(), "content", page));
    }

    /** 我回答过的问题, 每题一行, 内容为我的回答 */
    private static Object myAnswers(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject reply : newestFirst(s.where("consultReplies", "memberId", num(member, "id")))) {
            JsonObject q = s.byId("consultations", num(reply, "consultationId"));
            if (q != null && num(q, "memberId") != num(member, "id") && !rows.containsKey(num(q, "id"))) {
                rows.put(num(q, "id"), Route.obj("consultationId", num(q, "id"), "title", text(q, "title"),
                        "content", text(reply, "content"), "date", text(reply, "date")));
            }
        }
        return Route.ok(Route.page(new ArrayList<>(rows.values()), p, 10));
    }

    /* 收藏 */

    private static Object myCollects(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int me = num(member, "id");
        String type = p.get("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(s.where("collects", "memberId", me))) {
            if (!text(c, "type").equals(type)) {
                continue;
            }
            int id = num(c, "id");
            int objectId = num(c, "objectId");
            if ("course".equals(type)) {
                JsonObject course = s.byId("courses", objectId);
                if (course != null) {
                    rows.add(Route.obj("id", id, "objectId", objectId, "type", type, "title", text(course, "courseName"),
                            "thumbnail", text(course, "thumbnail"), "viewSum", num(course, "totalPlayNum"),
                            "specialId", num(course, "specialId")));
                }
            } else if ("post".equals(type)) {
                JsonObject post = s.byId("posts", objectId);
                if (post != null) {
                    JsonObject row = CommunityRoutes.topic(s, post, String.valueOf(me));
                    row.addProperty("postId", objectId);
                    row.addProperty("id", id);
                    rows.add(row);
                }
            } else if ("activity".equals(type)) {
                JsonObject a = s.byId("activities", objectId);
                if (a != null) {
                    rows.add(Route.obj("id", id, "activityId", objectId, "title", text(a, "title"),
                            "content", text(a, "content"), "date", text(a, "beginDate"), "type", typeName(s, a),
                            "area", text(a, "area"), "applyStatus", ended(a) ? 3 : applied(s, objectId, me) != null ? 2 : 1));
                }
            } else if ("consultation".equals(type)) {
                JsonObject q = s.byId("consultations", objectId);
                if (q != null) {
                    boolean anonymous = num(q, "isAnonymity") == 1;
                    rows.add(Route.obj("id", id, "conId", objectId, "memberId", num(q, "memberId"),
                            "name", anonymous ? null : s.nameOf(num(q, "memberId")),
                            "image", anonymous ? "" : s.imageOf(num(q, "memberId")), "title", text(q, "title"),
                            "content", text(q, "content"), "phase", Store.grade(num(q, "phase")), "date", text(q, "date"),
                            "score", num(q, "award"), "reviewSum", s.where("consultReplies", "consultationId", objectId).size()));
                }
            }
        }
        return Route.ok(Route.page(rows, p, 10));
    }

    private static Object cancelCollect(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject c = s.byId("collects", p.get("id"));
        if (c == null || num(c, "memberId") != num(member, "id")) {
            return Route.fail("没有这条收藏");
        }
        s.table("collects").remove(c);
        return Route.ok();
    }

    /* 好家长视频: 评选视频 (electVideos) 或分享的视频 (media 中 kind 为 share) */

    private static Object myMedia(Params p, Store s, boolean elect) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(s.where(elect ? "electVideos" : "media", "memberId", num(member, "id")))) {
            if (elect || "share".equals(text(m, "kind"))) {
                int id = num(m, "id");
                rows.add(Route.obj("id", id, "name", text(m, elect ? "name" : "title"), "thumbnail", text(m, "thumbnail"),
                        "date", text(m, "date"), "memberId", num(m, "memberId"), "isOriginal", num(m, "isOriginal"),
                        "reviewSum", count(s, "reviews", elect ? "3" : "4", id), "viewSum", num(m, elect ? "playSum" : "viewSum"),
                        "praiseSum", count(s, "praises", elect ? "goodParent" : "vedio", id)));
            }
        }
        return Route.ok(Route.page(rows, p, 10));
    }

    /* 消息 */

    private static List<JsonObject> mine(Store s, String table, JsonObject member) {
        return newestFirst(s.where(table, "toMemberId", num(member, "id")));
    }

    private static int isRead(List<JsonObject> rows) {
        for (JsonObject row : rows) {
            if (num(row, "isRead") == 0) {
                return 0;
            }
        }
        return 1;
    }

    /** 取出一页并把这一页记为已读 */
    private static List<JsonObject> readPage(List<JsonObject> rows, Params p) {
        List<JsonObject> page = Route.page(rows, p, 10);
        for (JsonObject row : page) {
            row.addProperty("isRead", 1);
        }
        return page;
    }

    /** 被赞的对象: 帖子 (标题) 或笔记 (内容与课程) */
    private static JsonObject praised(Store s, JsonObject inform) {
        if ("note".equals(text(inform, "type"))) {
            JsonObject note = s.byId("notes", num(inform, "objectId"));
            JsonObject course = note == null ? null : s.byId("courses", num(note, "courseId"));
            return Route.obj("title", note == null ? "" : text(note, "content"),
                    "courseName", course == null ? "" : text(course, "courseName"));
        }
        JsonObject post = s.byId("posts", num(inform, "objectId"));
        return Route.obj("title", post == null ? "" : text(post, "title"), "courseName", "");
    }

    private static JsonObject adopted(Store s, JsonObject inform) {
        JsonObject note = s.byId("notes", num(inform, "noteId"));
        JsonObject course = note == null ? null : s.byId("courses", num(note, "courseId"));
        return Route.obj("id", num(inform, "id"), "memberId", num(inform, "memberId"), "name", s.nameOf(num(inform, "memberId")),
                "image", s.imageOf(num(inform, "memberId")), "title", course == null ? "" : text(course, "courseName"),
                "content", note == null ? "" : text(note, "content"), "date", text(inform, "date"),
                "noteDate", note == null ? "" : text(note, "date"));
    }

    /** 三类通知各自最新的一条; 该类有未读时 isRead 为 0 */
    private static Object myInform(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject data = new JsonObject();
        List<JsonObject> informs = mine(s, "informs", member);
        if (!informs.isEmpty()) {
            data.add("inform", Route.obj("content", text(informs.get(0), "content"), "date", text(informs.get(0), "date"),
                    "isRead", isRead(informs)));
        }
        List<JsonObject> praises = mine(s, "praiseInforms", member);
        if (!praises.isEmpty()) {
            JsonObject last = praises.get(0);
            data.add("praise", Route.obj("name", s.nameOf(num(last, "memberId")), "content", text(praised(s, last), "title"),
                    "date", text(last, "date"), "type", text(last, "type"), "objectId", num(last, "objectId"),
                    "isRead", isRead(praises)));
        }
        List<JsonObject> adopts = mine(s, "adoptInforms", member);
        if (!adopts.isEmpty()) {
            JsonObject last = adopted(s, adopts.get(0));
            data.add("adopt", Route.obj("name", text(last, "name"), "title", text(last, "title"), "date", text(last, "date"),
                    "isRead", isRead(adopts)));
        }
        return Route.ok(data);
    }

    private static Object systemInforms(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : readPage(mine(s, "informs", member), p)) {
            rows.add(Route.obj("id", num(i, "id"), "content", text(i, "content"), "date", text(i, "date")));
        }
        return Route.ok(rows);
    }

    private static Object praiseInforms(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : readPage(mine(s, "praiseInforms", member), p)) {
            JsonObject row = praised(s, i);
            row.addProperty("id", num(i, "id"));
            row.addProperty("type", text(i, "type"));
            row.addProperty("objectId", num(i, "objectId"));
            row.addProperty("memberId", num(i, "memberId"));
            row.addProperty("name", s.nameOf(num(i, "memberId")));
            row.addProperty("image", s.imageOf(num(i, "memberId")));
            row.addProperty("date", text(i, "date"));
            rows.add(row);
        }
        return Route.ok(rows);
    }

    private static Object adoptInforms(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : readPage(mine(s, "adoptInforms", member), p)) {
            rows.add(adopted(s, i));
        }
        return Route.ok(rows);
    }

    /** 私信: 每个对方一行, 为最近一条; 对方发来的有未读时 isRead 为 0 */
    private static Object conversations(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int me = num(member, "id");
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject m : newestFirst(new ArrayList<>(s.table("messages")))) {
            boolean sent = num(m, "memberId") == me;
            if (!sent && num(m, "toMemberId") != me || Store.strings(m, "hiddenFor").contains(String.valueOf(me))) {
                continue;
            }
            int other = sent ? num(m, "toMemberId") : num(m, "memberId");
            JsonObject row = rows.get(other);
            if (row == null) {
                row = Route.obj("memberId", other, "name", s.nameOf(other), "image", s.imageOf(other),
                        "content", text(m, "content"), "date", text(m, "date"), "isRead", 1);
                rows.put(other, row);
            }
            if (!sent && num(m, "isRead") == 0) {
                row.addProperty("isRead", 0);
            }
        }
        return Route.ok(Route.page(new ArrayList<>(rows.values()), p, 10));
    }

    /** 收到的评论: id 为评论的 id */
    private static Object reviewInforms(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : Route.page(mine(s, "reviewInforms", member), p, 10)) {
            JsonObject review = s.byId("reviews", num(i, "reviewId"));
            if (review != null) {
                rows.add(Route.obj("id", num(review, "id"), "type", num(review, "type"), "memberId", num(review, "memberId"),
                        "name", s.nameOf(num(review, "memberId")), "image", s.imageOf(num(review, "memberId")),
                        "content", text(review, "content"), "date", text(review, "date"), "isRead", num(i, "isRead")));
            }
        }
        return Route.ok(rows);
    }

    /**
     * 一条评论与被评论的我的内容 (我的评论, 或帖子、活动、视频). 第一项的 replyId / rootId 是回复这条评论时要带的值.
     * 该评论的通知记为已读.
     */
    private static Object reviewInfo(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject review = s.byId("reviews", p.get("id"));
        if (review == null || num(review, "beMemberId") != num(member, "id")) {
            return Route.fail("该评论不存在");
        }
        for (JsonObject i : s.where("reviewInforms", "reviewId", num(review, "id"))) {
            if (num(i, "toMemberId") == num(member, "id")) {
                i.addProperty("isRead", 1);
            }
        }
        int id = num(review, "id");
        int type = num(review, "type");
        int objectId = num(review, "objectId");
        int author = num(review, "memberId");
        JsonObject comment = Route.obj("id", id, "memberId", author, "beMemberId", num(review, "beMemberId"),
                "name", s.nameOf(author), "image", s.imageOf(author), "content", text(review, "content"),
                "date", text(review, "date"), "type", type, "objectId", objectId, "replyId", id,
                "rootId", num(review, "rootId") == 0 ? id : num(review, "rootId"));
        JsonObject replied = s.byId("reviews", num(review, "replyId"));
        String table = type == 1 ? "posts" : type == 2 ? "activities" : type == 3 ? "electVideos" : "media";
        JsonObject object = replied != null ? replied : s.byId(table, objectId);
        String content = object == null ? "" : replied != null ? text(object, "content")
                : text(object, type == 3 ? "declaration" : "title");
        int me = num(member, "id");
        JsonObject mine = Route.obj("id", object == null ? 0 : num(object, "id"), "memberId", me, "name", s.nameOf(me),
                "image", s.imageOf(me), "content", content, "date", object == null ? "" : text(object, "date"),
                "type", type, "objectId", objectId, "replyId", num(review, "replyId"), "rootId", num(review, "rootId"));
        List<JsonObject> pair = new ArrayList<>();
        pair.add(comment);
        pair.add(mine);
        return Route.ok(pair);
    }
}
