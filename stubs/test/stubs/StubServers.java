/*
 * Stand-in for the three servers the app talks to, none of which can be had here: the app's own
 * list server (GetServerUrl.getUrl()), the live node service that Http10 asks and the channel site
 * that Http87 asks. One HTTP server on 127.0.0.1 serves all three; the fixed host names reach it
 * through the JVM's http.proxyHost/http.proxyPort (see proxy()), and it dispatches on the path.
 * Every reply is computed from the request; requests and their headers are recorded for tests.
 */
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServers {
    /** Path of the channel list: point GetServerUrl.url at base() + LIST_PATH. */
    public static final String LIST_PATH = "/list";
    /** The signing secret that Http10 uses, as its source names it. */
    static final String SECRET = "YOUR_SIGN_SECRET";
    /** Node 0 fails; node i answers after (NODES - i) * 150 ms, so the last node is the fastest. */
    static final int NODES = 3;
    /** The channel site's own table: liveid to the name of its stream. */
    static final String[][] LIVE = {{"101", "news"}, {"102", "sports"}};

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile Headers lastHeaders;
    private final HttpServer server;
    private final File list;

    public StubServers(File list) throws IOException {
        this.list = list;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends every plain-http request for another host here. */
    public void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public int count(String path) {
        synchronized (requests) {
            return Collections.frequency(requests, path);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        requests.add(path);
        lastHeaders = ex.getRequestHeaders();
        int status = 200;
        String body;
        try {
            if (path.equals(LIST_PATH)) {
                body = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
            } else if (path.equals("/recommend")) {
                String s = q.get("stream_id");
                body = new JSONObject().put("perfect", s + "-a," + s + "-b").toString();
            } else if (path.equals("/gslb")) {
                body = gslb(q);
            } else if (path.startsWith("/node/")) {
                int node = Integer.parseInt(path.split("/")[2]);
                if (node == 0) {
                    status = 503;
                } else {
                    Thread.sleep((NODES - node) * 150L);
                }
                body = "#EXTM3U\n";
            } else if (path.equals("/api/pc/getchannellist/")) {
                JSONArray arr = new JSONArray();
                for (String[] live : LIVE) {
                    arr.put(new JSONObject().put("liveid", live[0])
                            .put("ios_addr", base() + "/hls/" + live[1] + ".m3u8"));
                }
                body = new JSONObject().put("data", new JSONObject().put("liveArr", arr)).toString();
            } else if (path.equals("/api/pc/videosecret/")) {
                String u = q.get("StreamingUrl");
                if (!"XMLHttpRequest".equals(lastHeaders.getFirst("X-Requested-With"))) {
                    throw new IllegalArgumentException("not an XMLHttpRequest");
                }
                long t = System.currentTimeMillis() / 1000;
                // an address that is not one of the site's streams gets empty data
                boolean known = u != null && u.startsWith(base() + "/hls/");
                body = new JSONObject().put("data", known ? u + "?secret=" + md5(u + "," + t) + "&t=" + t : "").toString();
            } else {
                status = 404;
                body = "not found: " + path;
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The node list, only for a key signed with the secret and an expiry not in the past. */
    private String gslb(Map<String, String> q) throws Exception {
        String s = q.get("stream_id");
        long tm = Long.parseLong(q.get("tm"));
        if (tm < System.currentTimeMillis() / 1000 || !md5(s + "," + tm + "," + SECRET).equals(q.get("key"))) {
            throw new IllegalArgumentException("bad signature or expired");
        }
        JSONArray nodes = new JSONArray();
        for (int i = 0; i < NODES; i++) {
            nodes.put(new JSONObject().put("location",
                    base() + "/node/" + i + "/" + s + ".m3u8?stream_id=" + s + "&mslice=3"));
        }
        return new JSONObject().put("nodelist", nodes).toString();
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    map.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
