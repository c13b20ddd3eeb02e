/*
 * Stand-in for the Pusher channel service (wss://ws.pusherapp.com/app/<key>, protocol 5):
 * connection_established on open, pusher:subscribe, pusher:ping -> pong,
 * and publish() to push an event to every socket subscribed to a channel.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.SSLContext;

final class PusherServer extends WebSocketServer {
    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger(5678);
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    PusherServer(InetSocketAddress address, SSLContext ssl) {
        super(address);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl, Executors.newCachedThreadPool(StubServers::daemon)));
        setDaemon(true);
        setReuseAddr(true);
    }

    /** Starts the server and waits until it is bound; throws the bind error if it failed. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket server did not start");
        if (startError != null) throw startError;
    }

    /** Sends {"event":event,"channel":channel,"data":data} (data is a JSON string) to the channel's subscribers. */
    void publish(String channel, String event, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        Set<WebSocket> subs = channels.get(channel);
        if (subs == null) return;
        for (WebSocket ws : subs) {
            if (ws.isOpen()) ws.send(frame.toString());
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", "1234." + sockets.getAndIncrement());
        data.addProperty("activity_timeout", 120);
        conn.send(frame("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            handle(conn, JsonParser.parseString(message).getAsJsonObject());
        } catch (RuntimeException e) {
            // not a Pusher frame: ignored
        }
    }

    private void handle(WebSocket conn, JsonObject msg) {
        String event = msg.has("event") ? msg.get("event").getAsString() : "";
        // Only pusher:ping and pusher:subscribe are answered; pusher:unsubscribe is ignored,
        // unlike Pusher, which takes the socket off that channel, so here a socket stays
        // subscribed until it closes.
        if (event.equals("pusher:ping")) {
            conn.send(frame("pusher:pong", null, "{}"));
        } else if (event.equals("pusher:subscribe")) {
            String channel = channelOf(msg.get("data"));
            if (channel == null) return;
            // Any channel name is accepted with no auth check, unlike Pusher, where private- and
            // presence- channels need an auth signature in the subscribe data; a presence channel
            // also gets no member list in the success frame.
            channels.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(conn);
            conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> subs : channels.values()) subs.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null && started.getCount() > 0) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    private static String channelOf(JsonElement data) {
        if (data == null || data.isJsonNull()) return null;
        JsonObject o = data.isJsonObject() ? data.getAsJsonObject() : JsonParser.parseString(data.getAsString()).getAsJsonObject();
        return o.has("channel") ? o.get("channel").getAsString() : null;
    }

    private static String frame(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        return o.toString();
    }
}
