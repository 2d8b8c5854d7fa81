// Stand-in for the app's backend (not available): a small working server on 127.0.0.1 that answers
// GET getConfig and POST receive/ the way HttpUtil and CMD call them, keeping all state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** Port of the manifest's APP_URL (http://127.0.0.1:18601/). */
    public static final int PORT = 18601;
    /** The manifest's APP_KEY: CipherUtil's key is derived from it. */
    public static final String APP_KEY = "kabao_local";
    static final Gson GSON = new Gson();

    /** A refused request: answered with its code and message. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public Refusal(String msg) {
            this("-1", msg);
        }
    }

    /** One request: its parameters, uploaded files and the logged-in user (null when none). */
    public static class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final State.User user;

        Request(Map<String, String> params, Map<String, byte[]> files, State.User user) {
            this.params = params;
            this.files = files;
            this.user = user;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String need(String key) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new Refusal("缺少参数" + key);
            }
            return value;
        }
    }

    /** An answer whose respMsg is not the plain success text (e.g. an empty list's note). */
    public static class Noted {
        final Object data;
        final String msg;

        public Noted(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** A route handler: returns respData (null for none) or throws Refusal. */
    public interface Route {
        Object handle(Request request);
    }

    private static StubServer shared;

    public final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes that need no lkey. */
    private final Set<String> open = new HashSet<>();
    /** Routes whose requests and answers are ciphered (listed by getConfig). */
    private final List<String> ciphered = new ArrayList<>();
    private final Map<String, byte[]> statics = new HashMap<>();
    /** Payment-service notices posted as a form to /notify/<name>: the handler's text is the reply. */
    private final Map<String, Function<Map<String, String>, String>> notices = new HashMap<>();
    private HttpServer server;

    public StubServer() {
        StartRoutes.register(this);
        CardRoutes.register(this);
        PayRoutes.register(this);
        LoginRoutes.register(this);
        HomeRoutes.register(this);
        MineRoutes.register(this);
        SettingRoutes.register(this);
        ShopRoutes.register(this);
        PromotionRoutes.register(this);
        AuthRoutes.register(this);
    }

    /** The in-process server the program and its tests share, started once on the APP_URL port. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer();
            shared.start(PORT);
        }
        return shared;
    }

    /** Runs the server alone until the process is stopped; an argument sets another port. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer s = new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    public void route(String name, boolean needsLogin, Route route) {
        routes.put(name, route);
        if (!needsLogin) {
            open.add(name);
        }
    }

    public void cipher(String name) {
        ciphered.add(name);
    }

    /** Takes a payment service's notices at POST /notify/<name>. */
    public void notice(String name, Function<Map<String, String>, String> handler) {
        notices.put(name, handler);
    }

    /** Serves bytes at GET /static/<name>; returns the URL. */
    public String serve(String name, byte[] body) {
        statics.put(name, body);
        return baseUrl() + "static/" + name;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + (server == null ? PORT : server.getAddress().getPort()) + "/";
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/getConfig")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("routes", ciphered);
                reply(ex, 200, "application/json", answer("200", "成功", data).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/static/") && statics.containsKey(path.substring(8))) {
                String name = path.substring(8);
                reply(ex, 200, name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", statics.get(name));
            } else if (path.equals("/receive/") && "POST".equals(ex.getRequestMethod())) {
                receive(ex);
            } else if (path.startsWith("/notify/") && notices.containsKey(path.substring(8)) && "POST".equals(ex.getRequestMethod())) {
                String text;
                synchronized (state) {
                    text = notices.get(path.substring(8)).apply(form(readAll(ex.getRequestBody())));
                }
                reply(ex, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void receive(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (type.startsWith("multipart/")) {
            Multipart.parse(body, type, form, files);
        } else {
            form = form(body);
        }
        String data = form.get("enctypeData");
        String text;
        boolean wasCiphered = data != null && !data.trim().startsWith("{");
        try {
            text = wasCiphered ? decrypt(data.trim()) : data;
        } catch (Exception e) {
            reply(ex, 200, "application/json", answer("-1", "解密失败", null).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String out = dispatch(text, files);
        byte[] bytes = (wasCiphered ? encrypt(out) : out).getBytes(StandardCharsets.UTF_8);
        reply(ex, 200, wasCiphered ? "text/plain" : "application/json", bytes);
    }

    /** Checks the envelope and runs the route; returns the answer's JSON. */
    String dispatch(String json, Map<String, byte[]> files) {
        if (json == null) {
            return answer("-1", "缺少参数enctypeData", null);
        }
        Map<String, String> params = new HashMap<>();
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (String key : object.keySet()) {
            params.put(key, object.get(key).isJsonNull() ? null : object.get(key).getAsString());
        }
        if (!sign(params).equals(params.get("sign"))) {
            return answer("-1", "签名错误", null);
        }
        String name = params.get("route");
        Route route = routes.get(name);
        if (route == null) {
            return answer("-1", "未知接口" + name, null);
        }
        State.User user;
        synchronized (state) {
            user = state.userByLkey(params.get("lkey"));
            if (user == null && !open.contains(name)) {
                return answer("400", "登录已失效，请重新登录", null);
            }
            try {
                Object data = route.handle(new Request(params, files, user));
                if (data instanceof Noted) {
                    return answer("200", ((Noted) data).msg, ((Noted) data).data);
                }
                return answer("200", "成功", data);
            } catch (Refusal r) {
                return answer(r.code, r.getMessage(), null);
            }
        }
    }

    /** The sign CMD makes: MD5 of the sorted "k=v&" pairs (without sign) and the key placeholder. */
    static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        sb.append("key=YOUR_SIGN_KEY");
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String answer(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("respCode", code);
        map.put("respMsg", msg);
        map.put("respData", data);
        return GSON.toJson(map);
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(md5(APP_KEY).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }

    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An url-encoded form's fields. */
    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
