/*
 * Process-wide singleton that maps a request's method code to a network call parsing the matching
 * response class. Only the network hook has content; both cache hooks return null.
 */
package com.talvivel.subjectivequestion.app.model;

import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.ExamCountInfo;
import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.app.model.entity.SaleTagListBean;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.model.entity.StudyPackageInfo;
import com.talvivel.subjectivequestion.app.model.entity.StudyTypeListBean;
import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.BaseApi;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;

import io.reactivex.Observable;

/**
 * 描    述：首页、题库、学习、商城Tab的请求
 */
public class HomeModel extends RequestDispatcher {

    /**
     * An empty anonymous subclass, only so that BaseApi can be instantiated; this one instance
     * serves every request.
     */
    private BaseApi api = new BaseApi() {
    };

    private HomeModel() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final HomeModel INSTANCE = new HomeModel();
    }

    public static HomeModel getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Observable fetchFromNetwork(RequestParams params) {
        // The codes come from ApiEndpoints; for example, code 3 from getHomeNews yields an
        // Observable that parses HomeNews.
        switch (params.getMethod()) {
            case ApiEndpoints.BANNERS://banner广告
                return api.requestObject(params, ShoppingBannerData.class);
            case ApiEndpoints.EXAM_COUNT://考试倒计时
                return api.requestObject(params, ExamCountInfo.class);
            case ApiEndpoints.STUDY_PACKAGE://学习卡
                return api.requestObject(params, StudyPackageInfo.class);
            case ApiEndpoints.HOME_NEWS://热点资讯
                return api.requestObject(params, HomeNews.class);
            case ApiEndpoints.QUESTION_HOME_LIST://题库首页
                return api.requestObject(params, QuestionHomeListData.class);
            case ApiEndpoints.STUDY_TYPE_LIST://学习分类
                return api.requestObject(params, StudyTypeListBean.class);
            case ApiEndpoints.SALE_TAG_LIST://商城分类标签
                return api.requestObject(params, SaleTagListBean.class);
            default:
                // Unknown codes return null rather than an Observable, so callers have to handle
                // null.
                return null;
        }
    }

    @Override
    protected Observable fetchFromCache(RequestParams params) {
        // No cache source exists for these requests.
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams params) {
        return null;
    }
}
