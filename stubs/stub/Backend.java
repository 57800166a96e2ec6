/*
 * A stand-in replacement of the app's backend, for the tests and the start. The real server cannot be had
 * here, so this one is written from the app's callers only (see the call sites in src/main/java): every host
 * the app names is one API, pointed at this machine by stubs/hosts (-Djdk.net.hosts.file) and served here
 * on port 80 (http) and 443 (https, key target/stub-key.jks made by build/keystore.sh). Each endpoint computes
 * its reply from the in-memory state (State: seed.json master data plus the orders, uploads and SMS codes the
 * calls make) and the request, so what one role writes is what the others read.
 * Conventions: paths and parameter names match without regard to case; GET params come from the query, POST
 * params from the form body, whose single field holds a JSON string; replies are {"Code","Message","Data"}
 * with Data always an object (the password/SMS calls answer ErrMsg, the upload ErrCode and model).
 * Runs in the JVM of the app (Robolectric): stub.Backend.start(), stub.Backend.reset().
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    /** The stub's data; tests may read it, and set the app version through setVersion. */
    public static final State state = new State();

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** lower-case path -> handler */
    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpServer http, https;

    static {
        state.load();
        Api.register(routes);
    }

    private Backend() {
    }

    /** Starts the servers on :80 and :443 once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keystore())) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            tls.init(kmf.getKeyManagers(), null, null);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpServer plain = HttpServer.create(new InetSocketAddress(80), 0);
            for (HttpServer server : new HttpServer[]{plain, secure}) {
                server.createContext("/", Backend::serve);
                server.setExecutor(pool);
                server.start();
            }
            http = plain;
            https = secure;
            System.out.println("[stub] backend listening on :80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("stub backend cannot start (ports 80/443 in use, or no target/stub-key.jks: run bash build/keystore.sh target): " + e, e);
        }
    }

    /** Reloads the seed master data and drops the orders, uploads and SMS codes. */
    public static void reset() {
        synchronized (state) {
            state.load();
        }
    }

    /** Sets the version code that api/AppVersion/GetVersion answers (the seed has 1, the installed one). */
    public static void setVersion(int versionCode) {
        synchronized (state) {
            state.version.put("VersionCode", versionCode);
        }
    }

    private static File keystore() {
        File file = new File("target/stub-key.jks");
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (!file.isFile() && trust != null) file = new File(new File(trust).getAbsoluteFile().getParentFile(), "stub-key.jks");
        return file;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().toString(); // not getPath(): it reads "//Upload/x" as host "Upload"
        String path = raw.replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        String key = path.toLowerCase(Locale.ROOT).replaceAll("(.)/$", "$1");
        try (ex) {
            byte[] file;
            synchronized (state) {
                file = state.uploads.get(key);
            }
            if (file != null || key.equals("/download/app.apk")) {
                if (file == null) file = apk();
                String type = key.endsWith(".png") ? "image/png" : key.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
                send(ex, 200, type, file);
                return;
            }
            Handler handler = routes.get(key);
            JSONObject reply;
            if (handler == null) {
                reply = fail(404, "没有这个接口: " + path);
            } else {
                Req r = new Req(ex);
                synchronized (state) {
                    reply = handler.handle(r);
                }
            }
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " -> " + (reply.containsKey("Code") ? reply.get("Code") : reply.get("ErrCode")));
            send(ex, handler == null ? 404 : 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail(500, e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** The update download: a small generated body (a zip header and padding). */
    private static byte[] apk() {
        byte[] body = new byte[16 * 1024];
        body[0] = 'P';
        body[1] = 'K';
        body[2] = 3;
        body[3] = 4;
        return body;
    }

    // ---- envelope helpers ----

    /** A JSONObject keeping the insertion order of the given key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(String message, Object... data) {
        return obj("Code", 1, "Message", message, "Data", obj(data));
    }

    static JSONObject fail(int code, String message) {
        return obj("Code", code, "Message", message, "Data", new JSONObject());
    }

    static int num(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of a parsed JSON value with every object key lower-cased (JSON keys are read case-blind). */
    static Object lower(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) o.put(e.getKey().toLowerCase(Locale.ROOT), lower(e.getValue()));
            return o;
        }
        if (v instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (Object x : (JSONArray) v) a.add(lower(x));
            return a;
        }
        return v;
    }

    /** A request: lower-cased parameter names, the JSON of the one form field (keys lower-cased), the raw body. */
    static final class Req {
        final String method, host, type;
        final Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = ex.getRequestHeaders().getFirst("Host");
            type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) json = (JSONObject) lower(JSON.parseObject(text));
            else if (!type.startsWith("multipart/")) parse(text);
            for (Map.Entry<String, String> field : params.entrySet()) {
                if (field.getValue().trim().startsWith("{")) {
                    try {
                        json = (JSONObject) lower(JSON.parseObject(field.getValue()));
                        params.remove(field.getKey()); // its name (name, OrderId, ProductId, ...) is no parameter
                        break;
                    } catch (RuntimeException notJson) {
                        // another field
                    }
                }
            }
        }

        private void parse(String form) {
            if (form == null) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq)).replaceAll("^\\?+", "").toLowerCase(Locale.ROOT);
                if (!name.isEmpty()) params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException raw) {
                return s;
            }
        }

        /** A parameter (query or form) or, failing that, a key of the posted JSON; names case-blind. */
        String s(String name) {
            String n = name.toLowerCase(Locale.ROOT);
            return params.containsKey(n) ? params.get(n) : json.getString(n);
        }

        int i(String name) {
            return num(s(name));
        }

        boolean has(String name) {
            return json.containsKey(name.toLowerCase(Locale.ROOT));
        }
    }
}
