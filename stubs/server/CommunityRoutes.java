package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.now;
import static server.Store.num;
import static server.Store.text;

/**
 * 替身接口: 家长圈 (话题、楼层评论、赞、收藏、举报、关注、私信) 和社区活动 (列表、详情、报名、评论).
 * 表: posts, postCategories, reviews, reviewInforms, praises, collects, reports, follows, messages (私信),
 * activities, activityTypes, applies.
 * 收藏、举报各类对象都在这里; 评论与回复的视频部分由好家长部分接过去.
 */
public class CommunityRoutes {

    public static void register(Map<String, Route> routes) {
        routes.put("post/getPostById.do", CommunityRoutes::postById);
        routes.put("post/save.do", CommunityRoutes::savePost);
        routes.put("post/getPraiseMemberById.do", CommunityRoutes::praiseMembers);
        routes.put("post/getPostListByMemberId.do", CommunityRoutes::memberPosts);
        routes.put("review/getPostReviewList.do", CommunityRoutes::floors);
        routes.put("member/getMemberInfo.do", CommunityRoutes::memberInfo);
        routes.put("member/addAttent.do", (p, s) -> attent(p, s, true));
        routes.put("member/cancelAttent.do", (p, s) -> attent(p, s, false));
        routes.put("common/getMessage.do", CommunityRoutes::conversation);
        routes.put("member/saveMessage.do", CommunityRoutes::saveMessage);
        routes.put("common/messageDelete.do", CommunityRoutes::deleteConversation);
        routes.put("activity/getActivityList.do", CommunityRoutes::activities);
        routes.put("activity/getActivityInfo.do", CommunityRoutes::activityInfo);
        routes.put("activity/apply.do", CommunityRoutes::apply);
        routes.put("activity/getActivityType.do", (p, s) -> Route.ok(s.table("activityTypes")));
        routes.put("review/saveReview.do", CommunityRoutes::saveReview);
        routes.put("review/getReviewList.do", CommunityRoutes::reviews);
        routes.put("review/getReplyList.do", CommunityRoutes::replies);
        routes.put("member/collect.do", CommunityRoutes::collect);
        routes.put("member/inform.do", CommunityRoutes::inform);
    }

    /** 某对象 (type, objectId) 的赞, 新的在前 */
    private static List<JsonObject> praisesOf(Store s, String type, Object objectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject praise : s.where("praises", "objectId", objectId)) {
            if (type.equals(text(praise, "type"))) {
                rows.add(praise);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -num(r, "id")));
        return rows;
    }

    private static List<JsonObject> reviewsOf(Store s, int type, Object objectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject review : s.where("reviews", "objectId", objectId)) {
            if (num(review, "type") == type) {
                rows.add(review);
            }
        }
        rows.sort(Comparator.comparingInt(r -> num(r, "id")));
        return rows;
    }

    /* 话题 */

    static JsonObject topic(Store s, JsonObject post, String viewerId) {
        int id = num(post, "id");
        List<JsonObject> praises = praisesOf(s, "post", id);
        int isPraised = 0;
        for (JsonObject praise : praises) {
            if (text(praise, "memberId").equals(viewerId)) {
                isPraised = 1;
            }
        }
        JsonObject category = s.byId("postCategories", num(post, "categoryId"));
        String content = text(post, "content");
        return Route.obj("id", id, "memberId", num(post, "memberId"), "image", s.imageOf(num(post, "memberId")),
                "name", s.nameOf(num(post, "memberId")), "date", text(post, "date"), "title", text(post, "title"),
                "intro", content.length() > 50 ? content.substring(0, 50) : content,
                "categoryName", category == null ? "" : text(category, "name"),
                "praiseSum", praises.size(), "replySum", reviewsOf(s, 1, id).size(), "viewSum", num(post, "viewSum"),
                "isBest", num(post, "isBest"), "isPraised", isPraised, "urls", Store.strings(post, "urls"));
    }

    /** 话题详情: 浏览数加一, 带最近 number 个点赞人和图片 */
    private static Object postById(Params p, Store s) {
        JsonObject post = s.byId("posts", p.get("postId"));
        if (post == null) {
            return Route.fail("话题不存在");
        }
        post.addProperty("viewSum", num(post, "viewSum") + 1);
        JsonObject row = topic(s, post, p.get("memberId"));
        row.add("titleText", row.remove("title"));
        row.add("contentText", Route.GSON.toJsonTree(text(post, "content")));
        List<JsonObject> urls = new ArrayList<>();
        for (String url : Store.strings(post, "urls")) {
            urls.add(Route.obj("id", urls.size() + 1, "url", url, "width", "", "height", ""));
        }
        row.add("urls", Route.GSON.toJsonTree(urls));
        List<JsonObject> praisers = new ArrayList<>();
        for (JsonObject praise : praisesOf(s, "post", num(post, "id"))) {
            if (praisers.size() < p.integer("number", 6)) {
                praisers.add(praiser(s, praise));
            }
        }
        row.add("praiseMembers", Route.GSON.toJsonTree(praisers));
        return Route.ok(row);
    }

    private static JsonObject praiser(Store s, JsonObject praise) {
        return Route.obj("memberId", num(praise, "memberId"), "image", s.imageOf(num(praise, "memberId")),
                "name", s.nameOf(num(praise, "memberId")));
    }

    /** 发表话题: 标题、内容、类型必填; urls 为 10 个逗号分隔的位置, 空位不存 */
    private static Object savePost(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (p.get("title").isEmpty() || p.get("content").isEmpty()) {
            return Route.fail("标题和内容不能为空");
        }
        if (s.byId("postCategories", p.get("categoryId")) == null) {
            return Route.fail("请选择帖子类型");
        }
        JsonArray urls = new JsonArray();
        for (String url : p.get("urls").split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        JsonObject post = Route.obj("memberId", num(member, "id"), "categoryId", p.integer("categoryId", 0),
                "title", p.get("title"), "content", p.get("content"), "date", now(), "isBest", 0, "viewSum", 0);
        post.add("urls", urls);
        s.insert("posts", post);
        return Route.ok();
    }

    /** 点赞人列表 (type: post, vedio, goodParent; 默认 post), 每页 pager 条 */
    private static Object praiseMembers(Params p, Store s) {
        String type = p.get("type").isEmpty() ? "post" : p.get("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject praise : praisesOf(s, type, p.get("postId"))) {
            rows.add(praiser(s, praise));
        }
        int count = p.integer("pager", 10);
        int from = (Math.max(p.integer("page", 1), 1) - 1) * count;
        List<JsonObject> page = from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + count, rows.size()));
        return Route.ok(Route.obj("praiseMembers", page));
    }

    private static Object memberPosts(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : s.where("posts", "memberId", p.get("beMemberId"))) {
            rows.add(topic(s, post, p.get("memberId")));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "date")).reversed());
        return Route.ok(Route.page(rows, p, 10));
    }

    /**
     * 话题的楼层: 每层为 [该层] 或 [该层, 它回复的那层]; 楼号按发表先后.
     * isHost=1 只看楼主, desc=0 按时间倒序.
     */
    private static Object floors(Params p, Store s) {
        JsonObject post = s.byId("posts", p.get("postId"));
        if (post == null) {
            return Route.ok(new ArrayList<>());
        }
        List<JsonObject> reviews = reviewsOf(s, 1, num(post, "id"));
        List<List<JsonObject>> rows = new ArrayList<>();
        for (JsonObject review : reviews) {
            boolean host = num(review, "memberId") == num(post, "memberId");
            if (host || !"1".equals(p.get("isHost"))) {
                List<JsonObject> floor = new ArrayList<>();
                floor.add(floor(s, reviews, review, host));
                for (JsonObject quoted : reviews) {
                    if (num(quoted, "id") == num(review, "replyId")) {
                        floor.add(floor(s, reviews, quoted, num(quoted, "memberId") == num(post, "memberId")));
                    }
                }
                rows.add(floor);
            }
        }
        if ("0".equals(p.get("desc"))) {
            Collections.reverse(rows);
        }
        return Route.ok(Route.page(rows, p, 10));
    }

    private static JsonObject floor(Store s, List<JsonObject> reviews, JsonObject review, boolean host) {
        return Route.obj("id", num(review, "id"), "memberId", num(review, "memberId"),
                "name", s.nameOf(num(review, "memberId")), "image", s.imageOf(num(review, "memberId")),
                "date", text(review, "date"), "content", text(review, "content"),
                "tier", reviews.indexOf(review) + 1, "isHost", host ? 1 : 0);
    }

    /* 评论、回复 (type 1 帖子, 2 活动, 3..6 视频) */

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
        int beMemberId = p.integer("beMemberId", 0);
        JsonObject review = s.insert("reviews", Route.obj("memberId", num(member, "id"), "beMemberId", beMemberId,
                "type", p.integer("type", 0), "objectId", p.integer("objectId", 0), "replyId", replyId, "rootId", rootId,
                "tier", replyId == 0 ? 1 : 2, "content", p.get("content"), "date", now()));
        if (beMemberId != 0 && beMemberId != num(member, "id")) {
            s.insert("reviewInforms", Route.obj("toMemberId", beMemberId, "memberId", num(member, "id"),
                    "reviewId", num(review, "id"), "date", text(review, "date"), "isRead", 0));
        }
        return Route.ok();
    }

    /** 对象的一级评论 (rootId 0), 新的在前, 带回复数 */
    private static Object reviews(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject review : reviewsOf(s, p.integer("type", 0), p.get("objectId"))) {
            if (num(review, "rootId") == 0) {
                rows.add(0, Route.obj("id", num(review, "id"), "memberId", num(review, "memberId"),
                        "name", s.nameOf(num(review, "memberId")), "image", s.imageOf(num(review, "memberId")),
                        "date", text(review, "date"), "content", text(review, "content"),
                        "replyCount", s.where("reviews", "rootId", num(review, "id")).size()));
            }
        }
        return Route.ok(Route.page(rows, p, 10));
    }

    /** 一条评论下的回复, 按先后 */
    private static Object replies(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> thread = new ArrayList<>(s.where("reviews", "rootId", p.get("rootId")));
        thread.sort(Comparator.comparingInt(r -> num(r, "id")));
        for (JsonObject review : thread) {
            rows.add(Route.obj("id", num(review, "id"), "memberId", num(review, "memberId"),
                    "memberName", s.nameOf(num(review, "memberId")), "beMemberName", s.nameOf(num(review, "beMemberId")),
                    "image", s.imageOf(num(review, "memberId")), "date", text(review, "date"),
                    "content", text(review, "content")));
        }
        return Route.ok(Route.obj("replyList", Route.page(rows, p, 10)));
    }

    /* 收藏、举报 */

    private static Object collect(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        for (JsonObject collect : s.where("collects", "memberId", num(member, "id"))) {
            if (text(collect, "type").equals(p.get("type")) && text(collect, "objectId").equals(p.get("objectId"))) {
                return Route.fail("已收藏");
            }
        }
        s.insert("collects", Route.obj("memberId", num(member, "id"), "objectId", p.integer("objectId", 0),
                "type", p.get("type"), "date", now()));
        return Route.ok();
    }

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

    /* 个人主页、关注 */

    private static Object memberInfo(Params p, Store s) {
        JsonObject member = s.byId("members", p.get("beMemberId"));
        if (member == null) {
            return Route.fail("用户不存在");
        }
        int id = num(member, "id");
        int isAttention = 0;
        for (JsonObject follow : s.where("follows", "beMemberId", id)) {
            if (text(follow, "memberId").equals(p.get("memberId"))) {
                isAttention = 1;
            }
        }
        return Route.ok(Route.obj("memberId", id, "name", Store.memberName(member), "image", text(member, "image"),
                "signature", text(member, "signature"), "gender", num(member, "gender"), "isAttention", isAttention,
                "isVolunteer", num(member, "isVolunteer"), "isGoodParent", num(member, "isGoodParent"),
                "fansCount", s.where("follows", "beMemberId", id).size(),
                "attentionCount", s.where("follows", "memberId", id).size()));
    }

    private static Object attent(Params p, Store s, boolean add) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (s.byId("members", p.get("beMemberId")) == null || p.get("beMemberId").equals(p.get("memberId"))) {
            return Route.fail("不能关注自己");
        }
        JsonObject follow = null;
        for (JsonObject row : s.where("follows", "memberId", num(member, "id"))) {
            if (text(row, "beMemberId").equals(p.get("beMemberId"))) {
                follow = row;
            }
        }
        if (add == (follow != null)) {
            return Route.fail(add ? "已关注" : "未关注");
        }
        if (add) {
            s.insert("follows", Route.obj("memberId", num(member, "id"), "beMemberId", p.integer("beMemberId", 0)));
        } else {
            s.table("follows").remove(follow);
        }
        return Route.ok();
    }

    /* 私信 */

    private static boolean hiddenFor(JsonObject message, int memberId) {
        return Store.strings(message, "hiddenFor").contains(String.valueOf(memberId));
    }

    /** 与 beMemberId 的对话 (本人未删除的): 第 1 页为最新的 count 条, 每页从旧到新; 对方发来的标为已读 */
    private static Object conversation(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int id = num(member, "id");
        String other = p.get("beMemberId");
        List<JsonObject> talk = new ArrayList<>(s.table("messages"));
        talk.sort(Comparator.comparing((JsonObject m) -> text(m, "date")).thenComparingInt(m -> num(m, "id")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : talk) {
            boolean mine = num(message, "memberId") == id && text(message, "toMemberId").equals(other);
            boolean theirs = num(message, "toMemberId") == id && text(message, "memberId").equals(other);
            if ((mine || theirs) && !hiddenFor(message, id)) {
                if (theirs) {
                    message.addProperty("isRead", 1);
                }
                rows.add(0, Route.obj("id", num(message, "id"), "memberId", num(message, "memberId"),
                        "name", s.nameOf(num(message, "memberId")), "image", s.imageOf(num(message, "memberId")),
                        "date", text(message, "date"), "content", text(message, "content")));
            }
        }
        List<JsonObject> page = Route.page(rows, p, 10);
        Collections.reverse(page);
        return Route.ok(page);
    }

    private static Object saveMessage(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (s.byId("members", p.get("toMemberId")) == null || p.get("content").isEmpty()) {
            return Route.fail("发送失败");
        }
        s.insert("messages", Route.obj("memberId", num(member, "id"), "toMemberId", p.integer("toMemberId", 0),
                "content", p.get("content"), "date", now(), "isRead", 0));
        return Route.ok();
    }

    /** 删除对话: 只对本人隐藏 */
    private static Object deleteConversation(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int id = num(member, "id");
        for (JsonObject message : s.table("messages")) {
            boolean between = num(message, "memberId") == id && text(message, "toMemberId").equals(p.get("beMemberId"))
                    || num(message, "toMemberId") == id && text(message, "memberId").equals(p.get("beMemberId"));
            if (between && !hiddenFor(message, id)) {
                if (!message.has("hiddenFor")) {
                    message.add("hiddenFor", new JsonArray());
                }
                message.getAsJsonArray("hiddenFor").add(String.valueOf(id));
            }
        }
        return Route.ok();
    }

    /* 活动 */

    /** 报名状态: 1 可报名, 2 已报名, 3 已结束, 4 进行中, 5 名额已满 */
    private static int applyStatus(Store s, JsonObject activity, String viewerId) {
        String now = now();
        List<JsonObject> applies = s.where("applies", "activityId", num(activity, "id"));
        if (text(activity, "endDate").compareTo(now) < 0) {
            return 3;
        }
        for (JsonObject apply : applies) {
            if (text(apply, "memberId").equals(viewerId)) {
                return 2;
            }
        }
        if (text(activity, "beginDate").compareTo(now) <= 0) {
            return 4;
        }
        return num(activity, "quota") > 0 && applies.size() >= num(activity, "quota") ? 5 : 1;
    }

    private static List<JsonObject> applicants(Store s, JsonObject activity) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : s.where("applies", "activityId", num(activity, "id"))) {
            rows.add(0, Route.obj("image", s.imageOf(num(apply, "memberId"))));
        }
        return rows;
    }

    private static String typeName(Store s, JsonObject activity) {
        JsonObject type = s.byId("activityTypes", num(activity, "type"));
        return type == null ? "" : text(type, "name");
    }

    /** 活动列表, 开始时间新的在前, 带本人的报名状态 */
    private static Object activities(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject activity : s.table("activities")) {
            rows.add(Route.obj("id", num(activity, "id"), "title", text(activity, "title"),
                    "type", typeName(s, activity), "content", text(activity, "content"),
                    "beginDate", text(activity, "beginDate"), "isLive", num(activity, "isLive"),
                    "area", text(activity, "area"), "applyStatus", applyStatus(s, activity, p.get("memberId")),
                    "applyList", applicants(s, activity)));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "beginDate")).reversed());
        return Route.ok(Route.page(rows, p, 10));
    }

    /** 活动详情: 推流地址只给发起人, 报名人全部列出 (客户端画前 6 个) */
    private static Object activityInfo(Params p, Store s) {
        JsonObject activity = s.byId("activities", p.get("activityId"));
        if (activity == null) {
            return Route.fail("活动不存在");
        }
        int organizerId = num(activity, "memberId");
        JsonObject organizer = s.byId("members", organizerId);
        int reviewCount = 0;
        for (JsonObject review : reviewsOf(s, 2, num(activity, "id"))) {
            if (num(review, "rootId") == 0) {
                reviewCount++;
            }
        }
        return Route.ok(Route.obj("id", num(activity, "id"), "memberId", organizerId,
                "name", s.nameOf(organizerId), "image", s.imageOf(organizerId), "title", text(activity, "title"),
                "type", typeName(s, activity), "date", text(activity, "beginDate"), "area", text(activity, "area"),
                "content", text(activity, "content"), "actImage", text(activity, "url"),
                "reviewCount", reviewCount, "applyStatus", applyStatus(s, activity, p.get("memberId")),
                "applyList", applicants(s, activity),
                "isGoodParent", organizer == null ? 0 : num(organizer, "isGoodParent"),
                "isVolunteer", organizer == null ? 0 : num(organizer, "isVolunteer"),
                "acountType", num(activity, "acountType"), "isLive", num(activity, "isLive"),
                "pushUrl", String.valueOf(organizerId).equals(p.get("memberId")) ? text(activity, "pushUrl") : "",
                "liveUrl", text(activity, "liveUrl")));
    }

    private static Object apply(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject activity = s.byId("activities", p.get("activityId"));
        if (activity == null) {
            return Route.fail("活动不存在");
        }
        switch (applyStatus(s, activity, String.valueOf(num(member, "id")))) {
            case 2:
                return Route.fail("您已报名");
            case 3:
                return Route.fail("活动已结束");
            case 5:
                return Route.fail("名额已满");
            default:
                s.insert("applies", Route.obj("memberId", num(member, "id"), "activityId", num(activity, "id"), "date", now()));
                return Route.ok();
        }
    }
}
