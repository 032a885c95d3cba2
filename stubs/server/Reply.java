/*
 * Replacement for the app's backend (which can't be had): the reply envelope.
 */
package server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The envelope the app's entities read: {code, msg, systemTime, data}, code 1 = success.
 */
public class Reply {

    static final Gson GSON = new Gson();

    public static Map<String, Object> ok(Object data) {
        return envelope(1, "成功", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** ok(data) with data sent as Base64 of its JSON (the app reads it through DataDecoder). */
    public static Map<String, Object> encoded(Object data) {
        return ok(encode(GSON.toJson(data)));
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static Map<String, Object> envelope(Object code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("systemTime", now());
        reply.put("data", data);
        return reply;
    }
}
