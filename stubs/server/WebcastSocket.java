/*
 * Replacement for the classroom's websocket server (which can't be had): one socket per member
 * of a class (query csid, username, nickname, client, and role=teacher for the teacher). It keeps
 * each class's state (teacher online, rest, mode, gag, open document), relays the teacher's
 * commands and the students' chat and answers to the class, and tells a student who joins the
 * class's state. A class that everyone has left starts again from its state in the data.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebcastSocket extends WebSocketServer {

    /** The role string the app's UserRole.ROLE_TEACHER stands for. */
    static final String TEACHER = "teacher";

    static class Member {
        String csid;
        String role;
        String username;
        String nickname;
        String client;
        String md5;
    }

    private final Map<WebSocket, Member> members = new ConcurrentHashMap<>();
    /** State per class id: state, is_rest, mode, is_gag, md5 and doc. */
    private final Map<String, JsonObject> classes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> initial;
    /** Answers per question id: username to answer. */
    final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    WebcastSocket(Map<String, JsonObject> initial) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.initial = initial;
        for (Map.Entry<String, JsonObject> e : initial.entrySet()) {
            classes.put(e.getKey(), e.getValue().deepCopy());
        }
        setDaemon(true);
        setReuseAddr(true);
    }

    /** Starts and waits until the port is bound. */
    WebcastSocket open() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("websocket server did not start");
        }
        return this;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> query = query(handshake.getResourceDescriptor());
        Member m = new Member();
        m.csid = query.getOrDefault("csid", "");
        m.role = TEACHER.equals(query.get("role")) ? TEACHER : "student";
        m.username = query.getOrDefault("username", "");
        m.nickname = query.getOrDefault("nickname", m.username);
        m.client = query.getOrDefault("client", "0");
        JsonObject state = classes.get(m.csid);
        if (state == null || m.username.isEmpty()) {
            conn.close(1008, "no class " + m.csid + " or no user");
            return;
        }
        members.put(conn, m);
        if (TEACHER.equals(m.role)) {
            m.md5 = Sign.md5(m.username + System.nanoTime());
            state.addProperty("state", 1);
            state.addProperty("md5", m.md5);
        }
        sendToClass(m, "join", null);
        if (!TEACHER.equals(m.role)) {
            conn.send(message(m, "state", state.toString()).toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member m = members.remove(conn);
        if (m == null) {
            return;
        }
        if (TEACHER.equals(m.role)) {
            classes.get(m.csid).addProperty("state", 0);
        }
        sendToClass(m, "leave", null);
        if (count(m.csid) == 0) {
            classes.put(m.csid, initial.get(m.csid).deepCopy());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member m = members.get(conn);
        if (m == null) {
            return;
        }
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String cmd = in.get("cmd").getAsString();
        String content = in.has("content") && !in.get("content").isJsonNull() ? in.get("content").getAsString() : "";
        if (!TEACHER.equals(m.role)) {
            if ("chat".equals(cmd)) {
                sendToClass(m, cmd, content);
            } else if ("answer".equals(cmd)) {
                JsonObject state = classes.get(m.csid);
                String question = state.has("question") ? state.get("question").getAsString() : "";
                answers.computeIfAbsent(question, k -> new ConcurrentHashMap<>()).put(m.username, content);
                sendToClass(m, cmd, content);
            }
            return;
        }
        JsonObject state = classes.get(m.csid);
        JsonObject body = content.startsWith("{") ? JsonParser.parseString(content).getAsJsonObject() : new JsonObject();
        switch (cmd) {
            case "flip":
                state.add("doc", body);
                break;
            case "switch":
                copy(body, "mode", state, "mode");
                break;
            case "rest":
                copy(body, "tag", state, "is_rest");
                copy(body, "mode", state, "mode");
                break;
            case "question":
                copy(body, "id", state, "question");
                break;
            case "gag":
                // under the cmd and content MainScene.sendGagBroadcast gives the gag
                copy(body, "is_gag", state, "is_gag");
                sendToClass(m, cmd, "{\"tag\":" + state.get("is_gag") + "}");
                return;
            default:
                break;
        }
        sendToClass(m, cmd, content);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        JsonElement value = from.get(key);
        if (value != null) {
            to.add(toKey, value);
        }
    }

    /** Sends a message from m to every member of m's class (m included). */
    private void sendToClass(Member m, String cmd, String content) {
        String text = message(m, cmd, content).toString();
        List<WebSocket> to = new ArrayList<>();
        for (Map.Entry<WebSocket, Member> e : members.entrySet()) {
            if (e.getValue().csid.equals(m.csid)) {
                to.add(e.getKey());
            }
        }
        for (WebSocket conn : to) {
            if (conn.isOpen()) {
                conn.send(text);
            }
        }
    }

    /** A message in the fields of the app's GroupMsg. */
    private JsonObject message(Member from, String cmd, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("cmd", cmd);
        msg.addProperty("content", content);
        msg.addProperty("role", from.role);
        msg.addProperty("username", from.username);
        msg.addProperty("nickname", from.nickname);
        msg.addProperty("time", System.currentTimeMillis());
        msg.addProperty("client", from.client);
        msg.addProperty("cnum", count(from.csid));
        msg.addProperty("md5", from.md5 != null ? from.md5 : classes.get(from.csid).has("md5")
                ? classes.get(from.csid).get("md5").getAsString() : "");
        return msg;
    }

    private int count(String csid) {
        int n = 0;
        for (Member m : members.values()) {
            if (m.csid.equals(csid)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> map = new ConcurrentHashMap<>();
        String raw = URI.create(resource).getRawQuery();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
