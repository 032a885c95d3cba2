package com.talvivel.subjectivequestion.question.model.api;

import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 题库的请求. 方法码 (QuestionDataModel 据此选择返回类型; 试卷类返回原始 JSON 文本):
 * 1 答题记录, 2 保存笔记, 3 收藏/取消收藏, 4 章节练习记录试卷, 5 模考/真题记录试卷, 6 笔记试题,
 * 7 收藏列表, 8 法条科目, 9 法条词条, 10 法条热搜, 11 专项练习试题, 12 智能组卷, 13 试卷练习试题,
 * 14 收藏试题, 15 交卷, 16 专项练习选项, 17 考试中心试卷列表, 18 笔记列表, 19 单题解析信息;
 * 21 题目反馈 (QuestionFeedPopWindow 直接请求).
 * 请求模式均为 1 (优先网络).
 */
public class QuestionEndpoints {

    public static final int RECORD_INFO = 1;
    public static final int INSERT_NOTE = 2;
    public static final int INSERT_FAV = 3;
    public static final int SPECIAL_RECORD_PAPER = 4;
    public static final int RECORD_PAPER = 5;
    public static final int NOTE_QUESTIONS = 6;
    public static final int FAV_LIST = 7;
    public static final int TERM_COURSES = 8;
    public static final int LAW_TERMS = 9;
    public static final int HOT_SEARCH = 10;
    public static final int SPECIAL_QUESTIONS = 11;
    public static final int INTELLIGENT_PAPER = 12;
    public static final int PAPER = 13;
    public static final int FAV_QUESTIONS = 14;
    public static final int SAVE_PAPER = 15;
    public static final int OPTIONS = 16;
    public static final int CENTER_LIST = 17;
    public static final int NOTE_LIST = 18;
    public static final int QUESTION_INFO = 19;

    public static RequestParams getQzRecordInfo() {
        return create(RECORD_INFO, "+/question/getQzRecordInfo", null);
    }

    public static RequestParams insertUserNote(String questionID, String courseID, String quesType, String quesViewType, String note) {
        Map<String, Object> params = question(questionID, courseID, quesType, quesViewType);
        params.put("note", note);
        return create(INSERT_NOTE, "+/question/insertUserNote", params);
    }

    /**
     * 已收藏时取消收藏
     */
    public static RequestParams insertUserFav(String questionID, String courseID, String quesType, String quesViewType) {
        return create(INSERT_FAV, "+/question/insertUserFav", question(questionID, courseID, quesType, quesViewType));
    }

    public static RequestParams getSpecialRecordPaper(String courseID, String quesViewType, String viewType) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("courseID", courseID);
        params.put("quesViewType", quesViewType);
        params.put("viewType", viewType);
        return create(SPECIAL_RECORD_PAPER, "+/question/getSpecialRecordPaper", params);
    }

    /**
     * @param paperType "auto" 模拟考试 / "paper" 历年真题
     */
    public static RequestParams getRecordPaperByPaperViewId(String paperViewID, String paperType) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("paperViewID", paperViewID);
        params.put("paperType", paperType);
        return create(RECORD_PAPER, "+/question/getRecordPaperByPaperViewId", params);
    }

    public static RequestParams getQuestionsForNote(String courseID, String quesViewTypeId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("courseID", courseID);
        params.put("quesViewTypeId", quesViewTypeId);
        return create(NOTE_QUESTIONS, "+/question/getQuestionsForNote", params);
    }

    public static RequestParams getUserFavList() {
        return create(FAV_LIST, "+/question/getUserFavList", null);
    }

    public static RequestParams getCourseListForTerm() {
        return create(TERM_COURSES, "+/question/getCourseListForTerm", null);
    }

    /**
     * 科目 courseID 下含 term 的词条, 第 start 至 end 条 (从 1 开始, 含 end)
     */
    public static RequestParams getLawTermsList(String courseID, String term, String start, String end) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("courseID", courseID);
        params.put("term", term);
        params.put("start", start);
        params.put("end", end);
        return create(LAW_TERMS, "+/question/getLawTermsList", params);
    }

    public static RequestParams getHotSearchForTerm() {
        return create(HOT_SEARCH, "+/question/getHotSearchForTerm", null);
    }

    /**
     * @param isFirst "1" 只出未做过的题
     */
    public static RequestParams getSpecialQuestions(String quesViewTypeId, String viewType, String courseID, String qNum, String isFirst) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("quesViewTypeId", quesViewTypeId);
        params.put("viewType", viewType);
        params.put("courseID", courseID);
        params.put("qNum", qNum);
        params.put("isFirst", isFirst);
        return create(SPECIAL_QUESTIONS, "+/question/getSpecialQuestions", params);
    }

    public static RequestParams getPaperByIntelligent(String paperViewID) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("paperViewID", paperViewID);
        return create(INTELLIGENT_PAPER, "+/question/getPaperByIntelligent", params);
    }

    public static RequestParams getPaperByPaperViewId(String paperViewID, String centerID) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("paperViewID", paperViewID);
        params.put("centerID", centerID);
        return create(PAPER, "+/question/getPaperByPaperViewId", params);
    }

    public static RequestParams getQuestionByFav(String quesViewTypeId, String courseID) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("quesViewTypeId", quesViewTypeId);
        params.put("courseID", courseID);
        return create(FAV_QUESTIONS, "+/question/getQuestionByFav", params);
    }

    /**
     * @param json 试卷数据 (含 commonInfo 与作答的 userAnsMap)
     * @param type "special" / "auto" / "paper"
     */
    public static RequestParams savePaper(String json, String type) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("paperJson", json);
        params.put("type", type);
        return create(SAVE_PAPER, "+/question/savePaper", params);
    }

    public static RequestParams getOptions(String quesViewTypeId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("quesViewTypeId", quesViewTypeId);
        return create(OPTIONS, "+/question/getOptions", params);
    }

    public static RequestParams getQzCenterList(String centerType) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("centerType", centerType);
        return create(CENTER_LIST, "+/question/getQzCenterList", params);
    }

    public static RequestParams getUserNoteList() {
        return create(NOTE_LIST, "+/question/getUserNoteList", null);
    }

    public static RequestParams getInfoByQuestionId(String questionID) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("questionID", questionID);
        return create(QUESTION_INFO, "+/question/getInfoByQuestionId", params);
    }

    private static Map<String, Object> question(String questionID, String courseID, String quesType, String quesViewType) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("questionID", questionID);
        params.put("courseID", courseID);
        params.put("quesType", quesType);
        params.put("quesViewType", quesViewType);
        return params;
    }

    private static RequestParams create(int method, String path, Map<String, Object> params) {
        return new RequestParams(method, "", path, params, 1);
    }
}
