/*
 * Stand-in for the ad server at ads.example (an ad service; the real one can't be had), on the JDK's
 * com.sun.net.httpserver. It answers the two pages the app posts to from a list of apps it is
 * given, counts the clicks it is told of and serves the icons:
 *   POST /prank_adservice/getadexitnew.php   {"success":1,"data":[{app_name,app_desc,package_name,app_icon}]}
 *   POST /prank_adservice/updatecount.php    frompackagename, clickedpackagename, adtype
 *   GET  /prank_adservice/icons/<package>.png
 * The app's URLs stay: jdk.net.hosts.file=stubs/hosts points ads.example at 127.0.0.1.
 * Run: java -cp target/classes standin.AdServer stubs/ad-apps.txt [port, 80 by default]
 * The apps file holds one app a line: name|package name|icon file (PNG).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds only the loopback address and starts serving as soon as it is constructed, keeping
 * everything in memory. The JSON list is built by hand, reuses each app's name as its description
 * and points every icon at this server's icons path. Clicks are tallied per clicked package in a
 * concurrent map that clicks() reads. An icon request matches the path against each package name
 * plus ".png" and answers 404 with no body when none matches.
 */
public class AdServer {
    private static final String ROOT = "/prank_adservice/";

    public static class App {
        final String name;
        final String packageName;
        final File icon;

        public App(String name, String packageName, File icon) {
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
        }
    }

    private final HttpServer server;
    private final List<App> apps;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public AdServer(int port, List<App> apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT + "getadexitnew.php", ex -> reply(ex, 200, appList().getBytes(StandardCharsets.UTF_8)));
        server.createContext(ROOT + "updatecount.php", ex -> {
            clicks.merge(String.valueOf(form(ex).get("clickedpackagename")), 1, Integer::sum);
            reply(ex, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(ROOT + "icons/", ex -> {
            String file = ex.getRequestURI().getPath().substring((ROOT + "icons/").length());
            for (App app : apps) {
                if (file.equals(app.packageName + ".png")) {
                    reply(ex, 200, Files.readAllBytes(app.icon.toPath()));
                    return;
                }
            }
            reply(ex, 404, new byte[0]);
        });
        server.start();
    }

    /** How many clicks on this package the app has reported. */
    public int clicks(String packageName) {
        return clicks.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private String appList() {
        StringBuilder data = new StringBuilder();
        for (App app : apps) {
            if (data.length() > 0) data.append(',');
            data.append("{\"app_name\":").append(quote(app.name))
                    .append(",\"app_desc\":").append(quote(app.name))
                    .append(",\"package_name\":").append(quote(app.packageName))
                    .append(",\"app_icon\":").append(quote("http://ads.example" + ROOT + "icons/" + app.packageName + ".png"))
                    .append('}');
        }
        return "{\"success\":1,\"data\":[" + data + "]}";
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(readAll(ex), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) fields.put(decode(kv[0]), decode(kv[1]));
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        List<App> apps = new ArrayList<>();
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f.length == 3) apps.add(new App(f[0], f[1], new File(f[2])));
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new AdServer(port, apps);
        System.out.println("ad server stand-in: " + apps.size() + " apps on 127.0.0.1:" + port);
    }
}
