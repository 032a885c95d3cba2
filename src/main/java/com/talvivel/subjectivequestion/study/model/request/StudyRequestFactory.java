/*
 * Builds the RequestParams for each study request. Each builder puts its arguments into a map,
 * then create adds a method code, the path, an empty second argument and mode 1. StudyDataLoader
 * switches on these codes to choose the response class, so a new request needs both a constant
 * here and a case there.
 */
package com.talvivel.subjectivequestion.study.model.request;

import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 学习相关请求. 方法码 (StudyDataLoader 据此选择返回类型, 均为 GET):
 * 0 课程章节 (原文, data 为编码串), 1 NextBeginTimeInfo, 2 LiveCourseInfo,
 * 3 GetPlayLastPosition, 4 StudyRecorderInfo, 5 GetCourseListData.
 * 请求模式均为 1 (优先网络).
 */
public class StudyRequestFactory {

    /**
     * The codes must stay distinct and match the cases in StudyDataLoader.fetchFromNetwork.
     */
    public static final int VIDEO_CHAPTER = 0;
    public static final int NEXT_BEGIN_TIME = 1;
    public static final int COURSE_INFO = 2;
    public static final int NEXT_BEGIN_TIME_BY_SUBJECT = 3;
    public static final int COURSE_RECORD = 4;
    public static final int COURSE_LIST = 5;

    /**
     * 课程的章节与视频
     */
    public static RequestParams buildVideoChapterRequest(String cwId) {
        // The keys are string literals, which stay strongly reachable, so this weak map keeps its
        // entries. A key built at runtime could be dropped once nothing else refers to it.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("cwId", cwId);
        return create(VIDEO_CHAPTER, "+/study/getVideoChapter", params);
    }

    /**
     * 当前用户在课程下的学习历史
     */
    public static RequestParams buildNextBeginTimeRequest(String cwId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("cwId", cwId);
        // The uid is read when the params are built, so params built before a login carry the
        // earlier value.
        params.put("uid", PageExtra.getUid());
        return create(NEXT_BEGIN_TIME, "+/study/getNextBeginTime", params);
    }

    /**
     * 直播课程的章节与课节
     */
    public static RequestParams buildCourseInfoRequest(String courseId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("courseId", courseId);
        return create(COURSE_INFO, "+/study/getLiveCourseInfo", params);
    }

    /**
     * 当前用户在某学科下各视频的播放位置
     */
    public static RequestParams buildNextBeginTimeBySubjectRequest(String id) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("eduSubjectID", id);
        params.put("uid", PageExtra.getUid());
        return create(NEXT_BEGIN_TIME_BY_SUBJECT, "+/study/getNextBeginTimeBySubject", params);
    }

    /**
     * 当前用户第 start 至 end 条学习记录 (从 1 开始, 含 end)
     */
    public static RequestParams buildCourseRecordRequest(int start, int end) {
        Map<String, Object> params = new WeakHashMap<>();
        // For example, the second page of 10 records is start 11 and end 20.
        params.put("start", start);
        params.put("end", end);
        params.put("uid", PageExtra.getUid());
        return create(COURSE_RECORD, "+/study/getCourseRecord", params);
    }

    /**
     * 学习类型 type 的课程, 第 page 页 (从 0 开始), 每页 pageSize 条
     */
    public static RequestParams buildCourseListRequest(String type, String page, String pageSize) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("type", type);
        // page and pageSize are sent as strings; StudyVideoFragment's first load sends "0" and
        // "10".
        params.put("page", page);
        params.put("pageSize", pageSize);
        return create(COURSE_LIST, "+/study/getCourseList", params);
    }

    private static RequestParams create(int method, String path, Map<String, Object> params) {
        // Every request gets the same empty second argument and mode 1; the path is passed on
        // unchanged, with its leading "+".
        return new RequestParams(method, "", path, params, 1);
    }
}
