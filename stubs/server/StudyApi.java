/*
 * Replacement for the app's backend (which can't be had): the study tab (course chapters and
 * videos, a user's study history and records, live-course chapters). Data: data/study.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StudyApi implements Area {

    private final JsonObject data = Data.load("study.json");

    @Override
    public void register(Routes routes) {
        routes.get("/study/getVideoChapter", this::videoChapter);
        routes.get("/study/getNextBeginTime", this::nextBeginTime);
        routes.get("/study/getLiveCourseInfo", this::liveCourseInfo);
        routes.get("/study/getNextBeginTimeBySubject", this::nextBeginTimeBySubject);
        routes.get("/study/getCourseRecord", this::courseRecord);
    }

    /** The chapters and videos of course cwId, sent encoded (the app decodes data). */
    private Object videoChapter(Request r) {
        JsonElement course = data.getAsJsonObject("chapters").get(r.param("cwId"));
        return course == null ? Reply.fail(0, "课程不存在") : Reply.encoded(course);
    }

    /** The user's history rows in course cwId. */
    private Object nextBeginTime(Request r) {
        return history(matching(data.getAsJsonArray("history"), "uid", r.param("uid"), "cwid", r.param("cwId")));
    }

    /**
     * The user's history rows in subject eduSubjectID (a live lesson's cwID), each with the last
     * position (ms) a replay of its video uploaded since (LiveApi), where there is one.
     */
    private Object nextBeginTimeBySubject(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : matching(data.getAsJsonArray("history"), "uid", r.param("uid"), "eduSubjectID", r.param("eduSubjectID"))) {
            String uploaded = LiveApi.serving().position(r.param("uid"), row.get("cwareid").getAsString(),
                    row.get("videoid").getAsString());
            if (uploaded != null) {
                row = row.deepCopy();
                row.addProperty("nextBeginTime", uploaded);
            }
            rows.add(row);
        }
        return history(rows);
    }

    /** The chapters and lessons of live course courseId. */
    private Object liveCourseInfo(Request r) {
        JsonElement course = data.getAsJsonObject("liveCourses").get(r.param("courseId"));
        return course == null ? Reply.fail(0, "课程不存在") : Reply.ok(course);
    }

    /** The user's records start to end (from 1, end included), newest first. */
    private Object courseRecord(Request r) {
        if (r.param("uid").isEmpty()) {
            return Reply.fail(0, "请先登录");
        }
        List<JsonObject> mine = matching(data.getAsJsonArray("records"), "uid", r.param("uid"), null, null);
        mine.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        Map<String, Object> records = new LinkedHashMap<>();
        records.put("recordList", Data.rows(all, r.intParam("start", 1), r.intParam("end", all.size())));
        return Reply.ok(records);
    }

    private static Map<String, Object> history(List<JsonObject> rows) {
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("history", rows);
        return Reply.ok(history);
    }

    /** The rows whose key equals value (and key2 equals value2 when key2 is given). */
    private static List<JsonObject> matching(JsonArray rows, String key, String value, String key2, String value2) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            if (value.equals(o.get(key).getAsString())
                    && (key2 == null || value2.equals(o.get(key2).getAsString()))) {
                list.add(o);
            }
        }
        return list;
    }
}
