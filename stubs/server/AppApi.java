/*
 * Replacement for the app's backend (which can't be had): the home page and the tabs
 * (banners, exam countdown, study package, news, question home list, study types, sale tags,
 * course list) and the app's newest version for the update check. Data: data/app.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApi implements Area {

    private final JsonObject data = Data.load("app.json");

    @Override
    public void register(Routes routes) {
        routes.get("/home/getBanners", this::banners);
        routes.get("/home/getExamCount", this::examCount);
        routes.get("/home/getStudyPackage", r -> Reply.ok(data.get("studyPackage")));
        routes.get("/home/getNews", this::news);
        routes.get("/question/getQuestionHomeList", r -> Reply.ok(data.get("questionHome")));
        routes.get("/study/getStudyTypeList", r -> Reply.ok(data.get("studyTypes")));
        routes.get("/mall/getSaleTagList", r -> Reply.ok(data.get("saleTags")));
        routes.get("/study/getCourseList", this::courses);
        routes.get("/app/getNewVersion", this::newestVersion);
    }

    /** Banners of the slot named by type; all banners when type is empty. */
    private Object banners(Request r) {
        String type = r.param("type");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement banner : data.getAsJsonArray("banners")) {
            if (type.isEmpty() || type.equals(banner.getAsJsonObject().get("type").getAsString())) {
                list.add(banner);
            }
        }
        return Reply.ok(list);
    }

    /**
     * Days from today to the exam date. While it lies ahead the text carries "replace" for the
     * app to fill with countDay; afterwards the text is sent as is.
     */
    private Object examCount(Request r) {
        JsonObject exam = data.getAsJsonObject("exam");
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(exam.get("date").getAsString()));
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("isCountDown", days > 0 ? 1 : 0);
        count.put("cName", days > 0 ? "距" + exam.get("name").getAsString() + "还有replace天"
                : exam.get("name").getAsString() + "已开始");
        count.put("countDay", Math.max(days, 0));
        return Reply.ok(count);
    }

    /** News start to end (from 1, end included); all when either is empty. */
    private Object news(Request r) {
        JsonArray all = data.getAsJsonArray("news");
        List<JsonElement> list = Data.rows(all, r.intParam("start", 1), r.intParam("end", all.size()));
        Map<String, Object> reply = Reply.ok(null);
        reply.remove("data");
        reply.put("list", list);
        return reply;
    }

    /**
     * Courses of the type, page by page: page from 0, pageSize rows (all when 0 or empty);
     * rowNum is the row's number in the type's list.
     */
    private Object courses(Request r) {
        String type = r.param("type");
        JsonArray ofType = new JsonArray();
        for (JsonElement course : data.getAsJsonArray("courses")) {
            if (type.isEmpty() || type.equals(course.getAsJsonObject().get("type").getAsString())) {
                ofType.add(course);
            }
        }
        int size = r.intParam("pageSize", 0);
        int page = r.intParam("page", 0);
        int start = size > 0 ? page * size + 1 : 1;
        int end = size > 0 ? start + size - 1 : ofType.size();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = start; i <= Math.min(end, ofType.size()); i++) {
            JsonObject row = ofType.get(i - 1).getAsJsonObject().deepCopy();
            row.addProperty("rowNum", i);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The version with the highest versionCode the data holds for the app id; data null when none. */
    private Object newestVersion(Request r) {
        JsonObject newest = null;
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (r.param("appid").equals(version.get("appid").getAsString()) && (newest == null
                    || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                newest = version;
            }
        }
        return Reply.ok(newest);
    }
}
