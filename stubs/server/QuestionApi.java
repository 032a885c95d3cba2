/*
 * Replacement for the app's backend (which can't be had): the question bank's endpoints.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Papers, questions, answer points, law terms (data/question.json); answers, scores, records,
 * favourites, notes and feedback kept while the server runs. Paper endpoints answer the raw
 * paper JSON (quesShowList, quesTypeShowMap, userAnsMap, commonInfo); the others the envelope.
 * A saved answer scores the question's points in proportion to the key points it names.
 */
public class QuestionApi implements Area {

    private final JsonObject data = Data.load("question.json");
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private final Map<String, String> parents = new LinkedHashMap<>();

    /** Each hand-in's answers and their scores, by record id. */
    private final Map<String, Map<String, String>> answers = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Map<String, String> notes = new LinkedHashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final Map<String, List<String>> recordPapers = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();

    public QuestionApi() {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.put(str(q, "questionID"), q);
        }
        for (JsonObject q : questions.values()) {
            if (q.has("children")) {
                for (JsonElement c : q.getAsJsonArray("children")) {
                    parents.put(c.getAsString(), str(q, "questionID"));
                }
            }
        }
    }

    @Override
    public void register(Routes routes) {
        routes.get("/question/getOptions", this::options);
        routes.get("/question/getSpecialQuestions", this::specialQuestions);
        routes.get("/question/getPaperByIntelligent", this::intelligentPaper);
        routes.get("/question/getQzCenterList", r -> {
            JsonElement centers = data.getAsJsonObject("centers").get(r.param("centerType"));
            return centers == null ? Reply.fail(0, "暂无试卷") : Reply.ok(centers);
        });
        routes.get("/question/getPaperByPaperViewId", r -> {
            JsonObject paper = data.getAsJsonObject("papers").getAsJsonObject(r.param("paperViewID"));
            if (paper == null) {
                return Reply.fail(0, "试卷不存在");
            }
            return paper(ids(paper.getAsJsonArray("questionIDs")), Collections.emptyList(), common("paper", r.param("paperViewID"), str(paper, "centerID"), "", 0, ""));
        });
        routes.get("/question/getQuestionByFav", r -> paper(select(favourites, r.param("quesViewTypeId"), r.param("courseID")), Collections.emptyList(),
                common("fav", "", "", r.param("courseID"), 0, "")));
        routes.post("/question/savePaper", this::savePaper);
        routes.post("/question/insertUserFav", r -> {
            String id = r.param("questionID");
            if (!questions.containsKey(id)) {
                return Reply.fail(0, "试题不存在");
            }
            if (!favourites.remove(id)) {
                favourites.add(id);
            }
            return Reply.ok(favourites.contains(id) ? "1" : "0");
        });
        routes.post("/question/insertUserNote", r -> {
            String id = r.param("questionID");
            if (!questions.containsKey(id)) {
                return Reply.fail(0, "试题不存在");
            }
            if (r.param("note").trim().isEmpty()) {
                notes.remove(id);
            } else {
                notes.put(id, r.param("note"));
            }
            return Reply.ok(null);
        });
        routes.get("/question/getQzRecordInfo", r -> Reply.ok(recordInfo()));
        routes.get("/question/getSpecialRecordPaper", this::specialRecordPaper);
        routes.get("/question/getRecordPaperByPaperViewId", r -> {
            Map<String, Object> record = lastRecord(r.param("paperType"), r.param("paperViewID"));
            if (record == null) {
                return Reply.fail(0, "暂无答题记录");
            }
            return paper(recordPapers.get(record.get("recordID")), Collections.singletonList(record), common(r.param("paperType"), r.param("paperViewID"), "",
                    (String) record.get("courseID"), (Integer) record.get("spendTime"), String.valueOf(record.get("score"))));
        });
        routes.get("/question/getUserFavList", r -> Reply.ok(groups(favourites, false)));
        routes.get("/question/getUserNoteList", r -> Reply.ok(groups(notes.keySet(), true)));
        routes.get("/question/getQuestionsForNote", r -> paper(select(notes.keySet(), r.param("quesViewTypeId"), r.param("courseID")), records,
                common("note", "", "", r.param("courseID"), 0, "")));
        routes.get("/question/getInfoByQuestionId", this::questionInfo);
        routes.get("/question/getCourseListForTerm", r -> Reply.ok(termCourses()));
        routes.get("/question/getLawTermsList", this::lawTerms);
        routes.get("/question/getHotSearchForTerm", r -> Reply.ok(data.get("hotSearch")));
        routes.any("/question/feedBack", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            boolean known = questions.containsKey(r.param("questionID")) && !r.param("feedBack").isEmpty();
            if (known) {
                feedback.add(r.param("questionID") + ":" + r.param("feedBack"));
            }
            reply.put("success", known);
            return reply;
        });
        for (Map.Entry<String, JsonElement> video : data.getAsJsonObject("videos").entrySet()) {
            String page = video.getValue().getAsString();
            routes.get("/question/video/" + video.getKey(), r -> page);
        }
    }

    private Object options(Request r) {
        JsonObject special = data.getAsJsonObject("special").getAsJsonObject(r.param("quesViewTypeId"));
        if (special == null) {
            return Reply.fail(0, "暂无选项");
        }
        List<Map<String, Object>> viewTypes = new ArrayList<>();
        for (JsonElement v : special.getAsJsonArray("viewTypes")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("viewType", v.getAsString());
            item.put("viewTypeName", data.getAsJsonObject("scopes").get(v.getAsString()).getAsString());
            viewTypes.add(item);
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        for (JsonElement c : special.getAsJsonArray("courseIDs")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseID", c.getAsString());
            item.put("courseName", courseName(c.getAsString()));
            courses.add(item);
        }
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("viewTypeList", viewTypes);
        options.put("courseList", courses);
        return Reply.ok(options);
    }

    /** Top-level questions of the course and scope; isFirst "1" leaves out those answered before. */
    private Object specialQuestions(Request r) {
        int qNum = r.intParam("qNum", 1);
        List<String> ids = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            String id = str(q, "questionID");
            if (ids.size() < qNum && !parents.containsKey(id) && str(q, "courseID").equals(r.param("courseID"))
                    && str(q, "viewType").equals(r.param("viewType")) && !("1".equals(r.param("isFirst")) && answered(id))) {
                ids.add(id);
            }
        }
        JsonObject common = common("special", "", "", r.param("courseID"), 0, "");
        common.addProperty("viewType", r.param("viewType"));
        common.addProperty("quesType", r.param("quesViewTypeId"));
        return paper(ids, Collections.emptyList(), common);
    }

    /** The paper's size in top-level questions, the unanswered first, then the lowest share of points. */
    private Object intelligentPaper(Request r) {
        JsonObject spec = data.getAsJsonObject("intelligent").getAsJsonObject(r.param("paperViewID"));
        if (spec == null) {
            return Reply.fail(0, "暂无试卷");
        }
        List<String> ids = new ArrayList<>();
        for (String id : questions.keySet()) {
            if (!parents.containsKey(id)) {
                ids.add(id);
            }
        }
        ids.sort((a, b) -> Double.compare(share(a), share(b)));
        ids = ids.subList(0, Math.min(spec.get("size").getAsInt(), ids.size()));
        return paper(ids, Collections.emptyList(), common("auto", r.param("paperViewID"), "", "", 0, ""));
    }

    /** -1 when never answered, else the points gained over the points possible. */
    private double share(String id) {
        if (!answered(id)) {
            return -1;
        }
        int gained = 0;
        int possible = 0;
        for (String leaf : leaves(id)) {
            gained += gained(records, leaf);
            possible += Integer.parseInt(str(questions.get(leaf), "score"));
        }
        return possible == 0 ? 0 : (double) gained / possible;
    }

    private Object savePaper(Request r) {
        JsonObject paper = JsonParser.parseString(r.param("paperJson")).getAsJsonObject();
        JsonObject common = paper.getAsJsonObject("commonInfo");
        JsonObject userAns = paper.getAsJsonObject("userAnsMap");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("quesShowList")) {
            ids.add(str(e.getAsJsonObject(), "questionID"));
        }
        String recordID = "r" + (records.size() + 1);
        Map<String, String> given = new LinkedHashMap<>();
        Map<String, Integer> points = new LinkedHashMap<>();
        int total = 0;
        for (String id : ids) {
            for (String leaf : leaves(id)) {
                JsonElement entry = userAns.get(leaf);
                String answer = entry != null && entry.isJsonObject() ? str(entry.getAsJsonObject(), "userAnswer") : "";
                if (!answer.isEmpty() && !"null".equals(answer)) {
                    given.put(leaf, answer);
                    points.put(leaf, score(leaf, answer));
                }
                total += points.getOrDefault(leaf, 0);
            }
        }
        answers.put(recordID, given);
        scores.put(recordID, points);
        String type = r.param("type");
        String typeId = "special".equals(type) ? "1" : "auto".equals(type) ? "2" : "3";
        JsonObject first = questions.get(ids.isEmpty() ? "" : ids.get(0));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordID", recordID);
        record.put("typeId", typeId);
        String paperViewID = str(common, "paperViewID");
        JsonObject paperData = data.getAsJsonObject("papers").getAsJsonObject(paperViewID);
        JsonObject auto = data.getAsJsonObject("intelligent").getAsJsonObject(paperViewID);
        String courseID = first == null ? "" : str(first, "courseID");
        record.put("quesTypeName", "1".equals(typeId) ? courseName(courseID) + "专项练习"
                : paperData != null ? str(paperData, "paperName") : auto != null ? str(auto, "paperName") : "试卷");
        record.put("quesCount", String.valueOf(ids.size()));
        record.put("viewTypeName", "1".equals(typeId) ? scopeName(str(common, "viewType")) : "2".equals(typeId) ? "模拟考试" : "历年真题");
        record.put("courseName", courseName(courseID));
        record.put("addTime", Reply.now());
        record.put("score", total);
        record.put("viewType", str(common, "quesType"));
        record.put("courseID", courseID);
        record.put("quesType", str(common, "viewType"));
        record.put("paperViewID", paperViewID);
        record.put("paperType", type);
        record.put("spendTime", common.has("spendTime") ? common.get("spendTime").getAsInt() : 0);
        records.add(0, record);
        recordPapers.put(recordID, ids);
        return Reply.ok(String.valueOf(total));
    }

    /** Points in proportion to the key points the answer names, rounded. */
    private int score(String id, String answer) {
        JsonObject q = questions.get(id);
        JsonArray points = q.has("keyPoints") ? q.getAsJsonArray("keyPoints") : new JsonArray();
        if (points.size() == 0) {
            return 0;
        }
        int hit = 0;
        for (JsonElement p : points) {
            if (answer.contains(p.getAsString())) {
                hit++;
            }
        }
        return Math.round(Integer.parseInt(str(q, "score")) * hit / (float) points.size());
    }

    private List<Map<String, Object>> recordInfo() {
        String[][] types = {{"1", "章节练习"}, {"2", "模拟考试"}, {"3", "历年真题"}};
        List<Map<String, Object>> info = new ArrayList<>();
        for (String[] type : types) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> record : records) {
                if (type[0].equals(record.get("typeId"))) {
                    list.add(record);
                }
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("typeName", type[1]);
            group.put("typeId", type[0]);
            group.put("recordList", list);
            info.add(group);
        }
        return info;
    }

    /**
     * The questions answered in chapter practice of this course, subject and scope, each with its
     * answer and score in the newest of those records.
     */
    private Object specialRecordPaper(Request r) {
        Set<String> ids = new LinkedHashSet<>();
        List<Map<String, Object>> practice = new ArrayList<>();
        int spendTime = 0;
        int total = 0;
        for (Map<String, Object> record : records) {
            if ("1".equals(record.get("typeId")) && r.param("courseID").equals(record.get("courseID"))
                    && r.param("quesViewType").equals(record.get("viewType")) && r.param("viewType").equals(record.get("quesType"))) {
                ids.addAll(recordPapers.get(record.get("recordID")));
                practice.add(record);
                spendTime += (Integer) record.get("spendTime");
            }
        }
        for (String id : ids) {
            for (String leaf : leaves(id)) {
                total += gained(practice, leaf);
            }
        }
        if (ids.isEmpty()) {
            return Reply.fail(0, "暂无答题记录");
        }
        return paper(new ArrayList<>(ids), practice, common("special", "", "", r.param("courseID"), spendTime, String.valueOf(total)));
    }

    private Map<String, Object> lastRecord(String paperType, String paperViewID) {
        for (Map<String, Object> record : records) {
            if (paperType.equals(record.get("paperType")) && paperViewID.equals(record.get("paperViewID"))) {
                return record;
            }
        }
        return null;
    }

    /** Favourites or notes by question kind, then by course; note counts are numbers, favourite counts text. */
    private List<Map<String, Object>> groups(Set<String> ids, boolean countAsNumber) {
        Map<String, Map<String, Integer>> byKind = new LinkedHashMap<>();
        for (String id : ids) {
            JsonObject q = questions.get(id);
            byKind.computeIfAbsent(str(q, "quesViewType"), k -> new LinkedHashMap<>()).merge(str(q, "courseID"), 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> kind : byKind.entrySet()) {
            List<Map<String, Object>> courses = new ArrayList<>();
            for (Map.Entry<String, Integer> course : kind.getValue().entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("courseName", courseName(course.getKey()));
                item.put("quesCount", countAsNumber ? (Object) course.getValue() : String.valueOf(course.getValue()));
                item.put("courseID", course.getKey());
                courses.add(item);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("quesTypeName", data.getAsJsonObject("quesViewTypes").get(kind.getKey()).getAsString());
            group.put("quesTypeId", kind.getKey());
            group.put("courseList", courses);
            list.add(group);
        }
        return list;
    }

    /** The top-level questions holding the chosen ids (a child brings its parent) of one kind and course. */
    private List<String> select(Set<String> chosen, String kind, String courseID) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : chosen) {
            JsonObject q = questions.get(id);
            if (str(q, "quesViewType").equals(kind) && str(q, "courseID").equals(courseID)) {
                ids.add(parents.getOrDefault(id, id));
            }
        }
        return new ArrayList<>(ids);
    }

    private Object questionInfo(Request r) {
        JsonObject q = questions.get(r.param("questionID"));
        if (q == null) {
            return Reply.fail(0, "试题不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> terms = new ArrayList<>();
        for (JsonElement index : q.getAsJsonArray("lawTerms")) {
            terms.add(term(data.getAsJsonArray("lawTerms").get(index.getAsInt()).getAsJsonObject(), r));
        }
        info.put("lawTermList", terms);
        info.put("videoUrl", url(r, str(q, "videoUrl")));
        // The user's latest answer: the request names no record
        String recordID = newest(records, r.param("questionID"));
        if (recordID != null && q.has("keyPoints")) {
            String answer = answers.get(recordID).get(r.param("questionID"));
            List<String> got = new ArrayList<>();
            List<String> lost = new ArrayList<>();
            for (JsonElement p : q.getAsJsonArray("keyPoints")) {
                (answer.contains(p.getAsString()) ? got : lost).add(p.getAsString());
            }
            Map<String, Object> answerInfo = new LinkedHashMap<>();
            answerInfo.put("getScorePoint", String.join("；", got));
            answerInfo.put("lostScorePoint", String.join("；", lost));
            answerInfo.put("score", String.valueOf(scores.get(recordID).get(r.param("questionID"))));
            info.put("answerInfo", answerInfo);
        }
        return Reply.ok(info);
    }

    private List<Map<String, Object>> termCourses() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("courses")) {
            String courseID = str(c.getAsJsonObject(), "courseID");
            int count = 0;
            for (JsonElement t : data.getAsJsonArray("lawTerms")) {
                if (str(t.getAsJsonObject(), "courseID").equals(courseID)) {
                    count++;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseName", courseName(courseID));
            item.put("termsCount", count);
            item.put("courseID", courseID);
            list.add(item);
        }
        return list;
    }

    /** Terms of the course holding the search text (all when empty), rows start to end. */
    private Object lawTerms(Request r) {
        JsonArray found = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("lawTerms")) {
            JsonObject term = t.getAsJsonObject();
            if (str(term, "courseID").equals(r.param("courseID")) && str(term, "termsContent").contains(r.param("term"))) {
                found.add(t);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement t : Data.rows(found, r.intParam("start", 1), r.intParam("end", found.size()))) {
            rows.add(term(t.getAsJsonObject(), r));
        }
        return Reply.ok(rows);
    }

    private Map<String, Object> term(JsonObject t, Request r) {
        Map<String, Object> term = new LinkedHashMap<>();
        term.put("termsContent", str(t, "termsContent"));
        term.put("termsVideoUrl", url(r, str(t, "termsVideoUrl")));
        return term;
    }

    /** A video path of the data as a URL of this server. */
    private static String url(Request r, String path) {
        return path.isEmpty() ? "" : "http://" + r.header("Host") + "/question/" + path;
    }

    /** The raw paper reply with the answers of the records given (results); with none they start empty. */
    private Object paper(List<String> ids, List<Map<String, Object>> from, JsonObject common) {
        if (ids == null || ids.isEmpty()) {
            return Reply.fail(0, "暂无试题");
        }
        JsonArray showList = new JsonArray();
        JsonObject typeMap = new JsonObject();
        JsonObject ansMap = new JsonObject();
        int qnum = 0;
        for (String id : ids) {
            JsonObject q = questions.get(id);
            List<String> children = q.has("children") ? ids(q.getAsJsonArray("children")) : new ArrayList<>();
            JsonObject show = new JsonObject();
            show.addProperty("relOrder", str(q, "quesViewType"));
            show.addProperty("questionID", id);
            show.addProperty("childQuesIDs", String.join(",", children));
            showList.add(show);
            JsonObject kind = new JsonObject();
            kind.addProperty("viewTypeName", data.getAsJsonObject("quesViewTypes").get(str(q, "quesViewType")).getAsString());
            typeMap.add(str(q, "quesViewType"), kind);
            ansMap.add(id, entry(q, "", from));
            for (String child : children) {
                ansMap.add(child, entry(questions.get(child), id, from));
            }
            qnum++;
        }
        common.addProperty("qnum", String.valueOf(qnum));
        JsonObject paper = new JsonObject();
        paper.add("quesShowList", showList);
        paper.add("quesTypeShowMap", typeMap);
        paper.add("userAnsMap", ansMap);
        paper.add("commonInfo", common);
        return Reply.envelope("1", "成功", paper);
    }

    private JsonObject entry(JsonObject q, String parentID, List<Map<String, Object>> from) {
        String id = str(q, "questionID");
        JsonObject entry = new JsonObject();
        entry.addProperty("questionID", id);
        entry.addProperty("score", str(q, "score"));
        entry.addProperty("content", str(q, "content"));
        entry.addProperty("rightAnswer", str(q, "rightAnswer"));
        entry.addProperty("analysis", str(q, "analysis"));
        entry.addProperty("pageNumInfo", str(q, "pageNumInfo"));
        entry.addProperty("relOrder", str(q, "quesViewType"));
        entry.addProperty("isCollect", favourites.contains(id) ? "1" : "0");
        String recordID = newest(from, id);
        entry.addProperty("userAnswer", recordID == null ? "" : answers.get(recordID).get(id));
        entry.addProperty("quesType", str(q, "quesType"));
        entry.addProperty("quesViewType", str(q, "quesViewType"));
        entry.addProperty("courseID", str(q, "courseID"));
        entry.addProperty("noteInfo", notes.getOrDefault(id, ""));
        entry.addProperty("parentID", parentID);
        return entry;
    }

    private static JsonObject common(String mode, String paperViewID, String centerID, String courseID, int spendTime, String totalScore) {
        JsonObject common = new JsonObject();
        common.addProperty("bizType", "subjective");
        common.addProperty("userID", "");
        common.addProperty("mode", mode);
        common.addProperty("createPaperFlag", "1");
        common.addProperty("viewType", "");
        common.addProperty("needCache", "0");
        common.addProperty("examStartTime", Reply.now());
        common.addProperty("courseID", courseID);
        common.addProperty("paperID", paperViewID);
        common.addProperty("quesType", "");
        common.addProperty("spendTime", spendTime);
        common.addProperty("centerID", centerID);
        common.addProperty("paperViewID", paperViewID);
        common.addProperty("totalScore", totalScore);
        common.addProperty("submitType", "0");
        return common;
    }

    private boolean answered(String id) {
        for (String leaf : leaves(id)) {
            if (newest(records, leaf) != null) {
                return true;
            }
        }
        return false;
    }

    /** The newest of the records (newest first) holding an answer to the question, or null. */
    private String newest(List<Map<String, Object>> from, String id) {
        for (Map<String, Object> record : from) {
            if (answers.get(record.get("recordID")).containsKey(id)) {
                return (String) record.get("recordID");
            }
        }
        return null;
    }

    /** The points of the question's answer in the newest of the records holding one. */
    private int gained(List<Map<String, Object>> from, String id) {
        String recordID = newest(from, id);
        return recordID == null ? 0 : scores.get(recordID).get(id);
    }

    /** The children of a question, or the question itself when it has none. */
    private List<String> leaves(String id) {
        JsonObject q = questions.get(id);
        if (q != null && q.has("children")) {
            return ids(q.getAsJsonArray("children"));
        }
        List<String> self = new ArrayList<>();
        self.add(id);
        return self;
    }

    private String courseName(String courseID) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (str(c.getAsJsonObject(), "courseID").equals(courseID)) {
                return str(c.getAsJsonObject(), "courseName");
            }
        }
        return "";
    }

    private String scopeName(String viewType) {
        JsonElement name = data.getAsJsonObject("scopes").get(viewType);
        return name == null ? "" : name.getAsString();
    }

    private static List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
