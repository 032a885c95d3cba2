/*
 * Replacement for the app's backend (which can't be had): the course players' endpoints (play
 * URLs, the play-url server IP, handouts, study-record and play-history upload).
 * Data: data/player.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerApi implements Area {

    private final JsonObject data = Data.load("player.json");

    /** Study records received, by guid. */
    final Map<String, Map<String, String>> studyRecords = new LinkedHashMap<>();
    /** Play history received: uid -> entries of "history". */
    final Map<String, List<JsonObject>> playHistory = new LinkedHashMap<>();
    /** The instance the running server answers with (StudyApi lists its uploads). */
    private static volatile PlayerApi serving;

    @Override
    public void register(Routes routes) {
        serving = this;
        routes.any("/mapi/versionm/classroom/course/getVideoPathForHls", this::hlsPath);
        routes.any("/mapi/main/getVideoPathForHls", this::hlsPathWithVersion);
        routes.any("/analysisApi/getServerIP.shtm", this::serverIp);
        routes.any("/mapi/versionm/aspware/getKcjy", this::handout);
        routes.any("/mapi/versionm/studyrecord/uploadStudyRecord", this::uploadStudyRecord);
        routes.any("/mapi/versionm/studyrecord/savePlayRecord", this::savePlayRecord);
    }

    static PlayerApi serving() {
        return serving;
    }

    /** The study records received from the user. */
    List<Map<String, String>> studyRecords(String uid) {
        List<Map<String, String>> mine = new ArrayList<>();
        synchronized (studyRecords) {
            for (Map<String, String> record : studyRecords.values()) {
                if (uid.equals(record.get("uid"))) {
                    mine.add(record);
                }
            }
        }
        return mine;
    }

    /** The play history received from the user. */
    List<JsonObject> playHistory(String uid) {
        synchronized (playHistory) {
            return new ArrayList<>(playHistory.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** pkey = md5(cwareID.trim() + videoID + effectType + "1.0" + userID + sign key). */
    private Object hlsPath(Request r) {
        String signed = r.param("cwareID").trim() + r.param("videoID") + effectType(r) + "1.0"
                + r.param("userID") + Sign.SIGN_KEY;
        return playUrl(r, signed);
    }

    /** pkey = md5(api version "1" + "1.0.01" + time + cwareID.trim() + videoID + effectType + "1.01" + type). */
    private Object hlsPathWithVersion(Request r) {
        String signed = "1" + "1.0.01" + r.param("time") + r.param("cwareID").trim() + r.param("videoID")
                + effectType(r) + "1.01" + r.param("type");
        return playUrl(r, signed);
    }

    /** An item without an effect type (the course player sets none) signs it as "null" and sends it empty. */
    private static String effectType(Request r) {
        return r.param("effectType").isEmpty() ? "null" : r.param("effectType");
    }

    /**
     * The stream of the video on this server (/media/) with note mode (type "1") marked in it;
     * spareDomain is the token the app appends for its token URL.
     */
    private Object playUrl(Request r, String signed) {
        if (!Sign.check(r.param("pkey"), signed)) {
            return Reply.fail(0, "pkey error");
        }
        String cwareId = r.param("cwareID").trim();
        String videoId = r.param("videoID");
        if (cwareId.isEmpty() || videoId.isEmpty()) {
            return Reply.fail(0, "cwareID and videoID are required");
        }
        String note = "1".equals(r.param("type")) ? "note/" : "";
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("url", "http://" + r.header("Host") + "/media/" + note + cwareId + "/" + videoId + ".m3u8");
        reply.put("spareDomain", Sign.md5(cwareId + videoId + r.param("userID")).substring(0, 16));
        return reply;
    }

    /** pkey = md5("1" + app type + time); the app type comes under the empty parameter name. */
    private Object serverIp(Request r) {
        if (!Sign.check(r.param("pkey"), "1" + r.param("") + r.param("time"))) {
            return Reply.fail(0, "pkey error");
        }
        JsonObject timeParam = new JsonObject();
        timeParam.addProperty("msg", Sign.md5(r.param("time")).substring(0, 8));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("serverIp", data.get("serverIp").getAsString());
        reply.put("timeParam", timeParam.toString());
        return reply;
    }

    /**
     * The handout of the video: content, divisions (title = div id, pageNo = start second) and the
     * image base path. pkey = md5(videoID + pathurl + platformSource + time + version + sign key + salt); an
     * item without a handout path (the players set none) signs it as "null" and sends it empty.
     */
    private Object handout(Request r) {
        String signed = r.param("videoID") + (r.param("pathurl").isEmpty() ? "null" : r.param("pathurl"))
                + r.param("platformSource") + r.param("time")
                + r.param("version") + Sign.SIGN_KEY + Sign.SIGN_SALT;
        if (!Sign.check(r.param("pkey"), signed)) {
            return Reply.fail(0, "pkey error");
        }
        JsonObject handouts = data.getAsJsonObject("handouts");
        JsonElement handout = handouts.get(r.param("videoID"));
        if (handout == null) {
            return Reply.fail(0, "no handout for video " + r.param("videoID"));
        }
        JsonObject reply = handout.getAsJsonObject().deepCopy();
        reply.addProperty("code", 1);
        reply.addProperty("imagePath", "http://" + r.header("Host") + "/paper/" + r.param("cwareID") + "/");
        return reply;
    }

    /** One study record; code 1 once stored (a repeated guid replaces the earlier one). */
    private Object uploadStudyRecord(Request r) {
        String guid = r.param("guid");
        if (guid.isEmpty() || r.param("uid").isEmpty() || r.param("videoID").isEmpty()) {
            return Reply.fail(0, "guid, uid and videoID are required");
        }
        try {
            JsonParser.parseString(r.param("recordJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail(0, "recordJson is not a JSON object");
        }
        synchronized (studyRecords) {
            studyRecords.put(guid, new LinkedHashMap<>(r.params()));
        }
        return Reply.ok(guid);
    }

    /** The play history {"history":[...]}; each entry replaces the stored one of the same video. */
    private Object savePlayRecord(Request r) {
        String uid = r.param("uid");
        JsonArray history;
        try {
            history = JsonParser.parseString(r.param("history")).getAsJsonObject().getAsJsonArray("history");
        } catch (RuntimeException e) {
            return Reply.fail(0, "history is not valid");
        }
        if (uid.isEmpty() || history == null) {
            return Reply.fail(0, "uid and history are required");
        }
        synchronized (playHistory) {
            List<JsonObject> entries = playHistory.computeIfAbsent(uid, k -> new ArrayList<>());
            for (JsonElement element : history) {
                JsonObject entry = element.getAsJsonObject();
                entries.removeIf(old -> old.get("videoid").equals(entry.get("videoid"))
                        && old.get("cwareid").equals(entry.get("cwareid")));
                entries.add(entry);
            }
        }
        return Reply.ok(history.size());
    }
}
