// StubServer: the stand-in replacement of the app's backend, for local runs and tests (stubs/server).
// It serves the API pages (http://api-host.example/ver5/api/<page>.php), the WebView pages, and the stored
// images and APK, all from an in-memory H2 database built from schema.sql and seed.sql. The app reaches it
// through the JVM HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port), so requests arrive with
// absolute URIs and are routed by path. Contract: ../shared/notes/api.md.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Host named in the absolute URLs the server hands out (any host reaches it through the proxy). */
    static final String API_HOST = "http://api-host.example";
    static final String FILES = "/ver5/files/";

    /** One API page: answers a parsed request. */
    interface Page {
        Http.Reply handle(Http.Req r) throws Exception;
    }

    final Db db;
    final Auth auth;
    final Media media;
    private final Map<String, Page> api = new HashMap<>();
    private final Pages pages;
    private final HttpServer http;
    private final ExecutorService pool;
    /** API pages (e.g. "listindex.php") that answer with a server failure, for tests of failed requests. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** API pages that answer HTTP 200 with a body that is not JSON (a proxy's error page), for tests of such replies. */
    public final Set<String> notJson = ConcurrentHashMap.newKeySet();
    /** API pages whose answer waits until the test counts the latch down, for tests of a screen left meanwhile. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    private StubServer(int port) throws Exception {
        db = new Db();
        db.script(resource("schema.sql"));
        db.script(resource("seed.sql"));
        auth = new Auth(db);
        media = new Media(db);
        media.paintSeedImages();
        media.buildApk();
        new AccountApi(this).register(api);
        new StudyApi(this).register(api);
        new CampusApi(this).register(api);
        new LifeApi(this).register(api);
        pages = new Pages(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            db.conn.createStatement().execute("SHUTDOWN");
        } catch (Exception ignored) {
        }
    }

    /** The live database (tests may read what the server recorded, or change its data). */
    public Connection db() {
        return db.conn;
    }

    /** args[0] = port; runs until killed. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Http.Reply reply;
        try {
            Http.Req r = new Http.Req(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Host"));
            if (!"GET".equals(r.method) && !"HEAD".equals(r.method))
                r.readBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            reply = route(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Http.Reply.json(Json.err(500, "服务器内部错误"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
        ex.close();
    }

    private Http.Reply route(Http.Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/ver5/api/")) {
            String name = path.substring("/ver5/api/".length());
            Page p = api.get(name);
            if (p == null) return Http.Reply.json(Json.err(404, "接口不存在：" + name));
            if (failing.contains(name)) return Http.Reply.json(Json.err(500, "服务器内部错误"));
            if (notJson.contains(name)) return Http.Reply.html("<html><body>502 Bad Gateway</body></html>");
            CountDownLatch hold = held.get(name);
            if (hold != null) hold.await();
            try {
                return p.handle(r);
            } catch (Http.Fail f) {
                return Http.Reply.json(Json.err(f.code, f.getMessage()));
            }
        }
        if (path.startsWith(FILES)) return media.serve(path.substring(FILES.length()));
        if (path.endsWith(".apk")) return media.serve(media.apkName()); // share text: http://download.example/juhelper.apk
        return pages.handle(r);
    }

    // ------------------------------------------------------------------ helpers for the handlers

    /** Absolute URL of a stored file, or "" for none. */
    static String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : API_HOST + FILES + name;
    }

    /** Comma-separated absolute URLs of a comma-separated list of stored file names. */
    static String fileUrls(String names) {
        if (names == null || names.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String n : names.split(",")) {
            if (n.isEmpty()) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(fileUrl(n));
        }
        return sb.toString();
    }

    /** schema.sql / seed.sql: from the class path (test resources), else from the stubs/server folder. */
    static String resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String dir : new String[] {System.getProperty("stubserver.dir", "stubs/server"), ".", "../stubs/server"}) {
            File f = new File(dir, name);
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("not found on the class path nor in stubs/server: " + name);
    }
}
