/*
 * Stand-in for the app's web servers (sportsapp.example, www.sportsapp.example, sportsclub.example,
 * sportsdata.example, leagues.example, league-app.example; https on 127.0.0.1:443 and http on
 * 127.0.0.1:80, routed by path) and for the Pusher channel server (wss on 127.0.0.2:443).
 * Answers are computed from the JSON data file and from what the app sent before (RSVPs,
 * sign-in request tokens, chat messages), all kept in memory. GET /img/<name> serves the file of
 * that name from the img/ folder beside the data file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers implements HttpHandler {
    private static boolean started;

    private final LeagueData data;
    private final PusherServer pusher;
    private final Path images;
    /** token -> (game_id -> reply) */
    private final Map<String, Map<String, String>> rsvps = new ConcurrentHashMap<>();
    /** issued sign-in request token -> user token */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
    /** channel -> messages (JSON strings), oldest first */
    private final Map<String, List<String>> chats = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServers(LeagueData data, PusherServer pusher, Path images) {
        this.data = data;
        this.pusher = pusher;
        this.images = images;
    }

    /**
     * Starts the https, http and wss servers once per JVM, serving the given data file. If a port is
     * already taken (the servers were started by another class loader of this JVM), returns quietly.
     */
    public static synchronized void ensureStarted(final String dataFile) {
        if (started) return;
        final Exception[] failure = new Exception[1];
        // Started from a daemon thread so that the servers' own threads inherit the daemon flag.
        Thread t = daemon(() -> {
            try {
                startAll(dataFile);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the stub servers", e);
        }
        if (failure[0] instanceof BindException) {
            System.err.println("stubserver: port in use, assuming the stub servers already run: " + failure[0].getMessage());
        } else if (failure[0] != null) {
            throw new IllegalStateException("cannot start the stub servers", failure[0]);
        }
        started = true;
    }

    private static void startAll(String dataFile) throws Exception {
        InetAddress web = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(web, 443), 50);
        HttpServer http = null;
        PusherServer pusher = null;
        try {
            http = HttpServer.create(new InetSocketAddress(web, 80), 50);
            SSLContext ssl = sslContext();
            LeagueData data = new LeagueData(dataFile);
            pusher = new PusherServer(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 443), ssl);
            pusher.startAndWait();
            StubServers handler = new StubServers(data, pusher,
                    Paths.get(dataFile).toAbsolutePath().resolveSibling("img"));
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", handler);
                s.setExecutor(Executors.newCachedThreadPool(StubServers::daemon));
                s.start();
            }
        } catch (Exception e) {
            https.stop(0);
            if (http != null) http.stop(0);
            if (pusher != null) try { pusher.stop(); } catch (Exception ignored) { }
            throw e;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubs.keystore");
        String pass = System.getProperty("stubs.keystore.password");
        if (path == null || pass == null)
            throw new IllegalStateException("system properties stubs.keystore and stubs.keystore.password are required");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            switch (path) {
                case "/json/index_ll.php":
                    json(ex, 200, data.leagueTree());
                    break;
                case "/json/standings":
                case "/json/schedule": {
                    String type = q.containsKey("t") ? "t" : "d";
                    JsonObject out = null;
                    try {
                        int id = Integer.parseInt(q.get(type));
                        out = path.equals("/json/standings") ? data.standings(type, id) : data.schedule(type, id);
                    } catch (RuntimeException ignored) {
                        // missing or non-numeric id: same answer as an unknown id
                    }
                    json(ex, 200, out == null ? new JsonArray() : out);
                    break;
                }
                case "/socialfeed/combined_feed_33fbe772.json":
                    json(ex, 200, data.feed());
                    break;
                case "/app_support/get_notifications.php": {
                    String teams = q.getOrDefault("teams", "");
                    json(ex, 200, data.notifications(Arrays.asList(teams.split(","))));
                    break;
                }
                case "/get_teams.php":
                    json(ex, 200, data.teamsOf(q.get("token")));
                    break;
                case "/app_support/get_username.php": {
                    LeagueData.User u = data.user(q.get("token"));
                    if (u == null) {
                        json(ex, 404, error("unknown token"));
                    } else {
                        JsonObject o = new JsonObject();
                        o.addProperty("first_name", u.firstName);
                        o.addProperty("last_name", u.lastName);
                        o.addProperty("id", u.id);
                        json(ex, 200, o);
                    }
                    break;
                }
                case "/app_support/user_auth.php":
                    signIn(ex);
                    break;
                case "/app_support/get_user_token.php": {
                    String rt = q.get("request_token");
                    String token = rt == null ? null : requestTokens.remove(rt);
                    JsonObject o = new JsonObject();
                    o.addProperty("user_token", token == null ? "" : token);
                    json(ex, 200, o);
                    break;
                }
                case "/app_support/rsvp_status.php":
                    rsvpStatus(ex, q.get("token"));
                    break;
                case "/app_support/rsvp.php":
                    rsvp(ex, body);
                    break;
                case "/chat-backend/history.php":
                    chatHistory(ex, merged(q, form(body)));
                    break;
                case "/chat-backend/index.php":
                    chatPost(ex, merged(q, form(body)));
                    break;
                default:
                    Path image = images.resolve(path.substring(path.lastIndexOf('/') + 1));
                    if (path.equals("/img/" + image.getFileName()) && Files.isRegularFile(image)) {
                        send(ex, 200, URLConnection.guessContentTypeFromName(path), Files.readAllBytes(image));
                    } else {
                        send(ex, 404, "text/plain; charset=utf-8", "not found\n");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    /** Plain stand-in for the sign-in page: signs in the data's first user and redirects to the app. */
    private void signIn(HttpExchange ex) throws IOException {
        LeagueData.User u = data.firstUser();
        if (u == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no user\n");
            return;
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder rt = new StringBuilder("rt-");
        for (byte x : b) rt.append(String.format("%02x", x));
        requestTokens.put(rt.toString(), u.token);
        ex.getResponseHeaders().set("Location", "mobileleagues://signin?request_token=" + rt);
        ex.sendResponseHeaders(302, -1);
    }

    private void rsvpStatus(HttpExchange ex, String token) throws IOException {
        JsonArray arr = new JsonArray();
        Map<String, String> replies = token == null ? null : rsvps.get(token);
        if (replies != null) {
            synchronized (replies) {
                for (Map.Entry<String, String> e : replies.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("game_id", e.getKey());
                    o.addProperty("reply", e.getValue());
                    arr.add(o);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("rsvps", arr);
        json(ex, 200, out);
    }

    private void rsvp(HttpExchange ex, String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().getAsString());
        } catch (RuntimeException e) {
            json(ex, 400, error("body must be a JSON object"));
            return;
        }
        String token = p.get("token"), game = p.get("game_id"), reply = p.get("reply");
        if (token == null || game == null || reply == null) {
            json(ex, 400, error("reply, game_id and token are required"));
            return;
        }
        Map<String, String> replies = rsvps.computeIfAbsent(token, k -> new LinkedHashMap<>());
        synchronized (replies) {
            replies.put(game, reply);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("game_id", game);
        o.addProperty("reply", reply);
        json(ex, 200, o);
    }

    private void chatHistory(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonArray arr = new JsonArray();
        List<String> msgs = chats.get(p.getOrDefault("channel", ""));
        if (msgs != null) {
            synchronized (msgs) {
                for (String m : msgs) {
                    JsonObject o = new JsonObject();
                    o.addProperty("data", m);
                    arr.add(o);
                }
            }
        }
        json(ex, 200, arr);
    }

    private void chatPost(HttpExchange ex, Map<String, String> p) throws IOException {
        String channel = p.get("channel");
        if (channel == null || channel.isEmpty()) {
            json(ex, 400, error("channel is required"));
            return;
        }
        String name = p.getOrDefault("name", "").trim();
        String[] words = name.isEmpty() ? new String[0] : name.split("\\s+");
        long time;
        try {
            time = Long.parseLong(p.getOrDefault("time", "")) / 1000;
        } catch (NumberFormatException e) {
            time = Instant.now().getEpochSecond();
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("name", name);
        msg.addProperty("first_initial", words.length > 0 ? words[0].substring(0, 1).toUpperCase() : "");
        msg.addProperty("last_initial", words.length > 1 ? words[words.length - 1].substring(0, 1).toUpperCase() : "");
        msg.addProperty("text", p.getOrDefault("text", ""));
        msg.addProperty("time", time);
        String m = msg.toString();
        List<String> msgs = chats.computeIfAbsent(channel, k -> new ArrayList<>());
        synchronized (msgs) {
            msgs.add(m);
        }
        pusher.publish(channel, "new_message", m);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        json(ex, 200, o);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static Map<String, String> merged(Map<String, String> a, Map<String, String> b) {
        Map<String, String> m = new LinkedHashMap<>(a);
        m.putAll(b);
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
