/*
 * Builds RequestParams for the home tabs. Each builder fills an optional parameter map and hands
 * it to create, which adds the method code, the path and mode 1. HomeModel switches on these codes
 * to choose the response type, so the codes and its cases must stay in step.
 */
package com.talvivel.subjectivequestion.app.model.api;

import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 首页与各标签页的请求. 方法码 (HomeModel 据此选择返回类型, 均为 GET):
 * 0 ShoppingBannerData, 1 ExamCountInfo, 2 StudyPackageInfo, 3 HomeNews,
 * 4 QuestionHomeListData, 5 StudyTypeListBean, 6 SaleTagListBean.
 * 请求模式均为 1 (优先网络).
 */
public class ApiEndpoints {

    public static final int BANNERS = 0;
    public static final int EXAM_COUNT = 1;
    public static final int STUDY_PACKAGE = 2;
    public static final int HOME_NEWS = 3;
    public static final int QUESTION_HOME_LIST = 4;
    public static final int STUDY_TYPE_LIST = 5;
    public static final int SALE_TAG_LIST = 6;

    /**
     * 广告位 type 的轮播图
     */
    public static RequestParams getShoppingBanners(String type) {
        // The keys are string literals, and a WeakHashMap entry lasts only while its key is
        // strongly reachable.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("type", type);
        return create(BANNERS, "+/home/getBanners", params);
    }

    /**
     * Alias of getShoppingBanners; both build the same request.
     */
    public static RequestParams shoppingBanner(String type) {
        return getShoppingBanners(type);
    }

    public static RequestParams getExamCount() {
        // Requests without parameters pass null as the map.
        return create(EXAM_COUNT, "+/home/getExamCount", null);
    }

    public static RequestParams getStudyPackage() {
        return create(STUDY_PACKAGE, "+/home/getStudyPackage", null);
    }

    /**
     * 资讯第 start 至 end 条 (从 1 开始, 含 end); 为空时全部
     */
    public static RequestParams getHomeNews(String start, String end) {
        Map<String, Object> params = new WeakHashMap<>();
        // Values are stored as given, so a null start or end stays in the map.
        params.put("start", start);
        params.put("end", end);
        return create(HOME_NEWS, "+/home/getNews", params);
    }

    /**
     * Alias of getHomeNews, taking the same start and end strings.
     */
    public static RequestParams buildHotNewsRequest(String start, String end) {
        return getHomeNews(start, end);
    }

    public static RequestParams questionHomeList() {
        return create(QUESTION_HOME_LIST, "+/question/getQuestionHomeList", null);
    }

    public static RequestParams studyTypeList() {
        return create(STUDY_TYPE_LIST, "+/study/getStudyTypeList", null);
    }

    public static RequestParams saleTagList() {
        return create(SALE_TAG_LIST, "+/mall/getSaleTagList", null);
    }

    /**
     * Every request uses mode 1, so the fetch policy cannot vary per endpoint here.
     */
    private static RequestParams create(int method, String path, Map<String, Object> params) {
        return new RequestParams(method, "", path, params, 1);
    }
}
