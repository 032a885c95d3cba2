/*
 * Replacement for the classroom server (which can't be had): course info and the socket address
 * for a student entering a class, the CDN line list, the stream URL, the in-class questions,
 * picture uploads and the files they become, and the document page images.
 * The socket itself is WebcastSocket. Data: data/webcast.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class WebcastApi implements Area {

    private final JsonObject data = Data.load("webcast.json");
    private final Map<String, JsonObject> classes = new ConcurrentHashMap<>();
    /** Cookie to {username, room}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();
    /** Started with the first student entering a class. */
    private WebcastSocket socket;
    private Routes routes;

    public WebcastApi() {
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            JsonObject r = room.getAsJsonObject();
            classes.put(r.get("classId").getAsString(), r.getAsJsonObject("state").deepCopy());
        }
    }

    @Override
    public void register(Routes routes) {
        this.routes = routes;
        routes.get("/op/api/live/getZbCourseInfo.shtm", this::courseInfo);
        routes.get("/zbapi/api/fms/ippolicy_failoverlist_zbcdn.shtm", this::lines);
        routes.get("/api/live/services/getPollUrlPath.shtm", this::streamUrl);
        routes.get("/live/question/questionSearch.shtm", this::question);
        routes.post("/zbapi/expupload/uploadImage.jsp", this::uploadImage);
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            for (JsonElement doc : room.getAsJsonObject().getAsJsonArray("docs")) {
                JsonObject d = doc.getAsJsonObject();
                for (int page = 1; page <= d.get("page_count").getAsInt(); page++) {
                    int number = page;
                    routes.get("/webcast/doc/" + d.get("id").getAsString() + "/" + page + ".jpg", r -> page(number));
                }
            }
        }
    }

    /**
     * A student entering class roomId: the course shown before class, the socket address, the
     * first CDN line and the session cookie the stream URL request carries.
     */
    private Object courseInfo(Request r) throws InterruptedException {
        JsonObject room = room(r.param("roomId"));
        String username = r.param("username");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (room == null || username.isEmpty()) {
            reply.put("state", 0);
            return reply;
        }
        String cookie = "JSESSIONID=" + Sign.md5(username + System.nanoTime());
        sessions.put(cookie, new String[] {username, room.get("id").getAsString()});
        reply.put("state", 1);
        reply.put("classId", room.get("classId").getAsString());
        reply.put("className", room.get("className").getAsString());
        reply.put("teacher", room.get("teacher").getAsString());
        reply.put("description", room.get("description").getAsString());
        reply.put("avatar", room.get("avatar").getAsString());
        reply.put("cookie", cookie);
        Map<String, Object> ws = new LinkedHashMap<>();
        ws.put("host", "127.0.0.1");
        ws.put("port", socket().getPort());
        reply.put("ws", ws);
        reply.put("line", linesOf(r).get(0).getAsJsonObject().getAsJsonArray("lines").get(0));
        return reply;
    }

    /** The line groups, each line played from this server's host. */
    private JsonArray linesOf(Request r) {
        JsonArray groups = data.getAsJsonArray("lines").deepCopy();
        for (JsonElement group : groups) {
            for (JsonElement line : group.getAsJsonObject().getAsJsonArray("lines")) {
                line.getAsJsonObject().addProperty("host", r.header("Host"));
            }
        }
        return groups;
    }

    /** key = md5(nowtime + salt); the app reads the JSON up to "}=". */
    private Object lines(Request r) {
        JsonObject reply = new JsonObject();
        if (!Sign.check(r.param("key"), r.param("nowtime") + Sign.KEY_SALT)) {
            reply.addProperty("ret", 0);
        } else {
            reply.addProperty("ret", 1);
            reply.add("groups", linesOf(r));
        }
        return reply + "=" + r.param("nowtime");
    }

    /** The room's stream for the mode and line, DES-encrypted, for a signed-in cookie. */
    private Object streamUrl(Request r) throws Exception {
        String[] session = sessions.get(String.valueOf(r.header("Cookie")));
        if (session == null) {
            throw new IllegalStateException("not signed in");
        }
        JsonObject room = room(session[1]);
        String stream = room.get("stream").getAsString() + "_" + r.param("mode") + "_" + r.param("cdnType");
        JsonObject reply = new JsonObject();
        reply.addProperty("desc", des(stream));
        return reply + "=";
    }

    private Object question(Request r) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement q : data.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("_id").getAsString().equals(r.param("_id"))) {
                found.add(q);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", found.isEmpty() ? 0 : 1);
        reply.put("questions", found);
        return reply;
    }

    /** Answers "full,thumb", both served under /pic/chat/; "null" without a file. */
    private Object uploadImage(Request r) {
        byte[] file = filePart(r);
        if (file == null) {
            return "null";
        }
        String name = uploads.incrementAndGet() + "-" + r.param("imagename");
        String thumb = "s-" + name;
        byte[] small = thumbnail(file, (int) Float.parseFloat(r.param("imageWidth")),
                (int) Float.parseFloat(r.param("imageHeight")));
        routes.get("/pic/chat/" + name, x -> file);
        routes.get("/pic/chat/" + thumb, x -> small);
        return name + "," + thumb;
    }

    private synchronized WebcastSocket socket() throws InterruptedException {
        if (socket == null) {
            socket = new WebcastSocket(classes).open();
        }
        return socket;
    }

    private JsonObject room(String id) {
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("id").getAsString().equals(id)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    /** DES/ECB/PKCS5Padding with the key the app decrypts with, Base64. */
    private String des(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(data.get("desKey").getAsString().getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The part named "file" of a multipart body, byte for byte (ISO-8859-1 maps each byte to one
     * char and back).
     */
    private static byte[] filePart(Request r) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        for (String part : new String(r.rawBody(), StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"file\"")) {
                int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
                byte[] bytes = part.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                return bytes.length == 0 ? null : bytes;
            }
        }
        return null;
    }

    /** The picture scaled to w x h as JPEG; the file itself when it is no picture. */
    private static byte[] thumbnail(byte[] file, int w, int h) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
            if (image == null || w <= 0 || h <= 0) {
                return file;
            }
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            return jpeg(small);
        } catch (IOException e) {
            return file;
        }
    }

    /** A white 960 x 720 page marked with one dark square per page number. */
    private static byte[] page(int number) throws IOException {
        BufferedImage image = new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 960, 720);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < number; i++) {
            g.fillRect(40 + i * 40, 40, 30, 30);
        }
        g.dispose();
        return jpeg(image);
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
