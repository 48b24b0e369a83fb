package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端替身的一个接口: 由请求参数和内存数据算出应答, 应答外层为 {code, message, data}.
 */
public interface Route {

    Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    Object handle(Params p, Store s);

    static JsonObject code(int code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", GSON.toJsonTree(data));
        }
        return answer;
    }

    static JsonObject ok(Object data) {
        return code(1, "操作成功", data);
    }

    static JsonObject ok() {
        return code(1, "操作成功", null);
    }

    static JsonObject fail(String message) {
        return code(0, message, null);
    }

    /** toKen 无效时的应答, 客户端据此回到登录页 */
    static JsonObject login() {
        return fail("请登录");
    }

    /** 按 key, value, key, value ... 组成一个 JSON 对象 */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** 按 page (从1起) 和 count 取一页 */
    static <T> List<T> page(List<T> all, Params p, int defaultCount) {
        int count = p.integer("count", defaultCount);
        int from = (Math.max(p.integer("page", 1), 1) - 1) * count;
        if (count <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + count, all.size())));
    }
}
