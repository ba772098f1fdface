// Stands in for the app's servers (updates, shapes, images, api.photoapp) on 127.0.0.1:80 and :443.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        try {
            open();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    private static void open() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
        }
        // Servers started from a daemon thread get daemon dispatcher threads, so they end with the JVM.
        Thread starter = new Thread(() -> { http.start(); https.start(); });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String[] seg = path.split("/");
            Path data = Paths.get("stubs/server/data");
            if (host.equals("images.example") && method.equals("GET")) {
                Path f = data.resolve("images").resolve(path.substring(1)).normalize();
                if (f.startsWith(data.resolve("images").normalize()) && Files.isRegularFile(f)) {
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                } else notFound(ex);
            } else if (method.equals("GET") && seg.length == 5 && path.startsWith("/api/public/") && seg[4].equals("Version")) {
                send(ex, 200, "application/json", Files.readAllBytes(data.resolve("version.json")));
            } else if (method.equals("GET") && path.equals("/appServices/getAppsHub.php")) {
                send(ex, 200, "application/json", Files.readAllBytes(data.resolve("appshub.json")));
            } else if (method.equals("POST") && path.equals("/appServices/getPartnerAds.php")) {
                String pkg = null;
                for (String kv : body(ex).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8).equals("pkgname"))
                        pkg = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                }
                Path f = pkg == null || pkg.isEmpty() || pkg.contains("/") || pkg.contains("\\") || pkg.contains("..")
                        ? null : data.resolve("ads").resolve(pkg + ".json");
                if (f != null && Files.isRegularFile(f)) send(ex, 200, "application/json", Files.readAllBytes(f));
                else notFound(ex);
            } else if (method.equals("POST") && seg.length == 5 && path.startsWith("/api/public/")
                    && (seg[4].equals("BlurShape") || seg[4].equals("PhotoShape"))) {
                String kind = seg[4];
                Set<Integer> held = new HashSet<>();
                String req = body(ex);
                JsonElement sent = req.isBlank() ? null : JsonParser.parseString(req);
                if (sent != null && sent.isJsonObject() && sent.getAsJsonObject().has(kind + "s")) {
                    for (JsonElement id : sent.getAsJsonObject().getAsJsonArray(kind + "s")) held.add(id.getAsInt());
                }
                JsonObject all = JsonParser.parseString(Files.readString(data.resolve("shapes.json"))).getAsJsonObject();
                JsonArray left = new JsonArray();
                for (JsonElement item : all.getAsJsonArray(kind)) {
                    if (!held.contains(item.getAsJsonObject().get("id").getAsInt())) left.add(item);
                }
                JsonObject out = new JsonObject();
                out.add(kind, left);
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else notFound(ex);
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static String body(HttpExchange ex) throws Exception {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void notFound(HttpExchange ex) throws Exception {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
