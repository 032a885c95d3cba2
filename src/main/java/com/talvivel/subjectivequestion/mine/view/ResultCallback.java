package com.talvivel.subjectivequestion.mine.view;

/**
 * 异步结果回调
 */
public interface ResultCallback<T> {

    void onError();

    void onResult(T result);
}
