package server;

import java.util.Map;

/**
 * 一次请求的参数: 查询串与表单体合并.
 */
public class Params {

    private final Map<String, String> values;

    public Params(Map<String, String> values) {
        this.values = values;
    }

    /** 参数值, 没有时为 "" */
    public String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value.trim();
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    public int integer(String name, int defaultValue) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
