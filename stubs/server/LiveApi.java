/*
 * Replacement for the app's backend (which can't be had): live classes and replays (room info for
 * the live and the replay login, watch records, last play positions), and the video cloud's rooms
 * (description and template) that the cloud SDK's stand-in logs in to. Data: data/live.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiveApi implements Area {

    private final JsonObject data = Data.load("live.json");
    /** Watched segments as uploaded, one per timebase entry (a video without one counts once). */
    private final List<Map<String, String>> segments = Collections.synchronizedList(new ArrayList<>());
    /** guids of the batch uploads already taken, so a batch sent again is not counted twice. */
    private final Set<String> guids = ConcurrentHashMap.newKeySet();
    /** Last play position (ms) by "uid|cwareid|videoid". */
    private final Map<String, String> positions = new ConcurrentHashMap<>();
    /** The instance the running server answers with (its state is what tests look at). */
    private static volatile LiveApi serving;

    @Override
    public void register(Routes routes) {
        serving = this;
        routes.get("/mapi/live/getLiveRoomInfo", this::liveRoom);
        routes.get("/mapi/live/getReplayRoomInfo", this::replayRoom);
        routes.post("/mapi/course/saveBatchMessage", this::saveBatch);
        routes.post("/mapi/course/saveBatchMessageB", this::saveBatchB);
        routes.post("/mapi/course/saveNextBeginTime", this::saveNextBeginTime);
        routes.get("/cc/room", this::cloudRoom);
    }

    /** The video cloud's room of that user: its description and template. */
    private Object cloudRoom(Request r) {
        JsonObject room = find("ccRooms", "roomID", r.param("roomid"));
        return room != null && room.get("userID").getAsString().equals(r.param("userid"))
                ? Reply.ok(room) : Reply.fail(0, "直播间不存在");
    }

    /** The live room's start time and the cloud login data. */
    private Object liveRoom(Request r) {
        JsonObject room = find("liveRooms", "liveRoomID", r.param("liveRoomID"));
        return room == null ? Reply.fail(0, "直播间不存在") : Reply.ok(room);
    }

    /** The replay's start time and the cloud login data, under "result". */
    private Object replayRoom(Request r) {
        JsonObject room = find("replayRooms", "backRoomID", r.param("backRoomID"));
        Map<String, Object> reply = room == null ? Reply.fail(0, "回放不存在") : Reply.ok(null);
        reply.remove("data");
        reply.put("result", room);
        return reply;
    }

    /** {"videoStr":[video…]}; finalList.code 1 when every video and segment is well formed. */
    private Object saveBatch(Request r) {
        List<Map<String, String>> taken = videos(r.param("studyVideoJson"));
        if (taken != null) {
            segments.addAll(taken);
        }
        Map<String, Object> finalList = new LinkedHashMap<>();
        finalList.put("code", taken == null ? 0 : 1);
        Map<String, Object> reply = Reply.ok(null);
        reply.put("finalList", finalList);
        return reply;
    }

    /** {"guidList":[{"studyVideoJson":{…}, "guid"}…]}; code "1" when every entry is well formed. */
    private Object saveBatchB(Request r) {
        List<Map<String, String>> taken = new ArrayList<>();
        List<String> newGuids = new ArrayList<>();
        boolean ok;
        try {
            ok = true;
            for (JsonElement entry : JsonParser.parseString(r.param("guidList")).getAsJsonObject().getAsJsonArray("guidList")) {
                JsonObject e = entry.getAsJsonObject();
                String guid = e.get("guid").getAsString();
                List<Map<String, String>> videos = videos(e.get("studyVideoJson").toString());
                if (guid.isEmpty() || videos == null) {
                    ok = false;
                    break;
                }
                if (!guids.contains(guid) && !newGuids.contains(guid)) {
                    newGuids.add(guid);
                    taken.addAll(videos);
                }
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            guids.addAll(newGuids);
            segments.addAll(taken);
        }
        return Reply.envelope(ok ? "1" : "0", ok ? "成功" : "记录格式错误", null);
    }

    /** {"history":[{cwareid, videoid, uid, nextBegineTime}…]}: the last position of each video. */
    private Object saveNextBeginTime(Request r) {
        Map<String, String> taken = new LinkedHashMap<>();
        try {
            for (JsonElement entry : JsonParser.parseString(r.param("history")).getAsJsonObject().getAsJsonArray("history")) {
                JsonObject h = entry.getAsJsonObject();
                String time = h.get("nextBegineTime").getAsString();
                Long.parseLong(time);
                taken.put(h.get("uid").getAsString() + "|" + h.get("cwareid").getAsString() + "|"
                        + h.get("videoid").getAsString(), time);
            }
        } catch (RuntimeException e) {
            return Reply.fail(0, "记录格式错误");
        }
        positions.putAll(taken);
        return Reply.ok(null);
    }

    public static LiveApi serving() {
        return serving;
    }

    /** The last position (ms) saved for a user's video, or null. */
    public String position(String uid, String cwareId, String videoId) {
        return positions.get(uid + "|" + cwareId + "|" + videoId);
    }

    /** The segments uploaded so far for a video. */
    public List<Map<String, String>> segments(String cwareId, String videoId) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (segments) {
            for (Map<String, String> s : segments) {
                if (cwareId.equals(s.get("cwareID")) && videoId.equals(s.get("videoID"))) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * The segments of {"videoStr":[{videoID, cwareID, deviceID, rangeStart, rangeEnd,
     * timebase:[{p1, p2, sp, timeStart, timeEnd}]}]}, or null when the JSON, an id, or a segment
     * (0 <= p1 <= p2 <= rangeEnd) is not well formed.
     */
    private List<Map<String, String>> videos(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            for (JsonElement v : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("videoStr")) {
                JsonObject video = v.getAsJsonObject();
                String videoId = video.get("videoID").getAsString();
                String cwareId = video.get("cwareID").getAsString();
                long end = Long.parseLong(video.get("rangeEnd").getAsString());
                if (videoId.isEmpty() || cwareId.isEmpty()) {
                    return null;
                }
                JsonArray timebase = video.has("timebase") ? video.getAsJsonArray("timebase") : new JsonArray();
                if (timebase.size() == 0) {
                    list.add(segment(video, null));
                }
                for (JsonElement t : timebase) {
                    JsonObject tips = t.getAsJsonObject();
                    long p1 = Long.parseLong(tips.get("p1").getAsString());
                    long p2 = Long.parseLong(tips.get("p2").getAsString());
                    Float.parseFloat(tips.get("sp").getAsString());
                    if (p1 < 0 || p1 > p2 || p2 > end) {
                        return null;
                    }
                    list.add(segment(video, tips));
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return list;
    }

    private static Map<String, String> segment(JsonObject video, JsonObject tips) {
        Map<String, String> s = new LinkedHashMap<>();
        for (String key : new String[]{"videoID", "cwareID", "deviceID"}) {
            s.put(key, video.has(key) && !video.get(key).isJsonNull() ? video.get(key).getAsString() : "");
        }
        if (tips != null) {
            for (String key : new String[]{"p1", "p2", "sp", "timeStart", "timeEnd"}) {
                s.put(key, tips.has(key) ? tips.get(key).getAsString() : "");
            }
        }
        return s;
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject room = e.getAsJsonObject();
            if (room.get(key).getAsString().equals(id)) {
                return room;
            }
        }
        return null;
    }
}
