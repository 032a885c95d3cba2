/*
 * Singleton loader for study requests. fetchFromNetwork maps each method code from
 * StudyRequestFactory to the class the response is parsed into. The cache hook and the cache-mode
 * hook both return null, so this loader supplies neither a cached copy nor a mode.
 */
package com.talvivel.subjectivequestion.study.model;

import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.BaseApi;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.live.model.entity.GetPlayLastPosition;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;
import com.talvivel.subjectivequestion.study.model.entity.LiveCourseInfo;
import com.talvivel.subjectivequestion.study.model.entity.NextBeginTimeInfo;
import com.talvivel.subjectivequestion.study.model.entity.StudyRecorderInfo;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;

import io.reactivex.Observable;

/**
 * 学习相关请求, 方法码见 {@link StudyRequestFactory}
 */
public class StudyDataLoader extends RequestDispatcher {

    /**
     * An empty anonymous subclass held once per loader; every request in the switch is sent
     * through it.
     */
    private final BaseApi api = new BaseApi() {
    };

    private StudyDataLoader() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization creates it only once even with concurrent callers.
     */
    private static class Holder {
        private static final StudyDataLoader INSTANCE = new StudyDataLoader();
    }

    public static StudyDataLoader getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Observable fetchFromNetwork(RequestParams params) {
        // The switch key is the code the factory stored in the params. For example, a COURSE_LIST
        // request (5) is parsed into GetCourseListData, which StudyVideoFragment receives.
        switch (params.getMethod()) {
            case StudyRequestFactory.VIDEO_CHAPTER: //课程章节, 原文 (data 需解码)
                return api.requestObject(params, String.class);
            case StudyRequestFactory.NEXT_BEGIN_TIME:
                return api.requestObject(params, NextBeginTimeInfo.class);
            case StudyRequestFactory.COURSE_INFO:
                return api.requestObject(params, LiveCourseInfo.class);
            case StudyRequestFactory.NEXT_BEGIN_TIME_BY_SUBJECT:
                return api.requestObject(params, GetPlayLastPosition.class);
            case StudyRequestFactory.COURSE_RECORD:
                return api.requestObject(params, StudyRecorderInfo.class);
            case StudyRequestFactory.COURSE_LIST:
                return api.requestObject(params, GetCourseListData.class);
            default:
                // Unknown codes return null instead of an Observable, so only factory codes should
                // be passed.
                return null;
        }
    }

    @Override
    protected Observable fetchFromCache(RequestParams params) {
        // Returns null for every request, so no cached copy ever comes from here.
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams params) {
        // No cache mode is chosen per request; null is returned for all of them.
        return null;
    }
}
