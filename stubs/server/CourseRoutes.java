package server;

import com.google.gson.JsonArray;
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
 * 替身接口: 选课 (专题、课程、解锁、进度、评分、笔记、缓存、考试、家长排名、搜索).
 * 表: specials, courses, courseRates, unlocks, courseGrades, notes, praises, noteAdopts,
 * downloads, questions, examScores, pointPrices (各操作的积分价格, examPass 为考试通过奖励), pointLogs,
 * searchLogs; 给被赞、被采集者的消息记在 praiseInforms, adoptInforms.
 */
public class CourseRoutes {

    /** 考试及格分 */
    private static final int PASS = 80;

    public static void register(Map<String, Route> routes) {
        Route homeRank = routes.get("member/parentsRank.do");
        routes.put("member/parentsRank.do", (p, s) -> "homePage".equals(p.get("type")) ? homeRank.handle(p, s) : ranking(p, s));
        routes.put("special/specialStatus.do", CourseRoutes::specialStatus);
        routes.put("course/getCourseList.do", CourseRoutes::courseList);
        routes.put("point/getPointInfo.do", CourseRoutes::pointInfo);
        routes.put("course/courseDeblock.do", CourseRoutes::unlock);
        routes.put("course/courseIsDeblock.do", (p, s) -> Route.ok(canView(s, p.get("memberId"), s.byId("courses", p.get("courseId"))) ? 1 : 0));
        routes.put("course/courseInfo.do", CourseRoutes::courseInfo);
        routes.put("course/saveCourseRate.do", CourseRoutes::saveRate);
        routes.put("course/praise.do", CourseRoutes::gradeCourse);
        routes.put("special/getSpecialCourses.do", CourseRoutes::specialCourses);
        routes.put("common/confirmDownload.do", CourseRoutes::download);
        routes.put("exam/getQuestions.do", (p, s) -> s.member(p) == null ? Route.login() : Route.ok(questions(s, p.get("specialId"))));
        routes.put("exam/reExam.do", CourseRoutes::reExam);
        routes.put("exam/saveScore.do", CourseRoutes::saveScore);
        routes.put("note/getNoteList.do", CourseRoutes::notes);
        routes.put("note/saveNote.do", CourseRoutes::saveNote);
        routes.put("member/praise.do", CourseRoutes::praise);
        routes.put("note/saveNoteAdopt.do", CourseRoutes::adoptNote);
        routes.put("common/getHotWords.do", CourseRoutes::hotWords);
        routes.put("member/search.do", CourseRoutes::search);
    }

    private static JsonObject row(String memberId, Object... keyValues) {
        JsonObject row = Route.obj(keyValues);
        row.addProperty("memberId", Integer.parseInt(memberId));
        return row;
    }

    /** 某家长在某表中对 field=value 的那一行 */
    private static JsonObject mine(Store s, String table, String memberId, String field, Object value) {
        for (JsonObject r : s.where(table, field, value)) {
            if (text(r, "memberId").equals(memberId)) {
                return r;
            }
        }
        return null;
    }

    private static int price(Store s, String type) {
        JsonObject row = s.find("pointPrices", "type", type);
        return row == null ? -1 : num(row, "price");
    }

    /** 积分变动, 记入积分明细 */
    private static void addPoints(Store s, JsonObject member, String type, int amount) {
        member.addProperty("points", num(member, "points") + amount);
        s.insert("pointLogs", row(text(member, "id"), "type", type, "amount", amount, "date", now()));
    }

    private static boolean canView(Store s, String memberId, JsonObject course) {
        return course != null && (num(course, "isFree") == 1 || mine(s, "unlocks", memberId, "courseId", num(course, "id")) != null);
    }

    private static int rate(Store s, String memberId, int courseId) {
        JsonObject r = mine(s, "courseRates", memberId, "courseId", courseId);
        return r == null ? -1 : num(r, "percent");
    }

    private static int bestScore(Store s, String memberId, int specialId) {
        int best = -1;
        for (JsonObject r : s.where("examScores", "specialId", specialId)) {
            if (text(r, "memberId").equals(memberId)) {
                best = Math.max(best, num(r, "score"));
            }
        }
        return best;
    }

    /** examStatus: 0 未通过 (可重考), 1 已通过, 2 课程全部学完去考试, 3 学习中 */
    private static Object specialStatus(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        String memberId = p.get("memberId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject special : s.where("specials", "phase", p.get("phase"))) {
            int id = num(special, "id");
            List<JsonObject> courses = s.where("courses", "specialId", id);
            int finished = 0;
            for (JsonObject course : courses) {
                if (rate(s, memberId, num(course, "id")) >= 100) {
                    finished++;
                }
            }
            int percent = courses.isEmpty() ? 0 : finished * 100 / courses.size();
            int best = bestScore(s, memberId, id);
            String status = best >= PASS ? "1" : best >= 0 ? "0" : percent == 100 ? "2" : "3";
            rows.add(Route.obj("id", id, "specialName", text(special, "specialName"), "percent", percent, "examStatus", status,
                    "isRequired", num(special, "isRequired")));
        }
        rows.sort(Comparator.comparingInt(r -> -num(r, "isRequired")));
        return Route.ok(rows);
    }

    private static Object courseList(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        String memberId = p.get("memberId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : s.where("courses", "specialId", p.get("specialId"))) {
            int id = num(course, "id");
            int percent = rate(s, memberId, id);
            rows.add(Route.obj("id", id, "title", text(course, "courseName"), "thumbnail", text(course, "thumbnail"),
                    "canView", canView(s, memberId, course) ? 1 : 0, "status", percent >= 100 ? 2 : percent >= 0 ? 1 : 0,
                    "viewSum", num(course, "totalPlayNum"), "reviewSum", s.where("notes", "courseId", id).size()));
        }
        return Route.ok(rows);
    }

    private static Object pointInfo(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int price = price(s, p.get("type"));
        return price < 0 ? Route.fail("未知的积分类型") : Route.ok(Route.obj("amount", num(member, "points"), "price", price));
    }

    /** 已能看的课程不再扣分 */
    private static Object unlock(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        JsonObject course = s.byId("courses", p.get("courseId"));
        if (course == null) {
            return Route.fail("课程不存在");
        }
        if (canView(s, p.get("memberId"), course)) {
            return Route.ok();
        }
        int price = price(s, "deblock");
        if (num(member, "points") < price) {
            return Route.fail("积分不足，无法解锁");
        }
        addPoints(s, member, "deblock", -price);
        s.insert("unlocks", row(p.get("memberId"), "courseId", num(course, "id")));
        return Route.ok();
    }

    /** courseId, specialId, courseName 是 "下一课" 卡片的目标: 专题中的下一门课, 最后一门时为本课 */
    private static Object courseInfo(Params p, Store s) {
        JsonObject course = s.byId("courses", p.get("courseId"));
        if (course == null) {
            return Route.fail("课程不存在");
        }
        int id = num(course, "id");
        JsonObject special = s.byId("specials", num(course, "specialId"));
        JsonObject next = course;
        for (JsonObject c : s.where("courses", "specialId", num(course, "specialId"))) {
            if (num(c, "id") > id && (next == course || num(c, "id") < num(next, "id"))) {
                next = c;
            }
        }
        String memberId = p.get("memberId");
        JsonObject collected = null;
        for (JsonObject c : s.where("collects", "objectId", id)) {
            if ("course".equals(text(c, "type")) && text(c, "memberId").equals(memberId)) {
                collected = c;
            }
        }
        return Route.ok(Route.obj("url", text(course, "url"), "title", text(course, "courseName"),
                "thumbnail", text(course, "thumbnail"), "totalPlayNum", num(course, "totalPlayNum"),
                "reviewNum", s.where("notes", "courseId", id).size(),
                "isCollected", collected == null ? 0 : 1,
                "isGraded", mine(s, "courseGrades", memberId, "courseId", id) == null ? 0 : 1,
                "phase", num(special, "phase"), "specialName", text(special, "specialName"), "desc", text(special, "desc"),
                "specialId", num(next, "specialId"), "courseId", num(next, "id"), "courseName", text(next, "courseName")));
    }

    /** 保留最高进度, 100 为学完 */
    private static Object saveRate(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        int courseId = p.integer("courseId", 0);
        int percent = Math.max(0, Math.min(100, p.integer("percent", 0)));
        if (s.byId("courses", courseId) == null) {
            return Route.fail("课程不存在");
        }
        JsonObject r = mine(s, "courseRates", p.get("memberId"), "courseId", courseId);
        if (r == null) {
            s.insert("courseRates", row(p.get("memberId"), "courseId", courseId, "percent", percent));
        } else if (percent > num(r, "percent")) {
            r.addProperty("percent", percent);
        }
        return Route.ok();
    }

    private static Object gradeCourse(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        int courseId = p.integer("courseId", 0);
        if (mine(s, "courseGrades", p.get("memberId"), "courseId", courseId) != null) {
            return Route.fail("您已打过分了");
        }
        s.insert("courseGrades", row(p.get("memberId"), "courseId", courseId, "grade", Float.parseFloat("0" + p.get("grade"))));
        return Route.ok();
    }

    private static Object specialCourses(Params p, Store s) {
        JsonObject special = s.byId("specials", p.get("specialId"));
        if (special == null) {
            return Route.fail("专题不存在");
        }
        JsonArray courses = new JsonArray();
        for (JsonObject course : s.where("courses", "specialId", num(special, "id"))) {
            courses.add(Route.obj("courseId", num(course, "id"), "courseName", text(course, "courseName"),
                    "url", text(course, "url"), "isDeblock", canView(s, p.get("memberId"), course) ? 1 : 0));
        }
        return Route.ok(Route.obj("specialId", num(special, "id"), "specialName", text(special, "specialName"), "courses", courses));
    }

    private static Object download(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        List<JsonObject> courses = new ArrayList<>();
        for (String id : p.get("ids").split(",")) {
            JsonObject course = s.byId("courses", id.trim());
            if (course == null || !canView(s, p.get("memberId"), course)) {
                return Route.fail(course == null ? "请选择要缓存的视频" : "有视频未解锁");
            }
            courses.add(course);
        }
        int cost = price(s, "down") * courses.size();
        if (num(member, "points") < cost) {
            return Route.fail("积分不足，无法缓存");
        }
        addPoints(s, member, "down", -cost);
        for (JsonObject course : courses) {
            s.insert("downloads", row(p.get("memberId"), "courseId", num(course, "id"), "date", now()));
        }
        return Route.ok();
    }

    private static List<JsonObject> questions(Store s, String specialId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : s.where("questions", "specialId", specialId)) {
            rows.add(q.deepCopy());
        }
        return rows;
    }

    private static Object reExam(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int price = price(s, "reExam");
        if (num(member, "points") < price) {
            return Route.fail("积分不足");
        }
        addPoints(s, member, "reExam", -price);
        return Route.ok(questions(s, p.get("specialId")));
    }

    /** 第一次及格时奖励积分 */
    private static Object saveScore(Params p, Store s) {
        JsonObject member = s.member(p);
        if (member == null) {
            return Route.login();
        }
        int specialId = p.integer("specialId", 0);
        int score = p.integer("score", 0);
        if (s.byId("specials", specialId) == null) {
            return Route.fail("专题不存在");
        }
        boolean passedBefore = bestScore(s, p.get("memberId"), specialId) >= PASS;
        s.insert("examScores", row(p.get("memberId"), "specialId", specialId, "score", score, "date", now()));
        if (score >= PASS && !passedBefore) {
            addPoints(s, member, "examPass", price(s, "examPass"));
        }
        return Route.ok();
    }

    /** 家长积分排名: 第一页先是本人, 其后按名次; percent 为本人超过的家长所占百分比 */
    private static Object ranking(Params p, Store s) {
        JsonObject me = s.member(p);
        if (me == null) {
            return Route.login();
        }
        List<JsonObject> members = new ArrayList<>(s.table("members"));
        members.sort(Comparator.comparingInt((JsonObject m) -> -num(m, "points")).thenComparingInt(m -> num(m, "id")));
        int beaten = 0;
        for (JsonObject m : members) {
            if (num(m, "points") < num(me, "points")) {
                beaten++;
            }
        }
        List<JsonObject> parents = new ArrayList<>();
        if (p.integer("page", 1) <= 1) {
            parents.add(parent(s, me, p.get("memberId")));
        }
        for (JsonObject m : Route.page(members, p, 10)) {
            parents.add(parent(s, m, p.get("memberId")));
        }
        return Route.ok(Route.obj("percent", members.size() > 1 ? beaten * 100 / (members.size() - 1) : 100,
                "memberRank", members.indexOf(me) + 1, "parents", parents));
    }

    private static JsonObject parent(Store s, JsonObject m, String viewerId) {
        int id = num(m, "id");
        int praised = 0;
        int isPraised = 0;
        for (JsonObject praise : s.where("praises", "beMemberId", id)) {
            if ("member".equals(text(praise, "type"))) {
                praised++;
                isPraised |= text(praise, "memberId").equals(viewerId) ? 1 : 0;
            }
        }
        return Route.obj("id", id, "name", Store.memberName(m), "nickname", text(m, "nickName"), "image", text(m, "image"),
                "amount", num(m, "points"), "gender", num(m, "gender"), "signature", text(m, "signature"),
                "pariseSum", praised, "isParised", isPraised);
    }

    /** 课程的笔记: 公开的和本人的, 新的在前 */
    private static Object notes(Params p, Store s) {
        String memberId = p.get("memberId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject note : s.where("notes", "courseId", p.get("courseId"))) {
            if (num(note, "isPublish") != 1 && !text(note, "memberId").equals(memberId)) {
                continue;
            }
            int id = num(note, "id");
            int praiseSum = 0;
            int isPraised = 0;
            for (JsonObject praise : s.where("praises", "objectId", id)) {
                if ("note".equals(text(praise, "type"))) {
                    praiseSum++;
                    isPraised |= text(praise, "memberId").equals(memberId) ? 1 : 0;
                }
            }
            rows.add(Route.obj("id", id, "memberId", num(note, "memberId"), "name", s.nameOf(num(note, "memberId")),
                    "image", s.imageOf(num(note, "memberId")), "date", text(note, "date"),
                    "content", text(note, "content"), "praiseSum", praiseSum, "isParised", isPraised,
                    "adoptSum", s.where("noteAdopts", "noteId", id).size(),
                    "isAdopt", mine(s, "noteAdopts", memberId, "noteId", id) == null ? 0 : 1));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "date")).thenComparingInt(r -> num(r, "id")).reversed());
        return Route.ok(Route.page(rows, p, 10));
    }

    private static Object saveNote(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        if (s.byId("courses", p.get("courseId")) == null || p.get("content").isEmpty()) {
            return Route.fail("保存失败");
        }
        s.insert("notes", row(p.get("memberId"), "courseId", p.integer("courseId", 0), "content", p.get("content"),
                "isPublish", p.integer("isPublish", 0), "date", now()));
        return Route.ok();
    }

    private static Object praise(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        for (JsonObject praise : s.where("praises", "objectId", p.get("objectId"))) {
            if (text(praise, "type").equals(p.get("type")) && text(praise, "memberId").equals(p.get("memberId"))) {
                return Route.fail("已赞过");
            }
        }
        s.insert("praises", row(p.get("memberId"), "beMemberId", p.integer("beMemberId", 0),
                "objectId", p.integer("objectId", 0), "type", p.get("type")));
        s.insert("praiseInforms", row(p.get("memberId"), "toMemberId", p.integer("beMemberId", 0),
                "objectId", p.integer("objectId", 0), "type", p.get("type"), "date", now(), "isRead", 0));
        return Route.ok();
    }

    private static Object adoptNote(Params p, Store s) {
        if (s.member(p) == null) {
            return Route.login();
        }
        JsonObject note = s.byId("notes", p.get("noteId"));
        if (note == null) {
            return Route.fail("笔记不存在");
        }
        if (mine(s, "noteAdopts", p.get("memberId"), "noteId", num(note, "id")) != null) {
            return Route.fail("已采集");
        }
        s.insert("noteAdopts", row(p.get("memberId"), "noteId", num(note, "id"), "beMemberId", num(note, "memberId"), "date", now()));
        s.insert("adoptInforms", row(p.get("memberId"), "toMemberId", num(note, "memberId"), "noteId", num(note, "id"),
                "date", now(), "isRead", 0));
        return Route.ok();
    }

    /** 按搜索类型可搜的标题: 1 课程 2 咨询 3 话题 4 活动 5 资源库视频 */
    private static List<JsonObject> searchable(Store s, String type) {
        String[] tables = {"courses", "consultations", "posts", "activities", "media"};
        int t = "12345".indexOf(type);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : t < 0 ? new ArrayList<JsonObject>() : s.table(tables[t])) {
            if (t == 4 && !"library".equals(text(r, "kind"))) {
                continue;
            }
            JsonObject hit = Route.obj("id", num(r, "id"), "title", text(r, t == 0 ? "courseName" : "title"),
                    "thumbnail", text(r, "thumbnail"));
            if (t == 0) {
                hit.addProperty("specialId", num(r, "specialId"));
            } else if (t == 1 || t == 4) {
                JsonObject author = s.byId("members", num(r, "memberId"));
                hit.addProperty("isAnonymity", num(r, "isAnonymity"));
                hit.addProperty("name", num(r, "isAnonymity") == 1 || author == null ? "" : Store.memberName(author));
            }
            rows.add(hit);
        }
        return rows;
    }

    /** 该类型搜得最多的词; 还没有搜索时为前几个标题 */
    private static Object hotWords(Params p, Store s) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject log : s.where("searchLogs", "type", p.get("type"))) {
            counts.merge(text(log, "keyword"), 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingInt(w -> -counts.get(w)));
        if (words.isEmpty()) {
            for (JsonObject r : searchable(s, p.get("type"))) {
                words.add(text(r, "title"));
            }
        }
        return Route.ok(words.subList(0, Math.min(6, words.size())));
    }

    /** 标题含关键词 (不分大小写); 第一页没有结果时 code 0 */
    private static Object search(Params p, Store s) {
        String keyword = p.get("keyword");
        if (p.integer("page", 1) <= 1 && !keyword.isEmpty()) {
            s.insert("searchLogs", Route.obj("type", p.get("type"), "keyword", keyword));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : searchable(s, p.get("type"))) {
            if (text(r, "title").toLowerCase().contains(keyword.toLowerCase())) {
                hits.add(r);
            }
        }
        if (hits.isEmpty() && p.integer("page", 1) <= 1) {
            return Route.fail("没有搜索结果");
        }
        return Route.ok(Route.page(hits, p, 10));
    }
}
