package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 服务端替身的内存数据: 表 (每行一个 JSON 对象, 按 id 编号), 登录 toKen, 短信验证码, 文件.
 * 启动时读入 seed 目录下每个 *.json ({表名: [行...]}, 同名表合并) 和 seed/files/ 下的文件.
 * 种子里的明文 password 在读入时换成 md5 字段 (客户端发送的就是 MD5 后的密码).
 */
public class Store {

    public static final String FILE_HOST = "http://files.stand.in/";

    /** 学段 phase 1..9 的名称 */
    public static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"};

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> pendingSms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(Path seedDir) throws IOException {
        List<Path> seeds;
        try (Stream<Path> list = Files.list(seedDir)) {
            seeds = list.filter(f -> f.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path seed : seeds) {
            try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    for (JsonElement row : t.getValue().getAsJsonArray()) {
                        JsonObject o = row.getAsJsonObject();
                        if (o.has("password")) {
                            o.addProperty("md5", md5(o.remove("password").getAsString()));
                        }
                        table(t.getKey()).add(o);
                    }
                }
            }
        }
        Path fileDir = seedDir.resolve("files");
        if (Files.isDirectory(fileDir)) {
            try (Stream<Path> walk = Files.walk(fileDir)) {
                for (Path f : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    files.put(fileDir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                }
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 表中字段值 (按文字比较) 等于 value 的各行 */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (text(row, field).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    /** 加入一行, 给它下一个 id */
    public JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, num(r, "id"));
        }
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    public static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject row, String field) {
        try {
            return Integer.parseInt(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List<String> strings(JsonObject row, String field) {
        List<String> list = new ArrayList<>();
        JsonElement e = row.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    public static String grade(int phase) {
        return phase >= 1 && phase <= GRADES.length ? GRADES[phase - 1] : "";
    }

    /** 家长显示的名字: 昵称, 没有时为手机号 */
    /** 现在的时间, 按应用显示的格式 */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public String nameOf(Object memberId) {
        JsonObject member = byId("members", memberId);
        return member == null ? "" : memberName(member);
    }

    public String imageOf(Object memberId) {
        JsonObject member = byId("members", memberId);
        return member == null ? "" : text(member, "image");
    }

    public static String memberName(JsonObject member) {
        return text(member, "nickName").isEmpty() ? text(member, "phone") : text(member, "nickName");
    }

    public static String md5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 客户端发来的 MD5 密码是否与该行相符 (大小写不论) */
    public static boolean passwordMatches(JsonObject row, String md5) {
        return !md5.isEmpty() && md5.equalsIgnoreCase(text(row, "md5"));
    }

    /* 登录 toKen */

    public synchronized String newToken(int memberId) {
        String token = String.format("%032x", new BigInteger(128, random));
        tokens.put(token, memberId);
        return token;
    }

    /** 参数 toKen 属于参数 memberId 时给出该家长, 否则 null */
    public synchronized JsonObject member(Params p) {
        Integer id = tokens.get(p.get("toKen"));
        if (id == null || !String.valueOf(id).equals(p.get("memberId"))) {
            return null;
        }
        return byId("members", id);
    }

    /* 短信验证码 */

    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        pendingSms.put(phone, code);
        lastSms.put(phone, code);
        System.out.println("[sms] " + phone + " -> " + code);
        return code;
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** 验证码相符时用掉它, 并记下该手机号已为 purpose 验证过 */
    public synchronized boolean checkSmsCode(String phone, String code, String purpose) {
        if (code.isEmpty() || !code.equals(pendingSms.get(phone))) {
            return false;
        }
        pendingSms.remove(phone);
        verified.add(purpose + ":" + phone);
        return true;
    }

    /** 用掉一次先前的验证 */
    public synchronized boolean takeVerified(String phone, String purpose) {
        return verified.remove(purpose + ":" + phone);
    }

    /* 文件 */

    public synchronized String putFile(String path, byte[] bytes) {
        String key = fileKey(path);
        files.put(key, bytes);
        return FILE_HOST + key;
    }

    public synchronized byte[] file(String path) {
        return files.get(fileKey(path));
    }

    private static String fileKey(String path) {
        return Paths.get("/", path).normalize().toString().replace('\\', '/').substring(1);
    }
}
