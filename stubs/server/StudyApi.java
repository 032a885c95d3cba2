/*
 * Replacement for the app's backend (which can't be had): the study tab (course chapters and
 * videos, a user's study history and records, live-course chapters). Data: data/study.json, the
 * course names of app.json's course list, and what the course players upload (PlayerApi).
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

public class StudyApi implements Area {

    private final JsonObject data = Data.load("study.json");
    /** The course list (cwID, cwareID, selCourseTitle) that names the uploads' courses. */
    private final JsonArray courses = Data.load("app.json").getAsJsonArray("courses");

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

    /**
     * The user's history rows in course cwId with the play history the course players uploaded
     * (PlayerApi), an upload in place of the row of its video, newest first.
     */
    private Object nextBeginTime(Request r) {
        List<JsonObject> rows = matching(data.getAsJsonArray("history"), "uid", r.param("uid"), "cwid", r.param("cwId"));
        for (JsonObject entry : PlayerApi.serving().playHistory(r.param("uid"))) {
            JsonObject course = course(entry.get("cwareid").getAsString());
            if (course != null && r.param("cwId").equals(course.get("cwID").getAsString())) {
                rows.removeIf(row -> row.get("cwareid").equals(entry.get("cwareid")) && row.get("videoid").equals(entry.get("videoid")));
                rows.add(historyRow(entry, course));
            }
        }
        rows.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        return history(rows);
    }

    /** An uploaded play-history entry as a history row, named from the course list and chapters. */
    private JsonObject historyRow(JsonObject entry, JsonObject course) {
        JsonObject row = new JsonObject();
        for (String[] names : new String[][]{{"uid", "uid"}, {"newUid", "uid"}, {"cwareid", "cwareid"}, {"videoid", "videoid"},
                {"newVideoid", "videoid"}, {"nextBeginTime", "nextBegineTime"}, {"newNextBeginTime", "nextBegineTime"},
                {"updateTime", "updateTime"}, {"newUpdateTime", "updateTime"}, {"cwareUrl", "cwareUrl"}}) {
            row.add(names[0], entry.get(names[1]));
        }
        row.addProperty("cwid", course.get("cwID").getAsString());
        row.addProperty("eduSubjectID", "");
        row.addProperty("cwareName", course.get("selCourseTitle").getAsString());
        row.addProperty("videoName", videoName(course, entry.get("videoid").getAsString()));
        return row;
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

    /**
     * The user's records start to end (from 1, end included), newest first, with the study records
     * the course players uploaded (PlayerApi), each at the time its session started. An upload names
     * no media kind, so it has no isFree (the app shows it as audio).
     */
    private Object courseRecord(Request r) {
        if (r.param("uid").isEmpty()) {
            return Reply.fail(0, "请先登录");
        }
        List<JsonObject> mine = matching(data.getAsJsonArray("records"), "uid", r.param("uid"), null, null);
        for (Map<String, String> upload : PlayerApi.serving().studyRecords(r.param("uid"))) {
            JsonObject course = course(upload.get("cwareID"));
            if (course != null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", upload.get("uid"));
                row.addProperty("cwareName", course.get("selCourseTitle").getAsString());
                row.addProperty("videoName", videoName(course, upload.get("videoID")));
                row.add("updateTime", JsonParser.parseString(upload.get("recordJson")).getAsJsonObject().get("startTime"));
                row.add("cwId", course.get("cwID"));
                row.add("cwareId", course.get("cwareID"));
                mine.add(row);
            }
        }
        mine.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        Map<String, Object> records = new LinkedHashMap<>();
        records.put("recordList", Data.rows(all, r.intParam("start", 1), r.intParam("end", all.size())));
        return Reply.ok(records);
    }

    /** The course of the course list with this cwareID, or null. */
    private JsonObject course(String cwareId) {
        for (JsonElement course : courses) {
            if (course.getAsJsonObject().get("cwareID").getAsString().equals(cwareId)) {
                return course.getAsJsonObject();
            }
        }
        return null;
    }

    /** The name of the course's video (its NodeID) in the chapter data, or "". */
    private String videoName(JsonObject course, String videoId) {
        JsonElement chapters = data.getAsJsonObject("chapters").get(course.get("cwID").getAsString());
        for (JsonElement chapter : chapters == null ? new JsonArray() : chapters.getAsJsonObject().getAsJsonArray("chapterlist")) {
            for (JsonElement video : chapter.getAsJsonObject().getAsJsonArray("videoChapterList")) {
                if (video.getAsJsonObject().get("NodeID").getAsString().equals(videoId)) {
                    return video.getAsJsonObject().get("videoname").getAsString();
                }
            }
        }
        return "";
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
