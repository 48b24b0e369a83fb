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
 * 替身接口: 好家长 (采访、分享、资源库视频, 评选视频及其筛选, 好家长称号与报名, 地区和学校).
 * 表: media (kind = interview / share / library; 赞的 type 为 vedio), electVideos (赞的 type 为 goodParent),
 * goodParents (有好家长称号的家长), goodParentApplies, mediaCategories, regions (parentId 0 为省), schools;
 * 共用 members, praises, reviews (评论 type: 3 评选, 4 分享, 5 采访, 6 资源库).
 * 共用接口 (评论、回复、赞、赞的人) 只答视频的那部分, 其余交给先注册的接口; 资源库的搜索与热词由选课部分的搜索答.
 */
public class GoodParentRoutes {

    public static void register(Map<String, Route> routes) {
        routes.put("good/isAllowedShareMedia.do", GoodParentRoutes::isAllowed);
        routes.put("good/getInterviewMediaList.do", (p, s) -> Route.ok(Route.page(mediaRows(s, "interview", "", p.get("sortType")), p, 10)));
        routes.put("good/getShareMediaList.do", (p, s) -> Route.ok(Route.page(mediaRows(s, "share", "", p.get("sortType")), p, 10)));
        routes.put("good/getResourceMediaList.do", (p, s) -> Route.ok(Route.page(mediaRows(s, "library", p.get("categoryId"), p.get("sortType")), p, 10)));
        routes.put("good/getMediaCategoryList.do", (p, s) -> Route.ok(s.table("mediaCategories")));
        routes.put("good/getShareMediaById.do", GoodParentRoutes::shareMedia);
        routes.put("good/getInterviewMediaById.do", GoodParentRoutes::coverMedia);
        routes.put("good/getResourceMediaById.do", GoodParentRoutes::coverMedia);
        routes.put("good/getElectVideo.do", GoodParentRoutes::electVideos);
        routes.put("good/getVideoInfo.do", GoodParentRoutes::electVideo);
        routes.put("good/saveShareMedia.do", GoodParentRoutes::saveShareMedia);
        routes.put("good/apply.do", GoodParentRoutes::apply);
        routes.put("common/getProvince.do", (p, s) -> Route.ok(s.where("regions", "parentId", 0)));
        routes.put("common/getRegion.do", (p, s) -> Route.ok(s.where("regions", "parentId", p.get("provinceId"))));
        routes.put("common/getSchoolList.do", (p, s) -> Route.ok(s.where("schools", "areaId", p.get("areaId"))));
        share(routes, "review/saveReview.do", (p, s) -> mediaType(p.get("type")), GoodParentRoutes::saveReview);
        share(routes, "member/praise.do", (p, s) -> "vedio".equals(p.get("type")) || "goodParent".equals(p.get("type")),
                GoodParentRoutes::praise);
    }

    private interface Mine {
        boolean test(Params p, Store s);
    }

    /** 共用接口: 属于视频的请求在这里答, 其余交给先前注册的同名接口 */
    private static void share(Map<String, Route> routes, String name, Mine mine, Route route) {
        Route earlier = routes.get(name);
        routes.put(name, (p, s) -> mine.test(p, s) || earlier == null ? route.handle(p, s) : earlier.handle(p, s));
    }

    private static boolean mediaType(String type) {
        return type.matches("[3-6]");
    }

    private static Object isAllowed(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject title = s.find("goodParents", "memberId", num(member, "id"));
        return title == null ? Route.fail("只有获得好家长称号才能分享经验") : Route.code(1, "操作成功", text(title, "id"));
    }

    private static List<JsonObject> praises(Store s, String type, int objectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject praise : s.where("praises", "objectId", objectId)) {
            if (type.equals(text(praise, "type"))) {
                rows.add(praise);
            }
        }
        return rows;
    }

    private static int reviewCount(Store s, int type, int objectId) {
        int count = 0;
        for (JsonObject review : s.where("reviews", "objectId", objectId)) {
            if (num(review, "type") == type) {
                count++;
            }
        }
        return count;
    }

    /** 采访/分享 (ShareOrCoverVideoBean) 与资源库 (VideoLibraryBean) 列表: 2 最新, 1 最热 (播放、赞、评论之和) */
    private static List<JsonObject> mediaRows(Store s, String kind, String categoryId, String sortType) {
        int reviewType = kind.equals("share") ? 4 : kind.equals("interview") ? 5 : 6;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("media", "kind", kind)) {
            if (!categoryId.isEmpty() && !categoryId.equals(text(m, "categoryId"))) {
                continue;
            }
            int id = num(m, "id");
            rows.add(Route.obj("id", id, "memberId", num(m, "memberId"),
                    "name", kind.equals("library") ? text(m, "title") : s.nameOf(num(m, "memberId")),
                    "thumbnail", text(m, "thumbnail"), "date", text(m, "date"), "isUp", num(m, "isUp"),
                    "isOriginal", num(m, "isOriginal"), "viewSum", num(m, "viewSum"),
                    "praiseSum", praises(s, "vedio", id).size(), "reviewSum", reviewCount(s, reviewType, id)));
        }
        sortRows(rows, sortType, "viewSum");
        return rows;
    }

    private static void sortRows(List<JsonObject> rows, String sortType, String plays) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> text(r, "date")).reversed();
        rows.sort("1".equals(sortType) ? Comparator.comparingInt((JsonObject r) ->
                -(num(r, plays) + num(r, "praiseSum") + num(r, "reviewSum"))).thenComparing(newest) : newest);
    }

    /** 前 number 个赞的人的头像, 及看的人是否已赞 */
    private static List<JsonObject> praiseFaces(Store s, List<JsonObject> praises, Params p) {
        List<JsonObject> faces = new ArrayList<>();
        for (JsonObject praise : praises.subList(0, Math.min(p.integer("number", 6), praises.size()))) {
            faces.add(Route.obj("memberId", num(praise, "memberId"), "image", s.imageOf(num(praise, "memberId"))));
        }
        return faces;
    }

    private static boolean praisedBy(List<JsonObject> praises, String memberId) {
        for (JsonObject praise : praises) {
            if (text(praise, "memberId").equals(memberId)) {
                return true;
            }
        }
        return false;
    }

    /** 看一次, 播放数加一 */
    private static JsonObject view(Store s, String table, String id, String counter) {
        JsonObject row = s.byId(table, id);
        if (row != null) {
            row.addProperty(counter, num(row, counter) + 1);
        }
        return row;
    }

    private static Object shareMedia(Params p, Store s) {
        JsonObject m = view(s, "media", p.get("id"), "viewSum");
        if (m == null || !"share".equals(text(m, "kind"))) {
            return Route.fail("视频不存在");
        }
        int id = num(m, "id");
        List<JsonObject> praises = praises(s, "vedio", id);
        JsonObject title = s.find("goodParents", "memberId", num(m, "memberId"));
        JsonObject area = title == null ? null : s.byId("regions", num(title, "areaId"));
        return Route.ok(Route.obj("id", id, "memberId", num(m, "memberId"), "title", text(m, "title"),
                "date", text(m, "date"), "url", text(m, "url"), "fileId", "",
                "year", title == null ? "" : text(title, "year"), "area", area == null ? "" : text(area, "name"),
                "name", s.nameOf(num(m, "memberId")), "praiseSum", praises.size(),
                "reviewSum", reviewCount(s, 4, id), "isPraised", praisedBy(praises, p.get("memberId")) ? 1 : 0,
                "isCollected", 0, "praiseMembers", praiseFaces(s, praises, p)));
    }

    private static Object coverMedia(Params p, Store s) {
        JsonObject m = view(s, "media", p.get("id"), "viewSum");
        if (m == null || "share".equals(text(m, "kind"))) {
            return Route.fail("视频不存在");
        }
        int id = num(m, "id");
        List<JsonObject> praises = praises(s, "vedio", id);
        return Route.ok(Route.obj("id", id, "memberId", num(m, "memberId"), "title", text(m, "title"),
                "description", text(m, "description"), "url", text(m, "url"), "fileId", "",
                "praiseSum", praises.size(), "reviewSum", reviewCount(s, "interview".equals(text(m, "kind")) ? 5 : 6, id),
                "isPraised", praisedBy(praises, p.get("memberId")) ? 1 : 0, "isCollected", 0,
                "praiseList", praiseFaces(s, praises, p)));
    }

    /** 评选视频, 空的筛选项不限 */
    private static Object electVideos(Params p, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : s.table("electVideos")) {
            int id = num(v, "id");
            int goodParent = s.find("goodParents", "memberId", num(v, "memberId")) == null ? 0 : 1;
            if (matches(p, "areaId", text(v, "areaId")) && matches(p, "schoolId", text(v, "schoolId"))
                    && matches(p, "phase", text(v, "phase")) && matches(p, "isFinalist", text(v, "finalist"))
                    && matches(p, "isGoodParent", String.valueOf(goodParent))) {
                rows.add(Route.obj("id", id, "thumbnail", text(v, "thumbnail"), "name", text(v, "name"),
                        "finalist", num(v, "finalist"), "isGoodParent", goodParent, "playSum", num(v, "playSum"),
                        "praiseSum", praises(s, "goodParent", id).size(), "reviewSum", reviewCount(s, 3, id),
                        "date", text(v, "date")));
            }
        }
        sortRows(rows, p.get("sortType"), "playSum");
        return Route.ok(Route.page(rows, p, 10));
    }

    private static boolean matches(Params p, String filter, String value) {
        return p.get(filter).isEmpty() || p.get(filter).equals(value);
    }

    private static Object electVideo(Params p, Store s) {
        JsonObject v = view(s, "electVideos", p.get("id"), "playSum");
        if (v == null) {
            return Route.fail("视频不存在");
        }
        int id = num(v, "id");
        List<JsonObject> praises = praises(s, "goodParent", id);
        JsonObject school = s.byId("schools", num(v, "schoolId"));
        JsonObject area = s.byId("regions", num(v, "areaId"));
        return Route.ok(Route.obj("id", id, "memberId", num(v, "memberId"), "name", text(v, "name"),
                "school", school == null ? "" : text(school, "name"), "area", area == null ? "" : text(area, "name"),
                "declaration", text(v, "declaration"), "grade", Store.grade(num(v, "phase")), "class", text(v, "clazz"),
                "url", text(v, "url"), "fileId", "", "count", praises.size(), "reviewSum", reviewCount(s, 3, id),
                "isPraised", praisedBy(praises, p.get("memberId")) ? 1 : 0, "isCollected", 0,
                "praiseList", praiseFaces(s, praises, p)));
    }

    private static Object saveShareMedia(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject title = s.find("goodParents", "memberId", num(member, "id"));
        if (title == null || !text(title, "id").equals(p.get("parId"))) {
            return Route.fail("只有获得好家长称号才能分享经验");
        }
        if (p.get("title").isEmpty() || p.get("url").isEmpty()) {
            return Route.fail("请填写视频标题");
        }
        s.insert("media", Route.obj("kind", "share", "memberId", num(member, "id"), "title", p.get("title"),
                "url", p.get("url"), "thumbnail", "", "date", now(), "viewSum", 0, "isUp", 0));
        return Route.ok();
    }

    private static final String[] APPLY_FIELDS = {"parname", "parphone", "childname", "childschoolarea",
            "childschoolname", "childgradle", "childclass", "parlinian"};

    private static Object apply(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (p.get("parname").isEmpty() || p.get("parphone").isEmpty() || p.get("childname").isEmpty()) {
            return Route.fail("请填写家长姓名、联系电话和孩子姓名");
        }
        JsonObject row = Route.obj("memberId", num(member, "id"), "date", now());
        for (String field : APPLY_FIELDS) {
            row.addProperty(field, p.get(field));
        }
        s.insert("goodParentApplies", row);
        return Route.ok();
    }

    private static Object saveReview(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        if (p.get("content").isEmpty()) {
            return Route.fail("评论内容不能为空");
        }
        String table = "3".equals(p.get("type")) ? "electVideos" : "media";
        if (s.byId(table, p.get("objectId")) == null) {
            return Route.fail("视频不存在");
        }
        s.insert("reviews", Route.obj("memberId", num(member, "id"), "beMemberId", p.integer("beMemberId", 0),
                "type", p.integer("type", 0), "objectId", p.integer("objectId", 0), "replyId", p.integer("replyId", 0),
                "rootId", p.integer("rootId", 0), "tier", p.integer("rootId", 0) == 0 ? 1 : 2,
                "content", p.get("content"), "date", now()));
        return Route.ok();
    }

    private static Object praise(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        String type = p.get("type");
        if (s.byId("goodParent".equals(type) ? "electVideos" : "media", p.get("objectId")) == null) {
            return Route.fail("视频不存在");
        }
        if (praisedBy(praises(s, type, p.integer("objectId", 0)), text(member, "id"))) {
            return Route.fail("已经赞过了");
        }
        s.insert("praises", Route.obj("memberId", num(member, "id"), "beMemberId", p.integer("beMemberId", 0),
                "objectId", p.integer("objectId", 0), "type", type));
        return Route.ok();
    }
}
