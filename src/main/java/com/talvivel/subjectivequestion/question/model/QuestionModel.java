package com.talvivel.subjectivequestion.question.model;

import com.talvivel.subjectivequestion.common.request.BaseApi;
import com.talvivel.subjectivequestion.common.request.RequestParams;

import io.reactivex.Observable;

/**
 * 题库的网络请求
 */
public class QuestionModel extends BaseApi {

    private QuestionModel() {
    }

    private static class Holder {
        private static final QuestionModel INSTANCE = new QuestionModel();
    }

    public static QuestionModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 返回原始的响应正文
     */
    public Observable<String> getData(RequestParams params) {
        return requestObject(params, String.class);
    }
}
