/*
 * Stand-in for the YApi server, which cannot be had here. It is not YApi: it answers only the
 * requests that YapiUtil and YapiHttpRequest send (login, list_menu, add_cat, add, up), keeps
 * everything in memory and binds to loopback only.
 * Run: java -cp <the project's dependencies> stubs/yapistub/YapiStub.java PORT EMAIL PASSWORD
 */
package yapistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YapiStub {
    private final String email;
    private final String password;
    private String token;
    private int nextId = 1;
    private final Map<Integer, JSONObject> cats = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> apis = new LinkedHashMap<>();

    private YapiStub(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public static HttpServer start(int port, String email, String password) throws IOException {
        YapiStub stub = new YapiStub(email, password);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("YApi stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject body = "POST".equals(exchange.getRequestMethod()) ? JSON.parseObject(read(exchange.getRequestBody())) : new JSONObject();
        JSONObject answer;
        if ("/api/user/login".equals(path)) {
            answer = login(exchange, body);
        } else if (token == null || !cookies(exchange).contains("_yapi_token=" + token)) {
            answer = answer(40011, "请登录...", null);
        } else if ("/api/interface/list_menu".equals(path)) {
            answer = answer(0, "成功！", listMenu(Integer.valueOf(exchange.getRequestURI().getQuery().replaceAll(".*project_id=(\\d+).*", "$1"))));
        } else if ("/api/interface/add_cat".equals(path)) {
            answer = answer(0, "成功！", store(cats, body));
        } else if ("/api/interface/add".equals(path)) {
            answer = add(body);
        } else if ("/api/interface/up".equals(path)) {
            answer = up(body);
        } else {
            answer = answer(404, "没有这个接口: " + path, null);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> errcode " + answer.get("errcode"));
    }

    private JSONObject login(HttpExchange exchange, JSONObject body) {
        if (!email.equals(body.getString("email")) || !password.equals(body.getString("password"))) {
            return answer(405, "该用户不存在或密码错误", null);
        }
        // Each login replaces the one stored token, so every cookie handed out earlier stops
        // working. In YApi, earlier tokens stay valid until they expire.
        token = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("Set-Cookie", "_yapi_token=" + token + "; Path=/; HttpOnly");
        exchange.getResponseHeaders().add("Set-Cookie", "_yapi_uid=1; Path=/");
        JSONObject user = new JSONObject();
        user.put("uid", 1);
        user.put("email", email);
        return answer(0, "成功！", user);
    }

    private JSONArray listMenu(Integer projectId) {
        JSONArray menu = new JSONArray();
        for (JSONObject cat : cats.values()) {
            if (projectId.equals(cat.getInteger("project_id"))) {
                JSONObject entry = new JSONObject(new LinkedHashMap<>(cat));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject api : apis.values()) {
                    if (cat.getInteger("_id").equals(api.getInteger("catid"))) {
                        list.add(api);
                    }
                }
                entry.put("list", list);
                menu.add(entry);
            }
        }
        return menu;
    }

    private JSONObject add(JSONObject body) {
        JSONObject cat = cats.get(body.getInteger("catid"));
        if (cat == null || !cat.getInteger("project_id").equals(body.getInteger("project_id"))) {
            return answer(400, "catid 不存在", null);
        }
        for (JSONObject api : apis.values()) {
            if (api.getInteger("project_id").equals(body.getInteger("project_id")) && api.getString("method").equals(body.getString("method"))
                    && api.getString("path").equals(body.getString("path"))) {
                return answer(40022, "已存在的接口:" + body.getString("path") + "[" + body.getString("method") + "]", null);
            }
        }
        return answer(0, "成功！", store(apis, body));
    }

    private JSONObject up(JSONObject body) {
        JSONObject api = apis.get(body.getInteger("id"));
        if (api == null) {
            return answer(400, "不存在的接口", null);
        }
        body.remove("id");
        // The rest of the body is merged as is, with no check of field names or values.
        body.remove("_id");
        api.putAll(body);
        return answer(0, "成功！", null);
    }

    private JSONObject store(Map<Integer, JSONObject> table, JSONObject body) {
        body.remove("id");
        body.put("_id", nextId);
        table.put(nextId++, body);
        return body;
    }

    private static JSONObject answer(int errcode, String errmsg, Object data) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        answer.put("data", data);
        return answer;
    }

    private static List<String> cookies(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        return cookie == null ? new ArrayList<>() : Arrays.asList(cookie.split(";\\s*"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
