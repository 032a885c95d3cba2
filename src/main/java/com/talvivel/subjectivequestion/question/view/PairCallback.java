package com.talvivel.subjectivequestion.question.view;

/**
 * 包含两个参数的回调
 */
public interface PairCallback {

    /**
     * 回调
     *
     * @param text     参数1
     * @param subtitle 参数2
     */
    void onResult(String text, String subtitle);
}
