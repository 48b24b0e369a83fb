package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身: 应用的服务端 (几个主机下的 WisdomMOOC/rest/、api/rest/、service/rest/ 接口, 以及腾讯云上传和文件下载).
 * 只在 127.0.0.1 上监听; 应用经 JVM 代理设置 (http.proxyHost / http.proxyPort) 到达这里,
 * 所以请求行是绝对地址, 按路径中最后一个 "rest/" 之后的部分找接口.
 * 启动: java -Dserver.port=8099 -Dserver.seed=stubs/server/seed server.StandInServer
 */
public class StandInServer {

    /** 各部分的接口类, 存在的才注册; 后注册的覆盖先注册的同名接口 */
    private static final String[] AREAS = {"TabRoutes", "LoginRoutes", "CourseRoutes", "ConsultRoutes",
            "CommunityRoutes", "GoodParentRoutes", "AboutMeRoutes", "MessageRoutes"};

    private final HttpServer http;
    private Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer(int port) throws IOException {
        reset();
        for (String area : AREAS) {
            try {
                Class.forName("server." + area).getMethod("register", Map.class).invoke(null, routes);
            } catch (ClassNotFoundException e) {
                // 该部分尚未写出
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 丢掉运行中的数据, 重新从种子文件载入 */
    public void reset() throws IOException {
        store = new Store(Paths.get(System.getProperty("server.seed", "stubs/server/seed")));
    }

    public Store store() {
        return store;
    }

    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("server.port", 8099));
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (store) {
                if (path.startsWith("/upload/") && type != null && type.startsWith("multipart/form-data")) {
                    byte[] file = filePart(body, type);
                    if (file == null) {
                        json(exchange, 400, Route.fail("没有文件"));
                    } else {
                        String url = store.putFile(path.substring("/upload/".length()), file);
                        json(exchange, 200, Route.obj("url", url));
                    }
                    return;
                }
                byte[] file = store.file(path);
                if (file != null) {
                    send(exchange, 200, contentType(path), file);
                    return;
                }
                int rest = path.lastIndexOf("rest/");
                String key = rest < 0 ? path : path.substring(rest + "rest/".length());
                Route route = routes.get(key);
                if (route == null) {
                    System.err.println("[stand-in] unknown " + exchange.getRequestMethod() + " " + key);
                    json(exchange, rest < 0 ? 404 : 200, Route.fail("未知接口"));
                    return;
                }
                Map<String, String> values = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), values);
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), values);
                }
                json(exchange, 200, route.handle(new Params(values), store));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(exchange, 500, Route.fail(String.valueOf(e)));
        }
    }

    private static void parseForm(String form, Map<String, String> values) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data 中名为 file 的部分的字节 */
    private static byte[] filePart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            if (headers.matches("(?s).*[;\\s]name=\"file\".*")) {
                byte[] part = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json;charset=UTF-8", Route.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
