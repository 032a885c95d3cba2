/*
 * Replacement for the app's backend (which can't be had): accounts (password and SMS login,
 * password reset, nickname and avatar), course codes, feedback and the help centre.
 * Data: data/account.json; accounts, used codes, feedback and uploads are kept while it runs.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi implements Area {

    /**
     * The salts the app appends to an SMS code before hashing it: the SMS login screen's and the
     * password reset screen's. A signed-in user (uid sent) asks for a code to reset the
     * password; a signed-out one to log in.
     */
    static final String LOGIN_SALT = "YOUR_SALT";
    static final String RESET_SALT = "SALT_PLACEHOLDER";
    /** Known only to this server: signs the upload parameters it hands out. */
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

    /** The SMS each phone was last sent (the test's and the console's view of the phone). */
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();

    private final JsonObject data = Data.load("account.json");
    private final Map<String, Map<String, String>> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> usedCourseCodes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 20001;

    public AccountApi() {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            Map<String, String> account = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                account.put(field.getKey(), field.getValue().getAsString());
            }
            accountsByPhone.put(account.get("phone"), account);
        }
    }

    /** The code last sent by SMS to the phone, or null. */
    public static String sentCode(String phone) {
        return OUTBOX.get(phone);
    }

    @Override
    public void register(Routes routes) {
        routes.post("/user/login", this::login);
        routes.post("/user/sendLoginMessage", this::sendMessage);
        routes.post("/user/thirdPartyLogin", this::thirdPartyLogin);
        routes.post("/user/findBackPassword", this::findBackPassword);
        routes.post("/user/openCourse", this::openCourse);
        routes.post("/user/updateUserInfo", this::updateUserInfo);
        routes.post("/user/uploadFeedback", this::uploadFeedback);
        routes.get("/user/getUploadParams", this::uploadParams);
        routes.post("/upload/avatar", this::uploadAvatar);
        routes.get("/upload/avatar", r -> avatars.containsKey(r.param("id")) ? avatars.get(r.param("id")) : Reply.fail(0, "没有文件"));
        routes.get("/user/getHelpAddress", r -> Reply.ok(data.get("help")));
    }

    /** Login replies carry a string code, "0" for success, and the user's fields. */
    private Object login(Request r) {
        Map<String, String> account = accountsByPhone.get(r.param("phone"));
        if (account == null || account.get("password").isEmpty() || !account.get("password").equals(r.param("password"))) {
            return loginReply("1", "手机号或密码错误", null);
        }
        return loginReply("0", "登录成功", account);
    }

    /** Signs the phone in, opening an account on its first login. */
    private synchronized Object thirdPartyLogin(Request r) {
        String phone = r.param("phone");
        if (!phone.matches("\\d{11}")) {
            return loginReply("1", "手机号格式不正确", null);
        }
        Map<String, String> account = accountsByPhone.get(phone);
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("uid", String.valueOf(nextUid++));
            account.put("phone", phone);
            account.put("password", "");
            account.put("userName", phone);
            account.put("nickName", "学员" + phone.substring(7));
            account.put("iconUrl", "");
            accountsByPhone.put(phone, account);
        }
        account.put("thirdType", r.param("thirdType"));
        return loginReply("0", "登录成功", account);
    }

    /** Sends a 6-digit code; codeVerify is the hash the asking screen checks the typed code with. */
    private Object sendMessage(Request r) {
        String phone = r.param("phone");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!phone.matches("\\d{11}")) {
            reply.put("code", "0");
            reply.put("msg", "手机号格式不正确");
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        OUTBOX.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        String salt = r.param("uid").isEmpty() ? LOGIN_SALT : RESET_SALT;
        reply.put("code", "1");
        reply.put("msg", "发送成功");
        reply.put("codeVerify", Sign.md5(code + salt));
        return reply;
    }

    private Object findBackPassword(Request r) {
        Map<String, String> account = accountsByPhone.get(r.param("phone"));
        if (account == null) {
            return Reply.fail(0, "该手机号未注册");
        }
        if (r.param("password").length() < 6) {
            return Reply.fail(0, "密码位数不正确");
        }
        account.put("password", r.param("password"));
        Map<String, Object> reply = Reply.ok("密码修改成功");
        reply.put("msg", "修改成功");
        return reply;
    }

    private Object openCourse(Request r) {
        Map<String, String> account = byUid(r.param("uid"));
        if (account == null) {
            return Reply.fail(0, "请先登录");
        }
        String code = r.param("code").trim();
        String course = null;
        for (JsonElement element : data.getAsJsonArray("courseCodes")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                course = element.getAsJsonObject().get("course").getAsString();
            }
        }
        if (course == null) {
            return Reply.fail(0, "获课码无效");
        }
        if (usedCourseCodes.putIfAbsent(code.toUpperCase(), account.get("uid")) != null) {
            return Reply.fail(0, "获课码已被使用");
        }
        return Reply.envelope(1, "课程开通成功: " + course, null);
    }

    private Object updateUserInfo(Request r) {
        Map<String, String> account = byUid(r.param("uid"));
        if (account == null) {
            return Reply.fail(0, "请先登录");
        }
        String type = r.param("updateType");
        if ("nickName".equals(type)) {
            String nickName = r.param("nickName");
            if (nickName.isEmpty() || nickName.length() > 8) {
                return Reply.fail(0, "昵称为1至8个字");
            }
            account.put("nickName", nickName);
            return Reply.envelope(1, "昵称修改成功", null);
        }
        if ("iconUrl".equals(type)) {
            if (r.param("iconUrl").isEmpty()) {
                return Reply.fail(0, "头像地址为空");
            }
            account.put("iconUrl", r.param("iconUrl"));
            return Reply.envelope(1, "头像修改成功", null);
        }
        return Reply.fail(0, "不支持的修改类型");
    }

    private synchronized Object uploadFeedback(Request r) {
        if (r.param("content").length() < 10 || r.param("contact").isEmpty()) {
            return Reply.fail(0, "请填写问题描述与联系方式");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("uid", r.param("uid"));
        entry.put("content", r.param("content"));
        entry.put("contact", r.param("contact"));
        entry.put("time", Reply.now());
        feedback.add(entry);
        return Reply.envelope(1, "反馈成功", null);
    }

    /** Where and how to upload a picture; the code is "1" as a string here. */
    private Object uploadParams(Request r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (byUid(r.param("uid")) == null) {
            reply.put("code", "0");
            reply.put("msg", "请先登录");
            return reply;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String origin = "avatar";
        Map<String, String> picParam = new LinkedHashMap<>();
        picParam.put("fileServerUrl", "http://" + r.header("Host") + "/upload/avatar");
        picParam.put("securecode", Sign.md5(time + origin + UPLOAD_KEY));
        picParam.put("time", time);
        picParam.put("origin", origin);
        reply.put("code", "1");
        reply.put("msg", "成功");
        reply.put("picParam", picParam);
        return reply;
    }

    /**
     * A multipart upload with time, origin, securecode and the file; answers [{"url": ...}] with
     * the picture's address, where it is served byte for byte.
     */
    private Object uploadAvatar(Request r) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return Reply.fail(0, "不是文件上传");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String file = null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so the file keeps its bytes
        for (String part : new String(r.rawBody(), StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int name = headers.indexOf("name=\"");
            if (name < 0) {
                continue;
            }
            String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
            if (headers.contains("filename=")) {
                file = value;
            } else {
                fields.put(key, value);
            }
        }
        if (!Sign.check(fields.get("securecode"), fields.get("time") + fields.get("origin") + UPLOAD_KEY)) {
            return Reply.fail(0, "上传校验失败");
        }
        if (file == null || file.isEmpty()) {
            return Reply.fail(0, "没有文件");
        }
        String id = Sign.md5(fields.get("time") + file);
        avatars.put(id, file.getBytes(StandardCharsets.ISO_8859_1));
        List<Map<String, String>> reply = new ArrayList<>();
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("url", "http://" + r.header("Host") + "/upload/avatar?id=" + id);
        reply.add(entry);
        return reply;
    }

    private Map<String, String> byUid(String uid) {
        for (Map<String, String> account : accountsByPhone.values()) {
            if (account.get("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> loginReply(String code, String msg, Map<String, String> account) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (account != null) {
            reply.put("uid", account.get("uid"));
            reply.put("userName", account.get("userName"));
            reply.put("nickName", account.get("nickName"));
            reply.put("mobilePhone", account.get("phone"));
            reply.put("iconUrl", account.get("iconUrl"));
        }
        return reply;
    }
}
